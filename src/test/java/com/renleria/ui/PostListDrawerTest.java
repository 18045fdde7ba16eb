/*
 * Opens the phone's drawer through the home button and checks its six category labels. It then
 * picks each category from the backend data in turn. Each pick must switch the list to that
 * category's two newest posts and title, and the drawer must close again. Robolectric does not
 * draw by itself, so every wait on the drawer goes through drawUntil, which draws the decor view
 * each time the condition is checked.
 */
package com.renleria.ui;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Activity activity = Screens.startApp();
        // Selecting android.R.id.home stands for a tap on the action bar's home button; true means
        // the activity handled it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        DrawerLayout sidebar = (DrawerLayout) activity.findViewById(R.id.sidebar);
        assertTrue(drawUntil(activity, () -> sidebar.isDrawerOpen(Gravity.LEFT)));
        ListView drawer = (ListView) activity.findViewById(R.id.sideBar_list);
        // The labels are compared against a fixed literal list, so both their order and their
        // upper case matter.
        assertEquals(Arrays.asList("LATEST", "NEWS", "FUN", "CULTURE", "GEEK", "PEOPLE"),
                Screens.texts(drawer, R.id.drawerMenuItem));
        Host.screenshot(activity, "PostListDrawer-0-drawer");

        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            String name = category.get("title").getAsString();
            // The drawer is closed at the end of each pass, so it is opened again before every
            // category after the first.
            if (!sidebar.isDrawerOpen(Gravity.LEFT)) {
                assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
                assertTrue(drawUntil(activity, () -> sidebar.isDrawerOpen(Gravity.LEFT)));
            }
            int position = 0;
            // Matches the drawer item that equals the category title from the data.
            while (!name.equals(drawer.getItemAtPosition(position))) {
                position++;
            }
            // getChildAt indexes visible children, so it matches the adapter position only while
            // the drawer list is not scrolled.
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            List<String> expected = Screens.newestOf(data, "category", category.get("slug").getAsString())
                    .subList(0, 2);
            // The result is kept rather than asserted at once, so the screenshot below is taken
            // even on a mismatch, and the failure message names the category.
            boolean shown = Host.runUntil(() -> activity.findViewById(R.id.posts_lv) != null
                    && Screens.texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).size() >= 2
                    && Screens.texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).subList(0, 2)
                            .equals(expected));
            Host.screenshot(activity, "PostListDrawer-" + name);
            assertTrue(name, shown);
            assertEquals(name, Screens.actionBarTitle(activity));
            // Waits until no part of the drawer is visible, so the next pass starts with it fully
            // closed.
            assertTrue(drawUntil(activity, () -> !sidebar.isDrawerVisible(Gravity.LEFT)));
        }
    }

    /**
     * Runs the looper and draws the window until the condition holds: the drawer slides in
     * computeScroll, which only drawing calls, and Robolectric does not draw by itself.
     */
    private static boolean drawUntil(Activity activity, java.util.function.BooleanSupplier condition) {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap throws on zero, which the decor
        // view reports before its first layout.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888));
        return Host.runUntil(() -> {
            // Drawing on each check is what advances the drawer's slide.
            root.draw(canvas);
            return condition.getAsBoolean();
        });
    }
}
