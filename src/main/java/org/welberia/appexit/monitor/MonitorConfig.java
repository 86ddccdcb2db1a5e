package org.welberia.appexit.monitor;

import android.content.Context;

import com.taldario.common.config.PropertyConfig;

/**
 * Singleton over "interstitial_pr.prop", the app-usage monitor's config: enable, limit.type,
 * limit.no.disturb.h and the usage-access guide notification (usage_notify_guide_enable,
 * guide.interval.h, guide.max.count).
 */
public class MonitorConfig extends PropertyConfig {
    private static volatile MonitorConfig instance;

    private MonitorConfig(Context context) {
        super(context, "interstitial_pr.prop");
    }

    public static MonitorConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorConfig.class) {
                if (instance == null) {
                    instance = new MonitorConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Swaps in a freshly loaded instance when the cloud sends a new file. */
    public static void reload(Context context) {
        synchronized (MonitorConfig.class) {
            instance = new MonitorConfig(context.getApplicationContext());
        }
    }

    /** Only enable=1 (the default) turns the monitor on. */
    public final boolean isEnabled() {
        return getInt("enable", 1) == 1;
    }
}
