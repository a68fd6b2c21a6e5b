/*
 * Ring buffer for XY charts that orders points by z rather than x. It writes only the XY counters,
 * so it is read through getXY, toArrayXY and getXYNewPoints, and add(x, y) is ignored.
 */
package com.minemex.ipemotion.views.chart;

 class IPEmotionXYHistoryRingBuffer extends IPEmotionHistoryRingBufferBase 
{
	public IPEmotionXYHistoryRingBuffer(int depth) 
	{
		depthXY = depth;
		x = new double[depth];
		y = new double[depth];
		z = new double[depth];
		this.countXY = 0;
		this.lastIndexXY = -1;
	}
	
	@Override
	public void add(double x, double y) {}
	
	@Override
	public void add(double x, double y,double z) 
	{
	 synchronized (sync) 
	 {
		 // A point is rejected when its z is not above the last z, its x,y pair equals the last
		 // one, or x or y is NaN.
		 if ((this.lastIndexXY >= 0) && (this.z[lastIndexXY] >= z))
		 {
			//Replace not with smaller values
		 }
		 else if ((this.lastIndexXY >= 0) && (Double.compare(this.x[lastIndexXY],x) == 0) && (Double.compare(this.y[lastIndexXY],y) == 0))
		 {
			 // same point as the last one
		 }
		 else if(Double.isNaN(x) || Double.isNaN(y))
		 {
			 // invalid point
		 }
		 else
		 {
			lastIndexXY++;
			if (lastIndexXY == depthXY) 
			{
				 lastIndexXY = 0;
			}
			
	    	this.x[lastIndexXY] = x;
	    	this.y[lastIndexXY] = y;
	    	this.z[lastIndexXY] = z;
	    	if (countXY < depthXY) 
	    	{
	    		countXY++;
	    	}
		 }
	 }
	}
}
