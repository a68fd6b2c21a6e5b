package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * Draws a text box near the point pinned by the annotation position, optionally over a background
 * drawable and joined to that point by a connector line. The box is laid out again on every draw,
 * so setter changes show on the next frame.
 */
public class ChartTextAnnotation extends ChartAnnotation {
    /** The computed anchor point. */
    private final PointF anchorPoint = new PointF();

    /** The horizontal alignment. */
    private Alignment horizontalAlignment = null;
    /** The vertical alignment. */
    private Alignment verticalAlignment = null;

    /** The text paint. */
    private TextPaint textPaint = new TextPaint();
    /** The connector painter. */
    private Paint connectorPaint = new Paint();

    /** The text of the annotation. */
    private String text;
    /** The background drawable for annotation. */
    private Drawable background;

    /** Indicates that connector is drawn. */
    private boolean drawConnector = true;
    /** Determines if smart positioning is applied. */
    private boolean smartPositioning = true;

    /**
     * Initializes a new instance of the {@link ChartTextAnnotation} class.
     * 
     * @param drawable
     *            The background drawable.
     * @param text
     *            The text to display in annotation.
     * @param description
     *            The description of annotation
     * @param hAlign
     *            The horizontal alignment.
     * @param vAlign
     *            The vertical alignment.
     */
    public ChartTextAnnotation(final Drawable drawable, final String text, final String description, final Alignment hAlign,
        final Alignment vAlign) {
        // save arguments
        this.background = drawable;
        this.text = text;
        this.m_description = description;
        this.horizontalAlignment = hAlign;
        this.verticalAlignment = vAlign;

        // initialize default painters
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(0xffffffff);
        this.connectorPaint.setColor(0xffffffff);
        this.connectorPaint.setStrokeWidth(1);
    }

    /**
     * Initializes a new instance of the {@link ChartTextAnnotation} class.
     *
     * @param drawable
     *            The background drawable.
     * @param text
     *            The text to display in annotation.
     * @param description
     *            The description of annotation
     */
    public ChartTextAnnotation(final Drawable drawable, final String text, final String description) {
        this(drawable, text, description, Alignment.Center, Alignment.Center);
    }

    /**
     * Initializes a new instance of the {@link ChartTextAnnotation} class.
     * 
     * @param drawable
     *            The background drawable.
     * @param text
     *            The text to display in annotation.
     */
    public ChartTextAnnotation(final Drawable drawable, final String text) {
        this(drawable, text, "");
    }

    /**
     * Initializes a new instance of the {@link ChartTextAnnotation} class.
     * 
     * @param text
     *            The text to display in annotation.
     * @param description
     *            The description of annotation
     */
    public ChartTextAnnotation(final String text, final String description) {
        this((Drawable) null, text, description);
    }

    /**
     * Convenience constructor: no background, empty description, centred on both axes.
     */
    public ChartTextAnnotation(final String text) {
        this(text, "");
    }

    /**
     * Places a width by height box relative to the anchor. Near puts it before the anchor (left or
     * above) with a gap of offset, Far puts it after with the same gap, and Center centres it and
     * ignores offset. Example: anchor x 100, width 40, offset 5 gives left 55 for Near, 80 for
     * Center, 105 for Far. Alignments must not be null, since a switch on a null enum throws
     * NullPointerException.
     */
    private static void positionRect(final PointF anchor, final Alignment hAlign, final Alignment vAlign, final int width, final int height,
        final int offset, final Rect rect) {
        // Integer halving: an odd width of 41 gives 20, so a centred box reaches one pixel further
        // right of the anchor than left.
        final int halfWidth = width / 2;
        final int halfHeight = height / 2;

        switch (hAlign) {
            case Near:
                rect.left = (int) (anchor.x - width - offset);
                break;
            case Center:
                rect.left = (int) (anchor.x - halfWidth);
                break;
            case Far:
                rect.left = (int) (anchor.x + offset);
                break;
			default:
				break;
        }

        switch (vAlign) {
            case Near:
                rect.top = (int) (anchor.y - height - offset);
                break;
            case Center:
                rect.top = (int) (anchor.y - halfHeight);
                break;
            case Far:
                rect.top = (int) (anchor.y + offset);
                break;
			default:
				break;
        }

        // Right and bottom are derived last, so the first layout and any smart re-layout both give
        // a box of exactly width by height.
        rect.bottom = rect.top + height;
        rect.right = rect.left + width;
    }

    public void setAlignment(final Alignment hAlign, final Alignment vAlign) {
        this.setHorizontalAlignment(hAlign);
        this.setVerticalAlignment(vAlign);
    }

    public Alignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(final Alignment value) {
        this.verticalAlignment = value;
    }

    public Alignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(final Alignment value) {
        this.horizontalAlignment = value;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public void setTextColor(final int value) {
        if (this.textPaint.getColor() != value) {
            this.textPaint.setColor(value);
        }
    }

    public Paint getConnectorPaint() {
        return this.connectorPaint;
    }

    public boolean getDrawConnector() {
        return this.drawConnector;
    }

    public void setDrawConnector(final boolean value) {
        if (this.drawConnector != value) {
            this.drawConnector = value;
        }
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String value) {
        this.text = value;
    }

    public Drawable getBackground() {
        return this.background;
    }

    public void setBackground(final Drawable value) {
        if (this.background != value) {
            this.background = value;
        }
    }

    public boolean getSmartPositioning() {
        return this.smartPositioning;
    }

    public void setSmartPositioning(final boolean value) {
        if (this.smartPositioning != value) {
            this.smartPositioning = value;
        }
    }

    @Override
    public void draw(final Canvas canvas, final ChartEngine chart) {
        // The anchor is recomputed into the shared anchorPoint on every draw; layout, flipping and
        // the connector all read it.
        getPosition().getPin(chart, this.anchorPoint);

        final Rect clipBounds = chart.getBounds();
        final Rect positionRect = new Rect();

        final Rect padding = new Rect();
        // we add offset and background padding as offset from anchor point
        final int offset = this.m_offset;

        // measure text and final box
		final int textWidth = (int) Math.ceil(this.textPaint.measureText(text));
		// Height comes from the text size, not from measured glyph bounds, so every string at the
		// same size gets the same box height.
		final int textHeight = (int) Math.ceil(this.textPaint.getTextSize());
        int width;
        int height;
        if (null != this.background) {
            this.background.getPadding(padding);
            // With a background the box keeps the drawable's padding around the text and never
            // shrinks below the drawable's minimum size.
            width = Math.max(padding.left + textWidth + padding.right, background.getMinimumWidth());
            height = Math.max(padding.top + textHeight + padding.bottom, background.getMinimumHeight());
        } else {
            width = textWidth;
            height = textHeight;
        }

        // layout box
        positionRect(this.anchorPoint, this.horizontalAlignment, this.verticalAlignment, width, height, offset, positionRect);

        // determine if text body will be drawn out of bounds. If that happens - move it automatically. This code allows
        // a bit 'smarter' annotation position mechanism.
        if (this.smartPositioning) {
            // A side is flipped only when the anchor lies in the half of the chart bounds next to
            // the overflowed edge; the box then moves to the opposite side of the anchor.
            final int clipCenterX = clipBounds.centerX();
            final int clipCenterY = clipBounds.centerY();
            Alignment hAlign = this.horizontalAlignment;

            if (this.anchorPoint.x < clipCenterX && positionRect.left < clipBounds.left) {
                hAlign = Alignment.Far;
                positionRect(anchorPoint, hAlign, verticalAlignment, width, height, offset, positionRect);
            } else if (this.anchorPoint.x > clipCenterX && positionRect.right > clipBounds.right) {
                hAlign = Alignment.Near;
                positionRect(anchorPoint, hAlign, verticalAlignment, width, height, offset, positionRect);
            }

            if (this.anchorPoint.y < clipCenterY && positionRect.top < clipBounds.top) {
                positionRect(anchorPoint, hAlign, Alignment.Far, width, height, offset, positionRect);
            } else if (this.anchorPoint.y > clipCenterY && positionRect.bottom > clipBounds.bottom) {
                positionRect(anchorPoint, hAlign, Alignment.Near, width, height, offset, positionRect);
            }
        }

        // draw connector line
        if (this.drawConnector) {
            // final point for connector line
            float pinX = positionRect.centerX();
            float pinY = positionRect.centerY();

            // The connector ends on the box edge facing the anchor. On an axis where the box spans
            // the anchor it ends at the box centre instead.
            if (positionRect.right < this.anchorPoint.x) {
                pinX = positionRect.right;
            } else if (positionRect.left > anchorPoint.x) {
                pinX = positionRect.left;
            }

            if (positionRect.bottom < this.anchorPoint.y) {
                pinY = positionRect.bottom;
            } else if (positionRect.top > anchorPoint.y) {
                pinY = positionRect.top;
            }

            // Drawn before the background so the box covers the end of the line.
            canvas.drawLine(this.anchorPoint.x, this.anchorPoint.y, pinX, pinY, this.connectorPaint);
        }

        // draw background
        if (null != this.background) {
            this.background.setBounds(positionRect);
            this.background.draw(canvas);
        }

		// Centre of the area inside the background padding; the padding stays all zero without a
		// background.
		final int x = (positionRect.left + padding.left + positionRect.right - padding.right) / 2;
		final int y = (positionRect.top + padding.top + positionRect.bottom - padding.bottom) / 2;
        // drawText takes a baseline, so half the text height is added and the descent subtracted
        // to centre the glyphs. Example: centre y 100, text size 20, descent 5 gives baseline 105.
        canvas.drawText(this.text, x - (textWidth / 2), y + (textHeight / 2) - this.textPaint.descent(), textPaint);
    }
}
