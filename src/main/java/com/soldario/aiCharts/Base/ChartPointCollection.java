package com.soldario.aiCharts.Base;

import java.util.ArrayList;

/**
 * The points of a series in insertion order. Every change is passed to the series, which keeps
 * its X-sorted copy and its ranges up to date; between {@link #beginUpdate()} and
 * {@link #endUpdate()} the series is told once, at the end.
 */
public final class ChartPointCollection extends ArrayList<ChartPoint> {
    private static final long serialVersionUID = 5419331740744766411L;

    private final ChartSeries m_series;
    /** Nesting depth of beginUpdate calls. */
    private int m_updateDepth = 0;
    /** True if points changed during the current update. */
    private boolean m_changed = false;

    /**
     * Initializes a new collection.
     *
     * @param series the owning series.
     */
    public ChartPointCollection(final ChartSeries series) {
        m_series = series;
    }

    /**
     * Appends a point.
     *
     * @param x the X value.
     * @param y the Y values.
     * @return the new point.
     */
    public ChartPoint addXY(final double x, final double... y) {
        final ChartPoint point = new ChartPoint(x, y);
        add(point);
        return point;
    }

    @Override
    public boolean add(final ChartPoint point) {
        super.add(point);
        point.setSeries(m_series);
        point.setChart(m_series.getChart());
        changed(point, null);
        return true;
    }

    @Override
    public ChartPoint remove(final int index) {
        final ChartPoint point = super.remove(index);
        point.setSeries(null);
        changed(null, point);
        return point;
    }

    @Override
    public void clear() {
        for (int i = 0, size = size(); i < size; i++) {
            get(i).setSeries(null);
        }
        super.clear();
        changed(null, null);
    }

    /** Starts a batch of changes; the series is updated once at the matching {@link #endUpdate()}. */
    public void beginUpdate() {
        m_updateDepth++;
    }

    /** Ends a batch of changes started by {@link #beginUpdate()}. */
    public void endUpdate() {
        if (m_updateDepth > 0 && --m_updateDepth == 0 && m_changed) {
            m_changed = false;
            m_series.onPointsChanged(this);
        }
    }

    /** Tells the series that a point got a new X value. */
    void moved(final ChartPoint point) {
        changed(point, point);
    }

    /** Tells the series about one change, or marks the running batch as changed. */
    private void changed(final ChartPoint added, final ChartPoint removed) {
        if (m_updateDepth > 0) {
            m_changed = true;
        } else {
            m_series.onPointsChanged(added, removed);
        }
    }
}
