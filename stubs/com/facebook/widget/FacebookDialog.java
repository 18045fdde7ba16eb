/*
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog: the Facebook app is not installed on
 * this device, so no share dialog can be presented. Not the real library.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * canPresentShareDialog always answers false; a dialog built anyway only logs when presented.
 */
public class FacebookDialog {

    /**
     * Features a share dialog may need from the Facebook app.
     */
    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /**
     * A dialog call waiting for its result.
     */
    public static class PendingCall {

        PendingCall() {
        }
    }

    /**
     * Told how a presented dialog ended.
     */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /**
     * Builds a dialog that shares a link.
     */
    public static class ShareDialogBuilder {

        private final Activity mActivity;
        private String mName;
        private String mDescription;
        private String mLink;
        private String mPicture;

        public ShareDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            mName = name;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            mLink = link;
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            mPicture = picture;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(mName, mDescription, mLink, mPicture);
        }
    }

    private final String mName;
    private final String mDescription;
    private final String mLink;
    private final String mPicture;

    private FacebookDialog(String name, String description, String link, String picture) {
        mName = name;
        mDescription = description;
        mLink = link;
        mPicture = picture;
    }

    /**
     * Answers false: the Facebook app is not installed.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // Answers false whatever the device has; the SDK checks whether an installed Facebook app
        // supports the given features.
        return false;
    }

    /**
     * Shows nothing (there is no Facebook app); logs the share and returns its call.
     */
    public PendingCall present() {
        // Only logs; the SDK's present starts the Facebook app's share activity for a result.
        Log.i("Facebook", "share dialog not shown (no Facebook app): " + mLink + " \"" + mName
                + "\" " + mDescription + " " + mPicture);
        return new PendingCall();
    }
}
