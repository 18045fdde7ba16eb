/*
 * Starts the app on a landscape tablet and checks that it lands on the Popular page, listing the
 * backend's viral_home posts. Next it stops the backend and pulls to refresh, expecting the
 * failure toast and an unchanged list. It then restarts the backend with a reordered, shorter
 * viral_home and pulls again to see the new list. Finally it goes through the drawer to Latest and
 * back to Popular, and checks that the refreshed list is what returns. The helpers map JSON ids to
 * post titles and read titles straight from the list adapter.
 */
package com.renleria.ui;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.model.Post;
import com.renleria.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tablet's Popular page: what the first run opens, its list and its pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletPopularTest {

    @Test
    public void firstRunOpensPopularWhoseRefreshShowsTheBackendsNewList() throws Exception {
        JsonObject data = Backend.defaultData();
        Backend backend = Host.startBackend();
        // Declared outside the try because the activity is still used after the backend is
        // stopped.
        Activity list;
        try {
            list = Screens.startApp();
        } finally {
            // The backend is stopped right after start-up, so the first pull below finds nothing
            // to reach.
            backend.stop();
        }
        ListView popular = (ListView) list.findViewById(R.id.featured_list);
        // Waits until the adapter holds posts before their titles are read.
        assertTrue(Host.runUntil(() -> popular.getCount() > 0));
        Host.runFor(3000);
        Host.screenshot(list, "TabletPopular-1-first-run");

        assertEquals("Popular now", Screens.customTitle(list));
        assertEquals(titles(data, ids(data.getAsJsonObject("featured").getAsJsonArray("viral_home"))),
                shownTitles(popular));

        // A pull while the backend can't be reached says so and keeps the list.
        List<String> first = shownTitles(popular);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        Screens.pull(refresh);
        assertTrue(Host.runUntil(() -> !refresh.isRefreshing()));
        assertEquals(list.getString(R.string.for_some_reason), ShadowToast.getTextOfLatestToast());
        // A failed refresh must leave exactly the titles captured before the pull.
        assertEquals(first, shownTitles(popular));

        // The backend's popular posts change; a pull on the list fetches them.
        JsonArray viral = data.getAsJsonObject("featured").getAsJsonArray("viral_home");
        JsonArray changed = new JsonArray();
        // Copies viral_home backwards and stops before index 3, so n ids become n - 3 in reverse
        // order; with 10 ids that is indexes 9 down to 3. Both the order and the length then
        // differ from the first list.
        for (int i = viral.size() - 1; i >= 3; i--) {
            changed.add(viral.get(i));
        }
        // Replaces viral_home in data before the backend is restarted with it.
        data.getAsJsonObject("featured").add("viral_home", changed);
        // Restarted at the app's own host_url resource, so the app's next request reaches it.
        backend = Backend.start(list.getString(R.string.host_url), data);
        try {
            Screens.pull(refresh);
            // Checked straight after the pull, before any queued work runs, so the refresh
            // indicator must start at once.
            assertTrue(refresh.isRefreshing());
            List<String> expected = titles(data, ids(changed));
            assertTrue(Host.runUntil(() -> shownTitles(popular).equals(expected)));
            assertTrue(Host.runUntil(() -> !refresh.isRefreshing()));
            Host.runFor(1000);
            Host.screenshot(list, "TabletPopular-2-refreshed");

            // The drawer lists Popular beside Latest and brings the page back.
            Screens.tapDrawer(list, list.getString(R.string.latest_menu_item));
            // Latest swaps in the home list; Popular must then remove it and bring back
            // featured_list holding the refreshed titles, not the start-up ones.
            assertTrue(Host.runUntil(() -> list.findViewById(R.id.home_list) != null));
            Screens.tapDrawer(list, list.getString(R.string.popular_menu_item));
            assertTrue(Host.runUntil(() -> list.findViewById(R.id.home_list) == null
                    && list.findViewById(R.id.featured_list) != null
                    && shownTitles((ListView) list.findViewById(R.id.featured_list)).equals(expected)));
            assertEquals("Popular now", Screens.customTitle(list));
        } finally {
            backend.stop();
        }
    }

    /**
     * Casts every adapter item to Post; an item of any other type throws ClassCastException.
     */
    private static List<String> shownTitles(ListView listView) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            titles.add(((Post) listView.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    private static List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : array) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /**
     * For each id, in order, it scans all posts and adds the title of every post with that id. An
     * id with no post adds nothing, and two posts sharing an id would add both titles.
     */
    private static List<String> titles(JsonObject data, List<String> ids) {
        List<String> titles = new ArrayList<>();
        for (String id : ids) {
            for (JsonElement post : data.getAsJsonArray("posts")) {
                if (post.getAsJsonObject().get("id").getAsString().equals(id)) {
                    titles.add(post.getAsJsonObject().get("title").getAsString());
                }
            }
        }
        return titles;
    }
}
