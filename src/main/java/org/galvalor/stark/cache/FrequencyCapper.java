package org.galvalor.stark.cache;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.nativeads.AdRequestParams;
import org.galvalor.stark.nativeads.NativeAd2;
import org.galvalor.stark.nativeads.NativeAdData;
import org.galvalor.stark.nativeads.pool.AdPool;
import org.galvalor.stark.support.device.NativeAdHasher;

/**
 * Performs frequency capping on ad units.
 */
public class FrequencyCapper {

    // Slot Id -> recent ad hashes
    private Map<Integer, BoundedList<Integer>> slotImpressions = new HashMap<>();

    //Slot Id -> CapConfig
    public Map<Integer, CapConfig> capConfigs = new HashMap<>();

    // Slot Id -> ad hash -> last shown time
    private Map<Integer, LruMap<Integer, Long>> lastShown = new HashMap<>();

    // Placement hash -> (last ad hash, times in a row)
    private Map<Integer, Pair<Integer, Integer>> lastSequence = new HashMap<>();

    // Placement hash -> time the repeat count was reached
    public Map<Integer, Long> timestamps = new HashMap<>();

    /**
     * This is shared by every slot. A cleanup pass runs at most once per durationMs of whichever
     * slot triggers it.
     */
    private long lastCleanup = System.currentTimeMillis();

    private static FrequencyCapper instance;

    private FrequencyCapper() {
    }

    public static FrequencyCapper getInstance() {
        if (instance == null) {
            synchronized (FrequencyCapper.class) {
                if (instance == null) {
                    instance = new FrequencyCapper();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the ad to the fallback pool if the cap has been reached
     *
     * @param ad Ad to scan
     * @return ad if permissible, otherwise {@code null}
     */
    public final NativeAd2 filterAd(final NativeAd2 ad) {
        final int slotId = ad.getSlotId();
        final CapConfig config = capConfigs.get(slotId);
        // A slot with no config, or with both caps at zero or below, is never capped.
        if (config != null && (config.maxCount > 0 || config.durationMs > 0)) {
            final int packageName = NativeAdHasher.hashAd(ad.getNativeAdData());
            // The non-short-circuit | runs both checks, so both record the impression even when
            // the first already permits the ad. The ad passes if either check passes. It goes to
            // the fallback pool only when both refuse it.
            if (checkFrequency(config, slotId, packageName, true) |
                    checkInterval(config, slotId, packageName, true)) {
            } else {
                // Cap reached
                AdPool.getInstance().putFallbackAd(slotId, ad);
                return null;
            }
        }
        return ad;
    }

    public final NativeAd2 recordAndFilter(final NativeAd2 ad, final AdRequestParams requestParams) {
        final int slotId = ad.getSlotId();
        final NativeAdData data = ad.getNativeAdData();
        final CapConfig config = capConfigs.get(slotId);
        // Sequence tracking runs only when perSlotCount is above 1 and cooldownMs is positive.
        if (config != null
                && config.perSlotCount > 1
                && config.cooldownMs > 0) {
            final int placementId = NativeAdHasher.hashPlacement(requestParams);
            final Pair<Integer, Integer> pair;
            final Pair<Integer, Integer> nextPair;
            final int seq;
            final long now = System.currentTimeMillis();
            final int hash = NativeAdHasher.hashAd(data);
            // Counts how many times in a row the same ad is delivered for a placement. With
            // perSlotCount 3, the same hash three times gives counts 1, 2 and 3, and the time is
            // stored at the third. A different ad resets the count to 1 and clears the timestamp.
            synchronized (lastSequence) {
                pair = lastSequence.get(placementId);
                if (pair != null && pair.first == hash) {
                    seq = pair.second;
                } else {
                    seq = 0;
                }
                nextPair = new Pair<>(hash, 1 + seq);
                lastSequence.put(placementId, nextPair);
                if (nextPair.first == hash && nextPair.second >= config.perSlotCount) {
                    timestamps.put(placementId, now);
                } else {
                    timestamps.remove(placementId);
                }
            }
        }
        // The sequence is recorded before filtering, so an ad that is then refused still counts
        // toward it.
        return filterAd(ad);
    }

    /**
     * @return {@code true} if the ad may still be shown under its slot's caps, or the slot has no caps.
     */
    public final boolean isCapped(NativeAd2 ad) {
        final int slotId = ad.getSlotId();
        final int packageName = NativeAdHasher.hashAd(ad.getNativeAdData());
        final CapConfig config = capConfigs.get(slotId);
        if (config != null && (config.maxCount > 0 || config.durationMs > 0)) {
            return checkFrequency(config, slotId, packageName, false) ||
                    checkInterval(config, slotId, packageName, false);
        }
        return true;
    }

    /**
     * Checks if the ad is among the slot's most recent impressions.
     *
     * @param capConfig for the ad.
     * @param slotId    for the ad.
     * @param record    {@code true} to record the impression.
     * @return {@code true} if the ad is not among the recent impressions.
     */
    private boolean checkFrequency(final CapConfig capConfig, final int slotId,
                                   final int packageName, final boolean record) {
        final long now;
        // This cap is off when maxCount is zero or below. Returning false leaves the decision to
        // checkInterval.
        if (capConfig.maxCount <= 0) {
            return false;
        }
        synchronized (slotImpressions) {
            BoundedList<Integer> impressions = slotImpressions.get(slotId);
            // A hash already in the recent list is refused. Only absent hashes go on to be
            // recorded.
            if (impressions != null && impressions.contains(packageName)) {
                return false;
            }
            if (!record) {
                return true;
            }
            if (capConfig.durationMs > 0) {
              synchronized (lastShown) {
                final LruMap<Integer, Long> packages;
                packages = lastShown.get(slotId);
                now = System.currentTimeMillis();
                // With both caps on, the show time is refreshed only for an ad already shown
                // within durationMs. Each get also marks the entry as recently used in the
                // access-ordered LruMap.
                if (packages != null
                        && packages.get(packageName) != null
                        && packages.get(packageName) < now
                        && now - packages.get(packageName) < capConfig.durationMs) {
                    recordShowTime(slotId, packageName);
                }
              }
            }
            recordImpression(slotId, capConfig.maxCount, packageName);
        }
        return true;
    }

    /**
     * Checks if the ad has appeared recently in the last specified duration.
     *
     * @param capConfig for the ad.
     * @param slotId    for the ad.
     * @param packageName hash of the ad.
     * @param record    {@code true} to record the show time and impression.
     * @return {@code true} if the ad has not appeared recently.
     */
    private boolean checkInterval(final CapConfig capConfig, final int slotId,
                                  final int packageName, final boolean record) {
        if (capConfig == null || capConfig.durationMs <= 0) {
            return false;
        }
        final long now = System.currentTimeMillis();
        synchronized (slotImpressions) {
        synchronized (lastShown) {
            // Cleanup prunes, across all slots, show times older than each slot's own durationMs.
            // Slots without a positive durationMs keep theirs.
            final long interval = capConfig.durationMs;

            // Cleanup routine to reduce the amount of iteration
            if (now - lastCleanup > interval) {
                lastCleanup = now;
                // Iterate through each slotId
                synchronized (lastShown) {
                    for (final Map.Entry<Integer, LruMap<Integer, Long>> entries :
                            lastShown.entrySet()) {
                        final int nextSlotId = entries.getKey();
                        final CapConfig tmpConfig = capConfigs.get(nextSlotId);
                        if (tmpConfig != null && tmpConfig.durationMs > 0) {
                            for (final Iterator<Map.Entry<Integer, Long>> iterator =
                                 entries.getValue().entrySet().iterator(); iterator.hasNext(); ) {
                                // Reading the value through the iterator rather than get() avoids
                                // reordering the access-ordered map during the iteration.
                                if (now - iterator.next().getValue() > tmpConfig.durationMs) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }

            final LruMap<Integer, Long> packages = lastShown.get(slotId);
            if (packages != null) {
                final Long lastAction = packages.get(packageName);
                // Requiring now > lastAction ignores a show time at or after the current clock
                // reading.
                if (lastAction != null && now > lastAction && now - lastAction < interval) {
                    return false;
                }
            }
            if (!record) {
                return true;
            }
            recordShowTime(slotId, packageName);

            if (capConfig.maxCount > 0) {
                // Move the ad to the newest impression
                BoundedList<Integer> impressions = slotImpressions.get(slotId);
                if (impressions != null && impressions.contains(packageName)) {
                    // indexOf returns an int, so this calls remove(int) and removes by position.
                    // remove(packageName) would pick the same overload and treat the hash as an
                    // index. Removing first lets the add below move the hash to the newest end.
                    impressions.remove(impressions.indexOf(packageName));
                }
                recordImpression(slotId, capConfig.maxCount, packageName);
            }
            return true;
        }
        }
    }

    /**
     * The list is created with the first maxCount seen for the slot, and a later change to
     * maxCount does not resize it. Callers pass only a maxCount above zero.
     */
    private void recordImpression(final int slotId, final int maxCount, final int packageName) {
        BoundedList<Integer> impressions = slotImpressions.get(slotId);
        if (impressions == null) {
            impressions = new BoundedList<Integer>(maxCount);
            slotImpressions.put(slotId, impressions);
        }
        impressions.add(packageName);
    }

    private void recordShowTime(final int slotId, final int packageName) {
        LruMap<Integer, Long> packages = lastShown.get(slotId);
        if (packages == null) {
            packages = new LruMap<>();
            lastShown.put(slotId, packages);
        }
        packages.put(packageName, System.currentTimeMillis());
    }
}
