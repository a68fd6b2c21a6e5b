package com.minemex.ipemotion.repo;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the latest value of one signal and its per-chart history buffers. The buffer maps are
 * created lazily, so the getters return null until a create call has run.
 */
public final class IPESignalValue {

	/**
	 * Represents the depth of the history buffers.
	 */
	private static final int HISTORY_BUFFER_DEPTH = 400;

	/**
	 * The signal value.
	 */
	private double signalValue = Double.NaN;

	/**
	 * The signal sensor value.
	 */
	private double signalSensorValue = Double.NaN;

	/**
	 * The signal string value.
	 */
	private String stringValue = null;

	/**
	 * Contains the history buffers for the signal values. Each chart that wants to be notified about new history points
	 * creates its own buffer. The buffer is registered by using the time range as the key, so charts with the same
	 * time range share one buffer.
	 */
	private HashMap<Double, IPEmotionHistoryRingBufferBase> bufferMap = null;
    /**
     * The outer key is the chart time range and the inner key is the item id. Each item gets its
     * own buffer for each time range.
     */
    private HashMap<Double, HashMap<Integer, IPEmotionHistoryRingBufferBase>> bufferMapForXY = null;
    /**
     * Item ids in order of first registration, without duplicates. Ids are never removed here.
     */
    ArrayList<Integer>  channelListXyYAxis;
	
	/**
	 * Default constructor.
	 */
	public IPESignalValue() {		
	}

	/**
	 * Retrieves the signal value.
	 * 
	 * @return The signal value
	 */
	public double getSignalValue() {
		return this.signalValue;
	}
	
	/**
	 * Retrieves the signal sensor value.
	 * 
	 * @return The signal sensor value
	 */
	public double getSignalSensorValue() {
		return this.signalSensorValue;
	}

	/**
	 * Retrieves the signal string value.
	 * 
	 * @return The signal string value
	 */
	public String getSignalStringValue() {
		return this.stringValue;
	}

	
	/**
	 * Sets the three values for the value.
	 * 
	 * @param value
	 *            The current signal value
	 */
	public void setSignalValue(SignalValue value) {
		// A null value is ignored, so the previous readings are kept rather than reset to NaN.
		if (value != null) {
			this.signalValue = value.physicalValue;
			this.signalSensorValue = value.sensorValue;
			this.stringValue = value.stringValue;
		}
	}

	/**
	 * This method creates a new history buffer for the chart that demands it. If a buffer of the same update time
	 * already exists, no new one is created.
	 * 
	 * @param timeToDisplay The requested chart time
	 */
	public void createYTChartHistoryBuffer(double timeToDisplay) {
		if (this.bufferMap == null) {
			this.bufferMap = new HashMap<>();
		}
		
		// Only the first request for a time range creates a buffer. Later charts with the same
		// range share that buffer.
		if (this.bufferMap.containsKey(timeToDisplay) == false) {
			this.bufferMap.put(timeToDisplay, IPEmotionHistoryRingBufferBase.CreateHistoryBuffer(HISTORY_BUFFER_DEPTH,
					timeToDisplay));
		} 		
	}
	
	/**
	 * This method returns the buffer to fill in history points or to clear.
	 * 
	 * @param timeRange Defines which Y-T chart needs its history buffer.
	 */
	public IPEmotionHistoryRingBufferBase getYTChartHistoryBuffer(double timeRange) {		
		// The key is a double, so timeRange must equal the creation value exactly. Any other value
		// yields null.
		return this.bufferMap != null && this.bufferMap.size() > 0 ? this.bufferMap.get(timeRange) : null;
	}
	
	
	/**
	 * This method creates a new history buffer for the chart that demands it. If a buffer of the same update time
	 * already exists, no new one is created.
	 * 
	 * @param timeToDisplay The requested chart time
	 */
	public void createXYChartHistoryBuffer(double timeToDisplay, int itemId) {
	    IPELog.trace(IPETraceCategory.NORMAL, "ipesignalvalue ", "createcybuffer get called "+itemId);
		if (this.bufferMapForXY == null) {
			this.bufferMapForXY = new HashMap<>();
		}

		if (channelListXyYAxis == null) {
			channelListXyYAxis = new ArrayList<>();
		}
        if (this.bufferMapForXY.containsKey(timeToDisplay) == false) {
               this.bufferMapForXY.put(timeToDisplay, new HashMap<Integer, IPEmotionHistoryRingBufferBase>());
        }

        if (channelListXyYAxis.contains(itemId) == false) {
            channelListXyYAxis.add(itemId);
        }

        HashMap<Integer, IPEmotionHistoryRingBufferBase> bufferBaseHashMap = this.bufferMapForXY.get(timeToDisplay);
		if (bufferBaseHashMap.containsKey(itemId)==false) {
               bufferBaseHashMap.put(itemId, IPEmotionHistoryRingBufferBase.CreateHistoryBufferForXyChart(HISTORY_BUFFER_DEPTH,
                       timeToDisplay));
        }						
	}

    public ArrayList<Integer> getXyChartBufferYaxisList() {
        // Returns the live list, or null before the first X-Y buffer was created.
        return  channelListXyYAxis != null ? channelListXyYAxis:null;
    }

    /**
	 * This method returns the buffer to fill in history points or to clear.
	 *
	 * @param timeRange Defines which X-Y chart needs its history buffer.
	 */
	public HashMap<Integer, IPEmotionHistoryRingBufferBase> getXYChartHistoryBuffer(double timeRange) {		
		return this.bufferMapForXY != null && this.bufferMapForXY.size()>0 ? this.bufferMapForXY.get(timeRange) : null;
	}

	/**
	 * This method adds a point to the history.
	 * 
	 * @param channel_Value
	 *            An object of type SignalValue that contains the value
	 */
	public void addChartHistoryPoint(long TIME, SignalValue channel_Value) {
		// Every Y-T buffer receives the same point whatever its time range. A null value or an
		// empty map does nothing.
		if (channel_Value != null && this.bufferMap != null && this.bufferMap.size() > 0) {

			for (Double timeRange : this.bufferMap.keySet()) {
				IPEmotionHistoryRingBufferBase buffer = this.bufferMap.get(timeRange);				
				
				if (buffer != null) {
					double xValuesToAdd = IPEmotionHistoryRingBufferBase.getSynchronizedTime(TIME); 

					buffer.add(xValuesToAdd, channel_Value.physicalValue);					
				}
			}
		}
	}

    public void addChartHistoryPointtToXyChart(long TIME, SignalValue channel_Value, int channelID, double channel_Value_2) {
		IPELog.trace(IPETraceCategory.EXTENDED, "addChartHistoryPointtToXyChart ",
				(channel_Value != null ? channel_Value.physicalValue : Double.NaN)+" ## "+channel_Value_2);
		if (channel_Value != null && this.bufferMapForXY != null && this.bufferMapForXY.size() > 0) {

			for (Double timeRange : this.bufferMapForXY.keySet()) {
				HashMap<Integer,IPEmotionHistoryRingBufferBase> bufferBaseHashMap = this.bufferMapForXY.get(timeRange);
				// Only buffers registered for channelID receive the point. Other item ids under
				// the same range are left untouched.
				IPEmotionHistoryRingBufferBase  buffer = bufferBaseHashMap.get(channelID);
				if (buffer != null) {
					double xValuesToAdd = IPEmotionHistoryRingBufferBase.getSynchronizedTime(TIME);

					// The argument order differs from the Y-T add: physical value, second value,
					// then synchronized time.
					buffer.add(channel_Value.physicalValue, channel_Value_2, xValuesToAdd);
				}
			}
		}
	}

	/**
	 * This method clears all entries from the signal buffers.
	 */
	public void clearChartHistoryValues() {
		// This runs before the null check, so the sync reference is invalidated even when no
		// buffers exist.
		IPEmotionHistoryRingBufferBase.invalidateSyncReference();
						
		if (this.bufferMap !=null && this.bufferMap.size() > 0) {
			for (Double timeRange : this.bufferMap.keySet()) {
				IPEmotionHistoryRingBufferBase buffer = this.bufferMap.get(timeRange);				
				if (buffer != null) {
					buffer.clear();
				}				
			}
		}		
	}

    public void clearChartXYHistoryValues() {
		IPEmotionHistoryRingBufferBase.invalidateSyncReference();

		if (this.bufferMapForXY !=null && this.bufferMapForXY.size() > 0) {
			for (Double timeRange : this.bufferMapForXY.keySet()) {
				HashMap<Integer,IPEmotionHistoryRingBufferBase> bufferMap = this.bufferMapForXY.get(timeRange);
				for ( Integer key: bufferMap.keySet()) {
					// No null check is needed, because createXYChartHistoryBuffer never stores a
					// null buffer.
					bufferMap.get(key).clear();
				}
			}
		}
	}
}
