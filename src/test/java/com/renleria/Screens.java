/*
 * Shared test helpers in three groups. The app helpers drive Host to build activities and wait on
 * them. The data helpers read backend data objects such as Backend.defaultData(), so tests derive
 * expected titles, ids and templates instead of hard-coding them. The view helpers find, read and
 * touch views the way a user would, reaching into fragment managers and, for SwipeRefreshLayout, a
 * private field. Every wait goes through Host.runUntil, so each is capped at 20 s.
 */
package com.renleria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.gallery.GalleryFragmentAdapter;
import com.renleria.model.Category;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.activity.StartScreenActivity;
import com.renleria.ui.fragment.PostDetailFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: starting the app, reading the backend data, and looking at or touching views. */
public final class Screens {

    private Screens() {
    }

    // ------------------------------------------------------------------ the app

    /** Starts the app from StartScreenActivity and returns the PostListActivity it opens. */
    public static Activity startApp() {
        // setup() brings the start screen to resumed. The list activity is whatever that screen
        // starts next within Host's 20 s wait.
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Activity list = Host.startNext(start);
        assertEquals(PostListActivity.class, list.getClass());
        return list;
    }

    /** Starts the app, then the post's details as a list opens them (PostListActivity.startPostDetailsActivity). */
    public static PostDetailListActivity openDetails(String postId) {
        PostListActivity list = (PostListActivity) startApp();
        Bundle extras = new Bundle();
        // The "POST_ID" extra uses the same key that detailList later matches in each page
        // fragment's arguments.
        extras.putString("POST_ID", postId);
        extras.putSerializable("POST_CATEGORY", Category.LATEST);
        list.startPostDetailsActivity(extras);
        PostDetailListActivity details = (PostDetailListActivity) Host.startNext(list);
        assertNotNull(details);
        // Polls until the fragment for this id has built its list and set its adapter. The extra
        // second then lets work queued behind the adapter run before callers read rows.
        assertTrue("the post's page is built", Host.runUntil(() -> detailList(details, postId) != null
                && detailList(details, postId).getAdapter() != null));
        Host.runFor(1000);
        return details;
    }

    /** Waits for the next intent the activity starts (without starting it) and returns it. */
    public static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        // Unlike Host.startNext, this takes the intent off the queue but builds no activity, so
        // the caller can inspect it. The test fails after 20 s without one.
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The backend's address, R.string.host_url. */
    public static String hostUrl() {
        return RenleriaApplication.getContext().getString(R.string.host_url);
    }

    // ------------------------------------------------------------------ the backend data

    /** All posts of the data, newest first (by date, then by id). */
    public static List<JsonObject> newest(JsonObject data) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : data.getAsJsonArray("posts")) {
            posts.add(post.getAsJsonObject());
        }
        // Sorts descending by comparing b to a. Dates and ids compare as strings, so all dates
        // must share one sortable format. Between equal dates, id "9" comes before "10" because
        // '9' is greater than '1'.
        posts.sort((a, b) -> {
            int byDate = b.get("date").getAsString().compareTo(a.get("date").getAsString());
            return byDate != 0 ? byDate : b.get("id").getAsString().compareTo(a.get("id").getAsString());
        });
        return posts;
    }

    /** The titles of all posts, newest first. */
    public static List<String> newestTitles(JsonObject data) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            titles.add(post.get("title").getAsString());
        }
        return titles;
    }

    /** The ids of all posts, newest first. */
    public static List<String> newestIds(JsonObject data) {
        List<String> ids = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            ids.add(post.get("id").getAsString());
        }
        return ids;
    }

    /** The titles, newest first, of the posts whose field key has the given value. */
    public static List<String> newestOf(JsonObject data, String key, String value) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : newest(data)) {
            // Every post must have the key. The value is compared as a string, so a number field
            // is matched by its text, for example "3".
            if (post.get(key).getAsString().equals(value)) {
                titles.add(post.get("title").getAsString());
            }
        }
        return titles;
    }

    /** The title of the post with the given id; fails when there is none. */
    public static String titleOf(JsonObject data, String id) {
        // Searches in data order and returns the first match, so with duplicate ids the earlier
        // post wins.
        for (JsonElement post : data.getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(id)) {
                return post.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("no post " + id);
    }

    /** The titles of the posts with the given ids, in their order. */
    public static List<String> titles(JsonObject data, Iterable<JsonElement> ids) {
        List<String> titles = new ArrayList<>();
        // Each element must be a JSON string or number holding an id. A repeated id yields its
        // title again.
        for (JsonElement id : ids) {
            titles.add(titleOf(data, id.getAsString()));
        }
        return titles;
    }

    /** The field's value as a string. */
    public static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** The detail template at the index of data's detailTemplates. */
    public static JsonObject template(JsonObject data, int index) {
        return data.getAsJsonArray("detailTemplates").get(index).getAsJsonObject();
    }

    /** The id of the first post whose details the backend builds from the given template (id modulo the count). */
    public static String postIdWithTemplate(JsonObject data, int template) {
        JsonArray templates = data.getAsJsonArray("detailTemplates");
        for (JsonElement post : data.getAsJsonArray("posts")) {
            String id = post.getAsJsonObject().get("id").getAsString();
            // The template index is the id modulo the template count: with 3 templates, id 12
            // gives 0 and id 14 gives 2. Ids must parse as long, and the first match in data order
            // is returned, not the newest.
            if (Long.parseLong(id) % templates.size() == template) {
                return id;
            }
        }
        throw new AssertionError("no post with template " + template);
    }

    // ------------------------------------------------------------------ views

    /** The texts of the visible views with the given ids, in screen order. */
    public static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        collect(root, ids, texts);
        return texts;
    }

    private static void collect(View view, int[] ids, List<String> texts) {
        // INVISIBLE and GONE both stop the walk, so no text under a hidden group is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first pre-order, so a parent's text comes before its children's and
        // siblings keep their layout order. A view's text is added once for each matching entry in
        // ids.
        for (int id : ids) {
            if (view.getId() == id && view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids, texts);
            }
        }
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown row of the list that holds a view with the id; fails when none does. */
    public static View firstWith(ListView list, int id) {
        // Searches only the rows the list has created, header rows included, from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with the view");
    }

    /** The title in the action bar's custom view (R.id.actionBar_titleTextView). */
    public static String actionBarTitle(Activity activity) {
        // Reads from the action bar's custom view, so the activity must have set one.
        return ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionBar_titleTextView)).getText().toString();
    }

    /** The text of the PostListActivity's custom title view. */
    public static String customTitle(Activity activity) {
        // getCustomView here is PostListActivity's own method, not the action bar's.
        return ((TextView) ((PostListActivity) activity).getCustomView()).getText().toString();
    }

    /** Opens Latest from the drawer and waits for the home list, its header and images. */
    public static ListView openHome(Activity list) {
        tapDrawer(list, list.getString(R.string.latest_menu_item));
        // The list counts as ready once it exists with exactly one header view. The extra 3.3 s
        // then runs the queued work.
        assertTrue(Host.runUntil(() -> list.findViewById(R.id.home_list) != null
                && ((ListView) list.findViewById(R.id.home_list)).getHeaderViewsCount() == 1));
        Host.runFor(3300);
        return (ListView) list.findViewById(R.id.home_list);
    }

    /** Taps the drawer's item with the label, as a user would. */
    public static void tapDrawer(Activity activity, String label) {
        ListView drawer = (ListView) activity.findViewById(R.id.sideBar_list);
        // Adapter items are compared to the label with equals, so they must be the label strings
        // themselves.
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            if (label.equals(drawer.getAdapter().getItem(position))) {
                // The row view is found by its child index, position minus the first shown
                // position. The click goes through the list, so its item-click listener runs as it
                // would for a real tap.
                drawer.performItemClick(drawer.getChildAt(position - drawer.getFirstVisiblePosition()),
                        position, drawer.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    /** A finger down and up at the view's centre; a single tap is confirmed after the double-tap timeout. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, since the events go straight to its
        // dispatchTouchEvent. Down and up share one point and are 50 ms apart, so no movement is
        // reported.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Starts the layout's refresh as a pull does: shows the spinner and calls its listener (read by reflection). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing only shows the spinner and doesn't notify the listener. So the listener is
        // read from SwipeRefreshLayout's private mListener and called directly; a renamed field
        // fails with NoSuchFieldException.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    // ------------------------------------------------------------------ post details and gallery

    /** The post's list (R.id.postDetailList) in the details pager, or null while it isn't built. */
    public static ListView detailList(PostDetailListActivity details, String postId) {
        // Pages live in the child fragment manager of the fragment tagged
        // "post_detail_list_fragment". A null getFragments there is treated as no pages.
        Fragment parent = details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment");
        if (parent == null || parent.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // A page counts only once its view exists, so callers polling through Host.runUntil
            // get null until the list is inflated.
            if (f instanceof PostDetailFragment && f.getView() != null
                    && postId.equals(f.getArguments().getString("POST_ID"))) {
                return f.getView().findViewById(R.id.postDetailList);
            }
        }
        return null;
    }

    /** The details pager's current page, or null while it isn't there. */
    public static PostDetailFragment currentPage(PostDetailListActivity details) {
        ViewPager pager = details.findViewById(R.id.pager);
        Fragment parent = details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment");
        if (parent == null || parent.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Matches the page's "POST_INDEX" argument to the pager's current item. Unlike
            // detailList, it doesn't need the page's view to exist.
            if (f instanceof PostDetailFragment && f.getArguments() != null
                    && f.getArguments().getInt("POST_INDEX") == pager.getCurrentItem()) {
                return (PostDetailFragment) f;
            }
        }
        return null;
    }

    /** Scrolls the current post's list to its content block at metaIndex and returns the block's row. */
    public static View contentBlock(PostDetailListActivity details, int metaIndex) {
        // Uses the same page search as currentPage, but here the page's view must already exist.
        ListView list = null;
        for (Fragment f : details.getSupportFragmentManager().findFragmentByTag("post_detail_list_fragment")
                .getChildFragmentManager().getFragments()) {
            ViewPager pager = details.findViewById(R.id.pager);
            if (f instanceof PostDetailFragment && f.getView() != null
                    && f.getArguments().getInt("POST_INDEX") == pager.getCurrentItem()) {
                list = f.getView().findViewById(R.id.postDetailList);
            }
        }
        // Header rows come before the content blocks, so with one header, metaIndex 3 is list
        // position 4.
        int position = list.getHeaderViewsCount() + metaIndex;
        // setSelection scrolls the position into view. After the run lets layout happen, the row
        // is the child at its offset from the first shown position.
        list.setSelection(position);
        Host.runFor(500);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The zoomable image of the gallery's current page. */
    public static ImageViewTouch currentImage(Activity gallery) {
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        GalleryFragmentAdapter adapter = (GalleryFragmentAdapter) pager.getAdapter();
        // Asks the adapter for the fragment at the current item and looks the image up in that
        // fragment's view.
        return adapter.getFragment(pager.getCurrentItem()).getView().findViewById(R.id.imageZoommable);
    }
}
