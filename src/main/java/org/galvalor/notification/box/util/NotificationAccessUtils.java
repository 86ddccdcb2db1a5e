package org.galvalor.notification.box.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public final class NotificationAccessUtils {
    /** Whether the user granted this app's notification listener access to notifications. */
    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
