/*
 * Runs configuration unpack and parse jobs, plus repeating system and WLAN observations, on one
 * background HandlerThread. Public request methods wrap each job in a Message with a numeric what
 * code and send it only while a Handler exists. handleMessage then runs on the worker thread and
 * dispatches by that code to a private handler. Handlers read file paths, keys and status from the
 * repo interactor and call one lazily created IPEConfigUtils to check, unpack or parse. Outcomes
 * go back through interactor callbacks, and some handlers chain further steps, such as ComGate
 * unpacking queuing its parse. startWorkerThread must run before any request, and stopWorkerThread
 * quits the thread and clears the handler.
 */
package com.minemex.ipemotion.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.utils.IPEConfigUtils;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Acts as the Handler.Callback of its own worker thread, so each Message sent through mHandler
 * comes back to handleMessage on that thread, one at a time, in queue order.
 */
public class IPEAppServiceWorker implements Handler.Callback {

    /**
     * Member variables
     */
    private static final String TAG = "IPEAppServiceWorker";
    /**
     * Name given to the HandlerThread, which lets the worker be picked out in thread listings and
     * traces.
     */
    private final String mJobWorkerThreadName = "IPEAppServiceWorker_THREAD";
    /**
     * Null until startWorkerThread creates it, and reset to null by stopWorkerThread.
     */
    private IPEAppServiceWorkerThread mWorkerThread;

    /**
     * Bound to the worker thread's looper. Each request method and both observer runnables check
     * it for null before posting, so a null handler silently drops work instead of throwing.
     */
    protected Handler mHandler;
    /**
     * What code that stopWorkerThread clears from the handler's queue before releasing it.
     */
    private int WHAT = 50;
    /**
     * One instance shared by all handlers. Besides doing the unpack and parse work, it holds the
     * unpacked folder paths that a handler sets in one step and reads back for its callback.
     */
    private IPEConfigUtils mIPEConfigUtils;
    /**
     * Forwards configuration errors raised inside IPEConfigUtils to the repo interactor; it is
     * attached once, when getIPEConfigUtils creates the utils object.
     */
    private IPEConfigUtils.IPEConfigUtilsListener mIPEConfigUtilsListener = new IPEConfigUtils.IPEConfigUtilsListener() {
        @Override
        public void onError() {
            // getRepoInteractor creates an interactor on first use, so the error still reaches one
            // even when setRepoInteractor was never called.
            if (getRepoInteractor() != null) {
                getRepoInteractor().onConfigurationError();
            }
        }
    };
    /**
     * Source of every path, key and status the handlers read and the target of every result
     * callback; injected through setRepoInteractor or else created on first use.
     */
    private IPEAppRepoInteractor repoInteractor;
    /**
     * Owning service, handed to IPEWiFiObserver.getInstance by the WLAN observer.
     */
    private IPEAppService mIPEAppService;


    /**
     * Calls observeUsage on the worker thread and then reposts itself 60000 ms (60 seconds) later,
     * forming a loop that ends on removeCallbacks or once mHandler is null.
     */
    private Runnable ObserverRunnable = new Runnable() {
        @Override
        public void run() {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "ObserverMessage is running");
            IPESystemObserver.getInstance().observeUsage();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "ObserverMessage is completed");

            // After stopWorkerThread clears mHandler the loop ends here instead of scheduling onto
            // a handler that no longer exists.
            if (mHandler != null) {
                mHandler.postDelayed(this, 60000);
            }
        }
    };
    /**
     * Stops a WLAN run that is already executing from rescheduling itself; removeCallbacks only
     * removes pending posts, not a run in progress on the worker thread.
     */
    private boolean stopWLANObserverRunnable = false;
    /**
     * Observes WiFi state on the worker thread and reposts itself every 10000 ms (10 seconds)
     * until stopped.
     */
    protected Runnable WLANObserverRunnable = new Runnable() {
        @Override
        public void run() {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "WLANObserverRunnable is running");
            IPEWiFiObserver wiFiObserver = IPEWiFiObserver.getInstance(mIPEAppService);
            wiFiObserver.observe();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "WLANObserverRunnable is completed");

            // Both conditions are needed: the flag covers a stop request made during this run, the
            // null check covers a stopped worker thread.
            if (mHandler != null && stopWLANObserverRunnable == false) {
                mHandler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * Creates the utils object on the first call and attaches the error listener then, so later
     * calls return the same instance with the listener already set.
     */
    protected IPEConfigUtils getIPEConfigUtils() {

        if (mIPEConfigUtils == null) {
            mIPEConfigUtils = new IPEConfigUtils();
            mIPEConfigUtils.setIPEConfigUtilsListener(mIPEConfigUtilsListener);
        }
        return mIPEConfigUtils;
    }

    /**
     * Constructor
     *
     * @param mIPEAppServiceInstance the owning service
     */
    public IPEAppServiceWorker(IPEAppService mIPEAppServiceInstance) {
        // Only stores the service; no thread exists yet, and requests sent before
        // startWorkerThread are dropped.
        mIPEAppService = mIPEAppServiceInstance;
    }

    /**
     * Starts the worker thread.
     */
    public void startWorkerThread() {
        // Errors are logged and swallowed, so a failed start leaves mHandler as it was and later
        // requests may be skipped without notice.
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startThread");
            // A second call keeps the existing thread but still builds a new Handler on the same
            // looper; messages queued through the old Handler still reach this callback because
            // both share the looper and callback.
            if (mWorkerThread == null) {
                mWorkerThread = new IPEAppServiceWorkerThread(mJobWorkerThreadName);
                mWorkerThread.start();
            }
            // HandlerThread.getLooper blocks until the thread has prepared its looper, so the
            // Handler is created only after the worker is ready to process messages.
            mHandler = new Handler(mWorkerThread.getLooper(), this);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Stops the worker thread and also removes the existing queued Messages.
     */
    public void stopWorkerThread() {
        // Stopping is not reversible for the thread object itself; a later startWorkerThread
        // creates a fresh thread because the field is cleared below.
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopThread");
            if (mWorkerThread != null) {
                // HandlerThread.quit ends the looper and discards messages still waiting in its
                // queue, including pending observer reposts.
                mWorkerThread.quit();
            }
            // After this both fields are cleared, which makes each request method and the observer
            // reposts no-ops until startWorkerThread runs again.
            mHandler.removeMessages(WHAT);
            mWorkerThread = null;
            mHandler = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Implements Handler.Callback
     *
     * @param message the Message to be handled.
     * @return always false
     */
    @Override
    public boolean handleMessage(Message message) {
        // Handle the respective specific task

        if (message.what == 38) {
            // Each code maps to one handler, and the numbers must match those the request methods
            // pass to obtainMessage; for example startIPEhub2ConfigUnpackJob sends 38, which lands
            // here.
            handleIPEHub2ConfigUnPack(message);

        } else if (message.what == 14) {
            // Sent by startIPEHub2EncryptedConfigUnPack; its handler uses the stored key and a
            // different status scheme from the plain unpack.
            handleIPEHub2EncryptedConfigUnPack(message);

        } else if (message.what == 15) {
            handleIPEHub2ParseIAWConfig(message);

        } else if (message.what == 16) {
            // Sent by startComgateUnpackAndParseConfigUnPack; code 17 below is queued by the
            // ComGate unpack handlers themselves once unpacking succeeds.
            handleComgateUnpackAndParse(message);

        } else if (message.what == 17) {
            handleComgateParseIAWConfig(message);

        } else if (message.what == 18) {
            handleIPEHotspotConfigUnPack(message);

        } else if (message.what == 19) {
            handleIPEHotspotParseIAWConfig(message);

        } else if (message.what == 20) {
            // Sent by startDemoConfigLoad, which carries no payload; the demo path comes from the
            // interactor.
            handleDemoLoadConfig(message);

        } else if (message.what == 37) {
            // Sent by startParseOPENABkFileWithDefaultSaveSettings; unlike the other
            // saved-settings codes this one unpacks again before parsing.
            handleParseOPENabkeConfigFileWithDefaultSettings(message);

        } else if (message.what == 22) {
            handleParseIPEHub2eConfigFileWithDefaultSettings(message);

        } else if (message.what == 23) {
            handleParseIPEHotspotConfigFileWithDefaultSettings(message);

        } else if (message.what == 29) {
            handleParseIPEWifiConfigFileWithDefaultSettings(message);

        } else if (message.what == 24) {
            handleParseComGateConfigFileWithDefaultSettings(message);

        } else if (message.what == 25) {
            handleComgateUnpackEncryptedAndParse(message);

        } else if (message.what == 27) {
            handleIPEWifiConfigUnPack(message);

        } else if (message.what == 28) {
            handleIPEWifiParseIAWConfig(message);

        } else if (message.what == 32) {
            // Codes 32 and 34 both carry a Bundle in obj, but their "customConfig" entries differ
            // in type: a byte array for 32 and a path String for 34.
            handleOpenABKUseConfig(message);

        } else if (message.what == 33) {
            // Code 33 keeps the form name in the message data Bundle and the JSONObject in obj.
            handleOpenABKParseFormDescription(message);

        } else if (message.what == 34) {
            handleopenABKConfigReceived(message);

        } else if (message.what == 39) {
            // OpenABK unpack-and-parse requests are not handled here
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler; codes not matched above fall through to here with no effect.
        return false;
    }

    /**
     * Never returns null: a missing or cleared interactor is replaced by a new one on first
     * access.
     */
    private IPEAppRepoInteractor getRepoInteractor() {
        if (repoInteractor == null) {
            repoInteractor = new IPEAppRepoInteractor();
        }
        return repoInteractor;
    }


    /**
     * Private class used to create the HandlerThread instance.
     */
    private class IPEAppServiceWorkerThread extends HandlerThread {

        /**
         * Passes the name to HandlerThread, which creates the thread but does not start it;
         * startWorkerThread calls start.
         */
        public IPEAppServiceWorkerThread(String name) {
            super(name);
        }
    }

    /**
     * Handlers read the interactor when they run on the worker thread, so set it before queuing
     * jobs; passing null makes the next getRepoInteractor create a fresh instance.
     */
    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.repoInteractor = repoInteractor;
    }

    /**
     * Starts job to UnPack IPEHub2 Config file
     */
    public void startIPEhub2ConfigUnpackJob(IPEFTP.CONFIG configStatusType) {

        // Queues the plain IPEHub2 unpack; the result arrives later through an interactor
        // callback, not as a return value.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEhub2ConfigUnpackJob.called");

        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHub2ConfigUnPack");

                // obtainMessage reuses a pooled Message bound to this handler; the status must not
                // be null, since the handler calls equals on it.
                Message msg = mHandler.obtainMessage(38);
                msg.obj = configStatusType;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called on handling Unpack Ipehub2 config message
     *
     * @param message carries the config status type
     */
    private void handleIPEHub2ConfigUnPack(Message message) {
        // Decides between unpacking the downloaded IPEHub2 file and reusing its existing folder,
        // then reports one of three outcomes: status 2 success, 1 encrypted without a key, and any
        // other value an unpack error.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHub2ConfigUnPack is running");
        IPEFTP.CONFIG configStatusType = null;
        if (message.obj != null) {
            configStatusType = (IPEFTP.CONFIG) message.obj;
        }
        // Starts at the success value, so the reuse branch, which does not assign status, reports
        // success with the folder path it sets.
        int status = 2;
        mIPEConfigUtils = getIPEConfigUtils();
        boolean forceUnpack = false;
        // A FOUND status forces the file to be unpacked again even when its folder already exists.
        if (configStatusType.equals(IPEFTP.CONFIG.FOUND)) {
            forceUnpack = true;
        }
        // Case 1: no unpacked folder exists for this file, so it is always unpacked, whatever the
        // status says.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath())) {

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 5555");
            // Its return value follows the same scheme checked below: 2 for success, 1 when the
            // file is encrypted and needs a password.
            status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), true, true, true);
        } else {

            // Case 2:
            if (forceUnpack) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 6666");
                status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), true, true, true);
            } else {

                // The existing folder is reused only if it can be read: an encrypted file with no
                // stored key yields status 1, which asks for a password instead.
                if (mIPEConfigUtils.isIAWFileEncrypted(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath())
                        && IPEUtils.getInstance().isStringEmpty(getRepoInteractor().getConfigFileEncryptedKey())) {
                    status = 1;
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 8888");
                    String downloadedIPEhub2ConfigFolderPath = new File(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath()).getName();
                    // The folder name is everything before the first ".iaw", and the whole name if
                    // there is none. For example "Car1.iaw" gives "Car1", and the folder becomes "<appFolder>/Car1/".
                    downloadedIPEhub2ConfigFolderPath = downloadedIPEhub2ConfigFolderPath.split("\\.iaw")[0];
                    // Only records where the folder already lies; nothing is unpacked, and the
                    // success callback below receives this path.
                    mIPEConfigUtils.setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + downloadedIPEhub2ConfigFolderPath + "/");

                }
            }
        }

        // Reports the outcome; the success path hands the caller the folder recorded by unpacking
        // or by the reuse branch.
        if (status == 2) {
            // sucesss

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 88888");
            getRepoInteractor().onIPEHub2ConfigFileUnPacked(mIPEConfigUtils.getUnpackedConfigFolderPath(), configStatusType);
        } else if (status == 1) {
            // The stored key is cleared before asking for a password, so isStringEmpty sees it
            // empty until a new key is set.
            getRepoInteractor().resetConfigFileEncryptedKey();
            // pop up password dialog
            getRepoInteractor().onIPEHub2ConfigFileEncrypted(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), configStatusType);
        } else {
            // error unpacking config
            getRepoInteractor().onIPEHub2ConfigFileunPackError(mIPEConfigUtils.getUnpackedConfigFolderPath());
        }
    }

    /**
     * Starts job to UnPack Encrypted IPEHub2 Config file
     */
    public void startIPEHub2EncryptedConfigUnPack(IPEFTP.CONFIG configStatusType) {
        // Queues the encrypted IPEHub2 unpack, which reads the key stored in the interactor at run
        // time, so set the key before calling.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHub2EncryptedConfigUnPack");

                Message msg = mHandler.obtainMessage(14);
                msg.obj = configStatusType;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called on handling Unpack encrypted Ipehub2 config message
     *
     * @param message carries the config status type
     */
    private void handleIPEHub2EncryptedConfigUnPack(Message message) {
        // Uses a different status scheme from the plain unpack: 3 success, 2 wrong password, 1
        // corrupt file; any other value produces no callback at all.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHub2EncryptedConfigUnPack is running");

        IPEFTP.CONFIG configStatusType = null;
        int status = 2;
        if (message.obj != null) {
            configStatusType = (IPEFTP.CONFIG) message.obj;
        }

        mIPEConfigUtils = getIPEConfigUtils();
        boolean forceUnPack = false;
        if (configStatusType.equals(IPEFTP.CONFIG.FOUND)) {
            forceUnPack = true;
        }
        // Case 1 unpacks with the stored key whenever no folder exists yet, regardless of the
        // status passed in.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath())) {
            // Case 1: new config found
            status = mIPEConfigUtils.unPackEncryptedConfigFile(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), getRepoInteractor().getConfigFileEncryptedKey(), true, true);
        } else {
            // Case 2: check if password is correct, then re-parse config
            if (forceUnPack) {
                status = mIPEConfigUtils.unPackEncryptedConfigFile(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), getRepoInteractor().getConfigFileEncryptedKey(), true, true);
            } else {
                // With an existing folder and no forced unpack, only the key is verified; the
                // check uses the same 3, 2, 1 scheme and becomes the final status.
                int isCorrectConfigFilePass = mIPEConfigUtils.checkIfPasswordIsCorrect(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath(), getRepoInteractor().getConfigFileEncryptedKey());
                status = isCorrectConfigFilePass;
                // Only a correct key reuses the folder; a wrong key or corrupt file leaves the
                // encrypted path unchanged and falls through to the matching callback.
                if (isCorrectConfigFilePass == 3) {

                    String encryptedUnpackedConfigFolderPath = new File(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath()).getName();

                    encryptedUnpackedConfigFolderPath = encryptedUnpackedConfigFolderPath.split("\\.iaw")[0];
                    // Uses the same name derivation as the plain unpack but stores it as the
                    // encrypted folder path, which the success callback reads.
                    mIPEConfigUtils.setEncryptedUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + encryptedUnpackedConfigFolderPath + "/");

                }
            }
        }

        // Status 2 here means wrong password, while in the plain unpack 2 means success, so the
        // two codes must not be mixed between handlers.
        if (status == 3) {

            // sucesss
            getRepoInteractor().onIPEHub2ConfigFileUnPacked(mIPEConfigUtils.getEncryptedUnpackedConfigFolderPath(), configStatusType);
        } else if (status == 2) {
            // show error toast for wrong password
            getRepoInteractor().onIPEhub2EncryptedFileWrongPassword();
        } else if (status == 1) {
            // report corrupt file
            getRepoInteractor().onIPEHub2EncryptedCorruptFile(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath());
        }

    }

    /**
     * Starts job to UnPack IPEWifi Config file
     */
    public void startIPEWifiConfigUnPack(IPEFTP.CONFIG ftp_Config) {
        // Queues the WiFi unpack with code 27; the status object must not be null, for the same
        // reason as the IPEHub2 unpack.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotspotConfigUnPack.called");

        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHotspotConfigUnPack");

                Message msg = mHandler.obtainMessage(27);
                msg.obj = ftp_Config;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called on handling Unpack IPEWifi config message
     *
     * @param message carries the config status type
     */
    private void handleIPEWifiConfigUnPack(Message message) {
        // Follows the IPEHub2 unpack but with the WiFi file path, first flag false, and no
        // encryption check in the reuse branch, so an existing folder is always reported as
        // success unless unpacking is forced.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHotspotConfigUnPack is running");
        mIPEConfigUtils = getIPEConfigUtils();
        int status = 2;
        IPEFTP.CONFIG configStatusType = null;
        if (message.obj != null) {
            configStatusType = (IPEFTP.CONFIG) message.obj;
        }
        boolean forceUnpack = false;
        if (configStatusType.equals(IPEFTP.CONFIG.FOUND)) {
            forceUnpack = true;
        }
        // Case 1: no folder yet, so the WiFi file is unpacked whatever status was passed.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath())) {
            // Case 1: new config found
            status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath(), false, true, true);
        } else {

            // Case 2: force unpack
            if (forceUnpack) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 6666");
                status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath(), false, true, true);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 8888");
                String downloadedIPEWifiConfigFolderPath = new File(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath()).getName();
                downloadedIPEWifiConfigFolderPath = downloadedIPEWifiConfigFolderPath.split("\\.iaw")[0];
                // Records the existing folder, for example "Car1.iaw" gives "<appFolder>/Car1/",
                // and status stays 2, so success is reported without unpacking.
                mIPEConfigUtils.setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + downloadedIPEWifiConfigFolderPath + "/");

            }
        }

        if (status == 2) {
            // sucesss
            getRepoInteractor().onIPEWifiConfigFileUnPacked(mIPEConfigUtils.getUnpackedConfigFolderPath(), configStatusType);
        } else if (status == 1) {
            // status 1 is not reported
        } else {
            // error unpacking config
            getRepoInteractor().onIPEWifiConfigFileunPackError(mIPEConfigUtils.getUnpackedConfigFolderPath());
        }
    }

    /**
     * Starts job to UnPack IPEhotspot Config file
     */
    public void startIPEHotspotConfigUnPack(IPEFTP.CONFIG ftp_Config) {
        // Queues the hotspot unpack with code 18; the status object is read on the worker thread
        // and must not be null.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotspotConfigUnPack.called");

        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHotspotConfigUnPack");

                Message msg = mHandler.obtainMessage(18);
                msg.obj = ftp_Config;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called on handling Unpack IPEhotspot config message
     *
     * @param message carries the config status type
     */
    private void handleIPEHotspotConfigUnPack(Message message) {
        // Same flow as the WiFi unpack, applied to the hotspot file path and reporting through the
        // hotspot callbacks.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHotspotConfigUnPack is running");
        mIPEConfigUtils = getIPEConfigUtils();
        int status = 2;
        IPEFTP.CONFIG configStatusType = null;
        if (message.obj != null) {
            configStatusType = (IPEFTP.CONFIG) message.obj;
        }
        boolean forceUnpack = false;
        if (configStatusType.equals(IPEFTP.CONFIG.FOUND)) {
            forceUnpack = true;
        }
        // Case 1: with no existing folder the hotspot file is unpacked with the first flag false,
        // as for WiFi.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath())) {
            // Case 1: new config found
            status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath(), false, true, true);
        } else {

            // Case 2: force unpack
            if (forceUnpack) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 6666");
                status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath(), false, true, true);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 8888");
                String downloadedIPEhotspotConfigFolderPath = new File(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath()).getName();
                downloadedIPEhotspotConfigFolderPath = downloadedIPEhotspotConfigFolderPath.split("\\.iaw")[0];
                // Reuses the folder named after the file without unpacking, so success is reported
                // with that path.
                mIPEConfigUtils.setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + downloadedIPEhotspotConfigFolderPath + "/");

            }
        }

        if (status == 2) {
            // sucesss
            getRepoInteractor().onIPEHotspotConfigFileUnPacked(mIPEConfigUtils.getUnpackedConfigFolderPath(), configStatusType);
        } else if (status == 1) {
            // status 1 is not reported
        } else {
            // error unpacking config
            getRepoInteractor().onIPEHotspotConfigFileunPackError(mIPEConfigUtils.getUnpackedConfigFolderPath());
        }
    }

    /**
     * Starts job to Parse IPEHub2 Config file
     */
    public void startIPEHub2ParseConfigUnPack() {
        // Queues a parse of an already unpacked IPEHub2 folder; no payload is needed because the
        // paths come from the interactor.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHub2ParseConfigUnPack");

                Message msg = mHandler.obtainMessage(15);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    public void startOpenAbkParseConfigUnPack() {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runOpenAbkParseConfigUnPack");

                Message msg = mHandler.obtainMessage(39);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }


    /**
     * Private Method called to Parse Unpacked IPEHub2 config message
     *
     * @param message the parse request
     */
    private void handleIPEHub2ParseIAWConfig(Message message) {
        // Parses the folder the interactor reports as unpacked, so the unpack step must already
        // have stored that path; the final false selects the mode that does not use saved
        // settings.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHub2ParseIAWConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        String downloadedIPEHub2IAWFilePath = getRepoInteractor().getDownloadedIPEHub2ConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEHub2ConfigFolderPath();
        // Set before every parse because the parser reports results through the interactor, which
        // may have been replaced since the previous job.
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEHub2IAWFilePath, configFolderPath, false);
    }

    /**
     * Private Method called to Parse Unpacked OpenABK config
     */
    private void handleOpenAbkParseIAWConfig() {
        // Called directly from handleOpenABKConfigUnPack on the worker thread instead of through a
        // message, and reuses the IPEHub2 parser with the OpenABK file and folder paths.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleOpenAbkParseIAWConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        String downloadedOpenAbkIAWFilePath = getRepoInteractor().getDownloadedOpenAbkConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedOpenAbkConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedOpenAbkIAWFilePath, configFolderPath, false);
    }

    /**
     * Starts job to UnPack and Parse Com Gate Config file
     */
    public void startComgateUnpackAndParseConfigUnPack() {
        // Queues the ComGate unpack; on success the handler queues the parse step itself, so
        // callers make only this one request.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ComgateUnpackAndParseConfigUnPack.called");

        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runComgateUnpackAndParseConfigUnPack");

                Message msg = mHandler.obtainMessage(16);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * handle Method called on unpacking and parsing Comgate config file
     *
     * @param message the unpack request
     */
    private void handleComgateUnpackAndParse(Message message) {
        // Unpacks the ComGate file unless its folder exists and the file path matches the
        // previously used one, then chains the parse.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleComgateUnpackAndParse is running");
        // On the first run the previous path is seeded from the current one, so an existing folder
        // compares as the same file and is reused.
        if (getRepoInteractor().getPreviousComgateIAWFilePath() == null) {
            getRepoInteractor().setPreviousComgateIAWFilePath(getRepoInteractor().getComgateIAWFilePath());
        }

        mIPEConfigUtils = getIPEConfigUtils();

        int status = 2;

        // Case 1: no folder yet for the current ComGate file, so it is unpacked.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getComgateIAWFilePath())) {
            // Case 1: new config found
            status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getComgateIAWFilePath(), true, true, true);
        } else {
            // Case 2: check if last connection file and current connection file are same then return success

            if (getRepoInteractor().getPreviousComgateIAWFilePath() != null && getRepoInteractor().getComgateIAWFilePath() != null
                    && getRepoInteractor().getPreviousComgateIAWFilePath().equals(getRepoInteractor().getComgateIAWFilePath())) {

                // Reached only when both paths are non-null and equal, e.g. previous "X.iaw" and
                // current "X.iaw"; a different current path such as "Y.iaw" unpacks again instead.
                String comgateConfigFolderPath = new File(getRepoInteractor().getComgateIAWFilePath()).getName();
                comgateConfigFolderPath = comgateConfigFolderPath.split("\\.iaw")[0];
                mIPEConfigUtils.setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + comgateConfigFolderPath + "/");

            } else {
                status = mIPEConfigUtils.unPackConfigFile(getRepoInteractor().getComgateIAWFilePath(), true, true, true);
            }
        }

        // Success reports the folder and then queues code 17, so parsing runs after this handler
        // returns, behind any messages already waiting.
        if (status == 2) {
            // sucesss
            getRepoInteractor().onComgateConfigFileUnPacked(mIPEConfigUtils.getUnpackedConfigFolderPath());

            startComgateParseConfigUnPack();

        } else if (status == 1) {
            // Encrypted file: the key is cleared so a password is requested before the encrypted
            // variant is tried.
            getRepoInteractor().resetConfigFileEncryptedKey();
            // pop up password dialog
            getRepoInteractor().onComgateConfigFileEncrypted(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath());
        } else {
            // error unpacking config
            getRepoInteractor().setComgateIAWFilePath(getRepoInteractor().getCurrentParsedIawFilePath());
            getRepoInteractor().onComgateConfigFileunPackError(mIPEConfigUtils.getUnpackedConfigFolderPath());
        }
    }

    /**
     * Starts job to UnPack and Parse Encrypted Com Gate Config file
     */
    public void startComgateUnpackAndParseEncryptedConfigUnPack() {
        // Queues the encrypted ComGate unpack, which reads the stored key at run time; set the key
        // before calling.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startComgateUnpackAndParseEncryptedConfigUnPack.called");

        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runstartComgateUnpackAndParseEncryptedConfigUnPack");

                Message msg = mHandler.obtainMessage(25);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called for unpacking and parsing encrypted ComGate Config file message
     *
     * @param message the unpack request
     */
    private void handleComgateUnpackEncryptedAndParse(Message message) {
        // Uses the 3, 2, 1 encrypted status scheme; an existing folder skips the key check and
        // counts as success.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleComgateUnpackEncryptedAndParse is running");

        mIPEConfigUtils = getIPEConfigUtils();

        int status = 2;

        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getComgateIAWFilePath())) {

            // Case 1: no folder yet, so the file is decrypted and unpacked with the stored key.
            status = mIPEConfigUtils.unPackEncryptedConfigFile(getRepoInteractor().getComgateIAWFilePath(), getRepoInteractor().getConfigFileEncryptedKey(), true, true);

        } else {

            String comgateConfigFolderPath = new File(getRepoInteractor().getComgateIAWFilePath()).getName();
            comgateConfigFolderPath = comgateConfigFolderPath.split("\\.iaw")[0];
            mIPEConfigUtils.setEncryptedUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + comgateConfigFolderPath + "/");

            // An existing folder is accepted without verifying the key, unlike the IPEHub2
            // encrypted flow.
            status = 3;
        }

        // Both failure outcomes clear the stored key before reporting, and they reuse the IPEHub2
        // wrong-password and corrupt-file callbacks.
        if (status == 3) {
            // sucesss
            getRepoInteractor().onComgateConfigFileUnPacked(mIPEConfigUtils.getEncryptedUnpackedConfigFolderPath());
            startComgateParseConfigUnPack();
        } else if (status == 2) {
            // wrong password
            getRepoInteractor().resetConfigFileEncryptedKey();
            getRepoInteractor().onIPEhub2EncryptedFileWrongPassword();
        } else if (status == 1) {
            getRepoInteractor().resetConfigFileEncryptedKey();
            getRepoInteractor().onIPEHub2EncryptedCorruptFile(getRepoInteractor().getComgateIAWFilePath());
        }
    }

    /**
     * Private Method that posts the message for Parsing the ComGate Config file
     */
    private void startComgateParseConfigUnPack() {
        // Shared by both ComGate unpack handlers; running on the worker thread, it only queues
        // code 17 rather than parsing at once.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.startComgateParseConfigUnPack");

                Message msg = mHandler.obtainMessage(17);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called to Parse Unpacked ComGate config message
     *
     * @param message the parse request
     */
    private void handleComgateParseIAWConfig(Message message) {
        // Parses the unpacked ComGate folder held by the interactor, with false selecting the mode
        // that does not use saved settings.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleComgateParseIAWConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        String comgateIAWFilePath = getRepoInteractor().getComgateIAWFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedComgateConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedComgateConfigFiles(comgateIAWFilePath, configFolderPath, false);
    }

    /**
     * Starts job to Parse IPEhotspot Config file
     */
    public void startIPEHotspotParseConfigUnPack() {
        // Queues the hotspot parse with code 19, without a payload.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHotspotParseConfigUnPack");

                Message msg = mHandler.obtainMessage(19);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called to Parse Unpacked IPEhotspot config message
     *
     * @param message the parse request
     */
    private void handleIPEHotspotParseIAWConfig(Message message) {
        // Parses the hotspot folder with the same IPEHub2 parser, only the paths differ.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHotspotParseIAWConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        String downloadedIPEHotspotIAWFilePath = getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEhotspotConfigFolderPath() ;
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEHotspotIAWFilePath, configFolderPath, false);
    }

    /**
     * Starts job to Parse IPEWifi Config file
     */
    public void startIPEWifiParseConfigUnPack() {
        // Queues the WiFi parse with code 28, without a payload.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runIPEHotspotParseConfigUnPack");

                Message msg = mHandler.obtainMessage(28);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called to Parse Unpacked IPEWifi config message
     *
     * @param message the parse request
     */
    private void handleIPEWifiParseIAWConfig(Message message) {
        // Parses the WiFi folder with the IPEHub2 parser and the WiFi paths read from the
        // interactor.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEHotspotParseIAWConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();

        String downloadedIPEWifiIAWFilePath = getRepoInteractor().getDownloadedIPEWIFIConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEWifiConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEWifiIAWFilePath, configFolderPath, false);
    }

    /**
     * Starts job to Load Demo Config file
     */
    public void startDemoConfigLoad() {
        // Queues the demo load with code 20; the demo path is read from the interactor when the
        // message runs.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runstartDemoConfigLoad");

                Message msg = mHandler.obtainMessage(20);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Private Method called to Load the Demo config
     *
     * @param message the load request
     */
    private void handleDemoLoadConfig(Message message) {

        // Loads the demo configuration from the interactor's demo path with no unpack step; the
        // path is traced for diagnosis.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleDemoLoadConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        String configFolderPath = getRepoInteractor().getDEMOFilePath();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleDemoLoadConfig, configFolderPath: " + configFolderPath);

        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.loadDemoConfig(configFolderPath, true);
    }


    /**
     * This Method is called to Startparse config file using saved settings for each config file
     */
    public void startParseOPENABkFileWithDefaultSaveSettings() {
        // Queues code 37, which unpacks and parses the OpenABK configuration with the stored
        // settings.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.startParseOPENABkFileWithDefaultSaveSettings");

                Message msg = mHandler.obtainMessage(37);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * This Method is called to Startparse config file using saved settings for each config file
     */
    public void startParseIPEHub2FileWithDefaultSaveSettings() {
        // Queues code 22, parsing the already unpacked IPEHub2 folder with saved settings.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runStartParseIPEHub2ConfigWithDefaultSettings");

                Message msg = mHandler.obtainMessage(22);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Reapplies the stored OpenABK configuration and then forces a fresh unpack and parse of the
     * downloaded file.
     */
    private void handleParseOPENabkeConfigFileWithDefaultSettings(Message message) {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleParseOPENabkeConfigFileWithDefaultSettings is running :"+getRepoInteractor().isDefaultViewLoadedManually());
        mIPEConfigUtils = getIPEConfigUtils();
        IPEConstants.getLocalOpenABKFolder();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());

        // Marks the default configuration as in use before the stored config, file path and
        // manual-load flag are handed to the utils.
        getRepoInteractor().setOpenABKDefaultConfig(true);
        mIPEConfigUtils.setOpenABKConfig(getRepoInteractor().getOpenAbkConfig(), getRepoInteractor().getOpenAbkIocConfigFilePath(),getRepoInteractor().isDefaultViewLoadedManually());
        // The status passed is the one stored by handleOpenABKUseConfig, and true forces unpacking
        // even when the folder already exists.
        handleOpenABKConfigUnPack(getRepoInteractor().getOpenAbkConfigStatus(), true);
    }

    /**
     * This Method is called to Start parse config file using saved settings for each config file
     */
    public void startParseIPEHotspotFileWithDefaultSaveSettings() {
        // Queues code 23, parsing the hotspot folder with saved settings.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runStartParseIPEHotspotConfigWithDefaultSettings");

                Message msg = mHandler.obtainMessage(23);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * This Method is called to Start parse config file using saved settings for each config file
     */
    public void startParseIPEWifiFileWithDefaultSaveSettings() {
        // Queues code 29, parsing the WiFi folder with saved settings.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runStartParseIPEHotspotConfigWithDefaultSettings");

                Message msg = mHandler.obtainMessage(29);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * This Method is called to parse the IPEHub2 config using the saved settings
     *
     * @param message the parse request
     */
    private void handleParseIPEHub2eConfigFileWithDefaultSettings(Message message) {
        // Differs from the code 15 parse only in passing true, which selects the saved-settings
        // mode; nothing is unpacked first.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleParseIPEHub2eConfigFileWithDefaultSettings is running");

        mIPEConfigUtils = getIPEConfigUtils();

        String downloadedIPEHub2IAWFilePath = getRepoInteractor().getDownloadedIPEHub2ConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEHub2ConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEHub2IAWFilePath, configFolderPath, true);
    }

    /**
     * This Method is called to parse the IPEhotspot config using the saved settings
     *
     * @param message the parse request
     */
    private void handleParseIPEHotspotConfigFileWithDefaultSettings(Message message) {
        // Hotspot counterpart of the saved-settings parse, again with no unpack step before it.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleParseIPEHotspotConfigFileWithDefaultSettings is running");

        mIPEConfigUtils = getIPEConfigUtils();

        String downloadedIPEHotspotIAWFilePath = getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEhotspotConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEHotspotIAWFilePath, configFolderPath, true);
    }

    /**
     * This Method is called to handle ipe wifi config parse
     *
     * @param message the parse request
     */
    private void handleParseIPEWifiConfigFileWithDefaultSettings(Message message) {
        // WiFi counterpart of the saved-settings parse, using the WiFi file and folder paths.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleParseIPEHotspotConfigFileWithDefaultSettings is running");

        mIPEConfigUtils = getIPEConfigUtils();

        String downloadedIPEWifiIAWFilePath = getRepoInteractor().getDownloadedIPEWIFIConfigFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedIPEWifiConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedIPEHub2ConfigFiles(downloadedIPEWifiIAWFilePath, configFolderPath, true);
    }

    /**
     * This Method is called to Start parse config file using saved settings for each config file
     */
    public void startParseComgateFileWithDefaultSaveSettings() {
        // Queues code 24, parsing the ComGate folder with saved settings.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.runStartParseComGateConfigWithDefaultSettings");

                Message msg = mHandler.obtainMessage(24);
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }


    /**
     * This Method is called to parse the ComGate config using the saved settings
     *
     * @param message the parse request
     */
    private void handleParseComGateConfigFileWithDefaultSettings(Message message) {
        // Same as the code 17 ComGate parse except that true selects the saved-settings mode.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleParseComGateConfigFileWithDefaultSettings is running");

        mIPEConfigUtils = getIPEConfigUtils();
        String comgateIAWFilePath = getRepoInteractor().getComgateIAWFilePath();
        String configFolderPath = getRepoInteractor().getUnpackedComgateConfigFolderPath();
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        mIPEConfigUtils.parseUnpackedComgateConfigFiles(comgateIAWFilePath, configFolderPath, true);

    }


    /**
     * Packs the config string and custom view bytes into a Bundle under the keys
     * handleOpenABKUseConfig reads; the key names must stay in step.
     */
    public void useOpenABKConfig(String config, byte[] customConfig) {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.useOpenABKConfig");

                Message msg = mHandler.obtainMessage(32);
                Bundle bundle = new Bundle();
                bundle.putString("config", config);
                bundle.putByteArray("customConfig", customConfig);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Uses the same Bundle keys as useOpenABKConfig but stores a path String under "customConfig",
     * which handleopenABKConfigReceived reads with getString.
     */
    public void useOpenABKConfigReceived(String config, String customViewConfigPath) {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.useOpenABKConfig");

                Message msg = mHandler.obtainMessage(34);
                Bundle bundle = new Bundle();
                bundle.putString("config", config);
                bundle.putString("customConfig", customViewConfigPath);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Decides whether the given OpenABK config is to be used and stores that status, the config
     * and the custom view path in the interactor.
     */
    private void handleOpenABKUseConfig(Message message) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleOpenABKUseConfig is running");
        mIPEConfigUtils = getIPEConfigUtils();
        Bundle bundle = (Bundle) message.obj;
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        // A missing Bundle makes the handler do nothing beyond setting the interactor on the
        // utils.
        if (bundle != null) {
            byte[] customViewConfig = bundle.getByteArray("customConfig");
            String config = bundle.getString("config");
            IPEFTP.CONFIG openABKConfigStatus = mIPEConfigUtils.checkIfOpenABkConfigToBeUsed(config, customViewConfig);
            IPELog.trace(IPETraceCategory.NORMAL, TAG,  " status openABKConfigStatus " + openABKConfigStatus);
            getRepoInteractor().setOpenAbkConfigStatus(openABKConfigStatus);
            // The MD5 values are stored only for a status other than NONE, so a NONE result keeps
            // the values saved earlier.
            if (!openABKConfigStatus.equals(IPEFTP.CONFIG.NONE)) {
                getRepoInteractor().setChannelListMD5Value(mIPEConfigUtils.getABKChannelListMD5());
                getRepoInteractor().setCustomConfigMD5Value(mIPEConfigUtils.getABKCustomViewMD5());
            }
            getRepoInteractor().setOpenAbkConfig(config);
            getRepoInteractor().setOpenABKConfigStatus(openABKConfigStatus, config, mIPEConfigUtils.getABKCustomViewFilePath());
        }

    }

    /**
     * Called directly from the code 37 and 34 handlers, both passing true, so an existing folder
     * is still unpacked again in every shown call.
     */
    private void handleOpenABKConfigUnPack(IPEFTP.CONFIG configStatusType, boolean forceUnpack) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleOpenABKConfigUnPack is running" + getRepoInteractor().getDownloadedOpenAbkConfigFilePath());
        // With no downloaded OpenABK file there is nothing to unpack, so it returns without any
        // callback.
        if (getRepoInteractor().getDownloadedOpenAbkConfigFilePath() == null) return;
        mIPEConfigUtils = getIPEConfigUtils();

        int status = 2;
        // Case 1: no folder yet, so the OpenABK file is unpacked with its own unpack method.
        if (!mIPEConfigUtils.checkIfIAWConfigFolderExists(getRepoInteractor().getDownloadedOpenAbkConfigFilePath())) {

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 5555");
            status = mIPEConfigUtils.unPackOpenABKConfigFile(getRepoInteractor().getDownloadedOpenAbkConfigFilePath(), true, true, true);

        } else {

            // Case 2:
            if (forceUnpack) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 6666");
                status = mIPEConfigUtils.unPackOpenABKConfigFile(getRepoInteractor().getDownloadedOpenAbkConfigFilePath(), true, true, true);
            } else {
                // Same rule as the IPEHub2 unpack: an encrypted file with no stored key asks for a
                // password instead of reusing the folder.
                if (mIPEConfigUtils.isIAWFileEncrypted(getRepoInteractor().getDownloadedOpenAbkConfigFilePath())
                        && IPEUtils.getInstance().isStringEmpty(getRepoInteractor().getConfigFileEncryptedKey())) {
                    status = 1;
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 8888");
                    // The reused folder comes from the local OpenABK folder constant, not from the
                    // downloaded file's name as in the other handlers.
                    String downloadedIPEhub2ConfigFolderPath = IPEConstants.getLocalOpenABKFolder();
                    mIPEConfigUtils.setUnpackedOpenABKConfigFolderPath(downloadedIPEhub2ConfigFolderPath + "/");

                }
            }
        }

        // Success stores the folder and parses at once on this thread, instead of queuing a parse
        // message as the ComGate flow does.
        if (status == 2) {
            // sucesss

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@@ 88888");
            getRepoInteractor().setOpenAbkConfigFileUnpacked(mIPEConfigUtils.getUnpackedOpenABKConfigFolderPath());
            handleOpenAbkParseIAWConfig();
        } else if (status == 1) {
            getRepoInteractor().resetConfigFileEncryptedKey();
            // pop up password dialog
            getRepoInteractor().onOpenAbkConfigFileEncrypted(getRepoInteractor().getDownloadedOpenAbkConfigFilePath(),configStatusType);
        } else {
            // error unpacking config
            getRepoInteractor().onOpenAbkConfigFileunPackError(mIPEConfigUtils.getUnpackedOpenABKConfigFolderPath());
        }
    }

    /**
     * Applies a received OpenABK config and custom view path, forces an unpack and parse, and then
     * clears the manual-load flag.
     */
    private void handleopenABKConfigReceived(Message message) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleopenABKConfigReceived  is running " + getRepoInteractor().isDefaultViewLoadedManually());
        mIPEConfigUtils = getIPEConfigUtils();
        Bundle bundle = (Bundle) message.obj;
        mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
        if (bundle != null) {
        // The manual-load flag is read here, before the check below clears it, so it affects this
        // one received config only.
        mIPEConfigUtils.setOpenABKConfig(bundle.getString("config"), bundle.getString("customConfig"),getRepoInteractor().isDefaultViewLoadedManually());
            handleOpenABKConfigUnPack(getRepoInteractor().getOpenAbkConfigStatus(),true);
        }
        // Cleared even when no Bundle arrived, so a manual load is never carried over to a later
        // receive.
        if(getRepoInteractor().isDefaultViewLoadedManually()){
            getRepoInteractor().setIsDefaultViewLoadedManually(false);
        }
    }

    /**
     * Sends the form name in the message data Bundle and the JSONObject itself in obj, which is
     * never parcelled because the message stays inside the process.
     */
    public void parseOpenABKFormDescription(String formName, JSONObject description) {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.parseOpenABKFormDescription");

                Message msg = mHandler.obtainMessage(33);
                Bundle bundle = new Bundle();
                bundle.putString("formName", formName);
                msg.setData(bundle);
                msg.obj = description;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Parses one OpenABK form description; any exception is logged and reported as a null result,
     * so the caller still gets a callback.
     */
    private void handleOpenABKParseFormDescription(Message message) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleOpenABKParseFormDescription is running");
        try {
            mIPEConfigUtils = getIPEConfigUtils();
            // getString with a null default returns null when the form name is missing instead of
            // throwing.
            String formName = message.getData().getString("formName", null);
            JSONObject description = (JSONObject) message.obj;
            mIPEConfigUtils.setRepoInteractor(getRepoInteractor());
            mIPEConfigUtils.parseOpenABKFormConfig(formName, description);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            getRepoInteractor().onFormDescriptionParsed(null);
        }
    }

    /**
     * Starts system observer job
     */
    public void startSystemObserverJob() {
        // The first run happens as soon as the worker is free, then every 60 seconds; calling this
        // again starts a second repost chain beside the first.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.startSystemObserverJob");
                mHandler.post(ObserverRunnable);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Stops system observer job
     */
    public void stopSystemObserverJob() {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.startSystemObserverJob");
                // removeCallbacks drops every pending post of this runnable, ending all repost
                // chains that are waiting in the queue.
                mHandler.removeCallbacks(ObserverRunnable);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Starts WLAN observer job
     */
    public void startWLANObserverJob() {
        // Clears the stop flag before posting so an earlier stop does not end the new loop; the
        // first run waits 10 seconds, unlike the system observer.
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.startWLANObserverJob");
                stopWLANObserverRunnable = false;
                mHandler.postDelayed(WLANObserverRunnable, 10000);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }

    /**
     * Stops WLAN observer job
     */
    public void stopWLANObserverJob() {
        try {
            if (mHandler != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "WorkerThread.stopWLANObserverJob");
                // The flag is set before removing pending posts, so a run already executing on the
                // worker thread ends without rescheduling itself.
                stopWLANObserverRunnable = true;
                mHandler.removeCallbacks(WLANObserverRunnable);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                    e);
        }
    }


}
