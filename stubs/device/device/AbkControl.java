// Stand-in for the OpenABK device (test scope, not part of the app).
package device;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Test-side client of the OpenABK stand-in's {@code /stub/} controls, for a device running in
 * its own network namespace (abk-netns.sh); the defaults are that script's device address and
 * port.
 */
public class AbkControl {

    /** Address of the device side of the abk-netns.sh link. */
    public static final String DEVICE_IP = "10.213.0.2";
    /** Address of the host (app) side of the abk-netns.sh link. */
    public static final String HOST_IP = "10.213.0.1";
    /** HTTP port abk-netns.sh starts the device with. */
    public static final int PORT = 8080;

    private final String mBase;

    /**
     * Controls the device started by abk-netns.sh.
     */
    public AbkControl() {
        this(DEVICE_IP, PORT);
    }

    /**
     * @param host device address
     * @param port device HTTP port
     */
    public AbkControl(String host, int port) {
        mBase = "http://" + host + ":" + port + "/stub/";
    }

    /**
     * Drops the link: discovery goes unanswered, ABK requests are held.
     * @return the device state after the change
     */
    public Map<String, Object> dropLink() throws IOException {
        return call("POST", "drop");
    }

    /**
     * Restores the link.
     * @return the device state after the change
     */
    public Map<String, Object> restoreLink() throws IOException {
        return call("POST", "restore");
    }

    /**
     * Raises a FormRequired event for the device's form in every session.
     * @return number of sessions that got it
     */
    public int requestForm() throws IOException {
        return raiseEvent("FormRequired", AbkDevice.FORM_NAME);
    }

    /**
     * Raises a server event in every session.
     * @param type EventType
     * @param param StringParam
     * @return number of sessions that got it
     */
    public int raiseEvent(String type, String param) throws IOException {
        return ((Number) call("POST", "event?type=" + encode(type) + "&param=" + encode(param)).get("Sessions")).intValue();
    }

    /**
     * Makes the device forget all sessions, so the next poll gets "Unknown session ID".
     * @return the device state after the change
     */
    public Map<String, Object> forgetSessions() throws IOException {
        return call("POST", "forget");
    }

    /**
     * @return what the device recorded: Link (boolean), Sessions (list of SessionId, Client,
     *         Lists by Name), ClientStates (name to text), Forms (form name to submitted object)
     */
    public Map<String, Object> state() throws IOException {
        return call("GET", "state");
    }

    private static String encode(String s) throws IOException {
        // The device reads the decoded query, which keeps '+' as it is.
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private Map<String, Object> call(String method, String what) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(mBase + what).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return AbkJson.object(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
