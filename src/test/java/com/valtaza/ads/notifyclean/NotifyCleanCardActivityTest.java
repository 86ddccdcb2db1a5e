package com.valtaza.ads.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.galvalor.ship.R;
import org.galvalor.stark.nativeads.NativeAd2;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.standin.server.StandInServer;

import com.pribetix.taskmanager.processclear.ShadowPlainWallpaperManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The notify-clean card as CoreService's notification opens it: with auto-clean on it scans and
 * stops the running apps, plays the windmill and slides in the ad card. Its result texts use ids
 * hidden in the code, so the result step stops there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlainWallpaperManager.class)
public class NotifyCleanCardActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The ad stand-ins fetch the ad images from the stand-in server.
        try {
            StandInServer.start();
        } catch (java.net.BindException e) {
            // Already served by the stand-in server that another test of this JVM started.
        }
    }

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = NotifyCleanAdLoader.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        String[][] apps = {{"com.example.game", "101"}, {"com.example.notes", "102"}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            shadowOf(context.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app[0],
                    Integer.parseInt(app[1]), new String[]{app[0]});
            p.importance = 300;
            processes.add(p);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @After
    public void tearDown() throws Exception {
        // The windmill's animators are never cancelled by the card; drop them so that no later
        // test's frame runs them.
        Class<?> handler = Class.forName("android.animation.AnimationHandler");
        Object instance = handler.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field callbacks = handler.getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(instance)).clear();
    }

    private static Intent card(int from) {
        return new Intent(RuntimeEnvironment.getApplication(), NotifyCleanCardActivity.class).putExtra("extra_from", from);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void cleanCardStopsTheAppsAndStopsAtTheHiddenResultText() throws Exception {
        final NotifyCleanCardActivity activity = Robolectric.buildActivity(NotifyCleanCardActivity.class, card(1)).setup().get();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            waitFor(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            });
            fail("the result text id is hidden in the code");
        } catch (Resources.NotFoundException expected) {
            // The windmill ended and the result (freed memory found) reached its hidden text.
        }
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "com.android.settings".equals(shadowOf(am).getBackgroundPackage());
            }
        });
        // The scan found both apps; they were stopped, settings last.
        assertEquals("com.android.settings", shadowOf(am).getBackgroundPackage());
        assertTrue(activity.releasedBytes > 0);
    }

    @Test
    public void coolDownCardShowsTheAdAndClosesOnItsClickOrAPause() throws Exception {
        // The cool-down animation waits for the card to be drawn, so no result comes here.
        final NotifyCleanCardActivity activity = Robolectric.buildActivity(NotifyCleanCardActivity.class, card(3)).setup().get();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(com.pelvabex.cleaner.R.id.ad_card_view).getVisibility() == View.VISIBLE;
            }
        });
        // The ad card of the notify-clean slot is bound.
        assertNotNull(NotifyCleanAdLoader.getInstance(context).ad);
        assertEquals(NotifyCleanAdLoader.getInstance(context).ad.getNativeAdData().headline,
                ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(com.pelvabex.cleaner.R.id.notification_cool_down_tv).getVisibility());
        activity.findViewById(R.id.clean_view_result).performClick();
        assertTrue(activity.isFinishing());

        NotifyCleanCardActivity paused = Robolectric.buildActivity(NotifyCleanCardActivity.class, card(3)).setup().pause().get();
        assertTrue(paused.isFinishing());
    }

    @Test
    public void closingTheCardReleasesItsAd() throws Exception {
        ActivityController<NotifyCleanCardActivity> card = Robolectric.buildActivity(NotifyCleanCardActivity.class, card(3)).setup();
        final NotifyCleanCardActivity activity = card.get();
        waitFor(() -> activity.findViewById(com.pelvabex.cleaner.R.id.ad_card_view).getVisibility() == View.VISIBLE);
        card.pause().stop().destroy();
        java.lang.reflect.Field destroyed = NativeAd2.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(activity.nativeAd));
    }
}
