package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * XCP on TCP (IPEhub2): the frames follow each other on one stream. A read timeout may fall in the
 * middle of a frame; the bytes read so far are kept and the next call goes on with them.
 * setup, connect and disconnect come from the handler under its lock, receiveXcpPacket from its
 * receiver thread only, send from any thread.
 */
public class IPEmotionTcpChannel implements IPEmotionCommunicationChannel
{
    private final String TAG = "IPEmotionTcpChannel";

    /**
     * Time in ms a connect may take.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private String mHost;
    private int mPort;
    private volatile Socket mSocket = null;
    private volatile InputStream mInput = null;
    private volatile OutputStream mOutput = null;
    private final Object mSendLock = new Object();

    /* frame being read: its header, then its packet */
    private final byte[] mHeader = new byte[XCP_HEADER_SIZE];
    private int mHeaderRead = 0;
    private byte[] mPacket = null;
    private int mPacketRead = 0;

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
        Socket socket = new Socket();
        InputStream input;
        OutputStream output;
        try
        {
            socket.connect(new InetSocketAddress(mHost, mPort), CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            input = socket.getInputStream();
            output = socket.getOutputStream();
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
        mHeaderRead = 0;
        mPacket = null;
        mPacketRead = 0;
        mSocket = socket;
        mInput = input;
        mOutput = output;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionTcpChannel.connect(): connected to " + mHost + ":" + mPort);
    }

    @Override
    public void disconnect()
    {
        Socket socket = mSocket;
        mSocket = null;
        mInput = null;
        mOutput = null;
        if ( socket != null )
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionTcpChannel.disconnect(): closed");
        }
    }

    @Override
    public boolean isConnected()
    {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(byte[] frame) throws IOException
    {
        OutputStream output = mOutput;
        if ( output == null )
            throw new SocketException("TCP channel not connected");
        // commands may come from several threads; each frame goes out whole
        synchronized ( mSendLock )
        {
            output.write(frame);
            output.flush();
        }
    }

    @Override
    public byte[] receiveXcpPacket() throws IOException
    {
        InputStream input = mInput;
        if ( input == null )
            throw new SocketException("TCP channel not connected");

        while ( mHeaderRead < XCP_HEADER_SIZE )
        {
            int n = input.read(mHeader, mHeaderRead, XCP_HEADER_SIZE - mHeaderRead);
            if ( n < 0 )
                return null;
            mHeaderRead += n;
        }
        if ( mPacket == null )
            mPacket = new byte[(mHeader[0] & 0xFF) | ((mHeader[1] & 0xFF) << 8)];
        while ( mPacketRead < mPacket.length )
        {
            int n = input.read(mPacket, mPacketRead, mPacket.length - mPacketRead);
            if ( n < 0 )
                return null;
            mPacketRead += n;
        }

        byte[] packet = mPacket;
        mHeaderRead = 0;
        mPacket = null;
        mPacketRead = 0;
        return packet;
    }
}
