package com.gardenia.androidabk.abkAdapter;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ABK device found by the UDP discovery, with what was learned from it over HTTP: its
 * configurations, the meta data of its variables and mailboxes, the signals a configuration
 * uses, and the sessions opened on it.
 * <p>
 * JSON read by this class (keys are case-sensitive):
 * <ul>
 * <li>Discovery reply (UDP datagram, at most 500 bytes), read by {@link #Device(JSONObject)}:
 * {@code {"Class":"ABK","Type":"openABK","Serial":"0001","IpAddress":"192.168.0.10",
 * "Port":8080,"Name":"Test bench","Preferred":false}}. {@code Class}, {@code Type},
 * {@code Serial} and {@code IpAddress} (host name or address for HTTP) are required, so the
 * client's own search message, which comes back to the socket, is rejected. The identity is
 * {@code Class_Type_Serial}. {@code Port} defaults to 80, {@code Name} to the identity,
 * {@code Preferred} to false. Other keys (e.g. {@code "Key"}) are ignored.</li>
 * <li>{@code var_meta} and {@code mailbox_meta} replies: {@code {"MetaData":[...]}}, each entry
 * read by {@link AbkSignal#AbkSignal(JSONObject)} (see there) into {@link #setVariables} and
 * {@link #setMailboxes}. The {@code var_list} / {@code mailbox_list} texts are not read here.</li>
 * <li>Configuration (the whole JSON reply of the config Url), one per index:
 * {@code {"name":"cfg1","view":{...},"data":{"daq":[{"Name":"fast","DaqList":["v1","v2"]}],
 * "mam":[{"Name":"m1","DaqList":["v3"]}],"mail":[{"Name":"mb","DaqList":["box1"]}],
 * "dat":[{"Name":"t1","VarName":"v1"}]}}}. {@code name} is required, {@code data} and each of
 * its four arrays are optional, every list entry needs {@code "Name"} and is sent to the
 * device as it stands. {@code DaqList} names variables (mailboxes for {@code mail}),
 * {@code VarName} names the single variable of a trend list.</li>
 * <li>{@code DataLists} of a server event reply, read by {@link #mayUpdateData}: one object per
 * installed list, keyed by the list's {@code Name}, holding the current value of each of its
 * signals by name, e.g. {@code {"fast":{"v1":12.5,"v2":"OFF"},"t1":{"v1":12.5}}}. Values are
 * kept as text; lists of other configurations and unknown names are ignored.</li>
 * </ul>
 */
public class Device {

    /**
     * Connection state as seen by the periodic discovery.
     */
    public enum ConnectionState {
        /** The device answered the last discovery. */
        CONNECTED,
        /** The device did not answer the last discovery, but answered the one before. */
        LOST,
        /** The device has not answered for two or more discoveries. */
        STILL_LOST
    }

    private final String mIdentity;
    private String mName;
    private String mHost;
    private int mPort;
    private boolean mPreferred;
    private ConnectionState mConnectionState = ConnectionState.CONNECTED;

    private final ArrayList<JSONObject> mConfigs = new ArrayList<>();
    private final HashMap<String, AbkSignal> mVariables = new HashMap<>();
    private final HashMap<String, AbkSignal> mMailboxes = new HashMap<>();
    /** Per configuration index: the signals its lists use, by name, in list order. */
    private final HashMap<Integer, LinkedHashMap<String, AbkSignal>> mUsedSignals = new HashMap<>();
    /** Per configuration index: its list entries, by list name. */
    private final HashMap<Integer, LinkedHashMap<String, JSONObject>> mSignalsMaps = new HashMap<>();
    private final ArrayList<AbkSession> mSessions = new ArrayList<>();

    /**
     * Builds a device from its discovery reply (see the class comment for the keys).
     *
     * @param json the discovery reply
     * @throws JSONException if a required key is missing, e.g. for a client's search message
     */
    public Device(JSONObject json) throws JSONException {
        mIdentity = json.getString("Class") + '_' + json.getString("Type") + '_' + json.getString("Serial");
        readAddress(json);
    }

    private void readAddress(JSONObject json) throws JSONException {
        mHost = json.getString("IpAddress");
        mPort = json.optInt("Port", 80);
        mName = json.optString("Name", mIdentity);
        mPreferred = json.optBoolean("Preferred", false);
    }

    /**
     * @return the identity ({@code Class_Type_Serial}) that device lists show and link by
     */
    public String getIdentity() {
        return mIdentity;
    }

    /**
     * @return the name the device announced, else its identity
     */
    public String getName() {
        return mName;
    }

    /**
     * @param identity an identity as returned by {@link #getIdentity()}
     * @return true if this device has that identity
     */
    public boolean is(String identity) {
        return mIdentity.equals(identity);
    }

    /**
     * @return true if the device answered the last discovery
     */
    public boolean isConnected() {
        return mConnectionState == ConnectionState.CONNECTED;
    }

    /**
     * @return true if the device announced itself as the one to link by default
     */
    public boolean isPreferred() {
        return mPreferred;
    }

    /**
     * @return the current connection state
     */
    public ConnectionState connection() {
        return mConnectionState;
    }

    /**
     * Called when the device did not answer a discovery. The sessions are told on the first
     * miss only.
     */
    public void connectionLost() {
        if (mConnectionState == ConnectionState.CONNECTED) {
            mConnectionState = ConnectionState.LOST;
            Log.i(AbkConstants.LOG_TAG, "Device lost: " + mIdentity);
            for (AbkSession session : new ArrayList<>(mSessions)) {
                session.connectionLost();
            }
        } else {
            mConnectionState = ConnectionState.STILL_LOST;
        }
    }

    /**
     * Called when the device answered a discovery. Takes over the address the answer carries,
     * and tells the sessions if the device had been lost.
     *
     * @param found the device built from the latest answer, with the same identity
     */
    public void reconnected(Device found) {
        mHost = found.mHost;
        mPort = found.mPort;
        mName = found.mName;
        mPreferred = found.mPreferred;
        if (mConnectionState != ConnectionState.CONNECTED) {
            mConnectionState = ConnectionState.CONNECTED;
            Log.i(AbkConstants.LOG_TAG, "Device reconnected: " + mIdentity);
            for (AbkSession session : new ArrayList<>(mSessions)) {
                session.reconnected();
            }
        }
    }

    /**
     * @param path absolute path on the device, e.g. {@code /abk/variables/var_list}
     * @return {@code host[:port]/path}, without scheme (AbkRequest prefixes {@code http://});
     *         the port is left out when it is 80
     */
    public String createUrl(String path) {
        return mHost + (mPort == 80 ? "" : ":" + mPort) + (path.startsWith("/") ? "" : "/") + path;
    }

    /* Configurations */

    /**
     * Replaces all configurations and drops the signal maps built from the old ones.
     *
     * @param cfgs the configurations, by index
     * @throws JSONException if a configuration lacks its name or a list entry its Name
     * @throws ConfigIsLockedException while a session has a configuration installed
     */
    public void setConfigs(JSONObject[] cfgs) throws JSONException, ConfigIsLockedException {
        if (isLocked()) {
            throw new ConfigIsLockedException();
        }
        for (JSONObject cfg : cfgs) {
            checkConfig(cfg);
        }
        mConfigs.clear();
        mUsedSignals.clear();
        mSignalsMaps.clear();
        for (JSONObject cfg : cfgs) {
            mConfigs.add(cfg);
        }
    }

    /**
     * Appends a configuration.
     *
     * @param cfg the configuration
     * @throws JSONException if it lacks its name or a list entry its Name
     */
    public void addConfig(JSONObject cfg) throws JSONException {
        checkConfig(cfg);
        mConfigs.add(cfg);
    }

    /**
     * Reads what installing, removing and naming a configuration need, so that a malformed one
     * is refused up front.
     */
    private static void checkConfig(JSONObject cfg) throws JSONException {
        cfg.getString(AbkConstants.CONF_IDENTIFIER);
        for (JSONArray list : getLists(cfg)) {
            for (int i = 0; i < list.length(); i++) {
                list.getJSONObject(i).getString(AbkConstants.META_NAME);
            }
        }
    }

    /**
     * @return the lists daq, mam, mail, dat of a configuration; absent ones are empty
     */
    private static JSONArray[] getLists(JSONObject cfg) throws JSONException {
        JSONObject data = cfg.has(AbkConstants.CONF_DATA) ? cfg.getJSONObject(AbkConstants.CONF_DATA) : new JSONObject();
        String[] keys = {AbkConstants.CONF_DAQ, AbkConstants.CONF_MAM, AbkConstants.CONF_MAIL, AbkConstants.CONF_DAT};
        JSONArray[] lists = new JSONArray[keys.length];
        for (int i = 0; i < keys.length; i++) {
            lists[i] = data.has(keys[i]) ? data.getJSONArray(keys[i]) : new JSONArray();
        }
        return lists;
    }

    /**
     * @param cfg configuration index
     * @return the configuration, or an empty object (no lists) for an unknown index
     */
    public JSONObject getConfig(int cfg) {
        return (cfg >= 0 && cfg < mConfigs.size()) ? mConfigs.get(cfg) : new JSONObject();
    }

    /**
     * @param configName a configuration name
     * @return its index
     * @throws JSONException if a configuration has no name
     * @throws UnknownConfigException if no configuration has that name
     */
    public int indexOfConfig(String configName) throws JSONException, UnknownConfigException {
        for (int i = 0; i < mConfigs.size(); i++) {
            if (mConfigs.get(i).getString(AbkConstants.CONF_IDENTIFIER).equals(configName)) {
                return i;
            }
        }
        throw new UnknownConfigException(configName);
    }

    /**
     * @return the names of all configurations, by index; empty if there is none
     */
    public String[] getConfigNameList() {
        String[] names = new String[mConfigs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mConfigs.get(i).optString(AbkConstants.CONF_IDENTIFIER, AbkConstants.UNKNOWN_CFG);
        }
        return names;
    }

    /**
     * @param cfg configuration index
     * @return the {@code view} object of that configuration, or null
     */
    public JSONObject getViewConfiguration(int cfg) {
        return getConfig(cfg).optJSONObject(AbkConstants.CONF_VIEW);
    }

    /* Signals */

    /**
     * Builds the signal maps of a configuration: the signals its lists name (variables, and
     * mailboxes for the mail lists, with their meta data where known) and its lists by name.
     *
     * @param cfg configuration index
     * @throws JSONException if a list is malformed
     */
    public void generateUsedSignalsMaps(int cfg) throws JSONException {
        LinkedHashMap<String, AbkSignal> used = new LinkedHashMap<>();
        LinkedHashMap<String, JSONObject> lists = new LinkedHashMap<>();
        JSONArray[] all = getLists(getConfig(cfg));
        for (int l = 0; l < all.length; l++) {
            HashMap<String, AbkSignal> known = (l == 2) ? mMailboxes : mVariables;
            for (int i = 0; i < all[l].length(); i++) {
                JSONObject entry = all[l].getJSONObject(i);
                lists.put(entry.getString(AbkConstants.META_NAME), entry);
                ArrayList<String> names = new ArrayList<>();
                JSONArray varList = entry.optJSONArray(AbkConstants.VAR_LIST);
                for (int n = 0; varList != null && n < varList.length(); n++) {
                    names.add(varList.getString(n));
                }
                if (entry.has(AbkConstants.VAR_TREND)) {
                    names.add(entry.getString(AbkConstants.VAR_TREND));
                }
                for (String name : names) {
                    if (!used.containsKey(name)) {
                        AbkSignal signal = known.get(name);
                        used.put(name, signal != null ? signal : new AbkSignal(name));
                    }
                }
            }
        }
        mUsedSignals.put(cfg, used);
        mSignalsMaps.put(cfg, lists);
        Log.i(AbkConstants.LOG_TAG, "Configuration " + cfg + " uses " + used.size() + " signals in " + lists.size() + " lists.");
    }

    /**
     * @param cfg configuration index
     * @return the signals of the configuration by name, in list order, as built by
     *         {@link #generateUsedSignalsMaps(int)} (built now if not yet); empty if none
     */
    public LinkedHashMap<String, AbkSignal> getUsedSignals(int cfg) {
        ensureSignalsMaps(cfg);
        LinkedHashMap<String, AbkSignal> used = mUsedSignals.get(cfg);
        return used != null ? used : new LinkedHashMap<String, AbkSignal>();
    }

    /**
     * @param cfg configuration index
     * @return the list entries of the configuration by list name, as built by
     *         {@link #generateUsedSignalsMaps(int)} (built now if not yet); empty if none
     */
    public LinkedHashMap<String, JSONObject> getSignalsMaps(int cfg) {
        ensureSignalsMaps(cfg);
        LinkedHashMap<String, JSONObject> lists = mSignalsMaps.get(cfg);
        return lists != null ? lists : new LinkedHashMap<String, JSONObject>();
    }

    private void ensureSignalsMaps(int cfg) {
        if (!mUsedSignals.containsKey(cfg)) {
            try {
                generateUsedSignalsMaps(cfg);
            } catch (JSONException e) {
                Log.i(AbkConstants.LOG_TAG, "The lists of configuration " + cfg + " had an unexpected structure.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the variable meta data; the signal maps are built anew on next use.
     *
     * @param metaData the {@code MetaData} array of the var_meta reply
     * @throws JSONException if an entry has no name
     * @throws AlreadySetException while a session has a configuration installed
     */
    public void setVariables(JSONArray metaData) throws JSONException, AlreadySetException {
        setSignals(mVariables, metaData, "variables");
    }

    /**
     * Replaces the mailbox meta data; the signal maps are built anew on next use.
     *
     * @param metaData the {@code MetaData} array of the mailbox_meta reply
     * @throws JSONException if an entry has no name
     * @throws AlreadySetException while a session has a configuration installed
     */
    public void setMailboxes(JSONArray metaData) throws JSONException, AlreadySetException {
        setSignals(mMailboxes, metaData, "mailboxes");
    }

    private void setSignals(HashMap<String, AbkSignal> target, JSONArray metaData, String what) throws JSONException, AlreadySetException {
        if (isLocked()) {
            throw new AlreadySetException("The " + what + " cannot be replaced while a configuration is installed.");
        }
        HashMap<String, AbkSignal> read = new HashMap<>();
        for (int i = 0; i < metaData.length(); i++) {
            AbkSignal signal = new AbkSignal(metaData.getJSONObject(i));
            read.put(signal.getName(), signal);
        }
        target.clear();
        target.putAll(read);
        mUsedSignals.clear();
        mSignalsMaps.clear();
    }

    /**
     * Takes over the values of a DataLists object (see the class comment) into the signals of
     * the given configuration. Lists that configuration does not hold are skipped.
     *
     * @param dataLists the DataLists object of a server event reply
     * @param cfg configuration index installed by the session
     */
    public void mayUpdateData(JSONObject dataLists, int cfg) {
        LinkedHashMap<String, JSONObject> lists = getSignalsMaps(cfg);
        LinkedHashMap<String, AbkSignal> used = getUsedSignals(cfg);
        JSONArray listNames = dataLists.names();
        for (int l = 0; listNames != null && l < listNames.length(); l++) {
            String listName = listNames.optString(l);
            JSONObject values = dataLists.optJSONObject(listName);
            if (values == null || !lists.containsKey(listName)) {
                continue;
            }
            JSONArray names = values.names();
            for (int n = 0; names != null && n < names.length(); n++) {
                AbkSignal signal = used.get(names.optString(n));
                if (signal != null) {
                    signal.setValue(values.isNull(names.optString(n)) ? null : values.opt(names.optString(n)).toString());
                }
            }
        }
    }

    /* Sessions */

    /**
     * Opens a new session on this device.
     *
     * @param activity receives the session's data, events and connection changes
     * @return the new session
     */
    public AbkSession addSession(AbkActivityInterface activity) {
        AbkSession session = new AbkSession(activity, this);
        mSessions.add(session);
        return session;
    }

    /**
     * Ends a session (removing its installed lists) and forgets it. A null session is ignored.
     *
     * @param session the session to end
     */
    public void quitSession(AbkSession session) {
        if (session == null) {
            return;
        }
        mSessions.remove(session);
        if (!session.isTerminated()) {
            try {
                session.endSession();
            } catch (SessionExpiredException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends and forgets all sessions of this device.
     */
    public void quitAllSessions() {
        for (AbkSession session : new ArrayList<>(mSessions)) {
            quitSession(session);
        }
    }

    /**
     * @return true while one of the live sessions has a configuration installed
     */
    private boolean isLocked() {
        for (AbkSession session : mSessions) {
            if (!session.isTerminated() && session.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Devices are equal when their identities are, so a device answering again is not listed
     * twice.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Device && mIdentity.equals(((Device) o).mIdentity);
    }

    @Override
    public int hashCode() {
        return mIdentity.hashCode();
    }

    @Override
    public String toString() {
        return mIdentity + '@' + createUrl("");
    }
}
