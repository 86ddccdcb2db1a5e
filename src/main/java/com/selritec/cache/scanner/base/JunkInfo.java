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

    public String name = null; // 包名或规则名称
    public String title = null; // 文件夹路径或标题
    public String summary = null; // 文件路径
    public String appName = null; // 所在存储卷根目录
    public String key = null; // 显示名称
    public String hint = null; // 提示信息
    public String note = null; // 残留项标题
    public String cacheDir = null; // 已安装同名应用的安装包路径
    public int type = 0; // 扫描项类型
    public int groupId = 0; // 扫描方式
    public int level = 0; // 过期天数
    public boolean canDelete = true;
    public boolean canSelect = true;
    public boolean selected = false; // 路径模式
    public boolean isSystem = false; // 已安装同名应用
    public boolean isHidden = false; // 已安装的版本较旧
}
