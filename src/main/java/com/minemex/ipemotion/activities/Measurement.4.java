package com.minemex.ipemotion.activities;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.AllChannelViewAdapter;
import com.minemex.ipemotion.adapter.ChannelsListAdapter;
import com.minemex.ipemotion.adapter.PageListAdapter;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.fragment.BaseLayout;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.presenters.MeasurementPresenterInterface;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.IPEDividerDecoration;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.utils.PageChangeGestureDetector;
import com.minemex.ipemotion.utils.ShowHidePageViewGesture;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measurement screen view; presenter callbacks, gesture listeners and adapter setup all meet here,
 * and several callbacks may arrive off the UI thread, so those go through mUIHandler.
 */
public class Measurement extends MLBaseActivity<MeasurementPresenterImpl, MeasurementViewInterface> implements
        NavigationView.OnNavigationItemSelectedListener, MeasurementViewInterface, View.OnClickListener,
        MeasurementPresenterInterface.SignalDataChangeListener,
        MeasurementViewInterface.TouchDetection, ResultCallback<LocationSettingsResult>,
        IPEAbkListDialog.IPEmotionAbkListDialogInterface {

    // region MEMBERS

    private Measurement mActivityInstance;

    private LinearLayout pageListLinearLayout;
    private LinearLayout pageContainerLinearLayout;
    private LinearLayout channelsListLinearLayout;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    private PageChangeGestureDetector mPageChangeGestureDetector;

    //MVP presenter
    private MeasurementPresenterImpl mMVPPresenter;

    /**
     * Channels Recycler View relative members
     */

    private RecyclerView mChannelsRecyclerView;
    private ChannelsListAdapter mChannelsListAdapter;
    private IPEDividerDecoration mIPEDividerDecoration;

    private RecyclerView mPagesRecyclerView;
    private PageListAdapter mPageListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ShowHidePageViewGesture.SwipeListener pageRecyclerViewSwipeListener;

    private Handler mUIHandler;
    private boolean isChannelListVisible = false;
    private boolean isPageListVisible = false;

    protected LayoutFragment layoutFragment;
    private View mDecorView;
    private boolean visible; //To perform full screen mode operations

    //Search Menu Item
    private SearchView mChannelListSearchView;
    private GestureDetector pageChange_GestureDetector;

    private AllChannelViewAdapter.AllChannelViewListener allChannelAdapterListener;
    private ImageView mPlay_Button;

    private void loadLayoutFragmentInContainer() {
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
        if (mMVPPresenter != null) {
            // The presenter is updated first so anything that reads the current page id from it
            // afterwards already sees pageId.
            mMVPPresenter.setMVPViewPageUniqueId(pageId);
        }

        // Needs layoutFragment and mPageListAdapter to be set before this is called; neither is
        // null-checked here, unlike the UI-thread variant.
        BaseLayout baseLayout = layoutFragment;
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
        if (mMVPPresenter != null) {
            // The page shown is the presenter's current id, read now, not when the posted runnable
            // runs; the layout type comes from the argument.
            int localPageId = mMVPPresenter.getMVPViewPageUniqueId();
            IPEPageData.LAYOUT_TYPE localLayoutType = layoutType;
            mMVPPresenter.setMVPViewPageUniqueId(mMVPPresenter.getMVPViewPageUniqueId());

            if (mUIHandler != null && getInstance() != null) {

                // Every reference is checked again inside the runnable because the fragment or
                // adapter can be gone by the time it runs.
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
        mPageListAdapter.setSelectedPage(swipePageUniqueId);
        // Display swiped page
        mMVPPresenter.onPageLayoutChange();
    }

    /**
     * Returns null until mActivityInstance is assigned; several callbacks treat null as "skip this
     * work".
     */
    protected Measurement getInstance() {
        return mActivityInstance;
    }

    /**
     * This method initializes the PageListAdapter and set it to mPagesRecyclerView. If the adapter is already initialized
     * then it only set the adapter to mPagesRecyclerView
     */
    private void setPageListAdapter() {
        try {
            if (mPageListAdapter == null) {
                // With no adapter yet, only the presenter is asked for content; the adapter itself
                // is created only in initPageAdapterWithData.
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
        // Each call builds a new adapter and drops the previous one, with the same shared swipe
        // listener.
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
        // Created once and reused; it reads mPageListAdapter at event time, so it follows adapter
        // replacement.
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

        if (mPageChangeGestureDetector == null) {
            // Created lazily and cached. A left fling goes forward and a right fling goes
            // backward; those two handlers assume mMVPPresenter is set.
            mPageChangeGestureDetector = new PageChangeGestureDetector(new PageChangeGestureDetector.PageFlingListener() {
                @Override
                public void onSwipeLeft(MotionEvent e1, MotionEvent e2) {
                    mMVPPresenter.onForwardSwipe();
                }

                @Override
                public void onSwipeRight(MotionEvent e1, MotionEvent e2) {
                    mMVPPresenter.onBackwardSwipe();
                }

                @Override
                public void onSingleTap() {
                    // A single tap shows or hides the system bars only while full screen is
                    // enabled; otherwise it does nothing.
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
                    // The fragment gets the double tap first; full screen toggles only when it
                    // does not consume it. Without a fragment nothing happens and false is
                    // returned.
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
                    // No detector view is reported while getInstance() returns null.
                    if (getInstance() != null) {
                        detectorView = pageContainerLinearLayout;
                    }
                    return detectorView;
                }

                // The two unhandled edge swipes return false so the gesture is not consumed.
                @Override
                public boolean onRightEdgeSwipeRight() {
                    return false;
                }

                @Override
                public boolean onRightEdgeSwipeLeft() {
                    IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "onRightEdgeSwipeLeft");
                    boolean retValue = false;
                    // Opens the page list only when it is hidden; returning true consumes the
                    // swipe, and an open list lets it pass.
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
                    // Same rule for the channel list on the left edge.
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
        boolean retValue = false;
        boolean localVisible = false;
        if (mMVPPresenter != null) {
            localVisible = mMVPPresenter.isFullScreenEnabled();
        }
        IPELog.trace(IPETraceCategory.NORMAL, "Measurement", "toggle fullscreen" + localVisible);
        if (!localVisible) {
            if (mDecorView != null) {
                // visible records whether the navigation bar was showing before hiding. For
                // example, a flag value with the HIDE_NAVIGATION bit (2) set gives false.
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
        boolean retValue = false;
        boolean localVisible = false;
        if (mMVPPresenter != null) {
            localVisible = mMVPPresenter.isFullScreenEnabled();
        }

        if (localVisible) {
            // Hidden navigation bar means show the system UI; visible navigation bar means hide
            // it.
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
        if (isVisible) {
            showPageRecyclerView();
        } else {
            hidePageRecyclerView();
        }
        // The options menu is rebuilt so its items reflect the new list visibility.
        invalidateOptionsMenu();
    }

    private void showPageRecyclerView() {
        // The check skips a redundant setVisibility; isPageListVisible changes only when the view
        // actually changes.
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

    protected void showChannelRecyclerView() {
        if (channelsListLinearLayout != null) {
            // Unlike the page list, the flag is set even when the view is already visible.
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
        if (mUIHandler != null) {
            // The reset runs on mUIHandler's thread, whatever thread calls this. The what/obj pair
            // 150/250 must match that handler's cases; nothing is sent while the handler is null.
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
            if (mChannelsListAdapter == null) {
                mMVPPresenter.getInitChannelAdapterContent();
            } else {
                mChannelsRecyclerView.setAdapter(mChannelsListAdapter);
            }

            // This listener is registered on every call, also when the adapter already exists.
            mMVPPresenter.addChannelListViewValueUpdateListener(getInstance());
            // The divider is added only once; repeated setup calls would otherwise stack
            // decorations.
            if (mIPEDividerDecoration == null) {
                mIPEDividerDecoration = new IPEDividerDecoration(getDrawable(R.drawable.divider_list_item));
                mChannelsRecyclerView.addItemDecoration(mIPEDividerDecoration);
            }

            // Initialize on Close Listener and set Query Text Listener to the Search view.
            if (mChannelListSearchView != null) {
                mChannelListSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Closing the search clears and submits an empty query so the list filter
                        // resets. Returning false keeps SearchView's default close behaviour.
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
        // Replaces any previous channel adapter; the flags fix item layout, sorting and
        // description visibility for this adapter's lifetime.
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
        // The call is silently ignored while no layout fragment exists.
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
        if(allChannelAdapterListener == null){
            allChannelAdapterListener = new AllChannelViewAdapter.AllChannelViewListener() {
                @Override
                public Integer checkLimitCrossing(IPEChannelData channelData, double channelValue) {
                    // Yields null when there is no presenter, so the adapter must handle a null
                    // result.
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
            // The same routing as resetPageListData, with codes 160/260.
            Message message = mUIHandler.obtainMessage(160, Integer.valueOf(260));
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public void resetAllChannelListData() {
        IPELog.trace(IPETraceCategory.EXTENDED, "Measurement", "resetAllChannelListData");
        if (mUIHandler != null) {
            // The same routing, with codes 170/270.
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
        try {
            // Copied into a final local so the posted runnable can capture it.
            final boolean show = isMeasurementRunning;
            if (mUIHandler != null) {
                // The icon change is posted, but the channel adapter below is updated at once on
                // the calling thread, so the adapter can change before the icon.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            if (mPlay_Button != null) {
                                // While measuring, the pause icon is shown so the button offers to
                                // stop.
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
}
