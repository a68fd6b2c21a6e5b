// Stand-in for the OpenABK device (test scope, not part of the app).
package device;

import static device.AbkJson.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The OpenABK device stand-in. It answers the app's UDP discovery on port 51234 and serves the
 * HTTP/JSON routes under {@code /abk/} that the app's OpenABK client uses: sessions, long-polled
 * server events with DataLists whose values are computed from the time since start, variable and
 * mailbox lists with their meta data, one configuration (JSON, or a custom IAW file given with
 * {@code --iaw}), list install/uninstall, client states and one form. The JSON shapes are those
 * that the client's Device and AbkSignal read (see their class comments).
 * <p>
 * Test controls (always answered, also while the link is dropped), under {@code /stub/}:
 * POST {@code drop} / {@code restore} (link), POST {@code event?type=T&param=P} (server event
 * for every session, e.g. {@code FormRequired} with the form name), POST {@code forget} (drop all
 * sessions, so polls get {@code Unknown session ID}), GET {@code state} (what the device
 * recorded). {@link AbkControl} calls them from another process.
 * <p>
 * Run: {@code java -cp <classes> device.AbkDevice [--port 8080] [--iaw file]}. The app binds
 * UDP 51234 itself, so this program runs in a network namespace of its own (abk-netns.sh).
 */
public class AbkDevice {

    /** UDP port of the discovery. */
    public static final int UDP_PORT = 51234;
    /** Name of the form this device serves. */
    public static final String FORM_NAME = "DriverSetup";
    /** Name of the configuration this device serves. */
    public static final String CONFIG_NAME = "StandIn";
    private static final long DATA_PERIOD_MS = 200;
    private static final long IDLE_POLL_MS = 1000;
    private static final long LINK_HOLD_MS = 30000;
    private static final String UNKNOWN_SESSION = "Unknown session ID";
    private static final List<String> LIST_KINDS = Arrays.asList("daq_list", "mam_daq_list", "mailbox_daq_list", "daq_trend");

    /** Variables: name, unit, comment, range min, range max. Values come from {@link #value}. */
    private static final Object[][] VARIABLES = {
        {"EngineSpeed", "rpm", "engine speed", 0, 8000},
        {"VehicleSpeed", "km/h", "vehicle speed", 0, 250},
        {"Gear", "", "selected gear", 0, 6},
        {"CoolantTemp", "\u00b0C", "coolant temperature", -40, 150},
        {"BatteryVoltage", "V", "battery voltage", 0, 16}};
    /** Mailboxes, as {@link #VARIABLES}. */
    private static final Object[][] MAILBOXES = {{"Message", "", "message to the driver", 0, 0}};

    private static final String CONFIG = AbkJson.write(obj("name", CONFIG_NAME, "view", obj("Title", "ABK stand-in"),
            "data", obj("daq", list(obj("Name", "fast", "DaqList", list("EngineSpeed", "VehicleSpeed", "Gear"))),
                    "mam", list(obj("Name", "slow", "DaqList", list("CoolantTemp", "BatteryVoltage"))),
                    "mail", list(obj("Name", "messages", "DaqList", list("Message"))),
                    "dat", list(obj("Name", "trend", "VarName", "CoolantTemp")))));

    private static final String FORM = AbkJson.write(obj("Caption", "Driver setup", "Controls", list(
            obj("Name", "Driver", "Caption", "Driver name", "Type", "Input", "MaxLen", 20),
            obj("Name", "Pin", "Caption", "PIN", "Type", "Input", "MaxLen", 4, "Password", true, "Numeric", true),
            obj("Name", "Record", "Caption", "Record this run", "Type", "Checkbox"),
            obj("Name", "Track", "Caption", "Track", "Type", "List", "Options", list("North loop", "South loop", "Oval"), "InitialValue", 1),
            obj("Name", "Ok", "Caption", "OK", "Type", "Button", "Submit", true),
            obj("Name", "Cancel", "Caption", "Cancel", "Type", "Button", "Cancel", true))));

    /** One client session: who opened it, the lists it installed (by Name) and its pending events. */
    private static final class Session {
        final Map<String, Object> mClient;
        final Map<String, Map<String, Object>> mLists = new LinkedHashMap<>();
        final List<Object> mEvents = new ArrayList<>();

        Session(Map<String, Object> client) {
            mClient = client;
        }
    }

    private final int mPort;
    private final byte[] mCustomConfig;
    private final long mStart = System.nanoTime();
    /** Guarded by this, as are the maps below; waits on this end at a change. */
    private final Map<Integer, Session> mSessions = new LinkedHashMap<>();
    private final Map<String, byte[]> mClientStates = new LinkedHashMap<>();
    private final Map<String, Object> mSubmittedForms = new LinkedHashMap<>();
    private int mNextSessionId = 1;
    private volatile boolean mLinkUp = true;
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private DatagramSocket mUdp;

    /**
     * @param port HTTP port
     * @param customConfig bytes served as the configuration instead of the JSON one, or null
     */
    public AbkDevice(int port, byte[] customConfig) {
        mPort = port;
        mCustomConfig = customConfig;
    }

    /**
     * Starts with {@code [--port n] [--iaw file]} and prints a ready line.
     */
    public static void main(String[] args) throws Exception {
        int port = 8080;
        byte[] iaw = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--iaw")) {
                iaw = Files.readAllBytes(Paths.get(args[i + 1]));
            }
        }
        new AbkDevice(port, iaw).start();
        System.out.println("AbkDevice ready: UDP " + UDP_PORT + ", HTTP " + port);
    }

    /**
     * Binds UDP 51234 (all addresses) and the HTTP port, and starts serving.
     */
    public void start() throws IOException {
        mUdp = new DatagramSocket(UDP_PORT);
        mServer = HttpServer.create(new InetSocketAddress(mPort), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        Thread discovery = new Thread(this::discovery, "AbkDevice-discovery");
        discovery.setDaemon(true);
        discovery.start();
    }

    /**
     * Stops serving and frees both ports.
     */
    public void stop() {
        mUdp.close();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Drops the link: discovery is not answered and ABK requests are held unanswered.
     */
    public synchronized void dropLink() {
        mLinkUp = false;
    }

    /**
     * Restores the link; held requests go on.
     */
    public synchronized void restoreLink() {
        mLinkUp = true;
        notifyAll();
    }

    /**
     * Queues a server event for every session; the next poll reply carries it.
     * @param type EventType, e.g. FormRequired
     * @param param StringParam, e.g. the form name
     * @return number of sessions that got it
     */
    public synchronized int raiseEvent(String type, String param) {
        for (Session s : mSessions.values()) {
            s.mEvents.add(obj("Sender", 0, "Private", false, "Time", OffsetDateTime.now().toString(),
                    "EventType", type, "StringParam", param, "Param1", 0, "Param2", 0));
        }
        notifyAll();
        return mSessions.size();
    }

    /**
     * Forgets all sessions, as after a restart of the device.
     */
    public synchronized void forgetSessions() {
        mSessions.clear();
        notifyAll();
    }

    /**
     * @return JSON of what the device recorded: {@code Link}, {@code Sessions} (SessionId, Client,
     *         installed Lists by Name), {@code ClientStates} (name to text) and {@code Forms}
     *         (form name to the last submitted object)
     */
    public synchronized String state() {
        List<Object> sessions = new ArrayList<>();
        for (Map.Entry<Integer, Session> e : mSessions.entrySet()) {
            sessions.add(obj("SessionId", e.getKey(), "Client", e.getValue().mClient, "Lists", e.getValue().mLists));
        }
        Map<String, Object> states = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : mClientStates.entrySet()) {
            states.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        return AbkJson.write(obj("Link", mLinkUp, "Sessions", sessions, "ClientStates", states, "Forms", mSubmittedForms));
    }

    private void discovery() {
        byte[] buf = new byte[2048];
        while (!mUdp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                mUdp.receive(p);
                Map<String, Object> msg = AbkJson.object(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if (!"AbkSearchForServer".equals(msg.get("Key")) || !mLinkUp) {
                    continue;
                }
                byte[] reply = AbkJson.write(obj("Class", "ABK", "Type", "StandIn", "Serial", "0001", "Name", "ABK stand-in",
                        "IpAddress", localAddressTowards(p.getAddress()), "Port", mPort)).getBytes(StandardCharsets.UTF_8);
                mUdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                System.out.println("discovery from " + p.getSocketAddress() + " answered");
            } catch (IOException e) {
                if (!mUdp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String localAddressTowards(InetAddress peer) throws IOException {
        try (DatagramSocket s = new DatagramSocket()) {
            s.connect(peer, UDP_PORT);
            return s.getLocalAddress().getHostAddress();
        }
    }

    /**
     * Waits while the link is dropped (at most LINK_HOLD_MS).
     * @return true if the link is up
     */
    private synchronized boolean awaitLink() throws InterruptedException {
        long end = System.currentTimeMillis() + LINK_HOLD_MS;
        while (!mLinkUp && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return mLinkUp;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            byte[] in = ex.getRequestBody().readAllBytes();
            byte[] out;
            if (path.startsWith("/stub/")) {
                out = control(method, path.substring(6), query);
            } else {
                if (!awaitLink()) {
                    return;
                }
                out = abk(method, path, param(query, "SessionId"), in);
                if (!awaitLink()) {
                    return;
                }
            }
            System.out.println(method + " " + ex.getRequestURI() + " -> " + (out == null ? 404 : out.length + " bytes"));
            if (out == null) {
                out = ("Unknown path " + path).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, out.length);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
            }
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (InterruptedException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private byte[] control(String method, String what, String query) {
        String reply;
        if (what.equals("state")) {
            reply = state();
        } else if (!method.equals("POST")) {
            return null;
        } else if (what.equals("drop")) {
            dropLink();
            reply = state();
        } else if (what.equals("restore")) {
            restoreLink();
            reply = state();
        } else if (what.equals("forget")) {
            forgetSessions();
            reply = state();
        } else if (what.equals("event")) {
            reply = AbkJson.write(obj("Sessions", raiseEvent(param(query, "type"), param(query, "param"))));
        } else {
            return null;
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Answers one ABK route.
     * @return the reply body, or null for an unknown route
     */
    private byte[] abk(String method, String path, String sessionId, byte[] in) throws InterruptedException {
        String body = new String(in, StandardCharsets.UTF_8);
        String reply;
        if (path.equals("/abk/system_information/session_id") && method.equals("POST")) {
            synchronized (this) {
                int id = mNextSessionId++;
                mSessions.put(id, new Session(AbkJson.object(body)));
                reply = AbkJson.write(obj("SessionId", id));
            }
        } else if (path.equals("/abk/system_information/session_id") && method.equals("DELETE")) {
            synchronized (this) {
                reply = mSessions.remove(toInt(sessionId)) != null ? AbkJson.write(obj("SessionId", toInt(sessionId))) : UNKNOWN_SESSION;
                notifyAll();
            }
        } else if (path.equals("/abk/events/server_event")) {
            reply = poll(sessionId);
        } else if (path.equals("/abk/variables/var_list")) {
            reply = nameList(VARIABLES);
        } else if (path.equals("/abk/variables/var_meta")) {
            reply = metaData(VARIABLES, body);
        } else if (path.equals("/abk/variables/mailbox_list")) {
            reply = nameList(MAILBOXES);
        } else if (path.equals("/abk/variables/mailbox_meta")) {
            reply = metaData(MAILBOXES, body);
        } else if (path.startsWith("/abk/variables/") && LIST_KINDS.contains(path.substring(15))) {
            reply = installList(method, sessionId, AbkJson.object(body));
        } else if (path.equals("/abk/client_config/info")) {
            reply = mCustomConfig == null ? AbkJson.write(obj("Url", "/abk/client_config/" + CONFIG_NAME + ".json"))
                    : AbkJson.write(obj("Url", "/abk/client_config/OpenABK.iaw", "MD5", md5(mCustomConfig)));
        } else if (path.equals("/abk/client_config/OpenABK.iaw") && mCustomConfig != null) {
            return mCustomConfig;
        } else if (path.equals("/abk/client_config/" + CONFIG_NAME + ".json") && mCustomConfig == null) {
            reply = CONFIG;
        } else if (path.startsWith("/abk/client_states/")) {
            return clientState(method, path.substring(19), in);
        } else if (path.equals("/abk/forms/" + FORM_NAME) && method.equals("GET")) {
            reply = FORM;
        } else if (path.equals("/abk/forms/" + FORM_NAME) && method.equals("PUT")) {
            Object form = AbkJson.parse(body);
            synchronized (this) {
                if (form instanceof Map) {
                    mSubmittedForms.put(FORM_NAME, form);
                }
            }
            reply = AbkJson.write(obj("Name", FORM_NAME, "Accepted", form instanceof Map));
        } else {
            return null;
        }
        return reply.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Long poll: waits for an event, or DATA_PERIOD_MS while the session has lists installed
     * (IDLE_POLL_MS otherwise), then replies with the events and the current values.
     */
    private synchronized String poll(String sessionId) throws InterruptedException {
        Session s = mSessions.get(toInt(sessionId));
        if (s == null) {
            return UNKNOWN_SESSION;
        }
        long end = System.currentTimeMillis() + (s.mLists.isEmpty() ? IDLE_POLL_MS : DATA_PERIOD_MS);
        while (s.mEvents.isEmpty() && mSessions.containsValue(s) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        double t = (System.nanoTime() - mStart) / 1e9;
        Map<String, Object> dataLists = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : s.mLists.entrySet()) {
            List<Object> names = new ArrayList<>();
            if (e.getValue().get("DaqList") instanceof List) {
                names.addAll((List<?>) e.getValue().get("DaqList"));
            }
            if (e.getValue().containsKey("VarName")) {
                names.add(e.getValue().get("VarName"));
            }
            Map<String, Object> values = new LinkedHashMap<>();
            for (Object name : names) {
                values.put(String.valueOf(name), value(String.valueOf(name), t));
            }
            dataLists.put(e.getKey(), values);
        }
        String reply = AbkJson.write(obj("Events", new ArrayList<>(s.mEvents), "DataLists", dataLists));
        s.mEvents.clear();
        return reply;
    }

    /**
     * Installs (PUT) or removes (DELETE) a list of a session; DELETE echoes the Name.
     */
    private synchronized String installList(String method, String sessionId, Map<String, Object> entry) {
        Session s = mSessions.get(toInt(sessionId));
        Object name = entry.get("Name");
        if (s == null) {
            return UNKNOWN_SESSION;
        } else if (!(name instanceof String)) {
            return AbkJson.write(obj("Error", "Name missing"));
        } else if (method.equals("PUT")) {
            s.mLists.put((String) name, entry);
            notifyAll();
        } else if (!method.equals("DELETE") || s.mLists.remove(name) == null) {
            return AbkJson.write(obj("Error", "Unknown list " + name));
        }
        return AbkJson.write(obj("Name", name));
    }

    private synchronized byte[] clientState(String method, String name, byte[] in) {
        if (method.equals("PUT")) {
            mClientStates.put(name, in);
            return AbkJson.write(obj("Name", name, "Size", in.length)).getBytes(StandardCharsets.UTF_8);
        }
        return mClientStates.containsKey(name) ? mClientStates.get(name) : new byte[0];
    }

    private static String nameList(Object[][] table) {
        List<Object> names = new ArrayList<>();
        for (Object[] row : table) {
            names.add(row[0]);
        }
        return AbkJson.write(obj("VarList", names));
    }

    /**
     * @param requested a name list as {@link #nameList} writes it; all names if it has none
     */
    private static String metaData(Object[][] table, String requested) {
        Object names = AbkJson.object(requested).get("VarList");
        List<Object> meta = new ArrayList<>();
        for (Object[] row : table) {
            if (!(names instanceof List) || ((List<?>) names).contains(row[0])) {
                meta.add(obj("Name", row[0], "Unit", row[1], "Comment", row[2], "Factor", 1, "Offset", 0,
                        "RangeMin", row[3], "RangeMax", row[4]));
            }
        }
        return AbkJson.write(obj("MetaData", meta));
    }

    /**
     * Value of a variable or mailbox at t seconds after start; null for an unknown name.
     */
    static Object value(String name, double t) {
        double speed = 60 + 40 * Math.sin(2 * Math.PI * t / 20);
        switch (name) {
            case "EngineSpeed":
                return round(2400 + 1600 * Math.sin(2 * Math.PI * t / 10));
            case "VehicleSpeed":
                return round(speed);
            case "Gear":
                return Math.min(6, 1 + (int) (speed / 40));
            case "CoolantTemp":
                return round(90 + 5 * Math.sin(2 * Math.PI * t / 60));
            case "BatteryVoltage":
                return round(13.8 + 0.3 * Math.sin(2 * Math.PI * t / 7));
            case "Message":
                return "Lap " + (1 + (int) (t / 30));
            default:
                return null;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String param(String query, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
