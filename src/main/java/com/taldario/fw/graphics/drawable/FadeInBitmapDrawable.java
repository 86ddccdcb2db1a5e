/*
 * Draws a bitmap through a BitmapShader into the border-adjusted bounds, as a plain or rounded
 * rectangle. refresh is the one place that rebuilds the paint, shader and shader matrix; the
 * constructor, colour-filter changes and bounds changes all go through it. When a fade start time
 * is set, draw raises the paint alpha from 0 to 255 over the duration, re-invalidating itself each
 * frame until done.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.ImageView;

import com.taldario.fw.util.BitUtils;

/**
 * 图片淡入的Drawable，支持圆角绘制
 */
@SuppressWarnings("unused")
public final class FadeInBitmapDrawable extends BorderDrawable {//圆角图片处理
    private Bitmap bitmap;
    private Paint paint;
    private ColorFilter colorFilter;

    //默认淡入的时间
    private long duration = 280;
    //渐变动画开始的时间
    private long startTime;
    //默认是动画渐变
    private boolean fadeIn = true;

    private Shader shader;
    private Matrix matrix = new Matrix();
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    //ImageView的缩放类型，默认是CENTER_CROP
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * Flags 3 force a new shader and set the direct-draw bit, so startTime stays 0 and a new
     * drawable shows without a fade.
     */
    public FadeInBitmapDrawable(Bitmap bitmap, Shader.TileMode tileMode) {
        this.bitmap = bitmap;
        this.tileMode = tileMode;
        refresh(3);
    }

    @Override
    public final void draw(Canvas canvas) {
        // With no shader, which only happens when bitmap is null, nothing is drawn and any pending
        // fade is dropped.
        if (paint == null || shader == null) {
            startTime = 0;
        } else {
            if (startTime > 0) {
                // Fraction of the duration that has passed. For example, 140 ms into the 280 ms
                // duration gives 0.5, so alpha becomes 127. A negative value or anything past 1
                // snaps to fully opaque.
                float fadeInTime = (float) (System.currentTimeMillis() - startTime) / duration;
                if (fadeInTime < 0 || fadeInTime > 1) {
                    fadeInTime = 1;
                }
                paint.setAlpha((int) (0xFF * fadeInTime));
                if (fadeInTime >= 1) {
                    startTime = 0;
                } else {
                    // Asking for another draw keeps the fade moving until the fraction reaches 1.
                    invalidateSelf();
                }
            }

            // radius starts at 0 and setBorder only stores positive values, so normally
            // drawRoundRect runs, and a radius of 0 gives square corners.
            if (radius < 0) {
                canvas.drawRect(bounds, paint);
            } else {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        }
    }

    /**
     * Caller alpha is ignored; only the fade changes the paint alpha.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        refresh(3);
    }

    /**
     * Each colour-filter change rebuilds the shader with the direct-draw bit, which sets startTime
     * to 0 and ends any running fade.
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        refresh(3);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Flags 0 keep an existing shader and its fade state and only recompute the matrix for the new
     * bounds.
     */
    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refresh(0);
    }

    /**
     * Returns -1, meaning no intrinsic size, when there is no bitmap.
     */
    @Override
    public final int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public final int getIntrinsicWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    /**
     * Bit 1 forces a new BitmapShader and bit 2 blocks the fade for that shader; 3 sets both, 0
     * neither.
     */
    private void refresh(int refreshMode) {
        boolean newShader = BitUtils.hasFlag(refreshMode, 1);
        boolean directDraw = BitUtils.hasFlag(refreshMode, 1 << 1);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        } else {
            // The shader is detached first and only reattached after the bitmap check, so a null
            // bitmap leaves the paint without a shader.
            paint.setShader(null);
        }
        paint.setColorFilter(colorFilter);
        if (bitmap == null) {
            startTime = 0;
            return;
        }
        if (shader == null || newShader) {
            shader = new BitmapShader(bitmap, tileMode, tileMode);
            // A fade start is only recorded when a shader is built while fadeIn is on, the
            // drawable is visible and the direct-draw bit is clear.
            startTime = fadeIn && isVisible() && !directDraw ? System.currentTimeMillis() : 0;
        }
        if (paint.getShader() != shader) {
            paint.setShader(shader);
        }

        Rect viewBound = getBounds();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int drawableX = viewBound.left;
        int drawableY = viewBound.top;

        // Only clamp mode gets a fitted matrix. Repeat and mirror modes tile the bitmap at its own
        // size.
        if (tileMode == Shader.TileMode.CLAMP) {
            matrix.reset();
            float scaleX = viewBound.width() / (float) bitmapWidth;
            float scaleY = viewBound.height() / (float) bitmapHeight;
                /*FIT_START、FIT_END、FIT_CENTER、CENTER_CROP按较大的比例等比缩放，
                * 其余类型按宽高分别拉伸；默认是CENTER_CROP类型的缩放
                * */
            float curScale = Math.max(scaleX, scaleY);
            // This tests the adjusted float bounds; if they are empty, the matrix stays reset to
            // identity.
            if (bounds.width() > 0 && bounds.height() > 0) {
                // FIT_START centres the bitmap horizontally and aligns it to the top edge, while
                // FIT_END aligns it to the bottom edge.
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    matrix.preScale(curScale, curScale);
                    matrix.postTranslate(drawableX + (viewBound.width() - curScale * bitmapWidth) / 2, drawableY);
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    matrix.preScale(curScale, curScale);
                    matrix.postTranslate(drawableX + (viewBound.width() - curScale * bitmapWidth) / 2,
                            drawableY + (viewBound.height() - curScale * bitmapHeight));
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_CROP) {
                    matrix.preScale(curScale, curScale);
                    matrix.postTranslate(drawableX + (viewBound.width() - curScale * bitmapWidth) / 2,
                            drawableY + (viewBound.height() - curScale * bitmapHeight) / 2);
                } else {
                    matrix.preScale(scaleX, scaleY);
                    matrix.postTranslate(drawableX, drawableY);
                }
            }
            // The matrix is set even when it was only reset, so no stale fit from earlier bounds
            // remains.
            shader.setLocalMatrix(matrix);
        }
        invalidateSelf();
    }
}
