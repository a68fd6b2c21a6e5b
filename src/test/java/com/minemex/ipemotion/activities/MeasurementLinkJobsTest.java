package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.repo.IPEAppRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import device.LoggerDevice;

/**
 * Measurement jobs around the link to the IPEhub2 (device web page, connection status, reconnect,
 * not-connected dialog, weak-signal warning, WLAN diagnostics): the logger stand-in on this machine, the
 * app started into its live measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementLinkJobsTest {

    private final Phone phone = new Phone("IPEHUB2", "IPEhub2_1");
    private File mDevice;

    @Before
    public void startDevice() throws Exception {
        // a new start of the app has the diagnostics off (the setting is kept in memory only)
        IPEAppRepo.getInstance().setDiagnosticsWLANPropertiesSetting(false);
        mDevice = Files.createTempDirectory("hub2").toFile();
        LoggerDevice.start("hub2", mDevice);
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
    }

    @After
    public void shutDown() {
        phone.shutDown();
        LoggerDevice.stop();
    }

    private TextView ssid() {
        return phone.current().findViewById(R.id.ssid_name_view);
    }

    /** Whether the SSID shows the connected icon. */
    private boolean connectedIcon() {
        Drawable icon = ssid().getCompoundDrawablesRelative()[0];
        return shadowOf(icon).getCreatedFromResId() == R.drawable.ipehub_connected;
    }

    private int browserIntents() {
        return (int) phone.outside.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).count();
    }

    /** Tapping the SSID opens the device's web page in the browser, not once Wi-Fi is gone. */
    @Test
    public void theSsidOpensTheDeviceWebPage() {
        assertTrue(phone.runUntil(this::connectedIcon, Duration.ofSeconds(5)));
        ssid().performClick();
        phone.pump();
        assertEquals(1, browserIntents());
        assertEquals(Uri.parse("http://device-portal.example/"), phone.outside.get(phone.outside.size() - 1).getData());
        phone.setWifi(null, null);
        phone.pump();
        ssid().performClick();
        phone.pump();
        assertEquals(1, browserIntents());
    }

    /** The icon follows the device link, the app reconnects when the device is back, and Wi-Fi lost shows the dialog. */
    @Test
    public void theConnectionStatusFollowsTheLinkAndTheWifi() throws Exception {
        // the device leaves once Measurement's own device check (after the splash screen's) is done
        assertTrue(phone.runUntil(() -> connectedIcon() && Phone.traceLines("IPEJobServiceWorker:handleIPEhub2Check is finished") >= 2, Duration.ofSeconds(10)));
        assertEquals("IPEhub2_1", ssid().getText().toString());
        LoggerDevice.stop();
        assertTrue(phone.runUntil(() -> !connectedIcon(), Duration.ofSeconds(5)));
        long connects = LoggerDevice.commands().stream().filter("5555 CONNECT"::equals).count();
        LoggerDevice.start("hub2", mDevice);
        assertTrue(phone.runUntil(this::connectedIcon, Duration.ofSeconds(30)));
        assertTrue(LoggerDevice.commands().stream().filter("5555 CONNECT"::equals).count() > connects);
        phone.setWifi(null, null);
        phone.pump();
        assertEquals(phone.app.getString(R.string.msg_not_connected), ssid().getText().toString());
        assertTrue(phone.texts().contains(phone.app.getString(R.string.dialog_message_hardware_section)));
    }

    /** Turns the WLAN properties diagnostics on in the settings, as a user does from the measurement screen. */
    private void showWlanProperties() {
        phone.drawer(R.id.nav_settings);
        ((RecyclerView) phone.current().findViewById(R.id.item_list)).scrollToPosition(4);
        phone.pump();
        phone.click(phone.app.getString(R.string.diagnostics));
        phone.click(phone.app.getString(R.string.setting_item_wlan_properties));
        phone.back();
        phone.back();
        assertTrue(phone.current() instanceof Measurement);
    }

    /** With the setting on (not before), the access point's properties are logged every 10 s. */
    @Test
    public void wlanPropertiesAreLoggedWhenTheSettingIsOn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        phone.runFor(Duration.ofMillis(300));
        assertEquals(0, wlanLines());
        showWlanProperties();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(phone.runUntil(() -> wlanLines() > 0, Duration.ofSeconds(3)));
        // SSID;RSSI;level;channel
        assertTrue(Phone.traceLines("\"IPEhub2_1\";-50;") > 0);
    }

    private static long wlanLines() {
        return Phone.traceLines("IPEWiFiObserver:WLAN Accesspoint properties: ");
    }

    /** With the diagnostics on, a scan that finds the signal weak (level below 2 of 10) warns; a good one does not. */
    @Test
    public void aWeakSignalIsWarned() {
        showWlanProperties();
        String weak = phone.app.getString(R.string.diagnostics_weak_wlan_RSSI);
        ShadowWifiManager.setSignalLevelInPercent(1f);
        phone.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        phone.pump();
        assertFalse(ShadowToast.showedToast(weak));
        ShadowWifiManager.setSignalLevelInPercent(0.1f);
        phone.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        phone.pump();
        assertTrue(ShadowToast.showedToast(weak));
    }
}
