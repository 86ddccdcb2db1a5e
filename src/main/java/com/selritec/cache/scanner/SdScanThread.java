/*
 * Posts the storage index results for four type codes, 103, 101, 110 and 105, in that order, then
 * frees the scanner's system-cache slot. When all four tasks are supplied, they are posted as they
 * are. If any one is missing, a single index scan rebuilds all four and the supplied ones are
 * ignored.
 */
package com.selritec.cache.scanner;

import android.content.Context;
import android.os.SystemClock;

import com.selritec.cache.scanner.CacheScanner.ScanTask;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.scan.index.ScanResult;

import java.util.List;

public final class SdScanThread extends Thread {
    final CacheScanner scanner;
    final ScanTask tempTask;
    final ScanTask apkTask;
    final ScanTask emptyTask;
    final ScanTask largeTask;
    final Context context;
    final List roots;
    final ResultCallback callback;


    public SdScanThread(CacheScanner cs, String threadName, ScanTask tempTask,
                        ScanTask apkTask, ScanTask emptyTask, ScanTask largeTask,
                        Context context, List roots, ResultCallback callback) {
        super(threadName);
        this.scanner = cs;
        this.tempTask = tempTask;
        this.apkTask = apkTask;
        this.emptyTask = emptyTask;
        this.largeTask = largeTask;
        this.context = context;
        this.roots = roots;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (tempTask == null || apkTask == null || emptyTask == null || largeTask == null) {
            // The scan reports progress through the given callback and returns all four lists from
            // one call.
            ScanResult r = com.selritec.scan.index.CacheScanner.scan(context, roots, callback);
            // One timestamp is shared, so the four tasks, each with 60-second validity, expire
            // together in getTask.
            long now = SystemClock.elapsedRealtime();
            ScanTask tempScanTask = new ScanTask(103);
            tempScanTask.appList = r.tempFiles;
            // Each total is the sum of its list's sizes, and 0 for a null or empty list.
            tempScanTask.totalSize = CacheScanner.sumSizes(tempScanTask.appList);
            tempScanTask.time = now;

            ScanTask apkScanTask = new ScanTask(101);
            apkScanTask.appList = r.apks;
            apkScanTask.totalSize = CacheScanner.sumSizes(apkScanTask.appList);
            apkScanTask.time = now;

            ScanTask emptyPathTask = new ScanTask(110);
            emptyPathTask.appList = r.emptyDirs;
            emptyPathTask.totalSize = CacheScanner.sumSizes(emptyPathTask.appList);
            emptyPathTask.time = now;

            ScanTask largeFileTask = new ScanTask(105);
            largeFileTask.appList = r.largeFiles;
            largeFileTask.totalSize = CacheScanner.sumSizes(largeFileTask.appList);
            largeFileTask.time = now;


            scanner.postTask(103, tempScanTask);

            scanner.postTask(101, apkScanTask);

            scanner.postTask(110, emptyPathTask);
            scanner.postTask(105, largeFileTask);
        } else {
            scanner.postTask(103, tempTask);
            scanner.postTask(101, apkTask);
            scanner.postTask(110, emptyTask);
            scanner.postTask(105, largeTask);
        }

        // Cleared only after all four posts, in either branch.
        scanner.systemCacheRunning = false;
        scanner.systemCacheThread = null;
    }
}
