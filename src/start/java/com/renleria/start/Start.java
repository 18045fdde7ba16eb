/*
 * Walks through the app screen by screen without a device. With the backend replacement running,
 * it builds the launcher activity, lets each screen work for 3 s and saves its picture. It then
 * follows whichever activity that screen starts, and stops when none starts within Host's 20 s
 * wait.
 */
package com.renleria.start;

import android.app.Activity;

import com.renleria.backend.Backend;
import com.renleria.ui.activity.StartScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on a phone, with Robolectric as the Android host: starts the backend
 * replacement, launches the launcher activity, starts each activity the app asks for and writes
 * a screenshot of each screen under target/screens. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = Host.startBackend();
        try {
            // Screenshot names begin with the running class's simple name, so StartTablet's files,
            // such as StartTablet-1-StartScreenActivity.png, don't overwrite Start's.
            String name = getClass().getSimpleName();
            Activity activity = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
            int screen = 0;
            while (activity != null) {
                Host.runFor(3000);
                System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> "
                        + Host.screenshot(activity, name + "-" + (++screen) + "-"
                        + activity.getClass().getSimpleName()));
                activity = Host.startNext(activity);
            }
        } finally {
            // Stops the backend even when a screenshot or an activity start throws.
            backend.stop();
        }
    }
}
