package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a {@link ChartType} needs to draw one series: the target, the axes and the mapping of values
 * to pixels. Rotated types (bars) put X values on the vertical and Y values on the horizontal.
 */
public final class ChartRenderArgs {
    /** The series to draw. */
    public final ChartSeries Series;
    /** The area the series is drawn in. */
    public final ChartArea Area;
    /** The axis of the series' X values. */
    public final ChartAxis ActualXAxis;
    /** The axis of the series' Y values. */
    public final ChartAxis ActualYAxis;
    /** The drawing helper. */
    public final ChartGraph Graph;
    /** The target canvas. */
    public final Canvas Canvas;
    /** True for 3D drawing; no type of this engine draws in 3D. */
    public final boolean is3d = false;
    /** Front depth of the series (3D only). */
    public final float Front = 0;
    /** Depth of the series (3D only). */
    public final float Back = 0;

    private final ChartAxisScale m_xScale;
    private final ChartAxisScale m_yScale;
    private final boolean m_rotated;
    private final Rect m_bounds;
    private DoubleRange m_sideBySideOffset = null;

    /**
     * Initializes the arguments for one series.
     *
     * @param area   the area.
     * @param series the series.
     * @param canvas the target canvas.
     * @param graph  the drawing helper.
     */
    ChartRenderArgs(final ChartArea area, final ChartSeries series, final Canvas canvas, final ChartGraph graph) {
        Area = area;
        Series = series;
        Canvas = canvas;
        Graph = graph;
        ActualXAxis = series.getActualXAxis();
        ActualYAxis = series.getActualYAxis();
        m_xScale = ActualXAxis.getScale();
        m_yScale = ActualYAxis.getScale();
        m_rotated = series.getType().isRotated();
        m_bounds = area.getSeriesBounds();
    }

    /**
     * Maps a point of the series to pixels.
     *
     * @param x      the X value.
     * @param y      the Y value.
     * @param result receives the pixel position.
     */
    public void getPoint(final double x, final double y, final PointF result) {
        final double cx = m_xScale.valueToCoefficient(x);
        final double cy = m_yScale.valueToCoefficient(y);
        result.x = (float) (m_bounds.left + (m_rotated ? cy : cx) * m_bounds.width());
        result.y = (float) (m_bounds.bottom - (m_rotated ? cx : cy) * m_bounds.height());
    }

    /**
     * Tests whether a pixel position lies in the series bounds.
     *
     * @param x the x position.
     * @param y the y position.
     * @return true if visible.
     */
    public boolean isVisible(final float x, final float y) {
        return x >= m_bounds.left - 0.5f && x <= m_bounds.right + 0.5f && y >= m_bounds.top - 0.5f
                && y <= m_bounds.bottom + 0.5f;
    }

    /** @return the X span of this series' bar around a point's X value. */
    public DoubleRange getSideBySideOffset() {
        if (null == m_sideBySideOffset) {
            m_sideBySideOffset = getSideBySideOffset(Series, Series.getType(), Area);
        }
        return m_sideBySideOffset;
    }

    /**
     * Gets the X span of a series' bar around a point's X value: the point width share of a slot,
     * split among the series placed side by side. Example: slot 1, width 0.8, second of two series
     * gives 0..0.4.
     *
     * @param series the series.
     * @param type   its type.
     * @param area   its area, may be null.
     * @return the span, relative to the X value.
     */
    public static DoubleRange getSideBySideOffset(final ChartSeries series, final ChartType type, final ChartArea area) {
        final double width = ((null == area) ? 1 : area.m_slotWidth) * series.getAttribute(ChartType.POINT_WIDTH);
        int count = 1;
        int index = 0;
        if (null != area && type.isSideBySide()) {
            count = Math.max(1, area.m_groups.getGroupSize(series));
            index = Math.max(0, area.m_groups.getIndexInGroup(series));
        }

        final double member = width / count;
        final double start = -width / 2 + index * member;
        return new DoubleRange(start, start + member);
    }

    /**
     * Gets the stacked value of a point of this series.
     *
     * @see #getStackedValue(ChartArea, ChartSeries, ChartPoint, int, boolean)
     */
    public double getStackedValue(final ChartPoint point, final int index, final boolean inclusive) {
        return getStackedValue(Area, Series, point, index, inclusive);
    }

    /**
     * Gets the sum of the values at a point's X of the series stacked below the given one, plus the
     * point's own value if inclusive.
     *
     * @param area      the area, may be null (no stacking then).
     * @param series    the series.
     * @param point     the point.
     * @param index     the Y value index.
     * @param inclusive true to add the point's own value.
     * @return the stacked value.
     */
    public static double getStackedValue(final ChartArea area, final ChartSeries series, final ChartPoint point,
            final int index, final boolean inclusive) {
        final ArrayList<ChartSeries> stack = (null == area) ? null : area.m_groups.getGroupSeries(series);
        double sum = 0;

        if (null != stack) {
            final ChartPoint key = new ChartPoint(point.getX());
            for (int i = 0, size = stack.size(); i < size && stack.get(i) != series; i++) {
                final List<ChartPoint> points = stack.get(i).getPointsCache();
                final int found = Collections.binarySearch(points, key, ChartPoint.X_COMPARATOR);
                if (found >= 0 && !Double.isNaN(points.get(found).getY(index))) {
                    sum += points.get(found).getY(index);
                }
            }
        }

        return inclusive ? sum + point.getY(index) : sum;
    }
}
