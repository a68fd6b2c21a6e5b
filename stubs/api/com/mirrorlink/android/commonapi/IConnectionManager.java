/*
 * Stand-in written for this project: the MirrorLink Common API is served by no package registry.
 * This file declares only what the app calls, in the shape of the AIDL-generated interface
 * (local binder only, no Parcel proxy). It is not the vendor's code.
 */
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * State of the MirrorLink session and its audio and remote display connections.
 */
public interface IConnectionManager extends IInterface {

    boolean isMirrorLinkSessionEstablished() throws RemoteException;

    Bundle getAudioConnections() throws RemoteException;

    int getRemoteDisplayConnections() throws RemoteException;

    /** Drops the listener given with the manager. */
    void unregister() throws RemoteException;

    /**
     * Local-side base class of an implementation living in this process.
     */
    abstract class Stub extends Binder implements IConnectionManager {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IConnectionManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
