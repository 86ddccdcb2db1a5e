package com.taldario.battery.ads;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether the device can carry lock-screen ads: not on low-memory phones.
 */
public final class LockerSupport {

    private LockerSupport() {
    }

    public static boolean isSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }
}
