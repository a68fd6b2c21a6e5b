package com.minemex.ipemotion.views;

import android.graphics.Point;
import android.view.View;

import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.utils.IPEFTP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** @noinspection unused*/
public interface MeasurementViewInterface {
    /**
     * Call back to update the view as data changed for VisualElement
     */
    void onVisualElementDelete(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType);

    /**
     * call back view on Visual element Long Press
     */
    void VisualElemetLongPressListener(IPEPageData.VisualElementType elementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndex, LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap, int layoutrecyclerViewPosition);

    /**
     * Reports whether the user is touching the view
     */
    interface TouchDetection {
        /**
         * Nested interfaces are implicitly public and static, so a touch listener can be
         * implemented without any MeasurementViewInterface instance.
         */
        void userTouch(boolean touching);
    }

    /**
     * Returns display text only. This and the other no-argument getLocalized methods cannot vary
     * with caller data, unlike getLimitViolationMessage. SplashViewInterface declares the same
     * method, so one body serves both.
     */
    String getLocalizedPageLimitExceededString();

    String getLocalizedNotConnectedToANetworkString();

    /**
     * this method is used to  change the View for NoVisualElement in view on Pagelayout change
     */
    void noVisualElementInPage(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex);

    void initPageLayoutArea(IPEPageData.LAYOUT_TYPE layoutType);

    /**
     * callback interface to register for listeners
     */
    interface onLayoutChange {
        /**
         * Like TouchDetection, this nested listener is implicitly static and can be implemented on
         * its own.
         */
        void onPageLayoutTypeChange(int layoutResourceId, IPEPageData.LAYOUT_TYPE layoutType, LayoutFragment layoutFragment);

        void showVisualChooser(IPEPageData.LayoutIndex layoutIndex, int position);

        /**
         * The final modifiers are not part of the signature and do not bind implementers, who may
         * declare these parameters without final.
         */
        void onVisualElementLongPress(final IPEPageData.VisualElementType elementType, VisualElement visualElement, final IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelIndex, final LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap, final int layoutRecyclerViewPosition);

        /**
         * Takes the same arguments in the same order as refreshViewOnChannelAdd, so a listener can
         * pass them straight through.
         */
        void onAddingChannelToVisualElement(IPEPageData.LayoutIndex layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, ArrayList<Integer> channelIndexes, LinkedHashMap<Integer, IPEChannelData> channelDataMap, VisualElement element, IPEPageData.VisualElementType elementType, int position, Settings settings);

        void onDisplaySettingChange(Settings pageSettings);

        void onLongPress(float x, float y);

        /**
         * Matches the outer onVisualElementDelete exactly, so one method in a class implementing
         * both interfaces satisfies both declarations.
         */
        void onVisualElementDelete(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType);
    }

    /**
     * Switches the play/pause button to the pause icon
     */
    void changeToPauseIcon(boolean changeToPause);

    /**
     * is used to enable or disable the play/pause button.
     */
    void disablePlayPauseIcon(boolean disable);

    void refreshViewOnChannelAdd(IPEPageData.LayoutIndex layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, ArrayList<Integer> channelIndexes, LinkedHashMap<Integer, IPEChannelData> channelDataMap, VisualElement visualElement, IPEPageData.VisualElementType visualElementType, int position, Settings settings);

    /**
     * method is called to update Chart Chart Specific settings for Y/T chart and X/Y chart
     */
    void updateChartInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, VisualElement visualElement, LinkedHashMap<Integer, IPEChannelData> channelDataMap);

    /**
     * Same signature as onLayoutChange.onDisplaySettingChange. A class implementing both this
     * interface and that listener supplies one body that answers both calls.
     */
    void onDisplaySettingChange(Settings pageSettings);

    /**
     * This method adds Instrument data point on VisualElements.
     */
    void updateTachoInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, LinkedHashMap<Integer, IPEChannelData> channelDataMap);

    /**
     * This method adds Instrument data point on VisualElements.
     */
    void updateLEDInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, VisualElement visualElement, LinkedHashMap<Integer, IPEChannelData> channelDataMap);

    /**
     * This method adds Instrument data point on VisualElements.
     */
    void updateBarInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, LinkedHashMap<Integer, IPEChannelData> channelDataMap);

    /**
     * This method adds Instrument data point on VisualElements.
     */
    void updateXyChartInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, VisualElement visualElement, LinkedHashMap<Integer, IPEChannelData> channelDataMap);

    /**
     * clear chart Area on change of chart  Layout
     */
    void clearChartArea(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType);

    String getLocalizedAutomaticScalingDisabledOnSelectedChartString();

    String getLocalizedYTChartLimitExceededString();

    /**
     * This method adds alpha Numeric instrument data point on VisualElements.
     */
    void updateAlphaNumericInstrument(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelIndexes, LinkedHashMap<Integer, IPEChannelData> channelDataMap, boolean isPanelView);

    /**
     * @return native elapsed time
     */
    long getAndroidRealElapsedTime();

    /**
     * launch the page properties activity
     */
    void showPagePropertiesActivity(int pagePosition, String pageName, IPEPageData.LAYOUT_TYPE layoutType);

    /**
     * perform callbacks to Update view from OpenABKPresenter
     */
    void onABKDataReceivedFromPresenter(JSONObject json);

    void onABKDataLossFromPresenter(IPEMeasureRawValue rawValue);

    /**
     * perform callback to update view from presenter
     */
    void onShowSnackBar(String message, String label, boolean isLongDuration);

    /**
     * perform callback to update view from presenter
     */
    void onShowSnackBar(View view, String message, String label, boolean isLongDuration);

    void startOpenABKMeasurement();

    /**
     * perform callback to update view from presenter
     */
    void useOpenABKDevice(String deviceName);

    /**
     * perform callback to update view from presenter
     */
    void parseOpenAbkConfigFile(String filePath);

    /**
     * perform callback to update view from presenter
     */
    void useOpenABKConfig(String fileName, byte[] configContent);

    /**
     * Stops the ABK measurement.
     */
    void stopOpenABKMeasurement();

    void onParsingCompleted();

    /**
     * method is used to show ListDialog for various selection of ABK device
     */
    void showOpenABKDialog(IPEAbkListDialog.Type dialog, String[] deviceList);

    /**
     * method is used to show ListDialog for various selection of ABK device
     */
    void showOpenABKDialog(IPEAbkListDialog.Type dialog, String[] deviceList, boolean isCancelable);

    /**
     * Hide the visible Dialog
     */
    void hideOpenABKDialog();

    /**
     * show form in ABKView
     */
    void showOpenABKForm(IPEAbkForm formData);

    /**
     * This method is called on press of submit button for ABk Form
     */
    void submitFilledOpenABKForm(String formFileName, JSONObject filledData);

    /**
     * This method destroy the ABK state if the current state is initiated.
     */
    void removeOpenABK();

    /**
     * Send callback to update the view with new page added and show Layout type view
     */
    void onNewPageAdded(int pageCount);

    /**
     * This method removes the page layout and shows new page.
     */
    void onPageDeleteRefresh(int currentPagePosition, int newPageCount);

    void onDoubleTabPagelist(int currentPagePosition);

    void refreshOptionsMenu();

    /**
     * This method initializes the view page adapter with new data.
     */
    void initPageAdapterWithData(LinkedHashMap<Integer, IPEPageData> IPEPageDataMap, ArrayList<Integer> IPEActiveElementIndexesList);

    /**
     * This method initializes the view  adapter with new data.
     */
    void initChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> dataLinkedHashMap, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelSampleMap, Map<Integer, IPESignalValue> valueMap, boolean isEnoughSignalPresent, boolean isEnoughBufferPresent, boolean isEnoughSpacePresent);

    /**
     * This method initializes the view  adapter with new data.
     */
    void initAllChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> copyOfDataLinkedHashMap, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> IPEChannelSampleMap, Map<Integer, IPESignalValue> valueMap, boolean canShowSignalValue);

    void resetAllChannelListData();

    void resetChannelListData();

    void resetPageListData();

    /**
     * perform callback on close of MeasurementActivity
     */
    void onCloseOfActivity();

    /**
     * SplashViewInterface declares this with the int named requestType. Parameter names are not
     * part of the signature, so both declarations bind to the same method.
     */
    void connectWithPermissionToPreferredSSID(int operationType);

    void startScanWithAllPermissionsGranted(String SSIDName, int operationType);

    /**
     * SplashViewInterface declares this method with the flag named isConnected. As with the other
     * shared signatures, one implementation serves both interfaces.
     */
    void startWifiListenWithPermission(boolean isStartRegister);

    /**
     * This method Show Progress Indicator on Measurement View  Screen
     */
    void showProgress(boolean changeState);

    /**
     * This method Show Progress Indicator on Measurement View  Screen
     */
    void showProgress(boolean changeState, String ExceptionMessage);

    /**
     * Shows a custom Toast
     */
    void showCustomToast(String ExceptionMessage, boolean canShowLongMessage);

    /**
     * check if SSID is in the system's configured network list or not
     */
    boolean isNetworkPresentInSystemConfiguredList(String SSID);

    void setSSIDNameText(String SSIDName);

    /**
     * Shows status icon depending upon SSID connection status
     */
    void setConnectionStatusIcon(boolean isConnected, String ssidName);

    void showSSIDName(boolean isConnected);

    String getLocalizedNonIpehub2NotfoundWarningMsg();

    /**
     * shows GPS is not available Dialog
     */
    void showGPSNotAvailableDialog();

    String getLocalizedOpenABKSelectDeviceString();

    String getLocalizedOpenABKConnectionLostString();

    String getLocalizedOpenABKSuccessfullyReconnectedString();

    void startIPEhub2Measurement();

    /**
     * perform callback to update view from presenter
     */
    void callParseDemoFile(String filePath);

    void parseIPEWifiConfigFile(String filePath);

    /**
     * perform callback to update view from presenter
     */
    void onStartSettingActivity();

    void onStartHelpActivity();

    /**
     * perform callback to update view from presenter
     */
    void getIPEWifiIpAddressFileDownload();

    /**
     * perform callback to update view from presenter
     */
    void getIPEHub2ConfigFilePassword();

    /**
     * perform callback to update view from presenter
     */
    void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG config);

    /**
     * perform callback to update view from presenter
     */
    void showEncryptedIPEHub2FileIsCorrupt();

    /**
     * perform callback to update view from presenter
     */
    void unpackIPEHub2ConfigFile(IPEFTP.CONFIG config);

    /**
     * perform callback to update view from presenter
     */
    void getIPEHub2Config();

    /**
     * perform callback to update view from presenter
     */
    void startFTPFunctions();

    /**
     * perform callback to update view from presenter
     */
    void parseIPEHotSpotConfigFile(String filePath);

    /**
     * perform callback to update view from presenter
     */
    void getIPEHotSpotConfig();

    /**
     * perform callback to update view from presenter
     */
    void unpackIPEHotspotConfigFile(IPEFTP.CONFIG config);

    /**
     * perform callback to update view from presenter
     */
    void getIPEWifiConfig();

    /**
     * perform callback to update view from presenter
     */
    void unpackIPEWifiConfigFile(IPEFTP.CONFIG config);

    /**
     * perform callback to update view from presenter
     */
    void onSwipe(int position);

    void onFragmentCreation();

    void onFragmentPagelayoutDisplay(int pagePosition, IPEPageData.LAYOUT_TYPE layoutType);

    void onFragmentPagelayoutDisplayFormUIThread(int pagePosition, IPEPageData.LAYOUT_TYPE layoutType);

    void disableStorageIcon(boolean canDisable);

    void showStorageIcon(boolean canShow);

    void switchOnStorageIcon(boolean canSwitchOn);

    /**
     * Sets the values to Storage Indicator
     */
    void showStorageLevelIcon(boolean canShow, int levelIndicator);

    /**
     * Starts Chronometer
     */
    void startChronometer(long availableTimeForRecording);

    /**
     * Stops Chronometer
     */
    void stopChronometer(long eclapsedTime);

    void switchOnMarkerButton(boolean canEnable);

    /**
     * Overload without a level. Callers that pass only the flag reach this one, not the
     * two-argument showStorageLevelIcon.
     */
    void showStorageLevelIcon(boolean canShow);

    void toggleStorage();

    void showMessage(int referenceId);

    void hideOverViewPageInFragment();

    void showChannelsRecyclerView(boolean canShow);

    void showPagesRecyclerView(boolean canShow);

    void showChannelPresentMessage();

    void showVisualChooserDialog(IPEPageData.LayoutIndex layoutIndex, int insertionPosition);

    void showPageName(String layoutName);

    void setpageIndicator(int pageCount);

    void startDemoMeasurement();

    void stopDemoMeasurement();

    void callParseComgateFile(String filePath);

    void filterAllChannelViewList(String query);

    void filterChannelViewList(String query);

    void onSortAllChannelList(boolean canSortByName);

    void onSortChannelList(boolean canSortByName);

    void showChannelDescriptionInChannelList(boolean canShow);

    void changeSignalValueVisibilityInChannelList(boolean canShow);

    void finishActivity();

    void stopComGateMeasurement();

    void startComGateMeasurement();

    void getFormFromABKDevice(String parsedXml);

    void parseOpenABKFormDescription(String FormName, JSONObject unit);

    void showOverViewPageInFragment();

    void uploadConfigFile();

    void uploadIPEWifiConfigFile();

    void uploadOpenABkConfigFile();

    /**
     * is used to create Offline chart status Runnable and postDelay it
     */
    void startChartOfflineRefreshThread(long delay);

    void stopChartOfflineRefreshThread();

    /**
     * This method checks if the position is in ListView or not.
     */
    boolean checkIfLocationInChannelListView(Point location);

    /**
     * perform callback when user double tap on Channel view  item
     */
    void showVisualElementViewInLayout(int layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutResourceId, IPEPageData.VisualElementType visualElementType, VisualElement visualElement, ArrayList<Integer> channelIndex, LinkedHashMap<Integer, IPEChannelData> channelDataMap, Settings pageSettings);

    void gotoHardwareSettings();

    /**
     * This method informs the View to create pdf with SignalDetail and Measured Channels
     */
    void createPdf(LinkedHashMap<Integer, IPEChannelData> copyOfDataLinkedHashMap, Map<Integer, IPESignalValue> copyOfsignalMap, String pdfName, boolean shouldShowSignals);

    /**
     * perform callback from MeasurementPresenter
     */
    void callSaveView();

    /**
     * perform callback from MeasurementPresenter
     */
    void createScreenShotBitMap(String pdfName);

    /**
     * perform callback from MeasurementPresenter
     */
    void startIPEWifiMeasurement();

    void startIPEHotspotMeasurement();

    /**
     * perform callback from MeadurementPresent
     */
    void startOpenABKFunctions();

    /**
     * perform callback from MeadurementPresent
     */
    void stopIPEHub2Measurement();

    /**
     * perform callback from MeadurementPresent
     */
    void stopIPEWifiMeasurement();

    void stopIPEHotspotMeasurement();

    /**
     * perform callback from MeadurementPresent
     */
    void onOpenabkConfigReceived(String formName, String description_xml);

    /**
     * returns the string for marker File created
     */
    String getSaveMarkerToFileSuccessString();

    void onWebViewOpen();

    String getLocalizedChannelLimitExceededString();

    String getStorageWarningString();

    String getLimitViolationMessage(String limitDetails);

    /**
     * returns whether marker file is created successfully or not
     */
    String getIPEhub2SaveMarkerToFileSuccessString();

    String getIPEhub2SaveMarkerToFileFailString();

    String getLocalizedChannelImportInfoString();

    /**
     * perform callback from MeadurementPresent
     */
    String getIPEhub2BusyString();

    /**
     * returns message whether text storage(marker text storage for stop/start button) is enabled/disabled
     */
    String getLocalizedIPEhub2SavingEnabledString();

    /**
     * perform callback from MeadurementPresent
     */
    String getLocalizedIPEhub2SavingDisabledString();

    /**
     * returns the String whether page is added or not
     */
    String getLocalizedNewPageAddedString();

    String getLocalizedViewSettingsImportErrorString();

    /**
     * SplashViewInterface declares the same signature with the flag named shouldCheckFTPFile. A
     * class implementing both interfaces has a single method for both, so the flag carries one
     * meaning for every caller.
     */
    String getLocalizedErrorConfigString(boolean withDetails);

    /**
     * perform callback from MeadurementPresenter
     */
    void parseIPEHub2ConfigFile(String filePath);

    String getLocalizedConnectedToString();

    String getLocalizedGPSAcquiredString();

    String getLocalizedFileCannotBeImportedString();

    String getLocalizedPlayServicesUnavailableString();

    void showNewPageActivity(int pageCount, String pageName, IPEPageData.LAYOUT_TYPE layoutType);

    String getLocalizedSAXParserErrorString();

    /**
     * perform callback from MeasurementPresenter
     */
    void errorConnectingWithIPEhub2Device();

    void notAnIPEHub2Device();

    /**
     * perform callback from MeasurementPresenter
     */
    void stopObservingWLANProperties();

    /**
     * This interface fixes no meaning for the int result; it is whatever the implementation
     * returns. SplashViewInterface declares the same signature.
     */
    int connectToSSID(String preferredSSIDName);

    void showDeviceNotConnected();

    void showNotConnectedDialog(boolean canShow, boolean canCancel);

    /**
     * Returns an int whose meaning, as with connectToSSID, is left to the implementation.
     */
    int scanAndConnectToPreferredSSID(String preferredSSIDName);

    /**
     * perform callback from MeasurementPresenter
     */
    void startObservingWLANProperties();

    /**
     * perform callback from MeasurementPresenter
     */
    void onStartConfigurationActivity();

    String getLocalizedViewSettingsImportSuccessString();

    String getLocalizedSAXParserViewFailString();

    String getLocalizedYTChartLimitExceededWhileParsingString();

    void checkIfPlayServicesEnabledAfterDialogShown();

    /**
     * The splash view declares this signature with the ints named errorCode and requestCode. Java
     * matches arguments by position, so in a class implementing both interfaces one body receives
     * both calls. The second int is simply whatever the caller passed second.
     */
    void showPlayServicesErrorDialog(int resultCode, int show);

    String getLocalizedGPSStatusInfoString();

    /**
     * get location
     */
    int prepareGPSLocation();

    /**
     * get the demoGpsLocation
     */
    boolean canGetDemoGPSLocation();

    String getLocalizedWiFiWeakRSSIString();

    void sendTextMarkerToIPEhub2(String markerText);

    void showMarkerDialog(boolean canDisable, int resourceId);

    /**
     * write  in file
     */
    boolean saveMarkerToFile(String fileName, String exceptionMessage);

    void sendTimeStampCommand();

    String getLocalizedOpenABKSelectConfigString();

    String getLocalizedOpenABKSelectNoDeviceString();

    String getLocalizedOpenABKNoConfigFoundString();

    String getLocalizedOpenABKNoABKDeviceFoundString();

    String[] getOpenABKDeviceList();

    String getLocalizedOpenABKAutoSelectConfigString();

    String getLocalizedOpenABKAutoSelectDeviceString();
}
