package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;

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
}
