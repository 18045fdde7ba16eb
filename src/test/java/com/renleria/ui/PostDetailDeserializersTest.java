/*
 * Runs the Post and Config deserializers, registered on one Gson instance, against the backend's
 * default JSON. For posts, it checks that the fields the lists show come through unchanged, and
 * that a null or missing date becomes the epoch. For config, it checks that updatedVersion is
 * taken from the object's "android" entry and becomes null when the key is absent.
 */
package com.renleria.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renleria.backend.Backend;
import com.renleria.model.ConfigDeserializer;
import com.renleria.model.Post;
import com.renleria.model.PostDeserializer;
import com.renleria.model.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Gson deserializers GsonRequest registers, on the backend's own answers. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailDeserializersTest {

    /**
     * Both adapters are registered on one instance, so list and config parsing here go through the
     * deserializers under test.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Post.class, new PostDeserializer())
            .registerTypeAdapter(Config.class, new ConfigDeserializer())
            .create();

    @Test
    public void postsKeepWhatTheListsShowAndAPostWithoutADateGetsTheEpoch() throws Exception {
        JsonObject data = Backend.defaultData();
        JsonArray posts = new JsonArray();
        // Three versions of one post: unchanged, with date set to JSON null, and with no date key;
        // only the date differs.
        JsonObject first = data.getAsJsonArray("posts").get(0).getAsJsonObject();
        posts.add(first);
        JsonObject noDate = first.deepCopy();
        noDate.add("date", com.google.gson.JsonNull.INSTANCE);
        posts.add(noDate);
        JsonObject missingDate = first.deepCopy();
        missingDate.remove("date");
        posts.add(missingDate);

        // The TypeToken gives Gson the element type, so each element goes through
        // PostDeserializer.
        List<Post> read = gson.fromJson(posts, new TypeToken<List<Post>>() { }.getType());
        Post post = read.get(0);
        // Joining six fields into one string per side gives a single assertion whose failure shows
        // every field at once.
        assertEquals(first.get("id").getAsString() + " " + first.get("title").getAsString() + " "
                        + first.get("image").getAsString() + " " + first.get("author").getAsString() + " "
                        + first.get("author_id").getAsLong() + " " + first.get("shares").getAsString(),
                post.id + " " + post.title + " " + post.image + " " + post.author + " " + post.author_id
                        + " " + post.shares);
        // The expected date is parsed with the same pattern in the default zone, so the post's
        // Date must be that same instant.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(first.get("date").getAsString()), post.date);
        // A JSON null and a missing key must give the same result, new Date(0), rather than null
        // or an exception.
        assertEquals(new Date(0), read.get(1).date);
        assertEquals(new Date(0), read.get(2).date);
    }

    @Test
    public void configKeepsTheAndroidVersionAsItsUpdatedVersion() {
        JsonObject json = Backend.defaultData().getAsJsonObject("config");
        Config config = gson.fromJson(json, Config.class);
        // In the JSON, updatedVersion is an object, and only its "android" string becomes the
        // Config field.
        assertEquals(json.getAsJsonObject("updatedVersion").get("android").getAsString(), config.getUpdatedVersion());
        assertEquals(json.get("updateMessage").getAsString(), config.getUpdateMessage());
        // The expected steps are parsed by Gson's plain int[] handling, so the deserializer must
        // give the same array.
        assertArrayEquals(gson.fromJson(json.get("rateSteps"), int[].class), config.getRateSteps());

        // This changes the local copy only; no backend is started in this test.
        json.remove("updatedVersion");
        assertNull(gson.fromJson(json, Config.class).getUpdatedVersion());
    }
}
