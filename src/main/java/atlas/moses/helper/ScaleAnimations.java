package atlas.moses.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 缩放动画
 */
public final class ScaleAnimations {

    /** A slot that the next one slides over shrinks to nine tenths. */
    private static float targetScale = 0.9F;

    /**
     * Cancels and reuses the given set, or creates one, then animates over 200 ms to targetScale.
     */
    public static AnimatorSet scaleTo(AnimatorSet s, View v) {
        float scale = targetScale;
        if (s != null) {
            s.cancel();
        } else {
            s = new AnimatorSet();
        }
        float currentScale = v.getScaleX();
        // Y also starts from the X scale, so a view with unequal scales snaps its Y first.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", currentScale, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", currentScale, scale);
        s.playTogether(scaleX, scaleY);
        s.setDuration(200);
        s.start();
        return s;
    }

    /**
     * Same as scaleTo but returns to 1 with the set's default duration.
     */
    public static AnimatorSet scaleReset(AnimatorSet s, View v) {
        if (s != null) {
            s.cancel();
        } else {
            s = new AnimatorSet();
        }
        float currentScale = v.getScaleX();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", currentScale, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", currentScale, 1F);
        s.playTogether(scaleX, scaleY);
        s.start();
        return s;
    }

}
