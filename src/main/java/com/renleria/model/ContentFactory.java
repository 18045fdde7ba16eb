/*
 * Builds a Content subclass from a JSON object by upper-casing its "type" field in the root locale
 * and matching it against ContentType. TEXT, VIDEO and IMAGE get their own subclasses, and an
 * unknown type gets a plain Content.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ContentFactory {

    public static Content createInstance(JSONObject obj) throws JSONException {
        String contentType = JsonUtils.getString(obj, "type");
        if (contentType != null) {
            // An unknown type name falls back to a plain Content below.
            ContentType type;
            try {
                type = Enum.valueOf(ContentType.class, contentType.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return new Content(obj);
            }
            switch (type) {
                case TEXT:
                    return new TextContent(obj);
                case VIDEO:
                    return new VideoContent(obj);
                case IMAGE:
                    return new ImageContent(obj);

            }
        }
        // Reached only when "type" is null, because every ContentType constant returns in the
        // switch above.
        return new Content(obj);
    }

}
