/*
 * Builds the runtime views of a measurement page and refreshes them with live signal values:
 * time-based (YT) and paired X/Y line charts, alphanumeric cells, bar gauges, LEDs and round
 * gauges. Each get*View method creates the views for one layout slot and stores them, with their
 * chart areas, series and helpers, in the shared static LayoutFragmentLayouts maps keyed by
 * LayoutIndex. The matching update* methods read those same maps back together with
 * signalValueMap, so a slot must be built before it is updated. Subclasses supply limit colours
 * and limit bands through checkLimitCrossing and getLimitViewProperties, and drag listeners hand
 * dropped channel positions to the presenter.
 */
package com.minemex.ipemotion.fragment;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartLineType;
import com.soldario.aiCharts.Types.ChartTypes;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck.LimitViolationViewProperties;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.DigitalDisplay;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPEPageData.LAYOUT_TYPE;
import com.minemex.ipemotion.repo.IPEPageData.LayoutIndex;
import com.minemex.ipemotion.repo.IPEPageData.VisualElementType;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.repo.TachoInstrument;
import com.minemex.ipemotion.repo.TrackingDiagram;
import com.minemex.ipemotion.repo.VerbalTable;
import com.minemex.ipemotion.repo.VisualElement;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.utils.IPEmotionAxisLabelFormat;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.ChartLegendTextView;
import com.minemex.ipemotion.views.chart.CustomFastLineChartType;
import com.minemex.ipemotion.views.chart.CustomFastLineXyChartType;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEChartTextAnnotation;
import com.minemex.ipemotion.views.chart.IPEmotionBarChartLabelAdapter;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.chart.IPEmotionChartViewHelper;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import com.minemex.ipemotion.views.chart.IPEmotionXyChartViewHelper;
import com.minemex.ipemotion.views.customView.IPEmotionAutoFitNumericTextView;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;
import com.minemex.ipemotion.views.customView.IPEmotionLED;
import com.minemex.ipemotion.views.gauge.IPEmotionGauge;
import com.minemex.ipemotion.views.gauge.IPEmotionGaugeAxisLabel;
import com.minemex.ipemotion.views.gauge.IPEmotionGaugeSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

import static com.minemex.ipemotion.logging.IPETraceCategory.NORMAL;

/**
 * Abstract fragment holding the view-building and view-updating logic shared by the page layouts;
 * subclasses implement the limit checks, the page construction and the create/update entry points
 * declared near the end. It receives display setting changes and page layout type changes through
 * MeasurementViewInterface.onLayoutChange.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    //Tag for Trace Logging
    private static String TAG = "BaseLayout";
    //Min Chart annotation text size
    private static float MIN_ANNOTATION_TEXT_SIZE = Float.NaN;
    /**
     * Shared store of all per-slot view arrays and maps, static so every instance writes to the
     * same one. It must be assigned before any builder or update method runs; the builders fetch
     * arrays such as mChannelNameViewObjectMap entries from it and index them by channel position,
     * so those arrays have to exist for the slot beforehand.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    /**
     * Screen metrics used by getNumericView, which pads each cell by 1% and 0.5% of
     * DM.widthPixels; the object is created once in the static block, so it has to hold real
     * metrics by the time numeric views are built.
     */
    protected static DisplayMetrics DM = null;


    /**
     * Current display settings. onDisplaySettingChange replaces it; the builders copy their
     * settings argument into it only while it is null, so after the first build later settings
     * arguments are ignored until onDisplaySettingChange is called again.
     */
    private Settings displaySetting;

    /**
     * Static presenter shared by all instances; used to reload page content after a layout type
     * change, to validate drop positions, to add dropped channels and to locate YT and XY charts
     * for the zoom checks. Each of these paths checks it for null first.
     */
    public static MeasurementPresenterImpl mVPPresenter;

    /**
     * Preferred mantissas for axis tick intervals, in ascending order.
     */
    private static double[] Mantissas = {1.0, 2.0, 5.0};
    /**
     * Tick interval of each YT chart's time axis, by layout type and slot, as last passed to
     * setChartAxis; clearChartArea reads it back to rebuild the axis from time 0.
     */
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double>> chartXAxisInterval;
    /**
     * Visible time span of each YT chart's time axis, stored alongside chartXAxisInterval by
     * setChartAxis and reused by clearChartArea.
     */
    protected HashMap<IPEPageData.LAYOUT_TYPE, HashMap<IPEPageData.LayoutIndex, Double>> chartXAxisLength;

    static {

        // Runs once when the class is loaded, before any instance exists.
        DM = new DisplayMetrics();

        // Limits the shared NUMBER_FORMATTER to two fraction digits for every user of that
        // formatter, not only for this class; for example 3.14159 is formatted with at most two
        // decimals.
        IPEConstants.NUMBER_FORMATTER.setMaximumFractionDigits(2);
    }

    /**
     * Gesture detector handed to every YT and XY chart view by getNewChartView; a subclass has to
     * set it before building charts, because it is passed at the moment each view is created.
     */
    protected GestureDetector mPageChangeGestureDetector;

    private IPEChartTextAnnotation annotation;

    /**
     * These four mirror the literals 6 and 4 that getDesiredChartTickCountX and
     * getDesiredChartTickCountY return; those methods do not read these fields.
     */
    public final int DESIRED_CHART_TICK_COUNT_Y_LARGE = 6;
    public final int DESIRED_CHART_TICK_COUNT_Y_SMALL = 4;
    public final int DESIRED_CHART_TICK_COUNT_X_LARGE = 6;
    public final int DESIRED_CHART_TICK_COUNT_X_SMALL = 4;

    /**
     * Size of the YT series array built in getChartView: a YT chart holds at most four channel
     * series, and the array slot of a series is the channel's position in the channel list.
     */
    protected final int MAX_VIEW_COUNT = 4;
    /**
     * Matches the two-slot XY series array in getXYChartView, which holds one series per X/Y
     * channel pair.
     */
    protected final int MAX_XY_VIEW_COUNT = 2;
    /**
     * Shared bar fill, created on the first getBarView call and put back on a bar whenever no
     * limit colour applies.
     */
    private Drawable BAR_CHART_BACKGROUND = null;
    private final int ALPHANUMERIC_DISPLAY_DEFAULT_BACKGROUND = 0;
    private final double DISPLAY_MIN = -1000, DISPLAY_MAX = 1000;


    /**
     * Starts the bar axis with 5 desired intervals; setDesiredBarChartTickCount changes it for
     * bars built afterwards.
     */
    public BaseLayout() {
        barTick = 5;
    }

    static int visualElementbg;
    /**
     * Desired number of intervals on each bar's value axis, passed to getAxisLabeledTickInterval
     * in getBarView.
     */
    private int barTick;


    @Override
    public void onDisplaySettingChange(Settings currentSettings) {
        // Only stores the settings; views already built keep the flags they were built with until
        // a builder runs again.
        displaySetting = currentSettings;
    }

    protected Settings getDisplaySetting() {
        return displaySetting;
    }




    /**
     * Builds one YT chart slot: an outer vertical container, a chart view with one styled area,
     * one line series per channel with a merged Y range and persistent colours, an optional legend
     * below, auto-scaling and the history points already buffered. Everything is registered in the
     * shared store under layoutIndex so updateChartInstrument, clearChartArea and the scale
     * listener can reach it. Any exception is logged and the container built so far is returned,
     * possibly without chart or legend.
     */
    public LinearLayout getChartView(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex, ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, TrackingDiagram trackingDiagram, int currentPage, Settings settings) {
        LinearLayout chartLayout;
        LinearLayout linear = null;
        double range;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "### getChartView channelList" + channelList);
        try {
            // The container is registered before anything else because createChartLegendLayout
            // later finds it through mChartLayoutObjectMap and appends the legend to it.
            linear = new LinearLayout(getActivity());
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            linear.setOrientation(LinearLayout.VERTICAL);
            mLayoutFragmentLayouts.mChartLayoutObjectMap.put(layoutIndex, linear);

            IPEmotionChartView chart_view = null;
            // Slot i belongs to the channel at list position i; slots stay null for channels
            // missing from the display map, and the update and clear methods skip null slots.
            ChartSeries[] chart_areaSeries = new ChartSeries[MAX_VIEW_COUNT];
            // getNewChartView also attaches the shared page gesture detector to the new view.
            chart_view = getNewChartView(getActivity());
            ChartArea customChartArea = new ChartArea();

            // Falls back to the argument only when no settings were pushed through
            // onDisplaySettingChange.
            if (null == displaySetting) {
                displaySetting = settings;
            }
            Settings.YTChart ytChartSettings = displaySetting.getYTChartSetting();
            boolean unit_visible = ytChartSettings.isUnitVisible;
            boolean isGridVisible = ytChartSettings.isGridVisible;
            boolean isLegenedVisible = ytChartSettings.isLegendVisible;

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unit_visible " + unit_visible + "  grid visible  " + isGridVisible);
            // Resource dimensions come back already in pixels; the bottom padding stays 0.
            int px_ytchart_padding_top = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_top);

            int px_ytchart_padding_bottom = 0;
            int px_ytchart_padding_right = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_right);
            int px_ytchart_padding_left = (int) getActivity().getResources().getDimension(R.dimen.size_ytchart_padding_left);

            // getNewChartView as shown always returns a view, so these null guards only matter if
            // a subclass override returns null.
            if (null != chart_view) {
                chart_view.setPadding(px_ytchart_padding_left, px_ytchart_padding_top, px_ytchart_padding_right, px_ytchart_padding_bottom);
                chart_view.getAreas().add(customChartArea);
            }

            // Both grid colours are parsed from the same colour string by IPEUtils, so horizontal
            // and vertical grid lines match.
            customChartArea.getDefaultXAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));
            customChartArea.getDefaultYAxis().getGridLinePaint().setColor(IPEUtils.getInstance().getColor("#D3D3D3"));

            customChartArea.getDefaultYAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_label_color));

            customChartArea.getDefaultXAxis().getLabelPaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_label_color));

            customChartArea.getDefaultYAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);

            customChartArea.getDefaultXAxis().getLabelPaint().setTypeface(Typeface.SANS_SERIF);

            customChartArea.getDefaultYAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));

            customChartArea.getDefaultXAxis().getLabelPaint().setTextSize(getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            // Left-aligned time labels start at their tick position instead of being centred on
            // it.
            customChartArea.getDefaultXAxis().getLabelPaint().setTextAlign(Paint.Align.LEFT);
            customChartArea.getDefaultXAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.x_axis_color));
            customChartArea.getDefaultYAxis().getLinePaint().setColor(ContextCompat.getColor(getActivity(), R.color.y_axis_color));
            // Only the Y axis line gets the chart stroke width and tick mark size; the X axis
            // keeps the area defaults.
            customChartArea.getDefaultYAxis().getLinePaint().setStrokeWidth((int) getActivity().getResources().getDimension(R.dimen.ytchart_StrokeWidth));
            customChartArea.getDefaultYAxis().setTickMarkSize((int) getActivity().getResources().getDimension(R.dimen.ytchart_Yaxis_tikmark_thickness));

            IPEmotionChartViewHelper chartViewHelper = new IPEmotionChartViewHelper(getActivity(), customChartArea);
            // The key is the page id directly followed by the slot's string form, e.g. page 3 and
            // a slot printing as ONE give "3ONE".
            String autoScaleAttribute = String.valueOf(currentPage) + "" + layoutIndex.toString();
            boolean isAutoScale = IPEUtils.getInstance().getStaticBooleanPreference(autoScaleAttribute, true);
            // The preference read above is overwritten, so the tracking diagram's own flag decides
            // whether the Y axis auto-scales.
            isAutoScale = trackingDiagram.isYAxisAutoScaled();
            chartViewHelper.setIsChartViewAutoScaled(isAutoScale);
            // Registered before the empty-channel branch below, so a helper exists for the slot
            // even though that branch stores no series, area or view for it.
            mLayoutFragmentLayouts.mChartViewHelperObjectMap.put(layoutIndex, chartViewHelper);

            // NaN means that no channel has contributed a bound yet; the first channel's values
            // are then taken as they are.
            double chartYAxisMin = Double.NaN;
            double chartYAxisMax = Double.NaN;
            // Without channels a single unnamed series is shown, and the method returns before the
            // legend, auto-scale and history steps.
            if ((null == channelList) || (channelList.isEmpty())) {
                // No channels: show a single empty series
                chart_areaSeries[0] = new ChartSeries("  ", CustomFastLineChartType.class);
                if (null != chart_view) {
                    try {
                        // If adding throws, the name is given a "_0" suffix and adding is tried
                        // once more; if that also throws, the container is returned without the
                        // chart view inside.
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

                    // Line width 2 and BreakMode.Manual are set the same way on every line series
                    // of this chart.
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
                    // Same panning value and X/Y zooming as on the channel path, so the empty
                    // chart reacts to gestures like a filled one.
                    chart_view.setPanning(7);
                    chart_view.enableZooming(customChartArea, true, true);
                }
                // Height 0 with weight 0.85 lets the chart share the container height with a
                // legend of weight 0.15; on this path no legend follows.
                chartLayout = new LinearLayout(getActivity());
                chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0.85f));
                chartLayout.addView(chart_view);
                linear.addView(chartLayout);
                return linear;
            }

            int availableChannelCount = channelList.size();

            // Set X axis time range
            double startTime = 0;
            // The diagram's time range sets both the X axis span and which history buffer the
            // series are filled from further down.
            range = trackingDiagram.getytChartXaxisTimeRange();
            // Picks a readable tick spacing for the range, e.g. range 60 with 6 desired ticks
            // gives a step of 10, which getAxisLabeledTickInterval raises to the next preferred
            // value, 20.
            double tickInterval = IPEmotionChartViewHelper.getAxisLabeledTimeTickInterval(range,getDesiredChartTickCountX(layout_type, layoutIndex));
            // Records the span and interval for clearChartArea and positions the axis;
            // setChartAxis computes the window start itself from the ring-buffer clock.
            setChartAxis(layout_type, layoutIndex, chartViewHelper, startTime, range, tickInterval);

            // First pass: create the series and merge ranges and colours; points are added in a
            // second pass after auto-scaling.
            for (int index = 0; index < availableChannelCount; index++) {
                int channel_id = channelList.get(index);
                IPEChannelData chData = channelDisplayMap.get(channel_id);
                // A channel missing from the display map leaves its slot null and adds nothing to
                // the Y range.
                if (null == chData) continue;
                    chart_areaSeries[index] = new ChartSeries("  " + chData.getCanSignalName(), CustomFastLineChartType.class);
                    if (null != chart_view) {
                        try {
                            // If adding throws, the series is renamed with "_" and its list index
                            // appended, e.g. "  Speed_2", and added once more; a second failure
                            // returns the container.
                            chart_view.getSeries().add(chart_areaSeries[index]);
                        } catch (Exception e) {
                            try {
                                final String name = chart_areaSeries[index].getName();
                                chart_areaSeries[index].setName(name + "_" + index);
                                if(null != chart_view)
                                    chart_view.getSeries().add(chart_areaSeries[index]);
                            } catch (Exception e1) {
                                return linear;
                            }
                        }
                    }
                try {
                    // The combined Y maximum is the largest series value. Maxima 5 and -8 give 5;
                    // 8 and -8 give 8.
                    double seriesYChartMax = getYTChartYAxisMax(trackingDiagram, chData);
                    // The first contributing channel initialises the merged maximum directly.
                    if (Double.isNaN(chartYAxisMax)) {
                        chartYAxisMax = seriesYChartMax;

                    } else {
                        if (seriesYChartMax > chartYAxisMax) {
                            chartYAxisMax = seriesYChartMax;
                        }  else if(Math.abs(seriesYChartMax) == Math.abs(chartYAxisMax)) {
                            if(seriesYChartMax > chartYAxisMax) {
                                chartYAxisMax = seriesYChartMax;
                            }
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view YMax: " + seriesYChartMax);
                    // The combined minimum is the smallest series value. Minima -3 and 10 give -3;
                    // -4 and 4 give -4.
                    double seriesYChartMin = getYTChartYAxisMin(trackingDiagram, chData);
                    if (Double.isNaN(chartYAxisMin)) {
                        chartYAxisMin = seriesYChartMin;
                    } else {
                        if (seriesYChartMin < chartYAxisMin) {

                            chartYAxisMin = seriesYChartMin;

                        } else if(Math.abs(seriesYChartMin) == Math.abs(chartYAxisMin)) {
                            if(seriesYChartMin < chartYAxisMin) {
                                chartYAxisMin = seriesYChartMin;
                            }
                        }
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view YMin: " + seriesYChartMin);

                    // Binding by area name ties every series to the single area created above.
                    chart_areaSeries[index].setArea(customChartArea.getName());
                } catch (Exception e) {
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

            // Zooming is enabled on the area for both axes, as on the empty path.
            if (null != chart_view) {
                chart_view.setPanning(7);
                chart_view.enableZooming(customChartArea, true, true);
            }
            // These three entries are stored only on the channel path; updateChartInstrument,
            // populateChartHistory and clearChartArea fetch the view, area and series array from
            // here.
            mLayoutFragmentLayouts.mChartViewObjectMap.put(layoutIndex, chart_view);
            mLayoutFragmentLayouts.mChartAreaObjectMap.put(layoutIndex, customChartArea);
            mLayoutFragmentLayouts.mChartSeriesObjectMap.put(layoutIndex, chart_areaSeries);
            chartLayout = new LinearLayout(getActivity());
            chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 0.85f));
            // The chart goes in first, so the legend added by createChartLegendLayout lands below
            // it.
            chartLayout.addView(chart_view);
            linear.addView(chartLayout);

            // The legend reads its colours from the curve colour map filled above, so they match
            // the series.
            if(isLegenedVisible) {
                createChartLegendLayout(layoutIndex, channelList, channelDisplayMap, trackingDiagram, unit_visible);
            }
            // Runs after the area is registered, because setChartAutoScale looks the area and
            // helper up by layoutIndex; the merged bounds are used only when the diagram holds no
            // current Y range.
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

                        // A null buffer means no history for that range, and the series is
                        // emptied.
                        IPEmotionHistoryRingBufferBase buffer = yChartData.getYTChartHistoryBuffer(range);
                        if(null != buffer)
                            chartViewHelper.addNewPointsFromHistory(pointCollection,buffer);
                        else pointCollection.clear();
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed; the partly built container is still returned.
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return linear;
    }



    /**
     * Builds one XY chart slot. The channel list is read in pairs: even positions are X channels,
     * odd positions Y channels, and each pair becomes one series named after its X channel. The X
     * range is merged from the X channels and the Y range from the Y channels; a single channel
     * gets one series with a fixed Y range of -10 to 10 and no history. As in getChartView, the
     * container is registered first and returned even when building stops early.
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

            // Registered first so createXYChartLegendLayout can find it and append the legend.
            tempChartLayout = new LinearLayout(getActivity());
            tempChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tempChartLayout.setOrientation(LinearLayout.VERTICAL);//Chart is added vertically
            mLayoutFragmentLayouts.mXyChartLayoutObjectMap.put(layoutIndex, tempChartLayout);//for future reference
            // These defaults are always replaced from the XY chart settings below.
            boolean isxychartylimitvisible = true;
            boolean isxychartgridvisible = true;
            boolean isxychartlegendvisible = true;
            String autoScaleId;
            // Two slots: a third X channel, at list position 4, would index past the array, and
            // the catch at the end would return the container built so far.
            chartSeries = new ChartSeries[2];
            chartLayout = getNewChartView(getActivity());
            chartArea = new ChartArea();
            if (displaySetting == null) {
                displaySetting = settings;
            }
            Settings.XYChart xyChart = displaySetting.getXYChartSetting();
            // The unit flag is what createXYChartLegendLayout receives as isUnitVisible.
            isxychartylimitvisible = xyChart.isUnitVisible;
            isxychartgridvisible = xyChart.isGridVisible;
            isxychartlegendvisible = xyChart.isLegendVisible;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unit_visible " + xyChart.isUnitVisible + "  grid visible  " + isxychartgridvisible);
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
            // As in getChartView, the stored preference is superseded by the diagram's flag, and
            // one flag drives auto-scaling of both axes.
            boolean isXYChartAxisAutoScaled = IPEUtils.getInstance().getStaticBooleanPreference(autoScaleId, true);
            isXYChartAxisAutoScaled = xYChartDiagram.isxyChartAxisAutoScaled();
            chartViewHelper.setIsXAxisChartViewAutoScaled(isXYChartAxisAutoScaled);
            chartViewHelper.setIsYAxisChartViewAutoScaled(isXYChartAxisAutoScaled);
            // Registered before the empty-channel return, so a helper exists for the slot even
            // when no series does.
            mLayoutFragmentLayouts.mXyChartViewHelperObjectMap.put(layoutIndex, chartViewHelper);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "channelList22#33" + channelList);
            // Placeholder path: one empty series, fixed -10..10 on both axes, no legend, no
            // auto-scale, and nothing stored in the XY view, area or series maps.
            if (null == channelList || channelList.isEmpty()) {//no channel is selected yet
                //only to avoid null pointer exception
                chartSeries[0] = new ChartSeries("  ", CustomFastLineXyChartType.class);
                if (null != chartLayout) {
                    try {
                        chartLayout.getSeries().add(chartSeries[0]);
                    } catch (Exception ex) {
                        // Only one retry; if the renamed series also fails, the exception reaches
                        // the outer catch and the container is returned.
                        chartSeries[0].setName(chartSeries[0].getName() + "_0");
                        if (null != chartLayout) {
                            chartLayout.getSeries().add(chartSeries[0]);
                        }
                    }
                }
                try {
                    // Key 0 stands for the placeholder in the curve colour map.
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

                // The time range selects which history buffers fill the series further down.
                X_Axis_Time_Range_Value = xYChartDiagram.getxyChartaxisTimeRange();
                IPEmotionXyChartViewHelper.getAxisLabeledTimeTickInterval(X_Axis_Time_Range_Value, getDesiredChartTickCountX(layout_type, layoutIndex));
                int channelListSize = 0;
                if (channelList != null)
                    channelListSize = channelList.size();
                int channelId, xChannelUniqueId, ychannelUniqueId, channelUniqueId;
                IPEChannelData channelValue;
                // Resets the maxima; X_Min_Value and Y_Min_Value are still NaN from their
                // declaration.
                X_Max_Value = Y_Max_Value = Double.NaN;
                //Getting X and Y channel Id
                int channelSelected = 0;

                // One channel: it becomes the X channel of a single series, with no Y partner.
                if (channelListSize == 1) {
                    channelUniqueId = channelList.get(0);
                    IPEChannelData channelData = IPEChannelDataMap.get(channelUniqueId);
                    chartSeries[0] = new ChartSeries(channelData.getCanSignalName(), CustomFastLineXyChartType.class);
                    // Puts 0.0 for this signal name into the helper's last-read map before any
                    // points are added.
                    chartViewHelper.getLastReadXYTimeMap().put(channelData.getCanSignalName(), 0.0);
                    double maxValue = getXyChartXAxisMax(xYChartDiagram, channelData);
                    // X_Max_Value was just reset to NaN, so only this first branch runs and the
                    // channel's own bound is taken.
                    if (Double.isNaN(X_Max_Value)) {
                        X_Max_Value = maxValue;
                    } else if (Math.abs(maxValue) > Math.abs(X_Max_Value)) {
                        X_Max_Value = maxValue;
                    } else if (Math.abs(maxValue) == Math.abs(X_Max_Value) && maxValue > X_Max_Value) {
                        X_Max_Value = maxValue;
                    }
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy XMax: " + maxValue);
                    // Likewise X_Min_Value is still NaN here, so the channel's minimum is taken
                    // directly.
                    double minValue = getXYChartXAxisMin(xYChartDiagram, channelData);
                    if (Double.isNaN(X_Min_Value)) {
                        X_Min_Value = minValue;
                    } else if (Math.abs(minValue) > Math.abs(X_Min_Value)) {
                        X_Min_Value = minValue;
                    } else if (Math.abs(minValue) == Math.abs(X_Min_Value) && minValue > X_Min_Value) {
                        X_Min_Value = minValue;
                    }
                    // With no Y channel the Y range is fixed to -10..10.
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
                    chartSeries[0].setArea(chartArea.getName());
                    try {
                        Integer curveColorIndex = xYChartDiagram.getCurveColorMap().get(channelUniqueId);
                        // First use stores palette entry 0 under the channel id, so the legend
                        // later shows the same colour.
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
                    // Pairs are walked by position: even i creates a series in the next free slot,
                    // odd i only widens the Y range.
                    for (int i = 0; i < channelListSize; i++) {
                        if ((i % 2) == 0) {
                            xChannelUniqueId = channelList.get(i);
                            channelValue = IPEChannelDataMap.get(xChannelUniqueId);
                            // A channel id missing from the display map makes getCanSignalName
                            // throw here, and the outer catch returns the container.
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy x channelData : " + channelValue.getCanSignalName() + " chart series " + chartSeries.length);
                            chartSeries[channelSelected] = new ChartSeries(channelValue.getCanSignalName(), CustomFastLineXyChartType.class);
                            chartViewHelper.getLastReadXYTimeMap().put(channelValue.getCanSignalName(), 0.0);
                            double maxValue = getXyChartXAxisMax(xYChartDiagram, channelValue);
                            // The X maximum is merged by magnitude: the larger absolute value
                            // wins, ties keep the larger value, and a smaller magnitude resets it
                            // to 10. E.g. maxima 50 then -80 give -80; 50 then 20 give 10.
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
                            // The minimum is merged the same way, with a reset to 0: minima -5
                            // then -8 give -8; -5 then 3 give 0.
                            double minValue = getXYChartXAxisMin(xYChartDiagram, channelValue);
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
                                // The colour of a pair is stored under its X channel's id.
                                Integer curveColorIndex = xYChartDiagram.getCurveColorMap().get(xChannelUniqueId);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "curvecolor " + curveColorIndex);
                                // A stored -1 counts as no colour, like a missing entry.
                                if (null == curveColorIndex || -1 == curveColorIndex) {
                                    // The default comes from the series slot, not the list
                                    // position, so the first pair gets palette entry 0 and the
                                    // second entry 1.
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
                            // Advances only after an X channel, so Y channels never take a series
                            // slot.
                            channelSelected++;
                        } else {
                            // Y channel of the current pair: it contributes to the Y range but
                            // gets no series of its own.
                            channelId = channelList.get(i);
                            channelValue = IPEChannelDataMap.get(channelId);
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy Y channelData : " + channelValue.getCanSignalName());
                            double maxValue = getXyChartYAxisMax(xYChartDiagram, channelValue);
                            // The Y maximum is the largest and the Y minimum the smallest value,
                            // with no reset: maxima 12 then -15 stay 12.
                            if (Double.isNaN(Y_Max_Value)) {
                                Y_Max_Value = maxValue;
                            } else if (maxValue > Y_Max_Value) {
                                Y_Max_Value = maxValue;
                            } else if (Math.abs(maxValue) == Math.abs(Y_Max_Value) && maxValue > Y_Max_Value) {
                                Y_Max_Value = maxValue;
                            }
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "chart_view_xy YMax: " + maxValue);
                            double minValue = getXYChartYAxisMin(xYChartDiagram, channelValue);
                            if (Double.isNaN(Y_Min_Value)) {
                                Y_Min_Value = minValue;
                            } else if (minValue < Y_Min_Value) {
                                Y_Min_Value = minValue;
                            } else if (Math.abs(minValue) == Math.abs(Y_Min_Value) && minValue < Y_Min_Value) {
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

                // Height 0 with weight 0.85 shares the container with the 0.15-weight legend.
                fastChartLayout = new LinearLayout(getActivity()); //container for the chart view
                fastChartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.85f));

                fastChartLayout.addView(chartLayout);
                tempChartLayout.addView(fastChartLayout);

                // The legend reads the colours stored for the X channels above.
                if (isxychartlegendvisible) {
                    createXYChartLegendLayout(layoutIndex, channelList, IPEChannelDataMap, xYChartDiagram, isxychartylimitvisible);
                }
                // X axis first, then Y axis; each call installs the scale-change listener through
                // populateXYChartHistory and prefers the diagram's current range over the merged
                // bounds.
                setXYChartXaxisAutoScale(layout_type, layoutIndex, IPEChannelDataMap, xYChartDiagram, X_Max_Value, X_Min_Value);
                setXYChartYaxisAutoScale(layout_type, layoutIndex, IPEChannelDataMap, xYChartDiagram, Y_Max_Value, Y_Min_Value);
                chartArea.getDefaultXAxis().setGridVisible(isxychartgridvisible);
                chartArea.getDefaultYAxis().setGridVisible(isxychartgridvisible);

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "size" + channelListSize);

                // History is filled only for real pairs; a single channel gets no points here, and
                // updateXyChartInstrument also requires more than one channel.
                if (channelListSize > 1) {
                    //fill each x/y series from the history buffer of its channel pair
                    channelSelected = 0;
                    // i runs to the second-to-last position so i + 1 is always valid; only even i
                    // does work, pairing the X channel at i with the Y channel at i + 1.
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
                                    // The X channel's signal keeps one history buffer per partner
                                    // channel, keyed by channel id, for the given time range.
                                    reBufferBaseHashMap = ipeSignalValue.getXYChartHistoryBuffer(X_Axis_Time_Range_Value);
                                    if (null != reBufferBaseHashMap) {
                                        for (int channelIdKey : reBufferBaseHashMap.keySet()) {
                                            // Only the buffer of the paired Y channel is plotted;
                                            // any other key empties the series' points.
                                            if (channelIdKey == ychannelUniqueId) {
                                                IPEmotionHistoryRingBufferBase hashMapData = reBufferBaseHashMap.get(channelIdKey);
                                                chartViewHelper.addNewPointsFromHistory(chartSeries[channelSelected], hashMapData);
                                            } else {
                                                collection.clear();
                                            }
                                        }
                                    }
                                }
                                // The slot advances only when the X channel's data exists.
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


    /**
     * Builds the legend layout of a chart and adds it to the chart layout
     *
     * @param layoutIndex          index of layout on the page for which the chart layout is created
     * @param channelList          list of all chart channels in a page
     * @param channelDataHashMap   Hash key is unique id of the channel, value is its IPEChannelData
     * @param trackingDiagram      reference to TrackingDiagram object
     * @param isUnitVisible        whether the channel unit is appended to the legend name
     */
    private void createChartLegendLayout(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,
                                                HashMap<Integer,IPEChannelData>channelDataHashMap,TrackingDiagram trackingDiagram,
                                                boolean isUnitVisible){
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"@@###createchartLegendLayout"+channelList);
        // A legend built earlier for this slot is emptied of its rows; the new legend replaces it
        // in the map below.
        LinearLayout chartLegendLayout = mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.get(layoutIndex);
        if (chartLegendLayout!=null){
            chartLegendLayout.removeAllViews();
        }
        chartLegendLayout = new LinearLayout(getActivity());
        // Height 0 and weight 0.15 pair with the chart's 0.85 in the same container.
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,0.15f);

        chartLegendLayout.setLayoutParams(layoutPrams);

        chartLegendLayout.setOrientation(LinearLayout.VERTICAL);

        try{
            LinearLayout legendLayout =null;
            ChartLegendTextView legendName=null;
            int channelListsize = channelList.size();
            // Palette index and row position both use list position i, including positions whose
            // channel is missing.
            for(int i=0; i<channelListsize; ++i){
                int channelUniqueId = channelList.get(i);
                IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);
                if(ipeChannelData != null){
                    String channelName = ipeChannelData.getCanSignalName();
                    // two legends per row
                    if(i%2 == 0){
                        // Even positions open a new horizontal row, e.g. three channels give rows
                        // [0, 1] and [2].
                        legendLayout = new LinearLayout(getActivity());
                        // These params are set on the legend container itself, so once an entry
                        // exists the legend wraps its content in place of the 0.15 weight set
                        // above.
                        chartLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        legendLayout.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    // Each entry is inflated from the chart_legend layout and takes half of the
                    // row width.
                    LinearLayout llinflate  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                    llinflate.setLayoutParams(layoutParams);
                    legendName = (ChartLegendTextView) llinflate.findViewById(R.id.legend_name );
                    legendName.setLines(1);
                    legendName.setText(channelName);
                    legendName.setSelected(true);

                    // With units on, a non-blank trimmed unit is appended in brackets without a
                    // space, e.g. "Speed(km/h)"; otherwise only the name is kept.
                    if(isUnitVisible) {
                        String unit = ipeChannelData.getChannelUnit();
                        if (!IPEUtils.getInstance().isEmpty(unit) && !IPEUtils.getInstance().isEmpty(unit.trim())) {
                            legendName.setText(channelName + "(" + unit.trim() + ")");
                        } else {
                            legendName.setText(channelName);
                        }
                    }
                    ImageView legendColorShape=(ImageView)llinflate.findViewById(R.id.legend_color);
                    // The swatch drawable is tinted with the series colour by multiplying.
                    Drawable drawable = getActivity().getDrawable(R.drawable.legend_color_shape);
                    // The default is the palette entry at list position i; a colour already stored
                    // for the channel id wins, and a new default is stored so series and legend
                    // agree.
                    int mColor=IPEAppRepo.CHART_COLOR_LIST[i];
                    Integer hexcolor = trackingDiagram.getCurveColorMap().get(channelUniqueId);
                    if(hexcolor==null){
                        hexcolor=IPEAppRepo.CHART_COLOR_LIST[i];
                        trackingDiagram.getCurveColorMap().put(channelUniqueId,hexcolor);
                    }
                    mColor=hexcolor;
                    drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
                    legendColorShape.setImageDrawable(drawable);
                    if(legendLayout != null)
                        legendLayout.addView(llinflate);
                    // A row is added after its second entry or after the last channel, so an odd
                    // count leaves a final one-entry row.
                    if(i%2 != 0 || i == channelListsize-1){
                        if(chartLegendLayout != null)
                            chartLegendLayout.addView(legendLayout);
                    }
                }
            }

            // Stored for updateChartInstrument, which walks its rows to colour the names, and
            // appended to the container registered in getChartView.
            mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.put(layoutIndex, chartLegendLayout);
            LinearLayout tempLayout = mLayoutFragmentLayouts.mChartLayoutObjectMap.get(layoutIndex);
            if(tempLayout != null)
                tempLayout.addView(chartLegendLayout);
        }catch(Exception e){
            // Errors are logged; the legend is added only after the loop, so a failure leaves the
            // chart without one.
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Builds the legend layout of an XY chart and adds it to the XY chart layout
     *
     * @param layoutIndex          index of layout on the page for which the chart layout is created
     * @param channelList          list of all chart channels in a page
     * @param channelDataHashMap   Hash key is unique id of the channel, value is its IPEChannelData
     * @param xyChartDiagram       reference to XYChartDiagram object
     * @param isUnitVisible        whether the channel unit is appended to the legend name
     */
    private void createXYChartLegendLayout(IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelList,
                                           HashMap<Integer,IPEChannelData> channelDataHashMap,XyChartDiagram xyChartDiagram,
                                           boolean isUnitVisible){

        // Rows of an earlier legend for this slot are removed before the new legend is built.
        LinearLayout chartLegendLayout = mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap.get(layoutIndex);
        if (chartLegendLayout!=null){
            chartLegendLayout.removeAllViews();
        }

        chartLegendLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,0.15f);

        chartLegendLayout.setLayoutParams(layoutPrams);

        chartLegendLayout.setOrientation(LinearLayout.VERTICAL);
        try{
            LinearLayout legendLayout = null;
            int channelListsize = channelList.size();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "Channel_Size " + channelListsize);
            // channels are paired (x / y), one legend row per pair
            for (int i = 0; i < channelListsize; i++) {
                if (i % 2 != 0) {
                    int channelUniqueId = channelList.get(i - 1);
                    IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);

                    //channel2
                    int channel2UniqueId = channelList.get(i);
                    IPEChannelData ipeChannelData2 = channelDataHashMap.get(channel2UniqueId);

                    // A pair is listed only when both channels are in the display map.
                    if (ipeChannelData != null && ipeChannelData2 != null) {
                        String channelName_1 = ipeChannelData.getCanSignalName();
                        String channelName_2 = ipeChannelData2.getCanSignalName();
                        // Units, when enabled and non-blank, are appended to each name in
                        // brackets, e.g. "Speed(km/h)".
                        if(isUnitVisible){
                            String unit_1=ipeChannelData.getChannelUnit();
                            String unit_2=ipeChannelData2.getChannelUnit();
                            if(!IPEUtils.getInstance().isEmpty(unit_1) && !IPEUtils.getInstance().isEmpty(unit_1.trim())){
                                channelName_1 = channelName_1 +"("+unit_1.trim()+")";
                            }

                            if(!IPEUtils.getInstance().isEmpty(unit_2) && !IPEUtils.getInstance().isEmpty(unit_2.trim())){
                                channelName_2 = channelName_2 +"("+unit_2.trim()+")";
                            }
                        }

                        Integer mColor_1 = IPEAppRepo.CHART_COLOR_LIST[i - 1];
                        Integer mColor_2 = IPEAppRepo.CHART_COLOR_LIST[i];

                        // Colours are looked up by channel id; getXYChartView stores each X
                        // channel's series colour before building this legend, so the X colour is
                        // found when its series was built.
                        Integer hexcolor1 = xyChartDiagram.getCurveColorMap().get(channelUniqueId);
                        Integer hexcolor2 = xyChartDiagram.getCurveColorMap().get(channel2UniqueId);
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "hexcolor_XY:" + hexcolor1 + "channeluniqueid " + channelUniqueId);

                        // A colour is assigned only when neither channel has a stored one (null or
                        // -1): i - i + 1 is always 1, so palette entry 1 is stored for both ids.
                        if (!(hexcolor1 != null && hexcolor1 != -1 || hexcolor2 != null && hexcolor2 != -1)) {
                            hexcolor1 = IPEAppRepo.CHART_COLOR_LIST[i - i + 1];
                            int hexcolor_11 = IPEAppRepo.CHART_COLOR_LIST[i - i + 2];
                            xyChartDiagram.getCurveColorMap().put(channelUniqueId, hexcolor1);
                            xyChartDiagram.getCurveColorMap().put(channel2UniqueId, hexcolor1);

                        }

                        // The row shows the X channel's colour for the whole pair.
                        mColor_1 = hexcolor1;
                        mColor_2 = hexcolor1;

                        legendLayout = setLegendNameAndColor(channelName_1, channelName_2, mColor_1, chartLegendLayout);

                        if (legendLayout != null && chartLegendLayout != null)
                            chartLegendLayout.addView(legendLayout);

                    }

                }
            }

            // last unpaired channel
            if (channelListsize % 2 != 0) {
                // An odd count leaves the last channel without a partner; it gets its own row with
                // a blank second name.
                int channelUniqueId = channelList.get(channelListsize - 1);
                IPEChannelData ipeChannelData = channelDataHashMap.get(channelUniqueId);

                if (ipeChannelData != null) {
                    String channelName = ipeChannelData.getCanSignalName();
                    if (isUnitVisible) {
                        String unit_1 = ipeChannelData.getChannelUnit();
                        if (!IPEUtils.getInstance().isEmpty(unit_1) && !IPEUtils.getInstance().isEmpty(unit_1.trim())) {
                            channelName = channelName + "(" + unit_1.trim() + ")";
                        }
                    }
                    Integer mColor = IPEAppRepo.CHART_COLOR_LIST[channelListsize - 1];
                    Integer hexcolor1 = xyChartDiagram.getCurveColorMap().get(channelUniqueId);

                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "hexcolor_XY:" + hexcolor1 + "channeluniqueid " + channelUniqueId);
                    if (hexcolor1 == null || hexcolor1 == -1) {
                        // channelListsize - channelListsize + 1 is always 1, so palette entry 1 is
                        // the default for the unpaired channel.
                        hexcolor1 = IPEAppRepo.CHART_COLOR_LIST[channelListsize - channelListsize + 1];
                        xyChartDiagram.getCurveColorMap().put(channelUniqueId, hexcolor1);

                    }

                    mColor = hexcolor1;
                    String channelName_2 = "";

                    legendLayout = setLegendNameAndColor(channelName, channelName_2, mColor, chartLegendLayout);

                    if (legendLayout != null && chartLegendLayout != null)
                        chartLegendLayout.addView(legendLayout);
                }
            }

            // Stored for updateXyChartInstrument and appended under the chart in the container
            // registered by getXYChartView.
            mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap.put(layoutIndex, chartLegendLayout);
            LinearLayout tempLayout = mLayoutFragmentLayouts.mXyChartLayoutObjectMap.get(layoutIndex);
            if (tempLayout != null)
                tempLayout.addView(chartLegendLayout);
        } catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL,TAG,e);
        }
    }

    /**
     * Builds one legend row for an X/Y pair from the xy_chart_legend layout and returns it for the
     * caller to add. Names longer than 25 characters are shortened with StringUtils.abbreviate to
     * 25 characters ending in "...", so a 30-character name keeps its first 22 characters.
     */
    private LinearLayout setLegendNameAndColor(String channelName1,String channelName2, int mColor , LinearLayout chartLegendLayout){
        LinearLayout legendLayout = null;
        legendLayout=new LinearLayout(getActivity());
        // As in createChartLegendLayout, the params go to the legend container, making it wrap its
        // content.
        chartLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        legendLayout.setOrientation(LinearLayout.HORIZONTAL);

        // legend label and color of the channel pair
        LinearLayout llinflate  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.xy_chart_legend, null);
        int abrLen = 25;
        String channelNameAbr1;
        String channelNameAbr2;
        if(channelName1.length() > abrLen){
            channelNameAbr1 = StringUtils.abbreviate(channelName1, abrLen);
        }else{
            channelNameAbr1 = channelName1;
        }

        if(channelName2.length() > abrLen){
            channelNameAbr2 = StringUtils.abbreviate(channelName2, abrLen);
        }else{
            channelNameAbr2 = channelName2;
        }

        ChartLegendTextView legendName1 = (ChartLegendTextView) llinflate.findViewById(R.id.legend_name1 );
        legendName1.setLines(1);

        // With a second name the label reads "X/Y"; without one the slash is followed by four
        // spaces.
        if (!IPEUtils.getInstance().isStringEmpty(channelNameAbr2)) {
            legendName1.setText(channelNameAbr1 + "/" + channelNameAbr2);
        } else {
            legendName1.setText(channelNameAbr1 + "/    ");
        }

        legendName1.setSelected(true);

        ImageView legendColorShape=(ImageView)llinflate.findViewById(R.id.legend_color);
        Drawable drawable = getActivity().getDrawable(R.drawable.legend_color_shape);
        // The swatch is tinted by multiplying with the given colour.
        drawable.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.MULTIPLY));
        legendColorShape.setImageDrawable(drawable);
        if(legendLayout != null)
            legendLayout.addView(llinflate);

        // Never null, since the row is created at the start.
        return legendLayout;
    }

    /**
     * Calculate the XAxis for the chart.
     *
     * @param chartViewHelper the helper with the specified chart
     * @param intervalLength  the xAxis length for the chart
     * @param xInterval       the xAxis interval
     */
    private void setChartAxis(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex,
                              IPEmotionChartViewHelper chartViewHelper,
                              double currentTime,
                              double intervalLength, double xInterval) {

        // Both maps are created lazily, so clearChartArea finds them absent until the first YT
        // chart axis is set.
        if (chartXAxisInterval == null) {
            chartXAxisInterval = new HashMap<>();
        }
        if (chartXAxisLength == null) {
            chartXAxisLength = new HashMap<>();
        }

        // Two-chart types record slots ONE and TWO, three-chart types up to THREE and L4 up to
        // FOUR; any other type or slot records nothing but still sets up the axis below.
        if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L1);
            // The inner map is created when missing and stored back, so slots of the same type
            // accumulate in one map.
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L1);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }
            // Layout L1 has only one chart, so the values always go to index ONE.
            mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
            chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L1, mapInterval);
            mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
            chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L1, mapLength);
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L2A);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L2A);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2A, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L2B);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L2B);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L2B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L2B, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L3A);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L3A);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3A, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3A, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L3B);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L3B);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L3B, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L3B, mapLength);
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
            HashMap<IPEPageData.LayoutIndex, Double> mapInterval = chartXAxisInterval.get(IPEPageData.LAYOUT_TYPE.L4);
            if(mapInterval == null) {
                mapInterval = new HashMap<>();
            }
            HashMap<IPEPageData.LayoutIndex, Double> mapLength = chartXAxisLength.get(IPEPageData.LAYOUT_TYPE.L4);
            if(mapLength == null) {
                mapLength = new HashMap<>();
            }

            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                mapInterval.put(IPEPageData.LayoutIndex.ONE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.ONE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                mapInterval.put(IPEPageData.LayoutIndex.TWO, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.TWO, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                mapInterval.put(IPEPageData.LayoutIndex.THREE, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.THREE, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            } else if (layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)) {
                mapInterval.put(IPEPageData.LayoutIndex.FOUR, xInterval);
                chartXAxisInterval.put(IPEPageData.LAYOUT_TYPE.L4, mapInterval);
                mapLength.put(IPEPageData.LayoutIndex.FOUR, intervalLength);
                chartXAxisLength.put(IPEPageData.LAYOUT_TYPE.L4, mapLength);
            }
        }

        // The window ends at the current chart time and reaches back by the span, clamped at 0:
        // current time 100 with span 30 starts at 70; current time 10 starts at 0.
        if (chartViewHelper != null) {
            chartViewHelper.setupXAxis(
                    Math.max(IPEmotionHistoryRingBufferBase.getActualTime() - intervalLength, 0),
                    intervalLength,
                    xInterval);
        }
    }

    /**
     * Desired X tick count per slot: 6 for L1/ONE, both L2B slots, L3A/ONE and L3B/THREE, 4
     * everywhere else, including types or slots not listed.
     */
    private int getDesiredChartTickCountX(IPEPageData.LAYOUT_TYPE layout_type, IPEPageData.LayoutIndex layoutIndex) {
        int xTickCount = 4;
        if (layout_type.equals(IPEPageData.LAYOUT_TYPE.L1)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2A)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3A)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 6;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 4;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L3B)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 6;
            }
        } else if(layout_type.equals(IPEPageData.LAYOUT_TYPE.L4)) {
            if (layoutIndex.equals(IPEPageData.LayoutIndex.ONE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.TWO)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.THREE)) {
                xTickCount = 4;
            } else if(layoutIndex.equals(IPEPageData.LayoutIndex.FOUR)) {
                xTickCount = 4;
            }
        }

        return xTickCount;
    }

    //<editor-fold desc="getChartYAxisMax">

    /**
     * Returns the maximum value for a chart Yaxis.
     *
     * @param trackingDiagram The used tracking diagram setting for the chart.
     * @param channelData     The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getYTChartYAxisMax(TrackingDiagram trackingDiagram, IPEChannelData channelData) {
        // Priority is the diagram's configured maximum, then the channel's display maximum, then
        // its physical maximum.
        double maxValue = trackingDiagram.getYtChartYmax();

        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            maxValue = 1000;
        }

        // If all three sources are NaN the result stays NaN, because NaN passes isNotALargeValue.
        return maxValue;
    }

    /**
     * Fills the NaN entries of the instrument's [min, max] pair from the channel: display limit
     * first, physical limit otherwise. It writes into the array returned by getYAxisMaxMin and
     * applies no large-value clamp; index 0 is the minimum, index 1 the maximum.
     */
    private double[] getBarChartXAxisXMax(BarInstrument barInstrument, int channel_unique_id, IPEChannelData ipeChannelData) {

        double[] maxMinValue = barInstrument.getYAxisMaxMin(channel_unique_id);
        if(Double.isNaN(maxMinValue[0])) {
            if(Double.isNaN(ipeChannelData.getDisplayMin())) {
                maxMinValue[0] = ipeChannelData.getPhysicalMin();
            } else {
                maxMinValue[0] = ipeChannelData.getDisplayMin();
            }

        }
        if(Double.isNaN(maxMinValue[1])) {
            if(Double.isNaN(ipeChannelData.getDisplayMax())) {
                maxMinValue[1] = ipeChannelData.getPhysicalMax();
            } else {
                maxMinValue[1] = ipeChannelData.getDisplayMax();
            }
        }

        return maxMinValue;
    }

    /**
     * Returns the minimum value for a chart Yaxis.
     *
     * @param trackingDiagram The used tracking diagram setting for the chart.
     * @param channelData     The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getYTChartYAxisMin(TrackingDiagram trackingDiagram, IPEChannelData channelData) {
        // Same priority as for the maximum; a huge magnitude becomes -1000, and all-NaN sources
        // leave NaN.
        double minValue = trackingDiagram.getYtChartYmin();

        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    /**
     * Returns the maximum value for a chart Yaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getXyChartYAxisMax(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        // Unlike the YT version, a value missing everywhere falls back to 10, so the result is
        // never NaN.
        double maxValue = xyChartDiagram.getxyChartYmax();

        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
                if (Double.isNaN(maxValue)) {
                    maxValue = 10; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            maxValue = 1000;
        }

        return maxValue;
    }


    /**
     * Returns the minimum value for a chart Yaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getXYChartYAxisMin(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        // Falls back to 0.0 when the diagram, display and physical minimum are all NaN; a
        // magnitude at or above the large-value threshold becomes -1000, even for a huge positive
        // value.
        double minValue = xyChartDiagram.getxyChartYmin();

        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
                if (Double.isNaN(minValue)) {
                    minValue = 0.0; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    //</editor-fold>

    //<editor-fold desc="getXyChartXAxis">

    /**
     * Returns the maximum value for a chart Xaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The maximum value.
     */
    private double getXyChartXAxisMax(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {

        IPELog.trace(IPETraceCategory.NORMAL, TAG, channelData.getCanSignalName() + " getXyChartXAxisMax get called :" + xyChartDiagram.getxyChartXmax() + "@@# " + channelData.getCanSignalName());
        // Same priority chain as the Y maximum but reads the diagram's X setting; used for every X
        // channel of an XY chart.
        double maxValue = xyChartDiagram.getxyChartXmax();

        if (Double.isNaN(maxValue)) {
            maxValue = channelData.getDisplayMax();
            if (Double.isNaN(maxValue)) {
                maxValue = channelData.getPhysicalMax();
                if (Double.isNaN(maxValue)) {
                    maxValue = 10; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(maxValue)) {
            maxValue = 1000;
        }

        return maxValue;
    }


    /**
     * Returns the minimum value for a chart Xaxis.
     *
     * @param xyChartDiagram The used xy chart diagram setting for the chart.
     * @param channelData    The channelDataset which is presented in the chart.
     * @return The minimum value.
     */
    private double getXYChartXAxisMin(XyChartDiagram xyChartDiagram, IPEChannelData channelData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, channelData.getCanSignalName() + " getXyChartXAxisMax get called :" + xyChartDiagram.getxyChartXmin() + "@@# " + channelData.getCanSignalName());
        // Same chain as the Y minimum with the diagram's X setting; fallback 0.0, and huge values
        // become -1000.
        double minValue = xyChartDiagram.getxyChartXmin();

        if (Double.isNaN(minValue)) {
            minValue = channelData.getDisplayMin();
            if (Double.isNaN(minValue)) {
                minValue = channelData.getPhysicalMin();
                if (Double.isNaN(minValue)) {
                    minValue = 0.0; // Fallback
                }
            }
        }

        // Values that are too large fall back to a fixed bound.
        if (!isNotALargeValue(minValue)) {
            minValue = -1000;
        }

        return minValue;
    }

    //</editor-fold>



	private void populateChartHistory(final LayoutIndex index,
			final LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			final TrackingDiagram trackingDiagram) {

		// Installs the YT helper's scale-change listener, which redraws the channels' limit bands
		// on the Y axis whenever scaling finishes. The listener clears the axis strip lines, then
		// for each channel of the tracking diagram that is in the display map asks
		// getLimitViewProperties for bands over the helper's current minimum and maximum and adds
		// one strip line per band. The channel list, store, series array and time range are handed
		// to the helper as well.
		try {

			/*
			 * prepare the current list of channels
			 */

			final ArrayList<Integer> channelsList = trackingDiagram
					.getChannelsList();

			// The channel list comes from the diagram itself, not from the list getChartView was
			// called with; the loop bound is fixed now while channels are read by position from
			// the same list object later.
			final int len = channelsList.size();

			final double xchartaxisTimeRange = trackingDiagram
					.getytChartXaxisTimeRange();

			// All three lookups rely on entries stored by getChartView; a missing helper makes
			// setScaleChangeListener throw, and the error is logged.
			final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
					.get(index);
			final ChartSeries mChartSeriesArray[] = mLayoutFragmentLayouts.mChartSeriesObjectMap
					.get(index);
			final ChartArea mChartArea = mLayoutFragmentLayouts.mChartAreaObjectMap
					.get(index);

			mIPEmotionChartViewHelper
					.setScaleChangeListener(
							getActivity(),
							new IPEmotionChartViewHelper.ChartViewHelperScaleChangeListener() {

								@Override
								public void onScaleChangeFinished(
										ChartAxis yAxis) {
									// Old bands are removed first so each scale change draws every
									// band only once.
									if (yAxis != null
											&& yAxis.getStripLines() != null)
										yAxis.getStripLines().clear();

									for (int i = 0; i < len; i++) {
										final IPEChannelData mIPEChannel = (IPEChannelData) channelDisplayMap
												.get(channelsList.get(i));

										// Channels not in the display map get no bands.
										if (mIPEChannel != null) {
											// skip the channel if the lower or upper limit is NaN
											if (Double
													.isNaN(mIPEmotionChartViewHelper
															.getMinimum())
													|| Double
															.isNaN(mIPEmotionChartViewHelper
																	.getMaximum()))
												continue;

											ArrayList<LimitViolationViewProperties> viewPropertiesArray = null;

											// The axis orientation decides the order of the bounds
											// and how each band is placed.
											final boolean isInverted = yAxis
													.isInverted();

											// Upright axis: helper minimum and maximum in that
											// order with the visible interval; the flags false and
											// true are passed unchanged to the subclass.
											if (!isInverted)
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionChartViewHelper
																.getMinimum(),
														mIPEmotionChartViewHelper
																.getMaximum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);
											else
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionChartViewHelper
																.getMaximum(),
														mIPEmotionChartViewHelper
																.getMinimum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);

											if (viewPropertiesArray != null
													&& viewPropertiesArray
															.size() > 0)
												for (LimitViolationViewProperties viewProperties : viewPropertiesArray) {
													ChartAxisStripLine stripLine = new ChartAxisStripLine();

													// With an inverted axis the start is negated and a
													// width of end minus start is set instead of an end,
													// e.g. a band 20..40 becomes start -20, width 20.
													if (isInverted) {
														/*
														 * handle inverted chart
														 * with negative
														 * offsets!!
														 */

														stripLine
																.setStart(-1 * viewProperties.start);

														stripLine
																.setWidth(viewProperties.end
																		- viewProperties.start);
													} else {
														/*
														 * handle normal chart
														 * with positive
														 * offsets
														 */

														stripLine
																.setStart(viewProperties.start);

														// Upright axis: the band keeps its start and end as
														// given, e.g. 20 to 40.
														stripLine
																.setEnd(viewProperties.end);
													}

													// Each band is filled with the colour the subclass
													// chose for it.
													stripLine
															.setBackground(new ColorDrawable(
																	viewProperties.color));

													if (yAxis != null)
														yAxis.getStripLines()
																.add(stripLine);
												}
										}
									}
								}
							}, channelsList, mLayoutFragmentLayouts,
							mChartSeriesArray, xchartaxisTimeRange);
		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	private void populateXYChartHistory(final LayoutIndex layoutIndex,
			final LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			final XyChartDiagram xyChartDiagram) {

		// Same listener logic as populateChartHistory for an XY helper: on each finished scale
		// change the bands of the diagram's channels are redrawn as strip lines on the axis passed
		// to the callback. It is installed by both setXYChartXaxisAutoScale and
		// setXYChartYaxisAutoScale.
		try {

			/*
			 * prepare the current list of channels
			 */

			final ArrayList<Integer> mChannelIDList = xyChartDiagram
					.getChannelsList();
			// Fixed loop bound, as in the YT version; X and Y channels of the list are both
			// checked for bands.
			final int len = mChannelIDList.size();

			final double xyChartXAxisTimeRange = xyChartDiagram
					.getxyChartaxisTimeRange();

			final IPEmotionXyChartViewHelper mIPEmotionXyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(layoutIndex);
			final ChartSeries mChartSeriesArray[] = mLayoutFragmentLayouts.mXyChartSeriesObjectMap
					.get(layoutIndex);
			final ChartArea mChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(layoutIndex);

			mIPEmotionXyChartViewHelper
					.setScaleChangeListener(
							getActivity(),
							new IPEmotionXyChartViewHelper.ChartViewHelperScaleChangeListener() {

								@Override
								public void onScaleChangeFinished(
										ChartAxis yAxis) {
									// Clears the previous bands of that axis before adding new
									// ones.
									if (yAxis != null
											&& yAxis.getStripLines() != null)
										yAxis.getStripLines().clear();

									for (int i = 0; i < len; i++) {
										final IPEChannelData mIPEChannel = (IPEChannelData) channelDisplayMap
												.get(mChannelIDList.get(i));

										if (mIPEChannel != null) {
											// skip the channel if the lower or upper limit is NaN
											if (Double
													.isNaN(mIPEmotionXyChartViewHelper
															.getMinimum())
													|| Double
															.isNaN(mIPEmotionXyChartViewHelper
																	.getMaximum()))
												continue;

											ArrayList<LimitViolationViewProperties> viewPropertiesArray = null;

											final boolean isInverted = yAxis
													.isInverted();

											// Bounds are the helper's getMinimum and getMaximum,
											// swapped for an inverted axis.
											if (!isInverted)
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionXyChartViewHelper
																.getMinimum(),
														mIPEmotionXyChartViewHelper
																.getMaximum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);
											else
												viewPropertiesArray = getLimitViewProperties(
														mIPEChannel,
														mIPEmotionXyChartViewHelper
																.getMaximum(),
														mIPEmotionXyChartViewHelper
																.getMinimum(),
														yAxis.getScale()
																.getVisibleInterval(),
														false, true);

											if (viewPropertiesArray != null
													&& viewPropertiesArray
															.size() > 0)
												for (LimitViolationViewProperties viewProperties : viewPropertiesArray) {
													ChartAxisStripLine stripLine = new ChartAxisStripLine();

													// Inverted axes use a negated start plus a width,
													// e.g. 20..40 becomes start -20, width 20.
													if (isInverted) {
														/*
														 * handle inverted chart
														 * with negative
														 * offsets!!
														 */

														stripLine
																.setStart(-1 * viewProperties.start);

														stripLine
																.setWidth(viewProperties.end
																		- viewProperties.start);
													} else {
														/*
														 * handle normal chart
														 * with positive
														 * offsets
														 */

														stripLine
																.setStart(viewProperties.start);

														stripLine
																.setEnd(viewProperties.end);
													}

													stripLine
															.setBackground(new ColorDrawable(
																	viewProperties.color));

													if (yAxis != null)
														yAxis.getStripLines()
																.add(stripLine);
												}
										}
									}
								}
							}, mChannelIDList, mLayoutFragmentLayouts,
							mChartSeriesArray, xyChartXAxisTimeRange);

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * enable auto-scale for tracking diagram
	 */

	public void setChartAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			TrackingDiagram trackingDiagram, final double chartYaxisMax,
			final double chartYaxisMin) {
		// Prepares the YT Y axis in a fixed order: number label format, helper adapter,
		// scale-change listener, then the range. The range is the diagram's current Y range when
		// set, otherwise the merged bounds from getChartView; NaN or equal bounds leave the range
		// untouched after the listener is installed.
		try {

			final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
					.get(index);
			final ChartArea chartArea = mLayoutFragmentLayouts.mChartAreaObjectMap
					.get(index);

			// Nothing happens unless getChartView registered an area for this slot.
			if (chartArea != null) {
				final ChartAxis chartAxis = chartArea.getDefaultYAxis();
				final ChartAxisScale chartScale = chartAxis.getScale();

				// An existing IPEmotionAxisLabelFormat is kept, so repeated calls don't replace
				// it.
				if (chartAxis.getLabelFormat() == null
						|| !(chartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					chartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									chartScale));
				}

				if (mIPEmotionChartViewHelper != null)
					mIPEmotionChartViewHelper.createAdapter(chartAxis);

				// The listener is installed on every call, before any early return below.
				populateChartHistory(index, channelDisplayMap, trackingDiagram);

				// The diagram's current range wins over the configured bounds, e.g. a current
				// maximum of NaN and a merged maximum of 120 give 120.
				double maximum = trackingDiagram.getYtChartCurrentYMax();
				double minimum = trackingDiagram.getYtChartCurrentYMin();

				maximum = Double.isNaN(maximum) ? chartYaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? chartYaxisMin : minimum;

				// Equal bounds, e.g. 0 and 0, give no usable range, so scaling stops here.
				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				// The desired tick count follows the slot, e.g. 6 for a single L1 chart and 4 for
				// an L4 slot; both bounds are set before setUpYAxis applies them.
				if (mIPEmotionChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					mIPEmotionChartViewHelper
							.setIntervalCount(getDesiredChartTickCountY(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					mIPEmotionChartViewHelper.setMinimum(minimum);

					mIPEmotionChartViewHelper.setMaximum(maximum);

					// Applies the minimum and maximum set just before to the axis scale.
					mIPEmotionChartViewHelper.setUpYAxis(chartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * X-axis scale for the XY chart
	 */
	public void setXYChartXaxisAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			XyChartDiagram xyChartDiagram, final double xyChartXaxisMax,
			final double xyChartXaxisMin) {
		// X-axis counterpart: same sequence on the XY chart's X axis, preferring the diagram's
		// current X range over the merged X bounds and using the X tick count table.
		try {
			final IPEmotionXyChartViewHelper xyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(index);
			final ChartArea xyChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(index);

			if (xyChartArea != null) {
				// Get x-axis here!!
				final ChartAxis xyChartAxis = xyChartArea.getDefaultXAxis();
				final ChartAxisScale xyChartScale = xyChartAxis.getScale();

				if (xyChartAxis.getLabelFormat() == null
						|| !(xyChartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					xyChartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									xyChartScale));
				}

				if (xyChartViewHelper != null)
					xyChartViewHelper.createAdapter(xyChartAxis);

				populateXYChartHistory(index, channelDisplayMap, xyChartDiagram);

				double maximum = xyChartDiagram.getxyChartCurrentXMax();
				double minimum = xyChartDiagram.getxyChartCurrentXMin();

				maximum = Double.isNaN(maximum) ? xyChartXaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? xyChartXaxisMin : minimum;

				// NaN or equal X bounds stop here, leaving the axis at its previous scale.
				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				if (xyChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					xyChartViewHelper
							.setIntervalCount(getDesiredChartTickCountX(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					xyChartViewHelper.setXMinimum(minimum);

					xyChartViewHelper.setXMaximum(maximum);

					// Applies the bounds given to setXMinimum and setXMaximum to the X scale.
					xyChartViewHelper.setUpXAxis(xyChartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * Y-axis scale for the XY chart
	 */
	public void setXYChartYaxisAutoScale(final LAYOUT_TYPE layout_type,
			final LayoutIndex index,
			LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
			XyChartDiagram xyChartDiagram, final double xyChartYaxisMax,
			final double xyChartYaxisMin) {

		// Y-axis counterpart for the XY chart; it installs the scale-change listener again after
		// setXYChartXaxisAutoScale has done so.
		try {

			final IPEmotionXyChartViewHelper xyChartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap
					.get(index);
			final ChartArea xyChartArea = mLayoutFragmentLayouts.mXyChartAreaObjectMap
					.get(index);

			if (xyChartArea != null) {
				// Get y-axis here!!
				final ChartAxis xyChartAxis = xyChartArea.getDefaultYAxis();
				final ChartAxisScale xyChartScale = xyChartAxis.getScale();

				if (xyChartAxis.getLabelFormat() == null
						|| !(xyChartAxis.getLabelFormat() instanceof IPEmotionAxisLabelFormat)) {
					xyChartAxis
							.setLabelFormat(new IPEmotionAxisLabelFormat(
									xyChartScale));
				}

				if (xyChartViewHelper != null)
					xyChartViewHelper.createAdapter(xyChartAxis);

				populateXYChartHistory(index, channelDisplayMap, xyChartDiagram);

				// Current Y range first, merged bounds otherwise; for a single-channel XY chart
				// the merged bounds are -10 and 10.
				double maximum = xyChartDiagram.getxyChartCurrentYMax();
				double minimum = xyChartDiagram.getxyChartCurrentYMin();

				maximum = Double.isNaN(maximum) ? xyChartYaxisMax : maximum;
				minimum = Double.isNaN(minimum) ? xyChartYaxisMin : minimum;

				if (Double.isNaN(maximum) || Double.isNaN(minimum)
						|| maximum == minimum)
					return;

				if (xyChartViewHelper != null) {
					/*
					 * set the interval for the tick points
					 */

					xyChartViewHelper
							.setIntervalCount(getDesiredChartTickCountY(
									layout_type, index));

					/*
					 * enable auto-scale by overriding these properties
					 */

					xyChartViewHelper.setMinimum(minimum);

					xyChartViewHelper.setMaximum(maximum);

					xyChartViewHelper.setUpYAxis(xyChartScale);
				}
			}

		} catch (Exception e) {
			IPELog.error(IPETraceCategory.NORMAL, TAG, e);
		}
	}

	/**
	 * clear the existing points from the chart area!
	 */

	public void clearChartArea(final LAYOUT_TYPE layoutType,
			final LayoutIndex layoutIndex, VisualElementType mVisualElementType) {
		// Resets a slot for a fresh run: for a tracking diagram the time axis restarts at 0 with
		// its recorded span and interval and all YT series lose their points; the XY series stored
		// for the same slot are cleared for any non-null element type.
		if (mVisualElementType != null) {
			try {
				if (mVisualElementType == VisualElementType.TRACKING_DIAGRAM) {

					if (chartXAxisInterval != null
							&& chartXAxisLength != null) {
						// These lookups need an entry recorded by setChartAxis for this type and
						// slot.
						final double chartXAxisIntervalD = chartXAxisInterval
								.get(layoutType).get(layoutIndex)
								.doubleValue();
						final double chartXAxisLengthD = chartXAxisLength
								.get(layoutType).get(layoutIndex)
								.doubleValue();

						if (mLayoutFragmentLayouts.mChartViewHelperObjectMap != null) {
							final IPEmotionChartViewHelper mIPEmotionChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap
									.get(layoutIndex);

							if (mIPEmotionChartViewHelper != null) {
								// Start 0 rather than current time minus span, e.g. a span of 30
								// shows 0..30.
								mIPEmotionChartViewHelper
										.setupXAxis(0,
												chartXAxisLengthD,
												chartXAxisIntervalD);
							}
						}
					}

					final ChartSeries[] mChartSeriesArray = mLayoutFragmentLayouts.mChartSeriesObjectMap
							.get(layoutIndex);

					if (mChartSeriesArray != null) {
						for (int i = 0; i < mChartSeriesArray.length; i++) {
							if (mChartSeriesArray[i] != null
									&& mChartSeriesArray[i].getPoints() != null) {
								mChartSeriesArray[i].getPoints().clear();
							}
						}
					}
				}

				// Runs for every non-null element type, tracking diagrams included.
				final ChartSeries[] xyChartSeriesArray = mLayoutFragmentLayouts.mXyChartSeriesObjectMap
						.get(layoutIndex);

				if (xyChartSeriesArray != null) {
					for (int i = 0; i < xyChartSeriesArray.length; i++) {
						if (xyChartSeriesArray[i] != null
								&& xyChartSeriesArray[i].getPoints() != null) {
							xyChartSeriesArray[i].getPoints().clear();
						}
					}
				}

			} catch (Exception e) {
				IPELog.error(IPETraceCategory.NORMAL, TAG, e);
			}
		}
	}

	/**
	 * Same table as the X count: 6 for L1/ONE, both L2B slots, L3A/ONE and L3B/THREE, otherwise 4.
	 */
	private int getDesiredChartTickCountY(final LAYOUT_TYPE layout_type,
			final LayoutIndex index) {

		/*
		 * default tick count
		 */

		int desiredChartTickCountY = 4;

		if (layout_type.equals(LAYOUT_TYPE.L1)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L2A)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L2B)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 6;
			}
		} else if (layout_type.equals(LAYOUT_TYPE.L3A)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 6;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 4;
			}

		} else if (layout_type.equals(LAYOUT_TYPE.L3B)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 6;
			}

		} else if (layout_type.equals(LAYOUT_TYPE.L4)) {
			if (index.equals(LayoutIndex.ONE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.TWO)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.THREE)) {
				desiredChartTickCountY = 4;
			} else if (index.equals(LayoutIndex.FOUR)) {
				desiredChartTickCountY = 4;
			}
		}

		return desiredChartTickCountY;
	}

	/** Function to check lower and upper limits */
	private boolean isNotALargeValue(final double rawValue) {
		// True unless the magnitude reaches the fixed threshold below; NaN compares false and so
		// counts as not large, while infinities count as large.
		boolean value = true;
		if (Math.abs(rawValue) >= 1.7014117331926443e+38) {
			value = false;
		}
		return value;
	}

    /**
     * Builds the alphanumeric cells of one slot. Each channel gets a bordered cell with a name
     * row, a separator and a value row holding the value and unit views; the views are stored by
     * list position for the update and visibility methods. L2A stacks every cell in one column;
     * other types put two cells per row. Without channels a single "Empty" cell is shown.
     */
    public LinearLayout getNumericView(IPEPageData.LAYOUT_TYPE layoutType, IPEPageData.LayoutIndex layourtIndex, ArrayList<Integer> channelId, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, Settings settings) {
        LinearLayout mVisualLayout = null;
        try {
            // These arrays are not created here; they must already exist for the slot and have
            // room for every list position.
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layourtIndex);
            IPEmotionAutoResizeTextView[] mChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layourtIndex);
            IPEmotionAutoFitNumericTextView[] mChannelValueView = mLayoutFragmentLayouts.mChannelValueViewObjectMap.get(layourtIndex);
            IPEmotionAutoResizeTextView[] mChannelUnitView = mLayoutFragmentLayouts.mChannelUnitViewObjectMap.get(layourtIndex);
            // Only L2A counts as the two-sided layout.
            boolean isTwoSideFragment = layoutType.equals(IPEPageData.LAYOUT_TYPE.L2A);

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getnumeric view " + isTwoSideFragment);

            if (displaySetting == null) {
                displaySetting = settings;
            }

            Settings.AlphaNumericInstrument alphaNumericInstrumentSetting = displaySetting.getAlphaNumericInstrumentSetting();
            final boolean isUnitVisible = alphaNumericInstrumentSetting.isUnitVisible;
            final boolean isNameVisible = alphaNumericInstrumentSetting.isNameVisible;
            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            LinearLayout alphaNumericLayout = null;

            // In L2A one weighted column holds all cells, so they stack vertically.
            if (isTwoSideFragment) {
                alphaNumericLayout = new LinearLayout(getActivity());
                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                alphaNumericLayout.setGravity(Gravity.CENTER);
                alphaNumericLayout.setBackgroundColor(Color.BLUE);
                mVisualLayout.addView(alphaNumericLayout);
            }
            if (channelId != null && !channelId.isEmpty()) {
                int size = channelId.size();
                for (int i = 0; i < size; i++) {
                    String channelFullName = "";
                    LinearLayout mVerticalAlphaLayout = null;
                    LinearLayout mParentLayout = null;
                    // A channel missing from the display map leaves its position empty in every
                    // array.
                    IPEChannelData ipeChannelData = channelDisplayMap.get(channelId.get(i));
                    if (ipeChannelData != null) {
                        channelFullName = ipeChannelData.getCanSignalName();
                        // Column within the row: 0 for even positions, 1 for odd ones; always 0 in
                        // L2A.
                        int twoColumnsVisualizationIndex = 0;
                        if (!isTwoSideFragment) {
                            if (!(i % 2 == 0)) {
                                twoColumnsVisualizationIndex = 1;
                            }
                        }

                        // Outside the two-sided layout, every second channel starts a new row
                        if (!isTwoSideFragment && twoColumnsVisualizationIndex == 0) {
                            alphaNumericLayout = new LinearLayout(getActivity());
                            // With more than two channels each row lays its pair side by side;
                            // with one or two channels rows are vertical, so the cells stack. E.g.
                            // three channels give a horizontal row [0, 1] and a row [2].
                            if (size > 2) {
                                alphaNumericLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            alphaNumericLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(alphaNumericLayout);
                        }
                        LinearLayout mVerticalSubLayout = new LinearLayout(getActivity());
                        mVerticalSubLayout.setOrientation(LinearLayout.VERTICAL);
                        mVerticalSubLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        mVerticalSubLayout.setBackground(ContextCompat.getDrawable(IPEUtils.getInstance().getAppCurrentActivity(), R.drawable.linear_layout_border_around));
                        mVerticalSubLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mVerticalSubLayout.setGravity(Gravity.CENTER);
                        // Side padding is 1% and top padding 0.5% of the screen width, e.g. 1080
                        // px gives 10 and 5.
                        mVerticalSubLayout.setPadding(DM.widthPixels * 1 / 100, DM.widthPixels * 1 / 200, DM.widthPixels * 1 / 100, 0);

                        // Stored so setNumericChannelNameVisibility can hide or show the name row.
                        mChannelLayout[i] = new LinearLayout(getActivity());
                        mChannelLayout[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        mChannelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        mChannelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        mParentLayout = mChannelLayout[i];

                        mChannelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mChannelNameView[i].setLines(1);
                        mChannelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mChannelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mChannelNameView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        mChannelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        mChannelNameView[i].setText(channelFullName);
                        mChannelNameView[i].setGravity(Gravity.CENTER);
                        mChannelNameView[i].setPadding(0, 0, 0, 5);

                        mParentLayout.addView(mChannelNameView[i]);
                        ImageView seperator = new ImageView(getActivity());
                        ViewGroup.LayoutParams sepView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        seperator.setLayoutParams(sepView);
                        seperator.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        mVerticalAlphaLayout = new LinearLayout(getActivity());
                        mVerticalAlphaLayout.setOrientation(LinearLayout.HORIZONTAL);
                        mVerticalAlphaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        mVerticalAlphaLayout.setGravity(Gravity.CENTER);
                        mVerticalAlphaLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                        // Value view, written by updateAlphaNumericInstrument on every update.
                        mChannelValueView[i] = new IPEmotionAutoFitNumericTextView(getActivity());
                        mChannelValueView[i].setLines(1);
                        mChannelValueView[i].setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        mChannelValueView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        mChannelValueView[i].setGravity(Gravity.CENTER);
                        mChannelValueView[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mChannelValueView[i].setIncludeFontPadding(false);
                        mChannelValueView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mChannelValueView[i].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        double min = ipeChannelData.getDisplayMin();
                        double max = ipeChannelData.getDisplayMax();
                        int decimalPlaces = ipeChannelData.getDigitsAfterDecimal();
                        // The display limits, formatted in the locale with the channel's decimals,
                        // e.g. -100.0 and 100.0 for one decimal, are given to the value view as
                        // its auto-fit reference texts.
                        mChannelValueView[i].setAutoFitReferenceTexts(new String[]{IPEUtils.getInstance().getLocaleFormattedValue(min, decimalPlaces),
                                IPEUtils.getInstance().getLocaleFormattedValue(max, decimalPlaces)});

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "decimalPlaces" + decimalPlaces);
                        // Shows "not available" until the first update.
                        mChannelValueView[i].setText(getActivity().getResources().getString(R.string.not_available));

                        mVerticalAlphaLayout.addView(mChannelValueView[i]);

                        mChannelUnitView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mChannelUnitView[i].setLines(1);
                        mChannelUnitView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mChannelUnitView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        String channelUnit = ipeChannelData.getChannelUnit();
                        // The unit view shows a non-blank unit only until the first update, which
                        // sets it to an empty string.
                        if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                            mChannelUnitView[i].setText(channelUnit);
                        }
                        mVerticalAlphaLayout.addView(mChannelUnitView[i]);

                        final int finalI = i;
                        // Touching the cell records its channel as the selected one; returning
                        // false leaves the touch unconsumed.
                        mVerticalSubLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelId.get(finalI);
                                return false;
                            }
                        });

                        mVerticalSubLayout.addView(mParentLayout);
                        mVerticalSubLayout.addView(seperator);
                        mVerticalSubLayout.addView(mVerticalAlphaLayout);
                        alphaNumericLayout.addView(mVerticalSubLayout);
                    }
                }
                // Visibility is applied after all cells exist, because both methods index the
                // stored arrays by list position.
                setNumericChannelNameVisibility(channelId, isNameVisible, layourtIndex);
                setNumericUnitVisibility(channelId, channelDisplayMap, isUnitVisible, layourtIndex);
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "Channel List " + channelId + "Layout Index : Type " + layoutType + " :" + layourtIndex);
                // Placeholder with the same structure as a channel cell, named "Empty", with
                // reference texts for 0 and no channel selection on touch.
                alphaNumericLayout = new LinearLayout(getActivity());
                alphaNumericLayout.setOrientation(LinearLayout.VERTICAL);
                alphaNumericLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                alphaNumericLayout.setGravity(Gravity.CENTER);
                mVisualLayout.addView(alphaNumericLayout);

                LinearLayout mVerticalAlphaLayout = null;
                LinearLayout mParentLayout = null;
                {
                    LinearLayout layoutSubParent = new LinearLayout(getActivity());
                    layoutSubParent.setOrientation(LinearLayout.VERTICAL);
                    layoutSubParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    layoutSubParent.setBackground(ContextCompat.getDrawable(IPEUtils.getInstance().getAppCurrentActivity(), R.drawable.linear_layout_border_around));
                    layoutSubParent.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    layoutSubParent.setGravity(Gravity.CENTER);
                    layoutSubParent.setPadding(DM.widthPixels * 1 / 100, DM.widthPixels * 1 / 200, DM.widthPixels * 1 / 100, 0);

                    mChannelLayout[0] = new LinearLayout(getActivity());
                    mChannelLayout[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    mChannelLayout[0].setOrientation(LinearLayout.VERTICAL);
                    mChannelLayout[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    mParentLayout = mChannelLayout[0];

                    mChannelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                    mChannelNameView[0].setLines(1);
                    mChannelNameView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    mChannelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    mChannelNameView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                    mChannelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                    mChannelNameView[0].setText("Empty");
                    mChannelNameView[0].setGravity(Gravity.CENTER);
                    mChannelNameView[0].setPadding(0, 0, 0, 5);

                    mParentLayout.addView(mChannelNameView[0]);
                    ImageView seperator = new ImageView(getActivity());
                    ViewGroup.LayoutParams sepView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    seperator.setLayoutParams(sepView);
                    seperator.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                    mVerticalAlphaLayout = new LinearLayout(getActivity());
                    mVerticalAlphaLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mVerticalAlphaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    mVerticalAlphaLayout.setGravity(Gravity.CENTER);
                    mVerticalAlphaLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                    mChannelValueView[0] = new IPEmotionAutoFitNumericTextView(getActivity());
                    mChannelValueView[0].setLines(1);
                    mChannelValueView[0].setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    mChannelValueView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                    mChannelValueView[0].setGravity(Gravity.CENTER);
                    mChannelValueView[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mChannelValueView[0].setIncludeFontPadding(false);
                    mChannelValueView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                    mChannelValueView[0].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                    double min = 0;
                    double max = 0;
                    int decimalPlaces = 0;
                    mChannelValueView[0].setAutoFitReferenceTexts(new String[]{IPEUtils.getInstance().getLocaleFormattedValue(min, decimalPlaces),
                            IPEUtils.getInstance().getLocaleFormattedValue(max, decimalPlaces)});


                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "decimalPlaces" + decimalPlaces);

                    mVerticalAlphaLayout.addView(mChannelValueView[0]);

                    mChannelUnitView[0] = new IPEmotionAutoResizeTextView(getActivity());
                    mChannelUnitView[0].setLines(1);
                    mChannelUnitView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    mChannelUnitView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                    // A single space counts as blank, so the placeholder's unit view stays empty.
                    String channelUnit = " ";
                    if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                        mChannelUnitView[0].setText(channelUnit);
                    }

                    mVerticalAlphaLayout.addView(mChannelUnitView[0]);

                    layoutSubParent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    layoutSubParent.addView(mParentLayout);
                    layoutSubParent.addView(seperator);
                    layoutSubParent.addView(mVerticalAlphaLayout);
                    alphaNumericLayout.addView(layoutSubParent);
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return mVisualLayout;
    }

    /**
     * Hides the name row of each cell with GONE, so its space collapses, or shows it again, by
     * list position; an array shorter than the list throws and the error is logged.
     */
    public void setNumericChannelNameVisibility(ArrayList<Integer> channelList, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {

        try {
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            if (mChannelList != null) {
                for (int i = 0; i < mChannelList.size(); i++) {
                    if (mChannelLayout[i] != null) {
                        if (!isChecked) {
                            mChannelLayout[i].setVisibility(View.GONE);

                        } else {
                            mChannelLayout[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Rewrites each name as "name (unit)" when units are on and the trimmed unit is non-blank,
     * e.g. "Speed (km/h)", and as the bare name otherwise; positions without channel data are left
     * as they are.
     */
    public void setNumericUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> mChannelDisplayMap, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            IPEmotionAutoResizeTextView[] mChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            if (mChannelNameView != null) {
                for (int i = 0; i < mChannelList.size(); i++) {
                    String channelName = "";
                    int channelId = mChannelList.get(i);
                    IPEChannelData ipeChannelData = mChannelDisplayMap.get(channelId);
                    if (ipeChannelData != null) {
                        channelName = ipeChannelData.getCanSignalName();
                        String channelUnit = ipeChannelData.getChannelUnit();

                        if (isChecked) {
                            if (!(IPEUtils.getInstance().isStringEmpty(channelUnit) || IPEUtils.getInstance().isStringEmpty(channelUnit.trim()))) {
                                mChannelNameView[i].setText(channelName + " (" + channelUnit.trim() + ")");
                            } else {
                                mChannelNameView[i].setText(channelName);
                            }
                        } else {
                            mChannelNameView[i].setText(channelName);
                        }
                    }
                }
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Builds the bar chart views for the channels of one layout. When no channel is given, a single
     * empty bar chart is shown instead.
     * @return LinearLayout holding the bar charts
     */
    public LinearLayout getBarView(final IPEPageData.LAYOUT_TYPE layoutType, final IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> mChannelListForEachLayout,
                                      final LinkedHashMap<Integer, IPEChannelData> mValue, final BarInstrument mBarInstrument, Settings mSettings) {
        int padding_Left;
        int padding_Top;
        int padding_Right;
        int padding_Bottom;
        LinearLayout mainRowLayout = null;
        LinearLayout tmp = null;
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getbarView");
            LinearLayout[] channelLayout;
            IPEmotionAutoResizeTextView[] channelNameView;
            IPEBarChartView[] mBarChartView;
            ChartArea[] mBarChartArea;
            final ChartSeries[] mCharSeries;
            final ChartPointCollection[] mCharPointCollection;
            // These arrays come from the store and must exist for the slot; the series array is
            // the same mChartSeriesObjectMap entry updateBarInstrument later reads.
            channelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            channelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            mBarChartView = mLayoutFragmentLayouts.mBarChartViewObjectMap.get(layoutIndex);
            mBarChartArea = mLayoutFragmentLayouts.mBarChartAreaObjectMap.get(layoutIndex);
            mCharSeries = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex);
            // Local only; four slots, one per possible bar.
            mCharPointCollection = new ChartPointCollection[4];
            final ArrayList<Integer> mChannelList = mChannelListForEachLayout;

            if (displaySetting == null) {
                displaySetting = mSettings;
            }

            Settings.BARInstrument mBARInstrument = displaySetting.getBARInstrumentSetting();

            final boolean isUnitVisible = mBARInstrument.isUnitVisible;
            final boolean isNameVisible = mBARInstrument.isNameVisible;

            // The shared fill is created once and reused by all bars.
            if (BAR_CHART_BACKGROUND == null) {
                BAR_CHART_BACKGROUND = IPEUtils.getInstance().getDrwable("#4682b4", "#4682b4");
            }

            mainRowLayout = new LinearLayout(getActivity());
            mainRowLayout.removeAllViews();
            mainRowLayout.setOrientation(LinearLayout.VERTICAL);
            mainRowLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            mainRowLayout.setGravity(Gravity.CENTER);

            // On tablets, or for any type other than L2B, all bars go into one vertical column;
            // phones with L2B build rows of two in the loop instead.
            if (IPEConstants.IS_DEVICE_TABLET || !layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B)) {
                tmp = new LinearLayout(getActivity());
                tmp.setOrientation(LinearLayout.VERTICAL);
                tmp.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                tmp.setGravity(Gravity.CENTER);
                mainRowLayout.addView(tmp);
            }

            if (mChannelList != null && mChannelList.size() > 0) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "Channel List Size " + mChannelList.size());
                final int size = mChannelList.size();
                for (int i = 0; i < size; i++) {
                    final int channelUniqueID = mChannelList.get(i);
                    // Missing channel data leaves this position empty.
                    final IPEChannelData ipeChannelData = mValue.get(channelUniqueID);

                    if (ipeChannelData != null) {
                        final String channelName = ipeChannelData.getCanSignalName();

                        // On phones the L2B layout puts two bars in each row
                        if (!IPEConstants.IS_DEVICE_TABLET && layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B) && i % 2 == 0) {
                            tmp = new LinearLayout(getActivity());
                            // With more than two bars each row holds its pair side by side;
                            // otherwise rows are vertical.
                            if (size > 2)
                                tmp.setOrientation(LinearLayout.HORIZONTAL);
                            else
                                tmp.setOrientation(LinearLayout.VERTICAL);
                            tmp.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            tmp.setGravity(Gravity.CENTER);
                            mainRowLayout.addView(tmp);
                        }

                        final int finalI = i;

                        LinearLayout vrtAlphaLayout = new LinearLayout(getActivity());
                        vrtAlphaLayout.setOrientation(LinearLayout.VERTICAL);
                        vrtAlphaLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                        vrtAlphaLayout.setGravity(Gravity.CENTER);

                        /*  Child Vertical Layouts added in Vertical parent Linear view layout */
                        channelLayout[i] = new LinearLayout(getActivity());
                        channelLayout[i].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        channelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        channelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                        //Channel Name View
                        channelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        channelNameView[i].setLines(1);
                        channelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        channelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        channelNameView[i].setText(channelName);
                        channelNameView[i].setGravity(Gravity.CENTER);
                        // With a device height of at most 600 and exactly four bars, the name row
                        // loses its bottom padding.
                        if (IPEConstants.DEVICE_HEIGHT <= 600 && size == 4)
                            channelNameView[i].setPadding(0, 0, 0, 0);
                        else
                            channelNameView[i].setPadding(0, 0, 0, 5);


                        channelLayout[i].addView(channelNameView[i]);

                        //Num Bar Chart Area is created for each bar chart view as data series are added to them
                        mBarChartArea[i] = new ChartArea();

                        // Each bar chart gets its own area and text annotation; the annotation
                        // later carries the value text.
                        IPEChartTextAnnotation annotation = new IPEChartTextAnnotation("");
                        // Bar Chart View
                        mBarChartView[i] = getNewBarChartView(getActivity(), mBarChartArea[i], annotation);
                        mBarChartView[i].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                        double minAlpha;
                        double maxAlpha;
                        // Only the value axis, the area's X axis, is shown; the Y axis and its
                        // grid are hidden.
                        mBarChartArea[i].getDefaultYAxis().setVisible(false);
                        mBarChartArea[i].getDefaultYAxis().setGridVisible(false);
                        final double maxVal;
                        final double minVal;
                        // When the instrument has a [min, max] pair for the channel, it is used
                        // even if its entries are NaN; otherwise the channel's display limits,
                        // then physical limits.
                        if (mBarInstrument.getYAxisMaxMin(channelUniqueID) != null) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView display limit not available in visual element");
                            maxVal = mBarInstrument.getYAxisMaxMin(channelUniqueID)[1];
                            minVal = mBarInstrument.getYAxisMaxMin(channelUniqueID)[0];
                        } else {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView get display limit from canDb");
                            maxVal = getBarMaxValue(ipeChannelData);
                            minVal = getBarMinValue(ipeChannelData);
                        }

                        // NaN or huge bounds become -1000 and 1000, e.g. a pair [NaN, 50] gives
                        // -1000..50.
                        minAlpha = getNormalizedMinValue(minVal);
                        maxAlpha = getNormalizedMaxValue(maxVal);

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView min: " + minAlpha + " max: " + maxAlpha);

                        // Chart Area padding
                        padding_Left = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_left);
                        padding_Top = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_top);
                        padding_Right = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_right);
                        padding_Bottom = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_bottom);

                        mBarChartArea[i].setPadding(padding_Left, padding_Top, padding_Right, padding_Bottom);

                        // With barTick 5 and -1000..1000, the step 2000/5 = 400 has a mantissa of
                        // 4, raised to 5, so ticks fall every 500.
                        final double interval = getAxisLabeledTickInterval(minAlpha, maxAlpha, barTick);

                        // The scale maximum is raised by a ten-thousandth of the range, e.g.
                        // 0..100 ends at 100.01.
                        setBarChartXAxis(mBarChartArea[i], minAlpha, maxAlpha + ((maxAlpha - minAlpha) / 10000), interval);

                        // Touching the bar records its channel as selected without consuming the
                        // touch.
                        vrtAlphaLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = mChannelList.get(finalI);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "###" + IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
                                return false;
                            }
                        });

                        mBarChartView[i].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                        // Series named with two leading spaces and the channel name; labels are
                        // hidden, and updateBarInstrument shows the value through the annotation
                        // text.
                        mCharSeries[i] = new ChartSeries("  " + channelName, ChartTypes.Bar);
                        mCharSeries[i].setArea(mBarChartArea[i].getName());
                        mCharSeries[i].setBackDrawable(IPEUtils.getInstance().getDrwable("#4682b4", "#4682b4"));
                        mCharSeries[i].setShowLabel(false);
                        mBarChartView[i].getSeries().add(mCharSeries[i]);

                        // Starts empty; updateBarInstrument clears it and adds one point per
                        // update.
                        mCharPointCollection[i] = mCharSeries[i].getPoints();
                        mCharPointCollection[i].clear();
                        mBarChartView[i].getAnnotation().setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        // The annotation is anchored in the area at the scale maximum and aligned
                        // near.
                        mBarChartView[i].getAnnotation().setPosition(ChartAnnotationPosition.relativeToArea(mBarChartArea[i].getName(), maxAlpha, 0));
                        mBarChartView[i].getAnnotation().setHorizontalAlignment(Alignment.Near);
                        mBarChartView[i].getAnnotation().setSmartPositioning(true);
                        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so
                        // these are the resource sizes in pixels.
                        mBarChartView[i].getAnnotation().setMaximumDesiredTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                getActivity().getResources().getDimension(R.dimen.max_barChart_annotation_text_size), getActivity().getResources()
                                        .getDisplayMetrics()));
                        mBarChartView[i].getAnnotation().setMiniMumTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                getActivity().getResources().getDimension(R.dimen.min_barChart_annotation_text_size), getActivity().getResources()
                                        .getDisplayMetrics()));
                        mCharSeries[i].setBackColor(R.color.primary_dark_material_dark);

                        // The shared fill replaces the per-series drawable set above.
                        mCharSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);

                        ImageView sepView = new ImageView(getActivity());
                        sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        if (ipeChannelData != null) {
                            // Mark the limit ranges of the channel as strip lines on the bar axis
                            ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViews = getLimitViewProperties(ipeChannelData, minAlpha, maxAlpha, interval, true, false);

                            // Bands are computed over the normalised bounds with the tick interval
                            // and the flags true and false; each keeps its start, end and colour.
                            if (limitViews != null && limitViews.size() > 0) {
                                for (final IPEmotionLimitCheck.LimitViolationViewProperties limitViolationViewProperty : limitViews) {
                                    ChartAxisStripLine chartAxisStripLine = new ChartAxisStripLine();
                                    chartAxisStripLine.setStart(limitViolationViewProperty.start);
                                    chartAxisStripLine.setEnd(limitViolationViewProperty.end);
                                    chartAxisStripLine.setBackground(new ColorDrawable(limitViolationViewProperty.color));

                                    if (mBarChartArea[i] != null)
                                        mBarChartArea[i].getDefaultXAxis().getStripLines().add(chartAxisStripLine);
                                }
                            }
                        }

                        channelLayout[i].addView(sepView);
                        vrtAlphaLayout.addView(channelLayout[i]);
                        vrtAlphaLayout.addView(mBarChartView[i]);
                        tmp.addView(vrtAlphaLayout);
                    }
                }
                // Applied after all bars exist, indexing the stored arrays by list position.
                setBarGraphChannelNameVisibility(mChannelList, isNameVisible, layoutIndex);
                setBarGraphUnitVisibility(mChannelList, mValue, isUnitVisible, layoutIndex);
            } else {
                // Placeholder bar named "Empty" with a fixed -10..10 axis; the step 20/5 = 4 is
                // raised to 5, so ticks fall every 5.
                tmp = new LinearLayout(getActivity());
                tmp.setOrientation(LinearLayout.VERTICAL);
                tmp.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                tmp.setGravity(Gravity.CENTER);
                mainRowLayout.addView(tmp);

                LinearLayout vrtAlphaLayout = new LinearLayout(getActivity());
                vrtAlphaLayout.setOrientation(LinearLayout.VERTICAL);
                vrtAlphaLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                vrtAlphaLayout.setGravity(Gravity.CENTER);

                /*  Child Vertical Layouts added in Vertical parent Linear view layout */
                channelLayout[0] = new LinearLayout(getActivity());
                channelLayout[0].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                channelLayout[0].setOrientation(LinearLayout.VERTICAL);
                channelLayout[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                //Channel Name View
                channelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                channelNameView[0].setLines(1);
                channelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                channelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                channelNameView[0].setText("Empty");
                channelNameView[0].setGravity(Gravity.CENTER);
                // On small screens the placeholder name loses its bottom padding regardless of bar
                // count.
                if (IPEConstants.DEVICE_HEIGHT <= 600)
                    channelNameView[0].setPadding(0, 0, 0, 0);
                else
                    channelNameView[0].setPadding(0, 0, 0, 5);

                channelLayout[0].addView(channelNameView[0]);

                //Num Bar Chart Area is created for each bar chart view as data series are added to them
                mBarChartArea[0] = new ChartArea();

                IPEChartTextAnnotation annotation = new IPEChartTextAnnotation("");
                // Bar Chart View
                mBarChartView[0] = getNewBarChartView(getActivity(), mBarChartArea[0], annotation);
                mBarChartView[0].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                mBarChartArea[0].getDefaultYAxis().setVisible(false);
                mBarChartArea[0].getDefaultYAxis().setGridVisible(false);
                final double maxVal;
                final double minVal;

                maxVal = 10.0;
                minVal = -10.0;

                // Chart Area padding
                padding_Left = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_left);
                padding_Top = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_top);
                padding_Right = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_right);
                padding_Bottom = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_bottom);

                mBarChartArea[0].setPadding(padding_Left, padding_Top, padding_Right, padding_Bottom);

                final double interval = getAxisLabeledTickInterval(minVal, maxVal, barTick);

                setBarChartXAxis(mBarChartArea[0], minVal, maxVal + ((maxVal - minVal) / 10000), interval);

                vrtAlphaLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });

                mBarChartView[0].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                mCharSeries[0] = new ChartSeries("  Empty", ChartTypes.Bar);
                mCharSeries[0].setArea(mBarChartArea[0].getName());
                mCharSeries[0].setBackDrawable(IPEUtils.getInstance().getDrwable("#4682b4", "#4682b4"));
                mCharSeries[0].setShowLabel(false);
                mBarChartView[0].getSeries().add(mCharSeries[0]);

                mCharPointCollection[0] = mCharSeries[0].getPoints();
                mCharPointCollection[0].clear();
                mBarChartView[0].getAnnotation().setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                mBarChartView[0].getAnnotation().setPosition(ChartAnnotationPosition.relativeToArea(mBarChartArea[0].getName(), maxVal, 0));
                mBarChartView[0].getAnnotation().setHorizontalAlignment(Alignment.Near);
                mBarChartView[0].getAnnotation().setSmartPositioning(true);
                mBarChartView[0].getAnnotation().setMaximumDesiredTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        getActivity().getResources().getDimension(R.dimen.max_barChart_annotation_text_size), getActivity().getResources()
                                .getDisplayMetrics()));
                mBarChartView[0].getAnnotation().setMiniMumTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        getActivity().getResources().getDimension(R.dimen.min_barChart_annotation_text_size), getActivity().getResources()
                                .getDisplayMetrics()));
                mCharSeries[0].setBackColor(R.color.primary_dark_material_dark);

                mCharSeries[0].setBackDrawable(BAR_CHART_BACKGROUND);

                ImageView sepView = new ImageView(getActivity());
                sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                channelLayout[0].addView(sepView);
                vrtAlphaLayout.addView(channelLayout[0]);
                vrtAlphaLayout.addView(mBarChartView[0]);
                tmp.addView(vrtAlphaLayout);
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return mainRowLayout;
    }

    /**
     * Same as the numeric version: GONE hides the name row and frees its space, VISIBLE restores
     * it.
     */
    public void setBarGraphChannelNameVisibility(ArrayList<Integer> mChannelList, boolean status, IPEPageData.LayoutIndex layoutIndex) {

        try {
            LinearLayout[] mChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            final ArrayList<Integer> barGraphChannelList = mChannelList;
            if (barGraphChannelList != null) {
                for (int i = 0; i < barGraphChannelList.size(); i++) {
                    if (mChannelLayout[i] != null) {
                        if (!status) {
                            mChannelLayout[i].setVisibility(View.GONE);
                        } else {
                            mChannelLayout[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }


    /**
     * Writes "name (unit)" for a non-blank unit when units are on, else the bare name; every
     * position in the list needs channel data, since getCanSignalName is called without a null
     * check.
     */
    public void setBarGraphUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap,
                                          boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {


            IPEmotionAutoResizeTextView[] channelView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] layouts = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "setBarGraphUnitVisibility is called" + mChannelList + " is checked " + isChecked + " channelview" + channelView.length);
            if (channelView != null) {

                for (int i = 0; i < mChannelList.size(); i++) {
                    Log.e("unit", "vaslue of i" + i + "##" + channelView.length + "channellist" + mChannelList.size());
                    int channel_unique_id = mChannelList.get(i);
                    IPEChannelData channelData = channelDisplayMap.get(channel_unique_id);
                    String channelName = channelData.getCanSignalName();

                    String unit = channelData.getChannelUnit();
                    Log.e("unit", String.valueOf(unit));
                    if (isChecked) {
                        if (IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim())) {
                            channelView[i].setText(channelName);

                        } else {
                            channelView[i].setText(channelName + " (" + unit.trim() + ")");
                        }

                    } else {
                        channelView[i].setText(channelName);
                    }
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }


    /**
     * Display minimum when set, otherwise the physical minimum, which may still be NaN;
     * getNormalizedMinValue turns NaN into -1000.
     */
    private double getBarMinValue(IPEChannelData channelData) {
        double min;
        if (!Double.isNaN(channelData.getDisplayMin())) {
            min = channelData.getDisplayMin();
        } else {
            min = channelData.getPhysicalMin();
        }
        return min;
    }

    /**
     * Display maximum when set, otherwise the physical maximum, which may still be NaN;
     * getNormalizedMaxValue turns NaN into 1000.
     */
    private double getBarMaxValue(IPEChannelData channelData) {
        double max;
        if (!Double.isNaN(channelData.getDisplayMax())) {
            max = channelData.getDisplayMax();
        } else {
            max = channelData.getPhysicalMax();
        }
        return max;

    }

    /**
     * NaN and values at or beyond the large-value threshold become -1000, e.g. 5e38 gives -1000;
     * ordinary values pass through.
     */
    private double getNormalizedMinValue(double min) {
        if (Double.isNaN(min)) {
            min = -1000.0;
        } else // replace values that are too large with the default bound
            min = isNotALargeValue(min) ? min : -1000.0;

        return min;
    }

    /**
     * Counterpart of getNormalizedMinValue: NaN and huge values become 1000.
     */
    private double getNormalizedMaxValue(double max) {

        if (Double.isNaN(max)) {
            max = 1000.0;
        } else { // replace values that are too large with the default bound
            max = isNotALargeValue(max) ? max : 1000.0;
        }
        return max;
    }

    /**
     * Set desired tick count
     */
    protected int setDesiredBarChartTickCount(int tick_count) {
        // Only bars built after this call use the new count, since getBarView reads barTick while
        // computing each axis interval.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "bar_tick_count " + tick_count);
        barTick = tick_count;
        return barTick;
    }

    /**
     * Builds the LED cells of one slot, two per holder row. Each cell has a name row, a separator
     * and an LED in a padded, bordered box; the views are stored by list position for
     * updateLEDInstrument and the visibility methods. Without channels a single "Empty" LED is
     * shown.
     */
    public LinearLayout getLedView(IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, Settings settings) {

        LinearLayout mVisualLayout = null;
        try {
            // Taken from the store by slot; these arrays must exist already and cover every list
            // position.
            IPEmotionAutoResizeTextView[] mTempChannelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] mTempChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            IPEmotionLED[] mTempLedView = mLayoutFragmentLayouts.mLedViewObjectMap.get(layoutIndex);

            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            if (displaySetting == null) {
                displaySetting = settings;
            }
            Settings.LEDInstrument ledInstrument = displaySetting.getLEDInstrumentSetting();
            boolean isUnitVisible = ledInstrument.isUnitVisible;
            boolean isNameVisible = ledInstrument.isNameVisible;
            LinearLayout ledHolderLayout = null;
            LinearLayout layout = null;

            if (channelList != null && channelList.size() > 0) {
                int size = channelList.size();
                for (int i = 0; i < size; i++) {
                    final int secTemp = i;
                    IPEChannelData channelData = channelDisplayMap.get(channelList.get(i));
                    if (channelData!=null) {
                        String channelName = channelData.getCanSignalName();

                        // two LEDs share one holder row
                        if (i % 2 == 0) {
                            ledHolderLayout = new LinearLayout(getActivity());
                            // More than two LEDs: rows are horizontal, e.g. three LEDs give a row
                            // with two and a row with one; up to two LEDs stack vertically.
                            if (size > 2) {
                                ledHolderLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                ledHolderLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            ledHolderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            ledHolderLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(ledHolderLayout);
                        }
                        ledHolderLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setBackgroundResource(R.drawable.visual_display_bg);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        layout.setGravity(Gravity.CENTER);
                        layout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        mTempChannelLayout[i] = new LinearLayout(getActivity());
                        mTempChannelLayout[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        mTempChannelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        mTempChannelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                        mTempChannelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        mTempChannelNameView[i].setLines(1);
                        mTempChannelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        mTempChannelNameView[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        mTempChannelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        mTempChannelNameView[i].setText(channelName);
                        mTempChannelNameView[i].setGravity(Gravity.CENTER);
                        mTempChannelNameView[i].setPadding(0, 0, 0, 5);
                        mTempChannelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        mTempChannelLayout[i].addView(mTempChannelNameView[i]);


                        ImageView seperationView = new ImageView(getActivity());
                        seperationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        seperationView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                        mTempLedView[i] = new IPEmotionLED(getActivity());
                        mTempLedView[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                        // Fixed start colour until updateLEDInstrument sets a state colour.
                        mTempLedView[i].setLedColor(0xFF444444);
                        mTempLedView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        LinearLayout ledIndicatorLayout = new LinearLayout(getActivity());
                        ledIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ledIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        ledIndicatorLayout.setGravity(Gravity.CENTER);
                        // 10-pixel padding around the LED on all sides.
                        ledIndicatorLayout.setPadding(10, 10, 10, 10);
                        ledIndicatorLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        // Touching the cell records its channel as selected without consuming the
                        // touch.
                        layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelList.get(secTemp);
                                return false;
                            }
                        });

                        ledIndicatorLayout.addView(mTempLedView[i]);
                        layout.addView(mTempChannelLayout[i]);
                        layout.addView(seperationView);
                        layout.addView(ledIndicatorLayout);

                        ledHolderLayout.addView(layout);
                    }


                }
                // Applied after all cells exist, indexing the stored arrays by list position.
                setLedChannelNameVisibility(channelList, isNameVisible, layoutIndex);
                setLedUnitVisibility(channelList, channelDisplayMap, isUnitVisible, layoutIndex);
            } else {
                // placeholder LED shown when no channel is assigned
                LinearLayout ledHolderLayout1 = new LinearLayout(getActivity());
                ledHolderLayout1.setOrientation(LinearLayout.VERTICAL);
                ledHolderLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                ledHolderLayout1.setGravity(Gravity.CENTER);
                mVisualLayout.addView(ledHolderLayout1);
                ledHolderLayout1.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                LinearLayout layout1 = new LinearLayout(getActivity());
                layout1.setOrientation(LinearLayout.VERTICAL);
                layout1.setBackgroundResource(R.drawable.visual_display_bg);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                layout1.setGravity(Gravity.CENTER);
                layout1.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                mTempChannelLayout[0] = new LinearLayout(getActivity());
                mTempChannelLayout[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mTempChannelLayout[0].setOrientation(LinearLayout.VERTICAL);
                mTempChannelLayout[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                mTempChannelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                mTempChannelNameView[0].setLines(1);
                mTempChannelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                mTempChannelNameView[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                mTempChannelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                mTempChannelNameView[0].setText("Empty");
                mTempChannelNameView[0].setGravity(Gravity.CENTER);
                mTempChannelNameView[0].setPadding(0, 0, 0, 5);
                mTempChannelNameView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                mTempChannelLayout[0].addView(mTempChannelNameView[0]);


                ImageView seperationView = new ImageView(getActivity());
                seperationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                seperationView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));
                mTempLedView[0] = new IPEmotionLED(getActivity());
                mTempLedView[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                mTempLedView[0].setLedColor(0xFF444444);
                mTempLedView[0].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                LinearLayout ledIndicatorLayout = new LinearLayout(getActivity());
                ledIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
                ledIndicatorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ledIndicatorLayout.setGravity(Gravity.CENTER);
                ledIndicatorLayout.setPadding(10, 10, 10, 10);
                ledIndicatorLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                // The placeholder does not select any channel on touch.
                layout1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                ledIndicatorLayout.addView(mTempLedView[0]);
                layout1.addView(mTempChannelLayout[0]);
                layout1.addView(seperationView);
                layout1.addView(ledIndicatorLayout);

                ledHolderLayout1.addView(layout1);


            }

        } catch (Exception e) {
            e.printStackTrace();
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return mVisualLayout;
    }

    /**
     * Hides or shows each LED's name row by list position.
     */
    public void setLedChannelNameVisibility(ArrayList<Integer> channelList, boolean checked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            LinearLayout[] mTempChannelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;

            if (mChannelList != null) {

                for (int i = 0; i < mChannelList.size(); i++) {
                    if (mTempChannelLayout[i] != null) {
                        if (!checked) {
                            mTempChannelLayout[i].setVisibility(View.GONE);
                        } else {
                            mTempChannelLayout[i].setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }

    }

    /**
     * As for bars: "name (unit)" for non-blank units when enabled, else the bare name; positions
     * without channel data are skipped.
     */
    public void setLedUnitVisibility(ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, boolean isChecked, IPEPageData.LayoutIndex layoutIndex) {
        try {
            IPEmotionAutoResizeTextView[] channelView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            ArrayList<Integer> mChannelList = channelList;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "setBarGraphUnitVisibility is called" + mChannelList + " is checked " + isChecked + " channelview" + channelView.length);
            if (channelView != null) {

                for (int i = 0; i < mChannelList.size(); i++) {

                    int channel_unique_id = mChannelList.get(i);
                    IPEChannelData channelData = channelDisplayMap.get(channel_unique_id);
                    if (channelData!=null) {
                        String channelName = channelData.getCanSignalName();

                        String unit = channelData.getChannelUnit();
                        Log.e("unit", String.valueOf(unit));
                        if (isChecked) {
                            if (IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim())) {
                                channelView[i].setText(channelName);

                            } else {
                                channelView[i].setText(channelName + " (" + unit.trim() + ")");
                            }

                        } else {
                            channelView[i].setText(channelName);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
        }
    }

    /**
     * Description : method is used to create the tacho view on the runtime and update the views with default
     * values.
     * @param layoutIndex layout for which view to create
     * @param channelList channel uniques from the layout for which view need to be formed
     * @param channelDisplayMap map from the IPEChannel object which contains the information about the channel itself
     * @param tachoInstrument TachoInstrument object for the range min and range max of the channels
     * @param settings Settings object of the project
     * @return the created layout, or null if creating it failed
     */
    public LinearLayout getTachoView(final IPEPageData.LayoutIndex layoutIndex, final ArrayList<Integer> channelList, LinkedHashMap<Integer, IPEChannelData> channelDisplayMap, TachoInstrument tachoInstrument,
                               Settings settings) {
        // Builds the round gauges of one slot, two per row, each with a name, a separator and the
        // gauge. The range comes from the instrument's per-channel range or the channel limits,
        // normalised, and limit bands become coloured gauge sections. On an exception the partly
        // built container is returned; null only when the failure comes before the container
        // exists.
        IPELog.trace(NORMAL, TAG, "getTachoView");
        LinearLayout mVisualLayout =  null;

        try {
            IPEmotionAutoResizeTextView[] channelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            LinearLayout[] channelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            IPEmotionGauge[] tacho_Instrument = mLayoutFragmentLayouts.mTachoViewObjectMap.get(layoutIndex);
            // The gauge array is created with four slots when the slot has none and stored at
            // once; the name and layout arrays must already exist.
            if (tacho_Instrument == null) {
                // TODO :  REMOVE THE MAGIC NUMBER
                tacho_Instrument = new IPEmotionGauge[4];
                mLayoutFragmentLayouts.mTachoViewObjectMap.put(layoutIndex,tacho_Instrument);
            }

            // layout contains two or more child layout having tacho instruments.
            mVisualLayout = new LinearLayout(getActivity());
            mVisualLayout.removeAllViews();
            mVisualLayout.setOrientation(LinearLayout.VERTICAL);
            mVisualLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVisualLayout.setGravity(Gravity.CENTER);

            // layout holding up to two tacho instruments.
            LinearLayout tachoLayout = null;

            if (channelList != null && !channelList.isEmpty()) {
                final int channelListSize = channelList.size();
                for (int i = 0; i < channelListSize; i++) {
                    final int channelUniqueId = channelList.get(i);
                    final IPEChannelData channelData = channelDisplayMap.get(channelUniqueId);
                    if (channelData != null) {
                        String channelName = channelData.getCanSignalName();
                        String unit = channelData.getChannelUnit();
                        // Even positions start a row; with more than two channels the row is
                        // horizontal, e.g. three gauges give rows [0, 1] and [2].
                        if (i % 2 == 0) {
                            tachoLayout = new LinearLayout(getActivity());
                            if (channelListSize > 2) {
                                tachoLayout.setOrientation(LinearLayout.HORIZONTAL);
                            } else {
                                tachoLayout.setOrientation(LinearLayout.VERTICAL);
                            }
                            tachoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                            tachoLayout.setGravity(Gravity.CENTER);
                            mVisualLayout.addView(tachoLayout);
                        }

                        final LinearLayout vrtLedLayout = new LinearLayout(getActivity());
                        vrtLedLayout.setOrientation(LinearLayout.VERTICAL);
                        vrtLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        vrtLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                        vrtLedLayout.setGravity(Gravity.CENTER);

                        channelLayout[i] = new LinearLayout(getActivity());
                        channelLayout[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        channelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        channelLayout[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                        channelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        channelNameView[i].setLines(1);
                        channelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        channelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        channelNameView[i].setGravity(Gravity.CENTER);
                        channelNameView[i].setPadding(0, 0, 0, 5);
                        channelNameView[i].setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));

                        // The unit is added to the name whenever it is non-blank; no unit or name
                        // setting is read for gauges.
                        if(!(IPEUtils.getInstance().isStringEmpty(unit) || IPEUtils.getInstance().isStringEmpty(unit.trim()))) {
                            channelNameView[i].setText(channelName + " (" + unit.trim() + ")");
                        } else {
                            channelNameView[i].setText(channelName);
                        }

                        channelLayout[i].addView(channelNameView[i]);

                        ImageView sepView = new ImageView(getActivity());
                        sepView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        tacho_Instrument[i] = new IPEmotionGauge(getActivity());
                        tacho_Instrument[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                        final int finalI = i;
                        // No animation, and auto-scaling is switched on for every gauge.
                        tacho_Instrument[i].setAnimated(false);
                        tacho_Instrument[i].setAutoScale(true);
                        tacho_Instrument[i].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        tacho_Instrument[i].setLabelFormat(new IPEmotionGaugeAxisLabel(tacho_Instrument[i]));

                        double min = 0;
                        double max = 0;
                        // Each bound is taken from the instrument when set there, otherwise from
                        // the channel's display, then physical limit.
                        if (Double.isNaN(tachoInstrument.getRangeMin(channelUniqueId))) {
                            IPELog.trace(NORMAL, TAG, "getTachoView no visual element display min found");
                            min = GetTachoDisplayMin(channelData);
                        } else {
                            IPELog.trace(NORMAL, TAG, "getTachoView visual element display min found");
                            min = tachoInstrument.getRangeMin(channelUniqueId);
                        }

                        if (Double.isNaN(tachoInstrument.getRangeMax(channelUniqueId))) {
                            IPELog.trace(NORMAL, TAG, "getTachoView no visual element display max found");
                            max = GetTachoDisplayMax(channelData);
                        } else {
                            IPELog.trace(NORMAL, TAG, "getTachoView visual element display max found");
                            max = tachoInstrument.getRangeMax(channelUniqueId);
                        }

                        // NaN and huge bounds become -1000 and 1000 before the float cast.
                        min = getNormalizedMinValue(min);
                        max = getNormalizedMaxValue(max);

                        IPELog.trace(NORMAL, TAG, "getTachoView min " + (float)min+ "max "+ (float)max);
                        // The gauge takes floats, so bounds are narrowed to the nearest float
                        // value.
                        tacho_Instrument[i].setMinMAXValue((float) min, (float) max);

                        if (channelData != null) {
                            // Bands over the gauge range, with NaN as interval and both flags
                            // false; each becomes a gauge section with its start, end and colour.
                            ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViewProperties = getLimitViewProperties(channelData,
                                    min, max, Double.NaN, false, false);

                            if ( limitViewProperties != null && limitViewProperties.size() > 0 ) {
                                for (IPEmotionLimitCheck.LimitViolationViewProperties limitViolationViewProperty : limitViewProperties) {
                                    final IPEmotionGaugeSection gaugeSection = new IPEmotionGaugeSection(limitViolationViewProperty.start,
                                            limitViolationViewProperty.end, limitViolationViewProperty.color);
                                    if (tacho_Instrument[i] != null)
                                        tacho_Instrument[i].addSection(gaugeSection);
                                }
                            }
                        }

                        // Both auto-fit reference texts are the "not available" string.
                        tacho_Instrument[i].setAutoFitReferenceTexts(new String[]{getActivity().getResources().getString(R.string.not_available), getActivity().getResources().getString(R.string.not_available)});

                        vrtLedLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = channelList.get(finalI);
                                return false;
                            }
                        });
                        // we set view as No Value as initial configuration
                        tacho_Instrument[i].setNoValueText();

                        LinearLayout hrzLedLayout = new LinearLayout(getActivity());
                        hrzLedLayout.setOrientation(LinearLayout.HORIZONTAL);
                        hrzLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        hrzLedLayout.setGravity(Gravity.CENTER);
                        hrzLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                        hrzLedLayout.setPadding(10, 10, 10, 10);
                        hrzLedLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                        hrzLedLayout.addView(tacho_Instrument[i]);
                        vrtLedLayout.addView(channelLayout[i]);
                        vrtLedLayout.addView(sepView);
                        vrtLedLayout.addView(hrzLedLayout);
                        tachoLayout.addView(vrtLedLayout);
                    }
                }

            } else {
                // If the layout has no channels, an empty view is shown.
                LinearLayout tachoLayout1 = new LinearLayout(getActivity());
                tachoLayout1.setOrientation(LinearLayout.VERTICAL);
                tachoLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                tachoLayout1.setGravity(Gravity.CENTER);
                mVisualLayout.addView(tachoLayout1);

                final LinearLayout vrtLedLayout = new LinearLayout(getActivity());
                vrtLedLayout.setOrientation(LinearLayout.VERTICAL);
                vrtLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                vrtLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                vrtLedLayout.setGravity(Gravity.CENTER);

                channelLayout[0] = new LinearLayout(getActivity());
                channelLayout[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                channelLayout[0].setOrientation(LinearLayout.VERTICAL);
                channelLayout[0].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                channelNameView[0] = new IPEmotionAutoResizeTextView(getActivity());
                channelNameView[0].setLines(1);
                channelNameView[0].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                channelNameView[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                channelNameView[0].setGravity(Gravity.CENTER);
                channelNameView[0].setPadding(0, 0, 0, 5);
                channelNameView[0].setText("Empty");
                channelLayout[0].addView(channelNameView[0]);

                ImageView sepView = new ImageView(getActivity());
                sepView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2));
                sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                tacho_Instrument[0] = new IPEmotionGauge(getActivity());
                tacho_Instrument[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                tacho_Instrument[0].setAnimated(false);
                tacho_Instrument[0].setAutoScale(true);
                tacho_Instrument[0].setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                tacho_Instrument[0].setLabelFormat(new IPEmotionGaugeAxisLabel(tacho_Instrument[0]));

                // The placeholder gauge range is fixed at -10..10.
                double min = -10;
                double max = 10;

                tacho_Instrument[0].setMinMAXValue((float) min, (float) max);

                // The subclass receives null channel data for the placeholder and may still return
                // bands.
                ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViewProperties = getLimitViewProperties(null,
                        min, max, Double.NaN, false, false);

                if ( limitViewProperties != null && limitViewProperties.size() > 0 ) {
                    for (IPEmotionLimitCheck.LimitViolationViewProperties limitViolationViewProperty : limitViewProperties) {
                        final IPEmotionGaugeSection gaugeSection = new IPEmotionGaugeSection(limitViolationViewProperty.start,
                                limitViolationViewProperty.end, limitViolationViewProperty.color);

                        if (tacho_Instrument[0] != null)
                            tacho_Instrument[0].addSection(gaugeSection);
                    }
                }

                tacho_Instrument[0].setAutoFitReferenceTexts(new String[]{getActivity().getResources().getString(R.string.not_available),getActivity().getResources().getString(R.string.not_available)});

                vrtLedLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // we set view as No Value as initial configuration
                tacho_Instrument[0].setNoValueText();

                LinearLayout hrzLedLayout = new LinearLayout(getActivity());
                hrzLedLayout.setOrientation(LinearLayout.HORIZONTAL);
                hrzLedLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                hrzLedLayout.setGravity(Gravity.CENTER);
                hrzLedLayout.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.white));
                hrzLedLayout.setPadding(10, 10, 10, 10);
                hrzLedLayout.setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));
                hrzLedLayout.addView(tacho_Instrument[0]);
                vrtLedLayout.addView(channelLayout[0]);
                vrtLedLayout.addView(sepView);
                vrtLedLayout.addView(hrzLedLayout);
                tachoLayout1.addView(vrtLedLayout);
            }

            mLayoutFragmentLayouts.mTachoViewObjectMap.put(layoutIndex,tacho_Instrument);

        } catch (Exception e) {
            IPELog.error(NORMAL, TAG, e);
        }
        return mVisualLayout;
    }


    /**
     * Description : method is used to find out that which value need to use for the tacho instrument view.
     * @param channelData IPEChannel object which contains the information about the channel itself.
     * @return the display minimum of the channel, or its physical minimum if no display minimum is set
     **/
    private double GetTachoDisplayMin(IPEChannelData channelData) {
        if(!Double.isNaN(channelData.getDisplayMin())) {
            return channelData.getDisplayMin();
        } else {
            return channelData.getPhysicalMin();
        }
    }

    /**
     * Description : method is used to find out that which value need to use for the tacho instrument view.
     * @param channelData channelData IPEChannel object which contains the information about the channel itself.
     * @return the display maximum of the channel, or its physical maximum if no display maximum is set
     **/
    private double GetTachoDisplayMax(IPEChannelData channelData) {
        if(!Double.isNaN(channelData.getDisplayMax())) {
            return channelData.getDisplayMax();
        } else {
            return channelData.getPhysicalMax();
        }
    }

    /**
     * Updates the Numeric Instrument if available
     */

    public void updateAlphaNumericInstrument(IPEPageData.VisualElementType elementype,
                                             IPEPageData.LayoutIndex layoutIndex,
                                             ArrayList<Integer> channelsList,
                                             LinkedHashMap<Integer, IPEChannelData> channelData, boolean isVtabValueShowing) {
        // Writes the latest value of each channel into its value view. Without a signal the view
        // shows "not available"; a NaN value shows the signal's string value unless it is empty,
        // "null" or "NA"; a number is shown as verbal-table text when enabled and matched,
        // otherwise formatted, and the background takes the subclass's limit colour or 0.
        try {
            IPEmotionAutoFitNumericTextView[] channelValueView = mLayoutFragmentLayouts.mChannelValueViewObjectMap.get(layoutIndex);
            IPEmotionAutoResizeTextView[] channelUnitView = mLayoutFragmentLayouts.mChannelUnitViewObjectMap.get(layoutIndex);

            Set<String> valueSet;
            valueSet = mLayoutFragmentLayouts.mLimitChannelSetObjectMap.get(layoutIndex);


            if (channelsList != null) {
                if (channelValueView != null) {
                    for (int i = 0; i < channelsList.size(); i++) {

                        boolean isVTabShowing = false;
                        String vTabText = null;
                        // 0 as an ARGB int is fully transparent, so without a limit colour any
                        // earlier colour is cleared.
                        int color = 0;
                        if (channelValueView[i] != null) {

                            int channelUniqueId = channelsList.get(i);

                            String channelDataString;

                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null) {
                                double value = ipeSignalValue.getSignalValue();
                                // The sensor value, not the signal value, selects the verbal-table
                                // entry.
                                double sensorValue = ipeSignalValue.getSignalSensorValue();

                                if (!Double.isNaN(value)) {

                                    IPEChannelData channel_Data = channelData
                                            .get(channelUniqueId);
                                    int digits = 2;
                                    Integer textColor = null;

                                    // Verbal-table text is tried only when enabled and the sensor
                                    // value is a number.
                                    if (isVtabValueShowing && !Double.isNaN(sensorValue)) {


                                        VerbalTable mVerbalTable = channel_Data.getVerbalTable();

                                        if (mVerbalTable != null) {
                                            if (mVerbalTable.getVTabEntries() != null && mVerbalTable.getVTabEntries().size() > 0) {

                                                for (VerbalTable.VerbalTableEntry verbalTableEntry : mVerbalTable.getVTabEntries()) {
                                                    // The first entry whose range contains the sensor
                                                    // value wins.
                                                    if (verbalTableEntry.getIPEmotionRange().contains(sensorValue)) {
                                                        vTabText = verbalTableEntry.getDisplayText();
                                                        isVTabShowing = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // If the value is in no range, display the default vTab text
                                            if (!isVTabShowing) {
                                                if (!IPEUtils.getInstance().isStringEmpty(mVerbalTable.defaultText)) {
                                                    vTabText = mVerbalTable.defaultText;
                                                    isVTabShowing = true;
                                                }
                                            }
                                        }
                                    }

                                    if (channel_Data != null) {
                                        // The channel's decimal count replaces the default of 2;
                                        // checkLimitCrossing returns a colour or null.
                                        digits = channel_Data.getDigitsAfterDecimal();
                                        textColor = checkLimitCrossing(channel_Data, value);
                                    }

                                    if (isVTabShowing) {
                                        // The value view is switched to text-only display for the
                                        // verbal text.
                                        channelValueView[i].setDisplayIsTextOnly(true);
                                        channelDataString = vTabText;
                                    } else {

                                        // The length of the integer part decides the format:
                                        // 123456.7 gives "123456", six characters, and uses the
                                        // shared formatter; 1234.5 gives "1234" and is formatted
                                        // in the locale with the channel's decimals. Strings in E
                                        // notation are kept whole, so 0.0001, printed as "1.0E-4",
                                        // also goes to the shared formatter.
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

                                    // The separate unit view is emptied on every update.
                                    channelUnitView[i].setText("");

                                    if (textColor != null) {
                                        channelValueView[i].setBackgroundColor(textColor);
                                    } else {
                                        channelValueView[i].setBackgroundColor(color);
                                    }

                                } else {

                                    String channelDataStringValue = ipeSignalValue.getSignalStringValue();

                                    // An empty string, "null" or any case of "NA" shows "not
                                    // available"; anything else is shown as received.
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
                                // No signal received yet for this channel.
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
        // Redraws each bar as a single point at x = 0 with the latest value and writes the value
        // text into the bar's annotation. A limit colour replaces the shared fill for that update;
        // otherwise the shared fill is restored. A NaN value with an empty, "null" or "NA" string
        // draws 0 and shows "not available".
        try {
            ChartPointCollection ySeries[] = null;
            ChartSeries[] mSeries = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex);

            if (channelsList != null) {
                // One point collection per list position.
                ySeries = new ChartPointCollection[channelsList.size()];
            }

            IPEBarChartView[] barChartView = mLayoutFragmentLayouts.mBarChartViewObjectMap.get(layoutIndex);


            if (channelsList != null) {
                if (mSeries != null) {
                    for (int i = 0; i < channelsList.size(); i++) {

                        // Positions without a stored series are skipped.
                        if (mSeries[i] != null) {
                            ySeries[i] = mSeries[i].getPoints();
                            // Cleared first so each bar holds at most one point.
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
                                        // The drawable is removed and the limit colour set in its
                                        // place.
                                        mSeries[i].setBackDrawable(null);
                                        mSeries[i].setBackColor(textColor);
                                    } else {
                                        mSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);
                                    }


                                    // Same rule as the numeric view: more than five characters in
                                    // the integer part, e.g. 123456.7, uses the shared formatter.
                                    String valueString = String.valueOf(value);
                                    if (!valueString.toUpperCase().contains("E")) {
                                        valueString = valueString.split("\\.")[0];
                                    }

                                    if (valueString.length() > 5) {
                                        channelDataString = String.valueOf(IPEConstants.formatter.format(value));
                                    } else {

                                        channelDataString = IPEUtils.getInstance().getLocaleFormattedValue(value, digits);
                                    }


                                    setTextSizeForHeight(barChartView[i], channelDataString);
                                } else {

                                    // A NaN value with a usable string leaves the bar without a
                                    // point and shows that string.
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
                                // No signal yet: the bar drops to 0 and reads "not available".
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
        // Colours each LED from the digital display's per-channel state table: the INVALID colour
        // for a NaN or missing value, the OFF colour when the value is at most the OFF state's
        // maximum, the ON colour otherwise. A limit colour from checkLimitCrossing overrides the
        // state colour. Only DIGITAL_INSTRUMENT elements are handled, and the element must be a
        // DigitalDisplay.
        try {
            IPEmotionLED[] ledView = mLayoutFragmentLayouts.mLedViewObjectMap.get(layoutIndex);
            ArrayList<Integer> channelsList = visualElement.getChannelsList();
            if (elementype == IPEPageData.VisualElementType.DIGITAL_INSTRUMENT) {
                if (channelsList != null) {
                    if (ledView != null) {
                        for (int i = 0; i < channelsList.size(); i++) {
                            // 0, transparent, is used when neither a state nor a limit colour
                            // applies.
                            int color = 0;

                            if (ledView[i] != null) {
                                int channelUniqueId = channelsList.get(i);
                                IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                                // A missing signal counts as NaN and therefore as INVALID.
                                double value = ipeSignalValue != null ? ipeSignalValue.getSignalValue() : Double.NaN;

                                DigitalDisplay digitalDisplay = (DigitalDisplay) visualElement;

                                if (digitalDisplay != null) {
                                    HashMap<Integer, HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState>> digitalItemStateHashMap = digitalDisplay.getDigitalItemStateMap();

                                    if (digitalItemStateHashMap != null) {
                                        HashMap<DigitalDisplay.STATE, DigitalDisplay.DigitalItemState> digitalItemStateHashMap1 =
                                                digitalItemStateHashMap.get(channelUniqueId);

                                        if (digitalItemStateHashMap1 != null) {

                                            Integer stateColor = null;

                                            if (Double.isNaN(value)) {
                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.INVALID) != null) {
                                                    stateColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.INVALID).getARGBColor();
                                                }
                                            } else {
                                                // Without an OFF state minValue stays NaN, the
                                                // comparison below is false, and the ON colour is
                                                // used.
                                                double minValue = Double.NaN;
                                                Integer offColor = null;
                                                Integer onColor = null;

                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF) != null) {
                                                    minValue = digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF).getMaxValue();
                                                    offColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.OFF).getARGBColor();
                                                }
                                                if (digitalItemStateHashMap1.get(DigitalDisplay.STATE.ON) != null) {
                                                    onColor = digitalItemStateHashMap1.get(DigitalDisplay.STATE.ON).getARGBColor();
                                                }
                                                // E.g. with an OFF maximum of 0.5, values 0.3 and
                                                // 0.5 are off and 1 is on.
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

                                        // The limit check also runs with a NaN value.
                                        if (channel_Data != null) {

                                            textColor = checkLimitCrossing(channel_Data, value);

                                        }

                                        if (textColor != null) {
                                            color = textColor;
                                        }

                                        // Reached whenever the display has a state map; a channel
                                        // without its own entry gets the limit colour or 0.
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
        // Sets each gauge to the latest value, with the channel's decimals or scientific notation
        // for long integer parts. Missing signals and NaN values whose string is empty, "null" or
        // "NA" switch the gauge to its no-value text; other NaN cases leave the gauge as it was.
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
                                    checkLimitCrossing(channel_Data, value);

                                    digits = channel_Data.getDigitsAfterDecimal();
                                }

                                String valueString = String.valueOf(value);
                                if (!valueString.toUpperCase().contains("E")) {
                                    valueString = valueString.split("\\.")[0];
                                }

                                // Scientific notation is reset on every update, so it is on only
                                // while the current value needs it.
                                gaugeView[i].setScientificNotation(false);

                                // E.g. 123456.7 has six integer characters and is shown in
                                // scientific notation; 1234.5 uses the channel's decimals.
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

        // Appends the newest history points of each YT channel to its series and tints the legend
        // names: a limit colour becomes the name background, otherwise the background is removed.
        // The legend is walked in step with the channel positions, two entries per row as built by
        // createChartLegendLayout.
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "update_yt_chart get called :");

        try {

            IPEmotionChartViewHelper mChartViewHelper = mLayoutFragmentLayouts.mChartViewHelperObjectMap.get(layoutIndex);

            // Called once per update, before any series is fed from history.
            IPEmotionHistoryRingBufferBase.setChartUpdateTime();

            if (channelsList != null) {
                if (mChartViewHelper != null) {

                    //Get Chart Legend Layout
                    LinearLayout chartLegendRow = null;

                    if (mLayoutFragmentLayouts != null && mLayoutFragmentLayouts.mChartLegendLayoutObjectMap != null) {
                        chartLegendRow = mLayoutFragmentLayouts.mChartLegendLayoutObjectMap.get(layoutIndex);
                    }


                    // j counts legend rows already visited; k is the column within the current
                    // row.
                    int j = 0;
                    int k = 0;
                    LinearLayout linearLayout = null;
                    ChartLegendTextView textViewLegendName = null;

                    for (int i = 0; i < channelsList.size(); i++) {
                        int channelUniqueId = channelsList.get(i);
                        // Positions whose series slot is null get no points but still take part in
                        // the legend walk.
                        if (mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex)[i] != null) {
                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null) {

                                ChartPointCollection ypoints = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex)[i].getPoints();

                                // Uses the buffer for the diagram's time range, as getChartView
                                // does.
                                double timeRange = trackingDiagram.getytChartXaxisTimeRange();
                                IPEmotionHistoryRingBufferBase historyRingBufferBase = ipeSignalValue.getYTChartHistoryBuffer(timeRange);

                                if (historyRingBufferBase != null) {
                                    mChartViewHelper.addNewPointsFromHistory(ypoints, historyRingBufferBase);
                                } else {
                                    // No history for this range empties the series.
                                    ypoints.clear();
                                }
                            }
                        }

                        //Set Legend Channel Name Row by Row
                        if (chartLegendRow != null) {
                            // Even positions move to the next row, odd ones to the second column:
                            // position 0 is row 0 column 0, 1 is row 0 column 1, 2 is row 1 column
                            // 0.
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
                                    textViewLegendName = (ChartLegendTextView) linearLayout1.findViewById(R.id.legend_name);
                                }
                            }
                        }

                        if (mLayoutFragmentLayouts != null && mLayoutFragmentLayouts.signalValueMap != null) {
                            IPESignalValue ipeSignalValue = mLayoutFragmentLayouts.signalValueMap.get(channelUniqueId);
                            if (ipeSignalValue != null && channelDataLinkedHashMap != null) {

                                double value = ipeSignalValue.getSignalValue();

                                // A NaN value removes the highlight.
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

    /**
     * Returns the colour a value should be marked with, or null; callers use a non-null result as
     * background or LED colour and keep their default look otherwise.
     */
    protected abstract Integer checkLimitCrossing(IPEChannelData channelData, double signal_value);

    protected abstract void createDisplayPageLayout(int pageUniqueIndex,Enum layoutType,LayoutFragment layoutFragment);
    /**
     * Returns bands with start, end and colour; callers turn each into a strip line or gauge
     * section, and null or an empty list draws nothing.
     */
    protected abstract ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> getLimitViewProperties(IPEChannelData channelData,double signal_value, double upperRangeValue, double lowerRangeValue,boolean bLower,boolean bUpper);
    public abstract void createFragmentVisualView(int pageUniqueIndex,String fragment_tag);
    public abstract void updateFragmentVisualView(int pageUniqueIndex,String fragment_tag);

    /**
     * Drag listener that remembers which layout slot it serves, so a drop can be routed to that
     * slot.
     */
    public interface CustomOnDragListener extends View.OnDragListener {
        public void setLayoutIndex(IPEPageData.LayoutIndex layoutIndex);
        public IPEPageData.LayoutIndex getLayoutIndex();
    }

    /*
     * Updates the XY chart series and the legend colours of the given layout.
     *
     */
    public void updateXyChartInstrument(IPEPageData.VisualElementType elementype,IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelsList,XyChartDiagram visualElement,LinkedHashMap<Integer,IPEChannelData> channelDataLinkedHashMap)
    {

        // Appends new history points to each XY series and tints the legend for the current pairs.
        // Nothing happens with fewer than two channels or without a helper. Pairs are X at even i
        // and Y at i + 1; the series slot advances for each even position whose series exists.
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"update_xy_chart get called :");
        try {


        IPEmotionXyChartViewHelper chartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap.get(layoutIndex);
        IPEmotionHistoryRingBufferBase.setChartUpdateTime();
            if(channelsList != null) {
                if (chartViewHelper != null && channelsList.size() > 1) {
                    LinearLayout linearlayout_chart_legend = null;

                    if(mLayoutFragmentLayouts!= null)
                    {
                        if(mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap !=null)
                        {
                            linearlayout_chart_legend =  mLayoutFragmentLayouts.mXyChartLegendLayoutObjectMap.get(layoutIndex);
                        }
                    }


                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"update_xy_chart get called : channelsList -"+layoutIndex+"##$$$$"+channelsList+" "+"@@$$ "+mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex)+" @@"+mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex).length);

                    LinearLayout LinLay = null;
                    ChartLegendTextView ChLegtxtView = null;
                    int column_value_pos = 0;
                    int row_value_pos = 0;
                    int chart_series_pos = 0;

                    int array_length = channelsList.size();

                    if (array_length > 1) {
                        // i stops at the second-to-last position so i + 1 stays valid.
                        for (int i = 0; i < channelsList.size() - 1; i++) {
                            IPEChannelData cdata_one = channelDataLinkedHashMap.get(channelsList.get(i));
                            int cID_Two = channelsList.get(i + 1);
                            if (i % 2 == 0) {
                                if (mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex)[chart_series_pos] != null) {

                                    /**Draw graph: Start*/
                                    IPESignalValue sv_one = mLayoutFragmentLayouts.signalValueMap.get(channelsList.get(i));

                                    if (sv_one != null) {
                                        ChartPointCollection chartPointCl = mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex)[chart_series_pos].getPoints();
                                        double x_axis_range = visualElement.getxyChartaxisTimeRange();
                                        // The X signal keeps one buffer per partner channel; only
                                        // the one keyed by the current Y channel is plotted, and
                                        // other keys are ignored here, unlike in getXYChartView.
                                        HashMap<Integer, IPEmotionHistoryRingBufferBase> histories = sv_one.getXYChartHistoryBuffer(x_axis_range);
                                        if (histories != null) {
                                        for (int chanid : histories.keySet()) {
                                            if (chanid == cID_Two) {
                                                IPEmotionHistoryRingBufferBase history = histories.get(chanid);
                                                chartViewHelper.addNewPointsFromHistory(mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex)[chart_series_pos], history);
                                            }
                                        }
                                        }else
                                        {
                                            // No history map at all empties the series.
                                            chartPointCl.clear();
                                        }
                                    }
                                    /**Draw graph: end*/
                                    chart_series_pos = chart_series_pos + 1;
                                }
                            }

                            if (linearlayout_chart_legend != null) {
                                // Legend walk: even i moves to the next row, odd i to the next
                                // column of that row.
                                if (i % 2 == 0) {
                                    column_value_pos = 0;
                                    LinLay = (LinearLayout) linearlayout_chart_legend.getChildAt(row_value_pos);
                                    row_value_pos = row_value_pos + 1;
                                } else if (i % 2 != 0) {
                                    column_value_pos = column_value_pos + 1;
                                }
                                if (LinLay != null) {
                                    LinearLayout Line = (LinearLayout) LinLay.getChildAt(column_value_pos);
                                    if (Line != null) {
                                        ChLegtxtView = (ChartLegendTextView) Line.findViewById(R.id.legend_name);
                                    }
                                }
                            }


                            if (mLayoutFragmentLayouts != null)
                            {
                                if(mLayoutFragmentLayouts.signalValueMap !=null)
                                {
                                    // The limit colour is taken from channel i + 1, which at even
                                    // i is the pair's Y channel.
                                    IPESignalValue sv_one = mLayoutFragmentLayouts.signalValueMap.get(cID_Two);
                                    if(sv_one != null)
                                    {
                                            if ((channelDataLinkedHashMap != null)) {
                                                double signalvalue_temp = sv_one.getSignalValue();
                                                if (!Double.isNaN(signalvalue_temp)) {

                                                    //update the legend values
                                                    IPEChannelData cData = channelDataLinkedHashMap.get(cID_Two);
                                                    Integer violation_color = null;
                                                    if(cData!=null)
                                                    {
                                                            violation_color = checkLimitCrossing(cData, signalvalue_temp);
                                                    }
                                                    if (violation_color != null) {

                                                        if (ChLegtxtView != null) {
                                                            ChLegtxtView.setBackgroundColor(violation_color);
                                                        }

                                                    } else {
                                                        if (ChLegtxtView != null) {
                                                            ChLegtxtView.setBackground(null);
                                                        }

                                                    }


                                                } else {
                                                    if (ChLegtxtView != null) {
                                                        ChLegtxtView.setBackground(null);
                                                    }
                                                }

                                        }
                                    }



                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL,TAG,ex);
        }
    }

    /**
     * Configures a bar's value axis, the area's X axis: padding, label style, scale bounds and,
     * unless NaN, the interval; then it takes the labels the default adapter produces for that
     * scale and hands them to an IPEmotionBarChartLabelAdapter, with inner tick marks and no grid.
     */
    public void setBarChartXAxis(ChartArea chart_area, double minimum, double maximum, double interval) {

        if (chart_area != null) {

            int padding_Left = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_left);
            int padding_Top = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_top);
            int padding_Right = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_right);
            // Negative bottom padding of twice the axis padding dimension; the same dimension is
            // used as axis spacing below.
            int padding_Bottom = -2 * (int) this.getActivity().getResources().getDimension(R.dimen.BAR_CHART_AXIS_PADDING);
            chart_area.setPadding(padding_Left, 0, padding_Right, padding_Bottom);
            ChartAxis x_axis = chart_area.getDefaultXAxis();

            x_axis.getLabelPaint().setTextSize(this.getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            x_axis.getLabelPaint().setColor(ContextCompat.getColor(getActivity(),R.color.x_axis_label_color));
            x_axis.getLabelPaint().setTextAlign(Paint.Align.LEFT);
            /** custom label format*/
            x_axis.setLabelFormat(new IPEmotionAxisLabelFormat(x_axis.getScale()));
            x_axis.getScale().setMaximum(maximum);
            x_axis.getScale().setMinimum(minimum);

            // NaN leaves the scale's interval as it was, which is what the two-argument overload
            // relies on.
            if(!Double.isNaN(interval)){
                x_axis.getScale().setInterval(interval);
            }

            // The default adapter is installed to compute labels for the current bounds and
            // interval; they are computed once here and handed to the custom adapter.
            x_axis.setLabelsAdapter(ChartAxis.DEFAULT_LABELS_ADAPTER);
            //custom label code
            ChartAxis.LabelsAdapter labels_adapter = x_axis.getLabelsAdapter();
            if(labels_adapter!=null)
            {
                ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
                labels_adapter.updateLabels(x_axis,labels);
                // If the default adapter yields no labels, it stays installed.
                if(labels.size() > 0) {

                    IPEmotionBarChartLabelAdapter customLabelsAdapter = new IPEmotionBarChartLabelAdapter(this.getActivity(), labels);
                    x_axis.setLabelsAdapter(customLabelsAdapter);

                }
            }
            x_axis.setGridVisible(false);
            x_axis.getLinePaint().setColor(Color.BLACK);
            x_axis.setTickMarkMode(ChartAxis.TickMarkMode.Inner);
            // Tick marks of size 10 drawn inward, with labels outside and centred.
            x_axis.setTickMarkSize(10);
            x_axis.setLabelLayoutMode(ChartAxis.LabelLayoutMode.Default);
            x_axis.setLabelPosition(ChartAxis.LabelPosition.Outside);
            x_axis.setLabelAlignment(Alignment.Center);
            x_axis.setPadding(0);
            x_axis.setSpacing((int) this.getActivity().getResources().getDimension(R.dimen.BAR_CHART_AXIS_PADDING));


        }
    }


    /**
     * Returns -1 when either bound is NaN; otherwise delegates with max - min, so a reversed pair
     * gives a negative range.
     */
    static public double getAxisLabeledTickInterval(double minimum, double maximum, int minDesiredIntervalCount) {
        // Find the right digit based on the min and max
        if (!Double.isNaN(minimum) && !Double.isNaN(maximum)) {
            double range = maximum - minimum;
            return getAxisLabeledTickInterval(range, minDesiredIntervalCount);
        } else {
            return -1;
        }
    }

    /**
     * Calculates the interval based on the supplied range.
     *
     * @param rangeValue the range defined by the min and max value.
     * @return the interval value
     */
    static public double getAxisLabeledTickInterval(double rangeValue, int minimunCount) {
        // Find the right digit based on the min and max
        if (rangeValue != 0) {
            // Step before rounding, e.g. range 70 with 4 intervals gives 17.5; a zero count makes
            // it infinite and returns -1.
            double tickStepLow = rangeValue / minimunCount;
            if (Double.isInfinite(tickStepLow)) {
                return -1;
            }

            // Splits the step into a power of ten and a mantissa in [1, 10): 17.5 gives exponent 1
            // and mantissa 1.75. A negative step makes log10 NaN, and the method then returns NaN.
            double exp10 = Math.floor(Math.log10(tickStepLow));
            double lowerMantissa = Math.pow(10.0, Math.log10(tickStepLow) - exp10);

            // The index starts at the last mantissa, for mantissas of 5 or more; otherwise the
            // loop stops at the largest preferred value not above the mantissa.
            int index = Mantissas.length - 1;
            for (int i = 1; i < Mantissas.length; i++) {
                if (lowerMantissa < Mantissas[i]) {
                    index = i - 1;
                    break;
                }
            }

            // Moving one entry up makes the result strictly larger than the step, so the range
            // gets fewer than the requested intervals: 17.5 becomes 2 × 10 = 20, and a step of
            // exactly 10 also becomes 20.
            index++;

            // Past the last entry the mantissa wraps to 1 at the next power of ten: range 28 with
            // 4 intervals gives a step of 7 and an interval of 10.
            if (index == Mantissas.length) {
                index = 0;
                exp10 += 1.0;
            }

            return Mantissas[index] * Math.pow(10.0, exp10);
        }

        // A zero range gives -1.
        return -1;
    }

    /**
     * Leaves the interval to the scale by passing NaN.
     */
    public void setBarChartXAxis(ChartArea chart_area, double minimum, double maximum) {
        setBarChartXAxis(chart_area, minimum, maximum, Double.NaN);

    }

    /**
     * Only sets the annotation text; the annotation's size limits were set when the bar was built.
     */
    private void setTextSizeForHeight(IPEBarChartView chartview, String abbreviation_text) {

        chartview.setAnnotationText(abbreviation_text);

    }

    /**
     * The store is rebuilt for the new layout type first; the presenter then loads the page
     * content for the page.
     */
    @Override
    public void onPageLayoutTypeChange(int page_unique_id, IPEPageData.LAYOUT_TYPE LayoutType,LayoutFragment view) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"@@@ onPageLayoutTypeChange pageUniqueId: " + page_unique_id + " ###LayoutType " + LayoutType);
        if(mLayoutFragmentLayouts != null) {
            mLayoutFragmentLayouts.createLayout(LayoutType);
        }


        if(mVPPresenter != null) {
            mVPPresenter.getInitPageDisplayContent(page_unique_id);
        }
    }

    /**
     * Converts drop coordinates, which are relative to the view, to screen coordinates by adding
     * the origin of the view's visible rectangle: left 200, top 300 and event 15.4, 20.6 give
     * (215, 321).
     */
    public Point getTouchPositionFromDragEvent(View item, DragEvent event) {
        Rect rItem = new Rect();
        item.getGlobalVisibleRect(rItem);
        return new Point(rItem.left + Math.round(event.getX()),
                rItem.top + Math.round(event.getY()));
    }

    /**
     * Creates a drag listener bound to one layout slot; the slot is set before the listener is
     * returned.
     */
    protected CustomOnDragListener onLayoutDragListener(IPEPageData.LayoutIndex layoutIndex) {

        CustomOnDragListener customOnDragListener= new CustomOnDragListener() {

            private IPEPageData.LayoutIndex lay_Index;
            @Override
            public void setLayoutIndex(IPEPageData.LayoutIndex layoutIndex)
            {
                lay_Index = layoutIndex;
            }

            @Override
            public IPEPageData.LayoutIndex getLayoutIndex()
            {
                return lay_Index;
            }


            @Override
            public boolean onDrag(View v, DragEvent event) {



                int dragEvent = event.getAction();
                boolean dropSuccess = false;
                switch (dragEvent) {
                    // Accepting DRAG_STARTED only for plain-text clips decides whether this view
                    // gets the later events of the drag, since a view that returns false there
                    // receives none until the drag ends.
                    case DragEvent.ACTION_DRAG_STARTED:
                        dropSuccess = fragmentDrag(event);
                        break;

                    case DragEvent.ACTION_DROP:
                        Point touchPos = getTouchPositionFromDragEvent(v, event);
                        IPELog.trace(IPETraceCategory.NORMAL,TAG,"@@@@ ACTION_DROP : 11111111");
                        // A drop outside the valid area is still reported as handled, without
                        // adding a channel; with no presenter the drop is reported as failed.
                        if (mVPPresenter != null) {
                            if (mVPPresenter.checkIfDropIsValid(touchPos)) {
                                IPELog.trace(IPETraceCategory.NORMAL,TAG,"@@@@ ACTION_DROP : layoutIndex"+ lay_Index);
                                dropSuccess = fragmentDrop(event, lay_Index);
                            } else {
                                dropSuccess = true;
                            }
                        }

                        break;
                }

                // All other actions, such as entering or leaving the view, return false.
                return dropSuccess;
            }


        };
        customOnDragListener.setLayoutIndex(layoutIndex);
        return customOnDragListener;
    }

    /**
     * True only for clips described as plain text.
     */
    private boolean fragmentDrag(DragEvent event) {
        ClipDescription clipDescription = event.getClipDescription();

        if (clipDescription != null) {
            return clipDescription.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN);
        } else {
            return false;
        }
    }

    /**
     * The first clip item's text is split at ':' and its first field parsed as the drag start
     * position; a non-numeric field throws NumberFormatException to the caller.
     */
    private boolean fragmentDrop(DragEvent event, IPEPageData.LayoutIndex layoutIndex) {
        ClipData data = event.getClipData();
        IPELog.trace(IPETraceCategory.NORMAL,TAG,"fragmentDrop ###"+data.getItemAt(0).toString()+"noOf channel");
        boolean bValidDrop = false;

            if (data != null) {
                ClipData.Item item = data.getItemAt(0);
                String str = (String) item.getText();
                String no_channles_accomodated = str;
                String[] channel_strs = no_channles_accomodated.split(":");
                int drag_start_pos = Integer.parseInt(channel_strs[0]);
                // The presenter adds the channel found at that position to this slot.
                mVPPresenter.addChannelToView(drag_start_pos,layoutIndex);
                bValidDrop = true;
            }


        return bValidDrop;
    }






    /**
     * All chart views share the page gesture detector held by this fragment.
     */
    protected IPEmotionChartView getNewChartView(Activity context) {
        IPEmotionChartView x_chart_view = new IPEmotionChartView(context);
        x_chart_view.setPageGestureDetector(mPageChangeGestureDetector);
        return x_chart_view;
    }

    /**
     * Wraps the given area and annotation into a bar chart view; the caller keeps its own
     * references to both.
     */
    protected IPEBarChartView getNewBarChartView(Activity context,ChartArea barchartarea,IPEChartTextAnnotation chartTextAnnotation) {
        IPEBarChartView x_chart_view = new IPEBarChartView(context,barchartarea,chartTextAnnotation);
        return x_chart_view;
    }


    /**
     * True only when the presenter finds a YT chart in the given layout and that chart view has
     * zoom enabled and is zooming at the moment.
     */
    protected boolean checkIfYTChartZoomIsEnabled(LayoutFragment.VisualDisplayLayout visdisLayout)
    {
        boolean bYTZoom = false;


        if(mVPPresenter != null) {

            IPEPageData.LayoutIndex lIndex = mVPPresenter.checkIfYTChartExists(visdisLayout);

            if(lIndex != IPEPageData.LayoutIndex.NONE)
            {
                if(mLayoutFragmentLayouts.mChartViewObjectMap != null)
                {
                    IPEmotionChartView yt_chart = mLayoutFragmentLayouts.mChartViewObjectMap.get(lIndex);
                    if (yt_chart != null) {
                        if (yt_chart.isZoomEnabled() && yt_chart.isZooming())
                            return true;
                    }
                }
            }

        }


        return bYTZoom;
    }

    /**
     * XY counterpart of the YT check, reading the XY chart view map.
     */
    protected boolean checkIfXYChartZoomIsEnabled(LayoutFragment.VisualDisplayLayout visdisLayout)
    {
        boolean bXYZoom = false;


        if(mVPPresenter != null) {

            IPEPageData.LayoutIndex lIndex = mVPPresenter.checkIfXYChartExists(visdisLayout);

            if(lIndex != IPEPageData.LayoutIndex.NONE)
            {
                if(mLayoutFragmentLayouts.mXyChartViewObjectMap != null)
                {
                    IPEmotionChartView yt_chart = mLayoutFragmentLayouts.mXyChartViewObjectMap.get(lIndex);
                    if (yt_chart != null) {
                        if (yt_chart.isZoomEnabled() && yt_chart.isZooming())
                            return true;
                    }
                }
            }

        }


        return bXYZoom;
    }
}
