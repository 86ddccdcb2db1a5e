/*
 * Central access point for weather work. A lazily created singleton holds the application context,
 * hands out the one weather provider and forwards requests to it. Static helpers create and return
 * the folders files/weather/cities and files/weather/weathers. CurrentWeather keeps a static
 * CachedWeather for the first stored city, and CityFileWriter writes a city's JSON into the cities
 * folder under its id. The nested request and callback types are what providers receive.
 */
package com.taldario.weather;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;

import com.taldario.battery.openapi.OpenApiGate;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.WeatherUtils;
import com.taldario.weather.ui.CachedWeather;

import org.interlaken.common.utils.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class WeatherManager {
    private static WeatherManager instance;

    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null)
                    instance = new WeatherManager();
            }
        }
        return instance;
    }
    /**
     * Providers keyed by an int. Only key 1 is used, filled lazily by getProvider under the map's
     * lock.
     */
    private SparseArray<WeatherProvider2> providers = new SparseArray<WeatherProvider2>();
    Context context;
    private WeatherManager() {
        // OpenApiGate.appContext must already be set when getInstance first runs, because the
        // context is captured once and every folder helper depends on it.
        context = OpenApiGate.appContext;
    }
    public final WeatherProvider2 getProvider() {
        WeatherProvider2 provider;
        synchronized (providers) {
            provider = providers.get(1);
            if (provider == null) {
                provider = new ApusWeatherProvider(context);
                providers.put(1, provider);
            }
        }
        return provider;
    }

    public final void requestWeather(WeatherRequest requestWeather, WeatherCallback callback) {
        getProvider().fetchWeather(requestWeather, callback);
    }

    /**
     * mkdirs on each call creates the folder if needed and does nothing when it exists.
     */
    private static File getStorageDir() {
        Context context = getInstance().context;
        File base = new File(context.getFilesDir(), "weather");
        base.mkdirs();
        return base;
    }

    public static File getCitiesDir() {
        File dir = new File(getStorageDir(), "cities");
        dir.mkdirs();
        return dir;
    }

    public static File getWeathersDir() {
        File dir = new File(getStorageDir(), "weathers");
        dir.mkdirs();
        return dir;
    }
    public static final class CurrentWeather {

        public static CachedWeather current;

        public static City getCurrentCity() {
            // Returns null until a holder exists. Unlike loadCurrentCity, it does not load one.
            return current == null ? null : current.weather;
        }

        public static City loadCurrentCity(Context context) {
            getCurrentHolder(context);
            return getCurrentCity();
        }

        public static CachedWeather getCurrentHolder(Context context) {
            if (current == null) {
                restoreCurrent(context);
            }
            return current;
        }

        public static void setCurrent(City city, WeatherData data, long updateTime, long failTime) {
            current = new CachedWeather(city, data, updateTime, failTime);
        }

        /**
         * Rebuilds the holder from the first stored city. With no stored cities, current becomes
         * null.
         */
        public static void restoreCurrent(Context context) {
            String id = CityStorage.getFirstCityId(context);
            City firstCity = id == null ? null : CityStorage.loadCity(context, id);
            saveCurrent(context, firstCity);
        }

        /**
         * Passing null clears the holder. Otherwise it builds a new CachedWeather from the saved
         * forecast (possibly null) and the city's last success and last request times.
         */
        public static void saveCurrent(Context context, City city) {
            CachedWeather holder = null;
            if (city != null) {
                WeatherData data = CityStorage.loadWeather(city);
                final long updatesucc = CityStorage.getUpdateSuccessTime(context, city.id);
                final long updaterequest = CityStorage.getLastUpdateTime(context, city.id);
                holder = new CachedWeather(city, data, updatesucc, updaterequest);
                if (data != null) {
                    WeatherUtils.isStale(holder.updatedAt);
                }
            }
            current = holder;
        }
    }

    /**
     * The one-argument constructor leaves location null, so fetchWeather sends no coordinates for
     * such a request.
     */
    public static final class WeatherRequest {
        public City city;
        Location location;

        public WeatherRequest(City city, Location location) {
            this.city = city;
            this.location = location;
        }

        public WeatherRequest(City city) {
            this.city = city;
        }
    }

    public interface WeatherCallback {
        void onResult(WeatherData paramWeatherData);
        void onError(int paramInt);
    }

    public static final class CitySearchRequest {
        public int flags;
        int priority = 3;
        public String query;
        /**
         * In searchCities, a search with a non-null tag cancels any earlier request with the same
         * tag.
         */
        String tag;
    }

    public interface CitySearchCallback {
        void onResult(List<City> paramList);
        void onError(int paramInt);
    }

    public static final class WeatherStore {

        public static final class CityFileWriter {
            public static File cityFile(String cityId) {
                return new File(getCitiesDir(), cityId);
            }

            /**
             * Writes the city's JSON to cities/<id>, replacing any earlier file. When toJson fails
             * nothing is written, write errors are swallowed, and the writer is closed in every
             * case.
             */
            public static void writeCity(City city) {
                String content = City.toJson(city);
                FileWriter out = null;
                if (content != null) {
                    try {
                        out = new FileWriter(cityFile(city.id));
                        out.write(content);
                    } catch (Exception ignore) {
                        return;
                    } finally {
                        CommonUtils.closeQuietly(out);
                    }
                }
            }
        }
    }
}
