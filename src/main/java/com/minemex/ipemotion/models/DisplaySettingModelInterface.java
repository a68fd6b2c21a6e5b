package com.minemex.ipemotion.models;

import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.MessageDetail;

/**
 *  An interface which provides an abstraction of setters and getter methods for the Display Settings.
 */
public interface DisplaySettingModelInterface {

    /**
     * Getters may return a fixed default instead of a stored value when the implementation has no
     * backing store.
     */
    public boolean getLoggingPreference();

    public boolean getSaveSetting();

    public boolean getSortingSetting();

    public boolean getDiagnosticsWLANPropertiesSetting();

    public void setSortingSetting(boolean isChecked);

    public void setDiagnosticsWLANPropertiesSetting(boolean isChecked);

    public boolean getShowSignalInListSetting();

    public boolean getVtabValueInListSetting();

    /**
     * Also updates the implementation's cached hardware option.
     */
    public void setHardwareSetting(IPEAppRepo.HardwareOptions hardwareOption);

    public void setLoggingPreference(boolean loggingEnabled);

    public void setSaveSetting(boolean b);

    public void setShowSignalInListSetting(boolean showSignalInList);

    public void setShowVtabValueInSetting(boolean showVtabValueInList);

    /**
     * Returns the display settings container as held by the backing store.
     */
    public Settings getCurrentDisplaySettings();

    public IPEAppRepo.HardwareOptions getHardwareSetting();

    /**
     * To be called when the view is destroyed, so the implementation can detach from its data
     * source.
     */
    public void onDestroyed();

    void YtChartSettingsChanged(Settings settings);//necessary to use the settings of the chart from settings menu

    void XyChartSettingsChanged(Settings settings);//necessary to use the settings of the chart from settings menu

    void AlphaNumericSettingsChanged(Settings settings);//necessary to use the settings

    void LEDSettingsChanged(Settings settings);//necessary to use the settings of the chart from settings menu

    void BarSettingsChanged(Settings settings);//necessary to use the settings of the chart from settings menu

    void sortSettingChanged(boolean alphabeticalSorting);

    void displayWLANPropertiesSettingChanged(boolean wlanProperties);

    /**
     * Receives the hardware option that was active before the change, not the new one.
     */
    void onHardwareSettingsChanged(IPEAppRepo.HardwareOptions prevHardwareOption); //Necessary to handle the hardware change


    public void setMessageDetail(String message, MessageDetail.MessageType messageInfo);

    public void setYTChartUnitSetting(boolean b);

    public void setXYChartUnitSetting(boolean b);

    public boolean getYTChartUnitSetting();

    public boolean getXYChartUnitSetting();


    public void setYTChartLegendSetting(boolean v);

    public void setXYChartLegendSetting(boolean v);

    public boolean getYTChartLegendSetting();

    public boolean getXYChartLegendSetting();


    public void setYTChartGridSetting(boolean v);

    public void setXYChartGridSetting(boolean v);

    public boolean getYTChartGridSetting();

    public boolean getXYChartGridSetting();


    public void setAlphaNumericUnitSetting(boolean v);

    public boolean getAlphaNumericUnitSetting();

    public void setAlphaNumericNameSetting(boolean v);

    public boolean getAlphaNumericNameSetting();


    public void setLEDUnitSetting(boolean v);

    public boolean getLEDUnitSetting();

    public void setLEDNameSetting(boolean v);

    public boolean getLEDNameSetting();


    public void setBARUnitSetting(boolean v);

    public boolean getBARUnitSetting();

    public void setBARNameSetting(boolean v);

    public boolean getBARNameSetting();

    /**
     * True when the save view is started, false once it has completed.
     */
    void callingSaveView(boolean calling);

    String getSSIDName();

    /**
     * Stores the SSID; implementations may also record it for display.
     */
    void setSSIDName(String ssidName);

    void onSettingsMenuIconClicked();

    String getXCPIPAddress();

    void setXCPIPAddress(String ipAddress);

    boolean isXCPFile();

    boolean isCallingSaveView();

    boolean isIPEDevice();

    boolean isPlayButtonClicked();

    /**
     * Clears the preferred SSID.
     */
    void removePreferredSSID();

    boolean getIsEthernetConnected();

    boolean getConnectionState();

    boolean getIsOpenABKDevice();

}
