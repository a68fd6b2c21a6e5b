package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The ChartTitle class.<br/>
 * Presents titles of the chart. Could be docked in any side (left, top, etc).
 */
public final class ChartTitle extends ChartLayoutElement {
	private ChartLayoutElement.Alignment horizontalAlign = ChartLayoutElement.Alignment.Near;
	private ChartLayoutElement.Alignment verticalAlign = ChartLayoutElement.Alignment.Center;
	private Drawable background;
	private Drawable icon;
	private String text;

	private final Paint textPaint = new Paint();

	/**
	 * Instantiates a new chart title.
	 */
	public ChartTitle() {
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setAntiAlias(true);
	}

	/**
	 * Instantiates a new chart title.
	 * 
	 * @param title the title
	 */
	public ChartTitle(String title) {
		this();

		this.text = title;
	}

	/**
	 * Gets the text paint.
	 * 
	 * @return the text paint
	 */
	public Paint getTextPaint() {
		return this.textPaint;
	}

	/**
	 * Set text to what do you want to be displayed by that title.
	 * 
	 * @param text the text to set
	 */
	public void setText(final String text) {
		if (!MathUtils.areEqual(this.text, text)) {
			this.text = text;

			invalidateChart(true);
		}
	}

	/**
	 * Get a text of title string.
	 * 
	 * @return string of text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Sets an image/drawable which is drawn next to the title text. Title measures the image and places it according to alignment.
	 * 
	 * @param drawable the new drawable
	 */
	public void setDrawable(final Drawable drawable) {
		if (this.icon != drawable) {
			this.icon = drawable;

			invalidateChart(true);
		}
	}

	/**
	 * Get the drawable that was assigned to title.
	 * 
	 * @return drawable instance
	 */
	public Drawable getDrawable() {
		return this.icon;
	}

	/**
	 * Sets the drawable for title background.<br/>
	 * The padding and minimum size of that drawable are included into the title size.
	 * 
	 * @param background the new background
	 */
	public void setBackground(final Drawable background) {
		if (this.background != background) {
			this.background = background;

			invalidateChart(true);
		}
	}

	/**
	 * Gets the background drawable.
	 * 
	 * @return the background
	 */
	public Drawable getBackground() {
		return this.background;
	}

	@Override
	public void measure(final Point context) {
		int imageWidth = 0;
		int imageHeight = 0;
		final Rect size = new Rect();

		// get the image size
		if (null != this.icon) {
			// The icon's intrinsic size is used as-is. Drawables reporting -1 (no intrinsic size)
			// feed that into the sums below.
			imageWidth = this.icon.getIntrinsicWidth();
			imageHeight = this.icon.getIntrinsicHeight();
		}

		// measure the text
		size.setEmpty();

		if (!TextUtils.isEmpty(this.text)) {
			size.right = (int)Math.ceil(this.textPaint.measureText(this.text));
			size.bottom = (int)Math.ceil(this.textPaint.getTextSize());
		}

		// include size of image
		if (null != this.icon) {
			// Non-centered icons sit beside or above the text and add to its size. Centered icons
			// overlap the text, so the larger size wins. For example, text 80 wide with a 16-wide
			// icon gives 96 for Near and 80 for Center.
			if (this.horizontalAlign != ChartLayoutElement.Alignment.Center) {
				size.right += imageWidth;
			} else {
				size.right = Math.max(imageWidth, size.right);
			}

			if (this.verticalAlign != ChartLayoutElement.Alignment.Center) {
				size.bottom += imageHeight;
			} else {
				size.bottom = Math.max(imageHeight, size.bottom);
			}
		}

		// compile a size
		if (this.m_dock.vertical) {
			this.m_measuredWidth = size.height();
			this.m_measuredHeight = size.width();

		} else {
			this.m_measuredWidth = size.width();
			this.m_measuredHeight = size.height();
		}

		// update size from background (need to show the border)
		if (null != this.background) {
			// The size rect is reused to receive the padding. The measured values were already
			// copied out above.
			this.background.getPadding(size);

			// update size with border padding
			this.m_measuredWidth += size.left + size.right;
			this.m_measuredHeight += size.top + size.bottom;

			// respect the minimum size of the background
			this.m_measuredWidth = Math.max(this.m_measuredWidth, this.background.getMinimumWidth());
			this.m_measuredHeight = Math.max(this.m_measuredHeight, this.background.getMinimumHeight());
		}

		context.set(this.m_measuredWidth, this.m_measuredHeight);
	}

	protected void draw(final Canvas canvas) {
		final Rect size = new Rect();
		int drawWidth = 0;
		int drawHeight = 0;
		this.textPaint.setAntiAlias(getChart().getAntiAlias());

		// get the image size
		if (null != this.icon) {
			drawWidth = this.icon.getIntrinsicWidth();
			drawHeight = this.icon.getIntrinsicHeight();
		}

		// draw background (if defined)
		if (null != this.background) {
			size.setEmpty();

			// The padding is turned into an inner content rect: left/top are offset from the
			// bounds, and right/bottom are pulled in from the bounds edges.
			this.background.getPadding(size);

			this.background.setBounds(this.m_bounds);
			this.background.draw(canvas);

			size.left += this.m_bounds.left;
			size.top += this.m_bounds.top;

			size.right = this.m_bounds.right - size.right;
			size.bottom = this.m_bounds.bottom - size.bottom;
		} else {
			size.set(this.m_bounds);
		}

		switch (this.m_dock) {
			case Left:
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				// Rotating -90 degrees around the bottom-left corner makes text read
				// bottom-to-top. Width and height are passed swapped to match the rotated axes.
				canvas.rotate(-90, size.left, size.bottom);
				drawContent(canvas, size.left, size.bottom, size.height(), size.width(), drawWidth, drawHeight, this.textPaint);
				canvas.restore();

				break;

			case Right:
				canvas.save(Canvas.MATRIX_SAVE_FLAG);

				// Rotating +90 degrees around the top-right corner makes text read top-to-bottom.
				canvas.rotate(90, size.right, size.top);
				drawContent(canvas, size.right, size.top, size.height(), size.width(), drawWidth, drawHeight, this.textPaint);

				canvas.restore();
				break;

			default:
				drawContent(canvas, size.left, size.top, size.width(), size.height(), drawWidth, drawHeight, this.textPaint);
				break;
		}
	}

	/**
	 * Draws the content (image + text).
	 * 
	 * @param canvas the canvas
	 * @param left the left
	 * @param top the top
	 * @param width the width
	 * @param height the height
	 * @param imageWidth the image width
	 * @param imageHeight the image height
	 * @param pen the pen
	 */
	private void drawContent(final Canvas canvas, int left, int top, final int width, final int height, final int imageWidth,
		final int imageHeight, final Paint pen) {
		int xPos = left;
		int yPos = top;

		if (null != this.icon) {
			// find the title image placement according to alignment
			switch (this.horizontalAlign) {
				case Near:
					xPos = left;
					// Only Near pushes the text start past the icon. Center and Far leave the text
					// at the content's left/top edge.
					left += imageWidth;
					break;

				case Center:
					xPos = left + (width - imageWidth) / 2;
					break;

				case Far:
					xPos = left + width - imageWidth;
					break;
			}

			switch (this.verticalAlign) {
				case Near:
					yPos = top;

					top += imageHeight;
					break;

				case Center:
					yPos = top + (height - imageHeight) / 2;
					break;

				case Far:
					yPos = top + height - imageHeight;
					break;
			}

			// draw image
			this.icon.setBounds(xPos, yPos, xPos + imageWidth, yPos + imageHeight);
			this.icon.draw(canvas);
		}

		if (!TextUtils.isEmpty(this.text)) {
			// Centers a line of textSize height, then subtracts ascent (negative) to get the
			// baseline. For example, top 0, height 40 and textSize 20 give 10 - ascent.
			final float textY = top + (height - pen.getTextSize()) / 2.0f - pen.ascent();

			canvas.drawText(this.text, left, textY, pen);
		}
	}

	@Override
	protected void inflateAttributes(Resources res, final String name, final int ix, final AttributeSet attrs) {
		if ("image".equalsIgnoreCase(name)) {
			final int resId = attrs.getAttributeResourceValue(ix, -1);

			if ((-1 != resId) && (null != res)) {
				// A value that is not a resource reference, or a missing Resources object, leaves
				// the icon unchanged.
				this.icon = res.getDrawable(resId);
			}
		} else if ("text".equalsIgnoreCase(name)) {
			this.text = attrs.getAttributeValue(ix);
		} else if ("halign".equalsIgnoreCase(name)) {
			// valueOf needs the exact enum constant name. Any other value throws
			// IllegalArgumentException.
			this.horizontalAlign = ChartLayoutElement.Alignment.valueOf(attrs.getAttributeValue(ix));
		} else if ("valign".equalsIgnoreCase(name)) {
			this.verticalAlign = ChartLayoutElement.Alignment.valueOf(attrs.getAttributeValue(ix));
		}

		// Every attribute, including the ones handled above, is also passed to the base class.
		super.inflateAttributes(res, name, ix, attrs);
	}	
}
