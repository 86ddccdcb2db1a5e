/*
 * Loads and stores cache-path rules per app package, using a content provider as a time-limited
 * local copy of cloud data. loadPkgCaches hashes the package names and asks the provider which
 * hashes were stored within the freshness window. It sends only the remaining names to
 * CloudPkgQuery and converts the reply into CacheItems grouped by package. savePkgCaches writes
 * such a result back: locale abbreviations first, then their row ids read back, then each
 * package's rule rows and a stat row carrying the save time. The pkgid and ut values it writes are
 * the ones loadPkgCaches filters on.
 */
package com.selritec.cache.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.item.LocaleAbbrev;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.report.CleanRecord;
import com.selritec.cache.net.CloudPkgQuery;
import com.selritec.cache.net.ReportParams;
import com.selritec.storage.CollectionUtils;
import com.selritec.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PkgCacheStore {

    /**
     * Returns null when packageNames is empty or the cloud query fails or returns nothing.
     * Otherwise the result has status 1.
     */
    public static ScanResult loadPkgCaches(Context context, List<String> packageNames, long cacheTime) {
        // default cache lifetime: three days
        if (cacheTime < 0L) {
            cacheTime = 259200000L;
        }
        System.currentTimeMillis();
        HashMap hashNameMap = new HashMap();

        ScanResult result = null;
        if (!packageNames.isEmpty()) {

            ArrayList packageNames1 = new ArrayList();
            packageNames1.addAll(packageNames);
            HashSet hashes = new HashSet();
            Iterator nameIt = packageNames1.iterator();

            while (nameIt.hasNext()) {
                String name = (String) nameIt.next();
                if (!TextUtils.isEmpty(name)) {
                    long hash = BoosterHasher.hashToLong(name);
                    // A hash of 0 is left out, so that name is never looked up locally or matched
                    // in the cloud reply.
                    if (hash != 0L) {
                        hashNameMap.put(String.valueOf(hash), name);
                        hashes.add(hash);
                    }
                }
            }

            String strInCondition = CollectionUtils.join(hashes);
            Uri savedCaches = PkgCacheProvider.getContentUri(context);
            Uri saveTimes = Uri.withAppendedPath(savedCaches, "pkg");
            HashSet kgIds = new HashSet();
            HashSet names = new HashSet();
            long cacheSecond = System.currentTimeMillis();
            // Selects rows whose ut lies in (now - cacheTime, now]. For example, with the default
            // window and now = T, rows saved after T - 259200000 count, and rows stamped in the
            // future do not.
            String where = "(pkgid in (" + strInCondition + ")) and (ut>" + (cacheSecond - cacheTime) + ") and (ut<=" + cacheSecond + ")";

            Cursor cursor = context.getContentResolver().query(saveTimes, null, where, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        long kgId = cursor.getLong(cursor.getColumnIndex("pkgid"));
                        kgIds.add(kgId);
                        // Maps each fresh hash back to its name so that the name can be dropped
                        // from the cloud request.
                        String name = (String) hashNameMap.get(String.valueOf(kgId));
                        names.add(name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // What remains are hashes that are stale or were never stored.
            hashes.removeAll(kgIds);
            packageNames1.removeAll(names);
            // When every package is fresh, an empty status-1 result is returned without any
            // network call.
            if (hashes.isEmpty()) {
                result = new ScanResult();
                result.status = 1;
                result.pkgIds = new HashSet();
                result.items = new ArrayList();
                result.abbrevs = new HashSet();
                result.byPackage = new HashMap();
            } else {
                ArrayList pathsInCloud = new ArrayList();
                pathsInCloud.addAll(packageNames1);
                CloudPkgQuery query = new CloudPkgQuery();
                SystemClock.elapsedRealtime();
                Map cloudCaches = null;

                try {
                    Map reportParams = ReportParams.getInstance().buildParams(context);
                    String strLocale = LocaleUtil.getLocaleTag();
                    cloudCaches = query.query(pathsInCloud, strLocale, reportParams);
                } catch (Exception ex) {}

                if (cloudCaches == null) {
                    result = null;
                } else {
                    ArrayList paths = new ArrayList();
                    Iterator iter = hashes.iterator();
                    // Collects the records for each stale hash. Hashes missing from the reply
                    // contribute nothing here.
                    while (iter.hasNext()) {
                        long pkgId = (Long) iter.next();
                        List pkgCaches = (List) cloudCaches.get(String.valueOf(pkgId));
                        if (null != pkgCaches) {
                            paths.addAll(pkgCaches);
                        }
                    }

                    HashSet abbrevs = new HashSet();
                    ArrayList cacheItems = new ArrayList();
                    HashMap itemsByPkg = new HashMap();

                    iter = paths.iterator();
                    while (iter.hasNext()) {
                        CleanRecord cc = (CleanRecord) iter.next();
                        CacheItem cacheItem = new CacheItem();
                        cacheItem.itemId = cc.pathId;
                        cacheItem.name = cc.dir;
                        cacheItem.scanMode = cc.pathType;
                        cacheItem.skipFlag = cc.cleanAdv;
                        cacheItem.ageDays = cc.cleanLevel;
                        cacheItem.category = cc.cleanType;
                        // totalSize carries the package hash parsed from kgId. savePkgCaches
                        // writes it as pkgid.
                        cacheItem.totalSize = Long.parseLong(cc.kgId);
                        String appName = (String) hashNameMap.get(cc.kgId);
                        cacheItem.label = appName;
                        cacheItem.pathSpec = CacheItem.PathSpec.parse(cacheItem.name);
                        // Records whose path cannot be parsed are dropped. Such a package stays in
                        // packageNames1 and receives an empty list below.
                        if (cacheItem.pathSpec == null) {
                            continue;
                        }
                        cacheItem.abbrevs = new HashMap();
                        // Removing the name marks the package as having at least one usable item.
                        packageNames1.remove(cacheItem.label);
                        if (cc.brief != null) {
                            Iterator lang = cc.brief.keySet().iterator();

                            while (lang.hasNext()) {
                                String tag = (String) lang.next();
                                LocaleAbbrev localeInfo = new LocaleAbbrev();
                                String name = (String) cc.brief.get(tag);
                                localeInfo.abbrev = name;
                                cacheItem.abbrevs.put(tag, localeInfo);
                                if (!TextUtils.isEmpty(localeInfo.abbrev)) {
                                    // Collected so that savePkgCaches can insert each distinct
                                    // abbreviation once into the language table.
                                    abbrevs.add(localeInfo.abbrev);
                                }
                            }
                        }
                        List items = (List) itemsByPkg.get(cacheItem.label);
                        if (items == null) {
                            items = new ArrayList();
                            itemsByPkg.put(cacheItem.label, items);
                        }
                        items.add(cacheItem);
                        cacheItems.add(cacheItem);
                    }
                    cloudCaches.clear();

                    // Every queried package without items still gets an empty list, so byPackage
                    // covers all stale names.
                    iter = packageNames1.iterator();
                    while (iter.hasNext()) {
                        String name = (String) iter.next();
                        Object object = itemsByPkg.get(name);
                        if (null == object) {
                            object = new ArrayList();
                            itemsByPkg.put(name, object);
                        }
                    }


                    result = new ScanResult();
                    result.items = cacheItems;
                    result.status = 1;
                    // pkgIds are the stale hashes. savePkgCaches replaces their rows and writes a
                    // stat row for each one.
                    result.pkgIds = hashes;
                    result.byPackage = itemsByPkg;
                    result.abbrevs = abbrevs;
                }
            }
        }
        return result;
    }

    /**
     * Always returns true. A null, non-status-1 or incomplete result is ignored.
     */
    public static boolean savePkgCaches(Context context, ScanResult result) {
        boolean succ = true;
        if (result == null || result.status != 1 || result.items == null || result.byPackage == null)
            return succ;

        Uri cacheStat = PkgCacheProvider.getTableUri(context, 102);
        Uri cacheTable = PkgCacheProvider.getTableUri(context, 100);
        PkgCacheProvider.getTableUri(context, 101);
        Uri langTable = PkgCacheProvider.getTableUri(context, 104);
        Uri rawLangTable = PkgCacheProvider.getTableUri(context, 105);
        HashSet set = new HashSet();
        // A copy of the ids still to be written. Each id is removed once its rows are replaced,
        // and any left over are handled at the end.
        set.addAll(result.pkgIds);
        HashMap laMap = new HashMap();

        ContentValues cv = new ContentValues();
        HashMap mapItemsByPkg = new HashMap();

        // Copied under the map's own lock so that the loops below work on a snapshot.
        synchronized (result.byPackage) {
            mapItemsByPkg.putAll(result.byPackage);
        }

        // The language table is emptied and refilled from this result's abbreviations only.
        context.getContentResolver().delete(langTable, null, null);
        ArrayList cvItems = new ArrayList();
        if (result.abbrevs != null) {
            Iterator c = result.abbrevs.iterator();

            while (c.hasNext()) {
                String langRowID = (String) c.next();
                if (!TextUtils.isEmpty(langRowID)) {
                    ContentValues values = new ContentValues();
                    values.put("_abbrev", langRowID);
                    cvItems.add(values);

                    // insert in batches of 200 rows
                    int langCount = cvItems.size();
                    // For example, 450 abbreviations give bulk inserts at 200 and 400, and the
                    // last 50 go in after the loop.
                    if (langCount % 200 == 0) {
                        ContentValues[] ccStr = (ContentValues[]) cvItems.toArray(new ContentValues[cvItems.size()]);
                        context.getContentResolver().bulkInsert(langTable, ccStr);
                        cvItems.clear();
                    }
                }
            }

            if (!cvItems.isEmpty()) {
                ContentValues[] ccValues = (ContentValues[]) cvItems.toArray(new ContentValues[cvItems.size()]);
                context.getContentResolver().bulkInsert(langTable, ccValues);
                cvItems.clear();
            }
        }

        // Reads the rows back to learn the id assigned to each abbreviation. These ids are then
        // stored on each item's LocaleAbbrev.
        Cursor c = context.getContentResolver().query(rawLangTable, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long langRowID = c.getLong(c.getColumnIndex("_id"));
                    String abbrev = c.getString(c.getColumnIndex("abbrev"));
                    if (langRowID > 0L && !TextUtils.isEmpty(abbrev)) {
                        laMap.put(abbrev, String.valueOf(langRowID));
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        Set appNameSet = mapItemsByPkg.keySet();
        ArrayList persistCCs = new ArrayList();
        Long kgId = 0L;
        Iterator appIt = appNameSet.iterator();

        while (appIt.hasNext()) {
            String appName = (String) appIt.next();
            SystemClock.elapsedRealtime();

            persistCCs.clear();

            List ccs = (List) mapItemsByPkg.get(appName);
            if (ccs != null && !ccs.isEmpty()) {

                boolean langcomplete = true;
                Iterator ccIt = ccs.iterator();

                while (ccIt.hasNext()) {
                    CacheItem cc = (CacheItem) ccIt.next();
                    // All items under one name came from the same hash in loadPkgCaches, so kgId
                    // ends as that package's id.
                    kgId = Long.valueOf(cc.totalSize);

                    // Old rule and stat rows are deleted only on the first item of a package,
                    // because the id is then removed from set.
                    if (set.contains(cc.totalSize)) {
                        context.getContentResolver().delete(cacheStat, "pkgid=" + cc.totalSize, null);
                        context.getContentResolver().delete(cacheTable, "pkgid=" + cc.totalSize, null);
                        set.remove(cc.totalSize);
                    }

                    System.currentTimeMillis();

                    if (cc.abbrevs != null) {
                        Iterator lang1 = cc.abbrevs.keySet().iterator();

                        while (lang1.hasNext()) {
                            String tag = (String) lang1.next();
                            LocaleAbbrev localeInfo = (LocaleAbbrev) cc.abbrevs.get(tag);
                            if (!TextUtils.isEmpty(localeInfo.abbrev)) {
                                String rowId = (String) laMap.get(localeInfo.abbrev);
                                if (rowId != null) {
                                    localeInfo.rowId = Long.parseLong((String) laMap.get(localeInfo.abbrev));
                                } else {
                                    // If an abbreviation has no row id, the package gets no stat
                                    // row, so it is not treated as fresh on the next load.
                                    langcomplete = false;
                                }
                            }
                        }
                    }
                    // Serialized after the row ids are filled in, so the stored text reflects
                    // them.
                    cc.extraInfo = cc.serializeAbbrevs();
                    System.currentTimeMillis();

                    ContentValues container = new ContentValues();
                    container.put("pathtype", Integer.valueOf(cc.scanMode));
                    container.put("pathid", Long.valueOf(cc.itemId));
                    container.put("path", cc.name);
                    container.put("cleantype", Integer.valueOf(cc.category));
                    container.put("cleanlevel", Integer.valueOf(cc.ageDays));
                    container.put("pkgid", Long.valueOf(cc.totalSize));
                    container.put("cleanadv", Integer.valueOf(cc.skipFlag));
                    // An empty serialization is stored as null rather than as an empty string.
                    if (TextUtils.isEmpty(cc.extraInfo)) {
                        cc.extraInfo = null;
                    }
                    container.put("langdesc", cc.extraInfo);
                    persistCCs.add(container);
                }

                if (!persistCCs.isEmpty()) {
                    ContentValues[] alv = (ContentValues[]) persistCCs.toArray(new ContentValues[persistCCs.size()]);
                    int inserted = context.getContentResolver().bulkInsert(cacheTable, alv);
                    persistCCs.clear();
                    // A negative insert count skips the stat row, leaving the package to be
                    // fetched again.
                    if (inserted < 0) {
                        continue;
                    }
                }

                cv.clear();
                // The stat row's ut is the timestamp that the freshness window in loadPkgCaches
                // compares against.
                if (kgId != 0L && langcomplete) {
                    cv.put("pkgid", kgId);
                    cv.put("stat", Integer.valueOf(0));
                    cv.put("ut", System.currentTimeMillis());
                    context.getContentResolver().insert(cacheStat, cv);
                }

                SystemClock.elapsedRealtime();
            }
        }

        long lang = System.currentTimeMillis();
        // Ids still in the set had no items. Their old rows are cleared and a stat row is written
        // with one shared timestamp, so they count as stored without any rule rows.
        if (!set.isEmpty()) {
            Iterator idIt = set.iterator();

            while (idIt.hasNext()) {
                long pkgId = (Long) idIt.next();
                context.getContentResolver().delete(cacheStat, "pkgid=" + pkgId, null);
                context.getContentResolver().delete(cacheTable, "pkgid=" + pkgId, null);
                cv.clear();
                cv.put("pkgid", pkgId);
                cv.put("stat", Integer.valueOf(0));
                cv.put("ut", lang);
                context.getContentResolver().insert(cacheStat, cv);
            }
        }

        return succ;
    }
}
