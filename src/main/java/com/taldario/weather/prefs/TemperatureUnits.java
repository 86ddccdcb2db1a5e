package com.taldario.weather.prefs;

import android.content.Context;

/**
 * The temperature unit the user chose: 1 Celsius (default), 0 Fahrenheit.
 */
public final class TemperatureUnits {

    static final String KEY = "key_weather_temperature_unit";

    private TemperatureUnits() {
    }

    public static int getTemperatureUnit(Context context) {
        return PrefsHelper.getPrefs(context, TemperatureUnits.class).getInt(KEY, 1);
    }

    public static void setTemperatureUnit(Context context, int unit) {
        PrefsHelper.getPrefs(context, TemperatureUnits.class).edit().putInt(KEY, unit).apply();
    }
}
