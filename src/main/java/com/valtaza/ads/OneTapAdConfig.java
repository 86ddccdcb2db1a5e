/*
 * Singleton settings store backed by onetap_ad.prop through PropFileStore. It has no default-aware
 * getString, so callers must handle empty values themselves.
 */
package com.valtaza.ads;

import android.content.Context;

import org.interlaken.common.config.PropFileStore;

public class OneTapAdConfig extends PropFileStore {
    private static volatile OneTapAdConfig instance;

    private OneTapAdConfig(Context context) {
        super(context, "onetap_ad.prop");
    }

    public static OneTapAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (OneTapAdConfig.class) {
                if (instance == null) {
                    instance = new OneTapAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Swaps in a fresh instance; anyone holding the old reference keeps using it.
     */
    public static void reset(Context context) {
        synchronized (OneTapAdConfig.class) {
            instance = new OneTapAdConfig(context.getApplicationContext());
        }
    }
}
