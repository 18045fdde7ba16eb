/*
 * Stand-in for the Crittercism Android SDK Crittercism: logs initialization and breadcrumbs with
 * android.util.Log and reports nothing; any app id is accepted. Not the real library.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public final class Crittercism {

    private static final String TAG = "Crittercism";

    private Crittercism() {
    }

    public static void initialize(Context context, String appId, CrittercismConfig config) {
        Log.i(TAG, "initialize: app id " + appId + ", version name "
                + config.getCustomVersionName() + ", logcat reporting "
                + config.isLogcatReportingEnabled());
    }

    /**
     * The SDK keeps breadcrumbs to attach to later crash reports; this stub only logs them.
     */
    public static void leaveBreadcrumb(String breadcrumb) {
        Log.i(TAG, "breadcrumb: " + breadcrumb);
    }
}
