/*
 * Sets up the app-wide paths, preferences and logging at start, starts a background service, and
 * binds to the MirrorLink Common API service. The Common API exposes four managers: connection,
 * device status, event mapping and device info. For each one the class keeps a list of listeners,
 * a list of owning objects and a required flag. The first owner to register marks its manager
 * required and tries to fetch it, and when the last owner leaves, the manager is unregistered and
 * dropped. When the binding connects, every required manager is fetched; on disconnect all manager
 * references are cleared, so they are fetched again on the next connect. Each remote callback is
 * passed on to every listener in the matching list.
 */
package com.minemex.ipemotion.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPELogback;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.mirrorlink.IPEMLAPIServiceConnection;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.mirrorlink.ServiceConnectedCallback;
import com.mirrorlink.ServiceDisconnectedCallback;
import com.mirrorlink.android.commonapi.ICommonAPIService;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IConnectionManager;
import com.mirrorlink.android.commonapi.IDeviceInfoListener;
import com.mirrorlink.android.commonapi.IDeviceInfoManager;
import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.mirrorlink.android.commonapi.IDeviceStatusManager;
import com.mirrorlink.android.commonapi.IEventMappingListener;
import com.mirrorlink.android.commonapi.IEventMappingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class specifies the global state in application context
 */
public class IPEApplication extends Application {

    /**
     * Log tag used by every trace and error call in this class and its inner callbacks.
     */
    private static final String TAG = "IPEMLApplication";
    /**
     * Stays null until IPEAppServiceToIPEAppHandler receives a message with what == -100 carrying
     * the service instance.
     */
    private IPEAppService mAppService_Instance;
    /**
     * The variable mMLCommonAPIService represents the interface between IPE
     * Emotion client service and Common API service
     */
    private static volatile ICommonAPIService mMLCommonAPIService = null;
    /**
     * Created lazily by connect() and set back to null by disconnect(), so a connect() after a
     * disconnect() builds a new connection object.
     */
    private IPEMLAPIServiceConnection mIPEMLAPIServiceConnection;
    /**
     * Its value may list several paths joined by File.pathSeparator; only the first entry is used
     * by locateSecondaryStorage.
     */
    private final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";
    /**
     * Filled as a side effect of isSecondaryStorageFeatureAvailable; locateSecondaryStorage relies
     * on that call having run just before it splits this string.
     */
    private String rawSecondaryStoragesStr = null;
    /**
     * Connection group: the manager is null until it is fetched while bound and required, and it
     * is reset to null on disconnect or after the last owner unregisters.
     */
    private IConnectionManager mIConnectionManager = null;
    /**
     * A copy-on-write list lets Binder callback threads iterate while owners add or remove
     * listeners, without a ConcurrentModificationException. Duplicates are kept, so a listener
     * added twice gets each event twice.
     */
    private CopyOnWriteArrayList<IConnectionListener> mIConnectionListenerList = new CopyOnWriteArrayList<IConnectionListener>();
    /**
     * The size of this list, not the listener list, decides when the manager is fetched (0 before
     * add) and released (0 after remove). An owner added twice must be removed twice.
     */
    private ArrayList<Object> mIConnectionManagerReferenceList = new ArrayList<Object>();
    /**
     * Checked by getConnectionManagerFromService, so the connected callback only requests a
     * manager that some owner currently needs.
     */
    private boolean mIConnectionManager_Required = false;
    /**
     * Device status group, following the same pattern as the connection group but with no initial
     * status push after the fetch.
     */
    private IDeviceStatusManager mIDeviceStatusManager = null;
    private CopyOnWriteArrayList<IDeviceStatusListener> mIDeviceStatusListenerList = new CopyOnWriteArrayList<IDeviceStatusListener>();
    private ArrayList<Object> mIDeviceStatusManagerReferenceList = new ArrayList<Object>();
    private boolean mIDeviceStatusManager_Required = false;
    /**
     * Device info group; after its fetch, getServerKeyBoardSupport pushes the virtual keyboard
     * support to the listeners.
     */
    private IDeviceInfoManager mIDeviceInfoManager = null;
    private CopyOnWriteArrayList<IDeviceInfoListener> mIDeviceInfoListenerList = new CopyOnWriteArrayList<IDeviceInfoListener>();
    private ArrayList<Object> mIDeviceInfoManagerReferenceList = new ArrayList<Object>();
    private boolean mIDeviceInfoManager_Required = false;
    /**
     * Event mapping group, following the same pattern, with no initial push.
     */
    private IEventMappingManager mIEventMappingManager = null;
    private CopyOnWriteArrayList<IEventMappingListener> mIEventMappingListenerList = new CopyOnWriteArrayList<IEventMappingListener>();
    private ArrayList<Object> mIEventMappingManagerReferenceList = new ArrayList<Object>();
    private boolean mIEventMappingManager_Required = false;

    @Override
    public void onCreate() {
        // The steps run in this order: context and folder paths, then preferences and Logback,
        // then the storage lookup, the binding request and the service start. Preferences and
        // Logback therefore start with the context and paths already stored.
        super.onCreate();
        // Context
        IPEAppConstants.setAppContext(getApplicationContext());
        // Application folder
        IPEAppConstants.setAppFolderPath(Environment.getExternalStorageDirectory().getPath() + "/MINEMEX/IPEmotion");
        // Each path is built on the external storage root, e.g. "/storage/emulated/0" gives
        // "/storage/emulated/0/MINEMEX/IPEmotion/Demo/default" for the default demo folder.
        IPEAppConstants.setAppDemoFolderPath(Environment.getExternalStorageDirectory().getPath() + "/MINEMEX/IPEmotion/Demo");
        IPEAppConstants.setAppDemoDefaultFolderPath(Environment.getExternalStorageDirectory().getPath() + "/MINEMEX/IPEmotion/Demo/default");

        // Initial preferences
        IPEAppConstants.initPreferences();
        // Initial LogBack service
        IPELogback.initLogback();
        // Get removable sdcardpath
        try {
            // An exception thrown here, other than the NullPointerException handled inside, is
            // dropped so onCreate can carry on. In that case setRemovableSDCardPath is not called.
            locateSecondaryStorage();
        } catch (Exception e) {
        }

        /** The method connect makes a connection to common API service */
        connect();
        // connect() only asks for the binding; the managers are requested later, in
        // mServiceConnectedCallback, once the service answers.
        startAppService();
    }

    private void startAppService() {
        // The Handler is created on the thread running onCreate, the main thread, so its messages
        // are handled there. The Messenger travels in the Intent so messages can reach the
        // handler.
        Messenger appApplicationCallback = new Messenger(new IPEAppServiceToIPEAppHandler());
        Intent i = new Intent(this, IPEAppService.class);
        i.putExtra("ipeApplicationCallback", appApplicationCallback);
        // From API 26 a background app may not call startService, so startForegroundService is
        // used. The started service must then call startForeground soon, or the system stops it.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(i);
        } else {
            startService(i);
        }

    }

    /**
     * Reacts only to what == -100, whose obj is cast to IPEAppService and kept. Other codes fall
     * through to default and are ignored.
     */
    public class IPEAppServiceToIPEAppHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Guards against a null message before msg.what is read.
            if (msg == null)
                return;

            switch (msg.what) {
                case -100:
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEAppServiceToIPEAppHandler.received");
                    mAppService_Instance = (IPEAppService) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get removable sdcard path.
     */

    private void locateSecondaryStorage() {
        // result stays null when the variable is unset or empty, or when its first entry is not a
        // directory. That null is then published, replacing any earlier path.
        String result = null;
        if (isSecondaryStorageFeatureAvailable()) {
            try {
                String tmpPath;
                // For example, "/storage/sdcard1:/storage/usb" splits into two entries, and only
                // "/storage/sdcard1" is tested.
                String[] rawSecondaryStoragesArray = rawSecondaryStoragesStr.split(File.pathSeparator);
                tmpPath = rawSecondaryStoragesArray[0];
                File file = new File(tmpPath);
                // isDirectory() is false both for a missing path and for a plain file, so either
                // leaves result null.
                if (file.isDirectory()) {
                    result = tmpPath;
                }
            } catch (NullPointerException npe) {
            }
        }
        IPEConstants.setRemovableSDCardPath(result);

    }

    // check whether the device has SECONDARY_STORAGE env variable set
    private boolean isSecondaryStorageFeatureAvailable() {
        // Reads the environment afresh on each call and caches the raw value for
        // locateSecondaryStorage before returning whether it is non-empty.
        rawSecondaryStoragesStr = System.getenv(ENV_SECONDARY_STORAGE);
        return !IPEUtils.getInstance().isStringEmpty(rawSecondaryStoragesStr);
    }

    /**
     * Binds to the common API service
     */
    public void connect() {
        // The existing connection object is reused if present, so calling connect() twice asks the
        // same object to connect twice.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "connect()");
        if (mIPEMLAPIServiceConnection == null) {
            mIPEMLAPIServiceConnection = new IPEMLAPIServiceConnection(this, mServiceConnectedCallback, mServiceDisconnectedCallback);
        }
        // Connect to MirrorLink CommonAPIService
        mIPEMLAPIServiceConnection.connectToService();
    }

    /** Disconnects from common API service */
    public void disconnect() {
        // The connection field is cleared even when it was already null; the manager references
        // are only cleared by the disconnected callback.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "disconnect()");
        if (mIPEMLAPIServiceConnection != null) {
            mIPEMLAPIServiceConnection.disconnectFromService();
        }
        mIPEMLAPIServiceConnection = null;
    }

    /**
     * Called when binding to Common API Service is successful. Requests the
     * managers that are currently required.
     */
    ServiceConnectedCallback mServiceConnectedCallback = new ServiceConnectedCallback() {

        public void connected(ICommonAPIService obj) {
            // Stored in a static volatile field, so getMLCommonAPIService on any thread sees the
            // latest service reference.
            mMLCommonAPIService = obj;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Connected with MirrorLink Common API Service");
            try {
                // Reports the start to the service before any manager is requested. A
                // RemoteException is logged, and the manager requests below still run.
                mMLCommonAPIService.applicationStarted(getPackageName(), 1);
            } catch (RemoteException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }

            // Each fetch checks its own required flag, so only managers with a registered owner
            // are requested here. Owners that register later fetch through their own register
            // call.
            getConnectionManagerFromService();
            getDeviceStatusManagerFromService();
            getEventMappingManagerFromService();
            getDeviceInfoManagerFromService();

        }
    };

    /**
     * Called when the binding to Common API Service is disrupted. Drops the
     * manager references.
     */
    ServiceDisconnectedCallback mServiceDisconnectedCallback = new ServiceDisconnectedCallback() {
        public void disconnected() {
            // The listener lists, owner lists and required flags are kept, so the next connected
            // callback fetches the same managers again. The managers are dropped without calling
            // unregister.
            mMLCommonAPIService = null;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Disconnected from MirrorLink Common API Service");
            mIConnectionManager = null;
            mIDeviceStatusManager = null;
            mIDeviceInfoManager = null;
            mIEventMappingManager = null;
        }
    };

    public ICommonAPIService getMLCommonAPIService() {
        // Returns null before the first binding and after a disconnect.
        return mMLCommonAPIService;
    }

    // ####### Connection Services

    private void getConnectionManagerFromService() {
        // Called while unbound, the null service throws a NullPointerException, which is caught
        // and logged. The manager stays null until the connected callback retries.
        if (mIConnectionManager_Required) {
            try {
                /* Get a connection manager instance */
                mIConnectionManager = mMLCommonAPIService.getConnectionManager(getPackageName(), mIConnectionListener);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerConnectionManager.getConnectionManager");
                // Sends the current state right after the fetch, so listeners do not wait for the
                // first change event.
                getMirrorLinkSessionStatus();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /* Register a connection listener */
    public void registerConnectionManager(Object obj, IConnectionListener connectionListener) {
        // A null listener returns before its owner is recorded, so it does not count toward the
        // owner total.
        if (connectionListener == null)
            return;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "addConnectionListener");
        mIConnectionListenerList.add(connectionListener);
        // For example, owner A registers with size 0, so the flag is set and a fetch is tried.
        // Owner B then registers with size 1, so its listener just joins the list and gets no
        // initial status push.
        if (mIConnectionManagerReferenceList.size() == 0) {
            mIConnectionManager_Required = true;
            getConnectionManagerFromService();
        }
        // The owner is added only after the size check, so the check sees the count before this
        // owner.
        mIConnectionManagerReferenceList.add(obj);
    }

    /* Unregister from the connection listener */
    public void unRegisterConnectionManager(Context obj, IConnectionListener connectionListener) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeConnectionListener");
        // Removes one occurrence of the owner; an owner that was never added leaves the count
        // unchanged.
        mIConnectionManagerReferenceList.remove(obj);
        if (connectionListener != null) {
            mIConnectionListenerList.remove(connectionListener);
        }

        // With owners A and B, removing A leaves 1 and the manager is kept. Removing B leaves 0,
        // so the listeners are cleared, the manager is unregistered and the flag is reset.
        if (mIConnectionManagerReferenceList.size() == 0) {
            try {
                mIConnectionListenerList.clear();
                // The manager is null if it was never fetched (still unbound), so unregister is
                // only called when it exists. If unregister throws, the catch skips the two
                // following assignments.
                if (mIConnectionManager != null) {
                    mIConnectionManager.unregister();
                    mIConnectionManager = null;
                }
                mIConnectionManager_Required = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterConnectionManager.unregister");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /* Get Connection manager API object */
    public IConnectionManager getConnectionManager() {
        // Returns null until a fetch succeeds, and again after the last unregister or a
        // disconnect.
        return mIConnectionManager;
    }

    /* Connection listener callback methods */
    IConnectionListener mIConnectionListener = new IConnectionListener.Stub() {
        /* Event raised when the Mirrorlink connection status has been changed */
        public void onMirrorLinkSessionChanged(boolean connected) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onMirrorLinkSessionChanged");
            // Runs on a Binder thread. A listener that throws is logged and skipped, so the
            // remaining listeners still get the event.
            for (IConnectionListener mlConnectionListener : mIConnectionListenerList) {
                try {
                    mlConnectionListener.onMirrorLinkSessionChanged(connected);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

        /* Event raised when the audio connection have been changed */
        public void onAudioConnectionsChanged(Bundle audioBundle) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onAudioConnectionsChanged");
            for (IConnectionListener mlConnectionListener : mIConnectionListenerList) {
                try {
                    mlConnectionListener.onAudioConnectionsChanged(audioBundle);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

        /* Event raised when the remote display connection have been changed */
        public void onRemoteDisplayConnectionChanged(int remoteDisplay) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onRemoteDisplayConnectionChanged");
            for (IConnectionListener mlConnectionListener : mIConnectionListenerList) {
                try {
                    mlConnectionListener.onRemoteDisplayConnectionChanged(remoteDisplay);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }
    };

    /* Fetches the initial connection status and passes it to the listeners */
    private void getMirrorLinkSessionStatus() {
        if (getConnectionManager() != null) {
            try {
                // All three values are read before any listener is called. A RemoteException while
                // reading means no listener is notified.
                boolean isMirrorLinkConnected = mIConnectionManager.isMirrorLinkSessionEstablished();
                Bundle audioBundle = mIConnectionManager.getAudioConnections();
                int remoteDispaly = mIConnectionManager.getRemoteDisplayConnections();
                if (mIConnectionListenerList != null && mIConnectionListenerList.size() > 0) {
                    // Unlike the Stub callbacks, a RemoteException from one listener ends the loop
                    // for the rest. Other exception types propagate to the catch in
                    // getConnectionManagerFromService.
                    for (IConnectionListener mlConnectionListener : mIConnectionListenerList) {
                        mlConnectionListener.onMirrorLinkSessionChanged(isMirrorLinkConnected);
                        mlConnectionListener.onAudioConnectionsChanged(audioBundle);
                        mlConnectionListener.onRemoteDisplayConnectionChanged(remoteDispaly);
                    }
                }
            } catch (RemoteException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    // ####### DeviceStatus Services

    private void getDeviceStatusManagerFromService() {
        // Same rules as the connection fetch: it needs the bound service and the required flag. A
        // failure is logged and the manager stays null.
        if (mIDeviceStatusManager_Required) {
            try {
                mIDeviceStatusManager = mMLCommonAPIService.getDeviceStatusManager(getPackageName(), mIDeviceStatusListener);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerDeviceStatusManager.getDeviceStatusManager");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /* Register a device status listener */
    public void registerDeviceStatusManager(Object obj, IDeviceStatusListener deviceStatusListener) {

        // Same first-owner rule as registerConnectionManager: a fetch is tried only when the owner
        // count was 0.
        if (deviceStatusListener == null)
            return;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "addDeviceStatusListener");
        mIDeviceStatusListenerList.add(deviceStatusListener);
        if (mIDeviceStatusManagerReferenceList.size() == 0) {
            mIDeviceStatusManager_Required = true;
            getDeviceStatusManagerFromService();
        }
        mIDeviceStatusManagerReferenceList.add(obj);
    }

    /* Unregister from the device status listener */
    public void unRegisterDeviceStatusManager(Object obj, IDeviceStatusListener deviceStatusListener) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeDeviceStatusListener");
        mIDeviceStatusManagerReferenceList.remove(obj);
        if (deviceStatusListener != null) {
            mIDeviceStatusListenerList.remove(deviceStatusListener);
        }

        // When the count reaches 0, the listener list is cleared, and the manager is unregistered
        // if it was fetched.
        if (mIDeviceStatusManagerReferenceList.size() == 0) {
            try {
                mIDeviceStatusListenerList.clear();
                if (mIDeviceStatusManager != null) {
                    mIDeviceStatusManager.unregister();
                    mIDeviceStatusManager = null;
                }
                mIDeviceStatusManager_Required = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterDeviceStatusManager.unregister");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }

    }

    /* Get device status manager API object */
    public IDeviceStatusManager getDeviceStatusManager() {
        // Returns null until fetched, and again after the last unregister or a disconnect.
        return mIDeviceStatusManager;
    }

    /* Device status listener callback methods */
    IDeviceStatusListener mIDeviceStatusListener = new IDeviceStatusListener.Stub() {

        /* Called when the drive mode status has been changed */
        public void onDriveModeChange(boolean driveMode) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDriveModeChange");
            // Each device status event is passed to every listener; one that throws is logged and
            // skipped.
            for (IDeviceStatusListener deviceStatusListener : mIDeviceStatusListenerList) {
                try {
                    deviceStatusListener.onDriveModeChange(driveMode);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

        /* Called when the night mode status has been changed */
        public void onNightModeChanged(boolean nightMode) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onNightModeChanged");
            for (IDeviceStatusListener deviceStatusListener : mIDeviceStatusListenerList) {
                try {
                    deviceStatusListener.onNightModeChanged(nightMode);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

        /* Called when the microphone status has been changed */
        public void onMicrophoneStatusChanged(boolean microphoneStatus) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onMicrophoneStatusChanged");
            for (IDeviceStatusListener deviceStatusListener : mIDeviceStatusListenerList) {
                try {
                    deviceStatusListener.onMicrophoneStatusChanged(microphoneStatus);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }
    };

    // ####### EventMapping Services

    private void getEventMappingManagerFromService() {
        // Requested only while some owner is registered; calling it unbound fails inside the try
        // and is logged.
        if (mIEventMappingManager_Required) {
            try {
                /* Get an event mapping manager instance */
                mIEventMappingManager = mMLCommonAPIService.getEventMappingManager(getPackageName(), mIEventMappingListener);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerEventMappingManager.getEventMappingManager");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /* Register an event mapping listener */
    public void registerEventMappingManager(Object obj, IEventMappingListener eventMappingListener) {
        if (eventMappingListener == null)
            return;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "addEventMappingListener");
        mIEventMappingListenerList.add(eventMappingListener);
        // The first owner (count 0) sets the flag and tries a fetch; later owners only add their
        // listener.
        if (mIEventMappingManagerReferenceList.size() == 0) {
            mIEventMappingManager_Required = true;
            getEventMappingManagerFromService();
        }
        mIEventMappingManagerReferenceList.add(obj);
    }

    /* Unregister from the event mapping listener */
    public void unRegisterEventMappingManager(Object obj, IEventMappingListener eventMappingListener) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeEventMappingListener");
        mIEventMappingManagerReferenceList.remove(obj);
        if (eventMappingListener != null) {
            mIEventMappingListenerList.remove(eventMappingListener);
        }

        // The last owner leaving clears the remaining listeners and unregisters the manager if it
        // exists.
        if (mIEventMappingManagerReferenceList.size() == 0) {

            try {
                mIEventMappingListenerList.clear();
                if (mIEventMappingManager != null) {
                    mIEventMappingManager.unregister();
                    mIEventMappingManager = null;
                }
                mIEventMappingManager_Required = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterEventMappingManager.unregister");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }

    }

    /* Get event mapping manager API object */
    public IEventMappingManager getEventMappingManager() {
        // Returns null until fetched, and again after the last unregister or a disconnect.
        return mIEventMappingManager;
    }

    /* Event mapping listener callback methods */
    IEventMappingListener mIEventMappingListener = new IEventMappingListener.Stub() {

        /* Event raised when the event configuration has been changed */
        public void onEventConfigurationChanged(Bundle configuration) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onEventConfigurationChanged");
            // Configuration changes go to every listener; a listener that throws is logged and
            // skipped.
            for (IEventMappingListener evMappingListener : mIEventMappingListenerList) {
                try {
                    evMappingListener.onEventConfigurationChanged(configuration);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }

        }

        /* Event raised when the event mapping has been changed */
        public void onEventMappingChanged(Bundle mapping) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onEventMappingChanged");
            // Mapping changes are passed on the same way, one listener at a time.
            for (IEventMappingListener evMappingListener : mIEventMappingListenerList) {
                try {
                    evMappingListener.onEventMappingChanged(mapping);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }

        }

    };

    // ####### IDeviceInfoManager Services

    private void getDeviceInfoManagerFromService() {
        // After a successful fetch, the current keyboard support is pushed at once through
        // getServerKeyBoardSupport.
        if (mIDeviceInfoManager_Required) {
            try {
                /* Get a device info manager instance */
                mIDeviceInfoManager = mMLCommonAPIService.getDeviceInfoManager(getPackageName(), mIDeviceInfoListener);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerDeviceInfoManager.geDeviceInfoManager");
                getServerKeyBoardSupport();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /* Register a device info listener */
    public void registerDeviceInfoManager(Object obj, IDeviceInfoListener deviceInfoListener) {
        if (deviceInfoListener == null)
            return;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "addDeviceInfoListener");
        mIDeviceInfoListenerList.add(deviceInfoListener);
        // Same first-owner rule: only a registration that finds the owner list empty triggers the
        // fetch.
        if (mIDeviceInfoManagerReferenceList.size() == 0) {
            mIDeviceInfoManager_Required = true;
            getDeviceInfoManagerFromService();
        }
        mIDeviceInfoManagerReferenceList.add(obj);
    }

    /* Unregister from the device info listener */
    public void unRegisterDeviceInfoManager(Object obj, IDeviceInfoListener deviceInfoListener) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeDeviceInfoListener");
        mIDeviceInfoManagerReferenceList.remove(obj);
        if (deviceInfoListener != null) {
            mIDeviceInfoListenerList.remove(deviceInfoListener);
        }
        // When the owner count drops to 0, the listeners are cleared and the manager is
        // unregistered, then the flag is reset.
        if (mIDeviceInfoManagerReferenceList.size() == 0) {
            try {
                mIDeviceInfoListenerList.clear();
                if (mIDeviceInfoManager != null) {
                    mIDeviceInfoManager.unregister();
                    mIDeviceInfoManager = null;
                }
                mIDeviceInfoManager_Required = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterDeviceInfoManager.unregister");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }

    }

    /* Get device info manager API object */
    public IDeviceInfoManager getDeviceInfoManager() {
        // Returns null until fetched, and again after the last unregister or a disconnect.
        return mIDeviceInfoManager;
    }

    /* Device info listener callback methods */
    IDeviceInfoListener mIDeviceInfoListener = new IDeviceInfoListener.Stub() {

        /* Event raised when the device info has been changed */
        public void onDeviceInfoChanged(Bundle deviceInfo) throws RemoteException {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDeviceInfoChanged");
            // Device info changes go to every listener; one that throws is logged and the loop
            // continues.
            for (IDeviceInfoListener devInfoListener : mIDeviceInfoListenerList) {
                try {
                    devInfoListener.onDeviceInfoChanged(deviceInfo);
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

    };

    /* Fetches the virtual keyboard support and passes it to the listeners */
    private void getServerKeyBoardSupport() {
        if (getDeviceInfoManager() != null) {
            try {
                // The keyboard support bundle is sent through onDeviceInfoChanged, the same
                // callback used for device info changes. A RemoteException from any listener stops
                // delivery to the ones after it.
                Bundle bundle = mIDeviceInfoManager.getServerVirtualKeyboardSupport();
                if (mIDeviceInfoListenerList != null && mIDeviceInfoListenerList.size() > 0) {
                    for (IDeviceInfoListener devInfoListener : mIDeviceInfoListenerList) {
                        devInfoListener.onDeviceInfoChanged(bundle);
                    }
                }
            } catch (RemoteException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

}
