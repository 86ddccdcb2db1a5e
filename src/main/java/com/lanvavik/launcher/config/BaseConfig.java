/*
 * Base for file-backed settings: the constructor loads a Properties set from a named config file
 * once, and subclasses or callers read values from the public properties field or through getLong.
 */
package com.lanvavik.launcher.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.interlaken.common.utils.FileUtils;
import org.interlaken.common.utils.IoUtils;

public class BaseConfig {
    protected Context context = null;

    public final Properties properties = new Properties();

    public BaseConfig(Context context, String configName) {
        this.context = context;

        // Any failure while opening or loading is swallowed, leaving the properties empty or only
        // partly loaded. The close sits in finally, so it runs on both success and failure.
        InputStream in = null;
        try {
            in = FileUtils.openFile(context, configName);
            this.properties.load(in);
        } catch (Exception ignored) {

        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public final long getLong(String key) {
        // Falls back to 6*60*60*1000 = 21,600,000 when the key is missing or its value does not
        // parse as a long.
        long value = 6 * 60 * 60 * 1000;
        try {
            value = Long.parseLong(properties.getProperty(key, String.valueOf(value)));
        } catch (Exception ignored) {
        }
        return value;
    }
}
