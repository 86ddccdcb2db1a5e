package com.tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the attribution SDK's launch tracker (com.tracking): it counts the app's tracked
 * launches in its own prefs; nothing is sent anywhere.
 */
public final class LaunchTracker {

    private LaunchTracker() {
    }

    public static void track(Context context) {
        SharedPreferences sp = context.getSharedPreferences("launch_tracker", Context.MODE_PRIVATE);
        sp.edit().putInt("launches", sp.getInt("launches", 0) + 1)
                .putLong("last_launch", System.currentTimeMillis()).apply();
    }
}
