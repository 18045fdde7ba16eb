package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.backend.Backend;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.activity.StartScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet home page in landscape, opened through the drawer's Latest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletHomeLandscapeTest {

    @Test
    public void latestShowsFeaturedPopularAndLatestPostsThreeToARowEachOpeningItsPost() throws Exception {
        JsonObject data = Backend.defaultData();
        Backend backend = Host.startBackend();
        try {
            Activity list = Host.startNext(Robolectric.buildActivity(StartScreenActivity.class).setup().get());
            assertTrue(list instanceof PostListActivity);
            tapDrawer(list, list.getString(R.string.latest_menu_item));
            assertTrue(Host.runUntil(() -> list.findViewById(R.id.home_list) != null
                    && ((ListView) list.findViewById(R.id.home_list)).getHeaderViewsCount() == 1));
            ListView home = (ListView) list.findViewById(R.id.home_list);
            Host.runFor(3000);
            screenshot(list, "TabletHomeLandscape");

            JsonObject featured = data.getAsJsonObject("featured");
            List<String> latest = latestTitles(data);
            // Header: the featured post on top, the first four latest posts in the grid, the
            // popular posts beside them.
            assertEquals(title(data, featured.get("featured_post").getAsString()).toUpperCase(),
                    text(home, R.id.topPostTitle));
            assertEquals(latest.subList(0, 4), List.of(text(home, R.id.titleOne), text(home, R.id.titleThree),
                    text(home, R.id.titleTwo), text(home, R.id.titleFour)));
            List<String> popular = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                popular.add(title(data, featured.getAsJsonArray("viral_home").get(i).getAsString()));
            }
            assertEquals(popular, List.of(text(home, R.id.titleFirst), text(home, R.id.titleSecond),
                    text(home, R.id.titleThird), text(home, R.id.titleFourth), text(home, R.id.titleFifth)));

            // Each header post opens the post it shows.
            int[][] cells = {{R.id.topPostImage, R.id.topPostTitle}, {R.id.topLeftLayout, R.id.titleOne},
                    {R.id.topRightLayout, R.id.titleThree}, {R.id.bottomLeftLayout, R.id.titleTwo},
                    {R.id.bottomRightLayout, R.id.titleFour}, {R.id.popularItemOne, R.id.titleFirst},
                    {R.id.popularItemFive, R.id.titleFifth}};
            for (int[] cell : cells) {
                home.findViewById(cell[0]).performClick();
                Intent details = shadowOf(list).getNextStartedActivity();
                assertEquals(text(home, cell[1]).toLowerCase(),
                        title(data, details.getStringExtra("POST_ID")).toLowerCase());
            }

            // Rows: the rest of the first page (80 posts), three to a row, in order; an
            // incomplete last row is left out.
            ListAdapter rows = home.getAdapter();
            int count = rows.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount();
            List<String> rest = latest.subList(4, 80);
            assertEquals(rest.size() / 3, count);
            for (int row = 0; row < count; row++) {
                View view = rows.getView(home.getHeaderViewsCount() + row, null, home);
                assertEquals(rest.subList(3 * row, 3 * row + 3), List.of(text(view, R.id.titleL),
                        text(view, R.id.titleM), text(view, R.id.titleR)));
            }
            View firstRow = rows.getView(home.getHeaderViewsCount(), null, home);
            for (int[] cell : new int[][] {{R.id.leftItem, R.id.titleL}, {R.id.centerItem, R.id.titleM},
                    {R.id.rightItem, R.id.titleR}}) {
                firstRow.findViewById(cell[0]).performClick();
                assertEquals(text(firstRow, cell[1]),
                        title(data, shadowOf(list).getNextStartedActivity().getStringExtra("POST_ID")));
            }
            home.setSelection(home.getHeaderViewsCount());
            Host.runFor(2000);
            Host.screenshot(list, "TabletHomeLandscape-rows");
        } finally {
            backend.stop();
        }
    }

    /**
     * The replaced fragment's view fades out as a disappearing child of the container, and its
     * fade only ends in frames that Host.screenshot's drawing never advances; ends it as the
     * frames would, then draws.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.home_post_list)).clearDisappearingChildren();
        Host.runFor(300);
        Host.screenshot(activity, name);
    }

    private static void tapDrawer(Activity activity, String label) {
        ListView drawer = (ListView) activity.findViewById(R.id.sideBar_list);
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            if (label.equals(drawer.getAdapter().getItem(position))) {
                drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()),
                        position, drawer.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The backend's posts, newest first (date, then id), as it pages them. */
    private static List<String> latestTitles(JsonObject data) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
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

    private static String title(JsonObject data, String id) {
        for (JsonElement post : data.getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(id)) {
                return post.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("no post " + id);
    }
}
