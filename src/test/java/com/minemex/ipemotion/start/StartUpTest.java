package com.minemex.ipemotion.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.activities.SplashViewActivity;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEJobService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import device.LoggerDevice;

/**
 * The start from the launcher: the EULA, the permissions, the
 * background services, the Demo configuration and the way on to Measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static final String SSID = "MyWifi";
    private static final Duration LIMIT = Duration.ofSeconds(15);
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BODY_SENSORS};
    private Phone mPhone;

    @After
    public void tearDown() {
        if (mPhone != null) {
            mPhone.shutDown();
        }
        LoggerDevice.stop();
    }

    private boolean runUntilMeasurement(Activity other) {
        return mPhone.runUntil(() -> mPhone.current() instanceof Measurement && mPhone.current() != other, LIMIT);
    }

    private static int eulaDialogsShown() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.findViewById(R.id.eula_webView) != null ? 1 : 0;
        }
        return shown;
    }

    private int versionCode() throws Exception {
        return mPhone.app.getPackageManager().getPackageInfo(mPhone.app.getPackageName(), 0).versionCode;
    }

    /** EULA accepted, permissions granted, job service started, Demo configuration copied and parsed, Measurement. */
    @Test
    public void demoStartGoesFromTheLauncherToMeasurement() throws Exception {
        mPhone = new Phone("DEMO", SSID);
        mPhone.launch();
        assertTrue(runUntilMeasurement(null));
        assertTrue(IPEAppRepo.getInstance().getEulaDialogShown(IPEAppRepo.getInstance().getEulaPrefix() + versionCode()));
        for (String permission : PERMISSIONS) {
            assertEquals(permission, PackageManager.PERMISSION_GRANTED, mPhone.app.checkSelfPermission(permission));
        }
        assertNotNull(mPhone.service(IPEJobService.class));
        // the app's service runs in the foreground, its notification on a channel the system knows
        Notification foreground = shadowOf(mPhone.service(IPEAppService.class)).getLastForegroundNotification();
        assertNotNull(mPhone.app.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));
        assertTrue(new File(IPEAppConstants.getAppDemoDefaultFolderPath(), mPhone.app.getString(R.string.demo_file_name)).isFile());
        assertFalse(IPEAppRepo.getInstance().getIPEChannelData().isEmpty());
    }

    /** The EULA shows when only an older version's was accepted, and not again for this version. */
    @Test
    public void eulaIsAskedOncePerVersion() throws Exception {
        mPhone = new Phone("DEMO", SSID);
        // accepted for an older version only
        IPEAppRepo.getInstance().setEulaDialogShown(IPEAppRepo.getInstance().getEulaPrefix() + (versionCode() - 1), true);
        mPhone.launch();
        assertTrue(runUntilMeasurement(null));
        assertEquals(1, eulaDialogsShown());
        mPhone.launch();
        assertTrue(runUntilMeasurement(mPhone.current()));
        assertEquals(1, eulaDialogsShown());
    }

    /** Declining the EULA closes the app before any permission is asked. */
    @Test
    public void decliningTheEulaClosesTheApp() {
        mPhone = new Phone("DEMO", SSID);
        mPhone.acceptEula = false;
        SplashViewActivity splash = mPhone.launch();
        mPhone.pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        mPhone.runFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertNull(mPhone.current());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    /** Without write-settings the app opens their system screen; once granted it watches the Wi-Fi. */
    @Test
    public void writeSettingsAreAskedForBeforeTheWifiIsWatched() throws Exception {
        LoggerDevice.start("hub2", Files.createTempDirectory("logger").toFile());
        mPhone = new Phone("IPEHUB2", SSID);
        // the user has not let the app modify system settings
        shadowOf((AppOpsManager) mPhone.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                mPhone.app.getApplicationInfo().uid, mPhone.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SplashViewActivity splash = mPhone.launch();
        assertTrue(mPhone.runUntil(() -> mPhone.outside.stream().anyMatch(i -> Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(i.getAction())), LIMIT));
        // on that screen the user lets the app modify system settings, then comes back
        shadowOf((AppOpsManager) mPhone.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                mPhone.app.getApplicationInfo().uid, mPhone.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mPhone.app.getPackageName())),
                Activity.RESULT_CANCELED, null);
        assertTrue(runUntilMeasurement(null));
        // granted: the app saw the Wi-Fi and found the logger on it
        assertEquals(5, IPEAppRepo.getInstance().getIPEChannelData().size());
    }

    /** The user denies every permission the splash screen asked for; gives that request. */
    private static ShadowActivity.PermissionsRequest denyPermissions(SplashViewActivity splash) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        return request;
    }

    /** Denied permissions give a message and the start goes on. */
    @Test
    public void deniedPermissionsGoOnToMeasurementWithAMessage() {
        mPhone = new Phone("DEMO", SSID);
        mPhone.grantPermissions = false;
        SplashViewActivity splash = mPhone.launch();
        mPhone.pump();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(denyPermissions(splash).requestedPermissions));
        assertTrue(runUntilMeasurement(null));
        assertTrue(ShadowToast.showedToast(mPhone.app.getString(R.string.permissions_not_granted_msg)));
    }

    /** Permissions denied with their rationale, then granted by the "Grant permission" button, go on to Measurement. */
    @Test
    public void permissionsGrantedAfterTheirRationaleGoOnToMeasurement() {
        mPhone = new Phone("DEMO", SSID);
        mPhone.grantPermissions = false;
        SplashViewActivity splash = mPhone.launch();
        mPhone.pump();
        for (String permission : PERMISSIONS) {
            shadowOf(mPhone.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        denyPermissions(splash);
        mPhone.runFor(Duration.ofSeconds(2));
        assertTrue(splash.findViewById(R.id.grant_permission_button).isShown());
        mPhone.grantPermissions = true;
        splash.findViewById(R.id.grant_permission_button).performClick();
        assertTrue(runUntilMeasurement(null));
        assertEquals(17, IPEAppRepo.getInstance().getIPEChannelData().size());
    }

    /** Storage already granted, the other three denied with their rationale: the "Grant permission" button shows. */
    @Test
    public void somePermissionsDeniedWithTheirRationaleShowTheGrantButton() {
        mPhone = new Phone("DEMO", SSID);
        mPhone.grantPermissions = false;
        shadowOf(mPhone.app).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        SplashViewActivity splash = mPhone.launch();
        mPhone.pump();
        for (int i = 2; i < PERMISSIONS.length; i++) {
            shadowOf(mPhone.app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[i], true);
        }
        denyPermissions(splash);
        mPhone.runFor(Duration.ofSeconds(2));
        assertTrue(splash.findViewById(R.id.grant_permission_button).isShown());
    }
}
