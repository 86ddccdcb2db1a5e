package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.PackageStatsHelper;

import java.util.List;

/**
 * Scan message handler.
 */
final class ScanHandler extends Handler {

    final RubbishScanningActivity activity;

    ScanHandler(RubbishScanningActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Registers the listener, resets the counters, and replays cached results or starts
            // each scan thread.
            case 10001: {
                activity.scanListener = new UiScanListener(this, activity.appContext);

                // Prepare cache scanner.
                CacheScanner scanner = CacheScanner.getInstance(activity.getApplicationContext());
                // The counters are reset before the listener is registered, so no reported size is
                // wiped by the reset.
                activity.totalSize = 0;
                activity.scannedSize = 0;
                activity.selectedSize = 0;
                CacheScanner.ScanListener listener = activity.scanListener;
                synchronized (scanner.listeners) {
                    scanner.listeners.add(listener);
                }

                // Get information of apps to be scanned.
                List<String> appNames = PackageStatsHelper.getInstalledPackageNames(activity.appContext);

                List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(activity.appContext);

                Context context = scanner.context;
                CacheScanner.CacheScanTask task = new CacheScanner.CacheScanTask(scanner);
                List<JunkCategory> uncleaned = CacheScanner.getUncleanedResults();
                // Uncleaned results take precedence over every other source.
                if (uncleaned != null) {
                    // Reuse results that were not cleaned yet.
                    if (!scanner.uncleanedScanRunning) {
                        scanner.uncleanedScanRunning = true;
                        scanner.uncleanedScanThread =
                                new CacheScanner.UncleanedScanThread(scanner, "uncleaned-scan", uncleaned);
                        scanner.uncleanedScanThread.start();
                    }
                } else {
                    // Deliver cached results where present, otherwise start the scan threads.
                    CacheScanner.ScanResult result109 = CacheScanner.getCachedResult(109);
                    CacheScanner.ScanResult result102 = CacheScanner.getCachedResult(102);
                    // Both results must be cached to skip the cache thread. Otherwise whichever
                    // exists is handed to the thread.
                    if (result109 != null && result102 != null) {
                        QueryManager.getInstance(context).reset();
                        scanner.deliverResult(109, result109);
                        scanner.deliverResult(102, result102);
                    } else if (!scanner.cacheScanRunning) {
                        scanner.cacheScanRunning = true;
                        scanner.cacheScanThread = new CacheScanner.CacheScanThread(scanner, "scan-cache", context,
                                appNames, result109, task, result102, volumes);
                        // 10 is Thread.MAX_PRIORITY.
                        scanner.cacheScanThread.setPriority(10);
                        scanner.cacheScanThread.start();
                    }
                    CacheScanner.ScanResult result107 = CacheScanner.getCachedResult(107);
                    CacheScanner.ScanResult result103 = CacheScanner.getCachedResult(103);
                    CacheScanner.ScanResult result101 = CacheScanner.getCachedResult(101);
                    CacheScanner.ScanResult result104 = CacheScanner.getCachedResult(104);
                    CacheScanner.ScanResult result110 = CacheScanner.getCachedResult(110);
                    CacheScanner.ScanResult result105 = CacheScanner.getCachedResult(105);
                    // result107 and result104 are not required here. They go to the memory thread,
                    // which starts on every pass without uncleaned results unless it is already
                    // running.
                    if (result103 != null && result101 != null && result110 != null && result105 != null) {
                        scanner.deliverResult(103, result103);
                        scanner.deliverResult(101, result101);
                        scanner.deliverResult(110, result110);
                        scanner.deliverResult(105, result105);
                    } else if (!scanner.sdScanRunning) {
                        scanner.sdScanRunning = true;
                        scanner.sdScanThread = new CacheScanner.SdScanThread(scanner, "scan-sd", result103, result101,
                                result110, result105, context, volumes, task);
                        scanner.sdScanThread.start();
                    }
                    if (!scanner.memoryScanRunning) {
                        scanner.memoryScanRunning = true;
                        scanner.memoryScanThread = new CacheScanner.MemoryScanThread(scanner, "scan-memory", result107,
                                context, volumes, task, result104);
                        scanner.memoryScanThread.start();
                    }
                }

                // Posted after setup. 10001 starts the progress clock, and 101 shows the package
                // names as the first paths.
                activity.uiHandler.obtainMessage(10001).sendToTarget();
                activity.uiHandler.obtainMessage(101, appNames).sendToTarget();
                break;
            }
            default:
                break;
        }
    }
}
