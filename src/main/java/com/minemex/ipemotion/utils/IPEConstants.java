package com.minemex.ipemotion.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class defines Constant variables which are used in IPEmotion.
 * 
 * 
 */
public class IPEConstants {
	/**
	 * IPEConstants constructor
	 */
	private IPEConstants() {
	}

	public static final String IPEHUB2_WEB_URL = "http://device.example/";

	public enum IAWFILE {
		PRESENT, REDUNDANT, UNKNOWN, ABSENT
	}

	/**
	 * Constant Object of DisplayMetrics.
	 */
	public static DisplayMetrics DM = null;

	/**
	 * Constant Object of static variable Activity.
	 */
	public static Activity CURRENT_ACTIVITY = null;

	/**
	 * A default color given to a LED Indicator when it's max value is invalid.
	 */
	public static final int LED_DEFAULT_INVALID_COLOUR = Color.DKGRAY;

	/**
	 * A default min value given to a LED Indicator when it's max value is invalid.
	 */
	public static final double LED_DEFAULT_INVALID_MAX_VALUE = Double.NaN;

	/**
	 * A default OFF color given to a LED Indicator which has OFF state.
	 */
	public static final int LED_DEFAULT_OFF_COLOUR = Color.RED;

	/**
	 * A default Max value when the LED Indicator is OFF.
	 */
	public static final double LED_DEFAULT_OFF_MAX_VALUE = 0;

	/**
	 * A default ON color given to a LED Indicator which has ON state.
	 */
	public static final int LED_DEFAULT_ON_COLOUR = Color.YELLOW;

	/**
	 * A default Max value when the LED Indicator is ON.
	 */
	public static final double LED_DEFAULT_ON_MAX_VALUE = Double.MAX_VALUE;

	/**
	 * Represents the maximum number of YTChart, IPEmotion Application presently can support.
	 */
	public static final int MAX_YT_CHARTS = 30;

	/**
	 * Represents the maximum number of XYChart, IPEmotion Application presently can support.
	 */
	public static final int MAX_XY_CHARTS = 30;

	/**
	 * IPEmotion Application's Save view file name (all events carried out by the user).
	 */
	public static final String SAVED_VIEW_FILE_NAME = "SavedView.xml";

	/**
	 * IPEmotion Application's Save view temporary file name.
	 */
	public static final String SAVED_VIEW_FILE_NAME_TEMP = "SavedView1.xml";

	/**
	 * Time in Miliseconds corresponding to 1 mins.
	 */
	public static final long OBSERVER_TIME_INTERVAL = 1 * 60 * 1000;

	/**
	 * Time in Miliseconds corresponding to 10 seconds.
	 */
	public static final long WIFI_OBSERVER_TIME_INTERVAL = 10 * 1000;

	/**
	 * The number of channels supported by IPEmotion.
	 */
	public static final int MAX_CHANNELS_COUNT = 250;

	/**
	 * The maximum number of pages supported by IPEmotion.
	 */
	public static final int MAX_PAGE_COUNT = 21;

	/**
	 * The maximum number of digits a Visual element(Chart, Caption View or Indicator) shows before the decimal point.
	 */
	public static final int MAX_CHAR_BEFORE_DECIMAL = 5;

	public static int START_CHRONOMETER = 0;

	/**
	 * Time duration in Milliseconds decides (Caption view, Bardisplay and Indicator visibility).
	 */
	public static final long autoHideTimeDuration = 5 * 1000;

	public static String XCP_IP = "192.168.100.200";

	public static final String NO_VALUE_STR = "NA";

	public static ArrayList<String> VISUAL_CHANGE_OPTIONS = new ArrayList<String>();
	public static ArrayList<String> VISUAL_ADDED_CHANNEL_LIST = new ArrayList<String>();

	/**
	 * Constant which indicates whether system is tablet or not.
	 */
	public static boolean IS_DEVICE_TABLET = false;

	/**
	 * Constant which indicates whether IPEmotion runs as demo version or not.
	 */
	public static boolean IS_DEMO_MODE = false;

	/**
	 * Constant Custom configuration file name in OpenABK.
	 */
	static public final String CUSTOM_OPENABK_CONFIG_FILE_NAME = "OpenABK.iaw";

	/**
	 * Default minimum time range for XYChart.
	 */
	static public final double X_Y_CHART_DEFAULT_MIN_TIME_RANGE = 30;

	/**
	 * Default minimum time range for YTChart.
	 */
	static public final double Y_T_CHART_DEFAULT_MIN_TIME_RANGE = 20;

	/**
	 * Constant to store Array List.
	 */
	public static String[] VISUAL_CHOOSER_LIST = null;
	public static String[] THEMES_LIST = null;
	public static String[] IAWDETAILOPTIONS_LIST = null;

	/**
	 * Constant to store Long click options array.
	 */
	public static CharSequence[] LONG_CLICK_OPTIONS = null;
	public static CharSequence[] PAGE_LONG_CLICK_OPTIONS = null;

	/**
	 * Constant to store Connection options array.
	 */
	public static CharSequence[] CONNECTION_TYPES = null;

	/**
	 * Constant to calculate height of Chart Caption View.
	 */
	public static int CAPTION_VIEW_HEIGHT = 30;

	/**
	 * A Constant variable which has padding value of view.
	 */
	public static int CHART_PADDING = 6;

	/**
	 * A Constant variable which has axis padding value of YTChart Title.
	 */
	public static int YT_CHART_AXIS_PADDING = 10;

	/**
	 * A Constant variable which has axis padding value of BarDisplay Titles.
	 */
	public static int BAR_CHART_AXIS_PADDING = 10;
	/** The number formatter. */
	public static NumberFormat NUMBER_FORMATTER = DecimalFormat.getInstance();

	/**
	 * These stay empty until storeArrayList() fills VISUAL_LONG_CLICK_OPTIONS. The two other lists
	 * are not filled here.
	 */
	public static ArrayList<String> VISUAL_LONG_CLICK_OPTIONS = new ArrayList<String>();
	public static ArrayList<String> EMPTY_VISUAL_LONG_CLICK_OPTIONS = new ArrayList<String>();
	public static ArrayList<String> EMPTY_AREA_LONG_CLICK_OPTIONS = new ArrayList<String>();

	/**
	 * SimpleDateFormat is not thread-safe, so threads must not use this shared instance at the
	 * same time. "HH" is the 0-23 hour, so no AM/PM field is needed. Month names follow the
	 * default locale at class load.
	 */
	public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd-MMM-yy HH:mm:ss.SSS",
			Locale.getDefault());

	/**
	 * Default axis time range for YTChart.
	 */
	static public final double Y_T_CHART_DEFAULT_TIME_RANGE = 30;

	/**
	 * Default maximum axis time range for YTChart.
	 */
	static public final double Y_T_CHART_DEFAULT_MAX_TIME_RANGE = 60 * 60;

	/***
	 * Refresh Rate in milliseconds for updating Y-T chart in offline mode.
	 */
	public static final int Y_T_OFFLINE_REFRESH_RATE = 100;

	/**
	 * Default maximum time range for XYChart.
	 */
	static public final double X_Y_CHART_DEFAULT_MAX_TIME_RANGE = 60 * 60;

	/**
	 * Default time range for X-Y chart.
	 */
	public static final double X_Y_CHART_DEFAULT_TIME_RANGE = 60 * 60;

	/**
	 * DecimalFormat for exponential values.
	 */
	public static DecimalFormat formatter = new DecimalFormat("0.##E0");

	/**
	 * variable to denote minimum digits after decimal
	 */
	public static int MIN_DIGITS_AFTER_DECIMAL = 0;

	/**
	 * variable to denote maximum digits after decimal
	 */
	public static int MAX_DIGITS_AFTER_DECIMAL = 9;

	/**
	 * holds the id of the selected channel id
	 */
	public static int SELECTED_CHANNEL_UNIQUE_ID = 0;

	/**
	 * holds the selected chartview
	 */
	public static IPEmotionChartView SELECTED_CHART_VIEW = null;

	/**
	 * variable to denote language
	 */
	public static String APP_LANGUAGE = Locale.getDefault().getDisplayLanguage();

	/**
	 * holds current device height.
	 */
	public static int DEVICE_HEIGHT = 0;

	/**
	 * holds current device width.
	 */
	public static int DEVICE_WIDTH = 0;

	/**
	 * holds current device density.
	 */
	public static float DEVICE_DENSITY = 1.0f;

	/**
	 * holds divider position of main pane
	 */
	public static int hrzDividerPosition = 50;

	/**
	 * Both divider positions start at 50. setDefaultDividerPosition() must restore the same
	 * values.
	 */
	public static int vrtDividerPosition = 50;

	/**
	 * denotes if any changed has been made in vew
	 */
	public static boolean HAS_VIEW_ALTERED = false;

	/**
	 * variable to denote the configured log filename
	 */
	public static String LOG_FILE_NAME = "IPEmotionLog.txt";

	/**
	 * to store the local ftp address from remote device
	 */
	private static String LOCAL_FTP_FOLDER;

	private static String LOCAL_FTP_IPEHUB2_FILE_FOLDER;

	private static String LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER;

	/**
	 * to store IPEWiFi file details
	 */
	public static String LOCAL_FTP_IPEWIFI_FILE_FOLDER;

	public static String LOCAL_FTP_OPENABK_FILE_FOLDER;

	public static String LOCAL_FTP_IPEWIFI_ADDRESS_FILE;

	/**
	 * variable to store the local obd address from remote device
	 */

	private static String LOCAL_LOG_DIR_PATH;

	private static String LOCAL_OBD_DIR_PATH;

	private static String LOCAL_OPENABK_DIR_PATH;

	/**
	 * The *_PATH folders below end with "/", so callers append file names directly. The LOCAL_*
	 * folders above have no trailing slash and need a separator.
	 */
	public static String TRACE_FOLDER_PATH;

	public static String LOG_FOLDER_PATH;

	public static String SUPPORT_FOLDER_PATH;

	public static String IPEHUB2_CONFIG_FOLDER_PATH;

	public static String COMGATE_CONFIG_FOLDER_PATH;

	public static String OPENABK_CONFIG_FOLDER_PATH;

	public static String IPEWIFI_CONFIG_FOLDER_PATH;

	public static String IPEHOTSPOT_CONFIG_FOLDER_PATH;

	public static String DEMO_CONFIG_FOLDER_PATH;

	/**
	 * to store the removable sdcard path
	 */
	private static String REMOVABLE_SDCARD_PATH = null;

	static {
		// This block runs once, after the field initializers above, which run in text order. DM
		// starts as an empty DisplayMetrics, so it is not null after class load.
		DM = new DisplayMetrics();
		// This caps the formatter at two fraction digits, so 3.14159 formats as "3.14". Grouping
		// and decimal signs follow the default locale.
		NUMBER_FORMATTER.setMaximumFractionDigits(2);
		// Every path here is fixed at class load from getAppFolderPath(), so a later change of the
		// app folder is not reflected. The FTP subfolders read LOCAL_FTP_FOLDER, so it must be
		// assigned first.
		LOCAL_FTP_FOLDER = IPEAppConstants.getAppFolderPath() + "/ftptemp";
		LOCAL_FTP_IPEHUB2_FILE_FOLDER = LOCAL_FTP_FOLDER + "/IPEhub2";
		LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER = LOCAL_FTP_FOLDER + "/IPEconnect";
		LOCAL_FTP_IPEWIFI_FILE_FOLDER = LOCAL_FTP_FOLDER + "/IPEwifi";
		LOCAL_FTP_OPENABK_FILE_FOLDER = LOCAL_FTP_FOLDER + "/OpenABK";
		// This reads LOCAL_FTP_IPEWIFI_FILE_FOLDER, so it must come after that line. With app
		// folder "/a" it gives "/a/ftptemp/IPEwifi/" followed by the address file name.
		LOCAL_FTP_IPEWIFI_ADDRESS_FILE = LOCAL_FTP_IPEWIFI_FILE_FOLDER + "/"
				+ IPEFTP.getIpeAddressFileName();
		// This is the IPEhub2_Log subfolder inside LOG_FOLDER_PATH.
		LOCAL_LOG_DIR_PATH = IPEAppConstants.getAppFolderPath() + "/Log/IPEhub2_Log";
		LOCAL_OBD_DIR_PATH = IPEAppConstants.getAppFolderPath() + "/OBD";
		LOCAL_OPENABK_DIR_PATH = IPEAppConstants.getAppFolderPath() + "/OpenABK";

		TRACE_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/Trace/";
		LOG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/Log/";
		SUPPORT_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/Support/";
		IPEHUB2_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/IPEHub2/";
		COMGATE_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/Comgate/";
		OPENABK_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/OpenABK/";
		IPEWIFI_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/IPEWifi/";
		IPEHOTSPOT_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/IPEConnect/";
		DEMO_CONFIG_FOLDER_PATH = IPEAppConstants.getAppFolderPath() + "/Demo/";

		REMOVABLE_SDCARD_PATH = null;
	}

	/**
	 * Sets the default divider position.
	 */
	public static void setDefaultDividerPosition() {
		hrzDividerPosition = 50;
		vrtDividerPosition = 50;
	}

	/**
	 * Sets the app font.
	 */
	public static void setAppFont() {
		// 30 dp is converted to pixels and truncated by the cast. At density 2.0 this gives 60.
		CAPTION_VIEW_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				IPEAppConstants.getAppContext().getResources().getDisplayMetrics());
		// getDimension returns pixels as a float, and the cast truncates it.
		CHART_PADDING = (int) IPEAppConstants.getAppContext().getResources().getDimension(R.dimen.size_chart_padding);
		final float density = IPEAppConstants.getAppContext().getResources().getDisplayMetrics().density;

		// This tests DEVICE_DENSITY, not the local density, so DEVICE_DENSITY must be set before
		// the call. While it keeps its default of 1.0, both paddings stay at 10.
		if (DEVICE_DENSITY > 1.5) {
			// At density 2.0 this gives 12 px. Nothing here restores the default of 10.
			BAR_CHART_AXIS_PADDING = (int) (6 * density);
			YT_CHART_AXIS_PADDING = 15;
		}

	}

	/**
	 * Store arr ay list.
	 */
	public static void storeArrayList() {
		// This needs the application context. The sizes are refreshed first, so sizes and strings
		// follow the same resources.
		setAppFont();
		VISUAL_CHOOSER_LIST = IPEAppConstants.getAppContext().getResources().getStringArray(R.array.visual_chooser_list);
		LONG_CLICK_OPTIONS = IPEAppConstants.getAppContext().getResources().getStringArray(R.array.long_click_options);
		PAGE_LONG_CLICK_OPTIONS = IPEAppConstants.getAppContext().getResources()
				.getStringArray(R.array.page_long_click_options);

		// The list is cleared first, so repeated calls do not duplicate entries. The add order
		// below fixes each option's index.
		VISUAL_LONG_CLICK_OPTIONS.clear();
		VISUAL_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext().getResources()
				.getString(R.string.deleteChannels));
		VISUAL_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext().getResources()
				.getString(R.string.deleteVisualElement));
		VISUAL_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext().getResources()
				.getString(R.string.changeVisualElement));

		CONNECTION_TYPES = IPEAppConstants.getAppContext().getResources().getStringArray(R.array.connection_types);

		THEMES_LIST = IPEAppConstants.getAppContext().getResources().getStringArray(R.array.theme_chooser_list);

		IAWDETAILOPTIONS_LIST = IPEAppConstants.getAppContext().getResources()
				.getStringArray(R.array.iawdetailsoptions_list);
	}

	/**
	 * Gets the local ftp file folder.
	 * 
	 * @return The local ftp file folder.
	 */
	public static String getLocalFtpFileFolder() {
		return LOCAL_FTP_FOLDER;
	}

	/**
	 * Gets the local ftp ipehub2 file folder.
	 * 
	 * @return The local ftp ipehub2 file folder.
	 */
	public static String getLocalFtpIPEhub2FileFolder() {
		return LOCAL_FTP_IPEHUB2_FILE_FOLDER;
	}

	/**
	 * Gets the local ftp openabk file folder.
	 * 
	 * @return The local ftp openabk file folder.
	 */
	public static String getLocalFtpOpenAbkFileFolder() {
		return LOCAL_FTP_OPENABK_FILE_FOLDER;
	}

	/**
	 * Gets the local ftp ipe connect file folder.
	 * 
	 * @return The local ftp ipe connect file folder.
	 */
	public static String getLocalFtpIPEConnectFileFolder() {
		return LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER;
	}

	/**
	 * Gets the local ftp ipe wifi file folder.
	 * 
	 * @return The local ftp ipe wifi file folder.
	 */
	public static String getLocalFtpIPEWIFIFileFolder() {
		return LOCAL_FTP_IPEWIFI_FILE_FOLDER;
	}

	/**
	 * Gets the obd folder.
	 * 
	 * @return The obd folder.
	 */
	public static String getLocalOBDFileFolder() {
		return LOCAL_OBD_DIR_PATH;
	}

	public static String getLocalLogFileFolder() {
		return LOCAL_LOG_DIR_PATH;
	}

	/**
	 * Gets the removable SDcard path.
	 * 
	 * @return The removable SDcard path.
	 */
	public static String getRemovableSDCardPath() {
		// This is null until setRemovableSDCardPath() is called, because the static block sets it
		// to null at class load.
		return REMOVABLE_SDCARD_PATH;
	}

	/**
	 * Sets the removable SDcard path.
	 * 
	 * @param returnValue
	 *            The path
	 */
	public static void setRemovableSDCardPath(final String returnValue) {
		REMOVABLE_SDCARD_PATH = returnValue;
	}

	/**
	 * Gets the openabk folder.
	 * 
	 * @return The openabk folder.
	 */
	public static String getLocalOpenABKFolder() {
		return LOCAL_OPENABK_DIR_PATH;
	}

}
