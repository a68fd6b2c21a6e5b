package com.minemex.ipemotion.ipeconnection;

import java.io.IOException;

/**
 * One XCP on Ethernet link, as used by {@link IPEmotionXcpHandler}. Every packet on the wire is
 * framed as {@code [LEN u16 LE][CTR u16 LE][packet]}, LEN being the size of the packet alone.
 * {@link #send(byte[])} takes a frame with this header already in place; {@link #receiveXcpPacket()}
 * returns one packet without it.
 *
 * <p>A channel can be used again: the handlers may call setup and connect on the same object after
 * a disconnect.</p>
 */
public interface IPEmotionCommunicationChannel
{
    /**
     * Size of the Ethernet header (LEN and CTR) in front of every XCP packet.
     */
    int XCP_HEADER_SIZE = 4;

    /**
     * Read timeout of {@link #receiveXcpPacket()} in ms. IPEmotionXcpHandler treats the first
     * timeout of a hub link as a reason for a still-alive request and a second one in a row as a
     * lost link; on a ComGate link the first timeout already means a lost link.
     */
    int RECEIVE_TIMEOUT_MS = 2000;

    /**
     * Stores the address used by the next {@link #connect()}.
     *
     * @param host host name or IP address of the device, empty for a channel that only listens
     * @param port port of the device, or the local port to listen on when host is empty
     */
    void setup(String host, int port);

    /**
     * Opens the link to the address given to {@link #setup(String, int)}.
     *
     * @throws IOException if the link cannot be opened
     */
    void connect() throws IOException;

    /**
     * Closes the link. A read blocked in {@link #receiveXcpPacket()} then ends with a
     * SocketException while {@link #isConnected()} is false.
     */
    void disconnect();

    /**
     * @return true while the link is open
     */
    boolean isConnected();

    /**
     * Sends one complete frame, header included.
     *
     * @param frame the header and the packet
     * @throws IOException if the frame cannot be sent, a SocketException if the link is not open
     */
    void send(byte[] frame) throws IOException;

    /**
     * Waits for the next packet.
     *
     * @return the packet without its header, exactly LEN bytes long; null when the device closed
     * the link
     * @throws java.net.SocketTimeoutException if nothing arrived within {@link #RECEIVE_TIMEOUT_MS}
     * @throws IOException on any other failure, a SocketException when the link is closed
     */
    byte[] receiveXcpPacket() throws IOException;
}
