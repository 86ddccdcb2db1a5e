/*
 * Sends a list of package names to a cloud endpoint and turns the JSON reply into CleanRecord
 * lists. query builds the request body with buildRequestBody, sets it on an HttpRequest aimed at
 * the bridge's clean-path URL and posts it through the shared UploadClient. It then hashes each
 * name with BoosterHasher in request order and passes those hashes to parseResponse. parseResponse
 * pairs the i-th reply entry with the i-th hash, so the reply must list apps in the same order as
 * the request.
 */
package com.selritec.cache.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selritec.cache.hash.BoosterHasher;
import com.selritec.cache.report.CleanRecord;
import com.selritec.cleaner.api.RubbishApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudPkgQuery {

    /**
     * Sends the names to the query URL and returns the cloud records keyed by the decimal string
     * of each name's BoosterHasher hash. Returns null when the response body is empty. Errors from
     * building, sending or parsing are thrown to the caller.
     */
    public static Map<String, List<CleanRecord>> query(List<String> appNames, String lang, Map<String, String> reportParams) throws Exception {
        Map result = new LinkedHashMap();
        UploadClient client = UploadClient.getInstance();
        String jsonRequest = buildRequestBody(appNames, lang, reportParams);
        SystemClock.elapsedRealtime();

        HttpRequest.Builder builder = new HttpRequest.Builder()
            .setUrl(RubbishApi.getBridge().getCleanPathApiUrl());
        // Builder has no setter for the body, so the package-private field is assigned directly
        // before build().
        builder.body = jsonRequest;
        HttpRequest request = builder.build();
        String response = client.upload(request);
        if(TextUtils.isEmpty(response)) {
            return null;
        } else {
            // Hashes are added in the same order as appNames, because parseResponse matches reply
            // entries to names only by index.
            ArrayList nameHashes = new ArrayList();
            Iterator it = appNames.iterator();

            while(it.hasNext()) {
                String name = (String)it.next();
                long hash = BoosterHasher.hashToLong(name);
                nameHashes.add(String.valueOf(hash));
            }

            result = parseResponse(nameHashes, response);
            return result;
        }
    }

    /**
     * Any nonzero "y" gives an empty map rather than null, so callers can tell an error code from
     * an empty body. Entries carrying an "x" key are skipped but still use up their index. For
     * example, with names [a, b, c] and an "x" on the second entry, the keys are hash(a) and
     * hash(c).
     */
    private static Map<String, List<CleanRecord>> parseResponse(List<String> nameHashes, String response) throws Exception {
        JSONObject root = new JSONObject(response);
        Map result = new HashMap();

        int err_code = root.getInt("y");

        if(err_code != 0) {
            return result;
        } else {
            String dictVersion = root.getString("u");
            JSONArray appArray = root.getJSONArray("n");

            for(int i = 0; i < appArray.length(); ++i) {
                JSONObject app = appArray.getJSONObject(i);
                if(!app.has("x")) {
                    // Throws IndexOutOfBoundsException if the reply holds more entries than names
                    // were sent.
                    String appName = nameHashes.get(i);
                    ArrayList filterList = new ArrayList();
                    JSONArray filters = app.getJSONArray("m");

                    for(int j = 0; j < filters.length(); ++j) {
                        JSONObject filter = filters.getJSONObject(j);
                        CleanRecord record = new CleanRecord();
                        record.pathId = filter.getInt("a");
                        record.pathType = filter.getInt("b");
                        record.cleanType = filter.getInt("c");
                        record.cleanLevel = filter.getInt("d");
                        record.cleanAdv = filter.getInt("e");
                        record.dir = filter.getString("g");
                        record.createTime = filter.getString("j");

                        JSONArray limits = null;

                        // The catch rethrows, so a filter without a "k" array ends the whole parse
                        // with an exception.
                        try {
                            limits = filter.getJSONArray("k");
                        } catch (Exception exception) {
                            throw exception;
                        }

                        // Maps each language tag "u" to its tip "k". If a tag repeats, the last
                        // tip wins.
                        Map tmpLimits = new HashMap(limits.length());

                        for(int k = 0; k < limits.length(); ++k) {
                            JSONObject limit = limits.getJSONObject(k);
                            String lang = limit.getString("u");
                            String tip = limit.getString("k");
                            tmpLimits.put(lang, tip);
                        }

                        record.brief = tmpLimits;
                        // kgId holds the decimal hash string, which the caller uses to look the
                        // package name back up. extra holds the reply's top-level "u" value,
                        // shared by every record.
                        record.kgId = appName;
                        record.extra = dictVersion;
                        filterList.add(record);
                    }

                    result.put(appName, filterList);
                }
            }
            return result;
        }
    }

    /**
     * A null name list yields "{}" with no language or params. Otherwise "u", "t" and "o" are
     * written first, and any report param with one of those keys overwrites them. Null param
     * values are sent as empty strings.
     */
    private static String buildRequestBody(List<String> appNames, String lang, Map<String, String> reportParams) throws JSONException {
        String jsonParams;

        if(appNames == null) {
            jsonParams = "{}";
            return jsonParams;
        } else {
            JSONArray appArray = new JSONArray(appNames);
            JSONObject root = new JSONObject();
            root.put("u", lang);
            root.put("t", 1);
            root.put("o", appArray);
            if(null != reportParams) {
                Iterator it = reportParams.entrySet().iterator();

                while(it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    root.put((String)entry.getKey(), (String)(entry.getValue() != null?entry.getValue():""));
                }
            }
            jsonParams = root.toString();
            return jsonParams;
        }
    }
}
