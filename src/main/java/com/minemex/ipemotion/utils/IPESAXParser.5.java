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
import java.util.ArrayList;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads CAN database and XCP IAC files with SAX and writes the results into channel data and the
 * XCP channel collection. Both parses share tagValueBuilder, so one instance must run only one
 * parse at a time.
 */
public class IPESAXParser
{

    /**
     * Pairs a channel id from the IAC file with the DAQ list it was found under. The constructor
     * always replaces the field defaults.
     */
    private class XCPChannelToBeRead
    {
        private IPEXCPChannelData.DAQListType daqList = IPEXCPChannelData.DAQListType.NONE;
        private long channelId = -1;

        public XCPChannelToBeRead(IPEXCPChannelData.DAQListType daqListName,
                                   long channel_id)
        {
            daqList = daqListName;
            channelId = channel_id;
        }

        public long getChannelId()
        {
            return channelId;
        }

        public IPEXCPChannelData.DAQListType getDaqList()
        {
            return daqList;
        }
    }

    /**
     * Keys of the channel data entries, one per Signal element in document order. The n-th Signal
     * of the CAN file is written to the entry for the key at index n.
     */
    private ArrayList<Integer> channelDataKeys;

    /**
     * Creates the list on first use so callers can fill it before the final parse. Later calls
     * return the same instance.
     */
    public ArrayList<Integer> getChannelDataKeysListForFinalParse() {
        if (channelDataKeys == null)
            channelDataKeys = new ArrayList<Integer>();
        return channelDataKeys;
    }

    /**
     * Empties the list but keeps the instance, so references taken earlier see it cleared. Does
     * nothing if the list was never created.
     */
    public void clearChannelDataKeysListForFinalParse() {
        if (channelDataKeys != null)
            channelDataKeys.clear();
    }

    /**
     * Collects the text of the element being read. It is reset at every start tag, so at an end
     * tag it holds only the text after the last child opened. For leaf elements that is the full
     * value.
     */
    private StringBuilder tagValueBuilder = new StringBuilder();

    /**
     * Second pass over a CAN database file. It fills bit position, bit count, data type, factor,
     * offset, decimal digits, multiplexing and verbal tables into the channel data selected
     * through channelDataKeys. Any exception makes it return false, including a missing or short
     * key list or an unparsable number. Values written before the failure stay in the channel
     * data.
     */
    private boolean finalParseOfCANDBFile(int canIndexOFFileToRead, String filePath)
    {
        boolean isValidXML = false;

        DefaultHandler handler;

        try
        {
            SAXParser saxParser = getNewSAXParser();

            // The flags follow the path Network, Node, TxMessage, Signal. A field is taken only
            // when all required flags are set, so matching tags outside a signal are ignored.
            handler = new DefaultHandler()
            {
                boolean isNetworkTag = false;
                boolean isNodeTag = false;
                boolean isTxMessageTag = false;
                boolean isAttributeTag = false;
                boolean isSignalTag = false;
                int signalCount = 0;
                boolean isDigitsAfterDecimalAttribute = false;
                int channelDataUniqueKey = -1;

                //Verbal table state of the current signal
                String VTAB_ChannelName = null;
                String VTAB_DisplayText = null;
                boolean VTAB_Entry_Available = false;
                boolean VTAB_Available = false;

                // NaN means no value range is open for the current signal.
                double VTAB_Sensor_Max = Double.NaN;
                double VTAB_Sensor_Min = Double.NaN;

                double mCAN_VTAB_VALUE = Double.NaN;

                Integer bitSize;
                VerbalTable mVerbalTable;

                boolean isMultiPlexor = false;
                boolean isMultiPlexd = false;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                {
                    //Clear the tag value builder
                    tagValueBuilder.setLength(0);

                    if (qName.equals("Network"))
                    {
                        isNetworkTag = true;
                    } else if (qName.equals("Node"))
                    {
                        isNodeTag = true;
                    } else if (qName.equals("TxMessage"))
                    {
                        isTxMessageTag = true;
                    } else if (qName.equals("Attribute"))
                    {
                        isAttributeTag = true;
                    } else if (qName.equals("Signal"))
                    {
                        isSignalTag = true;

                        // The signal count is the index into the key list. The list needs at least
                        // as many keys as the file has Signal elements; otherwise parsing stops
                        // and false is returned.
                        channelDataUniqueKey = channelDataKeys.get(signalCount);
                        VTAB_ChannelName = "";
                        VTAB_DisplayText = null;
                        VTAB_Sensor_Max = Double.NaN;
                        VTAB_Sensor_Min = Double.NaN;

                        IPEChannelData mChannelData = null;
                        mChannelData = getChannelData().get(channelDataUniqueKey);

                        // Only "true", in any case, marks a multiplexer. Any other value leaves
                        // the channel type unchanged.
                        if(attributes.getValue("Multiplexer") != null) {
                            isMultiPlexor = Boolean.parseBoolean(attributes.getValue("Multiplexer"));
                           if(isMultiPlexor){
                               mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEXER);
                           }
                        }

                        // Only the exact value "m" marks a multiplexed signal. It then needs a
                        // numeric MultiplexerValue attribute; otherwise Long.parseLong throws and
                        // the whole parse returns false.
                        if(attributes.getValue("MultiplexerSignal") != null) {
                            String multiplexedSignal = attributes.getValue("MultiplexerSignal");
                            if( !IPEUtils.getInstance().isStringEmpty(multiplexedSignal)
                                    && multiplexedSignal.equals("m")){
                                  isMultiPlexd = true;
                                  mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEX);
                                  mChannelData.setMultiplexValue(Long.parseLong(attributes.getValue("MultiplexerValue")));
                            }

                        }

                        // Cleared for each signal so the end tag can tell whether this Signal had
                        // a Bitsize element.
                        bitSize = null;

                    } else if (qName.equals("ValueDescription"))
                    {
                        VTAB_Entry_Available = true;

                        // The verbal table is looked up once per signal. An existing table on the
                        // channel is reused, and a new one is created only if none is present.
                        if (!VTAB_Available)
                        {
                            VTAB_Available = true;
                            mVerbalTable = getChannelData().get(channelDataUniqueKey).getVerbalTable();

                            if (mVerbalTable == null)
                            {
                                mVerbalTable = new VerbalTable();
                                getChannelData().get(channelDataUniqueKey).setVerbalTable(mVerbalTable);

                            }
                        }
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException
                {
                    if (qName.equals("Network"))
                    {
                        isNetworkTag = false;
                    } else if (qName.equals("Node"))
                    {
                        isNodeTag = false;

                    } else if (qName.equals("Name"))
                    {
                        if(isNetworkTag
                            && isNodeTag
                            && isTxMessageTag
                            && isSignalTag
                            && isAttributeTag)
                        {
                            // Marks the next Value inside this Attribute as the
                            // DigitsAfterDecimalPoint value, so the Name must come before its
                            // Value.
                            if(tagValueBuilder.toString().equals("DigitsAfterDecimalPoint"))
                            {
                                isDigitsAfterDecimalAttribute = true;
                            }
                        }
                    } else if (qName.equals("Value"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag
                                && isAttributeTag
                                && isDigitsAfterDecimalAttribute)
                        {
                            //The value of the DigitsAfterDecimalPoint attribute
                            getChannelData().get(channelDataUniqueKey).setDigitsAfterDecimal(Integer.valueOf(tagValueBuilder.toString()));
                            // Reset so that later attribute values are not taken as decimal
                            // digits.
                            isDigitsAfterDecimalAttribute = false;
                        }


                        // The value is kept for the following Descr, so within each
                        // ValueDescription the Value must come before its Descr.
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag
                                && VTAB_Entry_Available)
                        {
                            //Raw value of the current verbal table entry
                            mCAN_VTAB_VALUE = Double.valueOf(tagValueBuilder.toString());
                        }

                    }

                    else if (qName.equals("Bitposition"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag)
                        {
                            getChannelData().get(channelDataUniqueKey)
                                    .setStartBit(Integer.valueOf(tagValueBuilder.toString()));
                        }
                    } //Bit Position

                    else if (qName.equals("Bitsize"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag)
                        {
                            // A bit count already set on the channel is kept. The file value is
                            // used only when none is set.
                            if(getChannelData().get(channelDataUniqueKey)
                                    .getBitCount()==null) {
                                bitSize = Integer.valueOf(tagValueBuilder.toString());

                                getChannelData().get(channelDataUniqueKey)
                                        .setBitCount(bitSize);

                             } else {
                                bitSize = getChannelData().get(channelDataUniqueKey)
                                        .getBitCount();
                            }

                        }
                    } //Bit Size
                    else if (qName.equals("Valuetype"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag)
                        {
                            // Any other value type text leaves the data type unchanged.
                            if(tagValueBuilder.toString().equals("Signed"))
                                getChannelData().get(channelDataUniqueKey).setDataType(IPEChannelData.DataType.SIGNED);
                            else if(tagValueBuilder.toString().equals("Unsigned"))
                                getChannelData().get(channelDataUniqueKey).setDataType(IPEChannelData.DataType.UNSIGNED);
                            else if(tagValueBuilder.toString().equals("IEEE Float"))
                                getChannelData().get(channelDataUniqueKey).setDataType(IPEChannelData.DataType.IEEE_Float);
                        }
                    } //Value Type
                    else if (qName.equals("Factor"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag)
                        {
                            getChannelData().get(channelDataUniqueKey)
                                    .setFactor(Float.valueOf(tagValueBuilder.toString()));
                        }
                    } //Factor value
                    else if (qName.equals("Offset"))
                    {
                        if( isNetworkTag
                                && isNodeTag
                                && isTxMessageTag
                                && isSignalTag)
                        {
                            getChannelData().get(channelDataUniqueKey)
                                    .setOffset(Float.valueOf(tagValueBuilder.toString()));
                        }
                    } //Offset Value
                    else if (qName.equals("TxMessage"))
                    {
                        isTxMessageTag = false;
                    } else if (qName.equals("Attribute"))
                    {
                        isAttributeTag = false;
                    }
                    else if (qName.equals("Signal"))
                    {
                        // Flushes the range still open when the signal ends. The upper bound is
                        // exclusive: a last run of raw values 3 and 4 named "On" gives ("On", 3,
                        // 5), and a single value 3 gives ("On", 3, 4).
                        if( VTAB_Available )
                        {
                            if(!Double.isNaN(VTAB_Sensor_Min))
                            {

                                if (Double.isNaN(VTAB_Sensor_Max))
                                {
                                    VTAB_Sensor_Max = VTAB_Sensor_Min + 1;
                                }
                                else
                                    VTAB_Sensor_Max++;

                                if (!Double.isNaN(VTAB_Sensor_Min)
                                    && !Double.isNaN(VTAB_Sensor_Max))
                                {
                                    mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Min, VTAB_Sensor_Max);
                                }
                                VTAB_Sensor_Min = Double.NaN;
                                VTAB_Sensor_Max = Double.NaN;
                            }
                        }

                        // A signal without a Bitsize element gets a bit count of 0 instead of
                        // none.
                        if(bitSize == null) {
                            getChannelData().get(channelDataUniqueKey)
                                    .setBitCount(0);
                        }
                        // Reset all variables
                        VTAB_Available = false;
                        isSignalTag = false;
                        isMultiPlexor = false;
                        isMultiPlexd = false;
                        // Moves to the next key so the next Signal element maps to the next
                        // channel.
                        signalCount++;

                    }
                    else if (qName.equals("ValueDescription"))
                    {
                        // Descr elements are ignored from here until the next ValueDescription
                        // opens.
                        VTAB_Entry_Available = false;
                    }

                    else if (qName.equals("Descr") && VTAB_Entry_Available)
                    {
                        String text = tagValueBuilder.toString();

                        // Consecutive entries with the same text merge into one range. For
                        // example, raw values 0, 1, 2 named "Off" and then 3 named "On" give the
                        // entry ("Off", 0, 3) when "On" is read, and "On" then opens a new range
                        // at 3. Only the text is compared, so two entries with the same text that
                        // are listed one after another merge even if their values are not
                        // adjacent.
                        if (VTAB_DisplayText == null)
                        {
                            //Init Complete VTab Entry
                            VTAB_DisplayText = text;
                            VTAB_Sensor_Min = mCAN_VTAB_VALUE;

                        }
                        else
                        {

                            if (VTAB_DisplayText.equals(text))
                                VTAB_Sensor_Max = mCAN_VTAB_VALUE;
                            else
                            {

                                //Complete Vtab Entry
                                if(Double.isNaN(VTAB_Sensor_Max))
                                {
                                    // The upper bound is one past the last raw value of the run,
                                    // so a run with only min 0 gives max 1.
                                    VTAB_Sensor_Max = VTAB_Sensor_Min + 1;
                                }
                                else
                                    VTAB_Sensor_Max++;

                                if (!Double.isNaN(VTAB_Sensor_Min)
                                    && !Double.isNaN(VTAB_Sensor_Max))
                                {
                                    mVerbalTable.addVTabEntry(VTAB_DisplayText, VTAB_Sensor_Min, VTAB_Sensor_Max);
                                }
                                VTAB_Sensor_Min = Double.NaN;
                                VTAB_Sensor_Max = Double.NaN;

                                //Init complete VTab Entry
                                VTAB_Sensor_Min = mCAN_VTAB_VALUE;
                                VTAB_DisplayText = text;
                            }
                        }

                    }
                }

                @Override
                public void characters(char ch[], int start, int length) throws SAXException
                {
                    // SAX may deliver an element's text in several chunks, so it is appended
                    // rather than assigned.
                    tagValueBuilder.append(ch, start, length);
                }
            };

            InputStream inputStream = new FileInputStream(new File(filePath));
            // The reader sets the decoding to UTF-8. When a character stream is given, the
            // encoding set on the InputSource is not used for decoding.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
            // Reached only if the whole parse completed without an exception.
            isValidXML = true;
        } catch(Exception e)
        {
            isValidXML = false;
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }

        return isValidXML;
    }

    /**
     * First pass over an IAC file. It collects the channel ids linked under the XCP-on-Ethernet
     * services or the OpenAbk service of the matching configuration, each tagged with a DAQ list
     * type. Any exception makes it return false, for example a non-numeric channelId.
     */
    private boolean firstParseXCPIACFile(String iacFilePath, boolean isIPEHotspot, boolean isIpeWifiDevice)
    {
        boolean isValidXML = false;
        DefaultHandler handler;

        try
        {
            final SAXParser saxParser = getNewSAXParser();

            handler = new DefaultHandler()
            {
                boolean isMalConfiguration = false;
                boolean isMineMexLog = false;
                boolean isXCPOnEthernetDisplayTag = false;
                boolean isMalServiceXcpOnEthernetTag = false;
                boolean isMalChannelLinkTag = false;
                boolean ethernetDisplayTagFound = false;
                boolean ethernetTagFound = false;
                boolean isOpenABKTag = false;
                int daqListXcpTagCount = 0;
                int channelId;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                {
                    //Clear the tag value builder
                    tagValueBuilder.setLength(0);

                    // Tag names are compared ignoring case, while the configuration name text
                    // below must match exactly.
                    if (qName.equalsIgnoreCase("MalConfiguration")) {
                        isMalConfiguration = true;
                    } else if (qName.equalsIgnoreCase("MalServiceXcpOnEthernetDisplay")) {
                        // Display channels take precedence. Clearing removes everything collected
                        // so far, and the flags set below stop later plain Ethernet services from
                        // adding more.
                        if (ethernetTagFound && getXCPChannelsToReadFromIACFile() != null) {
                            getXCPChannelsToReadFromIACFile().clear();
                            IPELog.trace(IPETraceCategory.EXTENDED, "IPESAXParser", "cleared ethernet channels because ethernet display channels exist");
                        }
                        isXCPOnEthernetDisplayTag = true;
                        isMalServiceXcpOnEthernetTag = false;
                        ethernetDisplayTagFound = true;
                    } else if (qName.equalsIgnoreCase("MalServiceXcpOnEthernet")) {
                        // Once a display service has been seen, plain Ethernet services are
                        // skipped for the rest of the file.
                        if (ethernetDisplayTagFound) {
                            isMalServiceXcpOnEthernetTag = false;
                        } else {
                            isMalServiceXcpOnEthernetTag = true;
                        }
                        ethernetTagFound = true;
                    } else if (qName.equalsIgnoreCase("MalChannelLink")) {
                        isMalChannelLinkTag = true;
                    } else if (qName.equalsIgnoreCase("MalServiceOpenAbk")) {
                        isOpenABKTag = true;
                    }

                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException
                {
                    if (qName.equalsIgnoreCase("MalConfiguration")) {
                        isMalConfiguration = false;
                    } else if (qName.equalsIgnoreCase("name")) {
                        //Channels are only collected from a configuration named MINEMEX LOG or GARDENIA dataLog
                        if (isMalConfiguration && tagValueBuilder.toString().equals("MINEMEX LOG")) {
                            isMineMexLog = true;
                        }  else if (isMalConfiguration && tagValueBuilder.toString().equals("GARDENIA dataLog")) {
                            isMineMexLog = true;
                        }
                    } else if (qName.equalsIgnoreCase("MalServiceXcpOnEthernetDisplay")) {
                        isXCPOnEthernetDisplayTag = false;
                        // Reset so that each service counts its DAQ lists from zero.
                        daqListXcpTagCount = 0;
                    } else if (qName.equalsIgnoreCase("MalServiceXcpOnEthernet")) {
                        isMalServiceXcpOnEthernetTag = false;
                        daqListXcpTagCount = 0;
                    } else if (qName.equalsIgnoreCase("DaqListXcp")) {
                        // Only DAQ lists inside a selected service are counted. Links that close
                        // after the third list match no branch below and are not collected.
                        if (isMalConfiguration && isMineMexLog && (isXCPOnEthernetDisplayTag || isMalServiceXcpOnEthernetTag)) {
                            daqListXcpTagCount++;
                        }
                    } else if (qName.equalsIgnoreCase("MalChannelLink")) {
                        if (isMalConfiguration && isMineMexLog) {
                            if (isXCPOnEthernetDisplayTag || isMalServiceXcpOnEthernetTag) {
                                //The number of DAQ lists closed so far selects the list type
                                if (daqListXcpTagCount == 0) {
                                    addXCPChannelToReadFromIACFile(channelId, new XCPChannelToBeRead(IPEXCPChannelData.DAQListType.SLOW, channelId));
                                } else if (daqListXcpTagCount == 1) {
                                    addXCPChannelToReadFromIACFile(channelId, new XCPChannelToBeRead(IPEXCPChannelData.DAQListType.MEDIUM, channelId));
                                } else if (daqListXcpTagCount == 2) {
                                    addXCPChannelToReadFromIACFile(channelId, new XCPChannelToBeRead(IPEXCPChannelData.DAQListType.FAST, channelId));
                                }
                            } else if (isOpenABKTag) {
                                // OpenAbk channels are always collected as SLOW.
                                addXCPChannelToReadFromIACFile(channelId, new XCPChannelToBeRead(IPEXCPChannelData.DAQListType.SLOW, channelId));
                            }
                        }

                        isMalChannelLinkTag = false;

                    } else if (qName.equalsIgnoreCase("channelId")) {
                        if (isMalConfiguration && isMineMexLog) {
                            if (isXCPOnEthernetDisplayTag || isMalServiceXcpOnEthernetTag) {
                                // The id is held until the enclosing MalChannelLink closes, so
                                // channelId must end before its link does. A link without one uses
                                // the last id read.
                                channelId = Integer.valueOf(tagValueBuilder.toString());
                            } else if (isOpenABKTag) {
                               channelId = Integer.valueOf(tagValueBuilder.toString());
                            }
                        }
                    } else if (qName.equalsIgnoreCase("MalServiceOpenAbk")) {
                        isOpenABKTag = false;
                    }

                }

                @Override
                public void characters(char ch[], int start, int length) throws SAXException
                {
                    tagValueBuilder.append(ch, start, length);
                }
            };
                InputStream inputStream = new FileInputStream(new File(iacFilePath));
                // IAC files are decoded as UTF-16, unlike the UTF-8 CAN database files.
                Reader reader = new InputStreamReader(inputStream, "UTF-16");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-16");
                saxParser.parse(is, handler);
                isValidXML = true;

            }
            catch(Exception e)
            {
                isValidXML = false;
                IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            }

            return isValidXML;
        }
}
