package org.ralvitix.stats;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts named events ("l" = the main screen was shown) for the usage report. */
public final class GuruReporter {

    public static void report(String event, Context context) {
        SharedPreferences sp = context.getSharedPreferences(GuruAgent.PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("event_" + event, sp.getInt("event_" + event, 0) + 1).apply();
    }
}
