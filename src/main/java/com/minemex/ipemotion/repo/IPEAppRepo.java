/*
 * Holds the app's shared runtime state for a measurement display. A single lazily created instance
 * keeps the loaded channel and page data, connection and UI flags, and reads and writes settings
 * through the static preference helpers of IPEUtils. Most change methods store a value, or store
 * nothing, and then broadcast an event by walking the registered IPEAppRepoInteractor list inside
 * a block synchronized on that list, skipping null entries. A static initializer builds a fixed
 * demo set of 17 channels for use without hardware. Events raised before any interactor is
 * registered reach no one and are not replayed.
 */
package com.minemex.ipemotion.repo;

import android.graphics.Color;
import android.util.Log;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come only from getInstance or setIPEAppRepoInstance, since the constructor is private.
 * Instance fields hold state in memory only, while the String fields ending in Key, MD5 or Setting
 * are preference key names whose values live in the preference store and survive a new instance.
 */
public class IPEAppRepo
{
    /**
     * Numbers the CAN nodes. The demo ordering map uses getNodeId as its outer key, so CAN1 maps
     * to the key 1.
     */
    public enum CAN_NODE
    {
        CAN1(1),
        CAN2(2);

        /**
         * Set once by the constructor and never changed, so each constant keeps the number given
         * in its declaration.
         */
        private int node_ID;

        CAN_NODE(int nodeId)
        {
            node_ID = nodeId;
        }

        public int getNodeId()
        {
            return node_ID;
        }
    }

    /**
     * Callback set for configuration file discovery, download and unpacking. The broadcast methods
     * of the repo call methods with these same names on each registered IPEAppRepoInteractor; for
     * example, setIPEhub2Device leads to onIPEDeviceFound and setUnpackedComgateConfigFolderPath
     * leads to onComgateUnpackedConfigFile.
     */
    public interface FTPEventsListener
    {
        /**
         * The four flags arrive in the order setIPEhub2Device receives them: hub device, hotspot,
         * wifi, then connection error.
         */
        void onIPEDeviceFound(boolean isIPEhubDevice, boolean isIPEHotspot, boolean isIpeWifi, boolean connectionError);

        void onIPEhub2ConfigFileUnpacked(String unpackedIPEhub2ConfigFolderPath,
                IPEFTP.CONFIG configFound);

        void encryptedConfigFileFound(String downloadedIPEHub2ConfigFilePath,
                IPEFTP.CONFIG configFound);

        void onIPEWifiConfigFileUnPack(String unpackedIPEWifiConfigFolderPath,
                IPEFTP.CONFIG configFound);

        void onConfigFileEncryptedCorrupted();

        void onConfigFileEncryptedWrongPassword();

        void onIPEHotspotConfigFileUnPack(String unpackedIPEHotspotConfigFolderPath,
                IPEFTP.CONFIG configFound);

        void encryptedComgateFileFound(String downloadedComgateConfigFilePath);

        void onComgateUnpackedConfigFile(String unpackedComgateConfigFilePath);

        void onOpenAbkConfigFileUnpacked(String unpackedIPEhub2ConfigFolderPath,
                IPEFTP.CONFIG configFound);

        /**
         * The three download status callbacks share one shape: a CONFIG status, the file path, and
         * whether the connection failed during the download.
         */
        void onIpeWifiConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String iawFilePath,
                boolean connectionError);

        void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String iawFilePath,
                boolean connectionError);

        void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType, String iawFilePath,
                boolean connectionError);
    }



    /**
     * Callbacks for a hardware option change and for the settings menu icon; the repo raises both
     * through callHardwareChangedCallback and callSettingsMenuIconClickedCallBack.
     */
    public interface HardwareOptionChanged
    {
        void onHardwareChanged(HardwareOptions from, HardwareOptions to);

        void onSettingsMenuIconClickedCallBack();
    }


    /**
     * Hardware choices the user can select. They are stored in preferences by their constant name,
     * so renaming a constant makes values stored under the old name read back through getEnum as
     * IPEHUB2.
     */
    public enum HardwareOptions
    {
        IPEHUB2,
        COMGATE,
        DEMO,
        OBD,
        OPENABK;

        /**
         * Turns a stored name back into a constant. valueOf is case sensitive and throws for
         * unknown names and for null; both are caught here and give IPEHUB2. Example: "OBD" gives
         * OBD, while "obd", "" and null all give IPEHUB2.
         */
        public static HardwareOptions getEnum(String enumString)
        {
            HardwareOptions option;
            try
            {
                option = HardwareOptions.valueOf(enumString);
            }
            catch (Exception ex)
            {
                return IPEHUB2;
            }
            return option;
        }
    }

    /**
     * Kind of logger device found on the network. deviceType and prevDeviceType both start as NONE
     * until a caller sets them.
     */
    public enum DEVICE_TYPE
    {
        IPEHUB2,
        IPECONNECT,
        IPELOGGER,
        NONE
    }

    /**
     * Preference key under which setHardwareSetting stores the option name that getHardwareSetting
     * reads back.
     */
    private static final String HardwareSetting_PrefKey = "HARDWARE_OPTION";
    /**
     * Preference key for the DESC_TYPE name used by setFileDetailOptionSelected and
     * getFileDetailOptionSelected.
     */
    private static final String FileDetailOption_PrefKey = "FILE_DETAIL_OPTION";
    /**
     * Preference key for the device address override read by getDeviceAddress.
     */
    private static final String DeviceAddress_PrefKey = "DEVICE_ADDRESS";
    /**
     * The device address last set, read when the preferences are not open (yet).
     */
    private static String deviceAddress = null;
    private static final String TAG = "IPEAppRepo";
    /**
     * The singleton. It is created on first use by getInstance, and setIPEAppRepoInstance can
     * replace it.
     */
    private static IPEAppRepo ourInstance;
    /**
     * Static, so the message log is shared by the whole process and outlives a replaced instance.
     * It grows with each setMessageDetail call until clearMessageList empties it.
     */
    private static ArrayList<MessageDetail> messageList = new ArrayList<>();
    /**
     * The three GPS ids serve as unique channel ids in the demo data. The demo map keys for these
     * channels are written as the literals 7, 8 and 9, so changing a constant without changing its
     * key would make the key and the channel's own id differ.
     */
    public static int GPS_ALTITUDE_CHANNEL_ID = 7;
    public static int GPS_SPEED_CHANNEL_ID = 8;
    public static int GPS_NO_OF_SATELLITES_CHANNEL_ID = 9;
    /**
     * Four chart colors in a fixed order: red, black, blue, green. Assigned in the static block.
     */
    public static int[] CHART_COLOR_LIST = null;
    /**
     * Demo channels keyed by unique channel id, 0 through 16, in insertion order.
     */
    private static LinkedHashMap<Integer, IPEChannelData> demo_channel_Data;
    /**
     * Demo ordering in the same nested shape as channelData_OrderWithCANIds: node id, then a long
     * group key, then the ordered list of channel ids.
     */
    private static LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> demo_channelData_OrderWithCANIds;

    /**
     * Runs once when the class loads, before any instance exists. Any exception is caught and
     * printed, so a failure part way leaves the demo maps partly filled rather than stopping the
     * class from loading.
     */
    static
    {
        try
        {
            // Created here, at the top of the try, so the lists and maps exist before any channel
            // is added.
            CHART_COLOR_LIST = new int[]{Color.RED, Color.BLACK, Color.BLUE, Color.GREEN};
            demo_channel_Data = new LinkedHashMap<>();
            demo_channelData_OrderWithCANIds = new LinkedHashMap<>();
            //Provide 17 Demo channel Data here
            IPEChannelData demo_gyroScopeX = new IPEChannelData();
            // Each demo channel follows the same pattern: its unique id equals its map key, and
            // its display range equals its physical range, so the displayed scale covers the whole
            // value range.
            demo_gyroScopeX.setUniqueChannelId(0);
            demo_gyroScopeX.setCanSignalName("Gyroscope Roll");
            // The three gyroscope channels share the same unit, two decimals and a range of -360
            // to 360.
            demo_gyroScopeX.setChannelUnit("rad/s");
            demo_gyroScopeX.setDigitsAfterDecimal(2);
            demo_gyroScopeX.setPhysicalMin(-360.0);
            demo_gyroScopeX.setPhysicalMax(360.0);
            demo_gyroScopeX.setDisplayMin(-360.0);
            demo_gyroScopeX.setDisplayMax(360.0);
            demo_channel_Data.put(0, demo_gyroScopeX);

            IPEChannelData demo_gyroScopeY = new IPEChannelData();
            demo_gyroScopeY.setUniqueChannelId(1);
            demo_gyroScopeY.setCanSignalName("Gyroscope Pitch");
            demo_gyroScopeY.setChannelUnit("rad/s");
            demo_gyroScopeY.setDigitsAfterDecimal(2);
            demo_gyroScopeY.setPhysicalMin(-360.0);
            demo_gyroScopeY.setPhysicalMax(360.0);
            demo_gyroScopeY.setDisplayMin(-360.0);
            demo_gyroScopeY.setDisplayMax(360.0);
            demo_channel_Data.put(1, demo_gyroScopeY);

            IPEChannelData demo_gyroScopeZ = new IPEChannelData();
            demo_gyroScopeZ.setUniqueChannelId(2);
            demo_gyroScopeZ.setCanSignalName("Gyroscope Yaw");
            demo_gyroScopeZ.setChannelUnit("rad/s");
            demo_gyroScopeZ.setDigitsAfterDecimal(2);
            demo_gyroScopeZ.setPhysicalMin(-360.0);
            demo_gyroScopeZ.setPhysicalMax(360.0);
            demo_gyroScopeZ.setDisplayMin(-360.0);
            demo_gyroScopeZ.setDisplayMax(360.0);
            demo_channel_Data.put(2, demo_gyroScopeZ);

            IPEChannelData demo_accelerometerX = new IPEChannelData();
            demo_accelerometerX.setUniqueChannelId(3);
            demo_accelerometerX.setCanSignalName("Accelerometer X");
            demo_accelerometerX.setChannelUnit("m/s²");
            demo_accelerometerX.setDigitsAfterDecimal(2);
            // The accelerometer channels reuse the ±360 range of the gyroscope channels rather
            // than a range of their own.
            demo_accelerometerX.setPhysicalMin(-360.0);
            demo_accelerometerX.setPhysicalMax(360.0);
            demo_accelerometerX.setDisplayMin(-360.0);
            demo_accelerometerX.setDisplayMax(360.0);
            demo_channel_Data.put(3, demo_accelerometerX);

            IPEChannelData demo_accelerometerY = new IPEChannelData();
            demo_accelerometerY.setUniqueChannelId(4);
            demo_accelerometerY.setCanSignalName("Accelerometer Y");
            demo_accelerometerY.setChannelUnit("m/s²");
            demo_accelerometerY.setDigitsAfterDecimal(2);
            demo_accelerometerY.setPhysicalMin(-360.0);
            demo_accelerometerY.setPhysicalMax(360.0);
            demo_accelerometerY.setDisplayMin(-360.0);
            demo_accelerometerY.setDisplayMax(360.0);
            demo_channel_Data.put(4, demo_accelerometerY);

            IPEChannelData demo_accelerometerZ = new IPEChannelData();
            demo_accelerometerZ.setUniqueChannelId(5);
            demo_accelerometerZ.setCanSignalName("Accelerometer Z");
            demo_accelerometerZ.setChannelUnit("m/s²");
            demo_accelerometerZ.setDigitsAfterDecimal(2);
            demo_accelerometerZ.setPhysicalMin(-360.0);
            demo_accelerometerZ.setPhysicalMax(360.0);
            demo_accelerometerZ.setDisplayMin(-360.0);
            demo_accelerometerZ.setDisplayMax(360.0);
            demo_channel_Data.put(5, demo_accelerometerZ);

            IPEChannelData demo_compass = new IPEChannelData();
            demo_compass.setUniqueChannelId(6);
            demo_compass.setCanSignalName("Compass Heading");
            demo_compass.setChannelUnit("°");
            demo_compass.setDigitsAfterDecimal(2);
            // The heading channel also keeps the symmetric ±360 range, so negative headings stay
            // within display limits.
            demo_compass.setPhysicalMin(-360.0);
            demo_compass.setPhysicalMax(360.0);
            demo_compass.setDisplayMin(-360.0);
            demo_compass.setDisplayMax(360.0);
            demo_channel_Data.put(6, demo_compass);

            IPEChannelData demo_gps_altitude = new IPEChannelData();
            // From here the id comes from the public GPS constant while the key below stays a
            // literal, so both must agree.
            demo_gps_altitude.setUniqueChannelId(GPS_ALTITUDE_CHANNEL_ID);
            demo_gps_altitude.setCanSignalName("Altitude");
            demo_gps_altitude.setChannelUnit("m");
            demo_gps_altitude.setDigitsAfterDecimal(2);
            // Altitude spans -10000 to 10000 with two decimals.
            demo_gps_altitude.setPhysicalMin(-10000.0);
            demo_gps_altitude.setPhysicalMax(10000.0);
            demo_gps_altitude.setDisplayMin(-10000.0);
            demo_gps_altitude.setDisplayMax(10000.0);
            demo_channel_Data.put(7, demo_gps_altitude);

            IPEChannelData demo_gps_speed = new IPEChannelData();
            demo_gps_speed.setUniqueChannelId(GPS_SPEED_CHANNEL_ID);
            demo_gps_speed.setCanSignalName("Speed");
            demo_gps_speed.setChannelUnit("m/s");
            demo_gps_speed.setDigitsAfterDecimal(2);
            // Speed starts at zero, since it has no negative values, and goes up to 10000.
            demo_gps_speed.setPhysicalMin(0.0);
            demo_gps_speed.setPhysicalMax(10000.0);
            demo_gps_speed.setDisplayMin(0.0);
            demo_gps_speed.setDisplayMax(10000.0);
            demo_channel_Data.put(8, demo_gps_speed);

            IPEChannelData demo_gps_no_of_satellites = new IPEChannelData();
            demo_gps_no_of_satellites.setUniqueChannelId(GPS_NO_OF_SATELLITES_CHANNEL_ID);
            demo_gps_no_of_satellites.setCanSignalName("Number Of Satellites");
            // An empty unit and zero decimals, because the value is a whole count with no unit.
            demo_gps_no_of_satellites.setChannelUnit("");
            demo_gps_no_of_satellites.setDigitsAfterDecimal(0);
            demo_gps_no_of_satellites.setPhysicalMin(0.0);
            // The count range ends at 255.
            demo_gps_no_of_satellites.setPhysicalMax(255.0);
            demo_gps_no_of_satellites.setDisplayMin(0.0);
            demo_gps_no_of_satellites.setDisplayMax(255.0);
            demo_channel_Data.put(9, demo_gps_no_of_satellites);

            IPEChannelData demo_year = new IPEChannelData();
            demo_year.setUniqueChannelId(10);
            demo_year.setCanSignalName("Year");
            demo_year.setChannelUnit("");
            demo_year.setDigitsAfterDecimal(0);
            // The year range is the current year minus 3 up to plus 12, a span of 15 years. It is
            // worked out once at class load, so a process that keeps running into a later year
            // keeps the earlier range.
            demo_year.setPhysicalMin((double) Calendar.getInstance().get(Calendar.YEAR) - 3);
            demo_year.setPhysicalMax((double) Calendar.getInstance().get(Calendar.YEAR) + 12);
            demo_year.setDisplayMin((double) Calendar.getInstance().get(Calendar.YEAR) - 3);
            demo_year.setDisplayMax((double) Calendar.getInstance().get(Calendar.YEAR) + 12);
            demo_channel_Data.put(10, demo_year);

            IPEChannelData demo_month = new IPEChannelData();
            demo_month.setUniqueChannelId(11);
            demo_month.setCanSignalName("Month");
            demo_month.setChannelUnit("");
            demo_month.setDigitsAfterDecimal(0);
            // Month, day, hour, minute, second and fractional second all start at zero with no
            // decimals; each upper limit is the end value of its unit, such as 24 for hours and
            // 1000 for milliseconds.
            demo_month.setPhysicalMin(0.0);
            demo_month.setPhysicalMax(12.0);
            demo_month.setDisplayMin(0.0);
            demo_month.setDisplayMax(12.0);
            demo_channel_Data.put(11, demo_month);

            IPEChannelData demo_day = new IPEChannelData();
            demo_day.setUniqueChannelId(12);
            demo_day.setCanSignalName("Day");
            demo_day.setChannelUnit("");
            demo_day.setDigitsAfterDecimal(0);
            demo_day.setPhysicalMin(0.0);
            demo_day.setPhysicalMax(7.0);
            demo_day.setDisplayMin(0.0);
            demo_day.setDisplayMax(7.0);
            demo_channel_Data.put(12, demo_day);

            IPEChannelData demo_hour = new IPEChannelData();
            demo_hour.setUniqueChannelId(13);
            demo_hour.setCanSignalName("Hour");
            demo_hour.setChannelUnit("h");
            demo_hour.setDigitsAfterDecimal(0);
            demo_hour.setPhysicalMin(0.0);
            demo_hour.setPhysicalMax(24.0);
            demo_hour.setDisplayMin(0.0);
            demo_hour.setDisplayMax(24.0);
            demo_channel_Data.put(13, demo_hour);

            IPEChannelData demo_minute = new IPEChannelData();
            demo_minute.setUniqueChannelId(14);
            demo_minute.setCanSignalName("Minute");
            demo_minute.setChannelUnit("min");
            demo_minute.setDigitsAfterDecimal(0);
            demo_minute.setPhysicalMin(0.0);
            demo_minute.setPhysicalMax(60.0);
            demo_minute.setDisplayMin(0.0);
            demo_minute.setDisplayMax(60.0);
            demo_channel_Data.put(14, demo_minute);

            IPEChannelData demo_second = new IPEChannelData();
            demo_second.setUniqueChannelId(15);
            demo_second.setCanSignalName("Second");
            demo_second.setChannelUnit("s");
            demo_second.setDigitsAfterDecimal(0);
            demo_second.setPhysicalMin(0.0);
            demo_second.setPhysicalMax(60.0);
            demo_second.setDisplayMin(0.0);
            demo_second.setDisplayMax(60.0);
            demo_channel_Data.put(15, demo_second);

            IPEChannelData demo_fractionalSecond = new IPEChannelData();
            demo_fractionalSecond.setUniqueChannelId(16);
            demo_fractionalSecond.setCanSignalName("Fractional Second");
            demo_fractionalSecond.setChannelUnit("ms");
            demo_fractionalSecond.setDigitsAfterDecimal(0);
            demo_fractionalSecond.setPhysicalMin(0.0);
            demo_fractionalSecond.setPhysicalMax(1000.0);
            demo_fractionalSecond.setDisplayMin(0.0);
            demo_fractionalSecond.setDisplayMax(1000.0);
            demo_channel_Data.put(16, demo_fractionalSecond);
            // Builds the demo ordering: every demo channel id goes into one list under a single
            // group key.
            LinkedHashMap<Long, ArrayList<Integer>> channelListOrderedWithCANID = new LinkedHashMap<>();
            ArrayList<Integer> channelList = new ArrayList<>();
            // LinkedHashMap.keySet iterates in insertion order, so the list comes out as 0, 1, ...
            // 16, matching the order of the puts above.
            for (Integer uniqueChannelId : demo_channel_Data.keySet())
            {
                channelList.add(uniqueChannelId);
            }
            // All 17 channels go under the one long key 1L, so the demo has a single group.
            channelListOrderedWithCANID.put(1L, channelList);
            // The outer key is CAN1's node id, 1. A lookup of get(1).get(1L) therefore returns the
            // ordered list 0..16.
            demo_channelData_OrderWithCANIds.put(CAN_NODE.CAN1.getNodeId(), channelListOrderedWithCANID);
        }
        catch (Exception ex)
        {
            // Only prints the stack trace; the class still loads, with whatever demo entries were
            // added before the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, unless
     * setIPEAppRepoInstance has replaced it.
     */
    public static IPEAppRepo getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new IPEAppRepo();
        }
        return ourInstance;
    }

    /**
     * Replaces the shared instance. Passing null makes the next getInstance build a fresh one with
     * default in-memory state. Static fields (messages, demo data, deviceAddress) and preference
     * values stay as they are.
     */
    public static void setIPEAppRepoInstance(IPEAppRepo instance)
    {
        ourInstance = instance;
    }

    /**
     * Private, so outside code cannot bypass the singleton accessors.
     */
    private IPEAppRepo()
    {
    }

    //Registered interactors that receive the repo callbacks
    private ArrayList<IPEAppRepoInteractor> repoInteractorInstances_List = new ArrayList<>();
    //App specific multi files md5 value saved
    private String openABKCustomConfigMD5 = "openABKCustomConfigMD5";
    /**
     * These MD5 fields hold preference key names, not hash values; the hashes are stored and read
     * under these names by the MD5 setters and getters.
     */
    private String openABKChannelListMD5 = "openABKChannelListMD5";
    private String openABKSavedViewMD5 = "openABKSavedViewMD5";
    /**
     * Holds the key for the local copy of the custom config hash, kept apart from the key of the
     * hash received from the device.
     */
    private String localopenABKCustomConfigMD5 = "localopenABKCustomConfigMD5";
    /**
     * Set to true by both the hardware change and settings menu broadcasts, and cleared only by
     * resetHardwareChangedFlag. Callers use it as a flag that either event has happened since the
     * last reset.
     */
    private boolean hasHardwareChanged = false;
    /**
     * Records the option passed to onHardwareSettingsChanged, the option in use before the change.
     */
    private HardwareOptions prev_HardwareOption;
    //'isNormal' is used to set the logging preference
    private boolean isNormal = true;
    /**
     * Preference key names. The save setting reads back true when unset and the sorting setting
     * reads back false when unset.
     */
    private String setting_savePreference = "save_preference";
    private String setting_sortingPreference = "alphabetical_sorting_preference";

    // ShowSignalInList Setting
    private String setting_showSignalInList = "showSignalInList_preference";
    /**
     * Key for the vtab display setting, which reads back false when unset.
     */
    private String showVtabValue = "showVtab_preference";

    // YTChart Settings
    private String setting_YTCHART_UNIT = "setting_YTCHART_UNIT";
    /**
     * The YT, XY, alphanumeric, LED and bar key names below each back one boolean preference;
     * every matching getter defaults to true when the value was never stored.
     */
    private String setting_YTCHART_LEGEND = "setting_YTCHART_LEGEND";
    private String setting_YTCHART_GRID = "setting_YTCHART_GRID";

    // XYChart Settings
    private String setting_XYCHART_UNIT = "setting_XYCHART_UNIT";
    private String setting_XYCHART_LEGEND = "setting_XYCHART_LEGEND";
    private String setting_XYCHART_GRID = "setting_XYCHART_GRID";

    // AlphaNumeric Settings
    private String setting_AlphaNumeric_UNIT = "setting_AlphaNumeric_UNIT";
    private String setting_AlphaNumeric_Name = "setting_AlphaNumeric_NAME";

    // LED Settings
    private String setting_LED_UNIT = "setting_LED_UNIT";
    private String setting_LED_Name = "setting_LED_NAME";

    // BAR Settings
    private String setting_BAR_UNIT = "setting_BAR_UNIT";
    private String setting_BAR_Name = "setting_BAR_NAME";
    /**
     * Kept in memory only, unlike the settings stored through preference keys, so it resets to
     * false with a new instance.
     */
    private boolean setting_diagnosticsWLANPropertiesPreference = false;
    /**
     * Created on first call to getCurrentDisplaySettings and then reused.
     */
    private Settings mSettings;

    //Keys for Downloaded file paths
    private String downloadedIPEWifiIAWFilePath_Key = "downloadedIPEWifiIAWFilePath";
    /**
     * Preference key names for the paths of downloaded and unpacked files; the matching getters
     * return null until a path is stored.
     */
    private String downloadedIPEHotspotIAWFilePath_Key = "downloadedIPEHotspotIAWFilePath";
    private String downloadedIPEHub2IAWFilePath_Key = "downloadedIPEHub2IAWFilePath";
    private String downloadedOpenAbkIAWFilePath_Key = "downloadedOpenAbkIAWFilePath";
    private String unPackedIPEHub2IAWFolderPath_Key = "unpackedIPEHub2IAWFolderPath";
    private String unPackedOpenAbkIAWFolderPath_Key = "unpackedOpenAbkIAWFolderPath";
    private String unPackedIPEHotspotIAWFolderPath_Key = "unpackedIPEHotspotIAWFolderPath";
    private String unPackedIPEWifiIAWFolderPath_Key = "unpackedIPEWifiIAWFolderPath";
    private String unPackedComgateIAWFolderPath_Key = "unpackedComgateIAWFolderPath";
    private String comgateIAWFilePath_Key = "comgateIAWFilePath";
    private String demoIAWFilePath_Key = "demoIAWFilePath";

    /**
     * Device flags kept in memory; they are written only by their own setters and are not raised
     * by setIPEhub2Device.
     */
    private boolean is_IPEHub2Device = false;
    private boolean is_IPEHotspot = false;
    private boolean is_IPEWifi = false;

    //Types of device connected
    private DEVICE_TYPE deviceType = DEVICE_TYPE.NONE;
    /**
     * Lets callers compare the current device type with the previous one; both must be updated by
     * callers, since setDeviceType does not move the old value here.
     */
    private DEVICE_TYPE prevDeviceType = DEVICE_TYPE.NONE;

    //Password Dialog status
    private boolean isShown = false;
    /**
     * Path of the file in use, kept in memory only, unlike the downloaded paths stored in
     * preferences.
     */
    private String currentUsedIawFile;

    //Device type : XCP
    private boolean isXCPFile = false;

    //Channel data
    private LinkedHashMap<Integer, IPEChannelData> channel_Data = new LinkedHashMap<>();

    //Channel data - Ordered with CAN IDs
    private LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelData_OrderWithCANIds = new LinkedHashMap<>();

    //App page data saved from various downloaded or xcp Files
    private LinkedHashMap<Integer, IPEPageData> view_Data = new LinkedHashMap<>();

    /**
     * Key lists that mirror view_Data and channel_Data in map order; they are rebuilt each time
     * the maps are set or cleared.
     */
    protected ArrayList<Integer> page_UniqueIdList = new ArrayList<>();
    protected ArrayList<Integer> channel_UniqueIdList = new ArrayList<>();

    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * getter.
     */
    boolean isViewSettingImported = false;

    //'pageViewVisibleSetting' is used to set the Page list view dialog mode 'SHOW'/'HIDE'
    private String pageViewVisibleSetting = "pageListViewVisibility";
    //'channelViewVisibleSetting' is used to set the Channel list view dialog mode 'SHOW'/'HIDE'
    private String channelViewVisibleSetting = "channelListViewVisibility";

    /**
     * Play state flag, set by callers and kept in memory.
     */
    private boolean playButtonPressed = false;
    /**
     * -1 means no page is visible; resetCurrentVisiblePageUniqueId restores it.
     */
    private int currentPageUniqueid = -1;
    private boolean isChronometerRunning = false;
    /**
     * Starts at NONE until a page layout is set.
     */
    private IPEPageData.LAYOUT_TYPE currentLayoutType = IPEPageData.LAYOUT_TYPE.NONE;
    /**
     * Ethernet connection flag, separate from connectionState, which has its own broadcast.
     */
    private boolean isConnected = false;
    /**
     * Base time for the chronometer; the setter's argument name describes it as elapsed real time.
     * 0 until set.
     */
    private long chronometerBaseTime = 0L;
    /**
     * Last SSID passed to setReceivedSSID, kept in memory.
     */
    private String receivedSSID;
    /**
     * Null until set: the getter then answers the coded default through the device address
     * setting.
     */
    private String mXCPIPAddress = null;

    /**
     * In-memory copy of an earlier Comgate file path; the current one is in preferences under
     * comgateIAWFilePath_Key.
     */
    private String previousComgateIAWFilePath;
    private boolean savedViewFileChanged = false;
    private boolean isCallingSavedView = false;
    /**
     * Preference key name for the preferred wifi network.
     */
    private String WIFI_PREFFERED_SSID_Key = "WIFI_PREFFERED_SSID";
    private boolean connectionState = false;
    private boolean storeButtonPressed = false;
    /**
     * -1 until a storage level is set.
     */
    private int storeLevelValue = -1;
    private boolean storeLevelIconVisibility = false;
    /**
     * Starts as disabled until callers clear it.
     */
    private boolean storeLevelIconDisableStatus = true;

    private boolean autoRun = false;
    /**
     * Password for an encrypted configuration, held in memory only; it is never written to
     * preferences here, so it is lost with the instance.
     */
    private String encryptedConfigFile_Key;
    /**
     * Prefix handed out by getEulaPrefix; the EULA getters and setters take the full key from the
     * caller.
     */
    private final String EULA_PREFIX = "eula_";
    private boolean showIPEHub2NotConnectedDialog = false;
    private boolean isFullScreen = false;
    private ConfigurationLoader.IPEFileMode mFileMode;
    /**
     * Preference key for the channel description setting, which reads back true when unset.
     */
    private String SHOW_CHANNEL_DESCRIPTION = "show_channel_description";
    /**
     * Starts true, and is set to false by callers while an OpenABK file is being parsed.
     */
    private boolean setting_IsNotOpenABKFileParsing = true;
    private boolean isParseSuccess = false;
    /**
     * Preference key name for the signal value status, which reads back true when unset.
     */
    private String isSignalValue = "SIGNAL_VALUE";
    private File mSavedViewFile =  null;

    private boolean isOpenABKDevice = false;

    /**
     * Returns the live list itself. Every broadcast here synchronizes on this object, so code that
     * changes the list from outside should hold the same lock.
     */
    public ArrayList<IPEAppRepoInteractor> getRepoInteractorInstancesList()
    {
        return repoInteractorInstances_List;
    }

    /**
     * Null is ignored, and the list is created if it is missing. The same interactor can be added more
     * than once and then receives every callback once per entry.
     */
    public void addRepoInteractorInstances(IPEAppRepoInteractor repoInteractorInstance)
    {
        // A null interactor would only be skipped at dispatch, so it is rejected here.
        if (repoInteractorInstance != null)
        {
            if (repoInteractorInstances_List == null)
            {
                repoInteractorInstances_List = new ArrayList<>();
            }
            repoInteractorInstances_List.add(repoInteractorInstance);
        }
    }

    public void removeRepoInteractorInstances(IPEAppRepoInteractor repoInteractorInstance)
    {
        // Holds the same lock as the broadcasts, so no removal happens while another thread is
        // iterating the list inside a synchronized broadcast.
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                // Removes every entry equal to the argument, not just the first, so an interactor
                // added twice is fully removed by one call. Iterator.remove is the way to delete
                // while iterating without a ConcurrentModificationException.
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    // Null entries are skipped, and a null argument matches nothing because
                    // equals(null) is false.
                    if (repoInteractor != null && repoInteractor.equals(repoInteractorInstance))
                        iterator.remove();
                }
            }
        }
    }

    /**
     * The MD5 setters store under fixed key names, and the getters return null when no hash was
     * ever stored.
     */
    public void setCustomConfigMD5Value(String abkPrefCustomConfigMD5)
    {
        IPEUtils.getInstance().storeStaticStringPreference(openABKCustomConfigMD5, abkPrefCustomConfigMD5);
    }

    public void setChannelListMD5Value(String abkPrefChannelListMd5)
    {
        IPEUtils.getInstance().storeStaticStringPreference(openABKChannelListMD5, abkPrefChannelListMd5);
    }

    public String getCustomConfigMD5Value()
    {
        return IPEUtils.getInstance().getStaticStringPreference(openABKCustomConfigMD5, null);
    }

    public String getChannelListMD5Value()
    {
        return IPEUtils.getInstance().getStaticStringPreference(openABKChannelListMD5, null);
    }

    public String getSavedViewMD5Value()
    {
        return IPEUtils.getInstance().getStaticStringPreference(openABKSavedViewMD5, null);
    }

    public void setSavedViewMD5Value(String abkPrefSavedViewMD5)
    {
        IPEUtils.getInstance().storeStaticStringPreference(openABKSavedViewMD5, abkPrefSavedViewMD5);
    }

    /**
     * Stores the local custom config hash under its own key, so it can be compared with the hash
     * from setCustomConfigMD5Value.
     */
    public void setLocalCustomConfigMD5Value(String abkPrefCustomConfigMD5)
    {
        IPEUtils.getInstance().storeStaticStringPreference(localopenABKCustomConfigMD5, abkPrefCustomConfigMD5);
    }

    public String getLocalOpenAbkCustomViewMd5()
    {
        return IPEUtils.getInstance().getStaticStringPreference(localopenABKCustomConfigMD5, null);
    }

    /**
     * Null is ignored, so the stored option keeps its previous value.
     */
    public void setHardwareSetting(HardwareOptions hardwareOption)
    {
        if (hardwareOption != null)
        {
            IPEUtils.getInstance().storeStaticStringPreference(HardwareSetting_PrefKey, hardwareOption.toString());
        }
    }

    public HardwareOptions getHardwareSetting()
    {
        // When nothing is stored the default is the IPEHUB2 name, and an unrecognized stored
        // string also falls back to IPEHUB2 through getEnum.
        return HardwareOptions.getEnum(IPEUtils.getInstance().getStaticStringPreference(HardwareSetting_PrefKey, HardwareOptions.IPEHUB2.toString()));
    }

    /**
     * The logger device's address: the stored setting, else the address the code names. The
     * fixed device addresses are read through it, so that one setting points them all at another
     * host. Static, as the connection handlers have no context.
     */
    public static String getDeviceAddress(String codedAddress)
    {
        // The in-memory address is only the default passed to the preference read: a stored value
        // wins over it, and it wins over the argument. Example: nothing stored and nothing set in
        // memory gives back codedAddress unchanged.
        return IPEUtils.getInstance().getStaticStringPreference(DeviceAddress_PrefKey,
                deviceAddress != null ? deviceAddress : codedAddress);
    }

    /**
     * Stores the device address setting; null removes it, so the coded addresses apply again.
     * It is also kept in memory, so that it holds before the preferences are open.
     */
    public static void setDeviceAddress(String address)
    {
        deviceAddress = address;
        IPEUtils.getInstance().storeStaticStringPreference(DeviceAddress_PrefKey, address);
    }

    /**
     * The "to" side is read back from preferences, so the new option must already be stored with
     * setHardwareSetting before this is called; otherwise listeners see the old option as both
     * from and to.
     */
    public void onHardwareSettingsChanged(HardwareOptions prevHardwareOption)
    {
        prev_HardwareOption = prevHardwareOption;
        callHardwareChangedCallback(prevHardwareOption, getHardwareSetting());
    }

    /**
     * The flag is raised before the listeners run, so a listener that checks hasHardwareChanged
     * during the callback already sees true.
     */
    private void callHardwareChangedCallback(HardwareOptions from, HardwareOptions to)
    {
        hasHardwareChanged = true;
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onHardwareChanged(from, to);
                }
            }
        }
    }

    public boolean hasHardwareChanged()
    {
        return hasHardwareChanged;
    }

    /**
     * The only place the flag goes back to false.
     */
    public void resetHardwareChangedFlag()
    {
        hasHardwareChanged = false;
    }

    /**
     * Broadcasts through the settings menu helper, which also raises hasHardwareChanged.
     */
    public void onSettingsMenuIconClicked()
    {
        callSettingsMenuIconClickedCallBack();
    }

    private void callSettingsMenuIconClickedCallBack()
    {
        // Uses the same flag as the hardware change, so after this call hasHardwareChanged is true
        // even if the hardware option did not change.
        hasHardwareChanged = true;
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onSettingsMenuIconClickedCallBack();
                }
            }
        }
    }

    /**
     * Returns the same Settings object on every call, so changes a caller makes to it are seen by
     * every other caller.
     */
    public Settings getCurrentDisplaySettings()
    {
        if (mSettings == null)
            mSettings = new Settings();
        return mSettings;
    }

    public void setLoggingPreference(boolean logging_Pref)
    {
        // Memory only; a new instance starts again at true.
        isNormal = logging_Pref;
    }

    public boolean getLoggingPreference()
    {
        return isNormal;
    }

    public void setSaveSetting(boolean save)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_savePreference, save);
    }

    public boolean getSaveSetting()
    {
        // Defaults to true when nothing is stored.
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_savePreference, true);
    }

    public void setSortingSetting(boolean sort)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_sortingPreference, sort);
    }

    public boolean getSortingSetting()
    {
        // Defaults to false, so lists are not sorted alphabetically until the user turns it on.
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_sortingPreference, false);
    }

    /**
     * Only broadcasts and stores nothing; setSortingSetting must be called separately for the
     * choice to survive.
     */
    public void sortSettingChanged(boolean alphabeticalSorting)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onSortSettingChangedCallBack(alphabeticalSorting);
                }
            }
        }
    }

    /**
     * Stores first and then notifies every listener, even when the value is unchanged;
     * setShowChannelDescription, by contrast, checks for a change.
     */
    public void setShowSignalInListSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_showSignalInList, showSignalInList);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onShowSignalInListSettingChangedCallback(showSignalInList);
                }
            }
        }
    }

    /**
     * Same store-then-notify order as the signal list setting, with its own callback.
     */
    public void setVtabValueSetting(boolean vtabValueSetting)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(showVtabValue,vtabValueSetting);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onShowVtabValueChangedCallback(vtabValueSetting);
                }
            }
        }
    }

    public boolean getShowSignalInListSetting()
    {
        // Defaults to true when unset.
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_showSignalInList, true);
    }

    public boolean getVtabValueInListSetting()
    {
        // Defaults to false when unset, unlike most of the display settings.
        return IPEUtils.getInstance().getStaticBooleanPreference(showVtabValue, false);
    }

    // YTChart Settings
    public void setYTChartUnitSetting(boolean showSignalInList)
    {
        // The YT chart setters each store one flag; the argument names do not change which key is
        // written.
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_YTCHART_UNIT, showSignalInList);
    }

    public boolean getYTChartUnitSetting()
    {
        // The three YT chart getters each default to true.
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_YTCHART_UNIT, true);
    }

    public void setYTChartLegendSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_YTCHART_LEGEND, showSignalInList);
    }

    public boolean getYTChartLegendSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_YTCHART_LEGEND, true);
    }

    public void setYTChartGridSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_YTCHART_GRID, showSignalInList);
    }

    public boolean getYTChartGridSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_YTCHART_GRID, true);
    }

    /**
     * Only broadcasts the given Settings object; storing each flag is up to the setters above.
     */
    public void YtChartSettingsChanged(Settings currentSettings)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onYtChartSettingsChangedCallBack(currentSettings);
                }
            }
        }
    }

    // XYChart Settings
    public void setXYChartUnitSetting(boolean isUnitVisible)
    {
        // XY chart flags are stored under their own keys, separate from the YT chart ones.
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_XYCHART_UNIT, isUnitVisible);
    }

    public boolean getXYChartUnitSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_XYCHART_UNIT, true);
    }

    public void setXYChartLegendSetting(boolean isUnitVisible)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_XYCHART_LEGEND, isUnitVisible);
    }

    public boolean getXYChartLegendSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_XYCHART_LEGEND, true);
    }

    public void setXYChartGridSetting(boolean isUnitVisible)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_XYCHART_GRID, isUnitVisible);
    }

    public boolean getXYChartGridSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_XYCHART_GRID, true);
    }

    /**
     * Broadcasts only, as with the YT chart.
     */
    public void XyChartSettingsChanged(Settings currentSettings)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onXyChartSettingsChangedCallBack(currentSettings);
                }
            }
        }
    }

    // AlphaNumeric Settings
    public void setAlphaNumericUnitSetting(boolean showSignalInList)
    {
        // Alphanumeric, LED and bar displays each store a unit flag and a name flag, both
        // defaulting to true.
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_AlphaNumeric_UNIT, showSignalInList);
    }

    public boolean getAlphaNumericUnitSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_AlphaNumeric_UNIT, true);
    }

    public void setAlphaNumericNameSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_AlphaNumeric_Name, showSignalInList);
    }

    public boolean getAlphaNumericNameSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_AlphaNumeric_Name, true);
    }

    /**
     * Broadcasts the Settings object without storing anything.
     */
    public void AlphaNumericSettingsChanged(Settings currentSettings)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onAlphaNumericSettingsChangedCallBack(currentSettings);
                }
            }
        }
    }

    // LED Settings
    public void setLEDUnitSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_LED_UNIT, showSignalInList);
    }

    public boolean getLEDUnitSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_LED_UNIT, true);
    }

    public void setLEDNameSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_LED_Name, showSignalInList);
    }

    public boolean getLEDNameSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_LED_Name, true);
    }

    /**
     * Broadcasts the LED settings without storing anything.
     */
    public void LEDSettingsChanged(Settings currentSettings)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onLEDSettingsChangedCallBack(currentSettings);
                }
            }
        }
    }

    // BAR Settings
    public void setBARUnitSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_BAR_UNIT, showSignalInList);
    }

    public boolean getBARUnitSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_BAR_UNIT, true);
    }

    public void setBARNameSetting(boolean showSignalInList)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(setting_BAR_Name, showSignalInList);
    }

    public boolean getBARNameSetting()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(setting_BAR_Name, true);
    }

    /**
     * Broadcasts the bar settings without storing anything.
     */
    public void BarSettingsChanged(Settings currentSettings)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.onBARSettingsChangedCallBack(currentSettings);
                }
            }
        }
    }

    public void setDiagnosticsWLANPropertiesSetting(boolean checked)
    {
        // Memory only, so it is not persisted like the other settings.
        setting_diagnosticsWLANPropertiesPreference = checked;
    }

    public boolean getDiagnosticsWLANPropertiesSetting()
    {
        return setting_diagnosticsWLANPropertiesPreference;
    }

    /**
     * Broadcasts the value passed in without storing it; setDiagnosticsWLANPropertiesSetting must
     * be called to keep it.
     */
    public void diagnosticWLANPropertiesSettingChanged(boolean checked)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor repoInteractor = iterator.next();
                    if (repoInteractor != null)
                        repoInteractor.diagnosticWLANPropertiesSettingChangedCallBack(checked);
                }
            }
        }
    }

    public String getDownloadedIPEHotspotIAWFilePath()
    {
        // Downloaded file paths are persisted, so they survive restarts; each getter returns null
        // until a path is stored.
        return IPEUtils.getInstance().getStaticStringPreference(downloadedIPEHotspotIAWFilePath_Key, null);
    }

    public void setDownloadedIPEHotspotIAWFilePath(String downloadedIPEHotspotIAWFilePath)
    {
        IPEUtils.getInstance().storeStaticStringPreference(downloadedIPEHotspotIAWFilePath_Key, downloadedIPEHotspotIAWFilePath);
    }

    public String getDownloadedIPEWifiIAWFilePath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(downloadedIPEWifiIAWFilePath_Key, null);
    }

    /**
     * Writes the wifi key; the argument name does not change the key used.
     */
    public void setDownloadedIPEWifiIAWFilePath(String downloadedIPEHotspotIAWFilePath)
    {
        IPEUtils.getInstance().storeStaticStringPreference(downloadedIPEWifiIAWFilePath_Key, downloadedIPEHotspotIAWFilePath);
    }

    public String getDownloadedIPEHub2IAWFilePath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(downloadedIPEHub2IAWFilePath_Key, null);
    }

    public void setDownloadedIPEHub2IAWFilePath(String downloadedIPEHub2IAWFilePath)
    {
        IPEUtils.getInstance().storeStaticStringPreference(downloadedIPEHub2IAWFilePath_Key, downloadedIPEHub2IAWFilePath);
    }

    public String getDownloadedOpenAbkIAWFilePath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(downloadedOpenAbkIAWFilePath_Key, null);
    }

    public void setDownloadedOpenAbkIAWFilePath(String downloadedOpenAbkIAWFilePath)
    {
        IPEUtils.getInstance().storeStaticStringPreference(downloadedOpenAbkIAWFilePath_Key, downloadedOpenAbkIAWFilePath);
    }

    public void setCurrentUsedIAWFilePath(String currentUsedIAWFilePath)
    {
        // Memory only, unlike the persisted downloaded paths.
        currentUsedIawFile = currentUsedIAWFilePath;
    }

    public String getCurrentUsedIAWFilePath()
    {
        return currentUsedIawFile;
    }

    public void setComgateIAWFilePath(String comgateIAWFilePath)
    {
        // Persisted, while the previous Comgate path below is held only in memory.
        IPEUtils.getInstance().storeStaticStringPreference(comgateIAWFilePath_Key, comgateIAWFilePath);
    }

    public void setPreviousComgateIAWFilePath(String comgateIAWFilePath)
    {
        previousComgateIAWFilePath = comgateIAWFilePath;
    }

    public String getPreviousComgateIAWFilePath()
    {
        return previousComgateIAWFilePath;
    }

    public String getComgateIAWFilePath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(comgateIAWFilePath_Key, null);
    }

    //not saved to SharedPrefs
    private String currentParsedIawFile;

    public void setCurrentParsedIawFilePath(String current_FilePath)
    {
        currentParsedIawFile = current_FilePath;
    }

    public String getCurrentParsedIawFilePath()
    {
        // Logs on every read, which can make the trace busy if called often.
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"ipeapprepo getCurrentParsedIawFilePath" + currentParsedIawFile);
        return currentParsedIawFile;
    }

    public void setDEMOFilePath(String demoIAWFilePath)
    {
        // Demo file path, persisted and null until stored.
        IPEUtils.getInstance().storeStaticStringPreference(demoIAWFilePath_Key, demoIAWFilePath);
    }

    public String getDEMOFilePath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(demoIAWFilePath_Key, null);
    }


    public void setIsIPEHub2Device(boolean isIPEHub2Dev)
    {
        // Assigns only when the value differs; the result is the same as a plain assignment.
        if (is_IPEHub2Device != isIPEHub2Dev)
        {
            is_IPEHub2Device = isIPEHub2Dev;
        }
    }

    public boolean isIPEHub2Device()
    {
        return is_IPEHub2Device;
    }

    public void setIsIPEHotspotDevice(boolean isIPEHotspot)
    {
        is_IPEHotspot = isIPEHotspot;
    }

    public void setIsIPEWifiDevice(boolean isIPEWifi)
    {
        is_IPEWifi = isIPEWifi;
    }

    public boolean isIPEWifiDevice()
    {
        return is_IPEWifi;
    }

    public boolean isIPEHotspotDevice()
    {
        return is_IPEHotspot;
    }

    public DEVICE_TYPE getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceType(DEVICE_TYPE device_Type)
    {
        this.deviceType = device_Type;
    }


    public DEVICE_TYPE getPrevDeviceType()
    {
        return prevDeviceType;
    }

    public void setPrevDeviceType(DEVICE_TYPE prev_Device_Type)
    {
        this.prevDeviceType = prev_Device_Type;
    }

    /**
     * Stores nothing; it only broadcasts the device flags. The flag fields are set separately
     * through setIsIPEHub2Device, setIsIPEHotspotDevice and setIsIPEWifiDevice.
     */
    public void setIPEhub2Device(boolean isIPEhubDevice, boolean isIPEHotspot, boolean isIpeWifi,
            boolean connError)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        // Logs once per listener, so the same line appears as many times as there
                        // are registered interactors.
                        IPELog.trace(IPETraceCategory.NORMAL,TAG,"ipehubdevice ipehubdevice"+isIPEhubDevice+"isIPeWifi " +isIpeWifi+"isIPEHotspot  :"+isIPEHotspot);
                        ftpEventsListener
                                .onIPEDeviceFound(isIPEhubDevice, isIPEHotspot, isIpeWifi, connError);
                    }
                }
            }
        }
    }

    /**
     * The three download status methods forward their three arguments unchanged to the callback of
     * matching kind and store nothing.
     */
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile,
            String fileName,
            boolean downConnectionError)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onHotSpotConfigFileDownloadStatus(configFile, fileName, downConnectionError);
                    }
                }
            }
        }
    }

    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG configFile,
            String fileName,
            boolean downConnectionError)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIpeWifiConfigFileDownloadStatus(configFile, fileName, downConnectionError);
                    }
                }
            }
        }
    }

    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFile,
            String fileName,
            boolean downConnectionError)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onHub2ConfigFileDownloadStatus(configFile, fileName, downConnectionError);
                    }
                }
            }
        }
    }

    public void setUnpackedIPEhub2ConfigFolderPath(String unpackedIPEhub2ConfigFolderPath, IPEFTP.CONFIG configStatusType)
    {
        // Stores the path before notifying, so a listener that calls
        // getUnpackedIPEhub2ConfigFolderPath during the callback already reads the new path.
        IPEUtils.getInstance()
                .storeStaticStringPreference(unPackedIPEHub2IAWFolderPath_Key, unpackedIPEhub2ConfigFolderPath);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIPEhub2ConfigFileUnpacked(unpackedIPEhub2ConfigFolderPath, configStatusType);
                    }
                }
            }
        }
    }

    public void setUnpackedOpenAbkConfigFolderPath(String unpackedOpenAbkConfigFolderPath,
            IPEFTP.CONFIG configStatusType)
    {
        // Saved through the same helper used for a silent save, before any listener is told.
        saveUnpackedOpenAbkConfigFolderPath(unpackedOpenAbkConfigFolderPath);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener
                                .onOpenAbkConfigFileUnpacked(unpackedOpenAbkConfigFolderPath,
                                        configStatusType);
                    }
                }
            }
        }
    }

    /**
     * Stores the path without any broadcast, for callers that need to record it quietly.
     */
    public void saveUnpackedOpenAbkConfigFolderPath(String unpackedOpenAbkConfigFolderPath)
    {
        IPEUtils.getInstance()
                .storeStaticStringPreference(unPackedOpenAbkIAWFolderPath_Key, unpackedOpenAbkConfigFolderPath);
    }

    /**
     * Stores nothing; it only tells listeners that an encrypted file was found at the given path
     * with its status.
     */
    public void encryptedFileFound(String downloadedIPEHub2ConfigFilePath,
            IPEFTP.CONFIG configStatusType)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener
                                .encryptedConfigFileFound(downloadedIPEHub2ConfigFilePath, configStatusType);
                    }
                }
            }
        }
    }

    public String getUnpackedIPEhub2ConfigFolderPath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(unPackedIPEHub2IAWFolderPath_Key, null);
    }

    public void setUnpackedIPEhotspotConfigFolderPath(String unpackedIPEhotspotConfigFolderPath,IPEFTP.CONFIG configFound)
    {
        // Store, then notify, in the same order as the hub path.
        IPEUtils.getInstance().storeStaticStringPreference(unPackedIPEHotspotIAWFolderPath_Key, unpackedIPEhotspotConfigFolderPath);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIPEHotspotConfigFileUnPack(unpackedIPEhotspotConfigFolderPath,configFound);
                    }
                }
            }
        }
    }

    public String getUnpackedOpenAbkConfigFolderPath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(unPackedOpenAbkIAWFolderPath_Key, null);
    }


    public void setUnpackedIPEWIFIConfigFolderPath(String unpackedIPEWifiConfigFolderPath,IPEFTP.CONFIG configStatusType)
    {
        // Store, then notify, so listeners read the new wifi folder path.
        IPEUtils.getInstance().storeStaticStringPreference(unPackedIPEWifiIAWFolderPath_Key, unpackedIPEWifiConfigFolderPath);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIPEWifiConfigFileUnPack(unpackedIPEWifiConfigFolderPath,configStatusType);
                    }
                }
            }
        }
    }

    public String getUnpackedIPEWifiConfigFolderPath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(unPackedIPEWifiIAWFolderPath_Key, null);
    }


    public String getUnpackedIPEhotspotConfigFolderPath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(unPackedIPEHotspotIAWFolderPath_Key, null);
    }

    /**
     * Broadcasts with no arguments; the password in encryptedConfigFile_Key is left unchanged.
     */
    public void onConfigFileEncryptedWrongPassword()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onConfigFileEncryptedWrongPassword();
                    }
                }
            }
        }
    }

    public void setUnpackedComgateConfigFolderPath(String unpackedConfigFolderPath)
    {
        // Stores, then notifies, but passes no CONFIG status, unlike the other unpack methods.
        IPEUtils.getInstance().storeStaticStringPreference(unPackedComgateIAWFolderPath_Key, unpackedConfigFolderPath);
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onComgateUnpackedConfigFile(unpackedConfigFolderPath);
                    }
                }
            }
        }
    }

    /**
     * Forwards the Comgate file path; despite the parameter's name, the callback is the Comgate
     * one.
     */
    public void encryptedComgateFileFound(String downloadedIPEHub2ConfigFilePath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.encryptedComgateFileFound(downloadedIPEHub2ConfigFilePath);
                    }
                }
            }
        }
    }

    /**
     * The unpack error methods forward the path and store nothing, so a folder path stored earlier
     * stays in preferences.
     */
    public void onIPEHotspotConfigFileunPackError(String ipeHub2IPEhotspotConfigFolderPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callIPEHotspotConfigFileunPackError(ipeHub2IPEhotspotConfigFolderPath);
                    }
                }
            }
        }
    }

    public void onIPEWifiConfigFileunPackError(String ipeHub2IPEWifiConfigFolderPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callIPEWifiConfigFileunPackError(ipeHub2IPEWifiConfigFolderPath);
                    }
                }
            }
        }
    }

    public void onIPEHub2ConfigFileunPackError(String ipeHub2IPEHub2ConfigFolderPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callIPEHub2ConfigFileunPackError(ipeHub2IPEHub2ConfigFolderPath);
                    }
                }
            }
        }
    }

    public void onComgateConfigFileunPackError(String unpackedConfigFolderPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callComgateConfigFileunPackError(unpackedConfigFolderPath);
                    }
                }
            }
        }
    }

    public String getUnpackedComgateConfigFolderPath()
    {
        return IPEUtils.getInstance().getStaticStringPreference(unPackedComgateIAWFolderPath_Key, null);
    }

    public void resetConfigFileEncryptedKey()
    {
        // Clears the password from memory only.
        encryptedConfigFile_Key = null;
    }

    public void setConfigFileEncryptedKey(String password)
    {
        encryptedConfigFile_Key = password;
    }

    public String getConfigFileEncryptedKey()
    {
        return encryptedConfigFile_Key;
    }

    /**
     * Broadcasts with no arguments and keeps the password key as it is.
     */
    public void onConfigFileEncryptedCorrupted()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onConfigFileEncryptedCorrupted();
                    }
                }
            }
        }
    }

    public void setPasswordDialogShownInSplashScreen(boolean seen)
    {
        // Memory only, so a new instance starts with the dialog not shown.
        isShown = seen;
    }

    public boolean isPasswordDialogShownInSplashScreen()
    {
        return isShown;
    }


    public void setIsXCPFile(boolean isXCPFile)
    {
        this.isXCPFile = isXCPFile;
    }

    public boolean isXCPFile()
    {
        return isXCPFile;
    }


    /**
     * Expects both maps non-null, as putAll reads them. The maps are copied entry by entry into
     * the existing fields, and the IPEChannelData objects themselves are shared with the caller.
     */
    public void setNewIPEChannelData(LinkedHashMap<Integer, IPEChannelData> channelData, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataOrderWithCANIds)
    {
        if(channelData!=null){
            IPELog.trace(IPETraceCategory.NORMAL,TAG, "setNewIPEChannelData called: " +  channelData.size());
        }
        // The maps are cleared and refilled in place rather than replaced, so any reference a
        // caller got earlier from getIPEChannelData sees the new content.
        channel_Data.clear();
        channel_Data.putAll(channelData);
        channelData_OrderWithCANIds.clear();
        channelData_OrderWithCANIds.putAll(channelDataOrderWithCANIds);
        if (channel_Data != null)
        {
            if (channel_UniqueIdList == null)
                channel_UniqueIdList = new ArrayList<>();
            channel_UniqueIdList.clear();
            // Rebuilt in map order. Example: a map filled as {3: a, 1: b} gives the key list [3,
            // 1], since LinkedHashMap keeps insertion order.
            channel_UniqueIdList.addAll(channel_Data.keySet());
        }

        // Notifies only after the maps and the key list are all updated, so listeners read a
        // consistent state.
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onNewIPEChannelDataReceived();
                    }
                }
            }
        }
    }

    /**
     * Clears data and fires the same callback as a new data set, so listeners must handle an empty
     * channel map.
     */
    public void removeIPEChannelData()
    {
        if (channel_Data != null)
        {
            channel_Data.clear();
            if (channel_UniqueIdList != null)
                channel_UniqueIdList.clear();
        }
        if (channelData_OrderWithCANIds != null)
        {
            channelData_OrderWithCANIds.clear();
        }

        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onNewIPEChannelDataReceived();
                    }
                }
            }
        }
    }

    public void setViewSettingIsImported(boolean viewSettingIsImported)
    {
        isViewSettingImported = viewSettingIsImported;
    }

    public boolean getViewSettingIsImported()
    {
        return isViewSettingImported;
    }

    /**
     * Broadcast only; no state changes.
     */
    public void callNoViewFileWarning()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callOnNoViewFileWarning();
                    }
                }
            }
        }
    }


    public void setNewIPEPageData(LinkedHashMap<Integer, IPEPageData> viewData)
    {
        // Logs to the platform log as an error-level line as well as to IPELog below.
        Log.e("setNewIPEPageData","setNewIPEPageData get called");
        // The page map is cleared and refilled in place, keeping earlier references valid.
        view_Data.clear();
        view_Data.putAll(viewData);
        if (view_Data != null)
        {
            if (page_UniqueIdList == null)
                page_UniqueIdList = new ArrayList<>();
            page_UniqueIdList.clear();
            // The key list comes from the argument's own key set, whose order matches view_Data
            // after the clear and putAll.
            page_UniqueIdList.addAll(viewData.keySet());
        }
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"setNewIPEPageData get called ");
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onNewIPEPageDataReceived();
                    }
                }
            }
        }
    }

    /**
     * Clears and fires the same callback as new page data, so listeners must handle no pages.
     */
    public void removeIPEPageData()
    {
        if (view_Data != null)
        {
            view_Data.clear();
            if (page_UniqueIdList != null)
                page_UniqueIdList.clear();
        }
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onNewIPEPageDataReceived();
                    }
                }
            }
        }
    }

    /**
     * The getters below return the live maps and lists; changing them from outside alters repo
     * state without any broadcast.
     */
    public LinkedHashMap<Integer, IPEPageData> getIPEPageData()
    {
        return view_Data;
    }

    public ArrayList<Integer> getIPEPageDataKeyList()
    {
        return page_UniqueIdList;
    }

    public ArrayList<Integer> getIPEChannelDataKeyList()
    {
        return channel_UniqueIdList;
    }


    public LinkedHashMap<Integer, IPEChannelData> getIPEChannelData()
    {
        return channel_Data;
    }

    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getIPEChannelDataOrderedWithIds()
    {
        return channelData_OrderWithCANIds;
    }

    /**
     * Created on first use by the setter or getter.
     */
    private LinkedHashMap<Integer, IPESignalValue> mSignalValue_Object;

    public void setNewSignalValueObject(LinkedHashMap<Integer, IPESignalValue> signalValueObject)
    {
        // Clears rather than replaces, so references from getSignalValueObject see the new values.
        if (mSignalValue_Object != null)
        {
            mSignalValue_Object.clear();
        }
        if (mSignalValue_Object == null)
        {
            mSignalValue_Object = new LinkedHashMap<>();
        }

        // The argument must be non-null for putAll; values are copied entry by entry into the
        // existing map.
        mSignalValue_Object.putAll(signalValueObject);
    }

    /**
     * Never returns null: an empty map is created on first call.
     */
    public Map<Integer, IPESignalValue> getSignalValueObject()
    {
        if (mSignalValue_Object == null)
        {
            mSignalValue_Object = new LinkedHashMap<>();
        }
        return mSignalValue_Object;
    }

    /**
     * Clears content but keeps the map object, so earlier references stay valid and become empty.
     */
    public void removeSignalValueObject()
    {
        if (mSignalValue_Object != null)
        {
            mSignalValue_Object.clear();
        }
    }

    /**
     * The limit and parser error broadcasts carry no data; they only tell listeners the parse
     * stopped for that reason.
     */
    public void onChannelLimitExceededDuringParse()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onChannelLimitExceededDuringParseCallback();
                    }
                }
            }
        }
    }

    public void onYTChartLimitExceededDuringParse()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onYTChartLimitExceededDuringParseCallback();
                    }
                }
            }
        }
    }

    public void onPageLimitExceededDuringParse()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onPageLimitExceededDuringParseCallback();
                    }
                }
            }
        }
    }

    public void onSAXParserError()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onSAXParserErrorCallback();
                    }
                }
            }
        }
    }

    public void setPageListViewVisibilityOption(boolean visibility)
    {
        // Page list defaults to hidden (false) and channel list to shown (true).
        IPEUtils.getInstance().storeStaticBooleanPreference(pageViewVisibleSetting, visibility);
    }

    public boolean getPageListViewVisibilityOption()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(pageViewVisibleSetting, false);
    }

    public void setChannelListViewVisibilityOption(boolean visibility)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(channelViewVisibleSetting, visibility);
    }

    public boolean getChannelListViewVisibilityOption()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(channelViewVisibleSetting, true);
    }

    public boolean isPlayButtonClicked()
    {
        return playButtonPressed;
    }

    public void setPlayButtonClicked(boolean isClicked)
    {
        playButtonPressed = isClicked;
    }

    /**
     * A separate listener list from the interactors. It is created on first add, allows
     * duplicates, and is not locked during dispatch.
     */
    private ArrayList<IPEAppRepoInteractor.SignalValueChangeListener> mSignalValueChangedListener;

    /**
     * Calls each listener on the calling thread with the same raw value. A listener must not add
     * listeners from within this callback, or the for-each loop throws a
     * ConcurrentModificationException.
     */
    public void setSignalValueChanged(IPEMeasureRawValue signalRawValue)
    {
        if (mSignalValueChangedListener != null && mSignalValueChangedListener.size() > 0)
        {
            for (IPEAppRepoInteractor.SignalValueChangeListener signalValueChangeListener : mSignalValueChangedListener)
            {
                signalValueChangeListener.onSignalValueChanged(signalRawValue);
            }
        }
    }

    public void addSignalValueChangeListener(IPEAppRepoInteractor.SignalValueChangeListener listener)
    {
        if (mSignalValueChangedListener == null)
        {
            mSignalValueChangedListener = new ArrayList<>();
        }
        mSignalValueChangedListener.add(listener);
    }

    public int getCurrentVisiblePageUniqueId()
    {
        return currentPageUniqueid;
    }

    public void setCurrentVisiblePageUniqueId(int pageUniqueId)
    {
        currentPageUniqueid = pageUniqueId;
    }

    public void setChronometerIsRunning(boolean isRunning)
    {
        isChronometerRunning = isRunning;
    }

    public boolean getChronometerIsRunning()
    {
        return isChronometerRunning;
    }

    public void setMessageDetail(String message, MessageDetail.MessageType messageInfo)
    {
        // Timestamps the message with the current time, formatted by
        // IPEConstants.DATE_TIME_FORMAT, and appends it to the static list.
        MessageDetail messageDetail = new MessageDetail(message, messageInfo, IPEConstants.DATE_TIME_FORMAT.format(new Date()));
        messageList.add(messageDetail);
    }

    public ArrayList<MessageDetail> getMessageList()
    {
        // Returns the live static list shared by all instances.
        return messageList;
    }

    public void clearMessageList()
    {
        if (messageList != null)
        {
            messageList.clear();
        }
    }

    public void resetCurrentVisiblePageUniqueId()
    {
        currentPageUniqueid = -1;
    }

    public IPEPageData.LAYOUT_TYPE getCurrentPageLayoutType()
    {
        return currentLayoutType;
    }

    public void setCurrentPageLayoutType(IPEPageData.LAYOUT_TYPE currentPageLayoutType)
    {
        currentLayoutType = currentPageLayoutType;
    }

    /**
     * Fixed at 100 regardless of any setting.
     */
    public long getYTChartOfflineRefreshRate()
    {
        return 100;
    }

    public void setReceivedSSID(String receivedSSID)
    {
        this.receivedSSID = receivedSSID;
    }

    public String getReceivedSSID()
    {
        return receivedSSID;
    }

    public void setIsEthernetConnected(boolean isConnected)
    {
        // Ethernet flag only; the broadcasting connection state is the separate
        // setConnectionState.
        this.isConnected = isConnected;
    }

    public boolean getIsEthernetConnected()
    {
        return isConnected;
    }

    /**
     * The wifi broadcasts from here on forward their argument, or none, and store nothing;
     * setReceivedSSID must be used to keep an SSID.
     */
    public void onWifiSSIDChanged(String currentSSIDName)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onWifiSSIDChangedCallBack(currentSSIDName);
                    }
                }
            }
        }
    }

    public void WifiDeviceEnabled()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onWifiDeviceEnabledCallBack();
                    }
                }
            }
        }
    }

    public void WifiDeviceDisabled()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onWifiDeviceDisabledCallBack();
                    }
                }
            }
        }
    }

    public void noWifiNetworkConnected()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onNoWifiNetworkConnectedCallBack();
                    }
                }
            }
        }
    }

    /**
     * Passes the scan list by reference, so listeners share it with the caller.
     */
    public void onScanResultsReceived(ArrayList<WifiScanResult> scanResults)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onScanResultsAvailableCallBack(scanResults);
                    }
                }
            }
        }
    }

    public void onCurrentWiFiNetworkRSSI(int level_rssi)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onCurrentWiFiNetworkRSSICallBack(level_rssi);
                    }
                }
            }
        }
    }

    public void setChronometerBaseTime(long androidRealElapsedTime)
    {
        // Memory only; 0 until set.
        chronometerBaseTime = androidRealElapsedTime;
    }

    public long getChronometerBaseTime()
    {
        return chronometerBaseTime;
    }

    /**
     * Returns the static demo map, shared by every instance; a caller that changes it changes the
     * demo data for the whole process.
     */
    public LinkedHashMap<Integer, IPEChannelData> getDemoIPEChannelData()
    {
        return demo_channel_Data;
    }

    /**
     * Example: get(1).get(1L) on the returned map gives the list of demo ids 0..16.
     */
    public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getDemoChannelDataOrderWithCANIds()
    {
        return demo_channelData_OrderWithCANIds;
    }

    /**
     * Broadcast only; the argument says whether to show or hide the dialog.
     */
    public void showGPSAlertDialog(boolean show)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.displayGPSDisabledDialog(show);
                    }
                }
            }
        }
    }

    public void onGPSFixAcquired()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onGPSFixAcquiredCallBack();
                    }
                }
            }
        }
    }

    public void setXCPIPAddress(String xcpipAddress)
    {
        // Setting null brings back the fallback chain in the getter.
        this.mXCPIPAddress = xcpipAddress;
    }

    public String getXCPIPAddress()
    {
        // Lookup order: the explicit override, then the stored device address preference, then the
        // static in-memory address, then the coded address given here.
        return mXCPIPAddress != null ? mXCPIPAddress : getDeviceAddress("192.168.100.200");
    }

    public void setSavedViewFileChangeStatus(boolean savedViewFileChanged)
    {
        // Stores and then notifies on every call, even when the value is unchanged.
        this.savedViewFileChanged = savedViewFileChanged;
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callSavedViewFileChangeStatusCallBack(savedViewFileChanged);
                    }
                }
            }
        }
    }

    public boolean getSavedViewFileChangeStatus()
    {
        return savedViewFileChanged;
    }

    /**
     * Broadcasts the upload result without storing it.
     */
    public void setIAWFileUploadedStatus(boolean isIAWFileUploaded)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIAWFileUploadStatusChanged(isIAWFileUploaded);
                    }
                }
            }
        }
    }

    /**
     * Forwards the status and the local path of the downloaded log file; nothing is stored.
     */
    public void setIPEHub2LogFileDownloadStatus(boolean status, String localLogPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIPEHub2LogFileDownloadStatusReceived(status, localLogPath);
                    }
                }
            }
        }
    }

    public void setCallingSaveView(boolean is_calling)
    {
        // Notifies only on an actual change; repeated calls with the same value are silent.
        if (isCallingSavedView != is_calling)
        {
            isCallingSavedView = is_calling;
            synchronized (getRepoInteractorInstancesList())
            {
                if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
                {
                    for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                    {
                        IPEAppRepoInteractor ftpEventsListener = iterator.next();
                        if (ftpEventsListener != null)
                        {
                            // Passes the field, which equals is_calling at this point.
                            ftpEventsListener.onCallingSaveViewChangedCallback(isCallingSavedView);
                        }
                    }
                }
            }
        }
    }

    public boolean isCallingSaveView()
    {
        return isCallingSavedView;
    }

    public void setPreferredSSID(String ssid)
    {
        // Persisted; getPreferredSSID returns null until a network is stored.
        IPEUtils.getInstance().storeStaticStringPreference(WIFI_PREFFERED_SSID_Key, ssid);
    }

    public String getPreferredSSID()
    {
        return IPEUtils.getInstance().getStaticStringPreference(WIFI_PREFFERED_SSID_Key, null);
    }

    /**
     * The measurement broadcasts only forward; the order of pre-start, start and stop is set by
     * the callers.
     */
    public void onMeasurePreStart()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onMeasurePreStartCallBack();
                    }
                }
            }
        }
    }

    public void onMeasureStart()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onMeasureStartCallBack();
                    }
                }
            }
        }
    }

    public void onMeasureStop()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onMeasureStopCallBack();
                    }
                }
            }
        }
    }

    /**
     * The status integer is passed on unchanged.
     */
    public void onXCPHandlerMeasurementStatus(int measurementStatus)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.callXCPHandlerMeasurementStatusChanged(measurementStatus);
                    }
                }
            }
        }
    }

    public void setIPEHub2BusyStatus()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onIPEHub2BusyStatusChanged();
                    }
                }
            }
        }
    }

    public boolean getConnectionState()
    {
        return connectionState;
    }

    /**
     * Stores and then notifies on every call, including when the state is unchanged.
     */
    public void setConnectionState(boolean connectionState)
    {
        this.connectionState = connectionState;
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onConnectionStateChanged(connectionState);
                    }
                }
            }
        }
    }

    public void setTextMarkerResultNotification(boolean result)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onTextMarkerResultNotified(result);
                    }
                }
            }
        }
    }

    public void setStorageStateChanged(IPEmotionXcpHandler.State storageState)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onStorageStateChanged(storageState);
                    }
                }
            }
        }
    }

    /**
     * Forwards the ring buffer state, card usage and storage state together, unchanged.
     */
    public void setCardUsageChanged(byte ringBufferState, int cardUsage, IPEmotionXcpHandler.State storageState)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onCardUsageChanged(ringBufferState, cardUsage, storageState);
                    }
                }
            }
        }
    }

    public boolean isStoreButtonClicked()
    {
        return storeButtonPressed;
    }

    public void setStoreButtonClicked(boolean isClicked)
    {
        // The store button, storage level and icon flags are memory only and start as false, -1,
        // false and disabled.
        storeButtonPressed = isClicked;
    }

    public void setStorageLevelValue(int level)
    {
        storeLevelValue = level;
    }

    public int getStorageLevelValue()
    {
        return storeLevelValue;
    }

    public void setStorageLevelIconVisibility(boolean show)
    {
        storeLevelIconVisibility = show;
    }

    public boolean getStorageLevelIconVisibility()
    {
        return storeLevelIconVisibility;
    }

    public void setStorageViewDisableStatus(boolean disable)
    {
        storeLevelIconDisableStatus = disable;
    }

    public boolean getStorageViewDisableStatus()
    {
        return storeLevelIconDisableStatus;
    }

    public void setFileDetailOptionSelected(ConfigurationPresenterImpl.DESC_TYPE descType)
    {
        // descType must be non-null, since its name is taken with toString.
        IPEUtils.getInstance().storeStaticStringPreference(FileDetailOption_PrefKey, descType.toString());
    }

    public ConfigurationPresenterImpl.DESC_TYPE getFileDetailOptionSelected()
    {
        // Defaults to DATE when nothing is stored. Unlike HardwareOptions.getEnum, valueOf here
        // has no fallback, so a stored string that is not a DESC_TYPE name throws
        // IllegalArgumentException.
        return ConfigurationPresenterImpl.DESC_TYPE
                .valueOf(IPEUtils.getInstance()
                        .getStaticStringPreference(FileDetailOption_PrefKey, ConfigurationPresenterImpl.DESC_TYPE.DATE.toString()));
    }

    public void setAutoRunEnabled(boolean run)
    {
        // Memory only; a new instance starts with auto run off.
        autoRun = run;
    }

    public boolean getAutoRunEnabled()
    {
        return autoRun;
    }

    public String getEulaPrefix()
    {
        // Callers build EULA keys from this prefix; the two methods below take that full key.
        return EULA_PREFIX;
    }

    public boolean getEulaDialogShown(String eulaKey)
    {
        // False when the key was never stored.
        return IPEUtils.getInstance().getStaticBooleanPreference(eulaKey, false);
    }

    public void setEulaDialogShown(String eulaKey, boolean accept)
    {
        IPEUtils.getInstance().storeStaticBooleanPreference(eulaKey, accept);
    }


    /**
     * Broadcast only, with no details.
     */
    public void onConfigurationError()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor ftpEventsListener = iterator.next();
                    if (ftpEventsListener != null)
                    {
                        ftpEventsListener.onConfigurationErrorOccurred();
                    }
                }
            }
        }
    }

    public void toShowIPEhub2NotConnectedDialog(boolean show)
    {
        // Memory flag that callers read back through getToShowIPEhub2NotConnectedDialog.
        showIPEHub2NotConnectedDialog = show;
    }

    public boolean getToShowIPEhub2NotConnectedDialog()
    {
        return showIPEHub2NotConnectedDialog;
    }

    public void setFullScreenEnabled(boolean enabled)
    {
        isFullScreen = enabled;
    }

    public boolean isFullScreenEnabled()
    {
        return isFullScreen;
    }

    public void setIPEFileMode(ConfigurationLoader.IPEFileMode ipeFileMode)
    {
        this.mFileMode = ipeFileMode;
    }

    public ConfigurationLoader.IPEFileMode getIPEFileMode()
    {
        return mFileMode;
    }

    public void setShowChannelDescription(boolean show)
    {
        // Reads the stored value with the same default of true as the getter, so an unset
        // preference counts as true.
        boolean currentSetting = IPEUtils.getInstance().getStaticBooleanPreference(SHOW_CHANNEL_DESCRIPTION,true);
        // Stores and notifies only on change. Example: with nothing stored, show=true does
        // nothing, while show=false stores false and tells listeners false.
        if (currentSetting != show)
        {
            IPEUtils.getInstance().storeStaticBooleanPreference(SHOW_CHANNEL_DESCRIPTION,show);
            synchronized (getRepoInteractorInstancesList())
            {
                if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
                {
                    for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                    {
                        IPEAppRepoInteractor ftpEventsListener = iterator.next();
                        if (ftpEventsListener != null)
                        {
                            ftpEventsListener.onShowChannelDescriptionSettingChanged(show);
                        }
                    }
                }
            }
        }
    }

    public boolean getShowChannelDescription()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(SHOW_CHANNEL_DESCRIPTION,true);
    }

    public void setIsNotOpenABKFileParsing(boolean IsNotOpenABK)
    {
        // Memory only; starts true.
        setting_IsNotOpenABKFileParsing = IsNotOpenABK;
    }

    public boolean getIsNOtOpenABKFileParsing()
    {
        return setting_IsNotOpenABKFileParsing;
    }

    public void setIsOpenABKParseSuccess(boolean isSuccess)
    {
        // Memory only; starts false until a parse reports success.
        isParseSuccess = isSuccess;
    }

    public boolean getIsOpenABKParseSuccess()
    {
        return isParseSuccess;
    }

    public void setSignalValueStatus(boolean updating)
    {
        // Persisted, and reads back true when unset.
        IPEUtils.getInstance().storeStaticBooleanPreference(isSignalValue, updating);
    }

    public boolean getSignalValueStatus()
    {
        return IPEUtils.getInstance().getStaticBooleanPreference(isSignalValue, true);
    }

    public void setSavedViewFile(File file)
    {
        // The File reference is kept in memory; nothing is read from or written to it here.
        this.mSavedViewFile = file;
    }

    public File getSavedViewFile()
    {
        return mSavedViewFile;
    }


    /**
     * Null until setABKCommunicator is called.
     */
    private AbkCommunicator abkCom;

    public AbkCommunicator getABKCommunicator()
    {
        return abkCom;
    }

    public void setABKCommunicator(AbkCommunicator com)
    {
        // Logs every call, and logs again below when the value is null; null is still stored.
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"%%%%%%%%%%%%%%%%%%% setABKCommunicator");
        if(com == null)
        {
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"%%%%%%%%%%%%%%%%%%% setABKCommunicator IS NULL");
        }
        this.abkCom = com;
    }

    // OPEN ABK =============================================================
    public void onOpenABKDeviceAutoSelect(String deviceName)
    {
        // The OpenABK broadcasts forward their arguments unchanged to the matching callback and
        // store nothing; the selected device is kept only through setABKSelectedDevice.
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnOpenABKDeviceAutoSelect(deviceName);
                    }
                }
            }
        }
    }

    public void onOpenABKDeviceSelected(String deviceName)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnOpenABKDeviceSelected(deviceName);
                    }
                }
            }
        }
    }

    /**
     * The device array is passed by reference, so every listener sees the same array.
     */
    public void onOpenABKMultipleDeviceFound(String[] devices)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnOpenABKMultipleDeviceFound(devices);
                    }
                }
            }
        }
    }

    public void onOpenABKNoDeviceFound()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnOpenABKNoDeviceFound();
                    }
                }
            }
        }
    }

    /**
     * Forwards the config names and the raw custom config bytes unchanged.
     */
    public void onOpenABKConfigsFound(String[] configNameList, byte[] customConfig)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnOpenABKConfigsFound(configNameList, customConfig);
                    }
                }
            }
        }
    }

    /**
     * Forwards the form name and the JSON description unchanged.
     */
    public void onOpenABKFormDescriptionReceived(String formName, JSONObject description)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnFormDescriptionReceived(formName, description);
                    }
                }
            }
        }
    }

    public void onFormDescriptionParsed(IPEAbkForm ipeAbkForm)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnFormDescriptionParsed(ipeAbkForm);
                    }
                }
            }
        }
    }

    /**
     * Forwards each JSON data object unchanged to every listener.
     */
    public void onAbkData(JSONObject data)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnAbkData(data);
                    }
                }
            }
        }
    }

    /**
     * Forwards the event array unchanged.
     */
    public void onAbkEvent(JSONArray events)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnAbkEvent(events);
                    }
                }
            }
        }
    }

    /**
     * Lost and reconnected are broadcasts with no arguments and change no repo state.
     */
    public void onAbkLost()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnAbkLost();
                    }
                }
            }
        }
    }

    public void onAbkReconnected()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnAbkReconnected();
                    }
                }
            }
        }
    }

    /**
     * The map reference passed in is stored directly; null until set.
     */
    private LinkedHashMap<String, AbkSignal> ABK_SIGNALS_MAP;

    public void setABKSignalsMap(LinkedHashMap<String, AbkSignal> abk_signals_map)
    {
        ABK_SIGNALS_MAP = abk_signals_map;
    }

    public LinkedHashMap<String, AbkSignal> getABKSignalsMap()
    {
        return ABK_SIGNALS_MAP;
    }

    /**
     * Broadcast only; no state changes.
     */
    public void onABKCommunicatorNotAvailableForMeasurement()
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOnABKCommunicatorNotAvailableForMeasurement();
                    }
                }
            }
        }
    }

    public void setIsOpenABKDevice(boolean isOpenABK)
    {
        // Memory only; starts false.
        this.isOpenABKDevice = isOpenABK;
    }

    public boolean isOpenABKDevice()
    {
        return this.isOpenABKDevice ;
    }

    private boolean isToastMessageShown = false;

    /**
     * Memory only; starts false.
     */
    public void setIsToastMessageShown(boolean isShown)
    {
        this.isToastMessageShown = isShown;
    }

    public boolean getIsToastMessageShown()
    {
        return isToastMessageShown ;
    }

    /**
     * Selected config and device names, kept in memory and null until set.
     */
    private String selectedABKConfig;

    private String selectedABKDevice;

    public void setABKSelectedConfig(String config)
    {
        selectedABKConfig = config;
    }

    public void setABKSelectedDevice(String device)
    {
        selectedABKDevice = device;
    }

    //Manually loaded default view
    private boolean loadedManually = false;

    /**
     * Memory only; starts false.
     */
    public void setIsDefaultViewLoadedManually(boolean loadedManually)
    {
        this.loadedManually = loadedManually;
    }

    public boolean isDefaultViewLoadedManually()
    {
        return loadedManually;
    }

    /**
     * Chart counts set by callers; both are 0 until set.
     */
    private int totalYTCharts;
    private int totalXYCharts;

    public void setCurrentNumberOfYtCharts(int currentTotalYTChartCount)
    {
        this.totalYTCharts = currentTotalYTChartCount;
    }

    public int getCurrentNumberOfYtCharts()
    {
        return totalYTCharts;
    }

    public void setCurrentNumberOfXYCharts(int totalXYCharts)
    {
        this.totalXYCharts = totalXYCharts;
    }

    public int getCurrentNumberOfXYCharts()
    {
        return totalXYCharts;
    }

    /**
     * Forwards the status, the config name and the custom view path together, unchanged.
     */
    public void setOpenABKConfigStatus(IPEFTP.CONFIG configStatus, String config, String customViewConfigPath)
    {
        synchronized (getRepoInteractorInstancesList())
        {
            if (getRepoInteractorInstancesList() != null && getRepoInteractorInstancesList().size() > 0)
            {
                for (Iterator<IPEAppRepoInteractor> iterator = getRepoInteractorInstancesList().iterator(); iterator.hasNext(); )
                {
                    IPEAppRepoInteractor appRepoInteractor = iterator.next();
                    if (appRepoInteractor != null)
                    {
                        appRepoInteractor.callOpenABKConfigStatus(configStatus,config,customViewConfigPath);
                    }
                }
            }
        }
    }

    /**
     * Declares the same two method names that the channel and page data methods call on each
     * interactor after new data is set or cleared.
     */
    public interface onIPEDataChangedListener
    {
        void onNewIPEPageDataReceived();

        void onNewIPEChannelDataReceived();
    }
}
