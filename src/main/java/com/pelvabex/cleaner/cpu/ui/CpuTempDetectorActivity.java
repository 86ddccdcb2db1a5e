/*
 * Shows a magnifier scan while a process cleaner runs, then opens the CPU cooler screen. onCreate
 * starts the clean asynchronously. Its finish callback fills in the temperature and filters the
 * returned processes against a configured ignore list on a pool thread. It then posts back on the
 * scan view so the scan lasts at least four seconds before launching the cooler with the
 * temperature, the filtered processes and a turbo-boost flag. onDestroy stops the scan and
 * recycles its bitmaps.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.pribetix.taskmanager.processclear.ProcessCleaner;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.pelvabex.cleaner.ui.BoosterLauncher;
import com.valtaza.ads.loader.CpuCoolAdLoader;
import com.valtaza.ads.loader.TopResultAdLoader;
import com.thermal.sensor.core.TemperatureSensor;
import com.thermal.sensor.core.TemperatureSensors;
import com.evlavio.global.utils.SharedPrefsUtils;
import com.evlavio.global.utils.TurboBoostUtils;
import com.ultron.rv3.config.UltronConfigManager;
import com.ultron.rv3.model.UltronConfig;

import org.interlaken.common.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CpuTempDetectorActivity extends ProcessBaseActivity implements View.OnClickListener {
  MagnifierScanView scanView = null;
  /**
   * A value at or below zero means no usable reading, which makes onCreate refresh the sensor and
   * the clear callback read it.
   */
  float temperature = -1;
  private int sourceFrom = 1;
  TemperatureSensor tempSensor = null;
  long startTime = -1;
  private boolean isKitKat = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(-2056188653);
    SharedPrefsUtils.putInt(getApplicationContext(), "sp_key_show_cpu_guide_point", 1);

    isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    Context context = getApplicationContext();
    if (context != null) {
      NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
      if (notificationManager != null) {
        notificationManager.cancel(1001);
      }
    }

    findViewById(R.id.back).setOnClickListener(this);
    scanView = (MagnifierScanView) findViewById(R.id.scan_view);
    // After a 200 ms delay, setting scanning and invalidating makes the next onDraw start the lens
    // animation.
    scanView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (isFinishing()) {
          return;
        }
        scanView.scanning = true;
        scanView.invalidate();
      }
    }, 200);

    ProcessCleaner pcCleaner = new ProcessCleaner(this, new ProcessCleaner.ClearListener() {
      @Override
      public void onProcessClearing(String s) {
      }

      @Override
      public void onClearFinished(long l, final List<ProcessRunningInfo> list) {
        if (isFinishing()) {
          return;
        }

        try {
          // fall back to the sensor reading when no temperature was passed in
          if (temperature <= 0) {
            temperature = tempSensor.getTemperature();
          }
        } catch (Exception e) {
        }

        ThreadPool.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            List<String> ignores = OptimizerConfig.getPackageNames(CpuTempDetectorActivity.this
                    .getApplicationContext());
            final ArrayList<ProcessRunningInfo> pkgNames = new ArrayList<>();
            if (list != null && list.size() > 0) {
              for (ProcessRunningInfo info : list) {
                // Processes whose package is in the ignore list are dropped; a null or empty
                // result leaves pkgNames empty.
                if (!ignores.contains(info.packageName)) {
                  pkgNames.add(info);
                }
              }
            }
            if (isFinishing()) {
              return;
            }
            // keep the scan on screen for at least 4 seconds
            long remaining = 4000 - (SystemClock.elapsedRealtime() - startTime);
            // Example: 3000 ms elapsed gives a 1000 ms delay; 3950 ms gives 50, which is under 100
            // and becomes 0; past 4000 ms the negative value also becomes 0.
            if (remaining < 100) {
              remaining = 0;
            }

            scanView.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (isFinishing()) {
                  return;
                }
                final Intent intent = new Intent(CpuTempDetectorActivity.this
                        .getApplicationContext(), CpuCoolerActivity.class);

                // Defaults to true, so a sensor exception still sends the temperature and process
                // list.
                boolean result = true;
                try {
                  result = tempSensor.hasValidData();
                } catch (Exception e) {
                }

                int usefulCount = 0;
                for (ProcessRunningInfo info : pkgNames) {
                  if (info.importance <= 300) {
                    usefulCount++;
                  }
                }

                UltronConfig ultronConfig = UltronConfigManager.getConfig(getApplicationContext());

                // Turbo boost is offered only when the config is not restricted, enough processes
                // were found and TurboBoostUtils allows it; Android M and later need at least 8
                // filtered processes, earlier versions at least 4 with importance of 300 or less.
                boolean show = false;
                if (!UltronConfigManager.isRestricted(getApplicationContext(), ultronConfig)) {
                  boolean shouldShowTurboBoost = false;
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldShowTurboBoost = pkgNames.size() >= 8;
                  } else {
                    shouldShowTurboBoost = usefulCount >= 4;
                  }
                  show = shouldShowTurboBoost
                          && TurboBoostUtils.canShowTurboBoost(getApplicationContext());
                }
                // Without valid sensor data only the turbo-boost flag is sent; temp and pkgs are
                // left out.
                if (result) {
                  intent.putExtra("temp", temperature);
                  intent.putParcelableArrayListExtra("pkgs", pkgNames);

                  intent.putExtra("showTurboBoost", show);
                } else {
                  intent.putExtra("showTurboBoost", show);
                }

                startActivity(intent);
                finish();
              }
            }, remaining);
          }
        });
      }
    });
    // The clear callback reads startTime, temperature and tempSensor, which are assigned just
    // after this call; the try blocks around the sensor calls catch any exception they raise.
    pcCleaner.clearAsync();
    startTime = SystemClock.elapsedRealtime();

    Intent srcIntent = getIntent();
    if (srcIntent != null) {
      // A missing extra gives -1, which selects the sensor refresh below.
      temperature = srcIntent.getFloatExtra("temp", -1);
      sourceFrom = srcIntent.getIntExtra("from", 1);

      if (2 == sourceFrom) {
        StatCounter.add(getApplicationContext(), 10052, 1);
      }
    }

    tempSensor = TemperatureSensors.get(getApplicationContext());
    if (temperature <= 0) {
      try {
        tempSensor.refresh();
      } catch (Exception e) {
      }
    }

    StatCounter.add(getApplicationContext(), 10050, 1);
    StatCounter.add(getApplicationContext(), 10049, 1);
    //预加载
    CpuCoolAdLoader.getInstance(getApplicationContext()).load();
    TopResultAdLoader.getInstance(getApplicationContext()).load();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back: {
        // Back leaves through the boost main screen rather than only closing this one.
        BoosterLauncher.openBoostMain(getApplicationContext(), -1);
        finish();
        break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing scanning stops onDraw from starting new animations, and cancelling the current one
    // stops further position updates.
    scanView.scanning = false;
    if (scanView.animator != null) {
      scanView.animator.cancel();
    }
    scanView.animator = null;
    // The view decoded both bitmaps itself in its constructor, so they are released here with the
    // activity.
    if (scanView.sourceBitmap != null) {
      scanView.sourceBitmap.recycle();
    }
    if (scanView.lensBitmap != null) {
      scanView.lensBitmap.recycle();
    }
  }

  @Override
  public void onBackPressed() {
    BoosterLauncher.openBoostMain(getApplicationContext(), -1);
    finish();
  }
}
