/*
 * Describes two databases shipped as compressed assets and unpacks each into a subdirectory of the
 * app's files directory. Each AssetDatabase holds the names of its data file, archive, version
 * file and directory. getDatabasePath compares the version number in the bundled asset with the
 * copy saved beside the database. It reuses the local file when that is current, and otherwise
 * re-extracts the archive and then saves the new version file.
 */
package com.selritec.db.asset;

import android.content.Context;
import android.text.TextUtils;

import com.hu.andun7z.AndUn7z;
import com.selritec.util.AssetFileUtil;

import java.io.File;

/**
 * 数据库列表
 */
public final class AssetDatabases {
    /**
     * 应用程序缓存数据库
     */
    public static AssetDatabase pkgCacheDb = null;

    /**
     * 广告数据库
     */
    public static AssetDatabase advDb = null;

    static {
        //初始化应用程序缓存数据库
        pkgCacheDb = new AssetDatabase();
        // All four names must be set before getDatabasePath is called; the two databases share the
        // "rubbish" directory but keep separate version files.
        pkgCacheDb.fileName = "pkgcache_en.db";
        pkgCacheDb.archiveName = "pkgcache_en.lzma";
        pkgCacheDb.dirName = "rubbish";
        pkgCacheDb.versionFileName = "pkgcache_en.version";

        //初始化广告数据库
        advDb = new AssetDatabase();
        advDb.fileName = "adv.db";
        advDb.archiveName = "adv.lzma";
        advDb.dirName = "rubbish";
        advDb.versionFileName = "adv.version";
    }

    /**
     * Asset数据库
     */
    public static final class AssetDatabase {

        /**
         * 本地数据文件名
         */
        String fileName = null;

        /**
         * 版本文件名
         */
        String versionFileName = null;

        /**
         * 包内压缩文件名
         */
        String archiveName = null;

        /**
         * 数据文件存储目录
         */
        String dirName = null;

        /**
         * 获取Asset版本
         *
         * @param context Context
         * @return int
         */
        private int readAssetVersion(Context context) {
            // Returns -1 when the name is empty, the asset is missing, or the text does not parse.
            // readAssetText joins lines without separators, so "12\n" parses as 12, while stray
            // spaces make parseInt fail.
            int version = -1;
            if (!TextUtils.isEmpty(versionFileName)) {
                String text = AssetFileUtil.readAssetText(context, versionFileName);
                try {
                    version = Integer.parseInt(text);
                } catch (Exception _ex) {
                    //ignore
                }
            }
            return version;
        }

        /**
         * 获取版本文件
         *
         * @param context Context
         * @return File
         */
        private File getVersionFile(Context context) {
            return new File(getDirectory(context), versionFileName);
        }

        /**
         * 获取数据目录
         *
         * @param context Context
         * @return File
         */
        private File getDirectory(Context context) {
            return new File(context.getFilesDir(), dirName);
        }

        /**
         * 获取当前版本
         *
         * @param context Context
         * @return int
         */
        private int readLocalVersion(Context context) {
            // Returns -1 when the saved version file is absent or unreadable, which forces
            // re-extraction whenever the asset version is 0 or higher.
            int version = -1;
            File file = getVersionFile(context);
            if (file.exists()) {
                String text = AssetFileUtil.readFileText(file.getAbsolutePath());
                try {
                    version = Integer.parseInt(text);
                } catch (Exception _ex) {
                    //ignore
                }
            }
            return version;
        }

        /**
         * 获取数据库位置
         *
         * @param context Context
         * @return String
         */
        public String getDatabasePath(Context context) {
            int assetVer = readAssetVersion(context);
            int localVer = readLocalVersion(context);

            String destFilePath = null;
            File destFile = new File(getDirectory(context), fileName);
            // For example, asset version 5 with local version 5 and an existing file reuses the
            // file. Local version -1 with asset version 5 re-extracts. If both versions are -1,
            // the existing file is reused.
            if (localVer >= assetVer && destFile.exists()) {
                //无需更新
                destFilePath = destFile.getAbsolutePath();
            } else {
                //删除原数据库文件
                File destParentFile = destFile.getParentFile();
                if (destFile.exists()) {
                    destFile.delete();
                }

                //创建数据目录
                if (!destParentFile.exists()) {
                    destParentFile.mkdirs();
                }

                //删除数据目录(仅在目录为空时生效)
                String destDirPath = destParentFile.getAbsolutePath();
                File destDir = new File(destDirPath);
                if (destDir.exists()) {
                    // The delete runs after mkdirs on purpose; it only succeeds on an empty
                    // directory, and extraction is given the directory path to write into.
                    destDir.delete();
                }

                //解压缩新版本数据库文件
                if (AndUn7z.extractAssets(context, archiveName, destDirPath)) {
                    //复制新版本号文件
                    File destVersionFile = getVersionFile(context);
                    destVersionFile.delete();
                    AssetFileUtil.copyAsset(context, versionFileName, destVersionFile.getAbsolutePath());

                    destFilePath = destFile.getAbsolutePath();
                }
            }
            return destFilePath;
        }
    }
}
