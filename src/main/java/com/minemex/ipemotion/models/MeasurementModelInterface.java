/*
 * Declares what a measurement-screen model offers its callers. It covers page and channel
 * configuration held in ordered maps, connection and device-type state, chart counts, chart
 * display settings, storage indicators, chronometer and toast flags, and config file paths. Many
 * members are a getter and a setter for a single value. The on... methods at the top take no
 * arguments, and all but onViewSettingImported return nothing. Two nested listener interfaces
 * report configuration changes and whether signal values arrive.
 */
package com.minemex.ipemotion.models;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface MeasurementModelInterface {

    void onViewChange();

    void onPageDelete();

    void onPagePositionChanged();

    void onPageContentChange();

    void onAdditionOfNewPage();

    boolean onViewSettingImported();

    void onDestroyed();

    void setIsDefaultViewLoadedManually(boolean isSet);

    /**
     * LinkedHashMap iterates in insertion order, so the order in which pages are put is the order
     * any caller walking this map or getChannelData's map sees.
     */
    void setPageData(LinkedHashMap<Integer, IPEPageData> pageData);

    LinkedHashMap<Integer, IPEPageData> getPageData();

    LinkedHashMap<Integer, IPEChannelData> getChannelData();

    void removeIPEChannelData();

    void removeIPEPageData();

    Settings getCurrentDisplaySettings();

    boolean getShowChannelDescription();

    void setShowChannelDescription(boolean showDescriptionNameFlag);

    void setconnectionState(boolean connectionState);

    boolean getConnectionState();

    boolean getXCPConnectionState();

    /**
     * Returns a list, so several messages can be handed back in one call.
     */
    ArrayList<String> onGetToastMessage();

    void setSSIDName(String ssidName);

    void setNotConnectedSSIDName();

    String getSSIDName();

    void setIsOpenABKDevice(boolean isOpenABKSet);

    boolean getIsOpenABKDevice();

    void initChartHistory();

    void clearSignalValue();

    /**
     * This method return the current used device type
     */
    IPEAppRepo.DEVICE_TYPE getDeviceType();

    /**
     * This method return the previous used device type
     */
    IPEAppRepo.DEVICE_TYPE getPrevDeviceType();

    boolean getChronometerIsRuning();

    void setChronometerIsRunning(boolean isRunning);

    void setChronometerBaseTime(long baseTime);

    AbkCommunicator getABKCommunicator();

    /**
     * A HashMap has no defined iteration order, so entries should be looked up by their Integer
     * key rather than read in sequence.
     */
    HashMap<Integer, Long> getLastLimitCrossingMap();

    void resetLimitCrossings();

    /**
     * The map is ordered and keyed by String, so signals keep the order in which they were
     * inserted.
     */
    void setABKSignalsMap(LinkedHashMap<String, AbkSignal> abkSignalMap);

    void setIsToastMessageShown(boolean isShown);

    boolean getIsToastMessageShown();

    void setFullScreenEnabled(boolean isFulldScreen);

    boolean isFullScreenEnabled();

    boolean getIsEthernetConnected();

    boolean isAutoRunEnabled();

    void setAutoRunEnabled(boolean isAutoRunEnabled);

    void callingSaveView(boolean callingSaveView);

    boolean isCallingSaveView();

    void setPasswordDialogShownInSplashScreen(boolean isShown);

    boolean isPasswordDialogShownInSplashScreen();

    void setEncryptedConfigFilePassword(String password);

    boolean isPlayButtonClicked();

    boolean isStoreButtonClicked();

    void setStoreButtonClicked(boolean isClicked);

    boolean isDefaultViewLoadedManually();

    int getCurrentNumberOfYtCharts();

    void setCurrentNumberOfYtCharts(int yTChartsCount);

    int getCurrentNumberOfXyCharts();

    void setCurrentNumberOfXyCharts(int xyGaugeChartCount);

    void setChartsNotVisibleInView(int chartsNoVisibleInView);

    int getChartsNotVisibleInView();

    boolean hasToShowNotConnectedDialog();

    void toShowIPEhub2NotConnectedDialog(boolean hasToShowIPEHubDialog);

    /**
     * Together with setPrevDeviceType, this lets getDeviceType and getPrevDeviceType report the
     * current device and the one used before it.
     */
    void setDeviceType(IPEAppRepo.DEVICE_TYPE deviceType);

    void setPrevDeviceType(IPEAppRepo.DEVICE_TYPE previousDeviceType);

    boolean isSaveSettingEnabled();

    boolean getSortingSetting();

    boolean getShowSignalInListSetting();

    boolean getShowVtabValueInListSetting();

    boolean getYTChartLegendSetting();

    boolean getYTChartGridSetting();

    boolean getYTChartUnitSetting();

    boolean getAlphaNumericNameSetting();

    boolean getAlphaNumericUnitSetting();

    boolean getLEDNameSetting();

    boolean getLEDUnitSetting();

    boolean getBARNameSetting();

    boolean getBARUnitSetting();

    boolean getDiagnosticsWLANPropertiesSetting();

    void setDiagnosticsWLANPropertiesSetting(boolean isChecked);

    int getMVPViewPageUniqueId();

    void setMVPViewPageUniqueId(int mvpViewPageUniqueId);

    int getCurrentVisiblePageUniqueId();

    void setCurrentVisiblePageUniqueId(int currentVisiblePageUniqueId);

    boolean getFlagNoSignalValueReceived();

    void setFlagNoSignalValueReceived(boolean flagDataReceived);

    String getCurrentParsedIawFilePath();

    String getCurrentUsedIAWFilePath();

    void setCurrentParsedIawFilePath(String currentParsedIawFilePath);

    void setCurrentUsedIAWFilePath(String currentUsedIAWFilePath);

    void setABKSelectedDevice(String abkDeviceSelected);

    void setABKSelectedConfig(String abkConfigFilePathSelected);

    void removeSignalValueObject();

    IPEPageData.LAYOUT_TYPE getCurrentPageLayoutType();

    void setCurrentPageLayoutType(IPEPageData.LAYOUT_TYPE layoutType);

    void setStorageLevelValue(int storageFreeSize);

    int getStorageLevelValue();

    boolean getStorageLevelIconVisibility();

    void setStorageLevelIconVisibility(boolean isVisible);

    boolean getStorageViewDisableStatus();

    void setStorageViewDisableStatus(boolean isEnabled);

    /**
     * Takes no argument, so the value the id returns to is chosen by the implementation.
     */
    void resetCurrentVisiblePageUniqueId();


    /**
     * Returns the keys as an ArrayList, which, unlike a map's key set, can be indexed by position.
     */
    ArrayList<Integer> getPageDataKeyList();

    void setMessageDetail(String msg, MessageDetail.MessageType type);

    void setPreferredSSID(String ssidName);

    String getPreferredSSID();

    String getComgateIAWFilePath();

    String getDEMOFilePath();

    String getDownloadedIPEHub2ConfigFilePath();

    String getDownloadedIPEHotspotConfigFilePath();

    String getDownloadedIPEWifiConfigFilePath();

    String getDownloadedOpenAbkConfigFilePath();


    /**
     * Neither callback carries data, so a listener has to read the changed state elsewhere, for
     * example through getChannelData or getPageData.
     */
    interface ConfigDataChangedListener {
        void onChannelDataChanged();

        void onPageDataChanged();
    }

    /**
     * Separate callbacks tell a value arriving apart from none arriving, and neither passes the
     * value itself.
     */
    public interface SignalDataReceivedListener {


        void onSignalValueReceived();

        void onNoSignalValueReceived();
    }
}
