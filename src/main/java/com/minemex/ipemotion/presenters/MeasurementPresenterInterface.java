/*
 * Sets out the contract of the measurement screen's presenter, typed to MeasurementViewInterface
 * through BasePresenter. It takes view events such as clicks, swipes, drag-and-drop of visual
 * elements onto a page layout, and chart and display setting changes. It also takes callbacks when
 * configuration files for several device kinds are downloaded, unpacked and parsed, OpenABK
 * device, data and event callbacks, Wi-Fi and GPS state changes, and measurement status reports.
 * The nested SignalDataChangeListener lets a channel list learn that values changed.
 */
package com.minemex.ipemotion.presenters;

import android.graphics.Point;
import android.view.View;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MeasurementPresenterInterface extends BasePresenter<MeasurementViewInterface> {

    //********** Listener **********//
    interface SignalDataChangeListener {
        /**
         * Has no arguments, so a listener must read the current channel values again when called.
         */
        void onChannelValueChanged();
    }

    //********** Common methods **********//

    boolean isViewFinishing();

    void setIsViewFinishing(boolean isFinishing);

    void onResume();

    void onStart();

    /**
     * Follows Android's permission result shape: grantResults[i] is the outcome for
     * permissions[i], and requestCode matches the request.
     */
    void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults);

    void onAddnewPage();

    void onBackPressed(String source);

    void onSAXParserError();

    void onUnBindActivity();

    void stopMeasurementIfRunning();

    void closeActivityInstance();

    void onBackPressActivityClosing();

    void displayGPSDisabledDialog(boolean b);

    void onToastMessage(String Message, MessageDetail.MessageType messageType);

    void errorInUnPackingCOMGateConfigFile();

    void setPageRecyclerViewVisible(boolean b);

    void onFABButtonClicked(View view);

    void onSnackBarActionButtonClick();

    void saveViewChanges();

    boolean getCurrentChannelRecyclerViewVisibilityOption();

    /**
     * Pages are keyed by an Integer id, and LinkedHashMap keeps them in insertion order;
     * getPageDataKeyList gives those keys as a list.
     */
    LinkedHashMap<Integer, IPEPageData> getPageData();

    ArrayList<Integer> getPageDataKeyList();

    void errorInUnPackingIPEWifiConfigFile();

    void onParsingCompleted();

    void checkIfShouldUploadSavedViewFile(boolean isIAWFile);

    //********** Layout Fragment methods **********//

    int getCurrentPageUniqueId();

    void onChangeInIAWUploadStatus(boolean status);

    /**
     * Names the element by its type together with the layout cell it sits in.
     */
    void onVisualElementChange(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex);

    void onVisualElementDelete(IPEPageData.LayoutIndex elementIndex);

    /**
     * Removes the listed channel ids from the single layout element at elementIndex.
     */
    void onChannelDelete(ArrayList<Integer> channelIds, IPEPageData.LayoutIndex elementIndex);

    void onChannelViewTextSearch(String searchText);

    void onAllChannelViewTextSearch(String searchText);

    void saveTextMarker(boolean contains, String markerText, String currentTimeStamp);

    void onchartViewDisplayBehaviourSetting(IPEPageData.LayoutIndex minMaxAvgChannelViewIndex, boolean minMaxAvglabelVisibility);

    void getInitAllChannelAdapterContent();

    void getInitChannelAdapterContent();

    void onBarChartSettingsChanged(Settings mSettingsData);

    void onXyChartSettingsChanged(Settings mSettingsData);

    void onYtChartSettingsChanged(Settings mSettingsData);

    void onAlphaNumericSettingsChanged(Settings mSettingsData);

    void onLEDSettingsChanged(Settings mSettingsData);

    void onPlayButtonClicked();

    void onGPSFixAcquired();

    /**
     * Takes a channel, the display range from minValue to maxValue, and an upper limit value, with
     * separate flags for showing the lower and upper limit. Returns the view properties used to
     * draw any violations.
     */
    ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> getLimitViewProperties(
            IPEChannelData ilChannelData, double minValue, double maxValue, double upperLimit,
            boolean shouldShowLowerLimit, boolean shouldShowUpperLimit);

    void startAutoRun();

    void onPageLayoutChange(int pageId);

    void onMarkerIconClicked();

    void rotateKnobRight();

    void rotateKnobLeft();

    void onUnpackEncryptedIPEHub2ConfigFile();

    void onConfigFileEncryptedCorrupted();

    void onEncryptedConfigFileWrongPassword();

    /**
     * Takes the path and type of an encrypted configuration file; setEncryptedConfigFilePassword
     * takes the password as a plain string.
     */
    void getEncryptedConfigFilePassword(String configFilePath, IPEFTP.CONFIG configType);

    void setEncryptedConfigFilePassword(String encPwd);

    void onConfigurationErrorOccurred();

    void onPageLayoutChangeWithUIThread();

    void onVisualElementLongPress(LayoutFragment.VisualDisplayLayout layout);

    /**
     * This overload takes bounds for both the X and Y axes; the one below takes only Y bounds.
     * Both name the chart by layout index and the channels by id list.
     */
    void onConfigureChartAxis(IPEPageData.LayoutIndex position, ArrayList<Integer> ids, double mXmin,
                              double mXmax, double mYmin, double mYmax);

    void onConfigureChartAxis(IPEPageData.LayoutIndex position, ArrayList<Integer> ids, double mYmin, double mYmax);

    //********** Inner Fragment methods **********//

    void onPageDisplayed();

    void onPageDeleted();

    //********** Channel View RecyclerView Interface methods **********//

    void addChannelListViewValueUpdateListener(SignalDataChangeListener listener);

    /**
     * Takes the page to fill as an int.
     */
    void getInitPageDisplayContent(int currentPage);

    void setSSIDName();

    void setNotConnectedSSIDName();

    void getInitPageAdapterContent();

    void onSSIdNameClicked();

    void setMVPViewPageUniqueId(int pageUniqueId);

    void onScreenShotButtonClicked(String screenShotFilePath);

    IPEAppRepo.HardwareOptions getCurrentHardwareSetting();

    boolean isIpeMotionDevice();

    void screenShotSuccess(String screenShotFilePath, boolean success);

    void onSaveViewRunning(boolean isSaveViewOperationRunning);

    void onGpsReady(boolean isGpsReady);

    void onWifiScanReady(boolean isScanReady);

    void onNoWifiNetworkConnectedCallBack();

    void onWifiDeviceEnabledCallBack();

    void onWifiDeviceDisabledCallBack();

    void onStoreIconClicked();

    void parseOpenAbkConfigFile(String localOpenAbkConfigFile, IPEFTP.CONFIG configType);

    void onHardwareChanged(IPEAppRepo.HardwareOptions mOldHardwareOption, IPEAppRepo.HardwareOptions newHardwareOption);

    void toggleChannelsRecyclerViewVisibility();

    void togglePagesRecyclerViewVisibility();

    void onSettingsMenuButtonClicked();

    void setChannelRecyclerViewVisible(boolean isChannelVisible);

    void onSystemSettingsIconClicked();

    void onSettingsNavButtonClicked();

    void onConfigurationNavButtonClicked();

    void onHelpNavButtonClicked();

    void onMeasurementNavButtonClicked();

    void onShowVtabValueSettingChanged(boolean isVisible);

    void toggleChannelDescriptionVisibility();

    void onShowSignalInListSettingChanged(boolean showSignalDataInChannelList);

    void onSortSettingChanged(boolean isAlphabeticSearch);

    boolean ifChannelListVisible();

    boolean ifPageListVisible();

    void onForwardSwipe();

    void onBackwardSwipe();

    void onPagePropertiesButtonClicked();

    void onPageLayoutChange();

    /**
     * Download callbacks like this one pass the config type, the local file path and a success
     * flag. The matching parse methods take a path and a config type.
     */
    void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configType, String localHUB2ConfigFile, boolean status);

    void parseIPEHub2ConfigFile(String iawFilePath, IPEFTP.CONFIG configType);

    boolean isFullScreenEnabled();

    void setFullScreenEnabled(boolean isFullScreenEnabled);

    void onOpenABKFormDialogFilled(String fileName, JSONObject formContent);

    void openABKFormDescriptionReceived(String fileName, JSONObject formContent);

    void openABKFormDescriptionParsed(IPEAbkForm formData);

    void onOpenABKConfigSelectedByUser(String fileName);

    /**
     * Takes the archive as one byte array and the config names found in it as a string array.
     */
    void openABKConfigsFound(String[] fileNames, byte[] configArchiveStream);

    /**
     * Channel data arrives as a JSONObject, while openABKEventReceived takes a JSONArray.
     */
    void openABKDataReceived(JSONObject packedChannelData);

    void openABKEventReceived(JSONArray event);

    void openABKReconnected();

    void openABKNoDeviceFound();

    void openABKLost();

    void onIPEHub2Busy();

    void openABKMultipleDeviceFound(String[] abkDeviceNames);

    void openABKDeviceAutoSelect(String abkDeviceName);

    void openABKDeviceSelected(String mConnectedOpenAbkDeviceName);

    void onOpenABKLinkSelectedDeviceByUser(String targetOpenABKDevice);

    void onOpenABKLinkDeviceNotSelectedByUser();

    void openABKConfigStatusReceived(IPEFTP.CONFIG configType, String localOpenABKConfigFile, String statusString);

    void setShowChannelDescription(boolean enabled);

    boolean getShowChannelDescription();

    void onShowChannelDescriptionChanged(boolean isVisible);

    int getMVPViewPageUniqueId();

    void onTextMarkerResultNotified(boolean isSuccess);

    void onSaveMarkerToFileFinished(boolean isSuccess, String añMarkerFileName_ZIP);

    /**
     * The card status comes as a raw byte flag, together with the logger id and the handler state.
     */
    void onCardUsageChanged(byte cardStatusFlag, int currentLoggerId, IPEmotionXcpHandler.State loggerState);

    void onStorageStateChanged(IPEmotionXcpHandler.State storageState);

    void onPageMovedInPageList(int selectedPosition);

    /**
     * Takes the layout type, the current name and the new name text.
     */
    void onPageRename(IPEPageData.LAYOUT_TYPE mType, String mCurrentLayoutName, String text);

    void onNewPageAdded(IPEPageData.LAYOUT_TYPE selectedLayout, String newPageName);

    void onNewPageButtonClicked();

    void onChannelLimitExceeded();

    void onYTChartLimitExceeded();

    void onPageLimitExceeded();

    void openABKCommunicatorNotAvailableForMeasurement();

    void onPageRecyclerViewSwipeRight();

    void onPageUpload();

    void onExportToPdf();

    void onCurrentWiFiNetworkRSSIAvailable(int temp);

    void onChronometerTickChanged();

    void onConnectionStateChanged(boolean isConnected);

    void onIPEwifiIPAddressFileChange();

    void onIPEWifiConfigFileDownloadStatus(IPEFTP.CONFIG configType, String filePath, boolean status);

    void parseIPEWifiConfigFile(String ipeWifiConfigFile, IPEFTP.CONFIG ipeWifiConfigInfo);

    void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configType, String filePath, boolean status);

    void parseIPEHotspotConfigFile(String ipeWifiConfigFile, IPEFTP.CONFIG ipeWifiConfigInfo);

    void onPlayServicesErrorUserSkipped();

    void showPlayServicesDialog(int highestInstalledVersion, int userRecoverableErrorRequestCode);

    void onPlayServicesErrorDialogResultCancelled();

    /**
     * Four separate flags describe the device found, so more than one can be true in a single
     * call.
     */
    void onIPEHubDeviceFound(boolean isMobileDevice, boolean isIpeEmotionWifi, boolean isIpeHub2, boolean isIpeMotionWifi);

    void errorInUnPackingIPEhub2ConfigFile();

    void errorInUnPackingIPEHotspotConfigFile();

    void onDoubleTapOption(int chartKey);

    void refreshCurrentPageLayout();

    void onNoViewFileWarning();

    void syncChartTimeAndUpdate();

    /**
     * status is a boxed Integer, so callers can pass null.
     */
    void configureDigitsAfterDecimal(IPEPageData.LayoutIndex currentLayoutIndex, int maximumDigits, Integer status);

    void clearedSignalValues();

    void onGPSDialogOkButtonPressed();

    void onNotConnectedDialogOkButtonClicked();

    void playServicesNotAvailableAfterDialogShown();

    void onDiagnosticsDisplayWLANPropertiesChanged(boolean status);

    /**
     * Returns the layout index of a matching chart within the given layout; checkIfXYChartExists
     * does the same for XY charts.
     */
    IPEPageData.LayoutIndex checkIfYTChartExists(LayoutFragment.VisualDisplayLayout layoutFragment);

    void addChannelToView(int visualViewID, IPEPageData.LayoutIndex gridLayoutPosition);

    void onChannelRecyclerViewSwipeLeft();

    /**
     * Places a visual element at a grid position; draggedItemIndex is the index of the dragged
     * item.
     */
    void addVisualElementToLayout(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex gridLayoutPosition, int draggedItemIndex);

    IPEPageData.LayoutIndex checkIfXYChartExists(LayoutFragment.VisualDisplayLayout layoutFragment);

    /**
     * Returns whether a drop at the given Point is accepted.
     */
    boolean checkIfDropIsValid(Point location);

    //**********  XCP Interface Callback methods **********//

    void onWifiSSIDChangedCallBack(String ssidName);

    /**
     * Receives a whole list of scan results at once, rather than one callback per network.
     */
    void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults);

    void onXCPHandlerMeasurementStatusChanged(int status);

    void onMeasurementInServiceStarted();

    void onMeasurementInServiceStopped();

    void onMeasurementInServicePreStarted();

    //********** CHART REALTIME UPDATES **********//

    Integer checkLimitCrossing(IPEChannelData channelData, double maxLimit);

}
