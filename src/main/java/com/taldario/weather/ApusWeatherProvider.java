/*
 * Talks to the weather server over HTTP and reads forecasts cached on disk. fetchWeather and
 * searchCities each build a plain query string, run it through encodeQuery, and send it as the
 * single q parameter to a host read from WeatherConfig, using the shared Volley queue. A weather
 * response is parsed into a WeatherResponse and reconciled with the requested city, then saved
 * through CityStorage and CityFileWriter before the callback runs. Every failure path of
 * fetchWeather first rebuilds the current-weather holder and then reports an error code.
 */
package com.taldario.weather;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.taldario.prefs2.DefaultPrefs;
import com.taldario.stats.EventReporter;
import com.taldario.util.RequestParams;
import com.taldario.weather.network.GzipJsonRequest;
import com.taldario.weather.prefs.CityStorage;
import com.taldario.weather.prefs.WeatherUtils;

import org.interlaken.common.net.NetworkUtils;
import org.interlaken.common.utils.CommonUtils;
import org.interlaken.common.utils.KeyUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class ApusWeatherProvider implements WeatherProvider2 {
    Context context;

    ApusWeatherProvider(Context context) {
        this.context = context;
    }

    /**
     * Queues one weather request and returns at once; the result arrives later through the
     * callback, from the Volley listeners below. Codes passed to onError are -1 for an incomplete
     * response or an unexpected exception, -3 for a WeatherException from parsing, and 0 for any
     * Volley error.
     */
    @Override
    public final void fetchWeather(final WeatherManager.WeatherRequest requestWeather, final WeatherManager.WeatherCallback callback) {
        Locale locale = Locale.getDefault();
        // Locale.getCountry() is empty when the locale has no region, so a plain English locale
        // gives "en-" rather than "en-US".
        String language = locale.getLanguage() + "-" + locale.getCountry();
        StringBuilder paramQuery = new StringBuilder();
        final City city = requestWeather.city;
        // The cityId key is always sent; with no city its value is empty, e.g.
        // "cityId=&lang=en-US&...".
        paramQuery.append("cityId=");
        if (city != null) {
            paramQuery.append(city.id);
        }
        paramQuery.append("&lang=").append(language);
        if (city != null && city instanceof LocationInfo) {
            paramQuery.append("&geoHash=").append(((LocationInfo) city).geoHash);
        }
        paramQuery.append("&").append(RequestParams.getInstance().build(context));
        // Device coordinates are sent only when the auto-location preference is false (its
        // default) and the request carries a Location. The one-argument WeatherRequest constructor
        // leaves location null, so such requests never add lat/lon.
        boolean autoLocation = DefaultPrefs.getBoolean(context, "key_weather_auto_location", false);
        if (!autoLocation && requestWeather.location != null) {
            paramQuery.append("&lat=").append(requestWeather.location.getLatitude());
            paramQuery.append("&lon=").append(requestWeather.location.getLongitude());
            EventReporter.reportEvent(context, 2260);
        }
        StringBuffer link = new StringBuffer(WeatherConfig.getInstance(context).getRotatingString("weather.host"));
        // The whole parameter string becomes one encoded value, giving
        // <host>/api/v3/weather/get_data?q=<encoded>, so no single parameter appears in the URL.
        link.append("/api/v3/weather/get_data").append("?q=").append(encodeQuery(paramQuery.toString()));
        String url = link.toString();
        GzipJsonRequest req = new GzipJsonRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jo) {
                try {
                    WeatherResponse parse = WeatherResponse.parse(jo);
                    if (parse.city == null || parse.current == null) {
                        // When config sampling picks this request, the preference flag is switched
                        // from its default true to false. After that it stays false, so later
                        // sampled failures change nothing.
                        if (shouldSimulateError(context)) {
                            boolean empty = DefaultPrefs.getBoolean(context, "key_weather_e_l_succ", true);
                            if (empty) {
                                DefaultPrefs.setBoolean(context, "key_weather_e_l_succ", false);
                            }
                        }
                        // The static holder is rebuilt from the first stored city before onError,
                        // so readers of it see that city's saved data.
                        WeatherManager.CurrentWeather.restoreCurrent(context);
                        callback.onError(-1);
                        EventReporter.reportEvent(context, 2270);
                        return;
                    }
                    // Same woeId means the server answered for the requested city, so the locally
                    // known coordinates replace the server's. If the parsed city has no woeId,
                    // it is treated as a different city.
                    if (city != null && city.woeId != null && city.woeId.equals(parse.city.woeId)) {
                        parse.city.latitude = city.latitude;
                        parse.city.longitude = city.longitude;
                        // A requested city without a name or id has no local identity to keep, so
                        // the server's city is saved as it came, under the server's id.
                        if (TextUtils.isEmpty(city.name) || TextUtils.isEmpty(city.id)) {
                            WeatherManager.WeatherStore.CityFileWriter.writeCity(parse.city);
                        } else {
                            // A LocationInfo request object is updated in place and becomes the
                            // result, so the caller's instance and the callback's city are the
                            // same object, saved under the requested id.
                            if (city instanceof LocationInfo) {
                                ((LocationInfo) city).copyFrom2(parse.city);
                                parse.city = (LocationInfo) city;
                                WeatherManager.WeatherStore.CityFileWriter.writeCity(city);
                            } else {
                                // Any other City subclass is rebuilt as a LocationInfo with the
                                // server's id but the local name. Example: requested id "a" and
                                // server id "b" lead to replaceCity(context, "a", "b") and a file
                                // named "b".
                                LocationInfo li = new LocationInfo(parse.city.id, city.name);
                                li.copyFrom2(parse.city);
                                parse.city = li;
                                CityStorage.replaceCity(context, city.id, li.id);
                                WeatherManager.WeatherStore.CityFileWriter.writeCity(li);
                            }
                        }
                    } else if (city != null && parse.city.id != null) {
                        CityStorage.addCity(context, parse.city);
                        WeatherManager.WeatherStore.CityFileWriter.writeCity(parse.city);
                    }
                    // onResult runs after saving. An exception thrown by the callback itself is
                    // caught by the generic handler below, which then also calls onError(-1).
                    callback.onResult(parse);
                } catch (WeatherResponse.WeatherException ex) {
                    WeatherManager.CurrentWeather.restoreCurrent(context);
                    callback.onError(-3);
                } catch (Exception ex) {
                    EventReporter.reportEvent(context, 2266);
                    WeatherManager.CurrentWeather.restoreCurrent(context);
                    callback.onError(-1);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would be counted as a generic network error.
                if (error instanceof NoConnectionError) {
                    EventReporter.reportEvent(context, 2261);
                } else if (error instanceof ServerError) {
                    EventReporter.reportEvent(context, 2267);
                } else if (error instanceof TimeoutError) {
                    // timeouts are reported per network type
                    int netType = NetworkUtils.getNetworkType(context);
                    // Any other network type reports no timeout event.
                    switch (netType) {
                        case NetworkUtils.TYPE_2G:
                            EventReporter.reportEvent(context, 2262);
                            break;
                        case NetworkUtils.TYPE_3G:
                            EventReporter.reportEvent(context, 2263);
                            break;
                        case NetworkUtils.TYPE_4G:
                            EventReporter.reportEvent(context, 2264);
                            break;
                        case NetworkUtils.TYPE_WIFI:
                            EventReporter.reportEvent(context, 2265);
                            break;
                    }
                } else if (error instanceof NetworkError) {
                    EventReporter.reportEvent(context, 2268);
                } else if (error instanceof ParseError) {
                    EventReporter.reportEvent(context, 2269);
                }
                if (shouldSimulateError(context)) {
                    boolean empty = DefaultPrefs.getBoolean(context, "key_weather_e_l_err", true);
                    if (empty) {
                        StringBuffer buffer = new StringBuffer();
                        StackTraceElement[] stackTrace = error.getStackTrace();
                        if (stackTrace != null) {
                            for (int i = 0; i < stackTrace.length; i++) {
                                buffer.append(stackTrace[i]).append("  /n");
                            }
                        }
                        DefaultPrefs.setBoolean(context, "key_weather_e_l_err", false);
                    }
                }
                WeatherManager.CurrentWeather.restoreCurrent(context);
                callback.onError(0);
            }
        }, (byte) 0);
        RequestQueue queue = VolleyQueues.getQueue(context);
        queue.add(req);
    }

    // Remote config may enable error sampling for a percentage of requests.
    protected static boolean shouldSimulateError(Context context) {
        // Sampling is on only when weather.error is exactly 1. Example: with weather.error.percent
        // 5, ran is uniform over 1..100 and the result is true for 1 to 5, about 5% of calls. A
        // percent of 100 or more always samples, and 0 or below never does.
        int sim = WeatherConfig.getInstance(context).getInt("weather.error", 0);
        if (sim == 1) {
            int type = WeatherConfig.getInstance(context).getInt("weather.error.percent", 1);
            int ran = new Random().nextInt(100) + 1;
            return ran <= type;
        }
        return false;
    }

    /**
     * Cancels an earlier search with the same tag before starting. Volley does not call the
     * listeners of a cancelled request, so only the newest tagged search reports back. Untagged
     * searches are never cancelled and may answer in any order.
     */
    @Override
    public final void searchCities(final WeatherManager.CitySearchRequest request, final WeatherManager.CitySearchCallback callback) {
        if (request.tag != null)
            VolleyQueues.getQueue(context).cancelAll(request.tag);
        RequestQueue queue = VolleyQueues.getQueue(context);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "-" + locale.getCountry();
        StringBuilder queryString = new StringBuilder();
        queryString.append("name=");
        queryString.append(request.query);
        queryString.append("&lang=").append(language);
        queryString.append("&").append(RequestParams.getInstance().build(context));
        String paramUrl = WeatherConfig.getInstance(context).getRotatingString("weather.host") +
                "/api/v3/city/search?q=" + encodeQuery(queryString.toString());
        GzipJsonRequest jsonRequest = new GzipJsonRequest(paramUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    JSONObject result = response.optJSONObject("data");
                    List<City> users = null;
                    // onResult gets null, not an empty list, in three cases: status is not "1",
                    // count is 0 or less, or the place array length differs from count. Entries
                    // whose placeType is not "7" are skipped, so count 3 with types 7, 8, 7 yields
                    // two cities.
                    if (result != null && "1".equals(result.optString("status"))) {
                        result = result.getJSONObject("result");
                        int count = result.getInt("count");
                        if (count > 0) {
                            users = new ArrayList<City>();
                            JSONArray list = result.getJSONArray("place");
                            if (list.length() == count) {
                                for (int i = 0; i < count; i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    LocationInfo user = null;
                                    String placeType = item.optString("placeType");
                                    if ("7".equals(placeType)) {
                                        user = new LocationInfo(item.getString("cityId"), item.getString("name"));
                                        user.woeId = user.id;
                                        user.admin = item.getString("state");
                                        user.country = item.getString("country");
                                        user.countryCode = item.getString("code");
                                        user.geoHash = item.optString("geoHash");
                                        // Missing coordinates default to 360, the marker City uses
                                        // for unknown values. A non-numeric value throws, and the
                                        // whole search then reports onError(1).
                                        user.latitude = Float.parseFloat(item.optString("lat", "360"));
                                        user.longitude = Float.parseFloat(item.optString("lon", "360"));
                                    }
                                    if (user != null) {
                                        users.add(user);
                                    }
                                }
                            } else {
                                users = null;
                            }
                        }
                    }
                    callback.onResult(users);
                } catch (Exception e) {
                    callback.onError(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(0);
            }
        }, (byte) 0);
        if (request.tag != null) {
            jsonRequest.setTag(request.tag);
        }
        queue.add(jsonRequest);
    }

    // Encodes the query with the shared key, then URL-encodes the result.
    private static String encodeQuery(String query) {
        query = CommonUtils.encode(CommonUtils.encrypt(query, KeyUtils.getKey()));
        String out = null;
        try {
            out = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        return out;
    }

    @Override
    public final WeatherData loadCachedWeather(City city) {
        String content = WeatherUtils.readFile(WeatherResponse.cacheFile(city));
        WeatherData data = null;
        if (content != null) {
            try {
                data = WeatherResponse.parse(new JSONObject(content));
            } catch (Exception e) {
            }
        }
        return data;
    }
}
