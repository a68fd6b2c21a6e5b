package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.soldario.aiCharts.Enums.Alignment;

import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An axis of a {@link ChartArea}: its {@link ChartAxisScale}, the labels given by its
 * {@link LabelsAdapter}, tick marks, grid lines and strip lines. The labels are laid out and drawn
 * along the side of the area's series bounds given by {@link #getPosition()}.
 */
public final class ChartAxis {
    /** Value type code of numeric axes. */
    static final int VALUE_TYPE_DOUBLE = 0;
    /** Value type code of date axes (values are milliseconds). */
    static final int VALUE_TYPE_DATE = 1;

    /** Upper bound of the labels made by {@link #DEFAULT_LABELS_ADAPTER}. */
    private static final int MAX_LABELS = 500;
    /** Minimal gap in pixels between two labels of one row. */
    private static final int LABEL_GAP = 4;

    /** Makes one label per interval of the visible range, formatted by the label format. */
    public static final LabelsAdapter DEFAULT_LABELS_ADAPTER = new LabelsAdapter() {
        @Override
        public void updateLabels(final ChartAxis axis, final List<Label> labels) {
            labels.clear();

            final ChartAxisScale scale = axis.getScale();
            // a zero or NaN interval would never reach the end of the range
            if (!(scale.getVisibleInterval() > 0)) {
                return;
            }

            final ChartAxisScale.IntervalIterator iterator = scale.createIterator();
            do {
                final double value = iterator.current();
                if (scale.contains(value)) {
                    labels.add(new Label(axis.formatLabel(value), value));
                }
            } while (iterator.next() && labels.size() < MAX_LABELS);
        }
    };

    private final ChartArea m_area;
    private final Position m_position;
    private final ChartAxisScale m_scale = new ChartAxisScale(this);
    private final ArrayList<ChartAxisStripLine> m_stripLines = new ArrayList<ChartAxisStripLine>();
    /** The labels; kept between updates, since adapters may leave them unchanged. */
    private final ArrayList<Label> m_labels = new ArrayList<Label>();
    private final Rect m_bounds = new Rect();

    private final Paint m_labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_linePaint = new Paint();
    private final Paint m_gridLinePaint = new Paint();

    private boolean m_visible = true;
    private boolean m_gridVisible = true;
    private Format m_labelFormat = null;
    private NumberFormat m_defaultFormat = null;
    private LabelsAdapter m_labelsAdapter = DEFAULT_LABELS_ADAPTER;
    private ScaleChangeListener m_scaleChangeListener = null;
    private LabelLayoutMode m_labelLayoutMode = LabelLayoutMode.Default;
    private LabelPosition m_labelPosition = LabelPosition.Outside;
    private Alignment m_labelAlignment = Alignment.Center;
    private TickMarkMode m_tickMarkMode = TickMarkMode.Outer;
    private int m_tickMarkSize = 4;
    private int m_padding = 2;
    private int m_spacing = 2;

    /** Per label: its row, -1 if not shown. */
    private int[] m_labelRows = new int[0];
    /** Per label: start of its box along the axis, in pixels from the low end. */
    private float[] m_labelStarts = new float[0];
    private int m_rowCount = 0;
    /** Widest label (vertical axes). */
    private float m_labelWidth = 0;
    /** Space taken outside the series bounds. */
    private int m_thickness = 0;

    /** Visible range last reported to the scale change listener. */
    private double m_notifiedMinimum = Double.NaN;
    private double m_notifiedMaximum = Double.NaN;
    private double m_notifiedInterval = Double.NaN;
    private boolean m_scaleChangePending = false;

    /**
     * Side of the series bounds an axis is drawn at.
     */
    public enum Position {
        /** Left side, values grow upward. */
        Left(true),
        /** Bottom side, values grow to the right. */
        Bottom(false),
        /** Depth (3D only); not drawn. */
        Depth(false);

        /** True if the axis runs vertically. */
        public final boolean IsVertical;

        Position(final boolean vertical) {
            IsVertical = vertical;
        }
    }

    /** Kind of values of an axis. */
    public enum ValueType {
        /** Plain numbers. */
        Double,
        /** Dates, as milliseconds. */
        Date
    }

    /** How labels that would overlap are handled. */
    public enum LabelLayoutMode {
        /** One row; a label overlapping the one before is left out. */
        Default,
        /** Overlapping labels move to further rows. */
        MultiRows
    }

    /** Side of the axis line labels are drawn at. */
    public enum LabelPosition {
        /** Outside the series bounds; the space is taken from the area. */
        Outside,
        /** Inside the series bounds, over the plot. */
        Inside
    }

    /** Direction of the tick marks. */
    public enum TickMarkMode {
        /** Into the series bounds. */
        Inner,
        /** Away from the series bounds. */
        Outer
    }

    /**
     * A label: a text at a value of the axis.
     */
    public static final class Label {
        /** The text. */
        public final String Text;
        /** The axis value the label belongs to. */
        public final double Position;

        /**
         * Initializes a new label.
         *
         * @param text     the text.
         * @param position the axis value.
         */
        public Label(final String text, final double position) {
            Text = text;
            Position = position;
        }
    }

    /**
     * Supplies the labels of an axis; called on every layout of the chart.
     */
    public interface LabelsAdapter {
        /**
         * Updates the labels.
         *
         * @param axis   the axis.
         * @param labels the labels, as left by the previous call.
         */
        void updateLabels(ChartAxis axis, List<Label> labels);
    }

    /**
     * Told about scale changes: at once when a setting or the data range changes, and, when the
     * visible range has really changed, again after the chart has been drawn.
     */
    public interface ScaleChangeListener {
        /**
         * Called when the scale is about to change.
         *
         * @param chart the chart, may be null.
         * @param axis  the axis.
         */
        void onScaleChanging(ChartEngine chart, ChartAxis axis);

        /**
         * Called after the visible range of the scale changed.
         *
         * @param chart the chart, may be null.
         * @param axis  the axis.
         */
        void onScaleChanged(ChartEngine chart, ChartAxis axis);
    }

    /**
     * Initializes a new axis.
     *
     * @param area     the owning area.
     * @param position the side it is drawn at.
     */
    ChartAxis(final ChartArea area, final Position position) {
        m_area = area;
        m_position = position;
        m_labelPaint.setColor(Color.LTGRAY);
        m_titlePaint.setColor(Color.WHITE);
        m_linePaint.setColor(Color.GRAY);
        m_gridLinePaint.setColor(Color.DKGRAY);
    }

    /** @return the owning area. */
    public ChartArea getArea() {
        return m_area;
    }

    /** @return the side of the series bounds this axis is drawn at. */
    public Position getPosition() {
        return m_position;
    }

    /** @return the scale. */
    public ChartAxisScale getScale() {
        return m_scale;
    }

    /** @return the space the axis took at the last layout, outside the series bounds. */
    public Rect getBounds() {
        return m_bounds;
    }

    /** @return the value bars and columns start from. */
    public double getOrigin() {
        return 0;
    }

    /** @return true if the scale runs from the high to the low end. */
    public boolean isInverted() {
        return m_scale.isInverted();
    }

    /** @return true if the axis (line, ticks, labels) is drawn. */
    public boolean isVisible() {
        return m_visible;
    }

    /** @param visible true to draw the axis. */
    public void setVisible(final boolean visible) {
        if (m_visible != visible) {
            m_visible = visible;
            invalidate(1);
        }
    }

    /** @param visible true to draw grid lines at the labels. */
    public void setGridVisible(final boolean visible) {
        if (m_gridVisible != visible) {
            m_gridVisible = visible;
            invalidate(0);
        }
    }

    /** @return the strip lines, drawn behind the series. */
    public List<ChartAxisStripLine> getStripLines() {
        return m_stripLines;
    }

    /** @return the paint of the labels. */
    public Paint getLabelPaint() {
        return m_labelPaint;
    }

    /** @return the paint for an axis title. */
    public Paint getTitlePaint() {
        return m_titlePaint;
    }

    /** @return the paint of the axis line and the tick marks. */
    public Paint getLinePaint() {
        return m_linePaint;
    }

    /** @return the paint of the grid lines. */
    public Paint getGridLinePaint() {
        return m_gridLinePaint;
    }

    /**
     * Sets width and color of the axis line and tick marks.
     *
     * @param width the width in pixels.
     * @param color the ARGB color.
     */
    public void setLineType(final float width, final int color) {
        m_linePaint.setStrokeWidth(width);
        m_linePaint.setColor(color);
        invalidate(1);
    }

    /** @return the format of the default labels, null for plain numbers. */
    public Format getLabelFormat() {
        return m_labelFormat;
    }

    /** @param format the format of the default labels (it is given Double values), null for plain numbers. */
    public void setLabelFormat(final Format format) {
        m_labelFormat = format;
        invalidate(1);
    }

    /** @return the labels adapter. */
    public LabelsAdapter getLabelsAdapter() {
        return m_labelsAdapter;
    }

    /** @param adapter the labels adapter, null for no labels. */
    public void setLabelsAdapter(final LabelsAdapter adapter) {
        m_labelsAdapter = adapter;
        invalidate(1);
    }

    /** @return the scale change listener, or null. */
    public ScaleChangeListener getScaleChangeListener() {
        return m_scaleChangeListener;
    }

    /** @param listener the scale change listener, or null. */
    public void setScaleChangeListener(final ScaleChangeListener listener) {
        m_scaleChangeListener = listener;
    }

    /** @param mode how overlapping labels are handled. */
    public void setLabelLayoutMode(final LabelLayoutMode mode) {
        m_labelLayoutMode = mode;
        invalidate(1);
    }

    /** @param position the side of the axis line labels are drawn at. */
    public void setLabelPosition(final LabelPosition position) {
        m_labelPosition = position;
        invalidate(1);
    }

    /** @param alignment placement of a label along the axis: before (Near), on or after (Far) its value. */
    public void setLabelAlignment(final Alignment alignment) {
        m_labelAlignment = alignment;
        invalidate(1);
    }

    /** @param mode the direction of the tick marks. */
    public void setTickMarkMode(final TickMarkMode mode) {
        m_tickMarkMode = mode;
        invalidate(1);
    }

    /** @param size the tick mark length in pixels. */
    public void setTickMarkSize(final int size) {
        m_tickMarkSize = size;
        invalidate(1);
    }

    /** @param padding the space in pixels beyond the labels. */
    public void setPadding(final int padding) {
        m_padding = padding;
        invalidate(1);
    }

    /** @param spacing the space in pixels between the tick marks and the labels. */
    public void setSpacing(final int spacing) {
        m_spacing = spacing;
        invalidate(1);
    }

    /**
     * Asks the chart to draw again.
     *
     * @param flags the change flags passed to {@link ChartEngine#invalidate(int)}.
     */
    void invalidate(final int flags) {
        m_area.redraw(flags);
    }

    /** @return true if this axis carries the X values of the area's series. */
    boolean isPrimaryAxis() {
        return this == m_area.getPrimaryAxis();
    }

    /** @return true if this is the X axis of indexed series (points placed by index). */
    boolean isIndexed() {
        if (isPrimaryAxis()) {
            for (final ChartSeries series : m_area.m_visibleSeries) {
                if (series.getType().isIndexed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return {@link #VALUE_TYPE_DATE} if a series has dates as X values on this axis. */
    int getValueTypeInternal() {
        for (final ChartSeries series : m_area.m_visibleSeries) {
            if (series.m_xValueType == ValueType.Date && series.getActualXAxis() == this) {
                return VALUE_TYPE_DATE;
            }
        }
        return VALUE_TYPE_DOUBLE;
    }

    /** Called by the scale on every setting or data change. */
    void onScaleChanging() {
        if (null != m_scaleChangeListener) {
            m_scaleChangeListener.onScaleChanging(m_area.getChart(), this);
        }
        invalidate(1);
    }

    /** Called by the scale after each recalculation; notes whether the visible range changed. */
    void onScaleChanged() {
        final double min = m_scale.getVisibleMinimum();
        final double max = m_scale.getVisibleMaximum();
        final double interval = m_scale.getVisibleInterval();
        if (Double.compare(min, m_notifiedMinimum) != 0 || Double.compare(max, m_notifiedMaximum) != 0
                || Double.compare(interval, m_notifiedInterval) != 0) {
            m_notifiedMinimum = min;
            m_notifiedMaximum = max;
            m_notifiedInterval = interval;
            m_scaleChangePending = true;
        }
    }

    /** Tells the listener about a visible range change noted since the last call. */
    void fireScaleChanged() {
        if (m_scaleChangePending) {
            m_scaleChangePending = false;
            if (null != m_scaleChangeListener) {
                m_scaleChangeListener.onScaleChanged(m_area.getChart(), this);
            }
        }
    }

    /** Formats a value for a default label. */
    String formatLabel(final double value) {
        if (null != m_labelFormat) {
            return m_labelFormat.format(Double.valueOf(value));
        }
        if (null == m_defaultFormat) {
            m_defaultFormat = NumberFormat.getInstance();
        }
        return m_defaultFormat.format(value);
    }

    /**
     * Updates the labels and lays them out along the axis.
     *
     * @param length the axis length in pixels.
     * @return the space the axis needs outside the series bounds.
     */
    int measure(final int length) {
        if (null != m_labelsAdapter) {
            m_labelsAdapter.updateLabels(this, m_labels);
        } else {
            m_labels.clear();
        }

        final int count = m_labels.size();
        if (m_labelRows.length < count) {
            m_labelRows = new int[count];
            m_labelStarts = new float[count];
        }

        final boolean vertical = m_position.IsVertical;
        final float textHeight = textHeight();
        final boolean multiRows = !vertical && m_labelLayoutMode == LabelLayoutMode.MultiRows;
        final float[] rowStarts = new float[count];
        final float[] rowEnds = new float[count];
        m_rowCount = 0;
        m_labelWidth = 0;

        for (int i = 0; i < count; i++) {
            final Label label = m_labels.get(i);
            final double coefficient = m_scale.valueToCoefficient(label.Position);
            m_labelRows[i] = -1;
            if (!m_visible || !(coefficient >= -1e-9 && coefficient <= 1 + 1e-9)) {
                continue;
            }

            final float width = m_labelPaint.measureText(label.Text);
            final float size = vertical ? textHeight : width;
            final float start = (float) (coefficient * length) - alignOffset(size);

            // first row whose last label leaves room for this one
            int row = 0;
            while (row < m_rowCount && start < rowEnds[row] + LABEL_GAP && start + size + LABEL_GAP > rowStarts[row]) {
                row++;
            }
            if (row > 0 && !multiRows) {
                continue;
            }

            m_rowCount = Math.max(m_rowCount, row + 1);
            rowStarts[row] = start;
            rowEnds[row] = start + size;
            m_labelRows[i] = row;
            m_labelStarts[i] = start;
            m_labelWidth = Math.max(m_labelWidth, width);
        }

        m_thickness = 0;
        if (m_visible && m_position != Position.Depth) {
            float thickness = m_linePaint.getStrokeWidth() + outerTick() + m_padding;
            if (m_labelPosition == LabelPosition.Outside && m_rowCount > 0) {
                thickness += m_spacing + (vertical ? m_labelWidth : m_rowCount * textHeight);
            }
            m_thickness = (int) Math.ceil(thickness);
        }
        return m_thickness;
    }

    /**
     * Places the axis next to the series bounds.
     *
     * @param seriesBounds the series bounds of the area.
     */
    void layout(final Rect seriesBounds) {
        if (m_position == Position.Left) {
            m_bounds.set(seriesBounds.left - m_thickness, seriesBounds.top, seriesBounds.left, seriesBounds.bottom);
        } else if (m_position == Position.Bottom) {
            m_bounds.set(seriesBounds.left, seriesBounds.bottom, seriesBounds.right, seriesBounds.bottom + m_thickness);
        } else {
            m_bounds.setEmpty();
        }
    }

    /**
     * Draws strip lines and grid lines (behind the series).
     *
     * @param canvas       the canvas.
     * @param seriesBounds the series bounds of the area.
     */
    void drawBack(final Canvas canvas, final Rect seriesBounds) {
        for (int i = 0, size = m_stripLines.size(); i < size; i++) {
            m_stripLines.get(i).draw(canvas, seriesBounds, this);
        }

        if (m_gridVisible && m_position != Position.Depth) {
            for (int i = 0, size = m_labels.size(); i < size; i++) {
                final float pos = pixelOf(m_labels.get(i).Position, seriesBounds);
                if (!Float.isNaN(pos)) {
                    if (m_position.IsVertical) {
                        canvas.drawLine(seriesBounds.left, pos, seriesBounds.right, pos, m_gridLinePaint);
                    } else {
                        canvas.drawLine(pos, seriesBounds.top, pos, seriesBounds.bottom, m_gridLinePaint);
                    }
                }
            }
        }
    }

    /**
     * Draws axis line, tick marks and labels (over the series).
     *
     * @param canvas       the canvas.
     * @param seriesBounds the series bounds of the area.
     */
    void draw(final Canvas canvas, final Rect seriesBounds) {
        if (!m_visible || m_position == Position.Depth) {
            return;
        }

        final boolean vertical = m_position.IsVertical;
        final float line = m_linePaint.getStrokeWidth();
        final float textHeight = textHeight();
        final boolean outside = m_labelPosition == LabelPosition.Outside;
        final float innerTick = (m_tickMarkMode == TickMarkMode.Inner) ? m_tickMarkSize : 0;
        // distance of the first label row from the axis line, outward for outside labels
        final float labelOffset = (outside ? line + outerTick() : innerTick) + m_spacing;

        if (vertical) {
            canvas.drawLine(seriesBounds.left, seriesBounds.top, seriesBounds.left, seriesBounds.bottom, m_linePaint);
        } else {
            canvas.drawLine(seriesBounds.left, seriesBounds.bottom, seriesBounds.right, seriesBounds.bottom, m_linePaint);
        }

        for (int i = 0, size = m_labels.size(); i < size; i++) {
            final Label label = m_labels.get(i);
            final float pos = pixelOf(label.Position, seriesBounds);
            if (Float.isNaN(pos)) {
                continue;
            }

            // tick mark: inner ticks point into the series bounds
            if (vertical) {
                canvas.drawLine(seriesBounds.left - outerTick(), pos, seriesBounds.left + innerTick, pos, m_linePaint);
            } else {
                canvas.drawLine(pos, seriesBounds.bottom - innerTick, pos, seriesBounds.bottom + outerTick(), m_linePaint);
            }

            final int row = (i < m_labelRows.length) ? m_labelRows[i] : -1;
            if (row < 0) {
                continue;
            }

            final float width = m_labelPaint.measureText(label.Text);
            final float left;
            final float baseline;
            if (vertical) {
                left = outside ? seriesBounds.left - labelOffset - width : seriesBounds.left + labelOffset;
                baseline = seriesBounds.bottom - m_labelStarts[i] - textHeight - m_labelPaint.ascent();
            } else {
                left = seriesBounds.left + m_labelStarts[i];
                baseline = outside ? seriesBounds.bottom + labelOffset + row * textHeight - m_labelPaint.ascent()
                        : seriesBounds.bottom - labelOffset - row * textHeight - m_labelPaint.descent();
            }
            canvas.drawText(label.Text, textX(left, width), baseline, m_labelPaint);
        }
    }

    /** Pixel position of a value along the axis, NaN if outside the visible range. */
    private float pixelOf(final double value, final Rect seriesBounds) {
        final double coefficient = m_scale.valueToCoefficient(value);
        if (!(coefficient >= -1e-9 && coefficient <= 1 + 1e-9)) {
            return Float.NaN;
        }
        return m_position.IsVertical ? (float) (seriesBounds.bottom - coefficient * seriesBounds.height())
                : (float) (seriesBounds.left + coefficient * seriesBounds.width());
    }

    /** Shift of a label box of the given size before its value, by the label alignment. */
    private float alignOffset(final float size) {
        switch (m_labelAlignment) {
            case Near:
                return size;
            case Far:
                return 0;
            default:
                return size / 2;
        }
    }

    /** The x to pass to drawText so the text starts at left, whatever the paint's alignment. */
    private float textX(final float left, final float width) {
        switch (m_labelPaint.getTextAlign()) {
            case CENTER:
                return left + width / 2;
            case RIGHT:
                return left + width;
            default:
                return left;
        }
    }

    private float textHeight() {
        return m_labelPaint.descent() - m_labelPaint.ascent();
    }

    private int outerTick() {
        return (m_tickMarkMode == TickMarkMode.Outer) ? m_tickMarkSize : 0;
    }
}
