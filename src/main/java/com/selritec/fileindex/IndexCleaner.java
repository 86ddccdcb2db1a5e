package com.selritec.fileindex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selritec.cache.net.ReportParams;
import com.selritec.cache.net.UploadApi;
import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.scan.ScanLocks;
import com.selritec.scan.index.FileIndexer;
import com.selritec.util.LocaleUtil;
import com.selritec.util.PackageStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件索引整理: 删除上次索引中已不存在的项, 并把存储卷一级目录与可能相关的已安装应用上报云端
 */
public final class IndexCleaner {

    private static volatile boolean running = false;

    public interface CompletionCallback {
        void onFinished();
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Runs on the caller's thread. onFinished is called only when the upload was accepted, so a
     * failed run is tried again on the next trigger.
     */
    public static void runCleanup(Context context, CompletionCallback callback) {
        Map<String, List<String>> pathApps = new HashMap<String, List<String>>();
        synchronized (ScanLocks.lock) {
            if (running || FileIndexer.isRunning()) {
                return;
            }
            running = true;
            Uri indexUri = FileIndexProvider.buildUri(context, "indexer");
            // rows that the last merge did not stamp are gone from the storage
            long lastIndexTime = -1;
            Cursor cursor = context.getContentResolver().query(indexUri,
                    new String[]{"max(indexer.ct)"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) lastIndexTime = cursor.getLong(0);
                cursor.close();
            }
            if (lastIndexTime > 0) {
                context.getContentResolver().delete(indexUri, "ct<?",
                        new String[]{String.valueOf(lastIndexTime)});
            }
            List<String> packages = PackageStatsHelper.getInstalledPackageNames(context);
            cursor = context.getContentResolver().query(indexUri, new String[]{"indexer.path"},
                    "indexer.isfile=0 and indexer.level=1", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (TextUtils.isEmpty(path)) continue;
                    String name = path.replace("/", "").toLowerCase(Locale.ENGLISH);
                    List<String> apps = new ArrayList<String>();
                    if (packages != null && name.length() > 0) {
                        for (String pkg : packages) {
                            if (pkg.toLowerCase(Locale.ENGLISH).contains(name)) apps.add(pkg);
                        }
                    }
                    pathApps.put(path, apps);
                }
                cursor.close();
            }
        }
        boolean uploaded = false;
        try {
            uploaded = pathApps.isEmpty() || UploadApi.upload(pathApps, LocaleUtil.getLocaleTag(),
                    ReportParams.getInstance().buildParams(context));
        } catch (Exception e) {
            // no network or no upload url: try again next time
        }
        running = false;
        if (uploaded && callback != null) {
            callback.onFinished();
        }
    }
}
