package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base for IPE hub XCP handlers. It probes the XCP service with an identify request over UDP,
 * decodes DAQ CAN packets and user events, and forwards each CAN id at most once per 90 ms per
 * bus.
 */
public abstract class IPEmotionXcpHandlerIpeHubBase extends IPEmotionXcpHandler
{
    private final String TAG = IPEmotionXcpHandlerIpeHubBase.class.getSimpleName();

    // ############################################################################
    // ##    Variables related to start measurement and time out mechanism.      ##
    // ############################################################################

    /** Lock for {@link #startMeasurement()} s.t. only one thread can change the measurement status. */
    protected Object lockStart = new Object();

    /**
     * Destination port of the identify request.
     */
    public int CAN_UDP_PORT = 5553;

    /**
     * Reused between identify calls. ExecuteCommandXcpIdentify discards it once it is closed or
     * unconnected, so each probe gets a fresh socket.
     */
    public DatagramSocket socketToExecuteXCPIdentifyCommand = null;

    /**
     * Last processing time of a specific message, one map per CAN bus.
     * A message is ignored if the last message with the same ID was processed less than 90ms ago.
     */
    private MessageTimeMap[] processingTimeOfMessages = new MessageTimeMap[]{new MessageTimeMap(), new MessageTimeMap()};

    /**
     * Map from CAN message id to the last processing time of that message.
     */
    private final class MessageTimeMap extends HashMap<Integer, Long>
    {
    }

    private boolean isMultiTabletSupported = false;

    //////////////////////////// Methods start //////////////////////////////////// 
    
    /**
     * @see IPEmotionXcpHandler#startMeasurement()
     */
    @Override
    public void startMeasurement()
    {
        // reset all collected data from processingTimeOfMessages
        processingTimeOfMessages[0].clear();
        processingTimeOfMessages[1].clear();

        // The maps are cleared first, so the first message of every id after a start is always
        // forwarded.
        synchronized (lockStart)
        {
            // The probe runs only on the preferred connection and only while the service is
            // INACTIVE. An ACTIVE service leaves the status untouched.
            if (!isPreferredXCPConnection())
            {
                setMeasurementStatus(123);
                ScheduleDelayedReconnect();
            }
            // check the xcp service again while it is in INACTIVE state
            else if (getXCPServiceState() == State.INACTIVE)
            {
                // A false result means the service reported ACTIVE, or an I/O error occurred. A
                // true result means the service is INACTIVE or the reply was not recognised.
                if (!ExecuteCommandXcpIdentify())
                {
                    setMeasurementStatus(123);
                }
            }
        }
    }

    /**
     * @see IPEmotionXcpHandler#stopMeasurement()
     */
    @Override
    public void stopMeasurement()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,
            TAG + ".StopMeasurement(): enter");

        // no more reconnects after the last disconnect!!
        setMeasurementStatus(127);
        // Also drops any reconnect queued by startMeasurement or by a failed identify.
        CancelScheduledReconnect();
    }

    /**
     * Sends one identify request and waits for one reply. Returns false when the service reports
     * ACTIVE, or on any I/O error, which also schedules a reconnect. Returns true when the service
     * reports INACTIVE, the reply is shorter than 12 bytes, or its PID is not 0xFF. Updates the
     * multi-tablet flag and tablet type.
     */
    public boolean ExecuteCommandXcpIdentify()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,
            TAG + ".ExecuteCommandXcpIdentify(): enter");

        boolean retval = true;

        // SocketException and SocketTimeoutException must be caught before their superclass
        // IOException. All three paths close the socket, return false and schedule a reconnect.
        try
        {
            // Check xcp service communication channel before creating new
            if (socketToExecuteXCPIdentifyCommand != null &&
                    (socketToExecuteXCPIdentifyCommand.isClosed() || !socketToExecuteXCPIdentifyCommand.isConnected()))
            {
                // reset socketToExecuteXCPIdentifyCommand as socket is not in suitable state
                socketToExecuteXCPIdentifyCommand = null;
            }

            // create a socket channel for x identify command.
            socketToExecuteXCPIdentifyCommand = createSocketToExecuteXCPIdentifyCommand();
            // receive blocks at most 1 s, then throws SocketTimeoutException.
            socketToExecuteXCPIdentifyCommand.setSoTimeout(1000);//1s time out
            socketToExecuteXCPIdentifyCommand.setSendBufferSize(4097);
            socketToExecuteXCPIdentifyCommand.setReceiveBufferSize(4098);
            // address of the xcp service
            final InetSocketAddress server = new InetSocketAddress(InetAddress.getByName(IPEAppRepo.getDeviceAddress("192.168.233.1")), CAN_UDP_PORT);
            // Once connected, send needs no address, and receive accepts datagrams only from this
            // peer.
            socketToExecuteXCPIdentifyCommand.connect(server);

            // Create request
            int lengthOfCommand = IPEmotionXcpCommandFactory.XCP_IDENTIFY.length;
            // Request layout: a 2-byte little-endian command length, a 2-byte counter, then the
            // command. For example, a 2-byte command gives 02 00 00 00 followed by its two bytes.
            byte[] xcpIdentifyRequest = new byte[4 + lengthOfCommand];
            ByteBuffer bbRequest = ByteBuffer.wrap(xcpIdentifyRequest);
            bbRequest.order(ByteOrder.LITTLE_ENDIAN); // Xcp requires little endian
            // The command length must fit in 16 bits.
            bbRequest.putShort((short) lengthOfCommand);
            bbRequest.putShort((short) 0); // counter, no relevance
            // copy IPEmotionXcpCommandFactory.XCP_IDENTIFY to xcpIdentifyRequest behind the 4 byte header
            System.arraycopy(IPEmotionXcpCommandFactory.XCP_IDENTIFY, 0, xcpIdentifyRequest, 4, lengthOfCommand);

            // Replies longer than 15 bytes are truncated to 15.
            byte[] response = new byte[15];

            DatagramPacket requestDatagram = new DatagramPacket(xcpIdentifyRequest, xcpIdentifyRequest.length);
            DatagramPacket responseDatagram = new DatagramPacket(response, response.length);

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                TAG + ".ExecuteCommandXcpIdentify(): Send command to check xcp service status ");

            socketToExecuteXCPIdentifyCommand.send(requestDatagram);
            socketToExecuteXCPIdentifyCommand.receive(responseDatagram);

            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                TAG + ".ExecuteCommandXcpIdentify(): response received");

            // close socket, a new one is created on the next identify command
            if (null != socketToExecuteXCPIdentifyCommand)
            {
                socketToExecuteXCPIdentifyCommand.close();
            }

            bbRequest.clear();

            // A reply shorter than the header, the 4 bytes read below and the 4 ignored trailing
            // bytes returns true without touching the tablet type or service state.
            if (responseDatagram.getData() == null || responseDatagram.getLength() < 12)
            {
                return true;
            }
            if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    TAG + ".ExecuteCommandXcpIdentify(): "
                        + IPEUtils.UnicodeFormatter.bytesToHex(responseDatagram.getData()));
            }

            // Parse response
            ByteBuffer bbResponse = ByteBuffer.wrap(Arrays.copyOfRange(responseDatagram.getData(), 4,
                responseDatagram.getLength() - 4));
            bbResponse.order(ByteOrder.LITTLE_ENDIAN); // Xcp requires little endian

            // Index 0 is the first byte after the 4-byte header, which is the XCP packet
            // identifier.
            int pid_of_xcp_word = (0xFF & bbResponse.get(0));

            // check the packet identifier of the response
            if (pid_of_xcp_word == 0xFF)
            {
                // In byte 3, bit 4 is the additional-connection flag and bits 1 to 3 are the
                // status, which is only traced. For example, 0x16 gives addConnection 1 and status
                // 3.
                final int currentAddConnection;
                // xcp status bit mask
                int resourceProtectionStatus = bbResponse.get(3);
                // The last for bit represent the status of additional connection. As of now we are not intrested in
                //any other bit than additional connection, so we ignore them all at first and then extract 5th bit.
                currentAddConnection = (resourceProtectionStatus >> 4) & 0x01;
                int xcpService = (resourceProtectionStatus & 0x0F) >> 1;

                if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
                {
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                        TAG + ".ExecuteCommandXcpIdentify(): addConnection "
                            + currentAddConnection + " :status " + xcpService);
                }

                // get the bit which represent the capabilities of the host
                int additionalPresent = bbResponse.get(2);
                // Bit 0 of byte 2 is the multi-tablet flag. It must be stored before the branch
                // below reads it back.
                int is_MultiTabletSupported = (additionalPresent & 0x01);

                if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
                {
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                        TAG + ".ExecuteCommandXcpIdentify(): is_MultiTabletSupported "
                            + is_MultiTabletSupported);
                }

                if (is_MultiTabletSupported == 0)
                {
                    setMultiTabletDisplaySupported(false);
                }
                else
                {
                    setMultiTabletDisplaySupported(true);
                }

                // Without an additional connection the service is ACTIVE, and the type is
                // SECONDARY if multi-tablet is supported, else PRIMARY. With one, the type is
                // PRIMARY and the service INACTIVE.
                if (currentAddConnection != 0x01)
                {
                    // No additional connection present, hence the state of the xcp service is active
                    if (isMultiTabletDisplaySupported())
                    {
                        setTabletType(TABLET_TYPE.SECONDARY);
                        OnXCPServiceStateChanged(State.ACTIVE);
                        retval = false;
                    }
                    else
                    {
                        setTabletType(TABLET_TYPE.PRIMARY);
                        OnXCPServiceStateChanged(State.ACTIVE);
                        retval = false;
                    }
                }
                else
                {
                    // Additional connection present, hence the state of the xcp service is inactive
                    setTabletType(TABLET_TYPE.PRIMARY);
                    OnXCPServiceStateChanged(State.INACTIVE);
                    retval = true;
                }
            }
        }
        catch (SocketException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                TAG + ".ExecuteCommandXcpIdentify()", e);
            retval = false;
            if (socketToExecuteXCPIdentifyCommand != null)
            {
                socketToExecuteXCPIdentifyCommand.close();
            }
            ScheduleDelayedReconnect();
        }
        catch (SocketTimeoutException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                TAG + ".ExecuteCommandXcpIdentify()", e);
            retval = false;
            if (socketToExecuteXCPIdentifyCommand != null)
            {
                socketToExecuteXCPIdentifyCommand.close();
            }
            ScheduleDelayedReconnect();
        }
        catch (IOException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG,
                TAG + ".ExecuteCommandXcpIdentify()", e);
            retval = false;
            if (socketToExecuteXCPIdentifyCommand != null)
            {
                socketToExecuteXCPIdentifyCommand.close();
            }
            ScheduleDelayedReconnect();
        }

        return retval;
    }

    /**
     * Returns the existing socket unchanged when the field is non-null, and creates one only when
     * it is null.
     */
    public DatagramSocket createSocketToExecuteXCPIdentifyCommand() throws SocketException
    {
        if (socketToExecuteXCPIdentifyCommand == null)
        {
            socketToExecuteXCPIdentifyCommand = new DatagramSocket();
        }
        return socketToExecuteXCPIdentifyCommand;
    }

    /**
     * @see ServiceCallback#OnReceiveDaqCanData(byte[], int)
     */
    @Override
    public void onReceiveDaqCanData(byte[] data, int length)
    {
        for(int k =0; k<data.length;k++)
            IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    "@@@@@ data"+data[k]+"@@"+length);

        // Layout: a 4-byte header (byte 1 is the message count, byte 2 the bus id), then 24-byte
        // records. Each record holds the timer at offset 0, 8 data bytes at offset 10 and the CAN
        // id at offset 20. 28 bytes is the header plus one record.
        if (length < 28)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                TAG + ".ReceiveDaqCanData(): size of data too small for even one message");
            return;
        }

        // get the number of messages
        final int messageCount = data[1] & 0xFF;

        // get bus-id
        final int busId = (data[2] & 0xFF);

        int index = 4; // skip the header

        ByteBuffer buffer = ByteBuffer.wrap(data, 0, length);
        // Native byte order here, unlike the little-endian identify and event parsing.
        buffer.order(ByteOrder.nativeOrder());

        for (int i = 0; i < messageCount; i++)
        {

            // For example, a count of 2 needs 52 bytes. With 40 bytes, the first message is
            // delivered and the second stops the loop.
            if (length < index + 24)
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,
                    TAG + ".ReceiveDaqCanData(): size of data too small for another message ");
                return;
            }
            final long canMessageTimer = buffer.getLong(index);
            final int canId = buffer.getInt(20 + index);
            byte[] canMessageData = Arrays.copyOfRange(data, (10 + index), 18 + index);
            // busId is not range-checked here. OnCanMessageReceived drops buses 2 and above.
            OnCanMessageReceived(busId, canId, canMessageTimer, canMessageData);

            index += 24; // skip current message and read next one

        }
    }

    /**
     * @see ServiceCallback#OnReceiveUserEvent(byte[])
     */
    @Override
    public void onReceiveUserEvent(byte[] data)
    {
        // Byte 2 holds the event type. Only 163 is handled; other types are ignored.
        if (data.length < 3)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG,
                TAG + ".OnReceiveUserEvent(): data length too short ");
            return;
        }

        final int userEvent = data[2] & 0xFF;

        switch (userEvent)
        {
            case 163: // IPE_EV_DEVICE_STATE_CHANGE
                {
                    // Needs the 16-bit code at offset 4 and the 16-bit value at offset 6.
                    if (data.length < 8)
                    {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                            TAG + ".OnReceiveUserEvent(): IPE_EV_DEVICE_STATE_CHANGE: data lenghth too short ");
                        return;
                    }

                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    // event data is little endian
                    buffer.order(ByteOrder.LITTLE_ENDIAN);

                    int eventCode = buffer.getShort(4);

                    // Only the low byte of the 16-bit value at offset 6 is passed on as the card
                    // usage.
                    if (eventCode == 1)
                    {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG,
                                TAG + ".OnReceiveUserEvent(): IPE_EV_DEVICE_STATE_CHANGE received ");

                        //SD Card Usage in %
                        setCardUsageInPercent((byte) buffer.getShort(6), true);
                    }

                }
                break;
        }
    }

    /**
     * 
     * @param busNumber The CAN bus number.
     * @param canId CAN Id (unsigned) in decimal. Used as a list key.
     * @param timeStamp The CAN time stamp (unsigned).
     * @param data The raw CAN data.
     */
    public void OnCanMessageReceived(int busNumber, int canId, long timeStamp, byte[] data)
    {
        // Only buses 0 and 1 have a throttle map. Other buses are dropped without a trace.
        if (busNumber < 2)
        {
            if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    TAG + ".OnCanMessageReceived(): enter");
            }

            // remember that this CAN bus has received a message
            IPEConnectionConstants.CAN_MATCH_LIST[busNumber] = true;

            long treated_time = System.currentTimeMillis();
            Long last_treat_time = processingTimeOfMessages[busNumber].get(canId);
            // Dropped messages do not refresh the stored time. For example, an id accepted at
            // t=1000 is dropped at 1050 and accepted again at 1090.
            if (last_treat_time == null || treated_time - last_treat_time >= 90)
            {
                // This message was not handle yet or was for more than 90ms ago,
                // so we store the new updated last processing time.
                processingTimeOfMessages[busNumber].put(canId, treated_time);
            }
            else
            {
                // If this message was updated not long ago, we ignore it
                return;
            }

            // The data length of byte array need to have 8 bytes anyway
            // otherwise the method will thrown an exceptions

            BigDecimal canId_unsigned = new BigDecimal(canId & 0xFFFFFFFFL); // to prevent negative canId
            // Messages from onReceiveDaqCanData always carry exactly 8 bytes.
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.nativeOrder());
            long data_long = buffer.getLong();
            if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG,
                    TAG + ".OnCanMessageReceived() canId: "
                        + canId_unsigned.longValue() + " messageTime: " + timeStamp);
            }

            // Without a callback the message is lost, but its throttle time is already recorded.
            if (this.getIPEHubBaseCallback() != null)
            {
                this.getIPEHubBaseCallback().onCANDataReceived(canId_unsigned, busNumber, data_long,
                    timeStamp);
            }
        }
    }

    /**
     * -1 and UNKNOWN mark values not yet reported by the hub.
     */
    @Override
    public void ResetStates()
    {
        this.storageState = State.UNKNOWN;
        this.ringBufferState = -1;
        this.sdCardUsageInPercent = -1;
        this.lastRequestedTimeStamp = -1;
    }

    public boolean isMultiTabletDisplaySupported()
    {
        return isMultiTabletSupported;
    }

    /**
     * Set only from the identify reply.
     */
    private void setMultiTabletDisplaySupported(boolean isMultitabletSupported)
    {
        isMultiTabletSupported = isMultitabletSupported;
    }
}
