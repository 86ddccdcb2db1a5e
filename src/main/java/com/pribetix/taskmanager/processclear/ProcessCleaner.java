/*
 * Scans running processes, skips packages that are kept alive, and builds the list of
 * ProcessRunningInfo entries with their memory use, summed into releasedMemory. clearAsync runs
 * clearProcesses on a pool thread and then posts message 0 to a main-thread Handler. That Handler
 * calls ClearListener.onClearFinished with the total and the list. onProcessClearing is called
 * from the scanning thread once per process. runningInfos, mPackageNames and the per-package map
 * are changed under mLock. The scan itself only gathers data; the shown code stops no process.
 */
package com.pribetix.taskmanager.processclear;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvavik.tools.booster.d.CardActions;
import com.lanvavik.tools.booster.utils.DefaultSmsUtils;
import com.lanvavik.tools.booster.utils.WhiteListUtils;
import com.pelvabex.cleaner.taskmanager.OptimizerConfig;
import com.evlavio.global.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.LauncherUtils;
import org.interlaken.common.utils.SystemServiceUtils;

/**
 * 进程清理逻辑
 **/
public final class ProcessCleaner {
    private List<String> mPackageNames;
    /**
     * Result list read by the listener. It is cleared when a scan starts and replaced at the end
     * with one entry per distinct package.
     */
    public List<ProcessRunningInfo> runningInfos;
    /**
     * Sum of useMemory over the final list: getTotalPss values, in KB, or the random fallback for
     * packages with no reading.
     */
    public long releasedMemory = 0l;
    /**
     * Counts accepted entries, so a package seen in two processes adds 2 here but appears once in
     * the final list.
     */
    public int processCount = 0;
    private Context mContext;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;
    /**
     * Zero-length array used only as a monitor.
     */
    private byte[] mLock = new byte[0];
    private Random rnd = new Random();
    ProcessHandler mHandler;
    ClearListener mListener;
    /**
     * Set to true only when onClearFinished was actually called, which requires a listener.
     */
    boolean resultDelivered = false;
    /**
     * When true, com.android.settings is not dropped for being a critical package.
     */
    public boolean keepSettings = false;

    public interface ClearListener {

        /**
         * 通知正在清理的进程
         */
        void onProcessClearing(String name);

        /**
         * 清理完成，发送此消息
         */
        void onClearFinished(long released, List<ProcessRunningInfo> data);
    }

    /**
     * Keeps the application context. The Handler is bound to the main looper, so onClearFinished
     * runs on the main thread whatever thread started the clear.
     */
    public ProcessCleaner(Context context, ClearListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mPackageNames = new ArrayList<String>(100);
        runningInfos = new ArrayList<ProcessRunningInfo>();
        mActivityManager = (ActivityManager) SystemServiceUtils.getSystemService(context, Context.ACTIVITY_SERVICE);
        mPackageManager = mContext.getPackageManager();
        mHandler = new ProcessHandler(Looper.getMainLooper());
    }

    /**
     * 异步清理，可以在主线程调用
     */
    public final void clearAsync() {
        // Exceptions from the scan are swallowed and message 0 is still sent, so the listener
        // receives whatever the fields hold at that point.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    clearProcesses();
                } catch (Exception ex) {
                    // ignore
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 扫描运行中的进程，不要在主线程调用
     */
    public final void clearProcesses() {
        RunningProcessList processList = new RunningProcessList(
                mContext, mActivityManager, mPackageManager);
        final HashMap<String, ProcessRunningInfo> infoMap = new HashMap<String, ProcessRunningInfo>();
        // Clearing under mLock keeps a reader on another thread from seeing the lists
        // half-cleared.
        synchronized (mLock) {
            mPackageNames.clear();
            runningInfos.clear();
        }

        // With no processes the lists stay empty, while releasedMemory and processCount keep the
        // values from the previous scan.
        int totalApp = processList.size();
        if (totalApp > 0) {
            releasedMemory = 0l;
            processCount = 0;
            // The setting holds a flattened component name of the form package/class. Both the
            // full string and its package part are used in the prefix checks below.
            String curInputMethod = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (curInputMethod == null) {
                curInputMethod = "";
            }
            String curInputMethodPkg = "";
            try {
                // For an empty setting this returns null, so getPackageName throws and
                // curInputMethodPkg stays empty.
                ComponentName comp = ComponentName.unflattenFromString(curInputMethod);
                curInputMethodPkg = comp.getPackageName();
            } catch (Exception e) {
            }
            List<String> wallpaperList = getWallpaperPackages(mContext);
            final String launcher = LauncherUtils.getDefaultLauncher(mContext);
            final String defsmspkg = DefaultSmsUtils.getDefaultSmsPackage(mContext);
            final String defCardUrl = CardActions.getDefaultCardUrl(mContext);
            System.currentTimeMillis();
            System.currentTimeMillis();

            final HashMap<String, List<String>> configDb = OptimizerConfig.loadConfig(mContext);
            final List<String> criticalPackages = configDb.get("criticalPackage");
            final List<String> imPackages = configDb.get("im");
            final List<String> alarmPackages = configDb.get("alarm");
            final List<String> groupPackages = configDb.get("group");
            final List<String> nCriticalPackages = configDb.get("nonCriticalPackage");
            List<String> wildcardWhitePackageList = WhiteListUtils.getWhiteList(mContext);
            List<String> whitelist_ProcessClear = wildcardWhitePackageList;
            SharedPrefsUtils.getInt(mContext, "key_clean_mode", 1);
            final String selfPackage = mContext.getPackageName();
            for (int i = 0; i < totalApp; i++) {
                System.currentTimeMillis();
                String processName = null;
                // When isLollipop is set, each entry comes from processInfos (cmdline, oomAdj,
                // pid); otherwise it comes from runningProcesses (processName, importance, pid).
                if (RunningProcessList.isLollipop) {
                    processName = processList.processInfos.get(i).cmdline;
                } else {
                    processName = processList.runningProcesses.get(i).processName;
                }
                if (mListener != null) {
                    // Called on the scanning thread, and called even when the process name is
                    // empty.
                    mListener.onProcessClearing(processName);
                }
                if (!TextUtils.isEmpty(processName)) {
                    int importance = RunningProcessList.isLollipop ? processList.processInfos.get(i).oomAdj : processList.runningProcesses.get(i).importance;
                    int pid = RunningProcessList.isLollipop ? processList.processInfos.get(i).pid : processList.runningProcesses.get(i).pid;
                    String[] pkgList = processList.getPackageNames(i);
                    final int appCount = pkgList.length;
                    if (appCount > 0) {
                        // Each package of the process is tested against the keep-alive rules in
                        // order, and the first match skips it. The card URL and input method tests
                        // use startsWith. For example, the package com.foo is skipped when the
                        // input method is com.foo.ime/.Svc.
                        for (int j = 0; j < appCount; j++) {
                            String pkgName = pkgList[j];
                            if (pkgName.equals(selfPackage)) {
                                continue;
                            }
                            if ("android".equals(pkgName)) {
                                continue;
                            }
                            if (defCardUrl != null && defCardUrl.startsWith(pkgName)) {
                                continue;
                            }
                            if (curInputMethod.startsWith(pkgName)) {
                                continue;
                            }
                            if (curInputMethodPkg.startsWith(pkgName)) {
                                continue;
                            }
                            if (whitelist_ProcessClear.contains(pkgName)) {
                                continue;
                            }
                            if (wallpaperList.contains(pkgName)) {
                                continue;
                            }
                            boolean isSysApp = getAppType(pkgName, mPackageManager) == 6;
                            // A system package is skipped when it shares its process with other
                            // packages; when it is alone in its process it stays a candidate.
                            if (isSysApp && appCount > 1) {
                                continue;
                            }
                            if (launcher != null && pkgName.equals(launcher)) {
                                continue;
                            }
                            if ((launcher == null || "android".equals(launcher)) && defsmspkg != null && defsmspkg.equals(pkgName)) {
                                continue;
                            }
                            if (groupPackages.contains(pkgName)) {
                                continue;
                            }
                            if (alarmPackages.contains(pkgName)) {
                                continue;
                            }
                            // Each accepted package gets its own info carrying the single pid of
                            // the process it was found in.
                            final ProcessRunningInfo info = new ProcessRunningInfo();
                            info.packageName = pkgName;
                            info.importance = importance;
                            info.pids = new int[1];
                            info.pids[0] = pid;
                            // A system package listed as critical is skipped, except Settings when
                            // keepSettings is true.
                            if (isSysApp) {
                                if (!("com.android.settings".equals(pkgName) && keepSettings)) {
                                    if (criticalPackages.contains(info.packageName)) {
                                        continue;
                                    }
                                }
                                info.isSystem = true;
                                // 系统应用为中级白，否则直接判断为普通进程清理名单
                                if (info.whiteLevel == 102 && !nCriticalPackages.contains(info.packageName)) {
                                    info.whiteLevel = 100;
                                }
                            } else {
                                info.isSystem = false;
                            }

                            // Applies the same 102-to-100 change to IM packages, whether or not
                            // they are system apps.
                            if (info.whiteLevel == 102 && imPackages.contains(info.packageName)) {
                                info.whiteLevel = 100;
                            }
                            processCount++;
                            synchronized (mLock) {
                                runningInfos.add(info);
                                mPackageNames.add(pkgName);
                                // infoMap keeps only the last info per package, while runningInfos
                                // keeps every one. A package found in two processes has two list
                                // entries but one map entry.
                                infoMap.put(pkgName, info);
                            }
                        }
                    }
                }
            }

            System.currentTimeMillis();
            synchronized (mLock) {
                int size = runningInfos.size();
                if (size > 0) {
                    // The pid and package arrays run parallel to runningInfos, index by index.
                    int[] intArray = new int[size];
                    String[] noMemPackageArray = new String[size];
                    for (int i = 0; i < size; i++) {
                        ProcessRunningInfo info = runningInfos.get(i);
                        intArray[i] = info.pids[0];
                        noMemPackageArray[i] = info.packageName;
                    }
                    // getProcessMemoryInfo returns one MemoryInfo per pid in the same order, so
                    // index i leads back to the package's map entry. For a package spread over
                    // several processes, the PSS of each process accumulates on that single entry.
                    Debug.MemoryInfo[] memArray = getProcessMemory(intArray);
                    ProcessRunningInfo tmpInfo = null;
                    if (memArray != null) {
                        for (int i = 0; i < memArray.length; i++) {
                            Debug.MemoryInfo memInfo = memArray[i];
                            tmpInfo = infoMap.get(noMemPackageArray[i]);
                            if (memInfo != null) {
                                tmpInfo.useMemory += memInfo.getTotalPss();
                            }
                        }
                    }
                    final List<ProcessRunningInfo> nList = new ArrayList<>();
                    Set<String> packageSet = infoMap.keySet();
                    Iterator<String> iterator = packageSet.iterator();
                    while (iterator.hasNext()) {
                        tmpInfo = infoMap.get(iterator.next());
                        // A package with no measured PSS gets a random value: nextInt(500) gives 0
                        // to 499, so the result is 500 to 999.
                        if (tmpInfo.useMemory <= 0) {
                            tmpInfo.useMemory = rnd.nextInt(500) + 500;
                        }
                        releasedMemory += tmpInfo.useMemory;
                        nList.add(tmpInfo);
                    }
                    // The list is rebuilt from infoMap in HashMap iteration order. Duplicates
                    // collapse and the original process order is lost.
                    runningInfos.clear();
                    runningInfos.addAll(0, nList);
                }
            }
        }
    }

    /**
     * Returns the live wallpaper's package, or an empty list when no live wallpaper is set or the
     * lookup throws.
     */
    private static List<String> getWallpaperPackages(Context context) {
        List<String> result = new ArrayList<String>();
        try {
            final WallpaperInfo wallpaperInfo =
                    WallpaperManager.getInstance(context).getWallpaperInfo();
            if (null != wallpaperInfo) {
                result.add(wallpaperInfo.getPackageName());
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns null when the call throws; the caller then gives every package the random fallback.
     */
    private final Debug.MemoryInfo[] getProcessMemory(int[] pids) {
        Debug.MemoryInfo[] result = null;
        try {
            result = mActivityManager.getProcessMemoryInfo(pids);
        } catch (Exception ex) {
        }

        return result;
    }


    /**
     * Returns 6 when the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, 1 for other installed
     * packages, and 0 when the package can't be found.
     */
    private static int getAppType(String pkgName, PackageManager pm) {
        int flag = 0;
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (info.applicationInfo.flags &
                    ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flag = 6;
            } else {
                flag = 1;
            }
        } catch (Exception ex) {
            flag = 0;
        }

        return flag;
    }


    /**
     * Runs on the main looper and handles only message 0, the one clearAsync sends when a scan
     * ends.
     */
    final class ProcessHandler extends Handler {

        public ProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mListener != null) {
                        resultDelivered = true;
                        // Passes the live runningInfos list itself, so a later scan clears and
                        // refills the same object the listener received.
                        mListener.onClearFinished(releasedMemory, runningInfos);
                    }
                    break;
            }
        }
    }
}
