package com.rommel.rx;

import android.content.Context;

/**
 * Holds the application context for the process; init runs from each entry point (activities,
 * services, providers), the first call wins.
 */
public final class Rx {

    private static Context appContext;

    private Rx() {
    }

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** init from a provider, which starts before the Application's onCreate. */
    public static void initFromProvider(Context context) {
        init(context);
    }

    public static Context getContext() {
        return appContext;
    }
}
