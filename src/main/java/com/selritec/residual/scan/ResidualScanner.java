package com.selritec.residual.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvavik.digest.FileUtils;
import com.selritec.cache.hash.BoosterHexHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.db.CacheDatabase;
import com.selritec.db.asset.AssetDatabases;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.DirectoryFilter;
import com.selritec.util.PackageStatsHelper;
import com.selritec.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 卸载残留扫描: 内置规则库中未安装应用的目录若仍在存储卷上, 即为残留
 */
public final class ResidualScanner {

    /**
     * Rule roots and dirs are hashed names (BoosterHexHasher), matched against the names on
     * disk. Each leftover folder gives one type 8 item: note is the app name, hint the rule's
     * description, title the folder.
     */
    public static List<JunkInfo> scan(Context context, List<StorageVolumes.Volume> volumes,
                                      ResultCallback callback) {
        List<JunkInfo> result = new ArrayList<JunkInfo>();
        String dbPath = AssetDatabases.pkgCacheDb.getDatabasePath(context);
        if (volumes == null || TextUtils.isEmpty(dbPath)) {
            return result;
        }
        List<String> installed = PackageStatsHelper.getInstalledPackageNames(context);
        List<String[]> rules = new ArrayList<String[]>();
        CacheDatabase db = new CacheDatabase(context, dbPath);
        Cursor cursor = db.query("select pkg,label,path,abbrev from pkgcache");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (installed == null || !installed.contains(cursor.getString(0))) {
                    rules.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
                }
            }
            cursor.close();
        }
        db.close();

        Set<String> found = new HashSet<String>();
        DirectoryFilter filter = new DirectoryFilter();
        for (StorageVolumes.Volume volume : volumes) {
            String root = PathUtil.ensureTrailingSlash(volume.path);
            String[] dirs = new File(root).list(filter);
            if (dirs == null) {
                continue;
            }
            for (String dir : dirs) {
                String dirHash = BoosterHexHasher.hashToHexString(dir);
                for (String[] rule : rules) {
                    CacheItem.PathSpec spec = CacheItem.PathSpec.parse(rule[1]);
                    if (spec == null || !dirHash.equals(spec.root)) {
                        continue;
                    }
                    String folder = root + dir;
                    if (!TextUtils.isEmpty(spec.dir)) {
                        folder = findSubDir(folder, spec.dir);
                        if (folder == null) {
                            continue;
                        }
                    }
                    folder = PathUtil.ensureTrailingSlash(folder);
                    if (callback != null) callback.onResult(folder, 0);
                    long size = FileUtils.getFileSize(folder);
                    if (size <= 0 || !found.add(folder)) {
                        continue;
                    }
                    JunkInfo info = new JunkInfo();
                    info.type = 8;
                    info.note = rule[0];
                    info.hint = rule[2];
                    info.title = folder;
                    info.size = size;
                    info.stats = volume;
                    result.add(info);
                    if (callback != null) callback.onResult(folder, size);
                }
            }
        }
        return result;
    }

    private static String findSubDir(String parent, String hash) {
        String[] subs = new File(parent).list(new DirectoryFilter());
        if (subs != null) {
            for (String sub : subs) {
                if (hash.equals(BoosterHexHasher.hashToHexString(sub))) {
                    return parent + File.separator + sub;
                }
            }
        }
        return null;
    }
}
