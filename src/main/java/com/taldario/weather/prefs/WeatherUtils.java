package com.taldario.weather.prefs;

import android.content.Context;

import com.lanvavik.libzurich.utils.FileUtils;
import com.taldario.weather.WeatherConfig;
import com.taldario.weather.WeatherData;
import com.taldario.weather.ui.CachedWeather;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Weather helpers: when weather is due for a refresh, file reading, wind directions and the
 * forecast entry of today.
 */
public final class WeatherUtils {

    /** Weather older than this is stale. */
    static final long STALE_MILLIS = 6 * 60 * 60 * 1000L;
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private WeatherUtils() {
    }

    public static boolean isStale(long updatedAt) {
        long now = System.currentTimeMillis();
        return updatedAt > now || now - updatedAt > STALE_MILLIS;
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(File file) {
        return FileUtils.readString(file);
    }

    /**
     * True when there is no weather yet, or when one of the update hours of the config
     * ("weather.update.hours", default 0,6,12,18) has passed since the last successful update.
     */
    public static boolean shouldUpdate(Context context, CachedWeather cached) {
        if (cached == null || cached.forecast == null || cached.updatedAt <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (cached.updatedAt > now) {
            return true;
        }
        Set<Integer> hours = WeatherConfig.getInstance(context).parseHours("weather.update.hours");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int hourNow = cal.get(Calendar.HOUR_OF_DAY);
        int last = -1;
        for (int h : hours) {
            if (h <= hourNow) {
                last = h;
            }
        }
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        long boundary = last >= 0 ? cal.getTimeInMillis() + last * 3600000L : cal.getTimeInMillis();
        return cached.updatedAt < boundary;
    }

    /** Compass point of a wind direction in degrees, e.g. 90 gives "E". */
    public static String getWindDirection(Context context, int degrees) {
        int index = (int) Math.round(((degrees % 360 + 360) % 360) / 45.0) % 8;
        return DIRECTIONS[index];
    }

    /** Index of the first entry dated today or later; the list size when all are past. */
    public static int findTodayStartIndex(List<WeatherData.Daily> forecasts) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayStart = cal.getTimeInMillis();
        for (int i = 0; i < forecasts.size(); i++) {
            if (forecasts.get(i).getDate() >= todayStart) {
                return i;
            }
        }
        return forecasts.size();
    }
}
