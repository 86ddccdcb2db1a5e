/*
 * Helpers for comparing and trimming file paths. The canonical forms they compare come from the
 * file system, so a path that does not exist never gets one.
 */
package com.selritec.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 常用的文件路径操作
 */
public final class PathUtil {
    /**
     * 获取规范路径
     *
     * @param path String
     * @return String
     */
    public static String getCanonicalPath(String path) {
        // Returns null for an empty path, a path that does not exist, or when canonicalization
        // throws.
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    result = file.getCanonicalPath();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * 判定是否为相同路径
     *
     * @param pathA String
     * @param pathB String
     * @return boolean
     */
    public static boolean isSamePath(String pathA, String pathB) {
        boolean result = false;
        if (!TextUtils.isEmpty(pathA) && !TextUtils.isEmpty(pathB)) {
            result = pathA.equals(pathB);
            // When the strings differ, both are resolved through the file system. For example,
            // "/a/./b" and "/a/b" match only if the file exists; otherwise the result stays false.
            if (!result) {
                pathA = getCanonicalPath(pathA);
                pathB = getCanonicalPath(pathB);
                if (!TextUtils.isEmpty(pathA) && !TextUtils.isEmpty(pathB)) {
                    result = pathA.equals(pathB);
                }
            }
        }
        return result;
    }

    /**
     * 确保以/结尾
     * 如果路径中包含.apk之类的，请勿使用本方法
     *
     * @param path String
     * @return String
     */
    public static String ensureTrailingSlash(String path) {
        String result = null;
        if (!TextUtils.isEmpty(path)) {
            result = path;
            // A slash is added only for an existing directory other than "/". Files and missing
            // paths are returned unchanged, and an empty input gives null.
            if (!"/".equals(result) && new File(result).isDirectory()) {
                if (!result.endsWith("/")) {
                    result += "/";
                }
            }
        }
        return result;
    }

    /**
     * 获取文件名
     *
     * @param path String
     * @return String
     */
    public static String getFileName(String path) {
        String result = path;
        if (!TextUtils.isEmpty(result)) {
            int idx = result.lastIndexOf("/");
            // A slash at index 0 or at the end leaves the path unchanged. For example, "/a/b.txt"
            // gives "b.txt", while "/b.txt" and "/a/" come back as they are.
            if (idx > 0 && ((idx + 1) < result.length())) {
                result = result.substring(idx + 1);
            }
        }
        return result;
    }
}
