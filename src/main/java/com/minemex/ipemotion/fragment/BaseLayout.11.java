package com.minemex.ipemotion.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Enums.Alignment;
import com.minemex.ipemotion.R;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.monitoring.IPEmotionLimitCheck;
import com.minemex.ipemotion.presenters.MeasurementPresenterImpl;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;
import com.minemex.ipemotion.repo.XyChartDiagram;
import com.minemex.ipemotion.utils.IPEmotionAxisLabelFormat;
import com.minemex.ipemotion.views.LayoutFragmentLayouts;
import com.minemex.ipemotion.views.MeasurementViewInterface;
import com.minemex.ipemotion.views.chart.ChartLegendTextView;
import com.minemex.ipemotion.views.chart.IPEBarChartView;
import com.minemex.ipemotion.views.chart.IPEChartTextAnnotation;
import com.minemex.ipemotion.views.chart.IPEmotionBarChartLabelAdapter;
import com.minemex.ipemotion.views.chart.IPEmotionChartView;
import com.minemex.ipemotion.views.chart.IPEmotionHistoryRingBufferBase;
import com.minemex.ipemotion.views.chart.IPEmotionXyChartViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/*
 * Base fragment for measurement page layouts: updates XY and bar chart views, computes
 * axis tick intervals and handles dropping channels onto layouts.
 */
public abstract class BaseLayout extends Fragment implements MeasurementViewInterface.onLayoutChange {

    /**
     * Returns the colour for a limit violation, or null when the value is within limits. Null
     * clears the legend background.
     */
    protected abstract Integer checkLimitCrossing(IPEChannelData channelData, double signal_value);

    protected abstract void createDisplayPageLayout(int pageUniqueIndex,Enum layoutType,LayoutFragment layoutFragment);
    protected abstract ArrayList<IPEmotionLimitCheck.LimitViolationViewProperties> getLimitViewProperties(IPEChannelData channelData,double signal_value, double upperRangeValue, double lowerRangeValue,boolean bLower,boolean bUpper);
    public abstract void createFragmentVisualView(int pageUniqueIndex,String fragment_tag);
    public abstract void updateFragmentVisualView(int pageUniqueIndex,String fragment_tag);

    private static String TAG = "BaseLayout";
    /**
     * Static, so every BaseLayout instance shares the same layouts and presenter. The last
     * assignment wins.
     */
    protected static LayoutFragmentLayouts mLayoutFragmentLayouts;
    public static MeasurementPresenterImpl mVPPresenter;
    protected GestureDetector mPageChangeGestureDetector;

    public interface CustomOnDragListener extends View.OnDragListener {
        public void setLayoutIndex(IPEPageData.LayoutIndex layoutIndex);
        public IPEPageData.LayoutIndex getLayoutIndex();
    }


    /**
     * Preferred mantissas for axis tick intervals, in ascending order.
     */
    private static double[] Mantissas;

    /*
     * Updates the XY chart series and the legend colours of the given layout.
     *
     */
    public void updateXyChartInstrument(IPEPageData.VisualElementType elementype,IPEPageData.LayoutIndex layoutIndex,ArrayList<Integer> channelsList,XyChartDiagram visualElement,LinkedHashMap<Integer,IPEChannelData> channelDataLinkedHashMap)
    {

        IPELog.trace(IPETraceCategory.NORMAL, TAG,"update_xy_chart get called :");
        try {


        IPEmotionXyChartViewHelper chartViewHelper = mLayoutFragmentLayouts.mXyChartViewHelperObjectMap.get(layoutIndex);
        // Stamped on every call, even when the layout has nothing to draw.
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

                    // channelsList holds X/Y channel pairs: even i is the X channel and i + 1 its
                    // Y channel. Each even i fills the next series slot. Odd i only moves the
                    // legend to the second column of the current row.
                    if (array_length > 1) {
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
                                        HashMap<Integer, IPEmotionHistoryRingBufferBase> histories = sv_one.getXYChartHistoryBuffer(x_axis_range);
                                        if (histories != null) {
                                        // Only the history that sv_one keeps against this pair's Y
                                        // channel is plotted. Other entries in the map are
                                        // ignored.
                                        for (int chanid : histories.keySet()) {
                                            if (chanid == cID_Two) {
                                                IPEmotionHistoryRingBufferBase history = histories.get(chanid);
                                                chartViewHelper.addNewPointsFromHistory(mLayoutFragmentLayouts.mXyChartSeriesObjectMap.get(layoutIndex)[chart_series_pos], history);
                                            }
                                        }
                                        }else
                                        {
                                            // With no history for the time range, the series is
                                            // emptied instead of keeping stale points.
                                            chartPointCl.clear();
                                        }
                                    }
                                    /**Draw graph: end*/
                                    chart_series_pos = chart_series_pos + 1;
                                }
                            }

                            // Each even i starts a new legend row at column 0, and the following
                            // odd i uses column 1 of that row.
                            if (linearlayout_chart_legend != null) {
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
                                    // The legend cell is coloured from the limit state of channel
                                    // i + 1. A NaN value, no violation, or missing channel data
                                    // clears the background.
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

    public void setBarChartXAxis(ChartArea chart_area, double minimum, double maximum, double interval) {

        if (chart_area != null) {

            int padding_Left = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_left);
            int padding_Top = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_top);
            int padding_Right = (int) this.getActivity().getResources().getDimension(R.dimen.size_barchart_padding_right);
            // The bottom padding is negative, twice BAR_CHART_AXIS_PADDING. The axis spacing set
            // at the end adds one BAR_CHART_AXIS_PADDING back.
            int padding_Bottom = -2 * (int) this.getActivity().getResources().getDimension(R.dimen.BAR_CHART_AXIS_PADDING);
            chart_area.setPadding(padding_Left, 0, padding_Right, padding_Bottom);
            ChartAxis x_axis = chart_area.getDefaultXAxis();

            x_axis.getLabelPaint().setTextSize(this.getActivity().getResources().getDimension(R.dimen.size_chart_axis_point));
            x_axis.getLabelPaint().setColor(ContextCompat.getColor(getActivity(),R.color.x_axis_label_color));
            x_axis.getLabelPaint().setTextAlign(Paint.Align.LEFT);
            /** custom label format*/
            x_axis.setLabelFormat(new IPEmotionAxisLabelFormat(x_axis.getScale()));
            // The scale must be set before the default adapter generates labels below, or the
            // labels would reflect the old range.
            x_axis.getScale().setMaximum(maximum);
            x_axis.getScale().setMinimum(minimum);

            // NaN leaves the scale's existing interval untouched, which is how the three-argument
            // overload is used.
            if(!Double.isNaN(interval)){
                x_axis.getScale().setInterval(interval);
            }

            x_axis.setLabelsAdapter(ChartAxis.DEFAULT_LABELS_ADAPTER);
            //custom label code
            ChartAxis.LabelsAdapter labels_adapter = x_axis.getLabelsAdapter();
            // The default labels are generated once and handed to the custom adapter. If none come
            // out, the default adapter stays in place.
            if(labels_adapter!=null)
            {
                ArrayList<ChartAxis.Label> labels = new ArrayList<ChartAxis.Label>();
                labels_adapter.updateLabels(x_axis,labels);
                if(labels.size() > 0) {

                    IPEmotionBarChartLabelAdapter customLabelsAdapter = new IPEmotionBarChartLabelAdapter(this.getActivity(), labels);
                    x_axis.setLabelsAdapter(customLabelsAdapter);

                }
            }
            x_axis.setGridVisible(false);
            x_axis.getLinePaint().setColor(Color.BLACK);
            x_axis.setTickMarkMode(ChartAxis.TickMarkMode.Inner);
            x_axis.setTickMarkSize(10);
            x_axis.setLabelLayoutMode(ChartAxis.LabelLayoutMode.Default);
            x_axis.setLabelPosition(ChartAxis.LabelPosition.Outside);
            x_axis.setLabelAlignment(Alignment.Center);
            x_axis.setPadding(0);
            x_axis.setSpacing((int) this.getActivity().getResources().getDimension(R.dimen.BAR_CHART_AXIS_PADDING));


        }
    }


    /**
     * Returns -1 when either bound is NaN, so callers only need to check for -1 rather than also
     * for NaN.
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
            double tickStepLow = rangeValue / minimunCount;
            // A zero count makes the step infinite, and that gives -1. A zero range is caught
            // above and also gives -1.
            if (Double.isInfinite(tickStepLow)) {
                return -1;
            }

            // Splits the step into a power of ten and a mantissa in [1, 10). A negative range
            // (maximum below minimum) makes log10 NaN, and the method then returns NaN, not -1.
            double exp10 = Math.floor(Math.log10(tickStepLow));
            double lowerMantissa = Math.pow(10.0, Math.log10(tickStepLow) - exp10);

            // Finds the largest mantissa not above lowerMantissa. The search starts at 1, so
            // anything below Mantissas[1] maps to index 0. If no entry is larger, the last one is
            // taken.
            int index = Mantissas.length - 1;
            for (int i = 1; i < Mantissas.length; i++) {
                if (lowerMantissa < Mantissas[i]) {
                    index = i - 1;
                    break;
                }
            }

            index++;

            // Stepping past the last mantissa wraps to the first one in the next decade.
            if (index == Mantissas.length) {
                index = 0;
                exp10 += 1.0;
            }

            return Mantissas[index] * Math.pow(10.0, exp10);
        }

        return -1;
    }

    /**
     * Uses NaN for the interval so the scale's existing interval is kept.
     */
    public void setBarChartXAxis(ChartArea chart_area, double minimum, double maximum) {
        setBarChartXAxis(chart_area, minimum, maximum, Double.NaN);

    }

    private void setTextSizeForHeight(IPEBarChartView chartview, String abbreviation_text) {

        chartview.setAnnotationText(abbreviation_text);

    }

    @Override
    public void onPageLayoutTypeChange(int page_unique_id, IPEPageData.LAYOUT_TYPE LayoutType,LayoutFragment view) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"@@@ onPageLayoutTypeChange pageUniqueId: " + page_unique_id + " ###LayoutType " + LayoutType);
        // The layout is rebuilt before the content request, so the page content fills the new
        // views.
        if(mLayoutFragmentLayouts != null) {
            mLayoutFragmentLayouts.createLayout(LayoutType);
        }


        if(mVPPresenter != null) {
            mVPPresenter.getInitPageDisplayContent(page_unique_id);
        }
    }

    /**
     * Drag coordinates are relative to the view. Adding its global visible origin gives
     * window-level coordinates. For example, a view at left 100, top 50 with an event at (12.4,
     * 30.6) yields (112, 81).
     */
    public Point getTouchPositionFromDragEvent(View item, DragEvent event) {
        Rect rItem = new Rect();
        item.getGlobalVisibleRect(rItem);
        return new Point(rItem.left + Math.round(event.getX()),
                rItem.top + Math.round(event.getY()));
    }

    /**
     * Each listener is bound to one layout index, which is the target passed on drop.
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
                    // Android only delivers later drag events, including the drop, to views that
                    // return true here. That happens only for plain-text clips.
                    case DragEvent.ACTION_DRAG_STARTED:
                        dropSuccess = fragmentDrag(event);
                        break;

                    case DragEvent.ACTION_DROP:
                        Point touchPos = getTouchPositionFromDragEvent(v, event);
                        IPELog.trace(IPETraceCategory.NORMAL,TAG,"@@@@ ACTION_DROP : 11111111");
                        if (mVPPresenter != null) {
                            // An invalid position still returns true, consuming the drop without
                            // adding a channel. With no presenter the drop reports false.
                            if (mVPPresenter.checkIfDropIsValid(touchPos)) {
                                IPELog.trace(IPETraceCategory.NORMAL,TAG,"@@@@ ACTION_DROP : layoutIndex"+ lay_Index);
                                dropSuccess = fragmentDrop(event, lay_Index);
                            } else {
                                dropSuccess = true;
                            }
                        }

                        break;
                }

                return dropSuccess;
            }


        };
        customOnDragListener.setLayoutIndex(layoutIndex);
        return customOnDragListener;
    }

    private boolean fragmentDrag(DragEvent event) {
        ClipDescription clipDescription = event.getClipDescription();

        if (clipDescription != null) {
            return clipDescription.hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN);
        } else {
            return false;
        }
    }

    /**
     * The clip text is expected as "<position>:...". A non-integer first field throws
     * NumberFormatException out of onDrag.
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
                mVPPresenter.addChannelToView(drag_start_pos,layoutIndex);
                bValidDrop = true;
            }


        return bValidDrop;
    }






    protected IPEmotionChartView getNewChartView(Activity context) {
        IPEmotionChartView x_chart_view = new IPEmotionChartView(context);
        // Chart views get the page gesture detector so page swipes still work over a chart. Bar
        // chart views are created without it.
        x_chart_view.setPageGestureDetector(mPageChangeGestureDetector);
        return x_chart_view;
    }

    protected IPEBarChartView getNewBarChartView(Activity context,ChartArea barchartarea,IPEChartTextAnnotation chartTextAnnotation) {
        IPEBarChartView x_chart_view = new IPEBarChartView(context,barchartarea,chartTextAnnotation);
        return x_chart_view;
    }


    /**
     * True only if the page has a YT chart, its zoom is enabled and a zoom is in progress. NONE
     * means the page has no such chart.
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
     * Same rule as the YT check, applied to the XY chart map.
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
