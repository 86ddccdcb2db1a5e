/*
 * Runs a process cleanup through ProcessCleaner and turns the processes it recorded into JunkInfo
 * entries for a ScanCallback. Each package being cleared is forwarded to onPathScanned. After
 * clearProcesses returns, packages listed by OptimizerConfig are skipped. Every other running
 * process becomes a type-9 entry, and the list goes to onScanResult with the released memory.
 */
package com.selritec.cache.support;

import android.content.Context;

import com.pribetix.taskmanager.processclear.ProcessCleaner;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.cache.scanner.base.JunkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Simply wraps an ProcessCleaner and scans result
 */
public final class ProcessScanCallback implements RubbishApi.ScanLauncher {
    private Context context = null;

    public ProcessScanCallback(Context c) {
        this.context = c;
    }

    @Override
    public final void startScan(final RubbishApi.ScanCallback callback) {
        ProcessCleaner.ClearListener listener = new ProcessCleaner.ClearListener() {
            @Override
            public void onProcessClearing(String pkgName) {
                if (callback != null) {
                    callback.onPathScanned(pkgName);
                }
            }

            @Override
            public void onClearFinished(long releaseMem, List<ProcessRunningInfo> l) {
            }
        };
        ProcessCleaner cleaner = new ProcessCleaner(context, listener);
        cleaner.keepSettings = true;
        // A failure while clearing is swallowed, and the entries are still built from whatever
        // runningInfos holds.
        try {
            cleaner.clearProcesses();
        } catch (Exception ignored) {

        }

        List<String> ignoredProcesses = OptimizerConfig.getPackageNames(context);
        final List<JunkInfo> junkInfoList = new ArrayList<>();
        if (cleaner.runningInfos != null) {
            for (ProcessRunningInfo runningInfo : cleaner.runningInfos) {
                if (ignoredProcesses.contains(runningInfo.packageName)) {
                    continue;
                }
                JunkInfo junk = new JunkInfo();
                junk.type = 9;
                junk.name = runningInfo.packageName;
                // Scaled by 1024 in long arithmetic, so large values do not overflow int; for
                // example, 2048 becomes 2,097,152.
                junk.size = runningInfo.useMemory * 1024L;
                junkInfoList.add(junk);
            }
        }
        if (callback != null) {
            // The callback is called even when every process was skipped, with an empty list.
            callback.onScanResult(junkInfoList, cleaner.releasedMemory * 1024L);
        }
    }
}
