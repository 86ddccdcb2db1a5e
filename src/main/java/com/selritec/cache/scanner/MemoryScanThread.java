/*
 * Runs the volume and residual stages on its own thread. First it hands the scanner to the
 * bridge's scan launcher as the callback for a separate scan, whose results reach onScanResult as
 * type 106. It then posts a supplied or freshly scanned task for type code 107, then for 104, and
 * finally frees the scanner's app-cache slot.
 */
package com.selritec.cache.scanner;

import android.content.Context;
import android.os.SystemClock;

import com.selritec.cache.scanner.CacheScanner.ScanTask;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.memory.scan.MemoryScanner;
import com.selritec.memory.scan.ScanRules;
import com.selritec.memory.scan.ScanRulesLoader;
import com.selritec.residual.scan.ResidualScanner;
import com.selritec.storage.StorageVolumes;

import java.util.ArrayList;
import java.util.List;

public final class MemoryScanThread extends Thread {
    final CacheScanner scanner;
    final ScanTask volumeTask;
    final Context context;
    final List volumes;
    final ResultCallback callback;
    final ScanTask memoryTask;

    public MemoryScanThread(CacheScanner cs, String threadName,
                            ScanTask volumeTask, Context context, List volumes,
                            ResultCallback callback, ScanTask memoryTask) {
        super(threadName);
        this.scanner = cs;
        this.volumeTask = volumeTask;
        this.context = context;
        this.volumes = volumes;
        this.callback = callback;
        this.memoryTask = memoryTask;
    }

    @Override
    public final void run() {
        //以本扫描器为回调启动异步扫描
        RubbishApi.getBridge().getScanLauncher().startScan(scanner);

        if (volumeTask == null) {
            ScanTask st = new ScanTask(107);

            List<JunkInfo> found;
            // A null volume list gives a null appList and a total of 0; an empty list gives an
            // empty appList without loading any rules.
            if (volumes == null) {
                found = null;
            } else {
                found = new ArrayList<>();
                if (!volumes.isEmpty()) {
                    // Rules are loaded once and shared by every volume; volumes that return null
                    // add nothing.
                    ScanRules rules = ScanRulesLoader.load(context);
                    for (StorageVolumes.Volume volume : (List<StorageVolumes.Volume>) volumes) {
                        List<JunkInfo> volumeItems = MemoryScanner.scanVolume(context, volume, rules, callback);
                        if (volumeItems != null) {
                            found.addAll(volumeItems);
                        }
                    }
                }
            }
            st.appList = found;
            st.totalSize = CacheScanner.sumSizes(st.appList);
            st.time = SystemClock.elapsedRealtime();
            scanner.postTask(107, st);
        } else {
            scanner.postTask(107, volumeTask);
        }

        if (memoryTask == null) {
            ScanTask memScanTask = new ScanTask(104);
            // The residual scan uses the scanner's context rather than this thread's, and it
            // receives the volume list even when that list is null.
            memScanTask.appList = ResidualScanner.scan(scanner.context, volumes, callback);
            memScanTask.totalSize = CacheScanner.sumSizes(memScanTask.appList);
            memScanTask.time = SystemClock.elapsedRealtime();
            scanner.postTask(104, memScanTask);
        } else {
            scanner.postTask(104, memoryTask);
        }

        // The app-cache flag is cleared only after both tasks are posted.
        scanner.appCacheRunning = false;
        scanner.appCacheThread = null;
    }
}
