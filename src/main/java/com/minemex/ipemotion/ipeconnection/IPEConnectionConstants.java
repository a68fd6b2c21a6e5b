package com.minemex.ipemotion.ipeconnection;

/**
 * Values shared by the XCP handlers for the current measurement.
 */
public final class IPEConnectionConstants
{
    private IPEConnectionConstants()
    {
    }

    /**
     * Number of DAQ lists in use (1 to 3), set by IPEmotionXcpHandlerComGate.startMeasurement.
     */
    public static int DAQ_LIST_COUNT = 0;

    /**
     * Number of channels in DAQ list 0 (slow); DAQ list 1 starts at this channel index.
     */
    public static int SLOW_DAQ_CHANNEL_COUNT = 0;

    /**
     * Number of channels in DAQ list 1 (medium); DAQ list 2 starts after them.
     */
    public static int MEDIUM_DAQ_CHANNEL_COUNT = 0;

    /**
     * One flag per hub CAN bus (0 = CAN1, 1 = CAN2), set once a message came in on that bus.
     */
    public static final boolean[] CAN_MATCH_LIST = new boolean[2];
}
