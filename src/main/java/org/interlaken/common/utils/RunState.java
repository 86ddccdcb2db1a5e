package org.interlaken.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this is the app's first run: true until the first day after the first call has passed.
 */
public final class RunState {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private RunState() {
    }

    public static boolean isFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("run_state", Context.MODE_PRIVATE);
        long first = prefs.getLong("first_run", 0);
        long now = System.currentTimeMillis();
        if (first == 0) {
            prefs.edit().putLong("first_run", now).commit();
            return true;
        }
        return now - first < DAY;
    }
}
