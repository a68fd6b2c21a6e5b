/*
 * Stand-in written for this project: the MirrorLink Common API is served by no package registry.
 * This file declares only what the app calls, in the shape of the AIDL-generated interface
 * (local binder only, no Parcel proxy). It is not the vendor's code.
 */
package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Entry point of the Common API: tells the server the app started and hands out the managers.
 */
public interface ICommonAPIService extends IInterface {

    void applicationStarted(String packageName, int commonApiLevel) throws RemoteException;

    IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) throws RemoteException;

    IDeviceInfoManager getDeviceInfoManager(String packageName, IDeviceInfoListener listener) throws RemoteException;

    IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) throws RemoteException;

    IEventMappingManager getEventMappingManager(String packageName, IEventMappingListener listener) throws RemoteException;

    /**
     * Local-side base class; asInterface returns the object living in this process.
     */
    abstract class Stub extends Binder implements ICommonAPIService {
        private static final String DESCRIPTOR = "com.mirrorlink.android.commonapi.ICommonAPIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the interface behind the binder, or null when the binder is null or not a
         * local ICommonAPIService.
         */
        public static ICommonAPIService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonAPIService ? (ICommonAPIService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
