package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown whenever a configuration is to be chosen or replaced while a session
 * is locked to the configuration whose lists are installed.
 */
public class ConfigIsLockedException extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    ConfigIsLockedException() {
        super("Looks like the configuration is locked by a running data acquisition.");
    }
}
