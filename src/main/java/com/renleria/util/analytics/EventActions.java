/*
 * Action labels for analytics events; each constant holds one display string. toString returns
 * that string, so a constant can be concatenated or formatted directly where event text is built.
 * Most values come from string resources, so the text sent to the backends follows the
 * translations rather than the constant names.
 */
package com.renleria.util.analytics;

import com.renleria.RenleriaApplication;
import com.renleria.R;

/**
 * Labels are read from string resources when the enum class first loads.
 * RenleriaApplication.getContext() must be non-null by then, and the text stays in the locale
 * active at that moment.
 */
public enum EventActions {

    /**
     * FacebookShareButton and FacebookShare read the same resource, so their values are equal and
     * can't be told apart by text.
     */
    FacebookShareButton(RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_facebook)),
    FacebookShare(RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_facebook)),
    ShareMenu(RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_share)),
    NextPost(RenleriaApplication.getContext().getString(R.string.next_post_label)),
    SwipePost(RenleriaApplication.getContext().getString(R.string.ga_event_action_post_open_swipes)),
    /**
     * The only literal label; it is not translated like the others.
     */
    PopularTab("Popular Tab"),
    PopularPost(RenleriaApplication.getContext().getString(R.string.ga_event_action_popular_post_open)),
    Featured(RenleriaApplication.getContext().getString(R.string.ga_event_action_viral_post_open)),
    Category(RenleriaApplication.getContext().getString(R.string.ga_event_action_select_category)),
    PostOpened(RenleriaApplication.getContext().getString(R.string.ga_event_action_post_open)),
    TopTabSelected(RenleriaApplication.getContext().getString(R.string.ga_event_action_segmented_control_press)),
    RateAppLater(RenleriaApplication.getContext().getString(R.string.rate_app_later)),
    RateAppNoThanks(RenleriaApplication.getContext().getString(R.string.rate_app_no_thanks)),
    RateAppRateNow(RenleriaApplication.getContext().getString(R.string.rate_app_now)),
    UpdateAppLater(RenleriaApplication.getContext().getString(R.string.update_app_later)),
    UpdateAppNow(RenleriaApplication.getContext().getString(R.string.update_app_now));


    /**
     * Set once in the constructor and never changed afterwards.
     */
    private String value;

    private EventActions(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returning the label rather than the constant name makes string concatenation produce the
     * readable text.
     */
    @Override
    public String toString() {
        return getValue();
    }


}
