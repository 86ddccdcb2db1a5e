package com.thermal.sensor.core;

import android.content.Context;

/** The CPU temperature as of the last refresh. */
public final class TemperatureSensor {
    private final Context context;
    private float temperature;

    TemperatureSensor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void refresh() {
        temperature = ThermalZones.readCpuTemperature(context);
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean hasValidData() {
        return temperature > 0f;
    }
}
