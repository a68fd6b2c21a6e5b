/*
 * Singleton that owns one WifiEventReceiver, remembers the last SSID seen and fans each wifi event
 * out first to the repository interactor and then to every registered WifiEventsListener.
 * Listeners and their contexts are kept in two separate lists; an accepted add starts listening,
 * and once the listener list is empty a removal stops the receiver and clears the SSID. setContext
 * has to be called before listening starts, because mContext is read both to build the receiver
 * and to check permissions. A weak-RSSI scan request is stored as a flag and applied again after
 * every successful registration, while a preferred-network scan is only passed on if a receiver
 * exists at that moment.
 */
package com.minemex.ipemotion.receivers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEUtils;

import java.util.ArrayList;

public class IPEWifiEventsHelper {

    private static final String TAG = "IPEWifiEventsHelper";
    private Context mContext;
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static IPEWifiEventsHelper ourInstance = new IPEWifiEventsHelper();
    /**
     * Last SSID passed on to listeners, used to suppress repeated SSID events; it is set back to
     * null when wifi is disabled, when no network is connected, and when listening stops.
     */
    private String mSSIDName;
    /**
     * Null until startWifiEventListen builds it; stopWifiEventListen and forceStopWifiEventListen
     * set it back to null.
     */
    private WifiEventReceiver mWifiEventReceiver;
    /**
     * Built once by getWiFiReceiverCallback and reused for every later registration, including
     * with a new receiver.
     */
    private WifiEventReceiver.WifiReceiverCallback callback;
    /**
     * Both lists are created on the first accepted add, so their getters return null before that.
     */
    private ArrayList<WifiEventsListener> wifiEventListenersList;
    private ArrayList<Object> wifiEventListenersReferenceList;
    private IPEAppRepoInteractor repoInteractor;
    /**
     * Remembered weak-RSSI scan request that checkWhetherWiFIScanForRSSIHasToStartAndStartIt
     * replays after each registration.
     */
    private boolean isWifiScanForWeakRSSI = false;

    public static IPEWifiEventsHelper getInstance() {
        return ourInstance;
    }
    private IPEWifiEventsHelper() {
    }

    /**
     * Every method except requireNetworkStatePermission is driven by the receiver callback;
     * requireNetworkStatePermission(true) comes from startWifiEventListen when neither permission
     * is held.
     */
    public interface WifiEventsListener{
        void onWifiDisabled();
        void onWifiEnabled();
        void onSSIDChanged(String wifiSSID);
        void noWifiNetworkConnected();
        void requireNetworkStatePermission(boolean required);
    }

    /**
     * Returns the live list rather than a copy, or null if no listener was ever added.
     */
    public ArrayList<WifiEventsListener> getWiFiEventListenerList(){
        return wifiEventListenersList;
    }

    public ArrayList<Object> getWiFiEventListenerReferenceList(){
        return wifiEventListenersReferenceList;
    }

    /**
     * A null listener or null context makes the call do nothing but log, and listening is not
     * started. Entries are deduplicated with contains, so adding the same listener twice keeps one
     * entry. startWifiEventListen runs on every accepted add, not only the first, and reuses the
     * existing receiver object.
     */
    public void addWifiEventListener(Context context, WifiEventsListener listener){
        if (listener != null && context != null) {
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "addWifiEventListener");
            if(wifiEventListenersList == null){
                wifiEventListenersList = new ArrayList<WifiEventsListener>();
            }
            if(wifiEventListenersReferenceList == null){
                wifiEventListenersReferenceList = new ArrayList<Object>();
            }
            if (wifiEventListenersList.contains(listener)) {
                wifiEventListenersList.indexOf(listener);
                IPELog.trace(IPETraceCategory.NORMAL , TAG , "addWifiEventListener 1");
            } else {
                wifiEventListenersList.add(listener);
                IPELog.trace(IPETraceCategory.NORMAL , TAG , "addWifiEventListener 2");
            }
            if (wifiEventListenersReferenceList.contains(context)) {
                IPELog.trace(IPETraceCategory.NORMAL , TAG , "addWifiEventListener 3");
                wifiEventListenersReferenceList.indexOf(context);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL , TAG , "addWifiEventListener 4");
                wifiEventListenersReferenceList.add(context);
            }
            startWifiEventListen();
        }
        if(wifiEventListenersList != null)
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "wifiEventListenersList left: " + wifiEventListenersList.size());
        if(wifiEventListenersReferenceList != null)
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "wifiEventListenersReferenceList left: " + wifiEventListenersReferenceList.size());
    }

    /**
     * The listener and the context are removed independently, and either may be null. Contexts
     * never outlive the last listener: once the listener list is empty the context list is cleared
     * as well. If no listener was ever added, the listener list is null and the receiver is not
     * stopped.
     */
    public void removeWifiEventListener(Context context , WifiEventsListener listener){
        if (listener != null) {
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "removeWifiEventListener");
            if(wifiEventListenersList != null){
                wifiEventListenersList.remove(listener);
                if(wifiEventListenersList.size() == 0){
                    if(wifiEventListenersReferenceList != null)
                        wifiEventListenersReferenceList.clear();
                }
            }
        }
        if (context != null) {
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "removeWifiEventContextReference");
            if(wifiEventListenersReferenceList != null)
                wifiEventListenersReferenceList.remove(context);
            if(wifiEventListenersReferenceList != null){
                if(wifiEventListenersList != null){
                    if(wifiEventListenersList.size() == 0){
                        wifiEventListenersReferenceList.clear();
                    }
                }
            }
        }
        // Clearing the SSID here means that after a restart the first SSID received is treated as
        // a change and reaches the listeners again.
        if(wifiEventListenersList != null){
            if(wifiEventListenersList.size() == 0) {
                stopWifiEventListen();
                setCurrentSSIDName(null);
            }
        }
        if(wifiEventListenersList != null)
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "wifiEventListenersList left: " + wifiEventListenersList.size());
        if(wifiEventListenersReferenceList != null)
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "wifiEventListenersReferenceList left: " + wifiEventListenersReferenceList.size());
    }

    /**
     * Registers the wifi event receiver; if neither the network state permission nor the
     * system write settings permission is granted, the listeners are asked for the permission.
     */
    public void startWifiEventListen(){
        try {

            IPELog.trace(IPETraceCategory.NORMAL , TAG , "startWifiEventListen");
            // An existing receiver is reused, so a second start registers the same object again
            // instead of creating another one.
            if(mWifiEventReceiver == null ) {
                mWifiEventReceiver = new WifiEventReceiver(mContext);
            }
            // On Android 6.0 and later, registration needs either CHANGE_NETWORK_STATE or system
            // write settings; with neither, the listeners are asked for permission and the
            // receiver is created but not registered.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                boolean networkStateGranted = ContextCompat.checkSelfPermission(mContext ,"android.permission.CHANGE_NETWORK_STATE")== PackageManager.PERMISSION_GRANTED;
                boolean systemWriteSettings = Settings.System.canWrite(mContext);
                IPELog.trace(IPETraceCategory.NORMAL , TAG , "startWifiEventListen.CHANGE_NETWORK_STATE networkStateGranted: " + networkStateGranted + " systemWriteSettings: " + systemWriteSettings);
                if(networkStateGranted || systemWriteSettings) {
                    // The flag passed on reflects only CHANGE_NETWORK_STATE, so when only write
                    // settings is granted the receiver is registered with false.
                    boolean networkChangeStatePermissionGranted = networkStateGranted;
                    mWifiEventReceiver.registerReceiver(getWiFiReceiverCallback(), networkChangeStatePermissionGranted);
                    checkWhetherWiFIScanForRSSIHasToStartAndStartIt();
                }else{
                    if(wifiEventListenersList != null) {
                        for (WifiEventsListener listener : wifiEventListenersList) {
                            listener.requireNetworkStatePermission(true);
                        }
                    }
                }
            }else{
                // Below Android 6.0 no runtime check is done and the receiver is always registered
                // with true.
                mWifiEventReceiver.registerReceiver(getWiFiReceiverCallback(), true);
                checkWhetherWiFIScanForRSSIHasToStartAndStartIt();
            }
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL , TAG , "startWifiEventListen" , e);
        }
    }

    /**
     * Registers the wifi event receiver with the given network state permission flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startWifiListenWithPermission(boolean isPermissionsGranted){
        // The permission values are read only for the trace; registration uses the caller's flag.
        // This method does not create the receiver, so if startWifiEventListen has not built one
        // yet, the call ends in the catch block and nothing is registered.
        try {
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "startWifiListenWithPermission");
            boolean networkStateGranted = ContextCompat.checkSelfPermission(mContext ,"android.permission.CHANGE_NETWORK_STATE")== PackageManager.PERMISSION_GRANTED;
            boolean systemWriteSettings = Settings.System.canWrite(mContext);
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "startWifiListenWithPermission.CHANGE_NETWORK_STATE networkStateGranted: " + networkStateGranted + " systemWriteSettings: " + systemWriteSettings);
            mWifiEventReceiver.registerReceiver(getWiFiReceiverCallback(), isPermissionsGranted);
            checkWhetherWiFIScanForRSSIHasToStartAndStartIt();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL , TAG , e);
        }
    }

    /**
     * Stop the listen of wifi event and reset the mWifiEventReceiver
     * to null.
     */
    public void stopWifiEventListen(){
        try {
            IPELog.trace(IPETraceCategory.NORMAL , TAG , "stopWifiEventListen");
            if(mWifiEventReceiver != null) {
                mWifiEventReceiver.unRegisterReceiver();
            }
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL , TAG , "stopWifiEventListen" , e);
        }finally {
            // Runs even when unregistering throws, so the next start always constructs a fresh
            // receiver.
            mWifiEventReceiver = null;
        }
    }

    /**
     * Unlike removeWifiEventListener, this empties both lists whoever registered them; afterwards
     * the lists are empty but not null, and a later add starts listening again.
     */
    public void forceStopWifiEventListen(){
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "forceStopWifiEventListen");
            stopWifiEventListen();
            setCurrentSSIDName(null);
            if(wifiEventListenersList != null)
                wifiEventListenersList.clear();
            if(wifiEventListenersReferenceList != null)
                wifiEventListenersReferenceList.clear();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL , TAG , "forceStopWifiEventListen" , e);
        }finally {
            mWifiEventReceiver = null;
        }
    }

    /**
     * method used to pass the context.
     */
    public void setContext(Context context){
        this.mContext = context;
    }

    /**
     * get the current connected wifi network SSID
     */
    public String getCurrentSSIDName(){
        return mSSIDName;
    }

    /**
     * set the current connected wifi network SSID
     */
    public void setCurrentSSIDName(String wifiSSIDName){
        this.mSSIDName = wifiSSIDName;
    }

    /**
     * Lazily creates the callback that forwards wifi events to the repository and the listeners.
     */
    public WifiEventReceiver.WifiReceiverCallback getWiFiReceiverCallback(){
        // Each handler updates the stored SSID and notifies the repository interactor before the
        // listeners, so both see the same state.
        if(callback == null) {
            callback = new WifiEventReceiver.WifiReceiverCallback() {
                @Override
                public void WifiDeviceEnabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG , "ipewifieventheler wifi enabled");
                    if (getRepoInteractor() != null)
                        getRepoInteractor().WifiDeviceEnabled();

                    if (wifiEventListenersList != null) {
                        for (WifiEventsListener listener : wifiEventListenersList) {
                            listener.onWifiEnabled();
                        }
                    }
                }

                @Override
                public void WifiDeviceDisabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG , "ipewifieventheler  WifiDeviceDisabled");
                    // Clearing the SSID makes the first SSID received after wifi comes back count
                    // as new.
                    setCurrentSSIDName(null);
                    if (getRepoInteractor() != null)
                        getRepoInteractor().WifiDeviceDisabled();
                    if (wifiEventListenersList != null) {
                        for (WifiEventsListener listener : wifiEventListenersList) {
                            listener.onWifiDisabled();
                        }
                    }
                }

                @Override
                public void WifiSSIDReceived(String SSIDName,boolean isEthernet) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG , "WifiSSIDReceived");
                    // Quoted names are unquoted; names in angle brackets and failed parses become
                    // null and are ignored below.
                    SSIDName = removeExtraCharsFromSSID(SSIDName);
                    if(!IPEUtils.getInstance().isStringEmpty(SSIDName)) {
                        boolean ssidSent = false;
                        // An event is forwarded only when no SSID is stored or the name differs:
                        // with "Lab" stored, a second "Lab" is dropped, while "Office" is stored
                        // and forwarded. The isEthernet flag is therefore only passed on together
                        // with an SSID change.
                        if (IPEUtils.getInstance().isStringEmpty(getCurrentSSIDName())) {
                            ssidSent = true;
                        } else if (!getCurrentSSIDName().equals(SSIDName)) {
                            ssidSent = true;
                        }
                        IPELog.trace(IPETraceCategory.NORMAL, TAG , "WifiSSIDReceived ssid sent: " + ssidSent);
                        if (ssidSent) {
                            // Stored before notifying, so a listener that calls getCurrentSSIDName
                            // sees the new name.
                            setCurrentSSIDName(SSIDName);
                            if (getRepoInteractor() != null)
                                getRepoInteractor().setIsEthernetConnected(isEthernet);
                            if (getRepoInteractor() != null)
                                getRepoInteractor().onWifiSSIDChanged(getCurrentSSIDName());
                            if (wifiEventListenersList != null) {
                                for (WifiEventsListener listener : wifiEventListenersList) {
                                    listener.onSSIDChanged(getCurrentSSIDName());
                                }
                            }
                        }
                    }
                }

                @Override
                public void noWifiNetworkConnected() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG , "ipewifieventheler  noWifiNetworkConnected");
                    // Cleared so the next connection is reported even if it is to the same network
                    // as before.
                    setCurrentSSIDName(null);
                    if (getRepoInteractor() != null)
                        getRepoInteractor().noWifiNetworkConnected();

                    if (wifiEventListenersList != null) {
                        for (WifiEventsListener listener : wifiEventListenersList) {
                            listener.noWifiNetworkConnected();
                        }
                    }
                }

                @Override
                public void setScanResult(ArrayList<WifiScanResult> wifiScanResultsList) {
                    if (getRepoInteractor() != null)
                        getRepoInteractor().onScanResultsReceived(wifiScanResultsList);
                }

                @Override
                public void setCurrentWiFiNetworkRSSI(int level) {
                    if (getRepoInteractor() != null)
                        getRepoInteractor().onCurrentWiFiNetworkRSSI(level);
                }

            };
        }
        return callback;
    }

    /**
     * Returns null for names in angle brackets, strips surrounding quotes otherwise;
     * returns null on any error.
     */
    private String removeExtraCharsFromSSID(String SSIDName) {
        // Example: the input "\"Lab\"" returns "Lab". Null input throws inside the try and returns
        // null.
        String SSID_Name = SSIDName;
        try{
            if(SSID_Name.startsWith("<") && SSID_Name.endsWith(">")){
                SSID_Name = null;
            }else if(SSID_Name.startsWith("\"") && SSID_Name.endsWith("\"")) {
                StringBuilder sb = new StringBuilder(SSID_Name);
                // The last character is removed first so that index 0 still points at the opening
                // quote. A lone quote character matches both tests; after the first delete the
                // builder is empty, so the second delete throws and the method returns null.
                sb.deleteCharAt(SSID_Name.length()-1);
                sb.deleteCharAt(0);
                SSID_Name = sb.toString();
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG , e);
            SSID_Name = null;
        }
        return SSID_Name;
    }

    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.repoInteractor = repoInteractor;
    }

    private IPEAppRepoInteractor getRepoInteractor(){ return repoInteractor; }

    /**
     * Dropped without a trace when no receiver exists; unlike the weak-RSSI scan, this request is
     * not remembered.
     */
    public void startWifiScanForPreferredNetwork(String wifiNetworkSSID , long scanTime) {
        if(mWifiEventReceiver != null)
            mWifiEventReceiver.startScanForWifiNetworks(wifiNetworkSSID , scanTime);
    }

    private boolean isWifiScanForWeakRSSIRequired(){
        return isWifiScanForWeakRSSI;
    }

    private void setWifiScanForWeakRSSIRequired(boolean wifiScanForWeakRSSI) {
        isWifiScanForWeakRSSI = wifiScanForWeakRSSI;
    }

    /**
     * Starts a scan for wifi networks with weak RSSI. The request is remembered, so the scan
     * is started again whenever the receiver is registered, until stopWifiScanForWeakRSSI is called.
     */
    public void startWifiScanForWeakRSSI() {
        // The flag is set before checking for a receiver, so a request made while not listening
        // still takes effect on the next successful registration.
        setWifiScanForWeakRSSIRequired(true);
        if(mWifiEventReceiver != null) {
            mWifiEventReceiver.startScanForWeakWifiNetworkRSSI();
        }
    }

    /**
     * This method will stop the previous wifi network scan requested by startWifiScanForWeakRSSI
     */
    public void stopWifiScanForWeakRSSI(){
        // Clearing the flag stops later registrations from starting the scan again.
        setWifiScanForWeakRSSIRequired(false);
        if(mWifiEventReceiver != null) {
            mWifiEventReceiver.stopScanForWeakWifiNetworkRSSI();
        }
    }

    /**
     * Called after each successful registerReceiver; through startWifiScanForWeakRSSI it sets the
     * flag again, which has no effect because the flag is already true.
     */
    private void checkWhetherWiFIScanForRSSIHasToStartAndStartIt() {
        if(isWifiScanForWeakRSSIRequired())
            startWifiScanForWeakRSSI();
    }

    public WifiEventReceiver getWiFiEventReceiver(){
        return mWifiEventReceiver;
    }

}
