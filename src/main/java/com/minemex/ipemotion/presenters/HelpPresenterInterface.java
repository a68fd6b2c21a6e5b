/*
 * Sets out the contract between the help screen's view and its presenter, typed to
 * HelpViewInterface through BasePresenter. The methods fall into four groups: lifecycle and
 * finishing-state calls, user events such as item clicks and the home, FAB and clear-messages
 * buttons, callbacks when support-file creation or log download finishes, and getters for the
 * paths of several configuration files.
 */
package com.minemex.ipemotion.presenters;

import android.view.View;

import com.minemex.ipemotion.base.BasePresenter;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.HelpViewInterface;

import java.io.File;
import java.util.ArrayList;

public interface HelpPresenterInterface extends BasePresenter<HelpViewInterface> {

    void onStart();

    void onResume();

    boolean isViewFinishing();

    void setIsViewFinishing(boolean isFinishing);

    void onBackPressed();

    void onFABButtonClicked(View view);

    void onSnackBarActionButtonClick();

    void onHomeButtonPressed();

    void initRecyclerViewAdapter(ArrayList<String> items);

    ArrayList<MessageDetail> getMessageList();

    /**
     * Takes the position in the help item list; the detail shown follows from that index.
     */
    void onHelpItemClicked(int clickedItemPosition);

    void onHelpDetailDisplayed(HelpViewInterface.DETAIL_VIEW_TYPE view_type);

    void getMenuDetailItemTitle(HelpViewInterface.DETAIL_VIEW_TYPE viewType);

    void onToastMessage(String Message, MessageDetail.MessageType messageType);

    /**
     * result is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    void createSupportFileTaskFinished (Boolean result, File supportFile);

    boolean isClearMessagesOptionVisible();

    void onClearMessagesButtonPressed();

    void onIPEHub2LogFileDownloadStatusReceived(boolean status, String localLogPath);

    String getCurrentUsedIAWFilePath();

    String getComgateIAWFilePath();

    String getOpenABKIOCFilePath();

    String getIPEHUB2IAWFilePath();

    String getIPEWifiIAWFilePath();

    String getDemoIAWFilePath();

    String getIPEHotSpotIAWFilePath();
}
