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

import java.util.List;

/**
 * Mapping of the server's input events to the app's.
 */
public interface IEventMappingManager extends IInterface {

    /** One bundle per mapping, with the strings "LOCAL_EVENT" and "REMOTE_EVENT". */
    List<Bundle> getEventMappings() throws RemoteException;

    /** Drops the listener given with the manager. */
    void unregister() throws RemoteException;

    /**
     * Local-side base class of an implementation living in this process.
     */
    abstract class Stub extends Binder implements IEventMappingManager {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IEventMappingManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
