/*
 * Tracks device location for a listener, which must be the Context passed to the constructor.
 * startUsingGPS checks the GPS and network providers. With both off, it asks the listener once per
 * instance to show an alert and retries itself every five seconds through gpsRetryHandler. With
 * one on, it checks location permission and subscribes this object to that provider, preferring
 * GPS. Each update is reduced to altitude, speed and satellite count and passed to
 * onLocationDataReceived, the first update after a stop also triggers onGPSFixAcquired, and
 * stopUsingGPS cancels the retry and the subscription.
 */
package com.minemex.ipemotion.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

public class IPEGPSTracker implements LocationListener {

    private static final String TAG = "IPEGPSTracker";
    private Context mContext = null;
    private AlertDialog gpsInfoAlertDialog = null;
    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether a location provider is available
    private boolean canGetLocation = false;
    private boolean hasSettingAlertShown = false;


    private double altitude; // altitude
    private double speed; // speed
    private double satellites;
    private boolean showOnceDuringStart = true;

    private boolean hasGPSFixAcquired = false;

    /**
     * Zero distance and zero time let the provider deliver every update it produces.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 0;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    // interface for listener
    private GPSTrackerListener listener = null;

    /**
     * The context is cast to GPSTrackerListener, so passing one that does not implement it throws
     * ClassCastException here.
     */
    public IPEGPSTracker(Context context) {
        mContext = context;
        listener = (GPSTrackerListener) context;
    }

    /**
     * Created during construction without a Looper argument, so it posts to the looper of the
     * constructing thread, which must have one.
     */
    public Handler gpsRetryHandler = new Handler();
    /**
     * Restarts from scratch so provider state is read again. stopUsingGPS also clears pending
     * copies of this task first.
     */
    public Runnable gpsRetryTask = new Runnable() {
        @Override
        public void run() {
            stopUsingGPS();
            startUsingGPS();
        }
    };

    public void startUsingGPS() {
        try {
            // Getting GPS status
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "GPSEnabled: " + isGPSEnabled + " NetworkEnabled: " +  isNetworkEnabled);



            if (!isGPSEnabled && !isNetworkEnabled) {
                canGetLocation = false;
                // no network provider is enabled
                if (!hasSettingAlertShown && showOnceDuringStart && listener != null) {
                    // Cleared once and never set again here, so the alert appears at most once per
                    // tracker, even across retries.
                    showOnceDuringStart = false;
                    listener.showGPSAlertDialog(true);

                }
                // Re-runs the whole check five seconds later, until a provider is enabled or
                // stopUsingGPS is called.
                gpsRetryHandler.postDelayed(gpsRetryTask, 5000);
            } else {
                canGetLocation = true;
                hasSettingAlertShown = false;
                gpsRetryHandler.removeCallbacks(gpsRetryTask);
                // Reported as soon as a provider is enabled, before any location arrives.
                // onLocationChanged reports it again on the first fix.
                listener.onGPSFixAcquired();

                // Both fine and coarse permission must be missing to stop here. In that case no
                // updates are requested, the listener is asked to obtain permission, and no retry
                // is scheduled.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if(listener != null)
                        listener.requireAppLocationPermission();

                }
                else
                {
                    if (locationManager != null) {
                        // Prefer the GPS provider, fall back to the network provider
                        if (isGPSEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            // The cached last location, if any, is sent right away so the listener
                            // need not wait for the first update.
                            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null) {
                                retrieveLocation(location);
                            }
                        } else if (isNetworkEnabled) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {
                                retrieveLocation(location);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Stop using GPS listener
     */
    public void stopUsingGPS() {
        gpsRetryHandler.removeCallbacks(gpsRetryTask);
        if (locationManager != null) {
            // Without permission the method returns early, leaving the subscription and
            // hasGPSFixAcquired as they were.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if(listener != null)
                    listener.requireAppLocationPermission();
                return;
            }

            locationManager.removeUpdates(IPEGPSTracker.this);
        }
        // Resetting this makes the first update after a restart report onGPSFixAcquired again.
        hasGPSFixAcquired = false;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        // Once startUsingGPS has run, the providers are queried live. Before that, the cached
        // flag, initially false, is returned.
        return locationManager!= null ? (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) : this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "LocationChanged");
        retrieveLocation(location);

        if(!hasGPSFixAcquired) {
            if(listener != null)
                listener.onGPSFixAcquired();
            hasGPSFixAcquired = true;
        }
    }

    /**
     * Satellites stays NaN when the location has no extras. When extras exist but lack the
     * "satellites" key, Bundle.getInt yields 0. Altitude and speed are always overwritten, so
     * their NaN defaults are replaced on every call.
     */
    private void retrieveLocation(Location location) {
        altitude = Double.NaN;
        speed = Double.NaN;
        satellites = Double.NaN;
        altitude = location.getAltitude();
        speed = location.getSpeed();
        if(location.getExtras() != null)
            satellites = (double) location.getExtras().getInt("satellites");
        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "Latitude: " + location.getLatitude()  + " Altitude: " + altitude +" Speed: " + speed);

        if (listener != null)
            listener.onLocationDataReceived(altitude, speed, satellites);
    }


    @Override
    public void onProviderDisabled(String provider) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ProviderDisabled.Provider: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "ProviderEnabled.Provider: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "StatusChanged.Provider: " + provider + " status: " + status);
    }

    public interface GPSTrackerListener
    {
        public void onLocationDataReceived(double altitude, double speed, double satellites);
        public void showGPSAlertDialog(boolean value);
        public void requireAppLocationPermission();
        public void onGPSFixAcquired();
    }
}
