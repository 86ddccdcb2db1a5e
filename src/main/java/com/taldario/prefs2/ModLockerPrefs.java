/*
 * Stores boolean flags in a separate preferences file named "mod_locker", with the same
 * null-Context fallback to OpenApiGate.context and the same MODE_MULTI_PROCESS mode as
 * DefaultPrefs. Because getPrefs is private, the file is reached only through the two accessors
 * here.
 */
package com.taldario.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldario.battery.openapi.OpenApiGate;

@SuppressWarnings("deprecation")
public final class ModLockerPrefs {

    private static SharedPreferences getPrefs(Context context) {
        final Context app = context == null ? OpenApiGate.context : context;
        final int mode = Context.MODE_MULTI_PROCESS;
        return app.getSharedPreferences("mod_locker", mode);
    }
    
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
}
