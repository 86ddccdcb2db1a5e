/*
 * Callbacks through which PowerMonitor passes on charger plug events and battery changes.
 */
package com.taldario.battery.monitor;

import android.content.Intent;

public interface PowerListener {

  void onPowerConnected();

  void onPowerDisconnected();

  void onBatteryChanged(Intent intent, int currentLevel, int status);
}
