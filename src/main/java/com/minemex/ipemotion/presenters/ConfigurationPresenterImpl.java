/*
 * Sits between the configuration screen's view and its model. View events and model callbacks
 * arrive here, are checked against the chosen hardware option (DEMO, IPEHUB2, COMGATE or OPENABK),
 * and are turned into view calls and model state changes. Loading a configuration runs as a chain
 * of steps that the view carries out and reports back on: device detection, download status,
 * unpacking, parsing, then onChannelDataChanged and onPageDataChanged. Before each parse, the
 * model's current parsed path is compared with the downloaded path to decide whether parsing is
 * needed. The view must be attached through onViewAttached before nearly any other call, since
 * most methods use it directly. Static flags hold which lists are shown, and navigation passes
 * them back to the view.
 */
package com.minemex.ipemotion.presenters;

import android.content.pm.PackageManager;

import com.minemex.ipemotion.activities.ConfigurationLoader;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.dialog.IPEAbkListDialog;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.ConfigurationModelImpl;
import com.minemex.ipemotion.models.ConfigurationModelInterface;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.ConfigurationViewInterface;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves both as the screen's presenter and as the model's file-list listener. The constructor
 * passes this instance to the new model, so file-list results come back through
 * onNewFileListDataLoaded and onDataChanged.
 */
public class ConfigurationPresenterImpl implements ConfigurationPresenterInterface,ConfigurationModelInterface.FileListContentListener{
    private static final String TAG = "ConfigurationPresenterImpl";
    /**
     * Created in the constructor and replaceable through attachModel. Most methods call it without
     * a null check.
     */
    private ConfigurationModelImpl mMVPModel;
    /**
     * Null until onViewAttached, and set back to null by onDestroyed only when the view has
     * declared it is finishing.
     */
    private ConfigurationViewInterface mMVPView;
    /**
     * Set by the view. onDestroyed releases the view and model only while this is true, and
     * onViewAttached resets it to false.
     */
    private boolean is_Finishing = false;
    /**
     * Request code matched in onRequestPermissionsResult to route the answer to
     * onWriteSettingsPermissionResult.
     */
    public static final int WRITE_SETTINGS_PERMISSION_REQUEST_CODE = 24;
    /**
     * The four list flags are static, so every instance shares them and they keep their values
     * across screens for the life of the process. At start the file list is shown and the others
     * are hidden. showCanList, showchannelList and channelDetailVisibility change them, and the
     * back and home handlers pass them to the view.
     */
    public static boolean isFileListVisible=true;
    public static boolean isCanListVisible=false;
    public static boolean isChannelListVisible=false;
    public static boolean isChannelDetailVisible=false;
    /**
     * Starts open and is only read and written through isSlidePaneOpen and setSlidePaneOpen.
     */
    protected boolean isSlidePaneOpen=true;
    /**
     * Stays null until initFileListLoader runs. checkForHardwareChanges refreshes the loader only
     * once this is set. onDownloadFromIPEHub2ButtonIsPressed and onChannelDataChanged use this
     * cached value rather than asking the model again.
     */
    protected IPEAppRepo.HardwareOptions currentHardware;
    /**
     * Remembers the download status given to getEncryptedConfigFilePassword so that, after the
     * user types a password, onUnpackEncryptedIPEHub2ConfigFile can unpack with the same status.
     */
    private IPEFTP.CONFIG encryptedConfigFilePasswordConfigStatus;


    /**
     * Of these values, this class tests only FILE_LIST_VISIBLE, CAN_LIST_VISIBLE,
     * CAN_LIST_INVISIBLE, CHANNEL_LIST_VISIBLE and CHANNEL_LIST_INVISIBLE. Any other value falls
     * into the else branches of showCanList or leaves flags unchanged in showchannelList.
     */
    public enum LIST_VISIBILITY {
        FILE_LIST_VISIBLE,
        FILE_LIST_INVISIBLE,
        CAN_LIST_VISIBLE,
        CAN_LIST_INVISIBLE,
        CHANNEL_LIST_VISIBLE,
        CHANNEL_LIST_INVISIBLE,
        CHANNEL_DETAIL_VISIBLE
    }

    /**
     * Which detail the file list shows for each entry. onFileDetailsOptionClicked offers all three
     * in this order, and the chosen one is stored in the model.
     */
    public enum DESC_TYPE {

        PATH, DATE, SIZE
    }

    /**
     * The model is built with this presenter as its listener, so its file-list callbacks reach
     * this instance.
     */
    public ConfigurationPresenterImpl() {
        attachModel(new ConfigurationModelImpl(this));
    }

    /**
     * Called by the view; onDestroyed reads the flag to decide whether to release references.
     */
    @Override
    public void setIsViewFinishing(boolean isFinishing) {
        this.is_Finishing = isFinishing;
    }

    @Override
    public boolean isViewFinishing() {
        return is_Finishing;
    }


    /**
     * Replaces the model outright. Every later call goes to the new instance, including the
     * null-guarded content getters.
     */
    public void attachModel(ConfigurationModelImpl model) {

        //attach the model to this presenter
        this.mMVPModel = model;
    }

    public ConfigurationModelImpl getModel() {

        //returns the current tied model to this presenter class
        return mMVPModel;
    }

    /**
     * Needs an attached view. The guard checks only the model, so calling this before
     * onViewAttached reaches a null view.
     */
    @Override
    public void getInitPageAdapterContent() {
        if (mMVPModel != null) {
            mMVPView.initFileAdapterWithData(mMVPModel.getFileListData());
        }
    }



    /**
     * Decides whether the measurement screen starts with autorun. OPENABK without a device found
     * turns autorun off and flags the not-connected dialog. IPEHUB2 while disconnected does the
     * same, while IPEHUB2 connected leaves the autorun setting as it was. COMGATE turns it off.
     * OPENABK with a device, DEMO and anything else turn it on. The measurement activity is
     * started with false, unlike onPlayButtonPressed, which passes true.
     */
    @Override
    public void onMeasurementNavButtonClicked() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"startAutoRun" + mMVPModel.isIpeHubdevice() + mMVPModel.getconnectionState());
        if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK) && !mMVPModel.isOpenABKDevice()){
            mMVPModel.setAutoRunEnabled(false);
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
        }else if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.IPEHUB2)){
            if(!mMVPModel.getconnectionState()){
                mMVPModel.setAutoRunEnabled(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            }
        }else if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)){
            mMVPModel.setAutoRunEnabled(false);
        }else{
            mMVPModel.setAutoRunEnabled(true);
        }
        mMVPView.onStartMeasurementActivity(false);
    }

    /**
     * Left empty; onOpenABKLinkDeviceNotSelectedByUser still calls it after its toast.
     */
    @Override
    public void onConfigurationNavButtonClicked() {

    }

    @Override
    public void onSettingsNavButtonClicked() {
        mMVPView.onStartSettingActivity();
    }

    @Override
    public void onHelpNavButtonClicked() {
        mMVPView.onStartHelpActivity();
    }



    /**
     * Marks the entry matching the config in use and recomputes the menu flags from the new list
     * before handing the list to the model, so the stored list already carries the right
     * selection.
     */
    @Override
    public void onNewFileListDataLoaded(ArrayList<IPEFileOption> data) {
        String selectedPath = mMVPModel.getCurrentUsedIAWFilePath();
        if(mMVPModel!=null){
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"onNewFileListDataLoaded selectedPath: " + selectedPath);
            updateSelectedFileInFileListModel(data,selectedPath);
            updateMenuOptions(data, selectedPath);
            mMVPModel.setFileListData(data);
        }
    }

    /**
     * Resetting the finishing flag means a later onDestroyed keeps the view and model unless the
     * view reports again that it is finishing.
     */
    @Override
    public void onViewAttached(ConfigurationViewInterface view) {
        this.mMVPView = view;
        setIsViewFinishing(false);
    }

    @Override
    public void onViewDetached() {

    }

    /**
     * When the view is not finishing, the model and view reference are kept for reuse. Clearing
     * the toast-shown flag lets openABKNoDeviceFound show its message again in a later session.
     */
    @Override
    public void onDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onDestroyed");
        if (isViewFinishing()) {
            this.mMVPView = null;
            mMVPModel.setIsToastMessageShown(false);
            mMVPModel.onDestroyed();
        }
    }

    /**
     * Ignores the list it is given and only asks the view to redraw; the list itself was already
     * stored through onNewFileListDataLoaded. Skipped when no view is attached.
     */
    @Override
    public void onDataChanged(ArrayList<IPEFileOption> data) {
        IPELog.trace(IPETraceCategory.EXTENDED,TAG,"onDataChanged");
        if(mMVPView!=null){
            mMVPView.refreshFileListView();
        }
    }

    /**
     * Only for IPEHUB2 hardware. The CAN and channel lists are redrawn only when filePath equals
     * the config in use and that config is also the one last parsed. For example, with in-use and
     * parsed path both "/d/a.iaw", tapping "/d/a.iaw" redraws the lists, while tapping "/d/b.iaw"
     * or having nothing parsed only writes a trace line.
     */
    @Override
    public void showSelectedIPEhub2FileDetails(String filePath) {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
            String currentUsedIawFile = mMVPModel.getCurrentUsedIAWFilePath();
            String currentParsedIawFile = mMVPModel.getCurrentParsedIawFilePath();

            if(IPEUtils.getInstance().isStringEmpty(currentUsedIawFile)){
                IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showSelectedIPEhub2FileDetails1111:" +filePath);
            }else{
                if(currentUsedIawFile.equals(filePath)){
                    if(IPEUtils.getInstance().isStringEmpty(currentParsedIawFile)){
                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showSelectedIPEhub2FileDetails 2222 : "+filePath);
                    }else{
                        if(currentParsedIawFile.equals(currentUsedIawFile)){
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showSelectedIPEhub2FileDetails 3333 : "+filePath);
                            mMVPView.displayRefreshCanList(mMVPModel.isXCPFile());
                            mMVPView.displayRefreshConfigChannelList(mMVPModel.isXCPFile());
                        }else{
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showSelectedIPEhub2FileDetails 4444 : "+filePath);
                        }
                    }
                }else{
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, "showSelectedIPEhub2FileDetails 1111 : "+filePath);
                }
            }

        }
    }

    /**
     * Hands the view the channel data both as stored and with ordered ids; does nothing if there
     * is no model.
     */
    @Override
    public void getInitConfigChannelAdapterContent() {
        if (mMVPModel != null) {
            mMVPView.initConfigChannelAdapterWithData(mMVPModel.getChannelData(), mMVPModel.getChannelDataWithOrderedIds());
        }
    }

    /**
     * The CAN list gets the ordered channel data plus the XCP flag and hardware option, which the
     * view uses to set up its adapter.
     */
    @Override
    public void getInitCanAdapterContent() {
        if (mMVPModel != null) {
            mMVPView.initCanAdapterWithData(mMVPModel.getChannelDataWithOrderedIds(), mMVPModel.isXCPFile(),mMVPModel.getHardwareSetting());
        }
    }

    /**
     * Like onMeasurementNavButtonClicked, but OPENABK with a device also starts the chronometer,
     * COMGATE and DEMO get autorun on, IPEHUB2 connected sets autorun on explicitly, and the
     * measurement activity is started with true.
     */
    @Override
    public void onPlayButtonPressed() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"startAutoRun" + mMVPModel.getconnectionState());
        IPEAppRepo.HardwareOptions hardwareOptions = mMVPModel.getHardwareSetting();
        if(hardwareOptions.equals(IPEAppRepo.HardwareOptions.OPENABK)){
            if(mMVPModel.isOpenABKDevice()){
                mMVPModel.setAutoRunEnabled(true);
                mMVPModel.setChronometerIsRunning(true);
            }else{
                mMVPModel.setAutoRunEnabled(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            }
        }else if(hardwareOptions.equals(IPEAppRepo.HardwareOptions.IPEHUB2)){
            if (mMVPModel.getconnectionState()) {
                mMVPModel.setAutoRunEnabled(true);
            } else {
                mMVPModel.setAutoRunEnabled(false);
                mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            }
        }else{
            mMVPModel.setAutoRunEnabled(true);
        }
        mMVPView.onStartMeasurementActivity(true);
    }



    /**
     * Caches the hardware option, which also lets later checkForHardwareChanges calls refresh the
     * loader. It then derives the file mode through getIPEFileMode and gives the view a loader for
     * that mode.
     */
    @Override
    public void initFileListLoader() {
        currentHardware =  mMVPModel.getHardwareSetting();
        ConfigurationLoader.IPEFileMode ipeFileMode = getIPEFileMode(currentHardware);
        mMVPModel.setIPEFileMode(ipeFileMode);
        mMVPView.initializeFileListLoader(mMVPModel.getIPEFileMode());
    }

    /**
     * Stores the text and type in the model before showing them, so the model holds the last
     * message shown. The view call always passes false as its second argument.
     */
    @Override
    public void onToastMessage(String Message,MessageDetail.MessageType messageType) {
        mMVPModel.setMessageDetail(Message,messageType);
        mMVPView.showCustomToast(Message, false);
    }


    /**
     * On a hardware change, the old config is first cleared from memory, then loaded fresh with
     * hardwareChanged set to true, and only then is the changed flag reset. Without a change, a
     * reload happens only when channel data is null or empty. The loader is refreshed only after
     * initFileListLoader has set currentHardware.
     */
    @Override
    public void checkForHardwareChanges() {

        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (mMVPModel.hasHardwareChanged()) {
            clearCurrentUsedIAWFileFromMemory(hardware);
            loadConfigFile(hardware, true);
            mMVPModel.resetHardwareChangedFlag();
        } else if (mMVPModel.getChannelData() == null) {
            loadConfigFile(hardware, false);
        } else if (mMVPModel.getChannelData().size() <= 0) {
            loadConfigFile(hardware, false);
        }

        if (currentHardware != null) {
            currentHardware = mMVPModel.getHardwareSetting();
            ConfigurationLoader.IPEFileMode ipeFileMode = getIPEFileMode(currentHardware);
            mMVPModel.setIPEFileMode(ipeFileMode);
            mMVPView.refreshLoader(mMVPModel.getIPEFileMode());
        }
    }

    /**
     * Chooses how to (re)load the config for the given hardware; null hardware does nothing. DEMO
     * always parses the demo file. For IPEHUB2 and OPENABK, a hardware change restarts the device
     * functions. Otherwise each branch loads only what is missing or has changed. COMGATE never
     * contacts a device; it works only from the stored file path.
     */
    private void loadConfigFile(IPEAppRepo.HardwareOptions hardware, boolean hardwareChanged) {
        if(hardware!=null){
            if (hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
                mMVPView.showProgress(true);
                mMVPView.callParseDemoFile(mMVPModel.getDEMOFilePath());
            } else if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                if (hardwareChanged) {
                    mMVPView.showProgress(true);
                    mMVPView.startFTPFunctions();
                } else {
                    String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
                    String ipehub2IAWFilePath = mMVPModel.getDownloadedIPEHub2ConfigFilePath();
                    String ipehotspotIAWFilePath = mMVPModel.getDownloadedIPEHotspotConfigFilePath();
                    String ipeWifiIAWFilePath=mMVPModel.getDownloadedIPEWifiConfigFilePath();
                    // For the current file mode, the downloaded file is unpacked only when it
                    // exists and is not already the config in use. For example, with in-use
                    // "/f/x.iaw" and downloaded "/f/y.iaw" the file is unpacked with CONFIG.NONE,
                    // while with both "/f/x.iaw" only the progress indicator is hidden.
                    switch (mMVPModel.getIPEFileMode()) {
                        case IPEhub2:
                            if (!IPEUtils.getInstance().isStringEmpty(ipehub2IAWFilePath)) {
                                if (IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
                                    mMVPView.showProgress(true);
                                    mMVPView.unpackIPEHub2ConfigFile(IPEFTP.CONFIG.NONE);
                                } else {
                                    if (!currentUsedIAWFilePath.equals(ipehub2IAWFilePath)) {
                                        mMVPView.showProgress(true);
                                        mMVPView.unpackIPEHub2ConfigFile(IPEFTP.CONFIG.NONE);
                                    } else {
                                        mMVPView.showProgress(false);
                                    }
                                }

                            } else {
                                mMVPView.showProgress(false);
                            }
                            break;

                        case IPEConnect:
                            if (!IPEUtils.getInstance().isStringEmpty(ipehotspotIAWFilePath)) {
                                if (IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
                                    mMVPView.showProgress(true);
                                    mMVPView.unpackIPEHotspotConfigFile(IPEFTP.CONFIG.NONE);
                                } else {
                                    if (!currentUsedIAWFilePath.equals(ipehotspotIAWFilePath)) {
                                        mMVPView.showProgress(true);
                                        mMVPView.unpackIPEHotspotConfigFile(IPEFTP.CONFIG.NONE);
                                    }else{
                                        mMVPView.showProgress(false);
                                    }

                                }
                            } else {
                                mMVPView.showProgress(false);
                            }
                            break;

                        case IPEWifi:
                            if(!IPEUtils.getInstance().isStringEmpty(ipeWifiIAWFilePath)){
                                if (IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
                                    mMVPView.showProgress(true);
                                    mMVPView.unpackIPEWifiConfigFile(IPEFTP.CONFIG.NONE);
                                } else {
                                    if (!currentUsedIAWFilePath.equals(ipeWifiIAWFilePath)) {
                                        mMVPView.showProgress(true);
                                        mMVPView.unpackIPEWifiConfigFile(IPEFTP.CONFIG.NONE);
                                    } else {
                                        mMVPView.showProgress(false);
                                    }
                                }
                            } else {
                                mMVPView.showProgress(false);
                            }
                            break;

                        // Comgate, Demo, OpenABK and None modes have nothing to unpack here, so
                        // only the progress indicator is cleared.
                        default:
                            mMVPView.showProgress(false);
                    }

                }
            } else if (hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
                String comGateFilePath = mMVPModel.getComgateIAWFilePath();
                // When the COMGATE file is already the one in use, nothing is called, and the
                // progress indicator is left as it was.
                if (!IPEUtils.getInstance().isStringEmpty(comGateFilePath)) {
                    if (IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
                        mMVPView.showProgress(true);
                        mMVPView.callParseComgateFile(comGateFilePath);
                    } else {
                        if (!currentUsedIAWFilePath.equals(comGateFilePath)) {
                            mMVPView.showProgress(true);
                            mMVPView.callParseComgateFile(comGateFilePath);
                        }
                    }
                } else {
                    // With no COMGATE file chosen but a config still loaded, the stale data is
                    // dropped and the loader refreshed.
                    if (!IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)) {
                        clearCurrentUsedIAWFileFromMemory(hardware);
                    }
                }
            }else if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                if(hardwareChanged){
                    mMVPView.showProgress(true);
                    mMVPView.startOpenABKFunctions();
                }else{
                    // Starts the OpenABK functions again if page or channel data is null or empty;
                    // otherwise the loaded config is kept and progress is hidden.
                    boolean openAbkConfigStatus = false;
                    if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null) {
                        openAbkConfigStatus = true;
                    }
                    if(mMVPModel.getPageData() != null && mMVPModel.getPageData().size()==0) {
                        openAbkConfigStatus = true;
                    }
                    if(mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size()==0){
                        openAbkConfigStatus = true;
                    }
                    if(openAbkConfigStatus){
                        mMVPView.showProgress(true);
                        mMVPView.startOpenABKFunctions();
                    }else{
                        mMVPView.showProgress(false);
                    }
                }

            }
        }
    }


    /**
     * Uses the cached currentHardware rather than the model. For OPENABK, the existing connection
     * is removed before the functions start again. DEMO, and a null cached value, do nothing.
     */
    @Override
    public void onDownloadFromIPEHub2ButtonIsPressed() {
        if(currentHardware == IPEAppRepo.HardwareOptions.IPEHUB2){
            mMVPView.showProgress(true);
            mMVPView.startFTPFunctions();
        }else if(currentHardware== IPEAppRepo.HardwareOptions.COMGATE){
            // nothing to download for Comgate
        }else if(currentHardware== IPEAppRepo.HardwareOptions.OPENABK){
            mMVPView.removeOpenABK();
            mMVPView.showProgress(true);
            mMVPView.startOpenABKFunctions();
        }
    }

    /**
     * isIPEWifi is checked before ipeHubDeviceFound, so a wifi report wins even if both are set.
     * Each successful branch sets both the device type and the previous device type, and the
     * previous type later chooses the wording of error toasts. Only the wifi branch shows progress
     * here; the hotspot and hub2 requests leave it as it was.
     */
    @Override
    public void onIPEHubDeviceFound(boolean ipeHubDeviceFound, boolean isIPEHotspot, boolean isIPEWifi, boolean errorConnectingWithIPEhub2Device) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onIPEhub device found " + ipeHubDeviceFound +"  isIPEHotspot "+isIPEHotspot +" isIPeWifi "+isIPEWifi);
        if(isIPEWifi){
            mMVPModel.setconnectionState(true);
            if(errorConnectingWithIPEhub2Device){
                mMVPView.errorConnectingWithIPEhub2Device();
                onToastMessage(mMVPView.getLocalizedErrorConnectingIPELoggerString(), MessageDetail.MessageType.MESSAGE_ERROR);
                mMVPView.showProgress(false);
            }else{
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPView.showProgress(true);
                mMVPView.getIPEWifiConfig();
            }
        }else if(ipeHubDeviceFound) {
            mMVPModel.setconnectionState(true);
            if(errorConnectingWithIPEhub2Device){
                mMVPView.errorConnectingWithIPEhub2Device();
                onToastMessage(mMVPView.getLocalizedErrorConnectingIPEHub2DeviceString(), MessageDetail.MessageType.MESSAGE_ERROR);
                mMVPView.showProgress(false);
            }else{
                if(isIPEHotspot){
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                    mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                    mMVPView.getIPEHotSpotConfig();
                }else{
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                    mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                    mMVPView.getIPEHub2Config();
                }

            }
        }else{
            // With no device, the message wording follows the last device type seen: IPELOGGER
            // gives the wording for true, anything else the wording for false. Afterwards
            // loadConfigFile runs without a hardware change, so any config already downloaded is
            // unpacked locally.
            mMVPView.showProgress(false);
            mMVPModel.setconnectionState(false);
            mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
            if(mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER)){
                onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
            }else{
                onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
            }
            mMVPView.notAnIPEHub2Device();
            mMVPModel.toShowIPEhub2NotConnectedDialog(true);
            loadConfigFile(mMVPModel.getHardwareSetting(), false);
        }
    }

    /**
     * A connection error ends the call silently. ERROR falls back to asking for the hub2 config,
     * FOUND unpacks the file, and REDUNDANT unpacks it and reports that no new config exists. Any
     * other status only hides progress.
     */
    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String config, boolean downConnectionError) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onHotSpotConfigFileDownloadStatus get called  " + downConnectionError);
        if(!downConnectionError){
            if(configFile == IPEFTP.CONFIG.ERROR){
                mMVPView.getIPEHub2Config();
                onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
            }else if(configFile == IPEFTP.CONFIG.FOUND){
                mMVPView.unpackIPEHotspotConfigFile(configFile);
            }else if(configFile == IPEFTP.CONFIG.REDUNDANT){
                mMVPView.unpackIPEHotspotConfigFile(configFile);
                onToastMessage(mMVPView.getLocalizedNoNewConfigString(true), MessageDetail.MessageType.MESSAGE_INFO);
            } else{
                mMVPView.showProgress(false);
            }
        }
    }

    /**
     * Mirrors the hotspot handler, but ERROR falls back to the hotspot config. Together the two
     * handlers form the chain wifi, then hotspot, then hub2.
     */
    @Override
    public void onIPEWifiConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String config, boolean downConnectionError) {
        if(!downConnectionError){
            if(configFile == IPEFTP.CONFIG.ERROR){
                mMVPView.getIPEHotSpotConfig();
                onToastMessage(mMVPView.getLocalizedErrorConfigString(true), MessageDetail.MessageType.MESSAGE_ERROR);
            }else if(configFile == IPEFTP.CONFIG.FOUND){
                mMVPView.unpackIPEWifiConfigFile(configFile);
            }else if(configFile == IPEFTP.CONFIG.REDUNDANT){
                mMVPView.unpackIPEWifiConfigFile(configFile);
                onToastMessage(mMVPView.getLocalizedNoNewConfigString(true), MessageDetail.MessageType.MESSAGE_INFO);
            } else{
                mMVPView.showProgress(false);
            }
        }
    }

    /**
     * Left empty; the interface requires it.
     */
    @Override
    public void onIPEwifiIPAddressFileChange(){
    }

    /**
     * Last step of the download chain, with no further fallback. MISSING shows an error message,
     * and a connection error or any other status only hides progress.
     */
    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFile, String config, boolean downConnectionError) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"onHub2ConfigFileDownloadStatus get called  " + configFile);
        if(!downConnectionError){
            if(configFile == IPEFTP.CONFIG.FOUND){
                mMVPView.unpackIPEHub2ConfigFile(configFile);
            }else if(configFile == IPEFTP.CONFIG.REDUNDANT){
                mMVPView.unpackIPEHub2ConfigFile(configFile);
                onToastMessage(mMVPView.getLocalizedNoNewConfigString(false), MessageDetail.MessageType.MESSAGE_INFO);
            }else if(configFile == IPEFTP.CONFIG.MISSING){
                mMVPView.showProgress(false);
                onToastMessage(mMVPView.getLocalizedErrorConfigString(false), MessageDetail.MessageType.MESSAGE_ERROR);
            }else {
                mMVPView.showProgress(false);
            }
        }else{
            mMVPView.showProgress(false);
        }
    }

    /**
     * Parsing is skipped only when the last parsed path equals the downloaded hub2 path; every
     * other case parses. For example, parsed "/h/a.iaw" with downloaded "/h/a.iaw" just hides
     * progress, while downloaded "/h/b.iaw" or nothing parsed starts a parse. configStatusType is
     * not read.
     */
    @Override
    public void parseIPEHub2ConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        try {
            boolean parseIAWConfigFile = true;
            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEHub2ConfigFilePath())) {
                parseIAWConfigFile = false;
            } else {
                if (mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null) {
                    parseIAWConfigFile = true;
                }
            }
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"@@@@ parseIAWConfigFile: " +parseIAWConfigFile +" mMVPModel.getCurrentParsedIawFilePath() :" +mMVPModel.getCurrentParsedIawFilePath());
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"@@@@ parseIAWConfigFile:  @@ mMVPModel.getDownloadedIPEHub2ConfigFilePath()" +mMVPModel.getDownloadedIPEHub2ConfigFilePath());
            if (parseIAWConfigFile) {
                mMVPView.showProgress(true);
                mMVPView.parseIPEHub2ConfigFile(folderPath);
            } else {
                mMVPView.showProgress(false);
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Same rule as the hub2 variant, but compared against the downloaded OpenABK path.
     */
    @Override
    public void parseOpenAbkConfigFile(String folderPath, IPEFTP.CONFIG configStatusType) {
        try {
            boolean parseIAWConfigFile = true;
            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedOpenAbkConfigFilePath())) {
                parseIAWConfigFile = false;
            } else {
                if (mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null) {
                    parseIAWConfigFile = true;
                }
            }
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"@@@@ parseIAWConfigFile: " +parseIAWConfigFile +" mMVPModel.getCurrentParsedIawFilePath() :" +mMVPModel.getCurrentParsedIawFilePath());
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"@@@@ parseIAWConfigFile:  @@ mMVPModel.getDownloadedIPEHub2ConfigFilePath()" +mMVPModel.getDownloadedOpenAbkConfigFilePath());
            if (parseIAWConfigFile) {
                mMVPView.showProgress(true);
                mMVPView.parseOpenAbkConfigFile(folderPath);
            } else {
                mMVPView.showProgress(false);
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * A parse is needed when nothing was parsed or the parsed path differs from the downloaded
     * hotspot path. With the same path, it still parses if page or channel data is missing, or if
     * the status is FOUND; REDUNDANT or null with data present only hides progress. Unlike the
     * hub2 variant, progress is not shown again before parsing.
     */
    @Override
    public void parseIPEHotspotConfigFile(String folderPath, IPEFTP.CONFIG configFound) {
        boolean parseIAWConfigFile = false;
        try {
            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEHotspotConfigFilePath())) {
                parseIAWConfigFile = true;
            } else {
                if (mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null) {
                    if (configFound != null) {
                        if (configFound == IPEFTP.CONFIG.FOUND) {
                            parseIAWConfigFile = true;
                        }
                    }
                } else {
                    parseIAWConfigFile = true;
                }

            }
            if (parseIAWConfigFile) {
                mMVPView.parseIPEHotSpotConfigFile(folderPath);
            } else {
                mMVPView.showProgress(false);
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }
    /**
     * Like the hotspot rule, but with the same path it reparses only when page or channel data is
     * missing, since there is no status to check.
     */
    @Override
    public void parseIPEWifiConfigFile(String unpackedIPEWifiConfigFolderPath) {
        boolean parseIAWConfigFile = false;
        try {
            if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getCurrentParsedIawFilePath())) {
                parseIAWConfigFile = true;
            } else if (!mMVPModel.getCurrentParsedIawFilePath().equals(mMVPModel.getDownloadedIPEWifiConfigFilePath())) {
                parseIAWConfigFile = true;
            } else {
                if (mMVPModel.getPageData() == null || mMVPModel.getChannelData() == null) {
                    parseIAWConfigFile = true;
                }
            }
            if (parseIAWConfigFile) {
                mMVPView.parseIPEWifiConfigFile(unpackedIPEWifiConfigFolderPath);
            } else {
                mMVPView.showProgress(false);
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Progress is hidden because the view now prompts for a password. The saved status is used
     * later when setEncryptedConfigFilePassword resumes the unpack.
     */
    @Override
    public void getEncryptedConfigFilePassword(String encryptedFilePath, IPEFTP.CONFIG configStatusType) {
        try {
            encryptedConfigFilePasswordConfigStatus = configStatusType;
            mMVPView.showProgress(false);
            mMVPView.getIPEHub2ConfigFilePassword();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    /**
     * On COMGATE, a rejected file that differs from the config in use is replaced by the in-use
     * path again, and the list selection is moved back to it, so the list keeps showing what is
     * actually loaded. Then the password is asked for once more.
     */
    @Override
    public void onEncryptedConfigFileWrongPassword() {
        try {
            if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)){
                String comgateIAWFilePath = mMVPModel.getComgateIAWFilePath();
                String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
                if(!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)){
                    if(!IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)){
                        if(!comgateIAWFilePath.equals(currentUsedIAWFilePath)){
                            mMVPModel.setComgateIAWFilePath(currentUsedIAWFilePath);
                            updateSelectedFileInFileListModel(mMVPModel.getFileListData(), currentUsedIAWFilePath);
                            if(mMVPView!=null){
                                mMVPView.refreshFileListView();
                            }
                        }
                    }
                }
            }
            onToastMessage(mMVPView.getLocalizedConfigWrongPasswordString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            mMVPView.getIPEHub2ConfigFilePassword();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Restores the COMGATE selection in the same way as the wrong-password case, then reports the
     * file as corrupt instead of asking again.
     */
    @Override
    public void onConfigFileEncryptedCorrupted() {
        try {
            if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)){
                String comgateIAWFilePath = mMVPModel.getComgateIAWFilePath();
                String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
                if(!IPEUtils.getInstance().isStringEmpty(comgateIAWFilePath)){
                    if(!IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)){
                        if(!comgateIAWFilePath.equals(currentUsedIAWFilePath)){
                            mMVPModel.setComgateIAWFilePath(currentUsedIAWFilePath);
                            updateSelectedFileInFileListModel(mMVPModel.getFileListData(), currentUsedIAWFilePath);
                            if(mMVPView!=null){
                                mMVPView.refreshFileListView();
                            }
                        }
                    }
                }
            }
            onToastMessage(mMVPView.getLocalizedConfigCorruptString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
            mMVPView.showEncryptedIPEHub2FileIsCorrupt();
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Runs after a parse has filled channel data. It redraws the CAN and channel lists, hides
     * progress, warns when a COMGATE file is not XCP, and recomputes the file mode from the cached
     * currentHardware. If channel data is null, the final size call throws after the earlier steps
     * have run, and the catch logs it.
     */
    @Override
    public void onChannelDataChanged() {
        IPELog.trace(IPETraceCategory.EXTENDED,TAG,"onChannelDataChanged");
        try {
            mMVPView.handlerRefreshCanList(mMVPModel.isXCPFile());
            mMVPView.handlerRefreshConfigChannelList(mMVPModel.isXCPFile());
            mMVPView.showProgress(false);
            boolean ipeWifiMode = mMVPModel.isIPEWifiMode();
            if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.COMGATE)){
                if(!mMVPModel.isXCPFile() ){
                    onToastMessage(mMVPView.getLocalizedNonIpehub2NotfoundWarningMsg(), MessageDetail.MessageType.MESSAGE_WARNING);
                }
            }
            if(mMVPView!=null){
                ConfigurationLoader.IPEFileMode ipeFileMode = getIPEFileMode(currentHardware);
                mMVPModel.setIPEFileMode(ipeFileMode);
                mMVPView.refreshLoader(mMVPModel.getIPEFileMode());
            }
            if(mMVPModel.getChannelData().size()>0) {

                mMVPView.showIfchannelListMessage(mMVPModel.getChannelData());
            }
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }

    }

    /**
     * Makes the first page key the visible page; for example, keys [7, 3] select page 7. An empty
     * or null key list keeps the previous page. A message then reports whether the selected view
     * was parsed.
     */
    @Override
    public void onPageDataChanged() {
        if(mMVPModel.getIPEPageDataKeyList()!=null && mMVPModel.getIPEPageDataKeyList().size()>0){
            int currentPageUniqueId = mMVPModel.getIPEPageDataKeyList().get(0);
            mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"@@@@ onPageDataChanged.currentPageUniqueId: " + currentPageUniqueId);
        }
        ifSelectedViewParsedsuccessfully();

    }

    /**
     * Each tap clears the flag for a manually loaded default view. For IPEHUB2, a set mode flag
     * (wifi, then connect, then hub2) parses the tapped file directly; without one, the tapped
     * file is recorded as the download for the current file mode and unpacked.
     */
    @Override
    public void onFileItemClicked(String file_path, int layoutPositionInList) {
        IPEAppRepo.HardwareOptions currentHardware = mMVPModel.getHardwareSetting();

        //Reset the flag for a manually loaded default view
        mMVPModel.setIsDefaultViewLoadedManually(false);

        if(currentHardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)){
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"onfileitemclicked  :" +file_path);
            if (mMVPModel.isIPEWifiMode()) {
                mMVPView.showProgress(true);
                mMVPView.parseIPEWifiConfigFile(file_path);
            } else if (mMVPModel.isIPEConnectMode()) {
                mMVPView.showProgress(true);
                mMVPView.parseIPEHotSpotConfigFile(file_path);
            } else if (mMVPModel.isIPEHub2Mode()) {
                mMVPView.showProgress(true);
                mMVPView.parseIPEHub2ConfigFile(file_path);
            } else {
                switch (mMVPModel.getIPEFileMode()) {
                    case IPEhub2:

                        mMVPView.showProgress(true);
                        mMVPModel.setDownloadedIPEHub2IAWFilePath(file_path);
                        mMVPView.unpackIPEHub2ConfigFile(IPEFTP.CONFIG.NONE);
                        break;
                    case IPEConnect:
                        mMVPView.showProgress(true);
                        mMVPModel.setDownloadedIPEHotspotIAWFilePath(file_path);
                        mMVPView.unpackIPEHotspotConfigFile(IPEFTP.CONFIG.NONE);
                        break;
                    case IPEWifi:
                        mMVPView.showProgress(true);
                        mMVPModel.setDownloadedIPEWifiIAWFilePath(file_path);
                        mMVPView.unpackIPEWifiConfigFile(IPEFTP.CONFIG.NONE);
                }
            }
        } else if(currentHardware.equals(IPEAppRepo.HardwareOptions.COMGATE)){
            // COMGATE always parses the tapped file, even when it is already in use. The previous
            // path becomes the in-use file when the tap chooses a different one, and otherwise the
            // tapped path itself, so the wrong-password and corrupt handlers have a path to fall
            // back to.
            String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
            if(IPEUtils.getInstance().isStringEmpty(currentUsedIAWFilePath)){
                mMVPModel.setPreviousComgateIAWFilePath(file_path);
                mMVPModel.setComgateIAWFilePath(file_path);
                mMVPView.callParseComgateFile(mMVPModel.getComgateIAWFilePath());
                mMVPView.showProgress(true);
            }else{
                if(!currentUsedIAWFilePath.equals(file_path)){
                    mMVPModel.setPreviousComgateIAWFilePath(currentUsedIAWFilePath);
                    mMVPView.showProgress(true);
                    mMVPModel.setComgateIAWFilePath(file_path);
                    mMVPView.callParseComgateFile(mMVPModel.getComgateIAWFilePath());
                }else{
                    mMVPModel.setPreviousComgateIAWFilePath(file_path);
                    mMVPView.callParseComgateFile(file_path);
                    mMVPView.showProgress(true);
                }
            }
            updateSelectedFileInFileListModel(mMVPModel.getFileListData(),file_path);
            if(mMVPView!=null){
                mMVPView.refreshFileListView();
            }
        } else if(currentHardware.equals(IPEAppRepo.HardwareOptions.OPENABK)){
            String currentUsedIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
        }
    }

    /**
     * Entries of type NO_FILE_FOUND are never selected, and an empty selectedPath clears every
     * entry. Every entry whose path equals selectedPath is marked, so duplicate paths are all
     * selected. A null list is ignored.
     */
    private void updateSelectedFileInFileListModel(ArrayList<IPEFileOption> data, String selectedPath) {
        if(data!=null){
            for (IPEFileOption fileOption : data) {
                if (fileOption.getFileType().equals(IPEFileOption.File_TYPE.NO_FILE_FOUND)) {
                    fileOption.isSelected = false;
                } else {
                    if (!IPEUtils.getInstance().isStringEmpty(selectedPath)) {
                        if (fileOption.getPath().equals(selectedPath)) {
                            fileOption.isSelected = true;
                        } else {
                            fileOption.isSelected = false;
                        }
                    } else {
                        fileOption.isSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Hides progress and asks the view to show the encrypted-file dialog for the given path; the
     * password then arrives through setEncryptedConfigFilePassword.
     */
    @Override
    public void encryptedComgateFileFound(String downloadedIPEHub2ConfigFilePath) {
        mMVPView.showProgress(false);
        mMVPView.showEncryptedFileDialog(downloadedIPEHub2ConfigFilePath);
    }

    /**
     * DEMO never loads a default. OPENABK always does. IPEHUB2 and COMGATE do so only while a
     * config is in use, and IPEHUB2 picks the variant by mode flag (wifi, then connect, then hub2)
     * or else by file mode. The manual-default flag is set to true only for OPENABK, and it is
     * left untouched when no default was parsed.
     */
    @Override
    public void changeToDefaultViewSettingsClicked() {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        String currentUseIAWFilePath = mMVPModel.getCurrentUsedIAWFilePath();
        boolean parseDefault = false;
        if(!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)){
            if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)){
                mMVPView.parseDefaultOPENABKFile();
                parseDefault=true;
            }else{
                if (!IPEUtils.getInstance().isStringEmpty(currentUseIAWFilePath)) {
                    if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                        if (mMVPModel.isIPEWifiMode()) {
                            mMVPView.parseDefaultIPEWifiIAWFile();
                            parseDefault=true;
                        } else if (mMVPModel.isIPEConnectMode()) {
                            mMVPView.parseDefaultIPEHotSpotIAWFile();
                            parseDefault=true;
                        } else if (mMVPModel.isIPEHub2Mode()) {
                            mMVPView.parseDefaultIPEhub2IAWFile();
                            parseDefault=true;
                        } else {
                            switch (mMVPModel.getIPEFileMode()) {
                                case IPEhub2:
                                    mMVPView.parseDefaultIPEhub2IAWFile();
                                    parseDefault=true;
                                    break;
                                case IPEConnect:
                                    mMVPView.parseDefaultIPEHotSpotIAWFile();
                                    parseDefault=true;
                                    break;
                                case IPEWifi:
                                    mMVPView.parseDefaultIPEWifiIAWFile();
                                    parseDefault=true;
                                    break;
                            }
                        }
                    } else if (hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                        mMVPView.parseDefaultComgateIAWFile();
                        parseDefault=true;
                    }
                }
            }
        }
        if(parseDefault){
            if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)){
                mMVPModel.setIsDefaultViewLoadedManually(true);
            }else{
                mMVPModel.setIsDefaultViewLoadedManually(false);
            }
        }
    }



    /**
     * Closes the screen for any change of hardware; both arguments are unused.
     */
    @Override
    public void onHardwareChanged(IPEAppRepo.HardwareOptions from, IPEAppRepo.HardwareOptions to) {
        if(mMVPView!=null){
            mMVPView.finishActivity();
        }
    }

    /**
     * Wifi mode uploads through its own call, while hotspot and hub2 share uploadConfigFile.
     * COMGATE and DEMO have nothing to upload.
     */
    @Override
    public void saveFileOnIPEHub2() {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
            if (mMVPModel.isIPEWifiMode()) {
                mMVPView.uploadIPEWifiConfigFile();
            } else {
                mMVPView.uploadConfigFile();
            }
        }else if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)){
            mMVPView.uploadOpenABkConfigFile();
        }

    }

    /**
     * Updates the device type bookkeeping after an upload. An OpenABK device resets both types to
     * NONE whether the upload worked or not. A successful wifi upload records IPELOGGER, and other
     * successful uploads record IPECONNECT or IPEHUB2.
     */
    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {
        if (iawFileUploadSuccess) {
            if(mMVPModel.isOpenABKDevice()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                if (mMVPView != null) {
                    onToastMessage(mMVPView.getLocalizedUploadToOPENABKSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }else if (mMVPModel.isIPEWifiMode()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPELOGGER);
                if (mMVPView != null) {
                    onToastMessage(mMVPView.getLocalizedFTPUploadToIPEWifiSuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }else{

                if (mMVPModel.isIPEConnectMode()) {
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                    mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPECONNECT);
                } else {
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                    mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.IPEHUB2);
                }
                if (mMVPView != null) {
                    onToastMessage(mMVPView.getLocalizedFTPUploadToIPEHub2SuccessString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }

        } else {
            // On failure outside wifi mode, the current type becomes NONE but the previous type is
            // kept, so a previous IPELOGGER still picks the wifi failure wording. Every toast is
            // skipped while no view is attached.
            if(mMVPModel.isOpenABKDevice()) {
                mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                mMVPModel.setPrevDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                if (mMVPView != null) {
                    onToastMessage(mMVPView.getLocalizedUploadToOpenAbkFailString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
            }else{
                if (mMVPModel.isIPEWifiMode()) {
                    if (mMVPView != null) {
                        onToastMessage(mMVPView.getLocalizedFTPUploadToIPEWIfiFailString(), MessageDetail.MessageType.MESSAGE_ERROR);
                    }
                } else {
                    mMVPModel.setDeviceType(IPEAppRepo.DEVICE_TYPE.NONE);
                    if(mMVPModel.getPrevDeviceType().equals(IPEAppRepo.DEVICE_TYPE.IPELOGGER)){
                        if (mMVPView != null) {
                            onToastMessage(mMVPView.getLocalizedFTPUploadToIPEWIfiFailString(), MessageDetail.MessageType.MESSAGE_ERROR);
                        }
                    }else{
                        if (mMVPView != null) {
                            onToastMessage(mMVPView.getLocalizedFTPUploadToIPEHub2FailString(), MessageDetail.MessageType.MESSAGE_ERROR);
                        }
                    }

                }
            }

        }
    }




    /**
     * Left empty; the interface requires it.
     */
    @Override
    public void onSaveViewRunning(boolean onSaveViewRunning) {

    }


    /**
     * For IPEHUB2, nothing is removed unless a config is in use. Then the download folder of the
     * active mode is deleted and its path forgotten, the unzipped copy is deleted, and the
     * in-memory data is cleared.
     */
    @Override
    public void removeIPEHub2ConfigFile() {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if(hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
            String currentUsedIawFilePath = mMVPModel.getCurrentUsedIAWFilePath();
            if (IPEUtils.getInstance().isStringEmpty(currentUsedIawFilePath)) {
                return;
            } else {
                // Used only to take the file name for the unzipped folder.
                File currentUsedIawFile = new File(currentUsedIawFilePath);
                if (mMVPModel.isIPEWifiMode()) {
                    IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEWIFIFileFolder());
                    mMVPModel.setDownloadedIPEWifiIAWFilePath(null);
                } else if (mMVPModel.isIPEConnectMode()) {
                    IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEConnectFileFolder());
                    mMVPModel.setDownloadedIPEHotspotIAWFilePath(null);
                } else if (mMVPModel.isIPEHub2Mode()) {
                    IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEhub2FileFolder());
                    mMVPModel.setDownloadedIPEHub2IAWFilePath(null);
                } else {
                    switch (mMVPModel.getIPEFileMode()) {
                        case IPEhub2:
                            IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEhub2FileFolder());
                            mMVPModel.setDownloadedIPEHub2IAWFilePath(null);
                            break;
                        case IPEConnect:
                            IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEConnectFileFolder());
                            mMVPModel.setDownloadedIPEHotspotIAWFilePath(null);
                            break;
                        case IPEWifi:
                            IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpIPEWIFIFileFolder());
                            mMVPModel.setDownloadedIPEWifiIAWFilePath(null);
                    }
                }
                //clear unzipped folder
                String folderName = currentUsedIawFile.getName().split("\\.iaw")[0];
                // Removes the unzipped copy, which sits in the app folder under the file name up
                // to ".iaw". For example "/ftp/setup.iaw" gives "setup", so "<app folder>/setup"
                // is deleted. split takes a regular expression, so the dot there is escaped to
                // match only a literal dot.
                IPEUtils.getInstance().deleteFolder(IPEAppConstants.getAppFolderPath() + "/"+ folderName);
                //clear any available selection from the model to be shown
                clearCurrentUsedIAWFileFromMemory(hardware);

            }

        }else if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)){
            // OPENABK deletes its download folder on every call; the unzipped copy and the stored
            // paths are cleared only when an OpenABK file path is set.
            IPEUtils.getInstance().deleteFolder(IPEConstants.getLocalFtpOpenAbkFileFolder());
            String currentUsedIawFilePathOpenAbk = mMVPModel.getcurrentUsedOpenABKFilePath();
            if(!IPEUtils.getInstance().isStringEmpty(currentUsedIawFilePathOpenAbk)){
                File currentUsedIawFile = new File(currentUsedIawFilePathOpenAbk);
                // A name without ".iaw" is kept whole; for example, "cfg" gives the folder "cfg".
                String folderName = currentUsedIawFile.getName().split("\\.iaw")[0];
                IPEUtils.getInstance().deleteFolder(IPEAppConstants.getAppFolderPath() + "/"+ folderName);
                mMVPModel.setOpenAbkfolderPath(null);
                mMVPModel.setcurrentUsedOpenABKFilePath(null);
                //clear any available selection from the model to be shown
                clearCurrentUsedIAWFileFromMemory(hardware);
            }

        }

    }

    /**
     * Drops channel, page and signal data and both stored paths, so later checks treat the screen
     * as having no config. Only when a view is attached is the file mode recomputed from the mode
     * flags and the FTP folders, and the loader refreshed.
     */
    private void clearCurrentUsedIAWFileFromMemory(IPEAppRepo.HardwareOptions hardware) {
        if (mMVPModel != null) {
            mMVPModel.removeIPEChannelData();
            mMVPModel.removeIPEPageData();
            mMVPModel.removeSignalValueObject();
            mMVPModel.setCurrentParsedIawFilePath(null);
            mMVPModel.setCurrentUsedIAWFilePath(null);

        }
        if (mMVPView != null) {
            ConfigurationLoader.IPEFileMode ipeFileMode = getIPEFileMode(hardware);
            mMVPModel.setIPEFileMode(ipeFileMode);
            mMVPView.refreshLoader(mMVPModel.getIPEFileMode());

        }
    }




    /**
     * Offers PATH, DATE and SIZE in that order and marks the option currently stored in the model.
     */
    @Override
    public void onFileDetailsOptionClicked() {
        ArrayList<DESC_TYPE> fileDesTypes = new ArrayList<>();
        fileDesTypes.add(DESC_TYPE.PATH);
        fileDesTypes.add(DESC_TYPE.DATE);
        fileDesTypes.add(DESC_TYPE.SIZE);
        mMVPView.showFileDetailsDialogBox(fileDesTypes, mMVPModel.getFileDetailOptionSelected());
    }

    /**
     * Any description type can be passed in, despite the parameter's name. It is stored and then
     * shown.
     */
    @Override
    public void onFileDetailSelected(DESC_TYPE path) {
        if (mMVPModel != null) {
            mMVPModel.setFileDetailOptionSelected(path);
            mMVPView.showFileDetailsInView(path);
        }
    }

    /**
     * A failed hub2 unpack clears the loaded config, so the screen does not keep showing data from
     * another file.
     */
    @Override
    public void errorInUnPackingIPEhub2ConfigFile() {
        if (mMVPView != null) {
            clearCurrentUsedIAWFileFromMemory(mMVPModel.getHardwareSetting());
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    /**
     * Unlike the other unpack errors, a COMGATE failure keeps whatever config was already loaded.
     */
    @Override
    public void errorInUnPackingCOMGateConfigFile() {
        if (mMVPView != null) {
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }



    /**
     * Clears memory in the same way as the hub2 unpack error.
     */
    @Override
    public void errorInUnPackingIPEHotspotConfigFile() {
        if (mMVPView != null) {
            clearCurrentUsedIAWFileFromMemory(mMVPModel.getHardwareSetting());
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    /**
     * Clears memory in the same way as the hub2 unpack error.
     */
    @Override
    public void errorInUnPackingIPEWifiConfigFile() {
        if (mMVPView != null) {
            clearCurrentUsedIAWFileFromMemory(mMVPModel.getHardwareSetting());
            onToastMessage(mMVPView.getLocalizedFileCannotBeImportedString(), MessageDetail.MessageType.MESSAGE_ERROR);
            mMVPView.showProgress(false);
        }
    }

    /**
     * These visibility getters read the flags that updateMenuOptions last wrote to the model.
     */
    @Override
    public boolean isPlayOptionVisible() {
        return mMVPModel.isPlayOptionVisible();
    }

    @Override
    public boolean isFileDetailOptionVisible() {
        return mMVPModel.isFileDetailOptionVisible();
    }

    @Override
    public boolean isDownloadOptionVisible() {
        return mMVPModel.isDownloadOptionVisible();
    }

    @Override
    public boolean isUploadOptionVisible() {
        return mMVPModel.isUploadOptionVisible();
    }

    @Override
    public boolean isDefaultSettingsOptionVisible() {
        return mMVPModel.isDefaultSettingsOptionVisible();
    }

    @Override
    public boolean isDeleteConfigOptionVisible() {
        return mMVPModel.isDeleteConfigOptionVisible();
    }

    /**
     * Returns false rather than failing when no model is attached.
     */
    @Override
    public boolean isIPEHub2Device() {
        return mMVPModel != null ? mMVPModel.isIPEHub2Mode() : false;
    }

    @Override
    public boolean isIPEConnectDevice() {
        return mMVPModel != null ? mMVPModel.isIPEConnectMode() : false;
    }



    @Override
    public void refreshMenuOptions() {
        mMVPView.refreshOptionsMenuView();
    }

    /**
     * The password is stored in the model before unpacking or parsing starts, which then use it.
     * IPEHUB2 resumes with the status saved earlier, and any other hardware parses the encrypted
     * COMGATE file.
     */
    @Override
    public void setEncryptedConfigFilePassword(String password) {
        mMVPView.showProgress(true);
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "showPasswordDialogsetEncryptedConfigFilePassword called");
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        mMVPModel.setEncryptedConfigFilePassword(password);
        //check the device
        if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
            onUnpackEncryptedIPEHub2ConfigFile();
        } else {
            mMVPView.callParseEncryptedComgateFile(mMVPModel.getComgateIAWFilePath());
        }
    }

    /**
     * Errors from the view call are logged, not passed on.
     */
    private void onUnpackEncryptedIPEHub2ConfigFile() {
        try {
            mMVPView.unpackIPEHub2EncryptedConfigFile(encryptedConfigFilePasswordConfigStatus);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Only clears the progress indicator.
     */
    @Override
    public void onConfigurationErrorOccurred() {
        mMVPView.showProgress(false);
    }

    /**
     * Resolves the file mode. For IPEHUB2, the first set mode flag wins in the order wifi,
     * connect, hub2. Without one, the first FTP folder holding an .iaw file is used, in the order
     * hub2, connect, wifi. If none has such a file, or no view is attached, IPEhub2 is used. For
     * example, no flags, an empty hub2 folder and a connect folder holding setup.iaw give
     * IPEConnect. COMGATE, DEMO and OPENABK map to their own modes; any other value gives None.
     */
    private ConfigurationLoader.IPEFileMode getIPEFileMode(IPEAppRepo.HardwareOptions currentHardware) {
        return currentHardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2) ?
                mMVPModel.isIPEWifiMode() ? ConfigurationLoader.IPEFileMode.IPEWifi :
                        mMVPModel.isIPEConnectMode()
                                ? ConfigurationLoader.IPEFileMode.IPEConnect :
                                mMVPModel.isIPEHub2Mode()
                                        ? ConfigurationLoader.IPEFileMode.IPEhub2 : mMVPView != null ?
                                        checkIfIAWConfigFileExists(mMVPView.getIPEHub2FTPFileFolderPath())
                                                ? ConfigurationLoader.IPEFileMode.IPEhub2 : checkIfIAWConfigFileExists(mMVPView.getIPEConnectFTPFileFolderPath())
                                                ? ConfigurationLoader.IPEFileMode.IPEConnect : checkIfIAWConfigFileExists(mMVPView.getIPEWifiFTPFileFolderPath())
                                                ? ConfigurationLoader.IPEFileMode.IPEWifi : ConfigurationLoader.IPEFileMode.IPEhub2 :

                                                ConfigurationLoader.IPEFileMode.IPEhub2 : currentHardware.equals(IPEAppRepo.HardwareOptions.COMGATE)
                ? ConfigurationLoader.IPEFileMode.Comgate : currentHardware.equals(IPEAppRepo.HardwareOptions.DEMO)
                ? ConfigurationLoader.IPEFileMode.Demo : currentHardware.equals(IPEAppRepo.HardwareOptions.OPENABK)
                ? ConfigurationLoader.IPEFileMode.OpenABK: ConfigurationLoader.IPEFileMode.None;
    }


    /**
     * Sets the five menu flags (file detail, download, upload, default settings, delete) from the
     * list and the selected path, then redraws the menu. A null list clears every option, and the
     * menu is not redrawn.
     */
    private void updateMenuOptions(ArrayList<IPEFileOption> data, String selectedPath) {
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();

        if (data != null) {
            // A single entry may be the NO_FILE_FOUND placeholder, so it is checked separately
            // from longer lists.
            if (data.size() == 1) {
                IPEFileOption fileOption = data.get(0);
                if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                    // With no file on IPEHUB2, download is still offered so a config can be
                    // fetched.
                    if (fileOption.getFileType().equals(IPEFileOption.File_TYPE.NO_FILE_FOUND)) {

                        mMVPModel.setFileDetailOptionVisible(false);
                        mMVPModel.setDownloadOptionVisible(true);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(false);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    } else {
                        mMVPModel.setFileDetailOptionVisible(true);
                        mMVPModel.setDownloadOptionVisible(true);
                        // upload, default settings and delete are only offered for the selected configuration
                        if (IPEUtils.getInstance().isStringEmpty(selectedPath)) {
                            mMVPModel.setUploadOptionVisible(false);
                            mMVPModel.setDefaultSettingsOptionVisible(false);
                            mMVPModel.setDeleteConfigOptionVisible(false);
                        } else {
                            if (selectedPath.equals(fileOption.getPath())) {
                                mMVPModel.setUploadOptionVisible(true);
                                mMVPModel.setDefaultSettingsOptionVisible(true);
                                mMVPModel.setDeleteConfigOptionVisible(true);
                            } else {
                                mMVPModel.setUploadOptionVisible(false);
                                mMVPModel.setDefaultSettingsOptionVisible(false);
                                mMVPModel.setDeleteConfigOptionVisible(false);
                            }
                        }
                    }
                } else if (hardware.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                    // COMGATE never offers download, upload or delete. A real entry always gets
                    // file details and gets default settings only when it is the selected one.
                    if (fileOption.getFileType().equals(IPEFileOption.File_TYPE.NO_FILE_FOUND)) {
                        mMVPModel.setFileDetailOptionVisible(false);
                        mMVPModel.setDownloadOptionVisible(false);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(false);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    } else {
                        if (IPEUtils.getInstance().isStringEmpty(selectedPath)) {
                            mMVPModel.setFileDetailOptionVisible(false);
                            mMVPModel.setDownloadOptionVisible(false);
                            mMVPModel.setUploadOptionVisible(false);
                            mMVPModel.setDefaultSettingsOptionVisible(false);
                            mMVPModel.setDeleteConfigOptionVisible(false);
                        }else{
                            if (selectedPath.equals(fileOption.getPath())) {
                                mMVPModel.setFileDetailOptionVisible(true);
                                mMVPModel.setDownloadOptionVisible(false);
                                mMVPModel.setUploadOptionVisible(false);
                                mMVPModel.setDefaultSettingsOptionVisible(true);
                                mMVPModel.setDeleteConfigOptionVisible(false);
                            } else {
                                mMVPModel.setFileDetailOptionVisible(true);
                                mMVPModel.setDownloadOptionVisible(false);
                                mMVPModel.setUploadOptionVisible(false);
                                mMVPModel.setDefaultSettingsOptionVisible(false);
                                mMVPModel.setDeleteConfigOptionVisible(false);
                            }
                        }
                    }
                } else if(hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    // For OPENABK the list entry is not checked; the flags depend only on whether
                    // the stored OpenABK folder exists. An existing folder enables everything
                    // except file details, while a missing folder or null path leaves only
                    // download.
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "OpenAbkFolder" + mMVPModel.getopenAbkFolder());
                    if(mMVPModel.getopenAbkFolder() != null){
                        File file = new File(mMVPModel.getopenAbkFolder());
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "openAbkFolder Exists " + file.exists());
                        if (!file.exists()) {
                            mMVPModel.setFileDetailOptionVisible(false);
                            mMVPModel.setDownloadOptionVisible(true);
                            mMVPModel.setUploadOptionVisible(false);
                            mMVPModel.setDefaultSettingsOptionVisible(false);
                            mMVPModel.setDeleteConfigOptionVisible(false);

                        } else {

                            mMVPModel.setFileDetailOptionVisible(false);
                            mMVPModel.setDownloadOptionVisible(true);
                            mMVPModel.setUploadOptionVisible(true);
                            mMVPModel.setDefaultSettingsOptionVisible(true);
                            mMVPModel.setDeleteConfigOptionVisible(true);
                        }
                    }else{
                        mMVPModel.setFileDetailOptionVisible(false);
                        mMVPModel.setDownloadOptionVisible(true);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(false);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    }

                } else {
                    // DEMO and other hardware get no menu options.
                    mMVPModel.setFileDetailOptionVisible(false);
                    mMVPModel.setDownloadOptionVisible(false);
                    mMVPModel.setUploadOptionVisible(false);
                    mMVPModel.setDefaultSettingsOptionVisible(false);
                    mMVPModel.setDeleteConfigOptionVisible(false);
                }
            } else {
                // selected becomes true if any entry's path equals a non-empty selectedPath. For
                // example, selected "/c/b.iaw" with entries "/c/a.iaw" and "/c/b.iaw" gives true.
                boolean selected = false;
                for (IPEFileOption fileOption : data) {
                    if (!IPEUtils.getInstance().isStringEmpty(selectedPath) && fileOption.getPath().equals(selectedPath)) {
                        selected = true;
                    }
                }
                // IPEHUB2 enables all five options when the selected file is in the list;
                // otherwise it offers only file details and download.
                if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                    if (selected) {
                        mMVPModel.setFileDetailOptionVisible(true);
                        mMVPModel.setDownloadOptionVisible(true);
                        mMVPModel.setUploadOptionVisible(true);
                        mMVPModel.setDefaultSettingsOptionVisible(true);
                        mMVPModel.setDeleteConfigOptionVisible(true);
                    } else {
                        mMVPModel.setFileDetailOptionVisible(true);
                        mMVPModel.setDownloadOptionVisible(true);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(false);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    }
                } else if (hardware.equals(IPEAppRepo.HardwareOptions.COMGATE) || hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    if (selected) {
                        mMVPModel.setFileDetailOptionVisible(true);
                        mMVPModel.setDownloadOptionVisible(false);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(true);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    } else {
                        mMVPModel.setFileDetailOptionVisible(true);
                        mMVPModel.setDownloadOptionVisible(false);
                        mMVPModel.setUploadOptionVisible(false);
                        mMVPModel.setDefaultSettingsOptionVisible(false);
                        mMVPModel.setDeleteConfigOptionVisible(false);
                    }
                } else {
                    mMVPModel.setFileDetailOptionVisible(false);
                    mMVPModel.setDownloadOptionVisible(false);
                    mMVPModel.setUploadOptionVisible(false);
                    mMVPModel.setDefaultSettingsOptionVisible(false);
                    mMVPModel.setDeleteConfigOptionVisible(false);
                }
            }
            // Redrawing here makes the options menu reread the flags just written.
            mMVPView.refreshOptionsMenuView();
        } else {
            mMVPModel.clearAllMenuOptions();
        }
    }

    /**
     * Only the first result counts, and an empty result array is treated as denied. Other request
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_SETTINGS_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onWriteSettingsPermissionResult(true);
                } else {
                    onWriteSettingsPermissionResult(false);
                }
                break;
        }
    }

    /**
     * The view starts Wi-Fi listening whether or not permission was granted; the flag tells it
     * which case applies.
     */
    private void onWriteSettingsPermissionResult(boolean permission) {
        mMVPView.startWifiListenWithPermission(permission);
    }



    /**
     * An empty path gives false without touching the file system.
     */
    private boolean checkIfIAWConfigFileExists(String folderPath) {
        return  !IPEUtils.getInstance().isStringEmpty(folderPath) ? checkIfIAWConfigFileExists(new File(folderPath)) :
                false;

    }
    /**
     * Returns true only when the folder exists, is a directory, and listing it through the filter
     * for the "iaw" extension gives at least one entry. A null listing, which File.listFiles
     * returns on an I/O error, counts as no file. The initial true is always overwritten.
     */
    private boolean checkIfIAWConfigFileExists(File folderPath) {
        boolean iawConfigFileExists = true;
        File folder = folderPath;
        if (folder != null) {
            if (folder.exists() && folder.isDirectory()) {
                String[] extension = {"iaw"};
                File[] file = folder.listFiles(IPEUtils.getInstance().getConfigFileFilter(extension));
                if (file != null) {
                    if (file.length > 0) {
                        iawConfigFileExists = true;
                    } else {
                        iawConfigFileExists = false;
                    }
                } else {
                    iawConfigFileExists = false;
                }
            } else {
                iawConfigFileExists = false;
            }
        } else {
            iawConfigFileExists = false;
        }
        return iawConfigFileExists;
    }

    /**
     * The flags are passed in the order file list, channel detail, CAN list, channel list, which
     * differs from the order the fields are declared in.
     */
    @Override
    public void onBackPressed() {
        mMVPView.navigateBackToExistingMeasurementActivity(ConfigurationPresenterImpl.isFileListVisible, ConfigurationPresenterImpl.isChannelDetailVisible, ConfigurationPresenterImpl.isCanListVisible, ConfigurationPresenterImpl.isChannelListVisible);
    }
    /**
     * Turns off the WLAN diagnostics setting in the model before stopping observation, so it is
     * not resumed on return.
     */
    @Override
    public void onBackPressActivityClosing() {
        mMVPModel.setDiagnosticsWLANPropertiesSetting(false);
        mMVPView.stopObservingWLANProperties();
    }
    /**
     * Navigates the same way as onBackPressed.
     */
    @Override
    public void onHomeButtonPressed() {
        mMVPView.navigateBackToExistingMeasurementActivity(ConfigurationPresenterImpl.isFileListVisible, ConfigurationPresenterImpl.isChannelDetailVisible, ConfigurationPresenterImpl.isCanListVisible, ConfigurationPresenterImpl.isChannelListVisible);
    }

    /**
     * The channel list flag is always reset here. For example, (FILE_LIST_INVISIBLE,
     * CAN_LIST_VISIBLE) gives file false, CAN true and channel false. Only the file and CAN flags
     * are passed to the view.
     */
    @Override
    public void showCanList(LIST_VISIBILITY fileListVisibility, LIST_VISIBILITY canListVisibility) {
        isChannelListVisible = false;
        isFileListVisible = false;
        if(fileListVisibility==LIST_VISIBILITY.FILE_LIST_VISIBLE){
            isFileListVisible = true;
        }else{
            isFileListVisible = false;
        }
        if (canListVisibility == LIST_VISIBILITY.CAN_LIST_VISIBLE) {
            isCanListVisible = true;
        } else {
            isCanListVisible = false;
        }
        mMVPView.showCanList(isFileListVisible,isCanListVisible);
    }

    /**
     * The file list is always hidden. The CAN and channel flags change only on their explicit
     * VISIBLE or INVISIBLE values; any other value keeps the previous state. For example,
     * (FILE_LIST_VISIBLE, CHANNEL_LIST_VISIBLE) keeps the CAN flag and sets channel to true.
     */
    @Override
    public void showchannelList(LIST_VISIBILITY canListVisibility, LIST_VISIBILITY channelListVisibility) {
        isFileListVisible = false;
        if (canListVisibility == LIST_VISIBILITY.CAN_LIST_VISIBLE) {
            isCanListVisible = true;
        } else if(canListVisibility == LIST_VISIBILITY.CAN_LIST_INVISIBLE){
            isCanListVisible = false;
        }
        if (channelListVisibility == LIST_VISIBILITY.CHANNEL_LIST_VISIBLE) {
            isChannelListVisible = true;
        } else if(channelListVisibility==LIST_VISIBILITY.CHANNEL_LIST_INVISIBLE){
            isChannelListVisible = false;
        }
        mMVPView.showChannelList(isCanListVisible,isChannelListVisible);
    }

    /**
     * The three limit callbacks each show a warning with the view's localized text; the model is
     * not changed.
     */
    @Override
    public void onChannelLimitExceeded() {
        onToastMessage(mMVPView.getLocalizedChannelLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }
    @Override
    public void onYTChartLimitExceeded() {
        onToastMessage(mMVPView.getLocalizedYTChartLimitExceededWhileParsingString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }
    @Override
    public void onPageLimitExceeded() {
        onToastMessage(mMVPView.getLocalizedPageLimitExceededString(), MessageDetail.MessageType.MESSAGE_WARNING);
    }

    /**
     * OPENABK ignores parser errors here, so they neither hide progress nor show a message.
     */
    @Override
    public void onSAXParserError() {
        if (mMVPView != null && !getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
            mMVPView.showProgress(false);
            onToastMessage(mMVPView.getLocalizedSAXParserErrorString(), MessageDetail.MessageType.MESSAGE_ERROR);
        }
    }

    /**
     * Ignored while no view is attached.
     */
    @Override
    public void onCANBusSelected(int busID) {
        if (mMVPView != null) {
            mMVPView.showCANBusChannels(busID);
        }
    }

    /**
     * The model decides whether the selected view parsed. The success wording changes with wifi
     * mode, and a failure shows an error. The guard covers only the model, so an attached view is
     * assumed.
     */
    @Override
    public void ifSelectedViewParsedsuccessfully() {

        if (mMVPModel != null) {
            boolean ifDefalutViewParsed = mMVPModel.ifSelectedViewParsed();
            if (ifDefalutViewParsed) {
                onToastMessage(mMVPView.getviewSettingimportedString(mMVPModel.isIPEWifiMode()), MessageDetail.MessageType.MESSAGE_INFO);
            } else {
                onToastMessage(mMVPView.getviewSettingimportedErrorString(), MessageDetail.MessageType.MESSAGE_ERROR);

            }

        }
    }

    @Override
    public boolean isSlidePaneOpen() {
        return isSlidePaneOpen;
    }

    /**
     * Only stores the flag; nothing here reacts to it.
     */
    @Override
    public void setSlidePaneOpen(boolean open) {
        isSlidePaneOpen = open;
    }

    /**
     * Reports that no view file could be parsed; skipped without a view.
     */
    @Override
    public void onNoViewFileWarning() {
        if (mMVPView != null) {
            onToastMessage( mMVPView.getLocalizedSAXParserViewFailString(), MessageDetail.MessageType.MESSAGE_ERROR);

        }
    }

    /**
     * Returns the detail type last chosen through onFileDetailSelected.
     */
    @Override
    public DESC_TYPE getDefaultDescriptionType() {
        return mMVPModel.getFileDetailOptionSelected();
    }

    /**
     * Starts or stops WLAN property observation to match the diagnostics setting.
     */
    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean display) {
        if (display) {
           mMVPView.startObservingWLANProperties();
        } else {
            mMVPView.stopObservingWLANProperties();
        }
    }

    /**
     * A level of 0 or 1 shows the weak-signal message; 2 and above are silent.
     */
    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi) {
        if (level_rssi < 2) {
            onToastMessage(mMVPView.getLocalizedWiFiWeakRSSIString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
    }

    @Override
    public IPEAppRepo.HardwareOptions getCurrentHardwareSetting() {
        return mMVPModel.getHardwareSetting();
    }

    /**
     * Marks an OpenABK device as present and announces its name. Unlike openABKDeviceSelected, it
     * does not store the name in the model.
     */
    @Override
    public void openABKDeviceAutoSelect(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKDeviceAutoSelect");
        mMVPModel.setIsOpenABKDevice(true);
        onToastMessage(mMVPView.getLocalizedOpenABKAutoSelectDeviceString()+deviceName,  MessageDetail.MessageType.MESSAGE_INFO);
    }

    @Override
    public void openABKDeviceSelected(String deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKDeviceSelected");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPModel.setABKSelectedDevice(deviceName);
        onToastMessage(mMVPView.getLocalizedOpenABKSelectDeviceString()+deviceName, MessageDetail.MessageType.MESSAGE_INFO);
    }

    /**
     * Uses the first name without asking the user; an empty first name leaves only the
     * device-present flag set.
     */
    @Override
    public void openABKMultipleDeviceFound(String[] deviceName) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKMultipleDeviceFound");
        mMVPModel.setIsOpenABKDevice(true);
        if(!IPEUtils.getInstance().isStringEmpty(deviceName[0])){
            mMVPModel.setABKSelectedDevice(deviceName[0]);
            mMVPView.useOpenABKDevice(deviceName[0]);
        }
    }

    /**
     * Handled only while OPENABK is the chosen hardware. The connection is removed, the device is
     * marked absent, and the message is shown once until onDestroyed resets the toast-shown flag.
     */
    @Override
    public void openABKNoDeviceFound() {
        if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)){
            IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKNoDeviceFound");
            mMVPView.showProgress(false);
            onUnBindActivity();
            mMVPModel.setIsOpenABKDevice(false);
            if (!mMVPModel.getIsToastMessageShown()) {
                onToastMessage(mMVPView.getLocalizedOpenABKNoABKDeviceFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
                mMVPModel.setIsToastMessageShown(true);
            }
        }
    }

    /**
     * A null or empty list both report that no config was found. A single config is chosen
     * automatically and used together with customConfig. With several, a dialog asks the user,
     * whose answer reaches onOpenABKConfigSelectedByUser without the custom config.
     */
    @Override
    public void openABKConfigsFound(String[] configName, byte[] customConfig) {
        mMVPModel.setIsOpenABKDevice(true);


        if(configName == null){
            onToastMessage(mMVPView.getLocalizedOpenABKNoConfigFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
        }else if(configName.length == 0) {
            onToastMessage(mMVPView.getLocalizedOpenABKNoConfigFoundString(), MessageDetail.MessageType.MESSAGE_INFO);
        }else if(configName.length == 1) {
            String config = configName[0];
            mMVPModel.setABKSelectedConfig(config);
            onToastMessage(mMVPView.getLocalizedOpenABKAutoSelectConfigString()+config, MessageDetail.MessageType.MESSAGE_INFO);
            mMVPView.useOpenABKConfig(config, customConfig);
        }else {
            mMVPView.showOpenABKDialog(IPEAbkListDialog.Type.CONFIGS, configName);
        }

    }

    @Override
    public void openABKDataReceived(JSONObject data) {

    }

    /**
     * Scans every event, and when several are FormRequired the last one's StringParam wins; for
     * example, forms "A" then "B" give "B". A missing key or a non-object entry throws, ends the
     * scan, and is only logged. The form is requested only when a name was found.
     */
    @Override
    public void openABKEventReceived(JSONArray eventList) {
        try {
            IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKEventReceived");
            String formName = null;
            if(eventList != null){
                if(eventList.length() > 0){
                    IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKEventReceived events: " + eventList.toString());
                    for(int i=0; i<eventList.length(); i++){
                        JSONObject obj = (JSONObject)eventList.get(i);
                        if(obj != null){
                           if(obj.getString("EventType").equals("FormRequired")){
                               formName = obj.getString("StringParam");
                           }
                        }
                    }
                }
            }
            if(!IPEUtils.getInstance().isStringEmpty(formName)){

                mMVPView.getFormFromABKDevice(formName);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }
    /**
     * After the loss message, it reconnects straight away to the first device the view still
     * lists. An empty or null list removes the OpenABK connection, while a list whose first name
     * is empty does nothing further.
     */
    @Override
    public void openABKLost() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKLost");
        onToastMessage(mMVPView.getLocalizedOpenABKConnectionLostString(), MessageDetail.MessageType.MESSAGE_INFO);
        String[] abkDeviceList = mMVPView.getOpenABKDeviceList();

        if(abkDeviceList!=null && abkDeviceList.length > 0) {
            //select directly the first found device
            if (!IPEUtils.getInstance().isStringEmpty(abkDeviceList[0])) {
                mMVPModel.setABKSelectedDevice(abkDeviceList[0]);
                mMVPView.useOpenABKDevice(abkDeviceList[0]);
            }
        }else{
            mMVPView.removeOpenABK();
        }


    }

    /**
     * Starts the OpenABK functions again, then reports success, hides progress and closes any open
     * device or config dialog.
     */
    @Override
    public void openABKReconnected() {

        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKReconnected");
        mMVPModel.setIsOpenABKDevice(true);
        mMVPView.startOpenABKFunctions();
        onToastMessage(mMVPView.getLocalizedOpenABKSuccessfullyReconnectedString(), MessageDetail.MessageType.MESSAGE_INFO);
        mMVPView.showProgress(false);
        mMVPView.hideOpenABKDialog();
    }

    /**
     * Marks the device unavailable and starts the functions again to find one.
     */
    @Override
    public void openABKCommunicatorNotAvailableForMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKCommunicatorNotAvailableForMeasurement");
        mMVPModel.setIsOpenABKDevice(false);
        mMVPView.startOpenABKFunctions();
    }

    /**
     * Removes the OpenABK connection only when OPENABK is the chosen hardware.
     */
    @Override
    public void onUnBindActivity() {
        if(mMVPModel.getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)){
            mMVPView.removeOpenABK();
        }
    }

    /**
     * The flag is worked out from the page and channel data: true if either is null or empty, or
     * if the status is FOUND. It is written only to the trace line, and the view is asked for the
     * config in every case.
     */
    @Override
    public void openABKConfigStatusReceived(IPEFTP.CONFIG configStatus, String config, String customViewConfigPath) {
        try {
            boolean parseIAWConfigFile = false;
            if(mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null){
                if (configStatus != null) {
                    if (configStatus == IPEFTP.CONFIG.FOUND) {
                        parseIAWConfigFile = true;
                    }
                }
            }else{
                parseIAWConfigFile = true;
            }
            if(mMVPModel.getPageData() != null && mMVPModel.getPageData().size()==0) {
                parseIAWConfigFile = true;
            }
            if(mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size()==0){
                parseIAWConfigFile = true;
            }
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"openABKConfigStatusReceived get called :" +parseIAWConfigFile);
            IPELog.trace(IPETraceCategory.NORMAL,TAG,"folderPath 0  :" +customViewConfigPath);
            mMVPView.getOpenabkConfig(config, customViewConfigPath);
        }catch (Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * A Wi-Fi network change resets the OpenABK connection by removing it and starting it again;
     * other hardware ignores the change.
     */
    @Override
    public void onWifiSSIDChangeCallBack() {
        if(getCurrentHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)){
            mMVPView.removeOpenABK();
            mMVPView.startOpenABKFunctions();
        }
    }

    /**
     * An empty choice is ignored. A user-picked config is used without custom config data.
     */
    @Override
    public void onOpenABKConfigSelectedByUser(String selected){
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onOpenABKConfigSelectedByUser");
        if(!IPEUtils.getInstance().isStringEmpty(selected)){
            mMVPModel.setABKSelectedConfig(selected);
            onToastMessage(mMVPView.getLocalizedOpenABKSelectConfigString()+selected, MessageDetail.MessageType.MESSAGE_INFO);
            mMVPView.useOpenABKConfig(selected, null);
        }
    }

    /**
     * Stores and uses the chosen device; an empty choice is ignored.
     */
    @Override
    public void onOpenABKLinkSelectedDeviceByUser(String selected){
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onOpenABKLinkSelectedDeviceByUser");
        if(!IPEUtils.getInstance().isStringEmpty(selected)){
            mMVPModel.setABKSelectedDevice(selected);
            mMVPView.useOpenABKDevice(selected);
        }
    }

    /**
     * Reports that no device was chosen and then calls the empty configuration-nav handler.
     */
    @Override
    public void onOpenABKLinkDeviceNotSelectedByUser() {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "onOpenABKLinkDeviceNotSelectedByUser");
        onToastMessage(mMVPView.getLocalizedOpenABKSelectNoDeviceString(), MessageDetail.MessageType.MESSAGE_INFO);
        onConfigurationNavButtonClicked();
    }

    /**
     * The description is passed to the view even when null; only the logging is guarded.
     */
    @Override
    public void openABKFormDescriptionReceived(String formName, JSONObject description) {
        IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKFormDescriptionReceived");
        if(description!=null){
            IPELog.trace(IPETraceCategory.NORMAL,TAG, "openABKFormDescriptionReceived form description: " + description.toString());
        }

        mMVPView.parseOpenABKFormDescription(formName, description);

    }

    /**
     * The parsed form goes straight to the view, whose filled result returns through
     * onOpenABKFormDialogFilled.
     */
    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm openAbkForm) {
        mMVPView.showOpenABKForm(openAbkForm);
    }

    /**
     * Forwards the filled form to the view for submission to the device.
     */
    @Override
    public void onOpenABKFormDialogFilled(String formName, JSONObject form) {
        mMVPView.submitFilledOpenABKForm(formName, form);
    }

    /**
     * Keeps the channel detail flag the opposite of the channel list flag, so exactly one of the
     * two is true.
     */
    @Override
    public void channelDetailVisibility(boolean isChannelListViewVisible) {
        isChannelListVisible=isChannelListViewVisible;
        if(isChannelListVisible){
            isChannelDetailVisible = false;
        }else{
            isChannelDetailVisible = true;

        }
    }

    /**
     * Clears the manual-default flag before closing, so the next visit starts without it, then
     * shows the back-button message.
     */
    @Override
    public void onActivityFinish() {
        mMVPModel.setIsDefaultViewLoadedManually(false);
        onToastMessage(mMVPView.getLocalizedBackButtonMessage(), MessageDetail.MessageType.MESSAGE_INFO);
        mMVPView.onCloseOfActivity();

    }


}
