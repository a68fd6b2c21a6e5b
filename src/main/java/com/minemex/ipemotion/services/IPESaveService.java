package com.minemex.ipemotion.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.utils.IPEConfigUtils;
import com.minemex.ipemotion.utils.IPEUtils;

/**
 *  This class implements a service that is used to uploadFunction and saveFunction iaw files on to desired location
 */
public class IPESaveService extends Service {
    public final static String ACTION_UPLOAD = "com.minemex.ipemotion.ipemotion.connection.action.upload";
    public final static String ACTION_SAVE_VIEW_FILE = "com.minemex.ipemotion.ipemotion.connection.action.save.view.file";

    /**
     * Also names the worker HandlerThread created in onCreate.
     */
    private final String Name = "IPESaveService";
    /**
     * Tags every queued start request on the worker handler, so hasMessages and the finish step
     * can find them.
     */
    private final int INTENT_MSG_KEY = -256;

    private static String TAG = "IPESaveService";

    private IPEConfigUtils mIPEConfigUtils;
    protected volatile Looper mLooper;
    private volatile ServiceHandler mHandlerBackGroundHandling;

    private IPEAppRepoInteractor repoInteractor;

    /**
     * Starts this service to perform action saveFunction.
     * The service stops itself when the request has been handled.
     */
    public static void startActionSave(Context context, Messenger messenger) {
        Intent intent = new Intent(context, IPESaveService.class);
        intent.setAction(ACTION_SAVE_VIEW_FILE);
        // The extra key "messenger" must match the key read in onStartCommand, or no service
        // instance is sent back.
        intent.putExtra("messenger", messenger);
        context.startService(intent);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startActionSave.startService: ACTION_SAVE_VIEW_FILE");
    }

    /**
     * Starts this service to perform action uploadFunction.
     * The service stops itself when the request has been handled.
     */
    public static void startActionUpload(Context context, Messenger messenger) {
        Intent intent = new Intent(context, IPESaveService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra("messenger", messenger);
        context.startService(intent);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startActionUpload.startService: ACTION_UPLOAD");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate()");

        // worker thread that processes the queued save and upload requests
        HandlerThread thread = new HandlerThread("HandlerThread_" + Name);
        thread.start();

        mLooper = thread.getLooper();
        mHandlerBackGroundHandling = new ServiceHandler(mLooper);
    }

    /**
     * Sends this service instance back to the caller's messenger, if one was supplied,
     * and queues the intent for processing on the worker thread unless it is already queued.
     *
     * @param intent  The Intent supplied to {@link android.content.Context#startService}, may be null on restart.
     * @param flags   Additional data about this start request.
     * @param startId A unique integer representing this specific request to start.
     * @return {@link #START_REDELIVER_INTENT} combined with {@link #START_STICKY}.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartCommand()");
        if (intent != null) {
            // The intent is null when the system restarts the service without redelivering one.
            Messenger callback = intent.getParcelableExtra("messenger");

            if (callback != null) {
                Message msg = Message.obtain();
                // The caller receives the service object itself as msg.obj, so its Messenger has
                // to live in this process.
                msg.obj = this;

                try {
                    callback.send(msg);
                } catch (RemoteException e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
        }

        Message message;

        // hasMessages compares obj by reference, so only the very same Intent object still waiting
        // in the queue is skipped, not an equal one.
        if (!mHandlerBackGroundHandling.hasMessages(INTENT_MSG_KEY, intent)) {
            message = mHandlerBackGroundHandling.obtainMessage();
            message.what = INTENT_MSG_KEY;
            // arg1 carries the start id so the worker can pass it to stopSelf once the request is
            // done.
            message.arg1 = startId;
            message.obj = intent;
            mHandlerBackGroundHandling.sendMessage(message);

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartCommand(): intent request sent");
        }

        // START_REDELIVER_INTENT is 3 and START_STICKY is 1, so 3 | 1 is 3 and the service behaves
        // as START_REDELIVER_INTENT.
        return START_REDELIVER_INTENT | START_STICKY;
    }

    /******************************************Intent handling start**************************************/

    /**
     * This method is invoked on the worker thread with a request to process.
     * handles either a upload or a save request
     */
    private void onHandleIntent(Intent intent) {
        if (intent != null) {
            // An intent with any other action does no work but still reaches onHandleFinishIntent.
            if (intent.getAction().equals(ACTION_UPLOAD)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "onHandleIntent.ACTION_UPLOAD");
                handleUpload();
            } else if (intent.getAction().equals(ACTION_SAVE_VIEW_FILE)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "onHandleIntent.ACTION_SAVE_VIEW_FILE");
                handleSave();
            }
        }
    }

    private void handleSave() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleSave.uploadFunction");

        String currentUsedIAWFilePath = getRepoInteractor().getCurrentUsedIAWFilePath();

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleSave.uploadFunction" + currentUsedIAWFilePath);

        if (!IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
            // The config utils must be given the same interactor before createSavedViewFile uses
            // it.
            getIPEConfigUtils().setRepoInteractor(getRepoInteractor());
            int status = getIPEConfigUtils().createSavedViewFile(currentUsedIAWFilePath);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleSave.uploadFunction status" + status);
            // Only status 2 sets the saved view file change flag; status 1 and every other value
            // clear it.
            if (status == 2) {
                getRepoInteractor().setSavedViewFileChangeStatus(true);
            } else if (status == 1) {
                getRepoInteractor().setSavedViewFileChangeStatus(false);
            } else {
                getRepoInteractor().setSavedViewFileChangeStatus(false);
            }
        } else if (getRepoInteractor().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            getRepoInteractor().setSavedViewFileChangeStatus(false);
        }
    }

    private void handleUpload() {
        // An upload request only logs and then finishes like any other request.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleUpload.uploadFunction");
    }


    private IPEAppRepoInteractor getRepoInteractor(){
        // Created on first use unless setAppInteractor supplied one earlier; later calls reuse it.
        if(repoInteractor == null){
            repoInteractor = new IPEAppRepoInteractor();
        }
        return repoInteractor;
    }


    private IPEConfigUtils getIPEConfigUtils(){
        if(mIPEConfigUtils == null){
            mIPEConfigUtils = new IPEConfigUtils();
        }
        return mIPEConfigUtils;
    }

    public void setAppInteractor(IPEAppRepoInteractor interactor){
        this.repoInteractor = interactor;
    }

    /******************************************Intent handling End **************************************/

    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the worker thread, one request at a time in queue order.
            onHandleIntent((Intent) msg.obj);
            onHandleFinishIntent(msg.arg1, msg.what);
        }
    }

    private void onHandleFinishIntent(int id, int what) {
        // Stops the service for the given start id once its request is handled

        if (mHandlerBackGroundHandling.hasMessages(what)) {
            // stopSelf(int) stops the service only when id is the most recent start id, so a newer
            // start keeps it running.
            stopSelf(id);
        } else {
            stopSelf(id);
        }
    }

    /**
     * This is called by the system to notify a Service that it is no longer used and is being removed.
     * Quits the looper of the worker thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Quitting ends the worker thread; requests still queued are dropped.
        mLooper.quit();
    }

    /**
     * Binding is not supported by this service.
     *
     * @param intent The Intent that was used to bind to this service.
     * @return always null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
