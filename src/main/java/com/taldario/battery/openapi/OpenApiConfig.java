package com.taldario.battery.openapi;

import android.os.Looper;

import com.extension.ads.base.core.AdManager;
import com.taldario.stats.EventCodeMapper;

/**
 * Host hooks of the locker module. The host (the app's start-up) fills the static fields; every
 * getter returns what the host set, or the module's default.
 */
public final class OpenApiConfig {

    /** Host-supplied provider of the menu, settings and usage ratios; null hides the menu. */
    public static WeatherProvider2 provider;
    /** Estimate/ad engine supplied by the host; null makes ChargingController build its own. */
    public static AdManager extension;
    /** True shows the quick-settings panel. */
    public static boolean silent;
    /** True adds the monitor card the first time the locker shows. */
    public static boolean autoStart;
    /** True shows the feedback item of the overflow menu. */
    public static boolean enabled;
    /** Drawable id of the host icon shown in toasts; 0 hides it. */
    public static int sourceType;
    /** Runs when the monitor asks for pre-request data (message 261). */
    public static Runnable preRequestTask;

    private static EventCodeMapper mapper;

    private OpenApiConfig() {
    }

    public static AdManager getExtension() {
        return extension;
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static WeatherProvider2 getProvider() {
        return provider;
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static boolean isSilent() {
        return silent;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getSourceType() {
        return sourceType;
    }

    public static void loadTakePreRequestData() {
        Runnable task = preRequestTask;
        if (task != null) {
            task.run();
        }
    }

    /**
     * The mapper that EventReporter hands every code to. The analytics back end is not part of
     * this app, so codes are only written to the log.
     */
    public static synchronized EventCodeMapper createService() {
        if (mapper == null) {
            mapper = new EventCodeMapper() {
                @Override
                public void logEvent(android.content.Context context, int code) {
                    android.util.Log.d("EventReporter", "event " + code);
                }

                @Override
                public void logEventValue(android.content.Context context, int code, int value) {
                    android.util.Log.d("EventReporter", "event " + code + " = " + value);
                }
            };
        }
        return mapper;
    }
}
