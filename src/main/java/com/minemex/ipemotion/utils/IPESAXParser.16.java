package com.minemex.ipemotion.utils;

import android.graphics.Color;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.gardenia.androidabk.abkAdapter.ConfigIsLockedException;
import com.gardenia.androidabk.abkAdapter.UnknownConfigException;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEXCPChannelData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.xml.sax.SAXException;

public class IPESAXParser {

    private Header mHeader = null;
    private IPESAXParserListener mCallback;
    private Interface mInterface;
    private boolean hasIOCFile, hasIACFile;
    private LinkedHashMap<Integer, IPEAppRepo.CAN_NODE> canNodes;
    public interface IPESAXParserListener {
        void parseOfViewFileError();
        void applyIPEXMLFileSuccess(String openABKConfig,boolean isParsing, boolean isDefaultConfig, boolean ifABKDefaultPresent);
        void onChannelLimitExceeded();
        void onYTChartLimitExceeded();
        void onXYChartLimitExceeded();
        void onPageLimitExceeded();
        void onSAXParserError();
        void noViewFileWarning();
    }

    /**
     * Resolves the channel id for a key of a saved view file.
     * Keys of the form "name;...;index" are matched by index first and fall back to the name;
     * other keys are matched by name only.
     */
    private int getChannelIdFromOldSavedViewFile(String oldChannelNameKey) {
        boolean isOldSavedViewParse = true, isAlreadyMatchedIndexInSavedView = false;
        String channelName = null, currentChannelName = null;
        int channelId = -1;
        int oldChannel_Index;
        if(oldChannelNameKey.contains(";")) {
            isOldSavedViewParse = false;
            // Keys with a separator need at least three fields, with an integer in the third.
            // split drops trailing empty fields, so "name;x;" yields only two.
            String[] oldChannelKeys = oldChannelNameKey.split(";");
            channelName = oldChannelKeys[0];
            oldChannel_Index = Integer.valueOf(oldChannelKeys[2]);
            channelId = getNewChannelIdFromOldIndexInSavedView(oldChannel_Index);
            if(channelId!=-1){
                currentChannelName = getPreviousVersionChannelName(getChannelData().get(channelId).getCanSignalName());
                if(matchCharacterSequenceWithAnotherSequence(channelName, currentChannelName)){
                    isAlreadyMatchedIndexInSavedView=true;
                }
            }
         }else{
                channelName = oldChannelNameKey;
            }
        // The name lookup runs for plain keys and whenever the index found no channel or found one
        // with another name. Its result replaces the index result, so -1 means neither matched.
        if(isOldSavedViewParse || !isAlreadyMatchedIndexInSavedView){
            channelId = getChannelUniqueIdFromChannelNameInSavedView(channelName);
        }
        return channelId;
    }

    private int getChannelUniqueIdFromChannelNameInSavedView(String channelName) {
        int returnValue = -1;
        if (getChannelData() != null && !IPEUtils.getInstance().isStringEmpty(channelName)) {
            // Returns the first channel in key order whose converted name matches. Entries with no
            // data or an empty name are skipped, and an empty name or no channel data gives -1.
            for (int channelId : getChannelData().keySet()) {
                boolean isMatchedChannelNameFound = false;
                IPEChannelData channelData = getChannelData().get(channelId);
                if (channelData != null) {
                    String currentChannelName = channelData.getCanSignalName();
                    if (!IPEUtils.getInstance().isStringEmpty(currentChannelName)) {
                        currentChannelName = getPreviousVersionChannelName(currentChannelName);
                        isMatchedChannelNameFound = matchCharacterSequenceWithAnotherSequence(channelName, currentChannelName);
                    }
                }
                // if MatchChannel Name is found no need to continue
                if (isMatchedChannelNameFound) {
                    returnValue = channelId;
                    break;
                }
            }
        }
        return returnValue;
    }
    private int getNewChannelIdFromOldIndexInSavedView(int oldIndex) {
        int returnValue = -1;
        if (getChannelData() != null) {
            // Returns oldIndex itself when it is a channel id, otherwise -1.
            for (int channelId : getChannelData().keySet()) {
                if(channelId == oldIndex) {
                    returnValue = channelId;
                   break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Only the current name is converted, e.g. "a;b:c" becomes "a,b_c", and saved keys are
     * compared against this form.
     */
    private String getPreviousVersionChannelName(String channelNameWithSeparator) {
        String channelNameWithOutSeparator = channelNameWithSeparator;
        if (channelNameWithOutSeparator.contains(";"))
            channelNameWithOutSeparator = channelNameWithOutSeparator.replace(";", ",");
        if (channelNameWithOutSeparator.contains(":"))
            channelNameWithOutSeparator = channelNameWithOutSeparator.replace(":", "_");

        return channelNameWithOutSeparator;
    }

    private int getColorFromHexString(String hex) {
        int mred = 0, mblue = 0, mgreen = 0;
        if (hex != null) {
            // Accepts "#FF8000" or "FF8000", giving rgb(255, 128, 0); a null string or any other
            // length gives black.
            String hexa = hex.trim().replace("#", "");
            if (hexa.length() == 6) {
                try {
                    mred = Integer.parseInt(hexa.substring(0, 2), 16);
                    mgreen = Integer.parseInt(hexa.substring(2, 4), 16);
                    mblue = Integer.parseInt(hexa.substring(4, 6), 16);
                } catch (NumberFormatException e) {
                    IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
                }
            }
        }
        return Color.rgb(mred, mgreen, mblue);
    }

    public void addCANNodeIndex(int canNodeIndex) {
        if (canNodes == null) {
            canNodes = new LinkedHashMap<Integer, IPEAppRepo.CAN_NODE>();
        }
       // Only indices 1 and 2 are stored; other values are ignored, though the map is still
       // created.
       if(canNodeIndex == 1) {
            canNodes.put(canNodeIndex, IPEAppRepo.CAN_NODE.CAN1);
       } else if(canNodeIndex == 2) {
           canNodes.put(canNodeIndex, IPEAppRepo.CAN_NODE.CAN2);
       }
    }

    /**
     * Null until addCANNodeIndex has run once.
     */
    public LinkedHashMap<Integer, IPEAppRepo.CAN_NODE> getCANNodeIndicesMap() {
        return canNodes;
    }
    private class SAXVersionException extends SAXException {
        public SAXVersionException() {
            super("Version Exception");
        }
    }



    private void clearAppImportHeaderData() {
        mHeader = null;
        // The map is cleared in place, so a map obtained earlier from getCANNodeIndicesMap is
        // emptied too.
        if (canNodes != null) {
            canNodes.clear();
        }
    }

    public void setAppImportHeader(Header header) {
        // Replacing the header also drops the CAN nodes gathered for the previous one.
        clearAppImportHeaderData();
        this.mHeader = header;
    }

    private class XCPChannelToBeRead {
        private IPEXCPChannelData.DAQListType daqList = IPEXCPChannelData.DAQListType.NONE;
        private long channelId = -1L;

        public XCPChannelToBeRead(IPEXCPChannelData.DAQListType daqListName, long channel_id) {
            daqList = daqListName;
            channelId = channel_id;
        }

        public long getChannelId() {
            return channelId;
        }

        public IPEXCPChannelData.DAQListType getDaqList() {
            return daqList;
        }
    }

    private class ChannelToBeRead {
        private String networkName = null;
        private String nodeName;
        private String canIdNames;
        private long canID;
        private String channelName = null;
        private String originalChannelName = null;

        public ChannelToBeRead(String networkName, String nodeName, String canIdNames, long canID, String channel_Name, String originalChannelName) {
            this.networkName = networkName;
            this.nodeName = nodeName;
            this.canIdNames = canIdNames;
            this.channelName = channel_Name;
            this.originalChannelName = originalChannelName;
            this.canID = canID;
        }

    }

    public class Interface {
        private int index;
        private String filename;

        public int getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getFilePath() {
            return filename;
        }

        public void setFilePath(String filename) {
            this.filename = filename;
        }

    }

    private enum LAYOUT_STYLE {
        LAYOUT_TYPE_GRID,
        LAYOUT_TYPE_FREE
    }


    public class Header {
        private boolean hasIOCFile;
        private boolean is_XCPFile = false, hasIACFile = false;
        private String IOCFileName = null, IACFileName = null, HeaderFileName = null;
        private ArrayList<Interface> interfacesList;

        public void addInterface(Interface mInterface) {
            if (interfacesList == null) {
                interfacesList = new ArrayList<Interface>();
            }
            interfacesList.add(mInterface);
        }

        public ArrayList<Interface> getInterface() {
            // Null, not an empty list, until an interface has been added.
            return (interfacesList != null) ? interfacesList : null;
        }

        public void setIsXCPFile(boolean isXCPFile) {
            is_XCPFile = isXCPFile;
        }

        public boolean isXCPFile() {
            return is_XCPFile;
        }

        public boolean hasIOCFile() {
            return hasIOCFile;
        }

        public void setHasIOCFile(boolean hasIOCFile) {
            this.hasIOCFile = hasIOCFile;
        }

        public boolean hasIACFile() {
            return hasIACFile;
        }

        public void setHasIACFile(boolean hasIACFile) {
            this.hasIACFile = hasIACFile;
        }

        public void setIOCFilePath(String IOCFilePath) {
            this.IOCFileName = IOCFilePath;
        }

        public String getIOCFilePath() {
            return IOCFileName;
        }

        public void setIACFilePath(String iacFilePath) {
            this.IACFileName = iacFilePath;
        }

        public String getIACFilePath() {
            return IACFileName;
        }

        public void setHeaderFilePath(String headerFilePath) {
            this.HeaderFileName = headerFilePath;
        }

        public String getHeaderFilePath() {
            return HeaderFileName;
        }
    }

    private static class Coordinates implements Comparable<Coordinates> {
        double coord_X;
        double coord_Y;

        /**
         * Unboxing throws NullPointerException for a null x or y.
         */
        public Coordinates(Double x, Double y) {
            this.coord_X = x.doubleValue();
            this.coord_Y = y.doubleValue();
        }

        public double getCoordinateX() {
            return coord_X;
        }

        public double getCoordinateY() {
            return coord_Y;
        }

        // Orders by Y first and then by X; never returns 0
        public int compareTo(Coordinates o) {
            double X = o.getCoordinateX();
            double Y = o.getCoordinateY();
            if (coord_Y < Y && coord_X < X)
                return -1;
            if (coord_Y < Y && coord_X == X)
                return -1;
            if (coord_Y == Y && coord_X < X)
                return -1;
            if (coord_Y < Y && coord_X > X)
                return -1;
            return 1;
        }
    }

    private void setDefaultConfig(boolean isdefaultconfig) {
        getRepoInteractor().setIsDefaultViewLoadedManually(isdefaultconfig);
    }

    public void getOpenABKCommunicatorChannelData(String openABKConfig, String openABKConfigName, boolean isDefaultView) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "getOpenABKCommunicatorChannelData");
        setDefaultConfig(isDefaultView);
        long openABKCanId = 1L;
        int i = 0;
        LinkedHashMap<String, AbkSignal> abkSignalsMap = null;
        try {
            clearAbkChannelData();
            clearabkChannelDataObjectWithCANIndexKey();
            clearViewData();
            clearSignalValueObjectMap();
            AbkCommunicator abkCom = getRepoInteractor().getABKCommunicator();
            if (i == 0) {
                abkSignalsMap = new LinkedHashMap<String, AbkSignal>();
            } else {
                abkSignalsMap.clear();
            }
            if (abkCom != null) {
                if (openABKConfig != null) {
                    // The preset must come before getUsedSignals so that the signals read belong
                    // to the requested config. A null config reads the signals of whatever config
                    // is current.
                    abkCom.presetConfig(openABKConfig);
                }
                abkSignalsMap.putAll(abkCom.getUsedSignals());
                Iterator<Map.Entry<String, AbkSignal>> signalIterator = abkSignalsMap.entrySet().iterator();
                // Ids start at 0 and follow the iteration order of getUsedSignals, which the
                // LinkedHashMap keeps. Every call restarts at 0 because the channel data was
                // cleared above.
                int uniqueChannelId = 0;
                LinkedHashMap<Long, ArrayList<Integer>> canIDMap = new LinkedHashMap<Long, ArrayList<Integer>>();
                ArrayList<Integer> channelIdList = new ArrayList<Integer>();
                while (signalIterator.hasNext()) {
                    AbkSignal signal = signalIterator.next().getValue();
                    IPEChannelData channelData = new IPEChannelData();
                    channelData.setUniqueChannelId(uniqueChannelId);
                    // Every signal shares CAN id 1, so canIDMap ends with one entry holding all
                    // channel ids, registered under the CAN1 node.
                    channelData.setCAN_ID(openABKCanId);
                    channelData.setCanSignalName(signal.getName());
                    channelData.setChannelUnit(signal.getUnit());
                    channelData.setCanComment(signal.getComment());
                    channelData.setFactor((float) signal.getFactor());
                    channelData.setOffset((float) signal.getOffset());
                    channelData.setPhysicalMax(signal.getRangeMax());
                    channelData.setPhysicalMin(signal.getRangeMin());
                    addAbkChannelData(uniqueChannelId, channelData);
                    channelIdList.add(uniqueChannelId);
                    IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "Channel Name :  " + signal.getName());
                    uniqueChannelId++;
                }
                canIDMap.put(openABKCanId, channelIdList);
                // The channel data is keyed by the CAN1 node id, so lookups by any other node find
                // nothing for OpenABK signals.
                addAbkChannelDataObjectWithCANIndexKey(IPEAppRepo.CAN_NODE.CAN1.getNodeId(), canIDMap);
                IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "ABK_SIGNALS_MAP :  " + abkSignalsMap);
                getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            }
        } catch (ConfigIsLockedException | UnknownConfigException e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            if (abkSignalsMap != null) {
                abkSignalsMap.clear();
            }
            getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, "IPESAXParser", e);
            if (abkSignalsMap != null) {
                abkSignalsMap.clear();
            }
            getRepoInteractor().setABKSignalsMap(abkSignalsMap);
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
        }
    }

    private void createDefaultOverviewPage(String openABKConfigName) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "createDefaultOverviewPage called");
        IPEPageData overviewpageData = new IPEPageData();
        // Only page 0 is created, showing all channels in layout L1. Its name is set only while a
        // current activity is available.
        overviewpageData.setPageUniqueIndex(0);
        overviewpageData.setLayoutType(IPEPageData.LAYOUT_TYPE.L1);
        overviewpageData.addVisualElementType(IPEPageData.LayoutIndex.ONE, IPEPageData.VisualElementType.ALL_CHANNEL);
        if(IPEUtils.getInstance()!=null && IPEUtils.getInstance().getAppCurrentActivity()!=null){
        overviewpageData.setPageName(
                IPEUtils.getInstance().getAppCurrentActivity().getResources()
                        .getString(R.string.overview));
        }
        addViewData(0, overviewpageData);
        if (mCallback != null) {
            mCallback.applyIPEXMLFileSuccess(openABKConfigName,false,false,false);
            // The parsing flag is reset only when a listener is set.
            IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
        }
    }

    public boolean checkIfSavedViewFileExist(File SavedViewXMLFile){
        if (SavedViewXMLFile != null) {
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser",
                    "OpenABK savedViewFile: " + SavedViewXMLFile);
            // A requested default view wins over an existing saved view file.
            if (SavedViewXMLFile.exists() && !isLoadDefaultView()) {
                return true;
            }
        }
        return false;
    }
    public void geDefaultOPENABkConfig() {
    }
    public void getOpenABKSignalData(String openABKConfig, String openABKConfigName, boolean isDefaultView) {
        IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "@###### isDefaultConfig" + isDefaultView + "customConfig  :" + openABKConfigName);
        boolean isOpenABKIOCParseSuccess = false;
        //checking if SavedViewXML exist or not
        File openABKFolder = new File(IPEConstants.getLocalOpenABKFolder());
        File savedViewFile = new File(openABKFolder, "SavedView.xml");
        // This records the path under the local OpenABK folder, while the existence check below
        // uses the file held by the repo.
        getRepoInteractor().setCurrentSavedViewFIlePath(savedViewFile.getAbsolutePath());
        // Channel data must be loaded before any view is parsed. Errors in this call are reported
        // through the callback and do not stop the view parsing below.
        getOpenABKCommunicatorChannelData(openABKConfig,openABKConfigName,isDefaultView);
        setSignalValueObject();

        if(isDefaultView) {
            clearViewData();
            if (openABKConfigName != null) {
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                // The default view ignores any saved view file and reads the IOC file only.
                isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
            }
        }else if(checkIfSavedViewFileExist(IPEAppRepo.getInstance().getSavedViewFile())){
            clearViewData();
            int savedViewParseStatus = parseSavedXMLFile(IPEAppRepo.getInstance().getSavedViewFile().getAbsolutePath());
            // Status 0 tries the old saved view format and then the IOC file, and 1 counts as
            // success. Any other status leaves success false and ends in the default overview
            // page.
            if (savedViewParseStatus == 0) {
                IPELog.trace(IPETraceCategory.EXTENDED,
                        "IPESAXParser",
                        "@@@ applyIPEXMLFile savedViewParseStatus: " + savedViewParseStatus);
                if(parseOldSavedXMLFile("1",IPEAppRepo.getInstance().getSavedViewFile().getAbsolutePath())) {
                    isOpenABKIOCParseSuccess = true;
                }
                IPELog.trace(IPETraceCategory.EXTENDED,
                        "IPESAXParser",
                        "@@@ applyIPEXMLFile isIOCParseSuccess: " + isOpenABKIOCParseSuccess);
                // If the old saved view could not be parsed, fall back to the IOC file
                if (!isOpenABKIOCParseSuccess) {
                    if (openABKConfigName != null) {
                        IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                        isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
                    }
                }
            } else if(savedViewParseStatus == 1){
                isOpenABKIOCParseSuccess = true;
            }
        }else {
            if (openABKConfigName != null) {
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
                isOpenABKIOCParseSuccess = parseIOCFile(openABKConfigName, false);
            }
        }
        if (isOpenABKIOCParseSuccess) {
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "openABK channels present");
            getRepoInteractor().setIsViewSettingImported(true);
            if (mCallback != null) {
                // The success callback gets the config, while the overview page path passes the
                // config name.
                mCallback.applyIPEXMLFileSuccess(openABKConfig,false,false, false);
                IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(false);
            }

        } else {
            getRepoInteractor().setIsViewSettingImported(false);
            createDefaultOverviewPage(openABKConfigName);
            IPELog.trace(IPETraceCategory.NORMAL, "IPESAXParser", "No openABK channels ");
            if (mCallback != null) {
                mCallback.onSAXParserError();
            }
            // This runs after createDefaultOverviewPage, which may already have set the flag to
            // false, so on this path the flag always ends as true.
            IPEAppRepo.getInstance().setIsNotOpenABKFileParsing(true);
        }

    }

}
