package com.minemex.ipemotion.utils;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEXCPChannelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads channel definitions from XML files with SAX into insertion-ordered maps and enforces a
 * limit of 250 channels.
 */
public class IPESAXParser {

    /**
     * Channel id to channel, in insertion order. The order decides which channels survive the 250
     * limit.
     */
    private LinkedHashMap<Integer, IPEChannelData> channel_Data;
    private LinkedHashMap<Integer, IPEChannelData> abk_channel_Data;
    /**
     * CAN index, then CAN id (or DAQ list id for XCP), then the list of channel ids in
     * channel_Data. The trimming step keeps these lists in step with channel_Data.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channel_Data_Object_With_CAN_Index_key;
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> abk_channel_Data_Object_With_CAN_Index_key;

    private ArrayList<ChannelToBeRead> channelsToBeRead;
    private LinkedHashMap<Integer, XCPChannelToBeRead> xcpChannelsToBeRead;

    private IPESAXParserListener mCallback;

    /**
     * Shared by all handlers of this instance and reset on every start tag.
     */
    private StringBuilder tagValueBuilder = new StringBuilder();



    /**
     * Caps channel_Data at 250 entries. XCP files keep the first 250. CAN files split the limit
     * 125/125 between CAN1 and CAN2, and an unused share moves to the other bus. Removed ids are
     * also removed from the id lists in channel_Data_Object_With_CAN_Index_key. Below 251 entries
     * nothing changes.
     */
    private void checkIfCANDBChannelsExceedMaxChannels(boolean isXCPFile) {
        try {
            if (channel_Data != null) {
                if (channel_Data.size() > 250) {
                    // Keys are copied first so entries can be removed from channel_Data inside the
                    // loops below without a ConcurrentModificationException; removal keeps the
                    // insertion order of the survivors.
                    ArrayList<Integer> keySet = new ArrayList<Integer>(channel_Data.keySet());
                    LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> removedCanKeys = null;
                    int channelsToReadFromXCP = 0;
                    int channelsToReadFromCan1 = 0;
                    int channelsToReadFromCan2 = 0;
                    int can1ChannelListSize = 0;
                    int can2ChannelListSize = 0;
                    ArrayList<Integer> canIndexKeySet = new ArrayList<Integer>(channel_Data_Object_With_CAN_Index_key.keySet());

                    //Calculate no. of channels to read from both CAN
                    if (isXCPFile) {
                        channelsToReadFromXCP = 250;
                    } else {
                        for (final Integer integer : channel_Data.keySet()) {
                            final int key = integer.intValue();
                            IPEChannelData mIPEChannelData =
                                    channel_Data.get(key);
                            if (mIPEChannelData != null) {
                                if (mIPEChannelData.getCANIndex() == 1) {
                                    can1ChannelListSize++;
                                } else if (mIPEChannelData.getCANIndex() == 2) {
                                    can2ChannelListSize++;
                                }
                            }
                        }

                        if (can1ChannelListSize != 0 && can2ChannelListSize != 0) {
                            if (can1ChannelListSize >= 125 &&
                                    can2ChannelListSize >= 125) {
                                channelsToReadFromCan1 = 125;
                                channelsToReadFromCan2 = 125;
                            } else if (can1ChannelListSize >= 125 &&
                                    can2ChannelListSize < 125) {
                                // When CAN2 has fewer than 125 channels, CAN1 takes the unused
                                // part of CAN2's half. For example, with can1 = 200 and can2 = 60,
                                // CAN1 gets 125 - 60 + 125 = 190 and CAN2 keeps all 60, which
                                // makes 250.
                                channelsToReadFromCan1 = 125 - can2ChannelListSize + 125;
                                channelsToReadFromCan2 = can2ChannelListSize;
                            } else if (can1ChannelListSize < 125 &&
                                    can2ChannelListSize >= 125) {
                                channelsToReadFromCan2 = 125 - can1ChannelListSize + 125;
                                channelsToReadFromCan1 = can1ChannelListSize;
                            }

                            // Each quota is capped at the number of channels that bus actually
                            // has, so the countdown below never expects more channels than exist.
                            if (channelsToReadFromCan1 > can1ChannelListSize) {
                                channelsToReadFromCan1 = can1ChannelListSize;
                            }
                            if (channelsToReadFromCan2 > can2ChannelListSize) {
                                channelsToReadFromCan2 = can2ChannelListSize;
                            }
                        } else {
                            // If only one bus has channels, that bus may keep all 250.
                            if (can1ChannelListSize != 0) {
                                channelsToReadFromCan1 = 250;
                            }
                            if (can2ChannelListSize != 0) {
                                channelsToReadFromCan2 = 250;
                            }
                        }
                    }

                    IPELog.trace(com.minemex.ipemotion.logging.IPETraceCategory.NORMAL, "IPESAXParser", "channelsToReadFromCan1" +
                        channelsToReadFromCan1 +
                        " channelsToReadFromCan2  /:" + channelsToReadFromCan2);

                    if (isXCPFile) {
                        for (int i=0; i < keySet.size();i++) {
                            final int key = keySet.get(i).intValue();
                            IPEChannelData mIPEChannelData =
                                    channel_Data.get(key);
                            // After the first 250 entries in insertion order, every further entry
                            // is removed and recorded in removedCanKeys.
                            if (channelsToReadFromXCP == 0) {
                                if (removedCanKeys == null) {
                                    removedCanKeys =
                                            new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
                                }
                                LinkedHashMap<Long, ArrayList<Integer>> removedCanIds =
                                        removedCanKeys.get(Integer.valueOf(mIPEChannelData.getCANIndex()));
                                if (removedCanIds == null) {
                                    removedCanIds = new LinkedHashMap<Long, ArrayList<Integer>>();
                                }
                                ArrayList<Integer> removedChannelIds =
                                        removedCanIds.get(Long.valueOf((long) ((IPEXCPChannelData)mIPEChannelData).getDaqListType().getId()));
                                if (removedChannelIds == null) {
                                    removedChannelIds = new ArrayList<Integer>();
                                }
                                removedChannelIds.add(Integer.valueOf(key));
                                removedCanIds.put(Long.valueOf((long) ((IPEXCPChannelData)mIPEChannelData).getDaqListType().getId()),
                                        removedChannelIds);
                                removedCanKeys.put(Integer.valueOf(mIPEChannelData.getCANIndex()),
                                        removedCanIds);
                                channel_Data.remove(Integer.valueOf(key));
                            } else {
                                channelsToReadFromXCP--;
                            }
                        }
                    } else {
                        for (int i = 0; i < keySet.size(); i++) {
                            final int key = keySet.get(i).intValue();
                            IPEChannelData mIPEChannelData =
                                    channel_Data.get(key);
                            boolean removeChannel = false;
                            // Channels whose CAN index is neither 1 nor 2 never set removeChannel,
                            // so they are always kept and do not use up either quota.
                            if (mIPEChannelData.getCANIndex() == 1) {
                                if (channelsToReadFromCan1 == 0) {
                                    removeChannel = true;
                                } else {
                                    channelsToReadFromCan1--;
                                }
                            }
                            if (mIPEChannelData.getCANIndex() == 2) {
                                if (channelsToReadFromCan2 == 0) {
                                    removeChannel = true;
                                } else {
                                    channelsToReadFromCan2--;
                                }
                            }
                            if (removeChannel == true) {
                                if (removedCanKeys == null) {
                                    removedCanKeys =
                                            new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
                                }
                                LinkedHashMap<Long, ArrayList<Integer>> removedCanIds =
                                        removedCanKeys.get(Integer.valueOf(mIPEChannelData.getCANIndex()));
                                if (removedCanIds == null) {
                                    removedCanIds = new LinkedHashMap<Long, ArrayList<Integer>>();
                                }
                                ArrayList<Integer> removedChannelIds =
                                        removedCanIds.get(Long.valueOf(mIPEChannelData.getCAN_ID()));
                                if (removedChannelIds == null) {
                                    removedChannelIds = new ArrayList<Integer>();
                                }
                                removedChannelIds.add(Integer.valueOf(key));
                                removedCanIds.put(Long.valueOf(mIPEChannelData.getCAN_ID()),
                                        removedChannelIds);
                                removedCanKeys.put(Integer.valueOf(mIPEChannelData.getCANIndex()),
                                        removedCanIds);
                                channel_Data.remove(Integer.valueOf(key));
                            }
                        }
                    }

                    IPELog.trace(com.minemex.ipemotion.logging.IPETraceCategory.NORMAL, "IPESAXParser", "channel to read from xcp :" + channel_Data.size());


                    //remove channels from channel_Data_Object_With_CAN_Index_key
                    for (int i = 0; i < canIndexKeySet.size(); i++) {
                        if (removedCanKeys.containsKey(canIndexKeySet.get(i))) {
                            LinkedHashMap<Long, ArrayList<Integer>> removedCanIds =
                                    removedCanKeys.get(canIndexKeySet.get(i));
                            ArrayList<Long> canIdsList = new ArrayList<Long>(
                                    channel_Data_Object_With_CAN_Index_key.get(canIndexKeySet.get(i)).keySet());
                            for (int j = 0; j < canIdsList.size(); j++) {
                                if (removedCanIds.containsKey(canIdsList.get(j))) {
                                    ArrayList<Integer> removedChannelIds =
                                            removedCanIds.get(canIdsList.get(j));
                                    // The id list is copied, filtered, and then written back under
                                    // the same CAN id, so the nested map's key order is preserved.
                                    ArrayList<Integer> channelIdsList = new ArrayList<Integer>(
                                            channel_Data_Object_With_CAN_Index_key.get(canIndexKeySet.get(i)).
                                                    get(canIdsList.get(j)));
                                    for (final Integer integer : removedChannelIds) {
                                        // Integer.valueOf makes this call remove(Object), which
                                        // removes the channel id by value. Calling remove(int)
                                        // would remove by position instead.
                                        channelIdsList.remove(Integer.valueOf(integer.intValue()));
                                    }
                                    channel_Data_Object_With_CAN_Index_key.get(canIndexKeySet.get(i)).
                                            put(canIdsList.get(j), channelIdsList);
                                }
                            }
                        }
                    }

                    //Notify user by callback
                    if (mCallback != null) {
                        // The listener is told only after both maps have been trimmed, and only
                        // when the count went above 250.
                        mCallback.onChannelLimitExceeded();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. In that case the callback is skipped, and
            // channel_Data may already be partly trimmed.
            IPELog.error(com.minemex.ipemotion.logging.IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
    }




    private boolean addChannelToReadFromIACFile(ChannelToBeRead channelToRead) {
        if (channelsToBeRead == null) {
            channelsToBeRead = new ArrayList<ChannelToBeRead>();
        }
        return channelsToBeRead.add(channelToRead);
    }

    private ArrayList<ChannelToBeRead> getChannelsToReadFromIACFile() {
        return channelsToBeRead;
    }

    private void clearChannelsToReadFromIACFile() {
        if (channelsToBeRead != null) {
            channelsToBeRead.clear();
        }
    }



    private void addXCPChannelToReadFromIACFile(int channelID,
                                                XCPChannelToBeRead channelToRead) {
        if (xcpChannelsToBeRead == null) {
            xcpChannelsToBeRead = new LinkedHashMap<Integer, XCPChannelToBeRead>();
        }
        // A second channel with the same channelID replaces the first one while keeping its
        // original position.
        xcpChannelsToBeRead.put(channelID, channelToRead);
    }

    private LinkedHashMap<Integer, XCPChannelToBeRead> getXCPChannelsToReadFromIACFile() {
        return xcpChannelsToBeRead;
    }

    private void clearXCPChannelsToReadFromIACFile() {
        if (xcpChannelsToBeRead != null) {
            xcpChannelsToBeRead.clear();
        }
    }

    private void addChannelData(int uniqueChannelId, IPEChannelData channelData) {
        if (channel_Data == null) {
            channel_Data = new LinkedHashMap<Integer, IPEChannelData>();
        }
        channel_Data.put(uniqueChannelId, channelData);
    }

    private void addAbkChannelData(int uniqueChannelId, IPEChannelData channelData) {
        if (abk_channel_Data == null) {
            abk_channel_Data = new LinkedHashMap<Integer, IPEChannelData>();
        }
        abk_channel_Data.put(uniqueChannelId, channelData);
    }

    private void addAllAbkChannelData(LinkedHashMap<Integer, IPEChannelData> allChannelData) {
        if (abk_channel_Data == null) {
            abk_channel_Data = new LinkedHashMap<Integer, IPEChannelData>();
        }
        abk_channel_Data.putAll(allChannelData);
    }

    private void addAllChannelData(LinkedHashMap<Integer, IPEChannelData> allChannelData) {
        if (channel_Data == null) {
            channel_Data = new LinkedHashMap<Integer, IPEChannelData>();
        }
        channel_Data.putAll(allChannelData);
    }

    /**
     * Returns the live map, not a copy; the result is null until something has been added.
     */
    public LinkedHashMap<Integer, IPEChannelData> getChannelData() {
        return channel_Data;
    }

    public LinkedHashMap<Integer, IPEChannelData> getAbkChannelData() {
        return abk_channel_Data;
    }

    private void clearChannelData() {
        if (channel_Data != null) {
            channel_Data.clear();
        }
    }

    private void clearAbkChannelData() {
        if (abk_channel_Data != null) {
            abk_channel_Data.clear();
        }
    }

    private void addEmptyChannelData() {
        if (channel_Data == null) {
            channel_Data = new LinkedHashMap<Integer, IPEChannelData>();
        }
    }

    private void addChannelDataObjectWithCANIndexKey(int canIndex,
                                                     LinkedHashMap<Long, ArrayList<Integer>> canIDMap) {
        if (channel_Data_Object_With_CAN_Index_key == null) {
            channel_Data_Object_With_CAN_Index_key =
                    new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
        }
        channel_Data_Object_With_CAN_Index_key.put(canIndex, canIDMap);
    }

    private void addAllChannelDataObjectWithCANIndexKey(LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> allChannelData) {
        if (channel_Data_Object_With_CAN_Index_key == null) {
            channel_Data_Object_With_CAN_Index_key =
                    new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
        }
        channel_Data_Object_With_CAN_Index_key.putAll(allChannelData);
    }

    private void addAbkChannelDataObjectWithCANIndexKey(int canIndex,
                                                        LinkedHashMap<Long, ArrayList<Integer>> canIDMap) {
        if (abk_channel_Data_Object_With_CAN_Index_key == null) {
            abk_channel_Data_Object_With_CAN_Index_key =
                    new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
        }
        abk_channel_Data_Object_With_CAN_Index_key.put(canIndex, canIDMap);
    }

    private void addAbkAllChannelDataObjectWithCANIndexKey(LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> allChannelData) {
        if (abk_channel_Data_Object_With_CAN_Index_key == null) {
            abk_channel_Data_Object_With_CAN_Index_key =
                    new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
        }
        abk_channel_Data_Object_With_CAN_Index_key.putAll(allChannelData);
    }

    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getChannelDataObjectWithCANIndexKey() {
        return channel_Data_Object_With_CAN_Index_key;
    }

    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getAbkChannelDataObjectWithCANIndexKey() {
        return abk_channel_Data_Object_With_CAN_Index_key;
    }

    private void clearChannelDataObjectWithCANIndexKey() {
        if (channel_Data_Object_With_CAN_Index_key != null) {
            channel_Data_Object_With_CAN_Index_key.clear();
        }
    }

    private void clearabkChannelDataObjectWithCANIndexKey() {
        if (abk_channel_Data_Object_With_CAN_Index_key != null) {
            abk_channel_Data_Object_With_CAN_Index_key.clear();
        }
    }

    private void addEmptyChannelDataObjectWithCANIndexKey() {
        if (channel_Data_Object_With_CAN_Index_key == null) {
            channel_Data_Object_With_CAN_Index_key =
                    new LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>>();
        }
    }

    /**
     * The constructor always overwrites both defaults, so NONE and -1 are never seen through the
     * getters.
     */
    private class XCPChannelToBeRead {
        private IPEXCPChannelData.DAQListType daqList = IPEXCPChannelData.DAQListType.NONE;
        private long channelId = -1;

        public XCPChannelToBeRead (IPEXCPChannelData.DAQListType daqListName,long channel_id){
            this.daqList = daqListName;
            this.channelId = channel_id;
        }

        public long getChannelId(){
            return this.channelId;
        }

        public IPEXCPChannelData.DAQListType getDaqList(){
            return this.daqList;
        }
    }

    private class ChannelToBeRead {

        private String networkName = null;
        private String nodeName = null;
        private String canIdNames = null;
        private String channelName = null;
        private String originalChannelName = null;
        private long canID;

        public ChannelToBeRead(String networkName, String nodeName,
                               String canIdNames, long canID , String channelName,
                               String originalChannelName) {
            this.networkName = networkName;
            this.nodeName = nodeName;
            this.canIdNames = canIdNames;
            this.channelName = channelName;
            this.originalChannelName = originalChannelName;
            this.canID = canID;
        }
    }

    /**
     * First pass over a CAN database XML file. For every signal it adds one ChannelToBeRead
     * holding its network, node, message name, CAN id and names. Returns false on any exception,
     * and channels added before the failure stay in channelsToBeRead.
     */
    private boolean firstParseOfCANDBFile(final int canIndex, final String fileName) {
        boolean isValidXML = true;
        try {
            SAXParser saxParser = getNewSAXParser();

            DefaultHandler handler = new DefaultHandler() {
                long canID;
                String txMessageName;
                boolean isNetworkTag = false;
                boolean isNodeTag = false;
                boolean isTxMessageTag = false;
                boolean isAttributeTag = false;
                boolean isSignalTag = false;
                boolean isOriginalNameAttribute = false;
                String networkName = null;
                String nodeName = null;
                String channelName = null;
                String originalChannelName = null;

                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes) throws SAXException {
                    // The shared builder is emptied at every start tag, so at an end tag it holds
                    // only the text since the most recent start tag. That is the element's value
                    // for leaf elements such as Name, Value and ID.
                    tagValueBuilder.setLength(0);
                    if (qName.equals("Network")) {
                        isNetworkTag = true;
                    }
                    else if (qName.equals("Node")) {
                        isNodeTag = true;
                    }
                    else if (qName.equals("TxMessage")) {
                        isTxMessageTag = true;
                    }
                    else if (qName.equals("Attribute")) {
                        isAttributeTag = true;
                    }
                    else if (qName.equals("Signal")) {
                        isSignalTag = true;
                    }
                }

                public void endElement(String uri, String localName,
                                       String qName) throws SAXException {
                    if (qName.equals("Network")) {
                        isNetworkTag = false;
                    }
                    else if (qName.equals("Node")) {
                        isNodeTag = false;
                    }
                    else if (qName.equals("Name")) {
                        // The meaning of a Name element depends on which enclosing tags are open:
                        // only Network open means the network name, Node also open means the node
                        // name, and TxMessage also open means the message name.
                        if (isNetworkTag == true && isNodeTag == false &&
                                isTxMessageTag == false && isAttributeTag == false &&
                                isSignalTag == false) {

                            networkName = tagValueBuilder.toString();
                        }
                        else if (isNetworkTag == true && isNodeTag == true &&
                                isTxMessageTag == false && isAttributeTag == false &&
                                isSignalTag == false) {

                            nodeName = tagValueBuilder.toString();
                        }
                        else if (isNetworkTag == true && isNodeTag == true &&
                                isTxMessageTag == true && isAttributeTag == false &&
                                isSignalTag == false) {

                            txMessageName = tagValueBuilder.toString();
                        }
                        else if (isNetworkTag == true && isNodeTag == true &&
                                isTxMessageTag == true && isAttributeTag == true &&
                                isSignalTag == true) {

                            // This is an Attribute's Name inside a Signal. It arms the flag so
                            // that the next Value is taken as the original channel name.
                            if (tagValueBuilder.toString().equals("OriginalName")) {
                                isOriginalNameAttribute = true;
                            }
                        }
                        else if (isNetworkTag == true && isNodeTag == true &&
                                isTxMessageTag == true && isAttributeTag == false &&
                                isSignalTag == true) {

                            channelName = tagValueBuilder.toString();
                            // A signal is recorded as soon as its Name closes, outside any
                            // Attribute. So its original name is included only if the OriginalName
                            // attribute appears earlier in the same Signal; otherwise
                            // originalChannelName is null.
                            addChannelToReadFromIACFile(new ChannelToBeRead(networkName,
                                                                            nodeName,
                                                                            txMessageName,
                                                                            canID,
                                                                            channelName,
                                                                            originalChannelName));
                        }
                    }
                    else if (qName.equals("Value")) {
                        if (isNetworkTag == true && isNodeTag == true &&
                                isTxMessageTag == true && isAttributeTag == true &&
                                isSignalTag == true && isOriginalNameAttribute == true) {
                            originalChannelName = tagValueBuilder.toString();
                            // The flag is cleared so that later Value elements of other attributes
                            // are not taken as the original name.
                            isOriginalNameAttribute = false;
                        }
                    }
                    else if (qName.equals("TxMessage")) {
                        isTxMessageTag = false;
                    }
                    else if (qName.equals("Attribute")) {
                        isAttributeTag = false;
                    }
                    else if (qName.equals("Signal")) {
                        isSignalTag = false;
                        // Both names are reset at the end of every Signal so the next signal does
                        // not inherit them.
                        channelName = null;
                        originalChannelName = null;
                    }
                    else if (qName.equals("ID")) {
                        // Parsed as a decimal long. Text that is not a number throws, which aborts
                        // the whole parse and makes the method return false. canID is not reset
                        // per message, so signals read before a message's ID element carry the
                        // previous message's id.
                        canID = Long.valueOf(tagValueBuilder.toString()).longValue();
                    }
                }

                public void characters(char ch[], int start, int length) throws SAXException {
                    tagValueBuilder.append(ch, start, length);
                }
            };

            InputStream inputStream = new FileInputStream(new File(fileName));
            // The file is always decoded as UTF-8, and the parser reads characters from this
            // Reader.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
        }
        catch (Exception e) {
            // IO, XML and number-format errors all end up here, and each is reported only as an
            // invalid file.
            isValidXML = false;
            IPELog.error(com.minemex.ipemotion.logging.IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isValidXML;
    }

}
