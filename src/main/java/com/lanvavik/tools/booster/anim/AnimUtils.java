/*
 * Supplies shared interpolators and factories for value and object animators. Each animator made
 * here gets one shared listener, which keeps runningAnimators holding it from start until it ends
 * or is cancelled. Object animators also get a FrameSyncListener tied to their target view, which
 * attaches itself as an update listener.
 */
package com.lanvavik.tools.booster.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.HashSet;

public final class AnimUtils {
    public static final Interpolator overshootInterpolator = new OvershootInterpolator();

    public static final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Factor 2.0 yields t to the fourth instead of the default t squared, so t=0.5 maps to 0.0625
     * rather than 0.25.
     */
    public static final Interpolator strongAccelerateInterpolator = new AccelerateInterpolator(
            2.0f);
    public static final Interpolator weakAccelerateInterpolator = new AccelerateInterpolator(
            0.9f);
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Factor 2.0 gives 1-(1-t)^4, so t=0.5 maps to 0.9375.
     */
    public static final Interpolator strongDecelerateInterpolator = new DecelerateInterpolator(
            2.0f);
    public static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * Filled only by the shared listener below, so animators not built by these factories never
     * appear here.
     */
    static HashSet<Animator> runningAnimators = new HashSet<Animator>();
    static Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            runningAnimators.add(animator);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            runningAnimators.remove(animator);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            runningAnimators.remove(animator);
        }
    };

    public static ValueAnimator newValueAnimator(View view, float... values) {
        // A null view is only logged with a stack trace; the animator is still built, and the view
        // is not used further here.
        if (view == null) {
            Log.i("LauncherAnimUtils", "[catch]", new RuntimeException());
        }
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        animator.addListener(animatorListener);
        return animator;
    }

    public static ObjectAnimator newObjectAnimator(View view,
            PropertyValuesHolder... propertyValuesHolders) {
        if (view == null) {
            Log.i("LauncherAnimUtils", "[catch]", new RuntimeException());
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(view);
        animator.setValues(propertyValuesHolders);
        animator.addListener(animatorListener);
        // The listener registers itself on the animator in its constructor, so no reference to it
        // needs to be kept.
        new FrameSyncListener(animator, view);
        return animator;
    }
}
