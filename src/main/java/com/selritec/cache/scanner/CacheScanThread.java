/*
 * Runs the package-size and app-cache stages of a scan on its own thread. When package names are
 * given and the needed query data is not fresh, it first starts local and cloud query threads on
 * the shared QueryManager. It then posts either a supplied package task or one built under type
 * code 109 from asynchronous per-package stats queries, waiting on gates in batches of two. Next
 * it posts a supplied or freshly scanned app-cache task under type code 102, clears the
 * QueryManager, and frees the scanner's package-size slot.
 */
package com.selritec.cache.scanner;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.os.SystemClock;

import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.CacheScanner.ScanTask;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.util.PackageStatsHelper;
import com.selritec.util.PackageStatsReader;
import com.selritec.util.ThreadGate;

import java.util.ArrayList;
import java.util.List;

public final class CacheScanThread extends Thread {

    final CacheScanner scanner;
    final Context context;
    final List packages;
    final ScanTask packageTask;
    final ResultCallback callback;
    final ScanTask appCacheTask;
    final List apps;


    public CacheScanThread(CacheScanner cs, String name, Context context,
                           List packages, ScanTask packageTask
            , ResultCallback callback, ScanTask appCacheTask, List apps) {
        super(name);
        this.scanner = cs;
        this.context = context;
        this.packages = packages;
        this.packageTask = packageTask;
        this.callback = callback; //扫描进度回调
        this.appCacheTask = appCacheTask;
        this.apps = apps;
    }

    @Override
    public final void run() {
        //按需启动本地和云端查询线程
        QueryManager cqm = QueryManager.getInstance(context);
        if (packages != null && !packages.isEmpty()) {
            cqm.gate.waitEnabled = true;
            boolean cacheHasSubTypes09 = cqm.isFresh(3);
            boolean cacheHasSubTypes1 = cqm.isFresh(2);
            boolean cacheHasSubTypes2 = cqm.isFresh(1);
            // The local query thread starts when either isFresh(3) or isFresh(2) is false and no
            // local load is already marked. pkgThread and pkgLoading are set before start, so a
            // later run sees the load as taken.
            if (!(cacheHasSubTypes09 && cacheHasSubTypes1) && !cqm.pkgLoading) {
                QueryManager.LocalQueryThread qt = new QueryManager.LocalQueryThread(cqm, "local-query", packages);
                cqm.pkgThread = qt;
                cqm.pkgLoading = true;
                qt.start();

            }
            // The cloud query thread is gated the same way, by isFresh(1) and the pathLoading
            // flag.
            if (!cacheHasSubTypes2 && !cqm.pathLoading) {
                QueryManager.CloudQueryThread ppt = new QueryManager.CloudQueryThread(cqm, "cloud-query", packages);
                cqm.pathThread = ppt;
                cqm.pathLoading = true;
                ppt.start();
            }
        }

        PackageManager pm = context.getPackageManager();

        if (packageTask == null) {
            // The built task holds one JunkInfo of type 3. Its children collect one type 1 entry
            // per package whose stats could be read, and totalSize sums their cache sizes.
            final ScanTask st = new ScanTask(109);
            st.app = new JunkInfo();
            st.app.type = 3;
            st.app.children = new ArrayList();
            st.time = SystemClock.elapsedRealtime();

            List gates = new ArrayList();
            if (packages != null) {
                for (String pn : (List<String>) packages) {

                    //每两个包等待一次回调，再继续发起查询
                    if (gates.size() == 2) {
                        for (ThreadGate tg : (List<ThreadGate>) gates) {
                            synchronized (tg) {
                                if (callback != null) {
                                    callback.onResult(pn, 0);
                                }
                                if (tg.notifyEnabled) {
                                    tg.waitFor(2000);
                                }
                            }
                        }
                        gates.clear();
                    }

                    final ThreadGate gate = new ThreadGate();
                    gates.add(gate);

                    // Stats arrive through this observer, which can run on a different thread than
                    // this loop; that is why additions lock the children list.
                    IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
                        @Override
                        public final void onGetStatsCompleted(PackageStats stats, boolean succeed) throws RemoteException {
                            PackageStatsReader.CacheSizeInfo csi = PackageStatsReader.readStats(stats);
                            if (csi != null) {
                                JunkInfo si = new JunkInfo();
                                si.name = csi.packageName;
                                si.size = csi.cacheSize;
                                si.type = 1;
                                st.totalSize += si.size;

                                synchronized (st.app.children) {
                                    st.app.children.add(si);
                                }

                                if (callback != null) {
                                    callback.onResult(si.name, si.size);
                                }
                            }

                            // The gate is released even when the stats could not be read, so the
                            // waiting loop is woken for every completed query.
                            synchronized (gate) {
                                gate.release();
                            }
                        }
                    };

                    boolean success = PackageStatsHelper.queryPackageSize(pm, pn, observer);
                    // A gate whose query was not accepted keeps notifyEnabled false and is never
                    // waited on.
                    gate.notifyEnabled = success;
                }
            }

            // Waits for the last batch, holding one or two gates, before the task is posted; with
            // no packages there is nothing to wait for.
            if (!gates.isEmpty()) {
                for (ThreadGate tg : (List<ThreadGate>) gates) {
                    synchronized (tg) {
                        if (tg.notifyEnabled) {
                            tg.waitFor(2000);
                        }
                    }
                }
            }
            gates.clear();

            scanner.postTask(109, st);
        } else {
            scanner.postTask(109, packageTask);
        }

        if (appCacheTask == null) {
            ScanTask st = new ScanTask(102);
            QueryManager qm = QueryManager.getInstance(context);
            st.appList = com.selritec.cache.scan.CacheScanner.scanAppCaches(context, qm, apps, callback);
            st.time = SystemClock.elapsedRealtime();
            st.totalSize += CacheScanner.sumSizes(st.appList);
            scanner.postTask(102, st);
            // The QueryManager is cleared in both branches, after the app-cache scan has used it.
            QueryManager.getInstance(context).clear();
        } else {
            QueryManager.getInstance(context).clear();
            scanner.postTask(102, appCacheTask);
        }

        // The running flag and thread reference are cleared only after both tasks are posted.
        scanner.packageSizeRunning = false;
        scanner.packageSizeThread = null;
    }

}
