/*
 * Builds an image cache over the shared AppContext bitmap cache and the manager's request queue.
 * The loader and the wrapper share that one cache instance.
 */
package com.taldario.fw.image2;

import com.android.volley.UnifiedKeyImageLoader;
import com.taldario.fw.cache.RequestManager;
import com.taldario.fw.core.AppContext;

/**
 * 功能：对ImageLoader操作的封装类，提供创建ImageLoader的方法
 * 
 */
public final class ImageCacheFactory {

    public static synchronized ImageCache create(RequestManager manager) {
        final BitmapLruCache cache = AppContext.getImageCache();
        UnifiedKeyImageLoader loader = new UnifiedKeyImageLoader(manager.getRequestQueue(), AppContext.getImageCache());
        return new ImageLoaderWrapper(cache, loader);
    }
}
