/*
 * Runs background saves on the IntentService worker thread, chosen by intent action. One action
 * saves the latest scan result from QueryManager into the package cache store; the other runs
 * LongCacheTask. onCreate and onDestroy record and report the service visit through the bridge,
 * passing false where ProcessBaseActivity passes true.
 */
package com.selritec.cache.scanner.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.selritec.cleaner.api.RubbishApi;
import com.selritec.cache.scan.LongCacheTask;
import com.selritec.cache.scan.PkgCacheStore;
import com.selritec.cache.scan.ScanResult;
import com.selritec.cache.query.QueryManager;

/**
 * 耗时的数据库序列化操作放在后台service中执行
 */
public class DataSaveService extends IntentService {
    private boolean isRunning = false;
    private boolean hasPendingRequest = false;

    public DataSaveService() {
        super("DataSaveService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RubbishApi.getBridge().recordVisit(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RubbishApi.getBridge().reportVisit(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if ("action_save_querydata".equals(intent.getAction())) {
                intent.getIntExtra("from", -1);
                SystemClock.elapsedRealtime();

                // A request that arrives while a save is running only sets hasPendingRequest,
                // which makes the running loop take one more pass instead of starting a second
                // save.
                if (isRunning) {
                    hasPendingRequest = true;
                } else {
                    isRunning = true;
                    do {
                        if (hasPendingRequest) {
                            hasPendingRequest = false;
                        }
                        Context context = getApplicationContext();
                        QueryManager.getInstance(context);
                        // take the pending result and clear it so it is saved only once
                        ScanResult res = QueryManager.lastResult;
                        QueryManager.lastResult = null;
                        // A result already flagged as saving is skipped. The flag is set before
                        // the save starts, so the same result object is not written twice.
                        if (res != null && !res.saving) {
                            res.saving = true;
                            try {
                                // Any exception from the save is swallowed, so the loop still ends
                                // and isRunning is reset.
                                PkgCacheStore.savePkgCaches(context, res);
                            } catch (Exception ignored) {
                            }
                        }

                    } while (hasPendingRequest);
                    isRunning = false;

                    SystemClock.elapsedRealtime();
                }
            } else if ("action_save_longcachetask".equals(intent.getAction())) {
                LongCacheTask.execute(getApplicationContext());
            }
        }
    }
}
