/*
 * Plays one video passed in the start intent using an embedded YouTube player. Without the extra
 * the activity finishes at once. Otherwise the player view is initialized with a key from
 * resources, and the listener loads the video and sets up fullscreen handling. Fullscreen changes
 * then drive the requested screen orientation.
 */
package com.renleria.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.renleria.R;
import com.renleria.model.postdetails.Video;
import com.renleria.util.analytics.Metrics;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPlayerActivity extends YouTubeBaseActivity {

	/**
	 * Intent extra key whose value must be a serializable Video.
	 */
	public static final String EXTRA_VIDEO = "video id";

	private YouTubePlayer mYoutubePlayer;
	private Video mVideo;
	/**
	 * Mirrors the latest fullscreen state reported by the player.
	 */
	private boolean isFullscreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		if (getIntent().hasExtra(EXTRA_VIDEO)) {
			mVideo = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);

			YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
			String developerKey = getString(R.string.google_youtube_data_api);
			// Initialization is asynchronous; the player reaches the activity only through this
			// listener.
			youTubeView.initialize(developerKey, new YoutubeInitializationListener());
		} else {
			finish();
		}
	}

	private class YoutubeInitializationListener implements YouTubePlayer.OnInitializedListener {

		@Override
		public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer,
				boolean wasRestored) {
			// A restored player already has its video, so it is loaded only on a fresh start; the
			// player, listener and flags are set for this activity either way.
			mYoutubePlayer = youTubePlayer;
			if (!wasRestored) {
				mYoutubePlayer.loadVideo(mVideo.getId());
			}
			mYoutubePlayer.setOnFullscreenListener(new FullScreenListener());
			// Lets the player control orientation and switch to fullscreen whenever the device is
			// in landscape.
			mYoutubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
					| YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
		}

		@Override
		public void onInitializationFailure(YouTubePlayer.Provider provider,
				YouTubeInitializationResult youTubeInitializationResult) {
		}
	}

	/**
	 * Entering fullscreen locks landscape; leaving it hands orientation back to the sensor.
	 */
	private class FullScreenListener implements YouTubePlayer.OnFullscreenListener {
		@Override
		public void onFullscreen(boolean isFullscreen) {
			VideoPlayerActivity.this.isFullscreen = isFullscreen;
			if (isFullscreen) {
				VideoPlayerActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				VideoPlayerActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session spans the time this activity is visible, from onStart to onStop.
		Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);
	}
}
