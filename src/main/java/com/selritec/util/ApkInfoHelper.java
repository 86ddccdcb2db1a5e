/*
 * Fills a JunkInfo entry from an APK file on disk, whose path is taken from info.summary. It reads
 * the archive's package info, then resolves the label and icon. When the manifest uses a string
 * resource for the label, it builds a Resources object over the APK through reflection to get the
 * localized text. Afterwards it compares the APK with any installed package of the same name. All
 * failures are swallowed, leaving the fields as they were.
 */
package com.selritec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selritec.cache.R;
import com.selritec.cache.scanner.base.JunkInfo;

import java.lang.reflect.Method;

public final class ApkInfoHelper {
    /**
     * 默认图标
     */
    private static Drawable defaultIcon = null;

    /**
     * 提取安装包内基础信息
     *
     * @param pm       PackageManager
     * @param filePath String
     */
    private static PackageInfo getArchiveInfo(PackageManager pm, String filePath) {
        PackageInfo archiveInfo = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                // Returns null for an empty path, an unparsable file, or any exception.
                archiveInfo = pm.getPackageArchiveInfo(filePath, 0);
            } catch (Exception _ex) {
                //ignore
            }
        }
        return archiveInfo;
    }

    /**
     * 提取安装包名称及图标
     *
     * @param context   Context
     * @param info      JunkInfo
     * @param needIcon  boolean
     */
    public static void fillArchiveInfo(Context context, JunkInfo info, boolean needIcon) {
        PackageManager pm = context.getPackageManager();
        // info.summary must hold the APK path; nothing is filled when the archive cannot be
        // parsed.
        PackageInfo packageInfo = getArchiveInfo(pm, info.summary);
        if (packageInfo != null) {
            int packageVersion = -1;
            try {
                info.name = packageInfo.packageName;
                info.description = packageInfo.versionName;
                packageVersion = packageInfo.versionCode;
                // A labelRes of 0 means the label is a plain string, so PackageManager can supply
                // it; otherwise the resource must be looked up in the APK's own resources.
                if (packageInfo.applicationInfo.labelRes == 0) {
                    info.label = String.valueOf(pm.getApplicationLabel(packageInfo.applicationInfo));
                    if (needIcon) {
                        info.icon = packageInfo.applicationInfo.loadIcon(pm);
                    }
                } else {
                    //显示本地化应用名称
                    Resources res = getArchiveResources(context, info.summary);
                    // When the resources cannot be built, the label stays unset and only the
                    // default icon is applied below.
                    if (res != null) {
                        info.label = res.getString(packageInfo.applicationInfo.labelRes);
                        if (needIcon) {
                            //获取图标
                            try {
                                info.icon = res.getDrawable(packageInfo.applicationInfo.icon);
                            } catch (Throwable th2) {
                                //ignore
                            }
                        }
                    }
                }
            } catch (Exception _ex) {
                //ignore
            }
            //填充默认图标
            if (info.icon == null && needIcon) {
                // The fallback icon is loaded once and the same Drawable is shared by every entry
                // that lacks its own.
                if (defaultIcon == null) {
                    defaultIcon = context.getResources().getDrawable(R.drawable.default_apk_icon);
                }
                info.icon = defaultIcon;
            }

            //查询已安装的同名应用并比较版本号
            if (!TextUtils.isEmpty(info.name)) {
                try {
                    // getPackageInfo throws when the package is not installed, and the catch then
                    // leaves isSystem, isHidden and cacheDir unchanged.
                    PackageInfo installedPackage = pm.getPackageInfo(info.name, 0);
                    info.isSystem = (installedPackage != null);
                    if (installedPackage != null) {
                        // True when the installed copy is older than the file. For example,
                        // installed versionCode 15 against archive versionCode 20 gives true, and
                        // 20 against 20 gives false.
                        info.isHidden = (installedPackage.versionCode < packageVersion);
                    }
                    // Stores the installed APK's sourceDir, not a cache directory.
                    info.cacheDir = installedPackage.applicationInfo.sourceDir;
                } catch (Exception _ex) {
                    //ignore
                }
            }
        }
    }

    /**
     * 获取apk关联的资源对象
     *
     * @param context  Context
     * @param filePath String
     * @return Resources
     */
    private static Resources getArchiveResources(Context context, String filePath) {
        // Creates a fresh AssetManager, adds the APK path through the hidden addAssetPath method,
        // and pairs it with the app's display metrics and configuration. Any Throwable returns
        // null.
        Resources resources = null;
        try {
            Class<?> assetManager = Class.forName("android.content.res.AssetManager");
            Object asset = assetManager.newInstance();
            Method addAssetPath = assetManager.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(asset, filePath);
            Resources res = context.getResources();
            resources = new Resources((AssetManager) asset, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Throwable th) {
        }
        return resources;
    }
}
