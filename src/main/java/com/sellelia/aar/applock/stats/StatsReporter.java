package com.sellelia.aar.applock.stats;

/**
 * Counts the app lock's events through the reporter the app sets; without one they are dropped.
 */
public final class StatsReporter {
    private static BaseStatReporter reporter;

    public static void setReporter(BaseStatReporter statReporter) {
        reporter = statReporter;
    }

    public static void report(int eid) {
        if (reporter != null) {
            reporter.reportStat(eid);
        }
    }

    /** Counts a loaded app-lock ad under the reporter's stat id. */
    public static void reportAdLoaded() {
        if (reporter != null) {
            reporter.reportStat(reporter.getStatId());
        }
    }
}
