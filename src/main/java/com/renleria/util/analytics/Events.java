/*
 * Turns each tracked user action into an Event. Every public factory maps to one EventActions
 * value, and most pass their single string argument through buildEvent, which makes the params map
 * and hands id and params to an EventBuilder. The two share factories take no argument and build
 * an event from the id alone.
 */
package com.renleria.util.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the events that {@link AnalyticHelper} sends. Each event's id is the label of its
 * {@link EventActions} value; an argument, when there is one, goes into the params under "label",
 * the key Google Analytics reads.
 */
public class Events {

    /**
     * The only key in every params map built here, so an event carries at most this one entry.
     */
    private static final String LABEL = "label";

    public static Event getTopTabSelectedEvent(String tab) {
        return buildEvent(EventActions.TopTabSelected, tab);
    }

    public static Event getCategorySelectedEvent(String category) {
        return buildEvent(EventActions.Category, category);
    }

    public static Event getPostOpenedEvent(String postTitle) {
        return buildEvent(EventActions.PostOpened, postTitle);
    }

    public static Event getPopularPostEvent(String from) {
        return buildEvent(EventActions.PopularPost, from);
    }

    public static Event getSwipePostEvent(String from) {
        return buildEvent(EventActions.SwipePost, from);
    }

    public static Event getFeaturedPostEvent(String from) {
        return buildEvent(EventActions.Featured, from);
    }

    public static Event getShareButtonEvent() {
        // No setParams call here, so no params are set on the builder for the share-menu event.
        return new EventBuilder().setId(EventActions.ShareMenu.getValue()).build();
    }

    public static Event getFacebookShareButtonEvent(String from) {
        return buildEvent(EventActions.FacebookShareButton, from);
    }

    public static Event getFacebookShareEvent() {
        return new EventBuilder().setId(EventActions.FacebookShare.getValue()).build();
    }

    public static Event getNextPostEvent(String from) {
        return buildEvent(EventActions.NextPost, from);
    }

    public static Event getRateAppLaterEvent(String appVersion) {
        return buildEvent(EventActions.RateAppLater, appVersion);
    }

    public static Event getRateAppNoThanksEvent(String appVersion) {
        return buildEvent(EventActions.RateAppNoThanks, appVersion);
    }

    public static Event getRateAppNowEvent(String appVersion) {
        return buildEvent(EventActions.RateAppRateNow, appVersion);
    }

    public static Event getUpdateAppLaterEvent(String appVersion) {
        return buildEvent(EventActions.UpdateAppLater, appVersion);
    }

    public static Event getUpdateAppNowEvent(String appVersion) {
        return buildEvent(EventActions.UpdateAppNow, appVersion);
    }

    /**
     * Each call makes a new map, so no event shares params with another. A null label is stored as
     * a null value, because HashMap accepts nulls. For example, getPostOpenedEvent("Hello") gives
     * the PostOpened value as its id and params {label=Hello}.
     */
    private static Event buildEvent(EventActions action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(LABEL, label);
        return new EventBuilder().setId(action.getValue()).setParams(params).build();
    }
}
