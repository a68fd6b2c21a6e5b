package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Enums.Alignment;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.aiCharts.Types.ChartStackedColumnType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.List;

/**
 * Abstract 'Chart Type' model.
 */
public abstract class ChartType {
    /** Points are positioned by their index. */
    protected static int FLAG_INDEXED = 1;
    /** Support SideBySide positioning. */
    protected static int FLAG_SIDE_BY_SIDE = 1 << 1;

    /**
     * Each flag is its own bit, so a type ORs several into m_flags and isFlags can test any
     * combination of them.
     */
    protected static int FLAG_STACKED = 1 << 2;
    protected static int FLAG_STACKED_100 = 1 << 3;

    protected static int FLAG_ROTATED = 1 << 4;

    protected static int FLAG_SUPPORT_3D = 1 << 6;

    protected static int FLAG_ORIGIN_DEPENDENT = 1 << 7;

    /** Color per point. */
    protected static int FLAG_COLOR_PER_POINT = 1 << 12;

	protected static int FLAG_Z_AXIS = 1 << 13;

    /** The flags that affect compatibility. */
    private static int COMPATIBILITY_FLAGS = FLAG_INDEXED | FLAG_ROTATED | FLAG_STACKED_100;
	/** Stacking group custom attribute. */
	protected static final ChartCustomAttribute<String> INTERNAL_STACK_GROUP;
	/** Point width custom attribute. */
	public static final ChartCustomAttribute<Float> POINT_WIDTH;

    static {
		// Both attributes are registered under ChartStackedColumnType.class, not ChartType.
		// "point-width" defaults to 0.8.
		INTERNAL_STACK_GROUP = ChartCustomAttribute.register("stacked-stack_group", ChartStackedColumnType.class, String.class, "");
		POINT_WIDTH = ChartCustomAttribute.register("point-width", ChartStackedColumnType.class, Float.class, 0.8f);


    }

    /** The m_icon paint. */
    protected Paint m_iconPaint = new Paint();

    /** The m_flags. */
    protected int m_flags = 0;


    /**
     * Initializes a new instance of the ChartType class.
     */
    public ChartType() {
        m_iconPaint.setAntiAlias(true);
    }

    public boolean isSideBySide() {
        return isFlags(FLAG_SIDE_BY_SIDE);
    }

    public boolean isStacked() {
        return isFlags(FLAG_STACKED);
    }

    public boolean isStacked100() {
        return isFlags(FLAG_STACKED_100);
    }

    public boolean isOriginDependent() {
        return isFlags(FLAG_ORIGIN_DEPENDENT);
    }

    public boolean isRotated() {
        return isFlags(FLAG_ROTATED);
    }

    public boolean colorPerPoint() {
        return isFlags(FLAG_COLOR_PER_POINT);
    }

    public boolean isSupport3D() {
        return isFlags(FLAG_SUPPORT_3D);
    }

    public boolean isIndexed() {
        return isFlags(FLAG_INDEXED);
    }

    /**
     * True only when every bit of the mask is set. For a multi-bit mask such as
     * COMPATIBILITY_FLAGS, a type that has just some of those bits reads as false.
     */
    protected boolean isFlags(int flags) {
        return (m_flags & flags) == flags;
    }

    /**
     * Gets the required coordinate system. Cartesian by default.
     *
     * @return the required coordinate system.
     */
    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Cartesian;
    }

    /**
     * Gets the required usages. [YValue] by default.
     */
    public ChartPointDeclaration.Usage[] getRequiredUsages() {
        return new ChartPointDeclaration.Usage[]{ChartPointDeclaration.Usage.YValue};
    }

    /**
     * Checks for compatibility with specified chart type.
     */
    public boolean isCompatible(ChartType anotherType) {
        return isCompatible(this, anotherType);
    }


    /**
     * Gets the name.
     */
    public String getName() {
        return ChartTypes.getName(getClass());
    }

    /**
     * Draws the specified render args.
     */
    public abstract void draw(ChartRenderArgs args);

    /**
     * Draw LED like icon.
     *
     * @param canvas the canvas to draw icon
     * @param bounds icon bounds in which to draw
     * @param attrs  point attributes to draw an icon
     */
    protected void drawIcon(Canvas canvas, Rect bounds, ChartPointAttributes attrs) {
        drawIconInternal(canvas, bounds, attrs, m_iconPaint, true);
    }


    /**
     * Gets the marker point.
     *
     * @param args   the args
     * @param point  the point
     * @param index  the y value index
     * @param result receives the marker point
     */
    protected void getMarkerPoint(ChartRenderArgs args, ChartPoint point, int index, PointF result) {
        // Stacked types place the marker at the cumulative value rather than the point's own Y.
        // Side-by-side types shift X to the centre of this series' slot.
        double x = point.getX();
        double y = point.getY(index);

        if (isStacked()) {
            y = args.getStackedValue(point, index, true);
        }
        args.getPoint(isSideBySide() ? x + args.getSideBySideOffset().center() : x, y, result);
    }

    /**
     * Draw markers.
     */
    public void drawMarkers(ChartRenderArgs args) {
        List<ChartPoint> pointsCache = args.Series.getPointsCache();

        // This is the last index, not a count. An empty list gives -1. getVisibleFrom then returns
        // 0 and getVisibleTo returns -1, so the loop never runs.
        int pointsCount = pointsCache.size() - 1;
        double xMin = args.ActualXAxis.getScale().getVisibleMinimum();
        double xMax = args.ActualXAxis.getScale().getVisibleMaximum();

        // draw markers
        PointF pt = new PointF();

        // look for first visible point
        int start = getVisibleFrom(pointsCache, xMin, xMax, 0, pointsCount);
        // The end search starts at the first visible index, so it only scans the rest of the list.
        int end = getVisibleTo(pointsCache, xMin, xMax, start, pointsCount);
        for (int i = start; i <= end; ++i) {
            ChartPoint point = pointsCache.get(i);

            // Points with neither a label nor a marker drawable are skipped before any projection
            // work.
            if (!(point.getShowLabel() || point.getMarkerDrawable() != null)) {
                continue;
            }

            // transformation
            getMarkerPoint(args, point, 0, pt);
            if (args.is3d) {
                // In 3D the point is projected before the visibility test, so the test sees screen
                // coordinates.
                args.Area.getView3D().project(pt.x, pt.y, args.Front + args.Back / 2.0f, pt);
            }

            // check for visibility
            if (args.isVisible(pt.x, pt.y)) {
                // Passes the point's own marker size, which may be null; the icon's intrinsic size
                // is then used.
                drawMarker(args, point, pt, point.getMarkerSize());
            }
        }
    }

    /** Gets the x range. */
    public void getXRange(ChartSeries series, DoubleRange outRange) {
        computeXRange(this, series, outRange);
    }

    /** Gets the y range. */
    public void getYRange(ChartSeries series, DoubleRange outRange) {
        // compute Y value range
        computeYRange(this, series, outRange, series.getPointDeclaration().YValueIndex);
    }

    /**
     * Gets the z range.
     *
     * @param series   the series
     * @param outRange the range
     */
    public void getZRange(ChartSeries series, DoubleRange outRange) {
        // we can work only if series located in area, otherwise it's hard to
        // estimate
        // range
        ChartArea area = series.resolveArea();
        // Without an area there is no series order to use, so the range falls back to [0, 1].
        if (area == null) {
            outRange.set(0, 1);
        } else {
            // range capturing is very simple, start from zero and finish with
            // (n-1)
            double index = area.m_visibleSeries.indexOf(series);
            // Each visible series gets a unit-wide slot by its position: the third visible series
            // gets [2, 3]. A series missing from the list gets indexOf -1, which gives [-1, 0].
            outRange.set(index, 1 + index);
        }
    }

    /**
     * Draw LED like icon.
     *
     * @param canvas           the canvas to draw icon
     * @param attrs            point attributes to draw an icon
     * @param bounds           icon bounds in which to draw
     * @param paint            paint to use when no drawable is drawn
     * @param supportDrawables indicates that drawable can be used
     */
    static protected void drawIconInternal(Canvas canvas, Rect bounds, ChartPointAttributes attrs, Paint paint,
                                           boolean supportDrawables) {
        Drawable back = attrs.getBackDrawable();

        // do we have back drawable?
        if (back != null && supportDrawables) {
            if (attrs.isBackFilterEnabled()) {
                // The multiply filter stays set on the drawable after this call.
                back.setColorFilter(attrs.getBackColor(), PorterDuff.Mode.MULTIPLY);
            }

            back.setBounds(bounds);
            back.draw(canvas);
        } else {
            paint.setColor(attrs.getBackColor());
            // Used when there is no back drawable or drawables are disabled: a filled oval in the
            // back colour.
            canvas.drawOval(new RectF(bounds), paint);
        }
    }

    /**
     * Draw marker.
     *
     * @param args  the args
     * @param point the point
     * @param pt    the current rendering point.
     */
    protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt) {
        // Label fields are read only when the point shows a label. Otherwise label stays null and
        // no label is drawn.
        String label = null;
        Alignment lab = null;
        Alignment lav = null;
        Drawable labelBack = null;
        int labelPadding = 0;
        Paint textPaint = null;
        float labelAngle = 0;
        if (point.getShowLabel()) {
            label = point.getFormattedLabel();
            lab = point.getHLabelAlignment();
            lav = point.getVLabelAlignment();
            labelBack = point.getLabelBackground();
            labelPadding = point.getLabelPadding();
            textPaint = point.getTextPaint();
            labelAngle = point.getLabelAngle();
        }

        drawMarker(args, pt, label, lab, lav, labelBack, labelPadding, textPaint, point.getMarkerDrawable(),
                point.getMarkerSize(), labelAngle);
    }

    /**
     * Draw marker.
     *
     * @param args       the render args.
     * @param pt         the current rendering point.
     * @param point      the chart point instance.
     * @param markerSize the specified marker size.
     */
    protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt, Point markerSize) {
        String label = null;
        Alignment lab = null;
        Alignment lav = null;
        Drawable labelBack = null;
        int labelPadding = 0;
        Paint textPaint = null;
        float labelAngle = 0;
        if (point.getShowLabel()) {
            label = point.getFormattedLabel();
            lab = point.getHLabelAlignment();
            lav = point.getVLabelAlignment();
            labelBack = point.getLabelBackground();
            labelPadding = point.getLabelPadding();
            textPaint = point.getTextPaint();
            labelAngle = point.getLabelAngle();
        }


        drawMarker(args, pt, label, lab, lav, labelBack, labelPadding, textPaint, point.getMarkerDrawable(), markerSize, labelAngle);
    }

    /**
     * Draw marker.
     *
     * @param args the render args.
     * @param pt   the current rendering point.
     * @param lab  the horizontal alignment.
     * @param lav  the vertical alignment.
     */
    protected void drawMarker(ChartRenderArgs args, ChartPoint point, PointF pt, Alignment lab, Alignment lav, Point markerSize) {
        // This overload takes the alignments from the caller instead of from the point.
        String label = null;
        Drawable labelBack = null;
        int labelPadding = 0;
        Paint textPaint = null;

        float labelAngle = 0;
        if (point.getShowLabel()) {
            label = point.getFormattedLabel();
            labelBack = point.getLabelBackground();
            labelPadding = point.getLabelPadding();
            textPaint = point.getTextPaint();
            labelAngle = point.getLabelAngle();
        }

        drawMarker(args, pt, label, lab, lav, labelBack, labelPadding, textPaint, point.getMarkerDrawable(), markerSize, labelAngle);
    }

    /** Draws marker based on parameters. */
    static protected void drawMarker(ChartRenderArgs args, PointF pt, String label, Alignment lab, Alignment lav,
                                     Drawable labelBack, int labelPadding, Paint textPaint, Drawable markerIcon,
                                     Point markerSize, float labelAngle) {
        // marker
        Rect r = new Rect((int) pt.x, (int) pt.y, (int) pt.x, (int) pt.y);
        // r starts as a zero-size rect at pt, and the negative inset grows it around pt. Example:
        // pt (100, 50) with size (10, 6) gives (95, 47, 105, 53).
        Canvas canvas = args.Canvas;
        if (markerIcon != null) {
            if (markerSize == null) {
                int intrinsicWidth = markerIcon.getIntrinsicWidth();
                int intrinsicHeight = markerIcon.getIntrinsicHeight();
                // Integer halving loses a pixel on odd sizes: 7 becomes an inset of 3, so the
                // width is 6. An intrinsic size of -1 (no intrinsic size) halves to 0.
                r.inset(-intrinsicWidth / 2, -intrinsicHeight / 2);
            } else {
                r.inset(-markerSize.x / 2, -markerSize.y / 2);
            }

            // Bounds are set at the origin and the canvas is translated instead, so the drawable's
            // bounds carry only the size.
            markerIcon.setBounds(0, 0, r.width(), r.height());
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.translate(r.left, r.top);
            markerIcon.draw(canvas);
            canvas.restore();
        }
        // draw label around the marker
        if (label != null) {
            Rect labelRect = new Rect();
            float textWidth;
            {
                PointF m = new PointF();
                textWidth = ChartGraph.measureRotatedText(label, textPaint, labelAngle, m);

                // Measured rotated text extent plus padding on both sides.
                int h = (int) Math.ceil(m.x + labelPadding * 2);
                int v = (int) Math.ceil(m.y + labelPadding * 2);

                if (labelBack != null) {
                    // labelRect first receives the drawable's padding, then is reused as the
                    // label's output rectangle.
                    labelBack.getPadding(labelRect);
                    h += labelRect.left + labelRect.right;
                    v += labelRect.top + labelRect.bottom;

                    // apply min constraints (since now h,v include labels
                    // paddings)
                    h = Math.max(h, labelBack.getMinimumWidth());
                    v = Math.max(v, labelBack.getMinimumHeight());
                }

                // handling only horizontal and stick marker
                switch (lab) {
                    // Near puts the label left of the marker, Far to the right, Center centres it.
                    // Example: h = 40 at centerX 100 gives 80..120. An odd h = 41 gives the same
                    // rect.
                    case Near:
                        labelRect.right = r.left;
                        labelRect.left = labelRect.right - h;
                        break;
                    case Far:
                        labelRect.left = r.right;
                        labelRect.right = (labelRect.left + h);
                        break;
                    case Center:
                        int d = r.centerX();
                        labelRect.left = d - h / 2;
                        labelRect.right = d + h / 2;
                        break;
                }

                // vertical processing
                switch (lav) {
                    // Screen Y grows downward, so Near places the label above the marker and Far
                    // below it.
                    case Near:
                        labelRect.bottom = r.top;
                        labelRect.top = (labelRect.bottom - v);
                        break;
                    case Far:
                        labelRect.top = r.bottom;
                        labelRect.bottom = (labelRect.top + v);
                        break;
                    case Center:
                        int d = r.centerY();
                        labelRect.top = d - v / 2;
                        labelRect.bottom = d + v / 2;
                        break;
                }

                // correct background
                if (labelBack != null) {
                    labelBack.setBounds(labelRect);
                    labelBack.draw(canvas);
                }
            }

            // draw label
            {
                // The text goes to the graph's canvas, while the marker and background use
                // args.Canvas.
                Canvas c = args.Graph.getCanvas();
                float cx = labelRect.centerX();
                float cy = labelRect.centerY();
                float offX = -0.5f * textWidth;
                // Moves the baseline so the text is roughly centred vertically. Text size 20 with
                // descent 5 puts the baseline 5 px below the centre.
                float offY = 0.5f * textPaint.getTextSize() - textPaint.descent();
                // Rotates about the label centre, so rotated text stays centred in labelRect.
                if (labelAngle != 0) {
                    c.save(Canvas.MATRIX_SAVE_FLAG);

                    c.translate(cx, cy);
                    c.rotate(labelAngle);
                    c.drawText(label, offX, offY, textPaint);

                    c.restore();
                } else {
                    c.drawText(label, cx + offX, cy + offY, textPaint);
                }
            }
        }
    }

    /**
     * Checks for compatibility of specified types.
     */
    public static boolean isCompatible(ChartType a, ChartType b) {
        // Needs the same coordinate system, and it must not be None. The flag check requires each
        // compatibility bit to match between the two types.
        return (a.getRequiredCoordinateSystem() != CoordinateSystem.None)
                && (a.getRequiredCoordinateSystem() == b.getRequiredCoordinateSystem())
                && ((a.m_flags & COMPATIBILITY_FLAGS) == (b.m_flags & COMPATIBILITY_FLAGS));
    }

    /**
     * Computes the x range.
     */
    public static void computeXRange(ChartType type, ChartSeries series, DoubleRange result) {
        ChartPointCollection points = series.getPoints();
        int pointCount = points.size();

        // find points min/max
        if (type.isIndexed()) {
            // Indexed ranges come from the point count, not from X values. Polar spans 0..n; other
            // systems span 0..n-1. An empty non-polar series gives set(0, -1), stored as [-1, 0].
            if (type.getRequiredCoordinateSystem() == CoordinateSystem.Polar) {
                result.set(0, pointCount);
            } else {
                result.set(0, pointCount - 1);
            }
        } else if (pointCount > 0) {
            // Sentinels that any finite X replaces. If the count is zero, result is left
            // untouched.
            double maxX = -Double.MAX_VALUE;
            double minX = Double.MAX_VALUE;
            for (int i = 0; i < pointCount; ++i) {
                ChartPoint point = points.get(i);

                if (point.getX() > maxX) {
                    maxX = point.getX();
                }
                if (point.getX() < minX) {
                    minX = point.getX();
                }
            }

            // extend range if have side-by-side
            if (type.isSideBySide()) {
                // use in SideBySide mode
                DoubleRange sideBySideOffsetRange = ChartRenderArgs.getSideBySideOffset(series, type, series.resolveArea());
                minX += sideBySideOffsetRange.Minimum;
                maxX += sideBySideOffsetRange.Maximum;
            }

            result.set(minX, maxX);
        }
    }

    /** Computes the y range. */
    public static void computeYRange(ChartType type, ChartSeries series, DoubleRange result, int... yValueIndex) {
        ChartPointCollection points = series.getPoints();
        int pointCount = points.size();
        if (pointCount > 0) {
            double maxY = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;

            // Stacked types measure the cumulative value at each requested Y index, not the raw
            // value.
            if (type.isStacked()) {
                ChartArea area = series.resolveArea();

                // find points min/max
                for (int i = 0; i < points.size(); ++i) {
                    ChartPoint point = points.get(i);
                    for (int j = 0; j < yValueIndex.length; ++j) {
                        double valueY = ChartRenderArgs.getStackedValue(area, series, point, yValueIndex[j], true);

                        if (valueY > maxY) {
                            maxY = valueY;
                        }
                        if (valueY < minY) {
                            minY = valueY;
                        }
                    }
                }
            } else {
                for (int i = 0; i < pointCount; ++i) {
                    ChartPoint point = points.get(i);
                    for (int j = 0; j < yValueIndex.length; ++j) {
                        double valueY = point.getY(yValueIndex[j]);

                        if (valueY > maxY) {
                            maxY = valueY;
                        }
                        if (valueY < minY) {
                            minY = valueY;
                        }
                    }
                }
            }

            // Origin-dependent types always include the axis origin. Values 5..9 with origin 0
            // give 0..9.
            if (type.isOriginDependent()) {
                double origin = series.getYAxis().getOrigin();
                if (origin > maxY) {
                    maxY = origin;
                }
                if (origin < minY) {
                    minY = origin;
                }
            }

            // An empty series leaves result unchanged.
            result.set(minY, maxY);
        }
    }

    /**
     * Gets the first visible point index.
     *
     * @param points the points collection
     * @param min    the left boundary of the range
     * @param max    the right boundary of the range
     * @param left   scan start index
     * @param right  scan end index
     */
    protected static int getVisibleFrom(List<ChartPoint> points, double min, double max, int left, int right) {
        // Binary search that assumes X ascends within [left, right]. It returns about one index
        // before the first X at or above min, clamped to left. Example: X 0,1,2,3,4 with min 2.5
        // returns 2.
        int startIndex = left;
        int endIndex = right;

        int searchIndex = (right + left) >> 1;
        while ((endIndex - startIndex) > 1) {
            if (points.get(startIndex).getX() >= min) {
                return Math.max(left, startIndex - 1);
            }
            if (points.get(endIndex).getX() == min) {
                return Math.max(left, endIndex - 1);
            }
            if (points.get(searchIndex).getX() == min) {
                return Math.max(left, searchIndex - 1);
            }

            if (points.get(searchIndex).getX() < min) {
                startIndex = searchIndex + 1;
            } else {
                endIndex = searchIndex - 1;
            }

            searchIndex = (endIndex + startIndex) >> 1;
        }

        return Math.max(left, startIndex - 1);
    }

    /**
     * Gets the last visible point index.
     *
     * @param points the points collection
     * @param min    the left boundary of the range
     * @param max    the right boundary of the range
     * @param left   scan start index
     * @param right  scan end index
     */
    protected static int getVisibleTo(List<ChartPoint> points, double min, double max, int left, int right) {
        // Mirror of getVisibleFrom. It returns about one index past the last X at or below max,
        // clamped to right. Example: X 0,1,2,3,4 with max 1.5 returns 2.
        int searchIndex = right + left >> 1;
        int endIndex = right;
        int startIndex = left;
        while (endIndex - startIndex > 1) {
            if (points.get(startIndex).getX() == max) {
                return Math.min(right, startIndex + 1);
            }
            // Once the current end already lies within max, the search stops there.
            if (points.get(endIndex).getX() <= max) {
                return Math.min(right, endIndex + 1);
            }
            if (points.get(searchIndex).getX() == max) {
                return Math.min(right, searchIndex + 1);
            }

            if (points.get(searchIndex).getX() < max) {
                startIndex = searchIndex + 1;
            } else {
                endIndex = searchIndex - 1;
            }

            searchIndex = endIndex + startIndex >> 1;
        }

        return Math.min(right, endIndex + 1);
    }

}
