package com.minemex.ipemotion.utils;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEChannelData.DataType;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPESignalValue;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;

public class IPESAXParser 
{
	//count of layoutArea tags
	private int layoutAreaTagCount = 0;
	
	//layout area detail values per visual element
	private LinkedHashMap<Integer, ArrayList<Double>> layoutArea_Details;
	
	//Array to store the details values
	private ArrayList<Double> layoutArea_Details_Values;
	
	//Layout Type
	private LAYOUT_TYPE layoutType = null;
	
	private LinkedHashMap<Integer, IPESignalValue> mSignal_ValueObject;
	
	private LinkedHashMap<Integer, IPEPageData> viewData;
	private int chartCount;
	private int xychartCount;
	
	//hold the index of all visual elements compared to its parent. example 0 for first child, 1 for second child , etc..,
	private HashMap<Integer, LayoutIndex> visualElementLocation_Index;
	
	private static class Coordinates implements Comparable<Coordinates>
	{
		double coord_X;
		double coord_Y;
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
		// With no channel data the map is left untouched.
		if (getChannelData() != null) 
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
}
