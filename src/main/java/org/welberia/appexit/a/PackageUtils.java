/*
 * Queries the system about packages and services: which package runs a service with a given class
 * name, whether this app holds the usage-stats app-op (and a way to open its settings screen),
 * whether the current binder caller's signing certificate digest is on a fixed list, and whether a
 * package is installed. Each method stands alone and shares no state. Apart from
 * findServicePackage, errors are swallowed and come back as false or nothing.
 */
package org.welberia.appexit.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import org.welberia.guide.UsageGuide;

import java.util.List;

public final class PackageUtils {

    /**
     * Asks for all running services (MAX_VALUE lifts the count cap) and returns the package of the
     * first whose class name equals className exactly; null when the list is null, empty or has no
     * match.
     */
    public static String findServicePackage(Context context, String className) {
        String servicePackage = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> ser = am.getRunningServices(Integer.MAX_VALUE);
        if (ser == null || ser.isEmpty()) {
            return null;
        }
        for (int i = 0; i < ser.size(); i++) {
            if (ser.get(i).service.getClassName().equals(className)) {
                servicePackage = ser.get(i).service.getPackageName();
                break;
            }
        }
        return servicePackage;
    }

    /**
     * Opens the usage-access settings screen for a result under requestCode, then starts a
     * UsageGuide on the application context; below Lollipop nothing happens, and any error from
     * either step is swallowed.
     */
    public static void requestUsageAccess(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                context.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
                new UsageGuide(context.getApplicationContext()).start();
            } catch (Throwable t) {
            }
        }
    }
    /**
     * Reads the get_usage_stats app-op for this app's own uid and package. Only MODE_ALLOWED
     * counts, so default or ignored modes give false, as do pre-Lollipop devices and any lookup
     * error.
     */
    public static boolean hasUsageAccess(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                        applicationInfo.uid, applicationInfo.packageName);
                result = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Checks if the calling process is this application or is signed with a trusted signature.
     */
    public static boolean isCallerTrusted(Context context) {
        // Outside an incoming binder call this is the process's own uid, so a local call takes the
        // true branch below.
        final int uid = Binder.getCallingUid();
        if (Process.myUid() != uid) {
            PackageManager packageManager = context.getPackageManager();
            String[] packages = packageManager.getPackagesForUid(uid);

            if (packages != null && packages.length > 0) {
                // Only the first package sharing the uid is checked.
                String packageForUid = packages[0];

                // Verify the caller's signature is one of the trusted ones:
                try {
                    PackageInfo packageInfo =
                            packageManager.getPackageInfo(
                                    packageForUid,
                                    PackageManager.GET_SIGNATURES);
                    if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        for (Signature s : packageInfo.signatures) {
                            String signature = null;
                            // Each certificate is MD5-digested and hex-encoded, then compared with
                            // every entry of TrustedSignatures.signatures; an empty certificate
                            // leaves signature null, which equals() never matches, and the entries
                            // must use the same hex form.
                            byte[] bytes = s.toByteArray();
                            if (bytes != null && bytes.length != 0) {
                                byte[] result = com.lanvavik.digest.Md5Util.md5(bytes);
                                signature = org.interlaken.common.utils.HexUtils.encode(result);
                            }
                            for (String expected : TrustedSignatures.signatures) {
                                if (expected.equals(signature)) {
                                    return true;
                                }
                            }
                        }
                    }

                } catch (Throwable t) {

                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * getPackageInfo with no flags is used only as an existence test: NameNotFoundException or any
     * other exception leaves packageInfo null, so the result is false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

}
