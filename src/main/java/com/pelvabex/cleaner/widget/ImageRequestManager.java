/*
 * Keeps one process-wide image-loading setup: a Volley RequestQueue with a disk cache and an
 * ImageLoader backed by an in-memory bitmap LRU. getInstance builds it on the first call. The
 * constructor builds the queue before the memory cache, because the ImageLoader needs both.
 * clearCache empties only the memory cache and records a counter instead of throwing if eviction
 * fails.
 */
package com.pelvabex.cleaner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.lanvavik.launcher.stats.StatCounter;

import java.io.File;

public final class ImageRequestManager {
    private static ImageRequestManager instance;
    /**
     * Holds whichever Context reached the first getInstance call; Contexts passed in later calls
     * are ignored.
     */
    private static Context appContext;
    private RequestQueue requestQueue;
    private BitmapLruCache imageCache;
    ImageLoader imageLoader;

    public static final class BitmapLruCache implements ImageLoader.ImageCache {
        Context context = null;
        // Sized in kilobytes: one eighth of the maximum heap.
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            // Returns sizes in kilobytes, to match the maximum size the LruCache was built with.
            protected final int sizeOf(String key, Bitmap value) {
                return getBitmapSize(value);
            }

            private int getBitmapSize(Bitmap bitmap) {
                if (bitmap == null) {
                    return 0;
                }
                int count;
                getCount: {
                    // On API 19 and later, getAllocationByteCount also counts memory held by a
                    // reused allocation. If it throws, or on older versions, the code falls back
                    // to getByteCount.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            count = bitmap.getAllocationByteCount();
                            break getCount;
                        } catch (Exception e) {
                        }
                    }
                    count = bitmap.getByteCount();
                }
                // Rounds down to whole kilobytes with a floor of 1, so every entry counts against
                // the limit. 500 bytes counts as 1 and 4096 bytes as 4.
                return count / 1024 > 0 ? count / 1024 : 1;
            }
        };

        public BitmapLruCache(Context context) {
            this.context = context;
        }

        public final void putBitmap(String url, Bitmap bitmap) {
            // The first bitmap stored for a URL stays; later puts for the same URL are dropped.
            // The lookup also marks the entry as recently used.
            if (getBitmap(url) == null) {
                this.cache.put(url, bitmap);
            }
        }

        public final Bitmap getBitmap(String url) {
            return (Bitmap) this.cache.get(url);
        }
    }

    private ImageRequestManager(Context context) {
        appContext = context;
        this.requestQueue = createRequestQueue();
        this.imageCache = new BitmapLruCache(appContext);
        this.imageLoader = new ImageLoader(this.requestQueue, this.imageCache);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues.
     */
    public static synchronized ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context);
        }
        return instance;
    }

    /**
     * Evicts only the in-memory bitmaps; the disk cache under the storage directory is kept.
     */
    public final void clearCache() {
        BitmapLruCache bitmapLruCache = this.imageCache;
        try {
            bitmapLruCache.cache.evictAll();
        } catch (Throwable th) {
            // A failure is counted once under event 10116 and not passed on to the caller.
            StatCounter.add(bitmapLruCache.context, 10116, 1);
        }
    }

    private RequestQueue createRequestQueue() {
        // The null check makes this build and start the queue only once.
        if (this.requestQueue == null) {
            DiskBasedCache diskBasedCache;
            try {
                File parentPathFile = Environment.getExternalStorageDirectory();
                // Uses the app's own cache directory when external storage gives no directory.
                if (parentPathFile == null) {
                    parentPathFile = appContext.getCacheDir();
                }
                File cacheDir = new File(parentPathFile, ".turboc");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                // The disk cache is capped at 5242880 bytes, which is 5 MiB.
                diskBasedCache = new DiskBasedCache(cacheDir, 5242880);
            } catch (Exception e) {
                // Any exception while setting up the directory leaves the cache null, and the
                // queue below is built with that null.
                diskBasedCache = null;
            }
            BasicNetwork network = new BasicNetwork(new HurlStack());
            this.requestQueue = new RequestQueue(diskBasedCache, network);
            // start() launches Volley's dispatcher threads; queued requests are not processed
            // until it runs.
            this.requestQueue.start();
        }
        return this.requestQueue;
    }
}
