/*
 * Drives the settings screens through Robolectric and checks their effects on the IPEAppRepo
 * singleton and the measurement screen. Each test first brings the demo measurement to a running
 * state with measure(). It then opens the settings from the drawer and clicks visible texts. It
 * leaves with Back, which is when the choices take effect. Because the repo outlives each test,
 * measure() reads the play flag rather than assuming it. Gateway, options and Wi-Fi tests then
 * check the hardware setting, the stored options, the trace level or the outgoing intent.
 */
package com.minemex.ipemotion.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.ConfigurationListActivity;
import com.minemex.ipemotion.activities.DisplaySettingListActivity;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepo.HardwareOptions;
import com.minemex.ipemotion.services.IPEMeasurementService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Settings jobs: the hardware and the gateway's address, the display and app options, the system
 * Wi-Fi settings. The app runs its demo measurement; the settings open from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * A new Phone per test; shutDown() after each test stops it again.
     */
    private final Phone phone = new Phone("DEMO", "MyWifi");
    /**
     * Taken from getInstance(), so its state is shared by all tests in the process.
     */
    private final IPEAppRepo repo = IPEAppRepo.getInstance();

    @After
    public void shutDown() {
        phone.shutDown();
    }

    /**
     * Starts the app up to the demo measurement, running: the app starts it by itself on its first start
     * in a process only, and the tests share one.
     */
    private Measurement measure() {
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
        if (!repo.isPlayButtonClicked()) {
            play();
        }
        // Whichever branch ran, the measurement must be running before a test starts.
        assertTrue(repo.isPlayButtonClicked());
        return (Measurement) phone.current();
    }

    /** Taps the play/stop button of the measurement screen. */
    private void play() {
        phone.current().findViewById(R.id.play_button).performClick();
        // Lets the work queued by the click run before the caller checks the repo.
        phone.pump();
    }

    /** Opens the settings from the drawer; the list shows. */
    private void openSettings() {
        phone.drawer(R.id.nav_settings);
        assertTrue(phone.current() instanceof DisplaySettingListActivity);
        assertTrue(phone.texts().contains(text(R.string.disp_hardware_elmt)));
    }

    /** Scrolls the settings list to the given card, as a swipe does. */
    private void scrollTo(int card) {
        ((RecyclerView) phone.current().findViewById(R.id.item_list)).scrollToPosition(card);
        // Lets the list lay out the newly scrolled cards; without it the texts on them cannot be
        // found by click().
        phone.pump();
    }

    private String text(int id) {
        return phone.app.getString(id);
    }

    private EditText gatewayAddress() {
        return phone.current().findViewById(R.id.setting_item_gateway_ip);
    }

    @Test
    public void choosingTheGatewayStopsTheMeasurementAndLeadsToTheConfigurations() {
        Measurement measurement = measure();
        openSettings();
        phone.click(text(R.string.disp_hardware_elmt));
        phone.click(text(R.string.setting_item_hw_gateway));
        // First Back closes the hardware options, second closes the settings list; the hardware
        // change is acted on when leaving.
        phone.back();
        phone.back();
        assertEquals(HardwareOptions.COMGATE, repo.getHardwareSetting());
        assertTrue(measurement.isDestroyed());
        assertFalse(repo.isPlayButtonClicked());
        SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
        // The stopped measurement must also have removed the measurement service as a sensor
        // listener.
        assertFalse(shadowOf(sensors).hasListener(phone.service(IPEMeasurementService.class)));
        assertTrue(phone.current() instanceof ConfigurationListActivity);

        // no measurement runs now: the gateway's address can be typed
        openSettings();
        phone.click(text(R.string.disp_hardware_elmt));
        // The address field is only expected to be editable now that no measurement is running.
        assertTrue(gatewayAddress().isEnabled());
        gatewayAddress().setText("127.0.0.2");
        phone.back();
        phone.back();
        assertEquals("127.0.0.2", repo.getXCPIPAddress());
        assertTrue(phone.current() instanceof ConfigurationListActivity);
    }

    @Test
    public void aMalformedAddressIsRefusedAndAnUnchangedHardwareKeepsTheMeasurementScreen() {
        Measurement measurement = measure();
        // measure() left the measurement running; this tap stops it, so the gateway can be chosen
        // and its address edited.
        play();
        assertFalse(repo.isPlayButtonClicked());
        String address = repo.getXCPIPAddress();
        openSettings();
        phone.click(text(R.string.disp_hardware_elmt));
        phone.click(text(R.string.setting_item_hw_gateway));
        // Only three parts, so the field shows the invalid-address error and the stored address
        // stays as it was.
        gatewayAddress().setText("127.0.0");
        assertEquals(text(R.string.setting_item_invalid_ip), gatewayAddress().getError().toString());
        assertEquals(address, repo.getXCPIPAddress());

        // Switching back to demo means that leaving the settings finds the hardware unchanged.
        phone.click(text(R.string.setting_item_hw_demo));
        phone.back();
        phone.back();
        // The very same Measurement instance is still current, so it was not recreated or closed.
        assertSame(measurement, phone.current());
        assertEquals(HardwareOptions.DEMO, repo.getHardwareSetting());
    }

    @Test
    public void optionsAreKeptWhenLeavingAndActedOn() {
        measure();
        openSettings();
        phone.click(text(R.string.ytchart));
        phone.click(text(R.string.setting_item_show_legend));
        phone.back();
        // Sorting and Logging both sit on the card at position 4; after each Back the list is
        // scrolled again before the next click.
        scrollTo(4);
        phone.click(text(R.string.Sorting));
        phone.click(text(R.string.setting_item_sort_alpha));
        phone.back();
        scrollTo(4);
        phone.click(text(R.string.Logging));
        phone.click(text(R.string.setting_item_log_extended));
        phone.back();
        scrollTo(2);
        phone.click(text(R.string.save_settings));
        phone.click(text(R.string.setting_item_auto_save));
        phone.back();
        phone.back();
        // Changing only display and app options does not leave the measurement screen.
        assertTrue(phone.current() instanceof Measurement);
        // a hidden legend hides its unit too
        assertFalse(repo.getYTChartLegendSetting());
        assertFalse(repo.getYTChartUnitSetting());
        assertTrue(repo.getSortingSetting());
        // extended logging: stored, and the trace takes extended messages at once
        assertFalse(repo.getLoggingPreference());
        assertEquals(IPELog.LEVEL_EXTENDED, IPELog.getTraceLevel());
        // Clicking the auto-save item leaves the save setting false.
        assertFalse(repo.getSaveSetting());
    }

    @Test
    public void theSystemWifiSettingsOpen() {
        measure();
        openSettings();
        Toolbar toolbar = phone.current().findViewById(R.id.toolbar);
        // True means the toolbar's menu handled the settings item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        phone.pump();
        // The Wi-Fi settings are opened through an intent that leaves the app, recorded by Phone
        // in its outside list.
        assertTrue(phone.outside.stream().anyMatch(intent -> Settings.ACTION_WIFI_SETTINGS.equals(intent.getAction())));
    }
}
