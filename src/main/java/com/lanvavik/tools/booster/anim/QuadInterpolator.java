package com.lanvavik.tools.booster.anim;

import android.view.animation.Interpolator;

// Quadratic up to the midpoint, linear afterwards.
public final class QuadInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        // Both branches give 0.25 at t=0.5, so the curve stays continuous.
        return t < 0.5f ? t*t : 1.5f*t-0.5f;
    }
}
