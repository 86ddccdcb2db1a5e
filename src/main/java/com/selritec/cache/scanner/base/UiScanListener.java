/*
 * Passes scanner callbacks, which come from scan threads, to the activity's uiHandler. Paths are
 * batched through the shared scannedPaths list and sizes are throttled; category results are
 * applied by ResultApplier before 104 counts them, and completion sends 103 then 104.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Message;

import com.selritec.cache.scanner.CacheScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan listener.
 * <p>
 * Posts scan events to the UI handler.
 */
final class UiScanListener extends CacheScanner.ScanListener {

    final ScanHandler handler;

    UiScanListener(ScanHandler handler, Context appContext) {
        super(appContext);
        this.handler = handler;
    }

    @Override
    public final void onProgress(String path, long size) {
        Message msg = null;

        // The lock guards scannedPaths. A path is added only while the list holds 50 or fewer;
        // while a 101 is still queued, paths wait for a later call.
        synchronized (handler.activity.scannedPaths) {
            if (handler.activity.scannedPaths.size() <= 50) {
                handler.activity.scannedPaths.add(path);
            }

            if (!handler.activity.uiHandler.hasMessages(101)) {
                List<String> paths = new ArrayList<String>();
                paths.addAll(handler.activity.scannedPaths);

                handler.activity.scannedPaths.clear();

                msg = handler.activity.uiHandler.obtainMessage(101, paths);
            }
        }

        if (msg != null) {
            handler.activity.uiHandler.sendMessageDelayed(msg, 10);
        }

        // A size is sent only when no 102 is queued. Sizes that arrive in the meantime are not
        // added to totalSize.
        if (size > 0 && !handler.activity.uiHandler.hasMessages(102)) {
            msg = handler.activity.uiHandler
                    .obtainMessage(102, String.valueOf(size));
            handler.activity.uiHandler.sendMessageDelayed(msg, 50);
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onCategoryStats(CacheScanner.CategoryStats stats) {
        // ResultApplier is posted before 104, so the category data is in the list before the
        // counters update.
        handler.activity.uiHandler.post(new ResultApplier(handler.activity, stats));
        handler.activity.uiHandler.obtainMessage(104, stats).sendToTarget();
    }

    @Override
    public final void onComplete() {
        handler.activity.uiHandler.obtainMessage(103).sendToTarget();
        // A 104 with no stats only clamps totalSize to scannedSize and refreshes the display after
        // 103.
        handler.activity.uiHandler.obtainMessage(104).sendToTarget();
    }
}
