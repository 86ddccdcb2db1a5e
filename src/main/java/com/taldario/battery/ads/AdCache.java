package com.taldario.battery.ads;

import android.view.View;

import com.taldario.battery.LockerAdController;

import org.galvalor.stark.nativeads.NativeAd2;

import java.util.HashMap;
import java.util.Map;

/**
 * Which locker screen shows which ad, so a click on the ad reaches that screen's controller.
 */
public final class AdCache {

    private static final AdCache instance = new AdCache();

    public final Map<NativeAd2, LockerAdController> adMap = new HashMap<NativeAd2, LockerAdController>();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    public void handleClick(NativeAd2 ad, View view) {
        LockerAdController controller;
        synchronized (AdCache.class) {
            controller = ad == null ? null : adMap.get(ad);
        }
        if (controller != null) {
            controller.handleFragmentClick();
        }
    }
}
