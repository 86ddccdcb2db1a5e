package com.taldario.weather.prefs;

import android.content.Context;
import android.content.res.Resources;

import com.taldario.locker.R;

/**
 * The icon of a Yahoo condition code (0-47; 3200 not available).
 */
public final class WeatherIcons {

    private WeatherIcons() {
    }

    public static int getIconId(Context context, Resources resources, int code) {
        switch (code) {
            case 0: case 1: case 2:
                return R.drawable.weather_0;            // tornado, storm, hurricane
            case 3: case 4: case 37: case 38: case 39: case 45: case 47:
                return R.drawable.weather_3;            // thunderstorms
            case 5: case 7: case 18:
                return R.drawable.weather_5;            // rain and snow, sleet
            case 6: case 8: case 9: case 10: case 35:
                return R.drawable.weather_6;            // rain and sleet, drizzle, hail
            case 11: case 12: case 40:
                return R.drawable.weather_35;           // showers
            case 13: case 14: case 15: case 16: case 41: case 42: case 43: case 46:
                return R.drawable.weather_13;           // snow
            case 17:
                return R.drawable.weather_18;           // hail
            case 19: case 20: case 21: case 22:
                return R.drawable.weather_19;           // dust, fog, haze, smoke
            case 23: case 24: case 25:
                return R.drawable.weather_25;           // wind, cold
            case 26: case 27: case 28:
                return R.drawable.weather_26;           // cloudy
            case 29: case 30: case 44:
                return R.drawable.weather_29;           // partly cloudy
            case 31: case 32: case 33: case 34: case 36:
                return R.drawable.weather_30;           // clear, sunny, fair, hot
            default:
                return R.drawable.weather_3200;
        }
    }
}
