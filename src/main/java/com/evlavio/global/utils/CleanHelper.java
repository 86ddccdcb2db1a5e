package com.evlavio.global.utils;

import android.content.Context;

/**
 * The clean settings of a clean screen, for its context.
 */
public final class CleanHelper {
    private final Context context;

    public CleanHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
