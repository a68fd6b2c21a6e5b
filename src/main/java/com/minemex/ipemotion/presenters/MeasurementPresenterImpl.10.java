package com.minemex.ipemotion.presenters;
import android.util.Log;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;

import java.io.File;
import java.util.ArrayList;

public class MeasurementPresenterImpl implements MeasurementPresenterInterface,
        MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    private MeasurementModelImpl mMVPModel;
    private MeasurementViewInterface mMVPView;
    protected int markerCount;
    private Settings currentSettings;

    @Override
    public void onStorageStateChanged(IPEmotionXcpHandler.State storageState) {
        if (storageState.equals(IPEmotionXcpHandler.State.ACTIVE)) {
            mMVPView.switchOnStorageIcon(true);
            mMVPView.switchOnMarkerButton(true); // enable marker button when storage on
            mMVPModel.setStoreButtonClicked(true);
            onToastMessage(mMVPView.getLocalizedIPEhub2SavingEnabledString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else if (storageState.equals(IPEmotionXcpHandler.State.INACTIVE)) {
            mMVPModel.setStoreButtonClicked(false);
            mMVPView.switchOnStorageIcon(false);
            mMVPView.switchOnMarkerButton(false);
            onToastMessage(mMVPView.getLocalizedIPEhub2SavingDisabledString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else if (storageState.equals(IPEmotionXcpHandler.State.UNKNOWN)) {
            mMVPModel.setStoreButtonClicked(false);
            mMVPView.switchOnStorageIcon(false);
            mMVPView.switchOnMarkerButton(false);
        }
        // This runs for every state, including unlisted ones, and re-enables the storage icon that
        // onStoreIconClicked disabled before toggling.
        disableStorageIcon(false);
    }

    @Override
    public void onCardUsageChanged(byte ringBufferState, int cardUsage, IPEmotionXcpHandler.State storageState) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onCardUsageChanged in measurementIMPL get called"+cardUsage+" storagestate "+storageState);
        // A ring buffer state of 0x00 shows the level icon, and any other value hides it. In both
        // cases the usage is stored unless the state is UNKNOWN. The warning toast fires only for
        // state 0x00 at 75 or more; a usage of 80 gives the warning text followed by " 80%".
        if (ringBufferState == 0x00) {
            if (cardUsage >= 75 || cardUsage == 100) {
                String message = mMVPView.getStorageWarningString();
                onToastMessage(message + " " + cardUsage + "%", MessageDetail.MessageType.MESSAGE_INFO);
            }
            // UNKNOWN uses the overload without a level, so the stored level value is left
            // unchanged.
            if (storageState.equals(IPEmotionXcpHandler.State.UNKNOWN)) {
                showStorageLevelIcon(true);
            } else {
                showStorageLevelIcon(true, cardUsage);
            }
        } else {
            if (storageState.equals(IPEmotionXcpHandler.State.UNKNOWN)) {
                showStorageLevelIcon(false);
            } else {
                showStorageLevelIcon(false, cardUsage);
            }
        }
    }

    @Override
    public void onStoreIconClicked() {

        // Only IPEHUB2 with a running measurement reacts. The icon stays disabled until
        // onStorageStateChanged reports a state.
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        // In case IPE hub2 is selected
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {

            if (mMVPModel.isPlayButtonClicked()) {

                disableStorageIcon(true);
                mMVPView.toggleStorage();
            }
        }
    }


    @Override
    public void onMarkerIconClicked() {

        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        // In case IPE hub2 |connected live| is selected
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) && !mMVPModel.isXCPFile() && !mMVPModel.isIPEWifi()) {
            mMVPView.sendTimeStampCommand();
            mMVPView.showMarkerDialog(true, markerCount);

        }
        // In case IPE hub2 |file-hot-spot , local-Wifi| or any other hardware is selected
        else {
            mMVPView.showMarkerDialog(false, markerCount);
        }
    }


    @Override
    public void onXCPHandlerMeasurementStatusChanged(int measurementStatus) {

        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        // Status values without a case are ignored.
        switch (measurementStatus) {

            case 0x65: {
                showStorageLevelIcon(false);
                mMVPView.switchOnMarkerButton(false);
                mMVPView.showStorageIcon(false);
            }
            break;
            case 0x7B: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(false);
                }
                mMVPView.switchOnMarkerButton(false);
            }
            break;
            case 0x7C: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(true);
                }
            }
            break;
            case 0x7D: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(true);
                }
            }
            break;
            case 0x7F: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(false);
                }
            }
            break;
            // The marker button is enabled here except for live IPEHUB2, where it follows the
            // storage state instead.
            case 0x80: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(false);
                }

                if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) { // IPEhub2

                    if (mMVPModel.isXCPFile() || mMVPModel.isIPEWifi()) {
                        mMVPView.switchOnMarkerButton(true);
                    }
                }
                // Enable add marker for other hardware except IPEhub2
                else {
                    mMVPView.switchOnMarkerButton(true);
                }
            }
            break;
        }
    }

    @Override
    public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to) {

        if (mMVPModel.isPlayButtonClicked()) {
            stopPreviousMeasurementBeforeHardwareChanged(from);
        }

        if (mMVPModel.isPlayButtonClicked()) {
            stopPreviousMeasurementBeforeHardwareChanged(to);
        }

        // Auto run is set before the activity finishes, so the next startAutoRun may start a
        // measurement again.
        mMVPModel.setAutoRunEnabled(true);
        mMVPView.finishActivity();
    }

    @Override
    public void onDoubleTapOption(int which) {
        mMVPView.onDoubleTabPagelist(which);
    }

    private void stopPreviousMeasurementBeforeHardwareChanged(IPEAppRepo.HardwareOptions prev) {
        if (mMVPModel != null) {
            startStopMeasurement(prev);
        }
    }

    // on Play/Pause button click listener
    public void startStopMeasurement(IPEAppRepo.HardwareOptions hardware) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "startStopMeasurement");
        if (mMVPModel != null) {

            if (mMVPModel.isPlayButtonClicked()) {

                // stop
                switch (hardware) {

                    case IPEHUB2: {

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);

                        // The storage icon is hidden first for every IPEHUB2 mode. Only the live
                        // connection (neither WiFi nor XCP file) shows it again after the stop
                        // call.
                        if (mMVPModel.isIPEWifi()) { // stop ipe wifi measurement here
                            mMVPView.stopIPEWifiMeasurement();

                        } else if (mMVPModel.isXCPFile()) { // stop touch indicates IPEHUB2 hotspot

                            mMVPView.stopIPEHotspotMeasurement();

                        } else { //stop touch is IPEhub2

                            mMVPView.stopIPEHub2Measurement();

                            // Below code to show storage icon on the toolbar
                            mMVPView.showStorageIcon(true);
                        }

                        // Share the player state
                        togglePlayButtonState();
                    }
                    break;

                    case OPENABK: {
                        mMVPView.stopOpenABKMeasurement();

                        // Share the player state
                        togglePlayButtonState();
                    }
                    break;

                    case COMGATE: {
                        mMVPView.stopComGateMeasurement();

                        // Share the player state
                        togglePlayButtonState();
                    }
                    break;

                    case DEMO: {
                        mMVPView.stopDemoMeasurement();

                        // Share the player state
                        togglePlayButtonState();

                        // Disable marker button on demo stop
                        mMVPView.switchOnMarkerButton(false);
                    }
                    break;
                }

                // next time the user presses start, start from marker 1
                resetMarkerCount();

            } else {

                switch (hardware) {

                    case IPEHUB2: {

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);

                        // close not connected dialog with hubstage false

                        mMVPView.showNotConnectedDialog(false,false);

                        if (mMVPModel.isIPEWifi()) { // Start ipe wifi measurement here
                            mMVPView.startIPEWifiMeasurement();

                        } else if (mMVPModel.isXCPFile()) { // Start ipe hotspot measurement here

                            mMVPView.startIPEHotspotMeasurement();

                        } else { // Start ipehub2 measurement

                            mMVPView.startIPEhub2Measurement();

                            // Below code to show storage icon on the toolbar
                            mMVPView.showStorageIcon(true);
                        }

                        // Share the player state
                        togglePlayButtonState();

                        // enable marker button for ipe wifi and ipe hot spot
                        if (!mMVPModel.isXCPFile()) {

                            // A live IPEHUB2 connection gets no marker button here. It is switched
                            // on by onStorageStateChanged once storage reports ACTIVE.
                            if (mMVPModel.isIPEWifi()) {
                                mMVPView.switchOnMarkerButton(true);
                            }

                        } else {
                            mMVPView.switchOnMarkerButton(true);
                        }
                    }
                    break;

                    case OPENABK: {

                        // The not-connected dialog is closed only when no channel data has been
                        // loaded yet.
                        if (mMVPModel.getChannelData() == null) { // close any hub details stage dialog currently shown
                            mMVPView.showNotConnectedDialog(false, false);
                        }
                        mMVPView.startOpenABKMeasurement();

                        // Share the player state
                        togglePlayButtonState();

                        mMVPView.switchOnMarkerButton(true);
                    }
                    break;

                    case COMGATE: {
                        // Starting COMGATE leaves the marker button as it is.
                        // setCurrentStartStopMeasurementState enables it for COMGATE in both
                        // states.
                        mMVPView.startComGateMeasurement();

                        // Share the player state
                        togglePlayButtonState();
                    }
                    break;

                    case DEMO: {
                        mMVPView.startDemoMeasurement();

                        // Share the player state
                        togglePlayButtonState();

                        // Enable marker button on demo start
                        mMVPView.switchOnMarkerButton(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Set play and pause button states according to hardware type.
     *
     * @param hardware current selected hardware options.
     */
    protected void setCurrentStartStopMeasurementState(IPEAppRepo.HardwareOptions hardware) {
        // This starts or stops nothing. It redraws toolbar controls from flags stored in the
        // model, so they survive the view being recreated. The running branch restarts the
        // chronometer view and restores storage level, level value and disabled state as saved by
        // showStorageLevelIcon and disableStorageIcon.
        if (mMVPModel != null) {
            // stop
            if (mMVPModel.isPlayButtonClicked()) {
                boolean status = mMVPModel.isPlayButtonClicked();

                startChronometerView();

                switch (hardware) {
                    case IPEHUB2: {

                        // For IPEHUB2 the marker button follows the stored storage flag, matching
                        // onStorageStateChanged.
                        if (mMVPModel.isStoreButtonClicked()) {

                            mMVPView.switchOnStorageIcon(true);
                            mMVPView.switchOnMarkerButton(true); // Enable marker when storage on
                        } else {
                            mMVPView.switchOnStorageIcon(false);
                            mMVPView.switchOnMarkerButton(false);
                        }

                        showStorageLevelIcon(mMVPModel.getStorageLevelIconVisibility(), mMVPModel.getStorageLevelValue());
                        disableStorageIcon(mMVPModel.getStorageViewDisableStatus());

                        // Below code to show or hide storage icon on the toolbar
                        if(!mMVPModel.isXCPFile() && !mMVPModel.isIPEWifi()) {
                            mMVPView.showStorageIcon(true);
                        } else {
                            mMVPView.showStorageIcon(false);
                        }
                    }
                    break;
                    case COMGATE: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnMarkerButton(true);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);
                    }
                    break;
                    case DEMO: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);
                        mMVPView.switchOnMarkerButton(true);
                    }
                    break;
                    case OPENABK: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);

                        mMVPView.switchOnMarkerButton(true);
                    }
                    break;
                }
                if (mMVPView != null) {
                    mMVPView.changeToPauseIcon(status);
                }
            }
            // start
            else {
                // In the stopped state a live IPEHUB2 connection shows the storage icon but keeps
                // it and the marker button switched off. WiFi and file modes enable the marker
                // button. COMGATE enables it too, unlike DEMO and OPENABK.
                switch (hardware) {
                    case IPEHUB2: {
                        showStorageLevelIcon(false,0);
                        if(!mMVPModel.isXCPFile() && !mMVPModel.isIPEWifi()) {
                            mMVPView.showStorageIcon(true);
                            mMVPView.switchOnMarkerButton(false);
                            mMVPView.switchOnStorageIcon(false);
                        }else{
                            mMVPView.switchOnMarkerButton(true);
                            mMVPView.showStorageIcon(false);
                        }
                    }
                    break;
                    case COMGATE: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnMarkerButton(true);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);
                    }
                    break;
                    case DEMO: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);
                        mMVPView.switchOnMarkerButton(false);
                    }
                    break;
                    case OPENABK: {
                        showStorageLevelIcon(false,0);
                        mMVPView.switchOnStorageIcon(false);

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);
                        mMVPView.switchOnMarkerButton(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * set storage level top left icon.
     *
     * @param isVisible true/false.
     */
    private void showStorageLevelIcon(boolean isVisible, int storageLevel) {
        // Both visibility and level are stored in the model so setCurrentStartStopMeasurementState
        // can redraw them later.
        mMVPModel.setStorageLevelIconVisibility(isVisible);
        mMVPModel.setStorageLevelValue(storageLevel);
        mMVPView.showStorageLevelIcon(isVisible, storageLevel);
    }

    /**
     * Only visibility is stored, and the model keeps the last level value set by the two-argument
     * overload.
     */
    private void showStorageLevelIcon(boolean isVisible) {
        mMVPModel.setStorageLevelIconVisibility(isVisible);
        mMVPView.showStorageLevelIcon(isVisible);
    }

    /**
     * disable storage view.
     *
     * @param isStorageViewDisable true/false.
     */
    private void disableStorageIcon(boolean isStorageViewDisable) {
        // The disabled flag is stored in the model so a later state restore reapplies it.
        mMVPModel.setStorageViewDisableStatus(isStorageViewDisable);
        mMVPView.disableStorageIcon(isStorageViewDisable);
    }

    private void incrementMarkerCountByOne(){
        markerCount++;
    }

    /**
     * The count restarts at 1 after a stop. Before any stop the field holds Java's default of 0.
     */
    private void resetMarkerCount(){
        markerCount = 1;
    }

    @Override
    public void saveTextMarker(boolean sendToXCP, String customizedMarkerString, String markerText) {
        // Markers sent to the device do not change the count. A file marker increments it only
        // when the view reports a successful save, and the toast names Markers.log in the app
        // folder.
        if(sendToXCP){
            mMVPView.sendTextMarkerToIPEhub2(markerText);
        }else{
            if(mMVPView.saveMarkerToFile(customizedMarkerString, markerText)){
                incrementMarkerCountByOne();
                onToastMessage(mMVPView.getSaveMarkerToFileSuccessString() + " " + IPEAppConstants.getAppFolderPath()+"/Markers.log", MessageDetail.MessageType.MESSAGE_INFO);
            }
        }
    }

    @Override
    public void startAutoRun() {
        // This checks for a saved view to drop before any start, so the content change is reported
        // before the measurement runs.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl",
                "startAutoRun " + mMVPModel.getConnectionState()+" isAutoRunEnabled()  "+mMVPModel.isAutoRunEnabled() + " isPlaying "+mMVPModel.isPlayButtonClicked()+"%%");

        // Start Measurement according to hardware option selection
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        checkIfDefaultViewHasToBeUploaded();

        // A start happens only when an IAW file path is set, or for OPENABK without one. Channel
        // data must be non-null and auto run enabled. If the measurement is already playing, only
        // the controls are redrawn, so auto run never stops a running measurement.
        if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentUsedIAWFilePath())) {

            // start now
            if ((((mMVPModel.getChannelData() != null) && (mMVPModel.getChannelData().size() >= 0)) && (mMVPModel.isAutoRunEnabled()))) {

                if (!mMVPModel.isPlayButtonClicked()) {

                    startStopMeasurement(hardware);
                } else {
                    setCurrentStartStopMeasurementState(hardware);
                }

                if (mMVPModel.isChannelDataEmpty())
                    onToastMessage("0" + mMVPView.getLocalizedChannelImportInfoString(), MessageDetail.MessageType.MESSAGE_INFO);

            }
        } else {

            // OpenABK Optimization
            if (hardware == IPEAppRepo.HardwareOptions.OPENABK) {

                if ((((mMVPModel.getChannelData() != null) && (mMVPModel.getChannelData().size() >= 0)) && (mMVPModel.isAutoRunEnabled()))) {

                    if (!mMVPModel.isPlayButtonClicked()) {

                        startStopMeasurement(hardware);
                    } else {
                        setCurrentStartStopMeasurementState(hardware);
                    }

                    if (mMVPModel.isChannelDataEmpty())
                        onToastMessage("0" + mMVPView.getLocalizedChannelImportInfoString(), MessageDetail.MessageType.MESSAGE_INFO);

                }
            }
        }

        // For IPEHUB2 the network step runs after the start logic. With no preferred SSID, FTP
        // starts only if some network is connected. With a preferred SSID, FTP starts only when
        // the current SSID matches it exactly (case-sensitive equals). Otherwise a connection to
        // the preferred one is requested.
        if (hardware == IPEAppRepo.HardwareOptions.IPEHUB2) { // if "IPEhub2"

            // Preferred SSID from the options
            String preferredSSID = mMVPModel.getPreferredSSID();

            // This is to read network name where user is currently connected to
            String currentSSID = mMVPModel.getSSIDName();

            // On Empty preferred SSID
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {

                // On non-empty current SSID
                if (!IPEUtils.getInstance().isStringEmpty(currentSSID)) {

                    // Start FTP handling
                    mMVPView.startFTPFunctions();
                }

            } else {

                // On empty currently SSID
                if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                    connectWithPermissionToPreferredSSID(23);
                } else {

                    // Current SSID is not the one shown in options (different)
                    if (!currentSSID.equals(preferredSSID)) {
                        connectWithPermissionToPreferredSSID(23);
                    }

                    // Same -> start FTP handling
                    else {
                        // Start FTP handling
                        mMVPView.startFTPFunctions();
                    }
                }
            }
        } else if (hardware == IPEAppRepo.HardwareOptions.DEMO) {

            // The demo file is parsed only when no channel data is loaded (null or empty), so an
            // existing channel set is not parsed again.
            if (mMVPModel.getChannelData() == null || mMVPModel.getChannelData().size() <= 0) {
                mMVPView.callParseDemoFile(mMVPModel.getDEMOFilePath());
            }
        }

        // OpenABK Optimization
        else if (hardware == IPEAppRepo.HardwareOptions.OPENABK) {

            // OpenABK functions are started only while no channel data is loaded.
            if (mMVPModel.getChannelData() == null || mMVPModel.getChannelData().size() <= 0) {
                mMVPView.startOpenABKFunctions();

            }
        }
    }

    /**
     * When a default view was loaded manually and the hardware is not OPENABK, this deletes
     * SavedView.xml from the app-folder directory named after the IAW file, cut at ".iaw". For
     * example, "/data/Test.iaw" maps to "<app folder>/Test". Any exception is logged and
     * swallowed, so startAutoRun carries on regardless.
     */
    private void checkIfDefaultViewHasToBeUploaded() {

        try {

            if (mMVPModel.isDefaultViewLoadedManually() && !mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                boolean deleteSavedView = false;
                String fullPathName =
                        mMVPModel.getCurrentUsedIAWFilePath();

                if (fullPathName != null) {

                    File fullPath = new File(fullPathName);
                    File path = new File(IPEAppConstants.getAppFolderPath(), fullPath.getName().split(".iaw")[0]);

                    if ((path != null) && path.exists() && path.isDirectory()) { // folder exists
                        // check folder content for a saved view

                        File[] filesInDir = path.listFiles();

                        if ((filesInDir != null) && filesInDir.length > 0) {

                            for (File file : filesInDir) {


                                if (file.getName().equals("SavedView.xml")) {
                                    file.delete();
                                    deleteSavedView = true;
                                    break;

                                }
                            }
                        }
                    }
                }

                // The model is told the page content changed only when a SavedView.xml entry was
                // found. The loop stops at the first match.
                if (deleteSavedView) {
                    mMVPModel.onPageContentChange(); // the content of IPE has been changed
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    /**
     * check the signal value is violating any limits
     *
     * @param channelData Signal IPEChannel details.
     * @param channelValue Current Signal Value.
     * @return the limit violation result, or null.
     */
    @Override
    public Integer checkLimitCrossing(IPEChannelData channelData , double channelValue) {
        // The limit check result is returned unchanged, and the toast is only a side effect. A
        // null channel gives no toast. Toasts are throttled per unique channel id using the view's
        // elapsed realtime, and an empty message shows nothing.
        Integer returnValue = IPEmotionLimitCheck.getInstance().checkForLimitViolation(channelData, channelValue);
        if (returnValue != null && channelData != null) {

            // The message is only shown again after a certain time has elapsed for this channel.
            boolean showToast =  showLimitViolationToast(channelData.getUniqueChannelId(), mMVPView.getAndroidRealElapsedTime());

            if (showToast) {
                String msg =  mMVPView.getLimitViolationMessage(channelData.getCanSignalName());


                // call android Toast
                if (!IPEUtils.getInstance().isStringEmpty(msg)) {

                    onToastMessage(msg, MessageDetail.MessageType.MESSAGE_WARNING);
                }
            }

        }
        return returnValue;
    }

    /**
     * Populate the view properties, according to the limit violation.
     *
     * @param min                  minimum range.
     * @param max                  maximum range.
     * @param labeledTickInterval  labeled tick interval.
     * @param isBarChart           status whether it is bar chart or not.
     * @return the limit violation view properties.
     */
    @Override
    public ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> getLimitViewProperties(IPEChannelData ipeChannelData, double min, double max, double labeledTickInterval
            , boolean isBarChart, boolean isYTChart ) {
        return IPEmotionLimitCheck.getInstance().createLimitViolationForChartView(ipeChannelData, min, max, labeledTickInterval,
                isBarChart, isYTChart);
    }

    /**
     * Changes signals values visibility in the channel list when the particular setting is changed.
     *
     * @param isSignalValueVisible Flag indicates the status of visibility of signal values.
     */
    @Override
    public void onShowSignalInListSettingChanged(boolean isSignalValueVisible) {
        if (mMVPView != null) {
            mMVPView.changeSignalValueVisibilityInChannelList(isSignalValueVisible);
        }
    }

    @Override
    public void onShowVtabValueSettingChanged(boolean isCurrentValueVisible) {
    }

    /**
     * Change the sorting condition of signal list according to user preference.
     *
     * @param shouldSortAlphabetically The setting state indicating whether it need to sort or not.
     */
    @Override
    public void onSortSettingChanged(boolean shouldSortAlphabetically) {
        if(mMVPView != null) {
            mMVPView.onSortAllChannelList(shouldSortAlphabetically);
            mMVPView.onSortChannelList(shouldSortAlphabetically);
        }
    }

    /**
     * Get current visual elements settings.
     *
     * @return current setting.
     */
    private Settings getCurrentVisualElementSettings() {
        // Settings are loaded lazily. The first call fetches them from the model and overwrites
        // the chart and instrument flags with stored values, and later calls return the cached
        // object. An object set through setSettings or a settings-changed handler is used as given
        // and not repopulated. Passing null makes the next call reload.
        if (currentSettings == null) {
            currentSettings = mMVPModel.getCurrentDisplaySettings();
            populateCurrentSettings();
        }

        return currentSettings;
    }

    public void setSettings(Settings settings) {

        currentSettings = settings;
    }

    /**
     * Populate current settings with stored data.
     */
    private void populateCurrentSettings() {

        currentSettings.getYTChartSetting().isUnitVisible = mMVPModel.getYTChartUnitSetting();
        currentSettings.getYTChartSetting().isLegendVisible = mMVPModel.getYTChartLegendSetting();
        currentSettings.getYTChartSetting().isGridVisible = mMVPModel.getYTChartGridSetting();

        currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible = mMVPModel.getAlphaNumericUnitSetting();
        currentSettings.getAlphaNumericInstrumentSetting().isNameVisible = mMVPModel.getAlphaNumericNameSetting();

        currentSettings.getLEDInstrumentSetting().isUnitVisible = mMVPModel.getLEDUnitSetting();
        currentSettings.getLEDInstrumentSetting().isNameVisible = mMVPModel.getLEDNameSetting();

        currentSettings.getBARInstrumentSetting().isUnitVisible =mMVPModel.getBARUnitSetting();
        currentSettings.getBARInstrumentSetting().isNameVisible = mMVPModel.getBARNameSetting();
    }

    /**
     * Apply the settings when User changed yt setting.
     *
     * @param ytChartSetting current settings.
     */
    @Override
    public void onYtChartSettingsChanged(Settings ytChartSetting) {

        // Each settings handler replaces the cached object and pushes it to the view before the
        // page layout is rebuilt. Only the bar chart handler uses the UI-thread variant.
        currentSettings = ytChartSetting;

        Log.e("###", "event called");
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChange();
    }

    /**
     * Apply the settings when User changed xy setting.
     *
     * @param xyChartSetting current settings.
     */
    @Override
    public void onXyChartSettingsChanged(Settings xyChartSetting) {

        currentSettings = xyChartSetting;

        Log.e("###", "event called");
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChange();
    }

    /**
     * Apply the settings when User changed alpha numeric setting.
     *
     * @param alphaNumericSetting current settings.
     */
    @Override
    public void onAlphaNumericSettingsChanged(Settings alphaNumericSetting) {

        currentSettings = alphaNumericSetting;
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChange();
    }

    /**
     * Apply the settings when User changed led setting.
     *
     * @param ledSetting current settings.
     */
    @Override
    public void onLEDSettingsChanged(Settings ledSetting) {

        currentSettings = ledSetting;
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChange();

    }

    /**
     * Apply the settings when User changed bar setting.
     *
     * @param barSetting current settings.
     */
    @Override
    public void onBarChartSettingsChanged(Settings barSetting) {

        currentSettings = barSetting;
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChangeWithUIThread();

    }

    @Override
    public void onConfigurationErrorOccurred() {

        // A configuration error only hides the progress indicator. The play state and controls are
        // left as they are.
        mMVPView.showProgress(false);
    }
}
