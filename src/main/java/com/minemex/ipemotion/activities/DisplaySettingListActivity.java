/*
 * An Android screen that shows display settings as a grouped list and acts as the view for a
 * presenter. onCreate inflates the layout and finds the views. The base activity's presenter hooks
 * then store the presenter, and onPresenterStart loads the list and attaches the adapter. When the
 * presenter calls showFragment, a detail fragment is shown either in a side pane (two-pane layout)
 * or in place of the list (phone layout). The presenter's many set...CheckState calls are
 * forwarded to that fragment. Pause, stop and destroy share the isFinishingCalled flag and
 * unbindActivity, which marks the presenter as finishing and drops the reference to it.
 */
package com.minemex.ipemotion.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.DisplaySettingListAdapter;
import com.minemex.ipemotion.base.BasePresenterActivity;
import com.minemex.ipemotion.base.PresenterFactory;
import com.minemex.ipemotion.fragment.DisplaySettingItemFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.models.DisplaySettingList;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterFactory;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterImpl;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.DisplaySettingViewInterface;

import java.util.ArrayList;
import java.util.List;

import static com.minemex.ipemotion.logging.IPETraceCategory.NORMAL;

public class DisplaySettingListActivity extends BasePresenterActivity<DisplaySettingPresenterImpl, DisplaySettingViewInterface> implements DisplaySettingViewInterface, FragmentManager.OnBackStackChangedListener {

    /**
     * Assigned only in the two-pane branch of showFragment, taken from the new fragment before its
     * transaction is committed.
     */
    FragmentManager fragmentManager;
    /**
     * Key under which showFragment stores mTwoPane in the fragment's arguments; it is public so
     * other classes can use the same key.
     */
    public static final String ARG_TABLET_MODE = "IS_TABLET";
    private static final String TAG = "DisplaySettingListActivity";
    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    private Toolbar toolbar;
    /**
     * Bound to the main looper, so refreshMenuOptions can post menu invalidation from any thread.
     */
    private Handler mUIHandler;
    /**
     * Always refers to this activity; the inner Runnables and the adapter use it as their Context.
     */
    private DisplaySettingListActivity mActivityInstance;
    private DisplaySettingPresenterFactory mDisplaySettingPresenterFactory;
    private DisplaySettingPresenterImpl mMVPPresenter;
    /**
     * Holds the presenter loader and the presenter. getOnRetainCustomNonConfigurationInstance
     * returns it while the activity is not finishing.
     */
    private NonConfigurationInstance mNonConfigurationInstance;
    private RecyclerView mRecyclerView;
    private DisplaySettingListAdapter mDisplaySettingListAdapter;
    /**
     * The detail fragment shown most recently. It is null until the first showFragment call, so
     * every forwarding setter below does nothing before then.
     */
    private DisplaySettingItemFragment mDisplaySettingItemFragment;
    /**
     * Filled only by getDisplaySettingList; nothing in this class reads it.
     */
    private List<DisplaySettingList> displaySettingItemList;
    /**
     * Set true at the end of every onPause, and cleared in onResume and when the window regains
     * focus. stop() unbinds only while it is false.
     */
    private boolean isFinishingCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("settign", "oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_setting_list);
        bindActivity();

    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout.
     */
    private void bindActivity() {
        mActivityInstance = this;
        mUIHandler = new Handler(getMainLooper());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setLogo(R.drawable.ic_launcher);

        mRecyclerView = (RecyclerView) findViewById(R.id.item_list);
        // The item_detail_container view exists only in the two-pane layout, so finding it
        // switches on tablet mode; otherwise mTwoPane keeps its default of false.
        if (findViewById(R.id.item_detail_container) != null) {
            mTwoPane = true;
        }

    }

    @Override
    protected PresenterFactory<DisplaySettingPresenterImpl> getPresenterFactory() {
        return getDisplaySettingPresenterFactory();
    }

    /**
     * Creates the factory lazily on first use. A factory passed to
     * setDisplaySettingPresenterFactory before that first use is returned instead.
     */
    protected DisplaySettingPresenterFactory getDisplaySettingPresenterFactory() {
        if (mDisplaySettingPresenterFactory == null) {
            mDisplaySettingPresenterFactory = new DisplaySettingPresenterFactory();
        }
        return mDisplaySettingPresenterFactory;
    }

    public void setDisplaySettingPresenterFactory(DisplaySettingPresenterFactory presenterFactory) {
        mDisplaySettingPresenterFactory = presenterFactory;
    }


    @Override
    protected String getBasePresenterActivityTag() {
        return TAG;
    }

    @Override
    protected void onPresenterPrepared(@NonNull DisplaySettingPresenterImpl presenter) {
        // Creates the holder only once, then refreshes it with the current loader and presenter so
        // a configuration change can retain both.
        mMVPPresenter = presenter;
        if (mNonConfigurationInstance == null) {
            mNonConfigurationInstance = new NonConfigurationInstance<>();
        }
        mNonConfigurationInstance.mPresenterLoader = getPresenterLoader();
        mNonConfigurationInstance.mPresenter = mMVPPresenter;
    }

    @Override
    protected void onPresenterRetainedAfterConfigurationChange(DisplaySettingPresenterImpl presenter) {
        // Only the field is restored here; the retained holder keeps whatever onPresenterPrepared
        // last stored in it.
        mMVPPresenter = presenter;
    }

    @Override
    protected void onPresenterStart() {
        IPELog.trace(NORMAL, TAG, "onPresenterStart");

        // The list is loaded before setupRecyclerView, which builds the adapter from the
        // presenter's adapter contents.
        mMVPPresenter.onStart();
        mMVPPresenter.loadDisplaySettinglist();
        setupRecyclerView(mRecyclerView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IPELog.trace(NORMAL, TAG, "onResume");
        // Resets the flag that onPause set, so a later stop() can unbind again.
        setIsFinishingCheck(false);
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only a disabled Wi-Fi adapter is reported to the presenter; nothing is sent when Wi-Fi
        // is on. The presenter must be non-null here.
        if (!wifimanager.isWifiEnabled()) {
            mMVPPresenter.setSSIDNotConnected();
        }


    }

    @Override
    protected void onPresenterDestroyed() {
        IPELog.trace(NORMAL, TAG, "onPresenterDestroyed");
        mMVPPresenter = null;
    }

    @Override
    protected Object getOnRetainCustomNonConfigurationInstance() {
        // Returning null while finishing means nothing is carried over once the activity is really
        // closing.
        return isFinishing() ? null : mNonConfigurationInstance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after every invalidateOptionsMenu call. When the presenter is null, the SSID item
        // keeps its previous title and icon.
        if (mMVPPresenter != null) {
            MenuItem ssidMenuItem = menu.findItem(R.id.action_ssid);
            if (ssidMenuItem != null) {

                IPELog.trace(NORMAL, TAG, "prepareoption" + mMVPPresenter.isDeviceConnected() + "##" + mMVPPresenter.getSSIDNameText() + "##");
                // Ethernet has precedence: a non-empty SSID name with Ethernet connected always
                // shows the name with the connected icon.
                if (mMVPPresenter.getIsEthernetConnected() && !IPEUtils.getInstance().isStringEmpty(mMVPPresenter.getSSIDName())) {
                    ssidMenuItem.setTitle(mMVPPresenter.getSSIDName());
                    ssidMenuItem.setIcon(R.drawable.ipehub_connected);
                } else if (mMVPPresenter.iswifiEnabled() && !IPEUtils.getInstance().isStringEmpty(mMVPPresenter.getSSIDName())) {
                    ssidMenuItem.setTitle(mMVPPresenter.getSSIDName());
                    if (mMVPPresenter.getConnectionState() && mMVPPresenter.isIPEDevice()) {
                        ssidMenuItem.setIcon(R.drawable.ipehub_connected);
                    } else if (mMVPPresenter.getSignalValueMap().size() > 0 && mMVPPresenter.getIsOpenABKDevice()) {
                        ssidMenuItem.setIcon(R.drawable.ipehub_connected);
                    } else {
                        ssidMenuItem.setIcon(R.drawable.ipehub_not_connected);
                    }
                } else {
                    // With neither Ethernet nor Wi-Fi plus a non-empty name, the item falls back
                    // to the localized not-connected text and icon.
                    ssidMenuItem.setTitle(R.string.msg_not_connected);
                    ssidMenuItem.setIcon(R.drawable.ipehub_not_connected);
                }
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        int id = item.getItemId();
        // The Home and settings items are handed to the presenter and reported as consumed; every
        // other item goes to the default handling.
        if (id == android.R.id.home) {
            mMVPPresenter.onHomeButtonPressed();
            status = true;
        } else if (id == R.id.action_settings) {
            mMVPPresenter.onSettingsClicked();
            status = true;
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {

        // The adapter is created only once. Later onPresenterStart calls reattach the same adapter
        // without reading the presenter's contents again.
        if (mDisplaySettingListAdapter == null) {
            mDisplaySettingListAdapter = new DisplaySettingListAdapter(mActivityInstance, mMVPPresenter.getDisplaySettingListAdapterContents(), mMVPPresenter);
        }
        recyclerView.setAdapter(mDisplaySettingListAdapter);
    }

    @Override
    public void onItemSelected(int id) {

    }

    @Override
    public void setDisplaySetting(Bundle argument) {

    }

    @Override
    public void showFragment(DisplaySettingPresenterImpl.SELECTED_ITEM selectedOption) {
        // Both branches pass the selected item and the mode flag to the fragment, and both build
        // the fragment around the same presenter.
        Bundle arguments = new Bundle();
        arguments.putSerializable("selectedItem", selectedOption);
        if (mTwoPane) {
            arguments.putBoolean(ARG_TABLET_MODE, mTwoPane);
            mDisplaySettingItemFragment = DisplaySettingItemFragment.newInstance(mMVPPresenter);
            mDisplaySettingItemFragment.setArguments(arguments);
            fragmentManager = mDisplaySettingItemFragment.getFragmentManager();
            // In two-pane mode the fragment replaces the detail pane without a back-stack entry,
            // so Back does not step through earlier selections.
            getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, mDisplaySettingItemFragment).commit();

        } else {//for smartphones
            arguments.putBoolean(ARG_TABLET_MODE, mTwoPane);
            mDisplaySettingItemFragment = DisplaySettingItemFragment.newInstance(mMVPPresenter);
            mDisplaySettingItemFragment.setArguments(arguments);
            // On phones the fragment replaces the content area and is added to the back stack, so
            // Back pops it. The list is hidden meanwhile.
            getSupportFragmentManager().beginTransaction().replace(R.id.Display_setting_item, mDisplaySettingItemFragment).addToBackStack(null).commit();
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void getDisplaySettingList(List<DisplaySettingList> settingLists) {
        this.displaySettingItemList = settingLists;
    }

    @Override
    public void onBackStackChanged() {
        // Shows the list again whenever the back stack changes, for example after the phone-mode
        // fragment is popped.
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void navigateBackToExistingMeasurementActivity() {
        try {
            Log.e("onbackpress", (mRecyclerView.getVisibility() == View.VISIBLE) + "###");
            FrameLayout preference_container = (FrameLayout) findViewById(R.id.Display_setting_item);
            if (!mTwoPane) {
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    preference_container.removeAllViews();
                    preference_container.addView(mRecyclerView);
                    mRecyclerView.setVisibility(View.VISIBLE);

                } else {
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing parent instance in the task and
                    // closes the activities above it, including this one.
                    final Intent upIntent = getParentActivityIntent();
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    navigateUpToFromChild(DisplaySettingListActivity.this, upIntent);
                }

            } else {
                final Intent upIntent = getParentActivityIntent();
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigateUpToFromChild(DisplaySettingListActivity.this, upIntent);

            }

        } catch (Exception e) {
            IPELog.error(NORMAL, TAG, e);
        }


    }

    @Override
    public void navigateToConfigurationActivity() {
        try {
            // This activity is finished after the configuration list starts, so it does not stay
            // on the back stack.
            Intent intent = new Intent(this, ConfigurationListActivity.class);
            startActivity(intent);
            finish();
        } catch (final Exception intentExcp) {
            IPELog.error(NORMAL, TAG, intentExcp);
        }

    }

    @Override
    public void setIPEhub2CheckState(boolean checkState) {
        // Like the other forwarding setters below, this is dropped silently when no fragment has
        // been shown yet.
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setIPEhub2CheckState(checkState);
        }
    }

    @Override
    public void setComgateCheckState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setComgateCheckState(checkState);
        }
    }

    @Override
    public void setDemoCheckState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setDemoCheckState(checkState);
        }

    }

    @Override
    public void setOpenABKCheckState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setOpenABKCheckState(checkState);
        }
    }

    @Override
    public void setOBDCheckState(boolean checkState) {


    }

    @Override
    public void setLoggingExtendedCheckState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setLoggingExtendedCheckState(checkState);
        }

    }

    @Override
    public void setLoggingNormalCheckState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setLoggingNormalCheckState(checkState);
        }

    }

    @Override
    public void openSystemWifiSettings() {
        // Opens the system Wi-Fi settings screen, for example so the user can enable Wi-Fi when
        // onResume has reported it as off.
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void showCustomToast(final String message, final boolean isLongDuration) {
        // Posts to the UI thread, so the presenter can call this from a background thread. Nothing
        // is shown once mActivityInstance is null.
        if (mActivityInstance != null) {
            mActivityInstance.runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    final Toast toast;
                    int duration;
                    if (isLongDuration) {
                        duration = Toast.LENGTH_LONG;
                    } else {
                        duration = Toast.LENGTH_SHORT;
                    }
                    toast = Toast.makeText(mActivityInstance, message, duration);
                    LinearLayout toast_linear_layout = (LinearLayout) toast.getView();
                    // Restyling happens only when the toast has a default view: blue background
                    // and 18 sp text on its first child. Otherwise the plain toast is shown.
                    if (toast_linear_layout != null) {
                        toast_linear_layout.setBackgroundColor(mActivityInstance.getResources().getColor(R.color.primSelection_Blue));
                        final TextView message_text = (TextView) toast_linear_layout.getChildAt(0);
                        message_text.setTextSize(18);

                    }
                    toast.show();
                }
            });
        }
    }

    @Override
    public void refreshMenuOptions() {
        if (mUIHandler != null) {
            // Posting to the main looper makes this callable from any thread. The invalidation
            // triggers onPrepareOptionsMenu, which recomputes the SSID item.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void setBarChartUnitCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            // Forwards the bar-chart unit checkbox state, under the same null-fragment rule as the
            // other setters.
            mDisplaySettingItemFragment.setBarChartUnitCheckedState(checkState);
        }

    }

    @Override
    public void setYTChartLegendCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setYTChartLegendCheckedState(checkState);
        }


    }

    @Override
    public void setYTChartUnitCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            // Forwards the YT-chart unit checkbox state only to an existing detail fragment.
            mDisplaySettingItemFragment.setYTChartUnitCheckedState(checkState);
        }
    }

    @Override
    public void setXYChartLegendCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setXYChartLegendCheckedState(checkState);
        }
    }

    @Override
    public void setXYChartUnitCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            // Forwards the XY-chart unit checkbox state only to an existing detail fragment.
            mDisplaySettingItemFragment.setXYChartUnitCheckedState(checkState);
        }
    }

    @Override
    public void setAlphaNumericUnitCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setAlphaNumericUnitCheckedState(checkState);
        }
    }

    @Override
    public void setLEDUnitCheckedState(boolean checkState) {
        if (mDisplaySettingItemFragment != null) {
            mDisplaySettingItemFragment.setLEDUnitCheckedState(checkState);
        }
    }

    @Override
    public void setComgateIPAddress(boolean visibleState, String comgateIP, boolean isLiveModeActive) {
        if (mDisplaySettingItemFragment != null) {
            // Passes the Comgate address visibility, address text and live-mode flag to the
            // fragment unchanged.
            mDisplaySettingItemFragment.setComgateIPAddress(visibleState, comgateIP, isLiveModeActive);
        }
    }

    @Override
    public String getLocalizedConnectedToString() {
        // Lets the presenter build connection text from a localized string without holding a
        // Context.
        return getString(R.string.msg_connected_to);
    }

    @Override
    public List<DisplaySettingList> getDisplaySettingListFromView() {
        // Builds five sections whose order follows the listdata.add calls, not the order in which
        // the lists are filled. For example, index 0 is display elements with 5 entries, indexes 1
        // to 3 hold one entry each, and index 4 is the extra section with sorting, logging and
        // diagnostics.
        List<DisplaySettingList> listdata = new ArrayList<DisplaySettingList>();
        List<String> displayElementList = new ArrayList<String>();
        List<String> displayHardwareList = new ArrayList<String>();
        List<String> displayConfigurationList = new ArrayList<String>();
        List<String> displaySettingList = new ArrayList<String>();
        List<String> displayLoggingList = new ArrayList<String>();
        displayElementList.add(getResources().getString(R.string.ytchart));
        displayElementList.add(getResources().getString(R.string.xychart));
        displayElementList.add(getResources().getString(R.string.alpha_display));
        displayElementList.add(getResources().getString(R.string.led));
        displayElementList.add(getResources().getString(R.string.bar_graph));
        listdata.add(new DisplaySettingList(getString(R.string.display_settings_header_display_element), displayElementList));
        displayHardwareList.add(getResources().getString(R.string.disp_hardware_elmt));
        displayConfigurationList.add(getResources().getString(R.string.save_settings));
        displayLoggingList.add(getResources().getString(R.string.Sorting));
        displayLoggingList.add(getResources().getString(R.string.Logging));
        displayLoggingList.add(getResources().getString(R.string.diagnostics));
        displaySettingList.add(getResources().getString(R.string.signal_setting));
        listdata.add(new DisplaySettingList(getString(R.string.display_settings_header_hardware), displayHardwareList));
        listdata.add(new DisplaySettingList(getString(R.string.display_settings_header_configuration), displayConfigurationList));
        listdata.add(new DisplaySettingList(getString(R.string.display_settings_header_settings), displaySettingList));
        listdata.add(new DisplaySettingList(getString(R.string.display_settings_header_extra), displayLoggingList));
        return listdata;
    }

    @Override
    protected void onPause() {
        // A finishing activity notifies the presenter and unbinds right away; otherwise the
        // presenter is only paused. Either way the flag is set afterwards.
        super.onPause();
        IPELog.trace(NORMAL, TAG, "onPause");
        if (isFinishing()) {
            onActivityFinishing();
            unbindActivity();
        } else {
            mMVPPresenter.onPause();
        }
        setIsFinishingCheck(true);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus after a pause without a resume clears the flag, which lets stop() unbind
        // if the activity is finishing.
        if (hasFocus && isFinishingCheck()) {
            setIsFinishingCheck(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPELog.trace(NORMAL, TAG, "onStop");
        stop();
    }

    private void stop() {
        // While the flag is still true from onPause, which already unbound a finishing activity,
        // stop() does nothing.
        if ((!isFinishingCheck()) && (isFinishing())) {
            unbindActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IPELog.trace(NORMAL, TAG, "onDestroy");
        // A last chance to unbind. If it already happened, unbindActivity finds the presenter null
        // and only reassigns null.
        unbindIfFinishing();

    }

    private void unbindIfFinishing() {
        if (isFinishing()) {
            unbindActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does only what the presenter does with it.
        mMVPPresenter.onBackPressed();

    }

    private void onActivityFinishing() {
        if (mMVPPresenter != null) {
            mMVPPresenter.onActivityFinishing();
        }
    }

    /**
     * After this call, the null-checked paths such as onPrepareOptionsMenu and onActivityFinishing
     * skip their presenter work.
     */
    private void unbindActivity() {
        if (mMVPPresenter != null) {
            mMVPPresenter.setIsViewFinishing(true);
        }
        mMVPPresenter = null;
    }

    /**
     * Returns null after unbindActivity or onPresenterDestroyed.
     */
    public DisplaySettingPresenterImpl getPresenter() {
        return mMVPPresenter;
    }
    /**
     * The parameter is stored as the flag read by stop() and onWindowFocusChanged.
     */
    protected void setIsFinishingCheck(boolean paused) {
        this.isFinishingCalled = paused;
    }
    protected boolean isFinishingCheck() {
        return isFinishingCalled;
    }
}
