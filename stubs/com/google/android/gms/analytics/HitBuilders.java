/*
 * Stand-in for Google Analytics (Google Play services) HitBuilders: builds plain hit maps for the
 * stand-in Tracker. Not the real library.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders of hit parameter maps. The keys are this stand-in's own ("hitType", "category",
 * "action", "label").
 */
public class HitBuilders {

    /**
     * Builds an event hit; fields never set are left out of the map.
     */
    public static class EventBuilder {

        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        public EventBuilder() {
            // The SDK keeps the hit type under "&t" and the event fields under "&ec", "&ea" and
            // "&el"; maps from this stub carry none of those keys.
            mParams.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("label", label);
            return this;
        }

        /**
         * Returns a copy, so later setter calls do not change maps already built.
         */
        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(mParams);
        }
    }

    /**
     * Builds a screen view hit; the screen name comes from the tracker.
     */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("hitType", "screenview");
            return params;
        }
    }
}
