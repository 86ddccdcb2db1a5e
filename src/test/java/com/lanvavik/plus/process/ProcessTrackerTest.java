package com.lanvavik.plus.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.evlavio.global.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ProcessTrackerTest {

    public static class ScreenActivity extends ProcessBaseActivity {
    }

    @Test
    public void processEndsTenSecondsAfterTheLastTrackedActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowProcess.clearKilledProcesses();
        // activities of earlier tests in this JVM that were never destroyed stay registered
        ProcessTracker.register(0);
        java.lang.reflect.Field instance = ProcessTracker.class.getDeclaredField("instance");
        java.lang.reflect.Field pids = ProcessTracker.class.getDeclaredField("pids");
        instance.setAccessible(true);
        pids.setAccessible(true);
        ((java.util.List<?>) pids.get(instance.get(null))).clear();
        long before = System.currentTimeMillis();
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        assertTrue(SharedPrefsUtils.getLong(context, "sp_key_last_visit_time", 0) >= before);

        screen.pause().stop().destroy();
        Thread.sleep(9000);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Thread.sleep(2000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
