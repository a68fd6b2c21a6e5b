/*
 * Drives a help screen that has three detail views, about, support and messages, chosen by list
 * position 0, 1 or 2. The constructor builds the model and passes this presenter as the model's
 * listener. The view arrives later through onViewAttached, so any method that calls mMVPView needs
 * that call first. viewType records which detail is showing and is kept while views come and go,
 * so onStart can restore the menu and highlight state. Toasts are also saved in the model as
 * message entries, which the messages detail then lists.
 */
package com.minemex.ipemotion.presenters;

import android.view.View;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.HelpModelImplementation;
import com.minemex.ipemotion.models.HelpModelInterface;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.HelpViewInterface;

import java.io.File;
import java.util.ArrayList;

public class HelpPresenterImplementation implements HelpPresenterInterface, HelpModelInterface.onHelpModelListener {

    private static final String TAG = "HelpPresenterImplementation";

    /**
     * Set once in the constructor and kept across view attachments; only attachModel replaces it.
     */
    private HelpModelImplementation mMVPModel;                  // The model
    /**
     * Null until onViewAttached runs. Only the clear-messages and log-download handlers check it
     * for null.
     */
    private HelpViewInterface mMVPView;                         // The view

    /**
     * Reset to false each time a view attaches. It only becomes true through setIsViewFinishing,
     * and onDestroyed reads it to decide whether to tear the model down.
     */
    private boolean is_Finishing = false;

    /**
     * Starts as NONE so the first onStart can tell a fresh screen from one that already showed a
     * detail.
     */
    private HelpViewInterface.DETAIL_VIEW_TYPE viewType = HelpViewInterface.DETAIL_VIEW_TYPE.NONE;

    /**
     * True only while the MESSAGES detail is shown. Set by onHelpDetailDisplayed and read by the
     * view through isClearMessagesOptionVisible.
     */
    private boolean showClearMessagesOption = false;

    public HelpPresenterImplementation() {
        // Attach the model to the presenter
        attachModel(new HelpModelImplementation(this));
    }

    public void attachModel(HelpModelImplementation model) {
        this.mMVPModel = model;
    }

    //********** BasePresenter methods Implementation **********//

    @Override
    public void onViewAttached(HelpViewInterface view) {
        mMVPView = view;
        // A newly attached view starts as not finishing, so a teardown request left over from an
        // earlier view is dropped.
        setIsViewFinishing(false);
    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onDestroyed() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "onDestroyed");
        // When the view is not finishing, the model is left alone, so its menu items and messages
        // carry over to the next attached view.
        if (isViewFinishing()) {
            mMVPModel.onDestroyed();
        }
    }

    @Override
    public void onStart() {

        // On the first start, ABOUT is chosen, shown by the view, and then given its menu and
        // highlight. On later starts the stored type only gets its menu and highlight reapplied;
        // the view is not asked to show it again.
        if (getViewType() == HelpViewInterface.DETAIL_VIEW_TYPE.NONE) {
            setViewType(HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT);
            mMVPView.showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT);
            onHelpDetailDisplayed(HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT);
        } else {

            onHelpDetailDisplayed(getViewType());
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setIsViewFinishing(boolean isFinishing) {
        this.is_Finishing = isFinishing;
    }

    @Override
    public boolean isViewFinishing() {
        return this.is_Finishing;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onFABButtonClicked(View view) {
        mMVPView.onShowSnackBar(view, "Replace with your own action", "Action", false);
    }

    @Override
    public void onSnackBarActionButtonClick() {

    }

    @Override
    public void initRecyclerViewAdapter(ArrayList<String> initElements) {
        // Copies the caller's elements into a new list, and that one list object goes to both the
        // model and the view. A null argument throws at addAll.
        ArrayList<String> items = new ArrayList<>();
        items.addAll(initElements);

        assert items != null;
        mMVPModel.setHelpActivityMenuItems(items);
        mMVPView.addItemsToRecyclerView(items);
    }

    @Override
    public void onHelpItemClicked(int clickedItemPosition) {

        // Position 0 gives ABOUT and 1 gives SUPPORT. Any other value, including negatives, gives
        // MESSAGES, and only that case passes the model's message list.
        if (clickedItemPosition == 0) {
            setViewType(HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT);
            mMVPView.showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT);
        } else if (clickedItemPosition == 1) {
            setViewType(HelpViewInterface.DETAIL_VIEW_TYPE.SUPPORT);
            mMVPView.showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE.SUPPORT);
        } else {
            setViewType(HelpViewInterface.DETAIL_VIEW_TYPE.MESSAGES);
            ArrayList<MessageDetail> messageList = mMVPModel.getMessageList();
            mMVPView.showSelectedHelpItemView(HelpViewInterface.DETAIL_VIEW_TYPE.MESSAGES, messageList);
        }
    }

    @Override
    public void getMenuDetailItemTitle(HelpViewInterface.DETAIL_VIEW_TYPE viewType) {

        // Reverses the position mapping of onHelpItemClicked. NONE stays -1 and is still sent to
        // the model. Nothing is returned here; the toolbar title changes only in the
        // onItemTitleFoundFromPosition callback.
        int position = -1;

        if (viewType == HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT) {
            position = 0;
        } else if (viewType == HelpViewInterface.DETAIL_VIEW_TYPE.SUPPORT) {
            position = 1;
        } else if (viewType == HelpViewInterface.DETAIL_VIEW_TYPE.MESSAGES) {
            position = 2;
        }

        mMVPModel.getItemTitleFromPosition(position);
    }

    @Override
    public void onHomeButtonPressed() {
        mMVPView.navigateBackToExistingMeasurementActivity();
    }

    @Override
    public void onToastMessage(String Message, MessageDetail.MessageType messageType) {
        // The message is saved in the model before the toast shows, so it appears later in the
        // messages detail.
        mMVPModel.setMessageDetail(Message, messageType);
        mMVPView.showCustomToast(Message, true);
    }

    @Override
    public void createSupportFileTaskFinished(Boolean result, File supportFile) {

        // A null result shows nothing. Success and failure are both saved as MESSAGE_INFO, and
        // only the success text uses supportFile.
        if (result != null) {
            if (result) {

                onToastMessage(mMVPView.getLocalizedSupportFileTaskFinishedSuccessString(supportFile),
                        MessageDetail.MessageType.MESSAGE_INFO);

            } else {
                onToastMessage(mMVPView.getLocalizedSupportFileTaskFinishedFailString(),
                        MessageDetail.MessageType.MESSAGE_INFO);
            }
        }
    }

    @Override
    public ArrayList<MessageDetail> getMessageList() {
        // Every path getter returns null when no model is attached, for example after
        // attachModel(null).
        return mMVPModel != null ? mMVPModel.getMessageList() : null;
    }

    @Override
    public String getCurrentUsedIAWFilePath() {
        return mMVPModel != null ? mMVPModel.getCurrentUsedIAWFilePath() : null;
    }


    @Override
    public String getComgateIAWFilePath() {
        return mMVPModel != null ? mMVPModel.getComgateIAWFilePath() : null;
    }

    @Override
    public String getOpenABKIOCFilePath() {
        return mMVPModel != null ? mMVPModel.getOpenABKIOCFilePath() : null;
    }

    @Override
    public String getIPEHUB2IAWFilePath() {
        return mMVPModel != null ? mMVPModel.getIPEHUB2IAWFilePath() : null;
    }

    @Override
    public String getIPEWifiIAWFilePath() {
        return mMVPModel != null ? mMVPModel.getIPEWifiIAWFilePath() : null;
    }

    @Override
    public String getIPEHotSpotIAWFilePath() {
        return mMVPModel != null ? mMVPModel.getIPEHotSpotIAWFilePath() : null;
    }

    @Override
    public String getDemoIAWFilePath() {
        return mMVPModel != null ? mMVPModel.getDemoIAWFilePath() : null;
    }

    @Override
    public void onHelpDetailDisplayed(HelpViewInterface.DETAIL_VIEW_TYPE view_type) {
        // Each branch sets the clear-messages flag before refreshMenuOptions, so the refreshed
        // menu reads the new value. The highlight indexes 0, 1 and 2 match the click positions.
        // NONE changes nothing.
        if (view_type == HelpViewInterface.DETAIL_VIEW_TYPE.ABOUT) {
            setShowClearMessagesOption(false);
            mMVPView.refreshMenuOptions();
            mMVPView.highLightSelectedHelpItem(0);
        } else  if (view_type == HelpViewInterface.DETAIL_VIEW_TYPE.SUPPORT) {
            setShowClearMessagesOption(false);
            mMVPView.refreshMenuOptions();
            mMVPView.highLightSelectedHelpItem(1);
        } else  if (view_type == HelpViewInterface.DETAIL_VIEW_TYPE.MESSAGES) {
            setShowClearMessagesOption(true);
            mMVPView.refreshMenuOptions();
            mMVPView.highLightSelectedHelpItem(2);
        }
    }

    @Override
    public boolean isClearMessagesOptionVisible() {
        return showClearMessagesOption;
    }

    @Override
    public void onClearMessagesButtonPressed() {
        // The model's list is cleared before the list view, so the view is not redrawn from stale
        // data.
        if (mMVPView != null) {
            mMVPModel.clearMessageList();
            mMVPView.clearMessageListView();
        }
    }

    @Override
    public void onIPEHub2LogFileDownloadStatusReceived(boolean status, String localLogPath) {

        // Starts support file creation whether status is true or false; localLogPath is not used
        // here.
        if (mMVPView != null ) {
            mMVPView.createSupportFile();
        }
    }

    @Override
    public void onItemTitleFoundFromPosition(String name) {
        // Reached through the model listener with the title the model found for the requested
        // position.
        mMVPView.changeTitleOfHelpItemDetailFragmentInCollapsibleToolbar(name);
    }


    //********** HelpPresenterImplementation methods Implementation **********//

    protected void setViewType(HelpViewInterface.DETAIL_VIEW_TYPE view_type) {
        this.viewType = view_type;
    }

    protected HelpViewInterface.DETAIL_VIEW_TYPE getViewType() {
        return this.viewType;
    }

    /**
     * Private, so only onHelpDetailDisplayed changes the flag; subclasses can only read it through
     * getShowClearMessagesOption.
     */
    private void setShowClearMessagesOption(boolean show) {
        this.showClearMessagesOption = show;
    }

    protected boolean getShowClearMessagesOption() {
        return this.showClearMessagesOption;
    }
}
