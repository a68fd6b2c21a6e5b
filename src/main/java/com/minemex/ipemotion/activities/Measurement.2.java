package com.minemex.ipemotion.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Space;
import android.widget.TextView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterFactory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.services.IPEAppService;
import com.minemex.ipemotion.services.IPEAppServiceConnection;
import com.minemex.ipemotion.services.IPEJobServiceHelper;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.customView.IPEmotionLevelGauge;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <p><b>Measurement screen of the IPEmotion Application</b></p>
 * <p>This class is responsible for binding and unbinding services from {@link IPEAppService}</p>
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface>
        implements NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface,
        View.OnClickListener, MeasurementPresenterInterface.SignalDataChangeListener, MeasurementViewInterface.TouchDetection, ResultCallback<LocationSettingsResult>, IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    /* Views and state of the measurement screen */
    private CoordinatorLayout mCoordinatorLayout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private FloatingActionButton mFab;
    private NavigationView mNavigationView;
    private LinearLayoutManager mLinearLayoutManager;
    private SearchView mChannelListSearchView;
    private RecyclerView mChannelsRecyclerView;
    private ImageView mPlay_Button;
    private ImageView mStoreButton;
    private ImageView mMarkerButton;
    private ImageView mScreenShot;
    private RecyclerView mPagesRecyclerView;
    private DividerItemDecoration mPageListDividerItemDecoration;
    private View mDecorView;
    private AppCompatTextView compatTextView;
    private MenuItem menuItem;
    private PowerManager.WakeLock wl;
    private Space mSpace_Tablet;
    protected FragmentManager mFragmentManager;
    private Toolbar mToolbar;
    private TextView mPageNameIndicator;
    private Button mSSIDName;
    private IPEmotionLevelGauge mStorageLevelIcon;
    private MeasurementPresenterFactory mMeasurementPresenterFactory;
    private LinearLayout pageListLinearLayout;
    private LinearLayout channelsListLinearLayout;
    private long lastTouch = 0;
    private long currentTime;
    // Full-screen auto-hide state, saved and restored with the instance state
    private boolean isAutohideBackground;
    private boolean ondrag = false;
    private LinearLayout pageIndicator;
    private boolean inForeground = false;
    /* MVP Impl Instance */
    private MeasurementPresenterImpl mMVPPresenter;
    private Measurement mActivityInstance;
    private Handler mUIHandler;
    private Animation mSlideUp;
    private Animation mSlideDown;
    private NonConfigurationInstance mNonConfigurationInstance;
    /**
     * Progress dialog with the default progress message.
     */
    protected ProgressDialog progressDialog;
    /**
     * Handler on the main looper.
     * <br>Used to post the auto-hide runnable.
     */
    protected Handler uiHandler;
    /**
     * Callback for messages delivered to {@link #mUIHandler}.
     */
    private Handler.Callback measurementCallBack;
    /**
     * Connection instance to {@link IPEAppService}
     */
    protected IPEAppServiceConnection mIPEAppServiceConnection;
    /**
     * Internal Listener For various callbacks from other Module.
     * <br>{@link com.minemex.ipemotion.services.IPEJobServiceHelper.IPEJobServiceListener}</br>
     */
    protected IPEJobServiceHelper.IPEJobServiceListener mIPEJobServiceListener;
    private IPEAppService mService;
    private LinearLayout pageContainerLinearLayout;
    /**
     * Instance to Measurement Service
     */
    private IPEMeasurementService mMeasurementService;
    private GestureDetector pageChange_GestureDetector;
    private Chronometer mChronometer;
    LinearLayout container;
    private Chronometer.OnChronometerTickListener chronometerTickListener;
    private Button addPage;

    private static boolean isTablet(Context context)
    {
        // Masks out the size bits of screenLayout, so LARGE and XLARGE screens both count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * defined and bind all components of layout to required Variable which will further use to display data on them.
     */
    private void bindActivity() {

        // IPEmotion constants
        mUIHandler = new Handler(getMainLooper(), measurementCallBack);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.measurement_coordinator);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        mChronometer.setOnChronometerTickListener(chronometerTickListener);
        mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mDecorView.setOnSystemUiVisibilityChangeListener(this.mOnSystemUiVisibilityChangeListener);
        mSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        mSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        pageIndicator = (LinearLayout) findViewById(R.id.page_indicator_view);
        compatTextView = (AppCompatTextView) findViewById(R.id.actionbar_title);

        if (!isTablet(this) && IPEConstants.DEVICE_HEIGHT <= 500){
            IPEConstants.IS_DEVICE_TABLET = false;
        }
        else {
            IPEConstants.IS_DEVICE_TABLET = true;
        }
        IPEConstants.DEVICE_HEIGHT = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        IPEConstants.DEVICE_DENSITY = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts the height from pixels to dp, so a 1920 px screen at density 3.0 is stored as
        // 640. It is cast to int, so any fraction is dropped.
        IPEConstants.DEVICE_HEIGHT = (int) (IPEConstants.DEVICE_HEIGHT /IPEConstants.DEVICE_DENSITY);
        IPEConstants.DEVICE_WIDTH = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mSpace_Tablet=(Space) findViewById(R.id.custom_action_bar_tablet_space);
        // The tablet flag ends up following the inflated layout. It is true only when that layout
        // contains the tablet space view.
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

        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // Brings the toolbar drawer icon in line with the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();


        // Input for Side Drawer
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav = mNavigationView.getMenu();
        menuItem = nav.findItem(R.id.nav_measurement);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Set the toolbar navigation icon
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_launcher);
        }
        // Save the app context if it is not set yet
        if (IPEAppConstants.getAppContext() == null) {
            // Only the first context stored is kept. It is the application context, so it does not
            // hold onto this activity.
            IPEAppConstants.setAppContext(getApplicationContext());
        }
        // Store the current display language
        IPEConstants.APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(this);
        mSSIDName = (Button) findViewById(R.id.ssid_name_view);
        mScreenShot=(ImageView)findViewById(R.id.icon_camera);
        if(mScreenShot!=null){
            // The camera icon is absent from some layouts, so it is only wired up when found.
            mScreenShot.setOnClickListener(getInstance());
        }
        mStoreButton=(ImageView)findViewById(R.id.icon_store);
        mStoreButton.setOnClickListener(getInstance());
        mMarkerButton=(ImageView)findViewById(R.id.icon_marker);
        mMarkerButton.setOnClickListener(getInstance());
        mStorageLevelIcon = (IPEmotionLevelGauge) findViewById(R.id.storageTestView);
        pageChange_GestureDetector = new GestureDetector(getInstance(),getPageChangeGestureDetector());
        pageContainerLinearLayout=(LinearLayout)findViewById(R.id.page_container_parent_layout) ;
        pageContainerLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector's result decides whether the page container consumes the
                // touch.
                return pageChange_GestureDetector.onTouchEvent(event);
            }
        });
        pageListLinearLayout = (LinearLayout) findViewById(R.id.page_List_view_layout);
        channelsListLinearLayout = (LinearLayout) findViewById(R.id.channel_List_view_layout);
        addPage = (Button) findViewById(R.id.add_page_button);
        mPagesRecyclerView = (RecyclerView) findViewById(R.id.pages_recycler_view);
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
        if (progressDialog == null) {
            // An existing dialog is reused. It cannot be cancelled by the user.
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
        return this.getMeasurementPresenterFactory();
    }

    protected MeasurementPresenterFactory getMeasurementPresenterFactory() {
        // A factory is created lazily only if none was injected through
        // setMeasurementPresenterFactory.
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
        this.mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance();
        }
        // The loader and presenter are stored together so that both survive a configuration
        // change. The holder is created once and then reused on every later preparation.
        mNonConfigurationInstance.mPresenterLoader = getPresenterLoader();
        mNonConfigurationInstance.mPresenter = this.mMVPPresenter;

    }

    @Override
    protected void onPresenterRetainedAfterConfigurationChange(MeasurementPresenterImpl retainedPresenter) {
        this.mMVPPresenter = retainedPresenter;
    }

    @Override
    protected void onPresenterStart() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPresenterStart");
        // The page and channel adapters are attached before the presenter starts and before the
        // app service is connected.
        setPageListAdapter();
        setChannelListAdapter();
        mMVPPresenter.onStart();
        mMVPPresenter.onPageUpload();
        connectToAppService();
    }

    @Override
    protected void onPresenterDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onPresenterDestroyed");
        this.mMVPPresenter = null;
    }

    @Override
    protected Object getOnRetainCustomNonConfigurationInstance() {
        // Returns null once the activity is finishing, so the presenter and its loader are only
        // carried over a configuration change and never outlive a closed screen.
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
        // Records the time of the last touch and whether it was a drag.
        lastTouch = System.currentTimeMillis();
        ondrag = onDrag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the activity is resumed. The flag is cleared again in
        // onPause.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onResume");
        setIsFinishingCheck(false);
        mMVPPresenter.onResume();

        invalidateOptionsMenu();
        // Restarts the auto-hide countdown after a resume when the restored state had auto-hide
        // on.
        if (isAutohideBackground) {
            autoHidePageAndChannelBar();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMVPPresenter != null) {
            // The presenter may not be ready yet at restore time. In that case the saved
            // full-screen flag is not applied. A missing key reads as false.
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
        if (isFinishing()) {
            inForeground = false;
            unBindActivity();
        }
        // This flag is set on every pause and cleared in onResume. While it is set, stop() does
        // not unbind, because onPause has already unbound if the activity was finishing.
        setIsFinishingCheck(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onStop");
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
        if (pageIndicator != null) {
            ArrayList<Integer> PagesKeyList = mMVPPresenter.getPageDataKeyList();
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "createPageIndicator " + " "+PagesKeyList);
            // Rebuilds the indicator from scratch on each call, so old segments never pile up.
            pageIndicator.removeAllViews();
            container = new LinearLayout(IPEAppConstants.getAppContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The weight sum equals the page count and each child has weight 1, so every segment
            // takes 1/n of the width; with 4 pages each gets 25%. An empty key list adds no
            // segments.
            container.setWeightSum(PagesKeyList.size());
            container.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < PagesKeyList.size(); i++) {
                LinearLayout view = new LinearLayout(IPEAppConstants.getAppContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                // The Integer entry is unboxed here, so pages are compared by value.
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
        super.onDestroy();
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onDestroy");
        // The display language is stored again at destroy, so a language change made while the
        // screen was open is picked up.
        IPEConstants.APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();
        IPEConstants.storeArrayList();
        destroy_2();
        wl.release();
        pageIndicator = null;
    }

    private void stop() {
        // Unbinds here only when the finishing check is clear and the activity is finishing.
        if (!isFinishingCheck()) {
            if (isFinishing()) {
                unBindActivity();
            }
        }
    }

    private void destroy_2() {
        stopChartOfflineRefreshThread();
        // Service teardown and removal of the open dialog happen only on a real finish, not on a
        // configuration change.
        if (isFinishing()) {
            removeOpenABK();
            unBindActivity();
        }
        // The handler and the self reference are dropped last, after unbinding has used them.
        mUIHandler = null;
        // null reference
        mActivityInstance = null;
    }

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
            // Each call restarts a 5000 ms countdown. Removing the pending runnable first means
            // only one hide is ever queued. Nothing is posted unless the window has focus and the
            // presenter reports full screen; with no presenter, full screen counts as off.
            uiHandler.postDelayed(autoHideRunnable, 5000);

        }
    }

    /**
     * Unbind service connection {@linkplain #mIPEAppServiceConnection} from {@link IPEAppService}.
     * <br> Also make all reference {@code null} , so that it avoid memory leak.</br>
     */
    private void unBindActivity() {

        try {
            IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "unBindActivity");
            // The presenter stops a running measurement before it is marked as finishing and
            // unbound. It is skipped when the presenter has already been dropped.
            if (mMVPPresenter != null) {
                mMVPPresenter.stopMeasurementIfRunning();
                mMVPPresenter.setIsViewFinishing(true);
                mMVPPresenter.onUnBindActivity();
            }
            // The measurement service is disconnected before the app service connection is
            // released.
            disconnectFromMeasurementService();
            onIPEAppServiceDisconnected();
            if (mIPEAppServiceConnection != null) {
                mIPEAppServiceConnection.unBoundFromIPEAppService();
            }
            // Clearing the references lets a later call skip the unbind, since this method can be
            // reached from onPause, stop() and destroy_2(). Any exception is logged and not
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

        // Back first closes an open drawer. Only when the drawer is closed does the presenter
        // handle back, using the localized message.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            String message = getResources().getString(R.string.back_button_message);
            mMVPPresenter.onBackPressed(message);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
        if (addPage != null) {
            addPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMVPPresenter.onNewPageButtonClicked();
                }
            });
        }
        // The title is reset on every start, so the menu entry and action bar always read the
        // measurement title.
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

}
