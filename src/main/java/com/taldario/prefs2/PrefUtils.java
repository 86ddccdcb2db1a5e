/*
 * Provides boolean, int and long get/put helpers where the caller names the preferences file on
 * every call, opened with MODE_PRIVATE. Unlike DefaultPrefs there is no fallback for a null
 * Context, so a null argument throws NullPointerException at getSharedPreferences. Writes use
 * commit(), which blocks until the value is stored and returns a success flag that is discarded
 * here.
 */
package com.taldario.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {

    public static void putBoolean(String name, Context context, String key,
            boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putBoolean(key, value);
        // commit() does its disk write on the calling thread, so calling this from the main thread
        // performs that I/O there; putInt and putLong behave the same way.
        prefsPrivateEditor.commit();
    }

    public static boolean getBoolean(String name, Context context, String key,
            boolean defaultValue) {
        SharedPreferences settings = null;
        settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(key, defaultValue);
        return result;
    }

    public static void putInt(String name, Context context, String key,
            int value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.commit();
    }

    public static int getInt(String name, Context context, String key) {
        SharedPreferences settings = null;
        settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both return 0, and the same holds for getLong, so these
        // readers cannot detect absence.
        return settings.getInt(key, 0);
    }

    public static long getLong(String name, Context context, String key) {
        SharedPreferences settings = null;
        settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return settings.getLong(key, 0L);
    }

    public static void putLong(String name, Context context, String key,
            long value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putLong(key, value);
        prefsPrivateEditor.commit();
    }
}
