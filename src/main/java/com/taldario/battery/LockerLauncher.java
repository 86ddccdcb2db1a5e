package com.taldario.battery;

import android.content.Context;
import android.content.Intent;

import com.taldario.battery.utils.PowerUtils;
import com.taldario.util.DeviceUtils;

/**
 * Starts the lock screen. entry_from: 1 refreshes the weather page and its ad, 2 is a plain start,
 * 3 shakes the unlock hint of a locker already shown.
 */
public final class LockerLauncher {

    private LockerLauncher() {
    }

    /**
     * Launches the locker while it is enabled, the phone charges, and the screen is off (or is
     * turning off).
     */
    public static void checkAndLaunch(Context context, boolean screenOff) {
        Context app = context.getApplicationContext();
        if (!LockerSettings.getInstance(app).enabled) {
            return;
        }
        if (PowerUtils.isCharging(app) && (screenOff || !DeviceUtils.isScreenOn(app))) {
            launchLocker(app, 2);
        }
    }

    public static void launchLocker(Context context, int entryFrom) {
        Context app = context.getApplicationContext();
        if (!LockerSettings.getInstance(app).enabled) {
            return;
        }
        Intent intent = new Intent(app, LockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("entry_from", entryFrom);
        try {
            app.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
