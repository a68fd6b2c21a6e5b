package com.minemex.ipemotion.utils;

import android.graphics.Color;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigLimit;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawConfigRange;
import com.minemex.ipemotion.monitoring.IPEmotionMonitorRawNodeContainer;
import com.minemex.ipemotion.repo.IPEChannelData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IPESAXParser {

	/**
	 * Identifies one channel that should be taken from the IAC file, by network, node, CAN ID
	 * names, CAN ID and channel names.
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

	/**
	 * Shared by the characters callbacks of one parse. It is cleared at every start tag.
	 */
	private StringBuilder tagValueBuilder = new StringBuilder();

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

}
