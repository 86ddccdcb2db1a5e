package org.ralvitix.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evlavio.global.utils.CloudConfig;

import org.interlaken.common.thread.ThreadPool;
import org.ralvitix.GuruSdk;
import org.ralvitix.openapi.AbstractFileUpdateListener;
import org.ralvitix.report.ReportRequest;
import org.ralvitix.upgrade.client.data.UpgradeConfig;
import org.ralvitix.util.GuruPrefs;

/**
 * The SDK at work for the app (GuruSdk.operator, set when it is made): it checks the upgrade
 * server on start (once per GuruConfig.updateInterval; every start when that is 0 or less), sends
 * the device report when GuruConfig.collectEnabled, keeps the answer in {@link #updateManager},
 * hands downloaded cloud files to the file listener and tells the upgrade listeners.
 */
public abstract class GuruLibOperator {
    protected final Context context;
    public final UpgradeManager updateManager;
    final AbstractFileUpdateListener fileListener;
    final List<UpgradeListener> listeners = new CopyOnWriteArrayList<UpgradeListener>();

    protected GuruLibOperator(Context context, AbstractFileUpdateListener fileListener, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        this.fileListener = fileListener;
        updateManager = new UpgradeManager(this, config);
        GuruSdk.getInstance().operator = this;
    }

    public void addListener(UpgradeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpgradeListener listener) {
        listeners.remove(listener);
    }

    /** The upgrade server's URL. */
    public abstract String getUpgradeUrl();

    protected void onInit() {
    }

    /** The SDK's start work: the upgrade check when it is due. */
    protected void onStart() {
        long interval = GuruSdk.getInstance().config.updateInterval;
        long last = GuruPrefs.getLong(context, "sp_last_upgrade_check", 0L);
        long now = System.currentTimeMillis();
        if (interval <= 0 || now < last || now - last >= interval) {
            ThreadPool.getInstance().execute(new UpgradeManager.CheckTask(updateManager));
        }
        // The device report (cloud.prop "guru.report.host", "guru.report.path"); UploadPolicy
        // decides whether the device basics are due.
        if (GuruSdk.getInstance().config.collectEnabled) {
            CloudConfig config = CloudConfig.getInstance(context);
            final String url = "http://" + config.getHost("guru.report.host") + config.getString("guru.report.path");
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    new ReportRequest(context, url, (short) 1, false, false, 0).execute();
                }
            });
        }
    }

    public final void start() {
        onStart();
    }
}
