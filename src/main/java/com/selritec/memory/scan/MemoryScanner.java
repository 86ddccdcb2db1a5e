package com.selritec.memory.scan;

import android.content.Context;

import com.lanvavik.digest.FileUtils;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按广告规则扫描存储卷上的广告垃圾目录
 */
public final class MemoryScanner {

    /**
     * One type 5 item per rule folder that exists on the volume and holds data: key is the rule
     * name, title the folder path.
     */
    public static List<JunkInfo> scanVolume(Context context, StorageVolumes.Volume volume,
                                            ScanRules rules, ResultCallback callback) {
        List<JunkInfo> result = new ArrayList<JunkInfo>();
        if (volume == null || rules == null) {
            return result;
        }
        String root = PathUtil.ensureTrailingSlash(volume.path);
        for (int i = 0; i < rules.paths.size(); i++) {
            File dir = new File(root + rules.paths.get(i));
            String folder = PathUtil.ensureTrailingSlash(dir.getAbsolutePath());
            if (callback != null) callback.onResult(folder, 0);
            if (!dir.isDirectory()) {
                continue;
            }
            long size = FileUtils.getFileSize(folder);
            if (size <= 0) {
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.type = 5;
            info.key = rules.names.get(i);
            info.title = folder;
            info.size = size;
            info.stats = volume;
            result.add(info);
            if (callback != null) callback.onResult(folder, size);
        }
        return result;
    }
}
