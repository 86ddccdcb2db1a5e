/*
 * Runs background lookups of cache rules for a list of paths and keeps the results in an in-memory
 * map keyed by source type. Type 1 comes from PkgCacheStore in batches (CloudQueryThread); types 3
 * and 2 come from PkgCacheProvider's pathinfo rows and from PkgScanner (both in LocalQueryThread).
 * Each thread stores its entry while holding the map's lock, may release the shared ThreadGate,
 * and then clears its loading flag and thread field on the manager. buildMergedResult folds the
 * three entries into one per-package map and groups the items by root and dir. isFresh reports
 * whether an entry was stamped less than two minutes ago.
 */
package com.selritec.cache.query;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.hash.BoosterHexHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.item.LocaleAbbrev;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.scan.PkgCacheStore;
import com.selritec.cache.scan.PkgScanner;
import com.selritec.cache.scan.ScanResult;
import com.selritec.cache.scanner.base.DataSaveService;
import com.selritec.cleaner.api.RubbishApi;
import com.selritec.storage.CollectionUtils;
import com.selritec.util.ThreadGate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QueryManager
{
  private static QueryManager instance = null;
  Context context = null;
  public static ScanResult lastResult = null;
  /**
   * Results by type 1, 2 or 3, guarded by synchronizing on the map itself; a null value means the
   * last run for that type produced nothing.
   */
  HashMap<Integer, ScanResult> cache = new HashMap();
  public boolean pkgLoading = false;
  public boolean pathLoading = false;
  /**
   * LocalQueryThread always releases this gate once, while CloudQueryThread releases it only for a
   * non-empty result.
   */
  public ThreadGate gate = new ThreadGate();
  public Thread pkgThread = null;
  public Thread pathThread = null;
  
  private QueryManager(Context context)
  {
    this.context = context;
  }
  
  /**
   * The first Context passed is kept for the singleton's life, and later calls ignore their
   * argument.
   */
  public static QueryManager getInstance(Context context)
  {
    synchronized (QueryManager.class)
    {
      if (instance == null) {
        instance = new QueryManager(context);
      }
    }
    return instance;
  }
  
  public final ScanResult getCached(int type)
  {
    synchronized (this.cache)
    {
      return this.cache.get(type);
    }
  }
  
  public final void clear()
  {
    synchronized (this.cache)
    {
      this.cache.clear();
      return;
    }
  }
  
  /**
   * A null result, a null item list and an empty list all count as empty.
   */
  public static boolean isResultEmpty(ScanResult result)
  {
    return (result == null) || (result.items == null) || (result.items.isEmpty());
  }
  
  /**
   * Package lists are taken whole in the order type 1, then 3, then 2, and nothing inside them is
   * merged.
   */
  public final QueryResult buildMergedResult()
  {
    System.currentTimeMillis();
    ScanResult result1 = getCached(1);
    ScanResult result2 = getCached(2);
    ScanResult result3 = getCached(3);
    HashMap merged = new HashMap();
    // Each byPackage map is locked while it is read, so writers that synchronize on the same map
    // cannot change it mid-copy.
    if ((result1 != null) && (result1.byPackage != null)) {
      synchronized (result1.byPackage)
      {
        merged.putAll(result1.byPackage);
      }
    }
    // Entries already merged take precedence; only packages not yet present are added
    if ((result3 != null) && (result3.byPackage != null)) {
      synchronized (result3.byPackage)
      {
        Set existingKeys = merged.keySet();
        HashMap copy = new HashMap();
        copy.putAll(result3.byPackage);
        Set newKeys = copy.keySet();
        // Removing from the copy's key set removes those entries from the copy itself, leaving
        // only the keys not yet in merged.
        newKeys.removeAll(existingKeys);
        for (String key : (Set<String>) newKeys) {
          merged.put(key, result3.byPackage.get(key));
        }
      }
    }
    // Type 2 comes last, so if types 1 and 2 both list package p, p keeps the type 1 list and the
    // type 2 list is dropped.
    if ((result2 != null) && (result2.byPackage != null)) {
      synchronized (result2.byPackage)
      {
        Set existingKeys = merged.keySet();
        HashMap copy = new HashMap();
        copy.putAll(result2.byPackage);
        Set newKeys = copy.keySet();
        newKeys.removeAll(existingKeys);
        for (String key : (Set<String>) newKeys) {
          merged.put(key, result2.byPackage.get(key));
        }
      }
    }
    HashMap<String, PackageGroup> groups = new HashMap<>();
    if (!merged.isEmpty())
    {
      Iterator iterator = merged.keySet().iterator();
      while (iterator.hasNext())
      {
        for (CacheItem item : (List<CacheItem>) merged.get((String) iterator.next()))
        {
          // Items with an empty root are left out of groups but stay in byPackage.
          String root = item.pathSpec.root;
          String dir = item.pathSpec.dir;
          if (!TextUtils.isEmpty(root))
          {
            // For enabled specs the root and dir keys become hex hashes, so groups are keyed by
            // hashed text for those and by raw text otherwise.
            if (item.pathSpec.enabled)
            {
              root = BoosterHexHasher.hashToHexString(root);
              if (!TextUtils.isEmpty(dir)) {
                dir = BoosterHexHasher.hashToHexString(dir);
              }
            }
            PackageGroup group = groups.get(root);
            if (group == null)
            {
              group = new PackageGroup();
              groups.put(root, group);
            }
            // Items without a dir go into the group's own set; the rest are split by dir, e.g.
            // root r with dirs d1 and d2 gives itemsByKey entries d1 and d2 under group r.
            if (TextUtils.isEmpty(dir))
            {
              group.items.add(item);
              continue;
            }
            Set<CacheItem> dirItems = group.itemsByKey.get(dir);
            if (dirItems == null)
            {
              dirItems = new HashSet<>();
              group.itemsByKey.put(dir, dirItems);
            }
            dirItems.add(item);
          }
        }
      }
    }
    System.currentTimeMillis();
    QueryResult result = new QueryResult();
    result.groups = groups;
    result.byPackage = merged;
    return result;
  }
  
  public final boolean isFresh(int type)
  {
    boolean fresh = false;
    // The threads stamp timestamp with this same elapsedRealtime clock, so wall-clock changes do
    // not affect freshness.
    long now = SystemClock.elapsedRealtime();
    synchronized (this.cache)
    {
      ScanResult result = getCached(type);
      // cached results stay valid for two minutes
      if ((result != null) && (now - result.timestamp <= 120000L)) {
        fresh = true;
      }
      return fresh;
    }
  }
  
  /**
   * Items under one root: those without a dir sit in items, the rest are split by dir key in
   * itemsByKey.
   */
  public static final class PackageGroup
  {
    public String name;
    public Set<CacheItem> items = new HashSet();
    public HashMap<String, Set<CacheItem>> itemsByKey = new HashMap();
  }
  
  public static final class QueryResult
  {
    public HashMap<String, QueryManager.PackageGroup> groups;
    public HashMap<String, List<CacheItem>> byPackage;
  }

  public static final class LocalQueryThread
    extends Thread
  {
    final QueryManager manager;
    final List paths;

    public LocalQueryThread(QueryManager manager, String name, List paths)
    {
      super(name);
      this.manager = manager;
      this.paths = paths;
    }

    @Override
    public final void run()
    {
      Context context = this.manager.context;
      List pathList = this.paths;
      System.currentTimeMillis();
      HashMap hashToPath = new HashMap();
      ScanResult pathResult;
      // A null or empty path list stores null for type 3 but still runs PkgScanner below.
      if ((pathList != null) && (!pathList.isEmpty()))
      {
        List pathsCopy = new ArrayList();
        pathsCopy.addAll(pathList);
        Set<Long> pkgIds = new HashSet<>();
        for (String path : (List<String>) pathsCopy)
        {
          if (!TextUtils.isEmpty(path))
          {
            // Each path is hashed to a long id; the decimal text of the hash maps back to the
            // path, and a path whose hash is 0 is dropped.
            long hash = BoosterHasher.hashToLong(path);
            if (hash != 0L)
            {
              hashToPath.put(String.valueOf(hash), path);
              pkgIds.add(hash);
            }
          }
        }
        // The joined ids form the IN list of the pathinfo selection.
        String pkgIdList = CollectionUtils.join(pkgIds);
        Uri baseUri = PkgCacheProvider.getContentUri(context);
        Uri pathInfoUri = Uri.withAppendedPath(baseUri, "pathinfo");
        Uri abbrevUri = Uri.withAppendedPath(baseUri, "query_abbrev");
        List<CacheItem> items = new ArrayList<>();
        Set abbrevIds = new HashSet();
        Cursor cursor = context.getContentResolver().query(pathInfoUri, null, "pkgid in (" + pkgIdList + ")", null, null);
        HashMap<String, List<CacheItem>> byPackage = new HashMap<>();
        if (cursor != null)
        {
          if (cursor.moveToFirst()) {
            do
            {
              CacheItem item = new CacheItem();
              item.itemId = cursor.getLong(cursor.getColumnIndex("pathid"));
              item.scanMode = cursor.getInt(cursor.getColumnIndex("pathtype"));
              item.name = cursor.getString(cursor.getColumnIndex("path"));
              item.category = cursor.getInt(cursor.getColumnIndex("cleantype"));
              item.ageDays = cursor.getInt(cursor.getColumnIndex("cleanlevel"));
              item.skipFlag = cursor.getInt(cursor.getColumnIndex("cleanadv"));
              item.configRaw = cursor.getString(cursor.getColumnIndex("langdesc"));
              long pkgId = cursor.getLong(cursor.getColumnIndex("pkgid"));
              // On this item, totalSize holds the package id and label holds the original path
              // found through hashToPath.
              item.totalSize = pkgId;
              item.label = ((String) hashToPath.get(String.valueOf(pkgId)));
              item.pathSpec = CacheItem.PathSpec.parse(item.name);
              item.parseAbbrevs();
              List<CacheItem> packageItems = byPackage.get(item.label);
              if (packageItems == null)
              {
                packageItems = new ArrayList<>();
                byPackage.put(item.label, packageItems);
              }
              packageItems.add(item);
              // Abbreviation row ids from every item are gathered in one set, so an id shared by
              // several items is fetched only once.
              if (item.abbrevs != null) {
                for (String key : item.abbrevs.keySet()) {
                  abbrevIds.add(item.abbrevs.get(key).rowId);
                }
              }
              items.add(item);
            } while (cursor.moveToNext());
          }
          cursor.close();
        }
        int size = abbrevIds.size();
        Set batch = new HashSet();
        HashMap abbrevById = new HashMap();
        int count = 0;
        // abbreviations are fetched in batches of 200 ids
        for (Long id : (Set<Long>) abbrevIds)
        {
          count++;
          batch.add(id);
          // A query runs every 200 ids and once more on the last id; e.g. 450 ids query at counts
          // 200, 400 and 450, and the last batch holds 50.
          if ((count % 200 == 0) || (count >= size))
          {
            String idList = CollectionUtils.join(batch);
            batch.clear();
            if (!TextUtils.isEmpty(idList))
            {
              Cursor abbrevCursor = context.getContentResolver().query(abbrevUri, null, "_id in (" + idList + ")", null, null);
              if (abbrevCursor != null)
              {
                if (abbrevCursor.moveToFirst()) {
                  do
                  {
                    long rowId = abbrevCursor.getLong(abbrevCursor.getColumnIndex("_id"));
                    String abbrev = abbrevCursor.getString(abbrevCursor.getColumnIndex("abbrev"));
                    abbrevById.put(rowId, abbrev);
                  } while (abbrevCursor.moveToNext());
                }
                abbrevCursor.close();
              }
            }
          }
        }
        for (CacheItem item : items)
        {
          if (item.abbrevs != null) {
            for (String key : item.abbrevs.keySet())
            {
              LocaleAbbrev localeAbbrev = item.abbrevs.get(key);
              // An id missing from the abbrev results leaves that item's abbrev null.
              localeAbbrev.abbrev = ((String) abbrevById.get(localeAbbrev.rowId));
              TextUtils.isEmpty(localeAbbrev.abbrev);
            }
          }
        }
        pathResult = new ScanResult();
        pathResult.items = items;
        pathResult.pkgIds = pkgIds;
        pathResult.status = 3;
        pathResult.byPackage = byPackage;
        System.currentTimeMillis();
      }
      else
      {
        pathResult = null;
      }
      if (pathResult != null) {
        pathResult.timestamp = SystemClock.elapsedRealtime();
      }
      // Type 3 is stored before PkgScanner runs, so readers can see it while type 2 is still
      // pending.
      synchronized (this.manager.cache)
      {
        this.manager.cache.put(Integer.valueOf(3), pathResult);
      }
      ScanResult pkgResult = PkgScanner.scan(this.manager.context, this.paths);
      if (pkgResult != null) {
        pkgResult.timestamp = SystemClock.elapsedRealtime();
      }
      synchronized (this.manager.cache)
      {
        this.manager.cache.put(Integer.valueOf(2), pkgResult);
      }
      // The gate is released after both entries are stored, even when both are null.
      synchronized (this.manager.gate)
      {
        this.manager.gate.release();
      }
      this.manager.pkgLoading = false;
      this.manager.pkgThread = null;
    }
  }

  public static final class CloudQueryThread
    extends Thread
  {
    final QueryManager manager;
    final List paths;

    public CloudQueryThread(QueryManager manager, String name, List paths)
    {
      super(name);
      this.manager = manager;
      this.paths = paths;
    }

    @Override
    public final void run()
    {
      List<String> batch = new ArrayList<>();
      // paths must be non-null; its size is used to send the final partial batch.
      int size = this.paths.size();
      ScanResult merged = null;
      int count = 0;
      // package caches are loaded in batches of 200 paths
      for (String path : (List<String>) this.paths)
      {
        count++;
        batch.add(path);
        if ((count % 200 != 0) && (count != size)) {
          continue;
        }
        // The expiry value is read again for each batch.
        long timestamp = RubbishApi.getBridge().getPkgCacheExpire();
        ScanResult part = PkgCacheStore.loadPkgCaches(this.manager.context, batch, timestamp);
        batch.clear();
        if (part != null) {
          part.timestamp = SystemClock.elapsedRealtime();
        }
        // A batch that returns null discards everything gathered so far and ends the loop, so type
        // 1 is stored as null.
        if (part == null)
        {
          merged = null;
          break;
        }
        if (merged == null)
        {
          merged = part;
          continue;
        }
        if (part != null)
        {
          if (part.items != null) {
            merged.items.addAll(part.items);
          }
          // abbrevs and byPackage are joined only when both sides have them, and later batches
          // overwrite byPackage keys repeated from earlier ones.
          if ((merged.abbrevs != null) && (part.abbrevs != null)) {
            merged.abbrevs.addAll(part.abbrevs);
          }
          if ((merged.byPackage != null) && (part.byPackage != null)) {
            merged.byPackage.putAll(part.byPackage);
          }
          if (part.pkgIds != null) {
            merged.pkgIds.addAll(part.pkgIds);
          }
          // The merged result's timestamp ends up as the last batch's stamp.
          merged.timestamp = part.timestamp;
        }
      }
      synchronized (this.manager.cache)
      {
        this.manager.cache.put(Integer.valueOf(1), merged);
      }
      synchronized (this.manager.gate)
      {
        if (!QueryManager.isResultEmpty(merged)) {
          this.manager.gate.release();
        }
      }
      if ((merged != null) && (merged.items != null) && (!merged.items.isEmpty()))
      {
        // lastResult is set before the save service is started, so it already holds this result
        // when the intent is sent.
        QueryManager.lastResult = merged;
        Intent intent = new Intent(this.manager.context, DataSaveService.class);
        intent.setAction("action_save_querydata");
        intent.putExtra("from", 2);
        this.manager.context.startService(intent);
      }
      // The flags are cleared on every path, including when the result was null or empty.
      this.manager.pathLoading = false;
      this.manager.pathThread = null;
    }
  }
}
