package org.welberia.appexit.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evlavio.global.utils.SharedPrefsAccess;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.launcher.worker.ProcessWorker;

import org.galvalor.stark.nativeads.AdNetworkType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welberia.appexit.a.PrefStore;
import org.welberia.appexit.monitor.AppLoggingService;
import org.welberia.appexit.monitor.MonitorConfig;
import org.welberia.b.AdClickReporter;

import java.time.Duration;

/**
 * The app-usage monitor: applyLimit runs AppLoggingService by interstitial_pr.prop and its limits;
 * the ad-click stats reach the callback the app's start sets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLimitControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = MonitorConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Drop what the app's own start did.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        while (shadowOf(app).getNextStoppedService() != null) {
        }
    }

    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode("android:get_usage_stats", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void afterTheNoDisturbTimeTheMonitorRunsAndLogsAppUse() {
        PrefStore.setLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        AppLimitController.applyLimit(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLoggingService.class.getName(), started.getComponent().getClassName());

        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent("com.other.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Robolectric.setupService(AppLoggingService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, app.getSharedPreferences("app_usage_log", Context.MODE_PRIVATE).getInt("com.other.game.count", 0));
    }

    @Test
    public void withinTheLimitsOrWithoutAccessItDoesNotRun() {
        // The first check only starts the no-disturb time: the monitor is stopped.
        AppLimitController.applyLimit(app);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AppLoggingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        PrefStore.setLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppLimitController.applyLimit(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void adClicksAreCountedThroughTheCallback() {
        AdClickReporter.reportNativeClick(app, AdNetworkType.FACEBOOK_NATIVE, 3, 4, 5, 6);
        AdClickReporter.reportNativeClick(app, AdNetworkType.UNION_OFFER, 3, 4, 5, 6);
        AdClickReporter.reportNativeClick(app, AdNetworkType.ADMOB_NATIVE, 3, 0, 5, 6);
        shadowOf(ProcessWorker.getWorkThread().getLooper()).idle();
        assertEquals(1, SharedPrefsAccess.getInt(app, "10130", StatCounter.STAT_PREF, 0));
        assertEquals(0, SharedPrefsAccess.getInt(app, "10127", StatCounter.STAT_PREF, 0));
    }
}
