/*
 * Stand-in written for this project: the MirrorLink Common API is served by no package registry.
 * This file declares only what the app calls, in the shape of the AIDL-generated interface
 * (local binder only, no Parcel proxy). It is not the vendor's code.
 */
package com.mirrorlink;

/**
 * Told when the Common API service binding is gone.
 */
public interface ServiceDisconnectedCallback {
    void disconnected();
}
