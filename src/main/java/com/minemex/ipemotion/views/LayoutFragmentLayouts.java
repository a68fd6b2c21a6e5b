/*
 * Manages a page that shows up to four visual instrument cells and a searchable all-channel table.
 * onCreateViewLayout looks up the container views from the inflated fragment view.
 * initPageDisplayView then empties the two parent rows, rebuilds the per-cell object maps for the
 * chosen layout type and adds the cell containers back, rearranging them for phones.
 * addVisualElementToView picks a cell's container with getLayout, asks the LayoutFragmentInterface
 * callback to build the matching instrument or chart view, and registers a drag listener for that
 * cell. The callback also reports tablet or phone, supplies the page-change gesture detector, and
 * answers the chart checks used by the long-press hit test in onLongPressTap.
 */
package com.minemex.ipemotion.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartSeries;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.AllChannelViewAdapter;
import com.minemex.ipemotion.fragment.BaseLayout;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionXyChartViewHelper;
import com.minemex.ipemotion.views.customView.IPEmotionAutoFitNumericTextView;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;
import com.minemex.ipemotion.views.customView.IPEmotionLED;
import com.minemex.ipemotion.views.gauge.IPEmotionGauge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds references to the fragment's container views and per-cell maps of view objects that every
 * method reads and writes. onCreateViewLayout must run before any method that touches a container,
 * or those fields are still null.
 */
public class LayoutFragmentLayouts {

  /**
   * Slot count for each per-cell array built in initViewObjectMap, so a cell's layout, name,
   * value, unit, LED, gauge, bar area, bar view and series arrays each have indexes 0 to 3.
   */
  private static final int MAX_VIEW_COUNT = 4;
  private static final String TAG = "LayoutFragmentLayouts";
  /**
   * Slot count for the XY series array of each cell, so that array has indexes 0 and 1.
   */
  private static final int MAX_XY_VIEW_COUNT = 2;
  /**
   * Passed to setDesiredBarTickCount when a bar instrument gets a large area: every cell of L1 and
   * L2B, cell ONE of L3A and cell THREE of L3B.
   */
  public final int DESIRED_BAR_TICK_COUNT_LARGE = 8;
  /**
   * Passed for all other bar cells, which includes every cell of L2A and L4.
   */
  public final int DESIRED_BAR_TICK_COUNT_SMALL = 5;
  /**
   * The four quadrant containers. setPageLayout adds them into the top and bottom parent rows, and
   * onLongPressTap and createLayout read or set their visibility.
   */
  public LinearLayout topLeftlayout;
  public LinearLayout topRightLayout;
  public LinearLayout bottomLeftLayout;
  public LinearLayout bottomRightLayout;
  /**
   * Per-cell maps keyed by LayoutIndex. populateViewObjectList fills entries only for the cells
   * the current layout type uses, so a get for an unused index returns null.
   */
  public HashMap<IPEPageData.LayoutIndex, LinearLayout[]> mChannelLayoutObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, IPEmotionAutoResizeTextView[]> mChannelNameViewObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, IPEmotionAutoFitNumericTextView[]> mChannelValueViewObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, IPEmotionAutoResizeTextView[]> mChannelUnitViewObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, IPEmotionLED[]> mLedViewObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, ChartSeries[]> mChartSeriesObjectMap;//4 views of SeriesObjects
  public HashMap<IPEPageData.LayoutIndex, ChartArea[]> mBarChartAreaObjectMap;//4 chart areas
  /**
   * One YT chart view per initialised cell, created in initViewObjectMap through getNewChartView.
   */
  public HashMap<IPEPageData.LayoutIndex, IPEmotionChartView> mChartViewObjectMap;
  public HashMap<IPEPageData.LayoutIndex, ChartArea> mChartAreaObjectMap;//for YT Chart
  public HashMap<IPEPageData.LayoutIndex, LinearLayout> mChartLayoutObjectMap;//for YT Chart
  /**
   * Created at declaration and again by createMapObjects whenever the field is null.
   */
  public HashMap<IPEPageData.LayoutIndex, LinearLayout> mChartLegendLayoutObjectMap = new HashMap<>();
  public HashMap<IPEPageData.LayoutIndex, ChartSeries[]> mXyChartSeriesObjectMap;//2 SeriesObjects
  public HashMap<IPEPageData.LayoutIndex, ChartArea> mXyChartAreaObjectMap;//for XY Chart
  public HashMap<IPEPageData.LayoutIndex, LinearLayout> mXyChartLayoutObjectMap;//for XY Chart
  public HashMap<IPEPageData.LayoutIndex, LinearLayout> mXyChartLegendLayoutObjectMap = new HashMap<>();//for XY Chart
  /**
   * One XY chart view per initialised cell, created alongside the YT chart view in
   * initViewObjectMap.
   */
  public HashMap<IPEPageData.LayoutIndex, IPEmotionChartView> mXyChartViewObjectMap;
  /**
   * initViewObjectMap stores null here for each cell, so containsKey is true while get returns
   * null until a helper is stored.
   */
  public HashMap<IPEPageData.LayoutIndex, IPEmotionChartViewHelper> mChartViewHelperObjectMap;
  public HashMap<IPEPageData.LayoutIndex, IPEmotionXyChartViewHelper> mXyChartViewHelperObjectMap;
  /**
   * A set of strings per cell, replaced by a new empty HashSet each time the cell is initialised.
   */
  public HashMap<IPEPageData.LayoutIndex, Set<String>> mLimitChannelSetObjectMap;
  public HashMap<IPEPageData.LayoutIndex, IPEBarChartView[]> mBarChartViewObjectMap;//4 views
  public HashMap<IPEPageData.LayoutIndex, IPEmotionGauge[]> mTachoViewObjectMap;//4 views
  /**
   * Views of the all-channel table, looked up in onCreateViewLayout and wired in
   * setAllChannelRecyclerViewAdapter.
   */
  public LinearLayout mAllChannelHeaderLayout;
  public LinearLayout allChannelParentLayout;
  /**
   * Root container, invalidated after each visual element is added.
   */
  public LinearLayout layoutParent;
  /**
   * The two rows. setPageLayout puts quadrant containers into them, and for some layout types and
   * on phones getLayout returns a row itself as a cell's container.
   */
  public LinearLayout topParentLayout;
  public LinearLayout bottomParentLayout;
  /**
   * Inner visual layouts of the quadrants. On tablets getLayout returns them as the container for
   * a cell's view, and addFragmentVisualLayouts sets drag listeners on them.
   */
  public LinearLayout topleftVisualLayout;
  public LinearLayout topRightVisualLayout;
  public LinearLayout bottomRightVisualLayout;
  public LinearLayout bottomLeftVisualLayout;
  public LinearLayout allChannelTableLayout;
  /**
   * Signal values for the visual display; the reference is stored by initVisualDisplayWithData.
   */
  public Map<Integer, IPESignalValue> signalValueMap;
  private Context mContext;
  /**
   * Dividers that setPageLayout places between the left and right containers of a row.
   */
  private ImageView topMiddleDivider;
  private ImageView bottommiddledivider;
  private RecyclerView mAllChannelRecyclerView;
  private AllChannelViewAdapter mAllChannelAdapter;
  private SearchView mAllChannelSearchView;
  /**
   * Callback into the hosting fragment, set in onCreateViewLayout. Several methods skip their work
   * or fall back to fixed containers when it is null; setAllChannelRecyclerViewAdapter,
   * initAllChannelAdapterWithData and onLongPressTap call it without a check.
   */
  private LayoutFragmentInterface mCallBack;

  /**
   * Maps are created here so map fields can be used before onCreateViewLayout runs.
   */
  public LayoutFragmentLayouts() {
    this.createMapObjects();
  }

  /**
   * Creates each map only when its field is null, so a second call keeps existing maps and their
   * entries. populateViewObjectList relies on this to recreate the maps that destroy set to null.
   */
  private void createMapObjects() {
    if (mChannelLayoutObjectMap == null)
      mChannelLayoutObjectMap = new HashMap<>();
    if (mChannelNameViewObjectMap == null)
      mChannelNameViewObjectMap = new HashMap<>();
    if (mChannelValueViewObjectMap == null)
      mChannelValueViewObjectMap = new HashMap<>();
    if (mChannelUnitViewObjectMap == null)
      mChannelUnitViewObjectMap = new HashMap<>();
    if (mChartSeriesObjectMap == null)
      mChartSeriesObjectMap = new HashMap<>();
    if (mXyChartSeriesObjectMap == null)
      mXyChartSeriesObjectMap = new HashMap<>();
    if (mChartAreaObjectMap == null)
      mChartAreaObjectMap = new HashMap<>();
    if (mXyChartAreaObjectMap == null)
      mXyChartAreaObjectMap = new HashMap<>();
    if (mChartViewHelperObjectMap == null)
      mChartViewHelperObjectMap = new HashMap<>();
    if (mXyChartViewHelperObjectMap == null)
      mXyChartViewHelperObjectMap = new HashMap<>();
    if (mLimitChannelSetObjectMap == null)
      mLimitChannelSetObjectMap = new HashMap<>();
    if (mLedViewObjectMap == null)
      mLedViewObjectMap = new HashMap<>();
    if (mBarChartAreaObjectMap == null)
      mBarChartAreaObjectMap = new HashMap<>();
    if (mTachoViewObjectMap == null)
      mTachoViewObjectMap = new HashMap<>();
    if (mChartViewObjectMap == null)
      mChartViewObjectMap = new HashMap<>();
    if (mXyChartViewObjectMap == null)
      mXyChartViewObjectMap = new HashMap<>();
    if (mBarChartViewObjectMap == null)
      mBarChartViewObjectMap = new HashMap<>();
    if (mChartLayoutObjectMap == null) {
      mChartLayoutObjectMap = new HashMap<>();
    }
    if (mXyChartLayoutObjectMap == null) {
      mXyChartLayoutObjectMap = new HashMap<>();
    }

    if (mChartLegendLayoutObjectMap == null) {
      mChartLegendLayoutObjectMap = new HashMap<>();
    }
    if (mXyChartLegendLayoutObjectMap == null) {
      mXyChartLegendLayoutObjectMap = new HashMap<>();
    }
  }

  /**
   * Stores the context and callback, then finds each container by id in the inflated view. With a
   * null fragmentParentView only the context and callback change and the view fields keep their
   * old values. It must run before createLayout, initPageDisplayView or any other method that uses
   * a container.
   */
  public void onCreateViewLayout(Context context, View fragmentParentView, LayoutFragmentInterface layoutFragmentInterface) {

    IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@ onCreate");

    mContext = context;
    mCallBack = layoutFragmentInterface;
    if (fragmentParentView != null) {
      // The recycler view doubles as the guard in initAllChannelRecyclerViewAdapter, so the table
      // is wired only when this id was found.
      mAllChannelRecyclerView = (RecyclerView) fragmentParentView.findViewById(R.id.allchannel_table_recyclerView);
      mAllChannelHeaderLayout = (LinearLayout) fragmentParentView.findViewById(R.id.allChannelHeaderLayout);
      allChannelParentLayout = (LinearLayout) fragmentParentView.findViewById(R.id.allchannel_parent_layout);
      mAllChannelSearchView = (SearchView) fragmentParentView.findViewById(R.id.allchannel_table_search_box);
      layoutParent = (LinearLayout) fragmentParentView.findViewById(R.id.layoutparent);
      topParentLayout = (LinearLayout) fragmentParentView.findViewById(R.id.topparentlayout);
      topLeftlayout = (LinearLayout) fragmentParentView.findViewById(R.id.topleftlayout);
      topRightLayout = (LinearLayout) fragmentParentView.findViewById(R.id.toprightlayout);
      bottomParentLayout = (LinearLayout) fragmentParentView.findViewById(R.id.bottomparentlayout);
      bottomLeftLayout = (LinearLayout) fragmentParentView.findViewById(R.id.bottomleftlayout);
      bottomRightLayout = (LinearLayout) fragmentParentView.findViewById(R.id.bottomrightlayout);
      topleftVisualLayout = (LinearLayout) fragmentParentView.findViewById(R.id.topleftvisuallayout);
      topRightVisualLayout = (LinearLayout) fragmentParentView.findViewById(R.id.toprightvisuallayout);
      bottomRightVisualLayout = (LinearLayout) fragmentParentView.findViewById(R.id.bottomrightvisuallayout);
      bottomLeftVisualLayout = (LinearLayout) fragmentParentView.findViewById(R.id.bottomleftvisuallayout);
      // The dividers are kept so setPageLayout can detach them and add them back between
      // containers.
      topMiddleDivider = (ImageView) fragmentParentView.findViewById(R.id.topMiddleBorder);
      bottommiddledivider = (ImageView) fragmentParentView.findViewById(R.id.bottommiddleborder);
      allChannelTableLayout = (LinearLayout) fragmentParentView.findViewById(R.id.allchannel_table_parent_layout);
    }
  }

  /**
   * Releases the container views, the adapter and the per-cell maps. Context, callback, recycler
   * view, search view and dividers are kept. After this populateViewObjectList can rebuild the
   * maps through createMapObjects, but the container fields stay null until onCreateViewLayout
   * runs again.
   */
  public void destroy() {
    mAllChannelHeaderLayout = null;
    allChannelParentLayout = null;
    layoutParent = null;
    topParentLayout = null;
    topLeftlayout = null;
    topRightLayout = null;
    bottomParentLayout = null;
    bottomLeftLayout = null;
    bottomRightLayout = null;
    topleftVisualLayout = null;
    topRightVisualLayout = null;
    bottomRightVisualLayout = null;
    bottomLeftVisualLayout = null;
    allChannelTableLayout = null;
    mAllChannelAdapter = null;

    mChannelLayoutObjectMap = null;
    mChannelNameViewObjectMap = null;
    mChannelValueViewObjectMap = null;
    mChannelUnitViewObjectMap = null;

    mChartSeriesObjectMap = null;
    mXyChartSeriesObjectMap = null;
    mChartAreaObjectMap = null;
    mChartLayoutObjectMap = null;
    mXyChartLayoutObjectMap = null;
    mChartViewObjectMap = null;
    mXyChartViewObjectMap = null;
    mChartViewHelperObjectMap = null;
    mXyChartViewHelperObjectMap = null;
    mLimitChannelSetObjectMap = null;
    mLedViewObjectMap = null;
    mBarChartAreaObjectMap = null;
    mBarChartViewObjectMap = null;
    mTachoViewObjectMap = null;
  }

  /**
   * Does nothing if onCreateViewLayout did not find the recycler view.
   */
  public void initAllChannelRecyclerViewAdapter() {
    if (mAllChannelRecyclerView != null)
      setAllChannelRecyclerViewAdapter();
  }

  /**
   * Attaches the table adapter, or asks for one, then routes touches on the table area to the page
   * gesture detector and forwards search text to the callback.
   */
  private void setAllChannelRecyclerViewAdapter() {
    try {
      // No adapter yet: the callback is asked to create one. initAllChannelAdapterWithData is the
      // method here that builds an adapter and attaches it to the recycler view.
      if (mAllChannelAdapter == null) {
        mCallBack.initAllChannelAdapterFromPresenter();
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "setAllChannelRecyclerViewAdapter new adapter");
      } else {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "setAllChannelRecyclerViewAdapter existing adapter");
        // An adapter built earlier is attached to the recycler view again.
        mAllChannelRecyclerView.setAdapter(mAllChannelAdapter);

      }
      if (mAllChannelHeaderLayout != null) {
        // Touches on the header go to the page-change gesture detector, and its onTouchEvent
        // result tells Android whether the touch was consumed.
        mAllChannelHeaderLayout.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return mCallBack.getPageChangeGestureDetector().onTouchEvent(event);
          }
        });
      }
      if (allChannelParentLayout != null) {
        // Same routing for the table's parent layout, so a swipe over either area reaches the same
        // detector.
        allChannelParentLayout.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return mCallBack.getPageChangeGestureDetector().onTouchEvent(event);
          }
        });
      }
      if (mAllChannelSearchView != null) {
        // setSaveEnabled(true) keeps the search view's state when Android saves and restores view
        // state.
        mAllChannelSearchView.setSaveEnabled(true);
        mAllChannelSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView.
            return false;
          }

          @Override
          public boolean onQueryTextChange(String newText) {
            // Every text change is forwarded as it happens, so the callback can filter on each
            // keystroke. Returning true marks the change as handled.
            mCallBack.onAllChannelViewSearchQueryTextChange(newText);
            return true;
          }
        });

        mAllChannelSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
          @Override
          public boolean onClose() {
            // Clearing the query through setQuery goes through SearchView's own text handling, so
            // the change listener can see the emptied text. Returning false lets SearchView go on
            // with its default close handling.
            mAllChannelSearchView.setQuery(null, true);
            return false;
          }
        });
      }
    } catch (Exception e) {
      IPELog.error(IPETraceCategory.NORMAL, TAG, e);
    }
  }

  /**
   * Builds the adapter from the ordered channel map, the alpha-sort lookup and the signal values,
   * hands it the page gesture detector and the listener, and attaches it to the recycler view.
   * mContext, mAllChannelRecyclerView and mCallBack must already be set by onCreateViewLayout, or
   * the call to mCallBack fails with a NullPointerException.
   */
  public void initAllChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> orderedChannelDataMap,
      LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> linkedHashMapOfOrderedChannelForAlphaSort,
      Map<Integer, IPESignalValue> signalValueMap,
      AllChannelViewAdapter.AllChannelViewListener allChannelViewListener,
      boolean isAllChannelAdpaterSorted) {
    mAllChannelAdapter = new AllChannelViewAdapter(mContext, mAllChannelRecyclerView, orderedChannelDataMap, linkedHashMapOfOrderedChannelForAlphaSort, signalValueMap, mCallBack.getPageChangeGestureDetector(), allChannelViewListener,
        isAllChannelAdpaterSorted);
    mAllChannelRecyclerView.setAdapter(mAllChannelAdapter);
    // The same signalValueMap reference is also kept on this object for the visual display.
    this.initVisualDisplayWithData(signalValueMap);
  }

  /**
   * The overview page is the all-channel table container. This method hides it and the next one
   * shows it; both do nothing before onCreateViewLayout has found it.
   */
  public void hideOverViewPage() {
    if (allChannelTableLayout != null)
      allChannelTableLayout.setVisibility(View.GONE);
  }

  public void showOverViewPage() {
    if (allChannelTableLayout != null)
      allChannelTableLayout.setVisibility(View.VISIBLE);
  }

  /**
   * These adapter pass-throughs for reset, refresh, filter and sort do nothing until an adapter
   * exists.
   */
  public void resetAllChannelViewAdapter() {
    if (mAllChannelAdapter != null)
      mAllChannelAdapter.resetViewData();
  }

  public void refreshAllChannelViewAdapter() {
    if (mAllChannelAdapter != null)
      mAllChannelAdapter.refresh();
  }

  public void filterAllChannelViewList(String query) {
    if (mAllChannelAdapter != null)
      mAllChannelAdapter.filterAllChannelViewList(query);
  }

  public void onSortAllChannelList(boolean sortChecked) {
    if (mAllChannelAdapter != null) {
      mAllChannelAdapter.sortAllChannelList(sortChecked);
    }
  }

  /**
   * Only changes the visibility of existing containers. No container is added, and apart from L1
   * none is emptied. L1 hides the top-right container, empties and hides the bottom row, and
   * clears the top-left visual layout. L2B and L3A hide the top quadrant containers while keeping
   * the rows visible, because getLayout then uses a row itself as a cell's container. A type not
   * matched here changes nothing.
   */
  public void createLayout(IPEPageData.LAYOUT_TYPE layoutType) {
    IPELog.trace(IPETraceCategory.NORMAL, TAG, "createLayout layoutType: " + layoutType);

    if (layoutType == IPEPageData.LAYOUT_TYPE.L1) {
      topRightLayout.setVisibility(View.GONE);
      topLeftlayout.setVisibility(View.VISIBLE);
      bottomParentLayout.removeAllViews();
      bottomParentLayout.setVisibility(View.GONE);
      topleftVisualLayout.removeAllViews();
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L4) {
      bottomParentLayout.setVisibility(View.VISIBLE);
      topParentLayout.setVisibility(View.VISIBLE);
      topLeftlayout.setVisibility(View.VISIBLE);
      topRightLayout.setVisibility(View.VISIBLE);
      bottomLeftLayout.setVisibility(View.VISIBLE);
      bottomRightLayout.setVisibility(View.VISIBLE);
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L2A) {
      bottomParentLayout.setVisibility(View.GONE);
      topParentLayout.setVisibility(View.VISIBLE);
      topLeftlayout.setVisibility(View.VISIBLE);
      topRightLayout.setVisibility(View.VISIBLE);
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L2B) {
      bottomParentLayout.setVisibility(View.VISIBLE);
      topParentLayout.setVisibility(View.VISIBLE);
      topLeftlayout.setVisibility(View.GONE);
      topRightLayout.setVisibility(View.GONE);
      bottomLeftLayout.setVisibility(View.GONE);
      bottomRightLayout.setVisibility(View.GONE);
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
      bottomParentLayout.setVisibility(View.VISIBLE);
      topParentLayout.setVisibility(View.VISIBLE);
      topLeftlayout.setVisibility(View.GONE);
      topRightLayout.setVisibility(View.GONE);
      bottomLeftLayout.setVisibility(View.VISIBLE);
      bottomRightLayout.setVisibility(View.VISIBLE);
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
      bottomParentLayout.setVisibility(View.VISIBLE);
      bottomParentLayout.setVisibility(View.VISIBLE);
      topParentLayout.setVisibility(View.VISIBLE);
      topLeftlayout.setVisibility(View.VISIBLE);
      topRightLayout.setVisibility(View.VISIBLE);
      bottomLeftLayout.setVisibility(View.GONE);
      bottomRightLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Order matters: the parent rows must be emptied before setPageLayout adds the quadrant
   * containers back, because Android's addView throws when a child still has a parent.
   */
  public void initPageDisplayView(IPEPageData.LAYOUT_TYPE layoutType) {
    clearViewsInLayoutForInitPageDisplayView();
    initPageLayout(layoutType);
  }

  private void clearViewsInLayoutForInitPageDisplayView() {
    IPELog.trace(IPETraceCategory.NORMAL, TAG, "clearViewsInLayoutForInitPageDisplayView");

    // The bottom row is made visible here; setPageLayout hides it again for L1 and L2A.
    bottomParentLayout.setVisibility(View.VISIBLE);
    topRightVisualLayout.removeAllViews();
    bottomLeftVisualLayout.removeAllViews();
    bottomRightVisualLayout.removeAllViews();
    topleftVisualLayout.removeAllViews();
    // Removing the rows' children detaches the quadrant containers and dividers, so they can be
    // added again in a new arrangement.
    topParentLayout.removeAllViews();
    bottomParentLayout.removeAllViews();
  }

  /**
   * The per-cell maps are rebuilt before the containers are placed.
   */
  private void initPageLayout(IPEPageData.LAYOUT_TYPE layoutType) {
    populateViewObjectList(layoutType);
    setPageLayout(layoutType);
  }

  /**
   * Places quadrant containers into the two rows. Tablets keep a side-by-side grid. On phones,
   * where the callback reports not tablet, L4 and L3B move topRightLayout into the bottom row so
   * each row holds one container and the cells stack vertically. L2B has no case here because its
   * cells are the rows themselves.
   */
  private void setPageLayout(IPEPageData.LAYOUT_TYPE layoutType) {

    IPELog.trace(IPETraceCategory.NORMAL, TAG, "setPageLayout layoutType: " + layoutType);

    switch (layoutType) {
      // L1: one container and the divider in the top row; the bottom row is emptied and hidden.
      case L1:
        topLeftlayout.setVisibility(View.VISIBLE);
        topParentLayout.addView(topLeftlayout);
        topParentLayout.addView(topMiddleDivider);

        bottomParentLayout.removeAllViews();
        bottomParentLayout.setVisibility(View.GONE);
        break;
      case L4:

        topParentLayout.addView(topLeftlayout);
        topParentLayout.addView(topMiddleDivider);
        topParentLayout.addView(topRightLayout);

        bottomParentLayout.addView(bottomLeftLayout);
        bottomParentLayout.addView(bottommiddledivider);
        bottomParentLayout.addView(bottomRightLayout);

        // On a phone with L4, the top row keeps only topLeftlayout and the bottom row only
        // topRightLayout. The bottom quadrants stay detached, matching getLayout returning null
        // for cells THREE and FOUR on phones.
        if (mCallBack != null && !mCallBack.isTablet()) {
          bottomParentLayout.removeAllViews();
          topParentLayout.removeAllViews();

          topParentLayout.addView(topLeftlayout);
          bottomParentLayout.addView(topRightLayout);
        }
        break;
      case L2A:
        // L2A: both top containers side by side with the divider between them, and the bottom row
        // hidden.
        topParentLayout.addView(topLeftlayout);
        topMiddleDivider.setVisibility(View.VISIBLE);
        topRightLayout.setVisibility(View.VISIBLE);
        topRightVisualLayout.setVisibility(View.VISIBLE);
        topParentLayout.addView(topMiddleDivider);
        topParentLayout.addView(topRightLayout);
        bottomParentLayout.setVisibility(View.GONE);
        break;

      case L3A:
        // L3A: the bottom row gets the left and right containers. Nothing is added to the top row,
        // because cell ONE uses topParentLayout directly.
        bottomParentLayout.addView(bottomLeftLayout);
        bottomParentLayout.addView(bottommiddledivider);
        bottomParentLayout.addView(bottomRightLayout);

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setPageLayout bottomParentLayout child: " + bottomParentLayout.getChildCount());

        // On a phone with L3A, the bottom row is emptied and its right container hidden; getLayout
        // then gives cell TWO the whole bottom row and cell THREE no container.
        if (mCallBack != null && !mCallBack.isTablet()) {
          bottomRightLayout.removeAllViews();
          bottomRightLayout.setVisibility(View.GONE);
          bottomParentLayout.removeAllViews();
        }

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setPageLayout bottomLeftLayout: " + bottomLeftLayout.getVisibility());
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setPageLayout bottomRightLayout: " + bottomRightLayout.getVisibility());
        break;

      case L3B:
        // L3B: the top row gets both containers and the divider, and cell THREE uses the bottom
        // row itself.
        topParentLayout.addView(topLeftlayout);
        topParentLayout.addView(topMiddleDivider);
        topParentLayout.addView(topRightLayout);

        // On a phone with L3B, the divider and the top-right container leave the top row, and
        // topRightLayout becomes the only child of the bottom row.
        if (mCallBack != null && !mCallBack.isTablet()) {
          topParentLayout.removeView(topMiddleDivider);
          topParentLayout.removeView(topRightLayout);

          bottomParentLayout.removeAllViews();
          bottomParentLayout.addView(topRightLayout);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Empties the cell's container and adds one view built by the callback for the element type. The
   * container comes from getLayout, which can also change sibling visibility. A null
   * visualElementType only empties the cell. A null container, as for phone cells with no area,
   * means nothing is added and no drag listener is set. visualElement must be the subclass that
   * matches the type, or the cast throws a ClassCastException.
   */
  public void addVisualElementToView(int pageUniqueid,
      IPEPageData.LAYOUT_TYPE layoutType,
      IPEPageData.LayoutIndex layoutIndex,
      IPEPageData.VisualElementType visualElementType, VisualElement visualElement,
      ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDisplayMap, Settings settings) {
    IPELog.trace(IPETraceCategory.NORMAL, TAG, "addVisualElementToView ");

    LinearLayout layout = getLayout(layoutType, layoutIndex);
    if (layout != null) {
      // The old view is removed first, so a cell never holds two instruments.
      layout.removeAllViews();
    }

    if (visualElementType != null) {
      switch (visualElementType) {
        case ALPHA_INSTRUMENT:
          if (mCallBack != null && layout != null) {
            layout.addView(mCallBack.getAlphaNumericView(layoutType, layoutIndex, channelArray, mChannelDisplayMap, settings));
          }
          break;
        case BAR_INSTRUMENT:
          if (mCallBack != null && layout != null) {

            // The tick count follows the size of the area. For example, L3A cell ONE gets 8, L3A
            // cell TWO gets 5, and any L4 cell gets 5. The count is set before
            // getBarInstrumentView is called.
            if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L1) || layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
              mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_LARGE);

            } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
              if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_LARGE);
              } else {
                mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_SMALL);
              }
            } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
              if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_LARGE);
              } else {
                mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_SMALL);
              }
            } else {
              mCallBack.setDesiredBarTickCount(DESIRED_BAR_TICK_COUNT_SMALL);
            }

            layout.addView(mCallBack.getBarInstrumentView(layoutType, layoutIndex, channelArray, mChannelDisplayMap, (BarInstrument) visualElement, settings));
          }
          break;
        case TACHOMETER_INSTRUMENT:
          if (mCallBack != null && layout != null) {
            // Tachometer and digital views are built without the layout type; the callback gets
            // only the cell index.
            layout.addView(mCallBack.getTachoInstrumentView(layoutIndex, channelArray, mChannelDisplayMap, (TachoInstrument) visualElement, settings));
          }
          break;
        case DIGITAL_INSTRUMENT:
          if (mCallBack != null && layout != null) {
            layout.addView(mCallBack.getDigitalDisplayView(layoutIndex, channelArray, mChannelDisplayMap, settings));
          }
          break;
        case TRACKING_DIAGRAM:
          if (mCallBack != null && layout != null) {
            // YT and XY charts also receive pageUniqueid, in addition to the cell and its
            // channels.
            layout.addView(mCallBack.getYTChartView(layoutType, layoutIndex, channelArray, mChannelDisplayMap, (TrackingDiagram) visualElement, pageUniqueid, settings));
          }
          break;
        case XY_DIAGRAM:
          if (mCallBack != null && layout != null) {
            layout.addView(mCallBack.getXYChartView(layoutType, layoutIndex, channelArray, mChannelDisplayMap, (XyChartDiagram) visualElement, pageUniqueid, settings));
          }
          break;
      }

      // After a view is added, the cell and the root are invalidated for redraw, and the cell's
      // drop target is registered.
      if (layout != null) {
        layout.invalidate();
        this.addFragmentVisualLayouts(layoutType, layoutIndex);
        layoutParent.invalidate();
      }
    }

  }

  /**
   * Maps a layout type and cell index to the container that holds that cell's view, or null if
   * there is none. Tablet and phone differ for L3A, L3B and L4. For example, L4 cell ONE is
   * topleftVisualLayout on a tablet; on a phone it is topParentLayout, with the top quadrants and
   * divider hidden so the view fills the row, and L4 cell THREE is null. With a null callback most
   * cases fall back to a fixed container, but L3B and L4 cell TWO return null. A null layoutType
   * returns null.
   */
  private LinearLayout getLayout(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex) {
    LinearLayout layout = null;

    IPELog.trace(IPETraceCategory.NORMAL, TAG, "getLayout layoutType: " + layoutType + " layoutIndex: " + layoutIndex);

    if (layoutType != null) {
      if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L1)) {
        // L1 has one cell, so every index maps to the top-left visual layout.
        switch (layoutIndex) {
          case ONE:
            layout = topleftVisualLayout;
            break;

          default:
            layout = topleftVisualLayout;
            break;
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
        switch (layoutIndex) {
          case ONE:
            layout = topleftVisualLayout;
            break;

          // L2A cell TWO also makes the right side and the divider visible, so the second cell
          // shows even if an earlier step hid them.
          case TWO:
            topRightVisualLayout.setVisibility(View.VISIBLE);
            topRightLayout.setVisibility(View.VISIBLE);
            topMiddleDivider.setVisibility(View.VISIBLE);
            layout = topRightVisualLayout;
            break;
          default:
            layout = topleftVisualLayout;
            break;
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
        // L2B cells are whole rows: ONE is the top row and TWO the bottom row.
        switch (layoutIndex) {
          case ONE:
            layout = topParentLayout;
            break;

          case TWO:
            layout = bottomParentLayout;
            break;
          default:
            layout = topParentLayout;
            break;
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
        switch (layoutIndex) {
          case ONE:
            layout = topParentLayout;
            break;

          // On a phone with L3A, cell TWO takes the whole bottom row and both bottom quadrants are
          // hidden.
          case TWO:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = bottomLeftVisualLayout;
              } else {
                layout = bottomParentLayout;
                bottomRightLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
              }
            } else {
              layout = topParentLayout;
            }
            break;

          // On a phone with L3A, cell THREE gets no container, so addVisualElementToView adds
          // nothing for it.
          case THREE:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = bottomRightVisualLayout;
              } else {
                layout = null;
              }

            } else {
              layout = topParentLayout;
            }
            break;
          default:
            layout = topParentLayout;
            break;
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
        switch (layoutIndex) {
          case ONE:
            // On a phone with L3B, cell ONE is the top row itself, with its quadrants and divider
            // hidden.
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = topleftVisualLayout;
              } else {
                layout = topParentLayout;
                topLeftlayout.setVisibility(View.GONE);
                topMiddleDivider.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
              }
            } else {
              layout = topParentLayout;
            }
            break;

          // On a phone with L3B, cell TWO goes to the bottom row and its sibling containers are
          // hidden. With a null callback the layout stays null.
          case TWO:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = topRightVisualLayout;
              } else {

                layout = bottomParentLayout;
                topRightVisualLayout.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                bottommiddledivider.setVisibility(View.GONE);
              }
            }
            break;
          // L3B cell THREE uses the whole bottom row on a tablet and gets no container on a phone.
          case THREE:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = bottomParentLayout;
              } else {
                layout = null;
              }
            } else {
              layout = topleftVisualLayout;
            }
            break;
          default:
            layout = topleftVisualLayout;
            break;
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L4)) {
        // L4 has four quadrants on a tablet; a phone keeps two cells, the top row and the bottom
        // row.
        switch (layoutIndex) {
          case ONE:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = topleftVisualLayout;
              } else {
                layout = topParentLayout;
                topLeftlayout.setVisibility(View.GONE);
                topMiddleDivider.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
              }
            } else {
              layout = topParentLayout;
            }
            break;

          case TWO:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = topRightVisualLayout;
              } else {

                layout = bottomParentLayout;
                topRightVisualLayout.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
                bottomLeftLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                bottommiddledivider.setVisibility(View.GONE);
              }
            }
            break;
          // On a phone, cells THREE and FOUR of L4 have no container. With a null callback they
          // fall back to the bottom quadrant visual layouts.
          case THREE:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = bottomLeftVisualLayout;
              } else {
                layout = null;
              }
            } else {
              layout = bottomLeftVisualLayout;
            }
            break;
          case FOUR:
            if (mCallBack != null) {
              if (mCallBack.isTablet()) {
                layout = bottomRightVisualLayout;
              } else {
                layout = null;
              }

            } else {
              layout = bottomRightVisualLayout;
            }
            break;
          default:
            layout = topleftVisualLayout;
            break;
        }
      }
    }
    return layout;
  }

  /**
   * Resets all per-cell maps, recreating any that destroy set to null, then creates entries for
   * the cells the layout type uses. L4 gets ONE to FOUR; L3A and L3B get every index except FOUR
   * and NONE; L2A and L2B every index except THREE, FOUR and NONE; L1 every index except TWO,
   * THREE, FOUR and NONE. A type not listed leaves the maps empty.
   */
  public void populateViewObjectList(IPEPageData.LAYOUT_TYPE layoutType) {

    // The clear has to come before the create: createMapObjects keeps existing maps, so without
    // the clear, entries for cells the new type does not use would remain.
    this.clearViewObjectList();
    this.createMapObjects();

    if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L4)) {
      this.initViewObjectMap(IPEPageData.LayoutIndex.ONE);
      this.initViewObjectMap(IPEPageData.LayoutIndex.TWO);
      this.initViewObjectMap(IPEPageData.LayoutIndex.THREE);
      this.initViewObjectMap(IPEPageData.LayoutIndex.FOUR);
    } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
      for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
        if (
            !layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.NONE)
            ) {
          this.initViewObjectMap(layoutIndex);
        }
      }
    } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
      for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
        if (
            !layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.NONE)
            ) {
          this.initViewObjectMap(layoutIndex);
        }
      }
    } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
      for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
        if (!layoutIndex.equals(IPEPageData.LayoutIndex.FOUR) &&
            !layoutIndex.equals(IPEPageData.LayoutIndex.THREE) &&
            !layoutIndex.equals(IPEPageData.LayoutIndex.NONE)) {
          this.initViewObjectMap(layoutIndex);
        }
      }
    } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
      for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
        if (
            !layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.THREE)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.NONE)
            ) {
          this.initViewObjectMap(layoutIndex);
        }
      }
    } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L1)) {

      for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
        if (
            !layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.THREE)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.TWO)
                && !layoutIndex.equals(IPEPageData.LayoutIndex.NONE)
            ) {
          this.initViewObjectMap(layoutIndex);
        }
      }
    }
  }

  /**
   * Stores fresh per-cell objects under the key, replacing any earlier value. These are empty
   * arrays of MAX_VIEW_COUNT slots, two slots for XY series, new ChartArea objects, null helpers,
   * an empty limit set, and two new chart views, one YT and one XY. If a put throws, the error is
   * logged and the maps after that put get no entry for this cell.
   */
  private void initViewObjectMap(IPEPageData.LayoutIndex layoutIndex) {
    try {
      mChannelLayoutObjectMap.put(layoutIndex, new LinearLayout[MAX_VIEW_COUNT]);
      mChannelNameViewObjectMap.put(layoutIndex, new IPEmotionAutoResizeTextView[MAX_VIEW_COUNT]);
      mChannelValueViewObjectMap.put(layoutIndex, new IPEmotionAutoFitNumericTextView[MAX_VIEW_COUNT]);
      mChannelUnitViewObjectMap.put(layoutIndex, new IPEmotionAutoResizeTextView[MAX_VIEW_COUNT]);

      mChartViewHelperObjectMap.put(layoutIndex, null);
      mXyChartViewHelperObjectMap.put(layoutIndex, null);

      mLimitChannelSetObjectMap.put(layoutIndex, new HashSet<String>());
      mLedViewObjectMap.put(layoutIndex, new IPEmotionLED[MAX_VIEW_COUNT]);
      mTachoViewObjectMap.put(layoutIndex, new IPEmotionGauge[MAX_VIEW_COUNT]);


      mBarChartAreaObjectMap.put(layoutIndex, new ChartArea[MAX_VIEW_COUNT]);
      mChartSeriesObjectMap.put(layoutIndex, new ChartSeries[MAX_VIEW_COUNT]);

      mChartAreaObjectMap.put(layoutIndex, new ChartArea());
      mXyChartSeriesObjectMap.put(layoutIndex, new ChartSeries[MAX_XY_VIEW_COUNT]);
      mXyChartAreaObjectMap.put(layoutIndex, new ChartArea());
      mBarChartViewObjectMap.put(layoutIndex, new IPEBarChartView[MAX_VIEW_COUNT]);


      // Each call to initViewObjectMap creates two separate chart views, so YT and XY charts for a
      // cell never share a view.
      IPEmotionChartView chartView = getNewChartView();
      if (chartView != null) {
        mChartViewObjectMap.put(layoutIndex, chartView);
      }


      IPEmotionChartView xyChartView = getNewChartView();

      if (xyChartView != null) {
        mXyChartViewObjectMap.put(layoutIndex, xyChartView);
      }

    } catch (Exception e) {
      IPELog.error(IPETraceCategory.NORMAL, TAG, e);
    }
  }

  /**
   * Empties each map that is not null, so it can run after destroy without failing.
   */
  private void clearViewObjectList() {
    if (mChannelLayoutObjectMap != null)
      mChannelLayoutObjectMap.clear();
    if (mChannelNameViewObjectMap != null)
      mChannelNameViewObjectMap.clear();
    if (mChannelValueViewObjectMap != null)
      mChannelValueViewObjectMap.clear();
    if (mChannelUnitViewObjectMap != null)
      mChannelUnitViewObjectMap.clear();
    if (mChartSeriesObjectMap != null)
      mChartSeriesObjectMap.clear();
    if (mChartAreaObjectMap != null)
      mChartAreaObjectMap.clear();
    if (mChartLayoutObjectMap != null)
      mChartLayoutObjectMap.clear();

    if (mChartViewObjectMap != null)
      mChartViewObjectMap.clear();
    if (mXyChartViewObjectMap != null)
      mXyChartViewObjectMap.clear();

    if (mXyChartSeriesObjectMap != null)
      mXyChartSeriesObjectMap.clear();
    if (mXyChartAreaObjectMap != null)
      mXyChartAreaObjectMap.clear();
    if (mXyChartLayoutObjectMap != null) {
      mXyChartLayoutObjectMap.clear();
    }

    if (mChartViewHelperObjectMap != null)
      mChartViewHelperObjectMap.clear();
    if (mXyChartViewHelperObjectMap != null)
      mXyChartViewHelperObjectMap.clear();
    if (mLimitChannelSetObjectMap != null)
      mLimitChannelSetObjectMap.clear();
    if (mLedViewObjectMap != null)
      mLedViewObjectMap.clear();
    if (mBarChartAreaObjectMap != null)
      mBarChartAreaObjectMap.clear();
    if (mBarChartViewObjectMap != null)
      mBarChartViewObjectMap.clear();
    if (mTachoViewObjectMap != null)
      mTachoViewObjectMap.clear();
  }

  /**
   * Creates a chart view on the stored context. When a callback exists, the view is given the
   * page-change gesture detector so touches on the chart can reach it.
   */
  public IPEmotionChartView getNewChartView() {
    IPEmotionChartView chartView = new IPEmotionChartView(mContext);
    if (mCallBack != null)
      chartView.setPageGestureDetector(mCallBack.getPageChangeGestureDetector());
    return chartView;
  }

  /**
   * Registers the callback's drag listener on the area that receives drops for the cell and sets
   * that container's gravity. Quadrant cells use the inner visual layout. Cells that are a whole
   * row use the row itself: both L2B cells, L3A cell ONE and L3B cell THREE. L3A cell THREE is
   * registered only on tablets. For types other than L1, a null layoutIndex throws at equals.
   */
  public void addFragmentVisualLayouts(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex) {

    IPELog.trace(IPETraceCategory.NORMAL, TAG, "addFragmentVisualLayouts layoutType: " + layoutType + " layoutIndex: " + layoutIndex);

    if (layoutType != null) {
      // L1 passes layoutIndex straight to the callback, so any index registers on the single
      // top-left area.
      if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L1)) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " addSingleFragmentVisualLayouts drop" + topLeftlayout);
        topLeftlayout.setGravity(17);
        if (mCallBack != null) {
          topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));

          if (topLeftlayout.getVisibility() == View.VISIBLE) {
            topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
        if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addSingleFragmentVisualLayouts drop" + topLeftlayout);
          topLeftlayout.setGravity(17);
          if (mCallBack != null) {
            topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));

            if (topLeftlayout.getVisibility() == View.VISIBLE) {
              topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
            }
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTopRightFragmentVisualLayouts drop");
          topRightLayout.setGravity(17);
          if (mCallBack != null && topRightLayout != null) {
            topRightVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
        // L3A cell ONE is the whole top row, matching getLayout.
        if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTwoSideTopFragmentVisualLayouts drop");
          topParentLayout.setGravity(17);
          if (mCallBack != null && topParentLayout != null) {
            topParentLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addBottomLeftFragmentVisualLayouts drop");
          bottomLeftLayout.setGravity(17);
          if (mCallBack != null && bottomLeftLayout != null) {
            bottomLeftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addBottomRightFragmentVisualLayouts drop");
          // the bottom right area only exists on tablets
          if (mCallBack != null && mCallBack.isTablet()) {
            bottomRightLayout.setGravity(17);
            if (bottomRightLayout != null) {
              bottomRightVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
            }
          }
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
        if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addSingleFragmentVisualLayouts drop" + topLeftlayout);
          topLeftlayout.setGravity(17);
          if (mCallBack != null) {
            topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));

            if (topLeftlayout.getVisibility() == View.VISIBLE) {
              topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
            }
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTopRightFragmentVisualLayouts drop");
          topRightLayout.setGravity(17);
          if (mCallBack != null && topRightLayout != null) {
            topRightVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTwoSideBottomFragmentVisualLayouts drop");
          bottomParentLayout.setGravity(17);
          if (mCallBack != null && bottomParentLayout != null) {
            bottomParentLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
        if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTwoSideTopFragmentVisualLayouts drop");
          topParentLayout.setGravity(17);
          if (mCallBack != null && topParentLayout != null) {
            topParentLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTwoSideBottomFragmentVisualLayouts drop");
          bottomParentLayout.setGravity(17);
          if (mCallBack != null && bottomParentLayout != null) {
            bottomParentLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        }
      } else if (layoutType.equals(IPEPageData.LAYOUT_TYPE.L4)) {
        if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addSingleFragmentVisualLayouts drop" + topLeftlayout);
          topLeftlayout.setGravity(17);
          if (mCallBack != null) {
            topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));

            if (topLeftlayout.getVisibility() == View.VISIBLE) {
              topleftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
            }
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addTopRightFragmentVisualLayouts drop");
          topRightLayout.setGravity(17);
          if (mCallBack != null && topRightLayout != null) {
            topRightVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addBottomLeftFragmentVisualLayouts drop");
          bottomLeftLayout.setGravity(17);
          if (mCallBack != null && bottomLeftLayout != null) {
            bottomLeftVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        } else if (layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)) {
          IPELog.trace(IPETraceCategory.NORMAL, TAG, " addBottomRightFragmentVisualLayouts drop");
          bottomRightLayout.setGravity(17);
          if (mCallBack != null && bottomRightLayout != null) {
            bottomRightVisualLayout.setOnDragListener(mCallBack.getOnDragListener(layoutIndex));
          }
        }
      }
    }


  }

  /**
   * Empties the container getLayout picks for the cell, then invalidates the matching container.
   * getLayout's visibility changes apply here too, and a null result, as for phone cells without
   * an area, skips the emptying.
   */
  public void removeLayout(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex) {
    IPELog.trace(IPETraceCategory.NORMAL, TAG, "removeLayout layoutType: " + layoutType + " layoutIndex: " + layoutIndex);

    LinearLayout layout = getLayout(layoutType, layoutIndex);
    if (layout != null)
      layout.removeAllViews();

    if (layoutType == IPEPageData.LAYOUT_TYPE.L1) {
      if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topLeftlayout.invalidate();
      }
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L2A) {
      if (layoutIndex == IPEPageData.LayoutIndex.TWO) {
        topRightVisualLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topleftVisualLayout.invalidate();
      }

    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L2B) {
      if (layoutIndex == IPEPageData.LayoutIndex.TWO) {
        bottomParentLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topParentLayout.invalidate();
      }
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
      // For L3A cells TWO and THREE the bottom visual layouts are also emptied directly, whatever
      // getLayout returned for that device.
      if (layoutIndex == IPEPageData.LayoutIndex.TWO) {
        bottomLeftVisualLayout.removeAllViews();
        bottomLeftLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topParentLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.THREE) {
        bottomRightVisualLayout.removeAllViews();
        bottomRightVisualLayout.invalidate();
      }

    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
      if (layoutIndex == IPEPageData.LayoutIndex.TWO) {
        topRightLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topLeftlayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.THREE) {
        bottomParentLayout.invalidate();
      }
    } else if (layoutType == IPEPageData.LAYOUT_TYPE.L4) {
      if (layoutIndex == IPEPageData.LayoutIndex.TWO) {
        topRightLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.ONE) {
        topLeftlayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.THREE) {
        bottomLeftLayout.invalidate();
      } else if (layoutIndex == IPEPageData.LayoutIndex.FOUR) {
        bottomRightLayout.invalidate();
      }
    }
  }

  /**
   * Finds the visible area that contains the screen point (x, y). It checks top right, top left,
   * bottom right and bottom left, then the whole top row when both top quadrants are gone, then
   * the whole bottom row in the same way. An area is returned unless the callback reports both a
   * YT chart and an XY chart there, in which case checking moves on to the next area. Example: a
   * point in the top left with only a YT chart gives true then false, so the result is
   * TOP_LEFT_LAYOUT. A callback and the containers must be set.
   */
  public LayoutFragment.VisualDisplayLayout onLongPressTap(float x, float y) {
    if (topRightLayout.getVisibility() == View.VISIBLE && isPointInsideView(x, y, topRightVisualLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press topRightLayout called ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT;


    }
    if (topLeftlayout.getVisibility() == View.VISIBLE && isPointInsideView(x, y, topleftVisualLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press topLeftlayout called ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT;

    }

    if (bottomRightLayout.getVisibility() == View.VISIBLE && isPointInsideView(x, y, bottomRightVisualLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press bottomRightLayout called ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT;
    }
    if (bottomLeftLayout.getVisibility() == View.VISIBLE && isPointInsideView(x, y, bottomLeftVisualLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press bottomLeftLayout  called ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT;
    }

    // Row checks cover layouts where a row itself holds a cell, such as L2B or the phone
    // arrangements, where the quadrants are hidden.
    if (topLeftlayout.getVisibility() == View.GONE && topRightLayout.getVisibility() == View.GONE
        && isPointInsideView(x, y, topParentLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long topParentLayout called ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT;

    }

    if (bottomLeftLayout.getVisibility() == View.GONE && bottomRightLayout.getVisibility() == View.GONE
        && isPointInsideView(x, y, bottomParentLayout)) {
      IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press bottomParentLayout ");
      if (!mCallBack.checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT;
      if (!mCallBack.checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT))
        return LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT;
    }

    // No area matched, or every matched area holds both chart kinds.
    return LayoutFragment.VisualDisplayLayout.NONE;
  }

  /**
   * Compares against the view's position on screen, so x and y must be screen coordinates such as
   * MotionEvent.getRawX and getRawY, not coordinates relative to a view. Edges count as outside:
   * for a view at (100, 200) that is 50 wide and 40 high, (120, 210) is inside while (100, 210)
   * and (150, 210) are not.
   */
  public boolean isPointInsideView(float x, float y, View view) {
    int location[] = new int[2];
    view.getLocationOnScreen(location);
    int viewX = location[0];
    int viewY = location[1];

    return (x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight()));
  }


  /**
   * Stores the reference itself, so later changes to the map are visible through signalValueMap.
   */
  public void initVisualDisplayWithData(Map<Integer, IPESignalValue> signalValueMap) {
    this.signalValueMap = signalValueMap;
  }

  /**
   * Contract the hosting fragment implements. This class calls back into it for the device type,
   * view builders per instrument type, drag listeners, search forwarding and the chart checks used
   * by onLongPressTap.
   */
  public interface LayoutFragmentInterface {
    /**
     * true selects the side-by-side grid in setPageLayout, getLayout and addFragmentVisualLayouts;
     * false selects the stacked phone arrangement.
     */
    boolean isTablet();
    BaseLayout.CustomOnDragListener getOnDragListener(IPEPageData.LayoutIndex layoutIndex);
    void onAllChannelViewSearchQueryTextChange(String searchText);
    GestureDetector getPageChangeGestureDetector();
    View getAlphaNumericView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, Settings settings);
    View getBarInstrumentView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, BarInstrument barInstrument, Settings settings);
    View getTachoInstrumentView(IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, TachoInstrument tachoInstrument, Settings settings);
    View getDigitalDisplayView(IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, Settings settings);
    /**
     * Called just before getBarInstrumentView, with DESIRED_BAR_TICK_COUNT_LARGE or
     * DESIRED_BAR_TICK_COUNT_SMALL.
     */
    void setDesiredBarTickCount(int count);
    View getYTChartView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, TrackingDiagram ytChartView, int pageUniqueID, Settings settings);
    View getXYChartView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelArray, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, XyChartDiagram xyChartView, int pageUniqueID, Settings settings);
    /**
     * Called by setAllChannelRecyclerViewAdapter when no adapter exists yet.
     */
    void initAllChannelAdapterFromPresenter();

    /**
     * onLongPressTap returns an area only when at least one of these two checks answers false for
     * it.
     */
    boolean checkIfYTChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout visualDisplayLayout);
    boolean checkIfXYChartExistsAtDisplayLayout(LayoutFragment.VisualDisplayLayout visualDisplayLayout);
  }
}
