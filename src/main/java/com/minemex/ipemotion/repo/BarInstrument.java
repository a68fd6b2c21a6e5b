package com.minemex.ipemotion.repo;

import java.util.HashMap;

/**
 * Per-channel Y axis limits, digit counts and name/unit visibility for a bar instrument.
 */
public class BarInstrument extends VisualElement {

    /**
     * Null until the first addYAxisMaxMin call. Key is the channel unique id, value is {min, max}.
     */
    private HashMap<Integer, double[]> channelYAxisScaleLimits;
    private boolean isChannelNameVisible = true;
    private boolean isChartUnitVisible = true;
    private HashMap<Integer, Integer> digitsAfterDecimalList = new HashMap<>();

    /**
     * Function to set the bar instrument type Y axis range and scaling.
     */
    public void addYAxisMaxMin(int channel_uniqueId, double barChartYMin, double barChartYMax) {
        if (channelYAxisScaleLimits == null) {
            channelYAxisScaleLimits = new HashMap<>();
        }
        // The size is checked before the put, so up to five channels get limits. Once five are
        // stored, a new channel is ignored, and so is a new range for a channel already stored.
        if (channelYAxisScaleLimits.size() <= 4) {
            // Index 0 holds the min and index 1 the max. Nothing checks that min is below max.
            double[] chartLimitArray = new double[]{barChartYMin, barChartYMax};
            channelYAxisScaleLimits.put(channel_uniqueId, chartLimitArray);
        }
    }

    /**
     * Get bar instrument type Y axis range based on channel UniqueID.
     */
    public double[] getYAxisMaxMin(int channel_uniqueId) {
        // Returns null both before any limits were added and for a channel that has none.
        if (channelYAxisScaleLimits != null) {
            return channelYAxisScaleLimits.get(channel_uniqueId);
        }
        return null;
    }

    /**
     * Function to set digits after decimal points for all channel
     */
    public void setDigitsAfterDecimal(int channelId, int digitsAfterDecimal) {
        if (digitsAfterDecimalList == null) {
            digitsAfterDecimalList = new HashMap<>();
        }
        digitsAfterDecimalList.put(channelId, digitsAfterDecimal);
    }

    /**
     * Function to get digits after decimal points for all channel
     */
    public HashMap<Integer, Integer> getDigitsAfterDecimalList() {
        // Returns the live map, not a copy.
        return digitsAfterDecimalList;
    }

    /**
     * Function to make the bar instrument to show the channel name.
     */
    public void setChannelNameVisible(boolean visible) {
        isChannelNameVisible = visible;
    }

    /**
     * Function to check whether the bar instrument displays the channel name.
     *
     * @return : True = show channel name, False = hide channel name
     */
    public boolean isChannelNameVisible() {
        return isChannelNameVisible;
    }

    /**
     * Function to check whether the bar instrument displays the channel unit.
     *
     * @return : True = show channel unit, False = hide channel unit
     */
    public boolean isChartUnitVisible() {
        return isChartUnitVisible;
    }

    /**
     * Function to switch on or off the channel unit name display.
     *
     * @param chartUnitVisible: True to show channel unit or False to hide it.
     */
    public void setChartUnitVisible(boolean chartUnitVisible) {
        isChartUnitVisible = chartUnitVisible;
    }
}
