/*
 * Helpers for ad handling: a check for the AdMob native network type and a parser that turns a
 * comma-separated key:int list into a map.
 */
package org.welberia.callshow.lookup;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdNetworkType;

public final class AdUtils {

    public static boolean isAdmobNative(AdNetworkType type) {
        return type == AdNetworkType.ADMOB_NATIVE;
    }

    /**
     * 将形如 key:int,key:int 的字符串解析为Map，数字无法解析时取-1
     */
    public static Map<String, Integer> parseIntMap(String text) {
        // Example: "a:1,b:x,c,d:1:2" gives {a=1, b=-1}. c and d are dropped because they do not
        // split into exactly two parts, and a repeated key overwrites the earlier value. Null or
        // empty text returns null.
        Map<String, Integer> ret = null;
        try {
            // format like : key:int
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            ret = new HashMap<>();
            String[] items = text.split(",");
            for (String item : items) {
                String[] converts = item.split(":");
                if (converts.length == 2) {
                    int index;
                    try {
                        index = Integer.parseInt(converts[1]);
                    } catch (Exception e1) {
                        index = -1;
                    }
                    ret.put(converts[0], index);
                }
            }
            return ret;
        } catch (Exception e) {
            // Ignored.
        }
        return ret;
    }
}
