package com.taldario.weather.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldario.weather.City;
import com.taldario.weather.WeatherData;
import com.taldario.weather.WeatherManager;
import com.taldario.weather.ui.CachedWeather;
import com.taldario.weather.ui.WeatherDetailFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's weather cities: their ids in order (key "key_weather_city_ids" of the weather prefs,
 * which WeatherDetailFragment watches), each city's JSON file and cached weather, and the times
 * of each city's last request and last successful update.
 */
public final class CityStorage {

    static final String KEY_CITY_IDS = "key_weather_city_ids";
    private static final String KEY_SUCCESS = "key_weather_update_succ_";
    private static final String KEY_REQUEST = "key_weather_update_req_";

    private CityStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return PrefsHelper.getPrefs(context, WeatherDetailFragment.class);
    }

    /** The stored ids, in order; the returned set may be changed and saved back. */
    public static Set<String> getCityIds(Context context) {
        Set<String> ids = new LinkedHashSet<String>();
        String joined = prefs(context).getString(KEY_CITY_IDS, "");
        for (String id : joined.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    public static Set<String> getCityIdList(Context context) {
        return getCityIds(context);
    }

    public static void saveCityIds(Context context, Set<String> ids) {
        prefs(context).edit().putString(KEY_CITY_IDS, TextUtils.join(",", ids)).apply();
    }

    public static String getFirstCityId(Context context) {
        Set<String> ids = getCityIds(context);
        return ids.isEmpty() ? null : ids.iterator().next();
    }

    /** Appends the city's id unless it is stored already. */
    public static void addCity(Context context, City city) {
        if (city == null || city.id == null) {
            return;
        }
        Set<String> ids = getCityIds(context);
        if (ids.add(city.id)) {
            saveCityIds(context, ids);
        }
    }

    /** Puts newId in oldId's place (the server renamed the city). */
    public static void replaceCity(Context context, String oldId, String newId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : getCityIds(context)) {
            ids.add(id.equals(oldId) ? newId : id);
        }
        saveCityIds(context, ids);
    }

    /** The city of the stored file, or null. */
    public static City loadCity(Context context, String id) {
        String json = WeatherUtils.readFile(WeatherManager.WeatherStore.CityFileWriter.cityFile(id));
        return json == null ? null : City.fromJson(json);
    }

    /** The city's cached weather, or null. */
    public static WeatherData loadWeather(City city) {
        if (city == null || city.id == null) {
            return null;
        }
        return WeatherManager.getInstance().getProvider().loadCachedWeather(city);
    }

    public static long getUpdateSuccessTime(Context context, String id) {
        return prefs(context).getLong(KEY_SUCCESS + id, 0L);
    }

    public static long getLastUpdateTime(Context context, String id) {
        return prefs(context).getLong(KEY_REQUEST + id, 0L);
    }

    /** Stores now as the city's last successful update and returns it. */
    public static long markUpdateSuccess(Context context, String id) {
        long now = System.currentTimeMillis();
        prefs(context).edit().putLong(KEY_SUCCESS + id, now).apply();
        return now;
    }

    /** Stores now as the city's last request and returns it. */
    public static long touchLastUpdate(Context context, String id) {
        long now = System.currentTimeMillis();
        prefs(context).edit().putLong(KEY_REQUEST + id, now).apply();
        return now;
    }

    /** Every stored city that loads, with its cached weather and times. */
    public static List<CachedWeather> getCityList(Context context) {
        List<CachedWeather> list = new ArrayList<CachedWeather>();
        for (String id : getCityIds(context)) {
            City city = loadCity(context, id);
            if (city != null) {
                list.add(new CachedWeather(city, loadWeather(city), getUpdateSuccessTime(context, id),
                        getLastUpdateTime(context, id)));
            }
        }
        return list;
    }

    /** Stored data has one format only, so there is nothing to convert. */
    public static void migrate(Context context) {
    }
}
