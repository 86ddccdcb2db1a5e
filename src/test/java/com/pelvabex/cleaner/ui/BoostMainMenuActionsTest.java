package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
