/*
 * Refreshes a WeatherDetailFragment when preferences change. A change to the city-id list reloads
 * the cities from CityStorage into the fragment, and a change to the temperature unit makes its
 * child forecast fragment rebind its data.
 */
package com.taldario.weather.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldario.weather.prefs.CityStorage;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final WeatherDetailFragment fragment;
    PreferenceChangeListener(WeatherDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A null key, which clearing preferences can deliver, matches neither branch.
        if (s != null && TextUtils.equals(s, "key_weather_city_ids")) {
            fragment.showCities(CityStorage.getCityList(fragment.getContext()));
        } else if (s != null && TextUtils.equals(s, "key_weather_temperature_unit")) {
            fragment.forecastFragment.bindWeatherData(true);
        }
    }
}
