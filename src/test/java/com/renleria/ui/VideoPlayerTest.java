package com.renleria.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.model.postdetails.Video;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.activity.StartScreenActivity;
import com.renleria.ui.activity.VideoPlayerActivity;
import com.renleria.ui.fragment.PostDetailFragment;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos of a post, tapped as a user would: YouTube plays in VideoPlayerActivity, Vimeo in the browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest {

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
        JsonObject youtube = template(0).getAsJsonArray("meta").get(3).getAsJsonObject().getAsJsonObject("video");
        PostDetailListActivity details = openDetails(postIdWithTemplate(0));
        View youtubeBlock = contentBlock(details, 3);
        Host.screenshot(details, "VideoPlayer-youtube-block");
        tap(youtubeBlock.findViewById(R.id.image));
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity player = Host.startNext(details);
        YouTubePlayerView view = player.findViewById(R.id.youtube_view);
        Object stubPlayer = ReflectionHelpers.getField(view, "mPlayer");
        assertEquals(youtube.get("id").getAsString(), ReflectionHelpers.getField(stubPlayer, "mVideoId"));
        assertTrue(!player.isFinishing());
        Host.screenshot(player, "VideoPlayer-youtube");

        // A browser is installed, so the Vimeo player page is handed to it.
        JsonObject vimeo = template(1).getAsJsonArray("meta").get(1).getAsJsonObject().getAsJsonObject("video");
        installBrowser();
        details = openDetails(postIdWithTemplate(1));
        View vimeoBlock = contentBlock(details, 1);
        Host.screenshot(details, "VideoPlayer-vimeo-block");
        tap(vimeoBlock.findViewById(R.id.image));
        Intent browser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://player.vimeo.com/video/" + vimeo.get("id").getAsString(), browser.getDataString());
    }

    @Test
    public void withoutAVideoThePlayerCloses() {
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup().get();
        assertTrue(player.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger down and up at the image's centre; the single tap is confirmed after the double-tap timeout. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private JsonObject template(int index) {
        return data.getAsJsonArray("detailTemplates").get(index).getAsJsonObject();
    }

    private String postIdWithTemplate(int template) {
        JsonArray templates = data.getAsJsonArray("detailTemplates");
        for (JsonElement post : data.getAsJsonArray("posts")) {
            String id = post.getAsJsonObject().get("id").getAsString();
            if (Long.parseLong(id) % templates.size() == template) {
                return id;
            }
        }
        throw new AssertionError("no post with template " + template);
    }

    /** Starts the app, then the post's details as a list opens them (PostListActivity.startPostDetailsActivity). */
    private static PostDetailListActivity openDetails(String postId) {
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        PostListActivity list = (PostListActivity) Host.startNext(start);
        assertNotNull(list);
        Bundle extras = new Bundle();
        extras.putString("POST_ID", postId);
        extras.putSerializable("POST_CATEGORY", Category.LATEST);
        list.startPostDetailsActivity(extras);
        PostDetailListActivity details = (PostDetailListActivity) Host.startNext(list);
        assertNotNull(details);
        assertTrue("the post's page is built", Host.runUntil(() -> detailList(details, postId) != null
                && detailList(details, postId).getAdapter() != null));
        Host.runFor(1000);
        return details;
    }

    private static ListView detailList(PostDetailListActivity details, String postId) {
        Fragment parent = details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment");
        if (parent == null || parent.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof PostDetailFragment && f.getView() != null
                    && postId.equals(f.getArguments().getString("POST_ID"))) {
                return f.getView().findViewById(R.id.postDetailList);
            }
        }
        return null;
    }

    /** Scrolls the post's list to its content block at metaIndex and returns the block's row. */
    private static View contentBlock(PostDetailListActivity details, int metaIndex) {
        ListView list = null;
        for (Fragment f : details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment")
                .getChildFragmentManager().getFragments()) {
            ViewPager pager = details.findViewById(R.id.pager);
            if (f instanceof PostDetailFragment && f.getView() != null
                    && f.getArguments().getInt("POST_INDEX") == pager.getCurrentItem()) {
                list = f.getView().findViewById(R.id.postDetailList);
            }
        }
        int position = list.getHeaderViewsCount() + metaIndex;
        list.setSelection(position);
        Host.runFor(500);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
