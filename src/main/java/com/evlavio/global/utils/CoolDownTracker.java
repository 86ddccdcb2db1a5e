package com.evlavio.global.utils;

import android.content.Context;

/** When and from which temperature the CPU was last cooled. */
public final class CoolDownTracker {

    public static void recordTemperature(Context context, float temperature) {
        SharedPrefsUtils.putLong(context, "last_cool_down_time", System.currentTimeMillis());
        SharedPrefsUtils.putInt(context, "last_cool_down_temp", (int) temperature);
    }
}
