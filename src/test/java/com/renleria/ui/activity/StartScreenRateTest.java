/*
 * Robolectric tests of the rating prompt that the post list shows according to the config's
 * rateSteps. Each test serves data with chosen steps, then calls startApp repeatedly to stand for
 * separate starts of the app: a start screen that must hand on to PostListActivity, and that list
 * built from the Intent it handed on. ShadowAlertDialog remembers only the latest dialog, so "no
 * new prompt" is asserted by finding the very same dialog object as before. Answers go through
 * click, which also runs the looper so that their effects are stored before the next start.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renleria.R;
import com.renleria.Screens;
import com.renleria.RenleriaApplication;
import com.renleria.backend.Backend;
import com.renleria.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the post list asks for a rating at the config's rate steps until it is answered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenRateTest {

    @Test
    public void laterHoldsUntilNextStartAndNoThanksStopsIt() throws Exception {
        // Steps 1, 2 and 3 cover all three starts below, so a start that shows no prompt is
        // explained by the answer given, not by a missing step.
        Backend backend = Backend.start(Screens.hostUrl(), dataWithRateSteps(1, 2, 3));
        try {
            ActivityController<? extends Activity> first = startApp();
            AlertDialog dialog = rateDialog();
            Host.screenshot(first.get(), dialog, "StartScreenRateTest-rate");
            // NEGATIVE is Later: it must hold the prompt back only for the rest of this start.
            click(dialog, DialogInterface.BUTTON_NEGATIVE);
            // A recreated list (e.g. turned) in the same start doesn't ask again.
            first.recreate();
            Host.runFor(300);
            // The same object means the recreate showed no new dialog.
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

            startApp();
            AlertDialog second = rateDialog();
            // A different object proves that the second start prompted again after Later.
            assertNotSame(dialog, second);
            // NEUTRAL is No thanks, after which no later start may ask.
            click(second, DialogInterface.BUTTON_NEUTRAL);

            startApp();
            assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void rateNowWithoutBrowserSaysSoAndStopsIt() {
        // Step 2 would still prompt at the second start, so its absence there comes from the Rate
        // now answer.
        Backend backend = Backend.start(Screens.hostUrl(), dataWithRateSteps(1, 2));
        try {
            startApp();
            AlertDialog dialog = rateDialog();
            // No browser activity is registered in this test, so the store page can't be opened
            // and a toast must say so.
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(RenleriaApplication.getContext().getString(R.string.check_if_browser),
                    ShadowToast.getTextOfLatestToast());

            startApp();
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            backend.stop();
        }
    }

    /** One start of the app: the start screen, then the post list it opens. */
    private static ActivityController<? extends Activity> startApp() {
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        Intent next = Screens.waitForNext(start);
        assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());
        // The list is built from the start screen's own Intent, so it receives whatever that
        // Intent carries.
        ActivityController<PostListActivity> list = Robolectric.buildActivity(PostListActivity.class, next).setup();
        // Gives the new list 300 ms of looper time to show its prompt before callers inspect the
        // dialogs.
        Host.runFor(300);
        return list;
    }

    private static AlertDialog rateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails both when no dialog was ever shown and when the latest one has already been
        // dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(RenleriaApplication.getContext().getString(R.string.rate_app), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the looper run after the click so the answer's effects, such as stored choices or
        // toasts, happen before the next check.
        Host.runFor(200);
    }

    private static JsonObject dataWithRateSteps(int... steps) {
        JsonObject data = Backend.defaultData();
        JsonArray rateSteps = new JsonArray();
        for (int step : steps) {
            rateSteps.add(step);
        }
        // JsonObject.add replaces any rateSteps already in the default config, keeping the given
        // order.
        data.getAsJsonObject("config").add("rateSteps", rateSteps);
        return data;
    }
}
