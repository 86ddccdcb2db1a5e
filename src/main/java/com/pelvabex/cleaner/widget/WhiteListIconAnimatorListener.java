/*
 * Keeps WhiteListIconView.animating in step with its animator. It sets the flag when the animation
 * starts, so onDraw draws only the clipped rectangles. On end or cancel it clears the flag and
 * asks for a redraw, so the whole bitmap appears again.
 */
package com.pelvabex.cleaner.widget;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

public final class WhiteListIconAnimatorListener extends AnimatorListenerAdapter {
    final WhiteListIconView view;

    public WhiteListIconAnimatorListener(WhiteListIconView view) {
        this.view = view;
    }

    public final void onAnimationCancel(Animator animation) {
        this.view.animating = false;
        this.view.postInvalidate();
    }

    public final void onAnimationStart(Animator animation) {
        this.view.animating = true;
    }

    public final void onAnimationEnd(Animator animation) {
        this.view.animating = false;
        this.view.postInvalidate();
    }
}
