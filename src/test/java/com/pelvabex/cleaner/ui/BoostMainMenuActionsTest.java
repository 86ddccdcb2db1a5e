package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evlavio.global.utils.BoostRecord;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's layout is hidden in the code, so it is built without onCreate (only its
 * context is set) and the menu actions are fed to it the way MenuDialog does.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostMainMenuActionsTest {

    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent.getComponent().getClassName();
    }

    /** Job: each menu action reaches its screen or service. */
    @Test
    public void menuActionsReachTheirScreensAndService() {
        Application app = RuntimeEnvironment.getApplication();
        BoostMainActivity main = Robolectric.buildActivity(BoostMainActivity.class).get();
        main.appContext = app;

        main.onItemSelected(1);
        assertEquals("com.pelvabex.cleaner.feedback.FeedbackActivity", next(main));
        main.onItemSelected(7);
        assertEquals(SettingActivity.class.getName(), next(main));
        main.onItemSelected(8);
        assertEquals("com.sellelia.aar.applock.activity.AppLockPasswordInitActivity", next(main));
        main.onItemSelected(9);
        assertEquals("org.galvalor.notification.box.activity.NotificationGuideActivity", next(main));

        while (shadowOf(app).getNextStartedService() != null) {
            // the app's own start-up services
        }
        main.onItemSelected(0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.pelvabex.cleaner.service.CoreService", service.getComponent().getClassName());
        assertEquals("com.lanvavik.tools.booster.CUGD", service.getAction());
    }

    /** Job: on a normal launch the scan result fills the grid; right after a boost it is kept out. */
    @Test
    @SuppressWarnings("unchecked")
    public void scanResultFillsTheGridUnlessBoostedRecently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoostMainActivity main = Robolectric.buildActivity(BoostMainActivity.class).get();
        main.appContext = app;
        // refreshList, the grid's list and its adapter are private and set up by onCreate.
        Field shownField = BoostMainActivity.class.getDeclaredField("shownProcesses");
        Field adapterField = BoostMainActivity.class.getDeclaredField("adapter");
        Method refreshList = BoostMainActivity.class.getDeclaredMethod("refreshList", List.class, boolean.class);
        shownField.setAccessible(true);
        adapterField.setAccessible(true);
        refreshList.setAccessible(true);
        List<ProcessRunningInfo> shown = (List<ProcessRunningInfo>) shownField.get(main);
        adapterField.set(main, new ProcessGridAdapter(main, shown));
        ProcessRunningInfo found = new ProcessRunningInfo();
        found.packageName = "com.example.hot";
        found.whiteLevel = 101;
        found.useMemory = 300;

        refreshList.invoke(main, new ArrayList<>(Collections.singletonList(found)), false);
        assertEquals(1, shown.size());

        shown.clear();
        BoostRecord.saveBoost(app, 40f);
        refreshList.invoke(main, new ArrayList<>(Collections.singletonList(found)), false);
        assertEquals(0, shown.size());
    }
}
