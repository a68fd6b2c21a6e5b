/*
 * Declares what a splash-screen model exposes: channel and page data, current and previous device
 * type, string-keyed EULA flags, SSID and WLAN diagnostic settings, password, chronometer and
 * auto-run flags, and message reporting through setMessageDetail. Demo data is handed over in one
 * setDemoData call and read back through four separate getters. The interface holds no state of
 * its own, so all storage and any needed call order belong to the implementing class.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface SplashModelInterface {

    LinkedHashMap<Integer, IPEChannelData> getChannelData();
    void setABKSelectedDevice(String selectedDevice);
    void setABKSelectedConfig(String selectedConfig);
    String getComgateIAWFilePath();
    void setMessageDetail(String message, MessageDetail.MessageType messageType);
    void setDEMOFilePath(String DEMOZipFilesDirectory);
    String getDEMOFilePath();
    SplashModelImpl.Permissions[] getAllIPEAppPermissions();

    IPEAppRepo.DEVICE_TYPE getDeviceType();

    IPEAppRepo.DEVICE_TYPE getPrevDeviceType();

    void setIsOpenABKDevice(boolean isIPE_ABK_Device);


    String getDownloadedIPEWifiConfigFilePath();

    String getDownloadedIPEHotspotConfigFilePath();

    void setEncryptedConfigFilePassword(String enteredPassword);

    boolean getEulaDialogShown(String key);

    String getEulaPrefix();

    void setEulaDialogShown(String key, boolean isShow);

    void setChronometerIsRunning(boolean isChronometerRunning);

    boolean getChronometerIsRuning();

    void setPasswordDialogShownInSplashScreen(boolean dialogShownInSplash);

    void setAutoRunEnabled(boolean isEnabled);

    String getCurrentParsedIawFilePath();

    boolean getDiagnosticsWLANPropertiesSetting();

    void setDiagnosticsWLANPropertiesSetting(final boolean isConfigured);

    void setSSIDName(String ssidName);

    String getSSIDName();

    void setPreferredSSID(final String ssid);

    String getPreferredSSID();

    void onDestroyed();

    void toShowIPEhub2NotConnectedDialog(final boolean toShow);

    void setDeviceType(IPEAppRepo.DEVICE_TYPE previousDeviceType);

    void setPrevDeviceType(IPEAppRepo.DEVICE_TYPE previousDeviceType);

    /**
     * Takes all four demo collections together. Each map is keyed by an Integer id, and in the
     * second argument each id maps a Long key to a list of integers.
     */
    void setDemoData(LinkedHashMap<Integer, IPEChannelData> channelDataList, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedCanIDList, LinkedHashMap<Integer, IPEPageData> parsedIPEPageData, LinkedHashMap<Integer, IPESignalValue> IPESignalValueObjectData);

    LinkedHashMap<Integer, IPEChannelData> getDemoChannelData();

    LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getDemoChannelDataWithOrderedCANID();

    LinkedHashMap<Integer, IPEPageData> getDemoPageData();

    LinkedHashMap<Integer, IPESignalValue> getDemoSignalValueObject();

    LinkedHashMap<Integer, IPEPageData> getPageData();

    /**
     * Declares no methods, so any class can implement it without adding members.
     */
    public interface SplashModelListener {
    }
}
