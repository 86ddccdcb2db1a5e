package com.selritec.cache.scan;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.item.LocaleAbbrev;
import com.selritec.db.CacheDatabase;
import com.selritec.db.asset.AssetDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 从内置的应用缓存规则库(pkgcache_en)中查找已安装应用的缓存路径规则
 */
public final class PkgScanner {

    /**
     * Returns null when the bundled database can't be opened. Items are built the way the
     * provider rows are (QueryManager.LocalQueryThread): byPackage is keyed by package name,
     * pkgIds holds the hashes of the packages that have rules.
     */
    public static ScanResult scan(Context context, List<String> pkgNames) {
        if (pkgNames == null || pkgNames.isEmpty()) {
            return null;
        }
        String path = AssetDatabases.pkgCacheDb.getDatabasePath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Set<String> wanted = new HashSet<String>(pkgNames);
        ScanResult result = new ScanResult();
        result.status = 2;
        result.items = new ArrayList<CacheItem>();
        result.pkgIds = new HashSet<Long>();
        result.abbrevs = new HashSet<String>();
        result.byPackage = new HashMap<String, List<CacheItem>>();
        CacheDatabase db = new CacheDatabase(context, path);
        Cursor cursor = db.query("select pkg,pathid,pathtype,path,cleantype,cleanlevel,cleanadv,abbrev from pkgcache");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pkg = cursor.getString(0);
                if (!wanted.contains(pkg)) {
                    continue;
                }
                CacheItem item = new CacheItem();
                item.itemId = cursor.getLong(1);
                item.scanMode = cursor.getInt(2);
                item.name = cursor.getString(3);
                item.category = cursor.getInt(4);
                item.ageDays = cursor.getInt(5);
                item.skipFlag = cursor.getInt(6);
                item.totalSize = BoosterHasher.hashToLong(pkg);
                item.label = pkg;
                item.pathSpec = CacheItem.PathSpec.parse(item.name);
                if (item.pathSpec == null) {
                    continue;
                }
                item.abbrevs = new HashMap<String, LocaleAbbrev>();
                LocaleAbbrev abbrev = new LocaleAbbrev();
                abbrev.abbrev = cursor.getString(7);
                item.abbrevs.put("en", abbrev);
                if (!TextUtils.isEmpty(abbrev.abbrev)) {
                    result.abbrevs.add(abbrev.abbrev);
                }
                List<CacheItem> items = result.byPackage.get(pkg);
                if (items == null) {
                    items = new ArrayList<CacheItem>();
                    result.byPackage.put(pkg, items);
                }
                items.add(item);
                result.items.add(item);
                result.pkgIds.add(item.totalSize);
            }
            cursor.close();
        }
        db.close();
        return result;
    }
}
