/*
 * Rebuilds the file index held by FileIndexProvider from a full walk of every storage volume.
 * rebuildIndex clears the dupindexer table and registers each volume path in rootindexer to get a
 * numeric root id. indexRoot then inserts that volume's rows into dupindexer in batches, and the
 * provider's merge method is finally called with the shared indexTime. Rows store paths relative
 * to the volume root, a level and a type: 101 APK, 102 tmp or temp, 103 log, 105 empty directory,
 * 106 file over 10 MiB, and 104 otherwise. The whole rebuild runs under ScanLocks.lock and is
 * skipped while IndexCleaner reports it is running.
 */
package com.selritec.scan.index;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.selritec.cache.provider.FileIndexProvider;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.scan.ScanLocks;
import com.selritec.fileindex.IndexCleaner;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class FileIndexer {
    /**
     * Set for the duration of a rebuild; isRunning reads it without taking the lock.
     */
    private static boolean running = false;

    /**
     * 遍历全部存储卷，重建文件索引
     * @param context 上下文
     * @param callback 结束回调，清理进行中时不回调
     */
    public static void rebuildIndex(Context context, IndexCallback callback) {
        // The check and the whole rebuild run while holding this lock, so a second caller on
        // another thread waits here until the current pass ends instead of overlapping it.
        synchronized (ScanLocks.lock) {
            // 当正在清理或正在索引，则判定当前正在进行，不再开新的遍历
            if (!IndexCleaner.isRunning()) {
                if (!running) {
                    running = true;
                } else {
                    // 如果当前已在索引中，直接通知索引的监听器，完成索引
                    if (callback != null) callback.onDone();
                    return;
                }
            } else {
                return;
            }
            try {
                List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(context);
                // 如果存储数量为0，跳过后面所有操作
                if (!volumes.isEmpty()) {
                    // 排重的索引URI，通过call merge统合到indexer中
                    Uri dupUri = FileIndexProvider.buildUri(context, "dupindexer");
                    // 根目录索引URI
                    Uri rootUri = FileIndexProvider.buildUri(context, "rootindexer");
                    // Clears dupindexer before any volume is walked, so this pass's rows are
                    // written into an emptied table.
                    context.getContentResolver().delete(dupUri, null, null);

                    // 一次索引的时间，一次索引所有卷的所有文件，时间应当一致
                    long indexTime = System.currentTimeMillis();
                    // 遍历所有根目标，给这次索引分配的根ID
                    long rootId;
                    Uri rootIdUri;
                    ContentValues rootIdValues;
                    // 开始遍历各个根目录
                    for (StorageVolumes.Volume volume : volumes) {
                        rootId = -1;
                        rootIdValues = new ContentValues();
                        rootIdValues.put("rd", volume.path);
                        // Each volume gets a new rootindexer row holding its path in rd. The id
                        // parsed from the returned URI tags every row indexRoot writes for that
                        // volume.
                        rootIdUri = context.getContentResolver().insert(rootUri, rootIdValues);
                        if (rootIdUri != null) {
                            rootId = parseIndexId(rootIdUri);
                        }
                        // A failed insert or an unparsable id leaves rootId at -1, and that volume
                        // is skipped without stopping the others.
                        if (rootId > 0) {
                            // 遍历卷
                            indexRoot(context, volume, indexTime, rootId);
                        }
                    }
                    // 将本次遍历统合起来
                    context.getContentResolver().call(dupUri, "merge", String.valueOf(indexTime), null);
                }
            } catch (Throwable e) {
                // 索引失败时直接结束本次索引
            }
            // Reached both after a normal pass and after a swallowed Throwable, so running is
            // cleared and the callback fires in either case.
            running = false;
            if (callback != null) callback.onDone();
        }
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Walks one volume depth-first with a Stack of IndexEntry copies, starting from the volume
     * root at level 0. Rows for files and directories accumulate in values and are flushed into
     * dupindexer with bulkInsert.
     */
    private static void indexRoot(Context context, StorageVolumes.Volume volume, long indexTime, long rootId) {
        File dir = new File(volume.path);
        if (!dir.exists()) return;
        SystemClock.elapsedRealtime();
        String apk = new String(CacheScanner.APK_SUFFIX);
        String log = new String(CacheScanner.LOG_SUFFIX);
        String tmp = new String(CacheScanner.TMP_SUFFIX);
        String temp = new String(CacheScanner.TEMP_SUFFIX);
        Stack<IndexEntry> stack = new Stack<IndexEntry>();
        IndexEntry local = new IndexEntry();
        local.root = volume;
        local.path = volume.path;
        stack.push(local);
        // Stored paths drop this many leading characters. For root "/sdcard/" (length 8),
        // "/sdcard/Download/x.apk" is stored as "Download/x.apk".
        int rootLength = volume.path.length();

        String androidData = volume.path + "Android/data/";

        String dcim = volume.path + "DCIM/";
        String shot = volume.path + "Pictures/Screenshots/";
        boolean isDcim;
        // 批量插入索引项
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        // One IndexEntry is reused for every child and reset each time. toValues copies its fields
        // into a new ContentValues before the next reuse, and directories are pushed as separate
        // copies.
        IndexEntry entry = new IndexEntry();
        ContentResolver resolver = context.getContentResolver();
        Uri indexUri = FileIndexProvider.buildUri(context, "dupindexer");
        // Android/data下的可索引深度比其他目录多3层
        int fileDepth = RubbishApi.getBridge().getFileIndexMaxLevel();
        // If getFileIndexMaxLevel returns 5, plain files and directories are indexed down to level
        // 5, or down to level 8 under Android/data.
        int dataDepth = fileDepth + 3;
        do {
            // The size check runs once per popped directory, before its children are added, so one
            // batch can exceed 250 rows by up to one directory's child count.
            if (values.size() >= 250) {
                // 累计满250项时先批量插入
                resolver.bulkInsert(indexUri,
                        values.toArray(new ContentValues[values.size()]));
                values.clear();
            }

            local = stack.pop();
            // 层级未达上限才继续索引其子项
            if (local.level < 12) {
                // Directories at level 12 or deeper are popped but never listed, so nothing below
                // them is indexed or recorded as empty.
                dir = new File(local.path);
                String[] subs = dir.list();
                if (subs != null && subs.length > 0) {
                    for (int i = 0; i < subs.length; i++) {
                        entry.reset();
                        String name = subs[i];
                        String absPath;
                        File file = new File(dir, name);
                        absPath = file.getAbsolutePath();
                        entry.root = volume;
                        entry.time = indexTime;
                        // An entry whose absolute path is not longer than the root cannot yield a
                        // relative path and is skipped.
                        if (absPath.length() <= rootLength) continue;
                        entry.path = absPath.substring(rootLength);
                        entry.rootId = rootId;
                        // 当前有效的深浅度
                        int curDepth;
                        if (absPath.startsWith(androidData)) {
                            curDepth = dataDepth;
                        } else {
                            curDepth = fileDepth;
                        }
                        if (file.isFile()) {
                            isDcim = false;
                            if (absPath.toLowerCase().endsWith(".jpg")) {
                                isDcim = absPath.startsWith(dcim)
                                        || absPath.startsWith(shot);
                            }
                            // DCIM和截图目录下的jpg文件不在这里索引
                            if (isDcim) {
                                continue;
                            }
                            // 这里要判定是否是文件内搜索项（APK、日志等）
                            String nameToMatch = name.toLowerCase();
                            entry.isFile = true;
                            // The suffix checks run in this order, and the first match wins. A
                            // file that matches none and is not over 10 MiB keeps type 104 from
                            // reset.
                            if (nameToMatch.endsWith(tmp) || nameToMatch.endsWith(temp)) {
                                entry.type = 102;
                            } else if (nameToMatch.endsWith(log)) {
                                entry.type = 103;
                            } else if (nameToMatch.endsWith(apk)){
                                entry.type = 101;
                            } else if (file.length() > 10 * 1024 * 1024) {
                                entry.type = 106;
                            }
                            entry.level = local.level + 1;
                            // Typed files are indexed at any depth within the level-12 listing
                            // limit; only plain type-104 files are held to curDepth.
                            if (entry.type != 104) {
                                values.add(entry.toValues());
                            } else if (entry.level <= curDepth) {
                                // 普通文件只索引可索引深度之内的
                                values.add(entry.toValues());
                            }
                        } else {
                            // Directories are pushed for traversal even past curDepth, because
                            // deeper typed files must still be found; only the row insertion below
                            // depends on curDepth.
                            entry.isFile = false;
                            entry.path = PathUtil.ensureTrailingSlash(absPath);
                            entry.level = local.level + 1;
                            entry.rootId = rootId;
                            // 入栈前复制一份，entry会被复用
                            IndexEntry copy = new IndexEntry();
                            copy.root = entry.root;
                            copy.path = entry.path;
                            copy.type = entry.type;
                            copy.isFile = entry.isFile;
                            copy.time = entry.time;
                            copy.level = entry.level;
                            copy.rootId = entry.rootId;
                            // The pushed copy keeps the absolute path, which new File needs when
                            // the copy is popped, while the row inserted next uses the relative
                            // form.
                            stack.push(copy);
                            // 截取路径之后，如果是可索引深度之内，存入临时缓存，等待插入
                            if (entry.level <= curDepth) {
                                entry.path = entry.path.substring(rootLength);
                                values.add(entry.toValues());
                            }
                        }
                    }
                } else {
                    // 目录为空，将其索引入库
                    entry.reset();
                    // A directory that lists as empty, or whose list call returns null, becomes
                    // one type-105 row at its own level.
                    entry.isFile = false;
                    entry.path = PathUtil.ensureTrailingSlash(local.path);
                    entry.type = 105;
                    entry.root = volume;
                    entry.time = indexTime;
                    entry.level = local.level;
                    entry.rootId = rootId;
                    // 要更新的路径必须比当前根长，才会选择更新
                    if (local.path.length() > rootLength) {
                        // The length check excludes the volume root, so an empty volume produces
                        // no rows.
                        entry.path = local.path.substring(rootLength);
                        values.add(entry.toValues());
                    }
                }
            }
        } while (!stack.isEmpty());
        // 如果还有待插入项目，也一并插入
        if (!values.isEmpty()) {
            // Flushes the last partial batch, which would otherwise never be written.
            resolver.bulkInsert(indexUri,
                    values.toArray(new ContentValues[values.size()]));
            values.clear();
        }
        SystemClock.elapsedRealtime();
    }

    /**
     * 获取索引操作返回的ID
     */
    private static long parseIndexId(Uri uri) {
        // For a URI with path segments ["rootindexer", "7"], segment 1 gives id 7. Fewer segments,
        // or text that Integer.parseInt rejects (including values beyond int range), return -1,
        // which the caller treats as failure.
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2) {
            String id = segments.get(1);
            try {
                return Integer.parseInt(id);
            } catch (Exception e) {
                return -1L;
            }
        }
        return -1L;
    }

    public interface IndexCallback {
        public void onDone();
    }

    /**
     * Mutable row builder for one dupindexer entry; reset restores the same defaults that the
     * field initializers give.
     */
    public static final class IndexEntry {
        public StorageVolumes.Volume root;
        public String path;
        /**
         * 104 is the untyped default kept by plain files and directories.
         */
        public int type = 104;
        public boolean isFile = false;
        public long time = -1L;
        public int level = 0;
        public long rootId = -1L;

        public final void reset() {
            root = null;
            path = null;
            type = 104;
            isFile = false;
            time = -1L;
            level = 0;
            rootId = -1L;
        }

        public final ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("isfile", isFile ? 1 : 0);
            values.put("ct", time);
            values.put("path", path);
            // rd here holds the numeric root id, whereas the rootindexer row inserted in
            // rebuildIndex stores the volume path under the same key; st and ct both receive the
            // pass's indexTime and ut gets -1.
            values.put("rd", rootId);
            values.put("type", type);
            values.put("st", time);
            values.put("level", level);
            values.put("ut", -1);
            return values;
        }
    }
}
