/*
 * Drives post details on a phone the way the list opens them: PostListActivity starts
 * PostDetailListActivity for a result, and the shadow started intent is launched by hand. Each
 * page is a PostDetailFragment whose ListView rows are reduced to "kind title" strings by rows(),
 * then compared with what the backend's JSON and detail templates should give. The tests cover
 * pager numbering, loading more pages, footers, the author link, sharing, returning results to the
 * list, and reading from the database with the backend stopped. The open() helper records the
 * intent it started, so later results can be delivered back to the list.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.model.Category;
import com.renleria.start.Host;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.fragment.PostDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.renleria.Screens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post details on a phone, opened from the post list as the list adapters open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailPhoneTest {

    /**
     * A fresh copy of the default data, used only to work out expected values; the tests compare
     * the screens with it.
     */
    private final JsonObject data = Backend.defaultData();
    private Backend backend;
    private PostListActivity list;
    /**
     * Set by each open() call, so receiveResult can answer the very request the list made.
     */
    private Intent opened;

    @Before
    public void setUp() {
        backend = Host.startBackend();
        // The backend is started first so that the app's startup loads reach it.
        list = (PostListActivity) Screens.startApp();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void latestPagesFromTheTappedPostAndNumbersItWithinItsDay() throws Exception {
        List<JsonObject> posts = Screens.newest(data);
        String tapped = str(posts.get(1), "id");
        PostDetailListActivity details = open(Category.LATEST, tapped);
        ViewPager pager = details.findViewById(R.id.pager);
        assertEquals(tapped, currentPostId(details));
        // The backend's counts of its newest day: the tapped post is the 2nd of that day.
        int firstDay = dayCount(posts, str(posts.get(0), "date").substring(0, 10));
        // The title numbers the post within its day: with 5 posts on the newest day, the tapped
        // posts.get(1) shows "2/5". dayCount matches on the date's first 10 characters,
        // yyyy-MM-dd.
        assertEquals("2/" + firstDay, Screens.actionBarTitle(details));
        Host.screenshot(details, "PostDetailPhone-latest-2-of-day");

        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Host.runFor(500);
        assertEquals(str(posts.get(2), "id"), currentPostId(details));
        assertEquals("3/" + firstDay, Screens.actionBarTitle(details));

        // The last post of the first day, then the first of the next day.
        pager.setCurrentItem(pager.getCurrentItem() + firstDay - 3);
        Host.runFor(500);
        assertEquals(str(posts.get(firstDay - 1), "id"), currentPostId(details));
        assertEquals(firstDay + "/" + firstDay, Screens.actionBarTitle(details));
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Host.runFor(500);
        String secondDay = str(posts.get(firstDay), "date").substring(0, 10);
        // Crossing into the next day restarts the count at 1, over that day's own total.
        assertEquals("1/" + dayCount(posts, secondDay), Screens.actionBarTitle(details));
    }

    @Test
    public void morePostsLoadTheNextPageNearTheirEnd() throws Exception {
        List<JsonObject> posts = Screens.newest(data);
        PostDetailListActivity details = open(Category.LATEST, str(posts.get(15), "id"));
        ViewPager pager = details.findViewById(R.id.pager);
        // Item 0 of the Latest pager is the featured post, so item i shows post i - 1.
        assertTrue(pager.getAdapter().getCount() < 1 + posts.size());
        ListView page = currentList(details);
        // Selecting the last row of the post's list, near its end, is what starts loading the next
        // page.
        page.setSelection(page.getAdapter().getCount() - 1);
        assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() == 1 + posts.size()));
        Host.runFor(500);
        // The more posts run from two posts after this one to the end of the grown list, two a row.
        int first = 15 + 2;
        // The left item of the last full or half row. With 40 posts: 17 + 2 × ((40 − 17 − 1) / 2)
        // = 17 + 22 = 39. With 41 posts it is also 39, and post 40 is the right item.
        int lastLeft = first + 2 * ((posts.size() - first - 1) / 2);
        List<String> rows = rows(currentList(details));
        assertEquals("more " + str(posts.get(lastLeft), "title"), rows.get(rows.size() - 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h2600dp")
    public void eachPostShowsHeaderBlocksInOrderConclusionNextPostAndMorePosts() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        // The first News post (text, image, gif, video) and the first with the other details
        // template (text, video, web, image): every kind of block between them.
        int other = 1;
        // Starts at 1 because post 0 is already in the list; templateIndex gives which detail
        // template a post uses.
        while (templateIndex(news.get(other)) != 1) {
            other++;
        }
        for (int n : new int[] {0, other}) {
            JsonObject post = news.get(n);
            PostDetailListActivity details = open(Category.NEWS, str(post, "id"));
            JsonObject template = data.getAsJsonArray("detailTemplates").get(templateIndex(post)).getAsJsonObject();
            List<String> expected = new ArrayList<>();
            expected.add("header " + str(post, "title") + " | " + str(post, "author"));
            expected.addAll(expectedBlocks(template));
            expected.add("conclusion " + Html.fromHtml(str(template.getAsJsonObject("conclusion"), "html")));
            // After the conclusion comes the next post (n + 1), then more posts starting at n + 2,
            // which is why rows are compared only as a prefix.
            expected.add("next " + str(news.get(n + 1), "title"));
            expected.add("more " + str(news.get(n + 2), "title"));
            List<String> rows = rows(currentList(details));
            assertEquals(expected, rows.subList(0, expected.size()));
            TextView age = currentList(details).findViewById(R.id.post_date);
            assertTrue(age.getText().toString(), age.getText().toString().endsWith("ago"));
            // The text block shows its source link.
            assertTrue(sourceOfFirstTextBlock(currentList(details)).contains(
                    str(firstText(template).getAsJsonObject("description").getAsJsonObject("source"), "title")));
            Host.screenshot(details, "PostDetailPhone-blocks-" + str(post, "id") + "-template" + templateIndex(post));
            details.finish();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2600dp")
    public void popularPostShowsTheViralFooterWhosePostsMoveThePager() throws Exception {
        JsonArray viral = data.getAsJsonObject("featured").getAsJsonArray("viral_home");
        String first = viral.get(0).getAsString();
        PostDetailListActivity details = open(Category.POPULAR, first);
        assertEquals("1/" + viral.size(), Screens.actionBarTitle(details));
        List<String> rows = rows(currentList(details));
        assertEquals("viral " + title(viral.get(0).getAsString()) + " | " + title(viral.get(1).getAsString()),
                rows.get(rows.size() - 1));
        for (String row : rows) {
            assertTrue(row, !row.startsWith("next") && !row.startsWith("more"));
        }
        Host.screenshot(details, "PostDetailPhone-popular-viral-footer");

        // Tapping the footer's second post moves the pager to it instead of starting a new
        // activity.
        currentList(details).findViewById(R.id.footerSecondLayout).performClick();
        Host.runFor(1000);
        assertEquals(viral.get(1).getAsString(), currentPostId(details));
        assertEquals("2/" + viral.size(), Screens.actionBarTitle(details));
    }

    @Test
    @Config(qualifiers = "w360dp-h2600dp")
    public void authorOpensTheAuthorsListAndNextPostAndMorePostsMoveThePager() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        PostDetailListActivity details = open(Category.NEWS, str(news.get(0), "id"));

        currentList(details).findViewById(R.id.author_details).performClick();
        // The click only records the intent in the shadow; Host.start below launches the author
        // list from it.
        Intent author = shadowOf(details).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(news.get(0).get("author_id").getAsLong(), author.getLongExtra("AUTHOR_ID", 0));
        assertEquals(Category.AUTHOR, author.getSerializableExtra("POST_CATEGORY"));
        Activity authorList = Host.start(author);
        Host.runFor(2000);
        Host.screenshot(authorList, "PostDetailPhone-author-list");
        authorList.finish();

        // The next-post row moves the pager to news[1], numbered "2/" over all News posts.
        currentList(details).findViewById(R.id.first_double_header).performClick();
        Host.runFor(1000);
        assertEquals(str(news.get(1), "id"), currentPostId(details));
        assertEquals("2/" + news.size(), Screens.actionBarTitle(details));

        // The more-posts row may appear only after the new page is laid out, so the test waits for
        // it before clicking.
        Host.runUntil(() -> currentList(details).findViewById(R.id.leftItem) != null);
        currentList(details).findViewById(R.id.leftItem).performClick();
        Host.runFor(1000);
        // The first of the more posts under post 2 is post 4.
        assertEquals(str(news.get(3), "id"), currentPostId(details));
        Host.runFor(1500);
        Host.screenshot(details, "PostDetailPhone-moved-to-more-post");
    }

    @Test
    public void shareSendsTheLinkThroughTheChooserAndFacebookShowsTheErrorToast() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        // A post in the middle, with pages built on both sides of it.
        JsonObject post = news.get(2);
        PostDetailListActivity details = open(Category.NEWS, str(post, "id"));
        // Gives time for the neighbouring pages to be built before the menu and share button are
        // used.
        Host.runFor(1500);

        assertTrue(shadowOf(details).clickMenuItem(R.id.send));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app's host URL with "posts/", the post id and "?v=1" appended.
        String link = details.getString(R.string.host_url) + "posts/" + str(post, "id");
        assertEquals(link + "?v=1", send.getStringExtra(Intent.EXTRA_TEXT));

        currentList(details).findViewById(R.id.shareButton).performClick();
        Host.runFor(300);
        // The error toast in a test run is the expected result of the share button, checked by its
        // string resource.
        assertEquals(details.getString(R.string.com_facebook_error), ShadowToast.getTextOfLatestToast());
        Host.screenshot(details, "PostDetailPhone-share-toast");
    }

    @Test
    public void backReturnsTheCurrentPostToTheListWhichShowsIt() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        PostDetailListActivity details = open(Category.NEWS, str(news.get(0), "id"));
        ViewPager pager = details.findViewById(R.id.pager);
        // News has no featured page, so pager item 6 is news[6].
        pager.setCurrentItem(6);
        Host.runFor(1000);
        String current = str(news.get(6), "id");
        assertEquals(current, currentPostId(details));

        details.onBackPressed();
        assertTrue(details.isFinishing());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(Category.NEWS, result.getSerializableExtra("POST_CATEGORY"));
        assertEquals(current, result.getStringExtra("POST_ID"));

        // Delivers the result for the intent open() recorded, as the system would on return, so
        // the list's result handling runs.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, result);
        Host.runUntil(() -> visibleTitles(list).contains(title(current)));
        assertTrue(visibleTitles(list).toString(), visibleTitles(list).contains(title(current)));
        Host.runFor(1000);
        Host.screenshot(list, "PostDetailPhone-back-to-list");
    }

    @Test
    public void aCategoryChosenInTheDrawerReturnsToThatCategorysList() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        PostDetailListActivity details = open(Category.NEWS, str(news.get(0), "id"));
        ListView drawer = details.findViewById(R.id.sideBar_list);
        String fun = details.getString(R.string.fun_menu_item);
        // Keeps the last position whose label equals the fun item; −1 if none matches.
        int position = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (fun.equals(drawer.getAdapter().getItem(i))) {
                position = i;
            }
        }
        // The item view is built fresh from the adapter, because performItemClick needs a view and
        // the drawer may not have laid one out.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        assertTrue(details.isFinishing());
        Intent result = shadowOf(details).getResultIntent();
        assertEquals(Category.FUN, result.getSerializableExtra("POST_CATEGORY"));

        // The result names FUN, and the list must switch to that category and show its newest
        // title.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, result);
        String firstFun = str(postsNewestFirst("fun").get(0), "title");
        Host.runUntil(() -> visibleTitles(list).contains(firstFun));
        assertTrue(visibleTitles(list).toString(), visibleTitles(list).contains(firstFun));
        Host.runFor(1000);
        Host.screenshot(list, "PostDetailPhone-drawer-fun-list");
    }

    @Test
    public void openingAPostAndItsAuthorAgainReadsThemFromTheDatabase() throws Exception {
        List<JsonObject> news = postsNewestFirst("news");
        String id = str(news.get(0), "id");
        PostDetailListActivity first = open(Category.NEWS, id);
        // The first visit, with the backend up, loads the post and the author's list so they are
        // stored.
        Activity authorList = openAuthor(first);
        authorList.finish();
        first.finish();
        Host.runFor(500);
        // With the backend stopped, the second visit can get the header, blocks and author name
        // only from the database.
        backend.stop();

        PostDetailListActivity details = open(Category.NEWS, id);
        List<String> rows = rows(currentList(details));
        assertEquals("header " + str(news.get(0), "title") + " | " + str(news.get(0), "author"), rows.get(0));
        JsonObject template = data.getAsJsonArray("detailTemplates").get(templateIndex(news.get(0))).getAsJsonObject();
        List<String> blocks = expectedBlocks(template);
        assertEquals(blocks, rows.subList(1, 1 + blocks.size()));
        Host.screenshot(details, "PostDetailPhone-from-database");

        Activity again = openAuthor(details);
        // Locale.ROOT keeps the uppercasing of the author name the same in any default locale.
        String name = news.get(0).get("author").getAsString().toUpperCase(java.util.Locale.ROOT);
        assertTrue(Host.runUntil(() -> texts(again.getWindow().getDecorView()).contains(name)));
        Host.screenshot(again, "PostDetailPhone-author-from-database");
    }

    /**
     * Clicks the author link in the current page and launches the recorded intent, waiting 1.5 s
     * for the list to load.
     */
    private static Activity openAuthor(PostDetailListActivity details) {
        currentList(details).findViewById(R.id.author_details).performClick();
        Activity author = Host.start(shadowOf(details).getNextStartedActivity());
        Host.runFor(1500);
        return author;
    }

    // ------------------------------------------------------------------ helpers

    private String title(String postId) {
        // A linear scan of all posts; returns null for an unknown id.
        for (JsonElement e : data.getAsJsonArray("posts")) {
            if (postId.equals(str(e.getAsJsonObject(), "id"))) {
                return str(e.getAsJsonObject(), "title");
            }
        }
        return null;
    }

    /** The texts on screen in the list fragment that PostListActivity shows now. */
    private static List<String> visibleTitles(PostListActivity activity) {
        List<String> titles = new ArrayList<>();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.home_post_list);
        // Empty when no fragment is shown, or its view is not yet created.
        View posts = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.posts_lv);
        if (posts != null) {
            collectTexts(posts, titles);
        }
        return titles;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View v, List<String> out) {
        // Only TextViews that are shown count, so hidden rows and views drop out; TextViews are
        // not searched further.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** What each row of a post's list shows, in order: "kind title". */
    private static List<String> rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        // Each row is built anew from the adapter, so rows off screen are read as well.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, listView);
            // The first id found decides a row's kind, so the order of these checks is part of the
            // mapping.
            if (v.findViewById(R.id.post_title) != null) {
                rows.add("header " + Screens.text(v, R.id.post_title) + " | " + Screens.text(v, R.id.post_author));
            } else if (v.findViewById(R.id.content_text_title) != null) {
                rows.add("text " + Screens.text(v, R.id.content_text_title));
            } else if (v.findViewById(R.id.activeComponent) != null) {
                rows.add("web " + Screens.text(v, R.id.content_video_title));
            } else if (v.findViewById(R.id.content_image_title) != null) {
                rows.add("media " + Screens.text(v, R.id.content_image_title));
            } else if (v.findViewById(R.id.conslution) != null) {
                rows.add("conclusion " + Screens.text(v, R.id.conslution));
                // The conclusion row may also hold the viral footer, which adds a "viral" entry
                // after it.
                if (v.findViewById(R.id.firstPost) != null) {
                    rows.add("viral " + Screens.text(v, R.id.titleFirst) + " | " + Screens.text(v, R.id.titleFirstL));
                }
            } else if (v.getId() == R.id.first_double_header) {
                rows.add("next " + Screens.text(v, R.id.titleFirst));
            } else if (v.findViewById(R.id.leftItem) != null) {
                rows.add("more " + Screens.text(v, R.id.titleL));
            }
        }
        return rows;
    }

    private static String sourceOfFirstTextBlock(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, listView);
            if (v.findViewById(R.id.content_text_title) != null) {
                return Screens.text(v, R.id.source);
            }
        }
        // Returns "" when the page has no text block.
        return "";
    }

    /** The rows the template's blocks should give, in order. */
    private static List<String> expectedBlocks(JsonObject template) {
        List<String> blocks = new ArrayList<>();
        for (JsonElement e : template.getAsJsonArray("meta")) {
            JsonObject block = e.getAsJsonObject();
            String type = str(block, "type");
            // Every type other than text and webview (image, gif, video) shows as a "media" row.
            blocks.add((type.equals("text") ? "text" : type.equals("webview") ? "web" : "media")
                    + " " + str(block, "title"));
        }
        return blocks;
    }

    private static JsonObject firstText(JsonObject template) {
        for (JsonElement e : template.getAsJsonArray("meta")) {
            if ("text".equals(str(e.getAsJsonObject(), "type"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int templateIndex(JsonObject post) {
        // The post id, as a number, modulo the number of templates; with 2 templates, id 5003
        // gives template 1.
        return (int) (Long.parseLong(str(post, "id")) % data.getAsJsonArray("detailTemplates").size());
    }

    /** Opens the post as a list adapter does, through PostListActivity.startPostDetailsActivity. */
    private PostDetailListActivity open(Category category, String postId) {
        Bundle extras = new Bundle();
        extras.putString("POST_ID", postId);
        extras.putSerializable("POST_CATEGORY", category);
        // Goes through the list activity's own method, so the intent and its request code are the
        // ones the app builds.
        list.startPostDetailsActivity(extras);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The request code 1 and the recorded intent are what result delivery later needs.
        assertEquals(1, started.requestCode);
        opened = started.intent;
        PostDetailListActivity details = (PostDetailListActivity) Host.start(opened);
        assertNotNull(details);
        // Waits until the pager's current page exists, has its adapter and shows the requested
        // post.
        assertTrue("the post's page is built", Host.runUntil(() -> currentList(details) != null
                && currentList(details).getAdapter() != null && postId.equals(currentPostId(details))));
        Host.runFor(1000);
        return details;
    }


    private static String currentPostId(PostDetailListActivity details) {
        PostDetailFragment page = Screens.currentPage(details);
        // null until the pager has a current page.
        return page == null ? null : page.getArguments().getString("POST_ID");
    }

    private static ListView currentList(PostDetailListActivity details) {
        PostDetailFragment page = Screens.currentPage(details);
        // null when there is no page, or its view is not yet created.
        return page == null || page.getView() == null ? null
                : (ListView) page.getView().findViewById(R.id.postDetailList);
    }

    /**
     * Keeps Screens.newest's order, so index 0 is the newest post of the category.
     */
    private List<JsonObject> postsNewestFirst(String category) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : Screens.newest(data)) {
            if (category.equals(str(post, "category"))) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static int dayCount(List<JsonObject> posts, String day) {
        int n = 0;
        for (JsonObject p : posts) {
            // The day is a "yyyy-MM-dd" prefix, so every time on that date matches.
            if (str(p, "date").startsWith(day)) {
                n++;
            }
        }
        return n;
    }
}
