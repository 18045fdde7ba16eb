/*
 * Gson deserializer for Config. It parses the JSON with a fresh default Gson, then copies the
 * android value of the nested version object into the flat updatedVersion field.
 */
package com.renleria.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.renleria.model.config.Config;

import java.lang.reflect.Type;

/**
 * Reads the config with Gson's defaults, then keeps the android version of the "updatedVersion"
 * object ({ios, android}) as the string that PrefsStore stores and UpdatePromptHelper compares.
 */
public class ConfigDeserializer implements JsonDeserializer<Config> {

    @Override
    public Config deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A new Gson is used instead of context.deserialize, which would call this deserializer
        // again if it is registered for Config. The fresh Gson does not see any other adapters
        // registered elsewhere.
        Config config = new Gson().fromJson(json, Config.class);
        // When there is no version object, updatedVersion keeps whatever Gson read into it.
        if (config.getUpdatedVersionObj() != null) {
            config.setUpdatedVersion(config.getUpdatedVersionObj().getAndroid());
        }
        return config;
    }

}
