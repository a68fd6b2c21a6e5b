/*
 * Splash screen that acts as the view for a presenter and drives app start-up until it hands over
 * to the Measurement activity. The presenter starts each step; this class then binds the app
 * service, forwards the config download, unpack and parse steps to it, shows progress text, and
 * runs the EULA, password, permission and Play services dialogs. Before a Wi-Fi scan it checks
 * location settings through Google Play services. The static instance reference and a
 * non-configuration instance are shared state; the latter keeps the presenter, service connection
 * and listeners alive across recreation. The usual order is: presenter prepared, onResume,
 * permissions granted, connectToAppService, service connected, job service started, then the Wi-Fi
 * listener is registered and the presenter is notified.
 */
package com.minemex.ipemotion.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.SplashModelImpl;
import com.minemex.ipemotion.presenters.SplashPresenterFactory;
import com.minemex.ipemotion.presenters.SplashPresenterImplementation;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.SplashViewInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * SplashViewActivity is a view only implementation class.
 * As an interface between user and MVPPresenter of Splash.
 * It gets the user action result and passes it to Presenter for further action.
 * It is required to unbound the presenter manually when the view is finishing and unbound from other resources.
 */
public class SplashViewActivity extends MLBaseActivity<SplashPresenterImplementation, SplashViewInterface> implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, SplashViewInterface,
        ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {
    /**
     * Used both as the log tag and as the presenter tag returned from getBasePresenterActivityTag.
     */
    private static final String TAG = "SplashViewActivity";
    private static boolean showAlertDialogBox = false;
    private IPEAppService mService;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity. Both hide runnables are queued here, so delayedHide and show can cancel them by
     * reference.
     */
    protected final Handler mHideHandler = new Handler();
    /**
     * Delay between UI widget updates and a change of the status and navigation bar.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Kept in this field and in mNonConfigurationInstance. A recreated activity then picks up the
     * same binding in connectToAppService instead of binding a second time.
     */
    protected IPEAppServiceConnection mIPEAppServiceConnection;
    /**
     * Cached so that add and remove calls on the service get the same listener object. It is also
     * carried across recreation through the non-configuration instance.
     */
    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
    /**
     * Cached and retained for the same reason as the job listener: unRegisterWifiEventListener
     * must pass the object that registerWifiEventListener added.
     */
    protected IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;
    /**
     * Created lazily on the main looper by getUIHandler. Every runnable that touches the status
     * text or the progress bar is posted here.
     */
    private Handler uiHandler;
    private ConstraintLayout mContentView;
    private TextView mSplashStatus;
    private Button mGrantPermissionButton;
    private ProgressBar mProgressBar;
    /**
     * Tracks whether the system bars are meant to be visible. bindActivity and show set it to
     * true, hide sets it to false.
     */
    private boolean mVisible;
    private SplashPresenterFactory mSplashPresenterFactory;
    private SplashPresenterImplementation mMVPPresenter;
    /**
     * Created in onPresenterPrepared. It carries the presenter, its loader, the service
     * connection, the service and both listeners to the next instance.
     * getOnRetainCustomNonConfigurationInstance hands it over only while the activity is not
     * finishing.
     */
    private NonConfigurationInstance mNonConfigurationInstance;
    /**
     * Static handle to the live activity, read through getInstance and by the static password-view
     * builder. It is set in onCreate and cleared at the end of unBindActivity.
     */
    private static SplashViewActivity mActivityInstance = null;
    /**
     * Set to true in onPause and back to false in onResume or when window focus returns. stop()
     * unbinds only while it is false, so the unbind from onPause is not repeated in onStop.
     */
    private boolean isFinishingCalled = false;
    /**
     * True only while the window has focus. It is cleared on focus loss, in onStop, and in onPause
     * when finishing.
     */
    private boolean isForeground = false;
    /**
     * Static so the static TextWatcher built in getPasswordDialogBoxView can reach the dialog and
     * switch its OK button. It points to the same object as mUserAlert.
     */
    private static Dialog passwordDialogBox = null;
    private static LinearLayout mPwdLayout = null;
    /**
     * Read by the password dialog's OK listener. It is replaced each time getPasswordDialogBoxView
     * builds a new view.
     */
    protected static EditText mPwdField = null;
    private AlertDialog.Builder passwordDialogBuilder;
    /**
     * The most recent password dialog, returned by getPasswordDialogBox.
     */
    private AlertDialog mUserAlert;
    /**
     * Built on the first showEulaDialog call and reused after that. Later calls rebuild
     * dialogBuilder, but those changes do not reach this existing dialog.
     */
    private AlertDialog eulaDialog = null;
    private AlertDialog.Builder dialogBuilder = null;

    /**
     * Posted by hide() UI_ANIMATION_DELAY ms later. It puts the content view into sticky immersive
     * fullscreen with the status and navigation bars hidden and the layout kept stable.
     */
    private final Runnable mHideUIRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar

            // Note that some of these constants are new as of API 16 (Jelly Bean)
            // and API 19 (KitKat). It is safe to use them, as they are inlined
            // at compile-time and do nothing on earlier devices.
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * A single shared instance, so delayedHide can remove a pending call before posting a new one.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate");
        // The light theme is forced only on a fresh start, and before super.onCreate so the
        // delegate applies it while creating the activity.
        if (savedInstanceState == null) {
            // Force the light theme.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        // Assigned before the following calls, because they and the later getInstance() users
        // expect a live activity.
        mActivityInstance = this;

        IPEAppConstants.setAppContext(mActivityInstance);

        IPEUtils.getInstance().setAppCurrentActivity(this);
        IPEUtils.getInstance().setAppParentActivity(this);

        // The layout must be inflated before bindActivity looks up its views.
        setContentView(R.layout.activity_splash);

        bindActivity();
    }

    /**
     * Looks up the views and hides the grant button until showGrantPermissionButton makes it
     * visible. Clicks on the content view also go to onClick, but only the grant button id
     * triggers an action there.
     */
    private void bindActivity() {
        mVisible = true;

        mContentView = findViewById(R.id.fullscreen_content);

        mSplashStatus = findViewById(R.id.splash_status);

        mGrantPermissionButton = findViewById(R.id.grant_permission_button);
        mGrantPermissionButton.setVisibility(View.GONE);
        mGrantPermissionButton.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        mProgressBar = findViewById(R.id.splash_progress);
        mProgressBar.setIndeterminate(true);
    }

    /**
     * Called from both showPermissionRationale and requiredPermissionsGranted, so it can run more
     * than once. It reuses a retained connection when one exists, otherwise it creates one. It
     * binds only when not already bound, so repeated calls do not bind twice.
     */
    private void connectToAppService() {
        //register to application service...
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppServiceConnection = getCustomLastNonConfigurationInstance().mIPEAppServiceConnection;
        }
        if (mIPEAppServiceConnection == null) {
            // onConnected stores the service and registers callbacks on it. Both onDisconnected
            // and onUnbound remove the UI and job callbacks first, then the Wi-Fi listener.
            mIPEAppServiceConnection = new IPEAppServiceConnection(mActivityInstance, new IPEAppServiceConnection.IPEAppServiceConnectionListener() {
                @Override
                public void onConnected(IPEAppService service) {
                    mService = service;
                    onIPEAppServiceConnected(mService);
                }

                @Override
                public void onDisconnected() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "disconnected");
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }

                @Override
                public void onUnbound() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onUnbound");
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }
            });

            // Storing the new connection here lets the next activity instance pick it up in the
            // branch above.
            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEAppServiceConnection = mIPEAppServiceConnection;
            }
        }
        if (!mIPEAppServiceConnection.isServiceConnectionBound()) {
            mIPEAppServiceConnection.boundToIPEAppService();
        }
    }

    /**
     * Registers the UI handler and job listener keyed by this activity instance, and records the
     * service for a recreated activity. The job service starting later leads to
     * onJobServiceStarted in getJobServiceListener.
     */
    private void onIPEAppServiceConnected(IPEAppService service) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceConnected");
        if (mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEAppService = service;
        }

        service.addUICallback(getInstance(), getUIHandler());
        service.addJobServiceListener(getInstance(), getJobServiceListener());
    }

    /**
     * Removes the same handler and listener pair that onIPEAppServiceConnected added. This works
     * because getUIHandler and getJobServiceListener return their cached objects.
     */
    private void onIPEAppServiceDisconnected() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceDisconnected");
        if (mService != null) {
            mService.removeUICallback(getInstance(), getUIHandler());
            mService.removeJobServiceListener(getInstance(), getJobServiceListener());
        }
    }


    /**
     * Runs only from onJobServiceStarted, so Wi-Fi events reach this activity only after the
     * service's job has started.
     */
    private void registerWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerWifiEventListener");
        mService.addWifiEventsUIListener(getInstance(), getWifiEventListener());
    }


    private void unRegisterWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterWifiEventListener");
        mService.removeWifiEventsUIListener(getInstance(), getWifiEventListener());
    }

    /**
     * A retained listener from a previous instance takes priority. Otherwise a new one is built
     * once and stored in the non-configuration instance. Returning the same object every time is
     * what lets onIPEAppServiceDisconnected remove what was added.
     */
    protected IPEJobServiceHelper.IPEJobServiceListener getJobServiceListener() {
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEJobServiceListener = getCustomLastNonConfigurationInstance().mIPEJobServiceListener;
        }
        if (mIPEJobServiceListener == null) {
            mIPEJobServiceListener = new IPEJobServiceHelper.IPEJobServiceListener() {
                @Override
                public void onJobServiceStarted() {
                    // When a service is bound, this starts the system observers, registers the
                    // Wi-Fi listener, and then tells the presenter, in that order. With no bound
                    // service, nothing happens beyond the log line.
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStarted Available");
                    if (mService != null) {
                        mService.startSystemObservers();
                        registerWifiEventListener(mService);
                        if (mMVPPresenter != null) {
                            mMVPPresenter.onJobServiceStarted();
                        }
                    }
                }

                @Override
                public void onJobServiceStopped() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStopped not Available");
                }
            };
            mNonConfigurationInstance.mIPEJobServiceListener = mIPEJobServiceListener;
        }

        return mIPEJobServiceListener;
    }

    /**
     * Returns the static activity reference. It is null before onCreate and after unBindActivity,
     * so callers that dereference it must run between those two points.
     */
    protected static SplashViewActivity getInstance() {
        return mActivityInstance != null ? mActivityInstance : null;
    }

    /**
     * Only the grant permission button has an action: it hands the request to the presenter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.grant_permission_button:
                mMVPPresenter.onGrantPermissionButtonClicked();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The first hide of the system bars is scheduled 100 ms after creation. Its
        // mHideUIRunnable then waits another 300 ms, so the bars go about 400 ms after
        // onPostCreate.
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been created.
        delayedHide(100);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the flag set by onPause before the presenter resumes. This relies on mMVPPresenter
     * having been set through onPresenterPrepared or onPresenterRetainedAfterConfigurationChange
     * first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume");
        setIsFinishingCheck(false);
        mMVPPresenter.onResume();
    }

    /**
     * A finishing activity unbinds here already. The flag set afterwards makes stop() in onStop
     * skip a second unbind, unless focus returned in between and cleared it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPause");
        if (isFinishing()) {
            isForeground = false;
            unBindActivity();
        }
        setIsFinishingCheck(true);
    }

    /**
     * Regaining focus clears the pause flag. An activity that pauses and then takes focus again is
     * therefore treated as not paused by stop().
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWindowFocusChanged: "+hasFocus);
        if (hasFocus) {
            isForeground = true;
            if (isFinishingCheck()) {
                setIsFinishingCheck(false);
            }
        } else {
            isForeground = false;
        }
    }

    /**
     * Drops the foreground flag and lets stop() decide whether to unbind.
     */
    @Override
    protected void onStop() {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStop");
        isForeground = false;
        stop();
    }

    /**
     * Unbinds only when the activity is finishing and the pause flag is clear. onDestroy unbinds
     * again if finishing, which unBindActivity tolerates through its null checks.
     */
    private void stop() {
        if (!isFinishingCheck() && isFinishing()) {
            unBindActivity();
        }
    }

    @Override
    protected PresenterFactory<SplashPresenterImplementation> getPresenterFactory() {
        return getMeasurementPresenterFactory();
    }

    /**
     * Created lazily on first use. setMeasurementPresenterFactory can supply a different factory,
     * but only before this first call creates the default.
     */
    protected SplashPresenterFactory getMeasurementPresenterFactory() {
        if (mSplashPresenterFactory == null) {
            mSplashPresenterFactory = new SplashPresenterFactory();
        }
        return mSplashPresenterFactory;
    }

    public void setMeasurementPresenterFactory(SplashPresenterFactory presenterFactory) {
        mSplashPresenterFactory = presenterFactory;
    }

    @Override
    protected String getBasePresenterActivityTag() {
        return TAG;
    }

    /**
     * Creates the non-configuration instance on first use and stores the presenter and its loader
     * in it. This is where the retained presenter comes from after a configuration change.
     */
    @Override
    protected void onPresenterPrepared(@NonNull SplashPresenterImplementation presenter) {
        mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance<>();
        }
        mNonConfigurationInstance.mPresenterLoader = getPresenterLoader();
        mNonConfigurationInstance.mPresenter = mMVPPresenter;
    }

    @Override
    protected void onPresenterRetainedAfterConfigurationChange(SplashPresenterImplementation presenter) {
        mMVPPresenter = presenter;
    }

    /**
     * Passes the version code, which is null when the package lookup in getVersionCode fails.
     */
    @Override
    protected void onPresenterStart() {
        mMVPPresenter.onStart(getVersionCode());
    }

    /**
     * After this, presenter calls guarded by null checks are skipped. Unguarded ones, such as
     * those in onResume, onClick and the password dialog buttons, expect a presenter.
     */
    @Override
    protected void onPresenterDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterDestroyed");
        mMVPPresenter = null;
    }

    /**
     * Returns null while finishing, so nothing is handed to a later instance once the activity is
     * closing for good.
     */
    @Override
    protected Object getOnRetainCustomNonConfigurationInstance() {
        return isFinishing() ? null : mNonConfigurationInstance;
    }

    /**
     * Unbinds after the base class has been destroyed, if the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        unBindIfFinishing();
    }


    private void unBindIfFinishing() {
        if (isFinishing()) {
            unBindActivity();
        }
    }

    /**
     * Order matters here. The presenter first learns the view is finishing. Then the service
     * callbacks are removed, which needs mService and the cached listeners. Only then is the
     * service unbound. showProgress(false) only posts a runnable; when it runs, mProgressBar is
     * already null, so it just clears the status text. Any exception is logged and stops the
     * remaining fields from being cleared.
     */
    private void unBindActivity() {
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unBindActivity");
            if (mMVPPresenter != null) {
                mMVPPresenter.setIsViewFinishing(true);
            }
            onIPEAppServiceDisconnected();
            if (mIPEAppServiceConnection != null) {
                mIPEAppServiceConnection.unBoundFromIPEAppService();
            }
            mIPEAppServiceConnection = null;
            showProgress(false);
            mProgressBar = null;
            mPwdLayout = null;
            mPwdField = null;
            passwordDialogBox = null;
            mActivityInstance = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    /**
     * Forwards the system result to the presenter. The same presenter method also receives the
     * results this activity builds itself in checkPermissionForWifiScan and onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onRequestPermissionsResult");
        if (mMVPPresenter != null) {
            mMVPPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Maps the model's permission enum to a manifest permission string. It returns null for null
     * input and for any enum value not listed here.
     */
    @Override
    public String getPermissionName(SplashModelImpl.Permissions appPerm) {
        String perm = null;
        if (appPerm != null) {
            if (appPerm.equals(SplashModelImpl.Permissions.READ_EXT_STORAGE)) {
                perm = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else if (appPerm.equals(SplashModelImpl.Permissions.WRITE_EXT_STORAGE)) {
                perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else if (appPerm.equals(SplashModelImpl.Permissions.ACCESS_COARSE_LOC)) {
                perm = Manifest.permission.ACCESS_COARSE_LOCATION;
            } else if (appPerm.equals(SplashModelImpl.Permissions.ACCESS_FINE_LOC)) {
                perm = Manifest.permission.ACCESS_FINE_LOCATION;
            } else if (appPerm.equals(SplashModelImpl.Permissions.BODY_SENSORS)) {
                perm = Manifest.permission.BODY_SENSORS;
            }
        }
        return perm;
    }

    /**
     * A null array makes no request, so onRequestPermissionsResult is not called.
     */
    @Override
    public void requestRequiredPermissions(int requestCode, String... permissions) {
        if (permissions != null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "requestRequiredPermissions");
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Joins the reasons with one per line, for example {"a","b"} becomes "a\nb\n". The text is
     * posted to the main-looper handler so the TextView changes on the main thread. The service is
     * bound at the end even when permissionsReason is null.
     */
    @Override
    public void showPermissionRationale(String[] permissions, String[] permissionsReason) {
        if (permissionsReason != null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "showPermissionRationale");

            final StringBuffer buffer = new StringBuffer();
            if (permissionsReason.length > 0) {
                for (String reason : permissionsReason) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "showPermissionRationale reason: " + reason);
                    buffer.append(reason);
                    buffer.append("\n");
                }
            }

            if (getUIHandler() != null) {
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reasons array leaves an empty buffer, which clears the status
                        // text.
                        if (buffer.length() > 0) {
                            mSplashStatus.setText("");
                            mSplashStatus.setText(buffer.toString());
                        } else {
                            mSplashStatus.setText("");
                        }
                    }
                });

            }
        }
        connectToAppService();
    }

    @Override
    public void requiredPermissionsGranted() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "requiredPermissionsGranted");
        connectToAppService();
    }

    /**
     * Opens the system write-settings screen for this package with startActivity rather than for a
     * result. onActivityResult therefore never sees its outcome; only
     * showSystemWriteSettingsPermission requests that result.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void showWritePermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getInstance().getPackageName()));
        startActivity(intent);
    }

    /**
     * Returns false for a null permission without asking the system.
     */
    @Override
    public boolean hasPermissionFromView(String permission) {
        boolean isPermGranted = false;
        if (permission != null) {
            isPermGranted = (ActivityCompat.checkSelfPermission(getInstance(), permission) == PackageManager.PERMISSION_GRANTED);
        }
        return isPermGranted;
    }

    @Override
    public boolean isPermissionRationaleRequiredFromView(String permission) {
        boolean shouldShowRequestPermissionRationale = false;
        shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getInstance(), permission);
        return shouldShowRequestPermissionRationale;
    }

    /**
     * Below API 23 the permission is granted at install time, so the method returns true there.
     */
    @Override
    public boolean checkSystemWritePermissionFromView() {
        boolean canWrite = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(getInstance());
        }

        return canWrite;
    }

    /**
     * Schedules a call to hide() in [delay] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing first keeps at most one hide pending, and its delay restarts.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * An argument of true hides the system bars through hide(), and false shows them through
     * show().
     */
    @Override
    public void toggleSystemUIVisibility(boolean visible) {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Runs only while the activity exists and is not already finishing. It releases the OpenABK
     * state in the service, starts the Measurement activity, and then finishes this one.
     */
    @Override
    public void closeSplashScreenAndStartMeasurementScreen() {
        if (SplashViewActivity.getInstance() != null && !SplashViewActivity.getInstance().isFinishing()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "closeSplashScreenAndStartMeasurementScreen");

            removeOpenABK();

            Intent in = new Intent(getInstance(), Measurement.class);
            startActivity(in);
            closeActivity();
        }
    }

    /**
     * Finishes the static instance, and only if it is still alive and not already finishing.
     */
    private void closeActivity() {
        if (SplashViewActivity.getInstance() != null && !SplashViewActivity.getInstance().isFinishing()) {
            SplashViewActivity.getInstance().finish();
        }
    }

    /**
     * Marks the bars as hidden at once. The actual system-UI change happens UI_ANIMATION_DELAY ms
     * (300) later in mHideUIRunnable.
     */
    private void hide() {
        // Hide UI first
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.postDelayed(mHideUIRunnable, UI_ANIMATION_DELAY);
    }

    /**
     * Restores the layout flags without hiding the bars. It also cancels a pending
     * mHideUIRunnable, so bars that were just shown do not disappear after a queued hide.
     */
    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;

        // Cancel any scheduled removal of the status and navigation bar
        mHideHandler.removeCallbacks(mHideUIRunnable);
    }

    /**
     * Uses the main looper explicitly, so a runnable posted from any thread runs on the UI thread.
     */
    protected Handler getUIHandler() {
        if (uiHandler == null) {
            //initialize...
            uiHandler = new Handler(Looper.getMainLooper(), uiHandlerCallback);
        }
        return uiHandler;
    }

    /**
     * Returning false passes plain messages on to the Handler's own handleMessage. Posted
     * runnables do not reach this callback; the handler runs them directly.
     */
    Handler.Callback uiHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // No message is consumed here.
            return false;
        }
    };

    /**
     * Same caching and retention scheme as getJobServiceListener. Of its callbacks, only
     * requireNetworkStatePermission acts, by asking for write-settings access; the others only
     * log.
     */
    protected IPEWifiEventsHelper.WifiEventsListener getWifiEventListener() {
        if (getCustomLastNonConfigurationInstance() != null) {
            mWifiEventListener = getCustomLastNonConfigurationInstance().mWifiEventListener;
        }
        if (mWifiEventListener == null) {
            mWifiEventListener = new IPEWifiEventsHelper.WifiEventsListener() {
                @Override
                public void onWifiEnabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiEnabled");
                }

                @Override
                public void onWifiDisabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWifiDisabled");
                }

                @Override
                public void onSSIDChanged(String SSID) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onSSIDChanged : " + SSID);
                }

                @Override
                public void noWifiNetworkConnected() {
                }

                @Override
                public void requireNetworkStatePermission(boolean require) {
                    showSystemWriteSettingsPermission(require);
                }
            };

            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mWifiEventListener = mWifiEventListener;
            }
        }

        return mWifiEventListener;
    }

    /**
     * Starts the device search only while the service is bound; otherwise it just logs.
     */
    @Override
    public void startFTPFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startFTPFunctions");
        if (mService != null) {
            mService.startIPEDeviceSearch();
        }
    }

    /**
     * The status text is shown even when no service is bound, in which case no search starts.
     */
    @Override
    public void startOpenABKFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKFunctions");
        showProgress(true, getResources().getString(R.string.splash_status_openabk_device_is_present));
        if (mService != null) {
            mService.startOpenABKDeviceSearch();
        }
    }

    @Override
    public void errorConnectingWithIPEhub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "errorConnectingWithIPEhub2Device");
    }


    @Override
    public void getIPEHotSpotConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHotSpotConfig");
        try {
            // Called directly on the calling thread. Any exception, including a
            // NullPointerException when no service is bound, is logged instead of thrown.
            mService.getIPEHotSpotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The service call is posted to the main looper, so it runs after the current message. The try
     * block sits inside the runnable because the outer method has already returned by the time the
     * call runs.
     */
    @Override
    public void getIPEWIFIConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEWifiConfig");
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.getIPEWifiConfigFile();
                    } catch (Exception e) {
                        IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as getIPEWIFIConfig: a deferred call on the main thread with exceptions logged.
     */
    @Override
    public void getIPEHub2Config() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHub2Config");
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.getIPEHub2ConfigFile();
                    } catch (Exception e) {
                        IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Shows a fixed status message on the UI thread; it does not call the presenter.
     */
    @Override
    public void notAnIPEHub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "notAnIPEHub2Device");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashStatus.setText(getString(R.string.splash_status_notAnIPEHub2Device));
            }
        });
    }

    /**
     * The status text update is posted first, then the service unpacks the file; any exception is
     * logged.
     */
    @Override
    public void unpackIPEHub2ConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHub2ConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_unpacking_configuration_file));
            mService.unpackIPEHub2ConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Same sequence as the Hub2 unpack, but for the hotspot config.
     */
    @Override
    public void unpackIPEHotspotConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHotspotConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_unpacking_configuration_file));
            mService.unpackIPEHotspotConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * Same sequence for the Wi-Fi config. The trace text repeats the hotspot method's name.
     */
    @Override
    public void unpackIPEWifiConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHotspotConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_unpacking_configuration_file));
            mService.unpackIPEWifiConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * folderPath is not forwarded; the service parse call takes no arguments.
     */
    @Override
    public void parseIPEHub2ConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEHub2ConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
            mService.parseIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * As with the Hub2 parse, the path argument is not passed on.
     */
    @Override
    public void parseOpenAbkConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseOpenAbkConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
            mService.parseOpenAbkConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Builds a modal dialog: it is not cancelable and ignores touches outside it. OK passes the
     * trimmed password to the presenter; Cancel moves to the measurement page with no data. The OK
     * button is disabled only after show(), because AlertDialog creates its buttons when it is
     * shown.
     */
    @Override
    public void getIPEHub2ConfigFilePassword() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHub2ConfigFilePassword");
        passwordDialogBuilder = new AlertDialog.Builder(getInstance());

        passwordDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        passwordDialogBuilder.setView(getPasswordDialogBoxView());
        passwordDialogBuilder.setCancelable(false);
        passwordDialogBuilder.setTitle(getInstance().getString(R.string.dialog_title_password))
                .setPositiveButton(R.string.dialogOkButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMVPPresenter.setEncryptedConfigFilePassword(mPwdField.getText().toString().trim());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialogCancelButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMVPPresenter.goToMeasurementPageWithNoData();
                        dialog.dismiss();
                    }
                });
        mUserAlert = passwordDialogBuilder.create();
        // Published in the static field before the user can type, so the TextWatcher can reach the
        // OK button.
        passwordDialogBox = mUserAlert;
        mUserAlert.setCanceledOnTouchOutside(false);
        mUserAlert.show();
        mUserAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    protected AlertDialog.Builder getPasswordDialogBoxBuilder() {
        return passwordDialogBuilder;
    }

    protected AlertDialog getPasswordDialogBox() {
        return mUserAlert;
    }

    /**
     * Static, and built from getInstance(), so it needs a live activity. Padding values are raw
     * pixels; setTextSize(16) is in sp.
     */
    private static View getPasswordDialogBoxView() {
        mPwdLayout = new LinearLayout(getInstance());
        mPwdLayout.setOrientation(LinearLayout.VERTICAL);
        mPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
        mPwdLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdLayout.setBackgroundColor(getInstance().getResources().getColor(android.R.color.background_light));
        mPwdLayout.setPadding(16, 16, 16, 16);

        //msgBox
        TextView description = new TextView(getInstance());
        description.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        description.setTextSize(16);
        description.setText(getInstance().getString(R.string.dialog_config_encrypted_description));
        description.setPadding(0, 0, 0, 4);
        mPwdLayout.addView(description);

        //passwordBox
        mPwdField = new EditText(getInstance());
        mPwdField.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdField.setHint(getInstance().getString(R.string.dialog_title_password));
        mPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdField.setFocusable(true);
        mPwdField.setFocusableInTouchMode(true);
        mPwdField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled once the field holds any character. The value is trimmed only when
                // OK is pressed, so "   " enables the button but sends an empty password.
                if (TextUtils.isEmpty(s)) {
                    if (passwordDialogBox != null) {
                        //Enable of disable the OK button by getting the positive button of the dialog.
                        ((AlertDialog) passwordDialogBox).getButton(
                                AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    }
                } else if (passwordDialogBox != null) {
                    ((AlertDialog) passwordDialogBox).getButton(
                            AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

        });
        mPwdLayout.addView(mPwdField);
        return mPwdLayout;
    }

    /**
     * Same pattern as the other unpack steps, with the encrypted-file call on the service.
     */
    @Override
    public void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHub2EncryptedConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_unpacking_configuration_file));
            mService.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    /**
     * Only logs; nothing is shown to the user here.
     */
    @Override
    public void showEncryptedIPEHub2FileIsCorrupt() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showEncryptedIPEHub2FileIsCorrupt");
    }

    /**
     * An empty path skips the parse entirely. Otherwise the path is only logged, and the service
     * call takes no argument.
     */
    @Override
    public void callParseComgateFile(String comgateIAWFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseComgateFile");
        if (!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {

            try {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseComgateFile: "+comgateIAWFilePath);
                showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
                mService.unPackAndparseComgateConfigFile();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /**
     * Unlike callParseComgateFile, this sets no progress text before the service call.
     */
    @Override
    public void callParseEncryptedComgateFile(String comgateIAWFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseEncryptedComgateFile");
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showPasswordDialogcallParseEncryptedComgateFile called");
        if (!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {
            try {
                mService.unPackAndparseComgateEncryptedConfigFile();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /**
     * Shows the parsing status, then asks the service to parse the hotspot config.
     */
    @Override
    public void parseIPEHotSpotConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEHotSpotConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
            mService.parseIPEHotspotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * The unpacked folder path is not forwarded to the service call.
     */
    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEWifiConfigFile");
        try {
            showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
            mService.parseIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * With no bound service, neither the status text nor the demo load is started.
     */
    @Override
    public void callParseDemoFile(String demoFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseDemoFile");
        if (mService != null) {
            showProgress(true, getResources().getString(R.string.splash_status_parsing_configuration_file));
            mService.startDemoLoad();
        }
    }

    /**
     * Each call posts a new ProgressRunnable, so queued updates keep their own values and are
     * applied in posting order.
     */
    @Override
    public void showProgress(boolean show) {
        if (getUIHandler() != null) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showProgress: " + show);
            ProgressRunnable progressRunnable = new ProgressRunnable();
            progressRunnable.show = show;
            progressRunnable.message = getResources().getString(R.string.progress_bar_default_msg);
            getUIHandler().post(progressRunnable);
        }
    }

    /**
     * The message shows only when show is true; with false the text is cleared and the message is
     * ignored.
     */
    @Override
    public void showProgress(boolean show, String message) {
        if (getUIHandler() != null) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showProgress(msg): " + show + " message: " + message);
            ProgressRunnable progressRunnable = new ProgressRunnable();
            progressRunnable.show = show;
            progressRunnable.message = message;
            getUIHandler().post(progressRunnable);
        }
    }

    /**
     * Returns null when the package lookup fails; that null reaches the presenter through
     * onPresenterStart.
     */
    private Integer getVersionCode() {
        Integer versionCode = null;

        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return versionCode;
    }

    /**
     * Used in the EULA title. If the lookup fails, string concatenation makes the title end in
     * "null".
     */
    private String getVersionName() {
        String versionName = null;

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return versionName;
    }

    /**
     * The builder is rebuilt on every call, but the dialog is created only once. OK reports
     * acceptance to the presenter. Cancel calls cancel(), which fires the OnCancelListener and
     * reports rejection. Because the dialog is not cancelable, the back key and outside touches
     * cannot trigger that listener. A dialog that is already showing is not shown again.
     */
    @Override
    public void showEulaDialog() {
        try {
            dialogBuilder = new AlertDialog.Builder(getInstance());
            dialogBuilder.setIcon(getDrawable(R.drawable.ic_launcher));
            final View eulaView = LayoutInflater.from(getInstance()).inflate(R.layout.eula_dialog, null);
            initEulaDialogView(eulaView);
            dialogBuilder.setView(eulaView);
            dialogBuilder.setTitle(getString(R.string.app_name) + " " + getVersionName())
                    .setPositiveButton(R.string.dialogOkButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (mMVPPresenter != null) {
                                mMVPPresenter.onEulaDialogAccept(true);
                            }
                            dialog.dismiss();
                        }
                    });

            dialogBuilder.setNegativeButton(R.string.dialogCancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialogBuilder.setCancelable(false);

            if (eulaDialog == null) {
                eulaDialog = dialogBuilder.create();
                eulaDialog.setCanceledOnTouchOutside(false);
                eulaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mMVPPresenter != null) {
                            mMVPPresenter.onEulaDialogAccept(false);
                        }
                    }
                });
            }
            if (!eulaDialog.isShowing()) {
                eulaDialog.show();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    private void initEulaDialogView(View layout) {
        WebView eulaWebView = layout.findViewById(R.id.eula_webView);
        if (eulaWebView != null) {
            final WebSettings mWebSettings = eulaWebView.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setAllowFileAccess(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setSupportZoom(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            eulaWebView.loadDataWithBaseURL("file:///android_asset/" + getResources().getString(R.string.eula_file_assets), readEULAFromAssets(getResources().getString(R.string.eula_file_name)), "text/html", "utf-8", null);
        }
    }

    /**
     * Reads the EULA from the given assets file.
     *
     * @return EULA text, or null if the file could not be read
     */
    private String readEULAFromAssets(String fileName) {
        // The buffer size comes from available(), the file is read in one call, and it is decoded
        // with the platform default charset. Any IOException makes the method return null.
        String EULA = null;
        BufferedInputStream inputStream = null;
        try {
            InputStream in = getAssets().open(fileName);
            inputStream = new BufferedInputStream(in);
            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);
            inputStream.close();

            EULA = new String(buffer);
        } catch (IOException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        return EULA;
    }

    protected AlertDialog.Builder getEULADialogBuilder() {

        return dialogBuilder;
    }

    protected AlertDialog getEULADialog() {
        return eulaDialog;
    }

    /**
     * Finishes the activity and also removes its task from the recent apps list.
     */
    @Override
    public void onCloseActivityWithTask() {
        finishAndRemoveTask();
    }

    /**
     * Fixed English texts. Read and write storage share one text, as do coarse and fine location.
     * Any permission not listed, and null, gives null.
     */
    @Override
    public String getReasonString(String permission) {
        String reason = null;
        if (permission != null) {
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    reason = "Require permission to access files on SDCard";
                    break;

                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    reason = "Require permission to access files on SDCard";
                    break;

                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    reason = "Require permission to receive location updates";
                    break;

                case Manifest.permission.ACCESS_FINE_LOCATION:
                    reason = "Require permission to receive location updates";
                    break;

                case Manifest.permission.WRITE_SETTINGS:
                    reason = "Require permission to access system settings";
                    break;

                case Manifest.permission.BODY_SENSORS:
                    reason = "Require permission to access sensors on device";
                    break;

                default:
                    break;
            }
        }
        return reason;
    }

    /**
     * Does nothing if bindActivity has not run or the view has been released.
     */
    @Override
    public void showGrantPermissionButton() {
        if (mGrantPermissionButton != null) {
            mGrantPermissionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super runs first, which by default finishes the activity; the presenter is told afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mMVPPresenter != null) {
            mMVPPresenter.onBackPressed();
        }
    }

    @Override
    public void connectWithPermissionToPreferredSSID(int requestCode) {
        checkPermissionForWifiScan(requestCode);
    }

    /**
     * Asks the system only on API 23 and above, and only when neither location permission is
     * granted. Otherwise the presenter gets a result built here: two permission names with a
     * single PERMISSION_GRANTED entry. For example, with only coarse location granted, the
     * presenter receives [COARSE, FINE] with [GRANTED].
     */
    private void checkPermissionForWifiScan(int requestCode) {
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        requestCode);
            } else {
                mMVPPresenter.onRequestPermissionsResult(requestCode,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public int scanAndConnectToPreferredSSID(String ssidName) {
        // The timeout value is 5000 ms.
        return scanAndConnectToPreferredNetwork(ssidName, 5000);
    }

    /**
     * Returns -1 when there is no WifiManager, when Wi-Fi is off, or on any exception; otherwise
     * it returns whatever prepareWifiScan returns.
     */
    private int scanAndConnectToPreferredNetwork(String preferredSsid, long scanTimeOut) {
        int result = -1;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "scanAndConnectToPreferredNetwork");

        try {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): WifiManager not defined ");
            } else if (!wifiManager.isWifiEnabled()) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): Wifi not enabled ");
            } else {
                result = prepareWifiScan(preferredSsid, scanTimeOut);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return result;
    }

    /**
     * Returns 1 once the location settings check has started, not when it succeeds. The real
     * outcome arrives later in onResult.
     */
    private int prepareWifiScan(String preferredSsid, long scanTimeOut) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "prepareWifiScan");
        int result = -1;
        if (mService != null) {
            checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
            result = 1;
        }

        return result;
    }

    /**
     * Dereferences mService directly, so it expects the service to be bound.
     */
    @Override
    public void startScanWithAllPermissionsGranted(String preferredSSID, int timeout) {
        mService.startWifiScanForPreferredNetwork(preferredSSID, timeout);
    }


    @Override
    public void showConnectingToPreferredSSIDMessage() {
        showProgress(true, getResources().getString(R.string.connecting_to_preferred_ssid));
    }

    /**
     * With ready set to false, ProgressRunnable clears the status text and hides the bar, so the
     * no-permission string passed here is never displayed.
     */
    @Override
    public void showScanReadyMessage(boolean ready) {
        if (ready) {
            showProgress(true, getResources().getString(R.string.scanning_for_preferred_ssid));
        } else {
            showProgress(false, getResources().getString(R.string.scanning_for_preferred_ssid_no_permission));
        }
    }

    /**
     * Does nothing when Play services are unavailable; checkPlayServices has then already dealt
     * with the dialog. Otherwise it connects the client if needed and asks for a location settings
     * check at balanced power accuracy. The answer is delivered to onResult.
     */
    private void checkIfCurrentLocationSettingsSatisfied(GoogleApiClient mGoogleClient) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfCurrentLocationSettingsSatisfied");
        if (checkPlayServices()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkPlayServices available");
            if (!(mGoogleClient.isConnecting() || mGoogleClient.isConnected())) {
                mGoogleClient.connect();
            }

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();

            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            builder.addLocationRequest(mLocationRequest);


            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleClient, builder.build());
            result.setResultCallback(this);
        }
    }

    /**
     * Any non-success status returns false. If the user can resolve the error, the presenter is
     * asked to show the dialog with REQUEST_PLAY_SERVICES, which comes back here through
     * showPlayServicesErrorDialog.
     */
    private boolean checkPlayServices() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkPlayServices");
        boolean available = true;

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance());
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkPlayServices.showdialog");
                mMVPPresenter.showPlayServicesDialog(status, REQUEST_PLAY_SERVICES);
            }
            available = false;
        }
        return available;
    }

    /**
     * These request codes tell the two activity results apart in onActivityResult: 44 for the Play
     * services dialog and 45 for the location settings resolution.
     */
    protected final int REQUEST_PLAY_SERVICES = 44;
    protected final int REQUEST_CHECK_SETTINGS = 45;

    /**
     * Acts only for REQUEST_PLAY_SERVICES. The dialog's outcome arrives in onActivityResult under
     * that code. Cancelling the dialog tells the presenter the user skipped it.
     */
    private void showGooglePlayServiceErrorDialog(int status, final int requestCode) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showGooglePlayServiceErrorDialog");
        if (requestCode == REQUEST_PLAY_SERVICES) {
            GoogleApiAvailability.getInstance().getErrorDialog(getInstance(), status, requestCode,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCancel.playServices unavailable user skipped");
                            mMVPPresenter.onPlayServicesErrorUserSkipped();
                        }
                    }).show();
        }
    }

    /**
     * SUCCESS tells the presenter the scan can start. RESOLUTION_REQUIRED opens the system dialog,
     * whose answer comes back under REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE reports
     * not ready. Any other code leaves the presenter without an answer.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "LocationSettingResult.onResult");
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "LocationSettingResult.SUCCESS");
                mMVPPresenter.onWifiScanReady(true);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "LocationSettingResult.RESOLUTION_REQUIRED");
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "LocationSettingResult.SETTINGS_CHANGE_UNAVAILABLE");
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                mMVPPresenter.onWifiScanReady(false);
                break;
            default:
                break;
        }
    }

    /**
     * Turns three kinds of activity result into presenter calls.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onActivityResult");
        boolean writable;
        switch (requestCode) {
            // Result of the system write settings screen
            case SplashPresenterImplementation.WRITE_SETTINGS_PERMISSION_REQUEST_CODE:
                // The outcome is read from Settings.System.canWrite rather than from resultCode.
                // It is then forwarded as a one-entry WRITE_SETTINGS permission result. Below API
                // 23 nothing is forwarded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    writable = Settings.System.canWrite(getInstance());
                    if (writable) {
                        mMVPPresenter.onRequestPermissionsResult(SplashPresenterImplementation.WRITE_SETTINGS_PERMISSION_REQUEST_CODE,
                                new String[]{Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_GRANTED});
                    } else {
                        mMVPPresenter.onRequestPermissionsResult(SplashPresenterImplementation.WRITE_SETTINGS_PERMISSION_REQUEST_CODE,
                                new String[]{Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_DENIED});
                    }
                }
                break;

            // OK repeats the location settings check now that Play services may be fixed; a
            // cancelled dialog is reported to the presenter.
            case REQUEST_PLAY_SERVICES:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "REQUEST_PLAY_SERVICES.RESULT_OK");
                        checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
                        break;

                    case Activity.RESULT_CANCELED:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "REQUEST_PLAY_SERVICES.RESULT_CANCELED");
                        mMVPPresenter.onPlayServicesErrorDialogResultCancelled();
                        break;

                    default:
                        break;
                }
                break;

            // Maps the location settings dialog answer to the presenter: OK means the scan is
            // ready, cancelled means it is not.
            case REQUEST_CHECK_SETTINGS:
                final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "REQUEST_CHECK_SETTINGS.RESULT_OK");
                        if (mMVPPresenter != null) {
                            mMVPPresenter.onWifiScanReady(true);
                        }
                        break;


                    case Activity.RESULT_CANCELED:
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "REQUEST_CHECK_SETTINGS.RESULT_CANCELED");
                        mMVPPresenter.onWifiScanReady(false);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * SSIDs are compared in the quoted form the Wi-Fi APIs report; for example, a preferred name
     * Lab matches "\"Lab\"". If the device is already on it, the method returns 1 without
     * reconnecting. Otherwise the first matching saved network is enabled with all other networks
     * disabled, after disconnecting the current one, and the Wi-Fi reconnects. It returns 1 if a
     * match was found and -1 if not.
     */
    @Override
    public int connectToSSID(String preferredSSID) {
        int result = -1;
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): WifiManager not defined ");
        } else if (!wifiManager.isWifiEnabled()) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): Wifi not enabled ");
        } else {
            boolean connectedToNetwork = false;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): Wifi currently connected to:  " + wifiInfo.getSSID());
                connectedToNetwork = true;

                if (wifiInfo.getSSID().equals("\"" + preferredSSID+ "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): Wifi already connected to preferred SSID");
                    return 1;
                }
            }
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            boolean preferredNetworkFound = false;
            for (WifiConfiguration i : list) {
                if (i.SSID != null) {
                    if (i.SSID.equals("\"" + preferredSSID + "\"")) {
                        preferredNetworkFound = true;
                        // connectedToNetwork is true whenever the current connection reports any
                        // SSID, so the device disconnects before switching.
                        if(connectedToNetwork) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): disconnect currently connected network");
                            wifiManager.disconnect();
                        }
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): enable preferred network");
                        wifiManager.enableNetwork(i.networkId, true);

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.connectToSSID(): reconnect");
                        wifiManager.reconnect();
                        break;
                    }
                }
            }
            if (preferredNetworkFound) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Returns false for an empty name, for a missing WifiManager, or when any exception is logged.
     * Otherwise it returns true only if a saved network's quoted SSID matches.
     */
    @Override
    public boolean isNetworkPresentInSystemConfiguredList(String preferredSsid) {
        boolean returnVal = false;
        List<WifiConfiguration> list;
        try {

            if (IPEUtils.getInstance().isStringEmpty(preferredSsid)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.isNetworkPresentInSystemConfiguredList(): PreferredSSID not defined");
                return false;
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.isNetworkPresentInSystemConfiguredList(): PreferredSSID: " + preferredSsid);
            }


            WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.isNetworkPresentInSystemConfiguredList(): WifiManager not defined ");
                return false;
            }
            list = wifiManager.getConfiguredNetworks();

            for (WifiConfiguration i : list) {
                if (i.SSID != null) {
                    if (i.SSID.equals("\"" + preferredSsid + "\"")) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "SplashViewActivity.isNetworkPresentInSystemConfiguredList(): preferred Wifi found in lists of configured networks");
                        returnVal = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnVal;
    }

    /**
     * Acts only when require is true, on API 23 and above, and when write-settings access is
     * missing. The screen is started for a result, which onActivityResult maps back to a
     * permission result.
     */
    private void showSystemWriteSettingsPermission(boolean require) {
        if (require) {
            boolean isPermGranted = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isPermGranted = Settings.System.canWrite(getInstance());
                }

                if (!isPermGranted && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getInstance().getPackageName()));
                    startActivityForResult(intent, SplashPresenterImplementation.WRITE_SETTINGS_PERMISSION_REQUEST_CODE);

                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    /**
     * Forwards the flag to the service only while it is bound.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void startWifiListenWithPermission(boolean permission) {
        if (mService != null) {
            mService.startWifiListenWithPermission(permission);
        }
    }

    /**
     * Shows the connecting status and hands the config to the service; with no bound service, only
     * the status changes.
     */
    @Override
    public void useOpenABKConfig(String config, byte[] customConfig) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "useOpenABKConfig" + customConfig);
        showProgress(true, getResources().getString(R.string.openabk_connecting_to_openabk_device));
        if (mService != null) {
            mService.useOpenABKConfig(config, customConfig);
        }
    }

    /**
     * Same as useOpenABKConfig, but selects a device instead of a config.
     */
    @Override
    public void useOpenABKDevice(String device) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "useOpenABKDevice");
        showProgress(true, getResources().getString(R.string.openabk_connecting_to_openabk_device));
        if (mService != null) {
            mService.useOpenABKDevice(device);
        }
    }


    /**
     * Uses the dialog's shared instance. The user's choice comes back through onListSelected.
     */
    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] configs) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showOpenABKDialog");
        IPEAbkListDialog.getInstance().showDialog(getInstance(), configs, type);
    }

    @Override
    public void hideOpenABKDialog() {
        // Dismisses whichever list dialog was shown last.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "hideOpenABKDialog");
        IPEAbkListDialog.dismissLastDialog();
    }

    @Override
    public void removeOpenABK() {

        // Called by closeSplashScreenAndStartMeasurementScreen before it switches screens.
        if (mService != null) {
            mService.removeOpenABK();
        }
    }


    /**
     * Sends device choices, config choices and a cancelled device choice to separate presenter
     * methods. The selection is cast to String, and any other type is ignored.
     */
    @Override
    public void onListSelected(IPEAbkListDialog.Type type, CharSequence selected) {
        if (type == IPEAbkListDialog.Type.DEVICES) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkSelectedDeviceByUser((String) selected);
            }
        }
        else if (type == IPEAbkListDialog.Type.CONFIGS) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKConfigSelectedByUser((String) selected);
            }
        } else if (type == IPEAbkListDialog.Type.CANCELLED_DEV) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkDeviceNotSelectedByUser();
            }
        }
    }

    /**
     * This getter and the ones below give the presenter localized text from resources, so it needs
     * no Context of its own.
     */
    @Override
    public String getPermissionNotGrantedString() {
        return getString(R.string.splash_status_permissionNotGranted);
    }

    @Override
    public String getLocalizedChannelLimitExceededString() {
        return getString(R.string.limitInfoMsg);
    }

    @Override
    public String getLocalizedChannelImportInfoString() {
        return getString(R.string.importInfo);
    }

    @Override
    public String getLocalizedYTChartLimitExceededString() {
        return getString(R.string.yt_chart_count_warning);
    }


    @Override
    public String getLocalizedYTChartLimitExceededWhileParsingString() {
        return getString(R.string.yt_chart_remove_warning);
    }

    @Override
    public String getLocalizedPageLimitExceededString() {
        return getString(R.string.pageNameMsg);
    }

    /**
     * Does nothing once the activity has been released. Otherwise it builds the toast on the UI
     * thread and styles the default view: a blue background and 18 sp text on its first child. If
     * the toast has no view, it is shown unstyled.
     */
    @Override
    public void showCustomToast(final String message, final boolean isLongDuration) {
        if(mActivityInstance != null) {
            mActivityInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int duration = Toast.LENGTH_SHORT;
                    if (isLongDuration) {
                        duration = Toast.LENGTH_LONG;
                    } else {
                        duration = Toast.LENGTH_SHORT;
                    }

                    Toast toast = Toast.makeText(getApplicationContext(), message, duration);
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    if (toast_linear_layout != null) {
                        toast_linear_layout.setBackgroundColor(getResources().getColor(R.color.primSelection_Blue));
                        // Set Text Size
                        TextView toast_text = (TextView) toast_linear_layout.getChildAt(0);
                        if (toast_text != null) {
                            toast_text.setTextSize(18);
                        }
                    }

                    toast.show();
                }
            });
        }
    }

    @Override
    public String getLocalizedPermissionsNotGrantedString() {
        return getString(R.string.permissions_not_granted_msg);
    }

    @Override
    public String getLocalizedPlayServicesUnavailableString() {
        return getString(R.string.play_services_unavailable);
    }

    @Override
    public String getLocalizedFileCannotBeImportedString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public void showPlayServicesErrorDialog(int status, int requestCode) {
        showGooglePlayServiceErrorDialog(status, requestCode);
    }

    @Override
    public void checkIfPlayServicesEnabledAfterDialogShown() {
        if (!checkPlayServices()) {
            mMVPPresenter.playServicesNotAvailableAfterDialogShown();
        } else {
            checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
        }
    }

    @Override
    public String getLocalizedSAXParserErrorString() {
        return getString(R.string.importParseError);
    }

    @Override
    public String getLocalizedConfigCorruptString() {
        return getString(R.string.decrypt_file_corrupt);
    }

    @Override
    public String getLocalizedConfigWrongPasswordString() {
        return getString(R.string.invalidPasswordMsg);
    }

    @Override
    public String getLocalizedSAXParserViewFailString() {
        return getString(R.string.iawImportFailMsg);
    }

    @Override
    public String getLocalizedConnectingToNetworkString() {
        return getString(R.string.connecting_to_network);
    }

    @Override
    public String getLocalizedConnectingToPreferredNetworkString() {
        return getString(R.string.connecting_to_preferred_ssid);
    }

    @Override
    public String getLocalizedErrorConfigString(boolean isipeWifi) {
        // false selects the generic config loading error, and true selects the Wi-Fi-specific one.
        return !isipeWifi ? getString(R.string.ftp_download_error_loading_config) :
                getString(R.string.ftp_download_error_loading_config_ipewifi);
    }

    @Override
    public String getLocalizedOpenABKNoConfigFoundString() {
        return getString(R.string.openabk_no_config_found);
    }

    @Override
    public String getLocalizedOpenABKAutoSelectConfigString() {
        return getString(R.string.openabk_auto_select_config);
    }

    @Override
    public String getLocalizedOpenABKSelectConfigString() {
        return getString(R.string.openabk_select_config);
    }

    @Override
    public String getLocalizedOpenABKAutoSelectDeviceString() {
        return getString(R.string.openabk_auto_select_device);
    }

    @Override
    public String getLocalizedOpenABKSelectDeviceString() {
        return getString(R.string.openabk_select_device);
    }

    @Override
    public String getLocalizedOpenABKSelectNoDeviceString() {
        return getString(R.string.openabk_select_no_device);
    }

    @Override
    public String getLocalizedOpenABKConnectionLostString() {
        return getString(R.string.openabk_connection_lost);
    }

    @Override
    public String getLocalizedOpenABKSuccessfullyReconnectedString() {
        return getString(R.string.openabk_reconnection_success);
    }

    @Override
    public String getLocalizedOpenABKNoABKDeviceFoundString() {
        return getString(R.string.openabk_no_device_found);
    }

    @Override
    public void showIfchannelListMessage(int size) {
        // The count is prefixed directly to the resource text; for example, a size of 3 gives "3"
        // followed by the importInfo string.
        mMVPPresenter.onToastMessage(size+getString(R.string.importInfo), MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Passes the received config and custom view path to the service, if it is bound.
     */
    @Override
    public void getOpenabkConfig(String config, String customViewConfigPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onOpenabkConfigReceived get called");

        if(mService != null) {
            mService.openABKConfigReceived(config,customViewConfigPath);
        }
    }

    /**
     * The parameter value becomes the pause flag that stop() checks.
     */
    protected void setIsFinishingCheck(boolean paused) { isFinishingCalled = paused; }

    protected boolean isFinishingCheck() { return isFinishingCalled; }

    /**
     * Holds its own show/message pair, so queued updates do not overwrite one another. Each view
     * is null-checked, because unBindActivity clears mProgressBar while such runnables may still
     * be queued on the main looper.
     */
    private class ProgressRunnable implements Runnable {

        public boolean show;
        public String message;

        @Override
        public void run() {
            if (show) {
                if (mSplashStatus != null) {
                    mSplashStatus.setText(message);
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSplashStatus != null) {
                    mSplashStatus.setText("");
                }
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns null before a presenter is prepared and after onPresenterDestroyed.
     */
    public SplashPresenterImplementation getPresenter() {
        return mMVPPresenter;
    }
}
