package com.pelvabex.cleaner.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.Toast;

import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.whitelist.ProcessKillTask;
import com.pribetix.rootshell.ProcessKiller;
import com.pribetix.taskmanager.processclear.ProcessCleaner;
import com.pribetix.taskmanager.processclear.ProcessRunningInfo;
import com.ultron.rv3.helper.ProcessClearConfigs;
import com.ultron.rv3.model.ProcessClearConfig;

import org.interlaken.common.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-tap boost of the home-screen shortcut: scans the running apps, leaves the white list
 * alone, stops the rest and tells how much memory that freed. It shows no screen of its own.
 */
public class OneTapCleanActivity extends Activity implements ProcessCleaner.ClearListener,
        ProcessKillTask.ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ProcessCleaner(this, this).clearAsync();
    }

    @Override
    public void onProcessClearing(String name) {
    }

    @Override
    public void onClearFinished(long released, List<ProcessRunningInfo> data) {
        new ProcessKillTask(this, this).executeOnExecutor(ThreadPool.getInstance(),
                new ArrayList<ProcessRunningInfo>(data));
    }

    @Override
    public void onResult(final List<ProcessRunningInfo> result) {
        long freedKb = 0;
        final List<String> white = new ArrayList<String>();
        final List<String> others = new ArrayList<String>();
        for (ProcessRunningInfo info : result) {
            freedKb += info.useMemory;
            if (info.isWhiteApp()) {
                white.add(info.packageName);
            } else {
                others.add(info.packageName);
            }
        }
        final ProcessKiller killer = new ProcessKiller(this);
        final ProcessClearConfig config = ProcessClearConfigs.load(this);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                killer.killProcesses(white);
                killer.stopProcessesAsRoot(others, config);
            }
        });
        Toast.makeText(getApplicationContext(), result.isEmpty()
                        ? getString(R.string.one_tap_nothing_boost)
                        : getString(R.string.one_tap_freed_boost, Formatter.formatShortFileSize(this, freedKb * 1024L)),
                Toast.LENGTH_SHORT).show();
        finish();
    }
}
