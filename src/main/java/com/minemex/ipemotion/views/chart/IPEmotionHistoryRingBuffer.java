/*
 * Keeps the newest depth points in time order. A point is accepted only if its x is strictly
 * greater than the last stored x, and each accepted x also advances the shared actualTime.
 */
package com.minemex.ipemotion.views.chart;

public class IPEmotionHistoryRingBuffer extends IPEmotionHistoryRingBufferBase 
{
	protected IPEmotionHistoryRingBuffer(int depth) 
	{
		this.depth = depth;
		x = new double[depth];
		y = new double[depth];
		this.count = 0;
		this.lastIndex = -1;
	}
	
	@Override
	public void add(double x, double y) 
	{
	 synchronized (sync) 
	 {
		 
		 if ((lastIndex >= 0) && (this.x[lastIndex] >= x))
		 {
			 // points not newer than the last one are ignored
		 }
		 else
		 {
			lastIndex++;
			// Wraps round to overwrite the oldest slot: with depth 3, the fourth point lands at
			// index 0 while count stays 3.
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
	    	if (x > actualTime)
	    	{
	    		actualTime = x;
	    	}
		 }
	 }
	}

	@Override
	public void add(double x, double y, double z) {
		
	}
}
