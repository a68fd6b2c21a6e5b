package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import device.AbkControl;

/**
 * The measurement screen with an OpenABK device: the stand-in device of stubs/device in a network
 * namespace of its own, found by the app's broadcast, measured until the play button stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementOpenAbkTest {

    private Phone phone;

    /** Runs abk-netns.sh up or down, in a namespace of this test's own name. */
    private static void netns(String what) throws Exception {
        String classes = new File(device.AbkDevice.class.getResource("AbkDevice.class").toURI()).getParentFile().getParent();
        ProcessBuilder script = new ProcessBuilder("sh", "stubs/device/abk-netns.sh", what, classes).inheritIO();
        script.environment().put("ABK_NS", "abkmeasure");
        script.environment().put("ABK_DIR", System.getProperty("java.io.tmpdir") + "/abk-measure");
        assertEquals(0, script.start().waitFor());
    }

    @Before
    public void startDevice() throws Exception {
        netns("up");
    }

    @After
    public void stopDevice() throws Exception {
        if (phone != null) {
            phone.shutDown();
        }
        netns("down");
    }

    /** The lists of measured variables the app has installed in its sessions on the device. */
    @SuppressWarnings("unchecked")
    private static int installedLists() throws IOException {
        int lists = 0;
        for (Object session : (List<Object>) new AbkControl().state().get("Sessions")) {
            lists += ((Map<String, Object>) ((Map<String, Object>) session).get("Lists")).size();
        }
        return lists;
    }

    /** The engine speed the channel list shows (its value before its name). */
    private String engineSpeed() {
        List<String> texts = phone.texts();
        int at = texts.lastIndexOf("EngineSpeed");
        return at > 0 ? texts.get(at - 1) : "";
    }

    @Test
    public void autoRunMeasuresTheDeviceUntilPlayStops() throws Exception {
        phone = new Phone("OPENABK", "AbkWifi");
        // the phone's address on the device's network, where the app's broadcast reaches the device
        phone.setWifi("AbkWifi", AbkControl.HOST_IP, AbkControl.HOST_IP);
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(20)));
        assertTrue(phone.runUntil(() -> engineSpeed().endsWith("rpm") && !engineSpeed().startsWith("NA"),
                Duration.ofSeconds(30)));
        assertTrue(installedLists() > 0);

        phone.current().findViewById(R.id.play_button).performClick();
        assertTrue(phone.runUntil(() -> {
            try {
                return installedLists() == 0;
            } catch (IOException e) {
                return false;
            }
        }, Duration.ofSeconds(5)));
    }
}
