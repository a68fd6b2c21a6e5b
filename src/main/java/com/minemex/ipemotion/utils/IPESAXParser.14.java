package com.minemex.ipemotion.utils;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

public class IPESAXParser {
	/**
	 * Starts at -1 so the first increment in startElement gives ID 0.
	 */
	private static int uniqueChannelID_Gen = -1;


	// channel keys of the file channel list, kept as a map and as a list for faster lookup
	private HashMap<String, Integer> channelKeys_Compat;
	private ArrayList<String> channelKeysList_Compat;
	/**
	 * Shared by the handler, so only one parse may run on an instance at a time.
	 */
	private StringBuilder tagValueBuilder = new StringBuilder();
	private boolean loadDefaultViewSettings = false;
	private HashMap<String, Integer> SIGNALS_CAN_INDEX_MAP = new HashMap<>();
	private ArrayList<Integer> SORTED_CANDB_LIST = new ArrayList<>();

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

		public void setFilePath(String filename) {
			this.filename = filename;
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

}
