/*
 * Declares what a display settings screen must offer: setters that mirror option states into check
 * boxes, list access, navigation, toasts and fragment switching.
 */
package com.minemex.ipemotion.views;

import android.os.Bundle;

import com.minemex.ipemotion.models.DisplaySettingList;
import com.minemex.ipemotion.presenters.DisplaySettingPresenterImpl;

import java.util.List;

public interface DisplaySettingViewInterface {

    void openSystemWifiSettings();

    String getLocalizedConnectedToString();

    void setDemoCheckState(boolean demo_flag);

    void setXYChartUnitCheckedState(boolean xy_selected);

    void setYTChartUnitCheckedState(boolean yt_selected);

    /**
     * Receives a list of DisplaySettingList items; getDisplaySettingListFromView is the matching
     * read back from the view.
     */
    void getDisplaySettingList(List<DisplaySettingList> stringList);

    void setIPEhub2CheckState(boolean ipEhub2_flag);

    void setOBDCheckState(boolean obd_flag);

    void navigateBackToExistingMeasurementActivity();

    void setOpenABKCheckState(final boolean openABK_flag);
    void setXYChartLegendCheckedState(boolean xy_selected);

    void setYTChartLegendCheckedState(boolean yt_selected);

    void setLEDUnitCheckedState(boolean selected);

    void setBarChartUnitCheckedState(boolean selected);

    void setAlphaNumericUnitCheckedState(boolean selected);

    void setLoggingNormalCheckState(boolean flag);
    void setLoggingExtendedCheckState(boolean flag);

    /**
     * Takes the Comgate flag, the address text and the WIFI flag, in that order.
     */
    void setComgateIPAddress(boolean ipeComgate_flag, String ipText, boolean ipeWIFI_flag);

    void setDisplaySetting(Bundle bundle);

    void setComgateCheckState(boolean ipeComgate_flag);

    List<DisplaySettingList> getDisplaySettingListFromView();

    void onItemSelected(int i);

    void refreshMenuOptions();

    void showCustomToast(String s, boolean b);

    void navigateToConfigurationActivity();

    /**
     * The fragment is chosen by the presenter's SELECTED_ITEM value.
     */
    void showFragment(DisplaySettingPresenterImpl.SELECTED_ITEM selectedItem);
}
