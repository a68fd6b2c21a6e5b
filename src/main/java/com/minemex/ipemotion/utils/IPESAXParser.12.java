package com.minemex.ipemotion.utils;
import android.util.Xml;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the current page and channel setup from the repo as an indented UTF-8 XML saved-view
 * file.
 */
public class IPESAXParser {

    private boolean hasVisualElementTagAdded = false;

    /**
     * Returns true only after the whole document is written and the stream is closed. Missing page
     * or channel data, a stream that cannot be opened, or any exception during writing all return
     * false.
     */
    public boolean createSavedViewFile(File xmlFile) {
        XmlSerializer serializer;
        FileOutputStream fileos;
        boolean isCreationCompleted = false;
        IPEAppRepo.HardwareOptions hardware = getRepoInteractor().getHardwareSetting();
        try {
            // Stays null unless the hardware is openABK and a communicator exists. In that case
            // the CheckSum element is written empty.
            String mCheckSum_openABK = null;
            if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                AbkCommunicator ABKCommObj = getRepoInteractor().getABKCommunicator();
                if (ABKCommObj != null) {
                    mCheckSum_openABK = ABKCommObj.getCustomViewConfigMD5();
                }
            }
            LinkedHashMap<Integer, IPEChannelData> mChannelData = getRepoInteractor().getIPEChannelData();
            // Without at least one page and non-null channel data, no file is created or changed.
            if ((getRepoInteractor().getIPEPageData() != null) &&
                    (getRepoInteractor().getIPEPageData().size() > 0) && (mChannelData != null)) {
                // If the file already exists, the output stream below truncates it, so old content
                // is replaced.
                xmlFile.createNewFile();
                IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "created new saved view file ");
                try {
                    fileos = new FileOutputStream(xmlFile);
                } catch (FileNotFoundException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", "can't create FileOutputStream: ", e);
                    return isCreationCompleted;
                }
                serializer = Xml.newSerializer();
                serializer.setOutput(fileos, "UTF-8");
                serializer.startDocument(null, true);
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "IPEmotionXmlFile");
                serializer.attribute(null, "version", "1.2");
                if (hardware.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                    serializer.startTag(null, "Hardware");
                    serializer.attribute(null, "version", "1");
                    serializer.text("openABK");
                    serializer.endTag(null, "Hardware");
                    serializer.startTag(null, "CheckSum");
                    if (mCheckSum_openABK != null) {
                        serializer.text(mCheckSum_openABK);
                    }
                    serializer.endTag(null, "CheckSum");
                }
                // ComgateIP is only written for XCP files on hotspot or Wi-Fi devices.
                if (getRepoInteractor().isXCPFile()) {
                    if (getRepoInteractor().isIPEhotSpotDevice() || getRepoInteractor().isIPEWifiDevice()) {
                        serializer.startTag(null, "ComgateIP");
                        serializer.text(getRepoInteractor().getXCPIPAddress());
                        serializer.endTag(null, "ComgateIP");
                    }
                }
                // Pages are written in key-list order, and each key is looked up in the page map.
                // A key with no page entry throws, and the outer catch turns that into a false
                // result.
                ArrayList<Integer> pagesKeyList = getRepoInteractor().getIPEPageDataKeyList();
                if (pagesKeyList != null) {
                    for (int pageUniqueId : pagesKeyList) {
                        IPEPageData mIPEPageData = getRepoInteractor().getIPEPageData().get(pageUniqueId);
                        // Any layout type not matched below is saved as singleSide.
                        String visualLayout = "singleSide";
                        IPEPageData.LAYOUT_TYPE layout_Type = mIPEPageData.getLayoutType();
                        if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
                            visualLayout = "singleSide";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
                            visualLayout = "twoSide";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
                            visualLayout = "twoBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
                            visualLayout = "oneTopTwoBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
                            visualLayout = "twoTopOneBottom";
                        } else if (layout_Type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
                            visualLayout = "fourSide";
                        }
                        serializer.startTag(null, "Page");
                        serializer.startTag(null, "index");
                        serializer.attribute(null, "type", "Int");
                        serializer.text(String.valueOf(pageUniqueId));
                        serializer.endTag(null, "index");
                        serializer.startTag(null, "Name");
                        serializer.text(mIPEPageData.getPageName());
                        serializer.endTag(null, "Name");
                        serializer.startTag(null, "LayoutType");
                        serializer.text(visualLayout);
                        serializer.endTag(null, "LayoutType");
                        if (mIPEPageData.getVisualElementType() != null
                                && mIPEPageData.getVisualElementType().size() > 0) {
                            Set<IPEPageData.LayoutIndex> keys =
                                    mIPEPageData.getVisualElementType().keySet();
                            if (keys != null && keys.size() > 0) {
                                for (IPEPageData.LayoutIndex layoutIndex : keys) {
                                    serializer.startTag(null, "LayoutArea");
                                    serializer.startTag(null, "Position");
                                    // Position is one-based in the file, so layout index 0 is
                                    // written as 1.
                                    serializer.text(String.valueOf(layoutIndex.getIndex() + 1));
                                    serializer.endTag(null, "Position");
                                    // The flag is cleared before each layout area so one area's
                                    // visuals do not carry over to the next.
                                    hasVisualElementTagAdded = false;
                                    getPageVisuals(serializer, mChannelData, mIPEPageData, layoutIndex);
                                    serializer.endTag(null, "LayoutArea");
                                }
                            }
                        }
                        serializer.endTag(null, "Page");
                    }
                }
                serializer.endTag(null, "IPEmotionXmlFile");
                serializer.endDocument();
                serializer.flush();
                fileos.close();
                isCreationCompleted = true;
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
        }
        return isCreationCompleted;
    }

    /** Number of view areas for a layout key, 0 for an unknown key. */
    private int getNumberOfViewArea(String key) {
        int areaSize = 0;
        // Names are matched ignoring case. singleSideCyclic also counts as one area, although the
        // writer above never produces it. A null key throws.
        if (key.equalsIgnoreCase("singleSide") || key.equalsIgnoreCase
                ("singleSideCyclic")) {
            areaSize = 1;
        } else if (key.equalsIgnoreCase("twoSide") || key.equalsIgnoreCase
                ("twoBottom")) {
            areaSize = 2;
        } else if (key.equalsIgnoreCase("twoTopOneBottom") || key.equalsIgnoreCase
                ("oneTopTwoBottom")) {
            areaSize = 3;
        } else if (key.equalsIgnoreCase("fourSide")) {
            areaSize = 4;
        }
        return areaSize;
    }
}
