package com.selritec.cache.scan;

import com.selritec.cache.item.CacheItem;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 缓存规则查询结果: status 1 云端, 2 内置规则库, 3 本地已存规则
 */
public final class ScanResult {
    public List<CacheItem> items = null;
    public Set<Long> pkgIds = null;
    public Set<String> abbrevs = null;
    public HashMap<String, List<CacheItem>> byPackage = null;
    public int status = 0;
    public long timestamp = 0;
    public boolean saving = false;
}
