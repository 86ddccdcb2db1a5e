/*
 * ImageView that paints a mask colour over its content in a strip from the left edge, as wide as
 * the view's width times the current progress. Progress comes from a decelerating 30-second curve.
 * When useFade is set, it instead comes from a linear run lasting one second, from
 * fadeInterpolator.startFraction to 1. While progress is below 1 each draw invalidates again. When
 * progress reaches 1 with completing set, the flags are reset and one last redraw removes the
 * mask. Callers drive it through the public flags and the interpolators' startTime fields.
 */
package com.ui.widget.accessories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selritec.cache.R;

public class MaskProgressView extends ImageView {
    public DecelerateProgressInterpolator progressInterpolator = null;
    public LinearFadeInterpolator fadeInterpolator = null;
    private int clearColor = 0;
    private int maskColor = 0;
    private Context context = null;
    Rect clipRect = new Rect();
    public boolean animating = false;
    public boolean completing = false;
    public boolean useFade = false;

    public MaskProgressView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);
        init();
    }

    public MaskProgressView(Context paramContext, AttributeSet paramAttributeSet,
                            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    private void init() {
        // Only fields still at their defaults are filled; a colour of 0 counts as unset.
        if (context == null) {
            context = getContext();
        }
        if (clearColor == 0) {
            clearColor = context.getResources().getColor(R.color.transparent);
        }
        if (maskColor == 0) {
            maskColor = context.getResources().getColor(R.color.white_mask);
        }
        progressInterpolator = new DecelerateProgressInterpolator();
        // Milliseconds, compared against SystemClock.elapsedRealtime in getProgress.
        progressInterpolator.duration = 30000f;
        // The clock starts at construction, so the progress counts from creation unless startTime
        // is reset.
        progressInterpolator.startTime = SystemClock.elapsedRealtime();
        fadeInterpolator = new LinearFadeInterpolator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(clearColor);
        if (animating) {
            float progress = 0f;
            if (!useFade) {
                progress = progressInterpolator.getProgress();
            } else {
                LinearFadeInterpolator fade = fadeInterpolator;
                // A fade with startTime 0 has not been started, and the mask is drawn at full
                // width at once.
                if (fade.startTime == 0) {
                    progress = 1f;
                } else {
                    long now = SystemClock.elapsedRealtime();
                    // After 1000 ms the fade is complete. Before then, with startFraction 0.4 and
                    // 500 ms elapsed, the input is 0.5 × 0.6 + 0.4 = 0.7.
                    if (fade.startTime + 1000f <= now) {
                        progress = 1f;
                    } else {
                        // Continue linearly from startFraction up to 1 over one second
                        progress = fade.getInterpolation((now - fade.startTime) / 1000f
                                * (1f - fade.startFraction) + fade.startFraction);
                    }
                }
            }
            int width = getWidth();
            int height = getHeight();
            clipRect.left = 0;
            // For example, width 400 with progress 0.25 gives a strip from 0 to 100 pixels.
            clipRect.right = (int) (width * progress) + clipRect.left;
            clipRect.top = 0;
            clipRect.bottom = height + clipRect.top;
            // The clip confines the following drawColor to the strip, so the rest of the image
            // stays uncovered.
            canvas.clipRect(clipRect);
            canvas.drawColor(maskColor);
            // Keeps frames coming until the strip reaches full width.
            if (progress < 1f) {
                invalidate();
            } else if (completing) {
                // startTime 0 makes getProgress return 1 from now on.
                progressInterpolator.startTime = 0;
                animating = false;
                completing = false;
                useFade = false;
                // With animating now false, the next draw paints only clearColor, so the mask
                // disappears.
                invalidate();
            }
        }
    }

    /**
     * Carries the fade's start time and starting fraction; LinearInterpolator returns its input
     * unchanged.
     */
    public static final class LinearFadeInterpolator extends LinearInterpolator {
        public float startFraction = 0f;
        public long startTime = 0;
    }

    public static final class DecelerateProgressInterpolator extends DecelerateInterpolator {
        public long startTime = 0;
        float duration = 0.0f;

        /**
         * Returns 1 when startTime is 0 or the duration has passed; otherwise it applies the
         * decelerate curve to elapsed / duration. For example, 15000 of 30000 ms gives an input of
         * 0.5 and, with the default factor, 1 - 0.5² = 0.75.
         */
        public final float getProgress() {
            float f = 1.0f;
            if (this.startTime == 0) {
            } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The sum is compared as a float, so very large elapsedRealtime values lose
                // millisecond precision.
                if (this.startTime + this.duration <= ((float) elapsedRealtime)) {
                } else {
                    f = getInterpolation(((float) (elapsedRealtime - this.startTime)) / this.duration);
                }
            }
            return f;
        }
    }
}
