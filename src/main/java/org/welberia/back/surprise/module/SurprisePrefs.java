package org.welberia.back.surprise.module;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;
import org.welberia.callshow.module.CallShowPrefs;

/**
 * The back-surprise module's preferences ("back_surprise_prefs").
 */
public final class SurprisePrefs {
    static final String PREFS = "back_surprise_prefs";

    /** The one flag read here, installed_app, is recorded by the call-card module's CallShowProtectReceiver. */
    public static boolean getFlag(Context context, String key) {
        return CallShowPrefs.getBoolean(context, key, false);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(PREFS, context, key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLong(PREFS, context, key, value);
    }
}
