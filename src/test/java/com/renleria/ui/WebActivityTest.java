/*
 * Opens a template-1 post, taps its third content block and checks that WebActivity starts showing
 * the block's title and loading the block's description html. It then calls the web view's client
 * directly with built requests. Share URLs must be overridden so the web view stays on the page,
 * while other links, including other pages on the same hosts, must go through. The backend runs
 * around each test via setUp and tearDown.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Collections;
import java.util.Map;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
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
        JsonObject block = Screens.template(data, 1).getAsJsonArray("meta").get(2).getAsJsonObject();
        PostDetailListActivity details = Screens.openDetails(Screens.postIdWithTemplate(data, 1));
        // activeComponent is the tappable part of the content block at index 2.
        Screens.tap(Screens.contentBlock(details, 2).findViewById(R.id.activeComponent));
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the intent that peekNextStartedActivity left queued.
        Activity web = Host.startNext(details);

        assertEquals(block.get("title").getAsString(),
                ((TextView) web.findViewById(R.id.activeComponentTitle)).getText().toString());
        WebView browser = web.findViewById(R.id.activeComponentBrowser);
        // The shadow records the last loadDataWithBaseURL call, so this checks the html was loaded
        // as data rather than fetched from a URL.
        assertEquals(block.getAsJsonObject("description").get("html").getAsString(),
                shadowOf(browser).getLastLoadDataWithBaseURL().data);
        Host.screenshot(web, "WebActivity");

        // The WebView asks its client before following a link; true keeps it on the page.
        WebViewClient client = shadowOf(browser).getWebViewClient();
        for (String url : new String[] {"https://www.facebook.com/sharer/sharer.php?u=x",
                "https://twitter.com/intent/tweet?url=x", "http://pinterest.com/pin/create/button/?url=x",
                "https://plus.google.com/share?url=x", "http://www.reddit.com/submit?url=x",
                "http://www.tumblr.com/share/link?url=x"}) {
            // The URL doubles as the assertion message, so a failure names the link.
            assertTrue(url, client.shouldOverrideUrlLoading(browser, request(url)));
        }
        // Same sites, other paths: only the sharing endpoints are blocked, not whole hosts.
        for (String url : new String[] {"http://example.org/more", "https://www.pinterest.com/someone/",
                "http://www.reddit.com/r/pics"}) {
            assertTrue(url, !client.shouldOverrideUrlLoading(browser, request(url)));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The request a WebView hands its client when a link in the page is followed. */
    private static WebResourceRequest request(String url) {
        // Only getUrl varies; the rest describe a main-frame GET with a user gesture, no redirect
        // and no headers, as for a tapped link.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
