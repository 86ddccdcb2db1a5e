package org.welberia.back.surprise.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The back-surprise ad as the main screen drives it: loaded on create and shown on back when
 * back_surprise.prop and its limits allow it.
 */
@RunWith(RobolectricTestRunner.class)
public class SurpriseManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            StandInServer.start();
        } catch (java.net.BindException e) {
            // Already served by the stand-in server that another test of this JVM started.
        }
    }

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{SurpriseManager.class, BackSurpriseConfig.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SurpriseManager.getInstance(app).surpriseListener = new SurpriseManager.SurpriseListener() {
            @Override
            public void onClicked() {
                events.add("click");
            }

            @Override
            public void onClosed() {
                events.add("close");
            }

            @Override
            public void onShown() {
                events.add("impression");
            }

            @Override
            public void onLoadStart() {
                events.add("load");
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed() {
                events.add("fail");
            }
        };
    }

    private void waitForLoad() throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loadedOnCreateAndShownOnBack() throws Exception {
        SurprisePrefs.putLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        SurpriseManager manager = SurpriseManager.getInstance(app);
        manager.loadSurpriseAd();
        waitForLoad();
        assertEquals("[load, loaded]", events.toString());

        manager.loadSurpriseThenShow();
        // back_surprise.prop puts the interstitial first; its stand-in screen opens.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals("org.standin.ads.InterstitialAdActivity", shown.getComponent().getClassName());
        // The ad is shown once; the next back loads a new one.
        manager.loadSurpriseThenShow();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("load", events.get(2));
    }

    /** limit.type 2: only once an install was seen (the call-card module records installed_app). */
    @Test
    public void withTheInstalledAppLimitItLoadsAfterAnInstallOnly() throws Exception {
        String prop = new java.util.Scanner(app.getAssets().open("back_surprise.prop"), "UTF-8").useDelimiter("\\A").next();
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "back_surprise.prop").toPath(),
                prop.replace("limit.type=3", "limit.type=2").getBytes("UTF-8"));
        BackSurpriseConfig.reset(app);
        SurpriseManager manager = SurpriseManager.getInstance(app);
        manager.loadSurpriseAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());

        // Robolectric registers the manifest's receivers with their actions only, so no package data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(Looper.getMainLooper()).idle();
        manager.loadSurpriseAd();
        waitForLoad();
        assertEquals("[load, loaded]", events.toString());
    }

    @Test
    public void withinTheNoDisturbTimeNothingLoads() throws Exception {
        // The first check starts the no-disturb time (120 h in back_surprise.prop).
        SurpriseManager manager = SurpriseManager.getInstance(app);
        manager.loadSurpriseAd();
        manager.loadSurpriseThenShow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
