/*
 * Copies cache sizes out of a PackageStats object into a plain holder. The external cache size is
 * read through a public field looked up by reflection once in the static initializer. When that
 * field is missing, or reading it fails, externalCacheSize keeps its default of 0.
 */
package com.selritec.util;

import android.content.pm.PackageStats;

import java.lang.reflect.Field;

/**
 * 应用程序缓存大小快速加载类。
 */
public final class PackageStatsReader {

    private static Field externalCacheSizeField = null;

    static {
        try {
            //externalCacheSize字段并非所有系统版本都有，通过反射获取。
            externalCacheSizeField = PackageStats.class.getField("externalCacheSize");
            externalCacheSizeField.setAccessible(true);
        } catch (Exception _ex) {
            //ignore
        }
    }

    /**
     * 获取缓存大小信息。
     *
     * @param stats PackageStats
     * @return CacheSizeInfo
     */
    public static CacheSizeInfo readStats(PackageStats stats) {
        CacheSizeInfo cacheSizeInfo = null;
        // Returns null for null stats; otherwise the package name and internal cache size are
        // always copied.
        if (stats == null) {
            return null;
        } else {
            cacheSizeInfo = new CacheSizeInfo();
            cacheSizeInfo.packageName = stats.packageName;
            cacheSizeInfo.cacheSize = stats.cacheSize;
            if (externalCacheSizeField != null) {
                try {
                    cacheSizeInfo.externalCacheSize = externalCacheSizeField.getLong(stats);
                } catch (Exception _ex) {
                    //ignore
                }
            }
            return cacheSizeInfo;
        }
    }

    /**
     * 应用程序缓存大小信息。
     */
    public static final class CacheSizeInfo {
        /**
         * 使用默认返回值。 额外数据是否准确获取了。
         */
        public boolean complete = true;

        /**
         * 使用内部存储的大小。
         */
        public long cacheSize = 0;

        /**
         * 使用外部存储的大小。
         */
        public long externalCacheSize = 0;

        /**
         * 应用程序包名。
         */
        public String packageName = null;
    }
}
