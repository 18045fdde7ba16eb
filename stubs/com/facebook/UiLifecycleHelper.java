/*
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper: ties the session and share dialogs
 * to an activity's lifecycle; here there is no session to open and no dialog ever returns. Not the
 * real library.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Keeps the activity, the status callback and the last tracked dialog call. The callback is never
 * called, because the stand-in session never changes state.
 */
public class UiLifecycleHelper {

    private final Activity mActivity;
    private final Session.StatusCallback mCallback;
    private FacebookDialog.PendingCall mPendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * Empty in this stub; in the SDK, onCreate makes or restores the active session and onResume
     * adds the status callback to it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data, null);
    }

    /**
     * No dialog is ever shown, so no result belongs to one and the callback is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
            FacebookDialog.Callback facebookDialogCallback) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Remembers the call of a dialog that was presented.
     */
    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        mPendingCall = pendingCall;
    }
}
