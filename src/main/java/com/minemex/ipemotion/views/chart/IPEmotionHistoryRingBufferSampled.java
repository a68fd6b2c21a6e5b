/*
 * Thins a stream by keeping a point only when its x is at least seconds/depth past the last kept
 * point; 25 s over depth 100 keeps at most one point per 0.25 s.
 */
package com.minemex.ipemotion.views.chart;

public class IPEmotionHistoryRingBufferSampled extends IPEmotionHistoryRingBufferBase 
{
	
	private double deltaX = 0;
	
	protected IPEmotionHistoryRingBufferSampled(int depth, double seconds) 
	{
		this.depth = depth;
		x = new double[depth];
		y = new double[depth];
		z = new double[depth];
		deltaX = seconds / depth;
		this.count = 0;
		this.lastIndex=-1;
	}
	
	@Override
	public void add(double x, double y) 
	{
	 synchronized (sync) {
		 
		// actualTime advances even for points that are dropped.
		if (x > actualTime)
		{
			actualTime = x;
		}  
		 if ((lastIndex >= 0) && ((x - this.x[lastIndex]) < deltaX)) 
		 {
			// points inside the current interval are dropped
		 }
		 else 
		 {
			lastIndex++;
			if (lastIndex == depth) 
	        {
				 lastIndex = 0;
			}
				
		    this.x[lastIndex] = x;
		    this.y[lastIndex] = y;
		    if (count < depth) {
		    	count++;
		    }
		 }
	 }
	}

	@Override
	public void add(double x, double y, double z) 
	{
		 synchronized (sync) 
		 {
			 if (x > actualTime)
			 {
				actualTime = x;
			 }
			 // Same rule as add(x, y), but also stores z.
			 if ((lastIndex < 0) || !((x - this.x[lastIndex]) < deltaX)) 
			 {
				 lastIndex++;
				 if (lastIndex == depth) {
				 lastIndex = 0;
				 }
				 this.x[lastIndex] = x;
				 this.y[lastIndex] = y;
				 this.z[lastIndex] = z;
				 if (count < depth) {
				      count++;
				 }
			 }
		 }
		
	}
}
