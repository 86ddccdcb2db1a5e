/*
 * Process-wide, lazily created holder of a few drawables in an LRU map. The image loader writes
 * into cache directly and reads through getDrawable.
 */
package com.selritec.cache.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

public final class DrawableMemoryCache {

    private static DrawableMemoryCache instance;
    LruCache<String, Drawable> cache;

    private DrawableMemoryCache() {
        cache = new LruCache<String, Drawable>(6) {
            @Override
            protected final int sizeOf(String key, Drawable value) {
                // Every non-null drawable weighs 1, so the capacity of 6 caps the cache at six
                // entries, and the least recently used entry is dropped first.
                return value == null ? 0 : 1;
            }
        };
    }

    public static DrawableMemoryCache getInstance() {
        if (instance == null) {
            instance = new DrawableMemoryCache();
        }
        return instance;
    }

    public final Drawable getDrawable(String key) {
        return TextUtils.isEmpty(key) ? null : cache.get(key);
    }

    public final void clear() {
        try {
            if (cache != null) {
                cache.evictAll();
            }
        } catch (Throwable e) {
        }
    }
}
