package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taldario.util.TokenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingCoreServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
        app = RuntimeEnvironment.getApplication();
        // the app's start has started CoreService; only the locker's own starts are looked at
        shadowOf(app).clearStartedServices();
    }

    private static Intent chargingIntent(String token) {
        return new Intent("com.battery.c.model.ACTION_CHARGING").putExtra("extra_t", token);
    }

    private Intent nextLocker() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && LockerActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void startedByTheControllerItLaunchesTheLockerOnPowerConnected() {
        LockerTestState.setBattery(30, false);
        ChargingController.startServiceIfStale(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.battery.c.model.ACTION_CHARGING", start.getAction());
        assertEquals(ChargingCoreService.class.getName(), start.getComponent().getClassName());

        ServiceController<ChargingCoreService> service = Robolectric.buildService(ChargingCoreService.class, start)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        assertNull(nextLocker());

        LockerTestState.setBattery(31, true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent locker = nextLocker();
        assertNotNull(locker);
        assertEquals(2, locker.getIntExtra("entry_from", 0));
    }

    @Test
    public void screenOffWhileChargingLaunchesTheLocker() throws Exception {
        LockerTestState.setBattery(50, true);
        Robolectric.buildService(ChargingCoreService.class, chargingIntent(TokenUtils.encode(LockerSettings.key)))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (nextLocker() != null) {
            // a start while the screen is on launches nothing; drained in case
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // the service hears the screen on its own thread
        final Intent[] locker = new Intent[1];
        LockerTestState.waitFor(() -> (locker[0] = nextLocker()) != null);
        assertEquals(2, locker[0].getIntExtra("entry_from", 0));
    }

    @Test
    public void anyOtherStartStopsTheService() {
        ServiceController<ChargingCoreService> wrongToken = Robolectric.buildService(ChargingCoreService.class,
                chargingIntent("forged")).create().startCommand(0, 1);
        assertTrue(shadowOf(wrongToken.get()).isStoppedBySelf());
        ServiceController<ChargingCoreService> noAction = Robolectric.buildService(ChargingCoreService.class,
                new Intent().putExtra("extra_t", TokenUtils.encode(LockerSettings.key))).create().startCommand(0, 1);
        assertTrue(shadowOf(noAction.get()).isStoppedBySelf());
    }

    @Test
    public void serviceStartsAtMostEveryHalfHour() {
        ChargingController.startServiceIfStale(app);
        assertNotNull(shadowOf(app).getNextStartedService());
        ChargingController.startServiceIfStale(app);
        assertNull(shadowOf(app).getNextStartedService());
        ChargingController.resetCheckTime();
        ChargingController.startServiceIfStale(app);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockerStaysAwayWhenDisabledOrNotCharging() {
        LockerTestState.setBattery(50, false);
        LockerLauncher.checkAndLaunch(app, true);
        assertNull(nextLocker());
        LockerTestState.setBattery(50, true);
        LockerSettings.getInstance(app).setEnabled(app, false);
        LockerLauncher.checkAndLaunch(app, true);
        assertNull(nextLocker());
        LockerSettings.getInstance(app).setEnabled(app, true);
        LockerLauncher.checkAndLaunch(app, true);
        assertNotNull(nextLocker());
    }
}
