package com.selritec.cache.query;

import android.content.Intent;
import android.os.SystemClock;

import com.selritec.cache.scan.PkgCacheStore;
import com.selritec.cache.scan.ScanResult;
import com.selritec.cache.scanner.base.DataSaveService;
import com.selritec.cleaner.api.RubbishApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads package caches in batches of 200 paths, merges them, and stores the merged result as type
 * 1.
 */
public final class QueryManager$2
  extends Thread
{
  final QueryManager manager;
  final List paths;
  
  public QueryManager$2(QueryManager manager, String name, List paths)
  {
    super(name);
    this.manager = manager;
    this.paths = paths;
  }
  
  @Override
  public final void run()
  {
    List<String> batch = new ArrayList<>();
    // With an empty list the loop never runs, so null is stored.
    int size = this.paths.size();
    ScanResult merged = null;
    int count = 0;
    // package caches are loaded in batches of 200 paths
    for (String path : (List<String>) this.paths)
    {
      count++;
      batch.add(path);
      // Loads every 200 paths and at the last path. For example, 450 paths give loads of 200, 200
      // and 50.
      if ((count % 200 != 0) && (count != size)) {
        continue;
      }
      long timestamp = RubbishApi.getBridge().getPkgCacheExpire();
      ScanResult part = PkgCacheStore.loadPkgCaches(this.manager.context, batch, timestamp);
      batch.clear();
      if (part != null) {
        part.timestamp = SystemClock.elapsedRealtime();
      }
      // One failed batch discards everything gathered so far, and null is stored.
      if (part == null)
      {
        merged = null;
        break;
      }
      // The first batch becomes the accumulator. With putAll, a later batch wins on a repeated
      // package key.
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
        if ((merged.abbrevs != null) && (part.abbrevs != null)) {
          merged.abbrevs.addAll(part.abbrevs);
        }
        if ((merged.byPackage != null) && (part.byPackage != null)) {
          merged.byPackage.putAll(part.byPackage);
        }
        if (part.pkgIds != null) {
          merged.pkgIds.addAll(part.pkgIds);
        }
        merged.timestamp = part.timestamp;
      }
    }
    synchronized (this.manager.cache)
    {
      this.manager.cache.put(Integer.valueOf(1), merged);
    }
    synchronized (this.manager.gate)
    {
      // The gate is released only for a non-empty result.
      if (!QueryManager.isResultEmpty(merged)) {
        this.manager.gate.release();
      }
    }
    // A non-empty result is published to lastResult and handed to DataSaveService with from=2.
    if ((merged != null) && (merged.items != null) && (!merged.items.isEmpty()))
    {
      QueryManager.lastResult = merged;
      Intent intent = new Intent(this.manager.context, DataSaveService.class);
      intent.setAction("action_save_querydata");
      intent.putExtra("from", 2);
      this.manager.context.startService(intent);
    }
    this.manager.pathLoading = false;
    this.manager.pathThread = null;
  }
}
