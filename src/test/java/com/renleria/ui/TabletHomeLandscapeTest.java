/*
 * Drives the app on a landscape tablet configuration to the home list and checks it against the
 * backend's default data. The first test reads the header's featured, grid and popular titles. It
 * then clicks each header cell and each cell of the first row, matching the started activity's
 * POST_ID extra to the cell's title, and counts the list rows between headers and footers. The
 * second test removes one featured sub-post before starting the backend and checks that the header
 * loses its grid and the rows begin at the newest post. Each test stops the backend in finally, so
 * a failing assertion does not leave it running.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tablet home page in landscape, opened through the drawer's Latest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletHomeLandscapeTest {

    @Test
    public void latestShowsFeaturedPopularAndLatestPostsThreeToARowEachOpeningItsPost() throws Exception {
        // Expected values come from this copy of the default data, which is not handed to
        // Host.startBackend, so the assertions hold only while that backend serves the same
        // default data.
        JsonObject data = Backend.defaultData();
        Backend backend = Host.startBackend();
        try {
            Activity list = Screens.startApp();
            ListView home = Screens.openHome(list);
            Host.screenshot(list, "TabletHomeLandscape");

            JsonObject featured = data.getAsJsonObject("featured");
            List<String> latest = Screens.newestTitles(data);
            // Header: the featured post on top, the first four latest posts in the grid, the
            // popular posts beside them.
            assertEquals(Screens.titleOf(data, featured.get("featured_post").getAsString()).toUpperCase(),
                    Screens.text(home, R.id.topPostTitle));
            // The grid takes the four newest posts, which is why the rows below start at index 4.
            assertEquals(latest.subList(0, 4), List.of(Screens.text(home, R.id.titleOne),
                    Screens.text(home, R.id.titleTwo), Screens.text(home, R.id.titleThree),
                    Screens.text(home, R.id.titleFour)));
            // The popular column is the first five ids of viral_home mapped to titles; an array
            // with fewer than five ids throws here before any assertion runs.
            List<String> popular = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                popular.add(Screens.titleOf(data, featured.getAsJsonArray("viral_home").get(i).getAsString()));
            }
            assertEquals(popular, List.of(Screens.text(home, R.id.titleFirst), Screens.text(home, R.id.titleSecond),
                    Screens.text(home, R.id.titleThird), Screens.text(home, R.id.titleFourth),
                    Screens.text(home, R.id.titleFifth)));

            // Each header post opens the post it shows.
            int[][] cells = {{R.id.topPostImage, R.id.topPostTitle}, {R.id.topLeftLayout, R.id.titleOne},
                    {R.id.topRightLayout, R.id.titleTwo}, {R.id.bottomLeftLayout, R.id.titleThree},
                    {R.id.bottomRightLayout, R.id.titleFour}, {R.id.popularItemOne, R.id.titleFirst},
                    {R.id.popularItemFive, R.id.titleFifth}};
            // Each pair is the clickable view and the title view it should match; only the first
            // and fifth popular items are clicked. Both sides are lowercased because the top title
            // is shown uppercased. getNextStartedActivity removes the recorded intent, so each
            // click is checked against its own launch.
            for (int[] cell : cells) {
                home.findViewById(cell[0]).performClick();
                Intent details = shadowOf(list).getNextStartedActivity();
                assertEquals(Screens.text(home, cell[1]).toLowerCase(),
                        Screens.titleOf(data, details.getStringExtra("POST_ID")).toLowerCase());
            }

            // Rows: the rest of the first page (80 posts), three to a row, in order; an
            // incomplete last row is left out.
            ListAdapter rows = home.getAdapter();
            // The adapter count includes header and footer views; subtracting them leaves post
            // rows only. Example: 1 header, 25 rows and 1 footer make the adapter report 27.
            int count = rows.getCount() - home.getHeaderViewsCount() - home.getFooterViewsCount();
            // Posts 4 to 79 are the 76 left of the 80-post first page after the grid. 76 / 3 is 25
            // full rows with one post over, and the integer division drops that partial row.
            List<String> rest = latest.subList(4, 80);
            assertEquals(rest.size() / 3, count);
            for (int row = 0; row < count; row++) {
                // Adapter positions are offset by the headers, so row 0 sits at position
                // getHeaderViewsCount().
                View view = rows.getView(home.getHeaderViewsCount() + row, null, home);
                assertEquals(rest.subList(3 * row, 3 * row + 3), List.of(Screens.text(view, R.id.titleL),
                        Screens.text(view, R.id.titleM), Screens.text(view, R.id.titleR)));
            }
            // A fresh view of the first row; its left, centre and right cells should launch posts
            // 4, 5 and 6 of the newest list.
            View firstRow = rows.getView(home.getHeaderViewsCount(), null, home);
            for (int[] cell : new int[][] {{R.id.leftItem, R.id.titleL}, {R.id.centerItem, R.id.titleM},
                    {R.id.rightItem, R.id.titleR}}) {
                firstRow.findViewById(cell[0]).performClick();
                assertEquals(Screens.text(firstRow, cell[1]),
                        Screens.titleOf(data, shadowOf(list).getNextStartedActivity().getStringExtra("POST_ID")));
            }
            // Brings the first row to the top and lets queued work run for two seconds before the
            // second screenshot.
            home.setSelection(home.getHeaderViewsCount());
            Host.runFor(2000);
            Host.screenshot(list, "TabletHomeLandscape-rows");
        } finally {
            backend.stop();
        }
    }

    @Test
    public void withTwoFeaturedSubPostsTheHeaderHasNoGridAndTheRowsStartWithTheNewestPost() throws Exception {
        JsonObject data = Backend.defaultData();
        // Removing the first featured sub-post leaves two, and with that count the header is
        // expected to show no grid.
        data.getAsJsonObject("featured").getAsJsonArray("featured_subposts").remove(0);
        // Started with the modified data, unlike the first test's backend.
        Backend backend = Backend.start(Screens.hostUrl(), data);
        try {
            Activity list = Screens.startApp();
            ListView home = Screens.openHome(list);
            Host.screenshot(list, "TabletHomeLandscape-two-sub-posts");
            assertEquals(Screens.titleOf(data, data.getAsJsonObject("featured").get("featured_post").getAsString())
                    .toUpperCase(), Screens.text(home, R.id.topPostTitle));
            // A missing titleOne view shows the grid is absent from the header.
            assertNull(home.findViewById(R.id.titleOne));
            View firstRow = home.getAdapter().getView(home.getHeaderViewsCount(), null, home);
            // Rows begin at the very newest post because none were taken for a grid.
            assertEquals(Screens.newestTitles(data).subList(0, 3), List.of(Screens.text(firstRow, R.id.titleL),
                    Screens.text(firstRow, R.id.titleM), Screens.text(firstRow, R.id.titleR)));
        } finally {
            backend.stop();
        }
    }
}
