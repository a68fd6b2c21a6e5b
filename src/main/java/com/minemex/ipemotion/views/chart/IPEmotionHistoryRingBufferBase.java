/*
 * Stores chart samples in fixed arrays used as a ring, and keeps static time state shared by every
 * buffer. CreateHistoryBuffer picks a keep-all, sampled or compressed subclass from the expected
 * sample count; the XY variant uses separate XY counters instead. Time buffers are read with get,
 * toArray and getNewPoints, and XY buffers with getXY, toArrayXY and getXYNewPoints. Each of these
 * locks sync, as add and clear do. getSynchronizedTime maps microsecond message timestamps to
 * seconds since setSystemStartTime.
 */
package com.minemex.ipemotion.views.chart;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

/**
 * History ring buffer holding the points of a chart.
 */
public abstract class IPEmotionHistoryRingBufferBase {

	protected double x[];
	protected double y[];
	protected double z[];
	/**
	 * Time buffers track their ring with count, lastIndex and depth, and the XY buffer with the XY
	 * fields; a last index of -1 means empty.
	 */
	protected int count = 0;
	protected int countXY = 0;
	protected int lastIndex=-1;
	protected int lastIndexXY =-1;
	protected int depth = 0;
	protected int depthXY = 0;
	/**
	 * Monitor for all array and counter access. It is public, so callers can also lock on it.
	 */
	public Object sync = new Object();
	
	private static final double maxSampleRate = 10;  //maximum Samples per Seconds
	protected static long startSystemTimeMilli = -1;
	/**
	 * Largest x added to any time buffer, shared across all instances; it is -1 after
	 * invalidateSyncReference.
	 */
	protected static double actualTime = -1;
	protected static long referenceMessageTimeMicro = -1;
	protected static long referenceSystemTimeMilli = -1;
	protected static long chartUpdateTimeMilli = -1;
	
	protected static long deltaSyncTimeSeconds = 60;
	public static  IPEmotionHistoryRingBufferBase CreateHistoryBuffer(int depth, double seconds) 
	{
		// Expected samples are seconds times 10. With depth 100, 10 s (100) keeps all points, 25 s
		// (250) is sampled and 60 s (600) is compressed.
		if ((seconds * maxSampleRate) <= depth) 
		{
			return new IPEmotionHistoryRingBuffer(depth);
		} else if ((seconds * maxSampleRate) <= depth*3) 
		{
			return new IPEmotionHistoryRingBufferSampled(depth, seconds);
		} else 
		{
			return new IPEmotionHistoryRingBufferCompressed(depth, seconds);
		}
	}
	
	public static  IPEmotionHistoryRingBufferBase CreateHistoryBufferForXyChart(int depth, double seconds) 
	{
		return new IPEmotionXYHistoryRingBuffer(depth);
	}
	
	public static double getSynchronizedTime(long messageTimeMicro)
	{
		// The first call after a start or an invalidation anchors the message clock to the current
		// system time.
		if (referenceSystemTimeMilli < 0)
		{
			IPEmotionHistoryRingBufferBase.syncMessageToSystemTime(messageTimeMicro);
		}
	    //Message Time + relative System Time
		double result = (messageTimeMicro - referenceMessageTimeMicro)/1000000. +  (referenceSystemTimeMilli-startSystemTimeMilli)/1000.;
		// Once message time runs more than 60 s past the anchor, the clock is re-anchored and the
		// result is recomputed.
		if (result - (referenceSystemTimeMilli-startSystemTimeMilli)/1000 > deltaSyncTimeSeconds)
		{
			IPEmotionHistoryRingBufferBase.syncMessageToSystemTime(messageTimeMicro);
			result = (messageTimeMicro - referenceMessageTimeMicro)/1000000. +  (referenceSystemTimeMilli-startSystemTimeMilli)/1000.;
		}
		return result;
	}
	
	public static void setSystemStartTime()
	{
	     startSystemTimeMilli = System.currentTimeMillis();
	     // Clearing the anchor makes the next getSynchronizedTime anchor relative to the new
	     // start.
	     IPEmotionHistoryRingBufferBase.invalidateSyncReference();
	}
	
	public static long getSystemStartTime()
	{
	    return startSystemTimeMilli;
	}
	
	public static void setChartUpdateTime()
	{
		chartUpdateTimeMilli = System.currentTimeMillis();
	}
	
	public static double getRelativeCurrentTime()
	{
		return (chartUpdateTimeMilli-startSystemTimeMilli)/1000.;
	}
	
	public static void syncMessageToSystemTime(long messageTimeMicro)
	{
		referenceMessageTimeMicro = messageTimeMicro;
		referenceSystemTimeMilli = System.currentTimeMillis();
	}
	
	public static double getActualTime()
	{
		return actualTime;
	}
	
	public static void invalidateSyncReference()
	{
		referenceMessageTimeMicro = -1;
		referenceSystemTimeMilli = -1;
		actualTime = -1;
	}

	public abstract void add(double x, double y);
	public abstract void add(double x, double y, double z);

	/**
	 * Only resets counters and indices; old array values stay but can no longer be reached through
	 * the getters.
	 */
	public void clear() {
		synchronized (sync)
		{
			count = 0;
			countXY = 0;
			lastIndex=-1;
			lastIndexXY=-1;
		}
	}

	public IPEmotionChartValuePoint get(int index) {
		synchronized (sync)
		{
			if ((index >= count) || (index < 0)) 
			{
				return null;
			} else
			{
				// Index 0 is the oldest point: with depth 5, count 5 and lastIndex 1, index 0 maps
				// to -3 + 5 = 2 and index 4 maps to slot 1.
				int internalIndex = lastIndex - (count-1) + index;
				if (internalIndex < 0)
				{
					internalIndex = internalIndex + depth;
				}
				return new IPEmotionChartValuePoint(x[internalIndex], y[internalIndex]);
			}
		}
	}
	
	public IPEmotionChartValuePoint getXY(int index) {
		synchronized (sync)
		{
			if ((index >= countXY) || (index < 0)) 
			{
				return null;
			} else
			{
				int internalIndex = lastIndexXY - (countXY-1) + index;
				if (internalIndex < 0)
				{
					internalIndex = internalIndex + depthXY;
				}
				return new IPEmotionChartValuePoint(x[internalIndex], y[internalIndex], z[internalIndex]);
			}
		}
	}

	public int count() 
	{
		return count;
	}

	public IPEmotionChartValuePoint[] toArray() 
	{
	 synchronized (sync)
	 {
		IPEmotionChartValuePoint[] values = null;
		// Returns null rather than an empty array when there are no points; otherwise points come
		// oldest first.
		if(0 < count) 
		{

			values = new IPEmotionChartValuePoint[count];
		    
		    for (int i = 0; i < count; i++) 
			{
		    	values[i] = get(i);
			}
		}
		return values;
	 }
	}
	// Corresponding XY Array
	public IPEmotionChartValuePoint[] toArrayXY(double lastReadXYTime)
	{
		synchronized (sync)
		{
			IPEmotionChartValuePoint[] values = null;
			if(0 < countXY)
			{

				values = new IPEmotionChartValuePoint[countXY];
				// A last-read time of exactly 0.0 also yields null.
				if(Double.compare(lastReadXYTime,0.00) == 0)
				{
					values = null;
				}
				else
				{
					for(int i= 0; i < countXY; i++)
					{
						values[i] = getXY(i);
					}
				}
			}
			return values;
		}
	}

	public IPEmotionChartValuePoint[] getNewPoints(double lastTime, int maxCount) {
		synchronized (sync) {
			IPEmotionChartValuePoint[] values = null;
			if (0 < count) {
				// Only the last maxCount points are scanned: with count 10 and maxCount 4, that is
				// indices 6 to 9.
				for (int i = Math.max(0, count - maxCount); i < count; i++) {
					IPEmotionChartValuePoint point = get(i);
					if (point.X > lastTime) 
					{
						if (values == null)
						{
							// Sized at the first newer point, so with x rising by index the rest
							// fill it: a first newer point at 7 gives length 3 and slots 0 to 2.
							values = new IPEmotionChartValuePoint[count-i];
						}
						values[i-count+values.length] = point;
					}
				}
			}
			return values;
		}
	}
	
	public IPEmotionChartValuePoint[] getXYNewPoints(double lastReadTime, int maxCount) {
		synchronized (sync) {
			IPEmotionChartValuePoint[] values = null;
			if (0 < countXY) {
				for (int i = Math.max(0, countXY - maxCount); i < countXY; i++) {
					IPEmotionChartValuePoint point = getXY(i);
					IPELog.trace(IPETraceCategory.NORMAL,"GETXY","point.Z " + point.Z + " lastReadXY: " + lastReadTime );
					// Newness is judged by Z here, and updating the local lastReadTime does not
					// change the caller's value.
					if ((point.Z > lastReadTime)) 
					{
						if (values == null)
						{
							values = new IPEmotionChartValuePoint[countXY-i];
						}
						lastReadTime = point.Z;
						values[i-countXY+values.length] = point;
					}
				}
			}
			return values;
		}
	}

}
