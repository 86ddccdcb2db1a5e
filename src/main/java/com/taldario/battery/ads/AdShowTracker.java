package com.taldario.battery.ads;

import android.content.Context;

import com.taldario.prefs2.PrefUtils;

/**
 * Counts every lock-screen ad shown, over the app's life.
 */
public final class AdShowTracker {

    private AdShowTracker() {
    }

    public static void record(Context context) {
        int total = PrefUtils.getInt("ch_batt", context, "sp_key_battery_locker_ads_total_count");
        PrefUtils.putInt("ch_batt", context, "sp_key_battery_locker_ads_total_count", total + 1);
    }
}
