package com.minemex.ipemotion.activities;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEmotionPDF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

/**
 * Measurement jobs that give something out or lead away (PDF report, screenshot, full screen and bars,
 * drawer and back, CPU and memory log): the app started in demo mode into its measurement screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOutputJobsTest {

    private final Phone phone = new Phone("DEMO", "MyWifi");

    private Measurement measurement() {
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
        return (Measurement) phone.current();
    }

    @After
    public void shutDown() {
        phone.shutDown();
    }

    /** Picks an item of the options menu of the measurement screen. */
    private void menu(int itemId) {
        shadowOf(phone.current()).clickMenuItem(itemId);
        phone.pump();
    }

    /** Asks for a PDF report, types its name and notes into the dialog and presses OK. */
    private void report(String name, String notes) {
        menu(R.id.view_exportpdf);
        EditText nameBox = IPEmotionPDF.getFileNameBox();
        nameBox.setText(name);
        ((EditText) ((ViewGroup) nameBox.getParent()).getChildAt(1)).setText(notes);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        phone.pump();
    }

    private void awaitReport() {
        assertTrue(phone.runUntil(() -> IPEmotionPDF.getAsyncTask().getStatus() == AsyncTask.Status.FINISHED,
                Duration.ofSeconds(10)));
    }

    /** The texts drawn in a PDF file (content streams inflated, hex strings decoded), space separated. */
    private static String pdfText(File pdf) throws IOException {
        String raw = new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1);
        assertTrue(raw.startsWith("%PDF"));
        StringBuilder text = new StringBuilder();
        Matcher stream = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL).matcher(raw);
        while (stream.find()) {
            String content = stream.group(1);
            try {
                content = new String(new InflaterInputStream(new ByteArrayInputStream(content.getBytes(ISO_8859_1)))
                        .readAllBytes(), ISO_8859_1);
            } catch (IOException notCompressed) {
                // the page footers are added uncompressed
            }
            Matcher hex = Pattern.compile("<([0-9A-F]+)>").matcher(content);
            while (hex.find()) {
                for (int k = 0; k < hex.group(1).length(); k += 2) {
                    text.append((char) Integer.parseInt(hex.group(1).substring(k, k + 2), 16));
                }
                text.append(' ');
            }
        }
        return text.toString();
    }

    /** The report holds the heading, the channel table with the values, the notes and page numbers. */
    @Test
    public void aPdfReportHoldsTheChannelTableAndTheNotes() throws Exception {
        measurement();
        report("Trip 1", "Dry road, 20 degrees");
        awaitReport();
        File pdf = new File(IPEmotionPDF.PDFFILE_PATH, "Trip 1.pdf");
        String text = pdfText(pdf);
        for (String part : new String[] {"Measurement report", "Configuration file: DEMO", "Channel Value",
                "Gyroscope Roll NA", "Year " + Year.now(), "Notes Dry road, 20 degrees", "Page - 1 / 2", "Page - 2 / 2"}) {
            assertTrue(part + " in " + text, text.contains(part));
        }
        assertTrue(ShadowToast.showedToast("PDF file Trip 1.pdf created at " + IPEmotionPDF.PDFFILE_PATH));
    }

    /** A channel comment too long for its cell is wrapped onto more lines, every letter kept. */
    @Test
    public void aLongChannelCommentIsPrintedWhole() throws Exception {
        measurement();
        String comment = "Mounted under the driver seat and calibrated on level ground before every trip END";
        IPEAppRepo.getInstance().getIPEChannelData().values().iterator().next().setCanComment(comment);
        report("Trip 3", "notes");
        awaitReport();
        String text = pdfText(new File(IPEmotionPDF.PDFFILE_PATH, "Trip 3.pdf"));
        // the lines of the cell are drawn apart, so the words are compared without the spaces
        assertTrue(comment + " in " + text, text.replace(" ", "").contains(comment.replace(" ", "")));
    }

    /** An existing report is replaced only after the overwrite prompt is answered yes. */
    @Test
    public void anExistingReportIsOverwrittenOnlyWhenConfirmed() throws Exception {
        measurement();
        report("Trip 2", "first");
        awaitReport();
        File pdf = new File(IPEmotionPDF.PDFFILE_PATH, "Trip 2.pdf");
        report("Trip 2", "second");
        assertTrue(phone.texts().contains(phone.app.getString(R.string.pdf_export_overwrite_message) + " ?"));
        assertTrue(pdfText(pdf).contains("first"));
        button(AlertDialog.BUTTON_POSITIVE);
        awaitReport();
        assertTrue(pdfText(pdf).contains("second"));
        assertFalse(pdfText(pdf).contains("first"));
    }

    /** A report without a name is not written. */
    @Test
    public void aReportWithoutNameIsNotWritten() {
        measurement();
        AsyncTask<?, ?, ?> before = IPEmotionPDF.getAsyncTask();
        report("", "notes");
        phone.runFor(Duration.ofMillis(300));
        assertSame(before, IPEmotionPDF.getAsyncTask());
        assertFalse(new File(IPEmotionPDF.PDFFILE_PATH, ".pdf").exists());
    }

    /** The screen is written as a JPEG named after the configuration into Pictures/Screenshots. */
    @Test
    public void aScreenshotIsWrittenToThePictures() throws Exception {
        Measurement measurement = measurement();
        menu(R.id.action_screenshot);
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().startsWith("IPEmotion APP_DEMO_"));
        View root = measurement.getWindow().getDecorView();
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        assertEquals(root.getWidth(), shot.getWidth());
        assertEquals(root.getHeight(), shot.getHeight());
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.screenshotSaved) + " " + shots[0].getAbsolutePath()));
    }

    /** The channel and page bars hide and show; full screen hides the system bars and the lists and gives them back. */
    @Test
    public void fullScreenAndTheBarsToggle() {
        Measurement measurement = measurement();
        View pages = measurement.findViewById(R.id.page_List_view_layout);
        View channels = measurement.findViewById(R.id.channel_List_view_layout);
        View decor = measurement.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(View.VISIBLE, channels.getVisibility());
        menu(R.id.action_hideChannelBar);
        assertEquals(View.GONE, channels.getVisibility());
        menu(R.id.action_hidePageBar);
        assertEquals(View.VISIBLE, pages.getVisibility());
        menu(R.id.action_fullscreen);
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
        menu(R.id.action_fullscreen);
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & hidden);
        // opening one list closes the other
        menu(R.id.action_hideChannelBar);
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
    }

    /** The drawer opens help and settings (back returns) and the configurations (the measurement screen closes). */
    @Test
    public void theDrawerLeadsToHelpSettingsAndConfigurations() {
        Measurement measurement = measurement();
        phone.drawer(R.id.nav_help);
        assertTrue(phone.current() instanceof Help);
        // help opens on its first topic; back shows the topics, back again leaves help
        phone.back();
        phone.back();
        assertSame(measurement, phone.current());
        phone.drawer(R.id.nav_settings);
        assertTrue(phone.current() instanceof DisplaySettingListActivity);
        phone.back();
        assertSame(measurement, phone.current());
        phone.drawer(R.id.nav_configuration);
        assertTrue(phone.current() instanceof ConfigurationListActivity);
        assertTrue(measurement.isDestroyed());
    }

    /** Back once only tells how to leave; back again within 3 s closes the measurement screen. */
    @Test
    public void backTwiceClosesTheMeasurementScreen() {
        Measurement measurement = measurement();
        phone.back();
        assertFalse(measurement.isFinishing());
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.back_button_message)));
        phone.back();
        assertTrue(measurement.isDestroyed());
    }

    /** With location off the measurement asks to turn GPS on; once a provider is on, the fix is told. */
    @Test
    public void gpsOffIsPromptedAndTheFixIsTold() {
        ShadowLocationManager location = shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        measurement();
        // the measurement service looks for a provider once it measures
        assertTrue(phone.runUntil(() -> phone.texts().contains(phone.app.getString(R.string.gpsEnabledMsg)), Duration.ofSeconds(5)));
        String fix = phone.app.getString(R.string.gpsFixInfo);
        assertFalse(ShadowToast.showedToast(fix));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the app looks again every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        phone.pump();
        assertTrue(ShadowToast.showedToast(fix));
    }

    /** CPU and memory usage are logged at the start and again every minute. */
    @Test
    public void cpuAndMemoryUsageAreLoggedEveryMinute() {
        measurement();
        assertEquals(1, usageLines("CPU Usage: "));
        assertEquals(1, usageLines("Memory Usage: Dalvik: "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(phone.runUntil(() -> usageLines("Memory Usage: ") == 2, Duration.ofSeconds(5)));
        assertNotEquals(0, usageLines("CPU Usage: "));
        // the CPU usage is read from the app's own process figures: no failed read (its error line, the tag and the exception)
        assertEquals(0, Phone.traceLines("SYSTEM_USAGE\n"));
    }

    private static long usageLines(String start) {
        return Phone.traceLines("SYSTEM_USAGE:" + start);
    }
}
