package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown whenever an expired session is tried to be used.
 */
public class SessionExpiredException extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    SessionExpiredException() {
        super("You are trying to use a session that has already been ended");
    }
}
