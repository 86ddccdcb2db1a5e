package org.interlaken.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain values in a named SharedPreferences file of this process: (file, context, key, value).
 */
public final class SharedPref {

    private SharedPref() {
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, Context context, String key, String def) {
        return prefs(file, context).getString(key, def);
    }

    public static void setString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }

    public static int getInt(String file, Context context, String key, int def) {
        return prefs(file, context).getInt(key, def);
    }

    public static void setInt(String file, Context context, String key, int value) {
        prefs(file, context).edit().putInt(key, value).apply();
    }

    public static long getLong(String file, Context context, String key, long def) {
        return prefs(file, context).getLong(key, def);
    }

    public static void setLong(String file, Context context, String key, long value) {
        prefs(file, context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String file, Context context, String key, boolean def) {
        return prefs(file, context).getBoolean(key, def);
    }

    public static void setBoolean(String file, Context context, String key, boolean value) {
        prefs(file, context).edit().putBoolean(key, value).apply();
    }
}
