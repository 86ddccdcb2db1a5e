package com.thermal.cpu.monitor;

import android.content.Context;

public final class TemperatureMonitorFactory {

    public static CpuTemperatureMonitor getMonitor(Context context) {
        return new CpuTemperatureMonitor(context);
    }
}
