/*
 * Reports which apps were found under each path type to the bridge's clean-upload URL and returns
 * whether the server answered with "y" equal to 0. Each map entry becomes an object with "rr" as
 * the type and "rs" as the app array, all collected under "o" next to the language "u". Report
 * params are then merged into the same top-level object.
 */
package com.selritec.cache.net;

import com.selritec.cleaner.api.RubbishApi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadApi {

    public static boolean upload(Map<String, List<String>> mapPathApps, String lang, Map<String, String> reportParams) throws Exception {
        boolean result = false;
        UploadClient client = UploadClient.getInstance();
        JSONObject root = new JSONObject();
        JSONArray pathArray = new JSONArray();
        Iterator pathIt = mapPathApps.entrySet().iterator();

        while (pathIt.hasNext()) {
            Map.Entry entry = (Map.Entry) pathIt.next();
            String type = (String) entry.getKey();
            List apps = (List) entry.getValue();
            JSONArray appArray = new JSONArray(apps);
            JSONObject pathObject = new JSONObject();
            pathObject.put("rr", type);
            pathObject.put("rs", appArray);
            pathArray.put(pathObject);
        }

        root.put("u", lang);
        root.put("o", pathArray);
        if (reportParams != null) {
            Iterator paramIt = reportParams.entrySet().iterator();

            while (paramIt.hasNext()) {
                Map.Entry entry = (Map.Entry) paramIt.next();
                // Params are written after "u" and "o", so a param with either key replaces those
                // fields. Null values are sent as empty strings.
                root.put((String) entry.getKey(), (String) (entry.getValue() != null ? entry.getValue() : ""));
            }
        }

        String body = root.toString();
        String u = RubbishApi.getBridge().getCleanUploadApiUrl();

        HttpRequest.Builder builder = new HttpRequest.Builder()
        .setUrl(u);
        builder.body = body;
        HttpRequest request = builder.build();
        String strResult = client.upload(request);
        // An empty reply body cannot be parsed and throws, and a reply without "y" also throws.
        // Only an explicit 0 returns true.
        JSONObject json = new JSONObject(strResult);
        int iResult = json.getInt("y");
        result = iResult == 0;
        return result;
    }
}
