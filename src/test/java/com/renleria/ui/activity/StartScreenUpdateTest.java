/*
 * Robolectric tests of the update prompt on the start screen, driven by the android entry of
 * updatedVersion in the served config. Each test edits Backend.defaultData through
 * dataWithVersion, starts a backend on the host URL and builds StartScreenActivity, then waits
 * either for the dialog or for the Intent to PostListActivity. A newer version must hold the
 * screen on the dialog: Later stores the skipped version in RateAppStore prefs so the next start
 * goes straight on, and Update now hands the store page to a browser and finishes. An older
 * version must go on with no dialog at all.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.renleria.Screens;
import com.renleria.RenleriaApplication;
import com.renleria.backend.Backend;
import com.renleria.model.config.RateAppStore;
import com.renleria.model.prefs.PrefsStore;
import com.renleria.start.Host;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start loads the config and prompts for a newer android version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenUpdateTest {

    /**
     * The exact data string that the Update now Intent must carry.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.renleria";

    @Test
    public void newerVersionPromptsAndLaterSkipsItForGood() throws Exception {
        // 1.4.10 is newer than 1.4.4, though it sorts before it as plain text.
        JsonObject data = dataWithVersion("1.4.10");
        Backend backend = Backend.start(Screens.hostUrl(), data);
        try {
            Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            AlertDialog dialog = waitForDialog();
            assertEquals("Update App", title(dialog));
            // The message shown must be the config's updateMessage, unchanged.
            assertEquals(data.getAsJsonObject("config").get("updateMessage").getAsString(), message(dialog));
            Host.screenshot(start, dialog, "StartScreenUpdateTest-prompt");
            // Nothing is started while the prompt is up, so the start waits for an answer.
            assertNull(shadowOf(start).getNextStartedActivity());

            // NEGATIVE is the button that skips this version.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(PostListActivity.class.getName(), Screens.waitForNext(start).getComponent().getClassName());
            // The skipped version is stored as the served text "1.4.10", which the next start
            // reads.
            assertEquals("1.4.10", new PrefsStore<RateAppStore>().restore(RateAppStore.class).getLastSkipedUpdate());

            // The next start doesn't ask about the skipped version again.
            Activity again = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            assertEquals(PostListActivity.class.getName(), Screens.waitForNext(again).getComponent().getClassName());
            // The same object means the second start showed no new dialog.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void updateNowHandsStorePageToBrowserAndCloses() throws Exception {
        // 2.0 is above 1.4.10, so the prompt is due here too.
        Backend backend = Backend.start(Screens.hostUrl(), dataWithVersion("2.0"));
        try {
            // A browser that opens web pages.
            ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
            ShadowPackageManager packages = shadowOf(RenleriaApplication.getContext().getPackageManager());
            packages.addActivityIfNotPresent(browser);
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("https");
            packages.addIntentFilterForActivity(browser, web);

            Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // In this test the next Intent is the browser view, not the post list.
            Intent store = Screens.waitForNext(start);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(STORE_PAGE, store.getDataString());
            // The activity must already be finishing once the store Intent has gone out.
            assertTrue(start.isFinishing());
            // Nothing goes on to the post list.
            Host.runFor(1000);
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void olderVersionGoesOnWithoutPrompt() {
        // 1.3.9 is below 1.4.4, the version the other tests treat as not newer, so no prompt is
        // due.
        Backend backend = Backend.start(Screens.hostUrl(), dataWithVersion("1.3.9"));
        try {
            Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            assertEquals(PostListActivity.class.getName(), Screens.waitForNext(start).getComponent().getClassName());
            // Null because no dialog of any kind was shown during this test.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            backend.stop();
        }
    }

    private static JsonObject dataWithVersion(String android) {
        JsonObject data = Backend.defaultData();
        // Overwrites only the android entry of updatedVersion; the rest of the default data stays
        // as it is.
        data.getAsJsonObject("config").getAsJsonObject("updatedVersion").addProperty("android", android);
        return data;
    }

    private static AlertDialog waitForDialog() {
        // Unlike the error test's helper, this one checks no text, so callers assert title and
        // message themselves.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
