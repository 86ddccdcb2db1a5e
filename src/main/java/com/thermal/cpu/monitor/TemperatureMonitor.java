package com.thermal.cpu.monitor;

import android.content.Context;

import com.thermal.sensor.core.ThermalZones;

/**
 * The CPU temperature for the screens. After a cool-down the cooled value (setTemperature in
 * CpuTemperatureMonitor) is shown for 10 minutes while the sensors read higher.
 */
public class TemperatureMonitor {
    static final String PREFS = "cpu_temperature";
    static final long COOLED_MS = 10 * 60 * 1000L;
    final Context context;
    private float lastReading;

    TemperatureMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Takes a first reading. */
    public void start() {
        lastReading = ThermalZones.readCpuTemperature(context);
    }

    public float getTemperature() {
        float t = ThermalZones.readCpuTemperature(context);
        if (t <= 0f) {
            t = lastReading;
        }
        lastReading = t;
        android.content.SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        float cooled = sp.getFloat("cooled", 0f);
        long since = System.currentTimeMillis() - sp.getLong("cooled_time", 0L);
        if (cooled > 0f && since >= 0 && since < COOLED_MS && (t <= 0f || cooled < t)) {
            return cooled;
        }
        return t;
    }
}
