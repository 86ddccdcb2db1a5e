package com.lanvavik.tools.booster.d;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.selritec.util.StorageFormatter;
import com.selvatia.taskmanager.util.MemoryInfo;

/**
 * Actions the cards and screens share: toasts, dialogs that may outlive their window, the store
 * page, memory figures.
 */
public final class CardActions {
    private static final String MARKET_PACKAGE = "com.android.vending";

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        try {
            Toast.makeText(context, text, duration).show();
        } catch (Exception ignored) {
        }
    }

    /** Shows the dialog; a window that is already gone is ignored. */
    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    public static void show(Dialog dialog) {
        showDialog(dialog);
    }

    /** Dismisses the dialog; a window that is already gone is ignored. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** Opens this app's page in the store, or on the web when no store app takes it. */
    public static void rateUs(Context context) {
        openStorePage(context, context.getPackageName(), null);
    }

    /**
     * Starts the app when it is installed; otherwise opens its store page, with the channel as
     * the referrer when there is one.
     */
    public static void launchOrInstall(Context context, String packageName, String channel) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(launch);
                return;
            } catch (Exception ignored) {
            }
        }
        openStorePage(context, packageName, channel);
    }

    private static void openStorePage(Context context, String packageName, String channel) {
        String query = "id=" + packageName;
        if (!TextUtils.isEmpty(channel)) {
            query += "&referrer=" + Uri.encode("utm_source=" + channel);
        }
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        market.setPackage(MARKET_PACKAGE);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (Exception ignored) {
            }
        }
    }

    public static String formatSize(long bytes) {
        return StorageFormatter.formatSize(bytes);
    }

    /** Total memory in kB. */
    public static long getTotalMemory() {
        return MemoryInfo.getTotalMemory();
    }

    /** Available memory in kB. */
    public static long getAvailableMemory() {
        return MemoryInfo.getAvailableMemory();
    }

    public static long getFreeMemory() {
        return MemoryInfo.getAvailableMemory();
    }

    /** The used share of total memory, 0 to 1. */
    public static float getUsedPercent(long total, long free) {
        return MemoryInfo.getUsedRatio(free, total);
    }

    /** True while a call is ringing or going on, when no screen should pop up. */
    public static boolean isSuppressed(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return false;
        }
    }

    /** The package of the default web browser, or null. */
    public static String getDefaultCardUrl(Context context) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(browse, 0);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
