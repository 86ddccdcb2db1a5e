/*
 * Returns the first three characters of the telephony operator code and caches the last value
 * returned.
 */
package com.lanvavik.launcher.operator;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.utils.TelephonyUtils;

public final class OperatorPrefixCache {
    private static String lastPrefix = "";
    private static String lastResult = "";

    /**
     * Returns an empty string when the code is empty or shorter than three characters. For
     * example, "310260" gives "310". The cached result always equals the prefix, so a cache hit
     * returns the same value as a miss.
     */
    public final static String getOperatorPrefix(Context context) {
        String mcc = TelephonyUtils.getOperatorCode(context);
        String prefix = "";
        String cached = "";
        if (!TextUtils.isEmpty(mcc) && mcc.length() >= 3) {
            prefix = mcc.substring(0, 3);
            if (!TextUtils.isEmpty(lastPrefix) && lastPrefix.equals(prefix)) {
                cached = lastResult;
            } else {
                lastPrefix = prefix;
                lastResult = prefix;
                cached = lastResult;
            }
        }

        return cached;
    }
}
