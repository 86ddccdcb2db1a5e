package org.interlaken.common.util;

import android.os.StatFs;

/**
 * Size and free space of a storage volume.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static final class StorageInfo {
        public enum StorageType {
            INTERNAL, EXTERNAL
        }

        public StorageType type;
        public String path;
        public long totalBytes;
        public long freeBytes;
    }

    /** Null when the path cannot be read. */
    public static StorageInfo getStorageInfo(String path) {
        try {
            StatFs stat = new StatFs(path);
            StorageInfo info = new StorageInfo();
            info.path = path;
            info.totalBytes = stat.getTotalBytes();
            info.freeBytes = stat.getAvailableBytes();
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
