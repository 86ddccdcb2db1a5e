package com.pelvabex.cleaner.monitor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.pelvabex.cleaner.monitor.AccessibilityUris;
import com.pelvabex.cleaner.monitor.AppIntentFactory;
import com.pelvabex.cleaner.monitor.SettingsProviderClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostAccessibilityServiceTest {

    @After
    public void tearDown() {
        AppIntentFactory.setServiceConnected(false);
    }

    /** The boost screen waits for BROADCAST_ACCESSIBILITY_ENABLED; a pending "setting" request brings the user back once. */
    @Test
    public void switchingTheServiceOnTellsTheBoostScreenAndGoesBackOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppIntentFactory.setServiceConnected(true);
        app.getContentResolver().update(AccessibilityUris.settingUri, new ContentValues(), null, null);

        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("BROADCAST_ACCESSIBILITY_ENABLED", broadcasts.get(broadcasts.size() - 1).getAction());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvabex.cleaner.ui.BoostMainActivity", main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("extra_from", 0));

        SettingsProviderClient client = new SettingsProviderClient(app);
        assertTrue(client.resetGoBack());
        assertFalse(client.resetGoBack());
        service.onDestroy();
        assertFalse(AppIntentFactory.isServiceEnabled());
    }

    @Test
    public void settingRequestIsIgnoredWhileTheServiceIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().update(AccessibilityUris.settingUri, new ContentValues(), null, null);
        assertFalse(new SettingsProviderClient(app).resetGoBack());
    }
}
