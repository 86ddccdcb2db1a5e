package com.ultron.rv3.helper;

import android.content.Context;

import com.ultron.rv3.model.ProcessClearConfig;
import com.ultron.rv3.sdk.UltronSdk;

public final class ProcessClearConfigs {
    private static final String PREFS = "ultron_clear";

    public static ProcessClearConfig load(Context context) {
        ProcessClearConfig config = new ProcessClearConfig();
        config.useRoot = UltronSdk.isActive(context, UltronSdk.getState(context));
        config.lastClearTime = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong("last_clear_time", 0L);
        return config;
    }

    /** Records this clear. */
    public static void apply(Context context, ProcessClearConfig config) {
        config.lastClearTime = System.currentTimeMillis();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_clear_time", config.lastClearTime).apply();
    }
}
