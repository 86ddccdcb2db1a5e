package com.taldario.battery.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The guide's swipe hint: the dot slides to the left mark, back, to the right mark, then the two
 * small dots blink; the listener hears the end.
 */
public final class GuideView$1 implements Runnable {
    final /* synthetic */ GuideView this$0;
    final /* synthetic */ Animator.AnimatorListener val$listener;

    public GuideView$1(GuideView this$0, Animator.AnimatorListener listener) {
        this.this$0 = this$0;
        this.val$listener = listener;
    }

    @Override
    public final void run() {
        GuideView v = this$0;
        float left = v.leftView.getX() - v.dotView.getX();
        float right = v.rightView.getX() - v.dotView.getX();
        ObjectAnimator toLeft = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, 0f, left);
        ObjectAnimator back = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, left, 0f);
        ObjectAnimator toRight = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, 0f, right);
        ObjectAnimator dot2 = ObjectAnimator.ofFloat(v.dot2View, View.ALPHA, 0f, 1f, 0f);
        ObjectAnimator dot3 = ObjectAnimator.ofFloat(v.dot3View, View.ALPHA, 0f, 1f, 0f);
        AnimatorSet blink = new AnimatorSet();
        blink.playTogether(dot2, dot3);
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(toLeft, back, toRight, blink);
        all.setDuration(600L);
        if (val$listener != null) {
            all.addListener(val$listener);
        }
        all.start();
    }
}
