/*
 * Declares the getters and setters a configuration model exposes: parsed page and channel data,
 * configuration file paths in use, parsed or downloaded for each device kind, the current and
 * previous device type, the file mode, and flags for which file menu options are shown. The
 * interface holds no state itself, so an implementation decides where values are stored and
 * whether a getter returns what a setter last stored. FileListContentListener delivers a new file
 * list to a caller. Cleanup goes through onDestroyed and the remove methods.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ConfigurationModelInterface {

    /**
     * Returns Integer keys as an ArrayList, so a caller can pick entries by position instead of
     * iterating a map.
     */
    ArrayList<Integer>                                       getIPEPageDataKeyList();
    /**
     * Nested map with an outer Integer key, then a Long key, then a list of Integer ids;
     * LinkedHashMap at both levels keeps insertion order when iterated.
     */
    LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getChannelDataWithOrderedIds();
    /**
     * Both maps are LinkedHashMap, so iterating them gives entries in the order they were put in.
     */
    LinkedHashMap<Integer, IPEPageData>                      getPageData();
    LinkedHashMap<Integer, IPEChannelData>                   getChannelData();
    String                                                   getCurrentUsedIAWFilePath();
    String                                                   getCurrentParsedIawFilePath();
    String                                                   getDownloadedIPEHub2ConfigFilePath();
    String                                                   getDownloadedIPEWifiConfigFilePath();
    String                                                   getDownloadedIPEHotspotConfigFilePath();
    String                                                   getDownloadedOpenAbkConfigFilePath();
    String                                                   getDEMOFilePath();
    boolean                                                  getChronometerIsRuning();
    boolean                                                  getIsToastMessageShown();
    boolean                                                  isDefaultViewLoadedManually();
    boolean                                                  isIPEHub2Mode();
    boolean                                                  isIPEWifiMode();
    boolean                                                  getDiagnosticsWLANPropertiesSetting();
    boolean                                                  getconnectionState();
    boolean                                                  hasHardwareChanged();
    String                                                   getComgateIAWFilePath();
    boolean                                                  isUploadOptionVisible();
    boolean                                                  isDownloadOptionVisible();
    boolean                                                  isPlayOptionVisible();
    boolean                                                  isFileDetailOptionVisible();
    boolean                                                  isDefaultSettingsOptionVisible();
    boolean                                                  isDeleteConfigOptionVisible();
    /**
     * Uses the DESC_TYPE enum nested in ConfigurationPresenterImpl, so this model type depends on
     * that class; setFileDetailOptionSelected takes the same enum.
     */
    ConfigurationPresenterImpl.DESC_TYPE                     getFileDetailOptionSelected();
    boolean                                                  isIPEConnectMode();
    IPEAppRepo.HardwareOptions                               getHardwareSetting();
    ArrayList<IPEFileOption>                                 getFileListData();
    boolean                                                  isOpenABKDevice();
    /**
     * Together with getPrevDeviceType and setPrevDeviceType this keeps two DEVICE_TYPE values,
     * letting a caller compare the current device with the earlier one.
     */
    IPEAppRepo.DEVICE_TYPE getDeviceType();
    boolean                                                  isIpeHubdevice();
    ConfigurationLoader.IPEFileMode                          getIPEFileMode();
    IPEAppRepo.DEVICE_TYPE getPrevDeviceType();
    boolean                                                  isXCPFile();
    boolean                                                  isAutoRunEnabled();
    boolean                                                  ifSelectedViewParsed();

    /**
     * The three remove methods drop channel data, page data and the signal value object
     * separately, so a caller clears only what it names.
     */
    void removeIPEChannelData();

    void        clearAllMenuOptions();
    void        setPrevDeviceType(IPEAppRepo.DEVICE_TYPE deviceType) ;
    void        toShowIPEhub2NotConnectedDialog(boolean show);
    void        setIPEFileMode(ConfigurationLoader.IPEFileMode ipeFileMode);
    void        setFileListData(ArrayList<IPEFileOption> fileOptions);
    void        setIsOpenABKDevice(boolean isOpenABKDevice);

    /**
     * Callback that is handed the whole ArrayList of IPEFileOption on each change rather than one
     * added or removed entry.
     */
    interface FileListContentListener {
        void onDataChanged(ArrayList<IPEFileOption> fileList);
    }

    void setDeviceType(IPEAppRepo.DEVICE_TYPE deviceType);
    /**
     * Counterpart of hasHardwareChanged; what sets the flag and what value a reset leaves is up to
     * the implementation.
     */
    void resetHardwareChangedFlag();
    void onDestroyed();
    void removeIPEPageData();
    void removeSignalValueObject();
    /**
     * Takes the message text together with a MessageDetail.MessageType, so the kind of message
     * travels with its text.
     */
    void setMessageDetail(String message, MessageDetail.MessageType messageType);
    void setCurrentVisiblePageUniqueId(int id);
    void setCurrentUsedIAWFilePath(String path);
    void setCurrentParsedIawFilePath(String path);
    void setDownloadedIPEHub2IAWFilePath(String path);
    void setDownloadedIPEWifiIAWFilePath(String absolutePath);
    void setDownloadedIPEHotspotIAWFilePath(String absolutePath);
    void setIsToastMessageShown(boolean isToastMessageShown);
    void setIsDefaultViewLoadedManually(boolean isDefaultViewLoadedManually);
    void setconnectionState(boolean state);
    /**
     * Pairs with setComgateIAWFilePath; only the current path can be read back here, through
     * getComgateIAWFilePath.
     */
    void setPreviousComgateIAWFilePath(String s);
    void setChronometerIsRunning(boolean chronometerIsRuning);
    void setComgateIAWFilePath(String iawFilePath);
    void setUploadOptionVisible(boolean value);
    void setDownloadOptionVisible(boolean value);
    void setPlayOptionVisible(boolean value);
    void setFileDetailOptionVisible(boolean value);
    void setDefaultSettingsOptionVisible(boolean b);
    void setDeleteConfigOptionVisible(boolean value);
    void setFileDetailOptionSelected(ConfigurationPresenterImpl.DESC_TYPE optionName);
    void setDiagnosticsWLANPropertiesSetting(boolean diagnosticsWLANPropertiesSetting);
    void setAutoRunEnabled(boolean isEnabled);

    /**
     * The password is passed as a plain String and is write-only in this interface.
     */
    void setEncryptedConfigFilePassword(String password);

    /**
     * Device and config are passed as raw Strings; like the password, they are write-only in this
     * interface.
     */
    void setABKSelectedDevice(String device);
    void setABKSelectedConfig(String config);
}
