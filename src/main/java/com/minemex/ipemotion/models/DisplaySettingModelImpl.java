package com.minemex.ipemotion.models;

import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterImpl;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;
import java.util.Map;

 /**
 * This class serves as a model for DisplaySettingPresenterImpl. It also facilitates the
 * communication between DisplaySettingPresenterImpl and IPEAppRepoInteractor. It gets
 * updates from IPEAppRepoInteractor and forwards the updates to the DisplaySettingPresenterImpl.
 * The setters and getters are also used by the DisplaySettingPresenterImpl to interact with the
 * IPEAppRepo via this class.
 */
public class DisplaySettingModelImpl implements DisplaySettingModelInterface,
        IPEAppRepoInteractor.FTPEventsListener, IPEAppRepoInteractor.IPEDataChangedListener,
        IPEAppRepoInteractor.SettingsChanged, IPEAppRepoInteractor.WifiListener,
        IPEAppRepoInteractor.IPEHub2MeasurementEvents {

    /**
     * Tag for logging, derived from the class name so it follows a rename.
     */
    private static final String TAG = DisplaySettingModelImpl.class.getSimpleName();
    /**
     * Stores the current hardware option
     */
    IPEAppRepo.HardwareOptions mHardwareOption;
    /**
     * The DisplaySettingPresenterImpl instance
     */
    private DisplaySettingPresenterImpl mMVPPresenter;
    /**
     * IPEAppRepoInteractor instance
     * {@see com.minemex.ipemotion.repo.IPEAppRepoInteractor}
     */
    private IPEAppRepoInteractor mRepoInteractor;

    /**
     * Array list to store the toast messages
     */
    private ArrayList<String> toastMessageList = new ArrayList<String>();

    /**
     * Creates a new instance of DisplaySettingModelImpl.
     *
     * @param displaySettingPresenter The DisplaySettingPresenter instance
     */
    public DisplaySettingModelImpl(DisplaySettingPresenterImpl displaySettingPresenter) {
        // The presenter is stored first and is never replaced, so every forwarding callback below
        // reaches this same presenter instance.
        this.mMVPPresenter = displaySettingPresenter;
        // This local variable shadows the field of the same name. The field stays null until
        // setRepoInteractor runs at the end of the constructor, so the null-checked getters return
        // their defaults until then.
        IPEAppRepoInteractor mRepoInteractor = new IPEAppRepoInteractor();
        // Each of these calls hands this instance to the new interactor in one listener role. All
        // of them run before the field is assigned.
        mRepoInteractor.setModel(this);
        mRepoInteractor.setHardwareSettingChangedListener(this);
        mRepoInteractor.setWifiListener(this);
        mRepoInteractor.setIPEHub2MeasurementEventsListener(this);
        // Only here does the field receive the interactor; every later call on mRepoInteractor
        // depends on this line.
        setRepoInteractor(mRepoInteractor);
    }

    /**
     * Exposes the same interactor instance this model uses, not a copy made by this method.
     */
    public IPEAppRepoInteractor getRepoInteractor() {
        return mRepoInteractor;
    }

    /**
     * Replaces the interactor without removing this model from the old one. Passing null makes the
     * guarded getters fall back to their defaults and the guarded setters do nothing.
     */
    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.mRepoInteractor = repoInteractor;
    }

    /**
     * Called once the IPE device is detected or the connection failure occurs.
     *
     * @param ipEhubDevice  true if an IPEhub device is found
     * @param isIPEHotspot  true if an IPE hotspot is found
     * @param isIPeWifi     true if an IPEwifi device is found
     * @param connError     true if a connection error occurred
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onIPEDeviceFound(boolean ipEhubDevice, boolean isIPEHotspot, boolean isIPeWifi, boolean connError) {
    }

    /**
     * Called with the download status of the hotspot config file.
     * This callback function is not used.
     *
     * @param downloadStatus         Status of the downloaded file
     * @param ipeHotspotConfigFolder name of the downloaded file
     * @param downConnectionError    boolean value returns true if the connection error occurred.
     * @see IPEAppRepoInteractor.FTPEventsListener
     */
    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG downloadStatus, String ipeHotspotConfigFolder, boolean downConnectionError) {

    }

    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG downloadStatus, String ipeHub2ConfigFolder, boolean downConnectionError) {
        // no implementation in this class
    }

    /**
     * Gives the change in upload status of iaw file
     *
     * @param status boolean value returns true if the IAW file uploaded successfully
     */
    @Override
    public void onChangeInIAWUploadStatus(boolean status) {
        // Forwarded without a null check, so mMVPPresenter must not be null when the upload status
        // arrives.
        mMVPPresenter.onChangeInIAWUploadStatus(status);
    }

    @Override
    public void onIPEWIfiIPAddressFileDownload() {

    }

    /**
     * Called once the IPEWifi file is downloaded in the respective path
     *
     * @param downloadStatus         Status of the downloaded file
     * @param ipeIPEWifiConfigFolder name of the downloaded file
     * @param downConnectionError    boolean value returns true if the connection error occurred.
     */
    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG downloadStatus, String ipeIPEWifiConfigFolder, boolean downConnectionError) {
        // no implementation in this class
    }

    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean isDownloadSucceeded,
                                                       String savedFileName) {

    }

    /**
     * Notifies the presenter that a configuration error occurred
     */
    @Override
    public void onConfigurationErrorOccurred() {
        // Forwarded unguarded; relies on the presenter given to the constructor.
        mMVPPresenter.onConfigurationErrorOccurred();
    }

    /**
     * Notifies the presenter whether the save view is running
     *
     * @param running true if the save view is running
     */
    @Override
    public void onSaveViewRunning(boolean running) {
        mMVPPresenter.onSaveViewRunning(running);
    }

    /**
     * Get the current display setting and returns a container object.
     *
     * @return Container object with the current display setting
     */
    @Override
    public Settings getCurrentDisplaySettings() {
        // Not null-checked, unlike most getters here, so this needs a repo interactor.
        return mRepoInteractor.getCurrentDisplaySettings();
    }

    /**
     * Get the current selected hardware option.
     *
     * @return Current hardware setting, IPEHUB2 if no repo interactor is set
     * @see {@link IPEAppRepo}
     */
    @Override
    public IPEAppRepo.HardwareOptions getHardwareSetting() {
        // The result is also cached in mHardwareOption, so the field reflects the last value read
        // or set.
        if (mRepoInteractor != null) {
            mHardwareOption = mRepoInteractor.getHardwareSetting();
        } else {
            // With no interactor, IPEHUB2 is both returned and cached as the current option.
            mHardwareOption = IPEAppRepo.HardwareOptions.IPEHUB2;
        }
        return mHardwareOption;
    }

    /**
     * Get the logging preference
     *
     * @return enable / disable
     * @see {@link com.minemex.ipemotion.repo.IPEAppRepo}
     */
    @Override
    public boolean getLoggingPreference() {
        // Defaults to true (logging enabled) when no interactor is set.
        return (mRepoInteractor != null) ? mRepoInteractor.getLoggingPreference() : true;
    }

    /**
     * Get the current save setting
     *
     * @return auto save / manual save
     */
    @Override
    public boolean getSaveSetting() {
        // Defaults to true when no interactor is set.
        return (mRepoInteractor != null) ? mRepoInteractor.getSaveSetting() : true;
    }

    /**
     * get the current sorting setting
     *
     * @return sort signals in each category alphabetically or not.
     */
    @Override
    public boolean getSortingSetting() {
        // Defaults to false (no alphabetical sorting) when no interactor is set.
        return (mRepoInteractor != null) ? mRepoInteractor.getSortingSetting() : false;
    }

    /**
     * gets the current diagnostics wlan property setting
     *
     * @return yes / no
     */
    @Override
    public boolean getDiagnosticsWLANPropertiesSetting() {
        // Defaults to false when no interactor is set.
        return (mRepoInteractor != null) ? mRepoInteractor.getDiagnosticsWLANPropertiesSetting() : false;
    }

    /**
     * Set the current sorting setting to true or false
     *
     * @param alphabeticalSorting
     */
    @Override
    public void setSortingSetting(boolean alphabeticalSorting) {
        // Without an interactor the new value is dropped, not stored.
        if (mRepoInteractor != null) {
            mRepoInteractor.setSortingSetting(alphabeticalSorting);
        }
    }

    /**
     * set the diagnostics wlan property setting to true or false
     *
     * @param wlan_properties
     */
    @Override
    public void setDiagnosticsWLANPropertiesSetting(boolean wlan_properties) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setDiagnosticsWLANPropertiesSetting(wlan_properties);
        }
    }

    /**
     * Get the signal in the list setting
     *
     * @return on/off
     */
    @Override
    public boolean getShowSignalInListSetting() {
        // Defaults to true when no interactor is set, unlike the vtab setting, which defaults to
        // false.
        return (mRepoInteractor != null) ? mRepoInteractor.getShowSignalInListSetting() : true;
    }

    /**
     * get virtual channel table setting
     *
     * @return on/off
     */
    @Override
    public boolean getVtabValueInListSetting() {
        // Defaults to false when no interactor is set.
        return (mRepoInteractor != null) ? mRepoInteractor.getVtabValueInListSetting() : false;
    }

    /**
     * Set the current hardware setting
     *
     * @param hardwareOption
     */
    @Override
    public void setHardwareSetting(IPEAppRepo.HardwareOptions hardwareOption) {
        // mHardwareOption is updated only together with the interactor. Without one, the cached
        // option keeps its old value and the call has no effect.
        if (mRepoInteractor != null) {
            mHardwareOption = hardwareOption;
            mRepoInteractor.setHardwareSetting(hardwareOption);
        }
    }

    /**
     * Set the current logging preference to enable / disable
     *
     * @param loggingEnabled
     */
    @Override
    public void setLoggingPreference(boolean loggingEnabled) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setLoggingPreference(loggingEnabled);
        }
    }

    /**
     * set the current save setting to automatic / manual
     *
     * @param b
     */
    @Override
    public void setSaveSetting(boolean b) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setSaveSetting(b);
        }
    }

    /**
     * Set the signal in list setting to on / off
     *
     * @param showSignalInList
     */
    @Override
    public void setShowSignalInListSetting(boolean showSignalInList) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setShowSignalInListSetting(showSignalInList);
        }
    }

    /**
     * Set the virtual channel table setting to on / off
     *
     * @param showVTABValue
     */
    @Override
    public void setShowVtabValueInSetting(boolean showVTABValue) {
        // This method's name differs from the interactor's setVtabValueSetting, which it calls.
        if (mRepoInteractor != null) {
            mRepoInteractor.setVtabValueSetting(showVTABValue);
        }
    }

    /**
     * Will be called after the hardware setting is changed and forwards the previous
     * hardware option to the repo interactor.
     *
     * @param prevHardwareOption The value of the previous hardware option
     */
    @Override
    public void onHardwareSettingsChanged(IPEAppRepo.HardwareOptions prevHardwareOption) {
        // Receives the option that was active before the change and passes it on unchanged.
        if (mRepoInteractor != null) {
            mRepoInteractor.onHardwareSettingsChanged(prevHardwareOption);
        }

    }

    /**
     * Left empty: this model does not react to config file unpacking or decryption results.
     */
    @Override
    public void onIPEhub2ConfigFileUnpacked(String unpackedIPEHub2ConfigFolderPath,
                                            IPEFTP.CONFIG configStatusType) {
        // no implementation in this class for it
    }

    @Override
    public void errorInUnPackingIPEhub2ConfigFile(String ipeHub2IPEHub2ConfigFolderPath) {
        // no implementation in this class for it
    }

    @Override
    public void onOpenAbkConfigFileUnpacked(String unpackedIPEHub2ConfigFolderPath,
                                            IPEFTP.CONFIG configStatusType) {
    }

    @Override
    public void encryptedConfigFileFound(String encryptedComgateConfigFolderPath,
                                         IPEFTP.CONFIG configStatusType) {
    }

    @Override
    public void onConfigFileEncryptedWrongPassword() {
    }

    @Override
    public void onConfigFileEncryptedCorrupted() {
    }

    @Override
    public void onComgateUnpackedConfigFile(String unpackedConfigFolderPath) {
        // no implementation in this class for it
    }

    @Override
    public void encryptedComgateFileFound(String downloadedIPEHub2ConfigFilePath) {
        // no implementation in this class for it
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile(String unpackedConfigFolderPath) {
        // no implementation in this class for it
    }

    @Override
    public void onIPEhotspotConfigFileUnpacked(String unpackedIPEHub2ConfigFolderPath,
                                               IPEFTP.CONFIG configStatusType) {

    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile(String ipeHub2IPEhotspotConfigFolderPath) {
        // no implementation in this class for it
    }

    @Override
    public void onIPEWifiConfigFileUnpacked(String unpackedIPEWifiConfigFolderPath, IPEFTP
            .CONFIG configStatusType) {
        // no implementation in this class for it
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile(String ipeHub2IPEWifiConfigFolderPath) {
        // no implementation in this class for it
    }

    /**
     * Will be called to update the message about the toast message for acknowledgement
     *
     * @param message , the string message to be displayed using toast
     * @param type    , type of message
     *                {@link MessageDetail.MessageType}
     */
    @Override
    public void setMessageDetail(String message, MessageDetail.MessageType type) {
        // Needs a repo interactor; there is no null check here.
        mRepoInteractor.setMessageDetail(message, type);
    }

    /**
     * Will be called implicitly when the view is destroyed.
     */
    @Override
    public void onDestroyed() {
        // Asks the interactor to remove itself. The field is not cleared, so later calls on this
        // model still reach the removed interactor.
        if (mRepoInteractor != null) {
            mRepoInteractor.removeRepoInteractor(mRepoInteractor);
        }
    }

    /**
     * Stores whether the save view is being called.
     *
     * @param callingSaveView -> true when the intent is fired /false when the intent has completed
     */
    @Override
    public void callingSaveView(boolean callingSaveView) {
        // Needs a repo interactor. The value is held by the interactor, not by this class, so
        // isCallingSaveView reads it back from there.
        mRepoInteractor.setCallingSaveView(callingSaveView);

    }

    /**
     * gets the SSID name stored by setSSIDName
     *
     * @return the current SSID name
     */
    @Override
    public String getSSIDName() {
        // Reads the SSID the interactor holds, which setSSIDName writes.
        return mRepoInteractor.getReceivedSSID();
    }

    /**
     * Stores the SSID name and adds it to the toast messages
     *
     * @param currentSSIDName Name of the current SSID
     */
    @Override
    public void setSSIDName(String currentSSIDName) {
        // The name is added to the toast list before it is stored. Repeating the same SSID appends
        // it again, since the list keeps duplicates.
        setToastMessage(currentSSIDName);
        // Needs a repo interactor; there is no null check here.
        mRepoInteractor.setReceivedSSID(currentSSIDName);
    }

    /**
     * Clears the preferred SSID
     */
    @Override
    public void removePreferredSSID() {
        if (mRepoInteractor != null) {
            // Clears the preferred SSID by storing null rather than removing an entry.
            mRepoInteractor.setPreferredSSID(null);
        }
    }

    /**
     * Notifies the presenter about a change in hardware option
     *
     * @param from init hardware option
     * @param to   final hardware option
     */
    @Override
    public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to) {
        // Forwarded unguarded; both the old and the new option are passed on in that order.
        mMVPPresenter.onHardwareChanged(from, to);
    }

    /**
     * Called when the System settings is clicked
     */
    @Override
    public void onSystemSettingsIconClicked() {
        // Goes to the presenter, while the settings-menu click below goes to the interactor.
        mMVPPresenter.onSystemSettingsIconClicked();
    }

    /**
     * Called when the Settings menu in ActionBar is clicked
     */
    @Override
    public void onSettingsMenuIconClicked() {
        // Needs a repo interactor; there is no null check here.
        mRepoInteractor.onSettingsMenuIconClicked();
    }

    /**
     * Get the xcp ip address
     *
     * @return the ip address of the xcp connection
     */
    @Override
    public String getXCPIPAddress() {
        // Needs a repo interactor; the address is held there, not in this class.
        return mRepoInteractor.getXCPIPAddress();
    }

    /**
     * set the xcp ip address
     *
     * @param xcpIpAddress
     */
    @Override
    public void setXCPIPAddress(String xcpIpAddress) {
        // The address is passed on unchanged; this class does not check its format.
        mRepoInteractor.setXCPIPAddress(xcpIpAddress);
    }

    /*
    * Once YtChartSettings preference is changed, callback will be called from the
    * IPEAppRepo.SettingsChanged, which gives the new value through settings.
    * */
    @Override
    public void onYtChartSettingsChanged(final Settings settings) {
        // no implementation in this class for it
    }

    /*
    * Once XyChartSettings preference is changed, callback will be called from the
    * IPEAppRepo.SettingsChanged, which gives the new value through settings.
    * */
    @Override
    public void onXyChartSettingsChanged(final Settings settings) {
        // no implementation in this class for it
    }

    /**
     * Once AlphaNumeric settings preference is changed, callback will be called from the
     * IPEAppRepo.SettingsChanged, which gives the new value through settings.
     * */
    @Override
    public void onAlphaNumericSettingsChanged(final Settings settings) {

    }

    /**
     * Once LED settings preference is changed, callback will be called from the
     * IPEAppRepo.SettingsChanged, which gives the new value through settings.
     * */
    @Override
    public void onLEDSettingsChanged(final Settings settings) {

    }

    /**
     * Once bar chart settings preference is changed, callback will be called from the
     * IPEAppRepo.SettingsChanged, which gives the new value through settings.
     * */
    @Override
    public void onBarChartSettingsChanged(final Settings settings) {

    }

    /*
    * Called once the signal in list setting is changed.
    * */
    @Override
    public void onShowSignalInListSettingChanged(boolean state) {
        // no implementation in this class for it
    }

    /**
     * gives the change of virtual channel setting
     *
     * @param state true/false
     */
    @Override
    public void onShowVtabValueSettingChanged(boolean state) {

    }

    /*
    * Called once the sorting preference is changed.
    * */
    @Override
    public void onSortSettingChanged(boolean state) {
        // no implementation in this class for it
    }

    /**
     * Called once the diagnostics display WLAN properties setting is changed.
     *
     * @param state new value of the setting
     */
    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean state) {

    }

    /**
     * Forwards the changed YT chart settings to the repo interactor.
     *
     * @param mChart the changed settings
     */
    @Override
    public void YtChartSettingsChanged(Settings mChart) {
        //update the current settings for chart
        if (mRepoInteractor != null) {
            // The Settings object is passed by reference, so the interactor receives the caller's
            // instance.
            mRepoInteractor.YtChartSettingsChanged(mChart);
        }

    }

    /**
     * Forwards the changed XY chart settings to the repo interactor.
     **/
    @Override
    public void XyChartSettingsChanged(Settings mChart) {
        //update the current settings for chart
        if (mRepoInteractor != null) {
            mRepoInteractor.XyChartSettingsChanged(mChart);
        }
    }

    /**
     * Forwards the changed alphanumeric view settings to the repo interactor.
     */
    @Override
    public void AlphaNumericSettingsChanged(Settings mAlphaNumericView) {
        //update the current settings for chart
        if (mRepoInteractor != null) {
            mRepoInteractor.AlphaNumericSettingsChanged(mAlphaNumericView);
        }
    }

    /**
     * Forwards the changed LED view settings to the repo interactor.
     */
    @Override
    public void LEDSettingsChanged(Settings mLEDView) {
        //update the current settings for chart
        if (mRepoInteractor != null) {
            mRepoInteractor.LEDSettingsChanged(mLEDView);
        }
    }

    /**
     * Forwards the changed bar view settings to the repo interactor.
     */
    @Override
    public void BarSettingsChanged(Settings mBarView) {
        //update the current settings for chart
        if (mRepoInteractor != null) {
            mRepoInteractor.BarSettingsChanged(mBarView);
        }
    }

    /**
     * Forwards the changed sort setting to the repo interactor.
     */
    @Override
    public void sortSettingChanged(boolean alphabeticalSorting) {
        if (mRepoInteractor != null) {
            // Setting-change notifications are dropped silently when no interactor is set.
            mRepoInteractor.sortSettingChanged(alphabeticalSorting);
        }
    }

    /**
     * Forwards the changed display WLAN properties setting to the repo interactor.
     */
    @Override
    public void displayWLANPropertiesSettingChanged(boolean wlan_properties) {
        if (mRepoInteractor != null) {
            mRepoInteractor.displayWLANPropertiesSettingChanged(wlan_properties);
        }
    }

    /*
     * Sets the YT chart unit setting
     */
    @Override
    public void setYTChartUnitSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setYTChartUnitSetting(value);
        }
    }

    /*
     * Sets the XY chart unit setting
     */
    @Override
    public void setXYChartUnitSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setXYChartUnitSetting(value);
        }
    }

    /*
     * Gets the YT chart unit setting
     */
    @Override
    public boolean getYTChartUnitSetting() {
        // This and every display-option getter below default to false without an interactor.
        return (mRepoInteractor != null) ? mRepoInteractor.getYTChartUnitSetting() : false;
    }

    /*
    * Gets the XY chart unit setting
    * */
    @Override
    public boolean getXYChartUnitSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getXYChartUnitSetting() : false;
    }

    @Override
    public void setYTChartLegendSetting(boolean value) {
        if (mRepoInteractor != null) {
            // This and every display-option setter below do nothing without an interactor.
            mRepoInteractor.setYTChartLegendSetting(value);
        }
    }

    @Override
    public void setXYChartLegendSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setXYChartLegendSetting(value);
        }
    }

    @Override
    public boolean getYTChartLegendSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getYTChartLegendSetting() : false;
    }

    @Override
    public boolean getXYChartLegendSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getXYChartLegendSetting() : false;
    }

    @Override
    public void setYTChartGridSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setYTChartGridSetting(value);
        }
    }

    @Override
    public void setXYChartGridSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setXYChartGridSetting(value);
        }
    }

    @Override
    public boolean getYTChartGridSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getYTChartGridSetting() : false;
    }

    @Override
    public boolean getXYChartGridSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getXYChartGridSetting() : false;
    }


    @Override
    public void setAlphaNumericUnitSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setAlphaNumericUnitSetting(value);
        }
    }

    @Override
    public boolean getAlphaNumericUnitSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getAlphaNumericUnitSetting() : false;
    }

    @Override
    public void setAlphaNumericNameSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setAlphaNumericNameSetting(value);
        }
    }

    @Override
    public boolean getAlphaNumericNameSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getAlphaNumericNameSetting() : false;
    }

    @Override
    public void setLEDUnitSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setLEDUnitSetting(value);
        }
    }

    @Override
    public boolean getLEDUnitSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getLEDUnitSetting() : false;
    }

    @Override
    public void setLEDNameSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setLEDNameSetting(value);
        }
    }

    @Override
    public boolean getLEDNameSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getLEDNameSetting() : false;
    }

    @Override
    public void setBARUnitSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setBARUnitSetting(value);
        }
    }

    @Override
    public boolean getBARUnitSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getBARUnitSetting() : false;
    }

    @Override
    public void setBARNameSetting(boolean value) {
        if (mRepoInteractor != null) {
            mRepoInteractor.setBARNameSetting(value);
        }
    }

    @Override
    public boolean getBARNameSetting() {
        return (mRepoInteractor != null) ? mRepoInteractor.getBARNameSetting() : false;
    }

    /**
     * Whether the save view is currently being called.
     *
     * @return the value of callingSave view attribute.
     */
    @Override
    public boolean isCallingSaveView() {
        // Reads back the value written by callingSaveView; needs a repo interactor.
        return mRepoInteractor.isCallingSaveView();
    }

    /**
     * to know if the current file is an xcp file.
     *
     * @return true / false
     */
    @Override
    public boolean isXCPFile() {
        // Needs a repo interactor; there is no null check here.
        return mRepoInteractor.isXCPFile();
    }

    /**
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onNewIPEChannelDataReceived() {
    }

    /**
     * Called once a new page delivered from the IPEHUB.
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onNewIPEPageDataReceived() {// no implementation in this class for it
    }

    /**
     * To know if it is an ipe device or not.
     *
     * @return -> true / false
     */
    @Override
    public boolean isIPEDevice() {
        // Delegates to isIpeDevice, whose name differs in case.
        return mRepoInteractor.isIpeDevice();
    }

    /**
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onChannelLimitExceeded() {
        // no implementation in this class for it
    }

    /**
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onYTChartLimitExceeded() {
        // no implementation in this class for it
    }

    /**
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEDataChangedListener
     */
    @Override
    public void onPageLimitExceeded() {
        // no implementation in this class for it
    }

    /**
     * Notifies if an exception happened in SAX parser in processing the xml file
     */
    @Override
    public void onSAXParserError() {
        // Unlike most presenter forwards here, this one checks the presenter for null.
        if (mMVPPresenter != null) {
            mMVPPresenter.onSAXParserError();
        }
    }

    @Override
    public void onNoViewFileWarning() {
        // Checks the presenter for null, like onSAXParserError.
        if (mMVPPresenter != null) {
            mMVPPresenter.onNoViewFileWarning();
        }
    }

    /**
     * To check whether the play button is clicked or not.
     *
     * @return true if clicked, true as well if no repo interactor is set
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor
     */
    @Override
    public boolean isPlayButtonClicked() {
        // Defaults to true when no interactor is set, the opposite of most boolean defaults here.
        return (mRepoInteractor != null) ? mRepoInteractor.isPlayButtonClicked() : true;
    }

    /**
     * Notifies the presenter that the SSID name has changed
     *
     * @param ssid name of the SSID
     */
    @Override
    public void onWifiSSIDChangedCallBack(String ssid) {
        // Forwarded unguarded to the presenter.
        mMVPPresenter.onWifiSSIDChangedCallBack(ssid);
    }

    /**
     * Called by IPEAppRepo to notify that wifi is enabled
     *
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.WifiListener
     */
    @Override
    public void onWifiDeviceEnabled() {
        // Forwarded unguarded to the presenter.
        mMVPPresenter.onWifiDeviceEnabled();
    }

    /**
     * Called by IPEAppRepo to notify that wifi is disabled
     *
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.WifiListener
     */
    @Override
    public void onWifiDeviceDisabled() {
        // Maps to the presenter's onWifiDeviceDisabledCallBack, whose name differs.
        mMVPPresenter.onWifiDeviceDisabledCallBack();
    }

    /**
     * Notifies the presenter that the device is not connected to any network
     *
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.WifiListener
     */
    @Override
    public void onNoWifiNetworkConnected() {
        // Maps to the presenter's ...CallBack method of a different name.
        mMVPPresenter.onNoWifiNetworkConnectedCallBack();
    }

    /**
     * Called when scan results are available
     *
     * @param scanResults
     */

    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults) {

    }

    /**
     * Called with the value of the RSSI in the current WiFi Network
     *
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.WifiListener
     */
    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi) {

    }

    /**
     * Whether an ethernet connection is established
     *
     * @return true if ethernet is connected
     */
    @Override
    public boolean getIsEthernetConnected() {
        // Needs a repo interactor; there is no null check here.
        return mRepoInteractor.getIsEthernetConnected();
    }

    /**
     * Gets the current signal values
     *
     * @return the signal value map
     */
    public Map<Integer, IPESignalValue> getSignalValueMap() {
        // Not part of DisplaySettingModelInterface, so it is only reachable through this concrete
        // type. It returns the interactor's map object as handed out by getSignalValueObject.
        return mRepoInteractor.getSignalValueObject();
    }

    /**
     * Gets the current connection state
     *
     * @return true if connected
     */
    @Override
    public boolean getConnectionState() {
        // Needs a repo interactor; there is no null check here.
        return mRepoInteractor.getConnectionState();
    }

    /**
     * Whether the device is an OpenABK device
     *
     * @return true for OpenABK
     */
    @Override
    public boolean getIsOpenABKDevice() {
        // Delegates to isOpenABKDevice, whose name differs.
        return mRepoInteractor.isOpenABKDevice();
    }

    /**
     * Appends to the toast list. Not part of the interface; setSSIDName calls it.
     */
    public void setToastMessage(String toastMsg) {
        // The list grows with every call; nothing in this class clears it.
        toastMessageList.add(toastMsg);
    }

    /**
     * Called before the measurement starts
     * <p>
     * {@see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEHub2MeasurementEvents}
     */

    @Override
    public void onMeasurePreStart() {

    }

    /**
     * Called once the measurement has started
     * <p>
     * {@see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEHub2MeasurementEvents}
     */
    @Override
    public void onMeasureStart() {

    }

    /**
     * Called once the measurement is stopped in IPEHUB2
     * <p>
     * {@see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEHub2MeasurementEvents}
     */
    @Override
    public void onMeasureStop() {

    }

    /**
     * Called if the IPEHUB2 reports that it is busy
     *
     * @see com.minemex.ipemotion.repo.IPEAppRepoInteractor.IPEHub2MeasurementEvents
     */
    @Override
    public void onIPEHub2Busy() {

    }

    /**
     * Gives the connection state of the hub2 device to the presenter
     *
     * @param connectionState true if connected
     */
    @Override
    public void onConnectionStateChanged(boolean connectionState) {
        // Forwarded unguarded to the presenter.
        mMVPPresenter.onConnectionStateChanged(connectionState);
    }

    /**
     * Gives the result of a text marker operation.
     *
     * @param result
     */
    @Override
    public void onTextMarkerResultNotified(boolean result) {

    }

    /**
     * Returns the current ringBufferState, cardUsage, storageState
     *
     * @param ringBufferState ring byte value
     * @param cardUsage       card usage value
     * @param storageState    storage state value
     */
    @Override
    public void onCardUsageChanged(byte ringBufferState, final int cardUsage,
                                   IPEmotionXcpHandler.State storageState) {

    }

    /**
     * Returns the current storageState
     *
     * @param storageState storage value
     */
    @Override
    public void onStorageStateChanged(final IPEmotionXcpHandler.State storageState) {

    }

    /**
     * Returns the current measurement status
     */
    @Override
    public void onXCPHandlerMeasurementStatusChanged(int measurementStatus) {

    }
}
