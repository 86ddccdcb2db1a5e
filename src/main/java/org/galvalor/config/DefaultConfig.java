package org.galvalor.config;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * The ad module's built-in defaults ("stark_default.prop"), used when a placement's own config
 * gives no value.
 */
public class DefaultConfig extends PropertyConfig {
    private static volatile DefaultConfig instance;

    private DefaultConfig(Context context) {
        super(context, "stark_default.prop");
    }

    public static DefaultConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultConfig.class) {
                if (instance == null) {
                    instance = new DefaultConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
