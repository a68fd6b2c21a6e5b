package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.Alignment;

import java.util.HashMap;

/**
 * Style of a series or of a single point. Every value is a {@link ChartCustomAttribute}: a value
 * not set here comes from the parent (a point's series), else from the attribute's default.
 */
public abstract class ChartPointAttributes extends XmlElement {
    private static final ChartCustomAttribute<Integer> BACK_COLOR = register("backcolor", Integer.class, null);
    private static final ChartCustomAttribute<Drawable> BACK_DRAWABLE = register("background", Drawable.class, null);
    private static final ChartCustomAttribute<Boolean> BACK_FILTER = register("backfilter", Boolean.class, false);
    private static final ChartCustomAttribute<Integer> BORDER_COLOR = register("bordercolor", Integer.class, 0);
    private static final ChartCustomAttribute<Integer> LINE_WIDTH = register("linewidth", Integer.class, 1);
    private static final ChartCustomAttribute<PathEffect> PATH_EFFECT = register("patheffect", PathEffect.class, null);
    private static final ChartCustomAttribute<Boolean> SHOW_LABEL = register("showlabel", Boolean.class, false);
    private static final ChartCustomAttribute<String> LABEL = register("label", String.class, null);
    private static final ChartCustomAttribute<Alignment> LABEL_HALIGN = register("label_halign", Alignment.class,
            Alignment.Center);
    private static final ChartCustomAttribute<Alignment> LABEL_VALIGN = register("label_valign", Alignment.class,
            Alignment.Near);
    private static final ChartCustomAttribute<Drawable> LABEL_BACKGROUND = register("label_background", Drawable.class,
            null);
    private static final ChartCustomAttribute<Integer> LABEL_PADDING = register("label_padding", Integer.class, 2);
    private static final ChartCustomAttribute<Float> LABEL_ANGLE = register("label_angle", Float.class, 0f);
    private static final ChartCustomAttribute<Paint> TEXT_PAINT = register("textpaint", Paint.class, null);
    private static final ChartCustomAttribute<Drawable> MARKER = register("marker", Drawable.class, null);
    private static final ChartCustomAttribute<Point> MARKER_SIZE = register("marker_size", Point.class, null);

    /** Text paint of labels that have none of their own. */
    private static final Paint DEFAULT_TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        DEFAULT_TEXT_PAINT.setColor(Color.WHITE);
    }

    /** Values set on this element; created on the first set, so plain points stay small. */
    private HashMap<ChartCustomAttribute<?>, Object> m_values = null;
    private ChartEngine m_chart = null;

    private static <T> ChartCustomAttribute<T> register(final String name, final Class<T> type, final T defaultValue) {
        return ChartCustomAttribute.register(name, ChartPointAttributes.class, type, defaultValue);
    }

    /**
     * Gets the element values are inherited from.
     *
     * @return the parent, or null.
     */
    ChartPointAttributes getParentAttributes() {
        return null;
    }

    /**
     * Gets the value of an attribute: the one set here, else the parent's, else the default.
     *
     * @param attribute the attribute.
     * @return the value.
     */
    public final <T> T getAttribute(final ChartCustomAttribute<T> attribute) {
        for (ChartPointAttributes item = this; null != item; item = item.getParentAttributes()) {
            if (null != item.m_values && item.m_values.containsKey(attribute)) {
                return attribute.Type.cast(item.m_values.get(attribute));
            }
        }
        return attribute.DefaultValue;
    }

    /**
     * Sets the value of an attribute on this element.
     *
     * @param attribute the attribute.
     * @param value     the value, or null to inherit again.
     */
    public final <T> void setAttribute(final ChartCustomAttribute<T> attribute, final T value) {
        final Object old = (null == m_values) ? null : m_values.get(attribute);
        if (MathUtils.areEqual(old, value)) {
            return;
        }

        if (null == value) {
            m_values.remove(attribute);
        } else {
            if (null == m_values) {
                m_values = new HashMap<ChartCustomAttribute<?>, Object>(4);
            }
            m_values.put(attribute, value);
        }

        onChanged(attribute.index, old, value);
    }

    /**
     * Called after an attribute value changed.
     *
     * @param flags the index of the changed attribute.
     * @param old   the previous value.
     * @param value the new value.
     */
    protected void onChanged(final int flags, final Object old, final Object value) {
        // nothing to update here; series and points refresh their chart
    }

    /**
     * Links this element to a chart.
     *
     * @param chart the chart, or null when detached.
     */
    protected void setChart(final ChartEngine chart) {
        m_chart = chart;
    }

    @Override
    protected ChartEngine getChart() {
        return m_chart;
    }

    /**
     * Gets the back color set on this element itself.
     *
     * @return the color, or null.
     */
    protected Integer getLocalBackColor() {
        return (null == m_values) ? null : (Integer) m_values.get(BACK_COLOR);
    }

    /**
     * Gets the back color (fill color; for lines the line color).
     *
     * @return the local color, else the parent's, else opaque black.
     */
    public final int getBackColor() {
        final Integer color = getLocalBackColor();
        if (null != color) {
            return color;
        }
        final ChartPointAttributes parent = getParentAttributes();
        return (null == parent) ? Color.BLACK : parent.getBackColor();
    }

    /**
     * Sets the back color.
     *
     * @param color the ARGB color, or null to inherit.
     */
    public final void setBackColor(final Integer color) {
        setAttribute(BACK_COLOR, color);
    }

    /** @return the drawable filling shapes instead of the back color, or null. */
    public final Drawable getBackDrawable() {
        return getAttribute(BACK_DRAWABLE);
    }

    /** @param drawable the drawable filling shapes instead of the back color, or null. */
    public final void setBackDrawable(final Drawable drawable) {
        setAttribute(BACK_DRAWABLE, drawable);
    }

    /** @return true if the back drawable is tinted with the back color. */
    public final boolean isBackFilterEnabled() {
        return getAttribute(BACK_FILTER);
    }

    /** @return the border color, 0 for no border. */
    public final int getBorderColor() {
        return getAttribute(BORDER_COLOR);
    }

    /** @return the line and border width in pixels. */
    public final int getLineWidth() {
        return getAttribute(LINE_WIDTH);
    }

    /** @param width the line and border width in pixels. */
    public final void setLineWidth(final int width) {
        setAttribute(LINE_WIDTH, width);
    }

    /** @return the path effect of lines and borders (e.g. dashes), or null. */
    public final PathEffect getPathEffect() {
        return getAttribute(PATH_EFFECT);
    }

    /** @return true if value labels are drawn. */
    public final boolean getShowLabel() {
        return getAttribute(SHOW_LABEL);
    }

    /** @param show true to draw value labels. */
    public final void setShowLabel(final boolean show) {
        setAttribute(SHOW_LABEL, show);
    }

    /** @return the label text set, or null for the formatted value. */
    final String getLabel() {
        return getAttribute(LABEL);
    }

    /** @return the horizontal label placement relative to the point. */
    public final Alignment getHLabelAlignment() {
        return getAttribute(LABEL_HALIGN);
    }

    /** @return the vertical label placement relative to the point. */
    public final Alignment getVLabelAlignment() {
        return getAttribute(LABEL_VALIGN);
    }

    /** @return the drawable behind labels, or null. */
    public final Drawable getLabelBackground() {
        return getAttribute(LABEL_BACKGROUND);
    }

    /** @return the padding around label text in pixels. */
    public final int getLabelPadding() {
        return getAttribute(LABEL_PADDING);
    }

    /** @return the label rotation in degrees. */
    public final float getLabelAngle() {
        return getAttribute(LABEL_ANGLE);
    }

    /** @return the paint of label text. */
    public final Paint getTextPaint() {
        final Paint paint = getAttribute(TEXT_PAINT);
        return (null == paint) ? DEFAULT_TEXT_PAINT : paint;
    }

    /** @return the drawable drawn at the point, or null. */
    public final Drawable getMarkerDrawable() {
        return getAttribute(MARKER);
    }

    /** @return the marker size, or null for the drawable's own size. */
    public final Point getMarkerSize() {
        return getAttribute(MARKER_SIZE);
    }

    /**
     * Reads a style attribute from chart XML. Colors may be written as "#rrggbb", drawables as
     * resource references; other values by their text (e.g. "true", "Near").
     */
    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        final ChartCustomAttribute<?> attribute = ChartCustomAttribute.findAttribute(name);
        if (null != attribute) {
            inflateAttribute(attribute, res, index, attrs);
        } else {
            super.inflateAttributes(res, name, index, attrs);
        }
    }

    private <T> void inflateAttribute(final ChartCustomAttribute<T> attribute, final Resources res, final int index,
            final AttributeSet attrs) {
        final Object value;
        if (attribute.Type == Integer.class) {
            value = attrs.getAttributeIntValue(index, 0);
        } else if (attribute.Type == Drawable.class) {
            final int resId = attrs.getAttributeResourceValue(index, 0);
            value = (0 == resId || null == res) ? null : res.getDrawable(resId);
        } else {
            value = attribute.parse(attrs.getAttributeValue(index));
        }
        setAttribute(attribute, attribute.Type.cast(value));
    }
}
