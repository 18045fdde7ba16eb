/*
 * Base FragmentActivity for screens that share on Facebook. It creates a UiLifecycleHelper in
 * onCreate and forwards every lifecycle call to it. postStatusUpdate chooses between the native
 * share dialog and a direct status update. Subclasses supply only getLink, and may override
 * createShareDialogBuilderForLink to put more into the dialog.
 */
package com.renleria.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.renleria.ui.fragment.FacebookShareFragment;

/**
 * An activity that can share a link on Facebook. It keeps Facebook's UiLifecycleHelper through
 * the activity's life; subclasses give the link to share and may build a richer share dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

    private UiLifecycleHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This callback only logs the session state and any error; it does not react to a session
        // opening or closing.
        Session.StatusCallback callback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                Log.v("FaceBookErr " + state.isOpened(), "" + exception);
            }
        };

        // Every override below uses the helper, so it must exist before any other lifecycle method
        // runs. Subclasses must call super.onCreate first.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper complete the dialog call tracked in postStatusUpdate. The null handler
        // means the dialog's result is not passed back to this class.
        uiHelper.onActivityResult(requestCode, resultCode, data, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * Shares the link through the Facebook share dialog, or posts a status update when the dialog
     * is unavailable and publish permission is granted.
     */
    protected void postStatusUpdate() {
        boolean ableToShow = FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
        if (ableToShow) {
            FacebookDialog.ShareDialogBuilder shareBuilder = createShareDialogBuilderForLink();
            // Tracking the pending call lets onActivityResult match the returning result to this
            // dialog.
            uiHelper.trackPendingDialogCall(shareBuilder.build().present());
        } else {
            FacebookShareFragment.postStatusUpdateWithoutDialog(this, getLink());
        }
    }

    /**
     * The share dialog for the link of {@link #getLink()}.
     */
    protected FacebookDialog.ShareDialogBuilder createShareDialogBuilderForLink() {
        return new FacebookDialog.ShareDialogBuilder(this).setLink(getLink());
    }

    /**
     * The link to share.
     */
    protected abstract String getLink();
}
