/*
 * Reads fields from an org.json object with defaults: an empty string, zero, or null when the
 * object is null or lacks the field.
 */
package com.renleria.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String getString(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject != null && jsonObject.has(fieldName)) {
            // optString returns a non-string value in its string form.
            return jsonObject.optString(fieldName);
        }
        return "";
    }

	public static Long getLong(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject != null && jsonObject.has(fieldName)) {
            return jsonObject.optLong(fieldName);
        }
        return Long.valueOf(0);
    }

    public static Integer getInteger(JSONObject jsonObject, String fieldName) throws JSONException {
        if (jsonObject != null && jsonObject.has(fieldName)) {
            // Unlike getLong, getInt throws JSONException when the value cannot be read as a
            // number.
            return jsonObject.getInt(fieldName);
        }
        return Integer.valueOf(0);
    }

    public static JSONObject getJSonObject(JSONObject jsonObject, String fieldName) throws JSONException {
        JSONObject object = null;
        // Blank or "null" values are treated as a missing object
        if (jsonObject != null && jsonObject.has(fieldName) && (StringUtil.isNotBlank(jsonObject.get(fieldName).toString()))) {
            // Throws JSONException when the value is present but is not an object.
            object = jsonObject.getJSONObject(fieldName);
        }

        return object;
    }

}
