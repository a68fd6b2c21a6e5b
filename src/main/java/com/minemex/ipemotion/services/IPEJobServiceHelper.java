/*
 * Starts IPEJobService and schedules its jobs through the instance that the service hands back.
 * startJobService sends the service a Messenger that wraps jobServiceHandler, and
 * jobService_Callback stores the IPEJobService that arrives in a -101 message, gives it the app
 * service and notifies the registered listeners. Each start method builds a JobInfo that needs an
 * unmetered network and has an override deadline, stores it as the latest JobInfo and passes it to
 * scheduleJob. The start and stop methods do nothing while no instance is held, and the start
 * methods target the component name that only startTheJobService sets, so startJobService has to
 * run first. Listeners live in two parallel lists that share indexes.
 */
package com.minemex.ipemotion.services;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.util.ArrayList;

import org.json.JSONObject;

public class IPEJobServiceHelper {
    /* Helper class that starts IPEJobService and schedules its jobs */
    private static final String TAG = "IPEJobServiceHelper";

    /**
     * Registered listeners, created on the first add. The entry at index i pairs with the context
     * at the same index in mIPEJobServiceReferenceListenersList.
     */
    protected ArrayList<IPEJobServiceListener> mIPEJobServiceListenersList;
    /**
     * Contexts given with each listener, kept index-aligned with mIPEJobServiceListenersList.
     * Every add and remove changes both lists together so the indexes stay paired.
     */
    protected ArrayList<Object> mIPEJobServiceReferenceListenersList;
    /**
     * Owning app service. It is the context for starting and stopping the job service, and it is
     * handed to each IPEJobService instance that arrives through the callback.
     */
    private IPEAppService mIPEAppServiceInstance;
    /**
     * Null until jobService_Callback or setJobServiceInstance assigns it, and every job method
     * checks it first. stopJobService does not clear it, so after a stop it keeps the old instance
     * until a new message arrives.
     */
    private IPEJobService mIPEJobService;
    /**
     * Assigned only in startTheJobService, and every JobInfo built here targets it.
     */
    private ComponentName jobServiceComponentName;
    /**
     * Most recent JobInfo built by any start method; each call overwrites it, whatever its job id.
     */
    private JobInfo jobInfo;

    /**
     * Created in startTheJobService with the current thread's Looper, so jobService_Callback runs
     * on the thread that called startJobService.
     */
    private Handler jobServiceHandler = null;

    /**
     * Override deadlines in milliseconds. After the deadline the scheduler runs a job even if the
     * unmetered-network constraint is not met. The upload jobs use the 1000 ms value and the
     * others use 3000 ms.
     */
    private final int OVERRIDE_DEADLINE = 3000;
    private final int OVERRIDE_DEADLINE_FAST = 1000;

    public IPEJobServiceHelper(IPEAppService context) {
        mIPEAppServiceInstance = context;
    }

    /**
     * Only requests the start. The instance comes back later through jobService_Callback, so
     * calling a start method right after this does nothing.
     */
    public void startJobService() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startJobService");
        startTheJobService(mIPEAppServiceInstance);
    }

    public void stopJobService() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopJobService");
        try {
            // If called before the service instance has arrived, the started service is stopped
            // through the context instead.
            if (getJobServiceInstance() == null) {
                mIPEAppServiceInstance.stopService(new Intent(mIPEAppServiceInstance, IPEJobService.class));
                return;
            }
            // Jobs are cancelled before the service stops itself. An exception from either call is
            // only logged.
            getJobServiceInstance().cancelAllJobs();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "cancelAllJobs");
            getJobServiceInstance().stopSelf();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopSelf");
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    private void startTheJobService(Context context) {
        try {
            // This component name must be set before any JobInfo.Builder is created, because every
            // start method builds its job against it.
            jobServiceComponentName = new ComponentName(context, IPEJobService.class);
            Intent jobIntentService = new Intent(context, IPEJobService.class);
            // A new Handler and Messenger are made on each start, so a reply from an earlier start
            // goes to a handler this helper no longer holds.
            jobServiceHandler = new Handler(jobService_Callback);
            // The Messenger under this extra key is the only reply channel given to the service;
            // jobService_Callback handles what comes back on it.
            jobIntentService.putExtra("ipeAppServiceToJobService", new Messenger(jobServiceHandler));
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startTheJobService");
            context.startService(jobIntentService);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "startTheJobService", e);
        }
    }

    public IPEJobService getJobServiceInstance() {
        return mIPEJobService;
    }

    public void setJobServiceInstance(IPEJobService service) {
        mIPEJobService = service;
    }

    // Receives the IPEJobService instance sent back by the started job service
    protected Handler.Callback jobService_Callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with what == -101 are acted on; other codes are consumed, since true
            // is returned. A non-null obj is stored and reported as started, and a null obj clears
            // the instance and is reported as stopped.
            if (msg.what == -101) {
                mIPEJobService = (IPEJobService) msg.obj;
                try {
                    if (mIPEJobService != null) {
                        // The instance is assigned and handed the app service before listeners
                        // hear JobServiceStarted, so a listener that calls a start method from
                        // onJobServiceStarted finds mIPEJobService set.
                        mIPEJobService.setAppServiceInstance(mIPEAppServiceInstance);
                        sendJobServiceListenerEvents(JobServiceListenerEvents.JobServiceStarted);
                    } else {
                        sendJobServiceListenerEvents(JobServiceListenerEvents.JobServiceStopped);
                    }
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }
            return true;
        }
    };

    /**
     * A null listener or a null context is ignored. Registering a listener twice replaces its
     * context at the same index: add(A, c1) then add(A, c2) leaves [A] and [c2]. Matching uses
     * equals.
     */
    public void addIPEJobServiceListener(Context context, IPEJobServiceListener pListener) {
        if (pListener != null) {
            if (context != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "addIPEJobServiceListener");
                if (mIPEJobServiceListenersList == null)
                    mIPEJobServiceListenersList = new ArrayList<IPEJobServiceListener>();
                if (mIPEJobServiceReferenceListenersList == null)
                    mIPEJobServiceReferenceListenersList = new ArrayList<Object>();
                if (mIPEJobServiceListenersList.contains(pListener)) {
                    mIPEJobServiceReferenceListenersList.set(mIPEJobServiceListenersList.indexOf(pListener), context);
                } else {
                    mIPEJobServiceListenersList.add(pListener);
                    mIPEJobServiceReferenceListenersList.add(context);
                }
            }
        }
    }

    /**
     * Does nothing when context is null. The listener and the context registered with it are
     * removed together, at the listener's index.
     */
    public void removeIPEJobServiceListener(Context context, IPEJobServiceListener pListener) {
        if (context != null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeIPEJobServiceListener");
            if (mIPEJobServiceListenersList != null && mIPEJobServiceReferenceListenersList != null) {
                // A null listener gives -1 here, because add never stores null, so nothing is
                // removed.
                int index = mIPEJobServiceListenersList.indexOf(pListener);
                if (index >= 0) {
                    mIPEJobServiceListenersList.remove(index);
                    mIPEJobServiceReferenceListenersList.remove(index);
                }
            }
            // Both lists shrink together, so an empty context list means the listener list is also
            // emptied.
            if (mIPEJobServiceReferenceListenersList != null) {
                if (mIPEJobServiceReferenceListenersList.size() == 0) {
                    if (mIPEJobServiceListenersList != null)
                        mIPEJobServiceListenersList.clear();
                }
            }
        }
    }

    /**
     * Listeners are called in registration order. A null list means no listener was ever added,
     * and the event is dropped.
     */
    private void sendJobServiceListenerEvents(JobServiceListenerEvents eventCode) {
        if (eventCode == JobServiceListenerEvents.JobServiceStarted) {
            if (mIPEJobServiceListenersList != null) {
                for (IPEJobServiceListener listener : mIPEJobServiceListenersList) {
                    listener.onJobServiceStarted();
                }
            }
        } else if (eventCode == JobServiceListenerEvents.JobServiceStopped) {
            if (mIPEJobServiceListenersList != null) {
                for (IPEJobServiceListener listener : mIPEJobServiceListenersList) {
                    listener.onJobServiceStopped();
                }
            }
        }
    }

    /**
     * Returns the JobInfo from the last start call of any kind, not a particular job's.
     */
    protected JobInfo getJobInfo() {
        return jobInfo;
    }

    protected void setJobInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    /**
     * Builds job id 460 against jobServiceComponentName, requires an unmetered network and sets
     * the 3000 ms deadline. stopIPEhub2CheckJob cancels the same id, so the two ids must stay
     * equal.
     */
    public void startIPEhub2CheckJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEhub2CheckJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(460, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEhub2CheckJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Cancels by the id that startIPEhub2CheckJob schedules; no instance means no call.
     */
    public void stopIPEhub2CheckJob() {
        if (mIPEJobService != null) {
            mIPEJobService.cancelJob(460);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopped startIPEhub2CheckJob ");
        }
    }

    /**
     * Job id 467, with the same unmetered-network and 3000 ms constraints as the other non-upload
     * jobs.
     */
    public void startIPEWifiConfigFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotSpotConfigFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(467, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotSpotConfigFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 468, with the same constraints and deadline as startIPEWifiConfigFileJob.
     */
    public void startIPEWifiIPAddressFileDownloadJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEWifiIPAddressFileDownloadJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(468, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEWifiIPAddressFileDownloadJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 461 with the 3000 ms deadline.
     */
    public void startIPEHotSpotConfigFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotSpotConfigFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(461, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHotSpotConfigFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 462 with the 3000 ms deadline.
     */
    public void startIPEHub2ConfigFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2ConfigFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(462, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2ConfigFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 474 with the 3000 ms deadline.
     */
    public void startGetLogFilesFromIPEhub2() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startGetLogFilesFromIPEhub2.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(474, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startGetLogFilesFromIPEhub2");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 470, which stopOpenABKCheckJob cancels.
     */
    public void startOpenABKCheckJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKCheckJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(470, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKCheckJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    public void stopOpenABKCheckJob() {
        if (mIPEJobService != null) {
            mIPEJobService.cancelJob(470);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopped stopOpenABKCheckJob ");
        }
    }

    /**
     * Job id 471. The device name travels in the job extras under the key "device", which the job
     * service reads when the job runs; stopOpenABKSelectDevice cancels the same id.
     */
    public void startOpenABKSelectDevice(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKSelectDevice.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(471, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("device", deviceName);
            jobInfoBuilder.setExtras(persistableBundle);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKSelectDevice");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    public void stopOpenABKSelectDevice() {
        if (mIPEJobService != null) {
            mIPEJobService.cancelJob(471);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopped stopOpenABKSelectDevice ");
        }
    }

    /**
     * Job id 472, with the form name in the extras under "formName"; stopOpenABKGetForm cancels
     * it.
     */
    public void startOpenABKGetForm(String formName) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKGetForm.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(472, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("formName", formName);
            jobInfoBuilder.setExtras(persistableBundle);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKGetForm");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    public void stopOpenABKGetForm() {
        if (mIPEJobService != null) {
            mIPEJobService.cancelJob(472);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopped stopOpenABKGetForm ");
        }
    }

    /**
     * Job id 473. The form is stored as its JSON text under "form", and a null form leaves that
     * key out instead of storing a value. formName is always put.
     */
    public void startSubmitFilledOpenABKForm(String formName, JSONObject form) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startSubmitFilledOpenABKForm.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(473, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE);
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putString("formName", formName);
            if(form != null) {
                persistableBundle.putString("form", form.toString());
            }
            jobInfoBuilder.setExtras(persistableBundle);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startSubmitFilledOpenABKForm");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Cancels job 473 scheduled by startSubmitFilledOpenABKForm.
     */
    public void stopSubmitFilledOpenABKForm() {
        if (mIPEJobService != null) {
            mIPEJobService.cancelJob(473);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "stopped stopSubmitFilledOpenABKForm ");
        }
    }

    /**
     * Job id 475, one of the three upload jobs that use the 1000 ms deadline.
     */
    public void startOpenABKUploadFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(475, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE_FAST);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 466 with the 1000 ms deadline.
     */
    public void startIPEHub2UploadFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(466, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE_FAST);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Job id 469 with the 1000 ms deadline.
     */
    public void startIPEWIFIUploadFileJob() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob.called");
        if (mIPEJobService != null) {
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(469, jobServiceComponentName);
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            jobInfoBuilder.setOverrideDeadline(OVERRIDE_DEADLINE_FAST);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "startIPEHub2UploadFileJob");
            JobInfo jobInfo = jobInfoBuilder.build();
            setJobInfo(jobInfo);
            mIPEJobService.scheduleJob(jobInfo);
        }
    }

    /**
     * Called from jobService_Callback on the handler's thread, once for each started or stopped
     * message.
     */
    public interface IPEJobServiceListener {
        void onJobServiceStarted();

        void onJobServiceStopped();
    }

    /**
     * Selects which listener method sendJobServiceListenerEvents calls.
     */
    private enum JobServiceListenerEvents {
        /* Internal Event handling */
        JobServiceStarted,
        JobServiceStopped;
    }

}
