/*
 * Runs the tablet's action-bar search against a backend seeded with 25 extra posts whose titles
 * contain the query word. It checks the results against the same matching computed from the data.
 * The first page shows 20 results, and selecting the last row should bring the next page so that
 * all 25 appear. A second search for a word no post contains hides the list and shows the
 * no-result message. search submits through the SearchView, shownTitles reads rows of two through
 * the adapter, and matching orders the expected titles newest first.
 */
package com.renleria.ui;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet's search in the action bar: results with further pages, and no results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletSearchTest {

    @Test
    public void searchListsMatchingPostsPageByPageAndTellsWhenNothingMatches() throws Exception {
        JsonObject data = Backend.defaultData();
        // 25 matches: more than the 20 of a search page.
        for (int i = 1; i <= 25; i++) {
            // deepCopy keeps the source post unchanged when its id, title and date are overwritten
            // below; starting from existing posts gives each clone a complete post shape.
            JsonObject post = data.getAsJsonArray("posts").get(i).getAsJsonObject().deepCopy();
            post.addProperty("id", String.valueOf(5000 + i));
            post.addProperty("title", "Zebras Crossing Town Number " + i);
            // Each clone gets its own minute, zero-padded so that string order equals time order;
            // clone 25 is therefore newest and listed first.
            post.addProperty("date", String.format(Locale.ROOT, "2014-01-01 10:%02d:00", i));
            data.getAsJsonArray("posts").add(post);
        }
        Activity list;
        Backend backend = Backend.start(Screens.hostUrl(), data);
        try {
            list = Screens.startApp();

            search(list, "zebras");
            // Computed over all posts in data, so any default post with the word would also match;
            // the size check of 25 rules that out.
            List<String> expected = matching(data, "zebras");
            assertEquals(25, expected.size());
            // Only the first 20 appear, since a search page holds 20.
            assertTrue(Host.runUntil(() -> shownTitles(list).equals(expected.subList(0, 20))));
            assertEquals("Search results for: \"zebras\"", Screens.customTitle(list));
            Host.runFor(2000);
            Host.screenshot(list, "TabletSearch-1-results");

            // Scrolling to the end of the list brings the next page.
            ListView results = (ListView) list.findViewById(R.id.posts_lv);
            // Selecting the last position reaches the end of the list, which should make the app
            // load the next page of results.
            results.setSelection(results.getCount() - 1);
            assertTrue(Host.runUntil(() -> shownTitles(list).equals(expected)));
            Host.runFor(2000);
            Host.screenshot(list, "TabletSearch-2-next-page");

            search(list, "unicorns");
            assertTrue(Host.runUntil(() -> list.findViewById(R.id.no_search_result).getVisibility() == View.VISIBLE));
            assertEquals(list.getString(R.string.no_search_result, "unicorns"),
                    ((TextView) list.findViewById(R.id.no_search_result)).getText().toString());
            // With no matches the result list is hidden rather than shown empty.
            assertEquals(View.GONE, list.findViewById(R.id.posts_lv).getVisibility());
            assertEquals("Search results for: \"unicorns\"", Screens.customTitle(list));
            Host.runFor(2000);
            Host.screenshot(list, "TabletSearch-3-no-results");
        } finally {
            backend.stop();
        }
    }

    /** Opens the action bar's search field, types the query and submits it. */
    private static void search(Activity activity, String query) {
        // The options menu is read from the activity's shadow, so it must already have been
        // created.
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    /** The titles in the rows of the shown result list, two to a row. */
    private static List<String> shownTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListView listView = (ListView) activity.findViewById(R.id.posts_lv);
        // Before the results screen exists there is no posts_lv; returning an empty list lets
        // runUntil keep polling.
        if (listView == null) {
            return titles;
        }
        ListAdapter rows = listView.getAdapter();
        // Rows up to the footer are read, and each row has a left and a right slot.
        for (int row = 0; row < rows.getCount() - listView.getFooterViewsCount(); row++) {
            View view = rows.getView(row, null, listView);
            for (int[] slot : new int[][] {{R.id.leftItem, R.id.titleL}, {R.id.rightItem, R.id.titleR}}) {
                // Hidden slots are skipped, so an odd count ends in a row with only its left slot
                // visible: 25 results give 13 rows and 25 titles.
                if (view.findViewById(slot[0]).getVisibility() == View.VISIBLE) {
                    titles.add(((TextView) view.findViewById(slot[1])).getText().toString());
                }
            }
        }
        return titles;
    }

    /** The backend's posts whose title holds the word, newest first. */
    private static List<String> matching(JsonObject data, String word) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            // Matches on the title only and ignores case, using the ROOT locale so lowercasing
            // does not depend on the device language; word must itself be lowercase.
            if (post.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                posts.add(post.getAsJsonObject());
            }
        }
        // Dates are compared as strings, descending, which orders by time only while they share
        // one zero-padded format. Equal dates fall back to the id, also compared as a descending
        // string, so "9" sorts before "10".
        posts.sort((a, b) -> {
            int byDate = b.get("date").getAsString().compareTo(a.get("date").getAsString());
            return byDate != 0 ? byDate : b.get("id").getAsString().compareTo(a.get("id").getAsString());
        });
        List<String> titles = new ArrayList<>();
        for (JsonObject post : posts) {
            titles.add(post.get("title").getAsString());
        }
        return titles;
    }
}
