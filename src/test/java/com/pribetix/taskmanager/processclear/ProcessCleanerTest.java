package com.pribetix.taskmanager.processclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.pelvabex.cleaner.whitelist.ProcessKillTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlainWallpaperManager.class)
public class ProcessCleanerTest {
    private Context context;
    private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        install("com.example.game", false);
        install("com.example.notes", false);
        install("com.whatsapp", false);
        install("com.android.systemui", true);
        install("com.android.deskclock", false);
        run("com.example.game", 101, 100);
        run("com.example.notes", 102, 300);
        run("com.whatsapp", 103, 200);
        run("com.android.systemui", 104, 100);
        run("com.android.deskclock", 105, 400);
        run(context.getPackageName(), 106, 100);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private void install(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void run(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        p.importance = importance;
        processes.add(p);
    }

    private List<ProcessRunningInfo> scan() {
        final List<ProcessRunningInfo>[] result = new List[1];
        final long[] released = new long[1];
        new ProcessCleaner(context, new ProcessCleaner.ClearListener() {
            @Override
            public void onProcessClearing(String name) {
            }

            @Override
            public void onClearFinished(long releasedKb, List<ProcessRunningInfo> data) {
                released[0] = releasedKb;
                result[0] = new ArrayList<>(data);
            }
        }).clearAsync();
        long end = System.currentTimeMillis() + 5000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("scan finished", result[0]);
        long sum = 0;
        for (ProcessRunningInfo i : result[0]) {
            sum += i.useMemory;
        }
        assertEquals(sum, released[0]);
        return result[0];
    }

    private static Map<String, ProcessRunningInfo> byPackage(List<ProcessRunningInfo> list) {
        Map<String, ProcessRunningInfo> m = new HashMap<>();
        for (ProcessRunningInfo i : list) {
            m.put(i.packageName, i);
        }
        return m;
    }

    /** Job: the running-app scan lists the running apps with memory; the boost then leaves the white list alone. */
    @Test
    public void scanListsRunningAppsAndTheBoostLeavesWhiteListedAppsAlone() {
        OptimizerConfig.addPackageEntry(context, "com.example.notes");
        List<ProcessRunningInfo> scanned = scan();
        Map<String, ProcessRunningInfo> m = byPackage(scanned);
        assertTrue(m.containsKey("com.example.game"));
        assertTrue(m.containsKey("com.example.notes"));
        ProcessRunningInfo game = m.get("com.example.game");
        assertTrue(game.useMemory >= 500 && game.useMemory < 1000);
        assertEquals(101, game.pids[0]);

        final List<ProcessRunningInfo>[] filtered = new List[1];
        new ProcessKillTask(context, new ProcessKillTask.ResultCallback() {
            @Override
            public void onResult(List<ProcessRunningInfo> result) {
                filtered[0] = result;
            }
        }).executeOnExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        }, scanned);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, ProcessRunningInfo> kept = byPackage(filtered[0]);
        assertTrue(kept.containsKey("com.example.game"));
        assertFalse(kept.containsKey("com.example.notes"));
    }

    @Test
    public void criticalAlarmAndOwnPackagesAreNeverListedAndImAppsOnlyGetALightKill() {
        Map<String, ProcessRunningInfo> m = byPackage(scan());
        assertFalse(m.containsKey("com.android.systemui"));
        assertFalse(m.containsKey("com.android.deskclock"));
        assertFalse(m.containsKey(context.getPackageName()));
        assertEquals(100, m.get("com.whatsapp").whiteLevel);
        assertTrue(m.get("com.whatsapp").isWhiteApp());
        assertFalse(m.get("com.example.game").isWhiteApp());
    }

    @Test
    public void whiteListEntriesOfUninstalledAppsAreDropped() {
        OptimizerConfig.addPackageEntry(context, "com.example.gone");
        OptimizerConfig.addPackageEntry(context, "com.example.notes");
        new ProcessKillTask(context, null).executeOnExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        }, new ArrayList<ProcessRunningInfo>());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> white = OptimizerConfig.getPackageNames(context);
        assertFalse(white.contains("com.example.gone"));
        assertTrue(white.contains("com.example.notes"));
    }
}
