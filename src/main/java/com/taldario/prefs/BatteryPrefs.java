/*
 * Singleton reader of the "cg.prop" battery config. It also pushes config flags into
 * LockerSettings at startup and turns "key:level" strings into swipe directions. init rebuilds the
 * instance and syncs the locker's enabled state, and getSliSupportLevel and getSliOpenLevel share
 * parseLevelFor and mapLevel, differing only in config key and default.
 */
package com.taldario.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.battery.LockerSettings;
import com.taldario.common.config.PropertyConfig;
import com.taldario.stats.EventReporter;
import com.swipe.recycler.SwipeTouchListener.SwipeDirection;

public class BatteryPrefs extends PropertyConfig {
    private static volatile BatteryPrefs instance;

    private BatteryPrefs(Context context) {
        super(context, "cg.prop", "utf-8");
    }

    public static BatteryPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryPrefs.class) {
                if (instance == null) {
                    instance = new BatteryPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        synchronized (BatteryPrefs.class) {
            Context appContext = context.getApplicationContext();
            instance = new BatteryPrefs(appContext);
            LockerSettings settings = LockerSettings.getInstance(appContext);

            int enable = instance.getInt("cg.fe", 0);
            boolean locker = instance.isBatteryEnabled();
            // The cg.e value is applied only when it differs from the current setting and the
            // ch_batt preferences hold no sp_key_battery_locker_enable entry. Once that key
            // exists, cg.e no longer changes the setting here.
            if (settings.enabled != locker && !appContext.getSharedPreferences("ch_batt", Context.MODE_PRIVATE).contains("sp_key_battery_locker_enable")) {
                settings.enabled = locker;
                LockerSettings.applyEnabled(appContext, locker);
            }
            // cg.fe acts as an override applied after the cg.e sync. A positive value calls
            // updateEnabled with true, a negative one with false, and zero or a missing key leaves
            // the setting alone. So cg.fe = -1 still passes false even when cg.e = 1.
            if (enable > 0) {
                settings.updateEnabled(appContext, true);
            } else if (enable < 0) {
                settings.updateEnabled(appContext, false);
            }

            EventReporter.reportEvent(appContext, 2233);
        }
    }

    public final boolean isBatteryEnabled() {
        return getInt("cg.e", 1) > 0;
    }

    public final int getMvalpMode() {
        int mode = getInt("cg.mvalp.en.f", 0);
        // Values outside 0..2, such as 5 or -1, fall back to 0, the same as the default.
        if (mode < 0 || mode > 2) {
            mode = 0;
        }

        return mode;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public final int getSliSupportLevel(String res) {
        // With the default "ad:4,", the key "ad" parses to 4, which mapLevel turns into NONE. Any
        // other key falls back to level 2, which maps to RIGHT.
        String cfg = getString("cg.sli.supt.di.enh", "ad:4,");
        int level = parseLevelFor(cfg, res);
        return mapLevel(level);
    }

    @SuppressWarnings("SpellCheckingInspection")
    public final int getSliOpenLevel(String res) {
        // An empty config makes parseLevelFor return 2 for every key, so the open level defaults
        // to RIGHT.
        String cfg = getString("cg.sli.open.di.enh", "");
        int level = parseLevelFor(cfg, res);
        return mapLevel(level);
    }

    /**
     * @param value config string of comma separated "key:level" entries, ex "ai:2,bi:3"
     * @param res   key to look up, ex "ai", "ad"
     * @return level of the key, 2 if not found
     */
    private static int parseLevelFor(String value, String res) {
        int level = 2;
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(res)) {
            return level;
        }

        try {
            value = value.trim();
            String[] tmpOne = value.split(",");
            if (tmpOne.length > 0) {
                for (String em : tmpOne) {
                    try {
                        String[] tmp = em.split(":");
                        // The first entry whose key equals res and whose level parses decides the
                        // result. A matching entry without a colon or with a non-numeric level
                        // throws inside the inner try, and the search continues. Keys are not
                        // trimmed, so in "ai:2, bi:3" the second key is " bi" and a lookup of "bi"
                        // returns 2.
                        if (res.equals(tmp[0])) {
                            level = Integer.parseInt(tmp[1]);
                            break;
                        }
                    } catch (Exception e) {
                        //skip
                    }
                }
            }
        } catch (Exception e) {
            // skip
        }

        return level;
    }

    //mapping config level to swipe direction.
    private static int mapLevel(int level) {
        // Levels 1, 2 and 3 map to LEFT, RIGHT and BOTH. Anything else, including 0 and negatives,
        // maps to NONE.
        switch (level) {
            case 1:
                return SwipeDirection.LEFT;
            case 2:
                return SwipeDirection.RIGHT;
            case 3:
                return SwipeDirection.BOTH;
            default:
                return SwipeDirection.NONE;
        }
    }
}
