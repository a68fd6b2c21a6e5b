package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown whenever something that may be set only once, or not while it is in use, is set again
 * (the communicator of a session, the variables or mailboxes of a device with a locked session).
 */
public class AlreadySetException extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    AlreadySetException(String message) {
        super(message);
    }
}
