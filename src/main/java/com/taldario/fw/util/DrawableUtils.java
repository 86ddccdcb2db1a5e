package com.taldario.fw.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.taldario.fw.graphics.drawable.DrawableWrapper;

public final class DrawableUtils {
    /**
     * Unwraps one DrawableWrapper level, then builds a new drawable from the same bitmap or color.
     * Any other type is returned as is, not copied.
     */
    public static Drawable copyDrawable(Drawable drawable) {
        drawable = drawable instanceof DrawableWrapper ? ((DrawableWrapper)drawable).wrapped : drawable;

        if (drawable instanceof BitmapDrawable)
            return new BitmapDrawable(((BitmapDrawable)drawable).getBitmap());

        if (drawable instanceof ColorDrawable)
            return new ColorDrawable(((ColorDrawable)drawable).getColor());

        return drawable;
    }

    /**
     * A mutated copy of the drawable tinted with the color, so other users of the same drawable
     * keep their look. Null stays null.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        return tinted;
    }
}
