package com.minemex.ipemotion.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.activities.Help;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.MessageDetail;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import device.LoggerDevice;

/**
 * Help jobs: the version, the support file, the messages. The app runs its demo measurement; the
 * help opens from the drawer and shows its list after Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    {
        // The app's file paths (IPEConstants) are fixed when first loaded, by the process's first test, and
        // outlive it here; the app is to keep its files there too, as on a phone, where both are one folder.
        String storage = new File(IPEConstants.SUPPORT_FOLDER_PATH).getParent();
        IPEAppConstants.setAppFolderPath(storage);
        IPEAppConstants.setAppDemoDefaultFolderPath(storage + "/Demo/default");
    }

    private final Phone phone = new Phone("DEMO", "MyWifi");
    private final List<MessageDetail> messages = IPEAppRepo.getInstance().getMessageList();

    @After
    public void shutDown() {
        phone.shutDown();
        LoggerDevice.stop();
    }

    /** Starts the app up to the measurement and opens the help from the drawer; it shows About. */
    private void openHelp() {
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
        phone.drawer(R.id.nav_help);
        assertTrue(phone.current() instanceof Help);
    }

    /** Picks the help item, 0 About, 1 Support, 2 Messages, from the list that Back shows. */
    private void pick(int item) {
        phone.back();
        phone.click(phone.app.getResources().getStringArray(R.array.help_activity_menu_items)[item]);
    }

    /** Creates the support file and returns its entries; the zip is named in the message that tells of it. */
    private Set<String> supportFile() throws Exception {
        String created = phone.app.getString(R.string.support_file_created);
        int before = messages.size();
        pick(1);
        assertTrue(phone.runUntil(() -> messages.size() > before
                && last().getMessage().startsWith(created), Duration.ofSeconds(15)));
        File zip = new File(last().getMessage().substring(created.length()));
        assertEquals(new File(IPEConstants.SUPPORT_FOLDER_PATH), zip.getParentFile());
        assertTrue(zip.getName().matches("IPEmotionApp_\\d+\\.zip"));
        try (ZipFile entries = new ZipFile(zip)) {
            return entries.stream().map(e -> e.getName()).collect(Collectors.toSet());
        }
    }

    private MessageDetail last() {
        return messages.get(messages.size() - 1);
    }

    private boolean told(int message) {
        String text = phone.app.getString(message);
        return messages.stream().anyMatch(m -> m.getMessage().equals(text));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        openHelp();
        TextView version = phone.current().findViewById(R.id.buildNoTextView);
        assertTrue(version.isShown());
        assertEquals(phone.app.getPackageManager().getPackageInfo(phone.app.getPackageName(), 0).versionName,
                version.getText().toString());
    }

    @Test
    public void theSupportFileHoldsTheLogsTheConfigurationsAndTheHubsLogFiles() throws Exception {
        LoggerDevice.start("hub2", folder.getRoot());
        openHelp();
        Set<String> entries = supportFile();
        assertTrue(entries.toString(), entries.containsAll(Set.of("AppMessages.log", "System.Info", "Demo/default/Demo.iaw",
                "IPEhub2_Log/Trip_1.log", "IPEhub2_Log/Trip_2.log")));
        // logcat does not run here: the app says so and the zip has no system log
        assertTrue(told(R.string.support_file_log_create_error));
        assertFalse(entries.contains(IPEConstants.LOG_FILE_NAME));
    }

    @Test
    public void withoutTheHubTheSupportFileIsMadeWithoutItsLogFilesAndNumberedOn() throws Exception {
        new File(IPEConstants.SUPPORT_FOLDER_PATH).mkdirs();
        new File(IPEConstants.SUPPORT_FOLDER_PATH, "IPEmotionApp_8.zip").createNewFile();
        openHelp();
        Set<String> entries = supportFile();
        assertTrue(last().getMessage(), last().getMessage().endsWith("IPEmotionApp_9.zip"));
        assertTrue(entries.contains("AppMessages.log"));
        assertFalse(entries.stream().anyMatch(e -> e.startsWith("IPEhub2_Log")));
    }

    @Test
    public void theMessagesListShowsTheMessagesAndIsCleared() {
        openHelp();
        String latest = last().getMessage();
        pick(2);
        assertTrue(phone.texts().contains(latest));
        Toolbar toolbar = phone.current().findViewById(R.id.help_activity_toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_clear_messages, 0));
        phone.pump();
        assertTrue(messages.isEmpty());
        assertFalse(phone.texts().contains(latest));
        assertTrue(phone.texts().contains(phone.app.getString(R.string.no_messages)));
    }
}
