/*
 * Draws a placeholder until a bitmap for its URL arrives from a weakly held BitmapLoader, then
 * paints that bitmap through a BitmapShader and fades it in over the placeholder. The shader's
 * matrix fits the bitmap to the bounds according to the scale type. A small state machine moves
 * from idle to loading to ready or failed. setUrl, bounds changes and visibility changes start a
 * load only while idle, and only once the drawable has a callback and its bounds have changed,
 * unless preload is set. Each request and each cancel bumps requestId, and a response carrying an
 * older id is dropped.
 */
package com.taldario.fw.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.taldario.fw.image2.BitmapSource;
import com.taldario.fw.callback.Callback;
import com.taldario.fw.callback.DefaultCallback;
import com.taldario.fw.graphics.BitmapProcessor;
import com.taldario.fw.graphics.drawable.BorderDrawable;
import com.taldario.fw.util.BitUtils;

import java.lang.ref.WeakReference;

public final class AsyncBitmapDrawable extends BorderDrawable {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_FAIL = 3;

    /**
     * Result codes are compared with the code a load reports; any code other than these three,
     * such as 2, marks the load as failed.
     */
    private static final int RESULT_URL = 0;
    private static final int RESULT_CACHE_MEMORY = 1;
    private static final int RESULT_CANCEL = 3;

    /**
     * FLAG_MATRIX_UPDATE carries no bit, so passing it alone only recomputes the matrix;
     * FLAG_MODE_UPDATE rebuilds the shader and FLAG_NO_FADE suppresses the fade-in.
     */
    private static final int FLAG_MATRIX_UPDATE = 0;
    private static final int FLAG_MODE_UPDATE = 1;
    private static final int FLAG_NO_FADE = 2;

    private WeakReference<BitmapSource> keyRef;
    private String url;
    private Drawable placeholder;
    private Bitmap bitmap;
    private int state;
    /**
     * Incremented for each request and each cancel; listeners compare their captured copy with it.
     */
    private int requestId;
    private Paint paint;
    private Shader shader;
    private ColorFilter colorFilter;

    private BitmapProcessor options;
    private long fadeStartTime;
    /**
     * Fade-in length in milliseconds.
     */
    private long fadeDuration = 280;
    private boolean fadeEnabled = true;
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    private Matrix matrix = new Matrix();
    private boolean preload;
    private boolean attached;

    /**
     * Held weakly, so the caller must keep the loader and listener referenced elsewhere; once they
     * are collected, loads no longer start and no result is reported.
     */
    public WeakReference<BitmapLoader> loaderRef;
    public WeakReference<com.taldario.fw.callback.Callback<Bitmap>> listenerRef;
    /**
     * A per-instance tag, so a cancel affects only requests started by this drawable.
     */
    private final Object requestTag = new Object();

    public AsyncBitmapDrawable(){
        this(null);
    }
    public AsyncBitmapDrawable(Drawable placeholder) {
        state = STATE_IDLE;
        this.placeholder = placeholder;
    }

    @Override
    public final BorderDrawable setBorder(int radius, int strokeColor) {
        super.setBorder(radius, strokeColor);
        // Rebuilds the shader so the bitmap is redrawn with the new border settings; the
        // placeholder gets the same border when it supports one.
        updateShader(FLAG_MODE_UPDATE);
        if (placeholder instanceof BorderDrawable) {
            ((BorderDrawable) placeholder).setBorder(radius, strokeColor);
        }
        return this;
    }

    public final void setUrl(String url) {
        // Compares by reference first and then with equals, so null to null and an equal string
        // are no-ops, while a change from or to null counts as new.
        if (url != this.url && (url == null || !url.equals(this.url))) {
            this.url = url;
            cancelPending();
            state = STATE_IDLE;
            // The old bitmap is dropped before loading so the placeholder shows in between.
            clearBitmap();
            loadIfVisible();
        }
    }

    public final void setPlaceholder(Drawable placeholder) {
        // A null placeholder is ignored and the current one is kept.
        if (placeholder != null) {
            this.placeholder = placeholder;
            applyBounds(getBounds());
            applyColorFilter();
            invalidateSelf();
        }
    }

    public final void clearBitmap() {
        // Leaves state unchanged; callers reset it when they want a reload.
        bitmap = null;
        if (paint != null) {
            paint.setShader(null);
        }
        shader = null;
        invalidateSelf();
    }

    private void loadIfVisible() {
        // Loading needs an idle state plus either preload, or visibility with a host callback and
        // a bounds change recorded by the base class.
        if ((preload || (isVisible() && getCallback() != null && boundsChanged))
                && state == STATE_IDLE) {
            startLoad();
        }
    }

    private void startLoad() {
        final BitmapLoader loader = loaderRef == null ? null : loaderRef.get();
        // A null or empty URL, a collected loader or a non-idle state leaves the drawable as it
        // is.
        if (loader != null && url != null && !TextUtils.isEmpty(url) && state == STATE_IDLE) {
            final Rect bounds = getBounds();
            final BitmapSource key = keyRef != null ? keyRef.get() : null;
            // The current bounds are the target size, so a drawable with unset bounds asks for 0
            // by 0.
            final Bitmap cache = loader.getCachedBitmap(key, url, bounds.width(), bounds.height());
            if (cache != null) {
                // A memory hit is applied at once and without a fade.
                onLoadResult(RESULT_CACHE_MEMORY, cache);
            } else {
                state = STATE_LOADING;
                // The listener captures this id; a later request or cancel makes its answer stale.
                requestId++;
                loader.loadBitmap(key, url, new ImageResponseListener(this, requestId),
                        options, bounds.width(), bounds.height(), requestTag);
            }
        }
    }

    public final void cancelPending() {
        final BitmapLoader loader = loaderRef == null ? null : loaderRef.get();
        // Only an in-flight request is cancelled; ready, failed or idle drawables are left alone.
        if (STATE_LOADING == state && loader != null) {
            state = STATE_IDLE;
            // Bumping the id makes the listener drop any answer that still arrives for the
            // cancelled request.
            requestId++;
            resetFade();
            loader.cancel(requestTag);
            invalidateSelf();
        }
    }

    private void resetFade() {
        fadeStartTime = 0;
        if (paint != null && paint.getAlpha() != 0xff) {
            paint.setAlpha(0xff);
        }
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (paint != null && shader != null) {        // 重新获取到bitmap
            if (fadeStartTime > 0) {
                // For example, 140 ms into a 280 ms fade gives 0.5 and alpha 127; a negative value
                // from a clock change, or anything past 1, snaps to 1.
                float ratio = (float) (System.currentTimeMillis() - fadeStartTime) / fadeDuration;
                if (ratio < 0 || ratio > 1) {
                    ratio = 1;
                }
                paint.setAlpha((int) (ratio * 0xff));
                if (ratio >= 1f) {
                    fadeStartTime = 0;
                } else {
                    // Until the fade ends, the placeholder is drawn beneath the bitmap and
                    // invalidateSelf schedules the next frame.
                    if (placeholder != null) {
                        placeholder.draw(canvas);
                    }
                    invalidateSelf();
                }
            }
            // A negative radius from the base class means square corners.
            if (radius < 0) {
                canvas.drawRect(bounds, paint);
            } else {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
        } else if (placeholder != null) {
            placeholder.draw(canvas);
            fadeStartTime = 0;
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        // The placeholder's size takes priority over the bitmap's; -1 means no intrinsic size.
        if (placeholder != null) {
            return placeholder.getIntrinsicHeight();
        } else if (bitmap != null) {
            return bitmap.getHeight();
        }
        return -1;
    }

    @Override
    public final int getIntrinsicWidth() {
        if (placeholder != null) {
            return placeholder.getIntrinsicWidth();
        } else if (bitmap != null) {
            return bitmap.getWidth();
        }
        return -1;
    }


    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        applyBounds(bounds);
        // Recomputes the matrix for the new bounds; the shader is rebuilt only if none exists yet.
        updateShader(FLAG_MATRIX_UPDATE);
        loadIfVisible();
    }

    private void applyBounds(Rect bounds) {
        if (placeholder != null) {
            placeholder.setBounds(bounds);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        applyColorFilter();
    }

    private void applyColorFilter() {
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }

    @Override
    public final void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        applyColorFilter();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    final void onLoadResult(int result, Bitmap bitmap) {
        // Called both synchronously from startLoad and from the listener; a cancel result leaves
        // state as cancelPending set it.
        if (result == RESULT_URL || result == RESULT_CACHE_MEMORY) {
            this.bitmap = bitmap;
            state = STATE_READY;
            updateShader(FLAG_MODE_UPDATE | (result == RESULT_CACHE_MEMORY ? FLAG_NO_FADE : 0));
            com.taldario.fw.callback.Callback<Bitmap> listener = listenerRef == null ? null : listenerRef.get();
            if (listener != null) {
                // The listener is told with code 0 for both URL and memory results.
                listener.onResponse(0, null, this.bitmap);
            }
        } else if (result != RESULT_CANCEL) {
            state = STATE_FAIL;
        }
    }


    private void updateShader(int flags) {
        final boolean modeChanged = BitUtils.hasFlag(flags, FLAG_MODE_UPDATE);
        final boolean noFade = BitUtils.hasFlag(flags, FLAG_NO_FADE);
        // The paint is made lazily and given the stored color filter; otherwise the shader is
        // detached while it is rebuilt.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            applyColorFilter();
        } else {
            paint.setShader(null);
        }
        if (bitmap == null) {
            fadeStartTime = 0;
        } else {
            if (shader == null || modeChanged) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // A fade starts only for a newly built shader, on a visible drawable, with fading
                // on and no memory hit.
                fadeStartTime = (fadeEnabled && isVisible() && !noFade) ? System.currentTimeMillis() : 0;
            }
            if (paint.getShader() != shader) {
                paint.setShader(shader);
            }
            final Rect bounds = getBounds();
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            final int offsetX = bounds.left;
            final int offsetY = bounds.top;
            matrix.reset();

            float sx = bounds.width() / (float) bitmapWidth;
            float sy = bounds.height() / (float) bitmapHeight;
            // The larger factor is used so the bitmap covers the bounds. With bounds 200 by 100 at
            // the origin and a 100 by 100 bitmap, sx is 2, sy is 1 and scale is 2, so the scaled
            // bitmap is 200 by 200 and CENTER_CROP shifts it by (0, -50).
            float scale = sx > sy ? sx : sy;
            // The check uses the base class bounds field; until it has a positive width and
            // height, the matrix stays identity.
            if (this.bounds.width() > 0 && this.bounds.height() > 0) {
                // FIT_START and FIT_END keep the horizontal centering and pin the scaled bitmap to
                // the top or bottom edge.
                if (scaleType == ScaleType.FIT_START) {
                    matrix.preScale(scale, scale);
                    matrix.postTranslate(offsetX
                            + (bounds.width() - bitmapWidth * scale) / 2, offsetY);
                } else if (scaleType == ScaleType.FIT_END) {
                    matrix.preScale(scale, scale);
                    matrix.postTranslate(offsetX
                            + (bounds.width() - bitmapWidth * scale) / 2, offsetY
                            + bounds.height() - bitmapHeight * scale);
                } else if (scaleType == ScaleType.FIT_CENTER || scaleType == ScaleType.CENTER_CROP) {
                    matrix.preScale(scale, scale);
                    matrix.postTranslate(offsetX
                            + (bounds.width() - bitmapWidth * scale) / 2, offsetY
                            + (bounds.height() - bitmapHeight * scale) / 2);
                } else {
                    // Any other scale type stretches width and height independently to fill the
                    // bounds.
                    matrix.preScale(sx, sy);
                    matrix.postTranslate(offsetX, offsetY);
                }
            }
            shader.setLocalMatrix(matrix);
            invalidateSelf();
        }
    }




    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        // A load starts only when the drawable is shown or attached, is idle, and is either
        // preloading or hosted with changed bounds; every other case falls into this branch.
        if ((!visible && !attached) || state != STATE_IDLE
                || !(preload || (getCallback() != null && boundsChanged))) {
            if (visible || attached) {
                // keep resource
            } else {
                // When hidden and detached, the request is cancelled and the bitmap dropped, so it
                // reloads when shown again.
                if (STATE_LOADING == state) {
                    cancelPending();
                }
                state = STATE_IDLE;
                clearBitmap();
            }
        } else {
            startLoad();
        }
        // A running fade is finished at once on any visibility change.
        if (fadeStartTime != 0) {
            resetFade();
        }
        return super.setVisible(visible, restart);
    }

    public final void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Only the matrix is recomputed; the existing shader is kept.
        updateShader(FLAG_MATRIX_UPDATE);
    }

    /**
     * Holds the drawable weakly so a pending request does not keep it alive. It passes on results
     * only while the drawable's requestId still equals the one captured at creation.
     */
    private static final class ImageResponseListener extends DefaultCallback {
        private final WeakReference<AsyncBitmapDrawable> ownerRef;
        private final int requestId;
        @Override
        public final void onResponse(int code, String content, Object data) {
            final Bitmap bitmap = (Bitmap) data;
            final AsyncBitmapDrawable owner = ownerRef.get();
            if (owner != null && owner.requestId == requestId) {
                owner.onLoadResult(code, bitmap);
            }
        }

        public ImageResponseListener(AsyncBitmapDrawable owner, int requestId) {
            this.requestId = requestId;
            this.ownerRef = new WeakReference<AsyncBitmapDrawable>(owner);
        }

        @Override
        public final void onPostResponse(int code, Object data) {
            super.onPostResponse(code, data);
            final AsyncBitmapDrawable owner = ownerRef.get();
            // The same staleness check guards forwarding to the drawable's own listener.
            if (null != owner && owner.requestId == requestId) {
                com.taldario.fw.callback.Callback listener = owner.listenerRef == null ? null
                        : owner.listenerRef.get();
                if (listener != null) {
                    listener.onPostResponse(code, data);
                }
            }
        }

    }
}
