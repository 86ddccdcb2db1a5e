/*
 * Shows a swipe guide from one layout: a dot between a left mark and a right mark, plus two small
 * dots. Each layout pass splits the measured width into thirds and pads the content around the
 * dot. Every touch is swallowed, so nothing inside the guide reacts to it. SwipeHintAnimation, run
 * once the children have positions, measures the gaps from the dot to each mark and plays the hint
 * moves one after another.
 */
package com.taldario.battery.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taldario.locker.R;

public class GuideView extends LinearLayout {
    private View contentView;
    View dotView;
    View leftView;
    View rightView;
    View dot2View;
    View dot3View;
    int sectionWidth;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public GuideView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // With clipping off, children moved by translation, such as the sliding dot, are not cut
        // off at their bounds.
        setClipChildren(false);

        inflate(context, R.layout.sl_guide_layout, this);
        contentView = findViewById(R.id.content);
        dotView = findViewById(R.id.guide_dot);
        leftView = findViewById(R.id.guide_left);
        rightView = findViewById(R.id.guide_right);
        dot2View = findViewById(R.id.guide_dot2);
        dot3View = findViewById(R.id.guide_dot3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super.onLayout runs first, so the dot's width is from this pass. Example: a width of 300
        // gives sectionWidth 100; with a 20-pixel dot the left padding is 100 - 10 = 90 and the
        // right padding 100 - 20 = 80.
        sectionWidth = getMeasuredWidth() / 3;
        int left = sectionWidth - dotView.getWidth() / 2;
        int right = sectionWidth - dotView.getWidth();
        contentView.setPadding(left, 0, right, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // consumes every touch event without passing it to children
        return true;
    }

    /**
     * The guide's swipe hint: the dot slides to the left mark, back, to the right mark, then the two
     * small dots blink; the listener hears the end.
     */
    public static final class SwipeHintAnimation implements Runnable {
        final GuideView guideView;
        final Animator.AnimatorListener listener;

        public SwipeHintAnimation(GuideView guideView, Animator.AnimatorListener listener) {
            this.guideView = guideView;
            this.listener = listener;
        }

        @Override
        public final void run() {
            GuideView v = guideView;
            // Offsets are taken from the laid-out x positions, so the hint must run after layout;
            // before it every x is 0 and the dot would not move.
            float left = v.leftView.getX() - v.dotView.getX();
            float right = v.rightView.getX() - v.dotView.getX();
            ObjectAnimator toLeft = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, 0f, left);
            ObjectAnimator back = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, left, 0f);
            ObjectAnimator toRight = ObjectAnimator.ofFloat(v.dotView, View.TRANSLATION_X, 0f, right);
            // Alpha goes 0, 1, 0, so each small dot fades in, fades back out and ends hidden.
            ObjectAnimator dot2 = ObjectAnimator.ofFloat(v.dot2View, View.ALPHA, 0f, 1f, 0f);
            ObjectAnimator dot3 = ObjectAnimator.ofFloat(v.dot3View, View.ALPHA, 0f, 1f, 0f);
            AnimatorSet blink = new AnimatorSet();
            blink.playTogether(dot2, dot3);
            AnimatorSet all = new AnimatorSet();
            all.playSequentially(toLeft, back, toRight, blink);
            // The set's duration is applied to each child animation, so each of the four steps
            // lasts 600 ms, the two blinks together, about 2.4 s in all.
            all.setDuration(600L);
            // The listener is optional; with null the hint plays with no end callback.
            if (listener != null) {
                all.addListener(listener);
            }
            all.start();
        }
    }

}
