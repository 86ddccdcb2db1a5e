package com.pelvabex.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.pribetix.taskmanager.processclear.ShadowPlainWallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlainWallpaperManager.class)
public class OneTapCleanActivityTest {

    /** Job (shortcut): one tap stops the running apps that are not white-listed and tells the freed memory. */
    @Test
    public void oneTapStopsTheRunningAppsButTheWhiteListedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo[] procs = new ActivityManager.RunningAppProcessInfo[2];
        String[] pkgs = {"com.example.game", "com.example.keep"};
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkgs[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkgs[i];
            shadowOf(context.getPackageManager()).installPackage(info);
            procs[i] = new ActivityManager.RunningAppProcessInfo(pkgs[i], 200 + i, new String[]{pkgs[i]});
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(procs));
        OptimizerConfig.addPackageEntry(context, "com.example.keep");

        OneTapCleanActivity activity = Robolectric.buildActivity(OneTapCleanActivity.class).create().get();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("freed"));
        end = System.currentTimeMillis() + 2000;
        while (!"com.example.game".equals(shadowOf(am).getBackgroundPackage()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }
}
