/*
 * Sets a slower, density-scaled timing for linear smooth scrolling. The per-pixel speed is fixed
 * once in the constructor from the screen density, and both the scroll time and the deceleration
 * time are derived from it.
 */
package com.taldario.common.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

/**
 * Base smooth scroller with custom scrolling and deceleration timing.
 */
public abstract class BaseSmoothScroller extends LinearSmoothScroller {
    private static final int SLOW_DOWN_FACTOR = 5;

    private final float speedPerPixel;

    public BaseSmoothScroller(Context context) {
        super(context);
        speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // At 320 dpi, speedPerPixel is 5/320 = 0.015625, so dx = 640 gives ceil(10) * 0.1 = 1 ms;
        // the sign of dx is dropped.
        return (int) (Math.ceil(Math.abs(dx) * speedPerPixel) * 0.1f);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return (float) SLOW_DOWN_FACTOR / displayMetrics.densityDpi;
    }

    @Override
    protected int calculateTimeForDeceleration(int dx) {
        // Integer division by SLOW_DOWN_FACTOR comes last, so short scrolls round down to zero: 1
        // ms / 0.3356 gives ceil(2.98) = 3, and 3 / 5 = 0.
        return (int) Math.ceil(calculateTimeForScrolling(dx) / 0.3356) / SLOW_DOWN_FACTOR;
    }
}
