package com.taldario.common;

import android.content.Context;

/**
 * Screen configuration flags shared by the app's modules (ScreenProfile.getConfigValue); 0 until
 * a module sets them.
 */
public final class SharedConfig {
    private static SharedConfig instance;

    public int flags;

    private SharedConfig() {
    }

    public static synchronized SharedConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SharedConfig();
        }
        return instance;
    }
}
