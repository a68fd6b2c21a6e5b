package com.minemex.ipemotion.utils;
import android.util.SparseBooleanArray;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;

import java.io.File;
import java.util.ArrayList;

public class IPESAXParser {
	private Interface mInterface;
	private static int uniqueChannelID_Gen = -1;
	private IPESAXParserListener mCallback;
	
	private ArrayList<Integer> channelDataKeys;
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
		public void setFilePath(String filename) {
			this.filename = filename;
		}
	}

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

}
