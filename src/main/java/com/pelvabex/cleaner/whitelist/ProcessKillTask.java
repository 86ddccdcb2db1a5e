/*
 * Narrows a list of running processes to those whose package is not in the stored whitelist,
 * working in doInBackground and handing the result to a ResultCallback on the main thread. Before
 * filtering, whitelist entries for packages no longer installed are deleted from OptimizerConfig.
 * Only the first list passed to execute is read.
 */
package com.pelvabex.cleaner.whitelist;

import android.content.Context;
import android.os.AsyncTask;

import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.utils.PackageUtils;

/**
 * Task that picks the running processes which are not whitelisted
 */
public final class ProcessKillTask extends AsyncTask<List<ProcessRunningInfo>, Void, List<ProcessRunningInfo>> {

    private Context context;
    private ResultCallback callback;

    @Override
    protected final List<ProcessRunningInfo> doInBackground(List<ProcessRunningInfo>... params) {
        return collectNonWhitelisted(params);
    }

    @Override
    protected final void onPostExecute(List<ProcessRunningInfo> result) {
        if (callback != null) {
            // With a null callback the result is simply dropped.
            callback.onResult(result);
        }
    }

    public ProcessKillTask(Context context, ResultCallback callback) {
        // Stores the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    private List<ProcessRunningInfo> collectNonWhitelisted(List<ProcessRunningInfo>... params) {
        List<ProcessRunningInfo> runningList = params[0];
        List<ProcessRunningInfo> result = new ArrayList<ProcessRunningInfo>();
        List<String> whitelist = OptimizerConfig.getPackageNames(context);
        // Set by the inner loop for each process and true at its end only when the loop broke on a
        // match; e.g. whitelist [a, b] and process b: false after a, true at b, so b is left out.
        boolean whitelisted = false;

        // Any Throwable in this block ends the scan, and whatever was collected so far is
        // returned, possibly an empty list.
        try {
            removeUninstalled();

            //如果没有正在运行的应用则跳过
            if (runningList != null && !runningList.isEmpty()) {
                int runningSize = runningList.size();
                int whitelistSize = whitelist.size();

                for (int i = 0; i < runningSize; i++) {
                    ProcessRunningInfo process = runningList.get(i);

                    for (int j = 0; j < whitelistSize; j++) {
                        String white = whitelist.get(j);

                        if (process.packageName.equals(white)) {
                            whitelisted = true;
                            break;
                        } else {
                            whitelisted = false;
                        }
                    }

                    if (!whitelisted) {
                        result.add(process);
                    }
                }
            }
        } catch (Throwable e) {}

        return result;
    }

    /**
     * Remove not installed apps
     */
    private void removeUninstalled() {
        List<String> list = OptimizerConfig.getPackageNames(context);

        for (int i = 0, size = list.size(); i < size; i++) {
            String pkg = list.get(i);

            if (!PackageUtils.isInstalled(context, pkg)) {
                // Deletes entries while iterating a list fetched once before the loop.
                OptimizerConfig.deletePackageEntry(context, pkg);
            }
        }
    }

    public interface ResultCallback {

        /**
         * Called with the running processes that are not whitelisted
         *
         * @param result    running processes that are not whitelisted
         */
        void onResult(List<ProcessRunningInfo> result);
    }
}
