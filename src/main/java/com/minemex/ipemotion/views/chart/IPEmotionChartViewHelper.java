package com.minemex.ipemotion.views.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartLineType;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.utils.IPETimeSpanFormat;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.IPEmotionAxisLabelFormat;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;

import java.util.ArrayList;

/**
 * Wraps one ChartArea: the X axis is a time window in seconds that slides with the newest point,
 * the Y axis switches between fixed and automatic bounds, and point collections are filled from
 * history buffers with break points for NaN and out-of-band values.
 */
public class IPEmotionChartViewHelper {

	private static final String TAG = "IPEmotionChartViewHelper";
	//mantissas for value axis intervals (1-2-5)
	private static double[] Mantissas = new double[] { 1.0, 2.0, 5.0 };
	//special version for time, set times into 1-2-3-5 intervals
	private static double[] TimeMantissas = new double[] { 1.0, 2.0, 3.0, 5.0 };
	
	private ChartArea area;
	private Context m_context;

	private boolean isChartViewYAxis_AutoScaled = false; 
	private int intervalCount;
	private Double yMax;
	private Double yMin;
	/**
	 * Mirrors the last manual scaling and decides which ends the visible-range band is built from.
	 */
	private boolean isInverted;
	/**
	 * null until the first setUpYAxis; afterwards it holds the mode last applied to the scale,
	 * which can differ from the requested isChartViewYAxis_AutoScaled.
	 */
	private Boolean isAutoScale;
	
	/**
	 * Window length in seconds; start moves forward as newer points arrive.
	 */
	private double length = 40.0f;
	private double start = 0;
	
	private boolean rangeChanged = false;
	
	private IPEmotionCustomLabelAdapter mCustomLabelAdapter = null;
	private IPEmotionCustomYLabelAdapter mCustomYLabelAdapter = null;

	//switches for the time interval conversion into minutes and hours;
	//they are shared, not evaluated per axis
	private static boolean minutesConverted = false, hoursConverted = false;
	
	/**
	 * Default constructor
	 * @param context Android context
	 * @param area Chart area
	 * */
	public IPEmotionChartViewHelper(Context context, ChartArea area) {
		this.area = area;
		this.m_context = context;
	}

	/**
	 * Default constructor.
	 * @param context Android context.
	 * @param chartView Chart view.
	 * */
    public IPEmotionChartViewHelper(Context context, ChartView chartView)
    {
        try
        {
            this.area = (ChartArea) chartView.getAreas().get(0);
            // The context is assigned after the area lookup, so if the lookup fails, both stay
            // null.
            this.m_context = context;
        } catch (Exception e) { IPELog.error(IPETraceCategory.NORMAL, TAG, e); }
    }

	 /**
	 * Constructor.
	 * @param area Chart area.
	 * @param position Chart series.
	 * */
	public IPEmotionChartViewHelper(ChartArea area, ChartSeries position) {
		// The context stays null here, so methods that read colours or dimensions from it, such as
		// setupXAxis, cannot be used on this instance.
		this.area = area;
	}

	/**
	 * Setup x axis.
	 * @param start Start point [s].
	 * @param length Length of axis [s].
	 * @param interval Point interval [s].
	 * */
	public void setupXAxis(double start, double length, double interval) {
		
		this.start = start;
		this.length = length;
		
		if (area != null) {

			ChartAxis x_axis = area.getDefaultXAxis();

			//display time labels in a standardized format
			x_axis.setLabelFormat(
					new IPETimeSpanFormat());

			x_axis.getScale().setRange(start, start+length);

			x_axis.getScale().setInterval(interval);
			// The default adapter is set again so the labels computed below come from it, not from
			// a custom adapter set by an earlier call.
			x_axis.setLabelsAdapter(ChartAxis.DEFAULT_LABELS_ADAPTER);
			ChartAxis.LabelsAdapter labels_adapter = x_axis.getLabelsAdapter();

			if (labels_adapter != null) {
				
				ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
				labels_adapter.updateLabels(x_axis, labels);
				
				if (labels.size() > 0) {
					
					mCustomLabelAdapter = new IPEmotionCustomLabelAdapter(m_context, labels);
					x_axis.setLabelsAdapter(mCustomLabelAdapter);
				}
				
				// The listener keeps the default adapter and recomputes its labels on every scale
				// change, then passes them to the custom adapter that is actually drawn.
				x_axis.setScaleChangeListener(new ChartAxis.ScaleChangeListener() {

					ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();

					@Override
					public void onScaleChanging(ChartEngine engine, ChartAxis axis) {
						
					}

					@Override
					public void onScaleChanged(ChartEngine engine, ChartAxis axis) {

						if (mCustomLabelAdapter != null) {
						
							labels.clear();
							labels_adapter.updateLabels(axis, labels);
							mCustomLabelAdapter.updateLabels(labels);
						}
					}					
				});
			}
			
			x_axis.getTitlePaint().setColor(
					ContextCompat.getColor(m_context, R.color.x_axis_color));
			
			x_axis.getLabelPaint().setColor(
					ContextCompat.getColor(m_context, R.color.x_axis_chart_label_color));
			
			x_axis.setLabelLayoutMode(ChartAxis.LabelLayoutMode.MultiRows);
			x_axis.setLabelPosition(ChartAxis.LabelPosition.Outside);
			x_axis.setLineType(
					m_context.getResources().getDimension(R.dimen.ytchart_StrokeWidth),
					ContextCompat.getColor(m_context, R.color.x_axis_color));
			x_axis.setTickMarkMode(ChartAxis.TickMarkMode.Inner);
			x_axis.setTickMarkSize(
					(int) m_context.getResources().getDimension(R.dimen.ytchart_Xaxis_tikmark_thickness));
			
			//x axis aligning
			x_axis.setPadding(0);
			x_axis.setSpacing(0);
		}

	}

	/**
	 * Add point to the chart.
	 * @param chartPoint Chart points.
	 * @param x x-value [s].
	 * @param y y-value.
	 **/
	public void addXY (ChartPointCollection chartPoint, double x, double y) {
		
		// Adding and scrolling share one update block, and the scroll runs after the add so the
		// new x counts.
		chartPoint.beginUpdate();
		chartPoint.addXY(x,y);	
		scrollPointCollection(chartPoint, x);
		chartPoint.endUpdate();
	}

	/**
	 * Manage the point table to allow scrolling.
	 * @param chartPoints Chart points.
	 * @param x Current absolute time [s]
	 */
	private void scrollPointCollection (ChartPointCollection chartPoints, double x)	{
		
		if (start+length<x) {
			// move the visible x range so that it ends at the newest point
			start = x-length;
			area.getDefaultXAxis().getScale().setRange(start, start+length);
		}

		//remove points that have left the visible range, keep one point before the start
		for (int i=1; i<chartPoints.size();) {

			ChartPoint currentPoint = chartPoints.get(i);
			if (currentPoint.getX()<start) {	
				chartPoints.remove(0);
			} else {

				ChartPoint firstPoint = chartPoints.get(0);
				// A kept point more than 10 s left of start is pulled to start-1, so the segment
				// into the window starts just outside it.
				if (firstPoint.getX()-start<-10) {
					firstPoint.setX(start-1);
				}

				break;
			}
		}
	}
	
	/**
	 * Fill chart with new valid points from history buffer
	 * 
	 * @param chartPoints Chart points
	 * @param historyBufferBase Socket history buffer
	 */
	public void addNewPointsFromHistory(
			
			ChartPointCollection chartPoints, IPEmotionHistoryRingBufferBase historyBufferBase) {

		try {
			
			IPEmotionChartValuePoint lastValuePoint = null;

			chartPoints.beginUpdate();
			
			if (chartPoints.size() > 0) {

				//the last point may be a virtual end point (two Y values), so we remove it
				ChartPoint cp = chartPoints.get(chartPoints.size() - 1);
				
				// Real points must follow the last real point, so the virtual end point from the
				// previous call is dropped first.
				if (cp.getY().length > 1)
					chartPoints.remove(chartPoints.size() - 1);
				
				if (chartPoints.size() > 0) {

					cp = chartPoints.get(chartPoints.size() - 1);
					
					// The last real point sets both where the buffer is read from and what gaps
					// and steps are measured against.
					lastValuePoint = new IPEmotionChartValuePoint(cp.getX(), cp.getY(0));				
				}			
			}
			
			/**
			 * Get the new available points from buffer to fill the created chart series
			 */
			IPEmotionChartValuePoint[] newValues = 
					historyBufferBase.getNewPoints(
							lastValuePoint != null ? lastValuePoint.X : -1,
							20);
			
			if (newValues != null && newValues.length > 0) {

				//add new points in chart
				for (int i = 0; i < newValues.length; i++) {
					
					IPEmotionChartValuePoint valuePoint = newValues[i];
					
					/**
					 * If point is invalid value we must add breakPoint to ChartPointCollection
					 */
					if (Double.isNaN(valuePoint.Y)) {

						if (lastValuePoint != null) {

							if (checkIfValueIsNaN(lastValuePoint)) {
								setUpYAxis(area.getDefaultYAxis().getScale(), false);

							} else {

								if (chartPoints.size() > 0) {

									ChartPoint cpChartPoint = chartPoints.get(chartPoints.size() - 1);
									// Marking the last drawn point stops the line from being drawn
									// across the run of NaN values.
									cpChartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
								}
							}

						}

						else { //lastValuePoint is null

							setUpYAxis(area.getDefaultYAxis().getScale(), false);

						}

					}

					else { //valuePoint is valid

						//switching from invalid to valid values sets up the y axis again
						if (lastValuePoint == null || checkIfValueIsNaN(lastValuePoint)) {
							setUpYAxis(area.getDefaultYAxis().getScale(), isChartViewYAxisAutoScaled());
						}
					}

					//with autoscale on, values are allowed out of the visible range
					if (!isChartViewYAxisAutoScaled()) {

						// An out-of-band value is dropped and lastValuePoint stays unchanged; only
						// the line is broken.
						if (checkIfValueNotInVisibleRange(valuePoint)) { //break
							
							if (chartPoints.size() > 0) {
	
								ChartPoint cpChartPoint = chartPoints.get(chartPoints.size() - 1);
								cpChartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
							}
							
						} else { //point is in visible area

							if (checkIfValueIsNaN(valuePoint)) {
								
								//nothing to draw for NaN here

							} else { //point is valid to be viewed

								addXY(chartPoints, lastValuePoint, valuePoint,
										false);
								lastValuePoint = valuePoint;
							}
						
						}
						
					} else {
						
						if (!checkIfValueIsNaN(valuePoint)) {
							
							addXY(chartPoints, lastValuePoint, valuePoint, false);
							lastValuePoint = valuePoint;
						}
						
					}
					
				} //for all new values

			}

			/**
			 * We added new values, so we create a new range of points by creating a point with the
			 * same Y-value and add it to the chart.
			 * 
			 * Then we adjust the X-axis by setting its range so that the first point on the axis seems static
			 * and new point is added only by extending the X-axis range.
			 */
			if (lastValuePoint != null) {
			
				IPEmotionChartValuePoint virtualCurrentValuePoint = new IPEmotionChartValuePoint(
						IPEmotionHistoryRingBufferBase.getRelativeCurrentTime(),
						//it's virtual, so use last point's Y value
						lastValuePoint.Y);

				// The virtual point is added only when the last real point is older than
				// length/60, e.g. about 0.67 s for a 40 s window.
				if (virtualCurrentValuePoint.X - lastValuePoint.X > length/60.0) {
							
					if (!checkIfValueIsNaN(virtualCurrentValuePoint)) {
								
						addXY(chartPoints, lastValuePoint, virtualCurrentValuePoint, true);
					}
				}
			}

			// This scrolls to the current time even when no new values arrived, so the window
			// keeps moving.
			scrollPointCollection(chartPoints,
				IPEmotionHistoryRingBufferBase.getRelativeCurrentTime());

			chartPoints.endUpdate();
			
		} catch (Exception ex) {  IPELog.error(IPETraceCategory.NORMAL, TAG, ex);  }
	}
	
	/**
	 * If we have orientation change, then we want to refresh the chart with the latest received values
	 * from the history buffer. IPESeries need to be cleared, so that this method fills it with all available
	 * points.
	 * @param axis Axis that needed to be updated
	 * @param series Series that needed to be cleared
	 */
	public void refreshChartHistory  (ChartAxis axis, ChartSeries series){
		
		try {

			// We clear the series that needed to be cleared for beeing filled with all available points from the buffer
			series.getPoints().clear();							

		} catch (Exception ex) {  IPELog.error(IPETraceCategory.NORMAL, TAG, ex);  }
	}
	
	/**
	 * This method fills the chart series with all available points from the buffer by iterating it.
	 * This method can be called to fill a reseted chart series if orientation change is invoked for example.
	 * @param chartPoints Point collection that needed to be filled
	 * @param historyBufferBase History buffer the points are taken from
	 * @return Times of the first and the last point of the buffer
	 */
	public double[] fillChartWithHistory(ChartPointCollection chartPoints, IPEmotionHistoryRingBufferBase historyBufferBase){

		// {0,0} is returned for a null or empty buffer.
		double[] timeValues = new double[] {0,0};
		IPEmotionChartValuePoint lastValuePoint = null;
		IPEmotionChartValuePoint[] allPoints = historyBufferBase.toArray();
		boolean isAutoScaled = isChartViewYAxis_AutoScaled;

		if(allPoints != null && allPoints.length > 0){
			
			// The first point is added without a step because there is nothing drawn before it to
			// measure a gap from.
			lastValuePoint = allPoints[0];

            if(isAutoScaled == false)
            {
                if (checkIfValueNotInVisibleRange(lastValuePoint))
                {
                    if (chartPoints.size() > 0)
                    {

                        ChartPoint cpChartPoint = chartPoints.get(chartPoints.size() - 1);
                        cpChartPoint.setAttribute(ChartLineType.BREAK_POINT, true);
                    }

                    else if (!checkIfValueIsNaN(lastValuePoint))
                        chartPoints.addXY(lastValuePoint.X, lastValuePoint.Y);
                }
                else if (!checkIfValueIsNaN(lastValuePoint))
                    chartPoints.addXY(lastValuePoint.X, lastValuePoint.Y);
            }
            else if (!checkIfValueIsNaN(lastValuePoint))
                chartPoints.addXY(lastValuePoint.X, lastValuePoint.Y);
			
			
			for(int i = 1; i < allPoints.length; i++){
				
				/**
				 * We check if we must to break chart points line
				 */
				IPEmotionChartValuePoint valuePoint = allPoints[i];
				
				if (isAutoScaled == false) {
					
					if(checkIfValueNotInVisibleRange(valuePoint)) {
						
						if (chartPoints.size() > 0) {

							ChartPoint cp = chartPoints.get(chartPoints.size() - 1);
							cp.setAttribute(ChartLineType.BREAK_POINT, true);
						}
						
					} else { //value is in bounds
						
						// But also sometimes we must add breaks also if we get NaN value from the buffer
						if(!checkIfValueIsNaN(valuePoint)) {

							addXY(chartPoints, lastValuePoint, valuePoint, false);
							lastValuePoint = valuePoint;

						} else { //value is NaN
							
							if (lastValuePoint != null && !checkIfValueIsNaN(lastValuePoint)) {
							
								ChartPoint chp = chartPoints.get(chartPoints.size() - 1);
								chp.setAttribute(ChartLineType.BREAK_POINT, true);
								
							}
						}
					}
				
				} else { //autoscale is on
					  
					if(!checkIfValueIsNaN(valuePoint)){

						// After a NaN run nothing is marked as a break; the next valid value is
						// added plainly, with no step from an older value.
						if(lastValuePoint != null && !checkIfValueIsNaN(lastValuePoint))
							addXY(chartPoints, lastValuePoint, valuePoint, false);
						else
							chartPoints.addXY(valuePoint.X, valuePoint.Y);
						
						lastValuePoint = valuePoint;
					}
				 }
			} //we went through all points
			
			/**
			 * We update the start and end point for the created points so that we use this values to initially
			 * set the range in the view. Thus when orientation is changed. Same ChartView is used so when orientation
			 * change is invoked this logic sets the range of points you want to be shown in the view.
			 */
 			timeValues[0] = allPoints[0].X;
			// The returned times cover the whole buffer, including NaN and out-of-band points that
			// were not drawn.
			timeValues[1] = allPoints[allPoints.length-1].X;
		}
		
		return timeValues;
	}
	
	/**
	 * Method that checks if we have value in visile range or not.
	 * @param valuePoint Value point to be checked.
	 * @return True if value is over maximum and under minimum of visible points that are on screen by currently displayed chart.
	 * The visible range is gained from previous axes creation of the same chart.
	 */
	private boolean checkIfValueNotInVisibleRange (IPEmotionChartValuePoint valuePoint){
		
		boolean isValueNotInVisibleRange = false;
		double max, min;
		// The accepted band reaches two visible intervals past the visible range. Example: visible
		// 0..10 (interval 10) accepts -20..30; when inverted, the ends are taken from the opposite
		// side, giving -10..20.
		double dif = area.getDefaultYAxis().getScale().getVisibleInterval();
		
		if (isInverted) {
			
			max = area.getDefaultYAxis().getScale().getVisibleMinimum()+dif*2;
			min = area.getDefaultYAxis().getScale().getVisibleMaximum()-dif*2;
			
		} else {
		
			max = area.getDefaultYAxis().getScale().getVisibleMaximum()+dif*2;
			min = area.getDefaultYAxis().getScale().getVisibleMinimum()-dif*2;
		}
		
		// NaN compares false on both sides, so a NaN value always counts as in range here.
		if (valuePoint.Y > max || valuePoint.Y < min) {
			isValueNotInVisibleRange = true;
		}	
	
		return isValueNotInVisibleRange;
	}
	
	/**
	 * Method that checks if value is NaN (not a number).
	 * @param valuePoint Value point to be checked.
	 * @return True if value is NaN.
	 */
	private boolean checkIfValueIsNaN (IPEmotionChartValuePoint valuePoint) {
		
		boolean isValueNaN = false;
		
		if(Double.isNaN(valuePoint.Y)) 
		    isValueNaN = true;
		
		return isValueNaN;
	}
	
	/**
	 * Helper method. Add new breaking points to ChartPointCollection if diference in iteration is greater than time beetween chart points.
	 * Otherwise we add just one point to the ChartPointCollection.
	 * @param chartPoints Current chart point collection.
	 * @param lastValuePoint Last value added to chart point collection.
	 * @param valuePoint Current value that needed to be added.
	 * @param isLastPoint If the valuePoint is the last value point. If so it is virtual and must be treated differently.
	 */
	private void addXY (ChartPointCollection chartPoints, IPEmotionChartValuePoint lastValuePoint, IPEmotionChartValuePoint valuePoint, boolean isLastPoint) {
		
		//on a large time gap draw a step: hold the last Y value up to the new X first
		if (lastValuePoint != null && valuePoint.X - lastValuePoint.X > length/20.0
				&& valuePoint.Y != lastValuePoint.Y) {
			// Example with length 40 (threshold 2 s): last (10, 5), new (13, 8) adds (13, 5) and
			// then (13, 8), so the gap is drawn as a hold and a vertical jump, not a slope. Equal
			// Y values add no extra point.
			chartPoints.addXY(valuePoint.X, lastValuePoint.Y);
		}
		
		//a virtual end point carries its Y value twice
		if (isLastPoint)
			chartPoints.addXY(valuePoint.X, valuePoint.Y, valuePoint.Y);
		else
			chartPoints.addXY(valuePoint.X, valuePoint.Y);
	}
	
	
	/**
	 * Get labeled tick interval for the range between minimum and maximum.
	 * @return tick interval, -1 if minimum or maximum is NaN
	 */
	public static double getAxisLabeledTickInterval (double minimum, double maximum, int desiredIntervalCount) {
		
	       if (Double.isNaN(minimum) || Double.isNaN(maximum)) {
	    	   
	           return -1;
	       }

	       // If maximum is below minimum, the range is negative; log10 then yields NaN, so the
	       // result is NaN, not -1.
	       double range = (double) (maximum - minimum);
	       
	       return getAxisLabeledTickInterval(range, desiredIntervalCount);
	}

	/**
	 * Get labeled tick interval for a range, rounded into 1-2-5 steps.
	 * @return tick interval, -1 if none can be determined
	 */
	public static double getAxisLabeledTickInterval(double range, int desiredIntervalCount)
	{

	       double ret = -1;
	       if (range == 0) return ret;

	       // A desiredIntervalCount of 0 makes the step infinite and returns -1.
	       double tempStep = (double) ((double)range / (double)desiredIntervalCount);
	       
	       if (Double.isInfinite(tempStep))

	           return ret;

	       double exp = Math.floor(Math.log10(tempStep));
	       // f is the raw step scaled into [1, 10); e.g. a step of 370 gives exp 2 and f 3.7.
	       double f = (double)Math.pow(10,(Math.log10(tempStep) - exp));

	       int mantissaIndex = 0;
	       mantissaIndex = Mantissas.length - 1;
	       
	       for (int i = 1; i < Mantissas.length; i++) {

	           if (f < Mantissas[i]) {

	               mantissaIndex = i - 1;
	               break;
	           }
	       }

	       // The result is the smallest 1-2-5 value strictly above the raw step, so the axis gets
	       // fewer intervals than requested. Examples: raw step 3.7 gives 5, 20 gives 50, 7 gives
	       // 10.
	       mantissaIndex += 1;
	       if (mantissaIndex == Mantissas.length)
	       {
	           mantissaIndex = 0;
	           exp += 1;
	       }

	       ret = (double)Mantissas[mantissaIndex] * (double)Math.pow(10,exp);
	       
	       return ret;
	}

	/**
	 * Get labeled tick interval for a time range, rounded into 1-2-3-5 steps
	 * of seconds, minutes or hours.
	 * @return tick interval [s], -1 if none can be determined
	 */
	public static double getAxisLabeledTimeTickInterval(double range, int desiredIntervalCount)
	{

	       double ret = -1;
	       if (range == 0)
	       {

	           return ret;
	       }

	       double tempStep = (double) ((double)range / (double)desiredIntervalCount);

	       if (Double.isInfinite(tempStep))
	       {

	           return ret;
	       }

	       double exp = Math.floor(Math.log10(tempStep));
	       double f = (double)Math.pow(10,(Math.log10(tempStep) - exp));

	       int mantissaIndex = 0;
	       mantissaIndex = TimeMantissas.length - 1;

	       for (int i = 1; i < TimeMantissas.length; i++) {

	           if (f < TimeMantissas[i]) {

	               mantissaIndex = i - 1;
	               break;
	           }
	       }

	       mantissaIndex += 1;
	       if (mantissaIndex == TimeMantissas.length)
	       {
	           mantissaIndex = 0;
	           exp += 1;
	       }

	       ret = (double)TimeMantissas[mantissaIndex] * (double)Math.pow(10,exp);
	       
	       //the interval was computed in minutes or hours by a previous call, convert it back to seconds
	       if (minutesConverted) {
	    	   
	    	   minutesConverted = false;
	    	   
	    	   //in seconds and rounded
	    	   ret = IPEUtils.getInstance().round(ret * 60, 2);
	    				   
	    	   //an hour or more, compute it again in hours
	    	   if (ret/3600 >= 1) {

	    		   hoursConverted = true;
	    		   // The recursive call always asks for 2 intervals, whatever the caller asked
	    		   // for, and is given the current range divided by 60. The flags are set only
	    		   // just before a recursive call and cleared inside it, so both are false again
	    		   // once the outermost call returns.
	    		   ret = getAxisLabeledTimeTickInterval(IPEUtils.getInstance().round((double)range/60, 2), 2);
	    	   }
	    	   
	       } else if (hoursConverted) {
	    	   
	    	   hoursConverted = false;
	    	   
	    	   // Example: a 10 h range reaches this branch with 10 and returns 36000 s.
	    	   ret = IPEUtils.getInstance().round(ret * 3600, 2);

	       } else {
	    	   
	    	   //a minute or more, compute it again in minutes
	    	   if (ret/60 >= 1) {

	    		   minutesConverted = true;
	    		   ret = getAxisLabeledTimeTickInterval(IPEUtils.getInstance().round((double)range/60, 2), 2);
	    	   }
	       }
	       
	       return ret;
	}

	/**
	 * Method to be called from ViewController to specify if chart Y axis is auto (automatically scaled).
	 * @param yAxisAutoScaleSwitchState Auto scaler switch state (on/off).
	 */
	public void setIsChartViewAutoScaled (boolean yAxisAutoScaleSwitchState) {
		
		isChartViewYAxis_AutoScaled = yAxisAutoScaleSwitchState;
	}
	
	/**
	 * Method that indicates if Y axis is auto (automatically scaled).
	 * @return True if Y auto is on.
	 */
	public boolean isChartViewYAxisAutoScaled(){
		
		return isChartViewYAxis_AutoScaled;
	}
	
	
	/**
	 * Method to be called from setUpYAxis(), specify here if chart axis is inverted.
	 * @param isInverted Boolean flag. True if axis is inverted.
	 */
	private void setIsInverted(boolean isInverted){
		this.isInverted = isInverted;
	}
	
	/**
	 * Set chart max Value
	 * @param doubleVal Double object   
	 */
	public void setMaximum(Double doubleVal){
		
		if (yMax == null ? doubleVal != null : !yMax.equals(doubleVal)) {
			
			yMax = doubleVal;
			rangeChanged = true;
		}
	}
	
	/**
	 * Get chart max Value
	 */
	public double getMaximum(){
		
		double maximum = Double.NaN;
		
		if(yMax != null){
			maximum = yMax.doubleValue();
		}
		
		return maximum;
	}
	
	/**
	 * Set chart min value
	 * @param doubleVal Double object
	 */
	public void setMinimum(Double doubleVal){
		
		if (yMin == null ? doubleVal != null : !yMin.equals(doubleVal)) {
			
			yMin = doubleVal;
			rangeChanged = true;
		}
	}
	
	/**
	 * Get chart min Value
	 */
	public double getMinimum(){
		double minimum = Double.NaN;
		
		if(yMin != null){
			minimum = yMin.doubleValue();
		}
		
		return minimum;
	}
	
	/**
	 * Set number of intervals
	 * @param intervals
	 */
	public void setIntervalCount(int intervals){
		
		if (intervalCount != intervals) {
			
			intervalCount = intervals;
			rangeChanged = true;
		}
	}
	
	/**
	 * Method to get information if axis must be set for automatic or manual scaling and set
	 * it properly.
	 * @param scale IPEmotion chart y axis scale
	 */
	public void setUpYAxis(ChartAxisScale scale) {
        setUpYAxis(scale, this.isChartViewYAxis_AutoScaled);
	}


    /**
     * Set up the y axis
     * @param scale IPEmotion chart y axis scale
     * @param isAutoScaleEnabled IPEmotion chart y axis auto scale value
     */
    private void setUpYAxis(ChartAxisScale scale, boolean isAutoScaleEnabled) {

        //initialization
        if (isAutoScale == null) {

            isAutoScale = isAutoScaleEnabled;
            if (isAutoScale)
                setChartAxisToAutomaticScaling(scale);
            else
                setChartAxisToManualScaling(scale);

        } else {

            // A mode switch always reapplies the scale; the same mode reapplies only after a
            // setter changed the range. rangeChanged is cleared only in the same-mode branches, so
            // after a switch the next same-mode call reapplies once more.
            if (!isAutoScaleEnabled && !isAutoScale
                    && rangeChanged) { //manual scaling, range has changed

                setChartAxisToManualScaling(scale);
                rangeChanged = false;

            } else if (isAutoScaleEnabled && !isAutoScale) {

                setChartAxisToAutomaticScaling(scale);

            } else if (!isAutoScaleEnabled && isAutoScale) {

                setChartAxisToManualScaling(scale);

            } else if (isAutoScaleEnabled && isAutoScale && rangeChanged) {

                setChartAxisToAutomaticScaling(scale);
                rangeChanged = false;
            }
        }
    }

    /**
     * Method that sets the axis to be manually scaled.
     * @param scale IPEmotion chart y axis scale
     */
	private void setChartAxisToManualScaling (ChartAxisScale scale) {
			
			isAutoScale = false;
			
			// yMin and yMax must both be set before manual scaling; they are unboxed here and a
			// null throws.
			if (yMin > yMax) {
				
				setIsInverted(true);
				
				if (!scale.isInverted()) 
					scale.setInverted(true);
				
				// When yMin is the larger bound, the scale is inverted and given the bounds
				// swapped, so its maximum stays the larger number; e.g. yMin 100, yMax 0 gives an
				// inverted 0..100 scale.
				scale.setDesiredIntervalCount(intervalCount);
				scale.setMaximum(yMin);
				scale.setMinimum(yMax);
				
			} else {
				
				setIsInverted(false);
				
				if (scale.isInverted()) 
					scale.setInverted(false);

				scale.setDesiredIntervalCount(intervalCount);
				scale.setMaximum(yMax);
				scale.setMinimum(yMin);
			}
	}
	
	/**
	 * Method that sets the axis to be automatically scaled.
	 * @param scale IPEmotion chart y axis scale
	 */
	private void setChartAxisToAutomaticScaling (ChartAxisScale scale) {
		
		isAutoScale = true;
		
		scale.setDesiredIntervalCount(intervalCount);

		if (scale.isInverted()) 
			scale.setInverted(false);
		
		// Clearing bounds and interval leaves range and spacing to the chart; inversion is cleared
		// too, so auto mode is never inverted.
		scale.setMaximum(null);
		scale.setMinimum(null);
		scale.setInterval(null);
	}
	
	
	/**
	 * Create custom labels adapter for chart axis
	 * @param axis ChartAxis
	 */
	public void createAdapter(ChartAxis axis) {
		
		ChartAxisScale y_Axis_Scale = axis.getScale();
		
		// An existing IPEmotionAxisLabelFormat is kept; only a missing or different format is
		// replaced.
		if (axis.getLabelFormat() == null
				
				|| !(axis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
			
			axis.setLabelFormat(new IPEmotionAxisLabelFormat(y_Axis_Scale));
		}
		
		axis.setLabelsAdapter(ChartAxis.DEFAULT_LABELS_ADAPTER);
	}


	public interface ChartViewHelperScaleChangeListener {
		
		/**
		 * This is called when scaling change is finished.
		 */
		void onScaleChangeFinished(ChartAxis axis);
	}

	/**
	 * Set custom ScaleChangeListener.
	 * @param customListener Custom listener
	 */
	public void setScaleChangeListener(Context context, ChartViewHelperScaleChangeListener customListener, ArrayList<Integer> channelList, LayoutFragmentLayouts layoutFragmentLayouts, ChartSeries[] series, double timeRange) {
		
		ChartAxis axis = area.getDefaultYAxis();
		
		if (axis != null) {
	
			// An existing listener is reused and keeps its first-pass and fill state.
			if (axis.getScaleChangeListener() == null) {
				
				axis.setScaleChangeListener(getNewYAxisScaleChangeListener());
			}
	
			// The adapter is read before the custom one replaces it; the listener recomputes
			// labels from it.
			ChartAxis.LabelsAdapter labels_adapter = axis.getLabelsAdapter();
	
			if (labels_adapter != null) {
				
				ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
				labels_adapter.updateLabels(axis, labels);
				
				if (labels.size() > 0) {
					
					mCustomYLabelAdapter = new IPEmotionCustomYLabelAdapter(context, labels);
					axis.setLabelsAdapter(mCustomYLabelAdapter);
				}		
			}
			
			// This cast requires any listener already on the axis to be a
			// YTChartYAxisScaleChangeListener.
			YTChartYAxisScaleChangeListener yTListener = (YTChartYAxisScaleChangeListener) axis.getScaleChangeListener();
			yTListener.setChartViewHelperListener(customListener);
			yTListener.setChannelList(channelList);
			yTListener.setChartSeries(series);
			yTListener.setChartViewHelper(this);
			yTListener.setTimeRange(timeRange);
			yTListener.setLayoutFragmentLayouts(layoutFragmentLayouts);
			yTListener.setYAxisLabelAdapter(labels_adapter);
		}
	}
	
	/**
	 * Method tha gets default scale change listener.
	 * @return Default scale change listener.
	 */
	private ChartAxis.ScaleChangeListener getNewYAxisScaleChangeListener() {
		
		return new YTChartYAxisScaleChangeListener();
	}
	
	class YTChartYAxisScaleChangeListener implements ChartAxis.ScaleChangeListener {

		private ChartViewHelperScaleChangeListener mChartViewHelperScaleChangeListener;
		private ArrayList<Integer> channelList;
		private ChartSeries[] chartSeries;
		private LayoutFragmentLayouts layoutFragmentLayouts;
		private ChartAxis.LabelsAdapter labels_adapter;
		private IPEmotionChartViewHelper chartViewHelper;
		private double timeRange;
		
		private boolean isAutoScaleEnabled = false;
		private boolean scaleChanging = false;
		private boolean fillHistory = false;
		private boolean isFirstPass = true;

		private ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
		
		/**
		 * Sets current yTChart time range.
		 * @param timeRange yTChart time range that needs to be set.
		 */
		public void setTimeRange(double timeRange) {
			this.timeRange = timeRange;
		}
		
		/**
		 * Sets array of current chartSeries that are being displayed.
		 * @param series Array of chartSeries.
		 */
		public void setChartSeries(ChartSeries[] series) {
			
			this.chartSeries = series;
		}
		
		/**
		 * Sets LayoutFragmentLayout.
		 * @param layoutFragmentLayouts Fragment that needs to be set.
		 */
		public void setLayoutFragmentLayouts(LayoutFragmentLayouts layoutFragmentLayouts) {
			this.layoutFragmentLayouts = layoutFragmentLayouts;
		}
		
		/**
		 * Sets chartViewHelper.
		 * @param helper IPEmotionChartViewHelper that needs to be set/
		 */
		public void setChartViewHelper(IPEmotionChartViewHelper helper) {
			this.chartViewHelper = helper;
			// The auto-scale state is a snapshot taken here; later changes through
			// setIsChartViewAutoScaled reach this listener only when setScaleChangeListener runs
			// again.
			this.isAutoScaleEnabled = chartViewHelper.isChartViewYAxisAutoScaled();
		}
		
		@Override
		public void onScaleChanging(ChartEngine engine, ChartAxis axis) {
			
			scaleChanging = true;
			
			if (isAutoScaleEnabled == false) {
				
				// In manual mode, values outside the band were never stored in the series, so
				// after a rescale the series has to be reloaded from the buffers to show values
				// that are now in range.
				fillHistory = true;
			}
		}

		@Override
		public void onScaleChanged(ChartEngine engine, ChartAxis axis) {
			
			//refill the chart series from the history buffers
			if ((this.fillHistory || this.isFirstPass) && scaleChanging) {
			
				if (channelList != null && channelList.size() > 0) {
					
					for (int i = 0 ; i < channelList.size() ; i++) {
						
						int channelId = channelList.get(i).intValue();
						
						if (layoutFragmentLayouts.signalValueMap != null) {
							
							IPESignalValue signalValue = layoutFragmentLayouts.signalValueMap.get(channelId);
							
							if (signalValue != null) {

								IPEmotionHistoryRingBufferBase rb = signalValue.getYTChartHistoryBuffer(timeRange);
								
								// chartSeries is indexed by the position in channelList, so both
								// must be in the same order and chartSeries at least as long.
								if (rb != null && chartViewHelper != null && chartSeries[i] != null) {
									
									// The series is cleared first because fillChartWithHistory
									// appends to what is already there.
									chartViewHelper.refreshChartHistory(axis, chartSeries[i]);
									
									double[] firstLastTimes = chartViewHelper.fillChartWithHistory(chartSeries[i].getPoints(), rb);
									double firstTime = firstLastTimes[0];
									
								} else {
									
									double startTime = IPEmotionHistoryRingBufferBase.getSystemStartTime();
								}
							}
						}
					}
				}

				if (isAutoScaleEnabled)
					this.fillHistory = false;

				if (isFirstPass)
					isFirstPass = false;
			}
			
			// This reads the custom Y adapter field of the enclosing helper.
			if (mCustomYLabelAdapter != null) {
			
			    labels.clear();
			    labels_adapter.updateLabels(axis, labels);
			    mCustomYLabelAdapter.updateLabels(labels);
			}

			if (mChartViewHelperScaleChangeListener != null)
				mChartViewHelperScaleChangeListener.onScaleChangeFinished(axis);
		}

		/**
		 * Sets array list with channel unique id numbers that are being displayed on charts.
		 * @param channelList Array list with channel unique ids.
		 */
		public void setChannelList(ArrayList<Integer> channelList) {
			this.channelList = channelList;
		}
		

		/**
		 * Sets current label aladpter for Y axis of chart view.
		 * @param labels_adapter Label adapter that needs to be set.
		 */
		public void setYAxisLabelAdapter(ChartAxis.LabelsAdapter labels_adapter)
		{
			this.labels_adapter = labels_adapter;
		}
		
		/**
		 * Sets current ChartViewHelperScaleChangeListener.
		 * @param customListener Listener that needs to be set.
		 */
		public void setChartViewHelperListener(ChartViewHelperScaleChangeListener customListener) {
			this.mChartViewHelperScaleChangeListener = customListener;
		}
	}
}
