package com.minemex.ipemotion.presenters;
import com.minemex.ipemotion.fragment.LayoutFragment;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MeasurementPresenterImpl
        implements MeasurementPresenterInterface,
        MeasurementModelInterface.ConfigDataChangedListener,
        MeasurementModelInterface.SignalDataReceivedListener {

    /**
     * MVP model reference
     */
    private MeasurementModelImpl mMVPModel;
    /**
     * MVP view reference
     */
    private MeasurementViewInterface mMVPView;


    /**
     * @inheritDoc
     */
    @Override
    public void onVisualElementLongPress(LayoutFragment.VisualDisplayLayout visualDisplayLayout) {
        // Maps the long-pressed screen region to a layout slot and forwards that slot to the view.
        // TOP_LEFT and TOP_PARENT use ONE and TOP_RIGHT uses TWO. BOTTOM_LEFT uses TWO on L3A and
        // THREE otherwise, BOTTOM_RIGHT uses THREE on L3A and FOUR otherwise, and BOTTOM_PARENT
        // uses THREE on L3B and TWO otherwise. checkIfYTChartExists uses the same mapping, so
        // change both together.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        // getPageData() must be non-null and hold an entry for the visible page id. Nothing checks
        // iPEPageData here, so a missing page throws NullPointerException at the getters below.
        IPEPageData iPEPageData = pageDataMap.get(currentPageUniqueId);

        HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualelementTypeMap = iPEPageData.getVisualElementType();
        HashMap<IPEPageData.LayoutIndex, VisualElement> visualElementMap = iPEPageData.getVisualElement();
        VisualElement visualElement = null;

        IPEPageData.LAYOUT_TYPE layoutType = iPEPageData.getLayoutType();

        boolean partialFallback = false;

        ArrayList<Integer> channelList = null;
        LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap = mMVPModel.getChannelData();
        // visualDisplayLayout.name() throws on a null region before any branch runs. The message
        // string is built on every call, whatever the trace level.
        IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onVisualElementLongPress presenter" +
                visualDisplayLayout.name() + iPEPageData.getLayoutType() + "@@" + visualelementTypeMap + "##@ " + visualElementMap);

        if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // Type and element are read only when both maps are non-null; otherwise both stay
            // null. The channel lookup below re-reads getVisualElement() on its own, so it can
            // still find an element for this slot.
            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.ONE);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE).getChannelsList();
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "onVisualElementLongPress presenter" +
                        visualDisplayLayout.name() + iPEPageData.getLayoutType() + "@@" + channelList);
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);

            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // The bottom-left region shows a different slot depending on the layout. For example,
            // an L3A page pressed bottom-left reports LayoutIndex.TWO, and any other layout
            // reports THREE.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {

                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);

                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {

            IPEPageData.VisualElementType visualElementType = null;

            // On L3A the bottom-right region is slot THREE; on every other layout it is FOUR.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.FOUR);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.FOUR);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.FOUR) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.FOUR).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.FOUR, channelList, channelDataLinkedHashMap, currentPageUniqueId);

                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.FOUR, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }

        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
            IPEPageData.VisualElementType visualElementType = null;

            if (visualelementTypeMap != null && visualElementMap != null) {
                visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                visualElement = visualElementMap.get(IPEPageData.LayoutIndex.ONE);
            }
            if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE) != null) {
                channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.ONE).getChannelsList();
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            } else if (partialFallback == false) {
                mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.ONE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
            }
        } else if (visualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
            IPEPageData.VisualElementType visualElementType = null;
            // Unlike the bottom-left and bottom-right regions, this split tests L3B, not L3A. An
            // L3B page reports THREE, and any other layout reports TWO.
            if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.THREE);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.THREE).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.THREE, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            } else {
                // This trace fires only for non-L3B pages, where the bottom parent region is
                // treated as slot TWO.
                IPELog.trace(IPETraceCategory.EXTENDED, "MeasurementPresenterImpl", "else condition :" + visualDisplayLayout.name() +
                        iPEPageData.getLayoutType() + "@@" + visualelementTypeMap);
                if (visualelementTypeMap != null && visualElementMap != null) {
                    visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    visualElement = visualElementMap.get(IPEPageData.LayoutIndex.TWO);
                }
                if (iPEPageData.getVisualElement() != null && iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO) != null) {
                    channelList = iPEPageData.getVisualElement().get(IPEPageData.LayoutIndex.TWO).getChannelsList();
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                } else if (partialFallback == false) {
                    mMVPView.VisualElemetLongPressListener(visualElementType, visualElement, IPEPageData.LayoutIndex.TWO, channelList, channelDataLinkedHashMap, currentPageUniqueId);
                }
            }
        }
    }

    /**
     * Checks whether a tracking diagram is shown in the given visual display layout of the current page.
     *
     * @param currentVisualDisplayLayout
     * @return the layout index of the tracking diagram, or NONE if there is none
     */
    @Override
    public IPEPageData.LayoutIndex checkIfYTChartExists(LayoutFragment.VisualDisplayLayout currentVisualDisplayLayout) {
        // Uses the same region-to-slot mapping as onVisualElementLongPress. Returns NONE in any of
        // these cases: the page map or page is missing, the type map is null, the slot has no
        // type, the slot's type is not TRACKING_DIAGRAM, or the region matches no branch. A null
        // region matches no branch, so it also gives NONE.
        int currentPageUniqueId = mMVPModel.getCurrentVisiblePageUniqueId();
        LinkedHashMap<Integer, IPEPageData> pageDataMap = mMVPModel.getPageData();
        if (pageDataMap != null) {
            IPEPageData iPEPageData = pageDataMap.get(currentPageUniqueId);
            if (iPEPageData != null) {
                HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> visualelementTypeMap = iPEPageData.getVisualElementType();
                IPEPageData.LAYOUT_TYPE layoutType = iPEPageData.getLayoutType();

                if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_LEFT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                    }
                    // The null check is needed because get returns null for an empty slot, and
                    // calling equals on that null would throw.
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.ONE;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_RIGHT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                    }
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.TWO;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_LEFT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    // On L3A the bottom-left region is slot TWO; on every other layout it is
                    // THREE.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {

                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.TWO;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_RIGHT_LAYOUT) {

                    IPEPageData.VisualElementType visualElementType = null;

                    // On L3A the bottom-right region is slot THREE; on every other layout it is
                    // FOUR.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3A) {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.FOUR);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.FOUR;
                        }
                    }

                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.TOP_PARENT_LAYOUT) {
                    IPEPageData.VisualElementType visualElementType = null;

                    if (visualelementTypeMap != null) {
                        visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.ONE);
                    }
                    if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                        return IPEPageData.LayoutIndex.ONE;
                    }
                } else if (currentVisualDisplayLayout == LayoutFragment.VisualDisplayLayout.BOTTOM_PARENT_LAYOUT) {
                    IPEPageData.VisualElementType visualElementType = null;
                    // This split tests L3B, matching the bottom parent branch of
                    // onVisualElementLongPress: THREE on L3B, TWO otherwise.
                    if (layoutType == IPEPageData.LAYOUT_TYPE.L3B) {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.THREE);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.THREE;
                        }
                    } else {
                        if (visualelementTypeMap != null) {
                            visualElementType = visualelementTypeMap.get(IPEPageData.LayoutIndex.TWO);
                        }
                        if (visualElementType != null && visualElementType.equals(IPEPageData.VisualElementType.TRACKING_DIAGRAM)) {
                            return IPEPageData.LayoutIndex.TWO;
                        }
                    }
                }
            }
        }
        // Every path that finds no tracking diagram ends here, so this method never returns null.
        return IPEPageData.LayoutIndex.NONE;
    }


}
