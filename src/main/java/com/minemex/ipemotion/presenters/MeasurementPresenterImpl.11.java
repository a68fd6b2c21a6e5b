package com.minemex.ipemotion.presenters;
import android.content.pm.PackageManager;

import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeasurementPresenterImpl implements MeasurementPresenterInterface,
        MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener{

    private String mAllChannelViewSearchQuery;
    private String mChannelViewSearchQuery;
    private MeasurementModelImpl mMVPModel;
    private MeasurementViewInterface mMVPView;
    private ArrayList<MeasurementPresenterInterface.SignalDataChangeListener> mSignalDataChangeListener;
    /**
     * Starts true. openABKLost sets it to false during measurement.
     */
    protected boolean connectionStatus = true;
    /**
     * Set by a VarlistChanged event, and consumed and reset in openABKReconnected.
     */
    private boolean isConfigChanged;
    private boolean searchingForOpenABKCommunicatorDuringMeasurement;


    @Override
    public void onNotConnectedDialogOkButtonClicked() {
        // The dialog flag is cleared before navigating, so the not-connected dialog is not
        // requested again from this path.
        mMVPModel.toShowIPEhub2NotConnectedDialog(false);
        mMVPView.gotoHardwareSettings();
    }

    /**
     * Throttles the limit-violation toast per uniqueId. It returns true when the id has no entry,
     * a null entry, or at least 5000 ms have passed since it was last shown. For example, if it
     * was shown at 10000, a call at 14999 returns false and a call at 15000 returns true. A null
     * map always gives false and records nothing.
     */
    private boolean showLimitViolationToast(int uniqueId, long currentTime) {
        //keeps track of last time when Limit violation toast was shown.
        boolean display = false;
        HashMap<Integer, Long> map = mMVPModel.getLastLimitCrossingMap();
        if (map != null) {
            if (map.containsKey(uniqueId)) {
                Long prevTime = map.get(uniqueId);
                if (prevTime != null) {
                    if ((currentTime - prevTime) >= 5000) {
                        display = true;
                    }
                } else {
                    display = true;
                }
            } else {
                display = true;
            }
        }

        // The time is stored only when the toast will show, so suppressed calls do not push the
        // 5000 ms window forward. display can only be true when map is non-null.
        if (display) {
            map.put(uniqueId, currentTime);
        }

        return display;
    }

    private void connectWithPermissionToPreferredSSID(int requestCode) {
        mMVPView.connectWithPermissionToPreferredSSID(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an empty result (interrupted request) is treated as denied
        switch (requestCode) {
            case 22:
                // Only the first entry of grantResults is checked. Request codes not listed here
                // are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenNoSSID(true);
                } else {
                    connectToPreferredNetworkWhenNoSSID(false);
                }
                break;

            case 21:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenSSIDChanged(true);
                } else {
                    connectToPreferredNetworkWhenSSIDChanged(false);
                }
                break;

            case 20:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenIPEHub2DeviceNotFound(true);
                } else {
                    connectToPreferredNetworkWhenIPEHub2DeviceNotFound(false);
                }
                break;

            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenAutoRun(true);
                } else {
                    connectToPreferredNetworkWhenAutoRun(false);
                }
                break;
            case 24:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onWriteSettingsPermissionResult(true);
                } else {
                    onWriteSettingsPermissionResult(false);
                }
        }
    }


    /**
     * A denied permission or a -1 result from the scan both end in notAnIPEHub2Device.
     */
    private void connectToPreferredNetworkWhenIPEHub2DeviceNotFound(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();
        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }

        if (returnValue == -1) {
            mMVPView.notAnIPEHub2Device();
        }
    }

    /**
     * A denied permission counts as a failed connect (-1). On failure, IPEHUB2 clears the
     * preferred SSID, and COMGATE parses the IAW file instead when a path is set. Other hardware
     * takes no further action.
     */
    private void connectToPreferredNetworkWhenSSIDChanged(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();
        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
            if (returnValue == -1) {
                mMVPModel.setPreferredSSID(null);
            }
        } else if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)) {
            if (returnValue == -1 && !(IPEUtils.getInstance().isStringEmpty(mMVPModel.getComgateIAWFilePath()))) {
                mMVPView.callParseComgateFile(mMVPModel.getComgateIAWFilePath());
            }
        }
    }

    /**
     * When permission is denied, no scan is attempted and nothing else happens.
     */
    private void connectToPreferredNetworkWhenNoSSID(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();

        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }
    }

    /**
     * When permission is denied, no scan is attempted and nothing else happens.
     */
    private void connectToPreferredNetworkWhenAutoRun(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();

        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }
    }

    @Override
    public void onWifiScanReady(boolean scanReady) {
        // A false value starts no scan. The Play Services failure paths pass false for this
        // reason.
        if (scanReady) {
            mMVPView.startScanWithAllPermissionsGranted(mMVPModel.getPreferredSSID(), 5000);
        }
    }

    /**
     * A null result list only hides progress. An empty preferred SSID does nothing, and progress
     * is left as it is. A preferred SSID not in the system's configured list is treated like a
     * failed connect.
     */
    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults) {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if (scanResults != null) {
            String preferredSSID = mMVPModel.getPreferredSSID();
            String currentSSID = mMVPModel.getSSIDName();
            if (!(IPEUtils.getInstance().isStringEmpty(preferredSSID))) {
                if (mMVPView.isNetworkPresentInSystemConfiguredList(preferredSSID)) {
                    int result = -1;
                    for (WifiScanResult scanResult : scanResults) {
                        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onScanResultsAvailable scanResult.ssid: " + scanResult.ssid);
                        // Scan SSIDs may arrive wrapped in double quotes. Quoted entries are
                        // compared against the preferred SSID with quotes added, and unquoted ones
                        // directly. The first match stops the loop.
                        if ((scanResult.ssid.startsWith("\"")) && (scanResult.ssid.endsWith("\""))){
                            if (scanResult.ssid.equals("\"" + preferredSSID + "\"")) {
                                result = mMVPView.connectToSSID(preferredSSID);
                                break;
                            }
                        } else {
                            if (scanResult.ssid.equals(preferredSSID)) {
                                result = mMVPView.connectToSSID(preferredSSID);
                                break;
                            }
                        }
                    }

                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onScanResultsAvailable result: " + result);

                    // If no entry matched, or connectToSSID returned -1, the preferred SSID is
                    // cleared. For IPEHUB2, FTP functions then start only if there is a current
                    // SSID.
                    if (result == -1) {
                        mMVPModel.setPreferredSSID(null);
                        mMVPView.showProgress(false);
                        if (hardware == IPEAppRepo.HardwareOptions.IPEHUB2) {
                            if (!(IPEUtils.getInstance().isStringEmpty(currentSSID))) {
                                mMVPView.startFTPFunctions();
                            }
                        }
                    }
                } else {
                    mMVPModel.setPreferredSSID(null);
                    mMVPView.showProgress(false);

                    if (hardware == IPEAppRepo.HardwareOptions.IPEHUB2) {
                        if (!(IPEUtils.getInstance().isStringEmpty(currentSSID))) {
                            mMVPView.startFTPFunctions();
                        }
                    }
                }
            }
        } else {
            mMVPView.showProgress(false);
        }
    }

    private void onWriteSettingsPermissionResult(boolean permission) {
        mMVPView.startWifiListenWithPermission(permission);
    }

    @Override
    public void onGPSDialogOkButtonPressed() {
        mMVPView.prepareGPSLocation();
    }

    @Override
    public void onGpsReady(boolean ready) {
    }

    /**
     * Any query isStringEmpty treats as empty is stored and passed to the filter as "".
     */
    @Override
    public void onAllChannelViewTextSearch(String newText) {
        if(!IPEUtils.getInstance().isStringEmpty(newText)){
            mAllChannelViewSearchQuery = newText;
            mMVPView.filterAllChannelViewList(mAllChannelViewSearchQuery);
        }else {
            mAllChannelViewSearchQuery = "";
            mMVPView.filterAllChannelViewList(mAllChannelViewSearchQuery);
        }
    }

    @Override
    public void onChannelViewTextSearch(String newText) {
        // Any query isStringEmpty treats as empty is stored and passed to the filter as "".
        if(!IPEUtils.getInstance().isStringEmpty(newText)) {
            mChannelViewSearchQuery = newText;
            mMVPView.filterChannelViewList(mChannelViewSearchQuery);
        }else {
            mChannelViewSearchQuery = "";
            mMVPView.filterChannelViewList(mChannelViewSearchQuery);
        }
    }

    @Override
    public void rotateKnobLeft() {
        onForwardSwipe();
    }

    @Override
    public void rotateKnobRight() {
        onBackwardSwipe();
    }

    @Override
    public void onSaveMarkerToFileFinished(boolean success, String file) {
        if (success) {
            onToastMessage(mMVPView.getSaveMarkerToFileSuccessString() + file, MessageDetail.MessageType.MESSAGE_INFO);
        }else {
            onToastMessage(mMVPView.getIPEhub2SaveMarkerToFileFailString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
    }

    @Override
    public void onChannelLimitExceeded(){
        onToastMessage(mMVPView.getLocalizedChannelLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }

    @Override
    public void onYTChartLimitExceeded() {
        onToastMessage(mMVPView.getLocalizedYTChartLimitExceededWhileParsingString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }

    @Override
    public void onPageLimitExceeded() {
        onToastMessage(mMVPView.getLocalizedPageLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }

    @Override
    public void onSAXParserError() {
        //not reported for OpenABK
        if(mMVPView!=null && !getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.showProgress(false);
            onToastMessage(mMVPView.getLocalizedSAXParserErrorString(), MessageDetail.MessageType.MESSAGE_ERROR);
        }
    }

    @Override
    public void onPlayServicesErrorUserSkipped() {
        // if play services dialog was skipped by user
        onToastMessage(mMVPView.getLocalizedPlayServicesUnavailableString(), MessageDetail.MessageType.MESSAGE_ERROR);
        // Passing false means no Wi-Fi scan is started.
        onWifiScanReady(false);
    }

    @Override
    public void onPlayServicesErrorDialogResultCancelled() {
        mMVPView.checkIfPlayServicesEnabledAfterDialogShown();
    }

    @Override
    public void showPlayServicesDialog(int status, int request_play_services) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "showPlayServicesDialog");
        mMVPView.showPlayServicesErrorDialog(status, request_play_services);
    }

    @Override
    public void playServicesNotAvailableAfterDialogShown() {
        onToastMessage(mMVPView.getLocalizedPlayServicesUnavailableString(), MessageDetail.MessageType.MESSAGE_ERROR);
        // Passing false means no Wi-Fi scan is started.
        onWifiScanReady(false);
    }

    @Override
    public void onChannelRecyclerViewSwipeLeft() {
        toggleChannelViewVisibility();
    }

    @Override
    public void onPageRecyclerViewSwipeRight() {
        togglePageViewVisibility();
    }

    @Override
    public void setSSIDName() {
        // The icon state follows the model's connection state, and the SSID name is passed through
        // unchanged in both cases.
        String SSIDName = mMVPModel.getSSIDName();
        if (mMVPModel.getConnectionState()) {
            mMVPView.setConnectionStatusIcon(true, SSIDName);
        } else {
            mMVPView.setConnectionStatusIcon(false, SSIDName);
        }
    }

    @Override
    public void setFullScreenEnabled(boolean enabled) {
        // Calls are ignored when no model is attached.
        if(mMVPModel!=null){
            mMVPModel.setFullScreenEnabled(enabled);
        }
    }

    @Override
    public boolean isFullScreenEnabled() {
        if(mMVPModel!=null)
            return mMVPModel.isFullScreenEnabled();
        else
            return false;
    }

    @Override
    public void setMVPViewPageUniqueId(int pageUniqueId) {
        // Calls are ignored when no model is attached.
        if(mMVPModel!=null){
            mMVPModel.setMVPViewPageUniqueId(pageUniqueId);
        }
    }

    @Override
    public int getMVPViewPageUniqueId(){
        // -1 is returned when no model is attached.
        return mMVPModel!=null ? mMVPModel.getMVPViewPageUniqueId() : -1;
    }

    @Override
    public int getCurrentPageUniqueId() {

        return mMVPModel!=null ? mMVPModel.getCurrentVisiblePageUniqueId():-1;
    }

    /**
     * A new page can be added only while fewer than 21 pages exist. With 20 pages the activity
     * opens; with 21 the page-limit toast shows. If the visible page id has no page data, nothing
     * opens.
     */
    @Override
    public void onNewPageButtonClicked() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        if(mMVPModel.getPageData().size()<21){
            if(pageData!=null){
                mMVPView.showNewPageActivity(currentPageUniqueId, pageData.getPageName(), pageData.getLayoutType());
            }
        }else{
            onToastMessage(mMVPView.getLocalizedPageLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
        }
    }

    @Override
    public void onPagePropertiesButtonClicked() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        if(pageData!=null){
            mMVPView.showPagePropertiesActivity(currentPageUniqueId, pageData.getPageName(), pageData.getLayoutType());
        }
    }

    @Override
    public LinkedHashMap<Integer, IPEPageData> getPageData() {
        // Returns null when no model is attached, so callers must handle null.
        return mMVPModel!=null ? mMVPModel.getPageData() : null;
    }

    @Override
    public ArrayList<Integer> getPageDataKeyList() {
        return mMVPModel!=null ? mMVPModel.getPageDataKeyList() : null;
    }

    @Override
    public void onNoViewFileWarning(){
        // The toast is skipped when no view is attached.
        if(mMVPView!=null){
            onToastMessage(mMVPView.getLocalizedSAXParserViewFailString(), MessageDetail.MessageType.MESSAGE_ERROR);
        }
    }

    @Override
    public void onPageDisplayed() {
        // Each registered listener is told its channel value changed. A null or empty listener
        // list does nothing.
        if(mSignalDataChangeListener!=null && mSignalDataChangeListener.size() > 0){
            for (MeasurementPresenterInterface.SignalDataChangeListener signalDataChangeListener: mSignalDataChangeListener) {
                signalDataChangeListener.onChannelValueChanged();
            }
        }
    }

    /**
     * This reports the model's connection state, not a check of the device type.
     */
    @Override
    public boolean isIpeMotionDevice() {

        return mMVPModel.getConnectionState();
    }

    @Override
    public void setNotConnectedSSIDName() {
        mMVPModel.setNotConnectedSSIDName();
    }

    /**
     * Open ABK callbacks
     */

    @Override
    public void openABKDeviceAutoSelect(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKDeviceAutoSelect");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);
        if(!mMVPModel.getChronometerIsRuning())
            mMVPView.showNotConnectedDialog(false, false);
        onToastMessage(mMVPView.getLocalizedOpenABKAutoSelectDeviceString() + deviceName, MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void openABKDeviceSelected(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKDeviceSelected");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);
        // The chosen device name is kept in the model, unlike the auto-select path.
        mMVPModel.setABKSelectedDevice(deviceName);
        onToastMessage(mMVPView.getLocalizedOpenABKSelectDeviceString() + deviceName, MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * devices must contain at least one element, because devices[0] is read without a length
     * check. Only the first device is used, and only if it is non-empty.
     */
    @Override
    public void openABKMultipleDeviceFound(String[] devices) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKMultipleDeviceFound");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);

        //Selected first device of the list
        if(!IPEUtils.getInstance().isStringEmpty(devices[0])){
            mMVPModel.setABKSelectedDevice(devices[0]);
            mMVPView.useOpenABKDevice(devices[0]);
        }
    }

    /**
     * This acts only when the hardware setting is OPENABK. The toast is shown once, until the
     * model's toast flag is reset elsewhere.
     */
    @Override
    public void openABKNoDeviceFound() {
        if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKNoDeviceFound");
            mMVPModel.setIsOpenABKDevice(false);
            mMVPModel.setconnectionState(false);
            if(!mMVPModel.getIsToastMessageShown()){
                onToastMessage(mMVPView.getLocalizedOpenABKNoABKDeviceFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
                mMVPModel.setIsToastMessageShown(true); //Toast message will show only one time.
            }
        }
    }

    /**
     * The device is marked connected even when the list is null or empty. A single config is
     * selected and used without asking, while several configs open the chooser dialog.
     */
    @Override
    public void openABKConfigsFound(String[] configNameList, byte[] customConfig) {
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);

        if(configNameList!=null && configNameList.length != 0){
            if(configNameList.length == 1){
                String config = configNameList[0];
                mMVPModel.setABKSelectedConfig(config);
                onToastMessage(mMVPView.getLocalizedOpenABKAutoSelectConfigString() + config, MessageDetail.MessageType.MESSAGE_INFO);
                mMVPView.useOpenABKConfig(config, customConfig);
            }else {
                mMVPView.showOpenABKDialog(IPEAbkListDialog.Type.CONFIGS, configNameList);
            }
        }
    }

    /**
     * Data is forwarded, and the repo flag set, only after the play button has been clicked. Data
     * arriving before that is dropped.
     */
    @Override
    public void openABKDataReceived(JSONObject data) {
        if(mMVPModel.isPlayButtonClicked()){
            mMVPView.onABKDataReceivedFromPresenter(data);
            IPEAppRepo.getInstance().setIsOpenABKDevice(true);
        }
    }

    /**
     * Any JSON error, such as a missing EventType or a non-object element, is logged and stops
     * processing of the remaining events. In that case no form is requested.
     */
    @Override
    public void openABKEventReceived(JSONArray events) {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKEventReceived");
            String formName= null;
            if(events!=null && events.length() > 0){
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKEventReceived events: "+events.toString());
                for (int i =0; i<events.length(); i++) {
                    JSONObject obj = ((JSONObject)events.get(i));
                    if(obj!=null){
                        // When several FormRequired events arrive together, the last one's
                        // StringParam wins, and only that one form is requested after the loop.
                        if(obj.getString("EventType").equals("FormRequired")){
                            formName = obj.getString("StringParam");
                        }else if(obj.getString("EventType").equals("VarlistChanged")){
                            // This stays set until openABKReconnected reads and clears it.
                            isConfigChanged = true;
                        }
                    }
                }
            }


            if(!IPEUtils.getInstance().isStringEmpty(formName)){
                mMVPView.getFormFromABKDevice(formName);
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    /**
     * During measurement, data loss is reported and the icon set to disconnected before the model
     * state is cleared. Outside measurement, it switches to the first device in the view's OpenABK
     * list, if one is non-empty.
     */
    @Override
    public void openABKLost() {

        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKLost");
        if (mMVPModel.isPlayButtonClicked()) {
            // null is passed as the lost data.
            mMVPView.onABKDataLossFromPresenter(null);
            connectionStatus = false;
            mMVPView.setConnectionStatusIcon(connectionStatus, mMVPModel.getSSIDName());
        }

        mMVPModel.setIsOpenABKDevice(false);
        mMVPModel.setconnectionState(false);
        onToastMessage(mMVPView.getLocalizedOpenABKConnectionLostString(), MessageDetail.MessageType.MESSAGE_INFO);

        if (mMVPModel != null && !mMVPModel.isPlayButtonClicked()) {
            String[] deviceList = mMVPView.getOpenABKDeviceList();
            //Selected first device of the list
            if (deviceList != null && deviceList.length > 0 && !IPEUtils.getInstance().isStringEmpty(deviceList[0])) {
                mMVPModel.setABKSelectedDevice(deviceList[0]);
                mMVPView.useOpenABKDevice(deviceList[0]);
            }
        }
    }

    /**
     * A pending VarlistChanged removes OpenABK before reconnecting, but only for OPENABK hardware.
     * The flag is cleared whichever hardware is set.
     */
    @Override
    public void openABKReconnected() {
        if (isConfigChanged) {
            isConfigChanged = false;
            if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.removeOpenABK();
            }
        }
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKReconnected");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);
        mMVPView.startOpenABKFunctions();
        if(!mMVPModel.getChronometerIsRuning())
            mMVPView.showNotConnectedDialog(false, false);
        onToastMessage(mMVPView.getLocalizedOpenABKSuccessfullyReconnectedString(), MessageDetail.MessageType.MESSAGE_INFO);
        mMVPView.showProgress(false);
        mMVPView.hideOpenABKDialog();

        // startStopMeasurement is called here only when the play button has not been clicked.
        if (mMVPModel != null && !mMVPModel.isPlayButtonClicked()) {
            startStopMeasurement(mMVPModel.getHardwareSetting());
        }
    }

    /**
     * The model is marked disconnected and the search flag set before OpenABK functions restart.
     */
    @Override
    public void openABKCommunicatorNotAvailableForMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKCommunicatorNotAvailableForMeasurement");
        mMVPModel.setIsOpenABKDevice(false);
        mMVPModel.setconnectionState(false);
        searchingForOpenABKCommunicatorDuringMeasurement = true;
        mMVPView.startOpenABKFunctions();
    }
}
