package com.taldario.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldario.battery.LockerTestState;
import com.taldario.weather.prefs.WeatherUtils;
import com.taldario.weather.ui.CachedWeather;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
    }

    @Test
    public void cityFileKeepsTheGeohash() {
        LocationInfo city = new LocationInfo("615702", "Paris");
        city.woeId = "615702";
        city.geoHash = "u09tvw";
        LocationInfo back = (LocationInfo) City.fromJson(City.toJson(city));
        assertEquals("u09tvw", back.geoHash);
        assertEquals("Paris", back.name);
    }

    @Test(expected = WeatherResponse.WeatherException.class)
    public void answerWithoutDataIsAnError() throws Exception {
        WeatherResponse.parse(new JSONObject().put("status", "0"));
    }

    @Test
    public void valuesFollowTheChosenUnits() throws Exception {
        JSONObject data = new JSONObject()
                .put("current", new JSONObject().put("temp", 20).put("code", 32))
                .put("wind", new JSONObject().put("speed", 16.09344).put("direction", 90))
                .put("forecast", new JSONArray().put(new JSONObject().put("high", 30).put("low", -10)));
        WeatherResponse weather = WeatherResponse.parse(new JSONObject().put("status", "1").put("data", data));
        WeatherData.Settings2 imperial = new WeatherData.Settings2();
        imperial.mode = 0;
        weather.setProvider(imperial);
        assertEquals(68, weather.getCurrent().getTemperature());
        assertEquals(86, weather.getDailyForecasts().get(0).getMaxTemp());
        assertEquals(14, weather.getDailyForecasts().get(0).getMinTemp());
        assertEquals(10.0, weather.getWind().getSpeed(), 0.001);
        assertEquals("E", com.taldario.weather.prefs.WeatherUtils.getWindDirection(null, weather.getWind().getDirection()));
    }

    @Test
    public void weatherIsRefreshedOncePerScheduledHour() throws Exception {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int lastSlot = hour - hour % 6;
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, lastSlot);
        long slotStart = cal.getTimeInMillis();
        WeatherResponse weather = WeatherResponse.parse(new JSONObject().put("status", "1").put("data", new JSONObject()));
        CachedWeather fresh = new CachedWeather(null, weather, slotStart + 1000, 0);
        CachedWeather old = new CachedWeather(null, weather, slotStart - 1000, 0);
        CachedWeather future = new CachedWeather(null, weather, System.currentTimeMillis() + 3600000L, 0);
        assertFalse(WeatherUtils.shouldUpdate(RuntimeEnvironment.getApplication(), fresh));
        assertTrue(WeatherUtils.shouldUpdate(RuntimeEnvironment.getApplication(), old));
        assertTrue(WeatherUtils.shouldUpdate(RuntimeEnvironment.getApplication(), future));
        assertTrue(WeatherUtils.shouldUpdate(RuntimeEnvironment.getApplication(), new CachedWeather(null, 0, 0)));
    }
}
