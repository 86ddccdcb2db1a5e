package com.lanvavik.launcher.config;

import android.content.Context;

public class SecondaryConfig extends BaseConfig {
    private final static String CONFIG_FILE = "config2.prop";
    private static SecondaryConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    private SecondaryConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * Lazy single instance under the class lock. The first caller's context is kept.
     */
    public static SecondaryConfig getInstance(Context context) {
        synchronized (SecondaryConfig.class) {
            if (null == instance) {
                instance = new SecondaryConfig(context);
            }
        }

        return instance;
    }

    /**
     * Rereads the file into a new instance. Earlier references keep the old values.
     */
    public static void reload(Context context) {
        synchronized (SecondaryConfig.class) {
            instance = new SecondaryConfig(context);
        }
    }
}
