package com.evlavio.global.utils;

import android.content.Context;

/** The last boost that emptied the list ("last_boost_success_time"; -1 after a reset). */
public final class BoostRecord {
    static final long RECENT_MS = 5 * 60 * 1000L;

    public static boolean isBoostedRecently(Context context) {
        long last = SharedPrefsUtils.getLong(context, "last_boost_success_time", -1L);
        long now = System.currentTimeMillis();
        return last > 0 && now >= last && now - last < RECENT_MS;
    }

    public static void saveBoost(Context context, float cpuTemp) {
        SharedPrefsUtils.putLong(context, "last_boost_success_time", System.currentTimeMillis());
        SharedPrefsUtils.putInt(context, "last_boost_cpu_temp", (int) cpuTemp);
    }
}
