package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class Shimmer {
    Animator.AnimatorListener e;
    public ObjectAnimator animator;
    /**
     * repeatCount -1 repeats forever. duration and c are milliseconds.
     */
    public int repeatCount = -1;
    public long duration = 1000;
    long c = 0;
    int d = 0;

    public final boolean isAnimating() {
        return this.animator != null && this.animator.isRunning();
    }

    public static final class AnimationStarter implements Runnable {
        final Shimmer val$b;
        final View val$a;

        public AnimationStarter(Shimmer shimmer, View view) {
            this.val$b = shimmer;
            this.val$a = view;
        }

        public final void run() {
            float fromX = 0.0f;
            ((ShimmerViewBase) this.val$a).setShimmering(true);
            // The width is read when this runs, so it must run after layout. A zero width gives no
            // visible sweep.
            float toX = (float) this.val$a.getWidth();
            // Direction 1 sweeps the gradient from right to left.
            if (this.val$b.d == 1) {
                fromX = (float) this.val$a.getWidth();
                toX = 0.0f;
            }
            this.val$b.animator = ObjectAnimator.ofFloat(this.val$a, "gradientX", new float[]{fromX, toX});
            this.val$b.animator.setRepeatCount(this.val$b.repeatCount);
            this.val$b.animator.setDuration(this.val$b.duration);
            this.val$b.animator.setStartDelay(this.val$b.c);
            this.val$b.animator.addListener(new Animator.AnimatorListener() {
                public final void onAnimationStart(Animator animation) {
                }

                // Clearing animator lets isAnimating() report not running. End also fires after a cancel.
                public final void onAnimationEnd(Animator animation) {
                    ((ShimmerViewBase) AnimationStarter.this.val$a).setShimmering(false);
                    if (Build.VERSION.SDK_INT < 16) {
                        AnimationStarter.this.val$a.postInvalidate();
                    } else {
                        AnimationStarter.this.val$a.postInvalidateOnAnimation();
                    }
                    AnimationStarter.this.val$b.animator = null;
                }

                public final void onAnimationCancel(Animator animation) {
                }

                public final void onAnimationRepeat(Animator animation) {
                }
            });
            // Added after the internal listener, so it is notified after animator has already been cleared.
            if (this.val$b.e != null) {
                this.val$b.animator.addListener(this.val$b.e);
            }
            this.val$b.animator.start();
        }
    }

    public static final class SetupCallback implements ShimmerViewHelper.AnimationSetupCallback {
        final Shimmer val$b;
        final Runnable val$a;

        public SetupCallback(Shimmer shimmer, Runnable runnable) {
            this.val$b = shimmer;
            this.val$a = runnable;
        }

        /**
         * Runs the wrapped Runnable whenever the helper's set-up callback fires.
         */
        public final void onSetupAnimation() {
            this.val$a.run();
        }
    }
}
