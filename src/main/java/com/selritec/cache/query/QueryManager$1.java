package com.selritec.cache.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.item.LocaleAbbrev;
import com.selritec.cache.provider.PkgCacheProvider;
import com.selritec.cache.scan.PkgScanner;
import com.selritec.cache.scan.ScanResult;
import com.selritec.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads path info for the given paths and stores it as type 3, then runs PkgScanner and stores
 * that as type 2, then releases the gate.
 */
public final class QueryManager$1
  extends Thread
{
  final QueryManager manager;
  final List paths;
  
  public QueryManager$1(QueryManager manager, String name, List paths)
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
    if ((pathList != null) && (!pathList.isEmpty()))
    {
      // Iterates over a snapshot, so later changes to the caller's list do not affect this pass.
      List pathsCopy = new ArrayList();
      pathsCopy.addAll(pathList);
      Set<Long> pkgIds = new HashSet<>();
      for (String path : (List<String>) pathsCopy)
      {
        if (!TextUtils.isEmpty(path))
        {
          long hash = BoosterHasher.hashToLong(path);
          // Paths that hash to 0 are skipped. hashToPath maps the decimal hash string back to its
          // path, so rows can be labelled by their pkgid.
          if (hash != 0L)
          {
            hashToPath.put(String.valueOf(hash), path);
            pkgIds.add(hash);
          }
        }
      }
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
            item.totalSize = pkgId;
            // Label is the original path, or null when the row's pkgid is not among the hashes;
            // such rows are grouped under a null key.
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
            // Abbreviation row ids are collected here and resolved afterwards in batched queries.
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
        // Sends a query every 200 ids and once more at the last id. For example, 450 ids give
        // queries of 200, 200 and 50. An empty set sends no query.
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
            // Ids that no abbreviation row returned leave abbrev null.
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
      // Null or empty paths store null for type 3, so getCached(3) returns null and isFresh(3) is
      // false.
      pathResult = null;
    }
    // The timestamp is set before the result is published, so isFresh never sees an unset value.
    if (pathResult != null) {
      pathResult.timestamp = SystemClock.elapsedRealtime();
    }
    synchronized (this.manager.cache)
    {
      this.manager.cache.put(Integer.valueOf(3), pathResult);
    }
    // The type 2 scan starts only after type 3 has been stored.
    ScanResult pkgResult = PkgScanner.scan(this.manager.context, this.paths);
    if (pkgResult != null) {
      pkgResult.timestamp = SystemClock.elapsedRealtime();
    }
    synchronized (this.manager.cache)
    {
      this.manager.cache.put(Integer.valueOf(2), pkgResult);
    }
    synchronized (this.manager.gate)
    {
      // Released on every run, including when both results are null.
      this.manager.gate.release();
    }
    // Flags are reset only after both results are published.
    this.manager.pkgLoading = false;
    this.manager.pkgThread = null;
  }
}
