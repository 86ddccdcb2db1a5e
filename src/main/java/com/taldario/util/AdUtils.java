/*
 * Small helpers for ad settings: a check for one native ad network type and a parser for
 * comma-separated name:number lists.
 */
package com.taldario.util;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdNetworkType;

public final class AdUtils {
    public static boolean isAdmobNative(AdNetworkType adNetworkType) {
        if (adNetworkType == AdNetworkType.ADMOB_NATIVE) {
            return true;
        }
        return false;
    }

    /**
     * Splits on commas, then each pair on colons; only pairs with exactly two parts are kept, and
     * a non-numeric value maps to -1. For example, "a:1,b:x,c" gives {a=1, b=-1}, and a repeated
     * name keeps its last value.
     */
    public static Map parseIntMap(String key) {
        Map map = new HashMap();
        String[] pairs = key.split(",");
        for (String pair : pairs) {
            String[] parts = pair.split(":");
            if (parts.length == 2) {
                int value = -1;
                try {
                    value = Integer.parseInt(parts[1]);
                } catch (Exception e) {
                }
                map.put(parts[0], Integer.valueOf(value));
            }
        }
        return map;
    }
}
