package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.dialog.IPEmotionAbkFormDialog;
import com.minemex.ipemotion.repo.IPEAppRepo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.AbkControl;
import device.AbkDevice;

/**
 * Measurement jobs with an OpenABK device (the stand-in in a network namespace of its own): the
 * device asks for a form, and the link is lost and comes back, while the app measures; a new page is
 * stored on the device; the configuration screen, opened from the drawer, keeps the device and its
 * channels.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOpenAbkJobsTest {

    private final AbkControl device = new AbkControl();
    private Phone phone;

    @BeforeClass
    public static void deviceUp() throws Exception {
        assertEquals(0, netns("up"));
    }

    @AfterClass
    public static void deviceDown() throws Exception {
        netns("down");
    }

    private static int netns(String what) throws Exception {
        String classes = new File(AbkDevice.class.getResource("AbkDevice.class").toURI()).getParentFile().getParent();
        ProcessBuilder script = new ProcessBuilder("sh", "stubs/device/abk-netns.sh", what, classes).inheritIO();
        // named network namespaces are seen by every run on the machine: a name of this run's own
        String name = "abkm" + ProcessHandle.current().pid();
        script.environment().put("ABK_NS", name);
        script.environment().put("ABK_DIR", System.getProperty("java.io.tmpdir") + "/" + name);
        return script.start().waitFor();
    }

    /** Starts the app on the device's Wi-Fi into its measurement of the device's values. */
    @Before
    public void start() throws Exception {
        device.restoreLink();
        phone = new Phone("OPENABK", "AbkWifi");
        phone.setWifi("AbkWifi", AbkControl.HOST_IP, AbkControl.HOST_IP);
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(30)));
        assertTrue(phone.runUntil(() -> values() > 0, Duration.ofSeconds(10)));
    }

    @After
    public void shutDown() {
        phone.shutDown();
    }

    /** How many values the measurement screen shows (numbers, not "NA"). */
    private long values() {
        return phone.texts().stream().filter(t -> t.matches("-?[0-9.]+ .*")).count();
    }

    /** The device's FormRequired event opens its form; the filled form reaches the device. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRequiredFormIsShownAndTheFilledFormSubmitted() throws Exception {
        assertTrue(device.requestForm() > 0);
        assertTrue(phone.runUntil(() -> phone.texts().contains("Driver setup"), Duration.ofSeconds(10)));
        // the event comes to each session that polls the device, and each form shown takes the
        // place of the one before: the form is filled once no more come
        long parsed;
        do {
            parsed = Phone.traceLines("parseOpenABKFormDescription");
            phone.runFor(Duration.ofSeconds(1));
        } while (parsed != Phone.traceLines("parseOpenABKFormDescription"));
        AlertDialog form = (AlertDialog) IPEmotionAbkFormDialog.getInstance().getDialog();
        assertTrue(form.isShowing());
        ViewGroup body = form.findViewById(R.id.body);
        ((EditText) ((ViewGroup) body.getChildAt(0)).getChildAt(0)).setText("Anna");
        // the PIN is masked and takes at most 4 characters
        EditText pin = (EditText) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
        pin.setText("123456");
        assertEquals(PasswordTransformationMethod.getInstance(), pin.getTransformationMethod());
        ((ViewGroup) body.getChildAt(2)).getChildAt(0).performClick();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> !forms().isEmpty(), Duration.ofSeconds(10)));
        Map<String, Object> filled = (Map<String, Object>) forms().get(AbkDevice.FORM_NAME);
        assertEquals("Anna", filled.get("Driver"));
        assertEquals("1234", filled.get("Pin"));
        assertEquals(true, filled.get("Record"));
        assertEquals(true, filled.get("Ok"));
    }

    /** A form shown while the phone is turned is built again on the turned screen. */
    @Test
    public void aFormShownWhileThePhoneIsTurnedIsBuiltOnTheTurnedScreen() throws Exception {
        assertTrue(device.requestForm() > 0);
        assertTrue(phone.runUntil(() -> phone.texts().contains("Driver setup"), Duration.ofSeconds(10)));
        phone.rotate();
        Activity turned = phone.current();
        Context built = ((DialogFragment) turned.getFragmentManager().findFragmentByTag("IPEmotionAbkFormDialog")).getDialog().getContext();
        while (!(built instanceof Activity)) {
            built = ((ContextWrapper) built).getBaseContext();
        }
        assertSame(turned, built);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> forms() {
        try {
            return (Map<String, Object>) device.state().get("Forms");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A lost link is told; when the device answers again the app links anew and the values come again. */
    @Test
    public void aLostLinkIsToldAndTheLinkComesBack() throws Exception {
        device.dropLink();
        // the app looks for its devices every 10 s
        String lost = phone.app.getString(R.string.openabk_connection_lost);
        assertTrue(phone.runUntil(() -> ShadowToast.showedToast(lost), Duration.ofSeconds(20)));
        device.restoreLink();
        String back = phone.app.getString(R.string.openabk_reconnection_success);
        assertTrue(phone.runUntil(() -> ShadowToast.showedToast(back), Duration.ofSeconds(20)));
        List<String> before = phone.texts();
        assertTrue(phone.runUntil(() -> !phone.texts().equals(before), Duration.ofSeconds(5)));
    }

    /** Opens the configuration screen from Measurement's drawer, as a user does. */
    private void openConfiguration() {
        phone.drawer(R.id.nav_configuration);
        assertTrue(phone.runUntil(() -> phone.current() instanceof ConfigurationListActivity, Duration.ofSeconds(5)));
        phone.runFor(Duration.ofSeconds(2));
    }

    /** The ids of the sessions the device holds. */
    private List<Object> sessionIds() throws IOException {
        List<Object> ids = new ArrayList<>();
        for (Object session : (List<?>) device.state().get("Sessions")) {
            ids.add(((Map<?, ?>) session).get("SessionId"));
        }
        return ids;
    }

    /** The configuration screen, opened from the drawer, keeps the device's link (its session). */
    @Test
    public void theConfigurationScreenKeepsTheDeviceLinked() throws Exception {
        List<Object> sessions = sessionIds();
        openConfiguration();
        assertEquals(sessions, sessionIds());
    }

    /** Loading the default view keeps the device's channels, shown on the overview page. */
    @Test
    public void loadingTheDefaultViewKeepsTheChannels() throws Exception {
        openConfiguration();
        ConfigurationJobsTest.select(phone, R.id.action_load_settings);
        phone.runFor(Duration.ofSeconds(1));
        assertFalse(ShadowToast.showedToast(phone.app.getString(R.string.importErrorMsg)));
        assertEquals(6, IPEAppRepo.getInstance().getIPEChannelData().size());
        assertEquals(phone.app.getString(R.string.overview), IPEAppRepo.getInstance().getIPEPageData().get(0).getPageName());
    }

    /** A new page is stored on the device, and saving on the device again says so. */
    @Test
    public void aNewPageIsSavedOnTheDevice() throws Exception {
        shadowOf(phone.current()).clickMenuItem(R.id.action_newPage);
        phone.pump();
        ((TextView) phone.current().findViewById(R.id.pageName)).setText("Engine");
        phone.current().findViewById(R.id.addpageSubmitButton).performClick();
        assertTrue(phone.runUntil(() -> storedView().contains("<Name>Engine</Name>"), Duration.ofSeconds(5)));
        openConfiguration();
        ConfigurationJobsTest.select(phone, R.id.action_saveIAWOnIPEHub);
        String saved = phone.app.getString(R.string.openabk_upload_success_uploading_config);
        assertTrue(phone.runUntil(() -> ShadowToast.showedToast(saved), Duration.ofSeconds(5)));
        assertTrue(storedView().contains("<Name>Engine</Name>"));
    }

    /** The view the app stored on the device (its client state). */
    private String storedView() {
        try {
            return String.valueOf(device.state().get("ClientStates"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
