package com.minemex.ipemotion.views.chart;

import android.content.Context;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.ChartView;

/**
 * Chart view holding exactly one area and one text annotation, both supplied by the caller.
 */
public class IPEBarChartView extends ChartView {

    /** Log tag identification */
    private static final String TAG = "IPEBarChartView";

    public IPEBarChartView(Context context, ChartArea chartArea, IPEChartTextAnnotation annotation) {
        super(context);

        mChartArea = chartArea;
        getAreas().add(mChartArea); /**add only one area*/

        mAnnotation = annotation;
        // Must run before any text is set, because refit returns early without the view and the
        // area; it also turns the area's X axis visible.
        mAnnotation.setChartView(this, mChartArea);
        getAnnotations().add(mAnnotation);
    }

    /**
     * get IPEChartTextAnnotation instance
     * @return  IPEChartTextAnnotation instance
     */
    public IPEChartTextAnnotation getAnnotation(){
        return mAnnotation;
    }

    /**
     * set annotation with refit calculate size and location
     * @param text set text
     */
    public void setAnnotationText(String text){
        // A null text is ignored; refit also returns silently until both text sizes are set.
        mAnnotation.setValue(text);
    }


    /** chart area instance */
    private ChartArea mChartArea;

    /** IPEChartTextAnnotation instance */
    private IPEChartTextAnnotation mAnnotation;
}
