package com.pelvabex.cleaner.app;

import android.content.Context;

/** The running build: set once at the app's start. */
public final class AppInfo {
    public static String appVersion = "";

    public static void init(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
    }
}
