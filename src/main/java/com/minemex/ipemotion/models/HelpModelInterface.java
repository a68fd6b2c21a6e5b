/*
 * Declares what a help-screen model offers: menu-item storage and lookup, message-list access,
 * teardown and the paths of config files in use.
 */
package com.minemex.ipemotion.models;

import com.minemex.ipemotion.utils.MessageDetail;

import java.util.ArrayList;

public interface HelpModelInterface {
    void setHelpActivityMenuItems(ArrayList<String> itemList);

    /**
     * Returns void, so the title must arrive by callback, such as onItemTitleFoundFromPosition.
     */
    void getItemTitleFromPosition(int position);

    void onDestroyed();

    void setMessageDetail(String msg, MessageDetail.MessageType type);

    ArrayList<MessageDetail> getMessageList();

    void clearMessageList();

    String getCurrentUsedIAWFilePath();
    String getOpenABKIOCFilePath();
    String getComgateIAWFilePath();
    String getIPEHUB2IAWFilePath();
    String getIPEWifiIAWFilePath();
    String getIPEHotSpotIAWFilePath();
    String getDemoIAWFilePath();

    interface onHelpModelListener {
        void onItemTitleFoundFromPosition(String title);
    }
}
