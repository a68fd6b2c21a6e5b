/*
 * Extends the channel data with a DAQ list type, which starts as NONE until setDaqListType
 * replaces it.
 */
package com.minemex.ipemotion.repo;

public class IPEXCPChannelData extends IPEChannelData {

	/**
	 * Each constant keeps the id given to its constructor: SLOW 0, MEDIUM 1, FAST 2, NONE -1.
	 */
	public static enum DAQListType {
		SLOW(0),
		MEDIUM(1),
		FAST(2),
		NONE(-1);
		
		private int id = -1;
		
		private DAQListType(int value) {
			this.id = value;
		}
		
		public int getId() {
			return this.id;
		}
	}
	
	private DAQListType daqList_Type = DAQListType.NONE;
		
	
	public IPEXCPChannelData() {
		
	}

	public DAQListType getDaqListType() {
		return daqList_Type;
	}

	public void setDaqListType(DAQListType daqList_Type) {
		this.daqList_Type = daqList_Type;
	}

}
