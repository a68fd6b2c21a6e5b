/*
 * Holds the display settings of an XY chart element: a per-channel curve color map capped at
 * VisualElement.MAX_CHANNELS_IN_ELEMENT, auto-scale and visibility flags, configured axis limits,
 * an x-axis time range and the current axis limits. The configured limits are gated by a
 * configuration-mode flag. Their setters always store the value, but their getters return NaN
 * unless setxyChartConfigMode(true) has been called. The current min/max values have no such gate
 * and are returned exactly as stored, starting as NaN.
 */
package com.minemex.ipemotion.repo;

import java.util.HashMap;

public class XyChartDiagram extends VisualElement {

    /**
     * Maps channel id to curve color; only putCurveColor limits how many channels it holds.
     */
    private HashMap<Integer, Integer> curveColor = new HashMap<>();

    /**
     * Gates the four configured-limit getters and starts false, so getxyChartYmin and the others
     * return NaN until config mode is switched on.
     */
    private boolean IS_ITEM_CONFIGURATION = false;
    private boolean isXyChartYAxisAutoScaled = true;
    private boolean isXyChartXAxisAutoScaled = true;
    private boolean isChartLegendVisible = true;
    private boolean isChartUnitVisible = true;
    private boolean isChartGridVisible = true;
    private boolean isXChartGridVisible = true;
    /**
     * NaN marks a configured limit that has not been set yet.
     */
    private double xyChartYmax = Double.NaN;
    private double xyChartYmin = Double.NaN;
    private double xyChartXmax = Double.NaN;
    private double xyChartXmin = Double.NaN;
    private double xyChartXaxisTimeRange = 3600;
    /**
     * Current limits start as NaN and, unlike the configured ones, are returned whatever the
     * config mode.
     */
    private double xyChartCurrentYmax = Double.NaN;
    private double xyCurrentChartYmin = Double.NaN;
    private double xyChartCurrentXmax = Double.NaN;
    private double xyCurrentChartXmin = Double.NaN;

    public void setxyYAxisIsAutoScaled(boolean isScaled) {
        this.isXyChartYAxisAutoScaled = isScaled;
    }

    public void setxyXAxisIsAutoScaled(boolean xyAxisIsAutoScaled) {
        this.isXyChartXAxisAutoScaled = xyAxisIsAutoScaled;
    }

    public boolean isxyChartAxisAutoScaled() {
        // True if either axis auto-scales, so it is false only when both setters were given false.
        // For example, X false and Y true still gives true. Both flags start true.
        return isXyChartXAxisAutoScaled || isXyChartYAxisAutoScaled;
    }

    public void putCurveColor(Integer channelId, int color) {
        // A new channel is added only while the map holds fewer than MAX_CHANNELS_IN_ELEMENT
        // entries. A channel already in the map can always have its color updated.
        if (curveColor.containsKey(channelId) || curveColor.size() < VisualElement.MAX_CHANNELS_IN_ELEMENT) {
            curveColor.put(channelId, color);
        }
    }

    public HashMap<Integer, Integer> getCurveColorMap() {
        // Returns the stored map itself, so a caller's put or remove changes this element directly
        // and bypasses the channel cap in putCurveColor.
        return curveColor;
    }

    // configured limits are only reported while in configuration mode
    public double getxyChartYmin() {
        return IS_ITEM_CONFIGURATION ? xyChartYmin : Double.NaN;
    }

    /**
     * Stores the value even while config mode is off. A limit set then becomes visible through the
     * getter as soon as config mode is turned on.
     */
    public void setxyChartYmin(double xyChartYmin) {
        this.xyChartYmin = xyChartYmin;
    }

    public double getxyChartYmax() {
        return IS_ITEM_CONFIGURATION ? xyChartYmax : Double.NaN;
    }

    public void setxyChartYmax(double xyChartYmax) {
        this.xyChartYmax = xyChartYmax;
    }

    public double getxyChartXmin() {
        return IS_ITEM_CONFIGURATION ? xyChartXmin : Double.NaN;
    }

    public void setxyChartXmin(double xyChartXmin) {
        this.xyChartXmin = xyChartXmin;
    }

    public double getxyChartXmax() {
        return IS_ITEM_CONFIGURATION ? xyChartXmax : Double.NaN;
    }

    public void setxyChartXmax(double xyChartXmax) {
        this.xyChartXmax = xyChartXmax;
    }

    public void setxyChartConfigMode(boolean configMode) {
        // Switching the mode only changes what the getters report. Stored limits are kept, not
        // cleared.
        this.IS_ITEM_CONFIGURATION = configMode;
    }

     /*
     gets the xy chart x axis time range value
     */

    public double getxyChartaxisTimeRange() {
        return xyChartXaxisTimeRange;
    }

    public void setxyChartXaxisTimeRange(double initialMax) {
        // The value is stored as given, with no range or NaN check, and replaces the 3600 default.
        this.xyChartXaxisTimeRange = initialMax;
    }

    public boolean isChartLegendVisible() {
        return isChartLegendVisible;
    }

    public void setChartLegendVisible(boolean chartLegendVisible) {
        isChartLegendVisible = chartLegendVisible;
    }

    public boolean isChartUnitVisible() {
        return isChartUnitVisible;
    }

    public void setChartUnitVisible(boolean chartUnitVisible) {
        isChartUnitVisible = chartUnitVisible;
    }

    public boolean isChartGridVisible() {
        return isChartGridVisible;
    }

    public void setChartGridVisible(boolean chartGridVisible) {
        isChartGridVisible = chartGridVisible;
    }

   //current y and x max min values
    public double getxyChartCurrentYMin() {
        return xyCurrentChartYmin;
    }

    public void setxyChartCurrentYMin(double currentYMin) {
        xyCurrentChartYmin = currentYMin;
    }

    public double getxyChartCurrentYMax() {
        return xyChartCurrentYmax;
    }

    public void setxyChartCurrentYMax(double currentYMax) {
        xyChartCurrentYmax = currentYMax;
    }

    public double getxyChartCurrentXMin() {
        return xyCurrentChartXmin;
    }

    public void setxyChartCurrentXMin(double currentXMin) {
        xyCurrentChartXmin = currentXMin;
    }

    public double getxyChartCurrentXMax() {
        return xyChartCurrentXmax;
    }

    public void setxyChartCurrentXMax(double currentXMax) {
        xyChartCurrentXmax = currentXMax;
    }
}
