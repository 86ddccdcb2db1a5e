package com.sellelia.aar.applock.stats;

/**
 * Where the app lock's events are counted; the app sets its reporter on StatsReporter.
 */
public abstract class BaseStatReporter {
    protected abstract void reportStat(int eid);

    /** The stat id of the app lock's ad, counted when it loads. */
    protected abstract int getStatId();
}
