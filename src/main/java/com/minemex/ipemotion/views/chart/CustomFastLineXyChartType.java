package com.minemex.ipemotion.views.chart;

import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartLineType;

import java.util.List;

/**
 * Line type that draws segments between consecutive points in collection order, with its own rules
 * for where the line breaks.
 */
public class CustomFastLineXyChartType extends ChartLineType {

    /** Log tag identification */
    private static final String TAG =   "CustomFastLineChartType";

    private ChartRenderArgs mChartRenderArgs = null;

    private static ChartArea area;


    public CustomFastLineXyChartType() {
        super();
    }

    @Override
    public void draw(ChartRenderArgs args) {
        mChartRenderArgs = args;
        ChartSeries series = args.Series;
        int index = args.Series.getPointDeclaration().YValueIndex;
        List<ChartPoint> points = series.getPoints();

		/**
		 * breakMode value = NONE, then thick linked to next point
		 * breakMode value = AUTO, then thick linked to next point not linked for distance between N and N+1 point values
		 * breakMode value = ENABLED, then thick linked to next point value if next point not BreakPoint
		 */

        ChartLineType.BreakMode breakMode = series.getAttribute(BREAK_MODE);
        // True for every mode except None; it gates all of the break checks below.
        boolean isBreakModeNone = breakMode != ChartLineType.BreakMode.None;
        boolean isBreakModeAuto = breakMode == ChartLineType.BreakMode.Auto;
        double breakDelta = series.getAttribute(BREAK_DELTA).doubleValue();
        // In Auto mode an infinite delta turns break checking off, so every pair of neighbouring
        // points is joined.
        if (isBreakModeAuto){
            isBreakModeNone = !Double.isInfinite(breakDelta);
        }

        int start = 0;
        // An empty collection gives -1 here; the size check below skips the loop.
        int end = points.size() - 1;

        if (points.size() > 0) {
            ChartPoint previousPoint = null;

            // Allocated once and reused for every point in the loop.
            PointF prev = new PointF();
            PointF current = new PointF();

            for (int i = start; i <= end; i++) {

                // draw line between previous and current point
                ChartPoint point = points.get(i);

                double yValue = point.getY(index);
                // Converts the data coordinates into the pixel position written to current.
                args.getPoint(point.getX(), yValue, current);

                // in case of chart line we need to have previous point
                // to draw line between them

                if (previousPoint != null) {

                    // With break checking off, every segment is drawn.
                    boolean isDrawLine = true;

                    // check connectivity of the adjacent points
                    if (isBreakModeNone){
                        // Auto compares the X gap with breakDelta; otherwise the BREAK_POINT
                        // attribute of the earlier point decides whether the segment leaving it is
                        // drawn.
                        if (isBreakModeAuto){

                            // break mode is automatic
                            // we need to detect area where we should brake line by check delta of X axis

                            double currentX = point.getX();
                            double previousX = previousPoint.getX();
                            double currentDelta = currentX - previousX;
                            // A gap equal to breakDelta is still joined, e.g. delta 1.0: X 2.0 to
                            // 3.0 is drawn, 2.0 to 3.5 is not; a decreasing X always joins.
                            isDrawLine = currentDelta <= breakDelta;
                        } else {

                            // check attribute at the point
                            isDrawLine = !((Boolean) previousPoint.getAttribute(BREAK_POINT));
                        }
                    }

                    if (isDrawLine) {
                        // The earlier point is passed, so that point supplies the segment's style.
                        args.Graph.drawLine(prev, current, previousPoint);
                    }
                }

                // Updated even when no segment was drawn, so after a break the line restarts from
                // this point.
                prev.set(current);
                previousPoint = point;
            }
        }
    }

    @Override
    public void getYRange(ChartSeries series, DoubleRange yRange) {
        // Uses computeYRange only while mChartRenderArgs is non-null; otherwise the base line type
        // computes the range.
        if (mChartRenderArgs != null){
            computeYRange(this, series, yRange, series.getPointDeclaration().YValueIndex);
        } else {
            super.getYRange(series, yRange);
        }

    }


    @Override
    public void getXRange(ChartSeries series, DoubleRange xRange) {
        // Same rule as for the Y range: custom computation only while mChartRenderArgs is
        // non-null.
        if (mChartRenderArgs != null){
            computeXRange(this, series, xRange);
        } else {
            super.getXRange(series, xRange);
        }
    }

    /**
     * Sets x to the span of X values, or to point indices for indexed types; a non-indexed empty
     * series leaves x untouched.
     */
    public static void computeXRange(ChartType type, ChartSeries series, DoubleRange x) {

        ChartPointCollection points = series.getPoints();

        int count = points.size();

        // Indexed types span 0 to count-1, or 0 to count in polar coordinates, e.g. 5 points give
        // 0..4 or 0..5; this also runs for an empty series.
        if (type.isIndexed()) {
            // special case of indexed chart type
            x.set(0.0d, type.getRequiredCoordinateSystem() == CoordinateSystem.Polar ? count : (count - 1));
        } else if (count > 0) {
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;

            for (int i = 0; i < count; ++i) {
                double xval = points.get(i).getX();
                if (xval > max) {
                    max = xval;
                }

                if (xval < min) {
                    min = xval;
                }
            }

            x.set(min, max);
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

        // Same rules as CustomFastLineChartType.computeYRange: an empty series leaves the range
        // untouched, and NaN values are skipped.
        if (count > 0) {
            double max = -java.lang.Double.MAX_VALUE;
            double min = Double.MAX_VALUE;

            if (type.isStacked()) {

                // stacked chart types

                for (int i = 0; i < count; ++i) {
                    for (int idx = 0; idx < valueIndices.length; ++idx) {
                        // Reads the static area of this class, which only a draw on this class
                        // could set.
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
                // The origin widens the range, e.g. points 5..10 with origin 0 give 0..10.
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
                // Mirrors only equal values of magnitude at least Float.MAX_VALUE.
                max = -min;
            }

            out_yRange.set(min, max);
        }
    }
}
