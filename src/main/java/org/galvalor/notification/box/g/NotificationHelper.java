/*
 * Shows or removes one ongoing summary notification, always under id 99999, that gives the number
 * of cached notifications and up to four distinct app icons. showNotification reads the cached
 * list, fills a custom RemoteViews layout and posts it with a tap intent that opens the
 * notification activity; an empty list cancels the notification instead. Both cancel methods
 * remove that same id: one lets exceptions propagate and the other swallows them.
 */
package org.galvalor.notification.box.g;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.galvalor.notification.box.R;
import org.galvalor.notification.box.activity.NotificationActivity;
import org.galvalor.notification.box.b.NotificationCache;
import org.galvalor.notification.box.f.EventReporter;
import org.galvalor.notification.box.view.recycleview.bean.HookNotification;

/**
 * 消息生成器
 */
public final class NotificationHelper {

    /**
     * 取消消息显示
     */
    public static void cancelNotification(Context context) {
        // Cancels under the same fixed id that showNotification posts with.
        NotificationManager notificationManager = ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.cancel(99999);
    }

    /**
     * 消息通知栏生成
     */
    public static void showNotification(Context context) {
        // The count, the label and the icons all come from this cached list.
        List<HookNotification> list = NotificationCache.getInstance(context).list;
        if (!list.isEmpty()) {
            if (list == null || list.size() < 0) {
                return;
            } else {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (list.size() == 0) {
                    manager.cancel(99999);
                } else {
                    // 报表
                    EventReporter.report(EventReporter.NOTIFICATION_BOX_ME_OPEN_NOTIFICATION);
                    // 初始化RemoteViews
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            R.layout.notification_box_item_sendno);
                    // 设置RemoteViews
                    remoteViews.setImageViewResource(R.id.iv_icon1,
                            R.drawable.notification_box_empty_white);
                    // Together with the first slot above, all four icon slots start with a blank
                    // placeholder, so any slot left unfilled below still shows a known image.
                    remoteViews.setImageViewResource(R.id.iv_icon2,
                            R.drawable.notification_box_empty_white);
                    remoteViews.setImageViewResource(R.id.iv_icon3,
                            R.drawable.notification_box_empty_white);
                    remoteViews.setImageViewResource(R.id.iv_icon4,
                            R.drawable.notification_box_empty_white);

                    int mainColor = context.getResources().getColor(R.color.notification_box_main_color);
                    remoteViews.setTextColor(R.id.tv_num, mainColor);
                    // Shows the total number of cached records, not the number of distinct apps;
                    // for example, three notifications from two apps show 3 next to two icons.
                    remoteViews.setTextViewText(R.id.tv_num, list.size() + "");
                    remoteViews.setTextViewText(R.id.notification_box_time, TimeUtils.format(System.currentTimeMillis()));
                    // Uses the singular label only when there is exactly one record.
                    remoteViews.setTextViewText(R.id.notifications,
                            (list.size() == 1) ? context.getString(R.string.notification_box_notification)
                                    : context.getString(R.string.notification_box_notifications));

                    // Icons are deduplicated by package, so the switch below fills as many slots
                    // as there are distinct apps, capped at four; a fifth app and any later ones
                    // are not shown.
                    ArrayList<Drawable> images = loadDrawables(context, list);
                    switch (images.size()) {
                        case 0:
                            break;
                        case 1:
                            setIcon1(remoteViews, images);
                            break;
                        case 2:
                            setIcon1(remoteViews, images);
                            setIcon2(remoteViews, images);
                            break;
                        case 3:
                            setIcon1(remoteViews, images);
                            setIcon2(remoteViews, images);
                            setIcon3(remoteViews, images);
                            break;
                        default:
                            setIcon1(remoteViews, images);
                            setIcon2(remoteViews, images);
                            setIcon3(remoteViews, images);
                            // The fourth slot is set inline here, while the first three use the
                            // helper methods.
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(images.get(3));
                            if (bitmap != null && !bitmap.isRecycled()) {
                                remoteViews.setImageViewBitmap(R.id.iv_icon4, bitmap);
                            }
                            break;
                    }

                    // SINGLE_TOP reuses the activity if it is already on top, and
                    // FLAG_UPDATE_CURRENT lets the PendingIntent with request code 0 take this
                    // intent's contents.
                    Intent i = new Intent(context, NotificationActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setSmallIcon(R.drawable.notification_box_no_message);
                    // Ongoing and not auto-cancelled, so the entry stays until one of the cancel
                    // methods runs.
                    builder.setOngoing(true);
                    builder.setAutoCancel(false);
                    builder.setContentIntent(pi);
                    builder.setContent(remoteViews);
                    manager.notify(99999, builder.build());
                }

            }
        } else {
            cancelNotification(context);
        }
    }


    /**
     * A null or recycled bitmap leaves the placeholder in the slot, for example when an app icon
     * lookup failed.
     */
    private static void setIcon1(RemoteViews remoteViews, ArrayList<Drawable> images) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(images.get(0));
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon1, bitmap);
        }
    }

    private static void setIcon2(RemoteViews remoteViews, ArrayList<Drawable> images) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(images.get(1));
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon2, bitmap);
        }
    }

    private static void setIcon3(RemoteViews remoteViews, ArrayList<Drawable> images) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(images.get(2));
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.iv_icon3, bitmap);
        }
    }

    /**
     * Keeps the first drawable for each package in list order, so packages A, B, A, C give icons
     * for A, B and C; a stored icon is preferred, and the installed app icon, which may be null,
     * is the fallback.
     */
    private static ArrayList<Drawable> loadDrawables(Context context, List<HookNotification> list) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        ArrayList<Drawable> drawables = new ArrayList<>();
        for (HookNotification notification : list) {
            String pkg = notification.packageName;
            Drawable drawable = notification.icon;
            if (drawable == null) {
                drawable = BitmapUtils.getAppIcon(context, notification.packageName);
            }
            if (set.add(pkg)) {
                drawables.add(drawable);
            }
        }
        return drawables;
    }

    /**
     * 取消消息显示,忽略异常
     */
    public static void cancelNotificationSafe(Context context) {
        // Same cancel as above, but any exception from the service lookup or the cancel call is
        // ignored.
        try {
            NotificationManager notificationManager = ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancel(99999);
        } catch (Exception ignored) {

        }
    }
}
