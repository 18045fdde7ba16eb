/*
 * Pulls to refresh the Latest list twice. The first pull runs with the backend stopped, and the
 * code waits until refreshing ends. It then starts a new backend whose data has one newer post and
 * pulls again. That post must top the list, which shows that a failed pull does not stop a later
 * pull from loading.
 */
package com.renleria.ui;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import android.support.v4.widget.SwipeRefreshLayout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pull to refresh on the phone home: the lists are loaded again from the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListRefreshTest {

    /**
     * Reassigned when the second backend starts, so tearDown stops the second backend; the first
     * one is stopped by the test itself.
     */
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
    public void aPullShowsTheBackendsNewAnswerAlsoAfterAPullThatFailed() throws Exception {
        Activity activity = Screens.startApp();
        activity.findViewById(R.id.latestPosts).performClick();
        ListView latest = (ListView) activity.findViewById(R.id.home_list);
        assertTrue(Host.runUntil(() -> !Screens.texts(latest, R.id.titleL).isEmpty()));
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_latest);

        // The first pull fails: the backend is down.
        backend.stop();
        Screens.pull(layout);
        // The refresh indicator turning off marks the end of the failed request.
        assertTrue(Host.runUntil(() -> !layout.isRefreshing()));
        // Lets any work left from the failed pull finish before the backend returns.
        Host.runFor(1000);

        // The backend is back with a newer post; the next pull shows it.
        JsonObject data = Backend.defaultData();
        // deepCopy keeps the edits below from changing the original newest post in data.
        JsonObject post = Screens.newest(data).get(0).deepCopy();
        post.addProperty("id", "1200");
        post.addProperty("title", "Freshly Pulled Story");
        // A later date than the other posts, so the copy becomes the newest and shows first.
        post.addProperty("date", "2015-06-16 09:00:00");
        data.getAsJsonArray("posts").add(post);
        // Started at the app's host_url, so the app's requests reach it and it serves the changed
        // data.
        backend = Backend.start(activity.getString(R.string.host_url), data);
        Screens.pull(layout);
        assertTrue(Host.runUntil(() -> Screens.texts(latest, R.id.titleL).contains("Freshly Pulled Story")));
        // newestTitles now puts the added post first, so the first row holds it and the former
        // newest.
        assertEquals(Screens.newestTitles(data).subList(0, 2),
                Screens.texts(latest, R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListRefresh-latest");
    }
}
