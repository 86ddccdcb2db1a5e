package com.pelvabex.cleaner.cpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.widget.HorizontalListView;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.thermal.sensor.core.ThermalZones;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final File original = ThermalZones.root;

    @Before
    public void setUp() throws IOException {
        File zone = new File(folder.getRoot(), "thermal_zone0");
        zone.mkdirs();
        write(new File(zone, "type"), "cpu-thermal");
        write(new File(zone, "temp"), "46000");
        ThermalZones.root = folder.getRoot();
    }

    @After
    public void tearDown() {
        ThermalZones.root = original;
    }

    private static void write(File f, String s) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(s);
        w.close();
    }

    private static ProcessRunningInfo app(String pkg, int level, int kb) {
        ProcessRunningInfo info = new ProcessRunningInfo();
        info.packageName = pkg;
        info.whiteLevel = level;
        info.useMemory = kb;
        info.pids = new int[]{7};
        return info;
    }

    /** Job: the cooler lists the hot apps, the cool-down stops them and hands the drop to the result screen. */
    @Test
    public void coolerListsTheAppsAndTheCoolDownStopsThemAndReportsTheDrop() throws Exception {
        ArrayList<ProcessRunningInfo> pkgs = new ArrayList<>();
        pkgs.add(app("com.example.small", 101, 200));
        pkgs.add(app("com.example.big", 100, 900));
        Intent in = new Intent().putExtra("temp", 50f).putParcelableArrayListExtra("pkgs", pkgs);
        CpuCoolerActivity cooler = Robolectric.buildActivity(CpuCoolerActivity.class, in).setup().get();
        assertTrue("tips", ((TextView) cooler.findViewById(R.id.tips)).getText().toString().contains("2"));
        ListAdapter adapter = ((HorizontalListView) cooler.findViewById(R.id.listview)).getAdapter();
        assertEquals("com.example.big", ((ProcessRunningInfo) adapter.getItem(0)).packageName);

        cooler.findViewById(R.id.boost).performClick();
        Intent next = shadowOf(cooler).getNextStartedActivity();
        assertEquals(CpuCoolDownProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50f, next.getFloatExtra("temp", 0), 0.01f);

        Activity progress = Robolectric.buildActivity(CpuCoolDownProgressActivity.class, next).setup().get();
        TextView title = (TextView) progress.findViewById(R.id.cpu_drop_title);
        // The stop and the drop run on a worker thread; the screen moves on when its animation ends.
        for (int i = 0; i < 300 && !title.getText().toString().contains("4"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            result = shadowOf(progress).getNextStartedActivity();
        }
        assertEquals(CpuCoolResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("drop", 4f, result.getFloatExtra("dropped", -1), 0.01f);
        assertTrue("ignorecd", result.getBooleanExtra("ignorecd", false));
        assertEquals("com.android.settings", shadowOf((ActivityManager) progress.getSystemService(Context.ACTIVITY_SERVICE))
                .getBackgroundPackage());
        assertTrue("title", ((TextView) progress.findViewById(R.id.cpu_drop_title)).getText().toString().contains("4"));

        Activity resultScreen = Robolectric.buildActivity(CpuCoolResultActivity.class, result).setup().get();
        List<String> shown = new ArrayList<>();
        String done = resultScreen.getString(R.string.cpu_acceleration_completed);
        for (int i = 0; i < 20 && !String.valueOf(shown).contains(done); i++) {
            ShadowLooper.idleMainLooper();
            View root = resultScreen.findViewById(R.id.info_flow);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shown.clear();
            texts(root, shown);
        }
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains(done));
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains("4"));
    }

    @Test
    public void backWhileHotAsksFirstAndCancelGoesOnWithTheCoolDown() {
        ArrayList<ProcessRunningInfo> pkgs = new ArrayList<>();
        pkgs.add(app("com.example.big", 100, 900));
        Intent in = new Intent().putExtra("temp", 50f).putParcelableArrayListExtra("pkgs", pkgs);
        CpuCoolerActivity cooler = Robolectric.buildActivity(CpuCoolerActivity.class, in).setup().get();
        cooler.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(cooler.getString(R.string.exit_dialog_message_boost),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(CpuCoolDownProgressActivity.class.getName(),
                shadowOf(cooler).getNextStartedActivity().getComponent().getClassName());
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
