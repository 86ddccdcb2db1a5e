package com.taldario.fw.image2;

/**
 * Bitmap cache and loader from network(or other data source).
 */
public interface ImageCache extends BitmapSource {
    /**
     * Get potential cancelable reference.
     */
    interface Cancelable {
        /**
         * Cancel to get data.
         */
        void cancel();
    }

    /**
     * Clear all caches(including memory caches)
     */
    void clear();
}
