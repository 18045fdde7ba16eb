/*
 * Stand-in for the Facebook Android SDK 3.x Request: a Graph API request that is never sent.
 * Not the real library.
 */
package com.facebook;

import android.util.Log;

public class Request {

    /**
     * Told when a request has completed. The stand-in never completes a request.
     */
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session mSession;
    private final String mMessage;
    private final Callback mCallback;

    private Request(Session session, String message, Callback callback) {
        mSession = session;
        mMessage = message;
        mCallback = callback;
    }

    /**
     * Makes a request that would post the message as a status update of the session's user.
     */
    public static Request newStatusUpdateRequest(Session session, String message,
            Callback callback) {
        return new Request(session, message, callback);
    }

    /**
     * Logs the request and sends nothing; the callback is not called.
     */
    public void executeAsync() {
        // Returns void and never reads the session. The SDK's executeAsync returns the
        // RequestAsyncTask that sends the request.
        Log.i("Facebook", "status update not sent (no Facebook on this device): " + mMessage);
    }
}
