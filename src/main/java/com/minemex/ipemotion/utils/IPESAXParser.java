package com.minemex.ipemotion.utils;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.IPEXCPChannelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IPESAXParser {

	private enum LAYOUT_STYLE
	{
		LAYOUT_TYPE_GRID, LAYOUT_TYPE_FREE
	}
	private LAYOUT_STYLE layoutStyle;

    /**
     * XCP channel that is still to be read, identified by its DAQ list and channel id.
     */
    private class XCPChannelToBeRead {
        private IPEXCPChannelData.DAQListType daqList = IPEXCPChannelData.DAQListType.NONE;
        private long channelId = -1L;

        public XCPChannelToBeRead(IPEXCPChannelData.DAQListType daqListName, long channel_id) {
            daqList = daqListName;
            channelId = channel_id;
        }

        public long getChannelId() {
            return channelId;
        }

        public IPEXCPChannelData.DAQListType getDaqList() {
            return daqList;
        }
    }

    /**
     * CAN channel that is still to be read.
     */
    private class ChannelToBeRead {
        private String networkName = null;
        private String nodeName = null;
        private String canIdNames = null;
        private String channelName = null;
        private String originalChannelName = null;
        private long canID;

        public ChannelToBeRead(String networkName, String nodeName, String canIdNames, long canID, String channelName,
                String originalChannelName) {
            this.networkName = networkName;
            this.nodeName = nodeName;
            this.canIdNames = canIdNames;
            this.channelName = channelName;
            this.originalChannelName = originalChannelName;
            this.canID = canID;
        }
    }

	private static final String TAG ="IPESAXParser";
	private static int uniqueChannelID_Gen = -1;
    private LinkedHashMap<Integer, IPEChannelData> abk_channel_Data;
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> abk_channel_Data_Object_With_CAN_Index_key;
    private LinkedHashMap<Integer, IPEAppRepo.CAN_NODE> canNodes;
    private ArrayList<Integer> channelDataKeys;
    private ArrayList<String> channelKeysList_Compat;
    private HashMap<String, Integer> channelKeys_Compat;
    private LinkedHashMap<Integer, IPEChannelData> channel_Data;
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channel_Data_Object_With_CAN_Index_key;
    private ArrayList<ChannelToBeRead> channelsToBeRead;
    private int chartCount;
    private boolean hasIACFile;
    private boolean hasIOCFile;
    private LinkedHashMap<Integer, ArrayList<Double>> layoutArea_Details;
    private ArrayList<Double> layoutArea_Details_Values;
    private IPEPageData.LAYOUT_TYPE layoutType;
    private double layout_Relative_Height;
    private double layout_Relative_Width;
    private double layout_Relative_XPos;
    private double layout_Relative_YPos;
    private int layout_VisualElement_ID;
    private LinkedHashMap<Integer, IPESignalValue> mSignal_ValueObject;
    private LinkedHashMap<Integer, IPEPageData> viewData;
    private HashMap<Integer, IPEPageData.LayoutIndex> visualElementLocation_Index;
    private LinkedHashMap<Integer, XCPChannelToBeRead> xcpChannelsToBeRead;
    private int xychartCount;
    private String ipAddress = null;
    private int layoutAreaTagCount = 0;
    String customConfigMD5 = null;
    int isparseIocFile = -1;
    private boolean hasVisualElementTagAdded = false;
    private boolean loadDefaultViewSettings = false;
    private HashMap<String, Integer> SIGNALS_CAN_INDEX_MAP = new HashMap<>();
    private ArrayList<Integer> SORTED_CANDB_LIST = new ArrayList<>();
    private ArrayList<String> IOC_SIGNALS_NAME_LIST = new ArrayList<>();
    private IPEAppRepoInteractor repoInteractor;
    private IPESAXParserListener mCallback;

    public void setRepoInteractor(IPEAppRepoInteractor interactor) {
        repoInteractor = interactor;
    }

    public IPEAppRepoInteractor getRepoInteractor()
    {
        return repoInteractor;
    }

    public void setIPESAXParserListener(IPESAXParserListener listener) {
        mCallback = listener;
    }

	private SAXParserFactory saxParserFactory;
    /**
     * The factory is created once per parser object and reused. Each parse gets a fresh SAXParser
     * from it.
     */
    private SAXParserFactory getSAXParserFactory() {
        if (saxParserFactory == null) {
            saxParserFactory = SAXParserFactory.newInstance();
        }
        return saxParserFactory;
    }
    /**
     * Returns null after logging if the factory cannot create a parser.
     */
    private SAXParser getNewSAXParser() {
        try {
            return getSAXParserFactory().newSAXParser();
        } catch (ParserConfigurationException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        } catch (SAXException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return null;
    }
    private StringBuilder tagValueBuilder = new StringBuilder();
    private Header mHeader = null;
    private boolean hasValidHeaderFile = false;
    /**
     * Parses the header file and returns true only if at least one Interface element was opened
     * and the whole parse ended without an exception. Only then is the header passed to
     * setAppImportHeader.
     */
    public boolean parseHeaderXml(String appImportHeaderFilePath) {
        try {
            SAXParser saxParser = getNewSAXParser();
            final File appImportHeaderFile = new File(appImportHeaderFilePath);
            final String parentDirPath = appImportHeaderFile.getParent();
            DefaultHandler handler = new DefaultHandler() {
                /**
                 * Receive notification of the start of an element.
                 * This function reads the header and interface tags.
                 */
                public void startElement(String uri, String localName, String qName,
                                         Attributes attributes) throws SAXException {
                    // The buffer is cleared at every start tag because SAX may deliver one text
                    // node in several characters() calls. endElement therefore sees only the text
                    // written since the most recent start tag, which is the text of the innermost
                    // element.
                    tagValueBuilder.setLength(0);
                    if (qName.equalsIgnoreCase("IPEmotionXmlFile")) {
                        mHeader = new Header();
                        mHeader.setHeaderFilePath(appImportHeaderFile.getAbsolutePath());
                        mHeader.setHasIACFile(false);
                    }
                    else if (qName.equalsIgnoreCase("InterfaceConfiguration")) {
                        // OK, skip
                    }
                    else if (qName.equalsIgnoreCase("Interface")) {
                        // This is the only place that makes the result true, so a header without
                        // any Interface element is rejected even if it parses cleanly.
                        hasValidHeaderFile = true;
                        mInterface = new Interface();
                    }
                    else if (qName.equalsIgnoreCase("index")) {
                        // ok, skip
                    }
                    else if (qName.equalsIgnoreCase("fileType")) {
                        // OK, skip 'it calculates the values at END_TAGS'
                    }
                    else if (qName.equalsIgnoreCase("OnlineViewConfiguration")) {
                        // These flags stay set until the matching end tag, so a fileName inside
                        // this section is recorded as the view file path. They are fields of the
                        // outer parser, not locals of this handler.
                        hasIOCFile = true;
                        mHeader.setHasIOCFile(true);
                    }
                    else if (qName.equalsIgnoreCase("AcquisitionConfiguration")) {
                        hasIACFile = true;
                        mHeader.setHasIACFile(true);
                    }
                }
                /**
                 * Receive notification of the end of an element.
                 * This function stores the interface index, the file paths and the file type.
                 */
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    // Clearing the reference afterwards means that index and fileName elements
                    // outside an Interface are not written to the interface that was just stored.
                    if (qName.equalsIgnoreCase("Interface")) {
                        mHeader.addInterface(mInterface);
                        mInterface = null;
                    }
                    else if (qName.equalsIgnoreCase("index")) {
                        if (mInterface != null) {
                        	// Text that is not a number throws NumberFormatException. The catch
                        	// below turns that into a false result.
                        	mInterface.setIndex(Integer.valueOf(tagValueBuilder.toString()));
                        }
                    }
                    else if (qName.equalsIgnoreCase("fileName")) {
                        if (mInterface != null) {
                            // Relative names are resolved against the header file's directory. For
                            // example, fileName "a.ioc" in dir/header.xml becomes the absolute
                            // path of dir/a.ioc.
                            mInterface.setFilePath(new File(parentDirPath, tagValueBuilder.toString()).getAbsolutePath());
                        }
                        // One fileName can fill more than one target. If it sits inside an
                        // Interface and inside a configuration section, both the interface path
                        // and the section path get it.
                        if (hasIOCFile) {
                            mHeader.setIOCFilePath(new File(parentDirPath, tagValueBuilder.toString()).getAbsolutePath());
                        }
                        if (hasIACFile) {
                            mHeader.setIACFilePath(new File(parentDirPath, tagValueBuilder.toString()).getAbsolutePath());
                        }
                    }
                    else if (qName.equalsIgnoreCase("fileType")) {
                        // The comparison ignores case. Any other value clears the flag, so the
                        // last fileType element read decides whether the header is XCP.
                        if (tagValueBuilder.toString().equalsIgnoreCase("XCPonUDP")) {
                            mHeader.setIsXCPFile(true);
                        }
                        else {
                            mHeader.setIsXCPFile(false);
                        }
                    }
                    else if (qName.equalsIgnoreCase("OnlineViewConfiguration")) {
                        // Resetting at the end tag keeps later fileName elements from overwriting
                        // the view or acquisition path.
                        hasIOCFile = false;
                    }
                    else if (qName.equalsIgnoreCase("AcquisitionConfiguration")) {
                        hasIACFile = false;
                    }
                }
                /**
                 * Receive notification of character data.
                 */
                public void characters(char[] ch, int start, int length)
                        throws SAXException {
                    tagValueBuilder.append(ch, start, length);
                }
                /**
                 * External entities are never loaded; they resolve to empty content.
                 */
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            };
            // The file is decoded as UTF-8 whatever its XML declaration says. Because a character
            // stream is supplied, the parser reads the reader, and setEncoding does not change the
            // decoding.
            FileInputStream fis = new FileInputStream(new File(appImportHeaderFilePath));
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            InputSource is = new InputSource(isr);
            is.setEncoding("UTF-8");
            saxParser.parse(is, handler);
        } catch (Exception e) {
            // Any failure, even one after valid Interface elements, forces a false result.
            // getHeader can still return the partly filled header.
            hasValidHeaderFile = false;
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        if (hasValidHeaderFile)
        {
            setAppImportHeader(mHeader);
        }

        return hasValidHeaderFile;
    }

    public Header getHeader() {
        return mHeader;
    }

    // --------------------------------------------------
    // Interface used for all communication with UI
    // UI implements this interface and applies callback
    // --------------------------------------------------
    public interface IPESAXParserListener
    {
        void applyIPEXMLFileSuccess(String interfaceFilePath, boolean hasIACFile, boolean hasIOCFile, boolean isXCP);
        void onPageLimitExceeded();
        void onChannelLimitExceeded();
        void onYTChartLimitExceeded();
        void onXYChartLimitExceeded();
        void parseOfViewFileError();
        void noViewFileWarning();
        void onSAXParserError();
    }

    /**
     * This Class defines interface header value of App xml. 
     *
     */
    public class Interface {
        private int index;
        private String filename;
        
        public int getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getFilePath() {
            return filename;
        }

        public void setFilePath(String fileName) {
            this.filename = fileName;
        }
        
    }
    private Interface mInterface;
}
