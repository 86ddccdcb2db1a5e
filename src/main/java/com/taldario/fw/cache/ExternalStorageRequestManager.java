/*
 * Builds the disk cache for a request queue when a directory prefix is given. It prefers a hidden
 * directory at the root of mounted external storage and otherwise falls back to the app's internal
 * cache directory. The parent constructor sets cacheName and maxCacheSize before it calls
 * createCache, so both are usable here.
 */
package com.taldario.fw.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.InitializeOnceDiskBasedCache;

import java.io.File;

import org.interlaken.common.utils.FileUtils;

public final class ExternalStorageRequestManager extends RequestQueueManager {
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
    public ExternalStorageRequestManager(final Context context, String cacheName, int cacheSize, String cachePrefix) {
        super(context, cacheName, cacheSize, cachePrefix);
    }

    /**
     * The parent constructor calls this only when the prefix passed to it is non-empty.
     */
    @Override
    protected final Cache createCache(final Context context, final String cachePrefix) {
        File cacheDir = null;
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // An exception while checking removability counts as not removable, so the external branch
        // is also tried in that case.
        if (externalStorageAvailable || !isStorageRemovable()) {
            final File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                final String rootPath = root.getPath();
                final File cardDir = new File(rootPath);
                if (cardDir.exists()) {
                    final long freeSpace = cardDir.getUsableSpace();
                    final String sdcardPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
                    String dirPath = null;
                    if (!TextUtils.isEmpty(sdcardPath)) {
                        // The leading dot makes the directory name start with a period: root +
                        // "/." + the name FileUtils derives from the prefix + "/".
                        final StringBuilder sb = new StringBuilder(sdcardPath).append(File.separator).append(".");
                        dirPath = sb.append(
                                FileUtils.getDirName(context, cachePrefix)).append(File.separator).toString();
                        if (!FileUtils.ensureDir(new File(dirPath))) {
                            dirPath = null;
                        }
                    }
                    // External storage is used only if its usable space is at least the full cache
                    // size and the directory could be ensured.
                    if (freeSpace >= this.maxCacheSize && dirPath != null) {
                        cacheDir = new File(dirPath);
                    }
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir().getPath() + File.separator + this.cacheName);
            FileUtils.ensureDir(cacheDir);
            // The fallback keeps half the budget and stores it back in the field, so 31457280
            // bytes become 15728640.
            this.maxCacheSize = this.maxCacheSize / 2;
        }
        return new InitializeOnceDiskBasedCache(cacheDir, this.maxCacheSize);
    }
}
