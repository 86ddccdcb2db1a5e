package com.selritec.cache.scanner.base;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 用于描述一个垃圾文件
 */
public final class JunkInfo {
    /**
     * This is a plain mutable holder, and none of these fields are checked when set.
     */
    public List<String> paths = null; // 存储路径列表
    public String pathOrPkg = null; // Cache垃圾为包名，已安装软件的路径列表 or 非垃圾文件路径
    public String label = null; // Label
    /**
     * ProcessScanCallback fills this with useMemory times 1024.
     */
    public long size = 0; // 文件大小
    public String cacheType = null; // Cache分类的type字段
    public boolean checked = false;
    public int junkType = 0; // 垃圾类型
    public int category = 104;
    public int index = -1;
    /**
     * children and parent link items into a tree, and both stay null for a standalone item.
     */
    public List<JunkInfo> children = null;
    public JunkInfo parent = null;

    public com.selritec.storage.StorageVolumes.Volume stats; // For SDcard only
    public String subType = null; // Sub type for rubbish item 5
    public int state = 0;
    public String tag; // Tag
    public boolean enabled = true;
    public boolean visible = true;
    public String packageName; // Activity Application package name. also is un-installed apk full name
    public Drawable icon; // Icon
    public String extra;
    public boolean marked;
    public String displayName;
    public boolean hidden = false;
    public String filePath = null; // 空文件夹文件信息 filepath
    public String displayPath = null; // 空文件夹文件信息 displayPath
    public String description = null; // 特殊垃圾信息 描述
    public long timestamp = -1;
}
