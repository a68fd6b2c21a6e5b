/*
 * Holds process-wide mutable static state for the app: an application context, a display-language
 * name, storage folder paths, a tablet flag, and a shared-preferences handle with its editor. The
 * setup order matters: setAppContext must run before initPreferences, and initPreferences before
 * setDefaultAppPreferences, because each step does nothing while what it depends on is still null.
 * Folder paths start from fixed defaults and can be replaced through their setters.
 */
package com.minemex.ipemotion.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.minemex.ipemotion.utils.IPEUtils;

import java.util.Locale;

public class IPEAppConstants {

    private static Context APPLICATION_CONTEXT;
    /**
     * Read once when the class loads and never updated, so a later locale change does not affect
     * it.
     */
    private static String APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();
    private static String APP_FOLDER_PATH = "/MINEMEX/IPEmotion";
    private static String APP_MAIN_FOLDER_PATH = "/MINEMEX";
    private static boolean IS_DEVICE_TABLET = false;

    private static final String FILE_PREFS_NAME = "IPEFilePreference";
    /**
     * Both stay null until initPreferences runs with a context set, so their getters return null
     * before that.
     */
    private static SharedPreferences IPE_STATIC_PREFERENCE = null;
    private static SharedPreferences.Editor IPE_STATIC_PREFERENCE_EDITOR = null;
    private static String APP_DEMO_FOLDER_PATH = "/MINEMEX/IPEmotion/Demo";
    private static String APP_DEMO_DEFAULT_FOLDER_PATH = "/MINEMEX/IPEmotion/Demo/default";

    /**
     * The class is not meant to be instantiated; every member is static.
     */
    private IPEAppConstants (){

    }

    public static void setAppContext(Context appContext) {
        IPEAppConstants.APPLICATION_CONTEXT = appContext;
    }

    public static Context getAppContext() {
        return IPEAppConstants.APPLICATION_CONTEXT;
    }

    public static String getAppLanguage() {
        return IPEAppConstants.APP_LANGUAGE;
    }

    public static String getAppFolderPath() {
        return APP_FOLDER_PATH;
    }

    public static String getAppMainFolderPath() {
        return APP_MAIN_FOLDER_PATH;
    }

    public static void setAppFolderPath(String folderPath) {
        APP_FOLDER_PATH = folderPath;
    }

    public static SharedPreferences getStaticPreference() {
        return IPE_STATIC_PREFERENCE;
    }

    public static SharedPreferences.Editor getStaticPreferenceEditor() {
        return IPE_STATIC_PREFERENCE_EDITOR;
    }

    public static void initPreferences() {
        if(APPLICATION_CONTEXT != null) {
            // Mode 0 is Context.MODE_PRIVATE. One editor is created here and handed to every
            // caller of getStaticPreferenceEditor.
            IPEAppConstants.IPE_STATIC_PREFERENCE = APPLICATION_CONTEXT.getSharedPreferences(FILE_PREFS_NAME, 0);
            IPEAppConstants.IPE_STATIC_PREFERENCE_EDITOR = IPEAppConstants.IPE_STATIC_PREFERENCE.edit();
        }
    }

    public static void setDefaultAppPreferences() {
        // If either value is still null, none of the three defaults is written.
        if(APPLICATION_CONTEXT != null && IPE_STATIC_PREFERENCE != null) {

            IPEUtils.getInstance().storeStaticBooleanPreference("log_System", true);
            IPEUtils.getInstance().storeStaticBooleanPreference("log_Private", true);
            IPEUtils.getInstance().storeStaticBooleanPreference("alphabetical_sorting", false);
        }

    }

    public static boolean isDeviceTablet() {
        return IS_DEVICE_TABLET;
    }

    public static void setDeviceTablet(boolean isTablet) {
        IPEAppConstants.IS_DEVICE_TABLET = isTablet;
    }

    public static String getAppDemoFolderPath() {
        return APP_DEMO_FOLDER_PATH;
    }

    /**
     * The demo default path is a separate field and does not change when this path is changed.
     */
    public static void setAppDemoFolderPath(String demFolderPath) {
        IPEAppConstants.APP_DEMO_FOLDER_PATH = demFolderPath;
    }

    public static String getAppDemoDefaultFolderPath() {
        return APP_DEMO_DEFAULT_FOLDER_PATH;
    }

    public static void setAppDemoDefaultFolderPath(String demoDefaultFolderPath) {
        IPEAppConstants.APP_DEMO_DEFAULT_FOLDER_PATH = demoDefaultFolderPath;
    }
}
