/*
 * Checks how DataManager pages, filters and caches post lists by running its blocking calls
 * against a local backend started on the app's host URL with test data. Each call runs on a single
 * worker thread while the test thread pumps the main looper, so network answers can arrive.
 * Expected titles are worked out from the same JSON the backend serves: sort newest first, drop id
 * "0" and repeated ids, then cut to the page size. The backend is stopped after each test so the
 * next test can start its own.
 */
package com.renleria.model;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.RenleriaApplication;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static com.renleria.Screens.hostUrl;
import static com.renleria.Screens.titleOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DataManager's paging and caching rules, driven against the backend replacement. Its page
 * tracker and cache are process-wide, so each case uses its own category.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    /**
     * One thread, so the blocking DataManager calls run in the order the test submits them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set by each test; tearDown stops it only if a test got as far as starting it.
     */
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        // shutdownNow interrupts a call still blocked on the worker, so the thread does not
        // outlive the test.
        worker.shutdownNow();
    }

    @Test
    public void pagesGrowByFortyDropHeldAndInvalidPostsAndStopAtFiveHundred() throws Exception {
        // Built before the backend starts, because Backend.start serves this object and the test
        // reads its expectations from it.
        JsonObject data = Backend.defaultData();
        // News: 130 posts; the second page (posts 80..119) holds an id "0" and a copy of a
        // first-page post.
        String heldId = newest(data, "news").get(0).get("id").getAsString();
        // Each added post gets a fresh id 5000+i, except i == 70 (the invalid id "0") and i == 75
        // (a repeat of the newest News post's id). The date from i places both on the second page.
        for (int i = 0; i < 111; i++) {
            addPost(data, "news", i == 70 ? "0" : i == 75 ? heldId : String.valueOf(5000 + i), i);
        }
        // Geek: 600 posts.
        for (int i = 0; i < 581; i++) {
            // 581 added posts, with ids 6000..6580, bring Geek to the 600 the comment counts.
            addPost(data, "geek", String.valueOf(6000 + i), i);
        }
        backend = Backend.start(hostUrl(), data);
        DataManager manager = DataManager.getInstance();

        List<String> news = distinctValidTitles(newest(data, "news"));
        // 130 News posts, less the "0" post and the repeated id, give 128 distinct valid titles.
        assertEquals(128, news.size());
        // The first page asks for 80: a full page, so there is a next one.
        assertEquals(news.subList(0, 80), titles(call(() -> manager.getPostList(Category.NEWS, false, 0, false))));
        assertTrue(manager.hasNextPostListPage(Category.NEWS));
        // Page 2 of 40 (posts 80..119): full before the "0" and the held post are dropped.
        assertEquals(news.subList(0, 118), titles(call(() -> manager.getPostList(Category.NEWS, true, 0, false))));
        assertTrue(manager.hasNextPostListPage(Category.NEWS));
        // Page ceil(118 / 40) = 3 (posts 120..129): 10 posts mark the last page.
        assertEquals(news, titles(call(() -> manager.getPostList(Category.NEWS, true, 0, false))));
        assertFalse(manager.hasNextPostListPage(Category.NEWS));

        // Geek pages on 80, 120, ... 520, then stops for good though the backend has more.
        List<String> geek = distinctValidTitles(newest(data, "geek"));
        // The first load (80 posts) must come before the loop, which only loads next pages.
        call(() -> manager.getPostList(Category.GEEK, false, 0, false));
        int loads = 0;
        // The cap of 20 ends the test instead of looping forever if hasNextPostListPage never
        // turns false.
        while (manager.hasNextPostListPage(Category.GEEK) && loads < 20) {
            call(() -> manager.getPostList(Category.GEEK, true, 0, false));
            loads++;
        }
        // 80 + 11 × 40 = 520: eleven next pages of 40 reach the 500 limit, and the page that
        // crosses it is the last.
        assertEquals(11, loads);
        // One more next-page call past the limit loads nothing new and returns the same 520 posts.
        assertEquals(geek.subList(0, 520), titles(call(() -> manager.getPostList(Category.GEEK, true, 0, false))));
        assertFalse(manager.hasNextPostListPage(Category.GEEK));

        // Popular is the viral list without its first four posts (featured post and sub-posts).
        List<String> viralHome = new ArrayList<>();
        for (JsonElement id : data.getAsJsonObject("featured").getAsJsonArray("viral_home")) {
            viralHome.add(titleOf(data, id.getAsString()));
        }
        // The last argument is true here only; the list must equal every title in
        // featured.viral_home, in that order.
        assertEquals(viralHome, titles(call(() -> manager.getPostList(Category.POPULAR, false, 0, true))));

        // Search: pages of 20; a new text gets its own results and paging.
        List<String> gadgets = searchTitles(data, "gadget");
        // searchTitles applies the same newest-first and distinct rules as the backend, so its
        // first 20 are the first search page.
        assertEquals(gadgets.subList(0, 20), titles(call(() -> manager.getSearchPostList("gadget", false))));
        assertTrue(manager.hasNextPostListPage(Category.SEARCH));
        assertEquals(gadgets.subList(0, 40), titles(call(() -> manager.getSearchPostList("gadget", true))));
        // Read again (the list shown anew), both pages come back from the cache.
        assertEquals(gadgets.subList(0, 40), titles(call(() -> manager.getSearchPostList("gadget", false))));
        // A full page of 20 has a next one: page 40 / 20 = 2 (posts 40..59).
        assertTrue(manager.hasNextPostListPage(Category.SEARCH));
        assertEquals(gadgets.subList(0, 60), titles(call(() -> manager.getSearchPostList("gadget", true))));
        List<String> cats = searchTitles(data, "cats");
        // Math.min keeps subList in range if fewer than 20 titles contain "cats".
        assertEquals(cats.subList(0, Math.min(20, cats.size())),
                titles(call(() -> manager.getSearchPostList("cats", false))));
        // A new text starts its own paging state; paging "gadget" to page 3 does not end paging
        // for "cats".
        assertTrue(manager.hasNextPostListPage(Category.SEARCH));
    }

    /**
     * Checks that initStorage returns false and leaves the earlier lists in place, both with no
     * network and when the backend cannot give the featured posts.
     */
    @Test
    public void initStorageKeepsTheCacheWhenOfflineOrARequestFails() throws Exception {
        JsonObject data = Backend.defaultData();
        backend = Backend.start(hostUrl(), data);
        DataManager manager = DataManager.getInstance();
        // The latest list spans all categories (null), so its first page is the first 80 distinct
        // valid titles of all posts.
        List<String> latest = distinctValidTitles(newest(data, null)).subList(0, 80);

        // No network: false without asking the (working) backend.
        ConnectivityManager connectivity = (ConnectivityManager) RenleriaApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back; later calls need a network to reach
        // the backend.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(call(manager::initStorage));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        assertTrue(call(manager::initStorage));
        // After a successful initStorage, LATEST gives the backend's first page of 80.
        assertEquals(latest, titles(call(() -> manager.getPostList(Category.LATEST, false, 0, false))));

        // A backend with no posts: the featured posts fail (500), so nothing is replaced.
        backend.stop();
        JsonObject empty = Backend.defaultData();
        empty.add("posts", new JsonArray());
        // Started again on the same host URL, so DataManager talks to this backend without being
        // reconfigured.
        backend = Backend.start(hostUrl(), empty);
        assertFalse(call(manager::initStorage));
        // The list is the one cached by the successful initStorage, as the failed one replaced
        // nothing.
        assertEquals(latest, titles(call(() -> manager.getPostList(Category.LATEST, false, 0, false))));
    }

    /** Runs the blocking call off the main thread while the main looper delivers Volley's answers. */
    private <T> T call(Callable<T> callable) throws Exception {
        // The callable runs on the worker thread; the test thread stays free to run the main
        // looper.
        Future<T> future = worker.submit(callable);
        // runUntil returns false if the future did not finish, which fails the test here instead
        // of blocking in get.
        assertTrue(Host.runUntil(future::isDone));
        // get returns the callable's result, or throws its exception wrapped in an
        // ExecutionException.
        return future.get();
    }

    /** Adds an old post (the i-th newest of the added ones) to the category. */
    private static void addPost(JsonObject data, String category, String id, int i) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        // Geek titles contain "gadget" and News titles do not, which the "gadget" search counts
        // on.
        post.addProperty("title", (category.equals("geek") ? "Geek gadget " : "News item ") + id + "-" + i);
        post.addProperty("category", category);
        post.addProperty("image", "images/post-" + id + ".png");
        post.addProperty("author", "Mara Velden");
        post.addProperty("author_id", 11);
        // A larger i gives an older date: the hour drops by one per step, the day by one per 24
        // steps and the month per 600. For example i = 0 gives 2014-12-28 23:00:00 and i = 25
        // gives 2014-12-27 22:00:00. The day stays at 4 or more for every i below 600.
        post.addProperty("date", String.format("2014-%02d-%02d %02d:00:00", 12 - i / 600, 28 - (i / 24) % 28, 23 - i % 24));
        data.getAsJsonArray("posts").add(post);
    }

    /** The category's posts (all for null) in the backend's order: newest first, then by id. */
    private static List<JsonObject> newest(JsonObject data, String category) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            if (category == null || category.equals(post.getAsJsonObject().get("category").getAsString())) {
                posts.add(post.getAsJsonObject());
            }
        }
        // Both keys are compared as strings in descending order, so posts with the same date are
        // ordered by id text ("5070" before "5069").
        posts.sort((a, b) -> {
            int byDate = b.get("date").getAsString().compareTo(a.get("date").getAsString());
            return byDate != 0 ? byDate : b.get("id").getAsString().compareTo(a.get("id").getAsString());
        });
        return posts;
    }

    /** Titles of the posts whose id is not "0", each id once (its first, newest post). */
    private static List<String> distinctValidTitles(List<JsonObject> posts) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        List<String> titles = new ArrayList<>();
        for (JsonObject post : posts) {
            String id = post.get("id").getAsString();
            // LinkedHashSet.add returns false for an id already seen, so only the first (newest)
            // post with that id is kept. The id "0" is skipped before it is added.
            if (!id.equals("0") && ids.add(id)) {
                titles.add(post.get("title").getAsString());
            }
        }
        return titles;
    }

    /**
     * Titles from every category that contain the word, in backend order. The title is lowercased,
     * so the word must be lowercase to match.
     */
    private static List<String> searchTitles(JsonObject data, String word) {
        List<String> titles = new ArrayList<>();
        for (String title : distinctValidTitles(newest(data, null))) {
            if (title.toLowerCase().contains(word)) {
                titles.add(title);
            }
        }
        return titles;
    }

    /**
     * Reduces the Post objects DataManager returns to their titles, so they can be compared with
     * the expected titles.
     */
    private static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<>();
        for (Post post : posts) {
            titles.add(post.title);
        }
        return titles;
    }
}
