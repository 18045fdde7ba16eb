/*
 * Minimal event shape: an id, and params that may be null.
 */
package com.renleria.util.analytics;

import java.util.Map;

public interface Event {

    public String getId();
    public Map<String, String> getParams();
}
