/*
 * Gauge background that paints a tick scale once into an 880x880 offscreen bitmap on attach. It
 * draws that bitmap faintly across its bounds, then draws it again through a shader as a pie wedge
 * whose sweep follows progress. On layout the bitmap is rescaled to the measured size, and on
 * detach it is recycled. A fresh attach therefore redraws it, and setProgress only stores the
 * value and invalidates.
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
import android.util.SparseArray;
import android.view.View;

public class CircleView extends View {
    private Bitmap buffer = null;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private float progress = 0;
    private Paint arcPaint;

    private Canvas canvas = new Canvas();
    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Indices of the major ticks; an index present here is drawn longer.
     */
    SparseArray<Integer> ticks = new SparseArray<>(7);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint.setFilterBitmap(true);
        // Alpha 90 keeps the full scale faint, while arcPaint at 254 shows the covered part almost
        // opaque.
        bitmapPaint.setAlpha(90);

        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(5);

        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAlpha(254);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        requestLayout();

        // Skipped if the bitmap already exists; onDetachedFromWindow nulls it, so each new attach
        // paints it again.
        if (buffer == null) {
            buffer = Bitmap.createBitmap(880, 880, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buffer);

            //刻度线
            double ang;
            // 91 ticks, indices 0 to 90, at 3 degrees each span 270 degrees, from 135 to 405.
            int count = Math.abs(90) + 1;

            // range is 91/6 = 15, so the major ticks are 0, 15, 30, 45, 60, 75 and 90, with the
            // last set to count-1 to land on the end of the arc.
            int range = count / 6;
            int ticksArr[] = new int[7];
            ticksArr[6] = count - 1;
            ticksArr[0] = 0;

            int preV = ticksArr[0];
            for (int i = 1; i < 6; i++) {
                ticksArr[i] = preV + range;
                preV = ticksArr[i];
            }

            ticks.clear();
            for (int i = 0; i < ticksArr.length; i++) {
                ticks.put(ticksArr[i], 1);
            }

            final float startAngle = 135, cx = 440, cy = 440;

            float radius = 380;
            for (int i = 0; i < count; i++) {
                float startX, startY, stopX, stopY;
                // Index 0 is 135 degrees (lower left, since screen y grows downward), and index 90
                // is 405 (lower right).
                ang = (startAngle + i * 3) * Math.PI / 180;

                // 主刻度线更长
                float gs = radius + (ticks.get(i) == null ? 36 : 60);
                float hw = radius;
                startX = cx + (float) (hw * Math.cos(ang));
                stopX = cx + (float) (gs * Math.cos(ang));
                startY = cy + (float) (hw * Math.sin(ang));
                stopY = cy + (float) (gs * Math.sin(ang));

                canvas.drawLine(stopX, stopY, startX, startY, tickPaint);
            }
        }

        // The wedge drawn with this paint reveals the tick bitmap itself, so covered ticks show
        // brighter than the faint copy behind.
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

        if (arcPaint != null) {
            arcPaint.setShader(null);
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
        // Zero sizes are skipped because createScaledBitmap rejects them; on a size change the
        // ticks are resampled and the shader is rebuilt around the new bitmap.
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

        //绘制背景
        canvas.drawBitmap(buffer, null, bounds, bitmapPaint);
        // The sweep starts at 135 degrees, like the ticks; progress 0.5 gives a 135-degree wedge
        // ending straight up, at 270.
        canvas.drawArc(bounds, 135, progress * 270, true, arcPaint);

    }

    /**
     * The value is not clamped, so anything above 1 sweeps past the end of the scale.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }
}
