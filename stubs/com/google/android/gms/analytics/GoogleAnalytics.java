/*
 * Stand-in for Google Analytics (Google Play services) GoogleAnalytics: hands out trackers that
 * log their hits with android.util.Log; nothing is sent anywhere. Not the real library.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * One instance per process. Trackers made here only log their hits, so there are never any
 * queued hits to dispatch.
 */
public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /**
     * Returns the process-wide instance; the context is not kept.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * Returns a new tracker. The configuration resource is only remembered, not read.
     *
     * @param configResId the XML resource with the tracker configuration
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    /**
     * Hits are logged when they are sent, so there is nothing left to dispatch.
     */
    public void dispatchLocalHits() {
        Log.v(TAG, "dispatchLocalHits: nothing queued");
    }
}
