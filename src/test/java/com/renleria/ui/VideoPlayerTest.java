/*
 * Opens post details for a template-0 post and a template-1 post and taps their video blocks. The
 * YouTube tap must start VideoPlayerActivity, whose player view then receives the video id from
 * the template. With a browser registered in the package manager, the Vimeo tap must hand it a
 * VIEW intent for the Vimeo player URL. A second test starts VideoPlayerActivity with a bare
 * intent and checks that it finishes at once. The backend is started before each test and stopped
 * after it.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.VideoPlayerActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos of a post, tapped as a user would: YouTube plays in VideoPlayerActivity, Vimeo in the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest {

    /**
     * A field initializer, so each test gets its own fresh copy of the default data.
     */
    private final JsonObject data = Backend.defaultData();
    private Backend backend;

    @Before
    public void setUp() {
        backend = Host.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tappingAYouTubeVideoPlaysItsIdAndAVimeoVideoOpensItsPlayerPageInTheBrowser() throws Exception {
        // Template 0 ends with a YouTube video, template 1 has a Vimeo video second.
        JsonObject youtube = Screens.template(data, 0).getAsJsonArray("meta").get(3).getAsJsonObject()
                .getAsJsonObject("video");
        PostDetailListActivity details = Screens.openDetails(Screens.postIdWithTemplate(data, 0));
        View youtubeBlock = Screens.contentBlock(details, 3);
        Host.screenshot(details, "VideoPlayer-youtube-block");
        Screens.tap(youtubeBlock.findViewById(R.id.image));
        // peek, unlike getNextStartedActivity, leaves the intent queued for Host.startNext below.
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Host.startNext(details);
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        // The player view's private fields are read by reflection: mPlayer is the player object,
        // and its mVideoId holds the id that was loaded.
        Object stubPlayer = ReflectionHelpers.getField(view, "mPlayer");
        assertEquals(youtube.get("id").getAsString(), ReflectionHelpers.getField(stubPlayer, "mVideoId"));
        // A player given a video stays open, unlike the bare-intent case in the second test.
        assertTrue(!player.isFinishing());
        Host.screenshot(player, "VideoPlayer-youtube");

        // A browser is installed, so the Vimeo player page is handed to it.
        JsonObject vimeo = Screens.template(data, 1).getAsJsonArray("meta").get(1).getAsJsonObject()
                .getAsJsonObject("video");
        // Registered before the tap, so a VIEW intent for an http URL resolves to an activity.
        installBrowser();
        details = Screens.openDetails(Screens.postIdWithTemplate(data, 1));
        View vimeoBlock = Screens.contentBlock(details, 1);
        Host.screenshot(details, "VideoPlayer-vimeo-block");
        Screens.tap(vimeoBlock.findViewById(R.id.image));
        // getNextStartedActivity removes this intent from the recorded queue.
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://player.vimeo.com/video/" + vimeo.get("id").getAsString(), browser.getDataString());
    }

    @Test
    public void withoutAVideoThePlayerCloses() {
        // The intent carries no extras, so no video is passed to the player.
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup().get();
        assertTrue(player.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static void installBrowser() {
        // A made-up activity that the shadow package manager will report as installed.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The DEFAULT and BROWSABLE categories plus the http and https schemes make this filter
        // match a VIEW intent for a web URL.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // Any exception from registering the filter is rethrown as IllegalStateException, so the
        // test fails at this point.
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
