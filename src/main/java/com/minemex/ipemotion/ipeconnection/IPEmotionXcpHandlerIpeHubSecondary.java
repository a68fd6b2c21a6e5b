/*
 * Secondary-tablet handler that sends measurement data over a UDP channel to host port 1200 and
 * reuses the base class's identify logic to decide whether it may connect. startMeasurement first
 * runs the base start, which can set the tablet type, and then connects only if that type is
 * SECONDARY. A static field holds one shared instance: getNewInstance hands it out, and
 * stopMeasurement clears it so the next call builds a fresh handler.
 */
package com.minemex.ipemotion.ipeconnection;

import android.net.wifi.WifiManager;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

public class IPEmotionXcpHandlerIpeHubSecondary extends IPEmotionXcpHandlerIpeHubBase
{
    private final String TAG = "IPEmotionXcpHandlerIpeHub";

    private static IPEmotionXcpHandlerIpeHubSecondary mIPEmotionXcpHandlerIpeHubSecondary;

    /**
     * Multicast lock from {@link WifiManager}.
     */
    private WifiManager.MulticastLock multicastLock;

    /**
     * 
     * @see com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler#createSocketChannel()
     */
    @Override
    public IPEmotionCommunicationChannel createSocketChannel()
    {
        IPEmotionCommunicationChannel ipEmotionCommunicationChannel = new IPEmotionUdpChannel();
        return ipEmotionCommunicationChannel;
    }

    @Override
    public void startMeasurement()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,
            "IPEmotionXcpHandlerIpeHubSecondary.StartMeasurement(): enter");

        // Must run first: the base start clears the per-bus message timing maps and may send the
        // identify request that sets the tablet type checked below. It takes lockStart itself and
        // releases it before this block locks it again.
        super.startMeasurement();

        synchronized (lockStart)
        {
            // The base identify step sets SECONDARY only when the reply shows no additional
            // connection and the host reports multi-tablet support.
            if (getTabletType() != TABLET_TYPE.SECONDARY)
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    TAG + ".StartMeasurement(): not secondary tablet ");
                setMeasurementStatus(123);
            }

            else if (!connect())
            {
                // A failed connect keeps retrying through the reconnect schedule, unlike the
                // not-secondary case above, which only sets the status.
                setMeasurementStatus(123);
                ScheduleDelayedReconnect();
            }
            else
            {
                setXCPServiceState(State.ACTIVE);
                OnXCPConnectionStateChanged(true);
                OnConnectionStateChanged(true);
                setMeasurementStatus(128);
                setMeasurementStatus(101);
            }
        }
    }

    /**
     * @see com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler#stopMeasurement()
     */
    @Override
    public void stopMeasurement()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,
            "IPEmotionXcpHandlerIpeHubSecondary.StopMeasurement(): enter");
        super.stopMeasurement();
        disconnect();

        setXCPServiceState(State.INACTIVE);

        // After a stop, getIPEmotionXcpHandlerIpeHubSecondaryInstance returns null until
        // getNewInstance creates a new handler.
        mIPEmotionXcpHandlerIpeHubSecondary = null;
    }

    @Override
    protected String getHostIp()
    {
        return "";
    }

    @Override
    protected int getHostPort()
    {
        return 1200;
    }

    /**
     * Provides the IPEmotionXcpHandlerIpeHubSecondary instance, created if there is none yet
     * @return IPEmotionXcpHandler the IPEmotionXcpHandlerIpeHubSecondary instance 
     */
    public static IPEmotionXcpHandler getNewInstance()
    {
        if (mIPEmotionXcpHandlerIpeHubSecondary == null)
        {
            mIPEmotionXcpHandlerIpeHubSecondary = new IPEmotionXcpHandlerIpeHubSecondary();
        }
        // Registered on every call, including when the existing instance is reused.
        IPEmotionXcpHandlerIpeHubSecondary.setInstance(mIPEmotionXcpHandlerIpeHubSecondary);
        return mIPEmotionXcpHandlerIpeHubSecondary;
    }

    /**
     * 
     * @return the current instance, or null if there is none
     */
    public static IPEmotionXcpHandlerIpeHubSecondary getIPEmotionXcpHandlerIpeHubSecondaryInstance()
    {
        return mIPEmotionXcpHandlerIpeHubSecondary;
    }
}
