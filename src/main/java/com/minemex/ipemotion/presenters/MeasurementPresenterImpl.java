/*
 * Runs the measurement screen. View actions and device callbacks arrive here. The class reads and
 * changes the page, channel and connection state held in MeasurementModelImpl, then tells
 * MeasurementViewInterface what to show. Pages are kept in a map keyed by unique page id plus an
 * ordered key list, and each page maps layout slots ONE to FOUR to a visual element and its type.
 * The model's running counts of tracking and XY charts are adjusted whenever slots are filled,
 * changed or cleared, or pages are removed. Measurements start and stop through
 * startStopMeasurement, which toggles the play state. The model, view and context must be attached
 * before most methods run; onDestroyed drops them once the view is finishing.
 */
package com.minemex.ipemotion.presenters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter of the measurement view.
 * Acts as the go between view interface and model interface
 * Calls the Model {@link MeasurementModelImpl}
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {
    /**
     * Log tag used by the lifecycle, Wi-Fi and screenshot traces; most later traces pass the class
     * name as a literal string instead.
     */
    private static final String TAG = "MeasurementPresenterImpl";
    /**
     * Has the same value as the request code that startAutoRun hands to
     * connectWithPermissionToPreferredSSID. The switch in onRequestPermissionsResult matches the
     * literal 23 rather than this field.
     */
    protected final int PERMISSIONS_REQUEST_SCAN_AUTO_RUN = 23;
    /**
     * Whole seconds since the chronometer base time, recomputed on every chronometer tick by
     * onChronometerTickChanged.
     */
    protected long currenTimeElapsed;
    /**
     * Request code that onRequestPermissionsResult routes to onWriteSettingsPermissionResult,
     * which hands the grant result to the view's Wi-Fi listener.
     */
    public static final int WRITE_SETTINGS_PERMISSION_REQUEST_CODE = 24;
    private boolean isPlayButtonClicked = false;
    private String mChannelViewSearchQuery;  //variable to store search text query for progress searcher view
    private String mAllChannelViewSearchQuery;  //variable to store search text query for allchannelviewfragment
    /**
     * Receivers of value-change notifications. The list is created lazily by
     * addChannelListViewValueUpdateListener and stays null until the first listener registers, so
     * every notifying loop checks it for null first.
     */
    private ArrayList<MeasurementPresenterInterface.SignalDataChangeListener> mSignalDataChangeListener;


    /**
     * Status of the encrypted config download, kept from getEncryptedConfigFilePassword until the
     * user has entered a password, so that onUnpackEncryptedIPEHub2ConfigFile can pass the same
     * status to the unpack call.
     */
    private IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus;
    /**
     * Once this is true, onIPEHubDeviceFound skips the preferred-SSID attempt and goes straight to
     * the not-a-hub error path. This class only ever sets it to true.
     */
    protected boolean firstTimeConnectToPreferredSSID = false;  // set first time while connecting to ssid
    /**
     * Presenter-side copy of the connection state behind the status icon. It starts as true, so
     * the first disconnect callback counts as a change and shows the not-connected dialog and
     * toast once. Later callbacks only react while it is still true.
     */
    protected boolean connectionStatus = true;
    /**
     * Set when the user asks for the configuration screen while a saved view is still being
     * written. onSaveViewRunning(false) then opens that screen and clears the flag.
     */
    protected boolean waitingToGoToConfigurationActivity = false;


    /**
     * MVP model reference
     */
    private MeasurementModelImpl mMVPModel;
    /**
     * View that receives all display calls. Assigned in onViewAttached and cleared in onDestroyed
     * only when the view is finishing.
     */
    private MeasurementViewInterface mMVPView;
    /**
     * Context supplied by setContext. It is only stored and returned here, and released together
     * with the model and view.
     */
    private Context mContext;
    /**
     * Visibility flag for the attached view; onDestroyed sets it to false before deciding whether
     * to release anything.
     */
    private boolean isViewVisible = false;
    /**
     * Decides in onDestroyed whether the model, view and context are released. It is reset to
     * false each time a view attaches.
     */
    private boolean is_Finishing = false;

    /**
     * Set when an OpenABK event list contains VarlistChanged. openABKReconnected reads and clears
     * it, and removes the OpenABK setup before reconnecting.
     */
    private boolean isConfigChanged = false;
    private boolean isReconnected = false;
    //variable to check if wifi is enabled
    boolean isWifiEnabled = true;
    /**
     * Number shown for the next text marker. It goes up by one after each marker saved
     * successfully and returns to 1 whenever a measurement is stopped.
     */
    protected int markerCount = 1;
    /*settings object currently loaded in the measurement view*/
    private Settings currentSettings = null;
    /**
     * Five seconds in milliseconds. This is the same spacing that showLimitViolationToast applies
     * with a literal value between two limit toasts for one channel.
     */
    private final long LIMIT_DISPLAY_MSG_INTERVAL = 5000L;
    //Set while the ABK communicator is searched again during a running measurement
    private boolean searchingForOpenABKCommunicatorDuringMeasurement = false;

    /**
     * The model is created with this presenter as its listener, so model callbacks such as
     * onPageDataChanged, onChannelDataChanged and onSignalValueReceived come back to this object.
     */
    public MeasurementPresenterImpl() {
        attachModel(new MeasurementModelImpl(this));
    }

    /**
     * Replaces the model reference without releasing the old model. The constructor uses it for
     * the first model.
     */
    public void attachModel(MeasurementModelImpl model) {
        mMVPModel = model;
    }

    public MeasurementModelImpl getModel() {
        return mMVPModel;
    }

    /**
     * Stores the context; there is no null check, so passing null leaves getContext returning
     * null.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    private Context getContext() {
        return this.mContext;
    }

    /**
     * A newly attached view clears the finishing flag. Without this, a flag left over from an
     * earlier view would make the next onDestroyed release the model.
     */
    @Override
    public void onViewAttached(MeasurementViewInterface view) {
        mMVPView = view;
        setIsViewFinishing(false);
    }


    @Override
    public void onViewDetached() {
    }

    /**
     * When the view is finishing, Model and View and Context are released
     */
    @Override
    public void onDestroyed() {
        // The view is always marked invisible. The model is destroyed and all three references
        // dropped only when the view reported that it is finishing; otherwise the presenter keeps
        // its model and state for the next view.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroyed");
        setViewVisible(false);
        if (isViewFinishing()) {
            if (getModel() != null) {
                getModel().onDestroyed();
            }
            mMVPModel = null;
            mMVPView = null;
            mContext = null;
        }
    }


    private void setViewVisible(boolean visibility) {
        this.isViewVisible = visibility;
    }

    private boolean isViewVisible() {
        return this.isViewVisible;
    }

    /**
     * Prepare View before Startup
     * Get current selected Hardware Options and
     * Use it to Decide whether Device is connected or not
     */
    @Override
    public void onStart() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onstart measurement presenter get called : " + mMVPModel.getDeviceType() + " set connectionStatus " + connectionStatus);
        // Panel visibility is restored from the model before any connection handling, so the page
        // and channel lists reappear as they were left.
        mMVPView.showPagesRecyclerView(mMVPModel.getPageRecyclerViewVisibilityOption());
        mMVPView.showChannelsRecyclerView(mMVPModel.getChannelRecyclerViewVisibilityOption());
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        // Only the Wi-Fi based hardware shows an SSID. A stored SSID counts as connected only
        // while isWifiEnabled still holds; otherwise the presenter's connection flag is dropped
        // and the not-connected state is shown.
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE) || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            String ssidName = mMVPModel.getSSIDName();
            mMVPView.showSSIDName(true);
            // isWifiEnabled is cleared by onWifiDeviceDisabledCallBack. It is set again only by
            // onWifiDeviceEnabledCallBack or when an OPENABK device is on Ethernet, so a stored SSID
            // alone does not count as connected after Wi-Fi was turned off.
            if (!IPEUtils.getInstance().isStringEmpty(ssidName) && isWifiEnabled) {
                mMVPView.setConnectionStatusIcon(true, ssidName);
            } else {
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
            }
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPView.showSSIDName(false);
        }
        // Restores the play/pause icon, storage icons and marker button from the model. When a
        // measurement is still flagged as running, this also restarts the chronometer view.
        setCurrentStartStopMeasurementState(hardware);
        // For OpenABK, a pending not-connected dialog is shown once and its model flag cleared.
        // Otherwise the device search is started through the view.
        if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            if (mMVPModel.hasToShowNotConnectedDialog()) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
                mMVPModel.toShowIPEhub2NotConnectedDialog(false);
            } else {
                mMVPView.startOpenABKFunctions();
            }
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {

        } else {
            // For the remaining hardware, such as IPEHUB2, a pending dialog request is shown with
            // both flags true and then cleared in the model, so it appears once per request.
            // Without a pending request, the dialog is closed.
            if (mMVPModel.hasToShowNotConnectedDialog()) {
                if (IPEUtils.getInstance().isEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "CurrentParsedIawFilePath() : " + mMVPModel.getCurrentParsedIawFilePath());
                    mMVPView.showNotConnectedDialog(true, true);
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "isIPEWIFI1 no path");
                    mMVPView.showNotConnectedDialog(true, true);
                }
                mMVPModel.toShowIPEhub2NotConnectedDialog(false);
            } else if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.showNotConnectedDialog(false, true);
            }
        }
    }

    /**
     * Refresh the connection status shown for the current hardware
     */
    @Override
    public void onResume() {
        // Runs on every resume, so the icon follows connection changes that happened while the
        // screen was hidden. The SSID check decides whether there is anything to show at all.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume measurement presenter get called");
        // if an SSID is stored then update the connection status icon with it
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        // DEMO and COMGATE use the general connection state from the model. Other hardware uses
        // the XCP connection state.
        if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
            if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getSSIDName())) {
                if (mMVPModel.getConnectionState()) {
                    connectionStatus = true;
                    mMVPView.setConnectionStatusIcon(true, mMVPModel.getSSIDName());
                }else {
                    connectionStatus = false;
                    mMVPView.setConnectionStatusIcon(false,mMVPModel.getSSIDName());
                }
            } else {
                mMVPView.showDeviceNotConnected();
            }
        } else {
            if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getSSIDName())) {
                // A live XCP connection also closes the not-connected dialog and clears its
                // pending flag, so onStart does not show it again later.
                if (mMVPModel.getXCPConnectionState()) {
                    mMVPView.showNotConnectedDialog(false, true);
                    mMVPModel.toShowIPEhub2NotConnectedDialog(false);
                    connectionStatus = true;
                    mMVPView.setConnectionStatusIcon(true, mMVPModel.getSSIDName());
                } else {
                    connectionStatus = false;
                    mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                }
            } else {
                mMVPView.showDeviceNotConnected();
            }
        }
    }


    /**
     * @param isFinishing flag for checking activity finishing or not.
     */
    @Override
    public void setIsViewFinishing(boolean isFinishing) {
        is_Finishing = isFinishing;
    }

    /**
     * This function return true or false if view finishes.
     *
     * @return true if view finishes.
     */
    @Override
    public boolean isViewFinishing() {
        return is_Finishing;
    }


    /**
     * Handle Back Button Pressed Event
     * Show the message and close the view
     */
    @Override
    public void onBackPressed(String message) {
        // The message is shown before the view closes, so the user sees it while the activity
        // finishes.
        onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
        mMVPView.onCloseOfActivity();
    }

    /**
     * Handle Settings Menu button clicked
     */
    @Override
    public void onSettingsMenuButtonClicked() {

    }

    /**
     * Handle Measurement Nav Button clicked
     */
    @Override
    public void onMeasurementNavButtonClicked() {

    }

    /**
     * Handle Configuration Nav Button clicked
     * If Saving Settings are in Progress then don't move to Configuration Activity
     */
    @Override
    public void onConfigurationNavButtonClicked() {
        // While the model reports a running save, the request is only remembered, so the view file
        // is written completely before the configuration screen opens.
        if (mMVPModel.isCallingSaveView()) {
            waitingToGoToConfigurationActivity = true;
        } else {
            waitingToGoToConfigurationActivity = false;
            mMVPView.onStartConfigurationActivity();
        }
    }

    /**
     * Handle Settings Nav Button clicked
     */
    @Override
    public void onSettingsNavButtonClicked() {
        mMVPView.onStartSettingActivity();
    }

    /**
     * Handle Help Nav Button clicked
     */
    @Override
    public void onHelpNavButtonClicked() {
        mMVPView.onStartHelpActivity();
    }

    /**
     * To Handle FAB Button Click
     *
     * @param view View of the Button that was clicked
     */
    @Override
    public void onFABButtonClicked(View view) {
        mMVPView.onShowSnackBar(view, "Replace with your own action", "Action", false);
    }

    /**
     * To Handle Snack Bar Action Button Click
     */
    @Override
    public void onSnackBarActionButtonClick() {

    }

    @Override
    public boolean getCurrentChannelRecyclerViewVisibilityOption() {
        return mMVPModel.getChannelRecyclerViewVisibilityOption();
    }

    /**
     * Builds a screenshot name from the workspace file in use and asks the view to create the
     * bitmap under that name. The toast is shown first.
     */
    @Override
    public void onScreenShotButtonClicked(String message) {
        onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
        String UsedIAWFilePathWithoutExtention;
        String screenshotUsedIAWFile = mMVPModel.getCurrentUsedIAWFilePath();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onScreenShotButtonClicked : " + screenshotUsedIAWFile);
        // For DEMO and OPENABK the path is passed on with its extension; only the file name is
        // kept further down.
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) || mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            UsedIAWFilePathWithoutExtention = screenshotUsedIAWFile;
        } else {
            // a path without extension is used as it is
            int extensionIndex = screenshotUsedIAWFile == null ? -1 : screenshotUsedIAWFile.lastIndexOf(".");
            // A dot inside a directory name is not an extension. For "/ws/v1.2/test",
            // lastIndexOf('.') is 6 and the last separator is at 8, so the index becomes -1 and
            // the whole path is used.
            if (extensionIndex >= 0 && extensionIndex < screenshotUsedIAWFile.lastIndexOf(File.separatorChar)) {
                extensionIndex = -1;
            }
            // The cut is made at the last '.' in the file name. For example, "/ws/test.iaw"
            // becomes "/ws/test", and only the file name "test" is passed on.
            UsedIAWFilePathWithoutExtention = extensionIndex < 0 ? screenshotUsedIAWFile : screenshotUsedIAWFile.substring(0, extensionIndex);
        }
        // With no workspace path, a fixed name is used so the view still gets a non-empty name.
        if (IPEUtils.getInstance().isStringEmpty(UsedIAWFilePathWithoutExtention)) {
            UsedIAWFilePathWithoutExtention = "No_Workspace";
        } else {
            // File.getName drops every directory part. For example, "/ws/test" becomes "test".
            File fileName = new File(UsedIAWFilePathWithoutExtention);
            UsedIAWFilePathWithoutExtention = fileName.getName();
        }
        mMVPView.createScreenShotBitMap(UsedIAWFilePathWithoutExtention);
    }


    @Override
    public void screenShotSuccess(String message, boolean state) {
        // Only a successful screenshot is reported; a failure passes silently here.
        if (state)
            onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Removes the visible page, subtracts its charts from the model counts and moves to a
     * neighbouring page.
     */
    @Override
    public void onPageDeleted() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        int index = mMVPModel.getPageDataKeyList().indexOf(currentPageUniqueId);
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        if (pageData != null) {
            if (pageData.getVisualElementType() != null) {
                // Counts the tracking and XY diagrams on the deleted page by looking at every
                // layout slot's type.
                int chartsRemoved = 0;
                int xyChartsRemoved = 0;
                for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                    IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        chartsRemoved++;
                    } else if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                        xyChartsRemoved++;
                    }
                }
                if (xyChartsRemoved > 0) {
                    // The XY count is floored at zero. For example, a count of 1 with 2 XY charts
                    // removed becomes 0, not -1.
                    mMVPModel.setCurrentNumberOfXyCharts(Math.max(0, mMVPModel.getCurrentNumberOfXyCharts() - xyChartsRemoved));
                }
                if (chartsRemoved > 0) {
                    // The tracking-chart count is reduced by the number found on the page, so
                    // later adds are checked against the 30-chart limit with the right value.
                    int totalCharts = mMVPModel.getCurrentNumberOfYtCharts() - chartsRemoved;
                    mMVPModel.setCurrentNumberOfYtCharts(totalCharts);
                }
            }
        }
        // The page is removed from both the map and the ordered key list, which must stay in step.
        mMVPModel.getPageData().remove(currentPageUniqueId);
        mMVPModel.getPageDataKeyList().remove(index);
        // After the removal, the page that followed now sits at the same index. If the deleted
        // page was the last one, the code steps back by one. With keys [1,4,7], deleting 7 at
        // index 2 leaves [1,4], and the index becomes 1, which is page 4. Deleting 1 at index 0
        // leaves [4,7], and index 0 is page 4.
        if (index >= 0 && index < mMVPModel.getPageDataKeyList().size()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "currentPageUniqueId if get called");
        } else {
            index--;
        }
        // When no page remains, the index is out of range and nothing is refreshed.
        if (index >= 0 && index < mMVPModel.getPageDataKeyList().size()) {
            int newPageUniqueId = mMVPModel.getPageDataKeyList().get(index);
            mMVPModel.setCurrentVisiblePageUniqueId(newPageUniqueId);
            // The view is told about the old and new ids before the model change is reported. Then
            // the menu, the page name and the page indicator follow the new page.
            mMVPView.onPageDeleteRefresh(currentPageUniqueId, newPageUniqueId);
            mMVPModel.onPageDelete();
            mMVPView.refreshOptionsMenu();
            getDisplayPageName(mMVPModel.getPageData().get(newPageUniqueId));
            mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
        }
    }

    /**
     * Export the channel data and signal values to a PDF.
     */

    @Override
    public void onExportToPdf() {
        mMVPModel.getCurrentVisiblePageUniqueId();
        // Collects the channel definitions, current signal values, parsed workspace path and sort
        // setting. The view builds the PDF from these.
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        Map<Integer, IPESignalValue> ipeSignalValueHashMap = mMVPModel.getSignalValueMap();
        String iawFilePath = mMVPModel.getCurrentParsedIawFilePath();
        boolean isChannelSorted = mMVPModel.getSortingSetting();
        mMVPView.createPdf(channelDataLinkedHashMap, ipeSignalValueHashMap, iawFilePath, isChannelSorted);
    }

    /*
    * Refresh page name and page indicator after a page was moved
    * */
    @Override
    public void onPageMovedInPageList(int pageUniqueId) {
        // The page name carries its position, as in "name(2/5)". After a move, the name and the
        // indicator must be recomputed for the visible page, even if a different page was moved.
        if (mMVPModel.getPageData() != null) {
            int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
            IPEPageData currentPage = mMVPModel.getPageData().get(currentPageUniqueId);
            if (currentPage != null) {
                getDisplayPageName(currentPage);
            }
            mMVPModel.onPagePositionChanged();
            if (mMVPView != null) {
                mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
            }
        }
    }

    @Override
    public void displayGPSDisabledDialog(boolean show) {
        // Only a request to show is handled; false leaves any open dialog as it is.
        if (show)
            mMVPView.showGPSNotAvailableDialog();
    }

    @Override
    public void onGPSFixAcquired() {
        onToastMessage(mMVPView.getLocalizedGPSAcquiredString(), MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Handles a change of the connected Wi-Fi network. It updates the stored SSID and icon, may
     * start the FTP config download for IPEHUB2, may try the preferred SSID, and for OpenABK works
     * out the connection from Ethernet or received data.
     */
    @Override
    public void onWifiSSIDChangedCallBack(String ssidName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack, ssidName: " + ssidName);
        boolean isNewSSID = false;
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        String currentSSIDName = mMVPModel.getSSIDName();
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE) || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            // The SSID is new when none is stored or the stored one differs. For example, stored
            // "LabA" with callback "LabB" is new, and "LabA" again is not.
            if (IPEUtils.getInstance().isStringEmpty(currentSSIDName))
                isNewSSID = true;
            else if (!(currentSSIDName.equals(ssidName)))
                isNewSSID = true;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack, isNewSSID: " + isNewSSID + " mMVPModel.getSSIDName() " + mMVPModel.getSSIDName());
            // A new network resets the splash-screen password flag, so the encrypted-config
            // password can be asked for again on this network.
            if (isNewSSID) {
                mMVPModel.setPasswordDialogShownInSplashScreen(false);
                mMVPModel.setSSIDName(ssidName);
                if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    // Only IPEHUB2 starts the FTP functions on a new SSID; COMGATE and OPENABK
                    // just update the name and icon.
                    if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "###### onWifiSSIDChangedCallBack, 1111");
                        mMVPView.startFTPFunctions();    //  invoke FTP related functions here
                    }
                }
                if (mMVPModel.getConnectionState()) {
                    mMVPView.setConnectionStatusIcon(true, ssidName);
                } else {
                    mMVPView.setConnectionStatusIcon(false, ssidName);
                }
            }
            // The connected toast is shown for these hardware types on every callback, even when
            // the SSID did not change.
            onToastMessage(mMVPView.getLocalizedConnectedToString() + ssidName, MessageDetail.MessageType.MESSAGE_INFO);
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPView.setSSIDNameText("DEMO");
        }
        // While no measurement is running, IPEHUB2 compares the current SSID with the preferred
        // one. The current SSID was already replaced above when it was new.
        if (hardware == IPEAppRepo.HardwareOptions.IPEHUB2) {
            if (!mMVPModel.isPlayButtonClicked()) {
                boolean toConnectPreferredSsid = false;
                String preferredSSID = mMVPModel.getPreferredSSID();
                String currentSSID = mMVPModel.getSSIDName();
                if (!IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                    if (IPEUtils.getInstance().isStringEmpty(currentSSID))
                        toConnectPreferredSsid = true;
                    else if (!(currentSSID.equals(preferredSSID))) {
                        // A set preferred SSID that differs from the current one leads to a
                        // permission request with code 21, handled by
                        // connectToPreferredNetworkWhenSSIDChanged.
                        toConnectPreferredSsid = true;
                    } else if (!isNewSSID) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "###### onWifiSSIDChangedCallBack, 3333");
                        mMVPView.startFTPFunctions();    //  invoke FTP related functions here
                    }
                } else if (!isNewSSID) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "###### onWifiSSIDChangedCallBack, 2222");
                    mMVPView.startFTPFunctions();    //  invoke FTP related functions here
                }
                if (toConnectPreferredSsid) {
                    connectWithPermissionToPreferredSSID(21);
                }
            }   // play button check
        } else if (hardware == IPEAppRepo.HardwareOptions.COMGATE) {
            if (!mMVPModel.isPlayButtonClicked()) {
                boolean toConnectPreferredSsid = false;
                String preferredSSID = mMVPModel.getPreferredSSID();
                String currentSSID = mMVPModel.getSSIDName();
                if (!IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                    if (IPEUtils.getInstance().isStringEmpty(currentSSID))
                        toConnectPreferredSsid = true;
                    else if (!(currentSSID.equals(preferredSSID))) {
                        toConnectPreferredSsid = true;
                    }
                }

                if (toConnectPreferredSsid) {
                    connectWithPermissionToPreferredSSID(21);
                }
            }   // play button check
        } else if (hardware == IPEAppRepo.HardwareOptions.OPENABK) {
            // OpenABK always restarts the device search. It counts as connected on Ethernet, which
            // also re-enables the Wi-Fi flag, or when signal values have arrived and the model
            // flags an OpenABK device.
            mMVPView.startOpenABKFunctions();

            boolean connected = false;
            if(mMVPModel.getIsEthernetConnected()){
                connected = true;
                isWifiEnabled = true;
            }else if (mMVPModel.getSignalValueMap().size() > 0 && !mMVPModel.getIsEthernetConnected()) {
                connected = mMVPModel.getIsOpenABKDevice();
            }

            if (connected) {
                // The not-connected dialog is closed only while the chronometer is not running, so
                // a running measurement screen is left alone.
                if (!mMVPModel.getChronometerIsRuning()) {
                    mMVPView.showNotConnectedDialog(false, false);
                }
                mMVPView.setConnectionStatusIcon(true, ssidName);
            } else {
                mMVPView.setConnectionStatusIcon(false, ssidName);
            }
        }
    }   // end of onWifiSSIDChangedCallBack



    @Override
    public void onWifiDeviceDisabledCallBack() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "wifi disabled");
        isWifiEnabled = false;
        mMVPView.showDeviceNotConnected();
        mMVPModel.setPasswordDialogShownInSplashScreen(false);
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            // The connectionStatus check limits the dialog to once per disconnect. COMGATE gets
            // the not-connected display but no dialog.
            if (connectionStatus) {
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
                if (!hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                    mMVPView.showNotConnectedDialog(true, true);
                }
            }
            // OpenABK shows the dialog on every disable, whatever connectionStatus was.
            if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
            }
        }
    }

    /**
     * Function called when no wifi network is connected.
     */
    @Override
    public void onNoWifiNetworkConnectedCallBack() {
        // Clears the stored SSID and the password flag. For hardware other than DEMO, it then
        // marks the model disconnected.
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","NoWifiNetwork Connected");
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        mMVPModel.setSSIDName(null);
        mMVPModel.setPasswordDialogShownInSplashScreen(false);
        if (!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPModel.setconnectionState(false);
            // The toast and not-connected display come only on the first transition from
            // connected, guarded by connectionStatus.
            if(connectionStatus){
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
                //toast to show device not connected to a network
                onToastMessage(mMVPView.getLocalizedNotConnectedToANetworkString(), MessageDetail.MessageType.MESSAGE_INFO);
            }
            if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                // Reads the SSID that the model reports after it was set to null above. An empty
                // name leads to the dialog and the toast for IPEHUB2.
                if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getSSIDName())) {
                    mMVPView.showDeviceNotConnected();
                    mMVPView.showNotConnectedDialog(true, true);
                    //toast to show device not connected to a network
                    onToastMessage(mMVPView.getLocalizedNotConnectedToANetworkString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
                // With a preferred SSID, a permission request with code 22 leads to
                // connectToPreferredNetworkWhenNoSSID, which scans for it.
                String preferredSSID = mMVPModel.getPreferredSSID();
                if (!IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                    connectWithPermissionToPreferredSSID(22);
                }
            } else if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
            }
        }
    }

    /**
     * function to handle wifi device enabled
     */
    @Override
    public void onWifiDeviceEnabledCallBack() {
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","wifi enabled");
        // Re-enables the check in onStart that lets a stored SSID count as connected.
        isWifiEnabled = true;
    }

    /**
     * Function to display the toast message to the user
     */
    @Override
    public void onToastMessage(String message, MessageDetail.MessageType messageInfo) {
        // Every user message in this class passes through here. The model records the text and
        // type, and the view shows it.
        mMVPModel.setMessageDetail(message,messageInfo);
        mMVPView.showCustomToast(message,false);
    }

    /**
     * function to handle page renaming and page layout change
     */
    @Override
    public void onPageRename(IPEPageData.LAYOUT_TYPE layout_type, String pageName, String oldPageName) {
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(pageUniqueId);
        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = pageData.getVisualElementType();
        int currentYtchartsPresent = mMVPModel.getCurrentNumberOfYtCharts();
        int numberOfYtChartsArePresentInNotVisibleView = 0;
        int numberOfXyChartsRemoved = 0;
        // Slots are cleared only when the layout type really changes. L1 keeps ONE; L2A and L2B
        // keep ONE and TWO; L3A and L3B keep ONE to THREE. Any other target type, such as L4,
        // clears nothing.
        if(!layout_type.equals(pageData.getLayoutType())) {
            for (IPEPageData.LayoutIndex layoutindex : IPEPageData.LayoutIndex.values()) {
                if(visualElementTypeHashMap !=null) {
                    IPEPageData.VisualElementType visualElementType = visualElementTypeHashMap.get(layoutindex);
                    if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.TWO) || layoutindex.equals(IPEPageData.LayoutIndex.THREE) || layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            // Both the element and its type are set to null, so the slot is drawn
                            // empty and no longer counted.
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                } else if (visualElementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                    numberOfXyChartsRemoved++;
                                }
                            }
                        }
                    } else if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A) || layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.THREE) || layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                } else if (visualElementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                    numberOfXyChartsRemoved++;
                                }
                            }
                        }
                    } else if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A) || layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                } else if (visualElementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                    numberOfXyChartsRemoved++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, 3 tracking charts with two of them in slots TWO and FOUR of an L4 page that
        // becomes L1 gives 3 - 2 = 1.
        int getTotalNumberOfCharts = currentYtchartsPresent-numberOfYtChartsArePresentInNotVisibleView;
        // The number of tracking charts dropped by this change is also passed to the model
        // separately.
        mMVPModel.setChartsNotVisibleInView(numberOfYtChartsArePresentInNotVisibleView);
        if (numberOfXyChartsRemoved > 0) {
            mMVPModel.setCurrentNumberOfXyCharts(Math.max(0, mMVPModel.getCurrentNumberOfXyCharts() - numberOfXyChartsRemoved));
        }
        // The tracking count is floored at zero before it is stored.
        if(getTotalNumberOfCharts>0){
            mMVPModel.setCurrentNumberOfYtCharts(getTotalNumberOfCharts);
        }else{
            mMVPModel.setCurrentNumberOfYtCharts(0);
        }
        // Layout and name are set before the name is shown and the fragment redraws, so both use
        // the new values. onPageContentChange then marks the page data as changed.
        pageData.setLayoutType(layout_type);
        pageData.setPageName(pageName);
        pageData.getVisualElement();
        mMVPModel.getChannelData();
        getDisplayPageName(pageData);
        mMVPView.onFragmentPagelayoutDisplay(pageUniqueId, layout_type);
        mMVPModel.onPageContentChange();
    }

    /**
     * function to handle new page added
     */
    @Override
    public void onNewPageAdded(IPEPageData.LAYOUT_TYPE layout_type, String pageName) {

        // Creates a page with the given layout, gives it the next free id, appends it to the key
        // list and makes it the visible page.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onNewPageAdded");
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData pageData = new IPEPageData();
        pageData.setLayoutType(layout_type);
        int newPageUniqueID = getUniquePageId(mMVPModel.getPageDataKeyList());
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onNewPageAdded :" + mMVPModel.getPageDataKeyList());
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "pageName :" + pageName);
        // A null or blank name becomes "page-" plus the id. For example, id 6 gives "page-6".
        pageData.setPageName(pageName == null || pageName.trim().length() == 0 ? "page-" + newPageUniqueID : pageName);
        pageData.setLayoutType(layout_type);
        pageData.setPageUniqueIndex(newPageUniqueID);

        // The map entry and the key list entry are added together; most page methods assume both
        // hold the same ids.
        pageDataMap.put(newPageUniqueID, pageData);
        mMVPModel.getPageDataKeyList().add(newPageUniqueID);
        mMVPModel.setCurrentVisiblePageUniqueId(newPageUniqueID);
        mMVPModel.onAdditionOfNewPage();
        mMVPView.onNewPageAdded(newPageUniqueID);
        // The model and view are told about the new page before the success toast appears.
        onToastMessage(mMVPView.getLocalizedNewPageAddedString(), MessageDetail.MessageType.MESSAGE_INFO);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "New Page Added Successfully");
    }

    /**
     * function to get new page unique id: the highest existing id plus one, or -1 without a key list
     */
    private int getUniquePageId(ArrayList<Integer> pageDataKeyList) {
        int uniquePageId = -1;
        if (pageDataKeyList != null) {
            int x = 0;
            // Compares neighbouring keys and keeps the largest seen. For [3,1,5], the pair (3,1)
            // gives 3 and the pair (1,5) gives 5, so the result is 6.
            for (int i = 0; i < pageDataKeyList.size() - 1; i++) {
                if (pageDataKeyList.get(i) > pageDataKeyList.get(i + 1)) {
                    if (x < pageDataKeyList.get(i)) {
                        x = pageDataKeyList.get(i);
                    }
                } else {
                    if (x < pageDataKeyList.get(i + 1)) {
                        x = pageDataKeyList.get(i + 1);
                    }
                }
            }
            // a single key is not covered by the pairwise comparison above
            if (pageDataKeyList.size() == 1 && x < pageDataKeyList.get(0)) {
                x = pageDataKeyList.get(0);
            }
            // x starts at 0, so an empty list yields 1. A list of only zero or negative ids also
            // yields 1.
            uniquePageId = x + 1;
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "UniquePageId " + uniquePageId);

        }
        return uniquePageId;
    }

    @Override
    public void onPageLayoutChange(int pageUniqueId) {
        // Makes the given page visible and redraws its layout. The id must be in the page map; the
        // layout type is read without a null check.
        int currentPageUniqueId = pageUniqueId;
        mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        getDisplayPageName(pageData);
        mMVPView.onFragmentPagelayoutDisplay(currentPageUniqueId, pageData.getLayoutType());
        mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
    }

    @Override
    public void onPageLayoutChange() {
        // Redraws the visible page on the calling thread. The UI-thread variant below does the
        // same through the view's UI-thread call.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        // A negative id means no page is visible, for example after onUnBindActivity set it to -1.
        // The first page in the key list is then used.
        if (currentPageUniqueId < 0 && mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
            currentPageUniqueId = mMVPModel.getPageDataKeyList().get(0);
            mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        }
        if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() > 0) {
            IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
            if (pageData != null) {
                // The layout type is stored in the model before drawing, so other model readers
                // see the layout being shown.
                mMVPModel.setCurrentPageLayoutType(pageData.getLayoutType());
                getDisplayPageName(pageData);
                mMVPView.onFragmentPagelayoutDisplay(currentPageUniqueId, pageData.getLayoutType());
                mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
            }
        }
    }

    @Override
    public void onPageLayoutChangeWithUIThread() {
        // Same steps as onPageLayoutChange, but the view draws through its UI-thread method.
        // onBarChartSettingsChanged uses this variant.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        if (currentPageUniqueId < 0 && mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
            currentPageUniqueId = mMVPModel.getPageDataKeyList().get(0);
            mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        }
        if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() > 0) {
            IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
            if (pageData != null) {
                mMVPModel.setCurrentPageLayoutType(pageData.getLayoutType());
                getDisplayPageName(pageData);
                mMVPView.onFragmentPagelayoutDisplayFormUIThread(currentPageUniqueId, pageData.getLayoutType());
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "#### " + currentPageUniqueId + " ####");
                mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
            }
        }
    }

    // shows the page name followed by its position, e.g. "name(2/5)"
    private void getDisplayPageName(IPEPageData pageData) {
        // Position is 1-based from the key list. For a page whose id is missing from the list,
        // indexOf gives -1, so it shows as "name(0/5)".
        String pageName = "";
        try {
            int totalNumberOfPages = mMVPModel.getPageDataKeyList().size();
            int pageIndex = mMVPModel.getPageDataKeyList().indexOf(pageData.getPageUniqueIndex()) + 1;
            pageName += pageData.getPageName() + "(" + pageIndex + "/" + totalNumberOfPages + ")";
            mMVPView.showPageName(pageName);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void getInitPageDisplayContent(int pageUniqueid) {
        // Fills a page fragment. The id is recorded with the model, the slots are laid out, and
        // then the value listeners are notified so the new displays get values at once.
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","@@@@ getInitPageDisplayContent"+pageUniqueid);
        try {
            LinkedHashMap<Integer, IPEPageData> pageDisplayMap = mMVPModel.getPageData();
            LinkedHashMap<Integer, IPEChannelData> channelDisplayMap = mMVPModel.getChannelData();
            IPEPageData ipePageData = pageDisplayMap.get(pageUniqueid);
            if (ipePageData != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementType = ipePageData.getVisualElementType();
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = ipePageData.getVisualElement();
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "%%%#" + ipePageData.getLayoutType());
                Settings settings = getCurrentVisualElementSettings();

                setMVPViewPageUniqueId(pageUniqueid);


                setDisplayOfPageLayout(pageUniqueid, ipePageData.getLayoutType(), visualElementType, visualElementMap, channelDisplayMap, settings);

                // Runs only after the layout is built, so listeners refresh displays that already
                // exist.
                onPageDisplayed();
            }else{
                IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","@@@@ getInitPageDisplayContent pageData is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onPageUpload() {
        mMVPView.onFragmentCreation();
    }

    @Override
    public void onForwardSwipe() {
        // Moves to the next page and wraps to the first. With keys [2,5,9] and page 9 visible, the
        // index goes 2 to 3, which is past the end, so it wraps to 0 and page 2. An unknown
        // visible id gives indexOf -1, which leads to the first page. At least one page must
        // exist.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        ArrayList<Integer> pageDataKeyList = mMVPModel.getPageDataKeyList();
        int pageIndex = pageDataKeyList.indexOf(currentPageUniqueId);
        int nextPageIndex = pageIndex + 1;
        if (nextPageIndex >= pageDataKeyList.size()) {
            nextPageIndex = 0;
        }
        int pageUniqueId = pageDataKeyList.get(nextPageIndex);
        mMVPModel.setCurrentVisiblePageUniqueId(pageUniqueId);
        mMVPView.onSwipe(pageUniqueId);
    }

    @Override
    public void onBackwardSwipe() {
        // Moves to the previous page and wraps to the last. Index 0, or an unknown id giving -1,
        // both lead to size - 1. With [2,5,9] and page 2 visible, the target is page 9.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        ArrayList<Integer> pageDataKeyList = mMVPModel.getPageDataKeyList();
        int pageIndex = pageDataKeyList.indexOf(currentPageUniqueId);
        int nextPageIndex = pageIndex - 1;
        if (pageIndex <= 0) {
            nextPageIndex = pageDataKeyList.size() - 1;
        }
        int pageUniqueId = pageDataKeyList.get(nextPageIndex);
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","### onbackward swipe"+pageDataKeyList+nextPageIndex+"pageUniqueId :"+pageUniqueId);
        mMVPModel.setCurrentVisiblePageUniqueId(pageUniqueId);
        mMVPView.onSwipe(pageUniqueId);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onVisualElementLongPress(LayoutFragment.VisualDisplayLayout visualDisplayLayout) {
        // Maps the long-pressed region to a slot and passes that slot's type, element and channels
        // to the view. TOP_LEFT and TOP_PARENT use ONE. TOP_RIGHT uses TWO. BOTTOM_LEFT uses TWO
        // on L3A, else THREE. BOTTOM_RIGHT uses THREE on L3A, else FOUR. BOTTOM_PARENT uses THREE
        // on L3B, else TWO.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData iPEPageData = pageDataMap.get(currentPageUniqueId);

        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualelementTypeMap = iPEPageData.getVisualElementType();
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = iPEPageData.getVisualElement();
        VisualElement visualElement = null;

        IPEPageData.LAYOUT_TYPE layoutType = iPEPageData.getLayoutType();

        // partialFallback stays false, so the else branches call the view for an empty slot too,
        // with a null channel list.
        boolean partialFallback = false;

        // Stays null unless the slot holds an element, which is how the view can tell an empty
        // slot apart.
        ArrayList<Integer> channelList = null;
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onVisualElementLongPress presenter" +
                visualDisplayLayout.name() + iPEPageData.getLayoutType() + "@@" + visualelementTypeMap + "##@ " + visualElementMap);

        if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // Type and element are read only when both maps exist; otherwise both stay null.
            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.ONE);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE).getChannelsList();
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onVisualElementLongPress presenter" +
                        visualDisplayLayout.name() + iPEPageData.getLayoutType() + "@@" + channelList);
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);

            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // On L3A the bottom-left region is the page's second slot, so TWO is used instead of
            // THREE.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {

                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);

                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // On L3A the bottom-right region is the third slot, so THREE is used instead of FOUR.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.FOUR);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.FOUR);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.FOUR) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.FOUR).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.FOUR, channelList, channelDataLinkedHashMap, currentPageUniqueId);

                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.FOUR, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }

        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
            IPEPageData.VisualElementType visualElementType = null;

            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.ONE);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE).getChannelsList();
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
            IPEPageData.VisualElementType visualElementType = null;
            // On L3B the bottom-wide region is the third slot; every other layout uses TWO for it.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "else condition :" + visualDisplayLayout.name() +
                        iPEPageData.getLayoutType() + "@@" + visualelementTypeMap);
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }
        }
    }

    /**
     * Checks whether a tracking diagram is shown in the given visual display layout of the current page.
     *
     * @param currentVisualDisplayLayout
     * @return the layout index of the tracking diagram, or NONE if there is none
     */
    @Override
    public IPEPageData.LayoutIndex checkIfYTChartExists(LayoutFragment.VisualDisplayLayout currentVisualDisplayLayout) {
        // Uses the same region-to-slot mapping as onVisualElementLongPress, but reports the slot
        // only when it holds a TRACKING_DIAGRAM. Otherwise, or without page data, the result is
        // NONE.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        if (pageDataMap != null) {
            IPEPageData iPEPageData = pageDataMap.get(currentPageUniqueId);
            if (iPEPageData != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualelementTypeMap = iPEPageData.getVisualElementType();
                IPEPageData.LAYOUT_TYPE layoutType = iPEPageData.getLayoutType();

                if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                    }
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.ONE;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    }
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.TWO;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    // On L3A, bottom-left reads slot TWO; other layouts read THREE.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {

                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.TWO;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    // On L3A, bottom-right reads slot THREE; other layouts read FOUR.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.FOUR);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.FOUR;
                        }
                    }

                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                    }
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.ONE;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
                    IPEPageData.VisualElementType visualElementType = null;
                    // On L3B, the bottom parent region reads slot THREE; every other layout reads
                    // TWO.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.TWO;
                        }
                    }
                }
            }
        }
        return IPEPageData.LayoutIndex.NONE;
    }

    /**
     * Maps a display region to the layout index whose element is an XY_DIAGRAM on the current
     * page. Only that type matches, not TRACKING_DIAGRAM. The index depends on the layout type: with L3A
     * the bottom-left region reads index TWO and bottom-right reads THREE, otherwise THREE and
     * FOUR. For the bottom parent region, L3B reads THREE and every other type reads TWO. Returns
     * NONE when there is no page map, no page for the visible id, or no XY diagram at that
     * index.
     */
    @Override
    public LayoutIndex checkIfXYChartExists(LayoutFragment.VisualDisplayLayout mVisualDisplayLayout) {

        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData ipePageData;
        HashMap<LayoutIndex, VisualElementType> visualelementTypeMap;
        LAYOUT_TYPE layoutType;

        if (pageDataMap != null) {
            ipePageData = pageDataMap.get(currentPageUniqueId);
            if (ipePageData != null) {
                visualelementTypeMap = ipePageData.getVisualElementType();
                layoutType = ipePageData.getLayoutType();
                VisualElementType visualType = null;
                if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT) {
                    if (visualelementTypeMap != null) {
                        visualType = visualelementTypeMap.get(LayoutIndex.ONE);
                    }
                    if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                        return LayoutIndex.ONE;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {
                    if (visualelementTypeMap != null) {
                        visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                    }
                    if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                        return LayoutIndex.TWO;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.TWO;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.FOUR);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.FOUR;
                        }
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
                    if (visualelementTypeMap != null) {
                        visualType = visualelementTypeMap.get(LayoutIndex.ONE);
                    }
                    if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                        return LayoutIndex.ONE;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3B) {
                        if (visualelementTypeMap != null)
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null)
                            visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                        if (visualType != null && visualType.equals(VisualElementType.XY_DIAGRAM)) {
                            return LayoutIndex.TWO;
                        }
                    }
                }
            }
        }
        return LayoutIndex.NONE;
    }

    /**
     * To Provide the Page data model class object to view, to bind pages data with page view holder of recycler view .
     */

    @Override
    public void getInitPageAdapterContent() {
        // Skipped once the model has been released by onDestroyed.
        if (mMVPModel != null) {
            mMVPView.initPageAdapterWithData(mMVPModel.getPageData(), mMVPModel.getPageDataKeyList());
        }
    }

    /**
     * To hide or show Pages data recycler view container in layout it should change the visibilty based on its previous set value
     */


    @Override
    public void togglePagesRecyclerViewVisibility() {
        togglePageViewVisibility();
    }

    /**
     * The page and channel panels are exclusive. Opening one closes the other, and closing one
     * leaves the other as it is. For example, pages hidden and channels shown becomes pages shown
     * and channels hidden.
     */
    private void togglePageViewVisibility() {

        if (mMVPModel != null) {
            boolean isVisible = mMVPModel.getPageRecyclerViewVisibilityOption();

            // The model is updated with the view, so onStart can restore the same panels later.
            mMVPModel.setPageRecyclerViewVisibilityOption(!isVisible);
            mMVPView.showPagesRecyclerView(!isVisible);

            if (!isVisible) {

                mMVPModel.setChannelRecyclerViewVisibilityOption(isVisible);
                mMVPView.showChannelsRecyclerView(isVisible);
            }
        }
    }

    /**
     * To hide or show Channel data recycler view container in layout it should change the visibilty based on its previous set value
     */

    @Override
    public void toggleChannelsRecyclerViewVisibility() {
        toggleChannelViewVisibility();
    }

    /**
     * Mirror of togglePageViewVisibility: opening the channel panel closes the page panel.
     */
    private void toggleChannelViewVisibility() {

        if (mMVPModel != null) {
            boolean isVisible = mMVPModel.getChannelRecyclerViewVisibilityOption();

            mMVPModel.setChannelRecyclerViewVisibilityOption(!isVisible);
            mMVPView.showChannelsRecyclerView(!isVisible);

            if (!isVisible) {

                mMVPModel.setPageRecyclerViewVisibilityOption(isVisible);
                mMVPView.showPagesRecyclerView(isVisible);
            }
        }
    }

    /**
     * To Provide channel visibility information to view
     */

    @Override
    public boolean ifChannelListVisible() {
        // Reports false once the model has been released, so callers see no open panel.
        return mMVPModel != null ? mMVPModel.getChannelRecyclerViewVisibilityOption() : false;
    }

    /**
     * To Provide Pages visibility information to view
     */

    @Override
    public boolean ifPageListVisible() {
        return mMVPModel != null ? mMVPModel.getPageRecyclerViewVisibilityOption() : false;
    }

    /**
     * To handle on click lister for ipe ssid name
     */
    @Override
    public void onSSIdNameClicked() {
        // The device web page opens only for IPEHUB2 while both the presenter's connection flag
        // and the Wi-Fi flag are set.
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2) && connectionStatus && isWifiEnabled) {
            mMVPView.onWebViewOpen();
        }
    }

    /**
     * To handle on click lister for setting icon in measurement screen
     */
    @Override
    public void onSystemSettingsIconClicked() {

        // startStopMeasurement toggles, so it is called only while playing, which makes the call a
        // stop.
        if (mMVPModel.isPlayButtonClicked()) {
            stopPreviousMeasurementBeforeHardwareChanged(mMVPModel.getHardwareSetting());
        }
    }

    /**
     * To Provide the Channel(Signal) data model class object to view, to bind Channel data with view holder of recycler view .
     */

    @Override
    public void getInitChannelAdapterContent() {
        if (mMVPModel != null) {
            // Passes channel definitions, the ordered ids, the current values and the list
            // settings, so the adapter can show values, sorting and descriptions at once.
            mMVPView.initChannelAdapterWithData(mMVPModel.getChannelData(), mMVPModel.getChannelDataWithOrderedIds(), mMVPModel.getSignalValueMap(), mMVPModel.getShowSignalInListSetting(), mMVPModel.getSortingSetting(), mMVPModel.getShowChannelDescription());
        }
    }

    /**
     * To Provide the all Channel(Signal) data model class object to view, to bind all channel data with the view.
     */
    @Override
    public void getInitAllChannelAdapterContent() {


        // Binds the full channel list, then reports whether the saved view settings were imported.
        if (mMVPModel != null) {
            mMVPView.initAllChannelAdapterWithData(mMVPModel.getChannelData(), mMVPModel.getChannelDataWithOrderedIds(), mMVPModel.getSignalValueMap(), mMVPModel.getSortingSetting());

        }
        boolean isViewSettingImported = mMVPModel.onViewSettingImported();
        if (isViewSettingImported) {

            onToastMessage(mMVPView.getLocalizedViewSettingsImportSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else {

            // -1 means the channel count is unknown; then no error is shown.
            int noChannels = -1;
            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().keySet() != null) {
                noChannels = mMVPModel.getChannelData().keySet().size();
            }
            // The import error is reported only when channels exist, and not for OPENABK.
            if (noChannels > 0 && !mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                onToastMessage(mMVPView.getLocalizedViewSettingsImportErrorString(), MessageDetail.MessageType.MESSAGE_ERROR);
            }

        }


    }

    /**
     * Callback from model class when ever there is a change in page data configuration.
     */
    @Override
    public void onPageDataChanged() {
        // After the model loaded new pages, the page list is reset and the first page in key order
        // becomes visible and is drawn on the UI thread.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onChannelDataChanged");
        try {
            if (mMVPView != null) {
                mMVPView.resetPageListData();
            }

            int currentPageUniqueId = -1;

            // Without any page key, currentPageUniqueId stays -1 and nothing is drawn.
            if (mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
                currentPageUniqueId = mMVPModel.getPageDataKeyList().get(0);
                mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
                setMVPViewPageUniqueId(currentPageUniqueId);
            }

            if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() > 0 && currentPageUniqueId > -1) {

                IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "@@@@ onPageDataChanged.currentPageUniqueId: " + currentPageUniqueId);
                if (pageData != null) {
                    mMVPModel.setCurrentPageLayoutType(pageData.getLayoutType());
                    getDisplayPageName(pageData);
                    mMVPView.onFragmentPagelayoutDisplayFormUIThread(currentPageUniqueId, pageData.getLayoutType());
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    /**
     * Callback from model class when ever there is a change in channel configuration.
     */
    @Override
    public void onChannelDataChanged() {
        // Handles new channel data from the model. A running measurement is stopped first, the
        // lists and limit state are reset, and the measurement is then started again with the new
        // channels.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onChannelDataChanged get called");
        if (mMVPView != null) {

            // startStopMeasurement toggles, so while playing this stops the measurement. The
            // restart check below then sees it stopped.
            if (mMVPModel.isPlayButtonClicked()) {
                startStopMeasurement(mMVPModel.getHardwareSetting());
            }

            // Auto-run is turned on here, so the restart at the end happens even after a stop.
            mMVPModel.setAutoRunEnabled(true);
            // Earlier limit violations belong to the old channel set, so they are cleared before
            // new values arrive.
            mMVPModel.resetLimitCrossings();

            mMVPView.resetChannelListData();
            mMVPView.resetAllChannelListData();

            // COMGATE warns when the loaded file is not an XCP file.
            if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE) && !mMVPModel.isXCPFile()) {
                onToastMessage(mMVPView.getLocalizedNonIpehub2NotfoundWarningMsg(), MessageDetail.MessageType.MESSAGE_WARNING);
            }

            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size() >= 0) {
                int noOfChannel = mMVPModel.getChannelData().keySet().size();
                if (!mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) && noOfChannel >= 0) {
                    // For example, 12 channels shows "12" followed by the localized import text.
                    // DEMO shows no count.
                    onToastMessage(noOfChannel + mMVPView.getLocalizedChannelImportInfoString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }

            // Restarts when stopped and auto-run is on; the channel data only needs to be
            // non-null.
            if (!mMVPModel.isPlayButtonClicked() && mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size() >= 0 && mMVPModel.isAutoRunEnabled()) {
                startStopMeasurement(mMVPModel.getHardwareSetting());
            }
        }
    }

    /**
     * Handles on click lister for play button in measurement screen
     */

    @Override
    public void onPlayButtonClicked() {
        // Starts when stopped and stops when running, according to the model's play flag.
        if (mMVPModel != null) {
            IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
            startStopMeasurement(hardware);
        }
    }

    /**
     * Handles the view of play button icon based on present state
     */
    private void togglePlayButtonState() {
        // Inverts the model's play flag and the icon together. changeToPauseIcon(true) means a
        // measurement is now running.
        boolean isPlayButtonClicked = false;
        boolean playButtonState;

        if (mMVPModel != null) {
            isPlayButtonClicked = mMVPModel.isPlayButtonClicked();
        }

        playButtonState = !isPlayButtonClicked;

        if (mMVPView != null) {
            mMVPView.changeToPauseIcon(playButtonState);
        }

        if (mMVPModel != null) {
            mMVPModel.setPlayButtonClicked(playButtonState);
        }

        // On stop, the storage level, storage icon and marker button are switched off, so they
        // cannot be used without a measurement.
        if (!playButtonState) {
            showStorageLevelIcon(false, 0);
            mMVPView.switchOnStorageIcon(false);
            mMVPView.switchOnMarkerButton(false);
        }
    }

    /**
     * informs the presenter that <b>value</b> and/or <b>last received value</b> of one or many
     * channels were updated. Takes appropriate action by notifying the view classes and their listeners.
     */

    @Override
    public void onSignalValueReceived() {
        // Clearing the no-signal flag re-arms onNoSignalValueReceived, so the next silence is
        // reported once again.
        IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onSignalValueReceived");
        if (mMVPModel != null) {
            mMVPModel.setFlagNoSignalValueReceived(false);
        }

        if (mSignalDataChangeListener != null && mSignalDataChangeListener.size() > 0) {
            for (MeasurementPresenterInterface.SignalDataChangeListener listener : mSignalDataChangeListener) {
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onChannelValueChanged");
                listener.onChannelValueChanged();
            }
        }
    }

    /**
     * informs the presenter that no signal values were received. Notifies the listeners once
     * until values are received again.
     */

    @Override
    public void onNoSignalValueReceived() {

        // The flag makes silence a one-shot notice. Listeners refresh once when values stop, and
        // not again until onSignalValueReceived clears the flag.
        if (mMVPModel != null && !mMVPModel.getFlagNoSignalValueReceived()) {
            if (mSignalDataChangeListener != null && mSignalDataChangeListener.size() > 0) {
                for (MeasurementPresenterInterface.SignalDataChangeListener listener : mSignalDataChangeListener) {
                    listener.onChannelValueChanged();
                }
            }
            mMVPModel.setFlagNoSignalValueReceived(true);
        }
    }

    /**
     * Adds listener to receive information when signal values changed
     */

    @Override
    public void addChannelListViewValueUpdateListener(SignalDataChangeListener listener) {
        // The list is created on first use. A listener already in the list, by equals, is not
        // added twice, so it is notified once per event.
        if (mSignalDataChangeListener == null) {
            mSignalDataChangeListener = new ArrayList<>();
        }
        if (!mSignalDataChangeListener.contains(listener))
            mSignalDataChangeListener.add(listener);
    }

    /**
     * Activity instance should be destroyed, check whether the measurement is already started and if yes stop measurement from the hardware end.
     * Finish the activity.
     */
    @Override
    public void closeActivityInstance() {
        // A running measurement is stopped through its hardware path before the activity ends.
        if (mMVPModel != null) {
            if (mMVPModel.isPlayButtonClicked()) {
                startStopMeasurement(mMVPModel.getHardwareSetting());
            }
        }

        // Auto-run is turned off so a later start does not begin measuring on its own.
        mMVPModel.setAutoRunEnabled(false);
        mMVPView.finishActivity();
    }

    @Override
    public void onBackPressActivityClosing() {
        // Turns off the diagnostics WLAN setting in the model, then stops the view's WLAN
        // observation.
        mMVPModel.setDiagnosticsWLANPropertiesSetting(false);
        mMVPView.stopObservingWLANProperties();
    }

    @Override
    public void onMeasurementInServicePreStarted() {

        // Clears the stored values and notifies the listeners before the service starts, so
        // displays show no old values from an earlier run.
        if (mMVPView != null) {
            mMVPModel.clearSignalValue();

            if (mSignalDataChangeListener != null && mSignalDataChangeListener.size() > 0) {
                for (MeasurementPresenterInterface.SignalDataChangeListener listener : mSignalDataChangeListener) {
                    listener.onChannelValueChanged();
                }
            }
        }
    }

    @Override
    public void onMeasurementInServiceStarted() {
    }

    @Override
    public void onMeasurementInServiceStopped() {

        if (mMVPView != null) {
            // The base time is set to the current elapsed time before stopping. Clearing the toast
            // flag lets openABKNoDeviceFound show its message again.
            mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
            stopChronometerView();
            mMVPModel.setIsToastMessageShown(false);
        }
    }

    @Override
    public void stopMeasurementIfRunning() {
        // Stops only when the play flag is set, since startStopMeasurement would otherwise start a
        // measurement.
        if (mMVPModel != null) {
            if (mMVPModel.isPlayButtonClicked()) {
                IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
                startStopMeasurement(hardware);
            }
        }
    }

    /**
     * Resets the password dialog flag and the visible page id when the activity is unbound.
     */
    @Override
    public void onUnBindActivity() {
        // -1 marks no visible page. onPageLayoutChange then falls back to the first page in the
        // key list.
        if (mMVPModel != null) {
            mMVPModel.setPasswordDialogShownInSplashScreen(false);
            mMVPModel.setCurrentVisiblePageUniqueId(-1);
        }
    }

    @Override
    public void clearedSignalValues() {
        // Restarts the elapsed time and charts after the signal values were cleared. Chart areas
        // on the visible page are wiped, the chart history is reset, and the chronometer starts
        // from the current time.
        try {
            // When the model does not flag the chronometer as running, the display is stopped at
            // the current time first.
            if (!mMVPModel.getChronometerIsRuning()) {
                mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
                mMVPView.stopChronometer(mMVPView.getAndroidRealElapsedTime());
                mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
            }

            int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
            if (pageUniqueId != -1) {

                IPEPageData pageData = mMVPModel.getPageData().get(pageUniqueId);
                if (pageData != null) {

                    Map<LayoutIndex, VisualElementType> visualElementTypeMap = pageData.getVisualElementType();

                    if (visualElementTypeMap != null && visualElementTypeMap.size() > 0) {

                        // Only tracking and XY diagrams keep drawn history, so only those slots
                        // are cleared.
                        for (LayoutIndex layoutIndex : LayoutIndex.values()) {

                            VisualElementType visualElementType = visualElementTypeMap.get(layoutIndex);

                            if (visualElementType != null) {
                                if (visualElementType.equals(VisualElementType.TRACKING_DIAGRAM)
                                        || visualElementType.equals(VisualElementType.XY_DIAGRAM)) {

                                    mMVPView.clearChartArea(pageData.getLayoutType(), layoutIndex, visualElementType);
                                }
                            }
                        }
                    }
                }
            }
            // Chart history is reset before the new base time is stored, so new samples start from
            // zero elapsed time.
            mMVPModel.initChartHistory();
            mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
            startChronometerView();

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    /**
     * Starts the chronometer and chart refresh. For OPENABK it also closes the not-connected
     * dialog and decides the pause icon.
     */
    private void startChronometerView() {
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.changeToPauseIcon(false);
            // While flagged as running, the chronometer is only restarted from the second call on
            if (mMVPModel.getChronometerIsRuning()) {
                if (IPEConstants.START_CHRONOMETER >= 1) {
                    mMVPView.showNotConnectedDialog(false, false);
                    startChronometer();
                    mMVPView.changeToPauseIcon(true);
                    mMVPModel.setChronometerIsRunning(false);
                }
                IPEConstants.START_CHRONOMETER++;
            } else {
                mMVPView.showNotConnectedDialog(false, false);
                startChronometer();
            }
        } else {
            startChronometer();
        }
    }

    private void startChronometer() {
        // The offline refresh thread is started with the model's rate before the chronometer
        // counts from the stored base time.
        mMVPView.startChartOfflineRefreshThread(mMVPModel.getYTChartOfflineRefreshRate());
        mMVPView.startChronometer(mMVPModel.getChronometerBaseTime());
    }

    /**
     * Clears the running flag, resets the static start counter, stops the display at the current
     * time and ends the offline chart refresh thread.
     */
    private void stopChronometerView() {
        mMVPModel.setChronometerIsRunning(false);
        IPEConstants.START_CHRONOMETER = 0;
        mMVPView.stopChronometer(mMVPView.getAndroidRealElapsedTime());
        mMVPView.stopChartOfflineRefreshThread();
    }

    @Override
    public void onVisualElementDelete(IPEPageData.LayoutIndex layoutIndex) {
        // Clears one slot of the visible page. The chart count is lowered, the element's channels
        // are removed, and the slot keeps its element object with a null type. A null type in an
        // existing key makes addChannelToView open the chooser, and onVisualElementChange sees a
        // null previous type. An element must be present in that slot.
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        if (pageDataLinkedHashMap != null) {
            IPEPageData pageData = pageDataLinkedHashMap.get(pageUniqueId);
            if (pageData != null) {
                IPEPageData.VisualElementType type = pageData.getVisualElementType().get(layoutIndex);
                LinkedHashMap<Integer, IPEChannelData> mapChannelData = mMVPModel.getChannelData();
                IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
                if (type != null && type.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM))
                {
                    mMVPModel.setCurrentNumberOfYtCharts(mMVPModel.getCurrentNumberOfYtCharts() - 1);
                }
                else if (type != null && type.equals(IPEPageData.VisualElementType.XY_DIAGRAM))
                {
                    mMVPModel.setCurrentNumberOfXyCharts(mMVPModel.getCurrentNumberOfXyCharts() - 1);
                }
                // The type is set to NONE, then to null once the emptied element is back in the
                // slot.
                pageData.addVisualElementType(layoutIndex, IPEPageData.VisualElementType.NONE);
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
                VisualElement visualElement = visualElementHashMap.get(layoutIndex);
                if (visualElement.getChannelsList() != null) {
                    visualElement.removeAllChannel();
                }
                pageData.addVisualElement(layoutIndex, visualElement);
                pageData.addVisualElementType(layoutIndex, null);
                IPEPageData.VisualElementType mergeElementTypeHashMap = null;
                if (pageData.getVisualElementType() != null) {
                    mergeElementTypeHashMap = pageData.getVisualElementType().get(layoutIndex);
                }
                // The view is passed the type read back after the reset, so it draws the slot as
                // empty.
                mMVPView.onVisualElementDelete(layoutType, layoutIndex, mergeElementTypeHashMap);
                mMVPModel.onPageContentChange();
            }
        }
    }

    /**
     * refreshes current page layout
     */
    @Override
    public void refreshCurrentPageLayout() {
        // Redraws every element on the visible page with the current channel data. The id must be
        // greater than 0, which leaves out id 0, shown by setDisplayOfPageLayout as the overview
        // page.
        if (mMVPModel != null) {
            int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
            boolean isVtabValueShowing = mMVPModel.getShowVtabValueInListSetting();
            if (currentPageUniqueId > 0) {
                IPEPageData page = mMVPModel.getPageData().get(currentPageUniqueId);
                if (page != null) {
                    HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> elementTypeHashMap = page.getVisualElementType();
                    if (elementTypeHashMap != null) {
                        // The outer loop only finds the entry equal to the page's layout type, so
                        // the slots are updated once.
                        for (IPEPageData.LAYOUT_TYPE layoutType : IPEPageData.LAYOUT_TYPE.values()) {
                            if (page.getLayoutType().equals(layoutType)) {
                                for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                                    IPEPageData.VisualElementType elementype = elementTypeHashMap.get(layoutIndex);
                                    if (elementype != null) {
                                        if (page.getVisualElement() != null) {
                                            updateVisualElement(elementype, layoutIndex, page.getVisualElement().get(layoutIndex), isVtabValueShowing); // update the view of visual element of the particular layout index which has the channel list
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the matching update call to the view for the element's type. Only the alphanumeric
     * display gets the vtab flag; digital, tracking and XY updates also get the element itself. A
     * NONE type leads to no call.
     */
    private void updateVisualElement(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, VisualElement visualElement, boolean isVtabValueShowing) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "updateVisualElement get called ");
        if (elementype != null) {
            if (visualElement != null) {
                ArrayList<Integer> mchannelList = visualElement.getChannelsList();
                LinkedHashMap<Integer, IPEChannelData> channelDataMap = mMVPModel.getChannelData();
                if (elementype.equals(IPEPageData.VisualElementType.ALPHA_INSTRUMENT)) {
                    mMVPView.updateAlphaNumericInstrument(elementype, layoutIndex, mchannelList, channelDataMap, isVtabValueShowing);
                } else if (elementype.equals(IPEPageData.VisualElementType.BAR_INSTRUMENT)) {
                    mMVPView.updateBarInstrument(elementype, layoutIndex, mchannelList, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)) {
                    mMVPView.updateLEDInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT)) {
                    mMVPView.updateTachoInstrument(elementype, layoutIndex, mchannelList, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                    mMVPView.updateChartInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                    mMVPView.updateXyChartInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                }
            }
        }
    }

    @Override
    public void onChronometerTickChanged() {
        // Whole seconds, since integer division drops the rest. For example, now 125400 ms and
        // base 120000 ms gives 5.
        if (mMVPView != null) {
            currenTimeElapsed = (mMVPView.getAndroidRealElapsedTime()
                    - mMVPModel.getChronometerBaseTime()) / 1000;
        }
    }

    @Override
    public void syncChartTimeAndUpdate() {
        refreshCurrentPageChartLayout();
    }

    /**
     * Like refreshCurrentPageLayout, but only for tracking and XY diagrams, and it accepts page id
     * 0. The element map must exist when a chart type is set.
     */
    public void refreshCurrentPageChartLayout() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        boolean isVtabValueShowing = mMVPModel.getShowVtabValueInListSetting();
        if (currentPageUniqueId >= 0) {
            IPEPageData page = mMVPModel.getPageData().get(currentPageUniqueId);
            if (page != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> elementTypeHashMap = page.getVisualElementType();
                if (elementTypeHashMap != null) {
                    for (IPEPageData.LAYOUT_TYPE layoutType : IPEPageData.LAYOUT_TYPE.values()) {
                        if (page.getLayoutType().equals(layoutType)) {
                            for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                                IPEPageData.VisualElementType elementType = elementTypeHashMap.get(layoutIndex);
                                if (elementType != null) {
                                    if (elementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM) || elementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                        updateVisualElement(elementType, layoutIndex, page.getVisualElement().get(layoutIndex), isVtabValueShowing); // update the view of visual element of the particular layout index which has the channel list
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean checkIfDropIsValid(Point mTouchPoint) {
        // A drop is invalid when no view is attached or when the point lies over the channel list.
        return mMVPView != null && (!mMVPView.checkIfLocationInChannelListView(mTouchPoint));
    }

    @Override
    public void setChannelRecyclerViewVisible(boolean isVisible) {
        if (mMVPModel != null) {
            mMVPModel.setChannelRecyclerViewVisibilityOption(isVisible);
        }
    }

    @Override
    public void setPageRecyclerViewVisible(boolean isVisible) {
        if (mMVPModel != null) {
            mMVPModel.setPageRecyclerViewVisibilityOption(isVisible);
        }
    }

    @Override
    public void addChannelToView(int channelUniqueId, IPEPageData.LayoutIndex layoutIndex) {
        // Adds a dropped channel to the slot's element on the visible page. When the slot has no
        // usable element or type, it asks the view to let the user pick a visual element first.
        HashMap<Integer, IPEPageData> pageDataHashMap = mMVPModel.getPageData();
        int pageUniqueID = mMVPModel.getCurrentVisiblePageUniqueId();
        if (pageDataHashMap != null) {
            IPEPageData ipePageData = pageDataHashMap.get(pageUniqueID);
            if (ipePageData != null) {
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = ipePageData.getVisualElement();
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = ipePageData.getVisualElementType();
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","channelUniqueId "+visualElementTypeHashMap + "##" +channelUniqueId);
                if (visualElementHashMap != null) {
                    // A missing key means the slot was never filled, so the chooser is shown.
                    if (visualElementTypeHashMap.containsKey(layoutIndex)) {
                        VisualElement visualElement = visualElementHashMap.get(layoutIndex);
                        if (visualElement != null) {
                            LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
                            IPEPageData.LAYOUT_TYPE layoutType = ipePageData.getLayoutType();
                            // A null type marks a slot emptied by onVisualElementDelete, which
                            // also leads to the chooser.
                            if (visualElementTypeHashMap.get(layoutIndex) != null) {
                                if (visualElement.getChannelsList() != null) {
                                    // For example, with 4 channels already present the view is
                                    // shown the count 4 and nothing is added.
                                    if (visualElement.getChannelsList().size() >= 4) { // maximum 4 channels per visual element can be get added
                                        mMVPView.showMessage(visualElement.getChannelsList().size());
                                        return;
                                    }
                                    // The same channel twice is refused with a message, so an
                                    // element has no duplicate ids.
                                    if (visualElement.getChannelsList().contains(channelUniqueId)) {
                                        mMVPView.showChannelPresentMessage();
                                        return;
                                    }
                                }
                                // The element is put back into the page after the change, so the
                                // page map holds the updated object.
                                visualElement.addChannel(channelUniqueId);
                                ipePageData.addVisualElement(layoutIndex, visualElement);
                                // if app hardware option is demo mode and channel uniqueid is GPS altitude, speed or number of satellites and no demo GPS location is available then show the GPS status info toast
                                if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) && (channelUniqueId == IPEAppRepo.GPS_ALTITUDE_CHANNEL_ID||channelUniqueId == IPEAppRepo.GPS_SPEED_CHANNEL_ID||channelUniqueId == IPEAppRepo.GPS_NO_OF_SATELLITES_CHANNEL_ID)) {
                                    if(!mMVPView.canGetDemoGPSLocation()) {
                                        onToastMessage(mMVPView.getLocalizedGPSStatusInfoString(), MessageDetail.MessageType.MESSAGE_INFO);
                                    }
                                }
                                //if channel is added to a chart, the curveColor is get added
                                if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    if (mMVPModel.getSignalValueMap() != null) {
                                        IPESignalValue signalValue = mMVPModel.getSignalValueMap().get(channelUniqueId);
                                        TrackingDiagram mTrackingDiagram = (TrackingDiagram) visualElement;
                                        if (mTrackingDiagram != null) {
                                            HashMap<Integer, Integer> curvecolorMap = mTrackingDiagram.getCurveColorMap();
                                            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","curvecolorMap $$%%% " + curvecolorMap);
                                            // Colours are picked only for a channel without one.
                                            // The first list colour not used by another curve is
                                            // chosen. For example, with {5: c0} and the list [c0,
                                            // c1, c2], channel 7 gets c1. When every colour is
                                            // taken, c0 is reused.
                                            if (curvecolorMap.get(channelUniqueId) == null && IPEAppRepo.CHART_COLOR_LIST != null) {
                                                //take the first colour of the list not yet used by another curve, so that each channel gets a unique colour
                                                int finalColour = IPEAppRepo.CHART_COLOR_LIST[0];
                                                for(int colour : IPEAppRepo.CHART_COLOR_LIST) {
                                                    if ( ! curvecolorMap.containsValue(colour)) { //if all colours are in use, the first colour is kept
                                                        finalColour = colour;
                                                        break;
                                                    }
                                                }
                                                curvecolorMap.put(channelUniqueId, finalColour);
                                            }
                                            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","curvecolorMap " + curvecolorMap.get(channelUniqueId) + " uniqueId :" + channelUniqueId);
                                            //for yt chart already created buffer not present then make a new buffer
                                            if (signalValue != null) {
                                                // One history buffer per time range is created on
                                                // the channel's signal value, so the chart can draw
                                                // history for this range.
                                                if(signalValue.getYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange()) == null) {
                                                    signalValue.createYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange());
                                                }
                                            }
                                        }
                                    }
                                }
                                //if channel is added to a Xychart, the curveColor is get added
                                else if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                    if (mMVPModel.getSignalValueMap() != null) {
                                        XyChartDiagram mXyDiagram = (XyChartDiagram) visualElement;
                                        if (mXyDiagram != null) {
                                            HashMap<Integer, Integer> curvecolorMap = mXyDiagram.getCurveColorMap();
                                            ArrayList<Integer> xChannelList = mXyDiagram.getChannelsList();
                                            // The list is read as x,y pairs at indices (0,1),
                                            // (2,3) and so on. The loop stops at size - 2, so each
                                            // even index has a partner. For [10,11,12], only the
                                            // pair (10,11) is handled and 12 waits for its y
                                            // channel.
                                            if (xChannelList != null && xChannelList.size() > 1) {
                                                for (int i = 0; i <= xChannelList.size() - 2; i++) {
                                                    IPESignalValue signalValue = mMVPModel.getSignalValueMap().get(xChannelList.get(i));
                                                    int uniqueId = xChannelList.get(i);
                                                    // The pair shares the colour stored under its x
                                                    // channel id, picked the same way as for tracking
                                                    // curves.
                                                    if (i % 2 == 0) { //for x and y channel pair both has only one colour
                                                        if (curvecolorMap.get(uniqueId) == null && IPEAppRepo.CHART_COLOR_LIST != null) {
                                                            //take the first colour of the list not yet used by another curve, so that each channel pair gets a unique colour
                                                            int finalColour = IPEAppRepo.CHART_COLOR_LIST[0];
                                                            for(int colour : IPEAppRepo.CHART_COLOR_LIST) {
                                                                if ( ! curvecolorMap.containsValue(colour)) { //if all colours are in use, the first colour is kept
                                                                    finalColour = colour;
                                                                    break;
                                                                }
                                                            }
                                                            curvecolorMap.put(uniqueId, finalColour);
                                                        }
                                                        //if the buffer for the x and y channel pair is not present then make a new buffer
                                                        if (signalValue != null && xChannelList.get(i + 1) != null) {
                                                            // The buffer for the range is created on the x
                                                            // channel's value with the y id. When a buffer map
                                                            // exists, a new buffer is created only if none is
                                                            // keyed by this x id.
                                                            if (signalValue.getXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange()) == null) {
                                                                signalValue.createXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange(), xChannelList.get(i + 1));//create new buffer
                                                            } else {
                                                                HashMap<Integer, IPEmotionHistoryRingBufferBase> map = signalValue.getXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange());
                                                                if (map != null) {
                                                                    Set<Integer> firstCurveIndex = map.keySet();
                                                                    if (!firstCurveIndex.contains(uniqueId)) { //only make a new buffer if none is present for this channel yet
                                                                        signalValue.createXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange(), xChannelList.get(i + 1));//create new buffer
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                //check if dropped visual element is a digital display then add default digital item state limits
                                else if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)) {
                                    DigitalDisplay mDigitalDisplay = (DigitalDisplay) visualElement;
                                    if (mDigitalDisplay != null) {
                                        // A new digital display channel gets three states: INVALID
                                        // with NaN and Color.DKGRAY, OFF with limit 0 and
                                        // Color.RED, and ON with Double.MAX_VALUE and
                                        // Color.YELLOW.
                                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> itemStateHashMap = new HashMap<>();
                                        DigitalDisplay.DigitalItemState mDigitalItemState;
                                        // add invalid state
                                        mDigitalItemState = Objects.requireNonNull(mDigitalDisplay).new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.INVALID);
                                        mDigitalItemState.setMaxValue(Double.NaN);
                                        mDigitalItemState.setARGBColor(Color.DKGRAY);
                                        itemStateHashMap.put(DigitalDisplay.STATE.INVALID, mDigitalItemState);
                                        // add off state
                                        mDigitalItemState = mDigitalDisplay.new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.OFF);
                                        mDigitalItemState.setMaxValue(0.0);
                                        mDigitalItemState.setARGBColor(Color.RED);
                                        itemStateHashMap.put(DigitalDisplay.STATE.OFF, mDigitalItemState);
                                        // add on state
                                        mDigitalItemState = mDigitalDisplay.new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.ON);
                                        mDigitalItemState.setMaxValue(Double.MAX_VALUE);
                                        mDigitalItemState.setARGBColor(Color.YELLOW);
                                        itemStateHashMap.put(DigitalDisplay.STATE.ON, mDigitalItemState);
                                        //add digital item state to digital display map
                                        mDigitalDisplay.putToDigitalItemStateMap(channelUniqueId, itemStateHashMap);
                                    }
                                }

                                // The refresh gets the slot's current channel list and type
                                // together with the shared display settings. The page is then
                                // marked as changed.
                                Settings settings = getCurrentVisualElementSettings();
                                // refreshes the view
                                mMVPView.refreshViewOnChannelAdd(layoutIndex, layoutType, visualElement.getChannelsList(), channelDataHashMap, visualElement, visualElementTypeHashMap.get(layoutIndex), pageUniqueID, settings);
                                //marks the page content as changed
                                mMVPModel.onPageContentChange();
                            } else {
                                mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                            }
                        } else {
                            mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                        }
                    } else {
                        mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                    }
                } else {
                    // when no visual element is present on the layout then show the chooser dialog
                    mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                }
            }
        }
    }

    /**
     * Places a new visual element of the chosen type in a slot, seeded with one channel, and
     * redraws it. Whatever the slot held is replaced. Tracking and XY diagrams are refused when
     * their count has reached 30.
     */
    @Override
    public void addVisualElementToLayout(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex index, int channelUniqueID)
    {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called");
        
        int pageID = mMVPModel.getCurrentVisiblePageUniqueId();
        
        LinkedHashMap<Integer, IPEPageData> pageDataHashMap =  mMVPModel.getPageData();
        IPEPageData ipePageData =  pageDataHashMap.get(pageID);
        
        /**
         * if any GPS channel ( GPS Altitude, GPS Speed OR GPS Number of Satellite ) is selected from Demo Device.
         * check, whether app can get the Demo GPS current Location
         * */
        if ( (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO))
                &&
            ( (channelUniqueID == IPEAppRepo.GPS_ALTITUDE_CHANNEL_ID)   ||
                        (channelUniqueID == IPEAppRepo.GPS_SPEED_CHANNEL_ID)      ||
                        (channelUniqueID == IPEAppRepo.GPS_NO_OF_SATELLITES_CHANNEL_ID)  )
                &&   (!mMVPView.canGetDemoGPSLocation()) )
        {
            onToastMessage(  mMVPView.getLocalizedGPSStatusInfoString() ,
                             MessageDetail.MessageType.MESSAGE_INFO);
        }
        
        if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT);
            TachoInstrument tachoInstrument = new TachoInstrument();
            
            // A new element may start with a null channel list, so both cases add the channel; a
            // list that already has it gets the present message instead.
            if(tachoInstrument.getChannelsList() != null)
            {
                if(!tachoInstrument.getChannelsList().contains(channelUniqueID)) {

                    tachoInstrument.addChannel(channelUniqueID);

                } else {
                    mMVPView.showChannelPresentMessage();
                }
            }
            else {
                tachoInstrument.addChannel(channelUniqueID);
            }

            ipePageData.addVisualElement(index, tachoInstrument);
        }
        else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.BAR_INSTRUMENT);
            BarInstrument barInstrument = new BarInstrument();
            
            if(barInstrument.getChannelsList() != null) {

                if(!barInstrument.getChannelsList().contains(channelUniqueID))
                {
                    barInstrument.addChannel(channelUniqueID);
                } else {
                    mMVPView.showChannelPresentMessage();
                }
            }
            else {
                barInstrument.addChannel(channelUniqueID);
            }
            
            ipePageData.addVisualElement(index, barInstrument);
        }
        else if(visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.DIGITAL_INSTRUMENT);
            DigitalDisplay digitalDisplay = new DigitalDisplay();
            HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalDisplayItemStateHashMap = new HashMap<>();

            // Default states are only set up in the branch where the new display had no channel
            // list.
            if(digitalDisplay.getChannelsList() != null) {

                if(!(digitalDisplay.getChannelsList().contains(channelUniqueID))) {

                    digitalDisplay.addChannel(channelUniqueID);

                } else {

                    mMVPView.showChannelPresentMessage();
                }
            }
            // when No channel selected
            else
            {
                digitalDisplay.addChannel(channelUniqueID);
                
                // Same three states as in addChannelToView: INVALID with NaN, OFF with 0 and ON
                // with Double.MAX_VALUE, here with ARGB literals.
                DigitalDisplay.DigitalItemState stateInvalid = digitalDisplay.new DigitalItemState();
                stateInvalid.setState(DigitalDisplay.STATE.INVALID);
                stateInvalid.setMaxValue(Double.NaN);
                stateInvalid.setARGBColor(0xFF444444);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.INVALID, stateInvalid);
                
                DigitalDisplay.DigitalItemState stateOff = digitalDisplay.new DigitalItemState();
                stateOff.setState(DigitalDisplay.STATE.OFF);
                stateOff.setMaxValue(0);
                stateOff.setARGBColor(0xFFFF0000);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.OFF, stateOff);
                
                DigitalDisplay.DigitalItemState stateOn = digitalDisplay.new DigitalItemState();
                stateOn.setState(DigitalDisplay.STATE.ON);
                stateOn.setMaxValue(Double.MAX_VALUE);
                stateOn.setARGBColor(0xFFFFFF00);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.ON, stateOn);
    
                // put the 3 legends in the map for current channelUniqueID
                digitalDisplay.putToDigitalItemStateMap(channelUniqueID, digitalDisplayItemStateHashMap);
            }
            
            ipePageData.addVisualElement(index, digitalDisplay);
        }
        else if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM)
        {
            // check for current number of Yt charts.
            int currentNumberOfXytCharts = mMVPModel.getCurrentNumberOfYtCharts();
            
            // For example, at 29 charts the new one is added and the count becomes 30; at 30 a
            // warning is shown and the slot is left unchanged.
            if(currentNumberOfXytCharts < 30)
            {
                ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.TRACKING_DIAGRAM);
                TrackingDiagram mTrackingDiagram = new TrackingDiagram();
    
                if(mTrackingDiagram.getChannelsList() != null)
                {
                    if(!mTrackingDiagram.getChannelsList().contains(channelUniqueID))
                    {
                        mTrackingDiagram.addChannel(channelUniqueID);
                    }
                    else
                    {
                        mMVPView.showChannelPresentMessage();
                    }
                }
                else
                {
                    mTrackingDiagram.addChannel(channelUniqueID);
                }
                
                // A history buffer for the diagram's time range is created only when the signal
                // value exists and has none yet.
                IPESignalValue ipeSignalValue = (mMVPModel.getSignalValueMap() == null) ? null : (IPESignalValue) mMVPModel.getSignalValueMap().get(channelUniqueID);

                // create the Y-Tracking history buffer for this time range if none exists yet
                if((ipeSignalValue!=null) && (ipeSignalValue.getYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange()) == null)) {
                    ipeSignalValue.createYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange());
                }
                
                ipePageData.addVisualElement(index, mTrackingDiagram);
                
                // set the incremented no of Visual element.
                currentNumberOfXytCharts++;
                mMVPModel.setCurrentNumberOfYtCharts(currentNumberOfXytCharts);
            }
            else
            {
                onToastMessage( mMVPView.getLocalizedYTChartLimitExceededString() ,
                        MessageDetail.MessageType.MESSAGE_WARNING);
            }
        }
        else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM)
        {
            // check for current number of Xy charts.
            int currentNumberOfXytCharts = mMVPModel.getCurrentNumberOfXyCharts();
    
            // XY diagrams have their own count against the same limit of 30. Their history buffers
            // are created in addChannelToView once a channel pair exists.
            if(currentNumberOfXytCharts < 30)
            {
                ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.XY_DIAGRAM);
                XyChartDiagram mXyChartDiagram = new XyChartDiagram();

                ArrayList<Integer> channelsList = mXyChartDiagram.getChannelsList();
                if(channelsList != null)
                {
                    if(!channelsList.contains(channelUniqueID))
                    {
                        mXyChartDiagram.addChannel(channelUniqueID);
                    }
                    else
                    {
                        mMVPView.showChannelPresentMessage();
                    }
    
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called @@@" + mXyChartDiagram.getChannelsList() + "###");
                }
                else
                {
                    mXyChartDiagram.addChannel(channelUniqueID);
                }
    
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called @@@" + mXyChartDiagram.getChannelsList() + "###");
                ipePageData.addVisualElement(index, mXyChartDiagram);
    
                // set the incremented no of Visual element.
                currentNumberOfXytCharts++;
                mMVPModel.setCurrentNumberOfXyCharts(currentNumberOfXytCharts);
            }
            else
            {
                onToastMessage( mMVPView.getLocalizedYTChartLimitExceededString() ,
                                    MessageDetail.MessageType.MESSAGE_WARNING);
            }
        }
        else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.ALPHA_INSTRUMENT);
            AlphaNumericInstrument mAlphaInstrument = new AlphaNumericInstrument();

            if (mAlphaInstrument.getChannelsList() != null)
            {

                if (!(mAlphaInstrument.getChannelsList().contains(channelUniqueID)))
                {

                    mAlphaInstrument.addChannel(channelUniqueID);
                }
                else
                {

                    mMVPView.showChannelPresentMessage();
                }
            }
            else
            {
                mAlphaInstrument.addChannel(channelUniqueID);
            }

            ipePageData.addVisualElement(index, mAlphaInstrument);
        }
        
        
        // Runs for every type. When a chart was refused, the existing element of the slot is
        // redrawn.
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = ipePageData.getVisualElement();
        
        if(visualElementMap != null)
        {
            VisualElement visualElement = visualElementMap.get(index);
    
            if(visualElement != null)
            {
                ArrayList<Integer> channelsList = visualElement.getChannelsList();
                LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
    
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = ipePageData.getVisualElementType();
    
                Settings settings = getCurrentVisualElementSettings();
    
                mMVPView.refreshViewOnChannelAdd(
                        index,
                        ipePageData.getLayoutType(),
                        channelsList,
                        channelDataHashMap,
                        visualElement,
                        visualElementTypeHashMap.get(index),
                        pageID, settings
                            );
    
                mMVPModel.onPageContentChange();
            }
        }
    }

    /**
     * Changes the type of the element in a slot and keeps its channels. The old object is reused
     * when it already has the target class. The chart counts are adjusted, and the result is
     * checked against the limit of 30.
     */
    @Override
    public void onVisualElementChange(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " onVisualElementChange  get called");
        IPEPageData.VisualElementType prevVisualElementType = null;
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataMap.get(pageUniqueId);
        // A page or type map that is missing leaves the previous type as null. This is logged
        // instead of thrown.
        try {
            prevVisualElementType = pageData.getVisualElementType().get(layoutIndex);
        } catch (NullPointerException e) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " onVisualElementChange  get called" + e);
        }
        pageData.getLayoutType();

        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        VisualElement visualElement = null;
        if (visualElementHashMap != null) {
            visualElement = visualElementHashMap.get(layoutIndex);
        }

        TrackingDiagram prevTrackingDiagram = null;
        XyChartDiagram prevXyChartDiagram = null;

        DigitalDisplay prevDigitalDisplay = null;
        AlphaNumericInstrument prevAlphaNumericInstrument = null;
        BarInstrument prevBarInstrument = null;
        TachoInstrument prevTachoInstrument = null;
        int totalCharts;

        if (visualElement != null) {
            // Taking away a tracking diagram lowers the count first, so the limit check below sees
            // the count without it. The count is floored at 0.
            if (visualElement instanceof TrackingDiagram) {
                prevTrackingDiagram = (TrackingDiagram) visualElement;
                totalCharts = mMVPModel.getCurrentNumberOfYtCharts();
                if (prevVisualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
                    --totalCharts;
                }
                if (totalCharts < 0) {
                    mMVPModel.setCurrentNumberOfYtCharts(0);
                } else {
                    mMVPModel.setCurrentNumberOfYtCharts(totalCharts);
                }

            } else if (visualElement instanceof XyChartDiagram) {
                prevXyChartDiagram = (XyChartDiagram) visualElement;
                totalCharts = mMVPModel.getCurrentNumberOfXyCharts();
                // A deleted slot keeps its element with a null type, and onVisualElementDelete
                // has already counted it off.
                if (prevVisualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
                    --totalCharts;
                }
                if (totalCharts < 0) {
                    mMVPModel.setCurrentNumberOfXyCharts(0);
                } else {
                    mMVPModel.setCurrentNumberOfXyCharts(totalCharts);
                }
            } else if (visualElement instanceof DigitalDisplay) {
                prevDigitalDisplay = (DigitalDisplay) visualElement;
            } else if (visualElement instanceof AlphaNumericInstrument) {
                prevAlphaNumericInstrument = (AlphaNumericInstrument) visualElement;
            } else if (visualElement instanceof BarInstrument) {
                prevBarInstrument = (BarInstrument) visualElement;
            } else if (visualElement instanceof TachoInstrument) {
                prevTachoInstrument = (TachoInstrument) visualElement;
            }
        }


        // Channels are copied into a new list, so the new element gets the same ids even after the
        // slot is cleared.
        ArrayList<Integer> channelList = new ArrayList<>();
        if (visualElement != null) {
            if (visualElement.getChannelsList() != null) {
                channelList.addAll(visualElement.getChannelsList());
            }
        }


        LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " ***  get called" + prevVisualElementType + "###" + visualElementType);
        int currentChartCount;
        int xyCurrentChartCount;
        if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TRACKING_DIAGRAM  get called" + channelList);
            currentChartCount = mMVPModel.getCurrentNumberOfYtCharts();
            // For example, switching a tracking diagram to a tracking diagram at count 30 first
            // goes to 29, so the check passes.
            if (currentChartCount < 30) {
                // Empties the slot for the old type, then the chart count is raised for the new
                // diagram.
                clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

                totalCharts = mMVPModel.getCurrentNumberOfYtCharts();
                mMVPModel.setCurrentNumberOfYtCharts(++totalCharts);

                // The channel list was taken from this same element, so the reuse branch skips
                // channels it already holds.
                if (prevTrackingDiagram == null) {
                    prevTrackingDiagram = new TrackingDiagram();

                    for (Integer channelId : channelList) {
                        prevTrackingDiagram.addChannel(channelId);
                    }

                    pageData.addVisualElement(layoutIndex, prevTrackingDiagram);
                } else {
                    for (Integer channelId : channelList) {
                        if (!prevTrackingDiagram.getChannelsList().contains(channelId)) {
                            prevTrackingDiagram.addChannel(channelId);
                        }
                    }
                    pageData.addVisualElement(layoutIndex, prevTrackingDiagram);
                }


                pageData.addVisualElementType(layoutIndex, visualElementType);
                Settings settings = getCurrentVisualElementSettings();

                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevTrackingDiagram.getChannelsList(), channelDataHashMap, prevTrackingDiagram, visualElementType, pageUniqueId, settings);
                mMVPModel.onPageContentChange();
            } else {
                // The XY count was lowered above. When the change is refused, it is raised again
                // so the XY diagram still counts.
                if (prevXyChartDiagram != null && prevVisualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
                    mMVPModel.setCurrentNumberOfXyCharts(mMVPModel.getCurrentNumberOfXyCharts() + 1);
                }
                onToastMessage(mMVPView.getLocalizedYTChartLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
            }
        } else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY Diagram  get called" + channelList);
            xyCurrentChartCount = mMVPModel.getCurrentNumberOfXyCharts();
            if (xyCurrentChartCount < 30) {//check current number of xy chart
                clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

                totalCharts = mMVPModel.getCurrentNumberOfXyCharts();
                mMVPModel.setCurrentNumberOfXyCharts(++totalCharts);

                if (prevXyChartDiagram == null) {//if no xy chart added
                    prevXyChartDiagram = new XyChartDiagram();

                    for (Integer channelId : channelList) {
                        prevXyChartDiagram.addChannel(channelId);
                    }

                    pageData.addVisualElement(layoutIndex, prevXyChartDiagram);
                } else {
                    for (Integer channelId : channelList) {
                        if (!prevXyChartDiagram.getChannelsList().contains(channelId)) {
                            prevXyChartDiagram.addChannel(channelId);
                        }
                    }
                    pageData.addVisualElement(layoutIndex, prevXyChartDiagram);
                }

                pageData.addVisualElementType(layoutIndex, visualElementType);
                Settings settings = getCurrentVisualElementSettings();

                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevXyChartDiagram.getChannelsList(), channelDataHashMap, prevXyChartDiagram, visualElementType, pageUniqueId, settings);
                mMVPModel.onPageContentChange();
            } else {
                onToastMessage(mMVPView.getLocalizedYTChartLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
            }

        } else if (visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            // Instruments have no count; their branches just rebuild or reuse the element.
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevBarInstrument == null) {
                prevBarInstrument = new BarInstrument();

                for (Integer channelId : channelList) {
                    prevBarInstrument.addChannel(channelId);
                }

                pageData.addVisualElement(layoutIndex, prevBarInstrument);
            } else {
                for (Integer channelId : channelList) {
                    if (!prevBarInstrument.getChannelsList().contains(channelId)) {
                        prevBarInstrument.addChannel(channelId);
                    }
                }
                pageData.addVisualElement(layoutIndex, prevBarInstrument);
            }


            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevBarInstrument.getChannelsList(), channelDataHashMap, prevBarInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevTachoInstrument == null) {
                prevTachoInstrument = new TachoInstrument();

                for (Integer channelId : channelList) {
                    prevTachoInstrument.addChannel(channelId);
                }

                pageData.addVisualElement(layoutIndex, prevTachoInstrument);
            } else {
                for (Integer channelId : channelList) {
                    if (!prevTachoInstrument.getChannelsList().contains(channelId)) {
                        prevTachoInstrument.addChannel(channelId);
                    }
                }
                pageData.addVisualElement(layoutIndex, prevTachoInstrument);
            }

            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();


            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevTachoInstrument.getChannelsList(), channelDataHashMap, prevTachoInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            // A new digital display gets the three default states for every copied channel, the
            // same as in addChannelToView.
            if (prevDigitalDisplay == null) {
                prevDigitalDisplay = new DigitalDisplay();

                for (Integer channelId : channelList) {
                    prevDigitalDisplay.addChannel(channelId);

                    HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap = new HashMap<>();


                        DigitalDisplay.DigitalItemState digitalItemState = Objects.requireNonNull(prevDigitalDisplay).new DigitalItemState();
                        digitalItemState.setState(DigitalDisplay.STATE.INVALID);
                        digitalItemState.setMaxValue(Double.NaN);
                        digitalItemState.setARGBColor(-12303292);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.INVALID, digitalItemState);


                        DigitalDisplay.DigitalItemState digitalItemState1 = prevDigitalDisplay.new DigitalItemState();
                        digitalItemState1.setState(DigitalDisplay.STATE.OFF);
                        digitalItemState1.setMaxValue(0d);
                        digitalItemState1.setARGBColor(-65536);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.OFF, digitalItemState1);


                        DigitalDisplay.DigitalItemState digitalItemState2 = prevDigitalDisplay.new DigitalItemState();
                        digitalItemState2.setState(DigitalDisplay.STATE.ON);
                        digitalItemState2.setMaxValue(Double.MAX_VALUE);
                        digitalItemState2.setARGBColor(-256);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.ON, digitalItemState2);


                    prevDigitalDisplay.putToDigitalItemStateMap(channelId, digitalItemStateHashMap);
                }

                pageData.addVisualElement(layoutIndex, prevDigitalDisplay);
            } else {
                // A reused display adds states only for channels it did not hold; other channels
                // keep their limits and colours.
                for (Integer channelId : channelList) {
                    boolean shouldAdd = false;
                    if(prevDigitalDisplay.getChannelsList()!=null) {
                        if (!prevDigitalDisplay.getChannelsList().contains(channelId)) {
                            shouldAdd = true;
                        }
                    }else {
                        shouldAdd = true;
                    }
                    if(shouldAdd) {
                        prevDigitalDisplay.addChannel(channelId);
                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap;
                        if(prevDigitalDisplay.getDigitalItemStateMap() != null) {
                            digitalItemStateHashMap = prevDigitalDisplay.getDigitalItemStateMap().get(channelId);
                            if(digitalItemStateHashMap == null) {
                                digitalItemStateHashMap = new HashMap<>();
                            }
                        }else {
                            digitalItemStateHashMap = new HashMap<>();
                        }

                            DigitalDisplay.DigitalItemState digitalItemState = Objects.requireNonNull(prevDigitalDisplay).new DigitalItemState();
                            digitalItemState.setState(DigitalDisplay.STATE.INVALID);
                            digitalItemState.setMaxValue(Double.NaN);
                            digitalItemState.setARGBColor(-12303292);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.INVALID, digitalItemState);


                            DigitalDisplay.DigitalItemState digitalItemState1 = prevDigitalDisplay.new DigitalItemState();
                            digitalItemState1.setState(DigitalDisplay.STATE.OFF);
                            digitalItemState1.setMaxValue(0d);
                            digitalItemState1.setARGBColor(-65536);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.OFF, digitalItemState1);


                            DigitalDisplay.DigitalItemState digitalItemState2 = prevDigitalDisplay.new DigitalItemState();
                            digitalItemState2.setState(DigitalDisplay.STATE.ON);
                            digitalItemState2.setMaxValue(Double.MAX_VALUE);
                            digitalItemState2.setARGBColor(-256);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.ON, digitalItemState2);



                        prevDigitalDisplay.putToDigitalItemStateMap(channelId, digitalItemStateHashMap);
                    }
                }
                pageData.addVisualElement(layoutIndex, prevDigitalDisplay);
            }

            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevDigitalDisplay.getChannelsList(), channelDataHashMap, prevDigitalDisplay, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevAlphaNumericInstrument == null) {
                prevAlphaNumericInstrument = new AlphaNumericInstrument();

                for (Integer integer : channelList) {
                    prevAlphaNumericInstrument.addChannel(integer);
                }

                pageData.addVisualElement(layoutIndex, prevAlphaNumericInstrument);
            } else {
                for (Integer integer : channelList) {
                    if (!prevAlphaNumericInstrument.getChannelsList().contains(integer)) {
                        prevAlphaNumericInstrument.addChannel(integer);
                    }
                }
                pageData.addVisualElement(layoutIndex, prevAlphaNumericInstrument);
            }

            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevAlphaNumericInstrument.getChannelsList(), channelDataHashMap, prevAlphaNumericInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        }
    }

    /**
     * Sets the slot's element to null for any of the six known element types, with a trace naming
     * the type. A null or NONE type leaves the slot as it is.
     */
    protected void clearVisualElementOnChange(IPEPageData.VisualElementType visualElementType, IPEPageData pageData, IPEPageData.LayoutIndex layoutIndex){
        if (visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " DIGITAL_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " ALPHA_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " BAR_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TACHOMETER_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY_DIAGRAM  get called");
            pageData.addVisualElement(layoutIndex, null);
        } else if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TRACKING_DIAGRAM  get called");
            pageData.addVisualElement(layoutIndex, null);
        }
    }

    @Override
    public void onAddnewPage() {
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        int totalNumberOfPage = pageDataMap.size();
    }

    // This method removes the selected channels from the VE and refreshes the view

    @Override
    public void onChannelDelete(ArrayList<Integer> mSelectedItems,IPEPageData.LayoutIndex layoutIndex) {
        // Removes the selected channels from the slot's element and redraws it. Chart curve
        // colours are removed as well, so a later add can pick them again.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "### on_channel_Delete"+ mSelectedItems.size());
        int pageUniqueId  = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer,IPEPageData> pageDataHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataHashMap.get(pageUniqueId);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        LinkedHashMap<Integer,IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
        VisualElement visualElement  = visualElementHashMap.get(layoutIndex);
        ArrayList<Integer> channelList = visualElement.getChannelsList();
        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = pageData.getVisualElementType();
        IPEPageData.VisualElementType visualElementType = visualElementTypeHashMap.get(layoutIndex);
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            TrackingDiagram trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                    trackingDiagram.getCurveColorMap().remove(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            XyChartDiagram xyChartDiagram = (XyChartDiagram) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    xyChartDiagram.removeChannel(channelId);
                    xyChartDiagram.getCurveColorMap().remove(channelId);
                }
                pageData.addVisualElement(layoutIndex, xyChartDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, xyChartDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            BarInstrument trackingDiagram = (BarInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }
            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            AlphaNumericInstrument trackingDiagram = (AlphaNumericInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }
            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            TachoInstrument trackingDiagram = (TachoInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            DigitalDisplay trackingDiagram = (DigitalDisplay) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }

        // A null or empty channel list triggers one more refresh with a null list, so the view
        // draws the slot as empty.
        if(channelList==null || channelList.isEmpty() || channelList.size()==0) {
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), null, channelDataHashMap, visualElement, visualElementType, pageUniqueId,settings);
        }

        // Marks the page as changed, so the new channel set is written with the next saved view.
        mMVPModel.onPageContentChange();
        }

    /**
     * This function stores the setting for a VE for <code>autoscale</code> the axis or not
     * as a preference keyed by the current page id and the layout index, and applies it to the VE.
     */
    @Override
    public void onchartViewDisplayBehaviourSetting(IPEPageData.LayoutIndex layoutIndex,boolean currentSetting) {
        // The key joins the page id and the slot name. For example, page 3 and TWO give "3TWO"
        // when the enum prints its name.
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        String autoscaleId = String.valueOf(currentPage)+layoutIndex.toString();
        IPEUtils.getInstance().storeStaticBooleanPreference(autoscaleId,currentSetting );
        LinkedHashMap<Integer,IPEPageData> pageDataLinkedHashMap =  mMVPModel.getPageData();
        if (pageDataLinkedHashMap != null) {
            IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
            if(pageData!=null) {
                HashMap<IPEPageData.LayoutIndex,VisualElement> visualElementHashMap = pageData.getVisualElement();
                LinkedHashMap<Integer,IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
                IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
                if (visualElementHashMap != null) {
                    // A tracking diagram switches only its Y axis.
                    if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
                        TrackingDiagram trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
                        if (trackingDiagram != null) {
                            trackingDiagram.setYAxisIsAutoScaled(currentSetting);
                            ArrayList<Integer> channelList = trackingDiagram.getChannelsList();
                            Settings settings = getCurrentVisualElementSettings();
                            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, trackingDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                            // A toast appears only when scaling is turned off.
                            if(!currentSetting){
                                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
                            }

                        }
                    }else if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM){
                        XyChartDiagram xyChartDiagram = (XyChartDiagram)visualElementHashMap.get(layoutIndex);
                        if(xyChartDiagram != null) {
                            // An XY diagram switches both axes with the same flag.
                            xyChartDiagram.setxyXAxisIsAutoScaled(currentSetting);
                            xyChartDiagram.setxyYAxisIsAutoScaled(currentSetting);
                            ArrayList<Integer> channelList = xyChartDiagram.getChannelsList();
                            Settings settings = getCurrentVisualElementSettings();
                            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, xyChartDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                            if(!currentSetting){
                                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * This function sets the digits after decimal for a VE.
     */
    @Override
    public void configureDigitsAfterDecimal(IPEPageData.LayoutIndex layoutIndex, int selectedChannelUniqueId,Integer valueAfterDecimal)  {
        // Sets the decimal places only when the selected channel is in the slot's channel list.
        // The refresh then shows the new format, and onViewChange reports it to the model.
        try {
            int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
            LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
            LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
            IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
            HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
            VisualElement visualElement = visualElementHashMap.get(layoutIndex);
            ArrayList<Integer> channelList = visualElement.getChannelsList();
            for (int channelId : channelList) {
                if (selectedChannelUniqueId == channelId) {
                    IPEChannelData channelData = channelDataLinkedHashMap.get(channelId);
                    channelData.setDigitsAfterDecimal(valueAfterDecimal);
                }
            }

                Settings settings = getCurrentVisualElementSettings();
                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, visualElement, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                mMVPModel.onViewChange();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
            }

    }

    /*
    *This function will perform setting of axis limits manually for tracking diagram, bar instrument and tacho instrument
     */

    @Override
    public void onConfigureChartAxis(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,double maxValue,double minValue){
        // Fixes the axis range of a tracking diagram, or the per-channel range of a bar or tacho
        // instrument. The channel for bar and tacho comes from the static
        // SELECTED_CHANNEL_UNIQUE_ID, set by the caller.
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
        IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
        VisualElement element = pageData.getVisualElement().get(layoutIndex);
        IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        pageData.getVisualElementType();
        TrackingDiagram trackingDiagram = null;
        BarInstrument barInstrument =  null;
        TachoInstrument tachoInstrument = null;
        Settings settings = getCurrentVisualElementSettings();
        // Types other than tracking and bar take the tacho branch.
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
        }else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            barInstrument = (BarInstrument) visualElementHashMap.get(layoutIndex);
        }else {
            tachoInstrument = (TachoInstrument) visualElementHashMap.get(layoutIndex);
        }

        IPEChannelData data = channelDataLinkedHashMap.get(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "layouttype " + layoutType);
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " tracking_diagram minMaxManual " + maxValue + "minvalue" + minValue);

            // The autoscale state is read before it is turned off, so the toast only appears when
            // scaling was on.
            boolean autoScaleEnabled = trackingDiagram.isYAxisAutoScaled();
            trackingDiagram.setYAxisIsAutoScaled(false);
            trackingDiagram.setYtChartConfigMode(true);
            trackingDiagram.setYtChartCurrentYMax(maxValue);
            trackingDiagram.setYtChartCurrentYMin(minValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, trackingDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
            if(autoScaleEnabled) {
                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
            }

        }else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "minMaxManual " + maxValue + "minvalue" + minValue);
            barInstrument.addYAxisMaxMin(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID , minValue, maxValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, barInstrument, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
        }

        else if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@# minMaxManual " + maxValue + "minvalue" + minValue);
            tachoInstrument.addTachoInstrumentMinMax(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID, minValue, maxValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, tachoInstrument, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
        }
        mMVPModel.onViewChange();
        // The shared selection is reset to 0 after use, so the next call must set it again.
        IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = 0;
    }

    @Override
    public void onConfigureChartAxis(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,double xMaxValue,double xMinValue,double yMaxValue,double yMinValue){
        // XY version: both axes are set to manual with the given limits, and the toast appears
        // only when scaling was on before.
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
        IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
        VisualElement element = pageData.getVisualElement().get(layoutIndex);
        IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        pageData.getVisualElementType();
        XyChartDiagram xyChartDiagram = null;
        Settings settings = getCurrentVisualElementSettings();

        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            xyChartDiagram = (XyChartDiagram) visualElementHashMap.get(layoutIndex);
        }


        IPEChannelData data = channelDataLinkedHashMap.get(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "layouttype " + layoutType);

        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY_diagram minMaxManual " + xMaxValue + "minvalue" + xMinValue);
            boolean autoScaleEnabled = xyChartDiagram.isxyChartAxisAutoScaled();
            xyChartDiagram.setxyYAxisIsAutoScaled(false);
            xyChartDiagram.setxyXAxisIsAutoScaled(false);
            xyChartDiagram.setxyChartConfigMode(true);
            xyChartDiagram.setxyChartCurrentXMax(xMaxValue);
            xyChartDiagram.setxyChartCurrentXMin(xMinValue);
            xyChartDiagram.setxyChartCurrentYMax(yMaxValue);
            xyChartDiagram.setxyChartCurrentYMin(yMinValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, xyChartDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
            if(autoScaleEnabled) {
                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
            }
        }

        mMVPModel.onViewChange();
        IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = 0;
    }

    @Override
    public void saveViewChanges(){
        // DEMO saves no view. For other hardware the model is marked as saving, which holds back
        // the configuration screen until onSaveViewRunning(false).
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPModel.callingSaveView(true);
            mMVPView.callSaveView();
        }
    }

    @Override
    public void checkIfShouldUploadSavedViewFile(boolean changed) {
        // Uploads the saved view only when it changed, the save setting is on, and the hardware is
        // IPEHUB2 or OPENABK. In every other case the saving flag is cleared at once, which
        // releases waiting navigation.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "checkIfShouldUploadSavedViewFile " + changed);
        final IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2))
        {
            if (mMVPModel.isSaveSettingEnabled())
            {
                // IPEHUB2 over IPE Wifi uses a different upload call from IPEHUB2 over XCP.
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
        // Once saving stops, a deferred request for the configuration screen is carried out, and
        // the flag is cleared in any case.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onSaveViewRunning get called " + running);
        if (!running)
        {
            if (waitingToGoToConfigurationActivity)
                mMVPView.onStartConfigurationActivity();

            waitingToGoToConfigurationActivity = false;
        }
    }

    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {
        // The saving flag is cleared before the result is handled. A successful upload sets both
        // device types by connection mode: IPE Wifi, hotspot, or IPEHUB2 otherwise.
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
            // A failed upload resets the device type to NONE, except in IPE Wifi mode.
            if (!mMVPModel.isIPEWifi()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
            }
        }
    }

    @Override
    public void onIPEHubDeviceFound(boolean IPEhubDevice, boolean isIPEHotspot, boolean isIPEWifi, boolean connError) {
        // Handles the result of looking for a hub on the current network. IPE Wifi, hub hotspot
        // and plain hub each get a device type and a config download request. Without a hub, the
        // preferred SSID is tried once before an error is shown.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound");
        if (isIPEWifi)
        {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEWiFiDeviceFound true");
            mMVPModel.setconnectionState(true);
            if (connError)
                mMVPView.errorConnectingWithIPEhub2Device();
            else{
                // On success the not-connected dialog is closed and its pending flag cleared, so
                // onStart does not show it again.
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
                    mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound error");
                } else {
                    mMVPView.showNotConnectedDialog(false,false);
                    mMVPModel.toShowIPEhub2NotConnectedDialog(false);

                    mMVPView.setConnectionStatusIcon(mMVPModel.getConnectionState(), mMVPModel.getSSIDName());
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound  IPEhubDevice");
                    // A hotspot requests the hotspot config; otherwise the IPEHUB2 config is
                    // requested.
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

                    String preferredSSID = mMVPModel.getPreferredSSID();
                    String currentSSID = mMVPModel.getSSIDName();
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onIPEHubDeviceFound not found , preferredSSID: " + preferredSSID + " currentSSID: " + currentSSID);
                    // Without a preferred SSID there is nothing to try, so the error path runs at
                    // once.
                    if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                        mMVPModel.setconnectionState(false);
                        mMVPView.showProgress(false);
                        mMVPView.setConnectionStatusIcon(false, mMVPModel.getSSIDName());
                        mMVPView.notAnIPEHub2Device();
                        mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                        // The error text depends on whether the previous device was an IPE logger.
                        if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER))
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                        else
                            onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                    } else if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                        // An empty or different current SSID leads to a permission request with
                        // code 20, handled by connectToPreferredNetworkWhenIPEHub2DeviceNotFound.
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
                    // Set after the first attempt, so later not-found results take the error
                    // branch below.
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
        // Nothing is done on a connection error. ERROR falls back to requesting the IPEHUB2
        // config, FOUND and REDUNDANT are unpacked, and any other status hides the progress.
        if (!downConnectionError) {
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
        // FOUND and REDUNDANT are unpacked, and MISSING or any other status hides the progress.
        if (!downConnectionError) {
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
        // ERROR falls back to the hotspot config, which can in turn fall back to the IPEHUB2
        // config. The three download callbacks form a chain.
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

    @Override
    public void parseIPEHub2ConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        // The downloaded file is parsed when no file was parsed yet, when a different file was
        // parsed, when the status is FOUND, or when page or channel data is missing. Otherwise the
        // parsed data is reused and onParsingCompleted continues the start-up.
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
        // Same rules as parseIPEHub2ConfigFile, compared with the downloaded OpenABK config path.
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
        // The status is kept for the unpack after the password. The password is asked for only
        // when the splash screen did not already show the dialog.
        try{
            encryptedConfigFilePasswordConfigStatus = configStatusType;
            mMVPView.showProgress(false);
            if (!mMVPModel.isPasswordDialogShownInSplashScreen())
                mMVPView.getIPEHub2ConfigFilePassword();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void setEncryptedConfigFilePassword(String password) {
        try{
            // The password is stored in the model; the view then calls
            // onUnpackEncryptedIPEHub2ConfigFile to use it.
            mMVPModel.setEncryptedConfigFilePassword(password);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onParsingCompleted() {
        // Ends a parse or reuse. The view is told, progress is hidden, and the measurement starts
        // when it is stopped and auto-run is on.
        mMVPView.onParsingCompleted();
        mMVPView.showProgress(false);

        if (!mMVPModel.isPlayButtonClicked()) {
            if (mMVPModel.isAutoRunEnabled()) {
                startStopMeasurement( mMVPModel.getHardwareSetting());
            }
        }
    }

    @Override
    public void onUnpackEncryptedIPEHub2ConfigFile() {
        try{
            // Uses the status saved by getEncryptedConfigFilePassword, so the unpack knows whether
            // the file was FOUND or REDUNDANT.
            mMVPView.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onEncryptedConfigFileWrongPassword() {
        try{
            // A wrong password hides the progress and asks again, with no limit on the number of
            // tries.
            mMVPView.showProgress(false);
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

    @Override
    public void parseIPEHotspotConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        // Same decision as for IPEHUB2, compared with the downloaded hotspot path. The checks are
        // in a different order, but any one of them is enough.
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
        // Same decision, compared with the downloaded IPE Wifi config path.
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
        // Each unpack error shows the same import error and hides progress, and does nothing
        // without a view.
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
        // While measuring, a busy hub stops the measurement for any hardware; only IPEHUB2 gets
        // the busy toast first.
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
        // The icon is updated only on a real change, which also keeps connectionStatus in step for
        // the Wi-Fi callbacks.
        if (connectionStatus != connectionState)
        {
            connectionStatus = connectionState;
            final String SsidName = mMVPModel.getSSIDName();
            mMVPView.setConnectionStatusIcon(connectionStatus, SsidName);
        }
    }

    @Override
    public void onTextMarkerResultNotified(boolean result) {
        // A marker sent to the hub is counted only when the hub confirms it.
        if (result)
        {
            incrementMarkerCountByOne();
            onToastMessage(mMVPView.getIPEhub2SaveMarkerToFileSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
        else
            onToastMessage(mMVPView.getIPEhub2SaveMarkerToFileFailString(), MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void onStorageStateChanged(IPEmotionXcpHandler.State storageState) {
        // ACTIVE turns storage and the marker button on, INACTIVE turns both off with a toast, and
        // UNKNOWN turns them off silently.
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
        // Re-enables the storage icon that onStoreIconClicked disabled while the toggle was
        // pending.
        disableStorageIcon(false);
    }

    @Override
    public void onCardUsageChanged(byte ringBufferState, int cardUsage, IPEmotionXcpHandler.State storageState) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onCardUsageChanged in measurementIMPL get called"+cardUsage+" storagestate "+storageState);
        // Only ringBufferState 0x00 shows the level icon. Other values hide it.
        if (ringBufferState == 0x00) {
            // For example, 80 gives the warning text followed by " 80%"; 74 shows no toast.
            if (cardUsage >= 75 || cardUsage == 100) {
                String message = mMVPView.getStorageWarningString();
                onToastMessage(message + " " + cardUsage + "%", MessageDetail.MessageType.MESSAGE_INFO);
            }
            // With an UNKNOWN storage state, the icon is shown or hidden without a level value.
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

        // Storage can be toggled only on IPEHUB2 during a measurement. The icon is disabled until
        // onStorageStateChanged reports the result.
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

        // Live IPEHUB2, meaning neither XCP file nor IPE Wifi, sends a time-stamp command and
        // opens the dialog with true. All other cases open it with false. The dialog also gets the
        // next marker number.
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

        // Each handled status code sets the play/pause and marker controls as listed. Codes not
        // listed leave the view unchanged.
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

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
            case 0x80: {
                if (mMVPView != null) {
                    mMVPView.disablePlayPauseIcon(false);
                }

                if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) { // IPEhub2

                    // On IPEHUB2 the marker button is enabled here only in XCP file or IPE Wifi
                    // mode; in live mode it depends on storage instead.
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

        // A running measurement is stopped through the old hardware's path. The second check runs
        // only if the play flag is still set after that stop.
        if (mMVPModel.isPlayButtonClicked()) {
            stopPreviousMeasurementBeforeHardwareChanged(from);
        }

        if (mMVPModel.isPlayButtonClicked()) {
            stopPreviousMeasurementBeforeHardwareChanged(to);
        }

        // Auto-run is turned on so the next start begins measuring with the new hardware, then the
        // activity closes.
        mMVPModel.setAutoRunEnabled(true);
        mMVPView.finishActivity();
    }

    @Override
    public void onDoubleTapOption(int which) {
        mMVPView.onDoubleTabPagelist(which);
    }

    /**
     * startStopMeasurement toggles, so callers must check that a measurement is running to make
     * this a stop.
     */
    private void stopPreviousMeasurementBeforeHardwareChanged(IPEAppRepo.HardwareOptions prev) {
        if (mMVPModel != null) {
            startStopMeasurement(prev);
        }
    }

    // on Play/Pause button click listener
    public void startStopMeasurement(IPEAppRepo.HardwareOptions hardware) {
        // Toggles the measurement for the given hardware. While playing it calls the matching
        // stop, otherwise the matching start. togglePlayButtonState then flips the play flag and
        // icons. Hardware values without a case leave the play state unchanged.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "startStopMeasurement");
        if (mMVPModel != null) {

            if (mMVPModel.isPlayButtonClicked()) {

                // stop
                switch (hardware) {

                    // IPEHUB2 has three ways to stop, chosen by the model: IPE Wifi, XCP file
                    // hotspot, or live hub. Only the live hub shows the storage icon again
                    // afterwards.
                    case IPEHUB2: {

                        // Below code to hide storage icon on the toolbar
                        mMVPView.showStorageIcon(false);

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

                        // The same three IPEHUB2 modes decide the start call; only the live hub
                        // gets the storage icon.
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

                            if (mMVPModel.isIPEWifi()) {
                                mMVPView.switchOnMarkerButton(true);
                            }

                        } else {
                            mMVPView.switchOnMarkerButton(true);
                        }
                    }
                    break;

                    case OPENABK: {

                        // Without channel data, the not-connected dialog is closed before OpenABK
                        // starts.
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
        // Rebuilds the toolbar from the model when the screen is shown again. A running
        // measurement restarts the chronometer view and restores the storage and marker state; a
        // stopped one shows the defaults for the hardware.
        if (mMVPModel != null) {
            // stop
            if (mMVPModel.isPlayButtonClicked()) {
                boolean status = mMVPModel.isPlayButtonClicked();

                // Called before the hardware switch, so the chronometer display runs again before
                // icons are restored.
                startChronometerView();

                switch (hardware) {
                    case IPEHUB2: {

                        // On IPEHUB2 the marker button follows storage: enabled only while storage
                        // is active.
                        if (mMVPModel.isStoreButtonClicked()) {

                            mMVPView.switchOnStorageIcon(true);
                            mMVPView.switchOnMarkerButton(true); // Enable marker when storage on
                        } else {
                            mMVPView.switchOnStorageIcon(false);
                            mMVPView.switchOnMarkerButton(false);
                        }

                        // Uses the storage level, visibility and disable state kept in the model
                        // by showStorageLevelIcon and disableStorageIcon.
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
                    // The pause icon is set from the play flag read before the switch.
                    mMVPView.changeToPauseIcon(status);
                }
            }
            // start
            else {
                switch (hardware) {
                    case IPEHUB2: {
                        showStorageLevelIcon(false,0);
                        // Live IPEHUB2 shows the storage icon with marker and storage off; XCP
                        // file and IPE Wifi hide it and enable the marker button.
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
        // Keeps visibility and level in the model, so setCurrentStartStopMeasurementState can
        // restore them after the screen comes back.
        mMVPModel.setStorageLevelIconVisibility(isVisible);
        mMVPModel.setStorageLevelValue(storageLevel);
        mMVPView.showStorageLevelIcon(isVisible, storageLevel);
    }

    /**
     * This variant shows or hides the icon without a level and leaves the stored level value
     * unchanged.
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
        // Stored in the model so the disabled state survives a view restart.
        mMVPModel.setStorageViewDisableStatus(isStorageViewDisable);
        mMVPView.disableStorageIcon(isStorageViewDisable);
    }

    private void incrementMarkerCountByOne(){
        markerCount++;
    }

    /**
     * The count restarts at 1 after a stop, the value the field starts with.
     */
    private void resetMarkerCount(){
        markerCount = 1;
    }

    @Override
    public void saveTextMarker(boolean sendToXCP, String customizedMarkerString, String markerText) {
        // A marker for the hub is counted later in onTextMarkerResultNotified. A marker saved to
        // file is counted here right after a successful write, and the toast names the Markers.log
        // path.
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
        // Runs when the screen starts automatically. It checks the saved view, starts or restores
        // the measurement, then brings up the hardware's network or data source.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl",
                "startAutoRun " + mMVPModel.getConnectionState()+" isAutoRunEnabled()  "+mMVPModel.isAutoRunEnabled() + " isPlaying "+mMVPModel.isPlayButtonClicked()+"%%");

        // Start Measurement according to hardware option selection
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        // Deletes a stale saved view before measuring, so a manually loaded default view is the
        // one that gets written back.
        checkIfDefaultViewHasToBeUploaded();

        // With a workspace path, or for OpenABK without one, a stopped measurement is started when
        // auto-run is on. A running one only gets its toolbar restored.
        if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentUsedIAWFilePath())) {

            // start now
            if ((((mMVPModel.getChannelData() != null) && (mMVPModel.getChannelData().size() >= 0)) && (mMVPModel.isAutoRunEnabled()))) {

                if (!mMVPModel.isPlayButtonClicked()) {

                    startStopMeasurement(hardware);
                } else {
                    setCurrentStartStopMeasurementState(hardware);
                }

                // An empty channel set gets a toast with the count 0.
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

        // IPEHUB2 with no preferred SSID starts FTP only when already on a network. A different or
        // missing current SSID leads to a permission request with code 23, and a match starts FTP.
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

            // DEMO parses its demo file only when no channels are loaded yet.
            if (mMVPModel.getChannelData() == null || mMVPModel.getChannelData().size() <= 0) {
                mMVPView.callParseDemoFile(mMVPModel.getDEMOFilePath());
            }
        }

        // OpenABK Optimization
        else if (hardware == IPEAppRepo.HardwareOptions.OPENABK) {

            // OpenABK starts its device functions only when no channels are loaded yet.
            if (mMVPModel.getChannelData() == null || mMVPModel.getChannelData().size() <= 0) {
                mMVPView.startOpenABKFunctions();

            }
        }
    }

    /**
     * After a default view was loaded manually (not for OPENABK), deletes SavedView.xml from the
     * app folder named after the workspace file. It then marks the page data as changed, so the
     * view is saved again.
     */
    private void checkIfDefaultViewHasToBeUploaded() {

        try {

            if (mMVPModel.isDefaultViewLoadedManually() && !mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                boolean deleteSavedView = false;
                String fullPathName =
                        mMVPModel.getCurrentUsedIAWFilePath();

                if (fullPathName != null) {

                    File fullPath = new File(fullPathName);
                    // The folder name is the workspace file name cut at ".iaw". For example,
                    // "/ws/test.iaw" gives the folder "test" in the app folder.
                    File path = new File(IPEAppConstants.getAppFolderPath(), fullPath.getName().split("\\.iaw")[0]);

                    if ((path != null) && path.exists() && path.isDirectory()) { // folder exists
                        // check folder content for a saved view

                        File[] filesInDir = path.listFiles();

                        if ((filesInDir != null) && filesInDir.length > 0) {

                            // Only the first file named SavedView.xml is deleted, then the loop
                            // stops.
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
        // The checker's result is returned unchanged; this method only adds the throttled warning
        // toast.
        Integer returnValue = IPEmotionLimitCheck.getInstance().checkForLimitViolation(channelData, channelValue);
        if (returnValue != null && channelData != null) {

            // The message is only shown again after a certain time has elapsed for this channel.
            boolean showToast =  showLimitViolationToast(channelData.getUniqueChannelId(), mMVPView.getAndroidRealElapsedTime());

            if (showToast) {
                // An empty message from the view shows no toast, although the time stamp was
                // already updated.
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
        // Delegates to the limit checker, which builds the limit markings for a chart with the
        // given range and tick interval.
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
        // Both channel lists are sorted, so they stay in the same order.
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
        // Built on first use from the model's display settings, then filled from the stored flags.
        // Later calls return the same object until a settings callback or setSettings replaces it.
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

        // Copies the stored unit, legend, grid and name flags into the settings, so each element
        // type follows the saved choices.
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

        // The settings object from the callback becomes the shared one without being refilled from
        // stored flags. The view is told, then the visible page is redrawn.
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

        // LED settings replace the shared object the same way, and the page is redrawn on the
        // calling thread.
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

        // Bar settings redraw through the UI-thread variant of the page layout call.
        currentSettings = barSetting;
        mMVPView.onDisplaySettingChange(currentSettings);

        onPageLayoutChangeWithUIThread();

    }

    @Override
    public void onConfigurationErrorOccurred() {

        mMVPView.showProgress(false);
    }

    @Override
    public void onNotConnectedDialogOkButtonClicked() {
        // The pending flag is cleared before leaving, so the dialog does not come back on the next
        // onStart.
        mMVPModel.toShowIPEhub2NotConnectedDialog(false);
        mMVPView.gotoHardwareSettings();
    }

    /**
     * Allows one limit toast per channel every 5000 ms, with the time of each shown toast kept per
     * channel in the model's map. For example, last shown at 10000 and now 14000 gives no toast;
     * at 15000 it is shown and 15000 is stored. Without the map, no toast is shown.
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

        if (display) {
            map.put(uniqueId, currentTime);
        }

        return display;
    }

    /**
     * The request code comes back in onRequestPermissionsResult and decides which connect helper
     * runs.
     */
    private void connectWithPermissionToPreferredSSID(int requestCode) {
        mMVPView.connectWithPermissionToPreferredSSID(requestCode);
    }

    /**
     * Codes 20, 21, 22 and 23 come from the device-not-found, SSID-changed, no-network and
     * auto-run paths; 24 is the write-settings request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an empty result (interrupted request) is treated as denied
        switch (requestCode) {
            case 22:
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
            case WRITE_SETTINGS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onWriteSettingsPermissionResult(true);
                } else {
                    onWriteSettingsPermissionResult(false);
                }
        }
    }

    /**
     * When the scan could not be started, because permission was refused or the view returned -1,
     * the user is told no hub was found.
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
     * On IPEHUB2 a failed scan clears the preferred SSID, so later SSID changes stop trying it. On
     * COMGATE the stored COMGATE file is parsed instead, if one exists.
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
     * Only starts the scan when permission was granted; a refusal ends the attempt here.
     */
    private void connectToPreferredNetworkWhenNoSSID(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();

        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }
    }

    private void connectToPreferredNetworkWhenAutoRun(boolean permissionGranted) {
        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();

        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }
    }

    @Override
    public void onWifiScanReady(boolean scanReady) {
        // A ready scanner starts a scan for the preferred SSID with 5000 as its second argument;
        // false starts nothing.
        if (scanReady) {
            mMVPView.startScanWithAllPermissionsGranted(mMVPModel.getPreferredSSID(), 5000);
        }
    }

    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults) {
        // Connects to the preferred SSID when it is in the scan results and in the system's saved
        // networks. SSIDs may arrive quoted, so "\"Lab\"" matches the preferred "Lab". When no
        // connection results, the preferred SSID is cleared and IPEHUB2 continues with FTP on its
        // current network.
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if (scanResults != null) {
            String preferredSSID = mMVPModel.getPreferredSSID();
            String currentSSID = mMVPModel.getSSIDName();
            if (!(IPEUtils.getInstance().isStringEmpty(preferredSSID))) {
                if (mMVPView.isNetworkPresentInSystemConfiguredList(preferredSSID)) {
                    int result = -1;
                    for (WifiScanResult scanResult : scanResults) {
                        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onScanResultsAvailable scanResult.ssid: " + scanResult.ssid);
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

                    // -1 covers both no match and a failed connect call.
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
            // A null result list only hides the progress.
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

    @Override
    public void onAllChannelViewTextSearch(String newText) {
        // A null or empty query is stored and passed on as "", so the view always gets a non-null
        // filter string.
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
        // Turning the knob left moves to the next page, and turning it right moves to the previous
        // one.
        onForwardSwipe();
    }

    @Override
    public void rotateKnobRight() {
        onBackwardSwipe();
    }

    @Override
    public void onSaveMarkerToFileFinished(boolean success, String file) {
        // The success toast adds the file path given by the caller to the text.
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
        // The icon state follows the model's connection state rather than connectionStatus.
        String SSIDName = mMVPModel.getSSIDName();
        if (mMVPModel.getConnectionState()) {
            mMVPView.setConnectionStatusIcon(true, SSIDName);
        } else {
            mMVPView.setConnectionStatusIcon(false, SSIDName);
        }
    }

    @Override
    public void setFullScreenEnabled(boolean enabled) {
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
        if(mMVPModel!=null){
            mMVPModel.setMVPViewPageUniqueId(pageUniqueId);
        }
    }

    @Override
    public int getMVPViewPageUniqueId(){
        // -1 signals that the model is gone.
        return mMVPModel!=null ? mMVPModel.getMVPViewPageUniqueId() : -1;
    }

    @Override
    public int getCurrentPageUniqueId() {

        return mMVPModel!=null ? mMVPModel.getCurrentVisiblePageUniqueId():-1;
    }

    @Override
    public void onNewPageButtonClicked() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        // New pages are offered while the page map has fewer than 21 entries; at 21 the limit
        // warning is shown. Without data for the visible page, nothing happens.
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
        return mMVPModel!=null ? mMVPModel.getPageData() : null;
    }

    @Override
    public ArrayList<Integer> getPageDataKeyList() {
        return mMVPModel!=null ? mMVPModel.getPageDataKeyList() : null;
    }

    @Override
    public void onNoViewFileWarning(){
        if(mMVPView!=null){
            onToastMessage(mMVPView.getLocalizedSAXParserViewFailString(), MessageDetail.MessageType.MESSAGE_ERROR);
        }
    }

    @Override
    public void onPageDisplayed() {
        if(mSignalDataChangeListener!=null && mSignalDataChangeListener.size() > 0){
            for (MeasurementPresenterInterface.SignalDataChangeListener signalDataChangeListener: mSignalDataChangeListener) {
                signalDataChangeListener.onChannelValueChanged();
            }
        }
    }

    @Override
    public boolean isIpeMotionDevice() {

        // Reports the model's connection state as the device answer.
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
        // An auto-selected OpenABK device marks the model connected and closes the dialog unless a
        // measurement is being timed.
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
        mMVPModel.setABKSelectedDevice(deviceName);
        onToastMessage(mMVPView.getLocalizedOpenABKSelectDeviceString() + deviceName, MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void openABKMultipleDeviceFound(String[] devices) {
        // With several devices, the first non-empty one is selected and used; the rest are
        // ignored.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKMultipleDeviceFound");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setconnectionState(true);

        //Selected first device of the list
        if(!IPEUtils.getInstance().isStringEmpty(devices[0])){
            mMVPModel.setABKSelectedDevice(devices[0]);
            mMVPView.useOpenABKDevice(devices[0]);
        }
    }

    @Override
    public void openABKNoDeviceFound() {
        // Only for OPENABK hardware. The toast is shown once, until onMeasurementInServiceStopped
        // clears the shown flag.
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

    @Override
    public void openABKConfigsFound(String[] configNameList, byte[] customConfig) {
        // A single config is picked and used at once with the custom config. Several configs open
        // a list dialog. A null or empty list only sets the connected flags.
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

    @Override
    public void openABKDataReceived(JSONObject data) {
        // Data is forwarded only during a measurement; data that arrives while stopped is dropped.
        if(mMVPModel.isPlayButtonClicked()){
            mMVPView.onABKDataReceivedFromPresenter(data);
            IPEAppRepo.getInstance().setIsOpenABKDevice(true);
        }
    }

    @Override
    public void openABKEventReceived(JSONArray events) {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKEventReceived");
            String formName= null;
            if(events!=null && events.length() > 0){
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKEventReceived events: "+events.toString());
                // When several FormRequired events arrive, the last one's form name is requested.
                // VarlistChanged only sets the flag for the next reconnect.
                for (int i =0; i<events.length(); i++) {
                    JSONObject obj = ((JSONObject)events.get(i));
                    if(obj!=null){
                        if(obj.getString("EventType").equals("FormRequired")){
                            formName = obj.getString("StringParam");
                        }else if(obj.getString("EventType").equals("VarlistChanged")){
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

    @Override
    public void openABKLost() {

        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKLost");
        // During a measurement the view is told about the data loss, and the icon shows
        // disconnected.
        if (mMVPModel.isPlayButtonClicked()) {
            mMVPView.onABKDataLossFromPresenter(null);
            connectionStatus = false;
            mMVPView.setConnectionStatusIcon(connectionStatus, mMVPModel.getSSIDName());
        }

        mMVPModel.setIsOpenABKDevice(false);
        mMVPModel.setconnectionState(false);
        onToastMessage(mMVPView.getLocalizedOpenABKConnectionLostString(), MessageDetail.MessageType.MESSAGE_INFO);

        // When stopped, the first listed device is selected again at once.
        if (mMVPModel != null && !mMVPModel.isPlayButtonClicked()) {
            String[] deviceList = mMVPView.getOpenABKDeviceList();
            //Selected first device of the list
            if (deviceList != null && deviceList.length > 0 && !IPEUtils.getInstance().isStringEmpty(deviceList[0])) {
                mMVPModel.setABKSelectedDevice(deviceList[0]);
                mMVPView.useOpenABKDevice(deviceList[0]);
            }
        }
    }

    @Override
    public void openABKReconnected() {
        // A config change during the lost phase removes the OpenABK setup before reconnecting, so
        // the new variable list is loaded. The flag is cleared first.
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

        // A stopped measurement is started again after reconnecting.
        if (mMVPModel != null && !mMVPModel.isPlayButtonClicked()) {
            startStopMeasurement(mMVPModel.getHardwareSetting());
        }
    }

    @Override
    public void openABKCommunicatorNotAvailableForMeasurement() {
        // The flag tells openABKConfigStatusReceived to resume the running measurement once the
        // communicator is found again.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "openABKCommunicatorNotAvailableForMeasurement");
        mMVPModel.setIsOpenABKDevice(false);
        mMVPModel.setconnectionState(false);
        searchingForOpenABKCommunicatorDuringMeasurement = true;
        mMVPView.startOpenABKFunctions();
    }

    //Called when the user selected an openabk config
    @Override
    public void onOpenABKConfigSelectedByUser(String configFile) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKConfigSelectedByUser");
        // An empty selection is ignored; no config is used.
        if(!IPEUtils.getInstance().isStringEmpty(configFile)) {
            mMVPModel.setABKSelectedConfig(configFile);
            onToastMessage(mMVPView.getLocalizedOpenABKSelectConfigString() + configFile,
                    MessageDetail.MessageType.MESSAGE_INFO);
            mMVPView.useOpenABKConfig(configFile, null);
        }
    }

    //Called when the user selected an openabk device
    @Override
    public void onOpenABKLinkSelectedDeviceByUser(String device) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKLinkSelectedDeviceByUser");
        if(!IPEUtils.getInstance().isStringEmpty(device)) {
            mMVPModel.setABKSelectedDevice(device);
            mMVPView.useOpenABKDevice(device);
        }
    }

    //Called when the user selected no openabk device
    @Override
    public void onOpenABKLinkDeviceNotSelectedByUser() {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKLinkDeviceNotSelectedByUser");
        onToastMessage(mMVPView.getLocalizedOpenABKSelectNoDeviceString(),
                MessageDetail.MessageType.MESSAGE_INFO);
    }

    //Called after recieving an openabk form description, lets the view parse it
    @Override
    public void openABKFormDescriptionReceived(String formType, JSONObject formDescription) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "openABKFormDescriptionReceived");
        if(formDescription != null)
            IPELog.trace(IPETraceCategory.NORMAL,
                    MeasurementPresenterImpl.class.getSimpleName(), "openABKFormDescriptionReceived " +
                            "form description: " + formDescription.toString());
        // The view parses the description and returns it through openABKFormDescriptionParsed,
        // which shows the form.
        mMVPView.parseOpenABKFormDescription(formType, formDescription);
    }

    //Called after parsing openabk form json description
    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm formDescription) {
        mMVPView.showOpenABKForm(formDescription);
    }

    //Called after recieving filled abk form data from user
    @Override
    public void onOpenABKFormDialogFilled(String formType, JSONObject formJson) {
        mMVPView.submitFilledOpenABKForm(formType, formJson);
    }

    @Override
    public IPEAppRepo.HardwareOptions getCurrentHardwareSetting() {
        return mMVPModel.getHardwareSetting();
    }

    //Called after recieving openabk config status
    @Override
    public void openABKConfigStatusReceived(
            IPEFTP.CONFIG configFileStatus, String configFileContent, String customViewConfigPath) {
        // Loads a config when no page or channel data exists, when either is empty, or when the
        // status is FOUND. Otherwise the current data is kept, and a lost-communicator search
        // resumes the measurement.
        try {
            IPELog.trace(IPETraceCategory.NORMAL,
                    MeasurementPresenterImpl.class.getSimpleName(), "openABKConfigStatusReceived " +
                            "status : " + configFileStatus + " at " + customViewConfigPath);
            boolean openAbkConfigStatus = false;
            if (mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null) {
                if (configFileStatus != null && configFileStatus == IPEFTP.CONFIG.FOUND) {
                    openAbkConfigStatus = true;
                }
            } else {
                openAbkConfigStatus = true;
            }
            if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() == 0)
                openAbkConfigStatus = true;
            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size() == 0)
                openAbkConfigStatus = true;
            mMVPModel.setIsOpenABKDevice(true);

            //Do not show the not connected dialog while the measurement is running
            if(!mMVPModel.getChronometerIsRuning())
                mMVPView.showNotConnectedDialog(false, false);

            if (openAbkConfigStatus) {
                mMVPView.onOpenabkConfigReceived(configFileContent, customViewConfigPath);
            } else {
                mMVPView.showProgress(false);

                // The search flag is cleared before the signals are read again, so one status ends
                // one search.
                if (searchingForOpenABKCommunicatorDuringMeasurement) {
                    //Reset the boolean
                    searchingForOpenABKCommunicatorDuringMeasurement = false;

                    //Update the used abk signals from the communicator
                    if(configFileStatus != null
                            && (configFileStatus == IPEFTP.CONFIG.FOUND || configFileStatus == IPEFTP.CONFIG.REDUNDANT
                                || configFileStatus == IPEFTP.CONFIG.MISSING)) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(),
                                "openABKConfigStatusReceived: Restarting measurement as" +
                                        " ABK communicator was lost & regained, updating abk signals");
                        // The config text is passed to the communicator, then its used signals are
                        // copied into a new map for the model.
                        AbkCommunicator communicator = mMVPModel.getABKCommunicator();
                        if(communicator != null) {
                            if(configFileContent != null)
                                communicator.presetConfig(configFileContent);
                            LinkedHashMap<String, AbkSignal> signalsMap = new LinkedHashMap<>();
                            signalsMap.putAll(communicator.getUsedSignals());
                            mMVPModel.setABKSignalsMap(signalsMap);
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(),
                            "openABKConfigStatusReceived: Restart measurement " +
                                    "as ABK communicator was lost during measurement");
                    //Restart the measurement
                    IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
                    // The measurement restarts only if still flagged as playing and the hardware
                    // is OPENABK.
                    if (mMVPModel.isPlayButtonClicked()
                            && hardware.equals(IPEAppRepo.HardwareOptions.OPENABK))
                        mMVPView.startOpenABKMeasurement();
                }
            }
        }catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL,  MeasurementPresenterImpl.class.getSimpleName(), e);
        }
    }

    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean showWLANSignals) {
        if(showWLANSignals)
            mMVPView.startObservingWLANProperties();
        else
            mMVPView.stopObservingWLANProperties();
    }

    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi) {
        // A level below 2 shows the weak-signal toast on each report.
        if (level_rssi < 2) {
            onToastMessage(mMVPView.getLocalizedWiFiWeakRSSIString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
    }

    @Override
    public void onShowChannelDescriptionChanged(boolean showChannelsDescription) {
        if(mMVPView != null) {
            mMVPView.refreshOptionsMenu();
            mMVPView.showChannelDescriptionInChannelList(showChannelsDescription);
        }
    }

    @Override
    public boolean getShowChannelDescription() {
        return mMVPModel.getShowChannelDescription();
    }

    @Override
    public void setShowChannelDescription(boolean flag) {
        mMVPModel.setShowChannelDescription(flag);
    }

    @Override
    public void toggleChannelDescriptionVisibility() {
        // Flips the stored flag only; the view is not refreshed here.
        boolean currVal = mMVPModel.getShowChannelDescription();
        mMVPModel.setShowChannelDescription(!currVal);
    }

    /**
     * Id 0 shows the overview page. Other ids get the layout area for their type, and the slots
     * that type uses are sorted into present and missing: L1 uses ONE, L2A and L2B use ONE and
     * TWO, L3A and L3B use ONE to THREE, and L4 uses ONE to FOUR. Present slots are drawn, missing
     * ones shown empty.
     */
    public void setDisplayOfPageLayout(int id, IPEPageData.LAYOUT_TYPE layoutType,
                                       HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> displayType,
                                       HashMap<IPEPageData.LayoutIndex, VisualElement> layoutDataTemp,
                                       LinkedHashMap<Integer, IPEChannelData> channelDataMap,
                                       Settings settings) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout");

        if(id != 0) {
            mMVPView.hideOverViewPageInFragment();

            ArrayList<IPEPageData.LayoutIndex> missingLayoutIndex = new ArrayList<>();
            ArrayList<IPEPageData.LayoutIndex> existingLayoutIndex = new ArrayList<>();
            if(layoutType != null) {
                if(mMVPView != null) {
                    mMVPView.initPageLayoutArea(layoutType);
                }
                switch(layoutType) {
                    case L1: {
                        // A missing type map marks every slot of the layout as missing.
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }
                        }else
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                    }break;
                    case L2A: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                        }
                    }break;
                    case L2B: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                        }
                    }break;
                    case L3A: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                        }
                    }break;
                    case L3B: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                        }
                    }break;
                    case L4: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.FOUR)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                        }
                    }break;
                }

                if(existingLayoutIndex != null && existingLayoutIndex.size() > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout" +
                                    " existingLayoutIndex.size: " + existingLayoutIndex.size());
                    // Present slots are drawn before the empty ones are set.
                    for (IPEPageData.LayoutIndex layout : existingLayoutIndex) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                        "existingLayoutIndex: " + layout);
                        setVisualElementToLayout(id, layoutType, layout, displayType, layoutDataTemp,
                                channelDataMap, settings);
                    }
                }
                if(missingLayoutIndex != null && missingLayoutIndex.size() > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                    "missingLayoutIndex.size: " + missingLayoutIndex.size());
                    for (IPEPageData.LayoutIndex layout : missingLayoutIndex) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                        "missingLayoutIndex: " + layout);
                        mMVPView.noVisualElementInPage(layoutType, layout);
                    }
                }
            }
        }else {
            mMVPView.showOverViewPageInFragment();
        }
    }

    /**
     * Returns true and draws the element when the slot's type has a matching element. A slot with
     * a null type is shown empty. A slot with a type but no element gets no view call at all.
     */
    private boolean setVisualElementToLayout(int id, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex,
                                             HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> displayType,
                                             HashMap<IPEPageData.LayoutIndex, VisualElement> layoutDataTemp,
                                             LinkedHashMap<Integer, IPEChannelData> channelDataMap,
                                             Settings settings) {
        boolean isVisualElement = false;
        IPELog.trace(IPETraceCategory.NORMAL, MeasurementPresenterImpl.class.getSimpleName(),
                "setVisualElementToLayout get called " + displayType);
        if(displayType != null) {
            IPEPageData.VisualElementType visualElementType = displayType.get(layoutIndex);
            if(visualElementType != null) {
                VisualElement visualElement = null;
                IPELog.trace(IPETraceCategory.NORMAL,
                        MeasurementPresenterImpl.class.getSimpleName(), "setVisualElementToLayout " +
                                visualElementType.name());
                // Each case reads the slot's element as the class its type names, then marks it
                // present when it is not null.
                switch (visualElementType) {
                    case ALPHA_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            AlphaNumericInstrument visualElementData = (AlphaNumericInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL, MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout ALPHA_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case BAR_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            BarInstrument visualElementData = (BarInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout BAR_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case DIGITAL_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            DigitalDisplay visualElementData = (DigitalDisplay) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout DIGITAL_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case TACHOMETER_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            TachoInstrument visualElementData = (TachoInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout TACHOMETER_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case TRACKING_DIAGRAM: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            TrackingDiagram visualElementData = (TrackingDiagram) visualElement;
                            if(visualElementData != null) {
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout TRACKING_DIAGRAM");
                                isVisualElement = true;
                            }
                        }
                    }
                    break;
                    case XY_DIAGRAM: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            XyChartDiagram visualElementData = (XyChartDiagram) visualElement;
                            if(visualElementData != null) {
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout XY_DIAGRAM");
                                isVisualElement = true;
                            }
                        }
                    }
                    break;
                    default: {
                        visualElement = null;
                    }
                }
                if(isVisualElement && visualElement != null) {
                    ArrayList<Integer> visualElementChannelsList = visualElement.getChannelsList();
                    loadVisualElementToLayout(id, layoutType, layoutIndex, visualElementType, visualElement,
                            visualElementChannelsList, channelDataMap, settings);
                }
            } else {
                if (mMVPView != null)
                    mMVPView.noVisualElementInPage(layoutType,layoutIndex);
            }
        }
        return isVisualElement;
    }

    /**
     * Hands one present element to the view together with its channels, channel data and display
     * settings.
     */
    private void loadVisualElementToLayout(int id, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType,
                                           VisualElement visualElement, ArrayList<Integer> visualElementChannelsList,
                                           LinkedHashMap<Integer, IPEChannelData> channelDataMap, Settings settings) {

        if(visualElementType != null) {
            if(mMVPView != null)
                mMVPView.showVisualElementViewInLayout(id, layoutType, layoutIndex, visualElementType, visualElement,
                        visualElementChannelsList, channelDataMap, settings);
        }
    }
}
