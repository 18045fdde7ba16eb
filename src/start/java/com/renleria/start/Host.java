/*
 * Drives a Robolectric-run app in place of a device. runUntil is the one waiting loop: it advances
 * the main looper in 20 ms steps with real sleeps between them, so loaders and network callbacks
 * on other threads can post their results. runFor, startNext and start all wait through it, and
 * start builds each started activity up to the resumed state. The screenshot methods draw a
 * window's view tree into a bitmap and write it as a PNG under target/screens, relative to the
 * working directory.
 */
package com.renleria.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renleria.R;
import com.renleria.RenleriaApplication;
import com.renleria.backend.Backend;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Android does on a device: runs the main looper while the app's loaders
 * and Volley work in the background, starts the activities the app asks for, and keeps pictures
 * of the screens. Used by the start command and by the tests.
 */
public final class Host {

    private Host() {
    }

    /** Starts the backend replacement at R.string.host_url with its shipped data. */
    public static Backend startBackend() {
        return Backend.start(RenleriaApplication.getContext().getString(R.string.host_url),
                Backend.defaultData());
    }

    /** Runs the main looper and the clock until the condition holds; false when it still doesn't after 20 s. */
    public static boolean runUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each turn idles the looper for 20 ms of its clock, then
        // sleeps 20 ms for real so other threads can deliver between checks.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The clock moves with real time, so delayed messages (Picasso's batches) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling, so one that a single looper pass makes true
            // returns on the first turn.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Catching the exception cleared the interrupt flag, so it is set again before
                // giving up and reporting the condition as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets queued work run for the given time. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because runUntil stops at 20 s, longer requests end early: runFor(30000) waits about 20
        // s. The result is ignored since the condition depends on time alone.
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Waits for the next activity that the given one starts, and starts it as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) {
        // A one-slot array lets the lambda store the intent it polled, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is handed out once. Null means none arrived within 20 s.
        if (!runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null)) {
            return null;
        }
        return start(next[0]);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The activity class is loaded by the name in the intent's component, so the intent
            // must name one. A name missing from the class path becomes an IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume with the intent
            // attached. The 300 ms run then lets the work those callbacks posted begin.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            runFor(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws the activity's window into target/screens/NAME.png. Views of a replaced fragment that a
     * transition still keeps as disappearing children are cleared first, so the old screen doesn't linger.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity, null, name);
    }

    /** As above; a dialog, if given, is drawn centred over the dimmed window. */
    public static File screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        clearDisappearing(root);
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out gives a
        // 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // The translucent fill covers the window already drawn. The canvas origin then moves
            // so the dialog lands centred: a 1080 px window and an 800 px dialog give an offset of
            // 140 px.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        return save(bitmap, name);
    }

    /**
     * Walks the whole tree depth-first, since a container holding a departing fragment's view can
     * sit at any depth.
     */
    private static void clearDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            group.clearDisappearingChildren();
            for (int i = 0; i < group.getChildCount(); i++) {
                clearDisappearing(group.getChildAt(i));
            }
        }
    }

    private static File save(Bitmap bitmap, String name) throws IOException {
        // The path is relative and resolved against the process's working directory. mkdirs
        // creates the folder on first use and does nothing once it exists, and a file with the
        // same name is overwritten.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. Try-with-resources closes
            // the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
