package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.prefs.BatteryPrefs;

/**
 * Run on a pool thread when a new "cg.prop" (charging locker switches) has been downloaded: the
 * module reads it again.
 */
public final class ChargingPropReloader implements Runnable {
    private final Context context;

    public ChargingPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        BatteryPrefs.init(context);
    }
}
