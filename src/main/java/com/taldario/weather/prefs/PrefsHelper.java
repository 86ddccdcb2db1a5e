package com.taldario.weather.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weather module's preferences file: stored city ids, update times and the temperature unit.
 * The class argument names the user of the file; all users share the one file.
 */
public final class PrefsHelper {

    static final String FILE = "weather";

    private PrefsHelper() {
    }

    public static SharedPreferences getPrefs(Context context, Class<?> user) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
