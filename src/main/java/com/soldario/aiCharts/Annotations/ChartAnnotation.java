package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;

import com.soldario.aiCharts.Base.ChartEngine;

/**
 * Base class for all annotations.
 */
public abstract class ChartAnnotation
{
    /** Annotation offset. */
    protected int m_offset;
    /** Annotation description. */
    protected String m_description;
    /** Reference on position. */
    private ChartAnnotationPosition position;

    /**
     * Sets the offset value for annotation.
     * <p/>
     *
     * @param value The offset value.
     */
    public void setOffset(int value)
    {
        if (m_offset != value)
        {
            m_offset = value;
        }
    }

    /**
     * Gets the offset of annotation.
     *
     * @return Returns the offset value.
     */
    public int getOffset()
    {
        return m_offset;
    }

    /**
     * Gets the position.
     * <p/>
     *
     * @return Returns the value.
     */
    public ChartAnnotationPosition getPosition()
    {
        return position;
    }

    /**
     * Sets the position.
     * <p/>
     *
     * @param value The position to set.
     */
    public void setPosition(ChartAnnotationPosition value)
    {
        // value must not be null, because equals is called on it. ChartDrawableAnnotation.draw
        // dereferences the position, so it must be set before drawing.
        if (!value.equals(this.position))
        {
            this.position = value;
        }
    }

    /**
     * Sets the description of the annotation.
     * <p/>
     *
     * @param value The description to be used for annotation.
     */
    public void setDescription(String value)
    {
        // A null-safe comparison, so null is an accepted description.
        if (m_description == null ? value != null : !m_description.equals(value))
        {
            m_description = value;
        }
    }

    /**
     * Gets the description of annotation.
     * <p/>
     *
     * @return Returns the description.
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * Draws annotation on to specified canvas.
     * <p/>
     *
     * @param canvas specified {@link Canvas}
     * @param chart  instance of {@link ChartEngine}.
     */
    public abstract void draw(Canvas canvas, ChartEngine chart);
}
