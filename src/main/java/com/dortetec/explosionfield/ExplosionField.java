/*
 * Draws the particles of each started ExplosionAnimator in the list on every frame. For each
 * particle it works out position, radius and alpha from the animator's current animated value,
 * then paints it with that animator's paint. Afterwards it invalidates the animator's view so
 * onDraw runs again while the animator is started. Animators that are not started are skipped
 * entirely.
 */
package com.dortetec.explosionfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group animators together and draw them.
 */
public class ExplosionField extends View {
    /**
     * Holds animators, not single particles; they are drawn in list order, so later animators
     * paint over earlier ones.
     */
    private List<ExplosionAnimator> particles = new ArrayList<ExplosionAnimator>();
    private int[] location = new int[2];

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Arrays.fill(location, DensityUtils.dpToPx(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (ExplosionAnimator animator : particles) {
            if (animator.isStarted()) {
                for (ExplosionAnimator.Particle particle : animator.particles) {
                    // Maps the animated value into a 0..1 timeline by dividing by 1.4; for
                    // example, a value of 0.7 gives 0.5. The cast expects the animator to produce
                    // Float values.
                    float transitionFraction = (float) animator.getAnimatedValue() / 1.4f;
                    // Each particle is visible only inside its own window [startFraction, 1 -
                    // endFraction]; outside it, alpha 0 stops it from being drawn below.
                    if (transitionFraction < particle.startFraction
                            || transitionFraction > 1 - particle.endFraction) {
                        particle.alpha = 0;
                    } else {
                        // Rescales the particle's window to 0..1. With startFraction 0.1,
                        // endFraction 0.1 and transition 0.5, this gives 0.4 / 0.8 = 0.5, and
                        // realTime is then 0.7.
                        float fraction = (transitionFraction - particle.startFraction) /
                                (1 - particle.startFraction - particle.endFraction);
                        float realTime = 1.4f * fraction;
                        float alphaFraction = 0;
                        // Fades out over the last 30% of the window: fraction 0.85 gives
                        // alphaFraction 0.5, so alpha is 0.5.
                        if (fraction >= 0.7f) {
                            alphaFraction = (fraction - 0.7f) / 0.3f;
                        }
                        particle.alpha = 1 - alphaFraction;
                        float distance = particle.speedScale * realTime;
                        particle.x = particle.startX + distance;
                        // Y falls by a term quadratic in distance scaled by gravity, plus a linear
                        // term scaled by verticalSpeed; both are subtracted from startY.
                        particle.y = (float) (particle.startY - particle.gravity * Math.pow(distance, 2)) - distance * particle.verticalSpeed;
                        // The radius grows linearly from RADIUS_DP and equals endRadius when
                        // realTime is 1; it keeps growing up to realTime 1.4.
                        particle.radius = ExplosionAnimator.RADIUS_DP + (particle.endRadius - ExplosionAnimator.RADIUS_DP) * realTime;
                    }
                    if (particle.alpha > 0) {
                        animator.paint.setColor(particle.color);
                        // Multiplies the colour's own alpha channel by the particle's fade, so a
                        // half-transparent colour at alpha 0.5 ends at a quarter.
                        int alpha = (int) (Color.alpha(particle.color) * particle.alpha);
                        animator.paint.setAlpha(alpha);
                        canvas.drawCircle(particle.x, particle.y, particle.radius, animator.paint);
                    }
                }
                // Keep update.
                animator.view.invalidate();
            }
        }
    }
}
