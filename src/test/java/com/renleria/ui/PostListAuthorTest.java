/*
 * Opens one author's post list the way the detail screen does, then checks the header and the
 * posts. The header must show the name in upper case, the description, a contact line, a cover
 * image and a round avatar. The first two posts must be that author's newest. The @Before and
 * @After pair starts a fresh backend for each test and stops it afterwards, so tests never share a
 * running backend.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Bundle;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One author's list on a phone, opened with the intent the app builds for an author. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListAuthorTest {

    /**
     * Assigned in setUp and stopped in tearDown; JUnit creates a new instance for each test.
     */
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
        // Index 1 is the second author, so the data must hold at least two.
        JsonObject author = data.getAsJsonArray("authors").get(1).getAsJsonObject();
        // The home activity only serves as the context the intent is built from.
        Activity home = Screens.startApp();

        // The intent PostDetailListActivity.startAuthorActivity builds when a post's author is tapped.
        Bundle bundle = new Bundle();
        bundle.putLong("AUTHOR_ID", author.get("id").getAsLong());
        bundle.putSerializable("POST_CATEGORY", Category.AUTHOR);
        Intent intent = new Intent(home, PostListActivity.class);
        intent.putExtras(bundle);
        // Host.start launches the intent directly instead of going through startActivity on home.
        Activity activity = Host.start(intent);

        String name = author.get("display_name").getAsString();
        ImageView avatar = (ImageView) activity.findViewById(R.id.author_avatar);
        ImageView cover = (ImageView) activity.findViewById(R.id.cover);
        // The instanceof checks show that a bitmap has been set, and the pixel checks below rely
        // on that cast.
        assertTrue(Host.runUntil(() -> name.equals(Screens.actionBarTitle(activity))
                && avatar.getDrawable() instanceof BitmapDrawable && cover.getDrawable() instanceof BitmapDrawable
                && Screens.texts(activity.findViewById(R.id.posts_lv), R.id.titleL).size() > 0));
        assertEquals(name.toUpperCase(), ((TextView) activity.findViewById(R.id.display_name)).getText().toString());
        assertEquals(author.get("description").getAsString(),
                ((TextView) activity.findViewById(R.id.author_description)).getText().toString());
        TextView contact = (TextView) activity.findViewById(R.id.author_contact);
        assertEquals("Contact: " + author.get("email").getAsString(), contact.getText().toString());
        // The avatar is cut round: its corner is clear, its middle is not.
        Host.runFor(1000);
        Bitmap round = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Shifting right by 24 keeps the alpha byte of the ARGB pixel: 0 at the corner means fully
        // transparent, and 0xFF in the middle means opaque. The unsigned shift keeps 0xFF
        // positive, where >> would give -1.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);
        // titleL and titleR are the two columns of a row, so the first two titles are the first
        // row.
        assertEquals(Screens.newestOf(data, "author_id", author.get("id").getAsString()).subList(0, 2),
                Screens.texts(activity.findViewById(R.id.posts_lv), R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListAuthor");
    }
}
