/*
 * Stand-in for the Facebook Android SDK 3.x Session: no signed-in session on this device. Not the
 * real library.
 */
package com.facebook;

import java.util.Collections;
import java.util.List;

/**
 * The active session is always one that was created but never opened: it holds no permissions.
 */
public class Session {

    /**
     * Told about changes of a session's state. The stand-in session never changes state.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static final Session sActiveSession = new Session();

    private final SessionState mState = SessionState.CREATED;

    private Session() {
    }

    /**
     * Returns the active session, which is never opened.
     */
    public static Session getActiveSession() {
        // The SDK returns null while no session has been made active; this stub always returns the
        // same unopened session.
        return sActiveSession;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    /**
     * Returns the granted permissions: none, since nobody signed in.
     */
    public List<String> getPermissions() {
        return Collections.emptyList();
    }
}
