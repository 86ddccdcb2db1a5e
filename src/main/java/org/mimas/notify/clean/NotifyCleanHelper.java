package org.mimas.notify.clean;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.galvalor.ship.R;
import org.mimas.notify.ILogger;
import org.mimas.notify.SharedPrefUtils;
import org.mimas.notify.clean.ad.NotifyCleanAdProp;

/**
 * The notification-clean check run on screen on: when enabled, at most once per interval, and
 * when the used memory reached the configured percentage, it posts a notification that opens the
 * notify-clean card.
 */
public final class NotifyCleanHelper {
    public static final int NOTIFICATION_ID = 1004;
    static final String CARD_ACTIVITY = "com.valtaza.ads.notifyclean.NotifyCleanCardActivity";
    static final String KEY_LAST_TIME = "notify_clean_time";

    private static ILogger logger;

    public static void setILogger(ILogger l) {
        logger = l;
    }

    public static void checkNotify(Context context) {
        if (context == null) {
            return;
        }
        NotifyCleanAdProp prop = NotifyCleanAdProp.getInstance(context);
        if (prop.getInt("enable", 1) != 1) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = prop.getLong("check.interval.min", 60L) * 60000L;
        long last = SharedPrefUtils.getLong(context, KEY_LAST_TIME);
        if (last > 0 && now - last < interval) {
            return;
        }
        int percent = getUsedMemoryPercent(context);
        if (percent < prop.getInt("memory.percent", 75)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, CARD_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("extra_from", 1);
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.notify_scene_clean_title);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notify_ads_ic_launcher_notify)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.notify_scene_clean_summary))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build());
        SharedPrefUtils.setLong(context, KEY_LAST_TIME, now);
        if (logger != null) {
            logger.log(com.lanvavik.launcher.stats.StatCounter.FUNC_NOTIFY_CLEAN_SHOW_NOTIFY);
        }
    }

    /** Used memory in percent of the total. */
    static int getUsedMemoryPercent(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
