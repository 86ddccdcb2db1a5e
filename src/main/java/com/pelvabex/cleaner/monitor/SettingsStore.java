package com.pelvabex.cleaner.monitor;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings shared by the accessibility provider, its service and the screens. */
public final class SettingsStore {
    static final String PREFS = "accessibility_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putLongSetting(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void putBooleanSetting(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongSetting(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static boolean getBooleanSetting(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }
}
