package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.activity.StartScreenActivity;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer on a phone: its categories, each opening its own posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListDrawerTest {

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
    public void drawerListsTheCategoriesAndEachOpensItsPosts() throws Exception {
        JsonObject data = Backend.defaultData();
        Activity activity = startApp();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        DrawerLayout sidebar = (DrawerLayout) activity.findViewById(R.id.sidebar);
        assertTrue(drawUntil(activity, () -> sidebar.isDrawerOpen(Gravity.LEFT)));
        ListView drawer = (ListView) activity.findViewById(R.id.sideBar_list);
        assertEquals(Arrays.asList("LATEST", "NEWS", "FUN", "CULTURE", "GEEK", "PEOPLE"),
                texts(drawer, R.id.drawerMenuItem));
        Host.screenshot(activity, "PostListDrawer-0-drawer");

        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            String name = category.get("title").getAsString();
            if (!sidebar.isDrawerOpen(Gravity.LEFT)) {
                assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
                assertTrue(drawUntil(activity, () -> sidebar.isDrawerOpen(Gravity.LEFT)));
            }
            int position = 0;
            while (!name.equals(drawer.getItemAtPosition(position))) {
                position++;
            }
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            List<String> expected = newestOf(data, "category", category.get("slug").getAsString()).subList(0, 2);
            boolean shown = Host.runUntil(() -> activity.findViewById(R.id.posts_lv) != null
                    && texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).size() >= 2
                    && texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).subList(0, 2).equals(expected));
            Host.screenshot(activity, "PostListDrawer-" + name);
            assertTrue(name, shown);
            assertEquals(name, actionBarTitle(activity));
            assertTrue(drawUntil(activity, () -> !sidebar.isDrawerVisible(Gravity.LEFT)));
        }
    }

    /**
     * Runs the looper and draws the window until the condition holds: the drawer slides in
     * computeScroll, which only drawing calls, and Robolectric does not draw by itself.
     */
    private static boolean drawUntil(Activity activity, java.util.function.BooleanSupplier condition) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888));
        return Host.runUntil(() -> {
            root.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private static String actionBarTitle(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionBar_titleTextView)).getText().toString();
    }

    private static List<String> newestOf(JsonObject data, String key, String value) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            if (post.get(key).getAsString().equals(value)) {
                titles.add(post.get("title").getAsString());
            }
        }
        return titles;
    }

    private static Activity startApp() {
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Activity list = Host.startNext(start);
        assertEquals(PostListActivity.class, list.getClass());
        return list;
    }

    private static List<JsonObject> newest(JsonObject data) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort((a, b) -> {
            int byDate = b.get("date").getAsString().compareTo(a.get("date").getAsString());
            return byDate != 0 ? byDate : b.get("id").getAsString().compareTo(a.get("id").getAsString());
        });
        return posts;
    }

    private static List<String> newestTitles(JsonObject data) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            titles.add(post.get("title").getAsString());
        }
        return titles;
    }

    private static List<String> newestIds(JsonObject data) {
        List<String> ids = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            ids.add(post.get("id").getAsString());
        }
        return ids;
    }

    private static String titleOf(JsonObject data, String id) {
        for (JsonElement post : data.getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(id)) {
                return post.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("no post " + id);
    }

    private static List<String> titles(JsonObject data, com.google.gson.JsonArray ids) {
        List<String> titles = new ArrayList<>();
        for (JsonElement id : ids) {
            titles.add(titleOf(data, id.getAsString()));
        }
        return titles;
    }

    /** The texts of the visible views with the given ids, in screen order. */
    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        collect(root, ids, texts);
        return texts;
    }

    private static void collect(View view, int[] ids, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int id : ids) {
            if (view.getId() == id && view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids, texts);
            }
        }
    }

    private static View firstWith(ListView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with the view");
    }
}
