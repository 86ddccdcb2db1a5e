package com.thermal.cpu.monitor;

import android.content.Context;

/** A TemperatureMonitor that records the temperature a cool-down reached. */
public final class CpuTemperatureMonitor extends TemperatureMonitor {

    CpuTemperatureMonitor(Context context) {
        super(context);
    }

    public void setTemperature(float temperature) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putFloat("cooled", temperature)
                .putLong("cooled_time", System.currentTimeMillis()).apply();
    }

    /** Whether a cool-down can lower the temperature now: none was recorded in the last 10 minutes. */
    public boolean canRelease() {
        long since = System.currentTimeMillis() - context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong("cooled_time", 0L);
        return since < 0 || since >= COOLED_MS;
    }
}
