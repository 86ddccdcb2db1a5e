/*
 * Reads and writes single values in the shared preferences file named "default", opened with
 * MODE_MULTI_PROCESS. Every accessor first calls getPrefs, which uses OpenApiGate.context when the
 * caller passes a null Context. Callers that pass null therefore depend on that field having been
 * set beforehand.
 */
package com.taldario.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldario.battery.openapi.OpenApiGate;

/**
 * Deprecation warnings are suppressed because Context.MODE_MULTI_PROCESS is deprecated in the
 * Android API.
 */
@SuppressWarnings("deprecation")
public final class DefaultPrefs {

    public static SharedPreferences getPrefs(Context context) {
        final Context app = context == null ? OpenApiGate.context : context;
        final int mode = Context.MODE_MULTI_PROCESS;
        return app.getSharedPreferences("default", mode);
    }

    public static String getString(Context context, String key, final String defaultString) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defaultString);
    }

    /**
     * apply() makes the new value visible to later reads at once and writes to disk in the
     * background, so a failed write is never reported to the caller; setInt behaves the same way.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key) {
        final SharedPreferences prefs = getPrefs(context);
        // A missing key and a stored 0 both read as 0L; use hasKey to tell them apart.
        return prefs.getLong(key, 0L);
    }
    

    public static boolean hasKey(Context context, String key) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.contains(key);
    }
}
