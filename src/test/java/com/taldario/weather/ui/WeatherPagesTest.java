package com.taldario.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.taldario.battery.LockerActivity;
import com.taldario.battery.LockerTestState;
import com.taldario.locker.R;
import com.taldario.weather.City;
import com.taldario.weather.LocationInfo;
import com.taldario.weather.WeatherData;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.prefs.CityStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen's weather widget and weather page, and the weather cache. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPagesTest {

    private static final String PARIS = "615702";

    @Before
    public void setUp() throws Exception {
        LockerTestState.reset();
        LockerTestState.setBattery(70, true);
        LockerTestState.startWeatherServer();
    }

    private static void storeParis() {
        LocationInfo paris = new LocationInfo(PARIS, "Paris");
        paris.woeId = PARIS;
        paris.admin = "Ile-de-France";
        paris.country = "France";
        WeatherManager.WeatherStore.CityFileWriter.writeCity(paris);
        CityStorage.addCity(RuntimeEnvironment.getApplication(), paris);
    }

    private static LockerActivity lockerWithWeather(Intent intent) throws Exception {
        final LockerActivity activity = Robolectric.buildActivity(LockerActivity.class, intent).setup().get();
        final TextView degree = activity.findViewById(R.id.weather_degree);
        LockerTestState.waitFor(() -> "14°C".equals(degree.getText().toString()));
        return activity;
    }

    @Test
    public void widgetShowsTheCityWeatherAndOpensTheWeatherPage() throws Exception {
        storeParis();
        LockerActivity activity = lockerWithWeather(new Intent());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LockerTestState.waitFor(() -> pager.getAdapter().getCount() == 3);
        activity.findViewById(R.id.weather_view).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void widgetWithoutCityOpensTheSettings() throws Exception {
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class).setup().get();
        // no city: the lookup by position finds none, and the widget offers the city chooser
        LockerTestState.waitFor(() -> com.taldario.prefs2.DefaultPrefs.getBoolean(activity, "key_weather_auto_location", false));
        activity.findViewById(R.id.weather_view).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !WeatherSettingActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(0, started.getIntExtra("extra_from", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weatherPageShowsTheForecastRefreshesAndOpensItsSource() throws Exception {
        storeParis();
        LockerActivity activity = lockerWithWeather(new Intent().putExtra("entry_from", 1));
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        LockerTestState.waitFor(() -> pager.getAdapter().getCount() == 3);
        final long before = CityStorage.getUpdateSuccessTime(activity, PARIS);
        Thread.sleep(5);
        // entry 1: opening the weather page pulls to refresh
        pager.setCurrentItem(2);
        LockerTestState.waitFor(() -> CityStorage.getUpdateSuccessTime(activity, PARIS) > before);
        final TextView temperature = activity.findViewById(R.id.current_weather_temperature);
        LockerTestState.waitFor(() -> "14°".equals(temperature.getText().toString()));

        assertEquals("Partly cloudy", text(activity, R.id.current_weather_code_text));
        assertEquals("Humidity 72%", text(activity, R.id.tv_humidity));
        assertTrue(text(activity, R.id.tv_wind_speed).startsWith("Wind "));
        assertTrue(text(activity, R.id.tv_wind_speed).endsWith(" km/h"));
        assertTrue(text(activity, R.id.tv_sunrise).startsWith("Sunrise "));
        assertTrue(text(activity, R.id.tv_sunset).startsWith("Sunset "));
        for (int id : new int[]{R.id.forecast_1_max_temperature, R.id.forecast_2_max_temperature,
                R.id.forecast_3_max_temperature, R.id.forecast_4_max_temperature}) {
            assertTrue(text(activity, id).endsWith("°"));
        }

        activity.findViewById(R.id.iv_source_icon).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !Intent.ACTION_VIEW.equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("https://www.yahoo.com/news/weather/france/paris/615702", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static String text(LockerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchedWeatherIsReadBackAfterARestart() throws Exception {
        storeParis();
        lockerWithWeather(new Intent());
        LockerTestState.reset();
        City paris = CityStorage.loadCity(RuntimeEnvironment.getApplication(), PARIS);
        WeatherData cached = WeatherManager.getInstance().getProvider().loadCachedWeather(paris);
        assertNotNull(cached);
        assertEquals(14, cached.getCurrent().getTemperature());
        assertEquals(30, cached.getCurrent().getIconCode());
        assertEquals(6, cached.getDailyForecasts().size());
    }
}
