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

/** The gallery, opened by tapping an image of a post as a user would, on the backend's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesGalleryTest {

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
        String postId = postIdWithTemplate(0);
        JsonObject image = template(0).getAsJsonArray("meta").get(1).getAsJsonObject();
        PostDetailListActivity details = openDetails(postId);

        View block = contentBlock(details, 1);
        block.findViewById(R.id.image).performClick();
        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(ImagesGalleryActivity.class.getName(), intent.getComponent().getClassName());
        Activity gallery = Host.startNext(details);
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertTrue(Host.runUntil(() -> pager.getAdapter() != null));
        Host.runFor(1500);

        assertEquals("1 of 1", text(gallery, R.id.pagesCount));
        assertEquals(image.get("title").getAsString(), text(gallery, R.id.textDescription));
        View description = gallery.findViewById(R.id.layoutDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        ImageViewTouch shown = currentImage(gallery);
        assertTrue("the full image is shown", Host.runUntil(() -> shown.getDrawable() != null));
        Host.screenshot(gallery, "ImagesGallery-opened");

        // A single tap on the image slides the description out, a second one brings it back.
        tap(shown);
        Host.runFor(1000);
        assertEquals(View.INVISIBLE, description.getVisibility());
        Host.screenshot(gallery, "ImagesGallery-description-hidden");
        tap(shown);
        Host.runFor(1000);
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    // ------------------------------------------------------------------ helpers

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
