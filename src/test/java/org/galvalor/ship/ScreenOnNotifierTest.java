package org.galvalor.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mimas.notify.NotifyAdManager;
import org.mimas.notify.NotifyPrefs;
import org.mimas.notify.clean.ad.NotifyCleanAdProp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.welberia.appexit.a.PrefStore;
import org.welberia.appexit.monitor.MonitorConfig;
import org.welberia.guide.UsageGuideHelper;
import org.welberia.guide.UsageGuideTempActivity;

import com.valtaza.ads.notifyclean.NotifyCleanCardActivity;

/**
 * The screen-on hook the app's start registers: the notification-clean check and the
 * usage-access guide notification, each within its limits.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOnNotifierTest {
    private static final String GUIDE_TIME = "ap_key_last_show_usage_guide_time";
    private static final String GUIDE_COUNT = "ap_key_show_usage_guide_count";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The hook and its modules keep the first context they get; start them again for this
        // test's application, as the app's start does.
        reset(ScreenOnNotifier.class, "instance");
        reset(ScreenOnNotifier.class, "appContext");
        for (Class<?> c : new Class<?>[]{ShipState.class, UsageGuideHelper.class, MonitorConfig.class,
                NotifyCleanAdProp.class, NotifyPrefs.class, NotifyAdManager.class}) {
            reset(c, "instance");
        }
        app.onCreate();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
    }

    private static void reset(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private void usedMemory(long usedPercent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000L;
        info.availMem = 1000L - usedPercent * 10;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void screenOnPostsTheCleanNotificationAndLaterTheUsageGuide() {
        usedMemory(90);
        screenOn();

        Notification clean = notifications().getNotification(1004);
        assertNotNull(clean);
        Intent card = shadowOf(clean.contentIntent).getSavedIntent();
        assertEquals(NotifyCleanCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("extra_from", 0));
        // The first eligible screen-on only starts the guide's interval.
        assertNull(notifications().getNotification(11001));

        PrefStore.setLong(app, GUIDE_TIME, System.currentTimeMillis() - 25 * 3600000L);
        screenOn();
        Notification guide = notifications().getNotification(11001);
        assertNotNull(guide);
        assertEquals(UsageGuideTempActivity.class.getName(),
                shadowOf(guide.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, PrefStore.getInt(app, GUIDE_COUNT));
    }

    @Test
    public void limitsKeepBothNotificationsBack() {
        // Below the memory threshold no clean notification is posted.
        usedMemory(50);
        screenOn();
        assertNull(notifications().getNotification(1004));

        // Within the guide's interval, at its maximum count, or with usage access, no guide.
        PrefStore.setLong(app, GUIDE_TIME, System.currentTimeMillis() - 3600000L);
        screenOn();
        assertNull(notifications().getNotification(11001));
        PrefStore.setLong(app, GUIDE_TIME, System.currentTimeMillis() - 25 * 3600000L);
        PrefStore.setInt(app, GUIDE_COUNT, 3);
        screenOn();
        assertNull(notifications().getNotification(11001));
        PrefStore.setInt(app, GUIDE_COUNT, 0);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        screenOn();
        assertNull(notifications().getNotification(11001));

        // Once posted, the clean notification waits its interval.
        usedMemory(90);
        screenOn();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        screenOn();
        assertNull(notifications().getNotification(1004));
    }
}
