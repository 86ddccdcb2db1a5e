package com.pelvabex.cleaner.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvabex.cleaner.monitor.service.BoostAccessibilityService;

/**
 * Accessibility helpers: whether the app's accessibility service is on, texts of other apps'
 * screens (to find their buttons), and the screen where an app is stopped.
 */
public final class AppIntentFactory {
    /** Set by BoostAccessibilityService while it is connected. */
    static volatile boolean serviceConnected;

    public static void setServiceConnected(boolean connected) {
        serviceConnected = connected;
    }

    /** The string resource resName of package pkg in that app's language, or null. */
    public static String getPackageString(Context context, String resName, String pkg) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier(resName, "string", pkg);
            return id == 0 ? null : res.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** True while the accessibility service runs and can click for us. */
    public static boolean isServiceEnabled() {
        return serviceConnected;
    }

    /** True when the user turned the app's accessibility service on in the system settings. */
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
                return false;
            }
            String enabled = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(enabled)) {
                return false;
            }
            ComponentName cn = new ComponentName(context, BoostAccessibilityService.class);
            for (String s : enabled.split(":")) {
                ComponentName c = ComponentName.unflattenFromString(s);
                if (cn.equals(c)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /** Finding and clicking other apps' buttons needs view ids and actions (Jelly Bean MR2). */
    public static boolean isAccessibilitySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The app's details screen in the system settings, where it is force-stopped. */
    public static Intent createLaunchIntent(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", pkg, null));
        return intent;
    }
}
