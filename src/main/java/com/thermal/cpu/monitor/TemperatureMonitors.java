package com.thermal.cpu.monitor;

import android.content.Context;

public final class TemperatureMonitors {

    public static TemperatureMonitor create(Context context) {
        return new TemperatureMonitor(context);
    }
}
