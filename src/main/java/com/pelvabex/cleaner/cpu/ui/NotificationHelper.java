/*
 * Looks up the system notification service from the given context and casts it to
 * NotificationManager.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService("notification");
    }
}
