package com.lanvavik.libzurich;

import android.content.Context;

/**
 * The SDK instance of the process and its facts.
 */
public final class ZurichSdk {

    public static final class Info {
        /** The version of the app the SDK ships in. */
        public String version;
    }

    private static ZurichSdk instance;

    public final Info info = new Info();

    private ZurichSdk(Context context) {
        try {
            info.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        if (info.version == null) {
            info.version = "";
        }
    }

    public static synchronized ZurichSdk getInstance(Context context) {
        if (instance == null) {
            instance = new ZurichSdk(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
