/*
 * On each animation frame, sets the view's source and destination rectangles to the animated width
 * at a fixed height, so the drawn part of the icon widens from the left edge. It then asks the
 * view to redraw.
 */
package com.pelvabex.cleaner.widget;

import android.animation.ValueAnimator;

public final class WhiteListIconSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int height;
    final WhiteListIconView view;

    public WhiteListIconSizeUpdateListener(WhiteListIconView view, int height) {
        this.view = view;
        this.height = height;
    }

    public final void onAnimationUpdate(ValueAnimator it) {
        // The value is an Integer because the animator is built with ValueAnimator.ofInt.
        int width = ((Integer) it.getAnimatedValue()).intValue();
        this.view.sourceRect.set(0, 0, width, this.height);
        this.view.destRect.set(0, 0, width, this.height);
        this.view.postInvalidate();
    }
}
