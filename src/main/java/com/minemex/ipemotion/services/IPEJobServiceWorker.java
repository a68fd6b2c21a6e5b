/*
 * Runs device checks, config transfers, log downloads and OPENabk device and form jobs for a
 * JobService on one background HandlerThread. Each public run method wraps its JobParameters in a
 * Message with its own code and posts it to mWorkerHandler. The shared Handler.Callback maps that
 * code to a private handle method. The handle method does the blocking work through IPEFTP or the
 * AbkCommunicator, passes the result to IPEAppRepoInteractor and then calls jobFinished without
 * asking for a reschedule. startJobWorkerThread must run before any run method, because until then
 * mWorkerHandler is null and nothing is posted. The handlers share a lazily built IPEFTP, repo
 * interactor and config utils, and the check and download handlers leave their latest result
 * Bundle in mBundle.
 */
package com.minemex.ipemotion.services;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PersistableBundle;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkManager;
import com.gardenia.androidabk.abkAdapter.Callback;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.utils.IPEConfigUtils;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumSet;

import org.json.JSONObject;

/**
 * Each instance owns at most one worker thread, and a HandlerThread delivers messages one at a
 * time in queue order. Two jobs therefore never overlap, and a slow FTP or device call delays
 * every message queued behind it.
 */
public class IPEJobServiceWorker {
    private static final String TAG = "IPEJobServiceWorker";
    /**
     * Name given to the HandlerThread when startJobWorkerThread first creates it.
     */
    private final String mJobWorkerThreadName = "JOB_WORKER_THREAD";
    private IPEAppService mIPEAppService;
    private IPEJobService mIPEJobService;
    private JobWorkerThread mJobWorkerThread;
    private Handler mWorkerHandler;
    /**
     * Code of the message most recently posted. Each run method writes it just before obtaining
     * its message, and no shown code reads it anywhere else.
     */
    private int mWhat = 0;
    /**
     * One IPEFTP instance is shared by every handler. Each handler calls setJobParameters on it
     * before use, which replaces the parameters left by the previous job.
     */
    private IPEFTP ipeFTP;
    private IPEAppRepoInteractor repoInteractor;
    /**
     * Written on the worker thread by the check and config download handlers. Each of them
     * replaces it with a new Bundle, so it always holds the result of the last one that ran.
     */
    private Bundle mBundle;
    /**
     * Built once and reused, so a handler created after a restart dispatches through the same
     * callback object.
     */
    private Handler.Callback mWorkerHandlerCallback = null;
    /**
     * Holds the callback most recently handed to loadDeviceList. Each call to
     * createLoadDeviceListCallBack replaces it.
     */
    private Callback mLoadDeviceListCallback;
    private IPEConfigUtils mIPEConfigUtils;

    /**
     * Either service may be null. Every jobFinished call checks mIPEJobService first, and several
     * handlers also require mIPEAppService to be non-null before they report the job.
     */
    public IPEJobServiceWorker(IPEAppService appService, IPEJobService jobService) {
        mIPEAppService = appService;
        mIPEJobService = jobService;
    }

    /**
     * Creates the thread only if none exists, then starts it and binds mWorkerHandler to its
     * looper. The thread is returned even when starting it failed.
     */
    protected JobWorkerThread startJobWorkerThread() {
        try {
            if (mJobWorkerThread == null) {
                mJobWorkerThread = new JobWorkerThread(mJobWorkerThreadName);
            }
            // If the thread is already running, start throws IllegalThreadStateException. The
            // catch below logs it, and mWorkerHandler keeps the handler from the earlier
            // successful call.
            mJobWorkerThread.start();
            // HandlerThread.getLooper blocks until the new thread has prepared its looper. The
            // handler is therefore bound to the worker thread, and every handle method runs there
            // rather than on the caller's thread.
            mWorkerHandler = new Handler(mJobWorkerThread.getLooper(), getWorkerHandlerCallback());
        } catch (IllegalThreadStateException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,"startJobWorkerThread", e);
        }
        return mJobWorkerThread;
    }

    /**
     * Looper.quit, reached through stopHandlerThread, drops every message not yet delivered,
     * including an OPENabk check still waiting out its delay. Clearing the field lets the next
     * startJobWorkerThread build a fresh thread, because a thread that has ended cannot be started
     * again.
     */
    protected void stopJobWorkerThread() {
        if (mJobWorkerThread != null) {
            mJobWorkerThread.stopHandlerThread();
        }
        mJobWorkerThread = null;
    }

    private JobWorkerThread getJobWorkerThread() {
        return mJobWorkerThread;
    }

    /**
     * Null until startJobWorkerThread has started a thread successfully.
     */
    protected Handler getJobWorkerThreadHandler(){
        return mWorkerHandler;
    }

    /**
     * Dispatch table for the worker thread. Every code handled here is written into mWhat by one
     * of the run methods below.
     */
    protected Handler.Callback getWorkerHandlerCallback() {
        if (mWorkerHandlerCallback == null) {
            mWorkerHandlerCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean handled = true;
                    // Codes and handlers: 10 observer, 11 device check, 12 hotspot config, 13
                    // IPEhub2 config, 26 WIFI config, 31 IP address file, 35 OPENabk check, 36
                    // OPENabk upload, 471 device select, 472 get form, 473 submit form, 474 log
                    // download.
                    if (msg.what == 10) {
                        handleObserverMessage(msg);
                    } else if (msg.what == 11) {
                        handleIPEhub2Check(msg);
                    }  else if (msg.what == 12) {
                        handleIPEhotspotConfigDownload(msg);
                    } else if (msg.what == 13) {
                        handleIPEhub2ConfigDownload(msg);
                    } else if(msg.what == 21) {
                        handleIPEhub2ConfigUpload(msg);
                    } else if (msg.what == 36) {
                        handleOPENabkConfigUpload(msg);
                    } else if (msg.what == 30) {
                        // Code 30 comes from runIPEWifiConfigUpload and runs the same handler as
                        // code 21, so both uploads take one path through uploadConfigFile.
                        handleIPEhub2ConfigUpload(msg);
                    } else if (msg.what == 26) {
                        handleIPEWIFIConfigDownload(msg);
                    } else if (msg.what == 31) {
                        handleIPEWifiIPAddressFileDownload(msg);
                    } else if (msg.what == 35) {
                        handleOpenABKCheck(msg);
                    } else if (msg.what == 471) {
                        handleOpenABKSelectDevice(msg);
                    } else if (msg.what == 472) {
                        handleOpenABKGetForm(msg);
                    }else if (msg.what == 473) {
                        handleOpenABKSubmitForm(msg);
                    }
                    else if (msg.what == 474) {
                        handleIPEhub2LogFilesDownload(msg);
                    }
                    else {
                        // Returning false makes Handler.dispatchMessage fall through to the
                        // Handler's own handleMessage, which does nothing for a plain Handler.
                        handled = false;
                    }
                    return handled;
                }
            };
        }
        return mWorkerHandlerCallback;
    }

    /**
     * Posts code 10 with the JobParameters as payload and returns at once, and the observer runs
     * later on the worker thread. If mWorkerHandler is null, nothing is posted. If posting throws,
     * the job is reported finished here so the JobService does not keep it open.
     */
    public void runObserver(JobParameters jobParameters) {
        //Send a message to the worker thread to run the observer
        try {
            if (mWorkerHandler != null) {
                mWhat = 10;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runObserver");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                //Send a message to the worker thread.
                mWorkerHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if (mIPEJobService != null) {
                mIPEJobService.jobFinished(jobParameters, false);
            }
        }
    }

    /**
     * Checks the payload's class rather than testing for null. It runs
     * IPESystemObserver.observeUsage synchronously on the worker thread and only afterwards calls
     * jobFinished, so the job stays active for the whole observation.
     */
    private void handleObserverMessage(Message msg) {
        JobParameters jobParameters = (JobParameters)msg.obj;
        if (jobParameters.getClass().isAssignableFrom(JobParameters.class)) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleObserverMessage is running");
            //Tell the observer to observe the machine
            IPESystemObserver.getInstance().observeUsage();
            if (mIPEJobService != null) {
                mIPEJobService.jobFinished(jobParameters, false);
            }
            IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleObserverMessage is finished");
        }
    }

    /**
     * Created on first use and then reused by every handler. The instance carries the
     * JobParameters of whichever job set them last.
     */
    protected IPEFTP getIPEFTP() {
        if(ipeFTP == null)
        {
            ipeFTP = new IPEFTP();
        }
        return ipeFTP;
    }

    /**
     * Lazily creates an interactor unless setRepoInteractor has already supplied one.
     */
    private IPEAppRepoInteractor getRepoInteractor() {
        if(repoInteractor == null)
        {
            repoInteractor =  new IPEAppRepoInteractor();
        }
        return  repoInteractor;
    }

    /**
     * Replaces the interactor that every later handler call uses. If a handler has already run,
     * the interactor it created is discarded.
     */
    public void setRepoInteractor(IPEAppRepoInteractor interactor) {
        repoInteractor = interactor;
    }

    /**
     * Returns the Bundle from the most recent check or config download handler, or null before any
     * of them has run.
     */
    protected Bundle getBundle() {
        return mBundle;
    }

    /**
     * Same posting pattern as runObserver, using code 11. The work runs in handleIPEhub2Check.
     */
    public void runIPEhub2Check(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 11;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEhub2Check");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }
    /**
     * Probes the device type and connection mode over FTP and publishes four flags to the repo.
     * WIFI mode is tried first, and the hotspot is tried only for an IPEhub2 device.
     */
    private void handleIPEhub2Check(Message msg){
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2Check is running");
        boolean isIPEhub2,isIPEWifi,isHotSpot;
        isIPEhub2 = false;isIPEWifi = false; isHotSpot = false;
        ipeFTP = getIPEFTP();
        // Parameters must be set before the detection calls, which run on the shared IPEFTP
        // instance.
        ipeFTP.setJobParameters(jobParameters);
        isIPEhub2 = ipeFTP.isIPEhub2Device();
        isIPEWifi = ipeFTP.isIPEWIFIDevice();
        IPELog.trace(IPETraceCategory.NORMAL, "ConnectToFTP ##%%:","isIPEhub2 "+isIPEhub2+"isIPEWifi"+isIPEWifi);
        boolean isIPEWifiMode = false;
        boolean connError = false;
        if(isIPEWifi){
            int status = ipeFTP.callIPEWIFI();

            // Status 1 means WIFI mode is active. The hub2 and hotspot flags are forced to false,
            // so only one mode is reported.
            if(status == 1){
                isIPEWifiMode = true;
                isHotSpot = false;
                isIPEhub2 = false;
                connError = false;
            }else if(status == 0){
                isIPEWifiMode = false;
                if(isIPEhub2){
                    // Hotspot status 1 means hotspot mode and 0 means no hotspot. Any other value
                    // marks a connection error.
                    status = ipeFTP.callIPEHotSpot();
                    if(status == 1){
                        isIPEWifiMode = false;
                        isHotSpot = true;
                    }else if(status == 0){
                        isHotSpot = false;
                        isIPEWifiMode = false;
                        connError = false;
                    }else{
                        connError = true;
                        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPHotspotCheck is finished");
                    }
                }
            }
        }else{
            // Without WIFI, the hotspot check runs only for an IPEhub2 device. A device that is
            // neither leaves all four flags false.
            if(isIPEhub2) {
                int status = ipeFTP.callIPEHotSpot();
                if(status == 1){
                    isIPEWifiMode = false;
                    isHotSpot = true;
                }else if(status == 0){
                    isHotSpot = false;
                    isIPEWifiMode = false;
                    connError = false;
                }else{
                    connError = true;
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPHotspotCheck is finished");
                }
            }
        }
        // Example: WIFI is detected, callIPEWIFI returns 0, IPEhub2 is detected and callIPEHotSpot
        // returns 1. The bundle then holds isIPEhub2Device true, isIPEWIFIDevice false, is_HOTSPOT
        // true and HOTSPOT_CONN_ERROR false.
        mBundle = new Bundle();
        mBundle.putBoolean("IPEFTP_isIPEhub2Device", isIPEhub2);
        // The WIFI key carries the outcome of callIPEWIFI (isIPEWifiMode), not the raw
        // isIPEWIFIDevice detection.
        mBundle.putBoolean("IPEFTP_isIPEWIFIDevice", isIPEWifiMode);
        mBundle.putBoolean("IPEFTP_is_HOTSPOT", isHotSpot);
        mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", connError);
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%&&%%"+"isipewifi :"+isIPEWifiMode + " isipehub2  :" + isIPEhub2+ "isHotSpot :"+ isHotSpot);
        // Pass the device status to the repo
        getRepoInteractor().setIPEhub2DeviceStatus(mBundle);
        if(mIPEAppService!=null) {
        }
        if(mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2Check is finished");
    }



    /**
     * Posts code 12. The hotspot config download runs in handleIPEhotspotConfigDownload.
     */
    public void runIPEhotspotConfigDownload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 12;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEhotspotConfigDownload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }

    }

    /**
     * Posts code 26, which routes to handleIPEWIFIConfigDownload.
     */
    public void runIPEWifiConfigDownload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 26;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEhotspotConfigDownload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }

    }

    /**
     * Downloads the WIFI IP address file. The boolean result is only logged and is not passed to
     * the repo.
     */
    private void handleIPEWifiIPAddressFileDownload(Message msg) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " #### handleIPEWifiIPAddressFIleDownload is running");
        JobParameters jobParameters = (JobParameters) msg.obj;
        if (jobParameters == null || !(jobParameters instanceof JobParameters)) {//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEWifiIPAddressFIleDownload is running");
        boolean ipFileDownload = false;
        ipeFTP = getIPEFTP();
        ipeFTP.setJobParameters(jobParameters);
        ipFileDownload = ipeFTP.downloadIPWifiIPAddressFIle();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleIPEWifiIpAdressDownload is running@@@@ "+ipFileDownload+"@@@@@" + IPEFTP.getIpeAddressFileName());

        // The job is reported finished only when both services are present.
        if (mIPEAppService != null && mIPEJobService != null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Posts code 31, which routes to handleIPEWifiIPAddressFileDownload.
     */
    public void runIPEWifiIPAddressFileDownload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 31;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEhotspotConfigDownload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }

    }
    /**
     * Maps the hotspot config status into a Bundle for the repo. 2 gives FOUND with the file path,
     * 1 gives REDUNDANT with the path, 0 gives MISSING with a null path, and any other value gives
     * ERROR with a null path.
     */
    private void handleIPEhotspotConfigDownload(Message msg){
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhotspotConfigDownload is running");
        int status = 0;
        ipeFTP = getIPEFTP();
        ipeFTP.setJobParameters(jobParameters);
        status = ipeFTP.getIPEhotSpotIAWFile();
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhotspotConfigDownload is running status :"+status);
        // The bundle created here is used as is for status 2. Each other branch replaces it with
        // another new Bundle before filling it.
        mBundle = new Bundle();
        if(status == 2) {
            mBundle.putSerializable("IPEFTP_HOTSPOT_FILE",IPEFTP.CONFIG.FOUND);
            mBundle.putString("IPEFTP_HOTSPOT_FILE_NAME",ipeFTP.getIPEHotSpotIAWConfigFilePath());
            // In this handler the connection-error flag is false in every branch, including ERROR.
            mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
        } else {
            if(status == 1){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_HOTSPOT_FILE",IPEFTP.CONFIG.REDUNDANT);
                mBundle.putString("IPEFTP_HOTSPOT_FILE_NAME",ipeFTP.getIPEHotSpotIAWConfigFilePath());
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
            }else if(status == 0){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_HOTSPOT_FILE",IPEFTP.CONFIG.MISSING);
                mBundle.putString("IPEFTP_HOTSPOT_FILE_NAME",null);
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
            }else {
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_HOTSPOT_FILE",IPEFTP.CONFIG.ERROR);
                mBundle.putString("IPEFTP_HOTSPOT_FILE_NAME",null);
                // not a connection error: the presenters act on ERROR (fall back to the IPEhub2 config)
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
            }
        }
        // The repo gets the bundle whatever the status. jobFinished follows only when both
        // services are set.
        getRepoInteractor().onIPEHotSpotConfigDownload(mBundle);
        if(mIPEAppService!=null&&mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Same status mapping as the hotspot download, but under the IPEWIFI keys and using the WIFI
     * config path. The connection-error flag is false for every status.
     */
    private void handleIPEWIFIConfigDownload(Message msg){
        IPELog.trace(IPETraceCategory.NORMAL, TAG," #### handleIPEWifiConfigDownload is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEWifiConfigDownload is running");
        int status = 0;
        ipeFTP = getIPEFTP();
        ipeFTP.setJobParameters(jobParameters);
        status  = ipeFTP.getIPEWifiIAWFile();
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEWifiConfigDownload is running@@@@ "+status);
        mBundle = new Bundle();
        if(status == 2) {
            mBundle.putSerializable("IPEFTP_IPEWIFI_FILE",IPEFTP.CONFIG.FOUND);
            mBundle.putString("IPEFTP_IPEWIFI_FILE_NAME",ipeFTP.getIPEWifiIAWConfigFilePath());
            mBundle.putBoolean("IPEFTP_IPEWIFI_CONN_ERROR", false);
        }else{
            if(status == 1){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_IPEWIFI_FILE",IPEFTP.CONFIG.REDUNDANT);
                mBundle.putString("IPEFTP_IPEWIFI_FILE_NAME",ipeFTP.getIPEWifiIAWConfigFilePath());
                mBundle.putBoolean("IPEFTP_IPEWIFI_CONN_ERROR", false);
            }else if(status == 0){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_IPEWIFI_FILE",IPEFTP.CONFIG.MISSING);
                mBundle.putString("IPEFTP_IPEWIFI_FILE_NAME",null);
                mBundle.putBoolean("IPEFTP_IPEWIFI_CONN_ERROR", false);
            }else {
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_IPEWIFI_FILE",IPEFTP.CONFIG.ERROR);
                mBundle.putString("IPEFTP_IPEWIFI_FILE_NAME",null);
                // not a connection error: the presenters act on ERROR (fall back to the hotspot config)
                mBundle.putBoolean("IPEFTP_IPEWIFI_CONN_ERROR", false);
            }
        }
        // Logs the WIFI config path whatever the status, including MISSING and ERROR, where the
        // bundle holds a null name.
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEWifiConfigDownload is running@@@@ "+ipeFTP.getIPEWifiIAWConfigFilePath());
        getRepoInteractor().onIPEWIFIConfigDownload(mBundle);
        if(mIPEAppService!=null&&mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Posts code 13, which routes to handleIPEhub2ConfigDownload.
     */
    public void runIPEHub2ConfigDownload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 13;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEHub2ConfigDownload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Same status mapping again, but stored under the key names the device check uses. The CONFIG
     * value goes under IPEFTP_isIPEhub2Device and the path string under IPEFTP_is_HOTSPOT, so
     * readers of this bundle get those keys with other types than the check handler writes.
     */
    private void handleIPEhub2ConfigDownload(Message msg){
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigDownload is running");
        int status = 0;
        ipeFTP = getIPEFTP();
        ipeFTP.setJobParameters(jobParameters);
        status = ipeFTP.getIPEHub2IAWFile();
        mBundle = new Bundle();
        if(status == 2) {
            mBundle.putSerializable("IPEFTP_isIPEhub2Device",IPEFTP.CONFIG.FOUND);
            mBundle.putString("IPEFTP_is_HOTSPOT",ipeFTP.getIPEHub2IAWConfigFilePath());
            mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
            IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigDownload FOUND");
        } else {
            if(status == 1){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_isIPEhub2Device",IPEFTP.CONFIG.REDUNDANT);
                mBundle.putString("IPEFTP_is_HOTSPOT",ipeFTP.getIPEHub2IAWConfigFilePath());
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigDownload REDUNDANT");
            }else if(status == 0){
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_isIPEhub2Device",IPEFTP.CONFIG.MISSING);
                mBundle.putString("IPEFTP_is_HOTSPOT",null);
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", false);
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigDownload MISSING");
            }else {
                mBundle = new Bundle();
                mBundle.putSerializable("IPEFTP_isIPEhub2Device",IPEFTP.CONFIG.ERROR);
                mBundle.putString("IPEFTP_is_HOTSPOT",null);
                mBundle.putBoolean("IPEFTP_HOTSPOT_CONN_ERROR", true);
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigDownload ERROR");
            }
        }
        getRepoInteractor().onIPEHub2ConfigDownload(mBundle);
        if(mIPEAppService!=null&&mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Posts code 36, which routes to handleOPENabkConfigUpload and not to the FTP upload.
     */
    public void runOPENABKConfigUpload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 36;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEHub2ConfigUpload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Posts code 21, which routes to handleIPEhub2ConfigUpload.
     */
    public void runIPEHub2ConfigUpload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 21;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEHub2ConfigUpload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Posts code 30, which the dispatcher routes to the same handler as code 21.
     */
    public void runIPEWifiConfigUpload(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 30;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEHub2ConfigUpload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Sizes the array from File.length and fills it with a single read call. For a missing file
     * the length is 0 and the FileInputStream constructor throws FileNotFoundException, so an
     * empty array is returned rather than null. Errors are printed, not rethrown.
     */
    private static byte[] readBytesFromFile(String filePath) {
        FileInputStream fileInputStream = null;
        byte[] bytesArray = null;

        try {
            File file = new File(filePath);
            bytesArray = new byte[(int) file.length()];
            //read file into bytes[]
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bytesArray);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the read succeeded, and a failing
            // close is only printed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytesArray;
    }
    /**
     * Reads SavedView.xml from the local OPENabk folder and hands its bytes to the stored
     * communicator's storeState. The uploaded flag is set true only inside that callback, which
     * may run after this job has been reported finished. With no communicator nothing is sent and
     * the flag is left unchanged.
     */
    private void handleOPENabkConfigUpload(Message msg){
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        String openABKSavedfilePath = IPEConstants.getLocalOpenABKFolder() +"/SavedView.xml";
        byte[] savedViewFileArray = readBytesFromFile(openABKSavedfilePath);

        AbkCommunicator au = getRepoInteractor().getABKCommunicator();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "handleOPENabkConfigUpload @@@v " + au );

        if(au != null) {
            au.storeState(new Callback() {
                @Override
                public void call(Object o) {
                    getRepoInteractor().setIAWFileUploadedStatus(true);
                }
            }, savedViewFileArray);
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called @@@  savedViewFileArray" + savedViewFileArray );

        if(mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Uploads the config file over FTP and records the outcome in the repo.
     */
    private void handleIPEhub2ConfigUpload(Message msg){
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){//If not the right payload, abort.
            return;
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2ConfigUpload is running");
        ipeFTP = getIPEFTP();
        ipeFTP.setJobParameters(jobParameters);
        // IPEFTP is given the same repo interactor and config utils this worker uses before the
        // upload runs.
        ipeFTP.setRepoInteractor(getRepoInteractor());
        ipeFTP.setIPEConfigUtils(getIPEConfigUtils());
        int status = ipeFTP.uploadConfigFile();
        // Only status 2 counts as uploaded. Every other status, including 0 and 1, records false.
        if(status ==  2) {
            getRepoInteractor().setIAWFileUploadedStatus(true);
        }else{
            getRepoInteractor().setIAWFileUploadedStatus(false);
        }
        if(mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Posts code 474, which routes to handleIPEhub2LogFilesDownload.
     */
    public void runIPEhub2LogFilesDownload(JobParameters jobParameters) {
        try{
            if (mWorkerHandler != null) {
                mWhat = 474;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runIPEhub2LogFilesDownload");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Downloads log files only when the device is detected as IPEhub2, and status 2 is the only
     * success. The repo is always told the outcome together with the local log folder path, so a
     * device that is not IPEhub2 is reported as a failed download.
     */
    private void handleIPEhub2LogFilesDownload(Message msg) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2LogFilesDownload is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){
            //If not the right payload, abort.
            return;
        }
        boolean isSuccessful = false;
        ipeFTP = getIPEFTP();
        String logFileDir = IPEConstants.getLocalLogFileFolder();
        if(ipeFTP!=null) {
            ipeFTP.setJobParameters(jobParameters);
            boolean isIPEhub2 = ipeFTP.isIPEhub2Device();
            if(isIPEhub2) {
                int status = ipeFTP.downloadIPEHub2LogFile();
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2LogFilesDownload status: " + status);
                if(status == 2){
                    isSuccessful = true;
                }
            }
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleIPEhub2LogFilesDownload success: " + isSuccessful);
        if(isSuccessful){
            getRepoInteractor().setIPEHub2LogFileDownloadStatus(true, logFileDir);
        }else{
            getRepoInteractor().setIPEHub2LogFileDownloadStatus(false, logFileDir);
        }
        if(mIPEJobService!=null){
            mIPEJobService.jobFinished(jobParameters,false);
        }

    }

    /**
     * Unlike the other run methods, this one posts with a 3000 ms delay. Messages posted during
     * that time run first, and stopping the thread before the delay ends drops the check.
     */
    public void runOpenABKCheck(JobParameters jobParameters) {

        try{
            if (mWorkerHandler != null) {
                mWhat = 35;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runOpenABKCheck");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessageDelayed (msg,3000);//run the check after 3 seconds
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null){
                mIPEJobService.jobFinished(jobParameters,false);
            }
        }
    }

    /**
     * Starts device discovery only when the repo holds no communicator yet; with one present, it
     * just finishes the job. The results arrive later through createLoadDeviceListCallBack, and
     * the job is reported finished right after the request, before any result.
     */
    private void handleOpenABKCheck(Message msg){
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"handleOpenABKCheck is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){
            //If not the right payload, abort.
            return;
        }
        AbkCommunicator commVar = getRepoInteractor().getABKCommunicator();
        if(commVar == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM Createds" );
            AbkManager abkManager = AbkManager.getInstance(mIPEAppService) ;
            if(abkManager != null) {
                // Discovery asks the manager to use the preferred device, connect automatically
                // and create a session, reporting through a newly built callback.
                abkManager.loadDeviceList(
                        EnumSet.of(AbkManager.AbkOption.USE_PREFERRED, AbkManager.AbkOption.AUTO_CONNECT,
                                AbkManager.AbkOption.CREATE_SESSION), mIPEAppService, createLoadDeviceListCallBack());
            }
        }
        if(mIPEJobService!=null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Builds the discovery callback. An AbkCommunicator argument means a device was linked; any
     * other argument is cast to String[] as the list of found device names.
     */
    private Callback createLoadDeviceListCallBack() {

        mLoadDeviceListCallback = new Callback() {
            @Override
            public void call(Object arg) {
                if(AbkCommunicator.class.isAssignableFrom(arg.getClass())) {
                    getRepoInteractor().setABKCommunicator((AbkCommunicator)arg);
                    // After storing the communicator, its config list is requested.
                    // onOpenABKDeviceAutoSelect is called right after the request, so the repo may
                    // learn the device name before the configs arrive.
                    if(getRepoInteractor().getABKCommunicator() != null) {
                        getRepoInteractor().getABKCommunicator().loadConfigList(new Callback(){
                            @Override
                            public void call(Object arg) {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM Created & DEVICE & CONFIG FOUND" + getRepoInteractor().getABKCommunicator().getConfigNameList().toString() );
                                // The config callback's argument is cast to byte[] and passed
                                // along with the communicator's current config names.
                                getRepoInteractor().onOpenABKConfigsFound(getRepoInteractor().getABKCommunicator().getConfigNameList(), (byte[])arg);
                            }
                       });
                       IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM Created & DEVICE FOUND" );
                       getRepoInteractor().onOpenABKDeviceAutoSelect(getRepoInteractor().getABKCommunicator().getDeviceName());
                    }
                } else {

                    // Example: two names found leads to onOpenABKMultipleDeviceFound with both,
                    // and the app repo is marked as an OPENabk device. An empty array leads to
                    // onOpenABKNoDeviceFound and clears that mark.
                    String[] foundDevices = (String[]) arg;
                    if(foundDevices.length > 0) {
                        getRepoInteractor().onOpenABKMultipleDeviceFound(foundDevices);
                        IPEAppRepo.getInstance().setIsOpenABKDevice(true);
                    } else {
                        getRepoInteractor().onOpenABKNoDeviceFound();
                        IPEAppRepo.getInstance().setIsOpenABKDevice(false);
                    }
                }
            }
        };
        return mLoadDeviceListCallback;
    }

    /**
     * Posts code 471. The device name travels in the job extras, not in the message.
     */
    public void runOpenABKSelectDevice(JobParameters jobParameters) {

        try {
            if (mWorkerHandler != null) {
                mWhat = 471;
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"JobWorkerThread.runOpenABKSelectDevice");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
            if(mIPEJobService!=null) {
                mIPEJobService.jobFinished(jobParameters, false);
            }
        }
    }

    /**
     * Reads the device name from the extras key "device". Without extras or a name nothing
     * changes, but the job is still finished.
     */
    private void handleOpenABKSelectDevice(Message msg) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"handleOpenABKSelectDevice is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){
            //If not the right payload, abort.
            return;
        }
        PersistableBundle bundle = jobParameters.getExtras();
        if(bundle != null) {
            String device = bundle.getString("device", null);
            if(device != null) {
                try {
                    AbkCommunicator communicator = getRepoInteractor().getABKCommunicator();
                    if(communicator != null){
                        IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM UNLINK " );
                        // The existing link is dropped before the new device is linked, so the
                        // repo holds only the new communicator.
                        communicator.unlink();
                    }
                    AbkManager abkManager = AbkManager.getInstance(mIPEAppService);
                    // The result of linkDevice is stored and then read back. If it is null, the
                    // loadConfigList call below throws, the catch logs it, and the repo is left
                    // with null after the old link was already dropped.
                    getRepoInteractor().setABKCommunicator(abkManager.linkDevice(device, true, mIPEAppService));
                    communicator = getRepoInteractor().getABKCommunicator();
                    communicator.loadConfigList(new Callback() {
                        @Override
                        public void call(Object arg) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM UNLINK DEVICE & CONFIG FOUND" );
                            getRepoInteractor().onOpenABKConfigsFound(getRepoInteractor().getABKCommunicator().getConfigNameList(), (byte[])arg);
                        }
                    });
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"%%%%%%%%%% COMM UNLINK DEVICE FOUND" );
                    // onOpenABKDeviceSelected is called right after the config request, so it can
                    // reach the repo before onOpenABKConfigsFound.
                    getRepoInteractor().onOpenABKDeviceSelected(getRepoInteractor().getABKCommunicator().getDeviceName());

                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL,TAG,e);
                }
            }
        }
        if (mIPEJobService != null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }
    /**
     * Posts code 472. The form name travels in the job extras.
     */
    public void runOpenABKGetForm(JobParameters jobParameters) {

        try {
            if (mWorkerHandler != null) {
                mWhat = 472;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runOpenABKGetForm");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null) {
                mIPEJobService.jobFinished(jobParameters, false);
            }
        }
    }
    /**
     * Reads the form name from the extras key "formName" and asks the communicator to load that
     * form. With no communicator, name or extras, the job is simply finished.
     */
    private void handleOpenABKGetForm(Message msg) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"handleOpenABKGetForm is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){
            //If not the right payload, abort.
            return;
        }
        PersistableBundle bundle = jobParameters.getExtras();
        if(bundle != null) {
            String formName = bundle.getString("formName", null);
            if(formName != null) {
                try {
                    AbkCommunicator communicator = getRepoInteractor().getABKCommunicator();
                    if(communicator != null){
                        String finalFormName = formName;
                        communicator.loadForm(formName, new Callback() {
                            @Override
                            public void call(Object arg) {
                                // Only a non-null JSONObject result is forwarded together with the
                                // form name; any other result is dropped without a log entry.
                                if(arg != null && JSONObject.class.isAssignableFrom(arg.getClass())) {
                                    getRepoInteractor().onOpenABKFormDescriptionReceived(finalFormName, (JSONObject) arg);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL,TAG,e);
                }
            }
        }
        if (mIPEJobService != null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Posts code 473. The form name and the form JSON text travel in the job extras.
     */
    public void runOpenABKSubmitForm(JobParameters jobParameters) {

        try {
            if (mWorkerHandler != null) {
                mWhat = 473;
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"JobWorkerThread.runOpenABKSubmitForm");
                Message msg = mWorkerHandler.obtainMessage(mWhat, jobParameters);
                mWorkerHandler.sendMessage(msg);
            }
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG,e);
            if(mIPEJobService!=null) {
                mIPEJobService.jobFinished(jobParameters, false);
            }
        }
    }
    /**
     * Takes "formName" and "form" from the extras, parses the form text into a JSONObject and
     * submits it. Malformed text throws JSONException, which the catch logs, and nothing is
     * submitted.
     */
    private void handleOpenABKSubmitForm(Message msg) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"handleOpenABKSubmitForm is running");
        JobParameters jobParameters = (JobParameters)msg.obj;
        if(jobParameters==null|| !(jobParameters instanceof JobParameters)){
            //If not the right payload, abort.
            return;
        }
        PersistableBundle bundle = jobParameters.getExtras();
        if(bundle != null) {
            String formName = bundle.getString("formName", null);
            String formString = bundle.getString("form", null);
            try {
                JSONObject form = new JSONObject(formString);
                AbkCommunicator communicator = getRepoInteractor().getABKCommunicator();
                if(communicator != null){
                    communicator.submitForm(formName, form, new Callback() {
                        @Override
                        public void call(Object arg) {
                            if(arg != null){
                                // The reply is treated as a byte[] and logged as text decoded with
                                // the platform default charset.
                                byte[] resp = (byte[]) arg;
                                IPELog.trace(IPETraceCategory.NORMAL,TAG,"Submit Form response" + new String(resp));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL,TAG,e);
            }
        }
        if (mIPEJobService != null) {
            mIPEJobService.jobFinished(jobParameters, false);
        }
    }

    /**
     * Created on first use, which happens on the worker thread during the first FTP config upload.
     */
    private IPEConfigUtils getIPEConfigUtils() {
        if(mIPEConfigUtils == null) {
            mIPEConfigUtils = new IPEConfigUtils();
        }
        return mIPEConfigUtils;
    }

    /**
     * A Handler Thread to handle messages from the IPEJobServiceWorker
     */
    private class JobWorkerThread extends HandlerThread {

        /**
         * The name becomes the thread's name and can be used to identify it when debugging.
         */
        public JobWorkerThread(String name) {
            super(name);
        }

        /**
         * Adds nothing to HandlerThread's own looper setup.
         */
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
        }

        /**
         * Logs only after super.start returns, so a second start throws
         * IllegalThreadStateException before anything is logged.
         */
        @Override
        public synchronized void start() {
            super.start();
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"JobWorkerThread.started");
        }

        /**
         * quit stops the looper once the current message returns and drops the messages still
         * queued. The finally block clears the outer mJobWorkerThread whatever quit does.
         */
        public void stopHandlerThread() {
            try {
                this.quit();
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"JobWorkerThread.stopHandlerThread");
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL,TAG,"stopHandlerThread", e);
            } finally {
                mJobWorkerThread = null;
            }
        }
    }
}
