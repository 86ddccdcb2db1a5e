/*
 * Tracks charging sessions and the lock state, and turns power events into sticky bus events and
 * delayed handler messages. PowerMonitor calls onPowerConnected, onPowerDisconnected and
 * onBatteryChanged. These update the shared chargingState, report charging stats, and schedule
 * message 259 (locker launch) or 256 (ad request of the type in arg1). activeCount counts
 * setActive(true) calls minus setActive(false) calls, and the monitor is active while it is
 * positive; when it drops to zero, the ad loader is torn down 5 seconds later unless the monitor
 * is activated again. pendingRefresh forces the next battery change to post an update even when
 * nothing changed.
 */
package com.taldario.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;

import com.taldario.prefs.BatteryPrefs;
import com.taldario.stats.EventReporter;
import com.taldario.battery.events.BatteryAlertItem;
import com.taldario.battery.events.DividerItem;
import com.taldario.battery.events.IndexItem;
import com.taldario.battery.monitor.PowerListener;
import com.taldario.fw.event.ApusEvent;
import com.taldario.util.DeviceUtils;
import com.taldario.battery.utils.PowerUtils;

/**
 * Monitor and state machine of the monitor
 */
public final class ChargingMonitor implements PowerListener {
    private Context appContext;
    /**
     * Shared with AdRequestManager and the bus events; onBatteryChanged keeps the level in
     * threshold, the status in status and the plug type in dismissCount.
     */
    public BatteryAlertItem chargingState;
    private boolean locked;
    private boolean pendingRefresh;
    protected AdRequestManager adController;
    /**
     * screenOnTime and screenOffTime mark the connect and disconnect times used for the
     * charge-duration report.
     */
    private long screenOnTime;
    private long screenOffTime;
    /**
     * Time of the last connect or disconnect; the next battery change reports stats only within 5
     * seconds of it.
     */
    private long lastEventTime;
    /**
     * Runs on the main looper.
     */
    protected EventHandler handler;
    private int activeCount;
    private final IndexItem sessionStats;
    final DividerItem divider;

    ChargingMonitor(Context cxt) {
        this.locked = false;
        this.pendingRefresh = false;
        this.screenOnTime = 0L;
        this.screenOffTime = 0L;
        this.lastEventTime = 0L;
        this.activeCount = 0;
        this.appContext = cxt;
        this.chargingState = new BatteryAlertItem();
        this.sessionStats = new IndexItem();
        this.adController = new AdRequestManager(this.appContext, this);
        this.handler = new EventHandler(this);
        divider = new DividerItem();
    }

    protected final boolean isActive() {
        return activeCount > 0;
    }

    /**
     * For example, two activations then two deactivations leave 0 and schedule teardown (258) in 5
     * s, and another activation within that time cancels it. The count can go below 0, and each
     * non-positive result reschedules the teardown.
     */
    protected final void setActive(boolean shouldActive) {
        if (shouldActive) {
            activeCount += 1;
            pendingRefresh = true;
            handler.removeMessages(258);
        } else {
            activeCount--;
        }

        if (activeCount <= 0) {
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(258, 5000L);
        }
    }

    private void scheduleFromConfig() {
        BatteryPrefs config = BatteryPrefs.getInstance(appContext);
        // Uses the delay "cg.sd" in ms, default 0, before launching the locker.
        scheduleCheck(config.getLong("cg.sd", 0L));
    }

    private void scheduleCheck(long delay) {
        // Replacing any pending 259 means only the latest schedule fires.
        handler.removeMessages(259);
        handler.sendEmptyMessageDelayed(259, delay);
    }

    /**
     * The event is kept as the bus's sticky event before it is dispatched.
     */
    private static void postEvent(int type, BatteryAlertItem state) {
        // Every event here is an ApusEvent, so the bus keeps just the most recent one of any type
        // for later subscribers.
        org.greenrobot.eventbus.EventBus bus = ChargingController.getInstance(null).eventBus;
        ApusEvent event = new ApusEvent(type, state);
        bus.postSticky(event);
    }

    @Override
    public final void onPowerConnected() {
        screenOnTime = System.currentTimeMillis();
        lastEventTime = screenOnTime;
        chargingState.status = BatteryManager.BATTERY_STATUS_CHARGING;
        BatteryPrefs config = BatteryPrefs.getInstance(appContext);
        LockerSettings settings = LockerSettings.getInstance(appContext);
        settings.active = true;

        // When the locker is disabled, nothing is scheduled or posted, though the charging state
        // and settings.active are still updated.
        if (settings.enabled) {
            if (isActive()) {
                // When already active, the screen is refreshed after "cg.pt" ms (default 1000); a
                // negative value skips this.
                long delay = config.getLong("cg.pt", 1000L);
                if (delay >= 0L) {
                    pendingRefresh = true;
                    scheduleCheck(delay);
                }
            } else {
                // When not active, a positive "cg.uk.pc.se" (default 1) or a charging device
                // schedules the locker launch and an ad request of type 2 after 3 s.
                boolean isScreenOffCharge = config.getInt("cg.uk.pc.se", 1) > 0;
                if (isScreenOffCharge || PowerUtils.isCharging(appContext)) {
                    pendingRefresh = true;
                    scheduleFromConfig();
                    handler.removeMessages(256);
                    Message msg = handler.obtainMessage(
                        256,
                        2,
                        0
                    );
                    handler.sendMessageDelayed(msg, 3000L);
                    EventReporter.reportEvent(appContext, 2288);
                }
            }
            postEvent(3000001, chargingState);
        }
    }

    @Override
    public final void onPowerDisconnected() {
        screenOffTime = System.currentTimeMillis();
        lastEventTime = screenOffTime;
        if (screenOnTime > 0L && screenOffTime > 0L) {
            // Counts whole minutes charged; e.g. 150000 ms gives 2, and anything under a minute is
            // not reported.
            long value = (screenOffTime - screenOnTime) / (60 * 1000L);
            if (value > 0) {
                EventReporter.reportEventValue(appContext, 2220, (int) value);
                EventReporter.reportEvent(appContext, 2223);
            }
        }
        // Reset so the next session starts fresh.
        screenOffTime = 0L;
        screenOnTime = 0L;
        LockerSettings settings = LockerSettings.getInstance(appContext);
        settings.active = false;
        chargingState.status = BatteryManager.BATTERY_STATUS_NOT_CHARGING;
        if (isActive()) {
            postEvent(3000002, chargingState);
        }
    }

    @Override
    public final void onBatteryChanged(Intent intent, int level, int scale) {
        // Previous values are captured before the update so a change can be detected below.
        int lastLevel = chargingState.threshold;
        int lastScale = chargingState.status;
        int plugged = chargingState.dismissCount;
        int thisPlugged = plugged;

        BatteryAlertItem bar = this.chargingState;
        if (intent != null) {
            // "plugged" is BatteryManager's plug-type extra, where 1 is AC, 2 is USB and 0 is
            // unplugged.
            thisPlugged = intent.getIntExtra("plugged", 0);
            bar.dismissCount = thisPlugged;
        }

        long duration = System.currentTimeMillis() - lastEventTime;
        // Stats are reported only for a battery change within 5 seconds of a connect or
        // disconnect; e.g. 3000 ms after connecting with plug type 2 reports the level and the USB
        // event.
        if (duration > 0 && duration < 5000) {
            boolean isAC = scale == BatteryManager.BATTERY_STATUS_CHARGING ||
                thisPlugged > 0;
            if (isAC) {
                EventReporter.reportEventValue(appContext, 2218, (int) level);
                if (1 == thisPlugged) {
                    EventReporter.reportEvent(appContext, 2217);
                } else if (2 == thisPlugged) {
                    EventReporter.reportEvent(appContext, 2216);
                }
            } else {
                if (thisPlugged <= 0 || scale != BatteryManager.BATTERY_STATUS_CHARGING) {
                    EventReporter.reportEventValue(appContext, 2219, (int) level);
                }
            }
            lastEventTime = 0L;
        } else {
            lastEventTime = 0L;
        }
        // Cleared in every case, so later battery changes report no stats until the next power
        // event.
        lastEventTime = 0L;
        chargingState.threshold = level;
        chargingState.status = scale;

        // Posts only when the level, status or plug type changed, or when a refresh is pending.
        final boolean stateUpdated = lastLevel != level
            || lastScale != scale || thisPlugged != plugged;
        if (pendingRefresh || stateUpdated) {
            pendingRefresh = false;
            postEvent(3000003, chargingState);
        }
        (ChargingController.getInstance(null)).releaseLoader();
    }

    /**
     * Locking with the screen off cancels pending ad requests (256) and 260 repeats. If the locker
     * is enabled, it schedules the locker and, when active, posts a non-sticky event. Unlocking
     * requests ads of type 1: at once plus two 260 events when active, otherwise after 3 s.
     */
    final void setLocked(boolean enabled) {
        this.locked = enabled;
        if (this.locked) {
            EventReporter.reportEvent(appContext, 2232);
            boolean isScreenOn = DeviceUtils.isScreenOn(appContext);
            if (!isScreenOn) {
                handler.removeMessages(260);
                handler.removeMessages(256);
                LockerSettings settings = LockerSettings.getInstance(appContext);
                if (settings.enabled) {
                    pendingRefresh = true;
                    if (isActive()) {
                        ChargingController.getInstance(null).eventBus.post(
                            new ApusEvent(
                                3000014,
                                chargingState
                            )
                        );
                    }
                    scheduleFromConfig();
                }
            }
        } else {
            EventReporter.reportEvent(appContext, 2231);
            if (isActive()) {
                handler.removeMessages(256);
                Message msg = handler.obtainMessage(
                    256,
                    1,
                    0
                );
                // Sent immediately; 260 follows after 2 s, and EventHandler repeats it once after
                // another second.
                handler.sendMessage(msg);

                Message msg2 = handler.obtainMessage(260, chargingState);
                handler.removeMessages(msg2.what);
                handler.sendMessageDelayed(msg2, 2000L);
            } else {
                handler.removeMessages(256);
                Message msg = handler.obtainMessage(
                    256,
                    1,
                    0
                );
                handler.sendMessageDelayed(msg, 3000L);
            }
        }
    }

    final void cancelRefresh() {
        if (handler != null) {
            handler.removeMessages(260);
        }
    }

    /**
     * Drops every pending message type, including the scheduled loader teardown.
     */
    final void cancelAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    final void requestRefresh() {
        if (handler != null) {
            // Message 261 makes EventHandler call OpenApiConfig.loadTakePreRequestData.
            handler.removeMessages(261);
            handler.sendEmptyMessage(261);
        }
    }
}
