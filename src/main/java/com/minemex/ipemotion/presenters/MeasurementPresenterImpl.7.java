package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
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
import java.util.Objects;

/**
 * Presenter for the measurement screen: it takes layout changes from the view, updates the page
 * data held by the model, and asks the view to redraw the affected slot.
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    private MeasurementModelImpl mMVPModel;
    private MeasurementViewInterface mMVPView;

    /**
     * Puts an element of the requested type into one layout slot of the page that is currently
     * visible, keeping the channels of whatever element was there before. Example: a slot holding
     * a bar instrument with channels 3 and 7, switched to TACHOMETER_INSTRUMENT, becomes a new
     * tachometer showing channels 3 and 7.
     */
    @Override
    public void onVisualElementChange(IPEPageData.VisualElementType visualElementType, IPEPageData.LayoutIndex layoutIndex) {
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " onVisualElementChange  get called");
        IPEPageData.VisualElementType prevVisualElementType = null;
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataMap.get(pageUniqueId);
        try {
            // If the page has no type map yet, the NullPointerException is only logged and the
            // previous type stays null, so clearVisualElementOnChange later leaves the slot as it
            // is.
            prevVisualElementType = pageData.getVisualElementType().get(layoutIndex);
        } catch (NullPointerException e) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " onVisualElementChange  get called" + e);
        }
        pageData.getLayoutType();

        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementHashMap = pageData.getVisualElement();
        VisualElement visualElement = null;
        if (visualElementHashMap != null) {
            visualElement = visualElementHashMap.get(layoutIndex);
        }

        TrackingDiagram prevTrackingDiagram = null;
        XyChartDiagram prevXyChartDiagram = null;

        DigitalDisplay prevDigitalDisplay = null;
        AlphaNumericInstrument prevAlphaNumericInstrument = null;
        BarInstrument prevBarInstrument = null;
        TachoInstrument prevTachoInstrument = null;
        int totalCharts;

        // Each prev* variable is set only for the class of the old element. The old object is
        // reused only when the new type matches it; otherwise a fresh element is created below.
        if (visualElement != null) {
            if (visualElement instanceof TrackingDiagram) {
                prevTrackingDiagram = (TrackingDiagram) visualElement;
                // The old chart is counted off before the limit check, so replacing a chart with
                // one of the same kind is never blocked. Example: 30 YT charts, one replaced by a
                // YT chart: 30 -> 29, the check passes, then it goes back to 30.
                totalCharts = mMVPModel.getCurrentNumberOfYtCharts();
                --totalCharts;
                if (totalCharts < 0) {
                    mMVPModel.setCurrentNumberOfYtCharts(0);
                } else {
                    mMVPModel.setCurrentNumberOfYtCharts(totalCharts);
                }

            } else if (visualElement instanceof XyChartDiagram) {
                prevXyChartDiagram = (XyChartDiagram) visualElement;
                totalCharts = mMVPModel.getCurrentNumberOfXyCharts();
                --totalCharts;
                if (totalCharts < 0) {
                    mMVPModel.setCurrentNumberOfXyCharts(0);
                } else {
                    mMVPModel.setCurrentNumberOfXyCharts(totalCharts);
                }
            } else if (visualElement instanceof DigitalDisplay) {
                prevDigitalDisplay = (DigitalDisplay) visualElement;
            } else if (visualElement instanceof AlphaNumericInstrument) {
                prevAlphaNumericInstrument = (AlphaNumericInstrument) visualElement;
            } else if (visualElement instanceof BarInstrument) {
                prevBarInstrument = (BarInstrument) visualElement;
            } else if (visualElement instanceof TachoInstrument) {
                prevTachoInstrument = (TachoInstrument) visualElement;
            }
        }


        // The loops below iterate over this copy, not over the element's own list, which
        // addChannel writes to. With no old element or no channels it stays empty and the new
        // element starts without channels.
        ArrayList<Integer> channelList = new ArrayList<>();
        if (visualElement != null) {
            if (visualElement.getChannelsList() != null) {
                channelList.addAll(visualElement.getChannelsList());
            }
        }


        LinkedHashMap<Integer, IPEChannelData> channelDataHashMap = mMVPModel.getChannelData();
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " ***  get called" + prevVisualElementType + "###" + visualElementType);
        int currentChartCount;
        int xyCurrentChartCount;
        if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TRACKING_DIAGRAM  get called" + channelList);
            currentChartCount = mMVPModel.getCurrentNumberOfYtCharts();
            // At most 30 YT charts are allowed. When the limit is reached, nothing on the page
            // changes and only a warning is shown.
            if (currentChartCount < 30) {
                clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

                totalCharts = mMVPModel.getCurrentNumberOfYtCharts();
                mMVPModel.setCurrentNumberOfYtCharts(++totalCharts);

                // The channel list was taken from this same element, so the reuse branch adds its
                // own channels to it again.
                if (prevTrackingDiagram == null) {
                    prevTrackingDiagram = new TrackingDiagram();

                    for (Integer channelId : channelList) {
                        prevTrackingDiagram.addChannel(channelId);
                    }

                    pageData.addVisualElement(layoutIndex, prevTrackingDiagram);
                } else {
                    for (Integer channelId : channelList) {
                        prevTrackingDiagram.addChannel(channelId);
                    }
                    pageData.addVisualElement(layoutIndex, prevTrackingDiagram);
                }


                pageData.addVisualElementType(layoutIndex, visualElementType);
                Settings settings = getCurrentVisualElementSettings();

                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevTrackingDiagram.getChannelsList(), channelDataHashMap, prevTrackingDiagram, visualElementType, pageUniqueId, settings);
                mMVPModel.onPageContentChange();
            } else {
                onToastMessage(mMVPView.getLocalizedYTChartLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
            }
        } else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY Diagram  get called" + channelList);
            xyCurrentChartCount = mMVPModel.getCurrentNumberOfXyCharts();
            if (xyCurrentChartCount < 30) {//check current number of xy chart
                clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

                totalCharts = mMVPModel.getCurrentNumberOfXyCharts();
                mMVPModel.setCurrentNumberOfXyCharts(++totalCharts);

                if (prevXyChartDiagram == null) {//if no xy chart added
                    prevXyChartDiagram = new XyChartDiagram();

                    for (Integer channelId : channelList) {
                        prevXyChartDiagram.addChannel(channelId);
                    }

                    pageData.addVisualElement(layoutIndex, prevXyChartDiagram);
                } else {
                    for (Integer channelId : channelList) {
                        prevXyChartDiagram.addChannel(channelId);
                    }
                    pageData.addVisualElement(layoutIndex, prevXyChartDiagram);
                }

                pageData.addVisualElementType(layoutIndex, visualElementType);
                Settings settings = getCurrentVisualElementSettings();

                mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevXyChartDiagram.getChannelsList(), channelDataHashMap, prevXyChartDiagram, visualElementType, pageUniqueId, settings);
                mMVPModel.onPageContentChange();
            } else {
                onToastMessage(mMVPView.getLocalizedYTChartLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
            }

        } else if (visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            // Instruments have no count limit, so the slot is always replaced.
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevBarInstrument == null) {
                prevBarInstrument = new BarInstrument();

                for (Integer channelId : channelList) {
                    prevBarInstrument.addChannel(channelId);
                }

                pageData.addVisualElement(layoutIndex, prevBarInstrument);
            } else {
                for (Integer channelId : channelList) {
                    prevBarInstrument.addChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, prevBarInstrument);
            }


            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevBarInstrument.getChannelsList(), channelDataHashMap, prevBarInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevTachoInstrument == null) {
                prevTachoInstrument = new TachoInstrument();

                for (Integer channelId : channelList) {
                    prevTachoInstrument.addChannel(channelId);
                }

                pageData.addVisualElement(layoutIndex, prevTachoInstrument);
            } else {
                for (Integer channelId : channelList) {
                    prevTachoInstrument.addChannel(channelId);
                }
                pageData.addVisualElement(layoutIndex, prevTachoInstrument);
            }

            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();


            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevTachoInstrument.getChannelsList(), channelDataHashMap, prevTachoInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevDigitalDisplay == null) {
                prevDigitalDisplay = new DigitalDisplay();

                for (Integer channelId : channelList) {
                    prevDigitalDisplay.addChannel(channelId);

                    // Every newly added digital channel gets three default states: INVALID with
                    // NaN as maximum, OFF up to 0, and ON up to Double.MAX_VALUE.
                    HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap = new HashMap<>();


                        DigitalDisplay.DigitalItemState digitalItemState = Objects.requireNonNull(prevDigitalDisplay).new DigitalItemState();
                        digitalItemState.setState(DigitalDisplay.STATE.INVALID);
                        digitalItemState.setMaxValue(Double.NaN);
                        // -12303292 is 0xFF444444 as a signed ARGB int, an opaque dark grey.
                        digitalItemState.setARGBColor(-12303292);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.INVALID, digitalItemState);


                        DigitalDisplay.DigitalItemState digitalItemState1 = prevDigitalDisplay.new DigitalItemState();
                        digitalItemState1.setState(DigitalDisplay.STATE.OFF);
                        digitalItemState1.setMaxValue(0d);
                        // -65536 is 0xFFFF0000, opaque red.
                        digitalItemState1.setARGBColor(-65536);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.OFF, digitalItemState1);


                        DigitalDisplay.DigitalItemState digitalItemState2 = prevDigitalDisplay.new DigitalItemState();
                        digitalItemState2.setState(DigitalDisplay.STATE.ON);
                        digitalItemState2.setMaxValue(Double.MAX_VALUE);
                        // -256 is 0xFFFFFF00, opaque yellow.
                        digitalItemState2.setARGBColor(-256);
                        digitalItemStateHashMap.put(DigitalDisplay.STATE.ON, digitalItemState2);


                    prevDigitalDisplay.putToDigitalItemStateMap(channelId, digitalItemStateHashMap);
                }

                pageData.addVisualElement(layoutIndex, prevDigitalDisplay);
            } else {
                for (Integer channelId : channelList) {
                    // When the element is reused, only channels it does not already have are
                    // added. Channels already present keep their state maps unchanged.
                    boolean shouldAdd = false;
                    if(prevDigitalDisplay.getChannelsList()!=null) {
                        if (!prevDigitalDisplay.getChannelsList().contains(channelId)) {
                            shouldAdd = true;
                        }
                    }else {
                        shouldAdd = true;
                    }
                    if(shouldAdd) {
                        prevDigitalDisplay.addChannel(channelId);
                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap;
                        if(prevDigitalDisplay.getDigitalItemStateMap() != null) {
                            // An existing state map for the channel is reused, but its INVALID,
                            // OFF and ON entries are overwritten with the defaults below.
                            digitalItemStateHashMap = prevDigitalDisplay.getDigitalItemStateMap().get(channelId);
                            if(digitalItemStateHashMap == null) {
                                digitalItemStateHashMap = new HashMap<>();
                            }
                        }else {
                            digitalItemStateHashMap = new HashMap<>();
                        }

                            DigitalDisplay.DigitalItemState digitalItemState = Objects.requireNonNull(prevDigitalDisplay).new DigitalItemState();
                            digitalItemState.setState(DigitalDisplay.STATE.INVALID);
                            digitalItemState.setMaxValue(Double.NaN);
                            digitalItemState.setARGBColor(-12303292);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.INVALID, digitalItemState);


                            DigitalDisplay.DigitalItemState digitalItemState1 = prevDigitalDisplay.new DigitalItemState();
                            digitalItemState1.setState(DigitalDisplay.STATE.OFF);
                            digitalItemState1.setMaxValue(0d);
                            digitalItemState1.setARGBColor(-65536);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.OFF, digitalItemState1);


                            DigitalDisplay.DigitalItemState digitalItemState2 = prevDigitalDisplay.new DigitalItemState();
                            digitalItemState2.setState(DigitalDisplay.STATE.ON);
                            digitalItemState2.setMaxValue(Double.MAX_VALUE);
                            digitalItemState2.setARGBColor(-256);
                            digitalItemStateHashMap.put(DigitalDisplay.STATE.ON, digitalItemState2);



                        prevDigitalDisplay.putToDigitalItemStateMap(channelId, digitalItemStateHashMap);
                    }
                }
                pageData.addVisualElement(layoutIndex, prevDigitalDisplay);
            }

            // The type is recorded after the element is stored. Then the settings are fetched, the
            // view is redrawn, and the model is told last that the page content changed.
            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevDigitalDisplay.getChannelsList(), channelDataHashMap, prevDigitalDisplay, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        } else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            clearVisualElementOnChange(prevVisualElementType, pageData, layoutIndex);

            if (prevAlphaNumericInstrument == null) {
                prevAlphaNumericInstrument = new AlphaNumericInstrument();

                for (Integer integer : channelList) {
                    prevAlphaNumericInstrument.addChannel(integer);
                }

                pageData.addVisualElement(layoutIndex, prevAlphaNumericInstrument);
            } else {
                for (Integer integer : channelList) {
                    prevAlphaNumericInstrument.addChannel(integer);
                }
                pageData.addVisualElement(layoutIndex, prevAlphaNumericInstrument);
            }

            pageData.addVisualElementType(layoutIndex, visualElementType);
            Settings settings = getCurrentVisualElementSettings();

            mMVPView.refreshViewOnChannelAdd(layoutIndex, pageData.getLayoutType(), prevAlphaNumericInstrument.getChannelsList(), channelDataHashMap, prevAlphaNumericInstrument, visualElementType, pageUniqueId, settings);
            mMVPModel.onPageContentChange();
        }
    }

    /**
     * Empties the slot when its previous type is one of the six known types, before the new
     * element is stored there. A null or other type leaves the slot as it is. Chart counters are
     * not touched here; onVisualElementChange adjusts them itself.
     */
    protected void clearVisualElementOnChange(IPEPageData.VisualElementType visualElementType, IPEPageData pageData, IPEPageData.LayoutIndex layoutIndex){
        if (visualElementType == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " DIGITAL_INSTRUMENT  get called");
            // A null entry marks the slot as empty, so no element stays behind when the type
            // changes.
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.ALPHA_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " ALPHA_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.BAR_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " BAR_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TACHOMETER_INSTRUMENT  get called");
            pageData.addVisualElement(layoutIndex, null);

        } else if (visualElementType == IPEPageData.VisualElementType.XY_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " XY_DIAGRAM  get called");
            pageData.addVisualElement(layoutIndex, null);
        } else if (visualElementType == IPEPageData.VisualElementType.TRACKING_DIAGRAM) {
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", " TRACKING_DIAGRAM  get called");
            pageData.addVisualElement(layoutIndex, null);
        }
    }

    @Override
    public void onAddnewPage() {
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        int totalNumberOfPage = pageDataMap.size();
    }
}
