package org.ralvitix.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.interlaken.common.thread.ThreadPool;
import org.ralvitix.GuruSdk;
import org.ralvitix.core.UpgradeManager;
import org.ralvitix.openapi.GuruOpenApi;
import org.ralvitix.upgrade.client.data.UpgradeConfig;
import org.ralvitix.upgrade.client.data.UpgradeInfo;

/**
 * Gets the offered version: downloads its APK into the upgrade cache folder (checked against the
 * offered md5) and opens the system installer on it.
 */
public final class UpgradeHelper {

    private UpgradeHelper() {
    }

    /** The cache folder under external storage (UpgradeConfig.cacheDir), else the app's cache. */
    public static File getCacheDir(Context context, UpgradeConfig config) {
        File dir = new File(Environment.getExternalStorageDirectory(), config.cacheDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getCacheDir(), "upgrade");
            dir.mkdirs();
        }
        return dir;
    }

    static File apkFile(Context context, UpgradeInfo info) {
        return new File(getCacheDir(context, config()), context.getPackageName() + "_" + info.versionCode + ".apk");
    }

    private static UpgradeConfig config() {
        return GuruSdk.getInstance().operator.updateManager.config;
    }

    /**
     * Starts the upgrade: cancels the upgrade notification notifyId (none when negative), tells the
     * user when asked to, then installs the APK already downloaded or downloads it first.
     */
    public static void startUpgrade(Context context, UpgradeInfo info, int notifyId, boolean showToast) {
        if (info == null || !info.hasUpdate()) {
            return;
        }
        if (notifyId >= 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
        }
        if (showToast) {
            ToastUtils.show(context, context.getString(config().updateStartResId));
        }
        File apk = apkFile(context, info);
        if (apk.isFile() && UpgradeManager.md5Matches(apk, info.md5)) {
            install(context, apk);
        } else {
            startDownload(context, info);
        }
    }

    /** Downloads the offered APK in the background, then opens the installer on it. */
    public static void startDownload(final Context context, final UpgradeInfo info) {
        if (info == null || !info.hasUpdate()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        ToastUtils.show(appContext, appContext.getString(config().startDownloadResId));
        GuruOpenApi.stat(appContext, 5);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File apk = apkFile(appContext, info);
                File tmp = new File(apk.getPath() + ".tmp");
                if (UpgradeManager.download(info.url, tmp) && UpgradeManager.md5Matches(tmp, info.md5)
                        && (!apk.exists() || apk.delete()) && tmp.renameTo(apk)) {
                    GuruOpenApi.stat(appContext, 7);
                    install(appContext, apk);
                } else {
                    tmp.delete();
                    ToastUtils.show(appContext, appContext.getString(config().networkErrorResId));
                }
            }
        });
    }

    static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
