/*
 * Hosts the measurement screen. It binds the layout and sends each click, gesture, menu choice and
 * key press to a MeasurementPresenterImpl. It also implements MeasurementViewInterface, so the
 * presenter can drive the page list, the channel list, the page layout fragment, the toolbar icons
 * and the dialogs. Updates that may come from other threads are posted through mUIHandler, and
 * list refreshes travel as what/obj message pairs that measurementCallBack handles. Work that
 * needs the app service or the measurement service goes through their connection objects, and
 * commands issued before the measurement service binds are held in flags and replayed once it
 * connects. The presenter, connections, services and listeners are kept in a
 * NonConfigurationInstance so a configuration change reuses them, and unBindActivity releases them
 * only when the activity is finishing.
 */
package com.minemex.ipemotion.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Space;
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
import com.minemex.ipemotion.adapter.AllChannelViewAdapter;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.adapter.PageListAdapter;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.dialog.IPEmotionAbkFormDialog;
import com.minemex.ipemotion.fragment.BaseLayout;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterFactory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.receivers.IPEWifiEventsHelper;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEMeasureRawValue;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.services.IPEMeasurementServiceConnection;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEDividerDecoration;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.IPEmotionPDF;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.utils.PageChangeGestureDetector;
import com.minemex.ipemotion.utils.ShowHidePageViewGesture;
import com.minemex.ipemotion.utils.ShowHideViewGesture;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionLevelGauge;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Acts as the view side of the presenter pattern set up by MLBaseActivity. The presenter comes
 * from getPresenterFactory and reaches this class through onPresenterPrepared or
 * onPresenterRetainedAfterConfigurationChange. The class also listens for navigation drawer
 * choices, view clicks, channel value changes, touch reports from the layout, Play services
 * location-settings results and selections made in the list dialog.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener,MeasurementViewInterface,
        View.OnClickListener,MeasurementPresenterInterface.SignalDataChangeListener,
                                                MeasurementViewInterface.TouchDetection,
        ResultCallback<LocationSettingsResult>,IPEAbkListDialog.IPEmotionAbkListDialogInterface{

    private final static String TAG = "Measurement";
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationView mNavigationView;
    /**
     * Self reference returned by getInstance. cleanUp sets it to null in onDestroy, so dialogs,
     * toasts and intents built through getInstance after that get a null context. Several posted
     * runnables test getInstance() != null so they skip their work once the activity is destroyed.
     */
    private Measurement mActivityInstance;
    private ImageView mScreenShot,mStoreButton,mMarkerButton,mPlay_Button;
    private Button addPage,mSSIDName;
    private Toolbar mToolbar;
    /**
     * PageName and oldPageName are read from the page editor's result in onActivityResult and
     * passed on to the presenter. selectedPageName is not read anywhere in this class.
     */
    private String PageName = null, oldPageName = null, selectedPageName = null;
    private boolean isEditMode = false;
    private int pagePos = 0;
    private Animation mSlideDown, mSlideUp;
    private PageChangeGestureDetector mPageChangeGestureDetector;
    /**
     * Runnable that re-posts itself on mUIHandler while the offline chart refresh is active. A
     * non-null value means a refresh loop is already running, and startChartOfflineRefreshThread
     * then does not start a second one.
     */
    protected ChartOfflineUIRefreshRunnable chartOfflineUIRefresh;
    /**
     * Handler on the main looper.
     * <br>Used to post the auto-hide runnable.
     */
    protected Handler uiHandler;
    /*ui handler*/
    private Handler mUIHandler;
    /**
     * lastTouch holds the wall-clock time of the latest userTouch report. autoHideRunnable copies
     * the current time into currentTime and hides the system UI once the gap reaches 5000 ms.
     */
    private long lastTouch = 0, currentTime;
    /**
     * isAutohideBackground is saved in the instance state, and when set it makes onResume arm the
     * auto-hide timer again. ondrag comes from userTouch and keeps the timer re-arming during a
     * drag. inForeground follows window focus and is also cleared in onStop. isFinishingCalled
     * backs setIsFinishingCheck and isFinishingCheck.
     */
    private boolean isAutohideBackground, ondrag = false, inForeground = false,isFinishingCalled = false;
    /**
     * Window focus as last reported to onWindowFocusChanged. The auto-hide logic acts only while
     * this is true.
     */
    private boolean has_Window_Focus = false;
    private MenuItem menuItem;
    /**
     * pageChange_GestureDetector wraps the listener from getPageChangeGestureDetector. It receives
     * every touch on the page container and is also handed to the layout fragment through
     * setPageChangeGestureDetector.
     */
    private GestureDetector pageChange_GestureDetector,hideShowGestureDetector;
    /* MVP Impl Instance */
    private MeasurementPresenterImpl mMVPPresenter;
    private MeasurementPresenterFactory mMeasurementPresenterFactory;
    /**
     * Holds the objects that must survive a configuration change: presenter loader, presenter,
     * both service connections, both services, and the job and Wi-Fi listeners.
     * getOnRetainCustomNonConfigurationInstance hands it to the next activity unless this one is
     * finishing.
     */
    private NonConfigurationInstance mNonConfigurationInstance;
    private DrawerLayout mDrawerLayout;
    /**
     * The start or stop request and its measurement type, remembered by
     * startMeasurementAfterServiceConnected and replayed by onMeasurementServiceConnected. Only
     * the latest request is kept.
     */
    private IPEMeasurementServiceConnection.MEASUREMENT service_measurement;
    private IPEMeasurementServiceConnection.MEASUREMENT_TYPE service_measurement_type;
    /*hold the instance of app service*/
    private IPEAppService mService;
    /**
     * Instance to Measurement Service
     */
    private IPEMeasurementService mMeasurementService;
    private Chronometer mChronometer;
    /*text view which shows the current page name*/
    private TextView mPageNameIndicator;
    private Space mSpace_Tablet;
    private AllChannelViewAdapter.AllChannelViewListener allChannelAdapterListener;
    /**
     * Static flag that hideSystemUI clears each time full screen hides the system bars. Being
     * static, it is shared by every instance of this class.
     */
    public static boolean isTouched;
    /*hold the instance page list adapter*/
    private PageListAdapter mPageListAdapter;
    private RecyclerView mPagesRecyclerView;
    private IPEmotionLevelGauge mStorageLevelIcon;
    private LinearLayout pageIndicator;
    private LinearLayoutManager mLinearLayoutManager;
    private DividerItemDecoration mPageListDividerItemDecoration;
    private CoordinatorLayout mCoordinatorLayout;
    private FloatingActionButton mFab;
    private View mDecorView;
    //Search Menu Item
    private SearchView mChannelListSearchView;
    /*hold the instance channel list adapter*/
    private ChannelsListAdapter mChannelsListAdapter;
    private AppCompatTextView compatTextView;
    private RecyclerView mChannelsRecyclerView;
    private IPEDividerDecoration mIPEDividerDecoration;
    private LinearLayout channelsListLinearLayout;
    private LinearLayout pageContainerLinearLayout;
    private LinearLayout pageListLinearLayout;
    private ShowHidePageViewGesture.SwipeListener pageRecyclerViewSwipeListener;
    /**
     * Created by the first showNotConnectedDialog(true, ...) call and reused afterwards. Its
     * message and whether it has a cancel button are therefore fixed by that first call.
     */
    private Dialog notConnectedDialog;
    /**
     * Text held for the measurement service until it binds. It is read only while
     * sendTextMarkerCommand is set.
     */
    private String text_marker;
    /**
     * Partial wake lock acquired in onCreate and released in onDestroy. It keeps the CPU running
     * while this activity exists, even with the screen off.
     */
    private PowerManager.WakeLock wl;

    /**
     * Horizontal strip that createPageIndicator rebuilds on each call, with one equally weighted
     * cell per page.
     */
    LinearLayout  container;

    /**
     * Connection instance to {@link IPEAppService}
     */
    protected IPEAppServiceConnection mIPEAppServiceConnection;
    /*hold the ref of app service connection for measurement sevice*/
    protected IPEMeasurementServiceConnection mIPEAppMeasurementServiceConnection;

    /**
     * Internal Listener For various callbacks from other Module.
     * <br>{@link com.minemex.ipemotion.services.IPEJobServiceHelper.IPEJobServiceListener}</br>
     */
    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
    /**
     * Static reference to the current password dialog, so the password field's TextWatcher can
     * enable or disable its OK button. cleanUp clears it together with mPwdLayout and mPwdField.
     */
    private static Dialog passwordDialogBox = null;
    /**
     * Layout type returned from the page editor. Both request codes, 101 and 102, overwrite it in
     * onActivityResult.
     */
    private IPEPageData.LAYOUT_TYPE exposeLayoutType;

    protected AlertDialog mIPEHub2ConfigFilePasswordDialog;
    protected AlertDialog markerDialog;
    protected AlertDialog gpsInfoAlertDialog;

    protected AlertDialog.Builder mIPEHub2ConfigFilePasswordDialogBuilder;
    AlertDialog.Builder alertDialogBuilder;
    protected AlertDialog.Builder markerDialogBuilder;
    protected AlertDialog.Builder gpsInfoAlertDialogBuilder;

    /**
     * Progress dialog with the default progress message.
     */
    protected ProgressDialog progressDialog;
    protected FragmentTransaction mFragmentTransaction;
    /*fragment showing the page layout*/
    protected LayoutFragment layoutFragment;
    protected FragmentManager mFragmentManager;
    protected IPEWifiEventsHelper.WifiEventsListener mWifiEventListener;

    /**
     * Static holders for the password dialog body built in getPasswordDialogBoxView. The OK
     * handler reads the typed text from mPwdField.
     */
    private static LinearLayout mPwdLayout = null;
    private static EditText mPwdField = null;

    boolean isApplicationInImmersiveMode = false;
    /**
     * These two flags track the real visibility of the side lists as changed by the show and hide
     * helpers. Menu titles and the full screen code use the presenter's own flags instead.
     */
    private boolean isChannelListVisible = false;
    private boolean isPageListVisible = false;

    /**
     * Builder and dialog for the page double-tap options. Both are created on first use and reused
     * for later double taps.
     */
    private AlertDialog.Builder mPageDoubleTapUserDialog = null;
    private AlertDialog mPageDoubleTapUserAlert = null;

    /**
     * what codes for mUIHandler messages; each is paired with an action code passed as an Integer
     * in msg.obj. resetPageListData, resetChannelListData, resetAllChannelListData and
     * onChannelValueChanged send the same values as number literals, so a changed constant must
     * also be changed there.
     */
    protected final int WHAT_PAGE_LIST = 150;
    protected final int WHAT_CHANNEL_LIST = 160;
    protected final int WHAT_ALL_CHANNEL_LIST = 170;
    protected final int WHAT_PAGE_LAYOUT_REFRESH = 180;

    /**
     * Action codes carried in msg.obj. The RESET_* codes make an adapter reset its view data,
     * while the UPDATE_* codes only refresh the values on display.
     */
    protected final int RESET_PAGE_ADAPTER = 250;
    protected final int RESET_CHANNEL_ADAPTER = 260;
    protected final int UPDATE_CHANNEL_LIST_VALUE = 261;
    protected final int RESET_ALL_CHANNEL_ADAPTER = 270;
    protected final int UPDATE_ALL_CHANNEL_LIST_VALUE = 271;
    protected final int UPDATE_PAGE_LAYOUT_VALUE = 280;

    /**
     * to note the last time back button is pressed by user
     */
    private long lastTimeBackButtonPressed = 0;
    /**
     * Flags set while the measurement service is still binding. onMeasurementServiceConnected
     * sends each pending command once and clears its flag. A start or stop request, a storage
     * toggle and a text marker can all be pending at the same time.
     */
    private boolean startStopMeasurement = false;
    private boolean sendStorageCommand = false;
    private boolean sendTextMarkerCommand = false;
    /**
     * Set when getIPEHub2ConfigFilePassword finds its previous dialog still on screen; it stops
     * another dialog from being created.
     */
    private boolean isPasswordDialogShowing = false;
    /**
     * Whether the system bars are currently shown. The system UI listener updates it, and so do
     * the full screen toggles before they act.
     */
    private boolean visible = false;

    /**
     * Request codes for startActivityForResult and the resolution dialogs, answered in
     * onActivityResult. The Play services path uses the literal 44, the same value as
     * REQUEST_PLAY_SERVICES. The GPS resolution uses the literal 46, the same value as
     * REQUEST_CHECK_GPS_SETTINGS.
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
            // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the status bar is visible again, for
            // example after an edge swipe in immersive mode. The toolbar follows that state.
            visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onSystemUiVisibilityChange: " + visible);
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // The toolbar slides down and the action bar is shown together with the status
                // bar. Both are hidden and slid up when the status bar goes.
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
            // Full screen state is read from the presenter on each run. Without a presenter it
            // counts as off, and the runnable does nothing.
            boolean isFullScreenModeEnabled = false;
            if (mMVPPresenter != null) {
                isFullScreenModeEnabled = mMVPPresenter.isFullScreenEnabled();
            }
            IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    "autoHideRunnable. isFullScreenModeEnabled: " + isFullScreenModeEnabled + " ondrag: "
                    + ondrag + " inForeGround : " + isActivityInForeground()
                    + " inFocus: " + isActivityInFocus());
            // Outside focus or outside full screen nothing happens and the runnable is not
            // re-posted. onWindowFocusChanged and showSystemUI arm it again later.
            if (isFullScreenModeEnabled && isActivityInFocus()) {
                if (!ondrag) {
                    currentTime = System.currentTimeMillis();
                    // Worked case: lastTouch 10000 and a run at 15200 give 5200, which is at least
                    // 5000, so the system UI is hidden. With a touch at 12000 the gap is 3200, so
                    // autoHidePageAndChannelBar re-arms the timer for another five seconds.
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
                    // While a drag is reported, the hide is put off by re-arming the timer,
                    // without checking the idle time.
                    autoHidePageAndChannelBar();
                }
            }
        }
    };

    private View.OnClickListener onSnackBarActionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the snackbar action to the presenter. onShowSnackBar attaches this listener
            // only when its listenerAvailable argument is false.
            mMVPPresenter.onSnackBarActionButtonClick();
        }
    };

    /**
     * Gestures on the channel list. A left swipe goes to the presenter's
     * onChannelRecyclerViewSwipeLeft, a long press goes to the channel adapter, and a right swipe
     * is only logged.
     */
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
                mChannelsListAdapter.onLongPressed(e);
            }
        }
    };

    /**
     * Callbacks from PageListAdapter. Every callback identifies the page by its unique id, not by
     * its position in the list.
     */
    private PageListAdapter.PageItemListener pageRecyclerItemListener = new PageListAdapter.PageItemListener() {
        @Override
        public void onPageClicked(int pageUniqueId) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPageClicked " + pageUniqueId);
            // A plain click first closes any open double-tap options dialog, then asks the
            // presenter to display the clicked page.
            if (mPageDoubleTapUserAlert != null && mPageDoubleTapUserAlert.isShowing()) {
                mPageDoubleTapUserAlert.dismiss();
            }
            mMVPPresenter.onPageLayoutChange(pageUniqueId);
        }

        @Override
        public void onPageDoubleTap(int pageUniqueId) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "onPageDoubleTap" + pageUniqueId);
            IPEConstants.storeArrayList();
            // The options come from IPEConstants.PAGE_LONG_CLICK_OPTIONS, and the chosen index
            // goes to the presenter's onDoubleTapOption. In this class, onDoubleTabPagelist treats
            // index 0 as delete and any other index as page properties.
            if (mPageDoubleTapUserDialog == null) {
                mPageDoubleTapUserDialog = new AlertDialog.Builder(getInstance());
                mPageDoubleTapUserDialog.setItems(IPEConstants.PAGE_LONG_CLICK_OPTIONS,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMVPPresenter.onDoubleTapOption(which);
                        dialog.dismiss();
                    }
                });
            }
            if (mPageDoubleTapUserAlert == null) {
                mPageDoubleTapUserAlert = mPageDoubleTapUserDialog.create();
                mPageDoubleTapUserAlert.setCanceledOnTouchOutside(true);
            }
            // A dialog that is already visible is dismissed and shown again, so repeated double
            // taps leave only one dialog on screen.
            if (mPageDoubleTapUserAlert.isShowing()) {
                mPageDoubleTapUserAlert.dismiss();
            }
            mPageDoubleTapUserAlert.show();
        }

        @Override
        public void onPageMoved(int pageUniqueId) {
            // Reports a drag-and-drop reorder in the page list to the presenter, identified by the
            // moved page's unique id.
            mMVPPresenter.onPageMovedInPageList(pageUniqueId);
        }
    };

    /**
     * Search box of the channel list. Submit returns false, which keeps the SearchView's default
     * handling. Each text change, including the empty query set when the search is closed, is sent
     * to the presenter for filtering and reported as consumed.
     */
    protected SearchView.OnQueryTextListener channelListSearchQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (mMVPPresenter != null) {
                mMVPPresenter.onChannelViewTextSearch(newText);
            }
            return true;
        }
    };

    /**
     * Dispatches list and page refresh requests; msg.what selects the target, msg.obj the action.
     */
    private Handler.Callback measurementCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returns true only when a matching adapter or fragment existed and was told to act.
            // When this callback returns false, the Handler goes on to its own handleMessage.
            boolean returnValue = false;
            if (msg.what == WHAT_PAGE_LIST) {
                // msg.obj is cast to Integer without a check. Every sender in this class passes
                // Integer.valueOf of an action code.
                if (RESET_PAGE_ADAPTER == ((Integer) msg.obj).intValue() && mPageListAdapter != null) {
                    mPageListAdapter.resetViewData();
                    returnValue = true;
                }
            } else if (msg.what == WHAT_CHANNEL_LIST) {
                if (RESET_CHANNEL_ADAPTER == ((Integer) msg.obj).intValue()) {
                    if (mChannelsListAdapter != null) {
                        mChannelsListAdapter.resetViewData();
                        returnValue = true;
                    }
                } else if (UPDATE_CHANNEL_LIST_VALUE == ((Integer) msg.obj).intValue() && mChannelsListAdapter != null) {
                    // UPDATE only refreshes the values on display, while RESET makes the adapter
                    // reset its view data.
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
                // Page layout refresh has only an update action. The fragment redraws the current
                // page display.
                layoutFragment.refreshPageDisplay();
                returnValue = true;
            }
            return returnValue;
        }
    };

    private Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            long elapsedTime = getAndroidRealElapsedTime() - chronometer.getBase();
            // Each chronometer tick, about once per second, is sent to the presenter.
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
         * volatile so that a stop() from another thread is seen by the next run on the main
         * thread.
         */
        private volatile boolean run = true;
        /**
         * Pause between runs in milliseconds, taken from the rate passed to
         * startChartOfflineRefreshThread.
         */
        private final long delayInMillis;

        public ChartOfflineUIRefreshRunnable(long ytChartOfflineRefreshRate) {
            delayInMillis = ytChartOfflineRefreshRate;
        }

        public void stop() {
            run = false;
        }

        @Override
        public void run() {
            // Each run asks the presenter to sync chart time, then re-posts the runnable through
            // the chartOfflineUIRefresh field after delayInMillis. Once stop() clears run, the
            // current run finishes and no further run is queued.
            if (mMVPPresenter != null) {
                mMVPPresenter.syncChartTimeAndUpdate();
            }
            if (run) {
                mUIHandler.postDelayed(chartOfflineUIRefresh, delayInMillis);
            }
        }
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wl.acquire();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onCreate");
        /**
         * Register this activity as the app's current and parent activity.
         */
        IPEUtils.getInstance().setAppCurrentActivity(this);
        IPEUtils.getInstance().setAppParentActivity(this);

        // The self reference and the static CURRENT_ACTIVITY are set before any view is bound,
        // because bindActivity uses getInstance() as a listener and as the dialog context.
        mActivityInstance = this;
        IPEConstants.CURRENT_ACTIVITY = this;
        IPEAppConstants.setAppContext(getApplicationContext());

        IPEConstants.storeArrayList();

        // The content view must be set before bindActivity, which looks up every view by id.
        setContentView(R.layout.activity_measurement);
        bindActivity();
    }

    /**
     * Lets the layout fragment register itself. Most of the page, chart and channel-view methods
     * below skip their work while it is null.
     */
    public void setLayoutFragment(LayoutFragment fragment){
        layoutFragment = fragment;
    }


    /**
     * True for large and extra-large screen layouts, because the size bits are compared with >=
     * against SCREENLAYOUT_SIZE_LARGE.
     */
    private static boolean isTablet(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * defined and bind all components of layout to required Variable which will further use to display data on them.
     */
    private void bindActivity() {

        // IPEmotion constants
        mUIHandler = new Handler(getMainLooper(), measurementCallBack);
        // The coordinator layout is the anchor for the snackbars of the three-argument
        // onShowSnackBar overload.
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.measurement_coordinator);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        // The tick listener is attached here, but the chronometer only ticks between
        // startChronometer and stopChronometer.
        mChronometer.setOnChronometerTickListener(chronometerTickListener);
        mDecorView = getWindow().getDecorView();
        // Starts with the system bars visible. The listener attached next keeps the toolbar in
        // step with the status bar.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mDecorView.setOnSystemUiVisibilityChangeListener(this.mOnSystemUiVisibilityChangeListener);
        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        pageIndicator = (LinearLayout) findViewById(R.id.page_indicator_view);
        compatTextView = (AppCompatTextView) findViewById(R.id.actionbar_title);

        // This test reads DEVICE_HEIGHT before it is refreshed below. Its result is replaced a few
        // lines later by the spacer test, so IS_DEVICE_TABLET ends up depending only on whether
        // the layout contains custom_action_bar_tablet_space.
        if (!isTablet(this) && IPEConstants.DEVICE_HEIGHT <= 500){
            IPEConstants.IS_DEVICE_TABLET = false;
        }
        else {
            IPEConstants.IS_DEVICE_TABLET = true;
        }
        IPEConstants.DEVICE_HEIGHT = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        IPEConstants.DEVICE_DENSITY = getApplicationContext().getResources().getDisplayMetrics().density;
        // DEVICE_HEIGHT ends up in density-independent pixels: for example, 1920 px at density 3.0
        // gives 640. DEVICE_WIDTH stays in raw pixels.
        IPEConstants.DEVICE_HEIGHT = (int) (IPEConstants.DEVICE_HEIGHT /IPEConstants.DEVICE_DENSITY);
        IPEConstants.DEVICE_WIDTH = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mSpace_Tablet=(Space) findViewById(R.id.custom_action_bar_tablet_space);
        // The spacer exists only in the layout variant that contains it. Its presence sets the
        // tablet flag that onPrepareOptionsMenu reads to show or hide menu item 6.
        if (mSpace_Tablet!=null) {
            IPEConstants.IS_DEVICE_TABLET=true;
        }
        else{
            IPEConstants.IS_DEVICE_TABLET=false;
        }
        // IPEmotion constants

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        /* Setup Navigation Drawer */
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout,
                mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle is registered to follow drawer slides, and syncState aligns its indicator
        // with the drawer's current open or closed state.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        mActionBarDrawerToggle.syncState();


        // Input for Side Drawer
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav = mNavigationView.getMenu();
        // The measurement drawer entry is kept in a field so onStart can reset its title on each
        // start.
        menuItem = nav.findItem(R.id.nav_measurement);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Set the toolbar navigation icon
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_launcher);
        }
        // Save the app context if it is not set yet
        if (IPEAppConstants.getAppContext() == null) {
            IPEAppConstants.setAppContext(getApplicationContext());
        }
        // Store the current display language
        IPEConstants.APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(this);
        mSSIDName = (Button) findViewById(R.id.ssid_name_view);
        mScreenShot=(ImageView)findViewById(R.id.icon_camera);
        if(mScreenShot!=null){
            // The camera icon is optional in the layout. The store and marker icons below are used
            // without a check.
            mScreenShot.setOnClickListener(getInstance());
        }
        mStoreButton=(ImageView)findViewById(R.id.icon_store);
        mStoreButton.setOnClickListener(getInstance());
        mMarkerButton=(ImageView)findViewById(R.id.icon_marker);
        mMarkerButton.setOnClickListener(getInstance());
        mStorageLevelIcon = (IPEmotionLevelGauge) findViewById(R.id.storageTestView);
        // Touches on the page container go straight to the page-change detector, whose return
        // value tells the view whether the gesture was consumed.
        pageChange_GestureDetector = new GestureDetector(getInstance(),getPageChangeGestureDetector());
        pageContainerLinearLayout=(LinearLayout)findViewById(R.id.page_container_parent_layout) ;
        pageContainerLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pageChange_GestureDetector.onTouchEvent(event);
            }
        });
        pageListLinearLayout = (LinearLayout) findViewById(R.id.page_List_view_layout);
        channelsListLinearLayout = (LinearLayout) findViewById(R.id.channel_List_view_layout);
        addPage = (Button) findViewById(R.id.add_page_button);
        mPagesRecyclerView = (RecyclerView) findViewById(R.id.pages_recycler_view);
        // The divider is added only when the layout manager is a LinearLayoutManager already
        // attached from the XML layout. Its orientation decides the divider direction.
        mLinearLayoutManager = (LinearLayoutManager) mPagesRecyclerView.getLayoutManager();
        if (mPagesRecyclerView != null && mLinearLayoutManager != null) {
            mPageListDividerItemDecoration = new DividerItemDecoration(mPagesRecyclerView.getContext(),
                    mLinearLayoutManager.getOrientation());
            if (mPageListDividerItemDecoration != null) {
                mPagesRecyclerView.addItemDecoration(mPageListDividerItemDecoration);
            }
        }

        mChannelsRecyclerView = (RecyclerView) findViewById(R.id.channels_list_recycler_view);
        mChannelListSearchView = (SearchView) findViewById(R.id.channels_list_search_view);
        mPlay_Button = (ImageView) findViewById(R.id.play_button);
        mPlay_Button.setOnClickListener(this);
        mSSIDName.setOnClickListener(this);
        mPageNameIndicator = (TextView) findViewById(R.id.page_name_indicator);
        // Both showProgress overloads share this dialog. The user cannot cancel it, so it stays
        // until showProgress(false) dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getInstance());
        }
        progressDialog.setMessage(getResources().getString(R.string.progress_bar_default_msg));
        progressDialog.setCancelable(false);
        mFragmentManager = getSupportFragmentManager();

    }

    /* MVPPresenter Base class methods */

    /**
     * Begin Override methods for MVPPresenter Framework
     */

    @Override
    protected PresenterFactory<MeasurementPresenterImpl> getPresenterFactory() {
        // The factory is created lazily. A factory injected through setMeasurementPresenterFactory
        // before the base class asks for one is used instead.
        return this.getMeasurementPresenterFactory();
    }

    protected MeasurementPresenterFactory getMeasurementPresenterFactory() {
        if (mMeasurementPresenterFactory == null) {
            mMeasurementPresenterFactory = new MeasurementPresenterFactory();
        }
        return mMeasurementPresenterFactory;
    }

    /**
     * Override to provide you own instance of PresenterFactory
     */
    public void setMeasurementPresenterFactory(MeasurementPresenterFactory presenterFactory) {
        this.mMeasurementPresenterFactory = presenterFactory;
    }

    @Override
    protected String getBasePresenterActivityTag() {
        return "Measurement";
    }

    @Override
    protected void onPresenterPrepared(@NonNull MeasurementPresenterImpl presenter) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPresenterPrepared");
        // The presenter and its loader are also stored in the retained instance, which is created
        // here on first use, so a configuration change can hand the same objects back.
        this.mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance();
        }
        mNonConfigurationInstance.mPresenterLoader = getPresenterLoader();
        mNonConfigurationInstance.mPresenter = this.mMVPPresenter;

    }

    @Override
    protected void onPresenterRetainedAfterConfigurationChange(MeasurementPresenterImpl retainedPresenter) {
        // After a configuration change only the presenter reference is taken over here. Adapters
        // and services are reattached in onPresenterStart.
        this.mMVPPresenter = retainedPresenter;
    }

    @Override
    protected void onPresenterStart() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPresenterStart");
        // The page and channel adapters are prepared before the presenter starts.
        // connectToAppService runs last, after the presenter has started and uploaded its pages.
        setPageListAdapter();
        setChannelListAdapter();
        mMVPPresenter.onStart();
        mMVPPresenter.onPageUpload();
        connectToAppService();
    }

    @Override
    protected void onPresenterDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPresenterDestroyed");
        // From here on the presenter is null. The null checks around mMVPPresenter in callbacks
        // and runnables cover this window.
        this.mMVPPresenter = null;
    }

    @Override
    protected Object getOnRetainCustomNonConfigurationInstance() {
        // Nothing is retained when the activity is finishing, so connections and services are not
        // carried into a new activity after the user leaves.
        return this.isFinishing() ? null : mNonConfigurationInstance;
    }

    private View getDecorView(){
		return getWindow().getDecorView();
	}

    /**
     * End Override methods for MVPPresenter Framework
     */

    @Override
    public void userTouch(boolean onDrag) {
        // The layout calls this for each touch. The time restarts the five-second idle count of
        // autoHideRunnable, and while onDrag is true the runnable re-arms instead of hiding.
        lastTouch = System.currentTimeMillis();
        ondrag = onDrag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on while this activity is resumed. onPause clears the flag.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onResume");
        // Resuming clears the mark that onPause set, which lets stop() unbind later when the
        // activity finishes.
        setIsFinishingCheck(false);
        mMVPPresenter.onResume();

        invalidateOptionsMenu();
        // If full screen auto-hide was active before, for example as restored from the saved
        // state, the auto-hide timer is armed again.
        if (isAutohideBackground) {
            autoHidePageAndChannelBar();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMVPPresenter != null) {
            // Restores the flags written in onSaveInstanceState. The full screen flag reaches the
            // presenter only if one already exists at this point.
            mMVPPresenter.setFullScreenEnabled(savedInstanceState.getBoolean("isFullScreen", false));
        }
        isAutohideBackground = savedInstanceState.getBoolean("isFullScreenAutoHide", false);
    }

    public boolean isActivityInForeground() {
        return inForeground;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPause");
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only a finishing activity releases its services here. A pause caused by a dialog or
        // another activity keeps them bound.
        if (isFinishing()) {
            inForeground = false;
            unBindActivity();
        }
        // Marks that onPause has run, so stop() in the following onStop does not unbind a second
        // time. onResume and regained window focus clear the mark.
        setIsFinishingCheck(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onStop");
        // stop() unbinds only when the activity is finishing and the onPause mark has been cleared
        // again.
        inForeground = false;
        stop();
    }

    /**
     * This method is responsible for Setting up the page indicator.
     * The current page is drawn in {@link com.minemex.ipemotion.R.color#scroll_DarkGrey},
     * the others in {@link com.minemex.ipemotion.R.color#scroll_LightGrey}.
     *
     * @param pageUID ID of the page
     */
    private void createPageIndicator(int pageUID) {
        // Worked case: page keys [3, 7, 9] and pageUID 7 give weightSum 3 and three cells of
        // weight 1. The middle cell is dark grey and the others are light grey. The == comparison
        // unboxes each Integer key against the int id, so it compares values.
        if (pageIndicator != null) {
            ArrayList<Integer> PagesKeyList = mMVPPresenter.getPageDataKeyList();
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "createPageIndicator " + " "+PagesKeyList);
            pageIndicator.removeAllViews();
            // The strip is rebuilt from scratch on each call, so added, removed or reordered pages
            // show correctly without any change tracking.
            container = new LinearLayout(IPEAppConstants.getAppContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setWeightSum(PagesKeyList.size());
            container.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < PagesKeyList.size(); i++) {
                LinearLayout view = new LinearLayout(IPEAppConstants.getAppContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                if (PagesKeyList.get(i) == pageUID) {
                    view.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.scroll_DarkGrey));
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.scroll_LightGrey));
                }
                container.addView(view);
            }
            pageIndicator.addView(container);

        }
    }



    @Override
    protected void onDestroy() {
        // cleanUp runs before the wake lock is released and stops the offline chart refresh while
        // mUIHandler still exists.
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onDestroy");
        IPEConstants.APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();
        IPEConstants.storeArrayList();
        cleanUp();
        wl.release();
        pageIndicator = null;
    }

    private void stop() {
        // Unbinds only when onPause has not left its mark and the activity is finishing. Otherwise
        // onPause or cleanUp handles the release.
        if (!isFinishingCheck()) {
            if (isFinishing()) {
                unBindActivity();
            }
        }
    }

    private void cleanUp() {
        // The chart refresh is stopped first because stopping it needs mUIHandler, which is set to
        // null below.
        stopChartOfflineRefreshThread();
        if (isFinishing()) {
            // When finishing, the current open ABK device is removed through the app service
            // before the service is unbound.
            removeOpenABK();
            unBindActivity();
        }
        // After this line mUIHandler is null. Each method that posts to it checks for null first,
        // so callbacks arriving after onDestroy are dropped. The static password dialog fields
        // hold views built with this activity as their context, so they are cleared as well.
        mUIHandler = null;
        passwordDialogBox = null;
        mPwdLayout = null;
        mPwdField = null;
        // null reference
        mActivityInstance = null;
    }

    /**
     * Arms autoHideRunnable to run in 5000 ms, but only while the window has focus and full screen
     * is on. Any earlier pending run is removed first, so repeated calls push the deadline back.
     * The auto-hide handler is created here on demand, and exitFullScreenMode sets it to null.
     */
    public void autoHidePageAndChannelBar() {
            IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "lastTouch :" + lastTouch + " currentTime" + currentTime + " Difference  :" + (currentTime - lastTouch));
        boolean isFullScreenModeEnabled = false;
        if (mMVPPresenter != null) {
            isFullScreenModeEnabled = mMVPPresenter.isFullScreenEnabled();
        }
        if (isActivityInFocus() && isFullScreenModeEnabled) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            } else {
                uiHandler.removeCallbacks(autoHideRunnable);
            }
            uiHandler.postDelayed(autoHideRunnable, 5000);

        }
    }

    /**
     * Unbind service connection {@linkplain #mIPEAppServiceConnection} from {@link IPEAppService}.
     * <br> Also make all reference {@code null} , so that it avoid memory leak.</br>
     */
    private void unBindActivity() {

        // Order of teardown: the presenter stops any running measurement and learns the view is
        // finishing, then the measurement service is unbound, then this activity's callbacks are
        // removed from the app service, and only then is the app service unbound.
        try {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unBindActivity");
            if (mMVPPresenter != null) {
                mMVPPresenter.stopMeasurementIfRunning();
                mMVPPresenter.setIsViewFinishing(true);
                mMVPPresenter.onUnBindActivity();
            }
            disconnectFromMeasurementService();
            onIPEAppServiceDisconnected();
            if (mIPEAppServiceConnection != null) {
                mIPEAppServiceConnection.unBoundFromIPEAppService();
            }
            // Clearing the references lets a later call skip the unbind, since this method can be
            // reached from onPause, stop() and cleanUp(). Any exception is logged and not
            // rethrown, so teardown continues.
            mMeasurementService = null;
            mService = null;
            mIPEJobServiceListener = null;
            mIPEAppServiceConnection = null;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }


    @Override
    public void onBackPressed() {

        // An open drawer is closed first. Otherwise the presenter receives the back press together
        // with the localized message to show. The double-press close is implemented in
        // onCloseOfActivity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            String message = getResources().getString(R.string.back_button_message);
            mMVPPresenter.onBackPressed(message);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys isFullScreen and isFullScreenAutoHide must match the ones read in
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (mMVPPresenter != null) {
            outState.putBoolean("isFullScreen", mMVPPresenter.isFullScreenEnabled());
        }
        outState.putBoolean("isFullScreenAutoHide", isAutohideBackground);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onStart");
        // The add-page listener is set on each start, and setting it again replaces the previous
        // one.
        if (addPage != null) {
            addPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMVPPresenter.onNewPageButtonClicked();
                }
            });
        }
        // Each time the screen becomes visible, the drawer entry and the custom action bar title
        // are reset to the measurement label.
        menuItem.setTitle(R.string.nav_measurement);
        compatTextView.setText(R.string.nav_measurement);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onCreateOptionsMenu()");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measurement, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * onPrepareOptionsMenu will be used for check
     * is channel List is visible or not.
     * it will decide menu item based on these variables
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPrepareOptionsMenu().enter");

        // Defaults used when there is no presenter: both lists counted as hidden, full screen off,
        // channel description shown, and page id -1.
        boolean ischannelListVisible = false;
        boolean isPageListVisible = false;
        boolean isFullScreenModeEnabled = false;
        boolean showChannelDescription = true;
        int pageUniqueId = -1;
        if (mMVPPresenter != null) {
            ischannelListVisible = mMVPPresenter.ifChannelListVisible();
            isPageListVisible = mMVPPresenter.ifPageListVisible();
            isFullScreenModeEnabled = mMVPPresenter.isFullScreenEnabled();
            pageUniqueId = mMVPPresenter.getMVPViewPageUniqueId();
            showChannelDescription = mMVPPresenter.getShowChannelDescription();
        }

        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPrepareOptionsMenu()" + isChannelListVisible + "isPageListVisible " + isPageListVisible + " pageUniqueId: " + pageUniqueId);

        // Each toggle item's title names the action it will perform: a visible channel bar offers
        // hide, a hidden one offers show.
        if (!ischannelListVisible) {
            menu.findItem(R.id.action_hideChannelBar).setTitle(getResources().getString(R.string.actionShowChannelBar));
        } else {
            menu.findItem(R.id.action_hideChannelBar).setTitle(getResources().getString(R.string.actionHideChannelBar));
        }
        if (!isPageListVisible) {
            menu.findItem(R.id.action_hidePageBar).setTitle(getResources().getString(R.string.actionShowPageBar));

        } else {
            menu.findItem(R.id.action_hidePageBar).setTitle(getResources().getString(R.string.actionHidePageBar));
        }
        if (isFullScreenModeEnabled) {
            menu.findItem(R.id.action_fullscreen).setTitle(R.string.actionExitFullscreen);
        } else {
            menu.findItem(R.id.action_fullscreen).setTitle(R.string.actionEnterFullscreen);
        }
        if (showChannelDescription) {
            menu.findItem(R.id.action_showHideChannelDescription).setTitle(R.string.actionHideChannelDescription);
        } else {
            menu.findItem(R.id.action_showHideChannelDescription).setTitle(R.string.actionShowChannelDescription);
        }
        // Item positions follow the order in R.menu.measurement. The inline labels name 0 as new
        // page, 1 as page layout, 2 as remove page and 6 as full screen. The page id block further
        // down overrides earlier settings for items 1, 2 and 6.
        menu.getItem(1).setVisible(true);
        if (IPEConstants.IS_DEVICE_TABLET) {
            menu.getItem(6).setVisible(false);
        } else {
            menu.getItem(6).setVisible(true);
            menu.getItem(1).setVisible(true);
        }
        // Worked case: page id 0 hides items 1 and 2 and shows item 5, leaving item 6 as the
        // tablet test set it. Any other id, such as 4 or the default -1, shows items 0, 1 and 2
        // and hides items 5 and 6 whatever the tablet test decided.
        if (pageUniqueId != 0) {
            menu.getItem(0).setVisible(true); //New Page
            menu.getItem(2).setVisible(true); // Remove Page
            menu.getItem(1).setVisible(true); // Page Layout
        } else {
            menu.getItem(1).setVisible(false);
        }
        if (pageUniqueId == 0) {
            menu.getItem(1).setVisible(false); // Page Layout
            menu.getItem(2).setVisible(false); //Remove Page
            menu.getItem(5).setVisible(true);
        } else {
            menu.getItem(1).setVisible(true); // Page Layout
            menu.getItem(2).setVisible(true); // Remove Page
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(false); //FULL SCREEN
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles selection of the options menu items.
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each item goes to the presenter except full screen, which is handled here and rebuilds
        // the menu at once so the enter or exit title changes. Every branch still returns the
        // superclass result.
        switch (item.getItemId())
        {
            case R.id.action_newPage:
                mMVPPresenter.onNewPageButtonClicked();
                break;
            case R.id.action_pageLayout:
                mMVPPresenter.onPagePropertiesButtonClicked();
                break;
            case R.id.action_removePage:
                mMVPPresenter.onPageDeleted();
                break;
            case R.id.action_hideChannelBar:
                mMVPPresenter.toggleChannelsRecyclerViewVisibility();
                break;
            case R.id.action_hidePageBar:
                mMVPPresenter.togglePagesRecyclerViewVisibility();
                break;
            case R.id.view_exportpdf:
                mMVPPresenter.onExportToPdf();
                break;
            case R.id.action_screenshot:
                mMVPPresenter.onScreenShotButtonClicked(getResources().getString(R.string.takingScreenshot));
                break;
            case R.id.action_fullscreen:
                toggleFullScreenVisibility();
                invalidateOptionsMenu();
                break;
            case R.id.action_showHideChannelDescription:
                mMVPPresenter.toggleChannelDescriptionVisibility();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * this method use for when Navigation drawer will be open positioning on Item Status
     * it will work for menu selection
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Each drawer entry goes to the presenter and the drawer then closes. Returning false
        // leaves the item without the selected highlight.
        int id = item.getItemId();

        if (id == R.id.nav_measurement)
        {
            mMVPPresenter.onMeasurementNavButtonClicked();
        }
        else if (id == R.id.nav_configuration)
        {
            mMVPPresenter.onConfigurationNavButtonClicked();
        }
        else if (id == R.id.nav_settings)
        {
            mMVPPresenter.onSettingsNavButtonClicked();
        }
        else if (id == R.id.nav_help)
        {
            mMVPPresenter.onHelpNavButtonClicked();
        }
       DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }


    @Override
    public void onClick(View v)
    {
        // Dispatches by view id for the views registered in bindActivity. The FAB handler also
        // receives the clicked view.
        switch (v.getId())
        {
            case R.id.fab:
                mMVPPresenter.onFABButtonClicked(v);
                break;
            case R.id.icon_marker:
                mMVPPresenter.onMarkerIconClicked();
                break;
            case R.id.play_button:
                mMVPPresenter.onPlayButtonClicked();
                break;
            case R.id.icon_store:
                mMVPPresenter.onStoreIconClicked();
                break;
            case R.id.ssid_name_view:
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Clicked SSid Name");
                mMVPPresenter.onSSIdNameClicked();
                break;
            case R.id.icon_camera:
                mMVPPresenter.onScreenShotButtonClicked(getResources().getString(R.string.takingScreenshot));
                break;
            default:
                break;
        }
    }

    /* Method will Overridden for getting already created configuration page details
     * and updating information on to page List
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onActivityResult");

        // 101 is the request code used by showPagePropertiesActivity. The returned layout type,
        // new name and old name go to the presenter as a rename. A missing intent or missing
        // extras are ignored.
        if (requestCode == 101)
        {
            if (data != null)
            {
                Bundle mResultBundle = data.getExtras();
                if (mResultBundle != null)
                {
                    exposeLayoutType = (IPEPageData.LAYOUT_TYPE) mResultBundle.getSerializable("layoutType");
                    PageName = mResultBundle.getString("pageName");
                    oldPageName = mResultBundle.getString("oldPageName");
                    IPELog.trace(IPETraceCategory.NORMAL, "onviewportActivity_101", "$$"+exposeLayoutType+"##"+PageName+"##"+oldPageName+"$$"+isEditMode);
                    mMVPPresenter.onPageRename(exposeLayoutType, PageName, oldPageName);
                }
            }
        }
        // if page is newly Created Updating Page Container and Page list
        else if (requestCode == 102)
        {
            // 102 comes from showNewPageActivity. The result adds a page with the returned layout
            // type and name; oldPageName is read here only for the trace.
            if (data != null)
            {
                Bundle mResultBundle = data.getExtras();
                if (mResultBundle != null)
                {
                    exposeLayoutType = (IPEPageData.LAYOUT_TYPE) mResultBundle.getSerializable("layoutType");
                    PageName = mResultBundle.getString("pageName");
                    oldPageName = mResultBundle.getString("oldPageName");
                    IPELog.trace(IPETraceCategory.NORMAL, "onviewportActivity_102", "$$" + exposeLayoutType + "##" + PageName + "##" + oldPageName + "$$" + isEditMode);
                    mMVPPresenter.onNewPageAdded(exposeLayoutType, PageName);
                }
            }
        }
        else if (requestCode == MeasurementPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE)
        {
            // canWrite is read again after returning from the system settings screen. Its answer
            // goes to the presenter as if it were a runtime permission result for WRITE_SETTINGS.
            // Below API 23 nothing is reported.
            if (Build.VERSION.SDK_INT >= 23)
            {
                boolean granted = Settings.System.canWrite(getInstance());
                if (granted)
                {
                    mMVPPresenter.onRequestPermissionsResult(MeasurementPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE, new String[]{android.Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
                else
                {
                    mMVPPresenter.onRequestPermissionsResult(MeasurementPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE, new String[]{android.Manifest.permission.WRITE_SETTINGS}, new int[]{PackageManager.PERMISSION_DENIED });
                }
            }
        }

        else if (requestCode == 44)
        {
            // 44 is the request code of the Play services error dialog started through
            // checkPlayServices and showGooglePlayServiceErrorDialog. On OK the location settings
            // check is retried with the app service's GoogleApiClient; on cancel the presenter is
            // told. Other result codes are ignored.
            switch(resultCode)
            {
                case Activity.RESULT_OK:
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "REQUEST_PLAY_SERVICES.RESULT_OK");
                    checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
                        break;
                case Activity.RESULT_CANCELED:
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "REQUEST_PLAY_SERVICES.RESULT_CANCELED");
                    mMVPPresenter.onPlayServicesErrorDialogResultCancelled();
                    break;
                default:
                    break;
            }
        }
        else if (requestCode == REQUEST_CHECK_SETTINGS)
        {
            // Result of the location settings resolution started in onResult. Any result other
            // than RESULT_OK counts as not ready for a Wi-Fi scan.
            mMVPPresenter.onWifiScanReady(resultCode == Activity.RESULT_OK);
        }
        else if (requestCode == REQUEST_CHECK_GPS_SETTINGS)
        {
            // Result of the GPS resolution started in checkIfCurrentGPSSettingsSatisfied. Anything
            // other than RESULT_OK counts as GPS not ready.
            mMVPPresenter.onGpsReady(resultCode == Activity.RESULT_OK);
        }


    }



    /**
     * this method use for screen shot generation,
     * it will capture whole screen using this method.
     *
     * @param screenshotUsedIAWFile
     *         this fileName to enter text while save bitmap of screenshot.
     */
    @Override
    public void createScreenShotBitMap(String screenshotUsedIAWFile)
    {
        // The root view normally comes from the decor view, with the content view as a fallback. A
        // path with no window or view ends in the failure report at the end of the method. The
        // file path reports success or failure from inside the try block and returns.
        if(getWindow() !=null && getWindow().getDecorView()!=null)
        {
            View rootView = getWindow().getDecorView().getRootView();

            if(rootView == null)
            {
                View androidView = getWindow().getDecorView().findViewById(android.R.id.content);
                rootView = androidView.getRootView();
            }

            // The drawing cache is enabled only while the bitmap is taken. Bitmap.createBitmap
            // copies the cache, so the cache can be disabled before the copy is compressed.
            if(rootView!=null)
            {
                // Enable drawing cache to create bitmap of screen
                rootView.setDrawingCacheEnabled(true);

                // Create Bitmap of whole screen using drawing cache
                Bitmap screenShotBitmap = Bitmap.createBitmap(rootView.getDrawingCache());

                // Disable view drawing cache
                rootView.setDrawingCacheEnabled(false);

                File parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                try
                {
                    // mkdirs is called on both folder levels, and the call has no effect when a
                    // folder already exists. The file name is a fixed prefix, the given argument,
                    // and the current time formatted yyyy-MM-dd-HH-mm-ss. Two shots in the same
                    // second get the same name, and the second overwrites the first.
                    parentFile.mkdirs();
                    File screenShotDir = new File(parentFile, "Screenshots");
                    screenShotDir.mkdirs();
                    SimpleDateFormat date_Time_Format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                    String file_name = "IPEmotion APP_" + screenshotUsedIAWFile
                            + "_" + date_Time_Format.format(new Date())
                            + ".jpeg";

                    File screenShot = new File(screenShotDir, file_name);
                    FileOutputStream fos = new FileOutputStream(screenShot);
                    // JPEG quality 100 is the highest setting the compressor accepts.
                    screenShotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                    fos.close();

                    // make the new file known to the media store
                    IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{screenShot.getAbsolutePath()});

                    // The presenter receives the message with the saved path, or the failure text,
                    // and a flag telling success or failure.
                    if (mMVPPresenter != null)
                    {
                        mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotSaved) + " " + screenShot.getAbsolutePath(), true);
                    }
                    return;
                }
                catch (Exception e)
                {
                    IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
                    if (mMVPPresenter != null)
                    {
                        mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotFailed), false);
                    }
                    return;
                }
            }
        }

        // Reached when there is no window, decor view or root view.
        if (mMVPPresenter != null)
        {
            mMVPPresenter.screenShotSuccess(getResources().getString(R.string.screenshotFailed), false);
        }

    }

    @Override
    public void VisualElemetLongPressListener(IPEPageData.VisualElementType elementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId)
    {
        // Passes the long-pressed element, its layout slot, the channel ids and data, and the
        // current page id to the layout fragment.
        layoutFragment.onVisualElementLongPress(elementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
    }

    @Override
    public void refreshViewOnChannelAdd(IPEPageData.LayoutIndex layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataHashMap, VisualElement visualElement, IPEPageData.VisualElementType visualElementType, int currentPage, com.minemex.ipemotion.repo.Settings settings)
    {
        // After the fragment has added the channel to the element, onPageDisplayed is reported to
        // the presenter.
        layoutFragment.onAddingChannelToVisualElement(layoutIndex, layoutType, channelList, channelDataHashMap, visualElement, visualElementType, currentPage, settings);
        mMVPPresenter.onPageDisplayed();
    }

    @Override
    public void showMessage(int size)
    {
        // The toast text is built from two string resources around the number. For example, size 8
        // gives the maxChannel text, then 8, then the maxChannelAllow text, separated by spaces.
        mMVPPresenter.onToastMessage(getResources().getString(R.string.maxChannel) + " " + size + " " + getResources().getString(R.string.maxChannelAllow), MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void showVisualChooserDialog(IPEPageData.LayoutIndex layoutIndex, int channelUniqueId)
    {
        layoutFragment.showVisualChooser(layoutIndex, channelUniqueId);
    }

    @Override
    public void showChannelPresentMessage()
    {
        mMVPPresenter.onToastMessage(getString(R.string.duplicateChannel), MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Setting Wi-Fi SSID on the SSID name view
     *
     * @param ssidName
     *         it is a string using which we will be updating SSID Value
     */
    @Override
    public void setSSIDNameText(final String ssidName)
    {
        // May be called from any thread: the text is set in a runnable posted to the main looper.
        // Nothing happens once mUIHandler is gone.
        if (mUIHandler != null)
        {
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mSSIDName != null)
                    {
                        mSSIDName.setText(ssidName);
                    }
                }
            });
        }
    }


    @Override
    public void onVisualElementDelete(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType)
    {
        layoutFragment.onVisualElementDelete(layoutType, layoutIndex, visualElementType);
    }

    @Override
    public void onStartHelpActivity()
    {
        startActivity(new Intent(getInstance(), Help.class));
    }

    // Show custom Toast
    @Override
    public void showCustomToast(final String message,final boolean isLongDuration)
    {
        // No toast is shown after cleanUp has cleared mActivityInstance. The toast itself is built
        // on the UI thread.
        if(mActivityInstance != null)
        {
            mActivityInstance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    int duration = isLongDuration ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT;
                    // this activity, not mActivityInstance, which cleanUp clears before a posted toast runs
                    Toast toast = Toast.makeText(Measurement.this, message, duration);
                    // When the toast has a view, it is recoloured, and its first child is taken as
                    // the message TextView and enlarged to 18 sp.
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    if (toast_linear_layout != null)
                    {
                        toast_linear_layout.setBackgroundColor(getResources().getColor(R.color.primSelection_Blue));
                        TextView toastMessage = (TextView) toast_linear_layout.getChildAt(0);
                        toastMessage.setTextSize(18);
                    }
                    toast.show();
                }
            });
        }

    }

    @Override
    public void onStartSettingActivity()
    {
        startActivity(new Intent(getInstance(), DisplaySettingListActivity.class));
    }

    @Override
    public void onStartConfigurationActivity()
    {
        // Opening the configuration list also asks the presenter to close this activity instance.
        startActivity(new Intent(getInstance(), ConfigurationListActivity.class));
        mMVPPresenter.closeActivityInstance();
    }

    @Override
    public void onShowSnackBar(View view, String content, String actionName, boolean listenerAvailable)
    {
        // listenerAvailable true shows the action without a click handler. False attaches
        // onSnackBarActionClicked, which forwards the click to the presenter.
        if(listenerAvailable)
            Snackbar.make(view, content, Snackbar.LENGTH_LONG).setAction(actionName, null).show();

        else
            Snackbar.make(view, content, Snackbar.LENGTH_LONG).setAction(actionName, onSnackBarActionClicked).show();
    }

    @Override
    public void onShowSnackBar(String content, String actionName, boolean listenerAvailable)
    {
        // Same as the overload above, but anchored to the coordinator layout.
        if(listenerAvailable)
            Snackbar.make(mCoordinatorLayout, content, Snackbar.LENGTH_LONG).setAction(actionName, null).show();

        else
            Snackbar.make(mCoordinatorLayout, content, Snackbar.LENGTH_LONG).setAction(actionName, onSnackBarActionClicked).show();
    }

    @Override
    public void onFragmentCreation()
    {
        try
        {
            // A fragment already in the page container, such as one the fragment manager restored
            // after a configuration change, is reused if it is a LayoutFragment; it is only
            // rewired to the current presenter and gesture detector. Otherwise a layout fragment
            // is loaded. Exceptions are logged, not rethrown.
            Fragment currentFragmentInContainer = mFragmentManager.findFragmentById(R.id.page_container);
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "### on");
            if (currentFragmentInContainer != null)
            {
                // if currentFragment is not instance of LayoutFragment, replace it with LayoutFragment
                if (!(currentFragmentInContainer instanceof LayoutFragment))
                {
                    loadLayoutFragmentInContainer();
                }

                else

                {
                    layoutFragment = (LayoutFragment) currentFragmentInContainer;
                    layoutFragment.setPresenter(mMVPPresenter);
                    layoutFragment.setPageChangeGestureDetector(pageChange_GestureDetector);
                }
            }
            else
            {
                loadLayoutFragmentInContainer();
            }
        }
        catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    private void loadLayoutFragmentInContainer() {
        // Order of preference: the field, then LayoutFragment.getCurrentInstance, then a new
        // instance created with the presenter. Each path sets the presenter and the gesture
        // detector before the transaction.
        if (layoutFragment == null) {
            layoutFragment = LayoutFragment.getCurrentInstance();

            // Reuse the current fragment instance if there is one, otherwise create a new one.
            if (layoutFragment == null) {
                layoutFragment = LayoutFragment.getNewInstance(mMVPPresenter);
            }
            else {
                layoutFragment.setPresenter(mMVPPresenter);
            }
        } else {
            layoutFragment.setPresenter(mMVPPresenter);
        }
        layoutFragment.setPageChangeGestureDetector(pageChange_GestureDetector);

        // replace removes whatever fragment the container holds. commit only schedules the change,
        // so the fragment is attached later on the main thread.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.page_container, layoutFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Displays the page corresponding to the given page id in the main layout
     *
     * @param pageId
     * @param layoutType
     */
    @Override
    public void onFragmentPagelayoutDisplay(int pageId, IPEPageData.LAYOUT_TYPE layoutType) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "@@@ onFragmentPagelayoutDisplay");
        // The presenter's page id is updated first, so the menu rebuilt below sees the new page.
        if (mMVPPresenter != null) {
            mMVPPresenter.setMVPViewPageUniqueId(pageId);
        }

        BaseLayout baseLayout = layoutFragment;
        // mPageListAdapter and layoutFragment are used here without null checks, so this must run
        // after both exist.
        mPageListAdapter.setSelectedPage(pageId);
        baseLayout.onPageLayoutTypeChange(pageId, layoutType, layoutFragment);

        invalidateOptionsMenu();
    }

    /**
     * Displays the page currently stored in the presenter in the main layout, posted to the UI thread
     *
     * @param pageId
     * @param layoutType
     */
    @Override
    public void onFragmentPagelayoutDisplayFormUIThread(int pageId, IPEPageData.LAYOUT_TYPE layoutType) {
        // The page id comes from the presenter, not from pageId, and is read now, before posting.
        // Only layoutType is taken from the arguments. The posted runnable checks for the fragment
        // and the adapter, so a call before they exist changes nothing.
        if (mMVPPresenter != null) {
            int localPageId = mMVPPresenter.getMVPViewPageUniqueId();
            IPEPageData.LAYOUT_TYPE localLayoutType = layoutType;
            mMVPPresenter.setMVPViewPageUniqueId(mMVPPresenter.getMVPViewPageUniqueId());

            if (mUIHandler != null && getInstance() != null) {

                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutFragment != null) {
                            BaseLayout baseLayout = layoutFragment;

                            if (mPageListAdapter != null) {
                                mPageListAdapter.setSelectedPage(localPageId);
                            }
                            baseLayout.onPageLayoutTypeChange(localPageId, localLayoutType, layoutFragment);

                            invalidateOptionsMenu();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSwipe(int swipePageUniqueId) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "on swipe page Unique ID" + swipePageUniqueId);
        // The list selection moves to the swiped page before the presenter displays it.
        mPageListAdapter.setSelectedPage(swipePageUniqueId);
        // Display swiped page
        mMVPPresenter.onPageLayoutChange();
    }

    protected Measurement getInstance() {
        return mActivityInstance;
    }

    /**
     * This method initializes the PageListAdapter and set it to mPagesRecyclerView. If the adapter is already initialized
     * then it only set the adapter to mPagesRecyclerView
     */
    private void setPageListAdapter() {
        try {
            // Without an adapter, the presenter is asked for the page list content;
            // initPageAdapterWithData is the view method that builds the adapter from it. An
            // existing adapter is only re-attached. Exceptions are logged.
            if (mPageListAdapter == null) {
                mMVPPresenter.getInitPageAdapterContent();
            } else {

                mPagesRecyclerView.setAdapter(mPageListAdapter);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    /**
     * This Method initializes pagelist adapter with data.
     *
     * @param pageData
     */
    @Override
    public void initPageAdapterWithData(LinkedHashMap<Integer, IPEPageData> pageData, ArrayList<Integer> orderedIds) {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "initPageAdapterWithData");
        // Each call builds a new adapter from the page map, the ordered ids and the shared
        // listeners, and replaces any earlier adapter.
        mPageListAdapter = new PageListAdapter(getInstance(), mPagesRecyclerView,
                mLinearLayoutManager, getPageRecyclerViewSwipeListener(), pageData, orderedIds, pageRecyclerItemListener);

        mPagesRecyclerView.setAdapter(mPageListAdapter);
        mPagesRecyclerView.invalidate();
    }

    /**
     * This Method returns ShowHidePageViewGesture.SwipeListener Object
     *
     * @return SwipeListener
     */
    protected ShowHidePageViewGesture.SwipeListener getPageRecyclerViewSwipeListener() {
        // Created once and reused. Single and double taps go to the page adapter, which returns
        // whether it handled them. A right swipe goes to the presenter, and a left swipe is only
        // logged.
        if (pageRecyclerViewSwipeListener == null) {
            pageRecyclerViewSwipeListener = new ShowHidePageViewGesture.SwipeListener() {
                @Override
                public boolean onSingleTap(MotionEvent motionEvent) {
                    boolean result = false;
                    if (mPageListAdapter != null) {
                        result = mPageListAdapter.onSingleTap(motionEvent);
                    }
                    return result;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    boolean result = false;
                    if (mPageListAdapter != null) {
                        result = mPageListAdapter.onDoubleTap(motionEvent);
                    }
                    return result;
                }

                @Override
                public void onSwipeRight() {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "onSwipeRight");
                    if (mMVPPresenter != null) {
                        mMVPPresenter.onPageRecyclerViewSwipeRight();
                    }
                }

                @Override
                public void onSwipeLeft() {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "onSwipeLeft");
                }
            };
        }
        return pageRecyclerViewSwipeListener;
    }

    protected PageChangeGestureDetector getPageChangeGestureDetector() {

        // Created once. It maps gestures on the page container to page navigation, full screen
        // control and opening the side lists.
        if (mPageChangeGestureDetector == null) {
            mPageChangeGestureDetector = new PageChangeGestureDetector(new PageChangeGestureDetector.PageFlingListener() {
                @Override
                public void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
                    // A left fling moves forward through the pages and a right fling moves back.
                    mMVPPresenter.onForwardSwipe();
                }

                @Override
                public void onSwipeRight(MotionEvent e1, MotionEvent e2) {
                    mMVPPresenter.onBackwardSwipe();
                }

                @Override
                public void onSingleTap() {
                    // A single tap toggles the system bars only while full screen is on.
                    boolean localVisible = false;
                    if (mMVPPresenter != null) {
                        localVisible = mMVPPresenter.isFullScreenEnabled();
                    }

                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onsingle tab" + localVisible);
                    if (localVisible) {
                        toggleSystemUIVisibility();
                    }
                }

                @Override
                public void onLongPress(float xPos, float yPos) {
                    if (layoutFragment != null) {
                        layoutFragment.onLongPress(xPos, yPos);
                    }
                }

                @Override
                public boolean onDoubleTap() {
                    // The layout fragment gets the double tap first. If it does not consume it,
                    // the tap toggles full screen. Without a fragment the tap is not consumed.
                    boolean returnValue = false;
                    if (layoutFragment != null) {
                        returnValue = layoutFragment.onDoubleTap();
                        if (!returnValue) {
                            returnValue = toggleFullScreenVisibility();
                        }
                    }
                    return returnValue;
                }

                @Override
                public View getDetectorView() {
                    View detectorView = null;
                    // The detector works on the page container view, and gets null once
                    // getInstance has been cleared in cleanUp.
                    if (getInstance() != null) {
                        detectorView = pageContainerLinearLayout;
                    }
                    return detectorView;
                }

                @Override
                public boolean onRightEdgeSwipeRight() {
                    return false;
                }

                @Override
                public boolean onRightEdgeSwipeLeft() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onRightEdgeSwipeLeft");
                    boolean retValue = false;
                    // A left swipe from the right edge opens the page list when it is hidden, and
                    // returning true consumes the gesture. With the list already open the gesture
                    // is left to normal handling.
                    if (mMVPPresenter != null && !mMVPPresenter.ifPageListVisible()) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onRightEdgeSwipeLeft.toggle page view");
                        mMVPPresenter.togglePagesRecyclerViewVisibility();
                        retValue = true;
                    }
                    return retValue;
                }

                @Override
                public boolean onLeftEdgeSwipeRight() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onLeftEdgeSwipeRight");
                    boolean retValue = false;
                    // Mirror case on the left edge: a right swipe opens the channel list when the
                    // presenter reports it hidden.
                    if (mMVPPresenter != null && !mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onLeftEdgeSwipeRight.toggle channel view");
                        mMVPPresenter.toggleChannelsRecyclerViewVisibility();
                        retValue = true;
                    }
                    return retValue;
                }

                @Override
                public boolean onLeftEdgeSwipeLeft() {
                    return false;
                }
            });
        }
        return mPageChangeGestureDetector;
    }

    /**
     * toggler of full screen visibility mode enters fullscreen or exit fullscreen based on current fullscreen enabled/disabled state
     *
     * @return always true
     */

    public boolean toggleFullScreenVisibility() {
        // The bar state is sampled from the HIDE_NAVIGATION bit before hiding. Entering and
        // leaving full screen each show a message through the presenter's toast.
        boolean retValue = false;
        boolean localVisible = false;
        if (mMVPPresenter != null) {
            localVisible = mMVPPresenter.isFullScreenEnabled();
        }
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "toggle fullscreen" + localVisible);
        if (!localVisible) {
            if (mDecorView != null) {
                this.visible = (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ? true : false;
            }
            hideSystemUI();
            mMVPPresenter.onToastMessage(getString(R.string.user_msg_enterFullScreen), MessageDetail.MessageType.MESSAGE_INFO);
        } else {
            exitFullScreenMode();
            mMVPPresenter.onToastMessage(getString(R.string.user_msg_exitFullScreen), MessageDetail.MessageType.MESSAGE_INFO);
        }
        retValue = true;
        return retValue;
    }

    /**
     * toggler of full screen visibility
     *
     * @return true if successfully toggled, false otherwise. false occurs if full screen is currently disabled.
     */
    public boolean toggleSystemUIVisibility() {
        // Acts only in full screen. A clear HIDE_NAVIGATION bit means the bars are visible, so
        // they are hidden; otherwise they are shown again. Outside full screen it returns false
        // and changes nothing.
        boolean retValue = false;
        boolean localVisible = false;
        if (mMVPPresenter != null) {
            localVisible = mMVPPresenter.isFullScreenEnabled();
        }

        if (localVisible) {
            this.visible = (mDecorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ? true : false;
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "toggleSystemUIVisibility " + this.visible);
            if (this.visible) {
                hideSystemUI();
            } else {
                showSystemUI();
            }
            retValue = true;
        }
        return retValue;
    }

    /**
     * Show page recyclerview in navigation layout
     *
     * @param isVisible
     */
    @Override
    public void showPagesRecyclerView(boolean isVisible) {
        // The menu is rebuilt after each change so the show or hide title matches the list.
        if (isVisible) {
            showPageRecyclerView();
        } else {
            hidePageRecyclerView();
        }
        invalidateOptionsMenu();
    }

    private void showPageRecyclerView() {
        // The view and the tracking flag change only when the visibility actually differs, so
        // repeated calls do nothing.
        if (pageListLinearLayout != null && pageListLinearLayout.getVisibility() != View.VISIBLE) {
            pageListLinearLayout.setVisibility(View.VISIBLE);
            isPageListVisible = true;
        }
    }

    private void hidePageRecyclerView() {
        if (pageListLinearLayout != null && pageListLinearLayout.getVisibility() != View.GONE) {
            pageListLinearLayout.setVisibility(View.GONE);
            isPageListVisible = false;
        }
    }

    /**
     * Show channel recyclerview in navigation layout
     *
     * @param isVisible
     */
    @Override
    public void showChannelsRecyclerView(boolean isVisible) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "showChannelsRecyclerView " + isVisible);
        if (isVisible) {
            showChannelRecyclerView();
        } else {
            hideChannelRecyclerView();
        }
        invalidateOptionsMenu();
    }

    /**
     * Unlike the page helpers, this sets the tracking flag even when the view already has the
     * wanted visibility.
     */
    protected void showChannelRecyclerView() {
        if (channelsListLinearLayout != null) {
            isChannelListVisible = true;
            if (channelsListLinearLayout.getVisibility() != View.VISIBLE) {
                channelsListLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideChannelRecyclerView() {
        if (channelsListLinearLayout != null) {
            isChannelListVisible = false;
            if (channelsListLinearLayout.getVisibility() != View.GONE) {
                channelsListLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resetPageListData() {
        // Sends what 150 with action 250, the values of WHAT_PAGE_LIST and RESET_PAGE_ADAPTER. The
        // adapter reset therefore runs on the main thread whichever thread calls this.
        if (mUIHandler != null) {
            Message message = mUIHandler.obtainMessage(150, Integer.valueOf(250));
            mUIHandler.sendMessage(message);
        }
    }

    /**
     * This method initializes the ChannelListAdapter and set it to mChannelsRecyclerView. If the adapter is already initialized
     * then it only set the adapter to mChannelsRecyclerView
     */
    protected void setChannelListAdapter() {
        try {
            // As with the page list, a missing adapter is requested from the presenter and an
            // existing one is re-attached. The activity is then registered with the presenter for
            // channel value updates, which arrive in onChannelValueChanged.
            if (mChannelsListAdapter == null) {
                mMVPPresenter.getInitChannelAdapterContent();
            } else {
                mChannelsRecyclerView.setAdapter(mChannelsListAdapter);
            }

            mMVPPresenter.addChannelListViewValueUpdateListener(getInstance());
            // The divider is created and added only once, because each addItemDecoration call
            // would stack another decoration.
            if (mIPEDividerDecoration == null) {
                mIPEDividerDecoration = new IPEDividerDecoration(getDrawable(R.drawable.divider_list_item));
                mChannelsRecyclerView.addItemDecoration(mIPEDividerDecoration);
            }

            // Initialize on Close Listener and set Query Text Listener to the Search view.
            if (mChannelListSearchView != null) {
                // Closing the search sets an empty query with submit true. This fires the text
                // listener and so clears the presenter's filter. Returning false keeps the
                // SearchView's default close behaviour.
                mChannelListSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        mChannelListSearchView.setQuery("", true);
                        return false;
                    }
                });

                mChannelListSearchView.setOnQueryTextListener(channelListSearchQueryTextListener);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    /**
     * This Method initializes channel list adapter with data.
     *
     * @param channelData
     * @param channelDataWithOrderedIds
     */
    @Override
    public void initChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds,
                                           Map<Integer, IPESignalValue> signalData, boolean isSignalValueListItem,
                                           boolean isSortingEnabled, boolean isChannelDescriptionVisible) {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "initChannelAdapterWithData");
        // Each call builds a new adapter from the given maps and flags and attaches it, replacing
        // any earlier adapter.
        mChannelsListAdapter = new ChannelsListAdapter(getInstance(), mChannelsRecyclerView,
                channelData, channelDataWithOrderedIds, channelRecyclerViewSwipeListener,
                signalData, isSignalValueListItem, isSortingEnabled, isChannelDescriptionVisible);
        mChannelsRecyclerView.setAdapter(mChannelsListAdapter);
    }

    /**
     * Initialize the all channel adapter.
     * @param channelData
     * @param channelDataWithOrderedIds
     * @param signalData
     * @param isSortingEnabled
     */
    @Override
    public void initAllChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataWithOrderedIds,
                                              Map<Integer, IPESignalValue> signalData, boolean isSortingEnabled){
        // Without a layout fragment the data is dropped. Otherwise the fragment also receives the
        // limit-crossing listener from getAllChannelAdapterListener.
        if(layoutFragment !=null){
            layoutFragment.initAllChannelAdapterWithData(channelData,channelDataWithOrderedIds,signalData,
                    getAllChannelAdapterListener(), isSortingEnabled);
        }
    }

    /**
     * Returns the AllChannelViewListener to listen to limit crossing events.
     * @return
     */
    protected AllChannelViewAdapter.AllChannelViewListener getAllChannelAdapterListener(){
        // Created once. checkLimitCrossing returns null while no presenter is attached.
        if(allChannelAdapterListener == null){
            allChannelAdapterListener = new AllChannelViewAdapter.AllChannelViewListener() {
                @Override
                public Integer checkLimitCrossing(IPEChannelData channelData, double channelValue) {
                    return mMVPPresenter != null ?
                            mMVPPresenter.checkLimitCrossing(channelData,channelValue) : null;
                }
            };
        }
        return allChannelAdapterListener;
    }

    @Override
    public void resetChannelListData() {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "resetChannelListData");
        if (mUIHandler != null) {
            // Sends what 160 with action 260, the values of WHAT_CHANNEL_LIST and
            // RESET_CHANNEL_ADAPTER.
            Message message = mUIHandler.obtainMessage(160, Integer.valueOf(260));
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public void resetAllChannelListData() {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "resetAllChannelListData");
        if (mUIHandler != null) {
            // Sends what 170 with action 270, the values of WHAT_ALL_CHANNEL_LIST and
            // RESET_ALL_CHANNEL_ADAPTER; the layout fragment then resets its all-channel view.
            Message message = mUIHandler.obtainMessage(170, Integer.valueOf(270));
            mUIHandler.sendMessage(message);
        }
    }

    /**
     * Change Play icon
     * @param isMeasurementRunning
     */
    @Override
    public void changeToPauseIcon(boolean isMeasurementRunning) {
        // The icon swap is posted to the main thread, while the channel adapter receives the
        // running state at once on the calling thread.
        try {
            final boolean show = isMeasurementRunning;
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            if (mPlay_Button != null && getInstance() != null) {
                                mPlay_Button.setImageDrawable(AppCompatResources.getDrawable(getInstance(),R.drawable.ic_pause_arrow_black_24dp));
                            }
                        } else {
                            if (mPlay_Button != null && getInstance() != null) {
                                mPlay_Button.setImageDrawable(AppCompatResources.getDrawable(getInstance(),R.drawable.ic_play_arrow_black_24dp));
                            }
                        }
                    }
                });
            }

            if (mChannelsListAdapter != null) {
                mChannelsListAdapter.setMeasurementIconStatusInChannelAdapter(isMeasurementRunning);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void onABKDataReceivedFromPresenter(JSONObject openABKData) {
        // Open ABK data from the presenter reaches the measurement service only while that service
        // is bound. Data sent before binding is dropped.
        if (mMeasurementService != null) {
            mMeasurementService.onABKDataReceivedFromPresenter(openABKData);
        }
    }

    @Override
    public void onABKDataLossFromPresenter(IPEMeasureRawValue signalRawValue) {
        if (mMeasurementService != null) {
            mMeasurementService.onABKDataLossFromPresenter(signalRawValue);
        }
    }

    @Override
    public void disablePlayPauseIcon(boolean disabled) {
        // Disabled means not enabled, not clickable and drawn at half opacity. Each property is
        // written only when it differs from the wanted state.
        try {
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (disabled) {
                            if(mPlay_Button != null) {
                                if (mPlay_Button.isEnabled()) {
                                    mPlay_Button.setEnabled(false);
                                    mPlay_Button.setAlpha(0.5f);
                                }

                                if (mPlay_Button.isClickable()) {
                                    mPlay_Button.setClickable(false);
                                }
                            }
                        } else {
                            if(mPlay_Button != null) {
                                if (!mPlay_Button.isEnabled()) {
                                    mPlay_Button.setEnabled(true);
                                    mPlay_Button.setAlpha(1f);
                                }

                                if (!mPlay_Button.isClickable()) {
                                    mPlay_Button.setClickable(true);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void showPageName(final String page_Name) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPageNameIndicator.setText(page_Name);

                }
            });
        }
    }

    @Override
    public void uploadConfigFile() {
        // Upload jobs run in the app service. While it is not bound, this and the two upload
        // requests below are dropped.
        if (mService != null) {
            mService.startUploadJob();
        }
    }

    /**
     * method which is used to start open abk upload job from service side
     */
    @Override
    public void uploadOpenABkConfigFile() {
        if (mService != null) {
            mService.startOpenABkUploadJob();
        }
    }

    /**
     * method which is called to start ipe wifi upload job from service side
     */
    @Override
    public void uploadIPEWifiConfigFile() {
        if (mService != null) {
            mService.startIPEWifiUploadJob();
        }
    }

    /**
     * create pdf based on the file path given by the user
     */
    @Override
    public void createPdf(LinkedHashMap<Integer, IPEChannelData> channelData,
                          Map<Integer, IPESignalValue> signalValueMap, String filePath, boolean isChannelSorted) {
        // createIPEFolder runs first so the app folder exists before IPEmotionPDF.createPDF writes
        // to filePath.
        IPEUtils.getInstance().createIPEFolder(IPEAppConstants.getAppFolderPath());
        IPEmotionPDF.createPDF(this, channelData, signalValueMap, filePath, mMVPPresenter, isChannelSorted);
    }

    @Override
    public void onPageDeleteRefresh(int currentVisiblePageUniqueId, int newpageUniqueId) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPage delete refresh get called");
        // The list first removes the deleted page and selects the new one. Then the presenter
        // loads the new page's content, marks it displayed and switches the layout to it.
        mPageListAdapter.onitemRemovedFromList(currentVisiblePageUniqueId, newpageUniqueId);
        mMVPPresenter.getInitPageDisplayContent(newpageUniqueId);
        mMVPPresenter.onPageDisplayed();
        mMVPPresenter.onPageLayoutChange(newpageUniqueId);
    }

    /**
     * On double tap of page name, either delete or do page properties view.
     *
     * @param which which option is selected.
     */
    @Override
    public void onDoubleTabPagelist(int which) {
        // Worked case: which 0 deletes the current page; 1 or any other index opens the page
        // properties.
        if (which == 0) {
            mMVPPresenter.onPageDeleted();
        } else {
            mMVPPresenter.onPagePropertiesButtonClicked();
        }
    }

    /**
     * set the corresponding icon based on connection value
     *
     * @param connectionStatus status to be changed.
     */
    @Override
    public void setConnectionStatusIcon(final boolean connectionStatus, final String ssidName) {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "setConnectionStatusIcon ssid: " + ssidName + " status: " + connectionStatus);
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "setConnectionStatusIcon run: " + ssidName + " status: " + connectionStatus);
                    // An empty SSID leaves both the text and the icon unchanged. A non-empty SSID
                    // while disconnected only swaps the icon and keeps the old text.
                    if (mSSIDName != null && !IPEUtils.getInstance().isStringEmpty(ssidName)) {
                        if (connectionStatus) {
                            mSSIDName.setText(ssidName);
                            mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_connected, 0, 0, 0);
                        } else {
                            mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_not_connected, 0, 0, 0);
                        }
                    }

                }
            });
        }
    }

    /**
     * set the corresponding icon based on connection value with device not connected
     */
    @Override
    public void showDeviceNotConnected() {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSSIDName != null) {
                        mSSIDName.setText(R.string.msg_not_connected);
                        mSSIDName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ipehub_not_connected, 0, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * open web view
     */
    @Override
    public void onWebViewOpen() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWebViewOpen");
        // Opens a fixed web address in whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://device-portal.example/")));
    }

    /**
     * called by the presenter when limit violated for any signal
     *
     * @param signalLabel signal label for which threshold error happened.
     */
    @Override
    public String getLimitViolationMessage(String signalLabel) {
        // Returns null for an empty label. Otherwise it returns the label, a space and the
        // limit_warning text; for example, label T1 gives T1 followed by that text.
        return IPEUtils.getInstance().isStringEmpty(signalLabel) ? null :
                signalLabel + " " + getResources().getString(R.string.limit_warning);
    }


    /**
     * change signal value representation in strip based on the parameter value
     *
     * @param value value to be changed.
     */
    @Override
    public void changeSignalValueVisibilityInChannelList(boolean value) {
        if (mChannelsListAdapter != null) {
            mChannelsListAdapter.changeSignalValueVisibility(value);
        }
    }

    /**
     * update current display content to strip
     */
    @Override
    public void onDisplaySettingChange(com.minemex.ipemotion.repo.Settings settings) {
        // Expects layoutFragment to be set before the presenter reports a display setting change.
        layoutFragment.onDisplaySettingChange(settings);
    }

    /**
     * Go to display available measurement settings
     */
    @Override
    public void gotoHardwareSettings() {
        startActivity(new Intent(getInstance(), DisplaySettingListActivity.class));
    }

    /**
     * this method will get called by navigation drawer, when a new page added
     * it will refresh and shows the recently added page
     *
     * @param pagelist current page index number
     */
    @Override
    public void onNewPageAdded(final int pagelist) {
        // The presenter switches the layout first, then the list is redrawn and the given page
        // selected.
        mMVPPresenter.onPageLayoutChange();
        mPageListAdapter.notifyDataSetChanged();
        mPageListAdapter.setSelectedPage(pagelist);
    }

    /**
     * if back pressed twice within 3 seconds, then the activity is closed
     */
    @Override
    public void onCloseOfActivity() {
        // Worked case: lastTimeBackButtonPressed starts at 0, so a first press at time T only
        // records T. A second press at T+1500 is within 3000 ms: it tells the presenter, resets
        // the time to 0 and closes the activity. A second press at T+3500 only records the new
        // time.
        if (System.currentTimeMillis() - lastTimeBackButtonPressed >= 3000) {
            lastTimeBackButtonPressed = System.currentTimeMillis();
        } else {
            lastTimeBackButtonPressed = 0;
            mMVPPresenter.onBackPressActivityClosing();
            super.onBackPressed();
        }
    }

    /**
     * show the ssid at the top of screen is need
     *
     * @param canShow this flag to inform the ssid name button show/hide.
     */
    @Override
    public void showSSIDName(boolean canShow) {
        if (canShow) {
            mSSIDName.setVisibility(View.VISIBLE);
        } else {
            mSSIDName.setVisibility(View.GONE);
        }
    }

    /**
     * invalidate the options menu so that it is redrawn
     */
    @Override
    public void refreshOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Set new page to indicator and select that in drawer pagecontrolView.
     *
     * @param currentPageUniqueId page index which need to shown.
     */
    @Override
    public void setpageIndicator(final int currentPageUniqueId) {
        createPageIndicator(currentPageUniqueId);
    }

    /**
     * Get the list of available open abk devices
     *
     * @return String[] array of open abk device names
     */
    @Override
    public String[] getOpenABKDeviceList() {
        // Returns null while the app service is not bound.
        return mService != null ? mService.getOpenABKDeviceList() : null;
    }

    /**
     * remove the current open abk device from open abk measurement
     */
    @Override
    public void removeOpenABK() {
        if (mService != null) {
            mService.removeOpenABK();
        }
    }

    /**
     * request the given form from the open abk device
     */
    @Override
    public void getFormFromABKDevice(String deviceName) {
        if (mService != null) {
            mService.getFormFromABKDevice(deviceName);
        }
    }

    @Override
    public void parseOpenABKFormDescription(String deviceName, JSONObject json) {
        if (mService != null) {
            mService.parseOpenABKFormDescription(deviceName, json);
        }
    }

    /**
     * show the open abk form dialog and pass the filled form to the presenter
     *
     * @param ipeAbkForm form to be shown.
     */
    @Override
    public void showOpenABKForm(IPEAbkForm ipeAbkForm) {
        if (getInstance() != null && ipeAbkForm != null) {
            // A new dialog is created on each call. When the user fills the form, the device name
            // and the filled JSON go to the presenter.
            IPEmotionAbkFormDialog ipEmotionAbkFormDialog = IPEmotionAbkFormDialog.getNewInstance(getInstance(), ipeAbkForm, new IPEmotionAbkFormDialog.AbkFormDialogListener() {
                @Override
                public void onFormFilled(String deviceName, JSONObject form) {
                    if (mMVPPresenter != null) {
                        mMVPPresenter.onOpenABKFormDialogFilled(deviceName, form);
                    }
                }
            });
            ipEmotionAbkFormDialog.showDialog();
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "showOpenABKForm ABK form is null");
        }
    }

    /**
     * submit the filled open abk form through the app service
     */
    @Override
    public void submitFilledOpenABKForm(String deviceName, JSONObject form) {
        if (mService != null) {
            mService.submitFilledOpenABKForm(deviceName, form);
        }
    }

    @Override
    public String getLocalizedNonIpehub2NotfoundWarningMsg() {
        return getResources().getString(R.string.non_ipehub2_warning);
    }

    @Override
    public void startIPEhub2Measurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhub2Measurement");
        // Each start and stop method below goes through connectToMeasurementService with its own
        // MEASUREMENT_TYPE, so a request made before binding is held and replayed.
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2);
    }

    @Override
    public void stopIPEHub2Measurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEHub2Measurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHUB2);
    }

    /**
     * start ipe hotspot measurement
     */
    @Override
    public void startIPEHotspotMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhotspotMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT);
    }

    @Override
    public void stopIPEHotspotMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEhotspotMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEHOTSPOT);
    }

    /**
     * stop ipe wifi measurement once user opte stop measurement
     */
    @Override
    public void stopIPEWifiMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopIPEWifiMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI);
    }

    /**
     * start ipe wifi measurement
     */
    @Override
    public void startIPEWifiMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEWifiMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.IPEWIFI);
    }

    @Override
    public void startDemoMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startDemoMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO);
    }

    @Override
    public void stopDemoMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopDemoMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.DEMO);
    }

    @Override
    public void stopComGateMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopComGateMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE);
    }

    @Override
    public void startComGateMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startComGateMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.COMGATE);
    }

    @Override
    public void startOpenABKMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startOpenABKMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.START,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK);
    }

    @Override
    public void stopOpenABKMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopOpenABKMeasurement");
        connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT.STOP,
                IPEMeasurementServiceConnection.MEASUREMENT_TYPE.OPENABK);
    }

    @Override
    public void finishActivity() {
        // finish is called through getInstance, so the call is ignored after cleanUp has cleared
        // it.
        if (getInstance() != null) {
            this.getInstance().finish();
        }
    }

    /**
     * do connection with app service. This service will take care of communicating with ipeHub
     */
    private void connectToAppService() {
        // A connection kept across a configuration change is reused, together with the measurement
        // service connection and service, so the new activity does not bind again.
        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppServiceConnection = getCustomLastNonConfigurationInstance().mIPEAppServiceConnection;
        }

        if (getCustomLastNonConfigurationInstance() != null) {
            mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            mMeasurementService = getCustomLastNonConfigurationInstance().mIPEMeasurementService;
        }

        if (mIPEAppServiceConnection == null) {
            // A new connection stores the service on connect and registers this activity's UI
            // handler and job listener. On disconnect or unbind it removes them and the Wi-Fi
            // listener. The new connection is saved in the retained instance.
            mIPEAppServiceConnection = new IPEAppServiceConnection(mActivityInstance, new IPEAppServiceConnection.IPEAppServiceConnectionListener() {
                @Override
                public void onConnected(IPEAppService service) {
                    mService = service;
                    onIPEAppServiceConnected(mService);
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Connected");
                }

                @Override
                public void onDisconnected() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "disconnected");
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }

                @Override
                public void onUnbound() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onUnbound");
                    onIPEAppServiceDisconnected();
                    unRegisterWifiEventListener(mService);
                }
            });
            if (mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEAppServiceConnection = mIPEAppServiceConnection;
            }
        }
        // Binding is started only when the connection is not bound yet; a reused, still bound
        // connection is left alone.
        if (!mIPEAppServiceConnection.isServiceConnectionBound()) {
            mIPEAppServiceConnection.boundToIPEAppService();
        }
    }

    /**
     * run the measurement request on the measurement service, binding to it first
     * if it is not connected yet.
     *
     * @param start           defines measurement method START,STOP.
     * @param measurementType defines measurement type IPEHOTSPOT,IPEHUB2.
     */
    private void connectToMeasurementService(IPEMeasurementServiceConnection.MEASUREMENT start, IPEMeasurementServiceConnection.MEASUREMENT_TYPE measurementType) {
        // With a bound service the request runs at once. Otherwise a retained or new connection is
        // used, and the request is recorded before binding starts, so
        // onMeasurementServiceConnected can send it.
        if (mMeasurementService != null) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementService isServiceConnectionBound");
            mMeasurementService.measurement(start, measurementType);
        } else {
            if (getCustomLastNonConfigurationInstance() != null) {
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if (mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }

            //remember the request so it can run once the service is connected
            startMeasurementAfterServiceConnected(start, measurementType);
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    /**
     * unbind from the measurement service.
     */
    private void disconnectFromMeasurementService() {
        if (mIPEAppMeasurementServiceConnection != null) {
            // Leaves mIPEAppMeasurementServiceConnection set; unBindActivity clears
            // mMeasurementService itself afterwards.
            mIPEAppMeasurementServiceConnection.unBoundFromIPEMeasurementService();
        }
    }

    /**
     * create a new measurement service connection and keep it in the non-configuration instance
     *
     * @return mIPEMeasurementServiceConnection new instance of measurement service connection
     */
    private IPEMeasurementServiceConnection getNewIPEMeasurementServiceConnection() {
        // The disconnect callback clears both the service and the connection field, so the next
        // request creates and binds a new connection.
        IPEMeasurementServiceConnection mIPEMeasurementServiceConnection = new IPEMeasurementServiceConnection(mActivityInstance, new IPEMeasurementServiceConnection.IPEMeasurementServiceConnectionListener() {
            @Override
            public void onConnected(IPEMeasurementService service) {
                mMeasurementService = service;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startIPEhub2Measurement onConnected");
                onMeasurementServiceConnected();
            }

            @Override
            public void onDisconnected() {
                mMeasurementService = null;
                mIPEAppMeasurementServiceConnection = null;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "ondisconnection of wifi ");
            }
        });
        // mNonConfigurationInstance is expected to exist here; onPresenterPrepared creates it.
        mNonConfigurationInstance.mIPEMeasurementServiceConnection = mIPEMeasurementServiceConnection;
        return mIPEMeasurementServiceConnection;
    }

    private void onMeasurementServiceConnected(){
        // The bound service is also placed in the retained instance, so connectToAppService after
        // a configuration change can reuse it.
        if(mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEMeasurementService = mMeasurementService;
        }
        // Pending commands are sent in a fixed order: start or stop first, then the storage
        // toggle, then the text marker. Each is sent once, and its flag is cleared.
        if(startStopMeasurement) {
            mMeasurementService.measurement(service_measurement, service_measurement_type);
            startStopMeasurement = false;
        }
        if(sendStorageCommand) {
            mMeasurementService.toggleStorage();
            sendStorageCommand = false;
        }
        if(sendTextMarkerCommand) {
            mMeasurementService.sendTextMarkerToIPEhub2(text_marker);
            sendTextMarkerCommand = false;
        }
    }

    private void startMeasurementAfterServiceConnected(IPEMeasurementServiceConnection.MEASUREMENT start, IPEMeasurementServiceConnection.MEASUREMENT_TYPE measurementType){
        // A later call made before the service binds overwrites the earlier request. For example,
        // START then STOP leaves only STOP pending.
        startStopMeasurement = true;
        service_measurement = start;
        service_measurement_type = measurementType;
    }

    private void connectToMeasurementServiceAndStartStorage(){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementServiceAndStartStorage");
        // Same holding pattern as connectToMeasurementService, with sendStorageCommand as the
        // pending flag.
        if(mMeasurementService != null) {
            mMeasurementService.toggleStorage();
        }
        else {
            if(getCustomLastNonConfigurationInstance() != null){
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if(mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }
            sendStorageCommand = true;
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    private void connectToMeasurementServiceAndSendTextMarker(String text){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "connectToMeasurementServiceAndSendTextMarker");
        // Same pattern again; the text stays in text_marker until the service binds.
        if(mMeasurementService != null) {
            mMeasurementService.sendTextMarkerToIPEhub2(text);
        }
        else {
            if(getCustomLastNonConfigurationInstance() != null){
                mIPEAppMeasurementServiceConnection = getCustomLastNonConfigurationInstance().mIPEMeasurementServiceConnection;
            }

            if(mIPEAppMeasurementServiceConnection == null) {
                mIPEAppMeasurementServiceConnection = getNewIPEMeasurementServiceConnection();
            }
            text_marker = text;
            sendTextMarkerCommand = true;
            mIPEAppMeasurementServiceConnection.boundToIPEMeasurementService();
        }
    }

    private void onIPEAppServiceConnected(IPEAppService service){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onIPEAppServiceConnected");
        if(mNonConfigurationInstance != null) {
            mNonConfigurationInstance.mIPEAppService = service;
        }
        // The activity and mUIHandler are handed to the service as a pair, and
        // onIPEAppServiceDisconnected removes the same pair. The job listener is registered the
        // same way.
        service.addUICallback(getInstance(), mUIHandler);
        service.addJobServiceListener(getInstance(), getJobServiceListener());
    }

    private void onIPEAppServiceDisconnected(){
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onIPEAppServiceDisconnected");
        // Runs both on real disconnects and from unBindActivity. Without a service there is
        // nothing to remove.
        if(mService != null) {
            mService.removeUICallback(getInstance(), mUIHandler);
            mService.removeJobServiceListener(getInstance(), getJobServiceListener());
        }
    }

    private void registerWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "registerWifiEventListener");
        mService.addWifiEventsUIListener(getInstance(), getWifiEventListener());
    }

    private void unRegisterWifiEventListener(IPEAppService mService) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unRegisterWifiEventListener");
        if (mService != null) {
            mService.removeWifiEventsUIListener(getInstance(), getWifiEventListener());
        }
    }

    private IPEJobServiceHelper.IPEJobServiceListener getJobServiceListener(){
        // A retained listener takes precedence over the field, so the same object, including its
        // jobServiceStarted state, survives a configuration change.
        if(getCustomLastNonConfigurationInstance() != null){
            mIPEJobServiceListener = getCustomLastNonConfigurationInstance().mIPEJobServiceListener;
        }

        if(mIPEJobServiceListener==null){
            mIPEJobServiceListener = new IPEJobServiceHelper.IPEJobServiceListener() {

                private boolean jobServiceStarted = false;

                @Override
                public void onJobServiceStarted() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onJobServiceStarted Available");
                    // The first start after creation or after a stop registers the Wi-Fi listener
                    // and lets the presenter begin its auto run. Further start callbacks are
                    // ignored until onJobServiceStopped resets the guard.
                    if (!jobServiceStarted){
                        if(mService!=null) {
                            registerWifiEventListener(mService);
                        }
                        if(mMVPPresenter!=null) {
                            mMVPPresenter.startAutoRun();
                        }
                        jobServiceStarted = true;
                    }
                }

                @Override
                public void onJobServiceStopped() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onJobServiceStopped not Available");
                    jobServiceStarted = false;
                }
            };
            if(mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mIPEJobServiceListener = mIPEJobServiceListener;
            }
        }

        return mIPEJobServiceListener;
    }


    @Override
    public void onChannelValueChanged() {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "onChannelValueChanged");
        // Each refresh is queued only when no message with the same what is pending, so many value
        // changes between two main-loop passes collapse into one refresh. hasMessages matches on
        // what alone, so a pending reset for the same list also suppresses the update.
        if (mUIHandler != null) {

            if (mChannelsListAdapter != null) {
                if (!mUIHandler.hasMessages(160)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(160, Integer.valueOf(261)));
                }
            }

            // The all-channel view and the page layout are refreshed only while a layout fragment
            // exists.
            if(layoutFragment!=null) {
                if (!mUIHandler.hasMessages(170)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(170, Integer.valueOf(271)));
                }
                if (!mUIHandler.hasMessages(180)) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(180, Integer.valueOf(280)));
                }
            }



        }
    }

    @Override
    public void stopChronometer(long baseTime) {
        if (mUIHandler != null) {
            // The base is captured now and applied on the main thread. After setBase, the display
            // shows the time elapsed since that base; stop freezes it, and startChronometer below
            // keeps counting from it.
            long time = baseTime;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChronometer != null) {
                        mChronometer.setBase(time);
                        mChronometer.stop();
                    }
                }
            });
        }
    }

    @Override
    public void startChronometer(long baseTime) {
        if (mUIHandler != null) {
            long time = baseTime;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mChronometer != null) {
                        mChronometer.setBase(time);
                        mChronometer.start();
                    }
                }
            });
        }
    }

    @Override
    public long getAndroidRealElapsedTime() {
        // elapsedRealtime is the clock that Chronometer bases are measured in, and it keeps
        // counting during deep sleep.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void hideOverViewPageInFragment() {
        // This method and the layout methods below only forward to the layout fragment and do
        // nothing without one.
        if(layoutFragment != null){
            layoutFragment.hideOverViewPageInFragment();

        }
    }

    @Override
    public void showOverViewPageInFragment() {
        if(layoutFragment != null){
            layoutFragment.showOverViewPageInFragment();

        }
    }

    @Override
    public void initPageLayoutArea(IPEPageData.LAYOUT_TYPE layoutType) {
        if(layoutFragment != null){
            layoutFragment.initPageLayoutArea(layoutType);

        }
    }

    @Override
    public void showVisualElementViewInLayout(int pageUniqueid, IPEPageData.LAYOUT_TYPE layoutType,
            IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType,  VisualElement
            visualElement, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
                                              com.minemex.ipemotion.repo.Settings settings) {
        if(layoutFragment != null){
            layoutFragment.showVisualElementViewInLayout(pageUniqueid, layoutType, layoutIndex, visualElementType, visualElement, channelList,  channelDisplayMap, settings);

        }
    }

    @Override
    public void noVisualElementInPage(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex index) {
        if(layoutFragment != null){
            layoutFragment.noVisualElementInPage(layoutType, index);

        }
    }

    @Override
    public void updateAlphaNumericInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
                             ArrayList<Integer> channelsList, LinkedHashMap<Integer,
            IPEChannelData> channelData, boolean isVtabValueShowing) {
        if(layoutFragment != null){
            layoutFragment.updateAlphaNumericInstrument(elementype, layoutIndex, channelsList,
                    channelData, isVtabValueShowing);

        }
    }

    @Override
    public void updateBarInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
            ArrayList<Integer> channelsList, LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            layoutFragment.updateBarInstrument(elementype, layoutIndex, channelsList, channelData);

        }
    }

    @Override
    public void updateLEDInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex,
                                ArrayList<Integer> channelList, VisualElement visualElement,
                                LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            // channelList is not passed on; the fragment receives only the element and the channel
            // data.
            layoutFragment.updateLEDInstrument(elementype, layoutIndex, visualElement, channelData);

        }
    }

    @Override
    public void updateTachoInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList, LinkedHashMap<Integer, IPEChannelData> channelData) {
        if(layoutFragment != null){
            layoutFragment.updateTachoInstrument(elementype, layoutIndex, channelsList, channelData);

        }
    }

    @Override
    public void updateChartInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList,
                                  VisualElement visualElement, LinkedHashMap<Integer,
            IPEChannelData> channelDataLinkedHashMap) {
        if(layoutFragment != null){
            // The element is cast to TrackingDiagram, so chart updates must pass that type. The XY
            // variant below casts to XyChartDiagram.
            layoutFragment.updateChartInstrument(elementype, layoutIndex, channelsList, (TrackingDiagram) visualElement, channelDataLinkedHashMap);
        }
    }


    @Override
    public void updateXyChartInstrument(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelsList,
                                  VisualElement visualElement, LinkedHashMap<Integer,
            IPEChannelData> channelDataLinkedHashMap) {
        if(layoutFragment != null){
            layoutFragment.updateXyChartInstrument(elementype, layoutIndex, channelsList, (XyChartDiagram) visualElement, channelDataLinkedHashMap);
        }
    }

    @Override
    public void clearChartArea(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData
            .VisualElementType visualElementType) {
        if(layoutFragment != null){
            layoutFragment.clearChartArea(layoutType, layoutIndex, visualElementType);
        }
    }

    @Override
    public void stopChartOfflineRefreshThread() {
        // Stopping clears the runnable's run flag and removes any queued run. The field is cleared
        // in every case, which lets the next start create a new runnable.
        if((mUIHandler != null)&&(chartOfflineUIRefresh!=null)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "stopChartOfflineRefreshThread");
            chartOfflineUIRefresh.stop();
            mUIHandler.removeCallbacks(chartOfflineUIRefresh);
        }
        chartOfflineUIRefresh = null;
    }

    @Override
    public void startChartOfflineRefreshThread(long ytChartOfflineRefreshRate) {
        // Only one refresh loop exists at a time: a start while one is running is ignored, and so
        // is a start after cleanUp has cleared mUIHandler. The first run is posted at once, later
        // runs after the given rate.
        if((mUIHandler != null)&&(chartOfflineUIRefresh==null)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startChartOfflineRefreshThread + " + ytChartOfflineRefreshRate);
            chartOfflineUIRefresh = new ChartOfflineUIRefreshRunnable(ytChartOfflineRefreshRate);
            mUIHandler.post(chartOfflineUIRefresh);
        }
    }

    @Override
    public boolean checkIfLocationInChannelListView(Point touchPos) {
        // Returns false when there is no channel adapter.
        return (mChannelsListAdapter != null) ? mChannelsListAdapter.isUnderRecyclerView(touchPos) : false ;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus drives three things: the auto-hide timer is re-armed, the foreground flag follows
        // focus, and regained focus clears the onPause mark.
        setActivityInFocus(hasFocus);
        if(isActivityInFocus()){
            autoHidePageAndChannelBar();
        }
        if(isActivityInFocus()){
            inForeground = true;
            if(isFinishingCheck()) {
                setIsFinishingCheck(false);
            }
        }
       else{
            inForeground = false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    protected void setActivityInFocus(boolean inFocus){
        has_Window_Focus = inFocus;
    }

    protected boolean isActivityInFocus(){
        return has_Window_Focus;
    }

    private IPEWifiEventsHelper.WifiEventsListener getWifiEventListener(){
        // As with the job listener, a retained Wi-Fi listener is reused across configuration
        // changes.
        if(getCustomLastNonConfigurationInstance() != null){
            mWifiEventListener = getCustomLastNonConfigurationInstance().mWifiEventListener;
        }
        if (mWifiEventListener==null){
            mWifiEventListener = new IPEWifiEventsHelper.WifiEventsListener() {
                @Override
                public void onWifiEnabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWifiEnabled");
                    // Enabling Wi-Fi makes the presenter read the SSID again, while an SSID change
                    // writes the new name straight into the button.
                    mMVPPresenter.setSSIDName();
                }

                @Override
                public void onWifiDisabled() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onWifiDisabled");
                }

                @Override
                public void onSSIDChanged(String SSID) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onSSIDChanged : "+SSID);
                    mSSIDName.setText(SSID);
                }

                @Override
                public void requireNetworkStatePermission(boolean require) {
                    // A request for network state permission opens the write-settings screen when
                    // that permission is missing.
                    showSystemWriteSettingsPermission(require);
                }

                @Override
                public void noWifiNetworkConnected() {
                }
            };

            if(mNonConfigurationInstance != null) {
                mNonConfigurationInstance.mWifiEventListener = mWifiEventListener;
            }
        }
        return mWifiEventListener;
    }

    @Override
    public void showGPSNotAvailableDialog() {
        // Built once and reused; later calls show it again only when it is hidden. The positive
        // button hands control to the presenter, while cancel, back or a touch outside just close
        // the dialog.
        if(gpsInfoAlertDialog != null){
            if(!gpsInfoAlertDialog.isShowing()) {
                gpsInfoAlertDialog.show();
            }
        }
        else{

            gpsInfoAlertDialogBuilder = new AlertDialog.Builder(getInstance());

            // set dialog image
            gpsInfoAlertDialogBuilder.setIcon(R.drawable.ic_launcher);

            // set dialog title
            gpsInfoAlertDialogBuilder.setTitle(getResources().getString(R.string.gpsSettings));

            // set dialog message
            gpsInfoAlertDialogBuilder.setMessage(getResources().getString(R.string.gpsEnabledMsg))
                    .setPositiveButton(getResources().getString(R.string.enableGPSButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mMVPPresenter.onGPSDialogOkButtonPressed();
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.dialogCancelButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            gpsInfoAlertDialog = gpsInfoAlertDialogBuilder.create();

            gpsInfoAlertDialog.setCanceledOnTouchOutside(true);
            gpsInfoAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });

            // show it
            gpsInfoAlertDialog.show();
        }

    }

    @Override
    public void showProgress(boolean bShow) {

        if (progressDialog != null) {
            // Showing is skipped when the dialog is already visible, while hiding calls dismiss
            // without a check.
            if (bShow) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgress(boolean bShow, String message) {
        if (progressDialog != null) {
            if (bShow) {
                // The message is updated even while the dialog is showing, so a running task can
                // change the text.
                progressDialog.setMessage(message);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void callSaveView() {
        if (mService != null) {
            // Saving runs in the app service; with no bound service the request is dropped.
            mService.startSave();
        }
    }

    @Override
    public void startFTPFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startFTPFunctions");

        if (mService != null) {
            // Starts the device search in the app service. The get, unpack and parse methods below
            // each forward one step of config handling to the same service.
            mService.startIPEDeviceSearch();
        }
    }

    @Override
    public void errorConnectingWithIPEhub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "errorConnectingWithIPEhub2Device");
    }

    @Override
    public void getIPEHotSpotConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHotSpotConfig");

        // These config steps call the app service inside try blocks. Any exception, including one
        // from an unbound service, is logged and the step does not run.
        try {
            mService.getIPEHotSpotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEHub2Config() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHub2Config");
        try {
            mService.getIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEWifiConfig() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEWifiConfig");

        try {
            mService.getIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void getIPEWifiIpAddressFileDownload() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEWifiIpAddressFileDownload");
        try {
            mService.getIPEWifiIPAddressFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void notAnIPEHub2Device() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "notAnIPEHub2Device");
    }

    @Override
    public void unpackIPEHub2ConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHub2ConfigFile");
        try {
            mService.unpackIPEHub2ConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void unpackIPEHotspotConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHotspotConfigFile");
        try {
            mService.unpackIPEHotspotConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void unpackIPEWifiConfigFile(IPEFTP.CONFIG configFile) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEWifiConfigFile");

        try {
            mService.unpackIPEWifiConfigFile(configFile);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseIPEHub2ConfigFile(String unpackedConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEHub2ConfigFile");

        try {
            mService.parseIPEHub2ConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseOpenAbkConfigFile(String fileFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseOpenAbkConfigFile");
        try {
            mService.parseOpenAbkConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }

    }

    @Override
    public void getIPEHub2ConfigFilePassword() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "getIPEHub2ConfigFilePassword");

        // If the previous password dialog is still showing, no new one is made, although the field
        // is cleared. Otherwise a new dialog with a new password field replaces it.
        if (mIPEHub2ConfigFilePasswordDialog != null) {
            if (mIPEHub2ConfigFilePasswordDialog.isShowing()) {
                isPasswordDialogShowing = true;
            } else {
                isPasswordDialogShowing = false;
            }
            mIPEHub2ConfigFilePasswordDialog = null;
        } else {
            isPasswordDialogShowing = false;
        }

        if (!isPasswordDialogShowing) {
            mIPEHub2ConfigFilePasswordDialogBuilder = new AlertDialog.Builder(getInstance());

            mIPEHub2ConfigFilePasswordDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            mIPEHub2ConfigFilePasswordDialogBuilder.setView(getPasswordDialogBoxView());
            // The dialog cannot be closed by back or by touching outside; only Cancel closes it
            // without a password.
            mIPEHub2ConfigFilePasswordDialogBuilder.setCancelable(false);

            mIPEHub2ConfigFilePasswordDialogBuilder.setTitle(getString(R.string.dialog_title_password))
                    .setPositiveButton(R.string.dialogOkButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The trimmed text goes to the presenter; for example, " abc "
                                    // becomes "abc".
                                    mMVPPresenter.setEncryptedConfigFilePassword(mPwdField.getText().toString().trim());
                                }
                            })
                    .setNegativeButton(R.string.dialogCancelButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });

            mIPEHub2ConfigFilePasswordDialog = mIPEHub2ConfigFilePasswordDialogBuilder
                    .create();
            passwordDialogBox = mIPEHub2ConfigFilePasswordDialog;
            mIPEHub2ConfigFilePasswordDialog.setCanceledOnTouchOutside(false);
            mIPEHub2ConfigFilePasswordDialog.show();
            // The OK button exists only after the dialog is shown, so it is disabled after show().
            // The TextWatcher enables it once the field has text.
            mIPEHub2ConfigFilePasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unpackIPEHub2EncryptedConfigFile");

        try {
            mService.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void showEncryptedIPEHub2FileIsCorrupt() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "showEncryptedIPEHub2FileIsCorrupt");
    }

    @Override
    public void callParseComgateFile(String comgateIAWFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile");


        // An empty path is only logged. Otherwise the app service unpacks and parses the config;
        // that service call takes no path.
        if (IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile 111: " + comgateIAWFilePath);
        } else {
            try {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseComgateFile 222: " + comgateIAWFilePath);
                mService.unPackAndparseComgateConfigFile();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
            }
        }
    }

    @Override
    public void onParsingCompleted() {
        // Hiding the progress dialog is posted to the UI handler, so a parse that finishes off the
        // main thread can still close it.
        if (getUIHandler() != null) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
        }
    }

    @Override
    public void parseIPEHotSpotConfigFile(String unpackedHotspotConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEHotSpotConfigFile");
        try {
            mService.parseIPEHotspotConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "parseIPEWifiConfigFile");
        try {
            mService.parseIPEWifiConfigFile();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
        }
    }

    @Override
    public void callParseDemoFile(String demoFilePath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "callParseDemoFile");
        if (mService != null) {
            mService.startDemoLoad();
        }
    }

    @Override
    public void startOpenABKFunctions() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "startOpenABKFunctions");
        if (mService != null) {
            // The open ABK device search runs in the app service and is dropped while that service
            // is unbound.
            mService.startOpenABKDeviceSearch();
        }
    }

    @Override
    public void switchOnStorageIcon(final boolean isOn) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getInstance is checked because the drawable is loaded with it as the
                    // context.
                    if (mStoreButton != null && getInstance() != null) {
                        if (isOn) {
                            mStoreButton.setImageDrawable(AppCompatResources.getDrawable(getInstance(), R.drawable.storage_active));
                        } else {
                            mStoreButton.setImageDrawable(AppCompatResources.getDrawable(getInstance(), R.drawable.storage_inactive));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void disableStorageIcon(final boolean value) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStoreButton != null) {
                        if (value) {
                            mStoreButton.setEnabled(false);
                        } else {
                            mStoreButton.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showStorageLevelIcon(final boolean visible, final int cardUsage) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The gauge is made visible if needed before its fill percentage is set from
                    // cardUsage.
                    if (mStorageLevelIcon != null) {
                        if (visible) {
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.VISIBLE) {
                                    mStorageLevelIcon.setVisibility(View.VISIBLE);
                                }
                                mStorageLevelIcon.setLedPercentage(cardUsage);
                            }
                        } else {
                            // Not visible
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.GONE) {
                                    mStorageLevelIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showStorageLevelIcon(final boolean visible) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStorageLevelIcon != null) {
                        if (visible) {
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.VISIBLE) {
                                    mStorageLevelIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Not visible
                            if (mStorageLevelIcon != null) {
                                if (mStorageLevelIcon.getVisibility() != View.GONE) {
                                    mStorageLevelIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void switchOnMarkerButton(final boolean isOn) {
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mMarkerButton != null) {
                        if (isOn) {
                            // Enabled state, clickability and opacity change together, so a
                            // disabled marker button also looks dimmed.
                            mMarkerButton.setEnabled(true);
                            mMarkerButton.setAlpha(1.0f);
                            mMarkerButton.setClickable(true);

                        } else {
                            mMarkerButton.setEnabled(false);
                            mMarkerButton.setAlpha(0.5f);
                            mMarkerButton.setClickable(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void toggleStorage() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "toggleStorage");
        connectToMeasurementServiceAndStartStorage();
    }

    @Override
    public void showStorageIcon(final boolean visibility) {

        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mStoreButton != null) {
                        if (visibility) {
                            if (mStoreButton.getVisibility() != View.VISIBLE) {
                                mStoreButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mStoreButton.getVisibility() != View.GONE) {
                                mStoreButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void exitFullScreenMode() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "Exit Full Screen mode");

        // The presenter is told first. Then every pending auto-hide run and message on uiHandler
        // is removed and the handler dropped, so no late run can hide the bars again.
        if (mMVPPresenter != null)
            mMVPPresenter.setFullScreenEnabled(false);

        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        if (mDecorView != null) {
            // The side lists come back only where the presenter's settings say they should be
            // visible.
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            if (mMVPPresenter != null) {
                if (mMVPPresenter.ifPageListVisible()) {
                    showPagesRecyclerView(true);
                }
                if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                    showChannelsRecyclerView(true);
                }
            }
        }
    }

    private void hideSystemUI() {

        mDecorView.refreshDrawableState();


        if (mDecorView != null) {
            // IMMERSIVE lets an edge swipe bring the bars back. The LAYOUT flags lay the content
            // out as if the bars were absent, so the page does not move when they come and go.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            mDecorView.setSystemUiVisibility(uiOptions);

            // Open side lists are hidden too. This only changes the views, so the presenter's
            // flags used to restore them later are not touched here.
            if (mMVPPresenter != null) {
                if (mMVPPresenter.ifPageListVisible()) {
                    showPagesRecyclerView(false);
                }
                if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                    showChannelsRecyclerView(false);
                }
            }

            if (mDrawerLayout.isShown()) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }

            isTouched = false;

            // Pending auto-hide runs are dropped because the bars are already hidden.
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            if (mMVPPresenter != null)
                mMVPPresenter.setFullScreenEnabled(true);
        }
    }

    private void showSystemUI() {
        mDecorView.refreshDrawableState();
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        if (mMVPPresenter != null) {

            if (mMVPPresenter.ifPageListVisible()) {
                showPagesRecyclerView(true);
            }
            if (mMVPPresenter.getCurrentChannelRecyclerViewVisibilityOption()) {
                showChannelsRecyclerView(true);
            }
        }

        // After the bars are shown, the auto-hide timer is armed again, so they disappear after
        // five idle seconds.
        autoHidePageAndChannelBar();
    }

    //To get View for password dialogbox.
    private View getPasswordDialogBoxView() {
        // Builds the dialog body in code and keeps the layout and the field in static fields,
        // which the OK handler reads. The padding values are raw pixels.
        mPwdLayout = new LinearLayout(getInstance());
        mPwdLayout.setOrientation(LinearLayout.VERTICAL);
        mPwdLayout.setGravity(Gravity.CENTER_VERTICAL);

        mPwdLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdLayout.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        mPwdLayout.setPadding(16, 16, 16, 16);
        TextView description = new TextView(getInstance());
        description.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        description.setTextSize(16);
        description.setText(getString(R.string.dialog_config_encrypted_description));
        description.setPadding(0, 0, 0, 4);

        mPwdLayout.addView(description);
        mPwdField = new EditText(getInstance());
        mPwdField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPwdField.setHint(getString(R.string.dialog_title_password));
        // TEXT_VARIATION_PASSWORD masks the typed characters.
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
                // The OK button follows the field: empty text disables it and any text enables it.
                // passwordDialogBox is null before the dialog exists and after cleanUp.
                if (TextUtils.isEmpty(s)) {
                    if (passwordDialogBox != null)
                        ((AlertDialog) passwordDialogBox).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    if (passwordDialogBox != null)
                        ((AlertDialog) passwordDialogBox).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        mPwdLayout.addView(mPwdField);
        return mPwdLayout;
    }

    //******* Measurement View Interface Overrides ***************************************************
    @Override
    public void sendTimeStampCommand() {
        if(mMeasurementService != null) {
            mMeasurementService.sendTimeStampCommand();
        }
    }

    @Override
    public void showMarkerDialog(final boolean displayTime, final int markerNumber) {
        // Any previous marker dialog is closed and dropped, so only one marker dialog exists at a
        // time.
        if (markerDialog != null) {
            if (markerDialog.isShowing()) {
                markerDialog.dismiss();
            }
            markerDialog = null;
        }

        markerDialogBuilder = new android.app.AlertDialog.Builder(Measurement.this.getInstance());

        LayoutInflater inflater = (LayoutInflater)Measurement.this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View dialog_layout = inflater.inflate(R.layout.notedialog_layout, null);

        final EditText   mNoteBox = (EditText) dialog_layout.findViewById(R.id.note_box);
        final TextView   mNoteTime = (TextView) dialog_layout.findViewById(R.id.note_time);

        LinearLayout mLinearLayout_timeStamp_Heading = (LinearLayout) dialog_layout.findViewById(R.id.marker_heading_timeStamp);

        // displayTime controls the time heading. The time shown is the current time at dialog
        // creation, formatted HH:mm:ss.
        if(displayTime){
            mLinearLayout_timeStamp_Heading.setVisibility(View.VISIBLE);
        }else{
            mLinearLayout_timeStamp_Heading.setVisibility(View.GONE);
        }

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());

        if (mNoteTime != null) {
            mNoteTime.setText(" " + mSimpleDateFormat.format(new Date()));
        }

        markerDialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_launcher));

        markerDialogBuilder.setView(dialog_layout);
        markerDialogBuilder.setTitle(R.string.notes)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                    // The buffer belongs to this listener and is emptied before each use.
                    private StringBuffer markerText = null;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (markerText == null) {
                            markerText = new StringBuffer();
                        }

                        if (markerText.length() > 0) {
                            markerText.delete(0, markerText.length());
                        }

                        markerText.append(mNoteBox.getText().toString());

                        // Empty notes are not saved. With displayTime the presenter gets a null
                        // timestamp; without it, the click time formatted MM.dd.y HH.mm.ss.SSS is
                        // passed.
                        if (markerText.length() > 0) {
                            // Just to confirm save is clicked
                            if (displayTime) {
                                mMVPPresenter.saveTextMarker(displayTime, null, markerText.toString());
                            } else {
                                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM.dd.y HH.mm.ss.SSS",Locale.getDefault());
                                mMVPPresenter.saveTextMarker(displayTime, mSimpleDateFormat.format(new Date()), markerText.toString());
                            }
                        }
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        markerDialog = markerDialogBuilder.create();
        markerDialog.setCanceledOnTouchOutside(true);

        // The prefilled text is the marker_prefilledText resource, a space and the marker number,
        // with the cursor at the end. For example, number 3 makes the text end in " 3".
        mNoteBox.setText(Measurement.this.getString(R.string.marker_prefilledText) + " " + markerNumber);
        mNoteBox.setSelection(mNoteBox.getText().length());

        markerDialog.show();
    }

    @Override
    public void sendTextMarkerToIPEhub2(String text) {
        connectToMeasurementServiceAndSendTextMarker(text);
    }

    @Override
    public boolean saveMarkerToFile(String date, String text) {

        boolean returnFlag = false;

        String file = IPEAppConstants.getAppFolderPath() + "/Markers.log";

        File mFile = new File(file);

        // A missing file and its folders are created. A failure there is only printed, and the
        // append below then reports the failure.
        if (!mFile.exists()) {
            try {
                mFile.getParentFile().mkdirs();
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Each marker is written as a newline followed by "text;date", so the file starts with
            // an empty line. For example, text Note and date D append a line reading Note;D.
            String s = text.concat(";") + date;

            // The file is made writable only for the append and set read-only again afterwards.
            mFile.setWritable(true);
            FileWriter fw = new FileWriter(mFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.newLine();
            bw.write(s);
            bw.close();
            mFile.setWritable(false);
            returnFlag = true;

            IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{file});

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", "SaveToFile in " + mFile.getAbsolutePath() + " Failed: ", e);
        }

        // The presenter is told the outcome, with the path on success and null on failure; the
        // same flag is returned.
        if (mMVPPresenter != null) {
            if (returnFlag) {
                mMVPPresenter.onSaveMarkerToFileFinished(true, file);
            } else {
                mMVPPresenter.onSaveMarkerToFileFinished(false, null);
            }
        }
        return returnFlag;
    }

    //******* Measurement View Interface Overrides - end *********************************************

    @Override
    public void showNotConnectedDialog(boolean bShow, boolean needCancelButton) {
        if(bShow) {
            if(notConnectedDialog == null) {
                String message;

                // The message depends on whether the presenter's current hardware is OPENABK. It
                // is read only when the dialog is first built.
                if(mMVPPresenter.getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    message = getInstance().getResources().getString(R.string.dialog_message_hardware_section_openAbk);
                } else {
                    message = getInstance().getResources().getString(R.string.dialog_message_hardware_section);
                }

                alertDialogBuilder = new android.app.AlertDialog.Builder(getInstance());

                alertDialogBuilder.setIcon(getDrawable(R.drawable.ic_launcher));

                alertDialogBuilder.setTitle(getInstance().getResources().getString(R.string.app_name));

                if(message != null) {
                    alertDialogBuilder.setMessage(message);
                }

                alertDialogBuilder.setPositiveButton(getInstance().getResources().getString(R.string.dialogOkButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMVPPresenter.onNotConnectedDialogOkButtonClicked();
                        dialog.cancel();
                    }
                });

                // Only the buttons close this dialog; back and outside touches do not.
                alertDialogBuilder.setCancelable(false);

                if (needCancelButton) {
                    alertDialogBuilder.setNegativeButton(getInstance().getResources().getString(R.string.dialogCancelButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                }

                notConnectedDialog = alertDialogBuilder.create();
            }

            if(!notConnectedDialog.isShowing()) {
                if(notConnectedDialog != null) {
                    notConnectedDialog.show();
                }
            }
        } else {
            if (notConnectedDialog != null) {
                notConnectedDialog.dismiss();
            }
        }
    }


    //********** Check permission , and preferred network availability ***************************************
    /**
     * Called when Wi-Fi connection need to be established. Will cause the request permission call to be called.
     * Will further check if Wi-Fi scan can be run and Wi-Fi connection can be established.
     * @param permissionRequest request code used for the location permission request
     */
    @Override
    public void connectWithPermissionToPreferredSSID(int permissionRequest) {
        checkPermissionForWifiScan(permissionRequest);
    }

    private void checkPermissionForWifiScan(int permissionRequest) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // A permission request is made only when neither location permission is held.
                // Holding either one counts as granted and is reported straight to the presenter
                // with the same request code. Below API 23 permissions are granted at install, so
                // the grant is reported at once.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            permissionRequest);
                } else {
                    mMVPPresenter.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
                }
            } else {
                mMVPPresenter.onRequestPermissionsResult(permissionRequest, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }catch(Exception ex){
            IPELog.error(IPETraceCategory.NORMAL, "Measurement",ex);
        }
    }

    @Override
    public int scanAndConnectToPreferredSSID(String preferredSSID) {
        int connectResult = -1;
        connectResult = scanAndConnectToPreferredNetwork(preferredSSID, 5000L);
        return connectResult;
    }

    private int scanAndConnectToPreferredNetwork(String preferredSSID, long duration) {
        // Returns -1 when there is no WifiManager or Wi-Fi is off; otherwise it returns the value
        // of prepareWifiScan.
        int connectResult = -1;
        try {

            WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (localWifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "SplashViewActivity.connectToSSID(): WifiManager not defined ");
                return connectResult;
            } else if (!localWifiManager.isWifiEnabled()) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "SplashViewActivity.connectToSSID(): Wifi not enabled ");
            } else {
                connectResult = prepareWifiScan(preferredSSID,duration);
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", ex);
        }
        return connectResult;
    }


    private int prepareWifiScan(String preferredSSID, long duration) {
        // 1 means only that the location settings check has been started through the app service's
        // GoogleApiClient; its outcome arrives in onResult. -1 means the app service is not bound.
        int returnVal = -1;

        // Wi-Fi scan needs satisfied location settings
        if (mService != null) {
            checkIfCurrentLocationSettingsSatisfied(mService.getGoogleApiClient());
            returnVal = 1;
        }

        return returnVal;
    }

    private void checkIfCurrentLocationSettingsSatisfied(GoogleApiClient mGoogleClient) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkIfCurrentLocationSettingsSatisfied");

        if (checkPlayServices()) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices available");
            // The client is connected if it is idle. The settings request is then issued with
            // balanced power priority, and its result is delivered to this activity's onResult.
            if (!mGoogleClient.isConnecting() &&
                    !mGoogleClient.isConnected()) {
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

    private boolean checkPlayServices() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices");
        boolean returnVal = false;
        int status;
        // Returns true only for SUCCESS. A user-resolvable error asks the presenter to show the
        // Play services dialog with request code 44; any other error just returns false.
        if ((status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance())) != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","checkPlayServices.showdialog");
                mMVPPresenter.showPlayServicesDialog(status, 44);
            }
        } else {
            returnVal = true;
        }
        return returnVal;
    }

    @Override
    public void showPlayServicesErrorDialog(int status, int playServicesRequestCode) {
        // The given request code is not used; 44 is passed, the code onActivityResult handles for
        // this dialog.
        showGooglePlayServiceErrorDialog(status, 44);
    }

    private void showGooglePlayServiceErrorDialog(int status, int requestCode) {
        if (requestCode == 44) {
                // Cancelling the error dialog tells the presenter that the user skipped fixing
                // Play services.
                GoogleApiAvailability.getInstance().getErrorDialog(getInstance(), status, requestCode, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","onCancel.playServices unavailable user skipped");
                        mMVPPresenter.onPlayServicesErrorUserSkipped();
                    }
                }).show();
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        final LocationSettingsStates locationSettingStates = locationSettingsResult.getLocationSettingsStates();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","LocationSettingResult.onResult");
        // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE answer the presenter directly.
        // RESOLUTION_REQUIRED opens the system dialog, whose answer comes back in onActivityResult
        // under REQUEST_CHECK_SETTINGS. Other codes get no answer.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","SUCCESS");
                // All location settings are satisfied. The client can initialize location
                // requests here.
                mMVPPresenter.onWifiScanReady(true);
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                if (locationSettingStates != null) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "RESOLUTION_REQUIRED " + locationSettingStates.isGpsUsable() + " " + locationSettingStates.isLocationUsable());
                }
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    status.startResolutionForResult(Measurement.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "Measurement",e);
                }
                break;
            }
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","SETTINGS_CHANGE_UNAVAILABLE");
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                mMVPPresenter.onWifiScanReady(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void startScanWithAllPermissionsGranted(String preferredSSID, int duration) {
        // Requires the app service to be bound.
        mService.startWifiScanForPreferredNetwork(preferredSSID, duration);
    }

    @Override
    public int connectToSSID(String preferredSSID) {
        int returnVal = -1;

        WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (localWifiManager == null) {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): WifiManager not defined ");
            return returnVal;
        } else if(localWifiManager.isWifiEnabled()) {

            WifiInfo wifiInfo = localWifiManager.getConnectionInfo();
            boolean isConnected = false;
            // WifiInfo reports the SSID of a named network in double quotes, so a preferred SSID
            // of Lab is compared as "Lab". An existing connection to it returns 1 at once.
            if (!(wifiInfo == null) && (wifiInfo.getSSID() != null)) {
                isConnected = true;
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi currently connected to:  " + wifiInfo.getSSID());
                //connect to preferredWifi won't work if you are already connected to the preferred Wifi.
                if (wifiInfo.getSSID().equals("\"" + preferredSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi already connected to preferred SSID");
                    return 1;
                }
            }

            // If you are not connected to preferredWifi then enable it from the configured networks.
            List<WifiConfiguration> list = localWifiManager.getConfiguredNetworks();
            boolean found = false;
            // The first configured entry with the quoted SSID is enabled with disableOthers set to
            // true, after any current connection is dropped, and reconnect starts the join. 1
            // means the network was found and the switch started, not that the connection
            // succeeded. No match returns -1.
            for (WifiConfiguration i : list) {
                if (i.SSID != null && i.SSID.equals("\"" + preferredSSID + "\"")) {
                    found = true;
                    if (isConnected) {
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): disconnect currently connected network");
                        localWifiManager.disconnect();
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): enable preferred network");
                    localWifiManager.enableNetwork(i.networkId, true);
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): reconnect");
                    localWifiManager.reconnect();
                    break;
                }
            }
            if (found) {
                returnVal = 1;
            }
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement","connectToSSID(): Wifi not enabled ");
        }

        return returnVal;
    }

    @Override
    public boolean isNetworkPresentInSystemConfiguredList(String preferredSSID) {
        boolean returnVal = false;
        try {
            // Uses the same quoted SSID comparison as connectToSSID. An empty SSID, a missing
            // WifiManager or any exception gives false.
            if (IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): PreferredSSID not defined");
                return false;
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): PreferredSSID: " + preferredSSID);
            }
            WifiManager localWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (localWifiManager == null) {
                IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): WifiManager not defined ");
                return false;
            }

            List<WifiConfiguration> list = localWifiManager.getConfiguredNetworks();

            for (WifiConfiguration i : list) {
                if (i.SSID != null && i.SSID.equals("\"" + preferredSSID + "\"")) {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "isNetworkPresentInSystemConfiguredList(): preferred Wifi found in lists of configured networks");
                    returnVal = true;
                    break;
                }
            }

        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, "Measurement", ex);
            returnVal = false;
        }

        return returnVal;
    }

    private void showSystemWriteSettingsPermission(boolean showAlertDialog) {
        // Opens the settings screen only when asked, on API 23 or higher, and when the app cannot
        // yet write system settings. The package URI takes the user to this app's entry, and the
        // result returns to onActivityResult under WRITE_SETTINGS_PERMISSION_REQUEST_CODE.
        if(showAlertDialog) {
            boolean haveWritePermission = false;
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    haveWritePermission = Settings.System.canWrite(getInstance());
                }

                if (!haveWritePermission && Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getInstance().getPackageName()));

                    startActivityForResult(intent, MeasurementPresenterImpl.WRITE_SETTINGS_PERMISSION_REQUEST_CODE);
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
            }
        }
    }
    //********** Check permission , and preferred network availability - end *********************************





    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void startWifiListenWithPermission(boolean permission) {
        if (mService != null) mService.startWifiListenWithPermission(permission);
    }

    @Override
    /**
     *  Returns the gps Location request status.
     *  -1: IPEService is not connected
     *  1 : GPS settings check has started
     * If GPS Location is not enabled or satisfy the current settings, Dialog will appear to turn on the GPS.
     */
    public int prepareGPSLocation() {
        int status;
        if (mService != null) {
            checkIfCurrentGPSSettingsSatisfied(mService.getGoogleApiClient());
            status = 1;
        } else {
            status = -1;
        }
        return status;
    }

    /**
     * Checks the current location settings through the SettingsApi of the GoogleApiClient.
     *
     * @param mGoogleClient GoogleApiClient instance required for checking location settings.
     */
    private void checkIfCurrentGPSSettingsSatisfied(GoogleApiClient mGoogleClient) {
        // Asks for high accuracy with a 30 second interval and a 5 second fastest interval, that
        // is 30000 and 5000 ms.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        com.google.android.gms.location.LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        builder.addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleClient, builder
                        .build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // We can initialize location requests here.
                       IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS SUCCESS GPSUsable: " +
                               locationSettingsResult.getLocationSettingsStates()
                                .isGpsUsable() + " LocationUsable: " + locationSettingsResult
                                .getLocationSettingsStates().isLocationUsable());
                        // Even a SUCCESS result opens the resolution when neither GPS nor any
                        // location is usable. Otherwise the presenter is told GPS is ready.
                        if (!locationSettingsResult.getLocationSettingsStates().isGpsUsable() &&
                                !locationSettingsResult.getLocationSettingsStates()
                                        .isLocationUsable()) {
                            // GPS is not Usable, we can't fix location. Show the result to user.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(Measurement.this, REQUEST_CHECK_GPS_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                IPELog.error(IPETraceCategory.NORMAL,
                                        "Measurement",
                                        e);
                            }
                        }else{
                            mMVPPresenter.onGpsReady(true);
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS RESOLUTION_REQUIRED " +
                                locationSettingsResult.getLocationSettingsStates().isGpsUsable());
                        // The literal 46 has the same value as REQUEST_CHECK_GPS_SETTINGS, so the
                        // answer arrives in the GPS branch of onActivityResult.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(Measurement.this,
                                    46);
                        } catch (IntentSender.SendIntentException e) {
                            IPELog.error(IPETraceCategory.NORMAL, "Measurement", e);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "GPS " +
                                "SETTINGS_CHANGE_UNAVAILABLE");
                        mMVPPresenter.onGpsReady(false);
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    public void filterAllChannelViewList(String mAllChannelViewSearchQuery) {
        if(layoutFragment != null) {
            layoutFragment.filterAllChannelViewList(mAllChannelViewSearchQuery);
        }

    }

    @Override
    public void filterChannelViewList(String mChannelViewSearchQuery) {
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.filterChannelViewList(mChannelViewSearchQuery);
    }

    @Override
    public void onSortAllChannelList(boolean alphabeticalSorting) {
        if (layoutFragment != null) layoutFragment.onSortAllChannelList(alphabeticalSorting);
    }

    @Override
    public void onSortChannelList(boolean alphabeticalSorting) {
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.sortChannelList(alphabeticalSorting);
    }


    @Override
    public void showNewPageActivity(int currentPageUniqueId, String pageName,
                                    IPEPageData.LAYOUT_TYPE layoutType) {
        // Start the activity for creating a new page
        Intent intent = new Intent(getApplicationContext(), IPEViewPortActivity.class);
        //set false for page properties edit flag
        intent.putExtra("isEditMode", false);
        // The extra keys isEditMode, original_page_id, original_layout_type and original_page_name
        // are shared with showPagePropertiesActivity. Request code 102 sends the result to the
        // new-page branch of onActivityResult.
        intent.putExtra("original_page_id", currentPageUniqueId);
        intent.putExtra("original_layout_type", layoutType);
        intent.putExtra("original_page_name", pageName);
        startActivityForResult(intent, 102);
    }

    @Override
    public void showPagePropertiesActivity(int currentPageUniqueId, String pageName,
                                           IPEPageData.LAYOUT_TYPE layoutType) {
        // Start the activity for editing the page properties
        Intent intent = new Intent(getApplicationContext(), IPEViewPortActivity.class);
        //set true for page properties edit flag
        intent.putExtra("isEditMode", true);
        // Same extras with isEditMode set to true; request code 101 sends the result to the rename
        // branch.
        intent.putExtra("original_page_id", currentPageUniqueId);
        intent.putExtra("original_layout_type", layoutType);
        intent.putExtra("original_page_name", pageName);
        startActivityForResult(intent, 101);
    }


    @Override
    /**
     * Returns the GPS provider status of the measurement service, false if the service is not bound.
     */
    public boolean canGetDemoGPSLocation() {
        return mMeasurementService != null && mMeasurementService.getGPSProviderStatus();
    }

    @Override
    public void useOpenABKConfig(String config, byte[] customConfig) {
        if (mService != null) mService.useOpenABKConfig(config, customConfig);
    }

    @Override
    public void onOpenabkConfigReceived(String config, String customViewConfigPath) {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onOpenabkConfigReceived get called");
        if (this.mService != null) {
            // The received config and the path of the custom view config are passed to the app
            // service while it is bound.
            mService.openABKConfigReceived(config, customViewConfigPath);
        }
    }




    @Override
    public void useOpenABKDevice(String device) {
        if (mService != null) {
            mService.useOpenABKDevice(device);
        }
    }

    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] configs) {
        // This overload goes through the shared IPEAbkListDialog instance. The overload below uses
        // a static call that takes a keepReference flag, and hideOpenABKDialog calls
        // dismissLastDialog.
        IPEAbkListDialog.getInstance().showDialog(getInstance(), configs, type);
    }

    @Override
    public void showOpenABKDialog(IPEAbkListDialog.Type type, String[] deviceList,
                                  boolean keepReference) {
        IPEAbkListDialog.showDialog(getInstance(), deviceList, type, keepReference);
    }

    @Override
    public void hideOpenABKDialog() {
        IPEAbkListDialog.dismissLastDialog();
    }


    @Override
    public void startObservingWLANProperties() {
        // The WLAN observers live in the app service, so both start and stop are dropped while it
        // is unbound.
        if (mService != null) mService.startWLANObservers();
    }

    @Override
    public void stopObservingWLANProperties() {
        if (mService != null) mService.stopWLANObservers();
    }



    @Override
    public void showChannelDescriptionInChannelList(boolean show) {
        // Forwarded to the channel adapter only when one exists.
        if (mChannelsListAdapter != null)
            mChannelsListAdapter.showChannelDescriptionInChannelList(show);
    }

    @Override
    public void onListSelected(IPEAbkListDialog.Type type, CharSequence selected) {
        // DEVICES and CONFIGS pass the selected text to the presenter, and CANCELLED_DEV tells it
        // that no device was chosen. Any other type is ignored.
        if (type == IPEAbkListDialog.Type.DEVICES) {
            if (mMVPPresenter != null)
                mMVPPresenter.onOpenABKLinkSelectedDeviceByUser((String) selected);
        } else if (type == IPEAbkListDialog.Type.CONFIGS) {
            if (mMVPPresenter != null)
                mMVPPresenter.onOpenABKConfigSelectedByUser((String) selected);
        } else if (type
                == IPEAbkListDialog.Type.CANCELLED_DEV) { // If the user has chosen cancelled from
            // devices list, then it means
            // he/she doesn't want to connect to OpenABK device
            // anymore.
            if (mMVPPresenter != null) {
                mMVPPresenter.onOpenABKLinkDeviceNotSelectedByUser();
            }
        }
    }

    //Localized strings for presenter part
    @Override
    public String getLocalizedConnectedToString() {
        // The getters below resolve string resources in the current locale, so the presenter
        // receives text ready to show.
        return getString(R.string.msg_connected_to);
    }

    @Override
    public String getLocalizedViewSettingsImportSuccessString() {
        return getString(R.string.iawImportSuccessMsg);
    }

    @Override
    public String getLocalizedViewSettingsImportErrorString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public String getLocalizedIPEhub2SavingEnabledString() {
        return getString(R.string.ipehub2_saving_enabled);
    }

    @Override
    public String getLocalizedIPEhub2SavingDisabledString() {
        return getString(R.string.ipehub2_saving_disabled);
    }

    @Override
    public String getLocalizedGPSAcquiredString() {
        return getString(R.string.gpsFixInfo);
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
    public String getLocalizedPlayServicesUnavailableString() {
        return getString(R.string.play_services_unavailable);
    }

    @Override
    public String getLocalizedFileCannotBeImportedString() {
        return getString(R.string.importErrorMsg);
    }

    @Override
    public void checkIfPlayServicesEnabledAfterDialogShown() {
        // After the Play services dialog, a service that is still missing is reported to the
        // presenter; otherwise the location settings check is retried.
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
    public String getLocalizedSAXParserViewFailString() {
        return getString(R.string.iawImportFailMsg);
    }


    @Override
    public String getLocalizedAutomaticScalingDisabledOnSelectedChartString() {
        return getString(R.string.autoScale_disabled);
    }

    @Override
    public String getLocalizedChannelImportInfoString() {
        return getString(R.string.importInfo);
    }

    @Override
    public String getLocalizedGPSStatusInfoString() {
        return getString(R.string.gpsStatusInfo);
    }

    @Override
    public String getLocalizedErrorConfigString(boolean isipeWifi) {
        String errorMessage;
        // isipeWifi selects the download error text specific to that hardware.
        if (!isipeWifi) {
            errorMessage = getString(R.string.ftp_download_error_loading_config);
        } else {
            errorMessage = getString(R.string.ftp_download_error_loading_config_ipewifi);
        }
        return errorMessage;
    }

    @Override
    public String getLocalizedNewPageAddedString() {
        return getString(R.string.add_page_info);
    }

    @Override
    public String getStorageWarningString() {
        return getString(R.string.ipehub2_storage_notification);
    }

    @Override
    public String getIPEhub2BusyString() {
        return getString(R.string.xcp_service_active);
    }

    @Override
    public String getSaveMarkerToFileSuccessString() {
        return getString(R.string.marker_SavedAt);
    }

    @Override
    public String getIPEhub2SaveMarkerToFileSuccessString() {
        return getString(R.string.textMarker_send_success);
    }

    @Override
    public String getIPEhub2SaveMarkerToFileFailString() {
        return getString(R.string.textMarker_send_failed);
    }


    @Override
    /**
     * Override for {@link MLBaseActivity} onKeyDown method.
     * Calls {@link #parseKeyEvent} method with boolean true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key down goes through parseKeyEvent with pressed set to true.
        return parseKeyEvent(keyCode, event, true);
    }



    /**
     * Analyze the key events. The Tab key (with or without Shift) and the L1/R1/L2/R2 gamepad
     * buttons rotate the knob; actions are only applied on key down. All other keys are passed
     * to the superclass.
     *
     * @param keyCode key pressed code
     * @param event   key pressed or released
     * @param pressed true if pressed event is active, false if released event is active
     * @return true for the handled keys, otherwise the result of the superclass
     */
    private boolean parseKeyEvent(int keyCode, KeyEvent event, boolean pressed) {
        // Worked case: Tab alone rotates left and Shift+Tab rotates right; L1 and L2 rotate left,
        // R1 and R2 rotate right. Handled keys return true, and any other key falls through to the
        // superclass.
        switch (keyCode) {
          case KeyEvent.KEYCODE_TAB:
                if (event.isShiftPressed()) {
                    if (pressed) {
                        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                                ".KEYCODE_TAB.SHIFT_PRESSED");
                        rotateKnobRight();
                        return true;
                    }
                } else {
                    if (pressed) {
                        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                                ".KEYCODE_TAB.SHIFT_NOT_PRESSED");
                        rotateKnobLeft();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_L1");
                    rotateKnobLeft();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_R1");
                    rotateKnobRight();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_L2");
                    rotateKnobLeft();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (pressed) {
                    IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "parseKeyEvent" +
                            ".KEYCODE_BUTTON_R2");
                    rotateKnobRight();
                    return true;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Forwards a right knob rotation to the presenter.
     */
    private void rotateKnobRight() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "rotateKnobRight");

        if (mMVPPresenter != null)
            mMVPPresenter.rotateKnobRight();
    }

    /**
     * Forwards a left knob rotation to the presenter.
     */
    private void rotateKnobLeft() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "rotateKnobLeft");

        if (mMVPPresenter != null)
            mMVPPresenter.rotateKnobLeft();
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
    public String getLocalizedWiFiWeakRSSIString() {
        return getString(R.string.diagnostics_weak_wlan_RSSI);
    }

    @Override
    public String getLocalizedNotConnectedToANetworkString() {
        return getString(R.string.msg_not_connected_network);
    }

    public MeasurementPresenterImpl getPresenter() {
        return mMVPPresenter;
    }




  public Handler getUIHandler() {
        return mUIHandler;
    }


    /**
     * onPause sets the mark to true, and onResume and regained focus set it back to false; stop()
     * reads it.
     */
    protected void setIsFinishingCheck(boolean paused) {
        this.isFinishingCalled = paused;
    }

    protected boolean isFinishingCheck() {
        return isFinishingCalled;
    }

    public interface getdata {
        String getlayout(String name);
    }
}
