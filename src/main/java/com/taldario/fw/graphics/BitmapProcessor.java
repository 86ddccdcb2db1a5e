package com.taldario.fw.graphics;

import android.graphics.Bitmap;

/**
 * Bitmap processor.
 */
public interface BitmapProcessor {
    /**
     * Process the origin bitmap and return the resulting bitmap.
     *
     * @param src The origin bitmap to be processed.
     * @return the bitmap to return.
     */
    Bitmap process(Bitmap src);
}
