/*
 * Owns a started Volley request queue, backed by a size-limited disk cache and a network built on
 * HurlStack, and cancels its requests by tag. The constructor first normalizes the name and size,
 * then chooses the cache. With no directory prefix it picks a directory itself; otherwise it asks
 * createCache, which subclasses override. Either path may halve maxCacheSize when it falls back to
 * internal storage.
 */
package com.taldario.fw.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.EnhancedNetwork;
import com.android.volley.EnhancedRequestQueue;
import com.android.volley.InitializeOnceDiskBasedCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.taldario.fw.util.CommonUtils;

import java.io.File;

public class RequestQueueManager implements RequestManager {
    public boolean enabled;
    protected final String cacheName;
    protected int maxCacheSize;
    private final DiskBasedCache diskCache;
    private final RequestQueue requestQueue;

    private static final RequestQueue.RequestFilter ACCEPT_ALL_FILTER = new RequestQueue.RequestFilter() {
        @Override
        public final boolean apply(Request<?> request) {
            return true;
        }
    };
    /**
     * Any exception from the platform query is swallowed and reported as not removable.
     */
    public static boolean isStorageRemovable() {
        boolean removable = false;
        try {
            removable = Environment.isExternalStorageRemovable();
        } catch (Exception e) {
        }
        return removable;
    }
    public RequestQueueManager(final Context context, String cacheName,
            int maxCacheSize, String cacheDir) {
        this.cacheName = TextUtils.isEmpty(cacheName) ? "default" : cacheName;
        // A negative size selects 30 MiB (31457280 bytes); zero is kept as is.
        this.maxCacheSize = maxCacheSize < 0 ? 30 * 1024 * 1024 : maxCacheSize;
        Cache cache = null;
        if (TextUtils.isEmpty(cacheDir)) {
            cache = new InitializeOnceDiskBasedCache(createCacheDir(context), this.maxCacheSize);
        } else {
            cache = createCache(context, cacheDir);
        }
        EnhancedNetwork network = new EnhancedNetwork(new HurlStack());
        this.requestQueue = new EnhancedRequestQueue(cache, network);
        // The queue is started before its cache is read back, and the cast requires that cache to
        // be a DiskBasedCache.
        this.requestQueue.start();
        this.diskCache = (DiskBasedCache) this.requestQueue.getCache();
    }

    @Override
    public final void cancel(Object tag) {
        if (isReady()) {
            if (tag != null) {
                this.requestQueue.cancelAll(tag);
            } else {
                // A null tag cancels every queued request through a filter that accepts all.
                this.requestQueue.cancelAll(ACCEPT_ALL_FILTER);
            }
        }
    }

    private boolean isReady() {
        return this.requestQueue != null && this.diskCache != null;
    }

    private File createCacheDir(Context context) {
        File ret = null;
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (externalStorageAvailable || !isStorageRemovable()) {
            final File extParent = Environment.getExternalStorageDirectory();
            if (extParent != null) {
                final String extDir = extParent.getPath();
                File dir = new File(extDir);
                if (dir.exists()) {
                    // Free space is measured on external storage, but the directory used comes
                    // from CommonUtils.getDiskCacheDir joined with cacheName.
                    long free_space = dir.getUsableSpace();
                    File intParent = CommonUtils.getDiskCacheDir(context);
                    if (free_space >= this.maxCacheSize && intParent != null) {
                        ret = new File(intParent.getPath() + File.separator + this.cacheName);
                        return ret;
                    }
                }
            }
        }
        // Fall back to the internal cache directory with half the size
        ret = new File(context.getCacheDir().getPath() + File.separator + this.cacheName);
        this.maxCacheSize = this.maxCacheSize / 2;
        return ret;
    }

    @Override
    public final RequestQueue getRequestQueue() {
        // Callers get null instead of the queue when either the queue or the cache is missing.
        return isReady() ? this.requestQueue : null;
    }

    /**
     * The base version supplies no cache; subclasses return the cache for the given directory
     * prefix.
     */
    protected Cache createCache(Context context, String path) {
        return null;
    }
}
