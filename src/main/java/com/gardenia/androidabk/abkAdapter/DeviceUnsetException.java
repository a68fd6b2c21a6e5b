package com.gardenia.androidabk.abkAdapter;

/**
 * Thrown whenever a device is to be linked by an identity
 * that none of the detected devices has.
 */
public class DeviceUnsetException extends Exception {
    /**
     * Package-private: only code in this package can throw it.
     */
    DeviceUnsetException() {
        super("Looks like there is no detected device with this identity.");
    }
}
