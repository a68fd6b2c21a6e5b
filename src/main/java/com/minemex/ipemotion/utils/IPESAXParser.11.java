package com.minemex.ipemotion.utils;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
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
import java.util.HashMap;
import java.util.Locale;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses saved view configurations. The MD5 and gate state live in fields shared by all calls on
 * one instance, so calls must not overlap.
 */
public class IPESAXParser {
	private StringBuilder tagValueBuilder = new StringBuilder();
	String customConfigMD5 = null;
	int isparseIocFile = -1;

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
}
