/*
 * Reads a Properties file at the given path into properties during construction, and keeps the
 * application context and a ZurichSettings built from it. Any failure in opening or parsing leaves
 * properties empty or partly loaded, and no error reaches the caller.
 */
package com.lanvavik.libzurich;

import android.content.Context;

import org.interlaken.common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {
    public final Context appContext;
    public final ZurichSettings settings;
    public final Properties properties = new Properties();
    public String label;

    public ConfigLoader(Context context, final String path) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.settings = new ZurichSettings(appContext);
        InputStream is = null;
        try {
            is = FileUtils.openFile(appContext, path);
            properties.load(is);
        } catch (Exception x) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignore) {
            }
        }
    }
}
