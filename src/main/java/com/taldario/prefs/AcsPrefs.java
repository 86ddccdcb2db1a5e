/*
 * Process-wide reader of the "acs.prop" property config in UTF-8. It is created lazily with
 * double-checked locking on the volatile field and built from the application context rather than
 * the context passed in. reset replaces the instance unconditionally, so later getInstance calls
 * return the newly constructed reader.
 */
package com.taldario.prefs;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

public class AcsPrefs extends PropertyConfig {
    private static volatile AcsPrefs instance;

    private AcsPrefs(Context context) {
        super(context, "acs.prop", "utf-8");
    }

    public static AcsPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AcsPrefs.class) {
                if (instance == null) {
                    instance = new AcsPrefs(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public static void reset(Context context) {
        synchronized (AcsPrefs.class) {
            instance = new AcsPrefs(context.getApplicationContext());
        }
    }
}
