package com.taldario.battery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldario.prefs.BatteryPrefs;
import com.taldario.prefs.LockGlobalPrefs;
import com.taldario.prefs2.PrefUtils;
import com.taldario.util.DeviceUtils;

/**
 * This is a lightweight logic settings.
 *
 */
public class LockerSettings {
    /**
     * Created once per process. Constructing it also switches ChargingCoreService on or off to
     * match the stored setting.
     */
    private static LockerSettings instance;
    boolean active;
    public boolean enabled;
    /** The list always holds the placeholder card above the others. */
    public boolean hasFixedCard = true;
    public static final byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private LockerSettings(Context cxt) {
        Context app1 = cxt.getApplicationContext();
        cxt = app1.getApplicationContext();
        // Until the user sets the switch, it follows BatteryPrefs' battery-enabled value.
        enabled = PrefUtils.getBoolean("ch_batt", cxt, "sp_key_battery_locker_enable",
            (BatteryPrefs.getInstance(cxt)).isBatteryEnabled());
        if (enabled) {
            if (!DeviceUtils.isComponentEnabled(app1, ChargingCoreService.class)) {
                DeviceUtils.setComponentEnabled(app1, ChargingCoreService.class, true);
            }
        } else {
            DeviceUtils.setComponentEnabled(app1, ChargingCoreService.class, false);
        }
    }

    /**
     * Lazy double-checked singleton. Only the first caller's context is used, so later contexts
     * are ignored.
     */
    public static LockerSettings getInstance(Context cxt) {
        if (instance == null) {
            synchronized (LockerSettings.class) {
                if (instance == null) {
                    instance = new LockerSettings(cxt);
                }
            }
        }
        return instance;
    }

    /**
     * Always writes and applies, even when the value is unchanged. updateEnabled applies only on
     * change.
     */
    public final void setEnabled(Context cxt, boolean newVal) {
        enabled = newVal;
        PrefUtils.putBoolean("ch_batt", cxt, "sp_key_battery_locker_enable", enabled);
        applyEnabled(cxt, enabled);
    }

    /**
     * Enabling turns the component on before starting the service. Disabling stops the service
     * first and ignores any exception, then turns the component off.
     */
    public static void applyEnabled(Context cxt, boolean value) {
        if (value) {
            DeviceUtils.setComponentEnabled(cxt, ChargingCoreService.class, true);
            ChargingCoreService.startChargingService(cxt);
        } else {
            try {
                cxt.stopService(new Intent(cxt, ChargingCoreService.class));
            } catch (Exception ignored) {
            }
            DeviceUtils.setComponentEnabled(cxt, ChargingCoreService.class, false);
        }
    }

    public static void dismissGuide(Context cxt) {
        PrefUtils.putBoolean("ch_batt", cxt,
            "battery_locker_guide_setting",
            false
        );
    }

    /**
     * Reads true until dismissGuide stores false.
     */
    public static boolean isGuideShown(Context cxt) {
        return PrefUtils.getBoolean("ch_batt", cxt,
            "battery_locker_guide_setting",
            true
        );
    }

    /**
     * The count of displaying setting guide
     * @param cxt a context
     * @return count of showing setting guide
     */
    public static int getGuideDisplayCount(Context cxt) {
        return PrefUtils.getInt("ch_batt", cxt, "battery_locker_guide_setting_display_count");
    }

    /**
     * The count of hiding ad
     * @param cxt a context
     * @return count of hiding ad
     */
    public static int getHideAdCount(Context cxt) {
        return PrefUtils.getInt("ch_batt", cxt, "sp_key_battery_locker_hide_ad_count");
    }

    /**
     * Whether the add-app state has been set.
     * @param cxt a context
     * @return true if the add-app state is set, otherwise, false
     */
    public static boolean hasAddedApp(Context cxt) {
        return PrefUtils.getBoolean("ch_batt", cxt,
            "sp_key_battery_locker_add_app_state",
            false
        );
    }

    public static void markAddedApp(Context cxt) {
        PrefUtils.putBoolean("ch_batt", cxt,
            "sp_key_battery_locker_add_app_state",
            true
        );
    }

    public static void setFirstOpenTime(Context cxt, long openTime) {
        PrefUtils.putLong("ch_batt", cxt,
                "sp_key_battery_locker_first_open_time",
                openTime
        );
    }

    public static long getFirstOpenTime(Context cxt) {
        return PrefUtils.getLong("ch_batt", cxt, "sp_key_battery_locker_first_open_time");
    }

    /**
     * @param cxt The context
     * @return true if the user have ever set/modified the switch of the battery locker
     */
    public static boolean hasEnabledSetting(Context cxt) {
        if (!TextUtils.isEmpty("sp_key_battery_locker_enable")) {
            // contains is used, so a stored false still counts as the user having set the switch.
            SharedPreferences sp = cxt.getSharedPreferences("ch_batt", Context.MODE_PRIVATE);
            return sp != null && sp.contains("sp_key_battery_locker_enable");
        }
        return false;
    }

    /**
     * Whether times of hiding ad reached threshold or not
     * @param cxt a context
     * @return true if times of hiding ad reached threshold
     */
    public static boolean isHideAdThresholdReached(Context cxt) {
        // Reached at 6 or more hides.
        return getHideAdCount(cxt) > 5;
    }

    public final void updateEnabled(Context cxt, boolean newly) {
        if (enabled != newly) {
            PrefUtils.putBoolean("ch_batt", cxt, "sp_key_battery_locker_enable", newly);
            enabled = newly;
            applyEnabled(cxt, newly);
        }
    }

    /** Config "lock.weather.ad.enable": 1 (default) lets the weather page load its ad. */
    public static boolean isWeatherAdEnabled(Context cxt) {
        return LockGlobalPrefs.getInstance(cxt).getInt("lock.weather.ad.enable", 1) > 0;
    }

    public static int getCardMaxShowCount(Context cxt) {
        int count = LockGlobalPrefs.getInstance(cxt).getInt("lock.locker.max.show.ads.count.card", 1);
        // A zero or negative config value falls back to 1.
        return count > 0 ? count : 1;
    }
}
