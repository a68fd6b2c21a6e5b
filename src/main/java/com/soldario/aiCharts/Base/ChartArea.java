package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A plot region of the chart with its X, Y (and depth) axes. Series are drawn in the area named
 * by {@link ChartSeries#getArea()}, or in the first area when they name none. The axis ranges come
 * from the points of these series, unless fixed on the axis scales.
 */
public final class ChartArea extends ChartLayoutElement implements INamedElement {
    /** The series drawn in this area, in chart order; rebuilt by {@link #ensureRefresh()}. */
    final ArrayList<ChartSeries> m_visibleSeries = new ArrayList<ChartSeries>();
    /** Side-by-side and stack groups of {@link #m_visibleSeries}. */
    final SeriesGroups m_groups = new SeriesGroups();
    /** Smallest X distance between points of side-by-side series; the width of one slot. */
    double m_slotWidth = 1;

    private final ChartAxis m_xAxis = new ChartAxis(this, ChartAxis.Position.Bottom);
    private final ChartAxis m_yAxis = new ChartAxis(this, ChartAxis.Position.Left);
    private final ChartAxis m_zAxis = new ChartAxis(this, ChartAxis.Position.Depth);
    private final View3D m_view3D = new View3D(this);
    private final Rect m_padding = new Rect(4, 4, 4, 4);
    private final Rect m_seriesBounds = new Rect();
    private String m_name = null;
    private CoordinateSystem m_coordinateSystem = CoordinateSystem.Cartesian;
    /** True when series or points changed since the last refresh. */
    private boolean m_dirty = true;
    /** True while ranges are computed; scale changes then need no new drawing. */
    private boolean m_refreshing = false;

    /**
     * Initializes a new area; add it to {@link ChartEngine#getAreas()}.
     */
    public ChartArea() {
        super();
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(final String name) {
        if (!MathUtils.areEqual(m_name, name)) {
            if (null != m_chart) {
                m_chart.getAreas().validateName(name);
            }
            m_name = name;
        }
    }

    /** @return the X axis; bars of rotated types take their Y values from it. */
    public ChartAxis getDefaultXAxis() {
        return m_xAxis;
    }

    /** @return the Y axis; rotated types take their X values from it. */
    public ChartAxis getDefaultYAxis() {
        return m_yAxis;
    }

    /** @return the depth axis (3D only). */
    public ChartAxis getDefaultZAxis() {
        return m_zAxis;
    }

    /** @return the 3D settings. */
    public View3D getView3D() {
        return m_view3D;
    }

    /** @return the part of the area the series are drawn in (the area without padding and axes). */
    public Rect getSeriesBounds() {
        return m_seriesBounds;
    }

    /** @return the coordinate system the first series of the area needs (Cartesian if none). */
    public CoordinateSystem getCoordinateSystem() {
        ensureRefresh();
        return m_coordinateSystem;
    }

    /**
     * Sets the space between the area bounds and its axes.
     *
     * @param left   left padding in pixels.
     * @param top    top padding in pixels.
     * @param right  right padding in pixels.
     * @param bottom bottom padding in pixels.
     */
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        m_padding.set(left, top, right, bottom);
        invalidate(1);
    }

    /**
     * Marks the series data as changed and asks the chart to draw again.
     *
     * @param flags the change flags passed to {@link ChartEngine#invalidate(int)}.
     */
    public void invalidate(final int flags) {
        m_dirty = true;
        redraw(flags);
    }

    /** Asks the chart to draw again, unless the change comes from the range computation itself. */
    void redraw(final int flags) {
        if (!m_refreshing && m_isVisible && null != m_chart) {
            m_chart.invalidate(flags);
        }
    }

    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            m_name = attrs.getAttributeValue(index);
        } else {
            super.inflateAttributes(res, name, index, attrs);
        }
    }

    @Override
    protected void setChart(final ChartEngine chart) {
        super.setChart(chart);
        m_dirty = true;
    }

    /** @return the axis of the X values: the Y axis when the series are rotated (bars). */
    ChartAxis getPrimaryAxis() {
        return (!m_visibleSeries.isEmpty() && m_visibleSeries.get(0).getType().isRotated()) ? m_yAxis : m_xAxis;
    }

    /**
     * Margin added on both ends of the X range: the free part of the outer slots of side-by-side
     * series, Double.MAX_VALUE when the area has no such series.
     */
    double computePointMargin() {
        for (final ChartSeries series : m_visibleSeries) {
            if (series.getType().isSideBySide()) {
                return 0.5 * m_slotWidth * (1 - series.getAttribute(ChartType.POINT_WIDTH));
            }
        }
        return Double.MAX_VALUE;
    }

    /** Finds the series of this area and computes the axis ranges from their points, if anything changed. */
    void ensureRefresh() {
        if (!m_dirty || null == m_chart) {
            return;
        }

        m_dirty = false;
        m_refreshing = true;
        try {
            m_visibleSeries.clear();
            for (final ChartSeries series : m_chart.getSeries()) {
                if (series.resolveArea() == this) {
                    m_visibleSeries.add(series);
                }
            }
            m_coordinateSystem = m_visibleSeries.isEmpty() ? CoordinateSystem.Cartesian
                    : m_visibleSeries.get(0).getType().getRequiredCoordinateSystem();
            m_groups.setSeries(m_visibleSeries, true);
            m_slotWidth = computeSlotWidth();

            computeRange(m_xAxis);
            computeRange(m_yAxis);
        } finally {
            m_refreshing = false;
        }
    }

    /** Smallest distance between two X values of a side-by-side series, 1 if there is none. */
    private double computeSlotWidth() {
        double result = Double.MAX_VALUE;
        for (final ChartSeries series : m_visibleSeries) {
            if (series.getType().isSideBySide()) {
                final List<ChartPoint> points = series.getPointsCache();
                for (int i = 1, size = points.size(); i < size; i++) {
                    final double delta = points.get(i).getX() - points.get(i - 1).getX();
                    if (delta > 0 && delta < result) {
                        result = delta;
                    }
                }
            }
        }
        return (result == Double.MAX_VALUE) ? 1 : result;
    }

    /**
     * Gives an axis the union of the ranges of the series using it: X ranges of series whose X
     * values it carries, Y ranges of the others.
     */
    private void computeRange(final ChartAxis axis) {
        final DoubleRange range = new DoubleRange();
        double min = Double.NaN;
        double max = Double.NaN;

        for (final ChartSeries series : m_visibleSeries) {
            range.reset();
            if (series.getActualXAxis() == axis) {
                series.getType().getXRange(series, range);
            } else if (series.getActualYAxis() == axis) {
                series.getType().getYRange(series, range);
            }

            if (range.isValid()) {
                min = Double.isNaN(min) ? range.Minimum : Math.min(min, range.Minimum);
                max = Double.isNaN(max) ? range.Maximum : Math.max(max, range.Maximum);
            }
        }

        if (Double.isNaN(min)) {
            // no data: a unit range keeps the scale computable
            min = 0;
            max = 1;
        } else if (min == max) {
            min -= 0.5;
            max += 0.5;
        }
        axis.getScale().computeRange(min, max);
    }

    /**
     * Lays out the axes and the series bounds inside the given bounds.
     *
     * @param inOutBounds in: the space for the area; out: the space it takes.
     */
    @Override
    public void layout(final Rect inOutBounds) {
        if (m_isAutoLayout) {
            m_bounds.set(inOutBounds);
        }
        ensureRefresh();

        final int left = m_bounds.left + m_padding.left;
        final int top = m_bounds.top + m_padding.top;
        final int right = Math.max(left, m_bounds.right - m_padding.right);
        final int bottom = Math.max(top, m_bounds.bottom - m_padding.bottom);

        // the Y labels do not depend on the width, the X label rows do; measure Y again for the
        // height that is left
        int yThickness = m_yAxis.measure(bottom - top);
        final int xThickness = m_xAxis.measure(Math.max(0, right - left - yThickness));
        yThickness = m_yAxis.measure(Math.max(0, bottom - top - xThickness));

        m_seriesBounds.set(Math.min(right, left + yThickness), top, right, Math.max(top, bottom - xThickness));
        m_xAxis.layout(m_seriesBounds);
        m_yAxis.layout(m_seriesBounds);

        inOutBounds.set(m_bounds);
    }

    /**
     * Draws strip lines, grid, series and axes.
     *
     * @param canvas the canvas.
     * @param graph  the drawing helper for the series.
     */
    void draw(final Canvas canvas, final ChartGraph graph) {
        canvas.save();
        canvas.clipRect(m_seriesBounds);
        m_xAxis.drawBack(canvas, m_seriesBounds);
        m_yAxis.drawBack(canvas, m_seriesBounds);

        for (int i = 0, size = m_visibleSeries.size(); i < size; i++) {
            final ChartSeries series = m_visibleSeries.get(i);
            final ChartRenderArgs args = new ChartRenderArgs(this, series, canvas, graph);
            series.getType().draw(args);
            series.getType().drawMarkers(args);
        }
        canvas.restore();

        m_xAxis.draw(canvas, m_seriesBounds);
        m_yAxis.draw(canvas, m_seriesBounds);
    }

    /** Tells the axes' listeners about visible range changes; called after the chart was drawn. */
    void fireScaleChanged() {
        m_xAxis.fireScaleChanged();
        m_yAxis.fireScaleChanged();
    }
}
