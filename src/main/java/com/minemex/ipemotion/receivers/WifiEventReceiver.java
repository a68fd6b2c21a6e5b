/*
 * Tracks WiFi and wired network state on Android and reports it to one callback object. A caller
 * registers with a callback, which registers a broadcast receiver for WiFi state, connectivity,
 * scan results and a private action. It also registers a NetworkCallback that turns loss of an
 * unmetered WiFi network into that private broadcast, so every event is handled in one onReceive.
 * Connected WiFi or Ethernet networks have the process bound to them and their name forwarded.
 * One-shot manual scans and a self-repeating RSSI scan share the system scan broadcast and are
 * told apart by flags checked when results arrive.
 */
package com.minemex.ipemotion.receivers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.WifiScanResult;

import java.util.ArrayList;
import java.util.List;

public class WifiEventReceiver {
    private static final String TAG = "WifiEventReceiver";
    /**
     * Action string sent by MyNetworkCallback and matched in onReceive; it must differ from the
     * system actions, because onReceive dispatches on the action alone.
     */
    public static final String CONNECTIVITY_ACTION_LOLLIPOP = "ipe.ipemotion.connectivity_action_lollipop";

    private WifiBroadCastReceiver mWifiReceiver;
    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    private Context mContext;
    /**
     * Null before registration and after unRegisterReceiver; every call site checks for null, so
     * events arriving then are dropped silently.
     */
    private WifiReceiverCallback mCallback;
    /**
     * Stops the same receiver from being registered twice; it is reset in the finally block of
     * unRegisterReceiver.
     */
    private boolean isRegistered = false;
    /**
     * Starts false and becomes true only on a WIFI_STATE_ENABLED broadcast; manual scans and their
     * results are refused while it is false.
     */
    private boolean isWifiEnabled = false;
    /**
     * Number of buckets passed to calculateSignalLevel, so reported levels run from 0 to 9.
     */
    private final int TOTAL_RSSI_LEVELS = 10;

    /**
     * Methods are called from onReceive, from registerReceiver (WifiDeviceDisabled) and from
     * startScanForWifiNetworks (setScanResult); setScanResult receives null both for "nothing
     * found" and for a refused or failed scan.
     */
    protected interface WifiReceiverCallback {
        void noWifiNetworkConnected();
        void WifiDeviceDisabled();
        void WifiDeviceEnabled();
        void WifiSSIDReceived(String strSSID, boolean isNetworkOtg);
        void setScanResult(ArrayList<WifiScanResult> listResults);
        void setCurrentWiFiNetworkRSSI(int wifiNetworkRSSI);
    }

    public WifiEventReceiver(Context context) {
        this.mContext = context;
    }

    /**
     * canWriteSettings is passed through to choose between actively requesting an unmetered WiFi
     * network and only listening for one.
     */
    public void registerReceiver(WifiReceiverCallback callback, boolean canWriteSettings) {
        this.mCallback = callback;
        IntentFilter finalFilter = new IntentFilter();
        finalFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        finalFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        finalFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        finalFilter.addAction(CONNECTIVITY_ACTION_LOLLIPOP);
        registerReceiver(finalFilter, canWriteSettings);
    }

    /**
     * The order matters: the disabled state is reported first, then the receiver and the network
     * callback are registered, then an RSSI scan is tried. A second call while registered only
     * refreshes mWifiManager. If any step throws, the error is only logged; isRegistered stays
     * false if the throw comes before it is set.
     */
    private void registerReceiver(IntentFilter filter, boolean canWriteSettings) {
        if (filter != null) {
            if (mWifiReceiver == null) {
                mWifiReceiver = new WifiBroadCastReceiver();
            }

            try {
                // The scan methods need mWifiManager to be non-null, so a scan requested before
                // the first registration falls into their else branches.
                mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                if (!isRegistered) {
                    if (!mWifiManager.isWifiEnabled()) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerReceiver.WIFI_STATE_DISABLED ");
                        isWifiEnabled = false;
                        if (mCallback != null) {
                            mCallback.WifiDeviceDisabled();
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerReceiver.calling registerReceiver");

                    mContext.registerReceiver(mWifiReceiver, filter);
                    isRegistered = true;
                    // Only runs when the broadcast receiver was not registered yet.
                    registerConnectivityActionOnLollipop(canWriteSettings);
                    // This starts a scan only if startScanForWeakWifiNetworkRSSI had already set
                    // runWiFiScanForRSSI before registration.
                    runWifiScanForWiFiNetworkRSSI();
                }
            } catch (Exception ex) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, "registerReceiver", ex);
            }
        }
    }

    /**
     * The finally block resets all state even when unregisterReceiver throws, for example when the
     * receiver was never registered. In that case the network callback removal is skipped.
     * runWiFiScanForRSSI is not reset, so a later registerReceiver resumes the RSSI loop.
     */
    public void unRegisterReceiver() {
        try {
            if (mWifiReceiver != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterReceiver.calling unregisterReceiver");
                mContext.unregisterReceiver(mWifiReceiver);
            }
            unRegisterConnectivityActionOnLollipop();
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "unRegisterReceiver", ex);
        } finally {
            mWifiReceiver = null;
            isRegistered = false;
            mCallback = null;
            // Clearing the pending-scan flags lets the next registration start new scans; a flag
            // whose result never arrived would otherwise block them.
            setManualScan(false);
            setRSSIScan(false);
        }
    }

    /**
     * Returns the interface name from the link properties of the given network, or null when there
     * is no active network, no link properties or an exception.
     */
    private String getCurrentEthernetName(ConnectivityManager cm, Network network) {
        String strNetworkName = null;
        if (cm != null && cm.getActiveNetworkInfo() != null && network != null) {
            try {
                LinkProperties linkProp = cm.getLinkProperties(network);
                if (linkProp != null) {
                    strNetworkName = linkProp.getInterfaceName();
                }
            } catch (Exception ex) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, "getCurrentSSID", ex);
            }
        }
        return strNetworkName;
    }

    /**
     * Reads the SSID from WifiManager's current connection, not from any particular Network. It
     * returns the SSID as WifiInfo reports it, and null when there is no active network, the SSID
     * is empty, or the call throws.
     */
    private String getCurrentSSID(ConnectivityManager cm) {
        String strSSID = null;
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            try {
                if (mWifiManager == null) {
                    mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                }
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null && !wifiInfo.getSSID().isEmpty()) {
                    strSSID = wifiInfo.getSSID();
                }
            } catch (Exception ex) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, "getCurrentSSID", ex);
            }
        }
        return strSSID;
    }

    /**
     * Watches unmetered WiFi networks. With canWriteSettings the same request is actively
     * requested instead. Either call uses MyNetworkCallback, so one unregister call releases it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingPermission")
    private void registerConnectivityActionOnLollipop(boolean canWriteSettings) {
        // Stored so that unregistration and onNetworkActive can reach the same manager.
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkRequest.Builder networkRequest_Builder = new NetworkRequest.Builder();
            networkRequest_Builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            networkRequest_Builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            if (canWriteSettings) {
                // requestNetwork asks the system to bring up a matching network, while
                // registerNetworkCallback only observes it; both deliver to MyNetworkCallback.
                mConnectivityManager.requestNetwork(networkRequest_Builder.build(), MyNetworkCallback);
            } else {
                mConnectivityManager.registerNetworkCallback(networkRequest_Builder.build(), MyNetworkCallback);
            }
            // The listener only logs, so it affects no state.
            mConnectivityManager.addDefaultNetworkActiveListener(networkActiveListener);
        }
    }

    /**
     * Passing null removes the process binding made in getCurrentNetworkInfo, using the API that
     * matches the running SDK level. One unregisterNetworkCallback call releases either kind of
     * request, because both used the same callback object.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void unRegisterConnectivityActionOnLollipop() {
        if (mConnectivityManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                mConnectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            mConnectivityManager.removeDefaultNetworkActiveListener(networkActiveListener);
            mConnectivityManager.unregisterNetworkCallback(MyNetworkCallback);
        }
    }

    /**
     * Turns network events into the private broadcast, with EXTRA_NO_CONNECTIVITY set to false
     * when a network is available and true when it is lost. onReceive acts only on the true case
     * for this action, so newly available networks are reported through CONNECTIVITY_ACTION
     * instead.
     */
    private ConnectivityManager.NetworkCallback MyNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "NetworkCallback.onAvailable ");
            Intent lollipopIntent = new Intent(CONNECTIVITY_ACTION_LOLLIPOP);
            lollipopIntent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Sending a broadcast rather than calling mCallback directly routes the event through
            // the same onReceive as the system actions.
            mContext.sendBroadcast(lollipopIntent);
        }

        @Override
        public void onLost(Network network) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "NetworkCallback.onLost ");
            Intent lollipopIntent = new Intent(CONNECTIVITY_ACTION_LOLLIPOP);
            lollipopIntent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
            mContext.sendBroadcast(lollipopIntent);
        }
    };

    private ConnectivityManager.OnNetworkActiveListener networkActiveListener = new ConnectivityManager.OnNetworkActiveListener() {
        @Override
        public void onNetworkActive() {
            if (mConnectivityManager != null) {
                boolean isActive = mConnectivityManager.isDefaultNetworkActive();
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "NetworkCallback.OnNetworkActiveListener.isDefaultNetworkActive: " + isActive);
            }
        }
    };

    /**
     * Dispatches on the intent action; the four branches match the four actions added in
     * registerReceiver.
     */
    private class WifiBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Broadcast Receive: ");

            // Both managers are fetched again on every broadcast and overwrite the fields that the
            // other methods use.
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "CONNECTIVITY_ACTION ");
                if (mConnectivityManager != null) {
                    // Every known network is examined, not just the active one. A connected WiFi
                    // network and a connected Ethernet network each reach getCurrentNetworkInfo,
                    // so WifiSSIDReceived can fire more than once per broadcast, in getAllNetworks
                    // order.
                    Network[] listNetworks = mConnectivityManager.getAllNetworks();
                    for (Network network : listNetworks) {
                        if (network != null) {
                            NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                            if (networkInfo != null) {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "CONNECTIVITY_ACTION networkInfo.type: " + networkInfo.getTypeName());
                                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                    getCurrentNetworkInfo(network, networkInfo);
                                } else {
                                    if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                                        // WiFi is turned off whenever any Ethernet network is
                                        // listed, whatever its state.
                                        mWifiManager.setWifiEnabled(false);
                                        getCurrentNetworkInfo(network, networkInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                // A no-connectivity extra reports noWifiNetworkConnected even after the loop above
                // has reported connected networks in the same broadcast.
                if (intent.getExtras() != null) {
                    boolean extraNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    if (extraNoConnectivity) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "EXTRA_NO_CONNECTIVITY ");
                        if (mCallback != null) {
                            mCallback.noWifiNetworkConnected();
                        }
                    }
                }
            } else if (intent.getAction().equals(CONNECTIVITY_ACTION_LOLLIPOP)) {
                // Only loss is forwarded here; the availability broadcast (extra false) falls
                // through with no action.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "CONNECTIVITY_ACTION_LOLLIPOP lost ");
                    if (mCallback != null) {
                        mCallback.noWifiNetworkConnected();
                    }
                }
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra defaults to UNKNOWN; the ENABLING and DISABLING states match no
                // case and are ignored.
                final int extra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                switch (extra) {
                    case WifiManager.WIFI_STATE_ENABLED: {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "WIFI_STATE_ENABLED ");
                        isWifiEnabled = true;
                        if (mCallback != null) {
                            mCallback.WifiDeviceEnabled();
                        }
                        if (mWifiManager != null) {
                            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                            if (wifiInfo == null) {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WIFI_STATE_ENABLED.wifiInfo is null ");
                                if (mCallback != null) {
                                    mCallback.noWifiNetworkConnected();
                                }
                            } else {
                                // A negative network id means the radio is on but not joined to a
                                // configured network, so this is reported as no network connected.
                                if (wifiInfo.getNetworkId() < 0) {
                                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "WIFI_STATE_ENABLED.wifiInfo no getNetworkId");
                                    if (mCallback != null) {
                                        mCallback.noWifiNetworkConnected();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case WifiManager.WIFI_STATE_DISABLED:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "WIFI_STATE_DISABLED ");
                        isWifiEnabled = false;
                        if (mCallback != null) {
                            mCallback.WifiDeviceDisabled();
                        }
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "WIFI_STATE_UNKNOWN ");
                        break;
                }
            } else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Manual and RSSI scans share this one broadcast. The manual flag is consumed
                // first, then the RSSI check runs on the same broadcast. A scan result that
                // arrives while the RSSI flag is set also satisfies that pending RSSI scan, even
                // if the system started it.
                if (isManualScan()) {
                    setManualScan(false);
                    if (mWifiManager != null && isWifiEnabled) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: wifi enabled");
                        if (mCallback != null) {
                            List<ScanResult> scanResults = mWifiManager.getScanResults();
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: scanResults.size(): " + scanResults.size());
                            if (scanResults != null && scanResults.size() > 0) {
                                ArrayList<WifiScanResult> scannedResults = new ArrayList<>();
                                for (ScanResult result : scanResults) {
                                    // Only the SSID and timestamp are copied, so several access
                                    // points with the same SSID produce duplicate entries.
                                    scannedResults.add(new WifiScanResult(result.SSID, result.timestamp));
                                }
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: available");
                                mCallback.setScanResult(scannedResults);
                            } else {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: not available");
                                // A null result stands for an empty list; startScanForWifiNetworks
                                // sends the same null for a refused or failed scan.
                                mCallback.setScanResult(null);
                            }
                        }
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: wifi not enabled");
                        if (mCallback != null) {
                            mCallback.setScanResult(null);
                        }
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: system scan");
                }

                // The level comes from the current connection's RSSI, not from the scan list; the
                // scan only serves as a periodic trigger.
                if (isRSSIScan()) {
                    if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            int mRSSI_Level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), TOTAL_RSSI_LEVELS);
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "SCAN_RESULTS_AVAILABLE_ACTION: mRSSI_Level " + mRSSI_Level);
                            // The callback fires only on a change of level. Because m_RSSILevel
                            // starts at -1, which no bucket produces, the first reading is always
                            // reported.
                            if (getRSSILevel() != mRSSI_Level) {
                                setRSSILevel(mRSSI_Level);
                                if (mCallback != null) {
                                    mCallback.setCurrentWiFiNetworkRSSI(mRSSI_Level);
                                }
                            }
                        }
                    }
                    // Clearing the flag before calling runWifiScanForWiFiNetworkRSSI allows the
                    // next scan to start. That creates a loop that continues until
                    // stopScanForWeakWifiNetworkRSSI clears runWiFiScanForRSSI.
                    setRSSIScan(false);
                    runWifiScanForWiFiNetworkRSSI();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void getCurrentNetworkInfo(Network network, NetworkInfo networkInfo) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "networkInfo.State " + networkInfo.getState());
            switch (networkInfo.getState()) {
                case CONNECTED:
                    boolean isNetworkOtg;
                    String strNetworkName;
                    if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        strNetworkName = getCurrentEthernetName(mConnectivityManager, network);
                        isNetworkOtg = true;
                    } else {
                        strNetworkName = getCurrentSSID(mConnectivityManager);
                        isNetworkOtg = false;
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "CONNECTED to " + strNetworkName);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Binding routes this process's new sockets over this network. When
                        // several networks are connected, the last one visited in the onReceive
                        // loop stays bound.
                        boolean status = mConnectivityManager.bindProcessToNetwork(network);
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "M.bindProcessToNetwork: " + status);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            boolean status = ConnectivityManager.setProcessDefaultNetwork(network);
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "L.bindProcessToNetwork: " + status);
                        }
                    }
                    if (mCallback != null) {
                        mCallback.WifiSSIDReceived(strNetworkName, isNetworkOtg);
                    }
                    break;
                case CONNECTING:
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "CONNECTING to " + getCurrentSSID(mConnectivityManager));
                    break;
                case DISCONNECTED:
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "DISCONNECTED from " + getCurrentSSID(mConnectivityManager));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set while a scan requested through startScanForWifiNetworks is waiting for its results, so
     * that only one manual scan is pending at a time.
     */
    private boolean is_ManualScan = false;
    /**
     * Set while an RSSI scan is waiting for its results, so that runWifiScanForWiFiNetworkRSSI
     * does not stack scans.
     */
    private boolean is_RSSIScan = false;
    /**
     * Whether the RSSI loop should keep rescheduling itself after each result.
     */
    private boolean runWiFiScanForRSSI = false;

    private boolean isManualScan() {
        return this.is_ManualScan;
    }

    private void setManualScan(boolean value) {
        this.is_ManualScan = value;
    }

    public boolean isRegistered() {
        return this.isRegistered;
    }

    // Forced search for all available WiFi networks in range
    // once the scan is complete, we get a call back in the broadcast receiver with list of scanned results.
    public void startScanForWifiNetworks(String ssidName, long longTime) {
        // The results arrive asynchronously through setScanResult. A call made while a manual scan
        // is pending, while WiFi is off, or before registration gets an immediate null result
        // instead.
        try {
            if (mWifiManager != null && isWifiEnabled && !isManualScan()) {
                setManualScan(true);
                mWifiManager.startScan();
            } else {
                if (mCallback != null) {
                    mCallback.setScanResult(null);
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
            if (mCallback != null) {
                mCallback.setScanResult(null);
            }
        }
    }

    private boolean isRSSIScan() {
        return this.is_RSSIScan;
    }

    private void setRSSIScan(boolean value) {
        this.is_RSSIScan = value;
    }

    // Repeatedly scans for the strength of the currently connected WiFi network until stopped;
    // each result arrives in the broadcast receiver, which starts the next scan
    public void startScanForWeakWifiNetworkRSSI() {
        // Repeated calls while the loop is running do nothing, so at most one loop runs.
        if (!runWiFiScanForRSSI) {
            runWiFiScanForRSSI = true;
            runWifiScanForWiFiNetworkRSSI();
        }
    }

    /**
     * A scan already in flight still delivers its result; the loop ends because the next
     * runWifiScanForWiFiNetworkRSSI sees the flag cleared.
     */
    public void stopScanForWeakWifiNetworkRSSI() {
        runWiFiScanForRSSI = false;
    }

    private void runWifiScanForWiFiNetworkRSSI() {
        try {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "runWifiScanForWiFiNetworkRSSI ");
            boolean status = false;
            // A scan starts only when the manager exists, no RSSI scan is pending, and the loop is
            // still wanted.
            if (mWifiManager != null && !isRSSIScan() && runWiFiScanForRSSI) {
                setRSSIScan(true);
                status = mWifiManager.startScan();
            }
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "runWifiScanForWiFiNetworkRSSI " + status);
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }

    /**
     * The level is not reset by unRegisterReceiver, so after re-registration the callback fires
     * only when the level differs from the last one seen.
     */
    private int m_RSSILevel = -1;

    private void setRSSILevel(int value) {
        this.m_RSSILevel = value;
    }

    private int getRSSILevel() {
        return this.m_RSSILevel;
    }
}
