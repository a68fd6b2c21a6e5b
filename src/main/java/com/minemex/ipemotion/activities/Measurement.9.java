package com.minemex.ipemotion.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.views.MeasurementViewInterface;

/**
 * Measurement screen, acting as the view for MeasurementPresenterImpl. It forwards user actions to
 * the presenter and the bound services, and supplies localized strings to the presenter. Calls
 * that need the service or the presenter are silently dropped while it is null.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener,
        MeasurementViewInterface,
        View.OnClickListener,
        MeasurementPresenterInterface.SignalDataChangeListener,
        MeasurementViewInterface.TouchDetection,
        ResultCallback<LocationSettingsResult>,
        IPEAbkListDialog.IPEmotionAbkListDialogInterface {
    //  Context boolean values
    private boolean isFinishingCalled = false;
    private MeasurementPresenterImpl mMVPPresenter;

        protected ChartOfflineUIRefreshRunnable chartOfflineUIRefresh;




    // adapters
    private ChannelsListAdapter mChannelsListAdapter;

    private IPEAppService mService;
    private IPEMeasurementService mMeasurementService;

    private Handler mUIHandler;

    // Content views
    protected LayoutFragment layoutFragment;



    /**
     * Does nothing when the app service is not bound.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startWifiListenWithPermission(boolean permission) {
        if (mService != null) mService.startWifiListenWithPermission(permission);
    }

    @Override
    /**
     *  Returns the gps Location request status.
     *  -1: IPEService is not connected
     *  1 : GPS settings check has started
     * If GPS Location is not enabled or satisfy the current settings, Dialog will appear to turn on the GPS.
     */
    public int prepareGPSLocation() {
        // A status of 1 only means the settings check was started, not that GPS is ready;
        // readiness is reported later through the presenter.
        int status;
        if (mService != null) {
            checkIfCurrentGPSSettingsSatisfied(mService.getGoogleApiClient());
            status = 1;
        } else {
            status = -1;
        }
        return status;
    }

    /**
     * Checks the current location settings through the SettingsApi of the GoogleApiClient.
     *
     * @param mGoogleClient GoogleApiClient instance required for checking location settings.
     */
    private void checkIfCurrentGPSSettingsSatisfied(GoogleApiClient mGoogleClient) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        com.google.android.gms.location.LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 30 * 1000 = 30000 ms normally, 5 * 1000 = 5000 ms at the
        // fastest. With high accuracy, the settings check also asks whether GPS-level location can
        // be delivered.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        builder.addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleClient, builder
                        .build());
        // The check is asynchronous, and each path reports back differently. SUCCESS with neither
        // GPS nor location usable still opens the resolution dialog, like RESOLUTION_REQUIRED.
        // Only SUCCESS with a usable provider calls onGpsReady(true), and only
        // SETTINGS_CHANGE_UNAVAILABLE calls onGpsReady(false). Any other status code matches no
        // case, so the presenter hears nothing.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // We can initialize location requests here.
                       IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS SUCCESS GPSUsable: " +
                               locationSettingsResult.getLocationSettingsStates()
                                .isGpsUsable() + " LocationUsable: " + locationSettingsResult
                                .getLocationSettingsStates().isLocationUsable());
                        if (!locationSettingsResult.getLocationSettingsStates().isGpsUsable() &&
                                !locationSettingsResult.getLocationSettingsStates()
                                        .isLocationUsable()) {
                            // GPS is not Usable, we can't fix location. Show the result to user.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(Measurement.this, 46);
                            } catch (IntentSender.SendIntentException e) {
                                IPELog.error(IPETraceCategory.NORMAL,
                                        "Measurement",
                                        e);
                            }
                        }else{
                            mMVPPresenter.onGpsReady(true);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS RESOLUTION_REQUIRED " +
                                locationSettingsResult.getLocationSettingsStates().isGpsUsable());
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(Measurement.this,
                                    46);
                        } catch (IntentSender.SendIntentException e) {
                            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS " +
                                "SETTINGS_CHANGE_UNAVAILABLE");
                        mMVPPresenter.onGpsReady(false);
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    public void filterAllChannelViewList(String mAllChannelViewSearchQuery) {
        if(layoutFragment != null) {
            layoutFragment.filterAllChannelViewList(mAllChannelViewSearchQuery);
        }

    }

    @Override
    public void filterChannelViewList(String mChannelViewSearchQuery) {
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.filterChannelViewList(mChannelViewSearchQuery);
    }

    @Override
    public void onSortAllChannelList(boolean alphabeticalSorting) {
        if (layoutFragment != null) layoutFragment.onSortAllChannelList(alphabeticalSorting);
    }

    @Override
    public void onSortChannelList(boolean alphabeticalSorting) {
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.sortChannelList(alphabeticalSorting);
    }


    @Override
    public void showNewPageActivity(int currentPageUniqueId, String pageName,
                                    IPEPageData.LAYOUT_TYPE layoutType) {
        // Start the activity for creating a new page
        Intent intent = new Intent(getApplicationContext(), IPEViewPortActivity.class);
        //set false for page properties edit flag
        intent.putExtra("isEditMode", false);
        intent.putExtra("original_page_id", currentPageUniqueId);
        intent.putExtra("original_layout_type", layoutType);
        intent.putExtra("original_page_name", pageName);
        // Request code 102 marks page creation and 101 marks page editing. Both open
        // IPEViewPortActivity and differ only in the isEditMode extra. The extra keys must match
        // the ones the receiving activity reads.
        startActivityForResult(intent, 102);
    }

    @Override
    public void showPagePropertiesActivity(int currentPageUniqueId, String pageName,
                                           IPEPageData.LAYOUT_TYPE layoutType) {
        // Start the activity for editing the page properties
        Intent intent = new Intent(getApplicationContext(), IPEViewPortActivity.class);
        //set true for page properties edit flag
        intent.putExtra("isEditMode", true);
        intent.putExtra("original_page_id", currentPageUniqueId);
        intent.putExtra("original_layout_type", layoutType);
        intent.putExtra("original_page_name", pageName);
        // Request code 101 distinguishes an edit result from a new-page result (102) when the
        // result comes back.
        startActivityForResult(intent, 101);
    }


    @Override
    /**
     * Returns the GPS provider status of the measurement service, false if the service is not bound.
     */
    public boolean canGetDemoGPSLocation() {
        // Short-circuits so an unbound measurement service gives false rather than a call on null.
        return mMeasurementService != null && mMeasurementService.getGPSProviderStatus();
    }

    @Override
    public void useOpenABKConfig(String config, byte[] customConfig) {
        // Dropped without notice if the app service is not yet bound.
        if (mService != null) mService.useOpenABKConfig(config, customConfig);
    }

    @Override
    public void onOpenabkConfigReceived(String config, String customViewConfigPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onOpenabkConfigReceived get called");
        // Ignored while the app service is unbound, so a config received before binding is lost
        // here.
        if (this.mService != null) {
            mService.openABKConfigReceived(config, customViewConfigPath);
        }
    }




    @Override
    public void useOpenABKDevice(String device) {
        if (mService != null) {
            mService.useOpenABKDevice(device);
        }
    }

    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] configs) {
        // Uses the shared dialog instance; the overload below goes through the static entry point
        // and passes keepReference.
        IPEAbkListDialog.getInstance().showDialog(getInstance(), configs, type);
    }

    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] deviceList,
                                  boolean keepReference) {
        IPEAbkListDialog.showDialog(getInstance(), deviceList, type, keepReference);
    }

    @Override
    public void hideOpenABKDialog() {
        // Closes whichever OpenABK list dialog was shown last, whichever overload opened it.
        IPEAbkListDialog.dismissLastDialog();
    }


    @Override
    public void startObservingWLANProperties() {
        if (mService != null) mService.startWLANObservers();
    }

    @Override
    public void stopObservingWLANProperties() {
        if (mService != null) mService.stopWLANObservers();
    }



    @Override
    public void showChannelDescriptionInChannelList(boolean show) {
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.showChannelDescriptionInChannelList(show);
    }

    @Override
    public void onListSelected(IPEAbkListDialog.Type type, CharSequence selected) {
        // The selection is cast to String, so the dialog must deliver String entries for DEVICES
        // and CONFIGS. Types other than DEVICES, CONFIGS and CANCELLED_DEV are ignored.
        if (type == IPEAbkListDialog.Type.DEVICES) {
            if (mMVPPresenter != null)
                mMVPPresenter.onOpenABKLinkSelectedDeviceByUser((String) selected);
        } else if (type == IPEAbkListDialog.Type.CONFIGS) {
            if (mMVPPresenter != null)
                mMVPPresenter.onOpenABKConfigSelectedByUser((String) selected);
        } else if (type
                == IPEAbkListDialog.Type.CANCELLED_DEV) { // If the user has chosen cancelled from
            // devices list, then it means
            // he/she doesn't want to connect to OpenABK device
            // anymore.
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkDeviceNotSelectedByUser();
            }
        }
    }

    //Localized strings for presenter part
    @Override
    public String getLocalizedConnectedToString() {
        return getString(R.string.msg_connected_to);
    }

    @Override
    public String getLocalizedViewSettingsImportSuccessString() {
        // The import error string below and getLocalizedFileCannotBeImportedString share
        // R.string.importErrorMsg, so changing that resource changes both messages.
        return getString(R.string.iawImportSuccessMsg);
    }

    @Override
    public String getLocalizedViewSettingsImportErrorString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public String getLocalizedIPEhub2SavingEnabledString() {
        return getString(R.string.ipehub2_saving_enabled);
    }

    @Override
    public String getLocalizedIPEhub2SavingDisabledString() {
        return getString(R.string.ipehub2_saving_disabled);
    }

    @Override
    public String getLocalizedGPSAcquiredString() {
        return getString(R.string.gpsFixInfo);
    }

    @Override
    public String getLocalizedChannelLimitExceededString() {
        return getString(R.string.limitInfoMsg);
    }

    @Override
    public String getLocalizedYTChartLimitExceededString() {
        return getString(R.string.yt_chart_count_warning);
    }

    @Override
    public String getLocalizedYTChartLimitExceededWhileParsingString() {
        return getString(R.string.yt_chart_remove_warning);
    }

    @Override
    public String getLocalizedPageLimitExceededString() {
        return getString(R.string.pageNameMsg);
    }

    @Override
    public String getLocalizedPlayServicesUnavailableString() {
        return getString(R.string.play_services_unavailable);
    }

    @Override
    public String getLocalizedFileCannotBeImportedString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public void checkIfPlayServicesEnabledAfterDialogShown() {
        if (!checkPlayServices()) {
            // Play services still missing after the dialog, so the presenter is told instead of
            // starting the location settings check.
            mMVPPresenter.playServicesNotAvailableAfterDialogShown();
        } else {
            checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
        }
    }

    @Override
    public String getLocalizedSAXParserErrorString() {
        return getString(R.string.importParseError);
    }

    @Override
    public String getLocalizedSAXParserViewFailString() {
        return getString(R.string.iawImportFailMsg);
    }


    @Override
    public String getLocalizedAutomaticScalingDisabledOnSelectedChartString() {
        return getString(R.string.autoScale_disabled);
    }

    @Override
    public String getLocalizedChannelImportInfoString() {
        return getString(R.string.importInfo);
    }

    @Override
    public String getLocalizedGPSStatusInfoString() {
        return getString(R.string.gpsStatusInfo);
    }

    @Override
    public String getLocalizedErrorConfigString(boolean isipeWifi) {
        String errorMessage;
        // IPEwifi connections get their own config-loading error text; all others use the generic
        // one.
        if (!isipeWifi) {
            errorMessage = getString(R.string.ftp_download_error_loading_config);
        } else {
            errorMessage = getString(R.string.ftp_download_error_loading_config_ipewifi);
        }
        return errorMessage;
    }

    @Override
    public String getLocalizedNewPageAddedString() {
        return getString(R.string.add_page_info);
    }

    @Override
    public String getStorageWarningString() {
        return getString(R.string.ipehub2_storage_notification);
    }

    @Override
    public String getIPEhub2BusyString() {
        return getString(R.string.xcp_service_active);
    }

    @Override
    public String getSaveMarkerToFileSuccessString() {
        return getString(R.string.marker_SavedAt);
    }

    @Override
    public String getIPEhub2SaveMarkerToFileSuccessString() {
        return getString(R.string.textMarker_send_success);
    }

    @Override
    public String getIPEhub2SaveMarkerToFileFailString() {
        return getString(R.string.textMarker_send_failed);
    }


    @Override
    /**
     * Override for {@link MLBaseActivity} onKeyDown method.
     * Calls {@link #parseKeyEvent} method with boolean true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down goes through parseKeyEvent with pressed true; keys it does not handle
        // still reach the superclass.
        return parseKeyEvent(keyCode, event, true);
    }



    /**
     * Analyze the key events. The Tab key (with or without Shift) and the L1/R1/L2/R2 gamepad
     * buttons rotate the knob; actions are only applied on key down. All other keys are passed
     * to the superclass.
     *
     * @param keyCode key pressed code
     * @param event   key pressed or released
     * @param pressed true if pressed event is active, false if released event is active
     * @return true for the handled keys, otherwise the result of the superclass
     */
    private boolean parseKeyEvent(int keyCode, KeyEvent event, boolean pressed) {
        // This is only reached through onKeyDown, always with pressed true, so the release
        // branches below are not hit from this class.
        switch (keyCode) {
          case KeyEvent.KEYCODE_TAB:
                // Shift+Tab rotates right and plain Tab rotates left, so Tab order maps to knob
                // direction.
                if (event.isShiftPressed()) {
                    if (pressed) {
                        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                                ".KEYCODE_TAB.SHIFT_PRESSED");
                        rotateKnobRight();
                        return true;
                    }
                } else {
                    if (pressed) {
                        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                                ".KEYCODE_TAB.SHIFT_NOT_PRESSED");
                        rotateKnobLeft();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_L1");
                    rotateKnobLeft();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_R1");
                    rotateKnobRight();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_L2");
                    rotateKnobLeft();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_R2");
                    rotateKnobRight();
                    return true;
                }
                break;
            default:
                // Unhandled keys go to the superclass key-down handling whatever the value of
                // pressed.
                return super.onKeyDown(keyCode, event);
        }
        // A handled key that was not a press still returns true, so the event is consumed rather
        // than passed on.
        return true;
    }

    /**
     * Forwards a right knob rotation to the presenter.
     */
    private void rotateKnobRight() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "rotateKnobRight");

        if (mMVPPresenter != null)
            mMVPPresenter.rotateKnobRight();
    }

    /**
     * Forwards a left knob rotation to the presenter.
     */
    private void rotateKnobLeft() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "rotateKnobLeft");

        if (mMVPPresenter != null)
            mMVPPresenter.rotateKnobLeft();
    }

    @Override
    public String getLocalizedOpenABKNoConfigFoundString() {
        return getString(R.string.openabk_no_config_found);
    }

    @Override
    public String getLocalizedOpenABKAutoSelectConfigString() {
        return getString(R.string.openabk_auto_select_config);
    }

    @Override
    public String getLocalizedOpenABKSelectConfigString() {
        return getString(R.string.openabk_select_config);
    }

    @Override
    public String getLocalizedOpenABKAutoSelectDeviceString() {
        return getString(R.string.openabk_auto_select_device);
    }

    @Override
    public String getLocalizedOpenABKSelectDeviceString() {
        return getString(R.string.openabk_select_device);
    }

    @Override
    public String getLocalizedOpenABKSelectNoDeviceString() {
        return getString(R.string.openabk_select_no_device);
    }

    @Override
    public String getLocalizedOpenABKConnectionLostString() {
        return getString(R.string.openabk_connection_lost);
    }

    @Override
    public String getLocalizedOpenABKSuccessfullyReconnectedString() {
        return getString(R.string.openabk_reconnection_success);
    }

    @Override
    public String getLocalizedOpenABKNoABKDeviceFoundString() {
        return getString(R.string.openabk_no_device_found);
    }

    @Override
    public String getLocalizedWiFiWeakRSSIString() {
        return getString(R.string.diagnostics_weak_wlan_RSSI);
    }

    @Override
    public String getLocalizedNotConnectedToANetworkString() {
        return getString(R.string.msg_not_connected_network);
    }

    public MeasurementPresenterImpl getPresenter() {
        return mMVPPresenter;
    }




  public Handler getUIHandler() {
        return mUIHandler;
    }


    /**
     * Stores the flag read by isFinishingCheck(); the parameter value is stored as given.
     */
    protected void setIsFinishingCheck(boolean paused) {
        this.isFinishingCalled = paused;
    }

    protected boolean isFinishingCheck() {
        return isFinishingCalled;
    }



    /**
     * Runs on the UI handler and reposts itself every delayInMillis until stop() is called. Each
     * run first syncs chart time through the presenter, then decides whether to reschedule.
     */
    private class ChartOfflineUIRefreshRunnable implements Runnable {
        private final long delayInMillis;
        /**
         * Volatile so that a stop() made from another thread is seen by the next run.
         */
        private volatile boolean run = true;

        public ChartOfflineUIRefreshRunnable(long delayInMillis) {
            this.delayInMillis = delayInMillis;
        }

        public void stop() {
            // Stops rescheduling only; a callback already posted still runs once.
            run = false;
        }

        @Override
        public void run() {
            if (mMVPPresenter != null) {
                mMVPPresenter.syncChartTimeAndUpdate();
            }
            // The flag is read after the sync, so a run already queued when stop() is called still
            // syncs once but does not reschedule.
            if (run) {
                // This posts whatever chartOfflineUIRefresh holds at this moment, not necessarily
                // this instance, so replacing the field hands the cycle over to the new object.
                // mUIHandler must be set before the first run.
                mUIHandler.postDelayed(Measurement.this.chartOfflineUIRefresh, delayInMillis);
            }
        }
    }

    public interface getdata {
        String getlayout(String name);
    }

}
