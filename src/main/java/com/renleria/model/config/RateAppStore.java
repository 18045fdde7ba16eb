/*
 * Persists the rating-prompt and update-skip state in the "rate_app" preference store through
 * PrefsStore. The field defaults apply only to a new instance, because PrefsStore.restore
 * overwrites every annotated field. After a restore, a missing Boolean key becomes false,
 * appStartsCount becomes 0 and lastSkipedUpdate becomes null rather than the empty string.
 */
package com.renleria.model.config;

import com.renleria.model.prefs.Preference;
import com.renleria.model.prefs.Store;

@Store(storeName = "rate_app")
public class RateAppStore {

    @Preference(name = "rateWasSelected")
    private Boolean rateWasSelected = false;

    @Preference(name = "laterWasSelected")
    private Boolean laterWasSelected = false;

    @Preference(name = "appStartsCount")
    private Integer appStartsCount;

    @Preference(name = "lastSkipedUpdate")
    private String lastSkipedUpdate ="";


    public Boolean getRateWasSelected() {
        return rateWasSelected;
    }

    public void setRateWasSelected(Boolean rateWasSelected) {
        this.rateWasSelected = rateWasSelected;
    }

    public Integer getAppStartsCount() {
        return appStartsCount;
    }

    public void setAppStartsCount(Integer appStartsCount) {
        this.appStartsCount = appStartsCount;
    }

    public String getLastSkipedUpdate() {
        return lastSkipedUpdate;
    }

    public void setLastSkipedUpdate(String lastSkipedUpdate) {
        this.lastSkipedUpdate = lastSkipedUpdate;
    }

    public Boolean getLaterWasSelected() {
        return laterWasSelected;
    }

    public void setLaterWasSelected(Boolean laterWasSelected) {
        this.laterWasSelected = laterWasSelected;
    }
}
