package com.soldario.aiCharts.Base;

import java.text.NumberFormat;
import java.util.Comparator;

/**
 * A data point: one X value and one or more Y values. Style values not set on the point come from
 * its series.
 */
public final class ChartPoint extends ChartPointAttributes {
    /** Orders points by X value. */
    public static final Comparator<ChartPoint> X_COMPARATOR = new Comparator<ChartPoint>() {
        @Override
        public int compare(final ChartPoint left, final ChartPoint right) {
            return Double.compare(left.m_x, right.m_x);
        }
    };

    private double m_x;
    private final double[] m_y;
    private ChartSeries m_series = null;

    /**
     * Initializes a new point.
     *
     * @param x the X value.
     * @param y the Y values; a point always has at least one.
     */
    ChartPoint(final double x, final double... y) {
        m_x = x;
        m_y = (y.length == 0) ? new double[] { 0 } : y.clone();
    }

    /** @return the X value. */
    public double getX() {
        return m_x;
    }

    /**
     * Sets the X value; the series re-sorts the point.
     *
     * @param x the X value.
     */
    public void setX(final double x) {
        if (Double.compare(m_x, x) != 0) {
            m_x = x;

            if (null != m_series) {
                m_series.getPoints().moved(this);
            }
        }
    }

    /** @return the Y values (not a copy). */
    public double[] getY() {
        return m_y;
    }

    /**
     * Gets a Y value.
     *
     * @param index the Y slot; a slot the point does not have gives NaN.
     * @return the value.
     */
    public double getY(final int index) {
        return (index >= 0 && index < m_y.length) ? m_y[index] : Double.NaN;
    }

    /**
     * Sets the first Y value.
     *
     * @param y the value.
     */
    public void setY(final double y) {
        if (Double.compare(m_y[0], y) != 0) {
            m_y[0] = y;

            if (null != m_series) {
                m_series.invalidate();
            }
        }
    }

    /** @return the series holding this point, or null. */
    public ChartSeries getSeries() {
        return m_series;
    }

    /** @param series the series holding this point. */
    void setSeries(final ChartSeries series) {
        m_series = series;
    }

    /**
     * Gets the label text: the label set in the style, else the first Y value formatted.
     *
     * @return the text.
     */
    public String getFormattedLabel() {
        final String label = getLabel();
        return (null == label) ? NumberFormat.getInstance().format(m_y[0]) : label;
    }

    @Override
    ChartPointAttributes getParentAttributes() {
        return m_series;
    }

    @Override
    protected void onChanged(final int flags, final Object old, final Object value) {
        super.onChanged(flags, old, value);

        if (null != m_series) {
            m_series.invalidate();
        }
    }
}
