package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * A legend entry: the series icon followed by the series name. Its parts are the columns icon
 * and text, so the items of a legend can share column widths.
 */
public class ChartLegendItem {
    /** Icon size and gap after it, in pixels. */
    private static final int ICON_SIZE = 12;
    private static final int ICON_GAP = 4;

    /** Bounds given at the last layout. */
    protected final Rect m_bounds = new Rect();
    /** Size measured by the last {@link #measure(Point, ArrayList)}. */
    protected final Point m_size = new Point();

    private final ChartLegend m_legend;
    private final ChartSeries m_series;
    private final ChartSeries.IconDrawable m_icon;
    /** Width of the icon column used at the last layout. */
    private int m_iconColumn = ICON_SIZE + ICON_GAP;

    /**
     * Initializes a new item.
     *
     * @param legend the legend, giving the text paint.
     * @param series the series shown.
     */
    public ChartLegendItem(final ChartLegend legend, final ChartSeries series) {
        m_legend = legend;
        m_series = series;
        m_icon = new ChartSeries.IconDrawable(series, ICON_SIZE, ICON_SIZE);
    }

    private String getText() {
        final String name = m_series.getName();
        return (null == name) ? "" : name;
    }

    /**
     * Measures the item.
     *
     * @param outSize    receives the item size.
     * @param partWidths column widths; each part's width is merged in as a maximum.
     */
    public void measure(final Point outSize, final ArrayList<Integer> partWidths) {
        final Paint paint = m_legend.getTextPaint();
        final int textWidth = (int) Math.ceil(paint.measureText(getText()));
        final int textHeight = (int) Math.ceil(paint.descent() - paint.ascent());
        final int[] parts = { ICON_SIZE + ICON_GAP, textWidth };

        for (int i = 0; i < parts.length; i++) {
            if (partWidths.size() <= i) {
                partWidths.add(parts[i]);
            } else if (partWidths.get(i) < parts[i]) {
                partWidths.set(i, parts[i]);
            }
        }

        m_size.set(parts[0] + parts[1], Math.max(ICON_SIZE, textHeight));
        outSize.set(m_size.x, m_size.y);
    }

    /**
     * Places the item.
     *
     * @param bounds     the item bounds.
     * @param partWidths column widths, or null for the item's own sizes.
     * @param useColumns true to align the text at the shared icon column width.
     */
    public void layout(final Rect bounds, final ArrayList<Integer> partWidths, final boolean useColumns) {
        m_bounds.set(bounds);
        m_iconColumn = (useColumns && null != partWidths && !partWidths.isEmpty()) ? partWidths.get(0)
                : ICON_SIZE + ICON_GAP;
    }

    /**
     * Draws the item in its bounds.
     *
     * @param canvas the canvas.
     */
    public void draw(final Canvas canvas) {
        final int top = m_bounds.centerY() - ICON_SIZE / 2;
        m_icon.setBounds(m_bounds.left, top, m_bounds.left + ICON_SIZE, top + ICON_SIZE);
        m_icon.draw(canvas);

        final Paint paint = m_legend.getTextPaint();
        final float baseline = m_bounds.centerY() - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(getText(), m_bounds.left + m_iconColumn, baseline, paint);
    }
}
