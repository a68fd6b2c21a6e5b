/*
 * Declares what the help screen offers: building a support file, snack bars and toasts, and
 * showing one help item's detail, optionally with messages.
 */
package com.minemex.ipemotion.views;

import android.view.View;

import com.minemex.ipemotion.utils.MessageDetail;

import java.io.File;
import java.util.ArrayList;

public interface HelpViewInterface {

    /**
     * NONE is available alongside the three content kinds.
     */
    enum DETAIL_VIEW_TYPE {
        ABOUT,
        SUPPORT,
        MESSAGES,
        NONE
    }

    void createSupportFile();

    void onShowSnackBar(View view, String messageString, String actionString, boolean newLoggingSyncFlag);

    String getLocalizedSupportFileTaskFinishedSuccessString(File logFile);

    String getLocalizedSupportFileTaskFinishedFailString();

    void refreshMenuOptions();

    void highLightSelectedHelpItem(int position);

    /**
     * Overloaded: this form also hands over a list of MessageDetail entries, while the other takes
     * only the view type.
     */
    void showSelectedHelpItemView(DETAIL_VIEW_TYPE viewType, ArrayList<MessageDetail> messageDetails);

    void showSelectedHelpItemView(DETAIL_VIEW_TYPE viewType);

    void navigateBackToExistingMeasurementActivity();

    void showCustomToast(String message, boolean result);

    void clearMessageListView();

    void addItemsToRecyclerView(ArrayList<String> paths);

    void changeTitleOfHelpItemDetailFragmentInCollapsibleToolbar(String enName);
}
