/*
 * Runs a long-lived service that reacts to screen and package broadcasts and to start commands,
 * and it runs its slower work on a dedicated HandlerThread. onCreate must run first. It sets
 * context, creates workHandler and registers the receivers that every later path uses. Each
 * screen-on event queues two messages for TaskHandler. MSG_CPU matches pending packages against
 * running processes and may post a CPU warning. MSG_UPLOAD sends an activity report at most once
 * per eight hours. The same screen-on path also decides whether to show junk, update or ad-driven
 * boost prompts, and each of these is gated by a timestamp stored in shared preferences. The
 * pendingFuture field is shared by the receiver, onStartCommand and the upload request, so a new
 * upload is queued only when the previous one is absent, done or cancelled.
 */
package com.pelvabex.cleaner.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pribetix.rootshell.RootTaskHolder;
import com.pribetix.taskmanager.processclear.RunningProcessList;
import com.lanvavik.launcher.config.PendingStringList;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.tools.booster.guru.UpdateCallbackListener;
import com.lanvavik.tools.booster.guru.UpdateChecker;
import com.lanvavik.tools.booster.guru.UpdateDialogManager;
import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.usage.UsageReporter;
import com.taldario.battery.ChargingController;
import com.cloud.property.CloudProperties;
import com.pelvabex.cleaner.R;
import com.pelvabex.cleaner.cpu.ui.NotificationHelper;
import com.pelvabex.cleaner.feedback.FeedbackSender;
import com.pelvabex.cleaner.monitor.SettingsProviderClient;
import com.pelvabex.cleaner.ui.BoostMainActivity;
import com.pelvabex.cleaner.ui.CpuConsumingListActivity;
import com.pelvabex.cleaner.ui.OneTapCleanActivity;
import com.rommel.rx.Rx;
import com.selritec.cache.scanner.base.CleanTimeUtil;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.valtaza.ads.notifyclean.NotifyCleanAdLoader;
import com.valtaza.ads.notifyclean.NotifyCleanCardActivity;
import com.evlavio.global.utils.AppInstallChecker;
import com.evlavio.global.utils.SharedPrefsUtils;
import com.ultron.rv3.root.RootManager;
import com.ultron.rv3.root.RootUtils;
import com.ultron.rv3.shell.RootShell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Future;

import org.ralvitix.GuruSdk;
import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.AppProperties;
import org.interlaken.common.utils.PackageUtils;
import org.report.events.EventRequest;
import org.galvalor.stark.nativeads.NativeAd2;

/**
 *
 * 常驻进程service
 *
 */
public class CoreService extends Service {
    /**
     * Created and started in onCreate only while it is still null. A failed start is swallowed and
     * the object stays set, so the start is not tried again.
     */
    private com.background.task.core.BackgroundTask backgroundTask = null;
    /**
     * Application context assigned in onCreate. TaskHandler, both receivers and the ad callback
     * read it through CoreService.this.context, so they all depend on onCreate having got past its
     * null check.
     */
    Context context;
    /**
     * Added to the update SDK in onCreate, then removed and cleared in onDestroy. Both calls must
     * pass this same instance.
     */
    private UpdateCallbackListener guruListener;

    /**
     * Message code for TaskHandler. Every sender calls removeMessages before the delayed send, so
     * at most one upload is waiting in the queue at any time.
     */
    private final static int MSG_UPLOAD = 1;
    private final static int MSG_CPU = 3;
    /**
     * The in-flight activity-report request. It is set when the request executes and cleared only
     * on a status 1 result. Other paths check it before queuing another MSG_UPLOAD.
     */
    private Future<?> pendingFuture;
    /**
     * Bound to the "long-task" HandlerThread's looper. Everything sent or posted here runs one
     * item at a time, off the main thread.
     */
    private Handler workHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * Handles MSG_UPLOAD and MSG_CPU on the work thread's looper. A slow scan or request setup
     * therefore never blocks the main-thread receivers that queue these messages.
     */
    private final class TaskHandler extends Handler {

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD:
                    // Captured once, so the time saved on success is the moment this check passed,
                    // not the moment the response arrived.
                    final long now = System.currentTimeMillis();
                    long lastTime =
                            SharedPrefsUtils.getLong(context, "sp_key_last_active", 0);
                    // Uploads when more than 8 hours (28,800,000 ms) have passed, or when the
                    // clock reads earlier than the saved time. With no saved value, lastTime is 0,
                    // so the first check always passes.
                    if (now < lastTime || (now - lastTime > 8 * 3600 * 1000)) {
                        List datas = new ArrayList<>();
                        StatCounter.collect(context, datas);
                        String json = StatCounter.serialize(datas);
                        // Turns an empty serialized result into null before it is handed to the
                        // event.
                        if (TextUtils.isEmpty(json))
                            json = null;
                        org.report.events.ActiveEvent op =
                                new org.report.events.ActiveEvent(context, json);
                        String imei =
                                org.interlaken.common.utils.DeviceInfo.getDeviceId(context, null);
                        // When the device id is empty, no request is made and the saved time stays
                        // unchanged. The next MSG_UPLOAD then runs the same check again.
                        if (!TextUtils.isEmpty(imei)) {
                            pendingFuture = new EventRequest(context,
                                    com.evlavio.global.utils.ReportConfig.getInstance(context)
                                            .getEndpoint(), op) {

                                @Override
                                protected void onResult(org.interlaken.common.net.http.Response result) {
                                    // Only status 1 counts as success: the time is saved, the
                                    // future is cleared and the counters are reset. On any other
                                    // status the counters are kept for the next attempt, and
                                    // pendingFuture stays set, so later queue checks rely on
                                    // isDone or isCancelled.
                                    if (result.status == 1) {
                                        // 更新上次上传时间
                                        SharedPrefsUtils.putLong(CoreService.this.context,
                                                "sp_key_last_active", now);
                                        pendingFuture = null;
                                        StatCounter.clear();
                                    }
                                }
                            }.execute();
                        }
                    }
                    break;
                case MSG_CPU:
                    // Works on a copy of the pending package names. The shared list is cleared
                    // after the scan, so each batch is checked only once.
                    List<String> pendingList = PendingStringList.copyPendingItems();
                    List<String> targetList = new ArrayList<>();
                    if (!pendingList.isEmpty()) {
                        ActivityManager am =
                                (ActivityManager) org.interlaken.common.utils.SystemServiceUtils.getSystemService(context,
                                        Context.ACTIVITY_SERVICE);
                        // Keeps each pending package that appears in any running process, in
                        // process order and without duplicates. A single process can report
                        // several packages. Example: pending {a, b} with processes [a, c] and [b,
                        // a] gives target [a, b].
                        RunningProcessList list = new RunningProcessList(context, am,
                                context.getPackageManager());
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            String[] packages = list.getPackageNames(i);
                            for (int j = 0; j < packages.length; j++) {
                                if (pendingList.contains(packages[j])) {
                                    if (!targetList.contains(packages[j])) {
                                        targetList.add(packages[j]);
                                    }
                                }
                            }

                        }
                    }
                    // Publishes the matches as the current set even when the list is empty, which
                    // replaces the previous set.
                    PendingStringList.setCurrentItems(targetList);
                    PendingStringList.clearPendingItems();

                    if (!targetList.isEmpty()) {
                        // Only the first match is named in the warning. Its label replaces the
                        // package name when it loads; when it is not found, the raw package name
                        // is shown.
                        String packageName = targetList.get(0);
                        PackageManager pm = context.getPackageManager();
                        String appName = null;
                        try {
                            appName =
                                    pm.getApplicationInfo(packageName, 0)
                                            .loadLabel(pm).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (appName != null) {
                            packageName = appName;
                        }
                        Context applicationContext = context;
                        if (applicationContext != null) {
                            NotificationManager notificationManager =
                                    NotificationHelper.getNotificationManager(applicationContext);
                            if (notificationManager != null) {
                                Intent intent =
                                        new Intent(applicationContext,
                                                CpuConsumingListActivity.class);
                                // Opens the list activity in a fresh task, clearing any task it
                                // already had.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                RemoteViews remoteViews =
                                        new RemoteViews(applicationContext.getPackageName(),
                                                R.layout.notification_cpu_cosume_warn_layout);
                                // Request code 10002 with FLAG_CANCEL_CURRENT replaces any earlier
                                // pending intent for this activity. The notification id is also
                                // 10002, so a new warning replaces the old one, and onCreate
                                // cancels it when the service starts.
                                PendingIntent contentIntent =
                                        PendingIntent.getActivity(applicationContext,
                                                10002,
                                                intent, PendingIntent.FLAG_CANCEL_CURRENT);

                                String message = applicationContext.getResources().
                                        getString(R.string.notify_using_cpu);
                                // Locale.US keeps the formatting of the message the same whatever
                                // the device locale is.
                                message = String.format(Locale.US, message, packageName);

                                remoteViews.setTextViewText(R.id.summary, message);
                                remoteViews.setTextViewText(R.id.app_name, packageName);
                                Notification notification =
                                        new NotificationCompat.Builder(applicationContext)
                                                .setContent(remoteViews)
                                                .setSmallIcon(R.drawable.notify_danger_icon)
                                                .setTicker(message)
                                                .setAutoCancel(true)
                                                .setContentIntent(contentIntent).build();
                                notificationManager.notify(
                                        10002,
                                        notification);
                            }
                        }
                        // Counter 10145 is bumped whenever a match was found, even when no
                        // notification manager was available.
                        StatCounter.add(getApplicationContext(), 10145,
                                1);
                    }
                    break;
            }
        }
    }

    /**
     * Prepares all state used by the other methods. If the application context is null, it returns
     * right away, leaving workHandler, guruListener and the receiver registrations unset.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the context check, so it is called even when the method returns early.
        Rx.init(getApplicationContext());
        context = getApplicationContext();
        if (context == null) {
            return;
        }
        guruListener = new UpdateCallbackListener(this);
        // Below API 18 the service is promoted to foreground using a bare notification. Any
        // exception is ignored, and the service then runs as a plain background service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // Notification.priority only exists from API 16, which is why this inner check is
                // needed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                startForeground(10874, notification);
            } catch (Exception e) {
            }
        }

        // 新建工作线程来部署后台任务
        HandlerThread workThread = new HandlerThread("long-task");
        workThread.start();
        // All MSG_* messages and the delayed root check run on this looper, in the order they are
        // queued.
        workHandler = new TaskHandler(workThread.getLooper());

        final String shortcutName = getApplicationContext().getString(R.string.app_name);
        // 监听安装包安装和卸载
        IntentFilter pkgFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        pkgFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        pkgFilter.addDataScheme("package");
        // The same screenReceiver gets both the package events and the screen events, and its
        // onReceive tells them apart by action. Package broadcasts only match a filter that has
        // the "package" data scheme.
        registerReceiver(screenReceiver, pkgFilter);

        // 监听屏幕亮屏解屏事件
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts are only delivered to receivers registered in code, which is
        // why these actions use registerReceiver here rather than a static declaration.
        registerReceiver(screenReceiver, screenFilter);

        // 监听 UP 广播
        IntentFilter upFilter = new IntentFilter("org.lucerne.broadcast.UP");
        // Local-only registration, undone in onDestroy with the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager.getInstance(context).registerReceiver(upReceiver, upFilter);
        // guru 监听更新
        GuruSdk.getInstance().operator.addListener(guruListener);

        // 添加 一键通过快捷方式
        final ComponentName name =
                new ComponentName(context, OneTapCleanActivity.class);
        Context ctx = getApplicationContext();
        {
            // The flag is set to 1 right after the install broadcast is sent, so the shortcut is
            // requested once per app data. Whether the launcher accepted it does not affect the
            // flag.
            int isAdd = SharedPrefsUtils.getInt(ctx, "one_tap_clean_shortcut", 0);
            if (isAdd <= 0) {
                Intent shortcut = new Intent();
                Intent shortcutIntent = new Intent();
                shortcutIntent.setComponent(name);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                shortcut.putExtra("duplicate", false);

                Intent shortcutIntent2 = new Intent();
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(ctx, R.drawable.ic_one_tap_clean));
                shortcutIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent2.putExtra("duplicate", false); // 设置为不允许重复创建快捷方式
                ctx.sendBroadcast(shortcutIntent2);
                SharedPrefsUtils.putInt(ctx, "one_tap_clean_shortcut", 1);
            }
        }

        // 判断是否需要进行root授权
        if (RootManager.getInstance().shouldRequestRoot(context)) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RootTaskHolder taskHolder = new RootTaskHolder(CoreService.this.context);
                    RootShell rootShell = RootManager.getShell(taskHolder.context);
                    if (rootShell != null && RootManager.isEnabled()) {
                        boolean hasRoot = false;
                        try {
                            hasRoot = rootShell.hasRoot();
                        } catch (Exception e) {
                        }
                        // The request itself runs on the ThreadPool, not on the work thread.
                        if (!hasRoot) {
                            ThreadPool.getInstance().execute(new RootTaskHolder.RootRequest(taskHolder, rootShell));
                        }
                    }
                }
            }, 5 * 1000);
        }

        // 本地是否root了
        String findSuPath = RootUtils.findBinary("su");
        if (!TextUtils.isEmpty(findSuPath)) {
            StatCounter.set(context, 10030, 1);
        }

        if (backgroundTask == null) {
            backgroundTask = com.background.task.core.BackgroundTasks.create(getApplicationContext());
            try {
                // Any start failure is swallowed, so the rest of onCreate still runs.
                backgroundTask.start();
            } catch (Exception e) {
            }
        }

        // Records the tamper check result in counter 10046 and changes no other behaviour.
        if (AppInstallChecker.isTampered(context)) {
            StatCounter.set(context, 10046, 1);
        }

        Context context1 = context;
        if (context1 != null) {
            NotificationManager notificationManager =
                    NotificationHelper.getNotificationManager(context1);
            if (notificationManager != null) {
                // Clears any CPU warning (id 10002) left over from an earlier run of the process.
                notificationManager.cancel(10002);
            }
        }
    }

    /**
     * Dispatches on the intent action. A null intent does nothing, and the return value is
     * Service's default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.lanvavik.tools.booster.CUGD".equals(action)) {
                // This action and the download action both go through UpdateChecker; the download
                // action also counts event 10045 first.
                UpdateChecker.checkUpdate();
            } else if ("action_broadcast_upd_dld".equals(action)) {
                StatCounter.increment(context, 10045);
                UpdateChecker.checkUpdate();
            } else if ("action_broadcast_upd_del".equals(action)) {
                // Starts the update flow only when the SDK's upgrade info reports that an update
                // is available.
                if (GuruSdk.getInstance().operator.updateManager.upgradeInfo.hasUpdate()) {
                    UpdateDialogManager.startUpdate(this);
                }
            } else if ("action_broadcast_upd_del".equals(action)) {
                if (GuruSdk.getInstance().operator.updateManager.upgradeInfo.hasUpdate()) {
                    UpdateDialogManager.startUpdate(this);
                }
            } else if ("com.lanvavik.tools.booster.CAVE".equals(action)) {
                // Queues an upload 2 seconds later unless a previous request is still running.
                // removeMessages drops any upload already waiting, so a burst of calls collapses
                // into one message.
                if (pendingFuture == null || pendingFuture.isDone() || pendingFuture.isCancelled()) {
                    workHandler.removeMessages(MSG_UPLOAD);
                    workHandler.sendEmptyMessageDelayed(MSG_UPLOAD, 2000);

                }
            } else if ("action_index_files".equals(action)) {
                final Context context = getApplicationContext();
                // Index building is handed to FileOperationService, which applies its own interval
                // and runs on its own worker thread.
                Intent i = new Intent(context, FileOperationService.class);
                i.setAction("action_create_file_index");
                context.startService(i);
            } else if ("ACTION_SERVICE_OPERATION".equals(action)) {
                // Gives -1 when the extra is missing, which matches no operation.
                int opt = intent.getIntExtra("EXTRA_OPERATION_INDEX", -1);
                if (opt == 10001) {
                    scheduleTsrReport(context);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static so that both onStartCommand and the screen-on path can call it with any context. It
     * reports only when pref_tsr holds a "sch" above 1000 and that time has passed, or lies more
     * than 3 days ahead (clock moved back). Example: sch = now − 1 reports; sch = now + 1 hour
     * waits; sch = now + 4 days reports.
     */
    public static void scheduleTsrReport(final Context context) {
        UsageReporter usageReporter = new UsageReporter(context);
        boolean shouldReport = false;
        if (!UsageReporter.disabled) {
            SharedPreferences sp = usageReporter.context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE);
            long lastSchedule = sp.getLong("sch", 0);
            if (lastSchedule > 1000) {
                long now = System.currentTimeMillis();
                if (now > lastSchedule ||
                        lastSchedule - now > 1000l * 3600 * 24 * 3) {
                    shouldReport = true;
                }
            }
        }
        if (shouldReport) {
            // Runs on the ThreadPool; every exception is swallowed so a failed report never
            // reaches the caller.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UsageReporter usageReporter = new UsageReporter(context);
                        String appVersion = AppProperties.get(context, "app_version");
                        String appBuild = AppProperties.get(context, "app_build");
                        // Builds the channel as version.build, using "0" for an empty version.
                        // Example: "1.2" and "34" give "1.2.34".
                        usageReporter.channel =
                                (TextUtils.isEmpty(appVersion) ? "0" : appVersion) + "." +
                                        appBuild;
                        usageReporter.appId = 350;
                        usageReporter.channelType = 0;
                        ArrayList datas = new ArrayList<>();
                        StatCounter.collect(context, datas);
                        usageReporter.extraParams = datas;
                        // The disabled flag is checked a second time, because it may have changed
                        // between scheduling and this pool thread running.
                        if (!UsageReporter.disabled) {
                            SharedPreferences sp =
                                    usageReporter.context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE);
                            // A retry below 1000 ms, including an unset one, becomes 5 minutes
                            // (300,000 ms). "sch" is pushed forward by that amount before the
                            // post, so a failed post leaves a new due time for a later call.
                            long retry = sp.getLong("retry", 0);
                            if (retry < 1000) {
                                retry = 5 * 60 * 1000;
                            }
                            long schedule = retry + System.currentTimeMillis();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong("sch", schedule);
                            // commit writes synchronously, which is fine on this pool thread, and
                            // ensures the new due time is stored before the network post starts.
                            editor.commit();
                            String url = sp.getString("url", null);

                            // Both a missing url and a successful post call clearSchedule. A
                            // failed post keeps the due time written just above.
                            if (TextUtils.isEmpty(url)) {
                                usageReporter.clearSchedule();
                            } else {
                                boolean result = usageReporter.postReport(url);
                                if (result) {
                                    usageReporter.clearSchedule();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Registered with LocalBroadcastManager for the UP action in onCreate and removed in
     * onDestroy.
     */
    private BroadcastReceiver upReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("org.lucerne.broadcast.UP".equals(action)) {
            }
        }
    };

    /**
     * Runs on the main thread for screen and package broadcasts; slow work is handed to
     * workHandler, the ThreadPool or other services.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context,
                              Intent intent) {
            // Guards against a null intent before the action is read.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Queues MSG_CPU to run immediately. The process scan and the notification happen
                // on the work thread, not in this receiver.
                workHandler.obtainMessage(MSG_CPU).sendToTarget();
                StatCounter.add(context, 10117, 1);

                scheduleTsrReport(context);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                StatCounter.add(context, 10118, 1);
            }
            final Context ctx = context.getApplicationContext();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The charging controller decides on its own whether its service needs restarting.
                ChargingController.startServiceIfStale(CoreService.this.context);

                Intent fileIntent = new Intent(context.getApplicationContext(), FileOperationService.class);
                fileIntent.setAction("action_upload_file_index");
                context.getApplicationContext().startService(fileIntent);

                // Cooldown read from cloud config. The default is 89,400,001 ms, which is just
                // over 24.8 hours.
                final long notificationCd = CloudProperties.getLong(ctx, "rubbish",
                        "rubbish_notification_cd", 89400001L); // 毫秒
                final long lastShow = SharedPrefsUtils.getLong(CoreService.this.context, "sp_key_last_junk_clean",
                        -1);
                // With no saved time, lastShow is -1, so duration is now + 1 and clears any
                // smaller cooldown. A duration of zero or below, from a clock moved back, also
                // passes. The time is saved before the notification is built, so even a failed
                // build starts a new cooldown.
                final long duration = System.currentTimeMillis() - lastShow;
                if ((duration > notificationCd || duration <= 0)
                        && CleanTimeUtil.isCleanDue(ctx)) {
                    SharedPrefsUtils.putLong(CoreService.this.context, "sp_key_last_junk_clean",
                            System.currentTimeMillis());

                    Context applicationContext = CoreService.this.context;
                    if (applicationContext != null) {
                        NotificationManager notificationManager =
                                NotificationHelper
                                        .getNotificationManager(applicationContext);
                        if (notificationManager != null) {
                            Intent scanIntent =
                                    new Intent(applicationContext,
                                            RubbishScanningActivity.class);
                            scanIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            scanIntent.putExtra("extra_from", 4);
                            RemoteViews remoteViews =
                                    new RemoteViews(applicationContext
                                            .getPackageName(),
                                            R.layout.notification_junk_files_warn_layout);
                            PendingIntent contentIntent =
                                    PendingIntent.getActivity(applicationContext,
                                            10002,
                                            scanIntent,
                                            PendingIntent.FLAG_CANCEL_CURRENT);
                            Notification notification =
                                    new NotificationCompat.Builder(applicationContext)
                                            .setContent(remoteViews)
                                            .setSmallIcon(
                                                    R.drawable.rubbish_notification_small)
                                            .setTicker(applicationContext.getString(R.string.junk_notification_title))
                                            .setAutoCancel(true)
                                            .setContentIntent(contentIntent)
                                            .build();
                            // Id 1002 differs from the CPU warning's 10002, so both notifications
                            // can be visible at once.
                            notificationManager
                                    .notify(1002,
                                            notification);
                        }
                    }
                    // Counter 10112 is bumped whenever the cooldown passed, even when no
                    // notification manager was available.
                    StatCounter.add(CoreService.this.context, 10112, 1);
                }
            }
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

                // Same queuing rule as the CAVE start command: a running upload blocks a new one,
                // and a waiting one is replaced.
                if (null == pendingFuture || pendingFuture.isDone()
                        || pendingFuture.isCancelled()) {
                    workHandler.removeMessages(MSG_UPLOAD);
                    workHandler.sendEmptyMessageDelayed(MSG_UPLOAD, 2000);
                }
                // Replies to the user's feedback: without a listener the sender posts notification 39204.
                if (FeedbackSender.isCheckDue(context)) {
                    new FeedbackSender(context, null).pullReplies();
                }

                SettingsProviderClient spClient = new SettingsProviderClient(context);
                // Because && short-circuits, resetUseLight runs only after resetGoBack returns
                // true, and the suppression check runs last. When all three hold,
                // BoostMainActivity opens and the update and ad checks are skipped for this
                // screen-on.
                if (spClient.resetGoBack() && spClient.resetUseLight()
                        && !CardActions.isSuppressed(context)) {
                    Intent trampolineIntent =
                            new Intent(context, BoostMainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver
                    // context.
                    trampolineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    trampolineIntent.putExtra("extra_from", 1);
                    context.startActivity(trampolineIntent);
                } else {

                    {
                        org.ralvitix.upgrade.client.data.UpgradeInfo updateInfo =
                                GuruSdk.getInstance().operator.updateManager.upgradeInfo;
                        if (updateInfo != null && updateInfo.hasUpdate()) {
                            // The first time an update is seen, only the time is stored. The
                            // dialog appears on a later screen-on at least 24 hours (86,400,000
                            // ms) after that, and Math.abs lets a clock moved back count too. The
                            // stored time is left unchanged after showing, so once 24 hours pass
                            // the dialog is offered on every screen-on while the update remains.
                            long lastTime = SharedPrefsUtils.getLong(context,
                                    "sp_key_last_show_u_d_tmps", 0);
                            long curTime = System.currentTimeMillis();
                            if (lastTime <= 0) {
                                SharedPrefsUtils.putLong(context,
                                        "sp_key_last_show_u_d_tmps", curTime);
                            } else {
                                long intervalTime = (Math.abs(curTime - lastTime));
                                if (intervalTime >= 24 * 60 * 60 * 1000) {
                                    UpdateDialogManager.showUpdateDialog(context, updateInfo);
                                }
                            }
                        }
                    }

                    {
                        long lastAdShow = SharedPrefsUtils.getLong(CoreService.this.getApplicationContext(),
                                "sp_key_notify_clean_ad_time", -1);
                        // The configured interval is in seconds and is multiplied by 1000. The
                        // default of 3600 s gives 3,600,000 ms.
                        long adInterval = com.valtaza.ads.notifyclean.NotifyCleanConfig.
                                getInstance(CoreService.this.getApplicationContext()).
                                getLong("interval_seconds", 60 * 60l) * 1000;
                        // With no saved time the default is -1, so the duration exceeds any
                        // positive interval. A duration of zero or below also passes.
                        long adDuration = System.currentTimeMillis() - lastAdShow;
                        float boostThreashhold = com.valtaza.ads.notifyclean.NotifyCleanConfig.
                                getInstance(CoreService.this.getApplicationContext()).
                                getFloat("boost_notification_threshhold");
                        boolean adEnable = com.valtaza.ads.notifyclean.NotifyCleanConfig.
                                getInstance(CoreService.this.getApplicationContext()).
                                getInt("enable", 1) == 1;

                        if (adEnable && (adDuration > adInterval || adDuration <= 0) &&
                                com.evlavio.global.utils.AdConditions.canShow(CoreService.this.getApplicationContext())) {
                            // getUsedPercent is fed the total and the free memory, and its result
                            // is compared with the configured threshold. At or above the threshold
                            // an ad is requested, and the notification is only built once it has
                            // loaded.
                            long memoryPercent = CardActions.getFreeMemory();
                            float percent = CardActions.getUsedPercent(
                                    CardActions.getTotalMemory(), memoryPercent);
                            if (percent >= boostThreashhold) {
                                NotifyCleanAdLoader.getInstance(CoreService.this.
                                        getApplicationContext())
                                        .loadAd(new NotifyCleanAdLoader.LoadCallback() {
                                            @Override
                                            public void onAdLoaded(NativeAd2 nativeAd2) {
                                                Context ctx = CoreService.this.context;
                                                if (ctx != null) {
                                                    NotificationManager notificationManager =
                                                            NotificationHelper.getNotificationManager(ctx);
                                                    if (notificationManager != null) {
                                                        Intent intent = new Intent(ctx,
                                                                NotifyCleanCardActivity.class);
                                                        intent.addFlags(
                                                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        RemoteViews remoteViews =
                                                                new RemoteViews(ctx.getPackageName(),
                                                                        R.layout.notification_boost_warn_layout);
                                                        // nextInt(2) + 1 gives 1 or 2 with equal odds. 1
                                                        // keeps the clean texts, and 2 switches to the
                                                        // booster texts and extra.
                                                        int showType = new Random()
                                                                .nextInt(2) + 1;
                                                        String title = ctx.getString(R.string.notify_scene_clean_title);
                                                        String summary = ctx.getString(R.string.notify_scene_clean_summary);
                                                        switch (showType) {
                                                            case 1:
                                                                intent.putExtra("extra_from", 1);
                                                                break;
                                                            case 2:
                                                                intent.putExtra("extra_from", 2);
                                                                title = ctx.getString(R.string.notify_scene_booster_title);
                                                                summary = ctx.getString(R.string.notify_scene_booster_summary);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        remoteViews.setTextViewText(R.id.title,
                                                                title);
                                                        remoteViews.setTextViewText(R.id.summary,
                                                                summary);

                                                        // Request code 10003 and id 1003 keep this
                                                        // notification apart from the CPU and junk
                                                        // notifications.
                                                        PendingIntent contentIntent =
                                                                PendingIntent.getActivity(ctx,
                                                                        10003,
                                                                        intent,
                                                                        PendingIntent.FLAG_CANCEL_CURRENT);
                                                        Notification notification =
                                                                new NotificationCompat.Builder(ctx)
                                                                        .setContent(remoteViews)
                                                                        .setSmallIcon(R.drawable.result_icon_booster)
                                                                        .setTicker(title)
                                                                        .setAutoCancel(true)
                                                                        .setContentIntent(contentIntent)
                                                                        .build();
                                                        notificationManager.notify(
                                                                1003,
                                                                notification);
                                                    }
                                                }
                                                // Counter 10170 counts every loaded ad, even when no
                                                // notification could be posted.
                                                StatCounter.add(CoreService.this.context,
                                                        10170, 1);
                                            }
                                        });
                            }
                        }
                    }
                }
            } else if (!Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 监控应用安装和卸载
                String pkgName =
                        intent.getData().getEncodedSchemeSpecificPart();
                // EXTRA_REPLACING is true for the remove and add broadcasts sent during an update.
                // Treating it as false by default counts a missing extra as a fresh install or
                // removal.
                boolean isReplace =
                        intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // 卸载应用
                    if (!isReplace && !"com.lanvavik.launcher".equals(pkgName)) {
                        if ("com.whatsapp".equals(pkgName)) {
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // 安装应用
                    if (!isReplace && "com.lanvavik.launcher".equals(pkgName)) {

                        org.report.events.InstallEvent fakeIntent =
                                new org.report.events.InstallEvent(context);
                        fakeIntent.packageName = pkgName;
                        fakeIntent.installTime = System.currentTimeMillis();
                        byte[] signature =
                                PackageUtils.getSignature(CoreService.this.context,
                                        pkgName);
                        if (signature != null) {
                            fakeIntent.signature = org.interlaken.common.utils.HexUtils.encode(signature);
                        } else {
                            fakeIntent.signature = null;
                        }
                        new EventRequest(context,
                                com.evlavio.global.utils.ReportConfig.getInstance(context)
                                        .getEndpoint(), fakeIntent).execute();
                    }
                }
            }
        }
    };

    /**
     * Undoes onCreate's registrations. A single unregisterReceiver call drops screenReceiver from
     * both of its filters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GuruSdk.getInstance().operator.removeListener(guruListener);
        guruListener = null;
        unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(context).
                unregisterReceiver(upReceiver);
    }

}
