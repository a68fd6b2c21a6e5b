/*
 * Runs data acquisition for the app as a bound Android service, turning start and stop requests
 * into work on a background thread and routing incoming data to the shared IPEDataProcessing
 * singleton. measurement() records the requested status and type, then picks a start or stop
 * routine for that type. XCP and hub routines post a MeasurementRunnable to one HandlerThread,
 * which creates a handler instance and gives it a lazily built callback object; that callback
 * forwards CAN and XCP data to IPEDataProcessing and forwards state to the repo interactor. The
 * demo type instead uses phone sensors, GPS and a timer thread, while the Wi-Fi helpers move the
 * connection onto the preferred SSID when the callbacks ask for it. All runnables share the static
 * sFinishThread flag, which is set false when one is created and true when one finishes.
 */
package com.minemex.ipemotion.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.minemex.ipemotion.ipeconnection.IPEDataProcessing;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandlerComGate;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandlerIpeHub;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection.MEASUREMENT;
import com.minemex.ipemotion.utils.IPEGPSTracker;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the sensor listener for the demo sensors and as the GPS listener for the tracker it
 * creates, so the sensor and location callbacks below arrive on this object.
 */
public class IPEMeasurementService extends Service implements SensorEventListener, IPEGPSTracker.GPSTrackerListener {

    private static final String TAG = IPEMeasurementService.class.getSimpleName();

    /**
     * Shared by every MeasurementRunnable of every instance. Each runnable sets it to false when
     * it is created or posted and to true after its run, so the flag only reflects the most recent
     * runnable to start or end.
     */
    protected static volatile boolean sFinishThread;

    /**
     * Every onBind returns this same binder. Its getInstance hands back mInstance, which onCreate
     * sets, so a bound client gets this service object directly.
     */
    protected IBinder mBinder = new IPEMeasurementServiceBinder();
    protected IPEMeasurementService mInstance;

    private IPEAppRepoInteractor mIPEAppInteractor = null;

    /**
     * Replaced by each start runnable on the worker thread with a new handler instance; the stop
     * routines, the status check and the reconnect runnables all act on whatever it holds at that
     * moment.
     */
    protected IPEmotionXcpHandler xcpHandler;
    /**
     * Set only by the hub callback's onXCPHandlerInstanceChanged; the XCP callback leaves it as it
     * is.
     */
    protected IPEmotionXcpHandler xcpHandlerUsed;
    /**
     * Created by startWorkerThread. Measurement, status-check and reconnect runnables are all
     * posted here, so they run one at a time, in posting order, on the same background thread.
     */
    private MeasurementServiceHandler mServiceHandler;
    /**
     * Non-null from the time the status check is scheduled until stopCheckOfIPEHub2Status clears
     * it; startCheckOfIPEHub2Status uses this to avoid scheduling a second check loop.
     */
    private MeasurementRunnable mIPEHubCheckStatusRunnable;
    /**
     * Non-null only while a hub reconnect is pending or running; onXCPReconnect schedules a new
     * one only when this is null.
     */
    private MeasurementRunnable mIPEHubReconnectRunnable;
    /**
     * Holds the last start or stop runnable built by an init routine; it is stored even when the
     * OpenABK routines skip posting it.
     */
    protected MeasurementRunnable mMeasurementRunnable;
    /**
     * Reconnect slot used by the XCP callback, kept apart from the hub reconnect slot so that the
     * two reconnect paths do not block each other.
     */
    private MeasurementRunnable mXCPReconnectRunnable;
    private HandlerThread mServiceHandlerThread;
    private Looper mServiceLooper;

    /**
     * Looper of the demo time thread; stopDemoTimeGenThread quits it and then drops the reference.
     */
    private Looper demoTimeGenLooper;
    private HandlerThread demoTimeGenThread;
    private Handler demoTimeGenHandler;
    /**
     * Self-rescheduling time tick for the demo; it is cleared on stop so the next demo start
     * builds a new one.
     */
    protected Runnable timeValueGenerator;

    /**
     * Overwritten by every measurement() call. onDestroy and onTaskRemoved pass it back as the
     * type to stop, so they stop whatever type was requested last.
     */
    protected IPEMeasurementServiceConnection.MEASUREMENT_TYPE measurement_type;
    protected IPEMeasurementServiceConnection.MEASUREMENT measurement_user_status;

    protected IPEmotionXcpHandler.IPEXCPCallback ipexcpCallback;
    protected IPEmotionXcpHandler.IPEHubBaseCallback ipeHubBaseCallback;

    /**
     * Latest demo sensor values; onSensorChanged resets all of them to NaN before each event and
     * then fills only the ones for the sensor that fired.
     */
    private double roll, pitch, yaw, X,Y,Z, orien;

    protected SensorManager mSensorManager;
    protected Sensor accelerometer;
    protected Sensor gyroScope;
    protected Sensor orientation;

    protected IPEGPSTracker mIPEGPSTracker;

    public IPEMeasurementService() {
    }

    public class IPEMeasurementServiceBinder extends Binder {
        /**
         * Returns null only if the binder is used before onCreate has set mInstance.
         */
        public IPEMeasurementService getInstance() {
            return mInstance;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onBind");
        return mBinder;
    }


    /**
     * Returns the base result, so the service does not ask to get onRebind calls.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onUnbind");
        return super.onUnbind(intent);
    }


    /**
     * mInstance is set here so that the binder handed out by onBind returns this service. The
     * interactor is created right away so it already exists when the first callback arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate");
        //Here we init the IPEAppInteractor
        getIPEAppInteractor();
    }

    /**
     * With START_NOT_STICKY, the system does not recreate the service after killing it unless new
     * start intents are pending. Nothing here acts on the intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartCommand");
        return START_NOT_STICKY;
    }

    /**
     * The stop runnable is posted with no delay before quitSafely runs, so it is already due and
     * still runs. Delayed status checks and reconnects that are still pending are dropped by the
     * quit.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        measurement(IPEMeasurementServiceConnection.MEASUREMENT.STOP,measurement_type);
        stopWorkerThread();
        this.stopSelf();
    }

    /**
     * Runs the same stop-then-quit sequence as onTaskRemoved, so the connection is also stopped
     * when the service ends without its task being removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        measurement(IPEMeasurementServiceConnection.MEASUREMENT.STOP,measurement_type);
        stopWorkerThread();
    }

    /**
     * Both arguments are stored before any checks, so a null status or type still overwrites the
     * fields even though nothing else happens. Each START branch sits between onMeasurePreStart
     * and onMeasureStart, and each STOP branch calls onMeasureStop after its stop routine. For
     * XCP, hub and OpenABK types the init routine only posts work to the worker thread, so the
     * interactor is notified once the work is queued and not once the connection is up. A status
     * that is neither START nor STOP matches no branch and only updates the fields.
     */
    public void measurement(IPEMeasurementServiceConnection.MEASUREMENT measurement_status,
                            IPEMeasurementServiceConnection.MEASUREMENT_TYPE type) {
        setMeasurementStatus(measurement_status);
        measurement_type = type;

        // An early return keeps the equals() calls below from running on null; for example
        // measurement(START, null) just records START.
        if(null == getMeasurementStatus() || null == measurement_type){
            return ;
        }

        // IPEWIFI runs a ComGate handler in Wi-Fi hotspot mode; see initStartOfIPEWiFIMeasurement.
        if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI)) {
            getIPEAppInteractor().onMeasurePreStart();
            initStartOfIPEWiFIMeasurement();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI)) {
            initStopOfIPEWiFIMeasurement();
            getIPEAppInteractor().onMeasureStop();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2)) {
            // IPEHUB2 is the only type that uses the hub handler, so it is the only type whose
            // callbacks go through getIPEHubBaseCallBack.
            getIPEAppInteractor().onMeasurePreStart();
            initStartOfIPEHub2Measurement();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2)) {
            initStopOfIPEHub2Measurement();
            getIPEAppInteractor().onMeasureStop();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT)) {
            // IPEHOTSPOT also uses the ComGate handler, but with the hub2 hotspot flag set and the
            // Wi-Fi hotspot flag cleared.
            getIPEAppInteractor().onMeasurePreStart();
            initStartOfIPEConnectMeasurement();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT)) {
            initStopOfIPEConnectMeasurement();
            getIPEAppInteractor().onMeasureStop();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO)) {
            // The demo start is synchronous: sensors, GPS and the time thread are all set up
            // before onMeasureStart is called.
            getIPEAppInteractor().onMeasurePreStart();
            registerDemoSensors();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO)) {
            unRegisterDemoSensors();
            getIPEAppInteractor().onMeasureStop();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE)) {
            // COMGATE is the only XCP type that passes an IP address from the interactor to the
            // handler.
            getIPEAppInteractor().onMeasurePreStart();
            initStartOfComGateMeasurement();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE)) {
            initStopOfComGateMeasurement();
            getIPEAppInteractor().onMeasureStop();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK)) {
            // OpenABK does not create an XCP handler; it drives the communicator that the
            // interactor supplies.
            getIPEAppInteractor().onMeasurePreStart();
            initStartOfOpenABKMeasurement();
            getIPEAppInteractor().onMeasureStart();
        } else if (getMeasurementStatus().equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)
                && measurement_type.equals(IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK)) {
            initStopOfOpenABKMeasurement();
            getIPEAppInteractor().onMeasureStop();
        }
    }

    /**
     * Built once and cached in ipeHubBaseCallback, so every hub handler created by
     * initStartOfIPEHub2Measurement gets the same callback object. Most methods forward to the
     * interactor; CAN data and no-data events go to IPEDataProcessing; status-check and reconnect
     * requests are scheduled on mServiceHandler.
     */
    protected IPEmotionXcpHandler.IPEHubBaseCallback getIPEHubBaseCallBack() {
        if (ipeHubBaseCallback == null) {
            ipeHubBaseCallback = new IPEmotionXcpHandler.IPEHubBaseCallback() {
                @Override
                public void onCANDataReceived(BigDecimal can_Id, int can_Channel, long timestamp_correction, long can_MeasureValueInt) {

                    // getIPEAppInteractor creates the interactor on demand, so this local is
                    // non-null when the check below runs.
                    IPEAppRepoInteractor interactor = getIPEAppInteractor();

                    if (interactor != null) {
                        // The channel number from the handler is compared with node id minus one.
                        // For example, if CAN1 has node id 1, channel 0 goes to CAN1 processing.
                        int node1 = IPEAppRepo.CAN_NODE.CAN1.getNodeId();
                        int node2 = IPEAppRepo.CAN_NODE.CAN2.getNodeId();
                        // The singleton is given the current interactor before each call, so any
                        // interactor swapped in through setIPEAppInteractor is used from the next
                        // frame on.
                        IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "OnCanMessageReceived"
                                + " busID: "
                                + can_Channel
                                + " (can_Node1-1): "
                                + (node1 - 1));

                        // A channel that matches neither node is dropped without being logged or
                        // processed.
                        if (can_Channel == (node1 - 1)) {
                            IPEDataProcessing.getInstance().processIPEHub2CAN1Data(node1, can_Id, timestamp_correction, can_MeasureValueInt);
                        } else if (can_Channel == (node2 - 1)) {
                            IPEDataProcessing.getInstance().processIPEHub2CAN2Data(node2, can_Id, timestamp_correction, can_MeasureValueInt);
                        }
                    }
                }
                @Override
                public void onCANDataNotReceived() {
                    // Reads the status the user last requested, so a no-data report that arrives
                    // after STOP is ignored.
                    MEASUREMENT status = getMeasurementStatus();
                    if (!status.equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)) {
                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@@@ onCANDataNotReceived 22222");
                        if (getIPEAppInteractor() != null) {
                            IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                            IPEDataProcessing.getInstance().processIPEHub2CANNoData();
                        }
                    }
                }
                @Override
                public void onIPEHub2Busy() {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setIPEHub2BusyStatus();
                    }
                }
                @Override
                public void onStorageStateChanged(IPEmotionXcpHandler.State storageState) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setStorageStateChanged(storageState);
                    }
                }
                @Override
                public void onCardUsageChanged(byte used_Percent, int totalSize_inMByte, IPEmotionXcpHandler.State storageState) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setCardUsageChanged(used_Percent, totalSize_inMByte, storageState);
                    }
                }
                @Override
                public void OnTextMarkerResultNotify(boolean success) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setTextMarkerResultNotification(success);
                    }
                }
                @Override
                public void startCheckOfIPEHub2Status() {
                    // Starts the check loop only while the measurement is running and no check is
                    // already scheduled. The first check runs 2000 ms later, and each pass then
                    // schedules the next one 60000 ms after it.
                    MEASUREMENT status = getMeasurementStatus();
                    if (status != null && status.equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                            && (getIPEHubCheckStatusRunnable() == null)) {
                        if (mServiceHandler != null) {
                            mServiceHandler.postDelayed(getNewIPEHubCheckStatusRunnable(), 2000);
                        }
                    }
                }
                @Override
                public void stopCheckOfIPEHub2Status() {
                    // Removes a pending check and clears the slot, so a later
                    // startCheckOfIPEHub2Status can create a new loop. A check that is running
                    // right now still schedules its next pass, but that pass is not tracked in the
                    // slot.
                    if (mServiceHandler != null) {
                        if (getIPEHubCheckStatusRunnable() != null) {
                            mServiceHandler.removeCallbacks(getIPEHubCheckStatusRunnable());
                        }
                        clearIPEHubCheckStatusRunnable();
                    }
                }
                @Override
                public void addToAppMessageList(String msg, MessageDetail.MessageType type) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setMessageDetail(msg, type);
                    }
                }
                @Override
                public void onXCPHandlerInstanceChanged() {
                    // Takes the instance that the handler class reports as current, which can
                    // differ from xcpHandler.
                    xcpHandlerUsed = IPEmotionXcpHandler.getInstance();
                }
                @Override
                public void isPreferredXCPConnection() {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setPreferredSSID(getIPEAppInteractor().getReceivedSSID());
                        disableAllButPreferredNetwork();
                    }
                }
                @Override
                public void onXCPReconnect() {
                    // Schedules at most one reconnect at a time, 2000 ms after the request, and
                    // only while the requested status is START. The reconnect runnable clears its
                    // own slot when it finishes, which allows the next request.
                    MEASUREMENT status = getMeasurementStatus();
                    if (status != null && status.equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                            && (getIPEHubReconnectRunnable() == null)) {
                        if (mServiceHandler != null) {
                            mServiceHandler.postDelayed(getNewIPEHubReconnectRunnable(), 2000);
                        }
                    }
                }
                @Override
                public void onStopMeasurementReconnect() {
                    // Cancels a pending reconnect and clears the slot; a reconnect that has
                    // already started still runs to the end.
                    if (mServiceHandler != null) {
                        if (getIPEHubReconnectRunnable() != null) {
                            mServiceHandler.removeCallbacks(getIPEHubReconnectRunnable());
                        }
                        clearIPEHubReconnectRunnable();
                    }
                }
                @Override
                public void onIPEWIFIIPaddressChange() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            "onIPEWIFIIPaddressChange called from measurement service");
                    if (getIPEAppInteractor() == null){
                        mIPEAppInteractor = new IPEAppRepoInteractor();
                    }
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().onIPEAddressChange();
                    }
                }
                @Override
                public boolean isPreferredConnection() {
                    // The result comes from checkIfPreferredConnection, so an empty preferred SSID
                    // counts as preferred.
                    return checkIfPreferredConnection();
                }
                @Override
                public void onConnectionStateChanged(boolean state) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setConnectionState(state);
                    }
                }
                @Override
                public void onXCPHandlerMeasurementStatus(int status) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().onXCPHandlerMeasurementStatus(status);
                    }
                }
            };
        }
        return ipeHubBaseCallback;
    }

    /**
     * Runs on the caller's thread and acts only when the current handler is a hub handler; for any
     * other type it does nothing.
     */
    public void toggleStorage() {
        if (xcpHandler != null
                && xcpHandler instanceof IPEmotionXcpHandlerIpeHub) {
            ((IPEmotionXcpHandlerIpeHub) xcpHandler).sendStorageCommand();
        }
    }

    /**
     * Does nothing unless the current handler is a hub handler.
     */
    public void sendTimeStampCommand(){
        if (xcpHandler != null
                && xcpHandler instanceof IPEmotionXcpHandlerIpeHub) {
            ((IPEmotionXcpHandlerIpeHub) xcpHandler).sendGetTimestampCommand();
        }
    }

    /**
     * The marker text is stored on the handler before the command is sent, in the same call on the
     * caller's thread.
     */
    public void sendTextMarkerToIPEhub2(String marker){
        if (xcpHandler != null
                && xcpHandler instanceof IPEmotionXcpHandlerIpeHub) {
            ((IPEmotionXcpHandlerIpeHub)xcpHandler).setMarkerText(marker);
            ((IPEmotionXcpHandlerIpeHub)xcpHandler).sendTextMarkerCommand();
        }
    }

    /**
     * Creates the hub reconnect runnable only when none exists; the finished flag is reset only at
     * creation. When it runs, it logs a warning, tries the preferred network if one is stored
     * (giving scans a 5000 ms freshness limit), restarts measurement on the current handler, and
     * then frees its slot.
     */
    protected MeasurementRunnable getNewIPEHubReconnectRunnable() {
        if (null == mIPEHubReconnectRunnable) {
            setThreadFinished(false);
            mIPEHubReconnectRunnable = new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                @Override
                public void finished() {
                    setThreadFinished(true);
                }
            }) {
                @Override
                public void doIt() {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setMessageDetail("IPEmotionXcpHandler Reconnect", MessageDetail.MessageType.MESSAGE_WARNING);
                        // Both branches of the received-SSID test do the same thing: they try the
                        // preferred network only when a preferred SSID is stored.
                        if (IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getReceivedSSID())) {
                            if (!IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getPreferredSSID())) {
                                connectToPreferredNetwork(5000);
                            }
                        } else {
                            if (!IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getPreferredSSID())) {
                                connectToPreferredNetwork(5000);
                            }
                        }
                    }
                    if (xcpHandler != null) {
                        // Restarts measurement on the current handler instance, after any Wi-Fi
                        // switch above has been requested.
                        xcpHandler.startMeasurement();
                    }
                    // Clearing the slot inside doIt lets onXCPReconnect schedule another reconnect
                    // as soon as this one has run.
                    clearIPEHubReconnectRunnable();
                }
            };
        }
        return mIPEHubReconnectRunnable;
    }

    private MeasurementRunnable getIPEHubReconnectRunnable() {
        return mIPEHubReconnectRunnable;
    }

    private void clearIPEHubReconnectRunnable() {
        mIPEHubReconnectRunnable = null;
    }

    /**
     * Unlike the reconnect runnables, this one never clears its own slot. The field stays non-null
     * while the loop runs, so startCheckOfIPEHub2Status will not begin a second loop.
     */
    private MeasurementRunnable getNewIPEHubCheckStatusRunnable() {
        if (null == mIPEHubCheckStatusRunnable) {
            setThreadFinished(false);
            mIPEHubCheckStatusRunnable = new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                @Override
                public void finished() {
                    setThreadFinished(true);
                }
            }) {
                @Override
                public void doIt() {
                    // Queries the state only when the current handler is a hub handler; for other
                    // types the loop keeps rescheduling itself without doing any work.
                    if (xcpHandler != null
                            && xcpHandler instanceof IPEmotionXcpHandlerIpeHub) {
                        ((IPEmotionXcpHandlerIpeHub) xcpHandler).ExecuteCommandSequenceGetState();
                    }

                    if (mServiceHandler != null) {
                        // Reschedules the same object 60000 ms later, so one status query is made
                        // per minute until stopCheckOfIPEHub2Status removes it or the thread
                        // quits.
                        mServiceHandler.postDelayed(mIPEHubCheckStatusRunnable, 60000);
                    }
                }
            };
        }
        return mIPEHubCheckStatusRunnable;
    }

    private MeasurementRunnable getIPEHubCheckStatusRunnable() {
        return mIPEHubCheckStatusRunnable;
    }

    private void clearIPEHubCheckStatusRunnable() {
        mIPEHubCheckStatusRunnable = null;
    }

    /**
     * Same steps as the hub reconnect runnable, but it uses mXCPReconnectRunnable, so XCP
     * reconnect requests are tracked separately from hub reconnect requests.
     */
    protected MeasurementRunnable getNewXCPReconnectRunnable() {
        if (null == mXCPReconnectRunnable) {
            setThreadFinished(false);
            mXCPReconnectRunnable = new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                @Override
                public void finished() {
                    setThreadFinished(true);
                }
            }) {
                @Override
                public void doIt() {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setMessageDetail("IPEmotionXcpHandler Reconnect", MessageDetail.MessageType.MESSAGE_WARNING);
                        if (IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getReceivedSSID())) {
                            if (!IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getPreferredSSID())) {
                                connectToPreferredNetwork(5000);
                            }
                        } else {
                            if (!IPEUtils.getInstance().isStringEmpty(getIPEAppInteractor().getPreferredSSID())) {
                                connectToPreferredNetwork(5000);
                            }
                        }
                    }
                    if (xcpHandler != null) {
                        xcpHandler.startMeasurement();
                    }
                    // Frees the slot so the XCP callback's onXCPReconnect can schedule another
                    // attempt.
                    clearXCPReconnectRunnable();
                }
            };
        }
        return mXCPReconnectRunnable;
    }

    protected MeasurementRunnable getXCPReconnectRunnable() {
        return mXCPReconnectRunnable;
    }

    private void clearXCPReconnectRunnable() {
        mXCPReconnectRunnable = null;
    }

    /**
     * Built once and cached. The ComGate handlers used by IPEWIFI, IPEHOTSPOT and COMGATE all get
     * this object, which routes raw XCP buffers and DAQ counts to IPEDataProcessing and routes
     * connection events to the interactor.
     */
    protected IPEmotionXcpHandler.IPEXCPCallback getIPEXCPCallback() {
        if (ipexcpCallback == null) {
            ipexcpCallback = new IPEmotionXcpHandler.IPEXCPCallback() {
                @Override
                public void onCANDataNotReceived() {
                    MEASUREMENT status = getMeasurementStatus();
                    // Runs only while the requested status is not STOP, so a late no-data report
                    // after stopping is ignored.
                    if (!status.equals(IPEMeasurementServiceConnection.MEASUREMENT.STOP)) {
                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@@@ onCANDataNotReceived");
                        if (getIPEAppInteractor() != null) {
                            IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                            IPEDataProcessing.getInstance().processIPEHub2CANNoData();
                        }
                    }
                }
                @Override
                public int onXCPDataRead(int endOfBuffer, int countOfBytesInBuffer, int bufPtr_daq_MeasMode, int bufPtr_daq_TimestampValue, byte[] rawBuffer, long timestamp_correction) {
                    IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                    return IPEDataProcessing.getInstance().processXCPRead(
                            endOfBuffer,
                            countOfBytesInBuffer,
                            bufPtr_daq_MeasMode,
                            bufPtr_daq_TimestampValue,
                            rawBuffer,
                            timestamp_correction);
                }
                @Override
                public int getXCPMaxIndex() {
                    IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                    return IPEDataProcessing.getInstance().getXCPMaxIndex();
                }
                @Override
                public void onXCPDAQLoopFinished() {
                    IPEDataProcessing.getInstance().onXCPDAQLoopFinished();
                }
                @Override
                public void onXCPDAQLoopStart() {
                    IPEDataProcessing.getInstance().onXCPDAQLoopStart();
                }
                @Override
                public int getDAQListCount() {
                    IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                    return IPEDataProcessing.getInstance().getXCPDAQListCount();
                }
                @Override
                public int getSlowDAQChannelCount() {
                    IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                    return IPEDataProcessing.getInstance().getXCPSlowDAQChannelCount();
                }
                @Override
                public int getMediumDAQChannelCount() {
                    IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
                    return IPEDataProcessing.getInstance().getXCPMediumDAQChannelCount();
                }
                @Override
                public void addToAppMessageList(String msg, MessageDetail.MessageType type) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setMessageDetail(msg, type);
                    }
                }
                @Override
                public void onXCPHandlerInstanceChanged() {
                }
                @Override
                public void isPreferredXCPConnection() {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setPreferredSSID(getIPEAppInteractor().getReceivedSSID());
                        disableAllButPreferredNetwork();
                    }
                }
                @Override
                public void onXCPReconnect() {
                    MEASUREMENT status = getMeasurementStatus();
                    // Same guard as the hub version: only while START, only one reconnect pending,
                    // first attempt after 2000 ms.
                    if (status != null && status.equals(IPEMeasurementServiceConnection.MEASUREMENT.START)
                            && (getXCPReconnectRunnable() == null)) {
                        if (mServiceHandler != null) {
                            mServiceHandler.postDelayed(getNewXCPReconnectRunnable(), 2000);
                        }
                    }
                }
                @Override
                public void onStopMeasurementReconnect() {
                    if (mServiceHandler != null) {
                        if (getXCPReconnectRunnable() != null) {
                            mServiceHandler.removeCallbacks(getXCPReconnectRunnable());
                        }
                        clearXCPReconnectRunnable();
                    }
                }
                @Override
                public void onIPEWIFIIPaddressChange() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            "onIPEWIFIIPaddressChange called from measurement service");
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().onIPEAddressChange();
                    }
                }
                @Override
                public boolean isPreferredConnection() {
                    return checkIfPreferredConnection();
                }
                @Override
                public void onConnectionStateChanged(boolean state) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().setConnectionState(state);
                    }
                }
                @Override
                public void onXCPHandlerMeasurementStatus(int status) {
                    if (getIPEAppInteractor() != null) {
                        getIPEAppInteractor().onXCPHandlerMeasurementStatus(status);
                    }
                }
            };
        }
        return ipexcpCallback;
    }

    /**
     * Resets the demo data, registers each sensor the device has at the fastest rate, restarts
     * GPS, and starts a new timer thread that posts a time sample right away. An exception is
     * logged and stops the remaining steps, but registrations that already succeeded stay in
     * place.
     */
    private void registerDemoSensors() {
        try {
            IPEDataProcessing.getInstance().resetDemoSensorData();
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) this.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            }
            // getDefaultSensor returns null for a sensor the device lacks; such sensors are
            // skipped below, so their channels only ever receive NaN.
            accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            gyroScope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            if (accelerometer != null) {
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (gyroScope != null) {
                mSensorManager.registerListener(this, gyroScope, SensorManager.SENSOR_DELAY_FASTEST);
            }
            if (orientation != null) {
                mSensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_FASTEST);
            }
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Internal Sensors registered)");

            IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());

            // gps
            stopIPEGPSTracker();
            getGPSTrackerInstance().startUsingGPS();

            // time values
            stopDemoTimeGenThread();
            demoTimeGenThread = new HandlerThread("demoTimeGenThread");
            demoTimeGenThread.start();
            demoTimeGenLooper = demoTimeGenThread.getLooper();

            demoTimeGenHandler = new Handler(demoTimeGenLooper);
            // The first tick runs at once on the new thread; after that the generator schedules
            // itself every 200 ms.
            demoTimeGenHandler.post(getTimeValueGeneratorRunnable());
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
    }

    /**
     * Unregisters each sensor, then the listener as a whole, then stops GPS and the timer thread.
     * All references are dropped, so the next demo start fetches a new sensor manager and tracker,
     * and getGPSProviderStatus returns false until then.
     */
    private void unRegisterDemoSensors() {
        try {
            if (mSensorManager != null) {
                if (accelerometer != null) {
                    mSensorManager.unregisterListener(this, accelerometer);
                }
                if (gyroScope != null) {
                    mSensorManager.unregisterListener(this, gyroScope);
                }
                if (orientation != null) {
                    mSensorManager.unregisterListener(this, orientation);
                }
                mSensorManager.unregisterListener(this);
            }
            stopIPEGPSTracker();
            stopDemoTimeGenThread();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Internal Sensors unregistered)");
            accelerometer = null;
            gyroScope = null;
            orientation = null;

            mSensorManager = null;
            mIPEGPSTracker = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
    }

    /**
     * The tracker is created with this service as its listener, so location, fix and dialog events
     * come back to the GPSTrackerListener methods below.
     */
    protected IPEGPSTracker getGPSTrackerInstance() {
        if (null == mIPEGPSTracker) {
            mIPEGPSTracker = new IPEGPSTracker(this);
        }
        return mIPEGPSTracker;
    }

    public boolean getGPSProviderStatus() {
        // Returns false when no tracker exists, for example before the first demo start or after a
        // demo stop.
        return (mIPEGPSTracker != null) ? mIPEGPSTracker.canGetLocation() : false;
    }

    private void stopIPEGPSTracker() {
        if (mIPEGPSTracker != null) {
            mIPEGPSTracker.stopUsingGPS();
        }
    }

    /**
     * Removes the pending tick, clears the generator so the next start builds a new one, and quits
     * the looper, which ends the thread's loop. Errors are logged, not thrown.
     */
    private void stopDemoTimeGenThread() {
        try {
            if (demoTimeGenHandler != null) {
                demoTimeGenHandler.removeCallbacks(getTimeValueGeneratorRunnable());
            }
            clearTimeValueGeneratorRunnable();
            if (demoTimeGenThread != null) {
                if (demoTimeGenLooper != null) {
                    demoTimeGenLooper.quit();
                }
                demoTimeGenLooper = null;
                demoTimeGenThread = null;
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
    }

    protected Handler getDemoTimeGenHandler() {
        return demoTimeGenHandler;
    }

    /**
     * Each run reads the wall-clock fields and SystemClock.elapsedRealtime together, sends them,
     * and schedules itself 200 ms later, which gives about five time samples per second.
     */
    private Runnable getTimeValueGeneratorRunnable() {
        if (null == timeValueGenerator) {
            timeValueGenerator = new Runnable() {
                @Override
                public void run() {
                    Calendar calen = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so March (2) is sent as 3. The day value is
                    // Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday), and the hour is
                    // Calendar.HOUR_OF_DAY (0 to 23), as the demo's Hour channel is defined over 0 to 24.
                    IPEDataProcessing.getInstance().processDemoTimeData(calen.get(Calendar.YEAR),
                            calen.get(Calendar.MONTH) + 1, calen.get(Calendar.DAY_OF_WEEK),
                            calen.get(Calendar.HOUR_OF_DAY), calen.get(Calendar.MINUTE),
                            calen.get(Calendar.SECOND), calen.get(Calendar.MILLISECOND),
                            SystemClock.elapsedRealtime());
                    // The handler check stops the reschedule after stopDemoTimeGenThread has run
                    // but before the handler reference is replaced.
                    if (demoTimeGenHandler != null) {
                        demoTimeGenHandler.postDelayed(timeValueGenerator, 200);
                    }
                }
            };
        }
        return timeValueGenerator;
    }

    private void clearTimeValueGeneratorRunnable() {
        timeValueGenerator = null;
    }

    /**
     * Each call sends one full row, in which only the sending sensor's values are set. For
     * example, a gyroscope event with values 0.1, 0.2, 0.3 gives roll 0.1, pitch 0.2, yaw 0.3, and
     * X, Y, Z and orien NaN. The timestamp is elapsedRealtime at delivery, not event.timestamp,
     * which matches the clock used for GPS and time data.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        roll = Double.NaN;
        pitch = Double.NaN;
        yaw = Double.NaN;
        X = Double.NaN;
        Y = Double.NaN;
        Z = Double.NaN;
        orien = Double.NaN;

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            roll = event.values[0];
            pitch = event.values[1];
            yaw = event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            X = event.values[0];
            Y = event.values[1];
            Z = event.values[2];
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Only the first orientation value, the azimuth, is passed on; the other two
            // components are ignored.
            orien = event.values[0];
        }

        IPEDataProcessing.getInstance().processSensorData(roll, pitch, yaw, X, Y, Z, orien, SystemClock.elapsedRealtime());
    }

    /**
     * Accuracy changes are ignored, so data stays the same when accuracy drops.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface IpeAddressChangeListener {
        void onIPEAddressChange();
    }

    @Override
    public void requireAppLocationPermission() {

    }

    @Override
    public void showGPSAlertDialog(boolean state) {
        if (getIPEAppInteractor() != null) {
            getIPEAppInteractor().showGPSAlertDialog(state);
        }
    }

    @Override
    public void onGPSFixAcquired() {
        if (getIPEAppInteractor() != null) {
            getIPEAppInteractor().onGPSFixAcquired();
        }
    }

    @Override
    public void onLocationDataReceived(double altitude, double longitude, double latitude) {
        IPEDataProcessing.getInstance().processGPSSensorData(altitude, longitude, latitude, SystemClock.elapsedRealtime());
    }

    /**
     * Acts only when Wi-Fi is on and the device is already on the preferred SSID, or when no
     * connection info exists. It then disables every configured network whose SSID differs.
     * WifiInfo and WifiConfiguration give UTF-8 SSIDs in double quotes, so a preferred value of
     * Net1 is compared as "\"Net1\"".
     */
    public void disableAllButPreferredNetwork() {
        if (getIPEAppInteractor() == null) {
            return;
        }

        String prefSSID = getIPEAppInteractor().getPreferredSSID();
        if (prefSSID == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): PreferredSSID not defined");
            return;
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): PreferredSSID: " + prefSSID);
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): WifiManager not defined ");
        } else if (!wifiManager.isWifiEnabled()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): Wifi not enabled ");
        } else {
            // wifi is activated - disable all networks but the prefered one
            android.net.wifi.WifiInfo currWifiInfo = wifiManager.getConnectionInfo();
            if (currWifiInfo != null && currWifiInfo.getSSID() != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                        "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): Wifi currently connected to:  "
                                + currWifiInfo.getSSID());
                // Returns without disabling anything when connected to some other network, so the
                // current link is not cut before the preferred network is reached.
                if (!currWifiInfo.getSSID().equals("\"" + prefSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): not connected to preferred SSID");
                    return;
                }
            }

            // go through list of configured networks and disable Wifi except the prefered one
            List<android.net.wifi.WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (android.net.wifi.WifiConfiguration wifiConfiguration : configuredNetworks) {
                // Entries with no SSID are left enabled; every other non-matching entry is
                // disabled by its networkId.
                if (wifiConfiguration.SSID != null) {
                    if (!wifiConfiguration.SSID.equals("\"" + prefSSID + "\"")) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                "IPEmotionMeasurementActivity.disableAllButPreferredNetwork(): disable configured Wifi:  "
                                        + (wifiConfiguration.SSID == null ? "n.d." : wifiConfiguration.SSID));
                        wifiManager.disableNetwork(wifiConfiguration.networkId);
                    }
                }
            }
        }
    }

    /**
     * Exits early if there is no preferred SSID, no WifiManager, Wi-Fi is off, or the device is
     * already on the preferred network. Otherwise it looks for the preferred SSID among the
     * configured networks and in the scan results. If the scan result is fresh enough, it
     * disconnects, enables the preferred network with attemptConnect true (which also disables the
     * others), and reconnects.
     */
    public void connectToPreferredNetwork(long timeRefForBackscan) {
        if (getIPEAppInteractor() == null) {
            return;
        }

        String prefSSID = getIPEAppInteractor().getPreferredSSID();
        if (prefSSID == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.connectToPreferredNetwork(): PreferredSSID not defined");
            return;
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.connectToPreferredNetwork(): PreferredSSID: " + prefSSID);
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.connectToPreferredNetwork(): WifiManager not defined ");
            return;
        } else if (!wifiManager.isWifiEnabled()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.connectToPreferredNetwork(): Wifi not enabled ");
            return;
        } else {
            // wifi is enabled - check for currently connected SSID
            boolean connWifiFound = false;
            android.net.wifi.WifiInfo currWifiInfo = wifiManager.getConnectionInfo();
            if (currWifiInfo != null && currWifiInfo.getSSID() != null) {
                connWifiFound = true;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                        "IPEmotionMeasurementActivity.connectToPreferredNetwork(): Wifi currently connected to:  "
                                + currWifiInfo.getSSID());
                if (currWifiInfo.getSSID().equals("\"" + prefSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            "IPEmotionMeasurementActivity.connectToPreferredNetwork(): Wifi already connected to preferred SSID");
                    return;
                }
            }

            // get list of configured networks and check in retour scan if one is available
            List<android.net.wifi.WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            // trigger a rescan
            wifiManager.startScan();
            List<android.net.wifi.ScanResult> scannedNetworks = wifiManager.getScanResults();
            boolean prefNetworkFound = false;
            for (android.net.wifi.WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiConfiguration.SSID != null) {
                    // Only the first configured entry with the preferred SSID is used; the break
                    // below ends the search after its scan results have been checked.
                    if (wifiConfiguration.SSID.equals("\"" + prefSSID + "\"")) {
                        long newRef = SystemClock.elapsedRealtime();
                        for (android.net.wifi.ScanResult scanResult : scannedNetworks) {
                            if (scanResult.SSID != null) {
                                // ScanResult.SSID has no quotes, so it is compared with the bare
                                // preferred SSID.
                                if (scanResult.SSID.equals(prefSSID)) {
                                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                            "IPEmotionMeasurementActivity.connectToPreferredNetwork(): preferred Wifi found in lists of configured and scanned networks");
                                    // check for scan up-to-date
                                    if (((newRef - scanResult.timestamp / 1000)) < timeRefForBackscan) {
                                        prefNetworkFound = true;
                                        if (connWifiFound) {
                                            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                                    "IPEmotionMeasurementActivity.connectToPreferredNetwork(): disconnect currently connected network");
                                            // Disconnects only when some connection was reported,
                                            // and the check above has already shown that it is not
                                            // the preferred one.
                                            wifiManager.disconnect();
                                        }
                                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                                "IPEmotionMeasurementActivity.connectToPreferredNetwork(): enable preferred network");
                                        wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                                "IPEmotionMeasurementActivity.connectToPreferredNetwork(): reconnect");
                                        wifiManager.reconnect();
                                    } else {
                                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                                "IPEmotionMeasurementActivity.connectToPreferredNetwork(): preferred Wifi scan out of date");
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // This is also logged when the network was found but every matching scan result was
            // too old.
            if (!prefNetworkFound) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                        "IPEmotionMeasurementActivity.connectToPreferredNetwork(): preferred Wifi not available");
            }
            return;
        }

    }

    /**
     * Returns true when no preferred SSID is set (any link is acceptable) or when the current SSID
     * equals the quoted preferred one. It returns false when there is no interactor, no
     * WifiManager, Wi-Fi is off, or the device is on another network or none.
     */
    protected boolean checkIfPreferredConnection() {

        if (getIPEAppInteractor() == null) {
            return false;
        }

        String prefSSID = getIPEAppInteractor().getPreferredSSID();
        if (IPEUtils.getInstance().isStringEmpty(prefSSID)) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.checkIfPreferredConnection(): PreferredSSID not defined");
            return true;
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.checkIfPreferredConnection(): PreferredSSID: " + prefSSID);
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.checkIfPreferredConnection(): WifiManager not defined ");
            return false;
        } else if (!wifiManager.isWifiEnabled()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "IPEmotionMeasurementActivity.checkIfPreferredConnection(): Wifi not enabled ");
            return false;
        } else {
            android.net.wifi.WifiInfo currWifiInfo = wifiManager.getConnectionInfo();
            if (currWifiInfo != null && currWifiInfo.getSSID() != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                        "IPEmotionMeasurementActivity.checkIfPreferredConnection(): Wifi currently connected to:  "
                                + currWifiInfo.getSSID());
                if (currWifiInfo.getSSID().equals("\"" + prefSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            "IPEmotionMeasurementActivity.checkIfPreferredConnection(): Wifi already connected to preferred SSID");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so it is shared across all service instances and runnables; see sFinishThread.
     */
    public static void setThreadFinished(boolean value){
        sFinishThread = value;
    }

    public static boolean isThreadFinished(){
        return sFinishThread;
    }

    /**
     * Holds the runnable most recently built by an init routine; setting it does not post it.
     */
    public void setMeasurementRunnable(MeasurementRunnable runnable) {
        mMeasurementRunnable = runnable;
    }

    public MeasurementRunnable getMeasurementRunnable() {
        return mMeasurementRunnable;
    }

    // Interacting handlers
    public interface MeasurementRunnableFinishedListener {
        void finished();
    }

    /**
     * run() calls doIt and then the listener, so finished() runs only if doIt returns normally; an
     * exception in doIt skips it and leaves the finished flag false. The constructor is private,
     * so only this service can create these runnables.
     */
    public abstract class MeasurementRunnable implements Runnable {

        public MeasurementRunnableFinishedListener mListener;

        private MeasurementRunnable(MeasurementRunnableFinishedListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            doIt();
            mListener.finished();
        }

        public abstract void doIt();
    }

    /**
     * Makes sure the worker thread exists, then posts a runnable that creates a new hub handler on
     * that thread. The callback is attached before startMeasurement so that events from the start
     * are delivered, and the new instance replaces xcpHandler.
     */
    private void initStartOfIPEHub2Measurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        xcpHandler = IPEmotionXcpHandlerIpeHub.getNewInstance();
                        xcpHandler.setIsIPEWifiHotspotMode(false);
                        xcpHandler.setIPEHubBaseCallback(getIPEHubBaseCallBack());
                        xcpHandler.setMeasurementStatus(125);
                        xcpHandler.startMeasurement();
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        // Posting to the single worker thread puts this start in line behind any earlier stop, so
        // start and stop requests run in the order they were made.
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * The stop runs on the worker thread after any pending start, and it stops the instance
     * reported by getInstance() rather than the xcpHandler field itself.
     */
    private void initStopOfIPEHub2Measurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (xcpHandler != null && xcpHandler.getInstance() != null) {
                            xcpHandler.getInstance().stopMeasurement();
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Same flow as the hub start, but it uses a ComGate handler with the XCP callback, the Wi-Fi
     * hotspot flag off and the hub2 hotspot flag on.
     */
    private void initStartOfIPEConnectMeasurement() {

        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        xcpHandler = IPEmotionXcpHandlerComGate.getNewInstance();
                        xcpHandler.setIsIPEWifiHotspotMode(false);
                        xcpHandler.setIsIPEhub2HotspotMode(true);
                        xcpHandler.setIPEXCPCallback(getIPEXCPCallback());
                        xcpHandler.setMeasurementStatus(125);
                        xcpHandler.startMeasurement();
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Same stop step as the other XCP types; it only posts if the worker thread can be started.
     */
    private void initStopOfIPEConnectMeasurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (xcpHandler != null && xcpHandler.getInstance() != null) {
                            xcpHandler.getInstance().stopMeasurement();
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Creates a ComGate handler with the Wi-Fi hotspot flag on; the hub2 hotspot flag is left at
     * whatever the new instance starts with.
     */
    private void initStartOfIPEWiFIMeasurement() {

        startWorkerThread();
        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        xcpHandler = IPEmotionXcpHandlerComGate.getNewInstance();
                        xcpHandler.setIsIPEWifiHotspotMode(true);
                        xcpHandler.setIPEXCPCallback(getIPEXCPCallback());
                        xcpHandler.setMeasurementStatus(125);
                        xcpHandler.startMeasurement();
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Same posted stop step as the other XCP types.
     */
    private void initStopOfIPEWiFIMeasurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (xcpHandler != null && xcpHandler.getInstance() != null) {
                            xcpHandler.getInstance().stopMeasurement();
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * COMGATE passes the interactor's XCP IP address to the handler before the hotspot flags are
     * cleared and measurement starts.
     */
    private void initStartOfComGateMeasurement() {

        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        xcpHandler = IPEmotionXcpHandlerComGate.getNewInstance();
                        if(getIPEAppInteractor() != null){
                            xcpHandler.setXCPIPAddress(getIPEAppInteractor().getXCPIPAddress());
                        }
                        xcpHandler.setIsIPEWifiHotspotMode(false);
                        xcpHandler.setIsIPEhub2HotspotMode(false);
                        xcpHandler.setIPEXCPCallback(getIPEXCPCallback());
                        xcpHandler.setMeasurementStatus(125);
                        xcpHandler.startMeasurement();
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Same posted stop step as the other XCP types.
     */
    private void initStopOfComGateMeasurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (xcpHandler != null && xcpHandler.getInstance() != null) {
                            xcpHandler.getInstance().stopMeasurement();
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        mServiceHandler.post(measurementRunnable);
    }

    /**
     * Starts acquisition through the communicator supplied by the interactor, with 0 as the first
     * argument and a callback that does nothing. If there is no communicator, the interactor is
     * told instead. Exceptions are caught and logged, so finished() still runs.
     */
    private void initStartOfOpenABKMeasurement() {

        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (getIPEAppInteractor() != null) {
                            try {
                                com.gardenia.androidabk.abkAdapter.AbkCommunicator comm = getIPEAppInteractor().getABKCommunicator();
                                if (comm != null) {
                                    comm.startDataAcquisition(0, new com.gardenia.androidabk.abkAdapter.Callback() {
                                        @Override
                                        public void call(Object o) {
                                            //no callback
                                        }
                                    });
                                } else {
                                    getIPEAppInteractor().onABKCommunicatorNotAvailableForMeasurement();
                                }
                            } catch (Exception e) {
                                IPELog.error(IPETraceCategory.NORMAL, TAG, "OpenABK:Couldn't start data acquisition", e);
                            }
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        // The runnable is posted only if the worker looper's thread is alive; if it is not, the
        // runnable is stored but never runs, and the finished flag stays false.
        if (mServiceHandler.getLooper().getThread().isAlive()) {
            mServiceHandler.post(measurementRunnable);
        }
    }

    /**
     * Stops acquisition on the interactor's communicator with a null callback; a missing
     * communicator is silently skipped, and errors are logged.
     */
    private void initStopOfOpenABKMeasurement() {
        startWorkerThread();

        setThreadFinished(false);
        MeasurementRunnable measurementRunnable =
                new MeasurementRunnable(new MeasurementRunnableFinishedListener() {
                    @Override
                    public void finished() {
                        setThreadFinished(true);
                    }
                }) {
                    @Override
                    public void doIt() {
                        if (getIPEAppInteractor() != null) {
                            try {
                                com.gardenia.androidabk.abkAdapter.AbkCommunicator comm = getIPEAppInteractor().getABKCommunicator();
                                if (comm != null) {
                                    comm.stopDataAcquisition(null);
                                }
                            } catch (Exception e) {
                                IPELog.error(IPETraceCategory.NORMAL, TAG, "OpenABK:Couldn't stop data acquisition", e);
                            }
                        }
                    }
                };

        setMeasurementRunnable(measurementRunnable);
        if (mServiceHandler.getLooper().getThread().isAlive()) {
            mServiceHandler.post(measurementRunnable);
        }
    }

    // Service handler
    private class MeasurementServiceHandler extends Handler {

        public MeasurementServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * An existing thread is reused, and a new handler is created only when its looper changes.
     * HandlerThread.getLooper() blocks until the looper is ready, or returns null if the thread is
     * not alive.
     */
    private void startWorkerThread() {
        try {
            if (mServiceHandlerThread == null) {
                mServiceHandlerThread = new HandlerThread("MeasurementServiceHandlerThread");
                mServiceHandlerThread.start();
            }
            // Runs on every start and stop request, so an existing thread is reused rather than a
            // new one being started each time.
            mServiceLooper = mServiceHandlerThread.getLooper();
            if (mServiceHandler == null || mServiceHandler.getLooper() != mServiceLooper) {
                mServiceHandler = new MeasurementServiceHandler (mServiceLooper);
            }
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
    }

    /**
     * quitSafely() still runs messages already due, but drops delayed ones. A null thread, for example when
     * no measurement was ever started, throws, and the exception is caught and logged here.
     */
    private void stopWorkerThread() {
        try {
            boolean result = mServiceHandlerThread.quitSafely();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopWorkerThread: " + result);
        } catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
        }
    }

    /**
     * Returns null until the first start or stop request has created the worker thread.
     */
    public MeasurementServiceHandler getServiceHandler() {
        return mServiceHandler;
    }

    /**
     * Never returns null, because a new interactor is created whenever none is held, including
     * after setIPEAppInteractor(null).
     */
    private IPEAppRepoInteractor getIPEAppInteractor() {
        if(mIPEAppInteractor == null){
            mIPEAppInteractor = new IPEAppRepoInteractor();
        }
        return mIPEAppInteractor;
    }

    /**
     * Passing null makes the next getIPEAppInteractor call create a new interactor.
     */
    protected void setIPEAppInteractor(IPEAppRepoInteractor mIPEAppInteractor) {
        this.mIPEAppInteractor = mIPEAppInteractor;
    }

    /**
     * Holds what the user last requested, not the state reported by the connection; the callbacks
     * rely on it to ignore events after STOP.
     */
    protected MEASUREMENT getMeasurementStatus() {
        return measurement_user_status;
    }

    protected void setMeasurementStatus(MEASUREMENT measurementStatus) {
        measurement_user_status=measurementStatus;
    }

    /**
     * OpenABK data enters through this method, not through the XCP or hub callbacks; it sets the
     * interactor on the singleton first, then passes the JSON along.
     */
    public void onABKDataReceivedFromPresenter(JSONObject data) {

        IPEDataProcessing.getInstance().setIPEAppInteractor(getIPEAppInteractor());
        IPEDataProcessing.getInstance().processOpenABKData(data);
    }

    /**
     * Passes a lost-data value straight to the singleton without setting the interactor first.
     */
    public void onABKDataLossFromPresenter(IPEMeasureRawValue signalRawValue) {
        IPEDataProcessing.getInstance().setRepoSignalValue(signalRawValue);
    }
}
