/*
 * Holds one cleanup record as public fields and prints them through toString as an ordered list of
 * names and values. extra is kept but not printed.
 */
package com.selritec.cache.report;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CleanRecord {
    public int pathId;
    public int pathType;
    public int cleanType;
    public int cleanLevel;
    public int cleanAdv;
    public String kgId;
    public String dir;
    public String createTime;
    public Map<String, String> brief;
    public String detail;
    public String extra;

    @Override
    public final String toString() {
        // LinkedHashMap keeps insertion order, so the fields print in the order they are put.
        // createTime and brief must be non-null because toString is called on them, while a null
        // kgId prints as "null".
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pathid", String.valueOf(pathId));
        params.put("pathtype", String.valueOf(pathType));
        params.put("cleanType", String.valueOf(cleanType));
        params.put("cleanLevel", String.valueOf(cleanLevel));
        params.put("cleanAdv", String.valueOf(cleanAdv));
        params.put(" kgId", String.valueOf(kgId));
        params.put("dir", dir);
        params.put("createTime", createTime.toString());
        params.put("brief", brief.toString());
        params.put("detial", detail);
        return params.toString();
    }

}
