/*
 * Stand-in written for this project: plays the MirrorLink server (the car head unit's Common API
 * service, bound with action "com.mirrorlink.android.service.BIND"), which is not available off a
 * car. Start harness and tests register it with Robolectric; it is not in the app manifest.
 */
package com.mirrorlink.standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceInfoListener;
import com.mirrorlink.android.commonapi.IDeviceInfoManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IEventMappingListener;
import com.mirrorlink.android.commonapi.IEventMappingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A MirrorLink server in the app's own process. onBind returns the Common API; every manager it
 * hands out records the listener given with it until the manager is unregistered. The session
 * and the knob support start off; they and the drive mode are changed with the setters, which
 * tell the recorded listeners at once.
 */
public class MirrorLinkStandInService extends Service {

    /** The action the app binds the Common API service with. */
    public static final String ACTION_BIND = "com.mirrorlink.android.service.BIND";
    /** Key of the knob support in the device info bundle. */
    public static final String KEY_KNOB_SUPPORT = "KNOB_SUPPORT";

    private static final String TAG = "MirrorLinkStandIn";

    private final List<IConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<IDeviceInfoListener> mDeviceInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IDeviceStatusListener> mDeviceStatusListeners = new CopyOnWriteArrayList<>();
    private final List<IEventMappingListener> mEventMappingListeners = new CopyOnWriteArrayList<>();

    private volatile boolean mSessionEstablished = false;
    private volatile boolean mKnobSupported = false;

    private final ICommonAPIService.Stub mCommonAPI = new ICommonAPIService.Stub() {
        @Override
        public void applicationStarted(String packageName, int commonApiLevel) {
            Log.i(TAG, "applicationStarted " + packageName + " level " + commonApiLevel);
        }

        @Override
        public IConnectionManager getConnectionManager(String packageName, final IConnectionListener listener) {
            record(mConnectionListeners, listener);
            return new IConnectionManager.Stub() {
                @Override
                public boolean isMirrorLinkSessionEstablished() {
                    return mSessionEstablished;
                }

                @Override
                public Bundle getAudioConnections() {
                    // The stand-in offers no audio connection.
                    return new Bundle();
                }

                @Override
                public int getRemoteDisplayConnections() {
                    return getRemoteDisplayConnection();
                }

                @Override
                public void unregister() {
                    mConnectionListeners.remove(listener);
                }
            };
        }

        @Override
        public IDeviceInfoManager getDeviceInfoManager(String packageName, final IDeviceInfoListener listener) {
            record(mDeviceInfoListeners, listener);
            return new IDeviceInfoManager.Stub() {
                @Override
                public Bundle getServerVirtualKeyboardSupport() {
                    return getKeyboardSupport();
                }

                @Override
                public void unregister() {
                    mDeviceInfoListeners.remove(listener);
                }
            };
        }

        @Override
        public IDeviceStatusManager getDeviceStatusManager(String packageName, final IDeviceStatusListener listener) {
            record(mDeviceStatusListeners, listener);
            return new IDeviceStatusManager.Stub() {
                @Override
                public void unregister() {
                    mDeviceStatusListeners.remove(listener);
                }
            };
        }

        @Override
        public IEventMappingManager getEventMappingManager(String packageName, final IEventMappingListener listener) {
            record(mEventMappingListeners, listener);
            return new IEventMappingManager.Stub() {
                @Override
                public List<Bundle> getEventMappings() {
                    // The stand-in maps no events.
                    return new ArrayList<>();
                }

                @Override
                public void unregister() {
                    mEventMappingListeners.remove(listener);
                }
            };
        }
    };

    private static <T> void record(List<T> listeners, T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the Common API of this stand-in for any bind intent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mCommonAPI;
    }

    /**
     * Starts or ends the MirrorLink session and tells the connection listeners.
     */
    public void setMirrorLinkSession(boolean established) {
        mSessionEstablished = established;
        for (IConnectionListener listener : mConnectionListeners) {
            try {
                listener.onMirrorLinkSessionChanged(established);
                listener.onRemoteDisplayConnectionChanged(getRemoteDisplayConnection());
            } catch (RemoteException e) {
                Log.e(TAG, "connection listener failed", e);
            }
        }
    }

    /**
     * Switches the drive mode on or off and tells the device status listeners.
     */
    public void setDriveMode(boolean driveMode) {
        for (IDeviceStatusListener listener : mDeviceStatusListeners) {
            try {
                listener.onDriveModeChange(driveMode);
            } catch (RemoteException e) {
                Log.e(TAG, "device status listener failed", e);
            }
        }
    }

    /**
     * Sets whether the head unit has a knob and tells the device info listeners.
     */
    public void setKnobSupported(boolean knobSupported) {
        mKnobSupported = knobSupported;
        for (IDeviceInfoListener listener : mDeviceInfoListeners) {
            try {
                listener.onDeviceInfoChanged(getKeyboardSupport());
            } catch (RemoteException e) {
                Log.e(TAG, "device info listener failed", e);
            }
        }
    }

    /**
     * 1 (one remote display, the head unit's screen) while a session runs, otherwise 0.
     */
    private int getRemoteDisplayConnection() {
        return mSessionEstablished ? 1 : 0;
    }

    private Bundle getKeyboardSupport() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_KNOB_SUPPORT, mKnobSupported);
        return bundle;
    }
}
