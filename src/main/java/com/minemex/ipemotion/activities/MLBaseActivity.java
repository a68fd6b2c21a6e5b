/*
 * Base for MirrorLink-aware activities built on the presenter activity base. On creation it gets
 * the IPEApplication, asks it to connect when no MirrorLink common API service is held yet, and
 * builds an IPEMLDriverMode helper. Each onResume registers the connection, device-info and
 * event-mapping listeners and the driver-mode listener with the application, and onPause removes
 * the same ones, so they are attached only while the activity is in the foreground. Listener
 * callbacks update the knob-support flag, forward session changes to the overridable
 * onMirrorLinkSessionChange hook and read the event mappings.
 */
package com.minemex.ipemotion.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.minemex.ipemotion.application.IPEApplication;
import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.base.BasePresenterActivity;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.mirrorlink.IPEMLDriverMode;
import com.mirrorlink.android.commonapi.IConnectionListener;
import com.mirrorlink.android.commonapi.IDeviceInfoListener;
import com.mirrorlink.android.commonapi.IEventMappingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @exclude
 * This class creates an Activity which handles MirrorLink interaction
 */

public abstract class MLBaseActivity<P extends BasePresenter<V>, V> extends BasePresenterActivity<P, V> {

    /************************** MEMBERS ****************************************/

    /**
     * TAG for logging
     */
    private final static String TAG = "MLBaseActivity";

    /**
     * The IPEMLDriverMode object is used to enable the driver mode
     */
    private IPEMLDriverMode mIPEMLDriverMode;

    /**
     * object of IPEMLApplication
     */
    private IPEApplication mIPEMLApplication = null;

    /**
     * Flag to determine whether the connected device supports knob control or not
     */
    private volatile boolean isKnobSupported = false;

    /************************** MEMBER METHODS ****************************************/

    /**
     * Callback method invoked when the activity is created
     *
     * @param savedInstanceState Saved instance of activity
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an IPEApplication; any other type throws
        // ClassCastException here.
        mIPEMLApplication = (IPEApplication) getApplicationContext();

        // Connects only when no service is held yet, so recreating the activity does not start
        // another connection while one exists.
        if (mIPEMLApplication.getMLCommonAPIService() == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate(): Connecting to MirrorLink API Service");
            mIPEMLApplication.connect();
        }

        // Created after the connection attempt and kept for the activity's lifetime; onResume and
        // onPause register and unregister its listener.
        mIPEMLDriverMode = new IPEMLDriverMode(this, mIPEMLApplication);
    }

    /**
     * Override called when activity is re-launched while at the top of the activity stack
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent in onResume sees it; without this a TERMINATE
        // action sent to a running instance would not be seen.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            // A TERMINATE action ends the activity and returns before any listener is registered.
            if (intent.getAction().equals("com.mirrorlink.android.app.TERMINATE")) {
                finish();
                return;
            }
        }

        // Only logged: the registrations below are still attempted.
        if (mIPEMLApplication.getMLCommonAPIService() == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume(): No MirrorLink API Service was found");
        }

        try {
            // Each registration here is undone in onPause with the same listener instance, in the
            // same order.
            mIPEMLApplication.registerConnectionManager(this, mConnectionListener);
            if (mIPEMLApplication.getConnectionManager() != null) {
                // Pushes the current session state to the hook right after registering, so a
                // subclass also sees a state that changed while the activity was paused.
                onMirrorLinkSessionChange(mIPEMLApplication.getConnectionManager().isMirrorLinkSessionEstablished());
            }

            if (mIPEMLDriverMode != null) {
                mIPEMLDriverMode.registerListener();
            }

            mIPEMLApplication.registerDeviceInfoManager(this, mIDeviceInfoListener);
            mIPEMLApplication.registerEventMappingManager(this, mIEventMappingListener);
        } catch (RemoteException e) {
            // A RemoteException from one registration skips the remaining registrations in this
            // block; the error is only logged.
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIPEMLApplication.unRegisterConnectionManager(this, mConnectionListener);
        if (mIPEMLDriverMode != null) {
            mIPEMLDriverMode.unregisterListener();
        }
        mIPEMLApplication.unRegisterDeviceInfoManager(this, mIDeviceInfoListener);
        mIPEMLApplication.unRegisterEventMappingManager(this, mIEventMappingListener);
    }

    /**
     * Empty hook for subclasses; it is called from onResume with the current state and from the
     * connection listener on each change.
     */
    protected void onMirrorLinkSessionChange(boolean mirrorLinkEnabled) {

    }

    /**
     * Reflects the last device-info Bundle received; false until one arrives with KNOB_SUPPORT
     * set.
     */
    public boolean isMirrorLinkKnobSupported() {
        return isKnobSupported;
    }

    /**
     * Only session changes are forwarded; audio and remote-display changes are ignored. As AIDL
     * stubs, these listeners can be called on a binder thread rather than the UI thread.
     */
    IConnectionListener mConnectionListener = new IConnectionListener.Stub() {
        @Override
        public void onAudioConnectionsChanged(Bundle audioConnections) throws RemoteException {
        }

        @Override
        public void onRemoteDisplayConnectionChanged(int connectionStatus) throws RemoteException {
        }

        @Override
        public void onMirrorLinkSessionChanged(boolean enabled) throws RemoteException {
            onMirrorLinkSessionChange(enabled);
        }
    };

    IDeviceInfoListener mIDeviceInfoListener = new IDeviceInfoListener.Stub() {
        @Override
        public void onDeviceInfoChanged(Bundle devinfo) throws RemoteException {
            // A null Bundle keeps the previous value; a Bundle without KNOB_SUPPORT resets the
            // flag to false.
            if(devinfo != null) {
                isKnobSupported = devinfo.getBoolean("KNOB_SUPPORT", false);
            }
        }
    };

    IEventMappingListener mIEventMappingListener = new IEventMappingListener.Stub() {
        @Override
        public void onEventConfigurationChanged(Bundle eventConfigBundle) throws RemoteException {
            getEventConfiguration(eventConfigBundle);
        }

        @Override
        public void onEventMappingChanged(Bundle eventMappingBundle) throws RemoteException {
            getEventMappingChanged(eventMappingBundle);
        }
    };

    /**
     * Ignores the Bundle passed in and fetches the full mapping list from the event-mapping
     * manager, turning each entry into a map with "local" and "remote" keys.
     */
    private void getEventMappingChanged(Bundle eventMappingBundle) {

        try {
            List<Bundle> eventMappings_Bundle_List = mIPEMLApplication.getEventMappingManager().getEventMappings();
            if (eventMappings_Bundle_List != null) {
                ArrayList<HashMap<String, String>> mEventsListMap = new ArrayList<HashMap<String, String>>();
                for (Bundle bundle_Map : eventMappings_Bundle_List) {
                    HashMap<String, String> map = new HashMap<>();

                    // String concatenation turns a missing key into the text "null", so the map
                    // values are never null.
                    String local_event = "" + bundle_Map.getString("LOCAL_EVENT");
                    String remote_event = "" + bundle_Map.getString("REMOTE_EVENT");

                    map.put("local", local_event);
                    map.put("remote", remote_event);

                    mEventsListMap.add(map);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null event-mapping manager, is only logged.
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    private void getEventConfiguration(Bundle eventConfigBundle) {

    }
}
