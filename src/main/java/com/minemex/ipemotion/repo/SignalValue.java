package com.minemex.ipemotion.repo;

/**
 * Plain value carrier. NaN and null defaults let an unset reading be told apart from a real zero
 * or an empty string.
 */
public class SignalValue {

	/**
	 * Represents the signal value.
	 */
	public double physicalValue = Double.NaN;
	
	/**
	 * Represents the signal sensor value.
	 */
	public double sensorValue = Double.NaN;
	
	/**
	 * Represents the signal string value.
	 */
	public String stringValue = null;
	
	/**
	 * Default constructor.
	 */
	public SignalValue() {
		
	}
}
