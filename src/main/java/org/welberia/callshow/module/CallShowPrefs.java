/*
 * Static helpers that read and write ints, longs and booleans in one private SharedPreferences
 * file shared by every caller.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manage sharedPrefs
 */

public final class CallShowPrefs {

    /**
     * Every method opens the file by this same name, so a value written with putLong is returned
     * by a later getLong anywhere in the app.
     */
    private static final String _PREFS_NAME = "call_show_shared_prefs";

    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences.Editor editor = c.getSharedPreferences(_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is ignored here.
        editor.commit();
    }

    public static int getInt(Context c, String key) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0; loadAd relies on this, so on a first run both its interval
        // check and its daily check pass.
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLong(Context c, String key) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    public static void putLong(Context c, String key, long value) {
        SharedPreferences.Editor editor = c.getSharedPreferences(_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

}
