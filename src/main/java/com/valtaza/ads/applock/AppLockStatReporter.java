/*
 * Feeds app-lock stat events into StatCounter using the application-wide context, and returns a
 * fixed id from getStatId.
 */
package com.valtaza.ads.applock;

import com.lanvavik.launcher.stats.StatCounter;
import com.sellelia.aar.applock.stats.BaseStatReporter;
import com.pelvabex.cleaner.app.BoosterApplication;

public class AppLockStatReporter extends BaseStatReporter {
    @Override
    protected final void reportStat(int eid) {
        StatCounter.increment(BoosterApplication.appContext, eid);
    }

    @Override
    protected final int getStatId() {
        return 50001;
    }

}
