package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMotionEvent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import device.LoggerDevice;

/**
 * The configuration screen's jobs with an IPEhub2 (the logger stand-in): the app starts from the
 * launcher and downloads the logger's configuration, then the user opens the configuration screen
 * from Measurement's drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfigurationJobsTest.SelfCopy.class)
public class ConfigurationJobsTest {

    private Phone mPhone;
    private File mRemote;
    private File mLocal;

    @Before
    public void setUp() throws Exception {
        File ftp = LoggerDevice.start("hub2", Files.createTempDirectory("hub2").toFile());
        mRemote = new File(ftp, "IPEhub2_config/IPEmotionApp_config/Hub2.iaw");
        mPhone = new Phone("IPEHUB2", "IPEhub2_1");
        openFromDrawer(mPhone);
        mLocal = new File(IPEConstants.getLocalFtpIPEhub2FileFolder(), "Hub2.iaw");
        assertTrue(mLocal.exists());
    }

    @After
    public void tearDown() {
        mPhone.shutDown();
        LoggerDevice.stop();
    }

    /** The downloaded configuration is listed, and the details option shows its path or size. */
    @Test
    public void listsDownloadedConfigurationWithDetails() {
        assertTrue(mPhone.texts().contains("Hub2.iaw"));
        select(mPhone, R.id.action_iaw_details);
        pick(mPhone, "Path");
        assertTrue(mPhone.texts().contains(mLocal.getAbsolutePath()));
        select(mPhone, R.id.action_iaw_details);
        pick(mPhone, "Size");
        assertTrue(mPhone.texts().contains(mLocal.length() + " Bytes"));
    }

    /** Opening the configuration shows its CAN bus, and the bus its channels. */
    @Test
    public void opensConfigurationShowingBusAndChannels() {
        tap(mPhone, R.id.configurationactivity_list, "Hub2.iaw");
        tap(mPhone, R.id.can_recycler_view, mPhone.app.getString(R.string.can_list_name_CAN1));
        assertTrue(mPhone.texts().containsAll(Arrays.asList("EngineSpeed", "CoolantTemp", "Throttle", "VehicleSpeed", "Gear")));
    }

    /** The play option starts the measurement of the configuration. */
    @Test
    public void startsMeasurementFromConfiguration() {
        Activity screen = mPhone.current();
        select(mPhone, R.id.action_play);
        assertTrue(screen.isDestroyed());
        assertTrue(mPhone.current() instanceof Measurement);
        assertTrue(mPhone.runUntil(() -> mPhone.texts().stream().anyMatch(t -> t.matches("\\d+ rpm")), Duration.ofSeconds(3)));
    }

    /** Downloading again fetches the configuration the logger holds now, and loads it. */
    @Test
    public void downloadsNewConfigurationAgain() throws Exception {
        File remote = new File(mRemote.getParentFile(), "Xcp.iaw");
        Files.move(LoggerDevice.comGateConfig().toPath(), remote.toPath());
        mRemote.delete();
        select(mPhone, R.id.action_downloadFromIPEhub);
        String imported = "6" + mPhone.app.getString(R.string.importInfo);
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(imported), Duration.ofSeconds(10)));
        assertTrue(mPhone.texts().contains("Xcp.iaw"));
        assertFalse(mLocal.exists());
    }

    /** Saving puts the configuration the app holds, with its view, on the logger. */
    @Test
    public void savesConfigurationOnDevice() throws Exception {
        byte[] before = Files.readAllBytes(mRemote.toPath());
        select(mPhone, R.id.action_saveIAWOnIPEHub);
        String uploaded = mPhone.app.getString(R.string.ftp_upload_success_uploading_config);
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(uploaded), Duration.ofSeconds(10)));
        assertArrayEquals(Files.readAllBytes(mLocal.toPath()), Files.readAllBytes(mRemote.toPath()));
        assertFalse(Arrays.equals(before, Files.readAllBytes(mRemote.toPath())));
    }

    /**
     * Loading the default view says the configuration was imported and replaces the saved view's pages by
     * the pages of the configuration's view file, which hold each kind of visual element.
     */
    @Test
    public void loadsDefaultView() {
        assertEquals(Arrays.asList("OVERVIEW", "Logger"), pageNames());
        select(mPhone, R.id.action_load_settings);
        String imported = mPhone.app.getString(R.string.iawImportSuccessMsg);
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(imported), Duration.ofSeconds(5)));
        assertFalse(ShadowToast.showedToast(mPhone.app.getString(R.string.importErrorMsg)));
        assertEquals(Arrays.asList("Gauges", "Displays", "Charts"), pageNames());
        Set<IPEPageData.VisualElementType> kinds = new HashSet<>();
        for (IPEPageData page : IPEAppRepo.getInstance().getIPEPageData().values()) {
            kinds.addAll(page.getVisualElementType().values());
        }
        assertEquals(EnumSet.of(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT,
                IPEPageData.VisualElementType.BAR_INSTRUMENT, IPEPageData.VisualElementType.DIGITAL_INSTRUMENT,
                IPEPageData.VisualElementType.ALPHA_INSTRUMENT, IPEPageData.VisualElementType.TRACKING_DIAGRAM,
                IPEPageData.VisualElementType.XY_DIAGRAM), kinds);
        // the charts' channels, each with the history that its curve is drawn from
        Map<Integer, IPESignalValue> signals = IPEAppRepo.getInstance().getSignalValueObject();
        for (IPEPageData page : IPEAppRepo.getInstance().getIPEPageData().values()) {
            for (VisualElement element : page.getVisualElement().values()) {
                if (element instanceof TrackingDiagram) {
                    assertFalse(element.getChannelsList().isEmpty());
                    for (int channel : element.getChannelsList()) {
                        assertNotNull(signals.get(channel).getYTChartHistoryBuffer(((TrackingDiagram) element).getytChartXaxisTimeRange()));
                    }
                } else if (element instanceof XyChartDiagram) {
                    assertNotNull(signals.get(element.getChannelsList().get(0))
                            .getXYChartHistoryBuffer(((XyChartDiagram) element).getxyChartaxisTimeRange()));
                }
            }
        }
    }

    /** Removing the downloaded configuration deletes it, and the list says no file is found. */
    @Test
    public void removesDownloadedConfiguration() {
        select(mPhone, R.id.action_removeIPEhubConfigFile);
        assertFalse(mLocal.exists());
        assertTrue(mPhone.texts().contains("No file found"));
        assertTrue(menuItem(mPhone, R.id.action_downloadFromIPEhub).isVisible());
        assertFalse(menuItem(mPhone, R.id.action_removeIPEhubConfigFile).isVisible());
    }

    /** Downloading with no logger reachable says so and keeps the configuration listed. */
    @Test
    public void downloadWithNoDeviceReachable() {
        LoggerDevice.stop();
        select(mPhone, R.id.action_downloadFromIPEhub);
        String error = mPhone.app.getString(R.string.ftp_download_error_loading_config);
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(error), Duration.ofSeconds(5)));
        assertTrue(mPhone.texts().contains("Hub2.iaw"));
    }

    /** Saving with no logger reachable says the upload failed. */
    @Test
    public void saveWithNoDeviceReachable() {
        LoggerDevice.stop();
        select(mPhone, R.id.action_saveIAWOnIPEHub);
        String error = mPhone.app.getString(R.string.ftp_upload_error_uploading_config);
        assertTrue(mPhone.runUntil(() -> ShadowToast.showedToast(error), Duration.ofSeconds(5)));
    }

    private static List<String> pageNames() {
        List<String> names = new ArrayList<>();
        for (IPEPageData page : IPEAppRepo.getInstance().getIPEPageData().values()) {
            names.add(page.getPageName());
        }
        return names;
    }

    /**
     * Starts the app from the launcher into Measurement and opens the configuration screen from
     * Measurement's drawer, as a user does.
     */
    static void openFromDrawer(Phone phone) {
        phone.launch();
        assertTrue("Measurement", phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
        phone.drawer(R.id.nav_configuration);
        assertTrue("configuration screen", phone.runUntil(
                () -> phone.current() instanceof ConfigurationListActivity, Duration.ofSeconds(5)));
        phone.runFor(Duration.ofMillis(500));
    }

    /** The screen's options menu item as the menu shows it after it was prepared again. */
    static MenuItem menuItem(Phone phone, int id) {
        Activity screen = phone.current();
        screen.invalidateOptionsMenu();
        phone.runFor(Duration.ofMillis(100));
        return shadowOf(screen).getOptionsMenu().findItem(id);
    }

    /** Taps the options menu item, as a user does. */
    static void select(Phone phone, int id) {
        MenuItem item = menuItem(phone, id);
        assertTrue(item.getTitle() + " offered", item.isVisible());
        phone.current().onOptionsItemSelected(item);
        phone.runFor(Duration.ofMillis(500));
    }

    /** Picks the entry of the single-choice dialog showing. */
    static void pick(Phone phone, String entry) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int k = 0; k < dialog.getListView().getAdapter().getCount(); k++) {
            if (entry.equals(dialog.getListView().getAdapter().getItem(k).toString())) {
                dialog.getListView().performItemClick(null, k, k);
                phone.runFor(Duration.ofMillis(300));
                return;
            }
        }
        fail(entry + " not offered");
    }

    /** Taps the row of the list that shows the text, as a finger does, and waits for the tap to count. */
    static void tap(Phone phone, int listId, String text) {
        RecyclerView list = phone.current().findViewById(listId);
        for (int k = 0; k < list.getChildCount(); k++) {
            View row = list.getChildAt(k);
            if (shows(row, text)) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                phone.runFor(Duration.ofSeconds(1));
                return;
            }
        }
        fail(text + " not listed");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            if (shows(((ViewGroup) view).getChildAt(k), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone's touch events: the lists' tap handling feeds its detector the detector's own down
     * event, which copies an event onto itself; the platform keeps the event, Robolectric's copy
     * empties it.
     */
    @Implements(MotionEvent.class)
    public static class SelfCopy extends ShadowMotionEvent {
        /** Copies the event, leaving an event copied onto itself as it is. */
        @Implementation
        protected static long nativeCopy(long destination, long source, boolean keepHistory) {
            return destination == source ? destination : ShadowMotionEvent.nativeCopy(destination, source, keepHistory);
        }
    }
}
