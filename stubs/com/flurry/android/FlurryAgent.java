/*
 * Stand-in for the Flurry Analytics Android SDK FlurryAgent: logs sessions and events with
 * android.util.Log and sends nothing; any API key is accepted. Not the real library.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** Whether logEvent records events; on until setLogEvents(false) is called. */
    private static boolean sLogEvents = true;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession: " + context + " key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession: " + context);
    }

    /**
     * Turns the recording of events on or off.
     */
    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        // With logging off the event is still written, at verbose level, whereas Flurry records
        // nothing for it.
        if (sLogEvents) {
            Log.i(TAG, "logEvent: " + eventId + " " + parameters);
        } else {
            Log.v(TAG, "logEvent not recorded (event logging is off): " + eventId + " "
                    + parameters);
        }
    }
}
