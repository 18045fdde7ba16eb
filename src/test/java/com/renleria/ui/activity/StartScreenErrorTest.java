/*
 * Robolectric tests of the error dialog on the start screen. Each case builds StartScreenActivity
 * while the backend is either not running or serving broken data, then waits for the dialog
 * through waitForErrorDialog, which also checks the dialog's title, message and Retry/Quit labels.
 * Retry is pressed only after a healthy Backend has been started at the same host URL, so the
 * retried load can succeed and the screen moves on to PostListActivity. Quit must finish the
 * activity and start nothing. Every Backend is stopped in a finally block, so a failed assertion
 * doesn't leave it serving the next test.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a failed load shows the error dialog; Retry asks the backend again, Quit closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenErrorTest {

    @Test
    public void backendDownShowsErrorAndRetryLoadsConfigAgain() throws Exception {
        // No Backend has been started in this test when the screen loads during setup: this is the
        // backend-down case.
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        AlertDialog dialog = waitForErrorDialog();
        Host.screenshot(start, dialog, "StartScreenErrorTest-error");

        // Started only after the dialog is up, so the second load has to come from the Retry
        // click, and default data lets that load succeed.
        Backend backend = Backend.start(Screens.hostUrl(), Backend.defaultData());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // waitForNext returns the Intent the start screen launches next, and its component
            // must be the post list.
            assertEquals(PostListActivity.class.getName(), Screens.waitForNext(start).getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void startDataErrorAndRetryLoadsStartDataAgain() {
        // The config loads, but the featured posts are answered with an error (500).
        JsonObject broken = Backend.defaultData();
        broken.remove("featured");
        // The config entry is still present, so only the featured part of the start data is
        // broken.
        Backend backend = Backend.start(Screens.hostUrl(), broken);
        Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        AlertDialog dialog;
        try {
            dialog = waitForErrorDialog();
        } finally {
            // The broken backend is stopped as soon as the dialog shows, or in any case if the
            // wait fails, which frees the host URL for the healthy backend below.
            backend.stop();
        }

        // Same host URL but full data, so the Retry click reloads the start data and succeeds.
        backend = Backend.start(Screens.hostUrl(), Backend.defaultData());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(PostListActivity.class.getName(), Screens.waitForNext(start).getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void configErrorAndQuitCloses() {
        JsonObject broken = Backend.defaultData();
        // Here the backend is running, unlike the first test, but its data has no config entry at
        // all.
        broken.remove("config");
        Backend backend = Backend.start(Screens.hostUrl(), broken);
        try {
            Activity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            waitForErrorDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // runUntil returns whether the condition held before it gave up; Quit must make the
            // activity finish.
            assertTrue(Host.runUntil(start::isFinishing));
            // Extra looper time, so that a start posted after the finish would still be recorded
            // before the check below.
            Host.runFor(500);
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            backend.stop();
        }
    }

    /** Waits for the error dialog and checks what it says and offers. */
    private static AlertDialog waitForErrorDialog() {
        // getLatestAlertDialog is null until some dialog has been shown in the test, so both
        // conditions are polled.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message come from the app's string resources; the button labels are compared
        // as fixed English text.
        assertEquals(RenleriaApplication.getContext().getString(R.string.communication_roblem),
                shadowOf(dialog).getTitle().toString());
        assertEquals(RenleriaApplication.getContext().getString(R.string.for_some_reason),
                shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }
}
