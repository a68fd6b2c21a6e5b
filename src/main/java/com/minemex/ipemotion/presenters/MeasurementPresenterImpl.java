package com.minemex.ipemotion.presenters;

import android.content.Context;
import android.view.View;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presenter of the measurement view.
 * Acts as the go between view interface and model interface
 * Calls the Model {@link MeasurementModelImpl}
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {
    private static final String TAG = "MeasurementPresenterImpl";
    protected final int PERMISSIONS_REQUEST_SCAN_AUTO_RUN = 23;
    protected long currenTimeElapsed;
    public static final int WRITE_SETTINGS_PERMISSION_REQUEST_CODE = 24;
    private boolean isPlayButtonClicked = false;
    /**
     * These two values are kept apart because each search view keeps its own query.
     */
    private String mChannelViewSearchQuery;  //variable to store search text query for progress searcher view
    private String mAllChannelViewSearchQuery;  //variable to store search text query for allchannelviewfragment
    private ArrayList<MeasurementPresenterInterface.SignalDataChangeListener> mSignalDataChangeListener;


    private IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus;
    protected boolean firstTimeConnectToPreferredSSID = false;  // set first time while connecting to ssid
    /**
     * This starts as true and is set to false when a start, resume or Wi-Fi callback finds no
     * connection.
     */
    protected boolean connectionStatus = true;
    protected boolean waitingToGoToConfigurationActivity = false;


    private MeasurementModelImpl mMVPModel;
    private MeasurementViewInterface mMVPView;
    private Context mContext;
    private boolean isViewVisible = false;
    private boolean is_Finishing = false;

    private boolean isConfigChanged = false;
    private boolean isReconnected = false;
    boolean isWifiEnabled = true;
    protected int markerCount = 1;
    /*settings object currently loaded in the measurement view*/
    private Settings currentSettings = null;
    private final long LIMIT_DISPLAY_MSG_INTERVAL = 5000L;
    private boolean searchingForOpenABKCommunicatorDuringMeasurement = false;

    public MeasurementPresenterImpl() {
        // The presenter passes itself to the model, which uses it for its config and signal data
        // listener callbacks.
        attachModel(new MeasurementModelImpl(this));
    }

    public void attachModel(MeasurementModelImpl model) {
        mMVPModel = model;
    }

    public MeasurementModelImpl getModel() {
        return mMVPModel;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    private Context getContext() {
        return this.mContext;
    }

    @Override
    public void onViewAttached(MeasurementViewInterface view) {
        mMVPView = view;
        // Attaching a view clears the finishing flag, so a later onDestroyed keeps the presenter's
        // references unless the view marks itself finishing again.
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
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroyed");
        setViewVisible(false);
        // Model, view and context are released only when the view is really finishing. On any
        // other destroy they are kept, so that a view attached again finds the same model. The
        // model is told first, while the reference still exists.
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
        mMVPView.showPagesRecyclerView(mMVPModel.getPageRecyclerViewVisibilityOption());
        mMVPView.showChannelsRecyclerView(mMVPModel.getChannelRecyclerViewVisibilityOption());
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE) || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            String ssidName = mMVPModel.getSSIDName();
            mMVPView.showSSIDName(true);
            // isWifiEnabled is cleared by onWifiDeviceDisabledCallBack. In this class it is set
            // again only when an OPENABK device is on Ethernet, so a stored SSID alone does not
            // count as connected after Wi-Fi was turned off.
            if (!IPEUtils.getInstance().isStringEmpty(ssidName) && isWifiEnabled) {
                mMVPView.setConnectionStatusIcon(true, ssidName);
            } else {
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
            }
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPView.showSSIDName(false);
        }
        setCurrentStartStopMeasurementState(hardware);
        if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            // The pending not-connected dialog is shown once, and the pending flag is then cleared
            // in the model.
            if (mMVPModel.hasToShowNotConnectedDialog()) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
                mMVPModel.toShowIPEhub2NotConnectedDialog(false);
            } else {
                mMVPView.startOpenABKFunctions();
            }
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {

        } else {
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
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume measurement presenter get called");
        // if an SSID is stored then update the connection status icon with it
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        // DEMO and COMGATE take the plain connection state. Other hardware takes the XCP
        // connection state.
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
                // An XCP connection hides the not-connected dialog and also clears the pending
                // flag, so the next onStart does not show it again.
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
        // While the model is saving, the request is only recorded in
        // waitingToGoToConfigurationActivity instead of starting the activity.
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

    @Override
    public void onScreenShotButtonClicked(String message) {
        onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
        String UsedIAWFilePathWithoutExtention;
        String screenshotUsedIAWFile = mMVPModel.getCurrentUsedIAWFilePath();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onScreenShotButtonClicked : " + screenshotUsedIAWFile);
        // For DEMO and OPENABK the path is used unchanged, so the screenshot name keeps the file
        // extension.
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) || mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            UsedIAWFilePathWithoutExtention = screenshotUsedIAWFile;
        } else {
            // a path without extension is used as it is
            int extensionIndex = screenshotUsedIAWFile == null ? -1 : screenshotUsedIAWFile.indexOf(".");
            // The cut is made at the first '.' in the whole path. For example, "/ws/test.iaw"
            // becomes "/ws/test", and only the file name "test" is passed on.
            UsedIAWFilePathWithoutExtention = extensionIndex < 0 ? screenshotUsedIAWFile : screenshotUsedIAWFile.substring(0, extensionIndex);
        }
        // A null or empty workspace path gives the fixed name "No_Workspace", so a screenshot can
        // be taken without a loaded workspace.
        if (IPEUtils.getInstance().isStringEmpty(UsedIAWFilePathWithoutExtention)) {
            UsedIAWFilePathWithoutExtention = "No_Workspace";
        } else {
            File fileName = new File(UsedIAWFilePathWithoutExtention);
            UsedIAWFilePathWithoutExtention = fileName.getName();
        }
        mMVPView.createScreenShotBitMap(UsedIAWFilePathWithoutExtention);
    }


    @Override
    public void screenShotSuccess(String message, boolean state) {
        if (state)
            onToastMessage(message, MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void onPageDeleted() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        int index = mMVPModel.getPageDataKeyList().indexOf(currentPageUniqueId);
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        if (pageData != null) {
            if (pageData.getVisualElementType() != null) {
                // Each tracking diagram on the deleted page is subtracted from the model's YT
                // chart count, so the count keeps matching the pages that remain.
                int chartsRemoved = 0;
                for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                    IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        chartsRemoved++;
                    }
                }
                if (chartsRemoved > 0) {
                    int totalCharts = mMVPModel.getCurrentNumberOfYtCharts() - chartsRemoved;
                    mMVPModel.setCurrentNumberOfYtCharts(totalCharts);
                }
            }
        }
        // After the removal, index points at the page that followed the deleted one. If the last
        // page was deleted, it steps back to the new last page. For keys [3,7,9], deleting 9 at
        // index 2 leaves [3,7] and shows 7; deleting 7 at index 1 leaves [3,9] and shows 9.
        mMVPModel.getPageData().remove(currentPageUniqueId);
        mMVPModel.getPageDataKeyList().remove(index);
        if (index >= 0 && index < mMVPModel.getPageDataKeyList().size()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "currentPageUniqueId if get called");
        } else {
            index--;
        }
        // When the last remaining page has been deleted, this check fails and no page, menu or
        // indicator refresh happens.
        if (index >= 0 && index < mMVPModel.getPageDataKeyList().size()) {
            int newPageUniqueId = mMVPModel.getPageDataKeyList().get(index);
            mMVPModel.setCurrentVisiblePageUniqueId(newPageUniqueId);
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
        if (show)
            mMVPView.showGPSNotAvailableDialog();
    }

    @Override
    public void onGPSFixAcquired() {
        onToastMessage(mMVPView.getLocalizedGPSAcquiredString(), MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void onWifiSSIDChangedCallBack(String ssidName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack, ssidName: " + ssidName);
        boolean isNewSSID = false;
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        String currentSSIDName = mMVPModel.getSSIDName();
        // An SSID counts as new when none is stored or it differs from the stored one. Only a new
        // SSID resets the splash-screen password flag, updates the stored name and the icon, and
        // starts FTP for IPEHUB2.
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE) || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            if (IPEUtils.getInstance().isStringEmpty(currentSSIDName))
                isNewSSID = true;
            else if (!(currentSSIDName.equals(ssidName)))
                isNewSSID = true;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack, isNewSSID: " + isNewSSID + " mMVPModel.getSSIDName() " + mMVPModel.getSSIDName());
            if (isNewSSID) {
                mMVPModel.setPasswordDialogShownInSplashScreen(false);
                mMVPModel.setSSIDName(ssidName);
                if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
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
            // This toast is shown on every callback for these hardware types, including when the
            // SSID is unchanged.
            onToastMessage(mMVPView.getLocalizedConnectedToString() + ssidName, MessageDetail.MessageType.MESSAGE_INFO);
        } else if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPView.setSSIDNameText("DEMO");
        }
        // Preferred-SSID handling is skipped while a measurement is playing, so the Wi-Fi network
        // is not switched during a run.
        if (hardware == IPEAppRepo.HardwareOptions.IPEHUB2) {
            if (!mMVPModel.isPlayButtonClicked()) {
                boolean toConnectPreferredSsid = false;
                String preferredSSID = mMVPModel.getPreferredSSID();
                String currentSSID = mMVPModel.getSSIDName();
                // For IPEHUB2, FTP starts when no preferred SSID is set or the current one already
                // matches it. Otherwise the app connects to the preferred SSID instead.
                if (!IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                    if (IPEUtils.getInstance().isStringEmpty(currentSSID))
                        toConnectPreferredSsid = true;
                    else if (!(currentSSID.equals(preferredSSID))) {
                        toConnectPreferredSsid = true;
                    } else {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "###### onWifiSSIDChangedCallBack, 3333");
                        mMVPView.startFTPFunctions();    //  invoke FTP related functions here
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "###### onWifiSSIDChangedCallBack, 2222");
                    mMVPView.startFTPFunctions();    //  invoke FTP related functions here
                }
                if (toConnectPreferredSsid) {
                    connectWithPermissionToPreferredSSID(21);
                }
            }   // play button check
        } else if (hardware == IPEAppRepo.HardwareOptions.COMGATE) {
            // COMGATE only switches to the preferred SSID and never starts FTP here.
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
            mMVPView.startOpenABKFunctions();

            boolean connected = false;
            // Ethernet counts as connected and re-enables isWifiEnabled. Without Ethernet, the
            // device counts as connected only once signal values have arrived and the model
            // reports an OpenABK device.
            if(mMVPModel.getIsEthernetConnected()){
                connected = true;
                isWifiEnabled = true;
            }else if (mMVPModel.getSignalValueMap().size() > 0 && !mMVPModel.getIsEthernetConnected()) {
                connected = mMVPModel.getIsOpenABKDevice();
            }

            if (connected) {
                // The not-connected dialog is hidden only while the chronometer is not running.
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
        // A false value here makes onStart report the device as not connected, even when an SSID
        // is stored.
        isWifiEnabled = false;
        mMVPView.showDeviceNotConnected();
        mMVPModel.setPasswordDialogShownInSplashScreen(false);
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            // connectionStatus guards the dialog, so repeated disable callbacks show it only once
            // until a connection is seen again. COMGATE gets the not-connected state without the
            // dialog.
            if (connectionStatus) {
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
                if (!hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                    mMVPView.showNotConnectedDialog(true, true);
                }
            }
            // OPENABK always gets the not-connected dialog, whatever connectionStatus was.
            if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
            }
        }
    }

}
