package com.lanvavik.tools.booster.anim;

import android.view.animation.Animation;

/** An Animation.AnimationListener that does nothing; override the callbacks you need. */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
