/*
 * Checks gallery paging on a post built from an extended first detail template. setUp copies the
 * template's image entry twice into its meta list and starts the backend on that data, so the
 * opened post shows text, image, gif, two new images and video. The test opens the gallery from
 * the fourth block and checks the counter and caption. It then zooms and swipes to see the image
 * pan, resets the zoom and swipes again to turn the page.
 */
package com.renleria.gallery;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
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

/**
 * The gallery's rules, on a post whose images are an image, a gif and two more images (the backend's
 * data with its first template's images extended): which images it pages through, where it opens,
 * and that a zoomed image pans before the pager turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesGalleryPagingTest {

    /**
     * Kept in a field so the test derives its post id from the same object the backend is started
     * with.
     */
    private final JsonObject data = Backend.defaultData();
    private Backend backend;

    @Before
    public void setUp() {
        // Template 0: text, image, gif, video; two images are added after the gif, the last untitled.
        JsonArray meta = Screens.template(data, 0).getAsJsonArray("meta");
        // deepCopy gives each new entry its own fields, so setting title and url_full doesn't
        // change the original image entry still in meta.
        JsonObject second = meta.get(1).getAsJsonObject().deepCopy();
        second.addProperty("title", "The second picture");
        second.addProperty("url_full", "images/detail-{id}-x2-full.png");
        JsonObject third = meta.get(1).getAsJsonObject().deepCopy();
        // With no title, this image has no caption, which the test checks at the end.
        third.remove("title");
        third.addProperty("url_full", "images/detail-{id}-x3-full.png");
        JsonArray extended = new JsonArray();
        // Inserting right after index 2, the gif, gives text, image, gif, second, third, video, so
        // the second picture lands at meta index 3.
        for (int i = 0; i < meta.size(); i++) {
            extended.add(meta.get(i));
            if (i == 2) {
                extended.add(second);
                extended.add(third);
            }
        }
        // add replaces the template's old meta array, and this is done before the backend starts
        // with this data.
        Screens.template(data, 0).add("meta", extended);
        backend = Backend.start(Screens.hostUrl(), data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pagesThroughTheImagesButTheGifFromTheTappedOneAndAZoomedImagePansBeforeThePagerTurns() throws Exception {
        PostDetailListActivity details = Screens.openDetails(Screens.postIdWithTemplate(data, 0));
        // The second picture is the 4th block; the gallery leaves the gif out, so it is 2 of 3.
        Screens.contentBlock(details, 3).findViewById(R.id.image).performClick();
        Activity gallery = Host.startNext(details);
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null));
        // The counter is 1-based: the second picture is gallery item 1, shown as 2 of 3.
        assertEquals("2 of 3", Screens.text(gallery, R.id.pagesCount));
        assertEquals("The second picture", Screens.text(gallery, R.id.textDescription));
        ImageViewTouch image = Screens.currentImage(gallery);
        assertTrue(Host.runUntil(() -> image.getDrawable() != null));
        Host.screenshot(gallery, "ImagesGalleryPaging-2-of-3");

        // Zoomed in, a swipe pans the image and the pager stays on its page.
        image.zoomTo(2.5f, 0);
        Host.runFor(500);
        // The x translation of the image matrix before the swipe; panning left lowers it.
        float left = bitmapLeft(image);
        swipeLeft(pager);
        // Still on item 1, because the zoomed image took the drag instead of the pager.
        assertEquals(1, pager.getCurrentItem());
        assertTrue("the image panned", bitmapLeft(image) < left);
        Host.screenshot(gallery, "ImagesGalleryPaging-zoomed-panned");

        // Back at its fitted size, the same swipe turns to the next, untitled image.
        image.zoomTo(1f, 0);
        Host.runFor(500);
        swipeLeft(pager);
        // The page turns through a settle animation, so the test polls for item 2 instead of
        // reading it once.
        assertTrue(Host.runUntil(() -> pager.getCurrentItem() == 2));
        Host.runFor(500);
        assertEquals("3 of 3", Screens.text(gallery, R.id.pagesCount));
        // The untitled image leaves the caption INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.textDescription).getVisibility());
        Host.screenshot(gallery, "ImagesGalleryPaging-3-of-3");
    }

    // ------------------------------------------------------------------ helpers

    private static float bitmapLeft(ImageViewTouch image) {
        // Matrix.getValues fills the 3x3 matrix as nine floats; MTRANS_X is the x translation, the
        // bitmap's left edge in view pixels.
        float[] values = new float[9];
        image.getImageViewMatrix().getValues(values);
        return values[android.graphics.Matrix.MTRANS_X];
    }

    /** A finger drawn from the right of the pager to its left, as a swipe to the next page. */
    private static void swipeLeft(View pager) {
        long down = android.os.SystemClock.uptimeMillis();
        // Runs from 80% to 20% of the width. On a 1000 px pager that is 800 to 200, in ten moves
        // of 60 px, 20 ms apart, with the up event at 220 ms.
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.8f, to = pager.getWidth() * 0.2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to, y, 0));
        // Gives the pager time to settle, or the image time to stop, after the release.
        Host.runFor(1000);
    }
}
