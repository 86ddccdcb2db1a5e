/*
 * Decides whether a new clean is due by comparing the current time with the stored last clean time
 * and the cooldown from the bridge.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;

import com.selritec.cleaner.api.RubbishApi;

public final class CleanTimeUtil {

    public static boolean isCleanDue(Context context) {
        final long lastCleanTime = RubbishApi.getBridge().getCacheStore()
                .getLongValue(context, "rubbish_last_clean_time");
        final long interval = RubbishApi.getBridge().getCleanCooldown();
        long curr = System.currentTimeMillis();
        // The check is true when now is later than last time plus cooldown, or earlier than the
        // last time (clock set back). For example, with last 1000 and cooldown 500, now 1600 is
        // due and 1200 is not.
        return (curr < lastCleanTime || curr > lastCleanTime + interval);
    }
}
