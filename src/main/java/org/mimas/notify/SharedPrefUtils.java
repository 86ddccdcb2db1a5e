package org.mimas.notify;

import android.content.Context;

import org.interlaken.common.prefs.SharedPref;

/**
 * The notify module's own preferences ("notify_ads_prefs").
 */
public final class SharedPrefUtils {
    static final String PREFS = "notify_ads_prefs";

    public static long getLong(Context context, String key) {
        return SharedPref.getLong(PREFS, context, key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPref.setLong(PREFS, context, key, value);
    }
}
