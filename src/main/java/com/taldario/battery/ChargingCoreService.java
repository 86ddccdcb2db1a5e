/*
 * Runs a background charging service that, once started with a matching token intent, listens for
 * screen on/off and package-added broadcasts on its own handler thread and drives the shared
 * ChargingController singleton. startChargingService builds the start intent, preferring an
 * explicit component chosen by findChargingService, and attaches the encoded LockerSettings.key,
 * which onStartCommand compares before doing anything. onCreate must run first because it creates
 * the handler thread and receiver that onStartCommand registers. onDestroy unregisters the
 * receiver, stops the controller's monitors and quits the looper, and isLauncherCompatible gates
 * both starting and running.
 */
package com.taldario.battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.taldario.battery.monitor.PowerMonitor;
import com.taldario.util.TokenUtils;

import java.util.List;

import org.interlaken.common.utils.PackageUtils;

public final class ChargingCoreService extends Service {

    /**
     * Action that startChargingService sends and onStartCommand requires; an intent with any other
     * action stops the service.
     */
    private static final String ACTION_CHARGING = "com.battery.c.model.ACTION_CHARGING";

    /**
     * Extra key for the encoded token that onStartCommand compares with its own encoding.
     */
    private static final String EXTRA_T = "extra_t";

    private Context appContext;

    private ScreenAndPackageReceiver receiver;

    private Handler handler;

    /**
     * Ensures receivers and monitors are set up once per service instance, because repeated starts
     * and redelivered intents call onStartCommand again.
     */
    private boolean registered = false;

    /**
     * One instance serves both filters registered in onStartCommand, and it reaches the service
     * through an explicit reference since the class is static.
     */
    private static final class ScreenAndPackageReceiver extends BroadcastReceiver {
        private ChargingCoreService service;

        private ScreenAndPackageReceiver(ChargingCoreService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Screen on turns ads off; screen off turns them on, marks the controller paused and
            // asks LockerLauncher to launch with true, while onStartCommand passes false.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                ChargingController controller = ChargingController.getInstance(service.appContext);
                controller.setEnabledForAds(false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ChargingController controller = ChargingController.getInstance(service.appContext);
                controller.setEnabledForAds(true);
                controller.paused = true;
                LockerLauncher.checkAndLaunch(service.appContext, true);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Each install rechecks compatibility, since the launcher package may have been
                // installed or updated meanwhile; if it no longer passes, the service stops
                // itself.
                if (!isLauncherCompatible(service.appContext)) {
                    service.stopSelf();
                    return;
                }
                LockerSettings.getInstance(service.appContext);
                LockerSettings.markAddedApp(service.appContext);

                // Package broadcasts carry a package:<name> URI, so the scheme-specific part is
                // the package name.
                Uri data = intent.getData();
                String packageName = data.getEncodedSchemeSpecificPart();
                // Only fresh installs, not replacements, of a package whose name contains the
                // substring stop the service and reset the controller's check time.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) &&
                        !TextUtils.isEmpty(packageName) && packageName.contains("apus")) {
                    service.stopSelf();
                    ChargingController.getInstance(service.appContext);
                    ChargingController.resetCheckTime();
                }
            }
        }
    }

    /**
     * Returns silently when not compatible, and any exception while resolving or starting is
     * swallowed, so callers get no result either way.
     */
    static void startChargingService(Context context) {
        if (!isLauncherCompatible(context)) {
            return;
        }

        try {
            Intent intent = new Intent(ACTION_CHARGING);
            // 找到可处理的服务时使用显式组件
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolves = pm.queryIntentServices(intent, 0);
            ResolveInfo chargingResolveInfo = findChargingService(resolves);
            if (chargingResolveInfo != null) {
                String packageName = chargingResolveInfo.serviceInfo.packageName;
                String className = chargingResolveInfo.serviceInfo.name;

                ComponentName cn = new ComponentName(packageName, className);
                // Copies the intent so the action is kept and only the explicit component is
                // added.
                intent = new Intent(intent);
                intent.setComponent(cn);
            }
            // The token is attached whether or not a component was found; with none, the intent
            // stays implicit.
            intent.putExtra(EXTRA_T, TokenUtils.encode(LockerSettings.key));
            context.startService(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Priority order: the exact launcher package, then the first package name containing the
     * substring, then the first entry; null or empty input gives null.
     */
    private static ResolveInfo findChargingService(List<ResolveInfo> resolveInfos) {
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return null;
        }

        // 首先匹配桌面，其次匹配分发包名
        for (ResolveInfo info : resolveInfos) {
            if (info.serviceInfo.packageName.equals("com.lanvavik.launcher")) {
                return info;
            }
        }
        for (ResolveInfo info : resolveInfos) {
            if (info.serviceInfo.packageName.contains("apus")) {
                return info;
            }
        }
        return resolveInfos.get(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean valid = false;
        if (intent != null) {
            String action = intent.getAction();
            // valid stays false for a null intent, another action, or a missing or mismatched
            // token; a redelivered intent carries the same extra and passes again.
            if (!TextUtils.isEmpty(action) && action.equals(ACTION_CHARGING)) {
                String passport = intent.getStringExtra(EXTRA_T);
                String localPaasport = TokenUtils.encode(LockerSettings.key);
                if (!TextUtils.isEmpty(passport) && passport.equals(localPaasport)) {
                    valid = true;
                }
            }
        }
        // appContext is already set because the system calls onCreate before onStartCommand.
        if (!valid || !isLauncherCompatible(appContext)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!registered) {
            IntentFilter pif = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            pif.addDataScheme("package");
            try {
                // Passing the handler makes onReceive run on the charging thread instead of the
                // main thread; a failed registration is ignored and leaves that filter inactive.
                registerReceiver(receiver, pif, null, handler);
            } catch (Exception ignored) {}

            // 注册屏幕事件服务
            IntentFilter sif = new IntentFilter();
            sif.addAction(Intent.ACTION_SCREEN_OFF);
            sif.addAction(Intent.ACTION_SCREEN_ON);
            // Both filters use the same receiver object, so the single unregisterReceiver call in
            // onDestroy covers both.
            sif.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            try {
                registerReceiver(receiver, sif, null, handler);
            } catch (Exception ignored) {}

            ChargingController controller = ChargingController.getInstance(this);
            ChargingMonitor monitor = controller.monitor;
            // Monitoring starts only if the controller already has a monitor to notify; registered
            // still becomes true, so later starts will not retry.
            if (monitor != null) {
                // 启动电量监控
                PowerMonitor batteryMonitor = controller.pendingLoader;
                // Any earlier pending monitor is released and dropped before the new one takes its
                // place.
                if (batteryMonitor != null) {
                    batteryMonitor.release();
                    controller.pendingLoader = null;
                }
                PowerMonitor newMonitor = new PowerMonitor(controller.appContext);
                newMonitor.addListener(monitor);
                newMonitor.scheduleBatteryStart();
                controller.pendingLoader = newMonitor;

                // 开始监控电源状态
                PowerMonitor powerMonitor = controller.monitorLoader;
                // Clears queued 257 and 258 messages so that exactly one 257 is pending, due after
                // 500 ms.
                powerMonitor.handler.removeMessages(257);
                powerMonitor.handler.removeMessages(258);
                powerMonitor.handler.sendEmptyMessageDelayed(257, 500L);
            }
            registered = true;
        }

        // 主动尝试开启锁屏
        LockerLauncher.checkAndLaunch(getApplicationContext(), false);
        // Asks the system to resend the last intent after the process is killed, and that intent
        // carries the token again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        // The thread lives until onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("charging");
        thread.start();
        handler = new Handler(thread.getLooper());
        receiver = new ScreenAndPackageReceiver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is cleared only when unregistering succeeds.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception ignored) {
            }
        }

        // 停止监控
        ChargingController controller = ChargingController.getInstance(this);
        ChargingMonitor monitor = controller.monitor;
        if (monitor != null) {
            // Undoes the setup from onStartCommand under the same monitor null check.
            controller.releaseLoader();
            controller.monitorLoader.stopPowerMonitoring(false);
            monitor.cancelAll();
        }

        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * True when this app is the launcher package itself, or when the version code reported for
     * that package is below 142.
     */
    private static boolean isLauncherCompatible(Context context) {
        return context.getPackageName().equals("com.lanvavik.launcher") ||
                142 > PackageUtils.getVersionCode(context, "com.lanvavik.launcher");
    }
}
