package com.taldario.battery.openapi;

import android.content.Context;

/**
 * Contexts of the locker module, set once by the host at start-up.
 */
public final class OpenApiGate {

    public static Context context;
    public static Context appContext;

    private OpenApiGate() {
    }

    public static void init(Context cxt) {
        appContext = cxt.getApplicationContext();
        context = appContext;
    }

    /**
     * True when the host serves the locker's ads itself (it supplies its own ad engine through
     * OpenApiConfig); the locker then loads none of its own.
     */
    public static boolean isAvailable(Context cxt) {
        return OpenApiConfig.getExtension() != null;
    }
}
