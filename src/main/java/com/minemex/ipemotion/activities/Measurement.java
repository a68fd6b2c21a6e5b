package com.minemex.ipemotion.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Space;
import android.widget.TextView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.AllChannelViewAdapter;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.adapter.PageListAdapter;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterFactory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEDividerDecoration;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.PageChangeGestureDetector;
import com.minemex.ipemotion.utils.ShowHidePageViewGesture;
import com.minemex.ipemotion.utils.ShowHideViewGesture;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionLevelGauge;

public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener,MeasurementViewInterface,
        View.OnClickListener,MeasurementPresenterInterface.SignalDataChangeListener,
                                                MeasurementViewInterface.TouchDetection,
        ResultCallback<LocationSettingsResult>,IPEAbkListDialog.IPEmotionAbkListDialogInterface{

    private final static String TAG = "Measurement";
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationView mNavigationView;
    private Measurement mActivityInstance;
    private ImageView mScreenShot,mStoreButton,mMarkerButton,mPlay_Button;
    private Button addPage,mSSIDName;
    private Toolbar mToolbar;
    private String PageName = null, oldPageName = null, selectedPageName = null;
    private boolean isEditMode = false;
    private int pagePos = 0;
    private Animation mSlideDown, mSlideUp;
    private PageChangeGestureDetector mPageChangeGestureDetector;
    protected ChartOfflineUIRefreshRunnable chartOfflineUIRefresh;
    protected Handler uiHandler;
    private Handler mUIHandler;
    /**
     * lastTouch starts at 0, so before any touch the gap is the whole current epoch time and
     * always passes the 5000 ms check.
     */
    private long lastTouch = 0, currentTime;
    private boolean isAutohideBackground, ondrag = false, inForeground = false,isFinishingCalled = false;
    private boolean has_Window_Focus = false;
    private MenuItem menuItem;
    private GestureDetector pageChange_GestureDetector,hideShowGestureDetector;
    private MeasurementPresenterImpl mMVPPresenter;
    private MeasurementPresenterFactory mMeasurementPresenterFactory;
    private NonConfigurationInstance mNonConfigurationInstance;
    private DrawerLayout mDrawerLayout;
    private IPEMeasurementServiceConnection.MEASUREMENT service_measurement;
    private IPEMeasurementServiceConnection.MEASUREMENT_TYPE service_measurement_type;
    private IPEAppService mService;
    private IPEMeasurementService mMeasurementService;
    private Chronometer mChronometer;
    private TextView mPageNameIndicator;
    private Space mSpace_Tablet;
    private AllChannelViewAdapter.AllChannelViewListener allChannelAdapterListener;
    public static boolean isTouched;
    private PageListAdapter mPageListAdapter;
    private RecyclerView mPagesRecyclerView;
    private IPEmotionLevelGauge mStorageLevelIcon;
    private LinearLayout pageIndicator;
    private LinearLayoutManager mLinearLayoutManager;
    private DividerItemDecoration mPageListDividerItemDecoration;
    private CoordinatorLayout mCoordinatorLayout;
    private FloatingActionButton mFab;
    private View mDecorView;
    private SearchView mChannelListSearchView;
    private ChannelsListAdapter mChannelsListAdapter;
    private AppCompatTextView compatTextView;
    private RecyclerView mChannelsRecyclerView;
    private IPEDividerDecoration mIPEDividerDecoration;
    private LinearLayout channelsListLinearLayout;
    private LinearLayout pageContainerLinearLayout;
    private LinearLayout pageListLinearLayout;
    private ShowHidePageViewGesture.SwipeListener pageRecyclerViewSwipeListener;
    private Dialog notConnectedDialog;
    private String text_marker;
    private PowerManager.WakeLock wl;

    LinearLayout  container;

    protected IPEAppServiceConnection mIPEAppServiceConnection;
    protected IPEMeasurementServiceConnection mIPEAppMeasurementServiceConnection;

    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
    private static Dialog passwordDialogBox = null;
    private IPEPageData.LAYOUT_TYPE exposeLayoutType;

    protected AlertDialog mIPEHub2ConfigFilePasswordDialog;
    protected AlertDialog markerDialog;
    protected AlertDialog gpsInfoAlertDialog;

    protected AlertDialog.Builder mIPEHub2ConfigFilePasswordDialogBuilder;
    AlertDialog.Builder alertDialogBuilder;
    protected AlertDialog.Builder markerDialogBuilder;
    protected AlertDialog.Builder gpsInfoAlertDialogBuilder;

    protected ProgressDialog progressDialog;
    protected FragmentTransaction mFragmentTransaction;
    protected LayoutFragment layoutFragment;
    protected FragmentManager mFragmentManager;
    protected IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;

    private static LinearLayout mPwdLayout = null;
    private static EditText mPwdField = null;

    boolean isApplicationInImmersiveMode = false;
    private boolean isChannelListVisible = false;
    private boolean isPageListVisible = false;

    private AlertDialog.Builder mPageDoubleTapUserDialog = null;
    private AlertDialog mPageDoubleTapUserAlert = null;

    /**
     * WHAT_* codes go in msg.what to pick the target. The action codes below go in msg.obj as an
     * Integer and pair with them: 250 with 150, 260/261 with 160, 270/271 with 170, 280 with 180.
     */
    protected final int WHAT_PAGE_LIST = 150;
    protected final int WHAT_CHANNEL_LIST = 160;
    protected final int WHAT_ALL_CHANNEL_LIST = 170;
    protected final int WHAT_PAGE_LAYOUT_REFRESH = 180;

    protected final int RESET_PAGE_ADAPTER = 250;
    protected final int RESET_CHANNEL_ADAPTER = 260;
    protected final int UPDATE_CHANNEL_LIST_VALUE = 261;
    protected final int RESET_ALL_CHANNEL_ADAPTER = 270;
    protected final int UPDATE_ALL_CHANNEL_LIST_VALUE = 271;
    protected final int UPDATE_PAGE_LAYOUT_VALUE = 280;

    private long lastTimeBackButtonPressed = 0;
    private boolean startStopMeasurement = false;
    private boolean sendStorageCommand = false;
    private boolean sendTextMarkerCommand = false;
    private boolean isPasswordDialogShowing = false;
    private boolean visible = false;

    /**
     * Request codes must stay distinct so each activity result can be matched to the request that
     * started it.
     */
    private final int REQUEST_PLAY_SERVICES = 44;
    protected final int REQUEST_CHECK_SETTINGS = 45;
    private final int REQUEST_CHECK_GPS_SETTINGS = 46;

    /**
     * Shows the toolbar when the status bar becomes visible and hides it when the status bar is hidden.
     */
    private View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // The status bar counts as visible whenever SYSTEM_UI_FLAG_FULLSCREEN is clear; any
            // other flags in the mask are ignored.
            visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onSystemUiVisibilityChange: " + visible);
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // Showing starts the slide-down animation before the action bar appears. Hiding
                // removes the bar first and then slides the toolbar up.
                mToolbar.startAnimation(mSlideDown);
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
                mToolbar.startAnimation(mSlideUp);
            }
        }
    };

    /**
     * Hides the system UI in full screen mode once no touch happened for 5 seconds.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isFullScreenModeEnabled = false;
            if (mMVPPresenter != null) {
                isFullScreenModeEnabled = mMVPPresenter.isFullScreenEnabled();
            }
            IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    "autoHideRunnable. isFullScreenModeEnabled: " + isFullScreenModeEnabled + " ondrag: "
                    + ondrag + " inForeGround : " + isActivityInForeground()
                    + " inFocus: " + isActivityInFocus());
            // Nothing happens unless full screen is enabled and the window has focus; with no
            // presenter, full screen counts as disabled.
            if (isFullScreenModeEnabled && isActivityInFocus()) {
                if (!ondrag) {
                    currentTime = System.currentTimeMillis();
                    // lastTouch and currentTime are both wall-clock milliseconds. With a touch
                    // 3000 ms ago, the gap is 3000 and only the page and channel bars are hidden.
                    // At 5000 ms or more the system UI is hidden as well.
                    if (currentTime - lastTouch >= 5000L) {
                        if (!isActivityInForeground() && !isActivityInFocus()) {
                            isAutohideBackground = true;
                        } else {
                            isAutohideBackground = false;
                            hideSystemUI();
                        }
                    } else {
                        autoHidePageAndChannelBar();
                    }
                } else {
                    // While a drag is in progress, the system UI is left alone regardless of the
                    // touch gap.
                    autoHidePageAndChannelBar();
                }
            }
        }
    };

    private View.OnClickListener onSnackBarActionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the other listeners, there is no null check here, so the presenter must exist
            // before the snackbar action can be clicked.
            mMVPPresenter.onSnackBarActionButtonClick();
        }
    };

    private ShowHideViewGesture.SwipeListener channelRecyclerViewSwipeListener = new ShowHideViewGesture.SwipeListener() {
        @Override
        public void onSwipeRight() {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onSwipeRight");
        }

        @Override
        public void onSwipeLeft() {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "onSwipeLeft");
            if (mMVPPresenter != null) {
                mMVPPresenter.onChannelRecyclerViewSwipeLeft();
            }
        }

        @Override
        public void onLongPressed(MotionEvent e) {
            if (mChannelsListAdapter != null) {
                // A long press is forwarded only when the channel adapter exists; otherwise it is
                // ignored.
                mChannelsListAdapter.onLongPressed(e);
            }
        }
    };

    private PageListAdapter.PageItemListener pageRecyclerItemListener = new PageListAdapter.PageItemListener() {
        @Override
        public void onPageClicked(int pageUniqueId) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPageClicked " + pageUniqueId);
            // An open options dialog is closed before the page changes so it does not stay over
            // the newly chosen page.
            if (mPageDoubleTapUserAlert != null && mPageDoubleTapUserAlert.isShowing()) {
                mPageDoubleTapUserAlert.dismiss();
            }
            mMVPPresenter.onPageLayoutChange(pageUniqueId);
        }

        @Override
        public void onPageDoubleTap(int pageUniqueId) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPageDoubleTap" + pageUniqueId);
            // This runs on every double tap, but the builder below is created only once. Its items
            // are fixed from PAGE_LONG_CLICK_OPTIONS as they stand at the first double tap.
            IPEConstants.storeArrayList();
            if (mPageDoubleTapUserDialog == null) {
                mPageDoubleTapUserDialog = new AlertDialog.Builder(getInstance());
                mPageDoubleTapUserDialog.setItems(IPEConstants.PAGE_LONG_CLICK_OPTIONS,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index of the chosen option is passed straight to the presenter, so
                        // the order of PAGE_LONG_CLICK_OPTIONS defines its meaning.
                        mMVPPresenter.onDoubleTapOption(which);
                        dialog.dismiss();
                    }
                });
            }
            // The alert is also created once and reused; later taps only show it again.
            if (mPageDoubleTapUserAlert == null) {
                mPageDoubleTapUserAlert = mPageDoubleTapUserDialog.create();
                mPageDoubleTapUserAlert.setCanceledOnTouchOutside(true);
            }
            // If the alert is already showing, it is dismissed and shown again rather than
            // stacked.
            if (mPageDoubleTapUserAlert.isShowing()) {
                mPageDoubleTapUserAlert.dismiss();
            }
            mPageDoubleTapUserAlert.show();
        }

        @Override
        public void onPageMoved(int pageUniqueId) {
            mMVPPresenter.onPageMovedInPageList(pageUniqueId);
        }
    };

    protected SearchView.OnQueryTextListener channelListSearchQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView's default behaviour; filtering
            // already happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mMVPPresenter != null) {
                // Called on every keystroke, including an empty string when the field is cleared.
                mMVPPresenter.onChannelViewTextSearch(newText);
            }
            // True marks the text change as handled by this listener.
            return true;
        }
    };

    /**
     * Dispatches list and page refresh requests; msg.what selects the target, msg.obj the action.
     */
    private Handler.Callback measurementCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean returnValue = false;
            if (msg.what == WHAT_PAGE_LIST) {
                // msg.obj must be an Integer. A null obj throws NullPointerException on unboxing,
                // and any other type throws ClassCastException.
                if (RESET_PAGE_ADAPTER == ((Integer) msg.obj).intValue() && mPageListAdapter != null) {
                    mPageListAdapter.resetViewData();
                    returnValue = true;
                }
            } else if (msg.what == WHAT_CHANNEL_LIST) {
                // Reset is tested before update. If the adapter is null, a reset message returns
                // false and does not fall through to the update branch.
                if (RESET_CHANNEL_ADAPTER == ((Integer) msg.obj).intValue()) {
                    if (mChannelsListAdapter != null) {
                        mChannelsListAdapter.resetViewData();
                        returnValue = true;
                    }
                } else if (UPDATE_CHANNEL_LIST_VALUE == ((Integer) msg.obj).intValue() && mChannelsListAdapter != null) {
                    mChannelsListAdapter.refresh();
                    returnValue = true;
                }
            } else if (msg.what == WHAT_ALL_CHANNEL_LIST) {
                if (RESET_ALL_CHANNEL_ADAPTER == ((Integer) msg.obj).intValue()) {
                    if (layoutFragment != null) {
                        layoutFragment.resetAllChannelViewAdapter();
                        returnValue = true;
                    }
                } else if (UPDATE_ALL_CHANNEL_LIST_VALUE == ((Integer) msg.obj).intValue() && layoutFragment != null) {
                    layoutFragment.refreshAllChannelViewAdapter();
                    returnValue = true;
                }
            } else if (msg.what == WHAT_PAGE_LAYOUT_REFRESH && UPDATE_PAGE_LAYOUT_VALUE == ((Integer) msg.obj).intValue()
                    && layoutFragment != null) {
                layoutFragment.refreshPageDisplay();
                returnValue = true;
            }
            // False means the message was not consumed here, so the Handler's own handleMessage
            // still gets it. This happens for unknown codes or when the target adapter or fragment
            // is null.
            return returnValue;
        }
    };

    private Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            long elapsedTime = getAndroidRealElapsedTime() - chronometer.getBase();
            if (mMVPPresenter != null) {
                mMVPPresenter.onChronometerTickChanged();
            }
        }
    };

    /**
     * Periodically syncs the chart time while offline until stopped.
     */
    private class ChartOfflineUIRefreshRunnable implements Runnable {
        /**
         * Volatile so a stop() from another thread is seen by the next run() on the handler
         * thread.
         */
        private volatile boolean run = true;
        private final long delayInMillis;

        /**
         * The rate is the pause between syncs in milliseconds. For example, 500 gives about two
         * syncs per second.
         */
        public ChartOfflineUIRefreshRunnable(long ytChartOfflineRefreshRate) {
            delayInMillis = ytChartOfflineRefreshRate;
        }

        public void stop() {
            run = false;
        }

        @Override
        public void run() {
            if (mMVPPresenter != null) {
                mMVPPresenter.syncChartTimeAndUpdate();
            }
            // stop() prevents only the next repost. A run already queued still performs one more
            // sync.
            if (run) {
                // This posts whatever chartOfflineUIRefresh holds when it runs, which is not
                // necessarily this instance, on mUIHandler.
                mUIHandler.postDelayed(chartOfflineUIRefresh, delayInMillis);
            }
        }
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off. A new one is created
        // and acquired on every onCreate.
        wl = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wl.acquire();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate");
        /**
         * Register this activity as the app's current and parent activity.
         */
        IPEUtils.getInstance().setAppCurrentActivity(this);
        // Both the current and the parent activity are set to this instance.
        IPEUtils.getInstance().setAppParentActivity(this);

        mActivityInstance = this;
        IPEConstants.CURRENT_ACTIVITY = this;
        // The application context is stored, not the activity, so the stored reference does not
        // depend on this activity's lifetime.
        IPEAppConstants.setAppContext(getApplicationContext());

        IPEConstants.storeArrayList();

        // The layout is set before bindActivity runs.
        setContentView(R.layout.activity_measurement);
        bindActivity();
    }

    public void setLayoutFragment(LayoutFragment fragment){
        layoutFragment = fragment;
    }
}
