package com.minemex.ipemotion.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import device.LoggerDevice;

/**
 * Start-up jobs with a logger on the Wi-Fi: the app, launched from the
 * launcher, finds the logger stand-in over FTP, downloads its configuration, unpacks and parses it
 * and goes on to Measurement; and the ways this goes wrong that the start checks.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStartTest {

    private static final String SSID = "LoggerNet";
    private static final Duration LIMIT = Duration.ofSeconds(15);
    private Phone mPhone;

    @After
    public void tearDown() throws Exception {
        if (mPhone != null) {
            mPhone.shutDown();
        }
        LoggerDevice.stop();
        // the app's folders are fixed when its first run loads them, so every run of this class
        // downloads into the same one: the next run begins without this run's files
        try (Stream<Path> files = Files.walk(Paths.get(IPEConstants.getLocalFtpFileFolder()))) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (NoSuchFileException e) {
            // this run downloaded nothing
        }
    }

    /** Starts the logger stand-in of the given kind; returns its FTP folder. */
    private static File logger(String kind) throws Exception {
        return LoggerDevice.start(kind, Files.createTempDirectory("logger").toFile());
    }

    /** Launches the app and runs the phone until Measurement is in front. */
    private void reachMeasurement() {
        mPhone.launch();
        assertTrue("Measurement reached", mPhone.runUntil(() -> mPhone.current() instanceof Measurement, LIMIT));
    }

    private static int channels() {
        return IPEAppRepo.getInstance().getIPEChannelData().size();
    }

    private String text(int id) {
        return mPhone.app.getString(id);
    }

    /** An IPEhub2 is found, its one .iaw downloaded, parsed into channels and shown. */
    @Test
    public void hub2ConfigurationIsDownloadedAndParsed() throws Exception {
        logger("hub2");
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(IPEAppRepo.DEVICE_TYPE.IPEHUB2, IPEAppRepo.getInstance().getDeviceType());
        assertTrue(new File(IPEConstants.getLocalFtpIPEhub2FileFolder(), "Hub2.iaw").isFile());
        assertEquals(5, channels());
        assertTrue(ShadowToast.showedToast("5" + text(R.string.importInfo)));
        assertTrue(mPhone.texts().contains("EngineSpeed"));
    }

    /** A configuration whose name holds "iaw" before its extension is unpacked into its own folder and parsed. */
    @Test
    public void hub2ConfigurationNamedWithIawInsideIsParsed() throws Exception {
        File folder = new File(logger("hub2"), "IPEhub2_config/IPEmotionApp_config");
        Files.move(new File(folder, "Hub2.iaw").toPath(), new File(folder, "Kiawah.iaw").toPath());
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(5, channels());
    }

    /** An IPEconnect is told by its marker file; its configuration comes from its own folder. */
    @Test
    public void ipeConnectConfigurationIsDownloadedFromItsOwnFolder() throws Exception {
        logger("hotspot");
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(IPEAppRepo.DEVICE_TYPE.IPECONNECT, IPEAppRepo.getInstance().getDeviceType());
        assertTrue(new File(IPEConstants.getLocalFtpIPEConnectFileFolder(), "IPEconnect.iaw").isFile());
        assertEquals(6, channels());
        assertTrue(mPhone.texts().contains("BatteryVoltage"));
    }

    /** An IPEconnect configuration that cannot be downloaded falls back to the IPEhub2 one. */
    @Test
    public void ipeConnectDownloadErrorFallsBackToHub2Configuration() throws Exception {
        File config = new File(logger("hotspot"), "IPEhub2_config/TESTdrive_config/IPEconnect.iaw");
        // an .iaw the logger lists but cannot send
        config.delete();
        Files.createSymbolicLink(config.toPath(), new File(config.getParentFile(), "gone.iaw").toPath());
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(5, channels());
        assertTrue(mPhone.texts().contains("EngineSpeed"));
    }

    /** An IPE WiFi logger gives its XCP address in ipaddress.txt, and its configuration. */
    @Test
    public void ipeWifiGetsIpAddressFileAndConfiguration() throws Exception {
        logger("wifi");
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(IPEAppRepo.DEVICE_TYPE.IPELOGGER, IPEAppRepo.getInstance().getDeviceType());
        assertEquals(LoggerDevice.HOST, IPEUtils.getInstance().getIPEwifiXcpIPEAddress());
        assertTrue(new File(IPEConstants.getLocalFtpIPEWIFIFileFolder(), "IPEwifi.iaw").isFile());
        assertEquals(6, channels());
    }

    /** An AES-encrypted configuration asks for the password, again after a wrong one. */
    @Test
    public void encryptedConfigurationAsksForThePasswordAgainUntilItIsRight() throws Exception {
        encrypt(new File(logger("hub2"), "IPEhub2_config/IPEmotionApp_config/Hub2.iaw"), "secret");
        mPhone = new Phone("IPEHUB2", SSID);
        mPhone.launch();
        assertTrue(mPhone.runUntil(() -> passwordDialog() != null, LIMIT));
        AlertDialog first = enter("wrong");
        assertTrue(mPhone.runUntil(() -> passwordDialog() != null && passwordDialog() != first, LIMIT));
        assertTrue(ShadowToast.showedToast(text(R.string.invalidPasswordMsg)));
        enter("secret");
        assertTrue(mPhone.runUntil(() -> mPhone.current() instanceof Measurement, LIMIT));
        assertEquals(5, channels());
    }

    /** ComGate opens the .iaw it used last from the phone's storage. */
    @Test
    public void comGateReopensTheLastLocalConfiguration() throws Exception {
        logger("hub2");
        mPhone = new Phone("COMGATE", SSID);
        IPEAppRepo.getInstance().setComgateIAWFilePath(LoggerDevice.comGateConfig().getAbsolutePath());
        reachMeasurement();
        assertEquals(6, channels());
        assertTrue(mPhone.texts().contains("BatteryVoltage"));
    }

    /** On another network the app scans, enables the preferred network it finds and, once on it, finds the logger. */
    @Test
    @Config(shadows = {PlayServices.class, LocationSettings.class})
    public void preferredNetworkFoundInScanIsJoinedAndSearched() throws Exception {
        logger("hub2");
        mPhone = new Phone("IPEHUB2", "Office");
        IPEAppRepo.getInstance().setPreferredSSID(SSID);
        WifiManager wifi = (WifiManager) mPhone.app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + SSID + "\"";
        int id = wifi.addNetwork(saved);
        ScanResult seen = new ScanResult();
        seen.SSID = SSID;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        mPhone.launch();
        assertTrue(mPhone.runUntil(() -> shadowOf(wifi).getLastEnabledNetwork() != null, LIMIT));
        assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // the system joins the network the app enabled
        mPhone.setWifi(SSID, Phone.DEVICE_ADDRESS);
        assertTrue(mPhone.runUntil(() -> mPhone.current() instanceof Measurement, LIMIT));
        assertEquals(5, channels());
        assertTrue(mPhone.texts().contains(SSID));
    }

    /** No logger on the Wi-Fi: Measurement without a device, with the message. */
    @Test
    public void noDeviceOnTheWifiGoesOnNotConnected() {
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertEquals(IPEAppRepo.DEVICE_TYPE.NONE, IPEAppRepo.getInstance().getDeviceType());
        // the message names the kind of logger found last
        assertTrue(ShadowToast.showedToast(text(R.string.ftp_download_error_loading_config))
                || ShadowToast.showedToast(text(R.string.ftp_download_error_loading_config_ipewifi)));
    }

    /** No Wi-Fi: Measurement, with the message. */
    @Test
    public void noWifiGoesOnNotConnected() throws Exception {
        logger("hub2");
        mPhone = new Phone("IPEHUB2", null);
        reachMeasurement();
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(text(R.string.msg_not_connected_network)), LIMIT));
    }

    /** Two .iaw files on the IPEhub2 (taken as none): no download, Measurement without a configuration. */
    @Test
    public void twoConfigurationsOnTheLoggerGoOnWithoutConfiguration() throws Exception {
        File folder = new File(logger("hub2"), "IPEhub2_config/IPEmotionApp_config");
        Files.copy(new File(folder, "Hub2.iaw").toPath(), new File(folder, "Other.iaw").toPath());
        mPhone = new Phone("IPEHUB2", SSID);
        reachMeasurement();
        assertNull(IPEAppRepo.getInstance().getDownloadedIPEHub2IAWFilePath());
    }

    /** The password dialog showing, or null. */
    private static AlertDialog passwordDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() && find(d.getWindow().getDecorView()) != null ? (AlertDialog) d : null;
    }

    /** Types the password into the password dialog in front, as a user does, and presses OK; returns that dialog. */
    private AlertDialog enter(String password) {
        mPhone.runFor(Duration.ofMillis(300));
        AlertDialog dialog = passwordDialog();
        EditText field = find(dialog.getWindow().getDecorView());
        // typed on the thread that shows the dialog, where the user's keys arrive
        field.getHandler().post(() -> field.setText(password));
        assertTrue(mPhone.runUntil(() -> password.equals(field.getText().toString()), LIMIT));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mPhone.pump();
        return dialog;
    }

    private static EditText find(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                EditText found = find(group.getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Packs the files of the given IAW again, AES-encrypted with the password, in its place. */
    private static void encrypt(File iaw, String password) throws Exception {
        File plain = Files.createTempDirectory("iaw").toFile();
        new ZipFile(iaw).extractAll(plain.getPath());
        iaw.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        parameters.setPassword(password);
        new ZipFile(iaw).addFiles(new ArrayList<>(Arrays.asList(plain.listFiles())), parameters);
    }

    /** Google Play services on the phone, up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /** Available. */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Google Play services' location settings check (the SettingsApi behind LocationServices), with location on. */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class LocationSettings {
        /** The settings are satisfied. */
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
    }
}
