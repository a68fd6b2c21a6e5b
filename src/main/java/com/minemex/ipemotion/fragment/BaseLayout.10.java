package com.minemex.ipemotion.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VerbalTable;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.ChartLegendTextView;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import com.minemex.ipemotion.views.customView.IPEmotionAutoFitNumericTextView;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;
import com.minemex.ipemotion.views.customView.IPEmotionLED;
import com.minemex.ipemotion.views.gauge.IPEmotionGauge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Base fragment for measurement layouts. Holds the update methods that push channel values
 * into the instrument views (numeric, bar, LED, tacho and chart).
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    private Drawable BAR_CHART_BACKGROUND;

    private static String TAG = "BaseLayout";

    /**
     * Updates the Numeric Instrument if available
     */

    public void updateAlphaNumericInstrument(IPEPageData.VisualElementType elementype,
                                             IPEPageData.LayoutIndex layoutIndex,
                                             ArrayList<Integer> channelsList,
                                             LinkedHashMap<Integer, IPEChannelData> channelData, boolean isVtabValueShowing) {
        // Each view array from mLayoutFragmentLayouts is indexed in step with channelsList, so
        // slot i belongs to channel channelsList.get(i). An array shorter than the list throws,
        // and the catch below logs it and leaves the remaining channels untouched.
        try {
            // A missing array for this layoutIndex gives null, and the whole update is then
            // skipped.
            IPEmotionAutoFitNumericTextView[] channelValueView = mLayoutFragmentLayouts.mChannelValueViewObjectMap.get(layoutIndex);
            IPEmotionAutoResizeTextView[] channelUnitView = mLayoutFragmentLayouts.mChannelUnitViewObjectMap.get(layoutIndex);

            Set<String> valueSet;
            valueSet = mLayoutFragmentLayouts.mLimitChannelSetObjectMap.get(layoutIndex);


            if (channelsList != null) {
                if (channelValueView != null) {
                    for (int i = 0; i < channelsList.size(); i++) {

                        boolean isVTabShowing = false;
                        String vTabText = null;
                        int color = 0;
                        if (channelValueView[i] != null) {

                            // The id is the key into signalValueMap and channelData for this slot.
                            int channelUniqueId = channelsList.get(i);

                            String channelDataString;

                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null) {
                                double value = ipeSignalValue.getSignalValue();
                                double sensorValue = ipeSignalValue.getSignalSensorValue();

                                // A NaN value means there is no numeric reading. The else branch
                                // then shows the signal's string value instead.
                                if (!Double.isNaN(value)) {

                                    IPEChannelData channel_Data = channelData
                                            .get(channelUniqueId);
                                    int digits = 2;
                                    Integer textColor = null;

                                    // The verbal table is matched against the sensor value, not
                                    // the displayed value, and only when the caller asks for it
                                    // and the sensor value is not NaN.
                                    if (isVtabValueShowing && !Double.isNaN(sensorValue)) {


                                        VerbalTable mVerbalTable = channel_Data.getVerbalTable();

                                        if (mVerbalTable != null) {
                                            if (mVerbalTable.getVTabEntries() != null && mVerbalTable.getVTabEntries().size() > 0) {

                                                // Entries are checked in list order and the first
                                                // range that contains the sensor value wins.
                                                for (VerbalTable.VerbalTableEntry verbalTableEntry : mVerbalTable.getVTabEntries()) {
                                                    if (verbalTableEntry.getIPEmotionRange().contains(sensorValue)) {
                                                        vTabText = verbalTableEntry.getDisplayText();
                                                        isVTabShowing = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // If the value is in no range, display the default vTab text
                                            if (!isVTabShowing) {
                                                // The default text is used only when it is
                                                // non-empty; otherwise the numeric value is shown.
                                                if (!IPEUtils.getInstance().isStringEmpty(mVerbalTable.defaultText)) {
                                                    vTabText = mVerbalTable.defaultText;
                                                    isVTabShowing = true;
                                                }
                                            }
                                        }
                                    }

                                    if (channel_Data != null) {
                                        digits = channel_Data.getDigitsAfterDecimal();
                                        // A non-null result is used as the background color of the
                                        // value view. Null keeps the default color 0.
                                        textColor = checkLimitCrossing(channel_Data, value);
                                    }

                                    // Verbal table text replaces the number and switches the view
                                    // to text-only display.
                                    if (isVTabShowing) {
                                        channelValueView[i].setDisplayIsTextOnly(true);
                                        channelDataString = vTabText;
                                    } else {

                                        // Only the integer part's length decides the format.
                                        // Double.toString uses exponent form outside roughly 1e-3
                                        // to 1e7, and that string is measured whole.
                                        String valueString = String.valueOf(value);
                                        if (!valueString.toUpperCase().contains("E")) {

                                            // Keep only the integer part
                                            valueString = valueString.split("\\.")[0];
                                        }

                                        // Values with more than five integer characters use the shared formatter
                                        if (valueString.length() > 5) {
                                            channelDataString = String.valueOf(IPEConstants.formatter.format(value));
                                        } else {

                                            channelDataString = IPEUtils.getInstance().getLocaleFormattedValue(value, digits);
                                        }
                                    }

                                    channelValueView[i].setText(channelDataString);

                                    // The unit view is always cleared here, and channelUnitView
                                    // must have an entry for every slot that has a value view.
                                    channelUnitView[i].setText("");

                                    if (textColor != null) {
                                        channelValueView[i].setBackgroundColor(textColor);
                                    } else {
                                        // 0 is a fully transparent ARGB value, so this removes a
                                        // limit color left over from an earlier update.
                                        channelValueView[i].setBackgroundColor(color);
                                    }

                                } else {

                                    String channelDataStringValue = ipeSignalValue.getSignalStringValue();

                                    // Empty, the literal "null" (case-sensitive) or "NA" (any
                                    // case) all show the not-available text. Any other string is
                                    // shown as it is.
                                    if (IPEUtils.getInstance().isStringEmpty(channelDataStringValue))
                                    {
                                        channelDataString = getActivity().getResources().getString(R.string.not_available);
                                    }
                                    else if (channelDataStringValue.equals("null") || channelDataStringValue.equalsIgnoreCase("NA")) {
                                        channelDataString = getActivity().getResources().getString(R.string.not_available);
                                    } else {
                                        channelDataString = channelDataStringValue;
                                    }

                                    channelValueView[i].setText(channelDataString);

                                    channelUnitView[i].setText("");

                                    channelValueView[i].setBackgroundColor(color);
                                }
                            } else {
                                // No signal value has arrived for this channel yet.
                                channelDataString = getActivity().getResources().getString(R.string.not_available);

                                channelValueView[i].setText(channelDataString);

                                channelUnitView[i].setText("");

                                channelValueView[i].setBackgroundColor(color);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Updates the Bar Instrument if available
     */

    public void updateBarInstrument(IPEPageData.VisualElementType elementype,
                                    IPEPageData.LayoutIndex layoutIndex,
                                    ArrayList<Integer> channelsList,
                                    LinkedHashMap<Integer, IPEChannelData> channelData) {
        // Each bar series holds a single point at x = 0 with the latest value. It is cleared and
        // refilled on every call.
        try {
            ChartPointCollection ySeries[] = null;
            ChartSeries[] mSeries = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex);

            if (channelsList != null) {
                // ySeries has one slot per channel so it can be indexed like mSeries and
                // barChartView.
                ySeries = new ChartPointCollection[channelsList.size()];
            }

            IPEBarChartView[] barChartView = mLayoutFragmentLayouts.mBarChartViewObjectMap.get(layoutIndex);


            if (channelsList != null) {
                if (mSeries != null) {
                    for (int i = 0; i < channelsList.size(); i++) {

                        if (mSeries[i] != null) {
                            ySeries[i] = mSeries[i].getPoints();
                            // Clearing first keeps old values from piling up as extra bars.
                            ySeries[i].clear();

                            String channelDataString;

                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelsList.get(i));
                            if (ipeSignalValue != null) {
                                double value = ipeSignalValue.getSignalValue();

                                if (!Double.isNaN(value)) {

                                    ySeries[i].addXY(0, value);
                                    int digits = 2;
                                    Integer textColor = null;

                                    IPEChannelData channel_Data = channelData
                                            .get(channelsList.get(i));

                                    if (channel_Data != null) {

                                        textColor = checkLimitCrossing(channel_Data, value);
                                        digits = channel_Data.getDigitsAfterDecimal();
                                    }

                                    if (textColor != null) {
                                        // The background drawable is removed so the limit color is
                                        // used. The other branches put BAR_CHART_BACKGROUND back.
                                        mSeries[i].setBackDrawable(null);
                                        mSeries[i].setBackColor(textColor);
                                    } else {
                                        mSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);
                                    }


                                    // The integer-part length rule is the same as in
                                    // updateAlphaNumericInstrument. More than 5 characters uses
                                    // the shared formatter.
                                    String valueString = String.valueOf(value);
                                    if (!valueString.toUpperCase().contains("E")) {
                                        valueString = valueString.split("\\.")[0];
                                    }

                                    if (valueString.length() > 5) {
                                        channelDataString = String.valueOf(IPEConstants.formatter.format(value));
                                    } else {

                                        channelDataString = IPEUtils.getInstance().getLocaleFormattedValue(value, digits);
                                    }


                                    // barChartView must have an entry at index i whenever mSeries
                                    // does.
                                    setTextSizeForHeight(barChartView[i], channelDataString);
                                } else {

                                    // A non-numeric string other than empty, "null" or "NA" adds
                                    // no point, so the bar stays empty and the string is shown as
                                    // the value text.
                                    channelDataString = ipeSignalValue.getSignalStringValue();

                                    if (IPEUtils.getInstance().isStringEmpty(channelDataString))

                                    {
                                        ySeries[i].addXY(0, 0);
                                        channelDataString = getActivity().getResources().getString(R.string.not_available);
                                    } else if (channelDataString.equals("null") || channelDataString.equalsIgnoreCase("NA")) {
                                        ySeries[i].addXY(0, 0);
                                        channelDataString = getActivity().getResources().getString(R.string.not_available);
                                    }


                                    setTextSizeForHeight(barChartView[i], channelDataString);

                                    mSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);
                                }
                            } else {
                                // With no signal value the bar is drawn at 0 next to the
                                // not-available text.
                                ySeries[i].addXY(0, 0);

                                channelDataString = getActivity().getResources().getString(R.string.not_available);

                                setTextSizeForHeight(barChartView[i], channelDataString);

                                mSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Updates the Led Instrument if available
     */

    public void updateLEDInstrument(IPEPageData.VisualElementType elementype,
                                    IPEPageData.LayoutIndex layoutIndex,
                                    VisualElement visualElement,
                                    LinkedHashMap<Integer, IPEChannelData> channelData) {
        // Only DIGITAL_INSTRUMENT elements are handled, and for them visualElement must be a
        // DigitalDisplay. Any other type leaves the LEDs unchanged.
        try {
            IPEmotionLED[] ledView = mLayoutFragmentLayouts.mLedViewObjectMap.get(layoutIndex);
            ArrayList<Integer> channelsList = visualElement.getChannelsList();
            if (elementype == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
                if (channelsList != null) {
                    if (ledView != null) {
                        for (int i = 0; i < channelsList.size(); i++) {
                            // color starts at 0 (transparent) for each LED and is only replaced by
                            // a state color or a limit color.
                            int color = 0;

                            if (ledView[i] != null) {
                                int channelUniqueId = channelsList.get(i);
                                IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                                double value = ipeSignalValue.getSignalValue();

                                DigitalDisplay digitalDisplay = (DigitalDisplay) visualElement;

                                if (digitalDisplay != null) {
                                    HashMap<Integer, HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>> digitalItemStateHashMap = digitalDisplay.getDigitalItemStateMap();

                                    if (digitalItemStateHashMap != null) {
                                        // The state map is keyed by channel id. A channel without
                                        // an entry keeps color 0, unless a limit color applies.
                                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap1 =
                                                digitalItemStateHashMap.get(channelUniqueId);

                                        if (digitalItemStateHashMap1 != null) {

                                            Integer stateColor = null;

                                            // A NaN value takes the INVALID state color when one
                                            // is configured.
                                            if (Double.isNaN(value)) {
                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.INVALID) != null) {
                                                    stateColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.INVALID).getARGBColor();
                                                }
                                            } else {
                                                double minValue = Double.NaN;
                                                Integer offColor = null;
                                                Integer onColor = null;

                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF) != null) {
                                                    // The OFF state's max value is the switching
                                                    // threshold. For example, with a max of 0.5, a value
                                                    // of 0.5 shows the OFF color and 0.6 shows the ON
                                                    // color.
                                                    minValue = digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF).getMaxValue();
                                                    offColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF).getARGBColor();
                                                }
                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.ON) != null) {
                                                    onColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.ON).getARGBColor();
                                                }
                                                // With no OFF state, minValue stays NaN and this
                                                // test is always false, so the ON color is used. A
                                                // missing ON state leaves stateColor null and the
                                                // LED at 0.
                                                if (value <= minValue) {
                                                    stateColor = offColor;
                                                } else {
                                                    stateColor = onColor;
                                                }
                                            }
                                            if (stateColor != null) {
                                                color = stateColor;
                                            }
                                        }

                                        Integer textColor = null;

                                        IPEChannelData channel_Data = channelData
                                                .get(channelsList.get(i));

                                        if (channel_Data != null) {

                                            textColor = checkLimitCrossing(channel_Data, value);

                                        }

                                        // A limit color takes priority over the digital state
                                        // color.
                                        if (textColor != null) {
                                            color = textColor;
                                        }

                                        ledView[i].setLedColor(color);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Updates the Tacho Instrument if available
     */

    public void updateTachoInstrument(IPEPageData.VisualElementType elementype,
                                      IPEPageData.LayoutIndex layoutIndex,
                                      ArrayList<Integer> channelsList,
                                      LinkedHashMap<Integer, IPEChannelData> channelData) {
        // The gauge keeps its last value unless it gets a new number or is told there is no value.
        try {
            IPEmotionGauge[] gaugeView = mLayoutFragmentLayouts.mTachoViewObjectMap.get(layoutIndex);
            if (channelsList != null) {
                if (gaugeView != null) {
                    for (int i = 0; i < channelsList.size(); i++) {

                        // true when no valid value is available for this channel
                        boolean valueFound = false;

                        IPEChannelData channel_Data = channelData
                                .get(channelsList.get(i));

                        IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelsList.get(i));
                        if (ipeSignalValue != null) {

                            double value = ipeSignalValue.getSignalValue();

                            if (!Double.isNaN(value)) {

                                int digits = 2;
                                if (channel_Data != null) {
                                    // The returned color is not applied to the gauge.
                                    checkLimitCrossing(channel_Data, value);

                                    digits = channel_Data.getDigitsAfterDecimal();
                                }

                                String valueString = String.valueOf(value);
                                if (!valueString.toUpperCase().contains("E")) {
                                    valueString = valueString.split("\\.")[0];
                                }

                                // Scientific notation is reset on every update so it only stays on
                                // while the value is large.
                                gaugeView[i].setScientificNotation(false);

                                // More than 5 integer characters switch the gauge to scientific
                                // notation, and the channel's decimals are not applied. For
                                // example, 123456.0 uses scientific notation and 12345.0 shows the
                                // channel's decimals.
                                if (valueString.length() > 5) {

                                    gaugeView[i].setScientificNotation(true);
                                    gaugeView[i].setValue(value);
                                } else {
                                    gaugeView[i].setDecimals(digits);
                                    gaugeView[i].setValue(value);
                                }


                            } else {

                                String valueString = ipeSignalValue.getSignalStringValue();

                                if (IPEUtils.getInstance().isStringEmpty(valueString)) {
                                    valueFound = true;
                                } else if (!valueString.equals("null") && !valueString.equalsIgnoreCase("NA")) {
                                    valueFound = false;
                                } else {
                                    valueFound = true;
                                }
                            }
                        } else {
                            valueFound = true;
                        }

                        if (valueFound) {
                            gaugeView[i].setNoValueText();
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Updates the Chart Instrument if available
     */

    public void updateChartInstrument(IPEPageData.VisualElementType elementype,
                                      IPEPageData.LayoutIndex layoutIndex,
                                      ArrayList<Integer> channelsList,
                                      final TrackingDiagram trackingDiagram,
                                      LinkedHashMap<Integer, IPEChannelData> channelDataLinkedHashMap) {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "update_yt_chart get called :");

        try {

            IPEmotionChartViewHelper mChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap.get(layoutIndex);

            // The update time is set before any history buffer is read below.
            IPEmotionHistoryRingBufferBase.setChartUpdateTime();

            if (channelsList != null) {
                if (mChartViewHelper != null) {

                    //Get Chart Legend Layout
                    LinearLayout chartLegendRow = null;

                    if (mLayoutFragmentLayouts != null && mLayoutFragmentLayouts.mChartLegendLayoutObjectMap != null) {
                        chartLegendRow = mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.get(layoutIndex);
                    }


                    // j counts legend rows and k is the column within the current row.
                    int j = 0;
                    int k = 0;
                    LinearLayout linearLayout = null;
                    ChartLegendTextView textViewLegendName = null;

                    for (int i = 0; i < channelsList.size(); i++) {
                        int channelUniqueId = channelsList.get(i);
                        // Series are indexed by channel position, like the other instrument
                        // arrays.
                        if (mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex)[i] != null) {
                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null) {

                                ChartPointCollection ypoints = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex)[i].getPoints();

                                double timeRange = trackingDiagram.getytChartXaxisTimeRange();
                                // The buffer is requested for the chart's x-axis time range. A
                                // null buffer empties the series.
                                IPEmotionHistoryRingBufferBase historyRingBufferBase = ipeSignalValue.getYTChartHistoryBuffer(timeRange);

                                if (historyRingBufferBase != null) {
                                    mChartViewHelper.addNewPointsFromHistory(ypoints, historyRingBufferBase);
                                } else {
                                    ypoints.clear();
                                }
                            }
                        }

                        //Set Legend Channel Name Row by Row
                        if (chartLegendRow != null) {
                            // The legend holds two channels per row. For example, i = 0 gives row
                            // 0 col 0, i = 1 gives row 0 col 1, and i = 2 gives row 1 col 0.
                            if (i % 2 == 0) {
                                k = 0;

                                //Row
                                linearLayout = (LinearLayout) chartLegendRow.getChildAt(j);
                                j++;
                            } else if (i % 2 != 0) {
                                //Column
                                k++;
                            }

                            if (linearLayout != null) {
                                LinearLayout linearLayout1 = (LinearLayout) linearLayout.getChildAt(k);
                                if (linearLayout1 != null) {
                                    // The legend entry is found through its R.id.legend_name child
                                    // inside the cell.
                                    textViewLegendName = (ChartLegendTextView) linearLayout1.findViewById(R.id.legend_name);
                                }
                            }
                        }

                        // The legend color is updated even when the channel has no chart series.
                        if (mLayoutFragmentLayouts != null && mLayoutFragmentLayouts.signalValueMap != null) {
                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null && channelDataLinkedHashMap != null) {

                                double value = ipeSignalValue.getSignalValue();

                                if (!Double.isNaN(value)) {

                                    IPEChannelData channel_Data = channelDataLinkedHashMap
                                            .get(channelUniqueId);

                                    //Set Color
                                    Integer textColor = null;
                                    if (channel_Data != null) {

                                        textColor = checkLimitCrossing(channel_Data, value);

                                    }

                                    //update legend background
                                    if (textColor != null) {

                                        if (textViewLegendName != null) {
                                            textViewLegendName.setBackgroundColor(textColor);
                                        }
                                    } else {

                                        if (textViewLegendName != null) {
                                            textViewLegendName.setBackground(null);
                                        }
                                    }
                                } else {

                                    // A NaN value also clears the legend background.
                                    if (textViewLegendName != null) {
                                        textViewLegendName.setBackground(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }
}
