package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * Implements drawing of the images or drawables.
 */
public class ChartDrawableAnnotation extends ChartAnnotation
{
    /** annotation bound vertical alignment to pin. */
    private Alignment verticalAlignment = Alignment.Center;
    /** annotation bound horizontal alignment to pin. */
    private Alignment horizontalAlignment = Alignment.Center;
    /** reference pin to draw drawable at. */
    private final PointF pin = new PointF();

    /** drawable to be shown at position. */
    private Drawable drawable;

    /**
     * Initializes a new instance of the {@link ChartDrawableAnnotation} class.
     *
     * @param drawable    source for annotation.
     * @param description description of item;
     */
    public ChartDrawableAnnotation(Drawable drawable, String description)
    {
        // The description is assigned before the null check, but the exception still aborts
        // construction.
        m_description = description;
        if (drawable == null)
        {
            // Rejected here so that draw can use the drawable without checks.
            throw new NullPointerException("Drawable cannot be null");
        }

        this.drawable = drawable;
    }

    /**
     * Initializes a new instance of the {@link ChartDrawableAnnotation} class.
     *
     * @param drawable source for annotation.
     */
    public ChartDrawableAnnotation(Drawable drawable)
    {
        this(drawable, null);
    }

    /**
     * Sets the alignment.
     * <p/>
     *
     * @param horizontalValue The horizontal value.
     * @param verticalValue   The vertical value.
     */
    public void setAlignment(Alignment horizontalValue, Alignment verticalValue)
    {
        setHorizontalAlignment(horizontalValue);
        setVerticalAlignment(verticalValue);
    }

    /**
     * Sets the vertical alignment.
     * <p/>
     *
     * @param value The value.
     */
    public void setVerticalAlignment(Alignment value)
    {
        if (verticalAlignment != value)
        {
            verticalAlignment = value;
        }
    }

    /**
     * Gets the vertical alignment.
     * <p/>
     *
     * @return Returns the value.
     */
    public Alignment getVerticalAlignment()
    {
        return verticalAlignment;
    }

    /**
     * Sets the horizontal alignment.
     * <p/>
     *
     * @param value The value.
     */
    public void setHorizontalAlignment(Alignment value)
    {
        if (horizontalAlignment != value)
        {
            horizontalAlignment = value;
        }
    }

    /**
     * Gets the horizontal alignment.
     * <p/>
     *
     * @return Returns the value.
     */
    public Alignment getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    /**
     * Gets the drawable.
     * <p/>
     *
     * @return Returns the drawable.
     */
    public Drawable getDrawable()
    {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, ChartEngine chart)
    {
        // pin is reused across draws. getPin may leave it unchanged, in which case the previous
        // position is drawn again.
        getPosition().getPin(chart, pin);

        int x = (int) pin.x;
        int y = (int) pin.y;

        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        // Near puts the right edge on the pin, Center centers on it, and any other value puts the
        // left edge on it. Example: pin x 100, width 40 gives 60..100, 80..120 or 100..140.
        switch (horizontalAlignment)
        {
            case Near:
                x -= width;
                break;
            case Center:
                x -= width / 2;
                break;
            default:
                break;
        }

        switch (verticalAlignment)
        {
            // Near puts the drawable above the pin, since screen Y grows downward.
            case Near:
                y -= height;
                break;
            case Center:
                y -= height / 2;
                break;
            default:
                break;
        }

        // Bounds are set on every draw because the pin can move between draws.
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
    }
}
