package com.sellelia.aar.applock.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppInfoUtils {
    /** The app's label, or its package name when it has none. */
    public static String getAppName(String packageName, ApplicationInfo info, PackageManager pm) {
        CharSequence label = info == null ? null : info.loadLabel(pm);
        return label == null || label.length() == 0 ? packageName : label.toString();
    }
}
