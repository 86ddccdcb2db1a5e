/*
 * Shows the background processes found before a CPU cool-down and lets the user start it. onCreate
 * reads the temperature, the process list and the turbo flag from the intent and jumps straight to
 * CpuCoolDownProgressActivity when the list is empty. Otherwise it labels and sorts the processes,
 * sorts the temperature into a level and starts the shared ad preload that the result screen later
 * reads. The boost button and the dialog's btn_right pass the same three values to the progress
 * activity. Leaving is immediate at levels 0 and 4 and goes through a lazily built ExitDialog at
 * the other levels.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.utils.UiUtils;
import com.pelvabex.cleaner.BoostViewBinder;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.dialog.ExitDialog;
import com.pelvabex.cleaner.ui.BoosterLauncher;
import com.pelvabex.cleaner.ui.ProcessGridAdapter;
import com.pelvabex.cleaner.widget.HorizontalListView;
import com.selritec.appinfo.AppInfoCache;
import com.selritec.cache.image.DrawableMemoryCache;
import com.valtaza.ads.loader.CpuCoolAdLoader;
import com.evlavio.global.utils.SharedPrefsUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuCoolerActivity extends ProcessBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses the exit dialog, returns to the boost main screen and closes without
            // starting the cool-down.
            case R.id.btn_left:
                CardActions.dismiss(dialog);
                BoosterLauncher.openBoostMain(getApplicationContext(), -1);
                finish();
                break;

            case R.id.back:
                onExitRequested();
                break;

            case R.id.boost:
                // Passes the temperature, the sorted process list and the turbo flag on to the
                // progress activity, then finishes so back navigation does not return here.
                Intent intent = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                intent.putExtra("temp", temperature);
                intent.putParcelableArrayListExtra("pkgs", (ArrayList) processes);
                intent.putExtra("showTurboBoost", showTurboBoost);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_right:
                CardActions.dismiss(dialog);
                // Same hand-off as the boost button, after dismissing the exit dialog first.
                intent = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
                intent.putExtra("temp", temperature);
                intent.putParcelableArrayListExtra("pkgs", (ArrayList) processes);
                intent.putExtra("showTurboBoost", showTurboBoost);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    private void onExitRequested() {
        // Level 0 (unknown temperature) and level 4 (below the high pivot) leave at once; levels 1
        // and 2 ask for confirmation first.
        if ((tempLevel == 0) || (tempLevel == 4)) {
            BoosterLauncher.openBoostMain(getApplicationContext(), -1);
            finish();
        } else {
            // The dialog is built once and reused, and this activity is registered as its button
            // listener, so the buttons land in onClick.
            if (dialog == null) {
                dialog = new ExitDialog(CpuCoolerActivity.this);
                dialog.initViews();
                //设置确定取消按钮
                dialog.setPositiveButton(R.string.confirm_exit_btn_leave, this);
                dialog.setNegativeButton(R.string.confirm_exit_btn_cancel, this);
            }
            CardActions.show(dialog);
        }
    }

    private TextView tipsText = null;
    private TextView boostButton = null;
    private View bottomAnimatorLayout = null;
    private float temperature = -1;
    private List<ProcessRunningInfo> processes = null;
    private boolean showTurboBoost = false;
    private HorizontalListView listView;
    ExitDialog dialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrawableMemoryCache.getInstance().clear();
        CardActions.dismiss(dialog);
    }

    private ProcessGridAdapter adapter;
    private PackageManager packageManager = null;
    private View abnormalTempContainer;
    /**
     * 0 unknown, 4 below the high pivot, 2 between the pivots, 1 at or above the overheat pivot;
     * it stays 0 if onCreate returns early.
     */
    private int tempLevel = 0;
    private boolean isModernSdk = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpucooler_layout);

        packageManager = getPackageManager();
        isModernSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        bottomAnimatorLayout = findViewById(R.id.bottom_animator_layout);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            temperature = intent.getFloatExtra("temp", -1);
            processes = intent.getParcelableArrayListExtra("pkgs");
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        }

        // With no processes there is nothing to list, so the progress activity starts with only
        // the turbo flag; the ad preload still runs before the early return.
        if (processes == null || processes.size() == 0) {
            Intent pr = new Intent(getApplicationContext(), CpuCoolDownProgressActivity.class);
            pr.putExtra("showTurboBoost", showTurboBoost);

            startActivity(pr);
            finish();

            CpuCoolAdLoader.getInstance(getApplicationContext()).load();
            return;
        }

        tipsText = findViewById(R.id.tips);
        tipsText.setText(UiUtils.getHighlightText(this, R.string.process_cpu_bg_tip, 0, processes.size() + ""));

        boostButton = findViewById(R.id.boost);
        boostButton.setOnClickListener(this);
        BoostViewBinder.bindView(boostButton);

        // 异常温度提示文字
        abnormalTempContainer = findViewById(R.id.abnormal_temp_container);

        Context appContext = getApplicationContext();
        float cpuTemp = temperature;
        // The pivots are stored as ints in shared preferences (fallbacks 48 and 56) and widened to
        // float for the comparison.
        float highPivot = SharedPrefsUtils.getInt(appContext, "sp_key_cpu_temp_high_pivot", 48);
        float overHeatPivot = SharedPrefsUtils.getInt(appContext, "sp_key_cpu_temp_overheat_pivot", 56);
        // With the fallback pivots, 40 gives level 4, 50 gives level 2, 60 gives level 1, and -1
        // or 0 gives level 0.
        tempLevel = (cpuTemp <= 0) ? 0 : (cpuTemp < highPivot ? 4 : (cpuTemp < overHeatPivot ? 2 : 1));
        getApplicationContext().getResources();

        // Only levels 0 and 4 relabel the boost button; the other levels keep the layout's text.
        switch (tempLevel) {
            case 0: // 不知道当前温度
            case 4: // 低于升温温度
            {
                boostButton.setText(R.string.continue_to_process_bg);
                break;
            }
            default: {
                break;
            }
        }

        // Must run before the adapter is created, so the grid gets the labels and the sorted
        // order.
        loadLabelsAndSort();

        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        adapter = new ProcessGridAdapter(this, processes);
        adapter.showMemory = false;
        listView.setAdapter(adapter);

        // 加载广告
        CpuCoolAdLoader.getInstance(getApplicationContext()).load();
        // 温度文案
        TextView abnormalTempText = findViewById(R.id.abnormal_temp_text);
        // Shows 37.5 when the temperature is unknown. For example, 41.26 formats as "41.3", and
        // the decimal separator follows the default locale.
        float displayTemp = temperature > 0 ? temperature : 37.5f;
        String sri = String.format("%.1f",displayTemp);
        // Html.fromHtml followed by toString keeps only the plain text of the formatted resource
        // string.
        abnormalTempText.setText(Html.fromHtml(this.getResources().getString(R.string.abnormal_temp_info,sri)).toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void loadLabelsAndSort() {
        for (ProcessRunningInfo mri : processes) {
            mri.appLabel = getAppLabel(mri.packageName);
        }
        Collections.sort(processes, new ProcessComparator());
    }


    /**
     * Any exception from AppInfoCache is ignored, and a null label falls back to the package name,
     * so the result is never null for a non-null package.
     */
    private String getAppLabel(String pkg) {
        String label = null;
        try {
            label = AppInfoCache.getAppLabel(getApplicationContext(), pkg);
        } catch (Exception e) {
        }
        return label != null ? label : pkg;
    }


    // Sorts processes by memory use, largest first.
    private final class ProcessComparator implements Comparator {

        private final Collator collator = Collator.getInstance();

        public ProcessComparator() {
            collator.setStrength(Collator.PRIMARY);
        }

        @Override
        public final int compare(Object p1, Object p2) {
            ProcessRunningInfo process1 = (ProcessRunningInfo) p1;
            ProcessRunningInfo process2 = (ProcessRunningInfo) p2;

            // For example, with useMemory 300 for p1 and 120 for p2 it returns 120 - 300 = -180,
            // which puts p1 first.
            return process2.useMemory - process1.useMemory;
        }
    }
}
