package com.sellelia.aar.applock.lockview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.share.SharedPrefs;
import com.sellelia.aar.applock.widget.CountDownRelative;
import com.sellelia.aar.applock.widget.RoundProgressBar;

/**
 * The lock screen's guard against guessing: every MAX_ERRORS-th wrong password makes the input
 * refused for LOCKOUT_SECONDS, with a countdown on the screen. The end of a lock-out is kept, so a
 * lock screen opened meanwhile goes on counting down.
 */
public final class LockViewHelper {
    public static final int MAX_ERRORS = 5;
    public static final int LOCKOUT_SECONDS = 30;
    static final String KEY_ERRORS = "lock_errors";
    static final String KEY_LOCKOUT_END = "lockout_end";

    private final Context context;
    private final View forgotView;
    private final RoundProgressBar progressBar;
    private final RelativeLayout touchLayout;
    private final CountDownRelative iconCountDown;
    private final TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            long left = getLockoutEnd() - System.currentTimeMillis();
            if (left <= 0) {
                endLockout();
                return;
            }
            int seconds = (int) ((left + 999) / 1000);
            progressBar.setProgress(seconds);
            timeText.setText(context.getString(R.string.applock_text_time, seconds));
            handler.postDelayed(this, 1000);
        }
    };

    public LockViewHelper(Context context, View forgotView, RoundProgressBar progressBar, RelativeLayout touchLayout,
                          CountDownRelative iconCountDown, ImageView appIconView, TextView appNameText, TextView timeText,
                          CardView adCard, ImageView titleIcon, TextView titleText) {
        this.context = context;
        this.forgotView = forgotView;
        this.progressBar = progressBar;
        this.touchLayout = touchLayout;
        this.iconCountDown = iconCountDown;
        this.timeText = timeText;
    }

    /** Sets the progress range and goes on with a lock-out that has not ended yet. */
    public void init() {
        progressBar.setMax(LOCKOUT_SECONDS);
        progressBar.setProgress(0);
        if (isLockedOut()) {
            startCountdown();
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    public boolean isLockedOut() {
        return getLockoutEnd() > System.currentTimeMillis();
    }

    /** Counts a wrong password; the MAX_ERRORS-th starts the lock-out and the count anew. */
    public void setOnPasswordError() {
        int errors = SharedPrefs.get(context).getInt(KEY_ERRORS, 0) + 1;
        if (errors >= MAX_ERRORS) {
            SharedPrefs.get(context).edit().putInt(KEY_ERRORS, 0)
                    .putLong(KEY_LOCKOUT_END, System.currentTimeMillis() + LOCKOUT_SECONDS * 1000L).apply();
            startCountdown();
        } else {
            SharedPrefs.get(context).edit().putInt(KEY_ERRORS, errors).apply();
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(tick);
    }

    private long getLockoutEnd() {
        return SharedPrefs.get(context).getLong(KEY_LOCKOUT_END, 0L);
    }

    private void startCountdown() {
        touchLayout.setEnabled(false);
        iconCountDown.setCountingDown(true);
        forgotView.setEnabled(false);
        timeText.setVisibility(View.VISIBLE);
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void endLockout() {
        touchLayout.setEnabled(true);
        iconCountDown.setCountingDown(false);
        forgotView.setEnabled(true);
        progressBar.setProgress(0);
        timeText.setVisibility(View.GONE);
    }
}
