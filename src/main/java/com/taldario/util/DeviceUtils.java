package com.taldario.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

/**
 * Component switches and screen state.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A component left at its manifest default counts as enabled. */
    public static boolean isComponentEnabled(Context context, Class<?> clazz) {
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, clazz));
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static void setComponentEnabled(Context context, Class<?> clazz, boolean enabled) {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, clazz),
                    state, PackageManager.DONT_KILL_APP);
        } catch (Exception ignored) {
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
