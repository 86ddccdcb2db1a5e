package com.selritec.cache.scanner.base;

/**
 * Asynchronous callback for get results.
 */
public interface ResultCallback {
    /**
     * This is called with a package name and the cache size found for it.
     */
    void onResult(String pkg, long pkgCacheSize);
}
