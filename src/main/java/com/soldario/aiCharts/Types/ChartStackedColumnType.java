package com.soldario.aiCharts.Types;

import android.graphics.PointF;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartType;
import com.soldario.aiCharts.Base.DoubleRange;

import java.util.List;

/**
 * Columns stacked on the columns of the series before them at the same X value; series with
 * another stack group stand side by side. Rotated, the columns are horizontal bars.
 */
public class ChartStackedColumnType extends ChartType {
    /**
     * Initializes the vertical column type.
     */
    public ChartStackedColumnType() {
        this(false);
    }

    /**
     * Initializes the column type.
     *
     * @param rotated true for horizontal bars.
     */
    ChartStackedColumnType(final boolean rotated) {
        super();
        m_flags = FLAG_SIDE_BY_SIDE | FLAG_STACKED | FLAG_ORIGIN_DEPENDENT | (rotated ? FLAG_ROTATED : 0);
    }

    @Override
    public void draw(final ChartRenderArgs args) {
        final ChartSeries series = args.Series;
        final List<ChartPoint> points = series.getPointsCache();
        final int index = series.getPointDeclaration().YValueIndex;
        final DoubleRange offset = args.getSideBySideOffset();
        final ChartAxisScale scale = args.ActualXAxis.getScale();
        // a column is visible while any part of its X span is
        final double min = scale.getVisibleMinimum() - offset.Maximum;
        final double max = scale.getVisibleMaximum() - offset.Minimum;
        final int last = points.size() - 1;
        final int start = getVisibleFrom(points, min, max, 0, last);
        final int end = getVisibleTo(points, min, max, start, last);

        final PointF from = new PointF();
        final PointF to = new PointF();
        final RectF rect = new RectF();

        for (int i = start; i <= end; i++) {
            final ChartPoint point = points.get(i);
            final double bottom = args.getStackedValue(point, index, false);
            final double top = args.getStackedValue(point, index, true);
            if (Double.isNaN(top)) {
                continue;
            }

            args.getPoint(point.getX() + offset.Minimum, bottom, from);
            args.getPoint(point.getX() + offset.Maximum, top, to);
            rect.set(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.max(from.x, to.x), Math.max(from.y, to.y));
            args.Graph.drawRect(rect, point);
        }
    }
}
