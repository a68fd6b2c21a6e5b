package com.minemex.ipemotion.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkManager;
import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEmotionPDF;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.time.Duration;

import device.AbkControl;
import device.AbkDevice;

/**
 * The OpenABK start: the app finds the OpenABK device stand-in, which runs in a
 * network namespace of its own (abk-netns.sh), by its UDP broadcast, links it, takes its configuration
 * and goes on to Measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAbkStartTest {

    private static final String SSID = "AbkNet";
    private static final Duration LIMIT = Duration.ofSeconds(15);
    private Phone mPhone;

    @BeforeClass
    public static void deviceUp() throws Exception {
        String classes = new File(AbkDevice.class.getResource("AbkDevice.class").toURI()).getParentFile().getParent();
        assertEquals(0, netns("up", classes));
    }

    @AfterClass
    public static void deviceDown() throws Exception {
        netns("down");
    }

    private static int netns(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "sh";
        command[1] = "stubs/device/abk-netns.sh";
        System.arraycopy(args, 0, command, 2, args.length);
        ProcessBuilder script = new ProcessBuilder(command).inheritIO();
        // a namespace and folder of this class's own
        script.environment().put("ABK_NS", "abkstart");
        script.environment().put("ABK_DIR", System.getProperty("java.io.tmpdir") + "/abk-start");
        return script.start().waitFor();
    }

    @After
    public void tearDown() throws Exception {
        if (mPhone != null) {
            mPhone.shutDown();
        }
        new AbkControl().restoreLink();
    }

    /** Launches the app on the device's Wi-Fi (this phone 10.213.0.1/24) and runs it until Measurement. */
    private void reachMeasurement() {
        mPhone = new Phone("OPENABK", SSID);
        mPhone.setWifi(SSID, AbkControl.HOST_IP, AbkControl.HOST_IP);
        mPhone.launch();
        assertTrue("Measurement reached", mPhone.runUntil(() -> mPhone.current() instanceof Measurement, LIMIT));
    }

    /** The device answers the broadcast, is linked, and its configuration gives the channels shown. */
    @Test
    public void deviceIsFoundLinkedAndItsConfigurationUsed() throws Exception {
        reachMeasurement();
        assertEquals(6, IPEAppRepo.getInstance().getIPEChannelData().size());
        assertTrue(mPhone.texts().contains("EngineSpeed"));
    }

    /** A discovery that cannot bind its port, as another holds it, still hands on the device found before. */
    @Test
    public void aDiscoveryWithItsPortTakenKeepsTheDeviceFound() throws Exception {
        reachMeasurement();
        DatagramSocket[] taken = new DatagramSocket[1];
        assertTrue(mPhone.runUntil(() -> {
            try {
                taken[0] = new DatagramSocket(AbkDevice.UDP_PORT);
                return true;
            } catch (SocketException held) {
                return false;
            }
        }, LIMIT));
        Object[] result = new Object[1];
        try {
            AbkManager.getInstance(mPhone.app).loadDeviceList(r -> result[0] = r);
            assertTrue(mPhone.runUntil(() -> result[0] != null, LIMIT));
        } finally {
            taken[0].close();
        }
        assertTrue(result[0] instanceof AbkCommunicator);
    }

    /** Without a custom view: the start tells of no error. */
    @Test
    public void theStartTellsOfNoError() throws Exception {
        reachMeasurement();
        mPhone.runFor(Duration.ofSeconds(1));
        assertFalse(ShadowToast.showedToast(mPhone.app.getString(R.string.importParseError)));
        assertFalse(ShadowToast.showedToast(mPhone.app.getString(R.string.importErrorMsg)));
    }

    /** With no configuration (no device answering): the report is written. */
    @Test
    public void aReportIsWrittenWithoutAConfiguration() throws Exception {
        new AbkControl().dropLink();
        reachMeasurement();
        shadowOf(mPhone.current()).clickMenuItem(R.id.view_exportpdf);
        mPhone.pump();
        IPEmotionPDF.getFileNameBox().setText("NoDevice");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(mPhone.runUntil(() -> IPEmotionPDF.getAsyncTask().getStatus() == AsyncTask.Status.FINISHED, LIMIT));
        assertTrue(new File(IPEmotionPDF.PDFFILE_PATH, "NoDevice.pdf").length() > 0);
    }

    /** No device answering: Measurement with the not-connected dialog. */
    @Test
    public void noDeviceAnsweringGoesOnNotConnected() throws Exception {
        new AbkControl().dropLink();
        reachMeasurement();
        String notConnected = mPhone.app.getString(R.string.dialog_message_hardware_section_openAbk);
        assertTrue(mPhone.runUntil(() -> mPhone.texts().contains(notConnected), LIMIT));
    }
}
