/*
 * Runs the splash screen: it checks that the EULA was accepted for the app version and requests
 * missing runtime permissions. Once the background job service has started, it follows the route
 * for the stored hardware setting (IPEhub2, COMGATE, DEMO, OPENABK): reach the device's network,
 * then download, unpack and parse its configuration, and finally open the measurement screen. The
 * presenter creates its model in the constructor and gets the view in onViewAttached. The view
 * does the Android work and reports back through the callback methods here, so control moves back
 * and forth between the two. The shared flags checkForPermissions, allPermissionsGranted and
 * hasServiceStarted let the permission result and the service start arrive in either order, and
 * only the later of the two moves on. When the phone is not on the preferred network, the
 * presenter asks the view for a permission under one of the request codes;
 * onRequestPermissionsResult then routes the answer to the matching connect method.
 */
package com.minemex.ipemotion.presenters;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.SplashModelImpl;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.SplashViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashPresenterImplementation implements SplashPresenterInterface {

    private static final String TAG = "SplashPresenterImplementation";
    /**
     * Request codes 20 to 22 go out through connectWithPermissionToPreferredSSID and come back in
     * onRequestPermissionsResult, each routed to its own connect method; they must differ from
     * ALL_PERMISSIONS (10), since all of them are case labels of one switch.
     */
    public static final int PERMISSIONS_REQUEST_SCAN_IPEHUB2_NOT_FOUND = 20;
    public static final int PERMISSIONS_REQUEST_SCAN_SSID_CHANGE = 21;
    public static final int PERMISSIONS_REQUEST_SCAN_NO_SSID = 22;
    /**
     * Public so the view can pass it with its own request; the answer is handed on to
     * onWriteSettingsPermissionResult.
     */
    public static final int WRITE_SETTINGS_PERMISSION_REQUEST_CODE = 23;

    /*
    it will check for following
    1.Whether it has ipeHub or not
    2.if not,then it will check for
     a) preferred network of IPEhub is enabled or not
     b) if not,scan for preferred ssid in configured list.
     c) if its available,it will connect to it.
     d) if not,it will go on to the measurement screen
     */
    private boolean is_Finishing = false, hasServiceStarted = false, checkForPermissions = true;
    /**
     * Set in onViewAttached and cleared only by onDestroyed on a finishing view; most methods use
     * it without a null check, so they must be called while a view is attached.
     */
    private SplashViewInterface mMVPView;
    /**
     * Created by the constructor with this presenter as its callback; it is dropped only when a
     * finishing view is destroyed.
     */
    private SplashModelImpl mMVPModel;
    /**
     * Request code for the combined request in checkForAllPermissions; the combined answer is
     * decoded by checkIfPermissionsAreGranted.
     */
    protected final int ALL_PERMISSIONS = 10;
    /**
     * True once no permission is missing, or once a result was accepted as all granted;
     * onJobServiceStarted reads it together with checkForPermissions.
     */
    private boolean allPermissionsGranted = false;
    /**
     * Set after the first "not a hub device" result in onIPEHubDeviceFound, so that only this
     * first result tries to reach the preferred network; later ones go straight to the measurement
     * screen.
     */
    protected boolean firstTimeConnectToPreferredSSID = false;
    /**
     * Built from the model's prefix and the version code in checkForEulaDialogShown, for example
     * prefix "p" and version 42 give "p42"; onEulaDialogAccept stores the acceptance under it, so
     * onStart with a version code must run first.
     */
    private String eulaKey;
    /**
     * Kept between getEncryptedConfigFilePassword and onUnpackEncryptedIPEHub2ConfigFile, because
     * the password arrives later, in a separate call.
     */
    private IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus;

    /**
     * No view is attached yet, so nothing here may touch mMVPView; the model gets this presenter
     * so it can report back.
     */
    public SplashPresenterImplementation() {
        super();
        SplashModelImpl model = new SplashModelImpl(this);
        attachModel(model);
    }

    /**
     * Resets the finishing flag, so that a later onDestroyed keeps the model unless the new view
     * is marked as finishing again.
     */
    @Override
    public void onViewAttached(SplashViewInterface view) {
        mMVPView = view;
        setIsViewFinishing(false);
    }

    @Override
    public void onViewDetached() {
    }

    /**
     * Tears down only when the view is finishing; otherwise the model and flags survive, so a view
     * attached later continues the same flow.
     */
    @Override
    public void onDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroyed");
        if (isViewFinishing()) {
            if (mMVPView != null) {
                mMVPView = null;
            }
            // The model gets its own onDestroyed before its reference is dropped.
            if (getModel() != null) {
                getModel().onDestroyed();
            }
            mMVPModel = null;
            mMVPView = null;
        }
    }

    public void attachModel(SplashModelImpl model) {
        this.mMVPModel = model;
    }

    public SplashModelImpl getModel() {
        return this.mMVPModel;
    }

    /**
     * A null version code skips the EULA check. If the EULA for this version was not accepted, the
     * dialog is shown and the permission check waits for onEulaDialogAccept.
     */
    @Override
    public void onStart(Integer versionCode) {

        if (versionCode != null) {
            if (checkForEulaDialogShown(versionCode)) {
                checkForAllPermissions();
            } else {
                mMVPView.showEulaDialog();
            }

        } else {
            checkForAllPermissions();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void setIsViewFinishing(boolean isFinishing) {
        this.is_Finishing = isFinishing;
    }

    @Override
    public boolean isViewFinishing() {
        return is_Finishing;
    }

    /**
     * When something is missing, the request goes to the view and the answer returns under
     * ALL_PERMISSIONS. checkForPermissions is left as it was on that path; it starts as true, so
     * service callbacks keep waiting.
     */
    protected boolean checkForAllPermissions() {

        String[] PERMISSIONS = getUnAuthorizedPermissions();

        if (PERMISSIONS != null && PERMISSIONS.length > 0) {
            allPermissionsGranted = false;
            mMVPView.requestRequiredPermissions(ALL_PERMISSIONS, PERMISSIONS);
        } else {
            allPermissionsGranted = true;
            checkForPermissions = false;
            mMVPView.requiredPermissionsGranted();
        }
        return allPermissionsGranted;
    }

    /**
     * Returns null rather than an empty array when nothing is missing or the model is gone, and
     * callers check both null and length. The list is only created once a missing permission is
     * found.
     */
    private String[] getUnAuthorizedPermissions() {

        String[] unauthorizedPermissions = null;

        if (mMVPModel != null){
            SplashModelImpl.Permissions [] appPermissions = mMVPModel.getAllIPEAppPermissions();
            ArrayList<String> requiredPerms = null;
            if (appPermissions != null){
                for (SplashModelImpl.Permissions appPerm :appPermissions) {
                    // The view maps each model permission to its Android permission name, and it
                    // also answers whether that permission is held.
                    String permissionName = mMVPView.getPermissionName(appPerm);
                    if (!hasPermission(permissionName)) {
                        if (requiredPerms == null){
                            requiredPerms = new ArrayList<>();
                        }
                        requiredPerms.add(permissionName);
                    }
                }
            }
            if (requiredPerms != null && requiredPerms.size() > 0){
                unauthorizedPermissions = requiredPerms.toArray(new String[requiredPerms.size()]);
            }
        }

        return unauthorizedPermissions;
    }

    private boolean hasPermission(String permission) {
        return mMVPView.hasPermissionFromView(permission);
    }

    /**
     * The ALL_PERMISSIONS answer becomes a name-to-result map. The single-permission request codes
     * look only at the first result, and an empty result array counts as denied, so the connect
     * methods take their fallback.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // An empty result array leaves the map empty; checkIfPermissionsAreGranted then
                // treats all five permissions as absent, that is granted, and takes its
                // all-granted branch. The loop relies on both arrays having the same length.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                }
                checkIfPermissionsAreGranted(perms);
                break;

            case PERMISSIONS_REQUEST_SCAN_IPEHUB2_NOT_FOUND:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenIPEHub2DeviceNotFound(true);
                } else {
                    connectToPreferredNetworkWhenIPEHub2DeviceNotFound(false);
                }
                break;
            case PERMISSIONS_REQUEST_SCAN_SSID_CHANGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenSSIDChanged(true);
                } else {
                    connectToPreferredNetworkWhenSSIDChanged(false);
                }
                break;
            case PERMISSIONS_REQUEST_SCAN_NO_SSID:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectToPreferredNetworkWhenNoSSID(true);
                } else {
                    connectToPreferredNetworkWhenNoSSID(false);
                }
                break;
            case WRITE_SETTINGS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onWriteSettingsPermissionResult(true);
                } else {
                    onWriteSettingsPermissionResult(false);
                }
                break;
        }

    }

    /**
     * Shown with the rationale; it repeats the whole check, so permissions granted meanwhile are
     * not requested again.
     */
    @Override
    public void onGrantPermissionButtonClicked() {
        checkForAllPermissions();
    }

    /**
     * Each of the five known permissions counts as granted when it is absent from the map, because
     * it was not part of this request. For example, the map {fine location: denied} leaves four
     * flags true and fine location false, so the denied branch runs.
     */
    private void checkIfPermissionsAreGranted(Map<String, Integer> grantedPermissions) {
        boolean readExtStoragePermGranted;
        if (grantedPermissions.containsKey(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE))) {
            if (grantedPermissions.get(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE)) ==  PackageManager.PERMISSION_GRANTED) {
                readExtStoragePermGranted = true;
            } else {
                readExtStoragePermGranted = false;
            }
        } else {
            readExtStoragePermGranted = true;
        }
        boolean writeExtStoragePermGranted;
        if (grantedPermissions.containsKey(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE))) {
            if (grantedPermissions.get(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                writeExtStoragePermGranted = true;
            } else {
                writeExtStoragePermGranted = false;
            }
        } else {
            writeExtStoragePermGranted = true;
        }
        boolean accessCoarsePermGranted;
        if (grantedPermissions.containsKey(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC))) {
            if (grantedPermissions.get(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC)) == PackageManager.PERMISSION_GRANTED) {
                accessCoarsePermGranted = true;
            } else {
                accessCoarsePermGranted = false;
            }
        } else {
            accessCoarsePermGranted = true;
        }
        boolean accessFinePermGranted;
        if (grantedPermissions.containsKey(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC))) {
            if (grantedPermissions.get(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC)) == PackageManager.PERMISSION_GRANTED) {
                accessFinePermGranted = true;
            } else {
                accessFinePermGranted = false;
            }
        } else {
            accessFinePermGranted = true;
        }
        boolean bodySensorsPermGranted;
        if (grantedPermissions.containsKey(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS))) {
            if (grantedPermissions.get(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS)) == PackageManager.PERMISSION_GRANTED) {
                bodySensorsPermGranted = true;
            } else {
                bodySensorsPermGranted = false;
            }
        } else {
            bodySensorsPermGranted = true;
        }
        // In this branch onJobServiceStarted is replayed when the service already started. For a
        // DEMO setting that starts parsing the demo file. For other settings it does nothing more,
        // because allPermissionsGranted is now true.
        if (readExtStoragePermGranted && writeExtStoragePermGranted && accessCoarsePermGranted && accessFinePermGranted && bodySensorsPermGranted) {
            allPermissionsGranted = true;
            checkForPermissions = false;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "allPermissionsGranted");
            mMVPView.requiredPermissionsGranted(); // all permissions granted
            // granted after a rationale: the service is already bound, so go on from its start
            if (hasServiceStarted) {
                onJobServiceStarted();
            }
        } else {
            // The sets remove duplicates. The reasons hold the view's text for each denied known
            // permission, and the rationale set holds those the view says still allow a rationale.
            Set<String> permissionReasons = new HashSet<>();
            Set<String> permissionRationaleRequired = new HashSet<>();
            // Only denied permissions among the five known ones are looked at; other entries in
            // the map add nothing.
            for (String permission : grantedPermissions.keySet()) {
                if (grantedPermissions.get(permission) != PackageManager.PERMISSION_GRANTED) {
                    //permission denied
                    if (permission.equals(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE))) {
                        if (isPermissionRationaleRequired(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE))) {
                            permissionRationaleRequired.add(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE));
                        }
                        permissionReasons.add(getReason(mMVPView.getPermissionName(SplashModelImpl.Permissions.READ_EXT_STORAGE)));
                    } else if (permission.equals(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE))) {
                        if (isPermissionRationaleRequired(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE))) {
                            permissionRationaleRequired.add(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE));
                        }
                        permissionReasons.add(getReason(mMVPView.getPermissionName(SplashModelImpl.Permissions.WRITE_EXT_STORAGE)));
                    } else if (permission.equals(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC))) {
                        if (isPermissionRationaleRequired(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC))) {
                            permissionRationaleRequired.add(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC));
                        }
                        permissionReasons.add(getReason(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_COARSE_LOC)));
                    } else if (permission.equals(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC))) {
                        if (isPermissionRationaleRequired(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC))) {
                            permissionRationaleRequired.add(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC));
                        }
                        permissionReasons.add(getReason(mMVPView.getPermissionName(SplashModelImpl.Permissions.ACCESS_FINE_LOC)));
                    } else if (permission.equals(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS))) {
                        if (isPermissionRationaleRequired(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS))) {
                            permissionRationaleRequired.add(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS));
                        }
                        permissionReasons.add(getReason(mMVPView.getPermissionName(SplashModelImpl.Permissions.BODY_SENSORS)));
                    }
                }
            }
            // The rationale and grant button appear when the system asks for a rationale for at
            // least one denied permission. Otherwise it is handled like "never ask again".
            allPermissionsGranted = false;
            if (permissionReasons.size() > 0) {

                // a rationale can be shown for at least one permission
                if (permissionRationaleRequired.size() > 0) {

                    // checkForPermissions stays true while the rationale is on screen, so
                    // onJobServiceStarted, the error callbacks and the OpenABK callbacks do not
                    // leave the splash screen while the user can still press the grant button.
                    checkForPermissions = true;
                    mMVPView.showProgress(false);
                    mMVPView.showPermissionRationale(permissionRationaleRequired.toArray(new String[permissionRationaleRequired.size()]),
                            permissionReasons.toArray(new String[permissionReasons.size()]));
                    mMVPView.showGrantPermissionButton();
                } else {
                    /* in  case of Never Ask Again */

                    checkForPermissions = false;
                    // checkForPermissions false together with allPermissionsGranted false is the
                    // exact state in which onJobServiceStarted opens the measurement screen, so a
                    // service that starts later moves on by itself.
                    mMVPView.showProgress(false);
                    onToastMessage(mMVPView.getLocalizedPermissionsNotGrantedString(), MessageDetail.MessageType.MESSAGE_INFO);
                    // The rationale set is empty in this branch, so the view gets a zero-length
                    // array and null reasons.
                    mMVPView.showPermissionRationale(permissionRationaleRequired.toArray(new String[permissionRationaleRequired.size()]), null);

                    // otherwise onJobServiceStarted opens the measurement screen
                    if(hasServiceStarted) {
                        gotoMeasurementScreen();
                    }
                }
            } else {

                allPermissionsGranted = true;
                checkForPermissions = false;
                mMVPView.showProgress(false);
                mMVPView.requiredPermissionsGranted();
            }
        }
    }

    private String getReason(String permission) {
        return mMVPView.getReasonString(permission);
    }

    private boolean isPermissionRationaleRequired(String permission) {
        return mMVPView.isPermissionRationaleRequiredFromView(permission);
    }

    @Override
    public void onContentViewClicked(boolean visible) {
        mMVPView.toggleSystemUIVisibility(visible);
    }


    /**
     * Calls getUnAuthorizedPermissions twice, and each call asks the view about every permission
     * again; it asks for permissions while any is missing and otherwise opens the measurement
     * screen.
     */
    @Override
    public void onOkPressed() {
        if (getUnAuthorizedPermissions() != null && getUnAuthorizedPermissions().length > 0) {
            checkForAllPermissions();
        } else {
            gotoMeasurementScreen();
        }

    }

    /**
     * The common exit of the splash flow, reached from many callbacks: it turns on auto run,
     * starts the chronometer for OPENABK, reports the imported channel count except in DEMO, and
     * then closes the splash screen.
     */
    private void gotoMeasurementScreen() {

        mMVPModel.setAutoRunEnabled(true);

        if (IPEAppRepo.getInstance().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPModel.setChronometerIsRunning(true);
        }

        //display the no of channel from if channel list file imported.
        int noOfChannel = mMVPModel.getChannelData().keySet().size();
        if (!IPEAppRepo.getInstance().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO)) {
            if (noOfChannel >= 0) {
                onToastMessage(noOfChannel + mMVPView.getLocalizedChannelImportInfoString(), MessageDetail.MessageType.MESSAGE_INFO);
            }
        }
        mMVPView.closeSplashScreenAndStartMeasurementScreen();
    }

    /**
     * isIPEWifi is checked before isIPEhubDevice, and within a hub connError comes before
     * isIPEHotspot. Each recognised device sets both the current and the previous device type, and
     * the previous type later chooses the error text when no device is found.
     */
    @Override
    public void onIPEHubDeviceFound(boolean isIPEhubDevice, boolean isIPEHotspot, boolean isIPEWifi, boolean connError) {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "Splash on ipehubdevice isIPEhubDevice :" + isIPEhubDevice + "isIPEHotspot :" + isIPEHotspot + "isIPEWifi :" + isIPEWifi);

        if (isIPEWifi) {

            mMVPModel.toShowIPEhub2NotConnectedDialog(false);
            if (connError) {
                mMVPView.errorConnectingWithIPEhub2Device();
            } else {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                // Starts the download fallback chain: the IPEWifi config, then on ERROR the
                // hotspot config, then on ERROR the IPEhub2 config.
                mMVPView.getIPEWIFIConfig();
            }

        } else if (isIPEhubDevice) {
            mMVPModel.toShowIPEhub2NotConnectedDialog(false);
            if (connError) {
                mMVPView.errorConnectingWithIPEhub2Device();
            } else if (isIPEHotspot) {

                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);

                mMVPView.getIPEHotSpotConfig();

            } else {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                mMVPView.getIPEHub2Config();
            }
        } else {
            // Only the first "no device" result tries the preferred network: with no preferred
            // SSID it gives up at once, with a different or no current SSID it asks for the scan
            // permission under code 20, and with the preferred SSID already joined it gives up.
            if (!firstTimeConnectToPreferredSSID) {

                String preferredSSID = mMVPModel.getPreferredSSID();
                String currentSSID = mMVPModel.getSSIDName();
                if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {

                    mMVPView.showProgress(true,mMVPView.getLocalizedConnectingToPreferredNetworkString());
                    mMVPView.notAnIPEHub2Device();
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);

                    // The boolean passed to the view picks the error text by whether the last
                    // recognised device was an IPELOGGER.
                    if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER)) {
                        onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                    } else {
                        onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                    }
                    mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                    gotoMeasurementScreen();

                } else {
                    if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {

                        // The permission answer arrives in onRequestPermissionsResult and goes to
                        // connectToPreferredNetworkWhenIPEHub2DeviceNotFound.
                        connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_IPEHUB2_NOT_FOUND);

                    } else {
                        if (!currentSSID.equals(preferredSSID)) {

                            connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_IPEHUB2_NOT_FOUND);

                        } else {
                            mMVPView.showProgress(false);
                            mMVPView.notAnIPEHub2Device();
                            mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);

                            if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER)) {
                                onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                            } else {
                                onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                            }

                            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                            gotoMeasurementScreen();
                        }

                    }
                }
                // Set on every path of the first attempt, so a second "no device" result, for
                // example after joining the preferred network, takes the branch below and does not
                // ask again.
                firstTimeConnectToPreferredSSID = true;

            } else {
                mMVPView.showProgress(false);
                mMVPView.notAnIPEHub2Device();
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);

                if (mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER)) {
                    onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
                } else {
                    onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
                }
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                gotoMeasurementScreen();
            }
        }
    }

    /**
     * ERROR falls back to the IPEhub2 config. FOUND and REDUNDANT are unpacked with their status,
     * which later forces a reparse, and any other status goes to the measurement screen. When
     * downConnectionError is true, nothing happens here.
     */
    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String fileName, boolean downConnectionError) {
        if (!downConnectionError) {
            if (configFile == IPEFTP.CONFIG.ERROR) {
                mMVPView.getIPEHub2Config();
            } else if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEHotspotConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEHotspotConfigFile(configFile);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }
        }
    }

    /**
     * ERROR falls back to the hotspot config, which is the first step of the wifi, hotspot,
     * IPEhub2 chain; the other statuses are handled as in the hotspot variant.
     */
    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String fileName, boolean downConnectionError) {
        if (!downConnectionError) {
            if (configFile == IPEFTP.CONFIG.ERROR) {
               mMVPView.getIPEHotSpotConfig();
            } else if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEWifiConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEWifiConfigFile(configFile);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }
        }
    }

    /**
     * Last step of the download chain: either reached directly for an IPEhub2 device or through
     * the hotspot fallback.
     */
    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String filePath, boolean downConnectionError) {
        if (!downConnectionError) {
            // The IPEhub2 config has no further fallback. MISSING (no or several .iaw files) goes
            // on to the measurement screen without a configuration; any other status only hides
            // the progress.
            if (configFile == IPEFTP.CONFIG.FOUND) {
                mMVPView.unpackIPEHub2ConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.REDUNDANT) {
                mMVPView.unpackIPEHub2ConfigFile(configFile);
            } else if (configFile == IPEFTP.CONFIG.MISSING) {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            } else {
                mMVPView.showProgress(false);
            }
        }
    }

    @Override
    public void onIPEwifiIPAddressFileChange() {
    }

    /**
     * Reparses when nothing is parsed yet, when the parsed path differs from the downloaded one,
     * when the status is FOUND or REDUNDANT, or when page or channel data is missing. For example,
     * the same path, a null status and both data present reuse the old result and open the
     * measurement screen. An exception is only logged, and no step follows.
     */
    @Override
    public void parseIPEHub2ConfigFile(String unpackedIPEHub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {

        boolean parseIAWConfigFile = false;

        try {

            String currentParsedIawFile = mMVPModel.getCurrentParsedIawFilePath();
            String downloadedIPEhub2Config = mMVPModel.getDownloadedIPEHub2ConfigFilePath();

            if (IPEUtils.getInstance().isStringEmpty(currentParsedIawFile)) {
                // no config parsed yet
                parseIAWConfigFile = true;
            } else if (!currentParsedIawFile.equals(downloadedIPEhub2Config)) {
                // the parsed config is not the downloaded one
                parseIAWConfigFile = true;
            } else if (null != configStatusType && (configStatusType == IPEFTP.CONFIG.FOUND || configStatusType == IPEFTP.CONFIG.REDUNDANT)) {
                //force reparse config file if status is found or redundant.
                parseIAWConfigFile = true;
            } else if (mMVPModel.getPageData() == null || mMVPModel.getIPEChannelData() == null) {
                // the data structures are missing
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile) {
                mMVPView.parseIPEHub2ConfigFile(unpackedIPEHub2ConfigFolderPath);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * Same decision as the IPEhub2 variant, except that only FOUND forces a reparse; REDUNDANT
     * with the same file and existing data is reused.
     */
    @Override
    public void parseOpenAbkConfigFile(String openAbkConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        boolean parseIAWConfigFile = false;

        try {

            String currentParsedIawFile = mMVPModel.getCurrentParsedIawFilePath();
            String downloadedOpenAbkConfig = mMVPModel.getDownloadedOpenAbkConfigFilePath();

            if (IPEUtils.getInstance().isStringEmpty(currentParsedIawFile)) {
                // no config parsed yet
                parseIAWConfigFile = true;
            } else if (!currentParsedIawFile.equals(downloadedOpenAbkConfig)) {
                // the parsed config is not the downloaded one
                parseIAWConfigFile = true;
            } else if (null != configStatusType && configStatusType == IPEFTP.CONFIG.FOUND) {
                //force reparse config file if status is found.
                parseIAWConfigFile = true;
            } else if (mMVPModel.getPageData() == null || mMVPModel.getIPEChannelData() == null) {
                // the data structures are missing
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile) {
                mMVPView.parseOpenAbkConfigFile(openAbkConfigFolderPath);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * Stores the status for the unpack after the password has been entered, hides the progress so
     * the password prompt can be used, and flags in the model that the prompt came from the splash
     * screen.
     */
    @Override
    public void getEncryptedConfigFilePassword(String unpackedIPEHub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {
        try {
            encryptedConfigFilePasswordConfigStatus = configStatusType;

            mMVPView.showProgress(false);
            mMVPView.getIPEHub2ConfigFilePassword();
            mMVPModel.setPasswordDialogShownInSplashScreen(true);

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The password is stored in the model first. An IPEHUB2 setting unpacks again with the status
     * stored by getEncryptedConfigFilePassword, which is still null if that method never ran; any
     * other setting parses the encrypted COMGATE file.
     */
    @Override
    public void setEncryptedConfigFilePassword(String password) {
        try {

            mMVPModel.setEncryptedConfigFilePassword(password);
            if (mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                onUnpackEncryptedIPEHub2ConfigFile();
            } else {
                mMVPView.callParseEncryptedComgateFile(mMVPModel.getComgateIAWFilePath());
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Only hides the progress; opening the measurement screen happens in other callbacks such as
     * onNewIPEChannelDataReceived.
     */
    @Override
    public void onParsingCompleted() {
        mMVPView.showProgress(false);
    }

    @Override
    public void onUnpackEncryptedIPEHub2ConfigFile() {
        try {
            mMVPView.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The stored status is kept, so the next setEncryptedConfigFilePassword repeats the same
     * unpack with the new password.
     */
    @Override
    public void onEncryptedConfigFileWrongPassword() {
        try {
            onToastMessage(mMVPView.getLocalizedConfigWrongPasswordString(), MessageDetail.MessageType.MESSAGE_ERROR);

            mMVPView.showProgress(false);
            mMVPView.getIPEHub2ConfigFilePassword();

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Reports the problem and shows the corruption notice, but does not open the measurement
     * screen.
     */
    @Override
    public void onConfigFileEncryptedCorrupted() {
        try {
            onToastMessage(mMVPView.getLocalizedConfigCorruptString(), MessageDetail.MessageType.MESSAGE_ERROR);

            mMVPView.showProgress(false);
            mMVPView.showEncryptedIPEHub2FileIsCorrupt();


        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The same four reasons to reparse as the IPEhub2 variant; missing data is checked before the
     * status here, which does not change the outcome, because each check only sets the same flag.
     */
    @Override
    public void parseIPEHotspotConfigFile(String unpackedIPEHotspotConfigFolderPath, IPEFTP.CONFIG configStatus) {

        boolean parseIAWConfigFile = false;

        try {

            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                // no config parsed yet
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEHotspotConfigFilePath())) {
                // the parsed config is not the downloaded one
                parseIAWConfigFile = true;
            } else if (mMVPModel.getPageData() == null || mMVPModel.getIPEChannelData() == null) {
                // the data structures are missing
                parseIAWConfigFile = true;
            } else if (null != configStatus && (configStatus == IPEFTP.CONFIG.FOUND || configStatus == IPEFTP.CONFIG.REDUNDANT)) {
                //force reparse config file if status is found or redundant.
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile) {
                mMVPView.parseIPEHotSpotConfigFile(unpackedIPEHotspotConfigFolderPath);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * Same decision as the hotspot variant, against the downloaded IPEWifi config path.
     */
    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath, IPEFTP.CONFIG configStatus) {

        boolean parseIAWConfigFile = false;

        try {

            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                // no config parsed yet
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEWifiConfigFilePath())) {
                // the parsed config is not the downloaded one
                parseIAWConfigFile = true;
            } else if (mMVPModel.getPageData() == null || mMVPModel.getIPEChannelData() == null) {
                // the data structures are missing
                parseIAWConfigFile = true;
            } else if (null != configStatus && (configStatus == IPEFTP.CONFIG.FOUND || configStatus == IPEFTP.CONFIG.REDUNDANT)) {
                //force reparse config file if status is found or redundant.
                parseIAWConfigFile = true;
            }

            if (parseIAWConfigFile) {
                mMVPView.parseIPEWifiConfigFile(unpackedIPEWifiConfigFolderPath);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Records the service start for checkIfPermissionsAreGranted. DEMO starts parsing the demo
     * file whatever the permission state is. Other settings open the measurement screen only when
     * the permission check has ended with a denial; while it is pending or after a full grant,
     * nothing further happens here.
     */
    @Override
    public void onJobServiceStarted() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStarted get called ");
        hasServiceStarted = true;
        IPEAppRepo.HardwareOptions currentHardwareOption = mMVPModel.getCurrentHardwareSetting();
        if (currentHardwareOption == IPEAppRepo.HardwareOptions.DEMO) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfInDemoMode");
            mMVPView.showProgress(true);
            mMVPView.callParseDemoFile(mMVPModel.getDEMOFilePath());
        } else {
            // go on only if permissions were denied and no request is pending
            if(!checkForPermissions && !allPermissionsGranted) {
                gotoMeasurementScreen();
            }
        }
    }

    /**
     * The SSID is stored before it is read back. IPEHUB2 starts the FTP steps when no preferred
     * SSID is set or when it is already joined, and otherwise asks for permission under code 21.
     * COMGATE loads its configuration. DEMO does nothing here. OPENABK goes on only with a
     * network.
     */
    @Override
    public void onWifiSSIDChangedCallBack(String ssidName) {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack, ssidName: " + ssidName);

        mMVPModel.setSSIDName(ssidName);
        IPEAppRepo.HardwareOptions currentHardwareOption = mMVPModel.getCurrentHardwareSetting();
        if (currentHardwareOption == IPEAppRepo.HardwareOptions.IPEHUB2) {
            String preferredSSID = mMVPModel.getPreferredSSID();
            String currentSSID = mMVPModel.getSSIDName();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiSSIDChangedCallBack.preferredSSID " + preferredSSID);
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                mMVPView.showProgress(true);
                mMVPView.startFTPFunctions();
            } else {
                if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                    /*
                    user is not connected to any network if ssidName is null so ask for permissions
                    to connect to the preferred network.
                    */
                    connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_SSID_CHANGE);
                } else {
                    if (!currentSSID.equals(preferredSSID)) {
                        // connected to another network than the preferred one
                        connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_SSID_CHANGE);
                    } else {
                        mMVPView.showProgress(true,mMVPView.getLocalizedConnectingToNetworkString());
                        mMVPView.startFTPFunctions();
                    }
                }
            }

        } else if (currentHardwareOption == IPEAppRepo.HardwareOptions.COMGATE) {

            loadComgateConfiguration();

        } else if (currentHardwareOption == IPEAppRepo.HardwareOptions.DEMO) {

        } else if (currentHardwareOption == IPEAppRepo.HardwareOptions.OPENABK) {

            String currentSSID = mMVPModel.getSSIDName();
            if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                mMVPView.showProgress(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                gotoMeasurementScreen();
            } else {
                mMVPView.showProgress(true,mMVPView.getLocalizedConnectingToNetworkString());
                // The OpenABK link is removed before its functions are started again on the new
                // network.
                mMVPView.removeOpenABK();
                mMVPView.startOpenABKFunctions();
            }
        }
    }

    /**
     * COMGATE still loads its configuration, which can fall back to its local IAW file; all other
     * settings go straight to the measurement screen with the not-connected dialog flagged.
     */
    @Override
    public void onWifiDeviceDisabledCallBack() {

        IPEAppRepo.HardwareOptions currentHardwareOption = mMVPModel.getCurrentHardwareSetting();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiDeviceDisabledCallBack");
        if (currentHardwareOption == IPEAppRepo.HardwareOptions.COMGATE) {

            loadComgateConfiguration();

        } else {

            mMVPView.showProgress(false);
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);

            gotoMeasurementScreen();
        }

    }

    /**
     * Outside COMGATE, a preferred SSID leads to a permission request under code 22, answered by
     * connectToPreferredNetworkWhenNoSSID; without one the flow ends on the measurement screen.
     */
    @Override
    public void onNoWifiNetworkConnectedCallBack() {

        IPEAppRepo.HardwareOptions currentHardwareOption = mMVPModel.getCurrentHardwareSetting();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onNoWifiNetworkConnectedCallBack");
        if (currentHardwareOption == IPEAppRepo.HardwareOptions.COMGATE) {

            loadComgateConfiguration();

        } else {

            String preferredSSID = mMVPModel.getPreferredSSID();
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                mMVPView.showProgress(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                gotoMeasurementScreen();

            } else {

                connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_NO_SSID);
            }

        }
    }

    /**
     * Tries to connect only when a preferred SSID is set and the current SSID is empty or
     * different. For example, preferred "Lab" and current "Office" ask under code 21, and if the
     * connect then returns -1, connectToPreferredNetworkWhenSSIDChanged parses the local COMGATE
     * file. Otherwise the file is parsed at once when its path is set.
     */
    private void loadComgateConfiguration() {

        String preferredSSID = mMVPModel.getPreferredSSID();
        String currentSSID = mMVPModel.getSSIDName();

        boolean connectToPreferred = false;

        if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
            /*
            no ssid
            * */
            connectToPreferred = false;
        } else {
            if (IPEUtils.getInstance().isStringEmpty(currentSSID)) {
                /*
                user is not connected to any network if ssidName is null so ask for permissions
                to connect to the preferred network.*/
                connectToPreferred = true;
            } else {
                if (!currentSSID.equals(preferredSSID)) {
                    // connected to another network than the preferred one
                    connectToPreferred = true;
                }
            }

        }

        if (connectToPreferred) {

            mMVPView.showProgress(true,mMVPView.getLocalizedConnectingToPreferredNetworkString());
            connectWithPermissionToPreferredSSID(PERMISSIONS_REQUEST_SCAN_SSID_CHANGE);

        } else {

            if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getComgateIAWFilePath())) {
                mMVPView.showProgress(true);
                mMVPView.callParseComgateFile(mMVPModel.getComgateIAWFilePath());
            } else {
                mMVPView.showProgress(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                gotoMeasurementScreen();
            }
        }
    }

    /**
     * Acceptance is stored under the key from checkForEulaDialogShown before permissions are
     * checked; declining closes the activity together with its task.
     */
    @Override
    public void onEulaDialogAccept(boolean accept) {

        if (accept) {
            mMVPModel.setEulaDialogShown(eulaKey, accept);
            checkForAllPermissions();
        } else {
            mMVPView.onCloseActivityWithTask();
        }

    }

    /**
     * Also sets eulaKey as a side effect, which onEulaDialogAccept needs.
     */
    private boolean checkForEulaDialogShown(Integer versionCode) {
        boolean returnVal = false;

        eulaKey = mMVPModel.getEulaPrefix() + versionCode;
        if (mMVPModel.getEulaDialogShown(eulaKey)) {
            returnVal = true;
        }

        return returnVal;
    }

    /**
     * The view asks for the scan permission; its answer returns with the same request code to
     * onRequestPermissionsResult.
     */
    private void connectWithPermissionToPreferredSSID(int requestCode) {
        mMVPView.connectWithPermissionToPreferredSSID(requestCode);
    }

    /**
     * Only the OPENABK setting holds a link that has to be removed here; unbindActivity does the
     * same.
     */
    @Override
    public void onBackPressed() {

        if (mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.removeOpenABK();
        }
    }

    /**
     * While checkForPermissions is true, the user may still grant permissions, so only the
     * progress is hidden.
     */
    @Override
    public void onConfigurationErrorOccurred() {
        mMVPView.showProgress(false);
        if (!checkForPermissions) {
            gotoMeasurementScreen();
        }
    }

    /**
     * Held back while permissions are pending. The count message is skipped in DEMO, and
     * gotoMeasurementScreen then adds its own toast from getChannelData.
     */
    @Override
    public void onNewIPEChannelDataReceived() {
        if (!checkForPermissions) {
            int size = mMVPModel.getIPEChannelData().size();
            if (size >= 0) {
                if (!mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO)) {
                    mMVPView.showIfchannelListMessage(size);
                }
            }
            gotoMeasurementScreen();
        }
    }

    /**
     * The preferred SSID and the value 5000 are passed to the view's scan. A scan that is not
     * ready ends on the measurement screen with the not-connected dialog flagged.
     */
    @Override
    public void onWifiScanReady(boolean scanReady) {
        if (scanReady) {
            mMVPView.showScanReadyMessage(true);
            mMVPView.startScanWithAllPermissionsGranted(mMVPModel.getPreferredSSID(), 5000);
        } else {
            mMVPView.showScanReadyMessage(false);
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            gotoMeasurementScreen();
        }
    }

    /**
     * The limit warnings only toast; they do not stop the parse or change the flow.
     */
    @Override
    public void onChannelLimitExceeded() {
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

    /**
     * Hides the progress, toasts the error except for OPENABK, and opens the measurement screen
     * unless permissions are still pending.
     */
    @Override
    public void onSAXParserError() {
        mMVPView.showProgress(false);
        // not reported for OpenABK, as on the measurement and configuration screens
        if (!mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) onToastMessage(mMVPView.getLocalizedSAXParserErrorString(), MessageDetail.MessageType.MESSAGE_ERROR);
        if (!checkForPermissions) {
            gotoMeasurementScreen();
        }
    }

    /**
     * Each message is recorded in the model before the view shows it.
     */
    @Override
    public void onToastMessage(String message, MessageDetail.MessageType messageInfo) {
        mMVPModel.setMessageDetail(message, messageInfo);
        mMVPView.showCustomToast(message, true);
    }

    @Override
    public void onPlayServicesErrorDialogResultCancelled() {
        mMVPView.checkIfPlayServicesEnabledAfterDialogShown();
    }

    /**
     * A skipped Play Services fix is treated like a scan that is not ready, so the flow ends on
     * the measurement screen.
     */
    @Override
    public void onPlayServicesErrorUserSkipped() {
        onToastMessage(mMVPView.getLocalizedPlayServicesUnavailableString(), MessageDetail.MessageType.MESSAGE_ERROR);
        onWifiScanReady(false);
    }

    @Override
    public void showPlayServicesDialog(int status, int request_play_services) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showPlayServicesDialog");
        mMVPView.showPlayServicesErrorDialog(status, request_play_services);
    }

    @Override
    public void playServicesNotAvailableAfterDialogShown() {
        onToastMessage(mMVPView.getLocalizedPlayServicesUnavailableString(), MessageDetail.MessageType.MESSAGE_ERROR);
        onWifiScanReady(false);
    }

    /**
     * The unpack error callbacks check the view because onDestroyed may already have cleared it;
     * they report, hide the progress and move on unless permissions are pending.
     */
    @Override
    public void errorInUnPackingIPEhub2ConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            if (!checkForPermissions) {
                gotoMeasurementScreen();
            }
        }
    }

    @Override
    public void errorInUnPackingCOMGateConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            if (!checkForPermissions) {
                gotoMeasurementScreen();
            }
        }
    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            if (!checkForPermissions) {
                gotoMeasurementScreen();
            }
        }
    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            if (!checkForPermissions) {
                gotoMeasurementScreen();
            }
        }
    }

    @Override
    public void onNoViewFileWarning() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedSAXParserViewFailString(), MessageDetail.MessageType.MESSAGE_ERROR);
        }
    }

    /**
     * A null list, or no preferred SSID, ends the search. The no-SSID case closes the splash
     * screen directly and so skips gotoMeasurementScreen's auto run and channel toast. A preferred
     * SSID must also be in the system's configured list before a connect is tried.
     */
    @Override
    public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults) {
        if (scanResults != null) {
            String preferredSSID = mMVPModel.getPreferredSSID();
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                mMVPView.showProgress(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                mMVPView.closeSplashScreenAndStartMeasurementScreen();
            } else {
                if (mMVPView.isNetworkPresentInSystemConfiguredList(preferredSSID)) {
                    int result = -1;
                    for (WifiScanResult scanResult : scanResults) {
                        // A quoted scan SSID is compared with the preferred name wrapped in
                        // quotes: "\"Lab\"" matches preferred Lab, and an unquoted Lab matches
                        // directly.
                        if (scanResult.ssid.startsWith("\"") && scanResult.ssid.endsWith("\"")) {
                            if (scanResult.ssid.equals("\"" + preferredSSID + "\"")) {
                                mMVPView.showConnectingToPreferredSSIDMessage();
                                result = mMVPView.connectToSSID(preferredSSID);
                                break;
                            }
                        } else {
                            if (scanResult.ssid.equals(preferredSSID)) {
                                mMVPView.showConnectingToPreferredSSIDMessage();
                                result = mMVPView.connectToSSID(preferredSSID);
                                break;
                            }

                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onScanResultsAvailable result: " + result);
                    // Stays -1 when the list is empty, when no SSID matched, or when the view's
                    // connect returned -1; the preferred SSID is then cleared in the model before
                    // leaving.
                    if (result == -1) {
                        mMVPModel.setPreferredSSID(null);
                        mMVPView.showProgress(false);
                        mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                        gotoMeasurementScreen();
                    }
                } else {
                    mMVPModel.setPreferredSSID(null);
                    mMVPView.showProgress(false);
                    mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                    gotoMeasurementScreen();
                }
            }
        } else {
            mMVPView.showProgress(false);
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            gotoMeasurementScreen();
        }
    }

    /**
     * Without the permission, or when the view returns -1, the device counts as no hub and the
     * measurement screen opens; any other return value leaves the splash screen in place.
     */
    private void connectToPreferredNetworkWhenIPEHub2DeviceNotFound(boolean permissionGranted) {

        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();
        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }

        if (returnValue == -1) {
            mMVPView.showProgress(false);
            mMVPView.notAnIPEHub2Device();
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            gotoMeasurementScreen();
        }
    }

    /**
     * For IPEHUB2 a failed connect clears the preferred SSID and flags the dialog but does not
     * leave the splash screen. For COMGATE it falls back to the local IAW file or the measurement
     * screen. Other settings take no step here.
     */
    private void connectToPreferredNetworkWhenSSIDChanged(boolean permissionGranted) {

        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();
        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }

        if (mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {

            if (returnValue == -1) {
                mMVPModel.setPreferredSSID(null);
                mMVPView.showProgress(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            }

        } else if (mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)) {
            if (returnValue == -1) {

                if (!IPEUtils.getInstance().isStringEmpty(mMVPModel.getComgateIAWFilePath())) {
                    mMVPView.showProgress(true);
                    mMVPView.callParseComgateFile(mMVPModel.getComgateIAWFilePath());
                } else {
                    mMVPView.showProgress(false);
                    mMVPModel.toShowIPEhub2NotConnectedDialog(true);
                    gotoMeasurementScreen();
                }
            }
        }


    }

    /**
     * Reached from onNoWifiNetworkConnectedCallBack through code 22; a denied permission or a
     * failed connect ends on the measurement screen.
     */
    private void connectToPreferredNetworkWhenNoSSID(boolean permissionGranted) {

        int returnValue = -1;
        String preferredSSID = mMVPModel.getPreferredSSID();
        if (permissionGranted) {
            returnValue = mMVPView.scanAndConnectToPreferredSSID(preferredSSID);
        }

        if (returnValue == -1) {
            mMVPView.showProgress(false);
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);

            gotoMeasurementScreen();
        }
    }

    /**
     * Whether WRITE_SETTINGS was granted is handed to the view's wifi listening.
     */
    private void onWriteSettingsPermissionResult(boolean permission){
        mMVPView.startWifiListenWithPermission(permission);
    }

    /**
     * Marks the model as using an OpenABK device, without a message.
     */
    @Override
    public void openABKDeviceAutoSelect(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKDeviceAutoSelect");
        mMVPModel.setIsOpenABKDevice(true);
    }

    @Override
    public void openABKDeviceSelected(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKDeviceSelected");
        mMVPModel.setIsOpenABKDevice(true);
        onToastMessage(mMVPView.getLocalizedOpenABKSelectDeviceString() + deviceName, MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Only the first entry is used; an empty first name leaves the device unselected and starts
     * nothing.
     */
    @Override
    public void openABKMultipleDeviceFound(String[] devices) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKMultipleDeviceFound");
        mMVPModel.setIsOpenABKDevice(true);
        if (devices != null && devices.length > 0) {
            if (!IPEUtils.getInstance().isStringEmpty(devices[0])) {
                mMVPModel.setABKSelectedDevice(devices[0]);
                mMVPView.useOpenABKDevice(devices[0]); // auto connect to first device in list
            }
        }
    }

    /**
     * Held back while permissions are pending, like the other exits.
     */
    @Override
    public void openABKNoDeviceFound() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKNoDeviceFound");
        mMVPModel.setIsOpenABKDevice(false);
        if (!checkForPermissions) {
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            gotoMeasurementScreen();
        }
    }

    /**
     * A null or empty list only reports that no config was found. A single config is used with the
     * custom config. Several configs go to a dialog, and the user's choice returns in
     * onOpenABKConfigSelectedByUser without a custom config.
     */
    @Override
    public void openABKConfigsFound(String[] configNameList, byte[] customConfig) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKConfigsFound");
        mMVPModel.setIsOpenABKDevice(true);
        if (configNameList == null) {
            onToastMessage(mMVPView.getLocalizedOpenABKNoConfigFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else if (configNameList.length == 0) {
            onToastMessage(mMVPView.getLocalizedOpenABKNoConfigFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
        } else if (configNameList.length == 1) {
            // auto select if only one config is available
            String config = configNameList[0];
            mMVPView.useOpenABKConfig(config, customConfig);
        } else {
            mMVPView.showOpenABKDialog(IPEAbkListDialog.Type.CONFIGS, configNameList);
        }
    }

    @Override
    public void openABKDataReceived(JSONObject data) {
        // ignored on the splash screen
    }

    @Override
    public void openABKEventReceived(JSONArray events) {
        // ignored on the splash screen
    }

    /**
     * Marks the device as gone after telling the user; reconnecting sets the flag again.
     */
    @Override
    public void openABKLost() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKLost");
        onToastMessage(mMVPView.getLocalizedOpenABKConnectionLostString(), MessageDetail.MessageType.MESSAGE_INFO);
        mMVPModel.setIsOpenABKDevice(false);
    }

    /**
     * Closes any open OpenABK dialog, because the device is usable again.
     */
    @Override
    public void openABKReconnected() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openABKReconnected");
        mMVPModel.setIsOpenABKDevice(true);
        onToastMessage(mMVPView.getLocalizedOpenABKSuccessfullyReconnectedString(), MessageDetail.MessageType.MESSAGE_INFO);
        mMVPView.hideOpenABKDialog();
    }

    /**
     * An empty selection is ignored, and the splash screen stays open.
     */
    @Override
    public void onOpenABKConfigSelectedByUser(String selected) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onOpenABKConfigSelectedByUser");
        if (!IPEUtils.getInstance().isStringEmpty(selected)) {
            onToastMessage(mMVPView.getLocalizedOpenABKSelectConfigString() + selected, MessageDetail.MessageType.MESSAGE_INFO);
            mMVPView.useOpenABKConfig(selected, null);
        }
    }

    @Override
    public void onOpenABKLinkSelectedDeviceByUser(String selected) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onOpenABKLinkSelectedDeviceByUser");
        if (!IPEUtils.getInstance().isStringEmpty(selected)) {
            mMVPView.useOpenABKDevice(selected);
        }
    }

    /**
     * Same exit as openABKNoDeviceFound, after the message that no device was chosen.
     */
    @Override
    public void onOpenABKLinkDeviceNotSelectedByUser() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onOpenABKLinkDeviceNotSelectedByUser");
        onToastMessage(mMVPView.getLocalizedOpenABKSelectNoDeviceString(), MessageDetail.MessageType.MESSAGE_INFO);
        if (!checkForPermissions) {
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            gotoMeasurementScreen();
        }
    }

    /**
     * Lets the view leave through the common exit, with whatever data the model holds.
     */
    @Override
    public void goToMeasurementPageWithNoData() {
        gotoMeasurementScreen();
    }

    /**
     * Fetches the config when data is missing or empty or the status is FOUND; unlike the parse
     * methods, it does not compare file paths. For example, 3 pages, no channels and a null status
     * still fetch.
     */
    @Override
    public void openABKConfigStatusReceived(IPEFTP.CONFIG configStatus, String config, String customViewConfigPath) {
        boolean openAbkConfigStatus = false;

        try {

            if (mMVPModel.getPageData() == null || mMVPModel.getIPEChannelData() == null) {
                openAbkConfigStatus = true;
            }
            if (null != configStatus && configStatus == IPEFTP.CONFIG.FOUND) {

                openAbkConfigStatus = true;
            }

            if ((mMVPModel.getPageData() != null) && mMVPModel.getPageData().size() == 0) {
                openAbkConfigStatus = true;
            }
            if ((mMVPModel.getIPEChannelData() != null) && mMVPModel.getIPEChannelData().size() == 0) {
                openAbkConfigStatus = true;
            }

            if (openAbkConfigStatus) {
                mMVPView.getOpenabkConfig(config, customViewConfigPath);
            } else {
                mMVPView.showProgress(false);
                gotoMeasurementScreen();
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    /**
     * Removes the OpenABK link when the screen is unbound, as onBackPressed does.
     */
    @Override
    public void unbindActivity() {
        if (mMVPModel.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.removeOpenABK();
        }
    }


}
