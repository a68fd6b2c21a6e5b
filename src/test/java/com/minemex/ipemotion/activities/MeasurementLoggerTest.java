/*
 * Drives the measurement screen against a logger device run on this machine by LoggerDevice,
 * checking that values change, which commands the device receives, how the channel list behaves
 * and where a changed view is saved. Each test first calls reachMeasurement, which starts the
 * device, builds a Phone in a mode, launches it and waits until the overview shows a value for the
 * first channel; shutDown then stops both. Commands are read past a baseline taken at start, views
 * are found by walking the visible TextViews, and saved views are read from the configuration zip,
 * with unreadable files giving empty text so that polling goes on.
 */
package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.repo.IPEAppRepo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import device.LoggerDevice;

/**
 * The measurement screen with a logger: the IPEhub2 over TCP, the IPE WiFi logger
 * and the ComGate over UDP, each the stand-in device of stubs/device on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h900dp")
public class MeasurementLoggerTest {

    /**
     * Set in reachMeasurement, so it stays null if the device fails to start; shutDown checks for
     * that.
     */
    private Phone phone;
    /**
     * The directory LoggerDevice.start returns; tests look below it for the configuration files
     * the app uploads.
     */
    private File ftp;
    /**
     * Offset into LoggerDevice.commands() where this test's commands begin.
     */
    private int commandsBefore;

    /** Starts the device of the kind and the app in the mode, and runs until values are shown. */
    private void reachMeasurement(String kind, String mode) throws Exception {
        ftp = LoggerDevice.start(kind, Files.createTempDirectory("logger").toFile());
        // Taken after the device starts but before the app launches, so every command the app
        // sends lies past it; with 12 entries logged, commands() returns from index 12 on.
        commandsBefore = LoggerDevice.commands().size();
        phone = new Phone(mode, "Logger");
        // The path is set before launch so that it is in place when the app starts.
        if (mode.equals("COMGATE")) {
            // the configuration the user opened last, on the phone's storage
            IPEAppRepo.getInstance().setComgateIAWFilePath(LoggerDevice.comGateConfig().getAbsolutePath());
        }
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(20)));
        // firstChannel needs at least one channel in the repository; on an empty map next()
        // throws.
        assertTrue(phone.runUntil(() -> !valueOf(firstChannel()).equals("NA"), Duration.ofSeconds(10)));
    }

    @After
    public void shutDown() {
        if (phone != null) {
            phone.shutDown();
        }
        // The device is stopped even when no phone was made.
        LoggerDevice.stop();
    }

    /** The XCP commands the device received in this test. */
    private List<String> commands() {
        List<String> all = LoggerDevice.commands();
        return all.subList(commandsBefore, all.size());
    }

    private String firstChannel() {
        // Takes the first channel in the map's iteration order.
        return IPEAppRepo.getInstance().getIPEChannelData().values().iterator().next().getCanSignalName();
    }

    /** The value the overview shows for the channel, NA while it shows none. */
    private String valueOf(String channel) {
        List<TextView> names = new ArrayList<>();
        // Only laid-out, visible rows are searched, so a channel scrolled out of view reads as NA
        // just like one without a value.
        collect(phone.current().findViewById(R.id.allchannel_table_recyclerView), names);
        for (TextView name : names) {
            if (channel.contentEquals(name.getText())) {
                // The row is the name's grandparent, which holds only while the row layout nests
                // the name two levels down.
                View row = (View) name.getParent().getParent();
                return ((TextView) row.findViewById(R.id.all_channel_value_view)).getText().toString();
            }
        }
        return "NA";
    }

    /** The visible texts of the channel list (the strip beside the pages). */
    private List<String> channelList() {
        List<TextView> views = new ArrayList<>();
        collect(phone.current().findViewById(R.id.channels_list_recycler_view), views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            // Empty texts are dropped, so indexes count only shown texts: 0 is a value such as
            // "... rpm", 1 its name, 2 its description.
            if (view.getText().length() > 0) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    private static void collect(View view, List<TextView> out) {
        // A hidden or gone view prunes its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        // Depth-first, parent before children, so texts come in layout order; a non-group view
        // ends the loop at once.
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            collect(((ViewGroup) view).getChildAt(k), out);
        }
    }

    /** Adds a page named so through the menu and the page screen, which changes the view. */
    private void addPage(String name) {
        shadowOf(phone.current()).clickMenuItem(R.id.action_newPage);
        // Pumping lets the page screen come up before its views are looked up in phone.current().
        phone.pump();
        phone.current().findViewById(R.id.twoSideView).performClick();
        ((TextView) phone.current().findViewById(R.id.pageName)).setText(name);
        phone.current().findViewById(R.id.addpageSubmitButton).performClick();
        phone.pump();
    }

    /** The saved view inside the configuration file (an IAW zip). */
    private static String savedView(File iaw) throws IOException {
        try (ZipFile zip = new ZipFile(iaw)) {
            // The zip is closed by try-with-resources once the entry's bytes are read.
            return new String(zip.getInputStream(zip.getEntry("SavedView.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void ipehub2MeasuresOverTcpRecordsAndMarksUntilPlayStops() throws Exception {
        reachMeasurement("hub2", "IPEHUB2");
        String speed = valueOf("EngineSpeed");
        // 800 ms gives the device time to send new values, so the shown value must differ.
        phone.runFor(Duration.ofMillis(800));
        assertNotEquals(speed, valueOf("EngineSpeed"));
        assertTrue(commands().contains("5555 SYNCH_START"));

        phone.current().findViewById(R.id.icon_store).performClick();
        // Storing must start on the device before a marker is set.
        assertTrue(phone.runUntil(() -> commands().contains("5555 STORING_START"), Duration.ofSeconds(3)));

        phone.current().findViewById(R.id.icon_marker).performClick();
        phone.pump();
        // The latest dialog is the one the marker icon opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.note_box)).setText("Pit stop");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> commands().contains("5555 MARKER Pit stop"), Duration.ofSeconds(3)));

        phone.current().findViewById(R.id.play_button).performClick();
        assertTrue(phone.runUntil(() -> commands().contains("5555 SYNCH_STOP"), Duration.ofSeconds(3)));
    }

    @Test
    public void channelListIsSearchedSortedAndShowsValuesAndDescriptions() throws Exception {
        reachMeasurement("hub2", "IPEHUB2");
        assertTrue(phone.runUntil(() -> channelList().get(0).endsWith("rpm") && !channelList().get(0).startsWith("NA"),
                Duration.ofSeconds(3)));
        assertEquals("EngineSpeed", channelList().get(1));
        assertEquals("EngineSpeed in message 256", channelList().get(2));

        SearchView search = phone.current().findViewById(R.id.channels_list_search_view);
        search.setQuery("veh", false);
        phone.runFor(Duration.ofMillis(300));
        // Three texts: the value, name and description of VehicleSpeed alone.
        assertEquals(3, channelList().size());
        assertEquals("VehicleSpeed", channelList().get(1));
        // Clearing the query gives back the full list before sorting is checked.
        search.setQuery("", false);

        // the sorting setting, as the settings screen changes it
        IPEAppRepo.getInstance().setSortingSetting(true);
        // The setting is stored first, then the change is announced, as the settings screen does.
        IPEAppRepo.getInstance().sortSettingChanged(true);
        phone.runFor(Duration.ofMillis(300));
        // After sorting, CoolantTemp's name is at index 1.
        assertEquals("CoolantTemp", channelList().get(1));

        shadowOf(phone.current()).clickMenuItem(R.id.action_showHideChannelDescription);
        phone.runFor(Duration.ofMillis(300));
        // With descriptions hidden, each channel shows only value and name, so index 3 is the
        // second channel's name.
        assertEquals("EngineSpeed", channelList().get(3));
        assertFalse(channelList().contains("EngineSpeed in message 256"));
    }

    @Test
    public void changedViewIsSavedAndUploadedToTheIpehub2() throws Exception {
        reachMeasurement("hub2", "IPEHUB2");
        File uploaded = new File(ftp, "IPEhub2_config/IPEmotionApp_config/Hub2.iaw");
        // Before the page exists, the uploaded view has no "Engine".
        assertFalse(savedView(uploaded).contains("Engine"));
        addPage("Engine");
        File saved = new File(IPEAppConstants.getAppFolderPath(), "Hub2/SavedView.xml");
        // The view is saved on the phone first and uploaded after, so each is awaited in turn.
        assertTrue(phone.runUntil(() -> saved.exists() && read(saved).contains("<Name>Engine</Name>"), Duration.ofSeconds(5)));
        assertTrue(phone.runUntil(() -> savedViewOf(uploaded).contains("<Name>Engine</Name>"), Duration.ofSeconds(5)));
    }

    @Test
    public void ipeWifiLoggerMeasuresOverUdpAndTakesTheSavedView() throws Exception {
        reachMeasurement("wifi", "IPEHUB2");
        // The WiFi logger gets its commands on port 11001, the IPEhub2 on 5555.
        assertTrue(commands().contains("11001 SYNCH_START"));
        String voltage = valueOf("BatteryVoltage");
        phone.runFor(Duration.ofMillis(800));
        assertNotEquals(voltage, valueOf("BatteryVoltage"));
        addPage("Battery");
        File uploaded = new File(ftp, "ipemotionapp/IPEwifi.iaw");
        assertTrue(phone.runUntil(() -> savedViewOf(uploaded).contains("<Name>Battery</Name>"), Duration.ofSeconds(5)));
    }

    @Test
    public void comGateMeasuresOverUdpUntilPlayStops() throws Exception {
        reachMeasurement("hub2", "COMGATE");
        // The ComGate starts its measurement with DAQ_LIST_START 2 on port 11000.
        assertTrue(commands().contains("11000 DAQ_LIST_START 2"));
        String angle = valueOf("Angle");
        phone.runFor(Duration.ofMillis(800));
        assertNotEquals(angle, valueOf("Angle"));
        phone.current().findViewById(R.id.play_button).performClick();
        assertTrue(phone.runUntil(() -> commands().contains("11000 SYNCH_STOP"), Duration.ofSeconds(3)));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives empty text, so a polling condition is false
            // instead of throwing.
            return "";
        }
    }

    private static String savedViewOf(File iaw) {
        try {
            return savedView(iaw);
        } catch (IOException e) {
            // Empty text, as in read, while the uploaded zip is missing or not yet whole.
            return "";
        }
    }
}
