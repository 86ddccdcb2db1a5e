/*
 * Collects scan findings in four JunkInfo lists, plus seenPaths: the absolute paths that
 * CacheScanner's live walk already recorded, so index rows for them are skipped.
 */
package com.selritec.scan.index;

import com.selritec.cache.scanner.base.JunkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ScanResult {
    public List<JunkInfo> apks = new ArrayList<JunkInfo>();
    public List<JunkInfo> tempFiles = new ArrayList<JunkInfo>();
    public List<JunkInfo> emptyDirs = new ArrayList<JunkInfo>();
    public List<JunkInfo> largeFiles = new ArrayList<JunkInfo>();
    public Set<String> seenPaths = new HashSet<String>();
}
