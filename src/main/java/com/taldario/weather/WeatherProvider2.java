/*
 * Weather backend contract: search and fetch answer through callbacks, while loadCachedWeather
 * returns synchronously.
 */
package com.taldario.weather;

public interface WeatherProvider2 {
    void searchCities(WeatherManager.CitySearchRequest paramCitySearchRequest, WeatherManager.CitySearchCallback paramCitySearchCallback);
    void fetchWeather(WeatherManager.WeatherRequest paramWeatherRequest, WeatherManager.WeatherCallback paramWeatherCallback);
    WeatherData loadCachedWeather(City paramCity);
}
