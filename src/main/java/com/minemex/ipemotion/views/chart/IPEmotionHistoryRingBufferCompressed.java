/*
 * Thins a stream to one min and one max point per interval of seconds/depth, plus the point that
 * opens each interval, so extremes are kept through heavy thinning. The arrays hold three times
 * depth to fit those three points per interval.
 */
package com.minemex.ipemotion.views.chart;

public class IPEmotionHistoryRingBufferCompressed extends IPEmotionHistoryRingBufferBase {
	
	private double deltaX = 0;
	double intervalMin = Double.MAX_VALUE;
	double intervalTimeOfMin = 0;
	double intervalMax = Double.MIN_VALUE;
	double intervalTimeOfMax = 0;
	
	protected IPEmotionHistoryRingBufferCompressed(int depth, double seconds) {
		deltaX = seconds / depth;
		// For example, 60 s over depth 100 gives intervals of 0.6 s and arrays of 300.
		this.depth = depth * 3;
		x = new double[this.depth];
		y = new double[this.depth];
		z = new double[this.depth];
		this.count = 0;
		this.lastIndex=-1;
	}
	
	@Override
	public void add(double x, double y) 
	{
	 synchronized (sync)
	 {	
		if (x > actualTime)
		{
			actualTime = x;
		}		 
		 
		if (lastIndex < 0) {
			//First Point
			addInternal(x, y);
			intervalMin = y;
			intervalMax = y;
			intervalTimeOfMax = x;
			intervalTimeOfMin = x;
		} else 
		{
			//Update min and max of the current interval
			if (y > intervalMax) 
			{
				intervalMax = y;
				intervalTimeOfMax = x;
			} else if (y < intervalMin) 
			{
				intervalMin = y;
				intervalTimeOfMin = x;
			} 
			
			// The interval is measured from the last stored point. With a stored start at 0.0 and
			// points (0.2, 9), (0.4, 1) and (0.7, 4), the 0.7 point closes the interval and stores
			// all three.
			if(x - this.x[lastIndex] < deltaX)
			{
				// still inside the current interval
			}
			// New Interval
			else
			{
				//Add min and max points
				if (intervalTimeOfMin < intervalTimeOfMax) 
				{
					addInternal(intervalTimeOfMin, intervalMin);
					addInternal(intervalTimeOfMax, intervalMax);
				} else 
				{
					addInternal(intervalTimeOfMax, intervalMax);
					addInternal(intervalTimeOfMin, intervalMin);
				}
				addInternal(x, y);
				intervalMin = y;
				intervalMax = y;
				intervalTimeOfMax = x;
				intervalTimeOfMin = x;
			}
		}
	 }
	}


	private void addInternal(double x, double y, double z) 
	{
		if(lastIndex<0 || x != this.x[lastIndex])
		{
    	  lastIndex++;
		  if (lastIndex == depth) 
		  {
			  lastIndex = 0;
		  }
		  this.x[lastIndex] = x;
		  this.y[lastIndex] = y;
		  this.z[lastIndex] = z;
		  if (count < depth) 
		  {
			  count++;
		  }
		}
	}
	
	private void addInternal(double x, double y) 
	{
		// An x equal to the last stored x is skipped, so a new point that is itself the interval
		// min or max is not stored twice.
		if(lastIndex<0 || x != this.x[lastIndex])
		{
    	  lastIndex++;
		  if (lastIndex == depth) 
		  {
			  lastIndex = 0;
		  }
		  this.x[lastIndex] = x;
		  this.y[lastIndex] = y;
		  if (count < depth) 
		  {
			  count++;
		  }
		}
	}

	@Override
	public void add(double x, double y, double z) {
		
	}

}
