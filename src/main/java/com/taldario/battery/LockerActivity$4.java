package com.taldario.battery;

import android.animation.ValueAnimator;

/**
 * Update listener of the locker's background brightness animation: each frame's alpha is written
 * on the background view's thread by LockerActivity$4$1.
 */
final class LockerActivity$4 implements ValueAnimator.AnimatorUpdateListener {
    final /* synthetic */ LockerActivity this$0;

    LockerActivity$4(LockerActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (this$0.backgroundView != null) {
            this$0.backgroundView.post(new LockerActivity$4$1(this, animation));
        }
    }
}
