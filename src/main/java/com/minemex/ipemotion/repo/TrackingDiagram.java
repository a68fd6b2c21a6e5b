/*
 * Holds the configuration of a Y-T chart element: a curve colour per channel, limited by
 * MAX_CHANNELS_IN_ELEMENT, a Y-axis auto-scale flag, legend, unit and grid visibility, a
 * configured Y range, a current Y range and an X-axis time range that defaults to 30. The
 * configured Y min and max read back only while item configuration mode is on; otherwise their
 * getters return NaN, although the setters store values in either mode.
 */
package com.minemex.ipemotion.repo;

import java.util.HashMap;

public class TrackingDiagram extends VisualElement {

    private HashMap<Integer, Integer> curveColor = new HashMap<>();
	/**
	 * Controls getYtChartYmin and getYtChartYmax; it starts false, so both return NaN until
	 * setYtChartConfigMode(true) is called.
	 */
	private boolean IS_ITEM_CONFIGURATION = false;
    private boolean isChartYAxisAutoScaled = true;

    private boolean isChartLegendVisible = true;
    private boolean isChartUnitVisible = true;
    private boolean isChartGridVisible = true;
	private double ytChartYmax = Double.NaN;
	private double ytChartYmin = Double.NaN;
	private double ytChartXaxisTimeRange = 30;

	/**
	 * The current Y bounds are kept apart from the configured ones and are returned without any
	 * mode check; both start as NaN.
	 */
	private double ytChartCurrentYmax = Double.NaN;
	private double ytCurrentChartYmin = Double.NaN;

    public void setYAxisIsAutoScaled(boolean isAutoScaled) {
        isChartYAxisAutoScaled = isAutoScaled;
    }

    public boolean isYAxisAutoScaled() {
        return isChartYAxisAutoScaled;
    }

    public void putCurveColor(Integer channelId, int color) {
        // The size check runs before put. Existing channels can always be updated; a new
        // channel is admitted only while fewer than MAX_CHANNELS_IN_ELEMENT entries exist.
        if (this.curveColor.containsKey(channelId) || this.curveColor.size() < MAX_CHANNELS_IN_ELEMENT) {
            this.curveColor.put(channelId, color);
        }
    }

    /**
     * Returns the map itself, so entries put directly into it skip the channel limit that
     * putCurveColor applies.
     */
    public HashMap<Integer, Integer> getCurveColorMap () {
        return  this.curveColor;
    }

	
	public double getYtChartYmin() {
		return IS_ITEM_CONFIGURATION ? ytChartYmin : Double.NaN ;
	}

	public void setYtChartYmin(double ytChartYmin) {
		this.ytChartYmin = ytChartYmin;
	}

	public double getYtChartYmax() {
		return IS_ITEM_CONFIGURATION ? ytChartYmax : Double.NaN;
	}

	public void setYtChartYmax(double ytChartYmax) {
		this.ytChartYmax = ytChartYmax;
	}
	/**
	 * Switching back to false hides the stored Y limits without clearing them; switching to true
	 * again returns the same values.
	 */
	public void setYtChartConfigMode(boolean isItemConfigMode) {
		IS_ITEM_CONFIGURATION = isItemConfigMode;
	}

	public double getytChartXaxisTimeRange() {
		return ytChartXaxisTimeRange;
	}

	public void setytChartXaxisTimeRange(double initialMax) {
		this.ytChartXaxisTimeRange = initialMax;
	}
	
	public boolean isChartLegendVisible () {
	    return this.isChartLegendVisible;
	}

    public void setChartLegendVisible(boolean isChartLegendVisible) {
        this.isChartLegendVisible = isChartLegendVisible;
    }

    public boolean isChartUnitVisible () {
        return this.isChartUnitVisible;
    }

    public void setChartUnitVisible(boolean isChartUnitVisible) {
        this.isChartUnitVisible = isChartUnitVisible;
    }

    public boolean isChartGridVisible () {
        return this.isChartGridVisible;
    }

    public void setChartGridVisible(boolean isChartGridVisible) {
        this.isChartGridVisible = isChartGridVisible;
    }

    public double getYtChartCurrentYMin() {
        return this.ytCurrentChartYmin;
    }
    public void setYtChartCurrentYMin(double currentYMin) {
		this.ytCurrentChartYmin = currentYMin;
    }

	public double getYtChartCurrentYMax() {
		return this.ytChartCurrentYmax;
	}
	public void setYtChartCurrentYMax(double currentYMax) {
		this.ytChartCurrentYmax = currentYMax;
	}

}
