/*
 * Watches charger plug broadcasts and battery-changed broadcasts and passes them on to registered
 * PowerListener objects. Registering and unregistering the two receivers runs through
 * MonitorHandler messages on the main looper. This lets a stop be delayed, and a later start or
 * stop cancels the pending opposite message. The powerRegistered and batteryRegistered flags make
 * repeated registration and unregistration do nothing. The receivers reach the monitor only
 * through weak references and return early once it is gone.
 */
package com.taldario.battery.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldario.fw.core.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 充电器插拔和电池信息变化旁路监控这里统一管理 */
public final class PowerMonitor {

  private static final int MSG_START_REGISTER_POWER = 257;
  private static final int MSG_TRY_DISABLE_POWER = 258;
  /** start battery monitor */
  private static final int MSG_START_REGISTER_BATTERY = 259;
  private static final int MSG_DO_DISABLE_BATERRY = 260;

  Context context;
  /**
   * Only false from the public constructor, so every battery broadcast reaches listeners; when
   * true, only a change in level or status does.
   */
  final boolean skipInitial;
  /**
   * Always null here, so both receivers are registered without a scheduler and run on the main
   * thread.
   */
  final Handler dispatchHandler;
  /**
   * Copied before each dispatch, so listeners may add or remove themselves from inside a callback.
   */
  final List<PowerListener> listeners;

  PowerReceiver powerReceiver;
  BatteryReceiver batteryReceiver;
  /**
   * Set before registering and cleared before unregistering, so repeated start or stop messages do
   * nothing.
   */
  boolean powerRegistered = false;
  boolean batteryRegistered = false;

  public MonitorHandler handler;

  public PowerMonitor(Context context) {
    this(context, false);
  }

  private PowerMonitor(Context context, boolean skipInitial) {
    this.context = context.getApplicationContext();
    this.powerReceiver = new PowerReceiver(this);
    this.batteryReceiver = new BatteryReceiver(this);
    this.handler = new MonitorHandler(this);
    this.listeners = new ArrayList<PowerListener>();
    this.skipInitial = skipInitial;
    this.dispatchHandler = null;
  }

  /**
   * Clears listeners, unregisters both receivers at once and discards any queued start or stop
   * message.
   */
  public final void release() {
    this.listeners.clear();
    stopPowerMonitoring(true);
    stopBatteryMonitoring(true);
    this.handler.removeCallbacksAndMessages(null);
    if (dispatchHandler != null) {
      dispatchHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Removing before adding keeps one entry per listener, and re-adding one moves it to the end of
   * the dispatch order. Null is ignored.
   */
  public final void addListener(PowerListener listener) {
    if (listener != null) {
      this.listeners.remove(listener);
      this.listeners.add(listener);
    }
  }

  /**
   * Cancels any pending power start or stop, then unregisters now or after 500 ms.
   */
  public final void stopPowerMonitoring(boolean immediately) {
    this.handler.removeMessages(MSG_TRY_DISABLE_POWER);
    this.handler.removeMessages(MSG_START_REGISTER_POWER);
    if (immediately) {
      unregisterPowerReceiver();
    } else {
      this.handler.sendEmptyMessageDelayed(MSG_TRY_DISABLE_POWER, 500L);
    }
  }

  final void unregisterPowerReceiver() {
    if (powerRegistered) {
      powerRegistered = false;
      // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
      // and the flag stays cleared.
      try {
        context.unregisterReceiver(powerReceiver);
      } catch (Exception err) {
      }
    }
  }

  /** Try delayed start battery receiver. */
  public final void scheduleBatteryStart() {
    this.handler.removeMessages(MSG_START_REGISTER_BATTERY);
    this.handler.removeMessages(MSG_DO_DISABLE_BATERRY);
    this.handler.sendEmptyMessageDelayed(MSG_START_REGISTER_BATTERY, 1000L);
  }

  /** Stop battery receiver, immediately or delayed. */
  public void stopBatteryMonitoring(boolean immediately) {
    this.handler.removeMessages(MSG_START_REGISTER_BATTERY);
    this.handler.removeMessages(MSG_DO_DISABLE_BATERRY);
    if (immediately) {
      unregisterBatteryReceiver();
    } else {
      this.handler.sendEmptyMessageDelayed(MSG_DO_DISABLE_BATERRY, 2000L);
    }
  }

  /** Real stop battery receiver.
   *
   * @see #stopBatteryMonitoring(boolean) */
  final void unregisterBatteryReceiver() {
    if (batteryRegistered) {
      batteryRegistered = false;
      try {
        context.unregisterReceiver(batteryReceiver);
      } catch (Exception err) {
      }
    }
  }

  public static final class MonitorHandler extends WeakHandler {

    public MonitorHandler(PowerMonitor self) {
      super(self, Looper.getMainLooper());
    }

    @Override public void onMessage(Object owner, Message msg) {
      PowerMonitor self = (PowerMonitor) owner;
      switch (msg.what) {
        case MSG_START_REGISTER_POWER: { // register your receiver
          if (!self.powerRegistered) {
            self.powerRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
            try {
              self.context.registerReceiver(self.powerReceiver, filter, null,
                  self.dispatchHandler);
            } catch (Exception err) {
            }
          }
          break;
        }
        case MSG_TRY_DISABLE_POWER: {
          self.unregisterPowerReceiver();
          break;
        }
        //BATTERY
        case MSG_START_REGISTER_BATTERY: { // register your receiver
          if (!self.batteryRegistered) {
            self.batteryRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            try {
              // Resetting the last values makes the first broadcast after registration, the sticky
              // battery state, count as a change, since no real level equals -1.
              self.batteryReceiver.lastLevel = -1;
              self.batteryReceiver.lastStatus = 1;
              self.context.registerReceiver(self.batteryReceiver, filter, null, self.dispatchHandler);
            } catch (Exception err) {
            }
          }
          break;
        }
        case MSG_DO_DISABLE_BATERRY: {
          self.unregisterBatteryReceiver();
          break;
        }
      }
    }
  }

  private static final class BatteryReceiver extends BroadcastReceiver {

    private final WeakReference<PowerMonitor> owner;
    /**
     * The last level and status passed on, used to hold back repeated identical broadcasts.
     */
    private int lastLevel = -1, lastStatus;

    private BatteryReceiver(PowerMonitor myself) {
      this.owner = new WeakReference<PowerMonitor>(myself);
    }

    @Override public void onReceive(final Context context, final Intent intent) {
      if (intent == null) return;
      PowerMonitor self = owner.get();
      if (self == null) return;
      // Missing extras read as level 45 and status not charging.
      final int level = intent.getIntExtra("level", 45);
      final int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_NOT_CHARGING);
      // With skipInitial false, every broadcast is forwarded. With it true, a second broadcast at
      // the same level and status, such as 80 % charging twice, is dropped.
      boolean changed = !self.skipInitial;
      if (lastLevel != level || lastStatus != status) {
        lastLevel = level;
        lastStatus = status;
        changed = true;
      }

      if (changed) {
        for (final PowerListener listener : new ArrayList<PowerListener>(self.listeners)) {
          listener.onBatteryChanged(intent, level, status);
        }
      }
    }
  }

  private static final class PowerReceiver extends BroadcastReceiver {

    private final WeakReference<PowerMonitor> ownerRef;

    private PowerReceiver(PowerMonitor myself) {
      ownerRef = new WeakReference<PowerMonitor>(myself);
    }

    @Override public void onReceive(final Context context, final Intent intent) {
      if (intent == null) return;
      PowerMonitor self = ownerRef.get();
      if (self == null) return;
      final String action = intent.getAction();
      if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
        for (final PowerListener listener : new ArrayList<PowerListener>(self.listeners)) {
          listener.onPowerConnected();
        }
      } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
        for (final PowerListener listener : new ArrayList<PowerListener>(self.listeners)) {
          listener.onPowerDisconnected();
        }
      }
    }
  }
}
