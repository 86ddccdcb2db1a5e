package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class Shimmer {
    Animator.AnimatorListener animatorListener;
    public ObjectAnimator animator;
    /**
     * repeatCount -1 repeats forever. duration and startDelay are milliseconds.
     */
    public int repeatCount = -1;
    public long duration = 1000;
    long startDelay = 0;
    int direction = 0;

    public final boolean isAnimating() {
        return this.animator != null && this.animator.isRunning();
    }

    public static final class AnimationStarter implements Runnable {
        final Shimmer shimmer;
        final View view;

        public AnimationStarter(Shimmer shimmer, View view) {
            this.shimmer = shimmer;
            this.view = view;
        }

        public final void run() {
            float fromX = 0.0f;
            ((ShimmerViewBase) this.view).setShimmering(true);
            // The width is read when this runs, so it must run after layout. A zero width gives no
            // visible sweep.
            float toX = (float) this.view.getWidth();
            // Direction 1 sweeps the gradient from right to left.
            if (this.shimmer.direction == 1) {
                fromX = (float) this.view.getWidth();
                toX = 0.0f;
            }
            this.shimmer.animator = ObjectAnimator.ofFloat(this.view, "gradientX", new float[]{fromX, toX});
            this.shimmer.animator.setRepeatCount(this.shimmer.repeatCount);
            this.shimmer.animator.setDuration(this.shimmer.duration);
            this.shimmer.animator.setStartDelay(this.shimmer.startDelay);
            this.shimmer.animator.addListener(new Animator.AnimatorListener() {
                public final void onAnimationStart(Animator animation) {
                }

                // Clearing animator lets isAnimating() report not running. End also fires after a cancel.
                public final void onAnimationEnd(Animator animation) {
                    ((ShimmerViewBase) AnimationStarter.this.view).setShimmering(false);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        AnimationStarter.this.view.postInvalidate();
                    } else {
                        AnimationStarter.this.view.postInvalidateOnAnimation();
                    }
                    AnimationStarter.this.shimmer.animator = null;
                }

                public final void onAnimationCancel(Animator animation) {
                }

                public final void onAnimationRepeat(Animator animation) {
                }
            });
            // Added after the internal listener, so it is notified after animator has already been cleared.
            if (this.shimmer.animatorListener != null) {
                this.shimmer.animator.addListener(this.shimmer.animatorListener);
            }
            this.shimmer.animator.start();
        }
    }

    public static final class SetupCallback implements ShimmerViewHelper.AnimationSetupCallback {
        final Shimmer shimmer;
        final Runnable starter;

        public SetupCallback(Shimmer shimmer, Runnable runnable) {
            this.shimmer = shimmer;
            this.starter = runnable;
        }

        /**
         * Runs the wrapped Runnable whenever the helper's set-up callback fires.
         */
        public final void onSetupAnimation() {
            this.starter.run();
        }
    }
}
