package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text a light band sweeps across while a Shimmer runs. The drawing state lives
 * in the ShimmerViewHelper: the gradient, its matrix, the base colour, gradientX,
 * shimmering, set-up and the set-up callback.
 */
public class ShimmerTextView extends TextView implements ShimmerViewBase {

    private ShimmerViewHelper helper;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ShimmerViewHelper(this, getPaint(), attrs);
        helper.setPrimaryColor(getCurrentTextColor());
    }

    @Override
    public float getGradientX() {
        return helper.gradientX;
    }

    @Override
    public void setGradientX(float gradientX) {
        helper.gradientX = gradientX;
        invalidate();
    }

    @Override
    public boolean isShimmering() {
        return helper.isShimmering;
    }

    @Override
    public void setShimmering(boolean shimmering) {
        helper.isShimmering = shimmering;
    }

    @Override
    public boolean isSetUp() {
        return helper.isSetUp;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        helper.callback = callback;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (helper != null) {
            helper.setPrimaryColor(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the width, so it is built once the width is known; a waiting
        // Shimmer starts then.
        helper.resetLinearGradient();
        if (!helper.isSetUp) {
            helper.isSetUp = true;
            if (helper.callback != null) {
                helper.callback.onSetupAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (helper.linearGradient != null) {
            if (helper.isShimmering) {
                if (getPaint().getShader() == null) {
                    getPaint().setShader(helper.linearGradient);
                }
                helper.linearGradientMatrix.setTranslate(2 * helper.gradientX, 0);
                helper.linearGradient.setLocalMatrix(helper.linearGradientMatrix);
            } else {
                getPaint().setShader(null);
            }
        }
        super.onDraw(canvas);
    }
}
