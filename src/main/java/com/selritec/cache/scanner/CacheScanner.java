/*
 * Collects scan results by type code and turns them into per-category statistics for registered
 * listeners. Scan threads call postTask, which calls onStart on every listener on the caller's
 * thread and then queues the task. The handler, running on the NonUiThread looper, stores the task
 * in the static tasks map and folds it into each listener's CategoryStats. It reports a category
 * once all its type codes have arrived and, at that point, reports completion if all required
 * types are in. Messages 203 and 204 forward ready-made stats and completion directly, and a
 * static results cache is kept with a cooldown.
 */
package com.selritec.cache.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lanvavik.digest.NonUiThread;
import com.lanvavik.rubbish.junk.JunkCategory;
import com.lanvavik.rubbish.junk.JunkItem;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cleaner.api.RubbishApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CacheScanner implements RubbishApi.ScanCallback {

    private static CacheScanner instance = null;

    public Context context = null;

    /**
     * Holds the latest task per type code, shared across instances and read by getTask; each 201
     * message replaces the earlier entry for its type.
     */
    private static HashMap<Integer, ScanTask> tasks = new HashMap<>();

    Handler handler = null;
    public Set<ScanListener> listeners = new HashSet<>();

    //包大小及应用缓存扫描
    public Thread packageSizeThread = null;
    /**
     * Reset, together with packageSizeThread, by CacheScanThread after both its tasks are posted.
     */
    public boolean packageSizeRunning = false;

    //存储卡文件扫描
    public Thread systemCacheThread = null;
    /**
     * Reset by SdScanThread after its four tasks are posted.
     */
    public boolean systemCacheRunning = false;

    public Thread appCacheThread = null;
    /**
     * Reset by MemoryScanThread after its volume and residual tasks are posted.
     */
    public boolean appCacheRunning = false;

    public Thread cachedAppsThread = null;
    /**
     * Reset by UncleanedScanThread after its completion message is queued.
     */
    public boolean cachedAppsRunning = false;

    //上次缓存扫描结果的时间
    private static long lastScanTime = 0;
    /**
     * Set by cacheResults and kept until getCachedResults finds the cooldown elapsed or
     * recordCleanTime drops it; lastScanTime uses elapsedRealtime.
     */
    private static List<JunkCategory> cachedResults = null;

    public static abstract class ScanListener {
        /**
         * 所有类型扫描完毕的时候
         */
        public abstract void onComplete();

        /**
         * 扫描过程中的正在扫描的路径通知
         */
        public abstract void onProgress(String path, long size);

        /**
         * 每个分组扫描完毕的时候
         */
        public abstract void onCategoryStats(CategoryStats stats);

        /**
         * 每次提交扫描结果之前
         */
        public void onStart() {
        }

        /**
         * Records the type codes already applied to this listener; the handler skips a repeated
         * type, so each type counts once per listener.
         */
        HashMap<Integer, Integer> loadedTypes = new HashMap<>();

        /**
         * 本阶段必须返回的类型，否则不算完成
         */
        static final int[] requiredTypes = new int[]{
                101, 102, 103, 104, 105, 106, 107, 109, 110
        };

        /**
         * Accumulated stats keyed by category type, filled by the handler as tasks arrive.
         */
        HashMap<Integer, CategoryStats> statsByType = new HashMap<>();

        public Context context = null;

        public ScanListener(Context c) {
            context = c;
        }

        /**
         * Returns false at the first type code not yet loaded and true when all are, including for
         * an empty array.
         */
        final boolean hasLoadedAll(int[] typeArray) {
            boolean ret = false;
            synchronized (loadedTypes) {
                for (int i = 0; i < typeArray.length; ++i) {
                    if (loadedTypes.get(typeArray[i]) == null) {
                        return ret;
                    }
                }
                ret = true;
            }
            return ret;
        }
    }


    /**
     * size and selectedSize add up the JunkItems' fields of the same names. type stays 1000
     * until it is set.
     */
    public static final class CategoryStats {
        public long selectedSize = 0;
        public long size = 0;
        public int type = 1000;
        public List<JunkItem> items = new ArrayList<>();
    }


    /**
     * Null and empty lists give 0; otherwise the sizes are summed, for example 100 and 250 give
     * 350.
     */
    static long sumSizes(List<JunkInfo> list) {
        long ret = 0;
        if (list != null && !list.isEmpty()) {
            for (JunkInfo infoItem : list) {
                ret += infoItem.size;
            }
        }
        return ret;
    }

    public static final class ScanTask {
        public ScanTask(int type) {
            this.type = type;
            // Type 106 gets zero validity, so getTask treats it as expired as soon as any time has
            // passed since its time stamp.
            if (type == 106) {
                validityMillis = 0;
            } else {
                validityMillis = 60 * 1000L;
            }
        }

        public long time = 0;
        public List<JunkInfo> appList = null;
        public JunkInfo app = null;
        public int type = -1;
        public long validityMillis = 60 * 1000L;
        public long totalSize = 0;
    }


    private CacheScanner(Context c) {
        context = c;
        // Tasks are applied on the NonUiThread looper, so every listener callback made from
        // handleMessage runs there rather than on the posting thread.
        handler = new Handler(NonUiThread.getLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 201: {
                        ScanTask st = (ScanTask) msg.obj;
                        int type = msg.arg1;
                        synchronized (tasks) {
                            tasks.put(type, st);
                        }

                        synchronized (listeners) {
                            for (ScanListener l : listeners) {
                                // This check marks each type once per listener. A second task of
                                // the same type still replaces the tasks entry but adds nothing to
                                // the stats.
                                if (l.loadedTypes.get(type) == null) {
                                    l.loadedTypes.put(type, 1);
                                } else {
                                    continue;
                                }

                                int categoryType = JunkItem.categoryOf(type);
                                // A task with a single app entry contributes one item; otherwise
                                // each appList entry is converted, and entries for which
                                // fromScanItem returns null are skipped.
                                if (st.app != null) {
                                    JunkItem ji = JunkItem.fromScanItem(
                                            l.context, st.app, null);
                                    if (ji != null) {
                                        CategoryStats cs = l.statsByType.get(categoryType);
                                        if (cs == null) {
                                            cs = new CategoryStats();
                                            cs.type = categoryType;
                                            l.statsByType.put(categoryType, cs);
                                        }
                                        cs.selectedSize += ji.selectedSize;
                                        cs.size += ji.size;
                                        cs.items.add(ji);
                                    }
                                } else if (st.appList != null) {
                                    for (JunkInfo si : st.appList) {
                                        JunkItem ji = JunkItem.fromScanItem(l.context, si, null);
                                        if (ji != null) {
                                            CategoryStats cs = l.statsByType.get(categoryType);
                                            if (cs == null) {
                                                cs = new CategoryStats();
                                                cs.type = categoryType;
                                                l.statsByType.put(categoryType, cs);
                                            }
                                            cs.selectedSize += ji.selectedSize;
                                            cs.size += ji.size;
                                            cs.items.add(ji);
                                        }
                                    }
                                }

                                // The category is reported only when every type code mapped to it
                                // has loaded; a null mapping means it is never reported from here.
                                // Example: if a category mapped to 103 and 110, its stats would go
                                // out when the second of those arrived.
                                int[] typeArray = JunkItem.typeCodesFor(categoryType);
                                if (typeArray != null && l.hasLoadedAll(typeArray)) {
                                    CategoryStats cs = l.statsByType.get(categoryType);
                                    if (cs != null && cs.items != null && !cs.items.isEmpty()) {
                                        // Items are sorted with the first item acting as the
                                        // Comparator.
                                        Collections.sort(cs.items, cs.items.get(0));
                                    }
                                    if (cs == null) {
                                        //该分组没有扫描到任何项，仍然通知一个空的统计
                                        cs = new CategoryStats();
                                        cs.type = categoryType;
                                        cs.size = 0;
                                        cs.selectedSize = 0;
                                    }

                                    l.onCategoryStats(cs);
                                    // Completion is checked only when a category finishes, and
                                    // only after that category's stats were sent.
                                    if (l.hasLoadedAll(ScanListener.requiredTypes)) {
                                        l.onComplete();
                                    }
                                }
                            }
                        }
                    }
                    break;
                    // Used by UncleanedScanThread: stats built elsewhere are forwarded to every
                    // listener without touching loadedTypes.
                    case 203: {
                        synchronized (listeners) {
                            for (Iterator i$ = listeners.iterator(); i$.hasNext(); ) {
                                ScanListener l = (ScanListener) i$.next();
                                l.onCategoryStats((CategoryStats) msg.obj);
                            }
                        }
                    }
                    break;
                    case 204: {
                        synchronized (listeners) {
                            for (Iterator i$ = listeners.iterator(); i$.hasNext(); ) {
                                ScanListener l = (ScanListener) i$.next();
                                l.onComplete();
                            }
                        }
                    }
                    break;
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * The context of the first call is kept; later calls return the same instance and ignore their
     * context.
     */
    public static CacheScanner getInstance(Context c) {
        synchronized (CacheScanner.class) {
            if (instance == null) {
                instance = new CacheScanner(c);
            }
        }
        return instance;
    }

    /**
     * 返回指定类型尚未过期的扫描结果，没有或已过期时返回null
     */
    public static ScanTask getTask(int type) {
        ScanTask result = null;
        synchronized (tasks) {
            result = tasks.get(type);
            // Example: a task with time 10,000 and validity 60,000 is returned through
            // elapsedRealtime 70,000 and gives null from 70,001, since the check is strictly
            // greater.
            if (result != null
                    && SystemClock.elapsedRealtime() - result.time
                    > result.validityMillis) {
                result = null;
            }
        }

        return result;
    }

    /**
     * 某个维度扫描结束后，会调用postTask
     */
    public final void postTask(final int type, final ScanTask task) {
        // onStart runs on the posting thread before the message is queued, so listeners hear it
        // ahead of the matching stats.
        synchronized (listeners) {
            for (ScanListener l : listeners) {
                l.onStart();
            }
        }

        Message msg = handler.obtainMessage();
        msg.what = 201;
        msg.arg1 = type;
        msg.obj = task;
        msg.sendToTarget();
    }

    /**
     * 通知所有监听者当前的扫描进度
     */
    void notifyProgress(String path, long size) {
        // Runs on the caller's thread, not the handler's, and holds the listener set locked for
        // the whole loop.
        synchronized (listeners) {
            for (ScanListener listener : listeners) {
                listener.onProgress(path, size);
            }
        }
    }

    public static void recordCleanTime(Context context) {
        // Stores wall-clock time, unlike the elapsedRealtime stamps used for tasks and cached
        // results, and then drops the cached results.
        long now = System.currentTimeMillis();
        RubbishApi.getBridge().getCacheStore().putLongValue(context, SP_LAST_CLEAN_TIME, now);
        clearCachedResults();
    }

    private static final String SP_LAST_CLEAN_TIME = "rubbish_last_clean_time";

    public static void ensureInit() {

    }

    public static void cacheResults(List<JunkCategory> results) {
        synchronized (CacheScanner.class) {
            lastScanTime = SystemClock.elapsedRealtime();
            cachedResults = results;
        }
    }

    private static void clearCachedResults() {
        synchronized (CacheScanner.class) {
            cachedResults = null;
            lastScanTime = 0;
        }
    }

    public static List<JunkCategory> getCachedResults() {
        synchronized (CacheScanner.class) {
            long configuredTime = RubbishApi.getBridge().getCleanCooldown();
            long now = SystemClock.elapsedRealtime();
            // Example: results cached at 5,000 with a cooldown of 30,000 are returned up to 34,999
            // and cleared at 35,000, since the check is greater or equal. After a clear, the
            // result stays null.
            if ((now - lastScanTime) >= configuredTime) {
                clearCachedResults();
            }
            return cachedResults;
        }
    }


    @Override
    public final void onPathScanned(String path) {
        // Path notices from the launched scan become progress reports with size 0.
        notifyProgress(path, 0);
    }

    @Override
    public final void onScanResult(List<JunkInfo> junkInfos, long totalSize) {
        // The launched scan's result becomes a type 106 task. Its time stays 0, which together
        // with zero validity makes getTask return null for it.
        ScanTask st = new ScanTask(106);
        st.appList = junkInfos;
        st.totalSize = totalSize;
        postTask(106, st);
    }
}
