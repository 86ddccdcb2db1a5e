/*
 * Plays a one-shot "cleaning" icon animation built from a fixed chain of value animators, each
 * started from the end listener of the one before. startAnimations runs the windmill pulse and
 * rotation together. When the rotation ends, a fade shrinks the pare view, then the star grows,
 * spins, shrinks, and a last fade-in stage runs. The callback hears onStart2 when the pulse starts
 * and onEnd when the chain finishes. If any chained stage is cancelled, for example because the
 * view was detached, onEnd is reported at that point instead of starting the next stage.
 */
package com.lanvavik.launcher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lanvavik.tools.booster.anim.AnimUtils;
import com.lanvavik.tools.booster.anim.OvershootInterpolator;
import com.lanvavik.tools.booster.anim.QuadInterpolator;

import org.galvalor.ship.R;

public class CleanIconAnimationLayout extends FrameLayout {

    /**
     * Looked up from the inflated layout, so the layout must define all four ids; windmillPareView
     * is dereferenced straight away in the constructor.
     */
    private View windmillView, gadgetView, windmillPareView, pointStarView;

    private ValueAnimator windmillRotateAnimator;
    private ValueAnimator windmillFadeAnimator;

    private ValueAnimator starGrowAnimator;
    private ValueAnimator starShrinkAnimator;
    private ValueAnimator fadeInAnimator = null;
    private ValueAnimator starSpinAnimator = null;
    private ValueAnimator windmillPulseAnimator = null;
    private AnimationCallback callback = null;

    /**
     * One-shot guards: the star spin is started at most once and cancelled at most once per
     * instance, because nothing resets these flags.
     */
    boolean starGrown = false;
    boolean starShrunk = false;

    public CleanIconAnimationLayout(Context context) {
        this(context, null);
    }

    public CleanIconAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_booster_icon_rotation, this);

        windmillView = findViewById(R.id.clean_view_windmill);
        gadgetView = findViewById(R.id.clean_view_gadget);
        windmillPareView = findViewById(R.id.clean_view_windmill_pare);
        pointStarView = findViewById(R.id.clean_view_point_view_star);

        // The pare view starts at scale 0, so it stays hidden until the pulse animator scales it
        // up to between 1.0 and 1.1.
        windmillPareView.setScaleX(0.0F);
        windmillPareView.setScaleY(0.0F);

        // Rotates from 0 to 1800 degrees in 3500 ms, which is five full turns of the windmill.
        windmillRotateAnimator = AnimUtils.newValueAnimator(this, new float[]{0.0F, 1800.0F});
        windmillRotateAnimator.setDuration(3500L);
        QuadInterpolator interpolator = new QuadInterpolator();
        windmillRotateAnimator.setInterpolator(interpolator);

        AnimUtils.newObjectAnimator(gadgetView, new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat("alpha", 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 0.4f),
                PropertyValuesHolder.ofFloat("scaleY", 0.4f)})
                .setDuration(2100L);

        // Pulses the pare view's scale from 1.0 to 1.1 over 800 ms.
        windmillPulseAnimator = AnimUtils.newValueAnimator(this, new float[]{1.0f, 1.1f});
        windmillPulseAnimator.setDuration(800L);
        OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
        overshootInterpolator.tension = 0.6f;
        windmillPulseAnimator.setInterpolator(overshootInterpolator);

        windmillRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Cancelling here when the view is detached makes the end listener take its
                // cancelled branch, so onEnd is still reported.
                if (getParent() == null) {
                    valueAnimator.cancel();
                }
                final float rotation = (Float) valueAnimator.getAnimatedValue();
                windmillView.setRotation(rotation);
            }
        });

        // Links the rotation to the next stage. The fade animator is assigned further down the
        // constructor, but this listener only runs after start, when every field is already set.
        windmillRotateAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationEnd(final Animator animator) {
                // The pare view is hidden whether the rotation finished normally or was cancelled.
                windmillPareView.setVisibility(INVISIBLE);
                // A cancelled rotation still ends here, since ValueAnimator calls onAnimationEnd
                // after onAnimationCancel, so completion is reported instead of starting the fade.
                if (cancelled) {
                    notifyFinished();
                    return;
                }
                windmillFadeAnimator.start();
            }

            @Override
            public final void onAnimationCancel(final Animator animator) {
                // Nothing clears this flag, so once the rotation has been cancelled, every later
                // end of it reports completion.
                cancelled = true;
            }
        });

        windmillPulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(final Animator animator) {

            }

            @Override
            public final void onAnimationStart(final Animator animator) {
                // startAnimations starts the pulse before the rotation, so onStart2 fires as the
                // sequence begins.
                if (callback != null) {
                    callback.onStart2();
                }
            }
        });

        windmillPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }
                final float scale = (Float) valueAnimator.getAnimatedValue();
                windmillPareView.setScaleX(scale);
                windmillPareView.setScaleY(scale);
            }
        });

        // Spins the star a full 360 degrees in 600 ms at constant speed. The grow stage starts it
        // and the shrink stage cancels it, and it has no listener of its own that affects the
        // chain.
        starSpinAnimator = AnimUtils.newValueAnimator(pointStarView, new float[]{0.0f, 360f});
        starSpinAnimator.setInterpolator(new LinearInterpolator());
        starSpinAnimator.setDuration(600L);

        starSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }
                final float alpha = (Float) valueAnimator.getAnimatedValue();
                pointStarView.setRotation(alpha);
            }
        });

        // Shrinks the pare view's scale from 1.0 to 0 over 250 ms, after the rotation has ended.
        windmillFadeAnimator = AnimUtils.newValueAnimator(this, new float[]{1.0f, 0f});
        windmillFadeAnimator.setDuration(250L);
        windmillFadeAnimator.setInterpolator(new DecelerateInterpolator());

        windmillFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }
                final float scale = (Float) valueAnimator.getAnimatedValue();
                windmillPareView.setScaleX(scale);
                windmillPareView.setScaleY(scale);
            }
        });

        windmillFadeAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationEnd(final Animator animator) {
                if (cancelled) {
                    notifyFinished();
                    return;
                }
                // Hands over to the star stage once the pare fade finishes without being
                // cancelled.
                starGrowAnimator.start();
            }

            @Override
            public final void onAnimationCancel(final Animator animator) {
                cancelled = true;
            }
        });

        // Grows the star from scale 0 to 1.5 over 300 ms with an accelerating curve.
        starGrowAnimator = AnimUtils.newValueAnimator(this, new float[]{0.0f, 1.5f});
        starGrowAnimator.setDuration(300L);
        starGrowAnimator.setInterpolator(new AccelerateInterpolator());

        starGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                float scale = (Float) valueAnimator.getAnimatedValue();
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }

                pointStarView.setScaleX(scale);
                pointStarView.setScaleY(scale);
                // The spin starts once the scale passes 1.0, which is two thirds of the 0 to 1.5
                // range. Because the curve accelerates, that point comes late in the 300 ms.
                if (scale > 1.0f && !starGrown) {
                    starGrown = true;
                    starSpinAnimator.start();
                }
            }
        });


        starGrowAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationStart(final Animator animator) {
                pointStarView.setScaleX(0.0f);
                pointStarView.setScaleY(0.0f);
            }

            @Override
            public final void onAnimationEnd(final Animator animator) {
                // The star is pinned to 1.0 on end, not 1.5. The shrink stage also sets 1.0 on
                // start, and its first frame then moves the scale back to about 1.5.
                pointStarView.setScaleX(1.0f);
                pointStarView.setScaleY(1.0f);
                if (cancelled) {
                    notifyFinished();
                    return;
                }
                starShrinkAnimator.start();
            }

            @Override
            public final void onAnimationCancel(final Animator animator) {
                cancelled = true;
            }
        });

        // Shrinks the star from 1.5 to 0 over 800 ms, decelerating.
        starShrinkAnimator = AnimUtils.newValueAnimator(this, new float[]{1.5f, 0f});
        starShrinkAnimator.setDuration(800L);
        starShrinkAnimator.setInterpolator(new DecelerateInterpolator());

        starShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final float scale = (Float) valueAnimator.getAnimatedValue();
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }

                pointStarView.setScaleX(scale);
                pointStarView.setScaleY(scale);
                // The spin is stopped once the star drops below 0.4, about three quarters of the
                // way down the 1.5 to 0 range.
                if (scale < 0.4f && !starShrunk) {
                    starShrunk = true;
                    starSpinAnimator.cancel();
                }
            }
        });

        starShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public final void onAnimationStart(final Animator animator) {
                pointStarView.setScaleX(1.0f);
                pointStarView.setScaleY(1.0f);
            }

            @Override
            public final void onAnimationEnd(final Animator animator) {
                // Leaves the star fully hidden, whether the shrink finished or was cancelled.
                pointStarView.setScaleX(0.0f);
                pointStarView.setScaleY(0.0f);
                if (cancelled) {
                    notifyFinished();
                    return;
                }
                fadeInAnimator.start();
            }

            @Override
            public final void onAnimationCancel(final Animator animator) {
                cancelled = true;
            }
        });

        // The final stage: it runs 0 to 1 over 500 ms, and its end listener reports completion,
        // closing the chain.
        fadeInAnimator = AnimUtils.newValueAnimator(this, new float[]{0f, 1.0f});
        fadeInAnimator.setDuration(500L);
        fadeInAnimator.setInterpolator(new OvershootInterpolator());

        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                if (getParent() == null) {
                    valueAnimator.cancel();
                    return;
                }
                float value = (Float) valueAnimator.getAnimatedValue();
            }
        });

        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animator) {
            }

            @Override
            public final void onAnimationEnd(final Animator animator) {
                notifyFinished();
            }
        });
    }

    /**
     * May be null, since every callback use is null-checked. Set it before startAnimations, or
     * onStart2 is missed.
     */
    public void setCallBack(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Sizes the windmill as the largest even square that fits. For example, 301 by 500 gives
        // min 301, which is odd, so the size becomes 300.
        int size = Math.min(h, w);

        if (size % 2 == 1) {
            size--;
        }
        // Re-measures the windmill after super.onMeasure, so its exact square size replaces what
        // FrameLayout gave it.
        windmillView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }

    /**
     * Called from the cancel path of the rotation, fade, grow and shrink stages, and from the end
     * of the fade-in stage.
     */
    private void notifyFinished() {
        if(callback != null) {
            callback.onEnd();
        }
    }

    /**
     * Both animators run at the same time. Everything after them is chained from the rotation's
     * end, about 3500 ms later.
     */
    public final void startAnimations() {
        windmillPulseAnimator.start();
        windmillRotateAnimator.start();
    }

    public interface AnimationCallback {
        /**
         * Fired when the pulse animator starts.
         */
        public void onStart2();

        /**
         * Fired when the last stage ends, or when a chained stage ends after being cancelled.
         */
        public void onEnd();
    }
}
