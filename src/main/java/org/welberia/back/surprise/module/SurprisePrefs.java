package org.welberia.back.surprise.module;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;

/**
 * The back-surprise module's preferences ("back_surprise_prefs").
 */
public final class SurprisePrefs {
    static final String PREFS = "back_surprise_prefs";

    public static boolean getFlag(Context context, String key) {
        return SharedPref.getBoolean(PREFS, context, key, false);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(PREFS, context, key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPref.setLong(PREFS, context, key, value);
    }
}
