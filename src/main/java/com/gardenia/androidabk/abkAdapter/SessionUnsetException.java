package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown whenever an Activity tries to access AbkData
 * withouth a session being linked to the activity.
 */
public class SessionUnsetException  extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    SessionUnsetException() {
        super("Looks like there is no session linked.");
    }
}
