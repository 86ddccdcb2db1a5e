package com.taldario.battery;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class LockerActivity$4$1 implements Runnable {
    final /* synthetic */ LockerActivity$4 this$1;
    final /* synthetic */ ValueAnimator val$animator;

    LockerActivity$4$1(LockerActivity$4 this$1, ValueAnimator valueAnimator) {
        this.this$1 = this$1;
        this.val$animator = valueAnimator;
    }

    @Override
    public final void run() {
        // Writes the animator's current value, 0 to 255, as the background alpha; skipped once the
        // view is gone or the activity is finishing.
        if (this.this$1.this$0.backgroundView != null && !this.this$1.this$0.isFinishing()) {
            Drawable background = this.this$1.this$0.backgroundView.getBackground();
            if (background != null) {
                background.setAlpha(((Integer) this.val$animator.getAnimatedValue()).intValue());
            }
        }
    }
}
