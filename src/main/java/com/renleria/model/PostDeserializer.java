/*
 * Adapts the org.json-based Post constructor to Gson. The element is written back to JSON text,
 * parsed again as a JSONObject and handed to Post, so both parsing paths share one set of rules.
 */
package com.renleria.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets Gson build a Post the way Post(JSONObject) reads one, for the post lists it parses.
 */
public class PostDeserializer implements JsonDeserializer<Post> {

    @Override
    public Post deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return new Post(new JSONObject(json.toString()));
        } catch (JSONException | ParseException e) {
            // Failures from org.json or from Post's text parsing are rethrown, with their cause,
            // as Gson's unchecked JsonParseException, the exception this interface lets escape.
            throw new JsonParseException(e);
        }
    }

}
