/*
 * Follows the phone's home screen from the app start through four steps. The first run lands on
 * the Viral tab, and tapping Latest shows the featured header and the newest posts. Tapping a post
 * starts the detail screen with its id and category. A second home activity then opens on the
 * Latest tab. Tab index 1 is Viral and 0 is Latest.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
        Activity activity = Screens.startApp();
        TabHost host = (TabHost) activity.findViewById(R.id.tab_host);
        ListView viral = (ListView) activity.findViewById(R.id.featured_list);
        // Waits for at least one viral title before the tab and the titles are checked.
        assertTrue(Host.runUntil(() -> !Screens.texts(viral, R.id.title).isEmpty()));

        // The first run on a phone switches once to Viral, which lists the viral posts.
        assertEquals(1, host.getCurrentTab());
        // A ListView holds rows only for visible items, so only the shown prefix is compared: five
        // shown titles are checked against subList(0, 5).
        List<String> viralTitles = Screens.titles(data, data.getAsJsonObject("featured").getAsJsonArray("viral_home"));
        List<String> shown = Screens.texts(viral, R.id.title);
        assertEquals(viralTitles.subList(0, shown.size()), shown);
        Host.screenshot(activity, "PostListHome-1-viral");

        // Tapping Latest shows the featured post's header and the latest posts two to a row.
        activity.findViewById(R.id.latestPosts).performClick();
        // Gives the tab switch and the Latest list time to happen.
        Host.runFor(500);
        assertEquals(0, host.getCurrentTab());
        ListView latest = (ListView) activity.findViewById(R.id.home_list);
        String featured = data.getAsJsonObject("featured").get("featured_post").getAsString();
        // The first row carrying R.id.title is the featured header, whose title is looked up
        // through the featured post's id.
        assertEquals(Screens.titleOf(data, featured), Screens.texts(latest, R.id.title).get(0));
        List<String> newest = Screens.newestTitles(data);
        assertEquals(newest.subList(0, 2), Screens.texts(latest, R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListHome-2-latest");

        // Tapping a post opens its details.
        View row = Screens.firstWith(latest, R.id.leftItem);
        row.findViewById(R.id.leftItem).performClick();
        // The shadow only records the intent; the detail activity is not started.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailListActivity.class.getName(), details.getComponent().getClassName());
        // The left item of the first row is the newest post.
        assertEquals(Screens.newestIds(data).get(0), details.getStringExtra("POST_ID"));
        assertEquals(Category.LATEST, details.getSerializableExtra("POST_CATEGORY"));

        // Back home, the Viral tab stays where the user left it: the switch happened only once.
        Activity again = Robolectric.buildActivity(PostListActivity.class).setup().get();
        // Gives a repeated first-run switch time to happen, so the check below would catch it.
        Host.runFor(2000);
        assertEquals(0, ((TabHost) again.findViewById(R.id.tab_host)).getCurrentTab());
    }
}
