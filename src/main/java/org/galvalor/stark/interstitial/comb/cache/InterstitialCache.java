/*
 * Holds one CachedAd per unit id in a process-wide singleton, and every map access is synchronized
 * on the map. put replaces any earlier entry, get drops and returns null for an entry that reports
 * itself expired, and remove deletes only when the stored entry equals the one given.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.CachedAd;

/**
 * 缓存Interstitial的单例
 */
public class InterstitialCache {

    private static InterstitialCache instance;

    private Map<Integer, CachedAd> adCache = new HashMap<Integer, CachedAd>();

    private InterstitialCache() {
    }

    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }
        return instance;
    }

    public final void put(int unitId, CachedAd cachedAd) {
        synchronized (adCache) {
            adCache.put(unitId, cachedAd);
        }
    }

    public final CachedAd get(int unitId) {
        synchronized (adCache) {
            CachedAd cachedAd = adCache.get(unitId);
            if (cachedAd != null && cachedAd.isExpired()) {
                adCache.remove(unitId);
                cachedAd = null;
            }
            return cachedAd;
        }
    }

    public final void remove(int unitId, CachedAd cachedAd) {
        synchronized (adCache) {
            // Comparing with equals stops a caller holding an older ad from removing a newer one
            // stored under the same id.
            if (adCache.get(unitId) != null && adCache.get(unitId).equals(cachedAd)) {
                adCache.remove(unitId);
            }
        }
    }
}
