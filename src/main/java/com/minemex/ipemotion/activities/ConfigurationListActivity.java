/*
 * Drives the configuration screen: a file list, a CAN bus list, a channel list and channel
 * details. These are arranged in a SlidingPaneLayout when the layout provides one, or switched
 * with a ViewFlipper otherwise. The activity acts as the view of ConfigurationPresenterImpl: input
 * from menus, the drawer, list listeners and gestures goes to the presenter, and the presenter
 * drives the screen back through the ConfigurationViewInterface methods. Once a presenter is
 * prepared, the activity starts the file-list loader and binds to IPEAppService, whose methods
 * carry out most device, parsing and upload requests. Objects that must outlive a configuration
 * change are kept in mNonConfigurationInstance. UI work runs through mUIHandler on the main
 * looper, and the service is unbound only when the activity is finishing.
 */
package com.minemex.ipemotion.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.Space;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.CanListAdapter;
import com.minemex.ipemotion.adapter.ConfigurationChannelListAdapter;
import com.minemex.ipemotion.adapter.FileListAdapter;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.dialog.IPEmotionAbkFormDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterFactory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.utils.ConfigurationListGesture;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.ConfigurationViewInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * An activity listing configuration files together with their CAN buses and channels.
 * In two-pane mode the channel list and the channel details are shown in a sliding pane,
 * otherwise they are switched with a view flipper.
 */
public class ConfigurationListActivity extends MLBaseActivity<ConfigurationPresenterImpl, ConfigurationViewInterface> implements ConfigurationViewInterface, NavigationView.OnNavigationItemSelectedListener, IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    private static final String TAG = "ConfigurationListActivity";
    /**
     * Id under which the file-list loader is registered; initializeFileListLoader and
     * refreshLoader use the same id, so restartLoader replaces the loader that initLoader created.
     */
    private static final int LOADER_ID = 101;
    /**
     * Self reference handed out by getInstance; cleanUp sets it to null, so getInstance returns
     * null after onDestroy.
     */
    private ConfigurationListActivity mActivityInstance;
    /**
     * The builder and the shown alert for the file-detail choice. The alert is kept so a new
     * request can dismiss one still on screen, and so the item click handler can cancel whichever
     * dialog is current.
     */
    private AlertDialog.Builder mIAWDetailsDialog;
    protected AlertDialog mIAWDetailsDialogAlert;
    /**
     * Say which of channel list and channel details is in front; showChannelListView and
     * showChannelDetailsView set both as a pair, and isChannelListViewVisible is the value
     * reported to the presenter.
     */
    protected boolean isChannelListViewVisible = true;
    protected boolean isChannelDetailsViewVisible = false;
    /**
     * Main-looper handler created in bindActivity; it runs configurationCallBack for the refresh
     * codes and the posted runnables, and is set to null in cleanUp so later posts are skipped by
     * their null checks.
     */
    protected Handler mUIHandler;
    /**
     * Reused from the retained instance after a configuration change instead of binding anew.
     */
    protected IPEAppServiceConnection mIPEAppServiceConnection;
    /**
     * Both listeners are created lazily and stored in the retained instance, so a recreated
     * activity removes from the service the same objects that were added.
     */
    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
    protected IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;
    /**
     * The builder is recreated on every showPasswordDialog call; mPasswordDialog is kept so a
     * request made while it is still showing is ignored.
     */
    protected AlertDialog.Builder mPasswordDialogBuilder;
    protected AlertDialog mPasswordDialog;
    /**
     * Set in onPresenterPrepared or onPresenterRetainedAfterConfigurationChange and cleared in
     * onPresenterDestroyed; many handlers below call it without a null check and so expect a
     * prepared presenter.
     */
    private ConfigurationPresenterImpl mMVPPresenter;
    private ConfigurationPresenterFactory mConfigurationPresenterFactory;
    /**
     * Carries presenter, presenter loader, service, service connection and listeners over to the
     * next instance; handed out by getOnRetainCustomNonConfigurationInstance unless the activity
     * is finishing.
     */
    private NonConfigurationInstance mNonConfigurationInstance;
    private Toolbar mToolBar;
    private RecyclerView mFileListRecyclerView, mConfigChannelListRecyclerView, mCanListRecyclerView;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationView mNavigationView;
    /**
     * The callback lives for the whole activity, while each onCreateLoader replaces
     * mConfigurationLoader with a fresh loader.
     */
    private IPEFileOptionLoaderCallback mFileListLoaderCallback;
    private ConfigurationLoader mConfigurationLoader;
    /**
     * Set when the connection reports onConnected; most callers check it for null, the others call
     * it inside try blocks.
     */
    private IPEAppService mService;
    private SlidingPaneLayout mSlidePaneLayout;
    private ViewFlipper mViewFlipper;
    /**
     * Placeholder that takes the detail layout's slot while the pane is open; see
     * showHideChannelDetailParentLayout.
     */
    private Space mSpace_channelDetails;
    private CanListAdapter mCanListAdapter;
    private FileListAdapter mFileListAdapter;
    private ConfigurationChannelListAdapter mConfigChannelListAdapter;
    private ConfigurationListGesture.ChannelDetailViewGestureListener channelDetailsViewGestureListener;
    private LinearLayout channelDetails_ParentLayout;
    private ScrollView channelDetails_ParentView;
    private GestureDetector mChannelDetailsViewGestureDetector;
    /**
     * Static so the password TextWatcher and OK handler can reach the current dialog and field;
     * cleanUp resets them because static fields would otherwise keep this activity's views
     * reachable after destroy.
     */
    private static Dialog passwordDialogBox = null;
    private static LinearLayout mPwdLayout = null;
    private static EditText mPwdField = null;
    private CanListAdapter.CANItemListener canListItemListener;
    private ConfigurationChannelListAdapter.ConfigChannelItemListener configChannelItemListener;
    private FileListAdapter.FileItemListener fileListItemClickListener;
    protected SlidePanelLayoutListener mSlidePanelLayoutListener;
    /**
     * True from onPause until the next onResume or window focus gain; stop() skips unbinding while
     * it is set, leaving the finishing case on that path to onPause.
     */
    private boolean isFinishingCalled = false;
    private ProgressDialog progressDialog;
    /**
     * Time in milliseconds of the first back press of a pair; 0 means no press is pending.
     */
    private long lastTimeBackButtonPressed = 0;
    /**
     * Drawer entry whose title onStart resets every time the screen becomes visible.
     */
    private MenuItem menuItem;
    /**
     * Message codes for mUIHandler; the handlerRefresh methods send them and configurationCallBack
     * dispatches them to the adapters.
     */
    private final int WHAT_REFRESH_CAN_LIST = 150;

    private final int WHAT_REFRESH_CONFIG_CHANNEL_LIST = 160;


    /**
     * Runs on the main looper; msg.obj holds the boxed isXCPFile flag passed to obtainMessage.
     * Returning false lets the Handler also run its own handleMessage, which does nothing for a
     * plain Handler.
     */
    private Handler.Callback configurationCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_CAN_LIST) {
                displayRefreshCanList((boolean) msg.obj);
            } else if (msg.what == WHAT_REFRESH_CONFIG_CHANNEL_LIST) {
                displayRefreshConfigChannelList((boolean) msg.obj);
            }

            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The global registrations and layout inflation come before bindActivity, which looks up
        // every view from this layout and would find nothing without setContentView.
        super.onCreate(savedInstanceState);
        IPEUtils.getInstance().setAppCurrentActivity(this);
        IPEUtils.getInstance().setAppParentActivity(this);
        mActivityInstance = this;
        IPEConstants.CURRENT_ACTIVITY = this;
        setContentView(R.layout.activity_configuration);
        bindActivity();
    }

    private void bindActivity() {
        // Messages and runnables sent here run on the main thread, whichever thread calls the
        // handlerRefresh or showProgress methods.
        mUIHandler = new Handler(getMainLooper(), configurationCallBack);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setTitle(getTitle());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_configuration);
        // Monitor the open/close state of the drawer and update the drawer's hamburger button correspondingly.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolBar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        mNavigationView = (NavigationView) findViewById(R.id.nav_view_configuration);
        menuItem = mNavigationView.getMenu().findItem(R.id.nav_measurement);
        mNavigationView.setNavigationItemSelectedListener(this);
        if (mToolBar != null) {
            mToolBar.setNavigationIcon(R.drawable.ic_launcher);
        }

        // DEVICE_HEIGHT is recomputed only further down in this method, so this test reads the
        // value stored by an earlier run. Either way, the slide-pane test below assigns
        // IS_DEVICE_TABLET again, and that result is the one that stands.
        if (isTablet(this) || IPEConstants.DEVICE_HEIGHT > 500) {
            IPEConstants.IS_DEVICE_TABLET = true;
        } else {
            IPEConstants.IS_DEVICE_TABLET = false;
        }

        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);
        mFileListRecyclerView = (RecyclerView) findViewById(R.id.configurationactivity_list);
        // Java assert runs only when assertions are enabled, which they normally are not on a
        // device, so this line does no runtime check there.
        assert mFileListRecyclerView != null;
        if (findViewById(R.id.slidePane) != null) {
            // The sliding pane is present only in the large-screen layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;
            IPEConstants.IS_DEVICE_TABLET = true;
        } else {
            IPEConstants.IS_DEVICE_TABLET = false;
        }
        mViewFlipper = (ViewFlipper) findViewById(R.id.configuration_flipper);
        mSlidePaneLayout = (SlidingPaneLayout) findViewById(R.id.slidePane);
        // Fade colours of 0 leave both panes unshaded while they slide.
        if (mSlidePaneLayout != null) {
            mSlidePaneLayout.setPanelSlideListener(getSlidePanelLayoutListener());
            mSlidePaneLayout.setSliderFadeColor(0);
            mSlidePaneLayout.setCoveredFadeColor(0);
            mSlidePaneLayout.setFocusable(false);
            mSlidePaneLayout.setFocusableInTouchMode(false);
            // Keep the sliding pane enabled so that it receives input events.
            mSlidePaneLayout.setEnabled(true);
        }
        mSpace_channelDetails = (Space) findViewById(R.id.parent_signal_details_space);
        channelDetails_ParentLayout = (LinearLayout) findViewById(R.id.parent_signal_details);
        // The listener passed here switches back to the channel list when ConfigurationListGesture
        // reports the gesture on the detail view.
        mChannelDetailsViewGestureDetector = new GestureDetector(getInstance(), new ConfigurationListGesture(getChannelDetailsViewGestureListener()));
        channelDetails_ParentView = (ScrollView) findViewById(R.id.configuration_channel_details_parent);
        if (channelDetails_ParentView != null) {
            channelDetails_ParentView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mChannelDetailsViewGestureDetector.onTouchEvent(event);
                    // Returning false feeds every event to the detector without consuming it, so
                    // the ScrollView still scrolls.
                    return false;
                }
            });
        }
        mCanListRecyclerView = (RecyclerView) findViewById(R.id.can_recycler_view);
        mConfigChannelListRecyclerView = (RecyclerView) findViewById(R.id.configuration_channel_list);
        mConfigChannelListRecyclerView.setNestedScrollingEnabled(false);
        // calculate the device height and density.
        IPEConstants.DEVICE_HEIGHT = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        IPEConstants.DEVICE_DENSITY = getApplicationContext().getResources().getDisplayMetrics().density;
        IPEConstants.DEVICE_HEIGHT = (int) (IPEConstants.DEVICE_HEIGHT / IPEConstants.DEVICE_DENSITY);

        Log.e("isdeviceTablet", "is device tablet  :" + IPEConstants.IS_DEVICE_TABLET);

        // One ProgressDialog per activity, reused by every ProgressRunnable and released only in
        // cleanUp.
        if (progressDialog == null && getInstance() != null) {
            progressDialog = new ProgressDialog(getInstance());
        }
    }

    /**
     * Determine whether the Android device is a tablet or not, depending on the screen layout.
     *
     * @param context A possible Context object to get the Resource object from.
     * @return True if the Android device is a tablet. False, otherwise.
     */
    private static boolean isTablet(Context context) {
        // Keeps only the screen size bits; LARGE and XLARGE compare at least LARGE, SMALL and
        // NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onStart() {
        super.onStart();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStart");
        // Resets the title each time the screen becomes visible.
        menuItem.setTitle(R.string.nav_measurement);
    }

    /**
     * Takes the connection kept by a previous instance when there is one, otherwise creates one
     * and stores it for the next instance. Binding is requested only when the connection is not
     * yet bound, so a retained bound connection is not bound a second time.
     */
    private void connectToAppService() {
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppServiceConnection = getCustomLastNonConfigurationInstance().mIPEAppServiceConnection;
        }
        if (mIPEAppServiceConnection == null) {
            mIPEAppServiceConnection = new IPEAppServiceConnection(mActivityInstance, new IPEAppServiceConnection.IPEAppServiceConnectionListener() {
                @Override
                public void onConnected(IPEAppService service) {
                    // The field is set before onIPEAppServiceConnected so onIPEAppServiceAvailable
                    // sees a non-null service.
                    mService = service;
                    onIPEAppServiceConnected(mService);
                }

                @Override
                public void onDisconnected() {
                    // Disconnect and unbind both undo what connecting registered, including the
                    // Wi-Fi listener that onJobServiceStarted may have added.
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }

                @Override
                public void onUnbound() {
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }
            });
            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEAppServiceConnection = mIPEAppServiceConnection;
            }
        }
        if (!mIPEAppServiceConnection.isServiceConnectionBound()) {
            mIPEAppServiceConnection.boundToIPEAppService();
        }
    }

    /**
     * Marks the presenter as finishing and detaches it, removes this activity's callbacks from the
     * service and unbinds. Nulling the fields means a later call from onStop or onDestroy finds no
     * connection to unbind. An exception skips the remaining steps and is only logged.
     */
    private void unBindActivity() {
        try {
            if (mMVPPresenter != null) {
                mMVPPresenter.setIsViewFinishing(true);
                mMVPPresenter.onUnBindActivity();
            }
            onIPEAppServiceDisconnected();
            if (mIPEAppServiceConnection != null)
                mIPEAppServiceConnection.unBoundFromIPEAppService();
            mService = null;
            mIPEJobServiceListener = null;
            mIPEAppServiceConnection = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Records the service in the retained instance, then registers mUIHandler and the job-service
     * listener with the service, keyed by this activity, before asking the presenter to check for
     * hardware changes.
     */
    private void onIPEAppServiceConnected(IPEAppService service) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceConnected");
        if (mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEAppService = service;
        }
        service.addUICallback(getInstance(), mUIHandler);
        service.addJobServiceListener(getInstance(), getJobServiceListener());
        onIPEAppServiceAvailable();
    }

    private void onIPEAppServiceAvailable() {
        // Called both on connect and from onPresenterStart, so the hardware check runs whichever
        // of the two happens last; nothing is done while mService is null.
        if (mService != null)
            mMVPPresenter.checkForHardwareChanges();
    }

    private void onIPEAppServiceDisconnected() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onIPEAppServiceDisconnected");
        // Removal passes the same handler and cached listener that were added, which is why the
        // listeners are not recreated per call.
        if (mService != null) {
            mService.removeUICallback(getInstance(), mUIHandler);
            mService.removeJobServiceListener(getInstance(), getJobServiceListener());
        }
    }

    /**
     * The parameter shadows the mService field, and the value passed in is the one that receives
     * the listener.
     */
    private void registerWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "registerWifiEventListener");
        mService.addWifiEventsUIListener(getInstance(), getWifiEventListener());

    }

    private void unRegisterWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unRegisterWifiEventListener");
        if (mService != null)
            mService.removeWifiEventsUIListener(getInstance(), getWifiEventListener());
    }

    private IPEJobServiceHelper.IPEJobServiceListener getJobServiceListener() {
        // Prefers the listener kept by the retained instance. A new listener is stored in
        // mNonConfigurationInstance, which onPresenterPrepared creates before connectToAppService
        // can lead here.
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEJobServiceListener = getCustomLastNonConfigurationInstance().mIPEJobServiceListener;
        }
        if (mIPEJobServiceListener == null) {
            mIPEJobServiceListener = new IPEJobServiceHelper.IPEJobServiceListener() {
                // Lets repeated start notifications register the Wi-Fi listener only once per
                // start; onJobServiceStopped clears it so the next start registers again.
                private boolean jobServiceStarted = false;

                @Override
                public void onJobServiceStarted() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStarted Available");
                    if (!jobServiceStarted) {
                        if (mService != null)
                            registerWifiEventListener(mService);
                        jobServiceStarted = true;
                    }
                }

                @Override
                public void onJobServiceStopped() {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onJobServiceStopped not Available");
                    jobServiceStarted = false;
                }
            };
            mNonConfigurationInstance.mIPEJobServiceListener = mIPEJobServiceListener;
        }
        return mIPEJobServiceListener;
    }

    protected IPEWifiEventsHelper.WifiEventsListener getWifiEventListener() {
        // Same retain-or-create pattern as getJobServiceListener, but the retained instance is
        // checked for null before the new listener is stored.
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
                    // The only callback here that acts: a permission request opens the system
                    // write-settings screen through showSystemWriteSettingsPermission.
                    showSystemWriteSettingsPermission(require);
                }
            };
            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mWifiEventListener = mWifiEventListener;
            }
        }
        return mWifiEventListener;
    }

    @Override
    protected PresenterFactory<ConfigurationPresenterImpl> getPresenterFactory() {
        return getConfigurationPresenterFactory();
    }

    protected ConfigurationPresenterFactory getConfigurationPresenterFactory() {
        // Created lazily on first use.
        if (mConfigurationPresenterFactory == null) {
            mConfigurationPresenterFactory = new ConfigurationPresenterFactory();
        }
        return mConfigurationPresenterFactory;
    }

    public void setConfigurationPresenterFactory(ConfigurationPresenterFactory presenterFactory) {
        // Replaces the factory returned by getPresenterFactory; setting null makes the next call
        // create a default factory again.
        mConfigurationPresenterFactory = presenterFactory;
    }

    @Override
    protected String getBasePresenterActivityTag() {
        return "ConfigurationListActivity";
    }

    @Override
    protected void onPresenterPrepared(@NonNull ConfigurationPresenterImpl presenter) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterPrepared()");
        // Records the new presenter and its loader in the retained instance, creating that
        // instance if needed, then starts the file-list loader through the presenter and binds to
        // the service. The retained instance must exist before connectToAppService, because
        // getJobServiceListener writes into it.
        mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance<>();
        }
        mNonConfigurationInstance.mPresenterLoader = this.getPresenterLoader();
        mNonConfigurationInstance.mPresenter = mMVPPresenter;
        mMVPPresenter.initFileListLoader();
        connectToAppService();
    }

    @Override
    protected void onPresenterRetainedAfterConfigurationChange(ConfigurationPresenterImpl presenter) {
        // A presenter kept across the configuration change is only stored; the loader start and
        // service binding done in onPresenterPrepared are not repeated here.
        mMVPPresenter = presenter;

    }

    @Override
    protected void onPresenterStart() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterStart() " + mMVPPresenter.isSlidePaneOpen());
        // Attaches or requests the adapters and restores the pane from the presenter's stored
        // state: an open pane hides the detail layout, a closed pane shows it. Off-tablet, only
        // the file list is set up here.
        setupFileListRecyclerView(mFileListRecyclerView);
        if (IPEConstants.IS_DEVICE_TABLET) {
            setupCANListRecyclerView(mCanListRecyclerView);
            setupConfigChannelListRecyclerView(mConfigChannelListRecyclerView);
            if (mSlidePaneLayout != null) {
                if (mMVPPresenter.isSlidePaneOpen()) {
                    mSlidePaneLayout.openPane();
                    showHideChannelDetailParentLayout(false);
                } else {
                    mSlidePaneLayout.closePane();
                    showHideChannelDetailParentLayout(true);
                }
            }
        }
        // Repeats the hardware check in case the service connected before the presenter started.
        onIPEAppServiceAvailable();
    }


    @Override
    protected void onPresenterDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPresenterDestroyed");
        mMVPPresenter = null;
    }

    @Override
    protected Object getOnRetainCustomNonConfigurationInstance() {
        // When finishing nothing is handed on, so a later instance gets no presenter or service
        // connection from this one.
        return isFinishing() ? null : mNonConfigurationInstance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreateOptionsMenu()");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.config_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are addressed by position, so indices 0 to 5 must follow the item order in
        // R.menu.config_menu. Without a presenter, the menu stays as inflated.
        if (mMVPPresenter != null) {
            if (mMVPPresenter.isPlayOptionVisible())
                menu.getItem(0).setVisible(true);
            else menu.getItem(0).setVisible(false);

            if (mMVPPresenter.isFileDetailOptionVisible())
                menu.getItem(1).setVisible(true);
            else menu.getItem(1).setVisible(false);

            if (mMVPPresenter.isDownloadOptionVisible())
                menu.getItem(2).setVisible(true);
            else menu.getItem(2).setVisible(false);


            IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@ configurationList Activity " + mMVPPresenter.isIPEHub2Device() + "$$###" + mMVPPresenter.isIPEConnectDevice() + mMVPPresenter.getCurrentHardwareSetting());

            // With IPEHUB2 as the hardware setting, the hub-specific download title is used only
            // when the device is an IPEHub2; every other case gets the generic device title. The
            // save title below follows the same rule.
            if (mMVPPresenter.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                if (mMVPPresenter.isIPEHub2Device())
                    menu.getItem(2).setTitle(getString(R.string.actionDownloadIAWFromIPEHub2));
                else
                    menu.getItem(2).setTitle(getString(R.string.actionDownloadIAWFromDevice));
            } else {
                menu.getItem(2).setTitle(getString(R.string.actionDownloadIAWFromDevice));
            }
            if (mMVPPresenter.isUploadOptionVisible())
                menu.getItem(3).setVisible(true);
            else
                menu.getItem(3).setVisible(false);
            if (mMVPPresenter.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                if (mMVPPresenter.isIPEHub2Device())
                    menu.getItem(3).setTitle(getString(R.string.actionsaveIAWOnIPEHub2));
                else
                    menu.getItem(3).setTitle(getString(R.string.actionsaveIAWOnDevice));
            } else {
                menu.getItem(3).setTitle(getString(R.string.actionsaveIAWOnDevice));
            }

            if (mMVPPresenter.isDefaultSettingsOptionVisible())
                menu.getItem(4).setVisible(true);
            else
                menu.getItem(4).setVisible(false);

            if (mMVPPresenter.isDeleteConfigOptionVisible())
                menu.getItem(5).setVisible(true);
            else
                menu.getItem(5).setVisible(false);

        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Listed ids count as handled; any other id is handled by the superclass.
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                mMVPPresenter.onHomeButtonPressed();
                break;

            case R.id.action_play:
                mMVPPresenter.onPlayButtonPressed();
                break;

            case R.id.action_iaw_details:
                mMVPPresenter.onFileDetailsOptionClicked();
                break;
            case R.id.action_downloadFromIPEhub:
                mMVPPresenter.onDownloadFromIPEHub2ButtonIsPressed();
                break;
            case R.id.action_saveIAWOnIPEHub:
                mMVPPresenter.saveFileOnIPEHub2();
                break;

            case R.id.action_load_settings:
                mMVPPresenter.changeToDefaultViewSettingsClicked();
                break;

            case R.id.action_removeIPEhubConfigFile:
                mMVPPresenter.removeIPEHub2ConfigFile();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * The recyclerView argument is not used; the field is. Without an adapter the presenter is
     * asked for content, and the adapter is built only in initFileAdapterWithData, so the list
     * stays empty until that runs. An existing adapter is reattached instead of rebuilt.
     */
    private void setupFileListRecyclerView(@NonNull RecyclerView recyclerView) {
        try {
            if (mFileListAdapter == null) {
                mMVPPresenter.getInitPageAdapterContent();
            } else {
                mFileListRecyclerView.setAdapter(mFileListAdapter);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    @Override
    public void initFileAdapterWithData(ArrayList<IPEFileOption> fileListData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "initFileAdapterWithData");
        // Each call builds a new adapter, replacing the previous one, and passes the presenter's
        // default description type to it.
        ConfigurationPresenterImpl.DESC_TYPE desc_type = mMVPPresenter.getDefaultDescriptionType();
        mFileListAdapter = new FileListAdapter(getInstance(), mFileListRecyclerView, fileListData, getFileListItemClickListener(), desc_type);
        mFileListRecyclerView.setAdapter(mFileListAdapter);
    }

    /**
     * The parameter shadows the field of the same name; as with the file list, the adapter is
     * built only in initCanAdapterWithData.
     */
    private void setupCANListRecyclerView(RecyclerView mCanListRecyclerView) {
        // Set the adapter
        try {
            if (mCanListAdapter == null) {
                mMVPPresenter.getInitCanAdapterContent();
            } else {
                mCanListRecyclerView.setAdapter(mCanListAdapter);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void initCanAdapterWithData(LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> canListData, boolean isXCPFile, IPEAppRepo.HardwareOptions hardwareSetting) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "initCanAdapterWithData");
        mCanListAdapter = new CanListAdapter(getInstance(), mCanListRecyclerView, canListData, getCANListItemListener(), isXCPFile, hardwareSetting);
        mCanListRecyclerView.setAdapter(mCanListAdapter);
    }


    private void setupConfigChannelListRecyclerView(RecyclerView mConfigChannelListRecyclerView) {
        // Set the adapter
        try {
            if (mConfigChannelListAdapter == null) {
                mMVPPresenter.getInitConfigChannelAdapterContent();
            } else {
                mConfigChannelListRecyclerView.setAdapter(mConfigChannelListAdapter);
            }
            // The file list is refreshed after the channel adapter is attached; an exception from
            // either step is logged and ends this method.
            mFileListAdapter.refresh();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    public void initConfigChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds) {
        // Both maps go to the adapter, which refreshWithCANBus later uses to filter by bus.
        mConfigChannelListAdapter = new ConfigurationChannelListAdapter(getInstance(), mConfigChannelListRecyclerView, channelData, channelDataWithOrderedIds, getConfigChannelItemListener());
        mConfigChannelListRecyclerView.setAdapter(mConfigChannelListAdapter);
    }

    @Override
    public void onStartMeasurementActivity(boolean autoPlay) {
        // autoPlay travels under the extra key auto_Play, and finish() removes this screen once
        // the measurement screen is started.
        Intent intent = new Intent(getInstance(), Measurement.class);
        intent.putExtra("auto_Play", autoPlay);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStartSettingActivity() {
        startActivity(new Intent(getInstance(), DisplaySettingListActivity.class));

    }

    @Override
    public void onStartHelpActivity() {
        startActivity(new Intent(getInstance(), Help.class));

    }

    @Override
    public void finishActivity() {
        getInstance().finish();
    }

    @Override
    public void onCloseOfActivity() {
        // Two back presses within 3000 ms close the screen. For example, a press at 10000 ms only
        // stores the time. A second press at 11500 ms is 1500 ms later, so the presenter is told
        // and the activity closes. Had it come at 14000 ms, the 4000 ms gap would only store a new
        // time. Resetting to 0 makes the next press count as a first one.
        if (System.currentTimeMillis() - lastTimeBackButtonPressed >= 3000) {
            lastTimeBackButtonPressed = System.currentTimeMillis();
        } else {
            lastTimeBackButtonPressed = 0;
            mMVPPresenter.onBackPressActivityClosing();
            super.onBackPressed();

        }
    }

    @Override
    public void showCustomToast(final String message, final boolean isLongDuration) {
        if (mActivityInstance != null) {
            // Runs on the UI thread, so it can be called from any thread. The styling applies only
            // when the toast returns a view, and the cast expects a LinearLayout whose first child
            // is a TextView.
            mActivityInstance.runOnUiThread(new Runnable() {
                public void run() {
                    int duration = isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(ConfigurationListActivity.this.getBaseContext(), message, duration);
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    if (toast_linear_layout != null) {
                        toast_linear_layout.setBackgroundColor(getResources().getColor(R.color.primSelection_Blue));
                        ((TextView) toast_linear_layout.getChildAt(0)).setTextSize(18);
                    }
                    toast.show();
                }
            });
        }
    }


    @Override
    public void refreshFileListView() {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFileListRecyclerView != null) {
                        // Takes the adapter back from the RecyclerView, so the refresh reaches
                        // whichever adapter is attached at run time.
                        mFileListAdapter = (FileListAdapter) mFileListRecyclerView.getAdapter();
                        if (mFileListAdapter != null)
                            mFileListAdapter.refresh();
                    }
                }
            });
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each drawer id goes to its presenter handler; the drawer closes for any id, including
        // unknown ones.
        int id = item.getItemId();
        if (id == R.id.nav_measurement) {
            mMVPPresenter.onMeasurementNavButtonClicked();
        } else if (id == R.id.nav_configuration) {
            mMVPPresenter.onConfigurationNavButtonClicked();
        } else if (id == R.id.nav_settings) {
            mMVPPresenter.onSettingsNavButtonClicked();
        } else if (id == R.id.nav_help) {
            mMVPPresenter.onHelpNavButtonClicked();
        }
        mDrawerLayout.closeDrawer(GravityCompat.START); // Close the navigation drawer when an item is selected.
        return false; // Return false so that no item gets highlighted.
    }

    protected ConfigurationListActivity getInstance() {
        return mActivityInstance;
    }

    protected IPEFileOptionLoaderCallback getLoaderCallback() {
        // One callback per activity; its file mode is set before each initLoader or restartLoader,
        // so the next onCreateLoader uses it.
        if (mFileListLoaderCallback == null) {
            mFileListLoaderCallback = new IPEFileOptionLoaderCallback();
        }
        return mFileListLoaderCallback;
    }

    private ConfigurationLoader getNewConfigurationLoader() {
        // Each call creates a new loader bound to the current presenter, so getConfigurationLoader
        // returns the most recently created one, or null before the first.
        mConfigurationLoader = new ConfigurationLoader(getBaseContext(), mMVPPresenter);
        return mConfigurationLoader;
    }

    protected ConfigurationLoader getConfigurationLoader() {
        return mConfigurationLoader;
    }

    private FileListAdapter.FileItemListener getFileListItemClickListener() {
        if (fileListItemClickListener == null) {
            fileListItemClickListener = new FileListAdapter.FileItemListener() {

                @Override
                public void onFileItemClicked(String file_Path, int layoutPositionInList) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "file_Path: " + file_Path + " PositionInList: " + layoutPositionInList);
                    // On a phone the click also swaps the file list for the CAN list; on a tablet
                    // the lists share the screen, so only the selection is reported.
                    mMVPPresenter.onFileItemClicked(file_Path, layoutPositionInList);
                    if (!IPEConstants.IS_DEVICE_TABLET)
                        mMVPPresenter.showCanList(ConfigurationPresenterImpl.LIST_VISIBILITY.FILE_LIST_INVISIBLE, ConfigurationPresenterImpl.LIST_VISIBILITY.CAN_LIST_VISIBLE);
                }

                @Override
                public void showFileDetail(String filePath) {
                    mMVPPresenter.showSelectedIPEhub2FileDetails(filePath);
                }

                @Override
                public void showDemoDetail() {

                }

                @Override
                public void onNoFileFound() {

                }
            };
        }
        return fileListItemClickListener;
    }

    @Override
    public void displayRefreshCanList(final boolean isXCPFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "displayRefreshCanList");
        // Reached on the UI thread through configurationCallBack; skipped until the CAN adapter
        // exists.
        if (mCanListAdapter != null) mCanListAdapter.refresh(isXCPFile);
    }

    @Override
    public void displayRefreshConfigChannelList(final boolean isXCPFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "displayRefreshConfigChannelList");
        if (mConfigChannelListAdapter != null) mConfigChannelListAdapter.refresh(isXCPFile);
    }

    @Override
    public void refreshLoader(final ConfigurationLoader.IPEFileMode currentHardware) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The restart happens only after onCreateLoader has run at least once, since
                    // getConfigurationLoader is null before that. restartLoader drops the old
                    // loader, and onCreateLoader builds a new one with the mode set here.
                    ConfigurationLoader fileLoader = getConfigurationLoader();
                    if (fileLoader != null) {
                        getLoaderCallback().setIPEFileMode(currentHardware);
                        getLoaderManager().restartLoader(LOADER_ID, null, getLoaderCallback());
                    }
                }
            });
        }
    }

    @Override
    public void initializeFileListLoader(ConfigurationLoader.IPEFileMode ipeFileMode) {
        getLoaderCallback().setIPEFileMode(ipeFileMode);
        // initLoader reuses a loader already registered under LOADER_ID without calling
        // onCreateLoader, so a later mode change goes through refreshLoader.
        getLoaderManager().initLoader(LOADER_ID, null, getLoaderCallback());
    }

    @Override
    public void startFTPFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startFTPFunctions");
        if (mService != null)
            mService.startIPEDeviceSearch();
    }

    @Override
    public void errorConnectingWithIPEhub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "errorConnectingWithIPEhub2Device");
    }

    @Override
    public void getIPEHotSpotConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHotSpotConfig");
        try {
            // Service calls like this run inside try blocks. Any exception, including one raised
            // while mService is still null, is logged and the request is dropped.
            mService.getIPEHotSpotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void getIPEHub2Config() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHub2Config");
        try {
            mService.getIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    @Override
    public void getIPEWifiConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEWifiConfig");
        try {
            mService.getIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    @Override
    public void notAnIPEHub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "notAnIPEHub2Device");
    }

    @Override
    public void unpackIPEHub2ConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHub2ConfigFile");
        try {
            mService.unpackIPEHub2ConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void unpackIPEHotspotConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHotspotConfigFile");
        try {
            mService.unpackIPEHotspotConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void unpackIPEWifiConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEWifiConfigFile");
        try {
            mService.unpackIPEWifiConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    @Override
    public void parseIPEHub2ConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEHub2ConfigFile");
        try {
            // folderPath is not forwarded; the service method takes no argument. The parse methods
            // below follow the same pattern.
            mService.parseIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    public void parseOpenAbkConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseOpenAbkConfigFile");
        try {
            mService.parseOpenAbkConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    public void parseIPEHotSpotConfigFile(String folderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEHotSpotConfigFile");
        try {
            mService.parseIPEHotspotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseIPEWifiConfigFile");
        try {
            mService.parseIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void getIPEHub2ConfigFilePassword() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getIPEHub2ConfigFilePassword");
        showPasswordDialog();

    }

    /**
     * Updated only by showPasswordDialog, from the state of the last password dialog.
     */
    boolean isDialogShowing;

    /**
     * Shows at most one password dialog at a time: while the previous one is showing, nothing
     * happens. Otherwise a new dialog is built that cannot be cancelled by back or an outside
     * touch. OK sends the trimmed field text to the presenter; Cancel only dismisses.
     */
    private void showPasswordDialog() {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@### : showPasswordDialog " + isDialogShowing);
        mPasswordDialogBuilder = new AlertDialog.Builder(getInstance());
        if (mPasswordDialog != null) {
            if (mPasswordDialog.isShowing())
                isDialogShowing = true;
            else
                isDialogShowing = false;
        } else {
            mPasswordDialog = null;
            isDialogShowing = false;
        }
        if (!isDialogShowing) {
            mPasswordDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            mPasswordDialogBuilder.setView(getPasswordDialogBoxView());
            mPasswordDialogBuilder.setCancelable(false);
            mPasswordDialogBuilder
                    .setTitle(getString(R.string.dialog_title_password))
                    .setPositiveButton(R.string.dialogOkButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mMVPPresenter.setEncryptedConfigFilePassword(mPwdField.getText().toString().trim());
                                }
                            })
                    .setNegativeButton(R.string.dialogCancelButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

            mPasswordDialog = mPasswordDialogBuilder.create();
            // Published to the static field that the text watcher uses to enable or disable OK.
            passwordDialogBox = mPasswordDialog;
            mPasswordDialog.setCanceledOnTouchOutside(false);
            mPasswordDialog.show();
            // getButton returns the button only once the dialog is shown, so OK is disabled after
            // show(). The text watcher enables it when the field holds any character and disables
            // it again when the field is emptied.
            mPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    private View getPasswordDialogBoxView() {
        // Builds the dialog body in code and stores the field in the static mPwdField that the OK
        // handler reads. The padding is 16 px on every side and is not scaled by density.
        mPwdLayout = new LinearLayout(getInstance());
        mPwdLayout.setOrientation(LinearLayout.VERTICAL);
        mPwdLayout.setGravity(Gravity.CENTER_VERTICAL);
        mPwdLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdLayout.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mPwdLayout.setPadding(4 * 4, 4 * 4, 4 * 4, 4 * 4);
        TextView description = new TextView(getInstance());
        description.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        description.setTextSize(16);
        description.setText(getInstance().getString(R.string.dialog_config_encrypted_description));
        description.setPadding(0, 0, 0, 4);
        mPwdLayout.addView(description);
        mPwdField = new EditText(getInstance());
        mPwdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdField.setHint(getInstance().getString(R.string.dialog_title_password));
        // The password variation masks the typed characters.
        mPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdField.setFocusable(true);
        mPwdField.setFocusableInTouchMode(true);
        mPwdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    if (passwordDialogBox != null) {
                        ((AlertDialog) passwordDialogBox).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                } else {
                    if (passwordDialogBox != null) {
                        ((AlertDialog) passwordDialogBox).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }
        });
        mPwdLayout.addView(mPwdField);
        return mPwdLayout;
    }

    @Override
    public void showEncryptedIPEHub2FileIsCorrupt() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showEncryptedIPEHub2FileIsCorrupt");
    }

    @Override
    public void callParseDemoFile(String demoFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseDemoFile");
        if (mService != null)
            mService.startDemoLoad();
    }


    @Override
    public void handlerRefreshConfigChannelList(boolean isXCPFile) {
        // No message is sent while one of this kind is already queued, so a burst collapses into
        // one refresh. For example, three calls before the looper runs produce one message,
        // carrying the first call's isXCPFile value.
        if (mUIHandler != null && !mUIHandler.hasMessages(WHAT_REFRESH_CONFIG_CHANNEL_LIST)) {
            Message msg = mUIHandler.obtainMessage(WHAT_REFRESH_CONFIG_CHANNEL_LIST, isXCPFile);
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void handlerRefreshCanList(boolean isXCPFile) {
        // Same collapsing as handlerRefreshConfigChannelList, for the CAN list code.
        if (mUIHandler != null && !mUIHandler.hasMessages(WHAT_REFRESH_CAN_LIST)) {
            Message msg = mUIHandler.obtainMessage(WHAT_REFRESH_CAN_LIST, isXCPFile);
            mUIHandler.sendMessage(msg);
        }
    }


    @Override
    public void callParseComgateFile(String comgateIAWFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "callParseComgateFile");
        // The path only decides whether the call happens: nothing is done when IPEUtils reports it
        // empty, and the service is not given the path.
        if (!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {
            try {
                mService.unPackAndparseComgateConfigFile();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }

        }

    }


    @Override
    public void showEncryptedFileDialog(String configFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showEncryptedFileDialog." + configFilePath);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "showPasswordDialogshowencryptedDisalog called");
        showPasswordDialog();

    }

    @Override
    public void showProgress(boolean show) {
        if (mUIHandler != null) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showProgress: " + show);
            // A fresh runnable per request keeps each request's flag and message. Since Handler
            // posts run in order, show and hide calls take effect in the order they were made.
            ProgressRunnable progressRunnable = getNewProgressRunnable();
            progressRunnable.message = getResources().getString(R.string.progress_bar_Config__default_msg);
            progressRunnable.show = show;
            mUIHandler.post(progressRunnable);
        }
    }

    @Override
    public void showProgress(boolean show, String message) {
        if (mUIHandler != null) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showProgress(msg): " + show + " message: " + message);
            ProgressRunnable progressRunnable = getNewProgressRunnable();
            progressRunnable.show = show;
            progressRunnable.message = message;
            mUIHandler.post(progressRunnable);
        }
    }

    /**
     * Creates a runnable to display and hide the progress dialog.
     */
    public class ProgressRunnable implements Runnable {
        /**
         * Filled in before posting; being per instance, a later showProgress call cannot change
         * values of one still queued.
         */
        public String message;
        public boolean show;

        @Override
        public void run() {
            // A show while already showing only updates the message; a hide while hidden, or after
            // cleanUp nulled the dialog, does nothing.
            if (show) {
                if (progressDialog != null) {
                    progressDialog.setMessage(message);
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            }
        }
    }

    private ProgressRunnable getNewProgressRunnable() {
        return this.new ProgressRunnable();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }


    /**
     * Like the parse methods above, these default-file requests log and drop any exception from
     * the service call.
     */
    @Override
    public void parseDefaultComgateIAWFile() {
        try {
            mService.parseDefaultComgateFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    @Override
    public void parseDefaultIPEHotSpotIAWFile() {
        try {
            mService.parseDefaultIPEHotspotIAWFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    public void parseDefaultIPEWifiIAWFile() {
        try {
            mService.parseDefaultIPEWifiIAWFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    @Override
    public void parseDefaultIPEhub2IAWFile() {
        try {
            mService.parseDefaultIPEHub2IAWFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void parseDefaultOPENABKFile() {
        try {
            mService.parseDefaultOPENABKIAWFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    /**
     * Upload requests are skipped while no service is bound.
     */
    @Override
    public void uploadConfigFile() {
        if (mService != null)
            mService.startUploadJob();
    }


    @Override
    public void uploadIPEWifiConfigFile() {
        if (mService != null)
            mService.startIPEWifiUploadJob();
    }

    @Override
    public void uploadOpenABkConfigFile() {
        if (mService != null)
            mService.startOpenABkUploadJob();
    }


    @Override
    public void showFileDetailsDialogBox(ArrayList<ConfigurationPresenterImpl.DESC_TYPE> fileDesTypes, ConfigurationPresenterImpl.DESC_TYPE fileDetailOptionSelected) {
        // Maps each offered type to its label, keeping the presenter's order: DATE to names[0],
        // SIZE to names[1], PATH to names[2]. Other types are left out. selectedOption is the list
        // position of the current type and stays 2 when that type is not offered. For example,
        // [SIZE, DATE] with DATE selected gives labels [names[1], names[0]] and selectedOption 1.
        ArrayList<String> fileDetailTypes = new ArrayList<>();
        ArrayList<ConfigurationPresenterImpl.DESC_TYPE> fileDescDetailTypes = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.iawdetailsoptions_list);
        int selectedOption = 2;
        for (ConfigurationPresenterImpl.DESC_TYPE descType : fileDesTypes) {
            if (descType.equals(ConfigurationPresenterImpl.DESC_TYPE.DATE)) {
                fileDetailTypes.add(names[0]);
                fileDescDetailTypes.add(descType);
                if (descType.equals(fileDetailOptionSelected))
                    selectedOption = fileDetailTypes.indexOf(names[0]);
            } else if (descType.equals(ConfigurationPresenterImpl.DESC_TYPE.PATH)) {
                fileDetailTypes.add(names[2]);
                fileDescDetailTypes.add(descType);
                if (descType.equals(fileDetailOptionSelected))
                    selectedOption = fileDetailTypes.indexOf(names[2]);
            } else if (descType.equals(ConfigurationPresenterImpl.DESC_TYPE.SIZE)) {
                fileDetailTypes.add(names[1]);
                fileDescDetailTypes.add(descType);
                if (descType.equals(fileDetailOptionSelected))
                    selectedOption = fileDetailTypes.indexOf(names[1]);
            }
        }
        createFileDetailsDialogBox(fileDetailTypes, fileDescDetailTypes, selectedOption);
    }

    @Override
    public void showFileDetailsInView(ConfigurationPresenterImpl.DESC_TYPE path) {
        if (mFileListAdapter != null)
            mFileListAdapter.fileDescriptionToShow(path);
    }

    @Override
    public void refreshOptionsMenuView() {
        invalidateOptionsMenu();
    }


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
     * A dialog still showing is dismissed before the new one is built. Picking the checked entry
     * only closes; another entry sends the DESC_TYPE at the same index of desFileTypes to the
     * presenter, then closes.
     */
    private void createFileDetailsDialogBox(ArrayList<String> fileDetailTypes, final ArrayList<ConfigurationPresenterImpl.DESC_TYPE> desFileTypes, int selectedOption) {
        final int selected = selectedOption;
        mIAWDetailsDialog = new AlertDialog.Builder(this);
        mIAWDetailsDialog.setTitle(R.string.iawdetailsoptions);
        mIAWDetailsDialog.setIcon(R.drawable.ic_launcher);
        mIAWDetailsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
        mIAWDetailsDialog.setSingleChoiceItems(fileDetailTypes.toArray(new String[fileDetailTypes.size()]),
                selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == selected) {
                            mIAWDetailsDialogAlert.cancel();
                        } else {
                            if (desFileTypes != null)
                                mMVPPresenter.onFileDetailSelected(desFileTypes.get(which));
                            mIAWDetailsDialogAlert.cancel();
                        }
                    }

                });
        // Must run before the field is reassigned, or the old dialog could no longer be reached to
        // dismiss it.
        if (mIAWDetailsDialogAlert != null && mIAWDetailsDialogAlert.isShowing()) {
            mIAWDetailsDialogAlert.dismiss();
        }
        mIAWDetailsDialogAlert = mIAWDetailsDialog.create();
        mIAWDetailsDialogAlert.setCanceledOnTouchOutside(true);
        mIAWDetailsDialogAlert.show();

    }

    protected CanListAdapter.CANItemListener getCANListItemListener() {

        if (canListItemListener == null) {
            canListItemListener = new CanListAdapter.CANItemListener() {
                @Override
                public void onCANListItemClick(int busID) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCANListItemClick");
                    // The bus is reported in both layouts; on a phone the CAN list is then swapped
                    // for the channel list.
                    mMVPPresenter.onCANBusSelected(busID);
                    if (!IPEConstants.IS_DEVICE_TABLET)
                        mMVPPresenter.showchannelList(ConfigurationPresenterImpl.LIST_VISIBILITY.CAN_LIST_INVISIBLE, ConfigurationPresenterImpl.LIST_VISIBILITY.CHANNEL_LIST_VISIBLE);
                }
            };
        }

        return canListItemListener;
    }

    /**
     * A click on a different channel shows details. A repeated click toggles in two-pane mode:
     * details when the pane is open, the list when it is closed. On a phone it shows details. Each
     * path reports the new isChannelListViewVisible to the presenter after switching.
     */
    protected ConfigurationChannelListAdapter.ConfigChannelItemListener getConfigChannelItemListener() {
        if (configChannelItemListener == null) {
            configChannelItemListener = new ConfigurationChannelListAdapter.ConfigChannelItemListener() {
                @Override
                public void onChannelListItemClick() {
                    showChannelDetailsView();
                    mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                }

                @Override
                public void onChannelListSameItemClick() {

                    if (mTwoPane) {
                        if (mMVPPresenter.isSlidePaneOpen()) {
                            showChannelDetailsView();
                            mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                        } else {
                            showChannelListView();
                            mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                        }
                    } else {
                        showChannelDetailsView();
                        mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                    }


                }
            };
        }

        return configChannelItemListener;
    }


    private SlidePanelLayoutListener getSlidePanelLayoutListener() {
        if (mSlidePanelLayoutListener == null) {
            mSlidePanelLayoutListener = new SlidePanelLayoutListener();
        }
        return mSlidePanelLayoutListener;
    }

    /**
     * Keeps the presenter's pane flag and the detail layout in step whenever the pane settles,
     * including when the user drags it by hand.
     */
    protected class SlidePanelLayoutListener implements SlidingPaneLayout.PanelSlideListener {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onPanelSlide offset: " + slideOffset);

        }

        @Override
        public void onPanelOpened(View panel) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPanelOpened");
            // An open pane means the channel list is in front, so the placeholder takes the detail
            // layout's slot.
            showHideChannelDetailParentLayout(false);
            if (mMVPPresenter != null) {
                mMVPPresenter.setSlidePaneOpen(true);
            }
        }

        @Override
        public void onPanelClosed(View panel) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPanelClosed");
            showHideChannelDetailParentLayout(true);
            if (mMVPPresenter != null) {
                mMVPPresenter.setSlidePaneOpen(false);
            }

        }
    }

    protected ConfigurationListGesture.ChannelDetailViewGestureListener getChannelDetailsViewGestureListener() {

        if (channelDetailsViewGestureListener == null) {
            channelDetailsViewGestureListener = new ConfigurationListGesture.ChannelDetailViewGestureListener() {
                @Override
                public void showConfigChannelList() {
                    showChannelListView();
                    mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                }
            };
        }
        return channelDetailsViewGestureListener;
    }

    /**
     * true shows the detail layout and removes the placeholder, and false does the reverse, so
     * whichever of the two exists fills the slot alone.
     */
    private void showHideChannelDetailParentLayout(boolean show) {
        if (show) {
            if (mSpace_channelDetails != null) {
                mSpace_channelDetails.setVisibility(View.GONE);
            }
            if (channelDetails_ParentLayout != null) {
                channelDetails_ParentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (channelDetails_ParentLayout != null) {
                channelDetails_ParentLayout.setVisibility(View.GONE);
            }
            if (mSpace_channelDetails != null) {
                mSpace_channelDetails.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * In two-pane mode details come forward by closing the pane; on a phone the flipper moves to
     * its next child, sliding in from the right.
     */
    private void showChannelDetailsView() {
        isChannelListViewVisible = false;
        isChannelDetailsViewVisible = true;
        if (mTwoPane) {
            openCloseSlidePane(false);
        } else {
            if (mViewFlipper != null) {
                mViewFlipper.setInAnimation(getInstance(), R.anim.slide_in_right);
                mViewFlipper.setOutAnimation(getInstance(), R.anim.slide_out_left);
                mViewFlipper.showNext();
            }
        }

    }

    /**
     * The mirror of showChannelDetailsView: the pane opens, or the flipper moves back with a slide
     * from the left.
     */
    private void showChannelListView() {
        isChannelListViewVisible = true;
        isChannelDetailsViewVisible = false;
        if (mTwoPane) {
            openCloseSlidePane(true);
        } else {
            if (mViewFlipper != null) {
                mViewFlipper.setInAnimation(getInstance(), android.R.anim.slide_in_left);
                mViewFlipper.setOutAnimation(getInstance(), android.R.anim.slide_out_right);
                mViewFlipper.showPrevious();
            }
        }
    }

    /**
     * Records the state in the presenter before moving the pane; SlidePanelLayoutListener records
     * it again once the slide finishes.
     */
    private void openCloseSlidePane(boolean open) {
        if (open) {
            if (mMVPPresenter != null) {
                mMVPPresenter.setSlidePaneOpen(true);
            }
            if (mSlidePaneLayout != null) {
                mSlidePaneLayout.openPane();
            }
        } else {
            if (mMVPPresenter != null) {
                mMVPPresenter.setSlidePaneOpen(false);
            }
            if (mSlidePaneLayout != null) {
                mSlidePaneLayout.closePane();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume");
        // Clears the paused flag that onPause sets.
        setIsFinishingCheck(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPause");
        // Unbinds here when finishing, then marks the activity paused so stop() leaves unbinding
        // alone on this path.
        if (isFinishing()) unBindActivity();
        setIsFinishingCheck(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onWindowFocusChanged: " + hasFocus);
        // Regaining focus clears the paused flag, the same as onResume does.
        if (hasFocus) {
            if (isFinishingCheck()) {
                setIsFinishingCheck(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStop");
        stop();
    }

    private void stop() {
        // Unbinds only when finishing and the paused flag is clear; after an ordinary onPause the
        // flag is set, and onPause has already covered the finishing case.
        if (!isFinishingCheck()) {
            if (isFinishing()) {
                unBindActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroy");
        cleanUp();
    }

    /**
     * Unbinds when finishing, then drops the progress dialog, the static password views and the
     * handler. From here on getInstance returns null and handler-based posts are skipped.
     */
    private void cleanUp() {
        if (isFinishing()) {
            unBindActivity();
        }
        // The progress dialog lives until destroy, so a hide request that arrives while paused
        // still dismisses it, and no window is leaked.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
        passwordDialogBox = null;
        mPwdLayout = null;
        mPwdField = null;
        mUIHandler = null;
        mActivityInstance = null;
    }

    @Override
    public void onBackPressed() {
        // The drawer closes first; only with the drawer shut does the presenter decide what back
        // does.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mMVPPresenter.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result comes from reading Settings.System.canWrite again, not from resultCode, and
        // reaches the presenter shaped as a permission result. Below API 23 nothing is forwarded.
        if (requestCode == ConfigurationPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean granted = Settings.System.canWrite(getInstance());
                if (granted) {
                    mMVPPresenter.onRequestPermissionsResult(ConfigurationPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    mMVPPresenter.onRequestPermissionsResult(ConfigurationPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_DENIED});
                }
            }
        }
    }

    private void showSystemWriteSettingsPermission(boolean require) {
        // Acts only when require is true and on API 23 or later. The write-settings screen for
        // this package opens only if the permission is missing, and its outcome arrives in
        // onActivityResult.
        if (require) {
            boolean granted = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    granted = Settings.System.canWrite(getInstance());
                }
                if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getInstance().getPackageName()));
                    startActivityForResult(intent, ConfigurationPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE);
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startWifiListenWithPermission(boolean permission) {
        if (mService != null)
            mService.startWifiListenWithPermission(permission);
    }

    @Override
    public void navigateBackToExistingMeasurementActivity(boolean isFileListVisible, boolean isChannelDetailVisible, boolean isCanListVisible, boolean isChannelListVisible) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "navigateBackToExistingMeasurementActivity  :" + "isFileListVisible " + isFileListVisible + " isCanListVisible " + isCanListVisible + " isChannelDetailVisible " + isChannelDetailVisible + " isChannelListVisible " + isChannelListVisible);
        // On a tablet the presenter finishes the activity at once. On a phone each call steps back
        // one level, checked in this order: details to channel list, channel list to CAN list, CAN
        // list to file list, and from the file list the activity finishes. With every flag false
        // nothing happens.
        if (IPEConstants.IS_DEVICE_TABLET) {
            mMVPPresenter.onActivityFinish();
        } else {
            if (isChannelDetailVisible) {
                showChannelListView();
                mMVPPresenter.channelDetailVisibility(isChannelListViewVisible);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "isChannelDetailsViewVisible " + isChannelDetailsViewVisible);
            } else if (isChannelListVisible) {
                mMVPPresenter.showchannelList(ConfigurationPresenterImpl.LIST_VISIBILITY.CAN_LIST_VISIBLE, ConfigurationPresenterImpl.LIST_VISIBILITY.CHANNEL_LIST_INVISIBLE);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "isChannelListVisible " + isChannelListVisible);
            } else if (isCanListVisible) {
                mMVPPresenter.showCanList(ConfigurationPresenterImpl.LIST_VISIBILITY.FILE_LIST_VISIBLE, ConfigurationPresenterImpl.LIST_VISIBILITY.CAN_LIST_INVISIBLE);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "isCanListVisible " + isCanListVisible);
            } else if (isFileListVisible) {
                mMVPPresenter.onActivityFinish();
            }

        }

    }

    @Override
    public void showCanList(boolean isFileListVisible, boolean showcanList) {
        // The two flags act independently, so both lists, one or neither can end up visible; a
        // list being shown also gets its adapter set up.
        if (showcanList) {
            setupCANListRecyclerView(mCanListRecyclerView);
            mCanListRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mCanListRecyclerView.setVisibility(View.GONE);
        }
        if (isFileListVisible) {
            mFileListRecyclerView.setVisibility(View.VISIBLE);
            setupFileListRecyclerView(mFileListRecyclerView);
        } else {
            mFileListRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChannelList(boolean canListVisible, boolean ischannelListVisible) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "Show channellist get called  :" + "canListVisible " + canListVisible + " channelList visible  :" + ischannelListVisible);
        // In two-pane mode the channel list is shown by opening the pane and hidden by closing it,
        // which brings the details forward; on a phone the whole flipper is shown or hidden.
        if (canListVisible) {
            mCanListRecyclerView.setVisibility(View.VISIBLE);
            setupCANListRecyclerView(mCanListRecyclerView);
        } else {
            mCanListRecyclerView.setVisibility(View.GONE);
        }
        if (ischannelListVisible) {
            setupConfigChannelListRecyclerView(mConfigChannelListRecyclerView);
            if (mTwoPane) {
                openCloseSlidePane(true);
            } else if (mViewFlipper != null) {
                mViewFlipper.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTwoPane) {
                openCloseSlidePane(false);
            } else if (mViewFlipper != null) {
                mViewFlipper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getIPEWifiFTPFileFolderPath() {
        return IPEConstants.getLocalFtpIPEWIFIFileFolder();
    }

    @Override
    public String getIPEConnectFTPFileFolderPath() {
        return IPEConstants.getLocalFtpIPEConnectFileFolder();
    }

    @Override
    public String getIPEHub2FTPFileFolderPath() {
        return IPEConstants.getLocalFtpIPEhub2FileFolder();
    }

    @Override
    public void startObservingWLANProperties() {
        if (mService != null)
            mService.startWLANObservers();
    }


    @Override
    public void stopObservingWLANProperties() {
        if (mService != null)
            mService.stopWLANObservers();
    }

    @Override
    public String getLocalizedChannelLimitExceededString() {
        return getString(R.string.limitInfoMsg);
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

    @Override
    public String getviewSettingimportedString(boolean isIpeWifi) {
        // The flag does not change the text.
        return getString(R.string.iawImportSuccessMsg);
    }

    @Override
    public String getviewSettingimportedErrorString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public void showCANBusChannels(int busID) {
        // Filters the channel list to the given bus; ignored until the channel adapter exists.
        if (mConfigChannelListAdapter != null)
            mConfigChannelListAdapter.refreshWithCANBus(busID);
    }

    @Override
    public void showIfchannelListMessage(LinkedHashMap<Integer, IPEChannelData> channelData) {
        // The count is the number of keys in channelData, written in front of the localized text;
        // for example 12 channels give "12" followed by the importInfo string.
        int noOfChannel = channelData.keySet().size();
        mMVPPresenter.onToastMessage(noOfChannel + getString(R.string.importInfo), MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public String getLocalizedNoNewConfigString(boolean isIpeWifi) {
        // The flag picks the IPEWifi-specific wording or the general one;
        // getLocalizedErrorConfigString below works the same way.
        return !isIpeWifi ? getString(R.string.ftp_download_redundant_loading_config) : getString(R.string.ftp_download_redundant_loading_config_ipewifi);
    }

    @Override
    public String getLocalizedErrorConfigString(boolean isipeWifi) {
        return !isipeWifi ? getString(R.string.ftp_download_error_loading_config) : getString(R.string.ftp_download_error_loading_config_ipewifi);
    }

    @Override
    public String getLocalizedFileCannotBeImportedString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public String getLocalizedFTPUploadToIPEHub2SuccessString() {
        return getString(R.string.ftp_upload_success_uploading_config);

    }

    @Override
    public String getLocalizedFTPUploadToIPEHub2FailString() {
        return getString(R.string.ftp_upload_error_uploading_config);
    }

    @Override
    public String getLocalizedFTPUploadToIPEWifiSuccessString() {
        return getString(R.string.ftp_upload_success_uploading_config_ipewifi);

    }

    @Override
    public String getLocalizedUploadToOPENABKSuccessString() {
        return getString(R.string.openabk_upload_success_uploading_config);
    }

    @Override
    public String getLocalizedUploadToOpenAbkFailString() {
        return getString(R.string.openabk_upload_error_uploading_config);
    }

    @Override
    public String getLocalizedFTPUploadToIPEWIfiFailString() {
        return getString(R.string.ftp_upload_error_uploading_config_ipewifi);
    }

    @Override
    public String getLocalizedSAXParserErrorString() {
        return getString(R.string.importParseError);
    }

    @Override
    public String getLocalizedSAXParserViewFailString() {
        return getString(R.string.iawImportFailMsg);
    }

    @Override
    public String getLocalizedNoMINEMEXDeviceFoundString() {
        return getString(R.string.ftp_no_Minemex_device_found);
    }

    @Override
    public String getLocalizedErrorConnectingIPEHub2DeviceString() {
        return getString(R.string.ftp_error_connecting_to_ipehub2);

    }

    @Override
    public String getLocalizedErrorConnectingIPELoggerString() {
        return getString(R.string.ftp_error_connecting_to_logger);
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
    public String getLocalizedBackButtonMessage() {
        return getResources().getString(R.string.back_button_message);
    }

    @Override
    public String getLocalizedWiFiWeakRSSIString() {
        return getString(R.string.diagnostics_weak_wlan_RSSI);
    }

    @Override
    public void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackIPEHub2EncryptedConfigFile");
        try {
            // Same log-and-drop handling as the other unpack requests.
            mService.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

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
    public String[] getOpenABKDeviceList() {
        // Returns null, not an empty array, while no service is bound.
        return (mService != null) ? mService.getOpenABKDeviceList() : null;
    }

    @Override
    public void removeOpenABK() {
        if (mService != null) {
            mService.removeOpenABK();
        }
    }

    @Override
    public void getFormFromABKDevice(String formName) {
        if (mService != null) {
            mService.getFormFromABKDevice(formName);
        }
    }

    @Override
    public void parseOpenABKFormDescription(String formName, JSONObject description) {
        if (mService != null) {
            mService.parseOpenABKFormDescription(formName, description);
        }
    }

    @Override
    public void showOpenABKForm(IPEAbkForm ipeAbkForm) {
        // The dialog is shown only when the activity is alive and a form is present; the filled
        // form goes back to the presenter if one is still attached.
        if (getInstance() != null && ipeAbkForm != null) {
            IPEmotionAbkFormDialog.getNewInstance(getInstance(), ipeAbkForm, new IPEmotionAbkFormDialog.AbkFormDialogListener() {

                @Override
                public void onFormFilled(String formName, JSONObject form) {
                    if (mMVPPresenter != null) {
                        mMVPPresenter.onOpenABKFormDialogFilled(formName, form);
                    }
                }
            }).showDialog();
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "showOpenABKForm ABK form is null");
        }
    }

    @Override
    public void submitFilledOpenABKForm(String formName, JSONObject form) {
        if (mService != null) {
            mService.submitFilledOpenABKForm(formName, form);
        }
    }

    @Override
    public void startOpenABKFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "startOpenABKFunctions");
        if (mService != null)
            mService.startOpenABKDeviceSearch();
    }

    @Override
    public void useOpenABKConfig(String config, byte[] customConfig) {
        // These OpenABK requests are skipped while no service is bound.
        if (mService != null) mService.useOpenABKConfig(config, customConfig);
    }

    @Override
    public void useOpenABKDevice(String device) {
        if (mService != null) mService.useOpenABKDevice(device);
    }

    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] configs) {
        // This variant shows through the dialog's singleton; the overload below uses the static
        // method and passes keepReference, and hideOpenABKDialog dismisses the last dialog shown.
        IPEAbkListDialog.getInstance().showDialog(getInstance(), configs, type);
    }


    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] deviceList, boolean keepReference) {
        IPEAbkListDialog.showDialog(getInstance(), deviceList, type, keepReference);
    }

    @Override
    public void hideOpenABKDialog() {
        IPEAbkListDialog.dismissLastDialog();
    }

    @Override
    public void onListSelected(IPEAbkListDialog.Type type, CharSequence selected) {
        // Dispatches by list type: DEVICES and CONFIGS pass the selection cast to String,
        // CANCELLED_DEV reports that no device was picked, and any other type is ignored. Nothing
        // is sent without a presenter.
        if (type == IPEAbkListDialog.Type.DEVICES) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkSelectedDeviceByUser((String) selected);
            }
        } else if (type == IPEAbkListDialog.Type.CONFIGS) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKConfigSelectedByUser((String) selected);
            }
        } else if (type == IPEAbkListDialog.Type.CANCELLED_DEV) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkDeviceNotSelectedByUser();
            }
        }
    }

    @Override
    public String getLocalizedNonIpehub2NotfoundWarningMsg() {
        return getResources().getString(R.string.non_ipehub2_warning);
    }

    @Override
    public void getOpenabkConfig(String config, String customViewConfigPath) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getOpenabkConfig get called");
        if (mService != null) mService.openABKConfigReceived(config, customViewConfigPath);
    }


    public ConfigurationPresenterImpl getPresenter() {
        return mMVPPresenter;
    }

    protected void setIsFinishingCheck(boolean paused) {
        // Stores the flag read by isFinishingCheck; see isFinishingCalled.
        isFinishingCalled = paused;
    }

    protected boolean isFinishingCheck() {
        return isFinishingCalled;
    }

    protected Handler getUIHandler() {
        return mUIHandler;
    }

    /**
     * Loader callback shared by every file-list loader. Its mode starts as None until
     * initializeFileListLoader or refreshLoader sets one, and each loader it creates takes the
     * mode current at that moment.
     */
    protected class IPEFileOptionLoaderCallback implements LoaderManager.LoaderCallbacks<ArrayList<IPEFileOption>> {
        ConfigurationLoader.IPEFileMode mIPEFileMode = ConfigurationLoader.IPEFileMode.None;

        public void setIPEFileMode(ConfigurationLoader.IPEFileMode fileMode) {
            mIPEFileMode = fileMode;
        }

        public ConfigurationLoader.IPEFileMode getIPEFileMode() {
            return mIPEFileMode;
        }

        @Override
        public Loader<ArrayList<IPEFileOption>> onCreateLoader(int id, Bundle args) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "FileList.onCreateLoader");
            // Creates a fresh loader and returns that same instance, so getConfigurationLoader and
            // the LoaderManager refer to one loader.
            getNewConfigurationLoader().setIPEFileMode(mIPEFileMode);
            return getConfigurationLoader();
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<IPEFileOption>> loader, ArrayList<IPEFileOption> data) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "FileList.onLoadFinished");
            // A null result is ignored; otherwise the whole list is handed to the presenter.
            if (data != null) {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "data.size " + data.size());
                mMVPPresenter.onNewFileListDataLoaded(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<IPEFileOption>> loader) {
            // Only logged; no adapter or view state changes on reset.
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "FileList.onLoaderReset");
        }
    }

}
