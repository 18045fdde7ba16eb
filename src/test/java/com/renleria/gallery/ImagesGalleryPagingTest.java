package com.renleria.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.RenleriaApplication;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.activity.StartScreenActivity;
import com.renleria.ui.fragment.PostDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's rules, on a post whose images are an image, a gif and two more images (the backend's
 * data with its first template's images extended): which images it pages through, where it opens,
 * and that a zoomed image pans before the pager turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesGalleryPagingTest {

    private final JsonObject data = Backend.defaultData();
    private Backend backend;

    @Before
    public void setUp() {
        // Template 0: text, image, gif, video; two images are added after the gif, the last untitled.
        JsonArray meta = template(0).getAsJsonArray("meta");
        JsonObject second = meta.get(1).getAsJsonObject().deepCopy();
        second.addProperty("title", "The second picture");
        second.addProperty("url_full", "images/detail-{id}-x2-full.png");
        JsonObject third = meta.get(1).getAsJsonObject().deepCopy();
        third.remove("title");
        third.addProperty("url_full", "images/detail-{id}-x3-full.png");
        JsonArray extended = new JsonArray();
        for (int i = 0; i < meta.size(); i++) {
            extended.add(meta.get(i));
            if (i == 2) {
                extended.add(second);
                extended.add(third);
            }
        }
        template(0).add("meta", extended);
        backend = Backend.start(RenleriaApplication.getContext().getString(R.string.host_url), data);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pagesThroughTheImagesButTheGifFromTheTappedOneAndAZoomedImagePansBeforeThePagerTurns() throws Exception {
        PostDetailListActivity details = openDetails(postIdWithTemplate(0));
        // The second picture is the 4th block; the gallery leaves the gif out, so it is 2 of 3.
        contentBlock(details, 3).findViewById(R.id.image).performClick();
        Activity gallery = Host.startNext(details);
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null));
        assertEquals("2 of 3", text(gallery, R.id.pagesCount));
        assertEquals("The second picture", text(gallery, R.id.textDescription));
        ImageViewTouch image = currentImage(gallery);
        assertTrue(Host.runUntil(() -> image.getDrawable() != null));
        Host.screenshot(gallery, "ImagesGalleryPaging-2-of-3");

        // Zoomed in, a swipe pans the image and the pager stays on its page.
        image.zoomTo(2.5f, 0);
        Host.runFor(500);
        float left = bitmapLeft(image);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue("the image panned", bitmapLeft(image) < left);
        Host.screenshot(gallery, "ImagesGalleryPaging-zoomed-panned");

        // Back at its fitted size, the same swipe turns to the next, untitled image.
        image.zoomTo(1f, 0);
        Host.runFor(500);
        swipeLeft(pager);
        assertTrue(Host.runUntil(() -> pager.getCurrentItem() == 2));
        Host.runFor(500);
        assertEquals("3 of 3", text(gallery, R.id.pagesCount));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.textDescription).getVisibility());
        Host.screenshot(gallery, "ImagesGalleryPaging-3-of-3");
    }

    // ------------------------------------------------------------------ helpers

    private static float bitmapLeft(ImageViewTouch image) {
        float[] values = new float[9];
        image.getImageViewMatrix().getValues(values);
        return values[android.graphics.Matrix.MTRANS_X];
    }

    /** A finger drawn from the right of the pager to its left, as a swipe to the next page. */
    private static void swipeLeft(View pager) {
        long down = android.os.SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.8f, to = pager.getWidth() * 0.2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to, y, 0));
        Host.runFor(1000);
    }

    /** A finger down and up at the image's centre; the single tap is confirmed after the double-tap timeout. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ImageViewTouch currentImage(Activity gallery) {
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        GalleryFragmentAdapter adapter = (GalleryFragmentAdapter) pager.getAdapter();
        return adapter.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.imageZoommable);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject template(int index) {
        return data.getAsJsonArray("detailTemplates").get(index).getAsJsonObject();
    }

    private String postIdWithTemplate(int template) {
        JsonArray templates = data.getAsJsonArray("detailTemplates");
        for (JsonElement post : data.getAsJsonArray("posts")) {
            String id = post.getAsJsonObject().get("id").getAsString();
            if (Long.parseLong(id) % templates.size() == template) {
                return id;
            }
        }
        throw new AssertionError("no post with template " + template);
    }

    /** Starts the app, then the post's details as a list opens them (PostListActivity.startPostDetailsActivity). */
    private static PostDetailListActivity openDetails(String postId) {
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        PostListActivity list = (PostListActivity) Host.startNext(start);
        assertNotNull(list);
        Bundle extras = new Bundle();
        extras.putString("POST_ID", postId);
        extras.putSerializable("POST_CATEGORY", Category.LATEST);
        list.startPostDetailsActivity(extras);
        PostDetailListActivity details = (PostDetailListActivity) Host.startNext(list);
        assertNotNull(details);
        assertTrue("the post's page is built", Host.runUntil(() -> detailList(details, postId) != null
                && detailList(details, postId).getAdapter() != null));
        Host.runFor(1000);
        return details;
    }

    private static ListView detailList(PostDetailListActivity details, String postId) {
        Fragment parent = details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment");
        if (parent == null || parent.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof PostDetailFragment && f.getView() != null
                    && postId.equals(f.getArguments().getString("POST_ID"))) {
                return f.getView().findViewById(R.id.postDetailList);
            }
        }
        return null;
    }

    /** Scrolls the post's list to its content block at metaIndex and returns the block's row. */
    private static View contentBlock(PostDetailListActivity details, int metaIndex) {
        ListView list = null;
        for (Fragment f : details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment")
                .getChildFragmentManager().getFragments()) {
            ViewPager pager = details.findViewById(R.id.pager);
            if (f instanceof PostDetailFragment && f.getView() != null
                    && f.getArguments().getInt("POST_INDEX") == pager.getCurrentItem()) {
                list = f.getView().findViewById(R.id.postDetailList);
            }
        }
        int position = list.getHeaderViewsCount() + metaIndex;
        list.setSelection(position);
        Host.runFor(500);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
