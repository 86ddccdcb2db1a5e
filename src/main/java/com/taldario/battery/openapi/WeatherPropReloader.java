package com.taldario.battery.openapi;

import android.content.Context;

import com.taldario.weather.WeatherConfig;

/**
 * Run on a pool thread when a new "lockerwglobal.prop" (weather config) has been downloaded: the
 * module reads it again.
 */
public final class WeatherPropReloader implements Runnable {
    private final Context context;

    public WeatherPropReloader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WeatherConfig.getInstance(context).reload(context, "lockerwglobal.prop");
    }
}
