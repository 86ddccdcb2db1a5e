/*
 * Singleton over the main config file. refresh re-reads it, then asks the shared data helper to
 * update, ignoring any failure from that update.
 */
package com.lanvavik.launcher.config;

import android.content.Context;

import com.shared.data.helper.DataHelper;
import com.shared.data.helper.HelperFactory;

public class MainConfig extends BaseConfig {
    private final static String CONFIG_FILE = "config.prop";
    private static MainConfig instance = null;

    public static boolean isConfigFile(String fileName) {
        return CONFIG_FILE.equals(fileName);
    }

    public static void refresh(Context context) {
        // The config is re-read before the helper update runs.
        reset(context);

        DataHelper dataHelper = HelperFactory.getHelper(context);

        try {
            dataHelper.update();
        } catch (Exception e) {
        }
    }

    private MainConfig(Context context) {
        super(context, CONFIG_FILE);
    }

    /**
     * Lazily creates the instance under the class lock; later calls ignore the context.
     */
    public static MainConfig getInstance(Context context) {
        synchronized (MainConfig.class) {
            if (null == instance) {
                instance = new MainConfig(context);
            }
        }

        return instance;
    }

    /**
     * Unlike getInstance, this always builds a new instance, re-reading the file.
     */
    public static void reset(Context context) {
        synchronized (MainConfig.class) {
            instance = new MainConfig(context);
        }
    }
}
