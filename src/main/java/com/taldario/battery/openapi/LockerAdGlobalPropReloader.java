package com.taldario.battery.openapi;

import android.content.Context;

import com.valtaza.StarkConfig;

/**
 * Run on a pool thread when a new "l_ad_global.prop" (ad settings shared by the locker's ad
 * slots) has been downloaded: the module reads it again.
 */
public final class LockerAdGlobalPropReloader implements Runnable {
    private final Context context;

    public LockerAdGlobalPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        StarkConfig.reset(context);
    }
}
