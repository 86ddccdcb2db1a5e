/*
 * Lazily creates one shared view of the call_show.prop property file, loaded through PropFileStore
 * with the application context so no Activity is held. getInstance and init create it only when
 * absent, while reload always swaps in a new instance. getString adds a default for empty values.
 */
package org.welberia.callshow.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropFileStore;

public class CallShowConfig extends PropFileStore {

    private static final String FILE_NAME = "call_show.prop";
    /**
     * volatile so the unsynchronized first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private volatile static CallShowConfig instance;
    public Context context;
    public static final String KEY_ENABLE = "cs.enable"; // open or not

    private CallShowConfig(Context context) {
        super(context, FILE_NAME);
        this.context = context;
    }

    public static CallShowConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CallShowConfig.class) {
                if (instance == null) {
                    instance = new CallShowConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance with a fresh read of the file.
     */
    public static void reload(Context context) {
        // Callers that already hold the old instance keep using it; only later getInstance calls
        // see the new one.
        synchronized (CallShowConfig.class) {
            instance = new CallShowConfig(context.getApplicationContext());
        }
    }

    public static void init(Context context) {
        synchronized (CallShowConfig.class) {
            if (instance == null) {
                instance = new CallShowConfig(context.getApplicationContext());
            }
        }
    }

    public final String getString(String key, String defaultValue) {
        String value = getString(key);
        // Both a missing (null) value and an empty string return defaultValue.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }
}
