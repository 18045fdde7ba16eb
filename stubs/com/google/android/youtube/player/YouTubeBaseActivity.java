/*
 * Stand-in for the YouTube Android Player API YouTubeBaseActivity: the activity that hosts
 * YouTubePlayerViews; a plain Activity here. Not the real library.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Adds nothing to Activity; the library's version passes lifecycle events on to its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
