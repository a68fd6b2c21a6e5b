package com.minemex.ipemotion.utils;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.XyChartDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an IOC layout file (XML read as UTF-16) with SAX and builds one IPEPageData per Screen
 * element, with its charts and instruments placed by the layout index. Results go to addViewData,
 * the chart-count setters and setvalues, and limit overruns are reported through mCallback.
 */
public class IPESAXParser {

    // define layout style of page
    private enum LAYOUT_STYLE {
        /**
         * In endElement, the layoutStyle text is compared case-insensitively with the name of
         * LAYOUT_TYPE_GRID, so renaming this constant changes which files count as grid layouts.
         */
        LAYOUT_TYPE_GRID, LAYOUT_TYPE_FREE,
    }

    // text content of the current tag
    private StringBuilder tagValueBuilder = new StringBuilder();
    /**
     * Reset to 0 at each accepted Screen start and increased for every LayoutArea inside a Screen.
     */
    private int layoutAreaTagCount = 0;

    // for layout
    private LAYOUT_STYLE layoutStyle;
    private IPEPageData.LAYOUT_TYPE layoutType;
    private double layout_Relative_Height;
    private double layout_Relative_Width;
    private double layout_Relative_XPos;
    private double layout_Relative_YPos;
    private int layout_VisualElement_ID;
    /**
     * Keyed by visual element id and replaced at each accepted Screen start. The linked map keeps
     * the layout areas in file order.
     */
    private LinkedHashMap<Integer, ArrayList<Double>> layoutArea_Details;
    /**
     * Holds the relative height, width, x and y of the current LayoutArea in the order those tags
     * appear in the file, not in a fixed order. Once the area ends, the list is owned by
     * layoutArea_Details.
     */
    private ArrayList<Double> layoutArea_Details_Values;

    // for visual item location index
    private HashMap<Integer, IPEPageData.LayoutIndex> visualElementLocation_Index;

    // listener notified when page or chart limits are exceeded
    private IPESAXParserListener mCallback;

    // for storing all channel names that are included in current IOC file
    private ArrayList<String> IOC_SIGNALS_NAME_LIST = new ArrayList<String>();

    /**
     * parse IOC file
     */
    private boolean parseIOCFile(String iocFilePath, boolean iacFileExists) {
        // OpenABK hardware always parses as an OpenABK file (false). On any other hardware, the
        // repo setting decides.
        boolean isNOtOpenABKFileParsing;
        if (getRepoInteractor().getHardwareSetting()
                .equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            isNOtOpenABKFileParsing = false;
        } else {
            isNOtOpenABKFileParsing = IPEAppRepo.getInstance()
                    .getIsNOtOpenABKFileParsing();
        }
        boolean isXMLParsingSuccessfull = false;
        try {
            SAXParser saxParser = getNewSAXParser();

            // Names collected by an earlier parse must not carry over into this file's list.
            if (IOC_SIGNALS_NAME_LIST != null) {
                IOC_SIGNALS_NAME_LIST.clear();
            }

            // Only the YT chart total is zeroed here. The XY total is set only as XY diagrams are
            // added in endElement.
            setCurrentTotalYTChartCount(0);
            // The anonymous handler can capture only a final local, so the flag is copied into
            // one.
            final boolean isNotOpenABKFile = isNOtOpenABKFileParsing;
            DefaultHandler xmlHandler = new DefaultHandler() {

                // A new handler is made for every call, so all of the flags, counters and current
                // objects below start fresh for each file.
                private boolean isScreenTag = false;
                private boolean isVisualElementListTag = false;
                private boolean isLayoutAreaListTag = false;
                private boolean is_LayoutArea = false;
                private boolean YT_CONFIG = false;
                private boolean XY_CONFIG = false;
                private boolean XY_CURVE = false;
                private boolean XY_X_AXIS = false;
                private boolean XY_Y_AXIS = false;
                private boolean TIME_AXIS = false;
                private boolean hasYTChartYAxisList = false;
                private boolean has_ChartMax = false;
                private boolean has_ChartMin = false;
                private boolean hasXYChartYAxisList = false;
                private boolean hasXYChartXAxisList = false;
                private boolean has_x_ChartMax = false;
                private boolean has_x_ChartMin = false;
                private boolean has_y_ChartMax = false;
                private boolean has_y_ChartMin = false;
                private boolean ytYAxisAutoScale = false;
                private boolean xyYAxisAutoScale = false;
                private boolean xyXAxisAutoScale = false;
                private boolean ALPHA_CONFIG = false;
                private boolean BAR_CONFIG = false;
                // set when the bar item uses its own min/max values
                private boolean barChartAccessvalue = false;
                private boolean LED_CONFIG = false;
                private boolean isDigitalItemTag = false;
                private boolean TACHO_CONFIG = false;
                private boolean tachoInstrumentAccessValue = false;
                private boolean ytChartLimitExceeded = false;
                private boolean xyChartLimitExceeded = false;
                private boolean pageLimitExceeded = false;
                private boolean isChannelReferenceTag = false;
                private boolean isXYChannelReferenceTag = false;
                private boolean isXyCurveColorTag = false;

                // -1 until a page-level index tag has been read.
                private int pageIndex = -1;
                private int pageCount = 0;
                private int screenParameterListTagCount = 0;
                private int curveItemCount = 0;
                private int xyCurveItemCount = 0;
                private int ytChartYAxisList_Count = 0;
                private int xyChartYAxisList_Count = 0;
                private int xyChartXAxisList_Count = 0;
                // -1 means no usable channel: none was read yet, or the id was not found in the
                // channel data.
                private int channel_UniqueId = -1;
                private int y_axis_channel_id = -1;
                private int visual_Id = -1;
                private int mChartCount = 0;
                private int mXyChartCount = 0;
                // -1 means no colour was converted for the current XYCurve. It is reset at every
                // XYCurve end.
                int xyCurveColor = -1;
                // Holds a Y channel taken from a channelName inside an XY diagram until the
                // matching xChannelName adds it after the X channel. -1 and null mean nothing is
                // pending.
                int temp_channel_UniqueId = -1;
                private String channel_Reference = null;
                private String y_channel_reference = null;
                private String y_channel_name = null;
                private String temp_channelName = null;
                // NaN means no limit was read yet. Tests must use Double.isNaN, because NaN never
                // equals itself.
                double ytChartYMax = Double.NaN;
                double ytChartYMin = Double.NaN;
                double xyChartYMax = Double.NaN;
                double xyChartYMin = Double.NaN;
                double xyChartXMax = Double.NaN;
                double xyChartXMin = Double.NaN;
                double barChartYMax = Double.NaN;
                double barChartYMin = Double.NaN;
                double tachoValueMin = Double.NaN;
                double tachoValueMax = Double.NaN;

                // last parsed channel name
                String channelNameValue;

                BarInstrument barInstrument;
                // TachoVairable
                TachoInstrument tachoInstrument;

                AlphaNumericInstrument mAlphaInstrument;
                DigitalDisplay digitalDisplay;
                DigitalDisplay.DigitalItemState digitalItemState;
                HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateList;

                IPEPageData mIPEPagedata;
                TrackingDiagram mTrackingDiagram;
                XyChartDiagram mXyChartDiagram;
                String pageName;

                // ===========================================================
                // Methods
                // ===========================================================

                @Override
                public void startElement(String uri, String localName,
                        String qName, Attributes attributes)
                        throws SAXException {
                    // Each start tag clears the text buffer and end tags do not. At the end of an
                    // element that has children, the buffer therefore holds the last child's text
                    // plus any text after it. Only leaf elements are read from it.
                    tagValueBuilder.setLength(0);
                    // screen tag is used for creating object of Page Data and
                    // stored as map
                    // at most 21 pages are parsed
                    if (qName.equals("Screen")) {
                        // The 22nd and later Screen elements are not built. isScreenTag stays
                        // false for them, so every child check guarded by it skips their content,
                        // and pageCount does not grow.
                        if (pageCount < 21) {
                            isScreenTag = true;
                            screenParameterListTagCount = 0;
                            layoutAreaTagCount = 0;
                            // A fresh map per page keeps layout ids of one Screen from colliding
                            // with those of the previous one.
                            layoutArea_Details = new LinkedHashMap<Integer, ArrayList<Double>>();
                            // creates new page and assign unique index
                            mIPEPagedata = new IPEPageData();
                        } else {
                            // notify once when the page limit is exceeded
                            if (!pageLimitExceeded) {
                                if (mCallback != null)
                                    mCallback.onPageLimitExceeded();

                            }
                            // Set after the check so the callback fires at most once per parse,
                            // however many extra screens follow.
                            pageLimitExceeded = true;
                        }

                    } else if (qName.equals("ParameterList")) {
                        screenParameterListTagCount++;
                    } else if (qName.equals("LayoutAreaList")) {
                        isLayoutAreaListTag = true;
                        // The lookup map is replaced here. Visual elements are built only when
                        // their id has an entry in it, so a LayoutAreaList must come before the
                        // VisualElementList of the same Screen. If no LayoutAreaList was seen yet,
                        // the lookup on the null map throws, and the whole parse fails.
                        visualElementLocation_Index = new HashMap<Integer, IPEPageData.LayoutIndex>();
                    } else if (qName.equals("LayoutArea")) {
                        // LayoutArea outside an accepted Screen is ignored, which also keeps
                        // is_LayoutArea false so relative values are not collected.
                        if (isScreenTag) {
                            layoutAreaTagCount++;
                            // when ever start new layout visual item clear the
                            // values which are old
                            layout_Relative_Height = 0;
                            layout_Relative_Width = 0;
                            layout_Relative_XPos = 0;
                            layout_Relative_YPos = 0;
                            // An area without a visualElementId tag is stored under key 0.
                            layout_VisualElement_ID = 0;
                            // A new list per area is needed because the previous list stays
                            // referenced by layoutArea_Details.
                            layoutArea_Details_Values = new ArrayList<Double>();
                            is_LayoutArea = true;
                        }
                    } else if (qName.equals("layoutStyle")) {
                        // Provisional value. The text read at the layoutStyle end tag decides the
                        // final style.
                        layoutStyle = LAYOUT_STYLE.LAYOUT_TYPE_FREE;
                    } else if (qName.equals("VisualElementList")) {
                        isVisualElementListTag = true;
                    } else if (qName.equals("XYDiagram")) {
                        // Integer.valueOf throws NumberFormatException when the id attribute is
                        // missing or not a plain integer. That ends the whole parse as failed.
                        // visual_Id is kept for the lookup at the matching end tag.
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        // The diagram is built only inside an accepted Screen and only if its id
                        // has a layout entry. Otherwise XY_CONFIG stays false and all of its child
                        // tags are ignored.
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            // The counter restarts per diagram because it limits which curves may
                            // set a colour.
                            xyCurveItemCount = 0;
                            mXyChartDiagram = new XyChartDiagram();
                            mXyChartDiagram.setId(visual_Id);
                            XY_CONFIG = true;
                        }
                    } else if (qName.equals("TrackingDiagram")) {
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            curveItemCount = 0;
                            mTrackingDiagram = new TrackingDiagram();
                            mTrackingDiagram.setId(visual_Id);
                            YT_CONFIG = true;
                        }
                    } else if (qName.equals("TimeAxis")) {
                        // Marks that initialMax inside this element is the YT time range rather
                        // than a Y limit.
                        TIME_AXIS = true;
                    } else if (qName.equals("XAxisList")) {
                        // Not guarded by XY_CONFIG, so an XAxisList anywhere arms the X-axis
                        // branches below.
                        hasXYChartXAxisList = true;
                        xyChartXAxisList_Count = 0;
                    } else if (qName.equals("YAxisList")) {
                        // YT takes precedence. A YAxisList counts for XY only when no tracking
                        // diagram is open.
                        if (YT_CONFIG) {
                            hasYTChartYAxisList = true;
                            ytChartYAxisList_Count = 0;
                        } else if (XY_CONFIG) {
                            hasXYChartYAxisList = true;
                            xyChartYAxisList_Count = 0;
                        }

                    } else if (qName.equals("Axis")) {
                        // Each Axis clears its own has-max and has-min flags and bumps the axis
                        // counter. A counter of 1 marks the first axis, whose limits are assigned
                        // instead of compared.
                        if (YT_CONFIG) {
                            if (hasYTChartYAxisList) {
                                has_ChartMax = false;
                                has_ChartMin = false;
                                ytChartYAxisList_Count++;

                            }
                        } else if (XY_CONFIG) {
                            // The Y list is tested before the X list, so if both flags are set, an
                            // axis counts as a Y axis.
                            if (hasXYChartYAxisList) {
                                has_y_ChartMax = false;
                                has_y_ChartMin = false;
                                xyChartYAxisList_Count++;
                            } else if (hasXYChartXAxisList) {
                                has_x_ChartMax = false;
                                has_x_ChartMin = false;
                                xyChartXAxisList_Count++;
                            }
                        }
                    } else if (qName.equals("Curve")) {
                        // if current tag is Yt_config then access curve
                        // item
                        if (YT_CONFIG) {
                            // reset channel reference flag for the new curve
                            isChannelReferenceTag = false;
                        }
                    }
                    // if current tag is xy curve itself
                    else if (qName.equals("XYCurve")) {
                        if (XY_CONFIG) {
                            // current xy channel reference tag is false
                            isXYChannelReferenceTag = false;
                            XY_CURVE = true;
                        }
                        // The counter rises here and again at the XYCurve end tag, whether or not
                        // an XY diagram is open. It reads 1 inside the first XYCurve of a diagram,
                        // 3 inside the second, 5 inside the third.
                        xyCurveItemCount++;
                    }
                    // For get the color
                    else if (qName.equals("colorARGB")) {
                        // Set even when the colour ends up not converted. It is cleared only at
                        // the XYCurve end tag.
                        isXyCurveColorTag = true;
                    }

                    else if (qName.equals("AlphaNumericDisplay")) {
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            mAlphaInstrument = new AlphaNumericInstrument();
                            // The id is read again by attribute position 0, not by name. The value
                            // stored on the instrument, and used for the lookup at the end tag, is
                            // whichever attribute SAX reports first.
                            visual_Id = Integer.valueOf(attributes.getValue(0));
                            mAlphaInstrument.setId(visual_Id);
                            ALPHA_CONFIG = true;
                        }
                    }

                    else if (qName.equals("AlphaNumericItem")) {
                        // A new item starts without a reference. The item end tag then adds
                        // channel_UniqueId only if no channelReference was seen inside the item.
                        if (ALPHA_CONFIG) {
                            isChannelReferenceTag = false;
                        }
                    } else if (qName.equals("BarInstrument")) {
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            barInstrument = new BarInstrument();
                            // As above, the stored id comes from the attribute at position 0.
                            visual_Id = Integer.valueOf(attributes.getValue(0));
                            barInstrument.setId(visual_Id);
                            BAR_CONFIG = true;
                        }
                    } else if (qName.equals("BarItem")) {
                        // Every bar item starts out adopting the channel's limits. Only an
                        // adoptPropertiesFromChannel value of false inside the item switches it to
                        // its own initialMax and initialMin.
                        if (isScreenTag) {
                            barChartAccessvalue = false;
                            if (BAR_CONFIG) {
                                isChannelReferenceTag = false;
                            }

                        }
                    } else if (qName.equals("DigitalDisplay")) {
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            digitalDisplay = new DigitalDisplay();
                            // As above, the stored id comes from the attribute at position 0.
                            visual_Id = Integer.valueOf(attributes.getValue(0));
                            digitalDisplay.setId(visual_Id);
                            LED_CONFIG = true;
                        }
                    } else if (qName.equals("DigitalItem")) {
                        if (LED_CONFIG) {
                            isDigitalItemTag = true;
                            if (LED_CONFIG) {
                                isChannelReferenceTag = false;
                            }
                        }
                    } else if (qName.equals("DigitalItemStateList")) {
                        if (LED_CONFIG) {
                            // A new state map per list, because the previous map was handed to
                            // digitalDisplay at the list end and must not be refilled.
                            digitalItemStateList = new HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>();
                        }
                    } else if (qName.equals("DigitalItemState")) {
                        if (LED_CONFIG) {
                            // DigitalItemState is an inner class and needs an enclosing
                            // DigitalDisplay. digitalDisplay is non-null whenever LED_CONFIG is
                            // true, since both are set together.
                            digitalItemState = digitalDisplay.new DigitalItemState();
                        }

                    } else if (qName.equals("TachoInstrument")) {
                        visual_Id = Integer.valueOf(attributes.getValue("id"));
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            tachoInstrument = new TachoInstrument();
                            // As above, the stored id comes from the attribute at position 0.
                            visual_Id = Integer.valueOf(attributes.getValue(0));
                            tachoInstrument.setId(visual_Id);
                            TACHO_CONFIG = true;
                        }
                    } else if (qName.equals("TachoItem")) {
                        if (TACHO_CONFIG) {
                            // Each tacho item starts out adopting the channel's limits, and its
                            // reference flag is cleared.
                            tachoInstrumentAccessValue = false;
                            isChannelReferenceTag = false;
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName,
                        String qName) throws SAXException {

                    // Only screens opened within the 21-page limit are stored and counted. Skipped
                    // screens just clear the flag.
                    if (qName.equals("Screen")) {
                        if (isScreenTag) {
                            // Stored under the index set by the page-level index tag. If none was
                            // read, this is whatever IPEPageData starts with.
                            addViewData(mIPEPagedata.getPageUniqueIndex(),
                                    mIPEPagedata);
                            pageCount++;
                        }
                        isScreenTag = false;
                    }
                    // screen index is used for getting page unique index which
                    // can be refer
                    // the view data file in analogy, digital, virtual,
                    // table-tachometer
                    // types
                    else if (qName.equals("index")) {
                        // Only an index directly under the Screen counts as the page index, not
                        // one inside the layout or visual element lists. Integer.valueOf does not
                        // trim, so any surrounding whitespace makes the parse fail.
                        if (isScreenTag && !isLayoutAreaListTag
                                && !isVisualElementListTag) {
                            pageIndex = Integer.valueOf(tagValueBuilder
                                    .toString());
                            // The raw index from the file is passed through getUniquePageIndex
                            // before being stored on the page.
                            pageIndex = getUniquePageIndex(pageIndex);
                            mIPEPagedata.setPageUniqueIndex(pageIndex);
                        }

                    } else if (qName.equals("LayoutAreaList")) {
                        if (isScreenTag) {
                            // Runs once all LayoutArea entries of this Screen are collected. The
                            // page then gets layoutType as it stands after this call.
                            setAndAssignIndexForLayout();
                            mIPEPagedata.setLayoutType(layoutType);
                        }
                        // Cleared even outside a Screen, so page-level index and name tags are
                        // read again afterwards.
                        isLayoutAreaListTag = false;
                    }
                    // Layout Area specifies the location of visual element with
                    // alignment information
                    // like xpos,ypos,width,height
                    // layout area will have different values one set for the
                    // visual element and it right alignment next value will
                    // have another visual element and its alignment
                    // details.
                    else if (qName.equals("LayoutArea")) {
                        if (isScreenTag) {
                            // if already available replace with next index
                            if (layoutArea_Details.get(layout_VisualElement_ID) != null) {
                                layout_VisualElement_ID = layout_VisualElement_ID
                                        - layoutArea_Details.size();
                            }
                            // The map now owns the list.
                            layoutArea_Details.put(layout_VisualElement_ID,
                                    layoutArea_Details_Values);
                            // Dropping the reference ensures no later relative tag can append to a
                            // list the map already holds.
                            layoutArea_Details_Values = null;
                        }

                        is_LayoutArea = false;
                    } else if (qName.equals("layoutStyle")) {
                        // Any text other than the grid constant's name, in any case, including
                        // empty text, gives the free layout.
                        if (tagValueBuilder.toString().equalsIgnoreCase(
                                LAYOUT_STYLE.LAYOUT_TYPE_GRID.toString())) {
                            layoutStyle = LAYOUT_STYLE.LAYOUT_TYPE_GRID;
                        } else {
                            layoutStyle = LAYOUT_STYLE.LAYOUT_TYPE_FREE;
                        }
                    } else if (qName.equals("relativeHeight")) {
                        // Double.valueOf ignores surrounding whitespace, but non-numeric or empty
                        // text throws and fails the whole parse.
                        if (isScreenTag) {
                            // layout relative height nothing but relative
                            // height of visual element
                            layout_Relative_Height = Double
                                    .valueOf(tagValueBuilder.toString());
                            // Values are appended only while inside a LayoutArea. Outside one,
                            // they just overwrite the field.
                            if (is_LayoutArea) {
                                // add to layout area values
                                layoutArea_Details_Values
                                        .add(layout_Relative_Height);
                            }
                        }
                    }

                    else if (qName.equals("relativeWidth")) {
                        if (isScreenTag) {
                            // layout relative width nothing but relative width
                            // of visual element
                            layout_Relative_Width = Double
                                    .valueOf(tagValueBuilder.toString());
                            if (is_LayoutArea) {
                                // add to layout area values
                                layoutArea_Details_Values
                                        .add(layout_Relative_Width);
                            }
                        }
                    }

                    else if (qName.equals("relativeXPos")) {
                        if (isScreenTag) {
                            // layout relative X nothing but relative X
                            // position of visual element
                            layout_Relative_XPos = Double.valueOf(tagValueBuilder
                                    .toString());
                            if (is_LayoutArea) {
                                // add to layout area values
                                layoutArea_Details_Values
                                        .add(layout_Relative_XPos);
                            }
                        }
                    }

                    else if (qName.equals("relativeYPos")) {
                        if (isScreenTag) {
                            // layout relative Y nothing but relative Y
                            // position  of visual element
                            layout_Relative_YPos = Double.valueOf(tagValueBuilder
                                    .toString());
                            if (is_LayoutArea) {
                                // add to layout area values
                                layoutArea_Details_Values
                                        .add(layout_Relative_YPos);
                            }
                        }
                    }

                    else if (qName.equals("visualElementId")) {
                        // Read wherever the tag appears. The value is used as the key at the next
                        // LayoutArea end.
                        layout_VisualElement_ID = Integer
                                .valueOf(tagValueBuilder.toString());
                    } else if (qName.equals("VisualElementList")) {
                        isVisualElementListTag = false;
                    }
                    // This name tag is used to refer the page name
                    else if (qName.equals("name")) {
                        if (isScreenTag && !isLayoutAreaListTag
                                && !isVisualElementListTag) {
                            pageName = tagValueBuilder.toString();
                            // A page whose unique index is 0 ignores the file's name and takes the
                            // localized overview string from the current activity, or the fixed
                            // text when no activity is set. The index tag must come before the
                            // name tag for this to apply.
                            if (mIPEPagedata.getPageUniqueIndex() == 0) {
                                if (IPEUtils.getInstance()
                                        .getAppCurrentActivity() != null) {
                                    String CapitalOverViewPage = IPEUtils
                                            .getInstance()
                                            .getAppCurrentActivity()
                                            .getResources()
                                            .getString(R.string.overview);
                                    mIPEPagedata
                                            .setPageName(CapitalOverViewPage);
                                } else {
                                    mIPEPagedata.setPageName("OVERVIEW");
                                }
                            } else {
                                mIPEPagedata.setPageName(pageName);
                            }

                        }
                        // A name tag inside a DigitalItem fixes the state of the current
                        // DigitalItemState. A NaN maxValue gives INVALID. The first non-NaN state
                        // of the list gives OFF, and every later one gives ON. For example, states
                        // with max values 1, 2 and 3 become OFF, ON and ON, and the map keeps OFF
                        // and the last ON. The maxValue tag must come before name.
                        if (LED_CONFIG) {
                            if (isDigitalItemTag) {
                                if (Double.isNaN(digitalItemState.getMaxValue())) {
                                    digitalItemState
                                            .setState(DigitalDisplay.STATE.INVALID);
                                } else if (digitalItemStateList
                                        .containsKey(DigitalDisplay.STATE.OFF)) {
                                    digitalItemState
                                            .setState(DigitalDisplay.STATE.ON);
                                } else {
                                    digitalItemState
                                            .setState(DigitalDisplay.STATE.OFF);
                                }
                            }
                        }
                    }

                    else if (qName.equals("XYDiagram")) {
                        if (XY_CONFIG
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            // At most 30 XY diagrams are added over the whole file, not per page,
                            // because mXyChartCount is never reset within a parse. Later ones are
                            // dropped and reported once.
                            if (mXyChartCount < 30) {
                                if (mXyChartDiagram != null) {
                                    mIPEPagedata
                                            .addVisualElementType(
                                                    visualElementLocation_Index
                                                            .get(visual_Id),
                                                    IPEPageData.VisualElementType.XY_DIAGRAM);

                                    mIPEPagedata
                                            .addVisualElement(
                                                    visualElementLocation_Index
                                                            .get(visual_Id),
                                                    mXyChartDiagram);
                                    mXyChartCount++;
                                    // The running total is published after each added diagram.
                                    setCurrentTotalXYChartCount(mXyChartCount);
                                }

                            } else {
                                if (!xyChartLimitExceeded)
                                    if (mCallback != null)
                                        mCallback.onXYChartLimitExceeded();

                                xyChartLimitExceeded = true;

                            }

                        }
                        // Cleared whether or not the diagram was added, so later tags outside it
                        // are not taken as XY content.
                        XY_CONFIG = false;

                    } else if (qName.equals("TrackingDiagram")) {

                        if (YT_CONFIG
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            // At most 30 tracking diagrams are added over the whole file. Later
                            // ones are dropped and reported once.
                            if (mChartCount < 30) {
                                if (mTrackingDiagram != null) {
                                    mIPEPagedata
                                            .addVisualElementType(
                                                    visualElementLocation_Index
                                                            .get(visual_Id),
                                                    IPEPageData.VisualElementType.TRACKING_DIAGRAM);

                                    mIPEPagedata
                                            .addVisualElement(
                                                    visualElementLocation_Index
                                                            .get(visual_Id),
                                                    mTrackingDiagram);
                                    mChartCount++;
                                    // The running total is published after each added diagram.
                                    setCurrentTotalYTChartCount(mChartCount);
                                }

                            } else {
                                if (!ytChartLimitExceeded)
                                    if (mCallback != null)
                                        mCallback.onYTChartLimitExceeded();

                                ytChartLimitExceeded = true;

                            }

                        }
                        // Cleared whether or not the diagram was added.
                        YT_CONFIG = false;

                    } else if (qName.equals("TimeAxis")) {
                        TIME_AXIS = false;
                    } else if (qName.equals("initialMax")) {
                        if (isScreenTag) {
                            // Any initialMax inside an accepted Screen sets has_ChartMax, whatever
                            // element it belongs to.
                            double yMax = Double.valueOf(tagValueBuilder
                                    .toString());
                            has_ChartMax = true;
                            if (YT_CONFIG) {
                                if (TIME_AXIS) {
                                    // The YT time range is clamped to 20..3600. For example, 5
                                    // gives 20, 7200 gives 3600, and 120 stays 120.
                                    double axisRange = Double
                                            .valueOf(tagValueBuilder.toString());
                                    if (axisRange < 20) {
                                        axisRange = 20.0;
                                    } else if (axisRange > 3600) {
                                        axisRange = 3600.0;
                                    }
                                    mTrackingDiagram
                                            .setytChartXaxisTimeRange(axisRange);
                                }

                                if (hasYTChartYAxisList) {
                                    // The first axis assigns and later axes keep the largest. For
                                    // example, axis maxima 50, 200 and 100 give 200.
                                    if (ytChartYAxisList_Count == 1) {
                                        ytChartYMax = yMax;
                                    } else {
                                        if (yMax > ytChartYMax) {
                                            ytChartYMax = yMax;
                                        }
                                    }
                                }

                            }
                            // xy chart Max value filtering
                            if (XY_CONFIG) {
                                // Every initialMax in an XY diagram, on either axis, overwrites
                                // the time range, clamped to 30..3600. The last one in the diagram
                                // wins. For example, an X max of 100 followed by a Y max of 5000
                                // leaves 3600.
                                double axisRange = Double.valueOf(tagValueBuilder
                                        .toString());
                                if (axisRange < 30) {
                                    axisRange = 30.0;
                                } else if (axisRange > 3600) {
                                    axisRange = 3600.0;
                                }
                                mXyChartDiagram
                                        .setxyChartXaxisTimeRange(axisRange);

                                if (hasXYChartYAxisList) {
                                    has_y_ChartMax = true;
                                    // The first Y axis assigns and later Y axes keep the largest.
                                    if (xyChartYAxisList_Count == 1) {
                                        xyChartYMax = yMax;
                                    } else {
                                        if (yMax > xyChartYMax) {
                                            xyChartYMax = yMax;
                                        }
                                    }

                                }
                                if (hasXYChartXAxisList) {
                                    has_x_ChartMax = true;
                                    // The first X axis assigns and later X axes keep the largest.
                                    if (xyChartXAxisList_Count == 1) {
                                        xyChartXMax = yMax;
                                    } else {
                                        if (yMax > xyChartXMax) {
                                            xyChartXMax = yMax;
                                        }
                                    }

                                }
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        "IPESAXParser",
                                        "@@@ParseLevel chart_view_xy X & y Max/Min Value : YMAX = "
                                                + xyChartYMax);

                                IPELog.trace(IPETraceCategory.NORMAL,
                                        "IPESAXParser",
                                        "@@@ParseLevel chart_view_xy X & y Max/Min Value : XMAX = "
                                                + xyChartXMax);
                            }// check the value from item only
                            else if (BAR_CONFIG && barChartAccessvalue) {
                                barChartYMax = yMax;

                            }// Max value of tacho
                            else if (TACHO_CONFIG) {
                                // Stored for every tacho initialMax. It is applied at the
                                // TachoItem end only when the item does not adopt channel limits.
                                tachoValueMax = yMax;
                            }

                        }
                    } else if (qName.equalsIgnoreCase("initialMin")) {
                        if (isScreenTag) {
                            double yMin = Double.valueOf(tagValueBuilder
                                    .toString());
                            has_ChartMin = true;
                            if (YT_CONFIG) {

                                if (hasYTChartYAxisList) {
                                    // The first axis assigns and later axes keep the smallest. For
                                    // example, axis minima -5, 0 and -20 give -20.
                                    if (ytChartYAxisList_Count == 1) {
                                        ytChartYMin = yMin;
                                    } else {
                                        if (yMin < ytChartYMin) {
                                            ytChartYMin = yMin;
                                        }
                                    }
                                }

                            }
                            // xychart Min value
                            if (XY_CONFIG) {

                                if (hasXYChartYAxisList) {
                                    has_y_ChartMin = true;

                                    // The first Y axis assigns and later Y axes keep the smallest.
                                    if (xyChartYAxisList_Count == 1) {
                                        xyChartYMin = yMin;
                                    } else {
                                        if (yMin < xyChartYMin) {
                                            xyChartYMin = yMin;
                                        }
                                    }

                                }

                                if (hasXYChartXAxisList) {
                                    has_x_ChartMin = true;

                                    // The first X axis assigns and later X axes keep the smallest.
                                    if (xyChartXAxisList_Count == 1) {
                                        xyChartXMin = yMin;
                                    } else {
                                        if (yMin < xyChartXMin) {
                                            xyChartXMin = yMin;
                                        }
                                    }
                                }

                            }// check the value from item only
                            else if (BAR_CONFIG && barChartAccessvalue) {
                                barChartYMin = yMin;
                            }// Min value of tacho
                            else if (TACHO_CONFIG) {
                                tachoValueMin = yMin;
                            }

                        }

                    } else if (qName.equals("YAxisList")) {

                        // The YT list flag is cleared at every YAxisList end. The XY flags are
                        // cleared only while an XY diagram is open.
                        hasYTChartYAxisList = false;
                        if (XY_CONFIG) {
                            hasXYChartYAxisList = false;
                            has_y_ChartMax = false;
                            has_y_ChartMin = false;

                        }

                    } else if (qName.equals("XAxisList")) {
                        // Closing the X list also clears its limit flags, so the next axis list
                        // starts clean.
                        hasXYChartXAxisList = false;
                        has_x_ChartMax = false;
                        has_x_ChartMin = false;

                    } else if (qName.equalsIgnoreCase("trackingMode")) {

                        // Only NONE, in any case, turns auto scaling off. Any other text,
                        // including empty, turns it on.
                        if (hasYTChartYAxisList && YT_CONFIG) {
                            if (tagValueBuilder.toString().equalsIgnoreCase(
                                    "NONE")) { // NONE means no auto scale
                                ytYAxisAutoScale = false;
                            } else {
                                ytYAxisAutoScale = true;
                            }

                            if (mTrackingDiagram != null) {
                                mTrackingDiagram
                                        .setYAxisIsAutoScaled(ytYAxisAutoScale);
                            }

                        }
                        if (XY_CONFIG) {
                            // xy chart
                            if (hasXYChartXAxisList) {
                                // Only NONE, in any case, turns auto scaling off. Any other text,
                                // including empty, turns it on.
                                if (tagValueBuilder.toString().equalsIgnoreCase(
                                        "NONE")) {
                                    xyXAxisAutoScale = false;
                                } else {
                                    xyXAxisAutoScale = true;
                                }
                                if (mXyChartDiagram != null) {
                                    mXyChartDiagram
                                            .setxyYAxisIsAutoScaled(xyXAxisAutoScale);
                                }

                            }
                            if (hasXYChartYAxisList) {
                                if (tagValueBuilder.toString().equalsIgnoreCase(
                                        "NONE")) {
                                    xyYAxisAutoScale = false;
                                } else {
                                    xyYAxisAutoScale = true;
                                }
                                if (mXyChartDiagram != null) {
                                    mXyChartDiagram
                                            .setxyXAxisIsAutoScaled(xyYAxisAutoScale);
                                }

                            }

                        }
                    } else if (qName.equals("Axis")) {
                        // Runs at the end of every YT Y axis on the accumulated limits. Without an
                        // initialMax in this axis, the max is raised to at least 10. Without an
                        // initialMin, the min is lowered to at most 0.
                        if (!has_ChartMax) {
                            if (YT_CONFIG && hasYTChartYAxisList) {
                                if (Double.isNaN(ytChartYMax)
                                        || ytChartYMax < 10) {
                                    ytChartYMax = 10;
                                }
                            }
                        }
                        if (!has_ChartMin) {
                            if (YT_CONFIG && hasYTChartYAxisList) {
                                if (Double.isNaN(ytChartYMin)
                                        || ytChartYMin > 0) {
                                    ytChartYMin = 0;
                                }
                            }
                        }
                        // Equal limits would give an empty range, so they are replaced by 0..10.
                        // For example, max 5 and min 5 become 0..10.
                        if (YT_CONFIG && hasYTChartYAxisList) {
                            if (ytChartYMax == ytChartYMin) {
                                ytChartYMax = 10;
                                ytChartYMin = 0;
                            }
                        }

                    } else if (qName.equals("Curve")) {
                        if (YT_CONFIG) {

                        }
                        // Counted for every Curve, whether or not a tracking diagram is open.
                        curveItemCount++;
                    } else if (qName.equals("XYCurve")) {
                        if (XY_CONFIG) {

                        }
                        // The colour and its flag are reset per curve, so a curve without
                        // colorARGB does not reuse the previous curve's colour.
                        xyCurveColor = -1;
                        isXyCurveColorTag = false;
                        xyCurveItemCount++;
                    } else if (qName.equals("channelId")) {
                        // Parsed for every channelId, even when it will not be used.
                        // Integer.valueOf does not trim, so whitespace or non-numeric text fails
                        // the whole parse.
                        channel_UniqueId = Integer.valueOf(tagValueBuilder
                                .toString());
                        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
                                "channelId : " + channel_UniqueId
                                        + " iacFileExists : " + iacFileExists
                                        + " isNotOpenABKFile "
                                        + isNotOpenABKFile);
                        // Ids from the file are wired directly only when an IAC file exists and
                        // the file is not parsed as OpenABK. Otherwise channels come from the name
                        // and reference tags.
                        if (iacFileExists == true) {
                            if (isNotOpenABKFile == true) // to avoid parsing in
                                                          // case of open abk
                            {

                                // When channel data is present and non-empty, an unknown id is
                                // dropped as -1. When channel data is null or empty, any id is
                                // accepted.
                                if (getChannelData() != null
                                        && getChannelData().size() > 0
                                        && !getChannelData().containsKey(
                                                channel_UniqueId)) {

                                    channel_UniqueId = -1;
                                }
                                if (channel_UniqueId != -1) {
                                    if (YT_CONFIG) {
                                        mTrackingDiagram
                                                .addChannel(channel_UniqueId);
                                        // The history buffer is sized from the current YT time
                                        // range, so the TimeAxis initialMax must come before
                                        // channelId in the diagram. Otherwise the buffer uses
                                        // whatever range the diagram holds at that point.
                                        IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                .get(channel_UniqueId);
                                        if (signalValueMap != null) {
                                            signalValueMap
                                                    .createYTChartHistoryBuffer(mTrackingDiagram
                                                            .getytChartXaxisTimeRange());

                                            getSignalValueObjectMap().put(
                                                    channel_UniqueId,
                                                    signalValueMap);
                                        }

                                    }

                                    if (XY_CONFIG) {
                                        // In an XY diagram, a channelId is the Y channel. It waits
                                        // here until the next xChannelId pairs it with an X
                                        // channel.
                                        y_axis_channel_id = channel_UniqueId;
                                    } else if (ALPHA_CONFIG) {
                                        mAlphaInstrument
                                                .addChannel(channel_UniqueId);
                                    } else if (BAR_CONFIG) {
                                        barInstrument
                                                .addChannel(channel_UniqueId);
                                    } else if (LED_CONFIG) {
                                        // Digital channels are taken only from inside a
                                        // DigitalItem.
                                        if (isDigitalItemTag) {
                                            digitalDisplay
                                                    .addChannel(channel_UniqueId);
                                        }

                                    } else if (TACHO_CONFIG) {
                                        tachoInstrument
                                                .addChannel(channel_UniqueId);
                                    }
                                }
                            }
                        }
                    }// for xychartChannelID
                    else if (qName.equals("xChannelId")) {
                        if (iacFileExists == true) {
                            if (isNotOpenABKFile == true) {
                                // Only parsed when an IAC file exists and the file is not OpenABK.
                                // Otherwise the tag is ignored entirely.
                                channel_UniqueId = Integer
                                        .valueOf(tagValueBuilder.toString());
                                if (getChannelData() != null
                                        && getChannelData().size() > 0
                                        && !getChannelData().containsKey(
                                                channel_UniqueId)) {

                                    channel_UniqueId = -1;
                                }
                                if (channel_UniqueId != -1) {
                                    if (XY_CONFIG) {
                                        mXyChartDiagram
                                                .addChannel(channel_UniqueId);

                                        // The curve colour is stored for both the X channel and
                                        // the pending Y channel. If colorARGB appeared in the
                                        // curve but was not converted, xyCurveColor is still -1
                                        // and that value is stored.
                                        if (isXyCurveColorTag) {
                                            mXyChartDiagram.putCurveColor(
                                                    channel_UniqueId,
                                                    xyCurveColor);
                                            mXyChartDiagram.putCurveColor(
                                                    y_axis_channel_id,
                                                    xyCurveColor);
                                        }

                                        // The pair is recorded only when a Y channel is pending.
                                        // The buffer lives on the X channel's signal value and is
                                        // tied to the Y channel id.
                                        if (y_axis_channel_id != -1) {

                                            mXyChartDiagram
                                                    .addChannel(y_axis_channel_id);
                                            IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                    .get(channel_UniqueId);
                                            if (signalValueMap != null) {
                                                signalValueMap
                                                        .createXYChartHistoryBuffer(
                                                                mXyChartDiagram
                                                                        .getxyChartaxisTimeRange(),
                                                                y_axis_channel_id);

                                                getSignalValueObjectMap()
                                                        .put(channel_UniqueId,
                                                                signalValueMap);
                                            }
                                        }
                                    }
                                    // The pending Y channel is cleared after every resolved X
                                    // channel, so each Y channel is used for one pair only.
                                    y_axis_channel_id = -1;
                                }
                            }
                        }
                    }// xchannel name
                    else if (qName.equals("xChannelName")) {

                        // Kept as the last channel name read. The reference tags fall back to it
                        // when resolving by name, so a name must come before its reference.
                        channelNameValue = tagValueBuilder.toString();
                        // for handling iac file does not exist
                        if (iacFileExists == false) {
                            if (IOC_SIGNALS_NAME_LIST != null) {
                                if (XY_CONFIG) {
                                    IOC_SIGNALS_NAME_LIST.add(channelNameValue);
                                    // Without an IAC file, the CAN name lookup is stored in
                                    // channel_UniqueId. In OpenABK mode, the diagram itself uses
                                    // the JSON-matched id below.
                                    channel_UniqueId = getChannelUniqueIdFromCANChannelName(channelNameValue);

                                    if (XY_CONFIG) {
                                        mXyChartDiagram
                                                .addChannelName(channelNameValue);

                                        if (!isNotOpenABKFile) {
                                            // The JSON-matched id is added as the X channel, and
                                            // its history buffer is tied to whatever Y channel is
                                            // pending.
                                            int jsonchannelUniqueid = matchAndGetJsonChannelID(channelNameValue);

                                            mXyChartDiagram
                                                    .addChannel(jsonchannelUniqueid);
                                            IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                    .get(jsonchannelUniqueid);
                                            if (signalValueMap != null) {
                                                signalValueMap
                                                        .createXYChartHistoryBuffer(
                                                                mXyChartDiagram
                                                                        .getxyChartaxisTimeRange(),
                                                                y_axis_channel_id);

                                                getSignalValueObjectMap()
                                                        .put(jsonchannelUniqueid,
                                                                signalValueMap);
                                            }

                                            // The Y channel held from the preceding channelName is
                                            // added after the X channel, then released. The Y name
                                            // must therefore come before the X name within a
                                            // curve.
                                            if (temp_channel_UniqueId != -1
                                                    && temp_channelName != null) {
                                                mXyChartDiagram
                                                        .addChannel(temp_channel_UniqueId);
                                                mXyChartDiagram
                                                        .addChannelName(temp_channelName);
                                                temp_channelName = null;
                                                temp_channel_UniqueId = -1;
                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            // With an IAC file, xChannelName is used only in OpenABK mode.
                            if (!isNotOpenABKFile) {

                                if (IOC_SIGNALS_NAME_LIST != null) {
                                    if (XY_CONFIG) {

                                        int jsonchannelUniqueid = matchAndGetJsonChannelID(channelNameValue);
                                        mXyChartDiagram
                                                .addChannel(jsonchannelUniqueid);
                                        IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                .get(jsonchannelUniqueid);
                                        if (signalValueMap != null) {
                                            signalValueMap
                                                    .createXYChartHistoryBuffer(
                                                            mXyChartDiagram
                                                                    .getxyChartaxisTimeRange(),
                                                            y_axis_channel_id);

                                            getSignalValueObjectMap().put(
                                                    jsonchannelUniqueid,
                                                    signalValueMap);
                                        }

                                        // The Y channel held from the preceding channelName is
                                        // added after the X channel, then released.
                                        if (temp_channel_UniqueId != -1
                                                && temp_channelName != null) {
                                            mXyChartDiagram
                                                    .addChannel(temp_channel_UniqueId);
                                            mXyChartDiagram
                                                    .addChannelName(temp_channelName);
                                            temp_channelName = null;
                                            temp_channel_UniqueId = -1;
                                        }

                                    }
                                }
                            }
                        }
                    } else if (qName.equals("channelName")) {
                        channelNameValue = tagValueBuilder.toString();
                        // for handling iac file does not exist
                        if (iacFileExists == false) {
                            if (IOC_SIGNALS_NAME_LIST != null) {
                                // Names are collected only inside one of these element types. The
                                // XY diagram's names come from xChannelName.
                                if (YT_CONFIG || ALPHA_CONFIG || BAR_CONFIG
                                        || LED_CONFIG || TACHO_CONFIG) {
                                    IOC_SIGNALS_NAME_LIST.add(channelNameValue);
                                    // Without an IAC file, a non-OpenABK file resolves names
                                    // through the CAN channel list, and an OpenABK file through
                                    // the JSON channel match.
                                    if (isNotOpenABKFile) {
                                        channel_UniqueId = getChannelUniqueIdFromCANChannelName(channelNameValue);
                                    } else {
                                        channel_UniqueId = matchAndGetJsonChannelID(channelNameValue);
                                    }

                                    // In OpenABK mode, both id and name are attached here.
                                    // Otherwise only names are attached, and ids come from the
                                    // channelReference tag.
                                    if (!isNotOpenABKFile) {
                                        if (YT_CONFIG) {
                                            mTrackingDiagram
                                                    .addChannelName(channelNameValue);
                                            mTrackingDiagram
                                                    .addChannel(channel_UniqueId);
                                            IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                    .get(channel_UniqueId);
                                            if (signalValueMap != null) {
                                                signalValueMap
                                                        .createYTChartHistoryBuffer(mTrackingDiagram
                                                                .getytChartXaxisTimeRange());

                                                getSignalValueObjectMap()
                                                        .put(channel_UniqueId,
                                                                signalValueMap);
                                            }

                                        }

                                        // The Y channel of an XY curve is held until xChannelName
                                        // adds it together with its X channel.
                                        if (XY_CONFIG) {
                                            y_axis_channel_id = channel_UniqueId;
                                            temp_channel_UniqueId = channel_UniqueId;

                                            temp_channelName = channelNameValue;

                                        } else if (ALPHA_CONFIG) {
                                            mAlphaInstrument
                                                    .addChannel(channel_UniqueId);
                                            mAlphaInstrument
                                                    .addChannelName(channelNameValue);
                                        } else if (BAR_CONFIG) {
                                            barInstrument
                                                    .addChannel(channel_UniqueId);
                                            barInstrument
                                                    .addChannelName(channelNameValue);
                                        } else if (LED_CONFIG) {
                                            // Outside a DigitalItem, only the name is attached to
                                            // the digital display.
                                            if (isDigitalItemTag) {
                                                digitalDisplay
                                                        .addChannel(channel_UniqueId);
                                            }
                                            digitalDisplay
                                                    .addChannelName(channelNameValue);
                                        } else if (TACHO_CONFIG) {
                                            tachoInstrument
                                                    .addChannel(channel_UniqueId);
                                            tachoInstrument
                                                    .addChannelName(channelNameValue);
                                        }
                                    } else {
                                        if (YT_CONFIG) {
                                            mTrackingDiagram
                                                    .addChannelName(channelNameValue);
                                        }

                                        if (XY_CONFIG) {
                                            mXyChartDiagram
                                                    .addChannelName(channelNameValue);
                                        } else if (ALPHA_CONFIG) {
                                            mAlphaInstrument
                                                    .addChannelName(channelNameValue);
                                        } else if (BAR_CONFIG) {
                                            barInstrument
                                                    .addChannelName(channelNameValue);
                                        } else if (LED_CONFIG) {
                                            if (isDigitalItemTag) {
                                                digitalDisplay
                                                        .addChannelName(channelNameValue);
                                            }
                                        } else if (TACHO_CONFIG) {
                                            tachoInstrument
                                                    .addChannelName(channelNameValue);
                                        }
                                    }

                                }
                            }
                        } else {

                            // With an IAC file, channelName is used only in OpenABK mode. Here the
                            // name is collected for every element type, and the id always comes
                            // from the JSON match.
                            if (!isNotOpenABKFile) {
                                if (IOC_SIGNALS_NAME_LIST != null) {
                                    IOC_SIGNALS_NAME_LIST.add(channelNameValue);
                                    channel_UniqueId = matchAndGetJsonChannelID(channelNameValue);
                                    if (YT_CONFIG) {
                                        mTrackingDiagram
                                                .addChannelName(channelNameValue);
                                        mTrackingDiagram
                                                .addChannel(channel_UniqueId);
                                        IPESignalValue signalValueMap = getSignalValueObjectMap()
                                                .get(channel_UniqueId);
                                        if (signalValueMap != null) {
                                            signalValueMap
                                                    .createYTChartHistoryBuffer(mTrackingDiagram
                                                            .getytChartXaxisTimeRange());

                                            getSignalValueObjectMap().put(
                                                    channel_UniqueId,
                                                    signalValueMap);
                                        }

                                    } else if (XY_CONFIG) {
                                        // The Y channel of an XY curve is held until xChannelName
                                        // adds it together with its X channel.
                                        y_axis_channel_id = channel_UniqueId;
                                        temp_channel_UniqueId = channel_UniqueId;

                                        temp_channelName = channelNameValue;

                                    } else if (ALPHA_CONFIG) {
                                        mAlphaInstrument
                                                .addChannel(channel_UniqueId);
                                        mAlphaInstrument
                                                .addChannelName(channelNameValue);
                                    } else if (BAR_CONFIG) {
                                        barInstrument
                                                .addChannel(channel_UniqueId);
                                        barInstrument
                                                .addChannelName(channelNameValue);
                                    } else if (LED_CONFIG) {
                                        if (isDigitalItemTag) {
                                            digitalDisplay
                                                    .addChannel(channel_UniqueId);
                                        }
                                        digitalDisplay
                                                .addChannelName(channelNameValue);
                                    } else if (TACHO_CONFIG) {
                                        tachoInstrument
                                                .addChannel(channel_UniqueId);
                                        tachoInstrument
                                                .addChannelName(channelNameValue);
                                    }
                                }

                            }
                        }

                    } else if (qName.equals("xChannelReference")) // xy chart
                                                                  // channel
                                                                  // reference
                    {

                        // Only non-OpenABK files resolve references. In OpenABK mode, only the
                        // flag is set.
                        if (isNotOpenABKFile == true) {
                            isChannelReferenceTag = true;
                            channel_Reference = tagValueBuilder.toString();
                            // for handling iac file does not exist
                            {
                                int channelId = -1;

                                if (iacFileExists == false) {
                                    // Without an IAC file, lookup by CAN database reference comes
                                    // first, then by the last channel name read. A failed lookup
                                    // leaves channel_UniqueId unchanged.
                                    channelId = getChannelUniqueIdFromCANDBReference(channel_Reference);

                                    if (channelId == -1) {
                                        channelId = getChannelUniqueIdFromCANChannelName(channelNameValue);
                                    }
                                    if (channelId != -1) {
                                        channel_UniqueId = channelId;
                                    }
                                }
                                // For XY diagrams, the X reference text is stored and the resolved
                                // id is not attached to the diagram.
                                if (XY_CONFIG) {
                                    mXyChartDiagram
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                        }
                                    }
                                }
                            }
                        } else {
                            isChannelReferenceTag = true;
                        }
                    } else if (qName.equals("channelReference")) {

                        // Setting the reference flag stops the item end tags from adding
                        // channel_UniqueId a second time.
                        if (isNotOpenABKFile == true) {
                            isChannelReferenceTag = true;
                            channel_Reference = tagValueBuilder.toString();
                            // for handling iac file does not exist
                            {
                                int channelId = -1;

                                if (iacFileExists == false) {
                                    // Without an IAC file, lookup by CAN database reference comes
                                    // first, then by the last channel name read. A failed lookup
                                    // leaves channel_UniqueId unchanged.
                                    channelId = getChannelUniqueIdFromCANDBReference(channel_Reference);
                                    if (channelId == -1) {
                                        channelId = getChannelUniqueIdFromCANChannelName(channelNameValue);
                                    }
                                    if (channelId != -1) {
                                        channel_UniqueId = channelId;
                                    }
                                }
                                // With an IAC file, only the reference text is attached. The
                                // channel id comes from the channelId tag.
                                if (YT_CONFIG) {
                                    mTrackingDiagram
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                            mTrackingDiagram
                                                    .addChannel(channelId);
                                        }
                                    }
                                }

                                if (XY_CONFIG) {
                                    mXyChartDiagram
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                            // The resolved id becomes the pending Y channel for
                                            // the next xChannelId.
                                            y_axis_channel_id = channelId;
                                        }
                                    }
                                } else if (ALPHA_CONFIG) {
                                    mAlphaInstrument
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                            mAlphaInstrument
                                                    .addChannel(channelId);
                                        }
                                    }
                                } else if (BAR_CONFIG) {
                                    barInstrument
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                            barInstrument.addChannel(channelId);
                                        }
                                    }
                                } else if (LED_CONFIG) {
                                    // Digital references are taken only from inside a DigitalItem.
                                    if (isDigitalItemTag) {
                                        digitalDisplay
                                                .addChannelReference(channel_Reference);
                                        if (iacFileExists == false) {
                                            if (channelId != -1) {
                                                digitalDisplay
                                                        .addChannel(channelId);
                                            }
                                        }
                                    }
                                } else if (TACHO_CONFIG) {
                                    tachoInstrument
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        if (channelId != -1) {
                                            tachoInstrument
                                                    .addChannel(channelId);
                                        }
                                    }
                                }
                            }
                        } else {
                            isChannelReferenceTag = true;
                        }
                    } else if (qName.equals("colorARGB")) {
                        if (YT_CONFIG) {
                            // Long.parseLong does not trim, so whitespace or non-numeric text
                            // fails the whole parse. intValue keeps the low 32 bits and Color.rgb
                            // drops the alpha. For example, 2164195328 (alpha 0x80, pure red)
                            // gives opaque red 0xFFFF0000.
                            Long argbColor = Long.parseLong(tagValueBuilder
                                    .toString());
                            if (argbColor != null) {
                                int color = android.graphics.Color.rgb(
                                        android.graphics.Color.red((argbColor
                                                .intValue())),
                                        android.graphics.Color.green((argbColor
                                                .intValue())),
                                        android.graphics.Color.blue((argbColor
                                                .intValue())));
                                // The colour goes to the channel resolved last, so the channel tag
                                // must come before colorARGB in the curve. With no channel, the
                                // colour is dropped.
                                if (channel_UniqueId != -1) {
                                    mTrackingDiagram.putCurveColor(
                                            channel_UniqueId, color);
                                }
                            }
                        }
                        if (XY_CONFIG) {
                            // can parse atmost 2 channel color tag
                            if (xyCurveItemCount <= 2) {
                                Long argbColor = Long.parseLong(tagValueBuilder
                                        .toString());
                                if (argbColor != null) {
                                    xyCurveColor = android.graphics.Color
                                            .rgb(android.graphics.Color
                                                    .red((argbColor.intValue())),
                                                    android.graphics.Color
                                                            .green((argbColor
                                                                    .intValue())),
                                                    android.graphics.Color
                                                            .blue((argbColor
                                                                    .intValue())));
                                }
                            }
                        }
                    } else if (qName.equals("configMode")) {
                        // The YT limits are copied at this moment, so only Axis elements that come
                        // before configMode contribute to them.
                        if (YT_CONFIG) {
                            if (tagValueBuilder.toString().equalsIgnoreCase(
                                    "ITEM_CONFIGURATION")) {
                                mTrackingDiagram.setYtChartConfigMode(true);
                                mTrackingDiagram.setYtChartYmax(ytChartYMax);
                                mTrackingDiagram.setYtChartYmin(ytChartYMin);
                            }
                        }
                        // XY limits are copied only for CHANNEL_CONFIGURATION, at this moment,
                        // from whatever the axis lists set before it.
                        if (XY_CONFIG) {
                            if (tagValueBuilder.toString().equalsIgnoreCase(
                                    "CHANNEL_CONFIGURATION")) {
                                mXyChartDiagram.setxyChartConfigMode(true);
                                mXyChartDiagram.setxyChartYmax(xyChartYMax);
                                mXyChartDiagram.setxyChartYmin(xyChartYMin);
                                mXyChartDiagram.setxyChartXmax(xyChartXMax);
                                mXyChartDiagram.setxyChartXmin(xyChartXMin);
                            }

                        }

                    } else if (qName.equals("AlphaNumericDisplay")) {
                        // Added only if the element was accepted at its start tag. visual_Id is
                        // still the id read there.
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            if (mAlphaInstrument != null) {
                                mIPEPagedata
                                        .addVisualElementType(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                IPEPageData.VisualElementType.ALPHA_INSTRUMENT);

                                mIPEPagedata
                                        .addVisualElement(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                mAlphaInstrument);
                            }
                        }
                        // Cleared whether or not the instrument was added.
                        ALPHA_CONFIG = false;

                    } else if (qName.equals("AlphaNumericItem")) {
                        if (ALPHA_CONFIG) {
                            // Without a reference tag in the item, the last resolved channel id is
                            // added. -1 adds nothing.
                            if (!isChannelReferenceTag) {
                                if (channel_UniqueId != -1) {
                                    mAlphaInstrument.addChannel(channel_UniqueId);
                                }
                            }
                        }
                    } else if (qName.equals("BarItem")) {
                        if (isScreenTag) {
                            if (BAR_CONFIG) {
                                // Without a reference tag in the item, the last resolved channel
                                // id is added. -1 adds nothing.
                                if (!isChannelReferenceTag) {

                                    if (channel_UniqueId != -1) {
                                        barInstrument
                                                .addChannel(channel_UniqueId);
                                    }
                                }
                                // bar item with its own min/max values
                                if (barChartAccessvalue) {
                                    // A bar item using its own limits but lacking one of them gets
                                    // 0 for the min or 10 for the max.
                                    if (Double.isNaN(barChartYMax)) {
                                        barChartYMax = 10;
                                    }
                                    if (Double.isNaN(barChartYMin)) {
                                        barChartYMin = 0.0;
                                    }
                                    if (channel_UniqueId != -1) {
                                        barInstrument.addYAxisMaxMin(
                                                channel_UniqueId, barChartYMax,
                                                barChartYMin);
                                    }
                                }
                                // The limits are reset after each item, so one item's values never
                                // carry into the next.
                                barChartYMax = Double.NaN;
                                barChartYMin = Double.NaN;
                            }
                        }
                    } else if (qName.equals("adoptPropertiesFromChannel")) {
                        // Only the text false, in any case, switches the item to its own limits.
                        // Any other value keeps the channel's.
                        if (BAR_CONFIG) {
                            if (tagValueBuilder.toString().equalsIgnoreCase(
                                    "false")) {
                                barChartAccessvalue = true;
                            }
                        }
                        if (TACHO_CONFIG) {
                            if (tagValueBuilder.toString().equalsIgnoreCase(
                                    "false")) {
                                tachoInstrumentAccessValue = true;
                            }
                        }

                    } else if (qName.equals("BarInstrument")) {
                        // Added only if the element was accepted at its start tag. visual_Id is
                        // still the id read there.
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            if (barInstrument != null) {
                                mIPEPagedata
                                        .addVisualElementType(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                IPEPageData.VisualElementType.BAR_INSTRUMENT);

                                mIPEPagedata
                                        .addVisualElement(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                barInstrument);
                            }
                        }
                        // Cleared whether or not the instrument was added.
                        BAR_CONFIG = false;
                    } else if (qName.equals("DigitalDisplay")) {
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            // Added only if the element was accepted at its start tag. visual_Id
                            // is still the id read there.
                            if (digitalDisplay != null) {
                                mIPEPagedata
                                        .addVisualElementType(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                IPEPageData.VisualElementType.DIGITAL_INSTRUMENT);

                                mIPEPagedata
                                        .addVisualElement(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                digitalDisplay);
                            }
                        }
                        // Cleared whether or not the display was added.
                        LED_CONFIG = false;
                    } else if (qName.equals("DigitalItem")) {
                        if (LED_CONFIG) {
                            if (isDigitalItemTag) {
                                if (!isChannelReferenceTag) {

                                    if (channel_UniqueId != -1) {
                                        digitalDisplay
                                                .addChannel(channel_UniqueId);
                                    }
                                }
                            }
                            // Cleared at every DigitalItem end, so name and channel tags after the
                            // item are no longer treated as digital.
                            isDigitalItemTag = false;
                        }
                    } else if (qName.equals("DigitalItemState")) {
                        if (isDigitalItemTag) {
                            // Keyed by state, so a later state with the same value replaces the
                            // earlier one.
                            digitalItemStateList.put(digitalItemState.getState(),
                                    digitalItemState);
                        }
                    } else if (qName.equals("DigitalItemStateList")) {

                        if (isDigitalItemTag) {
                            if (channel_UniqueId != -1) {
                                // The whole state list is attached to the current channel. With no
                                // resolved channel, the list is dropped.
                                digitalDisplay.putToDigitalItemStateMap(
                                        channel_UniqueId, digitalItemStateList);
                            }

                        }
                    } else if (qName.equals("color")) {
                        if (LED_CONFIG) {
                            if (isDigitalItemTag) {

                                // Long.parseLong does not trim, so whitespace or non-numeric text
                                // fails the whole parse. The alpha is dropped, so the stored
                                // colour is always opaque.
                                Long argbColor = Long.parseLong(tagValueBuilder
                                        .toString());
                                if (argbColor != null) {
                                    int color = android.graphics.Color.rgb(
                                            android.graphics.Color
                                                    .red((argbColor.intValue())),
                                            android.graphics.Color
                                                    .green((argbColor
                                                            .intValue())),
                                            android.graphics.Color
                                                    .blue((argbColor
                                                            .intValue())));

                                    digitalItemState.setARGBColor(color);
                                }
                            }
                        }
                    } else if (qName.equals("maxValue")) {
                        if (LED_CONFIG) {
                            if (isDigitalItemTag) {

                                String value = tagValueBuilder.toString();
                                // NaN is accepted in any case. Other text goes through
                                // Double.valueOf, which fails the parse if the text is not
                                // numeric.
                                if (value.equalsIgnoreCase("NaN")) {
                                    digitalItemState.setMaxValue(Double.NaN);
                                } else {
                                    digitalItemState.setMaxValue(Double
                                            .valueOf(value));
                                }
                            }
                        }
                    } else if (qName.equalsIgnoreCase("TachoInstrument")) {
                        // Matched in any case, unlike the start tag.
                        if (isScreenTag
                                && visualElementLocation_Index.get(visual_Id) != null) {
                            if (tachoInstrument != null) {
                                mIPEPagedata
                                        .addVisualElementType(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT);

                                mIPEPagedata
                                        .addVisualElement(
                                                visualElementLocation_Index
                                                        .get(visual_Id),
                                                tachoInstrument);
                            }
                        }
                        // Cleared whether or not the instrument was added.
                        TACHO_CONFIG = false;
                    } else if (qName.equalsIgnoreCase("TachoItem")) {
                        if (TACHO_CONFIG) {
                            if (!isChannelReferenceTag) {
                                if (channel_UniqueId != -1) {
                                    tachoInstrument.addChannel(channel_UniqueId);
                                }
                            }
                        }

                        // Not guarded by TACHO_CONFIG. It uses the flag as last set by an
                        // adoptPropertiesFromChannel of false. A missing min becomes 0 and a
                        // missing max becomes 10.
                        if (tachoInstrumentAccessValue) {
                            if (Double.isNaN(tachoValueMax)) {
                                tachoValueMax = 10;
                            }
                            if (Double.isNaN(tachoValueMin)) {
                                tachoValueMin = 0.0;
                            }
                            if (channel_UniqueId != -1) {
                                tachoInstrument.addTachoInstrumentMinMax(
                                        channel_UniqueId, tachoValueMin,
                                        tachoValueMax);
                            }
                        }
                        // The limits are reset after each item, so one item's values never carry
                        // into the next.
                        tachoValueMax = Double.NaN;
                        tachoValueMin = Double.NaN;
                    }

                }

                @Override
                public void characters(char ch[], int start, int length)
                        throws SAXException {
                    // SAX may deliver one text node in several calls, so text is appended and
                    // cleared only at the next start tag.
                    tagValueBuilder.append(ch, start, length);
                }

            };
            InputStream inp = new FileInputStream(new File(iocFilePath));
            // The file must be UTF-16. Java's UTF-16 decoder takes the byte order from a BOM and
            // assumes big-endian when there is none.
            Reader reader = new InputStreamReader(inp, "UTF-16");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-16");
            saxParser.parse(is, xmlHandler);
            // Runs only after a complete parse. Any exception skips it.
            setvalues();
            isXMLParsingSuccessfull = true;

        } catch (Exception e) {
            // Any exception, whether a bad number, a missing id attribute or an I/O error, ends
            // the parse as failed. Pages already passed to addViewData are not withdrawn here.
            isXMLParsingSuccessfull = false;
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isXMLParsingSuccessfull;

    }
}
