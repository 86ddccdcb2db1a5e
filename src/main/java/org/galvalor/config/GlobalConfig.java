package org.galvalor.config;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * The ad module's app-wide settings ("stark_global.prop"), e.g. the default strategies of the
 * placements whose own config gives none.
 */
public class GlobalConfig extends PropertyConfig {
    private static volatile GlobalConfig instance;

    private GlobalConfig(Context context) {
        super(context, "stark_global.prop");
    }

    public static GlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
