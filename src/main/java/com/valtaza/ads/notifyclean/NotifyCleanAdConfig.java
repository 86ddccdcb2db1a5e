package com.valtaza.ads.notifyclean;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * Singleton over "notify_clean_ads.prop", the ad strategy and timeouts of the notify-clean card's
 * ad; reset swaps in a freshly loaded instance when the cloud sends a new file.
 */
public class NotifyCleanAdConfig extends PropertyConfig {
    private static volatile NotifyCleanAdConfig instance;
    public final Context context;

    private NotifyCleanAdConfig(Context context) {
        super(context, "notify_clean_ads.prop");
        this.context = context;
    }

    public static NotifyCleanAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdConfig.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (NotifyCleanAdConfig.class) {
            instance = new NotifyCleanAdConfig(context.getApplicationContext());
        }
    }
}
