package com.minemex.ipemotion.fragment;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.widget.LinearLayout;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Types.ChartLineType;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.CustomFastLineChartType;
import com.minemex.ipemotion.views.chart.IPEChartTextAnnotation;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Abstract base for layout fragments. It keeps the latest display settings from the layout-change
 * callback and builds YT chart views for the subclasses.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    //Tag for Trace Logging
    private static String TAG = "BaseLayout";
    //Min Chart annotation text size
    private static float MIN_ANNOTATION_TEXT_SIZE = Float.NaN;
    /**
     * Static, so every instance shares one set of layout object maps. getChartView writes into it
     * keyed by layout index.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    protected static DisplayMetrics DM = null;


    private Settings displaySetting;

    public static MeasurementPresenterImpl mVPPresenter;

    private static double[] Mantissas = {1.0, 2.0, 5.0};
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double>> chartXAxisInterval;
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double>> chartXAxisLength;

    static {

        // Runs once per class load. The formatter change affects every user of the shared
        // IPEConstants formatter, not only this class.
        DM = new DisplayMetrics();

        // At most two decimals, e.g. 3.14159 formats as 3.14.
        IPEConstants.NUMBER_FORMATTER.setMaximumFractionDigits(2);
    }

    protected GestureDetector mPageChangeGestureDetector;

    private IPEChartTextAnnotation annotation;

    public final int DESIRED_CHART_TICK_COUNT_Y_LARGE = 6;
    public final int DESIRED_CHART_TICK_COUNT_Y_SMALL = 4;
    public final int DESIRED_CHART_TICK_COUNT_X_LARGE = 6;
    public final int DESIRED_CHART_TICK_COUNT_X_SMALL = 4;

    protected final int MAX_VIEW_COUNT = 4;
    protected final int MAX_XY_VIEW_COUNT = 2;
    private Drawable BAR_CHART_BACKGROUND = null;
    private final int ALPHANUMERIC_DISPLAY_DEFAULT_BACKGROUND = 0;
    private final double DISPLAY_MIN = -1000, DISPLAY_MAX = 1000;


    public BaseLayout() {
        barTick = 5;
    }

    int visualElementbg;
    private int barTick;


    /**
     * The latest settings pushed here take precedence over the settings argument that getChartView
     * receives.
     */
    @Override
    public void onDisplaySettingChange(Settings currentSettings) {
        displaySetting = currentSettings;
    }

    protected Settings getDisplaySetting() {
        return displaySetting;
    }




    /**
     * Builds a vertical container holding one chart for the given layout slot and returns it. A
     * failure at any step returns the container as built so far, which may have no chart in it.
     * The result is null only if creating the container itself throws.
     */
    public LinearLayout getChartView(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, TrackingDiagram trackingDiagram, int currentPage, Settings settings) {
        LinearLayout chartLayout;
        LinearLayout linear = null;
        double range;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "### getChartView channelList" + channelList);
        try {
            linear = new LinearLayout(getActivity());
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            linear.setOrientation(LinearLayout.VERTICAL);
            // The container is registered before the chart is built, so an early return still
            // leaves it in the map for this index.
            mLayoutFragmentLayouts.mChartLayoutObjectMap.put(layoutIndex, linear);

            IPEmotionChartView chart_view = null;
            ChartSeries[] chart_areaSeries = new ChartSeries[MAX_VIEW_COUNT];
            chart_view = getNewChartView(getActivity());
            ChartArea customChartArea = new ChartArea();

            // The settings argument is used only until a display setting change has been received.
            if (null == displaySetting) {
                displaySetting = settings;
            }
            Settings.YTChart ytChartSettings = displaySetting.getYTChartSetting();
            boolean unit_visible = ytChartSettings.isUnitVisible;
            boolean isGridVisible = ytChartSettings.isGridVisible;
            boolean isLegenedVisible = ytChartSettings.isLegendVisible;

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unit_visible " + unit_visible + "  grid visible  " + isGridVisible);
            int px_ytchart_padding_top = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_top);

            int px_ytchart_padding_bottom = 0;
            int px_ytchart_padding_right = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_right);
            int px_ytchart_padding_left = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_left);

            if (null != chart_view) {
                chart_view.setPadding(px_ytchart_padding_left, px_ytchart_padding_top, px_ytchart_padding_right, px_ytchart_padding_bottom);
                chart_view.getAreas().add(customChartArea);
            }

            customChartArea.getDefaultXAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));
            customChartArea.getDefaultYAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));

            customChartArea.getDefaultYAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_label_color));

            customChartArea.getDefaultXAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_label_color));

            customChartArea.getDefaultYAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);

            customChartArea.getDefaultXAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);

            customChartArea.getDefaultYAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));

            customChartArea.getDefaultXAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            customChartArea.getDefaultXAxis().getLabelPaint().setTextAlign(Paint.Align.LEFT);
            customChartArea.getDefaultXAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_color));
            customChartArea.getDefaultYAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_color));
            customChartArea.getDefaultYAxis().getLinePaint().setStrokeWidth((int) getActivity().getResources().getDimension(R.dimen.ytchart_StrokeWidth));
            customChartArea.getDefaultYAxis().setTickMarkSize((int) getActivity().getResources().getDimension(R.dimen.ytchart_Yaxis_tikmark_thickness));

            IPEmotionChartViewHelper chartViewHelper = new IPEmotionChartViewHelper(getActivity(), customChartArea);
            String autoScaleAttribute = String.valueOf(currentPage) + "" + layoutIndex.toString();
            boolean isAutoScale = IPEUtils.getInstance().getStaticBooleanPreference(autoScaleAttribute, true);
            isAutoScale = trackingDiagram.isYAxisAutoScaled();
            chartViewHelper.setIsChartViewAutoScaled(isAutoScale);
            mLayoutFragmentLayouts.mChartViewHelperObjectMap.put(layoutIndex, chartViewHelper);

            double chartYAxisMin = Double.NaN;
            double chartYAxisMax = Double.NaN;
            // With no channels, a single unnamed placeholder series is shown. This path returns
            // before the legend, autoscaling and the chart view, area and series maps are updated
            // for this index.
            if ((null == channelList) || (channelList.isEmpty())) {
                // No channels: show a single empty series
                chart_areaSeries[0] = new ChartSeries("  ", CustomFastLineChartType.class);
                if (null != chart_view) {
                    // If adding the series fails, one retry is made with "_<index>" appended to
                    // the name, e.g. "  " becomes "  _0". If the retry also fails, the container
                    // is returned without a chart.
                    try {
                        chart_view.getSeries().add(chart_areaSeries[0]);
                    } catch (Exception e) {
                        try {
                            final String name = chart_areaSeries[0].getName();
                            chart_areaSeries[0].setName(name + "_0");
                            if(null != chart_view)
                                chart_view.getSeries().add(chart_areaSeries[0]);
                        } catch (Exception e1) {
                            return linear;
                        }
                    }
                }

                try {
                    // Get color for curve from curve color map in tracking diagram
                    Integer hexColor = trackingDiagram.getCurveColorMap().get(0);
                    if (null == hexColor) {
                        // Set back series color as per series index
                        chart_areaSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                        int colour = IPEAppRepo.CHART_COLOR_LIST[0];
                        //put series color in curve color map
                        trackingDiagram.getCurveColorMap().put(0, colour);
                        chart_areaSeries[0].setBackColor(colour);
                    }
                    else {
                        // Set back color as hex color code from map
                        chart_areaSeries[0].setBackColor(hexColor);
                    }

                    // Width 2 and manual break mode are set only on this path. The catch below
                    // sets just the colour.
                    chart_areaSeries[0].setLineWidth(2);
                    chart_areaSeries[0].setAttribute(ChartLineType.BREAK_MODE,
                            ChartLineType.BreakMode.Manual);

                } catch (Exception e) {
                    try {
                        chart_areaSeries[0].setBackColor(IPEAppRepo.CHART_COLOR_LIST[0]);
                    } catch (Exception e1) {
                        return linear;
                    }
                }

                if (null != chart_view) {
                    chart_view.setPanning(7);
                    chart_view.enableZooming(customChartArea, true, true);
                }
                chartLayout = new LinearLayout(getActivity());
                // Height 0 with weight 0.85 makes the height come from a weighted share of the
                // vertical parent.
                chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0.85f));
                chartLayout.addView(chart_view);
                linear.addView(chartLayout);
                return linear;
            }

            // The series array has MAX_VIEW_COUNT (4) slots, and the array index follows the list
            // position. A fifth channel throws inside the outer try, and the container is then
            // returned before the chart is added.
            int availableChannelCount = channelList.size();

            // Set X axis time range
            double startTime = 0;
            // The X axis always starts at 0 and spans the diagram's time range. The tick interval
            // is derived from the desired tick count for this layout.
            range = trackingDiagram.getytChartXaxisTimeRange();
            double tickInterval = IPEmotionChartViewHelper.getAxisLabeledTimeTickInterval(range,getDesiredChartTickCountX(layout_type, layoutIndex));
            setChartAxis(layout_type, layoutIndex, chartViewHelper, startTime, range, tickInterval);

            for (int index = 0; index < availableChannelCount; index++) {
                int channel_id = channelList.get(index);
                IPEChannelData chData = channelDisplayMap.get(channel_id);
                // Channels without display data leave a null slot in the series array. This keeps
                // slots aligned with channelList positions, and the history loop skips them the
                // same way.
                if (null == chData) continue;
                    chart_areaSeries[index] = new ChartSeries("  " + chData.getCanSignalName(), CustomFastLineChartType.class);
                    if (null != chart_view) {
                        try {
                            chart_view.getSeries().add(chart_areaSeries[index]);
                        } catch (Exception e) {
                            try {
                                final String name = chart_areaSeries[index].getName();
                                // The retry suffix is the list position, e.g. "  Speed" at index 2
                                // becomes "  Speed_2".
                                chart_areaSeries[index].setName(name + "_" + index);
                                if(null != chart_view)
                                    chart_view.getSeries().add(chart_areaSeries[index]);
                            } catch (Exception e1) {
                                return linear;
                            }
                        }
                    }
                try {
                    // The combined Y maximum is the series value with the largest magnitude, not
                    // the largest value. On equal magnitude the larger value wins. Maxima 5 and -8
                    // give -8; 8 and -8 give 8.
                    double seriesYChartMax = getYTChartYAxisMax(trackingDiagram, chData);
                    if (Double.isNaN(chartYAxisMax)) {
                        chartYAxisMax = seriesYChartMax;

                    } else {
                        if (Math.abs(seriesYChartMax) > Math.abs(chartYAxisMax)) {
                            chartYAxisMax = seriesYChartMax;
                        }  else if(Math.abs(seriesYChartMax) == Math.abs(chartYAxisMax)) {
                            if(seriesYChartMax > chartYAxisMax) {
                                chartYAxisMax = seriesYChartMax;
                            }
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view YMax: " + seriesYChartMax);
                    // The minimum follows the same rule. Minima -3 and 10 give 10; -4 and 4 give
                    // 4.
                    double seriesYChartMin = getYTChartYAxisMin(trackingDiagram, chData);
                    if (Double.isNaN(chartYAxisMin)) {
                        chartYAxisMin = seriesYChartMin;
                    } else {
                        if (Math.abs(seriesYChartMin) > Math.abs(chartYAxisMin)) {

                            chartYAxisMin = seriesYChartMin;

                        } else if(Math.abs(seriesYChartMin) == Math.abs(chartYAxisMin)) {
                            if(seriesYChartMin > chartYAxisMin) {
                                chartYAxisMin = seriesYChartMin;
                            }
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view YMin: " + seriesYChartMin);

                    chart_areaSeries[index].setArea(customChartArea.getName());
                } catch (Exception e) {
                    // Returning here happens before the chart is attached, so the caller gets an
                    // empty container.
                    return linear;
                }

                try {
                    // Get color for curve from curve color map in tracking diagram
                    Integer hexColor = trackingDiagram.getCurveColorMap().get(channel_id);
                    if (null == hexColor) {
                        // Set back series color as per series index
                        chart_areaSeries[index].setBackColor(IPEAppRepo.CHART_COLOR_LIST[index]);
                        int colour = IPEAppRepo.CHART_COLOR_LIST[index];
                        //put series color in curve color map
                        trackingDiagram.getCurveColorMap().put(channel_id, colour);
                        chart_areaSeries[index].setBackColor(colour);
                    }
                    else {
                        // Set back color as hex color code from map
                        chart_areaSeries[index].setBackColor(hexColor);
                    }

                    chart_areaSeries[index].setLineWidth(2);
                    chart_areaSeries[index].setAttribute(ChartLineType.BREAK_MODE,
                            ChartLineType.BreakMode.Manual);

                } catch (Exception e) {
                    try {
                        chart_areaSeries[index].setBackColor(IPEAppRepo.CHART_COLOR_LIST[index]);
                    } catch (Exception e1) {
                        return linear;
                    }
                }
            }

            if (null != chart_view) {
                chart_view.setPanning(7);
                chart_view.enableZooming(customChartArea, true, true);
            }
            // The maps are updated only on the path with channels.
            mLayoutFragmentLayouts.mChartViewObjectMap.put(layoutIndex, chart_view);
            mLayoutFragmentLayouts.mChartAreaObjectMap.put(layoutIndex, customChartArea);
            mLayoutFragmentLayouts.mChartSeriesObjectMap.put(layoutIndex, chart_areaSeries);
            chartLayout = new LinearLayout(getActivity());
            chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0.85f));
            chartLayout.addView(chart_view);
            linear.addView(chartLayout);

            if(isLegenedVisible) {
                createChartLegendLayout(layoutIndex, channelList, channelDisplayMap, trackingDiagram, unit_visible);
            }
            // The aggregated bounds stay NaN if every channel was skipped.
            setChartAutoScale(layout_type, layoutIndex, channelDisplayMap, trackingDiagram, chartYAxisMax, chartYAxisMin);

            customChartArea.getDefaultXAxis().setGridVisible(isGridVisible);
            customChartArea.getDefaultYAxis().setGridVisible(isGridVisible);

            // Fill each series with the buffered history points of its channel
            for(int index = 0; index < availableChannelCount; index++) {
                int channelUniqueID = channelList.get(index);
                IPEChannelData chData;
                IPESignalValue yChartData;
                chData = channelDisplayMap.get(channelUniqueID);
                if(null != chData) {
                    yChartData = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueID);
                    if (null != yChartData) {
                        ChartPointCollection pointCollection = chart_areaSeries[index].getPoints();

                        // Only history covering the current X range is loaded. Without a buffer,
                        // the series is emptied instead of keeping stale points.
                        IPEmotionHistoryRingBufferBase buffer = yChartData.getYTChartHistoryBuffer(range);
                        if(null != buffer)
                            chartViewHelper.addNewPointsFromHistory(pointCollection,buffer);
                        else pointCollection.clear();
                    }
                }
            }
        } catch (Exception e) {
        }
        // The outer catch absorbs every failure above, so callers cannot tell a full chart from a
        // partial one by the return value.
        return linear;
    }



}
