package com.minemex.ipemotion.repo;

import java.util.HashMap;

/**
 * One display page: its layout type, name, unique index, and for each layout slot a visual element
 * and its type.
 */
public class IPEPageData {
    /**
     * Both maps are keyed by LayoutIndex but filled independently. Nothing keeps them in step.
     */
    private HashMap<LayoutIndex,VisualElement> mVisualElement_Map;
    private HashMap<LayoutIndex,VisualElementType> mVisualElementTyple_Map;
    private LAYOUT_TYPE mLayoutType;
    private String pageName;
    private int pageUniqueIndex;

    public IPEPageData() {
        // The name starts as null and the index as 0 until they are set.
        pageName = null;
    }

    public int getPageUniqueIndex() {
        return pageUniqueIndex;
    }

    public void setPageUniqueIndex(int pageUniqueIndex) {
        this.pageUniqueIndex = pageUniqueIndex;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Function to set the name of the page. This is
     * needed for the visualization elements to display
     * in the view
     *
     * @param pageName: A string that represents the page name e.g.: Page 1
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public LAYOUT_TYPE getLayoutType() {
        return mLayoutType;
    }
    public void setLayoutType(LAYOUT_TYPE layoutType) {
        mLayoutType = layoutType;
    }

    /**
     * Null until the first addVisualElementType or setVisualElementTypeMap call.
     */
    public HashMap<LayoutIndex, VisualElementType> getVisualElementType() {

        return mVisualElementTyple_Map;
    }

    public void addVisualElementType(LayoutIndex layout_Index, VisualElementType visualElementType) {
        if(mVisualElementTyple_Map == null)
        {
            mVisualElementTyple_Map = new HashMap<>();
        }

        // A second type for the same slot replaces the first.
        mVisualElementTyple_Map.put(layout_Index,visualElementType);
    }

    /**
     * Get visual element map for all layouts e.g.:
     * Chart instance, Bar instrument
     *
     * @return: A map of the visual elemenet with key identifier
     *          of the Layout id {ONE-FOUR}
     */
    public HashMap<LayoutIndex, VisualElement> getVisualElement() {
        // Null until an element is added or a map is set.
        return mVisualElement_Map;
    }


    /**
     * Function to add new visual element to a layout with an index
     *
     * @param layoutIndex:     Index {ONE-FOUR} for the visual element assignment to
     *                         a viewing layout object
     * @param mVisualElement : Visual element object object with type definition
     */
    public void addVisualElement(LayoutIndex layoutIndex, VisualElement mVisualElement) {

        if(mVisualElement_Map == null)
        {
            mVisualElement_Map = new HashMap<>();
        }

        // A second element for the same slot replaces the first.
        mVisualElement_Map.put(layoutIndex,mVisualElement);
    }

    /**
     * Add the complete visual element map
     *
     * @param visualElementMap: Complete map of the visual elements to a page layout.
     */
    public void setVisualElementMap(HashMap<LayoutIndex,VisualElement> visualElementMap) {
        // Replaces the whole map by reference and drops earlier adds. Null is accepted, and the
        // next add then creates a new map.
        this.mVisualElement_Map = visualElementMap;
    }

    public void setVisualElementTypeMap(HashMap<LayoutIndex, VisualElementType> visualElementTypeHashMap) {
        this.mVisualElementTyple_Map = visualElementTypeHashMap;
    }

    /**
     * Define the different visual element types
     */
    public enum VisualElementType {
        TRACKING_DIAGRAM,
        BAR_INSTRUMENT,
        XY_DIAGRAM,
        ALPHA_INSTRUMENT,
        DIGITAL_INSTRUMENT,
        TACHOMETER_INSTRUMENT,
        ALL_CHANNEL,
        NONE
    }

    /**
     * Layout Index
     */
    public enum LayoutIndex {
        /**
         * getIndex is the zero-based slot: ONE gives 0 and FOUR gives 3. NONE gives -1, so check
         * for it before using the index into an array.
         */
        ONE(0),
        TWO(1),
        THREE(2),
        FOUR(3),
        NONE(-1);

        /**
         * Every constant passes its own index, so this -1 is always replaced.
         */
        private int index = -1;

        LayoutIndex(int idx) {
            index = idx;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Layout type
     */
    public enum LAYOUT_TYPE {
        L1,
        L4,
        L2A,
        L2B,
        L3A,
        L3B,
        NONE
    }


}
