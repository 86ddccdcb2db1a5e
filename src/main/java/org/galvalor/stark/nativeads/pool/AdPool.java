/*
 * Keeps ready native ads per position in two tiers, a primary and a fallback list. Adding methods
 * append to a position's list and keep it sorted by descending ratio. The poll methods remove ads,
 * discarding expired or frequency-filtered ones along the way, and turn to the fallback tier when
 * the primary one comes up short. The peek methods prune expired ads and list the rest without
 * taking them. All public methods synchronize on the single shared instance.
 */
package org.galvalor.stark.nativeads.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.cache.FrequencyCapper;
import org.galvalor.stark.nativeads.NativeAd2;

/**
 * 广告池
 */
public final class AdPool {

    /**
     * Lazily created by getInstance, which is synchronized so only one instance is built.
     */
    private static AdPool instance;
    private AdPool() {
        primaryAds = new HashMap<Integer, ArrayList<NativeAd2>>();
        fallbackAds = new HashMap<Integer, ArrayList<NativeAd2>>();
    }

    public synchronized static AdPool getInstance() {
        if (instance == null) {
            instance = new AdPool();
        }
        return instance;
    }

    /**
     * Keyed by position; each list is re-sorted by descending ratio whenever ads join a non-empty
     * list, so index 0 holds the highest weight.
     */
    public HashMap<Integer, ArrayList<NativeAd2>> primaryAds;
    public HashMap<Integer, ArrayList<NativeAd2>> fallbackAds;

    /**
     * Scans primary, then fallback, each from the end of its list, which after sorting is the
     * lowest ratio; every ad removed during the scan is dropped, including expired or filtered
     * ones, and null is returned when both tiers yield nothing.
     */
    public synchronized NativeAd2 pollAd(int position) {
        ArrayList<NativeAd2> pool = primaryAds.get(position);
        NativeAd2 ret;
        if (pool != null && !pool.isEmpty()) {
            for (int i = pool.size() - 1; i >= 0; i--) {
                ret = pool.remove(i);
                if (!(ret.getNativeAdData().isExpired()) && FrequencyCapper.getInstance().filterAd(ret) != null) {
                    return ret;
                }
            }
        }

        pool = fallbackAds.get(position);
        if (pool != null && !pool.isEmpty()) {
            for (int i = pool.size() - 1; i >= 0; i--) {
                ret = pool.remove(i);
                if (!(ret.getNativeAdData().isExpired()) && FrequencyCapper.getInstance().filterAd(ret) != null) {
                    return ret;
                }
            }
        }

        return null;
    }

    public synchronized void putAd(int position, NativeAd2 ad) {
        // Positions of 0 or less are ignored; a missing or empty list is replaced by a new one
        // holding only this ad.
        if (position > 0) {
            ArrayList<NativeAd2> pool = primaryAds.get(position);
            if (pool != null && !pool.isEmpty()) {
                pool.add(ad);
                sortByWeight(pool);
            } else {
                pool = new ArrayList<NativeAd2>();
                pool.add(ad);
                primaryAds.put(position, pool);
            }
        }
    }

    public synchronized void putFallbackAd(int position, NativeAd2 ad) {
        // Same rules as putAd, and a null ad is also ignored.
        if (ad != null && position > 0) {
            ArrayList<NativeAd2> pool = fallbackAds.get(position);
            if (pool != null && !pool.isEmpty()) {
                pool.add(ad);
                sortByWeight(pool);
            } else {
                pool = new ArrayList<NativeAd2>();
                pool.add(ad);
                fallbackAds.put(position, pool);
            }
        }
    }

    /**
     * Removes from the end until count usable ads are collected; unusable ones removed on the way
     * are discarded. Returns null for position 0 or less or when no fallback ads exist.
     */
    private ArrayList<NativeAd2> takeFromFallback(int position, int count) {
        if (position > 0) {
            ArrayList<NativeAd2> pool = fallbackAds.get(position);
            if (pool != null && !pool.isEmpty()) {
                ArrayList<NativeAd2> ret = new ArrayList<NativeAd2>();
                NativeAd2 ad;
                for (int i = pool.size() - 1; i >= 0 && ret.size() < count; i--) {
                    ad = pool.remove(i);
                    if (!(ad.getNativeAdData().isExpired()) && FrequencyCapper.getInstance().filterAd(ad) != null) {
                        ret.add(ad);
                    }
                }
                return ret;
            }
        }
        return null;
    }

    /**
     * Takes nothing out except expired ads, which are removed from the pool; of the rest only
     * those for which isCapped returns true are listed.
     */
    private ArrayList<NativeAd2> peekFallbackAds(int position) {
        if (position > 0) {
            ArrayList<NativeAd2> pool = fallbackAds.get(position);
            if (pool != null && !pool.isEmpty()) {
                ArrayList<NativeAd2> ret = new ArrayList<NativeAd2>();
                NativeAd2 ad;
                for (int i = pool.size() - 1; i >= 0; i--) {
                    ad = pool.get(i);
                    if (ad.getNativeAdData().isExpired()) {
                        pool.remove(i);
                    } else if (FrequencyCapper.getInstance().isCapped(ad)) {
                        ret.add(ad);
                    }
                }
                return ret;
            }
        }
        return null;
    }

    public synchronized void putAds(int position, ArrayList<NativeAd2> ads) {
        // When the position holds no ads, the caller's list object itself becomes the pool, so
        // later changes to either are shared.
        if (ads != null && !ads.isEmpty() && position > 0) {
            ArrayList<NativeAd2> pool = primaryAds.get(position);
            if (pool != null && !pool.isEmpty()) {
                pool.addAll(ads);
            } else {
                primaryAds.put(position, ads);
            }
            sortByWeight(primaryAds.get(position));
        }
    }

    /**
     * Takes from the front of the primary list, highest ratio first, until size usable ads are
     * collected or the list runs out; for example, size 3 with one usable primary ad calls
     * takeFromFallback(position, 2). Returns null for position 0 or less, otherwise a list that
     * may be shorter than size.
     */
    public synchronized ArrayList<NativeAd2> pollAds(int position, int size) {
        if (position > 0) {
            ArrayList<NativeAd2> pool = primaryAds.get(position);
            NativeAd2 ad;
            ArrayList<NativeAd2> ads = new ArrayList<NativeAd2>();
            if (pool != null && !pool.isEmpty()) {
                while (pool.size() > 0 && ads.size() < size) {
                    ad = pool.remove(0);
                    if (ad != null && !(ad.getNativeAdData().isExpired()) && FrequencyCapper.getInstance().filterAd(ad) != null) {
                        ads.add(ad);
                    }
                }
                if (ads.size() >= size) {
                    return ads;
                }
            }
            List<NativeAd2> tas = takeFromFallback(position, size - ads.size());
            if (tas != null && tas.size() > 0) {
                ads.addAll(tas);
            }
            return ads;
        }
        return null;
    }

    /**
     * Applies the same pruning and isCapped selection to the primary list as peekFallbackAds, also
     * removing null entries, then appends the fallback result.
     */
    public synchronized ArrayList<NativeAd2> peekAds(int position) {
        if (position > 0) {
            ArrayList<NativeAd2> pool = primaryAds.get(position);
            NativeAd2 ad;
            ArrayList<NativeAd2> ads = new ArrayList<NativeAd2>();
            if (pool != null && !pool.isEmpty()) {
                for (int i = pool.size() - 1; i >= 0; i--) {
                    ad = pool.get(i);
                    if (ad == null || ad.getNativeAdData().isExpired()) {
                        pool.remove(i);
                    } else if (FrequencyCapper.getInstance().isCapped(ad)){
                        ads.add(ad);
                    }
                }
            }
            List<NativeAd2> tas = peekFallbackAds(position);
            if (tas != null && tas.size() > 0) {
                ads.addAll(tas);
            }
            return ads;
        }
        return null;
    }

    private void sortByWeight(ArrayList<NativeAd2> pool) {
        if (pool != null && !pool.isEmpty()) {
            Collections.sort(pool, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    NativeAd2 a1 = (NativeAd2)o1;
                    NativeAd2 a2 = (NativeAd2)o2;
                    // Arguments are reversed so higher ratios sort first: ratios 0.2, 0.8, 0.5
                    // become 0.8, 0.5, 0.2.
                    return Float.valueOf(a2.getNativeAdData().ratio).compareTo(Float.valueOf(a1.getNativeAdData().ratio));
                }
            });
        }
    }
}
