package com.minemex.ipemotion.presenters;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    private MeasurementViewInterface mMVPView;
    private MeasurementModelImpl mMVPModel;
    private ArrayList<SignalDataChangeListener> mSignalDataChangeListener;
    protected boolean connectionStatus = true;
    boolean isWifiEnabled;

    /**
     * Maps a display region to the layout index whose element is a TRACKING_DIAGRAM on the current
     * page. Only that type matches, not XY_DIAGRAM. The index depends on the layout type: with L3A
     * the bottom-left region reads index TWO and bottom-right reads THREE, otherwise THREE and
     * FOUR. For the bottom parent region, L3B reads THREE and every other type reads TWO. Returns
     * NONE when there is no page map, no page for the visible id, or no tracking diagram at that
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
                    if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                        return LayoutIndex.ONE;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {
                    if (visualelementTypeMap != null) {
                        visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                    }
                    if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                        return LayoutIndex.TWO;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                            return LayoutIndex.TWO;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualType = visualelementTypeMap.get(LayoutIndex.FOUR);
                        }
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                            return LayoutIndex.FOUR;
                        }
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
                    if (visualelementTypeMap != null) {
                        visualType = visualelementTypeMap.get(LayoutIndex.ONE);
                    }
                    if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                        return LayoutIndex.ONE;
                    }
                } else if (mVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
                    if (layoutType == LAYOUT_TYPE.L3B) {
                        if (visualelementTypeMap != null)
                            visualType = visualelementTypeMap.get(LayoutIndex.THREE);
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
                            return LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null)
                            visualType = visualelementTypeMap.get(LayoutIndex.TWO);
                        if (visualType != null && visualType.equals(VisualElementType.TRACKING_DIAGRAM)) {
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
        if (mMVPModel != null) {
            // Passes both the page map and its key list, so the adapter can use the key list for
            // page order.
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


    private void togglePageViewVisibility() {

        if (mMVPModel != null) {
            boolean isVisible = mMVPModel.getPageRecyclerViewVisibilityOption();

            mMVPModel.setPageRecyclerViewVisibilityOption(!isVisible);
            mMVPView.showPagesRecyclerView(!isVisible);

            // !isVisible is the new state, so this runs only when the pages list is being shown.
            // It then hides the channel list, so the two lists are never both opened through these
            // toggles.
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


    private void toggleChannelViewVisibility() {

        if (mMVPModel != null) {
            boolean isVisible = mMVPModel.getChannelRecyclerViewVisibilityOption();

            mMVPModel.setChannelRecyclerViewVisibilityOption(!isVisible);
            mMVPView.showChannelsRecyclerView(!isVisible);

            // Mirrors togglePageViewVisibility: opening the channel list closes the pages list.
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
        // Reports false when there is no model.
        return mMVPModel != null ? mMVPModel.getChannelRecyclerViewVisibilityOption() : false;
    }

    /**
     * To Provide Pages visibility information to view
     */

    @Override
    public boolean ifPageListVisible() {
        // Reports false when there is no model.
        return mMVPModel != null ? mMVPModel.getPageRecyclerViewVisibilityOption() : false;
    }

    /**
     * To handle on click lister for ipe ssid name
     */
    @Override
    public void onSSIdNameClicked() {
        // The web view opens only for IPEHUB2 while the connection flag and WLAN flag are both
        // true; connectionStatus starts as true.
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2) && connectionStatus && isWifiEnabled) {
            mMVPView.onWebViewOpen();
        }
    }

    /**
     * To handle on click lister for setting icon in measurement screen
     */
    @Override
    public void onSystemSettingsIconClicked() {

        // Does nothing unless a measurement is marked as running.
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
            mMVPView.initChannelAdapterWithData(mMVPModel.getChannelData(), mMVPModel.getChannelDataWithOrderedIds(), mMVPModel.getSignalValueMap(), mMVPModel.getShowSignalInListSetting(), mMVPModel.getSortingSetting(), mMVPModel.getShowChannelDescription());
        }
    }

    /**
     * To Provide the all Channel(Signal) data model class object to view, to bind all channel data with the view.
     */
    @Override
    public void getInitAllChannelAdapterContent() {


        if (mMVPModel != null) {
            mMVPView.initAllChannelAdapterWithData(mMVPModel.getChannelData(), mMVPModel.getChannelDataWithOrderedIds(), mMVPModel.getSignalValueMap(), mMVPModel.getSortingSetting());

        }
        boolean isViewSettingImported = mMVPModel.onViewSettingImported();
        if (isViewSettingImported) {

            onToastMessage(mMVPView.getLocalizedViewSettingsImportSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else {

            // -1 stands for "no channel data"; the error toast needs at least one channel.
            int noChannels = -1;
            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().keySet() != null) {
                noChannels = mMVPModel.getChannelData().keySet().size();
            }
            // OPENABK never gets the import error toast, and neither does a setup with no
            // channels.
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
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onChannelDataChanged");
        try {
            if (mMVPView != null) {
                mMVPView.resetPageListData();
            }

            // -1 means no page is visible, and the page lookup below is skipped. It stays -1 when
            // the key list is null or empty.
            int currentPageUniqueId = -1;

            if (mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
                // The first key in the page key list becomes the visible page after any page
                // configuration change, whichever page was shown before.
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
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onChannelDataChanged get called");
        if (mMVPView != null) {

            // Runs only while the play flag is set, before auto-run is enabled and the channel
            // lists are reset.
            if (mMVPModel.isPlayButtonClicked()) {
                startStopMeasurement(mMVPModel.getHardwareSetting());
            }

            mMVPModel.setAutoRunEnabled(true);
            mMVPModel.resetLimitCrossings();

            mMVPView.resetChannelListData();
            mMVPView.resetAllChannelListData();

            if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE) && !mMVPModel.isXCPFile()) {
                onToastMessage(mMVPView.getLocalizedNonIpehub2NotfoundWarningMsg(), MessageDetail.MessageType.MESSAGE_WARNING);
            }

            // A non-null but empty channel map still passes, so outside DEMO the toast can report
            // 0 channels. The message is the count followed by the localized text, e.g. 12 plus
            // the import info string.
            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size() >= 0) {
                int noOfChannel = mMVPModel.getChannelData().keySet().size();
                if (!mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) && noOfChannel >= 0) {
                    onToastMessage(noOfChannel + mMVPView.getLocalizedChannelImportInfoString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }

            // After a channel change, a measurement is started automatically when the play flag is
            // not set and auto-run is enabled.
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
        if (mMVPModel != null) {
            IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
            startStopMeasurement(hardware);
        }
    }

    /**
     * Handles the view of play button icon based on present state
     */
    private void togglePlayButtonState() {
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
        IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onSignalValueReceived");
        if (mMVPModel != null) {
            mMVPModel.setFlagNoSignalValueReceived(false);
        }

        if (mSignalDataChangeListener != null && mSignalDataChangeListener.size() > 0) {
            // Every registered listener gets the same notification, once per batch of received
            // values.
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

        // The flag makes listeners hear about missing values only once; onSignalValueReceived
        // clears it, which re-arms this notification.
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
        if (mSignalDataChangeListener == null) {
            mSignalDataChangeListener = new ArrayList<>();
        }
        // Duplicate registrations are ignored, so a listener is notified once per event. The list
        // is created on first use.
        if (!mSignalDataChangeListener.contains(listener))
            mSignalDataChangeListener.add(listener);
    }

    /**
     * Activity instance should be destroyed, check whether the measurement is already started and if yes stop measurement from the hardware end.
     * Finish the activity.
     */
    @Override
    public void closeActivityInstance() {
        if (mMVPModel != null) {
            if (mMVPModel.isPlayButtonClicked()) {
                startStopMeasurement(mMVPModel.getHardwareSetting());
            }
        }

        // Auto-run is switched off before finishing, so the auto-start in onChannelDataChanged
        // does not fire for this closing instance.
        mMVPModel.setAutoRunEnabled(false);
        mMVPView.finishActivity();
    }

    @Override
    public void onBackPressActivityClosing() {
        // The WLAN diagnostics setting is turned off in the model before the view stops observing
        // those properties.
        mMVPModel.setDiagnosticsWLANPropertiesSetting(false);
        mMVPView.stopObservingWLANProperties();
    }

    @Override
    public void onMeasurementInServicePreStarted() {

        if (mMVPView != null) {
            // Values are cleared before the listeners are notified, so they redraw from an empty
            // value map. Nothing happens when no view is attached.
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
            // The base time is saved before the chronometer stops, so it reflects the moment the
            // service stopped.
            mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
            stopChronometerView();
            // Resetting the flag lets the toast be shown again on the next measurement.
            mMVPModel.setIsToastMessageShown(false);
        }
    }

    @Override
    public void stopMeasurementIfRunning() {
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
        if (mMVPModel != null) {
            mMVPModel.setPasswordDialogShownInSplashScreen(false);
            // -1 marks "no visible page"; clearedSignalValues skips chart clearing for it.
            mMVPModel.setCurrentVisiblePageUniqueId(-1);
        }
    }

    @Override
    public void clearedSignalValues() {
        try {
            // When the chronometer is not flagged as running, the base time is set before and
            // after stopping so that it ends at the current elapsed time.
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

                        // Every layout index is checked, and only TRACKING_DIAGRAM and XY_DIAGRAM
                        // areas are cleared; indices missing from the map are skipped.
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
            // Chart history is reset and the base time is set to now before restarting, so elapsed
            // time counts from the clear.
            mMVPModel.initChartHistory();
            mMVPModel.setChronometerBaseTime(mMVPView.getAndroidRealElapsedTime());
            startChronometerView();

        } catch (Exception e) {
            // Any failure here is logged and swallowed, so the chronometer may stay stopped.
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    private void startChronometerView() {
        // Only OPENABK uses the running flag and the START_CHRONOMETER counter; other hardware
        // starts directly.
        if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.changeToPauseIcon(false);
            // While flagged as running, the chronometer is only restarted from the second call on
            if (mMVPModel.getChronometerIsRuning()) {
                // Worked example after stopChronometerView: the counter is 0, so the first call
                // only raises it to 1. The second call sees 1, starts the chronometer, clears the
                // running flag and raises the counter to 2. Later calls take the else branch
                // because the flag is now false.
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
        // The offline refresh thread starts at the model's rate before the chronometer runs from
        // the stored base time.
        mMVPView.startChartOfflineRefreshThread(mMVPModel.getYTChartOfflineRefreshRate());
        mMVPView.startChronometer(mMVPModel.getChronometerBaseTime());
    }

    private void stopChronometerView() {
        // Clears the running flag so the OPENABK branch in startChronometerView takes the direct
        // start path.
        mMVPModel.setChronometerIsRunning(false);
        // Resetting the counter to 0 means that, on OPENABK with the running flag set, the next
        // startChronometerView call again skips the first call and starts only on the second.
        IPEConstants.START_CHRONOMETER = 0;
        mMVPView.stopChronometer(mMVPView.getAndroidRealElapsedTime());
        mMVPView.stopChartOfflineRefreshThread();
    }
}
