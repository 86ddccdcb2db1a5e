package org.mimas.notify.clean.ad;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * Singleton over "notify_clean_ads.prop" as the notification-clean check reads it: enable,
 * check.interval.min (minutes between two clean notifications) and memory.percent (the used-memory
 * percentage from which the notification is posted).
 */
public class NotifyCleanAdProp extends PropertyConfig {
    private static volatile NotifyCleanAdProp instance;

    private NotifyCleanAdProp(Context context) {
        super(context, "notify_clean_ads.prop");
    }

    public static NotifyCleanAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdProp.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reload(Context context) {
        synchronized (NotifyCleanAdProp.class) {
            instance = new NotifyCleanAdProp(context.getApplicationContext());
        }
    }
}
