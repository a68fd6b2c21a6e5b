/*
 * Connects a configuration presenter to a repository interactor. The constructor creates its own
 * IPEAppRepoInteractor and hands itself to it as the model and as listener for Wi-Fi, OpenABK and
 * hardware-setting events. From then on, calls flow two ways: presenter-side getters and setters
 * are forwarded to the interactor, and interactor callbacks are forwarded to the presenter, mostly
 * inside try/catch blocks that log and swallow exceptions. Channel and page data are loaded lazily
 * from the interactor and cached in fields, and two data-received callbacks reload part of that
 * cache before notifying the presenter. Menu-option visibility flags live only in this object, and
 * onDestroyed detaches the interactor when the screen goes away.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the configuration model and also receives FTP, data-change, settings, Wi-Fi and OpenABK
 * callbacks. Every such callback is either forwarded to mMVPPresenter or deliberately left empty.
 */
public class ConfigurationModelImpl implements ConfigurationModelInterface, IPEAppRepoInteractor.FTPEventsListener
        , IPEAppRepoInteractor.IPEDataChangedListener, IPEAppRepoInteractor.SettingsChanged,
        IPEAppRepoInteractor.WifiListener, IPEAppRepoInteractor.OpenABKListener {
    /**
     * Log tag passed to IPELog.error in every catch block below.
     */
    private static final String TAG = "ConfigurationModelImpl";
    /**
     * Member Variables
     */
     private IPEAppRepoInteractor mRepoInteractor;
     /**
      * The same presenter instance also receives file-list updates through mFileListDataCallback
      * and every forwarded interactor event.
      */
     private ConfigurationPresenterImpl mMVPPresenter;
     /**
      * All six menu flags start visible. clearAllMenuOptions hides every flag except this play
      * flag, and the setters below change them one at a time.
      */
     protected boolean isPlayOptVisible = true;
     protected boolean isFileDetailsOptVisible = true;
     protected boolean isDownloadFromIPEhub2OptVisible = true;
     protected boolean isUPloadToIPEhub2OptVisible = true;
     protected boolean isChangeToDefaultViewSetingsOptVisible = true;
     protected boolean isRemoveConfigFileVisible = true;

    /**
     * Points at the presenter. setFileListData notifies it each time the list is replaced.
     */
    private ConfigurationModelInterface.FileListContentListener mFileListDataCallback;
    /**
     * A single list instance is kept for the model's lifetime. It is emptied and refilled rather
     * than replaced, so a reference obtained from getFileListData sees later updates.
     */
    private ArrayList<IPEFileOption> fileListContent;

    /**
     * The four fields below are null until their getter first asks the interactor. After that the
     * cached object is returned on every call.
     */
    private LinkedHashMap<Integer,IPEChannelData> channelData;
    /**
     * Outer key is an Integer, each inner map goes from Long to a list of Integers, and
     * LinkedHashMap keeps the interactor's insertion order. This map is reloaded by
     * onNewIPEPageDataReceived.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds;
    private LinkedHashMap<Integer, IPEPageData> pageData;
    private ArrayList<Integer> pageDataKeyList;

    /**
     * The presenter must be non-null, because it is stored as both presenter and file-list
     * callback and many methods call it without a null check.
     */
    public ConfigurationModelImpl(ConfigurationPresenterImpl configurationPresenterImpl) {
        mMVPPresenter = configurationPresenterImpl;
        mFileListDataCallback = mMVPPresenter;
        // Each model gets its own interactor. The registrations that follow route the interactor's
        // callbacks back into this object.
        mRepoInteractor  = new IPEAppRepoInteractor();

        mRepoInteractor.setModel(this);
        mRepoInteractor.setWifiListener(this);
        mRepoInteractor.setOpenABKListener(this);
        mRepoInteractor.setHardwareSettingChangedListener(this);
        // Creates the empty list that setFileListData fills, so getFileListData returns an empty
        // list, not null, before the first update.
        if(fileListContent == null){
            fileListContent = new ArrayList<IPEFileOption>();
        }

    }

    /**
     * Swaps the interactor used by all forwarding methods. The setModel and listener registrations
     * from the constructor are not repeated here for the new instance.
     */
    public void setRepoInteractor(IPEAppRepoInteractor mRepoInteractor) {
        this.mRepoInteractor = mRepoInteractor;
    }

    @Override
    public void onDestroyed() {
        // Asks the interactor to remove itself from its registry. The field keeps its reference
        // afterwards, so later calls still reach the same object.
        if(mRepoInteractor != null){
            /**Clearing the Model*/
            mRepoInteractor.removeRepoInteractor(mRepoInteractor);
        }
    }

    /**
     * File List Related Operations
     */

    @Override
    public void setFileListData(ArrayList<IPEFileOption> fileList) {
        // Replaces the contents rather than appending to them. For example, holding 3 entries and
        // receiving a list of 2 leaves exactly those 2. A null fileList makes addAll throw a
        // NullPointerException after the old entries are cleared.
        if(fileListContent.size() > 0){
            fileListContent.clear();
        }
        fileListContent.addAll(fileList);
        // The presenter receives the model's own list, not the caller's argument, so both sides
        // share one instance.
        mFileListDataCallback.onDataChanged(fileListContent);
    }

    @Override
    public ArrayList<IPEFileOption> getFileListData() {
        return fileListContent;
    }

    @Override
    public IPEAppRepo.HardwareOptions getHardwareSetting() {
        // Without an interactor the hardware setting reads as IPEHUB2.
        return mRepoInteractor != null ? mRepoInteractor.getHardwareSetting() : IPEAppRepo.HardwareOptions.IPEHUB2;
    }

    @Override
    public String getCurrentUsedIAWFilePath() {
        // Returns null when there is no interactor, and otherwise whatever path the interactor
        // holds.
        String currentIawFilePath = null;
        if(mRepoInteractor != null){
           currentIawFilePath = mRepoInteractor.getCurrentUsedIAWFilePath();
        }
        return currentIawFilePath;
    }

    @Override
    public void setCurrentUsedIAWFilePath(String currentUsedIAWFile) {
        if(mRepoInteractor != null)
        mRepoInteractor.setCurrentUsedIAWFilePath(currentUsedIAWFile);
    }

    @Override
    public void setCurrentParsedIawFilePath(String currentParsedIawFilePath) {
        if(mRepoInteractor != null)
            mRepoInteractor.setCurrentParsedIawFilePath(currentParsedIawFilePath);
    }
    @Override
    public String getCurrentParsedIawFilePath() {
        // null when no interactor is set.
        String iawFile = null;
        if(mRepoInteractor != null) {
            iawFile = mRepoInteractor.getCurrentParsedIawFilePath();
        }
        return iawFile;
    }

    @Override
    public boolean isIPEConnectMode() {
        // Answers from the interactor's hotspot-device check. It is false without an interactor.
        boolean ipEhubDeviceOrNot = false;
        if(mRepoInteractor != null){
            ipEhubDeviceOrNot  = mRepoInteractor.isIPEhotSpotDevice();
        }
        return ipEhubDeviceOrNot;
    }

    @Override
    public boolean isIPEHub2Mode() {
        // false when there is no interactor.
        boolean ipEhub2DeviceOrNot = false;
        if(mRepoInteractor != null){
            ipEhub2DeviceOrNot = mRepoInteractor.isIPEHub2Device();
        }

        return ipEhub2DeviceOrNot;
    }

    @Override
    public boolean isIPEWifiMode() {
        // Same pattern: the interactor's Wi-Fi-device check, or false without one.
        boolean ipEWifiDeviceOrNot = false;
        if(mRepoInteractor != null){
           ipEWifiDeviceOrNot = mRepoInteractor.isIPEWifiDevice();
        }
        return ipEWifiDeviceOrNot;
    }

    @Override
    public boolean isOpenABKDevice() {
        // false without an interactor, otherwise the interactor's OpenABK flag.
        boolean isOpenABKDevice = false;
        if (mRepoInteractor != null) {
            isOpenABKDevice = mRepoInteractor.isOpenABKDevice();
        }
        return isOpenABKDevice;
    }

    @Override
    public void setDeviceType(final IPEAppRepo.DEVICE_TYPE deviceType) {
        // Ignored silently when no interactor is set.
        if (mRepoInteractor != null) {
            mRepoInteractor.setDeviceType(deviceType);
        }
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getDeviceType() {
        // Falls back to DEVICE_TYPE.NONE when the interactor is missing. getPrevDeviceType below
        // uses the same fallback.
        return mRepoInteractor != null ? mRepoInteractor.getDeviceType() : IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public void setPrevDeviceType(final IPEAppRepo.DEVICE_TYPE deviceType) {
        // Stores the previous device type in the interactor, which getPrevDeviceType reads back.
        if (mRepoInteractor != null) {
            mRepoInteractor.setPrevDeviceType(deviceType);
        }
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getPrevDeviceType() {
        return mRepoInteractor != null ? mRepoInteractor.getPrevDeviceType() : IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public boolean hasHardwareChanged() {
        // Reports no hardware change when there is no interactor. resetHardwareChangedFlag clears
        // the flag on the interactor.
        return mRepoInteractor != null ? mRepoInteractor.hasHardwareChanged() : false;
    }

    @Override
    public String getDEMOFilePath() {
         // Calls the interactor directly, with no null check and no try/catch.
         return mRepoInteractor.getDEMOFilePath();
    }

    @Override
    public String getComgateIAWFilePath(){
        String comgateIAWFile = null;
       // Any exception from the interactor is logged and the method returns null, so callers only
       // ever see a path or null.
       try {
           comgateIAWFile =  mRepoInteractor.getComgateIAWFilePath();
       } catch (Exception e){
           IPELog.error(IPETraceCategory.NORMAL, TAG, e);
       }
       return comgateIAWFile;
    }

    @Override
    public void setComgateIAWFilePath(String mComgateIAWFilePath){
        // Exceptions are logged and swallowed, and the caller gets no sign that the value was not
        // stored.
        try {
            mRepoInteractor.setComgateIAWFilePath(mComgateIAWFilePath);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void setPreviousComgateIAWFilePath(String mComgateIAWFilePath){
        // Same log-and-swallow handling as setComgateIAWFilePath.
        try {
            mRepoInteractor.setPreviousComgateIAWFilePath(mComgateIAWFilePath);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Data Retrieval Operations
     */
    @Override
    public LinkedHashMap<Integer, IPEChannelData> getChannelData() {
        // Lazy load: the first call fetches from the interactor and later calls reuse the map.
        // onNewIPEChannelDataReceived replaces it. If the interactor returns null, the next call
        // asks again.
        if(channelData == null){
            channelData = mRepoInteractor.getIPEChannelData();
        }
        return channelData;
    }

    @Override
    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getChannelDataWithOrderedIds(){
        // Cached the same way. This is the map that onNewIPEPageDataReceived reloads.
        if(channelDataWithOrderedIds == null){
            channelDataWithOrderedIds = mRepoInteractor.getIPEChannelDataOrderedWithIds();
        }
        return channelDataWithOrderedIds;
    }

    @Override
    public LinkedHashMap<Integer, IPEPageData> getPageData() {
        // Fetched once and kept. No method in this class reloads or clears pageData after the
        // first load.
        if(pageData == null){
            pageData = mRepoInteractor.getIPEPageData();
        }
        return pageData;
    }

    @Override
    public ArrayList<Integer> getIPEPageDataKeyList(){
        // Fetched once and reused, like pageData.
        if(pageDataKeyList == null){
            pageDataKeyList = mRepoInteractor.getIPEPageDataKeyList();
        }
        return pageDataKeyList;
    }

    @Override
    public void removeIPEChannelData(){
        // Forwards the removal to the interactor only. The channelData field here is left as it
        // was, so getChannelData keeps returning the earlier cached map.
        if(mRepoInteractor != null){
           mRepoInteractor.removeIPEChannelData();
        }
    }

    @Override
    public void removeIPEPageData(){
        // Clears page data in the interactor only. The pageData and pageDataKeyList caches in this
        // class are not reset.
        if(mRepoInteractor != null){
            mRepoInteractor.removeIPEPageData();
        }
    }

    @Override
    public void removeSignalValueObject(){
        // Guarded like the other remove calls, so it does nothing without an interactor.
        if(mRepoInteractor != null){
            mRepoInteractor.removeSignalValueObject();
        }
    }

    @Override
    public void setDownloadedIPEHub2IAWFilePath(String downloadedIawFilePath) {
        if(mRepoInteractor != null){
            mRepoInteractor.setDownloadedIPEHub2IAWFilePath(downloadedIawFilePath); // Downloaded IAWfile path from IPEHub2
        }
    }

    @Override
    public void setDownloadedIPEHotspotIAWFilePath(String downloadedWifiIawFilePath) {
        if(mRepoInteractor != null){
            mRepoInteractor.setDownloadedIPEHotspotIAWFilePath(downloadedWifiIawFilePath); // Downloaded IAWfile path from IPEHotSpot
        }
    }

    @Override
    public void setDownloadedIPEWifiIAWFilePath(String downloadedIawFilePath) {
        if(mRepoInteractor != null){
            mRepoInteractor.setDownloadedIPEwifiIAWFilePath(downloadedIawFilePath); // Downloaded IAWfile From IpeWifi
        }
    }

    @Override
    public ConfigurationPresenterImpl.DESC_TYPE getFileDetailOptionSelected() {
        // Returns null when there is no interactor, and otherwise whatever option the interactor
        // holds.
        ConfigurationPresenterImpl.DESC_TYPE fileDetailsOption = null;
        if(mRepoInteractor != null){
            fileDetailsOption = mRepoInteractor.getFileDetailOptionSelected();
        }
        return fileDetailsOption;
    }

    @Override
    public void setFileDetailOptionSelected(ConfigurationPresenterImpl.DESC_TYPE descType) {
        if(mRepoInteractor != null){
            mRepoInteractor.setFileDetailOptionSelected(descType);
        }
    }

    @Override
    public String getDownloadedIPEHotspotConfigFilePath() {
        // null without an interactor.
        String downloadedConfigFilePath = null;
        if(mRepoInteractor != null){
            downloadedConfigFilePath = mRepoInteractor.getDownloadedIPEHotSpotConfigFilePath();
        }
        return downloadedConfigFilePath;
    }

    @Override
    public void onIPEDeviceFound(boolean isIPEhubDeviceFound, boolean isIPEHotSpotFound, boolean isIPEWifiFound, boolean isIPEConnectionError) {
        // Exceptions thrown by the presenter are logged here instead of propagating back into the
        // interactor that raised the event. Most callbacks below follow the same pattern.
        try {
            mMVPPresenter.onIPEHubDeviceFound(isIPEhubDeviceFound,isIPEHotSpotFound,isIPEWifiFound,isIPEConnectionError);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String downloadedConfigFilePath, boolean isDownloadFailed) {
        try {
            // Passes all three arguments unchanged. The failure flag and path are interpreted by
            // the presenter.
            mMVPPresenter.onHotSpotConfigFileDownloadStatus(configFile,downloadedConfigFilePath,isDownloadFailed);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String downloadedConfigFilePath, boolean isDownloadFailed) {
        try {
            // Forwarded unchanged to the presenter and guarded by the same catch-and-log block.
            mMVPPresenter.onHub2ConfigFileDownloadStatus(configFile,downloadedConfigFilePath,isDownloadFailed);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onIPEWIfiIPAddressFileDownload() {
        try {
            // The presenter is told only while the current device is an IPE Wi-Fi device.
            // Otherwise the event is dropped.
            if(mRepoInteractor.isIPEWifiDevice()){
                mMVPPresenter.onIPEwifiIPAddressFileChange();
            }
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String downloadedConfigFilePath, boolean isDownloadFailed) {
        try {
            // Forwards with the same catch-and-log handling as the hotspot and hub variants.
            mMVPPresenter.onIPEWifiConfigFileDownloadStatus(configFile,downloadedConfigFilePath,isDownloadFailed);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onIPEhub2ConfigFileUnpacked(String extractedIPEhub2ConfigFilePath, IPEFTP.CONFIG configFileUnPacked) {
        try {
            // Hands the extracted path and its status straight to the presenter for parsing.
            mMVPPresenter.parseIPEHub2ConfigFile(extractedIPEhub2ConfigFilePath, configFileUnPacked);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }
    @Override
    public void onOpenAbkConfigFileUnpacked(String extractedOpenAbkConfigFolderPath, IPEFTP.CONFIG configStatus){
        try{
            // Forwards the extracted OpenABK folder path and status to the presenter's parser.
            mMVPPresenter.parseOpenAbkConfigFile(extractedOpenAbkConfigFolderPath, configStatus);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void encryptedConfigFileFound(String message, IPEFTP.CONFIG configFile) {
        try {
            // Asks the presenter to obtain a password. The answer comes back through
            // setEncryptedConfigFilePassword.
            mMVPPresenter.getEncryptedConfigFilePassword(message,configFile);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onConfigFileEncryptedWrongPassword() {
        try {
            // Forwarded to the presenter under the same catch-and-log handling.
            mMVPPresenter.onEncryptedConfigFileWrongPassword();
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onConfigFileEncryptedCorrupted() {
        try {
            // Reports a corrupted encrypted file to the presenter.
            mMVPPresenter.onConfigFileEncryptedCorrupted();
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onComgateUnpackedConfigFile(String extractedIPEComgateConfigFilePath) {}

    @Override
    public void encryptedComgateFileFound(String message) {
        // Not wrapped in try/catch, so a presenter exception propagates to the caller.
        mMVPPresenter.encryptedComgateFileFound(message);
    }

    @Override
    public void onIPEhotspotConfigFileUnpacked(String extractedIPEhotspotConfigFilePath, IPEFTP.CONFIG configStatus) {
        try {
            // Forwards the extracted hotspot path and status to the presenter's parser.
            mMVPPresenter.parseIPEHotspotConfigFile(extractedIPEhotspotConfigFilePath,configStatus);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onIPEWifiConfigFileUnpacked(String extractedIPEWifiConfigFilePath, IPEFTP.CONFIG configStatus) {
        try {
            // Only the path is forwarded. configStatus is not passed to the presenter.
            mMVPPresenter.parseIPEWifiConfigFile(extractedIPEWifiConfigFilePath);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onChangeInIAWUploadStatus(boolean isUploadSuccessFull) {
        // Called without a null check or try/catch, unlike most forwarding callbacks.
        mMVPPresenter.onChangeInIAWUploadStatus(isUploadSuccessFull);
    }

    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean isVerified, String configDataObject) {}

    @Override
    public void onConfigurationErrorOccurred() {
        // Forwarded without a null check, so mMVPPresenter must be set.
        mMVPPresenter.onConfigurationErrorOccurred();
    }

    @Override
    public void onSaveViewRunning(boolean isSaveViewRunning) {
        // Forwards the running state unchanged.
        mMVPPresenter.onSaveViewRunning(isSaveViewRunning);
    }

    @Override
    public void errorInUnPackingIPEhub2ConfigFile(String downloadedConfigFilePath) {
        // The downloaded path argument is not used. Only the failure itself is reported, and only
        // when a presenter exists.
        if(mMVPPresenter != null){
            mMVPPresenter.errorInUnPackingIPEhub2ConfigFile();
        }
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile(String unpackedConfigFolderPath) {
        // The folder path is not forwarded. The presenter only learns that unpacking failed.
        if(mMVPPresenter != null){
            mMVPPresenter.errorInUnPackingCOMGateConfigFile();
        }

    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile(String downloadedIPEConfigFilePath) {
        // Drops the path argument and reports the failure when a presenter exists.
        if(mMVPPresenter != null){
            mMVPPresenter.errorInUnPackingIPEHotspotConfigFile();
        }
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile(String downloadedIPEConfigFilePath) {
        // Same pattern for the Wi-Fi config file.
        if(mMVPPresenter != null){
            mMVPPresenter.errorInUnPackingIPEWifiConfigFile();
        }

    }

    @Override
    public void onNewIPEChannelDataReceived() {
        // The cache is reloaded before the presenter is notified, so a presenter that calls
        // getChannelData inside onChannelDataChanged sees the new map, not the stale one.
        channelData = mRepoInteractor.getIPEChannelData();
        if(mMVPPresenter != null){
            mMVPPresenter.onChannelDataChanged();
        }
    }

    @Override
    public void onNewIPEPageDataReceived() {
        // Only the ordered-id channel map is reloaded before notifying. pageData and
        // pageDataKeyList keep whatever was cached earlier.
        channelDataWithOrderedIds  = mRepoInteractor.getIPEChannelDataOrderedWithIds();
        if(mMVPPresenter != null){
            mMVPPresenter.onPageDataChanged();
        }
    }

    @Override
    public void onChannelLimitExceeded() {
        // The three limit callbacks call the presenter without a null check.
        mMVPPresenter.onChannelLimitExceeded();
    }

    @Override
    public void onYTChartLimitExceeded() {
        mMVPPresenter.onYTChartLimitExceeded();
    }

    @Override
    public void onPageLimitExceeded() {
        mMVPPresenter.onPageLimitExceeded();
    }

    @Override
    public void onSAXParserError() {
        // Null-guarded, unlike the limit callbacks above.
        if(mMVPPresenter != null){
            mMVPPresenter.onSAXParserError();
        }
    }

    @Override
    public void onNoViewFileWarning() {
        if(mMVPPresenter != null){
            // Null-guarded forward to the presenter.
            mMVPPresenter.onNoViewFileWarning();
        }
    }



    @Override
    public String getDownloadedIPEHub2ConfigFilePath() {
        // These getters call the interactor directly, with no null guard.
        return mRepoInteractor.getDownloadedIPEHub2ConfigFilePath();
    }

    @Override
    public String getDownloadedOpenAbkConfigFilePath() {
        return mRepoInteractor.getDownloadedOpenAbkConfigFilePath();
    }

    @Override
    public String getDownloadedIPEWifiConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEWIFIConfigFilePath();
    }

    @Override
    public void resetHardwareChangedFlag() {
        // Clears the flag read by hasHardwareChanged.
        mRepoInteractor.resetHardwareChangedFlag();
    }

    @Override
    public void setEncryptedConfigFilePassword(String password) {
        // Delivers the password the presenter collected after encryptedConfigFileFound to the
        // interactor.
        mRepoInteractor.setConfigFileEncryptedKey(password);
    }

    @Override
    public void onHardwareChanged(IPEAppRepo.HardwareOptions oldHardwareOption, IPEAppRepo.HardwareOptions selectedhardwareOptions) {
        // Passes both the old and the new hardware option so the presenter can compare them.
        mMVPPresenter.onHardwareChanged(oldHardwareOption, selectedhardwareOptions);
    }

    /**
     * The settings callbacks up to onSortSettingChanged are required by the SettingsChanged
     * interface but have no effect in this model.
     */
    @Override
    public void onSystemSettingsIconClicked() {
        //Don't do anything
    }

    @Override
    public void onYtChartSettingsChanged(Settings currentSettings) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onXyChartSettingsChanged(Settings currentSettings) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onAlphaNumericSettingsChanged(Settings currentSettings) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onLEDSettingsChanged(Settings currentSettings) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onBarChartSettingsChanged(Settings currentSettings) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onShowSignalInListSettingChanged(boolean show) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onShowVtabValueSettingChanged(boolean show) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onSortSettingChanged(boolean alphab) {
        /** DUMMY IMPLEMENTATION **/
    }

    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean display) {
        // Null-guarded forward. Storing the setting is done separately through
        // setDiagnosticsWLANPropertiesSetting.
        if(mMVPPresenter != null){
            mMVPPresenter.onDiagnosticsDisplayWLANPropertiesChanged(display);
        }
    }

    /**
     * Hides five menu options and leaves isPlayOptVisible unchanged. It then asks the presenter to
     * refresh its menu, so the new flags must be written before refreshMenuOptions is called.
     */
    @Override
    public void clearAllMenuOptions(){
        isFileDetailsOptVisible = false;
        isDownloadFromIPEhub2OptVisible = false;
        isUPloadToIPEhub2OptVisible = false;
        isChangeToDefaultViewSetingsOptVisible = false;
        isRemoveConfigFileVisible = false;
        mMVPPresenter.refreshMenuOptions();
    }

    @Override
    public void setAutoRunEnabled(boolean enabled){
        // No null guard here, although isAutoRunEnabled falls back to false without an interactor.
        mRepoInteractor.setAutoRunEnabled(enabled);
    }

    @Override
    public boolean isAutoRunEnabled(){
        // false without an interactor.
        return mRepoInteractor != null ? mRepoInteractor.getAutoRunEnabled() : false;
    }

    @Override
    public void setChronometerIsRunning(boolean isRunning){
        // Skipped silently when there is no interactor. The getter below has no such guard.
        if(mRepoInteractor != null)
            mRepoInteractor.setChronometerIsRunning(isRunning);
    }

    @Override
    public boolean getChronometerIsRuning(){
        // Calls the interactor unguarded.
        return mRepoInteractor.getChronometerIsRunning();
    }

    @Override
    public boolean isPlayOptionVisible() {
        // The getter and setter pairs below only read and write the local flags. Unlike
        // clearAllMenuOptions, the setters make no presenter callback.
        return isPlayOptVisible;
    }
    @Override
    public void setPlayOptionVisible(boolean isVisible) {
        // Stores the flag only.
        isPlayOptVisible = isVisible;
    }

    @Override
    public boolean isFileDetailOptionVisible() {
        return isFileDetailsOptVisible;
    }
    @Override
    public void setFileDetailOptionVisible(boolean isVisible) {
        isFileDetailsOptVisible = isVisible;
    }

    @Override
    public boolean isDownloadOptionVisible() {
        return isDownloadFromIPEhub2OptVisible;
    }
    @Override
    public void setDownloadOptionVisible(boolean isVisible) {
        isDownloadFromIPEhub2OptVisible = isVisible;
    }

    @Override
    public boolean isUploadOptionVisible() {
        return isUPloadToIPEhub2OptVisible;
    }

    @Override
    public void setUploadOptionVisible(boolean isVisible) {
        isUPloadToIPEhub2OptVisible = isVisible;
    }

    @Override
    public boolean isDefaultSettingsOptionVisible() {
        return isChangeToDefaultViewSetingsOptVisible;
    }
    @Override
    public void setDefaultSettingsOptionVisible(boolean isVisible) {
        isChangeToDefaultViewSetingsOptVisible = isVisible;
    }

    @Override
    public boolean isDeleteConfigOptionVisible() {
        return isRemoveConfigFileVisible;
    }

    @Override
    public void setDeleteConfigOptionVisible(boolean isVisible) {
        isRemoveConfigFileVisible = isVisible;
    }

    @Override
    public void setMessageDetail(String messageToast, MessageDetail.MessageType messageType) {
        // Forwards the message text and type to the interactor unchanged.
        mRepoInteractor.setMessageDetail(messageToast,messageType);
    }

    @Override
    public boolean ifSelectedViewParsed() {
        // Answers from the interactor's view-settings-imported flag.
        return mRepoInteractor.getIsViewSettingImported();
    }

    @Override
    public boolean isXCPFile() {
        return mRepoInteractor.isXCPFile();
    }

    @Override
    public void setIPEFileMode(ConfigurationLoader.IPEFileMode ipeFileMode) {
        // The file mode is held by the interactor, so getIPEFileMode reads it back from there.
        mRepoInteractor.setIPEFileMode(ipeFileMode);
    }

    @Override
    public ConfigurationLoader.IPEFileMode getIPEFileMode() {
        return mRepoInteractor.getIPEFileMode();
    }

    @Override
    public void setCurrentVisiblePageUniqueId(int currentVisiblePageUniqueId) {
        // Skipped silently without an interactor.
        if(mRepoInteractor != null)
        mRepoInteractor.setCurrentVisiblePageUniqueId(currentVisiblePageUniqueId);
    }

    @Override
    public void toShowIPEhub2NotConnectedDialog(boolean toShow){
        if(mRepoInteractor != null)
            mRepoInteractor.toShowIPEhub2NotConnectedDialog(toShow);
    }

    /**
     * This method provides the diagnostics wlan properties setting
     * */
    @Override
    public boolean getDiagnosticsWLANPropertiesSetting(){
       // false without an interactor.
       return mRepoInteractor != null ? mRepoInteractor.getDiagnosticsWLANPropertiesSetting() : false;
    }

    @Override
    public void setDiagnosticsWLANPropertiesSetting(boolean display) {
        if (mRepoInteractor != null) {
            // Only stores the value. onDiagnosticsDisplayWLANPropertiesChanged is the path that
            // notifies the presenter.
            mRepoInteractor.setDiagnosticsWLANPropertiesSetting(display);
        }
    }

    @Override
    public void onWifiSSIDChangedCallBack(String currentWiFiSSIDName) {
        // The SSID name is not passed on. The presenter is only told of an SSID other than the one
        // the app holds, as the Wi-Fi helper reports the same SSID again to a newly opened screen.
        if (!currentWiFiSSIDName.equals(mRepoInteractor.getReceivedSSID())) mMVPPresenter.onWifiSSIDChangeCallBack();
    }

    @Override
    public void onWifiDeviceEnabled() {

    }

    @Override
    public void onWifiDeviceDisabled() {
        // Turning Wi-Fi off marks the connection as down in the interactor. Losing the network
        // below does the same.
        mRepoInteractor.setConnectionState(false);
    }

    @Override
    public void onNoWifiNetworkConnected() {
        mRepoInteractor.setConnectionState(false);
    }

    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> detectedSSIDList) {

    }

    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int currentWiFiNetworkRSSILevel) {
        if(mMVPPresenter != null){
            // Forwards the signal level unchanged when a presenter exists.
            mMVPPresenter.onCurrentWiFiNetworkRSSIAvailable(currentWiFiNetworkRSSILevel);
        }
    }

    @Override
    public void setIsDefaultViewLoadedManually(boolean isDefaultViewLoadedManually) {
        if (mRepoInteractor != null) {
            // Stored in the interactor, and isDefaultViewLoadedManually reads it back, falling
            // back to false without an interactor.
            mRepoInteractor.setIsDefaultViewLoadedManually(isDefaultViewLoadedManually);
        }
    }

    @Override
    public boolean isDefaultViewLoadedManually() {
        return mRepoInteractor != null ? mRepoInteractor.isDefaultViewLoadedManually() : false;
    }

    @Override
    public void setIsOpenABKDevice(boolean isOpenABKDevice) {
        if (mRepoInteractor != null) {
            // The setters down to setABKSelectedConfig are null-guarded pass-throughs to the
            // interactor.
            mRepoInteractor.setIsOpenABKDevice(isOpenABKDevice);
        }
    }
    @Override
    public void setABKSelectedDevice(String abkDeviceSelected){
        if (mRepoInteractor != null) {
            mRepoInteractor.setABKSelectedDevice(abkDeviceSelected);
        }
    }

    @Override
    public void setABKSelectedConfig(String abkSelectedConfig){
        if (mRepoInteractor != null) {
            mRepoInteractor.setABKSelectedConfig(abkSelectedConfig);
        }
    }

    @Override
    public void setIsToastMessageShown(boolean isIsToastWarningMessageShowen) {
        if (mRepoInteractor != null) {
            // Null-guarded. The getter below calls the interactor without a guard.
            mRepoInteractor.setIsToastMessageShown(isIsToastWarningMessageShowen);
        }
    }

    @Override
    public boolean getIsToastMessageShown() {
        return mRepoInteractor.getIsToastMessageShown();
    }

    @Override
    public void openABKDeviceAutoSelect(String abkDeviceAutoSelect){
        // The OpenABK callbacks from here on forward to the presenter without try/catch or null
        // checks, so presenter exceptions reach the interactor.
        mMVPPresenter.openABKDeviceAutoSelect(abkDeviceAutoSelect);
    }

    @Override
    public void openABKDeviceSelected(String abkDeviceSelected){
        mMVPPresenter.openABKDeviceSelected(abkDeviceSelected);
    }

    @Override
    public void openABKMultipleDeviceFound(String[] multipleDeviceList){
        mMVPPresenter.openABKMultipleDeviceFound(multipleDeviceList);
    }

    @Override
    public void openABKNoDeviceFound(){
        mMVPPresenter.openABKNoDeviceFound();
    }

    @Override
    public void openABKConfigsFound(String[] configNameList, byte[] configDataFound){
        // Passes the config name list and raw config bytes through unchanged.
        mMVPPresenter.openABKConfigsFound(configNameList, configDataFound);
    }

    @Override
    public void openABKConfigStatusReceived(IPEFTP.CONFIG configStatus, String unpackFilePath, String selectedConfigFileName){
        // Forwards status, unpack path and selected file name unchanged.
        mMVPPresenter.openABKConfigStatusReceived(configStatus, unpackFilePath, selectedConfigFileName);
    }

    @Override
    public void openABKDataReceived(JSONObject data){
        mMVPPresenter.openABKDataReceived(data);
    }

    @Override
    public void openABKEventReceived(JSONArray data){
        mMVPPresenter.openABKEventReceived(data);
    }

    @Override
    public void openABKFormDescriptionReceived(String formName, JSONObject data){
        mMVPPresenter.openABKFormDescriptionReceived(formName, data);
    }

    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm mIpeAbkform) {
        mMVPPresenter.openABKFormDescriptionParsed(mIpeAbkform);
    }

    @Override
    public void openABKLost(){
        mMVPPresenter.openABKLost();
    }

    @Override
    public void openABKReconnected(){
        mMVPPresenter.openABKReconnected();
    }

    @Override
    public void openABKCommunicatorNotAvailableForMeasurement(){
        mMVPPresenter.openABKCommunicatorNotAvailableForMeasurement();
    }

    @Override
    public boolean isIpeHubdevice() {
        // Answers from the interactor's isIpeDevice.
        return mRepoInteractor.isIpeDevice();
    }

    @Override
    public boolean getconnectionState(){
        // Reads the state that onWifiDeviceDisabled and onNoWifiNetworkConnected set to false.
        return mRepoInteractor.getConnectionState();
    }

    @Override
    public void setconnectionState(boolean state){
        mRepoInteractor.setConnectionState(state);
    }

    /**
     * The four OpenABK path methods below are not interface overrides. They pass straight through
     * to the interactor without null checks.
     */
    public void setcurrentUsedOpenABKFilePath(String OpenAbkPath){mRepoInteractor.setOpenAbkIocConfigFilePath(OpenAbkPath);}

    public String getcurrentUsedOpenABKFilePath(){return mRepoInteractor.getOpenAbkIocConfigFilePath();}

    /**
     * Returns the folder path stored through setOpenAbkfolderPath.
     */
    public String getopenAbkFolder(){return mRepoInteractor.getopenABKConfigFolderPath();}

    public void setOpenAbkfolderPath(String openAbkPath){mRepoInteractor.setopenABKConfigFolderPath(openAbkPath);}
}
