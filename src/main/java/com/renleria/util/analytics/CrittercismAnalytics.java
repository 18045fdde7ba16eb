/*
 * Crittercism backend that records events and screen views only as breadcrumbs, with no
 * parameters. startSession starts the library with a fixed version name and the key from Keys.
 */
package com.renleria.util.analytics;

import android.content.Context;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.renleria.RenleriaApplication;

public class CrittercismAnalytics implements Analytics {

    @Override
    public void startSession(Context context) {
        CrittercismConfig crittercismConfig = new CrittercismConfig();
        crittercismConfig.setLogcatReportingEnabled(true);
        crittercismConfig.setCustomVersionName("1.4.4");
        // Uses the application context, not the context passed in; the version name matches the
        // current version in UpdatePromptHelper.
        Crittercism.initialize(RenleriaApplication.getContext(), Keys.Crittercism_KEY, crittercismConfig);
    }

    @Override
    public void endSession(Context context) {
        // Always throws, so callers must not end a session on this backend.
        throw new UnsupportedOperationException("Crittercism do not support end sessions manually");
    }

    @Override
    public void logEvent(Event event) {
        // Only the id is kept; any params on the event are dropped.
        Crittercism.leaveBreadcrumb(event.getId());
    }
    @Override
    public void onScreenViewed(final String screenName) {
        Crittercism.leaveBreadcrumb("Selected Screen : " + screenName);
    }
}
