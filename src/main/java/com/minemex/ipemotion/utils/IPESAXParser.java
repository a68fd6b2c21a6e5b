package com.minemex.ipemotion.utils;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.Xml;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.gardenia.androidabk.abkAdapter.ConfigIsLockedException;
import com.gardenia.androidabk.abkAdapter.UnknownConfigException;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigLimit;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigRange;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEChannelData.DataType;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.IPEXCPChannelData;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VerbalTable;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads channel definitions from XML files with SAX into insertion-ordered maps and enforces a
 * limit of 250 channels.
 * <p>
 * Reads CAN database and XCP IAC files with SAX and writes the results into channel data and the
 * XCP channel collection. Both parses share tagValueBuilder, so one instance must run only one
 * parse at a time.
 * <p>
 * SAX based reader for the XCP/CAN description files, filling the channel data that
 * getChannelData() returns.
 * <p>
 * Reads an IOC layout file (XML read as UTF-16) with SAX and builds one IPEPageData per Screen
 * element, with its charts and instruments placed by the layout index. Results go to addViewData,
 * the chart-count setters and setvalues, and limit overruns are reported through mCallback.
 * <p>
 * Parses saved view configurations. The MD5 and gate state live in fields shared by all calls on
 * one instance, so calls must not overlap.
 * <p>
 * Writes the current page and channel setup from the repo as an indented UTF-8 XML saved-view
 * file.
 * <p>
 * Writes the visual element of a page layout slot as XML through an XmlPull XmlSerializer. The
 * caller sets up the serializer and its document, and getPageVisuals only appends elements to it.
 * <p>
 * Rebuilds page and visual-element data from saved view XML through SAX callbacks. The text buffer
 * and the x-y chart counter live here rather than in the per-parse handler.
 */
public class IPESAXParser {

	// define layout style of page
	private enum LAYOUT_STYLE
	{
		/**
		 * In endElement, the layoutStyle text is compared case-insensitively with the name of
		 * LAYOUT_TYPE_GRID, so renaming this constant changes which files count as grid layouts.
		 */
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
        /**
         * Holds the names and the CAN id that checkIfChannelToBeRead compares against a
         * "/"-separated channel reference.
         */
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
    /**
     * Static, so ids keep counting across every instance and every parsed file; the start of -1
     * makes the first channel get 0.
     */
	private static int uniqueChannelID_Gen = -1;
    private LinkedHashMap<Integer, IPEChannelData> abk_channel_Data;
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> abk_channel_Data_Object_With_CAN_Index_key;
    private LinkedHashMap<Integer, IPEAppRepo.CAN_NODE> canNodes;
    /**
     * Keys of the channel data entries, one per Signal element in document order. The n-th Signal
     * of the CAN file is written to the entry for the key at index n.
     */
    private ArrayList<Integer> channelDataKeys;
	// channel keys of the file channel list, kept as a map and as a list for faster lookup
    private ArrayList<String> channelKeysList_Compat;
    private HashMap<String, Integer> channelKeys_Compat;
    /**
     * Channel id to channel, in insertion order. The order decides which channels survive the 250
     * limit.
     */
    private LinkedHashMap<Integer, IPEChannelData> channel_Data;
    /**
     * CAN index, then CAN id (or DAQ list id for XCP), then the list of channel ids in
     * channel_Data. The trimming step keeps these lists in step with channel_Data.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channel_Data_Object_With_CAN_Index_key;
    private ArrayList<ChannelToBeRead> channelsToBeRead;
    private int chartCount;
    private boolean hasIACFile;
    private boolean hasIOCFile;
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
    private IPEPageData.LAYOUT_TYPE layoutType;
    private double layout_Relative_Height;
    private double layout_Relative_Width;
    private double layout_Relative_XPos;
    private double layout_Relative_YPos;
    private int layout_VisualElement_ID;
    private LinkedHashMap<Integer, IPESignalValue> mSignal_ValueObject;
    private LinkedHashMap<Integer, IPEPageData> viewData;
	//hold the index of all visual elements compared to its parent. example 0 for first child, 1 for second child , etc..,
    private HashMap<Integer, IPEPageData.LayoutIndex> visualElementLocation_Index;
    private LinkedHashMap<Integer, XCPChannelToBeRead> xcpChannelsToBeRead;
    private int xychartCount;
    private String ipAddress = null;
    /**
     * Reset to 0 at each accepted Screen start and increased for every LayoutArea inside a Screen.
     */
    private int layoutAreaTagCount = 0;
    String customConfigMD5 = null;
    int isparseIocFile = -1;
    /**
     * Once any branch sets this flag, nothing in this class clears it. An instance therefore
     * writes the VisualElement header and its Attribute block at most once, for whichever element
     * type it meets first. Later calls, even for another layout index or type, add only Signal
     * elements.
     */
    private boolean hasVisualElementTagAdded = false;
    private boolean loadDefaultViewSettings = false;
    private HashMap<String, Integer> SIGNALS_CAN_INDEX_MAP = new HashMap<>();
    private ArrayList<Integer> SORTED_CANDB_LIST = new ArrayList<>();
    // for storing all channel names that are included in current IOC file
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
    /**
     * Collects the text of the element being read. It is reset at every start tag, so at an end
     * tag it holds only the text after the last child opened. For leaf elements that is the full
     * value.
     */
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

        /**
         * The Integer is unboxed, so a null index throws.
         */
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

	/**
	 * Returns true once the channel database files parse, even when the view file then fails; that
	 * failure goes to parseOfViewFileError instead. Any exception is logged, reported through
	 * onSAXParserError and gives false.
	 */
	public boolean applyIPEXMLFile (String configFilePath,boolean wifiStatus, boolean isIpeWifiDevice)  {
		IPEAppRepo.HardwareOptions  hardwareStone = getRepoInteractor().getHardwareSetting();
		boolean isSuccess = false;
		try {
			Header header = null;
			if(getHeader() != null){
				header = getHeader();
			}
			// Registers each interface's CAN node index first; the CAN loops below look up
			// getCANNodeIndicesMap() by inter.getIndex() and depend on these entries.
			for (Interface mInterface : header.getInterface()) {
				addCANNodeIndex(mInterface.getIndex());
			}

			int numberOfCANDBFilesToRead = header.getInterface().size();

			// clear data in the both the Maps before filling it
			clearChannelData();
			clearChannelDataObjectWithCANIndexKey();

			boolean isSuccessFirstParse = false;
			File savedViewFile = null;
			boolean savedViewFileExists = false;

			File parentIAWHeaderFile = new File(header.getHeaderFilePath());
			if(parentIAWHeaderFile!=null)
			{
				String parentDir = parentIAWHeaderFile.getParent();				
				savedViewFile = new File(parentDir+"/"+"SavedView.xml");
				IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile savedViewFile: "+savedViewFile +"savedViewFile.exists()"+savedViewFile.exists());
				// A saved view is used only when the file exists and the default view was not
				// requested.
				if(savedViewFile!=null && savedViewFile.exists() && isLoadDefaultView() == false){					
					savedViewFileExists = true;					
				}
			}

			IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile savedViewFile Exists: "+savedViewFileExists +"isLoadDefaultView "+!isLoadDefaultView());
			setCurrentTotalYTChartCount(0);

			if(header.isXCPFile() == true){
				clearXCPChannelsToReadFromIACFile();

				if(header.hasIACFile() == true) {
					isSuccessFirstParse = firstParseXCPIACFile(header.getIACFilePath(),wifiStatus, isIpeWifiDevice);
					IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile First Parse hasValidIACFile: "+isSuccessFirstParse);
					if(isSuccessFirstParse == true){
						IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile getXCPChannelsToReadFromIACFile " +getXCPChannelsToReadFromIACFile());
						if(getXCPChannelsToReadFromIACFile() != null){
							// Now parse through the XCPCANDB
							// second time to get the metadata for the mapped channels.

							// get the CANIndex from the interface tag in the Header
							isSuccessFirstParse = secondParseXCPIACFile(header.getInterface().get(0).getIndex(),header.getIACFilePath());

							IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile Second Parse CANDbParseSuccess: "+isSuccessFirstParse);
							if(isSuccessFirstParse == true ){
								// If the IAC mapping yields no channels, the final parse is
								// skipped and the result still counts as success.
								if(getChannelData().size()> 0) {
									isSuccessFirstParse = finalParseXCPCANDbFile(header.getInterface().get(0).getIndex(), header.getInterface().get(0).getFilePath());
									IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile Final CANDbParseSuccess: "+isSuccessFirstParse);
								}else{
									isSuccessFirstParse = true;
								}
							}
						}else{
							// since no XCP channels to read from the IAC file
							if(getChannelData()==null){
								addEmptyChannelData();
							}

							if(getChannelDataObjectWithCANIndexKey()==null){
								addEmptyChannelDataObjectWithCANIndexKey();
							}
							isSuccessFirstParse = true;
						}
					}
					// no IAC option
				}else{
					// uniqueChannelID_Gen is static, so every instance shares it. It is reset to
					// -1 only on the paths that read all signals without an IAC file.
					uniqueChannelID_Gen=-1;
					// If there is no IAC file, read through all the signals in the DB
					// get the CANIndex from the interface tag in the Header
					isSuccessFirstParse = firstParseOfXCPCANDBFileWhenNoIAC(header.getInterface().get(0).getIndex(), header.getInterface().get(0).getFilePath());

				}

				if(isSuccessFirstParse == true){     
					// The XCP path passes true here; the CAN paths pass false.
					checkIfCANDBChannelsExceedMaxChannels(true);

					if(!IPEUtils.getInstance().isStringEmpty(getXCPIPAddress())){
						getRepoInteractor().setXCPIPAddress(getXCPIPAddress());
					}
				}

				isSuccess=isSuccessFirstParse;
				IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile CANDbParseSuccess: "+isSuccessFirstParse);


			}else{
				// first clear the reference to channels to read from IAC file
				clearChannelsToReadFromIACFile();

				SparseBooleanArray parsedCANDbFilesSuccessfully = new SparseBooleanArray();
				boolean errorInParsingCANDBFile;

				if(header.hasIACFile() == true) {


					for(int i = 0; i < numberOfCANDBFilesToRead; i++) {

						parsedCANDbFilesSuccessfully.put(i, false);

						// for each CAN DB file.
						Interface inter = header.getInterface().get(i);

						int canIndexOFFileToRead = getCANNodeIndicesMap().get(inter.getIndex()).getNodeId();

						if(firstParseOfCANDBFile(canIndexOFFileToRead, inter.getFilePath())) {

							if(parseCANIACFile(canIndexOFFileToRead, header.getIACFilePath())) {

								ArrayList<Integer> channelDataKeys = getChannelDataKeysListForFinalParse();
								// The list is shared and reused, so it is cleared before each
								// file. Otherwise keys from the previous CAN index would reach the
								// final parse of this one.
								channelDataKeys.clear();
								for(IPEChannelData channelData:getChannelData().values()){
									if(channelData.getCANIndex() == canIndexOFFileToRead){
										channelDataKeys.add(channelData.getUniqueChannelId());
									}
								}

								boolean finalParseSuccess = false;

								if(channelDataKeys.size() > 0){
									finalParseSuccess = finalParseOfCANDBFile(canIndexOFFileToRead,inter.getFilePath());
								}else{
									// no mapped channels for this CAN index: read all signals of the DB
									finalParseSuccess = firstParseOfCANDBFileWhenNoIAC(canIndexOFFileToRead, inter.getFilePath());

								}

								if(finalParseSuccess){
									parsedCANDbFilesSuccessfully.put(i, true);
								}

							}            
						}
						// Runs whether or not this file parsed, so IAC channel mappings from one
						// file never carry into the next.
						clearChannelsToReadFromIACFile();
					}

					errorInParsingCANDBFile = false;

					for(int i = 0; i < numberOfCANDBFilesToRead; i++) {
						// SparseBooleanArray.get returns false for a missing key, but every index
						// was put explicitly above. One failed file fails the whole load.
						if(parsedCANDbFilesSuccessfully.get(i) == false) {
							errorInParsingCANDBFile = true;
						}
					}

					if(errorInParsingCANDBFile == true) {
						isSuccessFirstParse = false;
					}else{
						for(IPEChannelData channelData:getChannelData().values()){
							if(channelData.getIPEmotionMonitorRawNodeContainer() != null){
								IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "applyIPEXMLFile channelId: "+channelData.getUniqueChannelId() +" mon.Size: "+channelData.getIPEmotionMonitorRawNodeContainer().getMonitorRawNodeContainer().size());
							}

						}
						isSuccessFirstParse = true;
						checkIfCANDBChannelsExceedMaxChannels(false);
					}

				} else {
					// Reset once before the loop rather than per file, so channel IDs keep
					// counting up across all CAN DB files.
					uniqueChannelID_Gen=-1;

					for(int i = 0; i < numberOfCANDBFilesToRead; i++) {
						parsedCANDbFilesSuccessfully.put(i, false);
						Interface inter = header.getInterface().get(i);

						// the ID for each file would be the index set from the CANInterface.
						int canIndexOFFileToRead = getCANNodeIndicesMap().get(inter.getIndex()).getNodeId();
						if(firstParseOfCANDBFileWhenNoIAC(canIndexOFFileToRead,inter.getFilePath())==true) {
							parsedCANDbFilesSuccessfully.put(i, true);
						}
						clearChannelsToReadFromIACFile();
					}

					errorInParsingCANDBFile = false;

					for(int i = 0; i < numberOfCANDBFilesToRead; i++) {
						if(parsedCANDbFilesSuccessfully.get(i) == false) {
							errorInParsingCANDBFile = true;
						}
					}

					if(errorInParsingCANDBFile == true) {
						isSuccessFirstParse = false;
					}else{
						for(IPEChannelData channelData:getChannelData().values()){
							if(channelData.getIPEmotionMonitorRawNodeContainer() != null){
								IPELog.trace(IPETraceCategory.EXTENDED, "IPESAXParser", "@@2 channelUkey: "+channelData.getUniqueChannelId() +" mon.Size: "+channelData.getIPEmotionMonitorRawNodeContainer().getMonitorRawNodeContainer().size());
							}

						}
						isSuccessFirstParse = true;
						checkIfCANDBChannelsExceedMaxChannels(false);
						// Sorting of signals happens only on the CAN path without an IAC file.
						getSortedCandbSignalsList(header);
					}
				}
				isSuccess=isSuccessFirstParse;
			}

			// Cleared before setSignalValueObject rebuilds it from the channel data just parsed.
			clearSignalValueObjectMap();

			if (isSuccess) {
				IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", " applyIPEXMLFile CANDbParseSuccess: ");

				boolean iacFileExists = false;
				if(!IPEUtils.getInstance().isStringEmpty(header.getIACFilePath())){
					iacFileExists = true;
				}

				IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", " applyIPEXMLFile iacFileExists" +iacFileExists);

				setSignalValueObject();

				boolean isIOCParseSuccess = false;

				IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile header.getIOCFilePath(): "+header.getIOCFilePath());
				if(! IPEUtils.getInstance().isStringEmpty(header.getIOCFilePath())){

					// Existing pages are dropped so that the parsed or default pages replace them
					// instead of adding to them.
					clearViewData();


					IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile header.getIOCFilePath(): "+header.getIOCFilePath()+ " isDefaultViewLoadedManually "+getRepoInteractor().isDefaultViewLoadedManually());
					// On OPENABK, a manually requested default view takes the IOC file even when a
					// saved view exists.
					if (getRepoInteractor().isDefaultViewLoadedManually() && hardwareStone.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
						isIOCParseSuccess = parseIOCFile(header.getIOCFilePath(),iacFileExists);
					} 
					else if(savedViewFileExists){	


						// A status of 1 means the saved view was read. A status of 0 tries the old
						// saved-view format (not on OPENABK) and then the IOC file. Any other
						// status fails with no fallback.
						int savedViewParseStatus = parseSavedXMLFile(savedViewFile.getAbsolutePath()); 
						if(savedViewParseStatus == 1){
							isIOCParseSuccess = true;
						}
						else if(savedViewParseStatus == 0)
						{
							if(!hardwareStone.equals(IPEAppRepo.HardwareOptions.OPENABK)){
								isIOCParseSuccess = parseOldSavedXMLFile("1", savedViewFile.getAbsolutePath()); 
							}
							IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile savedViewParseStatus: "+savedViewParseStatus);
							IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile parseOldSavedXMLFile: "+isIOCParseSuccess+" isIOCParseSuccess : "+ isIOCParseSuccess);

							if(isIOCParseSuccess == false){

								if(hardwareStone.equals(IPEAppRepo.HardwareOptions.OPENABK)){
									isIOCParseSuccess = parseIOCFile(header.getIOCFilePath(),iacFileExists);
								}else{
									isIOCParseSuccess = parseIOCFile(header.getIOCFilePath(),iacFileExists);	

								}
								IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile isIOCParseSuccess: "+isIOCParseSuccess+" iacFileExists : "+ iacFileExists);


							}

						}
						else 
						{
							isIOCParseSuccess = false;
						}

					}
					else {

						if(hardwareStone.equals(IPEAppRepo.HardwareOptions.OPENABK)){
							isIOCParseSuccess = parseIOCFile(header.getIOCFilePath(),iacFileExists);
						}else{
							isIOCParseSuccess = parseIOCFile(header.getIOCFilePath(),iacFileExists);	


						}

						IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@@@ applyIPEXMLFile isIOCParseSuccess: "+isIOCParseSuccess);

					}

					if (isIOCParseSuccess) {    
						getRepoInteractor().setIsViewSettingImported(true);
					}
					else
					{
						getRepoInteractor().setIsViewSettingImported(false);
					}
				} else {

					clearViewData();

					if(savedViewFileExists){


						int savedViewParseStatus = parseSavedXMLFile(savedViewFile.getAbsolutePath()); 
						if(savedViewParseStatus == 1)
						{
							isIOCParseSuccess = true;
							getRepoInteractor().setIsViewSettingImported(true);
						}
						else if(savedViewParseStatus == 0)
						{
							// Without an IOC file, the only fallback after the old format is the
							// single overview page built below.
							isIOCParseSuccess = parseOldSavedXMLFile("1", savedViewFile.getAbsolutePath()); 

							if(isIOCParseSuccess)                            
								getRepoInteractor().setIsViewSettingImported(true);
							else
							{							    
								getRepoInteractor().setIsViewSettingImported(false);
							}

							if(!isIOCParseSuccess) {
								// Default view: page index 0, layout L1, with one slot showing all
								// channels.
								IPEPageData overviewpageData = new IPEPageData();
								overviewpageData.setPageUniqueIndex(0);
								overviewpageData.setLayoutType(IPEPageData.LAYOUT_TYPE.L1);
								overviewpageData.addVisualElementType(IPEPageData.LayoutIndex.ONE, IPEPageData.VisualElementType.ALL_CHANNEL);
								overviewpageData.setPageName(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.overview));
								addViewData(0, overviewpageData);
								isIOCParseSuccess = true;
							}

						} 
						else
						{
							isIOCParseSuccess = false;                            
							getRepoInteractor().setIsViewSettingImported(false);
						}



					}else{        

						// add the overview page as default
						if(mCallback!=null)
						{
							// Fires only when there is neither an IOC file nor a saved view; the
							// overview page is still built, so the load goes on.
							mCallback.noViewFileWarning();    
						}

						getRepoInteractor().setIsViewSettingImported(false);

						IPEPageData overviewpageData = new IPEPageData();

						overviewpageData.setPageUniqueIndex(0);
						overviewpageData.setLayoutType(IPEPageData.LAYOUT_TYPE.L1);
						overviewpageData.addVisualElementType(IPEPageData.LayoutIndex.ONE, IPEPageData.VisualElementType.ALL_CHANNEL);
						// Without a current activity the page keeps no localized name but is still
						// added.
						if (IPEUtils.getInstance()!=null && IPEUtils.getInstance().getAppCurrentActivity()!=null)
						{
							overviewpageData.setPageName(IPEUtils.getInstance().getAppCurrentActivity().getResources().getString(R.string.overview));
						}
						addViewData(0, overviewpageData);
						isIOCParseSuccess = true;
					}
				}
				if(isIOCParseSuccess) {
					//call Mcallback
					if(mCallback!=null)
					{                  
						// On OPENABK, success is always reported as non-XCP with both Wi-Fi flags
						// false, whatever was passed in.
						if(hardwareStone.equals(IPEAppRepo.HardwareOptions.OPENABK)){
							mCallback.applyIPEXMLFileSuccess(configFilePath, false, false, false);	
						}
						else{
							mCallback.applyIPEXMLFileSuccess(configFilePath,header.isXCPFile(), wifiStatus,isIpeWifiDevice);
						}
					}	 

				} else {
					// report that the view file could not be parsed
					if(mCallback!=null)
						mCallback.parseOfViewFileError();                  
				}
				// A view-file failure still returns true here, because the channel data above is
				// already in place.
				return true;
			}

			//call onParserError Method 
			if(mCallback!=null)
				mCallback.onSAXParserError();
		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);

			if(mCallback!=null)
				mCallback.onSAXParserError();
		}
		return false ;
	}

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

	/**
	 * Parses the IAC XML file at iacFilePath for the given CAN index. It adds each requested
	 * SignalCanDb or MalPacket channel to the channel data and to the per-CAN-ID grouping, and
	 * attaches active Limit and Range settings to their source channels. Returns true only if the
	 * whole file was parsed without an exception.
	 */
	private boolean parseCANIACFile(int canIndex, String iacFilePath) {

		boolean isValidXML = true;
		try {
			SAXParser saxParser = getNewSAXParser();
			DefaultHandler handler = new DefaultHandler() {

				boolean isMessageCanDbTag = false;
				boolean isSignalCANDbTag = false;
				boolean isMalPacketTag = false;
				boolean isPhysicalUnitTag = false;

				IPEChannelData mChannelData;
				int uniqueChannelID = -1;

				boolean isLimitConfigurationTag = false;
				boolean isRangeConfigurationTag = false;

				boolean mHasLimitTagActive = false;
				boolean isLimitActive = false;
				boolean isComparisonOperatorValueAvailable = false;

				boolean isRangeTagActive = false;
				boolean isRangeActive = false;
				boolean isChannelFormulaRangeUpperTag = false;
				boolean isChannelFormulaRangeLowerTag = false;

				boolean hasChannelFormulaTagFound;
				boolean hasChannelVisibelFormulaTagFound;
				String limitFormula = null;
				String mComparisonValue = null;
				String mHasLimitActive = null;

				int sourceChannel_Id;
				String limitChannelName = null;

				private IPEmotionMonitorRawConfigLimit ipemotionMonitorConfigLimit;
				private IPEmotionMonitorRawConfigRange ipemotionrange;
				private boolean monitor_Active;
				private int monitor_ComparisonOperator;
				private double monitorRange_Upper_Value = Double.NaN;
				private double monitorRange_Lower_Value = Double.NaN;
				private double monitorLimit_Value = Double.NaN;
				private IPEmotionMonitorRawNodeContainer monitorRawNodeContainer;
				private String monitor_ChannelName = null;
				private int monitor_Colour;
				private String monitor_Limit_Name;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					// Text is collected from the most recent start tag, so each end tag reads only
					// its own text. This holds only for leaf elements: a parent's text before a
					// child element is lost.
					tagValueBuilder.setLength(0);
					if (qName.equals("MessageCanDb")) {
						this.isMessageCanDbTag = true;
					} else if (qName.equals("SignalCanDb")) {
						this.isSignalCANDbTag = true;
						// A missing or non-numeric id attribute throws here, and the parse ends
						// returning false.
						this.uniqueChannelID = Integer.valueOf(attributes.getValue("id"));
						this.mChannelData = new IPEChannelData();
						mChannelData.setUniqueChannelId(uniqueChannelID);
						mChannelData.setCANIndex(canIndex);
					} else if (qName.equals("MalPacket")) {
						this.isMalPacketTag = true;
						this.uniqueChannelID = Integer.valueOf(attributes.getValue("id"));
						this.mChannelData = new IPEChannelData();
						mChannelData.setUniqueChannelId(uniqueChannelID);
						mChannelData.setCANIndex(canIndex);
					} else if (qName.equalsIgnoreCase("LimitConfiguration")) {
						this.isLimitConfigurationTag = true;
					} else if (qName.equalsIgnoreCase("RangeConfiguration")) {
						this.isRangeConfigurationTag = true;
					} else if (qName.equalsIgnoreCase("Limit")) {
						// Operator availability, colour and the active flag are reset for each
						// Limit. The limit value, name and source channel are not reset, so a
						// Limit lacking them keeps the previous Limit's values.
						this.mHasLimitTagActive = true;
						isComparisonOperatorValueAvailable = false;
						//reset default to RED 
						monitor_Colour = Color.RED;
						//set default to false
						this.isLimitActive = false;
					} else if (qName.equalsIgnoreCase("Range")) {
						this.isRangeTagActive = true;
						isComparisonOperatorValueAvailable = false;
						//reset default to RED
						monitor_Colour = Color.RED;
						//set default to false
						this.isRangeActive = false;
					} else if (qName.equalsIgnoreCase("ChannelFormulaComparisonValueUpper")) {
						this.isChannelFormulaRangeUpperTag = true;
					} else if (qName.equalsIgnoreCase("ChannelFormulaComparisonValueLower")) {
						this.isChannelFormulaRangeLowerTag = true;
					} else if (qName.equalsIgnoreCase("ChannelFormula")) {
						this.hasChannelFormulaTagFound = true;
						this.hasChannelVisibelFormulaTagFound = false;
						this.limitFormula = null;
					} else if (qName.equals("physicalUnit")) {
						isPhysicalUnitTag = true;
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equals("MessageCanDb")) {
						this.isMessageCanDbTag = false;
					} else if (qName.equals("SignalCanDb")) {
						this.isSignalCANDbTag = false;
						this.isPhysicalUnitTag = false;
						if (mChannelData != null) {
							String reference = mChannelData.getChannelReference();
							long canID = mChannelData.getCAN_ID();

							// Only the first matching request adds the channel. The break keeps a
							// channel from being added twice when several requests match it.
							for (ChannelToBeRead channelToRead : getChannelsToReadFromIACFile()) {
								if (checkIfChannelToBeRead(channelToRead, canID, reference)) {
									// add this channel data to main data
									// holding object
									addChannelData(mChannelData.getUniqueChannelId(), mChannelData);
									// add to CANID grouped objects
									LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> map_CANIndexKey = getChannelDataObjectWithCANIndexKey();
									LinkedHashMap<Long, ArrayList<Integer>> map_CANIDKey_KeyList = null;
									ArrayList<Integer> arrayOfUniqueChannelIDs = null;
									// The grouping is CAN index, then CAN ID, then the list of
									// unique channel IDs. An existing list is extended in place. A
									// missing level is created and handed to
									// addChannelDataObjectWithCANIndexKey.
									if (map_CANIndexKey != null) {
										map_CANIDKey_KeyList = map_CANIndexKey.get(canIndex);
										if (map_CANIDKey_KeyList != null) {
											arrayOfUniqueChannelIDs = map_CANIDKey_KeyList.get(mChannelData
													.getCAN_ID());
											if (arrayOfUniqueChannelIDs != null) {
												arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
												map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),
														arrayOfUniqueChannelIDs);
											} else {
												arrayOfUniqueChannelIDs = new ArrayList<Integer>();
												arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
												map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),
														arrayOfUniqueChannelIDs);
											}
										} else {
											map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
											arrayOfUniqueChannelIDs = new ArrayList<Integer>();
											arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
											map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(), arrayOfUniqueChannelIDs);
										}
									} else {
										map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
										arrayOfUniqueChannelIDs = new ArrayList<Integer>();
										arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
										map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(), arrayOfUniqueChannelIDs);
									}
									addChannelDataObjectWithCANIndexKey(canIndex, map_CANIDKey_KeyList);
									break;
								}
							}

						}
						// null the object after all data has been added
						mChannelData = null;
					} else if (qName.equals("MalPacket")) {
						this.isMalPacketTag = false;
						this.isPhysicalUnitTag = false;

						if (mChannelData != null) {
							if (mChannelData != null) {
								String reference = mChannelData.getChannelReference();

								for (ChannelToBeRead channelToRead : getChannelsToReadFromIACFile()) {
									// Packets are matched by reference only; the CAN ID is not
									// compared here, unlike SignalCanDb.
									if (checkIfXCPChannelToBeRead(channelToRead, reference)) {
										// add this channel data to main data
										// holding object
										addChannelData(mChannelData.getUniqueChannelId(), mChannelData);
										// add to CANID grouped objects
										LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> map_CANIndexKey = getChannelDataObjectWithCANIndexKey();
										LinkedHashMap<Long, ArrayList<Integer>> map_CANIDKey_KeyList = null;
										ArrayList<Integer> arrayOfUniqueChannelIDs = null;
										if (map_CANIndexKey != null) {
											map_CANIDKey_KeyList = map_CANIndexKey.get(canIndex);
											if (map_CANIDKey_KeyList != null) {
												arrayOfUniqueChannelIDs = map_CANIDKey_KeyList.get(mChannelData
														.getCAN_ID());
												if (arrayOfUniqueChannelIDs != null) {
													arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
													map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),
															arrayOfUniqueChannelIDs);
												} else {
													arrayOfUniqueChannelIDs = new ArrayList<Integer>();
													arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
													map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),
															arrayOfUniqueChannelIDs);
												}
											} else {
												map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
												arrayOfUniqueChannelIDs = new ArrayList<Integer>();
												arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
												map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),
														arrayOfUniqueChannelIDs);
											}
										} else {
											map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
											arrayOfUniqueChannelIDs = new ArrayList<Integer>();
											arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
											map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(), arrayOfUniqueChannelIDs);
										}
										addChannelDataObjectWithCANIndexKey(canIndex, map_CANIDKey_KeyList);
										break;
									}
								}

							}
							// null the object after all data has been added
							mChannelData = null;
						}
					} else if (qName.equals("binaryMax")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setBinaryMax(Double.valueOf(tagValueBuilder.toString()));
						}
						if (this.isMalPacketTag) {
							mChannelData.setBinaryMax(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("binaryMin")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setBinaryMin(Double.valueOf(tagValueBuilder.toString()));
						}
						if (this.isMalPacketTag) {
							mChannelData.setBinaryMin(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("bitCount")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setBitCount(Integer.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("bitMask")) {
						if (this.isSignalCANDbTag) {
							// The mask is parsed through BigInteger and longValue keeps only the
							// low 64 bits, so an unsigned 64-bit value still fits. For example,
							// "18446744073709551615" becomes -1, with all bits set, where
							// Long.valueOf would throw.
							BigInteger bitmask = new BigInteger(tagValueBuilder.toString());
							mChannelData.setBitMask(bitmask.longValue());
						}
					} else if (qName.equals("byteOrder")) {
						if (this.isSignalCANDbTag) {
							// Only the value 3 selects MOTOROLA. Any other value leaves
							// IPEChannelData's default byte order.
							if (Integer.valueOf(tagValueBuilder.toString()).intValue() == 3) {
								mChannelData.setByteOrder(IPEChannelData.ByteOrder.MOTOROLA);
							}
						}
					} else if (qName.equals("canId")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setCAN_ID(Long.valueOf(tagValueBuilder.toString()));
						}
						if (this.isMalPacketTag) {
							mChannelData.setCAN_ID(Long.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("comment")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setCanComment(tagValueBuilder.toString());
						}
						if (this.isMalPacketTag) {
							mChannelData.setCanComment(tagValueBuilder.toString());
						}
					} else if (qName.equals("dataDirection")) {
						if (this.isSignalCANDbTag) {

						}
					} else if (qName.equals("dataSizeMax")) {
						if (this.isSignalCANDbTag) {

						}
					} else if (qName.equals("dataType")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setDataType(getChannelDataType(Integer.valueOf(tagValueBuilder.toString())));
						}
					} else if (qName.equals("displayMax")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setDisplayMax(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("displayMin")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setDisplayMin(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("multiplexerType")) {
						if (this.isSignalCANDbTag) {
							int channelType = Integer.valueOf(tagValueBuilder.toString());
							// Values other than 1 and 2 leave the channel type unchanged.
							if (channelType == 1) {
								mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEX);
							} else if (channelType == 2) {
								mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEXER);
							}
						}

					} else if (qName.equals("name")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setCanSignalName(tagValueBuilder.toString());
						}
						if (this.isMalPacketTag) {
							mChannelData.setCanSignalName(tagValueBuilder.toString());
						}
						// <Limit> or <Range> tag of limit xml parsing
						if (this.mHasLimitTagActive || this.isRangeTagActive) {
							monitor_Limit_Name = tagValueBuilder.toString();
						}
					} else if (qName.equals("noValueValue")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setNoValueValue(tagValueBuilder.toString());
						}
						if (this.isMalPacketTag) {
							mChannelData.setNoValueValue(tagValueBuilder.toString());
						}
					} else if (qName.equals("physicalMax")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setPhysicalMax(Double.valueOf(tagValueBuilder.toString()));
						}
						if (this.isMalPacketTag) {
							mChannelData.setPhysicalMax(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("physicalMin")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setPhysicalMin(Double.valueOf(tagValueBuilder.toString()));
						}
						if (this.isMalPacketTag) {
							mChannelData.setPhysicalMin(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("physicalUnit")) {
						if (this.isSignalCANDbTag) {
							// The unit is trimmed so surrounding whitespace from the XML does not
							// end up in the stored unit.
							mChannelData.setChannelUnit(tagValueBuilder.toString().trim());
						}
						if (this.isMalPacketTag) {
							mChannelData.setChannelUnit(tagValueBuilder.toString().trim());
						}
					} else if (qName.equals("reference")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setChannelReference(tagValueBuilder.toString());
						}
						if (this.isMalPacketTag) {
							mChannelData.setChannelReference(tagValueBuilder.toString());
						}
					} else if (qName.equals("startBit")) {
						if (this.isSignalCANDbTag) {
							mChannelData.setStartBit(Integer.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("sensorUnit")) {
						String unit = tagValueBuilder.toString().trim();
						//  check if a physicalUnit tag was set before.
						if (!isPhysicalUnitTag
								|| IPEUtils.getInstance().isStringEmpty(mChannelData.getChannelUnit())) {
							if (this.isSignalCANDbTag) {
								mChannelData.setChannelUnit(unit);
							}
							if (this.isMalPacketTag) {
								mChannelData.setChannelUnit(unit);
							}
						}
					}
					// Limit and Range tag of limit xml parsing
					else if (qName.equals("LimitConfiguration")) {
						this.isLimitConfigurationTag = false;
					} else if (qName.equals("RangeConfiguration")) {
						this.isRangeConfigurationTag = false;
					} else if (qName.equals("comparisonOperator")) {
						this.mComparisonValue = tagValueBuilder.toString();
						if (this.mHasLimitTagActive || this.isRangeTagActive) {
							monitor_ComparisonOperator = Integer.valueOf(tagValueBuilder.toString());
						}
						isComparisonOperatorValueAvailable = true;
					} else if (qName.equals("sourceChannel")) {
						sourceChannel_Id = Integer.valueOf(tagValueBuilder.toString());
					} else if (qName.equals("sourceChannelName")) {
						limitChannelName = tagValueBuilder.toString();
						monitor_ChannelName = tagValueBuilder.toString();
					} else if (qName.equals("formula")) {
						// Within one ChannelFormula, a visibelFormula seen earlier wins over a
						// later plain formula. ChannelFormula start clears both the flag and the
						// formula.
						if (!hasChannelVisibelFormulaTagFound) {
							limitFormula = tagValueBuilder.toString();
						}
						if (hasChannelFormulaTagFound && this.mHasLimitTagActive) {
							try {
								monitorLimit_Value = Double.valueOf(tagValueBuilder.toString());
							} catch (NumberFormatException e) {
								IPELog.error(
										IPETraceCategory.NORMAL,
										"IPESAXParser",
										e);
								monitorLimit_Value = Double.NaN;
							}

						}

						//This tag is of range
						if (this.isRangeTagActive) {
							double value;
							// The literal "PI" is accepted as a range bound. Other non-numeric
							// text is logged and becomes NaN instead of aborting the parse.
							if (tagValueBuilder.toString().equals("PI")) {
								value = Math.PI;
							} else {
								try {
									value = Double.valueOf(tagValueBuilder.toString());
								} catch (NumberFormatException e) {
									IPELog.error(
											IPETraceCategory.NORMAL,
											"IPESAXParser",
											e);
									value = Double.NaN;
								}
							}
							// The bound goes to whichever ChannelFormulaComparisonValueUpper or
							// ChannelFormulaComparisonValueLower element currently encloses this
							// formula.
							if (isChannelFormulaRangeUpperTag) {
								this.monitorRange_Upper_Value = value;
							}
							if (isChannelFormulaRangeLowerTag) {
								this.monitorRange_Lower_Value = value;
							}
						}
					} else if (qName.equals("visibelFormula")) {
						limitFormula = tagValueBuilder.toString();
						this.hasChannelVisibelFormulaTagFound = true;
					} else if (qName.equals("active")) {

						// An active tag inside a ChannelFormula belongs to the formula, not to the
						// Limit, so it is skipped for limits. For ranges, only tags outside the
						// upper and lower comparison elements count. Boolean.valueOf and
						// parseBoolean give true only for "true", ignoring case.
						if (!hasChannelFormulaTagFound) {
							mHasLimitActive = tagValueBuilder.toString();
						}
						if (this.mHasLimitTagActive && !hasChannelFormulaTagFound) {
							isLimitActive = Boolean.valueOf(tagValueBuilder.toString());
						}
						if (this.isRangeTagActive && !this.isChannelFormulaRangeUpperTag
								&& !this.isChannelFormulaRangeLowerTag) {
							this.isRangeActive = Boolean.valueOf(tagValueBuilder.toString());
						}
						//set active of limit or range
						if (!hasChannelFormulaTagFound && this.mHasLimitTagActive) {
							monitor_Active = Boolean.parseBoolean(tagValueBuilder.toString());
						}
						if (!isChannelFormulaRangeLowerTag && !isChannelFormulaRangeUpperTag && this.isRangeTagActive) {
							monitor_Active = Boolean.parseBoolean(tagValueBuilder.toString());
						}

					} else if (qName.equals("Limit")) {
						this.mHasLimitTagActive = false;
						mComparisonValue = null;
						limitChannelName = null;

						if (isLimitActive) {
							// The source channel is looked up among channels already added by
							// SignalCanDb or MalPacket. Limits for channels that were not read, or
							// that appear later in the file, are dropped.
							IPEChannelData ipeChannelData = getChannelData().get(sourceChannel_Id);
							if (ipeChannelData != null) {
								monitorRawNodeContainer = ipeChannelData.getIPEmotionMonitorRawNodeContainer();
								if (monitorRawNodeContainer == null) {
									monitorRawNodeContainer = new IPEmotionMonitorRawNodeContainer();
								}
								//add value to IPEmotionMonitorRawConfigLimit object
								ipemotionMonitorConfigLimit = monitorRawNodeContainer.createNewRawLimit();
								ipemotionMonitorConfigLimit.setActive(monitor_Active);
								ipemotionMonitorConfigLimit.setLimitValue(monitorLimit_Value);
								// The operator is set only when this Limit gave a
								// comparisonOperator. Otherwise the new limit keeps its own
								// default.
								if (isComparisonOperatorValueAvailable) {
									ipemotionMonitorConfigLimit
											.setOperator_Type(ipemotionMonitorConfigLimit
													.convertIntValueToOperatorType(monitor_ComparisonOperator));
								}
								ipemotionMonitorConfigLimit.setLimitName(monitor_Limit_Name);
								ipemotionMonitorConfigLimit.setChannelId(sourceChannel_Id);
								ipemotionMonitorConfigLimit.setColor(monitor_Colour);

								// The limit is appended before the final node list is
								// recalculated. The container is then stored back, because a newly
								// created one is not yet attached to the channel.
								monitorRawNodeContainer.getMonitorRawNodeContainer().add(ipemotionMonitorConfigLimit);

								//Update monitor nodes
								monitorRawNodeContainer.calculateAndSetFinalMonitoringRawNodeList();
								ipeChannelData.setIPEmotionMonitorRawNodeContainer(monitorRawNodeContainer);
							}
						}
					} else if (qName.equals("Range")) {
						this.isRangeTagActive = false;
						if (isRangeActive) {
							IPEChannelData ipeChannelData = getChannelData().get(sourceChannel_Id);
							if (ipeChannelData != null) {
								monitorRawNodeContainer = ipeChannelData.getIPEmotionMonitorRawNodeContainer();
								if (monitorRawNodeContainer == null) {
									monitorRawNodeContainer = new IPEmotionMonitorRawNodeContainer();
								}
								ipemotionrange = monitorRawNodeContainer.createNewRawRange();
								//add value to IPEmotionMonitorRawConfigRange object
								ipemotionrange.setActive(monitor_Active);
								ipemotionrange.setUpper_LimitValue(monitorRange_Upper_Value);
								ipemotionrange.setLower_LimitValue(monitorRange_Lower_Value);
								if (isComparisonOperatorValueAvailable) {
									ipemotionrange.setOperator_Type(ipemotionrange
											.convertIntValueToOperatorType(monitor_ComparisonOperator));
								}
								ipemotionrange.setChannelId(sourceChannel_Id);
								ipemotionrange.setLimitName(monitor_Limit_Name);
								ipemotionrange.setColor(monitor_Colour);

								monitorRawNodeContainer.getMonitorRawNodeContainer().add(ipemotionrange);

								//Update monitor nodes
								monitorRawNodeContainer.calculateAndSetFinalMonitoringRawNodeList();
								ipeChannelData.setIPEmotionMonitorRawNodeContainer(monitorRawNodeContainer);
							}
						}
						// The bounds are cleared after each Range, so a bound missing from the
						// next Range stays NaN instead of inheriting this one.
						this.monitorRange_Upper_Value = Double.NaN;
						this.monitorRange_Lower_Value = Double.NaN;
					} else if (qName.equals("color")) {
						// The colour is applied as RGB only, and Color.rgb forces full alpha. For
						// example, 16711680 (0xFF0000) gives red 255, green 0, blue 0, which is
						// opaque red. A non-numeric or empty value throws, which ends the whole
						// parse with false.
						Long color = Long.parseLong(tagValueBuilder.toString());
						if (color != null) {
							monitor_Colour = Color
									.rgb(Color.red(color.intValue()), Color.green(color.intValue()),
											Color.blue(color.intValue()));
						}
					} else if (qName.equals("name")) {

						if (this.isRangeTagActive || this.mHasLimitTagActive) {
							monitor_Limit_Name = tagValueBuilder.toString();
						}
					} else if (qName.equals("ChannelFormula")) {
						this.hasChannelFormulaTagFound = false;
					} else if (qName.equals("ChannelFormulaComparisonValueUpper")) {
						this.isChannelFormulaRangeUpperTag = false;
					} else if (qName.equals("ChannelFormulaComparisonValueLower")) {
						this.isChannelFormulaRangeLowerTag = false;
					}

				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException {
					tagValueBuilder.append(ch, start, length);
				}
			};
			InputStream inputStream = new FileInputStream(new File(iacFilePath));
			// InputStreamReader's UTF-16 decoding takes byte order from a leading byte-order mark.
			// Since the reader already decodes, the encoding set on the InputSource does not
			// change how the characters are read.
			Reader reader = new InputStreamReader(inputStream, "UTF-16");

			InputSource is = new InputSource(reader);
			is.setEncoding("UTF-16");

			saxParser.parse(is, handler);

		} catch (Exception e) {
			isValidXML = false;
			IPELog.error(
					IPETraceCategory.NORMAL,
					"IPESAXParser",
					e);

		}
		return isValidXML;
	}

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

	/**
	 * Second pass over an IAC file. It reads the channels listed by
	 * getXCPChannelsToReadFromIACFile, computes each one's factor and offset, and attaches active
	 * limits and ranges to channels parsed earlier in the same file. It then registers the
	 * channels under index. It returns false when no requested channel was found or when any
	 * exception occurs during reading or parsing.
	 */
	private boolean secondParseXCPIACFile(int index, final String iacFilePath) {

		boolean isValidXML = false;

		try {

			final ArrayList<Integer> channelsToRadKeySet = new ArrayList<Integer>();
			channelsToRadKeySet.addAll(getXCPChannelsToReadFromIACFile().keySet());

			final LinkedHashMap<Integer, IPEXCPChannelData> temp_ChannelData = new LinkedHashMap<Integer, IPEXCPChannelData>(
					channelsToRadKeySet.size());

			SAXParser saxParser = getNewSAXParser();

			DefaultHandler handler = new DefaultHandler() {

				// === Local variables for XML parsing ===
				private boolean isMalConfiguration = false;
				private boolean validChannelFound = false;
				private boolean isMineMexLog = false;
				private int indexOfChannelInList = 0;
				private String signalTypeTag = null;
				private IPEXCPChannelData mXCPChannelData = null;
				private int uniqueId = -1;

				// === local variables for MonitorSettings parsing
				private int channelToReadIndex = 0;
				private boolean isLimitConfigurationTag = false;
				private boolean isRangeConfigurationTag = false;
				private boolean mHasLimitTagActive = false;
				private int sourceChannel_Id;
				private boolean isLimitActive = false;
				private boolean isComparisonOperatorValueAvailable = false;
				private boolean isRangeTagActive = false;
				private boolean isRangeActive = false;
				private boolean isChannelFormulaRangeUpperTag = false;
				private boolean isChannelFormulaRangeLowerTag = false;
				private boolean hasChannelFormulaTagFound;
				private boolean hasChannelVisibelFormulaTagFound;
				private boolean hasPhysicalUnitTag = false;

				private String limitFormula = null;
				private double factor = Double.NaN;

				private double offset = Double.NaN;

				private int monitor_Colour = 0;
				private int monitor_ComparisonOperator = 0;
				private boolean monitor_Active = false;
				private String monitor_Limit_Name = null;
				private String mComparisonValue = null;
				private String limitChannelName = null;
				private String monitor_ChannelName = null;
				private double monitorRange_Upper_Value = Double.NaN;
				private double monitorRange_Lower_Value = Double.NaN;
				private double monitorLimit_Value = Double.NaN;
				private IPEmotionMonitorRawConfigLimit ipemotionMonitorConfigLimit;
				private IPEmotionMonitorRawConfigRange ipemotionrange;

				private IPEmotionMonitorRawNodeContainer monitorRawNodeContainer;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					// The builder is cleared only at start tags, so at an end tag it holds the
					// text since the most recent start tag. Values are therefore read reliably
					// only from leaf elements.
					tagValueBuilder.setLength(0);
					// Channel ids are only read after a MalConfiguration name of "MINEMEX LOG"
					// or "GARDENIA dataLog" has closed. The flag is never reset, so every later
					// element with an id attribute is checked against the requested channels.
					if (isMineMexLog == true) {
						String channelIdString = attributes.getValue("id");
						if (channelIdString != null) {
							// A non-integer id throws NumberFormatException, which ends the whole
							// parse with false.
							this.uniqueId = Integer.valueOf(channelIdString);
							if ((getXCPChannelsToReadFromIACFile().get(this.uniqueId) != null)
									&& (temp_ChannelData.containsKey(this.uniqueId) == false)) {
								// The qName of the element carrying the id is remembered, and its
								// matching end tag is what finishes the channel.
								signalTypeTag = qName;
								indexOfChannelInList = channelsToRadKeySet.indexOf(uniqueId);
								mXCPChannelData = getNewXCPChannelData(index, uniqueId);
								// Reserving the key with a null value blocks any later element
								// with the same id from starting the channel again. The finished
								// object replaces the null when the signal's end tag closes, and
								// ids that never close stay null and are skipped in the final
								// loop.
								temp_ChannelData.put(mXCPChannelData.getUniqueChannelId(), null);
								validChannelFound = true;
								hasPhysicalUnitTag = false;
							} // if
						} // if
					} // if

					if (qName.equals("MalConfiguration")) {
						isMalConfiguration = true;
					} else if (qName.equals("LimitConfiguration")) {
						this.isLimitConfigurationTag = true;
					} else if (qName.equals("RangeConfiguration")) {
						this.isRangeConfigurationTag = true;
					} else if (qName.equals("Limit")) {
						// Each Limit starts with red as its colour, inactive, and without an
						// operator, so values from the previous limit do not carry over unless the
						// new limit sets them.
						this.mHasLimitTagActive = true;
						this.isComparisonOperatorValueAvailable = false;
						this.monitor_Colour = Color.RED;
						this.isLimitActive = false;
					} else if (qName.equals("Range")) {
						this.isRangeTagActive = true;
						this.isComparisonOperatorValueAvailable = false;
						this.monitor_Colour = Color.RED;
						this.isRangeActive = false;
					} else if (qName.equals("ChannelFormulaComparisonValueUpper")) {
						this.isChannelFormulaRangeUpperTag = true;
					} else if (qName.equals("ChannelFormulaComparisonValueLower")) {
						this.isChannelFormulaRangeLowerTag = true;
					} else if (qName.equals("ChannelFormula")) {
						hasChannelFormulaTagFound = true;
						hasChannelVisibelFormulaTagFound = false;
						limitFormula = null;
					} else if (qName.equals("physicalUnit")) {
						hasPhysicalUnitTag = true;
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equals("MalConfiguration")) {
						isMalConfiguration = false;
					} else if (qName.equals("name")) {
						if (isMalConfiguration == true
								&& tagValueBuilder.toString().equals("MINEMEX LOG")) {
							isMineMexLog = true;
						} else if (isMalConfiguration == true
								&& tagValueBuilder.toString().equals("GARDENIA dataLog")) {
							isMineMexLog = true;
						}
						if (validChannelFound == true) {
							mXCPChannelData.setCanSignalName(tagValueBuilder.toString());
						}

						if (this.mHasLimitTagActive == true || this.isRangeTagActive == true) {
							this.monitor_Limit_Name = tagValueBuilder.toString();
						}
					} else if (IPEUtils.getInstance().isStringEmpty(signalTypeTag) == false
							&& qName.equals(signalTypeTag)) {
						if (validChannelFound == true) {
							// The scaling maps binaryMin to physicalMin and binaryMax to
							// physicalMax linearly, with physical = binary * factor + offset. For
							// example, binary 0..1000 and physical -50..150 give factor 0.2 and
							// offset 150 - 1000 * 0.2 = -50. Equal binary bounds divide by zero in
							// double arithmetic and yield infinity or NaN, not an exception.
							factor = (mXCPChannelData.getPhysicalMax() - mXCPChannelData.getPhysicalMin())
									/ (mXCPChannelData.getBinaryMax() - mXCPChannelData.getBinaryMin());
							offset = mXCPChannelData.getPhysicalMax()
									- (mXCPChannelData.getBinaryMax() * ((mXCPChannelData.getPhysicalMax() - mXCPChannelData
											.getPhysicalMin()) / (mXCPChannelData.getBinaryMax() - mXCPChannelData
													.getBinaryMin())));
							mXCPChannelData.setFactor((float) factor);
							mXCPChannelData.setOffset((float) offset);
							temp_ChannelData.put(mXCPChannelData.getUniqueChannelId(), mXCPChannelData);
						}
						validChannelFound = false;
						signalTypeTag = null;
					} else if (qName.equals("binaryMax")) {
						if (validChannelFound == true) {
							// A malformed number here throws NumberFormatException outside any
							// local catch, so the whole file is rejected.
							mXCPChannelData.setBinaryMax(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("binaryMin")) {
						if (validChannelFound == true) {
							mXCPChannelData.setBinaryMin(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("comment")) {
						if (validChannelFound == true) {
							mXCPChannelData.setCanComment(tagValueBuilder.toString());
						}
					} else if (qName.equals("dataDirection")) {
						if (validChannelFound == true) {
						}
					} else if (qName.equals("noValueValue")) {
						if (validChannelFound == true) {
							mXCPChannelData.setNoValueValue(tagValueBuilder.toString());
						}
					} else if (qName.equals("physicalMax")) {
						if (validChannelFound == true) {
							mXCPChannelData.setPhysicalMax(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("physicalMin")) {
						if (validChannelFound == true) {
							mXCPChannelData.setPhysicalMin(Double.valueOf(tagValueBuilder.toString()));
						}
					} else if (qName.equals("reference")) {
						if (validChannelFound == true) {
							mXCPChannelData.setChannelReference(tagValueBuilder.toString());
						}
					} else if (qName.equals("physicalUnit")) {
						if (validChannelFound == true) {
							String unit = tagValueBuilder.toString();
							if (IPEUtils.getInstance().isStringEmpty(unit) == false) {
								mXCPChannelData.setChannelUnit(unit.trim());
							}
						}
					} else if (qName.equals("sensorUnit")) {
						if (validChannelFound == true) {
							// physicalUnit takes precedence: once its start tag has been seen for
							// this channel, sensorUnit is ignored even if the physical unit text
							// was empty.
							if (hasPhysicalUnitTag == false) {
								String unit = tagValueBuilder.toString();
								if (IPEUtils.getInstance().isStringEmpty(unit) == false) {
									mXCPChannelData.setChannelUnit(unit.trim());
								}
							}
						}
					} else if (qName.equals("LimitConfiguration")) {
						this.isLimitConfigurationTag = false;
					} else if (qName.equals("RangeConfiguration")) {
						this.isRangeConfigurationTag = false;
					} else if (qName.equals("comparisonOperator")) {
						this.mComparisonValue = tagValueBuilder.toString();
						if (this.mHasLimitTagActive == true || this.isRangeTagActive == true) {
							// The operator number is only taken inside a Limit or Range, and
							// Integer.valueOf rejects non-integer text by aborting the parse.
							this.monitor_ComparisonOperator = Integer.valueOf(tagValueBuilder.toString());
						}
						this.isComparisonOperatorValueAvailable = true;
					} else if (qName.equals("sourceChannel")) {
						this.sourceChannel_Id = Integer.valueOf(tagValueBuilder.toString());
					} else if (qName.equals("sourceChannelName")) {
						this.limitChannelName = tagValueBuilder.toString();
						this.monitor_ChannelName = tagValueBuilder.toString();
					} else if (qName.equals("formula")) {
						// A visibelFormula closed earlier inside the same ChannelFormula keeps
						// precedence over the plain formula text.
						if (hasChannelVisibelFormulaTagFound == false) {
							this.limitFormula = tagValueBuilder.toString();
						}
						if (hasChannelFormulaTagFound == true && this.mHasLimitTagActive == true) {
							double value = Double.NaN;
							try {
								value = Double.valueOf(tagValueBuilder.toString());
							} catch (NumberFormatException e) {
								IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
								value = Double.NaN;
							}
							this.monitorLimit_Value = value;
						}

						if (this.isRangeTagActive == true) {
							double value = Double.NaN;
							// The literal "PI" is accepted as a range bound. Any other non-numeric
							// text becomes NaN, which leaves the bound unchanged.
							if (tagValueBuilder.toString().equals("PI")) {
								value = Math.PI;
							} else {
								try {
									value = Double.valueOf(tagValueBuilder.toString());
								} catch (NumberFormatException e) {
									IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
									value = Double.NaN;
								}
							}
							if (this.isChannelFormulaRangeUpperTag == true) {
								if (Double.isNaN(value) == false)
									this.monitorRange_Upper_Value = value;
							}
							if (this.isChannelFormulaRangeLowerTag == true) {
								if (Double.isNaN(value) == false)
									this.monitorRange_Lower_Value = value;
							}
						}

					} else if (qName.equals("visibelFormula")) {
						this.limitFormula = tagValueBuilder.toString();
						hasChannelVisibelFormulaTagFound = true;
					} else if (qName.equals("active")) {
						// The active tag occurs in limits, ranges and channel formulas; only the
						// flags that fit the current context are set.

						if (mHasLimitTagActive == true && hasChannelFormulaTagFound == false)
							this.isLimitActive = Boolean.valueOf(tagValueBuilder.toString());

						if (isRangeTagActive == true && isChannelFormulaRangeUpperTag == false
								&& isChannelFormulaRangeLowerTag == false)
							this.isRangeActive = Boolean.valueOf(tagValueBuilder.toString());

						if (hasChannelFormulaTagFound == false && mHasLimitTagActive == true)
							this.monitor_Active = Boolean.parseBoolean(tagValueBuilder.toString());

						if (isChannelFormulaRangeLowerTag == false && isChannelFormulaRangeUpperTag == false
								&& isRangeTagActive == true)
							this.monitor_Active = Boolean.parseBoolean(tagValueBuilder.toString());

					} else if (qName.equals("Limit")) {
						this.mHasLimitTagActive = false;
						this.mComparisonValue = null;
						this.limitChannelName = null;

						if (this.isLimitActive == true) {
							// The lookup only finds channels whose signal element has already
							// closed in this file. An unknown id, or one still holding its null
							// placeholder, drops the limit silently.
							IPEChannelData mCursorChannel = temp_ChannelData.get(sourceChannel_Id);
							if (mCursorChannel != null) {
								monitorRawNodeContainer = mCursorChannel.getIPEmotionMonitorRawNodeContainer();

								// create a new container if the channel has none yet
								if (monitorRawNodeContainer == null) {
									monitorRawNodeContainer = new IPEmotionMonitorRawNodeContainer();
								}
								ipemotionMonitorConfigLimit = monitorRawNodeContainer.createNewRawLimit();
								ipemotionMonitorConfigLimit.setActive(monitor_Active);
								ipemotionMonitorConfigLimit.setLimitValue(monitorLimit_Value);

								if (isComparisonOperatorValueAvailable == true) {
									ipemotionMonitorConfigLimit.setOperator_Type(ipemotionMonitorConfigLimit
											.convertIntValueToOperatorType(monitor_ComparisonOperator));
								}

								ipemotionMonitorConfigLimit.setLimitName(monitor_Limit_Name);
								ipemotionMonitorConfigLimit.setChannelId(this.sourceChannel_Id);
								ipemotionMonitorConfigLimit.setColor(monitor_Colour);

								monitorRawNodeContainer.getMonitorRawNodeContainer().add(ipemotionMonitorConfigLimit);
								// The final node list is recalculated after every added limit, and
								// the container is stored back so a newly created one reaches the
								// channel.
								monitorRawNodeContainer.calculateAndSetFinalMonitoringRawNodeList();

								mCursorChannel.setIPEmotionMonitorRawNodeContainer(monitorRawNodeContainer);
							} // if (mCursorChannel != null) {
						} // if(this.isLimitActive == true)
					} else if (qName.equals("Range")) {
						this.isRangeTagActive = false;

						if (isRangeActive == true) {
							IPEChannelData mCursorChannel = temp_ChannelData.get(sourceChannel_Id);
							if (mCursorChannel != null) {

								monitorRawNodeContainer = mCursorChannel.getIPEmotionMonitorRawNodeContainer();

								// create a new container if the channel has none yet
								if (monitorRawNodeContainer == null) {
									monitorRawNodeContainer = new IPEmotionMonitorRawNodeContainer();
								}

								ipemotionrange = monitorRawNodeContainer.createNewRawRange();
								ipemotionrange.setActive(monitor_Active);
								// Bounds that stayed NaN are not passed on, leaving the range's
								// own defaults in place.
								if (Double.isNaN(this.monitorRange_Upper_Value) == false)
									ipemotionrange.setUpper_LimitValue(this.monitorRange_Upper_Value);
								if (Double.isNaN(this.monitorRange_Lower_Value) == false)
									ipemotionrange.setLower_LimitValue(this.monitorRange_Lower_Value);

								if (isComparisonOperatorValueAvailable == true) {
									ipemotionrange.setOperator_Type(
											ipemotionrange.convertIntValueToOperatorType(monitor_ComparisonOperator));
								}

								ipemotionrange.setChannelId(this.sourceChannel_Id);
								ipemotionrange.setLimitName(monitor_Limit_Name);
								ipemotionrange.setColor(monitor_Colour);

								monitorRawNodeContainer.getMonitorRawNodeContainer().add(ipemotionrange);
								monitorRawNodeContainer.calculateAndSetFinalMonitoringRawNodeList();

								mCursorChannel.setIPEmotionMonitorRawNodeContainer(monitorRawNodeContainer);
							} // if (mCursorChannel != null) {
						} // if(this.isRangeActive == true)

						// The bounds are reset after every Range so that a range without an upper
						// or lower value does not inherit one from the previous range.
						this.monitorRange_Upper_Value = Double.NaN;
						this.monitorRange_Lower_Value = Double.NaN;
					} else if (qName.equals("color")) {
						// Parsed as long so unsigned 32-bit values above Integer.MAX_VALUE are
						// accepted; intValue keeps the low 32 bits. A non-numeric colour aborts
						// the parse.
						Long value = Long.parseLong(tagValueBuilder.toString());
						if (value != null) {
							// Color.rgb ignores the alpha part of the stored value
							monitor_Colour = Color.rgb(Color.red(value.intValue()), Color.green(value.intValue()),
									Color.blue(value.intValue()));
						}
					} else if (qName.equals("name")) {
						if (this.isRangeTagActive == true || this.mHasLimitTagActive == true) {
							this.monitor_Limit_Name = tagValueBuilder.toString();
						}
					} else if (qName.equals("ChannelFormula")) {
						hasChannelFormulaTagFound = false;
					} else if (qName.equals("ChannelFormulaComparisonValueUpper")) {
						this.isChannelFormulaRangeUpperTag = false;
					} else if (qName.equals("ChannelFormulaComparisonValueLower")) {
						this.isChannelFormulaRangeLowerTag = false;
					}
				}

				@Override
				public void characters(char ch[], int start, int length) throws SAXException {
					tagValueBuilder.append(ch, start, length);
				}
			};
			InputStream inputStream = new FileInputStream(new File(iacFilePath));

			// The file is read as UTF-16; the encoding is also set on the InputSource so the
			// parser does not try to detect it.
			Reader reader = new InputStreamReader(inputStream, "UTF-16");

			InputSource is = new InputSource(reader);
			is.setEncoding("UTF-16");
			try {
				saxParser.parse(is, handler);
			} finally {
				// Closing the reader also closes the underlying file stream, even when parsing
				// throws.
				reader.close();
			}

			// Keys reserved with a null value count here too.
			if (temp_ChannelData.size() > 0) {

				// Iterating the requested keys rather than the parsed map registers channels in
				// the requested order, not the order they appear in the file.
				for (Integer uniqueId : channelsToRadKeySet) {

					final IPEXCPChannelData channel_Data = temp_ChannelData.get(uniqueId);

					if (channel_Data != null) {

						// Channels are grouped first by the index passed in, then by the DAQ list
						// id, with the unique channel ids appended in registration order.
						long canID = channel_Data.getDaqListType().getId();

						addChannelData(uniqueId, channel_Data);

						LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> map_CANIndexKey = getChannelDataObjectWithCANIndexKey();

						// you need to search for the related canIndex
						LinkedHashMap<Long, ArrayList<Integer>> map_CANIDKey_KeyList;
						ArrayList<Integer> arrayOfUniqueChannelIDs;

						if (map_CANIndexKey != null) {

							map_CANIDKey_KeyList = map_CANIndexKey.get(index);
							if (map_CANIDKey_KeyList != null) {

								arrayOfUniqueChannelIDs = map_CANIDKey_KeyList.get(canID);
								if (arrayOfUniqueChannelIDs != null) {

									// add the new UniqueId to the existing ones
									arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
									map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
								} else {
									// create new key list
									arrayOfUniqueChannelIDs = new ArrayList<Integer>();
									arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
									map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
								}
							} else {
								// create new can ID map
								map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
								arrayOfUniqueChannelIDs = new ArrayList<Integer>();
								arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
								map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
							}
						} else {
							// create new can Index key Object
							map_CANIDKey_KeyList = new LinkedHashMap<Long, ArrayList<Integer>>();
							arrayOfUniqueChannelIDs = new ArrayList<Integer>();
							arrayOfUniqueChannelIDs.add(channel_Data.getUniqueChannelId());
							map_CANIDKey_KeyList.put(canID, arrayOfUniqueChannelIDs);
						}
						// The inner map is written back on every channel, so a freshly created map
						// for this index is kept even when none existed before.
						addChannelDataObjectWithCANIndexKey(index, map_CANIDKey_KeyList);
					}
				}
				isValidXML = true;
			} else {
				isValidXML = false;
			}

			if (temp_ChannelData != null) {
				temp_ChannelData.clear();
			}

			if (channelsToRadKeySet != null) {
				channelsToRadKeySet.clear();
			}
		} catch (Exception e) {
			isValidXML = false;
			IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
		}
		return isValidXML;
	}

	/**
	 * Precondition: uniqueId must be a key of getXCPChannelsToReadFromIACFile, otherwise the
	 * chained getDaqList call fails. startElement checks this before calling.
	 */
	private IPEXCPChannelData getNewXCPChannelData(int index, int uniqueId) {
		IPEXCPChannelData mXCPChannelData = new IPEXCPChannelData();
		mXCPChannelData.setUniqueChannelId(uniqueId);
		mXCPChannelData.setCANIndex(index);

		mXCPChannelData.setDaqListType(getXCPChannelsToReadFromIACFile().get(uniqueId).getDaqList());
		return mXCPChannelData;
	}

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
                                // For XY diagrams, the X reference text is stored; without an IAC
                                // file the resolved id is attached with its Y channel.
                                if (XY_CONFIG) {
                                    mXyChartDiagram
                                            .addChannelReference(channel_Reference);
                                    if (iacFileExists == false) {
                                        // The X channel is paired with the pending Y channel, as
                                        // xChannelId does.
                                        if (channelId != -1 && y_axis_channel_id != -1) {
                                            mXyChartDiagram.addChannel(channelId);
                                            mXyChartDiagram.addChannel(y_axis_channel_id);
                                            IPESignalValue signalValueMap = getSignalValueObjectMap().get(channelId);
                                            if (signalValueMap != null) {
                                                signalValueMap.createXYChartHistoryBuffer(mXyChartDiagram.getxyChartaxisTimeRange(), y_axis_channel_id);
                                            }
                                            y_axis_channel_id = -1;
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
                                            IPESignalValue signalValueMap = getSignalValueObjectMap().get(channelId);
                                            if (signalValueMap != null) {
                                                signalValueMap.createYTChartHistoryBuffer(mTrackingDiagram.getytChartXaxisTimeRange());
                                            }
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

	private static class Coordinates implements Comparable<Coordinates>
	{
		double coord_X;
		double coord_Y;
		/**
		 * Unboxing throws NullPointerException for a null x or y.
		 */
		public Coordinates(Double x_coord, Double y_Coord) {
			coord_X = x_coord;
			coord_Y = y_Coord;
		}
		
		public double getCoordinateX() {
			return coord_X;
		}

		public double getCoordinateY() {
			return coord_Y;
		}

		/**
		 * Orders by Y first, then by X within equal Y, e.g. (10,0) comes before (0,5) and (0,5)
		 * before (10,5). It never returns 0, so sortByValues keeps every area even when two share
		 * a position.
		 */
		public int compareTo(Coordinates o) {
			double x = o.getCoordinateX();
			double y = o.getCoordinateY();
			
			if((coord_Y < y && coord_X < x) || (coord_Y < y && coord_X == x)
					|| (coord_Y == y && coord_X < x)){
				return -1;
			} else if((coord_Y < y && coord_X > x)) {
				return -1;
			}
			return 1;
		}
		
	}

	/**
	 * Returns the first index at or above the given one that is not yet a key in viewData, e.g.
	 * keys {2,3} with index 2 give 4. It recurses once per taken key.
	 */
	private int getUniquePageIndex(int index) {
		int returnIndex = index;
		if(getViewData() != null && getViewData().size() > 0) {
			if(getViewData().containsKey(index)){
				returnIndex = getUniquePageIndex(index+1);
			}
		}
		return returnIndex;
	}

	/**
	 * Returns the key of the first ABK channel, in map order, whose CAN signal name contains
	 * channelName as a substring, and -1 when none does.
	 */
	private int matchAndGetJsonChannelID(String channelName)
	{
		LinkedHashMap<Integer, IPEChannelData> jsonchanneldataList = getAbkChannelData();
		int id = -1;
		for(int i : jsonchanneldataList.keySet()) {
			
			IPEChannelData ipeChannelData = jsonchanneldataList.get(i);
			String jsonchannelName = ipeChannelData.getCanSignalName();
			if(jsonchannelName.contains(channelName))
			{
				id = i;
				break;
			}else{
				id = -1; 
			}
		}
		return id;
	}

	/**
	 * Assigns each visual element a LayoutIndex from the reading order of its area and picks
	 * layoutType from layoutAreaTagCount. Values 2 and 3 of each detail list serve as X and Y, so
	 * each list needs at least four values. For 2, 3 or 4 tags with more detail lists than tags,
	 * nothing is assigned and layoutType keeps its earlier value.
	 */
	private void setAndAssignIndexForLayout()
	{
		// Zero or one tag puts every element at ONE, and L1 is set only when there is at least one
		// detail list.
		if(layoutAreaTagCount == 0 || layoutAreaTagCount == 1)
		{
			if(layoutArea_Details.size() > 0) {
				for(Integer key : layoutArea_Details.keySet()) {
					visualElementLocation_Index.put(key, LayoutIndex.ONE);
				}
				layoutType = LAYOUT_TYPE.L1;
			}
			
		} else if(layoutAreaTagCount == 4) {
			if(layoutArea_Details.size() <= 4) {
				int index = 0;
				LinkedHashMap<Integer, Coordinates> map_Coordinates = new LinkedHashMap<Integer, Coordinates>();
				for(Integer key : layoutArea_Details.keySet()) {
					layoutArea_Details_Values = layoutArea_Details.get(key);
					map_Coordinates.put(key, new Coordinates(layoutArea_Details_Values.get(2), layoutArea_Details_Values.get(3)));
				}
				for(Entry<Integer, Coordinates> entry : sortByValues(map_Coordinates))
				{
					if(LayoutIndex.ONE.getIndex() == index) {
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.ONE);
					} else if(LayoutIndex.TWO.getIndex() == index){
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.TWO);
					} else if(LayoutIndex.THREE.getIndex() == index) {
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.THREE);
					} else if(LayoutIndex.FOUR.getIndex() == index) {
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.FOUR);
					}
					index++;
				}
				layoutType = LAYOUT_TYPE.L4;
			}
		} else if(layoutAreaTagCount == 2) {
			if(layoutArea_Details.size() <= 2) {
				int index = 0;
				LinkedHashMap<Integer, Coordinates> map_Coordinates = new LinkedHashMap<Integer, Coordinates>();
				float diff_X=0, diff_Y=0;
				for(Integer key : layoutArea_Details.keySet()) {
					layoutArea_Details_Values = layoutArea_Details.get(key);
					map_Coordinates.put(key, new Coordinates(layoutArea_Details_Values.get(2), layoutArea_Details_Values.get(3)));
					diff_X -= layoutArea_Details_Values.get(2);
					diff_Y -= layoutArea_Details_Values.get(3);
				}
				for(Entry<Integer, Coordinates> entry : sortByValues(map_Coordinates))
				{
					if(LayoutIndex.ONE.getIndex() == index) {
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.ONE);
					} else if(LayoutIndex.TWO.getIndex() == index){
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.TWO);
					}
					index++;
				}
				// diff_X and diff_Y hold the negated sums of the X and Y values, so L2A is chosen
				// when the X values add up to at least the Y values in magnitude. Areas at (0,0)
				// and (50,0) give 50 against 0, which yields L2A.
				if(Math.abs(diff_X) >= Math.abs(diff_Y)){
					layoutType = LAYOUT_TYPE.L2A;
				} else {
					layoutType = LAYOUT_TYPE.L2B;
				}
			}
		} else if(layoutAreaTagCount == 3) {
			if(layoutArea_Details.size() <= 3) {
				int index = 0;
				double middle_X=0, last_Y=0;
				LinkedHashMap<Integer, Coordinates> map_Coordinates = new LinkedHashMap<Integer, Coordinates>();
				for(Integer key : layoutArea_Details.keySet()) {
					layoutArea_Details_Values = layoutArea_Details.get(key);
					map_Coordinates.put(key, new Coordinates(layoutArea_Details_Values.get(2), layoutArea_Details_Values.get(3)));
				}
				for(Entry<Integer, Coordinates> entry : sortByValues(map_Coordinates))
				{
					if(LayoutIndex.ONE.getIndex() == index) {
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.ONE);
					} else if(LayoutIndex.TWO.getIndex() == index){
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.TWO);
					} else if(LayoutIndex.THREE.getIndex() == index){
						visualElementLocation_Index.put(entry.getKey(), LayoutIndex.THREE);
					}
					// middle_X is the X of the second area in reading order and last_Y is the Y of
					// the third. The areas (0,0), (50,0), (0,50) give 50 >= 50 and so L3B.
					if(index == 1) {
						middle_X = entry.getValue().getCoordinateX();
					} else if(index == 2) {
						last_Y = entry.getValue().getCoordinateY();
					}
					index++;
				}
				if(middle_X >= last_Y)
				{
					layoutType = LAYOUT_TYPE.L3B;
				}else{
					layoutType = LAYOUT_TYPE.L3A;
				}
			}
		} else if(layoutAreaTagCount > 4) {
			// There is no size limit here. Only the positions matching ONE to FOUR get an index,
			// yet layoutType is still L4.
			int index = 0;
			LinkedHashMap<Integer, Coordinates> map_Coordinates = new LinkedHashMap<Integer, Coordinates>();
			for(Integer key : layoutArea_Details.keySet()) {
				layoutArea_Details_Values = layoutArea_Details.get(key);
				map_Coordinates.put(key, new Coordinates(layoutArea_Details_Values.get(2), layoutArea_Details_Values.get(3)));
			}
			for(Entry<Integer, Coordinates> entry : sortByValues(map_Coordinates))
			{
				if(LayoutIndex.ONE.getIndex() == index) {
					visualElementLocation_Index.put(entry.getKey(), LayoutIndex.ONE);
				} else if(LayoutIndex.TWO.getIndex() == index){
					visualElementLocation_Index.put(entry.getKey(), LayoutIndex.TWO);
				} else if(LayoutIndex.THREE.getIndex() == index) {
					visualElementLocation_Index.put(entry.getKey(), LayoutIndex.THREE);
				} else if(LayoutIndex.FOUR.getIndex() == index) {
					visualElementLocation_Index.put(entry.getKey(), LayoutIndex.FOUR);
				}
				index++;
			}
			layoutType = LAYOUT_TYPE.L4;
		}
	}

	/**
	 * The TreeSet drops any entry its comparator calls equal to one already added, so all entries
	 * survive only when compareTo never returns 0, as with Coordinates.
	 */
	static <K,V extends Comparable<V>> SortedSet<Entry<K,V>> sortByValues(Map<K,V> map) 
	{
		SortedSet<Entry<K,V>> sortedEntries = new TreeSet<Entry<K,V>>(new Comparator<Entry<K,V>>() {
	        public int compare(Entry<K,V> e1, Entry<K,V> e2) {
	            return e1.getValue().compareTo(e2.getValue());
	        }
	    });
		sortedEntries.addAll(map.entrySet());
		return sortedEntries;
	}

	/**
	 * Convert can signaltype to channel data type
	 */
	private IPEChannelData.DataType getChannelDataType(int type) {
		// Codes 1, 3, 6 and 7 are unsigned, 9 and 10 are IEEE float, and every other code,
		// including unknown ones, is signed.
		IPEChannelData.DataType chdatatype;
		switch(type) {
		case 1:
		case 3:
		case 6:
		case 7:
			chdatatype = DataType.UNSIGNED;
			break;
			
		case 9:
		case 10:
			chdatatype = DataType.IEEE_Float;
			break;
			
		default:
			chdatatype = DataType.SIGNED;
			break;
		}
		return chdatatype;
	}

	/**
	 * Return the bit used in CAN signal
	 */
	public int getBitSize(int type) {
		// Unknown codes fall back to 16 bits. The codes pair with getChannelDataType, e.g. 9 is a
		// 32-bit float and 10 a 64-bit float.
		int bitSize ;
		switch(type) {
		case 1:
		case 2:
			bitSize = 8;
			break;
			
		case 3:
		case 4:
			bitSize = 16;
			break;
			
		case 5:
		case 6:
		case 9:
			bitSize = 32;
			break;
			
		case 7:
		case 8:
		case 10:
			bitSize = 64;
			break;
			
		default:
			bitSize = 16;
		}
		return bitSize;
	}

	/**
	 * Return the unique ID of a channel from a String that include DBC channelReference
	 * @param channelReference - A String that might contain DBC channelReference
	 * @return - Unique ID. -1 if no channel is found with given channelReference
	 */
	private int getChannelUniqueIdFromCANDBReference(String channelReference)
	{
		int returnValue = -1;
		if(IPEUtils.getInstance().isStringEmpty(channelReference) == false) {
			//split it by '/'
			String[] currentChannelRef = channelReference.split("/");

			if(getChannelData() != null && currentChannelRef != null && currentChannelRef.length > 0) { 
				for(int channelId : getChannelData().keySet()) {

					boolean match;
					IPEChannelData channelData = getChannelData().get(channelId);
					if(channelData != null) {
						match = false;
						String existingChannelRefString = channelData.getChannelReference();
						if(IPEUtils.getInstance().isStringEmpty(existingChannelRefString) == false) {
							String[] existingChannelRef = existingChannelRefString.split("/");
							IPELog.trace(IPETraceCategory.EXTENDED, "IPESAXParser", "Existing channelReference: " + existingChannelRefString);
							int matchCount = 0;
							int validCurrentChannelRefCount = 0;
							boolean channelNameMatch = false;
							// Each given segment counts at most once. Only the first given segment
							// matched against the first stored segment sets channelNameMatch.
							// Empty given segments are skipped, so a reference starting with '/'
							// never sets it.
							for(int i=0; i<currentChannelRef.length; i++) {
								String currentRef = currentChannelRef[i];
								if(IPEUtils.getInstance().isStringEmpty(currentRef) == false) {
									validCurrentChannelRefCount++;
									if(existingChannelRef != null && existingChannelRef.length > 0) {
										for(int j=0; j<existingChannelRef.length; j++) {
											if(i != 0 || j != 0) {
												if(matchCharacterSequenceWithAnotherSequence(currentRef, existingChannelRef[j])) {
													matchCount++;
													break;
												}
											} else {
												if(existingChannelRef[i] != null && matchCharacterSequenceWithAnotherSequence(existingChannelRef[i], currentRef)) {
													matchCount++;
													channelNameMatch = true;
													break;
												}
											}
										}
									}
								}
							}
							IPELog.trace(IPETraceCategory.EXTENDED, "IPESAXParser", "channelReference: " + channelReference + " matchCount: " + matchCount + " validCount: " + validCurrentChannelRefCount + " channelNameMatch: " + channelNameMatch);
							// A match needs at least as many matched given segments as there are
							// stored segments. With stored "Speed/Msg1/Bus", the input
							// "Speed/Msg1/Bus" gives 3 of 3 and matches, while "Speed/Msg1" gives
							// 2 of 3 and does not.
							if(matchCount != 0 && matchCount >= existingChannelRef.length && channelNameMatch == true) {
								match = true;
							}
						}
					}
					else {
						match = false;
					}

					// The first channel in key order that matches wins.
					if(match == true) {
						//return the uniqueID
						returnValue = channelId;
						break;
					}
				}
			}

		}	
		return returnValue;
	}

	/**
	 * Return true if the shorter of the two character sequences is contained in the longer one
	 * e.g: seq2: myCarn seq1: myCar should return true
	 */
	private boolean matchCharacterSequenceWithAnotherSequence(String seq1, String seq2) {
		// The comparison is case-sensitive, and for equal lengths it reduces to plain equality.
		String find, search;
		boolean found = false;
		if(seq1.length() > seq2.length()) {
			find = seq2;
			search = seq1;
		} else {
			find = seq1;
			search = seq2;
		}
		int searchLength = search.length();
		int findLength = find.length();

		if(searchLength == findLength && search.equals(find)) {
			found = true;
		}
		else {
			for(int i=0; i <= (searchLength-findLength); i++) {
				if(search.regionMatches(i, find, 0, findLength)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	//Get uniqueID for first channel with channel name
	private int getChannelUniqueIdFromCANChannelName(String channelName)
	{
		// Uses exact, case-sensitive name equality. The first match in key order wins, and -1
		// means no match or no channel data.
		int returnValue = -1;
		if(getChannelData() != null && IPEUtils.getInstance().isStringEmpty(channelName) == false) {
			for(int channelId : getChannelData().keySet()) {

				boolean match;
				IPEChannelData channelData = getChannelData().get(channelId);
				if(channelData != null) {
					match = false;
					String existingChannelName = channelData.getCanSignalName();

					if(IPEUtils.getInstance().isStringEmpty(existingChannelName) == false) {
						if(existingChannelName.equals(channelName) == true) {
							match = true;
						}
					}
				}
				else {
					match = false;
				}

				if(match == true) {
					//return the uniqueID
					returnValue = channelId;
					break;
				}
			}
		}
		return returnValue;
		
	}

	/**
	 * Return the total count of YT Charts in a chart file 
	 */
	public int getCurrentTotalYTChartCount(){
		return chartCount;
	}

	/**
	 * Set the total count of YT Charts in a chart file
	 */
	private void setCurrentTotalYTChartCount(int count) {
		chartCount = count;
	}	

	/**
	 * Return the total count of XY Charts in a chart file 
	 */
	public int getCurrentTotalXYChartCount(){
		return xychartCount;
	}

	/**
	 * Set the total count of XY Charts in a chart file
	 */
	private void setCurrentTotalXYChartCount(int count) {
		xychartCount = count;
	}	

	private void setvalues(){
	}

	/**
	 * Set the signal value object according to the found channel data 
	 */
	private void setSignalValueObject()
	{
		// With no channel data (under OPENABK: no ABK channel data) the map is left untouched.
		if ((getRepoInteractor().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK) ? getAbkChannelData() : getChannelData()) != null) 
		{
			ArrayList<Integer> channelIdList = new ArrayList<Integer>();
			// Under OPENABK hardware the keys come from the ABK channel data rather than from the
			// channel data checked above.
			if (getRepoInteractor().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
				channelIdList.addAll(getAbkChannelData().keySet());
			}else {
				channelIdList.addAll(getChannelData().keySet());
			}
			
			if (channelIdList.size() > 0) 
			{
				// The existing map is cleared and refilled rather than replaced, so holders of the
				// map returned by getSignalValueObjectMap see the new entries.
				if(mSignal_ValueObject == null)
					mSignal_ValueObject = new LinkedHashMap<Integer, IPESignalValue>();
				else
					mSignal_ValueObject.clear();

				for (Integer channelUniqueId : channelIdList) {
					mSignal_ValueObject.put(channelUniqueId, new IPESignalValue());
				}
			}
			else{
				if(mSignal_ValueObject == null)
					mSignal_ValueObject = new LinkedHashMap<Integer, IPESignalValue>();
				else
					mSignal_ValueObject.clear();
			}
		}
	}

	public LinkedHashMap<Integer, IPESignalValue> getSignalValueObjectMap()
	{
		return mSignal_ValueObject;
	}

	private void clearSignalValueObjectMap()
	{
		if (mSignal_ValueObject != null) {
			mSignal_ValueObject.clear();
		}
	}

	/** 
	 * This method clears the existing channel data map object and resets the instance with the default channel data map object
	 * 
	 */
	public void parseDemoDefaultFile(String absolutePath) {
		try
		{	
			// Old state is cleared before the demo data is added. The signal map is built only
			// after the channel data so it picks up the demo keys, and the repo receives both
			// before the saved view file is parsed.
			setCurrentTotalYTChartCount(0);
			
			clearChannelData();
			
			clearChannelDataObjectWithCANIndexKey();
			
			clearViewData();
			
			clearSignalValueObjectMap();
			
			addAllChannelData(getRepoInteractor().getDemoIPEChannelData());
			addAllChannelDataObjectWithCANIndexKey(getRepoInteractor().getDemoChannelDataOrderWithCANIds());
			
			setSignalValueObject();
			
			getRepoInteractor().setNewSignalValueObject(getSignalValueObjectMap());
			
			getRepoInteractor().setNewIPEChannelData(getChannelData(),getChannelDataObjectWithCANIndexKey());
			
			int parseSaveStatus = parseSavedXMLFile(absolutePath);
			// Status 1 means the view settings were parsed, and only then is viewData handed to
			// the repo.
			if(parseSaveStatus == 1)
			{
				getRepoInteractor().setNewIPEPageData(viewData);
				getRepoInteractor().setIsViewSettingImported(true);
			}
			else
			{
				getRepoInteractor().setIsViewSettingImported(false);
			}
			getRepoInteractor().setCurrentParsedIawFilePath("DEMO");
			getRepoInteractor().setCurrentUsedIAWFilePath("DEMO");
		}
		catch(Exception e){
			// Errors are only logged. Steps after the failing one are skipped, so the file paths
			// are not set to "DEMO".
			IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
		}
	}

	/**
	 * Returns the parseSavedXMLFile status as is, and parseDemoDefaultFile treats 1 as success.
	 */
	public int checkIfSavedViewFileBelongsToSameIOCFile(String absolutePath){
		return parseSavedXMLFile(absolutePath);
	}

	/**
	 * Marks a rejected file version so the caller can return 0 instead of the -1 used for other
	 * parse failures.
	 */
	private class SAXVersionException extends SAXException {
		public SAXVersionException() {
			super("Version Exception");
		}
	}

	/**
	 * Reads a saved XML view configuration and registers its pages, visual
	 * elements and channel settings.
	 *
	 * @return 1 if the file was applied, 0 if it was skipped or its version
	 *         is not supported, -1 on a read or parse error
	 */
	private int parseSavedXMLFile(String filePath) {
		// The hardware option is read once. Every OpenABK branch in the handler uses this value.
		IPEAppRepo.HardwareOptions hardware = getRepoInteractor()
				.getHardwareSetting();

		// 0 is left in place when a version check rejects the file.
		int hasValidXMLFile = 0;
		try {
			// customConfigMD5 is only overwritten when a communicator exists. Otherwise the value
			// from an earlier call remains.
			AbkCommunicator iocCommunicator = getRepoInteractor()
					.getABKCommunicator();
			if (iocCommunicator != null) {
				customConfigMD5 = iocCommunicator.getCustomViewConfigMD5();
			}

			SAXParser parser = getNewSAXParser();
			// Handler state describes the page, layout area and visual element currently open.
			// Each flag or object is reset only at the tags noted below.
			DefaultHandler handler = new DefaultHandler() {
				boolean isLayoutAreaTag = false;
				boolean YT_CONFIG = false;
				boolean XY_CONFIG = false;
				boolean BAR_CONFIG = false;
				boolean LED_CONFIG = false;
				boolean ALPHA_CONFIG = false;
				boolean TACHO_CONFIG = false;
				boolean isSignalTag = false;
				boolean isAttributeTag = false;
				boolean hasManualAxisActive = false;
				boolean isDigitalItemStateListTag = false;
				boolean isDigitalItemStateTag = false;
				int channelId = -1;
				int mChartCount = 0;
				int mXyChartCount = 0;
				int xchannelId = -1;
				double visualMax = Double.NaN;
				double visualMin = Double.NaN;
				double visualXMax = Double.NaN;
				double visualXMin = Double.NaN;
				double visualYMax = Double.NaN;
				double visualYMin = Double.NaN;
				TrackingDiagram mTrackingDiagram;
				XyChartDiagram mXyChartDiagram;
				AlphaNumericInstrument mAlphaNumericInstrument;
				BarInstrument mBarInstrument;
				DigitalDisplay mDigitalDisplay;
				TachoInstrument mTachoInstrument;
				IPEPageData.VisualElementType visualelementType = IPEPageData.VisualElementType.NONE;
				IPEPageData mIPEPagedata;
				HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStatesMap;
				DigitalDisplay.DigitalItemState digitalItemState;
				DigitalDisplay.STATE state;
				double version;
				IPEPageData.LayoutIndex layoutIndex;
				String openAbkCheckSum = null;
				String channel_Name;

				boolean readXYchartTag = false;
				IPESignalValue xsignalValueMap = null;

				// Resets the text buffer and sets flags or creates containers for the elements
				// whose end tags fill them.
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					// Text is collected from the latest start tag on, so the value read at an end
					// tag is only the text after the element's last child start tag, not the whole
					// content.
					tagValueBuilder.setLength(0);
					if (qName.equals("IPEmotionXmlFile")) {
						String version = attributes.getValue("version");
						if (IPEUtils.getInstance().isStringEmpty(version)) {
							// A missing or empty version rejects the file.
							throw new SAXVersionException();
						}
						// A non-numeric version throws NumberFormatException. It ends up in the
						// generic handler as -1, not as a version rejection.
						this.version = Double.valueOf(attributes
								.getValue("version"));
						if (this.version < 1.1) {
							throw new SAXVersionException();
						}
					} else if (qName.equals("Hardware")) {
						String version = attributes.getValue("version");
						if (IPEUtils.getInstance().isStringEmpty(version)) {
							throw new SAXVersionException();
						}
						double hardwareVersion = Double.valueOf(attributes
								.getValue("version"));
						// This is an exact match: "1", "1.0" and "1.00" pass, while "1.1" is
						// rejected.
						if (hardwareVersion != 1.0) {
							throw new SAXVersionException();
						}
					} else if (qName.equals("Page")) {
						mIPEPagedata = new IPEPageData();
					} else if (qName.equals("LayoutArea")) {
						isLayoutAreaTag = true;
					} else if (qName.equals("VisualElement")) {
						// Flags are cleared at the start tag and set again at the end tag from the
						// element's text. LayoutArea's end tag then uses the flags of the last
						// VisualElement.
						YT_CONFIG = false;
						BAR_CONFIG = false;
						LED_CONFIG = false;
						ALPHA_CONFIG = false;
						TACHO_CONFIG = false;
						XY_CONFIG = false;
					} else if (qName.equals("Signal")) {
						isSignalTag = true;
					} else if (qName.equals("Attribute")) {
						isAttributeTag = true;
					} else if (qName.equals("ManualAxis")) {
						visualMax = Double.NaN;
						visualMin = Double.NaN;
						visualXMax = Double.NaN;
						visualXMin = Double.NaN;
						visualYMax = Double.NaN;
						visualYMin = Double.NaN;
						// This reads the first attribute whatever its name. With no attributes,
						// parseBoolean gets null and the axis is treated as inactive.
						hasManualAxisActive = Boolean
								.parseBoolean(attributes.getValue(0));
					} else if (qName.equals("DigitalItemStateList")) {
						isDigitalItemStateListTag = true;
						if (LED_CONFIG) {
							digitalItemStatesMap = new HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>();
						}
					} else if (qName.equals("DigitalItemState")) {
						isDigitalItemStateTag = true;
						if (LED_CONFIG && mDigitalDisplay != null) {
							digitalItemState = mDigitalDisplay.new DigitalItemState();
						}
					}
				}

				// Applies the collected text of the closing element to the page or visual element
				// currently open, but only while the checksum gate is open.
				@Override
				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					// On OpenABK this gate is recomputed at every end tag, so nothing is applied
					// until the CheckSum element has ended and its text equals the device's MD5.
					// Every end tag before it is dropped. If the device reports no MD5, nothing is
					// applied and the file yields 0.
					if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
						if (qName.equals("CheckSum")) {
							openAbkCheckSum = tagValueBuilder.toString();
						}
						IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
								"endelement " + openAbkCheckSum + " @@### "
										+ customConfigMD5);
						// On OpenABK the file is only applied if its checksum matches the device configuration
						if (customConfigMD5 != null) {
							if (!IPEUtils.getInstance().isStringEmpty(
									openAbkCheckSum)) {
								if (openAbkCheckSum.equals(customConfigMD5)) {
									isparseIocFile = 1;
								} else {
									isparseIocFile = 0;
								}
							} else {
								isparseIocFile = 0;
							}
						} else {
							isparseIocFile = 0;
						}
					} else {
						isparseIocFile = 1;
					}
					if (isparseIocFile == 1) {
						if (qName.equals("Name")) {
							// The same tag names appear at page level and inside a layout area.
							// This flag, set and cleared by LayoutArea, tells them apart.
							if (!isLayoutAreaTag) {
								String pageName = tagValueBuilder.toString();
								// The upper-case rule for page index 0 only works if the index
								// element came before Name. Otherwise the value the new
								// IPEPageData starts with is tested.
								if (mIPEPagedata.getPageUniqueIndex() == 0) {
									pageName = pageName.toUpperCase(Locale
											.getDefault());
									mIPEPagedata.setPageName(pageName);
								} else {
									mIPEPagedata.setPageName(pageName);
								}
							} else if (LED_CONFIG) {
								// A name matching none of the three states leaves state as it was,
								// so the item is later stored under the previous state's key.
								if (tagValueBuilder.toString().equals(
										DigitalDisplay.STATE.INVALID.toString())) {
									state = DigitalDisplay.STATE.INVALID;
									digitalItemState.setState(state);
								} else if (tagValueBuilder.toString().equals(
										DigitalDisplay.STATE.OFF.toString())) {
									state = DigitalDisplay.STATE.OFF;
									digitalItemState.setState(state);
								} else if (tagValueBuilder.toString().equals(
										DigitalDisplay.STATE.ON.toString())) {
									state = DigitalDisplay.STATE.ON;
									digitalItemState.setState(state);
								}
							}
						} else if (qName.equals("index")) {
							if (!isLayoutAreaTag) {
								mIPEPagedata.setPageUniqueIndex(Integer
										.valueOf(tagValueBuilder.toString()));
							}
						} else if (qName.equals("LayoutType")) {
							if (!isLayoutAreaTag) {
								String LayoutType = tagValueBuilder.toString();
								// An unknown layout name leaves the page's layout type unchanged.
								if (LayoutType.equals("singleSide")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L1);
								} else if (LayoutType.equals("twoSide")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L2A);
								} else if (LayoutType.equals("twoBottom")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L2B);
								} else if (LayoutType.equals("twoTopOneBottom")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L3B);
								} else if (LayoutType.equals("oneTopTwoBottom")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L3A);
								} else if (LayoutType.equals("fourSide")) {
									mIPEPagedata.setLayoutType(IPEPageData.LAYOUT_TYPE.L4);
								}
							}
						} else if (qName.equals("LayoutArea")) {
							// The type is added even when it is NONE. layoutIndex comes from the
							// last Position read, so an area without Position reuses the previous
							// area's index.
							mIPEPagedata.addVisualElementType(layoutIndex,
									visualelementType);
							if (!visualelementType
									.equals(IPEPageData.VisualElementType.NONE)) {
								if (YT_CONFIG) {
									// Counts run over the whole file. The total is pushed after
									// each increment, so the last call carries the final count.
									mChartCount++;
									setCurrentTotalYTChartCount(mChartCount);
									mIPEPagedata.addVisualElement(layoutIndex,
											mTrackingDiagram);
								} else if (XY_CONFIG) {
									mXyChartCount++;
									setCurrentTotalXYChartCount(mXyChartCount);
									mIPEPagedata.addVisualElement(layoutIndex,
											mXyChartDiagram);
								} else if (BAR_CONFIG) {
									mIPEPagedata.addVisualElement(layoutIndex,
											mBarInstrument);
								} else if (ALPHA_CONFIG) {
									mIPEPagedata.addVisualElement(layoutIndex,
											mAlphaNumericInstrument);
								} else if (LED_CONFIG) {
									mIPEPagedata.addVisualElement(layoutIndex,
											mDigitalDisplay);
								} else if (TACHO_CONFIG) {
									mIPEPagedata.addVisualElement(layoutIndex,
											mTachoInstrument);
								} else if (XY_CONFIG) {
									mIPEPagedata.addVisualElement(layoutIndex,
											mXyChartDiagram);
								}
							}
							// The reset ensures an area with an unrecognised element only adds
							// NONE and no stale element.
							visualelementType = IPEPageData.VisualElementType.NONE;
							isLayoutAreaTag = false;
						} else if (qName.equals("Position")) {
							// Positions outside 1 to 4 leave layoutIndex at its previous value. A
							// non-numeric value fails the file with -1.
							int pos = Integer.valueOf(tagValueBuilder
									.toString());
							if (pos == 1) {
								layoutIndex = IPEPageData.LayoutIndex.ONE;
							} else if (pos == 2) {
								layoutIndex = IPEPageData.LayoutIndex.TWO;
							} else if (pos == 3) {
								layoutIndex = IPEPageData.LayoutIndex.THREE;
							} else if (pos == 4) {
								layoutIndex = IPEPageData.LayoutIndex.FOUR;
							}
						} else if (qName.equals("VisualElement")) {
							String visualelement = tagValueBuilder.toString();
							if (visualelement.equals("y-t chart")) {
								visualelementType = IPEPageData.VisualElementType.TRACKING_DIAGRAM;
								mTrackingDiagram = new TrackingDiagram();
								YT_CONFIG = true;
							} else if (visualelement.equals("alphanumerical display")) {
								visualelementType = IPEPageData.VisualElementType.ALPHA_INSTRUMENT;
								mAlphaNumericInstrument = new AlphaNumericInstrument();
								ALPHA_CONFIG = true;
							} else if (visualelement.equals("bar graph")) {
								visualelementType = IPEPageData.VisualElementType.BAR_INSTRUMENT;
								mBarInstrument = new BarInstrument();
								BAR_CONFIG = true;
							} else if (visualelement.equals("led")) {
								visualelementType = IPEPageData.VisualElementType.DIGITAL_INSTRUMENT;
								mDigitalDisplay = new DigitalDisplay();
								LED_CONFIG = true;
							} else if (visualelement
									.equals("Tacho Instrument")) {
								visualelementType = IPEPageData.VisualElementType.TACHOMETER_INSTRUMENT;
								mTachoInstrument = new TachoInstrument();
								TACHO_CONFIG = true;
							} else if (visualelement.equals("x-y chart")
									&& version >= 1.2) {
								visualelementType = IPEPageData.VisualElementType.XY_DIAGRAM;
								mXyChartDiagram = new XyChartDiagram();
								XY_CONFIG = true;
							}
						} else if (qName.equals("Attribute")) {
							isAttributeTag = false;
						} else if (qName.equals("Signal")) {
							isSignalTag = false;
						} else if (qName.equals("channelId")) {
							// On OpenABK numeric ids are ignored. Channels are resolved by name in
							// the ChannelName branches instead.
							if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
								channelId = Integer.valueOf(tagValueBuilder
										.toString());
								// The history buffer is sized from the x-axis time range set so
								// far, so XaxisRange must come before channelId in the file for
								// its value to take effect.
								if (YT_CONFIG) {
									mTrackingDiagram.addChannel(channelId);
									IPESignalValue signalValueMap = getSignalValueObjectMap()
											.get(channelId);
									if (signalValueMap != null) {
										signalValueMap
												.createYTChartHistoryBuffer(mTrackingDiagram
														.getytChartXaxisTimeRange());
										getSignalValueObjectMap().put(
												channelId, signalValueMap);
									}
								} else if (BAR_CONFIG) {
									mBarInstrument.addChannel(channelId);
								} else if (ALPHA_CONFIG) {
									mAlphaNumericInstrument
											.addChannel(channelId);
								} else if (LED_CONFIG) {
									mDigitalDisplay.addChannel(channelId);
								} else if (TACHO_CONFIG) {
									mTachoInstrument.addChannel(channelId);
								}
							}
						} else if (qName.equals("xchannelId")) {
							if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK) && XY_CONFIG) {
									xchannelId = Integer.valueOf(tagValueBuilder
											.toString());
									mXyChartDiagram.addChannel(xchannelId);
									xsignalValueMap = getSignalValueObjectMap()
											.get(xchannelId);
							}
						} else if (qName.equals("xChannelName")) {
							if (XY_CONFIG){
								channel_Name = tagValueBuilder.toString();
							IPELog.trace(IPETraceCategory.NORMAL,"IPESAXParser", "xChannelName : " + channel_Name );
							if (hardware
									.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
								mXyChartDiagram.addChannelName(channel_Name);
								xchannelId = matchAndGetJsonChannelID(channel_Name);
								mXyChartDiagram.addChannel(xchannelId);
								xsignalValueMap = getSignalValueObjectMap()
										.get(xchannelId);
							}
						}
						} else if (qName.equals("ychannelId")) {
							if (!hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)&& XY_CONFIG) {
								channelId = Integer.valueOf(tagValueBuilder
										.toString());
								mXyChartDiagram.addChannel(channelId);

								IPESignalValue signalValueMap = getSignalValueObjectMap()
										.get(channelId);

								// This needs this chart's xchannelId to have been handled first.
								// xsignalValueMap is never reset per chart, so without it the
								// buffer is created on the previous chart's x signal, or skipped
								// if none was set.
								if (xsignalValueMap != null) {
									xsignalValueMap.createXYChartHistoryBuffer(
											mXyChartDiagram
													.getxyChartaxisTimeRange(),
											channelId);
									getSignalValueObjectMap().put(xchannelId,
											xsignalValueMap);
								}
								if (signalValueMap != null) {
									getSignalValueObjectMap().put(channelId,
											signalValueMap);
								}
							}

						} else if (qName.equals("yChannelName")) {
							if (XY_CONFIG) {
								channel_Name = tagValueBuilder.toString();
								IPELog.trace(IPETraceCategory.NORMAL,"IPESAXParser", "YChannelName : " + channel_Name );
								// Unlike xChannelName, the y name is added on every hardware, not
								// only OpenABK.
								mXyChartDiagram.addChannelName(channel_Name);
								if (hardware
										.equals(IPEAppRepo.HardwareOptions.OPENABK)) {

									channelId = matchAndGetJsonChannelID(channel_Name);
									mXyChartDiagram.addChannel(channelId);
									IPESignalValue signalValueMap = getSignalValueObjectMap()
											.get(channelId);

									if (xsignalValueMap != null) {
										xsignalValueMap
												.createXYChartHistoryBuffer(
														mXyChartDiagram
																.getxyChartaxisTimeRange(),
														channelId);
										getSignalValueObjectMap().put(xchannelId,
												xsignalValueMap);
									}
									if (signalValueMap != null) {
										getSignalValueObjectMap().put(channelId,
												signalValueMap);
									}
								}
							}

						} else if (qName.equals("ChannelName")) {
							if (hardware
									.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
								channel_Name = tagValueBuilder.toString();
								channelId = matchAndGetJsonChannelID(channel_Name);

								// -1 means the name matched no channel, and the channel is
								// skipped.
								if (channelId != -1) {
									if (YT_CONFIG) {
										mTrackingDiagram.addChannelName(channel_Name);
										mTrackingDiagram.addChannel(channelId);
										IPESignalValue signalValueMap = getSignalValueObjectMap()
												.get(channelId);
										if (signalValueMap != null) {
											signalValueMap
													.createYTChartHistoryBuffer(mTrackingDiagram
															.getytChartXaxisTimeRange());
											getSignalValueObjectMap().put(
													channelId, signalValueMap);
										}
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
							}
						} else if (qName.equals("Caption")) {
						} else if (qName.equals("Unit")) {
							if (YT_CONFIG) {
								mTrackingDiagram
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							}else if (XY_CONFIG) {
								mXyChartDiagram
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (BAR_CONFIG) {
								mBarInstrument
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (ALPHA_CONFIG) {
								mAlphaNumericInstrument
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (LED_CONFIG) {
								mDigitalDisplay
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (TACHO_CONFIG) {
								mTachoInstrument
										.setChartUnitVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							}
						} else if (qName.equals("ManualAxis")) {
							// Minimum and maximum come from the child elements, and channelId is
							// the last channel read. The channel must therefore precede
							// ManualAxis. Values not given stay NaN because the start tag reset
							// them.
							if (hasManualAxisActive) {
								if (BAR_CONFIG) {
									mBarInstrument.addYAxisMaxMin(channelId,
											visualMin, visualMax);
								} else if (TACHO_CONFIG) {
									mTachoInstrument.addTachoInstrumentMinMax(
											channelId, visualMin, visualMax);
								}
							}
							hasManualAxisActive = false;
						} else if (qName.equals("DigitsAfterDecimal")) {
							// An empty or non-numeric value throws and fails the whole file with
							// -1.
							int digits = Integer.parseInt(tagValueBuilder
									.toString());
							if (ALPHA_CONFIG) {
								mAlphaNumericInstrument.setDigitsAfterDecimal(
										channelId, digits);
							} else if (BAR_CONFIG) {
								mBarInstrument.setDigitsAfterDecimal(channelId,
										digits);
							} else if (TACHO_CONFIG) {
								mTachoInstrument.setDigitsAfterDecimal(
										channelId, digits);
							}
						}
						else if (qName.equals("VisualMaximum")) {
							if (hasManualAxisActive) {
								visualMax = Double.valueOf(tagValueBuilder
										.toString());
								if (YT_CONFIG) {
									mTrackingDiagram.setYtChartConfigMode(true);
									mTrackingDiagram.setYtChartYmax(visualMax);
								}
							}
						} else if (qName.equals("VisualMinimum")) {
							if (hasManualAxisActive) {
								visualMin = Double.valueOf(tagValueBuilder
										.toString());
								if (YT_CONFIG) {
									mTrackingDiagram.setYtChartConfigMode(true);
									mTrackingDiagram
											.setYtChartCurrentYMin(visualMin);
								}
							}
						} else if (qName.equals("VisualXMaximum")) {
							if (hasManualAxisActive) {
								visualXMax = Double.valueOf(tagValueBuilder
										.toString());
								if (XY_CONFIG) {
									mXyChartDiagram.setxyChartConfigMode(true);
									mXyChartDiagram
											.setxyChartCurrentXMax(visualXMax);
								}
							}
						} else if (qName.equals("VisualXMinimum")) {
							if (hasManualAxisActive) {
								visualXMin = Double.valueOf(tagValueBuilder
										.toString());
								if (XY_CONFIG) {
									mXyChartDiagram.setxyChartConfigMode(true);
									mXyChartDiagram
											.setxyChartCurrentXMin(visualXMin);
								}
							}
						}  else if (qName.equals("VisualYMaximum")) {
							if (hasManualAxisActive) {
								visualYMax = Double.valueOf(tagValueBuilder
										.toString());
								if (XY_CONFIG) {
									mXyChartDiagram.setxyChartConfigMode(true);
									mXyChartDiagram
											.setxyChartCurrentYMax(visualYMax);
								}
							}
						} else if (qName.equals("VisualYMinimum")) {
							if (hasManualAxisActive) {
								visualYMin = Double.valueOf(tagValueBuilder
										.toString());
								if (XY_CONFIG) {
									mXyChartDiagram.setxyChartConfigMode(true);
									mXyChartDiagram
											.setxyChartCurrentYMin(visualYMin);
								}
							}
						} else if (qName.equals("XaxisRange")) {
							double xRange = Double.parseDouble(tagValueBuilder
									.toString());
							if (YT_CONFIG) {
								mTrackingDiagram.setytChartXaxisTimeRange(xRange);
							} else if (XY_CONFIG) {
								mXyChartDiagram.setxyChartXaxisTimeRange(xRange);
							}
						} else if (qName.equals("Legend")) {
							boolean legend = Boolean.parseBoolean(tagValueBuilder
									.toString());
							if (YT_CONFIG) {
								mTrackingDiagram.setChartLegendVisible(legend);
							} else if (XY_CONFIG) {
								mXyChartDiagram.setChartLegendVisible(legend);
							}
						} else if (qName.equals("Autoscale")) {
							boolean scaled = Boolean
									.parseBoolean(tagValueBuilder.toString());
							if (YT_CONFIG) {
								mTrackingDiagram.setYAxisIsAutoScaled(scaled);
							}
							if (XY_CONFIG) {
								mXyChartDiagram.setxyYAxisIsAutoScaled(scaled);
							}
						} else if (qName.equals("Grid")) {
							boolean grid = Boolean.parseBoolean(tagValueBuilder
									.toString());
							if (YT_CONFIG) {
								mTrackingDiagram.setChartGridVisible(grid);
							} else if (XY_CONFIG) {
								mXyChartDiagram.setChartGridVisible(grid);
							}
						} else if (qName.equals("colorARGB")) {
							String argbColor = tagValueBuilder.toString();
							// The literal text "null" means no color. Values are signed decimal
							// ints, so opaque black 0xFF000000 is written as -16777216.
							// "4278190080" overflows and fails the whole file with -1.
							if (!argbColor.equals("null")) {
								if (YT_CONFIG) {
									int color = Integer.valueOf(argbColor);
									mTrackingDiagram.putCurveColor(channelId,
											color);
								} else if (XY_CONFIG) {
									int color = Integer.valueOf(argbColor);
									mXyChartDiagram.putCurveColor(channelId,
											color);
								} else if (LED_CONFIG) {
									int color = Integer.valueOf(argbColor);
									digitalItemState.setARGBColor(color);
								}
							}
						} else if (qName.equals("color")) {
						} else if (qName.equals("maxValue")) {
							if (LED_CONFIG) {
								double color = Double.valueOf(tagValueBuilder
										.toString());
								digitalItemState.setMaxValue(color);
							}
						} else if (qName.equals("DigitalItemState")) {
							if (LED_CONFIG) {
								// The map is keyed by state, so a second item with the same state
								// replaces the first.
								digitalItemStatesMap.put(state,
										digitalItemState);
							}
							isDigitalItemStateTag = false;
						} else if (qName.equals("DigitalItemStateList")) {
							if (LED_CONFIG) {
								// The state map is attached to the last channel id read, so the
								// channel must precede the list.
								mDigitalDisplay.putToDigitalItemStateMap(
										channelId, digitalItemStatesMap);
							}
							isDigitalItemStateListTag = false;
						} else if (qName.equals("ShowName")) {
							if (BAR_CONFIG) {
								mBarInstrument
										.setChannelNameVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (ALPHA_CONFIG) {
								mAlphaNumericInstrument
										.setChannelNameVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (LED_CONFIG) {
								mDigitalDisplay
										.setChannelNameVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							} else if (TACHO_CONFIG) {
								mTachoInstrument
										.setChannelNameVisible(Boolean.valueOf(tagValueBuilder
												.toString()));
							}
						} else if (qName.equals("Page")) {
							// A page is registered when its end tag is reached, under the index
							// read from its own elements.
							addViewData(mIPEPagedata.getPageUniqueIndex(),
									mIPEPagedata);
						}
						else if(qName.equals("ComgateIP")){
						}
					}

				}

				// SAX may split one text node over several calls, so text is appended rather than
				// replaced.
				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					tagValueBuilder.append(ch, start, length);
				}
			};

			InputStream inputStream = new FileInputStream(new File(filePath));
			// The bytes are always decoded as UTF-8 by the reader. SAX ignores the encoding set on
			// an InputSource that has a character stream, so the XML declaration's encoding has no
			// effect.
			Reader reader = new InputStreamReader(inputStream, "UTF-8");
			InputSource is = new InputSource(reader);
			is.setEncoding("UTF-8");
			parser.parse(is, handler);

			if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
				// On OpenABK the result is the gate's last state: 1 only if the checksum matched,
				// otherwise 0. Other hardware always yields 1 after a full parse.
				hasValidXMLFile = isparseIocFile;
			} else {
				hasValidXMLFile = 1;
			}
		} catch (SAXVersionException versionException) {
		} catch (Exception e) {
			hasValidXMLFile = -1;
			IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
		}
		return hasValidXMLFile;
	}

    /**
     * Returns true only after the whole document is written and the stream is closed. Missing page
     * or channel data, a stream that cannot be opened, or any exception during writing all return
     * false.
     */
    public boolean createSavedViewFile(File xmlFile) {
        XmlSerializer serializer;
        FileOutputStream fileos;
        boolean isCreationCompleted = false;
        IPEAppRepo.HardwareOptions hardware = getRepoInteractor().getHardwareSetting();
        try {
            // Stays null unless the hardware is openABK and a communicator exists. In that case
            // the CheckSum element is written empty.
            String mCheckSum_openABK = null;
            if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                AbkCommunicator ABKCommObj = getRepoInteractor().getABKCommunicator();
                if (ABKCommObj != null) {
                    mCheckSum_openABK = ABKCommObj.getCustomViewConfigMD5();
                }
            }
            LinkedHashMap<Integer, IPEChannelData> mChannelData = getRepoInteractor().getIPEChannelData();
            // Without at least one page and non-null channel data, no file is created or changed.
            if ((getRepoInteractor().getIPEPageData() != null) &&
                    (getRepoInteractor().getIPEPageData().size() > 0) && (mChannelData != null)) {
                // If the file already exists, the output stream below truncates it, so old content
                // is replaced.
                xmlFile.createNewFile();
                IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "created new saved view file ");
                try {
                    fileos = new FileOutputStream(xmlFile);
                } catch (FileNotFoundException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", "can't create FileOutputStream: ", e);
                    return isCreationCompleted;
                }
                serializer = Xml.newSerializer();
                serializer.setOutput(fileos, "UTF-8");
                serializer.startDocument(null, true);
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "IPEmotionXmlFile");
                serializer.attribute(null, "version", "1.2");
                if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    serializer.startTag(null, "Hardware");
                    serializer.attribute(null, "version", "1");
                    serializer.text("openABK");
                    serializer.endTag(null, "Hardware");
                    serializer.startTag(null, "CheckSum");
                    if (mCheckSum_openABK != null) {
                        serializer.text(mCheckSum_openABK);
                    }
                    serializer.endTag(null, "CheckSum");
                }
                // ComgateIP is only written for XCP files on hotspot or Wi-Fi devices.
                if (getRepoInteractor().isXCPFile()) {
                    if (getRepoInteractor().isIPEhotSpotDevice() || getRepoInteractor().isIPEWifiDevice()) {
                        serializer.startTag(null, "ComgateIP");
                        serializer.text(getRepoInteractor().getXCPIPAddress());
                        serializer.endTag(null, "ComgateIP");
                    }
                }
                // Pages are written in key-list order, and each key is looked up in the page map.
                // A key with no page entry throws, and the outer catch turns that into a false
                // result.
                ArrayList<Integer> pagesKeyList = getRepoInteractor().getIPEPageDataKeyList();
                if (pagesKeyList != null) {
                    for (int pageUniqueId : pagesKeyList) {
                        IPEPageData mIPEPageData = getRepoInteractor().getIPEPageData().get(pageUniqueId);
                        // Any layout type not matched below is saved as singleSide.
                        String visualLayout = "singleSide";
                        IPEPageData.LAYOUT_TYPE layout_Type = mIPEPageData.getLayoutType();
                        if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
                            visualLayout = "singleSide";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
                            visualLayout = "twoSide";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
                            visualLayout = "twoBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
                            visualLayout = "oneTopTwoBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
                            visualLayout = "twoTopOneBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
                            visualLayout = "fourSide";
                        }
                        serializer.startTag(null, "Page");
                        serializer.startTag(null, "index");
                        serializer.attribute(null, "type", "Int");
                        serializer.text(String.valueOf(pageUniqueId));
                        serializer.endTag(null, "index");
                        serializer.startTag(null, "Name");
                        serializer.text(mIPEPageData.getPageName());
                        serializer.endTag(null, "Name");
                        serializer.startTag(null, "LayoutType");
                        serializer.text(visualLayout);
                        serializer.endTag(null, "LayoutType");
                        if (mIPEPageData.getVisualElementType() != null
                                && mIPEPageData.getVisualElementType().size() > 0) {
                            Set<IPEPageData.LayoutIndex> keys =
                                    mIPEPageData.getVisualElementType().keySet();
                            if (keys != null && keys.size() > 0) {
                                for (IPEPageData.LayoutIndex layoutIndex : keys) {
                                    serializer.startTag(null, "LayoutArea");
                                    serializer.startTag(null, "Position");
                                    // Position is one-based in the file, so layout index 0 is
                                    // written as 1.
                                    serializer.text(String.valueOf(layoutIndex.getIndex() + 1));
                                    serializer.endTag(null, "Position");
                                    // The flag is cleared before each layout area so one area's
                                    // visuals do not carry over to the next.
                                    hasVisualElementTagAdded = false;
                                    getPageVisuals(serializer, mChannelData, mIPEPageData, layoutIndex);
                                    serializer.endTag(null, "LayoutArea");
                                }
                            }
                        }
                        serializer.endTag(null, "Page");
                    }
                }
                serializer.endTag(null, "IPEmotionXmlFile");
                serializer.endDocument();
                serializer.flush();
                fileos.close();
                isCreationCompleted = true;
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isCreationCompleted;
    }

    /** Number of view areas for a layout key, 0 for an unknown key. */
    private int getNumberOfViewArea(String key) {
        int areaSize = 0;
        // Names are matched ignoring case. singleSideCyclic also counts as one area, although the
        // writer above never produces it. A null key throws.
        if (key.equalsIgnoreCase("singleSide") || key.equalsIgnoreCase
                ("singleSideCyclic")) {
            areaSize = 1;
        } else if (key.equalsIgnoreCase("twoSide") || key.equalsIgnoreCase
                ("twoBottom")) {
            areaSize = 2;
        } else if (key.equalsIgnoreCase("twoTopOneBottom") || key.equalsIgnoreCase
                ("oneTopTwoBottom")) {
            areaSize = 3;
        } else if (key.equalsIgnoreCase("fourSide")) {
            areaSize = 4;
        }
        return areaSize;
    }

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

	public void setLoadDefaultView(boolean loadDefaultView) {
		loadDefaultViewSettings = loadDefaultView;
	}

	private boolean isLoadDefaultView() {
		return loadDefaultViewSettings;
	}

	/**
	 * Parses a CAN database file into channel data when no IAC file is present.
	 *
	 * @param canIndex CAN index the parsed channels belong to
	 * @param filePath path of the CAN database file
	 * @return true if the file was parsed, false on any error
	 */
	private boolean firstParseOfCANDBFileWhenNoIAC(int canIndex, String filePath){
		File file;
		InputStream inputStream = null;
		Reader reader;
		InputSource is;
		try {
			final SAXParser saxParser = getNewSAXParser();
			DefaultHandler handler = new DefaultHandler() {
				IPEChannelData mChannelData;
				long canID;
				StringBuilder referenceBuilder = new StringBuilder();
				boolean isNetworkTag = false;
				boolean isNodeTag = false;
				boolean isTxMessageTag = false;
				boolean isAttributeTag = false;
				boolean isSignalTag = false;
				String originalSignalName;
				String txMessageName;
				String networkName = null;
				String nodeName = null;
				String signalName;
				String signalUnit;
				String signalComment;
				Integer bitSize = null;
				int bitPosition;
				double factor = Double.NaN;
				double offset = Double.NaN;
				double physicalMax = Double.NaN;
				double physicalMin = Double.NaN;
				int digitsAfterDecimal;
				boolean isOriginalNameAttributeValue = false;
				boolean isDigitsAfterDecimalAttributeValue = false;
				boolean isMultiPlexor = false;
				boolean isMultiPlexd = false;
				LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> map_CANIndexKey;
				LinkedHashMap<Long, ArrayList<Integer>> map_CANIDKey_KeyList;
				ArrayList<Integer> arrayOfUniqueChannelIDs;

				@Override
				public void startElement(String uri, String localName, String qName,
										 Attributes attributes) throws SAXException {
					// Cleared at every opening tag, so when an element closes the builder holds
					// only the text after the most recent opening tag. SAX may deliver text in
					// several chunks, which is why characters() appends.
					tagValueBuilder.setLength(0);
					if (qName.equals("Network")) {
						isNetworkTag = true;
					} else if (qName.equals("Node")) {
						isNodeTag = true;
					} else if (qName.equals("TxMessage")) {
						isTxMessageTag = true;
					} else if (qName.equals("Attribute")) {
						isAttributeTag = true;
					} else if (qName.equals("Signal")) {
						isSignalTag = true;
						// The static counter is shared by every parser instance. It is advanced
						// first and then moved past any ID already in the channel data, so a new
						// signal never reuses a stored key. For example, with 0 and 1 stored and
						// the counter at -1, the signal gets ID 2.
						uniqueChannelID_Gen++;
						uniqueChannelID_Gen = getUniqueChannelIndex(uniqueChannelID_Gen);
						mChannelData = new IPEChannelData();
						mChannelData.setUniqueChannelId(uniqueChannelID_Gen);
						mChannelData.setCANIndex(canIndex);
						if (attributes.getValue("Multiplexer") != null) {
							isMultiPlexor = Boolean.parseBoolean(attributes.getValue("Multiplexer"));
							if (isMultiPlexor) {
								mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEXER);
							}
						}
						if (attributes.getValue("MultiplexerSignal") != null) {
							String multiplexedSignal = attributes.getValue("MultiplexerSignal");
							if(!IPEUtils.getInstance().isStringEmpty(multiplexedSignal) && multiplexedSignal.equals("m")){
								isMultiPlexd = true;
								mChannelData.setChannelType(IPEChannelData.ChannelType.MULTIPLEX);
								// Applies only when MultiplexerSignal is exactly "m". If
								// MultiplexerValue is absent or not a number, the whole parse ends
								// through the catch and returns false.
								mChannelData.setMultiplexValue(Long.parseLong(attributes.getValue("MultiplexerValue"))); // value of the multiplexer signal that activates this signal
							}
						}
						// Reset for each signal so a signal without Bitsize is stored with a bit
						// count of 0 instead of the previous signal's size.
						bitSize = null;
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName)
						throws SAXException {
					if (qName.equals("Network")) {
						isNetworkTag = false;
					} else if (qName.equals("Node")) {
						isNodeTag = false;
					} else if (qName.equals("Name")) {
						// A Name element belongs to whichever element it is nested in, so the open
						// flags decide which field it fills. Inside an Attribute of a Signal, the
						// Name only arms a flag, and the following Value is read from that flag.
						if (isNetworkTag && !isNodeTag && !isTxMessageTag && !isAttributeTag && !isSignalTag) {
							networkName = tagValueBuilder.toString();
						} else if (isNetworkTag && isNodeTag && !isTxMessageTag && !isAttributeTag && !isSignalTag) {
							nodeName = tagValueBuilder.toString();
						} else if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && !isSignalTag) {
							txMessageName = tagValueBuilder.toString();
						} else if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							signalName = tagValueBuilder.toString();
						} else if (isNetworkTag && isNodeTag && isTxMessageTag && isAttributeTag && isSignalTag) {
							if (tagValueBuilder.toString().equals("DigitsAfterDecimalPoint")) {
								isDigitsAfterDecimalAttributeValue = true;
							} else if (tagValueBuilder.toString().equals("OriginalName")) {
								isOriginalNameAttributeValue = true;
							}
						}
					} else if (qName.equals("TxMessage")) {
						isTxMessageTag = false;
					} else if (qName.equals("Attribute")) {
						isAttributeTag = false;
					} else if (qName.equals("Signal")) {
						// Only signals nested under Network, Node and TxMessage, and not inside an
						// Attribute, are stored. The field reset below still runs for every
						// closing Signal tag.
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {

							// canID is taken from the ID of the enclosing TxMessage. That ID must
							// come before the message's signals, because it is read only while no
							// Signal is open.
							mChannelData.setCAN_ID(canID);
							String channel_Name = "";
							// An OriginalName attribute takes precedence over the Name element for
							// both the channel name and the reference.
							if(IPEUtils.getInstance().isStringEmpty(originalSignalName)) {
								channel_Name = signalName;
								mChannelData.setCanSignalName(signalName);
							} else {
								channel_Name = originalSignalName;
								mChannelData.setCanSignalName(originalSignalName);
							}
							// The reference is "signal/message/node/network", with blank parts for
							// empty names, for example "Speed/EngineData/ECU1/Powertrain".
							if (referenceBuilder != null) {
								if(referenceBuilder.length() > 0)
								{
									referenceBuilder.delete(0, referenceBuilder.length());
								}
								if (!IPEUtils.getInstance().isStringEmpty(channel_Name)) {
									referenceBuilder.append(channel_Name);
								}
								referenceBuilder.append("/");
								if (!IPEUtils.getInstance().isStringEmpty(txMessageName)) {
									referenceBuilder.append(txMessageName);
								}
								referenceBuilder.append("/");
								if (!IPEUtils.getInstance().isStringEmpty(nodeName)) {
									referenceBuilder.append(nodeName);
								}
								referenceBuilder.append("/");
								if (!IPEUtils.getInstance().isStringEmpty(networkName)) {
									referenceBuilder.append(networkName);
								}
								mChannelData.setChannelReference(referenceBuilder.toString());
							}
							mChannelData.setDigitsAfterDecimal(digitsAfterDecimal);
							mChannelData.setStartBit(bitPosition);
							if (bitSize != null) {
								mChannelData.setBitCount(bitSize);
							} else {
								mChannelData.setBitCount(0);
							}
							// Factor and offset are narrowed to float. They stay NaN when the
							// signal has no Factor or Offset element.
							mChannelData.setFactor((float) factor);
							mChannelData.setOffset((float) offset);
							mChannelData.setPhysicalMin(physicalMin);
							mChannelData.setPhysicalMax(physicalMax);
							// display limits default to the physical limits when not set
							if(Double.isNaN(mChannelData.getDisplayMin())) {
								mChannelData.setDisplayMin(physicalMin);
							}

							if(Double.isNaN(mChannelData.getDisplayMax())) {
								mChannelData.setDisplayMax(physicalMax);
							}

							if (!IPEUtils.getInstance().isStringEmpty(signalComment)) {
								mChannelData.setCanComment(signalComment);
							}

							if(!IPEUtils.getInstance().isStringEmpty(signalUnit)){
								mChannelData.setChannelUnit(signalUnit.trim());
							}

							// The key is "name;canIndex;uniqueId", for example "Speed;1;42".
							// Because the unique ID is part of the key, signals that share a name
							// still get separate entries.
							setChannelKeys(mChannelData.getCanSignalName() + ";" + mChannelData.getCANIndex()+ ";" + mChannelData.getUniqueChannelId(), mChannelData.getUniqueChannelId());
							setChannelKeysList(mChannelData.getCanSignalName() + ";" + mChannelData.getCANIndex() + ";" + mChannelData.getUniqueChannelId());

							addChannelData(mChannelData.getUniqueChannelId(), mChannelData);

							// Maintains CAN index -> CAN ID -> unique channel IDs. The
							// LinkedHashMaps keep file order, which getSortedCandbSignalsList
							// relies on. The inner map is always written back below, whether it
							// was new or already existed.
							map_CANIndexKey = getChannelDataObjectWithCANIndexKey();
							if (map_CANIndexKey != null) {
								map_CANIDKey_KeyList = map_CANIndexKey.get(canIndex);
								if (map_CANIDKey_KeyList != null) {
									arrayOfUniqueChannelIDs = map_CANIDKey_KeyList.get(mChannelData.getCAN_ID());
									if (arrayOfUniqueChannelIDs != null){
										arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
										map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(), arrayOfUniqueChannelIDs);
									} else {
										arrayOfUniqueChannelIDs = new ArrayList<>();
										arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
										map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),arrayOfUniqueChannelIDs);
									}
								} else {
									map_CANIDKey_KeyList = new LinkedHashMap<>();
									arrayOfUniqueChannelIDs = new ArrayList<>();
									arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
									map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),arrayOfUniqueChannelIDs);
								}
							} else {
								map_CANIDKey_KeyList = new LinkedHashMap<>();
								arrayOfUniqueChannelIDs = new ArrayList<>();
								arrayOfUniqueChannelIDs.add(mChannelData.getUniqueChannelId());
								map_CANIDKey_KeyList.put(mChannelData.getCAN_ID(),arrayOfUniqueChannelIDs);
							}
							addChannelDataObjectWithCANIndexKey(canIndex, map_CANIDKey_KeyList);
						}
						// reset all variables
						originalSignalName = null;
						signalName = null;
						signalUnit = null;
						signalComment = null;
						factor = Double.NaN;
						offset = Double.NaN;
						physicalMax = Double.NaN;
						physicalMin = Double.NaN;
						isOriginalNameAttributeValue = false;
						isDigitsAfterDecimalAttributeValue = false;
						isMultiPlexor = false;
						isMultiPlexd = false;
						isSignalTag = false;
					}
					else if (qName.equals("ID")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && !isSignalTag) {
							// A non-numeric ID throws, and the method then returns false.
							canID = Long.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Value")) {
						if (isDigitsAfterDecimalAttributeValue) {
							digitsAfterDecimal = Integer.valueOf(tagValueBuilder.toString());
							isDigitsAfterDecimalAttributeValue = false;
						} else if (isOriginalNameAttributeValue) {
							originalSignalName = tagValueBuilder.toString();
							isOriginalNameAttributeValue = false;
						}
					} else if (qName.equals("Bitposition")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							bitPosition = Integer.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Bitsize")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							bitSize = Integer.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Byteorder")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							if (tagValueBuilder.toString().equals("Intel")) {
								mChannelData.setByteOrder(IPEChannelData.ByteOrder.INTEL);
							} else if (tagValueBuilder.toString().equals("Motorola")) {
								mChannelData.setByteOrder(IPEChannelData.ByteOrder.MOTOROLA);
							}
						}
					} else if (qName.equals("Valuetype")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							if (tagValueBuilder.toString().equals("Unsigned")) {
								mChannelData.setDataType(IPEChannelData.DataType.UNSIGNED);
							} else if (tagValueBuilder.toString().equals("Signed")) {
								mChannelData.setDataType(IPEChannelData.DataType.SIGNED);
							} else if (tagValueBuilder.toString().equals("IEEE Float")) {
								mChannelData.setDataType(IPEChannelData.DataType.IEEE_Float);
							}
						}
					} else if (qName.equals("Factor")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							factor = Double.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Offset")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							offset = Double.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Minimum")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							physicalMin = Double.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Maximum")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							physicalMax = Double.valueOf(tagValueBuilder.toString());
						}
					} else if (qName.equals("Unit")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							signalUnit = tagValueBuilder.toString();
						}
					} else if (qName.equals("Comment")) {
						if (isNetworkTag && isNodeTag && isTxMessageTag && !isAttributeTag && isSignalTag) {
							signalComment = tagValueBuilder.toString();
						}
					}
				}

				@Override
				public void characters(char ch[], int start, int length)
						throws SAXException {
					tagValueBuilder.append(ch, start, length);
				}
			};

			file = new File(filePath);
			inputStream = new FileInputStream(file);
			// The file is decoded as UTF-8 whatever its XML declaration says. The encoding set on
			// the InputSource is informational once a Reader is supplied.
			reader = new InputStreamReader(inputStream, "UTF-8");
			is = new InputSource(reader);
			is.setEncoding("UTF-8");
			saxParser.parse(is, handler);

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, IPESAXParser.class.getSimpleName(), e);
			return false;
		} finally {
			// Closing the underlying stream also releases the reader built on it.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
					// nothing to do if closing fails
				}
			}
		}

		return true;
	}

	/**
	 * Returns the first index at or above the given one that is not a key in the channel data,
	 * checking upward one by one. With no channel data, or an empty map, the index comes back
	 * unchanged.
	 */
	private int getUniqueChannelIndex(int index) {
		int returnIndex = index;
		if (getChannelData() != null && getChannelData().size() > 0) {
			if (getChannelData().containsKey(index)) {
				returnIndex = getUniqueChannelIndex(index + 1);
			}
		}
		return returnIndex;
	}

	private void setChannelKeys(String key, int index) {
		if (channelKeys_Compat == null) {
			channelKeys_Compat = new HashMap<String, Integer>();
		}
		channelKeys_Compat.put(key, index);
	}

	private HashMap<String, Integer> getChannelKeys() {
		return channelKeys_Compat;
	}

	private void setChannelKeysList(String key) {
		if (channelKeysList_Compat == null) {
			channelKeysList_Compat = new ArrayList<>();
		}
		channelKeysList_Compat.add(key);
	}

	private ArrayList<String> getChannelKeysList() {
		return channelKeysList_Compat;
	}

	/**
	 * Appends unique IDs in this order: interface order, then CAN ID insertion order, then signal
	 * order within each CAN ID. Only IDs still present in the channel data are added. A signal
	 * name that appears under a later interface overwrites its CAN index in the name map.
	 */
	private void getSortedCandbSignalsList(Header header){
		if (header != null && header.getInterface() != null) {
			for (int i = 0; i < header.getInterface().size(); i++) {
				Interface inter = header.getInterface().get(i);
				// Every interface index must be a key of the CAN node indices map.
				int canIndexOFFileToRead = getCANNodeIndicesMap().get(inter.getIndex()).getNodeId();
				if (getChannelDataObjectWithCANIndexKey() != null) {
					LinkedHashMap<Long, ArrayList<Integer>> mapCANId = getChannelDataObjectWithCANIndexKey().get(canIndexOFFileToRead);
					if (mapCANId != null) {
						for (long canID : mapCANId.keySet()) {
							ArrayList<Integer> channelList = mapCANId.get(canID);
							if (channelList != null && channelList.size() > 0) {
								for (int channelUniqueID : channelList) {
									if (getChannelData() != null && getChannelData().containsKey(channelUniqueID)) {
										IPEChannelData channelData = getChannelData().get(channelUniqueID);
										SIGNALS_CAN_INDEX_MAP.put(channelData.canSignalName, canIndexOFFileToRead);
										SORTED_CANDB_LIST.add(channelData.getUniqueChannelId());
									}
								}
							}
						}
					}
				}
			}
		}
	}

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

    /**
     * Resolves the channel id for a key of a saved view file.
     * Keys of the form "name;...;index" are matched by index first and fall back to the name;
     * other keys are matched by name only.
     */
    private int getChannelIdFromOldSavedViewFile(String oldChannelNameKey) {
        boolean isOldSavedViewParse = true, isAlreadyMatchedIndexInSavedView = false;
        String channelName = null, currentChannelName = null;
        int channelId = -1;
        int oldChannel_Index;
        if(oldChannelNameKey.contains(";")) {
            isOldSavedViewParse = false;
            // Keys with a separator need at least three fields, with an integer in the third.
            // split drops trailing empty fields, so "name;x;" yields only two.
            String[] oldChannelKeys = oldChannelNameKey.split(";");
            channelName = oldChannelKeys[0];
            oldChannel_Index = Integer.valueOf(oldChannelKeys[2]);
            channelId = getNewChannelIdFromOldIndexInSavedView(oldChannel_Index);
            if(channelId!=-1){
                currentChannelName = getPreviousVersionChannelName(getChannelData().get(channelId).getCanSignalName());
                if(matchCharacterSequenceWithAnotherSequence(channelName, currentChannelName)){
                    isAlreadyMatchedIndexInSavedView=true;
                }
            }
         }else{
                channelName = oldChannelNameKey;
            }
        // The name lookup runs for plain keys and whenever the index found no channel or found one
        // with another name. Its result replaces the index result, so -1 means neither matched.
        if(isOldSavedViewParse || !isAlreadyMatchedIndexInSavedView){
            channelId = getChannelUniqueIdFromChannelNameInSavedView(channelName);
        }
        return channelId;
    }

    private int getChannelUniqueIdFromChannelNameInSavedView(String channelName) {
        int returnValue = -1;
        if (getChannelData() != null && !IPEUtils.getInstance().isStringEmpty(channelName)) {
            // Returns the first channel in key order whose converted name matches. Entries with no
            // data or an empty name are skipped, and an empty name or no channel data gives -1.
            for (int channelId : getChannelData().keySet()) {
                boolean isMatchedChannelNameFound = false;
                IPEChannelData channelData = getChannelData().get(channelId);
                if (channelData != null) {
                    String currentChannelName = channelData.getCanSignalName();
                    if (!IPEUtils.getInstance().isStringEmpty(currentChannelName)) {
                        currentChannelName = getPreviousVersionChannelName(currentChannelName);
                        isMatchedChannelNameFound = matchCharacterSequenceWithAnotherSequence(channelName, currentChannelName);
                    }
                }
                // if MatchChannel Name is found no need to continue
                if (isMatchedChannelNameFound) {
                    returnValue = channelId;
                    break;
                }
            }
        }
        return returnValue;
    }

    private int getNewChannelIdFromOldIndexInSavedView(int oldIndex) {
        int returnValue = -1;
        if (getChannelData() != null) {
            // Returns oldIndex itself when it is a channel id, otherwise -1.
            for (int channelId : getChannelData().keySet()) {
                if(channelId == oldIndex) {
                    returnValue = channelId;
                   break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Only the current name is converted, e.g. "a;b:c" becomes "a,b_c", and saved keys are
     * compared against this form.
     */
    private String getPreviousVersionChannelName(String channelNameWithSeparator) {
        String channelNameWithOutSeparator = channelNameWithSeparator;
        if (channelNameWithOutSeparator.contains(";"))
            channelNameWithOutSeparator = channelNameWithOutSeparator.replace(";", ",");
        if (channelNameWithOutSeparator.contains(":"))
            channelNameWithOutSeparator = channelNameWithOutSeparator.replace(":", "_");

        return channelNameWithOutSeparator;
    }

    private int getColorFromHexString(String hex) {
        int mred = 0, mblue = 0, mgreen = 0;
        if (hex != null) {
            // Accepts "#FF8000" or "FF8000", giving rgb(255, 128, 0); a null string or any other
            // length gives black.
            String hexa = hex.trim().replace("#", "");
            if (hexa.length() == 6) {
                try {
                    mred = Integer.parseInt(hexa.substring(0, 2), 16);
                    mgreen = Integer.parseInt(hexa.substring(2, 4), 16);
                    mblue = Integer.parseInt(hexa.substring(4, 6), 16);
                } catch (NumberFormatException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
                }
            }
        }
        return Color.rgb(mred, mgreen, mblue);
    }

    public void addCANNodeIndex(int canNodeIndex) {
        if (canNodes == null) {
            canNodes = new LinkedHashMap<Integer, IPEAppRepo.CAN_NODE>();
        }
       // Only indices 1 and 2 are stored; other values are ignored, though the map is still
       // created.
       if(canNodeIndex == 1) {
            canNodes.put(canNodeIndex, IPEAppRepo.CAN_NODE.CAN1);
       } else if(canNodeIndex == 2) {
           canNodes.put(canNodeIndex, IPEAppRepo.CAN_NODE.CAN2);
       }
    }

    /**
     * Null until addCANNodeIndex has run once.
     */
    public LinkedHashMap<Integer, IPEAppRepo.CAN_NODE> getCANNodeIndicesMap() {
        return canNodes;
    }

    private void clearAppImportHeaderData() {
        mHeader = null;
        // The map is cleared in place, so a map obtained earlier from getCANNodeIndicesMap is
        // emptied too.
        if (canNodes != null) {
            canNodes.clear();
        }
    }

    public void setAppImportHeader(Header header) {
        // Replacing the header also drops the CAN nodes gathered for the previous one.
        clearAppImportHeaderData();
        this.mHeader = header;
    }

    public class Header {
        private boolean hasIOCFile;
        private boolean is_XCPFile = false, hasIACFile = false;
        private String IOCFileName = null, IACFileName = null, HeaderFileName = null;
        private ArrayList<Interface> interfacesList;

        public void addInterface(Interface mInterface) {
            if (interfacesList == null) {
                interfacesList = new ArrayList<Interface>();
            }
            interfacesList.add(mInterface);
        }

        public ArrayList<Interface> getInterface() {
            // Null, not an empty list, until an interface has been added.
            return (interfacesList != null) ? interfacesList : null;
        }

        public void setIsXCPFile(boolean isXCPFile) {
            is_XCPFile = isXCPFile;
        }

        public boolean isXCPFile() {
            return is_XCPFile;
        }

        public boolean hasIOCFile() {
            return hasIOCFile;
        }

        public void setHasIOCFile(boolean hasIOCFile) {
            this.hasIOCFile = hasIOCFile;
        }

        public boolean hasIACFile() {
            return hasIACFile;
        }

        public void setHasIACFile(boolean hasIACFile) {
            this.hasIACFile = hasIACFile;
        }

        public void setIOCFilePath(String IOCFilePath) {
            this.IOCFileName = IOCFilePath;
        }

        public String getIOCFilePath() {
            return IOCFileName;
        }

        public void setIACFilePath(String iacFilePath) {
            this.IACFileName = iacFilePath;
        }

        public String getIACFilePath() {
            return IACFileName;
        }

        public void setHeaderFilePath(String headerFilePath) {
            this.HeaderFileName = headerFilePath;
        }

        public String getHeaderFilePath() {
            return HeaderFileName;
        }
    }

    private void setDefaultConfig(boolean isdefaultconfig) {
        getRepoInteractor().setIsDefaultViewLoadedManually(isdefaultconfig);
    }

    public void getOpenABKCommunicatorChannelData(String openABKConfig, String openABKConfigName, boolean isDefaultView) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "getOpenABKCommunicatorChannelData");
        setDefaultConfig(isDefaultView);
        long openABKCanId = 1L;
        int i = 0;
        LinkedHashMap<String, AbkSignal> abkSignalsMap = null;
        try {
            clearAbkChannelData();
            clearabkChannelDataObjectWithCANIndexKey();
            clearViewData();
            clearSignalValueObjectMap();
            AbkCommunicator abkCom = getRepoInteractor().getABKCommunicator();
            if (i == 0) {
                abkSignalsMap = new LinkedHashMap<String, AbkSignal>();
            } else {
                abkSignalsMap.clear();
            }
            if (abkCom != null) {
                if (openABKConfig != null) {
                    // The preset must come before getUsedSignals so that the signals read belong
                    // to the requested config. A null config reads the signals of whatever config
                    // is current.
                    abkCom.presetConfig(openABKConfig);
                }
                abkSignalsMap.putAll(abkCom.getUsedSignals());
                Iterator<Map.Entry<String, AbkSignal>> signalIterator = abkSignalsMap.entrySet().iterator();
                // Ids start at 0 and follow the iteration order of getUsedSignals, which the
                // LinkedHashMap keeps. Every call restarts at 0 because the channel data was
                // cleared above.
                int uniqueChannelId = 0;
                LinkedHashMap<Long, ArrayList<Integer>> canIDMap = new LinkedHashMap<Long, ArrayList<Integer>>();
                ArrayList<Integer> channelIdList = new ArrayList<Integer>();
                while (signalIterator.hasNext()) {
                    AbkSignal signal = signalIterator.next().getValue();
                    IPEChannelData channelData = new IPEChannelData();
                    channelData.setUniqueChannelId(uniqueChannelId);
                    // Every signal shares CAN id 1, so canIDMap ends with one entry holding all
                    // channel ids, registered under the CAN1 node.
                    channelData.setCAN_ID(openABKCanId);
                    channelData.setCanSignalName(signal.getName());
                    channelData.setChannelUnit(signal.getUnit());
                    channelData.setCanComment(signal.getComment());
                    channelData.setFactor((float) signal.getFactor());
                    channelData.setOffset((float) signal.getOffset());
                    channelData.setPhysicalMax(signal.getRangeMax());
                    channelData.setPhysicalMin(signal.getRangeMin());
                    addAbkChannelData(uniqueChannelId, channelData);
                    channelIdList.add(uniqueChannelId);
                    IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "Channel Name :  " + signal.getName());
                    uniqueChannelId++;
                }
                canIDMap.put(openABKCanId, channelIdList);
                // The channel data is keyed by the CAN1 node id, so lookups by any other node find
                // nothing for OpenABK signals.
                addAbkChannelDataObjectWithCANIndexKey(IPEAppRepo.CAN_NODE.CAN1.getNodeId(), canIDMap);
                IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "ABK_SIGNALS_MAP :  " + abkSignalsMap);
                getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            }
        } catch (ConfigIsLockedException | UnknownConfigException e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            if (abkSignalsMap != null) {
                abkSignalsMap.clear();
            }
            getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            if (abkSignalsMap != null) {
                abkSignalsMap.clear();
            }
            getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
        }
    }

    private void createDefaultOverviewPage(String openABKConfigName) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "createDefaultOverviewPage called");
        IPEPageData overviewpageData = new IPEPageData();
        // Only page 0 is created, showing all channels in layout L1. Its name is set only while a
        // current activity is available.
        overviewpageData.setPageUniqueIndex(0);
        overviewpageData.setLayoutType(IPEPageData.LAYOUT_TYPE.L1);
        overviewpageData.addVisualElementType(IPEPageData.LayoutIndex.ONE, IPEPageData.VisualElementType.ALL_CHANNEL);
        if(IPEUtils.getInstance()!=null && IPEUtils.getInstance().getAppCurrentActivity()!=null){
        overviewpageData.setPageName(
                IPEUtils.getInstance().getAppCurrentActivity().getResources()
                        .getString(R.string.overview));
        }
        addViewData(0, overviewpageData);
        if (mCallback != null) {
            mCallback.applyIPEXMLFileSuccess(openABKConfigName,false,false,false);
            // The parsing flag is reset only when a listener is set.
            IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
        }
    }

    public boolean checkIfSavedViewFileExist(File SavedViewXMLFile){
        if (SavedViewXMLFile != null) {
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
                    "OpenABK savedViewFile: " + SavedViewXMLFile);
            // A requested default view wins over an existing saved view file.
            if (SavedViewXMLFile.exists() && !isLoadDefaultView()) {
                return true;
            }
        }
        return false;
    }

    public void geDefaultOPENABkConfig() {
    }

    public void getOpenABKSignalData(String openABKConfig, String openABKConfigName, boolean isDefaultView) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@###### isDefaultConfig" + isDefaultView + "customConfig  :" + openABKConfigName);
        boolean isOpenABKIOCParseSuccess = false;
        //checking if SavedViewXML exist or not
        File openABKFolder = new File(IPEConstants.getLocalOpenABKFolder());
        File savedViewFile = new File(openABKFolder, "SavedView.xml");
        // This records the path under the local OpenABK folder, while the existence check below
        // uses the file held by the repo.
        getRepoInteractor().setCurrentSavedViewFIlePath(savedViewFile.getAbsolutePath());
        // Channel data must be loaded before any view is parsed. Errors in this call are reported
        // through the callback and do not stop the view parsing below.
        getOpenABKCommunicatorChannelData(openABKConfig,openABKConfigName,isDefaultView);
        setSignalValueObject();

        if(isDefaultView) {
            clearViewData();
            if (openABKConfigName != null) {
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                // The default view ignores any saved view file and reads the IOC file only.
                isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
            }
        }else if(checkIfSavedViewFileExist(IPEAppRepo.getInstance().getSavedViewFile())){
            clearViewData();
            int savedViewParseStatus = parseSavedXMLFile(IPEAppRepo.getInstance().getSavedViewFile().getAbsolutePath());
            // Status 0 tries the old saved view format and then the IOC file, and 1 counts as
            // success. Any other status leaves success false and ends in the default overview
            // page.
            if (savedViewParseStatus == 0) {
                IPELog.trace(IPETraceCategory.EXTENDED,
                        "IPESAXParser",
                        "@@@ applyIPEXMLFile savedViewParseStatus: " + savedViewParseStatus);
                if(parseOldSavedXMLFile("1",IPEAppRepo.getInstance().getSavedViewFile().getAbsolutePath())) {
                    isOpenABKIOCParseSuccess = true;
                }
                IPELog.trace(IPETraceCategory.EXTENDED,
                        "IPESAXParser",
                        "@@@ applyIPEXMLFile isIOCParseSuccess: " + isOpenABKIOCParseSuccess);
                // If the old saved view could not be parsed, fall back to the IOC file
                if (!isOpenABKIOCParseSuccess) {
                    if (openABKConfigName != null) {
                        IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                        isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
                    }
                }
            } else if(savedViewParseStatus == 1){
                isOpenABKIOCParseSuccess = true;
            }
        }else {
            if (openABKConfigName != null) {
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
            }
        }
        if (isOpenABKIOCParseSuccess) {
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "openABK channels present");
            getRepoInteractor().setIsViewSettingImported(true);
            if (mCallback != null) {
                // The success callback gets the config, as the overview page path does.
                mCallback.applyIPEXMLFileSuccess(openABKConfig,false,false, false);
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
            }

        } else {
            getRepoInteractor().setIsViewSettingImported(false);
            createDefaultOverviewPage(openABKConfig);
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "No openABK channels ");
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
            // This runs after createDefaultOverviewPage, which may already have set the flag to
            // false, so on this path the flag always ends as true.
            IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(true);
        }

    }
}
