package com.minemex.ipemotion.fragment;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Types.ChartTypes;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.repo.BarInstrument;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.Settings;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEChartTextAnnotation;
import com.minemex.ipemotion.views.customView.IPEmotionAutoResizeTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Base fragment that builds bar-chart layouts from the view arrays shared through
 * mLayoutFragmentLayouts, keyed by layout index.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    private static String TAG = "BaseLayout";
    /**
     * Static, so every instance shares the same per-layout view arrays. Each build overwrites the
     * entries at its indices.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;

    private IPEChartTextAnnotation annotation;
    private Settings displaySetting;
    private Drawable BAR_CHART_BACKGROUND;
    private int barTick;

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
            // These arrays belong to the shared layout holder. Their entries are replaced below
            // for each channel position built.
            channelNameView = mLayoutFragmentLayouts.mChannelNameViewObjectMap.get(layoutIndex);
            channelLayout = mLayoutFragmentLayouts.mChannelLayoutObjectMap.get(layoutIndex);
            mBarChartView = mLayoutFragmentLayouts.mBarChartViewObjectMap.get(layoutIndex);
            mBarChartArea = mLayoutFragmentLayouts.mBarChartAreaObjectMap.get(layoutIndex);
            mCharSeries = mLayoutFragmentLayouts.mChartSeriesObjectMap.get(layoutIndex);
            // Holds one point collection per channel position, for four positions.
            mCharPointCollection = new ChartPointCollection[4];
            final ArrayList<Integer> mChannelList = mChannelListForEachLayout;

            // Only the first Settings passed in is kept; later calls read the stored object even
            // if a different mSettings is passed.
            if (displaySetting == null) {
                displaySetting = mSettings;
            }

            Settings.BARInstrument mBARInstrument = displaySetting.getBARInstrumentSetting();

            final boolean isUnitVisible = mBARInstrument.isUnitVisible;
            final boolean isNameVisible = mBARInstrument.isNameVisible;

            // Created once and reused as the bar fill for every series this fragment builds.
            if (BAR_CHART_BACKGROUND == null) {
                BAR_CHART_BACKGROUND = IPEUtils.getInstance().getDrwable("#4682b4", "#4682b4");
            }

            mainRowLayout = new LinearLayout(getActivity());
            mainRowLayout.removeAllViews();
            mainRowLayout.setOrientation(LinearLayout.VERTICAL);
            mainRowLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            mainRowLayout.setGravity(Gravity.CENTER);

            // On tablets, or for any layout other than L2B, all bars share one vertical container.
            // Phone L2B instead builds a container per pair inside the loop.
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
                    final IPEChannelData ipeChannelData = mValue.get(channelUniqueID);

                    // Channels with no entry in mValue are skipped, but i still follows the list
                    // position. The view arrays therefore stay aligned with mChannelList and
                    // skipped slots are left as they were.
                    if (ipeChannelData != null) {
                        final String channelName = ipeChannelData.getCanSignalName();

                        // On phones the L2B layout puts two bars in each row
                        if (!IPEConstants.IS_DEVICE_TABLET && layoutType.equals(IPEPageData.LAYOUT_TYPE.L2B) && i % 2 == 0) {
                            // Phone L2B rows start at every even index, so each row holds two
                            // bars. With 4 channels, rows start at i = 0 and i = 2 and run
                            // horizontally. With 1 or 2 channels, the single row stacks its bars
                            // vertically.
                            tmp = new LinearLayout(getActivity());
                            if (size > 2)
                                tmp.setOrientation(LinearLayout.HORIZONTAL);
                            else
                                tmp.setOrientation(LinearLayout.VERTICAL);
                            tmp.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            tmp.setGravity(Gravity.CENTER);
                            mainRowLayout.addView(tmp);
                        }

                        // The listener below can only capture an effectively final copy of the
                        // loop index.
                        final int finalI = i;

                        LinearLayout vrtAlphaLayout = new LinearLayout(getActivity());
                        vrtAlphaLayout.setOrientation(LinearLayout.VERTICAL);
                        vrtAlphaLayout.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                        vrtAlphaLayout.setGravity(Gravity.CENTER);

                        /*  Child Vertical Layouts added in Vertical parent Linear view layout */
                        channelLayout[i] = new LinearLayout(getActivity());
                        // The header row wraps its content, so the bar chart beneath takes the
                        // remaining height through its weight.
                        channelLayout[i].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        channelLayout[i].setOrientation(LinearLayout.VERTICAL);
                        channelLayout[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                        //Channel Name View
                        channelNameView[i] = new IPEmotionAutoResizeTextView(getActivity());
                        channelNameView[i].setLines(1);
                        channelNameView[i].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        // getDimension already returns pixels, so the size is set in PX units to
                        // avoid scaling it twice.
                        channelNameView[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.text_size_medium));
                        channelNameView[i].setText(channelName);
                        channelNameView[i].setGravity(Gravity.CENTER);
                        // On short screens (height of 600 or less) with four channels, the name's
                        // bottom padding is dropped to save vertical space.
                        if (IPEConstants.DEVICE_HEIGHT <= 600 && size == 4)
                            channelNameView[i].setPadding(0, 0, 0, 0);
                        else
                            channelNameView[i].setPadding(0, 0, 0, 5);


                        channelLayout[i].addView(channelNameView[i]);

                        //Num Bar Chart Area is created for each bar chart view as data series are added to them
                        mBarChartArea[i] = new ChartArea();

                        IPEChartTextAnnotation annotation = new IPEChartTextAnnotation("");
                        // Bar Chart View
                        mBarChartView[i] = getNewBarChartView(getActivity(), mBarChartArea[i], annotation);
                        mBarChartView[i].setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

                        double minAlpha;
                        double maxAlpha;
                        mBarChartArea[i].getDefaultYAxis().setVisible(false);
                        mBarChartArea[i].getDefaultYAxis().setGridVisible(false);
                        final double maxVal;
                        final double minVal;
                        // Display limits stored on the instrument win over the channel's own
                        // limits. Element 0 is the minimum and element 1 the maximum.
                        if (mBarInstrument.getYAxisMaxMin(channelUniqueID) != null) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView display limit not available in visual element");
                            maxVal = mBarInstrument.getYAxisMaxMin(channelUniqueID)[1];
                            minVal = mBarInstrument.getYAxisMaxMin(channelUniqueID)[0];
                        } else {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView get display limit from canDb");
                            maxVal = getBarMaxValue(ipeChannelData);
                            minVal = getBarMinValue(ipeChannelData);
                        }

                        // From here on the normalized values drive the axis, tick interval,
                        // annotation position and limit strip lines, not the raw limits.
                        minAlpha = getNormalizedMinValue(minVal);
                        maxAlpha = getNormalizedMaxValue(maxVal);

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "getBarView min: " + minAlpha + " max: " + maxAlpha);

                        // Chart Area padding
                        padding_Left = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_left);
                        padding_Top = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_top);
                        padding_Right = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_right);
                        padding_Bottom = (int) getActivity().getResources().getDimension(R.dimen.size_barchart_padding_bottom);

                        mBarChartArea[i].setPadding(padding_Left, padding_Top, padding_Right, padding_Bottom);

                        // The labelled tick spacing is derived from the normalized range and the
                        // barTick setting.
                        final double interval = getAxisLabeledTickInterval(minAlpha, maxAlpha, barTick);

                        // The axis end is raised by one ten-thousandth of the range, so the
                        // maximum lies just inside the axis. For example, 0..100 gives an axis of
                        // 0..100.01.
                        setBarChartXAxis(mBarChartArea[i], minAlpha, maxAlpha + ((maxAlpha - minAlpha) / 10000), interval);

                        // Touching a bar records its channel as the selected one. Returning false
                        // leaves the touch unconsumed, so other handlers still receive it.
                        vrtAlphaLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                IPEConstants.SELECTED_CHANNEL_UNIQUE_ID = mChannelList.get(finalI);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "###" + IPEConstants.SELECTED_CHANNEL_UNIQUE_ID);
                                return false;
                            }
                        });

                        // Each bar chart gets a bordered background taken from the application
                        // context.
                        mBarChartView[i].setBackground(ContextCompat.getDrawable(IPEAppConstants.getAppContext(), R.drawable.linear_layout_border_around));

                        // The series name carries two leading spaces before the channel name.
                        mCharSeries[i] = new ChartSeries("  " + channelName, ChartTypes.Bar);
                        mCharSeries[i].setArea(mBarChartArea[i].getName());
                        mCharSeries[i].setBackDrawable(IPEUtils.getInstance().getDrwable("#4682b4", "#4682b4"));
                        mCharSeries[i].setShowLabel(false);
                        mBarChartView[i].getSeries().add(mCharSeries[i]);

                        // The point collection is cleared so the bar starts without a value.
                        mCharPointCollection[i] = mCharSeries[i].getPoints();
                        mCharPointCollection[i].clear();
                        mBarChartView[i].getAnnotation().setTextColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.dark_blue));
                        // The value annotation is anchored at the top of the normalized range and
                        // lets the chart move it to fit.
                        mBarChartView[i].getAnnotation().setPosition(ChartAnnotationPosition.relativeToArea(mBarChartArea[i].getName(), maxAlpha, 0));
                        mBarChartView[i].getAnnotation().setHorizontalAlignment(Alignment.Near);
                        mBarChartView[i].getAnnotation().setSmartPositioning(true);
                        // With COMPLEX_UNIT_PX, applyDimension returns the pixel value from
                        // getDimension unchanged.
                        mBarChartView[i].getAnnotation().setMaximumDesiredTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                getActivity().getResources().getDimension(R.dimen.max_barChart_annotation_text_size), getActivity().getResources()
                                        .getDisplayMetrics()));
                        mBarChartView[i].getAnnotation().setMiniMumTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                                getActivity().getResources().getDimension(R.dimen.min_barChart_annotation_text_size), getActivity().getResources()
                                        .getDisplayMetrics()));
                        mCharSeries[i].setBackColor(R.color.primary_dark_material_dark);

                        // This shared background replaces the drawable set when the series was
                        // created, because the last drawable set is the one kept.
                        mCharSeries[i].setBackDrawable(BAR_CHART_BACKGROUND);

                        ImageView sepView = new ImageView(getActivity());
                        // The separator is a 2-pixel black line below the channel name.
                        sepView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        sepView.setBackgroundColor(ContextCompat.getColor(IPEAppConstants.getAppContext(), R.color.black));

                        if (ipeChannelData != null) {
                            // Mark the limit ranges of the channel as strip lines on the bar axis
                            ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> limitViews = getLimitViewProperties(ipeChannelData, minAlpha, maxAlpha, interval, true, false);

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
                        // Each channel's header and chart are added to the container that is
                        // current for this position.
                        tmp.addView(vrtAlphaLayout);
                    }
                }
                // Visibility is applied only after the loop, because it walks the channel layouts
                // by index and needs them built. Unset slots are skipped.
                setBarGraphChannelNameVisibility(mChannelList, isNameVisible, layoutIndex);
                setBarGraphUnitVisibility(mChannelList, mValue, isUnitVisible, layoutIndex);
            } else {
                // With no channels, a single "Empty" placeholder bar is built with a fixed range
                // and a touch listener that selects nothing.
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
                // Unlike the channel case, the short-screen padding here does not depend on a
                // channel count.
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

                // Fixed placeholder range. The axis runs from -10 to 10 + 20 / 10000 = 10.002.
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
                        // The placeholder has no channel to select, so the touch is simply passed
                        // on.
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
     * Shows or hides each channel's header (the name and separator) for every position in
     * mChannelList. GONE frees that space for the bar chart below. A null list does nothing, null
     * slots are skipped and any exception is only logged.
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
}
