package com.minemex.ipemotion.presenters;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This class is the implementation of the presenter class implements
 * {@link MeasurementPresenterInterface}
 * Implements ({@link MeasurementPresenterInterface}) methods to perform the core functionalities on receiving data from view
 *
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    private MeasurementViewInterface mMVPView;
    private MeasurementModelImpl mMVPModel;




    // This method removes the selected channels from the VE and refreshes the view

    @Override
    public void onChannelDelete(ArrayList<Integer> mSelectedItems,IPEPageData.LayoutIndex layoutIndex) {
        // mSelectedItems is dereferenced here for logging, so callers must pass a non-null list.
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "### on_channel_Delete"+ mSelectedItems.size());
        int pageUniqueId  = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer,IPEPageData> pageDataHashMap = mMVPModel.getPageData();
        // The currently visible page and the element at layoutIndex are assumed to exist. There is
        // no null check before they are used below.
        IPEPageData pageData = pageDataHashMap.get(pageUniqueId);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        LinkedHashMap<Integer,IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
        VisualElement visualElement  = visualElementHashMap.get(layoutIndex);
        // channelList is taken once, before any channel is removed, and the same reference is
        // handed to every refresh in this method.
        ArrayList<Integer> channelList = visualElement.getChannelsList();
        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = pageData.getVisualElementType();
        IPEPageData.VisualElementType visualElementType = visualElementTypeHashMap.get(layoutIndex);
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            TrackingDiagram trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                    // Chart types also hold a per-channel curve colour entry. It is dropped
                    // together with the channel so no colour remains for a removed id.
                    trackingDiagram.getCurveColorMap().remove(channelId);
                }
                // The element is written back under the same layout index so the page map holds
                // the edited instance.
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    // When the element has no channels, its type is registered again so the empty
                    // slot keeps its element type.
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            XyChartDiagram xyChartDiagram = (XyChartDiagram) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    xyChartDiagram.removeChannel(channelId);
                    xyChartDiagram.getCurveColorMap().remove(channelId);
                }
                pageData.addVisualElement(layoutIndex, xyChartDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, xyChartDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            BarInstrument trackingDiagram = (BarInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    // Instruments carry no curve colour map here, so only the channel itself is
                    // removed.
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }
            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            AlphaNumericInstrument trackingDiagram = (AlphaNumericInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }
            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            TachoInstrument trackingDiagram = (TachoInstrument) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }
        if(visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            DigitalDisplay trackingDiagram = (DigitalDisplay) visualElementHashMap.get(layoutIndex);
            if (mSelectedItems != null || mSelectedItems.size() > 0) {
                for(Integer channelId : mSelectedItems) {
                    trackingDiagram.removeChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, trackingDiagram);
                if(channelList == null || channelList.size() ==0){
                    pageData.addVisualElementType(layoutIndex,visualElementType);
                }

            }
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataHashMap, trackingDiagram, visualElementType, pageUniqueId,settings);
        }

        // This check runs after the type branch above. When channelList is null or empty at this
        // point, the view gets a second refresh with a null channel list and the element as held
        // before removal.
        if(channelList==null || channelList.isEmpty() || channelList.size()==0) {
            Settings settings = getCurrentVisualElementSettings();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), null, channelDataHashMap, visualElement, visualElementType, pageUniqueId,settings);
        }

        // The model is told about the page change once, after every refresh for this deletion has
        // been issued.
        mMVPModel.onPageContentChange();
        }


    /**
     * This function stores the setting for a VE for <code>autoscale</code> the axis or not
     * as a preference keyed by the current page id and the layout index, and applies it to the VE.
     */
    @Override
    public void onchartViewDisplayBehaviourSetting(IPEPageData.LayoutIndex layoutIndex,boolean currentSetting) {
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        // The preference key is the page id followed directly by layoutIndex.toString(). For
        // example, page 12 with a layout index whose toString() is "TOP" gives "12TOP".
        String autoscaleId = String.valueOf(currentPage)+layoutIndex.toString();
        // The preference is stored before any page or element lookup, so it persists even when the
        // page or the visual element is missing.
        IPEUtils.getInstance().storeStaticBooleanPreference(autoscaleId,currentSetting );
        LinkedHashMap<Integer,IPEPageData> pageDataLinkedHashMap =  mMVPModel.getPageData();
        if (pageDataLinkedHashMap != null) {
            IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
            if(pageData!=null) {
                HashMap<IPEPageData.LayoutIndex,VisualElement> visualElementHashMap = pageData.getVisualElement();
                LinkedHashMap<Integer,IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
                IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
                if (visualElementHashMap != null) {
                    if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
                        TrackingDiagram trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
                        if (trackingDiagram != null) {
                            trackingDiagram.setYAxisIsAutoScaled(currentSetting);
                            ArrayList<Integer> channelList = trackingDiagram.getChannelsList();
                            Settings settings = getCurrentVisualElementSettings();
                            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, trackingDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                            // The toast is shown only when scaling is turned off. Turning it on
                            // refreshes silently.
                            if(!currentSetting){
                                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
                            }

                        }
                    }else if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM){
                        XyChartDiagram xyChartDiagram = (XyChartDiagram)visualElementHashMap.get(layoutIndex);
                        if(xyChartDiagram != null) {
                            // XY charts keep separate X and Y auto-scale flags. Both receive the
                            // same setting so the axes stay consistent.
                            xyChartDiagram.setxyXAxisIsAutoScaled(currentSetting);
                            xyChartDiagram.setxyYAxisIsAutoScaled(currentSetting);
                            ArrayList<Integer> channelList = xyChartDiagram.getChannelsList();
                            Settings settings = getCurrentVisualElementSettings();
                            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, xyChartDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                            if(!currentSetting){
                                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
                            }

                        }

                    }
                }
            }
        }
    }


    /**
     * This function sets the digits after decimal for a VE.
     */
    @Override
    public void configureDigitsAfterDecimal(IPEPageData.LayoutIndex layoutIndex, int selectedChannelUniqueId,Integer valueAfterDecimal)  {
        try {
            int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
            LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
            LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
            IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
            HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
            VisualElement visualElement = visualElementHashMap.get(layoutIndex);
            ArrayList<Integer> channelList = visualElement.getChannelsList();
            // Only the channel whose id equals selectedChannelUniqueId is changed. If that id is
            // not in this element's list, nothing changes, but the view is still refreshed.
            for (int channelId : channelList) {
                if (selectedChannelUniqueId == channelId) {
                    IPEChannelData channelData = channelDataLinkedHashMap.get(channelId);
                    channelData.setDigitsAfterDecimal(valueAfterDecimal);
                }
            }

                Settings settings = getCurrentVisualElementSettings();
                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, visualElement, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
                mMVPModel.onViewChange();
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
            }

    }


    /*
    *This function will perform setting of axis limits manually for tracking diagram, bar instrument and tacho instrument
     */

    @Override
    public void onConfigureChartAxis(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,double maxValue,double minValue){
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
        IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
        VisualElement element = pageData.getVisualElement().get(layoutIndex);
        IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        pageData.getVisualElementType();
        TrackingDiagram trackingDiagram = null;
        BarInstrument barInstrument =  null;
        TachoInstrument tachoInstrument = null;
        Settings settings = getCurrentVisualElementSettings();
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            trackingDiagram = (TrackingDiagram) visualElementHashMap.get(layoutIndex);
        }else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            barInstrument = (BarInstrument) visualElementHashMap.get(layoutIndex);
        }else {
            tachoInstrument = (TachoInstrument) visualElementHashMap.get(layoutIndex);
        }

        // The channel data for the selected id is looked up here but not used further in this
        // method.
        IPEChannelData data = channelDataLinkedHashMap.get(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "layouttype " + layoutType);
        if(visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " tracking_diagram minMaxManual " + maxValue + "minvalue" + minValue);

            // The auto-scale state is read before it is switched off, so the info toast below
            // appears only when this call actually turns automatic scaling off.
            boolean autoScaleEnabled = trackingDiagram.isYAxisAutoScaled();
            trackingDiagram.setYAxisIsAutoScaled(false);
            // Manual limits work together with config mode: auto-scaling is off and the current Y
            // max and min come from the caller.
            trackingDiagram.setYtChartConfigMode(true);
            trackingDiagram.setYtChartCurrentYMax(maxValue);
            trackingDiagram.setYtChartCurrentYMin(minValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, trackingDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
            if(autoScaleEnabled) {
                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
            }

        }else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "minMaxManual " + maxValue + "minvalue" + minValue);
            // Bar limits are stored per channel, keyed by the globally selected channel id rather
            // than by channelList. The caller must set IPEConstants.SELECTED_CHANNEL_UNIQUE_ID
            // beforehand.
            barInstrument.addYAxisMaxMin(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID , minValue, maxValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, barInstrument, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
        }

        else if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@# minMaxManual " + maxValue + "minvalue" + minValue);
            // Tacho limits are keyed the same way as bar limits, by the globally selected channel
            // id.
            tachoInstrument.addTachoInstrumentMinMax(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID, minValue, maxValue);
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, tachoInstrument, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
        }
        mMVPModel.onViewChange();
        // The shared static selection is reset to 0 only after the limits are applied and the
        // model is notified. A later axis configuration must therefore set
        // SELECTED_CHANNEL_UNIQUE_ID again before calling, or its limits will be stored under
        // channel 0.
        IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = 0;
    }


    /**
     * The XY overload takes limits for both axes and acts only when the element at layoutIndex is
     * an XY diagram. For any other type, only onViewChange and the selection reset run.
     */
    @Override
    public void onConfigureChartAxis(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,double xMaxValue,double xMinValue,double yMaxValue,double yMinValue){
        int currentPage = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(currentPage);
        IPEPageData.LAYOUT_TYPE layoutType = pageData.getLayoutType();
        VisualElement element = pageData.getVisualElement().get(layoutIndex);
        IPEPageData.VisualElementType visualElementType = pageData.getVisualElementType().get(layoutIndex);
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        pageData.getVisualElementType();
        XyChartDiagram xyChartDiagram = null;
        Settings settings = getCurrentVisualElementSettings();

        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            xyChartDiagram = (XyChartDiagram) visualElementHashMap.get(layoutIndex);
        }


        IPEChannelData data = channelDataLinkedHashMap.get(IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "layouttype " + layoutType);

        if(visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY_diagram minMaxManual " + xMaxValue + "minvalue" + xMinValue);
            // Both XY axes are set to manual together, because the dialog supplies X and Y limits
            // at once.
            xyChartDiagram.setxyYAxisIsAutoScaled(false);
            xyChartDiagram.setxyXAxisIsAutoScaled(false);
            xyChartDiagram.setxyChartConfigMode(true);
            xyChartDiagram.setxyChartCurrentXMax(xMaxValue);
            xyChartDiagram.setxyChartCurrentXMin(xMinValue);
            xyChartDiagram.setxyChartCurrentYMax(yMaxValue);
            xyChartDiagram.setxyChartCurrentYMin(yMinValue);
            boolean autoScaleEnabled = xyChartDiagram.isxyChartAxisAutoScaled();
            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), channelList, channelDataLinkedHashMap, xyChartDiagram, pageData.getVisualElementType().get(layoutIndex), currentPage,settings);
            if(autoScaleEnabled) {
                onToastMessage(mMVPView.getLocalizedAutomaticScalingDisabledOnSelectedChartString(), MessageDetail.MessageType.MESSAGE_INFO);
            }
        }

        mMVPModel.onViewChange();
        IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = 0;
    }

    @Override
    public void saveViewChanges(){
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        // Saving is skipped entirely on DEMO hardware.
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            // The model is flagged for saving before the view is asked to save.
            mMVPModel.callingSaveView(true);
            mMVPView.callSaveView();
        }
    }



}
