package com.evlavio.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.interlaken.common.utils.HashUtils;
import org.interlaken.common.utils.PackageUtils;

/**
 * Install facts: whether a package is installed, and whether this app was re-signed since its
 * signature was first seen (the first call records it).
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String pkg) {
        return PackageUtils.isInstalled(context, pkg);
    }

    public static boolean isTampered(Context context) {
        byte[] sig = PackageUtils.getSignature(context, context.getPackageName());
        if (sig == null) {
            return false;
        }
        String digest = HashUtils.md5(sig);
        SharedPreferences prefs = context.getSharedPreferences("install_check", Context.MODE_PRIVATE);
        String first = prefs.getString("sig", null);
        if (first == null) {
            prefs.edit().putString("sig", digest).commit();
            return false;
        }
        return !first.equals(digest);
    }
}
