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
 * Told about changes of the session and its connections.
 */
public interface IConnectionListener extends IInterface {

    void onMirrorLinkSessionChanged(boolean established) throws RemoteException;

    void onAudioConnectionsChanged(Bundle audioConnections) throws RemoteException;

    void onRemoteDisplayConnectionChanged(int remoteDisplayConnection) throws RemoteException;

    /**
     * Local-side base class of an implementation living in this process.
     */
    abstract class Stub extends Binder implements IConnectionListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IConnectionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
