package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.weather.WeatherConfig;

/**
 * Run on a pool thread when a new "lockerwglobal.prop" (weather config) has been downloaded: the
 * module reads it again.
 */
public final class BatteryPropLoader$6 implements Runnable {
    private final Context context;

    public BatteryPropLoader$6(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WeatherConfig.getInstance(context).reload(context, "lockerwglobal.prop");
    }
}
