package com.taldario.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldario.battery.LockerTestState;
import com.taldario.locker.R;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.TemperatureUnits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingActivityTest {

    private WeatherSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
        LockerTestState.startWeatherServer();
        activity = Robolectric.buildActivity(WeatherSettingActivity.class,
                new Intent().putExtra("extra_from", 0)).setup().get();
    }

    private void search(String text) throws Exception {
        ((TextView) activity.findViewById(R.id.search_edit)).setText(text);
        activity.findViewById(R.id.search).performClick();
        final View progress = activity.findViewById(R.id.progress_bar);
        LockerTestState.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void searchListsCitiesAndATapMakesOneCurrent() throws Exception {
        search("par");
        ListView results = activity.findViewById(R.id.weather_city_list);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Paris, Ile-de-France (France)", results.getAdapter().getItem(0));
        assertEquals("Paris, Texas (United States)", results.getAdapter().getItem(1));

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals("615702", CityStorage.getFirstCityId(activity));
        assertEquals("615702", WeatherManager.CurrentWeather.getCurrentCity().id);
        assertEquals("Paris", CityStorage.loadCity(activity, "615702").name);

        activity.findViewById(R.id.fahrenheit_layout).performClick();
        assertEquals(0, TemperatureUnits.getTemperatureUnit(activity));
        assertTrue(activity.findViewById(R.id.fahrenheit).isSelected());
        assertFalse(activity.findViewById(R.id.celsius).isSelected());
        activity.findViewById(R.id.celsius_layout).performClick();
        assertEquals(1, TemperatureUnits.getTemperatureUnit(activity));
        assertTrue(activity.findViewById(R.id.celsius).isSelected());
    }

    @Test
    public void aCityChosenLaterJoinsTheSavedOneWhichStaysCurrent() throws Exception {
        search("par");
        ListView results = activity.findViewById(R.id.weather_city_list);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        search("par");
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        assertEquals(2, CityStorage.getCityIds(activity).size());
        assertEquals("615702", CityStorage.getFirstCityId(activity));
        assertEquals("615702", WeatherManager.CurrentWeather.getCurrentCity().id);
    }

    @Test
    public void searchWithoutResultShowsTheEmptyState() throws Exception {
        search("zzz");
        assertEquals("No city found", ((TextView) activity.findViewById(R.id.result_summary)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.weather_city_list)).getAdapter().getCount());
        assertEquals(null, CityStorage.getFirstCityId(activity));
    }
}
