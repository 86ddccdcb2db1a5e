/*
 * Adapts a request-queue image loader to the ImageCache interface. get starts a request and turns
 * the loader's listener calls into Callback calls with numeric result flags. getCached asks the
 * loader for already decoded bitmaps, and clear empties the loader and the shared bitmap cache.
 * Each get is numbered from a process-wide counter, and the handle it returns cancels that one
 * request.
 */
package com.taldario.fw.image2;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import com.android.volley.EnhancedImageCache;
import com.android.volley.EnhancedImageLoader;
import com.android.volley.VolleyError;
import com.taldario.fw.R;
import com.taldario.fw.graphics.BitmapProcessor;
import com.taldario.fw.callback.Callback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能：volley ImageLoader的封装类
 * 
 */
public final class ImageLoaderWrapper implements ImageCache {
    /**
     * Static, so request numbers are unique across all wrappers until the int wraps.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();

    private final EnhancedImageLoader loader;
    private final EnhancedImageCache cache;

    @Override
    public final Object get(final String url, final Callback<Bitmap> callback,
                            final BitmapProcessor processor, int w, int h, final Object tag) {
        EnhancedImageLoader loader = this.loader;
        // Captured by the listener, which compares it with the id stored on the view.
        final Integer requestId = requestIds.incrementAndGet();

        if (callback != null) {
            // onStart runs before the loader is called, so it always comes before any response,
            // even one delivered at once.
            callback.onStart();
        }
        // With view null, the tag lookup below is skipped and every response passes the id check.
        final View view = null;
        // The processor, preferred size and tag go to the loader, with ARGB_8888 decoding
        // requested.
        EnhancedImageLoader.ImageContainer container = loader.get(url,
                new EnhancedImageLoader.ImageListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // Errors report flag 2 with no bitmap, and no onPostResponse follows.
                        if (callback != null) {
                            callback.onResponse(2, null, null);
                        }
                    }

                    @Override
                    public final void onResponse(EnhancedImageLoader.ImageContainer response,
                                                 boolean isImmediate) {
                        if (callback != null) {
                            Integer oldId;
                            if (view == null) {
                                oldId = null;
                            } else {
                                oldId = (Integer) view.getTag(R.id.task_id_for_image_loading);
                            }
                            // A response only reaches the callback when the view holds no id or
                            // holds this request's id.
                            if (oldId == null || requestId.equals(oldId)) {
                                // Flag 0 means a bitmap arrived later and 1 means it was available
                                // at once; 2 and 3 are the same two cases without a bitmap.
                                int flag;
                                if (response.getBitmap() != null) {
                                    flag = isImmediate ? 1 : 0;
                                    callback.onResponse(flag, null, response.getBitmap());
                                } else {
                                    flag = isImmediate ? 3 : 2;
                                    callback.onResponse(flag, null, null);
                                }
                                // The pair holds the queue processing time and request lifetime as
                                // reported by the response container.
                                callback.onPostResponse(flag, new Pair<>(response.getQueueProcessTime(), response.getRequestLifetime()));
                            }
                        }
                    }
                },
                processor, w, h, tag, null, null, Bitmap.Config.ARGB_8888);
        // Wrapping the container lets callers cancel without depending on loader types.
        return new CancelableRequest(container);
    }

    public ImageLoaderWrapper(
            EnhancedImageCache cache,
            EnhancedImageLoader loader) {
        this.cache = cache;
        this.loader = loader;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public final Bitmap getCached(final String url, final int w, final int h) {
        return loader.getCached(url, w, h);
    }

    @Override
    public final void clear() {
        // Clears the loader's own state before draining the bitmap cache passed in at
        // construction.
        loader.drain();
        loader.evictAll();
        cache.drain();
    }

    /**
     * Holds the container from one get call, and cancel forwards to it.
     */
    static final class CancelableRequest implements ImageCache.Cancelable {
        private final EnhancedImageLoader.ImageContainer container;

        @Override
        public final void cancel() {
            container.cancelRequest();
        }

        public CancelableRequest(EnhancedImageLoader.ImageContainer container) {
            this.container = container;
        }
    }
}
