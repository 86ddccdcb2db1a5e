package com.freeswipe.shuffle;

import android.content.Context;

import org.interlaken.common.utils.IoUtils;

import java.io.InputStream;
import java.util.Properties;

/** The shuffle-ad settings of the asset "shuffle.prop". */
public final class ShuffleConfig {
    private static ShuffleConfig instance;
    private final Properties props = new Properties();

    private ShuffleConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("shuffle.prop");
            props.load(in);
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static synchronized ShuffleConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ShuffleConfig(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(props.getProperty(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String getString(String key, String def) {
        String v = props.getProperty(key);
        return v == null ? def : v.trim();
    }
}
