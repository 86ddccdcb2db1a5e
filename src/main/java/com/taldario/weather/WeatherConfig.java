/*
 * Singleton view of the "lockerwglobal.prop" property file. The weather code reads values from it
 * such as weather.host and the error-sampling keys, and parseHours turns a config string into a
 * sorted set of hours.
 */
package com.taldario.weather;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.common.config.PropertyConfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class WeatherConfig extends PropertyConfig {
    private static final String CONFIG_FILE = "lockerwglobal.prop";

    private static TreeSet<Integer> validHours = new TreeSet<Integer>(Arrays.asList(0, 6, 12, 18, 24));
    private static volatile WeatherConfig instance;

    private WeatherConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * Double-checked locking on the volatile field. Only the application context is kept, so the
     * singleton does not hold a shorter-lived context.
     */
    public static WeatherConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherConfig.class) {
                if (instance == null) {
                    instance = new WeatherConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static boolean isConfigFile(String name) {
        return name.equals(CONFIG_FILE);
    }

    // Parses a comma-separated list of hours; falls back to the defaults when invalid.
    public final Set<Integer> parseHours(String key) {
        Set<Integer> output = validHours;
        String hours = getString(key);
        String[] hr = null;
        if (!TextUtils.isEmpty(hours)) {
            hr = hours.split(",");
        }
        if (hr != null && hr.length >= 2) {
            try {
                TreeSet<Integer> result = new TreeSet<Integer>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });
                for (String item : hr) {
                    int token = 0;
                    try {
                        token = Integer.valueOf(item.trim());
                    } catch (NumberFormatException ignore) {
                    }
                    result.add(token);
                }
                // The first hour plus 24 is added to close the daily cycle; for example, "6, 18"
                // gives {6, 18, 30}. "5,5" collapses to {5, 29}, only two entries, so the defaults
                // are used, and a lone "8" also falls back. An unparsable token counts as 0, and
                // any value above 47 (so a first hour above 23) rejects the list.
                result.add(result.first() + 24);
                if (result.size() <= 2 || result.first() < 0 || result.last() > 47) {
                    result = validHours;
                }
                output = result;
            } catch (Exception ignore) {
            }
        }
        return output;
    }
}
