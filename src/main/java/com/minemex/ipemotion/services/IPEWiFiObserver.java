/*
 * Reads the current WiFi connection through the system WifiManager and writes one trace line about
 * the access point. A single lazily created instance is shared, and each getInstance call also
 * stores the service whose application context observe uses, so getInstance must run before
 * observe. The checks in observe go from the manager to the enabled state to the connection info,
 * and nothing is logged if any of them fails. Any exception is caught and logged rather than
 * thrown.
 */
package com.minemex.ipemotion.services;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteOrder;

public class IPEWiFiObserver {
    public static final String TAG = "IPEWiFiObserver";

    private static IPEWiFiObserver mIPEWiFiObserver = null;
    private static IPEAppService mIPEAppService = null;

    /**
     * private constructor
     */
    private IPEWiFiObserver() {
    }

    /**
     * gets the IPEWiFiObserver instance. creates a new one, if necessary
     *
     * @return a IPEWiFiObserver instance
     */
    public static IPEWiFiObserver getInstance(IPEAppService ipeAppService) {
        if (mIPEWiFiObserver == null) {
            mIPEWiFiObserver = new IPEWiFiObserver();
        }

        // Each call replaces the stored service, so observe uses whichever service was passed
        // last.
        mIPEAppService = ipeAppService;

        return mIPEWiFiObserver;
    }

    /**
     * Observes the Wifi status information and the access point and logs the properties of the
     * connected access point.
     */
    public void observe() {
        // Observe WiFi
        WifiManager mWifiManager;
        try {
            mWifiManager = (WifiManager) mIPEAppService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                if (mWifiManager.isWifiEnabled()) {
                    WifiInfo info = mWifiManager.getConnectionInfo();
                    if (info != null) {
                        int currentRSSI = info.getRssi();
                        int freq = info.getFrequency();
                        // Stays -1 when the reported frequency is -1, so the log shows -1 instead
                        // of a channel.
                        int freqChannel = -1;
                        if (freq != -1) {
                            freqChannel = frequencyToChannel(freq);
                        }
                        int IPAdress = info.getIpAddress();

                        boolean BigOrLittle = ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN);
                        // On little-endian devices the bytes are reversed so the first octet
                        // becomes the most significant byte before it is turned into a byte array.
                        if (BigOrLittle) {
                            IPAdress = Integer.reverseBytes(IPAdress);
                        }
                        byte[] ipByteArray = BigInteger.valueOf(IPAdress).toByteArray();

                        String ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();

                        int LinkSpeed = info.getLinkSpeed(); //units Mbps
                        int RSSILevel = WifiManager.calculateSignalLevel(currentRSSI, 10); //0-9 levels
                        String BSSID = info.getBSSID();

                        // The 0 to 9 signal level is multiplied by ten, so it is logged as 0 to
                        // 90.
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "WLAN Accesspoint properties: " + info.getSSID() + ";" + currentRSSI + ";" + RSSILevel*10 + ";" + freqChannel);
                    }
                }
            }
        } catch (Exception ex) {
            // Catches exceptions from any step, including a service that was never set.
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }

    // Maps a WiFi frequency in MHz to its channel number
    private int frequencyToChannel(int freq) {
        // For example, 2412 gives 1, 2437 gives 6, 2484 gives 14 and 5180 gives 5180/5 - 1000 =
        // 36.
        return (freq == 2484) ? 14 : (freq < 2484) ? ((((freq) - 2407) / 5)) : (freq / 5 - 1000);
    }
}
