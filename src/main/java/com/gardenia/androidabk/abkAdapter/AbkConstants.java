package com.gardenia.androidabk.abkAdapter;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds constants used by other classes in this module
 *
 * Here we hold all URLs relative from the devices root.
 * We also hold the names of JSON keys throughout the users configurations
 *
 */
class AbkConstants {

    /**
     * key to use when searching for the server
     */
    public static final String ABK_KEY = "AbkSearchForServer";
    /**
     * Client class used to identify this client to the server
     */
    public static String ABK_CLIENT_CLASS = "Display";
    /**
     * Client type used to identify this client to the server
     */
    public static String ABK_TYPE = "Android_openABK_App_Module";
    /**
     * Client serial number used to identify this client to the server
     * TODO replace with new method
     */
    public static final String ABK_SERIAL = Build.SERIAL;
    /**
     * Client serial number used to identify this client to the server
     * TODO replace with new method for Emulator use
     */
    public static final String ABK_SERIAL_constant = "1001";
    /**
     * Client software version used to identify this client to the server
     * TODO replace with new method
     */
    public static final String ABK_CLIENT_FW_VERSION = "v0.2.0";
    /**
     * Client hardware version used to identify this client to the server
     * TODO replace with new method
     */
    public static final String ABK_CLIENT_HW_VERSION = "Android " + Build.VERSION.RELEASE;

    /**
     * UDP Port at which the client will look for servers
     * TODO abstract to preferences
     */
    public static final int UDP_PORT = 51234;
    public static final int UDP_TIMEOUT_MESSAGE = 1105;
    /**
     * UDP timeout (in ms)
     * TODO abstract to preferences
     */
    public static final int UDP_TIMEOUT = 1000;
    /**
     * Server redetection interval (in ms)
     * TODO abstract to preferences
     */
    public static final int REDETECT_INTERVAL = 10000;
    /**
     * Short server redetection interval (in ms)
     * TODO abstract to preferences
     */
    public static final int REDETECT_SHORT_INTERVAL = 2500;
    /**
     * URL of an event registry at the server.
     */
    public static final String EVENT_URL = "/abk/events/server_event";
    public static final String CLIENT_EVENT_URL = "/abk/events/client_event";
    public static final String SESSION_URL = "/abk/system_information/session_id";
    public static final String CONFIG_INFO_URL = "/abk/client_config/info";
    /**
     * These are configuration JSON keys. CONF_DATA names the object holding the arrays CONF_DAQ,
     * CONF_MAM, CONF_MAIL and CONF_DAT, and each array may be absent.
     */
    public static final String CONF_DATA = "data";
    public static final String CONF_DAQ = "daq";
    public static final String CONF_MAM = "mam";
    public static final String CONF_MAIL = "mail";
    public static final String CONF_DAT = "dat";
    public static final String CONF_IDENTIFIER = "name";
    public static final String CONF_VIEW = "view";
    public static final String CONF_ACTION = "input";
    public static final String EVENT_LIST = "Events";
    public static final String DATA_LIST = "DataLists";
    /**
     * This is the base of the variable fetch URLs. installList and uninstallList append daq_list,
     * mam_daq_list, mailbox_daq_list or daq_trend.
     */
    public static final String VARIABLES_URL = "/abk/variables";
    public static final String VAR_LIST_URL = VARIABLES_URL + "/var_list";
    public static final String VAR_META_URL = VARIABLES_URL + "/var_meta";
    public static final String MAIL_META_URL = VARIABLES_URL + "/mailbox_meta";
    public static final String MAIL_LIST_URL = VARIABLES_URL + "/mailbox_list";
    public static final String FORM_URL = "/abk/forms";

    public static final String VAR_LIST = "DaqList";
    public static final String VAR_TREND = "VarName";
    /**
     * This key identifies a list when uninstalling, and the server must echo it back.
     */
    public static final String META_NAME = "Name";
    public static final String COMMON_FILE_URL = "/abk/files";
    /**
     * Client state is stored here under CLIENT_STATE_NAME. That name uses the fixed serial "1001"
     * rather than Build.SERIAL, e.g. Display_Android_openABK_App_Module_1001.state, so all clients
     * of the same class and type use one name. It is computed once at class load, so later changes
     * to the non-final ABK_CLIENT_CLASS or ABK_TYPE do not affect it.
     */
    public static final String STATE_FILE_URL = "/abk/client_states";
    public static final String CLIENT_STATE_URL = "/abk/client_states";


    // Client states naming convention TODO move to preferences
    /**
     * ClienT STATE NAME
     *
     * name to use to store client state, depends on client 'type'
     */
    public static final String CLIENT_STATE_NAME = ABK_CLIENT_CLASS + '_' + ABK_TYPE + '_' + ABK_SERIAL_constant + ".state";

    public static final String UNCONFIGURED = "Unconfigured Mode";
    public static final String UNKNOWN_CFG = "Unknown";


    /**
     * Log Tag to use when outputting text to logcat.
     * TODO: use Androids generic logging facilities here
     */
    public static final String LOG_TAG = "ABK MODULE";

    /**
     * constructs a UDP message with all the necessary client info for servers to be able to detect us.
     *
     * @return UDP message
     */
    static String createUdpMessage() {

        // Returns "" if building the JSON fails.
        String message = "";
        try {
            message = new JSONObject()
                    .put("Key", ABK_KEY)
                    .put("Class", ABK_CLIENT_CLASS)
                    .put("Type", ABK_TYPE)
                    .put("Serial", ABK_SERIAL)
                    .toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Payload to send alongside a session creation POST request to register our client
     *
     * @return client info, to be appended to session request
     */
    static String createSessionMessage() {
        // This carries the same identity as the UDP message plus both versions. It yields "" on
        // failure.
        String message = "";
        try {
            message = new JSONObject()
                    .put("Class", ABK_CLIENT_CLASS)
                    .put("Type", ABK_TYPE)
                    .put("Serial", ABK_SERIAL)
                    .put("FwVersion", ABK_CLIENT_FW_VERSION)
                    .put("HwVersion", ABK_CLIENT_HW_VERSION)
                    .toString();

        } catch (JSONException e) {
        }

        return message;
    }

    /**
     * This identity is posted to CONFIG_INFO_URL before a configuration is fetched. It yields ""
     * on failure.
     */
    public static String createConfigInfoMessage() {
        String message = "";
        try {
            message = new JSONObject()
                    .put("Class", ABK_CLIENT_CLASS)
                    .put("Type", ABK_TYPE)
                    .put("Serial", ABK_SERIAL)
                    .toString();

        } catch (JSONException e) {
        }

        return message;
    }
}
