package com.taldario.battery.ads;

/**
 * Drops the ad-to-screen links of AdCache once an ad was clicked.
 */
public final class AdCleaner {

    private AdCleaner() {
    }

    public static void clear() {
        synchronized (AdCache.class) {
            AdCache.getInstance().adMap.clear();
        }
    }
}
