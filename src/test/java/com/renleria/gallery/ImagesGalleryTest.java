/*
 * Opens a post built from the first detail template, taps its image block and follows the intent
 * into ImagesGalleryActivity. It then checks the gallery's counter, caption and shown image, saves
 * screenshots, and taps the image twice to see the description panel hide and return. The expected
 * caption is read from the data's template instead of being hard-coded.
 */
package com.renleria.gallery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery, opened by tapping an image of a post as a user would, on the backend's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesGalleryTest {

    /**
     * Read only for expectations; the backend itself is started by Host.startBackend with its own
     * Backend.defaultData() call.
     */
    private final JsonObject data = Backend.defaultData();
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
    public void tappingAPostImageOpensItInTheGalleryAndASingleTapTogglesTheDescription() throws Exception {
        // Template 0 (id % 3 == 0): an image, a gif, then a video; the gallery shows the image only.
        String postId = Screens.postIdWithTemplate(data, 0);
        // Meta entry 1 is the template's image, the same block that contentBlock opens below, so
        // its title is the expected caption.
        JsonObject image = Screens.template(data, 0).getAsJsonArray("meta").get(1).getAsJsonObject();
        PostDetailListActivity details = Screens.openDetails(postId);

        View block = Screens.contentBlock(details, 1);
        block.findViewById(R.id.image).performClick();
        // peek reads the intent without taking it off the queue, so Host.startNext can still find
        // and start it.
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(ImagesGalleryActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Host.startNext(details);
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null));
        // Lets work queued by the new activity run before the counter and caption are read.
        Host.runFor(1500);

        // 1 of 1 follows from the post holding a single still image.
        assertEquals("1 of 1", Screens.text(gallery, R.id.pagesCount));
        assertEquals(image.get("title").getAsString(), Screens.text(gallery, R.id.textDescription));
        // A tap hides and shows the whole description panel, not only its text view.
        View description = gallery.findViewById(R.id.layoutDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        ImageViewTouch shown = Screens.currentImage(gallery);
        assertTrue("the full image is shown", Host.runUntil(() -> shown.getDrawable() != null));
        Host.screenshot(gallery, "ImagesGallery-opened");

        // A single tap on the image slides the description out, a second one brings it back.
        Screens.tap(shown);
        // One second covers the double-tap timeout that confirms a single tap, plus the slide.
        Host.runFor(1000);
        assertEquals(View.INVISIBLE, description.getVisibility());
        Host.screenshot(gallery, "ImagesGallery-description-hidden");
        Screens.tap(shown);
        Host.runFor(1000);
        // The second tap restores VISIBLE, so a tap toggles the panel rather than only hiding it.
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    // ------------------------------------------------------------------ helpers
}
