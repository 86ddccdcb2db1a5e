package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class Shimmer$1 implements Runnable {
    final Shimmer val$b;
    final View val$a;

    public Shimmer$1(Shimmer shimmer, View view) {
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
                ((ShimmerViewBase) Shimmer$1.this.val$a).setShimmering(false);
                if (Build.VERSION.SDK_INT < 16) {
                    Shimmer$1.this.val$a.postInvalidate();
                } else {
                    Shimmer$1.this.val$a.postInvalidateOnAnimation();
                }
                Shimmer$1.this.val$b.animator = null;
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
