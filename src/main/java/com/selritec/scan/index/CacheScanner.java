/*
 * Finds APKs, log and temp files, empty directories and files over 10 MiB in two passes and
 * returns them grouped in a ScanResult. scan first walks each volume with scanRoot, which records
 * every hit in seenPaths. It then reads rows of types 101, 102, 103, 105 and 106 from the file
 * index provider and adds only paths that still exist and were not already recorded. Each JunkInfo
 * keeps its volume root in appName, so the ignore list can later be matched against root-relative
 * paths. After filtering, temp files and empty directories are each folded into one parent
 * JunkInfo with children, and the large-file list is emptied.
 */
package com.selritec.scan.index;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvavik.digest.FileUtils;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.rule.RuleMatcher;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.ApkInfoHelper;
import com.selritec.util.PathUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CacheScanner {
    public static final byte[] APK_SUFFIX = {
            0x2e, 0x61, 0x70, 0x6b
    };
    public static final byte[] LOG_SUFFIX = {
            (byte) 0x2e, (byte) 0x6c, (byte) 0x6f, (byte) 0x67
    };
    public static final byte[] TMP_SUFFIX = {
            (byte) 0x2e, (byte) 0x74, (byte) 0x6d, (byte) 0x70
    };
    public static final byte[] TEMP_SUFFIX = {
            (byte) 0x2e, (byte) 0x74, (byte) 0x65, (byte) 0x6d, (byte) 0x70
    };

    /**
     * 扫描存储卷中的APK、日志、临时文件、空目录和大文件，并合并索引库中的结果
     */
    public static ScanResult scan(Context context, List<StorageVolumes.Volume> volumes,
            ResultCallback callback) {
        // A null volume list yields null rather than an empty result, so callers must check for
        // it; an empty list still runs the index query below.
        if (volumes == null) return null;
        ScanResult result = new ScanResult();
        new ArrayList<StorageVolumes.Volume>();
        // The live walk runs first so that its seenPaths set can suppress index rows for the same
        // paths in the cursor loop below.
        for (StorageVolumes.Volume volume : volumes) {
            scanRoot(context, volume, result, callback);
        }

        // Columns are read by position below: 1 is the stored path, 3 the root directory path from
        // rootindexer and 5 the type. Reordering the projection changes what those getString and
        // getInt calls return.
        Uri uri = FileIndexProvider.buildUri(context, "indexer");
        String[] projection = {
                "indexer._id",
                "indexer.path",
                "indexer.rd",
                "rootindexer.rd",
                "indexer.isfile",
                "indexer.type",
                "indexer.level",
                "indexer.st",
                "indexer.ut",
                "indexer.ct",
        };
        final String selection = "indexer.type" + "=101 or "
                + "indexer.type" + "=105 or "
                + "indexer.type" + "=103 or "
                + "indexer.type" + "=101 or "
                + "indexer.type" + "=106 or "
                + "indexer.type" + "=102";
        Cursor cursor = context.getContentResolver().query(
                uri,
                projection,
                selection,
                null,
                null);
        JunkInfo info;
        String rootPath;
        String path;
        String pathSep = "/";
        File file;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    path = cursor.getString(1);
                    rootPath = cursor.getString(3);
                    int type = cursor.getInt(5);
                    // Stored paths are relative to their root, so rows lacking either part cannot
                    // be resolved and are skipped. For root "/storage/emulated/0" and path
                    // "/Download/a.apk", a slash is added to the root and stripped from the path
                    // before joining, giving "/storage/emulated/0/Download/a.apk".
                    if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(path)) {
                        String rootDir = rootPath;
                        if (!rootDir.endsWith(pathSep)) {
                            rootDir = rootDir + pathSep;
                        }
                        if (path.startsWith(pathSep)) {
                            path = path.substring(1);
                        }
                        path = rootDir + path;
                        path = PathUtil.ensureTrailingSlash(path);
                    } else {
                        continue;
                    }
                    path = PathUtil.ensureTrailingSlash(path);
                    file = new File(path);
                    // Only paths still on disk and not found by scanRoot become items, so an index
                    // row for a deleted file, or for a path already listed, produces nothing.
                    if (file.exists() && !result.seenPaths.contains(path)) {
                        info = new JunkInfo();
                        info.appName = rootPath;
                        info.category = type;
                        // Index types map to the same display types scanRoot uses: 101 to 7, 105
                        // to 10, 102 and 103 to 6, and 106 to 13. Any other type skips the row;
                        // continue inside this do-while jumps to the moveToNext test, so the
                        // cursor still advances.
                        switch (type) {
                            case 101: {
                                info.type = 7;
                            } break;
                            case 105: {
                                info.type = 10;
                            } break;
                            case 102:
                            case 103: {
                                info.type = 6;
                            } break;
                            case 106: {
                                info.type = 13;
                            } break;
                            default:continue;
                        }
                        boolean itemAdded = false;
                        if (type == 101) {
                            info.selected = true;
                            info.summary = path;
                            info.size = file.length();
                            // APK扩展填充信息
                            ApkInfoHelper.fillArchiveInfo(context, info, false);
                            // fillArchiveInfo supplies the isSystem, cacheDir and isHidden values
                            // read here. Of all index APKs, only a system one whose path equals
                            // its cacheDir is left out, so itemAdded is false in just that case.
                            if(info.isSystem) {
                                if(PathUtil.isSamePath(path, info.cacheDir)) {
                                    itemAdded = false;
                                } else {
                                    if(info.isHidden) {
                                        // 隐藏项不可删除、不可选择
                                        info.canDelete = false;
                                        info.canSelect = false;
                                    }
                                    itemAdded = true;
                                }
                            } else if(CacheItem.isExpired(3L, info.summary)) {
                                itemAdded = true;
                            } else {
                                // 3天内的APK不可删除、不可选择
                                info.canDelete = false;
                                info.canSelect = false;
                                itemAdded = true;
                            }
                            if (itemAdded) {
                                result.apks.add(info);
                            }
                        } else if (type == 105) {
                            info.selected = false;
                            info.title = path;
                            // An empty-directory row is kept only if FileUtils.getFileSize reports
                            // zero for the path now, so a directory that has gained content since
                            // indexing is dropped. The 1024 size is a fixed per-directory figure
                            // that lets the group total below exceed zero.
                            long fileSize = FileUtils.getFileSize(path);
                            if (fileSize == 0) {
                                info.size = 1024;
                                result.emptyDirs.add(info);
                            }
                        } else if (type == 103 || type == 102) {
                            info.selected = true;
                            info.summary = path;
                            info.size = file.length();
                            result.tempFiles.add(info);
                        } else if (type == 106) {
                            info.selected = true;
                            info.canDelete = false;
                            info.canSelect = false;
                            info.summary = path;
                            info.size = file.length();
                            result.largeFiles.add(info);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Entries matching the ignore list are removed from each list. Matching uses the path
        // relative to the volume root held in appName, together with the index category, and
        // passes true for the file lists.
        RuleMatcher matcher = new RuleMatcher(RubbishApi.getBridge().getIgnoreList());
        Iterator<JunkInfo> iterator = result.apks.iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            if (matcher.matches(relativePath(info.summary, info.appName), info.category, true)) iterator.remove();
        }
        iterator = result.largeFiles.iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            if (matcher.matches(relativePath(info.summary, info.appName), info.category, true)) iterator.remove();
        }
        iterator = result.tempFiles.iterator();
        // Only temp files that survive the ignore filter add to totalSize, so the group size
        // equals the sum of its children's sizes.
        long totalSize = 0;
        while (iterator.hasNext()) {
            info = iterator.next();
            if (matcher.matches(relativePath(info.summary, info.appName), info.category, true)) {
                iterator.remove();
            } else {
                totalSize += info.size;
            }
        }
        JunkInfo tempInfo = new JunkInfo();
        // 临时文件合并为一项输出
        tempInfo.type = 12;
        tempInfo.children = new ArrayList<>();
        // Children are copied into the group before the list is cleared, so the group keeps them
        // while result.tempFiles ends up holding at most that single group entry.
        tempInfo.children.addAll(result.tempFiles);
        tempInfo.size = totalSize;
        tempInfo.selected = true;
        result.tempFiles.clear();
        // The group is kept only when its size is positive. Three surviving temp files of 0 bytes
        // each give a total of 0 and no temp group at all, while a single 5-byte file keeps it.
        if (tempInfo.size > 0) {
            result.tempFiles.add(tempInfo);
        }

        iterator = result.emptyDirs.iterator();
        totalSize = 0;
        while (iterator.hasNext()) {
            info = iterator.next();
            // Empty directories carry their path in title rather than summary, and they are
            // matched with false as the third argument, unlike the file lists.
            if (matcher.matches(relativePath(info.title, info.appName), info.category, false)) {
                iterator.remove();
            } else {
                totalSize += info.size;
            }
        }
        tempInfo = new JunkInfo();
        // 空目录合并为一项输出
        tempInfo.type = 11;
        tempInfo.children = new ArrayList<>();
        tempInfo.children.addAll(result.emptyDirs);
        tempInfo.size = totalSize;
        tempInfo.selected = false;
        result.emptyDirs.clear();
        // Every kept directory adds 1024, so two surviving directories give a group size of 2048.
        // The group is therefore emitted whenever at least one directory survives.
        if (tempInfo.size > 0) {
            result.emptyDirs.add(tempInfo);
        }
        // 大文件不在结果中返回
        result.largeFiles.clear();
        return result;
    }

    // 去掉根目录前缀，得到相对路径
    private static String relativePath(String path, String rootPath) {
        // Returns the part of path after the first rootPath.length() characters without comparing
        // the prefix itself. With path "/sdcard/Download/x.apk" and rootPath "/sdcard/" this gives
        // "Download/x.apk"; a path no longer than the root is returned whole.
        return path.length() > rootPath.length() ? path.substring(rootPath.length()) : path;
    }

    /**
     * Walks one volume breadth-first: ScanNodes are taken from the front of the list and children
     * are appended at the back. Files are classified by lowercased suffix, checking log, tmp and
     * temp first, then apk, then size over 10 MiB. Directories are queued one level deeper, and a
     * directory that lists as empty is recorded as an empty directory. Progress goes to
     * callback.onResult with a size of 0 for visited names and the item size for hits.
     */
    private static void scanRoot(Context context, StorageVolumes.Volume volume, ScanResult result,
            ResultCallback callback) {
        // 过滤列表，以.apk，.log，.tmp，.temp结尾的文件都要扫描
        File dir = new File(volume.path);
        if (!dir.exists()) return;
        String apk = new String(APK_SUFFIX);
        String log = new String(LOG_SUFFIX);
        String tmp = new String(TMP_SUFFIX);
        String temp = new String(TEMP_SUFFIX);
        List<String> list = new ArrayList<String>();
        list.add(apk);
        list.add(log);
        list.add(tmp);
        list.add(temp);
        // accept returns true for any non-empty name whenever the directory being listed is a
        // directory. Entries of every name therefore reach the loop, and the suffix checks there
        // decide the classification.
        FilenameFilter filter = new ExtensionFilter(list);
        List<ScanNode> stack = new ArrayList<ScanNode>();
        ScanNode local = new ScanNode();
        local.depth = 0;
        local.path = volume.path;
        stack.add(local);

        // Nodes whose path starts with this prefix get the deeper Android/data limit; the prefix
        // test depends on volume.path ending with a separator.
        String androidData = volume.path + "Android/data/";

        String[] subs;
        JunkInfo info;
        File file;
        String absPath;
        do {
            local = stack.remove(0);
            String path = local.path;
            // android/data下最多扫描到第6层，其余目录最多到第4层
            if (local.inAndroidData ? local.depth > 6 : local.depth > 4) {
                // Depth counts levels below the volume root, which has depth 0, and a node over
                // the limit is dropped only when dequeued. With the general limit of 4, a
                // directory at depth 4 is still listed and its files are checked, while its
                // subdirectories at depth 5 are queued and then discarded.
                continue;
            }
            dir = new File(path);

            if (callback != null) callback.onResult(path, 0);
            // A null listing, as for an unreadable directory, falls into the empty-directory
            // branch below, where a second null listing also counts as empty.
            subs = dir.list(filter);
            if (subs != null && subs.length > 0) {
                for (int i = 0; i < subs.length; i++) {
                    file = new File(dir, subs[i]);
                    absPath = file.getAbsolutePath();
                    if (callback != null) callback.onResult(subs[i], 0);
                    String name = subs[i];
                    if (file.isFile()) {
                        String nameToMatch = name.toLowerCase();
                        // log, tmp and temp files all become type 6. category starts as 102 and
                        // becomes 103 only for log names, matching the types FileIndexer writes.
                        if (nameToMatch.endsWith(log) || nameToMatch.endsWith(tmp)
                                || nameToMatch.endsWith(temp)) {
                            info = new JunkInfo();
                            info.type = 6;
                            info.category = 102;
                            if (nameToMatch.endsWith(log)) {
                                info.category = 103;
                            }
                            info.appName = volume.path;
                            info.selected = true;
                            info.summary = absPath;
                            info.size = file.length();
                            result.tempFiles.add(info);
                            result.seenPaths.add(absPath);
                            if (callback != null) callback.onResult(info.summary, info.size);
                        } else if (nameToMatch.endsWith(apk)) {
                            info = new JunkInfo();
                            info.type = 7;
                            info.category = 101;
                            info.appName = volume.path;
                            info.selected = true;
                            info.summary = absPath;
                            info.size = file.length();
                            // APK扩展填充信息
                            ApkInfoHelper.fillArchiveInfo(context, info, false);
                            // A system APK whose path equals its cacheDir is neither listed nor
                            // added to seenPaths; scan applies the same rule again if an index row
                            // for it turns up.
                            if(info.isSystem) {
                                if(!PathUtil.isSamePath(absPath, info.cacheDir)) {
                                    if(info.isHidden) {
                                        // 隐藏项不可删除、不可选择
                                        info.canDelete = false;
                                        info.canSelect = false;
                                    }
                                    result.seenPaths.add(absPath);
                                    result.apks.add(info);
                                } else {
                                    // 不加入结果，大小记为0
                                    info.size = 0;
                                }
                            } else {
                                // 3天内的APK不可删除、不可选择
                                if(!CacheItem.isExpired(3L, info.summary)) {
                                    info.canDelete = false;
                                    info.canSelect = false;
                                }
                                result.seenPaths.add(absPath);
                                result.apks.add(info);
                            }
                            if (callback != null)callback.onResult(info.summary, info.size);
                        } else if (file.length() > 10 * 1024 * 1024) {
                            // Any other file over 10 MiB (10,485,760 bytes) becomes a type-13,
                            // category-106 item. Smaller files with other suffixes are ignored.
                            info = new JunkInfo();
                            info.type = 13;
                            info.category = 106;
                            info.appName = volume.path;
                            info.selected = true;
                            info.summary = absPath;
                            // 大文件不可选择、不可删除
                            info.canSelect = false;
                            info.canDelete = false;
                            info.size = file.length();
                            result.seenPaths.add(absPath);
                            result.largeFiles.add(info);
                        }
                    } else {
                        absPath = file.getAbsolutePath();
                        absPath = PathUtil.ensureTrailingSlash(absPath);
                        ScanNode node = new ScanNode();
                        node.path = absPath;
                        node.depth = local.depth + 1;
                        // The flag comes only from the path prefix, not from the parent node, so
                        // every node under Android/data gets the limit of 6 and all others keep 4.
                        if (absPath.startsWith(androidData)) {
                            node.inAndroidData = true;
                        }
                        stack.add(node);
                    }
                }
            } else {
                // 空目录
                path = dir.getAbsolutePath();
                path = PathUtil.ensureTrailingSlash(path);
                // The volume root itself is never reported as an empty directory.
                if (!volume.path.equals(path)) {
                    // 不经过滤再次检测其是否为空
                    subs = dir.list();
                    // The filtered listing above is not used to judge emptiness. Only a directory
                    // with no entries at all, or whose listing fails, is recorded.
                    if (subs == null || subs.length == 0) {
                        info = new JunkInfo();
                        info.appName = volume.path;
                        info.selected = false;
                        info.category = 105;
                        info.title = path;
                        // Uses the same category 105 and type 10 pair that the index merge
                        // assigns, together with the same fixed size of 1024.
                        info.size = 1024L;
                        info.type = 10;
                        result.emptyDirs.add(info);
                        result.seenPaths.add(path);
                    }
                }
            }
        } while (!stack.isEmpty());
    }

    /**
     * 待扫描目录节点
     */
    public static final class ScanNode {
        /**
         * Directory to list; subdirectory paths are stored after PathUtil.ensureTrailingSlash.
         */
        String path;
        /**
         * True when path starts with the volume's Android/data prefix, which raises the depth
         * limit from 4 to 6.
         */
        boolean inAndroidData;
        /**
         * Levels below the volume root; the root node is 0.
         */
        int depth = 0;
    }

    /**
     * 后缀名过滤器
     */
    final static class ExtensionFilter implements FilenameFilter {
        private List<String> suffixes = null;

        public ExtensionFilter(List<String> suffixes) {
            this.suffixes = suffixes;
        }

        @Override
        public final boolean accept(File dir, String filename) {
            // Null or empty names are rejected before any other test.
            if (TextUtils.isEmpty(filename)) return false;
            // dir is the directory being listed, not the candidate entry, so the suffix test below
            // is reached only when dir is not a directory.
            if (dir.isDirectory()) {
                return true;
            }
            boolean extMatched = false;
            if (dir.isFile()) {
                // 文件按后缀名匹配
                if (suffixes != null) {
                    String origin = filename.toLowerCase();
                    for (String suffix : suffixes) {
                        if (origin.endsWith(suffix)) {
                            extMatched = true;
                            break;
                        }
                    }
                }
                if (extMatched) return true;
            }
            return false;
        }
    }
}
