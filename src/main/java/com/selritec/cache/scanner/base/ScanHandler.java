/*
 * Runs the scan setup on the background looper given by the activity. On 10001 it registers a
 * UiScanListener with the CacheScanner singleton, zeroes the activity's size counters, and either
 * replays cached uncleaned results on one thread or, for each task group, posts cached ScanTask
 * results or starts a scan thread. The running flags on the scanner keep each scan thread from
 * being started while it is marked as running. It then tells the UI to start the progress view and
 * sends the installed package names as the first batch of scanning paths.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvavik.rubbish.junk.JunkCategory;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.CacheScanTask;
import com.selritec.cache.scanner.CacheScanThread;
import com.selritec.cache.scanner.CacheScanner;
import com.selritec.cache.scanner.MemoryScanThread;
import com.selritec.cache.scanner.SdScanThread;
import com.selritec.cache.scanner.UncleanedScanThread;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.PackageStatsHelper;

import java.util.List;

/**
 * Scan message handler.
 */
final class ScanHandler extends Handler {

    /**
     * Size counters and scanListener on this activity are written here from the background looper.
     */
    final RubbishScanningActivity activity;

    ScanHandler(RubbishScanningActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001: {
                // Stored on the activity so that onDestroy can remove the same listener instance.
                activity.scanListener = new UiScanListener(this, activity.appContext);

                // Prepare cache scanner.
                CacheScanner scanner = CacheScanner.getInstance(activity.getApplicationContext());
                // The counters are zeroed before the listener is added, so the events that are
                // counted start from 0.
                activity.totalSize = 0;
                activity.scannedSize = 0;
                activity.selectedSize = 0;
                CacheScanner.ScanListener listener = activity.scanListener;
                // Holds the same lock that onDestroy uses when it removes the listener.
                synchronized (scanner.listeners) {
                    scanner.listeners.add(listener);
                }

                // Get information of apps to be scanned.
                List<String> appNames = PackageStatsHelper.getInstalledPackageNames(activity.appContext);

                List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(activity.appContext);

                Context context = scanner.context;
                CacheScanTask task = new CacheScanTask(scanner);
                List<JunkCategory> uncleaned = CacheScanner.getCachedResults();
                // With cached uncleaned results, only UncleanedScanThread is considered; none of
                // the other cached tasks or scan threads are used.
                if (uncleaned != null) {
                    // Reuse results that were not cleaned yet.
                    if (!scanner.cachedAppsRunning) {
                        scanner.cachedAppsRunning = true;
                        scanner.cachedAppsThread =
                                new UncleanedScanThread(scanner, "uncleaned-scan", uncleaned);
                        scanner.cachedAppsThread.start();
                    }
                } else {
                    // Deliver cached results where present, otherwise start the scan threads.
                    CacheScanner.ScanTask result109 = CacheScanner.getTask(109);
                    CacheScanner.ScanTask result102 = CacheScanner.getTask(102);
                    // Cached results are posted only when both 109 and 102 are present. Otherwise
                    // CacheScanThread gets whichever of them exist, which may be null, unless it
                    // is already running.
                    if (result109 != null && result102 != null) {
                        QueryManager.getInstance(context).clear();
                        scanner.postTask(109, result109);
                        scanner.postTask(102, result102);
                    } else if (!scanner.packageSizeRunning) {
                        scanner.packageSizeRunning = true;
                        scanner.packageSizeThread = new CacheScanThread(scanner, "scan-cache", context,
                                appNames, result109, task, result102, volumes);
                        // The package scan thread runs at the highest thread priority.
                        scanner.packageSizeThread.setPriority(Thread.MAX_PRIORITY);
                        scanner.packageSizeThread.start();
                    }
                    // 107 and 104 are never posted directly. They go to MemoryScanThread whenever
                    // that thread is not already running.
                    CacheScanner.ScanTask result107 = CacheScanner.getTask(107);
                    CacheScanner.ScanTask result103 = CacheScanner.getTask(103);
                    CacheScanner.ScanTask result101 = CacheScanner.getTask(101);
                    CacheScanner.ScanTask result104 = CacheScanner.getTask(104);
                    CacheScanner.ScanTask result110 = CacheScanner.getTask(110);
                    CacheScanner.ScanTask result105 = CacheScanner.getTask(105);
                    // All four of 103, 101, 110 and 105 must be cached to skip SdScanThread.
                    // Results that are only partly cached are passed to the thread.
                    if (result103 != null && result101 != null && result110 != null && result105 != null) {
                        scanner.postTask(103, result103);
                        scanner.postTask(101, result101);
                        scanner.postTask(110, result110);
                        scanner.postTask(105, result105);
                    } else if (!scanner.systemCacheRunning) {
                        scanner.systemCacheRunning = true;
                        scanner.systemCacheThread = new SdScanThread(scanner, "scan-sd", result103, result101,
                                result110, result105, context, volumes, task);
                        scanner.systemCacheThread.start();
                    }
                    if (!scanner.appCacheRunning) {
                        scanner.appCacheRunning = true;
                        scanner.appCacheThread = new MemoryScanThread(scanner, "scan-memory", result107,
                                context, volumes, task, result104);
                        scanner.appCacheThread.start();
                    }
                }

                // Both messages go from this thread to the same uiHandler, so 10001 is handled
                // before 101.
                activity.uiHandler.obtainMessage(10001).sendToTarget();
                activity.uiHandler.obtainMessage(101, appNames).sendToTarget();
                break;
            }
            default:
                break;
        }
    }
}
