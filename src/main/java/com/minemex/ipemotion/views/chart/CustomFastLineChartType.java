package com.minemex.ipemotion.views.chart;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Types.ChartFastLineType;

/**
 * Fast line type that computes its Y range from the series points once draw has run; before the
 * first draw the base type computes it.
 */
public class CustomFastLineChartType extends ChartFastLineType {

    /** Log tag identification */
    private static final String TAG =   "CustomFastLineChartType";

    private ChartRenderArgs mChartRenderArgs = null;

    /**
     * Static, so it is shared by every instance; the last draw of any instance sets it, and the
     * stacked branch of computeYRange reads it.
     */
    private static ChartArea area;


    public CustomFastLineChartType() {
        super();
    }

    @Override
    public void draw(ChartRenderArgs ChartRenderArgs) {
        // Stored before super.draw, so range requests made during or after drawing use
        // computeYRange.
        mChartRenderArgs = ChartRenderArgs;

        area = ChartRenderArgs.Area;

        super.draw(ChartRenderArgs);
    }

    @Override
    public void getYRange(ChartSeries series, DoubleRange yRange) {
        // Stays on the base range until the first draw has set mChartRenderArgs.
        if (mChartRenderArgs != null){
            computeYRange(this, series, yRange, series.getPointDeclaration().YValueIndex);
        } else {
            super.getYRange(series, yRange);
        }

    }

    /**
     * Computes range according to the number of participating series point values.
     *
     * @param type        the chart type.
     * @param series      chart series for processing
     * @param out_yRange  resultant data range (min, max)
     * @param valueIndices  array of indices of the involved Y variables
     */
    public static void computeYRange(ChartType type, ChartSeries series, DoubleRange out_yRange, int... valueIndices) {

        ChartPointCollection points = series.getPoints();

        int count = points.size();

        // An empty series leaves out_yRange untouched.
        if (count > 0) {
            // Starting at the extremes lets the first value replace both; NaN values fail every
            // comparison and never change min or max.
            double max = -java.lang.Double.MAX_VALUE;
            double min = Double.MAX_VALUE;

            if (type.isStacked()) {

                // stacked chart types

                for (int i = 0; i < count; ++i) {
                    for (int idx = 0; idx < valueIndices.length; ++idx) {
                        // Stacked values depend on the area captured by the most recent draw.
                        double y = ChartRenderArgs.getStackedValue(area, series, points.get(i), valueIndices[idx], true);
                        if (y > max) {
                            max = y;
                        }

                        if (y < min) {
                            min = y;
                        }
                    }
                }
            } else {

                // regular chart types

                for (int i = 0; i < count; ++i) {
                    for (int idx = 0; idx < valueIndices.length; ++idx) {
                        double y = points.get(i).getY(valueIndices[idx]);
                        if (y > max) {
                            max = y;
                        }

                        if (y < min) {
                            min = y;
                        }
                    }
                }
            }

            // in some cases the value of origin is elastic so it should be accounted
            // for providing appropriate axis range

            if (type.isOriginDependent()) {
                // The origin is included in the range, e.g. points 5..10 with origin 0 give the
                // range 0..10.
                double originValue = series.getYAxis().getOrigin();
                if (originValue > max) {
                    max = originValue;
                }

                if (originValue < min) {
                    min = originValue;
                }
            }

            // special case when the min == max
            if (max == min && Math.abs(max) >= Float.MAX_VALUE) {
                // Only equal values of magnitude at least Float.MAX_VALUE are mirrored, e.g.
                // 1e39..1e39 becomes (1e39, -1e39); ordinary equal values such as 5..5 pass
                // through unchanged.
                max = -min;
            }

            out_yRange.set(min, max);
        }
    }
}
