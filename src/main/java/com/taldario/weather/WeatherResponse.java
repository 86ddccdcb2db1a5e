package com.taldario.weather;

import org.interlaken.common.utils.IoUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A weather answer of the weather server ("api/v3/weather/get_data"):
 * <pre>
 * {"status":"1", "data":{
 *   "city":{"cityId","name","state","country","code","lat","lon","geoHash"},
 *   "source":1 (weather.com) or 2 (yahoo), "link":"...", "timeOffset":ms,
 *   "current":{"text","code","temp"(C),"time"(ms)},
 *   "wind":{"speed"(km/h),"direction"(degrees)},
 *   "atmosphere":{"humidity"(%),"pressure"(hPa),"visibility"(km)},
 *   "astronomy":{"sunrise"(ms),"sunset"(ms)},
 *   "forecast":[{"date"(ms),"code","high"(C),"low"(C)}, ...]}}
 * </pre>
 * Any status but "1" means the server has no data yet (WeatherException). Codes are Yahoo
 * condition codes. Values are shown in the units of the provider settings: mode 1 Celsius, else
 * Fahrenheit; unitA 1 km/h, else mph; unitB 1 km, else miles. The whole answer is what save(City)
 * keeps in the city's cache file.
 */
public final class WeatherResponse extends WeatherData {

    public static final class WeatherException extends Exception {
        public WeatherException(String message) {
            super(message);
        }
    }

    private final JSONObject json;
    public LocationInfo city;
    public Current current;
    private int source;
    private String link;
    private long timeOffset;
    private Wind wind;
    private Atmosphere atmosphere;
    private Astronomy astronomy;
    private final List<Daily> daily = new ArrayList<Daily>();

    private WeatherResponse(JSONObject json) {
        this.json = json;
    }

    /** The cache file of a city's weather. */
    public static File cacheFile(City city) {
        return new File(WeatherManager.getWeathersDir(), city.id);
    }

    public static WeatherResponse parse(JSONObject jo) throws WeatherException {
        if (jo == null || !"1".equals(jo.optString("status"))) {
            throw new WeatherException("no weather data");
        }
        JSONObject data = jo.optJSONObject("data");
        if (data == null) {
            throw new WeatherException("no weather data");
        }
        WeatherResponse r = new WeatherResponse(jo);
        JSONObject c = data.optJSONObject("city");
        if (c != null && c.optString("cityId", null) != null) {
            LocationInfo li = new LocationInfo(c.optString("cityId"), c.optString("name", null));
            li.woeId = li.id;
            li.admin = c.optString("state", null);
            li.country = c.optString("country", null);
            li.countryCode = c.optString("code", null);
            li.geoHash = c.optString("geoHash", null);
            li.latitude = (float) c.optDouble("lat", 360);
            li.longitude = (float) c.optDouble("lon", 360);
            r.city = li;
        }
        r.source = data.optInt("source", 2);
        r.link = data.optString("link", null);
        r.timeOffset = data.optLong("timeOffset", 0L);
        final JSONObject cur = data.optJSONObject("current");
        if (cur != null) {
            r.current = r.new Current() {
                @Override
                public String getDescription() {
                    return cur.optString("text");
                }

                @Override
                public int getIconCode() {
                    return cur.optInt("code", 3200);
                }

                @Override
                public int getTemperature() {
                    return r.temperature(cur.optInt("temp"));
                }

                @Override
                public long getTimestamp() {
                    return cur.optLong("time");
                }
            };
        }
        final JSONObject w = data.optJSONObject("wind");
        if (w != null) {
            r.wind = r.new Wind() {
                @Override
                public double getSpeed() {
                    double kph = w.optDouble("speed", 0);
                    return r.getProvider().unitA == 1 ? kph : kph / 1.609344;
                }

                @Override
                public int getDirection() {
                    return w.optInt("direction", -1);
                }
            };
        }
        final JSONObject a = data.optJSONObject("atmosphere");
        if (a != null) {
            r.atmosphere = r.new Atmosphere() {
                @Override
                public int getHumidity() {
                    return a.optInt("humidity");
                }

                @Override
                public double getPressure() {
                    return a.optDouble("pressure", 0);
                }

                @Override
                public double getVisibility() {
                    double km = a.optDouble("visibility", 0);
                    return r.getProvider().unitB == 1 ? km : km / 1.609344;
                }
            };
        }
        final JSONObject s = data.optJSONObject("astronomy");
        if (s != null) {
            r.astronomy = r.new Astronomy() {
                @Override
                public Date getSunrise() {
                    return new Date(s.optLong("sunrise"));
                }

                @Override
                public Date getSunset() {
                    return new Date(s.optLong("sunset"));
                }
            };
        }
        JSONArray f = data.optJSONArray("forecast");
        for (int i = 0; f != null && i < f.length(); i++) {
            final JSONObject d = f.optJSONObject(i);
            if (d == null) {
                continue;
            }
            r.daily.add(r.new Daily() {
                @Override
                public long getDate() {
                    return d.optLong("date");
                }

                @Override
                public int getIconCode() {
                    return d.optInt("code", 3200);
                }

                @Override
                public int getMaxTemp() {
                    return r.temperature(d.optInt("high"));
                }

                @Override
                public int getMinTemp() {
                    return r.temperature(d.optInt("low"));
                }

                @Override
                public long getTimestamp() {
                    return d.optLong("date");
                }
            });
        }
        return r;
    }

    /** A Celsius value in the unit of the provider settings. */
    int temperature(int celsius) {
        return getProvider().mode == 1 ? celsius : Math.round(celsius * 9f / 5f + 32f);
    }

    @Override
    public int getShowSource() {
        return source;
    }

    @Override
    public String getSourceName() {
        return source == 1 ? "weather.com" : "yahoo";
    }

    @Override
    public Current getCurrent() {
        return current;
    }

    @Override
    public Wind getWind() {
        return wind;
    }

    @Override
    public Atmosphere getAtmosphere() {
        return atmosphere;
    }

    @Override
    public Astronomy getAstronomy() {
        return astronomy;
    }

    @Override
    public List<Hourly> getHourlyForecasts() {
        return Collections.emptyList();
    }

    @Override
    public List<Daily> getDailyForecasts() {
        return daily;
    }

    @Override
    public long getTimeOffset() {
        return timeOffset;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public void setCity(City city) {
        if (city instanceof LocationInfo) {
            this.city = (LocationInfo) city;
        }
        if (city != null && city.id != null) {
            save(city);
        }
    }

    /** Writes the answer to the city's cache file; false when it cannot be written. */
    @Override
    public boolean save(City city) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile(city));
            out.write(json.toString().getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
