package org.dions.zurich.utils;

import org.json.JSONObject;

/**
 * Stands in for the union offer SDK's JSON helper.
 */
public final class JsonUtils {
    /** The key's value as text, or def when it is missing or null. */
    public static String optString(JSONObject object, String key, String def) {
        return object == null || object.isNull(key) ? def : object.optString(key, def);
    }
}
