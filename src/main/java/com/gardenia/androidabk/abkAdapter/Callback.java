package com.gardenia.androidabk.abkAdapter;

/**
 * Single-method callback used throughout this module to hand back the outcome of an
 * asynchronous step (HTTP reply, discovery result, session id, ...). What the argument is
 * depends on the caller: an AbkRequest, a byte array, a JSONObject, a Boolean, a String array,
 * an AbkCommunicator, a list of Devices, or null.
 */
public interface Callback {

    /**
     * Invoked once the step this callback was handed to is done.
     *
     * @param param the result of the step; may be null
     */
    void call(Object param);
}
