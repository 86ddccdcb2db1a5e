/*
 * Loading contract used by AsyncBitmapDrawable: a synchronous memory lookup by source, URL and
 * target size, an asynchronous load reporting to a callback, and cancellation by tag.
 */
package com.taldario.fw.image;

import android.graphics.Bitmap;

import com.taldario.fw.image2.BitmapSource;
import com.taldario.fw.callback.Callback;
import com.taldario.fw.graphics.BitmapProcessor;

public interface BitmapLoader {
    Bitmap getCachedBitmap(BitmapSource keySource, String url, int width, int height);
    void loadBitmap(BitmapSource keySource, String url, Callback<Bitmap> listener,
            BitmapProcessor options, int width, int height, Object tag);

    void cancel(Object tag);
}
