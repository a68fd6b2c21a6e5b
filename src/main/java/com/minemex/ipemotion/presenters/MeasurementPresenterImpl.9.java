package com.minemex.ipemotion.presenters;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;

/**
 * Presenter for the measurement screen. It reacts to device discovery, config download, parse and
 * save callbacks, updates the view, and records the detected device type in the model.
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener  {

    /**
     * Holds the download status from getEncryptedConfigFilePassword until the password has been
     * entered and onUnpackEncryptedIPEHub2ConfigFile passes it on to the unpack.
     */
    private IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus;
    private MeasurementViewInterface mMVPView;
    private MeasurementModelImpl mMVPModel;
    /**
     * Consumed and cleared in onSaveViewRunning(false), so navigation waits until the current save
     * has finished.
     */
    protected boolean waitingToGoToConfigurationActivity;


    /**
     * Only ever set to true here. After the first failed discovery, later failures go straight to
     * the error path with no new attempt to join the preferred SSID.
     */
    protected boolean firstTimeConnectToPreferredSSID = false;
    /**
     * Starts as true, so a first report of "connected" does not redraw the icon. Only real changes
     * reach the view.
     */
    protected boolean connectionStatus = true;

    @Override
    public void checkIfShouldUploadSavedViewFile(boolean changed) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "checkIfShouldUploadSavedViewFile " + changed);
        final IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2))
        {
            if (mMVPModel.isSaveSettingEnabled())
            {
                // On IPEHUB2 hardware, a device reached over IPE WiFi gets its own upload path.
                if (mMVPModel.isIPEWifi()){
                    if (changed)
                        mMVPView.uploadIPEWifiConfigFile();
                    else
                        mMVPModel.callingSaveView(false);
                }else{
                    if (changed)
                        mMVPView.uploadConfigFile();
                    else
                        mMVPModel.callingSaveView(false);
                }
            }
            else
                mMVPModel.callingSaveView(false);
        }else if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK))
        {
            if (mMVPModel.isSaveSettingEnabled())
            {
                if (changed)
                    mMVPView.uploadOpenABkConfigFile();
                else
                    mMVPModel.callingSaveView(false);
            }else
                mMVPModel.callingSaveView(false);
        }else {
            mMVPModel.callingSaveView(false);
        }
    }

    @Override
    public void onSaveViewRunning(boolean running) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onSaveViewRunning get called " + running);
        // The flag is cleared on every finished save, even when it was not set. This stops a later
        // save from opening the configuration screen.
        if (!running)
        {
            if (waitingToGoToConfigurationActivity)
                mMVPView.onStartConfigurationActivity();

            waitingToGoToConfigurationActivity = false;
        }
    }

    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {
        // The save view is ended before the result is handled, whether the upload succeeded or
        // failed.
        mMVPModel.callingSaveView(false);
        if (iawFileUploadSuccess) {
            if (mMVPModel.isIPEWifi()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
            } else if (mMVPModel.isIPEHotSpot()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
            }
            else {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
            }
        }else{
            // A failed upload clears the device type unless the device is on IPE WiFi. The
            // previous device type is always left as it was.
            if (!mMVPModel.isIPEWifi()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
            }
        }
    }

    @Override
    public void onIPEHubDeviceFound(boolean IPEhubDevice, boolean isIPEHotspot, boolean isIPEWifi, boolean connError) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound");
        if (isIPEWifi)
        {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEWiFiDeviceFound true");
            // The connection state is set to true even when connError is set. In this branch the
            // error path leaves the status icon unchanged.
            mMVPModel.setconnectionState(true);
            if (connError)
                mMVPView.errorConnectingWithIPEhub2Device();
            else{
                mMVPView.showNotConnectedDialog(false,false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(false);
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPView.setConnectionStatusIcon(mMVPModel.getConnectionState(), mMVPModel.getSSIDName());
                mMVPView.getIPEWifiConfig();

                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound  isIPEWifi");
            }
        }else {


            if (IPEhubDevice) {
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound true");
                mMVPModel.setconnectionState(true);
                if (connError) {
                    mMVPView.errorConnectingWithIPEhub2Device();
                    // The model says connected, but the icon shows disconnected while the
                    // connection error is reported.
                    mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound error");
                } else {
                    mMVPView.showNotConnectedDialog(false,false);
                    mMVPModel.toShowIPEhub2NotConnectedDialog(false);

                    mMVPView.setConnectionStatusIcon(mMVPModel.getConnectionState(), mMVPModel.getSSIDName());
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound  IPEhubDevice");
                    if (isIPEHotspot) {
                        mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                        mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                        mMVPView.getIPEHotSpotConfig();
                    } else {
                        mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                        mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);

                        mMVPView.getIPEHub2Config();
                    }
                }
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound false");


                // Try to connect to the preferred SSID once
                if (!firstTimeConnectToPreferredSSID) {

                    // Reached only on the first failed discovery. If a preferred SSID exists and
                    // the current network is missing or different, a connection to it is
                    // attempted. Otherwise the failure is reported right away.
                    String preferredSSID = mMVPModel.getPreferredSSID();
                    String currentSSID = mMVPModel.getSSIDName();
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound not found , preferredSSID: " + preferredSSID + " currentSSID: " + currentSSID);
                    if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                        mMVPModel.setconnectionState(false);
                        mMVPView.showProgress(false);
                        mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                        mMVPView.notAnIPEHub2Device();
                        // Only the current type is cleared. The previous type read just below
                        // still holds the last detected device, and it decides which error text is
                        // shown.
                        mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                        if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER))
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                        else
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                    } else if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                        // An empty current SSID counts as "not on the preferred network" and
                        // starts the same connection attempt.
                        connectWithPermissionToPreferredSSID(20);
                    } else if (!currentSSID.equals(preferredSSID)) {
                        connectWithPermissionToPreferredSSID(20);
                    } else {
                        mMVPModel.setconnectionState(false);
                        mMVPView.showProgress(false);
                        mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                        mMVPView.notAnIPEHub2Device();
                        mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);

                        if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER))
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                        else
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                    }
                    // Set whatever branch ran above, including after a connection attempt. If
                    // discovery fails again after that attempt, the user gets the error and no
                    // retry.
                    firstTimeConnectToPreferredSSID = true;
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound false else " + mMVPModel.getConnectionState());
                    mMVPModel.setconnectionState(false);
                    mMVPView.showProgress(false);
                    mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                    mMVPView.notAnIPEHub2Device();
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                    if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER))
                        onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                    else
                        onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                }

            }
        }
    }

    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String fileName, boolean downConnectionError) {
        // When downConnectionError is true, none of these handlers does anything, and progress is
        // not hidden here.
        if (!downConnectionError) {
            // A failed hotspot config download falls back to asking for the Hub2 config. A failed
            // WiFi download falls back to the hotspot config. So the order is WiFi, then hotspot,
            // then Hub2.
            if (configFile == IPEFTP.CONFIG.ERROR) {
                mMVPView.getIPEHub2Config();
            } else if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEHotspotConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEHotspotConfigFile(configFile);
            }else
                mMVPView.showProgress(false);
        }
    }

    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String fileName, boolean downConnectionError) {
        if (!downConnectionError) {
            // FOUND and REDUNDANT are both unpacked, and the status goes along with them. MISSING
            // and any other status only end the progress indicator.
            if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEHub2ConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEHub2ConfigFile(configFile);
            }else if (configFile == IPEFTP.CONFIG.MISSING) {
                mMVPView.showProgress(false);
            }else {
                mMVPView.showProgress(false);
            }
        }
    }

    @Override
    public void onIPEWifiConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String fileName, boolean downConnectionError) {
        if (!downConnectionError) {
            if (configFile == IPEFTP.CONFIG.ERROR) {
                mMVPView.getIPEHotSpotConfig();
            } else if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEWifiConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEWifiConfigFile(configFile);
            }else
                mMVPView.showProgress(false);
        }
    }

    @Override
    public void onIPEwifiIPAddressFileChange() {
        mMVPView.getIPEWifiIpAddressFileDownload();
    }


    /**
     * Re-parsing happens when any of these holds: no file has been parsed yet, the parsed file is
     * not the newly downloaded one, the status is FOUND, or page or channel data is missing.
     * Otherwise the cached result is reused through onParsingCompleted. A null status counts as
     * not FOUND.
     */
    @Override
    public void parseIPEHub2ConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        boolean parseIAWConfigFile = false;
        try {

            final String currentParsedIawFile = mMVPModel.getCurrentParsedIawFilePath();
            final String downloadedIPEhub2Config = mMVPModel.getDownloadedIPEHub2ConfigFilePath();

            if (IPEUtils.getInstance().isStringEmpty(currentParsedIawFile)) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(downloadedIPEhub2Config)) {
                parseIAWConfigFile = true;
            }else if (configStatusType != null && configStatusType == IPEFTP.CONFIG.FOUND  ){
                parseIAWConfigFile = true;
            }else if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null){
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile)
                mMVPView.parseIPEHub2ConfigFile(folderPath);
            else
                onParsingCompleted();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void parseOpenAbkConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        boolean parseIAWConfigFile = false;
        try {

            final String currentParsedIawFile = mMVPModel.getCurrentParsedIawFilePath();
            final String downloadedOpenAbkConfig = mMVPModel.getDownloadedOpenAbkConfigFilePath();

            if (IPEUtils.getInstance().isStringEmpty(currentParsedIawFile)) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(downloadedOpenAbkConfig)) {
                parseIAWConfigFile = true;
            }else if (configStatusType != null && configStatusType == IPEFTP.CONFIG.FOUND  ){
                parseIAWConfigFile = true;
            }else if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null){
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile)
                mMVPView.parseOpenAbkConfigFile(folderPath);
            else
                onParsingCompleted();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }


    @Override
    public void getEncryptedConfigFilePassword(String encryptedFilePath, IPEFTP.CONFIG configStatusType) {
        try{
            // The password prompt is asynchronous, so the status is kept in a field for the later
            // unpack.
            encryptedConfigFilePasswordConfigStatus = configStatusType;
            mMVPView.showProgress(false);
            // No prompt is shown when the model reports the password dialog was already shown in
            // the splash screen.
            if (!mMVPModel.isPasswordDialogShownInSplashScreen())
                mMVPView.getIPEHub2ConfigFilePassword();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void setEncryptedConfigFilePassword(String password) {
        try{
            mMVPModel.setEncryptedConfigFilePassword(password);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }


    @Override
    public void onParsingCompleted() {
        // Progress is hidden after the view is told parsing is done. This runs both after a real
        // parse and when cached data is reused.
        mMVPView.onParsingCompleted();
        mMVPView.showProgress(false);

        // Auto-run starts only when play has not been pressed, so startStopMeasurement is not
        // called on top of a run the user started.
        if (!mMVPModel.isPlayButtonClicked()) {
            if (mMVPModel.isAutoRunEnabled()) {
                startStopMeasurement( mMVPModel.getHardwareSetting());
            }
        }
    }

    @Override
    public void onUnpackEncryptedIPEHub2ConfigFile() {
        try{
            mMVPView.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onEncryptedConfigFileWrongPassword() {
        try{
            mMVPView.showProgress(false);
            // After a wrong password the user is asked again. The saved download status is kept
            // for the next unpack attempt.
            mMVPView.getIPEHub2ConfigFilePassword();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onConfigFileEncryptedCorrupted() {
        try{
            mMVPView.showProgress(false);
            mMVPView.showEncryptedIPEHub2FileIsCorrupt();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }


    /**
     * This uses the same re-parse rules as parseIPEHub2ConfigFile. Only the order of the checks
     * differs, and that does not change the result.
     */
    @Override
    public void parseIPEHotspotConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        boolean parseIAWConfigFile = false;
        try {



            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEHotspotConfigFilePath())) {
                parseIAWConfigFile = true;
            }else if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null){
                parseIAWConfigFile = true;
            }else  if (configStatusType != null && configStatusType == IPEFTP.CONFIG.FOUND  ){
                parseIAWConfigFile = true;
            }

            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "parseIPEHotspotConfigFile get called :"+parseIAWConfigFile);
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "folderPath 0  :"+folderPath);
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "mMVPModel.getCurrentParsedIawFilePath()  :"+ mMVPModel.getCurrentParsedIawFilePath());
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " mMVPModel.getDownloadedIPEHotspotConfigFilePath()   :"+mMVPModel.getDownloadedIPEHotspotConfigFilePath());

            if (parseIAWConfigFile)
                mMVPView.parseIPEHotSpotConfigFile(folderPath);
            else
                onParsingCompleted();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        boolean parseIAWConfigFile = false;
        try {

            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEWifiConfigFilePath())) {
                parseIAWConfigFile = true;
            }else if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null){
                parseIAWConfigFile = true;
            }else  if (configStatusType != null && configStatusType == IPEFTP.CONFIG.FOUND  ){
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile)
                mMVPView.parseIPEWifiConfigFile(unpackedIPEWifiConfigFolderPath);
            else
                onParsingCompleted();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }


    @Override
    public void errorInUnPackingIPEhub2ConfigFile() {
        // These unpack-error handlers do nothing while no view is attached.
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    @Override
    public void onIPEHub2Busy() {
        // A busy report matters only while play is pressed. The warning text is shown for IPEHUB2
        // only, but startStopMeasurement runs for any hardware setting.
        if (mMVPModel.isPlayButtonClicked())
        {
            final IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
            if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2))
                onToastMessage(mMVPView.getIPEhub2BusyString(), MessageDetail.MessageType.MESSAGE_WARNING);

            startStopMeasurement(hardware);
        }
    }


    @Override
    public void onConnectionStateChanged(boolean connectionState) {
        // The view is updated only when the state actually changes. Repeated reports of the same
        // state are dropped.
        if (connectionStatus != connectionState)
        {
            connectionStatus = connectionState;
            final String SsidName = mMVPModel.getSSIDName();
            mMVPView.setConnectionStatusIcon(connectionStatus, SsidName);
        }
    }

    @Override
    public void onTextMarkerResultNotified(boolean result) {
        if (result)
        {
            // The marker count goes up only on success. Both results use the INFO message type.
            incrementMarkerCountByOne();
            onToastMessage(mMVPView.getIPEhub2SaveMarkerToFileSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
        else
            onToastMessage(mMVPView.getIPEhub2SaveMarkerToFileFailString(), MessageDetail.MessageType.MESSAGE_INFO);
    }
}
