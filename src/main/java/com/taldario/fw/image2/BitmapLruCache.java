/*
 * An LRU cache of bitmaps keyed by string and measured in bytes, so its limit acts as a memory
 * budget; drain empties it.
 */
package com.taldario.fw.image2;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.EnhancedImageCache;

/**
 * 功能：图片缓存实现类
 *
 */
public final class BitmapLruCache extends LruCache<Object, Object> implements EnhancedImageCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public final Bitmap getBitmap(final String key) {
        return (Bitmap) get(key);
    }

    @Override
    public final void putBitmap(final String key, final Bitmap data) {
        put(key, data);
    }

    @Override
    public final void drain() {
        evictAll();
    }
}
