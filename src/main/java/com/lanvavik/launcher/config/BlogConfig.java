/*
 * Holds one lazily created BaseConfig loaded from a fixed blog properties file. reload swaps in a
 * freshly read instance, and isConfigFile lets callers check whether a file name belongs to this
 * config.
 */
package com.lanvavik.launcher.config;

import android.content.Context;

public class BlogConfig extends BaseConfig {
    private final static String CONFIG_FILE = "blog_config.prop";
    private static BlogConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    private BlogConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * The context is only used when no instance exists yet; later calls return the cached one.
     */
    public static BlogConfig getInstance(Context context) {
        synchronized (BlogConfig.class) {
            if (null == instance) {
                instance = new BlogConfig(context);
            }
        }

        return instance;
    }

    public static void reload(Context context) {
        synchronized (BlogConfig.class) {
            instance = new BlogConfig(context);
        }
    }
}
