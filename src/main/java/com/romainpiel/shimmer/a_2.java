package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public final class a_2 {
    Animator.AnimatorListener e;
    public ObjectAnimator f;
    /**
     * a is the repeat count, with -1 repeating forever. b and c are milliseconds.
     */
    public int a = -1;
    public long b = 1000;
    long c = 0;
    int d = 0;

    public final boolean a() {
        return this.f != null && this.f.isRunning();
    }
}
