package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.prefs.AcsPrefs;

/**
 * Run on a pool thread when a new "acs.prop" has been downloaded: the module reads it again.
 */
public final class BatteryPropLoader$7 implements Runnable {
    private final Context context;

    public BatteryPropLoader$7(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AcsPrefs.reset(context);
    }
}
