/*
 * Starts StartScreenActivity against a backend serving the default data and checks that it goes
 * straight to PostListActivity and finishes. It then reads the stored config and start counter
 * from PrefsStore. With the backend stopped, it reads the database cache and checks that the
 * latest, popular, featured and featured-post lists and the per-day post counts match the data.
 * Finally it starts the post list from the captured intent with no backend running. The helpers
 * turn cached posts into titles, cap the newest-title list and count distinct days.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.Screens;
import com.renleria.RenleriaApplication;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.model.StatisticAddedPosts;
import com.renleria.model.config.Config;
import com.renleria.model.config.RateAppStore;
import com.renleria.model.prefs.PrefsStore;
import com.renleria.start.Host;
import com.renleria.ui.database.DatabaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the start fills the cache, opens the post list and counts the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenCacheTest {

    @Test
    public void startFillsCacheOpensPostListAndCountsStart() throws Exception {
        JsonObject data = Backend.defaultData();
        Backend backend = Backend.start(Screens.hostUrl(), data);
        try {
            Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            // Waits for the start screen to launch its next activity and returns that intent.
            Intent next = Screens.waitForNext(start);
            // The shipped config names this very version (1.4.4), so no update prompt came first.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(start.isFinishing());

            // The config is stored, and the start is counted once.
            assertArrayEquals(new int[]{3, 10}, new PrefsStore<Config>().restore(Config.class).getRateSteps());
            // Exactly one start is recorded; a second count during start-up would show as 2.
            assertEquals(1, (int) new PrefsStore<RateAppStore>().restore(RateAppStore.class).getAppStartsCount());

            // The cache holds what the backend serves, read without it.
            backend.stop();
            // Set to null so the finally block does not stop it a second time.
            backend = null;
            DatabaseController db = DatabaseController.getInstance(RenleriaApplication.getContext());
            JsonObject featured = data.getAsJsonObject("featured");
            // Cache keys are a category title with the page number 0 appended as text; the latest
            // key holds the 80 newest posts.
            assertEquals(newestTitles(data, 80), titles(db.selectPosts(Category.LATEST.getTitle() + 0)));
            assertEquals(Screens.titles(data, featured.getAsJsonArray("viral_home")),
                    titles(db.selectPosts(Category.POPULAR.getTitle() + 0)));
            assertEquals(Screens.titles(data, featured.getAsJsonArray("featured_subposts")),
                    titles(db.selectPosts(Category.FEATURED.getTitle() + 0)));
            assertEquals(Arrays.asList(Screens.titleOf(data, featured.get("featured_post").getAsString())),
                    titles(db.selectPosts(Category.FEATURED_POST.getTitle() + 0)));
            // There is one count row per distinct day, so the row count equals the number of days
            // in the data and the counts sum to all posts.
            assertEquals(dayCount(data), db.selectPostCount().size());
            int posts = 0;
            for (StatisticAddedPosts day : db.selectPostCount()) {
                posts += day.getCount();
            }
            assertEquals(data.getAsJsonArray("posts").size(), posts);

            // Started from the intent captured earlier, with no backend now running, so the list
            // must open from the cache.
            Activity list = Host.start(next);
            assertNotNull(list);
            Host.runFor(2000);
            Host.screenshot(list, "StartScreenCacheTest-postlist");
        } finally {
            if (backend != null) {
                backend.stop();
            }
        }
    }

    private static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<>();
        for (Post post : posts) {
            titles.add(post.title);
        }
        return titles;
    }

    /** The titles of the newest posts (by date, then id), at most max. */
    private static List<String> newestTitles(JsonObject data, int max) {
        List<String> titles = Screens.newestTitles(data);
        // Math.min keeps subList in range when there are fewer than max posts.
        return titles.subList(0, Math.min(max, titles.size()));
    }

    private static int dayCount(JsonObject data) {
        Set<String> days = new HashSet<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            // The first ten characters of the date are taken as its day, so posts at different
            // times on the same day count once; a date shorter than ten characters throws.
            days.add(post.getAsJsonObject().get("date").getAsString().substring(0, 10));
        }
        return days.size();
    }
}
