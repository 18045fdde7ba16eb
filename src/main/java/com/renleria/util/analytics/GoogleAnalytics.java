/*
 * Google Analytics backend that turns each Event into a hit on the application's Tracker and
 * dispatches it right away. The session methods always throw, since the library manages sessions
 * itself. The class name is the same as the library's singleton class, so that class is written
 * out with its full package name wherever it is used.
 */
package com.renleria.util.analytics;

import android.content.Context;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalytics implements Analytics {
    @Override
    public void startSession(Context context) {
        throw new UnsupportedOperationException("GoogleAnalytics do not support start sessions manually");
    }

    @Override
    public void endSession(Context context) {
        throw new UnsupportedOperationException("GoogleAnalytics do not support stop sessions manually");
    }

    @Override
    public void logEvent(Event event) {
        getTracker().send(buildUIEvent(event));
        // dispatchLocalHits sends queued hits now, without waiting for the library's periodic
        // dispatch.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(RenleriaApplication.getContext()).dispatchLocalHits();
    }

    @Override
    public void onScreenViewed(final String screenName) {
        final Tracker tracker = getTracker();
        // The screen name stays set on the shared tracker, so later event hits from it carry this
        // screen as well.
        tracker.setScreenName(screenName);
        tracker.send(buildOpenScreenEvent());
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(RenleriaApplication.getContext()).dispatchLocalHits();
    }

    /**
     * Maps an event to an event hit: the category is a fixed localised string, the action is the
     * event id, and the label is the "label" param. Other params are ignored, and a missing key
     * leaves the label null.
     */
    private Map<String,String> buildUIEvent(Event event) {
        final HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(RenleriaApplication.getContext().getString(R.string.ga_category_user_interaction))
                .setAction(event.getId());

        if(event.getParams()!=null){
            builder.setLabel(event.getParams().get("label"));
        }
        return builder.build();
    }
    private Map<String,String> buildOpenScreenEvent() {
        // Sends no fields of its own; the screen comes from the name set on the tracker just
        // before.
        return new HitBuilders.ScreenViewBuilder().build();
    }


    private Tracker getTracker() {
        // Casts the application context, so getContext() must return the RenleriaApplication
        // instance.
        return ((RenleriaApplication)RenleriaApplication.getContext()).getTracker();
    }

}
