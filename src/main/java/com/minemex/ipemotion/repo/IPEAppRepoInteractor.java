package com.minemex.ipemotion.repo;

import android.os.Bundle;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.ipeconnection.IPEmotionXcpHandler;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.services.IPEMeasurementService;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class acts as a delegate to the main IPEAppRepo class. It implements
 * methods to interact with IPEAppRepo and forwards the repository callbacks to
 * the registered model instance (implementing FTPEventsListener and/or
 * IPEDataChangedListener) and the other registered listeners.
 */
public class IPEAppRepoInteractor implements IPEAppRepo.FTPEventsListener,
		IPEAppRepo.HardwareOptionChanged,
		IPEAppRepo.onIPEDataChangedListener, IPEMeasurementService.IpeAddressChangeListener {

	/**
	 * This tag is used for every trace line written by this class.
	 */
	private static String TAG="IPEAppRepoInteractor";

	/**
	 * The OpenABK folder path, IOC file path, selected config, status and default flag below are
	 * static. Every interactor instance reads and writes the same values, and they are held in
	 * this class rather than in the repository singleton.
	 */
	private static String openABKConfigFolderPath;

	private static String OpenAbkIocConfigFilePath;
    private static String openAbkConfig;

	private static IPEFTP.CONFIG openAbkConfigStatus;
	/**
	 * This starts false until setOpenABKDefaultConfig is called and, like the fields above, is
	 * shared by all instances.
	 */
	private static boolean openABKDefaultConfig = false;

	/**
	 * Model instance
	 */
	private Object modelInstance = null;

	/**
	 * callback listener to be called whenever any event occurs like : new ipe
	 * device found, file downloaded etc
	 */
	private FTPEventsListener mFTPEventsListener_Callback;

	/**
	 * register callback to receive ipe data related events
	 */
	private IPEDataChangedListener mIPEDataChangedListener_Callback;

	/**
	 * listener notified about hardware and display setting changes
	 */
	private SettingsChanged hardwareSettingChangedListener;

	private WifiListener mWifiListener;

	private GPSListener mGPSListener;

	private SavedViewFileListener mSavedViewFileListener_Callback;

	/**
	 * Used to get callback for IPEHub2 measurement events
	 */
	private IPEHub2MeasurementEvents mIPEHub2MeasurementEvents;

	private OpenABKListener mOpenABKListener;

	private MeasurementOptionsListener mMeasurementOptionsListener;

	public enum IPEhub2Device {
		IPEHOTSPOT, IPEHUB2,NONE,ERROR;
	}

	/**
	 * Register repository interactor instances
	 */
	public IPEAppRepoInteractor() {
		// Every instance registers itself with the repository singleton as soon as it is
		// constructed. removeRepoInteractor is the counterpart that takes an instance out again.
		IPEAppRepo.getInstance().addRepoInteractorInstances(this);
	}

    boolean wifiEnabled = false ;

	/**
	 * Sets the model instance and registers it for the callbacks it implements
	 * 
	 * @param instance
	 *            the model instance
	 */
	public void setModel(Object instance) {
		// Passing null, or an object that implements neither listener interface, still replaces
		// modelInstance but leaves both callback slots as they were. A model that implements only
		// one interface likewise leaves the other slot unchanged.
		modelInstance = instance;
		// Each slot holds one listener. A later model that implements the same interface replaces
		// the earlier one for this interactor, and the earlier one stops receiving events.
		if (instance instanceof FTPEventsListener) {
			mFTPEventsListener_Callback = (FTPEventsListener) instance;
		}
		if (instance instanceof IPEDataChangedListener) {
			mIPEDataChangedListener_Callback = (IPEDataChangedListener) instance;
		}
	}

	/**
	 * Interface to get callbacks for IPEWifi file found or IPE device found
	 */
	public static interface FTPEventsListener {
		/**
		 * The argument order is hub2, hotspot, wifi, then hotspot connection error.
		 * onIPEDeviceFound in this class forwards them in that same order.
		 */
		public void onIPEDeviceFound(boolean connectedTOIPEhub2,
				boolean isIPEHotspot, boolean iPEWifi,
				boolean HotspotConnectionError);

		/**
		 * The path argument is whatever was read from the download bundle and may be null when the
		 * bundle lacked a file name.
		 */
		public void onHotSpotConfigFileDownloadStatus(
				IPEFTP.CONFIG hotSpotConfigDownloadState, String WlanIPConfigFilePath,
				boolean connectionError);

		public void onIPEWIfiIPAddressFileDownload();

		public void onHub2ConfigFileDownloadStatus(
				IPEFTP.CONFIG configStatusType, String downloadedConfigFilePath,
				boolean isConnectionError);

		public void onIPEWIFIConfigFileDownloadStatus(
				IPEFTP.CONFIG configStatusType, String downloadedConfigFilePath,
				boolean isConnectionError);

		public void onIPEhub2ConfigFileUnpacked(String ipeConfigFolderPath,
				IPEFTP.CONFIG configStatusType);

		public void onOpenAbkConfigFileUnpacked(String ipeConfigFolderPath,
				IPEFTP.CONFIG configStatusType);

		public void encryptedConfigFileFound(String unimportantFilepath,
				IPEFTP.CONFIG configStatusType);

		/**
		 * This is raised after the stored encryption key has already been cleared by
		 * onIPEhub2EncryptedFileWrongPassword.
		 */
		public void onConfigFileEncryptedWrongPassword();

		public void onConfigFileEncryptedCorrupted();

		public void onComgateUnpackedConfigFile(
                String unpackedConfigFolderPath);

		public void encryptedComgateFileFound(
				String downloadedIPEHub2ConfigFilePath);

		public void errorInUnPackingIPEhub2ConfigFile(
				String ipeHub2IPEHub2ConfigFolderPath);

		public void errorInUnPackingIPEHotspotConfigFile(
                String ipeHub2IPEhotspotConfigFolderPath);

		public void errorInUnPackingIPEWifiConfigFile(
				String ipeHub2IPEhotspotConfigFolderPath);

		public void onIPEhotspotConfigFileUnpacked(
				String unpackedIPEhotspotConfigFolderPath,
				IPEFTP.CONFIG configStatusType);

		public void onIPEWifiConfigFileUnpacked(
				String unpackedIPEhotspotConfigFolderPath,
				IPEFTP.CONFIG configStatusType);

		public void errorInUnPackingCOMGateConfigFile(
				String unimportantFilepath);

		public void onIPEHub2LogFileDownloadStatusReceived(boolean status,
				String localLogPath);

		public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess);

		public void onSaveViewRunning(boolean isCalling);

		public void onConfigurationErrorOccurred();
	}

	/**
	 * Used to get callbacks for IPEHub2 measurement events
	 */
	public static interface IPEHub2MeasurementEvents {
		/**
		 * Invoked just before the measurement starts
		 */
		public void onMeasurePreStart();

		/**
		 * Invoked when the measurement has started
		 */
		public void onMeasureStart();

		/**
		 * Invoked when the measurement has stopped
		 */
		public void onMeasureStop();

		/**
		 * Invoked when the IPEHub 2 is busy
		 */
		public void onIPEHub2Busy();

		/**
		 * Invoked when the connection state changes
		 * 
		 * @param connectionState
		 *            the connection state
		 */
		public void onConnectionStateChanged(boolean connectionState);

		/**
		 * Called when the IPE hub2 notifies the result of text marking
		 * 
		 * @param result
		 *            the status of text marking
		 */
		public void onTextMarkerResultNotified(boolean result);

		/**
		 * Called when the storage state changes (disabled/enabled)
		 * 
		 * @param storageState
		 *            the storage state
		 */
		public void onStorageStateChanged(IPEmotionXcpHandler.State storageState);

		/**
		 * Called when the card usage changes
		 * 
		 * @param ringBufferState
		 *            whether it's a ring buffer storage mode
		 * @param cardUsage
		 *            the card usage in percentage
		 * @param storageState
		 *            the current storage state
		 */
		public void onCardUsageChanged(byte ringBufferState, int cardUsage,
				IPEmotionXcpHandler.State storageState);

		/**
		 * When the IPEHub2 measurement state changes
		 * 
		 * @param measurementStatus
		 *            the measurement status
		 */
		public void onXCPHandlerMeasurementStatusChanged(int measurementStatus);
	}

	/**
	 * These paths come from the repository singleton. They reflect the last download or unpack
	 * made through any interactor, not only this one.
	 */
	public String getDownloadedIPEHotSpotConfigFilePath() {
		return IPEAppRepo.getInstance().getDownloadedIPEHotspotIAWFilePath();
	}

	public String getDownloadedIPEWIFIConfigFilePath() {
		return IPEAppRepo.getInstance().getDownloadedIPEWifiIAWFilePath();
	}

	public String getDownloadedIPEHub2ConfigFilePath() {
		return IPEAppRepo.getInstance().getDownloadedIPEHub2IAWFilePath();
	}

	public String getUnpackedIPEHub2ConfigFolderPath() {
		return IPEAppRepo.getInstance().getUnpackedIPEhub2ConfigFolderPath();
	}

	public String getUnpackedOpenAbkConfigFolderPath() {
		return IPEAppRepo.getInstance().getUnpackedOpenAbkConfigFolderPath();
	}

	public String getUnpackedIPEhotspotConfigFolderPath() {
		return IPEAppRepo.getInstance().getUnpackedIPEhotspotConfigFolderPath();
	}

	public String getUnpackedIPEWifiConfigFolderPath() {
		return IPEAppRepo.getInstance().getUnpackedIPEWifiConfigFolderPath();
	}

	/**
	 * Interface to get callbacks events like IPE data changed(ipe channel or
	 * ipe page data changed)
	 */
	public static interface IPEDataChangedListener {

		/**
		 * This callbacks indicate that new page data is received.
		 */
		public void onNewIPEPageDataReceived();

		/**
		 * This callbacks indicate that new channel data is received.
		 */
		public void onNewIPEChannelDataReceived();

		/**
		 * callback method to let user know that number of channels in view has
		 * exceeded the maximum limit and should be reduced
		 */
		public void onChannelLimitExceeded();

		public void onYTChartLimitExceeded();

		public void onPageLimitExceeded();

		public void onNoViewFileWarning();

		public void onSAXParserError();

	}

	/**
	 * Interface used to notify about a change of the saved view file
	 */
	public static interface SavedViewFileListener {

		/**
		 * The flag tells whether the saved view file has changed since it was last stored.
		 */
		public void onSavedViewFileChanged(boolean savedViewFileChanged);
	}

	/**
	 * Interface used to notify about GPS events
	 */
	public static interface GPSListener {

		public void displayGPSDisabledDialog(boolean show);

		public void onGPSFixAcquired();
	}

	/**
	 * Interface used to notify about wifi events
	 */
	public static interface WifiListener {

		/**
		 * The level is passed through as received from onCurrentWiFiNetworkRSSICallBack, without
		 * conversion.
		 */
		public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi);

		public void onNoWifiNetworkConnected();

		/**
		 * The list instance is the same one given to onScanResultsReceived.
		 */
		public void onScanResultsAvailable(ArrayList<WifiScanResult> scanResults);

		public void onWifiDeviceDisabled();

		public void onWifiDeviceEnabled();

		public void onWifiSSIDChangedCallBack(String currentSSIDName);
	}

	/**
	 * Interface used to notify about a changed signal raw value
	 */
	public static interface SignalValueChangeListener {

		public void onSignalValueChanged(IPEMeasureRawValue signalRawValue);
	}

	/**
	 * Interface to be implemented by classes to get notifications about the
	 * HardwareSetting state
	 */
	public static interface SettingsChanged {
		/**
		 * Called when the Hardware settings has changed
		 * 
		 * @param from
		 *            The old Hardware setting
		 * @param to
		 *            The new Hardware setting.
		 */
		public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to);



		public void onSystemSettingsIconClicked();

		/**
		 * Each widget type has its own callback, and each carries the full current Settings
		 * object.
		 */
		public void onYtChartSettingsChanged(Settings currentSettings);

		public void onXyChartSettingsChanged(Settings currentSettings);

		public void onAlphaNumericSettingsChanged(Settings currentSettings);

		public void onLEDSettingsChanged(Settings currentSettings);

		public void onBarChartSettingsChanged(Settings currentSettings);

		public void onShowSignalInListSettingChanged(boolean showFlag);

		public void onShowVtabValueSettingChanged(boolean showFlag);

		public void onSortSettingChanged(boolean alphabeticalSorting);

		/**
		 * The flag comes from displayWLANPropertiesSettingChanged through the repository.
		 */
		public void onDiagnosticsDisplayWLANPropertiesChanged(
				boolean diagnostic_wlan_properties);
	}

	/**
	 * Removes the repository interactor instances
	 */
	public void removeRepoInteractor(IPEAppRepoInteractor mRepoInteractor) {
		// The argument is what gets removed, not this instance, so any interactor can unregister
		// any other. Pass the instance that should stop receiving repository callbacks.
		IPEAppRepo.getInstance().removeRepoInteractorInstances(mRepoInteractor);
	}

	/**
	 * Callback given to user when the parsed file (xml) does not contain any
	 * view data
	 */
	public void callNoViewFileWarning() {
		// The repository decides when to warn. callOnNoViewFileWarning is the listener side.
		IPEAppRepo.getInstance().callNoViewFileWarning();
	}

	public void callOnNoViewFileWarning() {
		// Without a data listener, the missing-view warning is dropped.
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onNoViewFileWarning();
		}
	}

	public void setnotconnected(){

		// The only state change made here is clearing the stored SSID with null.
		IPEAppRepo.getInstance().setReceivedSSID(null);
	}
	public void setOpenABKDefaultConfig(boolean defaultConfig) {
		// This writes the static flag, so the change is seen by every interactor instance.
		openABKDefaultConfig = defaultConfig;
	}

	public boolean getOpenABKDefaultConfig() {
		return openABKDefaultConfig;
	}

	public String getLocalSharedCustomViewConfigMD5() {
		// This reads the repository's local OpenABK custom view MD5. getCustomViewConfigMD5 reads
		// a separate value, getCustomConfigMD5Value.
		return IPEAppRepo.getInstance().getLocalOpenAbkCustomViewMd5();
	}

	public void  setLocalCustomConfigMD5Value(String md5) {
		// This writes the local custom config MD5. setCustomConfigMD5Value writes a different
		// repository value.
		IPEAppRepo.getInstance().setLocalCustomConfigMD5Value(md5);
	}

	public void setIPEhub2DeviceStatus(Bundle bundle) {
		// A null bundle leaves every stored device flag unchanged.
		if (bundle != null) {
			// Every key here defaults to false. A bundle missing these entries therefore marks the
			// device as none of the three kinds and reports no hotspot connection error.
			boolean isIPEhub2Device = bundle.getBoolean(
					"IPEFTP_isIPEhub2Device", false);

			boolean isHotSpot = bundle.getBoolean(
					"IPEFTP_is_HOTSPOT", false);

			boolean isHotspotConnectionError = bundle.getBoolean(
					"IPEFTP_HOTSPOT_CONN_ERROR", false);

			boolean isIpeWifiDevice = bundle.getBoolean(
					"IPEFTP_isIPEWIFIDevice", false);

			// The three device flags are stored before setIPEhub2Device runs, so anything that
			// reads them during that call already sees the new values.
			IPEAppRepo.getInstance().setIsIPEWifiDevice(isIpeWifiDevice);

			IPEAppRepo.getInstance().setIsIPEHub2Device(isIPEhub2Device);
			IPEAppRepo.getInstance().setIsIPEHotspotDevice(isHotSpot);

			IPELog.trace(IPETraceCategory.NORMAL,TAG,"@@@ isIPEhub2: "+isIPEhub2Device+" isHotSpot: "+isHotSpot+" isIpeWifi: "+isIpeWifiDevice);

			// The hotspot connection error flag is only passed along in this call. Unlike the
			// device flags, it is not stored on its own first.
			IPEAppRepo.getInstance().setIPEhub2Device(isIPEhub2Device,
					isHotSpot, isIpeWifiDevice, isHotspotConnectionError);
		}
	}

	public IPEAppRepo.DEVICE_TYPE getDeviceType() {
		return IPEAppRepo.getInstance().getDeviceType();
	}

	public void setDeviceType(IPEAppRepo.DEVICE_TYPE type) {
		// This stores the current type. The previous type is held separately through
		// setPrevDeviceType.
		IPEAppRepo.getInstance().setDeviceType(type);
	}

    public IPEAppRepo.DEVICE_TYPE getPrevDeviceType() {
        return IPEAppRepo.getInstance().getPrevDeviceType();
    }

    public void setPrevDeviceType(IPEAppRepo.DEVICE_TYPE type) {
        // The previous device type is a separate value and is not updated automatically by
        // setDeviceType here.
        IPEAppRepo.getInstance().setPrevDeviceType(type);
    }

	public void setIsIPEWifiDevice(boolean state) {
		IPEAppRepo.getInstance().setIsIPEWifiDevice(state);
	}

	public void setIsIPEHub2Device(boolean state) {
		IPEAppRepo.getInstance().setIsIPEHub2Device(state);
	}

	public void setIsIPEHotspotDevice(boolean state) {
		IPEAppRepo.getInstance().setIsIPEHotspotDevice(state);
	}

	/**
	 * called once file is downloaded from IPE
	 * 
	 * @param bundle
	 *            the download result
	 */
	public void onIPEHotSpotConfigDownload(Bundle bundle) {
		// A null bundle is ignored. Neither the stored path nor any listener is touched.
		if (bundle != null) {

			IPEFTP.CONFIG configStatusType = IPEFTP.CONFIG.ERROR;
			// The ERROR value assigned above is always overwritten here. When the key is absent,
			// getSerializable returns null, and null is what gets stored and forwarded as the
			// status.
			configStatusType = (IPEFTP.CONFIG) bundle.getSerializable("IPEFTP_HOTSPOT_FILE");

			String downloadedFileName = bundle.getString("IPEFTP_HOTSPOT_FILE_NAME",	null);

			// This defaults to true, so a bundle without the key is treated as a failed
			// connection. That is the opposite of the false default used for the same key in
			// setIPEhub2DeviceStatus.
			boolean connectionError = bundle.getBoolean(
					"IPEFTP_HOTSPOT_CONN_ERROR", true);

			// The path is stored before the status is forwarded, so listeners reacting to the
			// status can already read it back through getDownloadedIPEHotSpotConfigFilePath. A
			// missing name stores null over any earlier path.
			setDownloadedIPEHotspotIAWFilePath(downloadedFileName);

			IPEAppRepo.getInstance().onHotSpotConfigFileDownloadStatus(
					configStatusType, downloadedFileName, connectionError);
		}
	}

	/**
	 * set the downloadBase iaw file path of wifi
	 * 
	 * @param filename
	 *            filepath
	 */
	public void setDownloadedIPEwifiIAWFilePath(String filename) {
		IPEAppRepo.getInstance().setDownloadedIPEWifiIAWFilePath(filename);
	}

	/**
	 * called once file is downloaded from IPE
	 * 
	 * @param bundle
	 *            the download result
	 */
	public void onIPEWIFIConfigDownload(Bundle bundle) {
		if (bundle != null) {

			IPEFTP.CONFIG configStatusType = IPEFTP.CONFIG.ERROR;
			// When the key is absent, getSerializable returns null and the ERROR value assigned
			// above is not kept.
			configStatusType = (IPEFTP.CONFIG) bundle.getSerializable("IPEFTP_IPEWIFI_FILE");

			String downloadedFileName = bundle.getString("IPEFTP_IPEWIFI_FILE_NAME", null);

			// A missing key counts as a connection error, the same as in the hotspot handler.
			boolean connectionError = bundle.getBoolean(
					"IPEFTP_IPEWIFI_CONN_ERROR", true);

			IPELog.trace(IPETraceCategory.NORMAL,TAG,"handleIPEWifiConfigDownload is running@@@@"+" "+"$$%% "+downloadedFileName);

			// The path is stored before the repository hears the status, so anything reacting to
			// the status can read it back through getDownloadedIPEWIFIConfigFilePath. A missing
			// name stores null.
			setDownloadedIPEwifiIAWFilePath(downloadedFileName);

			IPEAppRepo.getInstance().onIPEWIFIConfigFileDownloadStatus(
					configStatusType, downloadedFileName, connectionError);
		}
	}

	public void setDownloadedIPEHotspotIAWFilePath(String filename) {
		IPEAppRepo.getInstance().setDownloadedIPEHotspotIAWFilePath(filename);
	}

	public void onIPEHub2ConfigDownload(Bundle bundle) {
		if (bundle != null) {

			IPEFTP.CONFIG configStatusType = IPEFTP.CONFIG.ERROR;
			configStatusType = (IPEFTP.CONFIG) bundle.getSerializable("IPEFTP_isIPEhub2Device");

			String downloadedFileName = bundle.getString(
					"IPEFTP_is_HOTSPOT", null);

			// A missing key counts as a connection error, as in the other two download handlers.
			boolean connectionError = bundle.getBoolean(
					"IPEFTP_HOTSPOT_CONN_ERROR", true);

			// The path is stored before the status is forwarded, so
			// getDownloadedIPEHub2ConfigFilePath already returns it while listeners handle the
			// status.
			setDownloadedIPEHub2IAWFilePath(downloadedFileName);

			IPEAppRepo.getInstance().onHub2ConfigFileDownloadStatus(
					configStatusType, downloadedFileName, connectionError);
		}
	}

	public void setDownloadedIPEHub2IAWFilePath(String filename) {
		IPEAppRepo.getInstance().setDownloadedIPEHub2IAWFilePath(filename);
	}

	public void setDownloadedOpenAbkIAWFilePath(String filename) {
		IPEAppRepo.getInstance().setDownloadedOpenAbkIAWFilePath(filename);
	}

	@Override
	public void onIPEDeviceFound(boolean ipehubdevice, boolean isIPEHotspot,
			boolean isIpeWifi, boolean isHotspotConnectError) {
		// Like every forwarding method in this class, this drops the event without error when no
		// model listener is registered. The trace line is also written only in that case.
		if (mFTPEventsListener_Callback != null) {

			// The logged values are the same four flags that are forwarded below, in the same
			// order.
			IPELog.trace(IPETraceCategory.NORMAL,TAG,"ipehubdevice ipehubdevice"+ipehubdevice+"isIPeWifi "+isIpeWifi+"isIPEHotspot  :"+isIPEHotspot);

			mFTPEventsListener_Callback.onIPEDeviceFound(ipehubdevice,
					isIPEHotspot, isIpeWifi, isHotspotConnectError);
		}
	}

	@Override
	public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType,
			String downloadedConfigFilePath, boolean connectionError) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onHotSpotConfigFileDownloadStatus(
					configStatusType, downloadedConfigFilePath,
					connectionError);
		}
	}

	@Override
	public void onIPEAddressChange() {
        // Address changes reported by the measurement service reach the model as
        // onIPEWIfiIPAddressFileDownload. No other FTP callback is raised for them.
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onIPEAddressChange called from interactor ");
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEWIfiIPAddressFileDownload();
		}
	}

	@Override
	public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType,
			String downloadedConfigFilePath, boolean isConnectionError) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onHub2ConfigFileDownloadStatus(
					configStatusType, downloadedConfigFilePath,
					isConnectionError);
		}
	}

	@Override
	public void onIpeWifiConfigFileDownloadStatus(IPEFTP.CONFIG configStatusType,
			String downloadedConfigFilePath, boolean isConnectionError) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEWIFIConfigFileDownloadStatus(
					configStatusType, downloadedConfigFilePath,
					isConnectionError);
		}
	}

	@Override
	public void onIPEhub2ConfigFileUnpacked(String configFolderPath,
			IPEFTP.CONFIG configStatusType) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEhub2ConfigFileUnpacked(
					configFolderPath, configStatusType);
		}
	}

	@Override
	public void onOpenAbkConfigFileUnpacked(String configFolderPath,
			IPEFTP.CONFIG configStatusType) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onOpenAbkConfigFileUnpacked(
					configFolderPath, configStatusType);
		}
	}

	@Override
	public void encryptedConfigFileFound(String unimportantFilepath,
			IPEFTP.CONFIG configStatusType) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.encryptedConfigFileFound(
					unimportantFilepath, configStatusType);
		}
	}

	@Override
	public void onConfigFileEncryptedWrongPassword() {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onConfigFileEncryptedWrongPassword();
		}
	}

	@Override
	public void onConfigFileEncryptedCorrupted() {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onConfigFileEncryptedCorrupted();
		}
	}

	@Override
	public void onComgateUnpackedConfigFile(String unpackedConfigFolderPath) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback
					.onComgateUnpackedConfigFile(unpackedConfigFolderPath);
		}
	}

	@Override
	public void encryptedComgateFileFound(
			String fileName) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.encryptedComgateFileFound(fileName);
		}
	}

	@Override
	public void onIPEHotspotConfigFileUnPack(String confFolderPath,
			IPEFTP.CONFIG configFound) {

		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEhotspotConfigFileUnpacked(
					confFolderPath, configFound);
		}

	}

	@Override
	public void onIPEWifiConfigFileUnPack(String confFolderPath,
			IPEFTP.CONFIG configStatusType) {

		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEWifiConfigFileUnpacked(
					confFolderPath, configStatusType);
		}

	}

	public boolean isIPEHub2Device() {
		return IPEAppRepo.getInstance().isIPEHub2Device();
	}

	public boolean isIPEhotSpotDevice() {
		return IPEAppRepo.getInstance().isIPEHotspotDevice();
	}

	public boolean isIPEWifiDevice() {
		return IPEAppRepo.getInstance().isIPEWifiDevice();
	}

	/**
	 * Sets whether the view settings have been imported
	 * 
	 * @param status
	 *            true if the view settings are imported; else false
	 */
	public void setIsViewSettingImported(boolean status) {
		IPEAppRepo.getInstance().setViewSettingIsImported(status);
	}

	/**
	 * Returns whether the view settings have been imported
	 * 
	 * @return true if the view settings are imported; else false
	 */
	public boolean getIsViewSettingImported() {
		return IPEAppRepo.getInstance().getViewSettingIsImported();
	}

	public String getDownloadedOpenAbkConfigFilePath() {
		return IPEAppRepo.getInstance().getDownloadedOpenAbkIAWFilePath();
	}

	public void onIPEHub2ConfigFileUnPacked(
			String ipeHub2IPEHub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {
		// The folder path and its status are handed over in one call, so the repository receives
		// both together.
		IPEAppRepo.getInstance().setUnpackedIPEhub2ConfigFolderPath(
				ipeHub2IPEHub2ConfigFolderPath, configStatusType);
	}

	public void onOpenAbkConfigFileUnPacked(
			String ipeHub2IPEHub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {
		// The folder path and the unpack status are stored together in a single repository call.
		IPEAppRepo.getInstance().setUnpackedOpenAbkConfigFolderPath(
				ipeHub2IPEHub2ConfigFolderPath, configStatusType);
	}

	public void setOpenAbkConfigFileUnpacked(
			String ipeOpenAbkConfigFileFolderPathForPassword) {
		// Unlike onOpenAbkConfigFileUnPacked, this saves only the folder path, without a status.
		IPEAppRepo.getInstance().saveUnpackedOpenAbkConfigFolderPath(
				ipeOpenAbkConfigFileFolderPathForPassword);
	}

	public void onIPEHub2ConfigFileEncrypted(String unimportantFilepath,
			IPEFTP.CONFIG configStatusType) {
		IPEAppRepo.getInstance().encryptedFileFound(unimportantFilepath,
				configStatusType);
	}

    public void onOpenAbkConfigFileEncrypted(String unimportantFilepath,
                                             IPEFTP.CONFIG configStatusType) {
		// This uses the same repository call as onIPEHub2ConfigFileEncrypted, so both kinds of
		// encrypted file reach listeners through encryptedConfigFileFound.
		IPEAppRepo.getInstance().encryptedFileFound(unimportantFilepath,
				configStatusType);
    }


	public void onIPEHub2ConfigFileunPackError(
                               String ipeHub2IPEHub2ConfigFolderPath) {
		IPEAppRepo.getInstance().onIPEHub2ConfigFileunPackError(
				ipeHub2IPEHub2ConfigFolderPath);
	}

	public void onOpenAbkConfigFileunPackError(
			String openAbkConfigFolderPath) {
		IPEAppRepo.getInstance().onIPEHub2ConfigFileunPackError(
				openAbkConfigFolderPath);
	}


	public void onIPEHotspotConfigFileUnPacked(
			String ipeHub2IPEhotspotConfigFolderPath, IPEFTP.CONFIG configFound) {
		IPEAppRepo.getInstance().setUnpackedIPEhotspotConfigFolderPath(
				ipeHub2IPEhotspotConfigFolderPath, configFound);
	}

	public void onIPEWifiConfigFileUnPacked(
			String ipeHub2IPEhotspotConfigFolderPath, IPEFTP.CONFIG configStatusType) {
		IPEAppRepo.getInstance().setUnpackedIPEWIFIConfigFolderPath(
				ipeHub2IPEhotspotConfigFolderPath, configStatusType);
	}

	public void onIPEHotspotConfigFileunPackError(
			String ipeHub2IPEhotspotConfigFolderPath) {
		IPEAppRepo.getInstance().onIPEHotspotConfigFileunPackError(
				ipeHub2IPEhotspotConfigFolderPath);
	}

	public void onIPEWifiConfigFileunPackError(
			String ipeHub2IPEhotspotConfigFolderPath) {
		IPEAppRepo.getInstance().onIPEWifiConfigFileunPackError(
				ipeHub2IPEhotspotConfigFolderPath);
	}

	public void callIPEHub2ConfigFileunPackError(
			String ipeHub2IPEHub2ConfigFolderPath) {
		if (mFTPEventsListener_Callback != null) {
			// The folder path reaches the model through errorInUnPackingIPEhub2ConfigFile.
			mFTPEventsListener_Callback
					.errorInUnPackingIPEhub2ConfigFile(ipeHub2IPEHub2ConfigFolderPath);
		}
	}

	public void callIPEHotspotConfigFileunPackError(
			String ipeHub2IPEhotspotConfigFolderPath) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback
					.errorInUnPackingIPEHotspotConfigFile(ipeHub2IPEhotspotConfigFolderPath);
		}
	}

	public void callIPEWifiConfigFileunPackError(
			String ipeHub2IPEWifiConfigFolderPath) {
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback
					.errorInUnPackingIPEWifiConfigFile(ipeHub2IPEWifiConfigFolderPath);
		}
	}

	public void callComgateConfigFileunPackError(
			String unpackedConfigFolderPath) {
		if (mFTPEventsListener_Callback != null) {
			// Comgate unpack errors are reported through errorInUnPackingCOMGateConfigFile.
			mFTPEventsListener_Callback
					.errorInUnPackingCOMGateConfigFile(unpackedConfigFolderPath);
		}
	}

	public IPEPageData onIPEHub2ConfigFileLoad() {
		return null;
	}

	public void resetConfigFileEncryptedKey() {
		IPEAppRepo.getInstance().resetConfigFileEncryptedKey();
	}

	public void setConfigFileEncryptedKey(final String password) {
		// The password is handed straight to the repository, and no copy or check is made here.
		IPEAppRepo.getInstance().setConfigFileEncryptedKey(password);
	}

	public String getConfigFileEncryptedKey() {
		return IPEAppRepo.getInstance().getConfigFileEncryptedKey();
	}

	public void onIPEhub2EncryptedFileWrongPassword() {
		// The stored key is cleared before the repository announces the wrong password. A listener
		// that asks for a new password therefore no longer sees the rejected one.
		resetConfigFileEncryptedKey();
		IPEAppRepo.getInstance().onConfigFileEncryptedWrongPassword();
	}

	public void onIPEHub2EncryptedCorruptFile(String unimportantFilepath) {
		// Only the corruption event reaches the repository. The stored key is not cleared here,
		// unlike in the wrong-password case.
		IPEAppRepo.getInstance().onConfigFileEncryptedCorrupted();
	}

	public void setPasswordDialogShownInSplashScreen(boolean status) {
		IPEAppRepo.getInstance().setPasswordDialogShownInSplashScreen(status);
	}

	public boolean isPasswordDialogShownInSplashScreen() {
		return IPEAppRepo.getInstance().isPasswordDialogShownInSplashScreen();
	}

	public void setIsXCPFile(boolean value) {
		IPEAppRepo.getInstance().setIsXCPFile(value);
	}

	public boolean isXCPFile() {
		return IPEAppRepo.getInstance().isXCPFile();
	}

	public String getUnpackedComgateConfigFolderPath() {
		return IPEAppRepo.getInstance().getUnpackedComgateConfigFolderPath();
	}

	public void onComgateConfigFileUnPacked(String unpackedConfigFolderPath) {
		IPEAppRepo.getInstance().setUnpackedComgateConfigFolderPath(
				unpackedConfigFolderPath);
	}

	public void onComgateConfigFileEncrypted(String downloadedIPEHub2ConfigFilePath) {
		// Comgate encrypted files use their own repository call, separate from encryptedFileFound.
		IPEAppRepo.getInstance().encryptedComgateFileFound(
				downloadedIPEHub2ConfigFilePath);
	}

	public void onComgateConfigFileunPackError(
			String unpackedConfigFolderPath) {
		// This has its own repository entry point, separate from the hub2 and hotspot unpack
		// errors.
		IPEAppRepo.getInstance().onComgateConfigFileunPackError(
				unpackedConfigFolderPath);
	}

	public void setCurrentUsedIAWFilePath(String filepath) {
		IPEAppRepo.getInstance().setCurrentUsedIAWFilePath(filepath);
	}

	public void setCurrentSavedViewFIlePath(String filepath) {
		// new File throws NullPointerException for a null path, so callers must pass a non-null
		// string.
		IPEAppRepo.getInstance().setSavedViewFile(new File(filepath));

	}

	public String getCurrentUsedIAWFilePath() {
		return IPEAppRepo.getInstance().getCurrentUsedIAWFilePath();

	}

	public void setComgateIAWFilePath(final String filepath) {
		IPEAppRepo.getInstance().setComgateIAWFilePath(filepath);
	}

	public void setPreviousComgateIAWFilePath(String previousIAWFilePath) {
		// The previous path is held separately from the current one set by setComgateIAWFilePath.
		IPEAppRepo.getInstance()
				.setPreviousComgateIAWFilePath(previousIAWFilePath);
	}

	public String getPreviousComgateIAWFilePath() {
		return IPEAppRepo.getInstance().getPreviousComgateIAWFilePath();
	}

	public String getComgateIAWFilePath() {
		return IPEAppRepo.getInstance().getComgateIAWFilePath();
	}

	/**
	 * Sets the path of the iaw file that is currently parsed
	 * 
	 * @param filepath
	 */
	public void setCurrentParsedIawFilePath(final String filepath) {
		// This path is separate from the one set by setCurrentUsedIAWFilePath.
		IPEAppRepo.getInstance().setCurrentParsedIawFilePath(filepath);
	}

	public String getCurrentParsedIawFilePath() {
		return IPEAppRepo.getInstance().getCurrentParsedIawFilePath();
	}

	public String getDEMOFilePath() {
		return IPEAppRepo.getInstance().getDEMOFilePath();
	}

	/**
	 * Sets the filepath for demo view
	 */
	public void setDEMOFilePath(String demoIAWFilePath) {
		IPEAppRepo.getInstance().setDEMOFilePath(demoIAWFilePath);

	}





	public void onSAXParserError() {
		IPEAppRepo.getInstance().onSAXParserError();

	}

	/**
	 * Sets new channel data parsed from local xml file/ipe hub 2
	 * 
	 * @param channelData
	 *            the channel data
	 * @param channelDataOrderedWithIds
	 *            the channel data order with CAN ids
	 */
	public void setNewIPEChannelData(
			LinkedHashMap<Integer, IPEChannelData> channelData,
			LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataOrderedWithIds) {

		IPELog.trace(IPETraceCategory.NORMAL,TAG,"setNewIPEChannelData called");
		// The outer map is keyed by Integer, and each value maps Long keys to lists of Integer.
		// Both levels keep insertion order.
		IPEAppRepo.getInstance().setNewIPEChannelData(channelData,
				channelDataOrderedWithIds);
	}

	/**
	 * Sets new page data parsed from local xml file/ipe hub 2
	 * 
	 * @param viewData
	 *            the page data parsed from local xml file
	 */
	public void setNewIPEPageData(final LinkedHashMap<Integer, IPEPageData> viewData) {
		IPELog.trace(IPETraceCategory.NORMAL,TAG,"setNewIPEPageData called");
		// The map is handed over as is. Removal later goes through removeIPEPageData.
		IPEAppRepo.getInstance().setNewIPEPageData(viewData);
	}

	/**
	 * Sets new signal value object parsed from local xml file/ipe hub 2
	 * 
	 * @param signalValueObject
	 *            the signal value parsed from local xml file
	 */
	public void setNewSignalValueObject(
			final LinkedHashMap<Integer, IPESignalValue> signalValueObject) {
		IPELog.trace(IPETraceCategory.NORMAL,TAG,"setNewSignalValueObject called");
		// Signal values are later read back through getSignalValueObject, which is declared only
		// as Map.
		IPEAppRepo.getInstance().setNewSignalValueObject(signalValueObject);
	}

	/**
	 * Returns the channel data list parsed from local xml file
	 * 
	 * @return the channel data
	 */
	public LinkedHashMap<Integer, IPEChannelData> getIPEChannelData() {
		// The return type is LinkedHashMap, so iteration follows insertion order.
		return IPEAppRepo.getInstance().getIPEChannelData();
	}

	/**
	 * Returns the page data parsed from local xml file
	 * 
	 * @return the page data
	 */
	public LinkedHashMap<Integer, IPEPageData> getIPEPageData() {
		// Pages iterate in insertion order because the map is a LinkedHashMap.
		return IPEAppRepo.getInstance().getIPEPageData();
	}

	/**
	 * Removes the channel data from memory
	 */
	public void removeIPEChannelData() {
		IPEAppRepo.getInstance().removeIPEChannelData();
	}

	/**
	 * Removes the page data from memory
	 */
	public void removeIPEPageData() {
		IPEAppRepo.getInstance().removeIPEPageData();
	}

	/**
	 * Removes the signal value object from memory
	 */
	public void removeSignalValueObject() {
		IPEAppRepo.getInstance().removeSignalValueObject();
	}

	/**
	 * Returns true if the view settings (page data, channel data, signal value,
	 * layout type, etc) is imported to show
	 * 
	 * @return if the settings are imported
	 */
	public boolean getViewSettingIsImported() {
		// This reads the repository's public isViewSettingImported field directly, whereas
		// getIsViewSettingImported goes through the repository getter.
		return IPEAppRepo.getInstance().isViewSettingImported;
	}

	/**
	 * Returns the page data keys
	 * 
	 * @return the page data keys
	 */
	public ArrayList<Integer> getIPEPageDataKeyList() {
		// The keys come from the repository and may differ from this class's view if another
		// interactor changes the page data.
		return IPEAppRepo.getInstance().getIPEPageDataKeyList();
	}

	/**
	 * Returns the channel data keys
	 * 
	 * @return the channel data keys
	 */
	public ArrayList<Integer> getIPEChannelDataKeyList() {
		return IPEAppRepo.getInstance().getIPEChannelDataKeyList();
	}



	/**
	 * Returns the channel data ordered with CAN Ids
	 * 
	 * @return the integer linked hash map containing the channel data keys with
	 *         its orders in the value (which is a linked hashmap)
	 */
	public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getIPEChannelDataOrderedWithIds() {
		// Both levels of the returned structure are LinkedHashMaps, so order is preserved at each
		// level.
		return IPEAppRepo.getInstance().getIPEChannelDataOrderedWithIds();
	}

	/**
	 * Returns the signal value object
	 * 
	 * @return the signal value object
	 */
	public Map<Integer, IPESignalValue> getSignalValueObject() {
		// The declared type is Map, so callers cannot rely on an iteration order from the
		// signature alone.
		return IPEAppRepo.getInstance().getSignalValueObject();
	}

	/**
	 * Sets the listener that is notified about hardware and display setting
	 * changes
	 * 
	 * @param hardwareSettingChangedListener
	 */
	public void setHardwareSettingChangedListener(
			SettingsChanged hardwareSettingChangedListener) {
		// There is a single slot. Setting a new listener replaces the old one, and passing null
		// silences every settings callback below.
		this.hardwareSettingChangedListener = hardwareSettingChangedListener;
	}

	/**
	 * Sets the hardware setting
	 * 
	 * @param hardwareOptions
	 *            the hardware settings
	 */
	public void setHardwareSetting(IPEAppRepo.HardwareOptions hardwareOptions) { 
		IPEAppRepo.getInstance().setHardwareSetting(hardwareOptions);
	}

	/**
	 * Returns the hardware setting
	 * 
	 * @return the hardware setting
	 */
	public IPEAppRepo.HardwareOptions getHardwareSetting() {
		IPELog.trace(IPETraceCategory.NORMAL,TAG,"getHardwareSetting called");
		return IPEAppRepo.getInstance().getHardwareSetting();
	}

	/**
	 * Notifies the repository that the hardware settings changed
	 * 
	 * @param prevHardwareOption
	 *            the previous hardware option
	 */
	public void onHardwareSettingsChanged(final IPEAppRepo.HardwareOptions prevHardwareOption) {
		// The previous option is passed so that the change can be reported as a from/to pair
		// through onHardwareChanged.
		IPEAppRepo.getInstance().onHardwareSettingsChanged(prevHardwareOption);
	}

	@Override
	public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to) {
		// Only the registered settings listener is told. The from and to values pass through
		// unchanged.
		if (hardwareSettingChangedListener != null)
			hardwareSettingChangedListener.onHardwareChanged(from, to);
	}

	@Override
	public void onSettingsMenuIconClickedCallBack() {
		// The repository's settings-icon event reaches the listener under the name
		// onSystemSettingsIconClicked.
		if (hardwareSettingChangedListener != null)
			hardwareSettingChangedListener.onSystemSettingsIconClicked();
	}

	/**
	 * Returns if hardware is changed
	 * 
	 * @return if hardware is changed
	 */
	public boolean hasHardwareChanged() {
		return IPEAppRepo.getInstance().hasHardwareChanged();
	}

	/**
	 * Resets hardware changed flag
	 */
	public void resetHardwareChangedFlag() {
		IPEAppRepo.getInstance().resetHardwareChangedFlag();
	}

	/**
	 * Returns the current display setting
	 * 
	 * @return the current display setting
	 */
	public Settings getCurrentDisplaySettings() {
		return IPEAppRepo.getInstance().getCurrentDisplaySettings();
	}

	/**
	 * Sets the logging preference from the settings
	 * 
	 * @param loggingPref
	 *            the preference
	 */
	public void setLoggingPreference(boolean loggingPref) {
		IPEAppRepo.getInstance().setLoggingPreference(loggingPref);
	}

	/**
	 * Returns the logging preference from the settings
	 * 
	 * @return if logging is enabled
	 */
	public boolean getLoggingPreference() {
		return IPEAppRepo.getInstance().getLoggingPreference();
	}

	/**
	 * Sets the save settings
	 * 
	 * @param saveSetting
	 *            if user has enabled save settings
	 */
	public void setSaveSetting(boolean saveSetting) {
		IPEAppRepo.getInstance().setSaveSetting(saveSetting);
	}

	/**
	 * Returns if the save settings is enabled
	 * 
	 * @return is save settings enabled
	 */
	public boolean getSaveSetting() {
		return IPEAppRepo.getInstance().getSaveSetting();
	}

	/**
	 * Sets if alphabetical sorting is enabled from settings
	 * 
	 * @param alphabeticalSorting
	 *            if it is enabled
	 */
	public void setSortingSetting(boolean alphabeticalSorting) {
		IPEAppRepo.getInstance().setSortingSetting(alphabeticalSorting);
	}

	/**
	 * Gets if alphabetical sorting is enabled from settings
	 * 
	 * @return if it is enabled
	 */
	public boolean getSortingSetting() {
		return IPEAppRepo.getInstance().getSortingSetting();
	}

	/**
	 * Sets the wlan properties diagnostics setting
	 * 
	 * @param isEnabled
	 *            the setting
	 */
	public void setDiagnosticsWLANPropertiesSetting(final boolean isEnabled) {
		IPEAppRepo.getInstance().setDiagnosticsWLANPropertiesSetting(isEnabled);
	}

	/**
	 * Returns the wlan properties diagnostics setting
	 * 
	 * @return the setting
	 */
	public boolean getDiagnosticsWLANPropertiesSetting() {
		return IPEAppRepo.getInstance().getDiagnosticsWLANPropertiesSetting();
	}

	/**
	 * Sets the show signal in list setting
	 * 
	 * @param showSignalInList
	 *            show signal value in list
	 */
	public void setShowSignalInListSetting(boolean showSignalInList) {
		IPEAppRepo.getInstance().setShowSignalInListSetting(showSignalInList);
	}

	public void setVtabValueSetting(boolean VtabValuelist) {
		IPEAppRepo.getInstance().setVtabValueSetting(VtabValuelist);

	}

	/**
	 * Returns if show signal in list is enabled
	 * 
	 * @return if the setting is enabled or not
	 */
	public boolean getShowSignalInListSetting() {
		return IPEAppRepo.getInstance().getShowSignalInListSetting();
	}

	public boolean getVtabValueInListSetting() {
		return IPEAppRepo.getInstance().getVtabValueInListSetting();
	}

	/**
	 * Sets the YT Chart unit display setting
	 * 
	 * @param ytChartUnit
	 *            the setting value
	 */
	public void setYTChartUnitSetting(boolean ytChartUnit) {
		IPEAppRepo.getInstance().setYTChartUnitSetting(ytChartUnit);
	}

	/**
	 * Sets the XY Chart unit display setting
	 * 
	 * @param xyChartUnit
	 *            the setting value
	 */
	public void setXYChartUnitSetting(boolean xyChartUnit) {
		IPEAppRepo.getInstance().setXYChartUnitSetting(xyChartUnit);
	}

	/**
	 * Returns the YT chart unit setting
	 * 
	 * @return the ytchart unit setting
	 */
	public boolean getYTChartUnitSetting() {
		return IPEAppRepo.getInstance().getYTChartUnitSetting();
	}

	/**
	 * Returns the XY chart unit setting
	 * 
	 * @return the XY chart unit setting
	 */
	public boolean getXYChartUnitSetting() {
		return IPEAppRepo.getInstance().getXYChartUnitSetting();
	}

	/**
	 * Sets the YT Chart legend display setting
	 * 
	 * @param ytChartLegend
	 *            the setting value
	 */
	public void setYTChartLegendSetting(boolean ytChartLegend) {
		IPEAppRepo.getInstance().setYTChartLegendSetting(ytChartLegend);
	}

	/**
	 * Sets the XY Chart legend display setting
	 * 
	 * @param xyChartLegend
	 *            the setting value
	 */
	public void setXYChartLegendSetting(boolean xyChartLegend) {
		IPEAppRepo.getInstance().setXYChartLegendSetting(xyChartLegend);
	}

	/**
	 * Returns the YT chart legend setting
	 * 
	 * @return the ytchart legend setting
	 */
	public boolean getYTChartLegendSetting() {
		return IPEAppRepo.getInstance().getYTChartLegendSetting();
	}

	/**
	 * Returns the XY chart legend setting
	 * 
	 * @return the XY chart legend setting
	 */
	public boolean getXYChartLegendSetting() {
		return IPEAppRepo.getInstance().getXYChartLegendSetting();
	}

	/**
	 * Sets the YT Chart grid display setting
	 * 
	 * @param ytChartGrid
	 *            the setting value
	 */
	public void setYTChartGridSetting(boolean ytChartGrid) {
		IPEAppRepo.getInstance().setYTChartGridSetting(ytChartGrid);
	}

	/**
	 * Sets the XY Chart grid display setting
	 * 
	 * @param xyChartGrid
	 *            the setting value
	 */
	public void setXYChartGridSetting(boolean xyChartGrid) {
		IPEAppRepo.getInstance().setXYChartGridSetting(xyChartGrid);
	}

	/**
	 * Returns the YT chart grid setting
	 * 
	 * @return the ytchart grid setting
	 */
	public boolean getYTChartGridSetting() {
		return IPEAppRepo.getInstance().getYTChartGridSetting();
	}

	/**
	 * Returns the XY chart grid setting
	 * 
	 * @return the XY chart grid setting
	 */
	public boolean getXYChartGridSetting() {
		return IPEAppRepo.getInstance().getXYChartGridSetting();
	}

	/**
	 * Sets the AlphaNumeric unit display setting
	 * 
	 * @param alphaNumericUnit
	 *            the setting value
	 */
	public void setAlphaNumericUnitSetting(boolean alphaNumericUnit) {
		IPEAppRepo.getInstance().setAlphaNumericUnitSetting(alphaNumericUnit);
	}

	/**
	 * Returns the AlphaNumeric unit setting
	 * 
	 * @return the AlphaNumeric unit setting
	 */
	public boolean getAlphaNumericUnitSetting() {
		return IPEAppRepo.getInstance().getAlphaNumericUnitSetting();
	}

	/**
	 * Sets the AlphaNumeric name display setting
	 * 
	 * @param alphaNumericName
	 *            the setting value
	 */
	public void setAlphaNumericNameSetting(boolean alphaNumericName) {
		IPEAppRepo.getInstance().setAlphaNumericNameSetting(alphaNumericName);
	}

	/**
	 * Returns the AlphaNumeric name setting
	 * 
	 * @return the AlphaNumeric name setting
	 */
	public boolean getAlphaNumericNameSetting() {
		return IPEAppRepo.getInstance().getAlphaNumericNameSetting();
	}

	/**
	 * Sets the LED unit display setting
	 * 
	 * @param ledUnit
	 *            the setting value
	 */
	public void setLEDUnitSetting(boolean ledUnit) {
		IPEAppRepo.getInstance().setLEDUnitSetting(ledUnit);
	}

	/**
	 * Returns the LED unit setting
	 * 
	 * @return the LED unit setting
	 */
	public boolean getLEDUnitSetting() {
		return IPEAppRepo.getInstance().getLEDUnitSetting();
	}

	/**
	 * Sets the LED name display setting
	 * 
	 * @param ledName
	 *            the setting value
	 */
	public void setLEDNameSetting(boolean ledName) {
		IPEAppRepo.getInstance().setLEDNameSetting(ledName);
	}

	/**
	 * Returns the LED name setting
	 * 
	 * @return the LED name setting
	 */
	public boolean getLEDNameSetting() {
		return IPEAppRepo.getInstance().getLEDNameSetting();
	}

	/**
	 * Sets the BAR unit display setting
	 * 
	 * @param barUnit
	 *            the setting value
	 */
	public void setBARUnitSetting(boolean barUnit) {
		IPEAppRepo.getInstance().setBARUnitSetting(barUnit);
	}

	/**
	 * Returns the BAR unit setting
	 * 
	 * @return the BAR unit setting
	 */
	public boolean getBARUnitSetting() {
		return IPEAppRepo.getInstance().getBARUnitSetting();
	}

	/**
	 * Sets the BAR name display setting
	 * 
	 * @param barName
	 *            the setting value
	 */
	public void setBARNameSetting(boolean barName) {
		IPEAppRepo.getInstance().setBARNameSetting(barName);
	}

	/**
	 * Returns the BAR name setting
	 * 
	 * @return the BAR name setting
	 */
	public boolean getBARNameSetting() {
		return IPEAppRepo.getInstance().getBARNameSetting();
	}

	/**
	 * Notifies the repository that the YT Chart settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings
	 */
	public void YtChartSettingsChanged(Settings currentSettings) {
		// This is the repository side of the YT chart change. The listener receives it through
		// onYtChartSettingsChangedCallBack.
		IPEAppRepo.getInstance().YtChartSettingsChanged(currentSettings);
	}

	/**
	 * Notifies the repository that the XY Chart settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings
	 */
	public void XyChartSettingsChanged(Settings currentSettings) {
		IPEAppRepo.getInstance().XyChartSettingsChanged(currentSettings);
	}

	/**
	 * Notifies the repository that the AlphaNumeric settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings
	 */
	public void AlphaNumericSettingsChanged(Settings currentSettings) {
		IPEAppRepo.getInstance().AlphaNumericSettingsChanged(currentSettings);
	}

	/**
	 * Notifies the repository that the BAR settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings
	 */
	public void BarSettingsChanged(Settings currentSettings) {
		// BAR changes reach the listener as onBarChartSettingsChanged.
		IPEAppRepo.getInstance().BarSettingsChanged(currentSettings);
	}

	/**
	 * Notifies the repository that the LED settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings
	 */
	public void LEDSettingsChanged(Settings currentSettings) {
		IPEAppRepo.getInstance().LEDSettingsChanged(currentSettings);
	}

	/**
	 * Notifies the repository that the alphabetical sorting has changed
	 * 
	 * @param alphabeticalSorting
	 *            the sorting setting
	 */
	public void sortSettingChanged(boolean alphabeticalSorting) {
		IPEAppRepo.getInstance().sortSettingChanged(alphabeticalSorting);
	}

	/**
	 * Notifies the repository that the wlan diagnostics property has changed
	 * 
	 * @param wlan_properties
	 *            the wlan properties setting
	 */
	public void displayWLANPropertiesSettingChanged(boolean wlan_properties) {
		// The repository method name differs from this one's. The listener is reached through
		// diagnosticWLANPropertiesSettingChangedCallBack.
		IPEAppRepo.getInstance().diagnosticWLANPropertiesSettingChanged(
				wlan_properties);
	}

	/**
	 * Notifies the ipe hardware setting change listener given the YT Chart
	 * settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings object
	 */
	public void onYtChartSettingsChangedCallBack(Settings currentSettings) {
		if (hardwareSettingChangedListener != null) {
			// The whole current Settings object is passed on, not just the changed value.
			hardwareSettingChangedListener
					.onYtChartSettingsChanged(currentSettings);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the XY Chart
	 * settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings object
	 */
	public void onXyChartSettingsChangedCallBack(Settings currentSettings) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onXyChartSettingsChanged(currentSettings);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the AlphaNumeric
	 * settings have changed
	 * 
	 * @param currentSettings
	 *            the current settings object
	 */
	public void onAlphaNumericSettingsChangedCallBack(Settings currentSettings) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onAlphaNumericSettingsChanged(currentSettings);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the LED settings
	 * have changed
	 * 
	 * @param currentSettings
	 *            the current settings object
	 */
	public void onLEDSettingsChangedCallBack(Settings currentSettings) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onLEDSettingsChanged(currentSettings);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the BAR settings
	 * have changed
	 * 
	 * @param currentSettings
	 *            the current settings object
	 */
	public void onBARSettingsChangedCallBack(Settings currentSettings) {

		if (hardwareSettingChangedListener != null) {
			// The BAR callback is named onBarChartSettingsChanged on the listener side.
			hardwareSettingChangedListener
					.onBarChartSettingsChanged(currentSettings);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the signal in
	 * list display setting has changed
	 * 
	 * @param showFlag
	 *            if show signal flag is enabled/disabled
	 */
	public void onShowSignalInListSettingChangedCallback(boolean showFlag) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onShowSignalInListSettingChanged(showFlag);
		}
	}

	public void onShowVtabValueChangedCallback(boolean showFlag) {
		// The vtab display flag goes to the same settings listener as the other display settings.
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onShowVtabValueSettingChanged(showFlag);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the sorting setting has changed
	 * @param alphabeticalSorting
     */
	public void onSortSettingChangedCallBack(boolean alphabeticalSorting) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onSortSettingChanged(alphabeticalSorting);
		}
	}

	/**
	 * Notifies the ipe hardware setting change listener given the wlan properties diagnostics setting has changed
	 * @param show
     */
	public void diagnosticWLANPropertiesSettingChangedCallBack(boolean show) {
		if (hardwareSettingChangedListener != null) {
			hardwareSettingChangedListener
					.onDiagnosticsDisplayWLANPropertiesChanged(show);
		}
	}

	/**
	 * called on selection of setting icon for various setting configuration
	 */
	public void onSettingsMenuIconClicked() {
		IPEAppRepo.getInstance().onSettingsMenuIconClicked();

	}



	@Override
	public void onNewIPEChannelDataReceived() {
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onNewIPEChannelDataReceived();
		}
	}

	/**
	 * Page data changes go only to the model that implements IPEDataChangedListener.
	 */
	@Override
	public void onNewIPEPageDataReceived() {
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onNewIPEPageDataReceived();
		}

	}






	/**
	 * called when max limit in channel list is exceeded
	 */
	public void onChannelLimitExceededDuringParseCallback() {
		// This is raised through the repository's onChannelLimitExceededDuringParse.
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onChannelLimitExceeded();
		}
	}

	/**
	 * called when max limit for yt chart is exceeded
	 */
	public void onYTChartLimitExceededDuringParseCallback() {
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onYTChartLimitExceeded();
		}
	}

	/**
	 * This is the listener side of onPageLimitExceededDuringParse.
	 */
	public void onPageLimitExceededDuringParseCallback() {
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onPageLimitExceeded();
		}
	}

	/**
	 * Callback called if any error is found during SAX parsing
	 */
	public void onSAXParserErrorCallback() {
		// The listener side of onSAXParserError is reached only when a data listener is
		// registered.
		if (mIPEDataChangedListener_Callback != null) {
			mIPEDataChangedListener_Callback.onSAXParserError();
		}
	}

	public void onChannelLimitExceededDuringParse() {
		IPEAppRepo.getInstance().onChannelLimitExceededDuringParse();
	}

	public void onYTChartLimitExceededDuringParse() {
		IPEAppRepo.getInstance().onYTChartLimitExceededDuringParse();
	}

	public void onPageLimitExceededDuringParse() {
		IPEAppRepo.getInstance().onPageLimitExceededDuringParse();

	}

	/**
	 * sets the visibility of channel list view
	 * 
	 * @param visible
	 */
	public void setChannelListViewVisibilityOption(boolean visible) {
		IPEAppRepo.getInstance().setChannelListViewVisibilityOption(visible);
	}

	/**
	 * Sets the visibility of page list view
	 * 
	 * @param visible
	 */
	public void setPageListViewVisibilityOption(boolean visible) {
		IPEAppRepo.getInstance().setPageListViewVisibilityOption(visible);
	}

	public boolean getChannelListViewVisibilityOption() {
		return IPEAppRepo.getInstance().getChannelListViewVisibilityOption();
	}

	public boolean getPageListViewVisibilityOption() {
		return IPEAppRepo.getInstance().getPageListViewVisibilityOption();
	}

	public void setPlayButtonClicked(boolean status) {
		IPEAppRepo.getInstance().setPlayButtonClicked(status);
	}

	public boolean isPlayButtonClicked() {
		return IPEAppRepo.getInstance().isPlayButtonClicked();
	}

	/**
	 * Sets the signal raw value
	 * 
	 * @param signalRawValue
	 *            the signal raw value
	 */
	public void setSignalValueChanged(IPEMeasureRawValue signalRawValue) {
		IPEAppRepo.getInstance().setSignalValueChanged(signalRawValue);
	}

	/**
	 * Adds the callback listener to get the signal raw value
	 * 
	 * @param signalValueChangeListener
	 *            the listener
	 */
	public void setSignalValueChangeListener(
			SignalValueChangeListener signalValueChangeListener) {
		// The other listener setters keep a single listener in a field of this instance. This one
		// instead hands the listener to the repository's add method.
		IPEAppRepo.getInstance().addSignalValueChangeListener(
				signalValueChangeListener);
	}

	/**
	 * Returns the current visible page unique id
	 * 
	 * @return the id
	 */
	public int getCurrentVisiblePageUniqueId() {
		return IPEAppRepo.getInstance().getCurrentVisiblePageUniqueId();
	}

	public void clearMessageList() {
		IPEAppRepo.getInstance().clearMessageList();
	}

	/**
	 * Sets the current visible page unique id
	 * 
	 * @param currentVisiblePageUniqueId
	 *            the id
	 */
	public void setCurrentVisiblePageUniqueId(int currentVisiblePageUniqueId) {
		// resetCurrentVisiblePageUniqueId is the way to clear this value again.
		IPEAppRepo.getInstance().setCurrentVisiblePageUniqueId(
				currentVisiblePageUniqueId);
	}

	/**
	 * Sets the chronometer running state
	 * 
	 * @param isRunning
	 *            the state
	 */
	public void setChronometerIsRunning(boolean isRunning) {
		// The running flag is kept separately from the base time, so both must be set for a
		// consistent chronometer state.
		IPEAppRepo.getInstance().setChronometerIsRunning(isRunning);
	}

	/**
	 * Returns the chronometer running state
	 * 
	 * @return the chronometer running state
	 */
	public boolean getChronometerIsRunning() {
		return IPEAppRepo.getInstance().getChronometerIsRunning();
	}

	public void setMessageDetail(String notificationText, MessageDetail.MessageType type) {
		// Each call adds to the message list, which is emptied only through clearMessageList.
		IPEAppRepo.getInstance().setMessageDetail(notificationText, type);
	}

	public ArrayList<MessageDetail> getMessageList() {
		return IPEAppRepo.getInstance().getMessageList();
	}

	public void resetCurrentVisiblePageUniqueId() {
		IPEAppRepo.getInstance().resetCurrentVisiblePageUniqueId();
	}

	public IPEPageData.LAYOUT_TYPE getCurrentPageLayoutType() {
		return IPEAppRepo.getInstance().getCurrentPageLayoutType();
	}

	public void setCurrentPageLayoutType(IPEPageData.LAYOUT_TYPE type) {
		IPEAppRepo.getInstance().setCurrentPageLayoutType(type);
	}

	/**
	 * Return the YTChart refresh rate (Offline mode)
	 * 
	 * @return the refresh rate
	 */
	public long getYTChartOfflineRefreshRate() {
		return IPEAppRepo.getInstance().getYTChartOfflineRefreshRate();
	}

	/**
	 * Set the wifi listener callback
	 * 
	 * @param wifiListener
	 *            the wifi listener callback
	 */
	public void setWifiListener(WifiListener wifiListener) {
		// This is a single slot. A new wifi listener replaces the old one, and null stops all wifi
		// callbacks below.
		this.mWifiListener = wifiListener;
	}

	/**
	 * Set the currently connected ipe hub's network SSID
	 * 
	 * @param currentSSIDName
	 *            the ssid name
	 */
	public void setReceivedSSID(String currentSSIDName) {
		IPEAppRepo.getInstance().setReceivedSSID(currentSSIDName);
	}

	/**
	 * Return the currently connected ipe hub's network SSID
	 * 
	 * @return the ssid name
	 */
	public String getReceivedSSID() {
		return IPEAppRepo.getInstance().getReceivedSSID();
	}

	public void setIsEthernetConnected(boolean isConnected) {
		IPEAppRepo.getInstance().setIsEthernetConnected(isConnected);
	}

	public boolean getIsEthernetConnected() {
		return IPEAppRepo.getInstance().getIsEthernetConnected();
	}

	/**
	 * Called when the wifi SSID changes
	 * 
	 * @param currentSSIDName
	 *            the current SSID name
	 */
	public void onWifiSSIDChanged(String currentSSIDName) {
		IPEAppRepo.getInstance().onWifiSSIDChanged(currentSSIDName);
	}

	/**
	 * Notifies the wifi listener given the ssid has changed
	 * 
	 * @param currentSSIDName
	 */
	public void onWifiSSIDChangedCallBack(String currentSSIDName) {
		// The repository event onWifiSSIDChanged arrives here. Without a wifi listener, the SSID
		// change is not reported anywhere from this class.
		if (mWifiListener != null) {
			mWifiListener.onWifiSSIDChangedCallBack(currentSSIDName);
		}
	}

	/**
	 * Called when the wifi device was enabled
	 */
	public void WifiDeviceEnabled() {
		IPEAppRepo.getInstance().WifiDeviceEnabled();
	}

	/**
	 * Notifies the wifi listener given the wifi device was enabled
	 */
	public void onWifiDeviceEnabledCallBack() {
		if (mWifiListener != null) {
			mWifiListener.onWifiDeviceEnabled();
		}
	}

	/**
	 * Called when the wifi device was disabled
	 */
	public void WifiDeviceDisabled() {
		IPEAppRepo.getInstance().WifiDeviceDisabled();
	}

	/**
	 * Notifies the wifi listener given the wifi device was disabled
	 */
	public void onWifiDeviceDisabledCallBack() {
		if (mWifiListener != null) {
			mWifiListener.onWifiDeviceDisabled();
		}
	}

	/**
	 * Called when no wifi network is connected
	 */
	public void noWifiNetworkConnected() {
		IPEAppRepo.getInstance().noWifiNetworkConnected();
	}

	/**
	 * Notifies the wifi listener given no wifi network connected
	 */
	public void onNoWifiNetworkConnectedCallBack() {
		if (mWifiListener != null) {
			mWifiListener.onNoWifiNetworkConnected();
		}
	}

	/**
	 * Called when we receive the scan results
	 * 
	 * @param scanResults
	 *            the wifi scan results
	 */
	public void onScanResultsReceived(ArrayList<WifiScanResult> scanResults) {
		// The results go to the repository. The listener gets them through
		// onScanResultsAvailableCallBack.
		IPEAppRepo.getInstance().onScanResultsReceived(scanResults);
	}

	/**
	 * Notifies the wifi listener given the scan results
	 * 
	 * @param scanResults
	 *            the scan results
	 */
	public void onScanResultsAvailableCallBack(
			ArrayList<WifiScanResult> scanResults) {
		if (mWifiListener != null) {
			mWifiListener.onScanResultsAvailable(scanResults);
		}
	}

	/**
	 * Called when we get the current connected wifi network RSSI level
	 * 
	 * @param level_rssi
	 *            the rssi level
	 */
	public void onCurrentWiFiNetworkRSSI(int level_rssi) {
		// The RSSI value is forwarded unchanged. The listener receives it through
		// onCurrentWiFiNetworkRSSICallBack.
		IPEAppRepo.getInstance().onCurrentWiFiNetworkRSSI(level_rssi);
	}

	/**
	 * Notifies the wifi listener given the RSSI level of the currently
	 * connected network
	 * 
	 * @param level_rssi
	 *            the RSSI level
	 */
	public void onCurrentWiFiNetworkRSSICallBack(int level_rssi) {
		if (mWifiListener != null) {
			mWifiListener.onCurrentWiFiNetworkRSSIAvailable(level_rssi);
		}
	}

	/**
	 * Sets the base time of the chronometer
	 * 
	 * @param androidRealElapsedTime
	 *            the elapsed time
	 */
	public void setChronometerBaseTime(long androidRealElapsedTime) {
		// The base time is stored as a long and read back unchanged by getChronometerBaseTime.
		IPEAppRepo.getInstance().setChronometerBaseTime(
				androidRealElapsedTime);
	}

	/**
	 * Returns the base time of the chronometer
	 * 
	 * @return the elapsed time
	 */
	public long getChronometerBaseTime() {
		return IPEAppRepo.getInstance().getChronometerBaseTime();
	}

	public LinkedHashMap<Integer, IPEChannelData> getDemoIPEChannelData() {
		// The demo data is held apart from the parsed channel data returned by getIPEChannelData.
		return IPEAppRepo.getInstance().getDemoIPEChannelData();
	}

	public LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> getDemoChannelDataOrderWithCANIds() {
		return IPEAppRepo.getInstance().getDemoChannelDataOrderWithCANIds();
	}

	/**
	 * Sets the flag to show the GPS alert dialog
	 * 
	 * @param show
	 *            the flag
	 */
	public void showGPSAlertDialog(boolean show) {
		IPEAppRepo.getInstance().showGPSAlertDialog(show);
	}

	/**
	 * Called when the gps fix is acquired
	 */
	public void onGPSFixAcquired() {
		IPEAppRepo.getInstance().onGPSFixAcquired();
	}

	/**
	 * Sets the current gps listener for the activities/fragments which requires
	 * gps fix acquisition
	 * 
	 * @param gpsListener
	 *            the gps listener interface
	 */
	public void setGPSListener(GPSListener gpsListener) {
		// This is a single slot. A new GPS listener replaces the old one, and null stops both GPS
		// callbacks.
		this.mGPSListener = gpsListener;
	}

	/**
	 * Notifies the gps listener to show or hide the GPS disabled dialog
	 * @param show
     */
	public void displayGPSDisabledDialog(boolean show) {

		// Without a GPS listener, the request to show or hide the dialog is dropped.
		if(mGPSListener != null){
			mGPSListener.displayGPSDisabledDialog(show);
		}
	}

	/**
	 * Notifies the caller when gps fix is acquired
	 */
	public void onGPSFixAcquiredCallBack() {
		if (mGPSListener != null) {
			mGPSListener.onGPSFixAcquired();
		}
	}

	/**
	 * set Xcp Ip address
	 * 
	 * @param xCPIPAddress
	 */
	public void setXCPIPAddress(String xCPIPAddress) {
		// The address is stored as a plain string and read back through getXCPIPAddress.
		IPEAppRepo.getInstance().setXCPIPAddress(xCPIPAddress);
	}

	public String getXCPIPAddress() {
		return IPEAppRepo.getInstance().getXCPIPAddress();
	}

	public void setSavedViewFileChangeStatus(boolean savedViewFileChanged) {
		// The repository decides when to notify. callSavedViewFileChangeStatusCallBack is the
		// listener side.
		IPEAppRepo.getInstance().setSavedViewFileChangeStatus(
				savedViewFileChanged);
	}

	public boolean getSavedViewFileChangeStatus() {
		return IPEAppRepo.getInstance().getSavedViewFileChangeStatus();
	}

	public void callSavedViewFileChangeStatusCallBack(
			boolean savedViewFileChanged) {
		if (mSavedViewFileListener_Callback != null) {
			mSavedViewFileListener_Callback
					.onSavedViewFileChanged(savedViewFileChanged);
		}
	}

	/**
	 * This is a single slot. Passing null stops callSavedViewFileChangeStatusCallBack from
	 * reaching anyone.
	 */
	public void setSavedViewFileListener(SavedViewFileListener listener) {
		this.mSavedViewFileListener_Callback = listener;
	}

	public void setIAWFileUploadedStatus(boolean iawFileUploadSuccess) {
		IPEAppRepo.getInstance().setIAWFileUploadedStatus(
				iawFileUploadSuccess);
	}

	public void onIAWFileUploadStatusChanged(boolean iawFileUploadSuccess) {
		// The upload result is reported through the FTP listener, not a dedicated one.
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback
					.onChangeInIAWUploadStatus(iawFileUploadSuccess);
		}
	}

	public void setIPEHub2LogFileDownloadStatus(boolean status,
			String localLogPath) {
		IPEAppRepo.getInstance().setIPEHub2LogFileDownloadStatus(status,
				localLogPath);
	}

	public void onIPEHub2LogFileDownloadStatusReceived(boolean status,
			String localLogPath) {
		// The status and local path are forwarded as received, so the path may be null when the
		// status is false.
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onIPEHub2LogFileDownloadStatusReceived(
					status, localLogPath);
		}
	}

	/**
	 * Sets whether save view is running
	 * 
	 * @param is_calling
	 */
	public void setCallingSaveView(boolean is_calling) {
		IPEAppRepo.getInstance().setCallingSaveView(is_calling);
	}

	public boolean isCallingSaveView() {
		return IPEAppRepo.getInstance().isCallingSaveView();
	}

	public void onCallingSaveViewChangedCallback(boolean is_calling) {
		// The same flag set through setCallingSaveView is what listeners receive.
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onSaveViewRunning(is_calling);
		}
	}

	/**
	 * Sets the preferred SSID
	 * 
	 * @param ssid
	 *            the pref ssid
	 */
	public void setPreferredSSID(String ssid) {
		IPEAppRepo.getInstance().setPreferredSSID(ssid);
	}

	/**
	 * Returns the preferred SSID
	 * 
	 * @return the pref ssid
	 */
	public String getPreferredSSID() {
		return IPEAppRepo.getInstance().getPreferredSSID();
	}

	/**
	 * Sets the IPEHub2 measurement listener to get the callback when the
	 * measurement events occur
	 * 
	 * @param ipeHub2MeasurementEventsListener
	 *            the interface implemented by fragments/activities
	 */
	public void setIPEHub2MeasurementEventsListener(
			IPEHub2MeasurementEvents ipeHub2MeasurementEventsListener) {
		// This is a single slot for every IPEHub2 measurement, storage, connection and text marker
		// callback in this class.
		this.mIPEHub2MeasurementEvents = ipeHub2MeasurementEventsListener;
	}

	/**
	 * Invoked just before the measurement starts
	 */
	public void onMeasurePreStart() {
		// The repository receives the event. The listener is reached through
		// onMeasurePreStartCallBack.
		IPEAppRepo.getInstance().onMeasurePreStart();
	}

	/**
	 * Invoked when the measurement has started
	 */
	public void onMeasureStart() {
		IPEAppRepo.getInstance().onMeasureStart();
	}

	/**
	 * Invoked when the measurement has stopped
	 */
	public void onMeasureStop() {
		IPEAppRepo.getInstance().onMeasureStop();
	}

	public void onMeasurePreStartCallBack() {
		// The pre-start, start and stop callbacks all use the same single listener slot.
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onMeasurePreStart();
		}
	}

	public void onMeasureStartCallBack() {
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onMeasureStart();
		}
	}

	public void onMeasureStopCallBack() {
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onMeasureStop();
		}
	}

	/**
	 * Sets that IPEhub2 is busy
	 */
	public void setIPEHub2BusyStatus() {
		IPEAppRepo.getInstance().setIPEHub2BusyStatus();
	}

	/**
	 * Used to notify the implementers that IPEhub2 is busy
	 */
	public void onIPEHub2BusyStatusChanged() {
		// This is raised after setIPEHub2BusyStatus has reached the repository. It carries no
		// details about the busy state.
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onIPEHub2Busy();
		}
	}

	/**
	 * Returns true if the connected hardware device is either IPE WIFI, IPE
	 * Hub 2, IPE Hotspot or open-ABK
	 * 
	 * @return true if IPE device else false
	 */
	public boolean isIpeDevice() {
		// This is true as soon as any one of the four repository flags is set. Each flag has its
		// own setter, so more than one can be true at the same time.
		return (IPEAppRepo.getInstance().isIPEHub2Device()
				|| IPEAppRepo.getInstance().isIPEWifiDevice()
				|| IPEAppRepo.getInstance().isIPEHotspotDevice()
				|| IPEAppRepo.getInstance().isOpenABKDevice());
	}

	/**
	 * Sets the connection state of the device
	 * 
	 * @param connectionState
	 *            true if connected else false
	 */
	public void setConnectionState(boolean connectionState) {
		IPEAppRepo.getInstance().setConnectionState(connectionState);
	}

	/**
	 * Returns the connection state of the device
	 * 
	 * @return the connection state
	 */
	public boolean getConnectionState() {
		return IPEAppRepo.getInstance().getConnectionState();
	}

	/**
	 * Used to notify the implementers that the connection state changed
	 * 
	 * @param connectionState
	 *            true if connected else false
	 */
	public void onConnectionStateChanged(boolean connectionState) {
		// This uses the measurement listener, not the FTP listener, even though the event is about
		// connection state.
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onConnectionStateChanged(connectionState);
		}
	}

	/**
	 * Sets the flag about the result of text marking from the IPEhub 2
	 * 
	 * @param result
	 *            the result if available
	 */
	public void setTextMarkerResultNotification(boolean result) {
		IPEAppRepo.getInstance().setTextMarkerResultNotification(result);
	}

	/**
	 * Called when the ipe hub 2 gives the status of text marking
	 * 
	 * @param result
	 *            the text marking result (true if success)
	 */
	public void onTextMarkerResultNotified(boolean result) {
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onTextMarkerResultNotified(result);
		}
	}

	/**
	 * Called when the storage state changes
	 * 
	 * @param state
	 *            the current storage state
	 */
	public void setStorageStateChanged(IPEmotionXcpHandler.State state) {
		IPEAppRepo.getInstance().setStorageStateChanged(state);
	}

	/**
	 * Used to notify the storage state change to the implementers
	 * 
	 * @param state
	 *            the current storage state
	 */
	public void onStorageStateChanged(IPEmotionXcpHandler.State state) {
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents.onStorageStateChanged(state);
		}
	}

	/**
	 * When the card usage changes
	 * 
	 * @param ringBufferState
	 *            whether it's ring buffer storage mode
	 * @param cardUsage
	 *            card usage in percentage
	 * @param state
	 *            the current storage state
	 */
	public void setCardUsageChanged(byte ringBufferState, int cardUsage,
			IPEmotionXcpHandler.State state) {
		// No range check is done on cardUsage here. Whatever value arrives is stored.
		IPEAppRepo.getInstance().setCardUsageChanged(ringBufferState,
				cardUsage, state);
	}

	/**
	 * Called to notify the implementers that the card usage state changed
	 * 
	 * @param ringBufferState
	 *            whether it's ring buffer storage mode
	 * @param cardUsage
	 *            the card usage in percentage
	 * @param state
	 *            the storage state
	 */
	public void onCardUsageChanged(byte ringBufferState, int cardUsage,
			IPEmotionXcpHandler.State state) {
		if (mIPEHub2MeasurementEvents != null) {
			// The byte and int are passed through unchanged. The interactor neither checks nor
			// clamps the percentage.
			mIPEHub2MeasurementEvents.onCardUsageChanged(ringBufferState,
					cardUsage, state);
		}
	}

	public boolean isStoreButtonClicked() {
		return IPEAppRepo.getInstance().isStoreButtonClicked();
	}

	public void setStoreButtonClicked(boolean status) {
		IPEAppRepo.getInstance().setStoreButtonClicked(status);
	}

	/**
	 * Sets that the IPEhub2 measurement state has changed
	 * 
	 * @param measurementStatus
	 *            the measurement status
	 */
	public void onXCPHandlerMeasurementStatus(int measurementStatus) {
		// The status is a plain int that is passed through. callXCPHandlerMeasurementStatusChanged
		// is the listener side of this event.
		IPEAppRepo.getInstance().onXCPHandlerMeasurementStatus(
				measurementStatus);
	}

	/**
	 * Used to notify the implementers that the IPEhub2 measurement state has
	 * changed
	 * 
	 * @param measurementStatus
	 *            the measurement status
	 */
	public void callXCPHandlerMeasurementStatusChanged(int measurementStatus) {
		// Without a measurement listener, the status change is dropped.
		if (mIPEHub2MeasurementEvents != null) {
			mIPEHub2MeasurementEvents
					.onXCPHandlerMeasurementStatusChanged(measurementStatus);
		}

	}

	/**
	 * Returns the selected file detail option
	 * 
	 * @return the selected description type
	 */
	public ConfigurationPresenterImpl.DESC_TYPE getFileDetailOptionSelected() {
		return IPEAppRepo.getInstance().getFileDetailOptionSelected();
	}

	/**
	 * Sets the selected file detail option
	 * 
	 * @param descType
	 *            the description type to set
	 */
	public void setFileDetailOptionSelected(
			ConfigurationPresenterImpl.DESC_TYPE descType) {
		IPEAppRepo.getInstance().setFileDetailOptionSelected(descType);
	}

	/**
	 * Sets whether Auto Run is enabled
	 * 
	 * @param run
	 *            true for enable, false for disable
	 */
	public void setAutoRunEnabled(boolean run) {
		// This is read back through getAutoRunEnabled from the same repository value.
		IPEAppRepo.getInstance().setAutoRunEnabled(run);
	}

	/**
	 * Is Auto Run enabled?
	 * 
	 * @return true for enabled, false for disabled
	 */
	public boolean getAutoRunEnabled() {
		return IPEAppRepo.getInstance().getAutoRunEnabled();
	}
	public boolean getEulaDialogShown(final String fileName){

		// The state is kept per file name, so each file has its own EULA flag.
		return IPEAppRepo.getInstance().getEulaDialogShown(fileName);
	}

	/**
	 * Returns End User License Agreement Dialog prefix.To be appended in
	 * Shared Preference to check the state
	 * 
	 * @return prefix
	 */
	public String getEulaPrefix() {
		// Callers append their own key to this prefix when checking the stored state.
		return IPEAppRepo.getInstance().getEulaPrefix();
	}

	/**
	 * EULA has been acepted with {@literal @param} true for accepted else false
	 * 
	 * @param fileName
	 * @param accept
	 */
	public void setEulaDialogShown(String fileName, boolean accept) {
		// The same file name must be used with getEulaDialogShown to read the flag back.
		IPEAppRepo.getInstance().setEulaDialogShown(fileName, accept);
	}

	public void onConfigurationError() {
		// This is the repository side. onConfigurationErrorOccurred is the listener side.
		IPEAppRepo.getInstance().onConfigurationError();
	}

	public void onConfigurationErrorOccurred() {
		// The error carries no details. Listeners only learn that it occurred.
		if (mFTPEventsListener_Callback != null) {
			mFTPEventsListener_Callback.onConfigurationErrorOccurred();
		}
	}

	public void toShowIPEhub2NotConnectedDialog(boolean showDialog) {
		IPEAppRepo.getInstance().toShowIPEhub2NotConnectedDialog(showDialog);
	}

	public boolean getToShowIPEhub2NotConnectedDialog() {
		return IPEAppRepo.getInstance().getToShowIPEhub2NotConnectedDialog();
	}

	public void setStorageLevelValue(int value) {
		IPEAppRepo.getInstance().setStorageLevelValue(value);
	}

	/**
	 * Returns the storage level value
	 * 
	 * @return Integer
	 */
	public int getStorageLevelValue() {
		return IPEAppRepo.getInstance().getStorageLevelValue();
	}

	/**
	 * value to store new state of store Icon Visibility so that it can be
	 * visible accordingly in view
	 *
	 * @param visibility
	 *            value in state of visible or invisible
	 */
	public void setStorageLevelIconVisibility(boolean visibility) {
		IPEAppRepo.getInstance().setStorageLevelIconVisibility(visibility);
	}

	/**
	 * visible Invisible State of Store Icon
	 * 
	 * @return Boolean
	 */
	public boolean getStorageLevelIconVisibility() {
		return IPEAppRepo.getInstance().getStorageLevelIconVisibility();
	}

	/**
	 * value to store new state of the store Icon
	 * 
	 * @param storageViewDisableStatus
	 *            value
	 */
	public void setStorageViewDisableStatus(boolean storageViewDisableStatus) {
		IPEAppRepo.getInstance().setStorageViewDisableStatus(
				storageViewDisableStatus);
	}

	public boolean getStorageViewDisableStatus() {
		return IPEAppRepo.getInstance().getStorageViewDisableStatus();
	}

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        IPEAppRepo.getInstance().setFullScreenEnabled(fullScreenEnabled);
    }

    public boolean isFullScreenEnabled() {
        return IPEAppRepo.getInstance().isFullScreenEnabled();
    }

	public void setIPEFileMode(ConfigurationLoader.IPEFileMode ffp) {
		// The mode is kept in the repository, so every interactor reads the same file mode.
		IPEAppRepo.getInstance().setIPEFileMode(ffp);
	}

	public ConfigurationLoader.IPEFileMode getIPEFileMode() {
		return IPEAppRepo.getInstance().getIPEFileMode();
	}

	public void setABKCommunicator(AbkCommunicator abkCommunicator) {
		// The communicator is stored in the repository, so all interactors share one instance.
		IPEAppRepo.getInstance().setABKCommunicator(abkCommunicator);
	}

	public AbkCommunicator getABKCommunicator() {
		return IPEAppRepo.getInstance().getABKCommunicator();
	}

	public void onOpenABKDeviceAutoSelect(String deviceName) {
		// This only hands the event to the repository. callOnOpenABKDeviceAutoSelect is the method
		// that reaches the OpenABK listener.
		IPEAppRepo.getInstance().onOpenABKDeviceAutoSelect(deviceName);
	}

	public void onOpenABKDeviceSelected(String deviceName) {
		IPEAppRepo.getInstance().onOpenABKDeviceSelected(deviceName);
	}

	public void onOpenABKMultipleDeviceFound(String[] deviceNameList) {
		IPEAppRepo.getInstance().onOpenABKMultipleDeviceFound(deviceNameList);
	}

	public void onOpenABKNoDeviceFound() {
		IPEAppRepo.getInstance().onOpenABKNoDeviceFound();
	}

	public void onOpenABKConfigsFound(final String[] configNameList,
			byte[] savedConfig) {
		// The same array reference is passed on, and no copy is taken in this class.
		IPEAppRepo.getInstance().onOpenABKConfigsFound(configNameList,
				savedConfig);
	}

	public void onOpenABKFormDescriptionReceived(final String name,
			final JSONObject desc) {
		// The JSONObject is passed by reference, so changes made by a receiver are visible to any
		// other holder of it.
		IPEAppRepo.getInstance().onOpenABKFormDescriptionReceived(name, desc);
	}

	public void onFormDescriptionParsed(final IPEAbkForm form) {
		IPEAppRepo.getInstance().onFormDescriptionParsed(form);
	}

	public void onAbkData(final JSONObject data) {
		// The data object is handed on as received, without parsing or validation here.
		IPEAppRepo.getInstance().onAbkData(data);
	}

	public void onAbkEvent(final JSONArray events) {
		IPEAppRepo.getInstance().onAbkEvent(events);
	}

	public void onAbkLost() {
		IPEAppRepo.getInstance().onAbkLost();
	}

	public void onAbkReconnected() {
		IPEAppRepo.getInstance().onAbkReconnected();
	}

	public void setABKSelectedConfig(final String selectedConfig) {
		IPEAppRepo.getInstance().setABKSelectedConfig(selectedConfig);
	}

	public void setABKSelectedDevice(final String selectedDevice) {
		IPEAppRepo.getInstance().setABKSelectedDevice(selectedDevice);
	}

	/**
	 * This is a single slot. Every callOn method below reaches only the listener set most
	 * recently.
	 */
	public void setOpenABKListener(OpenABKListener openABKListener) {
		this.mOpenABKListener = openABKListener;
	}

	public interface OpenABKListener {

		public void openABKDeviceAutoSelect(String defaultDevice);

		public void openABKDeviceSelected(String selectedDevice);

		public void openABKMultipleDeviceFound(String[] multipleDevices);

		public void openABKNoDeviceFound();

		/**
		 * savedConfig is the same array reference passed to onOpenABKConfigsFound.
		 */
		public void openABKConfigsFound(String[] configList, byte[] savedConfig);

		public void openABKFormDescriptionReceived(String formName,
				JSONObject formDescription);

		public void openABKFormDescriptionParsed(IPEAbkForm form);

		public void openABKDataReceived(JSONObject data);

		public void openABKEventReceived(JSONArray events);

		public void openABKLost();

		public void openABKReconnected();

		/**
		 * The status, selected config and custom view path arrive together from
		 * callOpenABKConfigStatus.
		 */
		public void openABKConfigStatusReceived(IPEFTP.CONFIG openAbkConfigStatus, String selectedConfig,
												String customViewConfigPath);

		public void openABKCommunicatorNotAvailableForMeasurement();
	}

	public void callOnOpenABKDeviceAutoSelect(String defaultDevice) {
		// Without an OpenABK listener, device, config and data events are all dropped without
		// error.
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKDeviceAutoSelect(defaultDevice);
		}
	}

	public void callOnOpenABKDeviceSelected(String selectedDevice) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKDeviceSelected(selectedDevice);
		}
	}

	public void callOnOpenABKMultipleDeviceFound(String[] multipleDevices) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKMultipleDeviceFound(multipleDevices);
		}
	}

	public void callOnOpenABKNoDeviceFound() {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKNoDeviceFound();
		}
	}

	public void callOnOpenABKConfigsFound(String[] configList,
			byte[] savedConfig) {
		if (mOpenABKListener != null) {
			// The listener receives the same savedConfig array that reached onOpenABKConfigsFound.
			mOpenABKListener.openABKConfigsFound(configList, savedConfig);
		}
	}

	public void callOnFormDescriptionReceived(String formName,
			JSONObject formDescription) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKFormDescriptionReceived(formName,
					formDescription);
		}
	}

	public void callOnFormDescriptionParsed(IPEAbkForm form) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKFormDescriptionParsed(form);
		}
	}

	public void callOnAbkData(JSONObject data) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKDataReceived(data);
		}
	}

	public void callOnAbkEvent(JSONArray events) {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKEventReceived(events);
		}
	}

	public void callOnAbkLost() {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKLost();
		}
	}

	public void callOnAbkReconnected() {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKReconnected();
		}
	}

	public void callOnABKCommunicatorNotAvailableForMeasurement() {
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKCommunicatorNotAvailableForMeasurement();
		}
	}

	/**
	 * This returns the class-wide value, which is null until setopenABKConfigFolderPath has run on
	 * any instance.
	 */
	public String getopenABKConfigFolderPath() {
		return openABKConfigFolderPath;
	}
	/**
	 * This is null until setOpenAbkIocConfigFilePath has been called on some instance.
	 */
	public String getOpenAbkIocConfigFilePath() {
		return OpenAbkIocConfigFilePath;
	}

	public void setopenABKConfigFolderPath(String openABKConfigFolderPath) {
		IPEAppRepoInteractor.openABKConfigFolderPath = openABKConfigFolderPath;
	}

	public void setOpenAbkIocConfigFilePath(String openAbkIocConfigFilePath) {
		IPEAppRepoInteractor.OpenAbkIocConfigFilePath = openAbkIocConfigFilePath;
	}

	public void setOpenAbkConfig(String openAbkConfig) {
		IPEAppRepoInteractor.openAbkConfig = openAbkConfig;
	}

	/**
	 * This is null until setOpenAbkConfig has been called. The value is shared by all interactors.
	 */
	public String getOpenAbkConfig() {
		return openAbkConfig;
	}

	public void setOpenAbkConfigStatus(IPEFTP.CONFIG configStatus) {
		// This status is kept in this class only. setOpenABKConfigStatus further down stores a
		// status in the repository instead, and the two are not kept in step here.
		IPEAppRepoInteractor.openAbkConfigStatus = configStatus;
	}

	/**
	 * This is null until setOpenAbkConfigStatus has been called on some instance.
	 */
	public IPEFTP.CONFIG getOpenAbkConfigStatus() {
		return openAbkConfigStatus;
	}

	public void setABKSignalsMap(LinkedHashMap<String, AbkSignal> abk_signals_map) {
		// The LinkedHashMap keeps its insertion order, so iterating it yields signals in the order
		// they were put in.
		IPEAppRepo.getInstance().setABKSignalsMap(abk_signals_map);
	}

	public LinkedHashMap<String, AbkSignal> getABKSignalsMap() {
		return IPEAppRepo.getInstance().getABKSignalsMap();
	}

	public void onABKCommunicatorNotAvailableForMeasurement() {
		// The listener is reached through callOnABKCommunicatorNotAvailableForMeasurement.
		IPEAppRepo.getInstance()
				.onABKCommunicatorNotAvailableForMeasurement();
	}

	public void setIsOpenABKDevice(boolean isOpenABKDevice) {
		// This flag also counts toward isIpeDevice.
		IPEAppRepo.getInstance().setIsOpenABKDevice(isOpenABKDevice);
	}

	public boolean isOpenABKDevice() {
		return IPEAppRepo.getInstance().isOpenABKDevice();
	}

	public void setIsToastMessageShown(boolean isToastMessageShown) {
		IPEAppRepo.getInstance().setIsToastMessageShown(isToastMessageShown);
	}

	public boolean getIsToastMessageShown() {
		return IPEAppRepo.getInstance().getIsToastMessageShown();
	}

	public void setMeasurementOptionsListener(
			MeasurementOptionsListener measurementOptionsListener) {
		// This is a single slot. onShowChannelDescriptionSettingChanged does nothing while it is
		// null.
		mMeasurementOptionsListener = measurementOptionsListener;
	}

	public static interface MeasurementOptionsListener {

		public void onShowChannelDescriptionChanged(boolean showDescription);
	}

	public void setShowChannelDescription(boolean showDescription) {
		// The listener side is onShowChannelDescriptionSettingChanged.
		IPEAppRepo.getInstance().setShowChannelDescription(showDescription);
	}

	public boolean getShowChannelDescription() {
		return IPEAppRepo.getInstance().getShowChannelDescription();
	}

	public void onShowChannelDescriptionSettingChanged(boolean showDescription) {
		if (mMeasurementOptionsListener != null) {
			mMeasurementOptionsListener
					.onShowChannelDescriptionChanged(showDescription);
		}
	}

	public void setIsDefaultViewLoadedManually(
			boolean isDefaultViewLoadedManually) {
		IPEAppRepo.getInstance().setIsDefaultViewLoadedManually(
				isDefaultViewLoadedManually);
	}

	public boolean isDefaultViewLoadedManually() {
		return IPEAppRepo.getInstance().isDefaultViewLoadedManually();
	}

	/**
	 * Sets the number of XY charts configured in the view
	 * 
	 * @param currentTotalXYChartCount
	 */
	public void setCurrentNumberOfXYCharts(int currentTotalXYChartCount) {
		// The count is stored as given. Limits are reported separately through the YT chart and
		// page limit callbacks.
		IPEAppRepo.getInstance().setCurrentNumberOfXYCharts(
				currentTotalXYChartCount);

	}

	/**
	 * Sets the number of YT charts configured in the view
	 * 
	 * @param currentTotalYTChartCount
	 */
	public void setCurrentNumberOfYtCharts(int currentTotalYTChartCount) {
		IPEAppRepo.getInstance().setCurrentNumberOfYtCharts(
				currentTotalYTChartCount);
	}

	public int getCurrentNumberOfYtCharts() {

		// This reads the repository count, which holds whatever was last set through
		// setCurrentNumberOfYtCharts.
		return IPEAppRepo.getInstance().getCurrentNumberOfYtCharts();
	}

	public int getCurrentNumberOfXyCharts() {

		// The matching setter is setCurrentNumberOfXYCharts, whose capitalisation differs from
		// this getter's.
		return IPEAppRepo.getInstance().getCurrentNumberOfXYCharts();
	}

	public String getChannelListMD5Value() {

		return IPEAppRepo.getInstance().getChannelListMD5Value();
	}

	public String getSavedViewMD5Value() {
		return IPEAppRepo.getInstance().getSavedViewMD5Value();
	}

    public String getCustomViewConfigMD5() {
        // This value is separate from the one returned by getLocalSharedCustomViewConfigMD5.
        return IPEAppRepo.getInstance().getCustomConfigMD5Value();
    }

	public void setChannelListMD5Value(String abkPrefChannelListMd5) {

		IPEAppRepo.getInstance().setChannelListMD5Value(abkPrefChannelListMd5);
	}

    public void setCustomConfigMD5Value(String abkPrefCustomViewMd5) {

        // This value is separate from the one set through setLocalCustomConfigMD5Value.
        IPEAppRepo.getInstance().setCustomConfigMD5Value(abkPrefCustomViewMd5);
    }

	public void setSavedViewMD5Value(String abkPrefSavedViewMD5) {
		IPEAppRepo.getInstance().setSavedViewMD5Value(abkPrefSavedViewMD5);
	}

	public void setOpenABKConfigStatus(IPEFTP.CONFIG configStatus,
			String selectedConfig, String customViewConfigPath) {
		// This goes to the repository, unlike setOpenAbkConfigStatus, which only writes the static
		// field of this class. Listeners hear about it through callOpenABKConfigStatus.
		IPEAppRepo.getInstance().setOpenABKConfigStatus(configStatus,
				selectedConfig, customViewConfigPath);
	}

	public void callOpenABKConfigStatus(IPEFTP.CONFIG configStatus,
			String selectedConfig, String customViewConfigPath) {
		// The three values are forwarded exactly as given, including nulls.
		if (mOpenABKListener != null) {
			mOpenABKListener.openABKConfigStatusReceived(configStatus,
					selectedConfig, customViewConfigPath);
		}
	}

}
