/*
 * Declares what the display-setting screen can ask of its presenter, bound to
 * DisplaySettingViewInterface through BasePresenter. It covers lifecycle calls such as onStart,
 * onPause and finishing, connection and WiFi state queries and callbacks, checkbox handlers and
 * per-chart display toggles. It also declares hardware selection and the getters and setters for
 * the IP address and SSID values.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.models.DisplaySettingList;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.DisplaySettingViewInterface;

import java.util.List;

public interface DisplaySettingPresenterInterface extends BasePresenter<DisplaySettingViewInterface>
{

    boolean getIsEthernetConnected();

    boolean iswifiEnabled();

    Settings getCurrentDisplaySettings();

    /**
     * Checkbox handlers receive the new checked state as their boolean argument.
     */
    void onShowSignalValueChecked(boolean isChecked);

    void onSaveSettingChecked(boolean isChecked);

    void onLoggingNormalChecked(boolean isChecked);

    void onLoggingExtendedChecked(boolean isChecked);

    void onshowVtabSettingChecked(boolean isChecked);

    void onAlphabeticalSortingChecked(boolean isChecked);

    void onWLANPropertiesChecked(boolean isChecked);

    void onComgateHardwareChecked(boolean isChecked);

    void onFLoatingButtonClicked();

    void onSettingsClicked();

    void onSystemSettingsIconClicked();

    boolean isPlayButtonClicked();

    void displaySelectedItemSetting();

    boolean isIPEDevice();

    void onBackPressed();

    /**
     * A selection is addressed by two indices: a main index and a sub index within it.
     */
    void displayItemSelected(int mainIndex, int subIndex);

    void setSSIDNotConnected();
    void onWifiSSIDChangedCallBack(String ssid);

    void setIsViewFinishing(boolean isFinishing);

    boolean isViewFinishing();

    /**
     * Chart and gauge toggles take one boolean per display element, such as legend, unit, grid or
     * channel name.
     */
    void setYTChartLegendChecked(boolean isChecked);

    void setYTChartUnitChecked(boolean isChecked);

    void setYTChartGridChecked(boolean isChecked);

    void setBarUnitChecked(boolean isChecked);

    void setBarChartChannelNameChecked(boolean isChecked);

    void setXYChartUnitChecked(boolean isChecked);

    void setXYChartGridChecked(boolean isChecked);

    void setXYChartLegendChecked(boolean isChecked);

    void setLEDChannelNameChecked(boolean isChecked);

    void setLEDUnitChecked(boolean isChecked);

    void setAlphaNumericChannelNameChecked(boolean isChecked);

    void setAlphaNumericUnitChecked(boolean isChecked);

    void onHomeButtonPressed();

    void onWifiDeviceEnabled();

    void loadDisplaySettinglist();

    List<DisplaySettingList> getDisplaySettingListAdapterContents();

    void onNoWifiNetworkConnectedCallBack();

    void onWifiDeviceDisabledCallBack();

    boolean getConnectionState();

    void onDemoHardwareChecked(boolean isChecked);

    void onStart();

    void onPause();

    boolean isDeviceConnected();

    void onConnectionStateChanged(boolean isConnected);

    boolean isXCPFIle();

    void onSAXParserError();

    /**
     * Receives both the hardware set before the change and the newly selected one.
     */
    void onHardwareChanged(IPEAppRepo.HardwareOptions previousHardware, IPEAppRepo.HardwareOptions selectedHardware);

    void onHardwareSettingsClicked();

    void onIPEHub2HardwareChecked(boolean isChecked);

    void onOpenABKHardwareChecked(boolean isChecked);

    void onToastMessage(String message, MessageDetail.MessageType error);

    void onConfigurationErrorOccurred();

    void onSaveViewRunning(boolean isSaveViewRunning);

    void onNoViewFileWarning();

    void onActivityFinishing();
    boolean getIsOpenABKDevice();

    /**
     * Getter and setter pair for the same address string.
     */
    String getComgateIpAddress();

    void setComgateIpAddress(String ipAddress);

    void onChangeInIAWUploadStatus(boolean isUploading);

    String getSSIDName();

    String getSSIDNameText();
}
