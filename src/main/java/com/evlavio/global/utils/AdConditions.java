package com.evlavio.global.utils;

import android.content.Context;

import org.interlaken.common.net.NetworkUtils;

/**
 * Whether an ad may be loaded and shown now: only with a network to load it over.
 */
public final class AdConditions {

    private AdConditions() {
    }

    public static boolean canShow(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
