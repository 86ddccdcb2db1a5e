package org.galvalor.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps a service running: starts it now and asks the alarm manager to start it again every
 * period; trigger is the request code that tells the daemons apart.
 */
public final class KeepAliveHelper {
    private static final KeepAliveHelper instance = new KeepAliveHelper();

    public static KeepAliveHelper getInstance() {
        return instance;
    }

    public void startDaemon2(Context context, String serviceClassName, int trigger, int periodSeconds) {
        Intent intent = new Intent().setClassName(context, serviceClassName);
        context.startService(intent);
        PendingIntent pi = PendingIntent.getService(context, trigger, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long period = periodSeconds * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, android.os.SystemClock.elapsedRealtime() + period,
                period, pi);
    }
}
