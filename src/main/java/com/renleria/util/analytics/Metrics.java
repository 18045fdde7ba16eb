/*
 * Factory that maps a Type to its backend. It creates a new instance on every call and caches
 * nothing.
 */
package com.renleria.util.analytics;

public class Metrics {


    public enum Type {
        Flurry, GoogleAnalytics, Crittercism
    }


    public static Analytics getAnalytics(Type type) {
        Analytics analytics;

        // A null type throws NullPointerException here; default is only reached if a constant is
        // added without a case.
        switch (type) {
            case Flurry:
                analytics = new FlurryAnalytics();
                break;
            case GoogleAnalytics:
                analytics =new GoogleAnalytics();
                break;
            case Crittercism:
                analytics = new CrittercismAnalytics();
                break;
            default:
                analytics = new FlurryAnalytics();
                break;
        }

        return analytics;
    }

}
