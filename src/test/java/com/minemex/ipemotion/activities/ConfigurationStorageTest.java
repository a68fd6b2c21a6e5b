package com.minemex.ipemotion.activities;

import static com.minemex.ipemotion.activities.ConfigurationJobsTest.menuItem;
import static com.minemex.ipemotion.activities.ConfigurationJobsTest.openFromDrawer;
import static com.minemex.ipemotion.activities.ConfigurationJobsTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import device.LoggerDevice;

/**
 * The configuration screen's list where the configurations come from the phone itself: a
 * ComGate's .iaw files, found through the phone's media store, and the demo configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfigurationJobsTest.SelfCopy.class)
public class ConfigurationStorageTest {

    private Phone mPhone;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreOnPhone.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        mPhone.shutDown();
        LoggerDevice.stop();
    }

    /** With a ComGate: its .iaw file on the phone's storage is listed, and opening it shows its channels. */
    @Test
    public void listsComGateFileOnStorageAndOpensIt() throws Exception {
        LoggerDevice.start("hub2", Files.createTempDirectory("comgate").toFile());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        Files.copy(LoggerDevice.comGateConfig().toPath(), new File(download, "ComGate.iaw").toPath());
        mPhone = new Phone("COMGATE", "ComGate");
        openFromDrawer(mPhone);
        tap(mPhone, R.id.configurationactivity_list, "ComGate.iaw");
        tap(mPhone, R.id.can_recycler_view, mPhone.app.getString(R.string.can_list_name_XCP));
        assertTrue(mPhone.texts().containsAll(Arrays.asList("BatteryVoltage", "AmbientTemp", "OilPressure", "Counter",
                "Acceleration", "Angle")));
    }

    /** With a ComGate, files named with a date-time stamp (14-digit runs) are sorted and both listed. */
    @Test
    public void listsComGateFilesNamedWithDateTimeStamps() throws Exception {
        LoggerDevice.start("hub2", Files.createTempDirectory("comgate").toFile());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        for (String name : new String[] {"Run_20210307140509.iaw", "Run_20210308090000.iaw"}) {
            Files.copy(LoggerDevice.comGateConfig().toPath(), new File(download, name).toPath());
        }
        mPhone = new Phone("COMGATE", "ComGate");
        openFromDrawer(mPhone);
        assertTrue(mPhone.texts().containsAll(Arrays.asList("Run_20210307140509.iaw", "Run_20210308090000.iaw")));
    }

    /** With no .iaw file on the phone the list says so and offers no option for a file. */
    @Test
    public void listsNoFileWhenStorageHoldsNone() {
        mPhone = new Phone("COMGATE", "ComGate");
        openFromDrawer(mPhone);
        assertTrue(mPhone.texts().contains("No file found"));
        for (int option : new int[] {R.id.action_iaw_details, R.id.action_downloadFromIPEhub, R.id.action_saveIAWOnIPEHub,
                R.id.action_load_settings, R.id.action_removeIPEhubConfigFile}) {
            assertFalse(menuItem(mPhone, option).isVisible());
        }
    }

    /** In demo mode: the demo configuration is the single entry, and opening it shows the phone's sensors. */
    @Test
    public void listsDemoConfigurationAndOpensIt() {
        mPhone = new Phone("DEMO", "MyWifi");
        openFromDrawer(mPhone);
        tap(mPhone, R.id.configurationactivity_list, "DEMO");
        tap(mPhone, R.id.can_recycler_view, mPhone.app.getString(R.string.can_list_name_DEMO));
        assertTrue(mPhone.texts().containsAll(Arrays.asList("Accelerometer X", "Gyroscope Roll", "Compass Heading")));
    }

    /**
     * The phone's media store as the app queries it: the non-media files on the shared storage
     * whose path matches the query's pattern (a LIKE pattern "%suffix", case ignored).
     */
    public static class MediaStoreOnPhone extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The paths (column _data) of the files whose path ends as the second argument's LIKE pattern "%suffix". */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String suffix = selectionArgs[1].substring(1).toLowerCase(Locale.ROOT);
            MatrixCursor files = new MatrixCursor(new String[] {MediaStore.Files.FileColumns.DATA});
            try (Stream<Path> paths = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
                paths.filter(p -> Files.isRegularFile(p) && p.toString().toLowerCase(Locale.ROOT).endsWith(suffix))
                        .forEach(p -> files.addRow(new Object[] {p.toString()}));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return files;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
