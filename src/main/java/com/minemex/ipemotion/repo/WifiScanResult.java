package com.minemex.ipemotion.repo;

/**
 * This class represents a Wi-Fi scan result.
 */
public final class WifiScanResult {

    /**
     * Contains the SSID of the result.
     */
    public String ssid;    

    /**
     * The time stamp of the scan result.
     */
    public long timeStamp;
    
    /**
     * Parameterized constructor.
     * 
     * @param ssid The SSID of the wi-fi
     * @param time The time of the scan result
     */
    public WifiScanResult(String ssid, long time) {
    	// The fields are public and mutable, and the values are stored exactly as given.
    	this.ssid = ssid;
    	this.timeStamp = time;
    }
}
