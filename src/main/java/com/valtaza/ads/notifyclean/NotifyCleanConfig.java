package com.valtaza.ads.notifyclean;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * Singleton over "notify_clean.prop": whether CoreService posts the notify-clean notification
 * (enable), its interval (interval_seconds), the used-memory threshold
 * (boost_notification_threshhold) and whether the card may use the media view (media.enable).
 */
public class NotifyCleanConfig extends PropertyConfig {
    private static volatile NotifyCleanConfig instance;

    private NotifyCleanConfig(Context context) {
        super(context, "notify_clean.prop");
    }

    public static NotifyCleanConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanConfig.class) {
                if (instance == null) {
                    instance = new NotifyCleanConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
