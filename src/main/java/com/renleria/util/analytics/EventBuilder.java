/*
 * Fills one EventImpl through chained setters. build returns that same instance each time, so
 * setting fields after build also changes events already built. The params map is kept by
 * reference, and null params are allowed; the backends check for null.
 */
package com.renleria.util.analytics;

import java.util.Map;

public class EventBuilder {

    private EventImpl event = new EventImpl();

    public EventBuilder setId(String id) {
        event.id = id;
        return this;
    }

    public EventBuilder setParams(Map<String, String> params) {
        event.params = params;
        return this;
    }

    public Event build() {
        return event;
    }

    private static class EventImpl implements Event {

        private String id;
        private Map<String, String> params;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
