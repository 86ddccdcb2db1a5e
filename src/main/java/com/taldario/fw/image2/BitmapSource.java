package com.taldario.fw.image2;

import android.graphics.Bitmap;

import com.taldario.fw.graphics.BitmapProcessor;
import com.taldario.fw.callback.Callback;

/**
 * Provide bitmap from wherever you want.
 */
public interface BitmapSource {
    /**
     * Get bitmap from specific url with target view size.
     *
     * @param url target url.
     * @param callback the callback to process result.
     * @param processor bitmap processor.
     * @param w preferred width.
     * @param h preferred height.
     * @param view extra tag object passed to the loader.
     * @return the cancelable reference if you want to cancel the process.
     */
    Object get(final String url, final Callback<Bitmap> callback, final BitmapProcessor processor, int w, int h, final Object view);

    /**
     * Returns the bitmap directly with no callback and no onStart, unlike get, which reports only
     * through its callback.
     */
    Bitmap getCached(final String url, final int w, final int h);
}
