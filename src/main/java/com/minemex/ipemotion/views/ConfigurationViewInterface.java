/*
 * Declares the operations a configuration screen exposes. They cover ABK device and form requests;
 * loading, parsing, unpacking and uploading configuration files for several device kinds; filling
 * the channel, CAN and file adapters; dialogs, progress and toasts; moves to other activities; and
 * getters that return user-facing message strings. The interface holds no state and fixes no call
 * order.
 */
package com.minemex.ipemotion.views;

import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.utils.IPEFTP;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public interface ConfigurationViewInterface {

    //Call to controller to get the ABK form
    void getFormFromABKDevice(String formName);
    //Call to controller to use ABK device
    void useOpenABKDevice(String devicename);
    //Call to controller to get the ABK config
    void getOpenabkConfig(String deviceName, String modeSelectOption);
    //Call to controller with openABk config data
    void useOpenABKConfig(String deviceName, byte[] configData);
    //Call to controller to remove ABK device
    void removeOpenABK();

    /**
     * Takes the file mode the loader should list; refreshLoader below takes the same enum for a
     * later reload.
     */
    void initializeFileListLoader(ConfigurationLoader.IPEFileMode configurationNormal);

    void refreshLoader(ConfigurationLoader.IPEFileMode fileMode);

    void onCloseOfActivity();

    /**
     * handlerRefresh and displayRefresh methods come in matching pairs for the channel list and
     * the CAN list, each taking a single boolean.
     */
    void handlerRefreshConfigChannelList(boolean b);

    void handlerRefreshCanList(boolean b);

    /**
     * Receives a list of description types that may be offered, plus one further description type
     * passed separately.
     */
    void showFileDetailsDialogBox(ArrayList<ConfigurationPresenterImpl.DESC_TYPE> availableOptions, ConfigurationPresenterImpl.DESC_TYPE configurationDesc);
    void showCANBusChannels(int error_ecu);

    void showFileDetailsInView(ConfigurationPresenterImpl.DESC_TYPE des_type);

    /**
     * Each unpack method receives an IPEFTP.CONFIG value, while the parse methods take a file path
     * or, for the parseDefault variants, nothing.
     */
    void unpackIPEHotspotConfigFile(IPEFTP.CONFIG ipehotspotConfig);

    String getLocalizedSAXParserViewFailString();

    void displayRefreshConfigChannelList(boolean b);

    void displayRefreshCanList(boolean b);

    void parseIPEHotSpotConfigFile(String filePath);
    void parseIPEHub2ConfigFile(String filePath);
    void parseIPEWifiConfigFile(String filePath);
    void parseOpenAbkConfigFile(String filePath);
    void parseDefaultComgateIAWFile();
    void parseDefaultOPENABKFile();
    void parseDefaultIPEHotSpotIAWFile();
    void unpackIPEHub2ConfigFile(IPEFTP.CONFIG ipeHub2Config);

    void unpackIPEWifiConfigFile(IPEFTP.CONFIG ipeWifiConfig);

    String getLocalizedSAXParserErrorString();

    /**
     * Separate entry point for encrypted IPEHub2 configuration, alongside the plain
     * unpackIPEHub2ConfigFile.
     */
    void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG ipeHub2Config);

    /**
     * Several message getters take an isAddOn flag, so one method returns the text for both cases
     * the flag tells apart.
     */
    String getLocalizedNoNewConfigString(boolean isAddOn);

    /**
     * Overloaded by showProgress(boolean) further down; this form also carries message text.
     */
    void showProgress(boolean b, String message);

    /**
     * Takes a channel map keyed by Integer, with IPEChannelData values in insertion order.
     */
    void showIfchannelListMessage(LinkedHashMap<Integer, IPEChannelData> mChannelDataMapFromMeasurementActivity);

    String getLocalizedChannelLimitExceededString();

    String getLocalizedConfigWrongPasswordString();

    String getLocalizedErrorConfigString(boolean isAddOn);

    String getLocalizedOpenABKNoConfigFoundString();

    String getLocalizedOpenABKConnectionLostString();

    String getLocalizedOpenABKSuccessfullyReconnectedString();

    /**
     * The CAN map has nested levels: an Integer key maps to a map from Long keys to lists of
     * Integer values; initCanAdapterWithData takes the same shape.
     */
    void initConfigChannelAdapterWithData(LinkedHashMap<Integer, IPEChannelData> channelMap, LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> canPhyMessageHashMap);

    void initCanAdapterWithData(LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> canPhyMessageHashMap, boolean isIPEHub, IPEAppRepo.HardwareOptions ipehub);

    void onStartSettingActivity();

    void startObservingWLANProperties();

    void onStartHelpActivity();

    /**
     * Passes on whether OpenABK data is waiting to be uploaded.
     */
    void onStartMeasurementActivity(boolean containsOpenABKDataToUpload);

    void stopObservingWLANProperties();

    void refreshOptionsMenuView();

    void showEncryptedFileDialog(String selectedItem);

    void showEncryptedIPEHub2FileIsCorrupt();

    void uploadOpenABkConfigFile();
    void parseDefaultIPEhub2IAWFile();


    void showOpenABKDialog(IPEAbkListDialog.Type type, String[] serviceInfoArray);
    /**
     * Same as the two-argument form, plus a flag saying whether the device search has finished.
     */
    void showOpenABKDialog(IPEAbkListDialog.Type type, String[] serviceInfoArray, boolean isSearchComplete);

    void hideOpenABKDialog();

    void showOpenABKForm(IPEAbkForm ipeAbkForm);

    void finishActivity();

    void showCustomToast(String message, boolean result);

    void getIPEHub2Config();
    void getIPEWifiConfig();
    void getIPEHotSpotConfig();

    void uploadConfigFile();
    void parseDefaultIPEWifiIAWFile();
    String[] getOpenABKDeviceList();


    /**
     * Submits a form by name with its field values packed in one JSONObject;
     * parseOpenABKFormDescription takes the same object type for a form description.
     */
    void submitFilledOpenABKForm(String formName, JSONObject valueJSONObject);

    void parseOpenABKFormDescription(String title, JSONObject jsonObject);

    void startWifiListenWithPermission(boolean synchroniser_flag);

    /**
     * Four booleans are passed in this order: hexFile, autoSelect, onStart,
     * containsOpenABKDataToUpload; swapping two of them still compiles, so callers must keep the
     * order.
     */
    void navigateBackToExistingMeasurementActivity(boolean hexFile, boolean autoSelect, boolean onStart, boolean containsOpenABKDataToUpload);

    void initFileAdapterWithData(ArrayList<IPEFileOption> fileOptions);

    void startFTPFunctions();

    void startOpenABKFunctions();

    String getLocalizedFTPUploadToIPEWifiSuccessString();

    String getLocalizedFTPUploadToIPEWIfiFailString();

    String getIPEWifiFTPFileFolderPath();

    void uploadIPEWifiConfigFile();

    String getIPEHub2FTPFileFolderPath();

    String getIPEConnectFTPFileFolderPath();

    String getLocalizedFTPUploadToIPEHub2SuccessString();

    String getLocalizedFTPUploadToIPEHub2FailString();

    String getLocalizedUploadToOpenAbkFailString();

    String getLocalizedUploadToOPENABKSuccessString();

    void errorConnectingWithIPEhub2Device();

    String getviewSettingimportedString(boolean isAddOn);

    String getviewSettingimportedErrorString();

    void showChannelList(boolean reset, boolean isAddOn);

    void showCanList(boolean reset, boolean isAddOn);

    /**
     * The three callParse methods differ only by name, and all take a file path.
     */
    void callParseComgateFile(String mfilepath);

    void callParseEncryptedComgateFile(String mfilepath);

    void callParseDemoFile(String mfilepath);

    String getLocalizedErrorConnectingIPELoggerString();

    String getLocalizedErrorConnectingIPEHub2DeviceString();

    String getLocalizedNoMINEMEXDeviceFoundString();


    void getIPEHub2ConfigFilePassword();

    String getLocalizedFileCannotBeImportedString();

    void notAnIPEHub2Device();

    String getLocalizedWiFiWeakRSSIString();

    String getLocalizedPageLimitExceededString();

    String getLocalizedBackButtonMessage();

    String getLocalizedConfigCorruptString();

    String getLocalizedNonIpehub2NotfoundWarningMsg();

    String getLocalizedYTChartLimitExceededWhileParsingString();

    /**
     * Message-less form of showProgress(boolean, String).
     */
    void showProgress(boolean b);

    void refreshFileListView();

    String getLocalizedYTChartLimitExceededString();

    String getLocalizedOpenABKSelectConfigString();

    String getLocalizedOpenABKSelectDeviceString();

    String getLocalizedOpenABKAutoSelectConfigString();

    String getLocalizedOpenABKAutoSelectDeviceString();

    String getLocalizedOpenABKSelectNoDeviceString();

    String getLocalizedOpenABKNoABKDeviceFoundString();
}
