/*
 * Drives a press scale on a PressAttentionView through its pressAttention value. A press sets 0.8
 * and prepares, without starting, a 100 ms bounce from 0.8 to 1.3 to 1. A later onPress call made
 * while no longer pressed starts the bounce, and the end listener drops the animator. onRelease
 * cancels and resets to 1.
 */
package com.taldario.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public final class PressAttentionAnimator implements PressAttentionHandler {
    private static final TimeInterpolator interpolator = new DecelerateInterpolator();
    private final int duration = 100;
    private WeakReference<PressAttentionView> targetRef;
    private ValueAnimator animator;
    private Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animator = null;
        }
    };

    @Override
    public void onPress(PressAttentionView target) {
        if (target.isPressed()) {
            cancelAnimation();
            target.setPressAttention(0.8F);
            targetRef = new WeakReference<>(target);
            // ObjectAnimator finds the setter by property name, so the target must keep a
            // setPressAttention(float) method.
            animator = ObjectAnimator.ofFloat(target, "pressAttention", new float[]{0.8F, 1.3F, 1});
            animator.setDuration((long) this.duration);
            animator.setInterpolator(interpolator);
            animator.addListener(animationListener);
        } else if ((target.getPressAttention() != 1 || target.getPressAttention() != 1) && animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // The weak reference lets the previous target, if still alive, be reset to full size
        // without holding a detached view in memory.
        PressAttentionView target = targetRef == null ? null : targetRef.get();
        if (target != null) {
            target.setPressAttention(1);
        }
        animator = null;
    }

    @Override
    public void onRelease(PressAttentionView target) {
        cancelAnimation();
        target.setPressAttention(1);
    }

    @Override
    public int drawPressAttention(PressAttentionView target, Canvas canvas) {
        float pressAttention = target.getPressAttention();
        // Scales only for a positive value other than 1, e.g. 0.8 draws at 80% around the pivot;
        // the caller restores with the returned save count, or gets -1 when nothing was saved.
        if (pressAttention > 0f && Float.compare(pressAttention, 1f) != 0) {
            int count = canvas.save();
            canvas.scale(pressAttention, pressAttention, target.getPressPivotX(), target
                    .getPressPivotY());
            return count;
        }
        return -1;
    }
}
