package org.galvalor.notification.box.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import org.galvalor.notification.box.b.NotificationCache;
import org.galvalor.notification.box.e.NotificationProp;
import org.galvalor.notification.box.g.BitmapUtils;
import org.galvalor.notification.box.g.NotificationHelper;
import org.galvalor.notification.box.view.recycleview.bean.HookNotification;

/**
 * Fills the notification box: each clearable notification another app posts is stored, taken off
 * the status bar, and counted in the box's summary notification.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Context context = getApplicationContext();
        if (sbn == null || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()
                || !NotificationProp.getInstance(context).isEnabled()) {
            return;
        }
        HookNotification notification = toHookNotification(context, sbn);
        if (TextUtils.isEmpty(notification.title) && TextUtils.isEmpty(notification.text)) {
            return;
        }
        NotificationCache.getInstance(context).add(notification);
        try {
            cancelNotification(sbn.getKey());
        } catch (Exception ignored) {
        }
        if (NotificationProp.getInstance(context).isMeEnabled()) {
            NotificationHelper.showNotification(context);
        }
    }

    static HookNotification toHookNotification(Context context, StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        HookNotification notification = new HookNotification();
        notification.packageName = sbn.getPackageName();
        notification.notificationId = sbn.getId();
        notification.tag = sbn.getTag();
        notification.timestamp = sbn.getPostTime();
        if (extras != null) {
            notification.title = string(extras.getCharSequence(Notification.EXTRA_TITLE));
            notification.text = string(extras.getCharSequence(Notification.EXTRA_TEXT));
            notification.content = string(extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
            Object largeIcon = extras.get(Notification.EXTRA_LARGE_ICON);
            if (largeIcon instanceof Bitmap) {
                notification.image = BitmapUtils.bitmapToBase64((Bitmap) largeIcon);
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(sbn.getPackageName());
        if (launch != null) {
            notification.innerIntent = launch.toUri(0);
        }
        return notification;
    }

    private static String string(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }
}
