/*
 * Tests UpdatePromptHelper. normalisedVersion must make dotted version strings order as numbers.
 * showUpdateDialogIfNeeded must show a dialog and return true only for a saved Config that names a
 * newer version which the user hasn't skipped. saveConfig writes a Config through PrefsStore
 * before each check, so every decision follows the version saved just before it.
 */
package com.renleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.renleria.model.config.Config;
import com.renleria.model.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptHelperTest {

    @Test
    public void normalisedVersionsOrderAsNumbers() {
        assertTrue(newer("1.4.10", "1.4.4"));
        // As text, "1.10" sorts before "1.9.9", but after normalising, 10 must beat 9.
        assertTrue(newer("1.10", "1.9.9"));
        assertTrue(newer("2.0", "1.4.4"));
        assertFalse(newer("1.4.3", "1.4.4"));
        // Equal input normalises to equal values, so a version is never newer than itself.
        assertEquals(UpdatePromptHelper.normalisedVersion("1.4.4"), UpdatePromptHelper.normalisedVersion("1.4.4"));
    }

    @Test
    public void promptsForNewerVersionUntilThatVersionIsSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        saveConfig("1.4.4", true);
        // 1.4.4 gives no prompt while 1.5.0 gives one, so the app's own version lies from 1.4.4 up
        // to below 1.5.0.
        assertFalse(UpdatePromptHelper.showUpdateDialogIfNeeded(activity, null));

        saveConfig("1.5.0", true);
        assertTrue(UpdatePromptHelper.showUpdateDialogIfNeeded(activity, null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the skip click posted, so the skipped version is stored before the next
        // check.
        ShadowLooper.idleMainLooper();
        assertFalse(UpdatePromptHelper.showUpdateDialogIfNeeded(activity, null));

        // A later version than the skipped one asks again.
        saveConfig("1.5.1", true);
        // Only that exact version is skipped, so 1.5.1 prompts again.
        assertTrue(UpdatePromptHelper.showUpdateDialogIfNeeded(activity, null));
    }

    @Test
    public void promptThatCannotBeSkippedOffersOnlyUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        saveConfig("1.5.0", false);
        assertTrue(UpdatePromptHelper.showUpdateDialogIfNeeded(activity, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The skip button still exists but is hidden, so only its visibility is checked.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
    }

    private static boolean newer(String a, String b) {
        // Compares the normalised results with compareTo, so a positive value means a is the newer
        // version.
        return UpdatePromptHelper.normalisedVersion(a).compareTo(UpdatePromptHelper.normalisedVersion(b)) > 0;
    }

    private static void saveConfig(String version, boolean canSkip) {
        Config config = new Config();
        config.setRateSteps(new int[]{3, 10});
        config.setCanSkipUpdate(canSkip);
        config.setUpdateMessage("A new version of the app is available.");
        config.setUpdatedVersion(version);
        config.setResult(true);
        new PrefsStore<Config>().save(config);
    }
}
