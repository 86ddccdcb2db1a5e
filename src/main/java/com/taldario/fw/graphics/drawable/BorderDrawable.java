/*
 * Base for drawables that keep a float copy of their bounds, stretched by a corner radius
 * according to a mode, for subclasses to draw into. setBorder has to run before bounds are set to
 * affect them.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class BorderDrawable extends Drawable {
    protected int mode = 0;
    public int radius;
    private int padding;
    public boolean boundsChanged;
    public RectF bounds = new RectF();

    @SuppressWarnings("unused")
    public BorderDrawable setBorder(int radius, int mode) {
        // A radius of zero or less leaves both radius and mode unchanged.
        if (radius > 0) {
            this.radius = radius;
            this.mode = mode;
        }
        return this;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
        // With radius 10, bounds (0,0,100,100) become (0,0,100,110) in mode 1 and (0,-10,100,100)
        // in mode 2. Any other mode insets each edge by padding.
        switch (mode) {
            case 1:
                this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + radius);
                break;
            case 2:
                this.bounds.set(bounds.left, bounds.top - radius, bounds.right, bounds.bottom);
                break;
            default:
                this.bounds.set(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
                break;
        }
    }
}
