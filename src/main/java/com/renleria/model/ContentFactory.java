package com.renleria.model;

import com.renleria.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentFactory {

    /**
     * Picks the subclass from the "type" field. A missing type gives a plain Content.
     */
    public static Content createInstance(JSONObject obj) throws JSONException {
        String contentType = JsonUtils.getString(obj, "type");
        if (contentType != null) {
            // An unknown type name makes valueOf throw IllegalArgumentException instead of falling
            // back to Content.
            ContentType type = Enum.valueOf(ContentType.class, contentType.toUpperCase());
            switch (type) {
                case TEXT:
                    return new TextContent(obj);
                case VIDEO:
                    return new VideoContent(obj);
                case IMAGE:
                    return new ImageContent(obj);

            }
        }
        return new Content(obj);
    }

}
