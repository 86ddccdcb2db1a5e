package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.prefs.LockGlobalPrefs;

/**
 * Run on a pool thread when a new "lockglobal.prop" (locker limits) has been downloaded: the
 * module reads it again.
 */
public final class BatteryPropLoader$2 implements Runnable {
    private final Context context;

    public BatteryPropLoader$2(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LockGlobalPrefs.init(context);
    }
}
