package com.minemex.ipemotion.fragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.CustomFastLineXyChartType;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import com.minemex.ipemotion.views.chart.IPEmotionXyChartViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fragment base that builds XY chart views. It records the chart objects for each layout slot in
 * the static mLayoutFragmentLayouts.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    private static String TAG = "BaseLayout";
    /**
     * This is static, so every BaseLayout instance writes into the same maps keyed by layoutIndex.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    private Settings displaySetting;


    /**
     * Builds the XY chart for one layout slot and returns its vertical container. channelList is
     * read as alternating x/y channel ids: even positions are x channels and each starts a series,
     * odd positions are y channels and only widen the Y range. chartSeries holds two entries, so
     * at most two x/y pairs fit.
     */
    public LinearLayout getXYChartView(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> IPEChannelDataMap, XyChartDiagram xYChartDiagram, int currentPageId, Settings settings) {

        IPEmotionChartView chartLayout;
        ChartArea chartArea;
        LinearLayout fastChartLayout, tempChartLayout = null;
        ChartSeries[] chartSeries;
        IPEmotionXyChartViewHelper chartViewHelper;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "### getXYChartView channelList" + channelList);

        double X_Max_Value = Double.NaN, X_Min_Value = Double.NaN, Y_Max_Value = Double.NaN, Y_Min_Value = Double.NaN;
        double X_Axis_Time_Range_Value = 0.0;
        try {

            tempChartLayout = new LinearLayout(getActivity());
            tempChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tempChartLayout.setOrientation(LinearLayout.VERTICAL);//Chart is added vertically
            // The container is registered first, so the map holds the same object that is returned
            // even when a later step throws.
            mLayoutFragmentLayouts.mXyChartLayoutObjectMap.put(layoutIndex, tempChartLayout);//for future reference
            boolean isxychartylimitvisible = true;
            boolean isxychartgridvisible = true;
            boolean isxychartlegendvisible = true;
            String autoScaleId;
            chartSeries = new ChartSeries[2];
            chartLayout = getNewChartView(getActivity());
            chartArea = new ChartArea();
            // The settings argument is used only on the first call, and later calls keep the first
            // Settings object.
            if (displaySetting == null) {
                displaySetting = settings;
            }
            Settings.XYChart xyChart = displaySetting.getXYChartSetting();
            isxychartylimitvisible = xyChart.isUnitVisible;
            isxychartgridvisible = xyChart.isGridVisible;
            isxychartlegendvisible = xyChart.isLegendVisible;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unit_visible " + xyChart.isUnitVisible + "  grid visible  " + isxychartgridvisible);
            // The dimensions are cut to whole pixels.
            int padding_top = (int) getActivity().getResources().getDimension(R.dimen.size_xychart_padding_top);
            int padding_right = (int) getActivity().getResources().getDimension(R.dimen.size_xychart_padding_right);
            int padding_left = (int) getActivity().getResources().getDimension(R.dimen.size_xychart_padding_left);
            if (null != chartLayout) {
                chartLayout.setPadding(padding_left, padding_top, padding_right, 0);
                chartLayout.getAreas().add(chartArea);
            }

            //grid line colour
            chartArea.getDefaultXAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));
            chartArea.getDefaultYAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));
            //label color
            chartArea.getDefaultYAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_label_color));
            chartArea.getDefaultXAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_label_color));
            //label font style
            chartArea.getDefaultYAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);
            chartArea.getDefaultXAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);
            //label font size
            chartArea.getDefaultYAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            chartArea.getDefaultXAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            chartArea.getDefaultXAxis().getLabelPaint().setTextAlign(Paint.Align.LEFT);
            //axis color
            chartArea.getDefaultXAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_color));
            chartArea.getDefaultYAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_color));
            //axis line width
            chartArea.getDefaultYAxis().getLinePaint().setStrokeWidth((int) getActivity().getResources().getDimension(R.dimen.xychart_StrokeWidth));
            //y axis tick mark size
            chartArea.getDefaultYAxis().setTickMarkSize((int) getActivity().getResources().getDimension(R.dimen.xychart_Yaxis_tikmark_thickness));

            chartViewHelper = new IPEmotionXyChartViewHelper(getActivity(), chartArea);

            autoScaleId = String.valueOf(currentPageId) + layoutIndex.toString();
            boolean isXYChartAxisAutoScaled = IPEUtils.getInstance().getStaticBooleanPreference(autoScaleId, true);
            // The diagram's flag sets auto scaling for both axes.
            isXYChartAxisAutoScaled = xYChartDiagram.isxyChartAxisAutoScaled();
            chartViewHelper.setIsXAxisChartViewAutoScaled(isXYChartAxisAutoScaled);
            chartViewHelper.setIsYAxisChartViewAutoScaled(isXYChartAxisAutoScaled);
            mLayoutFragmentLayouts.mXyChartViewHelperObjectMap.put(layoutIndex, chartViewHelper);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "channelList22#33" + channelList);
            // With no channel, a placeholder series named "  " and a fixed -10..10 range keep the
            // chart drawable. Nothing goes into the view, area or series maps and no legend is
            // built, so later lookups by layoutIndex find only the container and the helper.
            if (null == channelList || channelList.isEmpty()) {//no channel is selected yet
                //only to avoid null pointer exception
                chartSeries[0] = new ChartSeries("  ", CustomFastLineXyChartType.class);
                if (null != chartLayout) {
                    // A rejected add is retried once under a name with "_0" appended. A second
                    // failure goes to the outer catch and returns the partly built container.
                    try {
                        chartLayout.getSeries().add(chartSeries[0]);
                    } catch (Exception ex) {
                        chartSeries[0].setName(chartSeries[0].getName() + "_0");
                        if (null != chartLayout) {
                            chartLayout.getSeries().add(chartSeries[0]);
                        }
                    }
                }
                try {
                    // In the empty case the colour is stored under key 0 rather than a channel id.
                    // A missing entry falls back to the first palette colour and is written back
                    // into the diagram, so the next build reuses it.
                    Integer curveColorIndex = xYChartDiagram.getCurveColorMap().get(0);
                    if (curveColorIndex == null) {
                        chartSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                        curveColorIndex = IPEAppRepo.CHART_COLOR_LIST[0];
                        xYChartDiagram.getCurveColorMap().put(0, curveColorIndex);
                        chartSeries[0].setBackColor(curveColorIndex);
                    } else {
                        chartSeries[0].setBackColor(curveColorIndex);
                    }
                    chartSeries[0].setLineWidth(2);
                } catch (Exception e) {
                    chartSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                }
                if (chartLayout != null) {
                    chartLayout.setPanning(7);
                    chartLayout.enableZooming(chartArea, true, true);
                }
                fastChartLayout = new LinearLayout(getActivity());
                // A height of 0 with weight 0.85 lets the parent vertical layout size the chart
                // from its weight.
                fastChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.85f));
                //fixed range while no channel is shown
                double chartMin = -10.0;
                double chartMax = 10.0;
                chartArea.getDefaultXAxis().getScale().setRange(chartMin, chartMax);
                chartArea.getDefaultYAxis().getScale().setRange(chartMin, chartMax);
                fastChartLayout.addView(chartLayout);
                tempChartLayout.addView(fastChartLayout);
                return tempChartLayout;
            } else {

                // This range is kept for the history fill below.
                X_Axis_Time_Range_Value = xYChartDiagram.getxyChartaxisTimeRange();
                IPEmotionXyChartViewHelper.getAxisLabeledTimeTickInterval(X_Axis_Time_Range_Value, getDesiredChartTickCountX(layout_type, layoutIndex));
                int channelListSize = 0;
                if (channelList != null)
                    channelListSize = channelList.size();
                int channelId, xChannelUniqueId, ychannelUniqueId, channelUniqueId;
                IPEChannelData channelValue;
                // X_Min_Value and Y_Min_Value are still NaN from their declaration, so every
                // extreme starts empty before the merge.
                X_Max_Value = Y_Max_Value = Double.NaN;
                //Getting X and Y channel Id
                int channelSelected = 0;

                // A single channel gives only an X axis, so the Y range is fixed at -10..10.
                // X_Max_Value and X_Min_Value are still NaN here, so the first value is taken as
                // it is.
                if (channelListSize == 1) {
                    channelUniqueId = channelList.get(0);
                    IPEChannelData channelData = IPEChannelDataMap.get(channelUniqueId);
                    chartSeries[0] = new ChartSeries(channelData.getCanSignalName(), CustomFastLineXyChartType.class);
                    // The last-read time is keyed by signal name and reset to 0.0. Channels with
                    // the same signal name share one entry.
                    chartViewHelper.getLastReadXYTimeMap().put(channelData.getCanSignalName(), 0.0);
                    double maxValue = getXyChartXAxisMax(xYChartDiagram, channelData);
                    if (Double.isNaN(X_Max_Value)) {
                        X_Max_Value = maxValue;
                    } else if (Math.abs(maxValue) > Math.abs(X_Max_Value)) {
                        X_Max_Value = maxValue;
                    } else if (Math.abs(maxValue) == Math.abs(X_Max_Value) && maxValue > X_Max_Value) {
                        X_Max_Value = maxValue;
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy XMax: " + maxValue);
                    double minValue = getXYChartXAxisMin(xYChartDiagram, channelData);
                    if (Double.isNaN(X_Min_Value)) {
                        X_Min_Value = minValue;
                    } else if (Math.abs(minValue) > Math.abs(X_Min_Value)) {
                        X_Min_Value = minValue;
                    } else if (Math.abs(minValue) == Math.abs(X_Min_Value) && minValue > X_Min_Value) {
                        X_Min_Value = minValue;
                    }
                    Y_Max_Value = 10.0;
                    Y_Min_Value = -10.0;
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy XMin: " + minValue);
                    if (null != chartLayout) {
                        try {
                            chartLayout.getSeries().add(chartSeries[0]);
                        } catch (Exception ex) {
                            chartSeries[0].setName(chartSeries[0].getName() + "_" + 0);
                            if (null != chartLayout) {
                                chartLayout.getSeries().add(chartSeries[0]);
                            }
                        }
                    }
                    // The series is bound to this area by its name.
                    chartSeries[0].setArea(chartArea.getName());
                    try {
                        // Only null counts as unset in the single-channel case, and the colour is
                        // keyed by the channel id.
                        Integer curveColorIndex = xYChartDiagram.getCurveColorMap().get(channelUniqueId);
                        if (curveColorIndex == null) {
                            chartSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                            curveColorIndex = IPEAppRepo.CHART_COLOR_LIST[0];
                            //Adding color in curvecolor map for the channel first time
                            xYChartDiagram.getCurveColorMap().put(channelUniqueId, curveColorIndex);
                            chartSeries[0].setBackColor(curveColorIndex);
                        } else {
                            chartSeries[0].setBackColor(curveColorIndex);
                        }
                        chartSeries[0].setLineWidth(2);
                    } catch (Exception e) {
                        chartSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                    }
                } else {
                    for (int i = 0; i < channelListSize; i++) {
                        // An even position is an x channel. It creates the series at index
                        // channelSelected and is the only place channelSelected advances.
                        if ((i % 2) == 0) {
                            xChannelUniqueId = channelList.get(i);
                            channelValue = IPEChannelDataMap.get(xChannelUniqueId);
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy x channelData : " + channelValue.getCanSignalName() + " chart series " + chartSeries.length);
                            chartSeries[channelSelected] = new ChartSeries(channelValue.getCanSignalName(), CustomFastLineXyChartType.class);
                            chartViewHelper.getLastReadXYTimeMap().put(channelValue.getCanSignalName(), 0.0);
                            double maxValue = getXyChartXAxisMax(xYChartDiagram, channelValue);
                            // Across pairs, the X maximum keeps the value with the larger
                            // magnitude and prefers the positive one on a tie. A later value of
                            // smaller magnitude resets it to 10.0: a first max of 20 followed by 5
                            // gives 10.0, while 20 followed by -30 gives -30.
                            if (Double.isNaN(X_Max_Value)) {
                                X_Max_Value = maxValue;
                            } else if (Math.abs(maxValue) > Math.abs(X_Max_Value)) {
                                X_Max_Value = maxValue;
                            } else if (Math.abs(maxValue) == Math.abs(X_Max_Value)) {
                                if (maxValue > X_Max_Value) {
                                    X_Max_Value = maxValue;
                                }
                            } else {
                                X_Max_Value = 10.0;
                            }
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy XMax: " + maxValue);
                            double minValue = getXYChartXAxisMin(xYChartDiagram, channelValue);
                            // Same merge for the X minimum, except that a smaller-magnitude later
                            // value resets it to 0.0: a first min of -8 followed by 2 gives 0.0.
                            if (Double.isNaN(X_Min_Value)) {
                                X_Min_Value = minValue;
                            } else if (Math.abs(minValue) > Math.abs(X_Min_Value)) {
                                X_Min_Value = minValue;
                            } else if (Math.abs(minValue) == Math.abs(X_Min_Value)) {
                                if (minValue > X_Min_Value) {
                                    X_Min_Value = minValue;
                                }
                            } else {
                                X_Min_Value = 0.0;
                            }
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy XMin: " + minValue);
                            if (null != chartLayout) {
                                // Same single retry, this time with the series index appended, so
                                // the first pair gets "_0" and the second "_1".
                                try {
                                    chartLayout.getSeries().add(chartSeries[channelSelected]);
                                } catch (Exception ex) {
                                    chartSeries[channelSelected].setName(chartSeries[channelSelected].getName() + "_" + channelSelected);
                                    if (null != chartLayout) {
                                        chartLayout.getSeries().add(chartSeries[channelSelected]);
                                    }
                                }
                            }
                            chartSeries[channelSelected].setArea(chartArea.getName());
                            try {
                                Integer curveColorIndex = xYChartDiagram.getCurveColorMap().get(xChannelUniqueId);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "curvecolor " + curveColorIndex);
                                // Here -1 also counts as unset. The fallback colour is picked by
                                // series index, so the first pair gets palette entry 0 and the
                                // second entry 1, and it is saved for the channel.
                                if (null == curveColorIndex || -1 == curveColorIndex) {
                                    chartSeries[channelSelected].setBackColor(IPEAppRepo.CHART_COLOR_LIST[channelSelected]);
                                    curveColorIndex = IPEAppRepo.CHART_COLOR_LIST[channelSelected];
                                    //Adding color in curvecolor map for the channel first time
                                    xYChartDiagram.getCurveColorMap().put(xChannelUniqueId, curveColorIndex);
                                    chartSeries[channelSelected].setBackColor(curveColorIndex);
                                } else {
                                    chartSeries[channelSelected].setBackColor(curveColorIndex);
                                }
                                chartSeries[channelSelected].setLineWidth(2);
                            } catch (Exception e) {
                                chartSeries[channelSelected].setBackColor(IPEAppRepo.CHART_COLOR_LIST[channelSelected]);
                            }
                            channelSelected++;
                        } else {
                            channelId = channelList.get(i);
                            channelValue = IPEChannelDataMap.get(channelId);
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy Y channelData : " + channelValue.getCanSignalName());
                            double maxValue = getXyChartYAxisMax(xYChartDiagram, channelValue);
                            // The Y extremes keep the larger magnitude and prefer the positive
                            // value on a tie, with no reset: 12 then -12 stays 12, and 12 then -15
                            // gives -15.
                            if (Double.isNaN(Y_Max_Value)) {
                                Y_Max_Value = maxValue;
                            } else if (Math.abs(maxValue) > Math.abs(Y_Max_Value)) {
                                Y_Max_Value = maxValue;
                            } else if (Math.abs(maxValue) == Math.abs(Y_Max_Value) && maxValue > Y_Max_Value) {
                                Y_Max_Value = maxValue;
                            }
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy YMax: " + maxValue);
                            double minValue = getXYChartYAxisMin(xYChartDiagram, channelValue);
                            if (Double.isNaN(Y_Min_Value)) {
                                Y_Min_Value = minValue;
                            } else if (Math.abs(minValue) > Math.abs(Y_Min_Value)) {
                                Y_Min_Value = minValue;
                            } else if (Math.abs(minValue) == Math.abs(Y_Min_Value) && minValue > Y_Min_Value) {
                                Y_Min_Value = minValue;
                            }
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy YMin: " + minValue);
                        }
                        IPELog.trace(IPETraceCategory.EXTENDED, TAG, "@@### chartSeries length " + chartSeries.length);
                    }
                }

                if (chartLayout != null) {
                    chartLayout.setPanning(7);
                    chartLayout.enableZooming(chartArea, true, true);
                }

                //Put all chart view and relavent objects information for respective layoutindex
                //xychart view
                mLayoutFragmentLayouts.mXyChartViewObjectMap.put(layoutIndex, chartLayout);
                //chart area
                mLayoutFragmentLayouts.mXyChartAreaObjectMap.put(layoutIndex, chartArea);
                //xychart series
                mLayoutFragmentLayouts.mXyChartSeriesObjectMap.put(layoutIndex, chartSeries);

                fastChartLayout = new LinearLayout(getActivity()); //container for the chart view
                fastChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.85f));

                fastChartLayout.addView(chartLayout);
                tempChartLayout.addView(fastChartLayout);

                if (isxychartlegendvisible) {
                    createXYChartLegendLayout(layoutIndex, channelList, IPEChannelDataMap, xYChartDiagram, isxychartylimitvisible);
                }
                // Auto scaling gets the merged extremes, which stay NaN for an axis when no
                // channel of that kind was seen.
                setXYChartXaxisAutoScale(layout_type, layoutIndex, IPEChannelDataMap, xYChartDiagram, X_Max_Value, X_Min_Value);
                setXYChartYaxisAutoScale(layout_type, layoutIndex, IPEChannelDataMap, xYChartDiagram, Y_Max_Value, Y_Min_Value);
                chartArea.getDefaultXAxis().setGridVisible(isxychartgridvisible);
                chartArea.getDefaultYAxis().setGridVisible(isxychartgridvisible);

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "size" + channelListSize);

                if (channelListSize > 1) {
                    //fill each x/y series from the history buffer of its channel pair
                    channelSelected = 0;
                    // Pairs are (i, i+1) for even i only. channelSelected advances only when the x
                    // channel has data, so the series index follows the pairs that were found.
                    for (int i = 0; i < channelListSize - 1; i++) {
                        ychannelUniqueId = channelList.get(i + 1);
                        channelUniqueId = channelList.get(i);
                        channelValue = IPEChannelDataMap.get(channelUniqueId);
                        IPESignalValue ipeSignalValue;
                        ChartPointCollection collection;
                        HashMap<Integer, IPEmotionHistoryRingBufferBase> reBufferBaseHashMap;
                        if ((i % 2) == 0) {
                            if (null != channelValue) {
                                ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                                if (null != ipeSignalValue) {
                                    collection = chartSeries[channelSelected].getPoints();
                                    // The history is requested for the same time range that the
                                    // diagram sets for the X axis.
                                    reBufferBaseHashMap = ipeSignalValue.getXYChartHistoryBuffer(X_Axis_Time_Range_Value);
                                    if (null != reBufferBaseHashMap) {
                                        // For each buffered key, the matching y channel adds its
                                        // points to the series, and any other key clears that
                                        // series' points.
                                        for (int channelIdKey : reBufferBaseHashMap.keySet()) {
                                            if (channelIdKey == ychannelUniqueId) {
                                                IPEmotionHistoryRingBufferBase hashMapData = reBufferBaseHashMap.get(channelIdKey);
                                                chartViewHelper.addNewPointsFromHistory(chartSeries[channelSelected], hashMapData);
                                            } else {
                                                collection.clear();
                                            }
                                        }
                                    }
                                }
                                channelSelected++;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // on any failure the layout built so far is returned
            return tempChartLayout;
        }
        return tempChartLayout;
    }
}
