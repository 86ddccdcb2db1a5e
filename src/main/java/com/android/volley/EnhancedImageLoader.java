package com.android.volley;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.taldario.fw.graphics.BitmapProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads bitmaps through a Volley queue into a memory cache: a cached bitmap is answered at once;
 * otherwise the caller is answered at once without a bitmap, and again when the download (scaled
 * to the given size, then run through the processor) ends. Requests for the same key share one
 * download. Must be used on the main thread.
 */
public class EnhancedImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public final class ImageContainer {
        private Bitmap bitmap;
        private final ImageListener listener;
        private final String cacheKey;
        private final long startTime = SystemClock.elapsedRealtime();
        private long queueProcessTime;
        private long requestLifetime;

        ImageContainer(Bitmap bitmap, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /** Milliseconds from the request to the start of decoding. */
        public long getQueueProcessTime() {
            return queueProcessTime;
        }

        /** Milliseconds from the request to its answer. */
        public long getRequestLifetime() {
            return requestLifetime;
        }

        /** Stops this caller's answer; the download stops when no other caller waits for it. */
        public void cancelRequest() {
            InFlight flight = inFlight.get(cacheKey);
            if (flight != null && flight.containers.remove(this) && flight.containers.isEmpty()) {
                flight.request.cancel();
                inFlight.remove(cacheKey);
            }
        }
    }

    private final class InFlight {
        final Request<Bitmap> request;
        final List<ImageContainer> containers = new ArrayList<ImageContainer>();
        volatile long decodeStart;

        InFlight(Request<Bitmap> request) {
            this.request = request;
        }
    }

    private final RequestQueue queue;
    private final EnhancedImageCache cache;
    private final HashMap<String, InFlight> inFlight = new HashMap<String, InFlight>();

    public EnhancedImageLoader(RequestQueue queue, EnhancedImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    protected String getCacheKey(String url, int maxWidth, int maxHeight, BitmapProcessor processor) {
        return maxWidth + "x" + maxHeight + (processor == null ? "" : "#" + processor.getClass().getName()) + "#" + url;
    }

    public Bitmap getCached(String url, int maxWidth, int maxHeight) {
        return cache.getBitmap(getCacheKey(url, maxWidth, maxHeight, null));
    }

    public ImageContainer get(String url, ImageListener listener, final BitmapProcessor processor,
                              int maxWidth, int maxHeight, Object tag, ImageView.ScaleType scaleType,
                              Request.Priority priority, Bitmap.Config config) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("EnhancedImageLoader must be used on the main thread");
        }
        final String key = getCacheKey(url, maxWidth, maxHeight, processor);
        Bitmap cached = cache.getBitmap(key);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, key, listener);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, key, listener);
        listener.onResponse(container, true);

        InFlight flight = inFlight.get(key);
        if (flight == null) {
            final InFlight[] holder = new InFlight[1];
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    Bitmap bitmap = processor == null ? response : processor.process(response);
                    cache.putBitmap(key, bitmap);
                    finish(key, holder[0], bitmap, null);
                }
            }, maxWidth, maxHeight, scaleType == null ? ImageView.ScaleType.CENTER_INSIDE : scaleType,
                    config, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    finish(key, holder[0], null, error);
                }
            }) {
                @Override
                protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                    holder[0].decodeStart = SystemClock.elapsedRealtime();
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Priority getPriority() {
                    return priority == null ? super.getPriority() : priority;
                }
            };
            request.setTag(tag);
            flight = new InFlight(request);
            holder[0] = flight;
            inFlight.put(key, flight);
            queue.add(request);
        }
        flight.containers.add(container);
        return container;
    }

    private void finish(String key, InFlight flight, Bitmap bitmap, VolleyError error) {
        if (inFlight.get(key) == flight) {
            inFlight.remove(key);
        }
        long now = SystemClock.elapsedRealtime();
        for (ImageContainer c : flight.containers) {
            c.queueProcessTime = flight.decodeStart == 0 ? 0 : flight.decodeStart - c.startTime;
            c.requestLifetime = now - c.startTime;
            if (error != null) {
                c.listener.onErrorResponse(error);
            } else {
                c.bitmap = bitmap;
                c.listener.onResponse(c, false);
            }
        }
        flight.containers.clear();
    }

    /** Cancels every download under way; their callers get no answer. */
    public void drain() {
        for (InFlight flight : inFlight.values()) {
            flight.request.cancel();
        }
        inFlight.clear();
    }

    /** Forgets every download under way. */
    public void evictAll() {
        inFlight.clear();
    }
}
