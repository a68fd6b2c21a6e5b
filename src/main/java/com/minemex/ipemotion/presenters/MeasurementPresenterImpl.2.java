package com.minemex.ipemotion.presenters;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Presenter that sits between the measurement model and view, and also receives the model's
 * config-change and signal-data callbacks.
 */
public class MeasurementPresenterImpl implements MeasurementPresenterInterface, MeasurementModelInterface.ConfigDataChangedListener, MeasurementModelInterface.SignalDataReceivedListener {

    //variable to save model object
    private MeasurementModelImpl mMVPModel;
    //variable to save view reference
    private MeasurementViewInterface mMVPView;
    //variable to show the "not connected" state only once until the connection changes
    protected boolean connectionStatus = true;
    //variable to check if wifi is enabled
    boolean isWifiEnabled = false;

    /**
     * Function called when no wifi network is connected.
     */
    @Override
    public void onNoWifiNetworkConnectedCallBack() {
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","NoWifiNetwork Connected");
        IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
        mMVPModel.setSSIDName(null);
        mMVPModel.setPasswordDialogShownInSplashScreen(false);
        // DEMO hardware skips all connection-state handling. Only the SSID and password-dialog
        // flags are reset for it.
        if (!hardware.equals(IPEAppRepo.HardwareOptions.DEMO)) {
            mMVPModel.setconnectionState(false);
            // The not-connected message is shown only while connectionStatus is true. Clearing it
            // here keeps repeated callbacks silent until it is set true again.
            if(connectionStatus){
                connectionStatus = false;
                mMVPView.showDeviceNotConnected();
                //toast to show device not connected to a network
                onToastMessage(mMVPView.getLocalizedNotConnectedToANetworkString(), MessageDetail.MessageType.MESSAGE_INFO);
            }
            // IPEHUB2 may show the dialog and toast a second time. It then tries the preferred
            // SSID if one is stored.
            if (hardware.equals(IPEAppRepo.HardwareOptions.IPEHUB2)) {
                if (IPEUtils.getInstance().isStringEmpty(mMVPModel.getSSIDName())) {
                    mMVPView.showDeviceNotConnected();
                    mMVPView.showNotConnectedDialog(true, true);
                    //toast to show device not connected to a network
                    onToastMessage(mMVPView.getLocalizedNotConnectedToANetworkString(), MessageDetail.MessageType.MESSAGE_INFO);
                }
                String preferredSSID = mMVPModel.getPreferredSSID();
                if (!IPEUtils.getInstance().isStringEmpty(preferredSSID)) {
                    connectWithPermissionToPreferredSSID(22);
                }
            } else if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                mMVPView.showDeviceNotConnected();
                mMVPView.showNotConnectedDialog(true, true);
            }
        }
    }

    /**
     * function to handle wifi device enabled
     */
    @Override
    public void onWifiDeviceEnabledCallBack() {
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","wifi enabled");
        isWifiEnabled = true;
    }

    /**
     * Function to display the toast message to the user
     */
    @Override
    public void onToastMessage(String message, MessageDetail.MessageType messageInfo) {
        // The message is stored in the model before it is shown, so the model keeps the last
        // message and its type.
        mMVPModel.setMessageDetail(message,messageInfo);
        mMVPView.showCustomToast(message,false);
    }

    /**
     * function to handle page renaming and page layout change
     */
    @Override
    public void onPageRename(IPEPageData.LAYOUT_TYPE layout_type, String pageName, String oldPageName) {
        int pageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataLinkedHashMap = mMVPModel.getPageData();
        IPEPageData pageData = pageDataLinkedHashMap.get(pageUniqueId);
        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementTypeHashMap = pageData.getVisualElementType();
        int currentYtchartsPresent = mMVPModel.getCurrentNumberOfYtCharts();
        int numberOfYtChartsArePresentInNotVisibleView = 0;
        // Runs only when the layout type actually changes. Slots the new layout cannot show are
        // emptied, and any tracking diagram removed with them is counted. For example, going to L1
        // from a layout with tracking diagrams in TWO and FOUR gives a count of 2.
        if(!layout_type.equals(pageData.getLayoutType())) {
            for (IPEPageData.LayoutIndex layoutindex : IPEPageData.LayoutIndex.values()) {
                if(visualElementTypeHashMap !=null) {
                    IPEPageData.VisualElementType visualElementType = visualElementTypeHashMap.get(layoutindex);
                    if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.TWO) || layoutindex.equals(IPEPageData.LayoutIndex.THREE) || layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                }
                            }
                        }
                    } else if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A) || layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.THREE) || layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                }
                            }
                        }
                    } else if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A) || layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
                        if (layoutindex.equals(IPEPageData.LayoutIndex.FOUR)) {
                            pageData.addVisualElement(layoutindex, null);
                            pageData.addVisualElementType(layoutindex, null);
                            if (visualElementType != null) {
                                if (visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                                    numberOfYtChartsArePresentInNotVisibleView++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Removed tracking diagrams are taken off the YT chart count, so 3 charts minus 2 hidden
        // leaves 1. A result below zero is stored as 0.
        int getTotalNumberOfCharts = currentYtchartsPresent-numberOfYtChartsArePresentInNotVisibleView;
        mMVPModel.setChartsNotVisibleInView(numberOfYtChartsArePresentInNotVisibleView);
        if(getTotalNumberOfCharts>0){
            mMVPModel.setCurrentNumberOfYtCharts(getTotalNumberOfCharts);
        }else{
            mMVPModel.setCurrentNumberOfYtCharts(0);
        }
        // The layout type is stored only after the slots are cleared, because the loop above
        // compares against the old type.
        pageData.setLayoutType(layout_type);
        pageData.setPageName(pageName);
        pageData.getVisualElement();
        mMVPModel.getChannelData();
        getDisplayPageName(pageData);
        mMVPView.onFragmentPagelayoutDisplay(pageUniqueId, layout_type);
        mMVPModel.onPageContentChange();
    }

    /**
     * function to handle new page added
     */
    @Override
    public void onNewPageAdded(IPEPageData.LAYOUT_TYPE layout_type, String pageName) {

        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onNewPageAdded");
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        IPEPageData pageData = new IPEPageData();
        pageData.setLayoutType(layout_type);
        int newPageUniqueID = getUniquePageId(mMVPModel.getPageDataKeyList());
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "onNewPageAdded :" + mMVPModel.getPageDataKeyList());
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "pageName :" + pageName);
        // A null or blank name falls back to "page-" plus the id, so id 4 gives "page-4".
        pageData.setPageName(pageName == null || pageName.trim().length() == 0 ? "page-" + newPageUniqueID : pageName);
        pageData.setLayoutType(layout_type);
        pageData.setPageUniqueIndex(newPageUniqueID);

        // The page goes into both the map and the key list. The key list order decides swipe order
        // and the "(n/total)" position.
        pageDataMap.put(newPageUniqueID, pageData);
        mMVPModel.getPageDataKeyList().add(newPageUniqueID);
        // The new page is made current before the model and view are notified, so they work with
        // it.
        mMVPModel.setCurrentVisiblePageUniqueId(newPageUniqueID);
        mMVPModel.onAdditionOfNewPage();
        mMVPView.onNewPageAdded(newPageUniqueID);
        onToastMessage(mMVPView.getLocalizedNewPageAddedString(), MessageDetail.MessageType.MESSAGE_INFO);
        IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "New Page Added Successfully");
    }

    /**
     * function to get new page unique id: the highest existing id plus one, or -1 without a key list
     */
    private int getUniquePageId(ArrayList<Integer> pageDataKeyList) {
        int uniquePageId = -1;
        if (pageDataKeyList != null) {
            int x = 0;
            // The pairwise scan finds the largest key. For keys [0, 3, 1], x becomes 3 and the new
            // id is 4, so it never equals a key still in the list. An empty list leaves x at 0 and
            // gives 1.
            for (int i = 0; i < pageDataKeyList.size() - 1; i++) {
                if (pageDataKeyList.get(i) > pageDataKeyList.get(i + 1)) {
                    if (x < pageDataKeyList.get(i)) {
                        x = pageDataKeyList.get(i);
                    }
                } else {
                    if (x < pageDataKeyList.get(i + 1)) {
                        x = pageDataKeyList.get(i + 1);
                    }
                }
            }
            // a single key is not covered by the pairwise comparison above
            if (pageDataKeyList.size() == 1 && x < pageDataKeyList.get(0)) {
                x = pageDataKeyList.get(0);
            }
            uniquePageId = x + 1;
            IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "UniquePageId " + uniquePageId);

        }
        return uniquePageId;
    }

    @Override
    public void onPageLayoutChange(int pageUniqueId) {
        int currentPageUniqueId = pageUniqueId;
        mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
        getDisplayPageName(pageData);
        mMVPView.onFragmentPagelayoutDisplay(currentPageUniqueId, pageData.getLayoutType());
        mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
    }

    @Override
    public void onPageLayoutChange() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        // A negative current id means no page is selected. It falls back to the first key and
        // stores it, so later calls use the same page.
        if (currentPageUniqueId < 0 && mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
            currentPageUniqueId = mMVPModel.getPageDataKeyList().get(0);
            mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        }
        if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() > 0) {
            IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
            if (pageData != null) {
                mMVPModel.setCurrentPageLayoutType(pageData.getLayoutType());
                getDisplayPageName(pageData);
                mMVPView.onFragmentPagelayoutDisplay(currentPageUniqueId, pageData.getLayoutType());
                mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
            }
        }
    }

    @Override
    public void onPageLayoutChangeWithUIThread() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        if (currentPageUniqueId < 0 && mMVPModel.getPageDataKeyList() != null && mMVPModel.getPageDataKeyList().size() > 0) {
            currentPageUniqueId = mMVPModel.getPageDataKeyList().get(0);
            mMVPModel.setCurrentVisiblePageUniqueId(currentPageUniqueId);
        }
        if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() > 0) {
            IPEPageData pageData = mMVPModel.getPageData().get(currentPageUniqueId);
            if (pageData != null) {
                mMVPModel.setCurrentPageLayoutType(pageData.getLayoutType());
                getDisplayPageName(pageData);
                // Same steps as onPageLayoutChange(), but the view is told through its UI-thread
                // variant.
                mMVPView.onFragmentPagelayoutDisplayFormUIThread(currentPageUniqueId, pageData.getLayoutType());
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "#### " + currentPageUniqueId + " ####");
                mMVPView.setpageIndicator(mMVPModel.getCurrentVisiblePageUniqueId());
            }
        }
    }

    // shows the page name followed by its position, e.g. "name(2/5)"
    private void getDisplayPageName(IPEPageData pageData) {
        String pageName = "";
        try {
            int totalNumberOfPages = mMVPModel.getPageDataKeyList().size();
            // The position is 1-based. An id missing from the key list gives indexOf -1, which
            // shows as "(0/total)". Any exception is logged and the name is not shown.
            int pageIndex = mMVPModel.getPageDataKeyList().indexOf(pageData.getPageUniqueIndex()) + 1;
            pageName += pageData.getPageName() + "(" + pageIndex + "/" + totalNumberOfPages + ")";
            mMVPView.showPageName(pageName);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }


    @Override
    public void getInitPageDisplayContent(int pageUniqueid) {
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","@@@@ getInitPageDisplayContent"+pageUniqueid);
        try {
            LinkedHashMap<Integer, IPEPageData> pageDisplayMap = mMVPModel.getPageData();
            LinkedHashMap<Integer, IPEChannelData> channelDisplayMap = mMVPModel.getChannelData();
            IPEPageData ipePageData = pageDisplayMap.get(pageUniqueid);
            if (ipePageData != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualElementType = ipePageData.getVisualElementType();
                HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = ipePageData.getVisualElement();
                IPELog.trace(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", "%%%#" + ipePageData.getLayoutType());
                Settings settings = getCurrentVisualElementSettings();

                // The view gets the page id before the layout is built, and onPageDisplayed runs
                // only after it.
                setMVPViewPageUniqueId(pageUniqueid);


                setDisplayOfPageLayout(pageUniqueid, ipePageData.getLayoutType(), visualElementType, visualElementMap, channelDisplayMap, settings);

                onPageDisplayed();
            }else{
                IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","@@@@ getInitPageDisplayContent pageData is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            IPELog.error(IPETraceCategory.NORMAL, "MeasurementPresenterImpl", e);
        }
    }

    @Override
    public void onPageUpload() {
        mMVPView.onFragmentCreation();
    }

    @Override
    public void onForwardSwipe() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        ArrayList<Integer> pageDataKeyList = mMVPModel.getPageDataKeyList();
        int pageIndex = pageDataKeyList.indexOf(currentPageUniqueId);
        int nextPageIndex = pageIndex + 1;
        // Moving past the last page wraps to the first. If the current id is not in the list,
        // indexOf gives -1 and the first page is chosen.
        if (nextPageIndex >= pageDataKeyList.size()) {
            nextPageIndex = 0;
        }
        int pageUniqueId = pageDataKeyList.get(nextPageIndex);
        mMVPModel.setCurrentVisiblePageUniqueId(pageUniqueId);
        mMVPView.onSwipe(pageUniqueId);
    }

    @Override
    public void onBackwardSwipe() {
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        ArrayList<Integer> pageDataKeyList = mMVPModel.getPageDataKeyList();
        int pageIndex = pageDataKeyList.indexOf(currentPageUniqueId);
        int nextPageIndex = pageIndex - 1;
        // Moving back from the first page wraps to the last.
        if (pageIndex == 0) {
            nextPageIndex = pageDataKeyList.size() - 1;
        }
        int pageUniqueId = pageDataKeyList.get(nextPageIndex);
        IPELog.trace(IPETraceCategory.NORMAL,"MeasurementPresenterImpl","### onbackward swipe"+pageDataKeyList+nextPageIndex+"pageUniqueId :"+pageUniqueId);
        mMVPModel.setCurrentVisiblePageUniqueId(pageUniqueId);
        mMVPView.onSwipe(pageUniqueId);
    }
}
