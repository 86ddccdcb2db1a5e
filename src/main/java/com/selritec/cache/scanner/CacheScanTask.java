/*
 * Adapts scan result callbacks into progress notices: each onResult name and size is passed
 * unchanged to the scanner's notifyProgress.
 */
package com.selritec.cache.scanner;

import com.selritec.cache.scanner.base.ResultCallback;

public final class CacheScanTask implements ResultCallback {

    final CacheScanner scanner;

    public CacheScanTask(CacheScanner s) {
        scanner = s;
    }

    @Override
    public final void onResult(String name, long signed) {
        scanner.notifyProgress(name, signed);
    }

}
