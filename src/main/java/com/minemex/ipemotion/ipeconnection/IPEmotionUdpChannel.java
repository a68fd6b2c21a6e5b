package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * XCP on UDP: one frame per datagram. With a host the socket is connected to it (ComGate, IPE
 * WiFi), so only that peer's datagrams are taken. With an empty host the channel only listens on
 * the given local port (secondary tablet, which takes the DAQ packets the hub sends to that port)
 * and cannot send.
 */
public class IPEmotionUdpChannel implements IPEmotionCommunicationChannel
{
    private final String TAG = "IPEmotionUdpChannel";

    /**
     * Largest UDP payload.
     */
    private static final int MAX_DATAGRAM_SIZE = 65535;

    private String mHost;
    private int mPort;
    private volatile DatagramSocket mSocket = null;
    private final byte[] mReceiveBuffer = new byte[MAX_DATAGRAM_SIZE];

    @Override
    public void setup(String host, int port)
    {
        mHost = host;
        mPort = port;
    }

    @Override
    public void connect() throws IOException
    {
        disconnect();
        boolean listenOnly = mHost == null || mHost.isEmpty();
        DatagramSocket socket = listenOnly ? new DatagramSocket(mPort) : new DatagramSocket();
        try
        {
            if ( !listenOnly )
                socket.connect(new InetSocketAddress(InetAddress.getByName(mHost), mPort));
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
        mSocket = socket;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionUdpChannel.connect(): "
                + (listenOnly ? "listening on port " + mPort : "connected to " + mHost + ":" + mPort));
    }

    @Override
    public void disconnect()
    {
        DatagramSocket socket = mSocket;
        mSocket = null;
        if ( socket != null )
        {
            socket.close();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionUdpChannel.disconnect(): closed");
        }
    }

    @Override
    public boolean isConnected()
    {
        DatagramSocket socket = mSocket;
        return socket != null && !socket.isClosed();
    }

    @Override
    public void send(byte[] frame) throws IOException
    {
        DatagramSocket socket = mSocket;
        if ( socket == null || !socket.isConnected() )
            throw new SocketException("UDP channel has no peer to send to");
        socket.send(new DatagramPacket(frame, frame.length));
    }

    /**
     * Datagrams too short for their header, or for the LEN it gives, are skipped.
     */
    @Override
    public byte[] receiveXcpPacket() throws IOException
    {
        DatagramSocket socket = mSocket;
        if ( socket == null )
            throw new SocketException("UDP channel not connected");

        while ( true )
        {
            DatagramPacket datagram = new DatagramPacket(mReceiveBuffer, mReceiveBuffer.length);
            socket.receive(datagram);
            int length = datagram.getLength();
            if ( length >= XCP_HEADER_SIZE )
            {
                int packetLength = (mReceiveBuffer[0] & 0xFF) | ((mReceiveBuffer[1] & 0xFF) << 8);
                if ( packetLength > 0 && XCP_HEADER_SIZE + packetLength <= length )
                    return Arrays.copyOfRange(mReceiveBuffer, XCP_HEADER_SIZE, XCP_HEADER_SIZE + packetLength);
            }
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionUdpChannel.receiveXcpPacket(): malformed datagram of " + length + " bytes skipped");
        }
    }
}
