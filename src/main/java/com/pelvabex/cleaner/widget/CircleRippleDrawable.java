/*
 * Draws a solid circle plus a ring that grows outward and fades over each timed cycle, both
 * centred in the bounds. The animation runs from draw() itself: each draw works out how far into
 * the cycle it is and, while the drawable is visible and cycles remain, calls invalidateSelf() to
 * ask for the next frame. cycleStartTime and cyclesLeft are package-visible and set the timing
 * state.
 */
package com.pelvabex.cleaner.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class CircleRippleDrawable extends Drawable {
    private int alpha;
    long cycleStartTime;
    private float startScale;
    int cyclesLeft;
    private long duration;
    private float progress;
    private Paint paint = new Paint();

    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since both circles are drawn with partial alpha.
        return -3;
    }

    public final boolean setVisible(boolean visible, boolean restart) {
        // draw() stops asking for frames once hidden, so becoming visible again needs this
        // invalidate to restart the loop.
        if (visible) {
            invalidateSelf();
        }
        return super.setVisible(visible, restart);
    }

    public final void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        long offsetTime = now - this.cycleStartTime;
        long j;
        // A cycle that has run past duration restarts here and uses up one cycle. With duration
        // 1000 and 1200 ms elapsed, the new cycle starts now with progress 0.
        if (offsetTime > this.duration) {
            this.cycleStartTime = now;
            this.cyclesLeft--;
            j = 0;
        } else {
            j = offsetTime;
        }
        // Progress runs from 0 to 1 across a cycle. A zero duration gives 0, so the ring is never
        // drawn.
        this.progress = this.duration > 0 ? ((float) j) / this.duration : 0.0f;
        Rect bounds = getBounds();
        float width = ((float) (bounds.right - bounds.left)) / 2.0f;
        float height = ((float) (bounds.bottom - bounds.top)) / 2.0f;
        // For 200x100 bounds, the half-sizes are 100 and 50, so maxRadius is 50.
        float maxRadius = Math.min(width, height);
        // Expanding ring that fades out as the cycle progresses.
        if (this.progress > 0.05f) {
            // The ring grows from startScale to full radius. With startScale 0.5 and progress 0.5,
            // scale is 0.75.
            float scale = this.startScale + (this.progress * (1.0f - this.startScale));
            // The ring fades from 0.8 to 0. With alpha 255 at progress 0.5, the paint alpha is 0.4
            // × 255 = 102.
            float alpha = 0.8f * (1.0f - this.progress);
            this.paint.setAlpha((int) (((float) this.alpha) * alpha));
            canvas.drawCircle(((float) bounds.left) + width, ((float) bounds.top) + height, scale * maxRadius, this.paint);
        }
        // Full alpha is restored so the inner circle is not drawn with the ring's faded value.
        this.paint.setAlpha(this.alpha);
        canvas.drawCircle(((float) bounds.left) + width, ((float) bounds.top) + height, this.startScale * maxRadius, this.paint);
        if (!isVisible() || this.cyclesLeft < 0) {
            this.cycleStartTime = 0;
        } else {
            invalidateSelf();
        }
    }
}
