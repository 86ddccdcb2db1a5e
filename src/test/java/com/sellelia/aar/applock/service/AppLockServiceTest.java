package com.sellelia.aar.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.activity.AppLockActivity;
import com.sellelia.aar.applock.security.SecurityConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Locking an app: the lock service covers a locked app that comes to the front with its lock
 * screen; the right password unlocks it until the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private static final String LOCKED = "com.other.gallery";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppLockTestSupport.reset();
        SecurityConfig.getInstance(app).setPassword("2468");
        SecurityConfig.getInstance(app).setLocked(LOCKED, true);
        Robolectric.setupService(AppLockService.class);
        eventTime = System.currentTimeMillis() - 5000;
    }

    /** Usage events in order, each 10 ms after the one before, all in the past. */
    private long eventTime;

    private Intent toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, eventTime += 10, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void enter(AppLockActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.applock_password_input)).setText(password);
        screen.findViewById(R.id.applock_password_ok).performClick();
    }

    @Test
    public void lockedAppGetsTheLockScreenAndTheRightPasswordUnlocksIt() {
        Intent lock = toFront(LOCKED);
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("extra_data"));

        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class, lock).setup();
        enter(controller.get(), "2468");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // Unlocked until the user leaves it; back again later, it is locked again.
        assertNull(toFront(LOCKED));
        assertNull(toFront("com.other.launcher"));
        Intent again = toFront(LOCKED);
        assertEquals(LOCKED, again.getStringExtra("extra_data"));
    }

    @Test
    public void wrongPasswordKeepsTheAppLockedAndOtherAppsPass() {
        assertNull(toFront("com.other.unlocked"));
        Intent lock = toFront(LOCKED);
        AppLockActivity screen = Robolectric.buildActivity(AppLockActivity.class, lock).setup().get();
        enter(screen, "1111");
        assertFalse(screen.isFinishing());
        // One lock screen at a time.
        assertNull(toFront("com.other.unlocked"));
        assertNull(toFront(LOCKED));
    }
}
