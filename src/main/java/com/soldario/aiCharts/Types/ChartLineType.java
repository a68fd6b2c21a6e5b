package com.soldario.aiCharts.Types;

import android.graphics.Path;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartCustomAttribute;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;

import java.util.List;

/**
 * Line through the points of a series in X order, drawn in the series back color. The line can
 * break between points, see {@link #BREAK_MODE}; it always breaks at NaN values.
 */
public class ChartLineType extends ChartType {
    /** Series attribute: when the line breaks between two points. */
    public static final ChartCustomAttribute<BreakMode> BREAK_MODE = ChartCustomAttribute.register("break_mode",
            ChartLineType.class, BreakMode.class, BreakMode.None);
    /** Point attribute for {@link BreakMode#Manual}: no segment from this point to the next. */
    public static final ChartCustomAttribute<Boolean> BREAK_POINT = ChartCustomAttribute.register("break_point",
            ChartLineType.class, Boolean.class, false);
    /** Series attribute for {@link BreakMode#Auto}: the largest X gap still joined. */
    public static final ChartCustomAttribute<Double> BREAK_DELTA = ChartCustomAttribute.register("break_delta",
            ChartLineType.class, Double.class, Double.POSITIVE_INFINITY);

    /**
     * When the line breaks between neighbouring points.
     */
    public enum BreakMode {
        /** Never. */
        None,
        /** Where the X gap exceeds {@link #BREAK_DELTA}. */
        Auto,
        /** After points marked with {@link #BREAK_POINT}. */
        Manual
    }

    /**
     * Initializes the line type.
     */
    public ChartLineType() {
        super();
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        drawLines(args, false);
    }

    /**
     * Strokes the visible part of the series as one path.
     *
     * @param args     the render arguments.
     * @param decimate true to merge the points falling in one pixel column into a vertical stroke
     *                 from their lowest to their highest value.
     */
    static void drawLines(final ChartRenderArgs args, final boolean decimate) {
        final ChartSeries series = args.Series;
        final List<ChartPoint> points = series.getPointsCache();
        final int index = series.getPointDeclaration().YValueIndex;
        final BreakMode mode = series.getAttribute(BREAK_MODE);
        final double delta = series.getAttribute(BREAK_DELTA);
        final ChartAxisScale scale = args.ActualXAxis.getScale();
        final int last = points.size() - 1;
        final int start = getVisibleFrom(points, scale.getVisibleMinimum(), scale.getVisibleMaximum(), 0, last);
        final int end = getVisibleTo(points, scale.getVisibleMinimum(), scale.getVisibleMaximum(), start, last);

        final Path path = new Path();
        final PointF pt = new PointF();
        ChartPoint previous = null;
        // the pixel column being merged: its x, extent and last value
        float columnX = 0;
        float columnMin = 0;
        float columnMax = 0;
        float columnLast = 0;
        boolean merged = false;

        for (int i = start; i <= end; i++) {
            final ChartPoint point = points.get(i);
            final double y = point.getY(index);
            boolean joined = false;

            if (!Double.isNaN(y)) {
                args.getPoint(point.getX(), y, pt);
                joined = null != previous && !isBreak(mode, delta, previous, point);

                if (decimate && joined && (int) pt.x == (int) columnX) {
                    columnMin = Math.min(columnMin, pt.y);
                    columnMax = Math.max(columnMax, pt.y);
                    columnLast = pt.y;
                    merged = true;
                    previous = point;
                    continue;
                }
            }

            if (merged) {
                path.lineTo(columnX, columnMin);
                path.lineTo(columnX, columnMax);
                path.lineTo(columnX, columnLast);
                merged = false;
            }

            if (Double.isNaN(y)) {
                previous = null;
                continue;
            }

            if (joined) {
                path.lineTo(pt.x, pt.y);
            } else {
                path.moveTo(pt.x, pt.y);
            }
            columnX = pt.x;
            columnMin = pt.y;
            columnMax = pt.y;
            columnLast = pt.y;
            previous = point;
        }

        if (merged) {
            path.lineTo(columnX, columnMin);
            path.lineTo(columnX, columnMax);
            path.lineTo(columnX, columnLast);
        }

        args.Graph.strokePath(path, series);
    }

    /** Tells whether the line breaks between two neighbouring points. */
    private static boolean isBreak(final BreakMode mode, final double delta, final ChartPoint previous,
            final ChartPoint point) {
        switch (mode) {
            case Auto:
                return point.getX() - previous.getX() > delta;
            case Manual:
                return previous.getAttribute(BREAK_POINT);
            default:
                return false;
        }
    }
}
