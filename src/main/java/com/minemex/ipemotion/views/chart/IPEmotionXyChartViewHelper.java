/*
 * Feeds buffered XY history points into chart series and keeps the X and Y axis scales of one
 * chart area in step with manual limits or automatic scaling. Points come from a history ring
 * buffer in two ways: incrementally through addNewPointsFromHistory, which starts from a
 * per-series last-read time kept in lastReadXYTimeMap, or as a full reload through
 * refreshChartHistory followed by fillChartWithHistory. On both paths NaN values, and values far
 * outside the visible Y range, become line gaps by flagging the previous chart point as a
 * BREAK_POINT. Manual limits stored by the setters reach the axis scale only through setUpYAxis
 * and setUpXAxis, which share the isAutoScale and rangeChanged state. setScaleChangeListener
 * installs an inner Y-axis listener that reloads history for channel pairs after a user scale
 * change, refreshes a custom label adapter and then calls the caller's callback.
 */
package com.minemex.ipemotion.views.chart;

import android.content.Context;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Types.ChartLineType;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.IPEmotionAxisLabelFormat;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance is bound to the ChartArea given to the constructor, and all scaling state below
 * applies to that area's default axes.
 */
public class IPEmotionXyChartViewHelper {

    /**
     * Callback run at the end of every onScaleChanged of the inner Y-axis listener, after history
     * reload and label refresh, so the caller sees the axis in its final state.
     */
    public interface ChartViewHelperScaleChangeListener {
        public void onScaleChangeFinished(ChartAxis axis);
    };

	private static final String TAG = "IPEmotionXyChartViewHelper";
	/**
	 * Keyed by chart series name; holds the X time up to which history was read for that series,
	 * and both history readers unbox it, so an entry must exist before either is called.
	 */
	private HashMap<String,Double> lastReadXYTimeMap = null;

    private boolean isChartViewXAxisAutoScaled = false;
    private boolean isChartViewYAxisAutoScaled = false;
    /**
     * Mantissas for plain tick steps: every step is 1, 2 or 5 times a power of ten.
     */
    private static double[] Mantissas = new double[] { 1, 2, 5 };
    /**
     * Mantissas for time tick steps, which add 3 so steps such as 30 or 300 seconds can occur.
     */
    private static double[] TimeMantissas = new double[] {1, 2, 3 , 5};
	private ChartArea area;
	private Double yMin;//Boundaries for Y Axis
	private Double yMax;
	private Double xMin;//Boundaries for X Axis
	private Double xMax;
	private int intervalCount;//Amount of different scaling values on Y Axis
	private int xIntervalCount;//Amount of different scaling values on X Axis
	/**
	 * Null until the first setUpYAxis or setUpXAxis call, then holds the mode last applied to an
	 * axis scale; the X and Y paths read and write this same field.
	 */
	private Boolean isAutoScale;//Flag for autoscale functionality
	private double length = 40;
	private double start = 0;
	private boolean isInverted;//If values on Y Axis should have inverted order
	private boolean isXInverted;//If values on X Axis should have inverted order
	/**
	 * Set by the value setters only when a value really changes, and cleared by setUpYAxis or
	 * setUpXAxis once the new range has been applied in an unchanged mode.
	 */
	private boolean rangeChanged = false;//True, if boundaries for xy chart were altered manually
	private boolean xRangeChanged = false;//True, if X boundaries for xy chart were altered manually
	private IPEmotionCustomLabelAdapter mCustomLabelAdapter = null;
    private IPEmotionCustomYLabelAdapter mCustomYLabelAdapter = null;
	
	//Tick interval especially needs to consider the time conversions
	private static boolean minutesConverted = false;
	/**
	 * Like minutesConverted, but tells the innermost recursive call that the range is in hours.
	 */
	private static boolean hoursConverted = false;
	

    // X Axis Auto Scale property.
    public boolean isXAxisChartViewAutoScaled() {
        return isChartViewXAxisAutoScaled;
    }
    
    // Y Axis Auto Scale property.
    public boolean isYAxisChartViewAutoScaled() {
        return isChartViewYAxisAutoScaled;
    }
    
	public IPEmotionXyChartViewHelper(Context context, ChartArea chartArea) {
		area = chartArea;
	    m_context = context;	
        lastReadXYTimeMap  = new HashMap<String,Double>();
	}
	private Context m_context;

    public HashMap<String,Double> getLastReadXYTimeMap() {
        return lastReadXYTimeMap;
    }

    /**
     * Appends the newest history points to a series without clearing it, batching the work between
     * beginUpdate and endUpdate; any exception is logged and swallowed.
     */
    public void addNewPointsFromHistory(ChartSeries chartSeries, IPEmotionHistoryRingBufferBase historyBuffer) {
        try {
            ChartPointCollection chartPointCollection = chartSeries.getPoints();
            // Unboxes the stored last-read time, so a series with no entry in the map throws here
            // and ends up in the catch block.
            double lastReadXYTime = getLastReadXYTimeMap().get(chartSeries.getName());
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "XY_add new point from history" + chartPointCollection.size()
                    + " chartSeries.getName() " + chartSeries.getName());
            IPEmotionChartValuePoint lastValuePoint = null;
            chartPointCollection.beginUpdate();
            if (chartPointCollection.size() > 0) {
                ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                //Remove a trailing point that carries more than one Y value
                if (chartPoint.getY().length > 1) {
                    chartPointCollection.remove(chartPointCollection.size() - 1);
                }
                if (chartPointCollection.size() > 0) {
                    chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                    lastValuePoint = new IPEmotionChartValuePoint(chartPoint.getX(), chartPoint.getY(0));
                }
            }
            // Only points newer than lastReadXYTime are requested; the returned array may be null
            // or empty, and then nothing is added.
            IPEmotionChartValuePoint[] newPoints = historyBuffer.getXYNewPoints(lastReadXYTime, 20);
            getLastReadXYTimeMap().put(chartSeries.getName(), lastReadXYTime);
            if (newPoints != null && newPoints.length > 0) {
                for (int i = 0; i < newPoints.length; i++) {
                    IPEmotionChartValuePoint valuePoint = newPoints[i];
                    boolean addPoint = false;
                    // A NaN Y after a real value ends the line by flagging the last drawn point as
                    // a break; a NaN with no real value before it instead forces the Y axis to
                    // manual scaling.
                    if (Double.isNaN(valuePoint.Y)) {
                        if (lastValuePoint != null) {
                            if (checkIfValueIsNaN(lastValuePoint)) {
                                setUpYAxis(area.getDefaultYAxis().getScale(), false);
                            } else if (chartPointCollection.size() > 0) {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "### chartPoint `1get called");
                                chartPointCollection.get(chartPointCollection.size() - 1).setAttribute(ChartLineType.BREAK_POINT, true);
                            }
                        } else {
                            setUpYAxis(area.getDefaultYAxis().getScale(), false);
                        }
                    } else if (lastValuePoint == null || checkIfValueIsNaN(lastValuePoint)) {
                        setUpYAxis(area.getDefaultYAxis().getScale(), isYAxisChartViewAutoScaled());
                    }
                    // Same pattern for X, but the test on lastValuePoint still looks at its Y,
                    // because checkIfValueIsNaN only inspects Y.
                    if (Double.isNaN(valuePoint.X)) {
                        if (lastValuePoint != null) {
                            if (checkIfValueIsNaN(lastValuePoint)) {
                                setUpXAxis(area.getDefaultXAxis().getScale(), false);
                            } else if (chartPointCollection.size() > 0) {
                                ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "### chartPoint `2get called");
                                chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                            }
                        } else {
                            setUpXAxis(area.getDefaultXAxis().getScale(), false);
                        }
                    } else if (lastValuePoint == null || checkIfValueIsNaN(lastValuePoint)) {
                        setUpXAxis(area.getDefaultXAxis().getScale(), isXAxisChartViewAutoScaled());
                    }
                    // When the Y axis has fixed limits, a point far outside the visible range is
                    // not drawn and the line is broken before it; with auto-scaling every non-NaN
                    // point is kept so the axis can grow to fit it.
                    if (!isYAxisChartViewAutoScaled()) {
                        if (checkIfValueNotInVisibleRange(valuePoint)) {
                            if (chartPointCollection.size() > 0) {
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "### chartPoint `3get called");
                                ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                                chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                            }
                        } else if (!checkIfValueIsNaN(valuePoint)) {
                            addPoint = true;
                        }
                    } else if (!checkIfValueIsNaN(valuePoint)) {
                        addPoint = true;
                    }
                    // The X auto-scale flag gets the same treatment but uses the same Y-range
                    // test; addPoint ends up true if either block accepts the point.
                    if (!isXAxisChartViewAutoScaled()) {
                        if (checkIfValueNotInVisibleRange(valuePoint)) {
                            if (chartPointCollection.size() > 0) {
                                ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                                chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                            }
                        } else if (!checkIfValueIsNaN(valuePoint)) {
                            addPoint = true;
                        }
                    } else if (!checkIfValueIsNaN(valuePoint)) {
                        addPoint = true;
                    }
                    if (addPoint) {
                        addXY(chartPointCollection, lastValuePoint, valuePoint, false);
                        // Only drawn points become the previous value, so a skipped point does not
                        // affect the gap logic of the next one.
                        lastValuePoint = valuePoint;
                    }
                }
            }
            chartPointCollection.endUpdate();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Clears every point of the series so the next fillChartWithHistory starts from an empty
     * collection; the axis argument is not read.
     */
    public void refreshChartHistory(ChartAxis chartAxis, ChartSeries chartSeries) {
        try {
            chartSeries.getPoints().clear();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Rebuilds a series from all buffered points after lastReadXYTime and returns {first X, last
     * X} of what was read, or {0, 0} when the buffer returned nothing; unlike the incremental path
     * this throws if the series has no last-read entry.
     */
    public double[] fillChartWithHistory(ChartSeries chartSeries, IPEmotionHistoryRingBufferBase historyBuffer) {
        double[] timeRange = {0.0, 0.0};
        ChartPointCollection chartPointCollection = chartSeries.getPoints();
        double lastReadXYTime = getLastReadXYTimeMap().get(chartSeries.getName());
        IPEmotionChartValuePoint[] valuePoints = historyBuffer.toArrayXY(lastReadXYTime);
        // Only the Y auto-scale flag decides filtering here, and it is read once for the whole
        // pass.
        boolean autoScaleEnabled = isChartViewYAxisAutoScaled;
        if (valuePoints != null && valuePoints.length > 0) {
            // The first point is handled apart so later points have a previous value; it stays as
            // lastValuePoint even when it was not drawn.
            IPEmotionChartValuePoint lastValuePoint = valuePoints[0];
            if (!autoScaleEnabled) {
                if (checkIfValueNotInVisibleRange(lastValuePoint)) {
                    // Out of range with points already present just breaks the line; with an empty
                    // collection a non-NaN first point is still added so the series has a starting
                    // point.
                    if (chartPointCollection.size() > 0) {
                        ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                        chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                    } else if (!checkIfValueIsNaN(lastValuePoint)) {
                        chartPointCollection.addXY(lastValuePoint.X, lastValuePoint.Y);
                    }
                } else if (!checkIfValueIsNaN(lastValuePoint)) {
                    chartPointCollection.addXY(lastValuePoint.X, lastValuePoint.Y);
                }
            } else if (!checkIfValueIsNaN(lastValuePoint)) {
                chartPointCollection.addXY(lastValuePoint.X, lastValuePoint.Y);
            }
            for (int i = 1; i < valuePoints.length; i++) {
                IPEmotionChartValuePoint valuePoint = valuePoints[i];
                if (!autoScaleEnabled) {
                    if (checkIfValueNotInVisibleRange(valuePoint)) {
                        if (chartPointCollection.size() > 0) {
                            ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                            chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                        }
                    } else if (!checkIfValueIsNaN(valuePoint)) {
                        addXY(chartPointCollection, lastValuePoint, valuePoint, false);
                        lastValuePoint = valuePoint;
                    } else if (lastValuePoint != null && !checkIfValueIsNaN(lastValuePoint)) {
                        ChartPoint chartPoint = chartPointCollection.get(chartPointCollection.size() - 1);
                        chartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                    }
                } else if (!checkIfValueIsNaN(valuePoint)) {
                    // In auto-scale mode a real value after a NaN is added straight to the
                    // collection instead of going through addXY.
                    if (lastValuePoint != null && !checkIfValueIsNaN(lastValuePoint)) {
                        addXY(chartPointCollection, lastValuePoint, valuePoint, false);
                    } else {
                        chartPointCollection.addXY(valuePoint.X, valuePoint.Y);
                    }
                    lastValuePoint = valuePoint;
                } else if (lastValuePoint != null && !checkIfValueIsNaN(lastValuePoint) && chartPointCollection.size() > 0) {
                    chartPointCollection.get(chartPointCollection.size() - 1).setAttribute(ChartLineType.BREAK_POINT, true);
                }
            }
            // The range comes from the raw first and last buffered points, whether or not they
            // were drawn.
            timeRange[0] = valuePoints[0].X;
            timeRange[1] = valuePoints[valuePoints.length - 1].X;
        }
        return timeRange;
    }

    //Value counts as out of range if it lies more than two visible intervals beyond the visible boundaries
    private boolean checkIfValueNotInVisibleRange(IPEmotionChartValuePoint valuePoint) {
        boolean notInRange = false;
        double interval = area.getDefaultYAxis().getScale().getVisibleInterval();
        double max;
        double min;
        if (isInverted) {
            max = area.getDefaultYAxis().getScale().getVisibleMinimum() + interval * 2.0;
            min = area.getDefaultYAxis().getScale().getVisibleMaximum() - interval * 2.0;
        } else {
            max = area.getDefaultYAxis().getScale().getVisibleMaximum() + interval * 2.0;
            min = area.getDefaultYAxis().getScale().getVisibleMinimum() - interval * 2.0;
        }
        if (valuePoint.Y > max || valuePoint.Y < min) {
            notInRange = true;
        }
        return notInRange;
    }

    private boolean checkIfValueIsNaN(IPEmotionChartValuePoint valuePoint) {
        return Double.isNaN(valuePoint.Y);
    }

    /**
     * Appends valuePoint's X and Y; lastValuePoint and isVirtualEndPoint do not change the result,
     * and the trace line reads valuePoint before the null check, so a null point throws there.
     */
    private void addXY(ChartPointCollection chartPointCollection, IPEmotionChartValuePoint lastValuePoint,
            IPEmotionChartValuePoint valuePoint, boolean isVirtualEndPoint) {
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@##### ADDXY " + valuePoint.X + "##$$" + valuePoint.Y);
        if (valuePoint != null) {
            chartPointCollection.addXY(valuePoint.X, valuePoint.Y);
        }
    }

	/**
	 * Stores the requested X mode only; it reaches the axis through the next setUpXAxis call or
	 * through the checks in addNewPointsFromHistory.
	 */
	public void setIsXAxisChartViewAutoScaled(boolean isXAxisAutoScaled) {
	    isChartViewXAxisAutoScaled = isXAxisAutoScaled;
	}

    public void setIsYAxisChartViewAutoScaled(boolean isYAxisAutoScaled) {
        isChartViewYAxisAutoScaled = isYAxisAutoScaled;
    }
    
    /**
     * Records whether the Y limits were given in reverse order; checkIfValueNotInVisibleRange uses
     * it to pick the visible boundaries.
     */
    private void setIsInverted(boolean isInverted) {
		this.isInverted = isInverted;
	}
    
    private void setXIsInverted(boolean isInverted) {
    	this.isXInverted = isInverted;
    }

	/**
	 * Null-aware change test: null to null and equal values are ignored, so repeated calls with
	 * the same limit do not force the scale to be re-applied.
	 */
	public void setMaximum(Double maximum) {
		if (yMax == null ? maximum != null : !yMax.equals(maximum)) {
			yMax = maximum;
			rangeChanged = true;
		}
	}

	/**
	 * NaN stands in for an unset limit, so callers can tell it apart without handling null.
	 */
	public double getMaximum() {
		return yMax != null ? yMax : Double.NaN;
	}

	public void setMinimum(Double minimum) {
		if (yMin == null ? minimum != null : !yMin.equals(minimum)) {
			yMin = minimum;
			rangeChanged = true;
		}
	}

	public double getMinimum() {
		return yMin != null ? yMin : Double.NaN;
	}

	/**
	 * Also used for the X scale's desired interval count in both X scaling methods.
	 */
	public void setIntervalCount(int count) {
		if (intervalCount != count) {
			intervalCount = count;
			rangeChanged = true;
		}
	}
	
	/**
	 * Marks rangeChanged, the same flag as the Y limits, so changing an X limit also lets the next
	 * Y setup re-apply its range.
	 */
	public void setXMaximum(Double maximum) {
	    if (xMax == null ? maximum != null : !xMax.equals(maximum)) {
	        xMax = maximum;
	        rangeChanged = true;
	    }
	}

	public double getXMaximum() {
        return xMax != null ? xMax : Double.NaN;
	}

	public void setXMinimum(Double minimum) {
        if (xMin == null ? minimum != null : !xMin.equals(minimum)) {
            xMin = minimum;
            rangeChanged = true;
        }
	}

	public double getXMinimum() {
        return xMin != null ? xMin : Double.NaN;
	}

	/**
	 * Unlike the other setters this marks xRangeChanged, which neither setup method reads.
	 */
	public void setXIntervalCount(int count) {
        if (xIntervalCount != count) {
            xIntervalCount = count;
            xRangeChanged = true;
        }
	}
	
	/**
	 * Public entry that applies the mode currently stored by setIsYAxisChartViewAutoScaled.
	 */
	public void setUpYAxis(ChartAxisScale scale) {
		setUpYAxis(scale, isChartViewYAxisAutoScaled);
	}
	
	/**
	 * On the very first call the given mode is applied at once. After that a mode switch is always
	 * applied; staying in the same mode re-applies the scale only when rangeChanged is set, and
	 * then clears it. Example: isAutoScale false, manual requested, yMax changed from 10 to 20, so
	 * manual limits are pushed and rangeChanged is reset.
	 */
	private void setUpYAxis(ChartAxisScale scale, boolean isAutoScaleEnabled) { 
		if (isAutoScale == null) {
			isAutoScale = isAutoScaleEnabled;
            if (isAutoScale) {
                setChartAxisToAutomaticScaling(scale);
            } else {
                setChartAxisToManualScaling(scale);
            }
        } else {
            if (!isAutoScaleEnabled && !isAutoScale && rangeChanged) {
                setChartAxisToManualScaling(scale);
                rangeChanged = false;
            } else if (isAutoScaleEnabled && !isAutoScale) {
                setChartAxisToAutomaticScaling(scale);
            } else if (!isAutoScaleEnabled && isAutoScale) {
                setChartAxisToManualScaling(scale);
            }else if (isAutoScaleEnabled && isAutoScale && rangeChanged) {
            	setChartAxisToAutomaticScaling(scale);
                rangeChanged = false;
            }
        }

	}
	

    public void setUpXAxis(ChartAxisScale scale) {
        setUpXAxis(scale, isChartViewXAxisAutoScaled);
    }
    
    /**
     * Same decision table as setUpYAxis; because isAutoScale is shared, whichever axis is set up
     * first fixes the mode the other compares against.
     */
    private void setUpXAxis(ChartAxisScale scale, boolean isAutoScaleEnabled) {
        if (isAutoScale == null) {
            isAutoScale = isAutoScaleEnabled;
            if (isAutoScale) {
                setXChartAxisToAutomaticScaling(scale);
            } else {
                setXChartAxisToManualScaling(scale);
            }
        } else {
            if (!isAutoScaleEnabled && !isAutoScale && rangeChanged) {
                setXChartAxisToManualScaling(scale);
                rangeChanged = false;                
            } else if (isAutoScaleEnabled && !isAutoScale) {
                setXChartAxisToAutomaticScaling(scale);                
            } else if (!isAutoScaleEnabled && isAutoScale) {
                setXChartAxisToManualScaling(scale);
            }else if (isAutoScaleEnabled && isAutoScale && rangeChanged) {
            	setXChartAxisToAutomaticScaling(scale);
                rangeChanged = false;            	
            }

        }

    }

    /**
     * Requires xMin and xMax to be set, since both are unboxed. Reversed limits (xMin > xMax) turn
     * the axis inverted and pass the larger value as the scale maximum, so the scale always gets
     * minimum <= maximum.
     */
    private void setXChartAxisToManualScaling(ChartAxisScale scale) {
        isAutoScale = false;
        if (xMin > xMax) {        
        	setXIsInverted(true);
            if(!scale.isInverted()){
            	scale.setInverted(true);
            }
            scale.setDesiredIntervalCount(intervalCount);
            scale.setMaximum(xMin);
            scale.setMinimum(xMax);
           
        } else {
            setXIsInverted(false);
        	if(scale.isInverted()){
            	scale.setInverted(false);
            }
            scale.setDesiredIntervalCount(intervalCount);
            scale.setMaximum(xMax);
            scale.setMinimum(xMin);
        }

    }
    /**
     * Nulling maximum, minimum and interval hands range and step selection back to the chart
     * engine; inversion is dropped because automatic ranges follow data order.
     */
    private void setXChartAxisToAutomaticScaling(ChartAxisScale scale) {
        isAutoScale = true;
        scale.setDesiredIntervalCount(intervalCount);
        if (scale.isInverted()) {
            scale.setInverted(false);
        } 
        scale.setMaximum(null);
        scale.setMinimum(null);
        scale.setInterval(null);
    }
    
    /**
     * Example: yMin = 100, yMax = 0 gives an inverted scale with maximum 100 and minimum 0, so 100
     * sits at the bottom. Both limits must be set, since comparing them unboxes each.
     */
    private void setChartAxisToManualScaling(ChartAxisScale scale) {
        isAutoScale = false;
        if (yMin > yMax) {        
        	setIsInverted(true);
            if(!scale.isInverted()){
            	scale.setInverted(true);
            }
            scale.setDesiredIntervalCount(intervalCount);
            scale.setMaximum(yMin);
            scale.setMinimum(yMax);
           
        } else {
        	setIsInverted(false);
            if (scale.isInverted()) {
                scale.setInverted(false);
            }
            scale.setDesiredIntervalCount(intervalCount);
            scale.setMaximum(yMax);
            scale.setMinimum(yMin);
        }

	}

	/**
	 * Same reset as the X version: the engine picks the limits and interval, and any inversion
	 * left over from manual limits is removed.
	 */
	private void setChartAxisToAutomaticScaling(ChartAxisScale scale) {
		isAutoScale = true;
        scale.setDesiredIntervalCount(intervalCount);
        if (scale.isInverted()) {
            scale.setInverted(false);
        } 
        scale.setMaximum(null);
        scale.setMinimum(null);
        scale.setInterval(null);
	}

	/**
	 * Installs the app's label format only if the axis has a different or no format, so a format
	 * already set is kept, and then resets the labels adapter to the library default.
	 */
	public void createAdapter(ChartAxis y_axis) {
		ChartAxisScale y_Axis_Scale = y_axis.getScale();		
		
		if (y_axis.getLabelFormat() == null || !(y_axis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
			y_axis.setLabelFormat(new IPEmotionAxisLabelFormat(y_Axis_Scale));	
			
		}
		y_axis.setLabelsAdapter(ChartAxis.DEFAULT_LABELS_ADAPTER);

	}

    /**
     * Must run after the Y axis labels adapter is set. The default labels are rendered once to
     * seed a custom adapter, which replaces the axis adapter only if labels were produced. The
     * cast assumes the axis listener was created here, so a listener installed elsewhere would
     * throw. The listener keeps the original adapter so it can render fresh labels after each
     * scale change.
     */
    public void setScaleChangeListener( Context context, ChartViewHelperScaleChangeListener customListener, ArrayList<Integer> mChannelList,LayoutFragmentLayouts mLayoutFragmentLayouts, ChartSeries[] chartSeries, double range) {
        ChartAxis y_axis = area.getDefaultYAxis();


        if (y_axis != null) {
            // The listener is created only once per axis, so later calls just reconfigure it with
            // new channels, series and callback.
            if ( y_axis.getScaleChangeListener() == null )
            {
                y_axis.setScaleChangeListener(getNewYAxisScaleChangeListener());
            }
            ChartAxis.LabelsAdapter labels_adapter = y_axis.getLabelsAdapter();
            if(labels_adapter!=null)
            {

                ArrayList<ChartAxis.Label> labels  =   new ArrayList<ChartAxis.Label>();
                labels_adapter.updateLabels(y_axis , labels);
                if (labels.size()>0)
                {
                    mCustomYLabelAdapter = new IPEmotionCustomYLabelAdapter(context,labels);
                    y_axis.setLabelsAdapter(mCustomYLabelAdapter);
                }
            }
            XYChartYAxisScaleChangeListener listener = (XYChartYAxisScaleChangeListener) y_axis.getScaleChangeListener();

            listener.setChartViewHelperListener(customListener);
            listener.setChannelList(mChannelList);
            listener.setChartSeries(chartSeries);
            listener.setChartViewHelper(this);
            listener.setTimeRange(range);
            listener.setLayoutFragmentLayouts(mLayoutFragmentLayouts);
            listener.setYAxisLabelAdapter(labels_adapter);


            }
	}

    /**
     * Reloads history and refreshes labels after a Y scale change. onScaleChanging must fire
     * first, because onScaleChanged only reloads data while scaleChanging is set.
     */
    class XYChartYAxisScaleChangeListener implements ChartAxis.ScaleChangeListener {
        /**
         * Copied from the helper in setChartViewHelper, so later mode changes reach the listener
         * only when setScaleChangeListener runs again.
         */
        private boolean isAutoScaleEnabled = false;
        private boolean scaleChanging = false;
        private boolean fillHistory = false;
        private boolean isFirstPass = true;
        private ArrayList<Integer> channelList;
        private ChartSeries[] chartSeries;
        private IPEmotionXyChartViewHelper chartViewHelper;
        /**
         * Passed to the signal value to choose which XY history buffer is returned.
         */
        private double timeRange;

        private ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
        private ChartAxis.LabelsAdapter labels_adapter;
        private ChartViewHelperScaleChangeListener mChartViewHelperScaleChangeListener;
        private LayoutFragmentLayouts layoutFragmentLayouts;

        public void setTimeRange(double timeRange) {
            this.timeRange = timeRange;
        }

        public void setChartSeries(ChartSeries[] chartSeries) {
            this.chartSeries = chartSeries;
        }

        public void setLayoutFragmentLayouts(LayoutFragmentLayouts fragmentLayouts)
        {
            this.layoutFragmentLayouts = fragmentLayouts;
        }

        public void setChartViewHelper(IPEmotionXyChartViewHelper chartViewHelper) {
            this.chartViewHelper = chartViewHelper;
            isAutoScaleEnabled = chartViewHelper.isYAxisChartViewAutoScaled();
        }

        @Override
        public void onScaleChanging(ChartEngine chartEngine, ChartAxis chartAxis) {
            scaleChanging = true;
            //If axis is not autoscaled, fill it with history from current x-axis boundaries
            if (!isAutoScaleEnabled) {
                fillHistory = true;
            }

        }

        @Override
        public void onScaleChanged(ChartEngine chartEngine, ChartAxis chartAxis) {
            // lookup our channel ids now
            if  ((fillHistory || isFirstPass) && scaleChanging) {
                //counter for chartSeries as it has only elements at even positions
                int count = 0;
                // zero or single channel id list then do nothing
                if  (channelList != null && channelList.size() > 0) {
                    // Channels are read as (x, y) pairs at positions j and j+1. Only even j is
                    // filled, so [10, 11, 20, 21] fills series 0 from channels 10 and 11 and
                    // series 1 from 20 and 21, and count moves forward only for even pairs whose x
                    // channel has a signal value.
                    if (channelList.size() > 1) {
                        for (int j = 0; j < channelList.size()-1; j++)
                        {
                            int xchannelUniqueId = channelList.get(j);
                            int ychannelUniqueid = channelList.get(j+1);
                            if (layoutFragmentLayouts.signalValueMap != null) {
                                IPESignalValue ipeSignalValue = layoutFragmentLayouts.signalValueMap.get( xchannelUniqueId ); // use map
                                if ( ipeSignalValue != null )
                                {
                                    //because XY-Mode uses a different history ring buffer (long
                                    // term history abstraction due to its own time of validity
                                    // rules), it needs to be retrieved via a different accessor in
                                    // IPESinalValue
                                    double startTime = 0;
                                    // The X channel's signal value supplies a map from Y channel
                                    // id to XY history buffer, and the loop below looks up the
                                    // pair's Y channel in it.
                                    HashMap<Integer, IPEmotionHistoryRingBufferBase> bufferBaseHashMap = ipeSignalValue.getXYChartHistoryBuffer( timeRange );
                                    //fill is Only required for EVEN ids
                                    if ( j % 2 == 0 )
                                    {
                                        if (bufferBaseHashMap != null) {
                                           for (int channelId : bufferBaseHashMap.keySet()) {
                                                if (channelId == ychannelUniqueid) {
                                                    IPEmotionHistoryRingBufferBase historyBuffer = bufferBaseHashMap.get(channelId);
                                                    if (historyBuffer != null && chartViewHelper != null && chartSeries[count] != null ) {
                                                        //Clear chartAxis series points('data')
                                                        chartViewHelper.refreshChartHistory(chartAxis, chartSeries[count]);
                                                        //Write range points in chart axis series points
                                                        startTime = chartViewHelper.fillChartWithHistory(chartSeries[count], historyBuffer)[0];
                                                    } else {
                                                        // When no usable buffer or series exists, the system
                                                        // start time is recorded in place of the first X of
                                                        // the history.
                                                        startTime = IPEmotionHistoryRingBufferBase.getSystemStartTime();
                                                    }
                                                    break;//Do not process the rest of values from HashMap
                                                }
                                            }
                                        }
                                        count++;
                                    }
                                }
                            }
                        }
                    }
                }
                // Under manual scaling fillHistory stays set, so every later change reloads
                // history; under auto-scaling it only covers the current change.
                if (isAutoScaleEnabled) {
                    fillHistory = false;
                }
                // The first qualifying change always reloads history, whatever the mode, and then
                // isFirstPass switches off.
                if (isFirstPass) {
                    isFirstPass = false;
                }
            }
            // New limits change the tick labels, so they are rendered again with the stored
            // default adapter and pushed into the custom adapter.
            if (mCustomYLabelAdapter != null) {
                labels.clear();
                labels_adapter.updateLabels(chartAxis, labels);
                mCustomYLabelAdapter.updateLabels(labels);

            }
            if (mChartViewHelperScaleChangeListener != null) {
                mChartViewHelperScaleChangeListener.onScaleChangeFinished(chartAxis);
            }

        }

        public void setChannelList(ArrayList<Integer> channelList) {
            this.channelList = channelList;
        }

        public void setYAxisLabelAdapter(ChartAxis.LabelsAdapter labels_adapter) {
            this.labels_adapter = labels_adapter;
        }

        public void setChartViewHelperListener(ChartViewHelperScaleChangeListener customListener) {
            mChartViewHelperScaleChangeListener = customListener;
        }

    }

    /**
     * Factory used only by setScaleChangeListener; the inner class needs this helper's instance
     * for its custom label adapter.
     */
    private ChartAxis.ScaleChangeListener getNewYAxisScaleChangeListener() {
        return new XYChartYAxisScaleChangeListener();
    }


	//Code written for the purposes of determining AxisLabeledTickInterval.
	/**
     * Static method for finding nice tick intervals.
     * @param minRange
     * @param maxRange
     * @param desiredIntervalCount
     * @return Tick interval
     */
    public static double getAxisLabeledTickInterval(double minRange, double maxRange, int desiredIntervalCount) {
        // -1 marks "no interval" for NaN bounds and, through the overload below, for a zero or
        // infinite range.
        if (Double.isNaN(minRange) || Double.isNaN(maxRange)) {
            return -1d;
        }

        double range = maxRange - minRange;

        return getAxisLabeledTickInterval(range, desiredIntervalCount);
    }

    //Helper function grouping the actual tick interval calculations
    public static double getAxisLabeledTickInterval(double rangeValue, int desiredIntervalCount) {
        if (rangeValue == 0) {
            return -1d;
        }

        // Example: range 37 with 5 intervals gives 7.4, so exp = 0 and f = 7.4.
        double approxTickStep = rangeValue / desiredIntervalCount;// Approximate tick step

        if (Double.isInfinite(approxTickStep)) {
            return -1d;
        }

        double exp = Math.floor(Math.log10(approxTickStep));
        double f = Math.pow(10, Math.log10(approxTickStep) - exp);

        // Picks the index of the largest mantissa not above f; f = 7.4 passes every entry, so i
        // stays 2.
        int i = Mantissas.length - 1;
        for (int k = 1; k < Mantissas.length; k++) {
            if (f < Mantissas[k]) {
                i = k - 1;
                break;
            }
        }
        // Steps one mantissa higher, so the step is never smaller than the rough estimate: 7.4
        // wraps to index 0 with exp raised to 1, giving 10, and a rough step of 3 becomes 5.
        i++;
        if (i == Mantissas.length) {
            i = 0;
            exp += 1;
        }

        return Math.pow(10, exp) * Mantissas[i];
    }

    //Similar to the method above, but uses the minute and hour conversions for time based tick intervals
    public static double getAxisLabeledTimeTickInterval(double rangeValue, int desiredIntervalCount) {
    	
    	// Same step search with the 1-2-3-5 mantissas, plus a second pass in minutes or hours when
    	// the step reaches a full minute. Results are always returned in seconds, and -1 means no
    	// interval.
    	double v = -1.0;    	
        if (rangeValue != 0) {
            /// Approximate tick step
            final double approxTickStep = (rangeValue / desiredIntervalCount);

            if (!Double.isInfinite(approxTickStep)) {

                double exp = Math.floor(Math.log10(approxTickStep));
                double f = Math.pow(10, Math.log10(approxTickStep) - exp);

                int i = TimeMantissas.length - 1;
                for (int k = 1; k < TimeMantissas.length; k++) {
                    if (f < TimeMantissas[k]) {
                        i = k - 1;
                        break;
                    }
                }
                i++;
                if (i == TimeMantissas.length) {
                    i = 0;
                    exp += 1;
                }
                // Example: range 900 s with 5 intervals gives a rough step of 180, so f = 1.8 and
                // the step is 2 x 100 = 200.
                double result = Math.pow(10, exp) * TimeMantissas[i];
                
                // This branch runs only inside the recursive call made below. The step found in
                // minutes is turned back into seconds and rounded to two decimals; if it is an
                // hour or more, the range is searched once more in hours. Example: 900 s becomes a
                // 15 minute range with 2 intervals, step 10 minutes, result 600 s, under an hour.
                if (minutesConverted){
                	minutesConverted =  false;
                	
                	result*=60;//Conver second interval to minute interval
                	//Perform additional checks if the value is yet to be transformed into hour format
                	result = IPEUtils.getInstance().round(result, 2);//round result to two decimal places
                	double hrTmp = result/3600; //Check if the minuteInterval is above the 1 hour threshold
                	if(hrTmp >= 1.0) {
                		hoursConverted = true;
                		//start the tick interval test again with the the following minute interval value converted to hours
                		v = getAxisLabeledTimeTickInterval(IPEUtils.getInstance().round(rangeValue/60, 2), 2);
                	}else{
                		v = result;
                	}
                	
                }else if (hoursConverted){
                	hoursConverted = false;
                	
                	result*=3600;//Conver second interval to hour interval
                	v = IPEUtils.getInstance().round(result, 2);//round result to two decimal places
                	
                }else{
	                // A plain seconds step of one minute or more sends the range to a second pass
	                // in minutes with 2 intervals. Example: 200 s is over 60, so 900 s becomes 15
	                // minutes, and the flag tells the inner call to convert its result back.
	                double minuteTmp = result/60; //Check if the secondInterval is above the 1 minute threshold
	                if(minuteTmp >= 1.0) {
	                	minutesConverted = true;
	                	//start the tick interval test again with the the following second interval value converted to minutes
	                	v = getAxisLabeledTimeTickInterval(IPEUtils.getInstance().round(rangeValue/60, 2), 2);
	                }else{
	                	v = result;
	                }
                }
                
            }
        }

        return v;
    }

}
