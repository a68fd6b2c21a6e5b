package com.minemex.ipemotion.models;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandlerIpeHub;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.SignalValue;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MVP model for the measurement screen. It creates its own IPEAppRepoInteractor, registers itself
 * there as the listener for repo, FTP, GPS, WiFi, settings and open ABK events, and forwards most
 * of them to the presenter. Most getters return a fixed default when no repo interactor is set;
 * which default differs per getter.
 */
public class MeasurementModelImpl implements MeasurementModelInterface
        , IPEAppRepoInteractor.FTPEventsListener
        , IPEAppRepoInteractor.IPEDataChangedListener
        , IPEAppRepoInteractor.SignalValueChangeListener
        , IPEAppRepoInteractor.GPSListener
        , IPEAppRepoInteractor.WifiListener
        , IPEAppRepoInteractor.SavedViewFileListener
        , IPEAppRepoInteractor.IPEHub2MeasurementEvents
        , IPEAppRepoInteractor.SettingsChanged
        , IPEAppRepoInteractor.OpenABKListener
        , IPEAppRepoInteractor.MeasurementOptionsListener{



    /**
     * Used only by the trace calls. The error logs and some traces pass the class name as a
     * literal instead.
     */
    private final static String TAG = "MeasurementModelImpl";

    /**
     * MVP Presenter Reference
     */
    private MeasurementPresenterImpl mMVPPresenter;



    /**
     * Applications Repo Interactor
     */
    private IPEAppRepoInteractor                                                                    mRepoInteractor;

    /**
     * Array to store toast Message
     */
    private ArrayList<String> toastMessageList = new ArrayList<String>();

    /**
     * Cache of the last channel map fetched from the repo. It is replaced on every getChannelData
     * call and on every onNewIPEChannelDataReceived while a repo interactor is set.
     */
    private LinkedHashMap<Integer, IPEChannelData> channelData;
    /**
     * Cache of the last page map fetched from the repo. getPageData and onNewIPEPageDataReceived
     * overwrite it, so it is never more current than the repo.
     */
    private LinkedHashMap<Integer, IPEPageData> pagedata;
    /**
     * Overwritten on every getPageDataKeyList call. The model never reads it itself.
     */
    private ArrayList<Integer> pagedataKeysList;
    /**
     * ChronometerBaseTime
     */
    private long  chronometerBaseTime = 0;

    /**
     * Flag whether no signal value has been received
     */
    private boolean onNoSignalValueReceived = true;

    /**
     * Set only by getSignalValueMap. clearSignalValue walks this cached map, so signals added to
     * the repo after the last getSignalValueMap call are not cleared until the cache is refreshed.
     */
    private Map<Integer,IPESignalValue>                                                             signalValueMap;

    /**
     * Overwritten with the repo's ordered channel map on each getChannelDataWithOrderedIds call.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>                         channelDataWithOrderedIds;

    /**
     * Both callbacks point to the presenter passed to the constructor. Unlike mMVPPresenter,
     * onDestroyed does not reset them.
     */
    private MeasurementModelInterface.ConfigDataChangedListener mConfigChangeCallback;

    private MeasurementModelInterface.SignalDataReceivedListener mSignalDataReceivedCallback;

    /**
     * -1 until setMVPViewPageUniqueId is called. The value lives only in this model and is not
     * written to the repo.
     */
    private int mMVPViewPageUniqueId = -1;

    /**
     * counter to set when some chart is placed not visible in view
     */
    private int chartNotVisibleInView = 0;

    /**
     * Storage for hash map fo chart uniqueID and long timestamp.
     * we use this hash map to store the last limit crossing timestamp of each signalValueId
     */
    private HashMap<Integer , Long> lastLimitCrossingMap;

    /**
     * Initialize New MVP Model
     * @param MVPPresenter
     */
    public MeasurementModelImpl(MeasurementPresenterImpl MVPPresenter) {
        // The presenter must be non-null. onNewIPEChannelDataReceived and onNewIPEPageDataReceived
        // call the two callbacks assigned below without a null check.
        this.mMVPPresenter = MVPPresenter;
        // Each model creates a new repo interactor. All listener registrations must happen on it
        // before setRepoInteractor publishes it, so no event is delivered to a half-wired model.
        IPEAppRepoInteractor applicationRepo = new IPEAppRepoInteractor();
        applicationRepo.setModel(this);
        this.mConfigChangeCallback = MVPPresenter;
        this.mSignalDataReceivedCallback = MVPPresenter;
        applicationRepo.setSignalValueChangeListener(this);
        applicationRepo.setGPSListener(this);
        applicationRepo.setWifiListener(this);
        applicationRepo.setOpenABKListener(this);
        applicationRepo.setSavedViewFileListener(this);
        applicationRepo.setIPEHub2MeasurementEventsListener(this);
        applicationRepo.setHardwareSettingChangedListener(this);
        applicationRepo.setMeasurementOptionsListener(this);
        // Runs last so the chronometer base time is synchronised with the repo once the interactor
        // is fully wired.
        setRepoInteractor(applicationRepo);
    }

    /**
     * Get Application Repository Interactor
     */
    public IPEAppRepoInteractor getRepoInteractor() {
        return mRepoInteractor;
    }

    /**
     * Must receive a non-null interactor. It is dereferenced before the assignment.
     */
    public void setRepoInteractor(IPEAppRepoInteractor appRepoInteractor){

        /**
         * Check if base time is set to zero then set the  chronometerBaseTime to repo
         */
        if(appRepoInteractor.getChronometerBaseTime() <=0)
            appRepoInteractor.setChronometerBaseTime(chronometerBaseTime);
        else
            chronometerBaseTime = appRepoInteractor.getChronometerBaseTime();

        mRepoInteractor = appRepoInteractor;
    }

    /**
     * When ever the list of channel data is changed.
     * Call for updated channel list
     */
    @Override
    public void onNewIPEChannelDataReceived() {
        // The channel cache is refreshed only when a repo interactor exists. The signal map
        // refresh below always asks the repo.
        if(mRepoInteractor != null)
            channelData = mRepoInteractor.getIPEChannelData();
        // Refreshes the signal map before the presenter is told, so the presenter reads signals
        // that match the new channel list. This also queues the signal count as a toast message.
        getSignalValueMap();
        // Called without a null check. Relies on the presenter set in the constructor.
        mConfigChangeCallback.onChannelDataChanged();
    }

    /**
     * When ever the list of page data is changed.
     * Call for updated page data list
     */
    @Override
    public void onNewIPEPageDataReceived() {
        // Same pattern as channel data: the cache is updated, then the presenter is notified
        // without a null check.
        if (mRepoInteractor != null)
            pagedata = mRepoInteractor.getIPEPageData();
        mConfigChangeCallback.onPageDataChanged();
    }

    /**
     * callback for channel limits exceeded
     */
    @Override
    public void onChannelLimitExceeded() {
        if(mMVPPresenter!=null)
            mMVPPresenter.onChannelLimitExceeded();
    }

    /**
     * callback for YT chart limits exceeded
     */
    @Override
    public void onYTChartLimitExceeded() {

        if(mMVPPresenter!=null)
            mMVPPresenter.onYTChartLimitExceeded();
    }

    /**
     * callback for page limits exceeded
     */
    @Override
    public void onPageLimitExceeded() {

        if(mMVPPresenter!=null)
            mMVPPresenter.onPageLimitExceeded();
    }


    /**
     * callback for sax parser
     */
    @Override
    public void onSAXParserError() {
        if(mMVPPresenter!=null)
            mMVPPresenter.onSAXParserError();
    }

    /**
     * callback for missing view file warning
     */
    @Override
    public void onNoViewFileWarning() {
        if(mMVPPresenter!=null)
            mMVPPresenter.onNoViewFileWarning();
    }


    /**
     * Get Page data information
     * @return (Integer) Page Data
     */
    @Override
    public LinkedHashMap<Integer, IPEPageData> getPageData() {
        // Always re-reads the repo. The field is only the last returned value, not a separate
        // source of truth.
        pagedata = mRepoInteractor.getIPEPageData();
        return pagedata;
    }


    /**
     * Set Page data information
      * @param viewData
     */
    @Override
    public void setPageData(LinkedHashMap<Integer, IPEPageData> viewData) {
        // Writes go straight to the repo. The local pagedata cache is refreshed only on the next
        // getPageData call or page data event.
        mRepoInteractor.setNewIPEPageData(viewData);
    }


    /**
     * Method to get downloaded IPEHotSpOT Config File Path
     * @return
     */
    @Override
    public String getDownloadedIPEHotspotConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEHotSpotConfigFilePath();
    }

    /**
     * Method to get downloaded IPEWIFI Config File Path
     * @return
     */
    @Override
    public String getDownloadedIPEWifiConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEWIFIConfigFilePath();
    }

    /**
     * Method to set encrypted Password for cipher config File and
     * call method of presenter to handle next operation .ie unpacking the config file
     * @param encryptedConfigFilePassword
     */
    @Override
    public void setEncryptedConfigFilePassword(String encryptedConfigFilePassword) {

        // The key must be in the repo before the presenter starts unpacking, because unpacking
        // follows right after. If storing the key throws, the presenter is not asked to unpack,
        // and the exception is only logged.
        try {
            mRepoInteractor.setConfigFileEncryptedKey(encryptedConfigFilePassword);
            mMVPPresenter.onUnpackEncryptedIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    /**
     * Get List of Page index for Page List
     * @return (Integer) List of Page index
     */
    @Override
    public ArrayList<Integer> getPageDataKeyList() {
        // Returns the repo's list as obtained and keeps it in pagedataKeysList.
        pagedataKeysList = mRepoInteractor.getIPEPageDataKeyList();
        return pagedataKeysList;
    }


    /**
     * Get Channel data information
     * @return (Integer) Channel data
     */
    @Override
    public LinkedHashMap<Integer, IPEChannelData> getChannelData() {
        channelData = mRepoInteractor.getIPEChannelData();
        return channelData;
    }

    @Override
    public boolean onViewSettingImported() {
        return mRepoInteractor.getViewSettingIsImported();
    }

    /**
     * Store Toast message in a list
     * @param message (String)
     */
    public void setToastMessage(String message){
        // The list is never trimmed here. Every call, including SSID changes and signal map
        // refreshes, appends one entry.
        toastMessageList.add(message);
    }

    /**
     * Fetch ordered Channel data from the repository
     * @return  (IPEChannelData List) saved in repo
     */
    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getChannelDataWithOrderedIds() {
        // Refreshes the cache on every call. The map is keyed first by an Integer and then by a
        // Long, each holding a list of ids, as returned by the repo.
        channelDataWithOrderedIds = mRepoInteractor.getIPEChannelDataOrderedWithIds();
        return channelDataWithOrderedIds;
    }

    /**
     * Fetch Storage State from a new IPEhub XCP handler
     * @return  current storage state
     */
    public IPEmotionXcpHandler.State getStorageState() {
        // Builds a new IpeHub handler on every call and reports that instance's storage state. No
        // handler is kept between calls.
        IPEmotionXcpHandler ipEmotionXcpHandler = new IPEmotionXcpHandlerIpeHub();
        return ipEmotionXcpHandler.getStorageState();
    }

    /**
     * Call back when IPEhub2 found
     * @param found
     * @param isIPEHotspot
     */
    @Override
    public void onIPEDeviceFound(boolean found,boolean isIPEHotspot,  boolean isIPeWifi,boolean connError) {
        // Presenter failures are logged and swallowed so they do not propagate back into the repo
        // code that raised the event. The other download and unpack callbacks below follow the
        // same rule.
        try {
            mMVPPresenter.onIPEHubDeviceFound(found, isIPEHotspot, isIPeWifi,connError);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    /**
     * Call back when Config from hot spot is downloaded
     * @param configFile
     * @param downloadStatus
     * @param downConnectionError
     */
    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String downloadStatus, boolean downConnectionError) {

        try {
            mMVPPresenter.onHotSpotConfigFileDownloadStatus(configFile, downloadStatus, downConnectionError);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    /**
     * Call back when Config from IPEhub2 is downloaded
     * @param CONFIG
     * @param fileName
     * @param downloadFailed
     */
    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG CONFIG, String fileName, boolean downloadFailed) {
       try {
           mMVPPresenter.onHub2ConfigFileDownloadStatus(CONFIG, fileName, downloadFailed);
       } catch (Exception e) {
           IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
       }
    }

    @Override
    public void onIPEWIfiIPAddressFileDownload() {
        try {
            // The presenter hears about the IP address file only when the repo reports a WiFi
            // device. For any other hardware the event is dropped.
            if (mRepoInteractor.isIPEWifiDevice())
                mMVPPresenter.onIPEwifiIPAddressFileChange();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG CONFIG, String fileName, boolean downloadFailed) {
        try {
            mMVPPresenter.onIPEWifiConfigFileDownloadStatus(CONFIG, fileName, downloadFailed);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onComgateUnpackedConfigFile(String unpackedConfigFolderPath) {

    }

    @Override
    public void onIPEhub2ConfigFileUnpacked(String unpackedIPEHub2ConfigFolderPath, IPEFTP.CONFIG configFile) {

       try {
           // The folder path is passed through unchanged. Parsing is left entirely to the
           // presenter.
           mMVPPresenter.parseIPEHub2ConfigFile(unpackedIPEHub2ConfigFolderPath, configFile);
       } catch (Exception e) {
           IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
       }
    }

    @Override
    public void onOpenAbkConfigFileUnpacked(String unpackedIPEHub2ConfigFolderPath, IPEFTP.CONFIG configFile) {
        try {
            mMVPPresenter.parseOpenAbkConfigFile(unpackedIPEHub2ConfigFolderPath, configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onIPEhotspotConfigFileUnpacked(String unpackedIPEHotspotConfigFolderPath, IPEFTP.CONFIG configFile) {
        try {
            mMVPPresenter.parseIPEHotspotConfigFile(unpackedIPEHotspotConfigFolderPath,configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onIPEWifiConfigFileUnpacked(String unpackedIPEWifiConfigFolderPath, IPEFTP.CONFIG configFile) {
        try {
            mMVPPresenter.parseIPEWifiConfigFile(unpackedIPEWifiConfigFolderPath,configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void encryptedComgateFileFound(String encryptedFilePath) {

    }

    @Override
    public void encryptedConfigFileFound(String encryptedFilePath, IPEFTP.CONFIG configFile) {
        try {
            // The presenter is asked for the password. The answer returns through
            // setEncryptedConfigFilePassword, which then triggers unpacking.
            mMVPPresenter.getEncryptedConfigFilePassword(encryptedFilePath, configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onConfigFileEncryptedWrongPassword() {
        try {
            mMVPPresenter.onEncryptedConfigFileWrongPassword();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    @Override
    public void onConfigFileEncryptedCorrupted() {
        try {
            mMVPPresenter.onConfigFileEncryptedCorrupted();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }
    }

    /**
     * Logger File download Status from Hub2
     * @param status
     * @param message
     */
    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean status, String message) {

    }

    /**
     * Callback when a configuration error occurred
     */
    @Override
    public void onConfigurationErrorOccurred() {
        // The presenter reference is cleared in onDestroyed. Events that arrive after that are
        // silently dropped by this null check, and the same guard appears in the other forwarding
        // callbacks.
        if (mMVPPresenter != null) {
            mMVPPresenter.onConfigurationErrorOccurred();
        }
    }

    @Override
    public void onSaveViewRunning(boolean isSaving) {
        if (mMVPPresenter != null) {
            mMVPPresenter.onSaveViewRunning(isSaving);
        }
    }

    @Override
    public void errorInUnPackingIPEhub2ConfigFile(String unpackedIPEHub2ConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEhub2ConfigFile();
        }
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile(String unpackedConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingCOMGateConfigFile();
        }
    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile(String unpackedIPEHotspotConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEHotspotConfigFile();
        }
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        if (mMVPPresenter != null) {
            mMVPPresenter.errorInUnPackingIPEWifiConfigFile();
        }
    }

    /**
     * Method to set channelReristeview visibility option
     *
     * @param option
     */
    public void setChannelRecyclerViewVisibilityOption(boolean option) {
        if(mRepoInteractor != null)
            mRepoInteractor.setChannelListViewVisibilityOption(option);
    }

    /**
     * Method to get channelReristeview visibility option
     *
     * @return
     */
    public boolean getChannelRecyclerViewVisibilityOption() {
        // Defaults to true (shown) when no repo interactor is set, while the page list visibility
        // defaults to false.
        if (mRepoInteractor != null)
            return mRepoInteractor.getChannelListViewVisibilityOption();
        else return true;
    }

    /**
     * Method to set pageReristeview visibility option
     *
     * @param option
     */
    public void setPageRecyclerViewVisibilityOption(boolean option) {
        if (mRepoInteractor != null)
            mRepoInteractor.setPageListViewVisibilityOption(option);
    }

    /**
     * Method to get pageReristeview visibility option
     *
     * @return
     */
    public boolean getPageRecyclerViewVisibilityOption() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getPageListViewVisibilityOption();
        else return false;
    }

    /**
     * Method to set play button clicked
     *
     * @param clicked
     */
    public void setPlayButtonClicked(boolean clicked) {
        if (mRepoInteractor != null)
            mRepoInteractor.setPlayButtonClicked(clicked);
    }

    /**
     * Method to get play button clicked
     *
     * @return
     */
    @Override
    public boolean isPlayButtonClicked() {
        // Without a repo interactor, this and the other repo-backed boolean flags below report
        // false unless a different default is stated.
        if (mRepoInteractor != null)
            return mRepoInteractor.isPlayButtonClicked();
        else
            return false;
    }

    @Override
    public boolean isStoreButtonClicked() {
        if (mRepoInteractor != null)
            return mRepoInteractor.isStoreButtonClicked();
        else
            return false;
    }

    @Override
    public void setStoreButtonClicked(boolean clicked) {
        if (mRepoInteractor != null)
            mRepoInteractor.setStoreButtonClicked(clicked);
    }

    public IPEAppRepo.HardwareOptions getHardwareSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getHardwareSetting();
        // Falls back to IPEHUB2 when no repo interactor is set.
        return IPEAppRepo.HardwareOptions.IPEHUB2;
    }

    public boolean isXCPFile() {
        if (mRepoInteractor != null)
            return mRepoInteractor.isXCPFile();
        else
            return false;
    }

    public boolean isIPEWifi() {
        if (mRepoInteractor != null)
            return mRepoInteractor.isIPEWifiDevice();
        else
            return false;
    }
    public boolean isIPEHotSpot() {
        if (mRepoInteractor != null)
            return mRepoInteractor.isIPEhotSpotDevice();
        else
            return false;
    }



    // region page creation, deletion, edition

    @Override
    public void onPageContentChange() {
        // Every page edit in this region, whether content, position, deletion, addition or view
        // change, ends in the same saveViewChanges call. The trace text is the only difference
        // between them.
        IPELog.trace(IPETraceCategory.NORMAL , TAG , "on page content change");
        if(mMVPPresenter!=null)
            mMVPPresenter.saveViewChanges();
    }

    @Override
    public void onPagePositionChanged() {
        IPELog.trace(IPETraceCategory.NORMAL , TAG , "on page position change");
        if(mMVPPresenter!=null)
            mMVPPresenter.saveViewChanges();
    }

    @Override
    public void onPageDelete() {
        IPELog.trace(IPETraceCategory.NORMAL , TAG , "on page delete");
        if(mMVPPresenter!=null)
            mMVPPresenter.saveViewChanges();

    }

    @Override
    public void onAdditionOfNewPage() {
        IPELog.trace(IPETraceCategory.NORMAL , TAG , "on new page added");
        if(mMVPPresenter!=null)
            mMVPPresenter.saveViewChanges();

    }

    @Override
    public void onViewChange() {
        IPELog.trace(IPETraceCategory.NORMAL , TAG , "on  view change");
        if(mMVPPresenter!=null)
            mMVPPresenter.saveViewChanges();
    }

    // endregion page creation, deletion, edition


    @Override
    public void onDestroyed() {
        // Unregisters the interactor from the repo but keeps the reference. Getters therefore
        // still reach the repo after destruction.
        if(mRepoInteractor!=null){
            mRepoInteractor.removeRepoInteractor(mRepoInteractor);
        }
        // After this, guarded callbacks do nothing. The open ABK callbacks further down call the
        // presenter without a guard, so they must not arrive after destruction.
        mMVPPresenter = null;
    }

    @Override
    public void setChronometerBaseTime(long chronometerBaseTime) {
        // The repo is updated first, then the local copy, so both hold the same value afterwards.
        // A later setRepoInteractor with a positive repo value would adopt the repo's value.
        mRepoInteractor.setChronometerBaseTime(chronometerBaseTime);
        this.chronometerBaseTime = chronometerBaseTime;
    }

    /**
     * Clear the signal values and the chart histories of all registered signals.
     */
    @Override
    public void clearSignalValue() {
        // Runs even when no signal map has been fetched yet.
        IPEmotionHistoryRingBufferBase.invalidateSyncReference(); // this is important in clearing the previous values.
        if(signalValueMap!= null){
            Set<Integer> signalValueIDs = signalValueMap.keySet();

            if(signalValueIDs  != null && signalValueIDs.size() > 0 ){
                // Each signal gets a new empty SignalValue and both chart histories cleared. The
                // map's keys themselves are not changed during the loop.
                for(int signalValueID: signalValueIDs){
                    IPESignalValue ipeSignalValue = signalValueMap.get(signalValueID);
                    SignalValue signalValue = new SignalValue();
                    ipeSignalValue.setSignalValue(signalValue);
                    ipeSignalValue.clearChartHistoryValues();
                    ipeSignalValue.clearChartXYHistoryValues();
                }
            }
        }

        // The presenter is notified even when the map was null or empty and nothing was cleared.
        if(mMVPPresenter != null){
            mMVPPresenter.clearedSignalValues();
        }
    }

    /**
     * set the system start time of the chart history
     */
    @Override
    public void initChartHistory() {
        // Sets the shared start time used by the chart history ring buffers. It is global, not per
        // signal.
        IPEmotionHistoryRingBufferBase.setSystemStartTime();
    }


    /**
     * Get chronometerBaseTime from repo
     */
    public long getChronometerBaseTime() {
        // Refreshes the local copy from the repo, so a value changed in the repo elsewhere is
        // picked up here.
        chronometerBaseTime = mRepoInteractor.getChronometerBaseTime();
        return chronometerBaseTime;
    }

    /**
     * Get the unique id of the currently visible page
     */
    @Override
    public int getCurrentVisiblePageUniqueId() {
       return mRepoInteractor.getCurrentVisiblePageUniqueId();
    }

    @Override
    public void setCurrentVisiblePageUniqueId(int currentVisibleViewPageUniqueId) {
        mRepoInteractor.setCurrentVisiblePageUniqueId(currentVisibleViewPageUniqueId);
    }

    @Override
    public void setChronometerIsRunning(boolean chronometerRunning) {
        mRepoInteractor.setChronometerIsRunning(chronometerRunning);
    }


    @Override
    public boolean getChronometerIsRuning() {
       return  mRepoInteractor.getChronometerIsRunning();
    }

    @Override
    public void setMessageDetail(String messageDetail, MessageDetail.MessageType messageType) {
        mRepoInteractor.setMessageDetail(messageDetail, messageType);
    }

    @Override
    public void setAutoRunEnabled(boolean option) {
            // Called without a null check on the repo interactor, unlike isAutoRunEnabled.
            mRepoInteractor.setAutoRunEnabled(option);
    }

    @Override
    public boolean isAutoRunEnabled() {
        if(mRepoInteractor != null)
            return  mRepoInteractor.getAutoRunEnabled();
        else
            return false;
    }

    @Override
    public void resetCurrentVisiblePageUniqueId() {
        mRepoInteractor.resetCurrentVisiblePageUniqueId();
    }

    @Override
    public IPEPageData.LAYOUT_TYPE getCurrentPageLayoutType() {
        return mRepoInteractor.getCurrentPageLayoutType();
    }

    @Override
    public void setCurrentPageLayoutType(IPEPageData.LAYOUT_TYPE currentPageLayoutType) {
        mRepoInteractor.setCurrentPageLayoutType(currentPageLayoutType);
    }

    @Override
    public String getSSIDName() {
        return mRepoInteractor.getReceivedSSID();
    }

    @Override
    public boolean getIsEthernetConnected() {
        return mRepoInteractor.getIsEthernetConnected();
    }

    @Override
    public void setSSIDName(String SSIDName) {
        // Every SSID that is set is also queued as a toast message before it is stored in the
        // repo.
        setToastMessage(SSIDName);
        mRepoInteractor.setReceivedSSID(SSIDName);
    }

    @Override
    public String getCurrentUsedIAWFilePath() {
        if(mRepoInteractor != null)
            return mRepoInteractor.getCurrentUsedIAWFilePath();
        else
            return null;
    }

    /**
     * returns the stored toast messages
     * @return
     */
    @Override
    public ArrayList<String> onGetToastMessage() {
        // Returns the live list, not a copy. Callers that clear or add entries change the model's
        // list directly.
        return toastMessageList;
    }


    @Override
    public void onSignalValueChanged(IPEMeasureRawValue value) {

        try {
            // Nothing happens at all when no repo interactor is set.
            if (mRepoInteractor != null) {
                // A null value means no data and triggers onNoSignalValueReceived. A non-null
                // value with a null or empty map triggers neither callback. Only a map with at
                // least one entry triggers onSignalValueReceived.
                if (value != null) {

                    HashMap<Integer, SignalValue> valueMap = value.getValueMap();

                    if (valueMap != null && valueMap.size() > 0) {
                        if (mSignalDataReceivedCallback != null) {
                            mSignalDataReceivedCallback.onSignalValueReceived();
                        }
                    }

                } else {
                    if (mSignalDataReceivedCallback != null)
                        mSignalDataReceivedCallback.onNoSignalValueReceived();

                }
            }
        }catch (Exception ex) {
            // Exceptions from the presenter callbacks are logged and not passed back to the
            // caller.
            IPELog.error(IPETraceCategory.NORMAL , "MeasurementModelImpl" , ex);
        }

    }

    /**
     * Get the map of signals value indexed by signal id
     * @return
     */
    public Map<Integer,IPESignalValue> getSignalValueMap() {
        // Replaces the cache with whatever the repo returns, including null. In that case nothing
        // is queued and clearSignalValue then has nothing to clear.
        signalValueMap = mRepoInteractor.getSignalValueObject();
        // Queues the signal count as text, so 12 signals add the entry "12" to the toast list.
        if(signalValueMap != null)
        setToastMessage(String.valueOf(signalValueMap.keySet().size()));
        return signalValueMap;
    }

    public long getYTChartOfflineRefreshRate() {
        return mRepoInteractor.getYTChartOfflineRefreshRate();
    }

    /**
     * Call interface to show gps disabled dialog
     */
    @Override
    public void displayGPSDisabledDialog(boolean show){
        if(mMVPPresenter!=null){
            mMVPPresenter.displayGPSDisabledDialog(show);
        }
    }

    /**
     * Call interface when gps fix is acquired
     */
    @Override
    public void onGPSFixAcquired(){
        if(mMVPPresenter!=null){
            mMVPPresenter.onGPSFixAcquired();
        }
    }


    /**
     * Call interface when the SSID changed
     * @param SSIDName
     */
    @Override
    public void onWifiSSIDChangedCallBack(String SSIDName){
         if(mMVPPresenter!=null){
             mMVPPresenter.onWifiSSIDChangedCallBack(SSIDName);
         }
    }


    @Override
    public void onWifiDeviceEnabled(){
        if(mMVPPresenter!=null){
            mMVPPresenter.onWifiDeviceEnabledCallBack();
        }
    }

    @Override
    public void onWifiDeviceDisabled(){
        if(mMVPPresenter!=null){
            mMVPPresenter.onWifiDeviceDisabledCallBack();
        }
    }

    @Override
    public void onNoWifiNetworkConnected(){
        if(mMVPPresenter!=null){
            mMVPPresenter.onNoWifiNetworkConnectedCallBack();
        }
    }

    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResideList) {
        if(mMVPPresenter!=null){
            mMVPPresenter.onScanResultsAvailable(scanResideList);
        }
    }

    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int rssiLevel) {
        if(mMVPPresenter!=null){
            mMVPPresenter.onCurrentWiFiNetworkRSSIAvailable(rssiLevel);
        }
    }

    /**
     * This method sets the value of saveView calling
     * @param value
     */
    @Override
    public void callingSaveView(boolean value) {
        mRepoInteractor.setCallingSaveView(value);
    }

    @Override
    public boolean isCallingSaveView() {
          return mRepoInteractor.isCallingSaveView();
    }

    @Override
    public boolean isSaveSettingEnabled() {
        return mRepoInteractor.getSaveSetting();
    }


    @Override
    public String getPreferredSSID() {
        return mRepoInteractor.getPreferredSSID();
    }

    /**
     * get the currently parsed IAWFilePath from repo
     */
    @Override
    public String getCurrentParsedIawFilePath() {
        return mRepoInteractor.getCurrentParsedIawFilePath();
    }


    /**
     * get the downloaded IPEhub2 config file path from repo
     */
    @Override
    public String getDownloadedIPEHub2ConfigFilePath() {
        return mRepoInteractor.getDownloadedIPEHub2ConfigFilePath();
    }

    /**
     * Gets the Open ABK config file path
     * @return String the path of the downloaded  openAbkConfig File
     */
    @Override
    public String getDownloadedOpenAbkConfigFilePath() {
        return mRepoInteractor.getDownloadedOpenAbkConfigFilePath();
    }

    /**
     * Set the currently Used IAWFilePath to repo
     */
    @Override
    public void setCurrentUsedIAWFilePath(String IAWFile) {
        if(mRepoInteractor != null ){
            mRepoInteractor.setCurrentUsedIAWFilePath(IAWFile);
        }
    }


    /**
     * Set the currently parsed IAWFilePath to repo
     */
    @Override
    public void setCurrentParsedIawFilePath(String downloadedIAWFile) {
        if(mRepoInteractor != null ){
            mRepoInteractor.setCurrentParsedIawFilePath(downloadedIAWFile);
        }
    }

    @Override
    public void onMeasurePreStart() {
        if(mMVPPresenter != null){
            mMVPPresenter.onMeasurementInServicePreStarted();
        }
    }

    @Override
    public void onMeasureStart() {
        if(mMVPPresenter != null){
            mMVPPresenter.onMeasurementInServiceStarted();
        }
    }
    @Override
    public void onMeasureStop() {
        if(mMVPPresenter != null){
            mMVPPresenter.onMeasurementInServiceStopped();
        }
    }

    @Override
    public void onIPEHub2Busy() {
        if(mMVPPresenter != null){
            mMVPPresenter.onIPEHub2Busy();
        }
    }

    @Override
    public void onSavedViewFileChanged(boolean changed) {

        // Only logs and forwards. Whether the saved view file is uploaded is decided by the
        // presenter.
        IPELog.trace(IPETraceCategory.NORMAL ,"MeasurementModelImpl", "@@@@ onSavedViewFileChanged.changed " + changed);

        if(mMVPPresenter!=null)
            mMVPPresenter.checkIfShouldUploadSavedViewFile(changed);

    }

    @Override
    public void onConnectionStateChanged(boolean connectionState) {

        if(mMVPPresenter != null ){
            mMVPPresenter.onConnectionStateChanged(connectionState);
        }
    }

    @Override
    public void onTextMarkerResultNotified(boolean flag) {

        if(mMVPPresenter != null){
            mMVPPresenter.onTextMarkerResultNotified(flag);
        }
    }

    @Override
    public void onStorageStateChanged(IPEmotionXcpHandler.State currentStorageState) {

        if(mMVPPresenter != null){
            mMVPPresenter.onStorageStateChanged(currentStorageState);
        }

    }

    /**
     * The ring buffer state byte and usage value are forwarded unchanged. Their meaning is defined
     * by the presenter and handler.
     */
    @Override
    public void onCardUsageChanged(byte hub2RingbufferState, int value, IPEmotionXcpHandler.State currentStorageState) {

        if(mMVPPresenter != null){
            mMVPPresenter.onCardUsageChanged( hub2RingbufferState,  value, currentStorageState);
        }
    }

    @Override
    public void onXCPHandlerMeasurementStatusChanged(int measurementStatus) {

        if(mMVPPresenter != null){
            mMVPPresenter.onXCPHandlerMeasurementStatusChanged( measurementStatus);
        }

    }

    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {

        IPELog.trace(IPETraceCategory.NORMAL ,"MeasurementModelImpl", "@@@@ onChangeInIAWUploadStatus.iawFileUploadSuccess " +iawFileUploadSuccess);

        if(mMVPPresenter!=null)
            mMVPPresenter.onChangeInIAWUploadStatus(iawFileUploadSuccess);


    }


    @Override
    public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to) {

        if(mMVPPresenter != null){
            mMVPPresenter.onHardwareChanged(from, to);
        }
    }

    @Override
    public void onSystemSettingsIconClicked() {

        if(mMVPPresenter != null){
            mMVPPresenter.onSystemSettingsIconClicked();
        }

    }

    @Override
    public void onYtChartSettingsChanged(Settings currentSettings) {

        if(mMVPPresenter != null){
            mMVPPresenter.onYtChartSettingsChanged(currentSettings);
        }
    }

    @Override
    public void onXyChartSettingsChanged(Settings currentSettings) {

        if(mMVPPresenter != null){
            mMVPPresenter.onXyChartSettingsChanged(currentSettings);
        }
    }

    @Override
    public void onAlphaNumericSettingsChanged(Settings currentSettings) {

        if(mMVPPresenter != null){
            mMVPPresenter.onAlphaNumericSettingsChanged(currentSettings);
        }

    }

    @Override
    public void onLEDSettingsChanged(Settings currentSettings) {

        if(mMVPPresenter != null){
            mMVPPresenter.onLEDSettingsChanged(currentSettings);
        }

    }

    @Override
    public void onBarChartSettingsChanged(Settings currentSettings) {
        if(mMVPPresenter != null){
            mMVPPresenter.onBarChartSettingsChanged(currentSettings);
        }
    }

    @Override
    public void onShowSignalInListSettingChanged(boolean toShow) {
        if(mMVPPresenter != null){
            mMVPPresenter.onShowSignalInListSettingChanged(toShow);
        }
    }

    @Override
    public void onShowVtabValueSettingChanged(boolean toShow) {
        if(mMVPPresenter != null){
            mMVPPresenter.onShowVtabValueSettingChanged(toShow);
        }
    }

    @Override
    public void onSortSettingChanged(boolean isAlphabeticalOrder) {
        if(mMVPPresenter != null){
            mMVPPresenter.onSortSettingChanged(isAlphabeticalOrder);
        }
    }

    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean changed) {
        if(mMVPPresenter != null){
            mMVPPresenter.onDiagnosticsDisplayWLANPropertiesChanged(changed);
        }
    }

    /**
     * get the last limit crossing map
     * @return
     */
    @Override
    public HashMap<Integer, Long> getLastLimitCrossingMap() {
        // Created lazily, and the same instance is returned on every call. Callers record
        // crossings by putting entries into the returned map.
        if(lastLimitCrossingMap == null)
            lastLimitCrossingMap = new HashMap<Integer, Long>();

        return lastLimitCrossingMap;
    }

    /**
     * clear the last limit crossing values
     */
    @Override
    public void resetLimitCrossings() {
        // Clears entries but keeps the instance, so maps already handed out stay valid and become
        // empty. If the map was never requested, there is nothing to reset.
        if (lastLimitCrossingMap != null) {
            lastLimitCrossingMap.clear();
        }
    }


    /**
     * Getting value of Show Signal in List Settings
     * @return boolean
     */
    @Override
    public boolean getShowSignalInListSetting() {
        // Defaults to true when no repo interactor is set, unlike most settings getters, which
        // default to false.
        return mRepoInteractor != null ? mRepoInteractor.getShowSignalInListSetting() : true;
    }

    /**
     * Getting value of Show VTab Value in List Settings
     * @return boolean
     */
    @Override
    public boolean getShowVtabValueInListSetting() {

        if(mRepoInteractor != null)
            return mRepoInteractor.getVtabValueInListSetting();
        else
            return false;

    }

    /**
     * Returns the current System/app settings.
     * @return Settings object that holds all the current display settings
     */
    @Override
    public Settings getCurrentDisplaySettings() {
        return mRepoInteractor.getCurrentDisplaySettings();
    }


    /**
     * Returns the status of YT chart Unit settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getYTChartUnitSetting() {
        if(mRepoInteractor != null)
            return mRepoInteractor.getYTChartUnitSetting();
        else
            return false;
    }

    /**
     * Returns the status of YT chart Legends settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */

    @Override
    public boolean getYTChartLegendSetting() {
        if(mRepoInteractor != null)
            return mRepoInteractor.getYTChartLegendSetting();
        else
            return false;
    }

    /**
     * Returns the status of YT chart Grid settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getYTChartGridSetting() {

        if(mRepoInteractor != null)
             return mRepoInteractor.getYTChartGridSetting();
        else
            return false;
    }

    /**
     * Returns the status of AlphaNumeric chart Unit settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getAlphaNumericUnitSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getAlphaNumericUnitSetting();
        else
            return false;
    }

    /**
     * Returns the status of AlphaNumeric chart Name settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getAlphaNumericNameSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getAlphaNumericNameSetting();
        else
            return false;
    }

    /**
     * Returns the status of LED chart Unit settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */

    @Override
    public boolean getLEDUnitSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getLEDUnitSetting();
        else
            return false;
    }

    /**
     * Returns the status of LED chart Name settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getLEDNameSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getLEDNameSetting();
        else
            return false;
    }

    /**
     * Returns the status of Bar chart Unit settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getBARUnitSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getBARUnitSetting();
        else
            return false;
    }

    /**
     * Returns the status of Bar chart Name settings, i.e it is on or off.
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getBARNameSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getBARNameSetting();
        else
            return false;
    }

    /**
     * Returns the status of  List sort  settings, ie alphabetical order
     * @return true if it is on, false otherwise
     */
    @Override
    public boolean getSortingSetting() {
        if (mRepoInteractor != null)
            return mRepoInteractor.getSortingSetting();
        else
            return false;
    }

    /**
     * Return flag value if to show not connected from on start up
     * @return
     */
    @Override
    public boolean hasToShowNotConnectedDialog() {
        return mRepoInteractor.getToShowIPEhub2NotConnectedDialog();
    }

    /* Set flag value if to show not connected from on start up
     *
     */
    @Override
    public void toShowIPEhub2NotConnectedDialog(boolean value) {
        mRepoInteractor.toShowIPEhub2NotConnectedDialog(value);
    }

    /*
    * Get ComgateIAWFilePath from repo
    */
    @Override
    public String getComgateIAWFilePath() {

        // A repo failure is logged and reported to the caller as a null path.
        try {
            return mRepoInteractor.getComgateIAWFilePath();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL ,"MeasurementModelImpl" , e);
        }

        return null;
    }

    /*
    *Set  preffered ssid from user while connection
    */
    @Override
    public void setPreferredSSID(String ssid) {
        mRepoInteractor.setPreferredSSID(ssid);
    }



    /**
     * ********************************************************************************************
     * ********************************************************************************************
     * ****               User Interface updation Interactor                                  *****
     * ********************************************************************************************
     * ********************************************************************************************
     */
    /**
     *Set Storage Level Icon Visibility
     */
    @Override
    public void setStorageLevelIconVisibility(boolean visibility) {mRepoInteractor.setStorageLevelIconVisibility(visibility);
    }

    /**
     *Set storage Level value status for Layout
     */
    @Override
    public void setStorageLevelValue(int value) {
        mRepoInteractor.setStorageLevelValue(value);
    }

    /**
     * Get Storage Level Icon Status
     */
    @Override
    public boolean getStorageLevelIconVisibility() {
        return mRepoInteractor.getStorageLevelIconVisibility();
    }

    /**
     * Get Storage level value for layout
     * @return
     */
    @Override
    public int getStorageLevelValue() {
      return  mRepoInteractor.getStorageLevelValue();
    }

    /**
     * Set StorageView Disable State
     * @param status
     */
    @Override
    public void setStorageViewDisableStatus(boolean status) {
        mRepoInteractor.setStorageViewDisableStatus(status);
    }

    /** Get StorageView Disable State
     *
     */
    @Override
    public boolean getStorageViewDisableStatus() {
        return mRepoInteractor.getStorageViewDisableStatus();
    }

    /** Get Demo File Path
     */
    @Override
    public String getDEMOFilePath() {
        return mRepoInteractor.getDEMOFilePath();
    }

    /**
     * Set NoSignalValue variable
     * @param noValueReceived
     */
    @Override
    public void setFlagNoSignalValueReceived(boolean noValueReceived){
        // Starts as true. It is changed only through this setter; onSignalValueChanged does not
        // update it.
        this.onNoSignalValueReceived = noValueReceived;
    }

    /**
     * Get NoSignalValue variable
     */
    @Override
    public boolean getFlagNoSignalValueReceived(){
        return this.onNoSignalValueReceived;
    }

    /**
     * Set FullScreenValue
     *
     * @param option
     */
    @Override
    public void setFullScreenEnabled(boolean option) {
        if (mRepoInteractor != null)
            mRepoInteractor.setFullScreenEnabled(option);
    }

    /**
     * get FullScreenValue
     *
     * @return
     */
    @Override
    public boolean isFullScreenEnabled() {
        if (mRepoInteractor != null)
            return mRepoInteractor.isFullScreenEnabled();
        else
            return false;
    }

    /**
     * Set Page Unique Id in MVPView
     *
     * @param pageUnqiueId
     */
    @Override
    public void setMVPViewPageUniqueId(int pageUnqiueId) {
        // Stored only in this model. A new model starts again at -1.
        mMVPViewPageUniqueId = pageUnqiueId;
    }

    /**
     * Get Page Unique Id in MVPView
     *
     * @return
     */
    @Override
    public int getMVPViewPageUniqueId() {
        return mMVPViewPageUniqueId;
    }


    @Override
    public boolean getXCPConnectionState() {

        // Reads the connection flag that setconnectionState writes.
        if(mRepoInteractor != null)
            return mRepoInteractor.getConnectionState();
        else
            return false;
    }

    @Override
    public boolean getConnectionState() {
        // Reports whether the repo sees an IPE device, not the flag written by setconnectionState.
        // That flag is read through getXCPConnectionState.
        return mRepoInteractor.isIpeDevice();
    }

    @Override
    public void setconnectionState(boolean value) {
        mRepoInteractor.setConnectionState(value);
    }

    @Override
    public void setNotConnectedSSIDName() {
        mRepoInteractor.setnotconnected();
    }

    @Override
    public void setDeviceType(IPEAppRepo.DEVICE_TYPE deviceType) {
        if(mRepoInteractor != null)
            mRepoInteractor.setDeviceType(deviceType);
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getDeviceType() {
        // Falls back to DEVICE_TYPE.NONE when no repo interactor is set. getPrevDeviceType does
        // the same.
        if(mRepoInteractor != null)
            return mRepoInteractor.getDeviceType();
        else
            return IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public void setPrevDeviceType(IPEAppRepo.DEVICE_TYPE type) {
        if(mRepoInteractor != null)
            mRepoInteractor.setPrevDeviceType(type);
    }

    @Override
    public IPEAppRepo.DEVICE_TYPE getPrevDeviceType() {
        if(mRepoInteractor != null)
            return mRepoInteractor.getPrevDeviceType();
        else
            return IPEAppRepo.DEVICE_TYPE.NONE;
    }

    @Override
    public void setIsOpenABKDevice(boolean val) {
        if(mRepoInteractor != null)
            mRepoInteractor.setIsOpenABKDevice(val);
    }

    @Override
    public boolean getIsOpenABKDevice() {
        return mRepoInteractor.isOpenABKDevice();
    }

    @Override
    public void setIsToastMessageShown(boolean value) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setIsToastMessageShown(value);
    }

    @Override
    public boolean getIsToastMessageShown() {
        return  mRepoInteractor.getIsToastMessageShown();
    }

    @Override
    public void setABKSelectedDevice(String selectedDevice) {
        if(mRepoInteractor!=null)
            mRepoInteractor.setABKSelectedDevice(selectedDevice);
    }

    @Override
    public void setABKSelectedConfig(String selectedConfig){
        if(mRepoInteractor!=null)
            mRepoInteractor.setABKSelectedConfig(selectedConfig);
    }

    @Override
    public boolean getDiagnosticsWLANPropertiesSetting() {
        return mRepoInteractor != null ? mRepoInteractor.getDiagnosticsWLANPropertiesSetting() : false;
    }

    @Override
    public void setDiagnosticsWLANPropertiesSetting(boolean enabled) {
        if (mRepoInteractor != null)
            mRepoInteractor.setDiagnosticsWLANPropertiesSetting(enabled);
    }

    /**
     * Gets whether to Show Channel Description or not
     * @return
     */
    @Override
    public boolean getShowChannelDescription() {
        // Defaults to true when no repo interactor is set.
        return mRepoInteractor != null ? mRepoInteractor.getShowChannelDescription() : true;
    }

    /**
     * Sets whether to Show Channel Description or not
     * @param showChannelDescription
     */
    @Override
    public void setShowChannelDescription(boolean showChannelDescription) {
        if (mRepoInteractor != null)
            mRepoInteractor.setShowChannelDescription(showChannelDescription);
    }


    @Override
    public void openABKDeviceAutoSelect(String deviceName){
        // The open ABK callbacks forward without a null check on the presenter. They are valid
        // only while it is attached, that is, before onDestroyed.
        mMVPPresenter.openABKDeviceAutoSelect(deviceName);
    }

    @Override
    public void openABKDeviceSelected(String selectedDevice){
        mMVPPresenter.openABKDeviceSelected(selectedDevice);
    }

    @Override
    public void openABKMultipleDeviceFound(String[] abkDeviceList){
        mMVPPresenter.openABKMultipleDeviceFound(abkDeviceList);
    }

    @Override
    public void openABKNoDeviceFound(){
        mMVPPresenter.openABKNoDeviceFound();
    }

    @Override
    public void openABKConfigsFound(String[] configNameList, byte[] isICSFlagList){
        // The two arrays are passed through as given. The model does not check that they are the
        // same length.
        mMVPPresenter.openABKConfigsFound(configNameList,isICSFlagList);
    }

    @Override
    public void openABKConfigStatusReceived(IPEFTP.CONFIG type, String fileName, String customViewssString){
        mMVPPresenter.openABKConfigStatusReceived(type,fileName,customViewssString);
    }

    @Override
    public void openABKDataReceived(JSONObject deviceData) {
        mMVPPresenter.openABKDataReceived(deviceData);
    }

    @Override
    public void openABKEventReceived(JSONArray events) {
        mMVPPresenter.openABKEventReceived(events);
    }

    @Override
    public void openABKFormDescriptionReceived(String formName,JSONObject formDescription) {
        mMVPPresenter.openABKFormDescriptionReceived(formName,formDescription);
    }

    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm ipeAbkForm){
        mMVPPresenter.openABKFormDescriptionParsed(ipeAbkForm);
    }
    @Override
    public void openABKLost(){
        mMVPPresenter.openABKLost();
    }

    @Override
    public void openABKReconnected() {
        mMVPPresenter.openABKReconnected();
    }

    @Override
    public void openABKCommunicatorNotAvailableForMeasurement() {
        mMVPPresenter.openABKCommunicatorNotAvailableForMeasurement();
    }

    @Override
    public void onShowChannelDescriptionChanged(boolean toShow) {
        if (mMVPPresenter != null)
            mMVPPresenter.onShowChannelDescriptionChanged(toShow);
    }

    public boolean isChannelDataEmpty() {
        // Asks the repo directly rather than using the cached channel map, so the answer reflects
        // the repo at call time.
        return mRepoInteractor.getIPEChannelData().isEmpty();
    }

    /**
     * Sets whether the default view is loaded manually or not
     *
     * @param loadedManually
     */
    @Override
    public void setIsDefaultViewLoadedManually(boolean loadedManually) {
        if (mRepoInteractor != null)
            mRepoInteractor.setIsDefaultViewLoadedManually(loadedManually);
    }

    @Override
    public boolean isDefaultViewLoadedManually() {
        return mRepoInteractor !=null ? mRepoInteractor.isDefaultViewLoadedManually() : false;
    }

    /**
     * Stores the current number of Yt Charts
     *
     * @param numberOfCharts
     */
    @Override
    public void setCurrentNumberOfYtCharts(int numberOfCharts) {
        if (mRepoInteractor != null)
            mRepoInteractor.setCurrentNumberOfYtCharts(numberOfCharts);
    }

    /**
     * Stores the current number of Xy Charts
     *
     * @param numberOfCharts
     */
    @Override
    public void setCurrentNumberOfXyCharts(int numberOfCharts) {
        if (mRepoInteractor != null)
            mRepoInteractor.setCurrentNumberOfXYCharts(numberOfCharts);
    }

    /**
     * Fetches the stored number of YT charts
     *
     * @return
     */
    @Override
    public int getCurrentNumberOfYtCharts() {
        // Reports 0 charts when no repo interactor is set.
        return mRepoInteractor != null ? mRepoInteractor.getCurrentNumberOfYtCharts() : 0;
    }

    /**
     * Fetches the stored number of XY charts
     *
     * @return
     */
    @Override
    public int getCurrentNumberOfXyCharts() {
        return mRepoInteractor != null ? mRepoInteractor.getCurrentNumberOfXyCharts() : 0;
    }

    /**
     * set chart not visible counter
     * @param chartNotVisibleInView
     */
    @Override
    public void setChartsNotVisibleInView(int chartNotVisibleInView) {
        // Kept only in this model, not in the repo. The count is lost when the model is recreated.
        this.chartNotVisibleInView = chartNotVisibleInView;
    }

    /**
     * get chart not visible counter
     */
    @Override
    public int getChartsNotVisibleInView() {
        return this.chartNotVisibleInView;
    }

    /**
     * Is known password dialog shown in splash screen or not
     * @return
     */
    @Override
    public boolean isPasswordDialogShownInSplashScreen() {
        return mRepoInteractor != null ? mRepoInteractor.isPasswordDialogShownInSplashScreen() : false;
    }

    /**
     * Store flag whether known password is shown in spash screen
     * @param seen
     */
    @Override
    public void setPasswordDialogShownInSplashScreen(boolean seen) {
      if (mRepoInteractor != null)
          mRepoInteractor.setPasswordDialogShownInSplashScreen(seen);
    }

    @Override
    public void removeSignalValueObject() {
       if(mRepoInteractor!=null) {
           mRepoInteractor.removeSignalValueObject();
       }
    }

    @Override
    public void removeIPEChannelData() {

        if(mRepoInteractor !=null) {
           mRepoInteractor.removeIPEChannelData();
        }

    }

    @Override
    public void removeIPEPageData() {
        if(mRepoInteractor!=null) {
            mRepoInteractor.removeIPEPageData();
        }

    }

    @Override
    public AbkCommunicator getABKCommunicator(){
        // Returns null when no repo interactor is set. Callers must handle a missing communicator.
        return    mRepoInteractor!=null ? mRepoInteractor.getABKCommunicator() : null;
    }

    @Override
    public void setABKSignalsMap(LinkedHashMap<String, AbkSignal> abk_signals_map){
        if(mRepoInteractor!=null){
            // The map is handed to the repo as given.
            mRepoInteractor.setABKSignalsMap(abk_signals_map);
        }
    }
}
