package org.galvalor.notification.box.g;

import android.content.Context;

import org.galvalor.notification.box.e.NotificationProp;
import org.galvalor.notification.box.f.ReportListener;

/**
 * Joins the notification box to the app: the app hands its context and the listener that counts
 * the box's events (EventReporter).
 */
public final class ReportHub {
    public static ReportListener listener;
    private static Context context;

    public static void init(Context ctx, ReportListener reportListener) {
        context = ctx.getApplicationContext();
        listener = reportListener;
    }

    /** The box is on when the app has joined it and notification_box.prop enables it. */
    public static boolean isEnabled() {
        return context != null && NotificationProp.getInstance(context).isEnabled();
    }
}
