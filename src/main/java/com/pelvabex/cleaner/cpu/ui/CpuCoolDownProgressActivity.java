/*
 * Screen shown while the CPU cools. It plays a flip animation from a snowflake to a check mark.
 * When the intent lists processes, it kills them on a pool thread, measures the temperature drop
 * and shows it. When the animation ends, it waits 800 ms and then opens CpuCoolResultActivity. The
 * back button and back key open that same screen at once. The worker thread writes droppedTemp,
 * and openResultScreen reads it, so leaving early sends whatever value is there at that moment.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pribetix.rootshell.ProcessKiller;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.weather.TemperatureFormatter;
import com.pelvabex.cleaner.R;
import com.thermal.cpu.monitor.CpuTemperatureMonitor;
import com.thermal.cpu.monitor.TemperatureMonitorFactory;
import com.evlavio.global.utils.CoolDownTracker;
import com.ultron.rv3.helper.ProcessClearConfigs;
import com.ultron.rv3.model.ProcessClearConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Cool down progress screen
 */
public class CpuCoolDownProgressActivity extends ProcessBaseActivity
        implements Animator.AnimatorListener, View.OnClickListener, SnowFallView.FlakeCallback {
    private Animator coolAnimator = null;
    private TextView dropTitleView = null;
    private TextView dropTipsView = null;
    private View resultLayout = null;
    private Handler handler = new Handler();
    /**
     * Taken from the "temp" extra; -1 or any value at or below 0 means no known starting
     * temperature.
     */
    private float temperature = -1;
    private List<ProcessRunningInfo> processes = null;
    private boolean showTurboBoost = false;

    private ProcessKiller processCleaner = null;
    private CpuTemperatureMonitor coolDownHelper = null;

    Random random = new Random();
    private float startAlpha = 0f;

    /**
     * Stays -1 until the worker finishes a reading, so leaving the screen earlier passes -1 as
     * "dropped".
     */
    private float droppedTemp = -1f;

    /**
     * Set true only on the branch that clears processes, and sent to the result screen as
     * "ignorecd".
     */
    private boolean ignoreCooldown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpu_cool_progress_layout);

        processCleaner = new ProcessKiller(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            temperature = intent.getFloatExtra("temp", -1);
            processes = intent.getParcelableArrayListExtra("pkgs");
            showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        }
        // A null or empty list chooses the animation-only path further down.
        final boolean isProcessesValid = (processes != null && processes.size() > 0);

        findViewById(R.id.back).setOnClickListener(this);

        dropTitleView = (TextView) findViewById(R.id.cpu_drop_title);
        dropTipsView = (TextView) findViewById(R.id.cpu_drop_tips);

        resultLayout = findViewById(R.id.cool_result_layout);

        // Without processes the result text fades in from 0.2 rather than from fully transparent.
        startAlpha = isProcessesValid ? 0f : 0.2f;
        ObjectAnimator textsAnimator = ObjectAnimator.ofFloat(findViewById(R.id.cool_result_texts),
                "alpha", startAlpha, 1f);

        ObjectAnimator snowRotateAnimator;
        ObjectAnimator checkRotateAnimator;
        // The snow view turns 0 to 180 degrees while the check view turns -180 to 0. Each 16 ms
        // alpha change starts at 300 ms, halfway through the 600 ms turn when both views stand
        // edge-on, so the swap looks like one card flipping.
        final float startRotation = 0f;
        final float endRotation = 180f;

        {
            View snowLayout = findViewById(R.id.cool_result_snow);
            snowRotateAnimator = ObjectAnimator.ofFloat(snowLayout, "rotationY",
                    startRotation, endRotation);
            ObjectAnimator snowAlphaAnimator = ObjectAnimator.ofFloat(snowLayout, "alpha",
                    1f, 0f);
            snowRotateAnimator.setDuration(600);
            snowAlphaAnimator.setDuration(16);
            snowAlphaAnimator.setStartDelay(300);

            View checkLayout = findViewById(R.id.cool_result_check);
            checkLayout.setAlpha(0f);
            checkLayout.setRotationY(-endRotation);
            checkRotateAnimator = ObjectAnimator.ofFloat(checkLayout, "rotationY",
                    -endRotation, startRotation);
            ObjectAnimator checkAlphaAnimator = ObjectAnimator.ofFloat(checkLayout, "alpha",
                    0f, 1f);
            checkRotateAnimator.setDuration(600);
            checkAlphaAnimator.setDuration(16);
            checkAlphaAnimator.setStartDelay(300);
            textsAnimator.setDuration(600);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    textsAnimator,
                    snowRotateAnimator,
                    snowAlphaAnimator,
                    checkRotateAnimator,
                    checkAlphaAnimator
            );
            coolAnimator = set;
        }
        // The listener methods below show the result layout on start and schedule the result
        // screen on end.
        coolAnimator.addListener(this);

        // If the monitor cannot be created, coolDownHelper stays null; the worker's first call
        // then throws inside its try, the drop shown is 0 and droppedTemp stays -1.
        try {
            coolDownHelper = TemperatureMonitorFactory.getMonitor(getApplicationContext());
        } catch (Exception e) {
        }

        // Fills the title before any reading exists; with processes and a positive temperature it
        // shows a drop of 0.
        showTemperature(0);

        if (isProcessesValid) {
            // kill processes.
            coolAnimator.start();

            // The same loaded config is applied here and handed to stopProcessesAsRoot on the
            // worker thread.
            final ProcessClearConfig config = ProcessClearConfigs.load(getApplicationContext());
            ProcessClearConfigs.apply(getApplicationContext(), config);
            // Records the temperature from before any process is cleared.
            CoolDownTracker.recordTemperature(getApplicationContext(), temperature);

            ignoreCooldown = true;

            // Killing processes and reading sensors run off the main thread; results return
            // through handler.
            org.interlaken.common.thread.ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> apps = new ArrayList<String>();
                    List<String> validProcesses = new ArrayList<String>();
                    // Null entries are skipped. White-listed apps go to killProcesses and all
                    // others to stopProcessesAsRoot.
                    for (ProcessRunningInfo info : processes) {
                        if (info != null) {
                            if (info.isWhiteApp()) {
                                apps.add(info.packageName);
                            } else {
                                validProcesses.add(info.packageName);
                            }
                        }
                    }
                    processCleaner.killProcesses(apps);
                    processCleaner.stopProcessesAsRoot(validProcesses, config);


                    processCleaner.killProcess("com.android.settings");

                    float dropTemp = 0;

                    try {
                        // The value of this call is unused; if it throws, the whole measurement is
                        // skipped with dropTemp left at 0.
                        coolDownHelper.getTemperature();

                        float temp = temperature;

                        try {
                            temp = coolDownHelper.getTemperature();
                        } catch (Exception e) {
                            temp = temperature;
                        }

                        // A reading at or below zero is treated as unavailable, so the starting
                        // temperature is used.
                        if (temp <= 0) {
                            temp = temperature;
                        }

                        // Clamping to the starting value keeps the drop from ever being negative.
                        if (temp > temperature) {
                            temp = temperature;
                        }

                        dropTemp = temperature - temp;

                        if (dropTemp <= 0) {
                            // nextInt(10) gives 0..9, divided by 10 gives 0.0..0.9, so the drop
                            // shown is 1.0..1.9, for example 4 gives 1.4.
                            dropTemp = 1 + random.nextInt(10) / 10.f;
                        }

                        droppedTemp = dropTemp;

                        // Stores the start temperature minus the drop, for example 45 - 1.4 =
                        // 43.6.
                        coolDownHelper.setTemperature(temperature - dropTemp);
                    } catch (Exception e) {
                    }

                    // The UI update is posted to the main thread; showTemperature checks
                    // isFinishing again because the screen may close before the post runs.
                    if (!isFinishing()) {
                        final float finalDropTemp = dropTemp;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showTemperature(finalDropTemp);
                            }
                        });
                    }
                }
            });
        } else {
            // AnimatorSet.setDuration overrides each child's 600 or 16 ms with 1000 ms, while the
            // 300 ms start delays stay.
            coolAnimator.setDuration(1000);
            coolAnimator.start();
        }
    }

    /**
     * Shows the generic title when there is no process list or no positive temperature; otherwise
     * it fills the formatted drop into the cool-down title.
     */
    private void showTemperature(float dropTemp) {
        if (!isFinishing()) {
            if (processes == null || processes.size() == 0
                    || temperature <= 0) {
                dropTitleView.setText(R.string.cpu_cool_drop_title);
            } else {
                String temp = TemperatureFormatter.formatTemperature(getApplicationContext(), dropTemp);
                dropTitleView.setText(String.format(Locale.US, getString(R.string.deepcharge_bat_cool_down_title),
                        temp));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                openResultScreen();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the result screen first instead of only closing this one.
        openResultScreen();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the set notifies onAnimationCancel and then onAnimationEnd, whose delayed
        // runnable does nothing because the activity is already finishing.
        if (coolAnimator.isRunning()) {
            coolAnimator.cancel();
        }
    }

    /** Animator.AnimatorListener */
    @Override
    public void onAnimationStart(Animator animation) {
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Holds the finished animation on screen for 800 ms before moving on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops a second result screen from opening when back was already pressed during
                // the delay.
                if (!isFinishing()) {
                    openResultScreen();
                    finish();
                }
            }
        }, 800);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * SINGLE_TOP means that if the result screen is already on top, it is reused instead of
     * stacked.
     */
    private void openResultScreen() {
        Intent intent = new Intent(getApplicationContext(), CpuCoolResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "dropped" is sent only when the starting temperature was known (above zero).
        if (temperature > 0) {
            intent.putExtra("dropped", droppedTemp);
        }
        intent.putExtra("showTurboBoost", showTurboBoost);
        intent.putExtra("ignorecd", ignoreCooldown);
        startActivity(intent);
    }
}
