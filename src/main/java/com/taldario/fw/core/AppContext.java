/*
 * Holds one process-wide Context, set through setContext, and lazily builds a shared bitmap cache
 * sized from that context's screen. setContext must run before getImageCache. getApplication only
 * works when the stored Context is an Application.
 */
package com.taldario.fw.core;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.taldario.fw.image2.BitmapLruCache;

@SuppressWarnings("unused")
public class AppContext {

    private static Context context;
    private static BitmapLruCache cache;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }

    public static BitmapLruCache getImageCache() {
        if (cache == null) {
            synchronized (AppContext.class) {
                if (cache == null) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    // The budget is one and a half full-screen frames at four bytes per pixel, in
                    // the same byte units that BitmapLruCache.sizeOf counts. For example, 1080 x
                    // 1920 x 4 x 1.5 = 12,441,600.
                    int chachSize = (int) (dm.widthPixels * dm.heightPixels * 4 * 1.5f);
                    cache = new BitmapLruCache(chachSize);
                }
            }
        }
        return cache;
    }
}
