package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Base class for the all layoutable elements in the chart.
 */
public abstract class ChartLayoutElement extends XmlElement implements ILayout.IElement {
	/**
	 * Final and mutated in place. getBounds returns this same instance, so callers editing it
	 * change the element's bounds.
	 */
	protected final Rect m_bounds = new Rect();
	protected Dock m_dock = Dock.Bottom;
	protected Alignment m_alignment = Alignment.Center;
	protected int m_measuredWidth = 0;
	protected int m_measuredHeight = 0;

	protected ChartEngine m_chart = null;
	protected boolean m_isVisible = true;
	/**
	 * Cleared by a manual setBounds and restored by setBounds(null).
	 */
	protected boolean m_isAutoLayout = true;

	/**
	 * Defines the various layout disposition scheme to the chart.
	 */
	public enum Dock {
		Left(true), 
		Right(true), 
		Top(false), 
		Bottom(false);

		/**
		 * True for Left and Right. The legend's Auto layout mode turns horizontal when this is
		 * false.
		 */
		protected final boolean vertical;

		private Dock(final boolean vertical) {
			this.vertical = vertical;
		}
	}

	/**
	 * Aligns a child within the specified space.
	 */
	public enum Alignment {
		/**
		 * Aligns near.
		 * UI element is aligned with top-left of the container.
		 */
		Near,
		/**
		 * Centers to the container.
		 * UI element is centered in the center of container.
		 */
		Center,
		/**
		 * Aligns far.
		 * UI element is aligned with bottom-right of the container.
		 */
		Far,
		/**
		 * Stretches.
		 * UI element is stretched to fill whole container.
		 */
		Stretch
	}

	/**
	 * Apply any custom attributes from the XML.
	 * 
	 * @param res
	 *            the context package resources.
	 * @param prefix
	 *            attribute name.
	 * @param index
	 *            attribute index.
	 * @param attrs
	 *            context attributes set.
	 */
	@Override
	protected void inflateAttributes(final Resources res, final String prefix, final int index, final AttributeSet attrs) {
		// Attribute names match case-insensitively, but enum values go through valueOf and must
		// match exactly, or an IllegalArgumentException is thrown.
		if ("visible".equalsIgnoreCase(prefix)) {
			this.setVisible(Boolean.parseBoolean(attrs.getAttributeValue(index)));
		} else if ("dock".equalsIgnoreCase(prefix)) {
			this.setDock(Dock.valueOf(attrs.getAttributeValue(index)));
		} else if ("align".equalsIgnoreCase(prefix)) {
			final Alignment newAlignment = Alignment.valueOf(attrs.getAttributeValue(index));

			this.setAlignment(newAlignment);
		}

		// Always forwarded, so the base class also sees attributes handled here.
		super.inflateAttributes(res, prefix, index, attrs);
	}

	/**
	 * Layout the element with the specified bounds.
	 * 
	 * @param inOutBounds
	 *            in rectangle is the maximum allowed layout bounds. Out
	 *            rectangle is limited by the bounds to free resource available
	 *            for new children.
	 * @see ILayout.IElement#layout(Rect)
	 */
	@Override
	public void layout(final Rect inOutBounds) {
		switch (this.m_alignment) {
		case Center:
			// Integer division floors. Center 50 with width 31 gives left 35 and right 66.
			this.m_bounds.left = inOutBounds.centerX() - this.m_measuredWidth / 2;
			this.m_bounds.top = inOutBounds.centerY() - this.m_measuredHeight / 2;
			this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
			this.m_bounds.bottom = this.m_bounds.top + this.m_measuredHeight;
			break;
		case Far:
			// Anchored to the bottom-right corner of the available space.
			this.m_bounds.right = inOutBounds.right;
			this.m_bounds.bottom = inOutBounds.bottom;
			this.m_bounds.left = this.m_bounds.right - this.m_measuredWidth;
			this.m_bounds.top = this.m_bounds.bottom - this.m_measuredHeight;
			break;
		case Near:
			this.m_bounds.left = inOutBounds.left;
			this.m_bounds.top = inOutBounds.top;
			this.m_bounds.right = this.m_bounds.left + this.m_measuredWidth;
			this.m_bounds.bottom = this.m_bounds.top + this.m_measuredHeight;
			break;
		case Stretch:
			this.m_bounds.set(inOutBounds);
			break;
		}

		// Out value: the caller receives the space this element now occupies.
		inOutBounds.set(this.m_bounds);
	}

	/**
	 * This method has diff comparing to {@link #getBounds()}/ {@link #layout(Rect)}
	 * when you set bounds manually - it wont be overridden on layout.
	 * To go back to auto layout use setBounds to null. 
	 * 
	 * @param rect
	 *            the bounds to set, or <i>null</i> for auto layout.
	 */
	public void setBounds(Rect rect) {
		// Null only re-enables auto layout. The last bounds stay until the next layout pass.
		if (rect == null) {
			m_isAutoLayout = true;
		} else {
			m_bounds.set(rect);
			m_isAutoLayout = false;
		}

		invalidateChart(true);
	}
	
	/**
	 * @return <i>true</i> if the bounds are not set manually.
	 */
	protected boolean isAutoLayout() {
		return this.m_isAutoLayout;
	}
	
	public void setBounds(int left, int top, int right, int bottom) {
		this.m_isAutoLayout = false;
		this.m_bounds.set(left, top, right, bottom);

		invalidateChart(true);
	}
	
	/**
	 * Measure the size.
	 * 
	 * @param inOutSize
	 *            in size is the maximum limit to size. Out size is the actual
	 *            size needed to fit in current layout mode obviously put limit
	 *            is been really provided while out size is always respected.
	 * @see ILayout.IElement#measure(Point)
	 */
	@Override
	public void measure(final Point inOutSize) {
		// Base elements request no space. Subclasses override to report their size.
		inOutSize.set(0, 0);
	}

	/**
	 * Gets the dock direction for layout.
	 * 
	 * @return the dock direction.
	 */
	public Dock getDock() {
		return m_dock;
	}

	/**
	 * Sets the dock direction for layout.
	 * 
	 * @param dock
	 *            the dock direction.
	 */
	public void setDock(final Dock dock) {
		if (m_dock != dock) {
			m_dock = dock;

			this.invalidateChart(true);
		}
	}

	/**
	 * @param value
	 *            The isVisible value to set.
	 */
	public void setVisible(final boolean value) {
		if (m_isVisible != value) {
			m_isVisible = value;

			if (null != this.m_chart) {
				this.m_chart.invalidate(1);
			}
		}
	}

	/**
	 * @return the isVisible
	 */
	public boolean isVisible() {
		return m_isVisible;
	}

	/**
	 * @param value the alignment to set
	 */
	public void setAlignment(final Alignment value) {
		if (this.m_alignment != value) {
			this.m_alignment = value;

			this.invalidateChart(true);
		}
	}

	/**
	 * @return the alignment
	 */
	public Alignment getAlignment() {
		return m_alignment;
	}

	/**
	 * Gets the measured width for the element layout.
	 * 
	 * @return the measuredWidth
	 */
	public int getMeasureWidth() {
		return m_measuredWidth;
	}

	/**
	 * Gets the measured height for the element layout.
	 * 
	 * @return the measuredHeight
	 */
	public int getMeasuredHeight() {
		return m_measuredHeight;
	}

	/**
	 * Return current bounds for this element. Property may be used in onPaint
	 * to get the bounds for drawing.
	 * 
	 * @return current bounds for this element.
	 */
	public Rect getBounds() {
		return m_bounds;
	}

	/**
	 * Link to current {@link ChartEngine} instance. This property will be
	 * <i>null</i> if no associated with.
	 * 
	 * @return the chart.
	 */
	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	/**
	 * @param value
	 *            the chart instance.
	 */
	protected void setChart(final ChartEngine value) {
		m_chart = value;
	}

	/**
	 * Safe it reduce coding a bit and centralized invalidation related logic.
	 */
	protected void invalidateChart(final boolean layout) {
		// Hidden elements and elements not attached to a chart request no redraw.
		if (this.m_isVisible) {
			if (null != this.m_chart) {
				this.m_chart.invalidate(layout ? 1 : 0);
			}
		}
	}
}
