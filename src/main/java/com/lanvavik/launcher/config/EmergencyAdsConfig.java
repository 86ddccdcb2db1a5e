/*
 * Singleton access to emergency-ads settings loaded by BaseConfig from a fixed file. The first
 * getInstance builds it, reload rebuilds it from disk, and isConfigFile tells whether a file name
 * is this config's.
 */
package com.lanvavik.launcher.config;

import android.content.Context;

public class EmergencyAdsConfig extends BaseConfig {
    private final static String CONFIG_FILE = "emergency_ads.prop";
    private static EmergencyAdsConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    private EmergencyAdsConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    public static EmergencyAdsConfig getInstance(Context context) {
        synchronized (EmergencyAdsConfig.class) {
            if (null == instance) {
                instance = new EmergencyAdsConfig(context);
            }
        }

        return instance;
    }

    /**
     * Callers that kept the previous instance still see the old values after this.
     */
    public static void reload(Context context) {
        synchronized (EmergencyAdsConfig.class) {
            instance = new EmergencyAdsConfig(context);
        }
    }
}
