/*
 * Gauge background whose scale is 90 white dots rather than lines. An 826x826 bitmap of dots is
 * drawn once on attach and shown faintly over the view's bounds, then shown again through a shader
 * inside a pie wedge of progress times 270 degrees starting at 135. The bitmap is rescaled to the
 * measured size on layout, recycled on detach and repainted on the next attach.
 */
package com.pelvabex.cleaner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CircleView2 extends View {
    private Bitmap buffer = null;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private float progress = 0;
    private Canvas canvas = new Canvas();
    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint;

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setFilterBitmap(true);
        // The faint copy uses alpha 71 and the wedge uses 179, so dots under the wedge stand out.
        bitmapPaint.setAlpha(71);

        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(3);

        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAlpha(179);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        requestLayout();

        // Runs only when no bitmap exists, which is the case after construction or after a detach.
        if (buffer == null) {

            buffer = Bitmap.createBitmap(826, 826, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buffer);
            // 90 dots at 3-degree steps run from 135 to 402 degrees, with the first at lower left
            // and the last near lower right.
            int count = Math.abs(90);

            for (int i = 0; i < count; i++) {
                double ang = (135 + i * 3) * Math.PI / 180;

                // Dots sit on a 411 px radius around the bitmap centre (413,413), each drawn with
                // a 4 px radius.
                float x = 413 + (float) (411 * Math.cos(ang));
                float y = 413 + (float) (411 * Math.sin(ang));

                canvas.drawCircle(x, y, 4, tickPaint);
            }
        }

        // The wedge painted with this shader shows the dot bitmap at arcPaint's alpha over the
        // faint background copy.
        arcPaint.setShader(new BitmapShader(buffer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }


    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if (buffer != null) {
            if (!buffer.isRecycled()) {
                buffer.recycle();
            }
            buffer = null;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.left = 0;
        bounds.right = getMeasuredWidth();
        bounds.top = 0;
        bounds.bottom = getMeasuredHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zero sizes are skipped because createScaledBitmap rejects them; a size change resamples
        // the dots and rebuilds the shader on the new bitmap.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            if (buffer != null) {
                if (getMeasuredWidth() != buffer.getWidth() || getMeasuredHeight() != buffer.getHeight()) {

                    Bitmap scaledBuffer = Bitmap.createScaledBitmap(buffer, getMeasuredWidth(), getMeasuredHeight(), true);
                    if (!buffer.isRecycled()) {
                        buffer.recycle();
                    }
                    buffer = scaledBuffer;
                    arcPaint.setShader(new BitmapShader(buffer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(buffer, null, bounds, bitmapPaint);

        // progress 1 gives the full 270 degrees, ending at 405 (lower right); 0 draws no wedge.
        canvas.drawArc(bounds, 135, progress * 270, true, arcPaint);

    }

    /**
     * Stores the value unclamped and asks for a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }
}
