/*
 * Decides whether the usage-logging service should run, then starts, binds or stops it. applyLimit
 * reads MonitorConfig: a disabled config stops the local service, otherwise limit.type combines
 * the time since the first recorded run with the installed_app flag. When enabled and another
 * package already runs AppLoggingService, it binds to that copy instead of starting its own;
 * otherwise it starts the local copy, on Lollipop and later only with usage access. The class also
 * holds the single static UsageCallback that AdClickReporter fetches to report codes.
 */
package org.welberia.appexit.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import org.welberia.appexit.a.PackageUtils;
import org.welberia.appexit.a.PrefStore;
import org.welberia.appexit.monitor.AppLoggingService;
import org.welberia.appexit.monitor.MonitorConfig;

public final class AppLimitController {
    public static String packageName = "";
    public static String tag = "";
    public static int mode = 0;

    /**
     * One global callback; setCallback replaces it and may set null, which makes AdClickReporter
     * send nothing.
     */
    private static UsageCallback callback;

    public static void setCallback(UsageCallback callback) {
        AppLimitController.callback = callback;
    }

    public static UsageCallback getCallback() {
        return callback;
    }

    /**
     * 根据配置决定是否开启监测
     *
     * @param context 应用Context
     */
    public static void applyLimit(Context context) {
        MonitorConfig config = MonitorConfig.getInstance(context);
        boolean enable = true;
        if (!config.isEnabled()) {
            enable = false;
        } else {
            // limit.type defaults to 4: 1 needs the time window passed, 2 the installed_app flag,
            // 3 both, 4 either; any other value keeps enable true.
            switch (MonitorConfig.getInstance(context).getInt("limit.type", 4)) {
                case 1:
                    enable = isNoDisturbExpired(context);
                    break;
                case 2:
                    enable = PrefStore.getFlag(context, "installed_app");
                    break;
                case 3:
                    // Each isNoDisturbExpired call can record the first active time, so the very
                    // first call returns false and only later calls can pass the time test.
                    enable = isNoDisturbExpired(context) && (
                            PrefStore.getFlag(context, "installed_app")
                    );
                    break;
                case 4:
                    enable = isNoDisturbExpired(context) || (
                            PrefStore.getFlag(context, "installed_app")
                    );
                    break;
                default:
                    break;
            }
        }
        if (enable) {
            // A non-null package means some process, possibly this app itself, already runs the
            // service.
            String pkg = PackageUtils.findServicePackage(context, AppLoggingService.class.getName());
            boolean useRemote = false;
            // 已有应用在运行监测服务
            if (pkg != null) {
                useRemote = true;
            }
            if (!useRemote) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (PackageUtils.hasUsageAccess(context)) {
                        startLoggingService(context);
                    }
                } else {
                    startLoggingService(context);
                }
            } else {
                String servicePackage = PackageUtils.findServicePackage(context, AppLoggingService.class.getName());
                // When the running copy is this app's own, nothing more is done, as the service is
                // already up locally.
                if (!TextUtils.isEmpty(servicePackage) && !TextUtils.equals(servicePackage, context.getPackageName())) {
                    // The callbacks ignore the binder; BIND_AUTO_CREATE only makes the remote
                    // service get created and stay bound.
                    ServiceConnection conn = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    };
                    try {
                        Intent intent = new Intent();
                        intent.setClassName(servicePackage, "org.welberia.appexit.monitor.AppLoggingService");
                        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Stops only this app's own copy; a copy in another package is untouched.
            context.stopService(new Intent(context, AppLoggingService.class));
        }
        return;
    }

    private static void startLoggingService(Context context) {
        final Intent intent = new Intent(context, AppLoggingService.class);
        context.startService(intent);
    }

    /**
     * First call (stored value 0) saves the current time and returns false. Later calls return
     * true once more than limit.no.disturb.h hours have passed: the default 120 gives 120 ×
     * 3,600,000 = 432,000,000 ms, five days. The long literal keeps large hour values from
     * overflowing int.
     */
    private static boolean isNoDisturbExpired(Context context) {
        long firstActive = PrefStore.getLong(context, "first_active_time");
        if (firstActive == 0) {
            // 初次进入，只记录进入时间
            PrefStore.setLong(context, "first_active_time", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - firstActive >
                MonitorConfig.getInstance(context).getInt("limit.no.disturb.h", 120) * 3600000L) {
            return true;
        }
        return false;
    }
}
