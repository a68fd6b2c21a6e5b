package com.minemex.ipemotion.utils;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.XyChartDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds page and visual-element data from saved view XML through SAX callbacks. The text buffer
 * and the x-y chart counter live here rather than in the per-parse handler.
 */
public class IPESAXParser {

    private int xychartCount;
    /**
     * Collects character data for the element being read. It is cleared at every start tag, so an
     * element's value is only the text after its last child start tag. Only leaf elements are read
     * through it.
     */
    private StringBuilder tagValueBuilder = new StringBuilder();

    /**
     * Reads an older saved view file and rebuilds its pages, visual elements
     * and channel settings.
     */
    private boolean parseOldSavedXMLFile(final String version, final String filePath) {
        boolean hasValidXMLFile;
        try {
            final SAXParser saxParser = getNewSAXParser();

            DefaultHandler handler = new DefaultHandler() {
                private boolean isLayoutAreaTag = false, YT_CONFIG = false,
                        XY_CONFIG = false, BAR_CONFIG = false, LED_CONFIG = false,
                        ALPHA_CONFIG = false, TACHO_CONFIG = false;
                private boolean isSignalTag = false, isAttributeTag = false;
                private boolean hasManualAxisActive = false, isDigitalItemStateListTag = false,
                        isDigitalItemStateTag = false;
                private int pageUniqueID = 0, channelId = -1;
                private int mChartCount = 0;
                private IPEPageData mIPEPagedata;
                private TrackingDiagram mtrackingDiagram;
                private BarInstrument mBarInstrument;
                private AlphaNumericInstrument mAlphaNumericInstrument;
                private DigitalDisplay mDigitalDisplay;
                private TachoInstrument mTachoInstrument;
                private XyChartDiagram mXyChartDiagram;
                private HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStatesMap;
                private DigitalDisplay.DigitalItemState digitalItemState;
                private DigitalDisplay.STATE state;
                private String channel_Name;
                private double visualMax = Double.NaN, visualMin = Double.NaN;
                private VisualElementType visualElementType = VisualElementType.NONE;
                private LayoutIndex layoutIndex;

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes)
                        throws SAXException {
                    // Reset before any branch so that text from a previous sibling or a parent
                    // never leaks into the next leaf value.
                    tagValueBuilder.setLength(0);
                    // The overview page is created at the root element with id 0, before any Page
                    // is read. Saved pages are then numbered from 1, unless their own index tag
                    // overrides that number.
                    if (qName.equals("IPEmotionXmlFile")) {
                        IPEPageData overviewpageData = new IPEPageData();
                        overviewpageData.setPageUniqueIndex(pageUniqueID);
                        overviewpageData.setLayoutType(LAYOUT_TYPE.L1);
                        overviewpageData.addVisualElementType(LayoutIndex.ONE,
                                IPEPageData.VisualElementType.ALL_CHANNEL);
                        if (IPEUtils.getInstance() != null
                                && IPEUtils.getInstance().getAppCurrentActivity() != null) {
                            overviewpageData.setPageName(IPEUtils.getInstance()
                                    .getAppCurrentActivity().getResources()
                                    .getString(R.string.overview));
                        }
                        addViewData(pageUniqueID, overviewpageData);
                    } else if (qName.equals("Page")) {
                        mIPEPagedata = new IPEPageData();
                        // Incremented before use, so the first Page gets 1, the second 2, and so
                        // on.
                        pageUniqueID++;
                        mIPEPagedata.setPageUniqueIndex(pageUniqueID);
                    } else if (qName.equals("LayoutArea")) {
                        isLayoutAreaTag = true;
                    } else if (qName.equals("VisualElement")) {
                        // All type flags are cleared here and only one is set again at the end of
                        // this element. Unrecognised element text therefore leaves every flag
                        // false, and the tags that follow for it are ignored.
                        YT_CONFIG = false;
                        BAR_CONFIG = false;
                        LED_CONFIG = false;
                        ALPHA_CONFIG = false;
                        TACHO_CONFIG = false;
                        XY_CONFIG = false;
                    } else if (qName.equals("Signal")) {
                        isSignalTag = true;
                        channelId = -1;
                    } else if (qName.equals("Attribute")) {
                        isAttributeTag = true;
                    } else if (qName.equals("ManualAxis")) {
                        // NaN marks a limit as not given, so a limit from a previous axis is never
                        // reused.
                        visualMax = Double.NaN;
                        visualMin = Double.NaN;
                        // Reads the first attribute as the active flag. A missing attribute gives
                        // null, which parseBoolean turns into false.
                        hasManualAxisActive = Boolean.parseBoolean(attributes.getValue(0));
                    } else if (qName.equals("DigitalItemStateList")) {
                        isDigitalItemStateListTag = true;
                        if (LED_CONFIG) {
                            // A new map per list gives each channel its own state map. Only
                            // digital displays build one.
                            digitalItemStatesMap = new HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>();
                        }
                    } else if (qName.equals("DigitalItemState")) {
                        isDigitalItemStateTag = true;
                        if (LED_CONFIG && mDigitalDisplay != null) {
                            // An inner-class instance bound to the current display. It stays unset
                            // when no LED element is active, which is why its setters are only
                            // reached under LED_CONFIG.
                            digitalItemState = mDigitalDisplay.new DigitalItemState();
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName,
                                       String qName) throws SAXException {
                    if (qName.equals("Name")) {
                        // Name, index and LayoutType mean page settings only outside a LayoutArea.
                        // Inside one, Name is read only as a digital state name.
                        if (!isLayoutAreaTag) {
                            mIPEPagedata.setPageName(tagValueBuilder.toString());
                        } else if (LED_CONFIG) {
                            // The state is matched against the enum's toString text. Unmatched
                            // names leave the previous state in place.
                            if (tagValueBuilder.toString().equals(DigitalDisplay.STATE.INVALID.toString())) {
                                state = DigitalDisplay.STATE.INVALID;
                                digitalItemState.setState(state);
                            } else if (tagValueBuilder.toString().equals(DigitalDisplay.STATE.OFF.toString())) {
                                state = DigitalDisplay.STATE.OFF;
                                digitalItemState.setState(state);
                            } else if (tagValueBuilder.toString().equals(DigitalDisplay.STATE.ON.toString())) {
                                state = DigitalDisplay.STATE.ON;
                                digitalItemState.setState(state);
                            }
                        }
                    } else if (qName.equals("index")) {
                        if (!isLayoutAreaTag) {
                            // Overrides the counted id. The page is stored under this value at its
                            // end tag. A non-numeric index throws and aborts the whole parse.
                            mIPEPagedata.setPageUniqueIndex(Integer.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("LayoutType")) {
                        if (!isLayoutAreaTag) {
                            String layoutTypeString = tagValueBuilder.toString();
                            // Unknown layout strings leave the page's default layout type
                            // unchanged.
                            if (layoutTypeString.equals("singleSide")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L1);
                            } else if (layoutTypeString.equals("twoSide")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L2A);
                            } else if (layoutTypeString.equals("twoBottom")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L2B);
                            } else if (layoutTypeString.equals("twoTopOneBottom")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L3B);
                            } else if (layoutTypeString.equals("oneTopTwoBottom")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L3A);
                            } else if (layoutTypeString.equals("fourSide")) {
                                mIPEPagedata.setLayoutType(LAYOUT_TYPE.L4);
                            }
                        }
                    } else if (qName.equals("LayoutArea")) {
                        // Its the end of LayoutArea so add the configuration object
                        mIPEPagedata.addVisualElementType(layoutIndex, visualElementType);
                        if (!visualElementType.equals(VisualElementType.NONE)) {
                            if (YT_CONFIG) {
                                // The y-t count starts at 0 for every parse, but xychartCount is a
                                // field and is not reset here, so x-y counts accumulate across
                                // calls.
                                mChartCount++;
                                setCurrentTotalYTChartCount(mChartCount);
                                mIPEPagedata.addVisualElement(layoutIndex, mtrackingDiagram);
                            } else if (XY_CONFIG) {
                                xychartCount++;
                                setCurrentTotalXYChartCount(xychartCount);
                                mIPEPagedata.addVisualElement(layoutIndex, mXyChartDiagram);
                            } else if (BAR_CONFIG) {
                                mIPEPagedata.addVisualElement(layoutIndex, mBarInstrument);
                            } else if (ALPHA_CONFIG) {
                                mIPEPagedata.addVisualElement(layoutIndex, mAlphaNumericInstrument);
                            } else if (LED_CONFIG) {
                                mIPEPagedata.addVisualElement(layoutIndex, mDigitalDisplay);
                            } else if (TACHO_CONFIG) {
                                mIPEPagedata.addVisualElement(layoutIndex, mTachoInstrument);
                            } else if (XY_CONFIG) {
                                mIPEPagedata.addVisualElement(layoutIndex, mXyChartDiagram);
                            }
                        }
                        // Cleared so that a following LayoutArea without a recognised
                        // VisualElement is treated as empty.
                        visualElementType = VisualElementType.NONE;
                        isLayoutAreaTag = false;
                    } else if (qName.equals("Position")) {
                        // A non-numeric Position aborts the parse. Values other than 1 to 4 keep
                        // the previous area's index.
                        int pos = Integer.valueOf(tagValueBuilder.toString());
                        if (pos == 1) {
                            layoutIndex = LayoutIndex.ONE;
                        } else if (pos == 2) {
                            layoutIndex = LayoutIndex.TWO;
                        } else if (pos == 3) {
                            layoutIndex = LayoutIndex.THREE;
                        } else if (pos == 4) {
                            layoutIndex = LayoutIndex.FOUR;
                        }
                    } else if (qName.equals("VisualElement")) {
                        // Matching is exact and case-sensitive. Any other text leaves the type at
                        // NONE and creates no instrument object.
                        String visualElement = tagValueBuilder.toString();
                        if (visualElement.equals("y-t chart")) {
                            visualElementType = VisualElementType.TRACKING_DIAGRAM;
                            mtrackingDiagram = new TrackingDiagram();
                            YT_CONFIG = true;
                        } else if (visualElement.equals("alphanumerical display")) {
                            visualElementType = VisualElementType.ALPHA_INSTRUMENT;
                            mAlphaNumericInstrument = new AlphaNumericInstrument();
                            ALPHA_CONFIG = true;
                        } else if (visualElement.equals("bar graph")) {
                            visualElementType = VisualElementType.BAR_INSTRUMENT;
                            mBarInstrument = new BarInstrument();
                            BAR_CONFIG = true;
                        } else if (visualElement.equals("led")) {
                            visualElementType = VisualElementType.DIGITAL_INSTRUMENT;
                            mDigitalDisplay = new DigitalDisplay();
                            LED_CONFIG = true;
                        } else if (visualElement.equals("Tacho Instrument")) {
                            visualElementType = VisualElementType.TACHOMETER_INSTRUMENT;
                            mTachoInstrument = new TachoInstrument();
                            TACHO_CONFIG = true;
                        } else if (visualElement.equals("x-y chart")) {
                            visualElementType = VisualElementType.XY_DIAGRAM;
                            mXyChartDiagram = new XyChartDiagram();
                            XY_CONFIG = true;
                        }
                    } else if (qName.equals("Attribute")) {
                        isAttributeTag = false;
                    } else if (qName.equals("Signal")) {
                        isSignalTag = false;
                    } else if (qName.equals("ChannelName")) {
                        channel_Name = tagValueBuilder.toString();
                        if (getChannelData() != null) {
                            // The lookup uses the full stored name. Only the text before the first
                            // ';' is kept for display, for example "Speed;Module1" is shown as
                            // "Speed". Without channel data, channelId stays -1 from the Signal
                            // start tag.
                            channelId = getChannelIdFromOldSavedViewFile(channel_Name);
                            if (channel_Name.contains(";")) {
                                String[] oldChannelKeys = channel_Name.split(";");
                                if (oldChannelKeys != null) {
                                    channel_Name = oldChannelKeys[0];
                                }
                            }
                        }
                        // -1 means the channel was not found. Every later per-channel setting of
                        // this signal (axis limits, digits, colors, digital states) is then
                        // skipped too.
                        if (channelId != -1) {
                            if (YT_CONFIG) {
                                mtrackingDiagram.addChannelName(channel_Name);
                                mtrackingDiagram.addChannel(channelId);
                                // The history buffer is sized from the x-axis range set so far. An
                                // XaxisRange that appears after this ChannelName does not resize
                                // it.
                                IPESignalValue signalValueMap = getSignalValueObjectMap().get(channelId);
                                if (signalValueMap != null) {
                                    signalValueMap.createYTChartHistoryBuffer(mtrackingDiagram.getytChartXaxisTimeRange());
                                    getSignalValueObjectMap().put(channelId, signalValueMap);
                                }
                            } else if (XY_CONFIG) {
                                mXyChartDiagram.addChannelName(channel_Name);
                                mXyChartDiagram.addChannel(channelId);
                                IPESignalValue value = getSignalValueObjectMap().get(channelId);
                            } else if (BAR_CONFIG) {
                                mBarInstrument.addChannelName(channel_Name);
                                mBarInstrument.addChannel(channelId);
                            } else if (ALPHA_CONFIG) {
                                mAlphaNumericInstrument
                                        .addChannelName(channel_Name);
                                mAlphaNumericInstrument
                                        .addChannel(channelId);
                            } else if (LED_CONFIG) {
                                mDigitalDisplay.addChannelName(channel_Name);
                                mDigitalDisplay.addChannel(channelId);
                            } else if (TACHO_CONFIG) {
                                mTachoInstrument.addChannelName(channel_Name);
                                mTachoInstrument.addChannel(channelId);
                            }
                        }
                    } else if (qName.equals("Caption")) {
                        // caption is not processed
                    } else if (qName.equals("Unit")) {
                        if (YT_CONFIG) {
                            mtrackingDiagram.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (XY_CONFIG) {
                            mXyChartDiagram.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (BAR_CONFIG) {
                            mBarInstrument.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (ALPHA_CONFIG) {
                            mAlphaNumericInstrument.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (LED_CONFIG) {
                            mDigitalDisplay.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (TACHO_CONFIG) {
                            mTachoInstrument.setChartUnitVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("ManualAxis")) {
                        // Bar and tacho instruments receive both limits together at the end of the
                        // axis. A limit missing from the file arrives as NaN.
                        if (hasManualAxisActive && channelId != -1) {
                            if (BAR_CONFIG) {
                                mBarInstrument.addYAxisMaxMin(channelId, visualMin, visualMax);
                            } else if (TACHO_CONFIG) {
                                mTachoInstrument.addTachoInstrumentMinMax(channelId, visualMin, visualMax);
                            }
                        }
                        // Cleared so that VisualMaximum or VisualMinimum tags outside a ManualAxis
                        // are ignored.
                        hasManualAxisActive = false;
                    } else if (qName.equals("DigitsAfterDecimal")) {
                        if (channelId != -1) {
                            int digits = Integer.parseInt(tagValueBuilder.toString());
                            if (ALPHA_CONFIG) {
                                mAlphaNumericInstrument.setDigitsAfterDecimal(channelId, digits);
                            } else if (BAR_CONFIG) {
                                mBarInstrument.setDigitsAfterDecimal(channelId, digits);
                            } else if (TACHO_CONFIG) {
                                mTachoInstrument.setDigitsAfterDecimal(channelId, digits);
                            }
                        }
                    } else if (qName.equals("VisualMaximum")) {
                        // Limits count only inside an active ManualAxis. The y-t and x-y charts
                        // take them at once and switch to manual configuration mode.
                        if (hasManualAxisActive) {
                            visualMax = Double.valueOf(tagValueBuilder.toString());
                            if (YT_CONFIG) {
                                mtrackingDiagram.setYtChartConfigMode(true);
                                mtrackingDiagram.setYtChartYmax(visualMax);
                            } else if (XY_CONFIG) {
                                mXyChartDiagram.setxyChartConfigMode(true);
                                mXyChartDiagram.setxyChartYmax(visualMax);
                            }
                        }
                    } else if (qName.equals("VisualMinimum")) {
                        if (hasManualAxisActive) {
                            visualMin = Double.valueOf(tagValueBuilder.toString());
                            if (YT_CONFIG) {
                                mtrackingDiagram.setYtChartConfigMode(true);
                                mtrackingDiagram.setYtChartCurrentYMin(visualMin);
                            } else if (XY_CONFIG) {
                                mXyChartDiagram.setxyChartConfigMode(true);
                                mXyChartDiagram.setxyChartYmin(visualMin);
                            }
                        }
                    } else if (qName.equals("XaxisRange")) {
                        // Tacho Tag is ignore
                        double xRange = Double.parseDouble(tagValueBuilder.toString());
                        if (YT_CONFIG) {
                            mtrackingDiagram.setytChartXaxisTimeRange(xRange);
                        } else if (XY_CONFIG) {
                            mXyChartDiagram.setxyChartXaxisTimeRange(xRange);
                        }
                    } else if (qName.equals("Legend")) {
                        // Any text other than "true", in any case, gives false.
                        boolean legend = Boolean.parseBoolean(tagValueBuilder.toString());
                        if (YT_CONFIG) {
                            mtrackingDiagram.setChartLegendVisible(legend);
                        } else if (XY_CONFIG) {
                            mXyChartDiagram.setChartLegendVisible(legend);
                        }
                    } else if (qName.equals("Autoscale")) {
                        boolean scaled = Boolean.parseBoolean(tagValueBuilder.toString());
                        if (YT_CONFIG) {
                            mtrackingDiagram.setYAxisIsAutoScaled(scaled);
                        } else if (XY_CONFIG) {
                            mXyChartDiagram.setxyYAxisIsAutoScaled(scaled);
                        }
                    } else if (qName.equals("Grid")) {
                        boolean grid = Boolean.parseBoolean(tagValueBuilder.toString());
                        if (YT_CONFIG) {
                            mtrackingDiagram.setChartGridVisible(grid);
                        } else if (XY_CONFIG) {
                            mXyChartDiagram.setChartGridVisible(grid);
                        }
                    } else if (qName.equals("colorARGB")) {
                        String argbColor = tagValueBuilder.toString();
                        // The literal text "null" means no color is stored.
                        if (!argbColor.equals("null") && channelId != -1) {
                            if (YT_CONFIG) {
                                // Chart colors are hex strings, while digital state colors are
                                // read as decimal.
                                int color = getColorFromHexString(argbColor);
                                mtrackingDiagram.putCurveColor(channelId, color);
                            } else if (XY_CONFIG) {
                                int color = getColorFromHexString(argbColor);
                                mXyChartDiagram.putCurveColor(channelId, color);
                            } else if (LED_CONFIG) {
                                // Decimal parsing needs the signed int form of an ARGB value.
                                // Opaque black must appear as -16777216; 4278190080 overflows and
                                // aborts the parse.
                                int color = Integer.valueOf(argbColor);
                                digitalItemState.setARGBColor(color);
                            }
                        }
                    } else if (qName.equals("color")) {
                        if (LED_CONFIG) {
                            int color = Integer.valueOf(tagValueBuilder.toString());
                            digitalItemState.setARGBColor(color);
                        }
                    } else if (qName.equals("maxValue")) {
                        if (LED_CONFIG) {
                            String maxValueString = tagValueBuilder.toString();
                            double color = Double.NaN;
                            // Checked without regard to case, because Double.valueOf accepts only
                            // the exact spelling "NaN".
                            if (!maxValueString.equalsIgnoreCase("NaN")) {
                                color = Double.valueOf(maxValueString);
                            }
                            digitalItemState.setMaxValue(color);
                        }
                    } else if (qName.equals("DigitalItemState")) {
                        if (LED_CONFIG) {
                            // Keyed by the state from the most recent Name. A DigitalItemState
                            // without a Name overwrites the entry of the previous state.
                            digitalItemStatesMap.put(state, digitalItemState);
                        }
                        isDigitalItemStateTag = false;
                    } else if (qName.equals("DigitalItemStateList")) {
                        if (channelId != -1 && LED_CONFIG) {
                            mDigitalDisplay.putToDigitalItemStateMap(channelId, digitalItemStatesMap);
                        }
                        isDigitalItemStateListTag = false;
                    } else if (qName.equals("ShowName")) {
                        if (BAR_CONFIG) {
                            mBarInstrument.setChannelNameVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (ALPHA_CONFIG) {
                            mAlphaNumericInstrument.setChannelNameVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (LED_CONFIG) {
                            mDigitalDisplay.setChannelNameVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        } else if (TACHO_CONFIG) {
                            mTachoInstrument.setChannelNameVisible(Boolean.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("Page")) {
                        // Stored under the final index, which may have been replaced by the index
                        // tag.
                        addViewData(mIPEPagedata.getPageUniqueIndex(), mIPEPagedata);
                    } else if (qName.equals("ComgateIP")) {
                        // tag is ignored
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length)
                        throws SAXException {
                    // SAX may deliver one text node in several chunks, so they are appended rather
                    // than assigned.
                    tagValueBuilder.append(ch, start, length);
                }
            };
            // Read the XML File from the file Path provided
            InputStream inputStream = new FileInputStream(new File(filePath));
            // The reader fixes the decoding to UTF-8. An encoding declared in the file itself is
            // therefore not used.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
            // True only if the whole document parsed. Pages added through addViewData before a
            // failure remain added even when false is returned.
            hasValidXMLFile = true;
        } catch (Exception e) {
            // Any exception is caught here, including number format errors and errors from tags in
            // an unexpected order, so callers see only the false result.
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            hasValidXMLFile = false;
        }
        return hasValidXMLFile;
    }
}
