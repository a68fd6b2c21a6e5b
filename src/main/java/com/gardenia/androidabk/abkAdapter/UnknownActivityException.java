package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown when trying to use the module without having registered the
 * activity.
 */
public class UnknownActivityException extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    UnknownActivityException() {
        super("Looks like the activity is not known to AndroidAbk.");
    }
}
