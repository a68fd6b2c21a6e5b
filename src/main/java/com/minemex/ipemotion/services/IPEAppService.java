/*
 * Runs as a foreground Android service that acts as the hub for the app's background work, handing
 * itself to the application through a Messenger taken from the start intent and to bound clients
 * through its binder. UI requests go either to a job helper, which exists only after
 * startJobService, or to a lazily built worker whose thread is started before each job is queued.
 * The worker, the wifi events helper and the save service share one lazily created repo
 * interactor. The service also owns a location-services API client and paired lists of UI
 * handlers, and it forwards ABK callbacks to the interactor. Listening is torn down when the task
 * is removed or when the system restarts the sticky service with a null intent.
 */
package com.minemex.ipemotion.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.gardenia.androidabk.abkAdapter.AbkActivityInterface;
import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.utils.IPEFTP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing AbkActivityInterface lets the ABK layer deliver data, event, lost and reconnected
 * callbacks straight to this service, which passes each one on to the repo interactor.
 */
public class IPEAppService extends Service implements AbkActivityInterface {
    private static final String TAG = "IPEAppService";
    /**
     * Message code used when this service hands itself to the application's Messenger in
     * onStartCommand, so the receiving handler has to test for -100 to tell this message apart.
     */
    protected static final int WHAT = -100;
    /**
     * Set in onCreate and then passed as the context or owner to the worker, the job helper, the
     * wifi helper and the save service, so anything built from it before onCreate would get null.
     */
    protected IPEAppService mIPEAppService_Instance;
    protected IBinder mBinder = new IPEAppServiceBinder();
    /**
     * Messenger read from the "ipeApplicationCallback" extra of each non-null start intent; every
     * start replaces it with the newest one.
     */
    protected Messenger mIPEApplication_Callback;
    /**
     * Stays null until startJobService, and every job-forwarding method below checks it, so those
     * calls silently do nothing before the job service has been started.
     */
    protected IPEJobServiceHelper mIPEJobServiceHelper = null;
    protected IPEWifiEventsHelper mIPEWifiEventsHelper = null;
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.OnConnectionFailedListener mOnConnectionFailedListener;
    /**
     * Handlers registered by addUICallback, kept in step with the context list below; entries are
     * appended in pairs but removed independently by object equality.
     */
    private ArrayList<Handler> uiHandlerCallback;
    private ArrayList<Object> uiHandlerReferenceCallback;
    private Handler uiHandler = null;
    private IPEAppServiceWorker mIPEAppServiceWorker;
    /**
     * Created on first startSave on the calling thread's Looper, so that first call has to come
     * from a thread that has one, such as the main thread.
     */
    private Handler handler_Save;
    private IPESaveService mIPESaveService;
    protected IPEAppRepoInteractor repoInteractor;
    /**
     * Receives the save service's reply message, whose obj carries the IPESaveService instance,
     * keeps it and gives it the shared repo interactor; returning false lets the Handler's own
     * handleMessage run after it.
     */
    private Handler.Callback handler_SaveCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                mIPESaveService = (IPESaveService) msg.obj;
                mIPESaveService.setAppInteractor(getRepoInteractor());
            }
            return false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate");
        // The notification id must not be 0, or startForeground rejects it. From Android 8 the
        // notification must name a registered channel, or the system rejects it.
        Notification notification = new Notification();
        // From Android 8 a channel keyed by TAG is registered at low importance, which keeps the
        // persistent notification quiet; creating a channel that already exists only updates it,
        // so repeated onCreate calls are harmless. On older versions the bare Notification is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, TAG).build();
        }
        startForeground(1, notification);
        // The instance has to be stored before the wifi helper is set up, because
        // createWifiEventHelperInstance passes it to the helper as its context.
        mIPEAppService_Instance = this;
        // Create one instance of wifi helper to listen for wifi events.
        createWifiEventHelperInstance();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onBind");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartCommand");
            if (intent != null) {
                // If the extra is missing this is null and the send below throws a
                // NullPointerException, which ends up in the catch block.
                mIPEApplication_Callback = intent.getParcelableExtra("ipeApplicationCallback");
                Message message = Message.obtain();
                message.what = WHAT;
                // A live service object in Message.obj can only be delivered to a Messenger in the
                // same process, so the application's handler has to be local.
                message.obj = mIPEAppService_Instance;
                mIPEApplication_Callback.send(message);
            } else {
                //Stop listening all events.
                mIPEWifiEventsHelper.forceStopWifiEventListen();
                stopSystemObservers();
                stopWLANObservers();
                stopLocationServicesApi();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "onStartCommand", e);
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onTaskRemoved");
        AbkManager abkManager = AbkManager.getInstance(this);
        if (abkManager != null) {
            abkManager.clearDevices();
        }
        //Stop listening all events.
        mIPEWifiEventsHelper.forceStopWifiEventListen();
        stopSystemObservers();
        stopWLANObservers();
        stopLocationServicesApi();
        getRepoInteractor().resetConfigFileEncryptedKey();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        if (getServiceWorker() != null) {
            getServiceWorker().stopWorkerThread();
        }
    }

    @Nullable
    protected IPEAppRepoInteractor getRepoInteractor() {
        if (repoInteractor == null) {
            repoInteractor = new IPEAppRepoInteractor();
        }
        return repoInteractor;
    }

    /**
     * Both arguments must be non-null or nothing is recorded; registering the same pair twice
     * stores it twice, and each copy needs its own removal.
     */
    public void addUICallback(Context context, Handler uiCallback) {
        if (uiCallback != null && context != null) {
            if (uiHandlerCallback == null) {
                uiHandlerCallback = new ArrayList<>();
            }
            if (uiHandlerReferenceCallback == null) {
                uiHandlerReferenceCallback = new ArrayList<>();
            }
            uiHandlerCallback.add(uiCallback);
            uiHandlerReferenceCallback.add(context);
        }
    }

    /**
     * Each list drops its first equal element on its own. When the context list becomes empty the
     * handler list is cleared too; for example, after a single addUICallback(A, h), a call to
     * removeUICallback(A, null) removes nothing from the handler list directly, but the empty
     * context list then clears it.
     */
    public void removeUICallback(Context context, Handler uiCallback) {
        if (context != null) {
            if (uiHandlerCallback != null) {
                uiHandlerCallback.remove(uiCallback);
            }
            if (uiHandlerReferenceCallback != null) {
                uiHandlerReferenceCallback.remove(context);
            }
            if (uiHandlerReferenceCallback != null && uiHandlerReferenceCallback.size() == 0) {
                if (uiHandlerCallback != null) {
                    uiHandlerCallback.clear();
                }
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy, so callers see later changes; it is null until
     * the first addUICallback.
     */
    public ArrayList<Handler> getUIHandler() {
        return uiHandlerCallback;
    }

    /**
     * Same as above for the context list, which is also null until the first registration.
     */
    public ArrayList<Object> getUIHandlerReference() {
        return uiHandlerReferenceCallback;
    }

    @Nullable
    protected IPEAppServiceWorker getServiceWorker() {
        if (mIPEAppServiceWorker == null) {
            mIPEAppServiceWorker = new IPEAppServiceWorker(mIPEAppService_Instance);
            mIPEAppServiceWorker.setRepoInteractor(getRepoInteractor());
        }
        return mIPEAppServiceWorker;
    }

    /**
     * The location client is started first; this is the only place the job helper is created, and
     * later calls reuse the same helper.
     */
    public void startJobService() {
        startLocationServicesApi();
        if (mIPEJobServiceHelper == null) {
            mIPEJobServiceHelper = new IPEJobServiceHelper(mIPEAppService_Instance);
        }
        mIPEJobServiceHelper.startJobService();
    }

    /**
     * The helper is kept after stopping, so a later startJobService restarts the same one.
     */
    public void stopJobService() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.stopJobService();
        }
    }

    public void addJobServiceListener(Context context, IPEJobServiceHelper.IPEJobServiceListener iEvent) {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.addIPEJobServiceListener(context, iEvent);
        }
    }

    public void removeJobServiceListener(Context context, IPEJobServiceHelper.IPEJobServiceListener iEvent) {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.removeIPEJobServiceListener(context, iEvent);
        }
    }

    /**
     * Each worker request in this class is preceded by startWorkerThread, so callers never start
     * the thread themselves; exceptions from either call are logged and dropped, so the caller
     * gets no signal of failure.
     */
    public void startSystemObservers() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startSystemObserverJob();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Stopping also starts the worker thread first, since the stop request goes through the same
     * worker as the start.
     */
    public void stopSystemObservers() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().stopSystemObserverJob();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The private job wrappers below all follow one rule: they forward to the job helper only when
     * it exists, and do nothing otherwise.
     */
    private void startIPEhub2Check() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startIPEhub2CheckJob();
        }
    }

    public void stopIPEhub2Check() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.stopIPEhub2CheckJob();
        }
    }

    private void getIPEHotSpotConfigFileJob() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startIPEHotSpotConfigFileJob();
        }
    }

    private void getIPEhub2ConfigFileJob() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startIPEHub2ConfigFileJob();
        }
    }

    private void getIPEWifiConfigFileJob() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startIPEWifiConfigFileJob();
        }
    }

    private void getIPEWifiIPAddressFileDownloadJob() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startIPEWifiIPAddressFileDownloadJob();
        }
    }

    public void getLogFilesFromIPEhub2() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startGetLogFilesFromIPEhub2();
        }
    }

    private void startOpenABKCheck() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startOpenABKCheckJob();
        }
    }

    public void stopOpenABKCheck() {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.stopOpenABKCheckJob();
        }
    }

    // Create one instance of wifi helper to listen for wifi events.
    private void createWifiEventHelperInstance() {
        // IPEWifiEventsHelper is a shared instance, so setting context and interactor here rebinds
        // whatever other code also holds it to this service.
        if (mIPEWifiEventsHelper == null) {
            mIPEWifiEventsHelper = IPEWifiEventsHelper.getInstance();
        }
        //set context
        mIPEWifiEventsHelper.setContext(mIPEAppService_Instance);
        mIPEWifiEventsHelper.setRepoInteractor(getRepoInteractor());
    }

    public void addWifiEventsUIListener(Context context, IPEWifiEventsHelper.WifiEventsListener wifiEventsListener) {
        if (mIPEWifiEventsHelper != null) {
            mIPEWifiEventsHelper.addWifiEventListener(context, wifiEventsListener);
        }
    }

    public void removeWifiEventsUIListener(Context context, IPEWifiEventsHelper.WifiEventsListener wifiEventsListener) {
        if (mIPEWifiEventsHelper != null) {
            mIPEWifiEventsHelper.removeWifiEventListener(context, wifiEventsListener);
        }
    }

    /**
     * Public entry points from here on hand off to the private job wrappers, so they inherit the
     * silent no-op when startJobService has not run.
     */
    public void startIPEDeviceSearch() {
        startIPEhub2Check();
    }

    public void getIPEHotSpotConfigFile() {
        getIPEHotSpotConfigFileJob();
    }

    public void getIPEHub2ConfigFile() {
        getIPEhub2ConfigFileJob();
    }

    public void getIPEWifiConfigFile() {
        getIPEWifiConfigFileJob();
    }

    public void getIPEWifiIPAddressFile() {
        getIPEWifiIPAddressFileDownloadJob();
    }

    /**
     * The config value is passed straight to the worker; the unpack and parse methods that follow
     * use the same start-thread-then-queue pattern.
     */
    public void unpackIPEHub2ConfigFile(IPEFTP.CONFIG config) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEhub2ConfigUnpackJob(config);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG config) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEHub2EncryptedConfigUnPack(config);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void unpackIPEHotspotConfigFile(IPEFTP.CONFIG config) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEHotspotConfigUnPack(config);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void unpackIPEWifiConfigFile(IPEFTP.CONFIG config) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEWifiConfigUnPack(config);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseIPEHub2ConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEHub2ParseConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseOpenAbkConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startOpenAbkParseConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void unPackAndparseComgateConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startComgateUnpackAndParseConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void unPackAndparseComgateEncryptedConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startComgateUnpackAndParseEncryptedConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseIPEHotspotConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEHotspotParseConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseIPEWifiConfigFile() {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().startIPEWifiParseConfigUnPack();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The bundled demo file is copied before the load job is queued; the copy's result is not
     * checked, so the load is queued even when the copy failed.
     */
    public void startDemoLoad() {
        try {
            copyDefaultDemoFileFromAssetsToDemoFolder(getString(R.string.demo_file_name), IPEAppConstants.getAppDemoDefaultFolderPath());
            getServiceWorker().startWorkerThread();
            getServiceWorker().startDemoConfigLoad();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The asset is opened before anything is touched, so a missing asset throws before the folder
     * is emptied. Plain files in the destination are deleted, but File.delete leaves non-empty
     * subfolders in place. The copy takes the last segment of the source name, so "demo/x.iaw"
     * becomes destFolder/x.iaw. Returns true only after every byte has been written and flushed.
     */
    private boolean copyDefaultDemoFileFromAssetsToDemoFolder(@NonNull String srcFileName, @NonNull String destFolderPath) {
        InputStream inStream = null;
        OutputStream outStream = null;
        boolean returnValue = false;
        try {
            inStream = this.getAssets().open(srcFileName);
            //Create destination folder
            File destFolder = new File(destFolderPath);
            destFolder.mkdirs();
            //Delete all files first in dest
            File[] destFiles = destFolder.listFiles();
            // listFiles returns null when the path is not a readable directory, for example if
            // mkdirs failed.
            if (destFiles != null && destFiles.length > 0) {
                for (File f : destFiles) {
                    f.delete();
                }
            }
            //Copy to dest
            File file = new File(srcFileName);
            File pathName = new File(destFolder.getAbsolutePath() + "/" + file.getName());
            outStream = new FileOutputStream(pathName);
            byte buffer[] = new byte[1024];
            int length;
            //copy the file content in bytes
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
            returnValue = true;
        } catch (IOException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
        return returnValue;
    }

    /**
     * IPESaveService is given a Messenger on handler_Save and replies through it with its own
     * instance, which handler_SaveCallback stores.
     */
    public void startSave() {
        try {
            if (handler_Save == null) {
                handler_Save = new Handler(handler_SaveCallback);
            }
            IPESaveService.startActionSave(mIPEAppService_Instance, new Messenger(handler_Save));
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Does nothing when the job helper has not been created; the three upload starters share this
     * shape and differ only in the helper job they call.
     */
    public void startOpenABkUploadJob() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startUploadJob");
            if (mIPEJobServiceHelper != null) {
                mIPEJobServiceHelper.startOpenABKUploadFileJob();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void startUploadJob() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startUploadJob");
            if (mIPEJobServiceHelper != null) {
                mIPEJobServiceHelper.startIPEHub2UploadFileJob();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void startIPEWifiUploadJob() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startUploadJob");
            if (mIPEJobServiceHelper != null) {
                mIPEJobServiceHelper.startIPEWIFIUploadFileJob();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The parse-with-default-settings methods below each queue a single worker job after making
     * sure its thread is running.
     */
    public void parseDefaultOPENABKIAWFile() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseDefaultOPENABKIAWFile");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startParseOPENABkFileWithDefaultSaveSettings();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseDefaultIPEHub2IAWFile() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseDefaultIPEHub2IAWFile");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startParseIPEHub2FileWithDefaultSaveSettings();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseDefaultIPEHotspotIAWFile() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseDefaultIPEHotspotIAWFile");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startParseIPEHotspotFileWithDefaultSaveSettings();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseDefaultIPEWifiIAWFile() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseDefaultIPEHotspotIAWFile");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startParseIPEWifiFileWithDefaultSaveSettings();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void parseDefaultComgateFile() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseDefaultComgateFile");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startParseComgateFileWithDefaultSaveSettings();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Unlike the neighbouring wrappers this one has no null check; it relies on onCreate having
     * created the wifi helper.
     */
    public void startWifiScanForPreferredNetwork(final String ssidName, long delayFromNow) {
        mIPEWifiEventsHelper.startWifiScanForPreferredNetwork(ssidName, delayFromNow);
    }

    public void startWifiScanForWeakRSSI() {
        if (mIPEWifiEventsHelper != null) {
            mIPEWifiEventsHelper.startWifiScanForWeakRSSI();
        }
    }

    public void stopWifiScanForWeakRSSI() {
        if (mIPEWifiEventsHelper != null) {
            mIPEWifiEventsHelper.stopWifiScanForWeakRSSI();
        }
    }

    /**
     * Builds the client and starts connecting it on first request, so the returned client may
     * still be connecting rather than connected.
     */
    public GoogleApiClient getGoogleApiClient() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getGoogleApiClient");
        if (mGoogleApiClient == null) {
            startLocationServicesApi();
        }
        return mGoogleApiClient;
    }

    /**
     * Connection callbacks only log; nothing waits on them.
     */
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "GoogleAPIClient.onConnected");
        }

        @Override
        public void onConnectionSuspended(int i) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "GoogleAPIClient.onConnectionSuspended");

        }
    };

    /**
     * The client is built once and kept for reuse. connect is issued only when the client is
     * neither connecting nor connected, so repeated calls from startJobService and
     * getGoogleApiClient do not stack connection attempts, and a client disconnected earlier is
     * reconnected here.
     */
    private void startLocationServicesApi() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startLocationServicesApi");
        if (mGoogleApiClient == null ) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startLocationServicesApi mGoogleApiClient is null");
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(mConnectionCallbacks)
                    .addOnConnectionFailedListener(getOnConnectionFailedListener())
                    .build();
        }
        if (! mGoogleApiClient.isConnecting() && ! mGoogleApiClient.isConnected()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@ startLocationServicesApi.connect");
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only a connected client is disconnected; one still connecting is left alone, and the client
     * object is kept for a later restart.
     */
    private void stopLocationServicesApi() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopLocationServicesApi");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Creates one listener on first use and reuses it; it only logs the failure.
     */
    private GoogleApiClient.OnConnectionFailedListener getOnConnectionFailedListener() {
        if (mOnConnectionFailedListener == null) {
            mOnConnectionFailedListener = (new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "GoogleAPIClient.onConnectionFailed");
                }
            });
        }
        return mOnConnectionFailedListener;
    }

    /**
     * Requires API 23, so callers must check the SDK version before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startWifiListenWithPermission(boolean permission) {
        if (mIPEWifiEventsHelper != null) {
            mIPEWifiEventsHelper.startWifiListenWithPermission(permission);
        }
    }

    public void startOpenABKDeviceSearch() {
        startOpenABKCheck();
    }

    /**
     * The config name and custom bytes go unchanged to the worker, which runs the job on its
     * thread.
     */
    public void useOpenABKConfig(String config, byte[] customConfig) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().useOpenABKConfig(config, customConfig);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public void openABKConfigReceived(String config, String customViewConfigPath) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().useOpenABKConfigReceived(config, customViewConfigPath);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The device name is handed to the job helper; without startJobService the request is dropped.
     */
    public void useOpenABKDevice(String deviceName) {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startOpenABKSelectDevice(deviceName);
        }
    }

    public void getFormFromABKDevice(String formName) {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startOpenABKGetForm(formName);
        }
    }

    public void submitFilledOpenABKForm(String formName, JSONObject _filledForm) {
        if (mIPEJobServiceHelper != null) {
            mIPEJobServiceHelper.startSubmitFilledOpenABKForm(formName, _filledForm);
        }
    }

    /**
     * The interactor is created on first use, so ABK callbacks that arrive before anything else
     * asked for it still have a target.
     */
    @Override
    public void onAbkData(JSONObject msg) {
        if (getRepoInteractor() != null) {
            getRepoInteractor().onAbkData(msg);
        }
    }

    @Override
    public void onAbkEvent(JSONArray type) {
        if (getRepoInteractor() != null) {
            getRepoInteractor().onAbkEvent(type);
        }
    }

    public void parseOpenABKFormDescription(String formName, JSONObject response) {
        try {
            getServiceWorker().startWorkerThread();
            getServiceWorker().parseOpenABKFormDescription(formName, response);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onAbkLost() {
        if (getRepoInteractor() != null) {
            getRepoInteractor().onAbkLost();
        }
    }

    @Override
    public void onAbkReconnected() {
        if (getRepoInteractor() != null) {
            getRepoInteractor().onAbkReconnected();
        }
    }

    /**
     * Returns null when no AbkManager is available, otherwise whatever list the manager reports.
     */
    public String[] getOpenABKDeviceList() {
        String[] deviceList = null;
        AbkManager manager = AbkManager.getInstance(mIPEAppService_Instance);
        if (manager != null) {
            deviceList = manager.getDeviceList();
        }
        return deviceList;
    }

    /**
     * Unlinks the current communicator if one exists, then clears the interactor's reference
     * unconditionally.
     */
    public void removeOpenABK() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "%%%%%%%%%%%%%%%%%%%%%%%%%% removeOpenABK");
        AbkCommunicator abkCommunicator = getRepoInteractor().getABKCommunicator();
        if (abkCommunicator != null) {
            abkCommunicator.unlink();
        }
        getRepoInteractor().setABKCommunicator(null);
    }

    /**
     * The weak-RSSI scan starts only after the WLAN observer job has been queued; if the worker
     * throws, the scan is not started.
     */
    public void startWLANObservers() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startWLANObservers");
            getServiceWorker().startWorkerThread();
            getServiceWorker().startWLANObserverJob();
            // Start wifi scanning.
            startWifiScanForWeakRSSI();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Mirrors startWLANObservers: the observer job is stopped first, then the weak-RSSI scan.
     */
    public void stopWLANObservers() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopWLANObservers");
            getServiceWorker().startWorkerThread();
            getServiceWorker().stopWLANObserverJob();
            stopWifiScanForWeakRSSI();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    public interface UIHandlerCallback {
        public void onHandlerMessageReceived(Message msg);
    }

    /**
     * getInstance returns the field set in onCreate, which the system runs before onBind, so bound
     * clients receive the live service.
     */
    public class IPEAppServiceBinder extends Binder {
        public IPEAppService getInstance() {
            return mIPEAppService_Instance;
        }
    }

}
