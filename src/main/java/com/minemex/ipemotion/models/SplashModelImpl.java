/*
 * Connects the splash-screen presenter to an IPEAppRepoInteractor that it creates and owns. The
 * constructor registers this instance on the interactor as its model, as the Wi-Fi listener and as
 * the OpenABK listener. After that, repository events such as FTP config downloads, unpacking
 * results, parsing results, Wi-Fi changes and OpenABK device events come in through the listener
 * methods and go to the presenter. Requests from the presenter for settings, file paths, channel
 * data and page data go the other way, to the interactor. onDestroyed detaches the interactor and
 * drops the presenter, so any callback that checks the presenter for null stops forwarding after
 * that call.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.SplashPresenterImplementation;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance implements all four interactor listener interfaces, so every repository event
 * for the splash screen arrives at this object before it reaches the presenter.
 */
public class SplashModelImpl implements SplashModelInterface, IPEAppRepoInteractor.FTPEventsListener, IPEAppRepoInteractor.IPEDataChangedListener, IPEAppRepoInteractor.WifiListener, IPEAppRepoInteractor.OpenABKListener {


    private static final String TAG = "SplashModelImpl";
    /**
     * Holds the map most recently returned by getChannelData. getChannelData is the only method
     * that writes this field, and getIPEChannelData reads the interactor directly without touching
     * it.
     */
    private LinkedHashMap<Integer, IPEChannelData> channelData;
    /**
     * Assigned in the constructor through setRepoInteractor. Some methods check it for null first,
     * others call it directly, and the try blocks turn a null reference into a logged exception.
     */
    private IPEAppRepoInteractor mRepoInteractor;
    /**
     * Set once in the constructor and cleared in onDestroyed. After that, forwarding methods that
     * check for null do nothing.
     */
    private SplashPresenterImplementation mMVPPresenter;

    /**
     * The new interactor gets this model, Wi-Fi listener and OpenABK listener before it is stored
     * in the field, so the stored interactor already reports back to this instance.
     */
    public SplashModelImpl(SplashPresenterImplementation presenterImplementation) {
        mMVPPresenter = presenterImplementation;
        IPEAppRepoInteractor interactor =new IPEAppRepoInteractor();
        interactor.setModel(this);
        interactor.setWifiListener(this);
        interactor.setOpenABKListener(this);
        setRepoInteractor(interactor);

    }

    public IPEAppRepoInteractor getRepoInteractor() {
        return mRepoInteractor;
    }

    /**
     * Only stores the reference. It registers no listeners on the given interactor, so any
     * interactor passed here has to be wired to this model by the caller.
     */
    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.mRepoInteractor = repoInteractor;
    }


    /*** Interface methods **/

    @Override
    public Permissions[] getAllIPEAppPermissions() {
        // Builds a new array on every call, holding the five constants in the same order as their
        // enum declaration. A caller can change the returned array without affecting later calls.
        return new Permissions[]{Permissions.READ_EXT_STORAGE, Permissions.WRITE_EXT_STORAGE, Permissions.ACCESS_COARSE_LOC, Permissions.ACCESS_FINE_LOC, Permissions.BODY_SENSORS};
    }

    @Override
    public void setEncryptedConfigFilePassword(String encryptionKey) {
        // Any exception from the interactor, including one from a null interactor, is logged and
        // swallowed. The caller gets no signal that the key was not stored.
        try{
            mRepoInteractor.setConfigFileEncryptedKey(encryptionKey);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }


    }

    @Override
    public void setPasswordDialogShownInSplashScreen(boolean val) {
        if(mRepoInteractor!=null) {
            mRepoInteractor.setPasswordDialogShownInSplashScreen(val);
        }
    }

    @Override
    public void onIPEDeviceFound(boolean isFound, boolean isIPEHotspot, boolean isIPEwifi, boolean isCompletedNetworkException) {
        // All four flags go to the presenter unchanged. The trace and the presenter call share one
        // try block, so a null presenter after onDestroyed only produces a logged error.
        try {
            IPELog.trace(IPETraceCategory.NORMAL,TAG, "ipehubdevice ipehubdevice" + isFound + "isIPeWifi " + isIPEwifi + "isIPEHotspot  :" + isIPEHotspot);
            mMVPPresenter.onIPEHubDeviceFound(isFound, isIPEHotspot,isIPEwifi,isCompletedNetworkException);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }






    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String downloadedIPEHotspotConfigFilePath, boolean isCompletedNetworkException) {
        // The status, the downloaded file path and the network-exception flag pass straight
        // through. Exceptions thrown while the presenter handles them are logged and not rethrown.
        try{
            mMVPPresenter.onHotSpotConfigFileDownloadStatus(configStatusType,downloadedIPEHotspotConfigFilePath,isCompletedNetworkException);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String downloadedIPEHub2ConfigFilePath, boolean isCompletedNetworkException) {
        // Same pass-through as the hotspot download status, but for the hub2 config file path.
        try{
            mMVPPresenter.onHub2ConfigFileDownloadStatus(configStatusType,downloadedIPEHub2ConfigFilePath,isCompletedNetworkException);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }
    }

    @Override
    public void onIPEWIfiIPAddressFileDownload() {
        //IPE discovery success, notify SplashScreen
        try{
            // The presenter hears about the new IP address file only when the interactor reports a
            // Wi-Fi device. For any other device type the event is dropped without a log entry.
            if(mRepoInteractor.isIPEWifiDevice())
                mMVPPresenter.onIPEwifiIPAddressFileChange();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String downloadedIPEWifiConfigFilePath, boolean isCompletedNetworkException) {
        try{
            mMVPPresenter.onIPEWIFIConfigFileDownloadStatus(configStatusType, downloadedIPEWifiConfigFilePath, isCompletedNetworkException);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }


    @Override
    public void onIPEhub2ConfigFileUnpacked(String unpackedIPEhub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        try{
            // Sends the unpacked folder to the presenter, which parses the hub2 config. Any error
            // during that parsing stops here as a log entry.
            mMVPPresenter.parseIPEHub2ConfigFile(unpackedIPEhub2ConfigFolderPath, configStatusType);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }


    }


    /*** Interface between Model and Presenter**/
    @Override
    public void onOpenAbkConfigFileUnpacked(String folderPath, IPEFTP.CONFIG configStatusType)
    {
        try{
            // The unpacked OpenABK folder and status go to the presenter to be parsed, with the
            // same logging on failure.
            mMVPPresenter.parseOpenAbkConfigFile( folderPath,  configStatusType);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }


    @Override
    public void encryptedConfigFileFound(String downloadedEncryptedFilePath, IPEFTP.CONFIG configStatusType) {
        try{
            // Asks the presenter to get a password for the encrypted file. The answer is expected
            // to come back through setEncryptedConfigFilePassword, which passes it to the
            // interactor.
            mMVPPresenter.getEncryptedConfigFilePassword(downloadedEncryptedFilePath,configStatusType);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    @Override
    public void onConfigFileEncryptedWrongPassword() {
        try {
            // Reports a wrong password to the presenter. Exceptions from the presenter are logged
            // and not rethrown.
            mMVPPresenter.onEncryptedConfigFileWrongPassword();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    @Override
    public void onConfigFileEncryptedCorrupted() {
        try {
            mMVPPresenter.onConfigFileEncryptedCorrupted();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    /**
     * This event gets no presenter call and no log entry, so an unpacked COMgate folder has no
     * effect on the splash screen.
     */
    @Override
    public void onComgateUnpackedConfigFile(String unpackedIPEhub2ConfigFolderPath) {


    }


    @Override
    public void encryptedComgateFileFound(String downloadedIPEHub2ConfigFilePath) {
        try{
            // The callback carries no status, so the fixed value FOUND is passed in. The presenter
            // then handles this case exactly like encryptedConfigFileFound with that status.
            mMVPPresenter.getEncryptedConfigFilePassword(downloadedIPEHub2ConfigFilePath,IPEFTP.CONFIG.FOUND);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }
    }

    @Override
    public void onIPEhotspotConfigFileUnpacked(String unpackedIPEhub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        try{
            mMVPPresenter.parseIPEHotspotConfigFile(unpackedIPEhub2ConfigFolderPath, configStatusType);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }


    @Override
    public void onIPEWifiConfigFileUnpacked(String unpackedIPEWifiConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        try {
            mMVPPresenter.parseIPEWifiConfigFile(unpackedIPEWifiConfigFolderPath, configStatusType);
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }

    }

    @Override
    public void onChangeInIAWUploadStatus(boolean isSuccess) {
    }

    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean isCompletedNetworkException, String downloadedIPEHub2ConfigFilePath) {
    }

    @Override
    public void onConfigurationErrorOccurred() {
        // Unlike the download callbacks, this one guards with a null check rather than a try
        // block. An exception thrown inside the presenter would therefore reach the interactor.
        if (mMVPPresenter != null) {
            mMVPPresenter.onConfigurationErrorOccurred();
        }
    }

    @Override
    public void onSaveViewRunning(boolean isWriteIawSaveDialogAlreadyShowing) {
        //"Intentionally nothing"
    }

    @Override
    public void errorInUnPackingIPEhub2ConfigFile(String unpackedConfigFolderPath) {
        // The folder path argument is not passed on. The presenter learns only that hub2 unpacking
        // failed.
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEhub2ConfigFile();
        }
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile(String unpackedConfigFolderPath) {
        // As with hub2, only the fact of the COMgate unpacking failure reaches the presenter, not
        // the path.
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingCOMGateConfigFile();
        }
    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile(String unpackedConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEHotspotConfigFile();
        }
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile(String unpackedConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEWifiConfigFile();
        }
    }


    /* PARSING Interface*/
    @Override
    public void onNewIPEChannelDataReceived() {
        // Channel data arriving is forwarded as its own event, separate from page data.
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onNewIPEChannelDataReceived splash screen");
        if (mMVPPresenter != null) {
            mMVPPresenter.onNewIPEChannelDataReceived();
        }
    }

    @Override
    public void onNewIPEPageDataReceived() {
        // Page data arriving is reported to the presenter as parsing completed, so the presenter
        // treats this event as the end of parsing.
        if (mMVPPresenter != null) {
            mMVPPresenter.onParsingCompleted();
        }
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onNewIPEPageDataReceived splash screen");
    }

    @Override
    public void onChannelLimitExceeded() {
        // The limit events here and below each map one-to-one onto a presenter method of the same
        // name and are skipped once the presenter is null.
        if (mMVPPresenter != null) {
            mMVPPresenter.onChannelLimitExceeded();
        }
    }

    @Override
    public void onYTChartLimitExceeded() {
        if (mMVPPresenter != null) {
            mMVPPresenter.onYTChartLimitExceeded();
        }
    }

    @Override
    public void onPageLimitExceeded() {
        if (mMVPPresenter != null) {
            mMVPPresenter.onPageLimitExceeded();
        }
    }

    @Override
    public void onSAXParserError() {
        if (mMVPPresenter != null) {
            mMVPPresenter.onSAXParserError();
        }
    }

    @Override
    public void onNoViewFileWarning() {
        if (mMVPPresenter != null) {
            mMVPPresenter.onNoViewFileWarning();
        }
    }

    /**
     * Returns null when the interactor throws, so callers must handle a null hardware setting.
     */
    public IPEAppRepo.HardwareOptions getCurrentHardwareSetting() {
        IPEAppRepo.HardwareOptions hwSetting=null;
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "getcurrent hardware settign");
        try {
            hwSetting = mRepoInteractor.getHardwareSetting();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }
        return hwSetting;
    }

    /**
     * Returns null when the interactor throws, in the same way as getCurrentHardwareSetting.
     */
    public String getCurrentUsedIAWFilePath() {
        String currentIAWFile=null;
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "getCurrentUsedIAWFilePath settign");
        try {
            currentIAWFile = mRepoInteractor.getCurrentUsedIAWFilePath();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }
        return currentIAWFile;
    }

    @Override
    public String getDownloadedIPEHotspotConfigFilePath() {
        // No null check or try block here, so a null interactor makes this throw to the caller.
        return mRepoInteractor.getDownloadedIPEHotSpotConfigFilePath();
    }

    @Override
    public String getDownloadedIPEWifiConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEWIFIConfigFilePath();
    }

    @Override
    public String getCurrentParsedIawFilePath() {
        return mRepoInteractor.getCurrentParsedIawFilePath();
    }

    /* CHANNEL Data Interface*/

    /**
     * If you want to access all the channels received use this method
     *
     * @return LinkedHashMap<Integer, IPEChannelData>
     */
    @Override
    public LinkedHashMap<Integer, IPEChannelData> getChannelData() {
        // Fetches the map from the interactor again on every call and overwrites the cached field
        // with it, so the field follows the last call.
        channelData = mRepoInteractor.getIPEChannelData();
        return channelData;
    }


    @Override
    public void setAutoRunEnabled(boolean isCurrentFileRunning) {
        // Without an interactor, the auto-run flag is silently not stored.
        if(mRepoInteractor!=null)
        mRepoInteractor.setAutoRunEnabled(isCurrentFileRunning);
    }

    @Override
    public String getEulaPrefix() {
        // Gives null when there is no interactor. getEulaDialogShown gives false in that case, so
        // a missing interactor looks like the dialog has not been shown.
        return mRepoInteractor!=null?mRepoInteractor.getEulaPrefix():null;
    }

    @Override
    public boolean getEulaDialogShown(String prefix) {
        return mRepoInteractor!=null?mRepoInteractor.getEulaDialogShown(prefix):false;
    }

    @Override
    public void setEulaDialogShown(String prefix, boolean state) {
        if(mRepoInteractor!=null )
            mRepoInteractor.setEulaDialogShown(prefix,state);

    }

    @Override
    public void toShowIPEhub2NotConnectedDialog(boolean value) {
        if(mRepoInteractor!=null)
            mRepoInteractor.toShowIPEhub2NotConnectedDialog(value);
    }

    @Override
    public void setMessageDetail(String headerMesg, MessageDetail.MessageType type) {
        // Passes the header text and type to the interactor without checking for null.
        mRepoInteractor.setMessageDetail(headerMesg,type);
    }

    public String getDownloadedIPEHub2ConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEHub2ConfigFilePath();
    }

    public String getDownloadedOpenAbkConfigFilePath() {
        return mRepoInteractor.getDownloadedOpenAbkConfigFilePath();
    }

    /*** DEMO VIEW STUFF **/
    @Override
    public LinkedHashMap<Integer, IPEChannelData> getDemoChannelData() {
        return mRepoInteractor.getDemoIPEChannelData();
    }

    @Override
    public LinkedHashMap<Integer, IPEPageData> getDemoPageData() {
        // Always returns null. Demo page data is stored through setDemoData and not kept in this
        // class.
        return null;
    }


    @Override
    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getDemoChannelDataWithOrderedCANID() {
        // The outer key is the same integer key used in the channel map. The inner map links each
        // long CAN ID to a list of integers.
        return mRepoInteractor.getDemoChannelDataOrderWithCANIds();
    }

    @Override
    public LinkedHashMap<Integer, IPESignalValue> getDemoSignalValueObject() {
        // Always returns null, like getDemoPageData.
        return null;
    }

    @Override
    public void setDemoData(LinkedHashMap<Integer, IPEChannelData> demoIPEChannelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> demoChannelDataOrderedWithCanIDs, LinkedHashMap<Integer, IPEPageData> demoViewOrderFromIAW, LinkedHashMap<Integer, IPESignalValue> demoSignalValueObject) {
        // Signal values are stored first, then channel data together with its CAN-ID ordering,
        // then page data. Each of these is a separate setter call on the interactor.
        mRepoInteractor.setNewSignalValueObject(demoSignalValueObject);
        mRepoInteractor.setNewIPEChannelData(demoIPEChannelData, demoChannelDataOrderedWithCanIDs);
        mRepoInteractor.setNewIPEPageData(demoViewOrderFromIAW);


    }

    /* PAGE Data Interface*/

    /**
     * If you want to access all the page data received use this. Like for example view demo.
     *
     * @return LinkedHashMap<Integer, IPEPageData> page data
     */
    @Override
    public LinkedHashMap<Integer, IPEPageData> getPageData() {
        //get from repo
        return mRepoInteractor.getIPEPageData();
    }

    @Override
    public String getDEMOFilePath() {
        return mRepoInteractor.getDEMOFilePath();
    }

    @Override
    public void setDEMOFilePath(String demoIawPath) {
        mRepoInteractor.setDEMOFilePath(demoIawPath);

    }

    @Override
    public void onDestroyed() {
        //remove the listener from object
        if(mRepoInteractor!=null) {
            // The interactor is passed to its own removeRepoInteractor method, and then the
            // presenter reference is cleared. Both steps are needed for guarded callbacks to go
            // quiet.
            mRepoInteractor.removeRepoInteractor(mRepoInteractor);
        }
        mMVPPresenter = null;
    }

    @Override
    public String getSSIDName() {
        return mRepoInteractor.getReceivedSSID();
    }

    @Override
    public void setSSIDName(String currentSSIDName) {
        mRepoInteractor.setReceivedSSID(currentSSIDName);

    }

    @Override
    public String getComgateIAWFilePath() {
        String iawFolderPath=null;
        try {
            // Returns null when the interactor throws, so a failed lookup and an unset path look
            // the same to the caller.
            iawFolderPath = mRepoInteractor.getComgateIAWFilePath();
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG, e);
        }
        return iawFolderPath;
    }

    @Override
    public String getPreferredSSID() {
        return mRepoInteractor.getPreferredSSID();
    }

    @Override
    public void setPreferredSSID(String bestSelectedSSIDValue) {
        mRepoInteractor.setPreferredSSID(bestSelectedSSIDValue);
    }

    public ArrayList<Integer> getPageDataKeyList() {
        return mRepoInteractor.getIPEPageDataKeyList();
    }

    public LinkedHashMap<Integer, IPEChannelData> getIPEChannelData() {
        return mRepoInteractor.getIPEChannelData();
    }

    @Override
    public void onWifiSSIDChangedCallBack(String SSIDName) {
        // SSID changes and scan results are forwarded only while a presenter is attached.
        if(mMVPPresenter!=null)
        {
            mMVPPresenter.onWifiSSIDChangedCallBack(SSIDName);
        }
    }

    @Override
    public void onWifiDeviceEnabled() {

    }

    @Override
    public void onWifiDeviceDisabled() {
        if(mMVPPresenter!=null)
            mMVPPresenter.onWifiDeviceDisabledCallBack();
    }

    @Override
    public void onNoWifiNetworkConnected() {
        if(mMVPPresenter!=null)
            mMVPPresenter.onNoWifiNetworkConnectedCallBack();
    }

    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> wifiScanResults) {
        if(mMVPPresenter!=null)
        {
            mMVPPresenter.onScanResultsAvailable(wifiScanResults);
        }
    }

    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi) {

    }

    @Override
    public void setDeviceType(IPEAppRepo.DEVICE_TYPE isHub2) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setDeviceType(isHub2);
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getDeviceType() {
        // NONE is returned when there is no interactor, and getPrevDeviceType does the same, so
        // callers never get null from these two methods.
        return mRepoInteractor!=null? mRepoInteractor.getDeviceType(): IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public void setPrevDeviceType(IPEAppRepo.DEVICE_TYPE isHot) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setPrevDeviceType(isHot);
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getPrevDeviceType() {
        return mRepoInteractor!=null? mRepoInteractor.getPrevDeviceType(): IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public void setIsOpenABKDevice(boolean isOpenABK) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setIsOpenABKDevice(isOpenABK);
    }

    @Override
    public void setABKSelectedConfig(String configFilePath) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setABKSelectedConfig(configFilePath);
    }

    @Override
    public void setABKSelectedDevice(String deviceName) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setABKSelectedDevice(deviceName);
    }

    @Override
    public boolean getDiagnosticsWLANPropertiesSetting() {
        // Reads as false when there is no interactor, which matches a disabled WLAN diagnostics
        // setting.
        return mRepoInteractor!=null? mRepoInteractor.getDiagnosticsWLANPropertiesSetting(): false;
    }

    @Override
    public void setDiagnosticsWLANPropertiesSetting(boolean enable) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setDiagnosticsWLANPropertiesSetting(enable);
    }

    @Override
    public void setChronometerIsRunning(boolean isRunning) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setChronometerIsRunning(isRunning);
    }

    @Override
    public boolean getChronometerIsRuning() {
        // Unlike setChronometerIsRunning, this reads the interactor without a null check.
        return mRepoInteractor.getChronometerIsRunning();
    }

    @Override
    public void openABKDeviceAutoSelect(String deviceName) {
        // The OpenABK callbacks from here down go straight to the presenter, with no null check
        // and no try block.
        mMVPPresenter.openABKDeviceAutoSelect(deviceName);
    }

    @Override
    public void openABKDeviceSelected(String deviceName) {
        mMVPPresenter.openABKDeviceSelected(deviceName);
    }

    @Override
    public void openABKMultipleDeviceFound(String[] deviceNames) {
        mMVPPresenter.openABKMultipleDeviceFound(deviceNames);
    }

    @Override
    public void openABKNoDeviceFound() {
        mMVPPresenter.openABKNoDeviceFound();
    }

    /**
     * The two arrays go to the presenter unchanged. This method does not check that configNames
     * and sumCRC32s line up.
     */
    @Override
    public void openABKConfigsFound(String[] configNames, byte[] sumCRC32s) {
        mMVPPresenter.openABKConfigsFound(configNames, sumCRC32s);
    }

    @Override
    public void openABKConfigStatusReceived(IPEFTP.CONFIG configStatus, String configName, String configPath) {
        mMVPPresenter.openABKConfigStatusReceived(configStatus, configName, configPath);
    }

    @Override
    public void openABKDataReceived(JSONObject data) {
        mMVPPresenter.openABKDataReceived(data);
    }

    @Override
    public void openABKEventReceived(JSONArray event) {
        mMVPPresenter.openABKEventReceived(event);
    }

    /**
     * Form descriptions, both raw and parsed, have no effect on the splash screen.
     */
    @Override
    public void openABKFormDescriptionReceived(String formName, JSONObject obj) {
    }

    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm formName) {
    }

    @Override
    public void openABKLost() {
        mMVPPresenter.openABKLost();
    }

    @Override
    public void openABKReconnected() {
        mMVPPresenter.openABKReconnected();
    }

    @Override
    public void openABKCommunicatorNotAvailableForMeasurement() {
    }

    /**
     * The declaration order here sets the order in which getAllIPEAppPermissions lists the
     * permissions.
     */
    public enum Permissions {
        READ_EXT_STORAGE,
        WRITE_EXT_STORAGE,
        ACCESS_COARSE_LOC,
        ACCESS_FINE_LOC,
        BODY_SENSORS
    }


}
