package org.ralvitix.util;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;

/**
 * The Guru SDK's own values, in the prefs file "guru_prefs".
 */
public final class GuruPrefs {
    private static final String FILE = "guru_prefs";

    private GuruPrefs() {
    }

    public static long getLong(Context context, String key, long def) {
        return SharedPref.getLong(FILE, context, key, def);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(FILE, context, key, value);
    }

    public static String getString(Context context, String key, String def) {
        return SharedPref.getString(FILE, context, key, def);
    }

    public static void setString(Context context, String key, String value) {
        SharedPref.setString(FILE, context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return SharedPref.getInt(FILE, context, key, def);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPref.setInt(FILE, context, key, value);
    }
}
