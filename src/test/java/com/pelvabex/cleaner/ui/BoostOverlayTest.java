package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.pribetix.taskmanager.processclear.ProcessRunningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoostOverlayTest {

    private static ProcessRunningInfo app(String pkg, int level, int kb) {
        ProcessRunningInfo info = new ProcessRunningInfo();
        info.packageName = pkg;
        info.whiteLevel = level;
        info.useMemory = kb;
        info.pids = new int[]{1};
        return info;
    }

    /** Job: the boost stops the selected apps, takes them off the list and reports the freed memory. */
    @Test
    public void boostStopsTheSelectedAppsAndClosesWithTheFreedMemory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessRunningInfo im = app("com.example.im", 100, 300);
        ProcessRunningInfo game = app("com.example.game", 101, 700);
        ProcessRunningInfo kept = app("com.example.kept", 103, 900);
        List<ProcessRunningInfo> shown = Collections.synchronizedList(new ArrayList<>(
                java.util.Arrays.asList(im, game, kept)));
        final BoostOverlay[] dismissed = new BoostOverlay[1];
        BoostOverlay.ProgressHolder holder = new BoostOverlay.ProgressHolder();
        holder.progress = 0.8f;
        BoostOverlay overlay = new BoostOverlay(activity, new BoostOverlay.DismissListener() {
            @Override
            public void onDismiss(BoostOverlay o) {
                dismissed[0] = o;
            }
        }, holder);
        overlay.show(java.util.Arrays.asList(im, game), shown);
        assertTrue(overlay.isShown());
        long end = System.currentTimeMillis() + 5000;
        while (dismissed[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(overlay, dismissed[0]);
        assertFalse(overlay.isShown());
        assertEquals(java.util.Arrays.asList(kept), shown);
        assertEquals(1000L, overlay.freedMemory);
        assertEquals(0f, holder.progress, 0.001f);
        assertEquals("com.example.game", shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
    }

    @Test
    public void hidingStopsTheBoostAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] calls = new int[1];
        BoostOverlay overlay = new BoostOverlay(activity, new BoostOverlay.DismissListener() {
            @Override
            public void onDismiss(BoostOverlay o) {
                calls[0]++;
                o.dismissListener = null;
            }
        }, null);
        List<ProcessRunningInfo> shown = new ArrayList<>();
        overlay.show(new ArrayList<ProcessRunningInfo>(), shown);
        overlay.hide();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls[0]);
        assertFalse(overlay.isShown());
    }
}
