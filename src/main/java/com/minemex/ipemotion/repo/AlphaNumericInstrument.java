package com.minemex.ipemotion.repo;

import java.util.HashMap;

/**
 * Per-channel display settings for an alphanumeric instrument. The channel name and unit are shown
 * unless they are switched off.
 */
public class AlphaNumericInstrument extends VisualElement {

    private HashMap<Integer, Integer> digitsAfterDecimalList = new HashMap<>();
    private boolean isChannelNameVisible = true;
    private boolean isChartUnitVisible = true;

    /**
     * Function to set digits after decimal points for all channel
     */
    public void setDigitsAfterDecimal(int channelId, int digitsAfterDecimal) {
        if (digitsAfterDecimalList == null) {
            digitsAfterDecimalList = new HashMap<>();
        }
        // A second call for the same channel id overwrites the earlier digit count.
        digitsAfterDecimalList.put(channelId, digitsAfterDecimal);
    }

    /**
     * Function to get digits after decimal points for all channel
     */
    public HashMap<Integer, Integer> getDigitsAfterDecimalList() {
        // Returns the stored map itself, not a copy, so changes made by the caller show up here.
        return digitsAfterDecimalList;
    }

    /**
     * Function to make the alphanumeric instrument to show the channel name.
     */
    public void setChannelNameVisible(boolean visible) {
        isChannelNameVisible = visible;
    }

    /**
     * Function to check whether the alphanumeric instrument displays the channel name.
     *
     * @return : True = show channel name, False = hide channel name
     */
    public boolean isChannelNameVisible() {
        return isChannelNameVisible;
    }

    /**
     * Function to check whether the alphanumeric instrument displays the channel unit.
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
