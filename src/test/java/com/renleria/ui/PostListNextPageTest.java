/*
 * Checks paging of the phone's Latest list. The first page shows 80 posts in 40 rows. Scrolling to
 * the end loads the remaining 15, and the last row must show the expected titles.
 */
package com.renleria.ui;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scrolling near the end of the phone's Latest list loads its next page from the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListNextPageTest {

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
    public void scrollingNearTheEndOfLatestLoadsTheNextPage() throws Exception {
        JsonObject data = Backend.defaultData();
        List<String> newest = Screens.newestTitles(data);
        // Fixes the arithmetic below: 80 on the first page plus 15 on the next makes 95.
        assertEquals(95, newest.size());
        Activity activity = Screens.startApp();
        activity.findViewById(R.id.latestPosts).performClick();
        ListView latest = (ListView) activity.findViewById(R.id.home_list);
        assertTrue(Host.runUntil(() -> !Screens.texts(latest, R.id.titleL).isEmpty()));
        // The first page holds 80 posts, two to a row, after the tab bar and the featured header.
        int headers = latest.getHeaderViewsCount();
        // Headers and footers are left out of the count, so only post rows remain: 80 posts at two
        // to a row make 40.
        assertEquals(40, latest.getCount() - headers - latest.getFooterViewsCount());

        // Selecting the last position scrolls to the end, which starts the next page's load.
        latest.setSelection(latest.getCount() - 1);
        // The next page brings the other 15; the two-to-a-row list shows whole rows only.
        assertTrue(Host.runUntil(() -> latest.getCount() - headers - latest.getFooterViewsCount() == 47));
        latest.setSelection(latest.getCount() - 1);
        Host.runFor(500);
        List<String> shown = Screens.texts(latest, R.id.titleL, R.id.titleR);
        // Row k holds posts 2k-2 and 2k-1, so row 47 holds indices 92 and 93.
        assertEquals(newest.subList(92, 94), shown.subList(shown.size() - 2, shown.size()));
        Host.screenshot(activity, "PostListNextPage-latest");
    }
}
