/*
 * Overshoot curve: 0 at f = 0 and 1 at f = 1, briefly above 1 near the end; tension 1.3 gives
 * 1.0336 at f = 0.8.
 */
package com.taldario.util;

import android.view.animation.Interpolator;

public final class OvershootInterpolator implements Interpolator {
    float tension = 1.3f;

    public final float getInterpolation(float f) {
        float offset = f - 1.0f;
        return (offset * (this.tension + 1.0f) + this.tension) * (offset * offset) + 1.0f;
    }
}
