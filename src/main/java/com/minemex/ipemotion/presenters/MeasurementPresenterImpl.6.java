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
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Presenter between the measurement model and its view. It also receives config changes and
 * incoming signal data from the model.
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface,
                                                MeasurementModelInterface.ConfigDataChangedListener,
                                                MeasurementModelInterface.SignalDataReceivedListener
{
    private MeasurementModelImpl mMVPModel;
    private MeasurementViewInterface mMVPView;
    
    /**
     * Places a new visual element of the given type at a layout index of the currently visible
     * page, bound to one channel. Then it refreshes that slot in the view.
     */
    @Override
    public void addVisualElementToLayout(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex index, int channelUniqueID)
    {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called");
        
        int pageID = mMVPModel.getCurrentVisiblePageUniqueId();
        
        LinkedHashMap<Integer, IPEPageData> pageDataHashMap =  mMVPModel.getPageData();
        // The current visible page id must have an entry in the page data map, since every branch
        // below dereferences ipePageData.
        IPEPageData ipePageData =  pageDataHashMap.get(pageID);
        
        /**
         * if any GPS channel ( GPS Altitude, GPS Speed OR GPS Number of Satellite ) is selected from Demo Device.
         * check, whether app can get the Demo GPS current Location
         * */
        if ( (mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.DEMO))
                &&
            ( (channelUniqueID == IPEAppRepo.GPS_ALTITUDE_CHANNEL_ID)   ||
                        (channelUniqueID == IPEAppRepo.GPS_SPEED_CHANNEL_ID)      ||
                        (channelUniqueID == IPEAppRepo.GPS_NO_OF_SATELLITES_CHANNEL_ID)  )
                &&   (!mMVPView.canGetDemoGPSLocation()) )
        {
            // This only informs the user. The element is still added below.
            onToastMessage(  mMVPView.getLocalizedGPSStatusInfoString() ,
                             MessageDetail.MessageType.MESSAGE_INFO);
        }
        
        if(visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT)
        {
            // The type is recorded before the element at the same index. The refresh below looks
            // up both maps by that index.
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT);
            TachoInstrument tachoInstrument = new TachoInstrument();
            
            if(tachoInstrument.getChannelsList() != null)
            {
                // A channel already in the list is not added again. The view reports the
                // duplicate, and the element is still placed at index.
                if(!tachoInstrument.getChannelsList().contains(channelUniqueID)) {

                    tachoInstrument.addChannel(channelUniqueID);

                } else {
                    mMVPView.showChannelPresentMessage();
                }
            }
            else {
                tachoInstrument.addChannel(channelUniqueID);
            }

            ipePageData.addVisualElement(index, tachoInstrument);
        }
        else if(visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.BAR_INSTRUMENT);
            BarInstrument barInstrument = new BarInstrument();
            
            if(barInstrument.getChannelsList() != null) {

                if(!barInstrument.getChannelsList().contains(channelUniqueID))
                {
                    barInstrument.addChannel(channelUniqueID);
                } else {
                    mMVPView.showChannelPresentMessage();
                }
            }
            else {
                barInstrument.addChannel(channelUniqueID);
            }
            
            ipePageData.addVisualElement(index, barInstrument);
        }
        else if(visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.DIGITAL_INSTRUMENT);
            DigitalDisplay digitalDisplay = new DigitalDisplay();
            HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalDisplayItemStateHashMap = new HashMap<>();

            if(digitalDisplay.getChannelsList() != null) {

                if(!(digitalDisplay.getChannelsList().contains(channelUniqueID))) {

                    digitalDisplay.addChannel(channelUniqueID);

                } else {

                    mMVPView.showChannelPresentMessage();
                }
            }
            // when No channel selected
            else
            {
                // Default legend states are built only when the new display reports a null channel
                // list. On the other path the display gets no state map for this channel.
                digitalDisplay.addChannel(channelUniqueID);
                
                // INVALID uses NaN as its max value and an opaque dark grey (0xFF444444). The
                // alpha byte 0xFF makes all three colours fully opaque.
                DigitalDisplay.DigitalItemState stateInvalid = digitalDisplay.new DigitalItemState();
                stateInvalid.setState(DigitalDisplay.STATE.INVALID);
                stateInvalid.setMaxValue(Double.NaN);
                stateInvalid.setARGBColor(0xFF444444);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.INVALID, stateInvalid);
                
                DigitalDisplay.DigitalItemState stateOff = digitalDisplay.new DigitalItemState();
                stateOff.setState(DigitalDisplay.STATE.OFF);
                // OFF has max value 0 and is red. ON has max value Double.MAX_VALUE and is yellow.
                stateOff.setMaxValue(0);
                stateOff.setARGBColor(0xFFFF0000);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.OFF, stateOff);
                
                DigitalDisplay.DigitalItemState stateOn = digitalDisplay.new DigitalItemState();
                stateOn.setState(DigitalDisplay.STATE.ON);
                stateOn.setMaxValue(Double.MAX_VALUE);
                stateOn.setARGBColor(0xFFFFFF00);
                digitalDisplayItemStateHashMap.put(DigitalDisplay.STATE.ON, stateOn);
    
                // put the 3 legends in the map for current channelUniqueID
                digitalDisplay.putToDigitalItemStateMap(channelUniqueID, digitalDisplayItemStateHashMap);
            }
            
            ipePageData.addVisualElement(index, digitalDisplay);
        }
        else if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM)
        {
            // check for current number of Yt charts.
            int currentNumberOfXytCharts = mMVPModel.getCurrentNumberOfYtCharts();
            
            // The 30-chart cap counts Yt charts kept in the model across pages. At the cap nothing
            // is placed at index, but the refresh below still runs for any element already there.
            if(currentNumberOfXytCharts < 30)
            {
                ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.TRACKING_DIAGRAM);
                TrackingDiagram mTrackingDiagram = new TrackingDiagram();
    
                if(mTrackingDiagram.getChannelsList() != null)
                {
                    if(!mTrackingDiagram.getChannelsList().contains(channelUniqueID))
                    {
                        mTrackingDiagram.addChannel(channelUniqueID);
                    }
                    else
                    {
                        mMVPView.showChannelPresentMessage();
                    }
                }
                else
                {
                    mTrackingDiagram.addChannel(channelUniqueID);
                }
                
                IPESignalValue ipeSignalValue = (mMVPModel.getSignalValueMap() == null) ? null : (IPESignalValue) mMVPModel.getSignalValueMap().get(channelUniqueID);

                // create the Y-Tracking history buffer for this time range if none exists yet
                if((ipeSignalValue!=null) && (ipeSignalValue.getYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange()) == null)) {
                    ipeSignalValue.createYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange());
                }
                
                ipePageData.addVisualElement(index, mTrackingDiagram);
                
                // set the incremented no of Visual element.
                currentNumberOfXytCharts++;
                // The counter is written back only after a chart was actually added, so refused
                // requests leave it unchanged.
                mMVPModel.setCurrentNumberOfYtCharts(currentNumberOfXytCharts);
            }
            else
            {
                onToastMessage( mMVPView.getLocalizedYTChartLimitExceededString() ,
                        MessageDetail.MessageType.MESSAGE_WARNING);
            }
        }
        else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM)
        {
            // check for current number of Xy charts.
            int currentNumberOfXytCharts = mMVPModel.getCurrentNumberOfXyCharts();
    
            // Xy charts have their own counter with the same cap of 30, and reuse the Yt limit
            // message when it is hit.
            if(currentNumberOfXytCharts < 30)
            {
                ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.XY_DIAGRAM);
                XyChartDiagram mXyChartDiagram = new XyChartDiagram();

                ArrayList<Integer> channelsList = mXyChartDiagram.getChannelsList();
                if(channelsList != null)
                {
                    if(!channelsList.contains(channelUniqueID))
                    {
                        mXyChartDiagram.addChannel(channelUniqueID);
                    }
                    else
                    {
                        mMVPView.showChannelPresentMessage();
                    }
    
                    IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called @@@" + mXyChartDiagram.getChannelsList() + "###");
                }
                else
                {
                    mXyChartDiagram.addChannel(channelUniqueID);
                }
    
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "@@@ addVisualElementToLayout get called @@@" + mXyChartDiagram.getChannelsList() + "###");
                ipePageData.addVisualElement(index, mXyChartDiagram);
    
                // set the incremented no of Visual element.
                currentNumberOfXytCharts++;
                mMVPModel.setCurrentNumberOfXyCharts(currentNumberOfXytCharts);
            }
            else
            {
                onToastMessage( mMVPView.getLocalizedYTChartLimitExceededString() ,
                                    MessageDetail.MessageType.MESSAGE_WARNING);
            }
        }
        else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT)
        {
            ipePageData.addVisualElementType(index, IPEPageData.VisualElementType.ALPHA_INSTRUMENT);
            AlphaNumericInstrument mAlphaInstrument = new AlphaNumericInstrument();

            if (mAlphaInstrument.getChannelsList() != null)
            {

                if (!(mAlphaInstrument.getChannelsList().contains(channelUniqueID)))
                {

                    mAlphaInstrument.addChannel(channelUniqueID);
                }
                else
                {

                    mMVPView.showChannelPresentMessage();
                }
            }
            else
            {
                mAlphaInstrument.addChannel(channelUniqueID);
            }

            ipePageData.addVisualElement(index, mAlphaInstrument);
        }
        
        
        // This runs for every type, including ones not matched above. The view is refreshed only
        // when an element exists at index, and gets that element's channel list and the type
        // stored at the same index.
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = ipePageData.getVisualElement();
        
        if(visualElementMap != null)
        {
            VisualElement visualElement = visualElementMap.get(index);
    
            if(visualElement != null)
            {
                ArrayList<Integer> channelsList = visualElement.getChannelsList();
                LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
    
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = ipePageData.getVisualElementType();
    
                Settings settings = getCurrentVisualElementSettings();
    
                mMVPView.refreshViewOnChannelAdd(
                        index,
                        ipePageData.getLayoutType(),
                        channelsList,
                        channelDataHashMap,
                        visualElement,
                        visualElementTypeHashMap.get(index),
                        pageID, settings
                            );
    
                // The model is told about the page change only after the view has been refreshed.
                mMVPModel.onPageContentChange();
            }
        }
    }


}
