package com.taldario.battery.ads;

import android.content.Context;

import com.taldario.battery.ChargingController;

/**
 * After the weather page got its ad, the lock screen's next ad is fetched ahead.
 */
public final class AdPreloader {

    private AdPreloader() {
    }

    public static void preload(Context context) {
        ChargingController.preloadAd(context);
    }
}
