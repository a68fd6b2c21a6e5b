package device;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the logger device (test scope, not part of the app): its XCP on Ethernet services.
 * Every packet goes in a frame {@code [LEN u16 LE][CTR u16 LE][packet]}; the commands are those of
 * the app's IPEmotionXcpCommandFactory, dispatched on their first byte.
 * <ul>
 * <li>UDP 5553: the IPEhub2's identify probe (GET_STATUS), answered "primary, connection
 * possible".</li>
 * <li>TCP 5555: the IPEhub2: CONNECT, GET_ID, UPLOAD of the state record (storage state, SD usage,
 * ring buffer), GET_DAQ_CLOCK, SYNCH start/stop, storing mode start/stop, SET_MTA and DOWNLOAD of
 * a text marker, DISCONNECT. While synchronised it sends every 100 ms one DAQ packet with a record
 * per CAN message of its configuration, and a user event when the SD usage changes (1 % per
 * second of recording).</li>
 * <li>UDP 11000 (ComGate) and 11001 (IPEconnect hotspot, IPE WiFi): CONNECT, GET_DAQ_LIST_INFO,
 * START_STOP_DAQ_LIST, SYNCH start/stop, DISCONNECT; while synchronised it sends every 100 ms one
 * packet per started DAQ list (ODT 0, time stamp in ms, the list's values).</li>
 * </ul>
 */
final class LoggerXcp {

    static final int IDENTIFY_PORT = 5553;
    static final int HUB_PORT = 5555;
    static final int COMGATE_PORT = 11000;
    static final int WIFI_PORT = 11001;
    private static final long PERIOD_MS = 100;
    /** Length of the state record that GET_ID announces and UPLOAD returns. */
    private static final int STATE_RECORD = 12;

    private final long mStart = System.nanoTime();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor();
    private final List<AutoCloseable> mSockets = new CopyOnWriteArrayList<>();
    private final List<HubLink> mHubLinks = new CopyOnWriteArrayList<>();
    private final UdpLink[] mUdpLinks;
    /** Recording on the device: ms recorded before the current recording, start of that (-1: none). */
    private long mRecordedMs = 0;
    private long mRecordingSince = -1;

    /** One app connected to the IPEhub2's TCP port. */
    private final class HubLink {
        final OutputStream out;
        volatile boolean synch = false;
        int sentSdUsage = -1;

        HubLink(Socket socket) throws IOException {
            out = socket.getOutputStream();
        }
    }

    /** The XCP-on-UDP service of one port and the app that last talked to it. */
    private final class UdpLink {
        final DatagramSocket socket;
        SocketAddress peer = null;
        final boolean[] started = new boolean[LoggerConfig.DAQ_LISTS];
        volatile boolean synch = false;
        long timestamp = 0;

        UdpLink(DatagramSocket socket) {
            this.socket = socket;
        }
    }

    LoggerXcp(InetAddress host) throws IOException {
        DatagramSocket identify;
        ServerSocket hub;
        try {
            identify = udp(new InetSocketAddress(host, IDENTIFY_PORT));
            hub = new ServerSocket();
            mSockets.add(hub);
            hub.bind(new InetSocketAddress(host, HUB_PORT));
            mUdpLinks = new UdpLink[] {new UdpLink(udp(new InetSocketAddress(host, COMGATE_PORT))),
                new UdpLink(udp(new InetSocketAddress(host, WIFI_PORT)))};
        } catch (IOException e) {
            // a port in use: the ports bound so far are not kept
            close();
            throw e;
        }

        daemon(() -> {
            byte[] buffer = new byte[64];
            while (true) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                identify.receive(request);
                LoggerDevice.record(IDENTIFY_PORT + " IDENTIFY");
                // byte 3 bit 4: additional connection possible, so the app connects as primary tablet
                byte[] reply = frame(new byte[] {(byte) 0xFF, 0, 0, 0x10, 0, 0, 0, 0});
                identify.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            }
        });
        daemon(() -> {
            while (true) {
                Socket socket = hub.accept();
                mSockets.add(socket);
                daemon(() -> serveHub(socket));
            }
        });
        for (UdpLink link : mUdpLinks) {
            daemon(() -> serveUdp(link));
        }
        mTimer.scheduleAtFixedRate(this::tick, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    /** Closes every socket and stops the stream. */
    void close() {
        mTimer.shutdownNow();
        for (AutoCloseable socket : mSockets) {
            try {
                socket.close();
            } catch (Exception e) {
                // closing anyway
            }
        }
    }

    private DatagramSocket udp(InetSocketAddress address) throws IOException {
        DatagramSocket socket = new DatagramSocket(address);
        mSockets.add(socket);
        return socket;
    }

    private interface Loop {
        void run() throws IOException;
    }

    /** Runs a socket loop on a daemon thread; it ends when its socket is closed. */
    private static void daemon(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // socket closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] frame(byte[] packet) {
        return ByteBuffer.allocate(4 + packet.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) packet.length).putShort((short) 0).put(packet).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private double seconds() {
        return (System.nanoTime() - mStart) / 1e9;
    }

    private synchronized int sdUsage() {
        long recorded = mRecordedMs + (mRecordingSince < 0 ? 0 : System.currentTimeMillis() - mRecordingSince);
        return (int) Math.min(100, 10 + recorded / 1000);
    }

    private synchronized void setRecording(boolean on) {
        if (on && mRecordingSince < 0) {
            mRecordingSince = System.currentTimeMillis();
        } else if (!on && mRecordingSince >= 0) {
            mRecordedMs += System.currentTimeMillis() - mRecordingSince;
            mRecordingSince = -1;
        }
    }

    private void serveHub(Socket socket) throws IOException {
        HubLink link = new HubLink(socket);
        mHubLinks.add(link);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[4];
            while (true) {
                in.readFully(header);
                byte[] cmd = new byte[(header[0] & 0xFF) | (header[1] & 0xFF) << 8];
                in.readFully(cmd);
                byte[] reply = hubCommand(link, cmd);
                synchronized (link) {
                    link.out.write(frame(reply));
                }
            }
        } finally {
            mHubLinks.remove(link);
            socket.close();
        }
    }

    private byte[] hubCommand(HubLink link, byte[] cmd) {
        ByteBuffer c = ByteBuffer.wrap(cmd).order(ByteOrder.LITTLE_ENDIAN);
        String name;
        byte[] reply = {(byte) 0xFF};
        switch (cmd[0] & 0xFF) {
            case 0xFF:
                name = "CONNECT";
                reply = new byte[] {(byte) 0xFF, 0x05, 0, (byte) 0xFF, 0, 0x20, 1, 1};
                break;
            case 0xFE:
                name = "DISCONNECT";
                link.synch = false;
                break;
            case 0xFA:
                name = "GET_ID";
                reply = le(8).put((byte) 0xFF).putInt(4, STATE_RECORD).array();
                break;
            case 0xF5: {
                name = "UPLOAD";
                int size = Math.max(STATE_RECORD, c.getInt(4));
                reply = new byte[4 + size];
                reply[0] = (byte) 0xFF;
                synchronized (this) {
                    reply[9] = (byte) (mRecordingSince >= 0 ? 1 : 0);
                }
                reply[10] = (byte) sdUsage();
                break;
            }
            case 0xDC:
                name = "GET_TIMESTAMP";
                reply = le(10).put((byte) 0xFF).putLong(2, (System.nanoTime() - mStart) / 1000).array();
                break;
            case 0xDD:
                link.synch = cmd[1] == 1;
                name = link.synch ? "SYNCH_START" : "SYNCH_STOP";
                break;
            case 0xF1:
                setRecording(cmd[2] == 1);
                name = cmd[2] == 1 ? "STORING_START" : "STORING_STOP";
                break;
            case 0xF6:
                name = "SET_MTA " + c.getInt(4);
                break;
            case 0xF0:
                // block: i64 time stamp, u32 text length, text UTF-16LE
                name = "MARKER " + new String(cmd, 20, c.getInt(16), StandardCharsets.UTF_16LE);
                break;
            default:
                name = "UNKNOWN " + (cmd[0] & 0xFF);
                reply = new byte[] {(byte) 0xFE, 0x20};
        }
        LoggerDevice.record(HUB_PORT + " " + name);
        return reply;
    }

    private void serveUdp(UdpLink link) throws IOException {
        byte[] buffer = new byte[256];
        int port = link.socket.getLocalPort();
        while (true) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            link.socket.receive(request);
            byte[] cmd = new byte[request.getLength() - 4];
            System.arraycopy(buffer, 4, cmd, 0, cmd.length);
            String name;
            byte[] reply = {(byte) 0xFF};
            synchronized (link) {
                if (!request.getSocketAddress().equals(link.peer)) {
                    link.peer = request.getSocketAddress();
                    link.synch = false;
                    Arrays.fill(link.started, false);
                }
                int list = cmd.length > 3 ? cmd[3] : 0;
                switch (cmd[0] & 0xFF) {
                    case 0xFF:
                        name = "CONNECT";
                        reply = new byte[] {(byte) 0xFF, 0x05, 0, (byte) 0xFF, 0, 0x20, 1, 1};
                        break;
                    case 0xFE:
                        name = "DISCONNECT";
                        link.synch = false;
                        Arrays.fill(link.started, false);
                        break;
                    case 0xD8:
                        name = "GET_DAQ_LIST_INFO " + list;
                        reply = new byte[] {(byte) 0xFF, 0, 1, 0, 0, 0};
                        break;
                    case 0xDE:
                        link.started[list] = cmd[1] == 1;
                        name = (cmd[1] == 1 ? "DAQ_LIST_START " : "DAQ_LIST_STOP ") + list;
                        reply = new byte[] {(byte) 0xFF, 0};
                        break;
                    case 0xDD:
                        link.synch = cmd[1] == 1;
                        link.timestamp = 0;
                        name = link.synch ? "SYNCH_START" : "SYNCH_STOP";
                        break;
                    default:
                        name = "UNKNOWN " + (cmd[0] & 0xFF);
                        reply = new byte[] {(byte) 0xFE, 0x20};
                }
            }
            LoggerDevice.record(port + " " + name);
            byte[] out = frame(reply);
            link.socket.send(new DatagramPacket(out, out.length, request.getSocketAddress()));
        }
    }

    /** Every 100 ms: the CAN records and SD event to the hub links, the DAQ packets over UDP. */
    private void tick() {
        double t = seconds();
        int sd = sdUsage();
        for (HubLink link : mHubLinks) {
            if (!link.synch) {
                continue;
            }
            ByteBuffer daq = le(4 + 24 * 2).put(1, (byte) 2);
            int record = 4;
            for (int id : new int[] {256, 512}) {
                daq.putLong(record, (System.nanoTime() - mStart) / 1000);
                System.arraycopy(LoggerConfig.canData(id, t), 0, daq.array(), record + 10, 8);
                daq.putInt(record + 20, id);
                record += 24;
            }
            byte[] event = null;
            if (sd != link.sentSdUsage) {
                link.sentSdUsage = sd;
                // EV_USER, IPE_EV_DEVICE_STATE_CHANGE, code 1 = card usage
                event = le(8).put((byte) 0xFD).put((byte) 0xFE).put((byte) 163).put((byte) 0)
                        .putShort((short) 1).putShort((short) sd).array();
            }
            try {
                synchronized (link) {
                    link.out.write(frame(daq.array()));
                    if (event != null) {
                        link.out.write(frame(event));
                    }
                }
            } catch (IOException e) {
                link.synch = false;
            }
        }
        for (UdpLink link : mUdpLinks) {
            synchronized (link) {
                if (!link.synch) {
                    continue;
                }
                link.timestamp += PERIOD_MS;
                for (int list = 0; list < LoggerConfig.DAQ_LISTS; list++) {
                    if (!link.started[list]) {
                        continue;
                    }
                    byte[] values = LoggerConfig.daqValues(list, t);
                    ByteBuffer daq = le(7 + values.length).put(1, (byte) list).putInt(3, (int) link.timestamp);
                    System.arraycopy(values, 0, daq.array(), 7, values.length);
                    byte[] out = frame(daq.array());
                    try {
                        link.socket.send(new DatagramPacket(out, out.length, link.peer));
                    } catch (IOException e) {
                        link.synch = false;
                    }
                }
            }
        }
    }
}
