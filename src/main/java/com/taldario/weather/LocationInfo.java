package com.taldario.weather;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city as the weather server knows it, plus the geohash of its position, which a
 * location-based query sends; the geohash is kept in the city's JSON file.
 */
public class LocationInfo extends City {

    public String geoHash;

    public LocationInfo(String id, String name) {
        super(id, name);
    }

    /** City.copyFrom plus the geohash of another LocationInfo. */
    public LocationInfo copyFrom2(City other) {
        copyFrom(other);
        if (other instanceof LocationInfo) {
            geoHash = ((LocationInfo) other).geoHash;
        }
        return this;
    }

    @Override
    protected void readExtras(JSONObject json) throws JSONException {
        geoHash = json.optString("geo_hash", null);
    }

    @Override
    protected void writeExtras(JSONObject json) throws JSONException {
        if (geoHash != null) {
            json.put("geo_hash", geoHash);
        }
    }
}
