package com.minemex.ipemotion.presenters;

import android.support.annotation.NonNull;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.repo.WifiScanResult;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.SplashViewInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter behind the splash view. The view reports lifecycle, permission and dialog events here,
 * and the connection, config file and wifi callbacks arrive here as well.
 */
public interface SplashPresenterInterface extends BasePresenter<SplashViewInterface> {
    void unbindActivity();
    void onResume();
    /**
     * Matches the Activity permission callback: both arrays are non-null, and grantResult[i] is
     * the outcome for permission[i].
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult);
    public void onSAXParserError();
    public void onParsingCompleted();
    public void onEulaDialogAccept(boolean isEulaAccpeted);
    public void onOkPressed();
    public void onNoViewFileWarning();
    public void goToMeasurementPageWithNoData();
    public void onContentViewClicked(boolean isInQuitMode);
    public void onBackPressed();
    public void onGrantPermissionButtonClicked();
    public void onJobServiceStarted();
    /**
     * Pairs with setIsViewFinishing; this only returns the value last stored there.
     */
    public boolean isViewFinishing();
    public void setIsViewFinishing(boolean isViewFinishing);
    /**
     * readState is a boxed Integer, so implementations must allow for null.
     */
    public void onStart(Integer readState);
    public void playServicesNotAvailableAfterDialogShown();
    public void onPlayServicesErrorUserSkipped();
    public void onPlayServicesErrorDialogResultCancelled();
    /**
     * The request code is passed in so the dialog result can be matched to this request when it
     * comes back.
     */
    void showPlayServicesDialog(int errorCode , int REQ_CODE_PLAY_SERVICE_DIALOG );
    public void onChannelLimitExceeded();
    public void onPageLimitExceeded();
    public void onYTChartLimitExceeded();
    /**
     * This method will be called when an IpeHub device has been found
     */
    public void onIPEHubDeviceFound(boolean isCompleteReceived,
                                    boolean isHubAvailable,
                                    boolean isDataAvailable,
                                    boolean isAutoIPIAvailable);

    /**
     * This method will notify when an encrypted config file is corrupted
     */
    public void onConfigFileEncryptedCorrupted();
    /**
     * Asks for the password of the encrypted config file fileName of the given type. The outcome
     * is reported through onEncryptedConfigFileWrongPassword or setEncryptedConfigFilePassword.
     */
    public void getEncryptedConfigFilePassword(String fileName , IPEFTP.CONFIG configFileType);
    /**
     * This method will notify when password for the encrypted config file has not been entered correctly
     * by user
     */
    public void onEncryptedConfigFileWrongPassword();

    /**
     * This method will notify when password for the encrypted config file has being entered correctly
     * by user
     */
    public void setEncryptedConfigFilePassword(String message);
    public void onConfigurationErrorOccurred();
    /**
     * One error callback per config file family, matching the parse methods below.
     */
    void errorInUnPackingIPEHotspotConfigFile();
    void errorInUnPackingIPEhub2ConfigFile();
    void errorInUnPackingCOMGateConfigFile();
    void errorInUnPackingIPEWifiConfigFile();

    void parseOpenAbkConfigFile(String fileContent , IPEFTP.CONFIG configFileType);

    /**
     * Respond when an IPE Hotspot Configuration file has being received and needs to be parsed
     *
     * @param fileContent
     * @param configFileType
     */
    public void parseIPEHotspotConfigFile(final String fileContent , final IPEFTP.CONFIG configFileType);

    /**
     * Respond when an IPE2.0 Configuration file has being received and needs to be parsed and decrypted
     *
     * @param iPEhub2ConfigFileContent
     * @param configFileType
     */
    public void parseIPEHub2ConfigFile(final String iPEhub2ConfigFileContent , final IPEFTP.CONFIG configFileType);

    /**
     * Respond when an IPE WIFI Configuration file has being received and needs to be parsed
     *
     * @param ipeWifiConfigFileContent
     * @param configFileType
     */
    public void parseIPEWifiConfigFile(final String ipeWifiConfigFileContent, final IPEFTP.CONFIG configFileType);

    public void onUnpackEncryptedIPEHub2ConfigFile();

    /**
     * This method will be called when IpeHotspot file download completed
     * @param organization
     * @param fileName
     * @param isSuccessful
     */
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG organization, String fileName, boolean isSuccessful);

    /**
     * This method will be called when Ipe2 file download completed
     * @param organization
     * @param fileName
     * @param isSuccessful
     */
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG organization , String fileName, boolean isSuccessful);
    /**
     * This method will be called when IpeWifi file download completed
     * @param organization
     * @param fileName
     * @param isSuccessful
     */
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG organization, String fileName, boolean isSuccessful);

    public void openABKNoDeviceFound();
    /**
     * Called when more than one device is found; the chosen name comes back through
     * onOpenABKLinkSelectedDeviceByUser, and a cancelled choice through
     * onOpenABKLinkDeviceNotSelectedByUser.
     */
    public void openABKMultipleDeviceFound(String[] deviceNames);
    void onOpenABKLinkSelectedDeviceByUser(String deviceName);
    void onOpenABKLinkDeviceNotSelectedByUser();
    void openABKDeviceSelected(String deviceName);
    /**
     * The chosen config name comes back through onOpenABKConfigSelectedByUser.
     */
    void openABKConfigsFound(String[] configsName, byte[] configsCSV);
    void onOpenABKConfigSelectedByUser(String configName);
    void openABKConfigStatusReceived(IPEFTP.CONFIG configType, String configName, String status);
    void openABKDataReceived(JSONObject abk);
    void openABKEventReceived(JSONArray events);
    void openABKDeviceAutoSelect(String deviceName);
    void openABKLost();
    void openABKReconnected();
    void onToastMessage(String message , MessageDetail.MessageType messageType);
    public void onWifiScanReady(boolean status);
    /**
     * The results are forwarded as received; an empty list is possible.
     */
    void onScanResultsAvailable( ArrayList<WifiScanResult> wifiResult);
    void onWifiDeviceDisabledCallBack();
    void onWifiSSIDChangedCallBack(String wifiSSIDName);
    void onNoWifiNetworkConnectedCallBack();
    public void onIPEwifiIPAddressFileChange();
    void onNewIPEChannelDataReceived();
}
