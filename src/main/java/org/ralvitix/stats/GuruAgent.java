package org.ralvitix.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Usage sessions of the app: first start and the number and time of visible starts. */
public final class GuruAgent {
    static final String PREFS = "guru_stats";

    public static void init(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getLong("first_start", 0L) == 0L) {
            sp.edit().putLong("first_start", System.currentTimeMillis()).apply();
        }
    }

    public static void start(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("sessions", sp.getInt("sessions", 0) + 1)
                .putLong("last_session", System.currentTimeMillis()).apply();
    }
}
