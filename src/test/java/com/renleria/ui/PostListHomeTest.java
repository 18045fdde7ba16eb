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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen on a phone, reached from the start: its two tabs and opening a post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListHomeTest {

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
    public void homeShowsViralOnFirstRunThenLatestWithFeaturedHeaderAndOpensAPost() throws Exception {
        JsonObject data = Backend.defaultData();
        Activity activity = startApp();
        TabHost host = (TabHost) activity.findViewById(R.id.tab_host);
        ListView viral = (ListView) activity.findViewById(R.id.featured_list);
        assertTrue(Host.runUntil(() -> !texts(viral, R.id.title).isEmpty()));

        // The first run on a phone switches once to Viral, which lists the viral posts.
        assertEquals(1, host.getCurrentTab());
        List<String> viralTitles = titles(data, data.getAsJsonObject("featured").getAsJsonArray("viral_home"));
        List<String> shown = texts(viral, R.id.title);
        assertEquals(viralTitles.subList(0, shown.size()), shown);
        Host.screenshot(activity, "PostListHome-1-viral");

        // Tapping Latest shows the featured post's header and the latest posts two to a row.
        activity.findViewById(R.id.latestPosts).performClick();
        Host.runFor(500);
        assertEquals(0, host.getCurrentTab());
        ListView latest = (ListView) activity.findViewById(R.id.home_list);
        String featured = data.getAsJsonObject("featured").get("featured_post").getAsString();
        assertEquals(titleOf(data, featured), texts(latest, R.id.title).get(0));
        List<String> newest = newestTitles(data);
        assertEquals(newest.subList(0, 2), texts(latest, R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListHome-2-latest");

        // Tapping a post opens its details.
        View row = firstWith(latest, R.id.leftItem);
        row.findViewById(R.id.leftItem).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailListActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(newestIds(data).get(0), details.getStringExtra("POST_ID"));
        assertEquals(Category.LATEST, details.getSerializableExtra("POST_CATEGORY"));

        // Back home, the Viral tab stays where the user left it: the switch happened only once.
        Activity again = Robolectric.buildActivity(PostListActivity.class).setup().get();
        Host.runFor(2000);
        assertEquals(0, ((TabHost) again.findViewById(R.id.tab_host)).getCurrentTab());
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
