/*
 * Null-tolerant JSON readers: each falls back to the given default instead of throwing, so parsers
 * can walk partial or missing objects.
 */
package com.brinedor.antivirusnew.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a value from a JSON object, or gives the default when the object is null or the key is
 * absent or of another type.
 */
public class JsonOptUtils {

    public static String optString(JSONObject json, String key, String defaultValue) {
        Object value = json == null ? null : json.opt(key);
        // Accepts only a real String value. A number or boolean under the key gives the default,
        // not its text form.
        return value instanceof String ? (String) value : defaultValue;
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        // Uses the library's own coercion, so a numeric string such as "7" reads as 7. Text that
        // is not a number gives the default.
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        return json == null ? defaultValue : json.optDouble(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject optJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        // A value of any other type, or JSON null, comes back as null from optJSONObject and so
        // yields the default.
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? defaultValue : value;
    }

    public static JSONArray optJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? defaultValue : value;
    }
}
