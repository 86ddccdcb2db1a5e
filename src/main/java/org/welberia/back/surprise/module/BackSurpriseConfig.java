/*
 * Reads the back_surprise.prop settings through PropFileStore and keeps one shared instance built
 * on the application context.
 */
package org.welberia.back.surprise.module;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropFileStore;

public class BackSurpriseConfig extends PropFileStore {

    public Context appContext;

    private static volatile BackSurpriseConfig instance;

    private BackSurpriseConfig(Context context) {
        super(context, "back_surprise.prop");
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field: only the first caller creates the instance, so
     * later contexts are ignored.
     */
    public static BackSurpriseConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BackSurpriseConfig.class) {
                if (instance == null) {
                    instance = new BackSurpriseConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new instance unconditionally; callers still holding the earlier object keep using
     * it.
     */
    public static void reset(Context context) {
        synchronized (BackSurpriseConfig.class) {
            instance = new BackSurpriseConfig(context.getApplicationContext());
        }
    }

    public final boolean isEnabled() {
        // A missing key counts as 1, so the feature is on unless the file sets another value.
        return getInt("bs.enable", 1) == 1;
    }

    /**
     * Null or empty values fall back to defValue.
     */
    public final String getPropOrDefault(String key, String defValue) {
        String val = getString(key);
        return !TextUtils.isEmpty(val) ? val : defValue;
    }
}
