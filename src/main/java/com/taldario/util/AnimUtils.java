/*
 * Shares one set of interpolator instances across animations and builds float ValueAnimators whose
 * lifetimes are tracked. Every animator from createValueAnimator gets cleanupListener, which adds
 * it to activeAnimators when it starts and removes it when it ends or is cancelled. The set
 * therefore holds the animators that have started and not yet finished. The static block runs
 * after the field initializers above it and softens only gentleOvershoot; the other interpolators
 * keep their settings.
 */
package com.taldario.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;

public final class AnimUtils {
    public static final Interpolator customInterpolator = new SymmetricDecelerateInterpolator();
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    public static final Interpolator defaultOvershoot = new OvershootInterpolator();
    public static final Interpolator accelerateDecelerate = new AccelerateDecelerateInterpolator();
    public static final Interpolator accelerate = new AccelerateInterpolator();
    public static final Interpolator accelerateStrong = new AccelerateInterpolator(2.0f);
    public static final Interpolator accelerateWeak = new AccelerateInterpolator(0.9f);
    public static final Interpolator decelerate = new DecelerateInterpolator();
    public static final Interpolator decelerateStrong = new DecelerateInterpolator(2.0f);
    public static final Interpolator decelerateStronger = new DecelerateInterpolator(4.0f);
    public static final Interpolator linear = new LinearInterpolator();
    public static final Interpolator bounce = new BounceInterpolator();
    public static final Interpolator anticipateOvershoot = new AnticipateOvershootInterpolator();
    public static final OvershootInterpolator gentleOvershoot = new OvershootInterpolator();
    /**
     * Keeps a strong reference to each started animator until its end or cancel callback removes
     * it; repeats leave it in place.
     */
    static HashSet<Animator> activeAnimators = new HashSet();
    static Animator.AnimatorListener cleanupListener = new Animator.AnimatorListener() {
        public final void onAnimationStart(Animator animator) {
            activeAnimators.add(animator);
        }

        public final void onAnimationEnd(Animator animator) {
            activeAnimators.remove(animator);
        }

        public final void onAnimationCancel(Animator animator) {
            activeAnimators.remove(animator);
        }

        public final void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * A null view is only logged, with a stack trace from a new RuntimeException, and both
     * branches then build the same animator; the view is not used otherwise. The values go
     * straight to setFloatValues, so (0f, 1f) animates from 0 to 1.
     */
    public static ValueAnimator createValueAnimator(View view,float... values) {
        if (view == null) {
            Log.i("LauncherAnimUtils", "[catch]", new RuntimeException());
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setFloatValues(values);
            valueAnimator.addListener(cleanupListener);
            return valueAnimator;
        }
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        animator.addListener(cleanupListener);
        return animator;
    }

    static {
        // Halves the default tension of 1.3 to 0.65, so this curve overshoots past 1 less than the
        // other OvershootInterpolator fields.
        gentleOvershoot.tension /= 2.0f;
    }

    static final class SymmetricDecelerateInterpolator implements Interpolator {
        private Interpolator decelerate = new DecelerateInterpolator();

        /**
         * Feeds f, or 1 - f for the second half, into a decelerate curve and maps the result to 1
         * + half of it. The value rises from 1.0 at f = 0, peaks at f = 0.5 and mirrors back to
         * 1.0 at f = 1. With the default curve 1 - (1 - x)^2, f = 0.5 gives 1 + 0.75 * 0.5 =
         * 1.375.
         */
        public final float getInterpolation(float f) {
            return f < 0.5f ? this.decelerate.getInterpolation(f) * 0.5f + 1.0f : this.decelerate.getInterpolation(1.0f - f) * 0.5f + 1.0f;
        }
    }
}
