package com.minemex.ipemotion.ipeconnection;

/**
 * The XCP command packets (CTO) the handlers send. Each array is the bare packet: the handlers put
 * the Ethernet header {@code [LEN u16 LE][CTR u16 LE = 0]} in front of it. Command codes are those
 * of the ASAM XCP standard; where the devices use a command in their own way this is said below.
 * Multi-byte values are little endian unless stated.
 *
 * <p>The handlers write into some of these arrays without copying them (the DAQ list number into
 * byte 3, a size into bytes 4 to 7), so the values written stay in the shared array until the next
 * write.</p>
 *
 * <p>Replies the handlers expect: byte 0 = 0xFF (positive response) for every command; other bytes
 * as given per command. A reply carries no counter: the app takes the next reply packet (first byte
 * 0xFC, 0xFE or 0xFF) as the answer to the command it is waiting for.</p>
 */
public final class IPEmotionXcpCommandFactory
{
    private IPEmotionXcpCommandFactory()
    {
    }

    /**
     * CONNECT, mode 0 (normal): {@code FF 00}. Reply: {@code FF ...} (only byte 0 is checked).
     */
    public static final byte[] XCP_CONNECT = { (byte) 0xFF, 0x00 };

    /**
     * DISCONNECT: {@code FE}. Reply: {@code FF}.
     */
    public static final byte[] XCP_DISCONNECT = { (byte) 0xFE };

    /**
     * GET_STATUS: {@code FD}, sent by the IPEhub2 identify probe in a datagram of its own to UDP port
     * 5553 of the hub. Reply datagram {@code [LEN][CTR][packet]} with a packet of at least 8 bytes
     * (the app reads 15 datagram bytes at most and ignores the last 4 of what it read): byte 0 =
     * 0xFF, byte 2 bit 0 = multi-tablet display supported, byte 3 bit 4 = additional connection
     * possible (1: this tablet becomes the primary one and connects; 0: the hub is in use by another
     * tablet), byte 3 bits 1 to 3 = service status (only logged).
     */
    public static final byte[] XCP_IDENTIFY = { (byte) 0xFD };

    /**
     * GET_ID with the device-specific identification type 0x80 (device state record):
     * {@code FA 80}. Reply: {@code FF 00 00 00} then the record length as u32 at bytes 4 to 7; the
     * app needs at least 8 bytes and a length of at least 8.
     */
    public static final byte[] XCP_DEVICE_GET_ID = { (byte) 0xFA, (byte) 0x80 };

    /**
     * GET_DAQ_CLOCK: {@code DC}. Device-specific reply: byte 0 = 0xFF, byte 1 unused, bytes 2 to 9 =
     * the device time stamp as i64; at least 10 bytes.
     */
    public static final byte[] XCP_DEVICE_GET_TIMESTAMP = { (byte) 0xDC };

    /**
     * UPLOAD of the device state record, device-specific form: {@code F5 00 00 00} then the record
     * length (from the GET_ID reply) as u32 at bytes 4 to 7, written by the handler. Reply: at least
     * 16 bytes, byte 0 = 0xFF, bytes 1 to 3 unused, the record from byte 4; the app reads byte 9 =
     * storage state (0 inactive, 1 active, else unknown), byte 10 = SD card usage in percent,
     * byte 11 = ring-buffer state.
     */
    public static final byte[] XCP_DEVICE_IPE_UPLOAD = { (byte) 0xF5, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * DOWNLOAD, device-specific form: only these 4 bytes {@code F0 00 00 00} are sent, followed by
     * the block length as u32 and the block (the text marker: i64 time stamp, u32 text length, the
     * text in UTF-16LE). Reply: {@code FF}.
     */
    public static final byte[] XCP_DEVICE_IPE_DOWNLOAD = { (byte) 0xF0, 0x00, 0x00, 0x00 };

    /**
     * SET_MTA announcing the size of the next download: {@code F6 00 00 00} then the size as u32 at
     * bytes 4 to 7 (the address field), written by the handler. Reply: {@code FF}.
     */
    public static final byte[] XCP_DEVICE_SET_MTA = { (byte) 0xF6, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * GET_DAQ_LIST_INFO: {@code D8 00 00 nn}, nn = DAQ list number 0 to 2 (byte 3, written by the
     * handler; byte 2 stays 0). Reply: {@code FF ...} (only byte 0 is checked).
     */
    public static final byte[] XCP_GET_DAQ_LIST_INFO = { (byte) 0xD8, 0x00, 0x00, 0x00 };

    /**
     * START_STOP_DAQ_LIST, mode 1 (start): {@code DE 01 00 nn}, nn = DAQ list number in byte 3 as
     * for {@link #XCP_GET_DAQ_LIST_INFO}. Reply: {@code FF ...}.
     */
    public static final byte[] XCP_START_STOP_DAQ_LIST_MODE_START = { (byte) 0xDE, 0x01, 0x00, 0x00 };

    /**
     * START_STOP_DAQ_LIST, mode 0 (stop): {@code DE 00 00 nn}. Any non-empty reply is accepted.
     */
    public static final byte[] XCP_START_STOP_DAQ_LIST_MODE_STOP = { (byte) 0xDE, 0x00, 0x00, 0x00 };

    /**
     * START_STOP_SYNCH, mode 1 (start): {@code DD 01}; the device starts sending DAQ packets.
     * Reply: {@code FF}.
     */
    public static final byte[] XCP_START_STOP_SYNCH_MODE_START = { (byte) 0xDD, 0x01 };

    /**
     * START_STOP_SYNCH, mode 0 (stop all): {@code DD 00}. Reply: {@code FF}.
     */
    public static final byte[] XCP_START_STOP_SYNCH_MODE_STOP = { (byte) 0xDD, 0x00 };

    /**
     * USER_CMD, device-specific sub-command 0x01 (storing mode), 1 = start recording on the device:
     * {@code F1 01 01}. Reply: {@code FF}.
     */
    public static final byte[] XCP_STORING_MODE_START = { (byte) 0xF1, 0x01, 0x01 };

    /**
     * USER_CMD, sub-command 0x01 (storing mode), 0 = stop recording: {@code F1 01 00}.
     * Reply: {@code FF}.
     */
    public static final byte[] XCP_STORING_MODE_STOP = { (byte) 0xF1, 0x01, 0x00 };
}
