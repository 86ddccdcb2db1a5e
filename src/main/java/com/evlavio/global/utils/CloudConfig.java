package com.evlavio.global.utils;

import android.content.Context;

import com.lanvavik.launcher.config.BaseConfig;

/**
 * Server hosts and paths (cloud.prop: "upgrade.url.host1", "feedback.host", ...), read from the
 * downloaded copy of the file, else from the asset.
 */
public final class CloudConfig extends BaseConfig {
    private final static String CONFIG_FILE = "cloud.prop";
    private static CloudConfig instance = null;

    private CloudConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    public static CloudConfig getInstance(Context context) {
        synchronized (CloudConfig.class) {
            if (null == instance) {
                instance = new CloudConfig(context.getApplicationContext());
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (CloudConfig.class) {
            instance = new CloudConfig(context.getApplicationContext());
        }
    }

    /** The value of KEY, null when it is not set. */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    /** A host "name[:port]": KEY itself, else KEY1 or KEY2 in turn. */
    public String getHost(String key) {
        String host = getValue(key);
        if (host == null) {
            host = getValue(key + (System.currentTimeMillis() % 2 + 1));
        }
        return host;
    }
}
