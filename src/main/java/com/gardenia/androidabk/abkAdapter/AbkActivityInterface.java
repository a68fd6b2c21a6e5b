package com.gardenia.androidabk.abkAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity view abstraction layer
 *
 * This interface has to be implemented by the activity that contains all the views
 */
public interface AbkActivityInterface {

    /**
     * When implemented, it must be passed a daq-list and adapt the view accordingly.
     *
     * @param DAQList	daq-list as share by the device
     */
  	public void onAbkData(JSONObject DAQList);

    /**
     * When implemented, it must be passed an array of events and display them accordingly.
     *
     * @param Events	array of events as shared by the device
     */
  	public void onAbkEvent(JSONArray Events);

    /**
     * The app has detected that the connection to the device is lost.
     * Unless the connection is restored adapt view accordingly.
     *
     *
     */
  	public void onAbkLost();

    /**
     * The app has detected that the connection to the device is estalished again.
     * Adapt view accordingly.
     *
     *
     */
  	public void onAbkReconnected();
}
