package com.taldario.battery.openapi;

import android.app.Activity;
import android.content.Intent;

import com.taldario.weather.ui.CachedWeather;

import java.util.List;

/**
 * What the host offers the locker: the weather list of the detail page, the weather settings
 * screen and a usage ratio for the function cards. This default serves the module's own data.
 */
public class WeatherProvider2 {

    /** Null lets the detail page read the stored cities itself. */
    public List<CachedWeather> getForecasts(Activity activity) {
        return null;
    }

    public void openSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.taldario.weather.ui.WeatherSettingActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The used ratio (0..1) of a UsageType for its function card; 0 or less lets the card
     * measure the device itself.
     */
    public float getPriority(int usageType) {
        return 0f;
    }
}
