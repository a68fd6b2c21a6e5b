package com.minemex.ipemotion.views;

import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.models.SplashModelImpl;
import com.minemex.ipemotion.utils.IPEFTP;

/**
 * Does not extend MeasurementViewInterface, yet repeats many of its signatures: showCustomToast,
 * both showProgress overloads, most getLocalized strings, and the OpenABK, IPEHub2, hotspot and
 * SSID calls. A class that implements both interfaces has one method per shared signature.
 * Changing a signature here alone would force a separate method for each interface.
 */
public interface SplashViewInterface {
    //<editor-fold desc=" Display messages  ">

    void showCustomToast(String ExceptionMessage, boolean canShowLongMessage);

    /**
     * Shows or hides a spinner-like progress icon, which can be used to show a background progress or message.
     */
    void showProgress(boolean changeState);

    /**
     * Java picks this overload by argument count, so showProgress(state) and showProgress(state,
     * text) reach different bodies. The same pair exists in MeasurementViewInterface with the same
     * signatures.
     */
    void showProgress(boolean changeState, String ExceptionMessage);

    /**
     * @return Localized SAXParserErrorString
     */
    String getLocalizedSAXParserErrorString();
    //</editor-fold>

    //<editor-fold desc=" Localized string ">

    /**
     * @return Localized SAXParserViewFailString
     */
    String getLocalizedSAXParserViewFailString();

    /**
     * @return Localized Error String
     */
    String getLocalizedErrorConfigString(boolean shouldCheckFTPFile);

    /**
     * @return Localized FileCannotBeImportedString
     */
    String getLocalizedFileCannotBeImportedString();

    /**
     * @return Localized YTChartLimitExceededString
     */
    String getLocalizedYTChartLimitExceededString();

    /**
     * @return Localized ChannelLimitExceededString
     */
    String getLocalizedChannelLimitExceededString();

    /**
     * @return Localized ChannelImportInfoString
     */
    String getLocalizedChannelImportInfoString();

    /**
     * @return Localized PageLimitExceededString
     */
    String getLocalizedPageLimitExceededString();

    /**
     * @return Localized YTChartLimitExceededWhileParsingString
     */
    String getLocalizedYTChartLimitExceededWhileParsingString();

    /**
     * @return Localized PlayServicesUnavailableString
     */
    String getLocalizedPlayServicesUnavailableString();

    /**
     * @return Localized OpenABKSuccessfullyReconnectedString
     */
    String getLocalizedOpenABKSuccessfullyReconnectedString();

    /**
     * @return Localized OpenABKConnectionLostString
     */
    String getLocalizedOpenABKConnectionLostString();

    /**
     * @return Localized OpenABKSelectDeviceString
     */
    String getLocalizedOpenABKSelectDeviceString();

    /**
     * @return Localized OpenABKAutoSelectDeviceString
     */
    String getLocalizedOpenABKAutoSelectDeviceString();

    /**
     * @return Localized OpenABKAutoSelectConfigString
     */
    String getLocalizedOpenABKAutoSelectConfigString();

    /**
     * @return Localized OpenABKSelectNoDeviceString
     */
    String getLocalizedOpenABKSelectNoDeviceString();

    /**
     * @return Localized ConnectingToPreferredNetworkString
     */
    String getLocalizedConnectingToPreferredNetworkString();

    /**
     * @return Localized ConnectingToNetworkString
     */
    String getLocalizedConnectingToNetworkString();

    /**
     * @return Localized OpenABKSelectConfigString
     */
    String getLocalizedOpenABKSelectConfigString();

    /**
     * @return Localized ConfigWrongPasswordString
     */
    String getLocalizedConfigWrongPasswordString();

    /**
     * @return Localized ConfigCorruptString
     */
    String getLocalizedConfigCorruptString();

    /**
     * @return Localized OpenABKNoConfigFoundString
     */
    String getLocalizedOpenABKNoConfigFoundString();

    /**
     * @return Localized OpenABKNoABKDeviceFoundString
     */
    String getLocalizedOpenABKNoABKDeviceFoundString();

    /**
     * @return Localized PermissionsNotGrantedString
     */
    String getLocalizedPermissionsNotGrantedString();
    //</editor-fold>

    //<editor-fold desc=" implementation for OpenABK ">

    //=================== ABK Operation from Splash ============================

    /**
     * calls the implementation from SplashPresenter
     */
    void useOpenABKDevice(String abkDeviceName);

    /**
     * calls the implementation from SplashPresenter
     */
    void parseOpenAbkConfigFile(String configPath);

    /**
     * calls the implementation from SplashPresenter
     */
    void useOpenABKConfig(String configName, byte[] configData);

    /**
     * calls the implementation from SplashPresenter
     */
    void removeOpenABK();

    /**
     * calls the implementation from SplashPresenter
     */
    void startOpenABKFunctions();
    //</editor-fold>

    //<editor-fold desc=" implementation for DemoFile Operation==========">

    /**
     * calls the implementation from SplashPresenter
     */
    void callParseDemoFile(String configPath);
    //</editor-fold>

    //<editor-fold desc=" implementation for ComgateFile Operation ========== ">


    //======================Measurements From File =========================

    /**
     * calls the implementation from SplashPresenter
     */
    void callParseComgateFile(String configPath);

    //</editor-fold>

    //<editor-fold desc=" implementation for IPEhub@ Operation  ">

    /**
     * calls the implementation from SplashPresenter
     */
    void callParseEncryptedComgateFile(String path);

    /**
     * calls the implementation from SplashPresenter
     */
    void showEncryptedIPEHub2FileIsCorrupt();

    /**
     * calls the implementation from SplashPresenter
     */
    void getIPEWIFIConfig();

    /**
     * calls the implementation from SplashPresenter
     */
    void parseIPEWifiConfigFile(String configPath);

    /**
     * calls the implementation from SplashPresenter
     */
    void unpackIPEWifiConfigFile(IPEFTP.CONFIG configFile);


    /**
     * calls the implementation from SplashPresenter
     */
    void parseIPEHub2ConfigFile(String configPath);

    /**
     * calls the implementation from SplashPresenter
     */
    void getIPEHub2ConfigFilePassword();

    /**
     * calls the implementation from SplashPresenter
     */
    void unpackIPEHub2EncryptedConfigFile(IPEFTP.CONFIG configFile);

    /**
     * calls the implementation from SplashPresenter
     */
    void unpackIPEHub2ConfigFile(IPEFTP.CONFIG configFile);

    /**
     * calls the implementation from SplashPresenter
     */
    void getIPEHub2Config();

    //</editor-fold>

    //<editor-fold desc=" implementation for IPEhub@ Hotstpot Operation  ">

    /**
     * calls the implementation from SplashPresenter
     */
    void getIPEHotSpotConfig();

    /**
     * calls the implementation from SplashPresenter
     */
    void unpackIPEHotspotConfigFile(IPEFTP.CONFIG configFile);

    /**
     * calls the implementation from SplashPresenter
     */
    void parseIPEHotSpotConfigFile(String configPath);

    /**
     * calls the implementation from SplashPresenter
     */
    void startFTPFunctions();
    //</editor-fold>

    //<editor-fold desc=" interface for permission handling">

    /**
     * calls the implementation from SplashPresenter
     */
    boolean isPermissionRationaleRequiredFromView(String permission);

    /**
     * calls the implementation from SplashPresenter
     */
    void showPermissionRationale(String[] ungrantedPermissions, String[] reasons);

    /**
     * calls the implementation from SplashPresenter
     */
    void requestRequiredPermissions(int requestCode, String[] requiredPermissions);

    /**
     * this method is called  calls the implementation from SplashPresenter
     */
    void requiredPermissionsGranted();

    /**
     * this method is called  calls the implementation from SplashPresenter
     */
    String getReasonString(String manifestPermissionValue);


    /**
     * calls the implementation from SplashPresenter
     */
    void showGrantPermissionButton();

    /**
     * calls the implementation from SplashPresenter
     */
    boolean checkSystemWritePermissionFromView();


    /**
     * calls the implementation from SplashPresenter
     */
    void showWritePermission();

    /**
     * @return permission name string
     */
    String getPermissionName(SplashModelImpl.Permissions permission);

    /**
     * @return Permission not granted string
     */
    String getPermissionNotGrantedString();

    /**
     * calls the implementation from SplashPresenter
     */
    boolean hasPermissionFromView(String manifestPermissionValue);
    //</editor-fold>

    //<editor-fold desc=" from Presenter TO View.">

    /**
     * calls the implementation from SplashPresenter
     */
    void notAnIPEHub2Device();

    /**
     * call back  to update view from presenter
     */
    void showOpenABKDialog(IPEAbkListDialog.Type abkDialogType, String[] deviceArray);

    /**
     * call back  to update view from presenter
     */
    void hideOpenABKDialog();

    /**
     * call back  to update view from presenter
     */
    void closeSplashScreenAndStartMeasurementScreen();

    /**
     * call back  to update view from presenter
     */
    void errorConnectingWithIPEhub2Device();

    /**
     * call back  to update view from presenter
     */
    void startScanWithAllPermissionsGranted(String preferredSSIDName, int requestType);

    /**
     * call back  to update view from presenter
     */
    void connectWithPermissionToPreferredSSID(int requestType);

    /**
     * call back  to update view from presenter
     */
    void startWifiListenWithPermission(boolean isConnected);
    /**
     * call back  to update view from presenter
     */
    void checkIfPlayServicesEnabledAfterDialogShown();
    /**
     * call back  to update view from presenter
     */
    void showPlayServicesErrorDialog(int errorCode, int requestCode);
    /**
     * call back  to update view from presenter
     */
    void onCloseActivityWithTask();
    /**
     * call back  to update view from presenter
     */
    void toggleSystemUIVisibility(boolean isVisible);
    /**
     * call back  to update view from presenter
     */
    void showIfchannelListMessage(int channelCount);

    /**
     * call back  to update view from presenter
     */
    void showEulaDialog();

    /**
     * shows message of Connecting to peferred SSID name ,if its available
     */
    void showConnectingToPreferredSSIDMessage();

    /**
     * Shows message whether ScanReadyMessage
     */
    void showScanReadyMessage(boolean isConnected);

    /**
     * Same signature as MeasurementViewInterface.connectToSSID, so a class implementing both
     * answers both with one method. Neither interface fixes a meaning for the int result.
     */
    int connectToSSID(String SSIDName);

    /**
     * Calls the implementation from presenter to scan for all the networks
     */
    int scanAndConnectToPreferredSSID(String SSIDName);

    /**
     * check if SSID is in the system's configured network list or not
     */
    boolean isNetworkPresentInSystemConfiguredList(String SSIDName);

    /**
     * Declared only here, not in MeasurementViewInterface, so only the splash view has to provide
     * it.
     */
    void getOpenabkConfig(String deviceName, String deviceIP);

    //</editor-fold>
}
