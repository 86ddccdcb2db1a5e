package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public final class a_2$1 implements Runnable {
    final a_2 val$b;
    final View val$a;

    public a_2$1(a_2 shimmer, View view) {
        this.val$b = shimmer;
        this.val$a = view;
    }

    public final void run() {
        float fromX = 0.0f;
        ((b) this.val$a).setShimmering(true);
        // The width is read when this runs, so it must run after layout. A zero width gives no
        // visible sweep.
        float toX = (float) this.val$a.getWidth();
        // Direction 1 sweeps the gradient from right to left.
        if (this.val$b.d == 1) {
            fromX = (float) this.val$a.getWidth();
            toX = 0.0f;
        }
        this.val$b.f = ObjectAnimator.ofFloat(this.val$a, "gradientX", new float[]{fromX, toX});
        this.val$b.f.setRepeatCount(this.val$b.a);
        this.val$b.f.setDuration(this.val$b.b);
        this.val$b.f.setStartDelay(this.val$b.c);
        this.val$b.f.addListener(new Animator.AnimatorListener() {
            public final void onAnimationStart(Animator animation) {
            }

            // Clearing f lets a() report not running. End also fires after a cancel.
            public final void onAnimationEnd(Animator animation) {
                ((b) a_2$1.this.val$a).setShimmering(false);
                if (Build.VERSION.SDK_INT < 16) {
                    a_2$1.this.val$a.postInvalidate();
                } else {
                    a_2$1.this.val$a.postInvalidateOnAnimation();
                }
                a_2$1.this.val$b.f = null;
            }

            public final void onAnimationCancel(Animator animation) {
            }

            public final void onAnimationRepeat(Animator animation) {
            }
        });
        // Added after the internal listener, so it is notified after f has already been cleared.
        if (this.val$b.e != null) {
            this.val$b.f.addListener(this.val$b.e);
        }
        this.val$b.f.start();
    }
}
