package com.minemex.ipemotion.utils;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEXCPChannelData;
import com.minemex.ipemotion.repo.VerbalTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX based reader for the XCP/CAN description files, filling the channel data that
 * getChannelData() returns.
 */
public class IPESAXParser {

    private ArrayList<Integer> channelDataKeys;
    /**
     * Shared text buffer for the handler. It is cleared at every start tag, so at an end tag it
     * holds only the text read since the last opening tag.
     */
    private StringBuilder tagValueBuilder = new StringBuilder();

    /**
     * Parses the UTF-16 XCP/CAN description file for the given CAN index, updates the
     * channel data of that index and removes the channels that are not active.
     *
     * @return true if the file was parsed without error, false otherwise
     */
    private boolean finalParseXCPCANDbFile(final int index, String fullFilePath) {

        boolean isValidXML;

        try {

            // This local list hides the field of the same name, and the handler uses this one. The
            // n-th Channel element is paired with the n-th key in the order getChannelData()
            // yields its values, so that order must match the order of channels in the file.
            final ArrayList<Integer> channelDataKeys = new ArrayList<Integer>();
            for (final IPEChannelData channelData : getChannelData().values()) {
                if (channelData.getCANIndex() == index) {
                    channelDataKeys.add(Integer.valueOf(channelData.getUniqueChannelId()));
                }
            }

            final ArrayList<Integer> channelsNotActive = new ArrayList<Integer>();

            SAXParser saxParser = getNewSAXParser();

            // The handler writes straight into the channel data entries as tags close. A failure
            // midway leaves the channels handled so far already changed.
            DefaultHandler handler = new DefaultHandler() {

                VerbalTable mVerbalTable;

                // Used to track the current parsing location of the XML DB file
                boolean isChannelTag = false;
                boolean isDAQListXCPTag = false;
                boolean VTAB_Entry_Available = false;
                boolean VTAB_Available = false;
                boolean isChannelActive = false;
                boolean binaryMaxMinNotAvailableInMem = false;

                int signalCount = 0;
                int digitsAfterDecimal = 0;
                double displayMax = Double.NaN, displayMin = Double.NaN, sensorMax = Double.NaN,
                       sensorMin = Double.NaN, VTAB_Sensor_Max = Double.NaN,
                       VTAB_Sensor_Min = Double.NaN;

                // Stays -1 until the first Channel start tag assigns a key.
                int channelDataUniqueKey = -1;

                String VTAB_ChannelName = null;
                String VTAB_DisplayText = null;

                @Override
                public void startElement(String uri, String localName, String qName,
                        Attributes attributes) throws SAXException {

                    // Text can arrive in several characters() calls, so it is collected here and
                    // read only in endElement.
                    tagValueBuilder.setLength(0);
                    if (qName.equals("active")) {
                        isChannelActive = false;
                    } else if (qName.equals("Channel")) {
                        isChannelTag = true;
                        // If the file has more Channel elements than collected keys, the key of
                        // the previous channel stays in use.
                        if (signalCount < channelDataKeys.size()) {
                            channelDataUniqueKey = channelDataKeys.get(signalCount);
                        }
                        sensorMax = Double.NaN;
                        sensorMin = Double.NaN;
                        VTAB_ChannelName = "";
                        VTAB_DisplayText = "";
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;
                        binaryMaxMinNotAvailableInMem = false;
                    } else if (qName.equals("DaqListXcp")) {
                        isDAQListXCPTag = true;
                    } else if (qName.equals("verbalTable")) {
                        VTAB_Available = true;
                        // If the channel already has a verbal table, it is reused and new entries
                        // are appended to it.
                        mVerbalTable = getChannelData().get(channelDataUniqueKey).getVerbalTable();
                        if (mVerbalTable == null) {
                            mVerbalTable = new VerbalTable();
                            getChannelData().get(channelDataUniqueKey)
                                    .setVerbalTable(mVerbalTable);

                        }
                    } else if (qName.equals("VerbalTableEntry")) {
                        VTAB_Entry_Available = true;
                        VTAB_DisplayText = "";
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {

                    if (qName.equals("ipAddress")) {
                        // An ipAddress inside DaqListXcp is ignored. Only one outside it sets the
                        // XCP IP address.
                        if (!isDAQListXCPTag) {
                            setXCPIPAddress(tagValueBuilder.toString());
                        }
                    } else if (qName.equals("active")) {
                        // isChannelActive is not reset when a Channel starts. A Channel without an
                        // active element keeps the value of the previous one.
                        isChannelActive = Boolean.parseBoolean(tagValueBuilder.toString());
                    } else if (qName.equals("DaqListXcp")) {
                        isDAQListXCPTag = false;
                    } else if (qName.equals("Channel")) {
                        // Maps the sensor range onto the physical range. For physical 0..100 and
                        // sensor 4..20, factor = 100/16 = 6.25 and offset = 100 - 20*6.25 = -25,
                        // so 4 maps to 0. Equal sensor bounds divide by zero, which gives infinity
                        // or NaN in double arithmetic, not an exception.
                        if (!Double.isNaN(sensorMax) && !Double.isNaN(sensorMin)) {

                            double sensorRange = sensorMax - sensorMin;
                            double channelRange = getChannelData().get(channelDataUniqueKey)
                                    .getPhysicalMax()
                                    - getChannelData().get(channelDataUniqueKey)
                                            .getPhysicalMin();
                            double factor = channelRange / sensorRange;
                            double offset = getChannelData().get(channelDataUniqueKey)
                                    .getPhysicalMax()
                                    - ((double) sensorMax) * factor;
                            getChannelData().get(channelDataUniqueKey)
                                    .setSensorFactor((float) factor);
                            getChannelData().get(channelDataUniqueKey)
                                    .setSensorOffset((float) offset);

                        }

                        /**
                         * Compute factor and offset if its not available in the database
                         */
                        if (binaryMaxMinNotAvailableInMem) {
                            double factor = (getChannelData().get(channelDataUniqueKey)
                                    .getPhysicalMax() - getChannelData().get(channelDataUniqueKey)
                                    .getPhysicalMin()) / (getChannelData()
                                            .get(channelDataUniqueKey).getBinaryMax()
                                            - getChannelData().get(channelDataUniqueKey)
                                                    .getBinaryMin());
                            double physicalMax = getChannelData().get(channelDataUniqueKey)
                                    .getPhysicalMax();
                            double binaryMax = getChannelData().get(channelDataUniqueKey)
                                    .getBinaryMax();
                            double offset = physicalMax
                                    - ((double) (getChannelData().get(channelDataUniqueKey)
                                            .getPhysicalMax()
                                            - getChannelData().get(channelDataUniqueKey)
                                                    .getPhysicalMin())
                                            / (getChannelData()
                                                    .get(channelDataUniqueKey).getBinaryMax()
                                                    - getChannelData()
                                                            .get(channelDataUniqueKey)
                                                            .getBinaryMin()))
                                            * binaryMax;
                            getChannelData().get(channelDataUniqueKey).setFactor((float) factor);
                            getChannelData().get(channelDataUniqueKey).setOffset((float) offset);
                        }

                        // A missing bit count is stored as 0 so later readers never see null.
                        if (getChannelData().get(channelDataUniqueKey).getBitCount() == null) {
                            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
                                    "channel " + String.valueOf(channelDataUniqueKey)
                                            + " does not have bit count value");
                            getChannelData().get(channelDataUniqueKey).setBitCount(0);
                        }
                        // Inactive channels are only recorded here. They are removed after
                        // parsing, because later tags still look up entries by key.
                        if (!isChannelActive)
                            channelsNotActive.add(channelDataUniqueKey);

                        isChannelTag = false;
                        // Advances the pairing so the next Channel takes the next key.
                        signalCount++;
                    } else if (qName.equals("digitaAfterDecimal")) {
                        if (isChannelTag) {
                            // Non-numeric text throws NumberFormatException. So does a lookup of
                            // an absent key, which throws NullPointerException. Either one ends in
                            // the catch below, and the method returns false.
                            digitsAfterDecimal = Integer.valueOf(tagValueBuilder.toString());
                            getChannelData().get(channelDataUniqueKey)
                                    .setDigitsAfterDecimal(digitsAfterDecimal);
                        }
                    } else if (qName.equals("displayMax")) {
                        if (isChannelTag) {
                            displayMax = Double.valueOf(tagValueBuilder.toString());
                            getChannelData().get(channelDataUniqueKey)
                                    .setDisplayMax(displayMax);
                        }
                    } else if (qName.equals("displayMin")) {
                        if (isChannelTag) {
                            displayMin = Double.valueOf(tagValueBuilder.toString());
                            getChannelData().get(channelDataUniqueKey)
                                    .setDisplayMin(displayMin);
                        }
                    } else if (qName.equals("dataType")) {
                        if (isChannelTag) {
                            // The same dataType value sets the data type and the bit count.
                            getChannelData().get(channelDataUniqueKey)
                                    .setDataType(getChannelDataType(
                                            Integer.valueOf(tagValueBuilder.toString())));
                            getChannelData().get(channelDataUniqueKey).setStartBit(
                                    Integer.parseInt(tagValueBuilder.toString()));
                            getChannelData().get(channelDataUniqueKey)
                                    .setBitCount(getBitSize(
                                            Integer.valueOf(tagValueBuilder.toString())));
                        }
                    } else if (qName.equals("binaryMax")) {
                        if (isChannelTag) {
                            if (Double.isNaN(getChannelData().get(Integer
                                    .valueOf(channelDataUniqueKey))
                                    .getBinaryMax())) {

                                binaryMaxMinNotAvailableInMem = true;
                                getChannelData().get(channelDataUniqueKey)
                                        .setBinaryMax(Double.valueOf(tagValueBuilder.toString()));
                            }
                        }
                    } else if (qName.equals("binaryMin")) {
                        if (isChannelTag) {
                            if (Double.isNaN(getChannelData().get(Integer
                                    .valueOf(channelDataUniqueKey))
                                    .getBinaryMin())) {
                                binaryMaxMinNotAvailableInMem = true;
                                getChannelData().get(channelDataUniqueKey)
                                        .setBinaryMin(Double.valueOf(tagValueBuilder.toString()));
                            }
                        }
                    } else if (qName.equals("sensorMax")) {
                        if (isChannelTag) {
                            // Inside a verbalTable, sensorMax and sensorMin bound the current
                            // entry and leave the channel's sensor range alone.
                            if (VTAB_Available) {
                                VTAB_Sensor_Max = Double.valueOf(tagValueBuilder.toString());
                            } else {
                                sensorMax = Double.valueOf(tagValueBuilder.toString());
                                getChannelData().get(channelDataUniqueKey)
                                        .setSensorMax(new BigDecimal(sensorMax));
                            }

                        }
                    } else if (qName.equals("sensorMin")) {
                        if (isChannelTag) {
                            if (VTAB_Available) {
                                VTAB_Sensor_Min = Double.valueOf(tagValueBuilder.toString());
                            } else {
                                sensorMin = Double.valueOf(tagValueBuilder.toString());
                                getChannelData().get(channelDataUniqueKey)
                                        .setSensorMin(new BigDecimal(sensorMin));
                            }

                        }
                    } else if (qName.equals("defaultText")) {
                        // mVerbalTable keeps the last table opened, even after its channel has
                        // ended.
                        if (isChannelTag && mVerbalTable != null) {
                            mVerbalTable.defaultText = tagValueBuilder.toString();
                        }
                    } else if (qName.equals("displayText")) {
                        if (isChannelTag) {
                            VTAB_DisplayText = tagValueBuilder.toString();
                        }
                    } else if (qName.equals("verbalTable")) {
                        // Clearing VTAB_Available sends later sensorMax and sensorMin values back
                        // to the channel.
                        if (isChannelTag) {
                            VTAB_DisplayText = "";
                            VTAB_Sensor_Max = Double.NaN;
                            VTAB_Sensor_Min = Double.NaN;
                            VTAB_Available = false;
                        }
                    } else if (qName.equals("VerbalTableEntry")) {
                        if (isChannelTag) {
                            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
                                    "@@@@ VTAB VTAB_Sensor_Min:" + VTAB_Sensor_Min
                                            + ":VTAB_Sensor_Max: " + VTAB_Sensor_Max + " :Text"
                                            + VTAB_DisplayText);
                            // Both bounds give a range entry, and only a max gives a single-value
                            // entry. Any other case, including only a min, gives a text-only
                            // entry.
                            if ((!Double.isNaN(VTAB_Sensor_Min))
                                    && (!Double.isNaN(VTAB_Sensor_Max)))
                                mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Min,
                                        VTAB_Sensor_Max);
                            else if (Double.isNaN(VTAB_Sensor_Min)
                                    && (!Double.isNaN(VTAB_Sensor_Max)))
                                mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Max);
                            else
                                mVerbalTable.addVTabEntry(VTAB_DisplayText);

                            VTAB_DisplayText = "";
                            VTAB_Sensor_Max = Double.NaN;
                            VTAB_Sensor_Min = Double.NaN;
                            VTAB_Entry_Available = false;
                        }
                    }

                }

                @Override
                public void characters(char[] ch, int start, int length)
                        throws SAXException {
                    // Appends text that can arrive split across several calls. Whitespace between
                    // tags is collected as well and discarded at the next start tag.
                    tagValueBuilder.append(ch, start, length);
                }
            };

            InputStream inputStream = new FileInputStream(new File(fullFilePath));
            // The reader decodes the file as UTF-16. Because the InputSource wraps a character
            // stream, the parser reads that stream, and the encoding set below does not change the
            // decoding.
            Reader reader = new InputStreamReader(inputStream, "UTF-16");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-16");

            saxParser.parse(is, handler);

            // This part runs only after a complete parse. If parsing fails, no channel is removed.
            if (channelsNotActive.size() > 0) {
                for (Integer channelIdKey : channelsNotActive) {
                    // Every channel here is expected to be an IPEXCPChannelData. Any other type
                    // makes the cast throw, and the method returns false.
                    IPEXCPChannelData channelData = (IPEXCPChannelData) getChannelData()
                            .get(channelIdKey);
                    if (channelData != null) {
                        // The DAQ list id is the key under which the channel is listed for this
                        // CAN index.
                        long canID = channelData.getDaqListType().getId();
                        LinkedHashMap<Long, ArrayList<Integer>> map = getChannelDataObjectWithCANIndexKey()
                                .get(index);
                        if (map != null) {
                            ArrayList<Integer> channelKeys = map.get(canID);
                            if (channelKeys != null) {
                                channelKeys.remove(channelIdKey);
                                // A CAN id whose list becomes empty is dropped, so no empty lists
                                // stay in the map.
                                if (channelKeys.size() == 0) {
                                    map.remove(canID);
                                }
                            }
                        }

                    }
                    if (getChannelData() != null) {
                        // Removal from the channel map comes last, because the lookup above needs
                        // the entry.
                        getChannelData().remove(channelIdKey);
                    }
                }
            }

            // Reached only when parsing and the removal of inactive channels both finished without
            // an exception.
            isValidXML = true;
        } catch (Exception e) {
            isValidXML = false;
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isValidXML;
    }
}
