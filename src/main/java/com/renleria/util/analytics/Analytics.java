/*
 * Backend contract for sessions, events and screen views; some implementations throw on session
 * calls.
 */
package com.renleria.util.analytics;

import android.content.Context;

public interface Analytics {

    public void startSession(Context context);

    public void endSession(Context context);

    public void logEvent(Event event);

    public void onScreenViewed(String screenName);
}
