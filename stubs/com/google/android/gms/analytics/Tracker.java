/*
 * Stand-in for Google Analytics (Google Play services) Tracker: logs every hit with
 * android.util.Log and sends nothing. Not the real library.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the app version and screen name it is given and adds them to every hit it logs.
 */
public class Tracker {

    private final int mConfigResId;
    private String mAppVersion;
    private String mScreenName;

    Tracker(int configResId) {
        // The id is only kept for the log line; the SDK's tracker takes its tracking id and
        // settings from that resource.
        mConfigResId = configResId;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    /**
     * The screen name stays set and goes with every later hit of this tracker.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Logs the hit built by {@link HitBuilders}, together with the tracker's app version and
     * screen name. The given map is not changed.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        hit.put("appVersion", mAppVersion);
        hit.put("screenName", mScreenName);
        hit.putAll(params);
        Log.i(GoogleAnalytics.TAG, "hit (tracker config " + mConfigResId + "): " + hit);
    }
}
