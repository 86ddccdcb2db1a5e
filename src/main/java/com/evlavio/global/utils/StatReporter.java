package com.evlavio.global.utils;

import android.content.Context;
import android.util.Log;

/**
 * Named analytics events: each one is logged under the "stat" tag.
 */
public final class StatReporter {

    private StatReporter() {
    }

    public static void report(Context context, String name, int value) {
        Log.i("stat", name + "=" + value);
    }
}
