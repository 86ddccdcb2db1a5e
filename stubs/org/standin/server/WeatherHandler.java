package org.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the lock screen's weather server (lockerwglobal.prop "weather.host1/2"):
 * "/api/v3/city/search" finds cities by name and "/api/v3/weather/get_data" answers a city's
 * weather, from the small set of cities held here. The query "q" is what the client sends:
 * the URL-encoded, URL-safe Base64 of the AES (MD5 of the client key) encrypted "k=v&..." text.
 * Answers are in the format com.taldario.weather.WeatherResponse and the client's city search
 * read; the weather of a day is derived from the city's climate, so it is the same all day.
 */
public final class WeatherHandler implements HttpHandler {

    static final String PATH_SEARCH = "/api/v3/city/search";
    static final String PATH_WEATHER = "/api/v3/weather/get_data";

    /** cityId, name, state, country, code, lat, lon, geoHash, temperature C, condition code, humidity. */
    private static final Object[][] CITIES = {
            {"615702", "Paris", "Ile-de-France", "France", "FR", 48.857, 2.352, "u09tvw", 14, 30, 72},
            {"2459115", "New York", "New York", "United States", "US", 40.713, -74.006, "dr5reg", 13, 28, 63},
            {"44418", "London", "England", "United Kingdom", "GB", 51.507, -0.128, "gcpvj0", 11, 26, 79},
            {"638242", "Berlin", "Berlin", "Germany", "DE", 52.520, 13.405, "u33dc0", 10, 30, 70},
            {"1118370", "Tokyo", "Tokyo", "Japan", "JP", 35.690, 139.692, "xn774c", 17, 32, 61},
            {"2487956", "San Francisco", "California", "United States", "US", 37.775, -122.419, "9q8yyk", 15, 20, 75},
            {"1105779", "Sydney", "New South Wales", "Australia", "AU", -33.869, 151.209, "r3gx2f", 19, 32, 65},
            {"766273", "Madrid", "Madrid", "Spain", "ES", 40.417, -3.704, "ezjmgt", 16, 32, 48},
            {"2473224", "Paris", "Texas", "United States", "US", 33.661, -95.556, "9vuqw5", 18, 30, 60},
    };
    /** Condition codes a forecast day takes turns with. */
    private static final int[] DAY_CODES = {30, 26, 11, 32, 28, 4, 34};

    public static void register(HttpServer server) throws IOException {
        WeatherHandler handler = new WeatherHandler();
        server.createContext(PATH_SEARCH, handler);
        server.createContext(PATH_WEATHER, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query;
        try {
            query = decodeQuery(exchange.getRequestURI().getRawQuery());
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad query".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer;
        try {
            answer = PATH_SEARCH.equals(path) ? search(query.get("name")) : weather(query);
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The client's parameters, decoded as the client encoded them. */
    static Map<String, String> decodeQuery(String rawQuery) throws Exception {
        String q = null;
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (part.startsWith("q=")) {
                q = URLDecoder.decode(part.substring(2), "UTF-8");
            }
        }
        if (q == null) {
            throw new IllegalArgumentException("no q");
        }
        byte[] sealed = Base64.getUrlDecoder().decode(q);
        byte[] key = MessageDigest.getInstance("MD5").digest(
                org.interlaken.common.utils.KeyUtils.getKey().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        String plain = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String kv : plain.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                params.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        return params;
    }

    /** Cities whose name starts with the query (a trailing '*' is the client's wildcard). */
    static JSONObject search(String name) throws Exception {
        String prefix = name == null ? "" : name.trim().toLowerCase(Locale.US);
        while (prefix.endsWith("*")) {
            prefix = prefix.substring(0, prefix.length() - 1).trim();
        }
        JSONArray places = new JSONArray();
        if (!prefix.isEmpty()) {
            for (Object[] c : CITIES) {
                if (((String) c[1]).toLowerCase(Locale.US).startsWith(prefix)) {
                    places.put(new JSONObject()
                            .put("placeType", "7")
                            .put("cityId", c[0]).put("name", c[1]).put("state", c[2])
                            .put("country", c[3]).put("code", c[4])
                            .put("lat", String.valueOf(c[5])).put("lon", String.valueOf(c[6]))
                            .put("geoHash", c[7]));
                }
            }
        }
        JSONObject result = new JSONObject().put("count", places.length()).put("place", places);
        return new JSONObject().put("data", new JSONObject().put("status", "1").put("result", result));
    }

    private static Object[] findCity(Map<String, String> query) {
        String id = query.get("cityId");
        for (Object[] c : CITIES) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        // No known city: the nearest one to the sent position, if any.
        if (query.get("lat") != null && query.get("lon") != null) {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            Object[] best = null;
            double bestD = Double.MAX_VALUE;
            for (Object[] c : CITIES) {
                double d = Math.pow((Double) c[5] - lat, 2) + Math.pow((Double) c[6] - lon, 2);
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            return best;
        }
        return null;
    }

    /** The city's weather; an unknown city gets an answer without city data. */
    static JSONObject weather(Map<String, String> query) throws Exception {
        Object[] c = findCity(query);
        JSONObject data = new JSONObject();
        if (c != null) {
            int temp = (Integer) c[8];
            int code = (Integer) c[9];
            int humidity = (Integer) c[10];
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            long today = day.getTimeInMillis();
            int seed = Math.abs(((String) c[0]).hashCode());
            data.put("city", new JSONObject().put("cityId", c[0]).put("name", c[1]).put("state", c[2])
                    .put("country", c[3]).put("code", c[4]).put("lat", c[5]).put("lon", c[6]).put("geoHash", c[7]));
            data.put("source", 2);
            data.put("link", "https://www.yahoo.com/news/weather/" + ((String) c[3]).toLowerCase(Locale.US).replace(' ', '-')
                    + "/" + ((String) c[1]).toLowerCase(Locale.US).replace(' ', '-') + "/" + c[0]);
            data.put("timeOffset", 0);
            data.put("current", new JSONObject().put("text", "").put("code", code).put("temp", temp)
                    .put("time", System.currentTimeMillis()));
            data.put("wind", new JSONObject().put("speed", 8 + seed % 20).put("direction", (seed / 7) % 360));
            data.put("atmosphere", new JSONObject().put("humidity", humidity).put("pressure", 1013).put("visibility", 10));
            data.put("astronomy", new JSONObject().put("sunrise", today + (6 * 60 + 30) * 60000L)
                    .put("sunset", today + (19 * 60 + 5) * 60000L));
            JSONArray forecast = new JSONArray();
            for (int i = 0; i < 6; i++) {
                int swing = (seed + i * 3) % 5 - 2;
                forecast.put(new JSONObject().put("date", today + i * 86400000L)
                        .put("code", i == 0 ? code : DAY_CODES[(seed + i) % DAY_CODES.length])
                        .put("high", temp + 4 + swing).put("low", temp - 5 + swing));
            }
            data.put("forecast", forecast);
        }
        return new JSONObject().put("status", "1").put("data", data);
    }
}
