package com.taldario.weather;

import android.net.Uri;

/**
 * The address observers watch for "weather changed": WeatherView notifies it after new weather
 * arrived.
 */
public final class WeatherProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.taldario.weather/weather");

    private WeatherProvider() {
    }
}
