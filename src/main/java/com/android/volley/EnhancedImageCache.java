package com.android.volley;

import android.graphics.Bitmap;

/**
 * The memory cache of {@link EnhancedImageLoader}.
 */
public interface EnhancedImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);

    /** Drops every cached bitmap. */
    void drain();
}
