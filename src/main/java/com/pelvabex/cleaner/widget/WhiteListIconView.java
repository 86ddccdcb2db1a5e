/*
 * Shows a bitmap tinted solid white, loading it when the view is attached and recycling it when
 * detached. anim() runs a 400 ms animation from 0 to the bitmap width.
 * WhiteListIconSizeUpdateListener widens sourceRect and destRect each frame, and
 * WhiteListIconAnimatorListener toggles animating, so onDraw shows only the left part until the
 * animation ends.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WhiteListIconView extends ImageView {
    /**
     * Written by WhiteListIconAnimatorListener; while true, onDraw uses the clip rectangles.
     */
    boolean animating;
    public Bitmap bitmap;
    /**
     * Both rectangles always get the same size, so the revealed part is drawn unscaled.
     */
    Rect sourceRect = new Rect();
    Rect destRect = new Rect();
    private Paint paint;

    public WhiteListIconView(Context context) {
        super(context);
        initPaint();
    }

    public WhiteListIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // SRC_ATOP with white turns every visible pixel white and keeps the bitmap's alpha.
        this.paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads after a detach, which recycles the bitmap and sets it to null.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            this.bitmap = BitmapFactory.decodeResource(getResources(), -1831886007);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // Recycling frees the pixel memory. Setting the field to null makes the next attach
            // decode the resource again.
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.animating) {
            // With a bitmap 100 pixels wide halfway through, both rectangles are 50 pixels wide,
            // so the left half is drawn.
            canvas.drawBitmap(this.bitmap, this.sourceRect, this.destRect, this.paint);
        } else {
            // Not animating: the whole bitmap is drawn at the view's top-left, unscaled.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    /** Reveals the icon from its left edge (an app was put on the white list). */
    public void anim() {
        // Does nothing while the view is detached, since no bitmap is loaded then.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return;
        }
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, this.bitmap.getWidth());
        animator.setDuration(400L);
        // The height stays at the full bitmap height; only the width is animated.
        animator.addUpdateListener(new WhiteListIconSizeUpdateListener(this, this.bitmap.getHeight()));
        animator.addListener(new WhiteListIconAnimatorListener(this));
        animator.start();
    }
}
