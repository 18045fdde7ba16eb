/*
 * Checks that a post opened from the Latest list on a landscape tablet shows its place within the
 * newest day in the action bar, and that its Pin It button holds the post's image, link and share
 * message. It starts the backend and the app's post list, then hands the list the same extras its
 * adapters use. It waits until the detail activity's current page shows the pin button, and only
 * then asserts. The backend is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.renleria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pinterest.pinit.PinItButton;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.renleria.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Post details on a tablet in landscape, opened from the post list as its adapters open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PostDetailTabletTest {

    /**
     * Expected values are read from this data, not from the screen, so every assertion compares
     * the UI against it.
     */
    private final JsonObject data = Backend.defaultData();

    @Test
    public void latestNumbersWithinTheDayAndPinItCarriesThePostsImageLinkAndMessage() throws Exception {
        Backend backend = Host.startBackend();
        try {
            PostListActivity list = (PostListActivity) Screens.startApp();
            List<JsonObject> posts = Screens.newest(data);
            // Index 1 is the second newest post, which is why the expected title starts with "2/".
            JsonObject post = posts.get(1);
            String id = str(post, "id");
            Bundle extras = new Bundle();
            extras.putString("POST_ID", id);
            extras.putSerializable("POST_CATEGORY", Category.LATEST);
            list.startPostDetailsActivity(extras);
            PostDetailListActivity details = (PostDetailListActivity) Host.startNext(list);
            // Each getter is checked before it is dereferenced because the page and its view may
            // not exist yet when the activity has just started.
            assertTrue(Host.runUntil(() -> Screens.currentPage(details) != null
                    && Screens.currentPage(details).getView() != null
                    && Screens.currentPage(details).getView().findViewById(R.id.pin_bt).isShown()));
            // Gives queued work time to finish before the title and button fields are read.
            Host.runFor(1500);

            // 2nd post of the backend's newest day (the four featured posts before it count not).
            int firstDay = 0;
            for (JsonObject p : posts) {
                // The first ten characters of a date are its day. If the newest date is
                // "2015-06-15 10:00:00", every post whose date starts with "2015-06-15" counts,
                // and five such posts give "2/5".
                firstDay += str(p, "date").startsWith(str(posts.get(0), "date").substring(0, 10)) ? 1 : 0;
            }
            assertEquals("2/" + firstDay, ((TextView) details.getActionBar().getCustomView()
                    .findViewById(R.id.actionBar_titleTextView)).getText().toString());

            View page = Screens.currentPage(details).getView();
            assertEquals(View.VISIBLE, page.findViewById(R.id.shareButtonPin).getVisibility());
            PinItButton pin = page.findViewById(R.id.pin_bt);
            String host = details.getString(R.string.host_url);
            // The button's values are read from its private fields by name, so renaming mImageUrl,
            // mUrl or mDescription in the pin library breaks these lines.
            assertEquals(host + str(post, "image"), ReflectionHelpers.getField(pin, "mImageUrl"));
            assertEquals(host + "posts/" + id + "?v=1", ReflectionHelpers.getField(pin, "mUrl"));
            // The template is picked by the post id modulo the number of templates: id 1037 with
            // four templates gives index 1. Long.parseLong throws if the id is not numeric.
            JsonObject template = data.getAsJsonArray("detailTemplates")
                    .get((int) (Long.parseLong(id) % data.getAsJsonArray("detailTemplates").size())).getAsJsonObject();
            assertEquals(str(template, "share_message").replace("{title}", str(post, "title")),
                    ReflectionHelpers.getField(pin, "mDescription"));
            // The screenshot comes after the assertions, so it is only taken when they all pass.
            Host.screenshot(details, "PostDetailTablet-latest-pin-it");
        } finally {
            backend.stop();
        }
    }
}
