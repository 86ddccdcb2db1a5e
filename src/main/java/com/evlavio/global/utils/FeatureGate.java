package com.evlavio.global.utils;

import android.content.Context;

/** The phone-boost offer on result screens: shown while no boost was done recently. */
public final class FeatureGate {

    public static boolean isEnabled(Context context) {
        return !BoostRecord.isBoostedRecently(context);
    }
}
