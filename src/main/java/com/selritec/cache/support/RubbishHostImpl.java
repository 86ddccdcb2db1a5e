/*
 * Implements the host bridge through which the rubbish-cleaning module reaches app services. It
 * creates its scan launcher, path cleaner and preference store lazily and reuses them. It keeps
 * page-visit bookkeeping in SharedPreferences and ProcessTracker, and reads limits and endpoints
 * from CloudProperties in the "rubbish" group, using the shown fallbacks. It also opens the boost
 * and result pages. Every call uses the Context given to the constructor, except showCleanPage,
 * which uses its own argument.
 */
package com.selritec.cache.support;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pribetix.rootshell.ProcessKiller;
import com.lanvavik.digest.FileUtils;
import com.lanvavik.launcher.stats.StatCounter;
import com.lanvavik.plus.process.ProcessTracker;
import com.cloud.property.CloudProperties;
import com.pelvabex.cleaner.cpu.ui.NotificationHelper;
import com.pelvabex.cleaner.ui.BoosterLauncher;
import com.selritec.cache.scanner.base.RubbishScanningActivity;
import com.selritec.cleaner.api.RubbishApi;
import com.valtaza.ads.loader.CleanAdLoader;
import com.evlavio.global.utils.LineUtils;
import com.evlavio.global.utils.SharedPrefsUtils;

import java.io.InputStream;
import java.util.List;


/**
 * 垃圾清理宿主接口
 */
public final class RubbishHostImpl implements RubbishApi.RubbishBridge {

    /**
     * 启动扫描控制器
     */
    RubbishApi.ScanLauncher scanLauncher = null;

    /**
     * 垃圾清理控制器
     */
    ProcessKiller pathCleaner = null;

    private Context context = null;


    /**
     * 配置存储接口
     */
    PrefsCacheStore cacheStore = null;

    public RubbishHostImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getProductId() {
        return "350";
    }

    @Override
    public RubbishApi.ScanLauncher getScanLauncher() {
        // Created on the first call and returned unchanged on every later call.
        if (scanLauncher == null) {
            scanLauncher = new ProcessScanCallback(context);
        }
        return scanLauncher;
    }

    @Override
    public void recordVisit(Object page, boolean inited) {
        // page must not be null. ProcessTracker is keyed by the class hashCode, so all instances
        // of one page class share a single entry.
        page.getClass().getSimpleName();

        //记录进程信息
        ProcessTracker.register(page.getClass().hashCode());

        //记录访问时间
        if (inited) {
            SharedPrefsUtils.putLong(context, "sp_key_last_visit_time", System.currentTimeMillis());
        }

        //记录垃圾清理页面打开记录
        if (page instanceof RubbishScanningActivity) {
            // A visit to the scanning activity also stamps the last junk-clean time, whether or
            // not inited is true.
            SharedPrefsUtils.putLong(context, "sp_key_last_junk_clean", System.currentTimeMillis());
        }
    }

    @Override
    public void reportVisit(Object page) {
        // Removes the entry that recordVisit registered, using the same class hashCode, so both
        // calls must receive pages of the same class.
        page.getClass().getSimpleName();

        //记录进程信息
        ProcessTracker.unregister(page.getClass().hashCode(), context.getPackageName());
    }

    @Override
    public List<String> getIgnoreList() {
        //读取IgnoreList配置
        List<String> result = null;
        // Stays null when the file is missing or cannot be read, so callers get null rather than
        // an empty list.
        try {
            InputStream is = org.interlaken.common.utils.FileUtils.openFile(context, "scan_ignore.dat");
            result = LineUtils.readLines(is);
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    @Override
    public void cleanPath(String path) {
        // The ProcessKiller is built on first use and then reused, and every path goes to its
        // killProcess.
        if (pathCleaner == null) {
            pathCleaner = new ProcessKiller(context);
        }
        pathCleaner.killProcess(path);
    }

    @Override
    public void showCleanPage(Context context) {
        // Opens the page with the caller's context rather than the stored one.
        BoosterLauncher.openBoostMain(context, -1);
    }

    @Override
    public void showCleanResult(long clearSize) {
        RubbishCleanResultActivity.start(context, clearSize);
    }

    @Override
    public void refreshAds() {
        CleanAdLoader adLoader = CleanAdLoader.getInstance(context);
        adLoader.load();
    }

    @Override
    public long getPkgCacheExpire() {
        // The literal is the fallback used when the cloud config has no value for this key.
        return CloudProperties.getLong(context, "rubbish", "pkg_cache_expire", 259200000L);
    }

    @Override
    public int getFileIndexMaxLevel() {
        return CloudProperties.getInt(context, "rubbish", "file_index_max_level", 4);
    }

    @Override
    public RubbishApi.CacheStore getCacheStore() {
        if (cacheStore == null) {
            cacheStore = new PrefsCacheStore();
        }
        return cacheStore;
    }

    @Override
    public String getCleanPathApiUrl() {
        String host = pickCleanHost();
        if (!TextUtils.isEmpty(host)) {
            String path = CloudProperties.getString(context, "rubbish", "cclean.pathapi", "");
            if (!TextUtils.isEmpty(path)) {
                return "http://" + host + "/" + path;
            }
        }
        return null;
    }

    @Override
    public String getCleanUploadApiUrl() {
        String host = pickCleanHost();
        if (!TextUtils.isEmpty(host)) {
            String path = CloudProperties.getString(context, "rubbish", "cclean.uploadapi", "");
            if (!TextUtils.isEmpty(path)) {
                return "http://" + host + "/" + path;
            }
        }
        return null;
    }

    /**
     * With the default count of -1, or any count of 0 or less, this returns null.
     */
    private String pickCleanHost() {
        int hostCount = CloudProperties.getInt(context, "rubbish", "cclean.host.cnt", -1);
        String host = null;
        if (hostCount > 0) {
            long val = SystemClock.elapsedRealtime();
            // Uses the uptime modulo the host count as a rough spread across hosts. For example,
            // count 3 and an uptime of 10000 give index 1, which reads key "cclean.host1". A
            // missing key yields "", which callers treat as no host.
            int idx = (int) (val % hostCount);
            host = CloudProperties.getString(context, "rubbish", "cclean.host" + idx, "");
        }
        return host;
    }

    @Override
    public long getCleanCooldown() {
        // Five minutes is used when the cloud config has no value.
        return CloudProperties.getLong(context, "rubbish", "rubbish_clean_cd",
                5 * 60L * 1000L); //默认5分钟
    }

    @Override
    public void cancelNotification() {
        if (context != null) {
            NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
            if (notificationManager != null) {
                // Cancels only the notification with id 1002, and does nothing when the context or
                // the manager is null.
                notificationManager.cancel(1002);
            }
        }
    }

    @Override
    public void openLauncherPage(int statId) {
        // Only adds one to the counter for statId; no page is opened here.
        StatCounter.add(context, statId, 1);
    }

    @Override
    public String readAssetText(String path) {
        String result;
        try {
            // Any failure while opening or reading the asset returns null instead of throwing.
            InputStream is = org.interlaken.common.utils.FileUtils.openFile(context, path);
            result = FileUtils.readStream(is);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}
