/*
 * Declares what the configuration screen and the device callbacks can ask of their presenter, on
 * top of the view binding that BasePresenter provides for ConfigurationViewInterface. The calls
 * cover lifecycle and back handling, queries that decide which menu options are shown, file-list
 * loading and selection, per-device config download results followed by parse requests and unpack
 * errors, and password handling for encrypted files. OpenABK connection, form and data events and
 * requests to fill the page, CAN bus and channel adapters are declared here too. Several
 * signatures use enums nested in ConfigurationPresenterImpl, so the interface depends on that
 * class.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.ConfigurationViewInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ConfigurationPresenterInterface extends BasePresenter<ConfigurationViewInterface>
{
    IPEAppRepo.HardwareOptions getCurrentHardwareSetting();

    boolean isIPEHub2Device();

    boolean isIPEConnectDevice();

    ConfigurationPresenterImpl.DESC_TYPE getDefaultDescriptionType();

    void initFileListLoader();

    void onUnBindActivity();

    /**
     * Receives the loaded file entries as a list of IPEFileOption objects.
     */
    void onNewFileListDataLoaded(ArrayList<IPEFileOption> fileList);

    void onBackPressed();

    void onBackPressActivityClosing();

    void onActivityFinish();

    void setIsViewFinishing(boolean isFinishing);

    boolean isViewFinishing();

    /**
     * Visibility queries for single menu options; refreshMenuOptions is the separate call declared
     * for rebuilding the menu.
     */
    boolean isFileDetailOptionVisible();

    boolean isDownloadOptionVisible();

    boolean isUploadOptionVisible();

    boolean isPlayOptionVisible();

    void onChangeInIAWUploadStatus(boolean isUploading);

    boolean isDefaultSettingsOptionVisible();

    boolean isDeleteConfigOptionVisible();

    void onFileDetailSelected(ConfigurationPresenterImpl.DESC_TYPE selectedType);

    /**
     * Same parameters as the Android permission-result callback: a request code plus parallel
     * arrays of permission names and grant results.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void changeToDefaultViewSettingsClicked();

    void onConfigFileEncryptedCorrupted();

    void removeIPEHub2ConfigFile();

    void onEncryptedConfigFileWrongPassword();

    void onSaveViewRunning(boolean isSaveViewRunning);

    void onNoViewFileWarning();

    void onFileItemClicked(String title, int position);

    void onToastMessage(String message, MessageDetail.MessageType error);

    /**
     * Asks for a password for an encrypted config of the given type;
     * setEncryptedConfigFilePassword is the call that supplies one.
     */
    void getEncryptedConfigFilePassword(String viewName, IPEFTP.CONFIG configType);

    void ifSelectedViewParsedsuccessfully();

    void encryptedComgateFileFound(String encryptedFileName);

    void setEncryptedConfigFilePassword(String pass);

    void openABKCommunicatorNotAvailableForMeasurement();

    boolean isSlidePaneOpen();

    void setSlidePaneOpen(boolean isSlidePaneOpen);

    void refreshMenuOptions();

    void onMeasurementNavButtonClicked();

    void onPlayButtonPressed();

    void onSettingsNavButtonClicked();

    void onHardwareChanged(IPEAppRepo.HardwareOptions previousHardware, IPEAppRepo.HardwareOptions selectedHardware);

    void checkForHardwareChanges();

    void onCurrentWiFiNetworkRSSIAvailable(int rssiSignal);

    /**
     * The three download-status callbacks share one shape (config file type, local file path,
     * whether success was received) and differ only in the device family they name.
     */
    void onHotSpotConfigFileDownloadStatus(
            IPEFTP.CONFIG fileType,
            String localConfigFilePath,
            boolean isDownloadSuccessReceived
    );

    void onIPEWifiConfigFileDownloadStatus(
            IPEFTP.CONFIG fileType,
            String localConfigFilePath,
            boolean isDownloadSuccessReceived
    );

    void onHub2ConfigFileDownloadStatus(
            IPEFTP.CONFIG fileType,
            String localConfigFilePath,
            boolean isDownloadSuccessReceived
    );

    /**
     * Parse requests take the view name; the hub 2, hotspot and OpenABK variants also take the
     * config type, the WiFi one does not.
     */
    void parseIPEHub2ConfigFile(String viewName, IPEFTP.CONFIG configType);

    void parseIPEHotspotConfigFile(String viewName, IPEFTP.CONFIG configType);

    void parseIPEWifiConfigFile(String viewName);

    void errorInUnPackingIPEWifiConfigFile();

    void errorInUnPackingIPEHotspotConfigFile();

    void errorInUnPackingIPEhub2ConfigFile();

    void errorInUnPackingCOMGateConfigFile();

    void onChannelDataChanged();

    void onPageDataChanged();

    void onChannelLimitExceeded();

    void onPageLimitExceeded();

    void onYTChartLimitExceeded();

    /**
     * Four independent flags, one per device kind, so more than one can be true in a single call.
     */
    void onIPEHubDeviceFound(boolean isHubDeviceFound, boolean isHub2DeviceFound, boolean isWifiDeviceFound, boolean isHotspotDeviceFound);

    void onWifiSSIDChangeCallBack();

    void onIPEwifiIPAddressFileChange();

    void onSAXParserError();

    void onHomeButtonPressed();

    void onDiagnosticsDisplayWLANPropertiesChanged(boolean isDisplayWLANProperties);

    void onHelpNavButtonClicked();

    void onConfigurationNavButtonClicked();

    void onConfigurationErrorOccurred();

    void parseOpenAbkConfigFile(String viewName, IPEFTP.CONFIG configType);

    void onOpenABKConfigSelectedByUser(String configFilePath);

    void onOpenABKLinkSelectedDeviceByUser(String selectedDevice);

    void onOpenABKLinkDeviceNotSelectedByUser();

    /**
     * Carries the filled form's name together with its values as one JSON object.
     */
    void onOpenABKFormDialogFilled(String currentForm, JSONObject formValues);

    void openABKDeviceSelected(String deviceName );
    void openABKDeviceAutoSelect(String deviceName);

    void openABKNoDeviceFound();

    void openABKMultipleDeviceFound(String[] devices);

    /**
     * Config names and a byte array arrive together in one call.
     */
    void openABKConfigsFound(String[] configs, byte[] bitmap);

    void openABKConfigStatusReceived(IPEFTP.CONFIG configType, String configName, String status);

    void openABKReconnected();

    void openABKLost();

    void openABKFormDescriptionReceived(String formNamem, JSONObject formParameters);

    void openABKFormDescriptionParsed(IPEAbkForm ipeAbkForm);

    /**
     * Incoming data is a single JSON object, while events arrive as a JSON array.
     */
    void openABKDataReceived(JSONObject data);

    void openABKEventReceived(JSONArray events);

    void getInitPageAdapterContent();

    void onDownloadFromIPEHub2ButtonIsPressed();

    void getInitCanAdapterContent();

    void onCANBusSelected(int position);

    void showSelectedIPEhub2FileDetails(String parsedFileName);

    void onFileDetailsOptionClicked();

    void getInitConfigChannelAdapterContent();

    void channelDetailVisibility(boolean isVisible);

    /**
     * Both list calls take two LIST_VISIBILITY values, one for the list itself and one for the
     * file details list.
     */
    void showchannelList(ConfigurationPresenterImpl.LIST_VISIBILITY listVisibility, ConfigurationPresenterImpl.LIST_VISIBILITY isFileDetailsListVisible);

    void showCanList(ConfigurationPresenterImpl.LIST_VISIBILITY listVisibility, ConfigurationPresenterImpl.LIST_VISIBILITY isFileDetailsListVisible);

    void saveFileOnIPEHub2();

}
