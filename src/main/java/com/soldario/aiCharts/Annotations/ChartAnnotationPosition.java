package com.soldario.aiCharts.Annotations;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;

/**
 * Factory methods choose one of three subclasses. getPin writes into the caller's PointF instead
 * of returning a new one.
 */
public abstract class ChartAnnotationPosition
{
    /**
     * Creates position in absolute pixels.
     * <p/>
     *
     * @param poiunt start point.
     * @return Returns new instance of {@link ChartAnnotationPosition} that describes position in absolute pixels.
     */
    public static ChartAnnotationPosition absolute(PointF poiunt)
    {
        // The PointF is kept by reference, so later changes to the caller's point move the
        // annotation.
        return new AbsolutePosition(poiunt);
    }

    /**
     * Creates position in pixels relative to area.
     * <p/>
     *
     * @param poiunt start point.
     * @param area   area name.
     * @return Returns new instance of {@link ChartAnnotationPosition} that describes position in absolute pixels relative to area origin.
     */
    public static ChartAnnotationPosition absoluteByArea(PointF poiunt, String area)
    {
        // The offset type codes 1 and 2 here must match the cases in AbsolutePosition.getPin.
        return new AbsolutePosition(poiunt, area, 1);
    }

    /**
     * Creates position in pixels relative to legend.
     * <p/>
     *
     * @param poiunt start point.
     * @param legend legend name.
     * @return Returns new instance of {@link ChartAnnotationPosition} that describes position in absolute pixels relative to legend origin.
     */
    public static ChartAnnotationPosition absoluteByLegend(PointF poiunt, String legend)
    {
        return new AbsolutePosition(poiunt, legend, 2);
    }

    /**
     * Creates new instance of {@link ChartAnnotationPosition} which describes position which is related to series.
     * <p/>
     *
     * @param series     series name.
     * @param pointIndex index of the point in the series.
     * @return Returns the relative to series.
     */
    public static ChartAnnotationPosition relativeToSeries(String series, int pointIndex)
    {
        return new RelativeToSeriesPosition(series, pointIndex);
    }

    /**
     * Creates new instance of {@link ChartAnnotationPosition} which describes position which is related to chart area.
     * <p/>
     *
     * @param arena area name; the first area is used if empty.
     * @param x     x value.
     * @param y     y value.
     * @return Returns position in chart area coordinate system.
     */
    public static ChartAnnotationPosition relativeToArea(String arena, double x, double y)
    {
        return new RelativeToAreaPosition(arena, x, y);
    }

    /**
     * Gets start point describing annotation.
     */
    protected abstract void getPin(ChartEngine chart, PointF result);

    static final class RelativeToAreaPosition extends ChartAnnotationPosition
    {
        private final String areaName;
        private final double x;
        private final double y;

        public RelativeToAreaPosition(String area, double x, double y)
        {
            this.areaName = area;
            this.x = x;
            this.y = y;
        }

        @Override
        protected final void getPin(ChartEngine chart, PointF result)
        {
            ChartArea area = null;

            // With no areas, or with a lookup that yields null, the pin falls back to (0, 0).
            if (chart.getAreas().size() > 0)
            {
                // An empty or null name selects the first area.
                area = TextUtils.isEmpty(areaName) ? chart.getAreas().get(0) : chart.getAreas().get(areaName);
            }

            if (area == null)
            {
                result.set(0, 0);
            }
            else
            {
                // x and y are data values, converted to pixels by the area's transform.
                ChartTransform.create(area).getPoint(x, y, result);
            }
        }
    }

    static final class RelativeToSeriesPosition extends ChartAnnotationPosition
    {
        private String seriesName;
        private int    pointIndex;

        public RelativeToSeriesPosition(String series, int pointIndex)
        {
            this.seriesName = series;
            this.pointIndex = pointIndex;
        }

        @Override
        protected final void getPin(ChartEngine chart, PointF result)
        {
            final ChartSeries series = chart.getSeries().get(seriesName);

            // A missing series or out-of-range index leaves result unchanged, so a reused PointF
            // keeps its previous value.
            if (pointIndex >= 0 && series != null && series.getPoints().size() > pointIndex)
            {
                final ChartPoint pt = series.getPoints().get(pointIndex);
                // For points holding several values, the declaration's YValueIndex picks the one
                // used for Y.
                final int yIndex = series.getPointDeclaration().YValueIndex;

                ChartTransform.create(series).getPoint(pt.getX(), pt.getY(yIndex), result);
            }
        }
    }

    static final class AbsolutePosition extends ChartAnnotationPosition
    {
        /** extra data. */
        private String name;
        /** offset type. 0 - absolute, 1 - area relative, 2 - legend relative. */
        private int offset;
        /** start point for annotation bbox. */
        private PointF anchor;

        public AbsolutePosition(PointF poiunt, String additional, int offsetType)
        {
            this.anchor = poiunt;
            this.name = additional;
            this.offset = offsetType;
        }

        public AbsolutePosition(PointF poiunt)
        {
            this(poiunt, null, 0);
        }

        @Override
        protected final void getPin(ChartEngine chart, PointF result)
        {
            switch (this.offset)
            {
                // absolute pixel positions
                case 0:
                    result.set(this.anchor);
                    break;
                // area relative pixel positions
                case 1:
                {
                    ChartArea area = chart.getAreas().get(name);
                    // When no area is found, result is left unchanged.
                    if (area != null)
                    {
                        Rect bounds = area.getBounds();
                        // The anchor is an offset from the top-left corner. Example: bounds.left
                        // 50 and anchor.x 10 give 60.
                        result.set(bounds.left + this.anchor.x, bounds.top + this.anchor.y);
                    }
                    break;
                }
                // legend relative pixel positions
                case 2:
                {
                    ChartLegend legend = chart.getLegends().get(name);
                    if (legend != null)
                    {
                        Rect bounds = legend.getBounds();
                        result.set(bounds.left + this.anchor.x, bounds.top + this.anchor.y);
                    }
                    break;
                }
                // Any other offset type leaves result unchanged.
                default:
                    break;
            }
        }
    }

}
