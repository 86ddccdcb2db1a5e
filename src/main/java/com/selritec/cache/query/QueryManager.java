package com.selritec.cache.query;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHexHasher;
import com.selritec.cache.item.CacheItem;
import com.selritec.cache.scan.ScanResult;
import com.selritec.util.ThreadGate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the latest scan result for each type (1, 2, 3), written by the loader threads and read by
 * buildMergedResult and isFresh.
 */
public class QueryManager
{
  private static QueryManager instance = null;
  Context context = null;
  public static ScanResult lastResult = null;
  HashMap<Integer, ScanResult> cache = new HashMap();
  public boolean pkgLoading = false;
  public boolean pathLoading = false;
  public ThreadGate gate = new ThreadGate();
  public Thread pkgThread = null;
  public Thread pathThread = null;
  
  private QueryManager(Context context)
  {
    this.context = context;
  }
  
  /**
   * The context from the first call is kept; contexts passed on later calls are ignored.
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
  
  /**
   * Returns null when the type has not been loaded yet or its loader stored null.
   */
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
   * Types are merged in the order 1, 3, 2, so a package list from an earlier type is never
   * replaced by a later one.
   */
  public final QueryResult buildMergedResult()
  {
    System.currentTimeMillis();
    ScanResult result1 = getCached(1);
    ScanResult result2 = getCached(2);
    ScanResult result3 = getCached(3);
    HashMap merged = new HashMap();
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
        // Keys are removed from a private copy, so the shared result3 map is left unchanged.
        Set existingKeys = merged.keySet();
        HashMap copy = new HashMap();
        copy.putAll(result3.byPackage);
        Set newKeys = copy.keySet();
        newKeys.removeAll(existingKeys);
        for (String key : (Set<String>) newKeys) {
          merged.put(key, result3.byPackage.get(key));
        }
      }
    }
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
          String root = item.pathSpec.root;
          String dir = item.pathSpec.dir;
          // Items with an empty root are left out of the groups but remain in byPackage.
          if (!TextUtils.isEmpty(root))
          {
            // When enabled, root and dir become hex hashes, so group keys can mix plain and hashed
            // forms.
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
            // Items without a dir go to group.items; the others are grouped under their dir.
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
    long now = SystemClock.elapsedRealtime();
    synchronized (this.cache)
    {
      // getCached locks the cache again; this works because Java monitors are reentrant for the
      // holding thread.
      ScanResult result = getCached(type);
      // cached results stay valid for two minutes
      if ((result != null) && (now - result.timestamp <= 120000L)) {
        fresh = true;
      }
      return fresh;
    }
  }
  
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
}
