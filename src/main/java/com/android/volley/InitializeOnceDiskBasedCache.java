package com.android.volley;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * A disk cache that scans its directory only the first time initialize() is called, even when
 * several queues share it.
 */
public class InitializeOnceDiskBasedCache extends DiskBasedCache {
    private boolean initialized;

    public InitializeOnceDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    @Override
    public synchronized void initialize() {
        if (!initialized) {
            initialized = true;
            super.initialize();
        }
    }
}
