/*
 * Round-trip test of DatabaseController. Post details and an author are fetched as JSON from the
 * running test backend, parsed with Gson, inserted, read back and compared. The comparison doesn't
 * rely on equals: the shown methods flatten each object into labelled strings covering what the
 * screens display or open. A field that the database loses or mixes up then appears as a differing
 * line in the assertion message. The description and source helpers render missing parts as the
 * text "null", so an absent part is compared instead of throwing.
 */
package com.renleria.ui.database;

import com.google.gson.Gson;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.backend.Backend;
import com.renleria.model.author.Author;
import com.renleria.model.postdetails.Content;
import com.renleria.model.postdetails.Description;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.model.postdetails.Source;
import com.renleria.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DatabaseController keeps what the post and author screens show. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest {

    @Test
    public void postDetailsAndAuthorsReadBackAsStored() throws Exception {
        Backend backend = Host.startBackend();
        try {
            // The same controller instance serves every insert and select below.
            DatabaseController db = DatabaseController.getInstance(RenleriaApplication.getContext());
            // One post of each details template; 1093 has the web block.
            List<PostDetail> stored = new ArrayList<>();
            // Each post is kept after insertion, so the reads below are compared with the exact
            // objects that were stored.
            for (String id : new String[] {"1095", "1094", "1093"}) {
                PostDetail detail = fetch("getPost&postId=" + id, PostDetail.class);
                db.insertPostDetails(detail);
                stored.add(detail);
            }
            for (PostDetail detail : stored) {
                List<String> expected = shown(detail);
                // Holds once the post has at least one block, since each block line carries the "
                // source " label. A post fetched with no blocks fails here instead of passing a
                // near-empty comparison.
                assertTrue(expected.toString(), expected.toString().contains("source"));
                // Reads by the post's own id, so the row must be found under the id the backend
                // gave it.
                assertEquals(expected, shown(db.selectPostDetails(detail.getId())));
            }

            Author author = fetch("getAuthor&authorId=12", Author.class);
            // The author id is passed apart from the object, and selectAuthor must find the author
            // under that same key.
            db.insertAuthor(author, 12);
            assertEquals(shown(author), shown(db.selectAuthor(12)));
        } finally {
            backend.stop();
        }
    }

    private static <T> T fetch(String query, Class<T> type) throws Exception {
        // The query is appended raw after "?method=", so ids and names in it must need no URL
        // encoding.
        URL url = new URL(RenleriaApplication.getContext().getString(R.string.host_url) + "?method=" + query);
        // try-with-resources closes the stream even if parsing fails; the whole body is decoded as
        // UTF-8 before Gson reads it.
        try (InputStream in = url.openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        }
    }

    /** Every field of a post's details that its screen shows or opens. */
    private static List<String> shown(PostDetail d) {
        List<String> f = new ArrayList<>();
        f.add("id " + d.getId());
        f.add("title " + d.getTitle());
        // getAvatars() must be non-null for every fetched post, or building this line throws.
        f.add("author " + d.getAuthor() + " " + d.getAuthor_id() + " avatar " + d.getAvatars().getAvatarfull());
        f.add("date " + d.getDate());
        f.add("intro " + d.getIntroduction() + " | " + d.getIntroduction_html());
        f.add("share " + d.getShare_message() + " " + d.getWeb_link());
        f.add("widescreen " + d.getWidescreen());
        f.add("conclusion " + description(d.getConclusion()));
        for (Content c : d.getMeta()) {
            // Only a text block shows its description's source (the link under the text).
            Description text = c.getDescription();
            // Example: an image block with no description renders as "image <title> description
            // null pre null source null url …", while a text block's description also carries its
            // source.
            String block = c.getType() + " " + c.getTitle() + " description "
                    + ("text".equals(c.getType()) ? description(text)
                    : text == null ? null : text.getText() + " | " + text.getHtml())
                    + " pre " + (c.getPre_description() == null ? null : c.getPre_description().getText())
                    + " source " + source(c.getSource())
                    // Each block keeps its own url (none for a text block) and video (none but a video's).
                    + " url " + c.getUrl() + " video " + (c.getVideo() == null ? null
                    : c.getVideo().getType() + " " + c.getVideo().getId());
            // Every image block must have size_full, or getWidth throws here.
            if ("image".equals(c.getType())) {
                block += " image " + c.getUrlFull() + " " + c.getHeight() + " gif "
                        + c.isGifImage() + " preview " + c.getPreviewUrl() + " full "
                        + c.getSize_full().getWidth() + "x" + c.getSize_full().getHeight();
            } else if ("video".equals(c.getType())) {
                // A video block adds its preview but no size, unlike an image block.
                block += " preview " + c.getPreviewUrl();
            }
            f.add(block);
        }
        return f;
    }

    private static List<String> shown(Author a) {
        List<String> f = new ArrayList<>();
        f.add(a.getDisplay_name() + " " + a.getEmail() + " " + a.getDate());
        f.add(a.getDescription() + " " + a.getBackground());
        // Every avatar size is compared, so a size the table drops or swaps fails the test.
        f.add(a.getAvatars().getAvatar32() + " " + a.getAvatars().getAvatar96() + " " + a.getAvatars().getAvatar105()
                + " " + a.getAvatars().getAvatar125() + " " + a.getAvatars().getAvatarfull());
        return f;
    }

    private static String description(Description d) {
        // A missing description becomes "null", so two absent conclusions compare equal and an
        // absent one differs from any stored one.
        return d == null ? "null" : d.getText() + " | " + d.getHtml() + " | " + source(d.getSource());
    }

    private static String source(Source s) {
        // The URL sits in angle brackets, so a title/url swap shows in the message.
        return s == null ? "null" : s.getTitle() + " <" + s.getUrl() + ">";
    }
}
