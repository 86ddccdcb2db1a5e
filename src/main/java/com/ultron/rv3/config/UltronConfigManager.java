package com.ultron.rv3.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ultron.rv3.model.UltronConfig;

public final class UltronConfigManager {
    private static final String PREFS = "ultron_config";

    public static UltronConfig getConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UltronConfig config = new UltronConfig();
        config.restricted = sp.getBoolean("restricted", false);
        config.minSdk = sp.getInt("min_sdk", 0);
        return config;
    }

    /** Restricted by setting, or on a system older than the configured one. */
    public static boolean isRestricted(Context context, UltronConfig config) {
        return config == null || config.restricted || Build.VERSION.SDK_INT < config.minSdk;
    }
}
