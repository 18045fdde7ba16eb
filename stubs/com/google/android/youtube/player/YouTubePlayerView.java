/*
 * Stand-in for the YouTube Android Player API YouTubePlayerView: a view that would show the
 * player. Here it stays empty, and initialize always succeeds with a player that keeps what it is
 * told and plays nothing. Not the real library.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StubPlayer mPlayer;

    public YouTubePlayerView(Context context) {
        // Takes any context; the library's view needs a YouTubeBaseActivity as its context and
        // throws otherwise.
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes a new player at once and reports it to the listener as a fresh (not restored) one.
     * The developer key is not checked.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPlayer = new StubPlayer();
        // Success is reported synchronously, inside initialize; the library reports later and may
        // call onInitializationFailure, for example when the YouTube app is not installed.
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    /**
     * Keeps the video id, fullscreen listener and flags it is given; plays nothing and never goes
     * fullscreen.
     */
    private static class StubPlayer implements YouTubePlayer {

        private String mVideoId;
        private OnFullscreenListener mFullscreenListener;
        private int mFullscreenControlFlags;

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            Log.i("YouTubePlayer", "loadVideo (nothing is played): " + videoId);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            mFullscreenControlFlags = flags;
        }
    }
}
