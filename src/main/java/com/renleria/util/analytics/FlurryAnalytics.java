/*
 * Flurry backend: starts and ends sessions with the key from Keys, and logs events with or without
 * their params. Screen views are logged as a "Page View" event.
 */
package com.renleria.util.analytics;

import android.content.Context;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalytics implements Analytics {
    @Override
    public void startSession(Context context) {
        FlurryAgent.onStartSession(context, Keys.Flurry_KEY);
    }

    @Override
    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void logEvent(Event event) {
        FlurryAgent.setLogEvents(false);
        // Null params use the id-only overload.
        if(event.getParams()!=null){
            FlurryAgent.logEvent(event.getId(), event.getParams());
        }else {
            FlurryAgent.logEvent(event.getId());
        }
    }

    @Override
    public void onScreenViewed(final String screenName) {
        final Map<String, String> params = new HashMap<String, String>();
        // The param key comes from a string resource, so it follows the current locale.
        params.put(RenleriaApplication.getContext().getString(R.string.screen_name), screenName);
        FlurryAgent.logEvent("Page View", params);
    }


}
