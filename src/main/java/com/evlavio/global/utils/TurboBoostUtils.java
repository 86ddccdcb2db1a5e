package com.evlavio.global.utils;

import android.content.Context;

import com.ultron.rv3.boost.BoostModeHelper;

/** The turbo-boost offer needs the boost engine ready (rooted, no boost way chosen yet). */
public final class TurboBoostUtils {

    public static boolean canShowTurboBoost(Context context) {
        return BoostModeHelper.isBoostModeReady(context, BoostModeHelper.loadState(context));
    }
}
