package com.renleria.util;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Every event is sent in the user-interaction category. The action comes from a string resource
 * and the label is the value passed in.
 */
@Deprecated
public class GoogleAnalyticsUtils {

    /**
     *
     * Select category
     */
    public static void categorySelected(String category) {
        String categoryAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_select_category);
        sendUIEvent(categoryAction, category);
    }

    /**
     * Select tabs in listview
     */
    public static void tabPressed(String selectedTab) {
        String tabAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_segmented_control_press);
        sendUIEvent(tabAction, selectedTab);
    }

    /**
     * Send event when post are opened in listview
     */
    public static void postOpened(String postTitle) {
        String postAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_post_open);
        sendUIEvent(postAction, postTitle);
    }

    /**
     * Send event when popular post are opened in listview
     */
    public static void popularPostOpened(String postTitle) {
        String postAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_popular_post_open);
        sendUIEvent(postAction, postTitle);
    }

    /**
     * Send event when author post are opened in listview
     */
    public static void authorPostOpened(String postTitle) {
        String postAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_author_post_open);
        sendUIEvent(postAction, postTitle);
    }

    /**
     * Send swipes post
     */
    public static void swipesPostOpened(String postTitle) {
        String postAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_post_open_swipes);
        sendUIEvent(postAction, postTitle);
    }

    /**
     * Send featured post opened.
     */
    public static void featuredPostOpened(String postTitle) {
        String postAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_viral_post_open);
        sendUIEvent(postAction, postTitle);
    }

    /**
     * Recognize when share w/ button is clicked
     */
    public static void buttonShareClicked() {
        // Button events share the button-press action and use the button's resource string as the
        // label.
        String action = RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_share);
        sendButtonEvent(action);
    }

    /**
     * Recognize when like facebook is clicked
     */
    public static void buttonFacebookClicked() {
        String action = RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_facebook);
        sendButtonEvent(action);
    }

    /**
     * Recognize when next post is clicked
     */
    public static void buttonNextPostClicked() {
        String action = RenleriaApplication.getContext().getString(R.string.ga_event_label_btn_next_post);
        sendButtonEvent(action);
    }

    /** Send an event when a button is pressed */
    private static void sendButtonEvent(String eventLabel) {
        String buttonAction = RenleriaApplication.getContext().getString(R.string.ga_event_action_button_press);
        sendUIEvent(buttonAction, eventLabel);
    }

    /**
     * The cast requires getContext() to return the RenleriaApplication instance itself, or it
     * throws ClassCastException.
     */
    private static void sendUIEvent(String eventAction, String eventLabel) {
        Tracker tracker = ((RenleriaApplication) RenleriaApplication.getContext()).getTracker();

        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder().setCategory(RenleriaApplication.getContext().getString(R.string.ga_category_user_interaction)).setAction(eventAction)
                .setLabel(eventLabel).build());
        // dispatchLocalHits sends queued hits at once instead of waiting for the periodic
        // dispatch, so every event triggers a dispatch.
        GoogleAnalytics.getInstance(RenleriaApplication.getContext()).dispatchLocalHits();
    }

    /**
     * Track screen view.
     */
    public static void sendScreen(String screenName) {
        // Get tracker.
        Tracker tracker = ((RenleriaApplication) RenleriaApplication.getContext()).getTracker();
        // Set screen name.
        tracker.setScreenName(screenName);
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The screen name stays set on the tracker, so later hits from this tracker carry it too.
        GoogleAnalytics.getInstance(RenleriaApplication.getContext()).dispatchLocalHits();
    }
}
