package org.welberia.appexit.a;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;
import org.welberia.callshow.module.CallShowPrefs;

/**
 * The app-usage monitor's preferences ("app_exit_prefs"): flags, times and counters.
 */
public final class PrefStore {
    static final String PREFS = "app_exit_prefs";

    /** The one flag read here, installed_app, is recorded by the call-card module's CallShowProtectReceiver. */
    public static boolean getFlag(Context context, String key) {
        return CallShowPrefs.getBoolean(context, key, false);
    }

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(PREFS, context, key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(PREFS, context, key, value);
    }

    public static int getInt(Context context, String key) {
        return SharedPref.getInt(PREFS, context, key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setInt(PREFS, context, key, value);
    }
}
