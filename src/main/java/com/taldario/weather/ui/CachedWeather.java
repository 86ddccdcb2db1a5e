/*
 * Mutable holder pairing a City with an optional WeatherData and two timestamps. The
 * three-argument constructor leaves the forecast null, and set replaces the forecast and both
 * times in place while keeping the City.
 */
package com.taldario.weather.ui;

import com.taldario.weather.City;
import com.taldario.weather.WeatherData;

public final class CachedWeather {
    public City weather;
    public WeatherData forecast;
    public long updatedAt;
    public long expiresAt;

    public CachedWeather(City weather, long updatedAt, long expiresAt) {
        this(weather, null, updatedAt, expiresAt);
    }

    public CachedWeather(City weather, WeatherData forecast, long updatedAt, long expiresAt) {
        this.weather = weather;
        this.forecast = forecast;
        this.updatedAt = updatedAt;
        this.expiresAt = expiresAt;
    }

    public final void set(WeatherData forecast, long updatedAt, long expiresAt) {
        this.forecast = forecast;
        this.updatedAt = updatedAt;
        this.expiresAt = expiresAt;
    }
}
