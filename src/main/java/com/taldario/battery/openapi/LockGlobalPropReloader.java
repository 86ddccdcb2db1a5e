package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.prefs.LockGlobalPrefs;

/**
 * Run on a pool thread when a new "lockglobal.prop" (locker limits) has been downloaded: the
 * module reads it again.
 */
public final class LockGlobalPropReloader implements Runnable {
    private final Context context;

    public LockGlobalPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LockGlobalPrefs.init(context);
    }
}
