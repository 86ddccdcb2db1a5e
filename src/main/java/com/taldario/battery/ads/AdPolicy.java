package com.taldario.battery.ads;

import android.content.Context;

import org.interlaken.common.net.NetworkUtils;

/**
 * Whether the weather page may load an ad now: the device must carry ads and be online.
 */
public final class AdPolicy {

    private AdPolicy() {
    }

    public static boolean canLoadAd(Context context) {
        return LockerSupport.isSupported(context) && NetworkUtils.isNetworkAvailable(context);
    }
}
