/*
 * Maps numeric ranges to display texts. Each entry keeps a text, its min and max, and an
 * IPEmotionRange that includes min and excludes max. The entry list is created on the first add
 * and keeps insertion order; getVTabEntries returns null until an entry is added.
 */
package com.minemex.ipemotion.repo;

import com.minemex.ipemotion.monitoring.IPEmotionRange;

import java.util.ArrayList;

public class VerbalTable {

	private ArrayList<VerbalTableEntry> vTabEntries = null;
	public String defaultText = "";
	
	public VerbalTable() {
		
	}
	
	public void addVTabEntry(String displayText, double min, double max) {
		if (this.vTabEntries == null) {
			this.vTabEntries = new ArrayList<>();
		}
		
		this.vTabEntries.add(new VerbalTableEntry(displayText, min, max));
	}
	
	/**
	 * Shorthand for a range that starts at 0.0: for example, a max of 5 covers 0.0 up to but not
	 * including 5.
	 */
	public void addVTabEntry(String displayText, double max) {
		if (this.vTabEntries == null) {
			this.vTabEntries = new ArrayList<>();
		}
		
		this.vTabEntries.add(new VerbalTableEntry(displayText, max));
	}
	
	/**
	 * Adds an entry that covers 0.0 up to but not including 1.0.
	 */
	public void addVTabEntry(String displayText) {
		if (this.vTabEntries == null) {
			this.vTabEntries = new ArrayList<>();
		}
		
		this.vTabEntries.add(new VerbalTableEntry(displayText));
	}
	
	public ArrayList<VerbalTableEntry> getVTabEntries() {
		return this.vTabEntries;
	}
		
	public class VerbalTableEntry {
		private  double max = Double.NaN;
		private double min = Double.NaN;
		private String displayText;
		private IPEmotionRange range;
		
		/**
		 * Min and max are not checked against each other; they are passed unchanged to the range
		 * factory.
		 */
		public VerbalTableEntry(String displayText, double min, double max) {
			this.displayText = displayText;
			this.min = min;
			this.max = max;			
			this.range = IPEmotionRange.betweenRangeMinIncludedMaxExcluded(min, max);
		}
		
		public VerbalTableEntry(String displayText, double maxValue) {
			this.displayText = displayText;
			this.min = 0.0;
			this.max = maxValue;
			this.range = IPEmotionRange.betweenRangeMinIncludedMaxExcluded(0.0, maxValue);
		}
		
		public VerbalTableEntry(String displayText) {
			this.displayText = displayText;
			this.min = 0.0;
			this.max = 1.0;
			this.range = IPEmotionRange.betweenRangeMinIncludedMaxExcluded(0.0, 1.0);
		}
		
		public String getDisplayText() {
			return this.displayText;
		}
				
		public IPEmotionRange getIPEmotionRange() {
			return this.range;
		}
		
		public double getMax() {
			return this.max;
		}
		
		public double getMin() {
			return this.min;
		}
 		
	}
}
