package com.taldario.battery.openapi;

import android.content.Context;

import com.valtaza.StarkConfig;

/**
 * Run on a pool thread when a new "stark_locker.prop" (locker ads) has been downloaded: the
 * module reads it again.
 */
public final class StarkLockerPropReloader implements Runnable {
    private final Context context;

    public StarkLockerPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        StarkConfig.reset(context);
    }
}
