/*
 * Drives the display-settings screen: it keeps a working copy of the settings, tracks the device
 * connection and Wi-Fi SSID, and decides what happens when the screen closes.
 * getCurrentDisplaySettings builds the working copy `currentSettings` from the model once; it must
 * run before the checkbox handlers, which all read and write that copy. Chart and instrument
 * handlers push a changed value into the model straight away and notify it. Hardware, logging,
 * save and signal choices are written to the model on pause or close. On back or home, closing
 * waits while the model reports a save in progress and resumes when onSaveViewRunning(false)
 * arrives; it then asks the model to switch hardware or navigates back.
 */
package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.DisplaySettingList;
import com.minemex.ipemotion.models.DisplaySettingModelImpl;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepo.HardwareOptions;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.DisplaySettingViewInterface;

import java.util.List;
import java.util.Map;

/**
 * Works as the view's listener and as the model's callback target: the view calls the on/set
 * handlers, and the model receives this instance in the constructor.
 */
public class DisplaySettingPresenterImpl implements DisplaySettingPresenterInterface {
    private static String TAG = "DisplaySettingPresenterImpl";
    public static String SELECTED_ITEM_ID="selectedItem";
    /**
     * Static, so the text is shared by every instance of this presenter. It holds the SSID, "DEMO"
     * for demo hardware, or null after setSSIDNotConnected.
     */
    private static String ssidName_Text;
    private DisplaySettingModelImpl mMVPModel;
    private DisplaySettingViewInterface mMVPView;
    /**
     * Starts true, is reloaded from the model in onStart, and is then changed by the Wi-Fi and
     * connection callbacks. Each callback refreshes the menu only when this value actually flips.
     */
    protected boolean connectionStatus= true;
    /**
     * Decides whether onDestroyed really tears down. onViewAttached resets it, so a re-attached
     * view is not released.
     */
    private boolean is_Finishing=false;
    /**
     * Each flag is set to true by its handler when a value differs from the model's stored one.
     * This class never sets any of them back to false.
     */
    private boolean ytChartSettingsSettingsChanged=false,
            xyChartSettingsSettingsChanged=false,
            alphaNumericSettingsSettingsChanged=false,
            barSettingsSettingsChanged=false,
            ledSettingsSettingsChanged=false,
            sortingChanged=false,
            wlanPropertiesChanged=false;


    /**
     * The view shows a fragment for each value. displayItemSelected maps card/item positions onto
     * all eleven values.
     */
    public enum SELECTED_ITEM{
        ALPHANUMERIC,
        BAR_CHART,
        LED,
        YT_CHART,
        XY_CHART,
        HARDWARE,
        SAVE_SETTING,
        SIGNAL_SETTING,
        LOGGING,
        SORTING,
        DIAGNOSTICS
    }

    /**
     * Set when a close is requested while the model is still saving. onSaveViewRunning(false) then
     * retries the close.
     */
    protected boolean waitForSaveToComplete=false;

    public DisplaySettingPresenterImpl() {
        // The model receives this presenter so that it can call back, for example through
        // onHardwareChanged or onSaveViewRunning.
        attachModel(new DisplaySettingModelImpl(this));
    }

    public void attachModel(DisplaySettingModelImpl model) {
        this.mMVPModel = model;
    }

    public DisplaySettingModelImpl getModel() {
        return mMVPModel;
    }

    @Override
    public void onViewAttached(DisplaySettingViewInterface view) {
        // The view reference is kept until onDestroyed runs with the finishing flag set;
        // onViewDetached leaves it in place.
        this.mMVPView = view;
        setIsViewFinishing(false);
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onDestroyed");
        // When the view is not finishing, both the view and the model are kept, so the same
        // presenter and its working copy survive.
        if(isViewFinishing()) {
            mMVPView = null;
            mMVPModel.onDestroyed();
        }

    }



    @Override
    public void onStart() {
        // Shows the SSID only for networked hardware (IPEHUB2, COMGATE, OPENABK). DEMO shows
        // "DEMO". For any other option, such as OBD, the text stays unchanged and the menu is not
        // refreshed.
        IPEAppRepo.HardwareOptions hardware=mMVPModel.getHardwareSetting();
        connectionStatus=mMVPModel.getConnectionState();
        if(hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)
                || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            String ssidName = mMVPModel.getSSIDName();
            ssidName_Text = ssidName;
            mMVPView.refreshMenuOptions();
        }
        else {
            if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
                ssidName_Text = "DEMO";
                mMVPView.refreshMenuOptions();
            }
        }
    }



    @Override
    public void setIsViewFinishing(boolean isFinishing) {
        is_Finishing=isFinishing;
    }

    @Override
    public boolean isViewFinishing() {
        return is_Finishing;
    }

    @Override
    public List<DisplaySettingList> getDisplaySettingListAdapterContents() {
        // The list comes from the view itself; the presenter keeps no copy of it.
        return mMVPView.getDisplaySettingListFromView();
    }

    @Override
    public void onToastMessage(final String message, MessageDetail.MessageType messageInfo) {
        // The message is stored in the model before the toast is shown, so the model holds the
        // latest message detail.
        mMVPModel.setMessageDetail(message,messageInfo);
        mMVPView.showCustomToast(message,true);
    }

    @Override
    public void onWifiSSIDChangedCallBack(String ssidName) {
        mMVPModel.getSSIDName();
        IPEAppRepo.HardwareOptions hardwareOption;

        // When the working copy is loaded, the hardware the user picked there wins over the
        // model's stored hardware, even if it is not saved yet. Flags are checked in the order
        // IPEHub2, Comgate, Demo; OPENABK and OBD fall through to the model. Example: the copy has
        // isComgate set and the model says DEMO, so the result is COMGATE.
        if(currentSettings!=null){
            if(currentSettings.getHardwareSetting()!=null) {
                if (currentSettings.getHardwareSetting().isIPEHub2) {
                    hardwareOption = IPEAppRepo.HardwareOptions.IPEHUB2;
                } else if (currentSettings.getHardwareSetting().isComgate) {
                    hardwareOption = IPEAppRepo.HardwareOptions.COMGATE;
                } else if (currentSettings.getHardwareSetting().isDemo) {
                    hardwareOption = IPEAppRepo.HardwareOptions.DEMO;
                }
                else{
                    hardwareOption=mMVPModel.getHardwareSetting();
                }
            }
            else{
                hardwareOption=mMVPModel.getHardwareSetting();
            }
        }
        else{
            hardwareOption=mMVPModel.getHardwareSetting();
        }

        // The SSID goes to the model and to the shared text before the refresh, so the menu shows
        // the new name. The toast is built from the view's localized prefix plus the SSID.
        if(hardwareOption.equals(IPEAppRepo.HardwareOptions.IPEHUB2) || hardwareOption.equals(IPEAppRepo.HardwareOptions.COMGATE)
                || hardwareOption.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPModel.setSSIDName(ssidName);
            ssidName_Text = ssidName;
            mMVPView.refreshMenuOptions();
            onToastMessage(mMVPView.getLocalizedConnectedToString() + ssidName, MessageDetail.MessageType.MESSAGE_INFO);
        }
        else {
            // For demo hardware the stored SSID and the shown text are "DEMO", while the toast
            // appends the reported ssidName.
            if(hardwareOption.equals(IPEAppRepo.HardwareOptions.DEMO)){
                String ssid_Name="DEMO";
                mMVPModel.setSSIDName(ssid_Name);
                ssidName_Text = ssid_Name;
                mMVPView.refreshMenuOptions();
                onToastMessage(mMVPView.getLocalizedConnectedToString()  + ssidName, MessageDetail.MessageType.MESSAGE_INFO);
            }
        }

    }

    /**
     * Only the two Wi-Fi device callbacks change this flag; it starts true.
     */
    boolean iswifiEnabled=true;
    @Override
    public void onWifiDeviceDisabledCallBack() {
        IPEAppRepo.HardwareOptions hardware=mMVPModel.getHardwareSetting();
        IPELog.trace(IPETraceCategory.NORMAL,TAG ," ##$$$ onWifiDeviceDisabled"+connectionStatus);
        iswifiEnabled=false;
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO) && connectionStatus) {
            connectionStatus=false;
                mMVPView.refreshMenuOptions();
        }
    }

    @Override
    public void onWifiDeviceEnabled() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG ," ##$$$ onWifiDeviceEnabled"+connectionStatus);
        iswifiEnabled=true;
        IPEAppRepo.HardwareOptions hardware=mMVPModel.getHardwareSetting();
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO) && !connectionStatus) {
            connectionStatus=true;
                mMVPView.refreshMenuOptions();
        }
    }

    @Override
    public void setSSIDNotConnected() {
        // A null text means no SSID. The menu is refreshed so the name disappears.
        ssidName_Text=null;
        mMVPView.refreshMenuOptions();
    }

    @Override
    public void onNoWifiNetworkConnectedCallBack() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG ,"onWifiDeviceEnabled"+connectionStatus);
        IPEAppRepo.HardwareOptions hardware=mMVPModel.getHardwareSetting();
        setSSIDNotConnected();
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO) && connectionStatus) {
            connectionStatus=false;
                mMVPView.refreshMenuOptions();
        }
    }

    @Override
    public void onConnectionStateChanged(boolean connectionState) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG ,"onConnectionStateChanged "+connectionState);
        // An unchanged state is ignored, so repeated notifications cause no extra menu refreshes.
        if(connectionStatus!=connectionState) {
            connectionStatus = connectionState;
            mMVPView.refreshMenuOptions();
        }
    }

    @Override
    public void onSystemSettingsIconClicked() {
        if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)
                ||  mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)) {
            mMVPModel.removePreferredSSID();
        }
    }


    @Override
    public String getSSIDNameText() {
        return ssidName_Text;
    }

    @Override
    public String getSSIDName() {
        return mMVPModel.getSSIDName();
    }

    public void setSSIDNameText(String ssidName) {
        ssidName_Text = ssidName;
    }

    @Override
    public boolean isDeviceConnected() {
        return connectionStatus;
    }

    @Override
    public void onSaveSettingChecked(boolean isIAWSaveShowing) {
        try {
                currentSettings.getSaveSetting().autoSaveViewConfiguration = isIAWSaveShowing;
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void onShowSignalValueChecked(boolean isSignalValueShowing) {
        try {
            currentSettings.getSignalSetting().showSignalInChannelList = isSignalValueShowing;
            mMVPModel.setShowSignalInListSetting(isSignalValueShowing);
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void onshowVtabSettingChecked(boolean isSignalValueShowing) {
        try {
            currentSettings.getSignalSetting().showVtabValue = isSignalValueShowing;
            mMVPModel.setShowVtabValueInSetting(isSignalValueShowing);
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }



    @Override
    public void onSAXParserError() {

    }

    @Override
    public boolean isXCPFIle() {
       // Pure pass-through to the model.
       return mMVPModel.isXCPFile();
    }

    @Override
    public void onNoViewFileWarning() {

    }

    @Override
    public boolean getIsEthernetConnected() {
        return mMVPModel.getIsEthernetConnected();
    }

    /**
     * Returns the model's map as given, keyed by Integer.
     */
    public Map<Integer, IPESignalValue> getSignalValueMap(){
        return mMVPModel.getSignalValueMap();
    }



    @Override
    public boolean isIPEDevice() {
        return !mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE) ? mMVPModel.isIPEDevice() : isDeviceConnected();
    }

    @Override
    public boolean iswifiEnabled() {
        return iswifiEnabled;
    }

    @Override
    public boolean getConnectionState() {
        return mMVPModel.getConnectionState();
    }

    @Override
    public boolean getIsOpenABKDevice() {
        return mMVPModel.getIsOpenABKDevice();
    }


    @Override
    public void onLoggingExtendedChecked(boolean isLoggingExtendedVisible) {
        try {
                currentSettings.getLoggingSetting().isExtended = isLoggingExtendedVisible;
                if(isLoggingExtendedVisible){
                    // The normal checkbox is cleared in the view only when it was set, so the view
                    // is not touched for no reason.
                    if(currentSettings.getLoggingSetting().isNormal){
                        currentSettings.getLoggingSetting().isNormal=false;
                        mMVPView.setLoggingNormalCheckState(false);
                    }
                    IPELog.setTraceLevel(IPELog.LEVEL_EXTENDED);
                }
                else{
                    currentSettings.getLoggingSetting().isNormal=true;
                    mMVPView.setLoggingNormalCheckState(true);
                    IPELog.setTraceLevel(IPELog.LEVEL_NORMAL);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void onLoggingNormalChecked(boolean isLoggingNormalVisible) {
        try {
                currentSettings.getLoggingSetting().isNormal = isLoggingNormalVisible;
                if(isLoggingNormalVisible){
                    if(currentSettings.getLoggingSetting().isExtended){
                        currentSettings.getLoggingSetting().isExtended=false;
                        mMVPView.setLoggingExtendedCheckState(false);
                    }
                    IPELog.setTraceLevel(IPELog.LEVEL_NORMAL);
                }
                else{
                    currentSettings.getLoggingSetting().isExtended=true;
                    mMVPView.setLoggingExtendedCheckState(true);
                    IPELog.setTraceLevel(IPELog.LEVEL_EXTENDED);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void onAlphabeticalSortingChecked(boolean isSortChecked) {
        try {
                currentSettings.getSortingSetting().alphabeticalSorting = isSortChecked;
                if(mMVPModel.getSortingSetting()!=isSortChecked) {
                    mMVPModel.setSortingSetting(currentSettings.getSortingSetting().alphabeticalSorting);
                    setAlphabeticalSortSettingChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void onWLANPropertiesChecked(boolean isWLANPropertiesChecked) {
        try {
                currentSettings.getDiagnosticsSetting().WLAN_Properties = isWLANPropertiesChecked;

                if(mMVPModel.getDiagnosticsWLANPropertiesSetting()!=isWLANPropertiesChecked) {
                    mMVPModel.setDiagnosticsWLANPropertiesSetting(currentSettings.getDiagnosticsSetting().WLAN_Properties);
                    setWLANPropertiesSettingChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void setBarUnitChecked(boolean isUnitVisible) {
        try {
                currentSettings.getBARInstrumentSetting().isUnitVisible = isUnitVisible;
                if(mMVPModel.getBARUnitSetting()!=isUnitVisible) {
                    mMVPModel.setBARUnitSetting(currentSettings.getBARInstrumentSetting().isUnitVisible);
                    setBarSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setBarChartChannelNameChecked(boolean isChannelNameChecked) {
        try {
                currentSettings.getBARInstrumentSetting().isNameVisible = isChannelNameChecked;
                if(!isChannelNameChecked) {
                    currentSettings.getBARInstrumentSetting().isUnitVisible = isChannelNameChecked;
                }
                mMVPView.setBarChartUnitCheckedState(isChannelNameChecked);

                // The unit is pushed together with the name, because the unit may have been forced
                // off above.
                if(mMVPModel.getBARNameSetting()!=isChannelNameChecked) {
                    mMVPModel.setBARNameSetting(currentSettings.getBARInstrumentSetting().isNameVisible);
                    mMVPModel.setBARUnitSetting(currentSettings.getBARInstrumentSetting().isUnitVisible);
                    setBarSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setYTChartUnitChecked(boolean isUnitVisible) {

        try {
                currentSettings.getYTChartSetting().isUnitVisible = isUnitVisible;

                if(mMVPModel.getYTChartUnitSetting()!=isUnitVisible) {
                    mMVPModel.setYTChartUnitSetting(currentSettings.getYTChartSetting().isUnitVisible);
                    setYtChartSettingsSettingsChanged(true);
                }

        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setXYChartUnitChecked(boolean isUnitVisible) {
        try {
                currentSettings.getXYChartSetting().isUnitVisible = isUnitVisible;

                if(mMVPModel.getXYChartUnitSetting()!=isUnitVisible) {
                    mMVPModel.setXYChartUnitSetting(currentSettings.getXYChartSetting().isUnitVisible);
                    setXyChartSettingsSettingsChanged(true);

                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setYTChartLegendChecked(boolean isLegendVisible) {
        try {
                currentSettings.getYTChartSetting().isLegendVisible = isLegendVisible;
                if(!isLegendVisible) {
                    currentSettings.getYTChartSetting().isUnitVisible = isLegendVisible;
                }
                mMVPView.setYTChartUnitCheckedState(isLegendVisible);
                if(mMVPModel.getYTChartLegendSetting()!=isLegendVisible) {
                    mMVPModel.setYTChartLegendSetting(currentSettings.getYTChartSetting().isLegendVisible);
                    mMVPModel.setYTChartUnitSetting(currentSettings.getYTChartSetting().isUnitVisible);

                    setYtChartSettingsSettingsChanged(true);
                }

        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setXYChartLegendChecked(boolean isLegendVisible) {
        try {
                currentSettings.getXYChartSetting().isLegendVisible = isLegendVisible;
                if(!isLegendVisible) {
                    currentSettings.getXYChartSetting().isUnitVisible = isLegendVisible;
                }
                mMVPView.setXYChartUnitCheckedState(isLegendVisible);
                if(mMVPModel.getXYChartLegendSetting()!=isLegendVisible) {
                    mMVPModel.setXYChartLegendSetting(currentSettings.getXYChartSetting().isLegendVisible);
                    mMVPModel.setXYChartUnitSetting(currentSettings.getXYChartSetting().isUnitVisible);

                    setXyChartSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setYTChartGridChecked(boolean isGridVisible) {
        try {
                currentSettings.getYTChartSetting().isGridVisible = isGridVisible;

                if(mMVPModel.getYTChartGridSetting()!=isGridVisible) {
                    mMVPModel.setYTChartGridSetting(currentSettings.getYTChartSetting().isGridVisible);
                    setYtChartSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void setXYChartGridChecked(boolean isGridVisible) {

        try {
                currentSettings.getXYChartSetting().isGridVisible=isGridVisible;
                if(mMVPModel.getXYChartGridSetting()!=isGridVisible) {
                    mMVPModel.setXYChartGridSetting(currentSettings.getXYChartSetting().isGridVisible);
                    setXyChartSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void setAlphaNumericUnitChecked(boolean isUnitChecked) {
        try {
                currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible = isUnitChecked;
                if(mMVPModel.getAlphaNumericUnitSetting()!=isUnitChecked) {
                    mMVPModel.setAlphaNumericUnitSetting(currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible);
                    setAlphaNumericSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setAlphaNumericChannelNameChecked(boolean isChannelNameChecked) {
        try {
                currentSettings.getAlphaNumericInstrumentSetting().isNameVisible = isChannelNameChecked;
                if(!isChannelNameChecked) {
                    currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible = isChannelNameChecked;
                }
                mMVPView.setAlphaNumericUnitCheckedState(isChannelNameChecked);

                if(mMVPModel.getAlphaNumericNameSetting()!=isChannelNameChecked) {
                    mMVPModel.setAlphaNumericNameSetting(currentSettings.getAlphaNumericInstrumentSetting().isNameVisible);
                    mMVPModel.setAlphaNumericUnitSetting(currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible);

                    setAlphaNumericSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void setLEDUnitChecked(boolean isUnitChecked) {
        try {
                currentSettings.getLEDInstrumentSetting().isUnitVisible = isUnitChecked;
                if(mMVPModel.getLEDUnitSetting()!=isUnitChecked) {
                    mMVPModel.setLEDUnitSetting(currentSettings.getLEDInstrumentSetting().isUnitVisible);
                    setLedSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void setLEDChannelNameChecked(boolean isChannelNameChecked) {
        try {
                currentSettings.getLEDInstrumentSetting().isNameVisible = isChannelNameChecked;
                if(!isChannelNameChecked) {
                    currentSettings.getLEDInstrumentSetting().isUnitVisible = isChannelNameChecked;
                }
                mMVPView.setLEDUnitCheckedState(isChannelNameChecked);

                if(mMVPModel.getLEDNameSetting()!=isChannelNameChecked) {
                    mMVPModel.setLEDNameSetting(currentSettings.getLEDInstrumentSetting().isNameVisible);
                    mMVPModel.setLEDUnitSetting(currentSettings.getLEDInstrumentSetting().isUnitVisible);

                    setLedSettingsSettingsChanged(true);
                }
        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    @Override
    public void onConfigurationErrorOccurred() {

    }

    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {
        mMVPModel.callingSaveView(false);
    }

    @Override
    public void onSaveViewRunning(boolean running) {
        // Only the end of a save matters here. If a close was deferred, it is retried now; the
        // flag is reset after the retry in either case.
        if(!running){
            if(waitForSaveToComplete){
                checkIfSaveIsRunningAndClose();
            }
            waitForSaveToComplete=false;
        }
    }

    @Override
    public boolean isPlayButtonClicked() {
        return mMVPModel.isPlayButtonClicked();
    }

    @Override
    public void displaySelectedItemSetting() {

    }

    @Override
    public void loadDisplaySettinglist() {
        // Skipped when no view is attached. The view's current list is handed back to the view.
        if(mMVPView!=null){
            mMVPView.getDisplaySettingList(mMVPView.getDisplaySettingListFromView());
        }
    }

    @Override
    public void onFLoatingButtonClicked() {
        // Only writes a trace entry.
        IPELog.trace(IPETraceCategory.NORMAL,"onFLoatingButtonClicked","onFLoatingButtonClicked");
    }



    @Override
    public void setComgateIpAddress(String value) {
       // The Comgate address is stored as the model's XCP IP address.
       mMVPModel.setXCPIPAddress(value);
    }

    @Override
    public String getComgateIpAddress() {
        return mMVPModel.getXCPIPAddress();
    }

    @Override
    public void displayItemSelected(int clickedCardPosition, int clickedItemPosition) {
        IPELog.trace(IPETraceCategory.NORMAL,"setLoggingSetting","item selected in display setting"+clickedCardPosition+" "+clickedItemPosition);
        if(clickedCardPosition==0){
            if(clickedItemPosition==0){
                onItemSelected(SELECTED_ITEM.YT_CHART);
            }
            else if(clickedItemPosition==1){
                onItemSelected(SELECTED_ITEM.XY_CHART);
            }
            else if(clickedItemPosition==2){
                onItemSelected(SELECTED_ITEM.ALPHANUMERIC);
            }
            else if(clickedItemPosition==3){
                onItemSelected(SELECTED_ITEM.LED);
            }
            else if(clickedItemPosition==4){
                onItemSelected(SELECTED_ITEM.BAR_CHART);
            }
        }
        //for hardware configuration
        else if (clickedCardPosition==1){
            if(clickedItemPosition==0){
                onItemSelected(SELECTED_ITEM.HARDWARE);
            }
        }
        //for saving settings
        else if (clickedCardPosition==2){
            if(clickedItemPosition==0){
                onItemSelected(SELECTED_ITEM.SAVE_SETTING);
            }
        }
        //for signal setting
        else if (clickedCardPosition==3){
            if(clickedItemPosition==0){
                onItemSelected(SELECTED_ITEM.SIGNAL_SETTING);
            }
        }

        //for other settings
        else if (clickedCardPosition==4){
            if(clickedItemPosition==0){
                onItemSelected(SELECTED_ITEM.SORTING);
            }
            else if(clickedItemPosition==1){
                onItemSelected(SELECTED_ITEM.LOGGING);
            }
            else if(clickedItemPosition==2){
                onItemSelected(SELECTED_ITEM.DIAGNOSTICS);
            }
        }
    }

    private void onItemSelected(SELECTED_ITEM selected_item) {
        // Needs an attached view; the view decides how to show the page.
        mMVPView.showFragment(selected_item);
    }

    @Override
    public void onHomeButtonPressed() {
        // Home and back take the same close path.
        checkIfSaveIsRunningAndClose();
    }

    @Override
    public void onBackPressed() {
        checkIfSaveIsRunningAndClose();
    }

    private void checkIfSaveIsRunningAndClose(){

        if(mMVPModel.isCallingSaveView()){
            waitForSaveToComplete=true;
        }
        else {
            waitForSaveToComplete=false;

            saveCurrentSettingsFromView();
            checkHardwareChanges();
        }
    }

    /**
     * Working copy of the settings. It stays null until getCurrentDisplaySettings runs, and the
     * checkbox handlers dereference it.
     */
    protected Settings currentSettings=null;
    @Override
    public Settings getCurrentDisplaySettings(){
        // Loads from the model only on the first call. Later calls return the same object with the
        // user's unsaved edits.
        if(currentSettings==null){
            currentSettings=mMVPModel.getCurrentDisplaySettings();
            populateCurrentSettings();
        }
        return currentSettings;
    }


    /**
     * The hardware in effect when the settings were first loaded. It is set once, lazily, and
     * serves as the baseline for deciding whether the user changed hardware.
     */
    protected HardwareOptions currentHardwareOption=null;

    private void populateCurrentSettings() {
        // Sets the hardware flags so that exactly one is true for the five known options. For any
        // other option the flags stay as the model returned them.
        if(currentHardwareOption == null) {
            currentHardwareOption = mMVPModel.getHardwareSetting();
        }
        if(currentHardwareOption.equals(HardwareOptions.IPEHUB2)) {
            currentSettings.getHardwareSetting().isIPEHub2 = true;
            currentSettings.getHardwareSetting().isComgate = false;
            currentSettings.getHardwareSetting().isDemo = false;
            currentSettings.getHardwareSetting().isOPENABK = false;
            currentSettings.getHardwareSetting().isOBD2=false;
        }
        else if(currentHardwareOption.equals(HardwareOptions.COMGATE)) {
            currentSettings.getHardwareSetting().isIPEHub2 = false;
            currentSettings.getHardwareSetting().isComgate = true;
            currentSettings.getHardwareSetting().isDemo = false;
            currentSettings.getHardwareSetting().isOPENABK = false;
            currentSettings.getHardwareSetting().isOBD2=false;

        }
        else if(currentHardwareOption.equals(HardwareOptions.DEMO)) {
            currentSettings.getHardwareSetting().isIPEHub2 = false;
            currentSettings.getHardwareSetting().isComgate = false;
            currentSettings.getHardwareSetting().isDemo = true;
            currentSettings.getHardwareSetting().isOPENABK = false;
            currentSettings.getHardwareSetting().isOBD2=false;
        }
        else if(currentHardwareOption.equals(HardwareOptions.OPENABK)) {
            currentSettings.getHardwareSetting().isIPEHub2 = false;
            currentSettings.getHardwareSetting().isComgate = false;
            currentSettings.getHardwareSetting().isDemo = false;
            currentSettings.getHardwareSetting().isOPENABK = true;
            currentSettings.getHardwareSetting().isOBD2=false;
        }
        else if(currentHardwareOption.equals(HardwareOptions.OBD)) {
            currentSettings.getHardwareSetting().isIPEHub2 = false;
            currentSettings.getHardwareSetting().isComgate = false;
            currentSettings.getHardwareSetting().isDemo = false;
            currentSettings.getHardwareSetting().isOPENABK = false;
            currentSettings.getHardwareSetting().isOBD2=true;
        }

        // A true logging preference means normal logging; false means extended.
        if(mMVPModel.getLoggingPreference()){
            currentSettings.getLoggingSetting().isNormal=true;
            currentSettings.getLoggingSetting().isExtended=false;
        }
        else{
            currentSettings.getLoggingSetting().isNormal=false;
            currentSettings.getLoggingSetting().isExtended=true;
        }



        // The remaining booleans are copied one to one from the model, overwriting whatever the
        // loaded object held.
        if(mMVPModel.getSaveSetting() ){
            currentSettings.getSaveSetting().autoSaveViewConfiguration = true;
        }
        else {
            currentSettings.getSaveSetting().autoSaveViewConfiguration = false;
        }

        if(mMVPModel.getSortingSetting() ){
            currentSettings.getSortingSetting().alphabeticalSorting = true;
        }
        else {
            currentSettings.getSortingSetting().alphabeticalSorting = false;
        }

        if(mMVPModel.getDiagnosticsWLANPropertiesSetting() ){
            currentSettings.getDiagnosticsSetting().WLAN_Properties = true;
        }
        else {
            currentSettings.getDiagnosticsSetting().WLAN_Properties= false;
        }


        if(mMVPModel.getShowSignalInListSetting() ){
            currentSettings.getSignalSetting().showSignalInChannelList= true;
        }
        else {
            currentSettings.getSignalSetting().showSignalInChannelList= false;
        }

        if(mMVPModel.getVtabValueInListSetting() ){
            currentSettings.getSignalSetting().showVtabValue= true;
        }
        else {
            currentSettings.getSignalSetting().showVtabValue= false;
        }


        // Chart and instrument flags are copied directly; handlers later compare against these
        // model getters.
        currentSettings.getYTChartSetting().isUnitVisible=mMVPModel.getYTChartUnitSetting();
        currentSettings.getYTChartSetting().isLegendVisible=mMVPModel.getYTChartLegendSetting();
        currentSettings.getYTChartSetting().isGridVisible=mMVPModel.getYTChartGridSetting();

        currentSettings.getXYChartSetting().isUnitVisible=mMVPModel.getXYChartUnitSetting();
        currentSettings.getXYChartSetting().isLegendVisible=mMVPModel.getXYChartLegendSetting();
        currentSettings.getXYChartSetting().isGridVisible=mMVPModel.getXYChartGridSetting();


        currentSettings.getAlphaNumericInstrumentSetting().isUnitVisible=mMVPModel.getAlphaNumericUnitSetting();
        currentSettings.getAlphaNumericInstrumentSetting().isNameVisible=mMVPModel.getAlphaNumericNameSetting();

        currentSettings.getLEDInstrumentSetting().isUnitVisible=mMVPModel.getLEDUnitSetting();
        currentSettings.getLEDInstrumentSetting().isNameVisible=mMVPModel.getLEDNameSetting();

        currentSettings.getBARInstrumentSetting().isUnitVisible=mMVPModel.getBARUnitSetting();
        currentSettings.getBARInstrumentSetting().isNameVisible=mMVPModel.getBARNameSetting();
    }


    /**
     * Result of the last onHardwareSettingsClicked check; read by checkHardwareChanges when the
     * screen closes.
     */
    private boolean hardwareChanged=false;

    protected void setHasHardwareChanged(boolean changed){
        hardwareChanged=changed;
    }

    protected boolean getHasHardwareChanged(){
        return hardwareChanged;
    }

    @Override
    public void onHardwareSettingsClicked() {

        if(currentHardwareOption==null) {
            currentHardwareOption = mMVPModel.getHardwareSetting();
        }

        HardwareOptions hardwareOption = null;

        if(currentSettings!=null) {
            if (currentSettings.getHardwareSetting().isIPEHub2) {
                hardwareOption = HardwareOptions.IPEHUB2;
            }
            if (currentSettings.getHardwareSetting().isComgate) {
                hardwareOption = HardwareOptions.COMGATE;
            }
            if (currentSettings.getHardwareSetting().isDemo) {
                hardwareOption = HardwareOptions.DEMO;
            }
            if(currentSettings.getHardwareSetting().isOPENABK){
                hardwareOption = HardwareOptions.OPENABK;
            }
            if (hardwareOption != null) {
                if (hardwareOption.equals(currentHardwareOption)) {
                    setHasHardwareChanged(false);
                }
                else {
                    setHasHardwareChanged(true);
                }
            }
        }
    }


    @Override
    public void onIPEHub2HardwareChecked(boolean isIPEhub2Checked) {
        try {
                if (isIPEhub2Checked) {
                    currentSettings.getHardwareSetting().isIPEHub2 = true;
                    if (currentSettings.getHardwareSetting().isComgate) {
                        currentSettings.getHardwareSetting().isComgate = false;
                        mMVPView.setComgateCheckState(false);
                    } else if (currentSettings.getHardwareSetting().isDemo) {
                        currentSettings.getHardwareSetting().isDemo = false;
                        mMVPView.setDemoCheckState(false);
                    } else if (currentSettings.getHardwareSetting().isOPENABK) {
                        currentSettings.getHardwareSetting().isOPENABK = false;
                        mMVPView.setOpenABKCheckState(false);
                    }
                    else if(currentSettings.getHardwareSetting().isOBD2){
                        currentSettings.getHardwareSetting().isOBD2 = false;
                        mMVPView.setOBDCheckState(false);
                    }
                } else {
                    if (currentSettings.getHardwareSetting().isIPEHub2) {
                        currentSettings.getHardwareSetting().isIPEHub2 = false;
                        currentSettings.getHardwareSetting().isComgate = true;
                        mMVPView.setComgateCheckState(true);
                    } else {
                        currentSettings.getHardwareSetting().isIPEHub2 = false;
                    }

                }


        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void onComgateHardwareChecked(boolean isComgateChecked) {
        try {

                if (isComgateChecked) {
                    currentSettings.getHardwareSetting().isComgate = true;
                    if (currentSettings.getHardwareSetting().isIPEHub2) {
                        currentSettings.getHardwareSetting().isIPEHub2 = false;
                        mMVPView.setIPEhub2CheckState(false);
                    } else if (currentSettings.getHardwareSetting().isDemo) {
                        currentSettings.getHardwareSetting().isDemo = false;
                        mMVPView.setDemoCheckState(false);
                    } else if (currentSettings.getHardwareSetting().isOPENABK) {
                        currentSettings.getHardwareSetting().isOPENABK = false;
                        mMVPView.setOpenABKCheckState(false);
                    }
                    else if(currentSettings.getHardwareSetting().isOBD2){
                        currentSettings.getHardwareSetting().isOBD2 = false;
                        mMVPView.setOBDCheckState(false);
                    }

                    mMVPView.setComgateIPAddress(isComgateChecked, mMVPModel.getXCPIPAddress(), mMVPModel.isPlayButtonClicked());


                } else {

                    // Unchecking an active Comgate falls back to IPEHub2 and also clears OPENABK.
                    if (currentSettings.getHardwareSetting().isComgate) {
                        currentSettings.getHardwareSetting().isComgate = false;
                        currentSettings.getHardwareSetting().isIPEHub2 = true;
                        currentSettings.getHardwareSetting().isOPENABK = false;
                        mMVPView.setIPEhub2CheckState(true);
                    } else {
                        currentSettings.getHardwareSetting().isComgate = false;
                    }

                    mMVPView.setComgateIPAddress(isComgateChecked, mMVPModel.getXCPIPAddress(), mMVPModel.isPlayButtonClicked());

                }

        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void onDemoHardwareChecked(boolean isDemoChecked) {

        try {

                if (isDemoChecked) {
                    currentSettings.getHardwareSetting().isDemo = true;
                    if (currentSettings.getHardwareSetting().isIPEHub2) {
                        currentSettings.getHardwareSetting().isIPEHub2 = false;
                        mMVPView.setIPEhub2CheckState(false);
                    } else if (currentSettings.getHardwareSetting().isComgate) {
                        currentSettings.getHardwareSetting().isComgate = false;
                        mMVPView.setComgateCheckState(false);
                    } else if (currentSettings.getHardwareSetting().isOPENABK) {
                        currentSettings.getHardwareSetting().isOPENABK = false;
                        mMVPView.setOpenABKCheckState(false);
                    }
                    else if(currentSettings.getHardwareSetting().isOBD2){
                        currentSettings.getHardwareSetting().isOBD2 = false;
                        mMVPView.setOBDCheckState(false);
                    }
                } else {

                    if (currentSettings.getHardwareSetting().isDemo) {
                        currentSettings.getHardwareSetting().isDemo = false;
                        currentSettings.getHardwareSetting().isIPEHub2 = true;
                        currentSettings.getHardwareSetting().isOPENABK = false;
                        mMVPView.setIPEhub2CheckState(true);
                    } else {
                        currentSettings.getHardwareSetting().isDemo = false;
                    }
                }

        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    @Override
    public void onOpenABKHardwareChecked(boolean isOpenABKChecked) {
        try {

        if(isOpenABKChecked){
            currentSettings.getHardwareSetting().isOPENABK = true;
            if(currentSettings.getHardwareSetting().isIPEHub2) {
                currentSettings.getHardwareSetting().isIPEHub2 = false;
                mMVPView.setIPEhub2CheckState(false);
            }
            else if(currentSettings.getHardwareSetting().isComgate) {
                currentSettings.getHardwareSetting().isComgate = false;
                mMVPView.setComgateCheckState(false);
            }
            else if(currentSettings.getHardwareSetting().isDemo) {
                currentSettings.getHardwareSetting().isDemo = false;
                mMVPView.setDemoCheckState(false);
            }
        }
        else{

            if(currentSettings.getHardwareSetting().isOPENABK) {

                currentSettings.getHardwareSetting().isOPENABK = false;
                currentSettings.getHardwareSetting().isIPEHub2=true;
                mMVPView.setIPEhub2CheckState(true);
            }
            else{
                currentSettings.getHardwareSetting().isOPENABK = false;
            }
        }

        }
        catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    private void saveCurrentSettingsFromView(){
        // Does nothing until the working copy exists. The hardware flags are written in sequence,
        // so if more than one is set the last one wins (OPENABK over OBD over Demo over Comgate
        // over IPEHub2). Chart, sorting and diagnostics values are not written here, because their
        // handlers already pushed them.
        if(currentSettings!=null) {
            if (currentSettings.getHardwareSetting().isIPEHub2) {
                mMVPModel.setHardwareSetting(HardwareOptions.IPEHUB2);
            }
            if (currentSettings.getHardwareSetting().isComgate) {
                mMVPModel.setHardwareSetting(HardwareOptions.COMGATE);
            }
            if (currentSettings.getHardwareSetting().isDemo) {
                mMVPModel.setHardwareSetting(HardwareOptions.DEMO);
            }
            if (currentSettings.getHardwareSetting().isOBD2) {
                mMVPModel.setHardwareSetting(HardwareOptions.OBD);
            }
            if(currentSettings.getHardwareSetting().isOPENABK){
                mMVPModel.setHardwareSetting(HardwareOptions.OPENABK);
            }

            // Normal logging is stored as true and extended as false, matching how
            // populateCurrentSettings reads it back.
            if(currentSettings.getLoggingSetting().isNormal){
                mMVPModel.setLoggingPreference(true);
            }
            else{
                mMVPModel.setLoggingPreference(false);
            }
            mMVPModel.setSaveSetting(currentSettings.getSaveSetting().autoSaveViewConfiguration);

            mMVPModel.setShowSignalInListSetting(currentSettings.getSignalSetting().showSignalInChannelList);
            mMVPModel.setShowVtabValueInSetting(currentSettings.getSignalSetting().showVtabValue);

        }
    }


    @Override
    public void onPause() {
        saveCurrentSettingsFromView();
    }

    @Override
    public void onActivityFinishing() {

    }

    private void checkHardwareChanges(){
        // On a hardware change the model is given the hardware that was in effect before;
        // otherwise the view returns to the measurement screen. Both depend on
        // onHardwareSettingsClicked having run earlier.
        if(getHasHardwareChanged()) {

            HardwareOptions prevHardwareOption = currentHardwareOption;

                mMVPModel.onHardwareSettingsChanged(prevHardwareOption);


        }
        else{
            mMVPView.navigateBackToExistingMeasurementActivity();
        }
    }

    @Override
    public void onHardwareChanged(HardwareOptions from, HardwareOptions to) {
            if(mMVPView!=null) {
                mMVPView.navigateToConfigurationActivity();
            }
    }

    @Override
    public void onSettingsClicked() {
        // Opens the system Wi-Fi settings in the view, then informs the model.
        mMVPView.openSystemWifiSettings();
        mMVPModel.onSettingsMenuIconClicked();
    }

    public void setAlphabeticalSortSettingChanged(boolean sort) {
        // Needs the working copy, since the model receives its current sorting value.
        sortingChanged=sort;
        mMVPModel.sortSettingChanged(currentSettings.getSortingSetting().alphabeticalSorting);
    }
    public void setWLANPropertiesSettingChanged(boolean checked) {
        // Needs the working copy, since the model receives its current WLAN-properties value.
        wlanPropertiesChanged=checked;
        mMVPModel.displayWLANPropertiesSettingChanged(currentSettings.getDiagnosticsSetting().WLAN_Properties);
    }

    public boolean isYtChartSettingsSettingsChanged() {
        return ytChartSettingsSettingsChanged;
    }

    /**
     * Each chart or instrument setter stores its flag and hands the whole working copy to the
     * model.
     */
    public void setYtChartSettingsSettingsChanged(boolean ytChartSettingsSettingsChanged) {
        this.ytChartSettingsSettingsChanged = ytChartSettingsSettingsChanged;
        mMVPModel.YtChartSettingsChanged(currentSettings);
    }

    public boolean isXyChartSettingsSettingsChanged() {
        return xyChartSettingsSettingsChanged;
    }

    /**
     * XY counterpart; the model receives the full working copy.
     */
    public void setXyChartSettingsSettingsChanged(boolean xyChartSettingsSettingsChanged) {
        this.xyChartSettingsSettingsChanged = xyChartSettingsSettingsChanged;
        mMVPModel.XyChartSettingsChanged(currentSettings);
    }

    public boolean isAlphaNumericSettingsSettingsChanged() {
        return alphaNumericSettingsSettingsChanged;
    }

    /**
     * Alphanumeric counterpart; the model receives the full working copy.
     */
    public void setAlphaNumericSettingsSettingsChanged(boolean alphaNumericSettingsSettingsChanged) {
        this.alphaNumericSettingsSettingsChanged = alphaNumericSettingsSettingsChanged;
        mMVPModel.AlphaNumericSettingsChanged(currentSettings);
    }

    public boolean isBarSettingsSettingsChanged() {
        return barSettingsSettingsChanged;
    }

    /**
     * Bar counterpart; the model receives the full working copy.
     */
    public void setBarSettingsSettingsChanged(boolean barSettingsSettingsChanged) {
        this.barSettingsSettingsChanged = barSettingsSettingsChanged;
        mMVPModel.BarSettingsChanged(currentSettings);
    }

    public boolean isLedSettingsSettingsChanged() {
        return ledSettingsSettingsChanged;
    }

    /**
     * LED counterpart; the model receives the full working copy.
     */
    public void setLedSettingsSettingsChanged(boolean ledSettingsSettingsChanged) {
        this.ledSettingsSettingsChanged = ledSettingsSettingsChanged;
        mMVPModel.LEDSettingsChanged(currentSettings);
    }

}
