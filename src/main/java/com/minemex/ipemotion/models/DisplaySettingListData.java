/*
 * Builds a new list of five display-setting sections, taking every item label from the string
 * resources of the given Context. Each section is made with the list constructor, so getSection
 * returns null for all of them.
 */
package com.minemex.ipemotion.models;

import android.content.Context;

import com.minemex.ipemotion.R;

import java.util.ArrayList;
import java.util.List;

public final class DisplaySettingListData {
    /**
     * The Context must not be null because every label is read through context.getResources();
     * each call builds new lists.
     */
    public static List<DisplaySettingList> getData(Context context) {
        List<DisplaySettingList> list = new ArrayList<>();
        List<String> displayElementList = new ArrayList<>();
        List<String> displayHardwareList = new ArrayList<>();
        List<String> displayConfigurationList = new ArrayList<>();
        List<String> displaySettingList = new ArrayList<>();
        List<String> displayLoggingList = new ArrayList<>();


        displayElementList.add(context.getResources().getString(R.string.ytchart));
        displayElementList.add(context.getResources().getString(R.string.alpha_display));
        displayElementList.add(context.getResources().getString(R.string.led));
        displayElementList.add(context.getResources().getString(R.string.bar_graph));
        // Headers are fixed English strings rather than resources, so they stay the same whatever
        // the locale, while item labels follow the resources.
        list.add(new DisplaySettingList("DISPLAY ELEMENT", displayElementList));

        displayHardwareList.add(context.getResources().getString(R.string.disp_hardware_elmt));

        displayConfigurationList.add(context.getResources().getString(R.string.save_settings));

        // Logging and Sorting go into the EXTRA section, while signal_setting alone makes up
        // SETTING.
        displayLoggingList.add(context.getResources().getString(R.string.Logging));
        displayLoggingList.add(context.getResources().getString(R.string.Sorting));
        displaySettingList.add(context.getResources().getString(R.string.signal_setting));

        // Add order fixes each index: DISPLAY ELEMENT is 0 and these four follow as 1 to 4,
        // matching the DisplaySettingList constants, so reordering these calls breaks that match.
        list.add(new DisplaySettingList("HARDWARE", displayHardwareList));
        list.add(new DisplaySettingList("CONFIGURATION", displayConfigurationList));
        list.add(new DisplaySettingList("SETTING", displaySettingList));
        list.add(new DisplaySettingList("EXTRA", displayLoggingList));

        return list;
    }
}
