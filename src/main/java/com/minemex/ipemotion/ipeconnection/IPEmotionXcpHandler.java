/*
 * Abstract client side of an XCP-style link: it frames commands, sends them over a communication
 * channel made by the subclass, and lets one receiver thread read packets and route them by their
 * first byte to DAQ handling, event handling or a reply queue. SendAndReceiveXcpData clears that
 * queue, sends, then blocks on it, so replies are matched to commands only by arrival order. Read
 * errors and repeated timeouts end the receiver loop and call ScheduleDelayedReconnect, which
 * disconnects and asks the registered callbacks to reconnect. The channel is guarded by
 * lockSocketState, the still-alive and reconnect tasks by their own locks, and one handler is kept
 * as a static shared instance.
 */
package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply host, port, channel, DAQ and user-event handling and measurement start and
 * stop; the connection lifecycle, command round trips and receive loop live here.
 */
public abstract class IPEmotionXcpHandler
{
    /**
     * Log tag passed with every trace and error entry of this class.
     */
    private final String TAG = "IPEmotionXcpHandler";

    /**
     * Shared instance written by setInstance and read by getInstance; OnXCPServiceStateChanged
     * checks its type to decide whether to start a secondary handler.
     */
    protected static IPEmotionXcpHandler handler;
    /**
     * Used both for the storage state, where setStorageState(byte) maps raw codes onto it, and for
     * the XCP service state; NONE appears here only as the initial storage value, while
     * ResetStates sets UNKNOWN.
     */
    public enum  State {
        UNKNOWN, ACTIVE, INACTIVE, NONE
    }
    /**
     * PRIMARY makes OnXCPServiceStateChanged report the hub as busy; any other value lets it
     * switch to a secondary handler.
     */
    public enum  TABLET_TYPE {
        PRIMARY, SECONDARY, UNKNOWN
    }
    /**
     * These mode flags are only stored and returned here; subclasses read them through the
     * protected getters.
     */
    private boolean  IS_IPEHUB2_HOTSPOT_MODE;
    private boolean  IS_IPEWIFI_HOTSPOT_MODE;
    /**
     * Stored by setXCPIPAddress and read by subclasses; connect itself takes its address from
     * getHostIp.
     */
    private String xcp_IP_ADDRESS;
    /**
     * Set only through setInstance; when true, a single receive timeout leads to a reconnect
     * instead of a still-alive probe.
     */
    private boolean isComGateHandler;
    /**
     * Where both callbacks are set, most notifications go to this one and skip mXCPCallback;
     * connection-state and stop-reconnect notices go to both.
     */
    private IPEHubBaseCallback mCallback;
    private IPEXCPCallback mXCPCallback;

    // needs default values
    public State storageState = State.NONE;
    /**
     * -1 marks each of these three values as not yet known; ResetStates puts them back to -1 on
     * every connect and disconnect.
     */
    public byte ringBufferState = -1;
    public byte sdCardUsageInPercent = -1;
    /**
     * Set from the last successful timestamp reply, or -1 when that command fails.
     */
    public long lastRequestedTimeStamp = -1;



    /**
     * Changed through setMeasurementStatus; while it is 124 or 127, ScheduleDelayedReconnect
     * returns without doing anything.
     */
    private int measurementStatus = 0;
    /**
     * Receiver thread; replaced by startThread and cleared by stopThread.
     */
    private Thread mRcvThread = null;
    /**
     * Set true by connect only after the receiver thread has started, false by disconnect; connect
     * returns at once while it is true.
     */
    private boolean mConnected = false;
    /**
     * Number of receive timeouts in a row; reset to 0 when the receiver loop starts and on each
     * received packet.
     */
    private int m_consecutiveTimeoutCounter = 0;

    /**
     * Holds the inverse of the last state passed to OnXCPServiceStateChanged.
     */
    private State xcp_Service_State = State.INACTIVE;

    /**
     * Guards mSocketChannel while it is replaced or cleared and while the receiver fetches it.
     */
    private Object lockSocketState = new Object();
    /**
     * Serialises reconnect scheduling and cancelling; Java monitors are reentrant, so
     * ScheduleDelayedReconnect can call disconnect, which takes this lock again through
     * CancelScheduledReconnect.
     */
    private Object lockReconnect = new Object();
    /**
     * Guards the still-alive executor and future.
     */
    private Object lockStillAlive = new Object();

    /**
     * Null while disconnected; built through createSocketChannel in connect and cleared by
     * disconnect.
     */
    private IPEmotionCommunicationChannel mSocketChannel = null;

    /* Reconnect */
    private ScheduledExecutorService m_reconnectExecutor = null;
    private ScheduledFuture<?> m_reconnectFuture = null;

    /* StillAliveCheck */
    private ScheduledExecutorService m_stillAliveExecutor = null;
    /**
     * Single-thread executor and task for the still-alive probe; a new pair is made for every
     * trigger.
     */
    private ScheduledFuture<?> m_stillAliveFuture = null;

    /**
     * Command replies put here by the receiver thread and taken by WaitForXcpDto; the queue is
     * unbounded and is emptied before each command so a late reply to an older command is not
     * taken as the new one's.
     */
    private LinkedBlockingQueue<byte[]> m_ReceivedDto = new LinkedBlockingQueue<>();

    /**
     * Starts UNKNOWN; OnXCPServiceStateChanged resets a PRIMARY value back to UNKNOWN.
     */
    private TABLET_TYPE tablet_Type = TABLET_TYPE.UNKNOWN;

    /////////////////////////////////////////////////////////////////////

    public TABLET_TYPE getTabletType() {
        return tablet_Type;
    }

    public void setTabletType(TABLET_TYPE tablet_type) {
        this.tablet_Type = tablet_type;
    }

    /**
     * Returns true at once while mConnected is set; otherwise, under lockSocketState, any old
     * channel is closed, a new one is set up from getHostIp and getHostPort, states and the reply
     * queue are reset, and the channel connects. Socket and I/O failures report the link as down,
     * run ScheduleDelayedReconnect and return false; other exceptions reach the caller.
     */
    public boolean connect() {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Connect(): enter");

        try
        {

            synchronized ( lockSocketState )
            {
                if ( mConnected )
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Connect(): already connected");
                    return true;
                }

                if ( mSocketChannel != null )
                {
                    mSocketChannel.disconnect();

                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Connect(): socket closed, because already existing");
                    mSocketChannel = null;
                }

                if ( mSocketChannel == null )
                {
                    // A fresh channel is built for every connect; createSocketChannel must return
                    // a non-null channel for setup to be called on.
                    mSocketChannel = createSocketChannel();
                    mSocketChannel.setup(getHostIp(), getHostPort());
                }

                // Cleared before connecting so no value or reply from the former session survives
                // into the new one.
                ResetStates();
                clearReceiveDto();
                mSocketChannel.connect();
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Connect(): socket connected");
            }

            // The thread starts before mConnected is set, so a packet can already be handled while
            // mConnected is still false.
            startThread();
            mConnected = true;
            return true;
        }
        catch (SocketException e)
        {
            OnConnectionStateChanged(false);
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            // This disconnects again and hands the retry to the callbacks; connect itself never
            // loops.
            ScheduleDelayedReconnect();
        }
        catch (IOException e)
        {
            OnConnectionStateChanged(false);
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            ScheduleDelayedReconnect();
        }

        return false;
    }

    /**
     * Tears down in a fixed order: pending reconnect and still-alive work are cancelled first so
     * they cannot probe the link, states are reset, then the channel is closed and the receiver
     * stopped under lockSocketState. Exceptions are only logged.
     */
    public void disconnect()
    {

        try
        {
            CancelScheduledReconnect();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Disconnect(): enter");
            CancelStillAliveCheck();
            ResetStates();

            // The down notice is sent only when the channel is absent or already not connected; a
            // still-connected channel is closed below without it.
            if (!isConnected())
                OnConnectionStateChanged(false);

            synchronized (lockSocketState)
            {
                if ( mSocketChannel != null )
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Disconnect(): close socket");
                    mSocketChannel.disconnect();
                }

                // Cleared before stopThread so a receiver that leaves its read sees no channel and
                // ends its loop.
                mSocketChannel = null;
                // When disconnect runs on the receiver thread itself, as it does through
                // ScheduleDelayedReconnect, stopThread only drops the reference.
                stopThread();
                mConnected = false;
            }
        }
        catch (Exception e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
    }

    public boolean isConnected()
    {
        // False when no channel exists; otherwise the channel's own state decides.
        return ( mSocketChannel != null ) ? mSocketChannel.isConnected() : false;
    }

    /////////////////////////////////////

    /*
     * Receiver thread
     */
    public void startThread()
    {
        // Each call creates and starts a new receiver thread and stores it in mRcvThread; connect
        // calls it once per new channel.
        ReceiveXcpRunnable rcvRunnable = new ReceiveXcpRunnable();

        mRcvThread = new Thread(rcvRunnable);
        mRcvThread.start();
    }

    public void stopThread()
    {
        // Interrupt and join are skipped when called from the receiver thread itself, since a
        // thread cannot usefully wait for its own end; that thread then leaves once
        // ReceiveXcpPacket returns false.
        if ( mRcvThread != null && Thread.currentThread() != mRcvThread )
        {
            mRcvThread.interrupt();
            try
            {
                // Waits at most one second; if the receiver is still blocked in a read after that,
                // the reference is dropped anyway.
                mRcvThread.join( 1000 );
            }
            catch (InterruptedException e)
            {
                IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            }
        }

        mRcvThread = null;
    }
    ////////////////////////////////////////////////////////////////////////////////////

    /*
     * Sending values and wait for DTO
     */
    public byte[] SendAndReceiveXcpData(byte[] cro, int timeout_ms)
    {
        // Frames cro behind a 4-byte little-endian header (length, then a zero counter), sends it
        // and waits up to timeout_ms for the next reply; a 3-byte command gives a 7-byte frame, 03
        // 00 00 00 then the three command bytes. Returns null with no channel, on timeout or on
        // any exception, which is only logged. Only one command should wait at a time, since the
        // queue holds replies of any command.
        byte[] BytesSent;
        byte[] resp = null;

        try
        {
            ByteBuffer byteBuffer;

            int croLength = cro.length;
            BytesSent = new byte[croLength + 4];
            byteBuffer = ByteBuffer.wrap(BytesSent);
            byteBuffer.order( ByteOrder.LITTLE_ENDIAN);
            // Only the low 16 bits of the length are written, so a command over 65535 bytes would
            // carry a truncated length.
            byteBuffer.putShort((short) croLength);
            byteBuffer.putShort((short) 0);
            // command bytes follow the 4-byte header (length, counter)
            System.arraycopy(cro, 0, BytesSent, 4, croLength);

            // Without a channel nothing is sent and the caller sees the same null as after a
            // timeout.
            if ( mSocketChannel == null ) return null;
            // Drops replies that arrived after an earlier command had already given up waiting.
            clearReceiveDto();
            mSocketChannel.send(BytesSent);

            if ( IPELog.IsTraceCategory( IPELog.LEVEL_EXTENDED ) )
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.SendAndReceiveXcpData(): Send: " + IPEUtils.UnicodeFormatter.bytesToHex(BytesSent));
            }

            // Blocks the calling thread until the receiver thread queues a reply, so this must
            // never run on the receiver thread itself.
            resp = WaitForXcpDto(timeout_ms);

            if (resp != null)
            {
                if (IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED))
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.SendAndReceiveXcpData(): Response: " + IPEUtils.UnicodeFormatter.bytesToHex(resp));
            }
            else
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.SendAndReceiveXcpData(): Response: null");
            }

            return resp;
        }
        catch (SocketException ex)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, ex );
        }
        catch (SocketTimeoutException ste)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, ste );
        }
        catch (IOException ioe)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, ioe );
        }
        catch ( Exception e )
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }

        return null;
    }

    /*
     * Wait for DTO
     */
    public byte[] WaitForXcpDto( int timeout )
    {
        // Returns the oldest queued reply, waiting up to timeout ms, or null on timeout; an
        // interrupt while waiting is logged and also yields null. A zero or negative timeout only
        // takes a reply that is already queued.
        try
        {
            return m_ReceivedDto.poll( timeout, TimeUnit.MILLISECONDS );
        }
        catch (InterruptedException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (NullPointerException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (BufferUnderflowException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch ( Exception e )
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        return null;
    }

    /**
     * Assigns the fields directly instead of through the setters, so no storage or card-usage
     * callback fires; storageState becomes UNKNOWN rather than the initial NONE.
     */
    public void ResetStates()
    {
        // needs default values
        storageState = IPEmotionXcpHandler.State.UNKNOWN;
        ringBufferState = -1;
        sdCardUsageInPercent = -1;
        lastRequestedTimeStamp = -1;

    }

    /*
     * Reconnect
     */
    public void CancelScheduledReconnect()
    {
        // Notifies both callbacks on every call, whether a reconnect is pending or not, then
        // cancels any task with interruption and shuts its executor down; disconnect runs this
        // before anything else.
        synchronized ( lockReconnect )
        {
            if ( getIPEHubBaseCallback() != null )
                getIPEHubBaseCallback().onStopMeasurementReconnect();
            if ( getIPEXCPCallback() != null )
                getIPEXCPCallback().onStopMeasurementReconnect();

            if ( m_reconnectFuture != null )
            {
                m_reconnectFuture.cancel( true );
                m_reconnectFuture = null;
            }

            if ( m_reconnectExecutor != null )
            {
                m_reconnectExecutor.shutdownNow();
                m_reconnectExecutor = null;
            }

        }
    }
    ////////////////////////////////////////

    /*
     * StillAliveCheck
     */
    public void TriggerStillAliveCheck()
    {
        // Replaces any earlier probe and runs CheckStillAlive at once on a fresh single-thread
        // executor. It must run off the receiver thread: the probe blocks on the reply queue,
        // which only the receiver thread fills, and that reply also resets the timeout counter in
        // ReceiveXcpPacket.
        try
        {
            synchronized ( lockStillAlive )
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.TriggerStillAliveCheck(): enter");
                CancelStillAliveCheck();
                m_stillAliveExecutor = Executors.newSingleThreadScheduledExecutor();
                m_stillAliveFuture = m_stillAliveExecutor.schedule(new StillAliveCheckRunnable(), 0, TimeUnit.MILLISECONDS);
            }
        }
        catch ( Exception e )
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
    }


    /**
     * Uses the timestamp command as the probe and drops its boolean result; whether the link lives
     * is decided in ReceiveXcpPacket by whether a packet or a second timeout comes next.
     */
    public void CheckStillAlive()
    {
        try
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.CheckStillAlive(): enter");

            ExecuteCommandGetTimeStamp();
        }
        catch ( Exception e )
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
    }


    /**
     * cancel(true) interrupts a probe still waiting in WaitForXcpDto, which then returns null;
     * TriggerStillAliveCheck calls this while already holding the same lock, which is allowed
     * because it is reentrant.
     */
    public void CancelStillAliveCheck()
    {
        synchronized ( lockStillAlive )
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.CancelStillAliveCheck(): enter");

            if ( m_stillAliveFuture != null )
            {
                m_stillAliveFuture.cancel( true );
                m_stillAliveFuture = null;
            }

            if ( m_stillAliveExecutor != null )
            {
                m_stillAliveExecutor.shutdownNow();
                m_stillAliveExecutor = null;
            }

        }
    }

    /**
     * Runs at once rather than after a delay: under lockReconnect it disconnects and then calls
     * Reconnect, which only notifies the callbacks. Measurement status 124 or 127 suppresses both
     * steps. When called from the receiver thread on a read error, the disconnect also runs on
     * that thread.
     */
    public void ScheduleDelayedReconnect()
    {
        try
        {
            synchronized ( lockReconnect )
            {
                int measurement_status = getMeasurementStatus();

                if ( measurement_status == 124 ||
                        measurement_status == 127 )
                {
                    return;
                }

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ScheduleDelayedReconnect(): enter");
                disconnect();
                Reconnect();
            }
        }
        catch (Exception e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
    }

    /**
     * Body of the receiver thread: resets statistics for a new session, then calls
     * ReceiveXcpPacket until the thread is interrupted or a call returns false. Thread.interrupted
     * clears the flag while checking it. An exception escaping the loop ends the thread after
     * logging, without a reconnect.
     */
    private void ReceiverThreadXcpMain()
    {
        try
        {
            resetStatistic( true );

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiverThreadXcpMain(): enter thread");

            m_consecutiveTimeoutCounter = 0;

            // Highest priority for the thread that drains the channel and dispatches DAQ data.
            Thread.currentThread().setPriority( Thread.MAX_PRIORITY );

            while (!Thread.interrupted() && ReceiveXcpPacket());
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiverThreadXcpMain(): thread interrupted");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (NullPointerException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (BufferUnderflowException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        catch (Exception e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
        finally
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiverThreadXcpMain(): finally leave thread");
        }
    }

    /**
     * Receive-loop timing figures in milliseconds, written on the receiver thread by
     * ReceiveXcpPacket, calcStatistic and resetStatistic.
     */
    long startTime;
    long endTime;
    long packetReceivedTime;
    long processingTime;
    /**
     * Running totals since the last statistics log; packetsReceived is the divisor of both
     * averages.
     */
    long packetsReceived = 0;
    long maxProcessingTime = 0;
    long sumProcessingTime = 0;
    /**
     * 0 means no packet has been seen in this session yet, so the first gap counts as 0.
     */
    long previousPacketReceivedTime = 0;
    long timeBetweenPackets;
    long sumTimeBetweenPackets = 0;
    long maxTimeBetweenPackets = 0;
    /**
     * Time of the last statistics log or reset; the next log is written once more than 60000 ms
     * have passed since it.
     */
    long previousTimeLogXcpStatistic = 0;

    /**
     * Reads one packet and dispatches it; true keeps the receiver loop going and false ends it.
     * The blocking read uses a copy of the channel reference taken under lockSocketState, so the
     * lock is not held while waiting and disconnect can close the channel meanwhile.
     */
    private boolean ReceiveXcpPacket()
    {
        try
        {
            startTime = System.currentTimeMillis();

            IPEmotionCommunicationChannel socketChannel;
            synchronized ( lockSocketState )
            {
                if ( mSocketChannel == null ) return false;
                socketChannel = mSocketChannel;
            }

            byte[] data = socketChannel.receiveXcpPacket();

            // A null read is treated as a lost link.
            if ( data == null )
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): data null ");
                ScheduleDelayedReconnect();
                return false;
            }

            packetReceivedTime = System.currentTimeMillis();

            m_consecutiveTimeoutCounter = 0;

            if ( IPELog.IsTraceCategory( IPELog.LEVEL_EXTENDED ) )
            {
                // Logs the first four bytes; Arrays.copyOf pads with zeros when the packet is
                // shorter.
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): read xcp packet: " + IPEUtils.UnicodeFormatter.bytesToHex(Arrays.copyOf(data, 4)));
            }

            // Only the first byte selects the route, read unsigned as 0 to 255; an empty packet
            // throws here and ends in the ArrayIndexOutOfBoundsException branch, which reconnects.
            int id = data[0] & 0xFF;

            if ( IPELog.IsTraceCategory( IPELog.LEVEL_EXTENDED ) )
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): id " + id);
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): xcp packet " + IPEUtils.UnicodeFormatter.bytesToHex(Arrays.copyOf(data, data.length)));
            }

            // Ids 0 to 251 are DAQ data, handed to the subclass with the packet's full length.
            if ( id <= 251 )
            {
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): DAQ ");
                onReceiveDaqCanData( data, data.length );
            }
            else if ( id == 253 ) // Event
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): EVENT ");
                OnReceiveEvent( data );
            }
            else if ( id <= 255 ) // DTO
            {
                // Reached for ids 252, 254 and 255: all three go to the reply queue that
                // SendAndReceiveXcpData waits on.
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): DTO ");
                OnReceiveDto( data );
            }
            else
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): id invalid ");
            }

            endTime = System.currentTimeMillis();
            // Statistics count only packets that were dispatched without an exception.
            this.calcStatistic(startTime, endTime, packetReceivedTime);

            return true;
        }
        catch (SocketException ex)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): SocketException ");
            // A reconnect follows only while the channel is still present and connected; after
            // disconnect has closed or cleared it, the loop just ends, so a deliberate close does
            // not start a reconnect.
            boolean lClosed = true;

            synchronized ( lockSocketState )
            {
                if ( ( mSocketChannel != null ) && ( mSocketChannel.isConnected() == true ) )
                    lClosed = false;
            }

            if ( !lClosed )
            {
                IPELog.error( IPETraceCategory.NORMAL, TAG, ex );
                ScheduleDelayedReconnect();
            }

            return false;
        }
        catch (SocketTimeoutException ste)
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): SocketTimeoutException ");

            // ComGate handlers reconnect on the first timeout and notify only the XCP callback.
            if ( isComGateHandler() )
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): ScheduleDelayedReconnect ");

                if ( getIPEXCPCallback() != null )
                    getIPEXCPCallback().onCANDataNotReceived();

                ScheduleDelayedReconnect();
                return false;
            }
            else
            {
                /* On the first timeout a still-alive request is sent to check whether the device
                 * still answers; a further consecutive timeout is treated as a lost connection. */

                m_consecutiveTimeoutCounter++;

                // Example: a timeout sets the counter to 1, a probe is sent and the loop goes on;
                // the probe's reply arrives as a DTO and sets the counter back to 0. If a second
                // timeout comes first, the counter reaches 2, the hub callback is told and a
                // reconnect follows.
                if ( m_consecutiveTimeoutCounter == 1 )
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): TriggerStillAliveCheck ");
                    TriggerStillAliveCheck();
                    return true;
                }
                else if ( m_consecutiveTimeoutCounter > 1 ) // trigger error
                {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): ScheduleDelayedReconnect ");

                    if ( getIPEHubBaseCallback() != null )
                        getIPEHubBaseCallback().onCANDataNotReceived();

                    ScheduleDelayedReconnect();
                    return false;
                }
            }
        }
        catch (IOException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            ScheduleDelayedReconnect();
            return false;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // This and the next three handlers reconnect but do not return, so they fall through
            // to the final return false.
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            ScheduleDelayedReconnect();
        }
        catch (NullPointerException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            ScheduleDelayedReconnect();
        }
        catch (BufferUnderflowException e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            ScheduleDelayedReconnect();
        }
        catch (Exception e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
            // Only the generic branch also reports the failure to the app message list.
            addToMessageList("IPEmotionXcpHandler.ReceiveXcpPacket Exception", MessageDetail.MessageType.MESSAGE_ERROR);
            ScheduleDelayedReconnect();
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.ReceiveXcpPacket(): return false ");
        return false;
    }

    /**
     * Called on the receiver thread for ids 0 to 251 with the whole packet, len being data.length;
     * slow work here delays every following read and shows up in the processing-time statistics.
     */
    public abstract void onReceiveDaqCanData(byte[] data, int len);

    public void OnReceiveDto(byte[] data)
    {
        // add never blocks or fails on this unbounded queue; replies collect until the next
        // command clears them.
        m_ReceivedDto.add(data);
    }

    public void clearReceiveDto()
    {
        m_ReceivedDto.clear();
    }

    /**
     * Event packets need at least two bytes; the second selects the event, only code 254 is
     * handled, going to onReceiveUserEvent, and other codes are dropped without a trace.
     */
    private void OnReceiveEvent(byte[] data)
    {
        if ( data.length < 2 )
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnReceiveEvent(): data lenghth too short ");
            return;
        }

        int eventCode = data[1] & 0xFF;

        switch ( eventCode )
        {
            case 254:
            {
                onReceiveUserEvent( data );
                break;
            }
        }
    }

    /**
     * Gets the whole event packet on the receiver thread, with data[1] equal to 254.
     */
    public abstract void onReceiveUserEvent(byte[] data);

    /////////////////////////////////////////////////////////////////////////

    /*
     * Reconnect thread
     */
    private class ReconnectXcpRunnable implements Runnable
    {
        /**
         * Wraps Reconnect so it can run on an executor thread.
         */
        public void run()
        {
            Reconnect();
        }
    }

    /**
     * Opens nothing itself: it asks the hub callback to reconnect, or, if none is set, the XCP
     * callback, which is also sent onIPEWIFIIPaddressChange. Exceptions thrown by the callbacks
     * are logged and dropped.
     */
    public void Reconnect()
    {
        try
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.Reconnect(): enter");

            if ( getIPEHubBaseCallback() != null )
                getIPEHubBaseCallback().onXCPReconnect();
            else if ( getIPEXCPCallback() != null )
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "handlerConnect getIPEXCPCallback");
                getIPEXCPCallback().onXCPReconnect();
                getIPEXCPCallback().onIPEWIFIIPaddressChange(); // Updated IPEWIFI IPAddress
            }
        }
        catch (Exception e)
        {
            IPELog.error( IPETraceCategory.NORMAL, TAG, e );
        }
    }
    /////////////////////////////////////////////

    /*
     * Receiver thread
     */
    private class ReceiveXcpRunnable implements Runnable
    {
        /**
         * Runs the receiver loop; startThread makes one instance per thread.
         */
        public void run()
        {
            ReceiverThreadXcpMain();
        }
    }
    ////////////////////////////////////////////////////////////////////////

    /*
     * StillAliveCheck thread
     */
    private class StillAliveCheckRunnable implements Runnable
    {
        /**
         * Runs one probe; TriggerStillAliveCheck schedules it with no delay.
         */
        public void run()
        {
            CheckStillAlive();
        }
    }
    //////////////////////////////////////////////////////////////

    public State getStorageState() {
        return storageState;
    }

    /**
     * Notifies only on a real change, so setting the same state again is silent; comparison by
     * reference is exact for enum values.
     */
    public void setStorageState(State state) {
        if(storageState != state) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setStorageState(): enter");
            storageState = state;
            OnStorageStateChanged(storageState);
        }
    }

    /**
     * Maps a raw byte: 0 gives INACTIVE, 1 gives ACTIVE, any other value, -1 for example, gives
     * UNKNOWN.
     */
    public void setStorageState(byte state) {
        switch(state) {
            case 0:
                setStorageState(State.INACTIVE);
                break;
            case 1:
                setStorageState(State.ACTIVE);
                break;
            default:
                setStorageState(State.UNKNOWN);
                break;
        }
    }

    public byte getCardUsageInPercent() {
        return sdCardUsageInPercent;
    }

    public void setCardUsageInPercent(byte cardUsage)
    {
        // The change callback fires only when the value differs, and it receives the current
        // ringBufferState along with the new usage.
        if( sdCardUsageInPercent != cardUsage ) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setCardUsageInPercent(): enter");
            sdCardUsageInPercent = cardUsage;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setCardUsageInPercent.sdCardUsageInPercent: " + sdCardUsageInPercent);

            OnCardUsageChanged( cardUsage, ringBufferState, false );
        }
    }
    /**
     * Same as the one-argument form but passes showMsg on to OnCardUsageChanged.
     */
    public void setCardUsageInPercent(byte cardUsage, boolean showMsg)
    {
        if( sdCardUsageInPercent != cardUsage ) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setCardUsageInPercent(msg): enter");
            sdCardUsageInPercent = cardUsage;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setCardUsageInPercent(msg).sdCardUsageInPercent: " + sdCardUsageInPercent);

            OnCardUsageChanged( cardUsage, ringBufferState, showMsg );

        }
    }
    /////////////////////////////////////////////

    public void OnStorageStateChanged(State storageState) {
        // Forwards to the hub callback only.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnStorageStateChanged(): enter");
        if(getIPEHubBaseCallback() != null)
            getIPEHubBaseCallback().onStorageStateChanged(storageState);
    }
    /////////////////////////////////////////

    private void OnCardUsageChanged( int cardUsage, byte ringBufferState, boolean showMsg )
    {
        // Reorders the arguments for the callback: ring buffer state first, then the usage widened
        // to int, then the current storage state.
        if(getIPEHubBaseCallback() != null)
            getIPEHubBaseCallback().onCardUsageChanged(ringBufferState, cardUsage, getStorageState());
    }

    /**
     * Unlike most notifications here, sent to both callbacks when both are set.
     */
    public void OnConnectionStateChanged( boolean connectionState )
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnConnectionStateChanged(): enter");

        if ( getIPEHubBaseCallback() != null )
            getIPEHubBaseCallback().onConnectionStateChanged( connectionState );
        if ( getIPEXCPCallback() != null )
            getIPEXCPCallback().onConnectionStateChanged( connectionState );
    }

    /*OnXCPConnectionStateChanged */
    public void OnXCPConnectionStateChanged( boolean connectionState )
    {
        // Acts only on true; false is logged and otherwise ignored.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPConnectionStateChanged(): enter");
        if(connectionState) {
            if ( getIPEHubBaseCallback() != null )
                getIPEHubBaseCallback().isPreferredXCPConnection();
            else if ( getIPEXCPCallback() != null )
                getIPEXCPCallback().isPreferredXCPConnection();
        }
    }
    /////////////////////////////////////////

    public void OnTimeStampResultNotify( long lTimeStamp )
    {

    }

    public void OnTextMarkerResultNotify( boolean bResult )
    {
        // Forwarded to the hub callback only.
        if ( getIPEHubBaseCallback() != null )
            getIPEHubBaseCallback().OnTextMarkerResultNotify( bResult );
    }

    /**
     * Stores the opposite of the reported state: ACTIVE stores INACTIVE and any other value stores
     * ACTIVE. On ACTIVE, a PRIMARY tablet drops to UNKNOWN and the hub callback hears
     * onIPEHub2Busy; otherwise, unless the shared instance already is the secondary handler,
     * measurement stops on the shared instance and starts on a new secondary handler.
     */
    public void OnXCPServiceStateChanged(State state) {
        if(state == State.ACTIVE) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPServiceStateChanged(): XCP Service Active");
            setXCPServiceState(State.INACTIVE);
            if(getTabletType() == TABLET_TYPE.PRIMARY) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPServiceStateChanged(): XCP Service Multi tablet is not enabled/supported");
                setTabletType(TABLET_TYPE.UNKNOWN);
                if(getIPEHubBaseCallback() != null)
                    getIPEHubBaseCallback().onIPEHub2Busy();

            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPServiceStateChanged(): XCP Service Multi tablet is enabled");
                if(!(IPEmotionXcpHandler.getInstance() instanceof IPEmotionXcpHandlerIpeHubSecondary)) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPServiceStateChanged(): Start XCP secondary service");
                    IPEmotionXcpHandler.getInstance().stopMeasurement();
                    IPEmotionXcpHandlerIpeHubSecondary.getNewInstance().startMeasurement();
                }
            }
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.OnXCPServiceStateChanged(): XCP Service Inactive");
            setXCPServiceState(State.ACTIVE);
        }
    }

    /**
     * Plain setter; no callback fires.
     */
    public void setXCPServiceState(State state)
    {
        xcp_Service_State = state;
    }

    public State getXCPServiceState()
    {
        return xcp_Service_State;
    }

    public int getMeasurementStatus()
    {
        return measurementStatus;
    }

    /**
     * Notifies on change only, to the hub callback or else the XCP callback; the stored value also
     * gates ScheduleDelayedReconnect.
     */
    public void setMeasurementStatus(int lStatus)
    {
        if(measurementStatus != lStatus) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandler.setMeasurementStatus(): enter");
            measurementStatus = lStatus;
            if ( getIPEHubBaseCallback() != null )
                getIPEHubBaseCallback().onXCPHandlerMeasurementStatus( measurementStatus );
            else if ( getIPEXCPCallback() != null )
                getIPEXCPCallback().onXCPHandlerMeasurementStatus( measurementStatus );
        }
    }

    /*
     * XCP Commands
     */
    public boolean ExecuteCommandXcpConnect() {
        // Succeeds only when a reply arrives within 2000 ms and its first byte is 255; a null,
        // empty or other reply gives false. The connect, disconnect and sync-mode commands below
        // use the same test.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandXcpConnect(): enter");
        byte[] response = SendAndReceiveXcpData( IPEmotionXcpCommandFactory.XCP_CONNECT, 2000 );

        if(IPELog.IsTraceCategory(IPELog.LEVEL_EXTENDED)) {
            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "IPEmotionXcpSocket.ExecuteCommandXcpConnect(): response " + IPEUtils.UnicodeFormatter.bytesToHex(response));
        }

        if ( response == null || response.length < 1 || ( ( response[0] & 0xFF) != 255 ) ) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandXcpConnect(): command failed");
            return false;
        }

        return true;
    }

    public boolean ExecuteCommandXcpDisconnect() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandXcpDisconnect(): enter");
        byte[] response = SendAndReceiveXcpData( IPEmotionXcpCommandFactory.XCP_DISCONNECT, 2000 );

        if ( response == null || response.length < 1 || ( ( response[0] & 0xFF) != 255 ) ) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandXcpDisconnect(): command failed");
            return false;
        }

        return true;
    }

    public boolean ExecuteCommandStartSyncMode() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandStartSyncMode(): enter");
        byte[] response = SendAndReceiveXcpData( IPEmotionXcpCommandFactory.XCP_START_STOP_SYNCH_MODE_START, 2000 );

        if (response == null || response.length < 1 || ((response[0] & 0xFF) != 255)) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandStartSyncMode(): command failed");
            return false;
        }

        return true;
    }

    public boolean ExecuteCommandStopSyncMode() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandStopSyncMode(): enter");
        byte[] response = SendAndReceiveXcpData( IPEmotionXcpCommandFactory.XCP_START_STOP_SYNCH_MODE_STOP, 2000 );

        if (response == null || response.length < 1 || ((response[0] & 0xFF) != 255)) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpSocket.ExecuteCommandStopSyncMode(): command failed");
            return false;
        }

        return true;
    }

    /**
     * Returns false at once when the channel is not connected; mSocketChannel must be non-null
     * when this is called.
     */
    public boolean ExecuteCommandGetTimeStamp()
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetTimeStamp(): enter");

        if ( ! mSocketChannel.isConnected() )
            return false;

        boolean bResult = false;

        byte[] response = SendAndReceiveXcpData(IPEmotionXcpCommandFactory.XCP_DEVICE_GET_TIMESTAMP, 2000);

        // Needs at least 10 bytes because the 8-byte value starts at offset 2, filling bytes 2 to
        // 9 in little-endian order; bytes 0 and 1 are not part of it.
        if ( ( response != null ) && ( response.length >= 10 ) && ( ( response[0] & 0xFF) == 255 ) )
        {
            ByteBuffer byteBuffer;
            byteBuffer = ByteBuffer.wrap( response );
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // The absolute getLong leaves the buffer position unchanged.
            lastRequestedTimeStamp = byteBuffer.getLong( 2 );
            OnTimeStampResultNotify( lastRequestedTimeStamp );
            bResult = true;
        }
        else
        {
            // -1 marks the failed request for later readers of lastRequestedTimeStamp.
            lastRequestedTimeStamp = -1;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetTimeStamp(): send command failed");
        }

        return bResult;
    }

    /**
     * Subclass hooks; OnXCPServiceStateChanged calls them on the shared handler and on a new
     * secondary handler.
     */
    abstract public void startMeasurement();
    abstract public void stopMeasurement();

    /**
     * Updates gap and processing figures for one packet and logs maxima and averages once more
     * than 60000 ms have passed since the last log. Example: packets received at 1000, 1050 and
     * 1120 ms after a session start give gaps 0, 50 and 70, so the maximum is 70 and the average
     * 120 / 3 = 40 ms. Processing time is end minus receive time, so it excludes the blocking
     * read.
     */
    void calcStatistic(long start, long end, long packetReceivedTime) {
        if ( previousPacketReceivedTime <= 0 ) {
            timeBetweenPackets = 0;
        } else {
            timeBetweenPackets = packetReceivedTime - previousPacketReceivedTime;
        }

        packetsReceived++;
        previousPacketReceivedTime = packetReceivedTime;

        processingTime = end - packetReceivedTime;

        if ( processingTime > maxProcessingTime ) {
            maxProcessingTime = processingTime;
        }

        if ( timeBetweenPackets > maxTimeBetweenPackets ) {
            maxTimeBetweenPackets = timeBetweenPackets;
        }

        sumTimeBetweenPackets += timeBetweenPackets;
        sumProcessingTime += processingTime;

        long logDiff = end - previousTimeLogXcpStatistic;

        if ( logDiff > 60000 ) {
            double avgTimeBetweenPackets = (double) sumTimeBetweenPackets / (double) packetsReceived;
            double avgProcessingTime = (double) sumProcessingTime / (double) packetsReceived;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, String.format("IPEmotionXcpSocket.calcStatistic(): Packets received: %d  in %d ms", packetsReceived, end - previousTimeLogXcpStatistic) );
            IPELog.trace(IPETraceCategory.NORMAL, TAG, String.format("IPEmotionXcpSocket.calcStatistic(): Time between packets: Max: %d(ms) ; Avg: %.2f(ms)", maxTimeBetweenPackets, avgTimeBetweenPackets ));
            IPELog.trace(IPETraceCategory.NORMAL, TAG, String.format("IPEmotionXcpSocket.calcStatistic(): Processing time: Max: %d(ms) ; Avg: %.2f(ms)", maxProcessingTime, avgProcessingTime ));
            // Keeps previousPacketReceivedTime, so the next gap is still measured from the last
            // packet.
            resetStatistic( false );
        }
    }

    /**
     * With sessionStart true the last receive time is cleared too, so the first packet of a new
     * receiver thread counts a 0 gap instead of the time spent disconnected.
     */
    void resetStatistic(boolean sessionStart) {
        if ( sessionStart ) {
            previousPacketReceivedTime = 0;
        }

        previousTimeLogXcpStatistic = System.currentTimeMillis();

        maxProcessingTime = 0;
        maxTimeBetweenPackets = 0;
        packetsReceived = 0;
        sumProcessingTime = 0;
        sumTimeBetweenPackets = 0;
    }

    /**
     * Read by connect each time a new channel is set up.
     */
    abstract protected String getHostIp();
    abstract protected int getHostPort();

    protected void addToMessageList(String msg, MessageDetail.MessageType messageType)
    {
        // Hub callback first; the message is dropped when neither callback is set.
        if(getIPEHubBaseCallback() != null)
            getIPEHubBaseCallback().addToAppMessageList(msg, messageType);
        else if ( getIPEXCPCallback() != null )
            getIPEXCPCallback().addToAppMessageList(msg, messageType);
    }

    protected boolean isPreferredXCPConnection()
    {
        // Hub callback first; false when no callback is set.
        if ( getIPEHubBaseCallback() != null )
            return getIPEHubBaseCallback().isPreferredConnection();
        else if ( getIPEXCPCallback() != null )
            return getIPEXCPCallback().isPreferredConnection();
        return false;
    }

    /**
     * Called by connect for every new connection.
     */
    abstract public IPEmotionCommunicationChannel createSocketChannel();

    public IPEmotionCommunicationChannel getSocketChannel() {
        return mSocketChannel;
    }

    protected static void setInstance(IPEmotionXcpHandler _handler)
    {
        // Derives isComGateHandler from the concrete type, which selects the timeout handling in
        // ReceiveXcpPacket; _handler must not be null, since both branches call a method on it.
        handler = _handler;
        if(handler instanceof IPEmotionXcpHandlerComGate)
            handler.setIsComGateHandler(true);
        else
            handler.setIsComGateHandler(false);
    }

    public static IPEmotionXcpHandler getInstance()
    {
        // Null until setInstance has run.
        return handler;
    }

    protected void setIsComGateHandler(boolean is_ComGateHandler) {
        this.isComGateHandler = is_ComGateHandler;
    }

    protected boolean isComGateHandler() {
        return isComGateHandler;
    }

    /*
     * Callbacks
     */

    private interface IPEXCPCommonCallBack {
        /**
         * Notifications shared by both callback kinds; the interface is private but reachable
         * through the two public interfaces that extend it.
         */
        void  onIPEWIFIIPaddressChange();
        void  onConnectionStateChanged(boolean connected);
        void  onXCPReconnect();
        /**
         * Returns nothing and is used as a notice by OnXCPConnectionStateChanged, while
         * isPreferredConnection below answers the query.
         */
        void  isPreferredXCPConnection();
        void  addToAppMessageList(String message, MessageDetail.MessageType messageType);
        void  onXCPHandlerInstanceChanged();
        void  onXCPHandlerMeasurementStatus(int measurementStatus);
        void  onStopMeasurementReconnect();
        boolean isPreferredConnection();
    }
    /**
     * Hub-side listener; besides the common notices it receives storage state, card usage, busy
     * and text-marker results.
     */
    public interface IPEHubBaseCallback extends IPEXCPCommonCallBack {
        void  onCANDataReceived(BigDecimal timeStamp, int daqLoopCounter, long totalReceivedFrames, long timeDifference);
        void  onCardUsageChanged(byte ringBufferState, int cardUsage, State storageState);
        void  onStorageStateChanged(State state);
        void  startCheckOfIPEHub2Status();
        void  stopCheckOfIPEHub2Status();
        void  onIPEHub2Busy();
        void  onCANDataNotReceived();
        void  OnTextMarkerResultNotify(boolean bResult);

    }

    /**
     * XCP-side listener; it receives onCANDataNotReceived on a ComGate timeout, besides the common
     * notices.
     */
    public interface IPEXCPCallback extends IPEXCPCommonCallBack {
        int onXCPDataRead(int daqIndex, int odtIndex, int idIdentification, int payloadDataLength, byte[] payload, long dynamicTimeStamp);
        void onXCPDAQLoopStart();
        void onXCPDAQLoopFinished();
        void onCANDataNotReceived();
        int getXCPMaxIndex();
        int getDAQListCount();
        int getMediumDAQChannelCount();
        int getSlowDAQChannelCount();
    }

    protected IPEHubBaseCallback getIPEHubBaseCallback() {
        return mCallback;
    }

    public void setIPEHubBaseCallback(IPEHubBaseCallback listener) {
        // Calls onXCPHandlerInstanceChanged on the new listener at once, so listener must not be
        // null; a former listener is not notified.
        this.mCallback = listener;
        mCallback.onXCPHandlerInstanceChanged();
    }

    protected IPEXCPCallback getIPEXCPCallback() {
        return mXCPCallback;
    }

    public void setIPEXCPCallback(IPEXCPCallback listener) {
        // Calls onXCPHandlerInstanceChanged on the new listener at once, so listener must not be
        // null.
        this.mXCPCallback = listener;
        mXCPCallback.onXCPHandlerInstanceChanged();
    }

    protected boolean isIPEhub2HotspotMode() {
        return IS_IPEHUB2_HOTSPOT_MODE;
    }

    protected boolean isIPEWifiMode() { return IS_IPEWIFI_HOTSPOT_MODE; }

    public void setIsIPEhub2HotspotMode(boolean isIpehub2HotspotMode) {
        this.IS_IPEHUB2_HOTSPOT_MODE = isIpehub2HotspotMode;
    }
    public void setIsIPEWifiHotspotMode(boolean isIpehub2HotspotMode) {
        this.IS_IPEWIFI_HOTSPOT_MODE = isIpehub2HotspotMode;
    }

    public void setXCPIPAddress(String xcpipAddress) {
        this.xcp_IP_ADDRESS = xcpipAddress;
    }

    protected String getXCPIPAddress() {
        return xcp_IP_ADDRESS;
    }

}
