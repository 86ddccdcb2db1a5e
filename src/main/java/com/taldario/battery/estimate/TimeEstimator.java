/*
 * Turns battery readings and device settings into charging-time and remaining-use estimates.
 * update posts the current level to the shared estimate worker's handler: message 5 for USB
 * charging below 100 %, and message 6 otherwise. The worker answers later through the charge and
 * usage callbacks that the constructor installs, and these store results and margins in fields.
 * refreshScore reads system settings into flags and a score, which shrink usage estimates and feed
 * the fallback drain formula. notifyTimeEstimate hands a stored charge estimate to the listener,
 * or marks the request pending and asks the worker for an estimate.
 */
package com.taldario.battery.estimate;

import android.content.ContentResolver;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import com.taldario.battery.ChargingController;
import com.taldario.base.device.state.PowerHelper;
import com.estimator.battery.core.ChargeModel;
import com.estimator.battery.core.DrainModel;
import com.estimator.battery.core.EstimateEngine;
import com.estimator.battery.core.service.EstimateService;
import com.estimator.battery.core.service.EstimateWorker;

/** 时间估算类. */
public final class TimeEstimator {

    /**
     * Receives the charge estimate from notifyTimeEstimate, either at once or after the charge
     * callback answers a pending request.
     */
    public interface TimeListener {

        /**
         * 估算完成后回调估算结果
         *
         * @param millis 估算毫秒值
         */
        void onEstimate(long millis);
    }

    private EstimateEngine computeEngine;
    private Context appContext;
    private PowerHelper settingsHelper;

    /** 当前电量值(电池百分比)：0~100. */
    int batteryLevel = -1;
    /** 当前电池状态值(电池状态)：BatteryManager.BATTERY_STATUS_. */
    int batteryStatus = -1;
    private int pluggedType = -1;
    /**
     * lastPlugLevel and lastPlugLevelFront hold the last level posted by each branch of update
     * (message 5 and message 6), so a repeated level is not posted again; -1 means nothing has
     * been posted yet.
     */
    private int lastPlugLevel = -1;
    private int lastPlugLevelFront = -1;
    /**
     * Flags from here to hasPowerSaveMode are set by refreshScore. autoSync, hasSyncFlag,
     * hasLocation, hasHotspot, hasNetworkFlag and hasPowerSaveMode also enter the fallback drain
     * formula in the usage callback.
     */
    private boolean brightnessBoost;
    private boolean screenTimeoutLong;
    private boolean autoRotate;
    boolean autoSync;
    boolean hasNetworkFlag;
    boolean hapticFeedback;
    private boolean hasWifi;
    boolean hasSyncFlag;
    boolean hasLocation;
    boolean hasHotspot;
    private boolean hasBluetooth;
    private boolean hasNfc;
    boolean hasPowerSaveMode;
    /**
     * Screen brightness as an integer percentage of the maximum, set by refreshScore and passed to
     * DrainModel.brightnessCost; it is not a battery level.
     */
    int batteryPercent;

    /** 充电估算结果: 预估毫秒值. */
    long estimatedMillis = -1;

    /** 耗电估算结果: 预估毫秒值. */
    long estimatedMillisAfterUse = -1;

    /** 耗电估算结果的浮动量. */
    double reserveRatio = 0;

    /** 耗电估算的第二结果: 预估毫秒值. */
    long reserveMillisAfterUse = -1;

    /** 耗电估算第二结果的浮动量. */
    double reserveRatioAfterUse = 0;

    /** 充电估算结果的浮动量. */
    double reserveMillis = 0;

    /**
     * Sum of per-setting weights, at most 30 with every setting on. Usage estimates are multiplied
     * by (100 - scoreBonus - marginFactor) / 100, so Wi-Fi plus location (14) with a margin of 2.5
     * keeps 83.5 %.
     */
    float scoreBonus = 0; // 电量分
    /**
     * Replaced in the constructor by a value in [2, 3). reserveMillis, reserveRatio and
     * reserveRatioAfterUse are each an estimate times marginFactor / 100.
     */
    double marginFactor = 2;

    /**
     * The names are crossed: awaitingTimeEstimate tracks the usage estimate (notifyPowerEstimate
     * and the usage callback), and awaitingBatteryEstimate tracks the charge estimate
     * (notifyTimeEstimate and the charge callback).
     */
    boolean awaitingTimeEstimate = false;
    boolean awaitingBatteryEstimate = false;
    public TimeListener listener;
    public EstimateService powerEngine;
    private long lastTimestamp = 0;

    public TimeEstimator(Context context) {
        appContext = context.getApplicationContext();
        marginFactor = 2 + Math.random();
        settingsHelper = PowerHelper.getInstance(appContext);
        computeEngine = new EstimateEngine();
        // adManager may be null; then no callbacks are installed, the send methods post nothing,
        // and the estimates stay at -1.
        powerEngine = ChargingController.getInstance(appContext).adManager;
        if (powerEngine != null) {
            if (powerEngine.worker != null) {
                EstimateWorker worker = powerEngine.worker;
                // Assigning the worker's callback fields replaces any installed earlier, so only
                // the most recently built estimator receives results.
                worker.usageCallback = powerCallback;
                worker.chargeCallback = batteryCallback;
            }
        }

        try {
            refreshScore();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds scoreBonus from zero on each call. Flags read inside try blocks keep their old
     * value when the read throws; the other flags are overwritten every time.
     */
    public final void refreshScore() {
        if (settingsHelper != null) {
            scoreBonus = 0;
            boolean autoLightOn = settingsHelper.brightnessModeSupported
                && Settings.System.getInt(settingsHelper.context.getContentResolver(),
                    "screen_brightness_mode", 0) == 1;
            batteryPercent = settingsHelper.getBrightness() * 100 / settingsHelper.getMaxBrightness();
            brightnessBoost = autoLightOn ? true : batteryPercent > 15;
            if (brightnessBoost) scoreBonus += 2f;

            // The setting is in milliseconds, so 30000 becomes 30 s and counts as long; a missing
            // setting reads -1, gives 0 and does not count.
            screenTimeoutLong = Settings.System.getInt(appContext.getContentResolver(),
                "screen_off_timeout", -1) / 1000 > 15;
            if (screenTimeoutLong) scoreBonus += 0.2f;

            autoRotate = Settings.System.getInt(settingsHelper.context.getContentResolver(),
                "accelerometer_rotation", 0) != 0;
            if (autoRotate) scoreBonus += 0.3f;

            try {
                autoSync = ContentResolver.getMasterSyncAutomatically();
            } catch (Exception e) {
            }
            if (autoSync) scoreBonus += 1f;

            try {
                hasNetworkFlag = PowerHelper.isNetworkEnabled();
            } catch (Exception e) {
            }
            if (hasNetworkFlag) scoreBonus += 2f;

            int hapticSetting = 0;
            try {
                hapticSetting = Settings.System.getInt(appContext.getContentResolver(),
                    "haptic_feedback_enabled");
            } catch (Exception e) {
            }
            hapticFeedback = hapticSetting == 1;
            if (hapticFeedback) scoreBonus += 0.1f;

            hasWifi = settingsHelper.isWifiEnabled();
            if (hasWifi) scoreBonus += 6f;

            try {
                hasSyncFlag = settingsHelper.isSyncEnabled();
            } catch (Exception e) {
            }
            if (hasSyncFlag) scoreBonus += 5f;

            hasLocation = settingsHelper.isLocationEnabled(appContext);
            if (hasLocation) scoreBonus += 8f;

            hasHotspot = settingsHelper.isHotspotEnabled();
            if (hasHotspot) scoreBonus += 5f;

            try {
                hasBluetooth = settingsHelper.isBluetoothEnabled();
            } catch (Exception e) {
            }
            if (hasBluetooth) scoreBonus += 0.2f;

            try {
                hasNfc = settingsHelper.isNfcEnabled();
            } catch (Exception e) {
            }
            if (hasNfc) scoreBonus += 0.2f;

            hasPowerSaveMode = settingsHelper.isPowerSaveMode();
        }
    }

    /**
     * Replaces any queued message 6 with one carrying the level in arg1 at the front of the
     * worker's queue, so the newest level is handled next. Posts nothing without an engine, worker
     * or handler.
     */
    private void sendLevel(int level) {
        if (powerEngine != null && powerEngine.worker != null) {
            EstimateWorker worker = powerEngine.worker;
            if (worker.handler != null) {
                worker.handler.removeMessages(6);
                worker.handler.sendMessageAtFrontOfQueue(worker.handler.obtainMessage(6, level, 0));
            }
        }
    }

    /**
     * Works like sendLevel with message 5; despite its name, it also posts at the front of the
     * queue, not after a delay.
     */
    private void sendLevelDelayed(int level) {
        if (powerEngine != null && powerEngine.worker != null) {
            EstimateWorker worker = powerEngine.worker;
            if (worker.handler != null) {
                worker.handler.removeMessages(5);
                worker.handler.sendMessageAtFrontOfQueue(worker.handler.obtainMessage(5, level, 0));
            }
        }
    }

    /** 充电估算回调. */
    private EstimateWorker.ChargeCallback batteryCallback = new EstimateWorker.ChargeCallback() {
        @Override
        public void onChargeEstimate(long millis) {
            if (millis > 0) {
                estimatedMillis = millis;
            } else {
                ChargeModel chargeModel = new ChargeModel();
                chargeModel.status = batteryStatus;
                chargeModel.level = batteryLevel;
                // Fallback used for a zero or negative result. At level 100 it takes the model's
                // fullMinutes; status 1 costs 1.2 minutes per missing percent and any other status
                // 1.5. So level 60 with status 2 gives 40 * 150 / 100 = 60 min = 3,600,000 ms.
                estimatedMillis = (chargeModel.level == 100 ? chargeModel.fullMinutes
                    : chargeModel.status == 1 ? (100 - chargeModel.level) * 120 / 100
                    : (100 - chargeModel.level) * 150 / 100) * 1000 * 60;
            }

            reserveMillis = estimatedMillis * marginFactor / 100d;

            if (awaitingBatteryEstimate && listener != null) {
                // The flag is cleared before the call, so the request is answered once and
                // notifyTimeEstimate takes its ready branch.
                awaitingBatteryEstimate = false;
                notifyTimeEstimate();
            }
        }
    };

    /** 耗电估算回调. */
    private EstimateWorker.UsageCallback powerCallback = new EstimateWorker.UsageCallback() {

        @Override
        public void onUsageEstimate(long millis, long extra) {
            long millis2 = extra;
            long millis1 = millis;

            DrainModel drainModel = new DrainModel();
            long millis0;

            if (batteryLevel <= 0) {
                millis0 = 0;
            } else {
                long fold = 0;
                if (batteryLevel < 10) {
                    // levelMinutes has one entry per level for 0–9 % at indices 0–9, and one per
                    // ten percent for 10–100 % at indices 10–19.
                    fold = DrainModel.levelMinutes[batteryLevel];
                } else if (batteryLevel < 100) {
                    // 在相邻两档之间按个位数线性插值
                    long i0 = DrainModel.levelMinutes[batteryLevel / 10 + 9];
                    long i1 = DrainModel.levelMinutes[batteryLevel / 10 + 10];
                    int progress = batteryLevel % 10;
                    // Level 47 interpolates between index 13 (40 %) and index 14 (50 %): i0 + (i1
                    // - i0) * 7 / 10.
                    fold = i0 + (i1 - i0) * progress / 10;
                } else {
                    fold = DrainModel.levelMinutes[19];
                }
                millis0 = fold * drainModel.capacity / 1488;
            }

            long cube = 0 + (autoSync ? 1 * 152 : 0)
                + (hasSyncFlag ? 1 * 152 : 0)
                + (hasLocation ? 1 * 163 : 0)
                + (hasHotspot ? 1 * 137 : 0)
                + (hasNetworkFlag ? 1 * 134 : 0) + DrainModel.brightnessCost(batteryPercent)
                - (hasPowerSaveMode ? 1 * 313 : 0);
            long millis2scre = (millis0 - cube * batteryLevel * drainModel.capacity / 1488 / 100) * 1000 * 60;

            // The worker's values are kept only when the main one exceeds a quarter of the
            // fallback. Otherwise the fallback becomes the main estimate, and 33 % of it becomes
            // the second.
            if (millis1 > millis2scre / 4) {
                // A kept second value above a third of the main one is capped at 85 % only when it
                // reaches the main one. A second value at or below a third is raised to 55 %, so
                // main 120 min with second 30 min becomes 66 min.
                if (millis2 > millis1 / 3) {
                    if (millis2 >= millis1) {
                        millis2 = (long) (millis1 * 0.85f);
                    }
                } else {
                    millis2 = (long) (millis1 * 0.55f);
                }
            } else {
                millis2 = (long) (millis2scre * 0.33f);
                millis1 = millis2scre;
            }

            // Both values are shrunk by score and margin, so a second value of 3,000,000 ms with
            // scoreBonus 14 and marginFactor 2.5 becomes 2,505,000 ms. The reserves use the
            // unscaled values.
            reserveMillisAfterUse =
                (long) (millis2 * (100f - scoreBonus - marginFactor) / 100d);
            reserveRatioAfterUse = millis2 * marginFactor / 100d;

            estimatedMillisAfterUse =
                (long) (millis1 * (100f - scoreBonus - marginFactor) / 100d);
            reserveRatio = millis1 * marginFactor / 100d;

            if (awaitingTimeEstimate && listener != null) {
                awaitingTimeEstimate = false;
                notifyPowerEstimate();
            }
        }
    };

    /**
     * Delivers the stored charge estimate, minus its reserve when within five minutes after
     * lastTimestamp. With no estimate yet, it marks the request pending and, when the level is
     * known, asks the worker for one.
     */
    public final void notifyTimeEstimate() {
        if (estimatedMillis != -1) {
            if (listener != null) {
                long millis = estimatedMillis;
                long curMs = System.currentTimeMillis();
                if (curMs >= lastTimestamp
                    && curMs - lastTimestamp < 300000L) {
                    millis = estimatedMillis - (long) reserveMillis;
                }

                listener.onEstimate(millis);
            }
        } else {
            awaitingBatteryEstimate = true;
            if (batteryLevel != -1) {
                sendLevelDelayed(batteryLevel);
            }
        }
    }

    public final void notifyPowerEstimate() {
        if (estimatedMillisAfterUse != -1) {
            if (listener != null) {
                Math.random();
                Math.random();
                System.currentTimeMillis();
            }
        } else {
            // No usage estimate yet: mark it pending and, if the level is known, post message 6;
            // the usage callback then clears the flag and calls back here.
            awaitingTimeEstimate = true;
            if (batteryLevel != -1) {
                sendLevel(batteryLevel);
            }
        }
    }

    /**
     * 外部更新电池信息，用于演算
     *
     * @param level 电池电量百分比0~100
     * @param plugType 充电方式
     * @param status 电池状态
     */
    public final void update(int level, int plugType, int status) {
        batteryLevel = level;
        pluggedType = plugType;
        batteryStatus = status;

        // USB charging below full posts message 5; any other plug state, or a full battery, posts
        // message 6. Each branch posts only when the level differs from its own last post, so USB
        // readings 57, 57, 58 send two messages.
        if (pluggedType == BatteryManager.BATTERY_PLUGGED_USB && batteryLevel < 100) {
            if (computeEngine != null && powerEngine != null && lastPlugLevel != batteryLevel) {
                sendLevelDelayed(batteryLevel);
                lastPlugLevel = batteryLevel;
            }
        } else {
            if (computeEngine != null && powerEngine != null && lastPlugLevelFront != batteryLevel) {
                sendLevel(batteryLevel);
                lastPlugLevelFront = batteryLevel;
            }
        }
    }
}
