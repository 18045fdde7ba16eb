/*
 * Shows an about screen. The text of a raw resource is placed in the description view in Georgia,
 * with a Droid Sans header, under a custom blue action bar title. A Flurry analytics session opens
 * when the activity starts and closes when it stops.
 */
package com.renleria.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.util.analytics.Metrics;

import java.io.InputStream;

public class AboutActivity extends Activity {

    private TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fonts are loaded from the assets folder, and createFromAsset throws if a file is
        // missing, before any layout is set.
        Typeface georgia = Typeface.createFromAsset(getAssets(), "Georgia.TTF");
        Typeface droidSans = Typeface.createFromAsset(getAssets(), "Droid_Sans.ttf");
        setContentView(R.layout.activity_about);
        getActionBar().setHomeButtonEnabled(true);

        configureActionBar();

        try {
            InputStream in_s = getResources().openRawResource(R.raw.about);
            byte[] b;
            try {
                // The array is sized by available() and filled with a single read call.
                b = new byte[in_s.available()];
                in_s.read(b);
            } finally {
                // Closed in finally, so the stream is released even when reading fails.
                in_s.close();
            }

            ((TextView)findViewById(R.id.about_header)).setTypeface(droidSans);

            TextView description = (TextView)findViewById(R.id.description);
            description.setTypeface(georgia);
            // The bytes are decoded with the platform's default charset.
            description.setText(new String(b));
        } catch (Exception e) {
        }

    }

    private void configureActionBar() {
        // Custom-view mode shows the actionbar_title layout in place of the standard title.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        final Typeface droidSans = Typeface.createFromAsset(getAssets(), "Droid_Sans.ttf");

        /* sets the actionbar background */
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.blue));

        getActionBar().setCustomView(R.layout.actionbar_title);

        // The root of the custom view must be a FrameLayout for this cast to work.
        FrameLayout viewActionBarTitle = (FrameLayout)getActionBar().getCustomView();
        actionBarTitle = (TextView)viewActionBarTitle.findViewById(R.id.actionBar_titleTextView);
        actionBarTitle.setTypeface(droidSans);
        ((TextView)getActionBar().getCustomView().findViewById(R.id.actionBar_titleTextView))
                .setBackgroundResource(R.drawable.action_bar_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // A transparent icon keeps the home and up area while showing no app icon.
        getActionBar().setIcon(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so each period between start and stop is one session.
        Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);
    }
}
