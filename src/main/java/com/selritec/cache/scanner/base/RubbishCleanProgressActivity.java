/*
 * Shows the animated clean-finished screen. It reads junk_size from the launching intent and fades
 * the result layout in over 1500 ms. 400 ms after the fade ends, it reports the size through
 * saveCleanResult and finishes. The back view, the back key and that delayed step each report and
 * then finish, while onStop finishes without reporting.
 */
package com.selritec.cache.scanner.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selritec.cleaner.api.RubbishApi;
import com.selritec.cache.R;
import com.selritec.util.StorageFormatter;

/**
 * 显示清理垃圾动画
 */
public class RubbishCleanProgressActivity extends ProcessBaseActivity implements Animator.AnimatorListener,
        View.OnClickListener {

    /**
     * Starting alpha of the fade: 0 when a positive size was cleaned, 0.2 otherwise.
     */
    private float startAlpha = 0.0f;
    private ObjectAnimator animator = null;
    private View resultLayout = null;
    private View backView = null;
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler();
    private TextView titleView = null;
    private TextView tipsView = null;
    /**
     * Taken from the junk_size extra; it stays 0 when there is no intent or no extra.
     */
    private long junkSize = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1480399107);

        resultLayout = findViewById(R.id.junk_clean_result_layout);
        titleView = (TextView) findViewById(R.id.junk_clean_title);
        tipsView = (TextView) findViewById(R.id.junk_clean_tips);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            junkSize = intent.getLongExtra("junk_size", 0);
        }
        if (junkSize > 0) {
            StorageFormatter.splitSize(junkSize);
        }

        if (junkSize > 0) {
            startAlpha = 0;
        } else {
            startAlpha = 0.2f;
        }
        animator = ObjectAnimator.ofFloat(resultLayout, "alpha", new float[]{
                startAlpha, 1f
        });
        animator.setDuration(1500);
        animator.addListener(this);
        animator.start();
        // A positive size shows the formatted size with the tips line; zero or a negative value
        // hides the tips and shows the completion text.
        if (junkSize > 0) {
            String title = StorageFormatter.formatSize(junkSize);
            titleView.setText(title);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            titleView.setText(R.string.junk_clean_complete);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends it at once, and this path does not call saveCleanResult.
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            saveCleanResult();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        saveCleanResult();
        finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The isFinishing check skips the report if back was already pressed during the 400 ms
        // delay, so the size is reported only once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    saveCleanResult();
                    finish();
                }
            }
        }, 400);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The layout is made visible as the fade begins, so it appears from the start alpha rather
        // than popping in at the end.
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新用户的垃圾清理统计.
     */
    public final void saveCleanResult() {
        // Passes junkSize unchanged to the bridge, including 0 when nothing was cleaned.
        RubbishApi.getBridge().showCleanResult(junkSize);
    }
}
