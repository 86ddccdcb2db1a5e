package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.taldario.locker.R;

public final class c {
    float c;
    LinearGradient d;
    int f;
    boolean h;
    boolean i;
    a_2 j;
    View a;
    Paint b;
    int g;
    Matrix e;

    public interface a_2 {
        void a();
    }

    public c(View view, Paint paint, AttributeSet attrs) {
        this.a = view;
        this.b = paint;
        this.g = -1;
        if (attrs != null) {
            TypedArray typedArray = this.a.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (typedArray != null) {
                try {
                    this.g = typedArray.getColor(R.styleable.ShimmerView_reflectionColor, -1);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycled even when reading the colour fails, and g then stays -1.
                    typedArray.recycle();
                }
            }
        }
        this.e = new Matrix();
    }

    public final void a(int color) {
        this.f = color;
        // The gradient is rebuilt only while i is set. Otherwise the new colour waits for the next
        // build.
        if (this.i) {
            a();
        }
    }

    final void a() {
        // Spans from minus the width to 0, with g in the middle. CLAMP fills everything past both
        // ends with f.
        this.d = new LinearGradient(-((float) this.a.getWidth()), 0.0f, 0.0f, 0.0f, new int[]{this.f, this.g, this.f}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
        this.b.setShader(this.d);
    }
}
