package com.pelvabex.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evlavio.global.utils.SharedPrefsUtils;
import com.selritec.cache.scanner.base.RubbishScanningActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.standin.server.ReportHandler;
import org.standin.server.StandInServer;

/**
 * CoreService as the app starts it (BoosterApplication) and as its receivers and actions drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private Application app;
    private NotificationManager nm;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent nextStartedService(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private ShadowAlarmManager.ScheduledAlarm operationAlarm() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.operation != null) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if ("ACTION_SERVICE_OPERATION".equals(intent.getAction())) {
                    return alarm;
                }
            }
        }
        return null;
    }

    @Test
    public void appStartRunsTheServiceAndSchedulesItsOperation() throws Exception {
        assertNotNull(nextStartedService(CoreService.class));
        waitFor(() -> operationAlarm() != null);
        Intent operation = shadowOf(operationAlarm().operation).getSavedIntent();
        assertEquals(CoreService.class.getName(), operation.getComponent().getClassName());
        assertEquals(10001, operation.getIntExtra("EXTRA_OPERATION_INDEX", -1));
    }

    @Test
    public void screenOnPostsTheJunkNotificationOnceAndUploadsTheFileIndex() throws Exception {
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        Notification junk = shadowOf(nm).getNotification(1002);
        assertNotNull(junk);
        Intent scan = shadowOf(junk.contentIntent).getSavedIntent();
        assertEquals(RubbishScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(4, scan.getIntExtra("extra_from", 0));
        assertEquals("action_upload_file_index", nextStartedService(FileOperationService.class).getAction());

        nm.cancel(1002);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("within the cooldown", shadowOf(nm).getNotification(1002));
        service.destroy();
    }

    @Test
    public void screenOnUploadsTheActiveEventAndStampsIt() throws Exception {
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2c9a01d3e4b677");
        final int before = ReportHandler.events("active").size();
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitFor(() -> ReportHandler.events("active").size() > before
                && SharedPrefsUtils.getLong(app, "sp_key_last_active", 0) > 0);
        assertEquals("5f2c9a01d3e4b677", ReportHandler.events("active").get(before).getString("device_id"));
        service.destroy();
    }

    @Test
    public void indexActionStartsTheFileIndexBuild() {
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction("action_index_files")).create();
        shadowOf(app).clearStartedServices();
        service.startCommand(0, 1);
        assertEquals("action_create_file_index", nextStartedService(FileOperationService.class).getAction());
        service.destroy();
    }

    /** A due report is sent at once; the schedule moves on (cleared when the server took it). */
    @Test
    public void dueOperationRunsTheUsageReport() throws Exception {
        waitFor(() -> operationAlarm() != null);
        final long due = System.currentTimeMillis() - 1000;
        app.getSharedPreferences("pref_tsr", 0).edit().putLong("sch", due).commit();
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class,
                new Intent(app, CoreService.class).setAction("ACTION_SERVICE_OPERATION")
                        .putExtra("EXTRA_OPERATION_INDEX", 10001)).create().startCommand(0, 1);
        waitFor(() -> app.getSharedPreferences("pref_tsr", 0).getLong("sch", 0) != due);
        long next = app.getSharedPreferences("pref_tsr", 0).getLong("sch", 0);
        assertTrue(next == 0 || next > System.currentTimeMillis());
        service.destroy();
    }

    @Test
    public void otherOperationIndexSendsNothing() throws Exception {
        waitFor(() -> operationAlarm() != null);
        app.getSharedPreferences("pref_tsr", 0).edit().putLong("sch", System.currentTimeMillis() - 1000).commit();
        Robolectric.buildService(CoreService.class, new Intent(app, CoreService.class)
                .setAction("ACTION_SERVICE_OPERATION").putExtra("EXTRA_OPERATION_INDEX", 10002))
                .create().startCommand(0, 1);
        Thread.sleep(300);
        assertTrue(app.getSharedPreferences("pref_tsr", 0).contains("sch"));
    }
}
