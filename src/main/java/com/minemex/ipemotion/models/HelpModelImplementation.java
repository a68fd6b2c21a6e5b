/*
 * Serves as the model behind a help screen. It keeps a growing list of menu titles and resolves a
 * position to a title, which it pushes back through the presenter instead of returning it.
 * Message-list and config-file-path requests go straight to an IPEAppRepoInteractor that the
 * constructor creates. Of the FTPEventsListener callbacks, it acts only on the hub log-file
 * download result, which it forwards to the presenter; every other callback is empty. onDestroyed
 * detaches the interactor and drops the presenter, so later title lookups or forwarded events have
 * no presenter to reach.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.presenters.HelpPresenterImplementation;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;

public class HelpModelImplementation implements HelpModelInterface, IPEAppRepoInteractor.FTPEventsListener {

    /**
     * Stays null until setHelpActivityMenuItems first receives a non-null list, which is why
     * getItemTitleFromPosition checks it for null.
     */
    protected ArrayList<String> helpMenuItemsList;
    private HelpPresenterImplementation mMVPPresenter;
    private IPEAppRepoInteractor mRepoInteractor;

    /**
     * The new interactor is given this model through setModel before it is stored in
     * mRepoInteractor.
     */
    public HelpModelImplementation(HelpPresenterImplementation helpMVPPresenterImpl) {
        mMVPPresenter = helpMVPPresenterImpl;
        IPEAppRepoInteractor appRepoInteractor = new IPEAppRepoInteractor();
        appRepoInteractor.setModel(this);
        setRepoInteractor(appRepoInteractor);
    }

    public IPEAppRepoInteractor getRepoInteractor() {
        return mRepoInteractor;
    }

    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.mRepoInteractor = repoInteractor;
    }

    @Override
    public void setHelpActivityMenuItems(ArrayList<String> menuItemList) {
        // Appends rather than replaces, so calling this twice with ["A","B"] leaves A, B, A, B. A
        // null argument is ignored, and an empty one only creates the list.
        if (menuItemList != null) {
            if (helpMenuItemsList == null) {
                helpMenuItemsList = new ArrayList<>();
            }
            helpMenuItemsList.addAll(menuItemList);
        }
    }

    @Override
    public void getItemTitleFromPosition(int position) {
        // Nothing is sent when no items are loaded. With three items, position 2 sends the third
        // title, and any position outside 0..2 makes ArrayList.get throw
        // IndexOutOfBoundsException.
        if (helpMenuItemsList != null && helpMenuItemsList.size() > 0) {
            String title = helpMenuItemsList.get(position);
            mMVPPresenter.onItemTitleFoundFromPosition(title);
        }
    }

    @Override
    public ArrayList<MessageDetail> getMessageList() {
        return mRepoInteractor.getMessageList();
    }

    @Override
    public void clearMessageList() {
        if (mRepoInteractor != null) {
            mRepoInteractor.clearMessageList();
        }
    }

    @Override
    public void onDestroyed() {
        // Asks the interactor to remove itself, then clears the presenter reference so this model
        // stops holding the presenter after teardown.
        if (mRepoInteractor != null) {
            mRepoInteractor.removeRepoInteractor(mRepoInteractor);
        }
        mMVPPresenter = null;
    }

    @Override
    public void setMessageDetail(String msg, MessageDetail.MessageType type) {
        mRepoInteractor.setMessageDetail(msg, type);
    }

    /**
     * Each path getter below delegates to a differently named interactor method, for example
     * getOpenABKIOCFilePath to getOpenAbkIocConfigFilePath.
     */
    public String getCurrentUsedIAWFilePath() {
        return mRepoInteractor.getCurrentUsedIAWFilePath();
    }

    public String getComgateIAWFilePath() {
        return mRepoInteractor.getComgateIAWFilePath();
    }

    public String getOpenABKIOCFilePath() {
        return mRepoInteractor.getOpenAbkIocConfigFilePath();
    }
    public String getIPEHUB2IAWFilePath() {
        return mRepoInteractor.getDownloadedIPEHub2ConfigFilePath();
    }

    public String getIPEWifiIAWFilePath() {
        return mRepoInteractor.getDownloadedIPEWIFIConfigFilePath();
    }

    public String getIPEHotSpotIAWFilePath() {
        return mRepoInteractor.getDownloadedIPEHotSpotConfigFilePath();
    }

    public String getDemoIAWFilePath() {
        return mRepoInteractor.getDEMOFilePath();
    }

    /**
     * From here on the listener callbacks have empty bodies, so device discovery, config download,
     * unpacking, encryption and upload events change nothing in this model.
     */
    @Override
    public void onIPEDeviceFound(boolean isIPEHub2, boolean isIPEHotSpot, boolean isIPEWifi, boolean isConnectionError) {

    }

    @Override
    public void onHotSpotConfigFileDownloadStatus(IPEFTP.CONFIG configFileType, String filePath, boolean status) {

    }

    @Override
    public void onHub2ConfigFileDownloadStatus(IPEFTP.CONFIG configFileType, String filePath, boolean status) {

    }

    @Override
    public void onIPEWIfiIPAddressFileDownload() {
    }

    @Override
    public void onIPEWIFIConfigFileDownloadStatus(IPEFTP.CONFIG configFileType, String filePath, boolean configFileDownloadStatus) {

    }

    @Override
    public void onIPEhub2ConfigFileUnpacked(String downloadedIPEHub2ConfigFilePath, IPEFTP.CONFIG configStatusType) {
    }

    @Override
    public void onOpenAbkConfigFileUnpacked(String downloadedOpenAbkConfigFilePath, IPEFTP.CONFIG configStatusType) {

    }

    @Override
    public void encryptedConfigFileFound(String downloadedIPEHub2ConfigFilePath, IPEFTP.CONFIG configStatusType) {

    }

    @Override
    public void onConfigFileEncryptedWrongPassword() {

    }

    @Override
    public void onConfigFileEncryptedCorrupted() {

    }

    @Override
    public void onComgateUnpackedConfigFile(String unpackedConfigFolderPath) {

    }

    @Override
    public void encryptedComgateFileFound(String downloadedIPEHub2ConfigFilePath) {

    }

    @Override
    public void onIPEhotspotConfigFileUnpacked(String ipeHub2ConfigFolderPath, IPEFTP.CONFIG configStatusType) {

    }

    @Override
    public void onIPEWifiConfigFileUnpacked(String downloadedIPEWifiConfigFilePath, IPEFTP.CONFIG configStatusType) {

    }

    @Override
    public void onChangeInIAWUploadStatus(boolean iawFileUploadSuccess) {

    }

    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean downloadSuccess, String localLogFilePath) {
        // Relays the download outcome and local path to the presenter unchanged.
        mMVPPresenter.onIPEHub2LogFileDownloadStatusReceived(downloadSuccess, localLogFilePath);
    }

    @Override
    public void onConfigurationErrorOccurred() {

    }

    @Override
    public void onSaveViewRunning(boolean isRunning) {

    }

    @Override
    public void errorInUnPackingIPEhub2ConfigFile(String downloadedIPEHub2ConfigFilePath) {

    }

    @Override
    public void errorInUnPackingCOMGateConfigFile(String getDownloadedIPEComgateConfigFilePath) {

    }

    @Override
    public void errorInUnPackingIPEHotspotConfigFile(String getDownloadedIPEHotspotConfigFilePath) {

    }

    @Override
    public void errorInUnPackingIPEWifiConfigFile(String getDownloadedIPEWifiConfigFilePath) {
    }
}
