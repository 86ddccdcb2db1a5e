package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text a light band sweeps across while a Shimmer runs. The drawing state lives
 * in the helper c: the gradient (d), its matrix (e), the base colour (f), gradientX (c),
 * shimmering (h), set-up (i) and the set-up callback (j).
 */
public class ShimmerTextView extends TextView implements ShimmerViewBase {

    private c helper;

    public ShimmerTextView(Context context) {
        this(context, null);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new c(this, getPaint(), attrs);
        helper.a(getCurrentTextColor());
    }

    @Override
    public float getGradientX() {
        return helper.c;
    }

    @Override
    public void setGradientX(float gradientX) {
        helper.c = gradientX;
        invalidate();
    }

    @Override
    public boolean isShimmering() {
        return helper.h;
    }

    @Override
    public void setShimmering(boolean shimmering) {
        helper.h = shimmering;
    }

    @Override
    public boolean isSetUp() {
        return helper.i;
    }

    @Override
    public void setAnimationSetupCallback(c.a_2 callback) {
        helper.j = callback;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (helper != null) {
            helper.a(getCurrentTextColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the width, so it is built once the width is known; a waiting
        // Shimmer starts then.
        helper.a();
        if (!helper.i) {
            helper.i = true;
            if (helper.j != null) {
                helper.j.a();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (helper.d != null) {
            if (helper.h) {
                if (getPaint().getShader() == null) {
                    getPaint().setShader(helper.d);
                }
                helper.e.setTranslate(2 * helper.c, 0);
                helper.d.setLocalMatrix(helper.e);
            } else {
                getPaint().setShader(null);
            }
        }
        super.onDraw(canvas);
    }
}
