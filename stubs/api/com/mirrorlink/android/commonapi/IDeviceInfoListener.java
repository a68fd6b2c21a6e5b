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
 * Told when the server device information changes.
 */
public interface IDeviceInfoListener extends IInterface {

    void onDeviceInfoChanged(Bundle deviceInfo) throws RemoteException;

    /**
     * Local-side base class of an implementation living in this process.
     */
    abstract class Stub extends Binder implements IDeviceInfoListener {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.IDeviceInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
