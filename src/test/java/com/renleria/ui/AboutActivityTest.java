/*
 * Starts AboutActivity on its own intent and checks that its description view shows exactly the
 * raw about resource. Also checks that the action bar uses a custom view with home-as-up, and that
 * its title view has a background drawable. A screenshot is taken under the AboutActivity name.
 */
package com.renleria.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.start.Host;
import com.renleria.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The About screen, started from its own intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    @Test
    public void showsTheAboutTextUnderTheLogoTitle() throws Exception {
        // Host.start brings the activity up from the intent alone, with nothing else from the app
        // running first.
        Activity about = Host.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));

        String expected;
        // The whole raw resource is read as UTF-8, so any change to the file or its encoding in
        // the screen shows as a mismatch.
        try (InputStream in = about.getResources().openRawResource(R.raw.about)) {
            expected = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(expected, ((TextView) about.findViewById(R.id.description)).getText().toString());
        // The action bar shows its custom title (the logo) with home as up.
        ActionBar bar = about.getActionBar();
        // Each display option is a separate bit, so both are tested by masking the same options
        // value.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The title view has no text to compare; a non-null background is the sign that the logo
        // is set.
        assertNotNull(bar.getCustomView().findViewById(R.id.actionBar_titleTextView).getBackground());
        Host.screenshot(about, "AboutActivity");
    }
}
