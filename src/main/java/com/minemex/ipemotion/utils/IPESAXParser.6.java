package com.minemex.ipemotion.utils;

import android.graphics.Color;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigLimit;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigRange;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;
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

public class IPESAXParser {

	/**
	 * Pairs a channel id with the DAQ list it belongs to. The defaults NONE and -1 are always
	 * replaced by the constructor.
	 */
	private class XCPChannelToBeRead {

		private IPEXCPChannelData.DAQListType daqList = IPEXCPChannelData.DAQListType.NONE;
		private long channelId = -1L;

		public XCPChannelToBeRead(IPEXCPChannelData.DAQListType daqListName, long channel_id) {
			this.daqList = daqListName;
			this.channelId = channel_id;
		}

		public long getChannelId() {
			return channelId;
		}

		public IPEXCPChannelData.DAQListType getDaqList() {
			return daqList;
		}
	}

	private LinkedHashMap<Integer, IPEChannelData> channel_Data;

	// Collects the character data of the current XML element.
	private StringBuilder tagValueBuilder = new StringBuilder();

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
}
