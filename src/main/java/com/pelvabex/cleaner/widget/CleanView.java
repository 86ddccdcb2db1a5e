/*
 * Frame that inflates its own layout and, after drawing its children, overlays a ring of white
 * tick marks whose extent follows progress. Ticks are painted into a cached bitmap the size of the
 * view. setProgress marks that bitmap stale, so the ring is repainted only after a change, and
 * otherwise the cached bitmap is simply drawn. Progress has a floor of 0.02, so a short run of
 * ticks always shows.
 */
package com.pelvabex.cleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.pelvabex.cleaner.R;

public class CleanView extends FrameLayout {
    private Callback callback;

    private ValueAnimator animator = null;
    private Bitmap buffer = null;
    private Canvas canvas = null;
    /**
     * False whenever progress has changed since the ticks were last painted into buffer.
     */
    private boolean bufferValid = false;

    Paint tickPaint = new Paint();
    Matrix matrix = new Matrix();
    Path path = new Path();
    float progress = 0.02f;

    private Interpolator interpolator = null;
    private View gadget;
    private View windmill;

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.clean_view, this);

        gadget = findViewById(R.id.clean_view_gadget);
        windmill = findViewById(R.id.clean_view_windmill_pare);

        // gadget starts fully transparent.
        gadget.setAlpha(0f);

        setWillNotDraw(false);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(2);
        tickPaint.setAntiAlias(true);
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // Raised to 0.02 if below it; for example, 0 becomes 0.02, or 7.2 degrees, which draws
        // ticks at 0, 3 and 6 degrees.
        if (progress < 0.02f) {
            this.progress = 0.02f;
        }

        bufferValid = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!bufferValid) {
            if (buffer == null) {
                // Created at the view's size on the first draw; createBitmap throws if the width
                // or height is zero at that moment.
                buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }

            // Cleared to transparent so that ticks from a larger earlier progress do not remain.
            buffer.eraseColor(0x00000000);

            if (this.canvas == null) {
                this.canvas = new Canvas(buffer);
            }

            // Converts progress to degrees; 0.5 gives 180, which draws ticks from 0 degrees
            // (pointing right, going clockwise on screen) to 177, so 60 ticks.
            float progress = 360 * this.progress;
            //起始角度
            float startAngle = 0;
            //毛刺点半径
            float hw = 0.98f * getWidth() / 2.0f;
            //毛刺点末尾
            float gs = 0.88f * getWidth() / 2.0f;
            double ang = 0;
            float startX, startY, stopX, stopY;
            float cx = getWidth() / 2, cy = getHeight() / 2;

            for (float i = startAngle; i < progress; i += 3) {
                ang = i * Math.PI / 180;
                startX = cx + (float) (hw * Math.cos(ang));
                stopX = cx + (float) (gs * Math.cos(ang));
                startY = cy + (float) (hw * Math.sin(ang));
                stopY = cy + (float) (gs * Math.sin(ang));
                this.canvas.drawLine(startX, startY, stopX, stopY, tickPaint);
            }
        }

        // Drawn after super.dispatchDraw, so the ring lies over the inflated children.
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }
}
