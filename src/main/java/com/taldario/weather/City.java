/*
 * Base model for a stored city. id and name are fixed at construction, and the other fields are
 * filled in later, with 360 marking an unknown latitude or longitude. toJson and fromJson convert
 * to and from the JSON kept in city files, and readExtras and writeExtras let subclasses add their
 * own fields.
 */
package com.taldario.weather;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class City {

    public final String id;
    public final String name;
    public String country;
    public String countryCode;
    public String admin;
    public String woeId;
    public float longitude = 360;
    public float latitude = 360;

    City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies everything except id and name, which are final and stay those of this object.
     */
    public City copyFrom(City other) {
        country = other.country;
        countryCode = other.countryCode;
        admin = other.admin;
        woeId = other.woeId;
        longitude = other.longitude;
        latitude = other.latitude;
        return this;
    }

    protected void readExtras(JSONObject json) throws JSONException {
    }

    protected void writeExtras(JSONObject json) throws JSONException {
    }

    /**
     * Two cities are equal when both ids are null, or when both ids are set and their woeIds
     * match. The ids themselves are not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof City) {
            City another = (City) o;
            if (another.id == null && id == null || another.id != null && id != null && another.woeId.equals(woeId)) {
                equals = true;
            }
        }
        return equals;
    }

    public static String toJson(City city) {
        String json = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("source_type", "apus");
            jo.put("id", city.id);
            jo.put("city_name", city.name);
            jo.put("woe_id", city.woeId);
            jo.put("country", city.country);
            jo.put("admin", city.admin);
            jo.put("country_code", city.countryCode);
            jo.put("lat", String.valueOf(city.latitude));
            jo.put("lon", String.valueOf(city.longitude));
            city.writeExtras(jo);
            json = jo.toString();
        } catch (Exception ignore) {
        }
        return json;
    }

    /**
     * The stored "id" key is ignored, because the city is rebuilt as a LocationInfo whose id is
     * woe_id, so {"id":"a","woe_id":"b"} yields id "b". A missing city_name or woe_id, or a
     * non-numeric lat or lon, gives null.
     */
    public static City fromJson(String json) {
        City city = null;
        try {
            JSONObject jo = new JSONObject(json);
            String name = jo.getString("city_name");
            String woeId = jo.getString("woe_id");
            city = new LocationInfo(woeId, name);
            city.woeId = woeId;
            city.country = jo.optString("country");
            city.admin = jo.optString("admin");
            city.countryCode = jo.optString("country_code");
            city.latitude = Float.parseFloat(jo.optString("lat", "360"));
            city.longitude = Float.parseFloat(jo.optString("lon", "360"));
            city.readExtras(jo);
        } catch (Exception ignore) {
            city = null;
        }
        return city;
    }
}
