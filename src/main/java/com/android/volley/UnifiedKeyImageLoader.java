package com.android.volley;

import com.taldario.fw.graphics.BitmapProcessor;
import com.taldario.fw.image2.BitmapLruCache;

/**
 * An image loader whose cache key is the URL alone, so one bitmap serves every requested size.
 */
public class UnifiedKeyImageLoader extends EnhancedImageLoader {
    public UnifiedKeyImageLoader(RequestQueue queue, BitmapLruCache cache) {
        super(queue, cache);
    }

    @Override
    protected String getCacheKey(String url, int maxWidth, int maxHeight, BitmapProcessor processor) {
        return url;
    }
}
