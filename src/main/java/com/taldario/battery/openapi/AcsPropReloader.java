package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.prefs.AcsPrefs;

/**
 * Run on a pool thread when a new "acs.prop" has been downloaded: the module reads it again.
 */
public final class AcsPropReloader implements Runnable {
    private final Context context;

    public AcsPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AcsPrefs.reset(context);
    }
}
