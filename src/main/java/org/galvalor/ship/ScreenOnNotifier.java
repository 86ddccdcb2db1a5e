package org.galvalor.ship;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Random;

import org.welberia.appexit.monitor.MonitorConfig;
import org.welberia.appexit.a.PackageUtils;
import org.welberia.appexit.a.PrefStore;
import org.welberia.guide.UsageGuideHelper;
import org.welberia.guide.UsageGuideTempActivity;
import org.mimas.notify.FbDialogActivity;
import org.mimas.notify.NotifyAdManager;
import org.mimas.notify.NotifyPrefs;
import org.mimas.notify.SharedPrefUtils;
import org.mimas.notify.clean.NotifyCleanHelper;

public class ScreenOnNotifier {
    public String packageName = null;
    public boolean enabled = true, adEnabled = false, usageGuideEnabled = false;
    public static Context appContext;
    private boolean running = false;
    public boolean notifyEnabled = false;
    public boolean scheduled = false;
    public boolean pending = false;
    public boolean cleanNotifyEnabled = false;
    public BroadcastReceiver screenReceiver;
    public static ScreenOnNotifier instance;

    /**
     * Only the first call's context is used. Later calls return the same instance and ignore ctx.
     */
    public static ScreenOnNotifier getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ScreenOnNotifier.class) {
                if (instance == null) {
                    instance = new ScreenOnNotifier(ctx);
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    private ScreenOnNotifier(Context context) {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context c, Intent intent) {
                // Any intent other than SCREEN_ON is ignored.
                if (intent == null || !"android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    return;
                }
                // screen on
                if (notifyEnabled) {
                    Context context = ScreenOnNotifier.getAppContext();
                    FeedbackUtils feedbackUtils = FeedbackUtils.getInstance();
                    // Uses the default listener when no custom ad listener is set.
                    NotifyAdManager.AdStateListener listener = feedbackUtils.adListener != null ? feedbackUtils.adListener : feedbackUtils.defaultAdListener;
                    // A missing "enable" key counts as enabled.
                    boolean enabled = NotifyPrefs.getInstance(context).getInt("enable", 1) == 1;
                    if (enabled) {
                        NotifyAdManager manager = NotifyAdManager.getInstance(context);
                        long interval = NotifyPrefs.getInstance(manager.context).getIntervalMinutes() * 60000L;
                        long nt = SharedPrefUtils.getLong(manager.context, "notify_time");
                        if (nt == 0) {
                            // First screen-on with no stored time: nt is a random 10–19 minutes.
                            // The stamp is backdated by interval minus nt, so that, measured from
                            // it, the interval ends nt from now. For example, a 60-minute interval
                            // with nt of 15 stores now minus 45 minutes.
                            nt = (10 + new Random().nextInt(10)) * 60000L;
                            SharedPrefUtils.setLong(manager.context, "notify_time", System.currentTimeMillis() - (interval - nt));
                        } else if (manager.isIntervalElapsed(interval) && !manager.showing) {
                            manager.listener = listener;
                            manager.adActivityClass = FbDialogActivity.class;
                            manager.intervalMs = interval;
                            // Random delay of 500–1499 ms.
                            long delay = (long) (500 + new Random().nextInt(1000));
                            manager.timeoutHandler.sendEmptyMessageDelayed(6, delay);
                        }
                    }
                }
                if (cleanNotifyEnabled) {
                    NotifyCleanHelper.checkNotify(ScreenOnNotifier.getAppContext());
                    NotifyCleanHelper.setILogger(FeedbackUtils.getInstance().logger);
                }

                // Show the usage-access guide notification, limited by interval and maximum count
                if (usageGuideEnabled) {
                    UsageGuideHelper helper = UsageGuideHelper.getInstance(appContext);
                    Context guideContext = helper.context;
                    boolean canShow = MonitorConfig.getInstance(guideContext).isEnabled()
                            && MonitorConfig.getInstance(guideContext).getInt("usage_notify_guide_enable", 0) == 1
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !PackageUtils.hasUsageAccess(guideContext);
                    if (canShow) {
                        long lastShowTime = PrefStore.getLong(helper.context, "ap_key_last_show_usage_guide_time");
                        boolean shouldShow;
                        // The first eligible screen-on only records the time and never shows the
                        // guide. The first notification waits a full interval after that.
                        if (lastShowTime == 0L) {
                            PrefStore.setLong(helper.context, "ap_key_last_show_usage_guide_time", System.currentTimeMillis());
                            shouldShow = false;
                        } else {
                            int showCount = PrefStore.getInt(helper.context, "ap_key_show_usage_guide_count");
                            long intervalHours = MonitorConfig.getInstance(helper.context).getInt("guide.interval.h", 24);
                            // An interval of zero or below falls back to 24 hours. For example, 6
                            // hours gives 21,600,000 ms.
                            long intervalMs = 3600000L * (intervalHours <= 0L ? 24L : intervalHours);
                            int configMaxCount = MonitorConfig.getInstance(helper.context).getInt("guide.max.count", 3);
                            // Only a negative max count falls back to 3. A configured 0 means the
                            // guide is never shown.
                            int maxCount = configMaxCount < 0 ? 3 : configMaxCount;
                            long now = System.currentTimeMillis();
                            // The comparison is strictly greater, so a screen-on exactly one
                            // interval later does not show the guide.
                            shouldShow = showCount < maxCount && now - lastShowTime > intervalMs;
                        }
                        if (shouldShow) {
                            NotificationManager notificationManager = (NotificationManager) helper.context.getSystemService("notification");
                            if (notificationManager != null) {
                                int icon = org.welberia.appexit.R.drawable.app_exit_guide_tips_icon;
                                String summary = helper.context.getResources()
                                        .getString(org.welberia.appexit.R.string.usage_access_notify_summary);
                                String title = helper.context.getResources()
                                        .getString(org.welberia.appexit.R.string.usage_access_notify_title);
                                if (icon > 0 && !TextUtils.isEmpty(summary) && !TextUtils.isEmpty(title)) {
                                    Intent guideIntent = new Intent(helper.context, UsageGuideTempActivity.class);
                                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(helper.context, 11002, guideIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                                    notificationManager.notify(11001,
                                            new NotificationCompat.Builder(helper.context).setContentTitle(title)
                                                    .setLargeIcon(BitmapFactory.decodeResource(helper.context.getResources(), icon))
                                                    .setSmallIcon(icon)
                                                    .setContentText(summary).setTicker(title).setAutoCancel(true)
                                                    .setContentIntent(pendingIntent).build());
                                    // The time and count advance only after a notification is
                                    // posted. A missing icon or text leaves both untouched, so the
                                    // next screen-on tries again.
                                    PrefStore.setLong(helper.context, "ap_key_last_show_usage_guide_time", System.currentTimeMillis());
                                    int count = PrefStore.getInt(helper.context, "ap_key_show_usage_guide_count");
                                    PrefStore.setInt(helper.context, "ap_key_show_usage_guide_count", count + 1);
                                }
                            }
                        }
                    }
                }
            }
        };
        // The application context is captured once, by the first constructor call with a non-null
        // context. A null context leaves it unchanged and sets the package name to empty.
        if (!isInitialized()) {
            appContext = context == null ? appContext : context.getApplicationContext();
            AppInfo.packageName = context == null ? "" : context.getPackageName();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
