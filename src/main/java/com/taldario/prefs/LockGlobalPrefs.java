/*
 * Lazily created singleton reader of "lockglobal.prop", built from the application context. Both
 * init and getInstance lock on the class object, so every read and write of the instance happens
 * under one lock. init replaces any existing instance, while getInstance calls it only when none
 * exists yet, re-entering the same lock.
 */
package com.taldario.prefs;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

public class LockGlobalPrefs extends PropertyConfig {
    private static LockGlobalPrefs instance;

    private LockGlobalPrefs(Context context, String prop) {
        super(context, prop);
    }

    public static void init(Context context) {
        synchronized (LockGlobalPrefs.class) {
            instance = new LockGlobalPrefs(context.getApplicationContext(), "lockglobal.prop");
        }
    }

    /** The reader of "lockglobal.prop", built on first use. */
    public static LockGlobalPrefs getInstance(Context context) {
        synchronized (LockGlobalPrefs.class) {
            if (instance == null) {
                init(context);
            }
            return instance;
        }
    }

}
