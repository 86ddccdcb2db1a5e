package com.taldario.component.icon;

import android.graphics.drawable.Drawable;

/**
 * The drawables and geometry an {@link IconView} draws its model with.
 */
public interface IconViewContext<TViewModel extends IconViewModel> {
    Drawable getIconDrawable();

    Drawable getOverlayDrawable();

    int getViewWidth();

    int getViewHeight();

    float getTextLeft();

    float getTextTop();

    int getIconLeft();

    int getIconTop();

    int getIconWidth();

    int getIconHeight();

    float getPressPivotX();

    float getPressPivotY();
}
