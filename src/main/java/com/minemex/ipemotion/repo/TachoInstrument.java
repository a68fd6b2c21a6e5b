/*
 * Stores per-channel settings for a tacho instrument: a min/max range and a digits-after-decimal
 * count, both keyed by channel id, plus two visibility flags that default to true.
 * addTachoInstrumentMinMax creates or updates the range, and the range getters return NaN for a
 * channel with no stored range.
 */
package com.minemex.ipemotion.repo;

import java.util.HashMap;

public class TachoInstrument  extends VisualElement {

	private HashMap<Integer, Range> tachoRangeList=new HashMap<>();
	private boolean isChannelNameVisible = true;
	private boolean isChartUnitVisible = true;
	private HashMap<Integer, Integer> digitsAfterDecimalList = new HashMap<>();


	/**
	 * An existing Range is updated in place with both new bounds; otherwise a new Range is stored.
	 * Range's constructor takes max first and then min, the reverse of this method's order.
	 */
	public void addTachoInstrumentMinMax(int channel_UniqueId,
											   double tachoValueMin, double tachoValueMax) {
		if (tachoRangeList.get(channel_UniqueId) != null) {
			tachoRangeList.get(channel_UniqueId).setTachoMaxValue(tachoValueMax);
			tachoRangeList.get(channel_UniqueId).setTachoMinValue(tachoValueMin);
		}
		else {
			Range range = new Range(tachoValueMax,tachoValueMin);
			tachoRangeList.put(channel_UniqueId,range);
		}
	}

	/**
	 * A channel with no range gives NaN, not an exception; getRangeMin behaves the same way.
	 */
	public double getRangeMax(int channel_UniqueId) {
		return tachoRangeList.get(channel_UniqueId) != null ? tachoRangeList.get(channel_UniqueId).getTachoMaxValue() : Double.NaN;
    }

	public double getRangeMin(int channel_UniqueId) {
		return tachoRangeList.get(channel_UniqueId) != null ? tachoRangeList.get(channel_UniqueId).getTachoMinValue() : Double.NaN;
	}

	/**
	 * Puts into the map, so a second call for the same channel replaces the earlier digit count.
	 */
	public void setDigitsAfterDecimal(int channelId, int digits) {
		if (this.digitsAfterDecimalList == null) {
			this.digitsAfterDecimalList = new HashMap<>();
		}

		this.digitsAfterDecimalList.put(channelId, digits);
	}

	public HashMap<Integer, Integer> getDigitsAfterDecimalList() {
		return this.digitsAfterDecimalList;
	}

	public void setChannelNameVisible(boolean show) {
		this.isChannelNameVisible = show;
	}

	public boolean isChannelNameVisible() {
		return this.isChannelNameVisible;
	}

	public boolean isChartUnitVisible() {
		return isChartUnitVisible;
	}

	public void setChartUnitVisible(boolean chartUnitVisible) {
		isChartUnitVisible = chartUnitVisible;
	}

	/**
	 * Holds one channel's bounds; both start as NaN and the constructor then sets them.
	 */
	private class Range
	{
		double tachoMinValue = Double.NaN;
		double tachoMaxValue = Double.NaN;

		Range(double maxValue,double minValue)

		{
			this.setTachoMaxValue(maxValue);
			this.setTachoMinValue(minValue);
		}

		public double getTachoMinValue() {
			return tachoMinValue;
		}

		public void setTachoMinValue(double tachoMinValue) {
			this.tachoMinValue = tachoMinValue;
		}

		public double getTachoMaxValue() {
			return tachoMaxValue;
		}

		public void setTachoMaxValue(double tachoMaxValue) {
			this.tachoMaxValue = tachoMaxValue;
		}
	}
}
