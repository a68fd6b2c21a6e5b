/*
 * Runs scheduled jobs by dispatching each job id to a lazily created IPEJobServiceWorker, and
 * wraps JobScheduler for scheduling, pending checks and cancelling. When started through
 * onStartCommand with an intent that carries a Messenger under "ipeAppServiceToJobService", it
 * sends itself back with what -101. In onDestroy it sends the same what with a null obj, so the
 * receiver can track the live instance. The worker takes the app service instance and this service
 * at construction, so setAppServiceInstance and onStartCommand must come before the first job
 * runs. The worker thread is stopped and dropped on destroy, on cancelAllJobs, or when cancelJob
 * leaves no pending jobs.
 */
package com.minemex.ipemotion.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.util.List;

public class IPEJobService extends JobService {
    /**
     * Job ids used both with JobScheduler and in onStartJob. Scheduling a new job with an id
     * already in use replaces the existing job, so each id must stay unique.
     */
    public static final int JOB_ID_CHECK_IPEHUB2 = 460;
    public static final int JOB_ID_IPEHOTSPOT_CONFIG_DOWNLOAD = 461;
    public static final int JOB_ID_IPEHUB2_CONFIG_DOWNLOAD = 462;
    public static final int JOB_ID_IPEHUB2_CONFIG_UNPACK = 463;
    public static final int JOB_ID_IPEHUB2_ENC_CONFIG_UNPACK = 464;
    public static final int JOB_ID_IPEHUB2_PARSE_IAW = 465;
    public static final int JOB_ID_IPEHUB2_CONFIG_UPLOAD = 466;
    public static final int JOB_ID_IPEWIFI_CONFIG_DOWNLOAD = 467;
    public static final int JOB_ID_IPEWIFI_IPADDRESS_FILE_DOWNLOAD = 468;
    public static final int JOB_ID_IPEWIFI_CONFIG_UPLOAD = 469;
    public static final int JOB_ID_CHECK_OPENABK = 470;
    public static final int JOB_ID_CHECK_OPENABK_SELECT_DEVICE = 471;
    public static final int JOB_ID_CHECK_OPENABK_GET_FORM = 472;
    public static final int JOB_ID_CHECK_OPENABK_SUBMIT_FORM = 473;
    public static final int JOB_ID_IPEHUB2_LOG_FILES_DOWNLOAD = 474;
    public static final int JOB_ID_OPENABK_CONFIG_UPLOAD = 475;
    /**
     * onStartJob has no branch for this id, so a job with it ends at once with a false result.
     */
    public static final int JOB_ID_OBSERVER = 450;
    private static final String TAG = "IPEJobService";
    /**
     * A negative code, which keeps it apart from the positive what codes in
     * IPEAppServiceConstants.
     */
    private static final int WHAT = -101;
    private IPEJobServiceWorker mIPEJobServiceWorker;
    private IPEAppService mIPEAppServiceInstance;
    /**
     * Set to this only in onStartCommand, so it is still null if the worker is built before
     * onStartCommand has run.
     */
    private IPEJobService mJobService;
    private JobScheduler mJobScheduler;
    private Messenger mCallback;

    protected IPEJobServiceWorker getIPEJobServiceWorker() {
        // The worker is built once and its thread started once. Instance and service fields are
        // passed in as they stand at that moment, and later changes to those fields reach only a
        // worker built after a stop.
        if (mIPEJobServiceWorker == null) {
            mIPEJobServiceWorker = new IPEJobServiceWorker(mIPEAppServiceInstance, mJobService);
            mIPEJobServiceWorker.startJobWorkerThread();
        }
        return mIPEJobServiceWorker;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning true tells JobScheduler the work continues elsewhere, here on the worker
        // thread. False tells it the job is already done.
        boolean started = true;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob");
        int jobID = jobParameters.getJobId();
        if (jobID == JOB_ID_CHECK_IPEHUB2) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_CHECK_IPEHUB2");
            // Called only to make sure the worker exists. Its return value is ignored and the
            // field is used directly.
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEhub2Check(jobParameters);
        } else if (jobID == JOB_ID_IPEWIFI_IPADDRESS_FILE_DOWNLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEWIFI_IPADDRESS_FILE_DOWNLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEWifiIPAddressFileDownload(jobParameters);
        } else if (jobID == JOB_ID_IPEWIFI_CONFIG_DOWNLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEWIFI_CONFIG_DOWNLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEWifiConfigDownload(jobParameters);
        } else if (jobID == JOB_ID_IPEHOTSPOT_CONFIG_DOWNLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHOTSPOT_CONFIG_DOWNLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEhotspotConfigDownload(jobParameters);
        } else if (jobID == JOB_ID_IPEHUB2_CONFIG_DOWNLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHUB2_CONFIG_DOWNLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEHub2ConfigDownload(jobParameters);
        } else if (jobID == JOB_ID_IPEHUB2_CONFIG_UPLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHUB2_CONFIG_UPLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEHub2ConfigUpload(jobParameters);
        } else if (jobID == JOB_ID_OPENABK_CONFIG_UPLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHUB2_CONFIG_UPLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runOPENABKConfigUpload(jobParameters);
        } else if (jobID == JOB_ID_IPEWIFI_CONFIG_UPLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHUB2_CONFIG_UPLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEWifiConfigUpload(jobParameters);
        } else if (jobID == JOB_ID_CHECK_OPENABK) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_CHECK_OPENABK");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runOpenABKCheck(jobParameters);
        } else if (jobID == JOB_ID_CHECK_OPENABK_SELECT_DEVICE) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_CHECK_OPENABK_SELECT_DEVICE");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runOpenABKSelectDevice(jobParameters);
        } else if (jobID == JOB_ID_CHECK_OPENABK_GET_FORM) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_CHECK_OPENABK_GET_FORM");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runOpenABKGetForm(jobParameters);
        } else if (jobID == JOB_ID_CHECK_OPENABK_SUBMIT_FORM) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_CHECK_OPENABK_SUBMIT_FORM");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runOpenABKSubmitForm(jobParameters);
        } else if (jobID == JOB_ID_IPEHUB2_LOG_FILES_DOWNLOAD) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartJob.JOB_ID_IPEHUB2_LOG_FILES_DOWNLOAD");
            getIPEJobServiceWorker();
            mIPEJobServiceWorker.runIPEhub2LogFilesDownload(jobParameters);
        } else {
            // Any id not matched above is reported as not started.
            started = false;
        }
        return started;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The worker is not told to stop here, so a job stopped by the system is left to the
        // worker.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStopJob");
        // info; Jobs will be restarted if returned true
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStartCommand");
        try {
            // Stored before the message is sent, so a worker created afterwards receives this
            // service.
            this.mJobService = this;

            if (intent != null) {
                // getParcelableExtra returns null when the extra is absent. send then throws
                // NullPointerException, which the catch below logs.
                mCallback = intent.getParcelableExtra("ipeAppServiceToJobService");
                Message msg = Message.obtain();
                msg.what = WHAT;
                // The service object itself is sent as obj, which only works when the Messenger's
                // handler lives in this process.
                msg.obj = this;
                mCallback.send(msg);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "no callback");
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        if (mIPEJobServiceWorker != null) {
            // The worker is stopped before the null notice goes out, so the receiver drops its
            // reference only after the work thread has been told to stop.
            mIPEJobServiceWorker.stopJobWorkerThread();
            mIPEJobServiceWorker = null;
        }
        try {
            Message msg = Message.obtain();
            msg.what = WHAT;
            msg.obj = null;
            // If onStartCommand never ran, mCallback is null and the resulting exception is only
            // logged.
            mCallback.send(msg);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "onDestroy", e);
        }
    }

    public void setAppServiceInstance(IPEAppService notifyAppService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setCallback");
        this.mIPEAppServiceInstance = notifyAppService;
    }

    public Messenger getServiceCallback() {
        return this.mCallback;
    }

    public boolean isScheduled(int jobID) {
        // Looks up the scheduler again on each call and scans this app's pending jobs linearly for
        // the id. A null list counts as not scheduled.
        JobScheduler js =
                (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = js.getAllPendingJobs();
        if (jobs != null) {
            for (int i = 0; i < jobs.size(); i++) {
                if (jobs.get(i).getId() == jobID) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean arePendingJobsAvailable() {
        JobScheduler js =
                (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = js.getAllPendingJobs();
        // True only for a non-null, non-empty list of this app's pending jobs.
        return jobs != null && jobs.size() != 0;
    }

    public void scheduleJob(JobInfo jobInfo) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "scheduleJob");
        // Caches the scheduler for the cancel methods. The schedule result is only logged and
        // never reported to the caller.
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int result = mJobScheduler.schedule(jobInfo);
        if (result == JobScheduler.RESULT_SUCCESS) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "successfully scheduled job: " + jobInfo.getId());
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    "failed scheduling job: " + jobInfo.getId());
        }
    }

    public void cancelJob(int jobID) {
        if (mJobScheduler == null) {
            mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        // Cancelling an id that is not scheduled has no effect, but the cleanup check below still
        // runs.
        mJobScheduler.cancel(jobID);

        ///////////////-------------CLEANUP-------------/////////////
        // cleanup service when last job
        if (!arePendingJobsAvailable()) {
            if (mIPEJobServiceWorker != null) {
                mIPEJobServiceWorker.stopJobWorkerThread();
                mIPEJobServiceWorker = null;
            }
        }
    }

    public void cancelAllJobs() {
        if (mJobScheduler == null) {
            mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        // Cancels every job this app has scheduled, so the worker is stopped without checking for
        // pending jobs.
        mJobScheduler.cancelAll();

        ///////////////-------------CLEANUP-------------/////////////
        // cleanup service
        if (mIPEJobServiceWorker != null) {
            mIPEJobServiceWorker.stopJobWorkerThread();
            mIPEJobServiceWorker = null;
        }
    }

}
