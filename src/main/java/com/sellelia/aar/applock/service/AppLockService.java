package com.sellelia.aar.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.sellelia.aar.applock.IAppLockService;
import com.sellelia.aar.applock.LockServiceClient;
import com.sellelia.aar.applock.LockSession;
import com.sellelia.aar.applock.activity.AppLockActivity;
import com.sellelia.aar.applock.security.SecurityConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches which app comes to the foreground (usage events, every CHECK_INTERVAL_MS) and covers a
 * locked app with its lock screen. An app that was unlocked stays open until the user leaves it.
 */
public class AppLockService extends Service {
    static final long CHECK_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> unlocked = new HashSet<>();
    private String foregroundPackage;
    private boolean passNext;
    private long lastEventTime;

    private final IAppLockService.Stub binder = new IAppLockService.Stub() {
        @Override
        public void requestPasswordReset(boolean reset) {
            passNext = reset;
        }

        @Override
        public void unlockPackage(String packageName) {
            unlocked.add(packageName);
        }

        @Override
        public void onGpResetDone() {
            passNext = true;
        }
    };

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String pkg = queryForegroundPackage();
            if (pkg != null) {
                onForegroundChanged(pkg);
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LockServiceClient.getInstance().attach(binder);
        lastEventTime = System.currentTimeMillis() - 10000L;
        handler.post(check);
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
        handler.removeCallbacks(check);
        LockServiceClient.getInstance().attach(null);
        super.onDestroy();
    }

    /** The package of the last app moved to the foreground since the previous check, or null. */
    String queryForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(lastEventTime, now);
        String pkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
                lastEventTime = event.getTimeStamp() + 1;
            }
        }
        return pkg;
    }

    /**
     * A new app in front: the one left behind is locked again, and a locked one gets its lock
     * screen unless it was unlocked or one pass was granted.
     */
    void onForegroundChanged(String pkg) {
        if (TextUtils.equals(pkg, foregroundPackage) || getPackageName().equals(pkg)) {
            return;
        }
        if (foregroundPackage != null) {
            unlocked.remove(foregroundPackage);
        }
        foregroundPackage = pkg;
        if (!SecurityConfig.getInstance(this).isLocked(pkg) || unlocked.contains(pkg)) {
            return;
        }
        if (passNext) {
            passNext = false;
            return;
        }
        if (LockSession.start(pkg)) {
            Intent intent = new Intent(this, AppLockActivity.class);
            intent.putExtra("extra_data", pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
