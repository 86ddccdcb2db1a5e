/*
 * A frame layout that serves as an animator listener: when an animation it is registered on
 * starts, it makes its held view visible, while the end, cancel and repeat callbacks do nothing. A
 * stat listener can also be stored through a setter.
 */
package com.pelvabex.cleaner.cpu.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

public final class AnimStatFrameLayout extends FrameLayout implements Animator
        .AnimatorListener, SnowFallView.FlakeCallback {
    public Animator animator;
    private View animatedView;
    public AnimStatListener animStatListener;

    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The view is revealed when the animation starts.
        // animatedView must be set before any animation starts.
        this.animatedView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public final void setAnimStatListener(AnimStatListener animStatListener) {
        this.animStatListener = animStatListener;
    }

    protected AnimStatFrameLayout() {
        super(null);
    }

    public interface AnimStatListener {
    }
}
