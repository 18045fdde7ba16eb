package com.renleria.ui;

import android.app.Activity;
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

/** The tablet home page in portrait, opened through the drawer's Latest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class TabletHomePortraitTest {

    @Test
    public void latestShowsTheFeaturedPostAndLatestPostsTwoToARow() throws Exception {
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
            screenshot(list, "TabletHomePortrait");

            JsonObject featured = data.getAsJsonObject("featured");
            List<String> latest = latestTitles(data);
            // Header: the featured post on top, then the latest posts' heading.
            assertEquals(title(data, featured.get("featured_post").getAsString()).toUpperCase(),
                    text(home, R.id.topPostTitle));
            assertEquals(list.getString(R.string.latest_stories), text(home, R.id.latestPostsTitle));

            // Rows: the whole first page (80 posts), two to a row, in order.
            ListAdapter rows = home.getAdapter();
            int count = rows.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount();
            assertEquals(40, count);
            for (int row = 0; row < count; row++) {
                View view = rows.getView(home.getHeaderViewsCount() + row, null, home);
                assertEquals(latest.subList(2 * row, 2 * row + 2),
                        List.of(text(view, R.id.titleL), text(view, R.id.titleR)));
            }
            home.setSelection(home.getHeaderViewsCount());
            Host.runFor(2000);
            Host.screenshot(list, "TabletHomePortrait-rows");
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
