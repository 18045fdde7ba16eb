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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Collections;
import java.util.Map;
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
import com.renleria.ui.activity.WebActivity;
import com.renleria.ui.fragment.PostDetailFragment;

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

/** The webview block of a post opens WebActivity; its web view keeps away from the sharing sites. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityTest {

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
    public void tappingTheWebContentShowsItsHtmlUnderItsTitleAndSharingLinksAreNotFollowed() throws Exception {
        // Template 1 has the webview block third.
        JsonObject block = template(1).getAsJsonArray("meta").get(2).getAsJsonObject();
        PostDetailListActivity details = openDetails(postIdWithTemplate(1));
        tap(contentBlock(details, 2).findViewById(R.id.activeComponent));
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Host.startNext(details);

        assertEquals(block.get("title").getAsString(),
                ((TextView) web.findViewById(R.id.activeComponentTitle)).getText().toString());
        WebView browser = web.findViewById(R.id.activeComponentBrowser);
        assertEquals(block.getAsJsonObject("description").get("html").getAsString(),
                shadowOf(browser).getLastLoadDataWithBaseURL().data);
        Host.screenshot(web, "WebActivity");

        // The WebView asks its client before following a link; true keeps it on the page.
        WebViewClient client = shadowOf(browser).getWebViewClient();
        for (String url : new String[] {"https://www.facebook.com/sharer/sharer.php?u=x",
                "https://twitter.com/intent/tweet?url=x", "http://pinterest.com/pin/create/button/?url=x",
                "https://plus.google.com/share?url=x", "http://www.reddit.com/submit?url=x",
                "http://www.tumblr.com/share/link?url=x"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(browser, request(url)));
        }
        for (String url : new String[] {"http://example.org/more", "https://www.pinterest.com/someone/",
                "http://www.reddit.com/r/pics"}) {
            assertTrue(url, !client.shouldOverrideUrlLoading(browser, request(url)));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The request a WebView hands its client when a link in the page is followed. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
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
