package com.minemex.ipemotion.utils;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the visual element of a page layout slot as XML through an XmlPull XmlSerializer. The
 * caller sets up the serializer and its document, and this class only appends elements to it.
 */
public class IPESAXParser {

    /**
     * Once any branch sets this flag, nothing in this class clears it. An instance therefore
     * writes the VisualElement header and its Attribute block at most once, for whichever element
     * type it meets first. Later calls, even for another layout index or type, add only Signal
     * elements.
     */
    private boolean hasVisualElementTagAdded = false;

    /**
     * Writes the visual element at the given layout index of a page, with its
     * channel signals, to the XML serializer.
     */
    private void getPageVisuals(XmlSerializer serializer, LinkedHashMap<Integer, IPEChannelData> mChannelDataMap, IPEPageData mIPEPageData, IPEPageData.LayoutIndex mLayoutIndex) {
        try {
            // A null type, or a type with no matching branch, writes nothing for this index.
            IPEPageData.VisualElementType mVisualElementType = (IPEPageData.VisualElementType) mIPEPageData.getVisualElementType().get(mLayoutIndex);
            // Without a visual element collection, nothing is written for this page.
            if (mIPEPageData.getVisualElement() != null) {
                VisualElement mVisualElement = (VisualElement) mIPEPageData.getVisualElement().get(mLayoutIndex);
                // The cast below relies on the type entry for this layout index matching the
                // actual class of the element stored at the same index.
                if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM) && mVisualElement != null) {
                    TrackingDiagram trackingDiagram = (TrackingDiagram) mVisualElement;
                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("y-t chart");
                        serializer.endTag(null, "VisualElement");


                        double max = trackingDiagram.getYtChartCurrentYMax();
                        double min = trackingDiagram.getYtChartCurrentYMin();

                        serializer.startTag(null, "ManualAxis");

                        // XmlSerializer accepts an attribute only directly after startTag, so the
                        // value attribute must come before any child element. It is "true" only
                        // when both bounds are numbers; a NaN in either means no manual range, and
                        // no bounds are written.
                        if (!Double.isNaN(max) && !Double.isNaN(min)) {
                            serializer.attribute(null, "value", "true");
                            serializer.startTag(null, "VisualMaximum");
                            serializer.text(String.valueOf(max));
                            serializer.endTag(null, "VisualMaximum");
                            serializer.startTag(null, "VisualMinimum");
                            serializer.text(String.valueOf(min));
                            serializer.endTag(null, "VisualMinimum");
                        } else {
                            serializer.attribute(null, "value", "false");
                        }
                        serializer.endTag(null, "ManualAxis");

                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        // Caption is always written as false and is never read from the diagram.
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null, "Unit");
                        serializer.text(String.valueOf(trackingDiagram.isChartUnitVisible()));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "Legend");
                        serializer.text(String.valueOf(trackingDiagram.isChartLegendVisible()));
                        serializer.endTag(null, "Legend");
                        serializer.startTag(null, "Autoscale");
                        serializer.text(String.valueOf(trackingDiagram.isYAxisAutoScaled()));
                        serializer.endTag(null, "Autoscale");
                        serializer.startTag(null, "Grid");
                        serializer.text(String.valueOf(trackingDiagram.isChartGridVisible()));
                        serializer.endTag(null, "Grid");
                        serializer.startTag(null, "XaxisRange");
                        serializer.text(String.valueOf(trackingDiagram.getytChartXaxisTimeRange()));
                        serializer.endTag(null, "XaxisRange");
                        serializer.endTag(null, "Attribute");

                        // Set only after the whole header has been written. If the serializer
                        // throws midway, the flag stays false and a later call starts the header
                        // again.
                        hasVisualElementTagAdded = true;
                    }
                    // Channels with no entry in mChannelDataMap are skipped without a Signal, and
                    // the rest are written in list order. The size check is on the same object as
                    // trackingDiagram, so it guards the list being iterated.
                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        for (int channelId : trackingDiagram.getChannelsList()) {
                            IPEChannelData mChannelData = mChannelDataMap.get(channelId);
                            if (mChannelData != null) {
                                String channelName = mChannelData.getCanSignalName();
                                String channelReference = mChannelData.getChannelReference();

                                String channelCurveColor = String.valueOf(trackingDiagram.getCurveColorMap().get(channelId));

                                serializer.startTag(null, "Signal");

                                serializer.startTag(null, "channelId");
                                // The type attribute follows startTag directly, as XmlSerializer
                                // requires, and marks the id text as an integer.
                                serializer.attribute(null, "type", "Int");
                                serializer.text(String.valueOf(channelId));
                                serializer.endTag(null, "channelId");
                                serializer.startTag(null, "ChannelName");
                                serializer.text(channelName);
                                serializer.endTag(null, "ChannelName");
                                serializer.startTag(null, "channelReference");

                                // The channelReference element is always written and left empty
                                // when there is no reference, so every Signal carries the same set
                                // of tags.
                                if (channelReference != null) {
                                    serializer.text(channelReference);
                                }
                                serializer.endTag(null, "channelReference");
                                if (!IPEUtils.getInstance().isStringEmpty(channelCurveColor)) {
                                    serializer.startTag(null, "colorARGB");
                                    serializer.text(channelCurveColor);
                                    serializer.endTag(null, "colorARGB");
                                }
                                serializer.endTag(null, "Signal");
                            }

                        }
                    }
                } else if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.XY_DIAGRAM) && mVisualElement != null) {
                    XyChartDiagram mXyChartDiagram = (XyChartDiagram) mVisualElement;

                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("x-y chart");
                        serializer.endTag(null, "VisualElement");


                        double max = mXyChartDiagram.getxyChartCurrentYMax();
                        double min = mXyChartDiagram.getxyChartCurrentYMin();

                        double maxX = mXyChartDiagram.getxyChartCurrentXMax();
                        double minX = mXyChartDiagram.getxyChartCurrentXMin();

                        serializer.startTag(null, "ManualAxis");
                        // All four bounds must be numbers. A NaN in any one of them drops the
                        // whole manual range, including the bounds that are valid.
                        if (!Double.isNaN(max) && !Double.isNaN(min) && !Double.isNaN(maxX) && !Double.isNaN(minX)) {
                            serializer.attribute(null, "value", "true");
                            serializer.startTag(null, "VisualXMaximum");
                            serializer.text(String.valueOf(maxX));
                            serializer.endTag(null, "VisualXMaximum");
                            serializer.startTag(null, "VisualXMinimum");
                            serializer.text(String.valueOf(minX));
                            serializer.endTag(null, "VisualXMinimum");
                            serializer.startTag(null, "VisualYMaximum");
                            serializer.text(String.valueOf(max));
                            serializer.endTag(null, "VisualYMaximum");
                            serializer.startTag(null, "VisualYMinimum");
                            serializer.text(String.valueOf(min));
                            serializer.endTag(null, "VisualYMinimum");
                        } else {
                            serializer.attribute(null, "value", "false");
                        }
                        serializer.endTag(null, "ManualAxis");
                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null,"Unit");
                        serializer.text(String.valueOf(mXyChartDiagram.isChartUnitVisible()));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "Legend");
                        serializer.text(String.valueOf(mXyChartDiagram.isChartLegendVisible()));
                        serializer.endTag(null, "Legend");

                        boolean autoscale = mXyChartDiagram.isxyChartAxisAutoScaled() ? true : false;
                        serializer.startTag(null, "Autoscale");
                        serializer.text(String.valueOf(autoscale));
                        serializer.endTag(null, "Autoscale");
                        serializer.startTag(null,"Grid");
                        serializer.text(String.valueOf(mXyChartDiagram.isChartGridVisible()));
                        serializer.endTag(null, "Grid");
                        serializer.startTag(null, "XaxisRange");
                        serializer.text(String.valueOf(mXyChartDiagram.getxyChartaxisTimeRange()));
                        serializer.endTag(null, "XaxisRange");
                        serializer.endTag(null, "Attribute");

                        hasVisualElementTagAdded = true;
                    }

                    // Checks the same list that the pair loop below walks, since mVisualElement
                    // and mXyChartDiagram are one object.
                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        String channelName;
                        String channelReference;
                        IPEChannelData mXChannelData = null;
                        IPEChannelData mYChannelData = null;
                        int xchannelId;
                        // The -1 only satisfies definite assignment. The y id is written only when
                        // mYChannelData is non-null, and that happens only after the id was read
                        // from the list for the same pair.
                        int ychannelId = -1;
                        // Channels come in pairs: an x channel at an even index, followed by its y channel
                        for (int i = 0; i < mXyChartDiagram.getChannelsList().size(); i++) {
                            // Only even indices start a Signal, and the odd index after each one
                            // is read as that pair's y channel. For a list [4, 7, 9] this writes a
                            // Signal for x 4 with y 7, then one for x 9 with no y part.
                            if (i % 2 == 0) {
                                xchannelId = mXyChartDiagram.getChannelsList().get(i);
                                // Cleared for every pair so that a y channel from the previous
                                // pair is never written together with the current x channel.
                                mYChannelData = null;
                                if (mXyChartDiagram.getChannelsList().size() > i + 1) {
                                    ychannelId = mXyChartDiagram.getChannelsList().get(i + 1);
                                    mYChannelData = mChannelDataMap.get(ychannelId);
                                }
                                mXChannelData = mChannelDataMap.get(xchannelId);
                                // A pair whose x channel has no entry in mChannelDataMap is
                                // dropped entirely, even if its y channel is known.
                                if (mXChannelData != null) {
                                    channelName = mXChannelData.getCanSignalName();
                                    channelReference = mXChannelData.getChannelReference();
                                    // The curve color is looked up by the x channel only, so the y
                                    // part of a Signal never carries a color.
                                    String channelCurveColor = String.valueOf(mXyChartDiagram.getCurveColorMap().get(xchannelId));

                                    serializer.startTag(null, "Signal");
                                    serializer.startTag(null, "xchannelId");
                                    serializer.attribute(null, "type", "Int");
                                    serializer.text(String.valueOf(xchannelId));
                                    serializer.endTag(null, "xchannelId");
                                    serializer.startTag(null, "xChannelName");
                                    serializer.text(channelName);
                                    serializer.endTag(null, "xChannelName");
                                    serializer.startTag(null, "xchannelReference");
                                    if (channelReference != null) {
                                        serializer.text(channelReference);
                                    }
                                    serializer.endTag(null, "xchannelReference");
                                    if (!IPEUtils.getInstance().isStringEmpty(channelCurveColor)) {
                                        serializer.startTag(null, "colorARGB");
                                        serializer.text(channelCurveColor);
                                        serializer.endTag(null, "colorARGB");
                                    }
                                    // With an odd-length list or an unknown y channel, the Signal
                                    // holds only the x part.
                                    if (mYChannelData != null) {
                                        channelName = mYChannelData.getCanSignalName();
                                        channelReference = mYChannelData.getChannelReference();
                                        serializer.startTag(null, "ychannelId");
                                        serializer.attribute(null, "type", "Int");
                                        serializer.text(String.valueOf(ychannelId));
                                        serializer.endTag(null, "ychannelId");
                                        serializer.startTag(null, "yChannelName");
                                        serializer.text(channelName);
                                        serializer.endTag(null, "yChannelName");
                                        serializer.startTag(null, "ychannelReference");
                                        if (channelReference != null) {
                                            serializer.text(channelReference);
                                        }
                                        serializer.endTag(null, "ychannelReference");
                                    }
                                    serializer.endTag(null, "Signal");
                                }

                            }
                        }
                    }
                } else if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.ALPHA_INSTRUMENT) && mVisualElement != null) {
                    AlphaNumericInstrument mAlphaNumericInstrument = (AlphaNumericInstrument) mVisualElement;
                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("alphanumerical display");
                        serializer.endTag(null, "VisualElement");
                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null, "Unit");
                        // Unit and ShowName are fixed to true for the instrument types; the
                        // element's own settings are not consulted.
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "ShowName");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "ShowName");
                        serializer.endTag(null, "Attribute");

                        hasVisualElementTagAdded = true;
                    }
                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        for (int channelId : mAlphaNumericInstrument.getChannelsList()) {
                            IPEChannelData mChannelData = mChannelDataMap.get(channelId);
                            if (mChannelData != null) {
                                String channelName = mChannelData.getCanSignalName();
                                String channelReference = mChannelData.getChannelReference();
                                // The decimal digits come from the channel data, not from the
                                // instrument, so two instruments showing the same channel write
                                // the same value.
                                String digitsAfterDecimal = String.valueOf(mChannelData.getDigitsAfterDecimal());


                                serializer.startTag(null, "Signal");

                                serializer.startTag(null, "channelId");
                                serializer.attribute(null, "type", "Int");
                                serializer.text(String.valueOf(channelId));
                                serializer.endTag(null, "channelId");
                                serializer.startTag(null, "ChannelName");
                                serializer.text(channelName);
                                serializer.endTag(null, "ChannelName");
                                serializer.startTag(null, "channelReference");

                                if (channelReference != null) {
                                    serializer.text(channelReference);
                                }
                                serializer.endTag(null, "channelReference");
                                serializer.startTag(null, "DigitsAfterDecimal");
                                serializer.text(String.valueOf(digitsAfterDecimal));
                                serializer.endTag(null, "DigitsAfterDecimal");
                                serializer.endTag(null, "Signal");
                            }
                        }
                    }
                } else if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.BAR_INSTRUMENT) && mVisualElement != null) {
                    BarInstrument mBarInstrument = (BarInstrument) mVisualElement;

                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("bar graph");
                        serializer.endTag(null, "VisualElement");
                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null,"Unit");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "ShowName");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "ShowName");
                        serializer.endTag(null, "Attribute");

                        hasVisualElementTagAdded = true;
                    }

                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        for (int channelId : mBarInstrument.getChannelsList()) {
                            IPEChannelData mChannelData = mChannelDataMap.get(channelId);
                            if (mChannelData != null) {
                                String channelName = mChannelData.getCanSignalName();
                                String channelReference = mChannelData.getChannelReference();
                                String digitsAfterDecimal = String.valueOf(mChannelData.getDigitsAfterDecimal());


                                serializer.startTag(null, "Signal");

                                serializer.startTag(null, "channelId");
                                serializer.attribute(null, "type", "Int");
                                serializer.text(String.valueOf(channelId));
                                serializer.endTag(null, "channelId");
                                serializer.startTag(null, "ChannelName");
                                serializer.text(channelName);
                                serializer.endTag(null, "ChannelName");
                                serializer.startTag(null, "channelReference");

                                if (channelReference != null) {
                                    serializer.text(channelReference);
                                }
                                serializer.endTag(null, "channelReference");

                                serializer.startTag(null, "ManualAxis");

                                double max = Double.NaN;
                                double min = Double.NaN;


                                // The array holds the minimum at index 0 and the maximum at index
                                // 1. A null array leaves both at NaN, so ManualAxis is written
                                // with value "false" and no bounds.
                                double[] maxMinArray = mBarInstrument.getYAxisMaxMin(channelId);
                                if (maxMinArray != null) {
                                    max = maxMinArray[1];
                                    min = maxMinArray[0];
                                }
                                // Written before the child tags for the same attribute-ordering
                                // reason as in the chart branches.
                                boolean value = !Double.isNaN(max) && !Double.isNaN(min) ? true : false;
                                serializer.attribute(null, "value", Boolean.toString(value));
                                if (value) {
                                    serializer.startTag(null, "VisualMaximum");
                                    serializer.text(String.valueOf(max));
                                    serializer.endTag(null, "VisualMaximum");
                                    serializer.startTag(null, "VisualMinimum");
                                    serializer.text(String.valueOf(min));
                                    serializer.endTag(null, "VisualMinimum");
                                }
                                serializer.endTag(null, "ManualAxis");


                                serializer.startTag(null, "DigitsAfterDecimal");
                                serializer.text(String.valueOf(digitsAfterDecimal));
                                serializer.endTag(null, "DigitsAfterDecimal");
                                serializer.endTag(null, "Signal");
                            }
                        }
                    }
                } else if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT) && mVisualElement != null) {
                    TachoInstrument mTachoInstrument = (TachoInstrument) mVisualElement;
                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("Tacho Instrument");
                        serializer.endTag(null, "VisualElement");
                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null, "Unit");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "ShowName");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "ShowName");
                        serializer.endTag(null, "Attribute");

                        hasVisualElementTagAdded = true;
                    }

                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        for (int channelId : mTachoInstrument.getChannelsList()) {
                            IPEChannelData mChannelData = mChannelDataMap.get(channelId);
                            if (mChannelData != null) {
                                String channelName = mChannelData.getCanSignalName();
                                String channelReference = mChannelData.getChannelReference();
                                String digitsAfterDecimal = String.valueOf(mChannelData.getDigitsAfterDecimal());


                                serializer.startTag(null, "Signal");

                                serializer.startTag(null, "channelId");
                                serializer.attribute(null, "type", "Int");
                                serializer.text(String.valueOf(channelId));
                                serializer.endTag(null, "channelId");
                                serializer.startTag(null, "ChannelName");
                                serializer.text(channelName);
                                serializer.endTag(null, "ChannelName");
                                serializer.startTag(null, "channelReference");

                                if (channelReference != null) {
                                    serializer.text(channelReference);
                                }
                                serializer.endTag(null, "channelReference");

                                serializer.startTag(null, "ManualAxis");

                                // For bar and tacho instruments the ranges are per channel and
                                // written inside each Signal. The charts write their ManualAxis
                                // once, in the header.
                                double max = mTachoInstrument.getRangeMax(channelId);
                                double min = mTachoInstrument.getRangeMin(channelId);
                                boolean value = !Double.isNaN(max) && !Double.isNaN(min) ? true : false;
                                serializer.attribute(null, "value", Boolean.toString(value));
                                if (value) {
                                    serializer.startTag(null, "VisualMaximum");
                                    serializer.text(String.valueOf(max));
                                    serializer.endTag(null, "VisualMaximum");
                                    serializer.startTag(null, "VisualMinimum");
                                    serializer.text(String.valueOf(min));
                                    serializer.endTag(null, "VisualMinimum");
                                }
                                serializer.endTag(null, "ManualAxis");

                                serializer.startTag(null, "DigitsAfterDecimal");
                                serializer.text(String.valueOf(digitsAfterDecimal));
                                serializer.endTag(null, "DigitsAfterDecimal");
                                serializer.endTag(null, "Signal");
                            }
                        }
                    }
                } else if (mVisualElementType != null && mVisualElementType.equals(IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) && mVisualElement != null) {
                    DigitalDisplay mDigitalDisplay = (DigitalDisplay) mVisualElement;
                    if (!hasVisualElementTagAdded) {
                        serializer.startTag(null, "VisualElement");
                        serializer.text("led");
                        serializer.endTag(null, "VisualElement");
                        serializer.startTag(null, "Attribute");
                        serializer.startTag(null, "Caption");
                        serializer.text(String.valueOf(false));
                        serializer.endTag(null, "Caption");
                        serializer.startTag(null, "Unit");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "Unit");
                        serializer.startTag(null, "ShowName");
                        serializer.text(String.valueOf(true));
                        serializer.endTag(null, "ShowName");
                        serializer.endTag(null, "Attribute");

                        hasVisualElementTagAdded = true;
                    }

                    if (mVisualElement.getChannelsList() != null && mVisualElement.getChannelsList().size() > 0) {
                        for (int channelId : mDigitalDisplay.getChannelsList()) {
                            IPEChannelData mChannelData = mChannelDataMap.get(channelId);
                            // The same instrument-wide map, keyed by channel id, is fetched on
                            // every pass of the loop.
                            HashMap<Integer, HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>> mDigitalItemStateMap = mDigitalDisplay.getDigitalItemStateMap();
                            if (mChannelData != null) {
                                String channelName = mChannelData.getCanSignalName();
                                String channelReference = mChannelData.getChannelReference();

                                HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> mDigitalStateMap = null;

                                serializer.startTag(null, "Signal");

                                serializer.startTag(null, "channelId");
                                serializer.attribute(null, "type", "Int");
                                serializer.text(String.valueOf(channelId));
                                serializer.endTag(null, "channelId");
                                serializer.startTag(null, "ChannelName");
                                serializer.text(channelName);
                                serializer.endTag(null, "ChannelName");
                                serializer.startTag(null, "channelReference");

                                if (channelReference != null) {
                                    serializer.text(channelReference);
                                }
                                serializer.endTag(null, "channelReference");


                                // Without a state map, or without an entry for this channel, the
                                // Signal is still written, just without a DigitalItemStateList.
                                if (mDigitalItemStateMap != null) {
                                    mDigitalStateMap = mDigitalItemStateMap.get(channelId);
                                    if (mDigitalStateMap != null) {
                                        serializer.startTag(null, "DigitalItemStateList");

                                        // HashMap gives no iteration order, so the order of
                                        // DigitalItemState entries can differ between runs.
                                        // Readers of this output should not depend on it.
                                        for (DigitalDisplay.STATE mState : mDigitalStateMap.keySet()) {
                                            DigitalDisplay.DigitalItemState mItemState = mDigitalStateMap.get(mState);

                                            serializer.startTag(null, "DigitalItemState");

                                            serializer.startTag(null, "colorARGB");
                                            serializer.text(String.valueOf(mItemState.getARGBColor()));
                                            serializer.endTag(null, "colorARGB");
                                            serializer.startTag(null, "maxValue");
                                            serializer.text(String.valueOf(mItemState.getMaxValue()));
                                            serializer.endTag(null, "maxValue");
                                            serializer.startTag(null, "Name");
                                            // The name comes from the stored item's own state, not
                                            // from the map key it was found under.
                                            serializer.text(mItemState.getState().toString());
                                            serializer.endTag(null, "Name");

                                            serializer.endTag(null, "DigitalItemState");


                                        }
                                        serializer.endTag(null, "DigitalItemStateList");
                                    }
                                }
                                serializer.endTag(null, "Signal");
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        } catch (IllegalStateException e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        } catch (IOException e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
    }
}
