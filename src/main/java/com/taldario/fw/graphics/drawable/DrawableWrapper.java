/*
 * Passes drawing, opacity, intrinsic size and bounds on to a replaceable inner drawable held in a
 * public field. When registered as that drawable's callback, it forwards the inner drawable's
 * invalidate and schedule requests to its own callback. With no inner drawable it draws nothing,
 * reports translucent, and uses the default intrinsic size.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 功能：Drawable的包装类
 * 
 */
public final class DrawableWrapper extends Drawable implements Drawable.Callback {
    public Drawable wrapped;

    @Override
    public final void draw(Canvas canvas) {
        if (wrapped != null) {
            wrapped.draw(canvas);
        }
    }

    /**
     * Alpha and colour filter are ignored here and never reach the inner drawable.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return wrapped == null ? PixelFormat.TRANSLUCENT : wrapped.getOpacity();
    }

    /**
     * Bounds are only copied on a change, so a drawable assigned to wrapped after bounds were set
     * keeps its own bounds until the next change.
     */
    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (wrapped != null) {
            wrapped.setBounds(bounds);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return wrapped == null ? super.getIntrinsicHeight() : wrapped.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return wrapped == null ? super.getIntrinsicWidth() : wrapped.getIntrinsicWidth();
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
