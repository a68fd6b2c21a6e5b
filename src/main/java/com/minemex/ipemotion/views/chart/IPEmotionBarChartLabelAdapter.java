/*
 * Supplies a bar chart axis with a fixed set of labels taken once at construction. Each
 * updateLabels call clears the axis's list and rebuilds it from that stored copy, parsing each
 * text with the default locale's number format; zero values are shown as "0", and unparsable
 * labels are dropped.
 */
package com.minemex.ipemotion.views.chart;

import android.content.Context;

import com.soldario.aiCharts.Base.ChartAxis;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IPEmotionBarChartLabelAdapter implements ChartAxis.LabelsAdapter{
    String TAG = "IPEmotionBarChartLabelAdapter";

    /**
     * constructor of IPEmotionBarChartLabelAdapter object
     * @param context
     * @param labels
     */
    public IPEmotionBarChartLabelAdapter(Context context, ArrayList<ChartAxis.Label> labels){
        m_Context = context;
        chart_Labels = new ArrayList<ChartAxis.Label>();
        // Keeping its own list lets every updateLabels call replay the same labels.
        chart_Labels.addAll(labels);
        mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
    }

    @Override
    public void updateLabels(ChartAxis chartAxis, List<ChartAxis.Label> labels) {
        // The axis's own computed labels are discarded entirely.
        labels.clear();
        Number number = null;
            for (ChartAxis.Label oldLabel : chart_Labels) {
                try {
                    // Text that does not start with a number throws here, and the catch skips that
                    // label.
                    number = mNumberFormat.parse(oldLabel.Text);
                    double d = number.doubleValue();

                    // A label such as "-0" is replaced by "0" at the same position.
                    boolean isZeroValue = (d == -0.0 || d == 0.0);
                    if (!isZeroValue){
                        labels.add(oldLabel);
                    } else {
                        ChartAxis.Label label = new ChartAxis.Label("0", oldLabel.Position);
                        labels.add(label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
    /**
     * chart label collection
     */
    private ArrayList<ChartAxis.Label> chart_Labels;
    /**
     * context object
     */
    private Context m_Context;
    /**
     *  number format
     */
    private NumberFormat mNumberFormat = null;
    /**
     * color instance
     */
    private int labelColor;
}
