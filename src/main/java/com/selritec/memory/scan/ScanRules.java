package com.selritec.memory.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告垃圾目录规则: 每条规则为名称和相对存储卷根目录的路径
 */
public final class ScanRules {
    public final List<String> names = new ArrayList<String>();
    public final List<String> paths = new ArrayList<String>();
}
