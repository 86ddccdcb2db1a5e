package com.lanvavik.launcher.config;

import android.content.Context;

public class RubbishModuleConfig extends BaseConfig {
    private final static String CONFIG_FILE = "rubbish_module.prop";
    private static RubbishModuleConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    private RubbishModuleConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * Lazy single instance under the class lock. Later callers' contexts are ignored.
     */
    public static RubbishModuleConfig getInstance(Context context) {
        synchronized (RubbishModuleConfig.class) {
            if (null == instance) {
                instance = new RubbishModuleConfig(context);
            }
        }

        return instance;
    }

    /**
     * Replaces the shared instance with a fresh read of the file. Holders of the old one keep its
     * values.
     */
    public static void reload(Context context) {
        synchronized (RubbishModuleConfig.class) {
            instance = new RubbishModuleConfig(context);
        }
    }
}
