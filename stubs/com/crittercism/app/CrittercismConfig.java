/*
 * Stand-in for the Crittercism Android SDK CrittercismConfig: keeps the settings it is given for
 * the stand-in Crittercism to log. Not the real library.
 */
package com.crittercism.app;

public class CrittercismConfig {

    private boolean mLogcatReportingEnabled;
    private String mCustomVersionName;

    public void setLogcatReportingEnabled(boolean enabled) {
        mLogcatReportingEnabled = enabled;
    }

    public void setCustomVersionName(String versionName) {
        mCustomVersionName = versionName;
    }

    boolean isLogcatReportingEnabled() {
        return mLogcatReportingEnabled;
    }

    String getCustomVersionName() {
        return mCustomVersionName;
    }
}
