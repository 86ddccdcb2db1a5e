/*
 * Runs file-index work on IntentService's worker thread, one intent at a time.
 * "action_create_file_index" rebuilds the index and "action_upload_file_index" runs IndexCleaner,
 * each only after its cloud-configured interval has passed. The times these checks read are
 * written only by the onDone and onFinished callbacks, so a run that never calls back is tried
 * again on the next intent.
 */
package com.pelvabex.cleaner.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cloud.property.CloudProperties;
import com.selritec.scan.index.FileIndexer;
import com.selritec.fileindex.IndexCleaner;
import com.evlavio.global.utils.SharedPrefsUtils;

/**
 * 对文件进行操作的服务, 比如创建文件索引
 *
 */
public class FileOperationService extends IntentService implements FileIndexer.IndexCallback,
        IndexCleaner.CompletionCallback {

    public FileOperationService() {
        // Names the worker thread that handles queued intents.
        super("FileOperationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final Context context = getApplicationContext();
        if ("action_upload_file_index".equals(intent.getAction())) {
            // Both intervals default to 24 hours (86,400,000 ms). A missing time (-1) always
            // passes, as does a clock earlier than the saved time, and path_upload_switch 0 turns
            // uploads off.
            final long lastUploadTime = SharedPrefsUtils.
                    getLong(context, "last_path_upload_time", -1);
            final long interval = CloudProperties.getLong(context, "rubbish",
                    "path_upload_interval", 24 * 3600l * 1000); // ms
            final int pathSwitch = CloudProperties.getInt(context, "rubbish",
                    "path_upload_switch", 1);
            long now = System.currentTimeMillis();
            if ((now < lastUploadTime || (now - lastUploadTime >
                    interval)) && pathSwitch != 0) {
                IndexCleaner.runCleanup(context, this);
            }
        } else if ("action_create_file_index".equals(intent.getAction())) {
            long now;
            long lastIndexTime = SharedPrefsUtils.getLong(context,
                    "last_file_index_time", -1);
            long interval = CloudProperties.getLong(context, "rubbish",
                    "index_interval", 24 * 3600l * 1000);// ms
            now = System.currentTimeMillis();
            if ((now < lastIndexTime || (now - lastIndexTime > interval))) {
                FileIndexer.rebuildIndex(context, this);
            }
        }
    }

    /**
     * Called back by FileIndexer. The time is stored only when this runs, not when rebuildIndex is
     * called.
     */
    @Override
    public final void onDone() {
        // 更新上次索引时间
        SharedPrefsUtils.putLong(getApplicationContext(), "last_file_index_time",
                System.currentTimeMillis());
    }

    /**
     * Called back by IndexCleaner, which resets the upload interval from this moment.
     */
    @Override
    public final void onFinished() {
        // 更新上次路径上传时间
        SharedPrefsUtils.putLong(getApplicationContext(), "last_path_upload_time",
                System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService destroys itself once its queue is empty. System.exit then ends the whole
        // process, along with any other components running in it.
        System.exit(0);
    }
}
