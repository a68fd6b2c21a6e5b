/*
 * Adds two-finger zoom on one chart area to the chart view and passes other touches to a
 * page-level gesture detector. enableZooming picks the area and axes, and setPageGestureDetector
 * supplies the detector. In onTouchEvent, a pinch measures the distance between the fingers,
 * rescales the chosen axes as the fingers move, and commits the factor once fewer than two fingers
 * remain. Factors are clamped to 0.01–1.0, and 1.0 means fully zoomed out. At that level every
 * touch also goes to the page detector; when the chart is zoomed in and zooming is enabled,
 * horizontal swipes are kept from it.
 */
package com.minemex.ipemotion.views.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.ChartView;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.utils.IPEConstants;

public class IPEmotionChartView extends ChartView {

	private static final String TAG = "IPEmotionChartView";
	
	private GestureDetector mDetector;
	
	/**
	 * Finger distance at the start of the current pinch and at its latest move. Both are NaN while
	 * no pinch is running, which is how onTouchEvent tells that a pinch has just ended.
	 */
	private double m_touchDistance1 = Double.NaN;
	private double m_touchDistance2 = Double.NaN;
	private final double MAX_ZOOM_FACTOR = 1.0;
	/**
	 * Committed zoom factor. Live pinch factors are derived from it, but it is only written back
	 * when the pinch ends.
	 */
	private double m_zoomFactor = MAX_ZOOM_FACTOR;
	private ChartArea m_zoomArea = null;
	private boolean m_zoomXAxis = false;
	private boolean m_zoomYAxis = false;
	
	private boolean isZoomEnabled = false;
	private boolean isZooming = false;
	
	public IPEmotionChartView(Context context) {
	  super(context);
	}
	
	public IPEmotionChartView(Context context, int uniqueId) {
	  super(context, uniqueId);
	}
	
	public IPEmotionChartView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	}
	
	public IPEmotionChartView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	}
	
	public void setPageGestureDetector(GestureDetector gestureDetector) {
		mDetector = gestureDetector;
	}
	
	/**
	 * Only records the area and axes. isZoomEnabled stays false until a pinch produces a factor
	 * below 1.0.
	 */
	public void enableZooming(ChartArea area, boolean xAxis, boolean yAxis) {
		m_zoomArea = area;
		m_zoomXAxis = xAxis;
		m_zoomYAxis = yAxis;
	}
	
	// Reset zoom to the full range
	public void disableZooming() {
		isZoomEnabled = false;
		isZooming = false;
		m_zoomFactor = 1.0;
		// Applies the full range to the axes at once, without waiting for a touch.
		zoomToFactor(m_zoomFactor);
		m_touchDistance1 = Double.NaN;
		m_touchDistance2 = Double.NaN;
	}
	private double downDx = Double.NaN;
	/**
	 * Horizontal travel in pixels from the down position beyond which a move or up counts as a
	 * swipe.
	 */
	private final int MIN_X_DISTANCE = 120;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		
		// Store Down Touch
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downDx = event.getX();
			// Records this view in a shared static as the most recently touched chart.
			IPEConstants.SELECTED_CHART_VIEW = this;
		}
		// Reset Zoom
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			isZooming = false;
		}
		if (m_zoomArea != null &&  event.getPointerCount() > 1) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				isZooming = true;
				double dx = event.getX(0) - event.getX(1);
				double dy = event.getY(0) - event.getY(1);
				m_touchDistance2 = Math.sqrt(dx*dx + dy*dy);
				if (Double.isNaN(m_touchDistance1)) {
					m_touchDistance1 = m_touchDistance2;
				} else {
					// Spreading the fingers lowers the factor: a committed 1.0 with a start
					// distance of 200 and a current distance of 400 gives 0.5.
					double factor = m_zoomFactor * m_touchDistance1 / m_touchDistance2;
					this.isZoomEnabled = true;
					// A factor clamped to 1.0 means no zoom is possible, so both flags are
					// cleared, but the axes are still set to it.
					if(IPEmotionChartView.this.validateFactor(factor) == 1.0) // Zooming isnt allow
					{
						this.isZoomEnabled = false;
						this.isZooming = false;
					}
					
					IPELog.trace(IPETraceCategory.EXTENDED,TAG,"CHART TOUCH MOVE currentFactor: " + factor + " Factor: " + m_zoomFactor);
					zoomToFactor(factor);
				}
			}
			IPELog.trace(IPETraceCategory.EXTENDED,TAG,"CHART TOUCH Factor: " + m_zoomFactor);
			handled = true;
		} else if (!Double.isNaN(m_touchDistance1)) {
			isZooming = false;
			// Commits the pinch using the last measured distance: 0.8 with distances 100 then 200
			// becomes 0.4, which is then clamped.
			m_zoomFactor *= m_touchDistance1 / m_touchDistance2;
			m_zoomFactor = validateFactor(m_zoomFactor);
			
			// Resetting both distances to NaN makes the next two-finger move start a fresh pinch.
			m_touchDistance1 = Double.NaN;
			m_touchDistance2 = Double.NaN;
			IPELog.trace(IPETraceCategory.EXTENDED,TAG,"CHART TOUCH Pointer Factor: " + m_zoomFactor);
			handled = true;
		}
		// No Zoom Logic Executes
		else
		{
			// When fully zoomed out, every event goes to the page detector, which must already
			// have been set with setPageGestureDetector.
			if (m_zoomFactor == MAX_ZOOM_FACTOR)
			{
					IPELog.trace(IPETraceCategory.EXTENDED,TAG,"CHART TOUCH None Factor: " + m_zoomFactor);
					this.isZoomEnabled = false;
					this.isZooming = false;
					mDetector.onTouchEvent(event);
			}
			// Swipe Calc
			else if(!this.isZooming())
			{
				boolean isSwipe = false;
				if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)
				{
					// When zoomed in, a move of for example 150 px from the down point is a swipe;
					// if zooming is enabled, it is not handed to the page detector.
					if(Math.abs(event.getX() - downDx) > MIN_X_DISTANCE)
					{
						isSwipe = true;
					}
				}
				
				if(this.isZoomEnabled)
				{
					if(!isSwipe)
					{
						mDetector.onTouchEvent(event);
					}
				}
				else
				{
					mDetector.onTouchEvent(event);
				}
			}
			
			// The base chart view still processes every non-pinch event and decides the return
			// value.
			handled = super.onTouchEvent(event);
			
		}
		return handled;
	}
	
	/**
	 * Clamps to the range 0.01 to 1.0, so 0.005 becomes 0.01 and 1.3 becomes 1.0.
	 */
	private double validateFactor(double factor)
	{
		if (Double.compare(factor, 1/100.) < 0) {
			factor = 1/100.;
		} else if (Double.compare(factor, MAX_ZOOM_FACTOR) > 0) {
			factor = MAX_ZOOM_FACTOR;
		} 
		return factor;
	}
	
	/**
	 * Does nothing without a zoom area; otherwise it scales only the axes chosen in enableZooming.
	 */
	private void zoomToFactor(double factor) {
		factor = validateFactor(factor);
		if (m_zoomArea != null) {
			if (m_zoomXAxis) {
				m_zoomArea.getDefaultXAxis().getScale().zoomToFactor(factor);
			}
			if (m_zoomYAxis) {
				m_zoomArea.getDefaultYAxis().getScale().zoomToFactor(factor);
			}
		}
	}
	
	public boolean isZoomEnabled()
	{
		return this.isZoomEnabled;
	}
	
	public boolean isZooming()
	{
		return this.isZooming;
	}

}
