package org.mimas.notify;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * Singleton over "notify_ads.prop": enable, the interval between two screen-on ads
 * (interval.min, minutes) and the ad strategy (stark.ad.source.strategy).
 */
public class NotifyPrefs extends PropertyConfig {
    private static volatile NotifyPrefs instance;

    private NotifyPrefs(Context context) {
        super(context, "notify_ads.prop");
    }

    public static NotifyPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyPrefs.class) {
                if (instance == null) {
                    instance = new NotifyPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Swaps in a freshly loaded instance when the cloud sends a new file. */
    public static void reload(Context context) {
        synchronized (NotifyPrefs.class) {
            instance = new NotifyPrefs(context.getApplicationContext());
        }
    }

    /** Minutes between two screen-on ads; zero or less falls back to 60. */
    public final long getIntervalMinutes() {
        int minutes = getInt("interval.min", 60);
        return minutes <= 0 ? 60 : minutes;
    }
}
