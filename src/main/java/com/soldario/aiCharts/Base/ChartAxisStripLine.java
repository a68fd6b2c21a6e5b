package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Represents a strip line.
 */
public final class ChartAxisStripLine {
	/**
	 * NaN start and end mean the axis's visible minimum and maximum are used when drawing.
	 */
	private double start = Double.NaN;
	private double end = Double.NaN;
	/**
	 * Infinite width makes one strip span from the start to the end, e.g. start 0 and end 10 give
	 * width 10.
	 */
	private double width = Double.POSITIVE_INFINITY;
	/**
	 * A period of 0 draws the strip once. Otherwise it repeats every period units until it reaches
	 * the end.
	 */
	private double period = 0;
	private Drawable background = null;
	private Paint paint = new Paint();
	private String text = null;
	private Alignment horizontalAlignment = Alignment.Center;
	private Alignment verticalAlignment = Alignment.Center;
	private Paint textPaint = new Paint();

	
	/**
	 * Initializes a new <i>ChartAxisStripLine</i>.
	 */
	public ChartAxisStripLine() {
		// Default fill is white at alpha 100 of 255, so the plot stays visible under the strip.
		paint.setColor(Color.argb(100, 255, 255, 255));
		paint.setAntiAlias(true);
	}

	/**
	 * Initializes a new <i>ChartAxisStripLine</i>.
	 * 
	 * @param width
	 *            the width of the <i>ChartAxisStripLine</i>.
	 * @param period
	 *            the period.
	 */
	public ChartAxisStripLine(final double width, final double period) {
		// Chained first so the paint defaults are set before width and period are applied.
		this();

		this.width = width;
		this.period = period;
	}

	/**
	 * Gets or sets the starting coordinate of the <i>ChartAxisStripLine</i>.
	 *
	 * @return the start.
	 */
	public final double getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public final void setStart(final double start) {
		this.start = start;
	}

	/**
	 * Gets or sets the ending coordinate of the <i>ChartAxisStripLine</i>.
	 *
	 * @return the end.
	 */
	public final double getEnd() {
		return end;
	}

	/**
	 * @param end the end to set
	 */
	public final void setEnd(final double end) {
		this.end = end;
	}

	/**
	 * Gets or sets the width of the <i>ChartAxisStripLine</i>.
	 *
	 * @return the width.
	 */
	public final double getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public final void setWidth(final double width) {
		this.width = width;
	}

	/**
	 * Gets or sets the period.
	 * 
	 * @return the period.
	 */
	public final double getPeriod() {
		return period;
	}

	/**
	 * @param period
	 *            the period to set.
	 */
	public final void setPeriod(final double period) {
		this.period = period;
	}

	/**
	 * Gets or sets the color of the <i>ChartAxisStripLine</i>.
	 *
	 * @return the color.
	 */
	public final int getColor() {
		return paint.getColor();
	}

	/**
	 * @param color the color to set
	 */
	public final void setColor(final int color) {
		this.paint.setColor(color);
	}

	/**
	 * Gets or sets the background of the <i>ChartAxisStripLine</i>.
	 *
	 * @return the background.
	 */
	public final Drawable getBackground() {
		return background;
	}

	/**
	 * @param value
	 *            The background value to set.
	 */
	public final void setBackground(final Drawable value) {
		background = value;
	}

	/**
	 * Gets or sets the text value of the <i>ChartAxisStripLine</i> object.
	 *
	 * @param value
	 *            The text value to set.
	 */
	public final void setText(final String value) {
		this.text = value;
	}

	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Gets or sets the style of the text strip cell into which content is
	 * placed.
	 *
	 * @return the textPaint
	 */
	public final Paint getTextPaint() {
		return textPaint;
	}

	/**
	 * Sets the alignment for the content of the strip.
	 * 
	 * @param horizontal
	 *            the value of the horizontal alignment.
	 * @param vertical
	 *            the value of the vertical alignment.
	 */
	public final void setAlignment(final Alignment horizontal, final Alignment vertical) {
		setHorizontalAlignment(horizontal);
		setVerticalAlignment(vertical);
	}

	/**
	 * Gets or sets the vertical alignment of the <i>ChartAxisStripLine</i>.
	 * 
	 * @param value
	 *            The verticalAlignment value to set.
	 */
	public final void setVerticalAlignment(final Alignment value) {
		if (verticalAlignment != value) {
			verticalAlignment = value;
		}
	}

	/**
	 * @return the verticalAlignment
	 */
	public final Alignment getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Gets or sets the horizontal alignment of the <i>ChartAxisStripLine</i>.
	 * 
	 * @param value
	 *            The horizontalAlignment value to set.
	 */
	public final void setHorizontalAlignment(final Alignment value) {
		if (horizontalAlignment != value) {
			horizontalAlignment = value;
		}
	}

	/**
	 * @return the horizontalAlignment
	 */
	public final Alignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	/**
	 * Draws the strip line along the axis.
	 * 
	 * @param canvas
	 *            the canvas to draw into.
	 * @param bounds
	 *            rectangle restriction for drawing the strip line.
	 * @param axis
	 *            the axis related to the strip line.
	 */
	protected final void draw(final Canvas canvas, final Rect bounds, final ChartAxis axis) {
		final Rect padding = new Rect();
		final Rect textSize = new Rect();
		final RectF rect = new RectF(bounds);
		final ChartAxisScale scale = axis.getScale();
		final boolean isVertical = axis.getPosition().IsVertical;
		final boolean hasText = !TextUtils.isEmpty(this.text);
		// Not final, because each repetition advances it by the period.
		double tempStart = Double.isNaN(start) ? scale.getVisibleMinimum() : start;
		final double tempEnd = Double.isNaN(end) ? scale.getVisibleMaximum() : end;
		final double tempWidth = Double.isInfinite(width) ? tempEnd - tempStart : width;

		if (hasText) {
			this.textPaint.getTextBounds(this.text, 0, this.text.length(), textSize);
		}

		// Only the start of each strip is compared with the end, so the last strip can extend past
		// tempEnd. If the start is already at or past the end, nothing is drawn.
		while (tempStart < tempEnd) {
			// Coefficients are fractions of the axis length for the strip's two edges.
			final double r1 = scale.valueToCoefficient(tempStart);
			final double r2 = scale.valueToCoefficient(tempStart + tempWidth);

			// Reset every pass, because the previous pass shrank the rect for padding and text.
			rect.set(bounds);
			if (isVertical) {
				if (axis.isInverted()) {
					rect.top = (float) (bounds.top + r1 * bounds.height());
					rect.bottom = (float) (bounds.top + r2 * bounds.height());
				} else {
					// Vertical axes grow upward. With bounds from 0 to 200 and coefficients 0.25
					// and 0.5, the strip runs from 150 up to 100.
					rect.bottom = (float) (bounds.bottom - r1 * bounds.height());
					rect.top = (float) (bounds.bottom - r2 * bounds.height());
				}
			} else {
				if (axis.isInverted()) {
					// Inverted horizontal axes are measured from the right edge.
					rect.right = (float) (bounds.right - r1 * bounds.width());
					rect.left = (float) (bounds.right - r2 * bounds.width());
				} else { // traditional chart 'X'
					rect.left = (float) (bounds.left + r1 * bounds.width());
					rect.right = (float) (bounds.left + r2 * bounds.width());
				}
			}

			if (null == this.background) {
				canvas.drawRect(rect, this.paint);
			} else {
				// The rounded rect gives the drawable its bounds, then the same Rect is reused to
				// receive its padding.
				rect.round(padding);
				this.background.setBounds(padding);
				this.background.draw(canvas);
				this.background.getPadding(padding);

				// Shrinks the content area so text sits inside the drawable's padding.
				rect.left += padding.left;
				rect.top += padding.top;
				rect.right -= padding.right;
				rect.bottom -= padding.bottom;
			}

			if (hasText) {
				// Writes the aligned text box back into rect.
				ChartAreaLayout.place(rect, textSize.width(), textSize.height(), horizontalAlignment, this.verticalAlignment, rect);
				// The baseline is drawn at the box bottom, so descenders may fall below it.
				canvas.drawText(this.text, rect.left, rect.bottom, this.textPaint);
			}

			if (this.period == 0) {
				break;
			}

			tempStart += this.period;
		}
	}
}
