package com.dortetec.explosionfield;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Explosion animator.
 */
public final class ExplosionAnimator extends ValueAnimator {
    /**
     * Public and static, so a change applies to every animator.
     */
    public static long duration = 1024;
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);
    private static final float DRIFT_DP = DensityUtils.dpToPx(5);
    private static final float FALL_DP = DensityUtils.dpToPx(20);
    /**
     * Package-visible because ExplosionField uses it as every particle's starting radius.
     */
    static final float RADIUS_DP = DensityUtils.dpToPx(2);
    private static final float SPEED_DP = DensityUtils.dpToPx(1);
    View view;
    Paint paint;
    private Rect bounds;
    Particle[] particles;

    /**
     * The fields down to endRadius stay fixed for a particle. x, y, radius and alpha are rewritten
     * by ExplosionField on every draw.
     */
    final class Particle {
        /**
         * Horizontal distance covered per unit of progress.
         */
        float speedScale;
        /**
         * The higher it is, the faster the Y value changes.
         */
        float verticalSpeed;
        /**
         * Vertical acceleration speed.
         */
        float gravity;
        /**
         * Before this progress fraction the Particle is invisible.
         */
        float startFraction;
        /**
         * After (1 - endFraction) of the progress the Particle is invisible.
         */
        float endFraction;

        int color;
        float startX;
        float startY;
        float x;
        float y;
        float endRadius;
        float radius;
        float alpha;
    }

    @Override
    public final void start() {
        // view must be set before start, because the view is invalidated to trigger the first
        // frame.
        super.start();
        view.invalidate();
    }
}
