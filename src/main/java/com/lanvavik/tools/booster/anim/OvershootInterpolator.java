/*
 * Eases from 0 to 1 with a brief rise above 1 before settling.
 */
package com.lanvavik.tools.booster.anim;

import android.view.animation.Interpolator;

//过冲差值器
public final class OvershootInterpolator implements Interpolator {
    public float tension = 1.3f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        // t=0.8 gives 1.0336.
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
