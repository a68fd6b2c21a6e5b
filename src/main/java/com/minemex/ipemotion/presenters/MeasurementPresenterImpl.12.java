package com.minemex.ipemotion.presenters;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.AbkSignal;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.models.MeasurementModelImpl;
import com.minemex.ipemotion.models.MeasurementModelInterface;
import com.minemex.ipemotion.repo.AlphaNumericInstrument;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEFTP;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.MessageDetail;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import org.json.JSONObject;

//The Presenter class of the MVP pattern.
public class MeasurementPresenterImpl implements MeasurementPresenterInterface,
        MeasurementModelInterface.ConfigDataChangedListener,
        MeasurementModelInterface.SignalDataReceivedListener {

    /**
     * Many methods call the view and model without a null check, while some view calls do check
     * first.
     */
    private MeasurementViewInterface mMVPView;
    private MeasurementModelImpl mMVPModel;

    //Set while the ABK communicator is searched again during a running measurement
    private boolean searchingForOpenABKCommunicatorDuringMeasurement = false;

    //Called when the user selected an openabk config
    @Override
    public void onOpenABKConfigSelectedByUser(String configFile) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKConfigSelectedByUser");
        // An empty config name is ignored without a message. The model is updated before the view
        // uses the config, so the view can read the selection back from the model.
        if(!IPEUtils.getInstance().isStringEmpty(configFile)) {
            mMVPModel.setABKSelectedConfig(configFile);
            onToastMessage(mMVPView.getLocalizedOpenABKSelectConfigString() + configFile,
                    MessageDetail.MessageType.MESSAGE_INFO);
            mMVPView.useOpenABKConfig(configFile, null);
        }
    }

    //Called when the user selected an openabk device
    @Override
    public void onOpenABKLinkSelectedDeviceByUser(String device) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKLinkSelectedDeviceByUser");
        // An empty device name is ignored. The model stores the device before the view switches to
        // it.
        if(!IPEUtils.getInstance().isStringEmpty(device)) {
            mMVPModel.setABKSelectedDevice(device);
            mMVPView.useOpenABKDevice(device);
        }
    }

    //Called when the user selected no openabk device
    @Override
    public void onOpenABKLinkDeviceNotSelectedByUser() {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "onOpenABKLinkDeviceNotSelectedByUser");
        onToastMessage(mMVPView.getLocalizedOpenABKSelectNoDeviceString(),
                MessageDetail.MessageType.MESSAGE_INFO);
    }

    //Called after recieving an openabk form description, lets the view parse it
    @Override
    public void openABKFormDescriptionReceived(String formType, JSONObject formDescription) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "openABKFormDescriptionReceived");
        // The null check only guards the trace. A null description is still passed to the view for
        // parsing.
        if(formDescription != null)
            IPELog.trace(IPETraceCategory.NORMAL,
                    MeasurementPresenterImpl.class.getSimpleName(), "openABKFormDescriptionReceived " +
                            "form description: " + formDescription.toString());
        mMVPView.parseOpenABKFormDescription(formType, formDescription);
    }

    //Called after parsing openabk form json description
    @Override
    public void openABKFormDescriptionParsed(IPEAbkForm formDescription) {
        mMVPView.showOpenABKForm(formDescription);
    }

    //Called after recieving filled abk form data from user
    @Override
    public void onOpenABKFormDialogFilled(String formType, JSONObject formJson) {
        mMVPView.submitFilledOpenABKForm(formType, formJson);
    }

    @Override
    public IPEAppRepo.HardwareOptions getCurrentHardwareSetting() {
        // This is read straight from the model on every call. It is not cached in the presenter.
        return mMVPModel.getHardwareSetting();
    }

    //Called after recieving openabk config status
    @Override
    public void openABKConfigStatusReceived(
            IPEFTP.CONFIG configFileStatus, String configFileContent, String customViewConfigPath) {
        try {
            IPELog.trace(IPETraceCategory.NORMAL,
                    MeasurementPresenterImpl.class.getSimpleName(), "openABKConfigStatusReceived " +
                            "status : " + configFileStatus + " at " + customViewConfigPath);
            boolean openAbkConfigStatus = false;
            // The config is handed to the view when the model has no page or channel data yet, or
            // when it has both and the status is FOUND. The two empty-size checks below widen this
            // so that an empty page or channel list also counts. Only a model with non-empty pages
            // and channels and a status other than FOUND takes the else branch.
            if (mMVPModel.getPageData() != null && mMVPModel.getChannelData() != null) {
                if (configFileStatus != null && configFileStatus == IPEFTP.CONFIG.FOUND) {
                    openAbkConfigStatus = true;
                }
            } else {
                openAbkConfigStatus = true;
            }
            if (mMVPModel.getPageData() != null && mMVPModel.getPageData().size() == 0)
                openAbkConfigStatus = true;
            if (mMVPModel.getChannelData() != null && mMVPModel.getChannelData().size() == 0)
                openAbkConfigStatus = true;
            // This is set on every status, including a missing or null one, because any reply
            // marks the device as an OpenABK device.
            mMVPModel.setIsOpenABKDevice(true);

            //Do not show the not connected dialog while the measurement is running
            if(!mMVPModel.getChronometerIsRuning())
                mMVPView.showNotConnectedDialog(false, false);

            if (openAbkConfigStatus) {
                mMVPView.onOpenabkConfigReceived(configFileContent, customViewConfigPath);
            } else {
                mMVPView.showProgress(false);

                // The flag is cleared only on this branch. When the config goes to the view
                // instead, the flag stays set and a later status callback can still restart the
                // measurement.
                if (searchingForOpenABKCommunicatorDuringMeasurement) {
                    //Reset the boolean
                    searchingForOpenABKCommunicatorDuringMeasurement = false;

                    //Update the used abk signals from the communicator
                    if(configFileStatus != null
                            && (configFileStatus == IPEFTP.CONFIG.FOUND || configFileStatus == IPEFTP.CONFIG.REDUNDANT
                                || configFileStatus == IPEFTP.CONFIG.MISSING)) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(),
                                "openABKConfigStatusReceived: Restarting measurement as" +
                                        " ABK communicator was lost & regained, updating abk signals");
                        AbkCommunicator communicator = mMVPModel.getABKCommunicator();
                        if(communicator != null) {
                            // The preset comes first so that getUsedSignals is read after the
                            // received config content, if any, has been applied. With null content
                            // the communicator's current config is used as is.
                            if(configFileContent != null)
                                communicator.presetConfig(configFileContent);
                            // The used signals are copied into a new map owned by the model.
                            // LinkedHashMap keeps the communicator's iteration order, so the
                            // signal order stays stable across the reconnect.
                            LinkedHashMap<String, AbkSignal> signalsMap = new LinkedHashMap<>();
                            signalsMap.putAll(communicator.getUsedSignals());
                            mMVPModel.setABKSignalsMap(signalsMap);
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(),
                            "openABKConfigStatusReceived: Restart measurement " +
                                    "as ABK communicator was lost during measurement");
                    //Restart the measurement
                    IPEAppRepo.HardwareOptions hardware = mMVPModel.getHardwareSetting();
                    // The restart needs both an active play state and OPENABK hardware. A null
                    // hardware setting throws here and ends in the catch below, so no restart
                    // happens.
                    if (mMVPModel.isPlayButtonClicked()
                            && hardware.equals(IPEAppRepo.HardwareOptions.OPENABK))
                        mMVPView.startOpenABKMeasurement();
                }
            }
        }catch (Exception e) {
            // Every exception in this handler is logged and swallowed. Steps already done, such as
            // setIsOpenABKDevice or hiding progress, stay in effect.
            IPELog.error(IPETraceCategory.NORMAL,  MeasurementPresenterImpl.class.getSimpleName(), e);
        }
    }


    @Override
    public void onDiagnosticsDisplayWLANPropertiesChanged(boolean showWLANSignals) {
        if(showWLANSignals)
            mMVPView.startObservingWLANProperties();
        else
            mMVPView.stopObservingWLANProperties();
    }

    @Override
    public void onCurrentWiFiNetworkRSSIAvailable(int level_rssi) {
        // Levels 0 and 1 trigger the weak-signal toast. Level 2 and above are silent.
        if (level_rssi < 2) {
            onToastMessage(mMVPView.getLocalizedWiFiWeakRSSIString(), MessageDetail.MessageType.MESSAGE_INFO);
        }
    }

    @Override
    public void onShowChannelDescriptionChanged(boolean showChannelsDescription) {
        // The view may be absent when this setting changes, so both calls are skipped then. The
        // menu is refreshed first so its entry matches the new state.
        if(mMVPView != null) {
            mMVPView.refreshOptionsMenu();
            mMVPView.showChannelDescriptionInChannelList(showChannelsDescription);
        }
    }

    @Override
    public boolean getShowChannelDescription() {
        return mMVPModel.getShowChannelDescription();
    }

    @Override
    public void setShowChannelDescription(boolean flag) {
        mMVPModel.setShowChannelDescription(flag);
    }

    @Override
    public void toggleChannelDescriptionVisibility() {
        // This read-then-write toggle is not atomic. Two concurrent calls can leave the value
        // unchanged.
        boolean currVal = mMVPModel.getShowChannelDescription();
        mMVPModel.setShowChannelDescription(!currVal);
    }

    public void setDisplayOfPageLayout(int id, IPEPageData.LAYOUT_TYPE layoutType,
                                       HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> displayType,
                                       HashMap<IPEPageData.LayoutIndex, VisualElement> layoutDataTemp,
                                       LinkedHashMap<Integer, IPEChannelData> channelDataMap,
                                       Settings settings) {
        IPELog.trace(IPETraceCategory.NORMAL,
                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout");

        // Page id 0 is the overview page. Any other id builds a layout page from the given display
        // types.
        if(id != 0) {
            mMVPView.hideOverViewPageInFragment();

            ArrayList<IPEPageData.LayoutIndex> missingLayoutIndex = new ArrayList<>();
            ArrayList<IPEPageData.LayoutIndex> existingLayoutIndex = new ArrayList<>();
            // A null layout type leaves the page area uninitialised after the overview is hidden,
            // and no slot is filled or marked empty.
            if(layoutType != null) {
                if(mMVPView != null) {
                    mMVPView.initPageLayoutArea(layoutType);
                }
                // Each layout type has a fixed slot count: L1 has 1, L2A and L2B have 2, L3A and
                // L3B have 3, and L4 has 4. Every slot lands in exactly one of the two lists. For
                // example, L3A with keys ONE and THREE gives existing [ONE, THREE] and missing
                // [TWO]. A layout type without a case leaves both lists empty.
                switch(layoutType) {
                    case L1: {
                        // With no display types at all, every slot of the layout is reported as
                        // empty.
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }
                        }else
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                    }break;
                    case L2A: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                        }
                    }break;
                    case L2B: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                        }
                    }break;
                    case L3A: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                        }
                    }break;
                    case L3B: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                        }
                    }break;
                    case L4: {
                        if(displayType != null) {
                            if(displayType.containsKey(IPEPageData.LayoutIndex.ONE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.TWO)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.THREE)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            }

                            if(displayType.containsKey(IPEPageData.LayoutIndex.FOUR)) {
                                existingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                            } else {
                                missingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                            }
                        }else {
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.ONE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.TWO);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.THREE);
                            missingLayoutIndex.add(IPEPageData.LayoutIndex.FOUR);
                        }
                    }break;
                }

                // Existing slots are filled before missing slots are cleared. The boolean returned
                // by setVisualElementToLayout is not used, so a slot that has a type but no
                // element data gets no view call from this loop.
                if(existingLayoutIndex != null && existingLayoutIndex.size() > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout" +
                                    " existingLayoutIndex.size: " + existingLayoutIndex.size());
                    for (IPEPageData.LayoutIndex layout : existingLayoutIndex) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                        "existingLayoutIndex: " + layout);
                        setVisualElementToLayout(id, layoutType, layout, displayType, layoutDataTemp,
                                channelDataMap, settings);
                    }
                }
                if(missingLayoutIndex != null && missingLayoutIndex.size() > 0) {
                    IPELog.trace(IPETraceCategory.NORMAL,
                            MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                    "missingLayoutIndex.size: " + missingLayoutIndex.size());
                    for (IPEPageData.LayoutIndex layout : missingLayoutIndex) {
                        IPELog.trace(IPETraceCategory.NORMAL,
                                MeasurementPresenterImpl.class.getSimpleName(), "setDisplayOfPageLayout " +
                                        "missingLayoutIndex: " + layout);
                        // Slots not listed in displayType are shown as empty so that no stale
                        // content stays in them.
                        mMVPView.noVisualElementInPage(layoutType, layout);
                    }
                }
            }
        }else {
            mMVPView.showOverViewPageInFragment();
        }
    }

    /**
     * Returns true only when the slot's type is one of the six handled types and layoutDataTemp
     * has a non-null element for that slot. Only then is the element passed on to the view.
     */
    private boolean setVisualElementToLayout(int id, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex,
                                             HashMap<IPEPageData.LayoutIndex, IPEPageData.VisualElementType> displayType,
                                             HashMap<IPEPageData.LayoutIndex, VisualElement> layoutDataTemp,
                                             LinkedHashMap<Integer, IPEChannelData> channelDataMap,
                                             Settings settings) {
        boolean isVisualElement = false;
        IPELog.trace(IPETraceCategory.NORMAL, MeasurementPresenterImpl.class.getSimpleName(),
                "setVisualElementToLayout get called " + displayType);
        if(displayType != null) {
            // A key mapped to a null type ends in the else branch below and is treated like an
            // empty slot.
            IPEPageData.VisualElementType visualElementType = displayType.get(layoutIndex);
            if(visualElementType != null) {
                VisualElement visualElement = null;
                IPELog.trace(IPETraceCategory.NORMAL,
                        MeasurementPresenterImpl.class.getSimpleName(), "setVisualElementToLayout " +
                                visualElementType.name());
                switch (visualElementType) {
                    case ALPHA_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            // The cast checks that the stored element matches the declared type. A
                            // mismatch throws ClassCastException, which nothing here catches. A
                            // null element passes the cast and is handled by the null check.
                            AlphaNumericInstrument visualElementData = (AlphaNumericInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL, MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout ALPHA_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case BAR_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            BarInstrument visualElementData = (BarInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout BAR_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case DIGITAL_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            DigitalDisplay visualElementData = (DigitalDisplay) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout DIGITAL_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case TACHOMETER_INSTRUMENT: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            TachoInstrument visualElementData = (TachoInstrument) visualElement;
                            if(visualElementData != null) {
                                isVisualElement = true;
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout TACHOMETER_INSTRUMENT");
                            }
                        }
                    }
                    break;
                    case TRACKING_DIAGRAM: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            TrackingDiagram visualElementData = (TrackingDiagram) visualElement;
                            if(visualElementData != null) {
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout TRACKING_DIAGRAM");
                                isVisualElement = true;
                            }
                        }
                    }
                    break;
                    case XY_DIAGRAM: {
                        if(layoutDataTemp != null) {
                            visualElement = layoutDataTemp.get(layoutIndex);
                            XyChartDiagram visualElementData = (XyChartDiagram) visualElement;
                            if(visualElementData != null) {
                                IPELog.trace(IPETraceCategory.NORMAL,
                                        MeasurementPresenterImpl.class.getSimpleName(),
                                        "@@@@ setDisplayOfPageLayout XY_DIAGRAM");
                                isVisualElement = true;
                            }
                        }
                    }
                    break;
                    // Any other element type leaves isVisualElement false, so nothing is loaded
                    // and the slot is not marked empty either.
                    default: {
                        visualElement = null;
                    }
                }
                if(isVisualElement && visualElement != null) {
                    // The element's channel list goes to the view together with the full channel
                    // map, so the view can resolve channel ids itself.
                    ArrayList<Integer> visualElementChannelsList = visualElement.getChannelsList();
                    loadVisualElementToLayout(id, layoutType, layoutIndex, visualElementType, visualElement,
                            visualElementChannelsList, channelDataMap, settings);
                }
            } else {
                if (mMVPView != null)
                    mMVPView.noVisualElementInPage(layoutType,layoutIndex);
            }
        }
        return isVisualElement;
    }

    private void loadVisualElementToLayout(int id, IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layoutIndex, IPEPageData.VisualElementType visualElementType,
                                           VisualElement visualElement, ArrayList<Integer> visualElementChannelsList,
                                           LinkedHashMap<Integer, IPEChannelData> channelDataMap, Settings settings) {

        // Nothing is shown without a type or a view. The caller already ensures a non-null type.
        if(visualElementType != null) {
            if(mMVPView != null)
                mMVPView.showVisualElementViewInLayout(id, layoutType, layoutIndex, visualElementType, visualElement,
                        visualElementChannelsList, channelDataMap, settings);
        }
    }
}
