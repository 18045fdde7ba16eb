/*
 * Runs the start screen while the backend is up and waits for the intent it starts next. It then
 * stops the backend and launches that intent. The viral list and the Latest list must still show
 * the data's titles, so whatever the home shows was obtained before the stop. tearDown calls stop
 * again on the backend this test already stopped.
 */
package com.renleria.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.backend.Backend;
import com.renleria.ui.activity.StartScreenActivity;
import com.renleria.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With the backend down after the start, the phone home shows the posts the start cached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostListOfflineTest {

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
    public void withTheBackendDownTheHomeShowsThePostsCachedByTheStart() throws Exception {
        JsonObject data = Backend.defaultData();
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        // The order matters: the backend goes down only after the start screen has produced its
        // next intent.
        Intent next = Screens.waitForNext(start);
        backend.stop();
        Activity activity = Host.start(next);

        ListView viral = (ListView) activity.findViewById(R.id.featured_list);
        assertTrue(Host.runUntil(() -> !Screens.texts(viral, R.id.title).isEmpty()));
        List<String> shown = Screens.texts(viral, R.id.title);
        List<String> viralTitles = Screens.titles(data, data.getAsJsonObject("featured").getAsJsonArray("viral_home"));
        // Only the shown prefix is compared, because the list holds rows just for visible items.
        assertEquals(viralTitles.subList(0, shown.size()), shown);

        activity.findViewById(R.id.latestPosts).performClick();
        ListView latest = (ListView) activity.findViewById(R.id.home_list);
        // Waits for a full first row, so the two titles compared below exist.
        assertTrue(Host.runUntil(() -> Screens.texts(latest, R.id.titleL, R.id.titleR).size() >= 2));
        assertEquals(Screens.newestTitles(data).subList(0, 2),
                Screens.texts(latest, R.id.titleL, R.id.titleR).subList(0, 2));
        Host.screenshot(activity, "PostListOffline-latest");
    }
}
