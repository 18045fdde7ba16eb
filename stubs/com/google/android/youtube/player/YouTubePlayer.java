/*
 * Stand-in for the YouTube Android Player API YouTubePlayer: the player handed to
 * OnInitializedListener. The stand-in's player plays nothing. Not the real library.
 */
package com.google.android.youtube.player;

/**
 * Declares only a few members; the library's player also has play, pause, cueVideo, release and
 * more.
 */
public interface YouTubePlayer {

    /** Let the player set the activity's orientation when entering and leaving fullscreen. */
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;

    /** Go fullscreen whenever the device is in landscape. */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 2;

    /**
     * Something that can make players, such as a YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a player could be made.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player,
                boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Told when the player enters or leaves fullscreen.
     */
    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /**
     * Loads the video with the given id and starts playing it.
     */
    void loadVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * Sets how the player handles fullscreen, as a combination of the FULLSCREEN_FLAG_ constants.
     */
    void setFullscreenControlFlags(int flags);
}
