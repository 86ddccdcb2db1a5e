package org.interlaken.common.config;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * A property file's settings (the asset, or the copy the cloud sent), read through PropertyConfig.
 */
public class PropFileStore {
    private final PropertyConfig config;

    public PropFileStore(Context context, String fileName) {
        config = new PropertyConfig(context, fileName);
    }

    public final String getString(String key) {
        return config.getString(key);
    }

    public final int getInt(String key, int defValue) {
        return config.getInt(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        return config.getLong(key, defValue);
    }
}
