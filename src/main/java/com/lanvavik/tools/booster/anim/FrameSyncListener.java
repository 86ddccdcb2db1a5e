package com.lanvavik.tools.booster.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Keeps an animator's early play time in step with drawn frames for up to its first second, then
 * detaches.
 */
public final class FrameSyncListener extends AnimatorListenerAdapter implements
        ValueAnimator.AnimatorUpdateListener {
    private static boolean enabled = false;
    private static long frameCounter;
    private long startFrame, startTime = -1;
    private boolean updating;
    private boolean adjusted;
    private View view;

    public FrameSyncListener(ValueAnimator anim, View view) {
        this.view = view;

        anim.addUpdateListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ((ValueAnimator) animation).addUpdateListener(this);

        onAnimationUpdate((ValueAnimator) animation);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final long currentTime = System.currentTimeMillis();

        // startTime of -1 marks the first update; the starting frame count and time are captured
        // once.
        if (startTime == -1) {
            startFrame = frameCounter;
            startTime = currentTime;
        }

        // updating blocks re-entry, since setCurrentPlayTime below dispatches another update
        // callback from inside this one.
        if (updating || !enabled
                || animation.getCurrentPlayTime() >= animation.getDuration()) {
            return;
        }

        updating = true;

        final long frames = (frameCounter - startFrame);

        // Within 1000ms of the first update: no frame yet rewinds to 0; exactly one frame after
        // more than 16ms jumps once to 16ms. Example: start 1000, update 1030, frames 1 → play
        // time 16.
        if (frames == 0 && currentTime < startTime + 1000) { // Consider 1000ms
                                                             // timeout.
            // No frames are passed while the animator is running (frames == 0).
            // Try keep up with the root view instead.
            view.getRootView().invalidate();
            // Reset the animation.
            animation.setCurrentPlayTime(0);
        } else if (frames == 1 && currentTime < startTime + 1000 && !adjusted
                && currentTime > startTime + 16) {
            // One more frame is passed while the animator first launched.
            // Adjust to (startTime + 16).
            animation.setCurrentPlayTime(16);
            adjusted = true;
        } else if (frames > 1) {
            // Stop listening after the frame became stable.
            view.post(new Runnable() {
                @Override
                public void run() {
                    animation.removeUpdateListener(FrameSyncListener.this);
                }
            });
        }

        updating = false;
    }
}
