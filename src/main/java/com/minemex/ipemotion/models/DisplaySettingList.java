/*
 * Holds one section of a display-settings list: a header plus either one section string or a list
 * of item strings, depending on the constructor used.
 */
package com.minemex.ipemotion.models;

import java.util.List;

public class DisplaySettingList {

    /**
     * Values 0 to 4 match the positions of the five sections added by
     * DisplaySettingListData.getData, e.g. HARDWARE = 1 is the second entry.
     */
    public static final int DISPLAYHEADER = 0;
    public static final int HARDWARE = 1;
    public static final int CONFIGURATION = 2;
    public static final int SETTING = 3;
    public static final int EXTRA = 4;

    private String header;
    private String section;
    private List<String> displaySettingList;

    public DisplaySettingList(String header, String section) {
        this.header = header;
        this.section = section;
    }

    public DisplaySettingList(String header, List<String> displayList) {
        this.header = header;
        this.displaySettingList = displayList;
    }

    public String getHeader() {
        return header;
    }

    public String getSection() {
        return section;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Null after the (header, section) constructor; otherwise it is the caller's own list
     * reference.
     */
    public List<String> getDisplaySetting() {
        return displaySettingList;
    }
}
