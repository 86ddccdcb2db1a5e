/*
 * Finds per-app cache junk on storage volumes using the cache rules held by a QueryManager.
 * scanAppCaches calls scanPackage for each volume and concatenates the results. scanPackage first
 * may wait briefly for a running query, then takes the merged rule set. It matches the volume's
 * top-level directories, and their subdirectories, against hashed names to bind each rule to real
 * on-disk names. Finally it loads app categories and measures every package's items, building one
 * parent JunkInfo per package with a child per non-empty item. The directory pass must come first,
 * because it fills in the pathSpec fields on the rule items.
 */
package com.selritec.cache.scan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHexHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.query.QueryManager;
import com.selritec.cache.scanner.base.JunkInfo;
import com.selritec.cache.scanner.base.ResultCallback;
import com.selritec.storage.StorageVolumes;
import com.selritec.util.DirectoryFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CacheScanner {

    /**
     * Returns null when volumeList is null. Volumes for which scanPackage returns null are
     * skipped.
     */
    public static List<JunkInfo> scanAppCaches(Context context, QueryManager queryManager, List<StorageVolumes.Volume> volumeList, ResultCallback callback) {
        ArrayList result = null;

        if (volumeList != null) {
            result = new ArrayList();
            Iterator it = volumeList.iterator();

            while (it.hasNext()) {
                StorageVolumes.Volume volume = (StorageVolumes.Volume) it.next();
                List junkList = scanPackage(volume, context, queryManager, callback);
                if (junkList != null) {
                    result.addAll(junkList);
                }
            }
        }
        return result;
    }

    private static List<JunkInfo> scanPackage(StorageVolumes.Volume volume, Context context, QueryManager queryManager, ResultCallback callback) {

        ScanResult cached2 = queryManager.getCached(2);
        ScanResult cached1 = queryManager.getCached(1);
        ScanResult cached3 = queryManager.getCached(3);
        boolean hasResult = false;

        // The wait below is entered only if all three cached results are empty.
        if (!QueryManager.isResultEmpty(cached2) || !QueryManager.isResultEmpty(cached1) || !QueryManager.isResultEmpty(cached3)) {
            hasResult = true;
        }

        // nothing cached yet while a query is still running: wait for it a while
        if (!hasResult && (queryManager.pkgLoading || queryManager.pathLoading)) {
            // Waits at most 3000 ms on the gate, then continues with whatever has been merged so
            // far.
            synchronized (queryManager.gate) {
                queryManager.gate.waitFor(3000);
            }
        }

        QueryManager.QueryResult result = queryManager.buildMergedResult();
        HashMap itemMappings = result.byPackage;
        HashMap itemMappings1 = result.groups;
        File f = new File(volume.path);

        List inner_scanPackage = null;

        if (!f.exists()) {
            return inner_scanPackage;
        } else {
            DirectoryFilter filter = new DirectoryFilter();
            // A volume that cannot be listed returns null after the callback has already been told
            // about the path.
            String[] dirs = f.list(filter);
            if (callback != null) {
                // Reports the volume path with a size of 0 to signal scanning progress.
                callback.onResult(volume.path, 0L);
            }

            inner_scanPackage = null;

            if (dirs == null) {
                return inner_scanPackage;
            } else {
                inner_scanPackage = new ArrayList();

                int i = 0;
                while (i < dirs.length) {
                    // Rules are keyed by the hex hash of a directory name, so each real name is
                    // hashed to find its group.
                    String dir = BoosterHexHasher.hashToHexString(dirs[i]);
                    if (!TextUtils.isEmpty(dir)) {
                        QueryManager.PackageGroup group = (QueryManager.PackageGroup) itemMappings1.get(dir);
                        if (group != null) {
                            // Stores the plain directory name so the matched items can be resolved
                            // against the actual folder.
                            group.name = dirs[i];


                            for (CacheItem item : group.items) {
                                item.pathSpec.root = dirs[i];
                                item.pathSpec.enabled = true;
                            }

                            // Only groups with keyed items need the second level listed. Those are
                            // matched by hashing each subdirectory name the same way.
                            if (!group.itemsByKey.isEmpty()) {
                                File ar = new File(f, dirs[i]);
                                if (ar.exists()) {
                                    String[] paths = ar.list(filter);
                                    if (paths != null) {
                                        for (int j = 0; j < paths.length; ++j) {
                                            String path = BoosterHexHasher.hashToHexString(paths[j]);
                                            Set items = (Set) group.itemsByKey.get(path);
                                            if (items != null) {
                                                Iterator itemIt = items.iterator();
                                                while (itemIt.hasNext()) {
                                                    CacheItem item = (CacheItem) itemIt.next();
                                                    // Uses group.name, which was just set to dirs[i], so
                                                    // root and dir together name an existing two-level
                                                    // path.
                                                    item.pathSpec.root = group.name;
                                                    item.pathSpec.dir = paths[j];
                                                    item.pathSpec.enabled = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ++i;
                }

                // Loaded once per volume scan so that getCategory below has labels available.
                AppCategory.load(context);
                Iterator it = itemMappings.keySet().iterator();

                while (it.hasNext()) {
                    String pkgName = (String) it.next();
                    SystemClock.elapsedRealtime();

                    // Each package gets a parent of type 4. Its children are type 2, and the
                    // parent's size is the sum of the children's sizes.
                    JunkInfo junk = new JunkInfo();
                    String cat = AppCategory.getCategory(pkgName);
                    junk.hint = cat;
                    junk.type = 4;
                    junk.name = pkgName;
                    List items1 = (List) itemMappings.get(pkgName);

                    if (items1 != null && !items1.isEmpty()) {
                        Iterator cacheIt = items1.iterator();

                        while (cacheIt.hasNext()) {
                            CacheItem item = (CacheItem) cacheIt.next();
                            // Overwritten for every item, so the parent keeps the abbreviation of
                            // the last item in the list.
                            junk.key = item.getLocalAbbrev(context);
                            JunkInfo pj = CacheItem.scanItem(item, volume, callback);
                            // Items whose scan returns null or zero bytes add no child and no
                            // size.
                            if (pj != null && pj.size > 0L) {
                                if (junk.children == null) {
                                    junk.children = new ArrayList();
                                }

                                pj.type = 2;
                                junk.children.add(pj);
                                junk.size = junk.size + pj.size;
                                pj.key = item.getLocalAbbrev(context);
                                pj.parent = junk;
                            }
                        }

                        SystemClock.elapsedRealtime();

                        // Packages with no positive-size child are left out of the result.
                        if (junk.size > 0L) {
                            inner_scanPackage.add(junk);
                        }
                    }
                }
                return inner_scanPackage;
            }
        }
    }
}
