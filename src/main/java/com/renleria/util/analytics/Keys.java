/*
 * API keys read when the Flurry and Crittercism sessions start.
 */
package com.renleria.util.analytics;

public class Keys {

    public static final String Flurry_KEY = "YOUR_FLURRY_API_KEY";
    public static final String Crittercism_KEY = "YOUR_CRITTERCISM_APP_ID";
}
