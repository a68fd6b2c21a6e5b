/*
 * Robolectric tests that drive the measurement screen in demo mode through its gestures, menus and
 * dialogs. Setup registers fake sensors and enables GPS before launch, then waits for the
 * Measurement activity and its sensor listeners. The helpers feed sensor events, dispatch touch
 * and drag events through the root view, answer the latest dialog and gather the visible views of
 * the shown page. The tests then check page names, values, colours and toasts. Tests that change
 * shared channel data in IPEAppRepo undo it in a finally block, and teardown resets the default
 * time zone that one test shifts.
 */
package com.minemex.ipemotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minemex.ipemotion.Phone;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfiguration;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigLimit;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.customView.IPEmotionLED;
import com.minemex.ipemotion.views.gauge.IPEmotionGauge;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The measurement screen in demo mode: the phone's sensors, GPS and clock
 * are measured and shown on the pages of the demo view (src/main/assets/Demo.iaw), which a user works on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h900dp")
public class MeasurementDemoTest {

    private Phone phone;
    private SensorManager sensors;

    /**
     * Order matters: the sensors and the GPS provider exist before launch, and the waits run up to
     * 20 s and then 5 s for the Measurement activity and for the sensor listeners that auto-run
     * registers.
     */
    @Before
    public void reachMeasurement() {
        phone = new Phone("DEMO", "MyWifi");
        sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
        // These are the three types that move() feeds; sense() looks each up by type, so a type
        // missing here would give a null sensor.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phone.launch();
        assertTrue(phone.runUntil(() -> phone.current() instanceof Measurement, Duration.ofSeconds(20)));
        // auto-run starts the measurement: the sensors get a listener
        assertTrue(phone.runUntil(() -> !shadowOf(sensors).getListeners().isEmpty(), Duration.ofSeconds(5)));
    }

    /**
     * Setting a null default time zone restores the JVM's original zone, undoing the shift made in
     * the first test.
     */
    @After
    public void shutDown() {
        phone.shutDown();
        TimeZone.setDefault(null);
    }

    /** The phone's sensor of the type reports the values, as it does when moved. */
    private void sense(int type, float... values) {
        // The timestamp comes from SystemClock, which Robolectric drives, so events line up with
        // the simulated time that runFor advances.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Feeds the sensors for a while, so that every page shows them. */
    private void move(float x, float gyro, float heading) {
        // Three rounds of 150 ms each. The accelerometer sends (x, 2, 9.5), the gyroscope (gyro,
        // 0.5, -0.75) and orientation (heading, 0, 0); the tests read x, the fixed 2, gyro and
        // heading back from the gauges, charts and overview.
        for (int k = 0; k < 3; k++) {
            sense(Sensor.TYPE_ACCELEROMETER, x, 2f, 9.5f);
            sense(Sensor.TYPE_GYROSCOPE, gyro, 0.5f, -0.75f);
            sense(Sensor.TYPE_ORIENTATION, heading, 0f, 0f);
            phone.runFor(Duration.ofMillis(150));
        }
    }

    /** Drags a finger across the view, from its middle by dx, fast or held first (a long press). */
    private void drag(View view, float dx, long holdMillis) {
        drag(view, dx, 0, holdMillis);
    }

    /**
     * Coordinates are in window space and every event goes to the root view, so normal dispatch
     * delivers it to whatever view lies under the finger. All events share the down time t, as one
     * gesture must.
     */
    private void drag(View view, float dx, float dy, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at window x 100 with width 200 gives a start x of 100 + 100 = 200.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A hold longer than the long-press timeout turns the touch into a long press before any
        // move arrives; zero skips the wait and gives a fast swipe.
        if (holdMillis > 0) {
            phone.runFor(Duration.ofMillis(holdMillis));
        }
        // The move times are taken after the hold, so with a 1000 ms hold the moves fall at about
        // t + 1010 to t + 1050 and the up at t + 1060.
        long u = SystemClock.uptimeMillis();
        // Five equal steps: with dx = -200 the finger passes x - 40, x - 80, x - 120, x - 160 and
        // x - 200, pumping the main looper after each.
        for (int k = 1; k <= 5; k++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, u + 10 * k, MotionEvent.ACTION_MOVE, x + dx * k / 5, y + dy * k / 5, 0));
            phone.pump();
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, u + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        phone.runFor(Duration.ofMillis(300));
    }

    /**
     * A fast 200 px swipe to the left; from the last page it wraps to the first, as the page test
     * shows with Motor(5/5) followed by Sensors(1/5).
     */
    private void swipeToNextPage() {
        drag(phone.current().findViewById(R.id.page_container), -200, 0);
    }

    /**
     * A 1000 ms hold without moving, longer than the platform's default long-press timeout of 500
     * ms.
     */
    private void longPress(View view) {
        drag(view, 0, 1000);
    }

    /** Picks an item of the list in the dialog showing. */
    private void pick(int item) {
        // The index is the position in the latest dialog's list; the 300 ms let the app open any
        // follow-up dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        phone.runFor(Duration.ofMillis(300));
    }

    /** Types the texts into the dialog's boxes, in order, and presses its OK button. */
    private void fillIn(String... texts) {
        // The boxes are the visible EditTexts in tree order; the texts fill the first boxes, and
        // more texts than boxes throw IndexOutOfBoundsException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> boxes = views(dialog.getWindow().getDecorView(), EditText.class);
        for (int k = 0; k < texts.length; k++) {
            boxes.get(k).setText(texts[k]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.runFor(Duration.ofMillis(300));
    }

    /** The views of the class on the page shown. */
    private <T extends View> List<T> shown(Class<T> cls) {
        // Limited to the page container, so the toolbar and channel list are not searched.
        return views(phone.current().findViewById(R.id.page_container), cls);
    }

    private static <T extends View> List<T> views(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(view, cls, out);
        return out;
    }

    /**
     * Depth-first, parent before children. A view that is not VISIBLE is skipped with its whole
     * subtree, so elements on hidden layouts never match.
     */
    private static <T extends View> void collect(View view, Class<T> cls, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        // The instanceof test sits in the loop condition, so a plain View runs the loop zero
        // times.
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            collect(((ViewGroup) view).getChildAt(k), cls, out);
        }
    }

    /**
     * An empty series throws IndexOutOfBoundsException here.
     */
    private static ChartPoint last(ChartSeries series) {
        return series.getPoints().get(series.getPoints().size() - 1);
    }

    private String pageName() {
        // The indicator reads name(position/count), for example Sensors(1/4).
        return ((TextView) phone.current().findViewById(R.id.page_name_indicator)).getText().toString();
    }

    /** The text view showing the label on the page. */
    private TextView label(String label) {
        // The first match in tree order wins; contentEquals compares the CharSequence from getText
        // without converting it.
        for (TextView view : shown(TextView.class)) {
            if (label.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError(label + " not shown");
    }

    /** The text shown right after the label, as the overview and the displays show a value beside its name. */
    private String valueOf(String label) {
        // If the label occurs more than once in the phone's texts, the first occurrence decides.
        List<String> texts = phone.texts();
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void autoRunMeasuresSensorsGpsAndClockOnEveryPageUntilPlayStops() {
        // Altitude 512 and speed 12.5 come back on the overview with two decimals, as 512.00 m and
        // 12.50 m/s.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setAltitude(512);
        fix.setSpeed(12.5f);
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        move(3f, 0.25f, 123f);
        assertEquals("Sensors(1/4)", pageName());
        // The gauge on the first page shows the orientation heading, 123, and the chart's first
        // series the gyroscope's first value, 0.25.
        assertEquals(123, shown(IPEmotionGauge.class).get(0).getValue(), 1e-6);
        ChartSeries roll = shown(IPEmotionChartView.class).get(0).getSeries().get(0);
        assertEquals(0.25, last(roll).getY()[0], 1e-6);

        swipeToNextPage();
        move(-4f, 0.25f, 123f);
        assertEquals("Charts(2/4)", pageName());
        // On the second page the bar chart follows accelerometer x, -4, and the chart's last point
        // plots x against the fixed y value 2.
        assertEquals(-4, last(shown(IPEBarChartView.class).get(0).getSeries().get(0)).getY()[0], 1e-6);
        ChartPoint xy = last(shown(IPEmotionChartView.class).get(0).getSeries().get(0));
        assertEquals(-4, xy.getX(), 1e-6);
        assertEquals(2, xy.getY()[0], 1e-6);

        swipeToNextPage();
        // the phone's clock is set to an afternoon time (15 h): the Hour channel shows the hour of the day
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is (15 - utcHour + 36) % 24 - 12, which always lies between -12 and +11. For
        // utcHour 10: 41 % 24 = 17, minus 12 gives GMT+05:00, local hour 15. For utcHour 20: 31 %
        // 24 = 7, minus 12 gives GMT-05:00, again 15. The +36 keeps the dividend positive.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (15 - utcHour + 36) % 24 - 12)));
        move(6f, 0.25f, 123f);
        assertEquals("Clock(3/4)", pageName());
        // The expected year and hour come from Calendar in the shifted default zone, so the checks
        // hold whatever day the test runs.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), valueOf("Year"));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), valueOf("Hour (h)"));
        // the LED of Accelerometer X is on above 0
        assertEquals(0xFF00FF00, shown(IPEmotionLED.class).get(0).getLedColor());

        swipeToNextPage();
        assertEquals("OVERVIEW(4/4)", pageName());
        // The overview shows the last move's accelerometer x, 6, with two decimals and its unit.
        assertEquals("6.00 m/s²", valueOf("Accelerometer X"));
        assertEquals("12.50 m/s", valueOf("Speed"));
        assertEquals("512.00 m", valueOf("Altitude"));

        // The first click stops the measurement, so every sensor listener is removed; the second
        // restarts it, and the next move's 7 reaches the overview.
        phone.current().findViewById(R.id.play_button).performClick();
        phone.runFor(Duration.ofMillis(300));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        phone.current().findViewById(R.id.play_button).performClick();
        phone.runFor(Duration.ofMillis(300));
        move(7f, 0.25f, 123f);
        assertEquals("7.00 m/s²", valueOf("Accelerometer X"));
    }

    /** The colour behind the value shown right after the label in the overview. */
    private int overviewColourOf(String label) {
        // The value's background sits in the row that is the label's grandparent; a background
        // that is not a ColorDrawable would throw ClassCastException.
        for (TextView name : views(phone.current().findViewById(R.id.allchannel_table_recyclerView), TextView.class)) {
            if (label.contentEquals(name.getText())) {
                View row = (View) name.getParent().getParent();
                return ((ColorDrawable) row.findViewById(R.id.all_channel_value_background).getBackground()).getColor();
            }
        }
        throw new AssertionError(label + " not shown");
    }

    @Test
    public void valueCrossingALimitTurnsRedAndWarns() {
        // Accelerometer X (channel 3) above 5 m/s², as a configuration's limit monitoring sets it (the demo
        // channels, which live as long as the app's process, have none)
        IPEmotionMonitorRawNodeContainer limits = new IPEmotionMonitorRawNodeContainer();
        // A single GREATER_THAN limit at 5 coloured opaque red;
        // calculateAndSetFinalMonitoringRawNodeList runs before the container is attached to the
        // channel.
        IPEmotionMonitorRawConfigLimit limit = limits.createNewRawLimit();
        limit.setLimitName("high");
        limit.setOperator_Type(IPEmotionMonitorRawConfiguration.OPERATOR_TYPE.GREATER_THAN);
        limit.setLimitValue(5);
        limit.setColor(0xFFFF0000);
        limits.getMonitorRawNodeContainer().add(limit);
        limits.calculateAndSetFinalMonitoringRawNodeList();
        // Key 3 of the repository's channel map.
        IPEChannelData accelerometerX = IPEAppRepo.getInstance().getIPEChannelData().get(3);
        accelerometerX.setIPEmotionMonitorRawNodeContainer(limits);
        try {
            // Three swipes from Sensors(1/4) reach OVERVIEW(4/4).
            for (int k = 0; k < 3; k++) {
                swipeToNextPage();
            }
            // 4 stays below the limit, so the colour is not red; 6 crosses it, turning the value
            // red and showing the warning toast.
            move(4f, 0f, 0f);
            assertFalse(overviewColourOf("Accelerometer X") == 0xFFFF0000);
            move(6f, 0f, 0f);
            assertEquals(0xFFFF0000, overviewColourOf("Accelerometer X"));
            assertEquals("Accelerometer X is over its limit.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Detaching the container keeps the limit from reaching later tests.
            accelerometerX.setIPEmotionMonitorRawNodeContainer(null);
        }
    }

    @Test
    public void pagesAreAddedRenamedReorderedDeletedAndTurned() {
        // New Page opens IPEViewPortActivity; the two-sided layout and the name Engine add a fifth
        // page, which is then shown.
        shadowOf(phone.current()).clickMenuItem(R.id.action_newPage);
        phone.runFor(Duration.ofMillis(300));
        assertTrue(phone.current() instanceof IPEViewPortActivity);
        phone.current().findViewById(R.id.twoSideView).performClick();
        ((TextView) phone.current().findViewById(R.id.pageName)).setText("Engine");
        phone.current().findViewById(R.id.addpageSubmitButton).performClick();
        phone.runFor(Duration.ofMillis(300));
        assertEquals("Engine(5/5)", pageName());

        // Page Layout reuses the same screen for the current page, so Motor replaces Engine and
        // the count stays 5.
        shadowOf(phone.current()).clickMenuItem(R.id.action_pageLayout);
        phone.runFor(Duration.ofMillis(300));
        phone.current().findViewById(R.id.singleView).performClick();
        ((TextView) phone.current().findViewById(R.id.pageName)).setText("Motor");
        phone.current().findViewById(R.id.addpageSubmitButton).performClick();
        phone.runFor(Duration.ofMillis(300));
        assertEquals("Motor(5/5)", pageName());

        // the knob of a car's head unit (MirrorLink) turns the pages, as a swipe does
        phone.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        // R1 went back one page, from 5 to 4, and L1 forward again, from 4 to 5.
        phone.runFor(Duration.ofMillis(300));
        assertEquals("OVERVIEW(4/5)", pageName());
        phone.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        phone.runFor(Duration.ofMillis(300));
        assertEquals("Motor(5/5)", pageName());
        swipeToNextPage();
        assertEquals("Sensors(1/5)", pageName());

        // in the page list, Motor is held and dragged one place up, before the overview
        shadowOf(phone.current()).clickMenuItem(R.id.action_hidePageBar);
        phone.runFor(Duration.ofMillis(300));
        View motor = ((ViewGroup) phone.current().findViewById(R.id.pages_recycler_view)).getChildAt(4);
        // Held for 1000 ms, then dragged up 1.2 row heights, which moves Motor to fourth place and
        // the overview to fifth.
        drag(motor, 0, -motor.getHeight() * 1.2f, 1000);
        // From Sensors(1/5), R1 wraps back to the last page, now the overview, and L1 returns to
        // the first.
        phone.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R1));
        phone.runFor(Duration.ofMillis(300));
        assertEquals("OVERVIEW(5/5)", pageName());
        phone.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L1));
        phone.runFor(Duration.ofMillis(300));
        assertEquals("Sensors(1/5)", pageName());

        // Removing the current page, Sensors, leaves Charts first of four.
        shadowOf(phone.current()).clickMenuItem(R.id.action_removePage);
        phone.runFor(Duration.ofMillis(300));
        assertEquals("Charts(1/4)", pageName());
    }

    /** Long-presses the channel's row in the channel list and drops it on the view, as a finger drags it. */
    private void dropChannel(String channel, View target) {
        // The last matching name wins. The channel must be visible in the list, or row stays null
        // and the long press fails.
        TextView row = null;
        for (TextView name : views(phone.current().findViewById(R.id.channels_list_recycler_view), TextView.class)) {
            row = channel.contentEquals(name.getText()) ? name : row;
        }
        // Clearing first keeps a clip from an earlier drag from being taken as this one's.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        longPress(row);
        // what the app's drag carries, kept by Robolectric's window manager, is dropped where the finger lifts
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View root = target.getRootView();
        // Started, drop at the target's centre in window coordinates, then ended, in the order the
        // platform sends them; the drop carries the clip's description and data.
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(clip.getDescription()).build());
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f)
                .setClipDescription(clip.getDescription()).setClipData(clip).build());
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        phone.runFor(Duration.ofMillis(300));
    }

    @Test
    public void visualElementsAreChangedDeletedAddedAndTakeDroppedChannels() {
        View area = phone.current().findViewById(R.id.topleftlayout);
        longPress(area);
        // Item 2 of the long-press list leads to a second list whose item 3 is the bar graph.
        pick(2);
        // the gauge becomes a bar graph of the same channel
        pick(3);
        assertEquals(0, shown(IPEmotionGauge.class).size());
        assertEquals(1, shown(IPEBarChartView.class).size());
        longPress(area);
        // Item 1 removes the element, so no bar graph remains.
        pick(1);
        assertEquals(0, shown(IPEBarChartView.class).size());
        longPress(area);
        pick(0);
        // a new, empty gauge; a channel dropped on it shows there
        pick(5);
        dropChannel("Accelerometer X", area);
        move(3f, 0.25f, 123f);
        // The new gauge follows the dropped channel: accelerometer x, 3.
        assertEquals(3, shown(IPEmotionGauge.class).get(0).getValue(), 1e-6);
    }

    @Test
    public void anElementTakesFourChannelsAndTheViewTwentyOnePages() {
        View chart = phone.current().findViewById(R.id.toprightlayout);
        // After the first drop the chart already holds four series, so the second drop is refused
        // and the count stays 4.
        dropChannel("Accelerometer X", chart);
        assertEquals(4, shown(IPEmotionChartView.class).get(0).getSeries().size());
        dropChannel("Accelerometer Y", chart);
        assertEquals(4, shown(IPEmotionChartView.class).get(0).getSeries().size());
        assertEquals("At most 4 channels are allowed here.", ShadowToast.getTextOfLatestToast());

        // Seventeen pages added with the default name bring the view from 4 to 21 pages; the last
        // one is named Page 17.
        for (int k = 4; k < 21; k++) {
            shadowOf(phone.current()).clickMenuItem(R.id.action_newPage);
            phone.pump();
            phone.current().findViewById(R.id.addpageSubmitButton).performClick();
            phone.pump();
        }
        assertEquals("Page 17(21/21)", pageName());
        // A 22nd page is refused: the screen stays on Measurement and a toast warns.
        shadowOf(phone.current()).clickMenuItem(R.id.action_newPage);
        phone.pump();
        assertTrue(phone.current() instanceof Measurement);
        assertEquals("Too many pages; some were not added.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartAxisDecimalsAndScalingAreConfigured() {
        longPress(shown(IPEmotionGauge.class).get(0));
        pick(4);
        // Entered bounds -90 and 90 come out on the gauge as -100 and 100.
        fillIn("-90", "90");
        IPEmotionGauge gauge = shown(IPEmotionGauge.class).get(0);
        assertEquals(-100, gauge.getMinValue(), 1e-6);
        assertEquals(100, gauge.getMaxValue(), 1e-6);

        longPress(shown(IPEmotionChartView.class).get(0));
        pick(3);
        // the y-t chart's automatic scaling, on, is switched off
        pick(0);
        assertEquals("Automatic scaling is off.", ShadowToast.getTextOfLatestToast());

        // Two swipes from Sensors reach the Clock page.
        swipeToNextPage();
        swipeToNextPage();
        move(3f, 0.25f, 123f);
        String year = valueOf("Year");
        IPEChannelData yearChannel = null;
        // Finds the last channel whose signal name is Year; its current decimals are saved for the
        // finally block.
        for (IPEChannelData channel : IPEAppRepo.getInstance().getIPEChannelData().values()) {
            yearChannel = "Year".equals(channel.getCanSignalName()) ? channel : yearChannel;
        }
        int digits = yearChannel.getDigitsAfterDecimal();
        try {
            longPress(label("Year"));
            pick(3);
            // Two digits after the decimal point turn the year into the same number followed by
            // .00.
            fillIn("2");
            move(3f, 0.25f, 123f);
            assertEquals(year + ".00", valueOf("Year"));
        } finally {
            // the demo channels live as long as the app's process
            yearChannel.setDigitsAfterDecimal(digits);
        }
    }

    @Test
    public void markerIsWrittenToMarkersLog() throws Exception {
        // The marker icon opens a dialog whose note box takes the text and whose OK button writes
        // it.
        phone.current().findViewById(R.id.icon_marker).performClick();
        phone.runFor(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.note_box)).setText("Pit stop");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.runFor(Duration.ofMillis(300));
        File log = new File(IPEAppConstants.getAppFolderPath(), "Markers.log");
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Markers.log in the app folder starts with a line break, the note and a semicolon, and a
        // toast names the log's path.
        assertTrue(written, written.startsWith("\nPit stop;"));
        assertEquals("Marker saved at  " + log.getPath(), ShadowToast.getTextOfLatestToast());
    }
}
