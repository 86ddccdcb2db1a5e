package org.interlaken.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Facts about installed packages, read from the PackageManager; a package that is not there gives
 * false / -1 / 0 / null.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    private static PackageInfo getPackageInfo(Context context, String pkg, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        return pkg != null && getPackageInfo(context, pkg, 0) != null;
    }

    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** This app's version code. */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getSelfVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, 0);
        return info == null ? null : info.versionName;
    }

    public static long getFirstInstallTime(PackageManager pm, String pkg) {
        try {
            return pm.getPackageInfo(pkg, 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** This app's first install time. */
    public static long getFirstInstallTime(Context context) {
        return getFirstInstallTime(context.getPackageManager(), context.getPackageName());
    }

    public static long getLastUpdateTime(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, 0);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /** The first signing certificate of the package, as bytes. */
    public static byte[] getSignature(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return info.signatures[0].toByteArray();
    }

    /** MD5 over all the signing certificates, in order. */
    public static byte[] digestSignatures(Signature[] signatures) {
        if (signatures == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (Signature s : signatures) {
                md.update(s.toByteArray());
            }
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }
}
