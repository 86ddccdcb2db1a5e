package com.evlavio.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The clean settings: whether a clean screen cleans on its own when it opens (on by default), and
 * the value the last clean left (-1 right after a clean).
 */
public final class CleanSettings {
    static final String PREFS = "clean_settings";
    static final String KEY_AUTO_CLEAN = "auto_clean_enabled";
    static final String KEY_CLEAN_VALUE = "clean_value";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isAutoCleanEnabled(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_CLEAN, true);
    }

    public static void setCleanValue(Context context, float value) {
        prefs(context).edit().putFloat(KEY_CLEAN_VALUE, value).apply();
    }
}
