package com.thermal.sensor.core;

import android.content.Context;

public final class TemperatureSensors {

    public static TemperatureSensor get(Context context) {
        return new TemperatureSensor(context);
    }
}
