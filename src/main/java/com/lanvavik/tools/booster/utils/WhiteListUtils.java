package com.lanvavik.tools.booster.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps a boost never stops whatever the user picks: the installed packages under the wildcard
 * prefixes (system providers, Play services, the app's own family).
 */
public final class WhiteListUtils {
    private static final String[] WILDCARDS = {"com.android.providers.", "com.google.android.gms",
            "com.google.android.gsf", "com.android.server.", "com.pelvabex."};

    public static List<String> getWhiteList(Context context) {
        List<String> result = new ArrayList<String>();
        List<PackageInfo> installed;
        try {
            installed = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            return result;
        }
        for (PackageInfo info : installed) {
            for (String prefix : WILDCARDS) {
                if (info.packageName.startsWith(prefix)) {
                    result.add(info.packageName);
                    break;
                }
            }
        }
        return result;
    }
}
