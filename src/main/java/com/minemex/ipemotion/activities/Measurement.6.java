package com.minemex.ipemotion.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Activity for a running measurement: it forwards presenter updates to the layout fragment and
 * channel list, and replays commands to the measurement service once it is bound. Listeners and
 * services are kept in the non-configuration instance so a recreated activity reuses the same
 * objects.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface, View.OnClickListener, MeasurementPresenterInterface.SignalDataChangeListener, MeasurementViewInterface.TouchDetection, ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    private IPEMeasurementService mMeasurementService;

    private MeasurementPresenterImpl mMVPPresenter;

    private NonConfigurationInstance mNonConfigurationInstance;

    private IPEAppService mService;
    protected IPEMeasurementServiceConnection mIPEAppMeasurementServiceConnection;
    protected LayoutFragment layoutFragment;
    private ChannelsListAdapter mChannelsListAdapter;
    private Handler mUIHandler;
    private boolean has_Window_Focus = false;
    private boolean inForeground = false;
    private Chronometer mChronometer;
    private Button mSSIDName;

    protected AlertDialog gpsInfoAlertDialog;
    private String text_marker;
    protected AlertDialog.Builder gpsInfoAlertDialogBuilder;

    private boolean startStopMeasurement;
    private IPEMeasurementServiceConnection.MEASUREMENT service_measurement;
    private boolean sendStorageCommand;
    private boolean sendTextMarkerCommand;
    private IPEMeasurementServiceConnection.MEASUREMENT_TYPE service_measurement_type;

    /**
     * Repeats the presenter's chart time sync on the UI handler every delayInMillis until stop()
     * is called. Runs on the handler's thread, so the presenter is only touched there.
     */
    private class ChartOfflineUIRefreshRunnable implements Runnable {
        /**
         * Volatile so that a stop() from another thread is seen by the next run() before it
         * reschedules.
         */
        private volatile boolean run = true;
        private final long delayInMillis;

        public ChartOfflineUIRefreshRunnable(long ytChartOfflineRefreshRate) {
            this.delayInMillis = ytChartOfflineRefreshRate;
        }

        public void stop(){
            run = false;
        }

        @Override
        public void run() {
            if(mMVPPresenter != null) {
                mMVPPresenter.syncChartTimeAndUpdate();
            }
            // Reschedules through the field, so after stop() clears the flag a run already in
            // progress does not queue another one.
            if (run)
                mUIHandler.postDelayed(chartOfflineUIRefresh, delayInMillis);
        }
    };

    protected ChartOfflineUIRefreshRunnable chartOfflineUIRefresh;

    /**
     * Replays requests made before the service was bound, in a fixed order: measurement, then
     * storage, then text marker. Each flag is cleared after its send, so each request goes out
     * once per binding.
     */
    private void onMeasurementServiceConnected(){
        // The service is stored so that a recreated activity can find it without binding again.
        if(mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEMeasurementService = mMeasurementService;
        }
        if(startStopMeasurement) {
            mMeasurementService.measurement(service_measurement, service_measurement_type);
            startStopMeasurement = false;
        }
        if(sendStorageCommand) {
            mMeasurementService.toggleStorage();
            sendStorageCommand = false;
        }
        if(sendTextMarkerCommand) {
            mMeasurementService.sendTextMarkerToIPEhub2(text_marker);
            sendTextMarkerCommand = false;
        }
    }

    /**
     * Only records the request, which onMeasurementServiceConnected sends. The values live in one
     * slot, so a second call before the connection overwrites the first.
     */
    private void startMeasurementAfterServiceConnected(IPEMeasurementServiceConnection.MEASUREMENT start, IPEMeasurementServiceConnection.MEASUREMENT_TYPE measurementType){
        startStopMeasurement = true;
        service_measurement = start;
        service_measurement_type = measurementType;
    }

    /**
     * Sends the storage toggle now if bound, otherwise binds first. Several calls before the
     * connection collapse into a single toggle because the pending state is a boolean.
     */
    private void connectToMeasurementServiceAndStartStorage(){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementServiceAndStartStorage");
        if(mMeasurementService != null) {
            mMeasurementService.toggleStorage();
        }
        else {
            // Prefers the connection kept across a configuration change, so the recreated activity
            // does not open a second binding.
            if(getCustomLastNonConfigurationInstance() != null){
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if(mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }
            // Set before binding, so the connect callback sees the request even if it fires right
            // away.
            sendStorageCommand = true;
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    /**
     * Like the storage path, but only the last text given before the connection is sent.
     */
    private void connectToMeasurementServiceAndSendTextMarker(String text){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementServiceAndSendTextMarker");
        if(mMeasurementService != null) {
            mMeasurementService.sendTextMarkerToIPEhub2(text);
        }
        else {
            if(getCustomLastNonConfigurationInstance() != null){
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if(mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }
            text_marker = text;
            sendTextMarkerCommand = true;
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    /**
     * Registers this activity's UI callback on mUIHandler and the job listener with the service
     * that has just connected.
     */
    private void onIPEAppServiceConnected(IPEAppService service){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onIPEAppServiceConnected");
        if(mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEAppService = service;
        }
        service.addUICallback(getInstance(), mUIHandler);
        service.addJobServiceListener(getInstance(), getJobServiceListener());
    }

    /**
     * Removal passes the same listener object used when adding, because getJobServiceListener
     * returns the cached instance.
     */
    private void onIPEAppServiceDisconnected(){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onIPEAppServiceDisconnected");
        if(mService != null) {
            mService.removeUICallback(getInstance(), mUIHandler);
            mService.removeJobServiceListener(getInstance(), getJobServiceListener());
        }
    }

    private void registerWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "registerWifiEventListener");
        mService.addWifiEventsUIListener(getInstance(), getWifiEventListener());
    }

    private void unRegisterWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unRegisterWifiEventListener");
        if (mService != null) {
            mService.removeWifiEventsUIListener(getInstance(), getWifiEventListener());
        }
    }

    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;

    /**
     * Returns one listener per activity lifetime, reusing the one from the last non-configuration
     * instance, so add and remove calls pair up across recreation.
     */
    private IPEJobServiceHelper.IPEJobServiceListener getJobServiceListener(){
        if(getCustomLastNonConfigurationInstance() != null){
            mIPEJobServiceListener = getCustomLastNonConfigurationInstance().mIPEJobServiceListener;
        }

        if(mIPEJobServiceListener==null){
            mIPEJobServiceListener = new IPEJobServiceHelper.IPEJobServiceListener() {

                private boolean jobServiceStarted = false;

                @Override
                public void onJobServiceStarted() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onJobServiceStarted Available");
                    // Guards against repeated start events: the Wi-Fi listener registration and
                    // auto-run happen once until onJobServiceStopped resets the guard.
                    if (!jobServiceStarted){
                        if(mService!=null) {
                            registerWifiEventListener(mService);
                        }
                        if(mMVPPresenter!=null) {
                            mMVPPresenter.startAutoRun();
                        }
                        jobServiceStarted = true;
                    }
                }

                @Override
                public void onJobServiceStopped() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onJobServiceStopped not Available");
                    jobServiceStarted = false;
                }
            };
            if(mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEJobServiceListener = mIPEJobServiceListener;
            }
        }

        return mIPEJobServiceListener;
    }


    /**
     * Coalesces bursts of value changes. A message code is only queued if none with that code is
     * still pending, so each refresh kind has at most one message waiting.
     */
    @Override
    public void onChannelValueChanged() {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "onChannelValueChanged");
        if (mUIHandler != null) {

            if (mChannelsListAdapter != null) {
                // Message code 160 is only queued when a channel list adapter exists.
                if (!mUIHandler.hasMessages(160)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(160, Integer.valueOf(261)));
                }
            }

            // Codes 170 and 180 are only queued when a layout fragment exists.
            if(layoutFragment!=null) {
                if (!mUIHandler.hasMessages(170)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(170, Integer.valueOf(271)));
                }
                if (!mUIHandler.hasMessages(180)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(180, Integer.valueOf(280)));
                }
            }



        }
    }

    /**
     * Posted to the UI handler so the Chronometer is changed on that handler's thread. Both the
     * stop and start paths do nothing if there is no handler.
     */
    @Override
    public void stopChronometer(long baseTime) {
        if (mUIHandler != null) {
            long time = baseTime;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChronometer != null) {
                        // The base uses the SystemClock.elapsedRealtime timebase. For example, a
                        // base of now minus 5000 shows 00:05.
                        mChronometer.setBase(time);
                        mChronometer.stop();
                    }
                }
            });
        }
    }

    @Override
    public void startChronometer(long baseTime) {
        if (mUIHandler != null) {
            long time = baseTime;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChronometer != null) {
                        mChronometer.setBase(time);
                        mChronometer.start();
                    }
                }
            });
        }
    }

    @Override
    public long getAndroidRealElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The fragment delegates below do nothing while no layout fragment is attached.
     */
    @Override
    public void hideOverViewPageInFragment() {
        if(layoutFragment != null){
            layoutFragment.hideOverViewPageInFragment();

        }
    }

    @Override
    public void showOverViewPageInFragment() {
        if(layoutFragment != null){
            layoutFragment.showOverViewPageInFragment();

        }
    }

    @Override
    public void initPageLayoutArea(IPEPageData.LAYOUT_TYPE layoutType) {
        if(layoutFragment != null){
            layoutFragment.initPageLayoutArea(layoutType);

        }
    }

    @Override
    public void showVisualElementViewInLayout(int pageUniqueid, IPEPageData.LAYOUT_TYPE layoutType,
            IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType,  VisualElement
            visualElement, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
                                              com.minemex.ipemotion.repo.Settings settings) {
        if(layoutFragment != null){
            layoutFragment.showVisualElementViewInLayout(pageUniqueid, layoutType, layoutIndex, visualElementType, visualElement, channelList,  channelDisplayMap, settings);

        }
    }

    @Override
    public void noVisualElementInPage(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex index) {
        if(layoutFragment != null){
            layoutFragment.noVisualElementInPage(layoutType, index);

        }
    }

    @Override
    public void updateAlphaNumericInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
                             ArrayList<Integer> channelsList, LinkedHashMap<Integer,
            IPEChannelData> channelData, boolean isVtabValueShowing) {
        if(layoutFragment != null){
            layoutFragment.updateAlphaNumericInstrument(elementype, layoutIndex, channelsList,
                    channelData, isVtabValueShowing);

        }
    }

    @Override
    public void updateBarInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
            ArrayList<Integer> channelsList, LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            layoutFragment.updateBarInstrument(elementype, layoutIndex, channelsList, channelData);

        }
    }

    @Override
    public void updateLEDInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
                                ArrayList<Integer> channelList, VisualElement visualElement,
                                LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            // The channel list is not forwarded; the fragment gets the visual element instead.
            layoutFragment.updateLEDInstrument(elementype, layoutIndex, visualElement, channelData);

        }
    }

    @Override
    public void updateTachoInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList, LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            layoutFragment.updateTachoInstrument(elementype, layoutIndex, channelsList, channelData);

        }
    }

    @Override
    public void updateChartInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList,
                                  VisualElement visualElement, LinkedHashMap<Integer,
            IPEChannelData> channelDataLinkedHashMap) {
        if(layoutFragment != null){
            // visualElement must be a TrackingDiagram here, otherwise the cast throws
            // ClassCastException.
            layoutFragment.updateChartInstrument(elementype, layoutIndex, channelsList, (TrackingDiagram) visualElement, channelDataLinkedHashMap);
        }
    }


    @Override
    public void updateXyChartInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList,
                                  VisualElement visualElement, LinkedHashMap<Integer,
            IPEChannelData> channelDataLinkedHashMap) {
        if(layoutFragment != null){
            // visualElement must be an XyChartDiagram here, otherwise the cast throws
            // ClassCastException.
            layoutFragment.updateXyChartInstrument(elementype, layoutIndex, channelsList, (XyChartDiagram) visualElement, channelDataLinkedHashMap);
        }
    }

    @Override
    public void clearChartArea(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData
            .VisualElementType visualElementType) {
        if(layoutFragment != null){
            layoutFragment.clearChartArea(layoutType, layoutIndex, visualElementType);
        }
    }

    /**
     * The flag stops a run that is already executing, and removeCallbacks drops the one still
     * queued. The field is cleared even without a handler so that a later start can create a new
     * loop.
     */
    @Override
    public void stopChartOfflineRefreshThread() {
        if((mUIHandler != null)&&(chartOfflineUIRefresh!=null)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopChartOfflineRefreshThread");
            chartOfflineUIRefresh.stop();
            mUIHandler.removeCallbacks(chartOfflineUIRefresh);
        }
        chartOfflineUIRefresh = null;
    }

    /**
     * Only one refresh loop at a time: a second start is ignored until stop clears the field. The
     * first run happens right away, and later runs follow the given delay.
     */
    @Override
    public void startChartOfflineRefreshThread(long ytChartOfflineRefreshRate) {
        if((mUIHandler != null)&&(chartOfflineUIRefresh==null)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startChartOfflineRefreshThread + " + ytChartOfflineRefreshRate);
            chartOfflineUIRefresh = new ChartOfflineUIRefreshRunnable(ytChartOfflineRefreshRate);
            mUIHandler.post(chartOfflineUIRefresh);
        }
    }

    @Override
    public boolean checkIfLocationInChannelListView(Point touchPos) {
        // Returns false when there is no channel list adapter.
        return (mChannelsListAdapter != null) ? mChannelsListAdapter.isUnderRecyclerView(touchPos) : false ;
    }

    /**
     * On gaining focus, the bars auto-hide, the activity is marked as in the foreground and any
     * finishing-check flag is cleared. Losing focus only clears the foreground flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setActivityInFocus(hasFocus);
        if(isActivityInFocus()){
            autoHidePageAndChannelBar();
        }
        if(isActivityInFocus()){
            inForeground = true;
            if(isFinishingCheck()) {
                setIsFinishingCheck(false);
            }
        }
       else{
            inForeground = false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    protected void setActivityInFocus(boolean inFocus){
        has_Window_Focus = inFocus;
    }

    protected boolean isActivityInFocus(){
        return has_Window_Focus;
    }

    protected IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;

    /**
     * Cached and reused across recreation in the same way as the job service listener, so
     * removeWifiEventsUIListener receives the object that was added.
     */
    private IPEWifiEventsHelper.WifiEventsListener getWifiEventListener(){
        if(getCustomLastNonConfigurationInstance() != null){
            mWifiEventListener = getCustomLastNonConfigurationInstance().mWifiEventListener;
        }
        if (mWifiEventListener==null){
            mWifiEventListener = new IPEWifiEventsHelper.WifiEventsListener() {
                @Override
                public void onWifiEnabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWifiEnabled");
                    mMVPPresenter.setSSIDName();
                }

                @Override
                public void onWifiDisabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWifiDisabled");
                }

                @Override
                public void onSSIDChanged(String SSID) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onSSIDChanged : "+SSID);
                    mSSIDName.setText(SSID);
                }

                @Override
                public void requireNetworkStatePermission(boolean require) {
                    showSystemWriteSettingsPermission(require);
                }

                @Override
                public void noWifiNetworkConnected() {
                }
            };

            if(mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mWifiEventListener = mWifiEventListener;
            }
        }
        return mWifiEventListener;
    }

    /**
     * The dialog is built once and reused afterwards. It is only shown if it is not already
     * visible, which avoids stacking show calls.
     */
    @Override
    public void showGPSNotAvailableDialog() {
        if(gpsInfoAlertDialog != null){
            if(!gpsInfoAlertDialog.isShowing()) {
                gpsInfoAlertDialog.show();
            }
        }
        else{

            gpsInfoAlertDialogBuilder = new AlertDialog.Builder(getInstance());

            // set dialog image
            gpsInfoAlertDialogBuilder.setIcon(R.drawable.ic_launcher);

            // set dialog title
            gpsInfoAlertDialogBuilder.setTitle(getResources().getString(R.string.gpsSettings));

            // set dialog message
            gpsInfoAlertDialogBuilder.setMessage(getResources().getString(R.string.gpsEnabledMsg))
                    .setPositiveButton(getResources().getString(R.string.enableGPSButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mMVPPresenter.onGPSDialogOkButtonPressed();
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.dialogCancelButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // cancel() rather than dismiss() routes the negative button through
                            // the cancel listener, which does nothing.
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            gpsInfoAlertDialog = gpsInfoAlertDialogBuilder.create();

            // Touching outside the dialog also cancels it, the same as the negative button.
            gpsInfoAlertDialog.setCanceledOnTouchOutside(true);
            gpsInfoAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });

            // show it
            gpsInfoAlertDialog.show();
        }

    }

}
