/*
 * Drives the app on a portrait tablet configuration to the home list. It checks that the header
 * shows the featured post and the latest-stories heading. It also checks that every post of the
 * first page appears in the rows two at a time, newest first. Expected titles come from the
 * default data, and the backend is stopped in finally.
 */
package com.renleria.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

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
            Activity list = Screens.startApp();
            ListView home = Screens.openHome(list);
            Host.screenshot(list, "TabletHomePortrait");

            JsonObject featured = data.getAsJsonObject("featured");
            List<String> latest = Screens.newestTitles(data);
            // Header: the featured post on top, then the latest posts' heading.
            assertEquals(Screens.titleOf(data, featured.get("featured_post").getAsString()).toUpperCase(),
                    Screens.text(home, R.id.topPostTitle));
            // The heading must equal the latest_stories string resource, so changing that resource
            // changes both sides together.
            assertEquals(list.getString(R.string.latest_stories), Screens.text(home, R.id.latestPostsTitle));

            // Rows: the whole first page (80 posts), two to a row, in order.
            ListAdapter rows = home.getAdapter();
            // Headers and footers are removed from the adapter count, leaving post rows only.
            int count = rows.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount();
            // 80 posts two to a row give exactly 40 rows; in portrait no posts go to a grid, so
            // the rows start at index 0.
            assertEquals(40, count);
            for (int row = 0; row < count; row++) {
                View view = rows.getView(home.getHeaderViewsCount() + row, null, home);
                // Row r holds posts 2r and 2r+1; for r = 39 that is posts 78 and 79, the end of
                // the first page.
                assertEquals(latest.subList(2 * row, 2 * row + 2),
                        List.of(Screens.text(view, R.id.titleL), Screens.text(view, R.id.titleR)));
            }
            // Puts the first row at the top and waits two seconds before the rows screenshot.
            home.setSelection(home.getHeaderViewsCount());
            Host.runFor(2000);
            Host.screenshot(list, "TabletHomePortrait-rows");
        } finally {
            backend.stop();
        }
    }
}
