/*
 * Sends each user action to three analytics backends in turn: Flurry, Google Analytics and
 * Crittercism. Each method gets a fresh backend from Metrics.getAnalytics for every call and
 * builds a separate event from Events for each one. The backends treat the same event differently:
 * Flurry sends the id with its params, Google Analytics sends the id as action with a "label"
 * param, and Crittercism keeps only the id as a breadcrumb. The calls run in a fixed order, so an
 * exception in one backend stops the ones after it.
 */
package com.renleria.util.analytics;

public class AnalyticHelper {

    /**
     * Records which top tab was picked; the tab text is passed to the event factory.
     */
    public static void topTabSelected(final String tab) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getTopTabSelectedEvent(tab));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getTopTabSelectedEvent(tab));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getTopTabSelectedEvent(tab));
    }

    /**
     * Screen views go through onScreenViewed rather than logEvent. Flurry logs a "Page View"
     * event, Google Analytics sets the tracker screen name and sends a screen hit, and Crittercism
     * leaves a breadcrumb.
     */
    public static void pageOpened(String screenName) {
        Metrics.getAnalytics(Metrics.Type.Flurry).onScreenViewed(screenName);

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).onScreenViewed(screenName);

        Metrics.getAnalytics(Metrics.Type.Crittercism).onScreenViewed(screenName);
    }

    public static void categorySelected(final String category) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getCategorySelectedEvent(category));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getCategorySelectedEvent(category));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getCategorySelectedEvent(category));
    }

    /**
     * Receives the post title, so the text sent to each backend depends on what the caller passes.
     */
    public static void postOpened(final String postTitle) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getPostOpenedEvent(postTitle));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getPostOpenedEvent(postTitle));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getPostOpenedEvent(postTitle));
    }

    /**
     * The from argument tells where the popular post was opened from, and is passed unchanged to
     * the event factory.
     */
    public static void popularPostOpened(final String from) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getPopularPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getPopularPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getPopularPostEvent(from));
    }

    public static void swipePostOpened(final String from) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getSwipePostEvent(from));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getSwipePostEvent(from));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getSwipePostEvent(from));
    }

    public static void featuredPostOpened(String from) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getFeaturedPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getFeaturedPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getFeaturedPostEvent(from));
    }

    /**
     * Takes no argument, so each backend gets the same fixed share event.
     */
    public static void shareButtonClick() {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getShareButtonEvent());

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getShareButtonEvent());

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getShareButtonEvent());
    }

    /**
     * Separate from facebookShareClick, which takes no source argument; the two use different
     * event factories.
     */
    public static void facebookShareButtonClick(String from) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getFacebookShareButtonEvent(from));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getFacebookShareButtonEvent(from));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getFacebookShareButtonEvent(from));
    }

    public static void facebookShareClick() {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getFacebookShareEvent());

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getFacebookShareEvent());

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getFacebookShareEvent());
    }

    /**
     * Logs a move to the next post, passing on where it was triggered.
     */
    public static void nextPost(String from){
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getNextPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getNextPostEvent(from));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getNextPostEvent(from));
    }

    /**
     * The rate-app methods take the app version as a string, so events can be grouped by release.
     */
    public static void rateAppLater(String appVersion) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getRateAppLaterEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getRateAppLaterEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getRateAppLaterEvent(appVersion));
    }

    public static void rateAppNoThanks(String appVersion) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getRateAppNoThanksEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getRateAppNoThanksEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getRateAppNoThanksEvent(appVersion));
    }

    public static void rateAppNow(String appVersion) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getRateAppNowEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getRateAppNowEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getRateAppNowEvent(appVersion));
    }
    /**
     * Called from the update dialog with the configured update version, converted with
     * String.valueOf so a null becomes the text "null".
     */
    public static void updateAppLater(String appVersion) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getUpdateAppLaterEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getUpdateAppLaterEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getUpdateAppLaterEvent(appVersion));
    }

    public static void updateAppNow(String appVersion) {
        Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getUpdateAppNowEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getUpdateAppNowEvent(appVersion));

        Metrics.getAnalytics(Metrics.Type.Crittercism).logEvent(Events.getUpdateAppNowEvent(appVersion));
    }


}
