package com.minemex.ipemotion.utils;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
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

public class IPESAXParser {
    /**
     * Static, so ids keep counting across every instance and every parsed file; the start of -1
     * makes the first channel get 0.
     */
    private static int uniqueChannelID_Gen = -1;
    private LinkedHashMap<Integer, IPEChannelData> channel_Data;
    private StringBuilder tagValueBuilder = new StringBuilder();


    /**
     * Special method to firstParseOfXCPCANDBFileWhenNoIAC based on canIndex and filePath
     * Creates new sax parser, then parse the file for xcp
     *
     * @params index, filePath
     * @returns true for success otherwise false
     */
    private boolean firstParseOfXCPCANDBFileWhenNoIAC(int index, String filePath) {
        // Returns true only when the file parsed and held at least one channel. Each channel is
        // stored under its unique id, and also under index and its DAQ list type id.
        boolean isValidXML;
        try {
            SAXParser saxParser = getNewSAXParser();
            final LinkedHashMap<Integer, IPEXCPChannelData> temp_ChannelData = new LinkedHashMap<>();
            final ArrayList<Integer> channelsNotActive = new ArrayList<>();
            // The flags below track which element the parser is in; values are taken only inside a
            // Channel.
            DefaultHandler handler = new DefaultHandler() {
                IPEXCPChannelData mXCPChannelData;
                VerbalTable mVerbalTable;
                // flags
                boolean isChannelTag = false, isDAQListXCPTag = false, VTAB_Entry_Available = false, VTAB_Available = false, isChannelActive = false;
                int isDAQListXCPTagCount = -1, digitsAfterDecimal = 0;
                double displayMax = Double.NaN, displayMin = Double.NaN, sensorMax = Double.NaN, sensorMin = Double.NaN, VTAB_Sensor_Max = Double.NaN, VTAB_Sensor_Min = Double.NaN;
                String VTAB_ChannelName = null, VTAB_DisplayText = null;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Text is collected from the last start tag onward, because SAX may deliver
                    // one value in several characters calls. Only leaf elements give a usable
                    // value; a parent's end tag sees only what followed its last child's start
                    // tag.
                    tagValueBuilder.setLength(0);
                    if (qName.equals("active")) {
                        isChannelActive = false;
                    } else if (qName.equals("Channel")) {
                        isChannelTag = true;
                        uniqueChannelID_Gen++;
                        // Skips ids already taken by channels of this parse, so two channels never
                        // share a key in temp_ChannelData.
                        uniqueChannelID_Gen = getUniqueChannelIndexForXCPChannelsWithoutIAC(temp_ChannelData, uniqueChannelID_Gen);
                        mXCPChannelData = new IPEXCPChannelData();
                        // Concept: as there can be channels with same name/signal in different NDB files, mapping this information CAN_Index will maintain the uniqueness
                        mXCPChannelData.setUniqueChannelId(uniqueChannelID_Gen);
                        mXCPChannelData.setCANIndex(index);
                        // DAQ list type follows the order of the DaqListXcp tags read so far
                        if (isDAQListXCPTagCount == 0) {
                            mXCPChannelData.setDaqListType(IPEXCPChannelData.DAQListType.SLOW);
                        } else if (isDAQListXCPTagCount == 1) {
                            mXCPChannelData.setDaqListType(IPEXCPChannelData.DAQListType.MEDIUM);
                        } else if (isDAQListXCPTagCount == 2) {
                            mXCPChannelData.setDaqListType(IPEXCPChannelData.DAQListType.FAST);
                        }

                        // Per-channel values are reset so a channel without sensor bounds or a
                        // verbal table does not inherit the previous channel's values.
                        sensorMax = Double.NaN;
                        sensorMin = Double.NaN;
                        VTAB_ChannelName = "";
                        VTAB_DisplayText = "";
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;
                    } else if (qName.equals("DaqListXcp")) {
                        isDAQListXCPTag = true;
                        isDAQListXCPTagCount += 1;
                    } else if (qName.equals("verbalTable")) {
                        VTAB_Available = true;
                        // An existing table on the channel is reused, so entries from several
                        // verbalTable elements within one channel accumulate.
                        mVerbalTable = mXCPChannelData.getVerbalTable();
                        if (mVerbalTable == null) {
                            mVerbalTable = new VerbalTable();
                            mXCPChannelData.setVerbalTable(mVerbalTable);
                        }
                    } else if (qName.equals("VerbalTableEntry")) {
                        VTAB_Entry_Available = true;
                        VTAB_DisplayText = "";
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    // An ipAddress inside a DaqListXcp is ignored; only the one outside sets the
                    // XCP address.
                    if (qName.equals("ipAddress")) {
                        if (!isDAQListXCPTag) {
                            //xcp IP Address
                            setXCPIPAddress(tagValueBuilder.toString());
                        }
                    } else if (qName.equals("DaqListXcp")) {
                        isDAQListXCPTag = false;
                    } else if (qName.equals("active")) {
                        // Boolean.parseBoolean ignores case and gives false for any text other
                        // than "true". Inactive channels are removed after registration.
                        isChannelActive = Boolean.parseBoolean(tagValueBuilder.toString());
                    } else if (qName.equals("Channel")) {
                        // Linear scaling from binary to physical, physical = binary * factor +
                        // offset. Example: binary 0..4095 and physical 0..10 give factor 10/4095 ≈
                        // 0.002442 and offset 10 - 4095 * factor = 0. If binaryMax equals
                        // binaryMin, the double division yields infinity or NaN rather than
                        // throwing.
                        double factor = (mXCPChannelData.getPhysicalMax() - mXCPChannelData.getPhysicalMin()) / (mXCPChannelData.getBinaryMax() - mXCPChannelData.getBinaryMin());
                        double offset = mXCPChannelData.getPhysicalMax() - (mXCPChannelData.getBinaryMax() * ((mXCPChannelData.getPhysicalMax() - mXCPChannelData.getPhysicalMin()) / (mXCPChannelData.getBinaryMax() - mXCPChannelData.getBinaryMin())));
                        mXCPChannelData.setFactor((float) (factor));
                        mXCPChannelData.setOffset((float) (offset));
                        // The sensor scaling is set only when both sensorMax and sensorMin were
                        // read outside a verbal table. Example: sensor 4..20 and physical 0..100
                        // give factor 100 / 16 = 6.25 and offset 100 - 20 * 6.25 = -25.
                        if (!Double.isNaN(sensorMax) && !Double.isNaN(sensorMin)) {
                            double sensorRange = sensorMax - sensorMin;
                            double channelRange = mXCPChannelData.getPhysicalMax() - mXCPChannelData.getPhysicalMin();
                            factor = channelRange / sensorRange;
                            offset = mXCPChannelData.getPhysicalMax() - (sensorMax * factor);
                            mXCPChannelData.setSensorFactor((float) (factor));
                            mXCPChannelData.setSensorOffset((float) (offset));
                        }
                        // A channel without a dataType ends with bit count 0 instead of null.
                        if (mXCPChannelData.getBitCount() == null) {
                            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "channel " + mXCPChannelData.getUniqueChannelId() + " does not have bit count value");
                            mXCPChannelData.setBitCount(0);
                        }
                        temp_ChannelData.put(mXCPChannelData.getUniqueChannelId(), mXCPChannelData);
                        if (!isChannelActive) {
                            channelsNotActive.add(mXCPChannelData.getUniqueChannelId());
                        }
                        isChannelTag = false;
                    } else if (qName.equals("binaryMax")) {
                        // Values read outside a Channel element are ignored.
                        if (isChannelTag) {
                            mXCPChannelData.setBinaryMax(Double.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("binaryMin")) {
                        if (isChannelTag) {
                            mXCPChannelData.setBinaryMin(Double.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("comment")) {
                        if (isChannelTag) {
                            mXCPChannelData.setCanComment(tagValueBuilder.toString());
                        }
                    } else if (qName.equals("dataDirection")) {
                        // not used
                    } else if (qName.equals("noValueValue")) {
                        if (isChannelTag) {
                            mXCPChannelData.setNoValueValue(tagValueBuilder.toString());
                        }
                    } else if (qName.equals("physicalMax")) {
                        if (isChannelTag) {
                            mXCPChannelData.setPhysicalMax(Double.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("physicalMin")) {
                        if (isChannelTag) {
                            mXCPChannelData.setPhysicalMin(Double.valueOf(tagValueBuilder.toString()));
                        }
                    } else if (qName.equals("sensorUnit")) {
                        if (isChannelTag) {
                            mXCPChannelData.setChannelUnit(tagValueBuilder.toString().trim());
                        }
                    } else if (qName.equals("physicalUnit")) {
                        // A non-empty physicalUnit replaces a sensorUnit; whichever of the two
                        // comes later in the channel decides the unit.
                        if (isChannelTag) {
                            if (!IPEUtils.getInstance().isStringEmpty(tagValueBuilder.toString())) {
                                mXCPChannelData.setChannelUnit(tagValueBuilder.toString().trim());
                            }
                        }
                    } else if (qName.equals("digitaAfterDecimal")) {
                        if (isChannelTag) {
                            digitsAfterDecimal = Integer.valueOf(tagValueBuilder.toString());
                            mXCPChannelData.setDigitsAfterDecimal(digitsAfterDecimal);
                        }
                    } else if (qName.equals("displayMax")) {
                        if (isChannelTag) {
                            displayMax = Double.valueOf(tagValueBuilder.toString());
                            mXCPChannelData.setDisplayMax(displayMax);
                        }
                    } else if (qName.equals("displayMin")) {
                        if (isChannelTag) {
                            displayMin = Double.valueOf(tagValueBuilder.toString());
                            mXCPChannelData.setDisplayMin(displayMin);
                        }
                    } else if (qName.equalsIgnoreCase("name")) {
                        if (isChannelTag) {
                            mXCPChannelData.setCanSignalName(tagValueBuilder.toString());
                        }
                    } else if (qName.equals("dataType")) {
                        if (isChannelTag) {
                            // A non-numeric dataType throws NumberFormatException, which ends the
                            // parse and makes the method return false.
                            mXCPChannelData.setDataType(getChannelDataType(Integer.valueOf(tagValueBuilder.toString())));
                            mXCPChannelData.setBitCount(getBitSize(Integer.valueOf(tagValueBuilder.toString())));
                        }
                    } else if (qName.equals("sensorMax")) {
                        if (isChannelTag) {
                            // Inside a verbal table, sensorMax and sensorMin bound the current
                            // entry and do not change the channel's sensor range.
                            if (VTAB_Available) {
                                VTAB_Sensor_Max = Double.valueOf(tagValueBuilder.toString());
                            } else {
                                sensorMax = Double.valueOf(tagValueBuilder.toString());
                                // new BigDecimal(double) keeps the exact binary value of the
                                // double, not the decimal text from the file.
                                mXCPChannelData.setSensorMax(new BigDecimal(sensorMax));
                            }
                        }
                    } else if (qName.equals("sensorMin")) {
                        if (isChannelTag) {
                            if (VTAB_Available) {
                                VTAB_Sensor_Min = Double.valueOf(tagValueBuilder.toString());
                            } else {
                                sensorMin = Double.valueOf(tagValueBuilder.toString());
                                mXCPChannelData.setSensorMin(new BigDecimal(sensorMin));
                            }
                        }
                    } else if (qName.equals("defaultText")) {
                        if (isChannelTag) {
                            if (mVerbalTable != null) {
                                mVerbalTable.defaultText = tagValueBuilder.toString();
                            }
                        }
                    } else if (qName.equals("displayText")) {
                        if (isChannelTag) {
                            VTAB_DisplayText = tagValueBuilder.toString();
                        }
                    } else if (qName.equals("verbalTable")) {
                        if (isChannelTag) {
                            VTAB_DisplayText = "";
                            VTAB_Sensor_Max = Double.NaN;
                            VTAB_Sensor_Min = Double.NaN;
                            VTAB_Available = false;
                        }
                    } else if (qName.equals("VerbalTableEntry")) {
                        if (isChannelTag) {
                            // An entry with both bounds is added as a range, and one with only a
                            // max as a single value. Any other entry is added as text alone, so a
                            // min given without a max is dropped.
                            if (!Double.isNaN(VTAB_Sensor_Min) && !Double.isNaN(VTAB_Sensor_Max)) {
                                mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Min, VTAB_Sensor_Max);
                            } else if (Double.isNaN(VTAB_Sensor_Min) && !Double.isNaN(VTAB_Sensor_Max)) {
                                mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Max);
                            } else {
                                mVerbalTable.addVTabEntry(VTAB_DisplayText);
                            }
                        }
                        // Reset after every entry, even outside a Channel, so no bounds carry over
                        // into the next entry.
                        VTAB_DisplayText = "";
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;
                        VTAB_Entry_Available = false;
                    }
                }

                @Override
                public void characters(char ch[], int start, int length) throws SAXException {
                    tagValueBuilder.append(ch, start, length);
                }
            };

            InputStream inputStream = new FileInputStream(new File(filePath));
            // The reader decodes the file as UTF-16. setEncoding on an InputSource that already
            // holds a character stream does not change how that stream is decoded.
            Reader reader = new InputStreamReader(inputStream, "UTF-16");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-16");
            saxParser.parse(is, handler);
            // A file with no Channel elements returns false and adds nothing.
            if (temp_ChannelData.size() > 0) {
                for (int uniqueId : temp_ChannelData.keySet()) {
                    IPEXCPChannelData channel_Data = temp_ChannelData.get(uniqueId);
                    if (channel_Data != null) {
                        this.addChannelData(uniqueId, channel_Data);
                        // The DAQ list type id is used as the CAN id key, so channels are grouped
                        // per CAN index and then per DAQ list.
                        long canID = channel_Data.getDaqListType().getId();
                        LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> map_CANIndexKey = getChannelDataObjectWithCANIndexKey();
                        LinkedHashMap<Long, ArrayList<Integer>> map_CANIDKey_KeyList;
                        if (map_CANIndexKey != null) {
                            map_CANIDKey_KeyList = map_CANIndexKey.get(index);
                            if (map_CANIDKey_KeyList != null) {
                                ArrayList<Integer> arrayOfUniqueChannelIDs = map_CANIDKey_KeyList.get(canID);
                                if (arrayOfUniqueChannelIDs != null) {
                                    arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
                                    map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
                                } else {
                                    ArrayList<Integer> arrayOfUniqueChannelIDs1 = new ArrayList<>();
                                    arrayOfUniqueChannelIDs1.add(channel_Data.getUniqueChannelId());
                                    map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs1);
                                }
                            } else {
                                map_CANIDKey_KeyList = new LinkedHashMap<>();
                                ArrayList<Integer> arrayOfUniqueChannelIDs = new ArrayList<>();
                                arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
                                map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
                            }
                        } else {
                            map_CANIDKey_KeyList = new LinkedHashMap<>();
                            ArrayList<Integer> arrayOfUniqueChannelIDs = new ArrayList<>();
                            arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
                            map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
                        }
                        // Written back every time, so a map created in one of the else branches is
                        // also stored.
                        addChannelDataObjectWithCANIndexKey(index, map_CANIDKey_KeyList);
                    }
                }
                // Inactive channels were registered above and are taken out of both maps here; an
                // id list that becomes empty removes its key.
                if (channelsNotActive.size() > 0) {
                    for (int channelIdKey : channelsNotActive) {
                        IPEXCPChannelData channelData = (IPEXCPChannelData) getChannelData().get(channelIdKey);
                        if (channelData != null) {
                            long canID = channelData.getDaqListType().getId();
                            LinkedHashMap<Long, ArrayList<Integer>> map = getChannelDataObjectWithCANIndexKey().get(index);
                            if (map != null) {
                                ArrayList<Integer> channelKeys = map.get(canID);
                                if (channelKeys != null) {
                                    // Integer.valueOf makes this remove the id as an object;
                                    // passing the bare int would pick ArrayList.remove(int) and
                                    // remove by position.
                                    channelKeys.remove(Integer.valueOf(channelIdKey));
                                    if (channelKeys.size() == 0) {
                                        map.remove(canID);
                                    }
                                }
                            }
                        }
                        if (getChannelData() != null) {
                            getChannelData().remove(channelIdKey);
                        }
                    }
                }
                isValidXML = true;
            } else {
                isValidXML = false;
            }
            if (temp_ChannelData != null) {
                temp_ChannelData.clear();
            }
        } catch (Exception e) {
            isValidXML = false;
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isValidXML;
    }

    /**
     * Special method to getUniqueChannelIndexForXCPChannelsWithoutIAC based on temp_channelData and index
     *
     * @params temp_channelData, index
     * @returns returnIndex
     */
    private int getUniqueChannelIndexForXCPChannelsWithoutIAC(LinkedHashMap<Integer, IPEXCPChannelData> temp_channelData, int index) {
        int returnIndex = index;
        // A new index is requested only when the given id is already a key in this parse's map;
        // otherwise the id is returned unchanged.
        if (temp_channelData != null && temp_channelData.size() > 0 && temp_channelData.containsKey(index)) {
            returnIndex = getUniqueChannelIndex(index + 1);
        }
        return returnIndex;
    }

    /**
     * Inner class ChannelToBeRead
     */
    private class ChannelToBeRead {
        /**
         * Holds the names and the CAN id that checkIfChannelToBeRead compares against a
         * "/"-separated channel reference.
         */
        private long canID;
        private String networkName = null, nodeName = null, canIdNames = null, channelName = null, originalChannelName = null;

        public ChannelToBeRead(String networkName, String nodeName, String canIdNames, long canID, String channelName, String originalChannelName) {
            this.networkName = networkName;
            this.nodeName = nodeName;
            this.canIdNames = canIdNames;
            this.channelName = channelName;
            this.originalChannelName = originalChannelName;
            this.canID = canID;
        }
    }

    /**
     * checks If Channel ToBe Read based on the variables
     *
     * @params channelToRead, canID, channelReference
     * @returns true for success otherwise false
     */
    private boolean checkIfChannelToBeRead(ChannelToBeRead channelToRead, long canID, String channelReference) {
        boolean read = false;
        ChannelToBeRead channelToReadObj = channelToRead;
        // Token 0 must match the channel name or its original name. Every later token is tested
        // against network, node and CAN id names, in any order, and each of these must match at
        // least one token.
        String channelReferenceTokens[] = channelReference.split("/");

        boolean networkNameFound = false, nodeNameFound = false, canIDNameFound = false, channelNameFound = false;

        if (channelReferenceTokens != null && channelReferenceTokens.length > 0) {
            for (int i = 0; i < channelReferenceTokens.length; i++) {
                String channelReferenceToken = channelReferenceTokens[i];
                // Empty tokens are skipped, so a reference starting with "/" never matches a
                // channel name.
                if (!IPEUtils.getInstance().isStringEmpty(channelReferenceToken)) {
                    if (i == 0) {
                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.channelName, channelReferenceToken) || (!IPEUtils.getInstance().isStringEmpty(channelToReadObj.originalChannelName) && matchCharacterSequenceWithAnotherSequence(channelToReadObj.originalChannelName, channelReferenceToken))) {
                            channelNameFound = true;
                        }
                    } else {
                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.networkName, channelReferenceToken)) {
                            networkNameFound = true;
                        }

                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.nodeName, channelReferenceToken)) {
                            nodeNameFound = true;
                        }

                        // A CAN id equal to the given one counts as a match whatever the token
                        // text is, but only if at least one later token is non-empty.
                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.canIdNames, channelReferenceToken) || channelToReadObj.canID == canID) {
                            canIDNameFound = true;
                        }
                    }
                }
            }
        }

        if (networkNameFound && nodeNameFound && canIDNameFound && channelNameFound)
            read = true;

        return read;
    }

    /**
     * checks If Xcp Channel ToBe Read based on the variables
     *
     * @params channelToRead,channelReference
     * @returns true for success otherwise false
     */
    private boolean checkIfXCPChannelToBeRead(ChannelToBeRead channelToRead, String channelReference) {
        // Same as checkIfChannelToBeRead, but without the CAN id condition.
        boolean read = false;
        ChannelToBeRead channelToReadObj = channelToRead;
        String channelReferenceTokens[] = channelReference.split("/");

        boolean networkNameFound = false, nodeNameFound = false, channelNameFound = false;

        if (channelReferenceTokens != null && channelReferenceTokens.length > 0) {
            for (int i = 0; i < channelReferenceTokens.length; i++) {
                String channelReferenceToken = channelReferenceTokens[i];
                if (!IPEUtils.getInstance().isStringEmpty(channelReferenceToken)) {
                    if (i == 0) {
                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.channelName, channelReferenceToken) || (!IPEUtils.getInstance().isStringEmpty(channelToReadObj.originalChannelName) && matchCharacterSequenceWithAnotherSequence(channelToReadObj.originalChannelName, channelReferenceToken))) {
                            channelNameFound = true;
                        }
                    } else {
                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.networkName, channelReferenceToken)) {
                            networkNameFound = true;
                        }

                        if (matchCharacterSequenceWithAnotherSequence(channelToReadObj.nodeName, channelReferenceToken)) {
                            nodeNameFound = true;
                        }
                    }
                }
            }
        }

        if (networkNameFound && nodeNameFound && channelNameFound)
            read = true;

        return read;
    }

    // XCP IP ADDRESS
    private String ipAddress = null;

    /**
     * set XCP IP Address based on string input
     */
    public void setXCPIPAddress(String unSignedIntIPAddress) {
        long ip = Long.valueOf(unSignedIntIPAddress);
        ipAddress = String.format("%d.%d.%d.%d", (ip >> 24) & 0xff, (ip >> 16) & 0xff, (ip >> 8) & 0xff, ip & 0xff);
    }

    /**
     * get XCP IP Address
     *
     * @return xcpIP address as string
     */
    public String getXCPIPAddress() {
        // Null until an ipAddress element outside a DaqListXcp has been parsed.
        return this.ipAddress;
    }
    // XCP IP ADDRESS

    // VIEW DATA
    private LinkedHashMap<Integer, IPEPageData> viewData = null;

    /**
     * add view data
     */
    private void addViewData(int uniqueId, IPEPageData pageData) {
        // Created on first use, so getViewData returns null until a page has been added.
        if (viewData == null) {
            viewData = new LinkedHashMap<>();
        }
        viewData.put(uniqueId, pageData);
    }

    /**
     * get view data
     */
    public LinkedHashMap<Integer, IPEPageData> getViewData() {
        return viewData;
    }

    /**
     * clear view data
     */
    private void clearViewData() {
        // Empties the map but keeps it, so getViewData then returns an empty map instead of null.
        if (viewData != null)
            viewData.clear();
    }
    // VIEW DATA
}
