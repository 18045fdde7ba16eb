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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Bundle;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One author's list on a phone, opened with the intent the app builds for an author. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListAuthorTest {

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
    public void authorListShowsTheAuthorsHeaderAndPosts() throws Exception {
        JsonObject data = Backend.defaultData();
        JsonObject author = data.getAsJsonArray("authors").get(1).getAsJsonObject();
        Activity home = startApp();

        // The intent PostDetailListActivity.startAuthorActivity builds when a post's author is tapped.
        Bundle bundle = new Bundle();
        bundle.putLong("AUTHOR_ID", author.get("id").getAsLong());
        bundle.putSerializable("POST_CATEGORY", Category.AUTHOR);
        Intent intent = new Intent(home, PostListActivity.class);
        intent.putExtras(bundle);
        Activity activity = Host.start(intent);

        String name = author.get("display_name").getAsString();
        ImageView avatar = (ImageView) activity.findViewById(R.id.author_avatar);
        ImageView cover = (ImageView) activity.findViewById(R.id.cover);
        assertTrue(Host.runUntil(() -> name.equals(actionBarTitle(activity))
                && avatar.getDrawable() instanceof BitmapDrawable && cover.getDrawable() instanceof BitmapDrawable
                && texts(activity.findViewById(R.id.posts_lv), R.id.titleL).size() > 0));
        assertEquals(name.toUpperCase(), ((TextView) activity.findViewById(R.id.display_name)).getText().toString());
        assertEquals(author.get("description").getAsString(),
                ((TextView) activity.findViewById(R.id.author_description)).getText().toString());
        TextView contact = (TextView) activity.findViewById(R.id.author_contact);
        assertEquals("Contact: " + author.get("email").getAsString(), contact.getText().toString());
        // The avatar is cut round: its corner is clear, its middle is not.
        Host.runFor(1000);
        Bitmap round = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);
        assertEquals(newestOf(data, "author_id", author.get("id").getAsString()).subList(0, 2),
                texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListAuthor");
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
