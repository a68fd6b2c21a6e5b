/*
 * Hosts the measurement page as an Android fragment. It inflates the page layout and hands it to a
 * LayoutFragmentLayouts helper, which places the visual elements. Touch events and dialog choices
 * go to a MeasurementPresenterImpl. The presenter and the helper live in static fields, and every
 * dialog takes its activity from the static current instance, so getNewInstance or setInstance
 * must run before any dialog opens. When onVisualElementLongPress is invoked, it opens a
 * configuration menu; the index the user picks selects a presenter action such as delete, change
 * visual, auto scale, decimal digits or axis setup. Flags set in onActivityCreated and onStart
 * decide which refresh onResume asks the presenter for.
 */
package com.minemex.ipemotion.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ContextThemeWrapper;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.adapter.AllChannelViewAdapter;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAlertDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class acts as an io device where all the visual elements such as
 * tracking diagram, xy diagram, numberic view, digital display, bar instrument
 * and tacho instrument will be displayed
 *
 */
public class LayoutFragment extends BaseLayout {

    /**
     * Log tag passed to each IPELog call in this class.
     */
    private static String TAG = "LayoutFragment";

    /**
     * Context received in onAttach; onActivityCreated resolves the visual element background
     * attribute from its theme, so it must be set before that callback.
     */
    private Context mContext;

    /**
     * Most recently created or registered fragment. The dialog methods take their activity from
     * this reference rather than from this, so it must point at an attached fragment whenever a
     * dialog is built.
     */
    private static LayoutFragment INSTANCE;

    /**
     * Bridge handed to the layouts helper in onCreateView. It is built lazily once per fragment
     * and reused when the view is created again.
     */
    private LayoutFragmentLayouts.LayoutFragmentInterface mLayoutFragmentInterface;

    /**
     * Screen regions a visual element can occupy; the bridge receives them when the helper asks
     * whether a YT or XY chart exists at a region.
     */
    public enum VisualDisplayLayout {
        TOP_RIGHT_LAYOUT,
        TOP_LEFT_LAYOUT,
        BOTTOM_RIGHT_LAYOUT,
        BOTTOM_LEFT_LAYOUT,
        TOP_PARENT_LAYOUT,
        BOTTOM_PARENT_LAYOUT,
        NONE
    }

    /**
     * Root view inflated in onCreateView; the same view is given to the layouts helper, which
     * fills it.
     */
    View view;

    /** Boolean flag to check whether oncreated event triggered */
    private boolean onActivityCreatedEventCalled = false;

    /** Boolean flag to check whether onstart event triggered */
    private boolean onActivityStartEventCalled = false;

    /**
     * Builder and dialog of the visual chooser opened for a channel placed at a position; the item
     * listener dismisses through the alert field.
     */
    AlertDialog.Builder visualChooseDialog = null;

    AlertDialog visualChooseAlert = null;

    /**
     * Builder and dialog of the long-press configuration menu; getLongPressDialog exposes the
     * alert.
     */
    AlertDialog.Builder longPressVisualChooseDialog = null;

    AlertDialog longPressVisualChooseAlert = null;

    /**
     * Shared by setDisplayBehaviour and showVisualChangeDialog, so opening either replaces the
     * stored reference to the other's dialog.
     */
    private AlertDialog.Builder visualChangeDialog = null;

    private AlertDialog visualChangeAlert = null;

    //region Instance

    public static LayoutFragment getNewInstance(MeasurementPresenterImpl vpPresenter) {
        // The presenter and the layouts helper are static and shared by every instance. The helper
        // is created only when none exists, so it and its state carry over to each new fragment
        // made here.
        BaseLayout.mVPPresenter = vpPresenter;
        INSTANCE = new LayoutFragment();
        if (mLayoutFragmentLayouts == null) {
            mLayoutFragmentLayouts = new LayoutFragmentLayouts();
        }
        return INSTANCE;
    }

    /**
     * Returns null until getNewInstance or setInstance has run.
     */
    public static LayoutFragment getCurrentInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the static reference that getCurrentInstance returns and that the dialog methods
     * use to find their activity.
     */
    public static void setInstance(LayoutFragment layoutFragment) {
        INSTANCE = layoutFragment;
    }

    //endregion

    public void setPresenter(MeasurementPresenterImpl presenter) {
        // Overwrites the presenter that all instances share through BaseLayout.
        BaseLayout.mVPPresenter = presenter;
    }

    public void setPageChangeGestureDetector(GestureDetector pageChangeGestureDetector) {
        // The bridge's getPageChangeGestureDetector returns the field's value at call time, so a
        // detector set after view creation is still the one it returns.
        mPageChangeGestureDetector = pageChangeGestureDetector;
    }

    //region LayoutFragmentLayouts instance methods

    public LayoutFragmentLayouts getCurrentLayoutFragmentLayoutsInstance() {
        return mLayoutFragmentLayouts;
    }

    public void setCurrentLayoutFragmentLayoutsInstance(LayoutFragmentLayouts layoutFragmentLayoutsInstance) {
        // Because the field is static this affects every instance; with a null helper most
        // forwarding methods in this class become no-ops, as they check for null first.
        mLayoutFragmentLayouts = layoutFragmentLayoutsInstance;
    }

    //endregion

    @Override
    public void onLongPress(float x, float y) {
        // The layouts helper turns the touch point into the result of onLongPressTap and that
        // result goes straight to the presenter; nothing happens when the helper or the presenter
        // is missing.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "on long press called ");
        if (mLayoutFragmentLayouts != null && mVPPresenter != null) {
            mVPPresenter.onVisualElementLongPress(mLayoutFragmentLayouts.onLongPressTap(x, y));
        }
    }

    /**
     * Disables the zooming of the selected chart view in case the zooming is enabled for it
     *
     * @return true if the zooming was disabled, false otherwise
     */
    public boolean onDoubleTap() {
        // Only the globally selected chart in IPEConstants.SELECTED_CHART_VIEW is checked, not the
        // view under the tap. The result is false when there is no helper, presenter or selected
        // chart, or when its zoom is already off.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "on onDoubleTap called ");
        boolean isZoomDisabled = false;
        if (mLayoutFragmentLayouts != null && mVPPresenter != null && IPEConstants.SELECTED_CHART_VIEW != null && IPEConstants.SELECTED_CHART_VIEW.isZoomEnabled()) {
            IPEConstants.SELECTED_CHART_VIEW.disableZooming();
            isZoomDisabled = true;
        }
        return isZoomDisabled;
    }

    @Override
    public void onVisualElementLongPress(IPEPageData.VisualElementType visualElementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId) {
        // Opens the configuration menu for the element, position and channels given; the channel
        // list and element decide which option set is offered.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@" + visualElementType);
        getLongPressVisualChooserDialog(visualElementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
    }

    @Override
    public void onAddingChannelToVisualElement(IPEPageData.LayoutIndex layoutIndex, IPEPageData.LAYOUT_TYPE layoutType, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataHashMap, VisualElement visualElement, IPEPageData.VisualElementType visualElementType, int currentPage, Settings settings) {
        // Same helper call as showVisualElementViewInLayout, with the page id passed as
        // currentPage; nothing is drawn without a helper.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onAddingChannelToVisualElement get called");
        if (mLayoutFragmentLayouts != null) {
            mLayoutFragmentLayouts.addVisualElementToView(currentPage, layoutType, layoutIndex, visualElementType, visualElement, channelList, channelDataHashMap, settings);
        }
    }

    @Override
    public void showVisualChooser(IPEPageData.LayoutIndex layoutIndex, int channelUniqueId) {
        // The chosen visual type is not applied here; the chooser sends it with the position and
        // channel id to the presenter.
        createVisualChooser(layoutIndex, channelUniqueId);
    }

    @Override
    public void onVisualElementDelete(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType) {
        // The view is removed by layout type and position alone; the element type only appears in
        // the trace.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onvisual element delete called" + "Visual Element Type : " + visualElementType);
        if (mLayoutFragmentLayouts != null) {
            mLayoutFragmentLayouts.removeLayout(layoutType, layoutIndex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.measurement_fragment_layout, container, false);
        if (mLayoutFragmentLayouts != null) {
            // Without a layouts helper the bare inflated layout is shown and no visual elements
            // are placed in it.
            mLayoutFragmentLayouts.onCreateViewLayout(getActivity(), view, getLayoutFragmentLayoutsInterface());
        }
        return view;
    }

    private LayoutFragmentLayouts.LayoutFragmentInterface getLayoutFragmentLayoutsInterface() {
        // The bridge is an anonymous inner class and so holds a reference to this fragment; it is
        // created only on the first call for this instance.
        if (mLayoutFragmentInterface == null) {
            mLayoutFragmentInterface = new LayoutFragmentLayouts.LayoutFragmentInterface() {
                @Override
                public boolean isTablet() {
                    // Reads the global device flag each time it is asked, so a later change to it
                    // is seen.
                    return IPEConstants.IS_DEVICE_TABLET;
                }

                @Override
                public GestureDetector getPageChangeGestureDetector() {
                    return mPageChangeGestureDetector;
                }

                @Override
                public View getAlphaNumericView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, Settings settings) {
                    // Each view getter from here to getXYChartView forwards its arguments
                    // unchanged to this fragment's builder for that visual; the alphanumeric view
                    // maps to getNumericView and the digital display to getLedView.
                    return getNumericView(layoutType, layoutIndex, channelList, channelDataMap, settings);
                }

                @Override
                public View getBarInstrumentView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, BarInstrument visualElement, Settings settings) {
                    return getBarView(layoutType, layoutIndex, channelList, channelDataMap, visualElement, settings);
                }

                @Override
                public View getDigitalDisplayView(IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, Settings settings) {
                    return getLedView(layoutIndex, channelList, channelDataMap, settings);
                }

                @Override
                public View getTachoInstrumentView(IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, TachoInstrument visualElement, Settings settings) {
                    return getTachoView(layoutIndex, channelList, channelDataMap, visualElement, settings);
                }

                @Override
                public View getYTChartView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, TrackingDiagram visualElement, int pageUniqueid, Settings settings) {
                    return getChartView(layoutType, layoutIndex, channelList, channelDataMap, visualElement, pageUniqueid, settings);
                }

                @Override
                public View getXYChartView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, XyChartDiagram visualElement, int pageUniqueid, Settings settings) {
                    // Qualified with LayoutFragment.this because an unqualified call would resolve
                    // to the bridge's own getXYChartView, which has the same signature, and
                    // recurse without end.
                    return LayoutFragment.this.getXYChartView(layoutType, layoutIndex, channelList, channelDataMap, visualElement, pageUniqueid, settings);
                }

                @Override
                public CustomOnDragListener getOnDragListener(IPEPageData.LayoutIndex layoutIndex) {
                    // Supplies the drag listener for the given layout position from
                    // onLayoutDragListener.
                    return onLayoutDragListener(layoutIndex);
                }

                @Override
                public void setDesiredBarTickCount(int tickCount) {
                    // Passes the desired bar tick count on to setDesiredBarChartTickCount.
                    setDesiredBarChartTickCount(tickCount);
                }

                @Override
                public boolean checkIfYTChartExistsAtDisplayLayout(VisualDisplayLayout displayLayout) {
                    // Both existence checks answer through the zoom checks
                    // checkIfYTChartZoomIsEnabled and checkIfXYChartZoomIsEnabled for the region
                    // given.
                    return checkIfYTChartZoomIsEnabled(displayLayout);
                }

                @Override
                public boolean checkIfXYChartExistsAtDisplayLayout(VisualDisplayLayout displayLayout) {
                    return checkIfXYChartZoomIsEnabled(displayLayout);
                }

                @Override
                public void initAllChannelAdapterFromPresenter() {
                    // Asks the presenter to gather the all-channel list content; the static
                    // presenter is used without a null check, so it must be set by the time the
                    // helper calls this.
                    mVPPresenter.getInitAllChannelAdapterContent();
                }

                @Override
                public void onAllChannelViewSearchQueryTextChange(String newText) {
                    // The search text is handed to the presenter rather than filtered here;
                    // filterAllChannelViewList is the method that applies a query to the list.
                    mVPPresenter.onAllChannelViewTextSearch(newText);
                }
            };
        }
        return mLayoutFragmentInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Kept for the theme lookup in onActivityCreated.
            mContext = context;
        } catch (Exception anyException) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, anyException);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the theme lookup, so even if the lookup throws, the next onResume takes the
        // first-creation refresh path.
        onActivityCreatedEventCalled = true;
        try {
            TypedValue typedValue = new TypedValue();
            // The true argument resolves references, so typedValue.data holds the final value of
            // the attribute, the colour data for a colour attribute.
            mContext.getTheme().resolveAttribute(R.attr.visualElementBg, typedValue, true);
            // Written to BaseLayout's static field, shared by all instances; on any exception the
            // field keeps its previous value and the error is logged.
            BaseLayout.visualElementbg = typedValue.data;
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " on activity created called ");
    }


    @Override
    public void onStart() {
        super.onStart();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "@@@ onStart");
        // Marks that the fragment came back through onStart, so the next onResume reloads the
        // page.
        onActivityStartEventCalled = true;
     }




    @Override
    public void onResume() {
        super.onResume();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onResume");
        // Only a resume preceded by onStart reloads; because the flag is cleared here, a resume
        // after only a pause leaves the page as it is.
        if(onActivityStartEventCalled){
            onActivityStartEventCalled = false;
            // Example: a first display runs onActivityCreated, onStart and onResume, so this
            // branch calls onPageLayoutChange; coming back after onStop runs only onStart and
            // onResume, so the else branch calls onPageLayoutChangeWithUIThread. The presenter is
            // used without a null check in both branches.
            if (onActivityCreatedEventCalled){
                onActivityCreatedEventCalled = false;
                mVPPresenter.onPageLayoutChange();
            }else {
                mVPPresenter.onPageLayoutChangeWithUIThread();
            }

            if (mLayoutFragmentLayouts != null) {
                // The all-channel list is set up again after either reload path, provided a
                // layouts helper exists.
                mLayoutFragmentLayouts.initAllChannelRecyclerViewAdapter();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroyView");
        if (mLayoutFragmentLayouts != null) {
            // Lets the helper release what it built for this view; the helper object itself stays
            // in the static field and is passed to the next onCreateView.
            mLayoutFragmentLayouts.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Method to initialize the all channel view content with the parameters
     *
     * @param initAllChannelAdapterContent    collection of IPEChannelData object to add the content into all channel view adapter
     * @param orderedChannelTypesWithSequence the members of this parameter tells about the sequence of channel type id in which the channel list is ordered
     * @param recentChannelValues             recent channel values
     * @param initResult                      listener of the all channel view adapter
     * @param sortingSetting                  sorting setting of the all channel view
     */
    public void initAllChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> initAllChannelAdapterContent, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> orderedChannelTypesWithSequence, Map<Integer, IPESignalValue> recentChannelValues, AllChannelViewAdapter.AllChannelViewListener initResult, boolean sortingSetting) {
        // Forwards the content, its type ordering, the recent values, the listener and the sort
        // flag unchanged; without a layouts helper the data is dropped.
        if (mLayoutFragmentLayouts != null) {
            mLayoutFragmentLayouts.initAllChannelAdapterWithData(initAllChannelAdapterContent, orderedChannelTypesWithSequence, recentChannelValues, initResult, sortingSetting);
        }
    }

    /**
     * To reset the all channel view adapter
     */
    public void resetAllChannelViewAdapter() {
        if (mLayoutFragmentLayouts != null) {
            // Forwarding only; does nothing without a layouts helper.
            mLayoutFragmentLayouts.resetAllChannelViewAdapter();
        }
    }

    /**
     * To update the content changes in all channel view adapter
     */
    public void refreshAllChannelViewAdapter() {
        if (mLayoutFragmentLayouts != null) {
            // Forwarding only; does nothing without a layouts helper.
            mLayoutFragmentLayouts.refreshAllChannelViewAdapter();
        }
    }

    /**
     * To filter all channel view based on search field
     */
    public void filterAllChannelViewList(String mAllChannelViewSearchQuery) {
        if (mLayoutFragmentLayouts != null) {
            // Applies the query in the helper; does nothing without a layouts helper.
            mLayoutFragmentLayouts.filterAllChannelViewList(mAllChannelViewSearchQuery);
        }
    }

    public void onSortAllChannelList(boolean isSortingAlphabetically) {
        if (mLayoutFragmentLayouts != null) {
            // True sorts alphabetically; the helper does the sorting, and nothing happens without
            // one.
            mLayoutFragmentLayouts.onSortAllChannelList(isSortingAlphabetically);
        }
    }

    public void refreshPageDisplay() {
        // Unlike most methods here, the presenter is not checked for null.
        mVPPresenter.refreshCurrentPageLayout();
    }

    /**
     * Does nothing in this class; pages are laid out through initPageLayoutArea and
     * showVisualElementViewInLayout.
     */
    @Override
    protected void createDisplayPageLayout(int currentPageId, Enum layoutType, LayoutFragment activeLayoutInstance) {

    }

    /**
     * No-op in this class.
     */
    @Override
    public void createFragmentVisualView(int layoutId, String yAxisTitle) {

    }

    /**
     * No-op in this class.
     */
    @Override
    public void updateFragmentVisualView(int layoutId, String yAxisTitle) {

    }

    @Override
    protected ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> getLimitViewProperties(IPEChannelData channelDetail, double min, double max, double labeledTickInterval, boolean isBarChart, boolean isYTChart) {
        // Limit bands come from the presenter for the channel, the axis range min to max and the
        // tick interval; without a presenter null is returned, so callers must handle a null list.
        if (mVPPresenter != null) {
            return mVPPresenter.getLimitViewProperties(channelDetail, min, max, labeledTickInterval, isBarChart, isYTChart);
        }
        return null;
    }

    @Override
    protected Integer checkLimitCrossing(IPEChannelData channelDetail, double value) {
        // Returns the presenter's limit-crossing result for the value, or null when no presenter
        // is set.
        if (mVPPresenter != null) {
            return mVPPresenter.checkLimitCrossing(channelDetail, value);
        }
        return null;
    }

    /**
     * Shows channel visual options and sends flag to the presenter to proceed on user selection
     *
     * @param layoutId:        refrers to the visual element position
     * @param channelUniqueId: refers to the channel index that were selected
     */
    public void createVisualChooser(final IPEPageData.LayoutIndex layoutId, final int channelUniqueId) {
        // Only the references to a previous chooser are dropped; a chooser still on screen is not
        // dismissed here.
        if (visualChooseDialog != null || visualChooseAlert != null) {
            visualChooseDialog = null;
            visualChooseAlert = null;
        }
        // Themed with the Holo light min-width dialog style, as are the other three dialogs in
        // this class.
        visualChooseDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth));
        visualChooseDialog.setTitle(R.string.visualChooserTitle);
        visualChooseDialog.setIcon(R.drawable.ic_launcher);
        // -1 means no item starts checked, so any tap counts as a choice.
        visualChooseDialog.setSingleChoiceItems(IPEConstants.VISUAL_CHOOSER_LIST, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String selectedObject = IPEConstants.VISUAL_CHOOSER_LIST[i];
                // The case numbers must follow the order of IPEConstants.VISUAL_CHOOSER_LIST:
                // index 0 adds a tracking diagram, 1 an XY diagram, 2 an alphanumeric display, 3 a
                // digital display, 4 a bar and 5 a tachometer. An index above 5 adds nothing but
                // still closes the dialog.
                switch (i) {
                    case 0:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutId, channelUniqueId);
                        break;
                    case 1:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.XY_DIAGRAM, layoutId, channelUniqueId);
                        break;
                    case 2:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutId, channelUniqueId);
                        break;
                    case 3:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutId, channelUniqueId);
                        break;
                    case 4:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutId, channelUniqueId);
                        break;
                    case 5:
                        mVPPresenter.addVisualElementToLayout(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutId, channelUniqueId);
                        break;
                }
                // visualChooseAlert is assigned below, before the dialog is shown, so it is set by
                // the time a click arrives.
                visualChooseAlert.dismiss();
            }
        });
        visualChooseAlert = visualChooseDialog.create();
        visualChooseAlert.setCanceledOnTouchOutside(true);
        // The dialog was just created and not yet shown, so this check passes and it is shown.
        if (!visualChooseAlert.isShowing()) {
            visualChooseAlert.show();
        }
    }

    /**
     * Returns the last long-press menu built, or null before the first long press.
     */
    protected AlertDialog getLongPressDialog() {
        return longPressVisualChooseAlert;
    }

    /**
     * On long press of any visual element,this method shows the visual element specific configuration options.
     * Visual elements with channels get the full option list, visual elements without channels get the
     * options for an empty visual element and empty areas get the options for an empty area.
     *
     * @param visualElementType : visual element type
     * @param visualElement     : visual element reference object
     * @param layoutIndex       : layout index
     * @param channelList   : ArrayList of channel list associated with that particular visual (any)
     * @param channelDataMap    : channel details  (any)
     */
    protected void getLongPressVisualChooserDialog(final IPEPageData.VisualElementType visualElementType, final VisualElement visualElement, final IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelList, final LinkedHashMap<Integer, IPEChannelData> channelDataMap, final int currentPageUniqueId) {
        try {
            // Uses the static current instance's activity, so that instance must be attached;
            // otherwise the exception is caught at the end of this method and no menu appears.
            longPressVisualChooseDialog = new AlertDialog.Builder(new ContextThemeWrapper(LayoutFragment.getCurrentInstance().getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getLongPressVisualChooserDialog get called " + "ChannelList " + channelList + " Visual Element " + visualElement + " Visual Element Type " + visualElementType);

            // Stays empty for a type that has no case below, so the title then carries no visual
            // name.
            String selectedVisualTitle = "";

            // A null type is treated as an empty area: the else branch offers only the empty-area
            // options.
            if (visualElementType != null) {
                switch (visualElementType) {
                    case TRACKING_DIAGRAM:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.ytchart);
                        break;
                    case XY_DIAGRAM:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.xychart);
                        break;
                    case BAR_INSTRUMENT:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.bar_graph);
                        break;
                    case ALPHA_INSTRUMENT:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.alpha_display);
                        break;
                    case DIGITAL_INSTRUMENT:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.led);
                        break;
                    case TACHOMETER_INSTRUMENT:
                        selectedVisualTitle = LayoutFragment.getCurrentInstance().getActivity().getResources().getString(R.string.tacho_instrument);
                        break;
                }
                // The title is the configuration label, a space and the visual name; for
                // BAR_INSTRUMENT it reads as the configuration text followed by the bar graph
                // text.
                longPressVisualChooseDialog.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.configuration) + " " + selectedVisualTitle);
                longPressVisualChooseDialog.setIcon(R.drawable.ic_launcher);

                // Items by case: an element with no channels gets the empty-element options, any
                // channels give the options for its type, and no element with a null list gives
                // the empty-area options. An empty, non-null list with a null element matches
                // none, so that dialog has only a title and icon.
                if ((channelList == null || channelList.isEmpty()) && visualElement != null) {
                    longPressVisualChooseDialog.setItems(IPEUtils.getInstance().getLongClickOptionsForEmptyVisualElement(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            doSelectedWorkForEmptyVisualElement(i, visualElementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
                            // Each listener hands the index to its handler and then dismisses the
                            // menu; longPressVisualChooseAlert is assigned below before show, so
                            // it is set when a click arrives.
                            longPressVisualChooseAlert.dismiss();
                        }
                    });

                } else if (channelList != null && !channelList.isEmpty()) {
                    longPressVisualChooseDialog.setItems(IPEUtils.getInstance().getLongClickOptions(visualElementType), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The index meaning comes from IPEUtils.getLongClickOptions for this
                            // type and must match the numbering in doSelectedWork.
                            doSelectedWork(i, visualElementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
                            longPressVisualChooseAlert.dismiss();
                        }
                    });
                } else if (channelList == null && visualElement == null) {
                    longPressVisualChooseDialog.setItems(IPEUtils.getInstance().getLongClickOptionsForEmptyArea(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Empty-area numbering comes from getLongClickOptionsForEmptyArea and
                            // must match doSelectedWorkForEmptyArea.
                            doSelectedWorkForEmptyArea(i, visualElementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
                            longPressVisualChooseAlert.dismiss();
                        }
                    });
                }
                // Built and shown without an isShowing check, so a second long press opens another
                // menu and the field then points at the newest one.
                longPressVisualChooseAlert = longPressVisualChooseDialog.create();
                longPressVisualChooseAlert.setCanceledOnTouchOutside(true);
                longPressVisualChooseAlert.show();
            } else {
                // Same title rule with no visual name, since selectedVisualTitle is still empty
                // for a null type.
                longPressVisualChooseDialog.setTitle(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.configuration) + " " + selectedVisualTitle);
                longPressVisualChooseDialog.setIcon(R.drawable.ic_launcher);
                longPressVisualChooseDialog.setItems(IPEUtils.getInstance().getLongClickOptionsForEmptyArea(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doSelectedWorkForEmptyArea(i, visualElementType, visualElement, layoutIndex, channelList, channelDataMap, currentPageUniqueId);
                        longPressVisualChooseAlert.dismiss();
                    }
                });
                longPressVisualChooseAlert = longPressVisualChooseDialog.create();
                longPressVisualChooseAlert.setCanceledOnTouchOutside(true);
                longPressVisualChooseAlert.show();
            }
        } catch (Exception exception) {
            // Any failure while building the menu is only logged; when it happens before show, no
            // dialog appears.
            IPELog.error(IPETraceCategory.NORMAL, TAG, exception);
        }
    }

    /**
     * On selection of any option from user this method will proceed to trigger the required functionalities
     *
     * @param selectedOption   : choosed option from the options list in alert dialog
     * @param visualElementType : type of the long pressed visual element
     * @param visualElement    : visual element reference object
     * @param layoutIndex      : layout index
     * @param channelList      : channel list for the visual
     * @param channelDataMap   : channel information for the visual
     */
    public void doSelectedWork(int selectedOption, IPEPageData.VisualElementType visualElementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId) {
        // Option numbers follow the list from getLongClickOptions: 0 opens the general settings
        // dialog, 1 deletes, 2 changes the visual, 3 depends on the type and 4 configures the
        // axes; other indices do nothing.
        if (selectedOption == 0) {
            IPEAlertDialog.showAlertDialog(LayoutFragment.getCurrentInstance().getActivity(), mVPPresenter, channelList, channelDataMap, layoutIndex, IPEAlertDialog.DIALOG_BOX_OPTION.OTHER);
        } else if (selectedOption == 1) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@" + layoutIndex);
            // Deletion goes through the presenter by position only; the element type and channels
            // are not passed.
            mVPPresenter.onVisualElementDelete(layoutIndex);
        } else if (selectedOption == 2) {
            showVisualChangeDialog(visualElementType, layoutIndex);
        } else if (selectedOption == 3) {
            // Charts get the auto-scale dialog, while any other visual gets the
            // digits-after-decimal dialog.
            if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
                // Defaults to enabled when no element is given. The cast needs the element to be a
                // TrackingDiagram whenever the type says TRACKING_DIAGRAM, otherwise a
                // ClassCastException is thrown.
                boolean isYtChartAutoScaleEnabled = true;
                if (visualElement != null) {
                    isYtChartAutoScaleEnabled = ((TrackingDiagram) visualElement).isYAxisAutoScaled();
                }
                setDisplayBehaviour(layoutIndex, isYtChartAutoScaleEnabled);
            } else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
                // Same rule for XY charts: enabled by default, and the element must be an
                // XyChartDiagram when the type is XY_DIAGRAM.
                boolean isXyChartAutoScaleEnabled = true;
                if (visualElement != null) {
                    isXyChartAutoScaleEnabled = ((XyChartDiagram) visualElement).isxyChartAxisAutoScaled();
                }
                setDisplayBehaviour(layoutIndex, isXyChartAutoScaleEnabled);
            } else {
                // The static dialog flag is set before showAlertDialog, matching the
                // CONFIGURE_DIGITS_AFTER_DECIMAL option passed in.
                IPEAlertDialog.setConfigureDigitsAfterDecimalFlag();
                IPEAlertDialog.showAlertDialog(LayoutFragment.getCurrentInstance().getActivity(), mVPPresenter, channelList, channelDataMap, layoutIndex, IPEAlertDialog.DIALOG_BOX_OPTION.CONFIGURE_DIGITS_AFTER_DECIMAL);
            }
        } else if (selectedOption == 4) {
            // The axis flag is set first, matching the CONFIGURE_AXIS_FLAG option passed to the
            // same dialog.
            IPEAlertDialog.setConfigureAxisFlag();
            IPEAlertDialog.showAlertDialog(LayoutFragment.getCurrentInstance().getActivity(), mVPPresenter, channelList, channelDataMap, layoutIndex, IPEAlertDialog.DIALOG_BOX_OPTION.CONFIGURE_AXIS_FLAG);
        }
    }

    /**
     * On selection of any option from user this method will proceed to trigger the required functionalities
     *
     * @param selectedOption    : choosed option from the options list in alert dialog
     * @param visualElementType : type of the long pressed visual element
     * @param visualElement     : visual element reference object
     * @param layoutIndex       : layout index
     * @param channelList       : channel list for the visual
     * @param channelDataMap    : channel information for the visual
     */
    public void doSelectedWorkForEmptyVisualElement(int selectedOption, IPEPageData.VisualElementType visualElementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId) {
        // Numbering matches getLongClickOptionsForEmptyVisualElement: 0 deletes the element, 1
        // replaces it with another visual; other indices do nothing.
        if (selectedOption == 0) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Empty Visual Element " + "@@" + layoutIndex);
            mVPPresenter.onVisualElementDelete(layoutIndex);
        } else if (selectedOption == 1) {
            showVisualChangeDialog(visualElementType, layoutIndex);
        }
    }

    /**
     * On selection of any option from user this method will proceed to trigger the required functionalities
     *
     * @param selectedOption    : choosed option from the options list in alert dialog
     * @param visualElementType : type of the long pressed visual element
     * @param visualElement     : visual element reference object
     * @param layoutIndex       : layout index
     * @param channelList       : channel list for the visual
     * @param channelDataMap    : channel information for the visual
     */
    public void doSelectedWorkForEmptyArea(int selectedOption, IPEPageData.VisualElementType visualElementType, VisualElement visualElement, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDataMap, int currentPageUniqueId) {
        // An empty area has one action, choosing a visual; with a null or NONE type the change
        // dialog offers all six visuals.
        if (selectedOption == 0) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Empty Area " + "@@" + layoutIndex);
            showVisualChangeDialog(visualElementType, layoutIndex);
        }
    }

    /**
     * Shows the dialog to set the display behavior (auto scale) of the chart
     *
     * @param layoutIndex :  decides for the screen position in case multiple tracking diagrams exits
     * @param isEnabled    :  current autoscaled options(true or false)
     */

    public void setDisplayBehaviour(IPEPageData.LayoutIndex layoutIndex, boolean isEnabled) {
        try {
            // Same static-instance rule as the other dialogs: the current instance's activity must
            // exist, or the exception is logged and no dialog appears.
            visualChangeDialog = new AlertDialog.Builder(new ContextThemeWrapper(LayoutFragment.getCurrentInstance().getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            visualChangeDialog.setTitle(R.string.displayBehaviour);
            visualChangeDialog.setIcon(R.drawable.ic_launcher);
            // A single checkbox, so the listener's index is always 0.
            CharSequence[] items = {IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.autoScale)};
            // charSequenceInit keeps the starting state and charSequence is the array given to the
            // dialog; arrays are used because the anonymous listener can only capture final
            // variables, yet the state must change.
            final boolean[] charSequenceInit = {false};
            charSequenceInit[0] = isEnabled;
            final boolean[] charSequence = {false};
            charSequence[0] = isEnabled;
            visualChangeDialog.setMultiChoiceItems(items, charSequence, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i, boolean compareVal) {
                    // The presenter is told only when the current entry differs from the starting
                    // state; any click dismisses the dialog, so each opening allows one toggle.
                    if (charSequence[i] != charSequenceInit[i]) {
                        charSequence[i] = compareVal;
                        mVPPresenter.onchartViewDisplayBehaviourSetting(layoutIndex, charSequence[i]);
                    }
                    visualChangeAlert.dismiss();
                }
            });
            // Stored in the field shared with showVisualChangeDialog, which dismisses it if it is
            // still showing when a change dialog opens.
            visualChangeAlert = visualChangeDialog.create();
            visualChangeAlert.setCanceledOnTouchOutside(true);
            visualChangeAlert.show();
        } catch (Exception exception) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, exception);
        }
    }

    /**
     * Fills the visual change options with the visual types the long pressed visual can be changed to
     *
     * @param rclickedVisualType -->visual type which is longpressed by the user
     */
    private void getVisualChooserList(IPEPageData.VisualElementType rclickedVisualType) {
        // Rebuilds the shared static list from scratch; its order is the contract with the index
        // switch in showVisualChangeDialog, and the visual being replaced is left out. Example:
        // for BAR_INSTRUMENT the list is YT chart, alpha display, LED, tacho, so index 2 maps to
        // DIGITAL_INSTRUMENT.
        IPEConstants.VISUAL_CHANGE_OPTIONS.clear();
        if (rclickedVisualType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            // The XY list keeps five entries with the alpha display first and the YT chart second,
            // an order different from the other lists.
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        } else if (rclickedVisualType == IPEPageData.VisualElementType.NONE || rclickedVisualType == null) {
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.alpha_display));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.ytchart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.xychart));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.led));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.bar_graph));
            IPEConstants.VISUAL_CHANGE_OPTIONS.add(IPEAppConstants.getAppContext().getResources().getString(R.string.tacho_instrument));
        }
    }

    /**
     * Returns whichever of the display-behaviour or visual-change dialogs was built last, or null
     * before the first.
     */
    protected AlertDialog getVisualChangeDialogAlert() {
        return visualChangeAlert;
    }

    /**
     * Show the option list for rechoose the visual for the same channel -Eg: if user intends to change alpha instrument with ytchart
     *
     * @param visualElementType : visual type formed for channels
     * @param layoutIndex       : postion of the visual formed
     */
    public void showVisualChangeDialog(final IPEPageData.VisualElementType visualElementType, final IPEPageData.LayoutIndex layoutIndex) {
        try {
            // Closes an earlier display-behaviour or change dialog first, since both share this
            // field.
            if (visualChangeAlert != null && visualChangeAlert.isShowing()) {
                visualChangeAlert.dismiss();
                visualChangeAlert = null;
            }
            getVisualChooserList(visualElementType);
            // The list is copied to an array because the dialog builder takes CharSequence[]; the
            // dialog keeps this copy even if the shared list is rebuilt later.
            CharSequence[] charSequenceItems = IPEConstants.VISUAL_CHANGE_OPTIONS.toArray(new CharSequence[IPEConstants.VISUAL_CHANGE_OPTIONS.size()]);
            visualChangeDialog = new AlertDialog.Builder(new ContextThemeWrapper(LayoutFragment.getCurrentInstance().getActivity(), android.R.style.Theme_Holo_Light_Dialog_MinWidth));
            visualChangeDialog.setTitle(R.string.visualChooserTitle);
            visualChangeDialog.setIcon(R.drawable.ic_launcher);
            // -1 starts with nothing checked, so the first tap is taken as the choice.
            visualChangeDialog.setSingleChoiceItems(charSequenceItems, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A null type uses the six-entry order alpha, YT, XY, LED, bar, tacho, the
                    // same order as NONE.
                    if (visualElementType == null) {
                        switch (i) {
                            case 0:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                break;
                            case 1:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                break;
                            case 2:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.XY_DIAGRAM, layoutIndex);
                                break;
                            case 3:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                break;
                            case 4:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                break;
                            case 5:
                                mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                break;
                        }
                    } else {
                        // For each type the inner case numbers mirror getVisualChooserList's order
                        // for that type, so editing one list requires editing the matching switch.
                        switch (visualElementType) {
                            case TRACKING_DIAGRAM:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;

                            // The XY list has five entries, so indices 0 to 4 are handled here,
                            // while the other chart and instrument types have four.
                            case XY_DIAGRAM:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                    case 4:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                            case BAR_INSTRUMENT:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                            case ALPHA_INSTRUMENT:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                            case DIGITAL_INSTRUMENT:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                            case TACHOMETER_INSTRUMENT:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                            // NONE is handled the same way as a null type, with all six visuals.
                            case NONE:
                                switch (i) {
                                    case 0:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.ALPHA_INSTRUMENT, layoutIndex);
                                        break;
                                    case 1:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TRACKING_DIAGRAM, layoutIndex);
                                        break;
                                    case 2:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.XY_DIAGRAM, layoutIndex);
                                        break;
                                    case 3:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT, layoutIndex);
                                        break;
                                    case 4:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.BAR_INSTRUMENT, layoutIndex);
                                        break;
                                    case 5:
                                        mVPPresenter.onVisualElementChange(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT, layoutIndex);
                                        break;
                                }
                                break;
                        }
                    }
                    // Dismissed after any index, including one with no case, in which case no
                    // change is sent.
                    visualChangeAlert.dismiss();
                }
            });
            visualChangeAlert = visualChangeDialog.create();
            visualChangeAlert.setCanceledOnTouchOutside(true);
            // A missing or finishing activity gets no dialog, but the built dialog is still stored
            // in visualChangeAlert.
            if (getCurrentInstance().getActivity() != null && !getCurrentInstance().getActivity().isFinishing()) {
                visualChangeAlert.show();
            }
        } catch (Exception anyException) {
            // Any failure while building the change dialog is only logged.
            IPELog.error(IPETraceCategory.NORMAL, TAG, anyException);
        }
    }

    public void hideOverViewPageInFragment() {
        if (mLayoutFragmentLayouts != null) {
            // Forwarding only; does nothing without a layouts helper.
            mLayoutFragmentLayouts.hideOverViewPage();
        }
    }

    public void showOverViewPageInFragment() {
        if (mLayoutFragmentLayouts != null) {
            // Forwarding only; does nothing without a layouts helper.
            mLayoutFragmentLayouts.showOverViewPage();
        }
    }

    public void initPageLayoutArea(IPEPageData.LAYOUT_TYPE layoutInfo) {
        if (mLayoutFragmentLayouts != null) {
            // Prepares the page area for the given layout type; placing elements into it is a
            // separate call to showVisualElementViewInLayout.
            mLayoutFragmentLayouts.initPageDisplayView(layoutInfo);
        }
    }

    public void showVisualElementViewInLayout(int currentPageUniqueId, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType, VisualElement visualElement, ArrayList<Integer> channelUniqueIdList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, Settings settings) {
        if (mLayoutFragmentLayouts != null) {
            // Places the element with its channels and display map at the position; does nothing
            // without a layouts helper.
            mLayoutFragmentLayouts.addVisualElementToView(currentPageUniqueId, layoutType, layoutIndex, visualElementType, visualElement, channelUniqueIdList, channelDisplayMap, settings);
        }
    }

    public void noVisualElementInPage(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex) {
        if (mLayoutFragmentLayouts != null) {
            // Called for a position with no visual element; the helper adds the layout for that
            // empty position.
            mLayoutFragmentLayouts.addFragmentVisualLayouts(layoutType, layoutIndex);
        }
    }
}
