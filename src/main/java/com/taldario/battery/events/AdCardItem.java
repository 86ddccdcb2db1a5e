/*
 * List item of view type 1 holding a native ad with its load time and lifetime, all set together
 * by bind.
 */
package com.taldario.battery.events;

import org.galvalor.stark.nativeads.NativeAd2;

public final class AdCardItem extends CardItem {

    public NativeAd2 nativeAd;
    public long loadedAt;
    public long ttlMillis;

    @Override public int getType() {
        return 1;
    }

    public void bind(NativeAd2 ad, long loadedAtMs, long ttlMs) {
        nativeAd = ad;
        loadedAt = loadedAtMs;
        ttlMillis = ttlMs;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // A clock earlier than the load time counts as expired, so the ad is never kept when the
        // clock goes back.
        if (now < loadedAt) return true;
        return (now - loadedAt) > ttlMillis;
    }
}
