package com.minemex.ipemotion;

import com.minemex.ipemotion.utils.IPEmotionPDF;

import android.widget.EditText;

import android.view.ViewGroup;

import android.os.AsyncTask;

import com.minemex.ipemotion.activities.ConfigurationJobsTest;
import com.minemex.ipemotion.activities.ConfigurationStorageTest;
import com.minemex.ipemotion.application.IPEApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.minemex.ipemotion.activities.ConfigurationListActivity;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.MessageDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import device.LoggerDevice;

/**
 * The start: runs the app under Robolectric as a phone would, in the hardware mode named by the system property
 * {@code mode} or the environment variable {@code MODE} (DEMO, IPEHUB2, COMGATE, OPENABK), until Measurement shows
 * values. The phone's sensors and GPS report moving values, a user accepts the EULA, grants the permissions and picks
 * what the app offers. Each screen reached is written as a PNG to {@code <build folder>/screens}, and its visible
 * texts are printed. Run by {@code start.sh}; not a test (surefire's default includes do not name it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp", shadows = ConfigurationJobsTest.SelfCopy.class)
public class AppStart {

    private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION};
    /** The phone's address on the OpenABK device's link, and the device's (stubs/device/abk-netns.sh). */
    private static final String ABK_PHONE = "10.213.0.1";
    private static final String ABK_DEVICE = "10.213.0.2";
    private final File mScreens = new File(System.getProperty("build.dir", "target"), "screens");
    private String mMode;
    private Phone mPhone;
    private int mShots;
    private long mTick;

    /** Starts the app in the chosen mode and runs it into Measurement, then shows its values twice, seconds apart. */
    @Test
    public void start() throws Exception {
        mMode = System.getProperty("mode", System.getenv().getOrDefault("MODE", "DEMO"));
        if (mMode.equals("IPEHUB2") || mMode.equals("COMGATE")) {
            LoggerDevice.start("hub2", new File(System.getProperty("build.dir", "target"), "device"));
        }
        mPhone = new Phone(mMode, "MyWifi");
        WifiManager wifi = (WifiManager) mPhone.app.getSystemService(Context.WIFI_SERVICE);
        if (mMode.equals("OPENABK")) {
            IPEAppRepo.setDeviceAddress(ABK_DEVICE);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = Phone.ipv4(ABK_PHONE);
            dhcp.netmask = Phone.ipv4("255.255.255.0");
            dhcp.serverAddress = Phone.ipv4(ABK_DEVICE);
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        if (mMode.equals("COMGATE")) {
            // the user copied the ComGate's configuration onto the phone, and the media index lists it
            File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            download.mkdirs();
            Files.copy(LoggerDevice.comGateConfig().toPath(), new File(download, "ComGate.iaw").toPath());
            Robolectric.setupContentProvider(ConfigurationStorageTest.MediaStoreOnPhone.class, MediaStore.AUTHORITY);
        }
        SensorManager sensors = (SensorManager) mPhone.app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : SENSORS) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf((LocationManager) mPhone.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mScreens.mkdirs();
        for (File old : mScreens.listFiles()) {
            old.delete();
        }

        // frames wait for the clock, which follows real time (Robolectric would move it on a frame each request)
        ShadowChoreographer.setPaused(true);
        mPhone.acceptEula = false;
        mPhone.launch();
        Object shown = null;
        long end = System.nanoTime() + Duration.ofSeconds(90).toNanos();
        while (!showsChannels() && System.nanoTime() < end) {
            run(Duration.ofMillis(300));
            if (screen() != shown) {
                run(Duration.ofMillis(700));
                shown = screen();
                if (!showsChannels()) {
                    shoot();
                    mPhone.acceptEula = true;
                    actAsUser(shown);
                }
            }
        }
        assertTrue("Measurement shows channels", showsChannels());
        for (int k = 0; k < 20 && valuesPending(); k++) {
            run(Duration.ofMillis(500));
        }
        shoot();
        run(Duration.ofSeconds(3));
        shoot();
        assertTrue("Measurement shows values", !valuesPending());
        IPEApplication app = (IPEApplication) mPhone.app;
        System.out.println("MirrorLink: Common API bound " + (app.getMLCommonAPIService() != null) + ", session "
                + (app.getConnectionManager() != null && app.getConnectionManager().isMirrorLinkSessionEstablished()));
        // the drawer's other screens, then a PDF report of the values, as a user would ask for them
        for (int item : new int[] {R.id.nav_settings, R.id.nav_help}) {
            mPhone.drawer(item);
            run(Duration.ofSeconds(1));
            shoot();
            if (item == R.id.nav_help) {
                // Help's support page: the app's log (logcat) is shown and packed into a new support file
                String created = mPhone.app.getString(R.string.support_file_created);
                java.util.List<MessageDetail> messages = IPEAppRepo.getInstance().getMessageList();
                mPhone.back();
                run(Duration.ofSeconds(1));
                mPhone.click(mPhone.app.getResources().getStringArray(R.array.help_activity_menu_items)[1]);
                for (int k = 0; k < 30 && messages.stream().noneMatch(m -> m.getMessage().startsWith(created)); k++) {
                    run(Duration.ofMillis(500));
                }
                shoot();
                String zip = messages.get(messages.size() - 1).getMessage().substring(created.length());
                try (java.util.zip.ZipFile entries = new java.util.zip.ZipFile(zip)) {
                    System.out.println("Support file: " + zip + ": " + String.join(", ",
                            entries.stream().map(java.util.zip.ZipEntry::getName).toArray(String[]::new)));
                }
            }
            while (!(mPhone.current() instanceof Measurement)) {
                mPhone.back();
                run(Duration.ofMillis(500));
            }
        }
        shadowOf(mPhone.current()).clickMenuItem(R.id.view_exportpdf);
        mPhone.pump();
        IPEmotionPDF.getFileNameBox().setText("Report");
        ((EditText) ((ViewGroup) IPEmotionPDF.getFileNameBox().getParent()).getChildAt(1)).setText("Started by start.sh");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int k = 0; k < 20 && (IPEmotionPDF.getAsyncTask() == null
                || IPEmotionPDF.getAsyncTask().getStatus() != AsyncTask.Status.FINISHED); k++) {
            run(Duration.ofMillis(500));
        }
        File report = new File(mScreens, "Report.pdf");
        java.nio.file.Files.copy(new File(IPEmotionPDF.PDFFILE_PATH, "Report.pdf").toPath(), report.toPath());
        System.out.println("PDF report: " + report);
        mPhone.shutDown();
        LoggerDevice.stop();
    }

    /** Whether a value shown is still blank or NA, as before the device's or the sensors' first data. */
    private boolean valuesPending() {
        return mPhone.texts().stream().anyMatch(text -> text.startsWith("NA") || text.startsWith(" "));
    }

    /** Whether Measurement is in front, no dialog over it, with its channel list filled. */
    private boolean showsChannels() {
        if (!(mPhone.current() instanceof Measurement) || screen() instanceof Dialog) {
            return false;
        }
        RecyclerView channels = mPhone.current().findViewById(R.id.channels_list_recycler_view);
        return channels.getAdapter() != null && channels.getAdapter().getItemCount() > 0;
    }

    /**
     * Does what a user does on the screen: picks the first entry of a list the app offers (OpenABK's devices and
     * configurations); in COMGATE mode, on a Measurement without a configuration, opens the configuration screen
     * from the drawer, there opens the configuration copied onto the phone and starts the measurement.
     */
    private void actAsUser(Object screen) throws InterruptedException {
        if (screen instanceof AlertDialog && ((AlertDialog) screen).getListView() != null) {
            ((AlertDialog) screen).getListView().performItemClick(null, 0, 0);
        } else if (mMode.equals("COMGATE") && screen instanceof Measurement && !showsChannels()) {
            NavigationView drawer = ((Measurement) screen).findViewById(R.id.nav_view);
            ((Measurement) screen).onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_configuration));
        } else if (mMode.equals("COMGATE") && screen instanceof ConfigurationListActivity) {
            tapFirstRow(((ConfigurationListActivity) screen).findViewById(R.id.configurationactivity_list));
            run(Duration.ofSeconds(2));
            shadowOf((ConfigurationListActivity) screen).clickMenuItem(R.id.action_play);
        }
    }

    /** Taps the list's first row, as a finger does. */
    private static void tapFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the phone for the given real time, its main looper's clock in step with it, while its sensors and GPS
     * report moving values.
     */
    private void run(Duration time) throws InterruptedException {
        SensorManager sensors = (SensorManager) mPhone.app.getSystemService(Context.SENSOR_SERVICE);
        LocationManager gps = (LocationManager) mPhone.app.getSystemService(Context.LOCATION_SERVICE);
        long end = System.nanoTime() + time.toNanos();
        for (long last = System.nanoTime(), now = last; now < end; last = now) {
            double t = ++mTick / 25.0;
            for (int type : SENSORS) {
                float v = (float) Math.sin(t + type);
                float[] values = type == Sensor.TYPE_ACCELEROMETER ? new float[] {v, 2 * v, 9.81f + v}
                        : type == Sensor.TYPE_GYROSCOPE ? new float[] {0.5f * v, -0.3f * v, 0.2f * v}
                        : new float[] {180 + 90 * v, 10 * v, 5 * v};
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
            }
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(48.7 + t / 1e4);
            location.setLongitude(9.1);
            location.setAltitude(250 + 10 * Math.sin(t));
            location.setSpeed((float) (15 + 5 * Math.sin(t)));
            location.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            location.setExtras(extras);
            shadowOf(gps).simulateLocation(location);
            mPhone.pump();
            Thread.sleep(20);
            now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
        }
        mPhone.pump();
    }

    /** The screen in front: the dialog showing, else the activity in front. */
    private Object screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : mPhone.current();
    }

    /** Writes a PNG of the screen in front (the activity, and the dialog showing over it) and prints its texts. */
    private void shoot() throws Exception {
        Object screen = screen();
        String name = String.format("%02d-%s%s.png", ++mShots, mPhone.current().getClass().getSimpleName(),
                screen instanceof Dialog ? "-dialog" : "");
        View root = mPhone.current().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        root.draw(canvas);
        if (screen instanceof Dialog) {
            canvas.drawColor(0x99000000);
            View window = ((Dialog) screen).getWindow().getDecorView();
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(mScreens, name))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": " + String.join(" | ", mPhone.texts().stream()
                .map(text -> text.length() > 300 ? text.substring(0, 300) + "..." : text).toArray(String[]::new)));
    }
}
