/*
 * Plugs into the upgrade library's operator lifecycle. onInit fetches the cloud config instance,
 * and onStart queues scheduling work on the shared thread pool. That work is skipped when AppEnv
 * says to skip scheduling. getUpgradeUrl builds the upgrade endpoint from cloud-config values.
 */
package com.lanvavik.tools.booster.guru;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanvavik.usage.UsageReporter;
import com.pelvabex.cleaner.service.CoreService;
import com.tracking.LaunchTracker;
import com.evlavio.global.utils.CloudConfig;

import org.ralvitix.openapi.AbstractFileUpdateListener;
import org.ralvitix.openapi.AbstractGuruLibOperator;
import org.ralvitix.upgrade.client.data.UpgradeConfig;
import org.interlaken.common.env.AppEnv;
import org.interlaken.common.thread.ThreadPool;

public class BoosterGuruLibOperator extends AbstractGuruLibOperator {

    public BoosterGuruLibOperator(Context context, AbstractFileUpdateListener config,
            UpgradeConfig.Builder operatorConfig) {
        super(context, config, operatorConfig);
    }

    CloudConfig configManager;

    @Override
    protected final void onStart() {
        super.onStart();

        // The scheduling work runs on the pool, so the prefs read and alarm setup happen off the
        // thread that calls onStart.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!AppEnv.shouldSkipSchedule(context)) {
                    UsageReporter.scheduleReport(context);
                    Intent intent = new Intent(context, CoreService.class);
                    intent.setAction("ACTION_SERVICE_OPERATION");
                    intent.putExtra("EXTRA_OPERATION_INDEX", 10001);
                    // FLAG_CANCEL_CURRENT with request code 10001 makes a repeat onStart cancel
                    // the earlier matching PendingIntent before creating a new one. The same 10001
                    // is sent as the operation index extra for CoreService.
                    PendingIntent pendingIntent = PendingIntent.getService(context,
                            10001,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    // Schedule the service operation at the time stored in the reporter's prefs
                    UsageReporter reporter = new UsageReporter(context);
                    AlarmManager alarmManager = (AlarmManager) reporter.context.getSystemService(
                            Context.ALARM_SERVICE);
                    // A missing "sch" key in the "pref_tsr" prefs yields 0.
                    long time = reporter.context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).getLong(
                            "sch", 0);
                    // Stored times of 1000 or less, including the default 0, count as no schedule,
                    // so no alarm is set. RTC uses wall-clock time and does not wake the device.
                    if (time > 1000) {
                        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
                    }

                    LaunchTracker.track(context);
                }
            }
        });
    }

    @Override
    protected final void onInit() {
        super.onInit();

        configManager = CloudConfig.getInstance(context);
    }

    @Override
    public final String getUpgradeUrl() {
        CloudConfig config = CloudConfig.getInstance(context);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        // currentTimeMillis is positive, so the suffix is 1 or 2 depending on parity. For example,
        // a time ending in 7 gives 7 % 2 = 1, plus 1 gives key "upgrade.url.host2". Requests
        // therefore alternate between two configured hosts.
        urlBuilder.append(config.getValue("upgrade.url.host" + ((System.currentTimeMillis() % 2L) + 1)));
        urlBuilder.append(config.getValue("upgrade.url.path"));
        return urlBuilder.toString();
    }
}
