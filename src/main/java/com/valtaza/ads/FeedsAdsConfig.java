/*
 * Singleton settings store backed by feeds_ads.prop through PropFileStore. It adds a getString
 * overload that substitutes a default for empty values, and a helper that builds composite keys.
 */
package com.valtaza.ads;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.config.PropFileStore;

public class FeedsAdsConfig extends PropFileStore {
    private static volatile FeedsAdsConfig instance;

    private FeedsAdsConfig(Context context) {
        super(context, "feeds_ads.prop");
    }

    /**
     * The first caller's context is reduced to the application context, and later callers'
     * contexts are ignored.
     */
    public static FeedsAdsConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedsAdsConfig.class) {
                if (instance == null) {
                    instance = new FeedsAdsConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance unconditionally, so references taken earlier keep the old store.
     */
    public static void reset(Context context) {
        synchronized (FeedsAdsConfig.class) {
            instance = new FeedsAdsConfig(context.getApplicationContext());
        }
    }

    public final String getString(String key, String defaultValue) {
        String result = getString(key);
        return !TextUtils.isEmpty(result) ? result : defaultValue;
    }

    /**
     * For example, adType 110 and name "x" give "110#x".
     */
    public static String makeKey(int adType, String name) {
        return adType + "#" + name;
    }
}
