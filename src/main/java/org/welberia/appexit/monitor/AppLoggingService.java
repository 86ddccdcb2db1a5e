package org.welberia.appexit.monitor;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The app-usage log: every LOG_INTERVAL_MS it reads the usage events since the last read and
 * keeps, per app, how often it came to the front ("<pkg>.count") and when last ("<pkg>.time"),
 * in the preferences "app_usage_log". Other apps of the family bind it instead of running their
 * own.
 */
public class AppLoggingService extends Service {
    static final long LOG_INTERVAL_MS = 60000L;
    static final String PREFS = "app_usage_log";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new Binder();
    private long lastRead;

    private final Runnable logTask = new Runnable() {
        @Override
        public void run() {
            logUsage();
            handler.postDelayed(this, LOG_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lastRead = System.currentTimeMillis() - LOG_INTERVAL_MS;
        handler.post(logTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(logTask);
        super.onDestroy();
    }

    void logUsage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(lastRead, now);
        lastRead = now;
        SharedPreferences.Editor editor = null;
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                continue;
            }
            if (editor == null) {
                editor = prefs.edit();
            }
            String pkg = event.getPackageName();
            editor.putInt(pkg + ".count", prefs.getInt(pkg + ".count", 0) + 1);
            editor.putLong(pkg + ".time", event.getTimeStamp());
        }
        if (editor != null) {
            editor.apply();
        }
    }
}
