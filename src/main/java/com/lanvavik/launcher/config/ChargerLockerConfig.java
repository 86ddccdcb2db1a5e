/*
 * Keeps a single charger-locker settings object read from its fixed properties file. getInstance
 * creates it lazily under the class lock, reload replaces it with a newly loaded copy, and
 * isConfigFile matches the file name exactly.
 */
package com.lanvavik.launcher.config;

import android.content.Context;

public class ChargerLockerConfig extends BaseConfig {
    private final static String CONFIG_FILE = "charger_locker_config.prop";
    private static ChargerLockerConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    private ChargerLockerConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * Creation happens under the class lock, so concurrent first calls build only one instance.
     */
    public static ChargerLockerConfig getInstance(Context context) {
        synchronized (ChargerLockerConfig.class) {
            if (null == instance) {
                instance = new ChargerLockerConfig(context);
            }
        }

        return instance;
    }

    public static void reload(Context context) {
        synchronized (ChargerLockerConfig.class) {
            instance = new ChargerLockerConfig(context);
        }
    }
}
