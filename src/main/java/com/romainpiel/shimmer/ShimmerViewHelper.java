package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taldario.locker.R;

public final class ShimmerViewHelper {
    float gradientX;
    LinearGradient linearGradient;
    int primaryColor;
    boolean isShimmering;
    boolean isSetUp;
    AnimationSetupCallback callback;
    View view;
    Paint paint;
    int reflectionColor;
    Matrix linearGradientMatrix;

    public interface AnimationSetupCallback {
        void onSetupAnimation();
    }

    public ShimmerViewHelper(View view, Paint paint, AttributeSet attrs) {
        this.view = view;
        this.paint = paint;
        this.reflectionColor = Color.WHITE;
        if (attrs != null) {
            TypedArray typedArray = this.view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (typedArray != null) {
                try {
                    this.reflectionColor = typedArray.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycled even when reading the colour fails, and reflectionColor then stays -1.
                    typedArray.recycle();
                }
            }
        }
        this.linearGradientMatrix = new Matrix();
    }

    public final void setPrimaryColor(int color) {
        this.primaryColor = color;
        // The gradient is rebuilt only while isSetUp is set. Otherwise the new colour waits for the next
        // build.
        if (this.isSetUp) {
            resetLinearGradient();
        }
    }

    final void resetLinearGradient() {
        // Spans from minus the width to 0, with reflectionColor in the middle. CLAMP fills everything past both
        // ends with primaryColor.
        this.linearGradient = new LinearGradient(-((float) this.view.getWidth()), 0.0f, 0.0f, 0.0f, new int[]{this.primaryColor, this.reflectionColor, this.primaryColor}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
        this.paint.setShader(this.linearGradient);
    }
}
