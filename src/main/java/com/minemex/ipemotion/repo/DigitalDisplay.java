package com.minemex.ipemotion.repo;

import android.graphics.Color;

import java.util.HashMap;

/**
 * Per-channel state thresholds and colors for a digital (LED style) display, plus name/unit
 * visibility.
 */
public class DigitalDisplay extends VisualElement {

    private boolean isChannelNameVisible = true;
    private boolean isChartUnitVisible = true;
    /**
     * Null until the first put. Each channel maps its STATE values to the threshold and color of
     * that state.
     */
    private HashMap<Integer, HashMap<STATE, DigitalItemState>> ledChannelItemState;

    /**
     * Function to set digital display range, threshold and color assignment for
     * each of the state. Displays whether it's OFF or ON.
     *
     * @param channelUniqueId : Channel unique identifier to be assigned.
     * @param itemStateList   : A HashMap containing Digital Item State
     *                        values for various Digital Item State ranges.
     */
    public void putToDigitalItemStateMap(Integer channelUniqueId, HashMap<STATE,
            DigitalItemState> itemStateList) {

        if (ledChannelItemState == null) {
            ledChannelItemState = new HashMap<>();
        }
        // Same cap as the bar instrument: up to five channels are kept. After that, new channels
        // and replacements are silently dropped.
        if (ledChannelItemState.size() <= 4) {
            // The caller's map is stored by reference, so later changes to it by the caller show
            // up here.
            ledChannelItemState.put(channelUniqueId, itemStateList);
        }
    }

    /**
     * Get digital display range, threshold and color assignment for each of the state.
     * Displays whether it's OFF or ON.
     *
     * @return: HashMap of digital item state values
     */
    public HashMap<Integer, HashMap<STATE, DigitalItemState>> getDigitalItemStateMap() {
        // Returns null if no channel was ever added.
        return ledChannelItemState;
    }


    /**
     * Function to make the digital display to show the channel name.
     */
    public void setChannelNameVisible(boolean visible) {
        isChannelNameVisible = visible;
    }

    /**
     * Function to check whether the digital display displays the channel name.
     *
     * @return : True = show channel name, False = hide channel name
     */
    public boolean isChannelNameVisible() {
        return isChannelNameVisible;
    }

    /**
     * Function to check whether the digital display displays the channel unit.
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

    /*
     * Digital Item State Sub-Class.
     */
    public class DigitalItemState {

        STATE state;
        /**
         * NaN until set. Every comparison with NaN is false, so test with Double.isNaN.
         */
        double maxValue = Double.NaN;
        /**
         * Dark grey is used until a color is assigned.
         */
        int argbColor = Color.DKGRAY;

        /**
         * DigitalItemState is a non-static inner class, so it needs an enclosing display, e.g.
         * display.new DigitalItemState().
         */
        public DigitalItemState() {
        }

        public STATE getState() {
            return state;
        }

        public void setState(STATE itemState) {
            state = itemState;
        }

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }

        public void setARGBColor(int argbcolor) {
            argbColor = argbcolor;
        }

        public int getARGBColor() {
            return argbColor;
        }

    }

    /**
     * Digital Item States
     */
    public enum STATE {
        /**
         * INVALID is declared first, so its ordinal is 0. Reordering the constants changes every
         * ordinal.
         */
        INVALID,
        OFF,
        ON
    }

}
