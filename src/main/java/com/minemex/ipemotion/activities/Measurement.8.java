package com.minemex.ipemotion.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.MeasurementViewInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Measurement screen. It handles text markers, the not-connected dialog, and the permission, Play
 * services and location settings checks needed before a Wi-Fi scan for the preferred SSID.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
                          implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface , View.OnClickListener,
                          MeasurementPresenterInterface.SignalDataChangeListener, MeasurementViewInterface.TouchDetection,
                          ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    AlertDialog.Builder alertDialogBuilder;

    protected AlertDialog.Builder markerDialogBuilder;
    protected AlertDialog markerDialog;

    private Dialog notConnectedDialog;
    
    private MeasurementPresenterImpl mMVPPresenter;
    private IPEAppService mService;
    private IPEMeasurementService mMeasurementService;

    //******* Measurement View Interface Overrides ***************************************************
    @Override
    public void sendTimeStampCommand() {
        // Does nothing while no measurement service is set.
        if(mMeasurementService != null) {
            mMeasurementService.sendTimeStampCommand();
        }
    }

    @Override
    public void showMarkerDialog(final boolean displayTime, final int markerNumber) {
        // Dismisses and drops any previous marker dialog, so only one is on screen.
        if (markerDialog != null) {
            if (markerDialog.isShowing()) {
                markerDialog.dismiss();
            }
            markerDialog = null;
        }

        markerDialogBuilder = new android.app.AlertDialog.Builder(Measurement.this.getInstance());

        LayoutInflater inflater = (LayoutInflater)Measurement.this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View dialog_layout = inflater.inflate(R.layout.notedialog_layout, null);

        final EditText   mNoteBox = (EditText) dialog_layout.findViewById(R.id.note_box);
        final TextView   mNoteTime = (TextView) dialog_layout.findViewById(R.id.note_time);

        LinearLayout mLinearLayout_timeStamp_Heading = (LinearLayout) dialog_layout.findViewById(R.id.marker_heading_timeStamp);

        if(displayTime){
            mLinearLayout_timeStamp_Heading.setVisibility(View.VISIBLE);
        }else{
            mLinearLayout_timeStamp_Heading.setVisibility(View.GONE);
        }

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

        if (mNoteTime != null) {
            // Shows the time the dialog was opened. A saved non-displayTime marker uses the
            // save-click time instead.
            mNoteTime.setText(" " + mSimpleDateFormat.format(new Date()));
        }

        markerDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));

        markerDialogBuilder.setView(dialog_layout);
        markerDialogBuilder.setTitle(R.string.notes)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                    private StringBuffer markerText = null;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (markerText == null) {
                            markerText = new StringBuffer();
                        }

                        // This buffer lives as long as this listener, so it is cleared before each
                        // use. Without that, a second save would append to the first text.
                        if (markerText.length() > 0) {
                            markerText.delete(0, markerText.length());
                        }

                        markerText.append(mNoteBox.getText().toString());

                        // An empty note saves nothing. With displayTime the date is passed as
                        // null. Otherwise the save-click time is formatted; the single "y" prints
                        // the full year, not two digits.
                        if (markerText.length() > 0) {
                            // Just to confirm save is clicked
                            if (displayTime) {
                                mMVPPresenter.saveTextMarker(displayTime, null, markerText.toString());
                            } else {
                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM.dd.y HH.mm.ss.SSS",Locale.getDefault());
                                mMVPPresenter.saveTextMarker(displayTime, mSimpleDateFormat.format(new Date()), markerText.toString());
                            }
                        }
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        markerDialog = markerDialogBuilder.create();
        // Touching outside closes the dialog without saving.
        markerDialog.setCanceledOnTouchOutside(true);

        // Prefilled as the marker prefix, a space and markerNumber, with the cursor at the end so
        // the user can append. The note stays non-empty unless the user clears it.
        mNoteBox.setText(Measurement.this.getString(R.string.marker_prefilledText) + " " + markerNumber);
        mNoteBox.setSelection(mNoteBox.getText().length());

        markerDialog.show();
    }

    @Override
    public void sendTextMarkerToIPEhub2(String text) {
        connectToMeasurementServiceAndSendTextMarker(text);
    }

    @Override
    public boolean saveMarkerToFile(String date, String text) {

        boolean returnFlag = false;

        String file = IPEAppConstants.getAppFolderPath() + "/Markers.log";

        File mFile = new File(file);

        // Creates missing parent folders and the file. A failure is only printed, and the
        // following write then fails and returns false.
        if (!mFile.exists()) {
            try {
                mFile.getParentFile().mkdirs();
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // One record per line, "text;date". A null date is written as the word null.
            String s = text.concat(";") + date;

            FileWriter fw = new FileWriter(mFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            // The line break is written before the record, so the file starts with an empty line
            // and never ends with one.
            bw.newLine();
            bw.write(s);
            bw.close();
            mFile.setWritable(false);
            returnFlag = true;

            IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{file});

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", "SaveToFile in " + mFile.getAbsolutePath() + " Failed: ", e);
        }

        // The presenter gets the file path only on success, null otherwise. Without a presenter,
        // only the return value reports the outcome.
        if (mMVPPresenter != null) {
            if (returnFlag) {
                mMVPPresenter.onSaveMarkerToFileFinished(true, file);
            } else {
                mMVPPresenter.onSaveMarkerToFileFinished(false, null);
            }
        }
        return returnFlag;
    }

    //******* Measurement View Interface Overrides - end *********************************************

    @Override
    public void showNotConnectedDialog(boolean bShow, boolean needCancelButton) {
        if(bShow) {
            // Built once and reused. Later calls keep the first message and the first choice of
            // cancel button.
            if(notConnectedDialog == null) {
                String message;

                if(mMVPPresenter.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    message = getInstance().getResources().getString(R.string.dialog_message_hardware_section_openAbk);
                } else {
                    message = getInstance().getResources().getString(R.string.dialog_message_hardware_section);
                }

                alertDialogBuilder = new android.app.AlertDialog.Builder(getInstance());

                alertDialogBuilder.setIcon(getDrawable(R.drawable.ic_launcher));

                alertDialogBuilder.setTitle(getInstance().getResources().getString(R.string.app_name));

                if(message != null) {
                    alertDialogBuilder.setMessage(message);
                }

                alertDialogBuilder.setPositiveButton(getInstance().getResources().getString(R.string.dialogOkButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMVPPresenter.onNotConnectedDialogOkButtonClicked();
                        dialog.cancel();
                    }
                });

                // Not cancelable, so only the buttons can close it.
                alertDialogBuilder.setCancelable(false);

                if (needCancelButton) {
                    alertDialogBuilder.setNegativeButton(getInstance().getResources().getString(R.string.dialogCancelButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                }

                notConnectedDialog = alertDialogBuilder.create();
            }

            if(!notConnectedDialog.isShowing()) {
                if(notConnectedDialog != null) {
                    notConnectedDialog.show();
                }
            }
        } else {
            // Hiding dismisses the dialog but keeps the instance, so the next show reuses it.
            if (notConnectedDialog != null) {
                notConnectedDialog.dismiss();
            }
        }
    }


    //********** Check permission , and preferred network availability ***************************************
    /**
     * Called when Wi-Fi connection need to be established. Will cause the request permission call to be called.
     * Will further check if Wi-Fi scan can be run and Wi-Fi connection can be established.
     * @param permissionRequest request code used for the location permission request
     */
    @Override
    public void connectWithPermissionToPreferredSSID(int permissionRequest) {
        checkPermissionForWifiScan(permissionRequest);
    }

    private void checkPermissionForWifiScan(int permissionRequest) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Either location permission is enough, so permission is requested only when
                // neither is granted.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            permissionRequest);
                } else {
                    // Already granted: the presenter's result handler is called directly with a
                    // grant. Both paths then continue in the same place.
                    mMVPPresenter.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
            } else {
                // Below API 23, permissions are granted at install, so this is treated as granted.
                mMVPPresenter.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }catch(Exception ex){
            IPELog.error(IPETraceCategory.NORMAL, "Measurement",ex);
        }
    }

    @Override
    public int scanAndConnectToPreferredSSID(String preferredSSID) {
        int connectResult = -1;
        connectResult = scanAndConnectToPreferredNetwork(preferredSSID, 5000L);
        return connectResult;
    }

    /**
     * Returns -1 if there is no WifiManager, Wi-Fi is off, mService is null or anything throws. A
     * return of 1 only means the location settings check was started. The scan itself begins later
     * through onResult and the presenter.
     */
    private int scanAndConnectToPreferredNetwork(String preferredSSID, long duration) {
        int connectResult = -1;
        try {

            WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (localWifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "SplashViewActivity.connectToSSID(): WifiManager not defined ");
                return connectResult;
            } else if (!localWifiManager.isWifiEnabled()) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "SplashViewActivity.connectToSSID(): Wifi not enabled ");
            } else {
                connectResult = prepareWifiScan(preferredSSID,duration);
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", ex);
        }
        return connectResult;
    }


    private int prepareWifiScan(String preferredSSID, long duration) {
        int returnVal = -1;

        // Wi-Fi scan needs satisfied location settings
        if (mService != null) {
            // Asynchronous. The answer arrives in onResult, since this activity is the
            // ResultCallback.
            checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
            returnVal = 1;
        }

        return returnVal;
    }

    private void checkIfCurrentLocationSettingsSatisfied(GoogleApiClient mGoogleClient) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkIfCurrentLocationSettingsSatisfied");

        if (checkPlayServices()) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices available");
            // Connects only if the client is neither connecting nor connected, so a repeated check
            // does not reconnect.
            if (!mGoogleClient.isConnecting() &&
                    !mGoogleClient.isConnected()) {
                mGoogleClient.connect();
            }
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            LocationRequest mLocationRequest = LocationRequest.create();
            // Balanced power accuracy is enough for the Wi-Fi scan, so GPS is not required to pass
            // the check.
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            builder.addLocationRequest(mLocationRequest);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleClient, builder.build());
            result.setResultCallback(this);
        }
    }

    private boolean checkPlayServices() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices");
        boolean returnVal = false;
        int status;
        // If Play services are missing with an error the user cannot resolve, this returns false
        // and shows no dialog. The settings check is then skipped.
        if ((status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance())) != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices.showdialog");
                // Request code 44 ties this dialog to showGooglePlayServiceErrorDialog, which
                // shows nothing for any other code.
                mMVPPresenter.showPlayServicesDialog(status, 44);
            }
        } else {
            returnVal = true;
        }
        return returnVal;
    }

    @Override
    public void showPlayServicesErrorDialog(int status, int playServicesRequestCode) {
        // Always shows the dialog with request code 44, whatever code the presenter passes.
        showGooglePlayServiceErrorDialog(status, 44);
    }

    private void showGooglePlayServiceErrorDialog(int status, int requestCode) {
        if (requestCode == 44) {
                GoogleApiAvailability.getInstance().getErrorDialog(getInstance(), status, requestCode, new DialogInterface.OnCancelListener() {
                    // Cancelling the Play services dialog is reported so the presenter can
                    // continue without a scan.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","onCancel.playServices unavailable user skipped");
                        mMVPPresenter.onPlayServicesErrorUserSkipped();
                    }
                }).show();
        }
    }

    /**
     * Answer to the location settings check started in checkIfCurrentLocationSettingsSatisfied.
     * Only SUCCESS and SETTINGS_CHANGE_UNAVAILABLE reach the presenter's onWifiScanReady.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        final LocationSettingsStates locationSettingStates = locationSettingsResult.getLocationSettingsStates();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","LocationSettingResult.onResult");
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","SUCCESS");
                // All location settings are satisfied. The client can initialize location
                // requests here.
                mMVPPresenter.onWifiScanReady(true);
                break;
            }
            // The system dialog is started with request code 45, and its outcome arrives in
            // onActivityResult, not here. The presenter is not told anything in this branch.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                if (locationSettingStates != null) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "RESOLUTION_REQUIRED " + locationSettingStates.isGpsUsable() + " " + locationSettingStates.isLocationUsable());
                }
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    status.startResolutionForResult(Measurement.this, 45);
                } catch (IntentSender.SendIntentException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "Measurement",e);
                }
                break;
            }
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","SETTINGS_CHANGE_UNAVAILABLE");
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                mMVPPresenter.onWifiScanReady(false);
                break;
            }
            // Any other status code is dropped, and the presenter gets no onWifiScanReady.
            default:
                break;
        }
    }

    @Override
    public void startScanWithAllPermissionsGranted(String preferredSSID, int duration) {
        // mService must be set here. Unlike prepareWifiScan, there is no null check.
        mService.startWifiScanForPreferredNetwork(preferredSSID, duration);
    }

    @Override
    public int connectToSSID(String preferredSSID) {
        int returnVal = -1;

        WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (localWifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): WifiManager not defined ");
            return returnVal;
        } else if(localWifiManager.isWifiEnabled()) {

            WifiInfo wifiInfo = localWifiManager.getConnectionInfo();
            boolean isConnected = false;
            // A non-null SSID counts as connected. If it already equals the quoted preferred SSID,
            // return 1 at once, because enabling and reconnecting to the active network would not
            // work.
            if (!(wifiInfo == null) && (wifiInfo.getSSID() != null)) {
                isConnected = true;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi currently connected to:  " + wifiInfo.getSSID());
                //connect to preferredWifi won't work if you are already connected to the preferred Wifi.
                if (wifiInfo.getSSID().equals("\"" + preferredSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi already connected to preferred SSID");
                    return 1;
                }
            }

            // If you are not connected to preferredWifi then enable it from the configured networks.
            List<WifiConfiguration> list = localWifiManager.getConfiguredNetworks();
            boolean found = false;
            for (WifiConfiguration i : list) {
                // Configured SSIDs are stored in double quotes, so the plain name is wrapped in
                // quotes before comparing. An SSID stored without quotes never matches.
                if (i.SSID != null && i.SSID.equals("\"" + preferredSSID + "\"")) {
                    found = true;
                    // Order matters. Drop the current network, then enable the preferred one with
                    // disableOthers set so the system tries only that network, then reconnect to
                    // start association. A return of 1 means the switch was requested, not that
                    // the link is up.
                    if (isConnected) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): disconnect currently connected network");
                        localWifiManager.disconnect();
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): enable preferred network");
                    localWifiManager.enableNetwork(i.networkId, true);
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): reconnect");
                    localWifiManager.reconnect();
                    break;
                }
            }
            if (found) {
                returnVal = 1;
            }
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi not enabled ");
        }

        return returnVal;
    }

    @Override
    public boolean isNetworkPresentInSystemConfiguredList(String preferredSSID) {
        boolean returnVal = false;
        try {
            // An empty or null SSID returns false before any Wi-Fi access.
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): PreferredSSID not defined");
                return false;
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): PreferredSSID: " + preferredSSID);
            }
            WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (localWifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): WifiManager not defined ");
                return false;
            }

            List<WifiConfiguration> list = localWifiManager.getConfiguredNetworks();

            for (WifiConfiguration i : list) {
                // Same quoted-SSID comparison as connectToSSID. The first match ends the search.
                if (i.SSID != null && i.SSID.equals("\"" + preferredSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): preferred Wifi found in lists of configured networks");
                    returnVal = true;
                    break;
                }
            }

        } catch (Exception ex) {
            // Any failure counts as not configured.
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", ex);
            returnVal = false;
        }

        return returnVal;
    }

    /**
     * From API 23, when the app may not change system settings, this opens the system page for
     * this package with request code 24. Below API 23 it does nothing.
     */
    private void showSystemWriteSettingsPermission(boolean showAlertDialog) {
        if(showAlertDialog) {
            boolean haveWritePermission = false;
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    haveWritePermission = Settings.System.canWrite(getInstance());
                }

                if (!haveWritePermission && Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getInstance().getPackageName()));

                    startActivityForResult(intent, 24);
                    ActivityCompat.requestPermissions(getInstance(), new String[]{Manifest.permission.WRITE_SETTINGS}, 24);
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
            }
        }
    }
    //********** Check permission , and preferred network availability - end *********************************


}
