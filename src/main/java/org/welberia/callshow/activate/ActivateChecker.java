/*
 * Decides whether the protect service should run and whether it is already running. shouldProtect
 * combines the user setting, the remote config in CallShowConfig and flags in CallShowPrefs.
 * isPastNoDisturbLimit stores the time of its first call and compares against that time on later
 * calls.
 */
package org.welberia.callshow.activate;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import org.welberia.callshow.config.CallShowConfig;
import org.welberia.callshow.module.CallShowPrefs;

/**
 * To Test Whether Call Show can active.
 */
public final class ActivateChecker {

    /**
     * 判断保护Service是否已在运行
     */
    public static boolean isServiceRunning(Context context) {
        if (context == null) {
            return false;
        }
        // Any exception while querying running services is swallowed and reported as not running.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : info) {
                // Matches by substring on the class name, so any service name that contains this
                // one also counts.
                if (serviceInfo.service.getClassName().contains("org.welberia.callshow.module.CallShowProtectService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Ignored.
        }
        return false;
    }

    /**
     * 是否应该启动。需设置项 ap_key_settings_enable 打开且配置项 cs.enable 为1，
     * 再按配置项 limit.m.a.type 选择判断方式（超出0~4时取4）：
     *
     * 1：  超过免打扰时长才启动
     * 2：  已记录 installed_app 才启动
     * 3：  上面两个条件同时满足才启动
     * 4：  上面两个条件满足其一就启动
     * 其它：直接启动
     */
    public static boolean shouldProtect(Context context) {
        // Read before the enable check; values outside 0 to 4, for example 7 or -1, fall back to
        // 4.
        int typeCheck = CallShowConfig.getInstance(context).getInt("limit.m.a.type", 4);
        if (typeCheck < 0 || typeCheck > 4) {
            typeCheck = 4;
        }

        // Both the user setting (default true) and cs.enable (default 1) must allow it, otherwise
        // the mode is never consulted.
        boolean activate = CallShowPrefs.getBoolean(context, "ap_key_settings_enable", true)
                    && CallShowConfig.getInstance(context).getInt(CallShowConfig.KEY_ENABLE, 1) == 1;
        if (!activate) {
            return false;
        }
        switch (typeCheck) {
            case 1:
                return isPastNoDisturbLimit(context);
            case 2:
                return CallShowPrefs.getBoolean(context, "installed_app", false);
            case 3:
                // The && short-circuits: while the time limit has not passed, installed_app is not
                // read.
                return isPastNoDisturbLimit(context)
                        && CallShowPrefs.getBoolean(context, "installed_app", false);
            case 4:
                return isPastNoDisturbLimit(context)
                        || CallShowPrefs.getBoolean(context, "installed_app", false);
            case 0:
            default:
                return true;
        }
    }

    /**
     * The first call with no stored time saves the current time and returns false, so time-based
     * modes can pass only on a later call.
     */
    private static boolean isPastNoDisturbLimit(Context context) {
        long firstActiveTime = CallShowPrefs.getLong(context, "first_active_time");
        if (firstActiveTime == 0) {
            // The first check only records the start time.
            CallShowPrefs.putLong(context, "first_active_time", System.currentTimeMillis());
        } else {
            long currentTime = System.currentTimeMillis();
            // The default of 24 hours gives 24 * 3600000 = 86,400,000 ms. A negative value falls
            // back to 24, while 0 lets any later check pass once a millisecond has elapsed.
            int hours = CallShowConfig.getInstance(context).getInt("limit.no.disturb.h", 24);
            if (hours < 0) {
                hours = 24;
            }
            // The long literal makes the product a long, so large hour counts do not overflow int.
            long noDisturbInterval = hours * 3600000L;
            return currentTime - firstActiveTime > noDisturbInterval;
        }
        return false;
    }
}
