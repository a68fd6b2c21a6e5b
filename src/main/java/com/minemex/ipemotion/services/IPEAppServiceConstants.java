/*
 * Shared constants for messaging between the app service and job-driven work. The int codes serve
 * as Message.what values, and the String constants serve as extra or bundle keys. Several
 * differently named keys share the same string value: IS_IPEWIFI_IPADDRESS_FILE_FOUND_KEY and
 * IS_IPEWIFI_FILE_FOUND_KEY, for example, are both "IPEFTP_IPEWIFI_FILE". A value stored under one
 * name of such a pair can therefore be read, or overwritten, under the other.
 */
package com.minemex.ipemotion.services;

public class IPEAppServiceConstants {

    // message what codes
    public static final int WHAT_CHECK_OPENABK = 35;
    /**
     * Every what code in this block is distinct, so a handler can dispatch on msg.what alone. The
     * list is not in numeric order, so check the whole block for clashes before adding a code.
     */
    public static final int WHAT_OPENABK_USE_CONFIG = 32;
    public static final int WHAT_OPENABK_PARSE_FORM_DESCRIPTION = 33;
    public static final int WHAT_OPENABK_UPLOAD = 36;
    public static final int WHAT_OPENABK_PARSE_CONFIG_FILE = 39;
    public static final int WHAT_OPENABK_USE_CONFIG_RECEIVED = 34;
    public static final int WHAT_IPEWIFI_PARSE_CONFIG_FILE = 28;
    public static final int WHAT_PARSE_IPEWifi_CONFIG_FILE_WITH_DEFAULT_SETTINGS = 29;
    public static final int WHAT_IPEWIFI_UPLOAD = 30;
    public static final int WHAT_IPEWIFI_IPADDRESS_FILE_DOWNLOAD = 31;
    public static final int WHAT_IPEWIFI_CONFIG_UNPACK = 27;
    public static final int WHAT_IPEWIFI_DOWNLOAD = 26;
    public static final int WHAT_COMGATE_CONFIG_ENCRYPTED_UNPACK = 25;
    public static final int WHAT_DEMO_PARSE_CONFIG_FILE = 20;
    public static final int WHAT_IPEHUB2_UPLOAD = 21;
    public static final int WHAT_PARSE_IPEHub2_CONFIG_FILE_WITH_DEFAULT_SETTINGS = 22;
    public static final int WHAT_PARSE_IPEHotspot_CONFIG_FILE_WITH_DEFAULT_SETTINGS = 23;
    public static final int WHAT_PARSE_COMGATE_CONFIG_FILE_WITH_DEFAULT_SETTINGS = 24;
    public static final int WHAT_IPEHOTSPOT_PARSE_CONFIG_FILE = 19;
    public static final int WHAT_IPEHOTSPOT_CONFIG_UNPACK = 18;
    public static final int WHAT_COMGATE_PARSE_CONFIG_FILE = 17;
    public static final int WHAT_COMGATE_CONFIG_UNPACK = 16;
    public static final int WHAT_IPEHUB2_PARSE_CONFIG_FILE = 15;
    public static final int WHAT_IPEHUB2_ENCRYPTED_CONFIG_UNPACK = 14;
    public static final int WHAT_IPEHUB2_DOWNLOAD = 13;
    public static final int WHAT_IPEHUB2_CONFIG_UNPACK = 38;
    public static final int WHAT_IPEHOTSPOT_DOWNLOAD = 12;
    public static final int WHAT_IPEHUB2_CHECK = 11;
    public static final int WHAT_OBSERVER = 10;
    private static final String TAG = "IPEAppServiceConstants";
    //  messaging
    public static final String IS_IPEHOTSPOT_KEY = "IPEFTP_is_HOTSPOT";
    public static final String IS_IPEHUB2_KEY = "IPEFTP_isIPEhub2Device";
    public static final String IS_HUB2_FILE_UNPACKED_KEY = "IPEFTP_isIPEhub2UnPacked";
    public static final String IS_HUB2_FILE_ENCRYPTED_KEY = "IPEFTP_isIPEHUB2Encrypted";
    public static final String IS_HUB2_FILE_UNPACKED_ERROR_KEY = "IPEFTP_isIPEhub2UnpackError";
    /**
     * WiFi module
     */
    public static final String IS_IPEWIFI_KEY = "IPEFTP_isIPEWIFIDevice";
    /**
     * Same string as IS_IPEWIFI_FILE_FOUND_KEY on the next line.
     */
    public static final String IS_IPEWIFI_IPADDRESS_FILE_FOUND_KEY = "IPEFTP_IPEWIFI_FILE";
    public static final String IS_IPEWIFI_FILE_FOUND_KEY = "IPEFTP_IPEWIFI_FILE";
    /**
     * Same string as IS_IPEHUB2_KEY, so both names refer to one bundle entry.
     */
    public static final String IS_HUB2_FILE_FOUND_KEY = "IPEFTP_isIPEhub2Device";
    /**
     * Same string as IS_IPEHOTSPOT_KEY.
     */
    public static final String HUB2_FILE_NAME_KEY = "IPEFTP_is_HOTSPOT";
    /**
     * Same string as IPEWIFI_IPADDRESS_FILE_NAME_KEY below.
     */
    public static final String IPEWIFI_FILE_NAME_KEY = "IPEFTP_IPEWIFI_FILE_NAME";
    public static final String IPEWIFI_IPADDRESS_FILE_NAME_KEY = "IPEFTP_IPEWIFI_FILE_NAME";
    /**
     * Same string as IS_IPEWIFI_DOWN_CONN_ERROR_KEY.
     */
    public static final String IS_IPEWIFI_IPADDRESS_FILE_DOWN_CONN_ERROR_KEY = "IPEFTP_IPEWIFI_CONN_ERROR";
    public static final String IS_IPEWIFI_DOWN_CONN_ERROR_KEY = "IPEFTP_IPEWIFI_CONN_ERROR";
    public static final String IPEHOTSPOT_FILE_NAME_KEY = "IPEFTP_HOTSPOT_FILE_NAME";
    public static final String IS_HOTSPOT_FILE_FOUND_KEY = "IPEFTP_HOTSPOT_FILE";
    /**
     * This value is shared by IS_HOTSPOT_CONN_ERROR_KEY, IS_HUB2_DOWN_CONN_ERROR_KEY and
     * IS_HOTSPOT_DOWN_CONN_ERROR_KEY, so one entry serves all three.
     */
    public static final String IS_HOTSPOT_CONN_ERROR_KEY = "IPEFTP_HOTSPOT_CONN_ERROR";
    public static final String IS_HUB2_DOWN_CONN_ERROR_KEY = "IPEFTP_HOTSPOT_CONN_ERROR";
    public static final String IS_HOTSPOT_DOWN_CONN_ERROR_KEY = "IPEFTP_HOTSPOT_CONN_ERROR";
}
