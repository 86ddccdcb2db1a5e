package com.selritec.cleaner.api;

import android.content.Context;

import com.selritec.cache.scanner.base.JunkInfo;

import java.util.List;

/**
 * 垃圾清理
 */
public final class RubbishApi {

    /**
     * Single process-wide bridge. It stays null until setBridge is called.
     */
    private static RubbishBridge bridge = null;

    /**
     * Replaces any earlier bridge. Passing null clears it, and later getBridge calls then return
     * null.
     */
    public static void setBridge(RubbishBridge newBridge) {
        bridge = newBridge;
    }

    /**
     * May return null before setBridge has run, so callers must check the result before use.
     */
    public static RubbishBridge getBridge() {
        return bridge;
    }

    /**
     * 宿主接口
     */
    public interface RubbishBridge {

        /**
         * 获取产品ID
         * @return String
         */
        String getProductId();

        /**
         * 获取启动扫描控制器
         * @return RubbishApi.ScanLauncher
         */
        RubbishApi.ScanLauncher getScanLauncher();

        /**
         * 记录页面被打开
         * @param page Object
         * @param inited boolean
         */
        void recordVisit(Object page, boolean inited);

        /**
         * 记录页面离开
         * @param page Object
         */
        void reportVisit(Object page);

        /**
         * 获取扫描白名单
         * @return List<String>
         */
        List<String> getIgnoreList();

        /**
         * 清理路径
         * @param path String
         */
        void cleanPath(String path);

        /**
         * 显示清理页面
         * @param context Context
         */
        void showCleanPage(Context context);

        /**
         * 显示清理结果页面
         * @param clearSize long
         */
        void showCleanResult(long clearSize);

        /**
         * 通知更新广告
         */
        void refreshAds();

        /**
         * 获取已安装软件缓存过期时间
         * @return long
         */
        long getPkgCacheExpire();

        /**
         * 获取最大索引级数
         * @return int
         */
        int getFileIndexMaxLevel();

        /**
         * 获取配置存储接口
         * @return CacheStore
         */
        CacheStore getCacheStore();

        /**
         * 获取清理模块判定路径云URL
         */
        String getCleanPathApiUrl();

        /**
         * 获取清理模块上报云URL
         */
        String getCleanUploadApiUrl();

        /**
         * 获取清理模块CD时间
         * @return long
         */
        long getCleanCooldown();
        /**
         * 取消通知
         */
        void cancelNotification();


        /**
         * 统计计数
         * @param statId int
         */
        void openLauncherPage(int statId);

        /**
         * 读取asset目录下文件内容(文本)
         * @param path String
         * @return String
         */
        String readAssetText(String path);
    }

    /**
     * 扫描开始控制接口
     */
    public interface ScanLauncher {
        /**
         * 扫描开始
         */
        void startScan(ScanCallback callback);
    }

    /**
     * 扫描结果回调
     */
    public interface ScanCallback {
        /**
         * 扫描结果回调
         * @param result List<JunkInfo>
         * @param totalSize long
         */
        void onScanResult(List<JunkInfo> result, long totalSize);

        /**
         * 发现垃圾文件
         * @param file String
         */
        void onPathScanned(String file);
    }

    /**
     * 存储接口
     */
    public interface CacheStore {
        /**
         * 写long单值
         * @param context Context
         * @param key String
         * @param val long
         */
        void putLongValue(Context context, String key, long val);

        /**
         * 读long单值
         * @param context Context
         * @param key String
         * @return long
         */
        long getLongValue(Context context, String key);
    }
}
