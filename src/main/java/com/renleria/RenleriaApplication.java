/*
 * Keeps the application context and a tablet flag in static fields once the process starts, so
 * code without an Activity can read them, and creates this instance's analytics tracker. The
 * static getters return null or false if they are called before onCreate runs.
 */
package com.renleria;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class RenleriaApplication extends Application {

    private static Context context;
    private static boolean isTablet;
    private Tracker mTracker;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        assert context != null;
        isTablet = context.getResources().getBoolean(R.bool.isTablet);

        mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
	    mTracker.setAppVersion("1.4.4");
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * Turns a pixel value into density-independent units by dividing by screen density. For
     * example, 300 px at density 2.0 gives 150.
     */
    public static float getRealSize(float dim) {
        return dim / getContext().getResources().getDisplayMetrics().density;
    }

}
