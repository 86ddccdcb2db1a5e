package com.sellelia.aar.applock.utils;

import android.content.Context;

import com.sellelia.aar.applock.share.SharedPrefs;

/**
 * Whether the last lock screen was passed: true after an unlock, false while a lock screen shows.
 */
public final class LockStateUtils {
    static final String KEY = "lock_state_unlocked";

    public static void setLockState(Context context, boolean unlocked) {
        SharedPrefs.putBoolean(context, KEY, unlocked);
    }

    public static void clearLockState(Context context) {
        SharedPrefs.get(context).edit().remove(KEY).apply();
    }
}
