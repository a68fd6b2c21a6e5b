package com.minemex.ipemotion.presenters;

import android.graphics.Color;
import android.graphics.Point;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

/**
 * Presenter between the measurement model and view. It also listens for configuration changes and
 * incoming signal data from the model.
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    // model interface attribute
    private MeasurementModelImpl mMVPModel;
    // view interface attribute
    private MeasurementViewInterface mMVPView;

    /**
     * Whole seconds since the chronometer base time. Integer division truncates, so 2999 ms gives
     * 2.
     */
    protected long currenTimeElapsed;

    @Override
    public void onVisualElementDelete(IPEPageData.LayoutIndex layoutIndex) {
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        if (pageDataLinkedHashMap != null) {
            IPEPageData pageData = pageDataLinkedHashMap.get(pageUniqueId);
            if (pageData != null) {
                IPEPageData.VisualElementType type = pageData.getVisualElementType().get(layoutIndex);
                LinkedHashMap<Integer, IPEChannelData> mapChannelData = mMVPModel.getChannelData();
                IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
                if (type != null && type.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM))
                {
                    // Only tracking diagrams take part in the YT chart count, so deleting any
                    // other element type leaves it unchanged.
                    mMVPModel.setCurrentNumberOfYtCharts(mMVPModel.getCurrentNumberOfYtCharts() - 1);
                }
                pageData.addVisualElementType(layoutIndex, IPEPageData.VisualElementType.NONE);
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
                // The element's channels are cleared, but the object itself stays in the slot and
                // is stored back below.
                VisualElement visualElement = visualElementHashMap.get(layoutIndex);
                if (visualElement.getChannelsList() != null) {
                    visualElement.removeAllChannel();
                }
                pageData.addVisualElement(layoutIndex, visualElement);
                // The slot keeps its key but holds a null type. addChannelToView treats such a
                // slot as empty and shows the chooser dialog.
                pageData.addVisualElementType(layoutIndex, null);
                IPEPageData.VisualElementType mergeElementTypeHashMap = null;
                if (pageData.getVisualElementType() != null) {
                    // This reads the type back after the reset, so the view gets the slot's new
                    // type, not the deleted one.
                    mergeElementTypeHashMap = pageData.getVisualElementType().get(layoutIndex);
                }
                mMVPView.onVisualElementDelete(layoutType, layoutIndex, mergeElementTypeHashMap);
                // The page is marked changed only after the view has been told about the deletion.
                mMVPModel.onPageContentChange();
            }
        }
    }

    /**
     * refreshes current page layout
     */
    @Override
    public void refreshCurrentPageLayout() {
        if (mMVPModel != null) {
            int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
            boolean isVtabValueShowing = mMVPModel.getShowVtabValueInListSetting();
            // Only positive page ids are refreshed here. The chart-only refresh below also accepts
            // 0.
            if (currentPageUniqueId > 0) {
                IPEPageData page = mMVPModel.getPageData().get(currentPageUniqueId);
                if (page != null) {
                    HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> elementTypeHashMap = page.getVisualElementType();
                    if (elementTypeHashMap != null) {
                        // Only the loop pass that matches the page's layout type does any work, so
                        // the inner body runs at most once.
                        for (IPEPageData.LAYOUT_TYPE layoutType : IPEPageData.LAYOUT_TYPE.values()) {
                            if (page.getLayoutType().equals(layoutType)) {
                                // Slots are visited in enum order. Slots without a type are
                                // skipped.
                                for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                                    IPEPageData.VisualElementType elementype = elementTypeHashMap.get(layoutIndex);
                                    if (elementype != null) {
                                        if (page.getVisualElement() != null) {
                                            updateVisualElement(elementype, layoutIndex, page.getVisualElement().get(layoutIndex), isVtabValueShowing); // update the view of visual element of the particular layout index which has the channel list
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Types not listed below, such as NONE, update nothing. Only the alphanumeric instrument uses
     * the VTAB flag, and only the LED and chart updates get the element itself.
     */
    private void updateVisualElement(IPEPageData.VisualElementType elementype, IPEPageData.LayoutIndex layoutIndex, VisualElement visualElement, boolean isVtabValueShowing) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "updateVisualElement get called ");
        if (elementype != null) {
            if (visualElement != null) {
                ArrayList<Integer> mchannelList = visualElement.getChannelsList();
                LinkedHashMap<Integer, IPEChannelData> channelDataMap = mMVPModel.getChannelData();
                if (elementype.equals(IPEPageData.VisualElementType.ALPHA_INSTRUMENT)) {
                    mMVPView.updateAlphaNumericInstrument(elementype, layoutIndex, mchannelList, channelDataMap, isVtabValueShowing);
                } else if (elementype.equals(IPEPageData.VisualElementType.BAR_INSTRUMENT)) {
                    mMVPView.updateBarInstrument(elementype, layoutIndex, mchannelList, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)) {
                    mMVPView.updateLEDInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT)) {
                    mMVPView.updateTachoInstrument(elementype, layoutIndex, mchannelList, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                    mMVPView.updateChartInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                } else if (elementype.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                    mMVPView.updateXyChartInstrument(elementype, layoutIndex, mchannelList, visualElement, channelDataMap);
                }
            }
        }
    }

    @Override
    public void onChronometerTickChanged() {
        if (mMVPView != null) {
            // When there is no view, the previous elapsed value is kept.
            currenTimeElapsed = (mMVPView.getAndroidRealElapsedTime()
                    - mMVPModel.getChronometerBaseTime()) / 1000;
        }
    }

    @Override
    public void syncChartTimeAndUpdate() {
        refreshCurrentPageChartLayout();
    }

    /**
     * Redraws only tracking and XY diagrams on the visible page. Other instruments are left
     * untouched.
     */
    public void refreshCurrentPageChartLayout() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        boolean isVtabValueShowing = mMVPModel.getShowVtabValueInListSetting();
        // Page id 0 passes this check, unlike in refreshCurrentPageLayout.
        if (currentPageUniqueId >= 0) {
            IPEPageData page = mMVPModel.getPageData().get(currentPageUniqueId);
            if (page != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> elementTypeHashMap = page.getVisualElementType();
                if (elementTypeHashMap != null) {
                    for (IPEPageData.LAYOUT_TYPE layoutType : IPEPageData.LAYOUT_TYPE.values()) {
                        if (page.getLayoutType().equals(layoutType)) {
                            for (IPEPageData.LayoutIndex layoutIndex : IPEPageData.LayoutIndex.values()) {
                                IPEPageData.VisualElementType elementType = elementTypeHashMap.get(layoutIndex);
                                if (elementType != null) {
                                    if (elementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM) || elementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                        updateVisualElement(elementType, layoutIndex, page.getVisualElement().get(layoutIndex), isVtabValueShowing); // update the view of visual element of the particular layout index which has the channel list
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean checkIfDropIsValid(Point mTouchPoint) {
        // A drop is refused when there is no view or when the touch point lies over the channel
        // list.
        return mMVPView != null && (!mMVPView.checkIfLocationInChannelListView(mTouchPoint));
    }

    @Override
    public void setChannelRecyclerViewVisible(boolean isVisible) {
        // The option is dropped silently while no model is attached.
        if (mMVPModel != null) {
            mMVPModel.setChannelRecyclerViewVisibilityOption(isVisible);
        }
    }

    @Override
    public void setPageRecyclerViewVisible(boolean isVisible) {
        if (mMVPModel != null) {
            mMVPModel.setPageRecyclerViewVisibilityOption(isVisible);
        }
    }

    /**
     * Adds the channel to the element in the given slot of the visible page. When the slot has no
     * element or no type, the chooser dialog is shown instead, with the channel id passed along.
     */
    @Override
    public void addChannelToView(int channelUniqueId, IPEPageData.LayoutIndex layoutIndex) {
        HashMap<Integer, IPEPageData> pageDataHashMap = mMVPModel.getPageData();
        int pageUniqueID = mMVPModel.getCurrentVisiblePageUniqueId();
        if (pageDataHashMap != null) {
            IPEPageData ipePageData = pageDataHashMap.get(pageUniqueID);
            if (ipePageData != null) {
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = ipePageData.getVisualElement();
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = ipePageData.getVisualElementType();
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","channelUniqueId "+visualElementTypeHashMap + "##" +channelUniqueId);
                if (visualElementHashMap != null) {
                    if (visualElementTypeHashMap.containsKey(layoutIndex)) {
                        VisualElement visualElement = visualElementHashMap.get(layoutIndex);
                        if (visualElement != null) {
                            LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
                            IPEPageData.LAYOUT_TYPE layoutType = ipePageData.getLayoutType();
                            // containsKey alone is not enough, because a deleted slot keeps its
                            // key with a null type.
                            if (visualElementTypeHashMap.get(layoutIndex) != null) {
                                if (visualElement.getChannelsList() != null) {
                                    // The size check runs before the duplicate check. Adding a
                                    // channel that is already present to a full element therefore
                                    // shows the limit message. The fourth channel is accepted and
                                    // the fifth is refused.
                                    if (visualElement.getChannelsList().size() >= 4) { // maximum 4 channels per visual element can be get added
                                        mMVPView.showMessage(visualElement.getChannelsList().size());
                                        return;
                                    }
                                    // A channel may appear only once per visual element.
                                    if (visualElement.getChannelsList().contains(channelUniqueId)) {
                                        mMVPView.showChannelPresentMessage();
                                        return;
                                    }
                                }
                                visualElement.addChannel(channelUniqueId);
                                // The element is stored back under the same slot after the channel
                                // is added.
                                ipePageData.addVisualElement(layoutIndex, visualElement);
                                // if app hardware option is demo mode and channel uniqueid is GPS altitude, speed or number of satellites and no demo GPS location is available then show the GPS status info toast
                                if (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO) && (channelUniqueId == IPEAppRepo.GPS_ALTITUDE_CHANNEL_ID||channelUniqueId == IPEAppRepo.GPS_SPEED_CHANNEL_ID||channelUniqueId == IPEAppRepo.GPS_NO_OF_SATELLITES_CHANNEL_ID)) {
                                    if(!mMVPView.canGetDemoGPSLocation()) {
                                        onToastMessage(mMVPView.getLocalizedGPSStatusInfoString(), MessageDetail.MessageType.MESSAGE_INFO);
                                    }
                                }
                                //if channel is added to a chart, the curveColor is get added
                                if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    // Without a signal value map the tracking diagram gets neither
                                    // a curve colour nor a history buffer for the new channel.
                                    if (mMVPModel.getSignalValueMap() != null) {
                                        IPESignalValue signalValue = mMVPModel.getSignalValueMap().get(channelUniqueId);
                                        // The cast depends on the slot type: a TRACKING_DIAGRAM
                                        // slot must hold a TrackingDiagram, or this throws
                                        // ClassCastException.
                                        TrackingDiagram mTrackingDiagram = (TrackingDiagram) visualElement;
                                        if (mTrackingDiagram != null) {
                                            HashMap<Integer, Integer> curvecolorMap = mTrackingDiagram.getCurveColorMap();
                                            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","curvecolorMap $$%%% " + curvecolorMap);
                                            // A colour is picked only once per channel, so
                                            // re-adding a channel keeps its colour. Example: list
                                            // [c0, c1, c2], with c0 already used by channel 5: the
                                            // new channel gets c1. If all three are taken, c0 is
                                            // reused.
                                            if (curvecolorMap.get(channelUniqueId) == null && IPEAppRepo.CHART_COLOR_LIST != null) {
                                                //take the first colour of the list not yet used by another curve, so that each channel gets a unique colour
                                                int finalColour = IPEAppRepo.CHART_COLOR_LIST[0];
                                                for(int colour : IPEAppRepo.CHART_COLOR_LIST) {
                                                    if ( ! curvecolorMap.containsValue(colour)) { //if all colours are in use, the first colour is kept
                                                        finalColour = colour;
                                                        break;
                                                    }
                                                }
                                                curvecolorMap.put(channelUniqueId, finalColour);
                                            }
                                            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl","curvecolorMap " + curvecolorMap.get(channelUniqueId) + " uniqueId :" + channelUniqueId);
                                            //for yt chart already created buffer not present then make a new buffer
                                            if (signalValue != null) {
                                                // History buffers are looked up per x-axis time
                                                // range, so each signal gets at most one YT buffer
                                                // for each range that a chart uses.
                                                if(signalValue.getYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange()) == null) {
                                                    signalValue.createYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange());
                                                }
                                            }
                                        }
                                    }
                                }
                                //if channel is added to a Xychart, the curveColor is get added
                                else if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.XY_DIAGRAM)) {
                                    if (mMVPModel.getSignalValueMap() != null) {
                                        // The cast depends on the slot type: an XY_DIAGRAM slot
                                        // must hold an XyChartDiagram.
                                        XyChartDiagram mXyDiagram = (XyChartDiagram) visualElement;
                                        if (mXyDiagram != null) {
                                            HashMap<Integer, Integer> curvecolorMap = mXyDiagram.getCurveColorMap();
                                            ArrayList<Integer> xChannelList = mXyDiagram.getChannelsList();
                                            // Nothing is coloured or buffered until the element
                                            // holds at least one full X/Y pair.
                                            if (xChannelList != null && xChannelList.size() > 1) {
                                                // Channels are taken in pairs by position: an even
                                                // index is the X channel and the next index is its Y
                                                // partner. With [10, 20, 30] only i = 0 is handled,
                                                // pairing 10 with 20, and 30 waits for a partner.
                                                // With four channels the pairs are (0,1) and (2,3).
                                                for (int i = 0; i <= xChannelList.size() - 2; i++) {
                                                    IPESignalValue signalValue = mMVPModel.getSignalValueMap().get(xChannelList.get(i));
                                                    int uniqueId = xChannelList.get(i);
                                                    // Odd positions are skipped here, so the colour and
                                                    // the buffer are keyed on the even-position channel
                                                    // id of each pair.
                                                    if (i % 2 == 0) { //for x and y channel pair both has only one colour
                                                        if (curvecolorMap.get(uniqueId) == null && IPEAppRepo.CHART_COLOR_LIST != null) {
                                                            //take the first colour of the list not yet used by another curve, so that each channel pair gets a unique colour
                                                            int finalColour = IPEAppRepo.CHART_COLOR_LIST[0];
                                                            for(int colour : IPEAppRepo.CHART_COLOR_LIST) {
                                                                if ( ! curvecolorMap.containsValue(colour)) { //if all colours are in use, the first colour is kept
                                                                    finalColour = colour;
                                                                    break;
                                                                }
                                                            }
                                                            curvecolorMap.put(uniqueId, finalColour);
                                                        }
                                                        //if the buffer for the x and y channel pair is not present then make a new buffer
                                                        if (xChannelList.get(i + 1) != null) {
                                                            // The pair's Y channel id is passed when the buffer
                                                            // is created.
                                                            if (signalValue.getXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange()) == null) {
                                                                signalValue.createXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange(), xChannelList.get(i + 1));//create new buffer
                                                            } else {
                                                                HashMap<Integer, IPEmotionHistoryRingBufferBase> map = signalValue.getXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange());
                                                                if (map != null) {
                                                                    Set<Integer> firstCurveIndex = map.keySet();
                                                                    if (!firstCurveIndex.contains(uniqueId)) { //only make a new buffer if none is present for this channel yet
                                                                        signalValue.createXYChartHistoryBuffer(mXyDiagram.getxyChartaxisTimeRange(), xChannelList.get(i + 1));//create new buffer
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                                //check if dropped visual element is a digital display then add default digital item state limits
                                else if (visualElementTypeHashMap.get(layoutIndex).equals(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)) {
                                    // Every add builds a fresh default state map for the added
                                    // channel. Each state carries an upper value and a colour:
                                    // INVALID has NaN and dark grey, OFF has 0.0 and red, ON has
                                    // Double.MAX_VALUE and yellow.
                                    DigitalDisplay mDigitalDisplay = (DigitalDisplay) visualElement;
                                    if (mDigitalDisplay != null) {
                                        // A new map is made on each call, so no two channels share
                                        // state objects.
                                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> itemStateHashMap = new HashMap<>();
                                        DigitalDisplay.DigitalItemState mDigitalItemState;
                                        // add invalid state
                                        mDigitalItemState = Objects.requireNonNull(mDigitalDisplay).new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.INVALID);
                                        mDigitalItemState.setMaxValue(Double.NaN);
                                        mDigitalItemState.setARGBColor(Color.DKGRAY);
                                        itemStateHashMap.put(DigitalDisplay.STATE.INVALID, mDigitalItemState);
                                        // add off state
                                        mDigitalItemState = mDigitalDisplay.new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.OFF);
                                        mDigitalItemState.setMaxValue(0.0);
                                        mDigitalItemState.setARGBColor(Color.RED);
                                        itemStateHashMap.put(DigitalDisplay.STATE.OFF, mDigitalItemState);
                                        // add on state
                                        mDigitalItemState = mDigitalDisplay.new DigitalItemState();
                                        mDigitalItemState.setState(DigitalDisplay.STATE.ON);
                                        mDigitalItemState.setMaxValue(Double.MAX_VALUE);
                                        mDigitalItemState.setARGBColor(Color.YELLOW);
                                        itemStateHashMap.put(DigitalDisplay.STATE.ON, mDigitalItemState);
                                        //add digital item state to digital display map
                                        mDigitalDisplay.putToDigitalItemStateMap(channelUniqueId, itemStateHashMap);
                                    }
                                }

                                // The settings are read after the channel was added, so they match
                                // the updated element.
                                Settings settings = getCurrentVisualElementSettings();
                                // refreshes the view
                                mMVPView.refreshViewOnChannelAdd(layoutIndex, layoutType, visualElement.getChannelsList(), channelDataHashMap, visualElement, visualElementTypeHashMap.get(layoutIndex), pageUniqueID, settings);
                                //marks the page content as changed
                                mMVPModel.onPageContentChange();
                            } else {
                                mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                            }
                        } else {
                            mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                        }
                    } else {
                        mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                    }
                } else {
                    // when no visual element is present on the layout then show the chooser dialog
                    mMVPView.showVisualChooserDialog(layoutIndex, channelUniqueId);
                }
            }
        }
    }

}
