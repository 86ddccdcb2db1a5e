/*
 * Gauge-style widget that inflates a layout with a pointer, dots, loading rings and background
 * circles, and animates a progress value that it maps onto the pointer's rotation. One shared
 * progressAnimator drives that value for both showAndAnimate and animateTo. The view listens to it
 * itself, so every frame passes through updateProgress and may notify the Callback. A separate,
 * endlessly repeating rotateAnimator spins the loading image: startRotateAnimation begins it, and
 * hideLoading fades the ring and then stops it. onMeasure sizes each child as a fixed fraction of
 * the smaller side, and onLayout reapplies the stored progress so the pointer angle holds across
 * relayouts.
 */
package com.pelvabex.cleaner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvavik.tools.booster.anim.AnimUtils;
import com.pelvabex.cleaner.R;

public class BoostView extends FrameLayout
        implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Spins the loading image from 0 to 360 degrees each second until it is cancelled by
     * hideLoading or by a frame that finds the view detached from its parent.
     */
    public ValueAnimator rotateAnimator = null;
    public ImageView loadingBg;
    public ImageView dot;
    public ImageView dot2;
    public final View bgCircle;
    public ImageView pointer;
    /**
     * Last value given to updateProgress; animateTo starts from here, and 0 and 1 are the empty
     * and full ends of the dial.
     */
    private float progress;
    private ImageView loading;
    private ImageView loading2;
    private boolean colorAnimationEnabled = true;
    /**
     * Shared by showAndAnimate and animateTo, so starting one restarts the same animator and any
     * start delay set earlier stays in effect.
     */
    private ValueAnimator progressAnimator;
    private Callback callback = null;

    public BoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.boost_view, this);
        dot = (ImageView) findViewById(R.id.dot);
        dot2 = (ImageView) findViewById(R.id.dot2);
        bgCircle = findViewById(R.id.bg_circle);
        pointer = (ImageView) findViewById(R.id.pointer);
        // Same angle that updateProgress gives for progress 0, so the pointer rests at the empty
        // end before any animation runs.
        pointer.setRotation(-135f);
        loading = (ImageView) findViewById(R.id.loading);
        loading2 = (ImageView) findViewById(R.id.loading2);
        loadingBg = (ImageView) findViewById(R.id.loading_bg);

        // The view is both the update listener and the lifecycle listener, so each frame reaches
        // onAnimationUpdate and the start and end reach onAnimationStart and onAnimationEnd.
        progressAnimator = new ValueAnimator();
        progressAnimator.addUpdateListener(this);
        progressAnimator.addListener(this);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        rotateAnimator = new ValueAnimator();
        rotateAnimator.addUpdateListener(this);
        rotateAnimator.addListener(this);

        // The animator returned here is the one kept and started; its values 0 to 360 make one
        // full turn per second.
        rotateAnimator = AnimUtils.newValueAnimator(this, new float[]{0.0F, 360.0F});
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                // Cancels the endless spin once the view has no parent; the current frame still
                // applies its rotation.
                if (getParent() == null) {
                    animator.cancel();
                }

                float rotation = (float) animator.getAnimatedValue();
                loading.setRotation(rotation);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float density = getResources().getDisplayMetrics().density;

        // On screens whose density is exactly 2.75, sizes are scaled by 3/2.75 before the child
        // sizes are derived; for example, a width of 825 becomes 900.
        if (Float.compare(2.75f, density) == 0) {
            w = (int) ((float) w / 2.75f * 3.0f);
            h = (int) ((float) h / 2.75f * 3.0f);
        }

        // Every child size below is a fraction of 85% of the chosen side.
        int originSize = (int) (w * 0.85f);

        // When the width spec is larger, the height sets both originSize and the square's side;
        // otherwise the width does.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            originSize = (int) (h * 0.85f);
            setMeasuredDimension(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        }

        // The pointer is 68.53% of originSize tall; with originSize 600 it is 411.
        int size = (int) (originSize * 0.6853f);
        // The width is scaled to keep the pointer's measured aspect ratio, which needs a non-zero
        // height to divide by.
        if (pointer.getMeasuredHeight() != 0) {
            pointer.measure(
                    MeasureSpec.makeMeasureSpec(
                            pointer.getMeasuredWidth() * size / pointer.getMeasuredHeight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            );
        }

        // With originSize 600, loadingBg is 503, bgCircle is 191 and each loading ring is 171 (90%
        // of 191).
        int loadingBgSize = (int) (originSize * 0.8391f);
        int bgCircleSize = (int) (originSize * 0.3192f);
        int loadingSize = (int) (bgCircleSize * 0.9f);

        loading.measure(
                MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY)
        );

        loading2.measure(
                MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadingSize, MeasureSpec.EXACTLY)
        );

        loadingBg.measure(
                MeasureSpec.makeMeasureSpec(loadingBgSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(loadingBgSize, MeasureSpec.EXACTLY)
        );

        bgCircle.measure(
                MeasureSpec.makeMeasureSpec(bgCircleSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bgCircleSize, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Puts the pointer back at the stored progress after every layout pass.
        updateProgress(this.progress);
    }

    /**
     * Fades the loading ring and dot2 to transparent over one second; the spin is cancelled only
     * when the ring fade ends, so it keeps turning while it fades.
     */
    public final void hideLoading() {
        ValueAnimator loadingFade = AnimUtils.newObjectAnimator(
                loading, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F)}
        );

        ValueAnimator dotFade = AnimUtils.newObjectAnimator(
                dot2, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F)}
        );

        loadingFade.setDuration(1000L);
        loadingFade.start();

        dotFade.setDuration(1000L);
        dotFade.start();

        loadingFade.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation1) {
                if (rotateAnimator != null)
                    rotateAnimator.cancel();
            }
        });
    }

    /**
     * Shows the pointer, snaps it to start at once, and then, after a 200 ms delay, animates
     * progress to end over one second.
     */
    public final void showAndAnimate(float start, float end) {
        pointer.setVisibility(VISIBLE);

        ValueAnimator pointerFade = AnimUtils.newObjectAnimator(
                pointer, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", 0.8F, 1.0F)}
        );

        pointerFade.setDuration(1000L);
        // Set immediately so the pointer already sits at start during the delay.
        updateProgress(start);
        progressAnimator.setStartDelay(200L);
        progressAnimator.setFloatValues(new float[]{start, end});
        progressAnimator.setDuration(1000L);
        progressAnimator.start();
    }

    public final void startRotateAnimation() {
        rotateAnimator.start();
    }

    /** The clean: the pointer sweeps back to empty. */
    public final void clean() {
        animateTo(0.0F);
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Animates from the current progress to value over 500 ms and returns that duration, so
     * callers can time follow-up work; clean uses it with 0.
     */
    public final long animateTo(float value) {
        this.progressAnimator.setFloatValues(this.progress, value);
        this.progressAnimator.setDuration(500L);
        this.progressAnimator.start();
        return 500L;
    }

    /**
     * Counts as finished once progress reaches 0.99, even while frames still remain.
     */
    public final boolean isAnimating() {
        return this.progressAnimator.isStarted() && this.progress < 0.99F;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        updateProgress(animatedValue);
        // Fires on each frame at or above 0.99, so one animation can call onComplete several
        // times.
        if ((animatedValue >= 0.99F || !progressAnimator.isStarted()) && callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Snaps the pointer to the animator's current value as soon as it starts.
        if (animation instanceof ValueAnimator) {
            updateProgress((float) ((ValueAnimator) animation).getAnimatedValue());
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation instanceof ValueAnimator) {
            float value = (float) ((ValueAnimator) animation).getAnimatedValue();
            updateProgress(value);
            // An end value above zero shows dot; if its background is a CircleRippleDrawable, its
            // cycle count and start time are reset and it is redrawn. A sweep back to 0 leaves dot
            // as it was.
            if (value > 0.0f) {
                dot.setVisibility(VISIBLE);
                Drawable background = dot.getBackground();
                if (background instanceof CircleRippleDrawable) {
                    CircleRippleDrawable crd = (CircleRippleDrawable) background;
                    crd.cyclesLeft = Integer.MAX_VALUE;
                    crd.cycleStartTime = 0;
                    crd.invalidateSelf();
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    //更新进度视图
    private void updateProgress(float progress) {
        this.progress = progress;
        // Linear over 270 degrees: 0 gives -135, 0.5 gives 0 and 1 gives 135; values outside 0 to
        // 1 are not clamped.
        pointer.setRotation(270.0F * progress - 135.0F);
    }

    public void setCallback(Callback callback) {
        // Called from onAnimationUpdate; null means no notification is sent.
        this.callback = callback;
    }

    /**
     * 设置颜色动画
     *
     * @param enabled
     */
    public void setColorAnimationEnabled(boolean enabled) {
        this.colorAnimationEnabled = enabled;
    }

    /**
     * 进度视图回调接口
     */
    public interface Callback {
        /**
         * 动画完成
         */
        void onComplete();
    }
}
