package com.minemex.ipemotion.mirrorlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.activities.Measurement;
import com.minemex.ipemotion.application.IPEApplication;
import com.minemex.ipemotion.repo.IPEAppRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MirrorLink session with a car head unit (the stand-in server): the screens register with
 * the Common API, take the head unit's device info, turn pages with its knob and close on TERMINATE.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorLinkTest {

    /** Launches the app and runs it into the measurement screen. */
    private static Measurement measurement(Phone phone) {
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(20)));
        return (Measurement) phone.current();
    }

    /** The shown page's place, "k/n", from its title "NAME(k/n)". */
    private static String page(Phone phone) {
        for (String text : phone.texts()) {
            Matcher m = Pattern.compile("\\((\\d+/\\d+)\\)$").matcher(text);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** The measurement screen holds the four managers, learns of the knob, and the knob turns its pages. */
    @Test
    public void measurementScreenTakesTheHeadUnitsKnob() {
        Phone phone = new Phone("DEMO", "MyWifi");
        Measurement measurement = measurement(phone);
        IPEApplication app = (IPEApplication) phone.app;
        assertNotNull(app.getConnectionManager());
        assertNotNull(app.getDeviceStatusManager());
        assertNotNull(app.getDeviceInfoManager());
        assertNotNull(app.getEventMappingManager());

        assertFalse(measurement.isMirrorLinkKnobSupported());
        phone.mirrorLink().setKnobSupported(true);
        assertTrue(measurement.isMirrorLinkKnobSupported());

        String first = page(phone);
        assertTrue(first, first.startsWith("1/"));
        measurement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        phone.pump();
        String last = first.substring(2) + "/" + first.substring(2);
        assertEquals(last, page(phone));
        measurement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        phone.pump();
        assertEquals(first, page(phone));
        phone.shutDown();
    }

    /** With no visible page in the list (as after an unbind), turning the knob back shows the last page. */
    @Test
    public void knobTurnedBackWithNoVisiblePageShowsTheLast() {
        Phone phone = new Phone("DEMO", "MyWifi");
        Measurement measurement = measurement(phone);
        String first = page(phone);
        IPEAppRepo.getInstance().setCurrentVisiblePageUniqueId(-1);
        measurement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        phone.pump();
        assertEquals(first.substring(2) + "/" + first.substring(2), page(phone));
        phone.shutDown();
    }

    /** TERMINATE from the head unit closes the measurement screen, which lets go of the managers. */
    @Test
    public void terminateClosesTheScreen() {
        Phone phone = new Phone("DEMO", "MyWifi");
        Measurement measurement = measurement(phone);
        phone.newIntent(new Intent("com.mirrorlink.android.app.TERMINATE").setClass(phone.app, Measurement.class));
        assertTrue(measurement.isDestroyed());
        assertNull(((IPEApplication) phone.app).getConnectionManager());
        phone.shutDown();
    }
}
