/*
 * Stand-in for the Facebook Android SDK 3.x SessionState: the state of the stand-in Session. Not
 * the real library.
 */
package com.facebook;

/**
 * Has two of the SDK's states, which also include OPENING, CLOSED and CLOSED_LOGIN_FAILED.
 */
public enum SessionState {
    /** Made but not signed in: the only state the stand-in session is ever in. */
    CREATED,
    OPENED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
